/*
 * Shows a venue's features as text cells, each given a background color drawn at random from a
 * fixed palette of eight. setSpecialList replaces the adapter's own copy of the features and
 * redraws the grid.
 */
package com.ixnebex.isport.adapter.venue;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.model.venue.VenueFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FeatureAdapter extends BaseAdapter {

    private static final String TAG = FeatureAdapter.class.getSimpleName();

    Context mContext;
    LayoutInflater mInflater;
    /**
     * Filled by initColorData; getView indexes it with nextInt(8), so it must hold at least eight
     * entries.
     */
    String[] mColorArray;

    public FeatureAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mFeatures = new ArrayList<>();
        initColorData();
    }

    /**
     * Copies the entries into the adapter's list, so rows do not share structure with the caller's
     * list.
     */
    public void setSpecialList(List<VenueFeature> specialList) {
        mFeatures.clear();
        mFeatures.addAll(specialList);
        notifyDataSetChanged();
    }

    /**
     * Declared below the constructor, but field initializers run before the constructor body, so
     * the constructor's assignment replaces this list.
     */
    List<VenueFeature> mFeatures = new ArrayList<>();

    public void initColorData() {
        mColorArray = new String[8];
        mColorArray[0] = "#1abc9c";
        mColorArray[1] = "#2ecc71";
        mColorArray[2] = "#3498db";
        mColorArray[3] = "#9b59b6";
        mColorArray[4] = "#f1c40f";
        mColorArray[5] = "#e67e22";
        mColorArray[6] = "#ea6153";
        mColorArray[7] = "#f39c12";
    }

    @Override
    public int getCount() {
        return mFeatures.size();
    }

    @Override
    public Object getItem(int position) {
        return mFeatures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_special_grid, null);
            viewHolder.specialName = (TextView) convertView.findViewById(R.id.special_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A new color is picked on every bind, so a cell can change color when it is redrawn or
        // recycled; e.g. nextInt(8) returning 3 selects mColorArray[3].
        int colorIndex = new Random().nextInt(8);
        Log.d(TAG, "colorIndex -->" + colorIndex);
        viewHolder.specialName.setBackgroundColor(Color.parseColor(mColorArray[colorIndex]));
        viewHolder.specialName.setText(mFeatures.get(position).getFeaturesName());
        return convertView;
    }


    public class ViewHolder {
        TextView specialName;
    }


}
