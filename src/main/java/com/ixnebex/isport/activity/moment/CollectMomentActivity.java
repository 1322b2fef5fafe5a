/*
 * Shows the saved moments in a moments-list fragment that is set to the collect view type and
 * placed in the center area of this activity's layout. It adds the fragment only on a fresh start.
 */
package com.ixnebex.isport.activity.moment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.model.moment.Moment;

public class CollectMomentActivity extends BaseActivity {
    private final static String TAG = CollectMomentActivity.class.getSimpleName();
    private FragmentManager mFragmentManager;
    /**
     * Assigned only on a fresh start; after the activity is recreated it stays null, and the
     * fragment the manager restored is the one on screen.
     */
    private MomentsFragment mMomentsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_moment);

        mFragmentManager = getSupportFragmentManager();
        // A recreated activity gets its fragment back, view type and all, from the saved state.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();

            mMomentsFragment = new MomentsFragment();
            // The view type is set before the fragment is added, so it is already in place when
            // the fragment first builds its list.
            mMomentsFragment.setViewType(Moment.ViewType.collect);
            transaction.add(R.id.center_layout, mMomentsFragment);
            // Unlike commit(), this does not throw if the activity's state has already been saved;
            // the add could then be lost on a later restore.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override public String getActivityName() {
        return TAG;
    }
}
