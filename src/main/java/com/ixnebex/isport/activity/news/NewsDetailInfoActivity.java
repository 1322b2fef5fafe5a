/*
 * Shows one news item, whose id comes from the launching Intent, as a header view above a paged
 * comment list inside a pull-to-refresh layout. onCreate reads the id and builds every view.
 * onResume then fetches the article into the header and calls autoRefresh, which reaches
 * refreshComment through PullToRefreshListener; pulling up reaches loadMoreComment for the next
 * page. Posting a comment and collecting the article both send the current member's id, and a
 * successful post refreshes the comment list. All Retrofit callbacks write into the view fields,
 * so initViews must have run before any request is queued.
 */
package com.ixnebex.isport.activity.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.auth.LoginActivity;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.adapter.CommentAdapter;
import com.ixnebex.isport.common.SoftKeyboardStateHelper;
import com.ixnebex.isport.model.news.NewsDetail;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.news.CommentsRequest;
import com.ixnebex.isport.server.request.news.NewsRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.server.response.news.CommentsResponseBody;
import com.ixnebex.isport.server.response.news.DetailResponseBody;
import com.ixnebex.isport.view.PullToRefreshLayout;
import com.ixnebex.isport.view.PullableListView;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class NewsDetailInfoActivity extends BaseActivity {

    public static final String TAG = NewsDetailInfoActivity.class.getSimpleName();

    /**
     * Intent extra key under which callers pass the article id as a long.
     */
    public static final String NEWSID = "news_id";

    private PullableListView mCommentsListView;
    private PullToRefreshLayout mPullToRefreshLayout;
    private TextView mTitleView;
    private TextView mPublishTimeView;
    private TextView mViewCountView;
    private TextView mAuthorView;
    private TextView mCommentDefaultView;
    private WebView mContentView;
    private Button mCommentSend;
    private RelativeLayout mCommentDetail;
    private EditText mCommentEdit;

    private NewsDetail mNewsDetail;
    private CommentAdapter mCommentAdapter;

    /**
     * Defaults to 0 when the extra is absent, and 0 is then sent as the id in every request.
     */
    private long mNewsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail_info);
        Intent intent = getIntent();
        mNewsId = intent.getLongExtra(NEWSID, 0);
        initViews();
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, for example after LoginActivity, so the
        // article and the first comment page are fetched again each time.
        getNewsDetail();
        mPullToRefreshLayout.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any message the TuSdk hub is still showing, so it does not outlive this screen.
        TuSdk.messageHub().dismissRightNow();
    }

    @Override
    public void back(View view) {
        super.back(view);
    }

    private void initViews() {
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_news_list);
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshListener());

        mCommentsListView = (PullableListView) findViewById(R.id.comments_list);
        // The header holds the article, so it scrolls together with the comments. On older Android
        // versions ListView accepts header views only before setAdapter, so this call must stay
        // first.
        mCommentsListView.addHeaderView(initHeadView());
        mCommentAdapter = new CommentAdapter(this);
        mCommentsListView.setAdapter(mCommentAdapter);

        initSubviews();
    }

    private void initSubviews() {
        mCommentSend = (Button) findViewById(R.id.sendcomment);
        mCommentDetail = (RelativeLayout) findViewById(R.id.comment_detail);

        mCommentEdit = (EditText) findViewById(R.id.comment_edit);
        // Focus swaps the bottom bar: while the field has focus the send button replaces
        // comment_detail, and losing focus swaps them back and hides the keyboard.
        mCommentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mCommentSend.setVisibility(View.VISIBLE);
                    mCommentDetail.setVisibility(View.GONE);
                } else {
                    mCommentSend.setVisibility(View.GONE);
                    mCommentDetail.setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        // Dismissing the keyboard with the back key leaves the EditText focused, so nothing would
        // restore the bar. Closing it calls clearCommentFocus, which drops focus and fires the
        // focus listener above.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.activity_main_layout));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                Log.d(TAG, "key opened");
            }

            @Override
            public void onSoftKeyboardClosed() {
                Log.d(TAG, "key closed");
                NewsDetailInfoActivity.this.clearCommentFocus();
            }
        });
    }

    public void clearCommentFocus() {
        // Turning focusability off makes the focused view give up focus. Turning it back on
        // straight away lets the user tap the field again later.
        mCommentEdit.setFocusable(false);
        mCommentEdit.setFocusableInTouchMode(false);
        mCommentEdit.setFocusable(true);
        mCommentEdit.setFocusableInTouchMode(true);
    }


    private View initHeadView() {
        // With a null parent the root's layout params are ignored, and the ListView supplies its
        // own when it adds the header.
        View headView = LayoutInflater.from(this).inflate(R.layout.activity_news_content, null);
        mTitleView = (TextView) headView.findViewById(R.id.news_title_txt);
        mContentView = (WebView) headView.findViewById(R.id.content_webview);
        mAuthorView = (TextView) headView.findViewById(R.id.author_txt);
        mPublishTimeView = (TextView) headView.findViewById(R.id.time_txt);
        mViewCountView = (TextView) headView.findViewById(R.id.viewaccount_txt);
        mCommentDefaultView = (TextView) headView.findViewById(R.id.nocomment_view);

        // A zero colour is fully transparent, so the header's own background shows behind the
        // article.
        mContentView.setBackgroundColor(0);
        WebSettings webSettings = mContentView.getSettings();
        // Content is never served from the WebView cache, so each load reflects the server's
        // current HTML.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing URLs to another app.
        mContentView.setWebViewClient(new WebViewClient());
        // SINGLE_COLUMN reflows text to the view width, and overview mode zooms wide content out
        // to fit.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);

        return headView;
    }

    public void getNewsDetail() {

        // The request is asynchronous; Retrofit's Android default delivers callbacks on the main
        // thread, which is why they update views directly.
        Call<DetailResponseBody> call = Server.getNewsAPI().detail(mNewsId);
        call.enqueue(new retrofit.Callback<DetailResponseBody>() {
            @Override
            public void onResponse(Response<DetailResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    DetailResponseBody rsp = response.body();
                    // A result code of 0 means success at the application level. Any other code
                    // shows the server's own message and leaves the header unchanged.
                    if (rsp.getResultCode() == 0) {
                        mNewsDetail = rsp.rows;
                        mTitleView.setText(mNewsDetail.getTitle());
                        // The HTML is loaded as a string with no base URL, so relative resource
                        // paths inside it have nothing to resolve against.
                        mContentView.loadDataWithBaseURL(null, mNewsDetail.getContent(), "text/html", "utf-8", null);
                        mPublishTimeView.setText(mNewsDetail.getTimePublish());
                        mAuthorView.setText(mNewsDetail.getAuthor());
                        // The count is shown after a "reads" prefix, for example 42 becomes 阅读42.
                        mViewCountView.setText("阅读" + mNewsDetail.getViewCount());
                    } else {
                        TuSdk.messageHub().showError(NewsDetailInfoActivity.this, rsp.getResultMessage());
                    }
                } else {
                    // An HTTP-level failure is only logged, and the header keeps whatever it
                    // showed before.
                    Log.d(TAG, "response.isSuccess()" + response.isSuccess());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d(TAG, "onFailure");
            }
        });
    }

    private void refreshComment() {
        Log.d(TAG, "newsid =>" + mNewsId);
        // A refresh always asks for page 1 with the adapter's page size. The adapter receives the
        // page number the server reports, which loadMoreComment later builds on.
        Call<CommentsResponseBody> call = Server.getNewsAPI().comments(mNewsId, CommentAdapter.PAGE_SIZE, 1);
        call.enqueue(new retrofit.Callback<CommentsResponseBody>() {
            @Override
            public void onResponse(Response<CommentsResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    CommentsResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        mCommentAdapter.refresh(rsp.rows, rsp.getPage());
                        // Every branch, including onFailure, ends the refresh with SUCCEED or
                        // FAIL, so the layout's indicator is settled on each outcome.
                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        // This reads the adapter's list directly: with zero comments the "no
                        // comments" view in the header appears, otherwise it is hidden.
                        if (mCommentAdapter.mComments.size() < 1) {
                            mCommentDefaultView.setVisibility(View.VISIBLE);
                        } else {
                            mCommentDefaultView.setVisibility(View.GONE);
                        }
                    } else {
                        TuSdk.messageHub().showError(NewsDetailInfoActivity.this, rsp.getResultMessage());
                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    }
                } else {
                    TuSdk.messageHub().showError(NewsDetailInfoActivity.this, "获取评论记录失败");
                    mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }

            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(NewsDetailInfoActivity.this, "获取评论记录失败");
                mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            }
        });
    }

    private void loadMoreComment() {
        Log.d(TAG, "newsid =>" + mNewsId);
        // The next page is one past the page the adapter last stored. For example, after refresh
        // stored page 1 and one loadMore stored page 2, this asks for page 3.
        Call<CommentsResponseBody> call = Server.getNewsAPI().comments(mNewsId, CommentAdapter.PAGE_SIZE, mCommentAdapter.getPageIndex() + 1);
        call.enqueue(new retrofit.Callback<CommentsResponseBody>() {
            @Override
            public void onResponse(Response<CommentsResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    CommentsResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        // The returned page number is handed on, so a later loadMore continues
                        // from it.
                        mCommentAdapter.loadMore(rsp.rows, rsp.getPage());
                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        // The emptiness check covers the adapter's whole list, not just the rows
                        // of this page.
                        if (mCommentAdapter.mComments.size() < 1) {
                            mCommentDefaultView.setVisibility(View.VISIBLE);
                        } else {
                            mCommentDefaultView.setVisibility(View.GONE);
                        }
                    } else {
                        TuSdk.messageHub().showError(NewsDetailInfoActivity.this, rsp.getResultMessage());
                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                } else {
                    TuSdk.messageHub().showError(NewsDetailInfoActivity.this, "获取评论记录失败");
                    mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                }

            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(NewsDetailInfoActivity.this, "获取评论记录失败");
                mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
            }
        });
    }


    /**
     * The single View parameter is the shape a layout's onClick attribute requires.
     */
    public void sendComment(View view) {
        Log.d(TAG, "发送点击");
        if (App.isOnline()) {
            String comment = mCommentEdit.getText().toString();
            // Only an exactly empty string is rejected; text made of spaces is still posted.
            if (comment != null && !comment.equals("")) {
                sendCommentPost(comment);
            } else {
                TuSdk.messageHub().showError(this, "请输入评论内容");
            }
        } else {
            TuSdk.messageHub().showSuccess(this, "请先登录");
            // The 1000 ms delay gives the login prompt time to appear before LoginActivity is
            // opened. The Handler posts to the looper of the thread that created it, here the main
            // thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent(NewsDetailInfoActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }, 1000);
        }

    }

    public void sendCommentPost(String comment) {
        CommentsRequest request = new CommentsRequest();
        request.setContent(comment);
        // The member id comes from App.getMember(); this path is reached only when App.isOnline()
        // returned true in sendComment.
        request.setMemberId(App.getMember().getId());
        Call<CommonResponseBody> call = Server.getNewsAPI().postComment(mNewsId, request);
        call.enqueue(new retrofit.Callback<CommonResponseBody>() {
            @Override
            public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    CommonResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        TuSdk.messageHub().showSuccess(NewsDetailInfoActivity.this, "发表成功");
                        // Clearing the field and calling autoRefresh reloads page 1 through
                        // PullToRefreshListener, so the list reflects the new comment without a
                        // manual pull.
                        mCommentEdit.setText("");
                        mPullToRefreshLayout.autoRefresh();
                    } else {
                        TuSdk.messageHub().showError(NewsDetailInfoActivity.this, rsp.getResultMessage());
                    }
                } else {
                    Log.d(TAG, "response.isSuccess()" + response.isSuccess());
                    // HTTP errors and network failures show string resources instead of a server
                    // message.
                    TuSdk.messageHub().showError(NewsDetailInfoActivity.this, R.string.date_get_error);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d(TAG, "onFailure");
                t.printStackTrace();
                TuSdk.messageHub().showError(NewsDetailInfoActivity.this, R.string.intent_error);
            }
        });
    }

    /**
     * Runs the same App.isOnline() check as sendComment. On success it sends the member id as a
     * collect request for this article and shows the server's resultMessage for either outcome.
     */
    public void onCollect(View view) {
        Log.d(TAG, "收藏点击");
        if (App.isOnline()) {
            NewsRequest request = new NewsRequest();
            request.setMemberId(App.getMember().getId());
            Call<CommonResponseBody> call = Server.getNewsAPI().collect(mNewsId, request);
            call.enqueue(new retrofit.Callback<CommonResponseBody>() {

                @Override
                public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                    if (response.isSuccess()) {
                        CommonResponseBody rsp = response.body();
                        if (rsp.getResultCode() == 0) {
                            TuSdk.messageHub().showSuccess(NewsDetailInfoActivity.this, rsp.getResultMessage());
                        } else {
                            TuSdk.messageHub().showError(NewsDetailInfoActivity.this, rsp.getResultMessage());
                        }
                    } else {
                        TuSdk.messageHub().showError(NewsDetailInfoActivity.this, R.string.date_get_error);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    TuSdk.messageHub().showError(NewsDetailInfoActivity.this, R.string.intent_error);
                }
            });
        } else {
            TuSdk.messageHub().showSuccess(this, "请先登录");
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent(NewsDetailInfoActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }, 1000);
        }

    }


    /**
     * Bridges the layout's pull gestures to the two comment loaders: a pull-down reloads page 1
     * and a pull-up asks for the next page.
     */
    public class PullToRefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            refreshComment();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // When the adapter reports no further pages, the load-more indicator is closed at once
            // with SUCCEED and no request is sent.
            if (mCommentAdapter.canLoadMore()) {
                loadMoreComment();
            } else {
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }

        }
    }
}
