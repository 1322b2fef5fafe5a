/*
 * Shows a paged, pull-to-refresh list of teams that can be narrowed by sport type and by the
 * current member's role, and opens the team detail, join and create screens. The two filter
 * fields, mSportId and mIsMaster, are set by picker dialogs and read by both refresh and loadMore
 * when they build the list request, so each picker choice ends with autoRefresh to refetch from
 * page one. The sport-type picker can only be built once its types arrive from the server, so
 * onAllType starts the fetch and the response callback opens the dialog. TeamsRefreshListener
 * forwards the pull-down gesture to refresh and the pull-up gesture to loadMore, and each network
 * callback reports SUCCEED or FAIL back to the layout.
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

public class TeamsActivity extends BaseActivity {

    private static final String TAG = TeamsActivity.class.getSimpleName();
    private PullToRefreshLayout mPullToRefreshLayout;
    private PullableListView mTeamListView;
    private TeamAdapter mTeamAdapter;
    private AlertDialog.Builder builder;
    /**
     * Sport type filter, passed as the last list argument: null means all types, otherwise it
     * holds the id of the chosen SportType.
     */
    private Long mSportId = null;
    /**
     * Role filter set from the team-type picker: null for the first row, true for the second and
     * false for the third; while it is non-null the member id is also sent as an extra list
     * argument.
     */
    private Boolean mIsMaster = null;
    private Button mAllTypeView;
    private Button mAllTeamView;
    /**
     * Filled by getSportType; entry i here is shown as picker row i + 1 because row 0 is the
     * all-types entry.
     */
    private List<SportType> mSportTypes;
    private AlertDialog.Builder mSportTypeBuilder;
    private AlertDialog.Builder mTeamTypeBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teams);

        // Must run before onResume, which calls autoRefresh on the layout that initViews looks up.
        initViews();

        mAllTypeView = (Button) findViewById(R.id.alltype);
        mAllTeamView = (Button) findViewById(R.id.allteam);

        mSportTypes = new ArrayList<>();
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches page one each time the screen comes to the foreground, including on return
        // from the activities this screen starts.
        mPullToRefreshLayout.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any status or error message the hub is still showing for this screen.
        TuSdk.messageHub().dismissRightNow();
    }

    /**
     * Only a successful response with result code 0 replaces mSportTypes and opens the picker; any
     * other outcome shows an error and no dialog appears.
     */
    public void getSportType() {
        Call<SportTypesListResponseBody> call = Server.getCommonAPI().sportTypes(null, true, null);
        call.enqueue(new Callback<SportTypesListResponseBody>() {

            @Override
            public void onResponse(Response<SportTypesListResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    SportTypesListResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        // Clearing before adding means repeated taps on the type button replace
                        // the list instead of appending duplicate types.
                        mSportTypes.clear();
                        mSportTypes.addAll(rsp.rows);

                        showSportType();
                    } else {
                        TuSdk.messageHub().showError(TeamsActivity.this, rsp.getResultMessage());
                    }
                } else {
                    TuSdk.messageHub().showError(TeamsActivity.this, "网络请求失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(TeamsActivity.this, "网络请求失败");
            }
        });
    }


    @Override
    public void back(View view) {
        finish();
    }

    public void updateAvatar(View view) {

    }

    /**
     * Item clicks open TeamDetailActivity with the tapped team's id in the "teamId" extra.
     */
    public void initViews() {
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_team_list);
        mPullToRefreshLayout.setOnRefreshListener(new TeamsRefreshListener());
        mTeamListView = (PullableListView) findViewById(R.id.team_list);
        mTeamAdapter = new TeamAdapter(this);
        mTeamListView.setAdapter(mTeamAdapter);
        mTeamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into the adapter's mTeamList.
                TeamSummary team = mTeamAdapter.mTeamList.get(position);
                Intent intent = new Intent();
                intent.putExtra("teamId", team.getId());
                intent.setClass(TeamsActivity.this, TeamDetailActivity.class);
                TeamsActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Item 0 of the dialog starts JoinTeamActivity and item 1 starts CreateTeamActivity;
     * cancelling does nothing.
     */
    public void addNewTeam(View view) {
        builder = new AlertDialog.Builder(this);
        //指定下拉列表的显示数据
        final String[] items = new String[]{"加入战队", "新建战队"};
        //设置一个下拉的列表选择项
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("我的战队");
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Intent intent = new Intent(TeamsActivity.this, JoinTeamActivity.class);
                        TeamsActivity.this.startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(TeamsActivity.this, CreateTeamActivity.class);
                        TeamsActivity.this.startActivity(intent);
                        break;
                }
            }
        });

        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void showSportType() {
        mSportTypeBuilder = new AlertDialog.Builder(this);
        //指定下拉列表的显示数据
        //设置一个下拉的列表选择项
        mSportTypeBuilder.setIcon(R.mipmap.ic_launcher);
        mSportTypeBuilder.setTitle("请选择类型");
        // One extra slot for the all-types row, so 3 sport types give a 4-entry array.
        final String[] typeItems = new String[mSportTypes.size() + 1];
        typeItems[0] = "全部类型";
        for (int i = 0; i < mSportTypes.size(); i++) {
            typeItems[i + 1] = mSportTypes.get(i).getTypeName();
        }
        mSportTypeBuilder.setItems(typeItems, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Shows the chosen label on the filter button so the active filter stays visible.
                mAllTypeView.setText(typeItems[which]);
                if (which == 0) {
                    mSportId = null;
                } else {
                    // Undoes the one-row shift from the all-types entry: picker row 2 selects
                    // mSportTypes.get(1).
                    mSportId = mSportTypes.get(which-1).getId();
                }
                // Reloads from page one so the list matches the new filter.
                mPullToRefreshLayout.autoRefresh();
            }
        });

        mSportTypeBuilder.setCancelable(true);
        AlertDialog dialog = mSportTypeBuilder.create();
        dialog.show();
    }

    public void onAllType(View view) {

        getSportType();
    }

    /**
     * Each choice updates mIsMaster and the button label, then refreshes the list.
     */
    public void onAllTeam(View view) {
        mTeamTypeBuilder = new AlertDialog.Builder(this);
        //指定下拉列表的显示数据
        //设置一个下拉的列表选择项
        mTeamTypeBuilder.setIcon(R.mipmap.ic_launcher);
        mTeamTypeBuilder.setTitle("请选择战队类型");
        final String[] typeItems = new String[]{"全部战队", "我是队长", "我是队员"};
        mTeamTypeBuilder.setItems(typeItems, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAllTeamView.setText(typeItems[which]);
                switch (which) {
                    case 0:
                        mIsMaster = null;
                        break;
                    case 1:
                        mIsMaster = true;
                        break;
                    case 2:
                        mIsMaster = false;
                        break;
                    default:
                        break;
                }
                mPullToRefreshLayout.autoRefresh();
            }
        });

        mTeamTypeBuilder.setCancelable(true);
        AlertDialog dialog = mTeamTypeBuilder.create();
        dialog.show();
    }

    /**
     * Bridges the layout's pull gestures to this activity's refresh and loadMore.
     */
    public class TeamsRefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            refresh();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            loadMore();
        }
    }

    /**
     * Loads page 1 with the current filters and hands the rows to the adapter's refresh.
     */
    public void refresh() {
        TeamAPI api = Server.getTeamAPI();
        // Arguments in order: page 1, page size, the member id, the role filter, the member id
        // again only when a role is chosen, a fixed true, null, and the sport filter.
        Call<TeamListResponseBody> call = api.list(1, TeamAdapter.PAGE_SIZE, App.getMember().getId(), mIsMaster, mIsMaster == null ? null : App.getMember().getId(), true, null, mSportId);
        call.enqueue(new Callback<TeamListResponseBody>() {
            @Override
            public void onResponse(Response<TeamListResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    TeamListResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        // The response page is passed along with the rows; loadMore later requests
                        // getPageIndex() + 1.
                        mTeamAdapter.refresh(rsp.rows, rsp.getPage());
                        // The layout is told SUCCEED on success; every failure path reports FAIL.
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

    /**
     * Appends the next page; when the adapter reports that no more pages can be loaded, it
     * finishes with SUCCEED right away and sends no request.
     */
    public void loadMore() {
        if (!mTeamAdapter.canLoadMore()) {
            mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            return;
        }
        TeamAPI api = Server.getTeamAPI();
        // Same arguments as refresh except the page number, which is one past the adapter's
        // current index: after page 2 it asks for page 3.
        Call<TeamListResponseBody> call = api.list(mTeamAdapter.getPageIndex() + 1, TeamAdapter.PAGE_SIZE, App.getMember().getId(), mIsMaster, mIsMaster == null ? null : App.getMember().getId(), true, null, mSportId);
        call.enqueue(new Callback<TeamListResponseBody>() {
            @Override
            public void onResponse(Response<TeamListResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    TeamListResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        // Uses the adapter's loadMore rather than refresh, so the new rows are
                        // added after the existing ones.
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
