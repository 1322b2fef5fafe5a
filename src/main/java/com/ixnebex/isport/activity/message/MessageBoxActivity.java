/*
 * Shows the member's messages in a pull-to-refresh list and pages through the server's message
 * list. onRefresh always reloads page 1 and hands the result to the adapter's refresh, while
 * onLoadMore asks for the page after the adapter's current page index and hands it to loadMore, or
 * stops at once when the adapter reports that no more can be loaded. Every callback branch ends
 * the gesture with SUCCEED or FAIL, so the layout's indicator is released on success, on a server
 * error and on a network failure alike. Tapping a row opens MessageDetailActivity with that
 * message's id.
 */
package com.ixnebex.isport.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.adapter.message.MessageAdapter;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.api.MessageAPI;
import com.ixnebex.isport.server.response.message.MessagesResponseBody;
import com.ixnebex.isport.view.PullToRefreshLayout;
import com.ixnebex.isport.view.PullableListView;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**消息盒子
 */
public class MessageBoxActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

    private static final String TAG = MessageBoxActivity.class.getSimpleName();

    //消息列表
    public static MessageAdapter mMessageAdapter;

    public PullableListView mMessageList;

    public PullToRefreshLayout mPullToRefreshLayout;

    private TextView mTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_box);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mTitleTv.setText(R.string.message);

        //消息列表
        mMessageAdapter = new MessageAdapter(this);
        // The adapter just created is held in a static field, so each new instance of this
        // activity replaces the one that other code reads through it.
        mMessageList = (PullableListView) findViewById(R.id.list);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr);
        // This activity is the listener, so the layout's refresh and load-more gestures arrive in
        // onRefresh and onLoadMore.
        mPullToRefreshLayout.setOnRefreshListener(this);
        mMessageList.setAdapter(mMessageAdapter);

        mMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(MessageBoxActivity.this, MessageDetailActivity.class);
                // The position indexes the adapter's mMessages directly, and the id is sent under
                // the "messageId" key that MessageDetailActivity reads.
                intent.putExtra("messageId", mMessageAdapter.mMessages.get(position).getId());
                Log.e(TAG,"messageClick");
                startActivity(intent);
            }
        });

    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //若有网络则加载消息列表
        if(App.isOnline()){
            // Runs on every resume, so coming back from a message detail reloads the list; when
            // offline the list keeps whatever the adapter already holds.
            mPullToRefreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        MessageAPI messageAPI = Server.getMessageAPI();
        // Page numbers start at 1 and the size comes from MessageAdapter.PAGE_SIZE; the member id
        // ties the list to the signed-in member, and the remaining arguments are passed as null.
        Call<MessagesResponseBody> call = messageAPI.list(1, MessageAdapter.PAGE_SIZE, null, App.getMember().getId(), null);
        call.enqueue(new Callback<MessagesResponseBody>() {
            @Override
            public void onResponse(Response<MessagesResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    MessagesResponseBody responseBody = response.body();
                    if (responseBody.getResultCode() == 0) {
                        // Hands the first page to the adapter's refresh, in contrast to the
                        // loadMore call used for later pages.
                        mMessageAdapter.refresh(responseBody.rows, responseBody.getPage());
                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        Log.d(TAG, responseBody.getResultMessage());
                    }
                } else {
                    Log.d(TAG, "response.isSuccess()" + response.isSuccess());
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

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // When the adapter reports nothing more to load, the gesture is closed as SUCCEED without
        // any request, so pulling up at the end of the list just ends the indicator.
        if (!mMessageAdapter.canLoadMore()) {
            mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        } else {
            MessageAPI messageAPI = Server.getMessageAPI();
            // Asks for the page after the current one, e.g. after page 2 it requests page 3 with
            // the same page size.
            Call<MessagesResponseBody> call = messageAPI.list(mMessageAdapter.getPageIndex() + 1, MessageAdapter.PAGE_SIZE, null, App.getMember().getId(), null);
            call.enqueue(new Callback<MessagesResponseBody>() {
                @Override
                public void onResponse(Response<MessagesResponseBody> response, Retrofit retrofit) {
                    if (response.isSuccess()) {
                        MessagesResponseBody responseBody = response.body();
                        if (responseBody.getResultCode() == 0) {
                            // Hands the next page to the adapter's loadMore, in contrast to the
                            // refresh call used in onRefresh.
                            mMessageAdapter.loadMore(responseBody.rows, responseBody.getPage());
                            mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                            Log.d(TAG, responseBody.getResultMessage());
                        }
                    } else {
                        Log.d(TAG, "response.isSuccess()" + response.isSuccess());
                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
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


}
