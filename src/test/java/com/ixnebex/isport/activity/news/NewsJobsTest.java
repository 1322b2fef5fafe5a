/*
 * Exercises the news list, a news article with comments and collecting, the collected list and the
 * member's comment lists against the stub store. Every test begins signed out and signs in only
 * where it needs a member. text builds a fresh row from the adapter so that rows off screen can be
 * read. pullUp sends a made-up drag to trigger paging. tapComment opens one kind of comment list
 * and reports which screen tapping a comment starts.
 */
package com.ixnebex.isport.activity.news;

import static com.ixnebex.isport.TestSupport.click;
import static com.ixnebex.isport.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.TestSupport;
import com.ixnebex.isport.activity.auth.LoginActivity;
import com.ixnebex.isport.activity.member.MyCommentsActivity;
import com.ixnebex.isport.activity.moment.MomentDetailActivity;
import com.ixnebex.isport.model.common.Comment;
import com.ixnebex.isport.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** News list, an article (comment, collect, collected list), my comments. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    /**
     * The stub backend's store, read to check comment counts directly.
     */
    private Store mStore;

    @Before
    public void setUp() {
        mStore = TestSupport.backend().store();
        // Every test starts with no member signed in; the article test relies on this for its
        // log-in prompt.
        App.setOffline();
    }

    @Test
    public void browseNewsNewestFirstPullUpForTheNextPageAndOpenOne() {
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.news_list);
        // The first page holds five articles, newest first.
        await(() -> list.getCount() == 5);
        assertEquals("健身房会员卡优惠", text(list, 0, R.id.news_title));

        // The last row must be shown before a pull-up asks for the next page.
        list.setSelection(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // 刷新结果显示一秒后收起
        pullUp(activity.findViewById(R.id.refresh_news_list));
        // The next page adds the two remaining articles.
        await(() -> list.getCount() == 7);
        assertEquals("宿迁市全民健身运动会开幕", text(list, 6, R.id.news_title));

        // A null view is enough here, since only position 6 and its id are used to open article 1.
        list.performItemClick(null, 6, list.getItemIdAtPosition(6));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1L, next.getLongExtra("news_id", 0));
    }

    @Test
    public void readAnArticleCommentOnItAndCollectIt() {
        NewsDetailInfoActivity activity = Robolectric.buildActivity(NewsDetailInfoActivity.class,
                new Intent().putExtra("news_id", 3L)).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.news_title_txt);
        await(() -> "羽毛球业余联赛报名开始".equals(title.getText().toString()));
        // The article body goes into the WebView with a base URL, and the shadow records the data
        // it was given.
        assertEquals("<p>羽毛球业余联赛即日起报名，以战队为单位。</p>",
                shadowOf((android.webkit.WebView) activity.findViewById(R.id.content_webview)).getLastLoadDataWithBaseURL().data);

        // 未登录：提示后转到登录
        activity.findViewById(R.id.sendcomment).performClick();
        // Without a member the send is refused with a toast, and no request is made.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The login screen starts a second after the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TestSupport.signIn(2);
        EditText edit = (EditText) activity.findViewById(R.id.comment_edit);
        edit.requestFocus();
        activity.findViewById(R.id.sendcomment).performClick();
        // An empty comment is refused before any request is sent.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        edit.setText("周末带孩子去");
        activity.findViewById(R.id.sendcomment).performClick();
        await(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
        ListView comments = (ListView) activity.findViewById(R.id.comments_list);
        // The article already had one comment, so the new one is second.
        await(() -> comments.getAdapter().getCount() == 2 && "周末带孩子去".equals(((Comment) comments.getItemAtPosition(1)).getCommentsInfo()));

        click(activity, "收藏");
        await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The collected list is built separately and loads from the store, so it shows the collect
        // stored just above.
        CollectNewsActivity collected = Robolectric.buildActivity(CollectNewsActivity.class).setup().get();
        ListView list = (ListView) collected.findViewById(R.id.news_list);
        await(() -> list.getCount() == 1);
        assertEquals("羽毛球业余联赛报名开始", text(list, 0, R.id.news_title));

        // Tapping collect again takes the article back out of the collection.
        click(activity, "收藏");
        await(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myCommentsOfEachKindOpenWhatTheyWereOn() {
        // Member 1 has a stored comment of each kind: news, moment and venue.
        TestSupport.signIn(1);
        MyCommentsActivity mine = Robolectric.buildActivity(MyCommentsActivity.class).setup().get();

        Intent next = tapComment(mine, "资讯", "资讯评论", "终于可以晚上游泳了");
        assertEquals(NewsDetailInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2L, next.getLongExtra("news_id", 0));
        next = tapComment(mine, "圈子", "圈子评论", "打得漂亮");
        assertEquals(MomentDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2L, next.getLongExtra("moment_id", 0));
        // A venue comment starts no screen, so tapComment returns null.
        assertNull(tapComment(mine, "场馆", "场馆评论", "场地干净，灯光好"));
    }

    @Test
    public void anUnknownArticleIsReportedAndACommentOnItRefused() {
        TestSupport.signIn(1);
        NewsDetailInfoActivity activity = Robolectric.buildActivity(NewsDetailInfoActivity.class,
                new Intent().putExtra("news_id", 99L)).setup().get();
        // Loading an unknown article shows the not-found toast.
        await(() -> "资讯不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toasts makes the second wait see a new toast, not the one from loading.
        ShadowToast.reset();
        int before = mStore.all("comments").size();
        ((EditText) activity.findViewById(R.id.comment_edit)).setText("好");
        activity.findViewById(R.id.sendcomment).performClick();
        await(() -> "资讯不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The refused comment was not stored.
        assertEquals(before, mStore.all("comments").size());
    }

    /** Opens one kind of my comments, taps the row of this comment and gives what it started. */
    private static Intent tapComment(Activity mine, String tab, String title, String comment) {
        // The tab starts the comment list screen, which is built from the recorded intent.
        click(mine, tab);
        CommentNewsActivity activity = Robolectric.buildActivity(CommentNewsActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        assertEquals(title, ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.list);
        await(() -> list.getCount() > 0);
        for (int i = 0; i < list.getCount(); i++) {
            if (comment.equals(text(list, i, R.id.comment_content))) {
                // Position and id are passed as the same value, i, in this list.
                list.performItemClick(null, i, i);
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        // No row with this text means the list did not load as expected.
        throw new AssertionError("no row " + comment);
    }

    static String text(ListView list, int position, int id) {
        // A null convertView makes the adapter build a new row, so any position can be read,
        // visible or not.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A finger dragged up over the pull-to-refresh layout: loads the next page. */
    public static void pullUp(View v) {
        // All events share one down time, with event times moving on from it.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        // The drag starts 10 px above the bottom edge, in the middle of the view.
        float y = v.getHeight() - 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, one every 10 ms, each 30 px higher, carry the finger 300 px up.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
        }
        // The finger lifts at 200 ms at the last point of the drag, ending the gesture.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 300, 0));
    }
}
