/*
 * Shows one venue's details, loaded from the server using the venue id passed in the launching
 * intent. Each onResume runs loadData, which chains two requests. The first fetches the venue; if
 * the venue has projects, the second fetches the date summaries of the project at mProjectIndex,
 * and only then does dataLoaded fill the page. Tapping a project refetches only its dates, and
 * datesLoaded redraws the date strip. Tapping a date opens a booking screen chosen by the
 * project's site flag. mVenue, mProjectIndex and mVenueProjectDateSummaries are shared between the
 * network callbacks and the click handlers, so the handlers see whatever the last completed
 * request stored.
 */
package com.ixnebex.isport.activity.venue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.auth.LoginActivity;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.adapter.venue.FeatureAdapter;
import com.ixnebex.isport.adapter.venue.ProjectAdapter;
import com.ixnebex.isport.adapter.venue.ProjectItemAdapter;
import com.ixnebex.isport.adapter.venue.ServiceAdapter;
import com.ixnebex.isport.adapter.venue.VenueCommentAdapter;
import com.ixnebex.isport.adapter.venue.VenuePosterAdapter;
import com.ixnebex.isport.model.venue.Venue;
import com.ixnebex.isport.model.venue.VenueProject;
import com.ixnebex.isport.model.venue.VenueProjectDateSummary;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.CommonRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.server.response.venue.VenueProjectDatesResponseBody;
import com.ixnebex.isport.server.response.venue.VenueResponseBody;
import com.ixnebex.isport.utils.CallUtil;
import com.ixnebex.isport.view.ChildViewPager;
import com.ixnebex.isport.view.HorizontalListView;
import com.ixnebex.isport.view.InnerGridView;
import com.ixnebex.isport.view.InnerListView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class VenueDetailActivity extends BaseActivity {

	/**
	 * Used both as the log tag and as the value returned by getActivityName.
	 */
	private static final String TAG = VenueDetailActivity.class.getSimpleName();
	private ViewGroup smallpoint_viewGroup;
	private ChildViewPager common_viewPager;
	private TextView mVenueTitle;
	private TextView mAddressView;
	private TextView mPhoneView;
	private TextView mPriceView;
	private TextView mCommentNullView;
	private InnerListView mCommentList;
	private VenuePosterAdapter mPosterAdapter;
	

	private VenueCommentAdapter mVenueCommentAdapter;
	private ProjectAdapter mProjectAdapter;
	private HorizontalListView mProjectListView;
	private ProjectItemAdapter mProjectItemAdapter;
	private HorizontalListView mProjectItemListView;
	private InnerGridView mServiceGridView;
	private ServiceAdapter mServiceAdapter;
	private InnerGridView mFeatureGridView;
	private FeatureAdapter mFeatureAdapter;

	private ImageView mStar1;
	private ImageView mStar2;
	private ImageView mStar3;
	private ImageView mStar4;
	private ImageView mStar5;
	private TextView mScore;

	private ImageView[] mImageViews;

	private ImageView[] mPageIndicatorDots;

	private Venue mVenue;
	/**
	 * Starts empty so that size checks in dataLoaded and datesLoaded work before any dates arrive;
	 * each successful dates request replaces the list.
	 */
	private ArrayList<VenueProjectDateSummary> mVenueProjectDateSummaries = new ArrayList<VenueProjectDateSummary>();

	private Long mVenueId;
	private ImageView[] tips;
	/**
	 * Index into the sorted project list. The project click handler sets it, both date requests
	 * read it, and the date click handler uses it to pick which project to open.
	 */
	private int mProjectIndex = 0;
	private RelativeLayout rl_local_adress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_venue_detail);
		// The intent key is the simple class name of Venue; a missing extra gives 0L, which is
		// still sent to the server as the id.
		mVenueId = getIntent().getLongExtra(Venue.class.getSimpleName(), 0L);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TuSdk.messageHub().setStatus(this, "正在加载数据");

		// Runs on every resume, not just the first, so returning from a booking or comments screen
		// refetches the venue and redraws everything.
		loadData();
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
		TuSdk.messageHub().dismissRightNow();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	private void initView() {
		mVenueTitle = (TextView) findViewById(R.id.venue_name);

		common_viewPager = (ChildViewPager) findViewById(R.id.common_viewPager);
		smallpoint_viewGroup = (ViewGroup) findViewById(R.id.smallpoint_viewGroup);

		mAddressView = (TextView) findViewById(R.id.address);
		mPhoneView = (TextView) findViewById(R.id.phone);
		mPriceView = (TextView) findViewById(R.id.price_view);
		mCommentNullView = (TextView) findViewById(R.id.comment_null_view);

		mCommentList = (InnerListView) findViewById(R.id.comment_list);
		mVenueCommentAdapter = new VenueCommentAdapter(this);
		mCommentList.setFocusable(false);
		mCommentList.setAdapter(mVenueCommentAdapter);

		mProjectListView = (HorizontalListView) findViewById(R.id.project_list);
		mProjectAdapter = new ProjectAdapter(this);
		mProjectListView.setAdapter(mProjectAdapter);
		mProjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The index must be stored before the call, because loadProjectDates reads
				// mProjectIndex to choose which project's dates to request.
				mProjectIndex = position;
				loadProjectDates(false);
			}
		});

		mProjectItemListView = (HorizontalListView) findViewById(R.id.project_item_list);
		mProjectItemAdapter = new ProjectItemAdapter(this);
		mProjectItemListView.setAdapter(mProjectItemAdapter);
		mProjectItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The project comes from mProjectIndex (the last tapped project, or 0 after a full
				// load), while the tapped date's position is passed separately under the
				// "position" extra.
				VenueProject venueProject = mProjectAdapter
						.getItem(mProjectIndex);
				// Projects with sites and projects without sites open different booking screens;
				// both receive the same four extras.
				if (venueProject.getSite()) {
					intent.setClass(VenueDetailActivity.this,
							VenueProjectWithSiteActivity.class);
				} else {
					intent.setClass(VenueDetailActivity.this,
							VenueProjectWithoutSiteActivity.class);
				}
				intent.putExtra(
						VenueProjectDateSummary.class.getSimpleName(),
						mVenueProjectDateSummaries);
				intent.putExtra(VenueProject.class.getSimpleName(),
						venueProject);
				intent.putExtra(Venue.class.getSimpleName(), mVenue);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});

		mServiceGridView = (InnerGridView) findViewById(R.id.service_grid);
		mServiceAdapter = new ServiceAdapter(this);
		mServiceGridView.setAdapter(mServiceAdapter);

		mFeatureGridView = (InnerGridView) findViewById(R.id.special_grid);
		mFeatureAdapter = new FeatureAdapter(this);
		mFeatureGridView.setAdapter(mFeatureAdapter);
		
		rl_local_adress = (RelativeLayout) findViewById(R.id.rl_local_adress);

		mStar1 = (ImageView) findViewById(R.id.star1);
		mStar2 = (ImageView) findViewById(R.id.star2);
		mStar3 = (ImageView) findViewById(R.id.star3);
		mStar4 = (ImageView) findViewById(R.id.star4);
		mStar5 = (ImageView) findViewById(R.id.star5);
		mScore = (TextView) findViewById(R.id.star_score);
	}

	public void refreshPageIndicator() {
		// One dot per poster, rebuilt from scratch each time: old dots are removed, the first dot
		// starts focused and the rest unfocused, matching setCurrentItem(0) in dataLoaded.
		mPageIndicatorDots = new ImageView[mVenue.getVenuePosters().size()];

		// LayoutParams sizes and margins are raw pixels, so each dot is 12×12 px with 8 px of
		// space on either side.
		LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(12, 12);
		dotParams.rightMargin = 8;
		dotParams.leftMargin = 8;
		dotParams.bottomMargin = 3;
		dotParams.gravity = Gravity.CENTER_VERTICAL;
		this.smallpoint_viewGroup.removeAllViews();

		for (int i = 0; i < mVenue.getVenuePosters().size(); i++) {
			ImageView dot = new ImageView(this);
			dot.setLayoutParams(dotParams);
			mPageIndicatorDots[i] = dot;
			if (i == 0) {
				dot
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				dot
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			smallpoint_viewGroup.addView(dot);
		}

		// A lone poster needs no page indicator, so the dot row is hidden.
		if (mVenue.getVenuePosters().size() == 1) {
			smallpoint_viewGroup.setVisibility(View.GONE);
		}
	}

	@Override
	public String getActivityName() {
		return TAG;
	}

	/**
	 * next runs only when the venue has at least one project. With no projects, no dates request
	 * is made and the page is drawn straight away with the empty-project view.
	 */
	private void loadVenueDetail(final Runnable next) {
		TuSdk.messageHub().setStatus(this, "场馆数据加载中");
		Call<VenueResponseBody> call = Server.getVenueAPI().detail(mVenueId);
		call.enqueue(new Callback<VenueResponseBody>() {
			@Override
			public void onResponse(Response<VenueResponseBody> response,
					Retrofit retrofit) {
				// isSuccess covers the HTTP status; a non-zero resultCode in the body is a
				// separate, application-level failure whose server message is shown instead.
				if (!response.isSuccess()) {
					messageDelayWithFinish("加载场馆数据失败");
					return;
				}
				if (response.body().getResultCode() != 0) {
					messageDelayWithFinish(response.body().getResultMessage());
					return;
				}
				Log.d(TAG, "加载场馆数据成功");
				mVenue = response.body().getRows();
				// A venue sent without a project list gets an empty one, which the page shows as
				// having no projects.
				if (mVenue.getVenueProjects() == null) {
					mVenue.setVenueProjects(new ArrayList<VenueProject>());
				}
				// Sorting uses VenueProject's natural ordering, so index 0, chosen below, is the
				// first project in that order rather than the first one the server sent.
				Collections.sort(mVenue.getVenueProjects());
				if (mVenue.getVenueProjects() != null
						&& mVenue.getVenueProjects().size() > 0) {
					// Resets the selection on each full reload, because the freshly sorted list
					// may differ from the one an earlier tap indexed into.
					mProjectIndex = 0;
					if (next != null) {
						next.run();
					} else {
						TuSdk.messageHub().dismissRightNow();
						dataLoaded();
					}
				} else {
					TuSdk.messageHub().dismissRightNow();
					dataLoaded();
				}
			}

			@Override
			public void onFailure(Throwable t) {
				MobclickAgent.reportError(VenueDetailActivity.this, t);
				messageDelayWithFinish("加载场馆数据失败");
			}
		});
	}

	/**
	 * firstLoad picks how much to redraw: true, when chained after loadVenueDetail, fills the
	 * whole page through dataLoaded; false, after a project tap, refreshes only the date strip
	 * through datesLoaded.
	 */
	private void loadProjectDates(final Boolean firstLoad) {
		TuSdk.messageHub().setStatus(this, "场馆数据加载中");
		// Requires mVenue to be loaded and mProjectIndex to be within its project list; the id
		// sent is that project's id.
		Call<VenueProjectDatesResponseBody> call = Server.getVenueAPI()
				.projectDates(
						mVenue.getVenueProjects().get(mProjectIndex).getId());
		call.enqueue(new Callback<VenueProjectDatesResponseBody>() {
			@Override
			public void onResponse(
					Response<VenueProjectDatesResponseBody> response,
					Retrofit retrofit) {
				if (!response.isSuccess()) {
					messageDelayWithFinish("加载场馆数据失败");
					return;
				}
				if (response.body().getResultCode() != 0) {
					messageDelayWithFinish(response.body().getResultMessage());
					return;
				}
				Log.d(TAG, "加载项目数据成功");
				// The status message is dismissed before drawing, so it is gone whichever redraw
				// path runs.
				TuSdk.messageHub().dismissRightNow();
				mVenueProjectDateSummaries = response.body().getRows();
				if (!firstLoad) {
					datesLoaded();
				} else {
					dataLoaded();
				}
			}

			@Override
			public void onFailure(Throwable t) {
				MobclickAgent.reportError(VenueDetailActivity.this, t);
				messageDelayWithFinish("加载场馆数据失败");
			}
		});
	}

	/**
	 * Call order: status message, venue detail request, then on success loadProjectDates(true),
	 * and finally dataLoaded once both responses are in.
	 */
	public void loadData() {
		TuSdk.messageHub().setStatus(this, "正在加载数据");
		Runnable loadProjectDates = new Runnable() {
			@Override
			public void run() {
				loadProjectDates(true);
			}
		};
		loadVenueDetail(loadProjectDates);
	}

	private void dataLoaded() {
		mVenueTitle.setText(mVenue.getVenueName());

		// A new poster adapter is built on every load, so a reload replaces the old posters rather
		// than adding to them.
		mPosterAdapter = new VenuePosterAdapter(this, mVenue.getVenuePosters());
		this.common_viewPager.setAdapter(mPosterAdapter);
		mPosterAdapter.notifyDataSetChanged();
		mPosterAdapter.setPosters(mVenue.getVenuePosters());
		common_viewPager.setClickable(true);

		common_viewPager
				.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {

					@Override
					public void onSingleTouch() {

					}
				});
		// Keeps the indicator dots in step with swipes; refreshPageIndicator then builds the dots
		// for the current poster list.
		common_viewPager.setOnPageChangeListener(new viewPagerListener());
		common_viewPager.setCurrentItem(0);
		refreshPageIndicator();

		mAddressView.setText(mVenue.getAddress());
		mPhoneView.setText(mVenue.getContactPhone());
		mPriceView.setText(mVenue.getVenuePrice());

		mVenueCommentAdapter.setCommentList(mVenue.getComments());
		// An empty comment list shows the placeholder text instead of an empty list.
		if(mVenue.getComments().size() == 0){
			mCommentNullView.setVisibility(View.VISIBLE);
		}else {
			mCommentNullView.setVisibility(View.GONE);
		}

		mProjectAdapter.setItemList(mVenue.getVenueProjects());
		if (mVenue.getVenueProjects().size() > 0) {
			mProjectIndex = 0;
			// The project placeholder shows whenever there is nothing to list: either the selected
			// project has no date summaries or the venue has no projects at all.
			if (mVenueProjectDateSummaries.size() == 0) {
				findViewById(R.id.project_null_view).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.project_null_view).setVisibility(View.GONE);
			}
			// Date blocks are built from the fetched summaries together with the selected
			// project's type.
			mProjectItemAdapter.setVenueProjectDateBlocks(
					mVenueProjectDateSummaries, mVenue.getVenueProjects()
							.get(mProjectIndex).getProjectType());
		} else {
			findViewById(R.id.project_null_view).setVisibility(View.VISIBLE);
		}

		mServiceAdapter.setServiceList(mVenue.getVenueServices());
		mFeatureAdapter.setSpecialList(mVenue.getVenueFeatures());

		// The numeric score is shown with a unit suffix; resetScore draws the matching stars.
		mScore.setText(mVenue.getStar() + "分");
		resetScore();
	}

	private void datesLoaded() {
		if (mVenueProjectDateSummaries.size() == 0) {
			findViewById(R.id.project_null_view).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.project_null_view).setVisibility(View.GONE);
		}
		mProjectItemAdapter.setVenueProjectDateBlocks(
				mVenueProjectDateSummaries, mVenue.getVenueProjects()
						.get(mProjectIndex).getProjectType());
	}

	private void resetScore() {
		// Values 0 to 4 fill that many stars from the left; 5, and any other value that matches no
		// case, fills all five. For example, a star value of 3 gives three current stars followed
		// by two normal ones.
		switch (mVenue.getStar()) {
		case 0:
			Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar1);
			Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar2);
			Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar3);
			Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar4);
			Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar5);
			break;
		case 1:
			Picasso.with(this).load(R.drawable.ico_star_current).into(mStar1);
			Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar2);
			Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar3);
			Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar4);
			Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar5);
			break;
		case 2:
			Picasso.with(this).load(R.drawable.ico_star_current).into(mStar1);
			Picasso.with(this).load(R.drawable.ico_star_current).into(mStar2);
			Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar3);
			Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar4);
			Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar5);
			break;
		case 3:
			Picasso.with(this).load(R.drawable.ico_star_current).into(mStar1);
			Picasso.with(this).load(R.drawable.ico_star_current).into(mStar2);
			Picasso.with(this).load(R.drawable.ico_star_current).into(mStar3);
			Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar4);
			Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar5);
			break;
		case 4:
			Picasso.with(this).load(R.drawable.ico_star_current).into(mStar1);
			Picasso.with(this).load(R.drawable.ico_star_current).into(mStar2);
			Picasso.with(this).load(R.drawable.ico_star_current).into(mStar3);
			Picasso.with(this).load(R.drawable.ico_star_current).into(mStar4);
			Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar5);
			break;
		case 5:
		default:
			Picasso.with(this).load(R.drawable.ico_star_current).into(mStar1);
			Picasso.with(this).load(R.drawable.ico_star_current).into(mStar2);
			Picasso.with(this).load(R.drawable.ico_star_current).into(mStar3);
			Picasso.with(this).load(R.drawable.ico_star_current).into(mStar4);
			Picasso.with(this).load(R.drawable.ico_star_current).into(mStar5);
			break;
		}
	}

	public void onCall(View view) {
		Log.d(TAG, "拨打电话事件");
		// The number is read back from the phone view, so it is whatever dataLoaded last set there
		// from the venue's contact phone.
		String num = mPhoneView.getText().toString();
		CallUtil.onCall(this, num);
	}

	public void onLocation(View view) {
		Intent intent = new Intent(this, VenueLocationActivity.class);
		// This screen receives the venue under the key "VENUE", not under the Venue class-name key
		// used for the other screens.
		intent.putExtra("VENUE", mVenue);
		startActivity(intent);
	}

	public void refreshProjectDates(Long projectIndex) {
		Call<VenueProjectDatesResponseBody> call = Server.getVenueAPI()
				.projectDates(
						mVenue.getVenueProjects().get(mProjectIndex).getId());
		call.enqueue(new Callback<VenueProjectDatesResponseBody>() {
			@Override
			public void onResponse(
					Response<VenueProjectDatesResponseBody> response,
					Retrofit retrofit) {
			}

			@Override
			public void onFailure(Throwable t) {
			}
		});

	}

	public void onCollect(View view) {
		Log.d(TAG, "场馆收藏");
		// When App.isOnline() is true, the collect request carries the logged-in member's id and
		// this screen's venue id. Otherwise a login prompt is shown.
		if (App.isOnline()) {
			CommonRequest request = new CommonRequest();
			request.setMemberId(App.getMember().getId());
			Call<CommonResponseBody> call = Server.getVenueAPI().collect(
					mVenueId, request);
			call.enqueue(new Callback<CommonResponseBody>() {
				@Override
				public void onResponse(Response<CommonResponseBody> response,
						Retrofit retrofit) {
					// Three outcomes: a zero resultCode shows the server message as success; a
					// non-zero code shows it as an error; a failed HTTP status shows a fixed
					// string resource.
					if (response.isSuccess()) {
						CommonResponseBody rsp = response.body();
						if (rsp.getResultCode() == 0) {
							TuSdk.messageHub().showSuccess(
									VenueDetailActivity.this,
									rsp.getResultMessage());
						} else {
							TuSdk.messageHub().showError(
									VenueDetailActivity.this,
									rsp.getResultMessage());
						}
					} else {
						TuSdk.messageHub().showError(VenueDetailActivity.this,
								R.string.date_get_error);
					}
				}

				@Override
				public void onFailure(Throwable t) {
					TuSdk.messageHub().showError(VenueDetailActivity.this,
							R.string.intent_error);
				}
			});

		} else {
			TuSdk.messageHub().showSuccess(this, "请先登录");
			// The one-second delay lets the login prompt stay visible before the login screen
			// opens on top of it.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(VenueDetailActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}, 1000);
		}
	}

	public void onCommentClick(View view) {
		Intent intent = new Intent();
		intent.setClass(this, VenueCommentsActivity.class);
		// The comments screen receives the whole loaded venue rather than just its id.
		intent.putExtra(Venue.class.getSimpleName(), mVenue);
		startActivity(intent);
	}

	/**
	 * Moves the focused indicator dot as the poster pager changes page; only page selection is
	 * handled.
	 */
	private class viewPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The modulo folds any page position into the poster range. For example, with 3
			// posters, position 4 focuses dot 1.
			setImageBackground(position % mVenue.getVenuePosters().size());
		}

		private void setImageBackground(int selectItems) {
			// Exactly one dot ends up focused; every other dot is reset to unfocused, so earlier
			// selections leave no trace.
			for (int i = 0; i < mPageIndicatorDots.length; i++) {
				if (i == selectItems) {
					mPageIndicatorDots[i]
							.setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					mPageIndicatorDots[i]
							.setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}
		}
	}
}
