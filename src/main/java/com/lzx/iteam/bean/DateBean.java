/*
 * Marks one chosen day and which half of it is meant, in a form that can be passed as a
 * Serializable extra.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;

/**
 * 选中的一天（time，秒）及其半天：part。
 */
public class DateBean implements Serializable {

    /**
     * Seconds, not milliseconds: java.util.Date and Calendar need the value times 1000, so 1,000
     * seconds becomes 1,000,000 milliseconds.
     */
    private long time;
    private int part;

    public DateBean(long time, int part) {
        this.time = time;
        this.part = part;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getPart() {
        return part;
    }

    public void setPart(int part) {
        this.part = part;
    }
}
