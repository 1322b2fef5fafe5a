/*
 * Drives the login, registration and password reset screens under Robolectric against the
 * backend's store. Each test first submits a wrong input and checks that the server's refusal
 * reaches the user as a toast and changes nothing. It then submits the right input and checks the
 * store and the app state. Registration and reset are reached by taking the intent the login
 * screen tried to start and building that activity by hand. Results are handed back with
 * receiveResult, as Robolectric does not route them between activities built separately.
 */
package com.ixnebex.isport.activity.auth;

import static com.ixnebex.isport.TestSupport.await;
import static com.ixnebex.isport.TestSupport.click;
import static com.ixnebex.isport.activity.AccountTestSupport.code;
import static com.ixnebex.isport.activity.AccountTestSupport.later;
import static com.ixnebex.isport.activity.AccountTestSupport.newMember;
import static com.ixnebex.isport.activity.AccountTestSupport.type;
import static com.ixnebex.isport.activity.AccountTestSupport.wrong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.TestSupport;
import com.ixnebex.isport.stub.Store;
import com.ixnebex.isport.utils.AppPreferences;
import com.ixnebex.isport.utils.SecurityUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in, register with the SMS code, reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {

    private Store mStore;

    @Before
    public void setUp() {
        // The store belongs to the one shared backend, so records added by other tests in the same
        // JVM are visible here too.
        mStore = TestSupport.backend().store();
    }

    @Test
    public void logInShowsTheServersRefusalThenSignsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Relies on the store already holding a member with this mobile number whose password is
        // 123456.
        type(login, R.id.username, "13800000001");
        type(login, R.id.password, "654321");
        click(login, "登录");
        // The refusal arrives after a server round trip, so it is awaited rather than read at
        // once.
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(App.isOnline());

        type(login, R.id.password, "123456");
        // Ticked before this login, so that the saved password can be checked below.
        click(login, "记住密码");
        click(login, "登录");
        await(App::isOnline);
        assertEquals("张伟", App.getMember().getRealName());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // RESULT_OK is already set before the delayed finish runs.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("123456", AppPreferences.getPassword());
        // The screen finishes only after its delayed step, so the clock must be advanced before
        // checking isFinishing.
        later();
        assertTrue(login.isFinishing());
    }

    @Test
    public void theServerChecksTheSmsCodeThenRegistersAndSignsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, "注册");
        // The intent the login screen tried to start is used to build RegisterActivity, so the
        // same intent can be passed back with the result below.
        Intent intent = shadowOf(login).getNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        type(register, R.id.username, "13700000401");
        // code() taps the request button and waits until the server has made a code for this
        // phone.
        String code = code(register, "13700000401");
        type(register, R.id.password, "abc123");
        type(register, R.id.passwordconfirm, "abc123");
        // wrong() gives a code that is certain to differ, so the server must refuse it.
        type(register, R.id.verifycode, wrong(code));
        click(register, "注册");
        await(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(App.isOnline());

        type(register, R.id.verifycode, code);
        click(register, "注册");
        await(App::isOnline);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        JsonObject member = mStore.find("members", m -> "13700000401".equals(m.get("mobile").getAsString()));
        // The server stores the MD5 of the password that was typed, not the text itself.
        assertEquals(SecurityUtil.MD5("abc123"), member.get("_password").getAsString());
        assertEquals(member.get("id").getAsLong(), (long) App.getMember().getId());
        // Registering is expected to switch auto-login on without any box being ticked.
        assertTrue(AppPreferences.getAutoLogin());
        assertEquals("欢迎加入爱运动", mStore.find("messages",
                m -> m.getAsJsonObject("receiver").get("id").equals(member.get("id"))).get("subject").getAsString());
        later();
        assertTrue(register.isFinishing());
        // Hands RESULT_OK back with the register intent, as the system would when registration
        // finishes, and the login screen is expected to finish in response.
        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void theServerChecksTheSmsCodeThenResetsThePassword() {
        // The returned record is checked again after each submit, so these assertions rely on the
        // server changing this same stored object.
        JsonObject member = newMember("13700000402");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, "忘记密码");
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(reset, R.id.username, "13700000402");
        String code = code(reset, "13700000402");
        type(reset, R.id.verifycode, wrong(code));
        type(reset, R.id.password, "newpass");
        type(reset, R.id.passwordconfirm, "newpass");
        click(reset, "提交");
        await(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // The refused submit must leave the original password hash unchanged.
        assertEquals(SecurityUtil.MD5("123456"), member.get("_password").getAsString());

        type(reset, R.id.verifycode, code);
        click(reset, "提交");
        await(() -> "密码重置成功，请用新密码登录".equals(ShadowToast.getTextOfLatestToast()));
        // After the right code is given, the stored hash must be that of the new password.
        assertEquals(SecurityUtil.MD5("newpass"), member.get("_password").getAsString());
        later();
        assertTrue(reset.isFinishing());
    }
}
