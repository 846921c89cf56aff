/*
 * Holds the display name of one sort option.
 */
package com.lzx.iteam.bean;

/**
 * CRM 列表的一个排序选项。
 */
public class CRMOrderByData {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
