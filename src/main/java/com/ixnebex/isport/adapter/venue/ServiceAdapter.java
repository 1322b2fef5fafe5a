/*
 * Feeds a grid of venue services to an adapter view. setServiceList replaces the adapter's own
 * list and notifies observers. getView binds each service's name into a row that is inflated once
 * and then reused through a ViewHolder stored as the row's tag.
 */
package com.ixnebex.isport.adapter.venue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.model.venue.VenueService;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdapter extends BaseAdapter {

    private static final String TAG = ServiceAdapter.class.getSimpleName();

    private Context mContext;
    private LayoutInflater mInflater;
    private List<VenueService> mVenueServiceList;

    public ServiceAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // Starts empty, so getCount is 0 until setServiceList is called.
        mVenueServiceList = new ArrayList<VenueService>();
    }

    public void setServiceList(List<VenueService> venueServiceList) {
        // References are copied into the owned list, so later changes to the caller's list don't
        // show until the next call.
        mVenueServiceList.clear();
        mVenueServiceList.addAll(venueServiceList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mVenueServiceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mVenueServiceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they don't follow a service across list replacements.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = new ViewHolder();
        final VenueService venueService = mVenueServiceList.get(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_service_grid, null);
            viewHolder.serviceName = (TextView) convertView.findViewById(R.id.service_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.serviceName.setText(venueService.getServiceName());

        return convertView;
    }

    public class ViewHolder {
        TextView serviceName;
        ImageView serviceIcon;
    }

}
