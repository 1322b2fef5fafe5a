/*
 * Collects a new real name and sends it as an UpdateRequest for the current member id. On result
 * code 0 it writes the name into the shared member from App, sets RESULT_OK and closes through
 * messageDelayWithFinish. ProfileActivity reads the name back from App.getMember() when it gets
 * that result, so the order of setRealName before setResult matters.
 */
package com.ixnebex.isport.activity.member;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.common.LogUtils;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.UpdateRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class UpdateNameActivity extends BaseActivity {

    private EditText mUserName;
    private static final String TAG = UpdateNameActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_name);
        mUserName = (EditText)findViewById(R.id.username);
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
        final String username = mUserName.getText().toString();
        // Only an empty field is refused; a name made only of spaces is sent as it is.
        if(username == null||username.equals("")){
            Toast.makeText(this, "请输入要更新用户名", Toast.LENGTH_SHORT).show();
            return;
        }
        UpdateRequest request = new UpdateRequest();
        request.setRealName(username);
        Call<CommonResponseBody> call = Server.getUserAPI().update(App.getMember().getId(), request);
        TuSdk.messageHub().setStatus(this,R.string.loading);
        call.enqueue(new Callback<CommonResponseBody>() {
            @Override
            public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                TuSdk.messageHub().dismiss();
                if(response.isSuccess()) {
                    CommonResponseBody rsp = response.body();
                    LogUtils.d(TAG, rsp.getResultMessage()+rsp.getResultCode());
                    if(rsp.getResultCode() != 0)
                        TuSdk.messageHub().showError(UpdateNameActivity.this, rsp.getResultMessage());
                    else{
                        // The name is set only after code 0, so a refused or failed update leaves
                        // the shown profile name unchanged.
                        App.getMember().setRealName(username);
                        // RESULT_OK makes ProfileActivity redraw the name row and report a change
                        // from its back().
                        UpdateNameActivity.this.setResult(RESULT_OK);
                        messageDelayWithFinish("更新成功");
                    }
                }
                else{
                    TuSdk.messageHub().showError(UpdateNameActivity.this, "更新用户名失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().dismiss();
                TuSdk.messageHub().showError(UpdateNameActivity.this, "连接服务器失败");
            }
        });
    }
}
