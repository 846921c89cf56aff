/*
 * Builds four fixed arrays of Bundle keys, one per field kind, where index n names the key of the
 * (n+1)-th phone, phone type, email or email type.
 */
package com.lzx.iteam.dimensioncode;

/**
 * 二维码名片 Bundle 中使用的键; 每组 20 个, 按序号存放第 n 个电话/类型/邮箱
 */
public final class Contents {

	private Contents() {
	}

	public static final int MAX_COUNT = 20;

	public static final String[] PHONE_KEYS = keys("phone");
	public static final String[] PHONE_TYPE_KEYS = keys("phone_type");
	public static final String[] EMAIL_KEYS = keys("email");
	public static final String[] EMAIL_TYPE_KEYS = keys("email_type");

	private static String[] keys(String prefix) {
		String[] keys = new String[MAX_COUNT];
		for (int i = 0; i < MAX_COUNT; i++) {
			// The first key is the bare prefix and later keys get a one-based suffix, so
			// keys("phone") gives phone, phone_2, phone_3 … phone_20.
			keys[i] = i == 0 ? prefix : prefix + "_" + (i + 1);
		}
		return keys;
	}
}
