/*
 * Shows the signed-in member's profile (avatar, real name, birth date, gender and bound mobile)
 * from the member object held by App, and sends each edit down its own path. Name, gender and
 * mobile edits happen in child screens that are started for a result. On RESULT_OK, the matching
 * row is re-read from App.getMember(), which those screens have already changed. Avatar and birth
 * date are changed here: each sends an UpdateRequest with one field set through
 * Server.getUserAPI().update, and only on result code 0 stores the new value in the shared member
 * and calls App.updateUser.
 */
package com.ixnebex.isport.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.common.Constants;
import com.ixnebex.isport.common.LogUtils;
import com.ixnebex.isport.model.member.Member;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.UpdateRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.utils.DateUtil;
import com.ixnebex.isport.utils.UploadUtil;
import com.ixnebex.isport.view.CircleImageView;
import com.ixnebex.isport.view.YMDSelectDialog;
import com.squareup.picasso.Picasso;

import java.util.Date;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ProfileActivity extends BaseActivity implements YMDSelectDialog.YMDSelectListener{

    private static final String TAG = ProfileActivity.class.getSimpleName();
    private TextView showDate = null;
    // 是否更新了会员信息
    private boolean hasUpdateMemberInfo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
    }

    /**
     * Activity的生命周期
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
    /**
     * Redraws every row on each resume, not only the first, so values changed while another screen
     * was on top show up when this one returns.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 更新会员信息
        updateMemberInfo(App.getMember());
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


    /**
     * memberInfo and its gender must be non-null, because getGender().equals is called directly,
     * and any gender other than male is shown as female. The avatar is loaded only when the icon
     * URL is non-empty; otherwise the image view keeps what it already shows.
     */
    public void updateMemberInfo(Member memberInfo){
        if(memberInfo.getIconPhoto() != null && memberInfo.getIconPhoto().length() > 0) {
            Picasso.with(this).load(memberInfo.getIconPhoto())
                    .placeholder(R.drawable.profile)
                    .into((CircleImageView)findViewById(R.id.iconPhoto));
        }

        TextView memberName = (TextView)findViewById(R.id.memberName);
        memberName.setText(memberInfo.getRealName());

        TextView birthDate = (TextView)findViewById(R.id.showdate);
        birthDate.setText(DateUtil.formatYMDCNDate(memberInfo.getBirth()));

        TextView memberSex = (TextView)findViewById(R.id.memberSex);
        memberSex.setText(memberInfo.getGender().equals(Member.Gender.male)?"男":"女");

        TextView bindMobilNum = (TextView)findViewById(R.id.bindMobilNum);
        bindMobilNum.setText(memberInfo.getMobile());
    }

    /**
     * 获取Activity名称
     */
    @Override
    public String getActivityName() {
        return TAG;
    }


    /**
     * Returns RESULT_OK to the caller only if hasUpdateMemberInfo was set, which happens on a name
     * change in onActivityResult; otherwise it returns RESULT_CANCELED. setResult comes before
     * finish so that the result is delivered.
     */
    @Override
    public void back(View view){
        if(hasUpdateMemberInfo)
            setResult(RESULT_OK);
        else
            setResult(RESULT_CANCELED);
        finish();
        hasUpdateMemberInfo = false;
    }

    //更新头像
    public void updateAvatar(View view){
        // Opens the TuSdk avatar component. Its result goes to UploadUtil.upload, and the uploaded
        // URL is then recorded on the server by updateAvatar(String). The component closes itself
        // on completion because of setAutoDismissWhenCompleted(true).
        TuSdkGeeV1.avatarCommponent(this, new TuSdkComponent.TuSdkComponentDelegate() {
            @Override
            public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
                // result must be non-null here, since toString is called on it. error is only
                // logged and does not stop the upload.
                Log.d(TAG, "result " + result.toString());
                Log.d(TAG, "error " + error);
                UploadUtil.upload(result, new UploadUtil.UploadCallback() {
                    @Override
                    public void onSuccess(String avatarUrl) {
                        updateAvatar(avatarUrl);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On an upload failure its message is shown and nothing is sent to the
                        // server.
                        TuSdk.messageHub().showError(ProfileActivity.this, msg);
                    }
                });
            }
        }).setAutoDismissWhenCompleted(true).showComponent();
    }

    /**
     * Started for a result so that onActivityResult can redraw the name row under
     * REQ_CODE_PROFILE_UPDATE_NAME.
     */
    public void changeUsername(View view){
        Intent intent = new Intent(this, UpdateNameActivity.class);
        startActivityForResult(intent, Constants.REQ_CODE_PROFILE_UPDATE_NAME);
    }

    public void changeGender(View view){
        Intent intent = new Intent(this, UpdateGenderActivity.class);
        startActivityForResult(intent, Constants.REQ_CODE_PROFILE_UPDATE_GENDER);
    }

    public void changePwd(View view){
        Intent intent = new Intent(this, UpdatePasswordActivity.class);
        startActivity(intent);
    }

    public void changeTel(View view){
        Intent intent = new Intent(this, UpdateTeleActivity.class);
        startActivityForResult(intent, Constants.REQ_CODE_BIND_MOBILE);
    }

    public void onUpdateBirth(View view){
        // The dialog starts at the current birth date, with this activity as listener; the chosen
        // date arrives in onYMDSelect.
        new YMDSelectDialog(ProfileActivity.this,App.getMember().getBirth(),this);
    }
	
		public void shareSetting(View view){
        TuSdk.messageHub().showSuccess(this,"敬请期待");
    }

    /**
     * Sends only iconPhoto for the current member id and shows a loading status until the reply.
     * Success needs both an HTTP success and result code 0; only then does the shared member get
     * the new URL, the avatar reload and App.updateUser run. A non-zero code shows the server's
     * message, while HTTP errors and connection failures show fixed messages and leave local state
     * unchanged.
     */
    public void updateAvatar(final String avatarUrl){
        UpdateRequest request = new UpdateRequest();
        request.setIconPhoto(avatarUrl);
        Call<CommonResponseBody> call = Server.getUserAPI().update(App.getMember().getId(), request);
        TuSdk.messageHub().setStatus(this,R.string.loading);
        call.enqueue(new Callback<CommonResponseBody>() {
            @Override
            public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                TuSdk.messageHub().dismiss();
                if(response.isSuccess()){
                    CommonResponseBody rsp = response.body();
                    LogUtils.d(TAG, rsp.getResultMessage()+rsp.getResultCode());
                    if(rsp.getResultCode() != 0)
                        TuSdk.messageHub().showError(ProfileActivity.this,rsp.getResultMessage());
                    else{
                        TuSdk.messageHub().showSuccess(ProfileActivity.this, "更新头像成功");
                        Member member = App.getMember();
                        member.setIconPhoto(avatarUrl);
                        // The view is reloaded here because no resume follows this callback to
                        // redraw it.
                        Picasso.with(ProfileActivity.this).load(member.getIconPhoto())
                                .into((ImageView)findViewById(R.id.iconPhoto));
                        App.updateUser(member);
                    }
                }
                else{
                    TuSdk.messageHub().showError(ProfileActivity.this, "更新头像失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().dismiss();
                TuSdk.messageHub().showError(ProfileActivity.this, "连接服务器失败");
            }
        });
    }

    /**
     * Each branch re-reads the shared member, which the child screen has already changed, and
     * redraws only its own row; a non-OK result leaves the row as it was. Only the name branch
     * sets hasUpdateMemberInfo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        Member memberInfo = App.getMember();
        switch (requestCode){
            case Constants.REQ_CODE_PROFILE_UPDATE_NAME:
                if(resultCode == RESULT_OK) {
                    TextView memberName = (TextView)findViewById(R.id.memberName);
                    memberName.setText(memberInfo.getRealName());
                    hasUpdateMemberInfo = true;
                }
                break;
            case Constants.REQ_CODE_PROFILE_UPDATE_GENDER:
                if(resultCode == RESULT_OK) {
                    TextView memberSex = (TextView)findViewById(R.id.memberSex);
                    memberSex.setText(memberInfo.getGender().equals(Member.Gender.male)?"男":"女");
                }
                break;
            case Constants.REQ_CODE_BIND_MOBILE:
                // 修改绑定手机号码
                if(resultCode == RESULT_OK) {
                    // 更新手机号码
                    TextView bindMobilNum = (TextView)findViewById(R.id.bindMobilNum);
                    bindMobilNum.setText(memberInfo.getMobile());
                }
                break;
        }
    }

    /**
     * Closes the dialog first, then sends just the birth date. The early returns keep an HTTP
     * failure (fixed message) apart from a server refusal (non-zero code, server message). Only
     * when both checks pass is the date stored on the shared member, the whole profile redrawn and
     * App.updateUser called.
     */
    @Override
    public void onYMDSelect(YMDSelectDialog dialog, final Date date) {
        dialog.dismiss();

        UpdateRequest request = new UpdateRequest();
        request.setBirth(date);
        Call<CommonResponseBody> call = Server.getUserAPI().update(App.getMember().getId(), request);
        TuSdk.messageHub().setStatus(this, R.string.Updating);
        call.enqueue(new Callback<CommonResponseBody>() {

            @Override
            public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                if(!response.isSuccess()){
                    TuSdk.messageHub().showError(ProfileActivity.this, "更新生日失败");
                    return;
                }

                if(response.body().getResultCode() != 0) {
                    TuSdk.messageHub().showError(ProfileActivity.this, response.body().getResultMessage());
                    return;
                }

                TuSdk.messageHub().showSuccess(ProfileActivity.this, "更新生日成功");
                Member user = App.getMember();
                user.setBirth(date);
                updateMemberInfo(user);
                App.updateUser(user);
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(ProfileActivity.this, "连接服务器失败");
            }
        });
    }
}
