/*
 * Shows a three-tab header for the comments screen, with an image cursor that slides under the
 * chosen tab. initTabs looks up the cursor and the three labels, puts the labels in mTabs and
 * attaches a single listener. A click turns the view id into an index, and updateTab animates the
 * cursor and recolours the labels. mCurrIndex and the lazily measured tab width carry the state
 * between clicks.
 */
package com.ixnebex.isport.activity.member;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CommentsActivity extends BaseActivity {
    private static final String TAG = CommentsActivity.class.getSimpleName();

    private TextView mNewsTab, mMomentTab, mVenueTab;
    private ImageView mTabCursor;
    private TabOnClickListener mTabOnClickListener;
    /**
     * Zero until the first click fills it from the clicked view; all tabs share this one width.
     */
    private int mTextViewW = 0;
    /**
     * Index of the tab under the cursor, initially the first one.
     */
    private int mCurrIndex = 0;

    private List<TextView> mTabs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        initTabs();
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

    private void initTabs() {
        mTabCursor = (ImageView) findViewById(R.id.cursor);
        mNewsTab = (TextView) findViewById(R.id.news);
        mMomentTab = (TextView) findViewById(R.id.moments);
        mVenueTab = (TextView) findViewById(R.id.venues);

        // The order of these adds is the index order that updateTab and onClick both rely on.
        mTabs.add(mNewsTab);
        mTabs.add(mMomentTab);
        mTabs.add(mVenueTab);

        mTabOnClickListener = new TabOnClickListener();
        mNewsTab.setOnClickListener(mTabOnClickListener);
        mMomentTab.setOnClickListener(mTabOnClickListener);
        mVenueTab.setOnClickListener(mTabOnClickListener);
    }

    private void updateTab(int index) {
        // Each tab is one width further along; with 150 px tabs, moving from tab 2 back to tab 1
        // slides the cursor from 300 to 150 px, measured from its layout position.
        Animation animation = new TranslateAnimation(mTextViewW * mCurrIndex, mTextViewW * index, 0, 0);
        // Without fill-after the cursor would snap back to its starting place when the 300 ms
        // animation ends.
        animation.setFillAfter(true);
        animation.setDuration(300);
        mTabCursor.startAnimation(animation);
        mCurrIndex = index;
        for (int i = 0; i < mTabs.size(); i++) {
            if (i != index) {//没有选中的tab
                mTabs.get(i).setTextColor(0xFF969696);
            } else {
                mTabs.get(i).setTextColor(0xFF0092EE);
            }
        }
    }

    class TabOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "TabOnClickListener onClick");
            // Measured lazily, since views have no width until laid out after onCreate.
            if (0 == mTextViewW) {
                mTextViewW = v.getWidth();
            }
            int index = -1;
            switch (v.getId()) {
                case R.id.news:
                    index = 0;
                    break;
                case R.id.moments:
                    index = 1;
                    break;
                case R.id.venues:
                    index = 2;
                    break;
            }
            // Re-clicking the current tab skips the animation and recolouring.
            if (index != mCurrIndex) {
                updateTab(index);
            }
        }
    }
}
