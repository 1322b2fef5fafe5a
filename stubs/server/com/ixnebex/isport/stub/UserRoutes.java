// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.ThreadLocalRandom;

/**
 * UserAPI：验证码、注册、登录、资料、兴趣、密码、手机号、设备号。
 * 会员实体：{id, mobile, realName, iconPhoto, gender, birth, creditValues, points,
 * _password (MD5 十六进制), _interestIds, _deviceToken, _deviceType}。
 * 验证码（没有短信，打印到标准输出）：vcodes {phoneNumber, validateCode, action, _expires}；
 * 回答里不带 validateCode，由注册、重置密码、换绑手机对照 verifyCode，用过即删。
 */
public final class UserRoutes {

    private UserRoutes() {
    }

    private static final long CODE_LIFE = 10 * 60 * 1000L;

    public static void register(Backend b) {
        Store store = b.store();

        // action: register（手机号须未注册）、resetpwd（须已注册）、updateMobile（newPhoneNumber 须未被使用）
        b.post("v1/requestVCode", r -> {
            String action = r.str("action");
            String phone = "updateMobile".equals(action) ? r.str("newPhoneNumber") : r.str("phoneNumber");
            if (action == null || phone == null || phone.isEmpty()) {
                return Reply.fail("手机号码不能为空");
            }
            boolean known = byMobile(store, phone) != null;
            if (known && !action.equals("resetpwd")) {
                return Reply.fail("该手机号码已注册");
            }
            if (!known && action.equals("resetpwd")) {
                return Reply.fail("该手机号码未注册");
            }
            store.all("vcodes").removeIf(c -> phone.equals(c.get("phoneNumber").getAsString()) && action.equals(c.get("action").getAsString()));
            JsonObject code = new JsonObject();
            code.addProperty("phoneNumber", phone);
            code.addProperty("validateCode", String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000)));
            code.addProperty("action", action);
            code.addProperty("_expires", Store.now() + CODE_LIFE);
            store.add("vcodes", code);
            System.out.println("短信验证码 " + phone + " (" + action + "): " + code.get("validateCode").getAsString());
            JsonObject sent = code.deepCopy();
            sent.remove("validateCode");
            return Reply.ok("验证码已发送", sent);
        });

        b.post("v1/member/register", r -> {
            String mobile = r.str("username");
            String password = r.str("password");
            if (mobile == null || mobile.isEmpty() || password == null || password.isEmpty()) {
                return Reply.fail("手机号码和密码不能为空");
            }
            if (byMobile(store, mobile) != null) {
                return Reply.fail("该手机号码已注册");
            }
            JsonObject code = validCode(store, mobile, "register", r.str("verifyCode"));
            if (code == null) {
                return Reply.fail("验证码错误或已过期");
            }
            store.remove("vcodes", code.get("id").getAsLong());
            Calendar birth = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
            birth.clear();
            birth.set(1990, Calendar.JANUARY, 1);
            JsonObject member = new JsonObject();
            member.addProperty("mobile", mobile);
            member.addProperty("realName", mobile);
            member.addProperty("iconPhoto", "/static/avatar.png");
            member.addProperty("gender", "male");
            member.addProperty("birth", birth.getTimeInMillis());
            member.addProperty("creditValues", 0);
            member.addProperty("points", 0);
            member.addProperty("_password", password.toLowerCase());
            store.add("members", member);
            MessageRoutes.send(store, member.get("id").getAsLong(), null, "NOTICE", "欢迎加入爱运动",
                    "欢迎注册爱运动！在这里可以预订场馆、约战、组建战队，和朋友们一起运动。", null);
            return Reply.ok("注册成功", member);
        });

        b.post("v1/member/login", r -> {
            String username = r.str("username");
            String password = r.str("password");
            JsonObject member = username == null ? null : byMobile(store, username);
            if (member == null || !passwordMatches(member, password)) {
                return Reply.fail("用户名或密码错误");
            }
            return Reply.ok("登录成功", member);
        });

        b.post("v1/member/resetPassword", r -> {
            String phone = r.str("phoneNumber");
            JsonObject member = phone == null ? null : byMobile(store, phone);
            if (member == null) {
                return Reply.fail("该手机号码未注册");
            }
            JsonObject code = validCode(store, phone, "resetpwd", r.str("verifyCode"));
            if (code == null) {
                return Reply.fail("验证码错误或已过期");
            }
            store.remove("vcodes", code.get("id").getAsLong());
            return setPassword(member, r.str("password"), "密码重置成功，请用新密码登录");
        });

        b.post("v1/member/{id}/modifyPassword", r -> {
            JsonObject member = store.get("members", r.pathId("id"));
            if (member == null) {
                return Reply.fail("用户不存在");
            }
            if (!passwordMatches(member, r.str("oldPassword"))) {
                return Reply.fail("原密码错误");
            }
            return setPassword(member, r.str("password"), "修改成功");
        });

        // 换绑手机：登录密码、发给新号码的 updateMobile 验证码（未过期）都须对上
        b.post("v1/member/{id}/bindMobile", r -> {
            JsonObject member = store.get("members", r.pathId("id"));
            if (member == null) {
                return Reply.fail("用户不存在");
            }
            String mobile = r.str("mobile");
            String verifyCode = r.str("verifyCode");
            if (!passwordMatches(member, r.str("password"))) {
                return Reply.fail("登录密码错误");
            }
            JsonObject code = validCode(store, mobile, "updateMobile", verifyCode);
            if (code == null) {
                return Reply.fail("验证码错误或已过期");
            }
            if (byMobile(store, mobile) != null) {
                return Reply.fail("该手机号码已被使用");
            }
            store.remove("vcodes", code.get("id").getAsLong());
            member.addProperty("mobile", mobile);
            return Reply.ok("绑定成功");
        });

        // 兴趣目录即运动类型，interest 标出会员选过的
        b.get("v1/member/{id}/interests", r -> {
            JsonObject member = store.get("members", r.pathId("id"));
            if (member == null) {
                return Reply.fail("用户不存在");
            }
            JsonArray picked = member.has("_interestIds") ? member.getAsJsonArray("_interestIds") : new JsonArray();
            JsonArray rows = new JsonArray();
            for (JsonObject t : store.all("sportTypes")) {
                JsonObject interest = new JsonObject();
                interest.add("id", t.get("id"));
                interest.add("name", t.get("typeName"));
                interest.add("iconUrl", t.get("iconUrl"));
                interest.addProperty("interest", picked.contains(t.get("id")));
                rows.add(interest);
            }
            return Reply.ok(rows);
        });

        // 部分更新：只改请求里带的字段；interestIds 整体替换
        b.post("v1/member/{id}/update", r -> {
            JsonObject member = store.get("members", r.pathId("id"));
            if (member == null) {
                return Reply.fail("用户不存在");
            }
            for (String k : new String[]{"realName", "gender", "birth", "iconPhoto"}) {
                JsonElement v = r.body.get(k);
                if (v != null && !v.isJsonNull()) {
                    member.add(k, v);
                }
            }
            if (r.body.has("interestIds")) {
                member.add("_interestIds", r.body.get("interestIds"));
            }
            return Reply.ok("更新成功");
        });

        b.post("v1/member/{id}/updateDeviceToken", r -> {
            JsonObject member = store.get("members", r.pathId("id"));
            if (member == null) {
                return Reply.fail("用户不存在");
            }
            String token = r.str("deviceToken");
            if (token == null || token.isEmpty()) {
                return Reply.fail("设备号不能为空");
            }
            member.addProperty("_deviceToken", token);
            member.addProperty("_deviceType", r.str("deviceType"));
            return Reply.ok("设备号已更新");
        });
    }

    /** 密码是 MD5 十六进制，大小写不论。 */
    private static boolean passwordMatches(JsonObject member, String password) {
        return password != null && password.equalsIgnoreCase(member.get("_password").getAsString());
    }

    private static JsonObject setPassword(JsonObject member, String password, String done) {
        if (password == null || password.isEmpty()) {
            return Reply.fail("密码不能为空");
        }
        member.addProperty("_password", password.toLowerCase());
        return Reply.ok(done);
    }

    /** 发给 phone 的 action 验证码：未过期且与 verifyCode 相同时给出它，否则 null。 */
    private static JsonObject validCode(Store store, String phone, String action, String verifyCode) {
        JsonObject code = phone == null ? null : store.find("vcodes", c -> phone.equals(c.get("phoneNumber").getAsString())
                && action.equals(c.get("action").getAsString()));
        boolean valid = code != null && code.get("validateCode").getAsString().equals(verifyCode) && code.get("_expires").getAsLong() >= Store.now();
        return valid ? code : null;
    }

    private static JsonObject byMobile(Store store, String mobile) {
        return store.find("members", m -> mobile.equals(m.get("mobile").getAsString()));
    }

    /** 嵌在别的实体里的会员摘要 {id, realName, iconPhoto, mobile}。 */
    public static JsonObject summary(Store store, long memberId) {
        JsonObject m = store.get("members", memberId);
        JsonObject s = new JsonObject();
        s.addProperty("id", memberId);
        for (String k : new String[]{"realName", "iconPhoto", "mobile"}) {
            if (m != null && m.has(k)) {
                s.add(k, m.get(k));
            }
        }
        return s;
    }
}
