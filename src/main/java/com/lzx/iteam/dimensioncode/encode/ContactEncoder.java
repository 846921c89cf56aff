/*
 * Turns one contact into a QR payload and a readable text through a template method. encode fixes
 * the field order and the skipping rules, while the subclass's begin, field, escape and end supply
 * the concrete syntax.
 */
package com.lzx.iteam.dimensioncode.encode;

/**
 * 把联系人字段编码成二维码文本; 返回 {编码文本, 显示文本}
 * 子类给出格式: 开头, 结尾, 每个字段的写法和转义
 */
public abstract class ContactEncoder {

	public String[] encode(Iterable<String> names, String organization, Iterable<String> addresses,
			Iterable<String> phones, Iterable<String> emails, String url, String note) {
		StringBuilder payload = new StringBuilder(begin());
		StringBuilder display = new StringBuilder();
		// Fields are always written in this order, N, ORG, ADR, TEL, EMAIL, URL, NOTE, whatever
		// order the caller's data had.
		append(payload, display, "N", names);
		append(payload, display, "ORG", organization);
		append(payload, display, "ADR", addresses);
		append(payload, display, "TEL", phones);
		append(payload, display, "EMAIL", emails);
		append(payload, display, "URL", url);
		append(payload, display, "NOTE", note);
		payload.append(end());
		return new String[] { payload.toString(), display.toString() };
	}

	protected abstract String begin();

	protected abstract String end();

	/** 一个字段: 名称, 已转义的值 */
	protected abstract String field(String name, String escapedValue);

	protected abstract String escape(String value);

	private void append(StringBuilder payload, StringBuilder display, String name, Iterable<String> values) {
		if (values == null) {
			return;
		}
		for (String value : values) {
			append(payload, display, name, value);
		}
	}

	private void append(StringBuilder payload, StringBuilder display, String name, String value) {
		value = trim(value);
		if (value == null) {
			return;
		}
		// Only the payload is escaped; the display text gets the trimmed raw value, one per line,
		// with no separator before the first. For example, names [" Ann "] and a blank
		// organization give the display "Ann" and no ORG field at all.
		payload.append(field(name, escape(value)));
		if (display.length() > 0) {
			display.append('\n');
		}
		display.append(value);
	}

	/**
	 * 去掉首尾空白; null 或空串返回 null
	 */
	public static String trim(String s) {
		if (s == null) {
			return null;
		}
		String result = s.trim();
		return result.length() == 0 ? null : result;
	}
}
