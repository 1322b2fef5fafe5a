/*
 * Runs a three-tab header (news, moments, venues) whose cursor image slides under the selected
 * tab. initTabs binds the views and gives every tab one shared listener. Each click maps the view
 * id to an index and, when it differs from mCurrIndex, calls updateTab, which animates the cursor
 * and recolours the labels. The slide distance comes from a tab width captured on the first click.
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

public class CollectionsActivity extends BaseActivity {
    private static final String TAG = CollectionsActivity.class.getSimpleName();

    private TextView mNewsTab, mMomentTab, mVenueTab;
    private ImageView mTabCursor;
    private TabOnClickListener mTabOnClickListener;
    /**
     * Width in pixels of one tab, zero until the first click; every tab is treated as being this
     * wide.
     */
    private int mTextViewW = 0;
    /**
     * Starts at 0, so the first tab counts as selected before any click.
     */
    private int mCurrIndex = 0;

    private List<TextView> mTabs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collections);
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

        // Insertion order fixes each tab's index in updateTab and must match the indices chosen in
        // onClick.
        mTabs.add(mNewsTab);
        mTabs.add(mMomentTab);
        mTabs.add(mVenueTab);

        mTabOnClickListener = new TabOnClickListener();
        mNewsTab.setOnClickListener(mTabOnClickListener);
        mMomentTab.setOnClickListener(mTabOnClickListener);
        mVenueTab.setOnClickListener(mTabOnClickListener);
    }

    private void updateTab(int index) {
        // The offsets are relative to the cursor's layout position, so it moves from width × old
        // index to width × new index; with 200 px tabs, going from tab 0 to tab 2 slides it from 0
        // to 400 px.
        Animation animation = new TranslateAnimation(mTextViewW * mCurrIndex, mTextViewW * index, 0, 0);
        // Keeps the cursor at its end position after the animation; without it the cursor would
        // jump back to its layout spot.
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
            // Read at click time because a view has a real width only after layout, which has not
            // happened during onCreate.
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
            // A click on the already selected tab does nothing, including the first tab on the
            // first click.
            if (index != mCurrIndex) {
                updateTab(index);
            }
        }
    }
}
