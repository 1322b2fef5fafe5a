/*
 * Lists comments of one type, given by the starting intent's "type" extra, in a pull-to-refresh
 * list fetched with the current member's id. The activity is its own refresh listener: pulling
 * down runs refresh for page 1, and pulling up runs loadMore for the page after the adapter's
 * current one, ten comments per page. Each Retrofit callback passes the rows and page to
 * NewsCommentAdapter, then closes the layout's indicator as SUCCEED or FAIL. Tapping a comment
 * opens the news item or moment it belongs to.
 */
package com.ixnebex.isport.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.activity.moment.MomentDetailActivity;
import com.ixnebex.isport.adapter.news.NewsCommentAdapter;
import com.ixnebex.isport.model.common.Comment;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.response.common.CommentsResponseBody;
import com.ixnebex.isport.view.PullToRefreshLayout;
import com.ixnebex.isport.view.PullableListView;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 新闻模块新闻评论列表
 */
public class CommentNewsActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    private static final String TAG = CommentNewsActivity.class.getSimpleName();

    private PullToRefreshLayout mPullToRefreshLayout;
    private PullableListView mCommentListView;
    private NewsCommentAdapter mCommentAdapter;
    private Comment.CommentType mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_news);
        // The intent must carry extras with a CommentType under "type"; getExtras returns null
        // when there are none, and the cast fails for any other serialized value.
        mType = (Comment.CommentType) getIntent().getExtras().getSerializable("type");
        // Sets the title for NEWS, GROUP and VENUES; any other type keeps the layout's own title.
        if (mType == Comment.CommentType.NEWS) {
            ((TextView) findViewById(R.id.title_tv)).setText(R.string.news_comment);
        } else if (mType == Comment.CommentType.GROUP) {
            ((TextView) findViewById(R.id.title_tv)).setText(R.string.moment_comment);
        } else if (mType == Comment.CommentType.VENUES) {
            ((TextView) findViewById(R.id.title_tv)).setText(R.string.venues_comment);
        }
        // Must follow setContentView, which supplies the views that initViews looks up.
        initViews();
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from a detail screen asks for page 1 again.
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
    public void back(View view) {
        super.back(view);
    }

    /**
     * 初始化ui
     */
    private void initViews() {
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr);
        // The activity itself handles the gestures, through onRefresh and onLoadMore below.
        mPullToRefreshLayout.setOnRefreshListener(this);
        mCommentListView = (PullableListView) findViewById(R.id.list);
        mCommentAdapter = new NewsCommentAdapter(this);
        mCommentListView.setAdapter(mCommentAdapter);

        mCommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                if (mType == Comment.CommentType.NEWS) {
                    // Reads the adapter's list by position i and sends getVenueBaseInfoId as the
                    // target id for both NEWS and GROUP; for VENUES or any other type, the intent
                    // is built but nothing starts.
                    intent.putExtra(NewsDetailInfoActivity.NEWSID, mCommentAdapter.mCommentsList.get(i).getVenueBaseInfoId());
                    intent.setClass(CommentNewsActivity.this, NewsDetailInfoActivity.class);
                    startActivity(intent);
                } else if (mType == Comment.CommentType.GROUP) {
                    intent.putExtra(MomentDetailActivity.MOMENT_ID, mCommentAdapter.mCommentsList.get(i).getVenueBaseInfoId());
                    intent.setClass(CommentNewsActivity.this, MomentDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refresh();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadMore();
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Always page 1, with a page size of 10 written here as a literal, the same size loadMore
        // uses.
        Call<CommentsResponseBody> call = Server.getCommonAPI()
                .comments(App.getMember().getId(),mType, 1, 10);
        call.enqueue(new Callback<CommentsResponseBody>() {

            @Override
            public void onResponse(Response<CommentsResponseBody> response, Retrofit retrofit) {
                // Success needs both the HTTP status and a resultCode of 0; otherwise the refresh
                // ends as FAIL.
                if (response.isSuccess()) {
                    CommentsResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        // The server's page number goes to the adapter with the rows, and loadMore
                        // builds its next request from getPageIndex.
                        mCommentAdapter.refresh(rsp.rows, rsp.getPage());
                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    }
                } else {
                    Log.d(TAG, "response.isSuccess()" + response.isSuccess());
                    mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d(TAG, "onFailure");
                mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            }
        });
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // When the adapter reports no more pages, the pull-up is closed as SUCCEED without a
        // request.
        if (!mCommentAdapter.canLoadMore()) {
            mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            return;
        }
        // The next page is getPageIndex plus one, still 10 per page; for example, with page 1
        // loaded this asks for page 2.
        Call<CommentsResponseBody> call = Server.getCommonAPI().comments(App.getMember().getId(),mType,
                mCommentAdapter.getPageIndex() + 1, 10);
        call.enqueue(new Callback<CommentsResponseBody>() {
            @Override
            public void onResponse(Response<CommentsResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    CommentsResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        // The rows go to the adapter's loadMore, and loadmoreFinish closes the
                        // pull-up indicator on each outcome.
                        mCommentAdapter.loadMore(rsp.rows, rsp.getPage());
                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                } else {
                    Log.d(TAG, "response.isSuccess()" + response.isSuccess());
                    mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d(TAG, "onFailure");
                mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
            }
        });
    }
}
