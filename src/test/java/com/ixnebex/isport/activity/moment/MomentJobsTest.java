/*
 * Drives the moment screens against the stub backend: posting with photos and a picked place, the
 * place list, a member's moment page and a single moment. Test data is put straight into the
 * shared store, and results are checked both on screen and in the store. setUp makes sure member
 * WANG exists, because the store outlives single tests. Helpers find a moment's visible cell while
 * allowing for the list header and scrolling. onServer waits on the store alone, so replies can be
 * left queued on the main looper to check what happens when they arrive late.
 */
package com.ixnebex.isport.activity.moment;

import static com.ixnebex.isport.TestSupport.click;
import static com.ixnebex.isport.TestSupport.closeAll;
import static com.ixnebex.isport.TestSupport.start;
import static com.ixnebex.isport.TestSupport.await;
import static com.ixnebex.isport.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixnebex.isport.R;
import com.ixnebex.isport.TestSupport;
import com.ixnebex.isport.activity.auth.LoginActivity;
import com.ixnebex.isport.model.member.MemberSummary;
import com.ixnebex.isport.model.moment.Moment;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.stub.Backend;
import com.ixnebex.isport.stub.Store;
import com.ixnebex.isport.stub.UserRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The moment screens (MomentsFragment comes with the main screen, so liking, commenting, collecting and deleting run on a member's moments). */
@RunWith(RobolectricTestRunner.class)
public class MomentJobsTest {

    /** A member whose id lies past the boxed Longs Java caches (-128..127). */
    private static final long WANG = 128;

    /**
     * Kept so the tests can build intents for the screens they start.
     */
    private Application mApp;
    /**
     * The stub backend's store, shared with the backend; tests seed it and read back what the
     * screens sent.
     */
    private Store mStore;

    @Before
    public void setUp() {
        mStore = TestSupport.backend().store();
        mApp = RuntimeEnvironment.getApplication();
        synchronized (mStore) {
            // The guard keeps a second WANG from being added when an earlier test in the same run
            // already created him.
            if (mStore.get("members", WANG) == null) {
                JsonObject m = new JsonObject();
                m.addProperty("id", WANG);
                m.addProperty("mobile", "13800000128");
                m.addProperty("realName", "王芳");
                m.addProperty("iconPhoto", "/static/avatar.png");
                m.addProperty("gender", "female");
                // The birth date is given in epoch milliseconds.
                m.addProperty("birth", 700000000000L);
                mStore.add("members", m);
            }
        }
    }

    @After
    public void tearDown() {
        // The screens unregister from the EventBus only when paused
        closeAll();
    }

    /**
     * Posts a moment with two photos and a place picked within 1000 m, then checks what the store
     * received.
     */
    @Test
    public void postAMomentWithPhotosAndAPlace() throws Exception {
        signIn(2);
        // The image extra gives the posting screen its first photo.
        File first = picture("first.jpg");
        NewMomentActivity post = start(NewMomentActivity.class,
                new Intent(mApp, NewMomentActivity.class).putExtra("image", first.getAbsolutePath()));
        // picture stamps each new file later than those already in the folder, so this file is the
        // newest picture there.
        picture("second.jpg");
        GridView grid = post.findViewById(R.id.image_grid_view);
        // Tapping cell 1 adds a second photo; the wait is for three cells, yet only two images are
        // posted at the end, so one cell is not a photo.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        await(() -> grid.getAdapter().getCount() == 3);

        post.findViewById(R.id.location_name_text_view).performClick();
        // The place label starts the picker for a result; the shadow records the request instead
        // of opening it.
        ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9075);
        here.setLongitude(116.3972);
        // The GPS fix must be in place before the picker starts, since the picker reads it while
        // loading its places.
        shadowOf((LocationManager) mApp.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        LocationActivity location = start(LocationActivity.class, pick.intent);
        ListView places = location.findViewById(R.id.place_listview);
        // Four places fall within range of this fix.
        await(() -> places.getAdapter().getCount() == 4);
        // within 1000 m only, nearest first
        assertEquals("劳动人民文化宫", titleAt(places, 0));
        assertEquals("国家大剧院", titleAt(places, 3));
        // Choosing a row ends the picker with that place as its result.
        places.performItemClick(places.getChildAt(1), 1, 1);
        assertTrue(location.isFinishing());
        // The picker's result is handed back by hand, matched to the request recorded earlier, as
        // these screens were started separately.
        shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(location).getResultIntent());
        assertEquals("天安门广场", ((TextView) post.findViewById(R.id.location_name_text_view)).getText().toString());

        ((EditText) post.findViewById(R.id.content_edit_text)).setText("升旗仪式后跑了一圈");
        click(post, "发布");
        await(() -> "发布成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        // The screen closes a moment after the success toast, so the main looper is run one second
        // forward first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(post.isFinishing());
        JsonObject posted = mStore.find("moments", m -> "升旗仪式后跑了一圈".equals(m.get("content").getAsString()));
        assertEquals(2, posted.get("_authorId").getAsLong());
        assertEquals("天安门广场", posted.get("address").getAsString());
        assertEquals(2, posted.getAsJsonArray("images").size());
        // Stored image paths start with /files/, so the photos were uploaded and not sent as local
        // file paths.
        assertTrue(posted.getAsJsonArray("images").get(0).getAsString().startsWith("/files/"));
    }

    /**
     * A failed upload followed by a second attempt must still store each photo only once.
     */
    @Test
    public void postingAgainAfterAFailedUploadSendsEachPhotoOnce() throws Exception {
        signIn(2);
        NewMomentActivity post = start(NewMomentActivity.class,
                new Intent(mApp, NewMomentActivity.class).putExtra("image", picture("ok.jpg").getAbsolutePath()));
        File second = picture("later.jpg");
        GridView grid = post.findViewById(R.id.image_grid_view);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        await(() -> grid.getAdapter().getCount() == 3);
        // Emptying the second photo makes the first attempt fail with the empty-file toast.
        new FileOutputStream(second).close(); // the camera has not written it yet
        ((EditText) post.findViewById(R.id.content_edit_text)).setText("第二次才发出去");
        click(post, "发布");
        await(() -> "上传的文件为空".equals(ShadowToast.getTextOfLatestToast()));
        // Rewriting the photo with content lets the second attempt go through.
        picture("later.jpg");
        click(post, "发布");
        await(() -> "发布成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject posted = mStore.find("moments", m -> "第二次才发出去".equals(m.get("content").getAsString()));
        // Two images and not three: the photo uploaded during the failed attempt is not added a
        // second time.
        assertEquals(2, posted.getAsJsonArray("images").size());
    }

    @Test
    public void aMomentWithoutAPhotoIsRefused() {
        signIn(2);
        NewMomentActivity post = start(NewMomentActivity.class, new Intent(mApp, NewMomentActivity.class));
        // The refusal happens on the screen before any request is sent, so the toast is checked at
        // once and the count must not change.
        int before = mStore.all("moments").size();
        click(post, "发布");
        assertEquals("没有图片，无法分享", ShadowToast.getTextOfLatestToast());
        assertEquals(before, mStore.all("moments").size());
    }

    @Test
    public void withoutALocationFixNoPlacesAreListed() {
        // No fix was set in this test, so the picker reports the failure and lists nothing.
        LocationActivity location = start(LocationActivity.class, new Intent(mApp, LocationActivity.class));
        await(() -> "获取当前位置失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) location.findViewById(R.id.place_listview)).getAdapter().getCount());
    }

    @Test
    public void unlikeAndLikeAMoment() {
        signIn(WANG);
        // The moment starts liked by WANG himself, so the first tap on like takes the like away.
        long id = moment(WANG, WANG);
        MomentPersonalActivity personal = personal(WANG);
        assertEquals("王芳", line(personal, 0).getText().toString());
        tool(personal, R.id.toolbarLike);
        await(() -> "取消点赞".equals(ShadowToast.getTextOfLatestToast()));
        // With no likes and no comments left, the whole likes-and-comments box is hidden.
        assertEquals(View.GONE, row(personal, 0).findViewById(R.id.likeCmt).getVisibility());
        assertEquals(0, mStore.get("moments", id).getAsJsonArray("_likes").size());

        tool(personal, R.id.toolbarLike);
        await(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("王芳", line(personal, 0).getText().toString());
        // Liking again stores WANG's id as the only entry in _likes.
        assertEquals(WANG, mStore.get("moments", id).getAsJsonArray("_likes").get(0).getAsLong());
    }

    @Test
    public void commentOnAMomentAndReplyToTheComment() {
        signIn(WANG);
        long id = moment(WANG);
        MomentPersonalActivity personal = personal(WANG);
        tool(personal, R.id.toolbarComment);
        // An empty comment is refused with a toast, and the input box closes.
        send(personal, "");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, personal.findViewById(R.id.comment_input_view).getVisibility());
        // The box has to be opened again before send, which asserts that it is visible.
        tool(personal, R.id.toolbarComment);
        send(personal, "加油");
        await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("王芳: 加油", line(personal, 1).getText().toString());

        // Member 2 is signed in while the screen stays open, so the reply below comes from a
        // different member.
        signIn(2);
        // Tapping a comment line starts a reply to that comment's author, as the input hint shows.
        line(personal, 1).performClick();
        assertEquals("  回复:王芳", ((EditText) personal.findViewById(R.id.input)).getHint().toString());
        send(personal, "谢谢");
        await(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("李娜回复王芳: 谢谢", line(personal, 2).getText().toString());
        // Comments store the moment's id in venueBaseInfoId; index 1 is the reply, whose parent
        // comment belongs to WANG.
        List<JsonObject> stored = mStore.filter("comments", c -> c.get("venueBaseInfoId").getAsLong() == id);
        assertEquals("GROUP", stored.get(1).get("type").getAsString());
        assertEquals(WANG, stored.get(1).getAsJsonObject("parent").getAsJsonObject("member").get("id").getAsLong());
    }

    @Test
    public void collectAMomentAndUncollectIt() {
        signIn(2);
        long id = moment(WANG);
        MomentPersonalActivity personal = personal(WANG);
        tool(personal, R.id.toolbarCollect);
        await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The collection record is found by targetId, the moment's id.
        JsonObject collected = mStore.find("collections", c -> c.get("targetId").getAsLong() == id);
        assertEquals("GROUP", collected.get("type").getAsString());
        assertEquals(2, collected.get("memberId").getAsLong());

        tool(personal, R.id.toolbarCollect);
        await(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        // Collecting a second time deletes the record instead of adding another one.
        assertNull(mStore.find("collections", c -> c.get("targetId").getAsLong() == id));
    }

    @Test
    public void offlineALikeAsksToLogIn() {
        // No member is signed in here, so the like is stopped on the screen.
        moment(WANG);
        MomentPersonalActivity personal = personal(WANG);
        tool(personal, R.id.toolbarLike);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The login screen starts only a second after the toast, so the looper is run forward
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteOnesOwnMoment() {
        signIn(WANG);
        // Member 1's page is opened by WANG, who is not its author, so its delete control stays
        // hidden.
        MomentPersonalActivity others = personal(1);
        assertEquals(View.GONE, row(others, 0).findViewById(R.id.delete).getVisibility());

        long id = moment(WANG);
        MomentPersonalActivity personal = personal(WANG);
        // The count includes the list header; the moment counts are compared, not the moments
        // themselves.
        int shown = list(personal).getCount();
        View delete = row(personal, 0).findViewById(R.id.delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(shown - 1, list(personal).getCount());
        // The moment is gone from the store as well as from the list.
        assertNull(mStore.get("moments", id));
    }

    /**
     * Three taps are made before any reply is handled; each reply must then act on the moment that
     * was tapped, not on whatever moment now sits at that position.
     */
    @Test
    public void repliesArrivingAfterTheListChangedActOnTheTappedMoments() {
        signIn(WANG);
        long a = moment(WANG);
        long b = moment(WANG);
        long c = moment(WANG);
        long d = moment(WANG);
        for (long id : new long[]{a, b, c, d}) {
            mStore.get("moments", id).remove("images");
        }
        // The list is newest first, so rows 0 to 3 hold d, c, b and a, as the view names say.
        MomentPersonalActivity personal = personal(WANG);
        // Scrolling one row moves the header out of view, which row handles by subtracting the
        // first visible position.
        list(personal).setSelection(1);
        View d0 = row(personal, 0).findViewById(R.id.delete);
        View c1 = row(personal, 1).findViewById(R.id.delete);
        // All three views are taken before any reply is handled, so each tap hits a cell that
        // still shows its original moment.
        View b2 = row(personal, 2);
        // the replies come back only after all three taps
        d0.performClick();
        // The store already has d deleted while the reply still waits on the main looper, so the
        // list has not changed yet.
        onServer(() -> mStore.get("moments", d) == null);
        c1.performClick();
        onServer(() -> mStore.get("moments", c) == null);
        b2.findViewById(R.id.album_opt).performClick();
        b2.findViewById(R.id.toolbarLike).performClick();
        // Once b's like is stored, all three requests are done; the await below runs the main
        // looper and handles all three replies together.
        onServer(() -> mStore.get("moments", b).getAsJsonArray("_likes").size() == 1);
        await(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // After both deletions only b and a remain, in that order after the header.
        assertEquals(b, ((Moment) list(personal).getItemAtPosition(1)).getId().longValue());
        assertEquals(a, ((Moment) list(personal).getItemAtPosition(2)).getId().longValue());
        // The like landed on b, now the first moment, so its likes line names WANG.
        assertEquals("王芳", line(personal, 0).getText().toString());
    }

    /**
     * After a reload puts a text-only moment first, its cell must not show the earlier moment's
     * pictures or comment state.
     */
    @Test
    public void afterAReloadACellShowsOnlyItsOwnMoment() {
        signIn(WANG);
        moment(WANG);
        MomentPersonalActivity personal = personal(WANG);
        // The comment box is opened on the moment that is first at this point.
        tool(personal, R.id.toolbarComment);
        // This newer moment has no images, so after the refresh it comes first and its cell must
        // show no picture grid.
        long textOnly = moment(WANG);
        mStore.get("moments", textOnly).remove("images");
        personal.onRefresh(personal.findViewById(R.id.refresh_view));
        await(() -> ((Moment) list(personal).getItemAtPosition(1)).getId() == textOnly);
        // Child 1 of the content view is the picture grid; its first cell is hidden because this
        // moment has no images.
        ViewGroup grid = (ViewGroup) ((ViewGroup) row(personal, 0).findViewById(R.id.content)).getChildAt(1);
        assertEquals(View.GONE, grid.getChildAt(0).getVisibility());
        // the comment box was opened on the moment now second
        send(personal, "加油");
        await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The comment went to the older moment, now second, so the first row still shows no likes
        // or comments.
        assertEquals(View.GONE, row(personal, 0).findViewById(R.id.likeCmt).getVisibility());
    }

    @Test
    public void viewAMembersMomentsPageByPage() {
        // The total is counted from the store, so the check stays right whatever moments other
        // tests have added for member 1.
        long total = mStore.filter("moments", m -> m.get("_authorId").getAsLong() == 1).size();
        MomentPersonalActivity personal = personal(1);
        assertEquals("张伟的圈子", ((TextView) personal.findViewById(R.id.title_tv)).getText().toString());
        ListView list = list(personal);
        // One header row plus a first page of five moments.
        assertEquals(1 + 5, list.getCount());
        personal.onLoadMore(personal.findViewById(R.id.refresh_view));
        // After loading more, the list holds the header and every one of member 1's moments.
        await(() -> list.getCount() == 1 + total);
    }

    @Test
    public void openOneMomentAndCommentOnIt() {
        MomentDetailActivity detail = start(MomentDetailActivity.class,
                new Intent(mApp, MomentDetailActivity.class).putExtra(MomentDetailActivity.MOMENT_ID, Long.valueOf(1)));
        ListView list = detail.findViewById(R.id.list);
        // The detail list has no header, so its single entry is the moment itself.
        await(() -> list.getCount() == 1);
        View row = row(detail, 0);
        assertEquals("张伟", ((TextView) row.findViewById(R.id.userNick)).getText().toString());
        assertEquals("东单体育中心", ((TextView) row.findViewById(R.id.location)).getText().toString());
        assertEquals("李娜: 打得真好！", line(detail, 1).getText().toString());

        signIn(WANG);
        tool(detail, R.id.toolbarComment);
        send(detail, "赞");
        await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("王芳: 赞", line(detail, 2).getText().toString());
    }

    @Test
    public void anUnknownMomentClosesItsScreen() {
        // No moment has id 99999, so the screen shows the not-found toast and closes.
        MomentDetailActivity detail = start(MomentDetailActivity.class,
                new Intent(mApp, MomentDetailActivity.class).putExtra(MomentDetailActivity.MOMENT_ID, Long.valueOf(99999)));
        await(() -> "该圈子不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
        // The screen finishes only a second after the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(detail.isFinishing());
    }

    /** A member's moments, as a tap on the author's avatar opens them. */
    private MomentPersonalActivity personal(long memberId) {
        // The author's summary is built from the store, passed through Backend.outgoing with the
        // backend's origin as a reply would be, and parsed with the app's Gson.
        MemberSummary author = Server.getGson().fromJson(
                Backend.outgoing(UserRoutes.summary(mStore, memberId), TestSupport.backend().origin()), MemberSummary.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(MomentPersonalActivity.AUTHOR, author);
        MomentPersonalActivity personal = start(MomentPersonalActivity.class,
                new Intent(mApp, MomentPersonalActivity.class).putExtras(bundle));
        // The wait ends once the list holds more than its header, so moments are there to be
        // found.
        await(() -> list(personal).getCount() > 1);
        return personal;
    }

    /**
     * The detail screen and the member page keep their moment list under different ids.
     */
    private static ListView list(Activity a) {
        return a.findViewById(a instanceof MomentDetailActivity ? R.id.list : R.id.content_view);
    }

    /** The shown cell of the moment at this position (after the list's header). */
    private static View row(Activity a, int position) {
        // Works for both kinds of screen, because the header count and first visible position are
        // read from the list itself.
        ListView list = list(a);
        // The main looper is idled first so pending replies and layout are done before the cell is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // For example, with one header and the list scrolled so position 1 is first visible,
        // moment 2 is child 2 + 1 - 1 = 2.
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** Line i of the first moment's likes and comments (0 = likes). */
    private static TextView line(Activity a, int i) {
        // Child i of the first moment's likes-and-comments box.
        return (TextView) ((ViewGroup) row(a, 0).findViewById(R.id.likeCmt)).getChildAt(i);
    }

    /** Opens the first moment's toolbar and taps one of its buttons. */
    private static void tool(Activity a, int id) {
        // Both taps look the cell up again through row, which idles the looper each time.
        row(a, 0).findViewById(R.id.album_opt).performClick();
        row(a, 0).findViewById(id).performClick();
    }

    /**
     * Fails at once if the comment box was not opened, instead of typing into a hidden field.
     */
    private static void send(Activity a, String text) {
        assertEquals(View.VISIBLE, a.findViewById(R.id.comment_input_view).getVisibility());
        ((EditText) a.findViewById(R.id.input)).setText(text);
        a.findViewById(R.id.sendButton).performClick();
    }

    /** Waits for the server to have handled a request, leaving its reply unhandled on the main looper. */
    private static void onServer(BooleanSupplier cond) {
        // The condition is checked every 20 ms for up to 10 seconds, and the test fails once the
        // deadline passes.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline);
            try {
                // Sleeping on the test thread leaves the main looper untouched, so replies stay
                // queued until something idles it.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Reads visible children, so it is right only while the place list is scrolled to the top.
     */
    private static String titleAt(ListView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.place_title)).getText().toString();
    }

    /**
     * Adds a moment with one image and the given likers to the store, and returns the id the store
     * assigned.
     */
    private long moment(long authorId, long... likers) {
        JsonObject m = new JsonObject();
        m.addProperty("_authorId", authorId);
        m.addProperty("content", "今天打卡");
        m.add("images", new JsonArray());
        m.getAsJsonArray("images").add("/static/moment_test.png");
        // Stamped with the store's current time, so a new moment sorts ahead of earlier ones.
        m.addProperty("createDate", Store.now());
        m.add("_likes", new JsonArray());
        for (long liker : likers) {
            m.getAsJsonArray("_likes").add(liker);
        }
        synchronized (mStore) {
            // Written under the store's lock like the other seeding steps.
            return mStore.add("moments", m).get("id").getAsLong();
        }
    }

    /**
     * Writes a small picture file into the public pictures folder and gives it a modified time
     * later than the files already there.
     */
    private static File picture(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The folder may not exist yet in a fresh test environment.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        // For example, if the folder holds three files after this one is written, the stamp is now
        // plus 3000 ms, later than any file written before it.
        file.setLastModified(System.currentTimeMillis() + dir.list().length * 1000L);
        return file;
    }
}
