/*
 * Encodes text into QR code bitmaps with ZXing and builds the vCard 3.0 text that goes into them.
 * createQrcode renders any non-empty string into a fixed-size black-on-white ARGB bitmap. When the
 * text is empty or encoding fails, it shows a Toast and returns null. enQrCodeOneContact and
 * enQrCodeString assemble vCard text from a positional list or a keyed map for createQrcode to
 * render.
 */
package com.lzx.iteam.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * 二维码的工具 负责二维码的编码工作
 * 
 */
public class QrCodeUtil {
	/**
	 * Width and height size the ZXing matrix, the pixel array and the bitmap alike, giving 360 ×
	 * 360 = 129600 pixels.
	 */
	private final static int QR_WIDTH = 360; // 二维码的宽度
	private final static int QR_HEIGHT = 360; // 二维码的高度

	/**
	 * 生成二维码
	 * 
	 * @param content
	 *            编码的内容
	 * @return bitmap 返回二维码图像
	 */
	public static Bitmap createQrcode(String content, Context mContext) {
		Bitmap bitmap = null;
		try {
			QRCodeWriter writer = new QRCodeWriter();
			if (null != content && !"".equals(content)
					&& content.length() >= 1) {

				Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
				// The character set hint lets non-ASCII content, such as Chinese names, be encoded
				// as UTF-8 bytes.
				hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码
				// 生成二维码矩阵信息
				BitMatrix bitMatrix = writer.encode(content,
						BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
				// 定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
				int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
				for (int y = 0; y < QR_HEIGHT; y++) {
					for (int x = 0; x < QR_WIDTH; x++) {
						if (bitMatrix.get(x, y)) {
							// Pixels are stored row by row, so module (x=5, y=2) goes to index 2 ×
							// 360 + 5 = 725. Set modules become opaque black and the rest opaque
							// white.
							pixels[y * QR_WIDTH + x] = 0xff000000;
						} else {
							pixels[y * QR_WIDTH + x] = 0xffffffff;
						}
					}
				}
				// 生成二维码图像的格式，使用ARGB_8888
				bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
						Bitmap.Config.ARGB_8888);
				// The stride equals the width because each row in the array holds exactly QR_WIDTH
				// entries.
				bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			} else {
				Toast.makeText(mContext, "数据为空", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Any exception, such as text too long for a QR code, is logged and reported by Toast,
			// and bitmap stays null.
			Log.e("All_Exception", e.toString());
			Toast.makeText(mContext, "数据太大，请重新选择", Toast.LENGTH_SHORT).show();

		}
		// The result is null when content was empty or encoding failed, so callers must check it.
		return bitmap;
	}

	/**
	 * 编码单个联系人
	 * 
	 * @param nameCard
	 * @return vCard 字符串
	 */
	public static String enQrCodeOneContact(ArrayList<String> nameCard) {
		// (0):name,(1):phone,(2):uri,(3):company,(4):title;(5):email;(6)address;
		String qrcode = "";
		// Reads indexes 0, 1 and 3 to 6, so the list needs at least seven entries; index 2 is not
		// written. A null entry appears as the text "null".
		StringBuilder ss = new StringBuilder();
		ss.append(String.format("BEGIN:VCARD\nVERSION:3.0\nN:%s", nameCard
				.get(0)));
		ss.append(String.format("\nTEL;iPhone;VOICE:%s", nameCard.get(1)));
		ss.append("\nORG:" + nameCard.get(3));
		ss.append("\nTITLE:" + nameCard.get(4));
		ss.append("\nEMAIL:" + nameCard.get(5));
		ss.append("\nADR:" + nameCard.get(6));
		ss.append("\nEND:VCARD");
		qrcode = ss.toString();
		return qrcode;
	}

	/**
	 * 编码名片
	 * 
	 * @param map
	 * @return vCard 字符串，没有电话时为空字符串
	 */
	public static String enQrCodeString(Map<String, Object> map) {
		String name = (String) map.get("name");
		// Each phone entry is a map whose "number" value is copied. A missing "phones" key makes
		// contact null, and the loop then throws.
		ArrayList<Map<String, String>> contact = (ArrayList<Map<String, String>>) map
				.get("phones");
		ArrayList<String> phones = new ArrayList<String>();
		for (int j = 0; j < contact.size(); j++)
			phones.add(contact.get(j).get("number"));
		String qrcode = "";
		// With no phone numbers the result is the empty string, even if a name is present.
		if (phones != null && phones.size() > 0) {
			StringBuilder ss = new StringBuilder();
			String head = String.format("BEGIN:VCARD\nVERSION:3.0\nN:%s", name);
			ss.append(head);
			for (int j = 0; j < phones.size(); j++) {
				String tel = String.format("\nTEL;iPhone;VOICE:%s",
						phones.get(j));
				ss.append(tel);
			}
			// Optional fields are added only when their key exists, and a key mapped to null still
			// writes "null". The order here is EMAIL, ADR, ORG, TITLE, NOTE.
			if (map.containsKey("email"))
				ss.append("\nEMAIL:" + map.get("email"));
			if (map.containsKey("address"))
				ss.append("\nADR:" + map.get("address"));
			if (map.containsKey("company"))
				ss.append("\nORG:" + map.get("company"));
			if (map.containsKey("title"))
				ss.append("\nTITLE:" + map.get("title"));
			if (map.containsKey("note"))
				ss.append("\nNOTE:" + map.get("note"));
			ss.append("\nEND:VCARD");
			qrcode = ss.toString();
		}
		// Logs the whole vCard, personal data included, at debug level.
		Log.d("enQrCodeString", "enQrCodeString == " + qrcode);
		return qrcode;
	}
}
