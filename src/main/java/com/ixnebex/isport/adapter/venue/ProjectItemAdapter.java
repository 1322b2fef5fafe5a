/*
 * Lists a project's per-date summaries, one row each with week name, date, stock and free and sale
 * counts. setVenueProjectDateBlocks sets the project type together with the rows, and getView uses
 * that type to decide which count column shows the stock. Rows are recycled through a ViewHolder
 * stored in the view tag.
 */
package com.ixnebex.isport.adapter.venue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.model.venue.VenueProject;
import com.ixnebex.isport.model.venue.VenueProjectDateSummary;
import com.ixnebex.isport.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class ProjectItemAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<VenueProjectDateSummary> mVenueProjectDateBlocks = new ArrayList<>();
    /**
     * Set only together with the list, so it is non-null whenever getCount is above 0 if a
     * non-null type is passed.
     */
    private VenueProject.ProjectType mProjectType;

    public ProjectItemAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    //初始化项目列表
    public void setVenueProjectDateBlocks(List<VenueProjectDateSummary> venueProjectDateBlocks, VenueProject.ProjectType projectType) {
        // The type is stored before the list is replaced, so the redraw started by
        // notifyDataSetChanged already uses the new type.
        mProjectType = projectType;
        mVenueProjectDateBlocks.clear();
        mVenueProjectDateBlocks.addAll(venueProjectDateBlocks);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mVenueProjectDateBlocks.size();
    }

    @Override
    public VenueProjectDateSummary getItem(int i) {
        return mVenueProjectDateBlocks.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        View itemView = null;
        ViewHolder holder = null;

        VenueProjectDateSummary item = mVenueProjectDateBlocks.get(pos);

        if (convertView == null) {
            itemView = mInflater.inflate(R.layout.item_projectitem_list,null);
            holder = new ViewHolder();

            //初始化template
            holder.weekView = (TextView)itemView.findViewById(R.id.week_txt);
            holder.dayView = (TextView)itemView.findViewById(R.id.day_txt);
            holder.lastView = (TextView)itemView.findViewById(R.id.last_txt);
            holder.freeView = (TextView)itemView.findViewById(R.id.free_txt);
            holder.saleView = (TextView)itemView.findViewById(R.id.sale_txt);

            itemView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }

        //更新view
        holder.weekView.setText(item.getWeekName());
        holder.dayView.setText(DateUtil.formatMDDate(item.getProjectDate()));
        // The remaining column always shows the stock, whatever the project type.
        holder.lastView.setText(String.format("%d", item.getStock()));
        // The stock also goes into the column matching the type. For example, a stock of 5 on a
        // free project shows 5 remaining, 5 free and 0 sale, and on a sale project it shows 5
        // remaining, 0 free and 5 sale.
        if(mProjectType.equals(VenueProject.ProjectType.free)){
            holder.freeView.setText(String.format("%d", item.getStock()));
            holder.saleView.setText("0");
        }else if(mProjectType.equals(VenueProject.ProjectType.sale)){
            holder.saleView.setText(String.format("%d", item.getStock()));
            holder.freeView.setText("0");
        }else if(mProjectType.equals(VenueProject.ProjectType.vip)){
            holder.freeView.setText("0");
            holder.saleView.setText("0");
        }else {
            holder.freeView.setText("0");
            holder.saleView.setText("0");
        }

        return itemView;
    }

    public class ViewHolder {
        TextView weekView;

        TextView dayView;
        TextView lastView;
        TextView freeView;
        TextView saleView;
    }
}
