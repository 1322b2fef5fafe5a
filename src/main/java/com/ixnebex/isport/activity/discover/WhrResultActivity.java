/*
 * Computes the waist-to-hip ratio from the values WhrActivity passes in, shows it and records it
 * on the server. onCreate divides waist by hip, picks a low, normal or high status and formats the
 * result text. onResume later sends all four values in one WhrRequest. mUploaded is saved and
 * restored through the "uploaded" key and keeps the request from being sent twice.
 */
package com.ixnebex.isport.activity.discover;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.model.common.WHR;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.common.WhrRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class WhrResultActivity extends BaseActivity {
    private static final String TAG = WhrResultActivity.class.getSimpleName();
    private Double mWaistSize;
    private Double mHipSize;
    private Double mResult;
    private WHR.Status mStatus;
    /**
     * Becomes true when the request is enqueued, not when the server confirms it.
     */
    private boolean mUploaded;
    private TextView mTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUploaded = savedInstanceState != null && savedInstanceState.getBoolean("uploaded");
        setContentView(R.layout.activity_whr_result);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mTitleTv.setText(R.string.whr);
        mWaistSize = getIntent().getDoubleExtra(WhrActivity.WAIST, 0);
        mHipSize = getIntent().getDoubleExtra(WhrActivity.HIP, 0);
        // Waist 70 and hip 95 give 70 / 95 ≈ 0.737.
        mResult = mWaistSize / mHipSize;
        // Below 0.67 is low, from 0.67 up to but not including 0.8 is normal (0.737 lands here),
        // and 0.8 or more is high.
        if (mResult < 0.67) {
            mStatus = WHR.Status.low;
        } else if (mResult >= 0.67 && mResult < 0.8) {
            mStatus = WHR.Status.normal;
        } else {
            mStatus = WHR.Status.high;
        }
        ((TextView) findViewById(R.id.result)).setText(String.format(getString(R.string.whr_result), mResult));
    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this same key to restore mUploaded.
        outState.putBoolean("uploaded", mUploaded);
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    /**
     * Sends the record once, at the first resume while online (a recreated screen keeps whether it
     * did), with the member id taken from App.getMember(). The outcome is only logged and never
     * shown to the user.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (App.isOnline() && !mUploaded) {
            // Flagged before enqueueing, so neither a failed request nor later resumes cause a
            // resend.
            mUploaded = true;
            WhrRequest request = new WhrRequest();
            request.setMemberId(App.getMember().getId());
            request.setWaist(mWaistSize);
            request.setHip(mHipSize);
            request.setResult(mResult);
            request.setStatus(mStatus);
            Call<CommonResponseBody> call = Server.getCommonAPI().whr(request);
            call.enqueue(new retrofit.Callback<CommonResponseBody>() {
                @Override
                public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                    if (response.isSuccess()) {
                        CommonResponseBody rsp = response.body();
                        // A zero result code means the record was saved; otherwise the server's
                        // message is logged.
                        if (rsp.getResultCode() == 0) {
                            Log.d(TAG, "腰臀比指数保存成功");
                        } else {
                            Log.d(TAG, rsp.getResultMessage());
                        }
                    } else {
                        // An HTTP error status logs the same message as a failed connection, which
                        // is handled in onFailure.
                        Log.d(TAG, "网络连接失败");
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.d(TAG, "网络连接失败");
                }
            });
        }
    }
}
