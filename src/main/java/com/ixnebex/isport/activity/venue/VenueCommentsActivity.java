/*
 * Shows a venue's comments in a pull-to-refresh list, paged through the venue API's comments call
 * for the Venue passed in the launching intent. Three entry points share one adapter: load runs on
 * every resume and reports through the TuSdk message hub, refresh is driven by pull-down, and
 * loadMore by pull-up. The last two report through the layout's finish calls. load and refresh
 * both fetch page 1 and replace the adapter's rows, while loadMore appends the next page, and
 * transport failures are reported to MobclickAgent and printed.
 */
package com.ixnebex.isport.activity.venue;

import android.os.Bundle;

import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.adapter.venue.VenueCommentAdapter;
import com.ixnebex.isport.model.common.Page;
import com.ixnebex.isport.model.venue.Venue;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.response.news.CommentsResponseBody;
import com.ixnebex.isport.view.PullToRefreshLayout;
import com.ixnebex.isport.view.PullableListView;
import com.umeng.analytics.MobclickAgent;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Shows the comments of a venue.
 */
public class VenueCommentsActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    private static final String TAG = VenueCommentsActivity.class.getSimpleName();

    private Venue mVenue;
    private PullToRefreshLayout pullToRefreshLayout;
    private VenueCommentAdapter mVenueCommentAdapter;
    private PullableListView mCommentListView;
    private Page mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue_comments);
        // The launching intent must carry extras holding a serializable Venue under the key
        // "Venue". Without extras, getExtras() returns null and this line throws.
        mVenue = (Venue) getIntent().getExtras().getSerializable(Venue.class.getSimpleName());
        initViews();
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
        // Reloads page 1 on every resume, so coming back to this screen replaces any pages that
        // loadMore had appended.
        load();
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
    public String getActivityName() {
        return null;
    }

    private void initViews() {
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_news_list);
        pullToRefreshLayout.setOnRefreshListener(this);
        mCommentListView = (PullableListView) findViewById(R.id.news_list);
        mVenueCommentAdapter = new VenueCommentAdapter(this);
        mCommentListView.setAdapter(mVenueCommentAdapter);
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
     * Loads the first page while the message hub shows a loading status. The comments call takes
     * the venue id, then the page size, then the page number. An HTTP error shows load_fail and a
     * nonzero result code shows the server's own message. Only result code 0 shows load_succeed
     * and replaces the adapter's rows and page info.
     */
    public void load(){
        TuSdk.messageHub().setStatus(this, R.string.loading);
        Call<CommentsResponseBody> call= Server.getVenueAPI().comments(mVenue.getId(), VenueCommentAdapter.PAGE_SIZE, 1);
        call.enqueue(new Callback<CommentsResponseBody>() {
            @Override
            public void onResponse(Response<CommentsResponseBody> response, Retrofit retrofit) {
                if(!response.isSuccess()){
                    TuSdk.messageHub().showError(VenueCommentsActivity.this,R.string.load_fail);
                    return;
                }
                if(response.body().getResultCode()!=0){
                    TuSdk.messageHub().showError(VenueCommentsActivity.this,response.body().getResultMessage());
                    return;
                }
                TuSdk.messageHub().showSuccess(VenueCommentsActivity.this, R.string.load_succeed);
                mVenueCommentAdapter.refresh(response.body().getRows(), response.body().getPage());
            }

            @Override
            public void onFailure(Throwable t) {
                MobclickAgent.reportError(VenueCommentsActivity.this, t);
                t.printStackTrace();
                TuSdk.messageHub().showError(VenueCommentsActivity.this,R.string.load_fail);
            }
        });
    }

    /**
     * Sends the same page-1 request as load but reports only through the pull header. Each failure
     * path ends the refresh as FAIL, and on success the header is finished before the adapter's
     * rows are replaced.
     */
    public void refresh(){
        Call<CommentsResponseBody> call= Server.getVenueAPI().comments(mVenue.getId(), VenueCommentAdapter.PAGE_SIZE, 1);
        call.enqueue(new Callback<CommentsResponseBody>() {
            @Override
            public void onResponse(Response<CommentsResponseBody> response, Retrofit retrofit) {
                if(!response.isSuccess()){
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    return;
                }
                if( response.body().getResultCode()!=0) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    return;
                }
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                mVenueCommentAdapter.refresh(response.body().getRows(), response.body().getPage());
            }

            @Override
            public void onFailure(Throwable t) {
                MobclickAgent.reportError(VenueCommentsActivity.this,t);
                t.printStackTrace();
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            }
        });
    }

    /**
     * When there is no further page, the footer is finished as succeeded without a request.
     * Otherwise it asks for the page after the adapter's index (index 2 fetches page 3) and
     * appends those rows on result code 0.
     */
    public void loadMore(){
        if(!mVenueCommentAdapter.canLoadMore()){
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            return;
        }
        Call<CommentsResponseBody> call= Server.getVenueAPI().comments(mVenue.getId(), VenueCommentAdapter.PAGE_SIZE, mVenueCommentAdapter.getPageIndex() + 1);
        call.enqueue(new Callback<CommentsResponseBody>() {
            @Override
            public void onResponse(Response<CommentsResponseBody> response, Retrofit retrofit) {
                if(!response.isSuccess()){
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    return;
                }
                if(response.body().getResultCode()!=0) {
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    return;
                }
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                mVenueCommentAdapter.loadMore(response.body().getRows(), response.body().getPage());
            }

            @Override
            public void onFailure(Throwable t) {
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                MobclickAgent.reportError(VenueCommentsActivity.this,t);
                t.printStackTrace();
            }
        });
    }

}
