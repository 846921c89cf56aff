/*
 * Normalizes phone numbers by stripping separators and a leading China country code.
 */
package com.lzx.iteam.util;

/**
 * 号码格式化
 */
public class PhoneNumberUtils {

    /**
     * 去掉空格、横线、括号和国家码 (+86 / 0086 / 手机号前的 86), 如 "+86 138-0013-8000" -> "13800138000"
     */
    public static String cutPlus86Formatter(String number) {
        if (number == null) {
            return null;
        }
        String result = number.replaceAll("[\\s\\-()]", "");
        if (result.startsWith("+86")) {
            result = result.substring(3);
        } else if (result.startsWith("0086")) {
            result = result.substring(4);
        } else if (result.startsWith("86") && result.length() == 13) {
            result = result.substring(2);
        }
        return result;
    }
}
