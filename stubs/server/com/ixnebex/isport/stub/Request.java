// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一次请求：路径参数、查询参数、JSON 请求体、原始字节、请求头。
 * 请求体里指向本服务 /static/、/files/ 的绝对地址已还原成路径，便于原样存储。
 */
public class Request {

    public final String method;
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, String> query = new HashMap<>();
    /** JSON 对象请求体；不是 JSON 时为空对象。 */
    public final JsonObject body;
    public final byte[] raw;
    public final Headers headers;

    private static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");

    private Map<String, byte[]> mParts;

    Request(HttpExchange exchange, Map<String, String> rawParams, byte[] raw, String host) {
        this.method = exchange.getRequestMethod();
        this.raw = raw;
        this.headers = exchange.getRequestHeaders();
        for (Map.Entry<String, String> p : rawParams.entrySet()) {
            params.put(p.getKey(), decode(p.getValue()));
        }
        String q = exchange.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        JsonObject json = new JsonObject();
        String type = headers.getFirst("Content-Type");
        if (type != null && type.contains("json") && raw.length > 0) {
            JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            if (e.isJsonObject()) {
                json = (JsonObject) localise(e, "http://" + host);
            }
        }
        this.body = json;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static JsonElement localise(JsonElement e, String base) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(localise(entry.getValue(), base));
            }
        } else if (e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) {
                e.getAsJsonArray().set(i, localise(e.getAsJsonArray().get(i), base));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith(base) && Backend.isLocalPath(s.substring(base.length()))) {
                return new JsonPrimitive(s.substring(base.length()));
            }
        }
        return e;
    }

    /** 路径参数 {name} 的数值；不是数字时为 -1（查不到任何实体）。 */
    public long pathId(String name) {
        try {
            return Long.parseLong(params.get(name));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String query(String name) {
        return query.get(name);
    }

    /** 查询参数的整数值；没有或不是数字时为 null。 */
    public Integer queryInt(String name) {
        try {
            return Integer.valueOf(query.get(name));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Long queryLong(String name) {
        try {
            return Long.valueOf(query.get(name));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** 查询参数的布尔值；没有时为 null。 */
    public Boolean queryBool(String name) {
        String v = query.get(name);
        return v == null ? null : Boolean.valueOf(v);
    }

    /** 请求体里的字符串；没有或为 null 时为 null。 */
    public String str(String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public Long lng(String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsLong();
    }

    public boolean isMultipart() {
        String type = headers.getFirst("Content-Type");
        return type != null && type.startsWith("multipart/");
    }

    /** multipart/form-data 里名为 name 的部分的内容；没有时为 null。 */
    public byte[] part(String name) {
        if (mParts == null) {
            mParts = parseParts();
        }
        return mParts.get(name);
    }

    private Map<String, byte[]> parseParts() {
        Map<String, byte[]> parts = new HashMap<>();
        String type = headers.getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = type.substring(at + "boundary=".length()).split(";")[0].trim();
        if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(raw, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length;
            if (headStart + 1 < raw.length && raw[headStart] == '-' && raw[headStart + 1] == '-') {
                break; // 结束分隔线
            }
            headStart += 2; // CRLF
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(raw, delimiter, headStart);
            if (headEnd < 0 || next < 0 || headEnd > next) {
                break;
            }
            String head = new String(raw, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int contentEnd = next - 2; // 分隔线前的 CRLF
            String name = null;
            for (String line : head.split("\r\n")) {
                Matcher m = PART_NAME.matcher(line);
                if (line.toLowerCase().startsWith("content-disposition") && m.find()) {
                    name = m.group(1);
                }
            }
            if (name != null && contentEnd >= headEnd + 4) {
                parts.put(name, Arrays.copyOfRange(raw, headEnd + 4, contentEnd));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
