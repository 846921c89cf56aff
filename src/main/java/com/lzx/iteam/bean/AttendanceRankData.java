/*
 * Carries one ranking row as a user id, a display name and a work-hour value, set and read through
 * accessors.
 */
package com.lzx.iteam.bean;

/**
 * 考勤排行的一行。
 */
public class AttendanceRankData {

    private String userId;
    private String userName;
    /**
     * Kept as text, so sorting a ranking by it needs numeric parsing; compared as strings, "10"
     * sorts before "9".
     */
    private String workHour;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getWorkHour() {
        return workHour;
    }

    public void setWorkHour(String workHour) {
        this.workHour = workHour;
    }
}
