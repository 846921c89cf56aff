/*
 * Carries one approval record as private fields, each read and written through a plain getter and
 * setter pair. No accessor validates, converts or derives anything, so a value comes back exactly
 * as it was set. Serializable lets the whole record travel through Java object serialization. Ids,
 * names, image references and every time field are strings, while type, status, part, hour,
 * cancel, year and month are ints and the day count is a float.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;

public class ApprovalData implements Serializable{
	/**
	 * These user fields identify whose record this is; user_id is declared further down, and its
	 * accessors come first.
	 */
	private String user_name;
	private String user_image;
    private String approval_group_id;
    /**
     * The int codes below default to 0 when never set, so 0 cannot be told apart from a value the
     * source left out.
     */
    private int approval_type;
    private int approval_leave_type;
    private String approval_address;
    private int approval_start_part;
    private int approval_end_part;
    /**
     * This is a float, so a day count such as 1.5 is kept exactly as given, while approval_hour
     * stays a whole number.
     */
    private float approval_day;
    private int approval_hour;
    private String approval_reason;
    /**
     * The approver id, name and image are separate strings and are not checked against each other.
     */
    private String approve_admin;
    private String approve_admin_name;
    private String approve_admin_image;
    private int approval_status;
    private String approval_id;
    /**
     * Start, end, done and request times stay as raw strings; nothing here parses them, so their
     * format is whatever the producer wrote.
     */
    private String approval_start_time;
    private String approval_end_time;
    private String approval_done_time;
    private String approval_time;
    private String approval_refuse_reason;
    /**
     * approval_cancel is an int code stored beside its own reason, time and done-time strings.
     */
    private int approval_cancel;
    private String approval_cancel_reason;
    private String user_id;
    /**
     * year and month are ints that stay 0 until they are set.
     */
    private int year;
    private int month;
    private String approval_cancel_time;
    private String  approval_cancel_done_time;
    /**
     * All dates are kept in one string, and any list inside it is not split here.
     */
    private String approval_dates;
    
    
    public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getUser_image() {
		return user_image;
	}
	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}
	public String getApproval_group_id() {
		return approval_group_id;
	}
	public void setApproval_group_id(String approval_group_id) {
		this.approval_group_id = approval_group_id;
	}
	/**
	 * Returns the raw int code; callers decide what each value means.
	 */
	public int getApproval_type() {
		return approval_type;
	}
	public void setApproval_type(int approval_type) {
		this.approval_type = approval_type;
	}
	
	public int getApproval_leave_type() {
		return approval_leave_type;
	}
	public void setApproval_leave_type(int approval_leave_type) {
		this.approval_leave_type = approval_leave_type;
	}
	public String getApproval_address() {
		return approval_address;
	}
	public void setApproval_address(String approval_address) {
		this.approval_address = approval_address;
	}
	public int getApproval_start_part() {
		return approval_start_part;
	}
	public void setApproval_start_part(int approval_start_part) {
		this.approval_start_part = approval_start_part;
	}
	public int getApproval_end_part() {
		return approval_end_part;
	}
	public void setApproval_end_part(int approval_end_part) {
		this.approval_end_part = approval_end_part;
	}
	/**
	 * Returns the float as stored, with no rounding.
	 */
	public float getApproval_day() {
		return approval_day;
	}
	public void setApproval_day(float approval_day) {
		this.approval_day = approval_day;
	}
	public int getApproval_hour() {
		return approval_hour;
	}
	public void setApproval_hour(int approval_hour) {
		this.approval_hour = approval_hour;
	}
	public String getApproval_reason() {
		return approval_reason;
	}
	public void setApproval_reason(String approval_reason) {
		this.approval_reason = approval_reason;
	}
	public String getApprove_admin() {
		return approve_admin;
	}
	public void setApprove_admin(String approve_admin) {
		this.approve_admin = approve_admin;
	}
	public String getApprove_admin_name() {
		return approve_admin_name;
	}
	public void setApprove_admin_name(String approve_admin_name) {
		this.approve_admin_name = approve_admin_name;
	}
	public String getApprove_admin_image() {
		return approve_admin_image;
	}
	public void setApprove_admin_image(String approve_admin_image) {
		this.approve_admin_image = approve_admin_image;
	}
	public int getApproval_status() {
		return approval_status;
	}
	public void setApproval_status(int approval_status) {
		this.approval_status = approval_status;
	}
	public String getApproval_id() {
		return approval_id;
	}
	public void setApproval_id(String approval_id) {
		this.approval_id = approval_id;
	}
	public String getApproval_start_time() {
		return approval_start_time;
	}
	public void setApproval_start_time(String approval_start_time) {
		this.approval_start_time = approval_start_time;
	}
	public String getApproval_end_time() {
		return approval_end_time;
	}
	public void setApproval_end_time(String approval_end_time) {
		this.approval_end_time = approval_end_time;
	}
	public String getApproval_done_time() {
		return approval_done_time;
	}
	public void setApproval_done_time(String approval_done_time) {
		this.approval_done_time = approval_done_time;
	}
	public String getApproval_time() {
		return approval_time;
	}
	public void setApproval_time(String approval_time) {
		this.approval_time = approval_time;
	}
	public String getApproval_refuse_reason() {
		return approval_refuse_reason;
	}
	public void setApproval_refuse_reason(String approval_refuse_reason) {
		this.approval_refuse_reason = approval_refuse_reason;
	}
    /**
     * Like the others, the cancel code's getter and setter do no range check.
     */
    public int getApproval_cancel() {
  		return approval_cancel;
  	}
  	public void setApproval_cancel(int approval_cancel) {
  		this.approval_cancel = approval_cancel;
  	}
	public String getApproval_cancel_reason() {
		return approval_cancel_reason;
	}
	public void setApproval_cancel_reason(String approval_cancel_reason) {
		this.approval_cancel_reason = approval_cancel_reason;
	}
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public int getMonth() {
		return month;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public String getApproval_cancel_time() {
		return approval_cancel_time;
	}
	public void setApproval_cancel_time(String approval_cancel_time) {
		this.approval_cancel_time = approval_cancel_time;
	}
	public String getApproval_cancel_done_time() {
		return approval_cancel_done_time;
	}
	public void setApproval_cancel_done_time(String approval_cancel_done_time) {
		this.approval_cancel_done_time = approval_cancel_done_time;
	}
	/**
	 * Returns the combined dates string untouched, so callers split or parse it themselves.
	 */
	public String getApproval_dates() {
		return approval_dates;
	}
	public void setApproval_dates(String approval_dates) {
		this.approval_dates = approval_dates;
	}
}
