/*
 * Drives the dare screens end to end under Robolectric, seeding members, teams and dares straight
 * into the Store from TestSupport.backend(), then checking both what the screens show and the
 * stored JSON afterwards. Each test signs a member in, builds an activity, waits with await for
 * its asynchronous loads, and carries every started intent into the next activity by hand, since
 * Robolectric only records it. Every read or write of store entities sits inside synchronized
 * (mStore), so it never interleaves with other code holding the same lock. The helpers member,
 * team and dare give every entity an id above 127. pickTime and typeVenue are public static so
 * other tests can reuse them.
 */
package com.ixnebex.isport.activity.dare;

import static com.ixnebex.isport.TestSupport.await;
import static com.ixnebex.isport.TestSupport.signIn;
import static com.ixnebex.isport.activity.team.TeamJobsTest.choose;
import static com.ixnebex.isport.TestSupport.click;
import static com.ixnebex.isport.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnebex.isport.R;
import com.ixnebex.isport.TestSupport;
import com.ixnebex.isport.model.dare.Dare;
import com.ixnebex.isport.stub.Store;
import com.ixnebex.isport.stub.TeamRoutes;
import com.ixnebex.isport.stub.UserRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The dare screens against the backend stand-in. Members and teams get ids past 127 (boxed Long ids). */
@RunWith(RobolectricTestRunner.class)
public class DareJobsTest {

    /**
     * Milliseconds in one day; dares are placed one DAY after or before Store.now() to make them
     * open or expired.
     */
    private static final long DAY = 86_400_000L;
    private Store mStore;

    @Before
    public void setUp() {
        // Seeding and checks use the same store that answers the screens' requests, so changes
        // made by the screens show up here.
        mStore = TestSupport.backend().store();
    }

    @Test
    public void launchADareInTwoStepsAfterAPastTimeIsRefused() {
        long me = member("发起队长");
        JsonObject team = team("multiple", 1, me);
        signIn(me);
        DareLaunchS1Activity s1 = Robolectric.buildActivity(DareLaunchS1Activity.class).setup().get();
        s1.findViewById(R.id.team_txt).performClick();
        ((EditText) s1.findViewById(R.id.member_count_txt)).setText("5");
        // Index 0 is the first sport in the list, which the venue screen later shows as 篮球.
        choose(s1.findViewById(R.id.type_name), 0); // 篮球 足球 羽毛球 乒乓球 网球
        choose(s1.findViewById(R.id.team_name), 0);
        assertEquals(team.get("name").getAsString(), text(s1, R.id.team_name));
        s1.findViewById(R.id.site_name).performClick();
        // Item 0 opens the venue list for a result; item 1 opens typed venue entry (see
        // stepOneAsksForTheVenueAndTheTeamSize).
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 选择场馆
        // Robolectric only records the start, so the test builds DareSiteActivity from the same
        // intent and later hands its result back with receiveResult.
        Intent pick = shadowOf(s1).getNextStartedActivityForResult().intent;
        DareSiteActivity sites = Robolectric.buildActivity(DareSiteActivity.class, pick).setup().get();
        ListView venues = sites.findViewById(R.id.list);
        // Exactly one seeded venue must match; a different count means the sport filter changed.
        await(() -> venues.getAdapter().getCount() == 1); // the seeded venues with a basketball project
        assertEquals("篮球", ((TextView) sites.findViewById(R.id.type_view)).getText().toString());
        venues.performItemClick(null, 0, 0);
        assertTrue(sites.isFinishing());
        // Feeds the venue screen's result code and intent back to s1, as onActivityResult would.
        shadowOf(s1).receiveResult(pick, shadowOf(sites).getResultCode(), shadowOf(sites).getResultIntent());
        assertEquals("宿迁市体育中心", text(s1, R.id.site_name));
        // A past time is refused with a toast and leaves the field empty; only the following
        // future pick is kept.
        pickTime(s1, R.id.time_txt, true);
        assertEquals("请选择正确时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(s1, R.id.time_txt));
        pickTime(s1, R.id.time_txt, false);
        // 下一步 is expected to finish s1 and start step two with the collected values in the intent.
        click(s1, "下一步");

        Intent next = shadowOf(s1).getNextStartedActivity();
        assertTrue(s1.isFinishing());
        DareLaunchS2Activity s2 = Robolectric.buildActivity(DareLaunchS2Activity.class, next).setup().get();
        // The title is built from the launcher's realName and the sport: "发起队长" + "的篮球团队约战".
        assertEquals("发起队长的篮球团队约战", text(s2, R.id.yuezhan_title));
        ((EditText) s2.findViewById(R.id.dare_fee)).setText("50");
        // Index 1 of the pay type choice is stored as "AAPay", which is checked below.
        choose(s2.findViewById(R.id.pay_type), 1); // AA制
        click(s2, "发起约战");
        await(() -> "约战成功，请等待应战".equals(ShadowToast.getTextOfLatestToast()));
        // Advancing the main looper by 2 s lets the delayed close after the toast run, so
        // isFinishing can be checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(s2.isFinishing());
        synchronized (mStore) {
            // The store assigns the dare id, so the dare is found by its teamA id instead.
            JsonObject dare = mStore.find("dares", d -> d.getAsJsonObject("teamA").get("id").getAsLong() == id(team));
            assertEquals("pending", dare.get("dareStatus").getAsString());
            assertEquals("宿迁市体育中心", dare.get("dareVenues").getAsString());
            assertEquals("multiple", dare.get("dareType").getAsString());
            assertEquals(5, dare.get("dareCount").getAsInt());
            assertEquals(50, dare.get("dareCosts").getAsDouble(), 0.001);
            assertEquals("AAPay", dare.get("paymentWay").getAsString());
            // pickTime with past false rolls to next year, so the stored time must lie after
            // Store.now().
            assertTrue(dare.get("dareTime").getAsLong() > Store.now());
        }
    }

    @Test
    public void takeUpAnOpenDareWithOwnTeam() {
        long launcher = member("擂主");
        long me = member("应战队长");
        JsonObject a = team("multiple", 1, launcher);
        JsonObject b = team("multiple", 1, me);
        // An open dare: status pending and no teamB key, because b is null.
        JsonObject dare = dare(a, null, "pending");
        signIn(me);
        DareAcceptActivity accept = Robolectric.buildActivity(DareAcceptActivity.class).setup().get();
        ListView list = accept.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() > 0);
        // getId returns a boxed Long, so longValue is used to compare by value.
        assertEquals(id(dare), ((Dare) list.getAdapter().getItem(0)).getId().longValue());
        list.performItemClick(null, 0, 0);

        DareAcceptDetailActivity detail = Robolectric.buildActivity(DareAcceptDetailActivity.class, shadowOf(accept).getNextStartedActivity()).setup().get();
        await(() -> text(detail, R.id.teama_name).equals(a.get("name").getAsString()));
        // Index 0 is b, the only team that the signed-in captain owns.
        choose(detail.findViewById(R.id.teamb_name), 0);
        assertEquals(b.get("name").getAsString(), text(detail, R.id.teamb_name));
        click(detail, "应战");
        await(() -> "应战成功".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(detail.isFinishing());
        synchronized (mStore) {
            // dare is the object that mStore.add returned, and the assertions expect the server to
            // update it in place.
            assertEquals("challenge", dare.get("dareStatus").getAsString());
            assertEquals(id(b), dare.getAsJsonObject("teamB").get("id").getAsLong());
            // Accepting must leave a DARE message about this dare for the launcher.
            assertNotNull(message(launcher, id(dare)));
        }
    }

    @Test
    public void launcherAcceptsAChallenger() {
        long launcher = member("擂主");
        long challenger = member("挑战者");
        JsonObject dare = dare(team("multiple", 2, launcher), team("multiple", 2, challenger), "challenge");
        signIn(launcher);
        DareLaunchedActivity launched = Robolectric.buildActivity(DareLaunchedActivity.class).setup().get();
        ListView list = launched.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() == 1);
        // getView builds the first row so its status label can be read; a dare in status challenge
        // shows 已有应战.
        assertEquals("已有应战", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.vs_text)).getText().toString());
        list.performItemClick(null, 0, 0);

        Intent open = shadowOf(launched).getNextStartedActivity();
        // The launched list opens the detail screen from teamA's side.
        assertEquals("teamA", open.getStringExtra("team"));
        DareDetailActivity detail = Robolectric.buildActivity(DareDetailActivity.class, open).setup().get();
        // the layout shows the action bar's buttons at once; the bar itself is hidden until the answer
        await(() -> detail.findViewById(R.id.action_view).getVisibility() == View.VISIBLE
                && detail.findViewById(R.id.dare_accept_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.action_view).getVisibility());
        // Child 0 of the dare_accept_view bar accepts the challenge; child 1 rejects it (see
        // launcherCancelsOrRejectsButATeamMemberSeesNoActions).
        button(detail, R.id.dare_accept_view, 0).performClick(); // 接受应战
        await(() -> "接受应战成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (mStore) {
            // An accepted dare moves from challenge to successed, and the challenger gets a
            // message.
            assertEquals("successed", dare.get("dareStatus").getAsString());
            assertNotNull(message(challenger, id(dare)));
        }
    }

    @Test
    public void challengerWithdrawsFromADare() {
        long challenger = member("挑战者");
        JsonObject dare = dare(team("single", 3, member("擂主")), team("single", 3, challenger), "challenge");
        signIn(challenger);
        // The accepted list is the challenger's view of dares they took up.
        DareAcceptedActivity accepted = Robolectric.buildActivity(DareAcceptedActivity.class).setup().get();
        ListView list = accepted.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);

        DareDetailActivity detail = Robolectric.buildActivity(DareDetailActivity.class, shadowOf(accepted).getNextStartedActivity()).setup().get();
        await(() -> detail.findViewById(R.id.action_view).getVisibility() == View.VISIBLE
                && detail.findViewById(R.id.cancel_accept_view).getVisibility() == View.VISIBLE);
        // Withdrawing puts the dare back to pending and removes the teamB key completely.
        button(detail, R.id.cancel_accept_view, 0).performClick();
        await(() -> "取消应战成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (mStore) {
            assertEquals("pending", dare.get("dareStatus").getAsString());
            assertFalse(dare.has("teamB"));
        }
    }

    @Test
    public void aDareWithoutTeamBOffersNoCallAndNoTeamBActions() {
        long launcher = member("擂主");
        long teammate = member("挑战队员");
        JsonObject a = team("multiple", 3, launcher);
        JsonObject late = dare(a, null, "pending");
        // The time is moved to yesterday after the dare is stored, so the screen must show it as
        // 已过期.
        late.addProperty("dareTime", Store.now() - DAY); // expired, nobody took it up
        JsonObject taken = dare(a, team("multiple", 3, member("挑战者"), teammate), "challenge");
        signIn(launcher);
        DareDetailActivity expired = detail(late, "teamA");
        await(() -> text(expired, R.id.dare_status).equals("已过期"));
        // With no team B there is no number to call, so tel_view stays gone.
        assertEquals(View.GONE, expired.findViewById(R.id.tel_view).getVisibility());

        signIn(teammate);
        // The controller is kept so the screen can be paused and resumed after the store changes.
        ActivityController<DareDetailActivity> seen = Robolectric.buildActivity(DareDetailActivity.class,
                new Intent().putExtra("dareId", Long.valueOf(id(taken))).putExtra("team", "teamB")).setup();
        await(() -> text(seen.get(), R.id.dare_status).equals("已有应战"));
        // Withdrawal is done straight in the store, so the screen only learns of it on reload.
        synchronized (mStore) { // meanwhile the challenger withdraws
            taken.remove("teamB");
            taken.addProperty("dareStatus", "pending");
        }
        // The test relies on resume reloading the dare: the status turns to 待应战 and a teammate of
        // B gets no action bar.
        seen.pause().resume();
        await(() -> text(seen.get(), R.id.dare_status).equals("待应战"));
        assertEquals(View.GONE, seen.get().findViewById(R.id.action_view).getVisibility());
    }

    @Test
    public void reportAppealAndConfirmAResult() {
        long home = member("主队队长");
        long away = member("客队队长");
        JsonObject a = team("multiple", 1, home);
        JsonObject b = team("multiple", 1, away);
        // a starts at 290, so confirming the result must raise it to 300, where the checks below
        // expect level amateur with 800 levelPoints.
        a.addProperty("points", 290);
        JsonObject dare = dare(a, b, "successed");
        signIn(home);
        DareDetailActivity report = detail(dare, "teamA");
        await(() -> report.findViewById(R.id.result_upload_view).getVisibility() == View.VISIBLE);
        // Index 0 is 主队胜, a home win.
        choose(report.findViewById(R.id.result_txt), 0); // 主队胜
        ((EditText) report.findViewById(R.id.option_txt)).setText("三分险胜");
        click(report, "提交赛果");
        await(report::isFinishing);
        // A reported result waits for the other side in standingPending.
        assertEquals("standingPending", dare.get("dareStatus").getAsString());

        signIn(away);
        DareDetailActivity appeal = detail(dare, "teamB");
        await(() -> appeal.findViewById(R.id.action_view).getVisibility() == View.VISIBLE
                && appeal.findViewById(R.id.result_function_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, appeal.findViewById(R.id.action_view).getVisibility());
        // The away captain sees the reported result before appealing.
        assertEquals("主队胜", text(appeal, R.id.vs_text));
        // Child 1 of result_function_view appeals; index 2 of the result choice is a draw.
        button(appeal, R.id.result_function_view, 1).performClick(); // 申诉赛果
        choose(appeal.findViewById(R.id.result_txt), 2); // 平局
        click(appeal, "提交赛果");
        await(appeal::isFinishing);
        synchronized (mStore) {
            assertEquals("standingAppeal", dare.get("dareStatus").getAsString());
            // The appeal replaces the standing's result with draw and sets standingAppeal.
            assertEquals("draw", dare.getAsJsonObject("standing").get("result").getAsString());
        }

        signIn(home);
        DareDetailActivity confirm = detail(dare, "teamA");
        await(() -> confirm.findViewById(R.id.action_view).getVisibility() == View.VISIBLE
                && confirm.findViewById(R.id.confirm_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.action_view).getVisibility());
        // Child 0 of confirm_view confirms; it turns standingAppeal into finished and updates both
        // teams' points.
        button(confirm, R.id.confirm_view, 0).performClick();
        await(() -> "确认赛果成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (mStore) {
            assertEquals("finished", dare.get("dareStatus").getAsString());
            assertEquals(300, a.get("points").getAsInt());
            assertEquals("amateur", a.get("level").getAsString());
            assertEquals("业余", a.get("levelName").getAsString());
            assertEquals(800, a.get("levelPoints").getAsInt());
            // b is expected at 10 points with a win rate of 0 after the confirmed draw.
            assertEquals(10, b.get("points").getAsInt());
            assertEquals(0, b.get("winRate").getAsDouble(), 0.001);
        }
    }

    @Test
    public void launcherCancelsOrRejectsButATeamMemberSeesNoActions() {
        long launcher = member("擂主");
        long player = member("队员");
        // player joins a as a plain member, so they can see a's dares but not act on them.
        JsonObject a = team("multiple", 2, launcher, player);
        JsonObject open = dare(a, null, "pending");
        JsonObject taken = dare(a, team("multiple", 2, member("挑战者")), "challenge");
        signIn(player);
        DareDetailActivity seen = detail(open, "teamA");
        await(() -> text(seen, R.id.dare_status).equals("待应战"));
        // A team member who is not the launcher gets no action bar even on an open dare.
        assertEquals(View.GONE, seen.findViewById(R.id.action_view).getVisibility());

        signIn(launcher);
        DareDetailActivity cancel = detail(open, "teamA");
        await(() -> cancel.findViewById(R.id.action_view).getVisibility() == View.VISIBLE);
        // Child 0 of cancel_view cancels the open dare.
        button(cancel, R.id.cancel_view, 0).performClick();
        await(() -> "取消约战成功".equals(ShadowToast.getTextOfLatestToast()));
        DareDetailActivity reject = detail(taken, "teamA");
        await(() -> reject.findViewById(R.id.action_view).getVisibility() == View.VISIBLE
                && reject.findViewById(R.id.dare_accept_view).getVisibility() == View.VISIBLE);
        // Rejecting keeps teamB on the dare and only sets status rejected.
        button(reject, R.id.dare_accept_view, 1).performClick(); // 拒绝应战
        await(() -> "拒绝应战成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (mStore) {
            assertEquals("canceled", open.get("dareStatus").getAsString());
            assertEquals("rejected", taken.get("dareStatus").getAsString());
            assertTrue(taken.has("teamB"));
        }
    }

    @Test
    public void acceptListShowsOnlyOthersOpenDaresOfTheChosenSportAndType() {
        long me = member("找对手的人");
        long other = member("擂主");
        // The list must leave out the viewer's own dare, the single-type dare and the expired one,
        // so only wanted remains.
        dare(team("multiple", 5, me), null, "pending");
        dare(team("single", 5, other), null, "pending");
        JsonObject wanted = dare(team("multiple", 5, other), null, "pending");
        JsonObject late = dare(team("multiple", 5, other), null, "pending");
        late.addProperty("dareTime", Store.now() - DAY);
        signIn(me);
        DareAcceptActivity accept = Robolectric.buildActivity(DareAcceptActivity.class).setup().get();
        ListView list = accept.findViewById(R.id.list);
        // Waiting for the first load makes sure the filters apply to a loaded list.
        await(() -> list.getAdapter().getCount() > 0);
        // Row 0 is the 运动类型 heading, so index 5 is the fifth sport, matching the teams'
        // sportTypeId 5.
        choose(accept.findViewById(R.id.sport_type_title), 5); // 运动类型 篮球 足球 羽毛球 乒乓球 网球
        choose(accept.findViewById(R.id.daretype_title), 2); // 团队挑战
        // getId() is a Long compared with a long, so it unboxes and compares by value.
        await(() -> list.getAdapter().getCount() == 1 && ((Dare) list.getAdapter().getItem(0)).getId() == id(wanted));
    }

    @Test
    public void challengeIsRefusedOnceAnotherTeamTookTheDare() {
        long me = member("慢一步的队长");
        JsonObject a = team("multiple", 1, member("擂主"));
        team("multiple", 1, me);
        JsonObject dare = dare(a, null, "pending");
        signIn(me);
        DareAcceptDetailActivity detail = Robolectric.buildActivity(DareAcceptDetailActivity.class,
                new Intent().putExtra("dareId", Long.valueOf(id(dare)))).setup().get();
        await(() -> text(detail, R.id.dare_status).equals("待应战"));
        // The team is chosen before the store changes, while the screen still shows the dare as
        // open.
        choose(detail.findViewById(R.id.teamb_name), 0);
        synchronized (mStore) {
            // Another team takes the dare straight in the store, so the screen's copy is stale
            // when 应战 is clicked.
            dare.add("teamB", TeamRoutes.detail(mStore, team("multiple", 1, member("快一步的队长"))));
            dare.addProperty("dareStatus", "challenge");
        }
        click(detail, "应战");
        await(() -> "该约战已不能应战".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the refusal the screen stays open rather than closing as it does on success.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void stepOneAsksForTheVenueAndTheTeamSize() {
        long me = member("发起人");
        team("multiple", 2, me);
        signIn(me);
        DareLaunchS1Activity s1 = Robolectric.buildActivity(DareLaunchS1Activity.class).setup().get();
        s1.findViewById(R.id.site_name).performClick();
        // Picking a venue before a sport is refused with a toast.
        assertEquals("请选择运动类型", ShadowToast.getTextOfLatestToast());
        s1.findViewById(R.id.team_txt).performClick();
        choose(s1.findViewById(R.id.type_name), 1); // 足球
        choose(s1.findViewById(R.id.team_name), 0);
        pickTime(s1, R.id.time_txt, false);
        click(s1, "下一步");
        // Without a venue, 下一步 is refused before the member count is checked.
        assertEquals("请选择场馆或输入地点", ShadowToast.getTextOfLatestToast());
        s1.findViewById(R.id.site_name).performClick();
        // Item 1 starts typed venue entry, which typeVenue completes.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        typeVenue(s1, "河滨球场");
        click(s1, "下一步");
        // The member count is checked last; the screen stays open.
        assertEquals("请输入团队约战人数", ShadowToast.getTextOfLatestToast());
        assertFalse(s1.isFinishing());
    }

    /** A stored member like the demo member 3, with an id past 127. */
    public static long member(String name) {
        Store store = TestSupport.backend().store();
        synchronized (store) {
            // deepCopy keeps stored member 3 unchanged while the copy gets a new id, mobile and
            // name.
            JsonObject m = store.get("members", 3).deepCopy();
            long id = nextId(store, "members");
            m.addProperty("id", id);
            // The mobile is unique per id: id 5001 gives "137" + 10005001 = "13710005001".
            m.addProperty("mobile", "137" + (10000000 + id));
            m.addProperty("realName", name);
            // Returns the id read back from the entity that the store holds.
            return store.add("members", m).get("id").getAsLong();
        }
    }

    /** A team with an id past 127; master is its captain and first member. */
    private JsonObject team(String type, long sportTypeId, long master, long... members) {
        synchronized (mStore) {
            long id = nextId(mStore, "teams");
            // The team is created with master as captain and then given an id from nextId.
            JsonObject team = TeamRoutes.create(mStore, "约战队" + id, "简介", type, sportTypeId, master, null);
            team.addProperty("id", id);
            for (long m : members) {
                // Extra members are appended as user summaries after the master.
                team.getAsJsonArray("members").add(UserRoutes.summary(mStore, m));
            }
            return team;
        }
    }

    /** An id past 127 and past every stored one of this kind. */
    private static long nextId(Store store, String kind) {
        // Starting from 5000 keeps ids above 127 even in an empty store; with a largest stored id
        // of 12 the result is 5001, with 5003 it is 5004.
        long id = 5000;
        for (JsonObject e : store.all(kind)) {
            id = Math.max(id, e.get("id").getAsLong());
        }
        return id + 1;
    }

    /** A stored dare of team a (and b) in this status, set for tomorrow. */
    private JsonObject dare(JsonObject a, JsonObject b, String status) {
        synchronized (mStore) {
            JsonObject d = new JsonObject();
            // The title is derived from team a's name.
            d.addProperty("dareTitle", a.get("name").getAsString() + "的约战");
            d.addProperty("dareVenues", "市体育馆");
            // Tomorrow, so the dare counts as open unless a test moves dareTime.
            d.addProperty("dareTime", Store.now() + DAY);
            d.addProperty("dareType", a.get("type").getAsString());
            d.addProperty("dareCount", 5);
            d.addProperty("dareCosts", 0);
            d.addProperty("paymentWay", "AAPay");
            d.addProperty("dareRules", "全场");
            d.add("sportType", a.get("sportType").deepCopy());
            // The dare's member is team a's master, which makes that member the launcher.
            d.add("member", UserRoutes.summary(mStore, TeamRoutes.masterId(a)));
            d.add("teamA", TeamRoutes.detail(mStore, a));
            // When b is null the teamB key is left out entirely, which is how the screens see an
            // open dare.
            if (b != null) {
                d.add("teamB", TeamRoutes.detail(mStore, b));
            }
            d.addProperty("dareStatus", status);
            // Returns what mStore.add returns, so tests can assert on it after the screens act.
            return mStore.add("dares", d);
        }
    }

    private static long id(JsonObject entity) {
        return entity.get("id").getAsLong();
    }

    private JsonObject message(long receiverId, long dareId) {
        // Matches a DARE-category message to this receiver whose transferId is the dare.
        return mStore.find("messages", m -> m.getAsJsonObject("receiver").get("id").getAsLong() == receiverId
                && m.get("messageCategory").getAsString().equals("DARE") && m.get("transferId").getAsLong() == dareId);
    }

    private static DareDetailActivity detail(JsonObject dare, String side) {
        // The dare id is put as a boxed Long; side is "teamA" or "teamB", the side the screen
        // opens from.
        Intent intent = new Intent().putExtra("dareId", Long.valueOf(id(dare))).putExtra("team", side);
        return Robolectric.buildActivity(DareDetailActivity.class, intent).setup().get();
    }

    private static View button(Activity activity, int barId, int index) {
        // Takes the child at index in a button bar; the tests rely on the order of the children,
        // such as accept before reject.
        return ((ViewGroup) activity.findViewById(barId)).getChildAt(index);
    }

    /** Runs the venue entry the parent just started for a result: types the name and hands it back. */
    public static void typeVenue(Activity parent, String name) {
        // Must follow the click that started venue entry, or the wrong started intent is taken.
        Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
        DareSiteCustomActivity custom = Robolectric.buildActivity(DareSiteCustomActivity.class, request).setup().get();
        ((EditText) custom.findViewById(R.id.site_name)).setText(name);
        custom.findViewById(R.id.confirm).performClick();
        assertTrue(custom.isFinishing());
        // Hands the entry screen's result back to the parent, as onActivityResult would.
        shadowOf(parent).receiveResult(request, shadowOf(custom).getResultCode(), shadowOf(custom).getResultIntent());
    }

    /**
     * Opens the time wheels and confirms: the past is today 00:00 (month, day, hour and minute
     * wheels rolled to their first rows), the future next year (year wheel rolled to its last row).
     */
    public static void pickTime(Activity activity, int timeViewId, boolean past) {
        // Clicking the time view opens the wheel dialog, which becomes the latest AlertDialog.
        activity.findViewById(timeViewId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        int[] wheels = past ? new int[]{R.id.month, R.id.day, R.id.hour, R.id.minute} : new int[]{R.id.year};
        for (int wheel : wheels) {
            View view = dialog.findViewById(wheel);
            // A drag far down with a positive y rolls a wheel to its first row; a negative one
            // rolls it to its last.
            int to = past ? 100_000 : -100_000;
            // All three events share down time t and are spaced 5 s apart as down, move and up.
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 5_000, MotionEvent.ACTION_MOVE, 10, to, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10_000, MotionEvent.ACTION_UP, 10, to, 0));
        }
        // Confirming applies the picked time; whether a past time is accepted is up to the screen.
        dialog.findViewById(R.id.select_confirm).performClick();
    }
}
