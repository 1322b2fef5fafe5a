// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * CommonAPI：运动类型、地区、图片上传（也经 /iSport/rest/v1/upload/image 到达）。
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
    }

    private static boolean flag(Request r, JsonObject entity, String name) {
        return !Boolean.TRUE.equals(r.queryBool(name)) || (entity.has(name) && entity.get(name).getAsBoolean());
    }
}
