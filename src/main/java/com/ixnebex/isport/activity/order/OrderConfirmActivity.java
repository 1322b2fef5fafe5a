/*
 * Shows a summary of a booking and then creates the order on the server. onCreate reads the venue,
 * venue project, cart items and use date from the intent extras and sums quantity times price of
 * each cart item into totalPrice. initViews binds the list adapter and the text views, and
 * onResume fills them from that state. clickAddOrder either creates the order at once or, when the
 * user is not logged in, opens LoginActivity and lets onActivityResult call createOrder after a
 * successful login. A created order is passed to OrderDetailActivity and this screen finishes.
 */
package com.ixnebex.isport.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.auth.LoginActivity;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.adapter.order.CartItemAdapter;
import com.ixnebex.isport.common.Constants;
import com.ixnebex.isport.model.order.Order;
import com.ixnebex.isport.model.venue.CartItem;
import com.ixnebex.isport.model.venue.Venue;
import com.ixnebex.isport.model.venue.VenueProject;
import com.ixnebex.isport.model.venue.VenueSpecificationBlock;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.venue.VenueSiteOrderRequest;
import com.ixnebex.isport.server.response.venue.VenueSiteOrderResponseBody;
import com.ixnebex.isport.utils.DateUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class OrderConfirmActivity extends BaseActivity {

    private final static String TAG = OrderConfirmActivity.class.getSimpleName();
    private ListView mOrderList;

    private CartItemAdapter mCartItemAdapter;

    private TextView mShopGoodsTypeView;

    private TextView mSiteNameView;

    private TextView mSiteAddressView;

    private TextView mPreTimeView;

    private TextView mOrderFeeView;
    private TextView mOrderFreeView;
    private TextView mOrderVIPView;

    private TextView mNoteView;

    private TextView mPayFeeView;

    /**
     * Booked date, shown through DateUtil.formatYMDCNDate and sent as the order's use date.
     */
    private Date mUseDate;

    private Venue mVenue;

    /**
     * Project being booked. Its type decides both the fee display in onResume and the appointment
     * type in createOrder, and getSite() picks the list header text and the adapter's site flag.
     */
    private VenueProject mVenueProject;

    private List<VenueSpecificationBlock> mVenueSpecificationBlocks = new ArrayList<>();

    private List<CartItem> mCartItems = new ArrayList<>();

    private Boolean mAlipaySelected = true;

    private TextView mSpecialHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);

        mVenue = (Venue) getIntent().getExtras().getSerializable(Venue.class.getSimpleName());
        mVenueProject = (VenueProject) getIntent().getExtras().getSerializable(VenueProject.class.getSimpleName());
        // The extra is cast to an ArrayList, so the caller must put a Serializable list under
        // CartItem's simple name. It replaces the empty list made when the field was initialized.
        mCartItems= (ArrayList<CartItem>) getIntent().getExtras().getSerializable(CartItem.class.getSimpleName());

        // Sum of quantity times price: items (2, 30.0) and (1, 15.5) give 75.5.
        for(CartItem cartItem:mCartItems){
            totalPrice += cartItem.getQuantity() * cartItem.getPrice();
        }

        Log.d(TAG, "totalPrice ==> " + totalPrice);
        mUseDate = (Date) getIntent().getExtras().getSerializable(Date.class.getSimpleName());

        initViews();
    }

    @Override
    public String getActivityName() {
        return TAG;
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
        // These texts are set again each time the screen comes back to the foreground, from fields
        // that onCreate set once.
        mShopGoodsTypeView.setText(mVenueProject.getProjectName());
        mSiteNameView.setText(mVenue.getVenueName());
        mSiteAddressView.setText(mVenue.getAddress());
        mPreTimeView.setText(DateUtil.formatYMDCNDate(mUseDate));

        // A VIP project takes precedence over the price: even a nonzero total shows only the VIP
        // note and no pay amount. Otherwise a total of exactly 0 shows the free note, and any
        // other total is written with two decimals in both fee views, so 75.5 becomes 75.50.
        if(mVenueProject.getProjectType().equals(VenueProject.ProjectType.vip)) {
            mOrderFreeView.setVisibility(View.GONE);
            mOrderVIPView.setVisibility(View.VISIBLE);
            mPayFeeView.setText(null);
        } else if (totalPrice == 0){
            mOrderFreeView.setVisibility(View.VISIBLE);
            mOrderVIPView.setVisibility(View.GONE);
            mPayFeeView.setText(null);
        } else {
            mOrderFreeView.setVisibility(View.GONE);
            mOrderVIPView.setVisibility(View.GONE);
            mPayFeeView.setText(String.format("%.2f", totalPrice));
            mOrderFeeView.setText(String.format("%.2f",totalPrice));
        }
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
    }

    @Override
    public void back(View v) {
        super.back(v);
    }

    /**
     * A float field. It is declared after the lifecycle methods, but as a field it is set to 0
     * before onCreate adds to it.
     */
    private float totalPrice = 0;

    /**
     * 初始化组件
     */
    private void initViews() {
        mOrderList = (ListView) findViewById(R.id.list);
        mOrderList.setFocusable(false);
        mCartItemAdapter = new CartItemAdapter(this);
        // The adapter gets the same site flag that chooses the header text below.
        mCartItemAdapter.setSite(mVenueProject.getSite());
        mOrderList.setAdapter(mCartItemAdapter);
        mCartItemAdapter.setCartItems(mCartItems);

        mShopGoodsTypeView = (TextView) findViewById(R.id.cgoc_tv_shopgoodstype);
        mSiteNameView = (TextView) findViewById(R.id.cgoc_tv_cgname);
        mSiteAddressView = (TextView) findViewById(R.id.cgoc_tv_cgaddr);
        mPreTimeView = (TextView) findViewById(R.id.cgoc_tv_date);
        mOrderFeeView = (TextView) findViewById(R.id.cgoc_tv_fee);
        mOrderFreeView = (TextView) findViewById(R.id.cgoc_tv_free_note);
        mOrderVIPView = (TextView) findViewById(R.id.cgoc_tv_vip_note);
        mNoteView = (TextView) findViewById(R.id.cgoc_tv_use_note);
        mPayFeeView = (TextView) findViewById(R.id.pay_fee);
        mNoteView.setText("温馨提示：尊敬的用户，您的订单即将生成。");
        mSpecialHeader = (TextView) findViewById(R.id.goods_count);
        // A site-based project labels the item column as sites, any other project as quantity.
        if(mVenueProject.getSite()) {
            mSpecialHeader.setText("场地");
        } else {
            mSpecialHeader.setText("数量");
        }
    }

    public void clickAddOrder(View v) {
        // When offline, the login prompt is shown and left up for 1000 ms before LoginActivity is
        // opened for a result.
        if (!App.isOnline()) {
            TuSdk.messageHub().showSuccess(this, "请先登录");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(OrderConfirmActivity.this, LoginActivity.class);
                    // REQ_CODE_LOGIN_ORDER_CONFIRM must match the case in onActivityResult, which
                    // retries order creation after a successful login.
                    startActivityForResult(intent, Constants.REQ_CODE_LOGIN_ORDER_CONFIRM);
                }
            }, 1000);

        } else {
            createOrder();
        }
    }

    private void createOrder() {
        Log.d(TAG, "确认预定点击");

        // The status set here stays up while the request runs. The callback then shows either a
        // success or an error message.
        TuSdk.messageHub().setStatus(this, "正在创建订单");
        final VenueSiteOrderRequest request = new VenueSiteOrderRequest();
        request.setCartItems(mCartItems);
        // Needs a logged-in member. This method is reached only when App.isOnline() was true or
        // the login screen returned RESULT_OK.
        request.setMemberId(App.getMember().getId());
        request.setSportTypeDictId(mVenueProject.getSportType().getId());
        request.setVenueBaseInfoId(mVenue.getId());
        // VIP projects book as venueMember appointments and all other projects as member
        // appointments, the same split as the fee display in onResume.
        if(mVenueProject.getProjectType().equals(VenueProject.ProjectType.vip)) {
            request.setAppointmentType(Order.AppointmentType.venueMember);
        } else {
            request.setAppointmentType(Order.AppointmentType.member);
        }
        request.setVenueProjectId(mVenueProject.getId());
        request.setUseDate(mUseDate);

        Call<VenueSiteOrderResponseBody> call = Server.getOrderAPI().create(request);
        call.enqueue(new retrofit.Callback<VenueSiteOrderResponseBody>() {
            @Override
            public void onResponse(final Response<VenueSiteOrderResponseBody> response, Retrofit retrofit) {

                // Three outcomes: a non-success HTTP status shows the failed string resource, a
                // nonzero resultCode shows the server's message, and resultCode 0 goes on to the
                // order screen. In both failure cases the user stays here and can tap again.
                if (!response.isSuccess()) {
                    TuSdk.messageHub().showError(OrderConfirmActivity.this, R.string.order_confirm_failed);
                } else {

                    if(response.body().getResultCode() != 0){
                        TuSdk.messageHub().showError(OrderConfirmActivity.this, response.body().getResultMessage());
                    }else {
                        messageDelayWithRunnable(R.string.order_confirm_success, 1000,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // The created Order is read from the response rows only
                                        // when the runnable runs. It is passed to
                                        // OrderDetailActivity under Order's simple name with
                                        // ViewType.create, and finish() removes this screen so
                                        // that going back does not return to the confirmation.
                                        Order order = response.body().getRows();
                                        Intent intent = new Intent(OrderConfirmActivity.this, OrderDetailActivity.class);
                                        intent.putExtra(Order.class.getSimpleName(), order);
                                        intent.putExtra(OrderDetailActivity.TYPE, Order.ViewType.create);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                        );
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Transport failures are reported to the analytics error log before the same
                // failed message is shown.
                MobclickAgent.reportError(OrderConfirmActivity.this, t);
                TuSdk.messageHub().showError(OrderConfirmActivity.this, R.string.order_confirm_failed);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request code is handled. A cancelled or failed login leaves the screen as
        // it was and creates no order.
        switch (requestCode) {
            case Constants.REQ_CODE_LOGIN_ORDER_CONFIRM:
                if(resultCode == RESULT_OK) {
                    createOrder();
                }
                break;
        }
    }
}
