/*
 * Helpers shared by the account-related Robolectric tests: typing into fields, advancing the main
 * looper clock past the app's delayed finishes, and creating a member record directly in the
 * backend store. They also fetch the SMS code the backend generated for a phone and produce a code
 * that is certain to differ from it.
 */
package com.ixnebex.isport.activity;

import static com.ixnebex.isport.TestSupport.click;
import static com.ixnebex.isport.TestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnebex.isport.R;
import com.ixnebex.isport.TestSupport;
import com.ixnebex.isport.stub.Store;
import com.ixnebex.isport.utils.SecurityUtil;

import java.time.Duration;
import java.util.Calendar;

/** Helpers of the account, profile, message and setting job tests. */
public final class AccountTestSupport {

    private AccountTestSupport() {
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Lets the app's delayed steps (messageDelayWithFinish: 1 s) run. */
    public static void later() {
        // Two seconds of Robolectric clock cover the 1 s delay with room to spare. Only tasks on
        // the main looper run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A member made on the server for one test (password "123456", born 1990-01-01 local time). */
    public static JsonObject newMember(String mobile) {
        Calendar birth = Calendar.getInstance();
        // clear() zeroes every time field, so the birth value is local midnight and does not
        // depend on when the test runs.
        birth.clear();
        birth.set(1990, Calendar.JANUARY, 1);
        JsonObject m = new JsonObject();
        m.addProperty("mobile", mobile);
        // The name ends with the characters after the first seven, for example the last four
        // digits of an 11-digit number. A number shorter than eight characters would make
        // substring throw.
        m.addProperty("realName", "测试" + mobile.substring(7));
        m.addProperty("iconPhoto", "/static/avatar.png");
        m.addProperty("gender", "male");
        m.addProperty("birth", birth.getTimeInMillis());
        // Stored as the MD5 of the password, the same form the registration test reads back from
        // the store.
        m.addProperty("_password", SecurityUtil.MD5("123456"));
        Store store = TestSupport.backend().store();
        // Locked because the app's requests may be using the same store from other threads.
        synchronized (store) {
            return store.add("members", m);
        }
    }

    /** Asks for the SMS code and gives the one the server made for this phone (and printed), once the app has it. */
    public static String code(Activity activity, String phone) {
        click(activity, "获取验证码");
        TextView button = (TextView) activity.findViewById(R.id.get_identify_code);
        // The countdown text appears only once the app has the server's answer, so the code is
        // certain to be in the store when it is read. find with no code for this phone makes the
        // .get call fail.
        await(() -> button.getText().toString().endsWith("秒后可重新发送"));
        return TestSupport.backend().store().find("vcodes", c -> phone.equals(c.get("phoneNumber").getAsString())).get("validateCode").getAsString();
    }

    /** A six-digit code other than this one. */
    public static String wrong(String code) {
        // Returns 999999 unless that is the real code, in which case it returns 999998, so the
        // result always differs from code.
        return code.equals("999999") ? "999998" : "999999";
    }
}
