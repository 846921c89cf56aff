/*
 * Supplies MECARD syntax to ContactEncoder: each field ends with a semicolon and the record adds
 * one more, so the last field is followed by two.
 */
package com.lzx.iteam.dimensioncode.encode;

/**
 * MECARD 格式: MECARD:N:张三;TEL:123;;
 */
public final class MECARDContactEncoder extends ContactEncoder {

	@Override
	protected String begin() {
		return "MECARD:";
	}

	@Override
	protected String end() {
		return ";";
	}

	@Override
	protected String field(String name, String escapedValue) {
		return name + ':' + escapedValue + ';';
	}

	@Override
	protected String escape(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Backslash-escapes the separator characters and turns line breaks into spaces, so a;b
			// followed by a newline and c becomes a\;b c.
			if (c == '\\' || c == ';' || c == ':' || c == ',' || c == '"') {
				sb.append('\\');
			}
			sb.append(c == '\n' || c == '\r' ? ' ' : c);
		}
		return sb.toString();
	}
}
