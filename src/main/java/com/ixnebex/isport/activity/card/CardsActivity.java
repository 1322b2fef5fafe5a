/*
 * Shows the member's cards in a pull-to-refresh list whose paging state lives in CardsAdapter.
 * onResume loads page 1 each time the screen shows and reports errors as messages. A pull-down
 * runs refresh(), which sends the same request but reports the outcome to the pull layout. A
 * pull-up runs loadMore(), which asks for the page after the adapter's current page index.
 * addNewCard opens the binding screen.
 */
package com.ixnebex.isport.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.adapter.card.CardsAdapter;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.response.card.CardsResponseBody;
import com.ixnebex.isport.view.PullToRefreshLayout;
import com.ixnebex.isport.view.PullableListView;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class CardsActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    private static final String TAG = CardsActivity.class.getSimpleName();
    /**
     * Each gesture it starts must be closed with refreshFinish or loadmoreFinish, or the list
     * stays in its loading state.
     */
    private PullToRefreshLayout pullToRefreshLayout;

    private PullableListView mCardListView;
    private CardsAdapter mCardsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_news_list);
        // 设置下拉刷新监听器
        pullToRefreshLayout.setOnRefreshListener(this);
        mCardListView = (PullableListView) findViewById(R.id.cards_list);
        mCardsAdapter = new CardsAdapter(this);
        mCardListView.setAdapter(mCardsAdapter);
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
        // Reloading on every resume makes a card bound in CardBindActivity appear on return, since
        // that screen is started without a result.
        loadCards();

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
    public String getActivityName() {
        return TAG;
    }

    public void loadCards() {
        // Requests page 1 with PAGE_SIZE rows. The returned page info is handed to the adapter
        // together with the rows, and loadMore later reads getPageIndex() from it.
        Call<CardsResponseBody> call = Server.getCardAPI().list(App.getMember().getId(), CardsAdapter.PAGE_SIZE, 1);
        call.enqueue(new retrofit.Callback<CardsResponseBody>() {
            @Override
            public void onResponse(Response<CardsResponseBody> response, Retrofit retrofit) {
                // No gesture is active on this path, so failures become messages rather than
                // refreshFinish calls.
                if (!response.isSuccess()) {
                    TuSdk.messageHub().showError(CardsActivity.this, R.string.load_fail);
                } else if (response.body().getResultCode() != 0) {
                    TuSdk.messageHub().showError(CardsActivity.this,  response.body().getResultMessage());

                } else {
                    mCardsAdapter.refresh(response.body().getRows(), response.body().getPage());

                }

            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(CardsActivity.this, R.string.load_fail);
            }
        });
    }

    /**
     * Sends the same request as loadCards() but reports to the pull layout. It passes
     * refreshFinish(PullToRefreshLayout.SUCCEED) only on result code 0 and 1 for an HTTP error, a non-zero code or a network
     * failure. Every path calls refreshFinish so the pull gesture always ends.
     */
    public void refresh() {
        Call<CardsResponseBody> call = Server.getCardAPI().list(App.getMember().getId(), CardsAdapter.PAGE_SIZE, 1);
        call.enqueue(new retrofit.Callback<CardsResponseBody>() {
            @Override
            public void onResponse(Response<CardsResponseBody> response, Retrofit retrofit) {
                if (!response.isSuccess()) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                } else if (response.body().getResultCode() != 0) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);

                } else {

                    mCardsAdapter.refresh(response.body().getRows(), response.body().getPage());
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);

                }

            }

            @Override
            public void onFailure(Throwable t) {
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            }
        });

    }

    public void loadMore() {
        // With no more pages, no request is sent. The footer is still closed with SUCCEED so the
        // pull-up gesture ends, and a "no more" message is shown.
        if (!mCardsAdapter.canLoadMore()) {
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            TuSdk.messageHub().showSuccess(this, R.string.no_more);
        } else {
            // Asks for the page after the last one loaded; for example, after page 2 this requests
            // page 3.
            Call<CardsResponseBody> call = Server.getCardAPI().list(App.getMember().getId(), CardsAdapter.PAGE_SIZE, mCardsAdapter.getPageIndex() + 1);
            call.enqueue(new retrofit.Callback<CardsResponseBody>() {
                @Override
                public void onResponse(Response<CardsResponseBody> response, Retrofit retrofit) {
                    if (!response.isSuccess()) {
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    } else if (response.body().getResultCode() != 0) {
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);

                    } else {

                        // Rows go to the adapter's loadMore rather than refresh, so this path
                        // never goes through the page-1 reload.
                        mCardsAdapter.loadMore(response.body().getRows(), response.body().getPage());
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);

                    }

                }

                @Override
                public void onFailure(Throwable t) {
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                }
            });
        }

    }

    @Override
    public void back(View view) {
        finish();
    }

    public void addNewCard(View view) {
        Log.d(TAG, "添加卡点击");
        // Started without a result; the list catches up through loadCards() in onResume.
        Intent intent = new Intent(this, CardBindActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-down delegates to refresh(), which always ends the gesture.
        refresh();
        //重新加载从defalut开始
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-up delegates to loadMore().
        loadMore();//当前start之后分页

    }
}
