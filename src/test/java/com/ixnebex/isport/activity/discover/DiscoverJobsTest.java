/*
 * Checks the discover screens: the BMI and waist-hip tests, the health classroom with its article
 * page, and the rankings. The two body tests check empty inputs by toast, start a result screen
 * showing the computed value, and post a record that the test polls for as the newest entry of its
 * kind in the store. Records are checked through the store's last entry, read under the store's
 * lock. One test also checks that after App.setOffline() the result still shows but no record is
 * added. Rankings are fetched once straight through Server.getRankAPI() and then through
 * RankActivity's term and rank lists.
 */
package com.ixnebex.isport.activity.discover;

import static com.ixnebex.isport.TestSupport.await;
import static com.ixnebex.isport.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.TestSupport;
import com.ixnebex.isport.model.rank.RankSubject;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** BMI, waist-hip ratio, health classroom, rankings. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverJobsTest {

    private Store mStore;

    @Before
    public void setUp() {
        mStore = TestSupport.backend().store();
        App.setOffline();
    }

    @Test
    public void bmiTestShowsTheIndexAndStoresTheRecord() {
        // Tests then start with member 1 signed in.
        TestSupport.signIn(1);
        PhysiqueActivity test = Robolectric.buildActivity(PhysiqueActivity.class).setup().get();
        click(test, "开始测试");
        assertEquals("请输入体重", ShadowToast.getTextOfLatestToast());
        ((EditText) test.findViewById(R.id.weight)).setText("70");
        click(test, "开始测试");
        assertEquals("请输入身高", ShadowToast.getTextOfLatestToast());
        ((EditText) test.findViewById(R.id.height)).setText("175");

        // The record count before the test lets awaitRecord tell a new record from existing ones.
        int before = mStore.all("bmis").size();
        ActivityController<? extends Activity> result = result(test);
        // 70 / 1.75² = 70 / 3.0625 = 22.857, shown as 22.9.
        assertEquals("您的BMI指数为 22.9", ((TextView) result.get().findViewById(R.id.result)).getText().toString());
        JsonObject stored = awaitRecord("bmis", 1, before);
        assertEquals("normal", stored.get("status").getAsString());
        assertEquals(175.0, stored.get("height").getAsDouble(), 0);

        int count = mStore.all("bmis").size();
        // The result screen goes through pause, resume and recreate; a second test must then add
        // exactly one more record.
        result.pause().resume().recreate();
        ((EditText) test.findViewById(R.id.weight)).setText("50");
        result(test);
        // Waits until the newest record has the new weight of 50.
        await(() -> last("bmis").get("weight").getAsDouble() == 50);
        assertEquals(count + 1, mStore.all("bmis").size());
    }

    @Test
    public void whrTestShowsTheRatioAndStoresTheRecord() {
        TestSupport.signIn(2);
        WhrActivity test = Robolectric.buildActivity(WhrActivity.class).setup().get();
        ((EditText) test.findViewById(R.id.hip)).setText("95");
        click(test, "开始测试");
        // An empty waist is refused with a toast before the hip is checked.
        assertEquals("请输入腰围", ShadowToast.getTextOfLatestToast());
        ((EditText) test.findViewById(R.id.waist)).setText("70");

        int before = mStore.all("whrs").size();
        Activity result = result(test).get();
        // 70 / 95 = 0.7368, shown as 0.74.
        assertEquals("您的腰臀比为 0.74", ((TextView) result.findViewById(R.id.result)).getText().toString());
        assertEquals("normal", awaitRecord("whrs", 2, before).get("status").getAsString());
    }

    @Test
    public void verdictsBelowAndAboveTheNormalBandAndNothingStoredOffline() {
        TestSupport.signIn(1);
        // 50 / 3.0625 ≈ 16.3 gives low and 90 / 3.0625 ≈ 29.4 gives high; the ratios 0.60 and 0.80
        // give low and high.
        assertEquals("low", record(PhysiqueActivity.class, "bmis", "50", "175").get("status").getAsString());
        assertEquals("high", record(PhysiqueActivity.class, "bmis", "90", "175").get("status").getAsString());
        assertEquals("low", record(WhrActivity.class, "whrs", "60", "100").get("status").getAsString());
        assertEquals("high", record(WhrActivity.class, "whrs", "80", "100").get("status").getAsString());

        App.setOffline();
        int before = mStore.all("bmis").size();
        PhysiqueActivity test = Robolectric.buildActivity(PhysiqueActivity.class).setup().get();
        ((EditText) test.findViewById(R.id.weight)).setText("70");
        ((EditText) test.findViewById(R.id.height)).setText("175");
        Activity result = result(test).get();
        assertEquals("您的BMI指数为 22.9", ((TextView) result.findViewById(R.id.result)).getText().toString());
        // Runs pending main-looper work, so a record that would be posted has had its chance
        // before the count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, mStore.all("bmis").size());
    }

    @Test
    public void healthClassroomAndAnArticleInIt() {
        HealthClassroomActivity classroom = Robolectric.buildActivity(HealthClassroomActivity.class).setup().get();
        assertEquals("健康课堂", ((TextView) classroom.findViewById(R.id.title_tv)).getText().toString());

        // The article URL points at the backend's origin.
        String url = TestSupport.backend().origin() + "/static/health_run.png";
        HealthClassroomDetailActivity article = Robolectric.buildActivity(HealthClassroomDetailActivity.class,
                new Intent().putExtra("Url", url)).setup().get();
        WebView web = (WebView) article.findViewById(R.id.webview);
        // The page loads asynchronously, so the test waits for the WebView's last loaded URL.
        await(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
        article.findViewById(R.id.back_img).performClick();
        assertTrue(article.isFinishing());
    }

    @Test
    public void rankingsSubjectsThenTermsThenTheRanksOfATerm() throws Exception {
        // The API is called directly, outside any screen, to get the subjects and terms to open.
        List<RankSubject> subjects = Server.getRankAPI().subjects().execute().body().getRows();
        assertEquals("场馆人气榜", subjects.get(0).getName());
        assertEquals("2024年5月", Server.getRankAPI().terms(subjects.get(0).getId(), 2, 1).execute().body().getRows().get(0).getTerm());

        RankActivity rank = Robolectric.buildActivity(RankActivity.class,
                new Intent().putExtra(RankActivity.SUBJECT, subjects.get(0))).setup().get();
        assertEquals("场馆人气榜", ((TextView) rank.findViewById(R.id.title_tv)).getText().toString());
        ListView terms = (ListView) rank.findViewById(R.id.term_list);
        ListView ranks = (ListView) rank.findViewById(R.id.rank_list);
        // The first term's ranks are loaded on open: three rows.
        await(() -> ranks.getCount() == 3);
        assertEquals("2024年6月", text(terms, 0, R.id.term));
        assertEquals("湖滨游泳馆", text(ranks, 0, R.id.news_title));
        assertEquals("1", text(ranks, 0, R.id.order));

        // Clicking the second term reloads the rank list, which then holds two rows.
        terms.performItemClick(null, 1, 1);
        await(() -> ranks.getCount() == 2);
        assertEquals("市体育中心", text(ranks, 0, R.id.news_title));
        // No toast, so no load error was reported.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Clicks confirm and starts the result screen with the intent it sent. */
    private static ActivityController<? extends Activity> result(Activity test) {
        click(test, "开始测试");
        // The result screen's class is read from the started intent, so one helper serves both
        // tests.
        Intent next = shadowOf(test).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) classOf(next);
        return Robolectric.buildActivity(type, next).setup();
    }

    private static Class<?> classOf(Intent intent) {
        // A class that cannot be found fails the test with an AssertionError.
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** One test with these two inputs (weight and height, or waist and hip) on line: the record stored. */
    private JsonObject record(Class<? extends Activity> screen, String kind, String first, String second) {
        Activity test = Robolectric.buildActivity(screen).setup().get();
        // The BMI screen takes weight and height; the waist-hip screen takes waist and hip.
        boolean bmi = screen == PhysiqueActivity.class;
        ((EditText) test.findViewById(bmi ? R.id.weight : R.id.waist)).setText(first);
        ((EditText) test.findViewById(bmi ? R.id.height : R.id.hip)).setText(second);
        int before = mStore.all(kind).size();
        result(test);
        // Waits until the store grows, then returns its newest record.
        await(() -> mStore.all(kind).size() > before);
        return last(kind);
    }

    /** The record stored after there were {@code before}, once it is the newest and this member's. */
    private JsonObject awaitRecord(String kind, long memberId, int before) {
        // Checking memberId as well keeps a record stored for another member from being taken.
        await(() -> mStore.all(kind).size() > before && last(kind).get("memberId").getAsLong() == memberId);
        return last(kind);
    }

    private JsonObject last(String kind) {
        // Taking the size and the last element under the lock keeps the two consistent.
        synchronized (mStore) {
            List<JsonObject> all = mStore.all(kind);
            return all.get(all.size() - 1);
        }
    }

    private static String text(ListView list, int position, int id) {
        // getView builds the row for the position so the text of the child with that id can be
        // read.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
