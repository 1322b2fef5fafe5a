/*
 * Lists the venues the signed-in member has collected in a pull-to-refresh list. onResume calls
 * the layout's autoRefresh, and pull-down goes to refresh, which asks the venue API for page 1 and
 * replaces the adapter's rows. Pull-up goes to loadMore, which asks for the page after the
 * adapter's current index and appends it. Both paths end the layout's refresh or load-more
 * animation on every outcome. Tapping a row opens VenueDetailActivity with that venue's id.
 */
package com.ixnebex.isport.activity.venue;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.adapter.venue.VenueAdapter;
import com.ixnebex.isport.model.venue.Venue;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.api.VenueAPI;
import com.ixnebex.isport.server.response.venue.VenueListResponseBody;
import com.ixnebex.isport.view.PullToRefreshLayout;
import com.ixnebex.isport.view.PullableListView;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class CollectedVenueActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {


    private PullableListView mVenueListView;
    private static final String TAG = CollectedVenueActivity.class.getSimpleName();
    /**
     * Holds the loaded rows and the paging state that loadMore reads through canLoadMore and
     * getPageIndex.
     */
    private VenueAdapter mVenueAdapter;
    private PullToRefreshLayout mPullToRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collected_venue);
        initViews();
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses at once any TuSdk hub message still showing, so it does not outlive this
        // screen.
        TuSdk.messageHub().dismissRightNow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Triggers the layout's refresh on every resume, including a return from the detail
        // screen, so the list is fetched again each time the user comes back.
        mPullToRefreshLayout.autoRefresh();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initViews() {
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_venue_list);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mVenueListView = (PullableListView) findViewById(R.id.venues_list);
        mVenueAdapter = new VenueAdapter(this);
        mVenueListView.setAdapter(mVenueAdapter);
        mVenueListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // The detail screen receives only the venue id, not the Venue object, under the
                // key "Venue" (the simple class name). Position i is used directly as the adapter
                // index.
                intent.putExtra(Venue.class.getSimpleName(), mVenueAdapter.getItem(i).getId());
                intent.setClass(CollectedVenueActivity.this, VenueDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refresh();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadMore();
    }


    /**
     * Fetches page 1 of the collection with the adapter's page size. App.getMember() is
     * dereferenced directly, so a member must be set before this runs. The adapter's rows and page
     * info are replaced only on an HTTP success with result code 0. A non-2xx response, a nonzero
     * result code or a transport failure in onFailure each end the refresh as failed.
     */
    private void refresh() {
        VenueAPI venueAPI=Server.getVenueAPI();
        Call<VenueListResponseBody> call=venueAPI.collected(1, VenueAdapter.PAGE_SIZE, App.getMember().getId());
        call.enqueue(new Callback<VenueListResponseBody>() {
            @Override
            public void onResponse(Response<VenueListResponseBody> response, Retrofit retrofit) {
                Log.d(TAG, "onResponse");
                if(response.isSuccess()){
                    VenueListResponseBody rsp= response.body();
                    if(rsp.getResultCode()==0){
                        // refreshFinish(PullToRefreshLayout.SUCCEED) marks success. Every other outcome passes 1, so the
                        // pull header stops in all cases.
                        mVenueAdapter.refresh(rsp.getRows(), rsp.getPage());
                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }else{
                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    }
                }else{
                    Log.d(TAG,"response.isSuccess()"+response.isSuccess());
                    mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d(TAG, "onFailure");
                mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            }
        });
    }

    /**
     * Appends the next page with a fixed page size of 5; for example, adapter page index 2
     * requests page 3. When the adapter reports no more pages, the gesture finishes as succeeded
     * without any request, so the footer still stops.
     */
    private void loadMore() {
        if(!mVenueAdapter.canLoadMore()){
            mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            return;
        }
        VenueAPI venueAPI=Server.getVenueAPI();
        Call<VenueListResponseBody> call=venueAPI.collected(mVenueAdapter.getPageIndex() + 1, 5, App.getMember().getId());
        call.enqueue(new Callback<VenueListResponseBody>() {
            @Override
            public void onResponse(Response<VenueListResponseBody> response, Retrofit retrofit) {
                Log.d(TAG, "onResponse");
                if(response.isSuccess()) {
                    VenueListResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        mVenueAdapter.loadMore(rsp.getRows(), rsp.getPage());
                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }else{
                    mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    Log.d(TAG,"response.isSuccess()"+response.isSuccess());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d(TAG, "onFailure");
                mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
            }
        });
    }

}
