/*
 * Checks sign-in at start-up under Robolectric. setUp saves a member record holding only a mobile
 * number and turns auto-login on. Each test then calls App.onCreate again on the running
 * application and waits for the outcome. A correct saved password signs in and delivers the push
 * token to the server's member record. A wrong one leaves the app offline and logs the server's
 * refusal. The third test sets auto-login from the login screen instead of in preferences.
 */
package com.ixnebex.isport;

import static com.ixnebex.isport.TestSupport.await;
import static com.ixnebex.isport.TestSupport.click;
import static com.ixnebex.isport.activity.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.google.gson.JsonObject;
import com.ixnebex.isport.activity.auth.LoginActivity;
import com.ixnebex.isport.model.member.Member;
import com.ixnebex.isport.utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The app's own start, App.onCreate with a saved account and auto-login on, or auto-login ticked at login. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private App mApp;

    @Before
    public void setUp() {
        // Started before anything else, so that the app's server address property is set before
        // App or Server reads it.
        TestSupport.backend();
        mApp = (App) RuntimeEnvironment.getApplication();
        Member saved = new Member();
        saved.setMobile("13800000002");
        AppPreferences.saveUser(saved);
        AppPreferences.setAutoLogin(true);
    }

    @Test
    public void autoLoginAtStartSignsInAndSendsThePushToken() {
        AppPreferences.setPassword("123456");
        mApp.onCreate();

        await(App::isOnline);
        assertEquals("李娜", App.getMember().getRealName());
        // The expected token is read from the app's own xg_push preferences, and the server's
        // member 2 record must come to hold the same value.
        String token = mApp.getSharedPreferences("xg_push", Context.MODE_PRIVATE).getString("token", null);
        JsonObject member = TestSupport.backend().store().get("members", 2);
        // This is a separate wait, so the test does not assume that the token reaches the server
        // at the same moment isOnline becomes true.
        await(() -> member.has("_deviceToken") && member.get("_deviceToken").getAsString().equals(token));
    }

    @Test
    public void autoLoginTickedAloneAtLoginSignsInAtTheNextStart() {
        // Auto-login is switched off first, so only ticking the box on the login screen can turn
        // it back on for the next start.
        AppPreferences.setAutoLogin(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, "13800000002");
        type(login, R.id.password, "123456");
        click(login, "自动登录");
        click(login, "登录");
        await(App::isOnline);
        // Going offline leaves the saved preferences in place, so the following onCreate has to
        // sign in from them alone.
        App.setOffline();

        mApp.onCreate();
        await(App::isOnline);
        assertEquals("李娜", App.getMember().getRealName());
    }

    @Test
    public void wrongSavedPasswordLeavesTheAppOffline() {
        AppPreferences.setPassword("654321");
        mApp.onCreate();

        // The refusal is looked for in the iSportApp log messages because no screen is open to
        // show it.
        await(() -> ShadowLog.getLogsForTag("iSportApp").stream().anyMatch(l -> "用户名或密码错误".equals(l.msg)));
        assertFalse(App.isOnline());
    }
}
