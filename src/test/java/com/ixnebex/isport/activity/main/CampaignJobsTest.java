/*
 * Drives CampaignActivity under Robolectric against the test backend, opening each campaign by the
 * long extra "campaignId". Campaign 1 is expected to render its text into the WebView through
 * loadDataWithBaseURL, and campaign 2 to load a URL built from the backend origin. An unknown id,
 * 99, must show a toast at once and finish only after the main looper advances.
 */
package com.ixnebex.isport.activity.main;

import static com.ixnebex.isport.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A campaign, static (its text) or a link (its page). */
@RunWith(RobolectricTestRunner.class)
public class CampaignJobsTest {

    @Before
    public void setUp() {
        // Obtains TestSupport's backend before every test, so it exists before any activity is
        // built; the return value is not needed here.
        TestSupport.backend();
    }

    private static CampaignActivity open(long id) {
        // setup() takes the activity through create, start and resume, so any load it starts has
        // begun but may not have finished, which is why every check below waits with await.
        return Robolectric.buildActivity(CampaignActivity.class, new Intent().putExtra("campaignId", id)).setup().get();
    }

    @Test
    public void aStaticCampaignShowsItsTextAndALinkOneItsPage() {
        CampaignActivity shown = open(1);
        TextView title = (TextView) shown.findViewById(R.id.title_tv);
        // The title fills in only when the asynchronous load returns, so it is awaited before the
        // WebView content is read.
        await(() -> "端午运动嘉年华".equals(title.getText().toString()));
        WebView content = (WebView) shown.findViewById(R.id.content_webview);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("免费体验十项运动"));

        CampaignActivity linked = open(2);
        WebView page = (WebView) linked.findViewById(R.id.content_webview);
        // The link case shows up as a loadUrl call rather than loadDataWithBaseURL; it is awaited,
        // then compared with the backend origin plus the stored path.
        await(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(TestSupport.backend().origin() + "/static/campaign_swim.png", shadowOf(page).getLastLoadedUrl());
        assertEquals("夏季游泳季卡", ((TextView) linked.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void anUnknownCampaignIsReportedAndTheScreenCloses() {
        CampaignActivity activity = open(99);
        await(() -> "活动不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Right after the toast the activity is still alive; it is finishing only once the looper
        // has run one more second, so the close is delayed, not immediate.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }
}
