/*
 * Describes a recommended venue item by id, name and type. demoData builds sample items from the
 * venuerecommend.json asset, reading the asset and then parsing it with the Gson instance from
 * Server, as Order.demoData does.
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

/**
 * 场馆推荐项目
 * 
 * 
 */
public class VenueRecommend {
	public static final String TAG = VenueRecommend.class.getSimpleName();
	private Long id;
	private String name;
	private String type;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	// 生成测试数据
	public static List<VenueRecommend> demoData() {
		Gson gson = Server.getGson();
		StringBuilder sb = new StringBuilder();
		AssetManager assetManager = App.getInstance().getAssets();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(
				assetManager.open("venuerecommend.json")))) {
			String next = "";
			while ((next = br.readLine()) != null) {
				sb.append(next);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d(TAG, sb.toString());
		// TypeToken keeps List<VenueRecommend> so Gson creates VenueRecommend objects and not
		// generic maps.
		List<VenueRecommend> venueRecommends = gson.fromJson(sb.toString()
				.trim(), new TypeToken<List<VenueRecommend>>() {
		}.getType());
		Log.d(TAG, "venueRecommends count" + venueRecommends.size());
		return venueRecommends;
	}
}
