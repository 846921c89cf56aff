/*
 * Holds one record for a day, filled field by field from the server with snake_case names. Which
 * fields carry data depends on type, so readers check type first and then read either the punch
 * fields or the approval_* fields. Every value, including coordinates and times, is a string, so
 * callers parse numbers themselves and must allow null for fields the record does not use.
 */
package com.lzx.iteam.bean;

/**
 * 某天的一条打卡或审批记录：type 为 "1" 是打卡，否则是审批（approval_* 字段）。全部为字符串。
 */
public class AttendanceCalendarMsgData {

    /**
     * _id identifies this record; atten_calendar_id ties it to a calendar day entry.
     */
    private String _id;
    /**
     * Compare with "1" using equals, because the value is a string.
     */
    private String type;
    private String day;
    private String group_id;
    private String user_id;
    private String atten_calendar_id;
    /**
     * part and status describe the punch for this record; form_id is stored as given.
     */
    private String part;
    private String status;
    private String form_id;
    /**
     * Coordinates are strings here, unlike the doubles in AddressData, so they must be parsed
     * before use on a map.
     */
    private String longitude;
    private String latitude;
    private String date;
    private String time;
    /**
     * cheat and cheat_device_id are stored as given; nothing here checks them.
     */
    private String cheat;
    private String cheat_device_id;
    /**
     * The approval_* group, together with approve_admin, only applies when type is not "1".
     */
    private String approval_type;
    private String approval_status;
    private String approval_reason;
    private String approval_leave_type;
    private String approval_address;
    private String approval_day;
    private String approval_time;
    private String approval_done_time;
    /**
     * A range uses start and end times, each with its own part field, so half-day bounds are kept
     * apart from the times.
     */
    private String approval_start_time;
    private String approval_start_part;
    private String approval_end_time;
    private String approval_end_part;
    private String approve_admin;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Returns the raw string; a record parsed without a type gives null.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAtten_calendar_id() {
        return atten_calendar_id;
    }

    public void setAtten_calendar_id(String atten_calendar_id) {
        this.atten_calendar_id = atten_calendar_id;
    }

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getForm_id() {
        return form_id;
    }

    public void setForm_id(String form_id) {
        this.form_id = form_id;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns the text exactly as stored; an empty or null value must be handled before parsing.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCheat() {
        return cheat;
    }

    public void setCheat(String cheat) {
        this.cheat = cheat;
    }

    public String getCheat_device_id() {
        return cheat_device_id;
    }

    public void setCheat_device_id(String cheat_device_id) {
        this.cheat_device_id = cheat_device_id;
    }

    public String getApproval_type() {
        return approval_type;
    }

    public void setApproval_type(String approval_type) {
        this.approval_type = approval_type;
    }

    public String getApproval_status() {
        return approval_status;
    }

    public void setApproval_status(String approval_status) {
        this.approval_status = approval_status;
    }

    public String getApproval_reason() {
        return approval_reason;
    }

    public void setApproval_reason(String approval_reason) {
        this.approval_reason = approval_reason;
    }

    public String getApproval_leave_type() {
        return approval_leave_type;
    }

    public void setApproval_leave_type(String approval_leave_type) {
        this.approval_leave_type = approval_leave_type;
    }

    public String getApproval_address() {
        return approval_address;
    }

    public void setApproval_address(String approval_address) {
        this.approval_address = approval_address;
    }

    public String getApproval_day() {
        return approval_day;
    }

    public void setApproval_day(String approval_day) {
        this.approval_day = approval_day;
    }

    public String getApproval_time() {
        return approval_time;
    }

    public void setApproval_time(String approval_time) {
        this.approval_time = approval_time;
    }

    public String getApproval_done_time() {
        return approval_done_time;
    }

    public void setApproval_done_time(String approval_done_time) {
        this.approval_done_time = approval_done_time;
    }

    public String getApproval_start_time() {
        return approval_start_time;
    }

    public void setApproval_start_time(String approval_start_time) {
        this.approval_start_time = approval_start_time;
    }

    public String getApproval_start_part() {
        return approval_start_part;
    }

    public void setApproval_start_part(String approval_start_part) {
        this.approval_start_part = approval_start_part;
    }

    public String getApproval_end_time() {
        return approval_end_time;
    }

    public void setApproval_end_time(String approval_end_time) {
        this.approval_end_time = approval_end_time;
    }

    public String getApproval_end_part() {
        return approval_end_part;
    }

    public void setApproval_end_part(String approval_end_part) {
        this.approval_end_part = approval_end_part;
    }

    /**
     * approve_admin is kept as a single string, however many approvers the server lists.
     */
    public String getApprove_admin() {
        return approve_admin;
    }

    public void setApprove_admin(String approve_admin) {
        this.approve_admin = approve_admin;
    }
}
