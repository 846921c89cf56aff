/*
 * Holds one member's summary for a period, with every count stored as a string exactly as
 * received. Callers convert values with Integer or Double parsing before adding or comparing them,
 * and must allow null for fields the parser did not fill. Accessors only copy values, so any
 * totals or consistency between fields depend on the source.
 */
package com.lzx.iteam.bean;

/**
 * 成员的月度考勤统计（全部为字符串）。
 */
public class AttendanceCountData {

    /**
     * userId, userName and userImage identify the member for the row header and avatar.
     */
    private String userId;
    private String userName;
    private String userImage;
    /**
     * Five leave counts, told apart only by the index in their names; the meaning of each index is
     * decided outside this class.
     */
    private String leaveType0;
    private String leaveType1;
    private String leaveType2;
    private String leaveType3;
    private String leaveType4;
    /**
     * Late arrival has both a day count and a count of occurrences, so one day can hold several
     * late punches.
     */
    private String workBeLateDay;
    private String workBeLateCount;
    /**
     * Leaving early follows the same day-plus-occurrence pair as late arrival.
     */
    private String workLeaveEarlyDay;
    private String workLeaveEarlyCount;
    /**
     * legworkCount is a count of records, while the outDay, businessDay, workDay, leaveDay and
     * unWorkDay fields below are counts of days.
     */
    private String legworkCount;
    private String outDay;
    private String businessDay;
    private String workDay;
    private String leaveDay;
    private String unWorkDay;
    /**
     * total is stored as given; nothing here checks that it equals the sum of the other fields.
     */
    private String total;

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

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    /**
     * Returns the raw string; parse it before doing arithmetic, since "" or null will fail
     * Integer.parseInt.
     */
    public String getLeaveType0() {
        return leaveType0;
    }

    public void setLeaveType0(String leaveType0) {
        this.leaveType0 = leaveType0;
    }

    public String getLeaveType1() {
        return leaveType1;
    }

    public void setLeaveType1(String leaveType1) {
        this.leaveType1 = leaveType1;
    }

    public String getLeaveType2() {
        return leaveType2;
    }

    public void setLeaveType2(String leaveType2) {
        this.leaveType2 = leaveType2;
    }

    public String getLeaveType3() {
        return leaveType3;
    }

    public void setLeaveType3(String leaveType3) {
        this.leaveType3 = leaveType3;
    }

    public String getLeaveType4() {
        return leaveType4;
    }

    public void setLeaveType4(String leaveType4) {
        this.leaveType4 = leaveType4;
    }

    public String getWorkBeLateDay() {
        return workBeLateDay;
    }

    public void setWorkBeLateDay(String workBeLateDay) {
        this.workBeLateDay = workBeLateDay;
    }

    public String getWorkBeLateCount() {
        return workBeLateCount;
    }

    public void setWorkBeLateCount(String workBeLateCount) {
        this.workBeLateCount = workBeLateCount;
    }

    public String getWorkLeaveEarlyDay() {
        return workLeaveEarlyDay;
    }

    public void setWorkLeaveEarlyDay(String workLeaveEarlyDay) {
        this.workLeaveEarlyDay = workLeaveEarlyDay;
    }

    public String getWorkLeaveEarlyCount() {
        return workLeaveEarlyCount;
    }

    public void setWorkLeaveEarlyCount(String workLeaveEarlyCount) {
        this.workLeaveEarlyCount = workLeaveEarlyCount;
    }

    public String getLegworkCount() {
        return legworkCount;
    }

    public void setLegworkCount(String legworkCount) {
        this.legworkCount = legworkCount;
    }

    public String getOutDay() {
        return outDay;
    }

    public void setOutDay(String outDay) {
        this.outDay = outDay;
    }

    public String getBusinessDay() {
        return businessDay;
    }

    public void setBusinessDay(String businessDay) {
        this.businessDay = businessDay;
    }

    public String getWorkDay() {
        return workDay;
    }

    public void setWorkDay(String workDay) {
        this.workDay = workDay;
    }

    public String getLeaveDay() {
        return leaveDay;
    }

    public void setLeaveDay(String leaveDay) {
        this.leaveDay = leaveDay;
    }

    public String getUnWorkDay() {
        return unWorkDay;
    }

    public void setUnWorkDay(String unWorkDay) {
        this.unWorkDay = unWorkDay;
    }

    public String getTotal() {
        return total;
    }

    /**
     * The setter stores the value with no check, so a non-numeric total only shows up when a
     * caller parses it.
     */
    public void setTotal(String total) {
        this.total = total;
    }
}
