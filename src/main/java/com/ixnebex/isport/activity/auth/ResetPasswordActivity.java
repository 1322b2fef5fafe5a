/*
 * Lets a user reset their password by phone. getIdentifyClick checks the typed number, asks the
 * server for a reset code, stores the returned VCode and starts a 60-second countdown that locks
 * the request button. While the screen is visible, between onResume and onPause, an SMS observer
 * can fill the code field through onVerifyCodeRead. submit runs validate, which needs a stored
 * VCode whose phone number matches the typed one, then sends the number, the code and the MD5
 * digest of the password. After a zero result code it closes the screen one second later, and all
 * progress and errors go through the TuSdk message hub.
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

import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.model.member.VCode;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.member.LoginResetPasswordRequest;
import com.ixnebex.isport.server.request.member.VCodeRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.server.response.user.VCodeResponseBody;
import com.ixnebex.isport.utils.SMSContent;
import com.ixnebex.isport.utils.SecurityUtil;
import com.umeng.analytics.MobclickAgent;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ResetPasswordActivity extends BaseActivity implements SMSContent.SMSContentListener {
    private static final String TAG = ResetPasswordActivity.class.getSimpleName();
    private EditText mUserName,mVerifyCode,mPassword,mPasswordConfirm;
    private String userName;
    /**
     * Null until a code request succeeds; validate refuses to submit while it is null, and its
     * phone number ties the code to the number it was sent to.
     */
    private VCode mVCode;
    private Button getIdentifyCode;
    /**
     * One countdown instance is reused; each successful code request calls start() on it again.
     */
    private TimeCount time;
    private SMSContent mSMSContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        mUserName = (EditText) findViewById(R.id.username);
        mVerifyCode = (EditText) findViewById(R.id.verifycode);
        mPassword = (EditText) findViewById(R.id.password);
        mPasswordConfirm = (EditText) findViewById(R.id.passwordconfirm);
        getIdentifyCode = (Button) findViewById(R.id.get_identify_code);
        // 60000 ms in 1000 ms steps gives one tick per second for a minute before onFinish
        // re-enables the button.
        time = new TimeCount(60000, 1000);
        // The observer reports a code back through this activity's onVerifyCodeRead.
        mSMSContent = new SMSContent(this, new Handler(),this);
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
        // Cancelling stops onTick and onFinish from touching the button after the activity is
        // destroyed.
        time.cancel();
        TuSdk.messageHub().dismissRightNow();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    public void back(View view) {
        this.finish();
    }

    public void submit(View view) {
        // Kept in the field as well as passed to validate; unlike the number in getIdentifyClick,
        // it is not trimmed.
        userName = mUserName.getText().toString();
        String verifyCode = mVerifyCode.getText().toString();
        String password = mPassword.getText().toString();
        String passwordConfirm = mPasswordConfirm.getText().toString();
        if(validate(userName,verifyCode,password,passwordConfirm)){
            LoginResetPasswordRequest request = new LoginResetPasswordRequest();
            request.setPhoneNumber(userName);
            // Only the MD5 digest from SecurityUtil is sent, never the typed password.
            request.setPassword(SecurityUtil.MD5(password));
            request.setVerifyCode(verifyCode);
            Call<CommonResponseBody> call = Server.getUserAPI().resetPassword(request);
            call.enqueue(new Callback<CommonResponseBody>() {
                @Override
                public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                    if(response.isSuccess()){
                        CommonResponseBody rsp = response.body();
                        // Result code 0 means success; any other code shows the server's message
                        // and keeps the screen open so the user can retry.
                        if(rsp.getResultCode() == 0){
                            // Shows the server's message for 1000 ms, dismisses it, then finishes
                            // the activity.
                            messageDelayWithRunnable(rsp.getResultMessage(), 1000, new Runnable() {
                                @Override
                                public void run() {
                                    ResetPasswordActivity.this.finish();
                                }
                            });
                        }else{
                            TuSdk.messageHub().showError(ResetPasswordActivity.this, rsp.getResultMessage());
                        }
                    }else{
                        // Reached for a response without a success status; onFailure covers
                        // requests that got no response at all.
                        TuSdk.messageHub().showError(ResetPasswordActivity.this, "网络请求失败");
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    TuSdk.messageHub().showError(ResetPasswordActivity.this, "网络请求失败");
                }
            });
        }
    }

    public void getIdentifyClick(View view){
        // Accepts exactly 11 digits: a 1, then 3, 5, 7 or 8, then nine more digits. For example,
        // 13812345678 matches, while 12812345678 and a 10-digit number do not.
        String telRegex = "[1][3578]\\d{9}";
        String mobile = mUserName.getText().toString().trim();
        if (mobile.equalsIgnoreCase("")) {
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!mobile.matches(telRegex)) {
            Toast.makeText(this, "手机格式不对", Toast.LENGTH_SHORT).show();
        } else if (mobile.matches(telRegex)) {
            TuSdk.messageHub().setStatus(this, "正在获取验证码");
            // The resetpwd action marks the code as one for password reset.
            VCodeRequest request = new VCodeRequest(VCode.Action.resetpwd, mobile);
            Call<VCodeResponseBody> call = Server.getUserAPI().requestVCode(request);
            call.enqueue(new Callback<VCodeResponseBody>() {
                @Override
                public void onResponse(Response<VCodeResponseBody> response, Retrofit retrofit) {
                    if(!response.isSuccess()){
                        TuSdk.messageHub().showError(ResetPasswordActivity.this, "获取验证码失败，请重试");
                    }else{
                        if(response.body().getResultCode() != 0){
                            TuSdk.messageHub().showError(ResetPasswordActivity.this, response.body().getResultMessage());
                        }else{
                            TuSdk.messageHub().dismiss();
                            // The VCode is stored and the countdown started only on success, so a
                            // failed request leaves the button usable at once.
                            mVCode = response.body().getRows();
                            time.start();
                        }
                    }
                }
                @Override
                public void onFailure(Throwable t) {
                    MobclickAgent.reportError(ResetPasswordActivity.this, t);
                    t.printStackTrace();
                    TuSdk.messageHub().showError(ResetPasswordActivity.this,"获取验证码失败，请重试");
                }
            });
        }
    }

    @Override
    public void onVerifyCodeRead(String verifyCode) {
        // Overwrites whatever the user has already typed in the code field.
        mVerifyCode.setText(verifyCode);
    }
    //计时器
    class TimeCount extends CountDownTimer {
        /**
         * Locks the code button while a sent code is fresh and shows the seconds left.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            getIdentifyCode.setText("重新获取验证码");
            getIdentifyCode.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            getIdentifyCode.setClickable(false);
            // Whole seconds, truncated: 59400 ms left shows 59.
            getIdentifyCode.setText("" + millisUntilFinished / 1000 + "秒后可重新发送");
        }
    }
    /**
     * Checks run in a fixed order and stop at the first failure, each showing its own error. A
     * code must have been requested first, then all four fields must be non-empty, then the number
     * must match the one the code was sent to, and finally both passwords must agree.
     */
    public boolean validate(String userName,String verifyCode,String password,String passwordConfirm) {
        Log.d(TAG, "username ==> " + userName);
        if(mVCode == null){
            TuSdk.messageHub().showError(this, "请点击获取验证码");
            return false;
        }
        if (userName == null || userName.equals("")) {
            TuSdk.messageHub().showError(this, "请输入用户名");
            return false;
        }
        if (verifyCode == null || verifyCode.equals("")) {
            TuSdk.messageHub().showError(this, "请输入验证码");
            return false;
        }
        if (password == null || password.equals("")) {
            TuSdk.messageHub().showError(this, "密码不能为空");
            return false;
        }
        if (passwordConfirm == null || passwordConfirm.equals("")) {
            TuSdk.messageHub().showError(this, "两次密码输入不一致");
            return false;
        }
        // Catches a number edited after the code was requested; for example, a code sent to
        // 13812345678 with the field now reading 13912345678 fails here.
        if(!userName.equals(mVCode.getPhoneNumber())){
            TuSdk.messageHub().showError(this, "你已更换手机号码，请重新获取验证码");
            return false;
        }
        if(!password.equals(passwordConfirm)){
            TuSdk.messageHub().showError(this, "两次密码输入不一致");
            return false;
        }
        return true;
    }
}
