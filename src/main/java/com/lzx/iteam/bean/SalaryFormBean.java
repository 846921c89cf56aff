/*
 * Extends the group salary rule with one member's name, list of extra fields and contribution
 * bases, so one object carries both the rates, with SalaryRuleBean's -1 fallbacks, and the
 * member's own values.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SalaryFormBean extends SalaryRuleBean implements Serializable {

    /**
     * This list is separate from the inherited salary_fields array; setting one does not touch the
     * other.
     */
    private ArrayList<SalaryFieldBean> mSaSalaryField;

    private String user_name;

    /**
     * Unlike SalaryBaseBean, these base getters apply no -1 fallback and return exactly what was
     * set.
     */
    private float pension_base;           //养老基数
    private float medical_base;           //医疗基数
    private float provident_fund_base;    //公积金基数

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public float getPension_base() {
        return pension_base;
    }

    public void setPension_base(float pension_base) {
        this.pension_base = pension_base;
    }

    public float getMedical_base() {
        return medical_base;
    }

    public void setMedical_base(float medical_base) {
        this.medical_base = medical_base;
    }

    public float getProvident_fund_base() {
        return provident_fund_base;
    }

    public void setProvident_fund_base(float provident_fund_base) {
        this.provident_fund_base = provident_fund_base;
    }

    public ArrayList<SalaryFieldBean> getmSaSalaryField() {
        return mSaSalaryField;
    }

    public void setmSaSalaryField(ArrayList<SalaryFieldBean> mSaSalaryField) {
        this.mSaSalaryField = mSaSalaryField;
    }
}
