/*
 * Shows a team's name and avatar and lets the user change both. The team arrives under
 * TeamDetail's simple class name. An avatar change flows through the TuSdk avatar component, then
 * UploadUtil uploads the picked image, then the returned URL is sent to the server as a team
 * update, and on success the local copy and image view are updated. A name change is delegated to
 * UpdateTeamNameActivity, and the name returned with RESULT_OK updates both the label and
 * mTeamDetail. mTeamDetail is this screen's local copy, changed in place by both flows.
 */
package com.ixnebex.isport.activity.team;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.common.Constants;
import com.ixnebex.isport.common.LogUtils;
import com.ixnebex.isport.model.team.TeamDetail;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.team.TeamUpdateRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.utils.UploadUtil;
import com.ixnebex.isport.view.CircleImageView;
import com.squareup.picasso.Picasso;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 球队资料页面
 */
public class TeamProfileActivity extends BaseActivity {

    private static final String TAG = TeamProfileActivity.class.getSimpleName();
    private TeamDetail mTeamDetail;
    private TextView mTeamName;
    private CircleImageView mIconPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_profile);
        // The extra key here is TeamDetail's simple class name, not the "teamDetail" key used by
        // the other team screens, so callers must use this key.
        mTeamDetail = (TeamDetail) getIntent().getExtras().getSerializable(TeamDetail.class.getSimpleName());
        mTeamName = (TextView) findViewById(R.id.team_name_txt);
        mTeamName.setText(mTeamDetail.getName());
        mIconPhoto = (CircleImageView) findViewById(R.id.iconPhoto);
        // A null or empty photo URL falls back to the bundled default drawable.
        if (mTeamDetail.getPhotoUrl() == null || mTeamDetail.getPhotoUrl().length() == 0) {
            Picasso.with(this).load(R.drawable.pic_yz_default).into(mIconPhoto);
        } else {
            Picasso.with(this).load(mTeamDetail.getPhotoUrl()).into(mIconPhoto);
        }
    }

    @Override
    public String getActivityName() {
        return null;
    }

    @Override
    public void back(View view) {
        super.back(view);
    }

    /**
     * 调用头像更新组件
     */
    public void updateAvatar(View view) {
        // This View overload is the button handler; the String overload below sends the actual
        // update request once the upload returns a URL.
        TuSdkGeeV1.avatarCommponent(this, new TuSdkComponent.TuSdkComponentDelegate() {
            @Override
            public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
                Log.d(TAG, "result " + result.toString());
                Log.d(TAG, "error " + error);
                // This status stays up during the upload until an upload failure shows an error or
                // the update request sets its own loading status.
                TuSdk.messageHub().setStatus(TeamProfileActivity.this, "正在上传图像");
                UploadUtil.upload(result, new UploadUtil.UploadCallback() {
                    @Override
                    public void onSuccess(String url) {
                        // Passes the uploaded URL to the String overload, which sends the team
                        // update.
                        updateAvatar(url);
                    }

                    @Override
                    public void onFailure(String message) {
                        TuSdk.messageHub().showError(TeamProfileActivity.this, message);
                    }
                });
            }
        }).setAutoDismissWhenCompleted(true).showComponent();
    }

    /**
     * 更新头像请求
     */
    public void updateAvatar(final String avatarUrl) {

        TeamUpdateRequest request = new TeamUpdateRequest();
        request.setMemberId(App.getMember().getId());
        // Only the member id and photo URL are set on this request, so it carries only the new
        // avatar.
        request.setPhotoUrl(avatarUrl);
        Call<CommonResponseBody> call = Server.getTeamAPI().update(mTeamDetail.getId(), request);
        TuSdk.messageHub().setStatus(this, R.string.loading);
        call.enqueue(new Callback<CommonResponseBody>() {
            @Override
            public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    CommonResponseBody rsp = response.body();
                    LogUtils.d(TAG, rsp.getResultMessage() + rsp.getResultCode());
                    if (rsp.getResultCode() != 0) {
                        TuSdk.messageHub().showError(TeamProfileActivity.this, rsp.getResultMessage());
                    } else {
                        // Updating the local copy means the TeamDetail later handed to the name
                        // editor carries the new URL.
                        mTeamDetail.setPhotoUrl(avatarUrl);
                        TuSdk.messageHub().showSuccess(TeamProfileActivity.this, "更新头像成功");
                        Picasso.with(TeamProfileActivity.this).load(avatarUrl).into(mIconPhoto);
                    }
                } else {
                    TuSdk.messageHub().showError(TeamProfileActivity.this, "更新头像失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().dismiss();
                // On connection failure the loading status is dismissed and replaced by a server
                // error message.
                TuSdk.messageHub().showError(TeamProfileActivity.this, "连接服务器失败");
            }
        });
    }

    /**
     * 修改名称
     */
    public void onChangeName(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The name editor reads the team under "teamDetail", the key the other team screens use.
        bundle.putSerializable("teamDetail", mTeamDetail);
        intent.putExtras(bundle);
        intent.setClass(this, UpdateTeamNameActivity.class);
        // The request code routes the result back to the matching case in onActivityResult.
        startActivityForResult(intent, Constants.REQ_CODE_TEAM_NAME_UPDATE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constants.REQ_CODE_TEAM_NAME_UPDATE: {
                if (resultCode == RESULT_OK) {
                    // The new name comes back under the "result" extra. Only RESULT_OK applies it,
                    // so a cancelled edit leaves both the label and the local copy unchanged.
                    String teamName = data.getStringExtra("result");
                    mTeamName.setText(teamName);
                    mTeamDetail.setName(teamName);
                }
                break;
            }
        }
    }
}
