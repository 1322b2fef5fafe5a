/*
 * Shows the signed-in member's orders in a pull-to-refresh list that can be filtered by order
 * status, sport type and time type, and opens an order's detail screen on tap. Each resume chains
 * four asynchronous requests in a fixed order: status keys, sport types, time types, then the
 * first page of orders. Each step starts the next only from its success callback, so the filter
 * lists and the default time type are set before the list request reads them. The three filter
 * dialogs write mStatusName, mSportId and mTimeType, which every page request sends, and then ask
 * the pull layout to auto-refresh.
 */
package com.ixnebex.isport.activity.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.adapter.order.OrderAdapter;
import com.ixnebex.isport.model.common.CommonKey;
import com.ixnebex.isport.model.common.SportType;
import com.ixnebex.isport.model.order.Order;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.response.common.SportTypesListResponseBody;
import com.ixnebex.isport.server.response.order.CommonKeyResponseBody;
import com.ixnebex.isport.server.response.order.OrderListResponseBody;
import com.ixnebex.isport.view.PullToRefreshLayout;
import com.ixnebex.isport.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class OrdersActivity extends BaseActivity {
    private static final String TAG = OrdersActivity.class.getSimpleName();

    private Button mOrderStatusView;
    private Button mSportTypeView;
    private Button mTimeOptView;

    private PullableListView mOrdersListView;
    private OrderAdapter mOrderAdapter;
    private PullToRefreshLayout mPullToRefreshLayout;
    private AlertDialog.Builder mOrderStatusBuilder;
    private AlertDialog.Builder mSportTypeBuilder;
    private AlertDialog.Builder mTimeOptBuilder;

    /**
     * Sport id sent with every list request. Null means no sport filter; the sport dialog sets it
     * back to null through its first row.
     */
    private Long mSportId = null;
    /**
     * Status keys from the last successful loadStatus, replaced as a whole list. Row i+1 of the
     * status dialog maps to index i here, because row 0 is the "all" entry.
     */
    private List<CommonKey> mStatus = new ArrayList<CommonKey>();
    private List<CommonKey> mTimeTypes = new ArrayList<CommonKey>();
    /**
     * Starts empty in onCreate, so the sport dialog can be built before any response arrives.
     * loadSportTypes later replaces it with the server's rows.
     */
    private List<SportType> mSportTypes;
    /**
     * Sent with every list request; it is filled from the first time type on the first load.
     */
    private String mTimeType = null;
    /**
     * Holds the chosen status key, not its display name. Null means all statuses.
     */
    private String mStatusName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        this.mOrderStatusView = (Button) this.findViewById(R.id.status_txt);
        this.mSportTypeView = (Button) this.findViewById(R.id.type_txt);
        this.mTimeOptView = (Button) this.findViewById(R.id.time_opt_txt);

        this.mSportTypes = new ArrayList<SportType>();
        // 上拉下拉刷新控件
        this.mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr);
        // 设置上拉下拉事件监听器
        this.mPullToRefreshLayout.setOnRefreshListener(new OrdersRefreshListener());
        this.mOrdersListView = (PullableListView) this.findViewById(R.id.list);
        this.mOrderAdapter = new OrderAdapter(this);
        this.mOrdersListView.setAdapter(this.mOrderAdapter);
        // Reads the order id from the adapter's mOrderList at the clicked position, so that list's
        // order has to match the rows shown. The detail screen opens in its detail view type.
        this.mOrdersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra(OrderDetailActivity.TYPE, Order.ViewType.detail);
                intent.putExtra(OrderDetailActivity.ORDERID, mOrderAdapter.mOrderList.get(position).getId());
                intent.setClass(OrdersActivity.this, OrderDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loading status stays up through the whole chain. Only a successful refresh dismisses
        // it, and any failed step replaces it with an error.
        TuSdk.messageHub().setStatus(OrdersActivity.this, "正在加载数据");
        // The runnables are declared innermost first because each one captures the next. They run
        // as loadStatus, then loadSportTypes, then loadFilters, then refresh.
        Runnable loadOrdersRunnable = new Runnable() {
            @Override
            public void run() {
                refresh(null);
            }
        };
        Runnable loadFilterRunnable = new Runnable() {
            @Override
            public void run() {
                loadFilters(loadOrdersRunnable);
            }
        };
        Runnable loadSportTypeRunnable = new Runnable() {
            @Override
            public void run() {
                loadSportTypes(loadFilterRunnable);
            }
        };
        // Runs on every resume, including a return from the detail screen. So the filter lists are
        // fetched again and page 1 is reloaded with the filters currently chosen.
        loadStatus(loadSportTypeRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses whatever the message hub is showing, for example the loading status if a
        // request is still pending when the screen is destroyed.
        TuSdk.messageHub().dismissRightNow();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    public void back(View v) {
        this.finish();
    }

    /**
     * Fetches the order status keys. On success it stores the rows and runs next; with a null next
     * it dismisses the loading message itself, since no later step would. An HTTP failure, a
     * nonzero result code or a network error shows an error and never runs next, which stops the
     * chain.
     */
    private void loadStatus(final Runnable next) {
        Call<CommonKeyResponseBody> call = Server.getOrderAPI().filter();
        call.enqueue(new retrofit.Callback<CommonKeyResponseBody>() {
            @Override
            public void onResponse(Response<CommonKeyResponseBody> response, Retrofit retrofit) {
                // The body is read only after isSuccess, and a nonzero result code counts as a
                // failure even with a successful HTTP status.
                if (response.isSuccess() && response.body().getResultCode() == 0) {
                    Log.d(TAG, "加载地区列表成功");
                    mStatus = response.body().getRows();
                    if (next != null) {
                        next.run();
                    } else {
                        TuSdk.messageHub().dismissRightNow();
                    }
                } else {
                    TuSdk.messageHub().showError(OrdersActivity.this, "加载数据失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(OrdersActivity.this, "加载数据失败");
            }
        });
    }

    /**
     * Same success, next and failure pattern as loadStatus, here for the sport types. All three
     * query arguments are passed as null.
     */
    private void loadSportTypes(final Runnable next) {

        Call<SportTypesListResponseBody> call = Server.getCommonAPI().sportTypes(null, null, null);
        call.enqueue(new retrofit.Callback<SportTypesListResponseBody>() {
            @Override
            public void onResponse(Response<SportTypesListResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess() && response.body().getResultCode() == 0) {
                    Log.d(TAG, "加载地区列表成功");
                    mSportTypes.clear();
                    // The field now points at the response's list, so the next sport dialog is
                    // built from these rows.
                    mSportTypes = response.body().rows;
                    if (next != null) {
                        next.run();
                    } else {
                        TuSdk.messageHub().dismissRightNow();
                    }
                } else {
                    TuSdk.messageHub().showError(OrdersActivity.this, "加载数据失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(OrdersActivity.this, "加载数据失败");
            }
        });
    }

    /**
     * Loads the time types with the same pattern as loadStatus, and also fills the default time
     * filter before next runs.
     */
    private void loadFilters(final Runnable next) {
        Call<CommonKeyResponseBody> call = Server.getOrderAPI().timeType();
        call.enqueue(new retrofit.Callback<CommonKeyResponseBody>() {
            @Override
            public void onResponse(Response<CommonKeyResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess() && response.body().getResultCode() == 0) {
                    Log.d(TAG, "加载地区列表成功");
                    mTimeTypes = response.body().getRows();

                    // The time filter has no "all" entry, so the first returned key becomes the
                    // default on the first load. Later resumes keep the time chosen in the dialog,
                    // which the button still shows. With an empty list, mTimeType stays null.
                    if (mTimeType == null && mTimeTypes.size() > 0) {
                        mTimeType = mTimeTypes.get(0).getKey();
                    }

                    if (next != null) {
                        next.run();
                    } else {
                        TuSdk.messageHub().dismissRightNow();
                    }
                } else {
                    TuSdk.messageHub().showError(OrdersActivity.this, "加载数据失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(OrdersActivity.this, "加载数据失败");
            }
        });
    }

    /**
     * 刷新
     */
    public void refresh(final Runnable next) {
        // Always asks for page 1, with the current filter values and the adapter's page size. Null
        // filters are passed as null.
        Call<OrderListResponseBody> call = Server.getOrderAPI().list(App.getMember().getId(), mSportId, mStatusName, mTimeType, 1, OrderAdapter.PAGE_SIZE);
        call.enqueue(new retrofit.Callback<OrderListResponseBody>() {
            @Override
            public void onResponse(Response<OrderListResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    OrderListResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        // Hands the rows and the response's page info to the adapter. loadMore
                        // later asks the adapter for getPageIndex and canLoadMore.
                        mOrderAdapter.refresh(rsp.getRows(), rsp.getPage());
                        // Every outcome of this request ends with refreshFinish, marked SUCCEED or
                        // FAIL, so the pull layout is told the refresh ended either way.
                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        // On success this closes the loading status opened in onResume.
                        TuSdk.messageHub().dismissRightNow();
                    } else {
                        // The HTTP call succeeded but the server's result code was not 0, so its
                        // own message is shown.
                        TuSdk.messageHub().showError(OrdersActivity.this, rsp.getResultMessage());
                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    }
                } else {
                    TuSdk.messageHub().showError(OrdersActivity.this, R.string.date_get_error);
                    mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(OrdersActivity.this, R.string.intent_error);
                mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            }
        });
    }

    /**
     * 载入更多
     */
    public void loadMore() {
        // When the adapter reports no more pages, no request is sent. The layout is still told the
        // load finished, with SUCCEED.
        if (!mOrderAdapter.canLoadMore()) {
            this.mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        } else {
            // Requests the page after the adapter's current index, for example index 2 gives page
            // 3, with the same filters as refresh.
            Call<OrderListResponseBody> call = Server.getOrderAPI().list(App.getMember().getId(), mSportId, mStatusName, mTimeType, mOrderAdapter.getPageIndex() + 1, OrderAdapter.PAGE_SIZE);
            call.enqueue(new retrofit.Callback<OrderListResponseBody>() {
                @Override
                public void onResponse(Response<OrderListResponseBody> response, Retrofit retrofit) {
                    if (response.isSuccess()) {
                        OrderListResponseBody rsp = response.body();
                        if (rsp.getResultCode() == 0) {
                            // Passes the new rows and page info to the adapter's loadMore, rather
                            // than refresh as a pull-down does.
                            mOrderAdapter.loadMore(rsp.getRows(), rsp.getPage());
                            mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            TuSdk.messageHub().showError(OrdersActivity.this, rsp.getResultMessage());
                            mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        }
                    } else {
                        TuSdk.messageHub().showError(OrdersActivity.this, R.string.date_get_error);
                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    TuSdk.messageHub().showError(OrdersActivity.this, R.string.intent_error);
                    mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                }
            });
        }
    }

    public void onStatusClick(View v) {
        mOrderStatusBuilder = new AlertDialog.Builder(this);
        mOrderStatusBuilder.setIcon(R.mipmap.ic_launcher);//设置图标
        mOrderStatusBuilder.setTitle("请选择订单状态");
        // The items array has one more slot than mStatus, with the "all" label in slot 0. For
        // example, with 3 statuses there are 4 rows, and tapping row 2 picks mStatus index 1.
        final String[] typeItems = new String[mStatus.size() + 1];
        typeItems[0] = "全部订单状态";
        for (int i = 0; i < mStatus.size(); i++) {
            typeItems[i + 1] = mStatus.get(i).getName();
        }
        mOrderStatusBuilder.setItems(typeItems, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {
                // The button shows the chosen label, so it keeps showing the filter in effect.
                mOrderStatusView.setText(typeItems[position]);
                if (position == 0) {
                    mStatusName = null;
                } else {
                    mStatusName = mStatus.get(position - 1).getKey();
                }
                // After any choice, including "all", the list is reloaded from page 1 through the
                // pull layout's auto-refresh.
                mPullToRefreshLayout.autoRefresh();
            }
        });

        mOrderStatusBuilder.setCancelable(true);
        AlertDialog dialog = mOrderStatusBuilder.create();
        dialog.show();
    }

    public void onSportTypeClick(View v) {
        showSportType();
    }

    public void onTimeOptClick(View v) {
        mTimeOptBuilder = new AlertDialog.Builder(this);
        mTimeOptBuilder.setIcon(R.mipmap.ic_launcher);//设置图标
        mTimeOptBuilder.setTitle("请选择订单时间");
        // The time dialog has no "all" row, so dialog positions map directly to mTimeTypes
        // indexes. If the list is empty, the dialog shows no items.
        final String[] typeItems = new String[this.mTimeTypes.size()];
        for (int i = 0; i < this.mTimeTypes.size(); i++) {
            typeItems[i] = this.mTimeTypes.get(i).getName();
        }
        mTimeOptBuilder.setItems(typeItems, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {
                mTimeOptView.setText(typeItems[position]);
                // Stores the key of the chosen time type. It stays set across later resumes,
                // because loadFilters fills the default only while mTimeType is null.
                mTimeType = mTimeTypes.get(position).getKey();
                mPullToRefreshLayout.autoRefresh();
            }
        });

        mTimeOptBuilder.setCancelable(true);
        AlertDialog dialog = mTimeOptBuilder.create();
        dialog.show();
    }

    /**
     * Builds the sport dialog with the same +1 offset as the status dialog: row 0 clears mSportId,
     * and row n picks mSportTypes index n-1. For example, with 2 types, row 2 selects the second
     * type's id.
     */
    public void showSportType() {
        mSportTypeBuilder = new AlertDialog.Builder(this);
        mSportTypeBuilder.setIcon(R.mipmap.ic_launcher);//设置图标
        mSportTypeBuilder.setTitle("请选择类型");
        final String[] typeItems = new String[this.mSportTypes.size() + 1];
        typeItems[0] = "全部类型";
        for (int i = 0; i < this.mSportTypes.size(); i++) {
            typeItems[i+1] = this.mSportTypes.get(i).getTypeName();
        }
        mSportTypeBuilder.setItems(typeItems, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {
                mSportTypeView.setText(typeItems[position]);
                if (position == 0) {
                    mSportId = null;
                } else {
                    mSportId = mSportTypes.get(position - 1).getId();
                }
                mPullToRefreshLayout.autoRefresh();
            }
        });

        mSportTypeBuilder.setCancelable(true);
        AlertDialog dialog = mSportTypeBuilder.create();
        dialog.show();
    }

    /**
     * Connects the pull layout's gestures to the list loads: pulling down reloads page 1 through
     * refresh, and pulling up asks for the next page through loadMore.
     */
    public class OrdersRefreshListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            refresh(null);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            loadMore();
        }
    }
}
