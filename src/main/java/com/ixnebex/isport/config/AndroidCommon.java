/*
 * Static settings shared by the whole app. The image view type starts as Smart and changes only
 * through setImageViewType, while getAppearance returns whatever instance was created last, at
 * class load or by onCreate.
 */
package com.ixnebex.isport.config;

import android.app.Application;

import com.ixnebex.isport.view.imageview.ImageViewType;

/**
 * 全局界面配置：应用启动时初始化，保存外观（状态栏颜色）和图片控件类型。
 */
public class AndroidCommon {

	private static GlobalAppearance appearance = new GlobalAppearance();

	private static ImageViewType imageViewType = ImageViewType.Smart;

	/**
	 * 应用启动时调用，重置全局外观
	 */
	public static void onCreate(Application application) {
		appearance = new GlobalAppearance();
	}

	public static GlobalAppearance getAppearance() {
		return appearance;
	}

	public static void setImageViewType(ImageViewType type) {
		imageViewType = type;
	}
}
