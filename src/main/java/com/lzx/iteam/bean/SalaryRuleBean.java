/*
 * Holds a group's salary rule: personal and company rates, a medical add-on, allowance and fine
 * values, a tax setting and the rule's extra fields. The eleven p_ and c_ getters treat a stored
 * -1 as a request for a built-in default and return that default instead. Every other stored value
 * passes through unchanged, and so does every allowance or fine field. toString prints the raw
 * fields, so it shows -1 where a getter would return the default.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;

public class SalaryRuleBean implements Serializable {

    /**
     * Rates are stored as fractions, matching defaults such as 0.08 and 0.002; a stored -1 selects
     * the default in the getter.
     */
    private float p_pension_pc;           //养老占个人基数比例
    private float p_medical_pc;           //医疗占个人基数比例
    /**
     * Unlike its neighbours, this one's fallback is a whole number, 3.0, rather than a fraction.
     */
    private float p_medical_count;        //医疗工资基数外加值
    private float p_provident_fund_pc;    //公积金占个人基数比例
    private float p_unemployment_pc;      //失业占个人基数比例

    private float c_pension_pc;            //养老占总工资比例
    private float c_medical_pc;            //医疗占总工资比例
    private float c_provident_fund_pc;     //公积金占总工资比例
    private float c_unemployment_pc;       //失业占总工资比例
    private float c_injury_pc;             //工伤占总工资比例
    private float c_birth_pc;              //生育占总工资比例

    /**
     * The allowance and fine values have no fallback; their getters return the stored value, 0
     * until set.
     */
    private float meal_allowance;          //请假
    private float business_allowance;       //出差
    private float overtime_allowance;       //加班
    private float late_fine;               //迟到
    private float leave_fine;              //早退
    private float absent_fine;             //未打卡

    /**
     * salary_tax is an int here; this class attaches no meaning to its values.
     */
    private int salary_tax;

    private String _id;
    private String group_id;
    private SalaryFieldBean[] salary_fields;

    public float getMeal_allowance() {
        return meal_allowance;
    }

    public void setMeal_allowance(float meal_allowance) {
        this.meal_allowance = meal_allowance;
    }

    public float getBusiness_allowance() {
        return business_allowance;
    }

    public void setBusiness_allowance(float business_allowance) {
        this.business_allowance = business_allowance;
    }

    public float getOvertime_allowance() {
        return overtime_allowance;
    }

    public void setOvertime_allowance(float overtime_allowance) {
        this.overtime_allowance = overtime_allowance;
    }

    public float getLate_fine() {
        return late_fine;
    }

    public void setLate_fine(float late_fine) {
        this.late_fine = late_fine;
    }

    public float getLeave_fine() {
        return leave_fine;
    }

    public void setLeave_fine(float leave_fine) {
        this.leave_fine = leave_fine;
    }

    public float getAbsent_fine() {
        return absent_fine;
    }

    public void setAbsent_fine(float absent_fine) {
        this.absent_fine = absent_fine;
    }

    public float getP_pension_pc() {
        // This is an exact float comparison, so only a stored -1 maps to 0.08, while 0 returns 0
        // and -0.5 returns -0.5; after setP_pension_pc(0.1F) the getter returns 0.1.
        return p_pension_pc == -1 ? 0.08F : p_pension_pc;
    }

    public void setP_pension_pc(float p_pension_pc) {
        this.p_pension_pc = p_pension_pc;
    }

    public float getP_medical_pc() {
        return p_medical_pc == -1 ? 0.02F : p_medical_pc;
    }

    public void setP_medical_pc(float p_medical_pc) {
        this.p_medical_pc = p_medical_pc;
    }

    public float getP_medical_count() {
        // A stored -1 reads back as 3.0 here while 0 reads back as 0, so "no add-on" must be
        // stored as 0, not -1.
        return p_medical_count == -1 ? 3.0F : p_medical_count;
    }

    public void setP_medical_count(float p_medical_count) {
        this.p_medical_count = p_medical_count;
    }

    public float getP_provident_fund_pc() {
        return p_provident_fund_pc == -1 ? 0.12F : p_provident_fund_pc;
    }

    public void setP_provident_fund_pc(float p_provident_fund_pc) {
        this.p_provident_fund_pc = p_provident_fund_pc;
    }

    public float getP_unemployment_pc() {
        return p_unemployment_pc == -1 ? 0.002F : p_unemployment_pc;
    }

    public void setP_unemployment_pc(float p_unemployment_pc) {
        this.p_unemployment_pc = p_unemployment_pc;
    }

    /**
     * With all six company fields at -1, the defaults read back as 0.19 + 0.1 + 0.12 + 0.01 +
     * 0.002 + 0.008 = 0.43; no method here adds them together.
     */
    public float getC_pension_pc() {
        return c_pension_pc == -1 ? 0.19F : c_pension_pc;
    }

    public void setC_pension_pc(float c_pension_pc) {
        this.c_pension_pc = c_pension_pc;
    }

    public float getC_medical_pc() {
        return c_medical_pc == -1 ? 0.1F : c_medical_pc;
    }

    public void setC_medical_pc(float c_medical_pc) {
        this.c_medical_pc = c_medical_pc;
    }

    public float getC_provident_fund_pc() {
        return c_provident_fund_pc == -1 ? 0.12F : c_provident_fund_pc;
    }

    public void setC_provident_fund_pc(float c_provident_fund_pc) {
        this.c_provident_fund_pc = c_provident_fund_pc;
    }

    public float getC_unemployment_pc() {
        return c_unemployment_pc == -1 ? 0.01F : c_unemployment_pc;
    }

    public void setC_unemployment_pc(float c_unemployment_pc) {
        this.c_unemployment_pc = c_unemployment_pc;
    }

    public float getC_injury_pc() {
        return c_injury_pc == -1 ? 0.002F : c_injury_pc;
    }

    public void setC_injury_pc(float c_injury_pc) {
        this.c_injury_pc = c_injury_pc;
    }

    public float getC_birth_pc() {
        return c_birth_pc == -1 ? 0.008F : c_birth_pc;
    }

    public void setC_birth_pc(float c_birth_pc) {
        this.c_birth_pc = c_birth_pc;
    }

    public int getSalary_tax() {
        return salary_tax;
    }

    public void setSalary_tax(int salary_tax) {
        this.salary_tax = salary_tax;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to its elements change this rule.
     */
    public SalaryFieldBean[] getSalary_fields() {
        return salary_fields;
    }

    public void setSalary_fields(SalaryFieldBean[] salary_fields) {
        this.salary_fields = salary_fields;
    }

    @Override
    public String toString() {
        // Raw fields are printed, not getter results, so a rate left at -1 shows as -1.0;
        // salary_fields is not included.
        return "SalaryRuleBean{" +
                "p_pension_pc=" + p_pension_pc +
                ", p_medical_pc=" + p_medical_pc +
                ", p_medical_count=" + p_medical_count +
                ", p_provident_fund_pc=" + p_provident_fund_pc +
                ", p_unemployment_pc=" + p_unemployment_pc +
                ", c_pension_pc=" + c_pension_pc +
                ", c_medical_pc=" + c_medical_pc +
                ", c_provident_fund_pc=" + c_provident_fund_pc +
                ", c_unemployment_pc=" + c_unemployment_pc +
                ", c_injury_pc=" + c_injury_pc +
                ", c_birth_pc=" + c_birth_pc +
                ", meal_allowance=" + meal_allowance +
                ", business_allowance=" + business_allowance +
                ", overtime_allowance=" + overtime_allowance +
                ", late_fine=" + late_fine +
                ", leave_fine=" + leave_fine +
                ", absent_fine=" + absent_fine +
                ", salary_tax=" + salary_tax +
                ", _id='" + _id + '\'' +
                ", group_id='" + group_id + '\'' +
                '}';
    }
}
