/*
 * Resolves resources by name through getIdentifier, using the application context stored by init.
 * Every method reads mContext, so a call before init fails on a null context.
 */
package com.lzx.iteam.selectimage;

import android.content.Context;

/**
 * 按名字查资源 id / 字符串 (选图页面用), 使用前需先调用 init
 */
public class Res {

	private static Context mContext;

	public static void init(Context context) {
		mContext = context.getApplicationContext();
	}

	public static int getWidgetID(String name) {
		return getId(name, "id");
	}

	public static int getLayoutID(String name) {
		return getId(name, "layout");
	}

	public static String getString(String name) {
		return mContext.getResources().getString(getId(name, "string"));
	}

	/**
	 * getIdentifier returns 0 when no resource of that name and type exists. getWidgetID and
	 * getLayoutID then return 0.
	 */
	private static int getId(String name, String type) {
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}
}
