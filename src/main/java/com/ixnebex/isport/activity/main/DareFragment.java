/*
 * Drives the dare tab, where two pairs of text tabs each slide a cursor image under the selected
 * tab and fill one list. Teams and members share a horizontal list through one
 * DareRecommendAdapter, and latest and winning dares share a dare list through one
 * DareLatestAdapter. Each tab click starts an asynchronous request and moves its cursor by one
 * measured tab width. Views are found in onViewCreated and listeners are set in onActivityCreated
 * before onResume measures and reloads. Action buttons open their screens when App.isOnline() is
 * true, and otherwise show a prompt and then open LoginActivity after 1000 ms.
 */
package com.ixnebex.isport.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.auth.LoginActivity;
import com.ixnebex.isport.activity.base.BaseFragment;
import com.ixnebex.isport.activity.dare.DareAcceptActivity;
import com.ixnebex.isport.activity.dare.DareDetailActivity;
import com.ixnebex.isport.activity.dare.DareLaunchS1Activity;
import com.ixnebex.isport.activity.race.RaceLaunchActivity;
import com.ixnebex.isport.activity.race.RacesActivity;
import com.ixnebex.isport.activity.team.TeamDetailActivity;
import com.ixnebex.isport.adapter.dare.DareLatestAdapter;
import com.ixnebex.isport.adapter.dare.DareRecommendAdapter;
import com.ixnebex.isport.common.Constants;
import com.ixnebex.isport.model.dare.Dare;
import com.ixnebex.isport.model.team.TeamDetail;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.response.dare.DareRecommendMemberBody;
import com.ixnebex.isport.server.response.dare.DareRecommendTeamBody;
import com.ixnebex.isport.server.response.dare.DaresListResponseBody;
import com.ixnebex.isport.view.HorizontalListView;
import com.ixnebex.isport.view.InnerListView;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class DareFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = DareFragment.class.getSimpleName();
    private TextView mRecommendView;
    private TextView mPersonView;
    private ImageView mCursor;
    private TextView mLatestDareView;
    private TextView mWinDareView;
    private ImageView mCursor2;
    /**
     * Width in pixels of one tab of the teams/members pair, measured from mRecommendView. It stays
     * 0 until a resume or tab click happens after layout, and the cursor offset is this width
     * times the tab index.
     */
    private int mTextViewW = 0;
    /**
     * Index of the teams/members cursor, 0 for teams and 1 for members; it is the start point of
     * the next slide.
     */
    private int mCurrIndex = 0;
    /**
     * Same role as mTextViewW for the latest/winning pair, measured from mLatestDareView. onResume
     * never measures it, so only a dare tab click sets it.
     */
    private int mDareTextViewW = 0;
    private int mDareCurrIndex = 0;
    /**
     * Shared by the teams and members tabs. setTeams and setMembers replace its rows, so the list
     * shows whichever reply was applied last.
     */
    private DareRecommendAdapter mDareRecommendAdapter;
    private HorizontalListView mTeamListView;
    private InnerListView mDareListView;
    /**
     * Shared by the latest and winning tabs; item clicks read its mDareLists by position.
     */
    private DareLatestAdapter mDareAdapter;
    private TextView mTitleTv;

    public static DareFragment newInstance() {
        return new DareFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dare, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs before onActivityCreated, so these fields are set before initDisplay
        // and onResume use them.
        initViews(view);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDisplay();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment hidden through a fragment transaction skips the measuring and the reloading.
        if (!isHidden()) {
            // getWidth() returns 0 before layout, so the width is kept only once the tab has been
            // measured. While it is 0, setAnimation moves the cursor from 0 to 0.
            if (mTextViewW == 0) {
                mTextViewW = mRecommendView.getWidth();
            }
            // Each visible resume resets both pairs to index 0, the teams and latest-dares tabs,
            // and reloads both teams and latest dares.
            setAnimation(0);
            setDareAnimation(0);
            getTeamsRecommend();
            getLatestDare();
        }
    }

    private void initViews(View view) {
        // Views are looked up through the host activity, not the fragment's own view, and
        // findViewById returns the first match in the whole activity hierarchy.
        mRecommendView = (TextView) getActivity().findViewById(R.id.recommend_view);
        mPersonView = (TextView) getActivity().findViewById(R.id.person_view);
        mCursor = (ImageView) getActivity().findViewById(R.id.cursor);
        mLatestDareView = (TextView) getActivity().findViewById(R.id.latest_dare_view);
        mWinDareView = (TextView) getActivity().findViewById(R.id.win_dare);
        mCursor2 = (ImageView) getActivity().findViewById(R.id.cursor2);

        mTeamListView = (HorizontalListView) getActivity().findViewById(R.id.team_list);
        mDareRecommendAdapter = new DareRecommendAdapter(getActivity());
        mTeamListView.setAdapter(mDareRecommendAdapter);
        mTeamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Log.d(TAG, "TEAM CLICKED -->" + position);
                // Only a team row opens a team; the members tab shows members in the same list.
                if (!(mDareRecommendAdapter.getItem(position) instanceof TeamDetail)) {
                    return;
                }
                // The cast runs only after the instanceof check above, so member rows never reach
                // it.
                TeamDetail teamDetail = (TeamDetail) mDareRecommendAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("teamId", teamDetail.getId());
                Bundle bundle = new Bundle();
                // The team screen gets teamId as an extra and lookOver as a Serializable teamType,
                // and putExtras merges both into the same intent.
                bundle.putSerializable("teamType", TeamDetail.TeamDetailType.lookOver);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), TeamDetailActivity.class);
                startActivity(intent);
            }
        });

        mDareListView = (InnerListView) getActivity().findViewById(R.id.dare_list_view);
        mDareAdapter = new DareLatestAdapter(getActivity());
        mDareListView.setAdapter(mDareAdapter);
        mDareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Log.d(TAG, "item click");
                Intent intent = new Intent();
                // The click position indexes the adapter's mDareLists directly, so the list and
                // mDareLists must hold the same rows in the same order.
                Dare dare = mDareAdapter.mDareLists.get(position);
                intent.putExtra("team", "teamA");
                intent.putExtra("dareId", dare.getId());
                intent.setClass(getActivity(), DareDetailActivity.class);
                startActivity(intent);
            }
        });
    }


    private void initDisplay() {
        // Called from onActivityCreated, after onCreateView has made getView() available. The four
        // tabs and the four action buttons all route to onClick.
        getView().findViewById(R.id.launch_dare).setOnClickListener(this);
        getView().findViewById(R.id.accept_dare).setOnClickListener(this);
        getView().findViewById(R.id.recommend_view).setOnClickListener(this);
        getView().findViewById(R.id.person_view).setOnClickListener(this);
        getView().findViewById(R.id.latest_dare_view).setOnClickListener(this);
        getView().findViewById(R.id.win_dare).setOnClickListener(this);
        getView().findViewById(R.id.launch_race).setOnClickListener(this);
        getView().findViewById(R.id.join_race).setOnClickListener(this);

    }

    @Override
    public void onClick(final View view) {
        // Tab cases fetch first and then slide the cursor. The fetch is asynchronous, so the
        // cursor and colours change before the list content does.
        switch (view.getId()) {
            case R.id.recommend_view:
                getTeamsRecommend();
                if (mTextViewW == 0) {
                    mTextViewW = mRecommendView.getWidth();
                }
                setAnimation(0);
                break;
            case R.id.launch_dare:
                // App.isOnline() chooses between opening the launch screen, started from the host
                // activity with REQ_CODE_LAUNCH, and the login detour.
                if (App.isOnline())
                {
                    Intent intent = new Intent(getActivity(), DareLaunchS1Activity.class);
                    getActivity().startActivityForResult(intent, Constants.REQ_CODE_LAUNCH);
                }
                else
                {
                    TuSdk.messageHub().showSuccess(getActivity(), "请先登录");
                    // The 1000 ms delay lets the login prompt show before the login screen opens.
                    // The Handler binds to the current thread's looper, and onClick runs on the UI
                    // thread. A fragment that has left its activity by then opens nothing.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (getActivity() == null) {
                                return;
                            }
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            getActivity().startActivityForResult(intent, Constants.REQ_CODE_LOGIN_DARE_LAUNCH);
                        }
                    }, 1000);
                }
                break;
            case R.id.accept_dare:
                // Same gate as launch_dare, opening DareAcceptActivity. The login detour uses
                // REQ_CODE_LOGIN_DARE_ACCEPT so that onActivityResult can continue into the accept
                // screen.
                if (App.isOnline())
                {
                    Intent intent = new Intent(getActivity(), DareAcceptActivity.class);
                    getActivity().startActivityForResult(intent, 14);
                }
                else
                {
                    TuSdk.messageHub().showSuccess(getActivity(), "请先登录");
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (getActivity() == null) {
                                return;
                            }
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            getActivity().startActivityForResult(intent, Constants.REQ_CODE_LOGIN_DARE_ACCEPT);
                        }
                    }, 1000);
                }
                break;
            case R.id.launch_race:
                // Both race buttons use plain startActivity for the race screen and for the login
                // detour, so no result comes back and nothing continues into a race screen after
                // login.
                if (App.isOnline()) {
                    Intent intent = new Intent(getActivity(), RaceLaunchActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    TuSdk.messageHub().showSuccess(getActivity(), "请先登录");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) {
                                return;
                            }
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            getActivity().startActivity(intent);
                        }
                    }, 1000);
                }
                break;
            case R.id.join_race:
                if (App.isOnline()) {
                    Intent intent = new Intent(getActivity(), RacesActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    TuSdk.messageHub().showSuccess(getActivity(), "请先登录");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) {
                                return;
                            }
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            getActivity().startActivity(intent);
                        }
                    }, 1000);
                }
                break;
            // For the members tab the width is still measured from mRecommendView, since both tabs
            // of the pair are taken to be the same width.
            case R.id.person_view:
                getMembersRecommend();
                if (mTextViewW == 0) {
                    mTextViewW = mRecommendView.getWidth();
                }
                setAnimation(1);
                break;
            case R.id.latest_dare_view:
                getLatestDare();
                // The width comes from the latest tab even when the winning tab is clicked, and
                // the first dare click that finds a laid-out tab fixes it.
                if (mDareTextViewW == 0) {
                    mDareTextViewW = mLatestDareView.getWidth();
                }
                setDareAnimation(0);
                break;
            case R.id.win_dare:
                getWinDare();
                if (mDareTextViewW == 0) {
                    mDareTextViewW = mLatestDareView.getWidth();
                }
                setDareAnimation(1);
                break;
        }
    }

    /**
     * 推荐选手
     */
    public void onPersonClick(View view) {

        // Repeats the person_view case of onClick: fetch members, measure the tab width while it
        // is still 0, slide to index 1.
        Log.d(TAG, "挑战达人");
        getMembersRecommend();
        if (mTextViewW == 0) {
            mTextViewW = mRecommendView.getWidth();
        }
        setAnimation(1);
    }

    /**
     * 推荐战队
     */
    public void onRecommendClick(View view) {

        // Repeats the recommend_view case of onClick, sliding back to index 0.
        Log.d(TAG, "推荐战队");
        getTeamsRecommend();
        if (mTextViewW == 0) {
            mTextViewW = mRecommendView.getWidth();
        }
        setAnimation(0);
    }

    private void setAnimation(int num) {
        // The slide starts at the old index times the width and ends at the new one. With a width
        // of 200 px, going from members (1) to teams (0) moves from 200 to 0, and reselecting the
        // current tab gives equal ends and no movement.
        Animation animation = new TranslateAnimation(mTextViewW * mCurrIndex, mTextViewW * num, 0, 0);
        mCurrIndex = num;
        // A view animation moves only the drawing, not the view itself, so fillAfter keeps the
        // cursor under the new tab after the 300 ms. Without it the cursor would jump back to its
        // layout position.
        animation.setFillAfter(true);
        animation.setDuration(300);
        mCursor.startAnimation(animation);
        setTextTitleSelectedColor(num);

    }

    private void setTextTitleSelectedColor(int index) {
        // Index 0 gives the selected colour to the teams tab and the other colour to members, and
        // any other index does the reverse. Only 0 and 1 also match a cursor position.
        if (index == 0) {
            mRecommendView.setTextColor(0xFF0092ee);
            mPersonView.setTextColor(0xFF969696);
        } else {
            mRecommendView.setTextColor(0xFF969696);
            mPersonView.setTextColor(0xFF0092ee);
        }
    }

    /**
     * Works the same way as setAnimation, but for the dare tab pair, mCursor2 and mDareCurrIndex.
     */
    private void setDareAnimation(int num) {
        // Width and index come from the dare pair. Before a dare tab click has measured
        // mDareTextViewW, both ends are 0 and the cursor does not move.
        Animation animation = new TranslateAnimation(mDareTextViewW * mDareCurrIndex, mDareTextViewW * num, 0, 0);
        mDareCurrIndex = num;
        animation.setFillAfter(true);
        animation.setDuration(300);
        mCursor2.startAnimation(animation);
        setDareTextTitleColor(num);
    }

    private void setDareTextTitleColor(int index) {
        // Same colour rule as setTextTitleSelectedColor: 0 highlights the latest tab, and anything
        // else highlights the winning tab.
        if (index == 0) {
            mLatestDareView.setTextColor(0xFF0092ee);
            mWinDareView.setTextColor(0xFF969696);
        } else {
            mLatestDareView.setTextColor(0xFF969696);
            mWinDareView.setTextColor(0xFF0092ee);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login, REQ_CODE_LOGIN_DARE_LAUNCH continues to launching a dare and
        // REQ_CODE_LOGIN_DARE_ACCEPT to accepting one. Other codes and cancelled logins are
        // ignored.
        switch (requestCode) {
            case Constants.REQ_CODE_LOGIN_DARE_LAUNCH: {
                // A login closed without RESULT_OK leaves the user on this tab.
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent(getActivity(), DareLaunchS1Activity.class);
                    getActivity().startActivityForResult(intent, Constants.REQ_CODE_LAUNCH);
                }
            }
            break;
            case Constants.REQ_CODE_LOGIN_DARE_ACCEPT: {
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent(getActivity(), DareAcceptActivity.class);
                    getActivity().startActivityForResult(intent, Constants.REQ_CODE_ACCEPT);
                }
            }
            break;
        }
    }

    public void getTeamsRecommend() {
        // Every fetch below follows one pattern. An HTTP success with result code 0 replaces the
        // adapter's rows, while a nonzero code, an HTTP error or a network failure is only logged
        // and the list keeps its previous rows.
        Call<DareRecommendTeamBody> call = Server.getDareAPI().teamRecommend();
        call.enqueue(new Callback<DareRecommendTeamBody>() {
            @Override
            public void onResponse(Response<DareRecommendTeamBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    DareRecommendTeamBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        // Teams go in through setTeams, and the team item click tells them apart
                        // from members by their TeamDetail type.
                        mDareRecommendAdapter.setTeams(rsp.rows);
                        Log.d(TAG, rsp.getResultMessage());
                    } else {
                        Log.d(TAG, rsp.getResultMessage());
                    }
                } else {
                    Log.d(TAG, "数据获取失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d(TAG, "网络连接失败");
            }
        });
    }

    public void getMembersRecommend() {
        Call<DareRecommendMemberBody> call = Server.getDareAPI().memberRecommend();
        call.enqueue(new Callback<DareRecommendMemberBody>() {
            @Override
            public void onResponse(Response<DareRecommendMemberBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    DareRecommendMemberBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        // Members replace the teams in the same adapter.
                        mDareRecommendAdapter.setMembers(rsp.rows);
                        Log.d(TAG, rsp.getResultMessage());
                    } else {
                        Log.d(TAG, rsp.getResultMessage());
                    }
                } else {
                    Log.d(TAG, "数据获取失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d(TAG, "网络连接失败");
            }
        });
    }

    public void getLatestDare() {
        Call<DaresListResponseBody> call = Server.getDareAPI().recently();
        call.enqueue(new Callback<DaresListResponseBody>() {
            @Override
            public void onResponse(Response<DaresListResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    DaresListResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        // The rows go in tagged DareType.latest, while getWinDare sends the same
                        // response type tagged winning.
                        mDareAdapter.setDareLists(rsp.rows, DareLatestAdapter.DareType.latest);
                        Log.d(TAG, rsp.getResultMessage());
                    } else {
                        Log.d(TAG, rsp.getResultMessage());
                    }
                } else {
                    Log.d(TAG, "数据获取失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d(TAG, "网络连接失败");
            }
        });
    }

    public void getWinDare() {
        // The winning-dares tab asks the lucky endpoint, whose reply has the same body type as the
        // latest dares.
        Call<DaresListResponseBody> call = Server.getDareAPI().lucky();
        call.enqueue(new Callback<DaresListResponseBody>() {
            @Override
            public void onResponse(Response<DaresListResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    DaresListResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        mDareAdapter.setDareLists(rsp.rows, DareLatestAdapter.DareType.winning);
                        Log.d(TAG, rsp.getResultMessage());
                    } else {
                        Log.d(TAG, rsp.getResultMessage());
                    }
                } else {
                    Log.d(TAG, "数据获取失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d(TAG, "网络连接失败");
            }
        });
    }

}
