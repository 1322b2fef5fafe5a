/*
 * Shows an order's cart items as rows of reservation time, a middle column and a price.
 * setCartItems replaces the rows, and setSite chooses what the middle column holds for every row
 * at once. Both setters call notifyDataSetChanged, so they can be called in either order and the
 * list redraws after each.
 */
package com.ixnebex.isport.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.model.venue.CartItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单商品列表：每行显示预订时段、场地名称（分场地的项目）或数量（不分场地的项目）、单价
 */
public class CartItemAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<CartItem> mCartItems;
    /**
     * true 时第二列显示场地名称，false 时显示数量
     */
    private boolean mSite;

    public CartItemAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mCartItems = new ArrayList<>();
    }

    public void setSite(boolean site) {
        mSite = site;
        notifyDataSetChanged();
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not show until this is called again.
     */
    public void setCartItems(List<CartItem> cartItems) {
        mCartItems.clear();
        mCartItems.addAll(cartItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCartItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mCartItems.get(position);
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
            convertView = mLayoutInflater.inflate(R.layout.item_cart_item, null);
            holder.reserveDate = (TextView) convertView.findViewById(R.id.reserve_date);
            holder.special = (TextView) convertView.findViewById(R.id.special);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CartItem cartItem = mCartItems.get(position);
        holder.reserveDate.setText(cartItem.getReserveDate());
        // The flag is read at bind time, so changing it affects every row on the next redraw.
        if (mSite) {
            holder.special.setText(cartItem.getSiteName());
        } else {
            holder.special.setText(String.valueOf(cartItem.getQuantity()));
        }
        // Two decimals with a yuan sign, e.g. 30.5 becomes ￥30.50.
        holder.price.setText(String.format("￥%.2f", cartItem.getPrice()));
        return convertView;
    }

    public class ViewHolder {
        TextView reserveDate;
        TextView special;
        TextView price;
    }
}
