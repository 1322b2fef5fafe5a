/*
 * Edits a team's introduction text and sends it to the server. onCreate takes the TeamDetail
 * passed under "teamDetail" and prefills the editor with its introduction. onSubmit sends the
 * text, with the current member id, as an update for that team id. On result code 0 it returns
 * RESULT_OK and finishes, which makes the opening screen reload. Otherwise it shows an error and
 * stays open, so the user can retry.
 */
package com.ixnebex.isport.activity.team;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.common.LogUtils;
import com.ixnebex.isport.model.team.TeamDetail;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.team.TeamUpdateRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class TeamIntroduceActivity extends BaseActivity {
    private static final String TAG = TeamIntroduceActivity.class.getSimpleName();

    private EditText mIntroduceEdit;
    private TeamDetail mTeamDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_introduce);
        mIntroduceEdit = (EditText) findViewById(R.id.introduct_txt);
        // The intent must carry extras containing a serialized TeamDetail under this key.
        mTeamDetail = (TeamDetail) getIntent().getExtras().getSerializable("teamDetail");

        mIntroduceEdit.setText(mTeamDetail.getIntroduce());
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    /**
     * 更新团队简介
     * 
     * @param view
     */
    public void onSubmit(View view) {
        // The text is sent exactly as typed, including an empty string. Nothing is trimmed or
        // validated.
        String introduceStr = mIntroduceEdit.getText().toString();
        TeamUpdateRequest updateRequest = new TeamUpdateRequest();
        updateRequest.setMemberId(App.getMember().getId());
        updateRequest.setIntroduce(introduceStr);
        Call<CommonResponseBody> call = Server.getTeamAPI().update(mTeamDetail.getId(), updateRequest);
        // Each callback dismisses this loading status first, before showing its outcome.
        TuSdk.messageHub().setStatus(TeamIntroduceActivity.this, R.string.loading);
        call.enqueue(new Callback<CommonResponseBody>(){

            @Override
            public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                TuSdk.messageHub().dismiss();
                if (response.isSuccess()) {
                    CommonResponseBody rsp = response.body();
                    LogUtils.d(TAG, rsp.getResultMessage() + rsp.getResultCode());
                    if (rsp.getResultCode() != 0) {
                        TuSdk.messageHub().showError(TeamIntroduceActivity.this, rsp.getResultMessage());
                    } else {
                        // The caller uses RESULT_OK to refetch the team, so this screen does not
                        // update its own copy.
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    TuSdk.messageHub().showError(TeamIntroduceActivity.this, "更新失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().dismiss();
                TuSdk.messageHub().showError(TeamIntroduceActivity.this, "连接服务器失败");
            }
        });
    }
}
