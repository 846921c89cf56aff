/*
 * Holds one user's calendar entry for one day in one group. Even year, month and day are strings,
 * so callers must parse them before comparing or doing date math.
 */
package com.lzx.iteam.bean;

/**
 * 考勤月历中一天的汇总（全部为字符串）。
 */
public class AttendanceCalendarData {

    /**
     * userId and groupId together say whose record and for which group this day is.
     */
    private String userId;
    private String year;
    private String month;
    private String day;
    private String status;
    /**
     * cheat and isLegwork are flag strings; callers must compare them with the values the server
     * sends.
     */
    private String cheat;
    private String groupId;
    private String isLegwork;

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

    public String getCheat() {
        return cheat;
    }

    public void setCheat(String cheat) {
        this.cheat = cheat;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getIsLegwork() {
        return isLegwork;
    }

    public void setIsLegwork(String isLegwork) {
        this.isLegwork = isLegwork;
    }
}
