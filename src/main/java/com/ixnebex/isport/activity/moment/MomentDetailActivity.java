/*
 * Shows one moment, fetched from the server on every resume, and lets the user post a new comment
 * on it or reply to an existing comment. Taps reach it by two routes. The adapter's delegate call
 * onCommentClick sets up a new comment, and an EventBus CommentClickEvent sets up a reply. Each
 * route stores mCommentPosition and mCommentId before opening the input panel. The send button
 * picks sendComment or replyComment from mCommentId, and on success appends the returned comment
 * to the adapter's moment. A failed load shows a message and then finishes the activity; a failed
 * post only shows an error.
 */
package com.ixnebex.isport.activity.moment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.activity.moment.event.CommentClickEvent;
import com.ixnebex.isport.activity.moment.event.UserClickEvent;
import com.ixnebex.isport.model.common.Comment;
import com.ixnebex.isport.model.moment.Moment;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.moment.CommentRequest;
import com.ixnebex.isport.server.response.moment.CommentResponseBody;
import com.ixnebex.isport.server.response.moment.MomentDetailResponseBody;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Retrofit;

/**
 * @Description 动态详情
 */
public class MomentDetailActivity extends BaseActivity implements MomentAdapter.MomentDelegate {

	/**
	 * Intent extra key holding the moment id as a long.
	 */
	public static final String MOMENT_ID = "moment_id";

	private static final String TAG = MomentDetailActivity.class.getSimpleName();

    private Context mContext;

    private ListView mList;
    private MomentAdapter mMomentAdapter;
    /**
     * Used by detail, comment and reply calls; onEvent overwrites it with the clicked event's
     * itemId.
     */
    private Long mMomentId;
    private Moment mMoment;
    /**
     * Index into mMomentAdapter.mMomentList of the moment that gets the new comment; stays -1
     * until a click sets it.
     */
    private int mCommentPosition = -1;
    /**
     * Reply target; null or 0 makes the send button post a plain comment instead of a reply.
     */
    private Long mCommentId = null;

    private EditText mEditText;
    private Button mSendButton;
    private RelativeLayout mCommentView;
    /**
     * Overlay that closes the input panel when tapped.
     */
    private View mMask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moment_detail);
        mContext = this;
        // A missing extra yields 0.
        mMomentId = getIntent().getLongExtra(MOMENT_ID, 0);
        mList = (ListView)findViewById(R.id.list);
        mMomentAdapter = new MomentAdapter(this);
        // Routes the adapter's comment taps back to onCommentClick.
        mMomentAdapter.setDelegate(this);
        mList.setAdapter(mMomentAdapter);

        // Must follow setContentView, since it looks up the panel views and hide() touches
        // mEditText.
        initCommentView();
	}

	@Override protected void onStart() {
		super.onStart();
	}

	@Override protected void onResume() {
		super.onResume();
		// Registered only while in the foreground, so events posted while paused are not delivered
		// here.
		EventBus.getDefault().register(this);
        // Reloads on every resume, so the adapter is refilled with the server's copy, replacing
        // comments appended locally.
        loadDetail();
	}

	@Override protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@Override protected void onStop() { super.onStop(); }

	@Override protected void onDestroy() {
		super.onDestroy();
		// Dismisses any hub message still showing so it does not outlive the activity.
		TuSdk.messageHub().dismissRightNow();
	}

    @Override
    public void back(View view) {
        super.back(view);
    }

    @Override
	public String getActivityName() { return TAG; }

    /**
     * Asynchronous fetch. On result code 0 the single moment is wrapped in a one-element list for
     * the adapter. A non-zero code, an unsuccessful HTTP response or a network failure each show a
     * message and pass finish() to run after the 1000 delay.
     */
    private void loadDetail() {
        Call<MomentDetailResponseBody> call = Server.getMomentAPI().detail(mMomentId);
        call.enqueue(new Callback<MomentDetailResponseBody>() {
            @Override
            public void onResponse(retrofit.Response<MomentDetailResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    MomentDetailResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        mMoment = rsp.rows;

                        List<Moment> momentList = new ArrayList<Moment>();
                        momentList.add(rsp.rows);

                        mMomentAdapter.refresh(momentList,null);
                    }else{
                        messageDelayWithRunnable(rsp.getResultMessage(), 1000, new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                } else {
                    messageDelayWithRunnable("数据获取失败", 1000, new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable t) {
                messageDelayWithRunnable("网络连接异常，请稍后再试", 1000, new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });
    }

    public void initCommentView() {
        mCommentView = (RelativeLayout)findViewById(R.id.comment_input_view);
        mMask = findViewById(R.id.mask);
        mEditText = (EditText)findViewById(R.id.input);
        mSendButton = (Button)findViewById(R.id.sendButton);

        // The panel starts hidden until a comment tap opens it.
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
                hide();
                // hide() only clears the hint, not the text, so the typed text is still readable
                // here.
                String text = mEditText.getText().toString();

                // The field is cleared before the empty check, so it is reset on every branch;
                // text of only spaces passes the check.
                mEditText.setText("");
                if(text.equals("")) {
                    TuSdk.messageHub().showError(MomentDetailActivity.this,"请输入评论内容");
                    return;
                }

                // For example, mCommentId 0 or null goes to sendComment, while 42 goes to
                // replyComment.
                if(mCommentId == null || mCommentId == 0) {
                    sendComment(text);
                }else{
                    replyComment(text);
                }

            }
        });
    }

    public void show() {
        // 显示，需要调用requestFocus()
        mCommentView.setVisibility(View.VISIBLE);
        // Focus first so the soft keyboard attaches to this field.
        mEditText.requestFocus();

        InputMethodManager inputManager =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mEditText, 0);
    }

    public void hide() {
        // 隐藏输入框并收起软键盘
        mCommentView.setVisibility(View.GONE);
        // Clears any "回复" hint so it does not linger for the next new comment.
        setPlaceHolder("");

        InputMethodManager inputManager =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    public void setPlaceHolder(String placeHolder) {
        mEditText.setHint(placeHolder);
    }

    @Override
    public void onCommentClick(Moment moment, int index) {
        Log.d(TAG,"评论被点击 index==>"+index);
        Log.d(TAG, "评论被点击 moment  id==>" + moment.getId());
        mCommentPosition = index;
        mCommentId = null;
        show();
    }

	public void onEvent(Object object) {
		if( object instanceof CommentClickEvent ){
			CommentClickEvent commentClickEvent = (CommentClickEvent)object;

            // Order is harmless: show() only touches views, and the fields set below are read only
            // when send is clicked.
            show();

            mCommentPosition = commentClickEvent.itemIndex;
			mCommentId = commentClickEvent.uniqueId;
            // Finds the comment in the adapter's commentItemMap to name its author in the hint;
            // with no entry the hint is left as is.
            Comment comment = mMomentAdapter.commentItemMap.get(commentClickEvent.uniqueId);
            if(comment != null){
                setPlaceHolder("  回复:" + comment.getMember().getRealName());
            }

			// Later comment or reply calls target this moment id.
			mMomentId = commentClickEvent.itemId;
			Log.d(TAG,"itemid is -->"+ commentClickEvent.itemId+ "uniqueId==>"+commentClickEvent.uniqueId);
		}else if( object instanceof UserClickEvent ){
			UserClickEvent userClickEvent = (UserClickEvent) object;
			Log.d(TAG,"userClickEvent userId is -->"+userClickEvent.userId );
		}
	}

    /**
     * Posts the text as the current App member. On result code 0 the returned comment is appended
     * to the moment at mCommentPosition and the adapter is notified, so it shows without a reload.
     * Other outcomes only show an error.
     */
    private void sendComment(String text) {
        CommentRequest commentRequest = new CommentRequest();
        commentRequest.setMemberId(App.getMember().getId());
        commentRequest.setContent(text);

        Call<CommentResponseBody> call = Server.getMomentAPI().comment(mMomentId,commentRequest);
        call.enqueue(new Callback<CommentResponseBody>() {
            @Override
            public void onResponse(retrofit.Response<CommentResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    CommentResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        TuSdk.messageHub().showSuccess(MomentDetailActivity.this, rsp.getResultMessage());

                        Moment moment = mMomentAdapter.mMomentList.get(mCommentPosition);
                        // add(size, x) appends at the end, the same as add(x).
                        moment.getComments().add(moment.getComments().size(),rsp.rows);

                        mMomentAdapter.notifyDataSetChanged();

                    }else{
                        TuSdk.messageHub().showError(MomentDetailActivity.this, rsp.getResultMessage());
                    }
                } else {
                    TuSdk.messageHub().showError(MomentDetailActivity.this, "网络连接失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(MomentDetailActivity.this, "网络连接失败");
            }
        });
    }

    private void replyComment(String text) {
        CommentRequest commentRequest = new CommentRequest();
        commentRequest.setMemberId(App.getMember().getId());
        commentRequest.setContent(text);

        // A reply needs both the moment id and the target comment id.
        Call<CommentResponseBody> call = Server.getMomentAPI().reply(mMomentId, mCommentId,commentRequest);
        call.enqueue(new Callback<CommentResponseBody>() {
            @Override
            public void onResponse(retrofit.Response<CommentResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    CommentResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        TuSdk.messageHub().showSuccess(MomentDetailActivity.this, rsp.getResultMessage());
                        // Skips the local append when no moment position has been chosen.
                        if(mCommentPosition != -1) {
                            Moment moment = mMomentAdapter.mMomentList.get(mCommentPosition);
                            moment.getComments().add(moment.getComments().size(),rsp.rows);

                            mMomentAdapter.notifyDataSetChanged();
                        }

                    }else{
                        TuSdk.messageHub().showError(MomentDetailActivity.this, rsp.getResultMessage());
                    }
                } else {
                    TuSdk.messageHub().showError(MomentDetailActivity.this, "网络连接失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(MomentDetailActivity.this, "网络连接失败");
            }
        });
    }
}
