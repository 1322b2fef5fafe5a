/*
 * Shows a team's members, master and pending applications in a list, starting from a TeamDetail
 * passed in the launching intent under "teamDetail". While the screen is resumed it listens on the
 * default EventBus for TeamDetailSyncEvent, and each event refetches the team detail from the
 * server and refills the same adapter. The release button appears only for the team's master while
 * online. Tapping it asks the server to dissolve the team, and on result code 0 it returns
 * RESULT_OK to the caller and closes. mTeamDetail is the shared state: it is set in onCreate,
 * replaced by each successful refetch, and its id keys every request.
 */
package com.ixnebex.isport.activity.team;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.adapter.team.TeamMembersAdapter;
import com.ixnebex.isport.model.team.TeamDetail;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.team.TeamRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.server.response.team.TeamDetailResponseBody;

import de.greenrobot.event.EventBus;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 球队成员页面
 */
public class TeamMemberActivity extends BaseActivity {
    /**
     * Labels log output and is also returned as the activity name by getActivityName.
     */
    private static final String TAG = TeamMemberActivity.class.getSimpleName();
    private ListView mMemberListView;
    private TeamMembersAdapter mMemberAdapter;
    /**
     * Team snapshot whose id keys the detail and release requests; a successful refetch replaces
     * it.
     */
    private TeamDetail mTeamDetail;
    private TextView mReleaseTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_member);
        // The extras bundle must carry a serialized TeamDetail under "teamDetail"; initViews reads
        // it right after, so it must be set first.
        mTeamDetail = (TeamDetail) getIntent().getExtras().getSerializable("teamDetail");
        initViews();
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
        // Registering here and unregistering in onPause means sync events reach this screen only
        // while it is in the foreground; events posted meanwhile are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any TuSdk message hub status or error still showing so it does not outlive this
        // screen.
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

    @Override
    public void back(View view) {
        super.back(view);
    }

    /**
     * Empty marker event: posting an instance on the default EventBus makes a registered instance
     * of this activity reload the team detail.
     */
    public static class TeamDetailSyncEvent {
    }

    /**
     * 球队信息同步事件
     */
    public void onEvent(TeamDetailSyncEvent event) {
        // EventBus matches this handler by its onEvent name and parameter type.
        Log.d(TAG, "TeamDetailSyncEvent");
        getDetailData();
    }

    /**
     * init layout views here.
     */
    public void initViews() {
        mReleaseTxt = (TextView) findViewById(R.id.release_txt);
        // Visible only when online and the master's id equals the logged-in member's id; offline
        // the button is always hidden.
        if (App.isOnline() && mTeamDetail.getMaster().getId().equals(App.getMember().getId())) {
            mReleaseTxt.setVisibility(View.VISIBLE);
        } else {
            mReleaseTxt.setVisibility(View.GONE);
        }
        mMemberListView = (ListView) findViewById(R.id.member_list);
        // The adapter gets the team id and is then filled with members, master and applications;
        // getDetailData later refills this same instance.
        mMemberAdapter = new TeamMembersAdapter(this, mTeamDetail.getId());
        mMemberAdapter.setMember(mTeamDetail.getMembers(), mTeamDetail.getMaster(),
                mTeamDetail.getApplications());
        mMemberListView.setAdapter(mMemberAdapter);
    }

    public void getDetailData() {
        // Asynchronous fetch by the current team id; only a successful HTTP response carrying
        // result code 0 changes any state.
        Call<TeamDetailResponseBody> call = Server.getTeamAPI().detail(mTeamDetail.getId());
        call.enqueue(new Callback<TeamDetailResponseBody>() {
            @Override
            public void onResponse(Response<TeamDetailResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    TeamDetailResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        // Replacing the snapshot makes later release requests and refills use the
                        // fresh data; the list updates in place without a new adapter.
                        mTeamDetail = rsp.rows;
                        mMemberAdapter.setMember(mTeamDetail.getMembers(), mTeamDetail.getMaster(),
                                mTeamDetail.getApplications());
                    } else {
                        // A nonzero result code or an HTTP error is only logged, so the list keeps
                        // showing the old data.
                        Log.d(TAG, rsp.getResultMessage());
                    }
                } else {
                    Log.d(TAG, "请求失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * 解散球队
     */
    public void onReleaseTeam(View view) {
        TeamRequest request = new TeamRequest();
        // The release request pairs the logged-in member's id with the team id.
        request.setMemberId(App.getMember().getId());
        Call<CommonResponseBody> call = Server.getTeamAPI().release(mTeamDetail.getId(), request);
        call.enqueue(new Callback<CommonResponseBody>() {
            @Override
            public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    CommonResponseBody responseBody = response.body();
                    if (responseBody.getResultCode() == 0) {
                        Log.d(TAG, "release 返回");
                        // RESULT_OK tells the caller the team was dissolved before this screen
                        // closes.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // A nonzero result code shows the server's own message, while HTTP errors
                        // and connection failures show the same generic network error.
                        TuSdk.messageHub().showError(TeamMemberActivity.this, responseBody.getResultMessage());
                    }
                } else {
                    TuSdk.messageHub().showError(TeamMemberActivity.this, "网络连接异常，请稍后再试");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(TeamMemberActivity.this, "网络连接异常，请稍后再试");
            }
        });
    }

}
