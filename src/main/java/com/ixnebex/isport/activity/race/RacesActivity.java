/*
 * Lists the current member's races in a pull-to-refresh list, five per page, and opens
 * RaceDetailActivity with the race that is tapped. onResume and onRefresh both start again at page
 * 1 and replace the adapter's data, while onLoadMore moves to the next page and appends it. All
 * three share mPageIndex and mCanLoadMore: a reload sets the flag to true again, and any
 * successful response clears it once its page number reaches the total page count.
 */
package com.ixnebex.isport.activity.race;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.adapter.dare.RaceAdapter;
import com.ixnebex.isport.model.race.Race;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.response.dare.RaceListResponseBody;
import com.ixnebex.isport.view.PullToRefreshLayout;
import com.ixnebex.isport.view.PullableListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class RacesActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener{


    private static final String TAG = RacesActivity.class.getSimpleName();
    
    private PullToRefreshLayout mPullToRefreshLayout;
    
    private PullableListView mRaceListView;

    private RaceAdapter mRaceAdapter;

    private List<Race> mRaces = new ArrayList<>();
    
    /**
     * Number of rows asked for in each page request.
     */
    private int mPageSize = 5;
    
    /**
     * Page number of the last page requested, counted from 1.
     */
    private int mPageIndex = 1;
    
    /**
     * Cleared once the last page has arrived, so that onLoadMore stops sending requests.
     */
    private boolean mCanLoadMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_races);
        mPullToRefreshLayout = ((PullToRefreshLayout) findViewById(R.id.ptr));
        mPullToRefreshLayout.setOnRefreshListener(this);
        mRaceListView = (PullableListView) findViewById(R.id.list);
        mRaceListView.setFocusable(false);
        mRaceAdapter = new RaceAdapter(this);
        mRaceListView.setAdapter(mRaceAdapter);
        mRaceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The tapped race goes to the detail screen as a Serializable extra whose key is
                // the Race class's simple name.
                intent.putExtra(Race.class.getSimpleName(), (Serializable)mRaceAdapter.getItem(position));
                intent.setClass(RacesActivity.this, RaceDetailActivity.class);
                startActivity(intent);
            }
        });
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
		// Runs each time the screen comes back into view, so the list is reloaded from page 1 and
		// any pages added by load-more are dropped.
		mCanLoadMore = true;
		mPageIndex = 1;
		Server.getRaceAPI().list(App.getMember().getId(), mPageIndex, mPageSize).enqueue(new Callback<RaceListResponseBody>() {
			
			@Override
			public void onResponse(Response<RaceListResponseBody> response, Retrofit retrofit) {
				if(!response.isSuccess()){
					showError("请求失败，请重试");
				}else{
					if(response.body().getResultCode()!=0){
						showError(response.body().getResultMessage());
					}else{
						// mRaces refers to this response's rows only; the adapter holds the data
						// that is on screen.
						mRaces = response.body().rows;
						mRaceAdapter.setRaces(mRaces);
						// A reported page number at or above the total page count, such as page 3
						// of 3, marks the end, and no later load-more request is sent.
						if(response.body().getPage().getPageNumber()>=response.body().getPage().getTotalPages()){
							mCanLoadMore = false;
						}
					}
				}
			}
			
			@Override
			public void onFailure(Throwable t) {
				showError("请求失败，请重试");
			}
		});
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
        return null;
    }

	/**
	 * Does the same reload as onResume, and each outcome also calls refreshFinish with FAIL or
	 * SUCCEED so the layout's refresh indicator stops.
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		mCanLoadMore = true;
		mPageIndex = 1;
		Server.getRaceAPI().list(App.getMember().getId(), mPageIndex, mPageSize)
				.enqueue(new Callback<RaceListResponseBody>() {

					@Override
					public void onResponse(
							Response<RaceListResponseBody> response,
							Retrofit retrofit) {
						if (!response.isSuccess()) {
							pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
							showError("请求失败，请重试");
						} else {
							if (response.body().getResultCode()!=0) {
								pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
								showError(response.body().getResultMessage());
							} else {
								mRaces = response.body().rows;
								mRaceAdapter.setRaces(mRaces);
								pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
								if(response.body().getPage().getPageNumber()>=response.body().getPage().getTotalPages()){
									mCanLoadMore = false;
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable t) {
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
						showError("请求失败，请重试");
					}
				});
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if(!mCanLoadMore){
    		// With no pages left, the load-more indicator is finished as SUCCEED right away and no
    		// request is sent.
    		pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
    	}else{
			// The index moves forward before the request, so after page 1 the call asks for page
			// 2.
			mPageIndex++;
			Server.getRaceAPI().list(App.getMember().getId(), mPageIndex, mPageSize)
					.enqueue(new Callback<RaceListResponseBody>() {

						@Override
						public void onResponse(
								Response<RaceListResponseBody> response,
								Retrofit retrofit) {
							if (!response.isSuccess()) {
								pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
								showError("请求失败，请重试");
							} else {
								if (response.body().getResultCode()!=0) {
									pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
									showError(response.body().getResultMessage());
								} else {
									mRaces = response.body().rows;
									// Unlike setRaces in a reload, addMore adds this page to the
									// rows the adapter already holds.
									mRaceAdapter.addMore(mRaces);
									pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
									if(response.body().getPage().getPageNumber()>=response.body().getPage().getTotalPages()){
										mCanLoadMore = false;
									}									
								}
							}
						}

						@Override
						public void onFailure(Throwable t) {
							pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
							showError("请求失败，请重试");
						}
					});
		}
	}
}
