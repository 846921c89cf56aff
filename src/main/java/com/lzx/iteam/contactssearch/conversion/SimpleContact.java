/*
 * Serializable value holder for one contact, with public mutable fields and no behavior. Phone,
 * email and URL entries are lists of key/value pairs. Group names, shared addresses and the
 * address map start null, and the picture is raw bytes.
 */
package com.lzx.iteam.contactssearch.conversion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SimpleContact implements Serializable {

    private static final long serialVersionUID = 1L;
    public String displayName = null;
    public String senderName = null;
    public String note = null;
    public String jobTitle = null;
    public String department = null;
    public String organizationName = null;
    public String[] sharedAddress = null;
    public boolean huidizi = false;

    public ArrayList<KeyValue> phoneArray = new ArrayList<KeyValue>();
    public ArrayList<KeyValue> emailArray = new ArrayList<KeyValue>();
    public ArrayList<KeyValue> urlArray = new ArrayList<KeyValue>();
    public String[] groupNameArray = null;
    public HashMap<String, String[]> address = null;
    public byte[] pic = null;

    /**
     * Serializable pair used as the element of the phone, email and URL lists.
     */
    public static class KeyValue implements Serializable {
        public String key;
        public String value;
    }
}
