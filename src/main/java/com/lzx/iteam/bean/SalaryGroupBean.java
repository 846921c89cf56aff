/*
 * Describes one group's salary setup: its id and name, two int flags and the SalaryRuleBean
 * holding the group's rates, as a Serializable bean with plain accessors.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;

public class SalaryGroupBean implements Serializable {
    private String group_id;
    private String group_name;
    private int salary_status;
    private int set_attendance;             //判断是否需要考勤设置
    /**
     * getGroup_rule returns this same object, so the rate getters' -1 fallbacks apply when values
     * are read through it, and edits made on it change this group's rule.
     */
    private SalaryRuleBean group_rule;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public int getSalary_status() {
        return salary_status;
    }

    public void setSalary_status(int salary_status) {
        this.salary_status = salary_status;
    }

    public int getSet_attendance() {
        return set_attendance;
    }

    public void setSet_attendance(int set_attendance) {
        this.set_attendance = set_attendance;
    }

    public SalaryRuleBean getGroup_rule() {
        return group_rule;
    }

    public void setGroup_rule(SalaryRuleBean group_rule) {
        this.group_rule = group_rule;
    }

    @Override
    public String toString() {
        // group_rule is printed through its own toString, which shows the raw rate fields, or
        // "null" if no rule is set.
        return "SalaryGroupBean{" +
                "group_id='" + group_id + '\'' +
                ", group_name='" + group_name + '\'' +
                ", salary_status=" + salary_status +
                ", set_attendance=" + set_attendance +
                ", group_rule=" + group_rule +
                '}';
    }
}
