/*
 * Robolectric tests that drive the venue screens against a stub backend: lists and filters, nearby
 * and keyword search, the venue page, collecting, comments, and booking on site grids or by
 * quantity. Each test starts activities itself, waits for asynchronous loads with await, and
 * checks adapters, toasts and the next started intent. Some tests add to or remove from the shared
 * store while holding its monitor and undo the change in finally. The helpers at the end open a
 * venue page, switch projects, open a date and tap grid cells.
 */
package com.ixnebex.isport.activity.venue;

import static com.ixnebex.isport.TestSupport.await;
import static com.ixnebex.isport.TestSupport.click;
import static com.ixnebex.isport.activity.venue.Screens.adapter;
import static com.ixnebex.isport.activity.venue.Screens.pick;
import static com.ixnebex.isport.TestSupport.start;
import static com.ixnebex.isport.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixnebex.isport.R;
import com.ixnebex.isport.TestSupport;
import com.ixnebex.isport.activity.order.OrderConfirmActivity;
import com.ixnebex.isport.activity.order.OrderDetailActivity;
import com.ixnebex.isport.model.common.SportType;
import com.ixnebex.isport.model.order.Order;
import com.ixnebex.isport.model.venue.Venue;
import com.ixnebex.isport.model.venue.VenueProjectDateSummary;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.stub.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Finding venues, a venue's page, collecting it, its comments, and booking. */
@RunWith(RobolectricTestRunner.class)
public class VenueJobsTest {

    private Store mStore;

    @Before
    public void setUp() {
        // Fetched before every test so each one reads the backend's current store.
        mStore = TestSupport.backend().store();
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones.
        TestSupport.closeAll();
    }

    @Test
    public void findVenuesBySportFreeSaleAreaAndFilter() {
        // The sport type is built with the server's Gson so its fields are set as they would be
        // from a server reply. It goes into the intent under the class's simple name.
        SportType badminton = Server.getGson().fromJson("{\"id\":3,\"typeName\":\"羽毛球\"}", SportType.class);
        Activity list = start(VenueListActivity.class, new Intent().putExtra(SportType.class.getSimpleName(), badminton));
        awaitNames(list, "宿迁市体育中心");
        assertEquals("羽毛球", text(list, R.id.type_view));

        // The free and sale lists each show only their own subset, each in its own order.
        awaitNames(start(FreeVenueListActivity.class, new Intent()), "宿迁市体育中心", "宿豫全民健身中心");
        awaitNames(start(SaleVenueListActivity.class, new Intent()), "湖滨网球俱乐部", "宿迁市体育中心");

        // A null sport type lists every venue. The area pick then leaves two, and the popularity
        // sort reverses their order.
        Activity all = start(VenueListActivity.class, new Intent().putExtra(SportType.class.getSimpleName(), (SportType) null));
        awaitNames(all, "湖滨网球俱乐部", "宿迁市体育中心", "宿豫全民健身中心", "城北足球公园");
        pick(all, R.id.site_view, "宿城区");
        awaitNames(all, "湖滨网球俱乐部", "宿迁市体育中心");
        pick(all, R.id.recommend_view, "人气最高");
        awaitNames(all, "宿迁市体育中心", "湖滨网球俱乐部");
    }

    @Test
    public void findVenuesNearbyAndByKeyword() {
        // The location must be set before the list starts, so that the nearby screen finds a last
        // known position.
        locateAt(33.94, 118.25);
        Activity list = start(VenueListActivity.class, new Intent().putExtra(SportType.class.getSimpleName(), (SportType) null));
        list.findViewById(R.id.nearby).performClick();
        // Robolectric only records the intent. The test checks its target and then starts the
        // activity itself.
        Intent nearby = shadowOf(list).getNextStartedActivity();
        assertEquals(VenueNearbyActivity.class.getName(), nearby.getComponent().getClassName());
        Activity near = start(VenueNearbyActivity.class, nearby);
        awaitNames(near, "湖滨网球俱乐部", "宿迁市体育中心", "宿豫全民健身中心", "城北足球公园");
        // The first venue's distance from the faked point reads 0.0km.
        assertEquals("0.0km", venues(near).get(0).getDistance());

        Activity search = start(VenueSearchActivity.class, new Intent());
        awaitNames(search, "湖滨网球俱乐部", "宿迁市体育中心", "宿豫全民健身中心", "城北足球公园");
        ((EditText) search.findViewById(R.id.keyword)).setText(" 网球 ");
        // The keyword has spaces at both ends, yet only one venue may match.
        search.findViewById(R.id.search).performClick();
        awaitNames(search, "湖滨网球俱乐部");
    }

    @Test
    public void nearlyFilterIsRefusedWithoutALocation() {
        // No location is set here, so choosing the nearest-first sort must be refused with a
        // toast, and the label keeps its default.
        Activity list = start(FreeVenueListActivity.class, new Intent());
        awaitNames(list, "宿迁市体育中心", "宿豫全民健身中心");
        pick(list, R.id.recommend_view, "离我最近");
        assertEquals("无法获取位置，不能搜索附近的场馆", ShadowToast.getTextOfLatestToast());
        assertEquals("推荐", text(list, R.id.recommend_view));
    }

    @Test
    public void viewAVenueWithPostersServicesAndProjectDates() {
        Activity detail = detail(1);
        assertEquals("宿迁市体育中心", text(detail, R.id.venue_name));
        // Two stored posters give two pager pages. The page also shows three services and three
        // comments, and its first date is named as today.
        assertEquals(2, ((android.support.v4.view.ViewPager) detail.findViewById(R.id.common_viewPager)).getAdapter().getCount());
        assertEquals(3, adapter(detail, R.id.service_grid).getCount());
        assertEquals(3, adapter(detail, R.id.comment_list).getCount());
        assertEquals("4分", text(detail, R.id.star_score));
        assertEquals("今天", date(detail, 0).getWeekName());

        // On the third project, the second day shows zero sold and equal free and remaining
        // counts.
        selectProject(detail, 2);
        View day = adapter(detail, R.id.project_item_list).getView(1, null, null);
        assertEquals("0", ((TextView) day.findViewById(R.id.sale_txt)).getText().toString());
        assertEquals(((TextView) day.findViewById(R.id.last_txt)).getText(), ((TextView) day.findViewById(R.id.free_txt)).getText());

        // Tapping the address opens the location screen, which shows the venue's street address.
        detail.findViewById(R.id.rl_local_adress).performClick();
        Activity location = start(VenueLocationActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("宿城区洪泽湖路88号", text(location, R.id.address));
    }

    @Test
    public void collectAVenueAndFindItInMyCollections() {
        // Member 2 collects venue 3. The second tap toggles it off, and the store check proves the
        // record was removed, not only the label.
        TestSupport.signIn(2);
        Activity detail = detail(3);
        detail.findViewById(R.id.collect).performClick();
        await(() -> ShadowToast.showedToast("收藏成功"));

        Activity collected = start(CollectedVenueActivity.class, new Intent());
        await(() -> adapter(collected, R.id.venues_list).getCount() == 1);
        assertEquals("湖滨网球俱乐部", ((Venue) adapter(collected, R.id.venues_list).getItem(0)).getVenueName());

        detail.findViewById(R.id.collect).performClick();
        await(() -> ShadowToast.showedToast("已取消收藏"));
        assertTrue(mStore.filter("collections", c -> c.get("memberId").getAsLong() == 2 && c.get("type").getAsString().equals("VENUE")).isEmpty());
    }

    @Test
    public void readAVenuesComments() {
        Activity detail = detail(1);
        // The comments screen lists five comments, while the venue page showed three.
        detail.findViewById(R.id.comments_more).performClick();
        Activity comments = start(VenueCommentsActivity.class, shadowOf(detail).getNextStartedActivity());
        await(() -> adapter(comments, R.id.news_list).getCount() == 5);
        View first = adapter(comments, R.id.news_list).getView(0, null, null);
        assertTrue(((TextView) first.findViewById(R.id.content)).getText().toString().length() > 0);
    }

    @Test
    public void bookSlotsOnASiteGridAndConfirmTheOrder() {
        // The grid for the first date has four time rows, and the header container holds three
        // sites.
        TestSupport.signIn(1);
        Activity grid = start(VenueProjectWithSiteActivity.class, openDate(detail(1), 1));
        AdapterView<?> rows = grid.findViewById(R.id.goods_list_view);
        await(() -> rows.getAdapter().getCount() == 4);
        assertEquals(3, ((ViewGroup) grid.findViewById(R.id.container)).getChildCount());
        tapCellsUntilTaken(grid, rows);
        // Either 30.00 or 40.00 is accepted, so the result does not hang on which cell was free
        // first.
        assertTrue(priceLine(grid).matches("共 1 场 (30|40)\\.00 元"));

        grid.findViewById(R.id.order_btn).performClick();
        Activity confirm = start(OrderConfirmActivity.class, shadowOf(grid).getNextStartedActivity());
        String fee = text(confirm, R.id.pay_fee);
        confirm.findViewById(R.id.confirm_order).performClick();
        Order order = awaitCreatedOrder(confirm);
        // The shown fee must equal the created order's fee formatted to two decimals.
        assertEquals(fee, String.format("%.2f", order.getFee()));
        assertEquals(Order.OrderStatus.unpaid, order.getOrderStatus());
        assertEquals(1, order.getCartItems().size());
        assertTrue(order.getCartItems().get(0).getSiteName().endsWith("号场"));
        // The order is also read back from the store, so the unpaid status is checked where it was
        // saved.
        JsonObject stored = mStore.get("orders", order.getId());
        assertEquals("unpaid", stored.get("orderStatus").getAsString());
    }

    @Test
    public void bookANoSiteItemByQuantity() {
        TestSupport.signIn(1);
        Activity detail = detail(1);
        // The second project has no sites, so its date opens the quantity screen, not the grid.
        selectProject(detail, 1);
        Intent open = openDate(detail, 1);
        assertEquals(VenueProjectWithoutSiteActivity.class.getName(), open.getComponent().getClassName());
        Activity goods = start(VenueProjectWithoutSiteActivity.class, open);
        AdapterView<?> rows = goods.findViewById(R.id.goods_list_view);
        await(() -> rows.getAdapter().getCount() == 3);
        View row = rows.getAdapter().getView(0, null, rows);
        int stock = Integer.parseInt(((TextView) row.findViewById(R.id.stock)).getText().toString());
        // Two taps on the first row: quantity 2, shown stock lowered by 2, and a total of 50.00,
        // so 25.00 each.
        row.findViewById(R.id.add).performClick();
        row.findViewById(R.id.add).performClick();
        assertEquals("2", ((TextView) row.findViewById(R.id.quantity)).getText().toString());
        assertEquals(String.valueOf(stock - 2), ((TextView) row.findViewById(R.id.stock)).getText().toString());
        assertEquals("共 2 场 50.00 元", priceLine(goods));

        goods.findViewById(R.id.order_btn).performClick();
        Activity confirm = start(OrderConfirmActivity.class, shadowOf(goods).getNextStartedActivity());
        assertEquals("数量", text(confirm, R.id.goods_count));
        confirm.findViewById(R.id.confirm_order).performClick();
        Order order = awaitCreatedOrder(confirm);
        assertEquals(50.0, order.getFee(), 0.001);
        assertEquals(Integer.valueOf(2), order.getCartItems().get(0).getQuantity());
        // A fresh screen still shows stock minus 2, so the order reduced the stored stock.
        View after = start(VenueProjectWithoutSiteActivity.class, openDate(detail, 1)).findViewById(R.id.goods_list_view);
        await(() -> ((AdapterView<?>) after).getAdapter().getCount() == 3);
        View rowAfter = ((AdapterView<?>) after).getAdapter().getView(0, null, (ViewGroup) after);
        assertEquals(String.valueOf(stock - 2), ((TextView) rowAfter.findViewById(R.id.stock)).getText().toString());
    }

    @Test
    public void clearPutsBackEveryChosenCellAndQuantity() {
        Activity detail = detail(1);
        Activity grid = start(VenueProjectWithSiteActivity.class, openDate(detail, 1));
        AdapterView<?> rows = grid.findViewById(R.id.goods_list_view);
        await(() -> rows.getAdapter().getCount() == 4);
        View chosen = tapCellsUntilTaken(grid, rows);
        // After the clear, tapping the same cell counts one slot again, so clearing freed that
        // cell.
        click(grid, "清空");
        assertEquals("共 0 场 0.00 元", priceLine(grid));
        chosen.performClick();
        assertTrue(priceLine(grid).startsWith("共 1 场"));

        selectProject(detail, 1);
        Activity goods = start(VenueProjectWithoutSiteActivity.class, openDate(detail, 1));
        AdapterView<?> goodsRows = goods.findViewById(R.id.goods_list_view);
        await(() -> goodsRows.getAdapter().getCount() == 3);
        // Each getView call with a null convertView builds a new row, so it reflects the adapter's
        // state rather than an older view.
        String stock = ((TextView) goodsRows.getAdapter().getView(0, null, goodsRows).findViewById(R.id.stock)).getText().toString();
        goodsRows.getAdapter().getView(0, null, goodsRows).findViewById(R.id.add).performClick();
        goodsRows.getAdapter().getView(1, null, goodsRows).findViewById(R.id.add).performClick();
        assertTrue(priceLine(goods).startsWith("共 2 场"));
        click(goods, "清空");
        assertEquals("共 0 场 0.00 元", priceLine(goods));
        View row = goodsRows.getAdapter().getView(0, null, goodsRows);
        assertEquals("0", ((TextView) row.findViewById(R.id.quantity)).getText().toString());
        assertEquals(stock, ((TextView) row.findViewById(R.id.stock)).getText().toString());
        // With everything cleared, ordering is refused with the nothing-chosen toast.
        goods.findViewById(R.id.order_btn).performClick();
        assertEquals("未选择商品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gridRowsShowTheirOwnTimeAndOneCellPerSiteOfTheShownDate() {
        Activity grid = start(VenueProjectWithSiteActivity.class, openDate(detail(1), 1));
        AdapterView<?> rows = grid.findViewById(R.id.goods_list_view);
        await(() -> rows.getAdapter().getCount() == 4);
        View row = rows.getAdapter().getView(0, null, rows);
        // Row 0's view is passed as convertView for row 1. It must show row 1's own time, not keep
        // row 0's.
        String second = head(rows.getAdapter().getView(1, null, rows));
        assertEquals(second, head(rows.getAdapter().getView(1, row, rows)));

        // a later day with a fourth site
        JsonArray sites = mStore.get("venues", 1).getAsJsonArray("_projects").get(0).getAsJsonObject().getAsJsonArray("_sites");
        synchronized (mStore) {
            // A fourth site is added to the first project of venue 1, and the finally block
            // removes it. The third day is then chosen; its header and a reused row must both show
            // four cells.
            sites.add("4号场");
        }
        try {
            ((AdapterView<?>) grid.findViewById(R.id.days_list_view)).performItemClick(null, 2, 0);
            await(() -> ((ViewGroup) grid.findViewById(R.id.container)).getChildCount() == 4);
            View reused = rows.getAdapter().getView(0, row, rows);
            assertEquals(4, ((ViewGroup) reused.findViewById(R.id.container)).getChildCount());
        } finally {
            synchronized (mStore) {
                sites.remove(sites.size() - 1);
            }
        }
    }

    @Test
    public void orderingOrClearingBeforeTheDayHasLoadedFindsNothingChosen() {
        Intent open = openDate(detail(2), 1);
        Activity goods;
        // Clear and order are tapped while the store's monitor is held, before the goods are
        // awaited. Both must find nothing chosen instead of failing on rows that are not there
        // yet.
        synchronized (mStore) {
            goods = start(VenueProjectWithoutSiteActivity.class, open);
            click(goods, "清空");
            goods.findViewById(R.id.order_btn).performClick();
            assertEquals("未选择商品", ShadowToast.getTextOfLatestToast());
        }
        await(() -> adapter(goods, R.id.goods_list_view).getCount() == 2);
    }

    @Test
    public void aVenueWithThreePostersKeepsOnePageViewPerLivePage() {
        JsonArray posters = mStore.get("venues", 1).getAsJsonArray("venuePosters");
        synchronized (mStore) {
            // A copy of the first poster makes three pages. After a jump to the last page, only it
            // and its one neighbour stay as child views.
            posters.add(posters.get(0).deepCopy());
        }
        try {
            ViewPager pager = detail(1).findViewById(R.id.common_viewPager);
            assertEquals(3, pager.getAdapter().getCount());
            pager.setCurrentItem(2, false);
            assertEquals(2, pager.getChildCount());
        } finally {
            synchronized (mStore) {
                posters.remove(posters.size() - 1);
            }
        }
    }

    @Test
    public void venueRowsReusedForAVenueWithoutACoverDropTheOldCover() {
        // Venue 1 is the first row in the free list and the second in the sale list. The other row
        // in each list keeps its cover, so each check binds that row first and then reuses it.
        Screens.withoutCover(mStore, 1, () -> {
            Activity free = start(FreeVenueListActivity.class, new Intent());
            awaitNames(free, "宿迁市体育中心", "宿豫全民健身中心");
            Screens.assertReusedRowDropsTheCover(free.findViewById(R.id.list), 1, 0);
            Activity sale = start(SaleVenueListActivity.class, new Intent());
            awaitNames(sale, "湖滨网球俱乐部", "宿迁市体育中心");
            Screens.assertReusedRowDropsTheCover(sale.findViewById(R.id.list), 0, 1);
        });
    }

    @Test
    public void freeSlotsAreLimitedToOneAndAtMostOneDayAhead() {
        // On the third project, a free slot two days ahead is refused and the total stays at zero.
        Activity detail = detail(1);
        selectProject(detail, 2);
        Activity grid = start(VenueProjectWithSiteActivity.class, openDate(detail, 2));
        AdapterView<?> rows = grid.findViewById(R.id.goods_list_view);
        await(() -> rows.getAdapter().getCount() == 3);
        cell(rows, 0, 0).performClick();
        assertEquals("免费项目只能提前一天预订", ShadowToast.getTextOfLatestToast());
        assertEquals("共 0 场 0.00 元", priceLine(grid));

        Activity tomorrow = start(VenueProjectWithSiteActivity.class, openDate(detail, 1));
        AdapterView<?> tomorrowRows = tomorrow.findViewById(R.id.goods_list_view);
        await(() -> tomorrowRows.getAdapter().getCount() == 3);
        // One slot is already taken on the next day, so a second tap is refused and the total
        // stays at one free slot.
        tapCellsUntilTaken(tomorrow, tomorrowRows);
        cell(tomorrowRows, 2, 1).performClick();
        assertEquals("免费项目每次只能预订一个", ShadowToast.getTextOfLatestToast());
        assertEquals("共 1 场 0.00 元", priceLine(tomorrow));
    }

    @Test
    public void quantitiesStayWithinStock() {
        Activity goods = start(VenueProjectWithoutSiteActivity.class, openDate(detail(2), 1));
        AdapterView<?> rows = goods.findViewById(R.id.goods_list_view);
        await(() -> rows.getAdapter().getCount() == 2);
        View row = rows.getAdapter().getView(0, null, rows);
        // Removing at zero is refused. Adding past the shown stock is refused too, so the quantity
        // stops at the stock. This row's price shows a member-card label instead of a number.
        row.findViewById(R.id.delete).performClick();
        assertEquals("数量已为0", ShadowToast.getTextOfLatestToast());
        int stock = Integer.parseInt(((TextView) row.findViewById(R.id.stock)).getText().toString());
        for (int i = 0; i < stock; i++) {
            row.findViewById(R.id.add).performClick();
        }
        row.findViewById(R.id.add).performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(stock), ((TextView) row.findViewById(R.id.quantity)).getText().toString());
        assertEquals("会员卡", ((TextView) row.findViewById(R.id.price)).getText().toString());
    }

    @Test
    public void aMembersOnlyBookingWithoutACardIsRefusedByTheServer() {
        TestSupport.signIn(2);
        Activity goods = start(VenueProjectWithoutSiteActivity.class, openDate(detail(2), 1));
        AdapterView<?> rows = goods.findViewById(R.id.goods_list_view);
        await(() -> rows.getAdapter().getCount() == 2);
        // Member 2 picks the second item, which is members-only, so the confirm screen shows the
        // VIP note. The server refuses the order, the order count is unchanged, and the screen
        // stays open.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.add).performClick();
        goods.findViewById(R.id.order_btn).performClick();
        Activity confirm = start(OrderConfirmActivity.class, shadowOf(goods).getNextStartedActivity());
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.cgoc_tv_vip_note).getVisibility());
        int orders = mStore.all("orders").size();
        confirm.findViewById(R.id.confirm_order).performClick();
        await(() -> ShadowToast.showedToast("您在该场馆没有有效的会员卡"));
        assertEquals(orders, mStore.all("orders").size());
        assertFalse(confirm.isFinishing());
    }

    /** The booking screen's total, in the bar beside its order button (rows have a price view too). */
    private static String priceLine(Activity booking) {
        // Rows have their own price views, so the search starts from the order button's parent to
        // reach the total, not a row's price.
        View bar = (View) booking.findViewById(R.id.order_btn).getParent();
        return ((TextView) bar.findViewById(R.id.price)).getText().toString();
    }

    private static List<Venue> venues(Activity list) {
        List<Venue> venues = new ArrayList<>();
        // Every adapter item must be a Venue, or the cast fails.
        for (int i = 0; i < adapter(list, R.id.list).getCount(); i++) {
            venues.add((Venue) adapter(list, R.id.list).getItem(i));
        }
        return venues;
    }

    private static List<String> names(Activity list) {
        List<String> names = new ArrayList<>();
        venues(list).forEach(v -> names.add(v.getVenueName()));
        return names;
    }

    private static void awaitNames(Activity list, String... expected) {
        try {
            await(() -> names(list).equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            // Reached only if the wait fails. It repeats the comparison so the failure shows the
            // expected and actual names.
            assertEquals(Arrays.asList(expected), names(list));
        }
    }

    private static void locateAt(double latitude, double longitude) {
        // Grants fine location, then sets a GPS last known location on the shadow LocationManager,
        // with no real provider involved.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The venue's page, as a list row opens it, once its first project's dates have loaded. */
    private static Activity detail(long venueId) {
        // The venue id goes under Venue's simple name. Seven dates in the list mark the first
        // project's load as done.
        Activity detail = start(VenueDetailActivity.class, new Intent().putExtra(Venue.class.getSimpleName(), venueId));
        await(() -> adapter(detail, R.id.project_item_list).getCount() == 7);
        return detail;
    }

    private static VenueProjectDateSummary date(Activity detail, int index) {
        return (VenueProjectDateSummary) adapter(detail, R.id.project_item_list).getItem(index);
    }

    private static void selectProject(Activity detail, int index) {
        // Waits until the first date's id changes, which requires the two projects' dates to have
        // different ids.
        long before = date(detail, 0).getId();
        ((AdapterView<?>) detail.findViewById(R.id.project_list)).performItemClick(null, index, 0);
        await(() -> date(detail, 0).getId() != before);
    }

    /** Taps the date on the venue's page and gives the booking screen's intent. */
    private static Intent openDate(Activity detail, int index) {
        ((AdapterView<?>) detail.findViewById(R.id.project_item_list)).performItemClick(null, index, 0);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // Fails here if tapping the date started nothing.
        assertNotNull(intent);
        return intent;
    }

    private static String head(View row) {
        return ((TextView) row.findViewById(R.id.head)).getText().toString();
    }

    private static View cell(AdapterView<?> rows, int row, int column) {
        // Builds a new row each time, so the click lands on a freshly bound cell for that row and
        // column.
        View view = rows.getAdapter().getView(row, null, (ViewGroup) rows);
        return ((ViewGroup) view.findViewById(R.id.container)).getChildAt(column);
    }

    /** Taps cells row by row until one is taken (the price line counts one); gives that cell. */
    private static View tapCellsUntilTaken(Activity grid, AdapterView<?> rows) {
        // Stops at the first tap that makes the total read one slot. Taken cells are skipped over
        // this way, and it throws only if no cell in any row works.
        for (int r = 0; r < rows.getAdapter().getCount(); r++) {
            for (int c = 0; c < ((ViewGroup) cell(rows, r, 0).getParent()).getChildCount(); c++) {
                View cell = cell(rows, r, c);
                cell.performClick();
                if (priceLine(grid).startsWith("共 1 场")) {
                    return cell;
                }
            }
        }
        throw new AssertionError("no free cell");
    }

    /** Waits for the success message, lets its delay pass and reads the order the detail screen is opened with. */
    private static Order awaitCreatedOrder(Activity confirm) {
        await(() -> ShadowToast.showedToast("订单提交成功"));
        // The switch to the detail screen is delayed, so the main looper is advanced two seconds
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(confirm).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(confirm.isFinishing());
        // The order comes from the intent's serializable extra, keyed by Order's simple name.
        return (Order) next.getSerializableExtra(Order.class.getSimpleName());
    }
}
