/*
 * Holds one member's salary entry: the base salary kept as text, the extra salary fields both as
 * an array and as a name-keyed ordered map, and three contribution bases. The array and the map
 * are set independently, so a caller filling one must fill the other itself if both are read.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class SalaryMemberSalaryBean implements Serializable {

    private String user_name;
    private String _id;
    private String base_salary;
    private SalaryFieldBean[] salary_fields;
    private LinkedHashMap<String, SalaryFieldBean> fieldList;

    private float pension_base;           //养老基数
    private float medical_base;           //医疗基数
    private float provident_fund_base;    //公积金基数

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }


    public String getBase_salary() {
        // A null base salary reads back as "0", so callers can parse it without a null check; an
        // empty string is returned as is, and Float.parseFloat would throw on it.
        return base_salary == null ? "0" : base_salary;
    }

    public void setBase_salary(String base_salary) {
        this.base_salary = base_salary;
    }

    public SalaryFieldBean[] getSalary_fields() {
        return salary_fields;
    }

    public void setSalary_fields(SalaryFieldBean[] salary_fields) {
        this.salary_fields = salary_fields;
    }

    /**
     * These bases have no -1 fallback, unlike SalaryBaseBean.
     */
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

    public LinkedHashMap<String, SalaryFieldBean> getFieldList() {
        return fieldList;
    }

    public void setFieldList(LinkedHashMap<String, SalaryFieldBean> fieldList) {
        this.fieldList = fieldList;
    }

    @Override
    public String toString() {
        // salary_fields is concatenated directly, so it shows the array's type and identity hash
        // rather than its elements; fieldList and the bases are not printed.
        return "SalaryMemberSalaryBean{" +
                "user_name='" + user_name + '\'' +
                ", _id='" + _id + '\'' +
                ", base_salary='" + base_salary + '\'' +
                ", salary_fields='" + salary_fields + '\'' +
                '}';
    }
}
