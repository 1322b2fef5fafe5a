// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * TeamAPI：战队。
 * 战队实体（"teams"）：{id, name, introduce, notice, type (single|multiple), sportType, limitNumber,
 * points, winRate, level, levelName, levelPoints, photoUrl, master, members (含队长), createDate}，
 * sportType、master、members 里至少有 id，发出时由 detail 换成最新的运动类型和会员摘要；
 * 入队申请（"teamApplications"）：{id, _teamId, member, createDate}，待处理的才存在。
 * 约战（"dares"）里 teamA/teamB 的 id 指向战队，约战未结束时不能解散。
 */
public final class TeamRoutes {

    private static final List<String> ACTIVE_DARE = Arrays.asList("pending", "challenge", "successed", "standingPending", "standingAppeal");

    private TeamRoutes() {
    }

    public static void register(Backend b) {
        Store store = b.store();

        b.post("v1/teams", r -> {
            String name = r.str("name");
            JsonObject sport = r.lng("sportTypeId") == null ? null : store.get("sportTypes", r.lng("sportTypeId"));
            if (name == null || name.trim().isEmpty()) {
                return Reply.fail("请输入战队名称");
            }
            if (nameTaken(store, name, -1)) {
                return Reply.fail("战队名称已存在");
            }
            if (sport == null || !sport.has("isTeam") || !sport.get("isTeam").getAsBoolean()) {
                return Reply.fail("该运动类型不能组建战队");
            }
            if (r.str("type") == null || r.lng("memberId") == null || store.get("members", r.lng("memberId")) == null) {
                return Reply.fail("参数错误");
            }
            create(store, name, r.str("introduce"), r.str("type"), sport.get("id").getAsLong(), r.lng("memberId"), r.str("photoUrl"));
            return Reply.ok("创建成功");
        });

        b.post("v1/teams/{tid}/application", r -> {
            JsonObject team = store.get("teams", r.pathId("tid"));
            Long memberId = r.lng("memberId");
            if (team == null || memberId == null || store.get("members", memberId) == null) {
                return Reply.fail("战队不存在");
            }
            if (isMember(team, memberId)) {
                return Reply.fail("您已是该战队队员");
            }
            if (application(store, team, memberId) != null) {
                return Reply.fail("您已申请加入该战队，请等待队长审核");
            }
            if (isFull(team)) {
                return Reply.fail("该战队已满员");
            }
            JsonObject a = new JsonObject();
            a.addProperty("_teamId", team.get("id").getAsLong());
            a.add("member", UserRoutes.summary(store, memberId));
            a.addProperty("createDate", Store.now());
            store.add("teamApplications", a);
            String who = a.getAsJsonObject("member").get("realName").getAsString();
            MessageRoutes.send(store, masterId(team), memberId, "NOTICE", "入队申请",
                    who + " 申请加入战队 " + team.get("name").getAsString(), team.get("id").getAsLong());
            return Reply.ok("申请已提交，请等待队长审核");
        });

        b.post("v1/teams/{tid}/application/{aid}/accept", r -> decide(store, r, true));
        b.post("v1/teams/{tid}/application/{aid}/reject", r -> decide(store, r, false));

        b.post("v1/teams/{tid}/member/{mid}/remove", r -> {
            JsonObject team = store.get("teams", r.pathId("tid"));
            String refused = masterRefusal(team, r);
            if (refused != null) {
                return Reply.fail(refused);
            }
            long mid = r.pathId("mid");
            if (mid == masterId(team)) {
                return Reply.fail("不能移出队长");
            }
            if (!dropMember(team, mid)) {
                return Reply.fail("该会员不是战队队员");
            }
            return Reply.ok("已移出战队");
        });

        b.post("v1/teams/{tid}/member/{mid}/leave", r -> {
            JsonObject team = store.get("teams", r.pathId("tid"));
            long mid = r.pathId("mid");
            if (team == null || r.lng("memberId") == null || r.lng("memberId") != mid) {
                return Reply.fail("参数错误");
            }
            if (mid == masterId(team)) {
                return Reply.fail("队长不能离队，请解散战队");
            }
            if (!dropMember(team, mid)) {
                return Reply.fail("您不是该战队队员");
            }
            return Reply.ok("离队成功");
        });

        b.post("v1/teams/{tid}/release", r -> {
            JsonObject team = store.get("teams", r.pathId("tid"));
            String refused = masterRefusal(team, r);
            if (refused != null) {
                return Reply.fail(refused);
            }
            long tid = team.get("id").getAsLong();
            if (store.find("dares", d -> isActive(d) && (onSide(d, "teamA", tid) || onSide(d, "teamB", tid))) != null) {
                return Reply.fail("战队还有未结束的约战，不能解散");
            }
            store.all("teamApplications").removeIf(a -> a.get("_teamId").getAsLong() == tid);
            store.remove("teams", tid);
            return Reply.ok("战队已解散");
        });

        b.put("v1/teams/{tid}", r -> {
            JsonObject team = store.get("teams", r.pathId("tid"));
            String refused = masterRefusal(team, r);
            if (refused != null) {
                return Reply.fail(refused);
            }
            String name = r.str("name");
            if (name != null && name.trim().isEmpty()) {
                return Reply.fail("请输入战队名称");
            }
            if (name != null && nameTaken(store, name, team.get("id").getAsLong())) {
                return Reply.fail("战队名称已存在");
            }
            for (String k : new String[]{"name", "photoUrl", "notice", "introduce"}) {
                if (r.str(k) != null) {
                    team.addProperty(k, r.str(k));
                }
            }
            return Reply.ok("更新成功");
        });

        // isContain：member 是否在队员中；isMaster：队长是否为 masterId；type、sportType 相等过滤；缺省不过滤
        b.get("v1/teams", r -> {
            Long member = r.queryLong("member");
            Boolean contain = r.queryBool("isContain");
            Long masterId = r.queryLong("masterId");
            Boolean isMaster = r.queryBool("isMaster");
            String type = r.query("type");
            Long sport = r.queryLong("sportType");
            List<JsonObject> found = store.filter("teams", t ->
                    (member == null || contain == null || isMember(t, member) == contain)
                            && (masterId == null || isMaster == null || (masterId(t) == masterId) == isMaster)
                            && (type == null || type.equals(t.get("type").getAsString()))
                            && (sport == null || sport == t.getAsJsonObject("sportType").get("id").getAsLong()));
            List<JsonObject> rows = new ArrayList<>();
            for (int i = found.size() - 1; i >= 0; i--) {
                rows.add(detail(store, found.get(i)));
            }
            return Reply.page(r, rows);
        });

        b.get("v1/teams/{tid}", r -> {
            JsonObject team = store.get("teams", r.pathId("tid"));
            return team == null ? Reply.fail("战队不存在") : Reply.ok(detail(store, team));
        });
    }

    /** 新建战队：创建者为队长和第一名队员。 */
    public static JsonObject create(Store store, String name, String introduce, String type, long sportTypeId, long masterId, String photoUrl) {
        JsonObject t = new JsonObject();
        t.addProperty("name", name);
        t.addProperty("introduce", introduce == null ? "" : introduce);
        t.addProperty("notice", "");
        t.addProperty("type", type);
        t.add("sportType", store.get("sportTypes", sportTypeId).deepCopy());
        t.addProperty("limitNumber", "single".equals(type) ? 1 : 20);
        t.addProperty("points", 0);
        t.addProperty("winRate", 0);
        t.addProperty("level", "newbie");
        t.addProperty("levelName", "新手");
        t.addProperty("levelPoints", 300);
        t.addProperty("photoUrl", photoUrl == null ? "/static/team.png" : photoUrl);
        t.add("master", UserRoutes.summary(store, masterId));
        JsonArray members = new JsonArray();
        members.add(UserRoutes.summary(store, masterId));
        t.add("members", members);
        t.addProperty("createDate", Store.now());
        return store.add("teams", t);
    }

    /** 发给 App 的战队（TeamSummary/TeamDetail）：会员摘要取最新的，加上队员数和待处理的申请。 */
    public static JsonObject detail(Store store, JsonObject team) {
        JsonObject d = team.deepCopy();
        long tid = team.get("id").getAsLong();
        d.add("sportType", store.get("sportTypes", team.getAsJsonObject("sportType").get("id").getAsLong()));
        d.add("master", UserRoutes.summary(store, masterId(team)));
        JsonArray members = new JsonArray();
        for (JsonElement m : team.getAsJsonArray("members")) {
            members.add(UserRoutes.summary(store, m.getAsJsonObject().get("id").getAsLong()));
        }
        d.add("members", members);
        d.addProperty("memebrCount", members.size());
        JsonArray applications = new JsonArray();
        for (JsonObject a : store.filter("teamApplications", a -> a.get("_teamId").getAsLong() == tid)) {
            applications.add(a);
        }
        d.add("applications", applications);
        return d;
    }

    public static long masterId(JsonObject team) {
        return team.getAsJsonObject("master").get("id").getAsLong();
    }

    public static boolean isMember(JsonObject team, long memberId) {
        for (JsonElement m : team.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("id").getAsLong() == memberId) {
                return true;
            }
        }
        return false;
    }

    private static boolean isFull(JsonObject team) {
        return team.getAsJsonArray("members").size() >= team.get("limitNumber").getAsLong();
    }

    private static boolean nameTaken(Store store, String name, long exceptId) {
        return store.find("teams", t -> t.get("name").getAsString().equals(name) && t.get("id").getAsLong() != exceptId) != null;
    }

    private static JsonObject application(Store store, JsonObject team, long memberId) {
        return store.find("teamApplications", a -> a.get("_teamId").getAsLong() == team.get("id").getAsLong()
                && a.getAsJsonObject("member").get("id").getAsLong() == memberId);
    }

    /** 只有队长（请求体 memberId）可以操作；可以时为 null。 */
    private static String masterRefusal(JsonObject team, Request r) {
        if (team == null) {
            return "战队不存在";
        }
        Long memberId = r.lng("memberId");
        return memberId != null && memberId == masterId(team) ? null : "只有队长可以操作";
    }

    private static boolean dropMember(JsonObject team, long memberId) {
        JsonArray members = team.getAsJsonArray("members");
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getAsJsonObject().get("id").getAsLong() == memberId) {
                members.remove(i);
                return true;
            }
        }
        return false;
    }

    /** 同意或拒绝入队申请（队长），并通知申请人。 */
    private static JsonObject decide(Store store, Request r, boolean accept) {
        JsonObject team = store.get("teams", r.pathId("tid"));
        String refused = masterRefusal(team, r);
        if (refused != null) {
            return Reply.fail(refused);
        }
        JsonObject a = store.get("teamApplications", r.pathId("aid"));
        if (a == null || a.get("_teamId").getAsLong() != team.get("id").getAsLong()) {
            return Reply.fail("申请不存在");
        }
        if (accept && isFull(team)) {
            return Reply.fail("该战队已满员");
        }
        long applicant = a.getAsJsonObject("member").get("id").getAsLong();
        store.remove("teamApplications", a.get("id").getAsLong());
        if (accept) {
            team.getAsJsonArray("members").add(UserRoutes.summary(store, applicant));
        }
        String result = accept ? "已通过" : "未通过";
        MessageRoutes.send(store, applicant, masterId(team), "NOTICE", "入队申请" + result,
                "您加入战队 " + team.get("name").getAsString() + " 的申请" + result, team.get("id").getAsLong());
        return Reply.ok(accept ? "已同意入队申请" : "已拒绝入队申请");
    }

    /** 未结束的约战；待应战、已应战的约战过了约战时间即已过期。 */
    private static boolean isActive(JsonObject dare) {
        String status = dare.has("dareStatus") ? dare.get("dareStatus").getAsString() : "";
        boolean open = status.equals("pending") || status.equals("challenge");
        return ACTIVE_DARE.contains(status) && !(open && dare.has("dareTime") && dare.get("dareTime").getAsLong() < Store.now());
    }

    private static boolean onSide(JsonObject dare, String side, long teamId) {
        JsonElement t = dare.get(side);
        return t != null && t.isJsonObject() && t.getAsJsonObject().has("id") && t.getAsJsonObject().get("id").getAsLong() == teamId;
    }
}
