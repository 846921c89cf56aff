/*
 * Holds the inputs for salary insurance and housing-fund figures as floats: three base amounts, a
 * personal group of rates plus one personal amount, and a unit group of rates, as the field
 * comments list. Each field has a plain getter and setter with no checks, and nothing here
 * multiplies a base by a rate, so any calculation and any choice of units is left to the caller.
 * Unset fields read as 0.0f.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID, so the JVM derives one from the class shape;
 * adding, removing or renaming a field changes it and makes earlier serialized copies unreadable.
 */
public class SalaryWXYJBean implements Serializable {

    //养老保险基数，医疗保险基数，公积金基数
    private float pension_base,medical_base,provident_fund_base;
    //养老保险个人缴纳比例，医疗保险个人缴纳比例，失业保险个人缴纳比例,公积金个人缴纳比例,医疗保险个人缴纳额
    private float p_pension_pc,p_medical_pc,p_unemployment_pc,p_provident_fund_pc,p_medical_count;
    //养老保险单位缴纳比例，医疗保险单位缴纳比例，公积金单位缴纳比例,失业保险单位缴纳比例,工伤保险单位缴纳比例,生育保险单位缴纳比例
    private float c_pension_pc,c_medical_pc,c_provident_fund_pc,c_unemployment_pc,c_injury_pc,c_birth_pc;

    /**
     * Returns the stored value as-is; 0.0f if the setter was never called.
     */
    public float getPension_base() {
        return pension_base;
    }

    /**
     * Accepts any float, including negative values or NaN, without a range check.
     */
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

    public float getP_pension_pc() {
        return p_pension_pc;
    }

    public void setP_pension_pc(float p_pension_pc) {
        this.p_pension_pc = p_pension_pc;
    }

    public float getP_medical_pc() {
        return p_medical_pc;
    }

    public void setP_medical_pc(float p_medical_pc) {
        this.p_medical_pc = p_medical_pc;
    }

    /**
     * Unlike the *_pc fields around it, this value is a paid amount per the field comment, so it
     * is kept separately and not paired with a base.
     */
    public float getP_medical_count() {
        return p_medical_count;
    }

    /**
     * Stored unchanged; there is no rounding, so float precision limits apply to money values.
     */
    public void setP_medical_count(float p_medical_count) {
        this.p_medical_count = p_medical_count;
    }

    public float getP_provident_fund_pc() {
        return p_provident_fund_pc;
    }

    public void setP_provident_fund_pc(float p_provident_fund_pc) {
        this.p_provident_fund_pc = p_provident_fund_pc;
    }

    public float getP_unemployment_pc() {
        return p_unemployment_pc;
    }

    public void setP_unemployment_pc(float p_unemployment_pc) {
        this.p_unemployment_pc = p_unemployment_pc;
    }

    public float getC_pension_pc() {
        return c_pension_pc;
    }

    public void setC_pension_pc(float c_pension_pc) {
        this.c_pension_pc = c_pension_pc;
    }

    public float getC_medical_pc() {
        return c_medical_pc;
    }

    public void setC_medical_pc(float c_medical_pc) {
        this.c_medical_pc = c_medical_pc;
    }

    public float getC_provident_fund_pc() {
        return c_provident_fund_pc;
    }

    public void setC_provident_fund_pc(float c_provident_fund_pc) {
        this.c_provident_fund_pc = c_provident_fund_pc;
    }

    /**
     * The unit group has six entries against four personal rates; injury and birth exist only on
     * the unit side.
     */
    public float getC_unemployment_pc() {
        return c_unemployment_pc;
    }

    public void setC_unemployment_pc(float c_unemployment_pc) {
        this.c_unemployment_pc = c_unemployment_pc;
    }

    public float getC_injury_pc() {
        return c_injury_pc;
    }

    public void setC_injury_pc(float c_injury_pc) {
        this.c_injury_pc = c_injury_pc;
    }

    /**
     * Like every accessor here, a direct field read with no derived logic.
     */
    public float getC_birth_pc() {
        return c_birth_pc;
    }

    public void setC_birth_pc(float c_birth_pc) {
        this.c_birth_pc = c_birth_pc;
    }
}
