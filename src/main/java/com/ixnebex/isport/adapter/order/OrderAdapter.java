/*
 * Shows a paged list of venue orders and lets the user cancel an unpaid order or unsubscribe a
 * paid one from its row. refresh and loadMore fill the list and keep the latest Page for
 * canLoadMore and getPageIndex. getView binds each order and picks the buttons to show from its
 * status, attaching listeners that call onOrderCancel or onUnsubscribe with the order and position
 * of that bind. Those methods send the request through the order API and, on success, swap the
 * server's updated order into the list and redraw. They report the outcome through the TuSdk
 * message hub.
 */
package com.ixnebex.isport.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.model.common.Page;
import com.ixnebex.isport.model.order.Order;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.order.OrderRequest;
import com.ixnebex.isport.server.response.venue.VenueSiteOrderResponseBody;
import com.ixnebex.isport.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class OrderAdapter extends BaseAdapter {

    public static final int PAGE_SIZE = 5;

    private Context mContext;
    /**
     * Public, and the unsubscribe and cancel callbacks replace entries in it by position (only
     * where the position still holds the order they acted on).
     */
    public List<Order> mOrderList;
    private LayoutInflater mLayoutInflater;
    /**
     * Latest page from the server; null before the first refresh or loadMore, when getPageIndex
     * would throw.
     */
    private Page mPage;

    public OrderAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mOrderList = new ArrayList<>();
    }

    /**
     * Replaces all orders with the given ones and records their page.
     */
    public void refresh(List<Order> orderList, Page page) {
        mOrderList.clear();
        mOrderList.addAll(orderList);
        notifyDataSetChanged();
        mPage = page;
    }

    /**
     * Appends the next page's orders after the current ones, with no duplicate check.
     */
    public void loadMore(List<Order> orderList, Page page) {
        mOrderList.addAll(orderList);
        notifyDataSetChanged();
        mPage = page;
    }

    /**
     * True only while a page is known and more remain, e.g. page 2 of 5 gives true, page 5 of 5
     * gives false.
     */
    public boolean canLoadMore() {
        return mPage != null && mPage.getPageNumber() < mPage.getTotalPages();
    }

    public int getPageIndex() {
        return mPage.getPageNumber();
    }

    @Override
    public int getCount() {
        return mOrderList.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, not order ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // The holder is created and filled only when a row is inflated; recycled rows reuse the
        // one in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_order_list, null);
            holder.orderName = (TextView) convertView.findViewById(R.id.order_name);
            holder.typeName = (TextView) convertView.findViewById(R.id.type_name);
            holder.orderPlanDate = (TextView) convertView.findViewById(R.id.order_plan_date);
            holder.orderCode = (TextView) convertView.findViewById(R.id.order_code);
            holder.orderStatus = (TextView) convertView.findViewById(R.id.order_status);
            holder.orderAmount = (TextView) convertView.findViewById(R.id.order_amount);
            holder.orderTime = (TextView) convertView.findViewById(R.id.order_time);
            holder.actionBar = (LinearLayout) convertView.findViewById(R.id.action_bar);
            holder.returnBtn = (TextView) convertView.findViewById(R.id.return_btn);
            holder.cancelBtn = (TextView) convertView.findViewById(R.id.cancel_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Order order = mOrderList.get(position);
        // Each order must carry venue info and a project, since both are read without a null
        // check.
        holder.orderName.setText(order.getVenueBaseInfo().getVenueName());
        holder.typeName.setText(order.getVenueProject().getProjectName());
        // The create date is written only when present; a missing use date clears the text.
        if (order.getUseDate()!=null) {
            holder.orderPlanDate.setText(DateUtil.formatYMDDate(order.getUseDate()));
        } else {
            holder.orderPlanDate.setText("");
        }
        holder.orderCode.setText(order.getConsumptionVerificationCode());
        holder.orderStatus.setText(order.getOrderStatusName());
        // The fee is shown with a yuan sign in front, e.g. a fee of 30 shows as ￥30.
        holder.orderAmount.setText("￥" + order.getFee());
        if (order.getCreateDate()!=null) {
            holder.orderTime.setText(DateUtil.formatFullDate(order.getCreateDate()));
        }
        // Unpaid orders show the action bar and hide the return button, paid orders show only the
        // return button, and any other status hides both. Every branch sets both views, so a
        // recycled row keeps no stale buttons.
        if (order.getOrderStatus() == Order.OrderStatus.unpaid) {
            holder.actionBar.setVisibility(View.VISIBLE);
            holder.returnBtn.setVisibility(View.GONE);
        } else if (order.getOrderStatus() == Order.OrderStatus.paid) {
            holder.actionBar.setVisibility(View.GONE);
            holder.returnBtn.setVisibility(View.VISIBLE);
        } else {
            holder.actionBar.setVisibility(View.GONE);
            holder.returnBtn.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind so they capture this bind's order and position
        // rather than those from the row's earlier use.
        holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOrderCancel(order, position);
            }
        });
        holder.returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onUnsubscribe(order, position);
            }
        });
        return convertView;
    }

    /**
     * Sends an unsubscribe request for this order. On resultCode 0, the order at the given
     * position is replaced by the one the server returns, if that position still holds it.
     */
    public void onUnsubscribe(final Order order, final int position) {
        // The request carries only the order's id.
        OrderRequest orderRequest = new OrderRequest();
        orderRequest.setId(order.getId());
        Call<VenueSiteOrderResponseBody> call = Server.getOrderAPI().unSubscribe(orderRequest);
        call.enqueue(new Callback<VenueSiteOrderResponseBody>() {
            @Override
            public void onResponse(Response<VenueSiteOrderResponseBody> response, Retrofit retrofit) {
                // An HTTP response that is not a success shows the network error text, the same as
                // onFailure.
                if (response.isSuccess()) {
                    VenueSiteOrderResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        // Overwrites by the position captured at bind time, only while the list
                        // still holds this order there (a reload may have replaced the list).
                        if (position < mOrderList.size() && mOrderList.get(position) == order) {
                            mOrderList.set(position, rsp.getRows());
                        }
                        // Redraws even when the order was not replaced, so the list shows whatever
                        // it now holds.
                        notifyDataSetChanged();
                        TuSdk.messageHub().showSuccess(mContext, rsp.getResultMessage());
                    } else {
                        // Any nonzero resultCode shows the server's own message as an error and
                        // leaves the list unchanged.
                        TuSdk.messageHub().showError(mContext, rsp.getResultMessage());
                    }
                } else {
                    TuSdk.messageHub().showError(mContext, "网络连接错误，请稍后重试");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Runs when the call got no response at all; the list is left as it was.
                TuSdk.messageHub().showError(mContext, "网络连接错误，请稍后重试");
            }
        });
    }

    public void onPay(Order order, int position) {

    }

    /**
     * Sends a cancel request and, on resultCode 0, swaps in the updated order the server returns
     * while its position still holds this order.
     */
    public void onOrderCancel(final Order order, final int position) {
        // Same request shape as unsubscribe, only the order id, sent through the API's cancel
        // call.
        OrderRequest orderRequest = new OrderRequest();
        orderRequest.setId(order.getId());
        Call<VenueSiteOrderResponseBody> call = Server.getOrderAPI().cancel(orderRequest);
        call.enqueue(new Callback<VenueSiteOrderResponseBody>() {
            @Override
            public void onResponse(Response<VenueSiteOrderResponseBody> response, Retrofit retrofit) {
                // As in onUnsubscribe, an HTTP failure or a nonzero resultCode leaves the list
                // unchanged and shows an error.
                if (response.isSuccess()) {
                    VenueSiteOrderResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        // Overwrites by the position captured at bind time while it still holds
                        // this order, then redraws so the status and buttons change.
                        if (position < mOrderList.size() && mOrderList.get(position) == order) {
                            mOrderList.set(position, rsp.getRows());
                        }
                        notifyDataSetChanged();
                        TuSdk.messageHub().showSuccess(mContext, rsp.getResultMessage());
                    } else {
                        TuSdk.messageHub().showError(mContext, rsp.getResultMessage());
                    }
                } else {
                    TuSdk.messageHub().showError(mContext, "网络连接错误，请稍后重试");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // No response at all shows the network error and keeps the list as is.
                TuSdk.messageHub().showError(mContext, "网络连接错误，请稍后重试");
            }
        });
    }

    /**
     * Caches the row's child views, including the action bar and both buttons, so recycled rows
     * skip the lookups.
     */
    public class ViewHolder {
        TextView orderName;
        TextView typeName;
        TextView orderPlanDate;
        TextView orderCode;
        TextView orderStatus;
        TextView orderAmount;
        TextView orderTime;
        LinearLayout actionBar;
        TextView returnBtn;
        TextView cancelBtn;
    }
}
