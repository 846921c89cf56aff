/*
 * Holds one weekly report's title, week number, month, year, image ids and group id, all as
 * Strings behind plain accessors with no checks.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID, so changing the fields changes the derived id.
 */
public class WeeklyDataBean implements Serializable {

    private String title;   //周报标题
    private String weekCount;  //周序号
    private String weeklyMonth; //月份
    private String weeklyYear; //年
    private String weeklyIds; //哪几张图片
    private String groupId;  

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Kept as a String here, while WeeklyDateBean keeps its weekCount as an int; moving a value
     * between them needs Integer.parseInt, which throws NumberFormatException on null or non-digit
     * text.
     */
    public String getWeekCount() {
        return weekCount;
    }

    public void setWeekCount(String weekCount) {
        this.weekCount = weekCount;
    }

    public String getWeeklyMonth() {
        return weeklyMonth;
    }

    public void setWeeklyMonth(String weeklyMonth) {
        this.weeklyMonth = weeklyMonth;
    }

    public String getWeeklyYear() {
        return weeklyYear;
    }

    public void setWeeklyYear(String weeklyYear) {
        this.weeklyYear = weeklyYear;
    }

    /**
     * A single String even though it can name several images; no splitting is done here.
     */
    public String getWeeklyIds() {
        return weeklyIds;
    }

    public void setWeeklyIds(String weeklyIds) {
        this.weeklyIds = weeklyIds;
    }

    /**
     * Returned as stored, null if never set.
     */
    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
