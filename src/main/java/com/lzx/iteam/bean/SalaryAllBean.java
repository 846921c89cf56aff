/*
 * Holds one person's full salary line: base pay, extra fields, allowances and fines, contribution
 * and fund amounts, tax and totals, all as plain values moved through getters and setters. The
 * class computes nothing; every amount is stored and returned exactly as a caller set it, so the
 * figures must be worked out before being put here. Floats start at 0 and reference fields at
 * null.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class SalaryAllBean implements Serializable {

    private String _id;//ID
    private String user_name;//姓名

    private float base_salary; //基本工资
    /**
     * The extra fields exist twice, as an array and as a name-keyed map; setting one leaves the
     * other unchanged, so code that fills one must fill the other itself if both are read.
     */
    private SalaryFieldBean[] salary_fields;//其他字段
    /**
     * LinkedHashMap keeps entries in insertion order, so iterating it gives the fields back in the
     * order they were put in.
     */
    private LinkedHashMap<String, SalaryFieldBean> fileds;//其他字段<names, value,1>

    private float day_salary;//日薪
    private float work_salary;//应出勤天数
    private float meal_allowance;//餐补百分比
    private float business_allowance;//出差百分比
    private float overtime_allowance;//加班百分比
    private float late_fine;//迟到扣款；
    private float leave_fine;//早退扣款
    private float absent_fine;// 未打卡扣款

    /**
     * Stored as given; the rate getters that supply fallbacks for such figures are in
     * SalaryRuleBean, and nothing in this class combines a rate with a base.
     */
    private float pension;//1.养老8%（社保基数X8%）;
    private float medical;//2.医疗2%+3(社保基数X2%+3)；
    private float unemployment;// 3.失业0.2%(社保基数X0.2%);
    private float provident_fund;//4.公积金12%(公积金基数X12%);
    /**
     * salary_tax is a float here, while SalaryRuleBean keeps a field of the same name as an int.
     */
    private float salary_tax;
    private float actual_salary;

    /**
     * plus_or_minus and sum_salary are independent fields; setting the other amounts does not
     * update either total.
     */
    private float plus_or_minus;//独立项目 + - 合计
    private float sum_salary;//合计工资

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public float getBase_salary() {
        return base_salary;
    }

    public void setBase_salary(float base_salary) {
        this.base_salary = base_salary;
    }

    public SalaryFieldBean[] getSalary_fields() {
        return salary_fields;
    }

    public void setSalary_fields(SalaryFieldBean[] salary_fields) {
        this.salary_fields = salary_fields;
    }

    /**
     * The getters hand back the stored array and map themselves, not copies, so a caller that
     * edits them changes this bean's state.
     */
    public LinkedHashMap<String, SalaryFieldBean> getFileds() {
        return fileds;
    }

    public void setFileds(LinkedHashMap<String, SalaryFieldBean> fileds) {
        this.fileds = fileds;
    }

    public float getDay_salary() {
        return day_salary;
    }

    public void setDay_salary(float day_salary) {
        this.day_salary = day_salary;
    }

    public float getWork_salary() {
        return work_salary;
    }

    public void setWork_salary(float work_salary) {
        this.work_salary = work_salary;
    }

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

    public float getPension() {
        return pension;
    }

    public void setPension(float pension) {
        this.pension = pension;
    }

    public float getMedical() {
        return medical;
    }

    public void setMedical(float medical) {
        this.medical = medical;
    }

    public float getUnemployment() {
        return unemployment;
    }

    public void setUnemployment(float unemployment) {
        this.unemployment = unemployment;
    }

    public float getProvident_fund() {
        return provident_fund;
    }

    public void setProvident_fund(float provident_fund) {
        this.provident_fund = provident_fund;
    }

    public float getSalary_tax() {
        return salary_tax;
    }

    public void setSalary_tax(float salary_tax) {
        this.salary_tax = salary_tax;
    }

    public float getActual_salary() {
        return actual_salary;
    }

    public void setActual_salary(float actual_salary) {
        this.actual_salary = actual_salary;
    }

    public float getPlus_or_minus() {
        return plus_or_minus;
    }

    public void setPlus_or_minus(float plus_or_minus) {
        this.plus_or_minus = plus_or_minus;
    }

    public float getSum_salary() {
        return sum_salary;
    }

    public void setSum_salary(float sum_salary) {
        this.sum_salary = sum_salary;
    }
}
