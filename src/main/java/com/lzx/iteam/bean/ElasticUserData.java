/*
 * Pairs a member name with the attendance id used to find that member's flexible schedule.
 */
package com.lzx.iteam.bean;

/**
 * 弹性排班表中的一个成员。
 */
public class ElasticUserData {

    /**
     * Field and accessors keep the underscore (getAttendance_id), so renaming either side breaks
     * the match.
     */
    private String attendance_id;
    private String name;

    public String getAttendance_id() {
        return attendance_id;
    }

    public void setAttendance_id(String attendance_id) {
        this.attendance_id = attendance_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
