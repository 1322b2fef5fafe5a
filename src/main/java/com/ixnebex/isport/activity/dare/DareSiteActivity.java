/*
 * Lets the user pick a venue for a dare, running as a BaseVenueListActivity and only overriding
 * its hooks. The sport type comes from the starting intent's "sportId" extra and cannot be
 * changed, and nearby search is turned off. Tapping a venue returns its name as the "siteName"
 * extra with RESULT_OK and closes the screen, so a caller reads the choice from its activity
 * result.
 */
package com.ixnebex.isport.activity.dare;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.venue.BaseVenueListActivity;
import com.ixnebex.isport.adapter.dare.DareVenueAdapter;
import com.ixnebex.isport.model.common.Page;
import com.ixnebex.isport.view.PullToRefreshLayout;
import com.ixnebex.isport.view.PullableListView;

/**
 * 挑战场馆页面Activity<br>
 */
public class DareSiteActivity extends BaseVenueListActivity {
    private static final String TAG = DareSiteActivity.class.getSimpleName();

    private DareVenueAdapter mDareVenueAdapter;
    //下拉刷新控件
    private PullToRefreshLayout mPullToRefreshLayout;
    private PullableListView mSitesListView;
    //查询参数:每页条数
    private int mRequestPageNum = 10;
    //查询参数:当前页码
    private Page mCurrentPage;


    /**
     * 重写onCreate()
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLongExtra yields 0 when the caller sends no "sportId", so getSportTypeId() then
        // returns 0 rather than null.
        mSportTypeId = getIntent().getLongExtra("sportId", 0l);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.venue);
    }


    /**
     * 获取当前activity名称
     *
     * @return 当前activity名称
     */
    @Override
    public String getActivityName() {
        return TAG;
    }

    /**
     * 返回按钮事件
     *
     * @param view 返回按钮实例
     */
    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected Long getSportTypeId() {
        return mSportTypeId;
    }

    @Override
    protected Boolean getSportChangeAble() {
        // Returning false keeps the sport type fixed to the value taken from the intent.
        return false;
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //新建intent对象
                Intent intent = new Intent();
                // The name is read from the inherited venue adapter at the tapped position; only
                // the name, not an id, is sent back.
                String siteName = mVenueAdapter.getItem(position).getVenueName();
                //设置点击的item position 所对应的场馆信息，通过参数名“siteName”传递
                intent.putExtra("siteName", siteName);
                //设置成功返回码
                DareSiteActivity.this.setResult(RESULT_OK, intent);
                //结束本activity
                finish();
            }
        };
    }

    @Override
    protected Boolean canSearchNearby() {
        // Turns off the nearby search that the base class asks about.
        return false;
    }
}
