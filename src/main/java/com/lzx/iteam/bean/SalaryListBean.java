/*
 * Points to one saved salary sheet by its id and the month key it was saved under.
 */
package com.lzx.iteam.bean;

/**
 * 保存过的一张工资表（Gson 解析 data.salary）。month 形如 "2016_5"。
 */
public class SalaryListBean {

    private String _id;
    /**
     * Splitting on "_" gives the year part and then the month part; the month is not zero-padded,
     * so sorting the raw strings puts "_10" before "_5".
     */
    private String month;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
