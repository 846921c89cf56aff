/*
 * Holds a group's id, name, pending count and contact_id, with field names in the server's
 * snake_case.
 */
package com.lzx.iteam.bean;

/**
 * 可审批 / 可写周报的群组。
 */
public class ApprovalGroupData {

    private String group_id;
    private String group_name;
    private int todo_count;//待办数
    /**
     * Stays null unless the parser sets it; nothing here links it to group_id.
     */
    private String contact_id;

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

    public int getTodo_count() {
        return todo_count;
    }

    public void setTodo_count(int todo_count) {
        this.todo_count = todo_count;
    }

    public String getContact_id() {
        return contact_id;
    }

    public void setContact_id(String contact_id) {
        this.contact_id = contact_id;
    }
}
