/*
 * Holds one member's three contribution bases; its getters treat a stored -1 as "use the fixed
 * fallback" and return 2834, 4252 or 1955 instead, while any other value passes through unchanged.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;

public class SalaryBaseBean implements Serializable {
    private String _id;
    private String user_name;

    private float pension_base;           //养老基数
    private float medical_base;           //医疗基数
    private float provident_fund_base;    //公积金基数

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

    public float getPension_base() {
        // Only exactly -1 triggers the fallback, and 0 or another negative is returned as is:
        // after setPension_base(-1) the getter gives 2834.0, but after setPension_base(0) it gives
        // 0.
        return pension_base == -1 ? 2834.0F : pension_base;
    }

    public void setPension_base(float pension_base) {
        this.pension_base = pension_base;
    }

    public float getMedical_base() {
        return medical_base == -1 ? 4252.0F : medical_base;
    }

    public void setMedical_base(float medical_base) {
        this.medical_base = medical_base;
    }

    public float getProvident_fund_base() {
        return provident_fund_base == -1 ? 1955.0F : provident_fund_base;
    }

    public void setProvident_fund_base(float provident_fund_base) {
        this.provident_fund_base = provident_fund_base;
    }

    @Override
    public String toString() {
        // toString prints the raw fields, so a -1 shows as -1.0, not the fallback that the getter
        // would return.
        return "SalaryBaseBean{" +
                "_id='" + _id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", pension_base='" + pension_base + '\'' +
                ", medical_base='" + medical_base + '\'' +
                ", provident_fund_base='" + provident_fund_base + '\'' +
                '}';
    }
}
