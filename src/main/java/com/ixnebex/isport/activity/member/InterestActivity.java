/*
 * Lets the member view and save sports interests in a grid. onCreate attaches an InterestAdapter
 * to the grid. Each onResume fetches the member's interests and hands them to the adapter, showing
 * a loading status while it waits. onSave sends the adapter's interest ids back in an update
 * request. Both are asynchronous Retrofit calls whose callbacks report progress and errors through
 * the TuSdk message hub, and a successful save sets RESULT_OK for the caller.
 */
package com.ixnebex.isport.activity.member;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.adapter.member.InterestAdapter;
import com.ixnebex.isport.common.LogUtils;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.UpdateRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.server.response.user.InterestListResponseBody;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class InterestActivity extends BaseActivity {
    private static final String TAG = InterestActivity.class.getSimpleName();
    private GridView mInterestGv;
    private ListView mInterestListView;
    private InterestAdapter mInterestAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest);
        mInterestGv = (GridView) findViewById(R.id.interest_gv);
        mInterestAdapter = new InterestAdapter(this);
        mInterestGv.setAdapter(mInterestAdapter);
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
        // Runs on every resume, not just the first, so the list is fetched again each time the
        // screen returns to the front.
        Call<InterestListResponseBody> call = Server.getUserAPI().interests(App.getMember().getId());
        TuSdk.messageHub().setStatus(this, "正在加载我的兴趣列表");
        call.enqueue(new Callback<InterestListResponseBody>() {
            @Override
            public void onResponse(Response<InterestListResponseBody> response, Retrofit retrofit) {
                // An HTTP error status takes the outer else branch with a fixed message, while a
                // reply with a non-zero result code shows the server's own message.
                if (response.isSuccess()) {
                    InterestListResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        mInterestAdapter.setInterests(rsp.getInterests());
                        // The loading status is dismissed only here; the error paths replace it
                        // through showError instead.
                        TuSdk.messageHub().dismiss();
                    } else {
                        TuSdk.messageHub().showError(InterestActivity.this, rsp.getResultMessage());
                    }
                } else {
                    TuSdk.messageHub().showError(InterestActivity.this, "加载兴趣列表失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(InterestActivity.this, "加载兴趣列表失败");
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
        // Clears any status or error still showing in the message hub so it does not stay up after
        // this screen is gone.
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

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    public void back(View view) {
        finish();
    }

    public void onSave(View view) {
        UpdateRequest request = new UpdateRequest();
        // The request carries only the interest ids the adapter holds at the moment of the tap.
        request.setInterestIds(mInterestAdapter.getInterestIds());
        Call<CommonResponseBody> call = Server.getUserAPI().update(App.getMember().getId(), request);
        TuSdk.messageHub().setStatus(this, R.string.Updating);
        call.enqueue(new Callback<CommonResponseBody>() {
            @Override
            public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    CommonResponseBody rsp = response.body();
                    LogUtils.d(TAG, rsp.getResultMessage() + rsp.getResultCode());
                    if (rsp.getResultCode() != 0) {
                        TuSdk.messageHub().showError(InterestActivity.this, rsp.getResultMessage());
                    } else {
                        // Setting RESULT_OK before finishing lets a caller that started this
                        // screen for a result tell that the save succeeded.
                        setResult(RESULT_OK);
                        messageDelayWithFinish("保存我的兴趣成功");
                    }
                } else {
                    TuSdk.messageHub().showError(InterestActivity.this, "请重新选择");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().dismiss();
                TuSdk.messageHub().showError(InterestActivity.this, "连接服务器失败");
            }
        });
        // Logged right after enqueue, before any response, because enqueue returns without waiting
        // for the server.
        Log.d(TAG, "onSave");
    }

}
