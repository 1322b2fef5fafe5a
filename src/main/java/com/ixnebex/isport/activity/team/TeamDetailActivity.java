/*
 * Shows one team's details and lets the viewer join or leave it, or, as its master, edit its
 * profile, notice, introduction and avatar. onCreate reads the team id and a TeamDetailType from
 * the launching intent and hides the action buttons. Each onResume calls loadTeamDetail, which
 * fetches the team and, on result code 0, stores it in mTeamDetail and calls resetValues to fill
 * the views and choose which buttons show. Editors are started for a result: onActivityResult
 * reloads the detail when one returns RESULT_OK, and finishes this screen when the member list
 * does. mTeamDetail is shared by every handler and stays null until the first successful load.
 */
package com.ixnebex.isport.activity.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.adapter.team.TeamMemberAdapter;
import com.ixnebex.isport.common.Constants;
import com.ixnebex.isport.common.LogUtils;
import com.ixnebex.isport.model.member.MemberSummary;
import com.ixnebex.isport.model.team.TeamDetail;
import com.ixnebex.isport.model.team.TeamSummary;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.team.TeamRequest;
import com.ixnebex.isport.server.request.team.TeamUpdateRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.server.response.team.TeamDetailResponseBody;
import com.ixnebex.isport.utils.UploadUtil;
import com.ixnebex.isport.view.CircleImageView;
import com.ixnebex.isport.view.HorizontalListView;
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
 * 组队详情
 */
public class TeamDetailActivity extends BaseActivity {

    private static final String TAG = TeamDetailActivity.class.getSimpleName();
    /**
     * Defaults to 0 when the "teamId" extra is absent, and is passed unchanged to the detail,
     * leave, application and update calls.
     */
    private Long mTeamId;
    /**
     * Read from the intent's extras, so the launching intent must carry extras. resetValues
     * branches on it: join, lookOver, or any other value.
     */
    private TeamDetail.TeamDetailType mDetailType;
    /**
     * Replaced wholesale by each successful load. updateAvatar(String) patches only its photo URL
     * in place.
     */
    private TeamDetail mTeamDetail;

    private TextView mJoinView;
    private TextView mLeaveView;

    private Button mAnnounceEditView;
    private Button mIntroduceEditView;
    private Button mIntroduceNextView;

    private TextView mNoticeTxt;

    private TeamMemberAdapter mTeamMemberAdapter;

    private HorizontalListView mMemberList;

    private LinearLayout mTeamProfileView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_detail);
        mNoticeTxt = (TextView) findViewById(R.id.notice_txt);
        // 获取组队id
        mTeamId = getIntent().getLongExtra("teamId", 0);
        mDetailType = (TeamDetail.TeamDetailType) getIntent().getExtras().getSerializable("teamType");
        mJoinView = (TextView) findViewById(R.id.join_view);
        // Join and leave stay hidden until resetValues decides, from the loaded team and
        // mDetailType, which of them applies.
        mJoinView.setVisibility(View.GONE);
        mLeaveView = (TextView) findViewById(R.id.leave_view);
        mLeaveView.setVisibility(View.GONE);
        mAnnounceEditView = (Button) findViewById(R.id.announce_edit_view);
        mIntroduceNextView = (Button) findViewById(R.id.intro_next_view);
        mIntroduceEditView = (Button) findViewById(R.id.intro_edit_view);
        mAnnounceEditView.setVisibility(View.GONE);
        mIntroduceEditView.setVisibility(View.GONE);

        // 成员列表
        mMemberList = (HorizontalListView) findViewById(R.id.member_list);
        mTeamMemberAdapter = new TeamMemberAdapter(this);
        mMemberList.setAdapter(mTeamMemberAdapter);

        mTeamProfileView = (LinearLayout) findViewById(R.id.team_profile_view);
        // 修改团队信息
        mTeamProfileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 如果是队长，则可以修改队伍信息
                // Only the team master may open the profile editor. Everyone else's click does
                // nothing.
                if (App.isOnline() && App.getMember().getId().equals(mTeamDetail.getMaster().getId())) {
                    Intent intent = new Intent();
                    // 传参
                    Bundle bundle = new Bundle();
                    // The key here is the class's simple name, unlike the "teamDetail" key the
                    // other editors receive.
                    bundle.putSerializable(TeamDetail.class.getSimpleName(), mTeamDetail);
                    intent.putExtras(bundle);

                    intent.setClass(TeamDetailActivity.this, TeamProfileActivity.class);
                    // A RESULT_OK from the profile editor comes back through onActivityResult and
                    // triggers a fresh loadTeamDetail.
                    startActivityForResult(intent, Constants.REQ_CODE_TEAM_PROFILE);
                }
            }
        });
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When offline, the user id is logged as null instead of calling getMember.
        Log.d(TAG, "userId-->" + (App.isOnline() ? App.getMember().getId() : null));
        Log.d(TAG, "mTeamId-->" + mTeamId);
        // Loading on every resume covers the first display after onCreate and also refreshes after
        // returning from any other screen.
        loadTeamDetail();
    }

    /**
     * 加载组队详情
     */
    // net interface
    public void loadTeamDetail() {
        // The call runs asynchronously, and its callbacks deliver the result. On success it
        // replaces mTeamDetail and then redraws through resetValues.
        Call<TeamDetailResponseBody> call = Server.getTeamAPI().detail(mTeamId);

        call.enqueue(new Callback<TeamDetailResponseBody>(){

            @Override
            public void onResponse(Response<TeamDetailResponseBody> response, Retrofit retrofit) {
                // isSuccess reflects the HTTP status. getResultCode is the server's own status,
                // where 0 means the request was accepted.
                if (response.isSuccess()) {
                    TeamDetailResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        // The response's rows field carries the single team detail object.
                        mTeamDetail = rsp.rows;
                        // 刷新界面
                        resetValues();
                    } else {
                        TuSdk.messageHub().showError(TeamDetailActivity.this, rsp.getResultMessage());
                    }
                } else {
                    TuSdk.messageHub().showError(TeamDetailActivity.this, "网络请求失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Reached on transport or conversion failures, where no HTTP response is
                // available. mTeamDetail keeps its previous value.
                TuSdk.messageHub().showError(TeamDetailActivity.this, "网络请求失败1");
                t.printStackTrace();
            }
        });
    }

    /**
     * 设置队伍信息
     * 
     * @param view
     */
    public void onEditTeam(View view) {
    }

    /**
     * 退出队伍
     * 
     * @param view
     */
    // net interface
    public void onLeaveTeam(View view) {
        // The member id goes both into the call's arguments and into the request body.
        TeamRequest request = new TeamRequest();
        request.setMemberId(App.getMember().getId());
        Call<CommonResponseBody> call = Server.getTeamAPI().leave(mTeamId, App.getMember().getId(), request);

        call.enqueue(new Callback<CommonResponseBody>(){

            @Override
            public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    CommonResponseBody rsp = response.body();

                    if (rsp.getResultCode() == 0) {
                        // On success the screen is closed through the base class's
                        // messageDelayWithFinish, so the stale detail is not redrawn.
                        messageDelayWithFinish("离队成功");
                    } else {
                        TuSdk.messageHub().showError(TeamDetailActivity.this, rsp.getResultMessage());
                    }
                } else {
                    TuSdk.messageHub().showError(TeamDetailActivity.this, "网络连接异常，请稍后再试");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(TeamDetailActivity.this, "网络连接异常，请稍后再试");
            }
        });
    }

    /**
     * 请求加入队伍
     * 
     * @param view
     */
    public void onJoinTeam(View view) {
        TeamRequest request = new TeamRequest();
        request.setMemberId(App.getMember().getId());
        // Joining only submits an application. The server's message is shown, but the detail is
        // not reloaded, so the join button stays visible.
        Call<CommonResponseBody> call = Server.getTeamAPI().application(mTeamId, request);

        call.enqueue(new Callback<CommonResponseBody>(){

            @Override
            public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    CommonResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        TuSdk.messageHub().showSuccess(TeamDetailActivity.this, rsp.getResultMessage());
                    } else {
                        TuSdk.messageHub().showError(TeamDetailActivity.this, rsp.getResultMessage());
                    }
                } else {
                    TuSdk.messageHub().showError(TeamDetailActivity.this, "网络连接失败，请稍后再试");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(TeamDetailActivity.this, "网络连接失败，请稍后再试");
            }
        });
    }

    /**
     * 重置界面内容
     */
    // 完善队伍相关信息
    public void resetValues() {
        // 针对不同类型的团队修改按钮状态和信息状态
        MemberSummary master = mTeamDetail.getMaster();
        // Worked cases: type join shows join and intro-next. The master, with any other type, sees
        // intro-edit and announce-edit. A non-master with lookOver sees only intro-next, and a
        // non-master with any other type sees leave and intro-next.
        if (mDetailType == TeamDetail.TeamDetailType.join) {
            mJoinView.setVisibility(View.VISIBLE);
            mJoinView.setText("入队");
            mLeaveView.setVisibility(View.GONE);
            mIntroduceEditView.setVisibility(View.GONE);
            mIntroduceNextView.setVisibility(View.VISIBLE);
            mAnnounceEditView.setVisibility(View.GONE);
        } else {
            // The master check happens only outside the join type, so a master opened with type
            // join still gets the join layout.
            if (App.isOnline() && master.getId().equals(App.getMember().getId())) {
                mLeaveView.setVisibility(View.GONE);
                mIntroduceEditView.setVisibility(View.VISIBLE);
                mIntroduceNextView.setVisibility(View.GONE);
                mAnnounceEditView.setVisibility(View.VISIBLE);
            } else {
                if (mDetailType == TeamDetail.TeamDetailType.lookOver) {
                    mLeaveView.setVisibility(View.GONE);
                    mIntroduceEditView.setVisibility(View.GONE);
                    mIntroduceNextView.setVisibility(View.VISIBLE);
                    mAnnounceEditView.setVisibility(View.GONE);
                } else {
                    mLeaveView.setVisibility(View.VISIBLE);
                    mIntroduceEditView.setVisibility(View.GONE);
                    mIntroduceNextView.setVisibility(View.VISIBLE);
                    mAnnounceEditView.setVisibility(View.GONE);
                }
            }
            // Join is hidden in every branch except join, so an earlier join layout cannot leak
            // through.
            mJoinView.setVisibility(View.GONE);
        }
        TextView teamNameTxt = (TextView) findViewById(R.id.team_name);
        CircleImageView teamIcon = (CircleImageView) findViewById(R.id.iconimage);
        TextView winRateTxt = (TextView) findViewById(R.id.success_rate);
        TextView memberCountTxt = (TextView) findViewById(R.id.amount);
        TextView teamLimitTxt = (TextView) findViewById(R.id.total_amount);
        TextView pointsTxt = (TextView) findViewById(R.id.points);
        TextView levelTxt = (TextView) findViewById(R.id.level);

        ImageView sportIcon = (ImageView) findViewById(R.id.sport_type_icon);

        // The win rate is a fraction, scaled to a truncated percent. For example, 0.666 becomes
        // 66.6, then 66, and displays as "66%".
        winRateTxt.setText((int) (mTeamDetail.getWinRate() * 100.0) + "%");
        teamNameTxt.setText(mTeamDetail.getName());

        teamLimitTxt.setText(mTeamDetail.getLimitNumber().toString());
        // A null or empty photo URL falls back to the bundled default picture.
        if (!TextUtils.isEmpty(mTeamDetail.getPhotoUrl())) {
            Picasso.with(this).load(mTeamDetail.getPhotoUrl()).into(teamIcon);
        } else {
            Picasso.with(this).load(R.drawable.pic_yz_default).into(teamIcon);
        }

        memberCountTxt.setText(mTeamDetail.getMemebrCount().toString());

        // With no icon URL, nothing is loaded, and the sport icon keeps whatever it showed before.
        if (!TextUtils.isEmpty(mTeamDetail.getSportType().getSmallIconUrl())) {
            Picasso.with(this).load(mTeamDetail.getSportType().getSmallIconUrl()).into(sportIcon);
        }

        levelTxt.setText(mTeamDetail.getLevelName());
        // The background resource is chosen from the numeric level by TeamSummary.Level. The level
        // name text is set separately.
        levelTxt.setBackgroundResource(TeamSummary.Level.getLevelBackground(mTeamDetail.getLevel()));
        // %.0f rounds both values to whole numbers. For example, points 120.6 and level points 300
        // show as "121/300".
        pointsTxt.setText(String.format("%.0f/%.0f", mTeamDetail.getPoints(), mTeamDetail.getLevelPoints()));

        mNoticeTxt.setText(mTeamDetail.getNotice());

        // 设置成员信息列表
        mTeamMemberAdapter.setMemberLists(mTeamDetail.getMembers());
    }

    // 修改队伍头像（仅队长）
    public void updateAvatar(View v) {
        // Only an online master reaches the avatar picker, and other clicks do nothing. The flow
        // is picker, then UploadUtil.upload, then updateAvatar(String) with the uploaded URL.
        if (App.isOnline() && App.getMember().getId().equals(mTeamDetail.getMaster().getId())) {
            TuSdkComponent actorComponent = TuSdkGeeV1.avatarCommponent(this, new TuSdkComponent.TuSdkComponentDelegate() {
                @Override
                public void onComponentFinished(TuSdkResult tuSdkResult, Error error, TuFragment tuFragment) {
                    Log.d(TAG, "result " + tuSdkResult.toString());
                    Log.d(TAG, "error " + error);
                    // The status stays up while the image uploads. updateAvatar(String) replaces
                    // it with its own loading status.
                    TuSdk.messageHub().setStatus(TeamDetailActivity.this, "正在上传图像");
                    UploadUtil.upload(tuSdkResult, new UploadUtil.UploadCallback() {
                        @Override
                        public void onSuccess(String url) {
                            // This calls the String overload, chosen by parameter type, not this
                            // View handler.
                            TeamDetailActivity.this.updateAvatar(url);
                        }

                        @Override
                        public void onFailure(String message) {
                            TuSdk.messageHub().showError(TeamDetailActivity.this, message);
                        }
                    });
                }
            });

            // The component closes itself once the delegate's onComponentFinished has been called.
            actorComponent.setAutoDismissWhenCompleted(true).showComponent();
        }

    }

    /**
     * 更新头像
     * 
     * @param avatarUrl
     */
    // net interface
    public void updateAvatar(final String avatarUrl) {
        // The request carries only the member id and the new photo URL. On success the cached
        // detail and the icon are patched directly, instead of being reloaded.
        TeamUpdateRequest teamUpdateRequest = new TeamUpdateRequest();
        teamUpdateRequest.setMemberId(App.getMember().getId());
        teamUpdateRequest.setPhotoUrl(avatarUrl);
        // 请求头像修改
        Call<CommonResponseBody> call = Server.getTeamAPI().update(mTeamId, teamUpdateRequest);
        TuSdk.messageHub().setStatus(TeamDetailActivity.this, R.string.loading);
        call.enqueue(new Callback<CommonResponseBody>(){

            @Override
            public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    CommonResponseBody rsp = response.body();
                    LogUtils.d(TAG, rsp.getResultMessage() + rsp.getResultCode());
                    if (rsp.getResultCode() != 0) {
                        TuSdk.messageHub().showError(TeamDetailActivity.this, rsp.getResultMessage());
                    } else {
                        // Keeps the cached detail in step, so editors opened later with
                        // mTeamDetail see the new URL.
                        mTeamDetail.setPhotoUrl(avatarUrl);
                        TuSdk.messageHub().showSuccess(TeamDetailActivity.this, "更新头像成功");
                        Picasso.with(TeamDetailActivity.this).load(avatarUrl).into((ImageView) findViewById(R.id.iconimage));
                    }
                } else {
                    TuSdk.messageHub().showError(TeamDetailActivity.this, "更新头像失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().dismiss();
                TuSdk.messageHub().showError(TeamDetailActivity.this, "连接服务器失败");
            }
        });
    }

    /**
     * 查看成员列表
     * 
     * @param view
     */
    public void onTeamMembers(View view) {
        Intent intent = new Intent();
        // 传参
        Bundle bundle = new Bundle();
        // Uses the same "teamDetail" key that TeamIntroduceActivity reads.
        bundle.putSerializable("teamDetail", mTeamDetail);
        intent.putExtras(bundle);

        intent.setClass(this, TeamMemberActivity.class);
        // When the member screen returns RESULT_OK, onActivityResult finishes this screen; its log
        // calls that result a disbanded team.
        startActivityForResult(intent, Constants.REQ_CODE_TEAM_RELEASE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, and request codes not listed here, are ignored.
        switch (requestCode) {
            case Constants.REQ_CODE_TEAM_RELEASE:
                if (resultCode == RESULT_OK) {
                    Log.d(TAG, "解散团队 返回");
                    finish();
                }
                break;
            case Constants.REQ_CODE_TEAM_PROFILE:
                if (resultCode == RESULT_OK) {
                    loadTeamDetail();
                }
                break;
            // The notice and introduction editors share the same handling through fall-through:
            // reload on RESULT_OK.
            case Constants.REQ_CODE_TEAM_NOTICE_UPDATE:
            case Constants.REQ_CODE_TEAM_INTRODUCE_UPDATE:
                if (resultCode == RESULT_OK) {
                    loadTeamDetail();
                }
                break;
        }
    }

    /**
     * 修改团队公告
     * 
     * @param view
     */
    public void onAnnounceEdit(View view) {
        Intent intent = new Intent();
        // 传参
        Bundle bundle = new Bundle();
        bundle.putSerializable("teamDetail", mTeamDetail);
        intent.putExtras(bundle);

        intent.setClass(this, TeamNoticeUpdateActivity.class);
        // The team may be edited here, so onActivityResult reloads this screen on RESULT_OK.
        startActivityForResult(intent, Constants.REQ_CODE_TEAM_NOTICE_UPDATE);
    }

    /**
     * 修改团队简介
     * 
     * @param view
     */
    public void onIntroduceEdit(View view) {
        Intent intent = new Intent();
        // 传参
        Bundle bundle = new Bundle();
        bundle.putSerializable("teamDetail", mTeamDetail);
        intent.putExtras(bundle);

        intent.setClass(this, TeamIntroduceActivity.class);
        // TeamIntroduceActivity returns RESULT_OK only after the server accepts the update, and
        // that result triggers the reload.
        startActivityForResult(intent, Constants.REQ_CODE_TEAM_INTRODUCE_UPDATE);
    }
}
