/*
 * Exercises MainActivity and the screens it opens under Robolectric, against the stub backend
 * whose Store the tests read and sometimes change. Most tests click a view and check the class and
 * extras of the next started intent through the activity shadow; next() goes further and actually
 * starts that target, so its own screen can be checked too. Tab switches go through tab(), which
 * idles the main looper so the fragment change has applied before shown() picks the visible
 * fragment. Tests that edit shared store entries put them back in finally blocks, and tearDown
 * closes every started activity.
 */
package com.ixnebex.isport.activity.main;

import static com.ixnebex.isport.TestSupport.closeAll;
import static com.ixnebex.isport.TestSupport.start;
import static com.ixnebex.isport.TestSupport.await;
import static com.ixnebex.isport.TestSupport.signIn;
import static com.ixnebex.isport.TestSupport.click;
import static com.ixnebex.isport.activity.AccountTestSupport.newMember;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.TestSupport;
import com.ixnebex.isport.activity.auth.LoginActivity;
import com.ixnebex.isport.activity.card.CardsActivity;
import com.ixnebex.isport.activity.dare.DareAcceptedActivity;
import com.ixnebex.isport.activity.dare.DareDetailActivity;
import com.ixnebex.isport.activity.dare.DareLaunchS1Activity;
import com.ixnebex.isport.activity.dare.DareLaunchedActivity;
import com.ixnebex.isport.activity.discover.HealthClassroomActivity;
import com.ixnebex.isport.activity.discover.PhysiqueActivity;
import com.ixnebex.isport.activity.discover.RankActivity;
import com.ixnebex.isport.activity.discover.WhrActivity;
import com.ixnebex.isport.activity.member.InterestActivity;
import com.ixnebex.isport.activity.member.MemberCenterActivity;
import com.ixnebex.isport.activity.member.MyCollectionsActivity;
import com.ixnebex.isport.activity.member.MyCommentsActivity;
import com.ixnebex.isport.activity.member.ProfileActivity;
import com.ixnebex.isport.activity.message.MessageBoxActivity;
import com.ixnebex.isport.activity.moment.CollectMomentActivity;
import com.ixnebex.isport.activity.moment.MomentsFragment;
import com.ixnebex.isport.activity.moment.NewMomentActivity;
import com.ixnebex.isport.activity.news.CollectNewsActivity;
import com.ixnebex.isport.activity.news.NewsActivity;
import com.ixnebex.isport.activity.news.NewsJobsTest;
import com.ixnebex.isport.activity.order.OrdersActivity;
import com.ixnebex.isport.activity.race.RaceCreatedActivity;
import com.ixnebex.isport.activity.race.RaceJoinedActivity;
import com.ixnebex.isport.activity.setting.SettingActivity;
import com.ixnebex.isport.activity.team.TeamDetailActivity;
import com.ixnebex.isport.activity.team.TeamsActivity;
import com.ixnebex.isport.activity.venue.CollectedVenueActivity;
import com.ixnebex.isport.activity.venue.FreeVenueListActivity;
import com.ixnebex.isport.activity.venue.SaleVenueListActivity;
import com.ixnebex.isport.activity.venue.Screens;
import com.ixnebex.isport.activity.venue.VenueDetailActivity;
import com.ixnebex.isport.activity.venue.VenueListActivity;
import com.ixnebex.isport.activity.venue.VenueSearchActivity;
import com.ixnebex.isport.model.common.SportType;
import com.ixnebex.isport.model.dare.Dare;
import com.ixnebex.isport.model.member.MemberSummary;
import com.ixnebex.isport.model.moment.Moment;
import com.ixnebex.isport.model.team.TeamDetail;
import com.ixnebex.isport.model.venue.Venue;
import com.ixnebex.isport.stub.Store;
import com.ixnebex.isport.stub.TeamRoutes;
import com.ixnebex.isport.stub.UserRoutes;
import com.ixnebex.isport.view.HorizontalListView;
import com.special.ResideMenu.ResideMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;

/** The main screen: home tab, tabs, dare tab (signed out too), title bar, side menu and member center, moments tab, collections, upgrade. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /**
     * Store of the shared stub backend; tests add dares and collections to it and edit the first
     * "versions" entry, so those changes outlive a test unless it restores them.
     */
    private Store mStore;

    @Before
    public void setUp() {
        mStore = TestSupport.backend().store();
    }

    @After
    public void tearDown() {
        // MomentsFragment unregisters from the EventBus only when paused
        closeAll();
    }

    /**
     * Each call starts a new MainActivity with a null intent.
     */
    private MainActivity main() {
        return start(MainActivity.class, null);
    }

    /** Starts the activity the screen started last, with its intent. */
    private Activity next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so a later call sees the activity
        // started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The component's class name is resolved by reflection and narrowed with asSubclass,
            // which throws ClassCastException if the target is not an Activity.
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            // A missing class becomes a test failure instead of a checked exception the tests
            // would have to declare.
            throw new AssertionError(e);
        }
    }

    private static String nextClass(Activity from) {
        // Also removes the intent it reads, so in the entry loops each check sees exactly the
        // intent the click just before it produced.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static void tab(MainActivity main, int index) {
        // Index 0 is home, 1 moments, 2 dare and 3 discover, as the tab test asserts.
        main.mTabWidget.getChildAt(index).performClick();
        // Idling runs the posted fragment change so shown() sees the new tab rather than the old
        // one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(MainActivity main) {
        // Returns the first non-hidden fragment in the manager's order, skipping null entries; if
        // every fragment is hidden it returns null, and the caller's getClass() then throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void aHotVenueRowReusedForAVenueWithoutACoverDropsTheOldCover() {
        // Screens.withoutCover runs the block with venue 1 stripped of its cover; both hot venues
        // must be listed before the reused-row check is given positions 1 and 0.
        Screens.withoutCover(mStore, 1, () -> {
            ListView hot = (ListView) main().findViewById(R.id.hot_venue_list);
            await(() -> hot.getCount() == 2);
            Screens.assertReusedRowDropsTheCover(hot, 1, 0);
        });
    }

    @Test
    public void theAppStartsOnHomeWithItsSportTypesAndHotVenuesAndEachTabOpensItsFragment() {
        MainActivity main = main();
        assertTrue(shown(main) instanceof HomeFragment);
        ViewPager pager = (ViewPager) main.findViewById(R.id.sport_type_pager);
        // The sport-type pager gets its adapter only once the load has returned, so a non-null
        // adapter marks the data as arrived.
        await(() -> pager.getAdapter() != null);
        // 首页只显示 showInHome 的六种，正好一页
        assertEquals(1, pager.getAdapter().getCount());
        // name1 and name5 are the first and fifth slots of that single page.
        assertEquals("足球", ((TextView) main.findViewById(R.id.name1)).getText().toString());
        assertEquals("游泳", ((TextView) main.findViewById(R.id.name5)).getText().toString());
        main.findViewById(R.id.item1).performClick();
        Intent venues = shadowOf(main).getNextStartedActivity();
        assertEquals(VenueListActivity.class.getName(), venues.getComponent().getClassName());
        // The clicked sport type goes along as a Serializable extra under "SportType".
        assertEquals("足球", ((SportType) venues.getSerializableExtra("SportType")).getTypeName());
        ListView hot = (ListView) main.findViewById(R.id.hot_venue_list);
        await(() -> hot.getCount() == 2);
        assertEquals("城北足球公园", ((Venue) hot.getItemAtPosition(1)).getVenueName());
        // Clicking position 1 picks the second hot venue; the detail intent carries its id, 4, as
        // the long extra "Venue".
        hot.performItemClick(hot.getChildAt(1), 1, 1);
        Intent venue = shadowOf(main).getNextStartedActivity();
        assertEquals(VenueDetailActivity.class.getName(), venue.getComponent().getClassName());
        assertEquals(4L, venue.getLongExtra("Venue", 0));

        Class<?>[] tabs = {HomeFragment.class, MomentsFragment.class, DareFragment.class, DiscoverFragment.class};
        // Walking the tabs from last to first ends on home, so home is shown again after the other
        // tabs, not only at start.
        for (int i = tabs.length - 1; i >= 0; i--) {
            tab(main, i);
            assertEquals(tabs[i], shown(main).getClass());
        }
    }

    @Test
    public void theHomeEntriesAndCampaignsOpenTheirScreens() {
        MainActivity main = main();
        // Each row pairs a view id with the activity class its click must start; one intent is
        // consumed per click.
        Object[][] entries = {{R.id.free_venue, FreeVenueListActivity.class}, {R.id.sale_venue, SaleVenueListActivity.class},
                {R.id.venue_search, VenueSearchActivity.class}, {R.id.news_entry, NewsActivity.class}};
        for (Object[] e : entries) {
            main.findViewById((Integer) e[0]).performClick();
            assertEquals(((Class<?>) e[1]).getName(), nextClass(main));
        }
        ViewGroup campaigns = (ViewGroup) main.findViewById(R.id.campaign_layout);
        // Campaign views are added to campaign_layout as the campaigns load; the second child is
        // campaign 2, whose id goes out as "campaignId".
        await(() -> campaigns.getChildCount() == 2);
        assertEquals("夏季游泳季卡", ((TextView) campaigns.getChildAt(1)).getText().toString());
        campaigns.getChildAt(1).performClick();
        Intent campaign = shadowOf(main).getNextStartedActivity();
        assertEquals(CampaignActivity.class.getName(), campaign.getComponent().getClassName());
        assertEquals(2L, campaign.getLongExtra("campaignId", 0));
    }

    @Test
    public void theDiscoverTabOpensTheHealthTestsClassroomAndRankings() {
        MainActivity main = main();
        // Index 3 is the discover tab.
        tab(main, 3);
        Object[][] entries = {{R.id.bmi_test, PhysiqueActivity.class}, {R.id.whr_test, WhrActivity.class},
                {R.id.health_classroom, HealthClassroomActivity.class}};
        for (Object[] e : entries) {
            main.findViewById((Integer) e[0]).performClick();
            assertEquals(((Class<?>) e[1]).getName(), nextClass(main));
        }
        ListView subjects = (ListView) main.findViewById(R.id.rank_subject_list);
        await(() -> subjects.getCount() == 2);
        subjects.performItemClick(subjects.getChildAt(1), 1, 1);
        // The second rank subject starts RankActivity, which next() launches so its title can be
        // read.
        RankActivity rank = (RankActivity) next(main);
        assertEquals("战队积分榜", ((TextView) rank.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void theDareTabShowsRecommendedTeamsAndMembersAndRecentAndLuckyDaresEachOpeningItsTeamOrDare() {
        // The two dares are stored before the screen opens so the dare tab's first load includes
        // them.
        JsonObject won = dare("finished");
        JsonObject open = dare("pending");
        // top is the team with the most points, which the recommended list is expected to show
        // first.
        JsonObject top = mStore.all("teams").stream().max(Comparator.comparingDouble(t -> t.get("points").getAsDouble())).get();
        MainActivity main = main();
        tab(main, 2);
        HorizontalListView teams = (HorizontalListView) main.findViewById(R.id.team_list);
        ListView dares = (ListView) main.findViewById(R.id.dare_list_view);
        // Both lists fill asynchronously; the item clicks below pass a null view and rely only on
        // the position.
        await(() -> teams.getAdapter().getCount() > 0 && dares.getCount() > 0);
        teams.performItemClick(null, 0, 0);
        Intent team = shadowOf(main).getNextStartedActivity();
        assertEquals(TeamDetailActivity.class.getName(), team.getComponent().getClassName());
        assertEquals(top.get("id").getAsLong(), team.getLongExtra("teamId", 0));
        dares.performItemClick(null, 0, 0);
        Intent recent = shadowOf(main).getNextStartedActivity();
        assertEquals(DareDetailActivity.class.getName(), recent.getComponent().getClassName());
        // The first dare in the recent list must be the pending one just added.
        assertEquals(open.get("id").getAsLong(), recent.getLongExtra("dareId", 0));

        main.findViewById(R.id.person_view).performClick();
        // person_view switches the horizontal list from teams to members; waiting for a
        // MemberSummary item confirms the swap happened.
        await(() -> teams.getAdapter().getItem(0) instanceof MemberSummary);
        main.findViewById(R.id.win_dare).performClick();
        // win_dare switches the dare list, whose first entry must become the finished dare.
        await(() -> ((Dare) dares.getItemAtPosition(0)).getId() == won.get("id").getAsLong());
        dares.performItemClick(null, 0, 0);
        assertEquals(won.get("id").getAsLong(), shadowOf(main).getNextStartedActivity().getLongExtra("dareId", 0));
    }

    @Test
    public void signedOutARecommendedTeamOpensItsPageReadOnly() {
        // No one signs in here, so the team page opens as a visitor sees it.
        MainActivity main = main();
        tab(main, 2);
        HorizontalListView teams = (HorizontalListView) main.findViewById(R.id.team_list);
        await(() -> teams.getAdapter().getCount() > 0);
        TeamDetail shown = (TeamDetail) teams.getAdapter().getItem(0);
        teams.performItemClick(null, 0, 0);
        Activity team = next(main);
        HorizontalListView members = (HorizontalListView) team.findViewById(R.id.member_list);
        await(() -> members.getAdapter().getCount() > 0);
        assertEquals(shown.getName(), ((TextView) team.findViewById(R.id.team_name)).getText().toString());
        // The join, leave and both edit controls must all be gone for a visitor.
        for (int id : new int[]{R.id.join_view, R.id.leave_view, R.id.announce_edit_view, R.id.intro_edit_view}) {
            assertEquals(View.GONE, team.findViewById(id).getVisibility());
        }
        team.findViewById(R.id.team_profile_view).performClick();
        team.findViewById(R.id.iconimage).performClick();
        // Neither the profile view nor the icon starts anything when signed out; one assertNull
        // covers both clicks.
        assertNull(shadowOf(team).getNextStartedActivity());
        click(team, "战队成员");
        // The member list reached from "战队成员" also hides its release control.
        assertEquals(View.GONE, next(team).findViewById(R.id.release_txt).getVisibility());
    }

    @Test
    public void signedOutLaunchingADareGoesOnAfterLoginEvenToARecreatedMainScreen() {
        // The app is set offline before the screen is built so the launch click takes the
        // signed-out path.
        App.setOffline();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tab(controller.get(), 2);
        controller.get().findViewById(R.id.launch_dare).performClick();
        // The login opens after a delay, so the looper is advanced one second before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent login = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Bundle saved = new Bundle();
        // The main screen is saved and destroyed while login is still pending, as on a
        // configuration change.
        controller.pause().stop().saveInstanceState(saved).destroy();

        signIn(1);
        // A new MainActivity is rebuilt from the saved bundle and then given the login result; it
        // must still go on to the first dare-launch step, so the pending launch has to survive in
        // the saved state.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).create(saved).start().restoreInstanceState(saved).get();
        shadowOf(again).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(DareLaunchS1Activity.class.getName(), nextClass(again));
    }

    @Test
    public void signedOutLeavingBeforeTheLoginOpensOpensNothing() {
        MainActivity main = main();
        tab(main, 2);
        main.findViewById(R.id.launch_dare).performClick();
        // The toast shows at once while the login start is posted for later.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        closeAll(); // the user leaves within the second before the login would open
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With every activity closed before the two seconds pass, no started-for-result intent may
        // be recorded.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    /** A stored dare of the first team, in this status; a finished one won by that team. */
    private JsonObject dare(String status) {
        // Locking mStore keeps the read of the first team and the add as one step against other
        // code that locks the store.
        synchronized (mStore) {
            JsonObject team = mStore.all("teams").get(0);
            JsonObject d = new JsonObject();
            d.addProperty("dareTitle", "大厅约战");
            // dareTime is one day after Store.now(), so the dare lies in the future.
            d.addProperty("dareTime", Store.now() + 86_400_000L);
            // The sport type is deep-copied so the dare does not share the team's JsonElement.
            d.add("sportType", team.get("sportType").deepCopy());
            d.add("member", UserRoutes.summary(mStore, TeamRoutes.masterId(team)));
            d.add("teamA", TeamRoutes.detail(mStore, team));
            d.addProperty("dareStatus", status);
            JsonObject standing = new JsonObject();
            // Every dare gets a teamAWin standing; team A is the first team, so the finished dare
            // counts as won by it.
            standing.addProperty("result", "teamAWin");
            d.add("standing", standing);
            return mStore.add("dares", d);
        }
    }

    @Test
    public void theTitleBarOpensMessagesAndTheSideMenuTheMemberCenterAndSettingsAndTheCenterEachEntry() {
        // Offline first, so the member center opens signed out and offers a login.
        App.setOffline();
        MainActivity main = main();
        click(main, "消息");
        assertEquals(MessageBoxActivity.class.getName(), nextClass(main));
        main.findViewById(R.id.profile_icon).performClick();
        menuItem(main, "设置").performClick();
        assertEquals(SettingActivity.class.getName(), nextClass(main));
        main.findViewById(R.id.profile_icon).performClick();
        menuItem(main, "会员中心").performClick();
        // The member center is started for a result; its intent is kept so the main screen can
        // receive that result later.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        MemberCenterActivity center = start(MemberCenterActivity.class, opened.intent);

        click(center, "登录");
        ShadowActivity.IntentForResult login = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        signIn(1);
        // Signing in before delivering RESULT_OK lets the center refresh and show member 1's name.
        shadowOf(center).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        assertEquals("张伟", ((TextView) center.findViewById(R.id.memberName)).getText().toString());
        // "个人资料" and "我的积分" both lead to ProfileActivity; each click's intent is consumed in turn.
        Object[][] entries = {{"个人资料", ProfileActivity.class}, {"我的积分", ProfileActivity.class},
                {"我的订单", OrdersActivity.class}, {"我的会员卡", CardsActivity.class},
                {"我的收藏", MyCollectionsActivity.class}, {"我的评论", MyCommentsActivity.class},
                {"我的兴趣", InterestActivity.class}, {"我的消息", MessageBoxActivity.class},
                {"我的球队", TeamsActivity.class}, {"我发起的约战", DareLaunchedActivity.class},
                {"我应战的约战", DareAcceptedActivity.class}, {"我创建的赛事", RaceCreatedActivity.class},
                {"我参加的赛事", RaceJoinedActivity.class}};
        for (Object[] e : entries) {
            click(center, (String) e[0]);
            assertEquals(((Class<?>) e[1]).getName(), nextClass(center));
        }

        // back on the main screen the menu shows the signed-in member's avatar
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        // Even on RESULT_CANCELED the main screen reloads the avatar; the test waits for Picasso
        // to set its drawable on profile_icon.
        ImageView icon = (ImageView) main.findViewById(R.id.profile_icon);
        // The condition itself advances the looper on each poll so Picasso's delayed delivery can
        // run; the drawable is matched by its class's simple name.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // Picasso's batches
            return icon.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
    }

    @Test
    public void browseTheMomentsFeedPageByPageAndPostFromIt() throws Exception {
        // Member 2 signs in, and a four-byte feed.jpg is written to the public pictures directory;
        // the post step later expects that file's absolute path as the "image" extra.
        signIn(2);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File photo = new File(dir, "feed.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        MainActivity main = main();
        tab(main, 1);
        View feed = shown(main).getView();
        ListView list = (ListView) feed.findViewById(R.id.content_view);
        // total caps the expected row counts when the store holds fewer moments than one or two
        // pages.
        int total = mStore.all("moments").size();
        // the header, then five moments a page
        await(() -> list.getCount() == 1 + Math.min(5, total));
        assertEquals("李娜", ((TextView) feed.findViewById(R.id.name)).getText().toString());
        // Selecting the last row and idling a second puts the list at its end before pullUp is
        // applied to the refresh view.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NewsJobsTest.pullUp(feed.findViewById(R.id.refresh_view));
        // Pulling up loads the next page of five moments.
        await(() -> list.getCount() == 1 + Math.min(10, total));

        feed.findViewById(R.id.avatar).performClick();
        // The avatar click carries the author as a MemberSummary under the "auther" extra.
        MemberSummary me = (MemberSummary) shadowOf(main).getNextStartedActivity().getSerializableExtra("auther");
        assertEquals("李娜", me.getRealName());

        feed.findViewById(R.id.new_moment).performClick();
        // The for-result start appears only later; peek polls without consuming it so the next
        // line can still take it.
        await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult post = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NewMomentActivity.class.getName(), post.intent.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), post.intent.getStringExtra("image"));
    }

    @Test
    public void browseMyCollectedNewsMomentsAndVenues() {
        // A fresh member gets two collections with targetId 3, one GROUP and a deep copy changed
        // to VENUE, so each collected list should hold exactly one item.
        long member = newMember("13800001101").get("id").getAsLong();
        signIn(member);
        JsonObject mark = new JsonObject();
        mark.addProperty("memberId", member);
        mark.addProperty("type", "GROUP");
        mark.addProperty("targetId", 3);
        JsonObject venueMark = mark.deepCopy();
        venueMark.addProperty("type", "VENUE");
        synchronized (mStore) {
            mStore.add("collections", mark);
            mStore.add("collections", venueMark);
        }
        MyCollectionsActivity mine = start(MyCollectionsActivity.class, null);
        click(mine, "资讯");
        // The news entry only checks the target class; the moments and venues entries are started
        // with next() so their contents can be checked.
        assertEquals(CollectNewsActivity.class.getName(), nextClass(mine));
        click(mine, "圈子");
        CollectMomentActivity moments = (CollectMomentActivity) next(mine);
        ListView list = (ListView) moments.findViewById(R.id.content_view);
        await(() -> list.getCount() == 1);
        assertEquals("收藏圈子", ((TextView) moments.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("晨跑5公里打卡。", ((Moment) list.getAdapter().getItem(0)).getContent());

        click(mine, "场馆");
        CollectedVenueActivity venues = (CollectedVenueActivity) next(mine);
        ListView venueList = (ListView) venues.findViewById(R.id.venues_list);
        await(() -> venueList.getCount() == 1);
        assertEquals("湖滨网球俱乐部", ((Venue) venueList.getItemAtPosition(0)).getVenueName());
    }

    @Test
    public void collectedMomentsStayCollectedMomentsWhenTheScreenTurns() {
        // recreate() after setup rebuilds the activity as a rotation would; it must still show one
        // child in center_layout and the collected-moments title.
        ActivityController<CollectMomentActivity> turned = Robolectric.buildActivity(CollectMomentActivity.class).setup().recreate();
        CollectMomentActivity moments = turned.get();
        assertEquals(1, ((ViewGroup) moments.findViewById(R.id.center_layout)).getChildCount());
        assertEquals("收藏圈子", ((TextView) moments.findViewById(R.id.title_tv)).getText().toString());
        // This activity came from its own controller, so it is paused, stopped and destroyed
        // through that controller.
        turned.pause().stop().destroy();
    }

    @Test
    public void theAppOffersTheNewerVersionAndDownloadsAndInstallsIt() throws Exception {
        MainActivity main = main();
        // The upgrade offer appears once the version check returns, so the dialog is awaited.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新增热门场馆推荐，修复若干问题。", shadowOf(offer).getMessage().toString());
        // Accepting starts the download; the install intent is recorded only after it ends, so it
        // is polled with peek.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        String url = mStore.all("versions").get(0).get("urlDownload").getAsString();
        // The download URL has the form /files/<id>.apk; for /files/12.apk the substring gives id
        // 12, whose stored bytes must equal the file the install intent points to.
        byte[] served = mStore.file(Long.parseLong(url.substring("/files/".length(), url.indexOf(".apk"))));
        assertArrayEquals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void aFailedDownloadClosesTheProgressAndSaysSoOnTheMainScreenAndInTheSettings() {
        JsonObject version = mStore.all("versions").get(0);
        String url = version.get("urlDownload").getAsString();
        try {
            // The URL is pointed at a file id the test expects the download to fail on; the real
            // URL is restored in finally because the store is shared.
            version.addProperty("urlDownload", "/files/0.apk");
            main();
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(() -> "下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
            // The latest dialog after accepting is the progress dialog, which must be closed after
            // the failure.
            assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

            // Resetting the toasts keeps the second await from being satisfied by the first
            // failure's toast.
            ShadowToast.reset();
            SettingActivity settings = start(SettingActivity.class, null);
            click(settings, "检查更新");
            await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
            // The same failure path is taken from the settings screen's update check.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(() -> "下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        } finally {
            version.addProperty("urlDownload", url);
        }
    }

    @Test
    public void aForcedVersionCannotBePutOffAndWithNoneNewerTheSettingsSaySo() {
        JsonObject version = mStore.all("versions").get(0);
        try {
            version.addProperty("typeOfUpgrade", "forced");
            main();
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // With typeOfUpgrade set to forced, the offer hides its negative button so the upgrade
            // cannot be put off.
            assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

            // A stored version of 1.0 is treated as no newer, so the settings check reports no
            // update.
            version.addProperty("version", "1.0");
            SettingActivity settings = start(SettingActivity.class, null);
            click(settings, "检查更新");
            await(() -> "暂无更新".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restores optional and 1.1, the values the other tests rely on in the first version
            // entry.
            version.addProperty("typeOfUpgrade", "optional");
            version.addProperty("version", "1.1");
        }
    }

    /** A side-menu item: the row holding this title. */
    private static View menuItem(Activity activity, String title) {
        // Searches the whole decor view for views with this text and returns the parent of the
        // first one held by a ResideMenuItem, skipping same-text views elsewhere; with none found
        // the test fails.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.getParent() instanceof ResideMenuItem) {
                return (View) v.getParent();
            }
        }
        throw new AssertionError("no menu item " + title);
    }
}
