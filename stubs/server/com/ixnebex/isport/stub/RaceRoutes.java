// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * RaceAPI：赛事报名。
 * 赛事实体（"races"）：{id, title, rule, venue (文字), date, sportType {id}, member {id} (发起人), players [{id}]}，
 * 发出时换成完整的运动类型和最新的会员摘要。
 */
public final class RaceRoutes {

    private RaceRoutes() {
    }

    public static void register(Backend b) {
        Store store = b.store();

        b.post("v1/races", r -> {
            Long memberId = r.lng("memberId");
            Long sportTypeId = r.lng("sportTypeId");
            for (String k : new String[]{"title", "rule", "venue"}) {
                if (r.str(k) == null || r.str(k).trim().isEmpty()) {
                    return Reply.fail("请填写完整的赛事信息");
                }
            }
            if (memberId == null || store.get("members", memberId) == null || sportTypeId == null
                    || store.get("sportTypes", sportTypeId) == null || r.lng("date") == null) {
                return Reply.fail("请填写完整的赛事信息");
            }
            JsonObject race = new JsonObject();
            for (String k : new String[]{"title", "rule", "venue", "date"}) {
                race.add(k, r.body.get(k));
            }
            race.add("sportType", ref(sportTypeId));
            race.add("member", ref(memberId));
            race.add("players", new JsonArray());
            store.add("races", race);
            return Reply.ok("发布成功");
        });

        // 报名：发起人不能报名，已报名的不能再报名
        b.post("v1/races/{id}/join", r -> {
            JsonObject race = store.get("races", r.pathId("id"));
            Long memberId = r.lng("memberId");
            if (race == null || memberId == null || store.get("members", memberId) == null) {
                return Reply.fail("赛事不存在");
            }
            if (race.getAsJsonObject("member").get("id").getAsLong() == memberId) {
                return Reply.fail("发起人不能报名自己的赛事");
            }
            if (player(race, memberId) >= 0) {
                return Reply.fail("您已报名该赛事");
            }
            race.getAsJsonArray("players").add(ref(memberId));
            return Reply.ok("报名成功");
        });

        // 退出报名：只有已报名的可以退出
        b.post("v1/races/{id}/quit", r -> {
            JsonObject race = store.get("races", r.pathId("id"));
            Long memberId = r.lng("memberId");
            if (race == null || memberId == null) {
                return Reply.fail("赛事不存在");
            }
            int i = player(race, memberId);
            if (i < 0) {
                return Reply.fail("您未报名该赛事");
            }
            race.getAsJsonArray("players").remove(i);
            return Reply.ok("已退出报名");
        });

        b.get("v1/races", r -> list(store, r, race -> true));
        b.get("v1/races/created", r -> list(store, r, race -> race.getAsJsonObject("member").get("id").getAsLong() == memberId(r)));
        b.get("v1/races/joined", r -> list(store, r, race -> player(race, memberId(r)) >= 0));
    }

    private static long memberId(Request r) {
        Long id = r.queryLong("memberId");
        return id == null ? -1 : id;
    }

    /** 会员在赛事报名名单里的位置，不在时为 -1。 */
    private static int player(JsonObject race, long memberId) {
        JsonArray players = race.getAsJsonArray("players");
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i).getAsJsonObject().get("id").getAsLong() == memberId) {
                return i;
            }
        }
        return -1;
    }

    private static JsonObject ref(long id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return o;
    }

    /** 符合条件的赛事，时间早的在前，分页。 */
    private static JsonObject list(Store store, Request r, Predicate<JsonObject> cond) {
        List<JsonObject> found = store.filter("races", cond);
        found.sort(Comparator.comparingLong(race -> race.get("date").getAsLong()));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject race : found) {
            JsonObject o = race.deepCopy();
            o.add("sportType", store.get("sportTypes", race.getAsJsonObject("sportType").get("id").getAsLong()));
            o.add("member", UserRoutes.summary(store, race.getAsJsonObject("member").get("id").getAsLong()));
            JsonArray players = new JsonArray();
            for (JsonElement p : race.getAsJsonArray("players")) {
                players.add(UserRoutes.summary(store, p.getAsJsonObject().get("id").getAsLong()));
            }
            o.add("players", players);
            rows.add(o);
        }
        return Reply.page(r, rows);
    }
}
