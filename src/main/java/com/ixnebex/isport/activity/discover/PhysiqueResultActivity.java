/*
 * Computes and shows a body mass index from the weight and height that PhysiqueActivity passes in,
 * then reports it to the server. onCreate works out the value and a low, normal or high status and
 * fills the result text. onResume sends one BmiRequest holding all four values. mUploaded is kept
 * across recreation through onSaveInstanceState and stops the request from going out again.
 */
package com.ixnebex.isport.activity.discover;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.model.common.BMI;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.common.BmiRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class PhysiqueResultActivity extends BaseActivity {
    private static final String TAG = PhysiqueResultActivity.class.getSimpleName();
    private Double mWeight;
    private Double mHeight;
    private Double mResult;
    private BMI.Status mStatus;
    /**
     * True once the request has been enqueued; restored in onCreate from the "uploaded" key that
     * onSaveInstanceState writes.
     */
    private boolean mUploaded;
    private TextView mTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUploaded = savedInstanceState != null && savedInstanceState.getBoolean("uploaded");
        setContentView(R.layout.activity_physique_result);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mTitleTv.setText(R.string.test_result);
        mWeight = getIntent().getDoubleExtra(PhysiqueActivity.WEIGHT, 0);
        mHeight = getIntent().getDoubleExtra(PhysiqueActivity.HEIGHT, 0);
        // Height is divided by 100 before squaring, so a weight of 70 and a height of 175 give 70
        // / 1.75² ≈ 22.86.
        mResult = mWeight / Math.pow((mHeight / 100), 2);
        // Below 18.5 is low, 18.5 to 23.9 inclusive is normal (22.86 lands here), and anything
        // above 23.9, including 23.95, is high.
        if (mResult < 18.5) {
            mStatus = BMI.Status.low;
        } else if (mResult >= 18.5 && mResult <= 23.9) {
            mStatus = BMI.Status.normal;
        } else {
            mStatus = BMI.Status.high;
        }
        ((TextView) findViewById(R.id.result)).setText(String.format(getString(R.string.bmi_result), mResult));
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
            // Set before the call is made, so a request that fails is not sent again on a later
            // resume.
            mUploaded = true;
            BmiRequest request = new BmiRequest();
            request.setMemberId(App.getMember().getId());
            request.setWeight(mWeight);
            request.setHeight(mHeight);
            request.setResult(mResult);
            request.setStatus(mStatus);
            Call<CommonResponseBody> call = Server.getCommonAPI().bmi(request);
            call.enqueue(new retrofit.Callback<CommonResponseBody>() {
                @Override
                public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                    if (response.isSuccess()) {
                        CommonResponseBody rsp = response.body();
                        // A result code of 0 means the server saved the record; for any other code
                        // the server's message is logged.
                        if (rsp.getResultCode() == 0) {
                            Log.d(TAG, "体质指数保存成功");
                        } else {
                            Log.d(TAG, rsp.getResultMessage());
                        }
                    } else {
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

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Must match the key onCreate reads.
        outState.putBoolean("uploaded", mUploaded);
    }

    @Override
    public String getActivityName() {
        return TAG;
    }
}
