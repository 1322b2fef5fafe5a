/*
 * Shows a single venue order and drives its payment, cancel, unsubscribe and comment actions. The
 * order comes in one of two ways: in create mode it arrives serialized in the launching Intent,
 * and otherwise it is fetched by id from the order API. Either way, updateData renders it and
 * shows or hides the action controls by order status. Payment runs in a chain: onPay fetches
 * credentials into mPayment, onAliPay signs the string built by getOrderInfo and runs the Alipay
 * PayTask on a worker thread, and mHandler receives the result back on the main thread. On
 * success, mHandler calls paymentNotify, which refreshes mOrder from the server.
 */
package com.ixnebex.isport.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.adapter.order.CartItemAdapter;
import com.ixnebex.isport.model.order.Order;
import com.ixnebex.isport.model.order.Payment;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.order.OrderRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.server.response.order.PaymentResponseBody;
import com.ixnebex.isport.server.response.venue.VenueSiteOrderResponseBody;
import com.ixnebex.isport.utils.Base64Util;
import com.ixnebex.isport.utils.DateUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class OrderDetailActivity extends BaseActivity {

	private final static String TAG = OrderDetailActivity.class.getSimpleName();

	/**
	 * Intent extra keys: TYPE carries an Order.ViewType, and ORDERID carries the long id that is
	 * used whenever the type is not create.
	 */
	public static final String TYPE = "type";
	public static final String ORDERID = "order_id";

	/**
	 * Tag placed in Message.what by the payment thread, so mHandler can tell the pay result apart
	 * from other messages.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Taken from the passed order in create mode, or from the ORDERID extra otherwise; it is 0
	 * when that extra is absent.
	 */
	private Long mOrderId;
	private Order.ViewType mType;
	/**
	 * Set only by a successful onPay response; onAliPay, getOrderInfo and paymentNotify all read
	 * it, so they depend on onPay having run first.
	 */
	private Payment mPayment;
	/**
	 * Outside create mode this stays null until the detail request succeeds; the click handlers
	 * dereference it.
	 */
	private Order mOrder;

	// 订单编号
	private TextView mSNTextView;

	// 订单日期
	private TextView mOrderDateTextView;

	// 订单状态
	private TextView mStatusTextView;

	// 价格
	private TextView mTotalPriceTextView;

	// 验证码
	private TextView mVerifyCode;

	// 场馆名称
	private TextView mVenueName;

	// 场馆项目
	private TextView mVenueProjectName;

	private TextView mAddressTextView;
	private TextView mDateTextView;

	private ListView mOrderList;
	private CartItemAdapter mCartItemAdapter;

	//列表头的栏目名
	private TextView mSpecialHeader;
	private LinearLayout mActionBar;
	private TextView mCommentView;

	//退订按钮
	private TextView mOrderUnsubscribe;

	private View mAlipayLayout, mWxpayLayout, mVenueMemberPayLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);

		// getExtras() is not null-checked, so the Intent must carry extras, including TYPE.
		mType = (Order.ViewType) getIntent().getExtras().getSerializable(TYPE);

		if (mType == Order.ViewType.create) {
			// In create mode the caller must also put the full Order under the key
			// Order.class.getSimpleName(); its id becomes mOrderId.
			mOrder = (Order) getIntent().getExtras().getSerializable(
					Order.class.getSimpleName());
			mOrderId = mOrder.getId();
		} else {
			mOrderId = getIntent().getLongExtra(ORDERID, 0);
		}
		initView();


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
		// Create mode renders the order it was handed without a network call. Any other mode
		// refetches on every resume, so coming back from another screen shows the server's current
		// status.
		if (mType == Order.ViewType.create) {
			updateData();
		} else {
			getDetailData();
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
		// Clears any status or error the TuSdk message hub is still showing for this screen.
		TuSdk.messageHub().dismissRightNow();
	}
	@Override
	public String getActivityName() {
		return TAG;
	}

	public void initView() {
		mSNTextView = (TextView) findViewById(R.id.order_code);
		mOrderDateTextView = (TextView) findViewById(R.id.order_time);
		mStatusTextView = (TextView) findViewById(R.id.order_status);
		mTotalPriceTextView = (TextView) findViewById(R.id.order_money);
		mVerifyCode = (TextView) findViewById(R.id.order_verifycode);
		mVenueName = (TextView) findViewById(R.id.gym_name);
		mVenueProjectName = (TextView) findViewById(R.id.type_name);
		mAddressTextView = (TextView) findViewById(R.id.address);
		mDateTextView = (TextView) findViewById(R.id.order_date);
		mOrderList = (ListView) findViewById(R.id.list);
		mOrderList.setFocusable(false);
		// The adapter starts empty; updateData later supplies the site flag and the cart items.
		mCartItemAdapter = new CartItemAdapter(OrderDetailActivity.this);
		mOrderList.setAdapter(mCartItemAdapter);

		mSpecialHeader = (TextView) findViewById(R.id.goods_count);

		mActionBar = (LinearLayout) findViewById(R.id.action_bar);
		mCommentView = (TextView) findViewById(R.id.comment);

		mOrderUnsubscribe = (TextView) findViewById(R.id.order_subscribe);

		mAlipayLayout = findViewById(R.id.wapLayout2);
		mWxpayLayout = findViewById(R.id.wapLayout2);
		mVenueMemberPayLayout = findViewById(R.id.wapLayout2);
	}

	public void updateData() {

		mSNTextView.setText(mOrder.getSn());
		// The fee is shown with two decimals, e.g. 35.5 becomes "35.50", using the device's
		// default locale for the separator.
		mTotalPriceTextView.setText(String.format("%.2f", mOrder.getFee()));
		mOrderDateTextView.setText(DateUtil.formatFullDate(mOrder
				.getCreateDate()));
		mStatusTextView.setText(mOrder.getOrderStatusName());
		mVenueName.setText(mOrder.getVenueBaseInfo().getVenueName());
		mVenueProjectName.setText(mOrder.getVenueProject().getProjectName());
		mAddressTextView.setText(mOrder.getVenueBaseInfo().getAddress());
		mDateTextView.setText(DateUtil.formatYMDCNDate(mOrder.getUseDate()));

		// The same site flag drives both the adapter's row format and the column header: "场地" for
		// site-based projects, "数量" otherwise.
		mCartItemAdapter.setSite(mOrder.getVenueProject().getSite());
		mVerifyCode.setText(mOrder.getConsumptionVerificationCode());
		if (mOrder.getVenueProject().getSite()) {
			mSpecialHeader.setText("场地");
		} else {
			mSpecialHeader.setText("数量");
		}
		mCartItemAdapter.setCartItems(mOrder.getCartItems());
		// Status decides which controls are visible. Unpaid shows the action bar and payment
		// layout; paid shows only unsubscribe; used shows the comment entry only when
		// getCommented() is false; every other status hides them all.
		if (mOrder.getOrderStatus() == Order.OrderStatus.unpaid) {
			mActionBar.setVisibility(View.VISIBLE);
			mOrderUnsubscribe.setVisibility(View.GONE);
			mAlipayLayout.setVisibility(View.VISIBLE);
			mCommentView.setVisibility(View.GONE);
		} else if (mOrder.getOrderStatus() == Order.OrderStatus.paid) {
			mActionBar.setVisibility(View.GONE);
			mOrderUnsubscribe.setVisibility(View.VISIBLE);
			mAlipayLayout.setVisibility(View.GONE);
			mCommentView.setVisibility(View.GONE);
		} else if (mOrder.getOrderStatus().equals(
				Order.OrderStatus.used)) {
			mActionBar.setVisibility(View.GONE);
			mOrderUnsubscribe.setVisibility(View.GONE);
			mAlipayLayout.setVisibility(View.GONE);
			if (mOrder.getCommented()) {
				mCommentView.setVisibility(View.GONE);
			} else {
				mCommentView.setVisibility(View.VISIBLE);
			}
		} else {
			mActionBar.setVisibility(View.GONE);
			mOrderUnsubscribe.setVisibility(View.GONE);
			mAlipayLayout.setVisibility(View.GONE);
			mCommentView.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取订单详情
	 */
	private void getDetailData() {

		// This request is sent on every non-create resume; the reply replaces mOrder only when
		// resultCode is 0.
		Call<VenueSiteOrderResponseBody> call = Server
				.getOrderAPI().detail(mOrderId);
		call.enqueue(new Callback<VenueSiteOrderResponseBody>() {
			@Override
			public void onResponse(Response<VenueSiteOrderResponseBody> response,
								   Retrofit retrofit) {
				// There are three outcomes: an HTTP failure gives a generic error, a non-zero
				// resultCode shows the server's message, and 0 re-renders the order.
				if (response.isSuccess()) {
					VenueSiteOrderResponseBody rsp = response.body();
					if (rsp.getResultCode() == 0) {
						mOrder = rsp.getRows();
						updateData();
					} else {
						TuSdk.messageHub().showError(OrderDetailActivity.this,
								rsp.getResultMessage());
					}
				} else {
					TuSdk.messageHub().showError(OrderDetailActivity.this, "数据请求失败");
				}
			}

			@Override
			public void onFailure(Throwable t) {
				TuSdk.messageHub().showError(OrderDetailActivity.this, "数据请求失败");
			}
		});
	}

	/**
	 * 退订
	 *
	 * @param view
	 */
	public void onUnsubscribe(View view) {

		Log.d(TAG, "退订");

		// The unsubscribe request carries only the order id.
		OrderRequest request = new OrderRequest();
		request.setId(mOrder.getId());

		Call<VenueSiteOrderResponseBody> call = Server
				.getOrderAPI().unSubscribe(request);
		call.enqueue(new Callback<VenueSiteOrderResponseBody>() {
			@Override
			public void onResponse(
					Response<VenueSiteOrderResponseBody> response, Retrofit retrofit) {
				if (!response.isSuccess()) {
					TuSdk.messageHub().showError(OrderDetailActivity.this, "退订失败");
				} else {
					if (response.body().getResultCode() != 0) {
						TuSdk.messageHub().showError(OrderDetailActivity.this,
								response.body().getResultMessage());
					} else {
						// On success, the server's message is shown and the screen is closed
						// through messageDelayWithFinish.
						messageDelayWithFinish(response.body().getResultMessage());
					}
				}

			}

			@Override
			public void onFailure(Throwable t) {
				TuSdk.messageHub().showError(OrderDetailActivity.this, "退订失败");
			}
		});
	}

	public void onPay(View view) {
		// This status stays up until a valid reply dismisses it or an error message replaces it.
		TuSdk.messageHub().setStatus(this, "正在请求支付信息");

		OrderRequest request = new OrderRequest();
		request.setId(mOrder.getId());
		// The payment request also needs the signed-in member's id from App.getMember().
		request.setMemberId(App.getMember().getId());

		Call<PaymentResponseBody> call = com.ixnebex.isport.server.Server
				.getOrderAPI().payment(request);
		call.enqueue(new Callback<PaymentResponseBody>() {
			@Override
			public void onResponse(Response<PaymentResponseBody> response,
								   Retrofit retrofit) {

				if (!response.isSuccess()) {
					TuSdk.messageHub().showError(OrderDetailActivity.this,
							"请求支付信息失败");
				} else {
					if (response.body().getResultCode() != 0) {
						TuSdk.messageHub().showError(OrderDetailActivity.this,
								response.body().getResultMessage());
					} else {
						mPayment = response.body().getRows();
						// All three credentials are needed because getOrderInfo and onAliPay
						// decode them; if any one is empty, the flow stops before any signing.
						if (TextUtils.isEmpty(mPayment.getKey())
								|| TextUtils.isEmpty(mPayment.getSeller())
								|| TextUtils.isEmpty(mPayment.getPartner())) {
							TuSdk.messageHub().showError(OrderDetailActivity.this,
									"商家信息有误，无法支付，我们会尽快解决，");
						} else {
							TuSdk.messageHub().dismiss();
							onAliPay();
						}
					}

				}

			}

			@Override
			public void onFailure(Throwable t) {
				TuSdk.messageHub().showError(OrderDetailActivity.this,
						"请求支付信息失败");

			}
		});
	}

	/**
	 * 支付
	 */
	public void onAliPay() {

		Log.d(TAG, " 支付");

		/**
		 * 获取订单支付中的所有信息
		 */
		final String payInfo;
		// The pay string is built in order: unsigned order string, decoded private key, signature,
		// URL-encoded signature, then sign and sign_type appended after the unsigned part.
		String orderInfo = getOrderInfo();
		Log.d("orderInfo", "[" + orderInfo + "]");

		// The key arrives Base64-encoded in the payment response and is decoded into a String
		// before signing.
		String privateKey = new String(
				Base64Util.decode(mPayment.getKey()));

		String sign = SignUtils.sign(orderInfo, privateKey);
		Log.d("sign", "[" + sign + "]");

		try {
			// The signature is URL-encoded so it can sit inside the parameter string. UTF-8 is
			// always supported in Java, so in practice the catch branch never leaves sign
			// unencoded.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The signature covers exactly orderInfo, so nothing may be added to or reordered in
		// orderInfo after signing.
		payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
		Log.d("payInfo", "[" + payInfo + "]");

		// The pay call runs on a new thread. Its raw result string goes back through mHandler, so
		// all UI reactions happen on the handler's thread.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(OrderDetailActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Created during field initialization on the thread that constructs the activity, so
	 * handleMessage runs on the main looper.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					// PayResult splits the raw SDK string into the result text and the
					// resultStatus code tested below.
					PayResult payResult = new PayResult((String) msg.obj);
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					String resultInfo = payResult.getResult();
					String resultStatus = payResult.getResultStatus();

					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						TuSdk.messageHub().setStatus(OrderDetailActivity.this,
								"支付成功，正在更新订单");
						// Only this success path tells the server about the payment; the pending
						// and failure branches leave mOrder as it is.
						paymentNotify();
					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {

							TuSdk.messageHub().showSuccess(
									OrderDetailActivity.this, "支付结果确认中");
						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							TuSdk.messageHub().showError(
									OrderDetailActivity.this, "支付失败");
						}
					}
					break;
				}
				default:
					break;
			}
		};
	};

	/**
	 * 取消订单
	 *
	 * @param view
	 */
	public void onOrderCancel(View view) {

		Log.d(TAG, " 取消订单");
		// Shown until the cancel reply replaces it with an error, or until the screen closes.
		TuSdk.messageHub().setStatus(this, "正在取消订单");

		OrderRequest request = new OrderRequest();
		request.setId(mOrder.getId());

		Call<VenueSiteOrderResponseBody> call = Server
				.getOrderAPI().cancel(request);
		call.enqueue(new Callback<VenueSiteOrderResponseBody>() {
			@Override
			public void onResponse(
					Response<VenueSiteOrderResponseBody> response, Retrofit retrofit) {
				if (!response.isSuccess()) {
					TuSdk.messageHub().showError(OrderDetailActivity.this, "取消订单失败");
				} else {
					if (response.body().getResultCode() != 0) {
						TuSdk.messageHub().showError(OrderDetailActivity.this,
								response.body().getResultMessage());
					} else {
						// Like unsubscribe, a successful cancel shows the server's message and
						// then closes the screen.
						messageDelayWithFinish(response.body().getResultMessage());
					}
				}

			}

			@Override
			public void onFailure(Throwable t) {
				TuSdk.messageHub().showError(OrderDetailActivity.this, "取消订单失败");
				// Only the transport failure path reports the error to Umeng analytics.
				MobclickAgent.reportError(OrderDetailActivity.this,t);
			}
		});
	}

	/**
	 * create the order info. 创建订单信息
	 */
	public String getOrderInfo() {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\""
				+ new String(Base64Util.decode(mPayment.getPartner()))
				+ "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\""
				+ new String(Base64Util.decode(mPayment.getSeller()))
				+ "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + mPayment.getSn() + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + mOrder.getVenueProject().getProjectName() + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + mOrder.getVenueBaseInfo().getVenueName() + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + mOrder.getFee()
				+ "\"";

		// 服务器异步通知页面路径
		String notifyUrl = String.format("%svenueSiteOrders/v1/notify/%s/",
				Server.getBaseUrl(), mPayment.getPaymentId());
		// The notify URL is the base URL followed directly by
		// venueSiteOrders/v1/notify/<paymentId>/; for payment id 42 it ends in
		// "venueSiteOrders/v1/notify/42/". This only forms a valid path if getBaseUrl() ends with
		// a slash.
		orderInfo += "&notify_url=" + "\"" + notifyUrl
				+ "\"";

		// 接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		String it_b_pay = DateUtil.formatYMDHMDate(mPayment.getExpire());
		// The expiry for the unpaid trade comes from the payment's expire value, formatted by
		// DateUtil.formatYMDHMDate.
		orderInfo += "&it_b_pay=\"" + it_b_pay + "\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		String returnUrl = String.format("%svenueSiteOrders/v1/notify/%s/",
				Server.getBaseUrl(), mPayment.getPaymentId());
		// The return URL is built exactly like the notify URL, so both point at the same path.
		orderInfo += "&return_url=" + "\"" + returnUrl
				+ "\"";

		// Every value is wrapped in double quotes and joined with "&" in a fixed order. The result
		// is the exact text onAliPay signs.
		return orderInfo;
	}

	/**
	 * Tells the server that the payment for mPayment's id has completed. Only when that call
	 * returns resultCode 0 does it fetch the order detail again and re-render. Any failure along
	 * the way shows an error and leaves mOrder unchanged.
	 */
	private void paymentNotify() {
		Call<CommonResponseBody> call = com.ixnebex.isport.server.Server
				.getOrderAPI().notify(mPayment.getPaymentId());
		call.enqueue(new Callback<CommonResponseBody>() {
			@Override
			public void onResponse(Response<CommonResponseBody> response,
								   Retrofit retrofit) {
				if (response.isSuccess()) {
					if (response.body().getResultCode() == 0) {
						// The follow-up fetch uses mOrderId rather than mOrder's id; both hold the
						// same value once the order has loaded.
						Call<VenueSiteOrderResponseBody> call = com.ixnebex.isport.server.Server
								.getOrderAPI().detail(mOrderId);
						call.enqueue(new Callback<VenueSiteOrderResponseBody>() {
							@Override
							public void onResponse(
									Response<VenueSiteOrderResponseBody> response,
									Retrofit retrofit) {

								if (!response.isSuccess()) {
									TuSdk.messageHub().showError(
											OrderDetailActivity.this, "更新订单失败");
								} else {
									if (response.body().getResultCode() != 0) {
										TuSdk.messageHub().showError(
												OrderDetailActivity.this,
												response.body().getResultMessage());
									} else {
										TuSdk.messageHub().showSuccess(
												OrderDetailActivity.this, "更新订单成功");
										// Replacing mOrder and calling updateData switches the
										// screen to the paid layout if the server now reports the
										// order as paid.
										mOrder = response.body().getRows();
										updateData();
									}
								}

							}

							@Override
							public void onFailure(Throwable t) {
								t.printStackTrace();
								MobclickAgent.reportError(OrderDetailActivity.this, t);
								TuSdk.messageHub().showError(
										OrderDetailActivity.this, "数据请求失败");
							}
						});
					} else {
						TuSdk.messageHub().showError(OrderDetailActivity.this,
								"通知服务器失败");
					}
				} else {
					TuSdk.messageHub().showError(OrderDetailActivity.this,
							"通知服务器失败");
				}
			}

			@Override
			public void onFailure(Throwable t) {
				t.printStackTrace();
				MobclickAgent.reportError(OrderDetailActivity.this, t);
				TuSdk.messageHub().showError(OrderDetailActivity.this,
						"数据请求失败");
			}
		});
	}

	/**
	 * Opens the comment screen for the order currently on display.
	 */
	public void onComment(View view) {
		Intent intent = new Intent(OrderDetailActivity.this,
				OrderCommentActivity.class);
		// The order is passed under Order.class.getSimpleName(), the same key onCreate reads in
		// create mode.
		intent.putExtra(Order.class.getSimpleName(), mOrder);
		startActivity(intent);
	}
}
