package com.lzx.iteam.util;

/**
 * 定义键盘以及皮肤的类型
 *
 */
public class SettingConstants {
	/**
	 * 纵向布局
	 */
	public final static int KEYBOARD_LAYOUT_VERTICAL = 1;

	/**
	 * 横向布局
	 */
	public final static  int KEYBOARD_LAYOUT_HORIZONTAL = 2;

	/**
	 * 皮肤时尚黑
	 */
	public final static  int KEYBOARD_THEME_CITIEHEI = 1;

	/**
	 * 无叶蓝
	 */
	public final static  int KEYBOARD_THEME_WUYELAN = 0;

	/**
	 * 紫丁香
	 */
	public final static  int KEYBOARD_THEME_ZIDINGXIANG = 2;	

	/**
	 * 流离绿
	 */
	public final static  int KEYBOARD_THEME_LIULILV = 3;	

	/**
	 * 天晴蓝
	 */
	public final static  int KEYBOARD_THEME_TIANQINGLAN = 4;	
}
