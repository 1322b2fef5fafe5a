/*
 * Lists the races the signed-in member has joined, fetched from the race API's joined endpoint a
 * page at a time, with pull-to-refresh, load-more, and a tap that opens RaceDetailActivity.
 * onResume and onRefresh both start over at page 1 and replace the adapter's rows. onLoadMore
 * requests the following page and appends it. mPageIndex and mCanLoadMore carry the paging
 * position between these calls. The last page, detected when the reported page number reaches the
 * total page count, disables further load-more requests.
 */
package com.ixnebex.isport.activity.race;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.adapter.dare.RaceAdapter;
import com.ixnebex.isport.model.race.Race;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.response.dare.RaceListResponseBody;
import com.ixnebex.isport.view.PullToRefreshLayout;
import com.ixnebex.isport.view.PullableListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class RaceJoinedActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

    private static final String TAG = RaceJoinedActivity.class.getSimpleName();
    private PullToRefreshLayout mPullToRefreshLayout;
    private PullableListView mRaceListView;
    /**
     * Only the latest response's rows end up here; the adapter accumulates the pages.
     */
    private List<Race> mRaces = new ArrayList<>();
    private RaceAdapter mRaceAdapter;

    /**
     * Five rows per request; a member in 7 joined races sees pages of 5 and 2.
     */
    private int mPageSize = 5;
    /**
     * One-based page last requested; reset to 1 by onRefresh and onResume and advanced by
     * onLoadMore before it calls the server.
     */
    private int mPageIndex = 1;
    /**
     * False once the server reports that the last page has been reached, which makes onLoadMore
     * finish without a request.
     */
    private boolean mCanLoadMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_race_joined);

        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mRaceListView = (PullableListView) findViewById(R.id.list);
        mRaceListView.setFocusable(false);
        mRaceAdapter = new RaceAdapter(RaceJoinedActivity.this);
        mRaceListView.setAdapter(mRaceAdapter);
        mRaceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent();
                // The race is passed under Race's simple class name, the key RaceDetailActivity
                // reads; since this list has no header, position maps straight to the adapter
                // item.
                i.putExtra(Race.class.getSimpleName(), (Serializable) mRaceAdapter.getItem(position));
                i.setClass(RaceJoinedActivity.this, RaceDetailActivity.class);
                RaceJoinedActivity.this.startActivity(i);
            }
        });
    }

    @Override
    public String getActivityName() {
        return null;
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // Reset first so load-more after a refresh resumes at page 2 of the new data.
        mCanLoadMore = true;
        mPageIndex = 1;
        Server.getRaceAPI().joined(App.getMember().getId(), mPageIndex, mPageSize).enqueue(new Callback<RaceListResponseBody>() {
            @Override
            public void onResponse(Response<RaceListResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    if (response.body().getResultCode() == 0) {
                        mRaces = response.body().rows;
                        // Replaces any pages appended by earlier load-more calls.
                        mRaceAdapter.setRaces(mRaces);
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);

                        // If the server reports 2 total pages, a response for page 2 clears
                        // mCanLoadMore; a single-page result clears it right after the refresh.
                        if (response.body().getPage().getPageNumber() >= response.body().getPage().getTotalPages()) {
                            mCanLoadMore = false;
                        }
                    } else {
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        showError(response.body().getResultMessage());
                    }
                } else {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    showError("请求失败，请重试");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                showError("请求失败，请重试");
            }
        });
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // At the end of the list the indicator is closed with SUCCEED and no call is made.
        if (mCanLoadMore == false) {
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        } else {
            // Moves to the next page before requesting it, so the first load-more after a reset
            // asks for page 2.
            mPageIndex++;
            Server.getRaceAPI().joined(App.getMember().getId(), mPageIndex, mPageSize).enqueue(new Callback<RaceListResponseBody>() {
                @Override
                public void onResponse(Response<RaceListResponseBody> response, Retrofit retrofit) {
                    if (response.isSuccess()) {
                        if (response.body().getResultCode() == 0) {
                            mRaces = response.body().rows;
                            // addMore appends after the existing rows, unlike setRaces in the
                            // first-page loads.
                            mRaceAdapter.addMore(mRaces);
                            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);

                            if (response.body().getPage().getPageNumber() >= response.body().getPage().getTotalPages()) {
                                mCanLoadMore = false;
                            }
                        } else {
                            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                            showError(response.body().getResultMessage());
                        }
                    } else {
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        showError("请求失败，请重试");
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    showError("请求失败，请重试");
                }
            });
        }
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

        // onResume also follows onCreate, so this fetch fills the list on first display and
        // refreshes it after returning from RaceDetailActivity.
        mCanLoadMore = true;
        mPageIndex = 1;
        // No pull gesture is active during onResume, so the callbacks show errors but never call
        // refreshFinish.
        Server.getRaceAPI().joined(App.getMember().getId(), mPageIndex, mPageSize).enqueue(new Callback<RaceListResponseBody>() {
            @Override
            public void onResponse(Response<RaceListResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    if (response.body().getResultCode() == 0) {
                        mRaces = response.body().rows;
                        mRaceAdapter.setRaces(mRaces);

                        if (response.body().getPage().getPageNumber() >= response.body().getPage().getTotalPages()) {
                            mCanLoadMore = false;
                        }
                    } else {
                        showError(response.body().getResultMessage());
                    }
                } else {
                    showError("请求失败，请重试");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                showError("请求失败，请重试");
            }
        });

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
}
