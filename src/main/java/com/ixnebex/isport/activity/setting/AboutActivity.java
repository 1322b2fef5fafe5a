/*
 * Reads both values once at creation from the PackageManager entry for this app's own package;
 * nothing refreshes them afterwards, and back simply finishes the screen.
 */
package com.ixnebex.isport.activity.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;

/**
 * 关于：显示应用名称和版本号
 */
public class AboutActivity extends BaseActivity {

    private static final String TAG = AboutActivity.class.getSimpleName();

    private TextView mAppNameView;
    private TextView mVersionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        mAppNameView = (TextView) findViewById(R.id.app_name);
        mVersionView = (TextView) findViewById(R.id.version_name);

        PackageManager manager = getPackageManager();
        // Taken from ApplicationInfo, so it follows the manifest label and its localised
        // resources.
        mAppNameView.setText(manager.getApplicationLabel(getApplicationInfo()));
        try {
            // Flags of 0 are enough because only versionName is read. If the lookup throws, the
            // version view keeps its layout text and the stack trace is printed.
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            mVersionView.setText(String.format("版本 %s", info.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    public void back(View v) {
        finish();
    }
}
