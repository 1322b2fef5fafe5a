// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * DareAPI：约战。teamA 是发起方战队，teamB 是应战方战队。
 * 约战实体（"dares"）：{id, dareTitle, dareVenues, dareTime, launchDate, dareStatus, dareType, dareCount,
 * dareCosts, paymentWay, dareRules, sportType {id}, member (发起人), teamA, teamB?, standing?}，
 * teamA/teamB 存战队当时的样子，发出时换成仍存在的战队的最新详情；
 * 赛果（"standings"，也存在约战的 standing 里）：{id, result, description, uploader {id, name}}。
 * 待应战、已有应战的约战过了约战时间即已过期（读时计算）。每次状态变化给对方队长发一条 DARE 消息。
 */
public final class DareRoutes {

    private static final String[] LEVELS = {"newbie", "amateur", "professional", "elite", "coach", "supreme"};
    private static final String[] LEVEL_NAMES = {"新手", "业余", "专业", "精英", "高手", "至尊"};
    private static final double[] LEVEL_POINTS = {300, 800, 1300, 2100, 3000, 100000000};

    private DareRoutes() {
    }

    public static void register(Backend b) {
        Store store = b.store();

        // challengeType 选出 member 所在的一方（dare: teamA，challenged: teamB）；isContain=false 时
        // member 既不在这一方也不在 teamA；type/dareType、sportType、status 相等过滤；新的在前
        b.get("v1/dares", r -> {
            String side = "challenged".equals(r.query("challengeType")) ? "teamB" : "teamA";
            Long member = r.queryLong("member");
            Boolean contain = r.queryBool("isContain");
            String type = r.query("type") != null ? r.query("type") : r.query("dareType");
            Long sport = r.queryLong("sportType");
            String status = r.query("status");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : store.filter("dares", d ->
                    (member == null || r.query("challengeType") == null || contain == null
                            || (contain ? inTeam(store, d, side, member) : !inTeam(store, d, side, member) && !inTeam(store, d, "teamA", member)))
                            && (type == null || type.equals(d.get("dareType").getAsString()))
                            && (sport == null || sport == d.getAsJsonObject("sportType").get("id").getAsLong())
                            && (status == null || status.equals(status(d))))) {
                rows.add(0, out(store, d));
            }
            return Reply.page(r, rows);
        });

        b.post("v1/dares", r -> {
            Long memberId = r.lng("memberId");
            JsonObject team = r.lng("dareTeamId") == null ? null : store.get("teams", r.lng("dareTeamId"));
            if (team == null || memberId == null || TeamRoutes.masterId(team) != memberId) {
                return Reply.fail("只有队长可以发起约战");
            }
            if (r.lng("sportTypeId") == null || r.lng("sportTypeId") != team.getAsJsonObject("sportType").get("id").getAsLong()
                    || !team.get("type").getAsString().equals(r.str("dareType"))) {
                return Reply.fail("战队与约战的运动类型不符");
            }
            if (r.lng("dareTime") == null || r.lng("dareTime") < Store.now()) {
                return Reply.fail("约战时间不能早于现在");
            }
            JsonObject d = new JsonObject();
            for (String k : new String[]{"dareTitle", "dareVenues", "dareTime", "launchDate", "dareType", "dareCount", "dareCosts", "paymentWay", "dareRules"}) {
                if (r.body.has(k)) {
                    d.add(k, r.body.get(k));
                }
            }
            JsonObject sport = new JsonObject();
            sport.addProperty("id", r.lng("sportTypeId"));
            d.add("sportType", sport);
            d.add("member", UserRoutes.summary(store, memberId));
            d.add("teamA", TeamRoutes.detail(store, team));
            d.addProperty("dareStatus", "pending");
            store.add("dares", d);
            return Reply.ok("约战成功，请等待应战");
        });

        b.get("v1/dares/recently", r -> latest(store, d -> true));
        b.get("v1/dares/lucky", r -> latest(store, d -> "finished".equals(status(d))
                && "teamAWin".equals(d.getAsJsonObject("standing").get("result").getAsString())));

        b.get("v1/dares/{did}", r -> {
            JsonObject d = store.get("dares", r.pathId("did"));
            return d == null ? Reply.fail("约战不存在") : Reply.ok(out(store, d));
        });

        b.post("v1/dares/{id}/challenge", r -> {
            JsonObject d = store.get("dares", r.pathId("id"));
            JsonObject team = r.lng("teamId") == null ? null : store.get("teams", r.lng("teamId"));
            if (d == null || team == null) {
                return Reply.fail("约战或战队不存在");
            }
            long memberId = r.lng("memberId") == null ? -1 : r.lng("memberId");
            if (!"pending".equals(status(d))) {
                return Reply.fail("该约战已不能应战");
            }
            if (TeamRoutes.masterId(team) != memberId) {
                return Reply.fail("只有队长可以应战");
            }
            if (teamId(d, "teamA") == team.get("id").getAsLong() || inTeam(store, d, "teamA", memberId)) {
                return Reply.fail("不能应战自己发起的约战");
            }
            if (d.getAsJsonObject("sportType").get("id").getAsLong() != team.getAsJsonObject("sportType").get("id").getAsLong()
                    || !d.get("dareType").getAsString().equals(team.get("type").getAsString())) {
                return Reply.fail("战队与约战的运动类型不符");
            }
            d.add("teamB", TeamRoutes.detail(store, team));
            return move(store, d, "teamB", "challenge", "应战成功", "您的约战有了应战：" + team.get("name").getAsString());
        });

        b.post("v1/dares/{id}/accept", r -> {
            JsonObject d = store.get("dares", r.pathId("id"));
            String refused = refusal(store, d, r, "teamA", "challenge");
            return refused != null ? Reply.fail(refused) : move(store, d, "teamA", "successed", "接受应战成功", "对方接受了您的应战");
        });

        b.post("v1/dares/{id}/reject", r -> {
            JsonObject d = store.get("dares", r.pathId("id"));
            String refused = refusal(store, d, r, "teamA", "challenge");
            return refused != null ? Reply.fail(refused) : move(store, d, "teamA", "rejected", "拒绝应战成功", "对方拒绝了您的应战");
        });

        // 发起方取消待应战的约战；应战方撤回应战，约战回到待应战
        b.post("v1/dares/{id}/cancel", r -> {
            JsonObject d = store.get("dares", r.pathId("id"));
            if (d != null && r.lng("teamId") != null && d.has("teamB") && teamId(d, "teamB") == r.lng("teamId")) {
                String refused = refusal(store, d, r, "teamB", "challenge");
                if (refused != null) {
                    return Reply.fail(refused);
                }
                JsonObject reply = move(store, d, "teamB", "pending", "取消应战成功", "对方撤回了应战");
                d.remove("teamB");
                return reply;
            }
            String refused = refusal(store, d, r, "teamA", "pending");
            return refused != null ? Reply.fail(refused) : move(store, d, "teamA", "canceled", "取消约战成功", null);
        });

        b.post("v1/dares/{id}/standing", r -> {
            JsonObject d = store.get("dares", r.pathId("id"));
            String side = side(d, r.lng("teamId"));
            String refused = side == null ? "您不属于约战的战队" : refusal(store, d, r, side, "successed");
            if (refused == null && r.str("result") == null) {
                refused = "请选择赛果";
            }
            if (refused != null) {
                return Reply.fail(refused);
            }
            JsonObject s = new JsonObject();
            s.addProperty("result", r.str("result"));
            s.addProperty("description", r.str("description") == null ? "" : r.str("description"));
            s.add("uploader", uploader(d, side));
            d.add("standing", store.add("standings", s));
            return move(store, d, side, "standingPending", "上传赛果成功", "对方上传了赛果，请确认");
        });

        b.post("v1/dares/{did}/standing/{sid}/appeal", r -> {
            JsonObject d = store.get("dares", r.pathId("did"));
            String side = side(d, r.lng("teamId"));
            String refused = standingRefusal(store, d, r, side, "standingPending");
            if (refused == null && r.str("result") == null) {
                refused = "请选择赛果";
            }
            if (refused != null) {
                return Reply.fail(refused);
            }
            JsonObject s = d.getAsJsonObject("standing");
            s.addProperty("result", r.str("result"));
            s.addProperty("description", r.str("description") == null ? "" : r.str("description"));
            s.add("uploader", uploader(d, side));
            return move(store, d, side, "standingAppeal", "申述赛果成功", "对方申述了赛果，请确认");
        });

        b.post("v1/dares/{did}/standing/{sid}/confirm", r -> {
            JsonObject d = store.get("dares", r.pathId("did"));
            String side = side(d, r.lng("teamId"));
            String status = d == null ? "" : status(d);
            String refused = standingRefusal(store, d, r, side, status.equals("standingAppeal") ? "standingAppeal" : "standingPending");
            if (refused != null) {
                return Reply.fail(refused);
            }
            JsonObject reply = move(store, d, side, "finished", "确认赛果成功", "对方确认了赛果");
            String result = d.getAsJsonObject("standing").get("result").getAsString();
            score(store, teamId(d, "teamA"), result.equals("teamAWin") ? 30 : result.equals("draw") ? 10 : 0);
            score(store, teamId(d, "teamB"), result.equals("teamBWin") ? 30 : result.equals("draw") ? 10 : 0);
            return reply;
        });

        // 积分最高的 10 名会员（没有积分的算 0）、10 支战队
        b.get("v1/members/recommend", r -> {
            List<JsonObject> members = new ArrayList<>(store.all("members"));
            members.sort(Comparator.comparingDouble(m -> m.has("points") ? -m.get("points").getAsDouble() : 0));
            JsonArray rows = new JsonArray();
            for (JsonObject m : members.subList(0, Math.min(10, members.size()))) {
                rows.add(UserRoutes.summary(store, m.get("id").getAsLong()));
            }
            return Reply.ok(rows);
        });

        b.get("v1/teams/recommend", r -> {
            List<JsonObject> teams = new ArrayList<>(store.all("teams"));
            teams.sort(Comparator.comparingDouble(t -> -t.get("points").getAsDouble()));
            JsonArray rows = new JsonArray();
            for (JsonObject t : teams.subList(0, Math.min(10, teams.size()))) {
                rows.add(TeamRoutes.detail(store, t));
            }
            return Reply.ok(rows);
        });
    }

    /** 读时的状态：待应战、已有应战的约战过了约战时间为 expired。 */
    static String status(JsonObject d) {
        String s = d.get("dareStatus").getAsString();
        boolean open = s.equals("pending") || s.equals("challenge");
        return open && d.get("dareTime").getAsLong() < Store.now() ? "expired" : s;
    }

    private static long teamId(JsonObject d, String side) {
        return d.has(side) ? d.getAsJsonObject(side).get("id").getAsLong() : -1;
    }

    /** 这一方的战队（仍存在的取最新的，否则取约战里存的）。 */
    private static JsonObject team(Store store, JsonObject d, String side) {
        JsonObject live = store.get("teams", teamId(d, side));
        return live != null ? live : d.getAsJsonObject(side);
    }

    private static boolean inTeam(Store store, JsonObject d, String side, long memberId) {
        return d.has(side) && TeamRoutes.isMember(team(store, d, side), memberId);
    }

    /** teamId 是约战的哪一方（"teamA"/"teamB"），都不是时为 null。 */
    private static String side(JsonObject d, Long teamId) {
        if (d == null || teamId == null) {
            return null;
        }
        return teamId == teamId(d, "teamA") ? "teamA" : teamId == teamId(d, "teamB") ? "teamB" : null;
    }

    /** 操作须由 side 一方的队长在状态 status 时进行；可以时为 null。 */
    private static String refusal(Store store, JsonObject d, Request r, String side, String status) {
        if (d == null) {
            return "约战不存在";
        }
        if (r.lng("teamId") == null || r.lng("teamId") != teamId(d, side)) {
            return "战队不符，不能操作";
        }
        JsonObject team = team(store, d, side);
        if (r.lng("memberId") == null || r.lng("memberId") != team.getAsJsonObject("master").get("id").getAsLong()) {
            return "只有队长可以操作";
        }
        return status.equals(status(d)) ? null : "约战状态已变化，不能操作";
    }

    /** 申述、确认：当前赛果、对方（非上传方）的队长。 */
    private static String standingRefusal(Store store, JsonObject d, Request r, String side, String status) {
        if (side == null) {
            return "您不属于约战的战队";
        }
        JsonObject s = d.getAsJsonObject("standing");
        if (s == null || s.get("id").getAsLong() != r.pathId("sid")) {
            return "赛果不存在";
        }
        if (teamId(d, side) == s.getAsJsonObject("uploader").get("id").getAsLong()) {
            return "赛果须由对方确认";
        }
        return refusal(store, d, r, side, status);
    }

    private static JsonObject uploader(JsonObject d, String side) {
        JsonObject u = new JsonObject();
        u.addProperty("id", teamId(d, side));
        u.add("name", d.getAsJsonObject(side).get("name"));
        return u;
    }

    /** 改状态，并给另一方队长发消息（body 为 null 时不发）。 */
    private static JsonObject move(Store store, JsonObject d, String by, String status, String reply, String body) {
        d.addProperty("dareStatus", status);
        String other = by.equals("teamA") ? "teamB" : "teamA";
        if (body != null && d.has(other)) {
            long sender = team(store, d, by).getAsJsonObject("master").get("id").getAsLong();
            long receiver = team(store, d, other).getAsJsonObject("master").get("id").getAsLong();
            MessageRoutes.send(store, receiver, sender, "DARE", "约战：" + d.get("dareTitle").getAsString(), body, d.get("id").getAsLong());
        }
        return Reply.ok(reply);
    }

    /** 约战完成后：加积分，按已完成的约战重算胜率，按积分重算级别。 */
    private static void score(Store store, long teamId, int points) {
        JsonObject team = store.get("teams", teamId);
        if (team == null) {
            return;
        }
        double total = team.get("points").getAsDouble() + points;
        int finished = 0;
        int wins = 0;
        for (JsonObject d : store.filter("dares", d -> "finished".equals(status(d)))) {
            String side = side(d, teamId);
            if (side != null) {
                finished++;
                wins += d.getAsJsonObject("standing").get("result").getAsString().equals(side + "Win") ? 1 : 0;
            }
        }
        int level = 0;
        while (level < LEVELS.length - 1 && total >= LEVEL_POINTS[level]) {
            level++;
        }
        team.addProperty("points", total);
        team.addProperty("winRate", finished == 0 ? 0 : (float) wins / finished);
        team.addProperty("level", LEVELS[level]);
        team.addProperty("levelName", LEVEL_NAMES[level]);
        team.addProperty("levelPoints", LEVEL_POINTS[level]);
    }

    private static JsonObject latest(Store store, Predicate<JsonObject> cond) {
        List<JsonObject> found = store.filter("dares", cond);
        JsonArray rows = new JsonArray();
        for (int i = found.size() - 1; i >= 0 && rows.size() < 10; i--) {
            rows.add(out(store, found.get(i)));
        }
        return Reply.ok(rows);
    }

    /** 发给 App 的约战（Dare）：完整的运动类型、战队详情、读时的状态。 */
    private static JsonObject out(Store store, JsonObject d) {
        JsonObject o = d.deepCopy();
        o.add("sportType", store.get("sportTypes", d.getAsJsonObject("sportType").get("id").getAsLong()));
        for (String side : new String[]{"teamA", "teamB"}) {
            JsonObject live = d.has(side) ? store.get("teams", teamId(d, side)) : null;
            if (live != null) {
                o.add(side, TeamRoutes.detail(store, live));
            }
        }
        o.addProperty("dareStatus", status(d));
        return o;
    }
}
