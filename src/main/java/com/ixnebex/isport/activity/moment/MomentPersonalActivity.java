/*
 * Lists one member's moments through the moment API and lets the signed-in user comment on them or
 * reply to their comments. Pull-to-refresh always asks for page 1, load-more asks for the
 * adapter's page index plus one, and onResume also refreshes. A tap on a moment's comment button
 * arrives through the MomentDelegate callback, and a tap on an existing comment arrives as an
 * EventBus event. Both paths store the target moment, its row and the comment id in fields that
 * the send button later reads. A null or zero mCommentId posts a new comment and any other value
 * posts a reply. A successful result is appended to the stored moment instead of reloading the
 * list.
 */
package com.ixnebex.isport.activity.moment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.auth.LoginActivity;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.activity.moment.event.CommentClickEvent;
import com.ixnebex.isport.activity.moment.event.UserClickEvent;
import com.ixnebex.isport.common.LogUtils;
import com.ixnebex.isport.model.common.Comment;
import com.ixnebex.isport.model.member.MemberSummary;
import com.ixnebex.isport.model.moment.Moment;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.moment.CommentRequest;
import com.ixnebex.isport.server.response.moment.CommentResponseBody;
import com.ixnebex.isport.server.response.moment.ListMomentResponseBody;
import com.ixnebex.isport.view.CircleImageView;
import com.ixnebex.isport.view.PullToRefreshLayout;
import com.ixnebex.isport.view.PullableListView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Shows the moments of the one member passed in under AUTHOR, five per page, with pull-to-refresh,
 * load-more and a bottom input box for commenting on a moment or replying to a comment.
 */
public class MomentPersonalActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener,
        MomentAdapter.MomentDelegate {
    private static final String TAG = MomentPersonalActivity.class.getSimpleName();

    /**
     * Intent extra key under which the caller must put the MemberSummary to show; onCreate reads
     * it with getExtras(), so the activity must be started with this extra set.
     */
    public static final String AUTHOR = "auther";
    private PullToRefreshLayout mPtrLayout;
    private PullableListView mListView;
    private MomentAdapter mMomentAdapter;
    private MemberSummary mAuthor;
    private RelativeLayout mCommentView;
    private View mMask;
    private EditText mEditText;
    private Button mSendButton;
    /**
     * Id of the comment being replied to. Null or 0 means the next send posts a new top-level
     * comment; onCommentClick clears it and a CommentClickEvent sets it.
     */
    private Long mCommentId = null;
    /**
     * Id of the moment that the next comment or reply is posted to; both click paths set it before
     * the input is shown.
     */
    private Long mMomentId;
    /**
     * Index into the adapter's moment list of the row being commented on; -1 means no row has been
     * chosen yet. A returned comment is appended to mCurrentMoment, the moment of that row.
     */
    private int mCommentPosition = -1;
    private Moment mCurrentMoment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_personal);
        // mAuthor is used by the title, the list header and every page request, so it has to be
        // read before initViews.
        mAuthor = (MemberSummary) getIntent().getExtras().getSerializable(AUTHOR);

        ((TextView) findViewById(R.id.title_tv)).setText(mAuthor.getRealName() + "的圈子");

        initViews();
        initCommentView();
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
        // Registration is paired with the unregister in onPause, so comment-click events reach
        // this activity only while it is in the foreground.
        EventBus.getDefault().register(this);
        // The list is reloaded from page 1 on every resume, including the first one after
        // onCreate, so nothing is fetched in onCreate itself.
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any message the TuSdk message hub is still showing for this screen.
        TuSdk.messageHub().dismissRightNow();
    }

    @Override
    public void back(View view) {
        super.back(view);
    }

    private void initViews() {
        mPtrLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        mPtrLayout.setOnRefreshListener(this);
        mListView = (PullableListView) findViewById(R.id.content_view);
        // The header is added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(getHeaderView());
        mMomentAdapter = new MomentAdapter(this);
        mMomentAdapter.setDelegate(this);
        mListView.setAdapter(mMomentAdapter);
        initCommentView();
    }

    private View getHeaderView() {
        // Inflated with no parent because the view is handed to the list as a header.
        View view = LayoutInflater.from(this).inflate(R.layout.sns_list_header_thumb, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_mtopimg);
        TextView nickname = (TextView) view.findViewById(R.id.name);
        CircleImageView iconImageView = (CircleImageView) view.findViewById(R.id.avatar);
        nickname.setText(mAuthor.getRealName());
        // Shows the default drawable until Picasso has loaded the author's icon.
        Picasso.with(this).load(mAuthor.getIconPhoto()).placeholder(R.drawable.default_driver).into(iconImageView);
        return view;
    }

    /**
     * Binds the bottom comment bar. A tap on the mask closes it without sending, and the send
     * button decides between a comment and a reply.
     */
    public void initCommentView() {
        mCommentView = (RelativeLayout) findViewById(R.id.comment_input_view);
        mMask = findViewById(R.id.mask);
        mEditText = (EditText) findViewById(R.id.input);
        mSendButton = (Button) findViewById(R.id.sendButton);
        // The bar starts hidden and is opened only by show() from a click on a moment or a
        // comment.
        hide();
        mMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is closed and the text is cleared before the content is checked, so even
                // an empty send closes the input. Only the exact empty string is rejected.
                hide();
                String content = mEditText.getText().toString();
                mEditText.setText("");
                if (content.equals("")) {
                    TuSdk.messageHub().showError(MomentPersonalActivity.this, "请输入评论内容");
                } else {
                    // When App.isOnline() is false, a message is shown, the typed text is dropped,
                    // and LoginActivity opens one second later.
                    if (App.isOnline()) {
                        // mCommentId is set only by a CommentClickEvent and cleared by
                        // onCommentClick, so this branch follows the last kind of click.
                        if (mCommentId == null || mCommentId == 0) {
                            sendComment(content);
                        } else {
                            // reply to someone's comment
                            replyComment(content);
                        }
                    } else {
                        TuSdk.messageHub().showSuccess(MomentPersonalActivity.this, "请先登录");
                        // The Handler is created on the UI thread, so the delayed Runnable also
                        // runs there, 1000 ms after the message appears.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(MomentPersonalActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        }, 1000);
                    }
                }

            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayout view) {
        refresh();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout view) {
        loadMore();
    }

    private void refresh() {
        // The first page is filtered to mAuthor's id, and its page size comes from MomentAdapter
        // so that refresh and load-more use the same paging.
        Call<ListMomentResponseBody> call = Server.getMomentAPI().list(MomentAdapter.PAGE_SIZE, 1, mAuthor.getId());
        call.enqueue(new Callback<ListMomentResponseBody>() {
            @Override
            public void onResponse(Response<ListMomentResponseBody> response, Retrofit retrofit) {
                // Success needs both an HTTP success and resultCode 0. Every other path calls
                // refreshFinish(FAIL), so the pull header always stops spinning.
                if (response.isSuccess()) {
                    ListMomentResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        TuSdk.messageHub().dismiss();
                        // The adapter replaces its rows and records the returned page, which
                        // load-more later builds on.
                        mMomentAdapter.refresh(rsp.rows,rsp.page);
                        mPtrLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        TuSdk.messageHub().showError(MomentPersonalActivity.this, rsp.getResultMessage());
                        mPtrLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    }
                } else {
                    TuSdk.messageHub().showError(MomentPersonalActivity.this, "获取圈子列表失败");
                    mPtrLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.e(TAG, t.toString());
                LogUtils.e(TAG, "请求圈子失败");
                TuSdk.messageHub().showError(MomentPersonalActivity.this, "获取圈子列表失败");
                mPtrLayout.refreshFinish(PullToRefreshLayout.FAIL);
            }
        });
    }

    private void loadMore() {
        // When the adapter reports no further pages, the footer is finished as SUCCEED without
        // sending any request.
        if (!mMomentAdapter.canLoadMore()) {
            mPtrLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        } else {
            // The next page number comes from the adapter; for example, after page 2 has loaded,
            // this asks for page 3.
            Call<ListMomentResponseBody> call = Server.getMomentAPI().list(MomentAdapter.PAGE_SIZE, mMomentAdapter.getPageIndex() + 1, mAuthor.getId());
            call.enqueue(new Callback<ListMomentResponseBody>() {
                @Override
                public void onResponse(Response<ListMomentResponseBody> response, Retrofit retrofit) {
                    if (response.isSuccess()) {
                        ListMomentResponseBody rsp = response.body();
                        if (rsp.getResultCode() == 0) {
                            TuSdk.messageHub().dismiss();
                            // The rows are appended, and the adapter stores the returned page
                            // number for the next load-more.
                            mMomentAdapter.loadMore(rsp.rows, rsp.getPage());
                            mPtrLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            TuSdk.messageHub().showError(MomentPersonalActivity.this, rsp.getResultMessage());
                            mPtrLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        }
                    } else {
                        TuSdk.messageHub().showError(MomentPersonalActivity.this, "获取圈子列表失败3");
                        mPtrLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    LogUtils.e(TAG, t.toString());
                    LogUtils.e(TAG, "请求圈子失败");
                    TuSdk.messageHub().showError(MomentPersonalActivity.this, "获取圈子列表失败2");
                    mPtrLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                }
            });
        }
    }

    @Override
    public void onCommentClick(Moment moment, int index) {
        Log.d(TAG, "评论被点击 index==>" + index);
        Log.d(TAG, "评论被点击 moment  id==>" + moment.getId());
        this.mCommentPosition = index;
        this.mCurrentMoment = moment;
        mMomentId = mCurrentMoment.getId();
        mCommentId = null;
        show();
    }

    /**
     * greenrobot EventBus delivers posted events to this onEvent method. It takes Object, so every
     * event type arrives here and is filtered with instanceof. For a CommentClickEvent, itemIndex
     * selects the moment in the adapter's list, uniqueId is both the replied-to comment id and the
     * key into commentItemMap, and itemId is the moment id. A UserClickEvent is only logged.
     */
    public void onEvent(Object event) {
        if (event instanceof CommentClickEvent) {
            CommentClickEvent commentClickEvent = (CommentClickEvent) event;
            show();
            mCommentPosition = commentClickEvent.itemIndex;
            mCurrentMoment = mMomentAdapter.mMomentList.get(mCommentPosition);
            mCommentId = commentClickEvent.uniqueId;
            Comment model = mMomentAdapter.commentItemMap.get(commentClickEvent.uniqueId);
            // The reply hint is set only when the comment is found in the adapter's map; otherwise
            // the hint stays empty.
            if (model != null) {
                setPlaceHolder("  回复:" + model.getMember().getRealName());
            }
            mMomentId = commentClickEvent.itemId;
            Log.d(TAG, "itemid is -->" + commentClickEvent.itemId + "uniqueId==>" + commentClickEvent.uniqueId);
        } else if (event instanceof UserClickEvent) {
            UserClickEvent userClickEvent = (UserClickEvent) event;
            Log.d(TAG, "userClickEvent userId is -->" + userClickEvent.userId);
        }
    }

    /**
     * Focus is requested before showSoftInput because the keyboard is shown for the focused
     * EditText.
     */
    public void show() {
        mCommentView.setVisibility(View.VISIBLE);
        mEditText.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mEditText, 0);
    }

    /**
     * The hint is cleared so that a later new-comment open does not still show the previous reply
     * target. The keyboard is closed through the input's window token.
     */
    public void hide() {
        mCommentView.setVisibility(View.GONE);
        setPlaceHolder("");
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    public void setPlaceHolder(String str) {
        mEditText.setHint(str);
    }

    /**
     * Posts to mMomentId as the signed-in user. On success the returned comment is added to the
     * moment that was tapped instead of reloading the page.
     */
    private void sendComment(String content) {
        // The sender is the signed-in member from App.getMember(); this method is reached only
        // after the App.isOnline() check in the send handler.
        CommentRequest request = new CommentRequest();
        request.setMemberId(App.getMember().getId());
        request.setContent(content);

        Call<CommentResponseBody> call = Server.getMomentAPI().comment(mMomentId, request);
        call.enqueue(new Callback<CommentResponseBody>() {
            @Override
            public void onResponse(Response<CommentResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    CommentResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        TuSdk.messageHub().showSuccess(MomentPersonalActivity.this, rsp.getResultMessage());
                        // mCurrentMoment is the moment of the click that opened the input.
                        Moment certainItem = mCurrentMoment;
                        // Inserting at index size() appends the new comment as the last one, and
                        // notifyDataSetChanged redraws the row.
                        certainItem.getComments().add(certainItem.getComments().size(), rsp.rows);
                        mMomentAdapter.notifyDataSetChanged();
                    } else {
                        TuSdk.messageHub().showError(MomentPersonalActivity.this, rsp.getResultMessage());
                    }
                } else {
                    TuSdk.messageHub().showError(MomentPersonalActivity.this, "网络连接失败");
                }

            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(MomentPersonalActivity.this, "网络连接失败");
            }
        });
    }

    /**
     * Posts content as a reply to comment mCommentId on moment mMomentId. The returned comment is
     * appended to mCurrentMoment only when mCommentPosition shows that a row was chosen.
     */
    private void replyComment(String content) {
        CommentRequest request = new CommentRequest();
        request.setMemberId(App.getMember().getId());
        request.setContent(content);

        Call<CommentResponseBody> call = Server.getMomentAPI().reply(mMomentId, mCommentId, request);
        call.enqueue(new Callback<CommentResponseBody>() {
            @Override
            public void onResponse(Response<CommentResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    CommentResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        TuSdk.messageHub().showSuccess(MomentPersonalActivity.this, rsp.getResultMessage());
                        if (mCommentPosition != -1) {
                            Moment certainItem = mCurrentMoment;
                            certainItem.getComments().add(certainItem.getComments().size(), rsp.rows);
                            mMomentAdapter.notifyDataSetChanged();
                        }
                    } else {
                        TuSdk.messageHub().showError(MomentPersonalActivity.this, rsp.getResultMessage());
                    }
                } else {
                    TuSdk.messageHub().showError(MomentPersonalActivity.this, "网络连接失败");
                }

            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(MomentPersonalActivity.this, "网络连接失败");
            }
        });
    }
}
