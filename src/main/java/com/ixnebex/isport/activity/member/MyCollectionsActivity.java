/*
 * Menu of the member's collected items: each of the three handlers logs the tap and opens the
 * matching collected news, moments or venues screen with a plain intent that carries no extras.
 */
package com.ixnebex.isport.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.activity.moment.CollectMomentActivity;
import com.ixnebex.isport.activity.news.CollectNewsActivity;
import com.ixnebex.isport.activity.venue.CollectedVenueActivity;

public class MyCollectionsActivity extends BaseActivity {
    private static final String TAG = MyCollectionsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collections);
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    /**
     * Public, void and taking one View, the signature Android requires for a handler named by
     * android:onClick.
     */
    public void onNews(View view){
        Log.d(TAG, "热点点击");
        Intent intent = new Intent(this, CollectNewsActivity.class);
        startActivity(intent);
    }

    public void onMoment(View view){
        Log.d(TAG, "圈子点击");
        Intent intent = new Intent(this, CollectMomentActivity.class);
        startActivity(intent);
    }

    public void onVenue(View view){
        Log.d(TAG, "场馆点击");
        Intent intent = new Intent(this, CollectedVenueActivity.class);
        startActivity(intent);
    }
}
