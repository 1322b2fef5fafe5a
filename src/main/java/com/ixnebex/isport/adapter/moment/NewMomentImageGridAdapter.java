/*
 * Backs the image grid on the new-moment screen by keeping the chosen local image paths. While
 * fewer than MAX_IMAGES are chosen, getCount adds one trailing add cell, and getItem returns null
 * for it. getView tells the two kinds of cell apart only by that null and loads real images from
 * disk with Picasso, cropped to the cell.
 */
package com.ixnebex.isport.adapter.moment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布圈子的图片格子：每张已选图片一格，未满 MAX_IMAGES 张时最后多一个“+”格，
 * 它的 getItem 为 null，点击它添加图片。
 */
public class NewMomentImageGridAdapter extends BaseAdapter {
    /**
     * 一条圈子最多 9 张图片
     */
    public static final int MAX_IMAGES = 9;

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<String> mImages;

    /**
     * images 中的 null（没有带来图片）不算一张图片，这时只有“+”格，发布会被拒绝
     */
    public NewMomentImageGridAdapter(Context context, List<String> images) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mImages = new ArrayList<>();
        for (String image : images) {
            if (image != null) {
                mImages.add(image);
            }
        }
    }

    /**
     * 已选图片的路径，不含“+”格
     */
    public List<String> getImages() {
        return mImages;
    }

    /**
     * Appends and redraws; nothing here limits the count, so keeping it at or below MAX_IMAGES is
     * up to the caller.
     */
    public void addImage(String path) {
        mImages.add(path);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // E.g. 4 images give 5 cells, the last being the add cell; 9 images give 9 cells and no
        // add cell.
        if (mImages.size() < MAX_IMAGES) {
            return mImages.size() + 1;
        }
        return mImages.size();
    }

    /**
     * 图片的本地路径；“+”格返回 null
     */
    @Override
    public String getItem(int position) {
        // Only the index one past the last image can reach here, which is the add cell.
        if (position < mImages.size()) {
            return mImages.get(position);
        }
        return null;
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
            convertView = mLayoutInflater.inflate(R.layout.item_new_moment_image, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.add = (TextView) convertView.findViewById(R.id.add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String path = getItem(position);
        if (path == null) {
            // A recycled cell may still have a Picasso load in flight; cancelling it and clearing
            // the drawable stops an old image from landing in this cell later.
            Picasso.with(mContext).cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
            holder.image.setVisibility(View.GONE);
            holder.add.setVisibility(View.VISIBLE);
        } else {
            holder.add.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            // fit() sizes the bitmap to the ImageView's measured size and centerCrop fills it, so
            // the photo covers the whole cell and any overflow is cropped.
            Picasso.with(mContext).load(new File(path)).fit().centerCrop().into(holder.image);
        }
        return convertView;
    }

    public class ViewHolder {
        ImageView image;
        TextView add;
    }
}
