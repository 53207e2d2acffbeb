/*
 * Resolves resource names to integer ids at runtime through Resources.getIdentifier, each method
 * fixing the resource type and searching the calling app's own package.
 */
package com.talsaren.android.util;

import android.content.Context;

/**
 * 根據名字獲取資源的id工具類
 *
 */
public class ResourceIds {

	/** 佈局ID */
	public static int getLayoutId(Context context, String name) {
		// getIdentifier returns 0 when no resource of that name and type exists, so callers need
		// to check for 0.
		return context.getResources().getIdentifier(name, "layout",
				context.getPackageName());
	}

	/** 控件ID */
	public static int getViewId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id",
				context.getPackageName());
	}

	/** 字符串id */
	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string",
				context.getPackageName());
	}

	/** 圖標id */
	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
	}

}
