// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 回答的外壳：{"resultCode":0,"resultMessage":"…","rows":…,"page":{…}}。
 * 业务失败也用 HTTP 200，resultCode 不为 0，resultMessage 是给用户看的中文。
 */
public final class Reply {

    public static final String OK_MESSAGE = "操作成功";

    private Reply() {
    }

    public static JsonObject ok() {
        return ok(OK_MESSAGE, null);
    }

    public static JsonObject ok(String message) {
        return ok(message, null);
    }

    public static JsonObject ok(JsonElement rows) {
        return ok(OK_MESSAGE, rows);
    }

    public static JsonObject ok(String message, JsonElement rows) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", 0);
        o.addProperty("resultMessage", message == null ? OK_MESSAGE : message);
        if (rows != null) {
            o.add("rows", rows);
        }
        return o;
    }

    public static JsonObject fail(String message) {
        return fail(1, message);
    }

    public static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        o.addProperty("resultMessage", message);
        return o;
    }

    /** 按查询参数 pageNumber、pageSize 分页。 */
    public static JsonObject page(Request request, List<? extends JsonElement> all) {
        return page(all, request.queryInt("pageNumber"), request.queryInt("pageSize"));
    }

    /**
     * 分页回答：页号从 1 开始并原样回显，totalPages = max(1, ceil(total/pageSize))；
     * 页号或页大小缺省时整个列表作为一页。
     */
    public static JsonObject page(List<? extends JsonElement> all, Integer pageNumber, Integer pageSize) {
        int total = all.size();
        int number = 1;
        int size = total;
        int from = 0;
        int to = total;
        int totalPages = 1;
        if (pageNumber != null && pageSize != null && pageSize > 0) {
            number = pageNumber;
            size = pageSize;
            totalPages = Math.max(1, (total + size - 1) / size);
            from = Math.min(total, Math.max(0, (number - 1) * size));
            to = Math.min(total, from + size);
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : all.subList(from, to)) {
            rows.add(e);
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageNumber", number);
        page.addProperty("pageSize", size);
        page.addProperty("totalPages", totalPages);
        page.addProperty("total", total);
        JsonObject o = ok(rows);
        o.add("page", page);
        return o;
    }
}
