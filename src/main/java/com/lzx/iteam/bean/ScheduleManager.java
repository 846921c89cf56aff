/*
 * Mutable, Serializable holder for one person offered as a leader or attendance member, with plain
 * getters and setters over String fields that start null.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;

/**
 * 可选为领导 / 考勤成员的人。contact_id 与 contactId 两种写法都有调用方使用。
 */
public class ScheduleManager implements Serializable {

    private String userName;
    private String userId;
    private String avatar;
    /**
     * contact_id and contactId are two separate fields with their own accessors; setting one never
     * fills the other, so a reader has to look at whichever one the producer filled.
     */
    private String contact_id;
    private String contactId;
    /**
     * deviation, job and attendance are kept as unparsed text; this class gives them no format or
     * range.
     */
    private String deviation;
    private String job;
    private String attendance;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContact_id() {
        return contact_id;
    }

    public void setContact_id(String contact_id) {
        this.contact_id = contact_id;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getDeviation() {
        return deviation;
    }

    public void setDeviation(String deviation) {
        this.deviation = deviation;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getAttendance() {
        return attendance;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }
}
