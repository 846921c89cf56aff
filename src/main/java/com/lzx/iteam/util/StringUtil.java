/*
 * Groups stateless string helpers used across the app: amount formatting, phone and email checks,
 * Base64 serialization and gzip, pinyin-based search text, and map links. The only state is the
 * two lazily loaded pinyin tables, which are read once from raw resources under the class lock and
 * then shared by every caller. trasferDisplayName maps each character of a name to one search
 * character, using the first-letter table the caller supplies.
 */
package com.lzx.iteam.util;

import android.content.Context;
import android.util.Base64;

import com.lzx.iteam.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.zip.GZIPOutputStream;

/**
 * 字符串工具
 */
public final class StringUtil {

    /** 汉字首字母表和拼音表, 第一次用到时从 raw 资源读入 */
    private static StringBuilder sFirstLetterStr;
    /**
     * Filled by getHanziPinyin on first need and then shared.
     */
    private static StringBuilder sHanziPinyin;

    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** null 变成 "" */
    public static String ensureEmptyStr(String s) {
        return s == null ? "" : s;
    }

    // ---------------- 金额 ----------------

    /**
     * 保留两位小数并去掉末尾的 0, 如 12.50 -> "12.5", 0 -> "0"
     */
    public static String floatFormat(float f) {
        // Going through Float.toString keeps the short decimal form, so 0.1f becomes 0.1 rather
        // than the float's exact binary expansion. HALF_UP then rounds 12.345 to 12.35.
        BigDecimal d = new BigDecimal(Float.toString(f)).setScale(2, BigDecimal.ROUND_HALF_UP);
        // Zero is returned directly, including values such as -0.001 that round to it, so the
        // result never depends on how stripTrailingZeros treats a scaled zero.
        if (d.signum() == 0) {
            return "0";
        }
        // toPlainString avoids exponent form, so 100 stays 100 instead of 1E+2.
        return d.stripTrailingZeros().toPlainString();
    }

    /**
     * 数字文本同 floatFormat(float); 不是数字的原样返回
     */
    public static String floatFormat(String s) {
        // Checked first so that parseFloat never throws. Text such as 1e5, +1 or .5 fails the
        // pattern and is returned unchanged.
        if (!isDecimal(s)) {
            return s;
        }
        return floatFormat(Float.parseFloat(s));
    }

    /**
     * emptyForZero 为 true 时 0 显示为空 (编辑框里直接输入新值)
     */
    public static String floatFormat(String s, boolean emptyForZero) {
        String result = floatFormat(s);
        // For example, 0.00 formats to 0 and is then replaced by an empty string.
        return emptyForZero && "0".equals(result) ? "" : result;
    }

    /** 四舍五入为整数 */
    public static float floatFormatToInt(float f) {
        // Math.round rounds halves upward: 2.5 gives 3 and -2.5 gives -2.
        return Math.round(f);
    }

    public static boolean isDecimal(String s) {
        return s != null && s.matches("-?\\d+(\\.\\d+)?");
    }

    // ---------------- 号码、邮箱 ----------------

    public static boolean isMobile(String s) {
        // Eleven digits, starting with 1, with a second digit from 3 to 9.
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    /** 去掉国家码 86 后判断是不是国内手机号 */
    public static boolean isMobilePhoneInChina(String s) {
        if (s == null) {
            return false;
        }
        // Uses the same prefix rules as PhoneNumberUtils.cutPlus86Formatter, but spaces and dashes
        // are not removed first, so a number with separators fails.
        if (s.startsWith("+86")) {
            s = s.substring(3);
        } else if (s.startsWith("0086")) {
            s = s.substring(4);
        } else if (s.startsWith("86") && s.length() == 13) {
            s = s.substring(2);
        }
        return isMobile(s);
    }

    /** 固话(可带区号和分机号)或手机号 */
    public static boolean checkPhone(String s) {
        // Accepts, for example, 010-12345678-123: an optional area code starting with 0, then
        // seven or eight digits, then an optional extension.
        return s != null && (isMobile(s) || s.matches("(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?"));
    }

    public static boolean checkEmail(String s) {
        return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** 只保留数字 */
    public static String filterUnNumber(String s) {
        return s == null ? null : s.replaceAll("[^0-9]", "");
    }

    /** 含有 @ 的是 sip 地址 */
    public static boolean isUriNumber(String number) {
        // %40 is the URL-encoded form of @.
        return number != null && (number.contains("@") || number.contains("%40"));
    }

    // ---------------- 序列化、压缩 ----------------

    /** 对象 (Serializable) 序列化后转成 Base64 文本, 和 objectWithString 互逆 */
    public static String stringWithObject(Object object) {
        if (object == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object objectWithString(String s) {
        if (isEmpty(s)) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(s, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 文件内容转成 Base64 文本 */
    public static String encodeBase64File(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            // The whole file is read into memory before encoding.
            return Base64.encodeToString(readAll(in), Base64.NO_WRAP);
        } finally {
            in.close();
        }
    }

    /** gzip 压缩后转 Base64 */
    public static String compressByGzip(String s) {
        if (s == null) {
            return null;
        }
        try {
            // UnsupportedEncodingException is an IOException, so it is caught below.
            return compressByteArrayByGzip(s.getBytes("UTF-8"));
        } catch (IOException e) {
            return null;
        }
    }

    public static String compressByteArrayByGzip(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write(data);
            // Closing first writes the gzip trailer; reading the bytes before this would give a
            // truncated stream.
            gzip.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------- 拼音 ----------------

    /** 每个汉字 (从 0x4e00 起) 一个拼音首字母 */
    public static synchronized StringBuilder getFirstLetterStr(Context context) {
        if (sFirstLetterStr == null) {
            // Loaded once under the class lock. The returned builder is shared, so changing it
            // changes the table for every caller.
            sFirstLetterStr = readRaw(context, R.raw.firstletterarray);
        }
        return sFirstLetterStr;
    }

    /** 每个汉字 3 个读音, 每个 6 个字符 (不足补空格) */
    public static synchronized StringBuilder getHanziPinyin(Context context, StringBuilder cache) {
        // A non-empty cache passed by the caller wins, and the shared table is not touched.
        if (cache != null && cache.length() > 0) {
            return cache;
        }
        if (sHanziPinyin == null) {
            sHanziPinyin = readRaw(context, R.raw.data_hzpinyin);
        }
        return sHanziPinyin;
    }

    private static StringBuilder readRaw(Context context, int id) {
        StringBuilder sb = new StringBuilder();
        try {
            Reader reader = new InputStreamReader(context.getResources().openRawResource(id), "UTF-8");
            try {
                char[] buffer = new char[4096];
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    sb.append(buffer, 0, n);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // After an IOException the partly read or empty builder is still returned, and the getters
        // above keep it.
        return sb;
    }

    /**
     * 模糊搜索用的形式: 汉字换成拼音首字母, 字母转大写, 数字不变, 其余字符变成空格
     */
    public static String trasferDisplayName(Context context, StringBuffer text, StringBuilder firstLetterStr) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Characters in this inclusive range go through the first-letter table; all others
            // keep their own value.
            if (c >= HanziUtil.HANZI_START && c <= HanziUtil.HANZI_START + HanziUtil.HANZI_COUNT) {
                c = HanziUtil.GetpinyinFirstLetter(context, c, firstLetterStr);
            }
            if (c >= 'a' && c <= 'z') {
                // Subtracting 32 maps ASCII lowercase to uppercase.
                c = (char) (c - 32);
            }
            // Exactly one output character is produced per input character, so ab-1 becomes AB 1
            // and positions line up with the input.
            sb.append((c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') ? c : ' ');
        }
        return sb.toString();
    }

    /** 公司名: 前面加一个空格和前一段分开 */
    public static String trasferGOJ(Context context, StringBuffer company, StringBuilder firstLetterStr) {
        // The result is one character longer than the company text.
        return " " + trasferDisplayName(context, company, firstLetterStr);
    }

    // ---------------- 地图 ----------------

    /** 百度地图客户端按地址查找 */
    public static String getAddressUrl(String address) {
        return "baidumap://map/geocoder?address=" + encode(address);
    }

    /** 百度地图客户端按坐标标注 */
    public static String getAddressDetailUrl(String lat, String lng, String address) {
        // lat and lng are inserted as given. Only the address is encoded, and it fills both title
        // and content.
        return "baidumap://map/marker?location=" + lat + "," + lng + "&title=" + encode(address)
                + "&content=" + encode(address);
    }

    /** 没装客户端时用网页地图 */
    public static String getHtmlAddressUrl(String address) {
        return "http://api.map.baidu.com/geocoder?address=" + encode(address) + "&output=html";
    }

    public static String getHtmlAddressDetailUrl(String lat, String lng, String address) {
        return "http://api.map.baidu.com/marker?location=" + lat + "," + lng + "&title="
                + encode(address) + "&content=" + encode(address) + "&output=html";
    }

    private static String encode(String s) {
        try {
            // A null s is not handled, so a null address ends in a NullPointerException. An
            // UnsupportedEncodingException falls back to the raw text.
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }
}
