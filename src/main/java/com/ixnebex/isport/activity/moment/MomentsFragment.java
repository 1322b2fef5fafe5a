/*
 * Shows a pull-to-refresh list of moments in one of two modes chosen by mViewType. The main feed
 * has a header for the signed-in user and a button to post a new moment; the collected list has a
 * back button instead. Pages come from Server.getMomentAPI() and go to MomentAdapter, whose page
 * index and canLoadMore steer the next load. Commenting uses an input bar in the host activity's
 * layout: a tap on a moment or on a comment records the target, show() opens the bar, and the send
 * button posts a comment or a reply and appends the result to that moment.
 */
package com.ixnebex.isport.activity.moment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.auth.LoginActivity;
import com.ixnebex.isport.activity.base.BaseFragment;
import com.ixnebex.isport.activity.main.MainActivity;
import com.ixnebex.isport.activity.moment.event.CommentClickEvent;
import com.ixnebex.isport.activity.moment.event.UserClickEvent;
import com.ixnebex.isport.common.Constants;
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

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuAlbumMultipleComponent;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Acts as its own pull listener and as the adapter's delegate, so pull gestures and taps on a
 * moment's comment action both come back into this fragment.
 */
public class MomentsFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, MomentAdapter.MomentDelegate {

    /**
     * Used as the log tag and also returned by getFragmentName.
     */
    private static final String TAG = MomentsFragment.class.getSimpleName();
    /**
     * mUserIcon and mUserName point into the list header and are set only by getHeaderView, which
     * runs only in feed mode; onResume touches them only under that same condition.
     */
    CircleImageView mUserIcon;
    TextView mUserName;
    /**
     * Must be set through setViewType before the view is created, because onViewCreated reads it
     * once to choose the header and title. It is saved in onSaveInstanceState and restored in
     * onCreate; null counts as feed mode everywhere, since every check compares against collect.
     */
    public Moment.ViewType mViewType;
    private PullableListView mListView;
    private PullToRefreshLayout mPtrLayout;
    private MomentAdapter mMomentAdapter;
    private RelativeLayout mCommentView;
    private EditText mEditText;
    private Button mSendButton;
    private View mMask;
    /**
     * Id of the moment the next comment or reply is posted to; set by onCommentClick or by a
     * CommentClickEvent.
     */
    private Long mMomentId;
    /**
     * Id of the comment being replied to. Null or 0 makes the send button post a plain comment;
     * any other value makes it a reply. onCommentClick resets it to null so an earlier reply
     * target is not reused.
     */
    private Long mCommentId = null;
    /**
     * Index into the adapter's moment list of the row being commented on; -1 means none has been
     * chosen. A returned comment is appended to mCurrentMoment, the moment of that row.
     */
    private int mCommentPosition = -1;
    /**
     * Moment whose comment list receives the comment returned by the server, after which the
     * adapter is told to redraw.
     */
    private Moment mCurrentMoment;
    private boolean isKeyboardShow;

    /**
     * Leaves mViewType null, which means feed mode; call setViewType on the new instance to get
     * the collected list.
     */
    public static MomentsFragment newInstance() {
        return new MomentsFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the saved mode is restored here; on a first start the value given to
        // setViewType is kept.
        if (savedInstanceState != null) {
            mViewType = (Moment.ViewType) savedInstanceState.getSerializable("viewType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_moments, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPtrLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        mPtrLayout.setOnRefreshListener(this);
        mListView = (PullableListView) view.findViewById(R.id.content_view);
        // The header is added only in feed mode, and before setAdapter is called, which older
        // ListView versions require for header views.
        if (mViewType != Moment.ViewType.collect) {
            mListView.addHeaderView(getHeaderView());
            ((TextView) view.findViewById(R.id.title_tv)).setText(R.string.moment);
        } else {
            ((TextView) view.findViewById(R.id.title_tv)).setText("收藏圈子");
        }
        // Shown only in collected mode, as onResume sets it; a tap finishes the whole host
        // activity, not just this fragment.
        view.findViewById(R.id.view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mMomentAdapter = new MomentAdapter(getActivity());
        mMomentAdapter.setDelegate(this);
        mListView.setAdapter(mMomentAdapter);
        // Runs after the adapter is set. It looks up the input bar in the activity's layout and
        // starts it hidden, and in feed mode that hide() call already needs the host to be a
        // MainActivity.
        initCommentView();
        view.findViewById(R.id.new_moment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the TuSDK album picker. On success, the chosen image's path is handed to
                // NewMomentActivity; on error, only the stack trace is printed.
                TuAlbumMultipleComponent comp = TuSdkGeeV1.albumMultipleCommponent(getActivity(),new TuSdkComponent.TuSdkComponentDelegate() {
                    @Override
                    public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
                        if (error != null) {
                            error.printStackTrace();
                        } else {
                            Intent intent = new Intent(getActivity(), NewMomentActivity.class);
                            // A photo taken with the camera arrives as a file, while an album pick
                            // supplies its path through the album record, so the path is read from
                            // whichever one applies.
                            if (lastFragment instanceof TuCameraFragment) {
                                intent.putExtra("image", result.imageFile.getAbsolutePath());
                            } else {
                                intent.putExtra("image", result.imageSqlInfo.path);
                            }
                            // Started on the host activity with REQ_CODE_POST_MOMENT, so the result is
                            // delivered to the activity rather than to this fragment.
                            getActivity().startActivityForResult(intent, Constants.REQ_CODE_POST_MOMENT);
                        }
                    }
                });
                // Camera shots are saved to temporary storage with output compression set to 50
                // before being returned.
                comp.componentOption().cameraOption().setSaveToTemp(true);
                comp.componentOption().cameraOption().setOutputCompress(50);
                // The picker closes itself when it completes, so the delegate above does not have
                // to dismiss it.
                comp.setAutoDismissWhenCompleted(true).showComponent();
          }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header was filled once when it was inflated; this refresh picks up a sign-in or
        // sign-out that happened since. Signed out, the name is blanked and the default avatar is
        // shown.
        if (mViewType != Moment.ViewType.collect && App.isOnline()) {
            mUserName.setText(App.getMember().getRealName());
            // A member with no icon URL gets the bundled default image instead of a network load.
            if (TextUtils.isEmpty(App.getMember().getIconPhoto())) {
                Picasso.with(getActivity()).load(R.drawable.default_driver).placeholder(R.drawable.default_driver).into(mUserIcon);
            } else {
                Picasso.with(getActivity()).load(App.getMember().getIconPhoto()).placeholder(R.drawable.default_driver).into(mUserIcon);
            }
        } else if (mViewType != Moment.ViewType.collect &&!App.isOnline()){
            mUserName.setText("");
            Picasso.with(getActivity()).load(R.drawable.default_driver).into(mUserIcon);
        }
        // Each resume reloads the first page of the current mode, so returning from posting or
        // collecting shows fresh data.
        if (mViewType != Moment.ViewType.collect) {
            getMomentData();
        }else{
            refreshCollect();
        }
        // Paired with unregister in onPause, so events arrive only while the fragment is resumed
        // and each resume registers once.
        EventBus.getDefault().register(this);
        // The new-moment button appears only for a signed-in user in feed mode.
        if(App.isOnline()&& !(mViewType == Moment.ViewType.collect)){
            getView().findViewById(R.id.new_moment).setVisibility(View.VISIBLE);
        }else{
            getView().findViewById(R.id.new_moment).setVisibility(View.GONE);
        }
        if(!(mViewType == Moment.ViewType.collect))
            getView().findViewById(R.id.view_back).setVisibility(View.GONE);
        else
            getView().findViewById(R.id.view_back).setVisibility(View.VISIBLE);
    }

    /**
     * Loads page 1 of the feed behind a loading notice and leaves the pull-to-refresh state alone;
     * onResume uses it, while refreshMoment serves the pull gesture. Nothing is requested while
     * the fragment is hidden.
     */
    private void getMomentData() {
        if (!this.isHidden()) {
            TuSdk.messageHub().setStatus(getActivity(), "正在加载");
            // Arguments are page size, then page number 1, then null; the collected endpoint takes
            // the page number first.
            Call<ListMomentResponseBody> call = Server.getMomentAPI().list(MomentAdapter.PAGE_SIZE, 1, null);
            call.enqueue(new Callback<ListMomentResponseBody>() {
                @Override
                public void onResponse(Response<ListMomentResponseBody> response, Retrofit retrofit) {
                    if (response.isSuccess()) {
                        ListMomentResponseBody rsp = response.body();
                        // Result code 0 means success; any other code shows the server's own
                        // message instead of updating the list.
                        if (rsp.getResultCode() == 0) {
                            TuSdk.messageHub().dismiss();
                            mMomentAdapter.refresh(rsp.rows, rsp.page);
                        } else {
                            TuSdk.messageHub().showError(getActivity(), rsp.getResultMessage());
                        }
                    } else {
                        TuSdk.messageHub().showError(getActivity(), "获取圈子列表失败");
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    t.printStackTrace();
                    LogUtils.e(TAG,"请求圈子失败");
                    TuSdk.messageHub().showError(getActivity(), "获取圈子列表失败");
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TuSdk.messageHub().dismissRightNow();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("viewType", mViewType);
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        if (mViewType != Moment.ViewType.collect) {
            refreshMoment();
        } else {
            refreshCollect();
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (mViewType != Moment.ViewType.collect) {
            loadMoreMoment();
        } else {
            loadMoreCollect();
        }
    }

    /**
     * Sends the same first-page request as getMomentData, but every outcome ends the refresh
     * animation with SUCCEED or FAIL, so the header never stays spinning.
     */
    private void refreshMoment() {
        Call<ListMomentResponseBody> call = Server.getMomentAPI().list(MomentAdapter.PAGE_SIZE, 1, null);
        call.enqueue(new Callback<ListMomentResponseBody>() {
            @Override
            public void onResponse(Response<ListMomentResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    ListMomentResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        TuSdk.messageHub().dismiss();
                        mMomentAdapter.refresh(rsp.rows, rsp.page);
                        mPtrLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        TuSdk.messageHub().showError(getActivity(), rsp.getResultMessage());
                        mPtrLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    }
                } else {
                    TuSdk.messageHub().showError(getActivity(), "获取圈子列表失败");
                    mPtrLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.e(TAG, t.toString());
                LogUtils.e(TAG,"请求圈子失败");
                TuSdk.messageHub().showError(getActivity(), "获取圈子列表失败");
                mPtrLayout.refreshFinish(PullToRefreshLayout.FAIL);
            }
        });
    }

    /**
     * When the adapter reports no further pages, the gesture ends as SUCCEED without a request.
     * Otherwise the page after getPageIndex() is requested: with index 2, page 3 is fetched.
     */
    private void loadMoreMoment() {
        if (!mMomentAdapter.canLoadMore()) {
            mPtrLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        } else {
            Call<ListMomentResponseBody> call = Server.getMomentAPI().list(MomentAdapter.PAGE_SIZE, mMomentAdapter.getPageIndex() + 1, null);
            call.enqueue(new Callback<ListMomentResponseBody>() {
                @Override
                public void onResponse(Response<ListMomentResponseBody> response, Retrofit retrofit) {
                    if (response.isSuccess()) {
                        ListMomentResponseBody rsp = response.body();
                        if (rsp.getResultCode() == 0) {
                            TuSdk.messageHub().dismiss();
                            mMomentAdapter.loadMore(rsp.rows, rsp.getPage());
                            mPtrLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            TuSdk.messageHub().showError(getActivity(),  rsp.getResultMessage());
                            mPtrLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        }
                    } else {
                        // This message and the failure message below differ only in their last
                        // character, so an unsuccessful response can be told apart from a failed
                        // call.
                        TuSdk.messageHub().showError(getActivity(), "获取圈子列表失败3");
                        mPtrLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    LogUtils.e(TAG, t.toString());
                    LogUtils.e(TAG,"请求圈子失败");
                    TuSdk.messageHub().showError(getActivity(), "获取圈子列表失败2");
                    mPtrLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                }
            });
        }
    }

    /**
     * Fetches page 1 of the collected moments, sending the member id only while signed in and null
     * otherwise. Unlike the feed, an empty first page is reported with the server's message as a
     * success notice.
     */
    private void refreshCollect() {
        // Argument order here is page number, page size, member id, which differs from the feed's
        // list call.
        Call<ListMomentResponseBody> call = Server.getMomentAPI().collected(1,MomentAdapter.PAGE_SIZE,App.isOnline()?App.getMember().getId():null);
        call.enqueue(new Callback<ListMomentResponseBody>() {
            @Override
            public void onResponse(Response<ListMomentResponseBody> response, Retrofit retrofit) {
                // An answer reaching a fragment that has left its activity (the screen turned) is dropped.
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccess()) {
                    ListMomentResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        TuSdk.messageHub().dismiss();
                        mMomentAdapter.refresh(rsp.rows, rsp.page);
                        mPtrLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        if (rsp.rows.size() == 0) {
                            TuSdk.messageHub().showSuccess(getActivity(), rsp.getResultMessage());
                        }
                    } else {
                        TuSdk.messageHub().showError(getActivity(), rsp.getResultMessage());
                        mPtrLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    }
                } else {
                    TuSdk.messageHub().showError(getActivity(), "获取圈子列表失败");
                    mPtrLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.e(TAG, t.toString());
                LogUtils.e(TAG,"请求圈子失败");
                TuSdk.messageHub().showError(getActivity(), "获取圈子列表失败");
                mPtrLayout.refreshFinish(PullToRefreshLayout.FAIL);
            }
        });
    }

    /**
     * Mirrors loadMoreMoment against the collected endpoint, again sending the member id only
     * while signed in.
     */
    private void loadMoreCollect() {
        if (!mMomentAdapter.canLoadMore()) {
            mPtrLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        } else {
            Call<ListMomentResponseBody> call = Server.getMomentAPI().collected(mMomentAdapter.getPageIndex() + 1, MomentAdapter.PAGE_SIZE,App.isOnline()?App.getMember().getId():null);
            call.enqueue(new Callback<ListMomentResponseBody>() {
                @Override
                public void onResponse(Response<ListMomentResponseBody> response, Retrofit retrofit) {
                    if (response.isSuccess()) {
                        ListMomentResponseBody rsp = response.body();
                        if (rsp.getResultCode() == 0) {
                            TuSdk.messageHub().dismiss();
                            mMomentAdapter.loadMore(rsp.rows, rsp.getPage());
                            mPtrLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            TuSdk.messageHub().showError(getActivity(),  rsp.getResultMessage());
                            mPtrLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        }
                    } else {
                        TuSdk.messageHub().showError(getActivity(), "获取圈子列表失败3");
                        mPtrLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    LogUtils.e(TAG, t.toString());
                    LogUtils.e(TAG,"请求圈子失败");
                    TuSdk.messageHub().showError(getActivity(), "获取圈子列表失败2");
                    mPtrLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                }
            });
        }
    }

    /**
     * Inflates the header and keeps its name and avatar views in fields so onResume can update
     * them later; the first content shown follows the sign-in state at inflation time.
     */
    private View getHeaderView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sns_list_header_thumb, null);
        ImageView bgImage = (ImageView) view.findViewById(R.id.iv_mtopimg);
        mUserName = (TextView) view.findViewById(R.id.name);
        mUserIcon = (CircleImageView) view.findViewById(R.id.avatar);
        if (App.getInstance().isOnline()) {
            mUserName.setText(App.getMember().getRealName());
            if (TextUtils.isEmpty(App.getMember().getIconPhoto())) {
                Picasso.with(getActivity()).load(R.drawable.default_driver).into(mUserIcon);
            } else {
                Picasso.with(getActivity()).load(App.getMember().getIconPhoto()).placeholder(R.drawable.default_driver).into(mUserIcon);
            }
            bgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            mUserName.setText("");
            Picasso.with(getActivity()).load(R.drawable.default_driver).into(mUserIcon);

        }
        // Opens the user's own personal page with the user's id, name and icon as "auther".
        mUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed out, a tap on the avatar does nothing.
                if(App.isOnline()) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The summary is filled from the signed-in member and stored under the same
                    // AUTHOR key that the UserClickEvent path uses for other users.
                    MemberSummary member = new MemberSummary();
                    member.setId(App.getMember().getId());
                    member.setRealName(App.getMember().getRealName());
                    member.setIconPhoto(App.getMember().getIconPhoto());
                    bundle.putSerializable(MomentPersonalActivity.AUTHOR, member);
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), MomentPersonalActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
        return view;
    }

    private static View getRootView(Activity context) {
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * The bar, mask, input and send button are found through the host activity, not this
     * fragment's view, so the fragment must be attached to an activity whose layout holds them.
     */
    public void initCommentView() {
        mCommentView = (RelativeLayout) getActivity().findViewById(R.id.comment_input_view);
        mMask = getActivity().findViewById(R.id.mask);
        mEditText = (EditText) getActivity().findViewById(R.id.input);
        mSendButton = (Button) getActivity().findViewById(R.id.sendButton);
        hide();

        // Tapping the mask closes the comment input
        mMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar closes before the text is read; hide clears only the hint, so the typed
                // text is still there. The field is emptied at once, so a failed send or a detour
                // to login does not keep the text.
                hide();
                String text = mEditText.getText().toString();
                mEditText.setText("");
                // Only a completely empty string is rejected here; the bar has already closed, so
                // the user must tap again to retry.
                if (text.equals("")) {
                    TuSdk.messageHub().showError(getActivity(), "请输入评论内容");
                    return;
                }
                if (App.isOnline()) {
                    // A comment id set by a CommentClickEvent turns the send into a reply; null or
                    // 0 posts a top-level comment on mMomentId.
                    if (mCommentId != null && mCommentId != 0) {
                        replyComment(text);
                    } else {
                        sendComment(text);
                    }
                }else{
                    TuSdk.messageHub().showSuccess(getActivity(),"请先登录");
                    // Signed out, a notice is shown and the login screen opens one second later
                    // through a handler on the current thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent=new Intent(getActivity(),LoginActivity.class);
                            getActivity().startActivity(intent);
                        }
                    }, 1000);

                }
            }
        });
    }

    /**
     * In feed mode the host's tab widget is hidden while the bar is open. Focus is requested
     * before showSoftInput because the keyboard opens only for a focused view.
     */
    public void show() {
        if (mViewType != Moment.ViewType.collect)
            ((MainActivity)getActivity()).showTabWidget(View.GONE);
        mCommentView.setVisibility(View.VISIBLE);
        mEditText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mEditText, 0);
    }

    /**
     * Also clears the hint so a reply name does not linger, and dismisses the keyboard through the
     * input's window token. It leaves mMomentId and mCommentId as they are; the next tap sets them
     * again.
     */
    public void hide() {
        mCommentView.setVisibility(View.GONE);
        setPlaceHolder("");
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        if (mViewType != Moment.ViewType.collect)
        ((MainActivity)getActivity()).showTabWidget(View.VISIBLE);
    }

    public void setPlaceHolder(String placeHolder) {
        mEditText.setHint(placeHolder);
    }


    @Override
    public void onCommentClick(Moment moment, int index) {
        Log.d(TAG, "评论被点击 index==>" + index);
        Log.d(TAG, "评论被点击 moment  id==>" + moment.getId());
        mCommentPosition = index;
        mCurrentMoment = moment;
        mMomentId = mCurrentMoment.getId();
        mCommentId = null;
        show();

    }

    /**
     * Posts the content as the signed-in member to mMomentId. On result code 0 the returned
     * comment goes to the end of mCurrentMoment's comment list and the list redraws; every other
     * outcome only shows a message.
     */
    private void sendComment(String content) {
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
                        TuSdk.messageHub().showSuccess(getActivity(), rsp.getResultMessage());
                        Moment moment = mCurrentMoment;
                        // Adding at index size() places the new comment last, after the comments
                        // already shown.
                        moment.getComments().add(moment.getComments().size(), rsp.rows);
                        mMomentAdapter.notifyDataSetChanged();
                    } else {
                        TuSdk.messageHub().showError(getActivity(), rsp.getResultMessage());
                    }
                } else {
                    TuSdk.messageHub().showError(getActivity(), "网络连接失败");
                }

            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(getActivity(), "网络连接失败");
            }
        });
    }

    /**
     * EventBus delivers posted events to methods named onEvent on registered objects. Taking
     * Object means every event type on the default bus reaches this method, and only the two click
     * types are acted on.
     */
    public void onEvent(Object event) {
        if (event instanceof CommentClickEvent) {
            CommentClickEvent commentClickEvent = (CommentClickEvent) event;
            // The bar opens first and the reply hint is set afterwards; show leaves the hint
            // alone, while hide would clear it.
            show();
            mCommentPosition = commentClickEvent.itemIndex;
            // The target moment is read from the adapter's list at the event's item index, so that
            // index must match the list's order: itemIndex 3 targets the fourth moment.
            mCurrentMoment = mMomentAdapter.mMomentList.get(mCommentPosition);
            mCommentId = commentClickEvent.uniqueId;
            // The replied-to comment is looked up by its unique id only to build the hint; if it
            // is missing, no hint is shown, but the reply still goes to mCommentId.
            Comment commentItem = mMomentAdapter.commentItemMap.get(commentClickEvent.uniqueId);
            if (commentItem != null) {
                setPlaceHolder("  回复:" + commentItem.getMember().getRealName());
            }
            // The moment id is taken from the event itself, not from the moment read from the
            // adapter above.
            mMomentId = commentClickEvent.itemId;
            Log.d(TAG, "itemid is -->" + commentClickEvent.itemId + "uniqueId==>" + commentClickEvent.uniqueId);
        } else if (event instanceof UserClickEvent) {
            // A tap on a user name opens that user's personal page, passing the event's author
            // under the AUTHOR key.
            UserClickEvent userClickEvent = (UserClickEvent) event;
            Log.d(TAG, "userClickEvent userId is -->" + userClickEvent.author.getId());
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable(MomentPersonalActivity.AUTHOR, userClickEvent.author);
            intent.putExtras(bundle);
            intent.setClass(getActivity(),MomentPersonalActivity.class);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Builds the same request body as sendComment but posts it to the reply endpoint with both
     * mMomentId and mCommentId. The returned comment is appended to mCurrentMoment only while a
     * row has been chosen, that is, while mCommentPosition is not -1.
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
                        TuSdk.messageHub().showSuccess(getActivity(), rsp.getResultMessage());
                        if (mCommentPosition != -1) {
                            Moment moment = mCurrentMoment;
                            moment.getComments().add(moment.getComments().size(), rsp.rows);
                            mMomentAdapter.notifyDataSetChanged();
                        }
                    } else {
                        TuSdk.messageHub().showError(getActivity(), rsp.getResultMessage());
                    }
                } else {
                    TuSdk.messageHub().showError(getActivity(), "网络连接失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(getActivity(), "网络连接失败");
            }
        });
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
        }
    };

    /**
     * Call this before the fragment's view is created. A later change leaves the header, title and
     * input bar as they were already built, while loading and button visibility follow the new
     * value from the next resume on.
     */
    public void setViewType(Moment.ViewType viewType) {
        mViewType = viewType;
    }
}
