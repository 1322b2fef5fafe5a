/*
 * Collects waist and hip measurements for a waist-to-hip ratio. confirm rejects blank or
 * unparseable input with an error shown through the TuSdk message hub. Otherwise it starts
 * WhrResultActivity with both values as doubles under the WAIST and HIP keys.
 */
package com.ixnebex.isport.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;

import org.lasque.tusdk.core.TuSdk;

public class WhrActivity extends BaseActivity {
    private static final String TAG = WhrActivity.class.getSimpleName();
    /**
     * Extra keys read back by WhrResultActivity.
     */
    public static final String WAIST = "waist";
    public static final String HIP = "hip";
    private TextView mTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whr);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mTitleTv.setText(R.string.whr);
    }

    @Override
    public void back(View view) {
        finish();
    }

    public void confirm(View view) {
        String waist = ((EditText) findViewById(R.id.waist)).getText().toString();
        String hip = ((EditText) findViewById(R.id.hip)).getText().toString();
        // Waist is checked before hip, so when both are blank only the waist error appears.
        if (waist == null || waist.equals("")) {
            TuSdk.messageHub().showError(this, "请输入腰围");
            return;
        }
        if (hip == null || hip.equals("")) {
            TuSdk.messageHub().showError(this, "请输入臀围");
            return;
        }
        double waistSize = 0;
        double hipSize = 0;
        // Parsing fails on text such as "abc", and the catch keeps the user on this screen.
        try {
            waistSize = Double.valueOf(waist);
            hipSize = Double.valueOf(hip);
        } catch (Exception e) {
            TuSdk.messageHub().showError(this, "输入无效，请重试");
            e.printStackTrace();
            return;
        }
        // For "70" and "95" the result screen gets 70.0 and 95.0, a ratio of about 0.74.
        Intent whrResult = new Intent(this, WhrResultActivity.class);
        whrResult.putExtra(WAIST, waistSize);
        whrResult.putExtra(HIP, hipSize);
        startActivity(whrResult);
    }

    @Override
    public String getActivityName() {
        return TAG;
    }
}
