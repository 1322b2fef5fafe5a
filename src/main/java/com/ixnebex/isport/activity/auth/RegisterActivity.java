/*
 * Registration screen: the user requests an SMS verification code for a mobile number, then
 * submits the mobile, the code and the password twice. The VCode returned by the code request is
 * kept, and validation requires that it exists and that its phone number still matches the typed
 * mobile. While the screen is resumed, an SMS observer fills the code field through
 * onVerifyCodeRead. A 60-second countdown blocks a repeat request. On success it marks the app
 * online, stores the password with saving and auto login enabled, and returns RESULT_OK to
 * LoginActivity.
 */
package com.ixnebex.isport.activity.auth;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.common.LogUtils;
import com.ixnebex.isport.model.member.VCode;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.RegisterRequest;
import com.ixnebex.isport.server.request.member.VCodeRequest;
import com.ixnebex.isport.server.response.user.RegisterResponseBody;
import com.ixnebex.isport.server.response.user.VCodeResponseBody;
import com.ixnebex.isport.utils.AppPreferences;
import com.ixnebex.isport.utils.SMSContent;
import com.ixnebex.isport.utils.SecurityUtil;
import com.umeng.analytics.MobclickAgent;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class RegisterActivity extends BaseActivity implements SMSContent.SMSContentListener {
    private static final String TAG = RegisterActivity.class.getSimpleName();
    private EditText mUserName;
    private EditText mVerifyCode;
    private EditText mPassword;
    private EditText mPasswordConfirm;
    /**
     * Null until a code request succeeds, so validate refuses to submit before the user has asked
     * for a code.
     */
    private VCode mVCode;

    private Button getIdentifyCode;
    /**
     * Runs for 60000 ms in 1000 ms ticks; it is started only after the server accepts a code
     * request.
     */
    private TimeCount time;
    private SMSContent mSMSContent;
    /**
     * Set on every register tap from the raw field text; validate compares it with the phone
     * number held in mVCode.
     */
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        mUserName = (EditText) findViewById(R.id.username);
        mVerifyCode = (EditText) findViewById(R.id.verifycode);
        mPassword = (EditText) findViewById(R.id.password);
        mPasswordConfirm = (EditText) findViewById(R.id.passwordconfirm);
        getIdentifyCode = (Button) findViewById(R.id.get_identify_code);
        // Built here but not started. onDestroy cancels it so later ticks do not touch the button
        // of a destroyed screen.
        time = new TimeCount(60000, 1000);
        mSMSContent = new SMSContent(this, new Handler(), this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Watches the SMS provider, including child URIs, only while in the foreground; onPause
        // unregisters it, so a message that arrives while paused is not filled in by this
        // observer.
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, mSMSContent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getContentResolver().unregisterContentObserver(mSMSContent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        time.cancel();
    }

    @Override
    public void back(View v) {
        finish();
    }

    public void register(View v) {
        LogUtils.d(TAG, "register");
        userName = mUserName.getText().toString();
        String verifyCode = mVerifyCode.getText().toString();
        String password = mPassword.getText().toString();
        String passwordConfirm = mPasswordConfirm.getText().toString();
        if (validate(userName, verifyCode, password, passwordConfirm)) {
            RegisterRequest req = new RegisterRequest();
            req.setUsername(userName);
            // The server gets the MD5 hash; the plain password is stored locally only after
            // success.
            String passwordMD5 = SecurityUtil.MD5(password);
            req.setPassword(passwordMD5);
            req.setVerifyCode(verifyCode);

            TuSdk.messageHub().setStatus(this, "正在注册");

            Call<RegisterResponseBody> call = Server.getUserAPI().register(req);
            call.enqueue(new Callback<RegisterResponseBody>() {
                @Override
                public void onResponse(Response<RegisterResponseBody> response, Retrofit retrofit) {
                    if (!response.isSuccess()) {

                        TuSdk.messageHub().showError(RegisterActivity.this, "注册失败");
                    } else {
                        RegisterResponseBody rsp = response.body();
                        if (rsp.getResultCode() != 0) {
                            TuSdk.messageHub().showError(RegisterActivity.this, rsp.getResultMessage());
                        } else {
                            LogUtils.d(TAG, rsp.getResultMessage() + rsp.getResultCode());

                            // Registration logs the user in directly: the new member becomes
                            // current and the password is saved with both flags on, so autoLogin
                            // can use it on the next launch.
                            App.setOnline(rsp.rows);
                            AppPreferences.setPassword(mPassword.getText().toString());
                            AppPreferences.setAutoLogin(true);
                            AppPreferences.setSavePassword(true);
                            RegisterActivity.this.setResult(RESULT_OK);
                            messageDelayWithFinish("注册成功");
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    MobclickAgent.reportError(RegisterActivity.this, t);
                    TuSdk.messageHub().showError(RegisterActivity.this, "注册失败");
                }
            });
        }
    }

    /**
     * Checks run in order and only the first failure is shown. Example: with every field filled
     * but the mobile changed after the code was requested, the user gets the prompt to request a
     * new code.
     */
    public boolean validate(String userName, String verifyCode, String password, String passwordConfirm) {
        boolean valid = false;
        Log.d(TAG, "username ==> " + userName);
        Log.d(TAG, "verifyCode ==> " + verifyCode);
        if (mVCode == null) {
            TuSdk.messageHub().showError(this, "请点击获取验证码");
        } else if (userName == null || userName.equals("")) {
            TuSdk.messageHub().showError(this, "请输入用户名");

        } else if (verifyCode == null || verifyCode.equals("")) {
            TuSdk.messageHub().showError(this, "请输入验证码");
        } else if (password == null || password.equals("")) {
            TuSdk.messageHub().showError(this, "密码不能为空");
        } else if (passwordConfirm == null || passwordConfirm.equals("")) {
            // An empty confirmation shows the same mismatch message as a confirmation that
            // differs.
            TuSdk.messageHub().showError(this, "两次密码输入不一致");
        } else if (!userName.equals(mVCode.getPhoneNumber())) {
            TuSdk.messageHub().showError(this, "你已更换手机号码，请重新获取验证码");
        } else if (!password.equals(passwordConfirm)) {
            TuSdk.messageHub().showError(this, "两次密码输入不一致");
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    public void onVerifyCodeRead(String code) {
        mVerifyCode.setText(code);
    }

    /**
     * While it runs, each tick disables the code button and shows the seconds left; when it
     * finishes, the button becomes usable again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getIdentifyCode.setClickable(false);
            // Integer division rounds down: 59500 ms left shows 59.
            getIdentifyCode.setText(millisUntilFinished / 1000 + "秒后可重新发送");
        }

        @Override
        public void onFinish() {
            getIdentifyCode.setText("重新获取验证码");
            getIdentifyCode.setClickable(true);
        }
    }

    public void getIdentifyClick(View v) {
        // Accepts exactly 11 digits: a 1, then 3, 5, 7 or 8, then nine more digits. "13812345678"
        // passes; "12812345678" fails.
        String telRegex = "[1][3578]\\d{9}";
        String mobile = mUserName.getText().toString().trim();
        if (mobile.equalsIgnoreCase("")) {
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!mobile.matches(telRegex)) {
            Toast.makeText(this, "手机格式不对", Toast.LENGTH_SHORT).show();
        } else if (mobile.matches(telRegex)) {
            TuSdk.messageHub().setStatus(this, "正在获取验证码");
            VCodeRequest request = new VCodeRequest(VCode.Action.register, mobile);
            Call<VCodeResponseBody> call = Server.getUserAPI().requestVCode(request);
            call.enqueue(new Callback<VCodeResponseBody>() {
                @Override
                public void onResponse(Response<VCodeResponseBody> response, Retrofit retrofit) {

                    if (!response.isSuccess()) {
                        TuSdk.messageHub().showError(RegisterActivity.this, "获取验证码失败，请重试");
                    } else {
                        if (response.body().getResultCode() != 0) {
                            TuSdk.messageHub().showError(RegisterActivity.this, response.body().getResultMessage());
                        } else {
                            TuSdk.messageHub().dismiss();
                            // The returned code data is kept for validate, which checks its phone
                            // number against the mobile the user submits.
                            mVCode = response.body().getRows();
                            // The countdown starts only on success, so a failed request leaves the
                            // button usable.
                            time.start();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    MobclickAgent.reportError(RegisterActivity.this, t);
                    t.printStackTrace();
                    TuSdk.messageHub().showError(RegisterActivity.this, "获取验证码失败，请重试");

                }
            });


        }
    }
}
