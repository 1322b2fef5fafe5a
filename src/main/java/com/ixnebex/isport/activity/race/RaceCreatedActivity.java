/*
 * Shows the races the signed-in member created as a paged list with pull-to-refresh and load-more,
 * and opens RaceDetailActivity for a tapped race. onResume and onRefresh both reset paging, fetch
 * page 1 and pass it to setRaces, which replaces the adapter's contents; onLoadMore fetches the
 * next page and appends it with addMore. mPageIndex and mCanLoadMore are shared by all three
 * paths. Each successful response compares the returned page number with the total page count and
 * clears mCanLoadMore on the last page, after which load-more stops sending requests. A failure
 * finishes the pull gesture with FAIL and passes a message to showError.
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

public class RaceCreatedActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

    private static final String TAG = RaceCreatedActivity.class.getSimpleName();
    private PullToRefreshLayout mPullToRefreshLayout;
    private PullableListView mRaceListView;
    /**
     * Holds only the rows of the most recent response; the adapter, not this list, keeps the pages
     * loaded so far.
     */
    private List<Race> mRaces = new ArrayList<>();
    private RaceAdapter mRaceAdapter;

    /**
     * Rows requested per page; if the server holds 12 created races, this gives pages of 5, 5 and
     * 2.
     */
    private int mPageSize = 5;
    /**
     * One-based number of the last page requested; set back to 1 before every first-page fetch and
     * advanced before each load-more request.
     */
    private int mPageIndex = 1;
    /**
     * Cleared once a response reports its page number at or beyond the total pages, so onLoadMore
     * then skips the request.
     */
    private boolean mCanLoadMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_race_created);

        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mRaceListView = (PullableListView) findViewById(R.id.list);
        mRaceListView.setFocusable(false);
        mRaceAdapter = new RaceAdapter(RaceCreatedActivity.this);
        mRaceListView.setAdapter(mRaceAdapter);
        mRaceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent();
                // The race goes to RaceDetailActivity as a Serializable extra keyed by Race's
                // simple class name, the same key that activity reads it back with; no header view
                // is added to this list, so position indexes the adapter directly.
                i.putExtra(Race.class.getSimpleName(), (Serializable) mRaceAdapter.getItem(position));
                i.setClass(RaceCreatedActivity.this, RaceDetailActivity.class);
                RaceCreatedActivity.this.startActivity(i);
            }
        });
    }

    @Override
    public String getActivityName() {
        return null;
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // Paging is reset before the request so a later load-more continues from page 2 of the
        // fresh list rather than from the old index.
        mCanLoadMore = true;
        mPageIndex = 1;
        Server.getRaceAPI().created(App.getMember().getId(), mPageIndex, mPageSize).enqueue(new Callback<RaceListResponseBody>() {
            @Override
            public void onResponse(Response<RaceListResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    if (response.body().getResultCode() == 0) {
                        // A fresh first page replaces every page loaded before it.
                        mRaces = response.body().rows;
                        mRaceAdapter.setRaces(mRaces);
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);

                        // For example, if the server reports 3 total pages, page 3 reaches the
                        // total and mCanLoadMore becomes false; a page number past the total also
                        // counts as the end.
                        if (response.body().getPage().getPageNumber() >= response.body().getPage().getTotalPages()) {
                            mCanLoadMore = false;
                        }
                    } else {
                        // A nonzero result code is a rejection from the server, and its message is
                        // shown as sent.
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
        // With nothing left to load, the gesture still finishes with SUCCEED so the indicator
        // closes without a network call.
        if (mCanLoadMore == false) {
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        } else {
            // Incremented before the call so the request asks for the page after the last one
            // loaded; from 1 this fetches page 2.
            mPageIndex++;
            Server.getRaceAPI().created(App.getMember().getId(), mPageIndex, mPageSize).enqueue(new Callback<RaceListResponseBody>() {
                @Override
                public void onResponse(Response<RaceListResponseBody> response, Retrofit retrofit) {
                    if (response.isSuccess()) {
                        if (response.body().getResultCode() == 0) {
                            mRaces = response.body().rows;
                            // Appends this page after the rows already in the adapter, where
                            // onRefresh and onResume replace them with setRaces.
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

        // Runs after onCreate and again whenever this screen returns to the foreground, for
        // example after RaceDetailActivity, so the list reloads from page 1 each time.
        mCanLoadMore = true;
        mPageIndex = 1;
        // No pull gesture is in progress here, so unlike onRefresh neither success nor failure
        // calls refreshFinish.
        Server.getRaceAPI().created(App.getMember().getId(), mPageIndex, mPageSize).enqueue(new Callback<RaceListResponseBody>() {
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
