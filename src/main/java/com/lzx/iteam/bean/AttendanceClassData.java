/*
 * Holds one work shift: its id, name, start and end times, midday times, a four-punch flag, a date
 * and its list position. Being Serializable, a shift can be passed between screens in an Intent,
 * and positon lets the receiver find the row to update.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;

/**
 * 班次：名称、上下班时间（"HH:mm"）、是否四次打卡（1 = 四次）。
 */
public class AttendanceClassData implements Serializable {

    private String _id;
    private String sub_name;
    /**
     * An int, so 0 or any value other than 1 means the shift is not four-punch.
     */
    private int is_quartic;
    private String start_work_time;
    private String end_work_time;
    /**
     * The midday times are kept separately from start and end work, and the class does not require
     * them to be set.
     */
    private String noon_end_time;
    private String noon_start_time;
    /**
     * Unset, date stays 0; its unit is not fixed here.
     */
    private long date;
    /**
     * The field keeps this spelling, and so do its accessors getPositon and setPositon.
     */
    private int positon;//在列表中的位置

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getSub_name() {
        return sub_name;
    }

    public void setSub_name(String sub_name) {
        this.sub_name = sub_name;
    }

    public int getIs_quartic() {
        return is_quartic;
    }

    public void setIs_quartic(int is_quartic) {
        this.is_quartic = is_quartic;
    }

    public String getStart_work_time() {
        return start_work_time;
    }

    public void setStart_work_time(String start_work_time) {
        this.start_work_time = start_work_time;
    }

    public String getEnd_work_time() {
        return end_work_time;
    }

    public void setEnd_work_time(String end_work_time) {
        this.end_work_time = end_work_time;
    }

    public String getNoon_end_time() {
        return noon_end_time;
    }

    public void setNoon_end_time(String noon_end_time) {
        this.noon_end_time = noon_end_time;
    }

    public String getNoon_start_time() {
        return noon_start_time;
    }

    public void setNoon_start_time(String noon_start_time) {
        this.noon_start_time = noon_start_time;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Returns 0 if the position was never set, which is the same as the first row.
     */
    public int getPositon() {
        return positon;
    }

    public void setPositon(int positon) {
        this.positon = positon;
    }
}
