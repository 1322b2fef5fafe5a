/*
 * Exercises the race screens (launch, list, detail, created and joined lists) against the
 * backend's Store. It reuses member, pickTime and typeVenue from DareJobsTest and choose from
 * TeamJobsTest. Races are written straight into the Store by race(), dated relative to Store.now.
 * The screens are built with Robolectric and driven by clicks, chooser dialogs and synthetic drags
 * on PullToRefreshLayout. Stored data is read back under the Store's lock, since the server works
 * on the same objects.
 */
package com.ixnebex.isport.activity.race;

import static com.ixnebex.isport.TestSupport.await;
import static com.ixnebex.isport.TestSupport.signIn;
import static com.ixnebex.isport.activity.dare.DareJobsTest.member;
import static com.ixnebex.isport.activity.dare.DareJobsTest.pickTime;
import static com.ixnebex.isport.activity.dare.DareJobsTest.typeVenue;
import static com.ixnebex.isport.activity.team.TeamJobsTest.choose;
import static com.ixnebex.isport.TestSupport.click;
import static com.ixnebex.isport.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnebex.isport.R;
import com.ixnebex.isport.TestSupport;
import com.ixnebex.isport.model.race.Race;
import com.ixnebex.isport.stub.Store;
import com.ixnebex.isport.view.PullToRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The race screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RaceJobsTest {

    /**
     * One day in milliseconds, used to date races relative to Store.now.
     */
    private static final long DAY = 86_400_000L;
    private Store mStore;

    @Before
    public void setUp() {
        mStore = TestSupport.backend().store();
    }

    @Test
    public void launchARaceAfterMissingFieldsAreRefused() {
        long me = member("赛事发起人");
        signIn(me);
        RaceLaunchActivity launch = Robolectric.buildActivity(RaceLaunchActivity.class).setup().get();
        // Each tap on publish is refused with a toast naming the first missing field: title, then
        // sport type, then time. Filling one field moves the refusal on to the next.
        click(launch, "发布");
        assertEquals("请填写约战标题", ShadowToast.getTextOfLatestToast());
        ((EditText) launch.findViewById(R.id.title)).setText("周末羽毛球赛");
        ((EditText) launch.findViewById(R.id.description)).setText("单打淘汰赛");
        click(launch, "发布");
        assertEquals("请选择运动类型", ShadowToast.getTextOfLatestToast());
        // Choosing item 2 must store sport type id 3 on the race, checked at the end.
        choose(launch.findViewById(R.id.type_name), 2); // 篮球 足球 羽毛球
        launch.findViewById(R.id.site_name).performClick();
        // Item 1 of the venue dialog lets the venue name be typed in, which typeVenue does next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 输入场馆
        typeVenue(launch, "全民健身中心");
        click(launch, "发布");
        assertEquals("请选择约战时间", ShadowToast.getTextOfLatestToast());
        pickTime(launch, R.id.time_txt, false);
        click(launch, "发布");
        // Success arrives asynchronously, and the screen closes only after a delay, so the looper
        // is idled before isFinishing is checked.
        await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(launch.isFinishing());
        synchronized (mStore) {
            // The new race is found by its creator's id and checked field by field. Its date must
            // lie after now.
            JsonObject race = mStore.find("races", r -> r.getAsJsonObject("member").get("id").getAsLong() == me);
            assertEquals("周末羽毛球赛", race.get("title").getAsString());
            assertEquals("全民健身中心", race.get("venue").getAsString());
            assertEquals(3, race.getAsJsonObject("sportType").get("id").getAsLong());
            assertTrue(race.get("date").getAsLong() > Store.now());
        }
    }

    @Test
    public void browseRacesJoinAndQuit() {
        long me = member("报名者");
        long organiser = member("组织者");
        synchronized (mStore) {
            // An empty iconPhoto makes the detail screen render an organiser without a picture.
            mStore.get("members", organiser).addProperty("iconPhoto", ""); // no avatar
        }
        // open() only ever taps row 0. Dating this race 400 days back keeps it ahead of the future
        // races other tests store.
        JsonObject race = race(organiser, -400 * DAY); // the earliest race: the first row
        signIn(me);
        RaceDetailActivity join = open(race);
        // The player count reads zero before joining and one when the race is opened again
        // afterwards.
        assertEquals("报名人数: (0人)", text(join, R.id.player_count));
        Button button = joinOrQuit(join);
        assertEquals("加入", button.getText().toString());
        button.performClick();
        await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(join.isFinishing());
        // isPlayer reads the object race() returned, which must show the join made through the
        // screen.
        assertTrue(isPlayer(race, me));

        RaceDetailActivity quit = open(race);
        assertEquals("报名人数: (1人)", text(quit, R.id.player_count));
        assertEquals("退出", joinOrQuit(quit).getText().toString());
        joinOrQuit(quit).performClick();
        await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(isPlayer(race, me));
    }

    @Test
    public void racesICreatedAndJoinedAndTheirRefresh() {
        long me = member("老会员");
        long other = member("别人");
        // Three races: one created by me, one created by another member with me as player, and one
        // with no link to me. The created list must show only the first and the joined list only
        // the second.
        JsonObject mine = race(me, 2 * DAY);
        JsonObject joined = race(other, 4 * DAY, me);
        race(other, 5 * DAY);
        signIn(me);
        RaceCreatedActivity created = Robolectric.buildActivity(RaceCreatedActivity.class).setup().get();
        ListView list = created.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() == 1 && raceAt(list, 0).getId() == id(mine));
        list.performItemClick(null, 0, 0);
        RaceDetailActivity detail = Robolectric.buildActivity(RaceDetailActivity.class, shadowOf(created).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, joinOrQuit(detail).getVisibility()); // the creator cannot join

        RaceJoinedActivity joinedScreen = Robolectric.buildActivity(RaceJoinedActivity.class).setup().get();
        ListView joinedList = joinedScreen.findViewById(R.id.list);
        await(() -> joinedList.getAdapter().getCount() == 1 && raceAt(joinedList, 0).getId() == id(joined));
        // Lets the first load settle before the pull gesture starts a refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        PullToRefreshLayout layout = joinedScreen.findViewById(R.id.ptr);
        // A downward drag from y 100 to 400 refreshes the list. The layout's child 1 then shows
        // the outcome text.
        pull(layout, 100, 400);
        await(() -> "刷新成功".equals(((TextView) layout.getChildAt(1)).getText().toString()));
        // The refresh must replace the rows rather than add to them: still exactly the one joined
        // race.
        assertEquals(1, joinedList.getAdapter().getCount());
        assertEquals(id(joined), raceAt(joinedList, 0).getId().longValue());
    }

    @Test
    public void raceListOpensTheTappedRowAfterLoadingMore() {
        long creator = member("办赛达人");
        // Six races against a first page of five rows, so loading more must add at least one row.
        for (int i = 0; i < 6; i++) {
            race(creator, (10 + i) * DAY);
        }
        signIn(member("看客"));
        RacesActivity races = Robolectric.buildActivity(RacesActivity.class).setup().get();
        ListView list = races.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() == 5);
        // The list sits on its last row so the upward drag counts as loading more.
        list.setSelection(4); // scrolled to the last row
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        PullToRefreshLayout layout = races.findViewById(R.id.ptr);
        pull(layout, 600, 300);
        await(() -> list.getAdapter().getCount() > 5);
        assertEquals("加载成功", ((TextView) layout.getChildAt(2)).getText().toString());
        // After the extra page arrives, tapping row 0 must still open the race shown at row 0. The
        // race is passed as a serializable extra keyed by Race's simple name.
        list.performItemClick(null, 0, 0);
        Race opened = (Race) shadowOf(races).getNextStartedActivity().getSerializableExtra(Race.class.getSimpleName());
        assertEquals(raceAt(list, 0).getId(), opened.getId());
    }

    /** A stored race of this creator, days from now, with these players. */
    private JsonObject race(long creator, long fromNow, long... players) {
        // The title joins creator and offset, so a creator of 1005 two days out gives
        // 赛事1005-172800000. The sport type is always 1 and players are id-only references.
        synchronized (mStore) {
            JsonObject race = new JsonObject();
            race.addProperty("title", "赛事" + creator + "-" + fromNow);
            race.addProperty("rule", "三局两胜");
            race.addProperty("venue", "市体育馆");
            race.addProperty("date", Store.now() + fromNow);
            race.add("sportType", ref(1));
            race.add("member", ref(creator));
            JsonArray list = new JsonArray();
            for (long p : players) {
                list.add(ref(p));
            }
            race.add("players", list);
            return mStore.add("races", race);
        }
    }

    /**
     * An object holding only an id, the shape used for sport type, creator and players.
     */
    private static JsonObject ref(long id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return o;
    }

    private static long id(JsonObject entity) {
        return entity.get("id").getAsLong();
    }

    /**
     * Scans the players under the lock and returns true on the first matching id. An empty array
     * gives false.
     */
    private boolean isPlayer(JsonObject race, long memberId) {
        synchronized (mStore) {
            for (JsonElement p : race.getAsJsonArray("players")) {
                if (p.getAsJsonObject().get("id").getAsLong() == memberId) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Opens the race list and taps the row of this race. */
    private static RaceDetailActivity open(JsonObject race) {
        // Builds a fresh race list and waits until row 0 is this race before tapping it. The race
        // must therefore sort first.
        RacesActivity races = Robolectric.buildActivity(RacesActivity.class).setup().get();
        ListView list = races.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() > 0 && raceAt(list, 0).getId() == id(race));
        list.performItemClick(null, 0, 0);
        return Robolectric.buildActivity(RaceDetailActivity.class, shadowOf(races).getNextStartedActivity()).setup().get();
    }

    private static Button joinOrQuit(RaceDetailActivity detail) {
        ListView list = detail.findViewById(R.id.list);
        // Builds row 0's view anew from the adapter with no view to reuse, and returns the
        // join-or-quit button inside it.
        return list.getAdapter().getView(0, null, list).findViewById(R.id.join_or_quit);
    }

    private static Race raceAt(ListView list, int position) {
        return (Race) list.getAdapter().getItem(position);
    }

    /**
     * Fakes a drag at x 100: down at from, a first 50-pixel step toward to, then to, then up, 10
     * ms apart. pull(layout, 100, 400) goes 100→150→400, and pull(layout, 600, 300) goes
     * 600→550→300.
     */
    private static void pull(PullToRefreshLayout layout, int from, int to) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, from + (to > from ? 50 : -50), 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, to, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, to, 0));
    }
}
