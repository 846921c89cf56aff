/*
 * Holds a year and a month pair that can be passed as Serializable.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;

/**
 * 年月。
 */
public class DateData implements Serializable {

    /**
     * Both ints read 0 until set, since there is no constructor that fills them.
     */
    private int year;
    private int month;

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
}
