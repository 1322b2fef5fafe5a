/*
 * Lists venue projects, each row showing the project name and the small icon of its sport type.
 * setItemList replaces the list and redraws it. getView reuses recycled rows through a ViewHolder
 * in the view tag, then sets the name and asks Picasso to load the icon.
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
import com.ixnebex.isport.model.venue.VenueProject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProjectAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private static final String TAG = ProjectAdapter.class.getSimpleName();

    private List<VenueProject> mVenueItemsList = new ArrayList<>();

    public ProjectAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mVenueItemsList = new ArrayList<>();
    }

    //初始化项目列表
    public void setItemList(List<VenueProject> venueProjects) {
        // Clears before adding, so the list is replaced rather than extended.
        mVenueItemsList.clear();
        mVenueItemsList.addAll(venueProjects);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mVenueItemsList.size();
    }

    @Override
    public VenueProject getItem(int i) {
        return mVenueItemsList.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        View itemView = null;
        ViewHolder holder = new ViewHolder();

        VenueProject item = mVenueItemsList.get(pos);
        // Logs each bound position with its project id in the debug log.
        Log.d(TAG, pos + " ==> " + item.getId());
        // A new row is inflated and its views stored in the tag; a recycled row reuses both the
        // view and the holder.
        if (convertView == null) {
            itemView = mInflater.inflate(R.layout.item_project_list, null);
            holder.iconImage = (ImageView) itemView.findViewById(R.id.project_icon);
            holder.projectName = (TextView) itemView.findViewById(R.id.project_name_view);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        //更新文本
        holder.projectName.setText(item.getProjectName());

        // The project must have a sport type, because its small icon URL is read here on every
        // bind.
        Picasso.with(mContext).load(item.getSportType().getSmallIconUrl()).into(holder.iconImage);

        return itemView;
    }

    public class ViewHolder {
        ImageView iconImage;
        TextView projectName;
    }
}
