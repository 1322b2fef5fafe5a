/*
 * Holds process-wide session and connectivity state in a static singleton: the current member, an
 * online flag and the last reported network state. On start it configures image loading, the photo
 * SDK, push registration, analytics and a connectivity receiver, and, if auto-login is enabled,
 * replays the stored credentials against the login endpoint. Any successful login, whether here or
 * through setOnline from the login and register screens, stores the member and then uploads the
 * saved push token. The static helpers read instance directly, so they rely on onCreate having run
 * first.
 */
package com.ixnebex.isport;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.ixnebex.isport.common.LogUtils;
import com.ixnebex.isport.config.AndroidCommon;
import com.ixnebex.isport.model.member.Member;
import com.ixnebex.isport.receiver.NetworkChangeReceiver;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.LoginRequest;
import com.ixnebex.isport.server.request.member.DeviceTokenRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.server.response.user.LoginResponseBody;
import com.ixnebex.isport.utils.AppPreferences;
import com.ixnebex.isport.utils.SecurityUtil;
import com.ixnebex.isport.view.imageview.ImageViewType;
import com.squareup.picasso.Picasso;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class App extends Application {
    private static final String TAG = "iSportApp";

    /**
     * Assigned in onCreate; the static helpers dereference it without a null check, so calling
     * them earlier throws.
     */
    private static App instance;
    private Member mMember;
    /**
     * True only between setOnline and setOffline; it is public, so other code can also change it
     * directly.
     */
    public boolean mOnline;
    private NetworkState mNetworkState;
    private NetworkChangeReceiver mNetworkChangeReceiver;

    public static App getInstance() {
        if (instance == null) {
            instance = new App();
        }

        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come before setOffline and the push callback, which both reach fields through the
        // static instance.
        instance = this;

        Picasso.with(this).setIndicatorsEnabled(false);
        Picasso.with(this).setLoggingEnabled(false);

        // Starts as none, so hasNetwork is false until the receiver reports a state through
        // setNetworkState.
        mNetworkState = NetworkState.none;

        //配置大拇哥
        TuSdk.enableDebugLog(true);
        TuSdk.init(this.getApplicationContext(), "YOUR_TUSDK_APP_KEY");

        // The session always starts logged out; a stored member only becomes current again after a
        // successful autoLogin.
        setOffline();

        // 启动信鸽
        Context context = getApplicationContext();
        // Token delivery is asynchronous: if it arrives while logged in, it is uploaded here;
        // otherwise the login paths upload the saved token themselves.
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                // Saved even when logged out, so that updateDeviceToken can read it after a later
                // login.
                AppPreferences.saveToken(data.toString());
                Log.d(TAG, "获取 token成功");
                if (isOnline()) {
                    updateDeviceToken();
                } else {
                    Log.d(TAG, "用户未登录");
                }
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d(TAG, "获取token失败");
            }
        });
        // autoLogin returns before the server answers; other screens learn of success from
        // AutoLoginEvent.
        if (AppPreferences.getAutoLogin()) {
            autoLogin();
        }

        AndroidCommon.onCreate(this);

        AndroidCommon.getAppearance().setStatusBarTintColor(R.color.custom_bg_button_color);
        AndroidCommon.setImageViewType(ImageViewType.Smart);

        MobclickAgent.setDebugMode(true);

        // The receiver is registered for the life of the process and unregistered in onTerminate.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        mNetworkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(mNetworkChangeReceiver, filter);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        unregisterReceiver(mNetworkChangeReceiver);
    }

    /**
     * Persists the member so that LoginActivity can prefill the mobile and autoLogin can reuse it
     * on the next launch.
     */
    public static void setOnline(Member member) {
        App.instance.mOnline = true;
        App.instance.mMember = member;
        AppPreferences.saveUser(App.instance.mMember);
    }

    public static boolean isOnline() {
        return App.instance.mOnline;
    }

    /**
     * Clears memory only; the saved member and password stay in preferences.
     */
    public static void setOffline() {
        App.instance.mOnline = false;
        App.instance.mMember = null;
    }

    public static Member getMember() {
        return App.instance.mMember;
    }

    /**
     * Replaces and persists the member without touching the online flag.
     */
    public static void updateUser(Member member) {
        App.instance.mMember = member;
        AppPreferences.saveUser(member);
    }

    /**
     * Needs a current member, because getMember().getId() throws while offline. A reply with a
     * non-zero result code counts as failure, and either outcome is only logged.
     */
    public void updateDeviceToken() {
        Log.d(TAG, "用户已登录");
        Call<CommonResponseBody> call = Server.getUserAPI().updateDeviceToken(getMember().getId(), new DeviceTokenRequest(AppPreferences.getToken(), "android"));
        call.enqueue(new Callback<CommonResponseBody>() {
            @Override
            public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess() && response.body().getResultCode() == 0) {
                    Log.d(TAG, "上传token成功");
                } else {
                    Log.d(TAG, "上传token失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d(TAG, "上传token失败");
            }
        });
    }

    /**
     * Example: after setNetworkState(wifi) this returns true; after setNetworkState(none) it
     * returns false.
     */
    public static boolean hasNetwork() {
        return instance.mNetworkState == NetworkState.grps || instance.mNetworkState == NetworkState.wifi;
    }

    public static void setNetworkState(NetworkState networkState) {
        Log.d(TAG, "setNetworkState " + networkState.toString());
        instance.mNetworkState = networkState;
    }

    /**
     * Returns without sending anything when no mobile or password is saved, which leaves the app
     * offline.
     */
    public void autoLogin() {
        Log.d(TAG, "自动登录");
        LoginRequest req = new LoginRequest();

        Member member = AppPreferences.getUser();
        if (member == null || member.getMobile() == null || member.getMobile().length() == 0) {
            return;
        }

        req.setUsername(member.getMobile());

        String password = AppPreferences.getPassword();
        if (password == null || password.length() == 0) {
            return;
        }
        req.setPassword(password);
        // The request carries the MD5 of the stored password, replacing the plain value set just
        // above; this is the same hashing LoginActivity uses.
        String passwordMD5 = SecurityUtil.MD5(password);
        req.setPassword(passwordMD5);

        Call<LoginResponseBody> call = Server.getUserAPI().login(req);
        call.enqueue(new Callback<LoginResponseBody>() {
            @Override
            public void onResponse(Response<LoginResponseBody> response, Retrofit retrofit) {
                if (!response.isSuccess()) {
                    Log.d(TAG, "自动登录失败");
                } else {
                    LoginResponseBody rsp = response.body();
                    if (rsp.getResultCode() != 0) {
                        Log.d(TAG, rsp.getResultMessage());
                    } else {
                        LogUtils.d(TAG, rsp.getResultMessage() + rsp.getResultCode());
                        Log.d(TAG, "自动登录成功");
                        // Same order as the login screen: make the member current first, because
                        // updateDeviceToken reads its id, then notify listeners.
                        setOnline(rsp.rows);
                        updateDeviceToken();
                        EventBus.getDefault().post(new AutoLoginEvent());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d(TAG, "自动登录失败");
                // Only transport failures are reported to analytics; HTTP errors and non-zero
                // result codes are only logged.
                MobclickAgent.reportError(App.this, t);
            }
        });
    }

    public static class AutoLoginEvent {
    }

    /**
     * hasNetwork counts wifi and grps as connected and none as offline.
     */
    public enum NetworkState {
        wifi,
        grps,
        none
    }
}
