// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * MomentAPI：圈子（成长日记），以及发圈子时选地点用的腾讯地点搜索 /ws/place/v1/search。
 * 圈子实体 moments：{id, _authorId, content, address, images:[地址], createDate, _likes:[会员编号]}；
 * 评论存在共用的 comments（type GROUP，venueBaseInfoId 为圈子编号），收藏存在共用的 collections（type GROUP）。
 * 地点实体 places：腾讯的 QMapPlace {id, title, address, category, location{lat, lng}, ad_info{…}}。
 */
public final class MomentRoutes {

    private static final Pattern NEARBY = Pattern.compile("nearby\\(([-\\d.]+),([-\\d.]+),(\\d+)\\)");
    static final double EARTH_RADIUS_M = 6371000;

    private MomentRoutes() {
    }

    public static void register(Backend b) {
        Store store = b.store();

        // 最新的在前；autherId 只看这位会员的
        b.get("v1/groups", r -> {
            Long author = r.queryLong("autherId");
            List<JsonObject> found = store.filter("moments", m -> author == null || m.get("_authorId").getAsLong() == author);
            return Reply.page(r, out(store, newestFirst(found)));
        });

        b.get("v1/groups/collected", r -> {
            Long member = r.queryLong("memberId");
            List<JsonObject> marks = store.collections(member, "GROUP");
            List<JsonObject> found = store.filter("moments", m -> marks.stream().anyMatch(c -> c.get("targetId").getAsLong() == id(m)));
            return Reply.page(r, out(store, newestFirst(found)));
        });

        b.get("v1/groups/{id}", r -> {
            JsonObject moment = store.get("moments", r.pathId("id"));
            return moment == null ? Reply.fail("该圈子不存在或已删除") : Reply.ok(out(store, moment));
        });

        // 发布即公开，没有审核
        b.post("v1/groups", r -> {
            Long member = r.lng("memberId");
            if (member == null || store.get("members", member) == null) {
                return Reply.fail("用户不存在");
            }
            JsonObject moment = new JsonObject();
            moment.addProperty("_authorId", member);
            moment.addProperty("content", r.str("diaryMsg"));
            moment.addProperty("address", r.str("address"));
            moment.add("images", r.body.has("images") ? r.body.get("images") : new JsonArray());
            moment.addProperty("createDate", Store.now());
            moment.add("_likes", new JsonArray());
            store.add("moments", moment);
            return Reply.ok("发布成功");
        });

        b.post("v1/groups/{id}/like", r -> {
            JsonObject moment = store.get("moments", r.pathId("id"));
            Long member = r.lng("memberId");
            if (moment == null || member == null || store.get("members", member) == null) {
                return Reply.fail(moment == null ? "该圈子不存在或已删除" : "用户不存在");
            }
            JsonArray likes = moment.getAsJsonArray("_likes");
            for (int i = 0; i < likes.size(); i++) {
                if (likes.get(i).getAsLong() == member) {
                    likes.remove(i);
                    return Reply.ok("取消点赞");
                }
            }
            likes.add(member);
            return Reply.ok("点赞成功");
        });

        b.post("v1/groups/{id}/comments", r -> comment(store, r, null));

        b.post("v1/groups/{id}/comments/{cid}/reply", r -> {
            JsonObject parent = store.get("comments", r.pathId("cid"));
            if (parent == null || !"GROUP".equals(parent.get("type").getAsString())
                    || parent.get("venueBaseInfoId").getAsLong() != r.pathId("id")) {
                return Reply.fail("回复的评论不存在");
            }
            return comment(store, r, parent);
        });

        b.post("v1/groups/{id}/collect", r -> {
            JsonObject moment = store.get("moments", r.pathId("id"));
            Long member = r.lng("memberId");
            if (moment == null || member == null || store.get("members", member) == null) {
                return Reply.fail(moment == null ? "该圈子不存在或已删除" : "用户不存在");
            }
            return Reply.ok(store.toggleCollection(member, "GROUP", id(moment)) ? "收藏成功" : "取消收藏");
        });

        // 连同它的评论和收藏一起删除（点赞存在圈子里）
        b.delete("v1/groups/{growthDiaryId}", r -> {
            long id = r.pathId("growthDiaryId");
            if (!store.remove("moments", id)) {
                return Reply.fail("该圈子不存在或已删除");
            }
            store.all("comments").removeIf(c -> isGroup(c) && c.get("venueBaseInfoId").getAsLong() == id);
            store.all("collections").removeIf(c -> isGroup(c) && c.get("targetId").getAsLong() == id);
            return Reply.ok("删除成功");
        });

        // 腾讯地点搜索：boundary=nearby(纬度,经度,半径米)，近的在前，page_index 从 1 开始
        // （_distance 只用来排序：按本服务的约定 "_" 开头的键不发出，App 也不读它）
        b.route("GET", "/ws/place/v1/search", r -> {
            // The keyword query parameter is never read, so every stored place within the radius
            // is returned, unlike Tencent's place search, which requires a keyword and returns
            // only places that match it.
            Matcher m = NEARBY.matcher(r.query("boundary") == null ? "" : r.query("boundary"));
            Integer size = r.queryInt("page_size");
            Integer index = r.queryInt("page_index");
            if (r.query("key") == null || r.query("key").isEmpty()) {
                return qmapError(311, "key格式错误");
            }
            if (!m.matches() || size == null || size <= 0 || index == null || index <= 0) {
                return qmapError(310, "请求参数信息有误");
            }
            double lat = Double.parseDouble(m.group(1));
            double lng = Double.parseDouble(m.group(2));
            int radius = Integer.parseInt(m.group(3));
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject place : store.all("places")) {
                JsonObject at = place.getAsJsonObject("location");
                double d = distance(lat, lng, at.get("lat").getAsDouble(), at.get("lng").getAsDouble());
                if (d <= radius) {
                    JsonObject copy = place.deepCopy();
                    copy.addProperty("_distance", Math.round(d * 10) / 10.0);
                    near.add(copy);
                }
            }
            near.sort(Comparator.comparingDouble(p -> p.get("_distance").getAsDouble()));
            JsonArray data = new JsonArray();
            for (int i = (index - 1) * size; i < Math.min(near.size(), index * size); i++) {
                data.add(near.get(i));
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", 0);
            o.addProperty("message", "query ok");
            o.addProperty("count", near.size());
            o.add("data", data);
            return o;
        });
    }

    private static long id(JsonObject e) {
        return e.get("id").getAsLong();
    }

    private static boolean isGroup(JsonObject e) {
        return e.has("type") && "GROUP".equals(e.get("type").getAsString());
    }

    private static List<JsonObject> newestFirst(List<JsonObject> moments) {
        moments.sort(Comparator.comparingLong((JsonObject m) -> m.get("createDate").getAsLong())
                .thenComparingLong(MomentRoutes::id).reversed());
        return moments;
    }

    /** 发给 App 的圈子：作者、点赞人摘要和按时间排的评论。 */
    private static JsonObject out(Store store, JsonObject moment) {
        JsonObject o = moment.deepCopy();
        o.add("author", UserRoutes.summary(store, moment.get("_authorId").getAsLong()));
        JsonArray likes = new JsonArray();
        for (JsonElement member : moment.getAsJsonArray("_likes")) {
            likes.add(UserRoutes.summary(store, member.getAsLong()));
        }
        o.add("likes", likes);
        JsonArray comments = new JsonArray();
        for (JsonObject c : store.filter("comments", c -> isGroup(c) && c.get("venueBaseInfoId").getAsLong() == id(moment))) {
            comments.add(c);
        }
        o.add("comments", comments);
        return o;
    }

    private static List<JsonObject> out(Store store, List<JsonObject> moments) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : moments) {
            rows.add(out(store, m));
        }
        return rows;
    }

    /** 新评论；parent 不为 null 时是对它的回复，带上它的会员、不带它自己的 parent。 */
    private static JsonObject comment(Store store, Request r, JsonObject parent) {
        JsonObject moment = store.get("moments", r.pathId("id"));
        Long member = r.lng("memberId");
        String content = r.str("content");
        if (moment == null) {
            return Reply.fail("该圈子不存在或已删除");
        }
        if (member == null || store.get("members", member) == null) {
            return Reply.fail("用户不存在");
        }
        if (content == null || content.trim().isEmpty()) {
            return Reply.fail("请输入评论内容");
        }
        JsonObject c = new JsonObject();
        c.add("member", UserRoutes.summary(store, member));
        c.addProperty("commentsInfo", content);
        c.addProperty("createDate", Store.now());
        c.addProperty("type", "GROUP");
        if (parent != null) {
            JsonObject p = parent.deepCopy();
            p.remove("parent");
            c.add("parent", p);
        }
        c.addProperty("venueBaseInfoId", id(moment));
        return Reply.ok(parent == null ? "评论成功" : "回复成功", store.add("comments", c));
    }

    private static JsonObject qmapError(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    /** 两点间的大圆距离（米）。 */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a));
    }
}
