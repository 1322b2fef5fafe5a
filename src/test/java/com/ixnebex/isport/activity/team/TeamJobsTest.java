/*
 * Covers the team screens: listing one's teams, creating, finding and applying, leaving, captain
 * edits, member handling, disbanding and paging, against the backend's Store. member() clones
 * stored member 3 under a new id, and team() creates teams straight in the Store through
 * TeamRoutes.create, so each test builds its own captains, players and teams. Screens are chained
 * by building each next activity from the Intent the previous one started. Editors hand results
 * back through edit(). Store access happens under its lock, since the server works on the same
 * objects.
 */
package com.ixnebex.isport.activity.team;

import static com.ixnebex.isport.TestSupport.click;
import static com.ixnebex.isport.TestSupport.text;
import static com.ixnebex.isport.TestSupport.await;
import static com.ixnebex.isport.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnebex.isport.R;
import com.ixnebex.isport.TestSupport;
import com.ixnebex.isport.model.team.TeamDetail;
import com.ixnebex.isport.model.team.TeamSummary;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.team.TeamRequest;
import com.ixnebex.isport.stub.Store;
import com.ixnebex.isport.stub.TeamRoutes;
import com.ixnebex.isport.stub.UserRoutes;
import com.ixnebex.isport.view.PullToRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The team screens against the backend stand-in. Members get ids past 127 (boxed Long ids). */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {

    /**
     * Counts teams across every test in the run, so each generated team name gets a distinct
     * number.
     */
    private static int sTeams;
    private Store mStore;

    @Before
    public void setUp() {
        mStore = TestSupport.backend().store();
    }

    @Test
    public void myTeamsFilterByRoleAndOpenOne() {
        // mine has me as captain, while joined has another captain and me as player, so the role
        // filter can tell them apart.
        long me = member("队长甲");
        JsonObject mine = team("multiple", 1, me);
        JsonObject joined = team("multiple", 2, member("队长乙"), me);
        signIn(me);
        TeamsActivity teams = Robolectric.buildActivity(TeamsActivity.class).setup().get();
        ListView list = teams.findViewById(R.id.team_list);
        await(() -> list.getAdapter().getCount() == 2);

        // Item 2 of the role chooser keeps the team where the user is a player, and item 1 the
        // team where the user is captain.
        choose(teams.findViewById(R.id.allteam), 2); // 我是队员
        await(() -> list.getAdapter().getCount() == 1 && teamAt(list, 0).getId() == id(joined));
        choose(teams.findViewById(R.id.allteam), 1); // 我是队长
        await(() -> list.getAdapter().getCount() == 1 && teamAt(list, 0).getId() == id(mine));
        list.performItemClick(null, 0, 0);

        TeamDetailActivity detail = Robolectric.buildActivity(TeamDetailActivity.class, shadowOf(teams).getNextStartedActivity()).setup().get();
        await(() -> text(detail, R.id.team_name).equals(mine.get("name").getAsString()));
        // The captain's own detail shows one member and the notice edit button, and hides the
        // leave button.
        assertEquals("1", text(detail, R.id.amount));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.announce_edit_view).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.leave_view).getVisibility());
    }

    @Test
    public void createTeamWithLogoAfterEmptyNameIsRefused() throws Exception {
        long me = member("创建者");
        signIn(me);
        // The picture file is written before the logo tap that uploads it.
        picture();
        CreateTeamActivity create = Robolectric.buildActivity(CreateTeamActivity.class).setup().get();
        create.findViewById(R.id.team_logo).performClick();
        await(() -> "上传图像成功".equals(ShadowToast.getTextOfLatestToast()));
        // Sport item 3 must be stored as sport type id 5, and team item 0 as type single.
        choose(create.findViewById(R.id.type_btn), 3); // 篮球 足球 羽毛球 网球
        choose(create.findViewById(R.id.team_btn), 0); // 个人
        click(create, "创建战队");
        assertEquals("请输入战队名称", ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.team_name)).setText("网球单打" + me);
        click(create, "创建战队");
        // The success toast and the screen closing are awaited together.
        await(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast()) && create.isFinishing());
        synchronized (mStore) {
            JsonObject team = mStore.find("teams", t -> t.get("name").getAsString().equals("网球单打" + me));
            // The stored team's captain, read with TeamRoutes.masterId, must be the signed-in
            // creator.
            assertEquals(me, TeamRoutes.masterId(team));
            assertEquals("single", team.get("type").getAsString());
            assertEquals(5, team.getAsJsonObject("sportType").get("id").getAsLong());
            assertTrue(team.get("photoUrl").getAsString().startsWith("/files/"));
        }
    }

    @Test
    public void findATeamAndApplyToJoin() {
        long me = member("申请人");
        long captain = member("网球队长");
        JsonObject team = team("multiple", 5, captain);
        signIn(me);
        JoinTeamActivity join = Robolectric.buildActivity(JoinTeamActivity.class).setup().get();
        ListView list = join.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() > 0);
        // After choosing sport item 4, the first row must be this team and the last row must have
        // sport type 5.
        choose(join.findViewById(R.id.alltype), 4); // 全部类型 篮球 足球 羽毛球 网球
        await(() -> teamAt(list, 0).getId() == id(team) && teamAt(list, list.getAdapter().getCount() - 1).getSportType().getId() == 5);
        list.performItemClick(null, 0, 0);

        TeamDetailActivity detail = Robolectric.buildActivity(TeamDetailActivity.class, shadowOf(join).getNextStartedActivity()).setup().get();
        await(() -> detail.findViewById(R.id.join_view).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.join_view).performClick();
        await(() -> "申请已提交，请等待队长审核".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (mStore) {
            // The application is stored with the team id in _teamId and the applicant as member,
            // and the captain receives a NOTICE message.
            assertNotNull(mStore.find("teamApplications", a -> a.get("_teamId").getAsLong() == id(team)
                    && a.getAsJsonObject("member").get("id").getAsLong() == me));
            assertNotNull(message(captain, "入队申请"));
        }
    }

    @Test
    public void leaveATeam() {
        long me = member("队员");
        JsonObject team = team("multiple", 2, member("足球队长"), me);
        signIn(me);
        // Opened directly by team id with no type, as detail() allows.
        TeamDetailActivity detail = detail(id(team), null);
        await(() -> detail.findViewById(R.id.leave_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.announce_edit_view).getVisibility());

        detail.findViewById(R.id.leave_view).performClick();
        await(() -> "离队成功".equals(ShadowToast.getTextOfLatestToast()));
        // Idles one second so the delayed close after leaving has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(detail.isFinishing());
        synchronized (mStore) {
            // team is the stored object, so isMember sees the removal made through the screen.
            assertFalse(TeamRoutes.isMember(team, me));
        }
    }

    @Test
    public void captainEditsLogoNameNoticeAndIntroduction() throws Exception {
        long captain = member("篮球队长");
        JsonObject team = team("multiple", 1, captain);
        signIn(captain);
        TeamDetailActivity detail = detail(id(team), null);
        await(() -> detail.findViewById(R.id.announce_edit_view).getVisibility() == View.VISIBLE);
        // The picture is written before the icon tap uploads it. The stored photoUrl is checked at
        // the end.
        picture();
        detail.findViewById(R.id.iconimage).performClick();
        await(() -> "更新头像成功".equals(ShadowToast.getTextOfLatestToast()));

        detail.findViewById(R.id.team_profile_view).performClick();
        TeamProfileActivity profile = Robolectric.buildActivity(TeamProfileActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        profile.findViewById(R.id.team_name_txt).performClick();
        // edit runs the rename screen the profile just started and feeds its result back, after
        // which the profile shows the new name.
        edit(profile, UpdateTeamNameActivity.class, R.id.teamname, "新名字" + captain, "确定");
        assertEquals("新名字" + captain, text(profile, R.id.team_name_txt));

        detail.findViewById(R.id.announce_edit_view).performClick();
        // The notice and introduction editors are run the same way, each started from the detail
        // screen.
        edit(detail, TeamNoticeUpdateActivity.class, R.id.notice_txt, "周日集合", "保存");
        await(() -> text(detail, R.id.notice_txt).equals("周日集合"));
        detail.findViewById(R.id.intro_edit_view).performClick();
        edit(detail, TeamIntroduceActivity.class, R.id.introduct_txt, "老队员带新人", "保存");
        synchronized (mStore) {
            // team is the live stored object, so the server's updates show here without re-reading
            // it.
            assertTrue(team.get("photoUrl").getAsString().startsWith("/files/"));
            assertEquals("新名字" + captain, team.get("name").getAsString());
            assertEquals("老队员带新人", team.get("introduce").getAsString());
        }
    }

    @Test
    public void captainAcceptsRejectsRemovesAndDisbands() throws Exception {
        long captain = member("队长");
        long player = member("老队员");
        long first = member("申请人一");
        long second = member("申请人二");
        JsonObject team = team("multiple", 2, captain, player);
        // Two pending applications plus captain and player make the four rows of the member list.
        apply(id(team), first);
        apply(id(team), second);
        signIn(captain);
        TeamDetailActivity detail = detail(id(team), null);
        await(() -> detail.findViewById(R.id.announce_edit_view).getVisibility() == View.VISIBLE);
        click(detail, "战队成员");
        Intent request = shadowOf(detail).getNextStartedActivity();
        TeamMemberActivity members = Robolectric.buildActivity(TeamMemberActivity.class, request).setup().get();
        ListView list = members.findViewById(R.id.member_list);
        assertEquals(View.VISIBLE, members.findViewById(R.id.release_txt).getVisibility());
        assertEquals(4, list.getAdapter().getCount()); // 队长 老队员 申请人一 申请人二
        assertEquals("战队队长", rowText(list, 0, R.id.status_txt));

        // Accepting row 2 turns it into a player. Rejecting row 3 leaves 3 rows. Deleting row 1,
        // the old player, leaves the captain and the accepted applicant in 2 rows.
        row(list, 2).findViewById(R.id.apply_btn).performClick();
        await(() -> "战队队员".equals(rowText(list, 2, R.id.status_txt)));
        row(list, 3).findViewById(R.id.reject_btn).performClick();
        await(() -> list.getAdapter().getCount() == 3);
        row(list, 1).findViewById(R.id.delete_btn).performClick();
        await(() -> list.getAdapter().getCount() == 2 && "申请人一".equals(rowText(list, 1, R.id.name_txt)));
        synchronized (mStore) {
            // Both applicants receive a NOTICE message, one for acceptance and one for refusal.
            assertNotNull(message(first, "入队申请已通过"));
            assertNotNull(message(second, "入队申请未通过"));
            assertFalse(TeamRoutes.isMember(team, player));
        }

        // Disbanding closes the member screen and removes the team. Feeding its result code back
        // to the detail screen must close that too.
        members.findViewById(R.id.release_txt).performClick();
        await(members::isFinishing);
        assertNull(mStore.get("teams", id(team)));
        shadowOf(detail).receiveResult(request, shadowOf(members).getResultCode(), null);
        assertTrue(detail.isFinishing());
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void joinListLoadsTheNextPageOnPullUp() {
        long captain = member("招募队长");
        for (int i = 0; i < 6; i++) {
            team("multiple", 3, captain);
        }
        signIn(member("找队的人"));
        JoinTeamActivity join = Robolectric.buildActivity(JoinTeamActivity.class).setup().get();
        ListView list = join.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() == 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        PullToRefreshLayout layout = join.findViewById(R.id.ptr);
        long t = SystemClock.uptimeMillis();
        // Hand-built upward drag at x 100: down at y 600, moves to 550 and 300, up at 300, 10 ms
        // apart. Only after the first page has settled does it load the next page, and the
        // layout's child 2 reports that.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 550, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 300, 0));
        await(() -> list.getAdapter().getCount() > 5);
        assertEquals("加载成功", ((TextView) layout.getChildAt(2)).getText().toString());
    }

    @Test
    public void joinIsRefusedWhenAlreadyAppliedOrTheTeamIsFull() throws Exception {
        long me = member("重复申请人");
        JsonObject team = team("multiple", 1, member("队长丙"));
        // The application already stored makes this tap end in the already-applied notice instead
        // of a new application.
        apply(id(team), me);
        signIn(me);
        TeamDetailActivity detail = detail(id(team), TeamDetail.TeamDetailType.join);
        await(() -> detail.findViewById(R.id.join_view).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.join_view).performClick();
        await(() -> "您已申请加入该战队，请等待队长审核".equals(ShadowToast.getTextOfLatestToast()));

        // A single team that already has its captain is reported as full.
        TeamDetailActivity single = detail(id(team("single", 3, member("单打队长"))), TeamDetail.TeamDetailType.join);
        await(() -> single.findViewById(R.id.join_view).getVisibility() == View.VISIBLE);
        single.findViewById(R.id.join_view).performClick();
        await(() -> "该战队已满员".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void captainChangesRefusedAreShownAndKeepTheScreen() {
        long captain = member("约战队长");
        JsonObject team = team("multiple", 1, captain);
        JsonObject other = team("multiple", 1, member("对手队长"));
        // A dare in challenge state one day ahead, holding copies of both teams, blocks
        // disbanding. It is removed in finally even if the wait fails.
        JsonObject dare = new JsonObject();
        synchronized (mStore) {
            dare.addProperty("dareStatus", "challenge");
            dare.addProperty("dareTime", Store.now() + 86_400_000L);
            dare.add("teamA", other.deepCopy());
            dare.add("teamB", team.deepCopy());
            mStore.add("dares", dare);
        }
        signIn(captain);
        TeamDetailActivity detail = detail(id(team), null);
        await(() -> detail.findViewById(R.id.announce_edit_view).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.team_profile_view).performClick();
        TeamProfileActivity profile = Robolectric.buildActivity(TeamProfileActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        profile.findViewById(R.id.team_name_txt).performClick();
        UpdateTeamNameActivity rename = Robolectric.buildActivity(UpdateTeamNameActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        ((EditText) rename.findViewById(R.id.teamname)).setText("");
        click(rename, "确定");
        assertEquals("请输入战队名称", ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.teamname)).setText(other.get("name").getAsString());
        click(rename, "确定");
        await(() -> "战队名称已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(rename.isFinishing());

        click(detail, "战队成员");
        TeamMemberActivity members = Robolectric.buildActivity(TeamMemberActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        try {
            members.findViewById(R.id.release_txt).performClick();
            await(() -> "战队还有未结束的约战，不能解散".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            mStore.remove("dares", id(dare));
        }
        assertFalse(members.isFinishing());
        assertNotNull(mStore.get("teams", id(team)));
    }

    /** A stored member like the demo member 3, with an id past 127. */
    private long member(String name) {
        synchronized (mStore) {
            // New ids go past the larger of 1000 and every stored id. With ids up to 1004 the next
            // is 1005, whose mobile is 139 + (10000000 + 1005) = 13910001005.
            long id = 1000;
            for (JsonObject m : mStore.all("members")) {
                id = Math.max(id, m.get("id").getAsLong());
            }
            // A deep copy of member 3 keeps every other field of that member and leaves the
            // original untouched.
            JsonObject m = mStore.get("members", 3).deepCopy();
            m.addProperty("id", ++id);
            m.addProperty("mobile", "139" + (10000000 + id));
            m.addProperty("realName", name);
            mStore.add("members", m);
            return id;
        }
    }

    private JsonObject team(String type, long sportTypeId, long master, long... members) {
        synchronized (mStore) {
            // Names follow 战队<n>-<master>, so the first team of a run with master 1005 is
            // 战队1-1005. Extra members are appended as UserRoutes summaries.
            JsonObject team = TeamRoutes.create(mStore, "战队" + (++sTeams) + "-" + master, "简介", type, sportTypeId, master, null);
            for (long m : members) {
                team.getAsJsonArray("members").add(UserRoutes.summary(mStore, m));
            }
            return team;
        }
    }

    private static long id(JsonObject entity) {
        return entity.get("id").getAsLong();
    }

    /**
     * Applies through Server.getTeamAPI as memberId without any screen, and requires result code
     * 0.
     */
    private static void apply(long teamId, long memberId) throws Exception {
        TeamRequest request = new TeamRequest();
        request.setMemberId(memberId);
        assertEquals(0, Server.getTeamAPI().application(teamId, request).execute().body().getResultCode());
    }

    /**
     * Finds a NOTICE message to this receiver with this subject, or null when there is none.
     */
    private JsonObject message(long receiverId, String subject) {
        return mStore.find("messages", m -> m.getAsJsonObject("receiver").get("id").getAsLong() == receiverId
                && m.get("subject").getAsString().equals(subject) && m.get("messageCategory").getAsString().equals("NOTICE"));
    }

    private static TeamDetailActivity detail(long teamId, TeamDetail.TeamDetailType type) {
        // Long.valueOf makes putExtra take its Serializable overload, so teamId is stored as a
        // Long object. teamType may be null.
        Intent intent = new Intent().putExtra("teamId", Long.valueOf(teamId)).putExtra("teamType", type);
        return Robolectric.buildActivity(TeamDetailActivity.class, intent).setup().get();
    }

    private static void picture() throws Exception {
        // Writes a four-byte logo.jpg into the public pictures directory, creating the directory
        // first.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        Files.write(new File(dir, "logo.jpg").toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
    }

    /** Opens the chooser dialog with opener and picks an item once the dialog is shown. */
    public static void choose(View opener, int item) {
        // Remembers the latest dialog so the wait ends only once the click has shown a new one. It
        // then clicks item index item.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        opener.performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Runs the editor the parent just started: types text, confirms, and hands its result back. */
    private static void edit(Activity parent, Class<? extends Activity> screen, int editId, String text, String button) {
        Intent request = shadowOf(parent).getNextStartedActivity();
        // The started Intent must target the expected editor. Its result code and result Intent
        // are handed to the parent once the editor has finished.
        assertEquals(screen.getName(), request.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(screen, request).setup().get();
        ((EditText) editor.findViewById(editId)).setText(text);
        click(editor, button);
        await(editor::isFinishing);
        shadowOf(parent).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    private static TeamSummary teamAt(ListView list, int position) {
        return (TeamSummary) list.getAdapter().getItem(position);
    }

    /**
     * Builds the row's view anew with nothing to reuse. Clicks on it go to the listeners the
     * adapter sets on that view.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
