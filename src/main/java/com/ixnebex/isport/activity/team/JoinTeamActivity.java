/*
 * Shows teams of type TeamSummary.Type.multiple in a pull-to-refresh list, optionally filtered by
 * sport type, and opens a team's detail screen for joining when a row is tapped. The list reloads
 * page 1 on every resume and after each sport type choice, while pulling up requests the next page
 * until TeamAdapter reports there is nothing more. mSportTypeId is the filter state shared between
 * the sport type dialog and both list requests, and it stays null until a specific type is chosen.
 * Both requests pass the current member's id from App, and every outcome ends the layout's refresh
 * or load-more spinner.
 */
package com.ixnebex.isport.activity.team;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.adapter.team.TeamAdapter;
import com.ixnebex.isport.model.common.SportType;
import com.ixnebex.isport.model.team.TeamDetail;
import com.ixnebex.isport.model.team.TeamSummary;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.api.TeamAPI;
import com.ixnebex.isport.server.response.common.SportTypesListResponseBody;
import com.ixnebex.isport.server.response.team.TeamListResponseBody;
import com.ixnebex.isport.view.PullToRefreshLayout;
import com.ixnebex.isport.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class JoinTeamActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    private static final String TAG = JoinTeamActivity.class.getSimpleName();

    private PullToRefreshLayout mPullToRefreshLayout;

    private PullableListView mTeamListView;

    private TeamAdapter mTeamAdapter;

    //球类型
    private AlertDialog.Builder mSportTypeBuilder;

    private AlertDialog.Builder mTeamTypeBuilder;

    /**
     * Sport types from the latest fetch; dialog position p maps to index p - 1 because position 0
     * is the all-types entry.
     */
    private List<SportType> mSportTypes;

    private Button mAllTypeView;

    private Button mAllTeamView;

    /**
     * Sport type filter sent with every list request; it is null before any choice and after the
     * all-types item is picked.
     */
    private Long mSportTypeId = null;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any message hub status or toast right away so nothing stays on screen after this
        // activity is destroyed.
        TuSdk.messageHub().dismissRightNow();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_team);
        // Must run before onResume, because onResume calls autoRefresh on the layout that
        // initViews looks up.
        initViews();
        mSportTypes = new ArrayList<>();
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    /**
     * 重写onResume
     */
    @Override
    protected void onResume() {
        super.onResume();
        // autoRefresh triggers onRefresh, so the first page is reloaded each time the screen
        // returns to the foreground, for example after leaving the team detail screen.
        mPullToRefreshLayout.autoRefresh();
    }

    @Override
    public void back(View view) {
        finish();
    }

    public void initViews() {
        mPullToRefreshLayout = ((PullToRefreshLayout) findViewById(R.id.ptr));
        mPullToRefreshLayout.setOnRefreshListener(this);
        mTeamListView = (PullableListView) findViewById(R.id.list);
        mTeamAdapter = new TeamAdapter(this);
        mTeamListView.setAdapter(this.mTeamAdapter);
        mTeamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The clicked position indexes straight into the adapter's list of loaded teams.
                TeamSummary teamSummary = mTeamAdapter.mTeamList.get(position);
                Intent intent = new Intent();
                intent.putExtra("teamId", teamSummary.getId());
                Bundle bundle = new Bundle();
                // The detail screen receives the team id and the join detail type as extras, the
                // latter through a Bundle as a Serializable.
                bundle.putSerializable("teamType", TeamDetail.TeamDetailType.join);
                intent.putExtras(bundle);
                intent.setClass(JoinTeamActivity.this, TeamDetailActivity.class);
                JoinTeamActivity.this.startActivity(intent);

            }
        });
        this.mAllTypeView = (Button) findViewById(R.id.alltype);
        this.mAllTeamView = (Button) findViewById(R.id.allteam);
    }


    public void onAllType(View view) {
        this.getSportType();
    }

    public void onRecruitTeam(View view) {
        this.mTeamTypeBuilder = new AlertDialog.Builder(this);
        this.mTeamTypeBuilder.setIcon(R.mipmap.ic_launcher);
        this.mTeamTypeBuilder.setTitle("请选择");
        final String[] typeItems = new String[]{"招募中", "已满员"};
        this.mTeamTypeBuilder.setItems(typeItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mAllTeamView.setText(typeItems[i]);
            }
        });
        this.mTeamTypeBuilder.setCancelable(true);
        AlertDialog dialog = this.mTeamTypeBuilder.create();
        dialog.show();

    }

    public void getSportType() {
        // Fetched again on each tap. Success refills mSportTypes and opens the dialog, while a
        // non-zero result code or a network failure shows an error instead.
        Call<SportTypesListResponseBody> call = Server.getCommonAPI().sportTypes(null, true, null);
        call.enqueue(new Callback<SportTypesListResponseBody>() {
            @Override
            public void onResponse(Response<SportTypesListResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    SportTypesListResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        mSportTypes.clear();
                        mSportTypes.addAll(rsp.rows);
                        showSportType();
                    } else {
                        TuSdk.messageHub().showError(JoinTeamActivity.this, rsp.getResultMessage());
                    }
                } else {
                    TuSdk.messageHub().showError(JoinTeamActivity.this, "网络请求失败");
                }

            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(JoinTeamActivity.this, "网络请求失败");
            }
        });
    }

    public void showSportType() {
        this.mSportTypeBuilder = new AlertDialog.Builder(this);
        this.mSportTypeBuilder.setIcon(R.mipmap.ic_launcher);
        this.mSportTypeBuilder.setTitle("请选择类型");

        // 第一项为"全部类型"，其余为运动类型
        String[] typeItems = new String[this.mSportTypes.size() + 1];
        typeItems[0] = "全部类型";
        for (int i = 0; i < mSportTypes.size(); i++) {
            typeItems[i + 1] = mSportTypes.get(i).getTypeName();
        }

        this.mSportTypeBuilder.setItems(typeItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int position) {
                mAllTypeView.setText(typeItems[position]);
                if (position != 0) {
                    // For example, tapping position 2 picks mSportTypes.get(1), the second fetched
                    // type.
                    mSportTypeId = mSportTypes.get(position - 1).getId();
                } else {
                    mSportTypeId = null;
                }
                // Reloads from page 1 so the list reflects the new filter right away.
                mPullToRefreshLayout.autoRefresh();
            }
        });
        this.mSportTypeBuilder.setCancelable(true);
        AlertDialog dialog = this.mSportTypeBuilder.create();
        dialog.show();

    }

    public void updateAvatar(View view) {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        TeamAPI teamAPI = Server.getTeamAPI();
        // Always asks for page 1 with TeamAdapter.PAGE_SIZE rows, passing the member id twice
        // alongside the type and sport filters; the rows and the returned page go to the adapter's
        // refresh.
        Call<TeamListResponseBody> call = teamAPI.list(1, TeamAdapter.PAGE_SIZE, App.getMember().getId(), false, App.getMember().getId(), false, TeamSummary.Type.multiple, mSportTypeId);
        call.enqueue(new Callback<TeamListResponseBody>() {
            @Override
            public void onResponse(Response<TeamListResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    TeamListResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        mTeamAdapter.refresh(rsp.rows, rsp.getPage());
                        // SUCCEED is passed on success and FAIL on every failure path: non-zero
                        // result code, HTTP error, or request failure.
                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    }
                } else {
                    mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            }
        });

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // When the adapter reports nothing more to load, the load-more spinner is finished as
        // successful without sending any request.
        if (!mTeamAdapter.canLoadMore()) {
            mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        } else {
            TeamAPI teamAPI = Server.getTeamAPI();
            // Asks for the page after the adapter's current index (index 2 gives page 3), with the
            // same filters as onRefresh so appended rows match the list already shown.
            Call<TeamListResponseBody> call = teamAPI.list(mTeamAdapter.getPageIndex() + 1, TeamAdapter.PAGE_SIZE, App.getMember().getId(), false, App.getMember().getId(), false, TeamSummary.Type.multiple, mSportTypeId);
            call.enqueue(new Callback<TeamListResponseBody>() {
                @Override
                public void onResponse(Response<TeamListResponseBody> response, Retrofit retrofit) {
                    if (response.isSuccess()) {
                        TeamListResponseBody rsp = response.body();
                        if (rsp.getResultCode() == 0) {
                            // Rows and page info go to the adapter's loadMore; a non-zero result
                            // code, an HTTP error or a transport failure each end the spinner with
                            // FAIL instead.
                            mTeamAdapter.loadMore(rsp.rows, rsp.getPage());
                            mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        }
                    } else {
                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                }
            });
        }
    }
}
