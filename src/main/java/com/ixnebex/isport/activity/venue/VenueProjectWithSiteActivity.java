/*
 * Shows a booking grid for one venue project: a horizontal strip of dates from the intent extras,
 * and below it a grid with one row per time slot and one column per site. Choosing a date requests
 * that date's data; the response replaces mVenueProjectDate, and dateLoaded rebuilds the site
 * header and refreshes the grid adapter. Tapping a free cell moves its block to status using and
 * adds it to mVenueSpecificationBlocks, which feeds the price line and, in onOrder, the cart items
 * passed to OrderConfirmActivity. initView must run in onCreate before onResume, because onResume
 * uses the views and adapters it creates and reloads the selected date each time.
 */
package com.ixnebex.isport.activity.venue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.activity.order.OrderConfirmActivity;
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
import com.ixnebex.isport.view.HVListView;
import com.ixnebex.isport.view.HorizontalListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 空场费项目 ：有场
 */
public class VenueProjectWithSiteActivity extends BaseActivity {

    /**
     * Also returned by getActivityName and used as the log tag.
     */
    private static final String TAG = VenueProjectWithSiteActivity.class.getSimpleName();
    /**
     * The %d receives the number of selected blocks and the %.2f their total price; for blocks
     * priced 30 and 45.5 it shows 2 and 75.50.
     */
    private static final String priceTemplate = "<font color=\"#000000\">共</font><font color=\"#FF0000\"> %d </font><font color=\"#000000\">场</font><font color=\"#FF0000\"> %.2f </font></font><font color=\"#000000\">元</font>";
    /**
     * Index into mVenueProjectDateSummaries of the selected date. It is set from the "position"
     * extra, changed by date taps, and captured by loadDate so that late responses can be dropped.
     */
    private int mCurrentDateIndex = -1;
    private Venue mVenue;
    private VenueProject mVenueProject;
    /**
     * Each summary supplies the id used for the date request, the project date, and the selected
     * flag that the date strip shows.
     */
    private ArrayList<VenueProjectDateSummary> mVenueProjectDateSummaries;
    private HorizontalListView mDateListView;
    private HVListView mGoodListView;
    private TextView mPriceView;
    private TextView mDayView;
    private DataAdapter mGoodAdapter;
    private ProjectDateAdapter mProjectDateAdapter;
    /**
     * Replaced by each accepted response in loadDate; the grid adapter and both find methods read
     * from it.
     */
    private VenueProjectDate mVenueProjectDate = new VenueProjectDate();
    /**
     * Built in dateLoaded and shared by header cells and grid cells, so every column has the same
     * size and margins.
     */
    private LinearLayout.LayoutParams mGoodsLayoutParams;
    private LayoutInflater mInflater;
    /**
     * Header TextViews are kept across loads and reused by index; the list only grows, up to the
     * largest site count seen.
     */
    private List<TextView> mHeaders = new ArrayList<TextView>();
    private ArrayList<CartItem> mCartItems = new ArrayList<CartItem>();

    /**
     * Sizes are in dp and converted with dip2px. Each column takes COL_WIDTH plus 2 dp, because
     * every cell has a 1 dp margin on each side.
     */
    int COL_WIDTH = 100;
    int COL_HEIGHT = 40;

    /**
     * Blocks the user has selected, in tap order, each with status using. It is emptied by
     * onResume, by a date change and by onClear, and is the only input to updatePayment and
     * onOrder.
     */
    private ArrayList<VenueSpecificationBlock> mVenueSpecificationBlocks = new ArrayList<VenueSpecificationBlock>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue_project_with_site);

        // Extras are keyed by simple class names; the venue and project are passed on unchanged to
        // OrderConfirmActivity in onOrder.
        mVenue = (Venue) getIntent().getExtras().getSerializable(Venue.class.getSimpleName());
        mVenueProject = (VenueProject) getIntent().getExtras().getSerializable(VenueProject.class.getSimpleName());
        mVenueProjectDateSummaries = (ArrayList<VenueProjectDateSummary>) getIntent().getExtras().getSerializable(VenueProjectDateSummary.class.getSimpleName());

        ((TextView) findViewById(R.id.title_tv)).setText(mVenueProject.getProjectName());

        // Must be a valid index into the summaries list, since get throws otherwise. The summary
        // at that index is marked selected so the strip highlights it.
        mCurrentDateIndex = getIntent().getExtras().getInt("position");
        mVenueProjectDateSummaries.get(mCurrentDateIndex).setSelected(true);

        // Creates the views and adapters that onResume uses; it must come after setContentView so
        // that findViewById finds them.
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
        // Every resume drops the current selection and reloads the selected date, so the grid
        // shows the statuses the server returns.
        mProjectDateAdapter.setItemList(mVenueProjectDateSummaries);
        mVenueSpecificationBlocks.clear();
        // Resets the price line to 0 blocks and 0.00.
        mPriceView.setText(Html.fromHtml(String.format(priceTemplate, 0, 0.0f)));
        // With no summaries, no date label is set and no request is made.
        if (mVenueProjectDateSummaries.size() > 0) {
            mDayView.setText(DateUtil.formatYMDCNDate(mVenueProjectDateSummaries.get(mCurrentDateIndex).getProjectDate()));
            loadDate();
            // Scrolls the date strip by a fixed 120 dp, converted to pixels.
            mDateListView.scrollTo(DisplayUtils.dip2px(VenueProjectWithSiteActivity.this, 120.0f));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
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
    }

    @Override
    public void onTrimMemory(int level) {

        super.onTrimMemory(level);
    }

    private void initView() {
        mDateListView = (HorizontalListView) findViewById(R.id.days_list_view);
        mProjectDateAdapter = new ProjectDateAdapter(this);
        mDateListView.setAdapter(mProjectDateAdapter);
        // A date tap moves the selected flag to the tapped summary, updates the day label, empties
        // the selection, resets the price, then loads that date.
        mDateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "mDateListView onItemClick");
                mCurrentDateIndex = position;
                for (int i = 0; i < mVenueProjectDateSummaries.size(); i++) {
                    if (i == mCurrentDateIndex) {
                        mVenueProjectDateSummaries.get(i).setSelected(true);
                    } else {
                        mVenueProjectDateSummaries.get(i).setSelected(false);
                    }
                }
                mDayView.setText(DateUtil.formatYMDCNDate(mVenueProjectDateSummaries.get(mCurrentDateIndex).getProjectDate()));
                mProjectDateAdapter.notifyDataSetChanged();
                // The list is emptied before updatePayment, so the price line shows zero while the
                // new date loads.
                mVenueSpecificationBlocks.clear();
                updatePayment();
                loadDate();
            }
        });

        mGoodListView = (HVListView) findViewById(R.id.goods_list_view);
        //listHead
        mGoodListView.mListHead = (LinearLayout) findViewById(R.id.container);

        mGoodAdapter = new DataAdapter();
        mGoodListView.setAdapter(mGoodAdapter);

        // Used by dateLoaded and getView; cells are only built after a response arrives, so
        // setting it last is enough.
        mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mPriceView = (TextView) findViewById(R.id.price);
        mDayView = (TextView) findViewById(R.id.current_day);
    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    /**
     * Shows a loading status and requests the selected date by summary id. A failed HTTP status
     * shows a fixed error, a nonzero resultCode shows the server's message, and a network failure
     * is reported to analytics before an error is shown. Only a success stores the rows and calls
     * dateLoaded.
     */
    private void loadDate() {
        TuSdk.messageHub().setStatus(this, "正在加载项目数据");
        // Copies the index at request time so the callback can compare it with the current one.
        final int dateIndex = mCurrentDateIndex;
        Call<VenueProjectDateResponseBody> call = Server.getVenueAPI().projectDate(
                mVenueProjectDateSummaries.get(mCurrentDateIndex).getId());
        call.enqueue(new Callback<VenueProjectDateResponseBody>() {
            @Override
            public void onResponse(Response<VenueProjectDateResponseBody> response, Retrofit retrofit) {
                // An answer for a date that is no longer selected is dropped; the selected date's
                // own request fills the grid.
                if (dateIndex != mCurrentDateIndex) {
                    return;
                }
                if (!response.isSuccess()) {
                    TuSdk.messageHub().showError(VenueProjectWithSiteActivity.this, "加载项目数据失败");
                    return;
                }
                VenueProjectDateResponseBody body = response.body();
                if (body.getResultCode() != 0) {
                    TuSdk.messageHub().showError(VenueProjectWithSiteActivity.this, body.getResultMessage());
                    return;
                }
                TuSdk.messageHub().dismiss();
                // Must be stored before dateLoaded, which reads the site list and time slot rows
                // from it.
                mVenueProjectDate = body.getRows();
                dateLoaded();
            }

            @Override
            public void onFailure(Throwable t) {
                MobclickAgent.reportError(VenueProjectWithSiteActivity.this, t);
                TuSdk.messageHub().showError(VenueProjectWithSiteActivity.this, "加载数据失败");
            }
        });
    }

    /**
     * Sizes the header and grid from the site count. At density 2.0 with 4 sites: each cell is
     * 200×80 px with 2 px margins, the header width is dip2px(102)×4 = 816 px, and the list width
     * is the larger of 816 and the screen width.
     */
    private void dateLoaded() {
        mGoodsLayoutParams = new LinearLayout.LayoutParams(dip2px(this, COL_WIDTH), dip2px(this, COL_HEIGHT));
        int margins = dip2px(this, 1);
        mGoodsLayoutParams.setMargins(margins, margins, margins, margins);
        int siteCount = mVenueProjectDate.getVenueSiteBlockList().size();

        int width = dip2px(this, (COL_WIDTH + 2)) * siteCount;
        Log.d(TAG, "width  => " + width);
        Log.d(TAG, "screen width ==> " + ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());

        int listWidth = Math.max(dip2px(this, (COL_WIDTH + 2) * siteCount), ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());
        Log.d(TAG, "listWidth  => " + listWidth);

        mGoodListView.mListHead.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        mGoodListView.setLayoutParams(new LinearLayout.LayoutParams(listWidth, LinearLayout.LayoutParams.MATCH_PARENT));

        // The cached header views are detached first; adding a view that still has a parent would
        // throw.
        mGoodListView.mListHead.removeAllViews();

        for (int i = 0; i < siteCount; i++) {
            if (i >= mHeaders.size()) {
                mHeaders.add((TextView) mInflater.inflate(R.layout.item_goods_grid_head_col, null));
            }
            TextView head = mHeaders.get(i);
            head.setLayoutParams(mGoodsLayoutParams);

            head.setText(mVenueProjectDate.getVenueSiteBlockList().get(i).getSiteName());
            mGoodListView.mListHead.addView(head);
        }

        // Rows are redrawn; getView rebuilds any recycled row whose cell count differs from the
        // new site count.
        mGoodAdapter.notifyDataSetChanged();
    }


    /**
     * Puts the selected blocks back to canUse, empties the selection, resets the price line and
     * redraws the grid.
     */
    public void onClear(View view) {
        for (VenueSpecificationBlock venueSpecificationBlock : mVenueSpecificationBlocks) {
            venueSpecificationBlock.setVenueProjectSiteStatus(VenueSpecificationBlock.VenueProjectSiteStatus.canUse);
        }
        mVenueSpecificationBlocks.clear();
        updatePayment();
        mGoodAdapter.notifyDataSetChanged();
    }

    /**
     * Refuses an empty selection. Otherwise builds one CartItem per selected block with quantity
     * 1, the site name, the specification id, the time range and the price, and sends them with
     * the venue, the project and the selected date.
     */
    public void onOrder(View view) {
        if (mVenueSpecificationBlocks.size() == 0) {
            TuSdk.messageHub().showError(this, "未选择商品");
        } else {

            Intent intent = new Intent(this, OrderConfirmActivity.class);
            intent.putExtra(Venue.class.getSimpleName(), mVenue);
            intent.putExtra(VenueProject.class.getSimpleName(), mVenueProject);
            ArrayList<CartItem> cartItems = new ArrayList<CartItem>();
            for (VenueSpecificationBlock venueSpecificationBlock : mVenueSpecificationBlocks) {
                CartItem cartItem = new CartItem();
                // Both lookups search the loaded date. The selection is emptied whenever the date
                // changes or the screen resumes, so the selected blocks belong to that date.
                cartItem.setSiteName(findVenueSiteBlockById(venueSpecificationBlock.getVenueSiteID()).getSiteName());
                cartItem.setQuantity(1);
                cartItem.setSpecificationId(venueSpecificationBlock.getId());

                TimeSlotBlock timeSlotBlock = findTimeSlotBlockById(venueSpecificationBlock.getTimeSplotID());
                // A start string "08:00" and an end string "09:00" give "08:00-09:00".
                String reserveDate = String.format("%s-%s",  timeSlotBlock.getStartTimeSlotString(), timeSlotBlock.getEndTimeSlotString());
                cartItem.setReserveDate(reserveDate);
                cartItem.setPrice(venueSpecificationBlock.getPrice());
                cartItems.add(cartItem);
            }
            intent.putExtra(Date.class.getSimpleName(), mVenueProjectDateSummaries.get(mCurrentDateIndex).getProjectDate());
            intent.putExtra(CartItem.class.getSimpleName(), cartItems);
            startActivity(intent);
        }
    }

    /**
     * Counts the selected blocks and sums their prices as a float; selecting blocks priced 30 and
     * 45.5 shows 2 and 75.50.
     */
    public void updatePayment() {
        int siteCount = 0;
        float cost = 0;
        for (VenueSpecificationBlock venueSpecificationBlock : mVenueSpecificationBlocks) {
            siteCount++;
            cost += venueSpecificationBlock.getPrice();
        }
        mPriceView.setText(Html.fromHtml(String.format(priceTemplate, siteCount, cost)));
    }

    /**
     * Holds a row's cells in site-column order; getView compares its size with the site count to
     * decide whether a recycled row can be reused.
     */
    public class ViewHolder {
        public List<TextView> goodses = new ArrayList<TextView>();
    }

    /**
     * The adapter of goods-grid.
     */
    private class DataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One list row per time slot of the loaded date; sites form the columns.
            return mVenueProjectDate.getTimeSlotRowBlockList().size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Binds one time slot row: it reuses or rebuilds the cells, sets the time label,
            // aligns the horizontal scroll, then colours each cell by status and attaches its tap
            // handler.
            final TimeSlotRowBlock timeSlotRowBlock = mVenueProjectDate.getTimeSlotRowBlockList().get(position);
            TimeSlotBlock timeSlotBlock = timeSlotRowBlock.getTimeSlotBlock();
            ViewHolder viewHolder;
            if (convertView == null || ((ViewHolder) convertView.getTag()).goodses.size() != mVenueProjectDate.getVenueSiteBlockList().size()) {
                viewHolder = new ViewHolder();

                // Cells are created for a new row view, one per site of the loaded date. A recycled
                // row built for another number of sites is replaced by a new one.
                convertView = mInflater.inflate(R.layout.item_goods_grid_row, null);

                LinearLayout container = (LinearLayout) convertView.findViewById(R.id.container);
                for (int i = 0; i < mVenueProjectDate.getVenueSiteBlockList().size(); i++) {
                    TextView goods = (TextView) mInflater.inflate(R.layout.item_goods_cell, null);
                    goods.setClickable(true);
                    goods.setLayoutParams(mGoodsLayoutParams);
                    container.addView(goods);
                    viewHolder.goodses.add(goods);
                }

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Set on every bind, so a recycled row shows its new time slot.
            TextView col_head = (TextView) convertView.findViewById(R.id.head);
            col_head.setText(String.format("%s\n%s", timeSlotBlock.getStartTimeSlotString(), timeSlotBlock.getEndTimeSlotString()));

            // The row's second child is scrolled to the header's offset, so the cells stay under
            // their site names.
            View headerCol = ((ViewGroup) convertView).getChildAt(1);
            int scrollX = mGoodListView.getHeadScrollX();
            if (headerCol.getScrollX() != scrollX) {
                headerCol.scrollTo(mGoodListView.getHeadScrollX(), 0);
            }


            // Cell i is paired with specification i. The list is assumed to follow the site-column
            // order and to be no longer than the row's cells, one per site.
            for (int i = 0; i < timeSlotRowBlock.getVenueSpecificationBlockList().size(); i++) {
                final VenueSpecificationBlock venueSpecificationBlock = timeSlotRowBlock.getVenueSpecificationBlockList().get(i);
                final TextView textView = viewHolder.goodses.get(i);
                // Each cell shows the block's price with two decimals, and its background shows
                // the status: canUse, using, used or unUse.
                textView.setText(String.format("￥ %.2f", venueSpecificationBlock.getPrice()));
                if (venueSpecificationBlock.getVenueProjectSiteStatus().equals(VenueSpecificationBlock.VenueProjectSiteStatus.canUse)) {
                    textView.setBackgroundResource(R.color.goods_canUse);
                } else if (venueSpecificationBlock.getVenueProjectSiteStatus().equals(VenueSpecificationBlock.VenueProjectSiteStatus.using)) {
                    textView.setBackgroundResource(R.color.goods_using);
                } else if (venueSpecificationBlock.getVenueProjectSiteStatus().equals(VenueSpecificationBlock.VenueProjectSiteStatus.used)) {
                    textView.setBackgroundResource(R.color.goods_used);
                } else if (venueSpecificationBlock.getVenueProjectSiteStatus().equals(VenueSpecificationBlock.VenueProjectSiteStatus.unUse)) {
                    textView.setBackgroundResource(R.color.goods_unUse);
                }
                // The listener is replaced on every bind, so it always acts on the block currently
                // shown in this cell.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A canUse block is selected, a using block is deselected, and used or
                        // unUse blocks ignore taps.
                        if (venueSpecificationBlock.getVenueProjectSiteStatus().equals(VenueSpecificationBlock.VenueProjectSiteStatus.canUse)) {


                            // The date and count limits apply only to free blocks (price 0) in
                            // projects whose type is not vip.
                            if (!mVenueProject.getProjectType().equals(VenueProject.ProjectType.vip)
                                    && venueSpecificationBlock.getPrice() == 0) {
                                Calendar calendar = Calendar.getInstance();
                                // A date after this time tomorrow (its midnight) is more than one
                                // day ahead and is rejected; today and tomorrow are allowed.
                                calendar.add(Calendar.DAY_OF_MONTH, 1);
                                if (mVenueProjectDateSummaries.get(mCurrentDateIndex).getProjectDate().after(calendar.getTime())) {
                                    TuSdk.messageHub().showError(VenueProjectWithSiteActivity.this, R.string.free_project_count_limit_one_day_after);
                                    return;
                                }
                                // only one free block may be selected
                                for (VenueSpecificationBlock selectedBlock : mVenueSpecificationBlocks) {
                                    if (selectedBlock.getPrice() == 0) {
                                        TuSdk.messageHub().showError(VenueProjectWithSiteActivity.this, R.string.free_project_count_limit_one);
                                        return;
                                    }
                                }



                            }

                            // The status is changed on the block object itself, so a later rebind
                            // of this row draws the same colour.
                            mVenueSpecificationBlocks.add(venueSpecificationBlock);
                            textView.setBackgroundResource(R.color.goods_using);
                            venueSpecificationBlock.setVenueProjectSiteStatus(VenueSpecificationBlock.VenueProjectSiteStatus.using);

                            updatePayment();
                        } else if (venueSpecificationBlock.getVenueProjectSiteStatus().equals(VenueSpecificationBlock.VenueProjectSiteStatus.using)) {
                            // Removing the block and setting it back to canUse undoes the
                            // selection step above, and the price is recomputed.
                            mVenueSpecificationBlocks.remove(venueSpecificationBlock);
                            textView.setBackgroundResource(R.color.goods_canUse);
                            venueSpecificationBlock.setVenueProjectSiteStatus(VenueSpecificationBlock.VenueProjectSiteStatus.canUse);
                            updatePayment();
                        } else if (venueSpecificationBlock.getVenueProjectSiteStatus().equals(VenueSpecificationBlock.VenueProjectSiteStatus.used)) {

                        } else if (venueSpecificationBlock.getVenueProjectSiteStatus().equals(VenueSpecificationBlock.VenueProjectSiteStatus.unUse)) {

                        }
                    }
                });
            }
            return convertView;
        }
    }


    /**
     * Converts dp to pixels at the screen density; adding 0.5 before truncating rounds positive
     * values to nearest, so 100 dp at density 2.0 gives 200.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Searches the loaded rows linearly for the time slot with this id; returns null if none
     * matches.
     */
    public TimeSlotBlock findTimeSlotBlockById(Long id) {
        for (TimeSlotRowBlock timeSlotRowBlock : mVenueProjectDate.getTimeSlotRowBlockList()) {
            if (timeSlotRowBlock.getTimeSlotBlock().getId().equals(id)) {
                return timeSlotRowBlock.getTimeSlotBlock();
            }
        }
        return null;
    }

    /**
     * Searches the loaded site list linearly for this id; returns null if none matches.
     */
    public VenueSiteBlock findVenueSiteBlockById(Long id) {
          for (VenueSiteBlock venueSiteBlock : mVenueProjectDate.getVenueSiteBlockList()) {
              if (venueSiteBlock.getId().equals(id)) {
                  return venueSiteBlock;
              }
          }
        return null;
    }
}
