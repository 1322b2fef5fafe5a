/*
 * Describes an order state with an id, a display name and an English name. demoData reads the
 * orderstatus.json asset line by line and deserializes it into a list with the Gson instance from
 * Server.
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
import java.util.List;

public class OrderStatus {
	private static final String TAG = OrderStatus.class.getSimpleName();
	private Long id;
	private String name; // 状态名称
	private String nameEn; // 对应订单英文名

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNameEn() {
		return nameEn;
	}

	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// 生成测试数据
	public static List<OrderStatus> demoData() {
		Gson gson = Server.getGson();
		StringBuilder sb = new StringBuilder();
		AssetManager assetManager = App.getInstance().getAssets();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(
				assetManager.open("orderstatus.json")))) {
			String next = "";
			while ((next = br.readLine()) != null) {
				sb.append(next);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d(TAG, sb.toString());
		// TypeToken captures List<OrderStatus> so each JSON element becomes an OrderStatus and not
		// a generic map.
		List<OrderStatus> status = gson.fromJson(sb.toString().trim(),
				new TypeToken<List<OrderStatus>>() {
				}.getType());
		Log.d(TAG, "orderStatus count" + status.size());
		return status;
	}
}
