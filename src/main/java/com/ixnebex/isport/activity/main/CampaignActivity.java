/*
 * Shows one campaign. The id comes from the launching intent, the WebView is set up once, and
 * every resume asks the server for the campaign's detail. A reply with result code 0 fills the
 * title and the WebView. A nonzero code, an HTTP error or a network failure each hand a message, a
 * 1000 ms delay and a runnable that calls finish() to messageDelayWithRunnable.
 */
package com.ixnebex.isport.activity.main;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.model.campaign.Campaign;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.response.campaign.CampaignResponseBody;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class CampaignActivity extends BaseActivity {
    private static final String TAG = CampaignActivity.class.getSimpleName();

    private TextView mTitle;
    private WebView mContentView;
    /**
     * Falls back to 0 when the intent carries no campaignId extra, and that 0 is still sent to the
     * server.
     */
    private Long mCampaignId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign);
        mCampaignId = getIntent().getLongExtra("campaignId", 0l);
        initViews();
    }

    private void initViews() {
        mTitle = (TextView) findViewById(R.id.title_tv);
        mContentView = (WebView) findViewById(R.id.content_webview);
        // Colour 0 is fully transparent, so the layout behind the WebView shows through pages with
        // no background.
        mContentView.setBackgroundColor(0);
        WebSettings webSettings = mContentView.getSettings();
        // With no cache, each resume shows the content as the server serves it at that moment.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // With a WebViewClient set, links followed inside the page load in this WebView instead of
        // being handed to another app.
        mContentView.setWebViewClient(new WebViewClient());
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the campaign each time the screen returns
        // to the foreground.
        getCampaignDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void back(View view) {
        super.back(view);
    }

    private void getCampaignDetail() {
        Call<CampaignResponseBody> call = Server.getCampaignAPI().detail(mCampaignId);
        call.enqueue(new retrofit.Callback<CampaignResponseBody>() {
            @Override
            public void onResponse(Response<CampaignResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    CampaignResponseBody rsp = response.body();
                    // Result code 0 marks success, and rows holds a single Campaign, not a list.
                    if (rsp.getResultCode() == 0) {
                        Log.d(TAG, rsp.getResultMessage());
                        resetView(rsp.rows);
                    } else {
                        Log.d(TAG, rsp.getResultMessage());
                        messageDelayWithRunnable(rsp.getResultMessage(), 1000, new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                } else {
                    // On an HTTP-level failure the body is not read and a fixed message is shown
                    // instead.
                    messageDelayWithRunnable("数据请求失败", 1000, new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable t) {
                messageDelayWithRunnable("网络连接失败", 1000, new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });
    }

    private void resetView(Campaign campaign) {
        mTitle.setText(campaign.getTitle());
        // A STATIC campaign carries inline HTML in content, loaded with a null base URL, so
        // relative links in it have nothing to resolve against. Any other type loads the page at
        // contentUrl.
        if (campaign.getType() == Campaign.Type.STATIC) {
            mContentView.loadDataWithBaseURL(null, campaign.getContent(), "text/html", "utf-8", null);
        }
        else {
            mContentView.loadUrl(campaign.getContentUrl());
        }

    }
}
