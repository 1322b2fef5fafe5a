/*
 * Login screen: it checks that the mobile and password are non-empty, then sends the mobile with
 * the MD5 of the password to the login endpoint. Two linked checkboxes, save password and auto
 * login, follow one rule: auto login implies save password, and clearing save password clears auto
 * login. The choices reach preferences only after a successful login. On success it marks the app
 * online, uploads the push token and reports RESULT_OK; a successful registration started from
 * here also ends this screen with RESULT_OK.
 */
package com.ixnebex.isport.activity.auth;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.common.Constants;
import com.ixnebex.isport.common.LogUtils;
import com.ixnebex.isport.model.member.Member;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.LoginRequest;
import com.ixnebex.isport.server.response.user.LoginResponseBody;
import com.ixnebex.isport.utils.AppPreferences;
import com.ixnebex.isport.utils.SecurityUtil;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class LoginActivity extends BaseActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();

    private EditText mUserName;
    private EditText mPassword;
    /**
     * Pending checkbox state; it is written to preferences only when a login succeeds.
     */
    private boolean mSavePassword;
    private boolean mAutoLogin;
    private ImageView mSavepasswordIndicate;
    private ImageView mAutoLoginIndicate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mUserName = (EditText) findViewById(R.id.username);
        mPassword = (EditText) findViewById(R.id.password);

        mSavePassword = AppPreferences.getSavePassword();
        mAutoLogin = AppPreferences.getAutoLogin();

        mSavepasswordIndicate = (ImageView) findViewById(R.id.save_password_indicate_iv);
        mAutoLoginIndicate = (ImageView) findViewById(R.id.auto_login_indiate_iv);

        // Enforces the rule that auto login needs a saved password: when the stored save flag is
        // off, auto login is forced off even if its own preference was on.
        if (mSavePassword) {
            mSavepasswordIndicate.setImageResource(R.drawable.check_box);
        } else {
            mSavepasswordIndicate.setImageBitmap(null);
            mAutoLoginIndicate.setImageBitmap(null);
            mAutoLogin = false;
        }

        // mAutoLogin can only still be true here if saving was already on, so this branch just
        // shows both boxes as checked.
        if (mAutoLogin) {
            mAutoLoginIndicate.setImageResource(R.drawable.check_box);
            mSavepasswordIndicate.setImageResource(R.drawable.check_box);
            mSavePassword = true;
        } else {
            mAutoLoginIndicate.setImageBitmap(null);
        }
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

        // Runs on every resume, so the fields are refilled from preferences and overwrite any text
        // typed before the screen was left.
        Member member = AppPreferences.getUser();
        if (member != null && member.getMobile() != null) {
            mUserName.setText(member.getMobile());
        }

        // The password is prefilled only when saving is enabled and a non-empty password is
        // stored.
        if (AppPreferences.getSavePassword() && AppPreferences.getPassword() != null && AppPreferences.getPassword().length() > 0) {
            mPassword.setText(AppPreferences.getPassword());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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

    @Override
    public void back(View v) {
        finish();
    }

    public void login(View v) {
        Log.d(TAG, "login");
        String username = mUserName.getText().toString();
        // Final so the callback can store the plain password after success, while only its hash is
        // sent.
        final String password = mPassword.getText().toString();
        if (validate(username, password)) {
            LoginRequest req = new LoginRequest();
            req.setUsername(username);

            String passwordMD5 = SecurityUtil.MD5(password);
            req.setPassword(passwordMD5);

            Call<LoginResponseBody> call = Server.getUserAPI().login(req);
            // Progress status; each response branch replaces it with an error or with the success
            // message.
            TuSdk.messageHub().setStatus(this, "正在登录");
            call.enqueue(new retrofit.Callback<LoginResponseBody>() {

                @Override
                public void onResponse(Response<LoginResponseBody> response, Retrofit retrofit) {
                    if (response.isSuccess()) {

                        LoginResponseBody rsp = response.body();
                        LogUtils.d(TAG, rsp.getResultMessage() + rsp.getResultCode());
                        // An HTTP success with a non-zero result code is a rejection by the
                        // server, and its message is shown as received.
                        if (rsp.getResultCode() != 0) {
                            TuSdk.messageHub().showError(LoginActivity.this, rsp.getResultMessage());
                        } else {
                            // The checkbox choices are committed only here, so a failed attempt
                            // leaves the earlier settings in place.
                            AppPreferences.setAutoLogin(mAutoLogin);
                            AppPreferences.setSavePassword(mSavePassword);
                            // Reads back the flag just written, which equals mSavePassword. When
                            // it is off nothing is written, so any password stored earlier
                            // remains.
                            if (AppPreferences.getSavePassword()) {
                                AppPreferences.setPassword(password);
                            }
                            // Must come before updateDeviceToken, which reads the current member's
                            // id.
                            App.setOnline(rsp.rows);
                            App.getInstance().updateDeviceToken();
                            // The result is set for the screen that started this one, which
                            // expects RESULT_OK after a login.
                            LoginActivity.this.setResult(RESULT_OK);
                            messageDelayWithFinish("登录成功");
                        }
                    } else {
                        TuSdk.messageHub().showError(LoginActivity.this, "登录失败");
                    }

                }

                @Override
                public void onFailure(Throwable t) {
                    TuSdk.messageHub().showError(LoginActivity.this, "连接服务器失败");
                    t.printStackTrace();
                }
            });

        }

    }

    /**
     * Checks emptiness only, account first: with both fields empty, only the account prompt
     * appears.
     */
    private boolean validate(String username, String password) {
        boolean valid = false;
        if (username == null || username.equals("")) {
            Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
        } else if (password == null || password.equals("")) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    public void register(View v) {
        Log.d(TAG, "register");
        Intent intent = new Intent(this, RegisterActivity.class);
        // The outcome comes back in onActivityResult under this request code.
        startActivityForResult(intent, Constants.REQ_CODE_REGISTER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "requestCode => " + requestCode);
        Log.d(TAG, "resultCode => " + resultCode);
        switch (requestCode) {
            case Constants.REQ_CODE_REGISTER:
                // RegisterActivity has already made the new member current, so this screen passes
                // RESULT_OK up and closes without a login of its own.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    LogUtils.d(TAG, "取消注册");
                }
                break;
            default:
                break;
        }
    }

    public void resetPassword(View v) {
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * Turning saving off also clears auto login; turning it on leaves auto login unchanged.
     */
    public void onSavePasswordCheck(View v) {
        mSavePassword = !mSavePassword;
        if (mSavePassword) {
            mSavepasswordIndicate.setImageResource(R.drawable.check_box);
        } else {
            mSavepasswordIndicate.setImageBitmap(null);
            mAutoLoginIndicate.setImageBitmap(null);
            mAutoLogin = false;
        }
    }

    /**
     * Turning auto login on also turns saving on; turning it off leaves saving unchanged.
     */
    public void onAutoLoginCheck(View v) {
        mAutoLogin = !mAutoLogin;
        if (mAutoLogin) {
            mAutoLoginIndicate.setImageResource(R.drawable.check_box);
            mSavepasswordIndicate.setImageResource(R.drawable.check_box);
            mSavePassword = true;
        } else {
            mAutoLoginIndicate.setImageBitmap(null);
        }
    }
}
