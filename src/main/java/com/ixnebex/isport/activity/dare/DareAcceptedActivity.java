/*
 * Lists the dares the current member has accepted (the challenged type), with pull-to-refresh
 * paging and filters for status and sport type. refresh loads page 1 and loadMore loads the page
 * after the adapter's current one, and both send mDareStatus and mTypeId as filters. The two
 * filter dialogs update those fields and the button labels, then call refresh so paging restarts.
 * Tapping a row opens DareDetailActivity with the dare's id and a "teamB" marker.
 */
package com.ixnebex.isport.activity.dare;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.adapter.dare.DareLaunchedAdapter;
import com.ixnebex.isport.model.common.SportType;
import com.ixnebex.isport.model.dare.Dare;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.response.common.SportTypesListResponseBody;
import com.ixnebex.isport.server.response.dare.DaresListResponseBody;
import com.ixnebex.isport.view.PullToRefreshLayout;
import com.ixnebex.isport.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class DareAcceptedActivity extends BaseActivity {
	
	private static final String TAG = DareAcceptedActivity.class.getSimpleName();
	
	private PullToRefreshLayout mPullToRefreshLayout;
	private PullableListView mDareAcceptedListView;
	/**
	 * The adapter holds the loaded dares (its mDares is read on row click) and tracks the page
	 * index that loadMore builds on.
	 */
	private DareLaunchedAdapter mDareAcceptedAdapter;
	private Button mTypeNameView;
	private Button mStatusNameView;
	
	private AlertDialog.Builder mSportTypeBuilder;
	private AlertDialog.Builder mDareStatusBuilder;
	
	private List<SportType> mSportTypes;
	
	/**
	 * A null mTypeId means no sport filter, which the "all types" entry restores. A null
	 * mDareStatus means no status filter, which is the starting state.
	 */
	Long mTypeId;
	Dare.Status mDareStatus= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dare_accepted);
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr);
		mPullToRefreshLayout.setOnRefreshListener(new DareRefreshListener());
		mDareAcceptedListView = (PullableListView) findViewById(R.id.list);
		mDareAcceptedAdapter = new DareLaunchedAdapter(this);
		mDareAcceptedListView.setAdapter(mDareAcceptedAdapter);
		mDareAcceptedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The position indexes directly into the adapter's dare list. The "team" extra
				// marks this member's side as team B.
				intent.putExtra("dareId", mDareAcceptedAdapter.mDares.get(position).getId());
				intent.putExtra("team", "teamB");
				intent.setClass(DareAcceptedActivity.this, DareDetailActivity.class);
				startActivity(intent);
			}
		});
		
		mTypeNameView = (Button) findViewById(R.id.sport_type);
		mSportTypes = new ArrayList<>();
		mStatusNameView = (Button) findViewById(R.id.dare_status);
	}

	/**
	 * These lifecycle overrides only delegate to super.
	 */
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
		// Asks the pull-to-refresh layout to refresh each time the screen resumes.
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
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@Override
	public String getActivityName() {
		return TAG;
	}

	@Override
	public void back(View view) {
		finish();
	}
	
	/**
	 * Always asks for page 1 with the current filters and passes the rows and page number to the
	 * adapter's refresh.
	 */
	public void refresh() {
		Call<DaresListResponseBody> call = Server.getDareAPI().list(1, DareLaunchedAdapter.PAGE_SIZE, Dare.ChallengeType.challenged, 
				App.getMember().getId(), 
				null, null, null, null, 
				true, mDareStatus, mTypeId, 
				null);
	    call.enqueue(new Callback<DaresListResponseBody>() {
			@Override
			public void onResponse(Response<DaresListResponseBody> response, Retrofit retrofit) {
				if(response.isSuccess()) {
					DaresListResponseBody rsp = response.body();
					if(rsp.getResultCode() == 0) {
						// refreshFinish gets SUCCEED on success and FAIL on any failure: a non-success HTTP
						// response, a non-zero result code or a network error.
						mDareAcceptedAdapter.refresh(rsp.rows, rsp.getPage());
						mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					} else {
						mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
					}
				} else {
					mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
				}
			}
			@Override
			public void onFailure(Throwable t) {
				mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
			}
		});
	}
	
	public void loadMore() {
		// When the adapter reports no more pages, load-more finishes at once with SUCCEED and no
		// request is sent, so the spinner stops.
		if(!mDareAcceptedAdapter.canLoadMore())
			mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		else {
			// Requests the next page. For example, a page index of 2 requests page 3. It uses the
			// same filters as refresh, so the pages stay consistent.
			Call<DaresListResponseBody> call = Server.getDareAPI().list(mDareAcceptedAdapter.getPageIndex() + 1, DareLaunchedAdapter.PAGE_SIZE, Dare.ChallengeType.challenged, 
					App.getMember().getId(), 
					null, null, null, null, 
					true, mDareStatus, mTypeId, 
					null);
		    call.enqueue(new Callback<DaresListResponseBody>() {
				@Override
				public void onResponse(Response<DaresListResponseBody> response, Retrofit retrofit) {
					if(response.isSuccess()) {
						DaresListResponseBody rsp = response.body();
						if(rsp.getResultCode() == 0) {
							mDareAcceptedAdapter.loadMore(rsp.rows, rsp.getPage());
							mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						} else {
							mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
						}
					} else {
						mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
					}
				}
				@Override
				public void onFailure(Throwable t) {
					mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
				}
			});
		}
	}
	
	/**
	 * Pulling down runs refresh and pulling up runs loadMore.
	 */
	public class DareRefreshListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			refresh();
		}
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			loadMore();
		}
	}
	
	public void onSportTypeClick(View view) {
		getSportType();
	}
	
	/**
	 * The dialog shows the names from Dare.getStatusName, and the clicked index is turned back
	 * into a status by Dare.getStatus(which). Picking a status restarts the list at page 1.
	 */
	public void onStatusClick(View view) {
		mDareStatusBuilder = new AlertDialog.Builder(this);
		mDareStatusBuilder.setIcon(R.mipmap.ic_launcher);
		mDareStatusBuilder.setTitle("请选择应战状态");
		final String[] typeItems = Dare.getStatusName();
		mDareStatusBuilder.setItems(typeItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mStatusNameView.setText(typeItems[which]);
				mDareStatus = Dare.getStatus(which);
				refresh();
			}
		});
		mDareStatusBuilder.setCancelable(true);
		AlertDialog dialog = mDareStatusBuilder.create();
		dialog.show();
	}
	
	/**
	 * The sport types are fetched again on every click. The list is cleared before refilling, and
	 * an empty result shows an error instead of a dialog.
	 */
	public void getSportType() {
		Call<SportTypesListResponseBody> call = Server.getCommonAPI().sportTypes(true, null, null);
		call.enqueue(new Callback<SportTypesListResponseBody>() {
			@Override
			public void onResponse(Response<SportTypesListResponseBody> response, Retrofit retrofit) {
				if(response.isSuccess()) {
					SportTypesListResponseBody rsp = response.body();
					if(rsp.getResultCode() == 0) {
						mSportTypes.clear();
						mSportTypes.addAll(rsp.rows);
						if(mSportTypes.size() > 0)
							showSportType();
						else
							TuSdk.messageHub().showError(DareAcceptedActivity.this, "无运动类型可选择");
					} else {
						TuSdk.messageHub().showError(DareAcceptedActivity.this, rsp.getResultMessage());
					}
				} else {
					TuSdk.messageHub().showError(DareAcceptedActivity.this, "网络请求失败");
				}
			}
			@Override
			public void onFailure(Throwable t) {
				TuSdk.messageHub().showError(DareAcceptedActivity.this, "网络请求失败");
			}
		});
	}
	
	public void showSportType() {
		mSportTypeBuilder = new AlertDialog.Builder(this);
		mSportTypeBuilder.setIcon(R.mipmap.ic_launcher);
		mSportTypeBuilder.setTitle("请选择类型");
		// The array has one extra slot for "all types" at index 0, so index which maps to
		// mSportTypes.get(which - 1). For example, with 3 sport types there are 4 entries, and
		// which = 2 selects mSportTypes.get(1).
		final String[] typeItems = new String[mSportTypes.size() + 1];
		typeItems[0] = "全部类型";
		for(int i=0; i<mSportTypes.size(); i++) {
			typeItems[i+1] = mSportTypes.get(i).getTypeName();
		}
		mSportTypeBuilder.setItems(typeItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mTypeNameView.setText(typeItems[which]);
				if(which == 0) {
					mTypeId = null;
				} else {
					mTypeId = mSportTypes.get(which - 1).getId();
				}
				refresh();
			}
		});
		mSportTypeBuilder.setCancelable(true);
		AlertDialog dialog = mSportTypeBuilder.create();
		dialog.show();
	}
	
}
