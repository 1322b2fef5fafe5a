/*
 * Shows one race passed in through the launching Intent: a header with the creator's avatar,
 * title, sport type, venue, date and rule, above a list of the race's players and their count.
 * Every shown value comes from that extra, so the pull-to-refresh callbacks finish at once without
 * fetching anything. getHeaderView also sets up the action button. It is hidden for the race's
 * creator, wired to quit for a member already among the players, and wired to join otherwise. Each
 * choice posts one request to the race API and passes the outcome to messageDelayWithFinish or
 * showError.
 */
package com.ixnebex.isport.activity.race;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.activity.dare.adapter.DarePlayerAdapter;
import com.ixnebex.isport.model.member.MemberSummary;
import com.ixnebex.isport.model.race.Race;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.race.JoinRequest;
import com.ixnebex.isport.server.request.race.QuitRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.utils.DateUtil;
import com.ixnebex.isport.view.PullToRefreshLayout;
import com.ixnebex.isport.view.PullableListView;
import com.squareup.picasso.Picasso;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class RaceDetailActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

    private static final String TAG = RaceDetailActivity.class.getSimpleName();
    private PullToRefreshLayout mPullToRefreshLayout;
    private PullableListView mPlayerListView;
    private DarePlayerAdapter mPlayerAdapter;
    private ImageView mIconPhoto;
    private TextView mTitleTextView;
    private TextView mRuleTextView;
    private ImageView mSportTypeImageView;
    private TextView mSportTypeTextView;
    private TextView mVenueTextView;
    private TextView mDateTextView;
    private Button mJoinOrQuitButton;
    private Race mRace;
    private TextView mPlayerCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_race_detail);

        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mPlayerListView = (PullableListView) findViewById(R.id.list);

        // Must run before getHeaderView and setPlayers, which both read mRace; the key, Race's
        // simple class name, matches what the list activities put in.
        mRace = (Race) getIntent().getExtras().getSerializable(Race.class.getSimpleName());

        // The header is added before setAdapter, an order ListView required on older platform
        // versions; it takes list position 0, ahead of the players.
        mPlayerListView.addHeaderView(getHeaderView());
        mPlayerListView.setFocusable(false);
        mPlayerAdapter = new DarePlayerAdapter(this);
        mPlayerListView.setAdapter(mPlayerAdapter);
        // getPlayers must be non-null here and below, since the list is handed to the adapter,
        // sized for the count label and iterated in getHeaderView.
        mPlayerAdapter.setPlayers(mRace.getPlayers());

        mPlayerCountView = (TextView) findViewById(R.id.player_count);
        // For a race with 4 players, %d becomes 4 in the label.
        mPlayerCountView.setText(String.format("报名人数: (%d人)", mRace.getPlayers().size()));
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // There is nothing to reload, since the race came from the Intent, so the gesture ends at
        // once as successful.
        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // Player data is not paged here, so load-more also ends immediately with SUCCEED.
        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
    }

    /**
     * Inflates the header without a parent and binds its views into the fields. It then chooses
     * the action button's state for the current member and fills in the race details. It needs
     * mRace to be set first.
     */
    public View getHeaderView() {
        View view = LayoutInflater.from(this).inflate(R.layout.header_dare_simple_detail, null);
        mIconPhoto = (ImageView) view.findViewById(R.id.icon_photo);
        mTitleTextView = (TextView) view.findViewById(R.id.title);
        mSportTypeImageView = (ImageView) view.findViewById(R.id.sport_type_icon);
        mSportTypeTextView = (TextView) view.findViewById(R.id.sport_type_name);
        mVenueTextView = (TextView) view.findViewById(R.id.dare_site);
        mDateTextView = (TextView) view.findViewById(R.id.dare_time);
        mRuleTextView = (TextView) view.findViewById(R.id.dare_rule);
        mJoinOrQuitButton = (Button) view.findViewById(R.id.join_or_quit);
        // Ids are compared with equals, so the creator's id must be non-null; a creator viewing
        // their own race gets no button.
        if (!mRace.getMember().getId().equals(App.getMember().getId())) {
            // Linear scan of the player list that stops at the first player whose id equals the
            // current member's.
            boolean contains = false;
            for (MemberSummary memberSummary : mRace.getPlayers()) {
                if (memberSummary.getId().equals(App.getMember().getId())) {
                    contains = true;
                    break;
                }
            }
            if (contains) {
                // 显示退出报名按钮
                mJoinOrQuitButton.setText("退出");
                mJoinOrQuitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The status is set before the asynchronous call, whose outcome arrives on
                        // the callbacks below.
                        setStatus("正在提交");
                        Server.getRaceAPI().quit(mRace.getId(), new QuitRequest(App.getMember().getId())).enqueue(new Callback<CommonResponseBody>() {
                            @Override
                            public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                                if (response.isSuccess()) {
                                    if (response.body().getResultCode() == 0) {
                                        // Only a result code of 0 counts as success; any other
                                        // code, a non-success HTTP status, or a network failure
                                        // shows the same error text.
                                        messageDelayWithFinish("提交成功");
                                    } else {
                                        showError("提交失败，请重试");
                                    }
                                } else {
                                    showError("提交失败，请重试");
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                showError("提交失败，请重试");
                            }
                        });
                    }
                });
            } else {
                mJoinOrQuitButton.setText("加入");
                // 加入
                mJoinOrQuitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setStatus("正在提交");
                        // Same flow as quit, but posts a JoinRequest carrying the current member's
                        // id to the race's join endpoint.
                        Server.getRaceAPI().join(mRace.getId(), new JoinRequest(App.getMember().getId())).enqueue(new Callback<CommonResponseBody>() {
                            @Override
                            public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                                if (response.isSuccess()) {
                                    if (response.body().getResultCode() == 0) {
                                        messageDelayWithFinish("提交成功");
                                    } else {
                                        showError("提交失败，请重试");
                                    }
                                } else {
                                    showError("提交失败，请重试");
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                showError("提交失败，请重试");
                            }
                        });
                    }
                });
            }
        } else {
            mJoinOrQuitButton.setVisibility(View.GONE);
        }

        // The profile drawable is shown while the creator's avatar loads, and in its place when the
        // creator has no avatar.
        if (mRace.getMember().getIconPhoto() == null || mRace.getMember().getIconPhoto().length() == 0) {
            Picasso.with(this).load(R.drawable.profile).into(mIconPhoto);
        } else {
            Picasso.with(this).load(mRace.getMember().getIconPhoto()).placeholder(R.drawable.profile).into(mIconPhoto);
        }
        // The sport type icon has no placeholder, so the view stays empty until the image arrives.
        Picasso.with(this).load(mRace.getSportType().getSmallIconUrl()).into(mSportTypeImageView);
        mTitleTextView.setText(mRace.getTitle());
        mSportTypeTextView.setText(mRace.getSportType().getTypeName());
        mVenueTextView.setText(mRace.getVenue());
        mDateTextView.setText(DateUtil.formatFullDate(mRace.getDate()));
        mRuleTextView.setText(mRace.getRule());

        return view;
    }

}
