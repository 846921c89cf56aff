/*
 * Holds one row of the salary rule list, either a heading made from a type alone or a rule item.
 * Values are fixed at construction because the class offers getters only.
 */
package com.lzx.iteam.bean;

/**
 * 工资规则列表的一行：type 1 / 2 为分组标题，0 为规则项；unit：0 元/天，1 元/次，2 ×日薪。
 */
public class SalaryRuleEditBean {

    private int type;
    private String name;
    private String about;
    private float money;
    private int unit;

    /**
     * Leaves name and about null and money and unit zero, so those getters carry nothing on
     * heading rows.
     */
    public SalaryRuleEditBean(int type) {
        this.type = type;
    }

    public SalaryRuleEditBean(String name, String about, float money, int unit) {
        this.type = 0;
        this.name = name;
        this.about = about;
        this.money = money;
        this.unit = unit;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAbout() {
        return about;
    }

    public float getMoney() {
        return money;
    }

    public int getUnit() {
        return unit;
    }
}
