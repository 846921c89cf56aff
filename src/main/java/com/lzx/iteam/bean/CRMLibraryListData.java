/*
 * One row type shared by the lead, opportunity and customer lists; fields a list does not use
 * simply stay null.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;

/**
 * CRM 列表（线索、机会、客户）中的一行。
 */
public class CRMLibraryListData implements Serializable {

    /**
     * Row identifier, exposed as get_id/set_id with the underscore kept.
     */
    private String _id;
    private String name;
    private String phone;
    private String company;
    /**
     * Stored as received text, with no date parsing here.
     */
    private String createTime;
    /**
     * Amount kept as text, so any total or sort needs numeric parsing, which fails on null or
     * empty values.
     */
    private String marketAmount;
    /**
     * Only some rows carry this name; where it was never set it reads null and should be checked
     * before display.
     */
    private String chanceName;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMarketAmount() {
        return marketAmount;
    }

    public void setMarketAmount(String marketAmount) {
        this.marketAmount = marketAmount;
    }

    public String getChanceName() {
        return chanceName;
    }

    public void setChanceName(String chanceName) {
        this.chanceName = chanceName;
    }
}
