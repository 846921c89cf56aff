/*
 * Mutable, Serializable holder for one weekly report template, with its ordered list of section
 * titles and its default flag.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 周报模板：fields 为各段标题。is_default 为 1 表示默认模板。
 */
public class WeeklyTemplate implements Serializable {

    private String _id;
    private String group_id;
    private String template_name;
    private String create_time;
    /**
     * A primitive int, so an instance whose flag was never set reads 0 rather than the default
     * marker 1.
     */
    private int is_default;
    private ArrayList<String> fields;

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

    public String getTemplate_name() {
        return template_name;
    }

    public void setTemplate_name(String template_name) {
        this.template_name = template_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    /**
     * Returns the stored list itself, not a copy, and setFields keeps the caller's list, so edits
     * through either reference change the template; a template without fields returns null.
     */
    public ArrayList<String> getFields() {
        return fields;
    }

    public void setFields(ArrayList<String> fields) {
        this.fields = fields;
    }
}
