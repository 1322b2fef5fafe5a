/*
 * Shows a pull-to-refresh list of dares fetched for App.getMember()'s id, narrowed by an optional
 * sport type and dare status. Both filters are held in mSportTypeId and mDareStatus; the two
 * selection dialogs write them, and refresh() and loadMore() read them on every request, so paging
 * keeps the criteria that the current list was loaded with. refresh() fetches page 1 and replaces
 * the adapter's rows, while loadMore() asks for the adapter's page index plus one and appends.
 * Every request ends by reporting SUCCEED or FAIL to the pull-to-refresh layout so its header or
 * footer can settle. Tapping a row opens DareDetailActivity with that dare's id and the "teamA"
 * flag.
 */
package com.ixnebex.isport.activity.dare;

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
import com.ixnebex.isport.adapter.dare.DareLaunchedAdapter;
import com.ixnebex.isport.model.common.SportType;
import com.ixnebex.isport.model.dare.Dare;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.api.DareAPI;
import com.ixnebex.isport.server.response.common.SportTypesListResponseBody;
import com.ixnebex.isport.server.response.dare.DaresListResponseBody;
import com.ixnebex.isport.view.PullToRefreshLayout;
import com.ixnebex.isport.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 我发起的应战页面Activity<br>
 */
public class DareLaunchedActivity extends BaseActivity {
    /**
     * Returned by getActivityName() as this screen's name.
     */
    private static final String TAG = DareLaunchedActivity.class.getSimpleName();

    /**
     * Holds the loaded dares and the paging state that loadMore() reads through canLoadMore() and
     * getPageIndex(); the row click handler also indexes its mDares list by position.
     */
    private DareLaunchedAdapter mDareLaunchedAdapter;
    //下拉刷新控件
    private PullToRefreshLayout mPullToRefreshLayout;
    private PullableListView mDareLaunchedListView;
    private AlertDialog.Builder mSportTypeBuilder;
    /**
     * Sport types from the last successful getSportType() call; showSportType() builds its dialog
     * entries from this list, shifted by one for the leading "all" entry.
     */
    private List<SportType> mSportTypes;
    private Button mTypeView;
    private Button mStatusView;
    private AlertDialog.Builder mStatusBuilder;

    //查询参数:运动类型Id
    private Long mSportTypeId = null;
    //查询参数:应战状态
    private Dare.Status mDareStatus = null;

    /**
     * 重写onCreate()
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would find nothing.
        setContentView(R.layout.activity_dare_launched);
        //下拉刷新控件
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr);
        //设置listview的刷新监听器
        mPullToRefreshLayout.setOnRefreshListener(new DareRefreshListener());
        //获取下拉刷新listview
        mDareLaunchedListView = (PullableListView) findViewById(R.id.list);
        //实例化adapter
        mDareLaunchedAdapter = new DareLaunchedAdapter(this);
        //设置适配器
        mDareLaunchedListView.setAdapter(mDareLaunchedAdapter);
        //设置listview的item 点击监听器
        mDareLaunchedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //重写onItemClick()
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //新建intent对象
                Intent intent = new Intent();
                //或取点击的item position 所对应的邀战ID，通过参数名“dareId”传递
                intent.putExtra("dareId", mDareLaunchedAdapter.mDares.get(position).getId());
                //查询参数:战队类型：擂主
                intent.putExtra("team", "teamA");
                //设置activity跳转起点和终点
                intent.setClass(DareLaunchedActivity.this, DareDetailActivity.class);
                //启动intent对应的activity
                startActivity(intent);
            }
        });

        // Created empty here so that getSportType() can clear and refill it; it stays empty until
        // the sport type button is first tapped.
        mSportTypes = new ArrayList<>();
        //获取组件Button
        mTypeView = (Button) findViewById(R.id.sport_type);
        //获取组件Button
        mStatusView = (Button) findViewById(R.id.dare_status);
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
        // autoRefresh below runs on every resume, so the list is reloaded each time the screen
        // becomes visible again, for instance after returning from DareDetailActivity.
        super.onResume();
        //下拉刷新控件自动刷新
        mPullToRefreshLayout.autoRefresh();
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
     * 获取当前activity名称
     *
     * @return 当前activity名称
     */
    @Override
    public String getActivityName() {
        return TAG;
    }

    /**
     * 返回按钮事件
     *
     * @param view 组件实例
     */
    @Override
    public void back(View view) {
        finish();
    }

    /**
     * 运动类型按钮事件
     *
     * @param view 组件实例
     */
    public void onAllTypeClick(View view) {
        // The dialog only opens after the sport types arrive, and they are fetched again on every
        // tap.
        getSportType();
    }

    //点击应战状态事件
    public void onAllStatusClick(View view) {
        mStatusBuilder = new AlertDialog.Builder(this);
        mStatusBuilder.setIcon(R.mipmap.ic_launcher);
        mStatusBuilder.setTitle("请选择应战状态");

        // The index of each label is the value switched on below: 0 clears the filter, and 1 to 4
        // map to pending, challenge, finished and expired.
        final String[] titleItems = {"全部类型", "待应战", "应战", "完成", "已过期"};

        mStatusBuilder.setItems(titleItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialoginterface, int i) {
                // The button shows the chosen label so the active filter stays visible.
                mStatusView.setText(titleItems[i]);
                switch (i) {
                    case 0:
                        mDareStatus = null;
                        break;
                    case 1:
                        mDareStatus = Dare.Status.pending;
                        break;
                    case 2:
                        mDareStatus = Dare.Status.challenge;
                        break;
                    case 3:
                        mDareStatus = Dare.Status.finished;
                        break;
                    case 4:
                        mDareStatus = Dare.Status.expired;
                        break;
                }
                // Reloads from page 1 with the new status; on success the adapter's rows are
                // replaced.
                refresh();
            }
        });
        mStatusBuilder.setCancelable(true);
        AlertDialog dialog = mStatusBuilder.create();
        dialog.show();

    }

    /**
     * 刷新
     */
    public void refresh() {
        DareAPI dareAPI = Server.getDareAPI();
        // Always asks for page 1 with the adapter's PAGE_SIZE; a null status or sport type is
        // passed on as null.
        Call<DaresListResponseBody> call = dareAPI.list(
                1, DareLaunchedAdapter.PAGE_SIZE, Dare.ChallengeType.dare,
                App.getMember().getId(), null, null, null, null, true, mDareStatus, mSportTypeId, null);
        call.enqueue(new Callback<DaresListResponseBody>() {
            @Override
            public void onResponse(Response<DaresListResponseBody> response, Retrofit retrofit) {
                // Success needs both an HTTP success and a resultCode of 0 in the body; anything
                // else, including onFailure, reports FAIL without touching the adapter, so the old
                // rows stay on screen.
                if (response.isSuccess()) {
                    DaresListResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        // The page info goes to the adapter together with the rows, which is where
                        // the later loadMore() calls get getPageIndex() and canLoadMore() from.
                        mDareLaunchedAdapter.refresh(rsp.rows, rsp.getPage());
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
     * 加载更多
     */
    public void loadMore() {
        // When the adapter reports no further pages, the footer is closed with SUCCEED at once and
        // no request is sent.
        if (!mDareLaunchedAdapter.canLoadMore()) {
            mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        } else {
            DareAPI dareAPI = Server.getDareAPI();
            // Requests the page after the last one loaded, for example page 3 when the adapter is
            // on page 2, with the same filters as refresh().
            Call<DaresListResponseBody> call = dareAPI.list(mDareLaunchedAdapter.getPageIndex() + 1,
                    DareLaunchedAdapter.PAGE_SIZE, Dare.ChallengeType.dare,
                    App.getMember().getId(), null, null, null, null, true, mDareStatus, mSportTypeId, null);

            call.enqueue(new Callback<DaresListResponseBody>() {
                @Override
                public void onResponse(Response<DaresListResponseBody> response, Retrofit retrofit) {
                    if (response.isSuccess()) {
                        DaresListResponseBody rsp = response.body();
                        if (rsp.getResultCode() == 0) {
                            // Appends the rows instead of replacing them; the same two success
                            // checks as refresh() decide SUCCEED or FAIL.
                            mDareLaunchedAdapter.loadMore(rsp.rows, rsp.getPage());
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

    /**
     * 获取运动类型
     */
    public void getSportType() {
        Call<SportTypesListResponseBody> call = Server.getCommonAPI().sportTypes(true, null, null);
        call.enqueue(new Callback<SportTypesListResponseBody>() {
            @Override
            public void onResponse(Response<SportTypesListResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    SportTypesListResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        // Clearing before addAll keeps repeated taps from piling up duplicate
                        // entries.
                        mSportTypes.clear();
                        mSportTypes.addAll(rsp.rows);
                        showSportType();
                    } else {
                        // A non-zero resultCode shows the server's own message; an HTTP error or
                        // network failure shows a fixed network error text, and in these cases no
                        // dialog opens.
                        TuSdk.messageHub().showError(DareLaunchedActivity.this, rsp.getResultMessage());
                    }
                } else {
                    TuSdk.messageHub().showError(DareLaunchedActivity.this, "网络请求失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(DareLaunchedActivity.this, "网络请求失败");
            }
        });

    }

    //运动类型列表
    public void showSportType() {
        mSportTypeBuilder = new AlertDialog.Builder(this);
        mSportTypeBuilder.setIcon(R.mipmap.ic_launcher);
        mSportTypeBuilder.setTitle("请选择类型");
        // One extra slot at index 0 holds the "all types" label; with 3 sport types the array has
        // 4 items, and tapping item 2 selects mSportTypes.get(1).
        final String[] typeItems = new String[mSportTypes.size() + 1];
        typeItems[0] = "全部类型";
        for (int i = 0; i < mSportTypes.size(); i++) {
            typeItems[i + 1] = mSportTypes.get(i).getTypeName();
        }
        mSportTypeBuilder.setItems(typeItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialoginterface, int i) {
                mTypeView.setText(typeItems[i]);
                if (i == 0) {
                    // A null id sends no sport filter in the next list request.
                    mSportTypeId = null;
                } else {
                    mSportTypeId = mSportTypes.get(i - 1).getId();
                }
                refresh();
            }
        });
        mSportTypeBuilder.setCancelable(true);
        AlertDialog dialog = mSportTypeBuilder.create();
        dialog.show();

    }

    //下拉刷新监听器
    public class DareRefreshListener implements PullToRefreshLayout.OnRefreshListener {
        //重写下拉刷新事件监听
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Connects the layout's pull-down and pull-up gestures to refresh() and loadMore();
            // each of those later calls refreshFinish or loadmoreFinish to end the gesture.
            refresh();
        }

        //重写加载更多事件监听
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            loadMore();
        }
    }
}
