/*
 * Pairs a date string with a long firstDate and an int week number, built either empty or through
 * the three-argument constructor; toString prints all three.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;

public class WeeklyDateBean implements Serializable {
    private String date;
    private long firstDate;
    private int weekCount;

    /**
     * Leaves date null and both numbers 0.
     */
    public WeeklyDateBean() {
    }

    /**
     * Stores the arguments unchecked, in the order date, firstDate, weekCount.
     */
    public WeeklyDateBean(String date, long firstDate, int weekCount) {
        this.date = date;
        this.firstDate = firstDate;
        this.weekCount = weekCount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getFirstDate() {
        return firstDate;
    }

    public void setFirstDate(long firstDate) {
        this.firstDate = firstDate;
    }

    public int getWeekCount() {
        return weekCount;
    }

    public void setWeekCount(int weekCount) {
        this.weekCount = weekCount;
    }

    /**
     * For example, date "x", firstDate 0 and weekCount 1 print as WeeklyDateBean{date='x',
     * firstDate=0, weekCount=1}; a null date prints as date='null'.
     */
    @Override
    public String toString() {
        return "WeeklyDateBean{" +
                "date='" + date + '\'' +
                ", firstDate=" + firstDate +
                ", weekCount=" + weekCount +
                '}';
    }
}
