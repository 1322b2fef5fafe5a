// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * NewsAPI：资讯。资讯实体（种子）：{id, title, summary, cover, content (HTML), author, timePublish, viewCount}；
 * 评论在共用的 comments 里（type NEWS，venueBaseInfoId 为资讯 id），收藏在 collections 里（type NEWS）。
 */
public final class NewsRoutes {

    private NewsRoutes() {
    }

    public static void register(Backend b) {
        Store store = b.store();

        // 资讯列表，新发布的在前
        b.get("v1/news", r -> {
            List<JsonObject> news = store.filter("news", n -> true);
            news.sort(Comparator.comparing((JsonObject n) -> n.get("timePublish").getAsString()).reversed());
            return Reply.page(r, news);
        });

        // 当前会员收藏的资讯，后收藏的在前
        b.get("v1/news/collected", r -> {
            Long memberId = r.queryLong("memberId");
            List<JsonObject> marks = store.collections(memberId, "NEWS");
            marks.sort(Comparator.comparing((JsonObject c) -> c.get("id").getAsLong()).reversed());
            List<JsonObject> news = new ArrayList<>();
            for (JsonObject c : marks) {
                JsonObject n = store.get("news", c.get("targetId").getAsLong());
                if (n != null) {
                    news.add(n);
                }
            }
            return Reply.page(r, news);
        });

        // 详情，每看一次阅读数加一
        b.get("v1/news/{id}", r -> {
            JsonObject n = store.get("news", r.pathId("id"));
            if (n == null) {
                return Reply.fail("资讯不存在");
            }
            n.addProperty("viewCount", n.get("viewCount").getAsLong() + 1);
            return Reply.ok(n);
        });

        // 收藏／取消收藏（切换）
        b.post("v1/news/{id}/collect", r -> {
            long id = r.pathId("id");
            Long memberId = r.lng("memberId");
            JsonObject refused = refusal(store, id, memberId);
            if (refused != null) {
                return refused;
            }
            return Reply.ok(store.toggleCollection(memberId, "NEWS", id) ? "收藏成功" : "已取消收藏");
        });

        // 资讯的评论，新的在前
        b.get("v1/news/{id}/comments", r -> {
            long id = r.pathId("id");
            return Reply.page(r, newestFirst(store.filter("comments",
                    c -> "NEWS".equals(c.get("type").getAsString()) && c.get("venueBaseInfoId").getAsLong() == id)));
        });

        b.post("v1/news/{id}/comments", r -> {
            long id = r.pathId("id");
            Long memberId = r.lng("memberId");
            String content = r.str("content");
            JsonObject refused = refusal(store, id, memberId);
            if (refused != null) {
                return refused;
            }
            if (content == null || content.isEmpty()) {
                return Reply.fail("评论内容不能为空");
            }
            JsonObject c = new JsonObject();
            c.add("member", UserRoutes.summary(store, memberId));
            c.addProperty("commentsInfo", content);
            c.addProperty("createDate", Store.now());
            c.addProperty("type", "NEWS");
            c.addProperty("venueBaseInfoId", id);
            store.add("comments", c);
            return Reply.ok("评论成功");
        });
    }

    /** 资讯或会员不存在时的失败回答，否则 null。 */
    private static JsonObject refusal(Store store, long newsId, Long memberId) {
        if (store.get("news", newsId) == null) {
            return Reply.fail("资讯不存在");
        }
        return memberId == null || store.get("members", memberId) == null ? Reply.fail("用户不存在") : null;
    }

    /** 评论按 createDate 新的在前（同一时刻按 id）。 */
    static List<JsonObject> newestFirst(List<JsonObject> comments) {
        comments.sort(Comparator.comparing((JsonObject c) -> c.get("createDate").getAsLong())
                .thenComparing(c -> c.get("id").getAsLong()).reversed());
        return comments;
    }
}
