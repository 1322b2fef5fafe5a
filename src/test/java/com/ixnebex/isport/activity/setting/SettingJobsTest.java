/*
 * Drives SettingActivity and the screens it opens: log-out, sharing through UMSocialService,
 * feedback, about and cache clearing. setUp only prepares the backend, so tests that need a user
 * sign in themselves. settings() builds a fresh, fully set-up SettingActivity every time it is
 * called.
 */
package com.ixnebex.isport.activity.setting;

import static com.ixnebex.isport.TestSupport.await;
import static com.ixnebex.isport.TestSupport.click;
import static com.ixnebex.isport.activity.AccountTestSupport.later;
import static com.ixnebex.isport.activity.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.TestSupport;
import com.ixnebex.isport.stub.Store;
import com.ixnebex.isport.utils.AppPreferences;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/** Log out, share the app, send feedback, about and clear cache. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    @Before
    public void setUp() {
        // Only prepares the backend; the one test that reads the Store fetches it again itself.
        TestSupport.backend();
    }

    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void logOutTurnsAutoLoginOffAndHidesTheButton() {
        TestSupport.signIn(1);
        AppPreferences.setAutoLogin(true);
        SettingActivity settings = settings();
        // Logging out must sign out, turn auto-login off and close the screen. A second settings
        // screen built afterwards hides the log-out button.
        settings.findViewById(R.id.logout).performClick();
        assertFalse(App.isOnline());
        assertFalse(AppPreferences.getAutoLogin());
        assertTrue(settings.isFinishing());
        assertEquals(View.GONE, settings().findViewById(R.id.logout).getVisibility());
    }

    /** Picks a share target in the share dialog, as a user would. */
    private static void share(SettingActivity settings, int target) {
        click(settings, "分享给好友");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The target grid is the first child of the first child of the dialog's content view.
        // Clicking its child at index target picks that platform, and the dialog must close.
        ViewGroup content = (ViewGroup) dialog.getWindow().findViewById(android.R.id.content);
        GridView grid = (GridView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        grid.performItemClick(grid.getChildAt(target), target, target);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareTheAppToMomentsAndToWeiboAfterSigningIn() {
        UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
        SettingActivity settings = settings();
        // Index 1 shares to WeChat Moments with the app's name as title. Index 3 shares to Sina
        // Weibo, which must also leave Sina authorised.
        share(settings, 1);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, service.getLastShared().getTargetPlatform());
        assertEquals("爱运动", service.getLastShared().getTitle());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        share(settings, 3);
        assertTrue(service.isAuthorized(SHARE_MEDIA.SINA));
        assertEquals(SHARE_MEDIA.SINA, service.getLastShared().getTargetPlatform());
    }

    @Test
    public void sendFeedbackButNotAnEmptyOne() {
        Store store = TestSupport.backend().store();
        TestSupport.signIn(1);
        SettingActivity settings = settings();
        click(settings, "意见反馈");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Whitespace-only text is refused at once with a toast, before any request is sent.
        type(feedback, R.id.content, "   ");
        click(feedback, "提交");
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        // The padded text is stored trimmed, so ' 希望增加夜场 ' is saved without its surrounding
        // spaces.
        type(feedback, R.id.content, " 希望增加夜场 ");
        click(feedback, "提交");
        await(() -> "提交反馈信息成功".equals(ShadowToast.getTextOfLatestToast()));
        // The last stored feedback is the one just sent, carrying member id 1 of the signed-in
        // user.
        List<JsonObject> all = store.all("feedback");
        assertEquals("希望增加夜场", all.get(all.size() - 1).get("content").getAsString());
        assertEquals(1, all.get(all.size() - 1).get("memberId").getAsLong());
        later();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutShowsNameAndVersionAndClearCacheDeletesTheCacheAndNamesItsSize() throws IOException {
        SettingActivity settings = settings();
        click(settings, "关于我们");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("爱运动", ((TextView) about.findViewById(R.id.app_name)).getText().toString());
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.version_name)).getText().toString());

        File apk = new File(settings.getCacheDir(), "isport.apk");
        // 1536 × 1024 = 1,572,864 bytes, which the toast must report as 1.5M (1536 / 1024 = 1.5).
        // The file must be gone afterwards.
        Files.write(apk.toPath(), new byte[1536 * 1024]);
        click(settings, "清除缓存");
        assertEquals("已清除1.5M缓存", ShadowToast.getTextOfLatestToast());
        assertFalse(apk.exists());
    }
}
