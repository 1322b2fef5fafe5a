/*
 * Lets the user type a custom venue name and hands it back to the calling screen as the "siteName"
 * extra with RESULT_OK. Going back only finishes, so the caller then receives no result data.
 */
package com.ixnebex.isport.activity.dare;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;

import org.lasque.tusdk.core.TuSdk;

/**
 * 自定义场馆：输入场馆名称，确认后以 "siteName" 返回给发起约战/比赛页面
 */
public class DareSiteCustomActivity extends BaseActivity {
    private static final String TAG = DareSiteCustomActivity.class.getSimpleName();

    private EditText mSiteNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dare_site_custom);
        mSiteNameView = (EditText) findViewById(R.id.site_name);
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    public void back(View view) {
        finish();
    }

    public void confirm(View view) {
        // Trimmed first, so input made only of spaces counts as empty: the error is shown and the
        // screen stays open.
        String siteName = mSiteNameView.getText().toString().trim();
        if (siteName.length() == 0) {
            TuSdk.messageHub().showError(this, "请输入场馆名称");
            return;
        }
        Intent intent = new Intent();
        // The caller has to read the name back under this exact key.
        intent.putExtra("siteName", siteName);
        setResult(RESULT_OK, intent);
        finish();
    }
}
