/*
 * Holds one salary item; each constructor fills only some fields, and the rest keep defaults
 * (order 0, name or money null) until their setters run.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;

/**
 * 工资项：名称、金额（字符串）、序号。Gson 按字段名 order / name / money 解析。
 */
public class SalaryFieldBean implements Serializable {

    /**
     * Fields are named to match the keys order, name and money; renaming them breaks that mapping.
     */
    private int order;
    private String name;
    /**
     * Amount kept as text, so totals need numeric parsing; null from the name-only constructors
     * must be handled first.
     */
    private String money;

    public SalaryFieldBean(String name) {
        this.name = name;
    }

    public SalaryFieldBean(String name, String money) {
        this.name = name;
        this.money = money;
    }

    public SalaryFieldBean(int order, String name) {
        this.order = order;
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
