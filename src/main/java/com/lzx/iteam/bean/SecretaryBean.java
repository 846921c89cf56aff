/*
 * Mutable holder for one assistant push message whose String fields, named in snake case, start
 * null and are set and read through matching accessors.
 */
package com.lzx.iteam.bean;

/**
 * 小秘书（系统推送）消息。
 */
public class SecretaryBean {

    private String push_id;
    private String push_type;
    private String push_title;
    private String create_time;
    /**
     * extra is stored as one unparsed string; any structure inside it is handled by whatever reads
     * it, not here.
     */
    private String extra;

    public String getPush_id() {
        return push_id;
    }

    public void setPush_id(String push_id) {
        this.push_id = push_id;
    }

    public String getPush_type() {
        return push_type;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }

    public String getPush_title() {
        return push_title;
    }

    public void setPush_title(String push_title) {
        this.push_title = push_title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
