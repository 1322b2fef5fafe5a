// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * 内存存储：每类实体一个 JsonObject 列表（键为类名，如 "members"），每类一个编号序列；
 * 启动时由 seed.json 填充（每个顶层键一类）。以 "_" 开头的键只留在服务器，不会发给 App。
 * 上传的文件另存为字节。请求处理时整个存储被锁住；测试直接改动它时也请在 synchronized (store) 里进行。
 */
public class Store {

    private final Map<String, List<JsonObject>> mKinds = new HashMap<>();
    private final Map<String, Long> mSequences = new HashMap<>();
    private final Map<Long, byte[]> mFiles = new HashMap<>();
    private long mFileSequence;

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("找不到 seed.json");
            }
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> kind : seed.entrySet()) {
                for (JsonElement e : kind.getValue().getAsJsonArray()) {
                    add(kind.getKey(), e.getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("读取 seed.json 失败", e);
        }
    }

    /** 某类的全部实体（活的列表，按加入顺序）。 */
    public synchronized List<JsonObject> all(String kind) {
        return mKinds.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** 某类中符合条件的实体（新列表）。 */
    public synchronized List<JsonObject> filter(String kind, Predicate<JsonObject> cond) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : all(kind)) {
            if (cond.test(e)) {
                found.add(e);
            }
        }
        return found;
    }

    public synchronized JsonObject find(String kind, Predicate<JsonObject> cond) {
        for (JsonObject e : all(kind)) {
            if (cond.test(e)) {
                return e;
            }
        }
        return null;
    }

    public synchronized JsonObject get(String kind, long id) {
        return find(kind, e -> e.has("id") && e.get("id").getAsLong() == id);
    }

    /** 加入实体；没有 id 时取该类的下一个编号。返回该实体。 */
    public synchronized JsonObject add(String kind, JsonObject entity) {
        long seq = mSequences.getOrDefault(kind, 0L);
        if (entity.has("id")) {
            seq = Math.max(seq, entity.get("id").getAsLong());
        } else {
            seq++;
            entity.addProperty("id", seq);
        }
        mSequences.put(kind, seq);
        all(kind).add(entity);
        return entity;
    }

    public synchronized boolean remove(String kind, long id) {
        return all(kind).removeIf(e -> e.has("id") && e.get("id").getAsLong() == id);
    }

    /** 会员对某类（NEWS|GROUP|VENUE）的收藏（共用的 collections：{memberId, type, targetId}），按收藏先后；memberId 为 null 时没有。 */
    public synchronized List<JsonObject> collections(Long memberId, String type) {
        return filter("collections", c -> memberId != null && c.get("memberId").getAsLong() == memberId
                && type.equals(c.get("type").getAsString()));
    }

    /** 收藏或取消收藏，返回之后是否收藏着。 */
    public synchronized boolean toggleCollection(long memberId, String type, long targetId) {
        for (JsonObject c : collections(memberId, type)) {
            if (c.get("targetId").getAsLong() == targetId) {
                remove("collections", c.get("id").getAsLong());
                return false;
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("memberId", memberId);
        c.addProperty("type", type);
        c.addProperty("targetId", targetId);
        add("collections", c);
        return true;
    }

    /** 存一个上传的文件，返回它的编号（地址为 /files/&lt;id&gt;）。 */
    public synchronized long addFile(byte[] bytes) {
        mFiles.put(++mFileSequence, bytes);
        return mFileSequence;
    }

    public synchronized byte[] file(long id) {
        return mFiles.get(id);
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
