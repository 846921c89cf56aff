/*
 * Holds everything read for one local contact: names, numbers, mail, addresses, IM, work details,
 * notes, ringtone, group, blacklist state, a launch Intent and a photo. It is not Serializable and
 * holds an Intent and a Bitmap, so it lives only in memory and is passed by reference.
 */
package com.lzx.iteam.bean;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 本地通讯录中一个联系人的详细资料（GetContactInfo 读取）。
 */
public class ContactInfo {

    private String name;
    /**
     * List form of the numbers, kept alongside the map below; the two are set separately and
     * nothing here keeps them the same.
     */
    private ArrayList<String> arrayphoneNumbers;
    /**
     * Keyed by number, so putting the same number twice keeps only the last type, and HashMap
     * iteration order is unspecified, so numbers may not come back in the order they were added.
     */
    private HashMap<String, String> phoneNumbers;//号码 -> 类型
    /**
     * These HashMaps share the same rules: a repeated key overwrites the earlier value, and
     * iteration order is unspecified.
     */
    private HashMap<String, String> emails;
    private HashMap<String, String> addresses;
    private HashMap<String, String> iMs;
    /**
     * List fields are null until set; each getter returns the stored list itself, not a copy.
     */
    private ArrayList<String> companys;
    private ArrayList<String> positions;
    private ArrayList<String> websites;
    private ArrayList<String> notes;
    private ArrayList<String> nicknames;
    /**
     * Primitive longs, so both read 0 when never set.
     */
    private long wxFriendId;
    private long wxChatId;
    /**
     * Field and accessor name spelled as written (ringtong), so callers must use
     * getRingtongName/setRingtongName.
     */
    private String ringtongName;
    private Uri rowLookupUri;
    private String groupName;
    /**
     * Defaults to false until setInBlackList is called.
     */
    private boolean inBlackList;
    private Intent intent;
    /**
     * Holds the Bitmap by reference, so its memory stays in use for as long as this object is
     * reachable.
     */
    private Bitmap photo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getArrayphoneNumbers() {
        return arrayphoneNumbers;
    }

    public void setArrayphoneNumbers(ArrayList<String> arrayphoneNumbers) {
        this.arrayphoneNumbers = arrayphoneNumbers;
    }

    public HashMap<String, String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(HashMap<String, String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public HashMap<String, String> getEmails() {
        return emails;
    }

    public void setEmails(HashMap<String, String> emails) {
        this.emails = emails;
    }

    public HashMap<String, String> getAddresses() {
        return addresses;
    }

    public void setAddresses(HashMap<String, String> addresses) {
        this.addresses = addresses;
    }

    public HashMap<String, String> getiMs() {
        return iMs;
    }

    public void setiMs(HashMap<String, String> iMs) {
        this.iMs = iMs;
    }

    public ArrayList<String> getCompanys() {
        return companys;
    }

    public void setCompanys(ArrayList<String> companys) {
        this.companys = companys;
    }

    public ArrayList<String> getPositions() {
        return positions;
    }

    public void setPositions(ArrayList<String> positions) {
        this.positions = positions;
    }

    public ArrayList<String> getWebsites() {
        return websites;
    }

    public void setWebsites(ArrayList<String> websites) {
        this.websites = websites;
    }

    public ArrayList<String> getNotes() {
        return notes;
    }

    public void setNotes(ArrayList<String> notes) {
        this.notes = notes;
    }

    public ArrayList<String> getNicknames() {
        return nicknames;
    }

    public void setNicknames(ArrayList<String> nicknames) {
        this.nicknames = nicknames;
    }

    public long getWxFriendId() {
        return wxFriendId;
    }

    public void setWxFriendId(long wxFriendId) {
        this.wxFriendId = wxFriendId;
    }

    public long getWxChatId() {
        return wxChatId;
    }

    public void setWxChatId(long wxChatId) {
        this.wxChatId = wxChatId;
    }

    public String getRingtongName() {
        return ringtongName;
    }

    public void setRingtongName(String ringtongName) {
        this.ringtongName = ringtongName;
    }

    public Uri getRowLookupUri() {
        return rowLookupUri;
    }

    public void setRowLookupUri(Uri rowLookupUri) {
        this.rowLookupUri = rowLookupUri;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isInBlackList() {
        return inBlackList;
    }

    public void setInBlackList(boolean inBlackList) {
        this.inBlackList = inBlackList;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }
}
