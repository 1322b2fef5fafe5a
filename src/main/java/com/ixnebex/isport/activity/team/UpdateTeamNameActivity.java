/*
 * Edits a team's name: the TeamDetail passed in the "teamDetail" extra fills the text field, and
 * on confirm the new name is sent to the team update API together with the current member id. On
 * result code 0 the activity returns RESULT_OK with the new name in the "result" extra and
 * finishes; every other outcome shows an error and keeps the screen open.
 */
package com.ixnebex.isport.activity.team;

import android.content.Intent;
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

public class UpdateTeamNameActivity extends BaseActivity {

    private EditText mTeamNameEdit;
    private static final String TAG = UpdateTeamNameActivity.class.getSimpleName();

    private TeamDetail mTeamDetail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_team_name);
        // The caller must put a serializable TeamDetail under "teamDetail"; its name fills the
        // field and its id is later used for the update call.
        mTeamDetail = (TeamDetail) getIntent().getExtras().getSerializable("teamDetail");
        mTeamNameEdit = (EditText) findViewById(R.id.teamname);
        mTeamNameEdit.setText(mTeamDetail.getName());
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
        // Drops any loading status still showing if the activity closes before the call returns.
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

    public void onConfirm(View view) {
		// Kept final so the callback can return exactly the text that was sent.
		final String teamName = mTeamNameEdit.getText().toString();
		// An empty field shows an error and no request is sent.
		if (teamName.length() == 0 || teamName == null) {
			TuSdk.messageHub().showError(this, "请输入战队名称");
			return;
		}
		TeamUpdateRequest request = new TeamUpdateRequest();
		request.setMemberId(App.getMember().getId());
		request.setName(teamName);
		Call<CommonResponseBody> call = Server.getTeamAPI().update(mTeamDetail.getId(), request);
		// The loading status stays up while the call runs; both callbacks dismiss it before doing
		// anything else.
		TuSdk.messageHub().setStatus(this, R.string.loading);
		call.enqueue(new Callback<CommonResponseBody>() {
			@Override
			public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
				TuSdk.messageHub().dismiss();
				if (response.isSuccess()) {
					CommonResponseBody rsp = response.body();
					LogUtils.d(TAG, rsp.getResultMessage() + rsp.getResultCode());
					if (rsp.getResultCode() == 0) {
						Intent intent = new Intent();
						intent.putExtra("result", teamName);
						// The caller reads the new name from "result" without needing to reload
						// the team.
						UpdateTeamNameActivity.this.setResult(RESULT_OK, intent);
						UpdateTeamNameActivity.this.finish();
					} else {
						TuSdk.messageHub().showError(UpdateTeamNameActivity.this, rsp.getResultMessage());
					}
				} else {
					TuSdk.messageHub().showError(UpdateTeamNameActivity.this, "更新战队名称失败");
				}
			}

			@Override
			public void onFailure(Throwable t) {
				TuSdk.messageHub().dismiss();
				TuSdk.messageHub().showError(UpdateTeamNameActivity.this, "连接服务器失败");
			}
		});
	}
}
