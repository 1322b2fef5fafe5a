/*
 * Tests the member profile screens under Robolectric against the stub backend, signing in a fresh
 * member per test and checking both the screen and that member's JsonObject in the store. Child
 * editors are built from the intent the profile records, driven by typing and clicking text, and
 * their result code is handed back with receiveResult so the profile shows the new value. Toasts
 * mark when each asynchronous save has returned.
 */
package com.ixnebex.isport.activity.member;

import static com.ixnebex.isport.TestSupport.text;
import static com.ixnebex.isport.TestSupport.await;
import static com.ixnebex.isport.TestSupport.click;
import static com.ixnebex.isport.activity.AccountTestSupport.code;
import static com.ixnebex.isport.activity.AccountTestSupport.later;
import static com.ixnebex.isport.activity.AccountTestSupport.newMember;
import static com.ixnebex.isport.activity.AccountTestSupport.type;
import static com.ixnebex.isport.activity.AccountTestSupport.wrong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.TestSupport;
import com.ixnebex.isport.utils.AppPreferences;
import com.ixnebex.isport.utils.SecurityUtil;
import com.ixnebex.isport.view.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/** Edit profile, change password, change the bound mobile, choose interests. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /**
     * Builds and resumes a new ProfileActivity for whoever is signed in at the time.
     */
    private static ProfileActivity profile() {
        return Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    @Test
    public void editAvatarNameGenderAndBirthday() throws IOException {
        // Each test creates its member with its own mobile number, so tests do not share an
        // account.
        JsonObject member = newMember("13700000411");
        TestSupport.signIn(member.get("id").getAsLong());
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A four-byte me.jpg in the public pictures directory is the picture the avatar click is
        // expected to upload.
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.jpg"))) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        ProfileActivity profile = profile();
        click(profile, "头像");
        await(() -> "更新头像成功".equals(ShadowToast.getTextOfLatestToast()));
        // The store keeps a /files/<digits>.jpg path, and the app's cached member must end with
        // that same path.
        assertTrue(member.get("iconPhoto").getAsString().matches("/files/\\d+\\.jpg"));
        assertTrue(App.getMember().getIconPhoto().endsWith(member.get("iconPhoto").getAsString()));

        click(profile, "昵称");
        Intent intent = shadowOf(profile).getNextStartedActivity();
        UpdateNameActivity name = Robolectric.buildActivity(UpdateNameActivity.class, intent).setup().get();
        type(name, R.id.username, "小明");
        click(name, "确定");
        await(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        // The name editor's own result code is forwarded, so the profile refreshes only as the
        // editor reported.
        shadowOf(profile).receiveResult(intent, shadowOf(name).getResultCode(), null);
        assertEquals("小明", member.get("realName").getAsString());
        assertEquals("小明", text(profile, R.id.memberName));

        click(profile, "性别");
        intent = shadowOf(profile).getNextStartedActivity();
        UpdateGenderActivity gender = Robolectric.buildActivity(UpdateGenderActivity.class, intent).setup().get();
        click(gender, "女");
        // The store is checked for female first; the editor must then have set RESULT_OK before
        // that result is delivered.
        await(() -> "female".equals(member.get("gender").getAsString()));
        await(() -> shadowOf(gender).getResultCode() == Activity.RESULT_OK);
        shadowOf(profile).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals("女", text(profile, R.id.memberSex));

        click(profile, "生日");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        WheelView day = (WheelView) dialog.findViewById(R.id.day);
        // row is 40 density-independent pixels in real pixels; the drag below is measured in it.
        float row = 40 * profile.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // Down, move and up events spread over two seconds drag the day wheel upward by four rows;
        // after confirming, the test expects January 5, 1990.
        day.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        day.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 200 - 4 * row, 0));
        day.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 200 - 4 * row, 0));
        dialog.findViewById(R.id.select_confirm).performClick();
        await(() -> "更新生日成功".equals(ShadowToast.getTextOfLatestToast()));
        Calendar birth = Calendar.getInstance();
        // clear() zeroes every field, so the millis are that date's local midnight with nothing
        // left from the current time.
        birth.clear();
        birth.set(1990, Calendar.JANUARY, 5);
        assertEquals(birth.getTimeInMillis(), member.get("birth").getAsLong());
        assertEquals("1990年01月05日", text(profile, R.id.showdate));
    }

    @Test
    public void withoutAPhotoChangePasswordOnlyWithTheRightOldOne() {
        JsonObject member = newMember("13700000412");
        member.remove("iconPhoto"); // no photo yet: the profile still opens
        TestSupport.signIn(member.get("id").getAsLong());
        // The saved password is switched on and set so the test can check it is replaced after a
        // successful change.
        AppPreferences.setSavePassword(true);
        AppPreferences.setPassword("123456");
        ProfileActivity profile = profile();
        click(profile, "修改密码");
        UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        type(update, R.id.oldpwd, "111111");
        type(update, R.id.newpwd, "654321");
        type(update, R.id.confirmpwd, "654321");
        click(update, "确定");
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong old password leaves the stored MD5 unchanged.
        assertEquals(SecurityUtil.MD5("123456"), member.get("_password").getAsString());

        type(update, R.id.oldpwd, "123456");
        click(update, "确定");
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The right old password replaces both the stored MD5 and the saved preference password.
        assertEquals(SecurityUtil.MD5("654321"), member.get("_password").getAsString());
        assertEquals("654321", AppPreferences.getPassword());
        // The editor finishes only after later() has run, so finishing is checked afterwards.
        later();
        assertTrue(update.isFinishing());
    }

    @Test
    public void changeTheBoundMobileWithACode() {
        JsonObject member = newMember("13700000413");
        TestSupport.signIn(member.get("id").getAsLong());
        ProfileActivity profile = profile();
        click(profile, "手机号码");
        Intent intent = shadowOf(profile).getNextStartedActivity();
        UpdateTeleActivity tele = Robolectric.buildActivity(UpdateTeleActivity.class, intent).setup().get();
        type(tele, R.id.newMobile, "13700000414");
        // code() obtains the code for the new mobile; wrong(code) yields a different value, so the
        // first submit fails and the mobile stays unchanged.
        String code = code(tele, "13700000414");
        type(tele, R.id.verifycode, wrong(code));
        type(tele, R.id.password, "123456");
        click(tele, "确定");
        await(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        type(tele, R.id.verifycode, code);
        click(tele, "确定");
        await(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13700000414", member.get("mobile").getAsString());
        // The editor's result code is passed back so the profile shows the new bound mobile.
        shadowOf(profile).receiveResult(intent, shadowOf(tele).getResultCode(), null);
        assertEquals("13700000414", text(profile, R.id.bindMobilNum));
    }

    @Test
    public void chosenInterestsAreKept() {
        JsonObject member = newMember("13700000415");
        TestSupport.signIn(member.get("id").getAsLong());
        InterestActivity interests = Robolectric.buildActivity(InterestActivity.class).setup().get();
        GridView grid = (GridView) interests.findViewById(R.id.interest_gv);
        // Seven interest cells are expected; clicking cells 0 and 2 saves ids 1 and 3, so with
        // this data an id is its position plus one.
        await(() -> grid.getChildCount() == 7);
        grid.getChildAt(0).performClick();
        grid.getChildAt(2).performClick();
        click(interests, "保存");
        await(() -> "保存我的兴趣成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[1,3]", member.get("_interestIds").toString());

        // A new InterestActivity reloads the saved ids and must check exactly cells 0 and 2.
        interests = Robolectric.buildActivity(InterestActivity.class).setup().get();
        GridView again = (GridView) interests.findViewById(R.id.interest_gv);
        await(() -> again.getChildCount() == 7);
        for (int i = 0; i < 7; i++) {
            assertEquals(i == 0 || i == 2, ((CheckBox) again.getChildAt(i).findViewById(R.id.checkbox)).isChecked());
        }
    }
}
