// Stand-in for the iSport app's backend server, which does not exist here.
package com.ixnebex.isport.stub;

import com.google.gson.JsonObject;

/**
 * UserAPI：会员登录、设备号。
 * 会员实体：{id, mobile, realName, iconPhoto, gender, birth, creditValues, points,
 * _password (MD5 十六进制), _deviceToken, _deviceType}。
 */
public final class UserRoutes {

    private UserRoutes() {
    }

    public static void register(Backend b) {
        Store store = b.store();

        b.post("v1/member/login", r -> {
            String username = r.str("username");
            String password = r.str("password");
            JsonObject member = username == null ? null
                    : store.find("members", m -> username.equals(m.get("mobile").getAsString()));
            if (member == null || password == null || !password.equalsIgnoreCase(member.get("_password").getAsString())) {
                return Reply.fail("用户名或密码错误");
            }
            return Reply.ok("登录成功", member);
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
