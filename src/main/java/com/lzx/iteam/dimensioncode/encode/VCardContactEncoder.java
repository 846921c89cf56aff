/*
 * Supplies vCard 3.0 syntax to ContactEncoder, wrapping one-per-line fields in BEGIN and VERSION
 * lines and an END line.
 */
package com.lzx.iteam.dimensioncode.encode;

/**
 * vCard 3.0 格式
 */
public final class VCardContactEncoder extends ContactEncoder {

	@Override
	protected String begin() {
		return "BEGIN:VCARD\nVERSION:3.0\n";
	}

	@Override
	protected String end() {
		return "END:VCARD\n";
	}

	@Override
	protected String field(String name, String escapedValue) {
		return name + ':' + escapedValue + '\n';
	}

	@Override
	protected String escape(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// A line feed becomes backslash plus n and a carriage return is dropped, so CRLF input
			// yields one escaped break. Unlike MECARD, colons and quotes pass through unescaped.
			if (c == '\n') {
				sb.append("\\n");
				continue;
			}
			if (c == '\r') {
				continue;
			}
			if (c == '\\' || c == ';' || c == ',') {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
