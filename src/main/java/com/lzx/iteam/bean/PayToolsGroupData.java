/*
 * Carries one group's display details together with a set of integer limits and status values, as
 * a Serializable bean whose getters and setters read and write the private fields with no checks
 * or conversion. Every int starts at 0 until set, and any value, negative included, is stored as
 * given.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure;
 * adding, removing or retyping a field changes that id, and serialized copies written before the
 * change no longer read back.
 */
public class PayToolsGroupData implements Serializable {
    private String group_img;
    private String group_name;
    private String group_id;

    /**
     * The limit fields are independent values; nothing in this class compares one with another or
     * with a current count.
     */
    private int approval_admin_limit;
    private int attendance_count_limit;
    private int member_limit;
    private int attendance_member_limit;
    private int crm_member_limit;
    private int weekly_templ_limit;
    private int weekly_member_limit;
    /**
     * crm_status and legwork_status are stored as raw ints; this class gives no meaning to any
     * particular value.
     */
    private int crm_status;
    private int legwork_status;

    public String getGroup_img() {
        return group_img;
    }

    public void setGroup_img(String group_img) {
        this.group_img = group_img;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public int getApproval_admin_limit() {
        return approval_admin_limit;
    }

    public void setApproval_admin_limit(int approval_admin_limit) {
        this.approval_admin_limit = approval_admin_limit;
    }

    public int getAttendance_count_limit() {
        return attendance_count_limit;
    }

    public void setAttendance_count_limit(int attendance_count_limit) {
        this.attendance_count_limit = attendance_count_limit;
    }

    public int getMember_limit() {
        return member_limit;
    }

    public void setMember_limit(int member_limit) {
        this.member_limit = member_limit;
    }

    public int getAttendance_member_limit() {
        return attendance_member_limit;
    }

    public void setAttendance_member_limit(int attendance_member_limit) {
        this.attendance_member_limit = attendance_member_limit;
    }

    public int getCrm_member_limit() {
        return crm_member_limit;
    }

    public void setCrm_member_limit(int crm_member_limit) {
        this.crm_member_limit = crm_member_limit;
    }

    public int getWeekly_templ_limit() {
        return weekly_templ_limit;
    }

    public void setWeekly_templ_limit(int weekly_templ_limit) {
        this.weekly_templ_limit = weekly_templ_limit;
    }

    public int getWeekly_member_limit() {
        return weekly_member_limit;
    }

    public void setWeekly_member_limit(int weekly_member_limit) {
        this.weekly_member_limit = weekly_member_limit;
    }

    public int getCrm_status() {
        return crm_status;
    }

    public void setCrm_status(int crm_status) {
        this.crm_status = crm_status;
    }

    public int getLegwork_status() {
        return legwork_status;
    }

    public void setLegwork_status(int legwork_status) {
        this.legwork_status = legwork_status;
    }
}
