/*
 * Holds QMapPlace results page by page and shows each as a row of title and address. addPage only
 * appends, so pages accumulate in the order they arrive, and nothing here removes or replaces
 * earlier ones. Rows reuse their views through a ViewHolder kept in the tag.
 */
package com.ixnebex.isport.adapter.moment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.model.common.QMapPlace;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近地点列表：每行显示地点名称和地址，每加载一页追加在后面
 */
public class PlaceAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<QMapPlace> mPlaces;

    public PlaceAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mPlaces = new ArrayList<>();
    }

    /**
     * Appending keeps earlier pages in place, so list positions already shown stay valid; an empty
     * page changes nothing but still triggers a redraw.
     */
    public void addPage(List<QMapPlace> places) {
        mPlaces.addAll(places);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPlaces.size();
    }

    @Override
    public QMapPlace getItem(int position) {
        return mPlaces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_place, null);
            holder.title = (TextView) convertView.findViewById(R.id.place_title);
            holder.address = (TextView) convertView.findViewById(R.id.place_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QMapPlace place = mPlaces.get(position);
        // Reads the public title and address fields of QMapPlace directly.
        holder.title.setText(place.title);
        holder.address.setText(place.address);
        return convertView;
    }

    public class ViewHolder {
        TextView title;
        TextView address;
    }
}
