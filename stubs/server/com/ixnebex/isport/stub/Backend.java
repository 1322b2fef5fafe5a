// Stand-in for the iSport app's backend server, which does not exist here.
//
// Run it alone (from the project root; port 8080 unless another is given):
//   mvn -q test-compile org.codehaus.mojo:exec-maven-plugin:3.5.0:java \
//       -Dexec.mainClass=com.ixnebex.isport.stub.Backend -Dexec.classpathScope=test -Dexec.args=8080
// then point the app at the printed origin with -Disport.server=<origin>.
package com.ixnebex.isport.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * 后台服务替身：一个端口上提供 /rest/（App 的接口）、/iSport/rest/v1/upload/image（上传别名）、
 * /ws/（腾讯地点搜索）、/files/&lt;id&gt;（上传的文件）和 /static/&lt;name&gt;.png（默认图片）。
 */
public class Backend {

    /** 路由处理：由请求算出要回答的 JSON。 */
    public interface Handler {
        JsonElement handle(Request request) throws Exception;
    }

    private static final String API = "/rest/";
    private static final String UPLOAD_ALIAS = "/iSport/rest/v1/upload/image";

    private static class Route {
        final String mMethod;
        final String[] mSegments;
        final int mLiterals;
        final Handler mHandler;

        Route(String method, String pattern, Handler handler) {
            mMethod = method;
            mSegments = split(pattern);
            int literals = 0;
            for (String s : mSegments) {
                if (!s.startsWith("{")) {
                    literals++;
                }
            }
            mLiterals = literals;
            mHandler = handler;
        }

        /** 匹配时返回路径参数（未解码），否则 null。 */
        Map<String, String> match(String method, String[] segments) {
            if (!mMethod.equals(method) || segments.length != mSegments.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < segments.length; i++) {
                String s = mSegments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    params.put(s.substring(1, s.length() - 1), segments[i]);
                } else if (!s.equals(segments[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final Store mStore = new Store();
    private final List<Route> mRoutes = new ArrayList<>();
    private final Map<String, byte[]> mStaticImages = new HashMap<>();
    private HttpServer mServer;

    public static void main(String[] args) {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(backend.origin());
    }

    /** 在 127.0.0.1 上启动（port 为 0 时取一个空闲端口）。 */
    public static Backend start(int port) {
        Backend b = new Backend();
        UserRoutes.register(b);
        CommonRoutes.register(b);
        MessageRoutes.register(b);
        VenueRoutes.register(b);
        OrderRoutes.register(b);
        CardRoutes.register(b);
        TeamRoutes.register(b);
        DareRoutes.register(b);
        RaceRoutes.register(b);
        MomentRoutes.register(b);
        NewsRoutes.register(b);
        CampaignRoutes.register(b);
        RankRoutes.register(b);
        FeedbackRoutes.register(b);
        try {
            b.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("无法监听端口 " + port, e);
        }
        b.mServer.createContext("/", b::serve);
        b.mServer.start();
        return b;
    }

    public String origin() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public Store store() {
        return mStore;
    }

    /** App 接口（Retrofit 基址之下），path 如 "v1/member/{id}/update"。 */
    public void get(String path, Handler handler) {
        route("GET", API + path, handler);
    }

    public void post(String path, Handler handler) {
        route("POST", API + path, handler);
    }

    public void put(String path, Handler handler) {
        route("PUT", API + path, handler);
    }

    public void delete(String path, Handler handler) {
        route("DELETE", API + path, handler);
    }

    /** 任意路径（从根开始，如 "/ws/place/v1/search"）。 */
    public void route(String method, String absolutePath, Handler handler) {
        mRoutes.add(new Route(method, absolutePath, handler));
    }

    private static String[] split(String path) {
        String p = path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.isEmpty() ? new String[0] : p.split("/");
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath();
            if (path.equals(UPLOAD_ALIAS) || path.equals(UPLOAD_ALIAS + "/")) {
                path = API + "v1/upload/image";
            }
            String[] segments = split(path);
            if (method.equals("GET") && segments.length == 2 && segments[0].equals("files")) {
                serveFile(exchange, segments[1]);
                return;
            }
            if (method.equals("GET") && segments.length == 2 && segments[0].equals("static")) {
                serveStatic(exchange, segments[1]);
                return;
            }
            Route best = null;
            Map<String, String> params = null;
            for (Route r : mRoutes) {
                Map<String, String> m = r.match(method, segments);
                if (m != null && (best == null || r.mLiterals > best.mLiterals)) {
                    best = r;
                    params = m;
                }
            }
            if (best == null) {
                send(exchange, 404, "text/plain; charset=utf-8", ("没有这个接口: " + method + " " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String host = hostOf(exchange);
            Request request = new Request(exchange, params, readAll(exchange), host);
            String json;
            synchronized (mStore) {
                JsonElement answer = best.mHandler.handle(request);
                json = mGson.toJson(outgoing(answer, "http://" + host));
            }
            send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", ("服务器内部错误: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private String hostOf(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host == null || host.isEmpty() ? origin().substring("http://".length()) : host;
    }

    /** 发出的副本：去掉 "_" 开头的键（仅服务器使用），把 /static/、/files/ 路径变成绝对地址。 */
    public static JsonElement outgoing(JsonElement e, String base) {
        if (e == null || e.isJsonNull()) {
            return e;
        }
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                if (!entry.getKey().startsWith("_")) {
                    copy.add(entry.getKey(), outgoing(entry.getValue(), base));
                }
            }
            return copy;
        }
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                copy.add(outgoing(item, base));
            }
            return copy;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isString() && isLocalPath(p.getAsString())) {
            return new JsonPrimitive(base + p.getAsString());
        }
        return p;
    }

    static boolean isLocalPath(String s) {
        return s.startsWith("/static/") || s.startsWith("/files/");
    }

    /** 上传的文件：/files/&lt;id&gt;[.ext]。 */
    private void serveFile(HttpExchange exchange, String name) throws IOException {
        int dot = name.indexOf('.');
        byte[] bytes = null;
        try {
            bytes = mStore.file(Long.parseLong(dot < 0 ? name : name.substring(0, dot)));
        } catch (NumberFormatException ignored) {
            // 不是文件编号
        }
        if (bytes == null) {
            send(exchange, 404, "text/plain; charset=utf-8", ("没有这个文件: " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, imageType(bytes), bytes);
        }
    }

    private static String imageType(byte[] b) {
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length > 2 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "image/gif";
        }
        return "application/octet-stream";
    }

    /** 默认图片：/static/&lt;name&gt;.png，一张按名字着色的纯色小图。 */
    private void serveStatic(HttpExchange exchange, String name) throws IOException {
        if (!name.endsWith(".png") || name.length() == ".png".length()) {
            send(exchange, 404, "text/plain; charset=utf-8", ("没有这个图片: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] png;
        synchronized (mStaticImages) {
            png = mStaticImages.computeIfAbsent(name, n -> solidPng(64, 64, 0x404040 | (n.hashCode() & 0xbfbfbf)));
        }
        send(exchange, 200, "image/png", png);
    }

    private static byte[] solidPng(int width, int height, int rgb) {
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0; // 行过滤方式: None
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0}; // 8 位 RGB
        putInt(ihdr, 0, width);
        putInt(ihdr, 4, height);
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] head = new byte[8];
        putInt(head, 0, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(t, 0, head, 4, 4);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] tail = new byte[4];
        putInt(tail, 0, (int) crc.getValue());
        out.write(head, 0, 8);
        out.write(data, 0, data.length);
        out.write(tail, 0, 4);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
