/*
 * Shows the health classroom screen: onCreate inflates its layout and sets the shared title view's
 * text, and back simply finishes the activity.
 */
package com.ixnebex.isport.activity.discover;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.view.CategoryTabStrip;

public class HealthClassroomActivity extends BaseActivity {
    /**
     * Simple class name, handed to BaseActivity through getActivityName.
     */
    private static final String TAG = HealthClassroomActivity.class.getSimpleName();
    private ViewPager mViewPager;
    private TextView mTitleTv;
    private CategoryTabStrip mTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_classroom);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mTitleTv.setText(R.string.health_classroom);
    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    public String getActivityName() {
        return TAG;
    }
}
