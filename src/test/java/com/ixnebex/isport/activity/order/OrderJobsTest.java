/*
 * Drives the order screens in Robolectric against the backend from TestSupport.backend(), checking
 * both what the screens show and what ends up in its Store. Each test books a fresh order with
 * book(), which calls the app's own Server APIs. It then opens OrderDetailActivity,
 * OrderCommentActivity or OrdersActivity, clicks through them, and waits with await on toasts or
 * view text because results arrive asynchronously. Assertions read the order back through
 * stored(), and used() rewrites its use date so the server treats it as already used.
 */
package com.ixnebex.isport.activity.order;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static com.ixnebex.isport.TestSupport.await;
import static com.ixnebex.isport.activity.venue.Screens.adapter;
import static com.ixnebex.isport.activity.venue.Screens.pick;
import static com.ixnebex.isport.TestSupport.start;
import static com.ixnebex.isport.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.ixnebex.isport.R;
import com.ixnebex.isport.TestSupport;
import com.ixnebex.isport.activity.venue.Screens;
import com.ixnebex.isport.model.order.Order;
import com.ixnebex.isport.model.venue.CartItem;
import com.ixnebex.isport.model.venue.VenueProjectDate;
import com.ixnebex.isport.model.venue.VenueProjectDateSummary;
import com.ixnebex.isport.model.venue.VenueSpecificationBlock;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.venue.VenueSiteOrderRequest;
import com.ixnebex.isport.stub.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** Paying, cancelling, unsubscribing, rating and browsing orders. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * Project ids passed to book(). An order on FREE_FITNESS comes back already paid, as asserted
     * in unsubscribeAPaidOrder. An order on SWIMMING starts unpaid and is listed under the unpaid
     * status filter.
     */
    private static final long SWIMMING = 102;
    private static final long FREE_FITNESS = 202;

    /**
     * Holds the same JSON objects the server answers from, so changing them changes later
     * responses. Writes to it are therefore made under its lock.
     */
    private Store mStore;

    @Before
    public void setUp() {
        mStore = TestSupport.backend().store();
        // Every test starts signed in as member 2, the member the book(2, ...) orders are created
        // for, so the detail screens act as the order's owner.
        TestSupport.signIn(2);
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    @Test
    public void payAnOrderThroughAlipay() throws IOException {
        Order order = book(2, SWIMMING);
        Activity detail = detail(order);
        // The first tap runs before any PayTask result is set and ends in the failure toast. The
        // stored status must stay unpaid after it.
        detail.findViewById(R.id.pay).performClick();
        await(() -> ShadowToast.showedToast("支付失败"));
        assertEquals("unpaid", stored(order).get("orderStatus").getAsString());

        // Status 9000 in the next PayTask result is taken as success. The detail screen then
        // updates the order, shows the paid label and reveals the unsubscribe button.
        PayTask.setNextResult("resultStatus={9000};result={success=\"true\"};memo={}");
        detail.findViewById(R.id.pay).performClick();
        await(() -> ShadowToast.showedToast("更新订单成功"));
        assertEquals("已支付", text(detail, R.id.order_status));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.order_subscribe).getVisibility());
        assertEquals("paid", stored(order).get("orderStatus").getAsString());
        // find returns null when nothing matches. This checks for an ORDER message about this
        // order id with the paid subject.
        assertTrue(mStore.find("messages", m -> m.get("messageCategory").getAsString().equals("ORDER")
                && m.get("transferId").getAsLong() == order.getId() && m.get("subject").getAsString().equals("订单已支付")) != null);
    }

    @Test
    public void cancelAnUnpaidOrder() throws IOException {
        // Booking takes one unit of tomorrow's stock and cancelling must return it. For example,
        // 10 before booking becomes 9 after it and 10 again after the cancel.
        int stock = stockTomorrow(SWIMMING);
        Order order = book(2, SWIMMING);
        assertEquals(stock - 1, stockTomorrow(SWIMMING));
        Activity detail = detail(order);
        detail.findViewById(R.id.order_cancel).performClick();
        await(() -> ShadowToast.showedToast("订单已取消"));
        // Runs the main looper two seconds ahead so posted work such as the screen closing after
        // the toast has happened before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(detail.isFinishing());
        assertEquals("canceled", stored(order).get("orderStatus").getAsString());
        assertEquals(stock, stockTomorrow(SWIMMING));
    }

    @Test
    public void unsubscribeAPaidOrder() throws IOException {
        Order order = book(2, FREE_FITNESS);
        // Because this order is paid straight away, the unsubscribe button is usable without going
        // through payment first.
        assertEquals(Order.OrderStatus.paid, order.getOrderStatus());
        Activity detail = detail(order);
        detail.findViewById(R.id.order_subscribe).performClick();
        await(() -> ShadowToast.showedToast("退订成功"));
        assertEquals("unsubscribed", stored(order).get("orderStatus").getAsString());
    }

    @Test
    public void rateAUsedOrder() throws IOException {
        // used() moves the use date into the past, so the detail shows the used status and offers
        // the comment button.
        Order order = used(book(2, FREE_FITNESS));
        Activity detail = detail(order);
        assertEquals("已使用", text(detail, R.id.order_status));
        detail.findViewById(R.id.comment).performClick();
        // Started from the exact Intent the detail screen fired, so the comment screen receives
        // the same extras.
        Activity rate = start(OrderCommentActivity.class, shadowOf(detail).getNextStartedActivity());
        // Tapping star3 must store a rating of 3, checked against the saved comment below.
        rate.findViewById(R.id.star3).performClick();
        ((EditText) rate.findViewById(R.id.content)).setText("器械很新，教练耐心");
        rate.findViewById(R.id.submit).performClick();
        await(() -> ShadowToast.showedToast("评价成功"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(rate.isFinishing());
        assertTrue(stored(order).get("commented").getAsBoolean());
        // The comment is found by its text. Its star and venue id show what the screen sent with
        // it.
        JsonObject comment = mStore.find("comments", c -> "器械很新，教练耐心".equals(c.get("commentsInfo").getAsString()));
        assertEquals(3, comment.get("star").getAsInt());
        assertEquals(2, comment.get("venueBaseInfoId").getAsLong());
    }

    @Test
    public void anEmptyRatingIsRefused() throws IOException {
        Order order = used(book(2, FREE_FITNESS));
        // Opened directly, with the Order as an extra keyed by its class's simple name.
        Activity rate = start(OrderCommentActivity.class, new Intent().putExtra(Order.class.getSimpleName(), order));
        ((EditText) rate.findViewById(R.id.content)).setText("   ");
        // Whitespace-only content is refused before any request. The toast is read without await,
        // the screen stays open after idling, and the stored comment count does not change.
        int comments = mStore.all("comments").size();
        rate.findViewById(R.id.submit).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(rate.isFinishing());
        assertEquals(comments, mStore.all("comments").size());
    }

    @Test
    public void browseMyOrdersByStatusSportAndTime() throws IOException {
        // A brand-new member is signed in, so the list holds only the two orders booked below.
        JsonObject member = new JsonObject();
        member.addProperty("realName", "赵敏");
        member.addProperty("iconPhoto", "/static/avatar.png");
        long me;
        synchronized (mStore) {
            me = mStore.add("members", member).get("id").getAsLong();
        }
        TestSupport.signIn(me);
        Order swim = book(me, SWIMMING);
        Order fitness = book(me, FREE_FITNESS);
        synchronized (mStore) {
            // Backdates the fitness order by 40 × 24 × 3,600,000 = 3,456,000,000 ms. The one-month
            // time filter then drops it, while the unfiltered list still shows it.
            stored(fitness).addProperty("createDate", Store.now() - 40L * 24 * 3600_000);
        }

        Activity orders = start(OrdersActivity.class, new Intent());
        // With no filter, both orders must be listed, fitness first and swim second.
        awaitOrders(orders, fitness, swim);
        // pick opens the status chooser, whose dialog title is checked, and selects unpaid. Only
        // the swimming order remains, since the fitness one is paid.
        assertEquals("请选择订单状态", shadowOf(pick(orders, R.id.status_txt, "待付款")).getTitle());
        awaitOrders(orders, swim);
        // Each filter is reset to its all-values choice before the next one is set, so each
        // expected list reflects one filter.
        pick(orders, R.id.status_txt, "全部订单状态");
        pick(orders, R.id.type_txt, "健身");
        awaitOrders(orders, fitness);
        pick(orders, R.id.type_txt, "全部类型");
        pick(orders, R.id.time_opt_txt, "近一个月");
        awaitOrders(orders, swim);

        ((AdapterView<?>) orders.findViewById(R.id.list)).performItemClick(null, 0, 0);
        // Tapping row 0 must start the detail screen with the swimming order's id in ORDERID.
        Intent open = shadowOf(orders).getNextStartedActivity();
        assertEquals(swim.getId().longValue(), open.getLongExtra(OrderDetailActivity.ORDERID, 0));
        Activity detail = start(OrderDetailActivity.class, open);
        await(() -> text(detail, R.id.order_status).equals("待付款"));

        // back on the list, which reloads with the time still chosen
        Object shown = adapter(orders, R.id.list).getItem(0);
        // Pausing and resuming stands for coming back from the detail screen. The list must reload
        // (the first item becomes a new object) and keep the one-month filter.
        getInstrumentation().callActivityOnPause(orders);
        getInstrumentation().callActivityOnResume(orders);
        await(() -> adapter(orders, R.id.list).getItem(0) != shown);
        awaitOrders(orders, swim);
        assertEquals("近一个月", text(orders, R.id.time_opt_txt));
    }

    /** Books one unit of the first time slot tomorrow of a no-site project, through the app's own API. */
    private static Order book(long memberId, long projectId) throws IOException {
        // Index 1 of the project's date rows is the day booked. stockTomorrow reads the same
        // index, so both refer to that day.
        VenueProjectDateSummary tomorrow = Server.getVenueAPI().projectDates(projectId).execute().body().getRows().get(1);
        VenueProjectDate date = Server.getVenueAPI().projectDateNoSite(tomorrow.getId()).execute().body().getRows();
        // The first block of the first time slot supplies the specification id and price, and one
        // unit of it is ordered.
        VenueSpecificationBlock block = date.getTimeSlotRowBlockList().get(0).getVenueSpecificationBlockList().get(0);
        CartItem item = new CartItem();
        item.setSpecificationId(block.getId());
        item.setQuantity(1);
        item.setPrice(block.getPrice());
        VenueSiteOrderRequest request = new VenueSiteOrderRequest();
        request.setMemberId(memberId);
        request.setVenueProjectId(projectId);
        request.setUseDate(tomorrow.getProjectDate());
        request.setCartItems(new ArrayList<>(Collections.singletonList(item)));
        // Returns the order as the server created it; tests use its id and sn afterwards.
        return Server.getOrderAPI().create(request).execute().body().getRows();
    }

    private static int stockTomorrow(long projectId) throws IOException {
        return Server.getVenueAPI().projectDates(projectId).execute().body().getRows().get(1).getStock();
    }

    /**
     * Returns the stored object itself, so addProperty on it changes what the server serves next,
     * as used() relies on.
     */
    private JsonObject stored(Order order) {
        return mStore.get("orders", order.getId());
    }

    /** The order once its day has passed: the server then counts it as used. */
    private Order used(Order order) {
        synchronized (mStore) {
            // Two days before Store.now: 2 × 24 × 3,600,000 = 172,800,000 ms earlier.
            stored(order).addProperty("useDate", Store.now() - 2L * 24 * 3600_000);
        }
        return order;
    }

    /** The order's screen, opened as the order list opens it, once loaded. */
    private static Activity detail(Order order) {
        // TYPE detail together with ORDERID is how the list opens the screen. The screen then
        // fetches the order by that id.
        Activity detail = start(OrderDetailActivity.class, new Intent()
                .putExtra(OrderDetailActivity.TYPE, Order.ViewType.detail).putExtra(OrderDetailActivity.ORDERID, order.getId()));
        // Loading counts as finished once the order code view shows this order's sn.
        await(() -> text(detail, R.id.order_code).equals(order.getSn()));
        return detail;
    }

    /**
     * Waits until the list holds exactly the expected orders, compared by id in the given order. A
     * shorter, longer or reordered list keeps the wait going.
     */
    private static void awaitOrders(Activity orders, Order... expected) {
        await(() -> {
            if (adapter(orders, R.id.list).getCount() != expected.length) {
                return false;
            }
            for (int i = 0; i < expected.length; i++) {
                if (!((Order) adapter(orders, R.id.list).getItem(i)).getId().equals(expected[i].getId())) {
                    return false;
                }
            }
            return true;
        });
    }
}
