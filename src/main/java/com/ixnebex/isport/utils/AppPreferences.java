/*
 * Reads and writes the login-related values in one private preferences file reached through the
 * App instance: the user, the password, a token and two flags. Every call opens the preferences
 * again. Every write uses apply, so the value is in memory at once and a read right after sees it,
 * while the disk write happens later in the background.
 */
package com.ixnebex.isport.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixnebex.isport.App;
import com.ixnebex.isport.model.member.Member;
import com.ixnebex.isport.server.Server;

/**
 * 应用配置：保存在应用的 SharedPreferences 中。用户以 JSON 保存，密码为明文（自动登录时再做 MD5）。
 */
public class AppPreferences {
    /**
     * Changing the file name or any key below leaves the values already saved on devices
     * unreachable.
     */
    private static final String PREFERENCES_NAME = "isport";

    private static final String KEY_USER = "user";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_AUTO_LOGIN = "auto_login";
    private static final String KEY_SAVE_PASSWORD = "save_password";

    private static SharedPreferences getPreferences() {
        return App.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有保存过用户时返回 null
     */
    public static Member getUser() {
        String json = getPreferences().getString(KEY_USER, null);
        if (json == null) {
            return null;
        }
        // Parses with the shared Gson from Server; Member fields renamed since the save come back
        // unset.
        return Server.getGson().fromJson(json, Member.class);
    }

    public static void saveUser(Member member) {
        // Stores the whole Member as JSON and replaces any user saved before.
        getPreferences().edit().putString(KEY_USER, Server.getGson().toJson(member)).apply();
    }

    public static String getPassword() {
        // Null when no password has been saved.
        return getPreferences().getString(KEY_PASSWORD, null);
    }

    public static void setPassword(String password) {
        getPreferences().edit().putString(KEY_PASSWORD, password).apply();
    }

    public static String getToken() {
        return getPreferences().getString(KEY_TOKEN, null);
    }

    public static void saveToken(String token) {
        getPreferences().edit().putString(KEY_TOKEN, token).apply();
    }

    public static boolean getAutoLogin() {
        // This flag and the save-password flag both read false when they were never set.
        return getPreferences().getBoolean(KEY_AUTO_LOGIN, false);
    }

    public static void setAutoLogin(boolean autoLogin) {
        getPreferences().edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).apply();
    }

    public static boolean getSavePassword() {
        return getPreferences().getBoolean(KEY_SAVE_PASSWORD, false);
    }

    public static void setSavePassword(boolean savePassword) {
        getPreferences().edit().putBoolean(KEY_SAVE_PASSWORD, savePassword).apply();
    }
}
