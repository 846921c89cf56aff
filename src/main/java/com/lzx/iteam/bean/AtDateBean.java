/*
 * Holds a day number, a numeric status and an _id, with no conversion.
 */
package com.lzx.iteam.bean;

/**
 * 审批日历中某一天的状态。
 */
public class AtDateBean {

    private String _id;
    /**
     * day is a plain int, so the month it belongs to must come from elsewhere.
     */
    private int day;
    private int status;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
