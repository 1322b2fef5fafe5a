/*
 * Shows the bookable days of one venue project that has no sites, loads the selected day's
 * time-slot rows from the server, and lets the user pick quantities per row before ordering. The
 * venue, project, day summaries and starting day index come from the launching intent. onResume
 * fills the day strip and loads the current day, and a tap on a day reloads. While the screen is
 * resumed, the goods adapter's quantity events arrive through EventBus at onEvent, which checks
 * the free-item limits and stock, then recomputes the total. Every loop reads only the first
 * specification block of each row in mVenueProjectDate, and each successful load replaces that
 * shared state.
 */
package com.ixnebex.isport.activity.venue;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.activity.order.OrderConfirmActivity;
import com.ixnebex.isport.adapter.venue.GoodsWithoutSiteAdapter;
import com.ixnebex.isport.adapter.venue.ProjectDateAdapter;
import com.ixnebex.isport.model.venue.CartItem;
import com.ixnebex.isport.model.venue.TimeSlotBlock;
import com.ixnebex.isport.model.venue.TimeSlotRowBlock;
import com.ixnebex.isport.model.venue.Venue;
import com.ixnebex.isport.model.venue.VenueProject;
import com.ixnebex.isport.model.venue.VenueProjectDate;
import com.ixnebex.isport.model.venue.VenueProjectDateSummary;
import com.ixnebex.isport.model.venue.VenueSiteBlock;
import com.ixnebex.isport.model.venue.VenueSpecificationBlock;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.response.venue.VenueProjectDateResponseBody;
import com.ixnebex.isport.utils.DateUtil;
import com.ixnebex.isport.utils.DisplayUtils;
import com.ixnebex.isport.view.HorizontalListView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 无场地订购约束项目
 */

public class VenueProjectWithoutSiteActivity extends BaseActivity {

    /**
     * Html.fromHtml renders this as the price line, with %d as the session count and %.2f as the
     * total; String.format(priceTemplate, 2, 30.0) shows 2 and 30.00 in red.
     */
    private static final String priceTemplate = "<font color=\"#000000\">共</font><font color=\"#FF0000\"> %d </font><font color=\"#000000\">场</font><font color=\"#FF0000\"> %.2f </font></font><font color=\"#000000\">元</font>";
    private static final String TAG = VenueProjectWithoutSiteActivity.class.getSimpleName();
    /**
     * Index into mVenueProjectDateSummaries that loadDate, onOrder and onEvent all use; onCreate
     * replaces the -1 with the "position" extra.
     */
    private int mCurrentDayIndex = -1;
    private Venue mVenue;
    private VenueProject mVenueProject;
    private TextView mDayView;
    private HorizontalListView mDaysListView;
    private ProjectDateAdapter mProjectDateAdapter;
    private ListView mGoodListView;
    private GoodsWithoutSiteAdapter mGoodsWithoutSiteAdapter;
    private TextView mPriceView;
    private ArrayList<VenueProjectDateSummary> mVenueProjectDateSummaries;
    /**
     * Empty until a day has loaded, so ordering or clearing before then finds no rows.
     */
    private VenueProjectDate mVenueProjectDate = new VenueProjectDate();

    private ArrayList<VenueSpecificationBlock> mVenueSpecificationBlocks = new ArrayList<VenueSpecificationBlock>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue_project_without_site);

        // Each extra is looked up under its class's simple name, so the sender must use the same
        // keys, and getExtras() must not be null.
        mVenue = (Venue) getIntent().getExtras().getSerializable(Venue.class.getSimpleName());
        mVenueProject = (VenueProject) getIntent().getExtras().getSerializable(VenueProject.class.getSimpleName());
        mVenueProjectDateSummaries = (ArrayList<VenueProjectDateSummary>) getIntent().getExtras().getSerializable(VenueProjectDateSummary.class.getSimpleName());
        // Must be a valid index whenever the summary list is non-empty, because onResume reads
        // that entry straight away.
        mCurrentDayIndex = getIntent().getExtras().getInt("position");
        // 设置标题为项目名称
        TextView titleTextView = (TextView) findViewById(R.id.title_tv);
        titleTextView.setText(mVenueProject.getProjectName());

        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the day strip is reset and the current day
        // reloaded each time; the reload brings fresh quantities, so the price line is reset to
        // zero below.
        mProjectDateAdapter.setItemList(mVenueProjectDateSummaries);
        // With no days, nothing is loaded and mVenueProjectDate keeps its empty rows.
        if (mVenueProjectDateSummaries.size() > 0) {
            mDayView.setText(DateUtil.formatYMDCNDate(mVenueProjectDateSummaries.get(mCurrentDayIndex).getProjectDate()));
            loadDate();
            // The 120 dp offset is converted to pixels for this device's density.
            mDaysListView.scrollTo(DisplayUtils.dip2px(this, 120));
        }
        mPriceView.setText(Html.fromHtml(String.format(priceTemplate, 0, 0.0f)));
        // Paired with the unregister in onPause, so quantity events are handled only while the
        // screen is in front.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }   //回调函数

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    private void initView() {
        mDaysListView = (HorizontalListView) findViewById(R.id.days_list_view);
        mProjectDateAdapter = new ProjectDateAdapter(this);
        mDaysListView.setAdapter(mProjectDateAdapter);
        // A tap marks exactly the tapped summary as selected, redraws the strip and loads that
        // day's rows.
        mDaysListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "mDaysListView onItemClick");
                mCurrentDayIndex = position;
                for (int i = 0; i < mVenueProjectDateSummaries.size(); i++) {
                    if (i == mCurrentDayIndex) {
                        (mVenueProjectDateSummaries.get(i)).setSelected(true);
                    } else {
                        (mVenueProjectDateSummaries.get(i)).setSelected(false);
                    }
                }
                mProjectDateAdapter.notifyDataSetChanged();
                loadDate();
            }
        });
        mGoodListView = (ListView) findViewById(R.id.goods_list_view);
        mGoodsWithoutSiteAdapter = new GoodsWithoutSiteAdapter(this, mVenueProject);
        mGoodListView.setAdapter(mGoodsWithoutSiteAdapter);

        mPriceView = (TextView) findViewById(R.id.price);
        mPriceView.setText(Html.fromHtml(String.format(priceTemplate, 0, 0.0f)));

        mDayView = (TextView) findViewById(R.id.current_day);
    }

    @Override
    public void back(View v) {
        finish();
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    private void loadDate() {
        TuSdk.messageHub().setStatus(this, "正在加载项目数据");
        // Captured at request time so the callback can compare it with the selection at answer
        // time.
        final int dayIndex = mCurrentDayIndex;
        // The day is requested by its summary's id.
        Call<VenueProjectDateResponseBody> call = Server.getVenueAPI().projectDateNoSite(mVenueProjectDateSummaries.get(mCurrentDayIndex).getId());
        call.enqueue(new retrofit.Callback<VenueProjectDateResponseBody>() {
            @Override
            public void onResponse(Response<VenueProjectDateResponseBody> response, Retrofit retrofit) {
                // An answer for a day that is no longer selected is dropped; the selected day's
                // own request fills the list.
                if (dayIndex != mCurrentDayIndex) {
                    return;
                }
                if (!response.isSuccess()) {
                    TuSdk.messageHub().showError(VenueProjectWithoutSiteActivity.this, "加载数据失败");
                } else {
                    VenueProjectDateResponseBody body = response.body();
                    // An HTTP success can still carry a non-zero result code, which is treated as
                    // a failed load.
                    if (body.getResultCode() != 0) {
                        TuSdk.messageHub().showError(VenueProjectWithoutSiteActivity.this, "加载数据失败");
                    } else {
                        TuSdk.messageHub().dismiss();
                        // Replaces the whole day, so quantities picked for the previous day are
                        // dropped.
                        mVenueProjectDate = body.getRows();
                        dateLoaded();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                MobclickAgent.reportError(VenueProjectWithoutSiteActivity.this, t);
                TuSdk.messageHub().showError(VenueProjectWithoutSiteActivity.this, "加载数据失败");
            }
        });
    }

    private void dateLoaded() {
        // The adapter redraws its rows from the newly loaded day.
        mGoodsWithoutSiteAdapter.setTimeSlotRowBlocks(mVenueProjectDate.getTimeSlotRowBlockList());
    }

    /**
     * Gives each row's quantity back to its stock and resets the price line.
     */
    public void onClear(View v) {
        mVenueSpecificationBlocks.clear();
        for (TimeSlotRowBlock timeSlotRowBlock : mVenueProjectDate.getTimeSlotRowBlockList()) {
            // Only the first block is read, so each row must hold at least one block.
            VenueSpecificationBlock venueSpecificationBlock = timeSlotRowBlock.getVenueSpecificationBlockList().get(0);
            // For example, stock 3 with quantity 2 becomes stock 5 with quantity 0.
            venueSpecificationBlock.setStock(venueSpecificationBlock.getStock() + venueSpecificationBlock.getQuantity());
            venueSpecificationBlock.setQuantity(0);
        }
        mGoodsWithoutSiteAdapter.notifyDataSetChanged();
        mPriceView.setText(Html.fromHtml(String.format(priceTemplate, 0, 0.0f)));
    }

    /**
     * Uses mVenueProjectDate from the last successful loadDate (no rows before one). Only the first
     * specification block of each time-slot row becomes a cart item, and only when its quantity is
     * above zero.
     */
    public void onOrder(View v) {
        Intent intent = new Intent(this, OrderConfirmActivity.class);
        intent.putExtra(Venue.class.getSimpleName(), mVenue);
        intent.putExtra(VenueProject.class.getSimpleName(), mVenueProject);
        ArrayList<CartItem> cartItems = new ArrayList<>();
        for (TimeSlotRowBlock timeSlotRowBlock : mVenueProjectDate.getTimeSlotRowBlockList()) {
            VenueSpecificationBlock venueSpecificationBlock = timeSlotRowBlock.getVenueSpecificationBlockList().get(0);
            if (venueSpecificationBlock.getQuantity() > 0) {
                // Matched against the time slots of the loaded rows; the result is null if no row
                // has that id.
                TimeSlotBlock timeSlotBlock = findTimeSlotBlockById(venueSpecificationBlock.getTimeSplotID());
                // The reserve value is the slot's start and end strings joined by a dash.
                String reserveDate = String.format("%s-%s", timeSlotBlock.getStartTimeSlotString(), timeSlotBlock.getEndTimeSlotString());
                CartItem cartItem = new CartItem();
                cartItem.setSpecificationId(venueSpecificationBlock.getId());
                cartItem.setReserveDate(reserveDate);
                cartItem.setQuantity(venueSpecificationBlock.getQuantity());
                cartItem.setPrice(venueSpecificationBlock.getPrice());
                // No site name is set, because this project is booked without sites.
                cartItem.setSiteName(null);
                cartItems.add(cartItem);
            }
        }
        if (cartItems.size() == 0) {
            TuSdk.messageHub().showError(this, "未选择商品");
        } else {
            // The date of the selected day goes along with the cart under the Date key.
            intent.putExtra(Date.class.getSimpleName(), mVenueProjectDateSummaries.get(mCurrentDayIndex).getProjectDate());
            intent.putExtra(CartItem.class.getSimpleName(), cartItems);
            startActivity(intent);
        }
    }

    /**
     * Handles each plus or minus tap from the goods adapter: free-item checks first, then the
     * quantity and stock change, then the total.
     */
    public void onEvent(GoodsWithoutSiteAdapter.QuantityChangeEvent e) {
        Log.d(TAG, "refresh onEvent");
        VenueSpecificationBlock venueSpecificationBlock = e.getVenueSpecificationBlock();
        // The free-item limits apply only to adds of zero-priced items in projects that are not
        // vip.
        if (!mVenueProject.getProjectType().equals(VenueProject.ProjectType.vip) && venueSpecificationBlock.getPrice() == 0 && e.getChangeType() == GoodsWithoutSiteAdapter.ChangeType.add) {
            // 不能跨天加，同一个lesson只能加一个
            // 剩余可以订的天数
            Calendar calendar = Calendar.getInstance();
            // A date after this time tomorrow (its midnight) is more than one day ahead and is
            // refused; today and tomorrow are allowed.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            if (mVenueProjectDateSummaries.get(mCurrentDayIndex).getProjectDate().after(calendar.getTime())) {
                TuSdk.messageHub().showError(this, R.string.free_project_count_limit_one_day_after);
                return;
            }
            // Only one free item may be held per day: any zero-priced row that already has a
            // quantity refuses the add, including the same row.
            for (TimeSlotRowBlock timeSlotRowBlock : mVenueProjectDate.getTimeSlotRowBlockList()) {
                VenueSpecificationBlock specificationBlock = timeSlotRowBlock.getVenueSpecificationBlockList().get(0);
                if (specificationBlock.getPrice() == 0 && specificationBlock.getQuantity() > 0) {
                    TuSdk.messageHub().showError(this, R.string.free_project_count_limit_one);
                    return;
                }
            }
        }
        Log.d(TAG, "免费检查通过");
        if (e.getChangeType() == GoodsWithoutSiteAdapter.ChangeType.add) {
            // For example, quantity 1 with stock 1 becomes quantity 2 with stock 0; the next add
            // would make stock -1 and is refused.
            Integer quantity = venueSpecificationBlock.getQuantity() + 1;
            Integer stock = venueSpecificationBlock.getStock() - 1;
            if (stock < 0) {
                TuSdk.messageHub().showError(this, R.string.nomore_stock);
                return;
            } else {
                venueSpecificationBlock.setQuantity(quantity);
                venueSpecificationBlock.setStock(stock);
                e.getQuantityTextView().setText(String.format("%d", quantity));
                e.getStockTextView().setText(String.format("%d", stock));
            }
        } else {
            // A remove at quantity 0 would give -1 and is refused, so quantities never go below
            // zero here.
            Integer quantity = venueSpecificationBlock.getQuantity() - 1;
            Integer stock = venueSpecificationBlock.getStock() + 1;
            if (quantity < 0) {
                TuSdk.messageHub().showError(this, R.string.quantity_zero);
                return;
            } else {
                venueSpecificationBlock.setQuantity(quantity);
                venueSpecificationBlock.setStock(venueSpecificationBlock.getStock() + 1);
                e.getQuantityTextView().setText(String.format("%d", quantity));
                e.getStockTextView().setText(String.format("%d", venueSpecificationBlock.getStock()));
            }
        }
        // 更新价格
        int totalQuantity = 0;
        double totalPrice = 0.0;
        for (TimeSlotRowBlock timeSlotRowBlock : mVenueProjectDate.getTimeSlotRowBlockList()) {
            totalQuantity += timeSlotRowBlock.getVenueSpecificationBlockList().get(0).getQuantity();
            totalPrice += timeSlotRowBlock.getVenueSpecificationBlockList().get(0).getPrice() * timeSlotRowBlock.getVenueSpecificationBlockList().get(0).getQuantity();
        }
        mPriceView.setText(Html.fromHtml(String.format(priceTemplate, totalQuantity, totalPrice)));
    }

    /**
     * Linear search over the loaded rows that stops at the first match and returns null when none
     * matches; each row's slot id must be non-null, since equals is called on it.
     */
    public TimeSlotBlock findTimeSlotBlockById(Long id) {
        TimeSlotBlock timeSlotBlock = null;
        for (TimeSlotRowBlock timeSlotRowBlock : mVenueProjectDate.getTimeSlotRowBlockList()) {
            if (timeSlotRowBlock.getTimeSlotBlock().getId().equals(id)) {
                timeSlotBlock = timeSlotRowBlock.getTimeSlotBlock();
                break;
            }
        }
        return timeSlotBlock;
    }

    /**
     * Same first-match search over the day's site blocks, with null when none matches.
     */
    public VenueSiteBlock findVenueSiteBlockById(Long id) {
        VenueSiteBlock venueSiteBlock = null;
        for (VenueSiteBlock item : mVenueProjectDate.getVenueSiteBlockList()) {
            if (item.getId().equals(id)) {
                venueSiteBlock = item;
                break;
            }
        }
        return venueSiteBlock;
    }
}
