/*
 * Holds one attendance rule of a group as plain mutable state: values go in through setters and
 * come out through getters, with no parsing, validation or cross-field checks anywhere in the
 * class.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 群组的一个考勤点（考勤规则）。时间为 "HH:mm"，经纬度为字符串，
 * workDate 为逗号分隔的星期，wifiMsg / subForms 为 JSON 字符串，subFormList 为解析后的班次。
 */
public class AttendanceData implements Serializable {

    /**
     * Rule identifier, exposed as get_id/set_id with the underscore kept; it stays null until
     * set_id is called, because nothing here assigns a default.
     */
    private String _id;
    private String groupId;
    private String groupName;
    private String name;
    /**
     * members and memberCount are set independently, so the count is never derived from members
     * and can disagree with it; numeric use needs Integer.parseInt, which throws
     * NumberFormatException on null or non-digit text.
     */
    private String members;
    private String memberCount;
    /**
     * Flags are kept as String, not boolean, so tests must compare text with equals, and an unset
     * flag reads as null rather than false.
     */
    private String isAlert;
    private String isAdmin;
    /**
     * Primitive field, so it reads 0 until setFormType is called.
     */
    private int formType;
    /**
     * Raw JSON text of the shifts; subFormList is a separate field and setting either one never
     * updates the other, so code that parses this text must also call setSubFormList to keep both
     * in step.
     */
    private String subForms;
    /**
     * Defaults to false when never set.
     */
    private boolean nextDayTakeEffect;
    private String address;
    /**
     * Coordinates are text, so distance math needs Double.parseDouble first; null throws
     * NullPointerException and empty text throws NumberFormatException.
     */
    private String longitude;
    private String latitude;
    private int isQuartic;
    /**
     * Zero-padded "HH:mm" values compare correctly as plain strings: "08:30".compareTo("09:00") is
     * negative, matching the earlier time, while an unpadded "8:30" would sort after "09:00".
     */
    private String startWorkTime;
    private String endWorkTime;
    private String noonEndTime;
    private String noonStartTime;
    /**
     * Held as one comma-joined string; callers split it on "," themselves and must check for null
     * first, since split on null throws NullPointerException.
     */
    private String workDate;
    private String deviation;
    private String wifiMsg;
    /**
     * Integer flag named with an underscore, matched by getIs_legwork/setIs_legwork; reads 0 until
     * set.
     */
    private int is_legwork;
    private int rest;
    /**
     * The four sign time fields are stored apart from the configured work times above, and nothing
     * in this class compares or links them.
     */
    private String signInTime;
    private String signOutTime;
    private String noonSignOutTime;
    private String noonSignInTime;
    /**
     * Because the class is Serializable, writing an instance with a non-null list also writes
     * every AttendanceSubBean in it, so that class must itself be Serializable or writeObject
     * throws NotSerializableException.
     */
    private ArrayList<AttendanceSubBean> subFormList;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    public String getIsAlert() {
        return isAlert;
    }

    public void setIsAlert(String isAlert) {
        this.isAlert = isAlert;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public int getFormType() {
        return formType;
    }

    public void setFormType(int formType) {
        this.formType = formType;
    }

    public String getSubForms() {
        return subForms;
    }

    public void setSubForms(String subForms) {
        this.subForms = subForms;
    }

    public boolean isNextDayTakeEffect() {
        return nextDayTakeEffect;
    }

    public void setNextDayTakeEffect(boolean nextDayTakeEffect) {
        this.nextDayTakeEffect = nextDayTakeEffect;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public int getIsQuartic() {
        return isQuartic;
    }

    public void setIsQuartic(int isQuartic) {
        this.isQuartic = isQuartic;
    }

    public String getStartWorkTime() {
        return startWorkTime;
    }

    public void setStartWorkTime(String startWorkTime) {
        this.startWorkTime = startWorkTime;
    }

    public String getEndWorkTime() {
        return endWorkTime;
    }

    public void setEndWorkTime(String endWorkTime) {
        this.endWorkTime = endWorkTime;
    }

    public String getNoonEndTime() {
        return noonEndTime;
    }

    public void setNoonEndTime(String noonEndTime) {
        this.noonEndTime = noonEndTime;
    }

    public String getNoonStartTime() {
        return noonStartTime;
    }

    public void setNoonStartTime(String noonStartTime) {
        this.noonStartTime = noonStartTime;
    }

    public String getWorkDate() {
        return workDate;
    }

    public void setWorkDate(String workDate) {
        this.workDate = workDate;
    }

    public String getDeviation() {
        return deviation;
    }

    public void setDeviation(String deviation) {
        this.deviation = deviation;
    }

    public String getWifiMsg() {
        return wifiMsg;
    }

    public void setWifiMsg(String wifiMsg) {
        this.wifiMsg = wifiMsg;
    }

    public int getIs_legwork() {
        return is_legwork;
    }

    public void setIs_legwork(int is_legwork) {
        this.is_legwork = is_legwork;
    }

    public int getRest() {
        return rest;
    }

    public void setRest(int rest) {
        this.rest = rest;
    }

    public String getSignInTime() {
        return signInTime;
    }

    public void setSignInTime(String signInTime) {
        this.signInTime = signInTime;
    }

    public String getSignOutTime() {
        return signOutTime;
    }

    public void setSignOutTime(String signOutTime) {
        this.signOutTime = signOutTime;
    }

    public String getNoonSignOutTime() {
        return noonSignOutTime;
    }

    public void setNoonSignOutTime(String noonSignOutTime) {
        this.noonSignOutTime = noonSignOutTime;
    }

    public String getNoonSignInTime() {
        return noonSignInTime;
    }

    public void setNoonSignInTime(String noonSignInTime) {
        this.noonSignInTime = noonSignInTime;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through the result
     * changes this object.
     */
    public ArrayList<AttendanceSubBean> getSubFormList() {
        return subFormList;
    }

    public void setSubFormList(ArrayList<AttendanceSubBean> subFormList) {
        this.subFormList = subFormList;
    }
}
