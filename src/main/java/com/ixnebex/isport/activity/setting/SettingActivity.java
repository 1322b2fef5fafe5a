/*
 * Settings screen offering logout, sharing the app, feedback, about, cache clearing and an update
 * check with in-app download and install. One share service instance is set up in onCreate with a
 * Sina SSO handler and WeChat and QQ platforms. share fills in per-platform content and dispatches
 * by the tapped item's label, and onActivityResult hands SSO results back to that same instance.
 * upgrade sends the installed versionName to the server. A returned Version opens a dialog whose
 * upgrade button runs downloadApk, which writes the package into the cache directory, shows
 * progress in a non-cancelable dialog and, on success, hands the file to the system installer.
 */
package com.ixnebex.isport.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.model.common.Version;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.response.common.UpgradeResponseBody;
import com.ixnebex.isport.utils.AppPreferences;
import com.ixnebex.isport.utils.ShareUtil;
import com.ixnebex.isport.view.ShareDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.HashMap;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SettingActivity extends BaseActivity {

    // 调试日志标示
    private static final String TAG = SettingActivity.class.getSimpleName();

    // 友盟分享组件
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // The logout row is hidden when no member is signed in; this is decided once, at creation.
        if (!App.isOnline()) {
            findViewById(R.id.logout).setVisibility(View.GONE);
        }

        // The Sina SSO handler registered here is the one onActivityResult later looks up by
        // request code.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());

        ShareUtil.addWXPlatform(this);
        ShareUtil.addQQQZonePlatform(this);
    }

    @Override
    public void back(View v) {
        // Closes the screen directly instead of delegating to BaseActivity's back.
        finish();
    }

    public void logout(View v) {
        // Turns auto-login off in preferences as well as ending the session, then closes the
        // screen.
        App.setOffline();
        AppPreferences.setAutoLogin(false);
        finish();
    }

    public void share(View v) {
        Log.d(TAG, "分享给好友");

        final ShareDialog shareDialog = new ShareDialog(this);

        // Both listeners dismiss the dialog; the item listener does so after starting the share.
        shareDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });

        shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are maps whose "ItemText" entry holds the visible label; the unchecked
                // cast relies on the dialog's adapter supplying that type.
                @SuppressWarnings("unchecked")
                HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);

                // Content for all four platforms is set before dispatch, so whichever platform was
                // tapped finds its content already on mController.
                shareToWXFriends();

                // Dispatch matches the exact label text; a label that matches none of these four
                // strings only dismisses the dialog.
                if (item.get("ItemText").equals("发送给朋友")) {
                    ShareUtil.share(SettingActivity.this, mController, SHARE_MEDIA.WEIXIN);
                } else if (item.get("ItemText").equals("分享到朋友圈")) {
                    ShareUtil.share(SettingActivity.this, mController, SHARE_MEDIA.WEIXIN_CIRCLE);
                } else if (item.get("ItemText").equals("分享到空间")) {
                    ShareUtil.share(SettingActivity.this, mController, SHARE_MEDIA.QZONE);
                } else if (item.get("ItemText").equals("分享到微博")) {
                    // Sina needs authorization first: when getAuth reports none, doAuth is started
                    // before the share call.
                    if (!ShareUtil.getAuth(SettingActivity.this, mController, SHARE_MEDIA.SINA)) {
                        ShareUtil.doAuth(SettingActivity.this, mController, SHARE_MEDIA.SINA);
                    }
                    ShareUtil.share(SettingActivity.this, mController, SHARE_MEDIA.SINA);
                }

                shareDialog.dismiss();
            }
        });
    }

    /**
     * Builds text, title, target and icon for WeChat friends, WeChat Moments, QZone and Sina, and
     * hands each object to mController.setShareMedia.
     */
    private void shareToWXFriends() {
        //设置微信好友分享内容
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent("爱运动App的出现，将一举改变订场难");
        weixinContent.setTitle("爱运动");
        weixinContent.setTargetUrl("http://pre.im/11d6");
        weixinContent.setShareImage(new UMImage(SettingActivity.this, R.mipmap.share_icon));
        mController.setShareMedia(weixinContent);
        // 设置微信朋友圈分享内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent("爱运动App的出现，将一举改变订场难");
        //设置朋友圈title
        circleMedia.setTitle("爱运动");
        circleMedia.setTargetUrl("http://pre.im/11d6");
        circleMedia.setShareImage(new UMImage(SettingActivity.this, R.mipmap.share_icon));
        mController.setShareMedia(circleMedia);

        //qq空间简单分享
        QZoneShareContent qzone = new QZoneShareContent();
        //设置分享文字
        qzone.setShareContent("爱运动App的出现，将一举改变订场难");
        //设置点击消息的跳转URL
        qzone.setTargetUrl("http://pre.im/11d6");
        //设置分享内容的标题
        qzone.setTitle("爱运动");
        //设置分享图片
        qzone.setShareMedia(new UMImage(SettingActivity.this, R.mipmap.share_icon));
        mController.setShareMedia(qzone);

        //新浪微博分享
        SinaShareContent sinaContent = new SinaShareContent();
        // Sina content gets no separate target, so the link is appended to the share text itself.
        sinaContent.setShareContent("爱运动App的出现，将一举改变订场难。http://pre.im/11d6");
        sinaContent.setShareImage(new UMImage(SettingActivity.this, R.mipmap.share_icon));
        mController.setShareMedia(sinaContent);
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    public void feedback(View v) {
        Intent intent = new Intent(SettingActivity.this, FeedbackActivity.class);
        startActivity(intent);
    }

    public void about(View v) {
        Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
        startActivity(intent);
    }

    public void clearCache(View v) {
        // The byte count is shown in megabytes with one decimal: 1,572,864 bytes / 1024 / 1024 =
        // 1.5, displayed as 1.5M.
        TuSdk.messageHub().showSuccess(this, String.format("已清除%.1fM缓存", clear(getCacheDir()) / 1024.0 / 1024.0));
    }

    /** Deletes what the directory holds and returns how many bytes that was. */
    private static long clear(File dir) {
        long size = 0;
        // listFiles returns null for a missing or unreadable directory, which yields 0; the
        // directory passed in is kept and only its contents are removed.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // A subdirectory counts as the total its own recursive clear returns; that call
                // empties it first, so the delete that follows can remove the directory itself.
                size += file.isDirectory() ? clear(file) : file.length();
                file.delete();
            }
        }
        return size;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Looks up the SSO handler for this request code and completes a Sina authorization
        // started from share; when no handler is found, the result is ignored here.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public void upgrade(View v) {
        PackageManager manager;
        PackageInfo info;

        try {
            manager = getPackageManager();
            // The installed versionName is what the upgrade check sends; NameNotFoundException is
            // a checked exception, so it must be caught even for the app's own package.
            info = manager.getPackageInfo(getPackageName(), 0);

            String versionName = info.versionName;

            Call<UpgradeResponseBody> call = Server.getCommonAPI().upgradeCheck(versionName);
            call.enqueue(new Callback<UpgradeResponseBody>() {
                             @Override
                             public void onResponse(Response<UpgradeResponseBody> response, Retrofit retrofit) {
                                 // Every no-update outcome (HTTP error, nonzero result code or no
                                 // rows) shows the same neutral notice, as does a transport
                                 // failure below.
                                 if (!response.isSuccess()) {
                                     TuSdk.messageHub().showSuccess(SettingActivity.this, "暂无更新");
                                     return;
                                 }

                                 if (response.body().getResultCode() != 0) {
                                     TuSdk.messageHub().showSuccess(SettingActivity.this, "暂无更新");
                                     return;
                                 }

                                 if (response.body().getRows() == null) {
                                     TuSdk.messageHub().showSuccess(SettingActivity.this, "暂无更新");
                                     return;
                                 }

                                 // getRows carries a single Version here, not a list.
                                 final Version version = response.body().getRows();
                                 AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this)
                                         .setTitle("有新的版本")
                                         .setMessage(version.getDescription())
                                         .setIcon(android.R.drawable.ic_dialog_info)
                                         .setPositiveButton("现在升级", new DialogInterface.OnClickListener() {
                                             @Override
                                             public void onClick(DialogInterface dialog, int which) {
                                                    downloadApk(version);
                                             }
                                         });

                                 // Only optional upgrades get a "later" button, which just closes
                                 // the dialog; for other types, the upgrade button is the only
                                 // one.
                                 if (version.getTypeOfUpgrade().equals(Version.TypeOfUpgrade.optional)) {
                                     builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                                         @Override
                                         public void onClick(DialogInterface dialog, int which) {

                                         }
                                     });
                                 }

                                 builder.show();
                             }

                             @Override
                             public void onFailure(Throwable t) {
                                 // Transport errors are reported to analytics, while the user sees
                                 // the same neutral notice.
                                 MobclickAgent.reportError(SettingActivity.this, t);
                                 TuSdk.messageHub().showSuccess(SettingActivity.this, "暂无更新");
                             }
                         }
            );
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void installApk(File file) {
        // 更改文件的权限
        String command = "chmod 755 " + file.getAbsolutePath();
        try {
            Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 调转安装软件的界面
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This MIME type makes the system open the file with the package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    public void downloadApk(Version version) {
        // Inflated without a parent because the dialog supplies the container through setView.
        LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.version_loadapk, null);
        final ProgressBar pb = (ProgressBar) ll.findViewById(R.id.down_pb);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(ll);
        builder.setTitle("版本更新进度提示");
        // Non-cancelable, so the back key cannot close it; only the failure and success callbacks
        // dismiss it.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();

        AsyncHttpClient client = new AsyncHttpClient();

        // Makes sure the cache directory exists before the handler writes into it.
        getCacheDir().mkdirs();

        // Fixed file name, so each download overwrites the previous one; clearCache also removes
        // it.
        File file = new File(getCacheDir() + "/isport.apk");
        Log.d(TAG,"file => " + file.getAbsolutePath());
        client.get(version.getUrlDownload(), new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                Log.d(TAG, String.format("%d / %d", bytesWritten,totalSize));
                // The bar's maximum is reset on every tick from the reported total, with both
                // values cast to int.
                pb.setMax((int)totalSize);
                pb.setProgress((int)bytesWritten);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                Log.d(TAG,"onFailure");
                dialog.dismiss();
                TuSdk.messageHub().showError(SettingActivity.this, "下载失败，请重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                Log.d(TAG,"onSuccess");
                dialog.dismiss();
                // Installation starts only after the whole file has been written, with the
                // progress dialog closed first.
                installApk(file);
            }
        });

        // Shown after the request is queued; the callbacks that close it run later.
        dialog.show();
    }
}
