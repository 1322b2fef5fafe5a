/*
 * Shows a paged news list inside a pull-to-refresh layout, with the kind of list chosen by the
 * subclass through getType. onCreate inflates the layout and wires the views, and onResume asks
 * the layout to refresh each time the screen comes to the front. NewsRefreshListener turns
 * pull-down and pull-up gestures into refresh or loadMore, or into their collected-news variants
 * when getType is collect. Each request runs through Retrofit's enqueue. Its callback hands the
 * rows and page to the shared NewsAdapter, whose page index picks the next page, then closes the
 * layout's indicator with SUCCEED or FAIL.
 */
package com.ixnebex.isport.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.adapter.news.NewsAdapter;
import com.ixnebex.isport.model.news.News;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.response.news.ListResponseBody;
import com.ixnebex.isport.view.PullToRefreshLayout;
import com.ixnebex.isport.view.PullableListView;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 新闻模块基类
 */
public abstract class BaseNewsActivity extends BaseActivity {

    /**
     * Returned by getActivityName; each subclass declares its own TAG and overrides that method,
     * so the name carries the concrete class.
     */
    private static final String TAG = BaseNewsActivity.class.getSimpleName();
    private PullToRefreshLayout pullToRefreshLayout;
    private NewsAdapter mNewsAdapter;
    private PullableListView mNewsListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // Must follow setContentView, since initViews looks up views in that layout and the
        // request callbacks below use the fields it sets.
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
        // Runs on every resume, not only the first, so the list is asked to reload whenever the
        // user comes back, for example from NewsDetailInfoActivity.
        pullToRefreshLayout.autoRefresh();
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
    public void back(View view) {
        finish();
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    public void initViews() {
        // Every request callback uses pullToRefreshLayout and mNewsAdapter, so no refresh may
        // start before this method has run.
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_news_list);
        pullToRefreshLayout.setOnRefreshListener(new NewsRefreshListener());
        mNewsListView = (PullableListView) findViewById(R.id.news_list);
        mNewsAdapter = new NewsAdapter(this);
        mNewsListView.setAdapter(mNewsAdapter);


        mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // The id comes from the adapter for position i, not from the listener's l
                // argument, and is sent under NEWSID for NewsDetailInfoActivity to read.
                intent.putExtra(NewsDetailInfoActivity.NEWSID, mNewsAdapter.getItemId(i));
                intent.setClass(BaseNewsActivity.this, NewsDetailInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Always asks for page 1; list takes the page size first, then the page number, then the
        // news type from getType.
        Call<ListResponseBody> call = Server.getNewsAPI().list(NewsAdapter.PAGE_SIZE, 1, getType());
        call.enqueue(new Callback<ListResponseBody>() {
            @Override
            public void onResponse(Response<ListResponseBody> response, Retrofit retrofit) {
                Log.d(TAG, "onResponse");
                // Two checks apply: isSuccess covers the HTTP status, and a resultCode of 0 marks
                // success in the server's own body; if either fails, the refresh ends as FAIL.
                if (response.isSuccess()) {
                    ListResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        // The page number the server reports is handed to the adapter with the
                        // rows, so the page that loadMore asks for next comes from this answer.
                        mNewsAdapter.refresh(rsp.rows, rsp.getPage());
                        // Every path through both callbacks calls refreshFinish once, so the
                        // layout's refresh indicator is closed whatever the outcome.
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    }
                } else {
                    Log.d(TAG, "response.isSuccess()" + response.isSuccess());
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d(TAG, "onFailure");
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            }
        });
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // With nothing left to load, the gesture is still closed, as SUCCEED, and no request is
        // made.
        if (!mNewsAdapter.canLoadMore()) {
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            return;
        }
        // Requests the page after the adapter's current one: with page 2 loaded, this asks for
        // page 3.
        Call<ListResponseBody> call = Server.getNewsAPI().list(NewsAdapter.PAGE_SIZE,
                mNewsAdapter.getPageIndex() + 1, getType());
        call.enqueue(new Callback<ListResponseBody>() {
            @Override
            public void onResponse(Response<ListResponseBody> response, Retrofit retrofit) {
                Log.d(TAG, "onResponse");
                if (response.isSuccess()) {
                    ListResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        mNewsAdapter.loadMore(rsp.rows, rsp.getPage());
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                } else {
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    Log.d(TAG, "response.isSuccess()" + response.isSuccess());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d(TAG, "onFailure");
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
            }
        });
    }

    /**
     * 收藏刷新
     */
    public void refreshCollect() {
        // collected takes its arguments in a different order from list: page number first, then
        // page size, then the current member's id, so App.getMember must not be null here.
        Call<ListResponseBody> call = Server.getNewsAPI().collected(1, NewsAdapter.PAGE_SIZE,
                App.getMember().getId());
        call.enqueue(new Callback<ListResponseBody>() {
            @Override
            public void onResponse(Response<ListResponseBody> response, Retrofit retrofit) {
                Log.d(TAG, "onResponse");
                if (response.isSuccess()) {
                    ListResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        mNewsAdapter.refresh(rsp.rows, rsp.getPage());
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    }
                } else {
                    Log.d(TAG, "response.isSuccess()" + response.isSuccess());
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d(TAG, "onFailure");
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            }
        });
    }

    /**
     * 收藏加载更多
     */
    public void loadMoreCollect() {
        if (!mNewsAdapter.canLoadMore()) {
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            return;
        }
        // Same order as refreshCollect: the next page number, then the page size, then the member
        // id; for example, with page 1 loaded this asks for page 2.
        Call<ListResponseBody> call = Server.getNewsAPI().collected(
                mNewsAdapter.getPageIndex() + 1, NewsAdapter.PAGE_SIZE, App.getMember().getId());
        call.enqueue(new Callback<ListResponseBody>() {
            @Override
            public void onResponse(Response<ListResponseBody> response, Retrofit retrofit) {
                Log.d(TAG, "onResponse");
                if (response.isSuccess()) {
                    ListResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        mNewsAdapter.loadMore(rsp.rows, rsp.getPage());
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                } else {
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    Log.d(TAG, "response.isSuccess()" + response.isSuccess());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d(TAG, "onFailure");
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
            }
        });
    }

    /**
     * The answer picks the endpoint in NewsRefreshListener and is also sent as the list filter by
     * refresh and loadMore.
     */
    protected abstract News.NewsType getType();


    /**
     * A non-static inner class, so it can call the outer activity's request methods; initViews
     * installs one on the layout.
     */
    public class NewsRefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Only collect goes to the collected endpoint; any other type uses list with that
            // type.
            if (getType() == News.NewsType.collect)
                refreshCollect();
            else
                refresh();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            if (getType() == News.NewsType.collect)
                loadMoreCollect();
            else
                loadMore();
        }
    }
}
