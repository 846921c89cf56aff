/*
 * Holds one read-only row of the tax and insurance list; the three constructors fill type alone,
 * type and name, or all three, and any field not passed stays null.
 */
package com.lzx.iteam.bean;

/**
 * 个税 / 五险一金列表的一行：type 决定行的样式，name 为名称，tax 为数值文字。
 */
public class SalaryTaxBean {

    private int type;
    private String name;
    private String tax;

    public SalaryTaxBean(int type) {
        this.type = type;
    }

    public SalaryTaxBean(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public SalaryTaxBean(int type, String name, String tax) {
        this.type = type;
        this.name = name;
        this.tax = tax;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getTax() {
        return tax;
    }
}
