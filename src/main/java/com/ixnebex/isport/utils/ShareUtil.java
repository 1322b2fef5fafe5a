/*
 * Keeps a process-wide set of enabled share platforms that starts with SINA and only grows as the
 * add methods run. share refuses any platform not yet in the set, so a platform must be added
 * before sharing to it. Sharing and authorizing are handed to the caller's UMSocialService, and
 * success is shown through TuSdk's message hub. The set lasts as long as the process and is never
 * cleared.
 */
package com.ixnebex.isport.utils;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.lasque.tusdk.core.TuSdk;

import java.util.EnumSet;
import java.util.Set;

/**
 * 友盟分享：添加微信、QQ空间平台，分享到平台，新浪微博授权。结果用 TuSdk.messageHub() 提示。
 * 微信（好友、朋友圈）和QQ空间须先添加平台才能分享；新浪微博由设置页的 SSO 授权接入，无需添加。
 */
public class ShareUtil {
    private static final String TAG = ShareUtil.class.getSimpleName();

    /**
     * Static and only ever added to; adding a platform twice changes nothing because a set ignores
     * duplicates.
     */
    private static final Set<SHARE_MEDIA> sPlatforms = EnumSet.of(SHARE_MEDIA.SINA);

    /**
     * 添加微信好友和微信朋友圈平台
     */
    public static void addWXPlatform(Activity activity) {
        Log.d(TAG, "添加微信平台");
        sPlatforms.add(SHARE_MEDIA.WEIXIN);
        sPlatforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    /**
     * 添加QQ空间平台
     */
    public static void addQQQZonePlatform(Activity activity) {
        Log.d(TAG, "添加QQ空间平台");
        sPlatforms.add(SHARE_MEDIA.QZONE);
    }

    /**
     * 把 controller 中为该平台设置的内容分享出去
     */
    public static void share(final Activity activity, UMSocialService controller, SHARE_MEDIA platform) {
        // Checked before the SDK is called, so a platform not in the set shows an error and
        // nothing is sent.
        if (!sPlatforms.contains(platform)) {
            TuSdk.messageHub().showError(activity, "未添加该分享平台");
            return;
        }
        // The listener logs and shows a success message when onComplete fires; nothing else is
        // handled here.
        controller.share(platform, new UMSocialService.OnCompleteListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform) {
                Log.d(TAG, "分享成功 " + platform);
                TuSdk.messageHub().showSuccess(activity, "分享成功");
            }
        });
    }

    /**
     * 该平台是否已授权
     */
    public static boolean getAuth(Activity activity, UMSocialService controller, SHARE_MEDIA platform) {
        // Asks the controller directly and, unlike share, does not look at the enabled set.
        return controller.isAuthorized(platform);
    }

    public static void doAuth(final Activity activity, UMSocialService controller, SHARE_MEDIA platform) {
        // Authorization also skips the enabled-set check, so any platform can be authorized
        // whether or not an add method has run.
        controller.authorize(platform, new UMSocialService.OnCompleteListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform) {
                Log.d(TAG, "授权成功 " + platform);
                TuSdk.messageHub().showSuccess(activity, "授权成功");
            }
        });
    }
}
