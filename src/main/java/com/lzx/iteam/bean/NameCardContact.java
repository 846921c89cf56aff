/*
 * Holds one address-book contact as a plain mutable record: name parts, photo bytes, work details,
 * group names and an address map sit in public fields that callers fill and read directly. Phone
 * numbers, e-mails and URLs are kept as lists of KeyValue label/value pairs, and toString renders
 * every field for logging.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 通讯录联系人对象
 */
public class NameCardContact {
    public String firstName = null;// 姓
    public String middleName = null;// 中间名
    public String lastName = null;// 名字
    public String displayName = null;// 显示名字
    public String nickName = null;// 昵称
    public byte[] pic = null;// 头像
    public String senderName = null;
    public String note = null;
    public String jobTitle = null;
    public String department = null;
    public String organization = null;
    public String[] sharedAddress = null;
    public boolean huidizi = false;
    /**
     * The three KeyValue lists start empty rather than null, so callers can add to them at once;
     * the array, map and String fields start null and need a null check before use.
     */
    public ArrayList<KeyValue> phoneArray = new ArrayList<KeyValue>();
    public ArrayList<KeyValue> emailArray = new ArrayList<KeyValue>();
    public ArrayList<KeyValue> urlArray = new ArrayList<KeyValue>();
    public String[] groupNameArray = null;
    public HashMap<String, String[]> address = null;

    @Override
    public String toString() {
        // Arrays.toString prints array contents, or "null" for a null array, so pic appears here
        // as its full list of bytes.
        return "NameCardContact{" +
                "firstName='" + firstName + '\'' +
                ", middleName='" + middleName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", displayName='" + displayName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", pic=" + Arrays.toString(pic) +
                ", senderName='" + senderName + '\'' +
                ", note='" + note + '\'' +
                ", jobTitle='" + jobTitle + '\'' +
                ", department='" + department + '\'' +
                ", organization='" + organization + '\'' +
                ", sharedAddress=" + Arrays.toString(sharedAddress) +
                ", huidizi=" + huidizi +
                ", phoneArray=" + phoneArray +
                ", emailArray=" + emailArray +
                ", urlArray=" + urlArray +
                ", groupNameArray=" + Arrays.toString(groupNameArray) +
                ", address=" + address +
                '}';
    }

    /**
     * Only this nested pair is Serializable, with a fixed serialVersionUID; the outer contact
     * class does not implement Serializable.
     */
    public static class KeyValue implements Serializable {
        private static final long serialVersionUID = 9169667621468991611L;
        public String key;
        public String value;
    }
}
