/*
 * Describes a venue booking order with a getter and setter for each field. demoData builds sample
 * orders from the orders.json asset: it reads the asset through the application's AssetManager,
 * joins its lines, and passes the text to the Gson instance from Server to deserialize a list. The
 * nested Status enum names order states, while the status field itself holds an OrderStatus
 * object.
 */
package com.ixnebex.isport.model.venue;

import android.content.res.AssetManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnebex.isport.App;
import com.ixnebex.isport.server.Server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.List;

/**
 * 订单
 * 
 * 
 */
public class Order {
	private static final String TAG = Order.class.getSimpleName();
	private Long id;
	// 场地名
	private String venueName;
	// 运动类型
	private String sportTypeName;
	// 预约时间
	private Date bookTime;
	// 消费时间
	private Date consumeTime;
	// 订单状态
	private OrderStatus status;
	// 消费码
	private String consumeCode;
	// 订单总金额
	private double orderAmount;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getVenueName() {
		return venueName;
	}

	public void setVenueName(String venueName) {
		this.venueName = venueName;
	}

	public String getSportTypeName() {
		return sportTypeName;
	}

	public void setSportTypeName(String sportTypeName) {
		this.sportTypeName = sportTypeName;
	}

	public Date getBookTime() {
		return bookTime;
	}

	public void setBookTime(Date bookTime) {
		this.bookTime = bookTime;
	}

	public Date getConsumeTime() {
		return consumeTime;
	}

	public void setConsumeTime(Date consumeTime) {
		this.consumeTime = consumeTime;
	}

	public OrderStatus getStatus() {
		return status;
	}

	public void setStatus(OrderStatus status) {
		this.status = status;
	}

	public String getConsumeCode() {
		return consumeCode;
	}

	public void setConsumeCode(String consumeCode) {
		this.consumeCode = consumeCode;
	}

	public double getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(double orderAmount) {
		this.orderAmount = orderAmount;
	}

	/**
	 * The Order status field is typed as the OrderStatus class, so these constants are not what an
	 * Order here stores.
	 */
	public static enum Status {
		PendingPayment, // 待付款
		BookSuccess, // 预约成功
		Used, // 已使用
		ExpireNotUsed, // 到期未使用
		Canceled, // 已取消
		Closed, // 已关闭
		Failed, // 未成功(预定失败)
		SystemRejected, // 系统驳回
		CancelPending, // 申请取消(退款中)
		PaymentingExpire, // 支付超时
		PaymentVerifyPending// 支付校验中
	}

	// 生成测试数据
	public static List<Order> demoData() {
		Gson gson = Server.getGson();
		StringBuilder sb = new StringBuilder();
		AssetManager assetManager = App.getInstance().getAssets();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(
				assetManager.open("orders.json")))) {
			String next = "";
			// Lines are joined with no separator. JSON treats line breaks as whitespace, so the
			// structure survives outside string values.
			while ((next = br.readLine()) != null) {
				sb.append(next);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d(TAG, sb.toString());
		// The anonymous TypeToken subclass keeps the generic List<Order> type at runtime so Gson
		// builds Order elements. If the text is empty Gson returns null, and orders.size() below
		// then throws a NullPointerException.
		List<Order> orders = gson.fromJson(sb.toString().trim(),
				new TypeToken<List<Order>>() {
				}.getType());
		Log.d(TAG, "Order count" + orders.size());
		return orders;
	}
}
