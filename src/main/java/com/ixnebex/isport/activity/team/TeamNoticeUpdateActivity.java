/*
 * Edits a team's notice. onCreate fills the editor from the TeamDetail passed under "teamDetail".
 * onSubmit sends the edited text with the logged-in member's id as an update for that team. A
 * loading status covers the request; result code 0 returns RESULT_OK and closes, and any other
 * outcome shows an error while the user stays on the screen.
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

/**
 * 球队公告编辑页面
 */
public class TeamNoticeUpdateActivity extends BaseActivity {

    private static final String TAG = TeamNoticeUpdateActivity.class.getSimpleName();
    private EditText mNoticeEdit;
    private TeamDetail mTeamDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_notice_update);
        mNoticeEdit = (EditText) findViewById(R.id.notice_txt);
        // The extras must contain a serialized TeamDetail under "teamDetail"; its current notice
        // prefills the editor.
        mTeamDetail = (TeamDetail) getIntent().getExtras().getSerializable("teamDetail");
        mNoticeEdit.setText(mTeamDetail.getNotice());
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    /**
     * 确认更新
     */
    public void onSubmit(View view) {
        // The text is sent as typed, without trimming, so an empty field sends an empty notice.
        String notice = mNoticeEdit.getText().toString();

        TeamUpdateRequest updateRequest = new TeamUpdateRequest();
        updateRequest.setMemberId(App.getMember().getId());
        updateRequest.setNotice(notice);
        Call<CommonResponseBody> call = Server.getTeamAPI().update(mTeamDetail.getId(), updateRequest);
        // The status is shown before enqueueing so it covers the whole request; both callbacks
        // dismiss it first.
        TuSdk.messageHub().setStatus(this, R.string.loading);
        call.enqueue(new Callback<CommonResponseBody>() {
            @Override
            public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                TuSdk.messageHub().dismiss();
                if (response.isSuccess()) {
                    CommonResponseBody rsp = response.body();
                    LogUtils.d(TAG, rsp.getResultMessage() + rsp.getResultCode());
                    // The server's result code, not the HTTP status, decides success: a successful
                    // response with a nonzero code shows the server's message and keeps the screen
                    // open for another try.
                    if (rsp.getResultCode() != 0) {
                        TuSdk.messageHub().showError(TeamNoticeUpdateActivity.this, rsp.getResultMessage());
                    } else {
                        // Only RESULT_OK is returned, and the new notice is not put in the result
                        // intent.
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    TuSdk.messageHub().showError(TeamNoticeUpdateActivity.this, "更新失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().dismiss();
                // A connection failure shows a generic server error and leaves the edited text in
                // place.
                TuSdk.messageHub().showError(TeamNoticeUpdateActivity.this, "连接服务器失败");
            }
        });
    }
}
