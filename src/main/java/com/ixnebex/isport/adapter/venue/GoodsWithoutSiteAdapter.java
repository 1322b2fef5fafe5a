/*
 * Shows one row per time slot, each with its time range, price label, stock and quantity, and
 * buttons that add or remove quantity. setTimeSlotRowBlocks replaces the rows and redraws the
 * list. getView binds each row from the first spec block of its time slot. The add and delete
 * buttons do not change any numbers themselves. They post a QuantityChangeEvent on the default
 * EventBus, carrying that spec block, the row's quantity and stock TextViews, and the ChangeType.
 */
package com.ixnebex.isport.adapter.venue;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.model.venue.TimeSlotRowBlock;
import com.ixnebex.isport.model.venue.VenueProject;
import com.ixnebex.isport.model.venue.VenueSpecificationBlock;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GoodsWithoutSiteAdapter extends BaseAdapter {
    private static final String TAG = GoodsWithoutSiteAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Owned by the adapter and empty until setTimeSlotRowBlocks is called, so getCount is 0 and no
     * row is drawn before then.
     */
    private List<TimeSlotRowBlock> mTimeSlotRowBlocks = new ArrayList<>();
    /**
     * Read only in getView to pick the price label, so it and its project type must be non-null
     * once rows exist.
     */
    private VenueProject mVenueProject;

    public GoodsWithoutSiteAdapter(Context context, VenueProject venueProject) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mVenueProject = venueProject;
    }

    //初始化datsource
    public void setTimeSlotRowBlocks(List<TimeSlotRowBlock> timeSlotRowBlocks) {
        // Clearing before addAll makes this a replace rather than an append, and copying into the
        // adapter's own list means later edits to the caller's list are not shown until this is
        // called again.
        mTimeSlotRowBlocks.clear();
        mTimeSlotRowBlocks.addAll(timeSlotRowBlocks);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTimeSlotRowBlocks.size();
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

        ViewHolder holder;
        final TimeSlotRowBlock timeSlotRowBlock = mTimeSlotRowBlocks.get(position);
        // A null convertView means a new row, so the layout is inflated and its views are looked
        // up once and kept in the tag; a recycled row reuses the holder from its tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_goods_without_site, null);
            holder = new ViewHolder();

            holder.timeSlot = (TextView) convertView.findViewById(R.id.timeslot);

            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.stock = (TextView) convertView.findViewById(R.id.stock);

            holder.quantity = (TextView) convertView.findViewById(R.id.quantity);

            holder.add = (ImageView) convertView.findViewById(R.id.add);
            holder.add.setClickable(true);

            holder.delete = (ImageView) convertView.findViewById(R.id.delete);
            holder.delete.setClickable(true);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Joins the slot's start and end strings with a dash, so a slot from "08:00" to "09:00"
        // shows "08:00-09:00".
        holder.timeSlot.setText(String.format("%s-%s",
                timeSlotRowBlock.getTimeSlotBlock().getStartTimeSlotString(),
                timeSlotRowBlock.getTimeSlotBlock().getEndTimeSlotString()));
        // Only the first spec block of the row is shown or sent in events, so every row needs at
        // least one; an empty list throws here.
        final VenueSpecificationBlock venueSpecificationBlock = timeSlotRowBlock.getVenueSpecificationBlockList().get(0);
        holder.stock.setText(String.format("%d", venueSpecificationBlock.getStock()));

        // A vip project always shows the membership-card label and never a number, whatever the
        // block's price.
        if (mVenueProject.getProjectType().equals(VenueProject.ProjectType.vip)) {
            holder.price.setText("会员卡");
        } else {
            // A price equal to 0.0 shows the free label, and any other price is printed with two
            // decimals, so 12.5 becomes "12.50".
            if (venueSpecificationBlock.getPrice().equals(0.0)) {
                holder.price.setText("免费");
            } else {
                holder.price.setText(String.format("%.2f", venueSpecificationBlock.getPrice()));
            }
        }

        holder.quantity.setText(String.format("%d", venueSpecificationBlock.getQuantity()));

        //==============================事件监听
        final ViewHolder finalHolder = holder;
        // Listeners are set again on every bind so that a recycled row posts the block of the row
        // it now shows and not of the one it showed before.
        holder.add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d(TAG, "add onClick");
                EventBus.getDefault().post(new QuantityChangeEvent(venueSpecificationBlock, finalHolder.quantity, finalHolder.stock, ChangeType.add));

            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d(TAG, "delete onClick");
                EventBus.getDefault().post(new QuantityChangeEvent(venueSpecificationBlock, finalHolder.quantity, finalHolder.stock, ChangeType.delete));

            }
        });

        return convertView;
    }

    /**
     * Tells the event's receiver which button was pressed: add for the add image, delete for the
     * delete image.
     */
    public enum ChangeType
    {
        add,
        delete
    }

    /**
     * EventBus payload that hands the receiver the spec block to change and the two TextViews to
     * refresh, so the receiver can update the row without going back through the adapter.
     */
    public static class QuantityChangeEvent {
        private VenueSpecificationBlock mVenueSpecificationBlock;
        private TextView mQuantityTextView;
        private TextView mStockTextView;
        private ChangeType mChangeType;

        public QuantityChangeEvent(VenueSpecificationBlock venueSpecificationBlock, TextView quantityTextView, TextView stockTextView, ChangeType changeType) {
            mVenueSpecificationBlock = venueSpecificationBlock;
            mQuantityTextView = quantityTextView;
            mChangeType = changeType;
            mStockTextView = stockTextView;
        }

        public VenueSpecificationBlock getVenueSpecificationBlock() {
            return mVenueSpecificationBlock;
        }

        public void setVenueSpecificationBlock(VenueSpecificationBlock venueSpecificationBlock) {
            mVenueSpecificationBlock = venueSpecificationBlock;
        }

        public TextView getQuantityTextView() {
            return mQuantityTextView;
        }

        public void setQuantityTextView(TextView quantityTextView) {
            mQuantityTextView = quantityTextView;
        }

        public ChangeType getChangeType() {
            return mChangeType;
        }

        public void setChangeType(ChangeType changeType) {
            mChangeType = changeType;
        }

        public TextView getStockTextView() {
            return mStockTextView;
        }

        public void setStockTextView(TextView stockTextView) {
            mStockTextView = stockTextView;
        }
    }

    /**
     * Caches the row's views in the convertView tag so findViewById runs only when a row is first
     * inflated.
     */
    public class ViewHolder {
        private TextView timeSlot;
        private TextView price;
        private TextView stock;
        private TextView quantity;
        private ImageView add;
        private ImageView delete;
    }

}
