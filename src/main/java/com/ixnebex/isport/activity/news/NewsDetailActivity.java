/*
 * Shows one news article and its comments in a two-page ViewPager. Page 0 renders the article in a
 * WebView; page 1 is a pull-to-refresh comment list whose header repeats the article's title,
 * author, read count and publish time. initViews must run first because it builds both pages, the
 * pager adapter and pullToRefreshLayout, which later callbacks use; onCreate then reads the news
 * id and wires the comment box. Each onResume refetches the article and triggers an auto refresh,
 * which reaches refreshComment through PullToRefreshListener; a successful post from
 * sendCommentPost triggers the same refresh. The bottom bar switches between the comment button,
 * the back-to-article button and the send button, depending on the current page and on whether the
 * edit box has focus.
 */
package com.ixnebex.isport.activity.news;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.adapter.CommentAdapter;
import com.ixnebex.isport.common.SoftKeyboardStateHelper;
import com.ixnebex.isport.model.common.Comment;
import com.ixnebex.isport.model.news.NewsDetail;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.news.CommentsRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.server.response.news.CommentsResponseBody;
import com.ixnebex.isport.server.response.news.DetailResponseBody;
import com.ixnebex.isport.view.PullToRefreshLayout;
import com.ixnebex.isport.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class NewsDetailActivity extends BaseActivity {
    /**
     * Intent extra key for the article id; a caller that omits it leaves id at 0.
     */
    public static final String NEWSID = "news_id";
    private static final String TAG = NewsDetailActivity.class.getSimpleName();

    private ViewPager mViewPager;
    /**
     * Holds exactly two pre-inflated pages, index 0 for the article and index 1 for comments,
     * filled once in initViews and handed out as-is by NewsDetailPageAdapter.
     */
    private List<View> mViewLists = new ArrayList<View>();

    /**
     * Last article body received from the detail request; stays null until the first successful
     * response.
     */
    private NewsDetail mNewsDetail;

    private TextView mTitleView;
    private TextView mPublishTimeView;
    private TextView mAuthorView;
    private TextView mViewCountView;
    private WebView mContentView;

    /**
     * Overlay shown while the comment box has focus, so a tap outside the box can reach touchMask
     * and drop focus.
     */
    private ImageView mMaskBg;
    private Button mNewsContent;
    private RelativeLayout mCommentDetail;
    private Button mCommentSend;
    private EditText mCommentEdit;

    private PullableListView mCommentsListView;
    private CommentAdapter mCommentAdapter;
    private List<Comment> mCommentsList;
    /**
     * Header copies of the article fields shown above the comment list, filled alongside the page
     * 0 views in getNewsDetail.
     */
    private TextView mHeadTitleView;
    private TextView mHeadAuthorView;
    private TextView mHeadViewCountView;
    private TextView mHeadPublishTimeView;
    /**
     * Article id sent with every request: detail, comment list pages and comment posting.
     */
    private long id;

    private PullToRefreshLayout pullToRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        // Runs before the id is read and the bottom-bar lookups, so the pages and
        // pullToRefreshLayout exist before any listener can fire.
        initViews();

        id = getIntent().getLongExtra(NEWSID, 0);
        mCommentSend = (Button) findViewById(R.id.sendcomment);
        mNewsContent = (Button) findViewById(R.id.news);
        mCommentDetail = (RelativeLayout) findViewById(R.id.comment_detail);
        mMaskBg = (ImageView) findViewById(R.id.mask_bg);
        mCommentEdit = (EditText) findViewById(R.id.comment_edit);
        mCommentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus, the send button replaces both navigation buttons and the mask covers
                // the content.
                if (hasFocus) {
                    mCommentSend.setVisibility(View.VISIBLE);
                    mCommentDetail.setVisibility(View.GONE);
                    mNewsContent.setVisibility(View.GONE);
                    mMaskBg.setVisibility(View.VISIBLE);
                } else {
                    mCommentSend.setVisibility(View.GONE);
                    // On focus loss, the bar is restored using the same rule as onPageScrolled: on
                    // the article page (0) the comment button shows, otherwise the back-to-article
                    // button shows.
                    if (mViewPager.getCurrentItem() == 0) {
                        mCommentDetail.setVisibility(View.VISIBLE);
                        mNewsContent.setVisibility(View.GONE);
                    } else {
                        mNewsContent.setVisibility(View.VISIBLE);
                        mCommentDetail.setVisibility(View.GONE);
                    }

                    mMaskBg.setVisibility(View.GONE);

                    //close the key borad
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Losing focus does not by itself close the soft keyboard, so it is hidden
                    // explicitly using this view's window token.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                }
            }

        });

        // Watches the root layout so that a keyboard closed by some other route than tapping the
        // mask still clears focus and restores the bottom bar.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.activity_main_layout));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                Log.d(TAG, "key opened");
            }

            @Override
            public void onSoftKeyboardClosed() {
                Log.d(TAG, "key closed");
                clearCommentFocus();
            }
        });

    }

    public void touchMask(View view) {
        clearCommentFocus();
    }

    /**
     * Turning focusability off clears the EditText's focus, which runs the focus listener's
     * restore branch; turning it back on lets the next tap focus the box again.
     */
    public void clearCommentFocus() {
        mCommentEdit.setFocusable(false);
        mCommentEdit.setFocusableInTouchMode(false);
        mCommentEdit.setFocusable(true);
        mCommentEdit.setFocusableInTouchMode(true);
        mMaskBg.setVisibility(View.GONE);
    }


    public void sendComment(View view) {
        Log.d(TAG, "发送点击");
        if (!App.isOnline()) {
            TuSdk.messageHub().showError(this, "请先登录");
        } else {
            //获取评论内容发送服务器成功后 刷新评论
            String commentText = mCommentEdit.getText().toString();
            // Only an exactly empty string is rejected; text made only of spaces passes and is
            // posted.
            if (commentText != null && !commentText.equals("")) {
                sendCommentPost(commentText);
            } else {
                TuSdk.messageHub().showError(this, "请输入评论内容");
            }
        }
    }

    /**
     * Builds the request from the text and the logged-in member's id and posts it against the
     * current article id.
     */
    public void sendCommentPost(String commentText) {
        final CommentsRequest request = new CommentsRequest();
        request.setContent(commentText);
        request.setMemberId(App.getMember().getId());
        Call<CommonResponseBody> call = Server.getNewsAPI().postComment(id, request);
        call.enqueue(new Callback<CommonResponseBody>() {

            @Override
            public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    CommonResponseBody rsp = response.body();
                    // A result code of 0 marks success; any other code shows the server's own
                    // message and leaves the typed text in place.
                    if (rsp.getResultCode() == 0) {
                        TuSdk.messageHub().showSuccess(NewsDetailActivity.this, "发表成功");
                        mCommentEdit.setText("");
                        mMaskBg.setVisibility(View.GONE);
                        // Reloads the first page of comments so the new comment appears in the
                        // list.
                        pullToRefreshLayout.autoRefresh();
                    } else {
                        TuSdk.messageHub().showError(NewsDetailActivity.this, rsp.getResultMessage());
                    }
                } else {
                    Log.d(TAG, "response.isSuccess()" + response.isSuccess());
                    // An HTTP-level failure gets a generic error string rather than a server
                    // message.
                    TuSdk.messageHub().showError(NewsDetailActivity.this, R.string.date_get_error);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d(TAG, "onFailure");
                t.printStackTrace();
                TuSdk.messageHub().showError(NewsDetailActivity.this, R.string.intent_error);
            }
        });
    }

    /**
     * Jumps to the comments page; onPageScrolled then swaps the bottom-bar buttons.
     */
    public void commentView(View view) {
        mViewPager.setCurrentItem(1);
    }

    public void newsContent(View view) {
        mViewPager.setCurrentItem(0);
        Log.d(TAG, "原文点击");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both the article and the first comment page are reloaded every time the activity comes
        // to the foreground, including right after onCreate.
        getNewsDetail();
        pullToRefreshLayout.autoRefresh();
    }

    /**
     * A nonzero result code or a failed call leaves the views unchanged and only logs.
     */
    public void getNewsDetail() {
        Call<DetailResponseBody> call = Server.getNewsAPI().detail(id);
        call.enqueue(new Callback<DetailResponseBody>() {

            @Override
            public void onResponse(Response<DetailResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    DetailResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        mNewsDetail = rsp.rows;
                        mTitleView.setText(mNewsDetail.getTitle());
                        // Each literal "<img src=" gets a 100% width so images fit the column;
                        // tags with other attributes before src are left as they are. The body
                        // then fills the %s slot of template and loads with a null base URL.
                        mContentView.loadDataWithBaseURL(null, String.format(template, mNewsDetail.getContent().replaceAll("<img src=", "<img width=\"100%\" src=")), "text/html", "utf-8", null);
                        mPublishTimeView.setText(mNewsDetail.getTimePublish());
                        mAuthorView.setText(mNewsDetail.getAuthor());
                        // The count follows a fixed prefix with no separator, so a count of 42
                        // shows the prefix followed directly by 42.
                        mViewCountView.setText("阅读" + mNewsDetail.getViewCount());

                        mHeadTitleView.setText(mNewsDetail.getTitle());
                        mHeadAuthorView.setText(mNewsDetail.getAuthor());
                        mHeadViewCountView.setText("阅读" + mNewsDetail.getViewCount());
                        mHeadPublishTimeView.setText(mNewsDetail.getTimePublish());

                    }
                } else {
                    Log.d(TAG, "response.isSuccess()" + response.isSuccess());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d(TAG, "onFailure");
            }
        });
    }

    /**
     * Requests page 1 with the adapter's page size and replaces the adapter's contents. Every
     * outcome calls refreshFinish so the pull indicator stops.
     */
    private void refreshComment(){
        Log.d(TAG,"newsid =>"+id);
        Call<CommentsResponseBody> call = Server.getNewsAPI().comments(id, CommentAdapter.PAGE_SIZE, 1);
        call.enqueue(new Callback<CommentsResponseBody>() {

            @Override
            public void onResponse(Response<CommentsResponseBody> response,Retrofit retrofit) {
                if (response.isSuccess()) {
                    CommentsResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        // Keeps only the most recent first page; loadMoreComment appends to the
                        // adapter, not to this list.
                        mCommentsList = rsp.rows;
                        mCommentAdapter.refresh(mCommentsList,rsp.getPage());
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        TuSdk.messageHub().showError(NewsDetailActivity.this, rsp.getResultMessage());
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    }
                } else {
                    TuSdk.messageHub().showError(NewsDetailActivity.this, "获取评论记录失败");
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(NewsDetailActivity.this, "获取评论记录失败");
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            }
        });
    }

    /**
     * Requests the page after the adapter's current index, for example page 3 once page 2 is
     * loaded, and appends it. Every outcome calls loadmoreFinish.
     */
    private void loadMoreComment() {
        Log.d(TAG,"newsid =>"+id);
        Call<CommentsResponseBody> call = Server.getNewsAPI().comments(id, CommentAdapter.PAGE_SIZE, mCommentAdapter.getPageIndex() + 1);
        call.enqueue(new Callback<CommentsResponseBody>() {

            @Override
            public void onResponse(Response<CommentsResponseBody> response,Retrofit retrofit) {
                if (response.isSuccess()) {
                    CommentsResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        mCommentAdapter.loadMore(rsp.rows, rsp.getPage());
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        TuSdk.messageHub().showError(NewsDetailActivity.this, rsp.getResultMessage());
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                } else {
                    TuSdk.messageHub().showError(NewsDetailActivity.this, "获取评论记录失败");
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(NewsDetailActivity.this, "获取评论记录失败");
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any message still showing so it does not outlive the activity.
        TuSdk.messageHub().dismissRightNow();
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    public void back(View v) {
        finish();
    }

    /**
     * Both pages are inflated with no parent; the pager attaches them later in instantiateItem.
     */
    public void initViews() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewLists.add(getLayoutInflater().inflate(R.layout.activity_news_content, null));
        mViewLists.add(getLayoutInflater().inflate(R.layout.activity_news_comment, null));


        mTitleView = (TextView) mViewLists.get(0).findViewById(R.id.news_title_txt);
        mContentView = (WebView) mViewLists.get(0).findViewById(R.id.content_webview);
        mAuthorView = (TextView) mViewLists.get(0).findViewById(R.id.author_txt);
        mPublishTimeView = (TextView) mViewLists.get(0).findViewById(R.id.time_txt);
        mViewCountView = (TextView) mViewLists.get(0).findViewById(R.id.viewaccount_txt);

        // Transparent background so the page layout's own background shows behind the article.
        mContentView.setBackgroundColor(0);
        WebSettings webSettings = mContentView.getSettings();

        // Bypasses the cache so each load renders the freshly fetched content, with scripts and
        // images enabled.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);

        // With a client set, links tapped in the article load inside this WebView instead of being
        // handed to another app.
        mContentView.setWebViewClient(new WebViewClient());
        // Single-column layout together with overview mode keeps the article fitted to the screen
        // width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);

         /*初始化comments页面*/
        initCommentsListView();//评论列表刷新


        mViewPager.setAdapter(new NewsDetailPageAdapter());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // The position is that of the leftmost visible page, so during a swipe from 0 to 1
                // the buttons switch only once page 1 fills the screen.
                if (position == 0) {
                    mNewsContent.setVisibility(View.GONE);
                    mCommentDetail.setVisibility(View.VISIBLE);
                } else {
                    mNewsContent.setVisibility(View.VISIBLE);
                    mCommentDetail.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }
        });

    }

    public void initCommentsListView() {
        // This layout is shared by onResume, sendCommentPost and both comment loaders, so it must
        // be set before onResume runs.
        pullToRefreshLayout = ((PullToRefreshLayout)mViewLists.get(1).findViewById(R.id.refresh_news_list));
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshListener());

        mCommentsListView = (PullableListView) mViewLists.get(1).findViewById(R.id.comments_list);
        // The header is added before setAdapter, which ListView required on older platform
        // versions.
        mCommentsListView.addHeaderView(initHeadView());
        mCommentAdapter = new CommentAdapter(this);
        mCommentsListView.setAdapter(mCommentAdapter);

    }

    /**
     * Builds the article summary shown above the comments; its text views are filled later in
     * getNewsDetail.
     */
    public View initHeadView(){
        View headView = LayoutInflater.from(this).inflate(R.layout.news_header,null);
        mHeadTitleView = (TextView) headView.findViewById(R.id.news_title_txt);
        mHeadAuthorView = (TextView) headView.findViewById(R.id.author_txt);
        mHeadViewCountView = (TextView) headView.findViewById(R.id.viewaccount_txt);
        mHeadPublishTimeView = (TextView) headView.findViewById(R.id.time_txt);
        return headView;
    }

    /**
     * Serves the two stored views instead of creating new ones, so page content and field
     * references stay valid across page changes.
     */
    public class NewsDetailPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViewLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check works because instantiateItem returns the page view itself as the
            // key.
            return view == object;
        }

        /**
         * Removes the same stored view, so it can be attached again later without inflating it
         * again.
         */
        @Override
        public void destroyItem(View view, int index, Object object) {
            ((ViewPager) view).removeView(mViewLists.get(index));
        }


        /**
         * Attaches the stored view for this index and returns it as the page's key.
         */
        @Override
        public Object instantiateItem(View view, int index) {
            ((ViewPager) view).addView(mViewLists.get(index), 0);
            return mViewLists.get(index);
        }

    }

    /**
     * HTML wrapper for the article body: its single %s slot takes the content, and zero margins
     * and padding with a device-width viewport keep the text flush to the WebView edges.
     */
    private String template =
            "<!doctype html>\n"
                    + "<html class=\"no-js\" lang=\"\">\n"
                    + "    <head>\n"
                    + "        <meta charset=\"utf-8\">\n"
                    + "        <meta http-equiv=\"x-ua-compatible\" content=\"ie=edge\">\n"
                    + "        <title></title>\n"
                    + "        <meta name=\"description\" content=\"\">\n"
                    + "        <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n"
                    + "        <style type=\"text/css\">\n"
                    + "            html, body\n"
                    + "            {\n"
                    + "                margin: 0;\n"
                    + "                padding: 0;\n"
                    + "                border: 0;\n"
                    + "            }\n"
                    + "        </style>\n"
                    + "    </head>\n"
                    + "    <body>\n"
                    + "%s" // content
                    + "    </body>\n"
                    + "</html>";

    /**
     * A pull down reloads the first comment page; a pull up loads the next page only while the
     * adapter reports that more remain.
     */
    public class PullToRefreshListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout ) {
            refreshComment();
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout ) {
            if (mCommentAdapter.canLoadMore()) {
                loadMoreComment();
            } else {
                // With nothing left to load, the load-more indicator is finished as successful at
                // once, with no request.
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }

    }
}
