/*
 * Plain record of four String values: a sub-attendance id, sub-form id, date and contact id. Each
 * value has a getter and setter, and toString prints all four.
 */
package com.lzx.iteam.bean;

public class ElasticClassData {

    private String sub_attendance_id;
    private String sub_form_id;
    private String date;
    private String contact_id;

    public String getSub_attendance_id() {
        return sub_attendance_id;
    }

    public void setSub_attendance_id(String sub_attendance_id) {
        this.sub_attendance_id = sub_attendance_id;
    }

    public String getSub_form_id() {
        return sub_form_id;
    }

    public void setSub_form_id(String sub_form_id) {
        this.sub_form_id = sub_form_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContact_id() {
        return contact_id;
    }

    public void setContact_id(String contact_id) {
        this.contact_id = contact_id;
    }

    /**
     * Prints every field in declaration order, with null values shown as the text "null".
     */
    @Override
    public String toString() {
        return "ElasticClassData{" +
                "sub_attendance_id='" + sub_attendance_id + '\'' +
                ", sub_form_id='" + sub_form_id + '\'' +
                ", date='" + date + '\'' +
                ", contact_id='" + contact_id + '\'' +
                '}';
    }
}
