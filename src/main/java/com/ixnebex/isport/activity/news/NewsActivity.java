/*
 * Shows the general news list: getType returns news, so BaseNewsActivity's listener calls the list
 * endpoint with that type; all loading and clicks come from the base class.
 */
package com.ixnebex.isport.activity.news;

import android.os.Bundle;

import com.ixnebex.isport.model.news.News;

/**
 * 新闻模块新闻列表
 */
public class NewsActivity extends BaseNewsActivity {
    private static final String TAG = NewsActivity.class.getSimpleName();
    private News.NewsType type = News.NewsType.news;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getActivityName() {
        return TAG;
    }


    @Override
    public News.NewsType getType() {
        return News.NewsType.news;
    }

}
