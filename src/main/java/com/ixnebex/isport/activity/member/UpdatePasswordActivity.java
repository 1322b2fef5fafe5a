/*
 * Changes the member's password. confirm checks that the three fields are filled and that the two
 * new entries match. It then sends MD5 digests of the old and new passwords, made by SecurityUtil,
 * through modifyPasswd for the current member id. On result code 0, the password saved in
 * AppPreferences is replaced if saving is enabled, and messageDelayWithFinish closes the screen.
 * No result is set, and ProfileActivity starts this screen without asking for one.
 */
package com.ixnebex.isport.activity.member;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.common.LogUtils;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.ModifyPasswdRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.utils.AppPreferences;
import com.ixnebex.isport.utils.SecurityUtil;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class UpdatePasswordActivity extends BaseActivity {

    private static final String TAG = UpdatePasswordActivity.class.getSimpleName();
    private EditText mOldPwd;
    private EditText mNewPwd;
    private EditText mConfirmPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        mOldPwd = (EditText)findViewById(R.id.oldpwd);
        mNewPwd = (EditText)findViewById(R.id.newpwd);
        mConfirmPwd = (EditText)findViewById(R.id.confirmpwd);

    }

    /**
     * 获取Activity名称
     */
    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    public void back(View view){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any status or message left by confirm when the screen goes away.
        TuSdk.messageHub().dismissRightNow();
    }

    public void confirm(View view){
        String oldPwd = mOldPwd.getText().toString();
        String newPwd = mNewPwd.getText().toString();
        String confirmPwd = mConfirmPwd.getText().toString();
        // The checks run in order (old, new, repeated, then equality), and each shows its own
        // error and stops at the first failure. For example, old "a", new "b" and repeat "c" pass
        // all three emptiness checks and stop at the mismatch.
        if(oldPwd == null||oldPwd.equals("")){
            TuSdk.messageHub().showError(this,"请输入旧密码");
            return;
        }
        if(newPwd == null||newPwd.equals("")){
            TuSdk.messageHub().showError(this,"请输入新密码");
            return;
        }
        if(confirmPwd == null||confirmPwd.equals("")){
            TuSdk.messageHub().showError(this,"请再次输入新密码");
            return;
        }
        if(!newPwd.equals(confirmPwd)) {
            TuSdk.messageHub().showError(this, "两次输入的密码不一致，请重新输入");
            return;
        }


        ModifyPasswdRequest request = new ModifyPasswdRequest();
        // Only the digests go to the server; the plain strings stay in this method.
        request.setOldPassword(SecurityUtil.MD5(oldPwd));
        request.setPassword(SecurityUtil.MD5(newPwd));

        Call<CommonResponseBody> call = Server.getUserAPI().modifyPasswd(App.getMember().getId(), request);
        TuSdk.messageHub().setStatus(this,R.string.Updating);
        call.enqueue(new Callback<CommonResponseBody>() {
            @Override
            public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                if(response.isSuccess()) {
                    CommonResponseBody rsp = response.body();
                    LogUtils.d(TAG, rsp.getResultMessage()+rsp.getResultCode());
                    if(rsp.getResultCode() != 0)
                        TuSdk.messageHub().showError(UpdatePasswordActivity.this, rsp.getResultMessage());
                    else{
                        if (AppPreferences.getSavePassword()) {
                            // Stores the plain new password, not its digest, and only when
                            // getSavePassword() is true. newPwd can be used inside this callback
                            // because it is never reassigned.
                            AppPreferences.setPassword(newPwd);
                        }
                        messageDelayWithFinish("修改成功");
                    }
                }
                else{
                    TuSdk.messageHub().showError(UpdatePasswordActivity.this, "修改失败，请重新修改");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A connection failure shows the same message as a refused HTTP reply, so the user
                // sees one retry prompt for both.
                TuSdk.messageHub().showError(UpdatePasswordActivity.this, "修改失败，请重新修改");
            }
        });
    }
}
