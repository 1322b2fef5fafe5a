/*
 * Central static settings shared across the app: the image upload endpoint, two display delays,
 * tab positions, request codes, one area id, a map key, and the share menu's icon and label
 * arrays. The request codes are distinct integers, so a returned result can be matched to the
 * request that started it. The share arrays are read by index and must stay paired.
 */
package com.ixnebex.isport.common;

import com.ixnebex.isport.R;

public class Constants {
	
	/**
	 * This is built once, when the class loads. The host comes from the isport.server system
	 * property, or the default when that property is unset, and the REST path is then appended.
	 * Changing the property afterwards has no effect.
	 */
	public static final String UPLOAD_URL = System.getProperty("isport.server", "http://203.0.113.10:8081") + "/iSport/rest/v1/upload/image";
	
	public static final boolean isDemo = false;

	public static final int DISAPPEAR_DELAY_LENGTH = 1000;
	public static final int SPLASH_DISPLAY_LENGTH = 3000;
	
	/* HOST ACTIVITY TAB FRAGMENT INDEX */
	public static final int HOME_FRAGMENT_INDEX = 0;
	/**
	 * Tab positions run from 0 (home, declared just above) to 3, so they can index a four-entry
	 * tab list directly.
	 */
	public static final int CATEGORY_FRAGMENT_INDEX = 1;
	public static final int COLLECT_FRAGMENT_INDEX = 2;
	public static final int SETTING_FRAGMENT_INDEX = 3;

	/* REQUEST CODES */
	public static final int REQ_CODE_REGISTER = 1;
	/**
	 * All request codes share one number space, so each must stay unique. A reused value would
	 * make results from two different callers indistinguishable.
	 */
	public static final int REQ_CODE_LOGIN = 2;
	public static final int REQ_CODE_PROFILE_UPDATE_NAME = 3;
	public static final int REQ_CODE_PROFILE_UPDATE_GENDER = 4;
	public static final int REQ_CODE_PROFILE_UPDATE_ICONPHOTO= 5;
	public static final int REQ_CODE_PROFILE_UPDATE = 7;
	public static final int REQ_CODE_BIND_MOBILE= 8;
	public static final int REQ_CODE_POST_MOMENT= 9;
	public static final int REQ_CODE_POST_MOMENT_SELECT_LOCATION= 10;

	public static final int REQ_CODE_MEMBER_CENTER = 11;
	public static final int REQ_CODE_SETTING = 12;
	public static final int REQ_CODE_SITE = 13;
	public static final int REQ_CODE_LAUNCH = 14;
	public static final int REQ_CODE_ACCEPT = 15;
	public static final int REQ_CODE_LOGIN_DARE_LAUNCH = 17;
	public static final int REQ_CODE_LOGIN_DARE_ACCEPT = 18;
	public static final int REQ_CODE_TEAM_RELEASE = 19;
	public static final int REQ_CODE_TEAM_PROFILE = 20;
	
	public static final int REQ_CODE_TEAM_AVATAR_UPDATE = 21;
	public static final int REQ_CODE_TEAM_NAME_UPDATE = 22;
	
	public static final int REQ_CODE_TEAM_NOTICE_UPDATE = 23;
	public static final int REQ_CODE_TEAM_INTRODUCE_UPDATE = 24;
	public static final int REQ_CODE_LOGIN_ORDER_CONFIRM = 25;

	public static final int REQ_CODE_CARD_VENUE = 26;
	public static final int REQ_CODE_CUSTOM_SITE = 27;

	/* CITY ID */
	public static final Long SUQIAN_AREA_ID = 920L;

	/* QMap Params */
	public static final String QMap_Key = "YOUR_QMAP_KEY";
	
	
	/**
	 * share_image and share_name are parallel arrays: entry i of one pairs with entry i of the
	 * other, so both must keep the same length and order. Neither array is final, so any caller
	 * can reassign or edit them for the whole app.
	 */
	public static	int[] share_image = {
		   R.drawable.share_friends,R.drawable.circle_of_friends,R.drawable.circle_of_qzone,R.drawable.circle_of_sina
		};
	public static String[] share_name = {
		"发送给朋友","分享到朋友圈","分享到空间","分享到微博"
		};
}
