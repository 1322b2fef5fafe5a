/*
 * Collects weight and height for a body mass index check. confirm validates both fields, parses
 * them as doubles and passes them to PhysiqueResultActivity under the WEIGHT and HEIGHT keys,
 * which that screen reads back. Any input problem is reported through the TuSdk message hub, and
 * the screen stays open.
 */
package com.ixnebex.isport.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;

import org.lasque.tusdk.core.TuSdk;

public class PhysiqueActivity extends BaseActivity {
    private static final String TAG = PhysiqueActivity.class.getSimpleName();
    /**
     * Extra keys shared with PhysiqueResultActivity; renaming one here changes what that screen
     * reads.
     */
    public static final String WEIGHT = "weight";
    public static final String HEIGHT = "height";
    private TextView mTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physique);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mTitleTv.setText(R.string.physique);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any message the hub is still showing, such as an error from confirm, when this
        // screen goes away.
        TuSdk.messageHub().dismissRightNow();
    }

    @Override
    public void back(View view) {
        finish();
    }

    public void confirm(View view) {
        if (App.isOnline()) {

        }
        String weight = ((EditText) findViewById(R.id.weight)).getText().toString();
        String height = ((EditText) findViewById(R.id.height)).getText().toString();
        // Each blank field gets its own error and stops confirm before any parsing.
        if (weight == null || weight.equals("")) {
            TuSdk.messageHub().showError(this, "请输入体重");
            return;
        }
        if (height == null || height.equals("")) {
            TuSdk.messageHub().showError(this, "请输入身高");
            return;
        }
        double weightSize = 0;
        double heightSize = 0;
        // Text such as "abc" or "1.2.3" makes Double.valueOf throw; one shared error covers either
        // field.
        try {
            weightSize = Double.valueOf(weight);
            heightSize = Double.valueOf(height);
        } catch (Exception e) {
            TuSdk.messageHub().showError(this, "输入无效，请重试");
            e.printStackTrace();
            return;
        }
        // For inputs "70" and "175" the result screen receives 70.0 and 175.0.
        Intent physiqueSub = new Intent(this, PhysiqueResultActivity.class);
        physiqueSub.putExtra(WEIGHT, weightSize);
        physiqueSub.putExtra(HEIGHT, heightSize);
        startActivity(physiqueSub);
    }

    @Override
    public String getActivityName() {
        return TAG;
    }
}
