/*
 * Shows a pull-to-refresh list backed by a VenueMyCommentAdapter. onCreate sets the layout first
 * and then calls initViews, which binds the layout and list by id and registers this activity as
 * the layout's listener. Pull-down therefore reaches refresh and pull-up reaches loadMore.
 */
package com.ixnebex.isport.activity.venue;

import android.os.Bundle;

import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.adapter.venue.VenueMyCommentAdapter;
import com.ixnebex.isport.view.PullToRefreshLayout;
import com.ixnebex.isport.view.PullableListView;

/**
 * 我发表的场馆点评
 */
public class MyCommentVenueActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

    private PullToRefreshLayout mPullToRefreshLayout;
    private PullableListView mVenueListView;
    private VenueMyCommentAdapter mCommentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment_venue);
        initViews();
    }

    @Override
    public String getActivityName() {
        return null;
    }

    /**
     * Must run after setContentView, because both views are found by id in
     * activity_my_comment_venue; the adapter is attached here before any data arrives.
     */
    private void initViews() {
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mVenueListView = (PullableListView) findViewById(R.id.list);
        mCommentAdapter = new VenueMyCommentAdapter(this);
        mVenueListView.setAdapter(mCommentAdapter);
    }

    /**
     * Called by the layout when the user pulls down; it delegates to refresh.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refresh();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadMore();
    }

    private void refresh() {
    }

    private void loadMore() {

    }
}
