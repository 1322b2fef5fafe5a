/*
 * Shows a strip of project dates, each row with a week name, a month-day date and an indicator
 * marking the selected day. setItemList replaces the list and redraws it. Which day counts as
 * selected is read from each summary's own flag, so changing the selection means updating those
 * flags and calling setItemList or redrawing the list.
 */
package com.ixnebex.isport.adapter.venue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.model.venue.VenueProjectDateSummary;
import com.ixnebex.isport.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class ProjectDateAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater mInflater;
    private List<VenueProjectDateSummary> mVenueProjectDateSummaries;

    public ProjectDateAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mVenueProjectDateSummaries = new ArrayList<>();
    }

    public void setItemList(List<VenueProjectDateSummary> venueProjectDateSummaries) {
        mVenueProjectDateSummaries.clear();
        mVenueProjectDateSummaries.addAll(venueProjectDateSummaries);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mVenueProjectDateSummaries.size();
    }

    @Override
    public VenueProjectDateSummary getItem(int i) {
        return mVenueProjectDateSummaries.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        View itemView = null;

        VenueProjectDateSummary item = mVenueProjectDateSummaries.get(position);

        if (view == null) {
            holder = new ViewHolder();
            itemView = mInflater.inflate(R.layout.item_project_day, null);
            holder.week = (TextView) itemView.findViewById(R.id.week);
            holder.date = (TextView) itemView.findViewById(R.id.date);
            holder.indicate = itemView.findViewById(R.id.indicate);

            itemView.setTag(holder);
        } else {
            itemView = view;
            holder = (ViewHolder) itemView.getTag();
        }

        holder.week.setText(item.getWeekName());
        // The project date is formatted as month and day by DateUtil before it is shown.
        holder.date.setText(DateUtil.formatMDDate(item.getProjectDate()));
        // Both branches are needed because a recycled row may still have its indicator shown;
        // INVISIBLE, not GONE, keeps the indicator's space so rows keep the same layout.
        if (item.getSelected()) {
            holder.indicate.setVisibility(View.VISIBLE);
        }
        else {
            holder.indicate.setVisibility(View.INVISIBLE);
        }

        return itemView;
    }

    public class ViewHolder {
        TextView week;
        TextView date;
        View indicate;
    }
}
