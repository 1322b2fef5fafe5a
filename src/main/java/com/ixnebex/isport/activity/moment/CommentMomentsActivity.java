/*
 * Shows a list of moment comments inside a pull-to-refresh layout. The layout's pull gestures come
 * back to this activity as refresh and load-more callbacks, and the list is bound to a comment
 * adapter once, when the views are set up.
 */
package com.ixnebex.isport.activity.moment;

import android.os.Bundle;

import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.adapter.moment.MomentCommentAdapter;
import com.ixnebex.isport.view.PullToRefreshLayout;
import com.ixnebex.isport.view.PullableListView;

public class CommentMomentsActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener{
    private final static String TAG = CommentMomentsActivity.class.getSimpleName();

    private PullToRefreshLayout mPullToRefreshLayout;
    private PullableListView mCommentListView;
    private MomentCommentAdapter  mCommentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_moments);
        // Must come after setContentView, because initViews looks up its views in the inflated
        // layout.
        initViews();
    }

    @Override public String getActivityName() {
        return TAG;
    }

    private void initViews(){
        mPullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.ptr);
        // With this activity as listener, pulling down calls onRefresh and pulling up calls
        // onLoadMore.
        mPullToRefreshLayout.setOnRefreshListener(this);

        mCommentListView = (PullableListView)findViewById(R.id.list);

        // The adapter gets this activity as its context; the list reads its rows from it.
        mCommentAdapter = new MomentCommentAdapter(this);
        mCommentListView.setAdapter(mCommentAdapter);
    }

    /**
     * Each gesture callback hands off to a private method and ignores the layout argument.
     */
    @Override public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refresh();
    }

    @Override public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadMore();
    }

    private void refresh() {

    }

    private void loadMore() {

    }
}
