/*
 * Shows the member's collected news: getType returns collect, so BaseNewsActivity's listener calls
 * the collected endpoint with the member's id. onCreate sets the title only after super.onCreate
 * has inflated the layout.
 */
package com.ixnebex.isport.activity.news;

import android.os.Bundle;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.model.news.News;

/**
 * 新闻模块收藏新闻
 */
public class CollectNewsActivity extends BaseNewsActivity {
    private static final String TAG = CollectNewsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.collected_news);
    }


    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    protected News.NewsType getType() {
        return News.NewsType.collect;
    }
}
