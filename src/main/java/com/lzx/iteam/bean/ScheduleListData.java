/*
 * Mutable holder for the mark on one day of the schedule calendar, with every field a String that
 * starts null.
 */
package com.lzx.iteam.bean;

/**
 * 日程月历中一天的标记。
 */
public class ScheduleListData {

    private String userId;
    /**
     * The date is split into separate year, month and day strings rather than one date value, and
     * status and state are two independent fields that the class never relates.
     */
    private String year;
    private String month;
    private String day;
    private String status;
    private String state;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
