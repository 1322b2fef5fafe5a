// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;

/**
 * CommonAPI：运动类型、地区、图片上传（也经 /iSport/rest/v1/upload/image 到达）、我的评论、
 * 体质（BMI）和腰臀比记录（bmis、whrs：{memberId, …请求体, createDate}）、升级检查（versions：
 * {version, description, typeOfUpgrade}，启动时给每个版本存一个安装包文件，urlDownload 指向它）。
 */
public final class CommonRoutes {

    private CommonRoutes() {
    }

    public static void register(Backend b) {
        Store store = b.store();

        // 运动类型：isDare、isTeam、showInHome 为 true 时只留有该标记的，缺省不过滤
        b.get("v1/common/sportTypes", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject t : store.all("sportTypes")) {
                if (flag(r, t, "isDare") && flag(r, t, "isTeam") && flag(r, t, "showInHome")) {
                    rows.add(t);
                }
            }
            return Reply.ok(rows);
        });

        // 地区：parentId 的下级（App 总是传 920 宿迁市），缺省时为顶级地区
        b.get("v1/areas", r -> {
            Long parentId = r.queryLong("parentId");
            JsonArray rows = new JsonArray();
            for (JsonObject a : store.all("areas")) {
                Long parent = a.has("parentId") ? a.get("parentId").getAsLong() : null;
                if (parentId == null ? parent == null : parentId.equals(parent)) {
                    rows.add(a);
                }
            }
            return Reply.ok(rows);
        });

        // multipart/form-data 的 uploadFile 部分，或整个请求体
        b.post("v1/upload/image", r -> {
            byte[] bytes = r.isMultipart() ? r.part("uploadFile") : r.raw;
            if (bytes == null || bytes.length == 0) {
                return Reply.fail("上传的文件为空");
            }
            long id = store.addFile(bytes);
            return Reply.ok("上传成功", new JsonPrimitive("/files/" + id + ".jpg"));
        });

        // 会员的评论（NEWS、GROUP、VENUES 共用 comments），新的在前
        b.get("v1/member/{id}/comments", r -> {
            long id = r.pathId("id");
            String type = r.query("commentType");
            return Reply.page(r, NewsRoutes.newestFirst(store.filter("comments",
                    c -> c.getAsJsonObject("member").get("id").getAsLong() == id && c.get("type").getAsString().equals(type))));
        });

        // 比 version 新的版本中最新的一个；没有时不带 rows
        for (JsonObject v : store.all("versions")) {
            byte[] apk = ("iSport " + v.get("version").getAsString() + " 安装包").getBytes(StandardCharsets.UTF_8);
            v.addProperty("urlDownload", "/files/" + store.addFile(apk) + ".apk");
        }
        b.get("v1/upgradeCheck", r -> {
            JsonObject newest = null;
            for (JsonObject v : store.all("versions")) {
                if (compare(v.get("version").getAsString(), newest == null ? r.query("version") : newest.get("version").getAsString()) > 0) {
                    newest = v;
                }
            }
            return newest == null ? Reply.ok("暂无更新") : Reply.ok(newest);
        });

        b.post("v1/bmi", r -> record(store, "bmis", r));
        b.post("v1/whr", r -> record(store, "whrs", r));
    }

    /** 存一条测试记录（请求体原样，加上时间）；会员须存在。 */
    private static JsonObject record(Store store, String kind, Request r) {
        Long memberId = r.lng("memberId");
        if (memberId == null || store.get("members", memberId) == null) {
            return Reply.fail("用户不存在");
        }
        JsonObject record = r.body.deepCopy();
        record.addProperty("createDate", Store.now());
        store.add(kind, record);
        return Reply.ok("保存成功");
    }

    /** 按点分的数字比较两个版本号，如 1.10 比 1.9 新。 */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static boolean flag(Request r, JsonObject entity, String name) {
        return !Boolean.TRUE.equals(r.queryBool(name)) || (entity.has(name) && entity.get(name).getAsBoolean());
    }
}
