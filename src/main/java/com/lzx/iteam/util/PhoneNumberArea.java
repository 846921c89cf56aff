/*
 * Works out the region and carrier name for a phone number, and normalizes numbers so they can be
 * compared. It is set up for China by default. A single shared instance, built from a Context,
 * reads the network or SIM country ISO code; for any country other than CN it takes the country
 * code, international prefix, trunk prefix and country name from the national_codes resource.
 * replaceIpCall removes punctuation and international forms to give a locally dialable number.
 * getArea and getAreaNew send numbers that start with 0 to the area-code table and all others to
 * per-prefix mobile tables loaded from assets. Each table is binary-searched as 4-byte records and
 * resolved through the provinces array and the area_parts string arrays, and the loaded bytes are
 * cached in a static map.
 */
package com.lzx.iteam.util;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.lzx.iteam.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumberArea {

    private static final String TAG = "PhoneNumberArea";
    /**
     * Holds asset file contents, keyed by file name without the ".bin" suffix. LoadBytes fills it
     * lazily, and every lookup shares it; only non-empty arrays are stored, so an empty file is
     * read again on each call.
     */
    private static Map<String, byte[]> binFileBytes = new HashMap<>();
    private static byte mobile_name = (byte) 0x00;
    private static byte union_name = (byte) 0x01;
    private static byte telecom_name = (byte) 0x02;

    /**
     * Indexed by the province byte of a table record. getcities uses the same index as an offset
     * from area_parts_0, so this order must match the order of those resource ids.
     */
    private static String[] provinces = {"山东", "江苏", "安徽", "湖北", "北京", "天津", "上海",
            "广东", "浙江", "广西", "甘肃", "吉林", "辽宁", "内蒙古", "新疆", "黑龙江", "河北",
            "重庆", "四川", "陕西", "福建", "海南", "江西", "山西", "湖南", "河南", "青海", "贵州",
            "宁夏", "云南", "西藏"};
    /**
     * Indexed by the third comma-separated field of an op_parts entry in GetOperation.
     */
    private static String[] operations = {"移动", "联通", "电信"};

    private static PhoneNumberArea sInstance = null;
    private TelephonyManager mTelephonyManager;

    /**
     * SIM operator codes that the static block maps by position to an operator; the result goes
     * through getIpcallNum to an entry of ipcode.
     */
    private static String mccmnc[] = {"46000", "46001", "46002", "46003", "46005",
            "46006", "46007"};
    // IP call prefixes for China Mobile, China Unicom and China Telecom
    private static String ipcode[] = {"17951", "17911", "17901"};

    /**
     * Carrier kinds that the static block assigns to each SIM operator code; getIpcallNum switches
     * on them to pick an entry of ipcode.
     */
    public enum operator {
        ChinaMobile, ChinaUnicom, ChinaTelecom
    }

    /**
     * getIpcallNum reads this with the SIM operator code; any code not put here yields no IP
     * prefix.
     */
    public static Map<String, operator> mccmncMap;

    static {
        mccmncMap = new HashMap<String, operator>();
        mccmncMap.put(mccmnc[0], operator.ChinaMobile);
        mccmncMap.put(mccmnc[1], operator.ChinaUnicom);
        mccmncMap.put(mccmnc[2], operator.ChinaMobile);
        mccmncMap.put(mccmnc[3], operator.ChinaTelecom);
        mccmncMap.put(mccmnc[4], operator.ChinaTelecom);
        mccmncMap.put(mccmnc[5], operator.ChinaUnicom);
        mccmncMap.put(mccmnc[6], operator.ChinaMobile);
    }

    /**
     * These defaults describe China; autoMatchCountry replaces them when the device reports
     * another country that national_codes lists.
     */
    private String sInternationalCode = "00";
    private String sCountryCode = "86";
    private String sISOCountryCode = "CN";
    private String sCityPreCode = "0";
    private String sCountryName = "中国";
    /**
     * Starts as the SIM operator name; getNetworkOperatorName replaces it with the network
     * operator name only while it is empty.
     */
    private String mOpertatorName = null;
    private Context mContext;
    private PreferenceUtil mPrefUtil;

    /**
     * The network ISO code is preferred and the SIM ISO code is the fallback. If both are empty,
     * the China defaults stay unchanged. autoMatchCountry only needs mContext, so it can run
     * before mPrefUtil is set.
     */
    private PhoneNumberArea(Context context) {
        mContext = context;
        mTelephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);

        sISOCountryCode = mTelephonyManager.getNetworkCountryIso();
        if (StringUtil.isEmpty(sISOCountryCode)) {
            sISOCountryCode = mTelephonyManager.getSimCountryIso();
        }
        if (!StringUtil.isEmpty(sISOCountryCode)) {
            autoMatchCountry(sISOCountryCode);
        }
        mPrefUtil = PreferenceUtil.getInstance(mContext);
        mOpertatorName = mTelephonyManager.getSimOperatorName();
    }

    public String getCountryName() {
        return sCountryName;
    }

    public String getCountryCode() {
        return sCountryCode;
    }

    public String getISOCountryCode() {
        return sISOCountryCode;
    }

    public String getCityPreCode() {
        return sCityPreCode;
    }

    public String getInternationalCode() {
        return sInternationalCode;
    }

    /**
     * Assumes the area_parts_N array ids are consecutive from area_parts_0; for example, province
     * 3 reads the array whose id is area_parts_0 + 3, and the city byte then indexes into it.
     */
    private String[] getcities(int province) {
        String[] cities = mContext.getResources().getStringArray(
                R.array.area_parts_0 + province);
        return cities;
    }

    /**
     * Creates the instance on first use and keeps that first Context for its lifetime; Context
     * arguments on later calls are ignored.
     */
    public static PhoneNumberArea getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PhoneNumberArea(context);
        }
        return sInstance;
    }

    public String getNetworkOperatorName() {
        // Caches the network operator name in place of an empty SIM name, so later calls skip the
        // lookup.
        if (StringUtil.isEmpty(mOpertatorName)) {
            mOpertatorName = mTelephonyManager.getNetworkOperatorName();
        }
        return mOpertatorName;
    }

    /**
     * Compiles the pattern on each call and returns an unused matcher; with replace, a pattern
     * anchored by "^" rewrites only a leading match.
     */
    private Matcher isHardRegexpValidate(String source, String regexp) {
        Pattern p = Pattern.compile(regexp, Pattern.DOTALL);
        Matcher input = p.matcher(source);
        return input;
    }

    /**
     * Case-insensitive search that matches anywhere unless the pattern starts with "^".
     */
    private boolean checkRegex(String source, String regexp) {
        Pattern p = Pattern.compile(regexp, Pattern.CASE_INSENSITIVE);
        Matcher input = p.matcher(source);
        return input.find();
    }

    private String replace(Matcher matcher, String replaceString) {
        // A null matcher gives an empty string rather than the source text.
        return matcher != null ? matcher.replaceAll(replaceString) : "";
    }

    /**
     * Turns a dialed number into local form. Separators are removed, bare country codes gain "+",
     * and the user's international prefix plus country code becomes "+" plus country code. A
     * home-country landline keeps the trunk prefix, a home-country mobile keeps its bare digits,
     * and any other "+" number gets the international prefix. With defaults, "+86 138-0013-8000"
     * becomes "13800138000", and "+1 415 555 0100" becomes "0014155550100".
     */
    public String replaceIpCall(String oldNumber) {
        String result = oldNumber;
        String regexDealExtraChars = "[*#\\-()\\.\\s]";
        isHardRegexpValidate(oldNumber, regexDealExtraChars);
        StringBuffer newNumber = new StringBuffer(result.replaceAll(
                regexDealExtraChars, ""));
        int newNumberLength = newNumber.length();

        // The length tests use the stripped length taken before any "+" was added, and a number
        // that has gained "+" can no longer match the later checks. For example, "8610 1234 5678"
        // strips to "861012345678", which has 12 characters and becomes "+861012345678".
        if (checkRegex(newNumber.toString(), "^86.{8,}") && newNumberLength > 11) {
            newNumber.reverse().append("+").reverse();
        }
        if (checkRegex(newNumber.toString(), "^852.{7,}")
                && newNumberLength > 10) {
            newNumber.reverse().append("+").reverse();
        }
        if (checkRegex(newNumber.toString(), "^853.{7,}")
                && newNumberLength > 11) {
            newNumber.reverse().append("+").reverse();
        }
        if (checkRegex(newNumber.toString(), "^886.{7,}")
                && newNumberLength > 11) {
            newNumber.reverse().append("+").reverse();
        }
        result = newNumber.toString();
        // Stored preferences normally supply the codes; when setting_init is 0 the values found by
        // the constructor are used instead.
        String countryCode = mPrefUtil.get("country_code", String.class);
        String internationalCode = mPrefUtil.get(
                "international_prefix_code", String.class);
        if (mPrefUtil.get("setting_init", Integer.class) == 0) {
            countryCode = sCountryCode;
            internationalCode = sInternationalCode;
        }
        StringBuilder internaitonCoadAndCountryCode = new StringBuilder(
                internationalCode);
        internaitonCoadAndCountryCode.append(countryCode);
        StringBuilder plusAndCountryCode = new StringBuilder("+");
        plusAndCountryCode.append(countryCode);
        StringBuilder plusCountryCodeZero = new StringBuilder(plusAndCountryCode);
        plusCountryCodeZero.append("0");

        Matcher matcher;
        // Rewrites the international prefix followed by the country code into plus form; with
        // defaults, "008613800138000" becomes "+8613800138000".
        if (!TextUtils.isEmpty(internaitonCoadAndCountryCode)
                && checkRegex(newNumber.toString(),
                "^" + internaitonCoadAndCountryCode.toString())) {
            matcher = isHardRegexpValidate(result,
                    internaitonCoadAndCountryCode.toString());
            result = replace(matcher, plusAndCountryCode.toString());
        }

        // check extra 0 after countrycode
        if (checkRegex(result.toString(),
                "^\\" + plusCountryCodeZero.toString())) {
            // remove
            matcher = isHardRegexpValidate(result,
                    "^\\" + plusCountryCodeZero);
            // For example, "+86010..." becomes "+8610...", so the trunk zero is not doubled when
            // it is added back below.
            result = replace(matcher, plusAndCountryCode.toString());
        }

        // process local international format
        // check extra 01XX
        boolean isMobile = false;
        // Under country code 86, a "+861" number is taken as mobile unless it starts with "+8610",
        // which is handled as a landline area code.
        if (countryCode.equals("86")) {
            if (checkRegex(result, "^\\+861.*")) {
                // is mobile, don't replace
                if (!checkRegex(result, "^\\+8610.*")) {
                    isMobile = true;
                } else {
                    isMobile = false;
                }
            }
        }
        if (!isMobile) {
            // replace "+XX" with cityCode
            matcher = isHardRegexpValidate(result, "^\\"
                    + plusAndCountryCode.toString());
            // Landline or foreign-country form: the leading plus and country code become the trunk
            // prefix, so "+861012345678" becomes "01012345678".
            result = replace(matcher, sCityPreCode);
        }
        if (0 < countryCode.length()) {
            String regex = "^\\" + plusAndCountryCode.toString();
            matcher = isHardRegexpValidate(result, regex);
            // Only a home-country mobile still has "+" and the country code here; removing them
            // leaves, for example, "13800138000".
            result = replace(matcher, "");
        }
        // Anything that still starts with "+" belongs to another country. Its "+" becomes the
        // international prefix, or is dropped when that prefix is empty.
        if (0 < internationalCode.length()) {
            matcher = isHardRegexpValidate(result, "^\\+");
            result = replace(matcher, internationalCode);
        } else {
            matcher = isHardRegexpValidate(result, "^\\+");
            result = replace(matcher, "");
        }

        return result;
    }

    /**
     * Removes hyphens and spaces only; other separators such as brackets are kept.
     */
    public static String formatPhoneNumDisplay(String oldNumber) {
        return oldNumber.replaceAll("-", "").replace(" ", "");
    }

    /**
     * Binary search over op_parts entries of the form low,high,nameIndex. It requires the ranges
     * to be sorted ascending and not to overlap. For example, an entry "130,132,1" would map 131
     * to operations[1]. A number that falls in no range returns "".
     */
    private String GetOperation(int opNumber) {
        int count = mContext.getResources()
                .getStringArray(R.array.op_parts).length;
        String[] op_part = mContext.getResources()
                .getStringArray(R.array.op_parts);
        int begin = 0;
        int end = count - 1;
        while (begin <= end) {
            int mid = (begin + end) / 2;
            String[] opPartsCodeArray = op_part[mid].split(",");
            int numberPrefix1 = Integer.parseInt(opPartsCodeArray[0]);
            int numberPrefix2 = Integer.parseInt(opPartsCodeArray[1]);
            int name_index = Integer.parseInt(opPartsCodeArray[2]);
            if (opNumber <= numberPrefix2 && opNumber >= numberPrefix1) {
                return operations[name_index];
            } else if (opNumber < numberPrefix1)
                end = mid - 1;
            else {
                begin = mid + 1;
            }
        }
        return "";
    }

    /**
     * Returns the cached bytes when present; otherwise it reads assets/name.bin whole, sizing the
     * buffer from available(). A missing file returns null with no log, and other read errors
     * print a stack trace and also return null.
     */
    private byte[] LoadBytes(String name) {
        byte[] bytes = binFileBytes.get(name);
        if (bytes == null || bytes.length <= 0) {
            InputStream is = null;
            try {
                is = mContext.getAssets().open(name + ".bin");
                byte[] bs = new byte[is.available()];
                int size = bs.length;
                is.read(bs, 0, size);
                if (bs.length > 0) {
                    binFileBytes.put(name, bs);
                }
                bytes = bs;
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return bytes;
    }

    /**
     * The first three digits choose the asset file, so "13800138000" loads "138.bin". Input
     * shorter than three characters returns null.
     */
    private byte[] LoadBytesForMobile(String phoneNumber) {
        byte[] bytes;
        if (phoneNumber.length() < 3)
            return null;

        String bytesFilePath = phoneNumber.substring(0, 3);
        bytes = LoadBytes(bytesFilePath);
        return bytes;
    }

    /**
     * Each record is 4 bytes: a 16-bit key stored low byte first, then a province byte and a city
     * byte. For example, bytes 0x10 and 0x27 give 16 + 39 * 256 = 10000.
     */
    private int area(byte[] bytes, int index) {
        if (bytes == null || bytes.length <= 0 || index < 0)
            return -1;

        int area = (int) ((bytes[index] & 0xFF) + ((bytes[index + 1] & 0xFF) * 256));
        return area;
    }

    private int province(byte[] bytes, int index) {
        if (bytes == null || bytes.length <= 0 || index < 0)
            return -1;

        // Index 2 of the record, unsigned, used as a position in provinces.
        int province = bytes[index + 2] & 0xFF;
        return province;
    }

    private int city(byte[] bytes, int index) {
        if (bytes == null || bytes.length <= 0 || index < 0)
            return -1;

        // Index 3 of the record, unsigned, used as a position in the city array for the province.
        int city = bytes[index + 3] & 0xFF;
        return city;
    }

    /**
     * Takes digits 4 to 7 as a number and finds the record with the greatest key not above it.
     * Records must be sorted by key. For example, "13800138000" loads "138" and searches for 13.
     * The result is "" for input under 7 characters or below the first key, and null when the file
     * cannot be loaded.
     */
    private String GetAreaForMobile(String phoneNumber) {
        if (phoneNumber == null || phoneNumber.length() < 7)
            return "";

        // This local array hides the static cache field of the same name within this method.
        byte[] binFileBytes = LoadBytesForMobile(phoneNumber);
        if (binFileBytes == null)
            return null;

        int subNumber = Integer.parseInt(phoneNumber.substring(3, 7));
        StringBuilder result = new StringBuilder();
        int begin = 0;
        int end = binFileBytes.length / 4 - 1;

        while (begin <= end) {
            int mid = (begin + end) / 2;
            int index = mid * 4;
            // A match needs the key at or below the number and the next key above it, or no next
            // record; this turns the sorted keys into ranges.
            if (subNumber >= area(binFileBytes, index)
                    && (mid == end || subNumber < area(binFileBytes,
                    index + 4))) {
                int provice = province(binFileBytes, index);
                if (provice != -1) {
                    result.append(provinces[provice]);
                }

                int city = city(binFileBytes, index);
                if (city != -1 && provice != -1) {
                    result.append(getcities(provice)[city]);
                }
                return result.toString();
            }
            if (subNumber > area(binFileBytes, index)) {
                begin = mid + 1;
            } else {
                end = mid - 1;
            }
        }
        return result.toString();
    }

    /**
     * Removes non-digits, then binary-searches national_codes entries by their first field,
     * compared as integers. The entries must be sorted numerically, and the second field, the
     * country name, is returned. No match returns "".
     */
    private String GetNationalArea(String code) {
        code = StringUtil.filterUnNumber(code);
        String[] national_codes = mContext.getResources().getStringArray(
                R.array.national_codes);
        int count = national_codes.length;
        int begin = 0;
        int end = count - 1;
        while (begin <= end) {
            int mid = (begin + end) / 2;
            String[] nationCodeArray = national_codes[mid].split(",");
            String codeItem = nationCodeArray[0];
            if (code.equals(codeItem)) {
                return nationCodeArray[1];
            } else if (Integer.parseInt(code) > Integer.parseInt(codeItem))
                begin = mid + 1;
            else {
                end = mid - 1;
            }
        }

        return "";
    }

    /**
     * Same search as GetNationalArea without digit filtering; getAreaNew passes it the prefix
     * already returned by matchCode.
     */
    private String getNationalAreaNew(String code) {
        String[] national_codes = mContext.getResources().getStringArray(
                R.array.national_codes);
        int count = national_codes.length;
        int begin = 0;
        int end = count - 1;
        while (begin <= end) {
            int mid = (begin + end) / 2;
            String[] nationCodeArray = national_codes[mid].split(",");
            String codeItem = nationCodeArray[0];
            if (code.equals(codeItem)) {
                return nationCodeArray[1];
            } else if (Integer.parseInt(code) > Integer.parseInt(codeItem))
                begin = mid + 1;
            else {
                end = mid - 1;
            }
        }

        return "";
    }

    /**
     * Exact-match binary search in areacode.bin on the code's integer value, so the leading zero
     * drops out: "010" searches for 10. Codes under two characters return "", and a file that
     * cannot be loaded returns null.
     */
    private String _GetAreaForTelephone(String code) {
        if (code == null || code.length() < 2)
            return "";
        byte[] binFileBytes = LoadBytes("areacode");
        if (binFileBytes == null)
            return null;

        int codeValue = Integer.valueOf(code);
        StringBuilder result = new StringBuilder();
        int begin = 0;
        int end = binFileBytes.length / 4 - 1;

        while (begin <= end) {
            int mid = (begin + end) / 2;
            int index = mid * 4;
            if (codeValue == area(binFileBytes, index)) {
                int provice = province(binFileBytes, index);
                if (provice != -1) {
                    result.append(provinces[provice]);
                }

                int city = city(binFileBytes, index);
                if (city != -1 && provice != -1) {
                    result.append(getcities(provice)[city]);
                }
                return result.toString();
            } else if (codeValue > area(binFileBytes, index)) {
                begin = mid + 1;
            } else {
                end = mid - 1;
            }
        }
        return result.toString();
    }

    /**
     * Tries a 3-digit code first, then a 4-digit one; for "0755...", "075" (75) is searched before
     * "0755" (755). Input under four characters returns "".
     */
    private String GetAreaForTelephone(String phoneNumber) {
        String result;
        if (phoneNumber.length() < 4)
            return "";

        result = _GetAreaForTelephone(phoneNumber.substring(0, 3));
        if (result == null || result.length() == 0) {
            result = _GetAreaForTelephone(phoneNumber.substring(0, 4));
        }
        return result;
    }

    /**
     * Normalizes with replaceIpCall and keeps only digits. A leading 0 marks a landline area code
     * and anything else is looked up as a mobile prefix. Empty input, before or after filtering,
     * returns null.
     */
    private String retLocalArea(String phoneNumber) {
        if (StringUtil.isEmpty(phoneNumber)) {
            return null;
        }
        String sTmp = replaceIpCall(phoneNumber);
        sTmp = StringUtil.filterUnNumber(sTmp);
        if (TextUtils.isEmpty(sTmp)) {
            return null;
        }
        if (sTmp.substring(0, 1).equals("0")) {
            return GetAreaForTelephone(sTmp);
        } else {
            return GetAreaForMobile(sTmp);
        }
    }

    public String getArea(String phoneNumber, boolean needOp) {
        String result = "";

        // Everything from the first ",," onward is dropped before the lookup.
        if (phoneNumber.contains(",,")) {
            int split = phoneNumber.indexOf(",,");
            phoneNumber = phoneNumber.substring(0, split);
        }
        phoneNumber = phoneNumber.replaceAll(" ", "");
        String countryCode = mPrefUtil.getString("country_code", "86");
        String internationalCode = mPrefUtil.getString(
                "international_prefix_code", "00");

        // A "+86" number is resolved directly, and phoneNumber keeps its "+86". The else-if below
        // can therefore run the same lookup again.
        if (phoneNumber.startsWith("+86")) {
            String sTmp = phoneNumber.substring("+86".length());
            result = retLocalArea(sTmp);
        } else {
            phoneNumber = replaceIpCall(phoneNumber);
        }

        // A number shorter than four characters returns "" here, even if the "+86" branch already
        // found a result.
        if (phoneNumber == null || phoneNumber.length() < 4)
            return "";
        // Handles the international prefix plus 86 first, then home-country numbers when the
        // preference is 86, then any remaining "+86" form.
        String pre = (internationalCode + "86");
        if (phoneNumber.startsWith(pre)) {
            String sTmp = phoneNumber.substring(pre.length());
            result = retLocalArea(sTmp);
        } else if (countryCode.equals("86")
                && !phoneNumber.startsWith(internationalCode)) {
            result = retLocalArea(phoneNumber);
        } else if (phoneNumber.startsWith("+86")) {
            result = retLocalArea(phoneNumber.substring("+86".length()));
        }
        int il = internationalCode.length();
        // Used only when no Chinese region was found. If the number starts with the international
        // prefix, country codes of 4, 3, 2 and then 1 digits are tried, longest first. For
        // example, "0014155550100" with "00" tries "1415", then "141", "14" and "1".
        if ((result == null || result.length() == 0)
                && phoneNumber.length() > il) {
            int pl = phoneNumber.length();
            String tmp = phoneNumber.substring(0, il);
            boolean jugde = tmp.equals(internationalCode);
            if (jugde) {
                String sTmp = phoneNumber.substring(il);
                for (int i = 4; i > 0; --i) {
                    if (i + il <= pl) {
                        result = GetNationalArea(sTmp.substring(0, i));
                        if (result != null && result.length() > 0)
                            break;
                    }
                }
            }
        }

        // No match of any kind falls back to the fixed local-call label.
        if (result == null || result.length() == 0) {
            result = "本地电话";
        } else {
            String op = null;
            if (needOp) {
                if (phoneNumber.startsWith("+86")) {
                    phoneNumber = phoneNumber.substring("+86".length());
                }
                phoneNumber = StringUtil.filterUnNumber(phoneNumber);
                // The carrier is looked up from the first three digits of the digit-only number,
                // with any "+86" removed first.
                int prefix = Integer.parseInt(phoneNumber.substring(0, 3));
                op = GetOperation(prefix);
            }

            if (!StringUtil.isEmpty(op)) {
                result += op;
            }
        }

        return result;
    }

    /**
     * When the country-code preference is 86, the number is filtered to digits and "+". Plus-86
     * and known five-digit IP-call prefixes are stripped, and "+" or "00" international forms
     * resolve to a country name through matchCode. Otherwise, numbers of three or more characters
     * go to the landline or mobile tables; shorter ones get the local-call label. Any other
     * preference defers to getArea without the carrier name.
     */
    public String getAreaNew(String phoneNumber) {
        String areaName = "";

        StringBuilder sb = filterPhoneNum(phoneNumber);

        String countryCode = mPrefUtil.getString("country_code", "86");
        if ("86".equals(countryCode)) {
            String number = sb.toString();
            if (number.startsWith("+86")) {
                number = number.substring(3);
            } else if (number.startsWith("17951")
                    || number.startsWith("12593")
                    || number.startsWith("17911")
                    || number.startsWith("17901")) {
                number = number.substring(5);
                // After an IP-call prefix, "00" marks an international number; for example, "17951
                // 0044..." looks up the country for "44...".
                if (number.startsWith("00")) {
                    String code = matchCode(mContext, number.substring(2));
                    if (code == null || code.length() == 0) {
                        return "";
                    }
                    return getNationalAreaNew(code);
                }
            } else if (number.startsWith("+")) {
                String code = matchCode(mContext, number.substring(1));
                if (code == null || code.length() == 0) {
                    return "";
                }
                return getNationalAreaNew(code);
            } else if (number.startsWith("00") && number.startsWith("00")) {
                String code = matchCode(mContext, number.substring(2));
                if (code == null || code.length() == 0) {
                    return "";
                }
                return getNationalAreaNew(code);
            }

            if (number.length() < 3) {
                areaName = "本地电话";
            } else {
                if (number.substring(0, 1).equals("0")) {
                    areaName = GetAreaForTelephone(number);
                } else {
                    areaName = GetAreaForMobile(number);
                }
            }
        } else {
            areaName = getArea(phoneNumber, false);
        }

        return areaName;
    }

    /**
     * Keeps ISO digits and '+' wherever they appear; all other characters are dropped.
     */
    private StringBuilder filterPhoneNum(String phoneNumber) {
        StringBuilder sb = new StringBuilder();
        char c;
        for (int i = 0; i < phoneNumber.length(); i++) {
            c = phoneNumber.charAt(i);
            if (PhoneNumberUtils.isISODigit(c) || c == '+') {
                sb.append(c);
            }
        }

        return sb;
    }

    /**
     * Scans linearly because it matches the third field, the ISO code, and national_codes is not
     * sorted by that field. "cn" returns at once and keeps the defaults. When no entry matches,
     * only the ISO code set by the constructor differs from the China defaults.
     */
    private void autoMatchCountry(String isoCountryCode) {
        String[] national_codes = mContext.getResources().getStringArray(
                R.array.national_codes);
        int begin = 0;
        int end = national_codes.length - 1;

        if (isoCountryCode.equalsIgnoreCase("cn")) {
            return;
        }
        while (begin <= end) {
            String[] nationCodeArray = national_codes[begin].split(",");
            if (nationCodeArray[2].equalsIgnoreCase(isoCountryCode)) {
                sISOCountryCode = isoCountryCode;
                sCountryCode = nationCodeArray[0];
                sInternationalCode = nationCodeArray[4];
                sCityPreCode = nationCodeArray[3];
                sCountryName = nationCodeArray[1];
                return;
            }
            begin++;
        }

    }

    /**
     * Strips one known prefix: a three-character country form ("+86", "852", "853", "886" or "86
     * ") or a five-digit IP-call prefix. For example, "+8613800138000" becomes "13800138000".
     */
    public static String stripShortNumber(String source) {
        if (source == null) {
            Log.w(TAG, "source == null!");
        }
        String s = source;
        if (s.startsWith("+86") || s.startsWith("852") || s.startsWith("853")
                || s.startsWith("886") || s.startsWith("86 ")) {
            s = s.substring(3);
        } else if (s.startsWith("17951") || s.startsWith("12593")
                || s.startsWith("17911") || s.startsWith("17901")) {
            s = s.substring(5);
        }
        return s;
    }

    /**
     * Any label other than 2 removes brackets, hyphens and spaces, then checks the number against
     * the Chinese mobile rule only when the country preference is 86; any other country gives
     * false.
     */
    public boolean isMobilePhone(String phoneNumber, int label) {
        boolean isMobile = true;
        switch (label) {
            // label 2 is the mobile phone category
            case 2:
                isMobile = true;
                break;

            default:
                phoneNumber = phoneNumber.replaceAll("\\(", "");
                phoneNumber = phoneNumber.replaceAll("\\)", "");
                phoneNumber = phoneNumber.replaceAll("\\-", "");
                phoneNumber = phoneNumber.replaceAll(" ", "");
                String countryCode = mPrefUtil.getString("country_code", "86");
                isMobile = "86".equals(countryCode) ? StringUtil.isMobilePhoneInChina(phoneNumber)
                        : false;
                break;
        }
        return isMobile;
    }

    /**
     * The two flags only record whether each argument is non-empty. When exactly one is empty the
     * result is false; otherwise the numbers are equal only if their replaceIpCall forms match.
     */
    public boolean compareNumber(String number1, String number2) {
        boolean result = false;
        boolean isNumber1Mobile = false;
        boolean isNumber2Mobile = false;
        if (!TextUtils.isEmpty(number1)) {
            isNumber1Mobile = true;
        }
        if (!TextUtils.isEmpty(number2)) {
            isNumber2Mobile = true;
        }
        if (isNumber1Mobile && isNumber2Mobile) {
            String sNumber1 = replaceIpCall(number1);
            String sNumber2 = replaceIpCall(number2);

            if (sNumber1.equals(sNumber2)) {
                result = true;
            }
        } else if (!isNumber1Mobile && !isNumber2Mobile) {
            String sNumber1 = replaceIpCall(number1);
            String sNumber2 = replaceIpCall(number2);
            if (sNumber1.equals(sNumber2)) {
                result = true;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * A non-empty argument is returned unchanged. An empty one is filled from the SIM operator
     * code through mccmncMap, so "46001" maps to ChinaUnicom and gives ipcode[1]. An unknown code,
     * an empty code or no TelephonyManager gives "".
     */
    public String getIpcallNum(String ipcodeS) {
        if (TextUtils.isEmpty(ipcodeS)) {
            if (mTelephonyManager != null) {
                String mccmnc = mTelephonyManager.getSimOperator();
                if (!TextUtils.isEmpty(mccmnc)) {
                    operator soperators = mccmncMap.get(mccmnc);
                    if (soperators != null) {
                        switch (soperators) {
                            case ChinaMobile:
                                ipcodeS = ipcode[0];
                                break;
                            case ChinaUnicom:
                                ipcodeS = ipcode[1];
                                break;
                            case ChinaTelecom:
                                ipcodeS = ipcode[2];
                                break;
                            default:
                                ipcodeS = "";
                                break;
                        }
                    } else {
                        ipcodeS = "";
                    }
                } else {
                    ipcodeS = "";
                }
            } else {
                ipcodeS = "";
            }
        }

        return ipcodeS;
    }

    /**
     * Accepts ASCII digits and '+', the same characters formatNum keeps.
     */
    public static boolean isPhoneNumDigit(char c) {
        if (('0' <= c && c <= '9') || (c == '+'))
            return true;
        return false;
    }

    /**
     * Keeps digits and '+', then returns a country code and the national number joined by a space
     * for "+" or "00" forms. Any other number must have at least 11 characters; its last 11 must
     * start with 13, 14, 15 or 18. For example, "138 0013 8000" gives "13800138000". If matchCode
     * found "86" in "+8613800138000", the result would be "86 13800138000". Numbers with fewer
     * than three kept characters, or with no matching code, give "".
     */
    public static String formatNum(Context c, String rawNum) {
        if (null == rawNum || 0 == rawNum.length()) {
            return "";
        }

        char[] charArr = rawNum.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < charArr.length; i++) {
            if (isPhoneNumDigit(charArr[i]))
                sb.append(charArr[i]);
        }
        String s = sb.toString();

        int len = s.length();
        if (len < 3) {
            return "";
        } else {
            String num = "";
            if (s.charAt(0) == '+') {
                String nCode = matchCode(c, s.substring(1));
                if (!"".equals(nCode)) {
                    String phoneNum = s.substring(nCode.length() + 1);
                    num = nCode + " " + phoneNum;
                } else {
                    return "";
                }
            } else if (s.startsWith("00")) {
                String nCode = matchCode(c, s.substring(2));
                if (!"".equals(nCode)) {
                    String phoneNum = s.substring(nCode.length() + 2);
                    num = nCode + " " + phoneNum;
                } else {
                    return "";
                }
            } else if (sb.length() < 11) {
                return "";
            } else {
                num = sb.substring(sb.length() - 11);
                if (!num.startsWith("13") && !num.startsWith("14")
                        && !num.startsWith("15") && !num.startsWith("18")) {
                    return "";
                }
            }
            return num;
        }

    }

    /**
     * Checks the three resource lists in order and returns the first entry that begins the number,
     * so an entry earlier in the search hides any longer code that starts with it. No match
     * returns "".
     */
    private static String matchCode(Context c, String phoneNum) {
        String[] codeOne = c.getResources().getStringArray(R.array.national_code_one);
        String s;

        int oneCount = codeOne.length;
        for (int i = 0; i < oneCount; i++) {
            s = codeOne[i];
            if (phoneNum.startsWith(s)) {
                return s;
            }
        }

        String[] codeTwo = c.getResources().getStringArray(R.array.national_code_two);
        int twoCount = codeTwo.length;
        for (int i = 0; i < twoCount; i++) {
            s = codeTwo[i];
            if (phoneNum.startsWith(s)) {
                return s;
            }
        }

        String[] codeThree = c.getResources().getStringArray(
                R.array.national_code_three);
        int threeCount = codeThree.length;
        for (int i = 0; i < threeCount; i++) {
            s = codeThree[i];
            if (phoneNum.startsWith(s)) {
                return s;
            }
        }

        return "";
    }

    public static boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);

        // matches() needs the whole string to fit the pattern, not just part of it.
        return m.matches();
    }
}
