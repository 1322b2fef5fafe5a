/*
 * Lists the member's pending dare challenges in a pull-to-refresh list, filtered by sport type and
 * by team type. mTypeId and mTeamType hold the current filters, and every list request reads them.
 * Picking a value in either filter dialog stores it and calls refresh() to reload from page 1.
 * Sport types are fetched from the server on each click of the sport filter before their dialog is
 * built. onResume asks the pull layout to auto-refresh, and tapping a row opens
 * DareAcceptDetailActivity for that dare.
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
import com.ixnebex.isport.adapter.dare.DareAcceptAdapter;
import com.ixnebex.isport.model.common.SportType;
import com.ixnebex.isport.model.dare.Dare;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.response.common.SportTypesListResponseBody;
import com.ixnebex.isport.server.response.dare.DaresListResponseBody;
import com.ixnebex.isport.view.PullToRefreshLayout;
import com.ixnebex.isport.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 约战约练－接受约战请求页面
 */
public class DareAcceptActivity extends BaseActivity {
    private static final String TAG = DareAcceptActivity.class.getSimpleName();
    Button mTypeNameView;
    /**
     * Null means no sport-type filter; otherwise holds the id of the sport type picked in
     * showSportType.
     */
    Long mTypeId=null;
    /**
     * Null means any team type; set by onDareTypeClick to single or multiple.
     */
    Dare.Type mTeamType=null;
    private PullToRefreshLayout mPullToRefreshLayout;
    private PullableListView mDareAcceptListView;

    /**
     * Filled only by getSportType. showSportType maps dialog positions into it with position-1, so
     * its order must match the built item array.
     */
    private List<SportType> mSportTypes;
    private AlertDialog.Builder mSportTypeBuilder;
    private AlertDialog.Builder mDareTypeBuilder;
    private AlertDialog.Builder mOptionBuilder;
    private DareAcceptAdapter mDareAcceptAdapter;
    private Button mDareTypeNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dare_accept);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr);
        mPullToRefreshLayout.setOnRefreshListener(new DareRefreshListener());
        mDareAcceptListView = (PullableListView) findViewById(R.id.list);
        mDareAcceptAdapter = new DareAcceptAdapter(this);
        mDareAcceptListView.setAdapter(mDareAcceptAdapter);
        mDareAcceptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the dare's id is passed on, under the key "dareId".
                Dare dare = mDareAcceptAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("dareId", dare.getId());
                intent.setClass(DareAcceptActivity.this, DareAcceptDetailActivity.class);
                startActivity(intent);
            }
        });
        mSportTypes = new ArrayList<SportType>();
        mDareTypeNameView = (Button) findViewById(R.id.daretype_title);
        mTypeNameView =(Button) findViewById(R.id.sport_type_title);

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
        // Runs on every resume, so returning from the detail screen reloads the list with the
        // current filters.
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

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    public void refresh() {
        // Requests page 1 of pending dare-type challenges for the member, filtered by mTypeId and
        // mTeamType. mTeamType is passed at two argument positions.
        Call<DaresListResponseBody> call = Server.getDareAPI().list(
                1, DareAcceptAdapter.PAGE_SIZE, Dare.ChallengeType.dare, App.getMember().getId(), null, null
                , null, mTeamType
                ,false , Dare.Status.pending, mTypeId,mTeamType);
        call.enqueue(new retrofit.Callback<DaresListResponseBody>()
        {
            @Override
            public void onResponse(Response<DaresListResponseBody> response, Retrofit retrofit) {
                // Every path ends with refreshFinish, and every non-success path reports FAIL, so
                // the pull gesture always ends.
                if (response.isSuccess())
                {
                    DaresListResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0)
                    {
                        mDareAcceptAdapter.refresh(rsp.rows, rsp.getPage());
                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }else{
                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    }
                }else{
                    mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }

            }

            @Override
            public void onFailure(Throwable t) {
                mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            }
        });

    }

    public void loadMore() {
        // With no more pages, the footer is closed as SUCCEED without a request and without the
        // message that CardsActivity shows.
        if (!mDareAcceptAdapter.canLoadMore()) {
            mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        } else {
            // Same query as refresh() except for the page: the adapter's current page index plus
            // one.
            Call<DaresListResponseBody> call = Server.getDareAPI().list(mDareAcceptAdapter.getPageIndex() + 1, DareAcceptAdapter.PAGE_SIZE,Dare.ChallengeType.dare , App.getMember().getId(),
                    null, null,
                    null, mTeamType, false, Dare.Status.pending, mTypeId,mTeamType);
            call.enqueue(new retrofit.Callback<DaresListResponseBody>()
            {
                @Override
                public void onResponse(Response<DaresListResponseBody> response, Retrofit retrofit) {
                    if(response.isSuccess())
                    {
                        DaresListResponseBody rsp = response.body();
                        if(rsp.getResultCode() == 0){
                            mDareAcceptAdapter.loadMore(rsp.rows, rsp.getPage());
                            mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        }else{
                            mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        }
                    }else{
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

    public void onSportTypeClick(View view)
    {
        getSportType();
    }
    public void onDareTypeClick(View view)
    {
        // The builder is rebuilt on each click, so the dialog always starts from the three fixed
        // items.
        mDareTypeBuilder = new AlertDialog.Builder(this);
        mDareTypeBuilder.setIcon(R.mipmap.ic_launcher);
        final String[] typeItems = new String[]{"约战类型", "个人挑战", "团队挑战"};
        mDareTypeBuilder.setItems(typeItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int position) {
                mDareTypeNameView.setText(typeItems[position]);
                // Position 0 clears the team filter, position 1 selects single and position 2
                // selects multiple. The button text becomes the picked label.
                switch (position)
                {
                    case 0:
                        mTeamType=null;
                        break;
                    case 1:
                        mTeamType=Dare.Type.single;
                        break;
                    case 2:
                        mTeamType=Dare.Type.multiple;
                        break;
                }
                // Any pick, even the current one, reloads from page 1 with the new filter.
                refresh();
            }
        });
        mDareTypeBuilder.setCancelable(true);
        AlertDialog dialog = mDareTypeBuilder.create();
        dialog.show();
    }
    /**
     * Fetches a fresh sport-type list on each click. Only a successful response with result code 0
     * refreshes mSportTypes and opens the dialog; any other outcome shows an error and opens
     * nothing.
     */
    public void getSportType()
    {
        Call<SportTypesListResponseBody> call = Server.getCommonAPI().sportTypes(true,null, null);
        call.enqueue(new retrofit.Callback<SportTypesListResponseBody>() {
            @Override
            public void onResponse(Response<SportTypesListResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess())
                {
                    SportTypesListResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0)
                    {
                        // Clearing first keeps repeated clicks from piling up duplicate types.
                        mSportTypes.clear();
                        mSportTypes.addAll(rsp.rows);
                        showSportType();
                    }else{
                        TuSdk.messageHub().showError(DareAcceptActivity.this, rsp.getResultMessage());
                    }
                }else{
                    TuSdk.messageHub().showError(DareAcceptActivity.this, "网络请求失败");
                }

            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(DareAcceptActivity.this, "网络请求失败");
            }
        });
    }
    public void showSportType()
    {
        mSportTypeBuilder = new AlertDialog.Builder(this);
        mSportTypeBuilder.setIcon(R.mipmap.ic_launcher);
        mSportTypeBuilder.setTitle("请选择类型");

        // 第一项为“不限类型”，其余为各运动类型
        final String[] typeItems = new String[mSportTypes.size()+1];
        typeItems[0]="运动类型";
        for (int i = 0; i < mSportTypes.size(); i++) {
            typeItems[i+1] = mSportTypes.get(i).getTypeName();
        }
        mSportTypeBuilder.setItems(typeItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int position) {
                mTypeNameView.setText(typeItems[position]);
                // Position 0 clears the sport filter. Any other position p takes the id of
                // mSportTypes.get(p-1); for example, position 2 picks the second sport type.
                if (position==0)
                {
                    mTypeId=null;
                }else{
                    mTypeId = mSportTypes.get(position-1).getId();
                }
                refresh();
            }
        });
        mSportTypeBuilder.setCancelable(true);


        AlertDialog dialog = mSportTypeBuilder.create();
        dialog.show();
    }

    /**
     * Routes pull-down gestures to refresh() and pull-up gestures to loadMore().
     */
    public class DareRefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            refresh();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            loadMore();
        }
    }
}
