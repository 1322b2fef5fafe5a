/*
 * Lets the member pick male or female and saves the choice at once. Each click sets mGender and
 * calls syncToServer, which sends only the gender in an UpdateRequest for the current member id.
 * On result code 0 it changes the shared member from App, calls App.updateUser, sets RESULT_OK for
 * the caller, and closes the screen through messageDelayWithFinish with a message.
 */
package com.ixnebex.isport.activity.member;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.common.LogUtils;
import com.ixnebex.isport.model.member.Member;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.UpdateRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class UpdateGenderActivity extends BaseActivity {

    private static final String TAG = UpdateGenderActivity.class.getSimpleName();
    /**
     * Set when the activity object is constructed, so App.getMember() must already return a member
     * at that point; after a click it holds the chosen value, whether or not the server accepted
     * it.
     */
    private Member.Gender mGender = App.getMember().getGender();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_gender);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any status or message that syncToServer left showing when the screen goes away.
        TuSdk.messageHub().dismissRightNow();
    }

    /**
     * 获取Activity名称
     */
    @Override
    public String getActivityName() {
        return TAG;
    }


    @Override
    public void back(View view) {
        finish();
    }

    public void maleClick(View view){
        Log.d(TAG, "选择了性别为男");
        mGender = Member.Gender.male;
        syncToServer();
    }

    public void femaleClick(View view){
        Log.d(TAG, "选择了性别为女");
        mGender = Member.Gender.female;
        syncToServer();
    }

    /**
     * The local member changes only after the server returns code 0. A failed or refused update
     * leaves App's member as it was, and the user can click again.
     */
    private void syncToServer(){
        UpdateRequest request = new UpdateRequest();
        request.setGender(mGender);
        Call<CommonResponseBody> call = Server.getUserAPI().update(App.getMember().getId(), request);
        TuSdk.messageHub().setStatus(this,R.string.Updating);
        call.enqueue(new Callback<CommonResponseBody>() {
            @Override
            public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                TuSdk.messageHub().dismiss();
                if(response.isSuccess()) {
                    CommonResponseBody rsp = response.body();
                    LogUtils.d(TAG, rsp.getResultMessage()+rsp.getResultCode());
                    if(rsp.getResultCode() != 0)
                        TuSdk.messageHub().showError(UpdateGenderActivity.this, rsp.getResultMessage());
                    else{
                        Member member = App.getMember();
                        member.setGender(mGender);
                        App.updateUser(member);
                        // Set before the delayed finish so that ProfileActivity receives RESULT_OK
                        // and redraws the gender row from the shared member.
                        UpdateGenderActivity.this.setResult(RESULT_OK);
                        messageDelayWithFinish("更新成功");
                    }
                }
                else{
                    TuSdk.messageHub().showError(UpdateGenderActivity.this, "请重新选择");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().dismiss();
                TuSdk.messageHub().showError(UpdateGenderActivity.this, "连接服务器失败");
            }
        });
    }
}
