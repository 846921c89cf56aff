/*
 * Mutable holder for one schedule entry, filled field by field through setters and read back
 * through getters with no checks or defaults, so every unset field is null. All values, including
 * times and flags, are Strings, so any parsing or comparison is left to the code that reads them.
 * It implements Serializable so an instance can be written with Java serialization, for example as
 * a Bundle extra.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;

/**
 * 日程。
 */
public class ScheduleData implements Serializable {

    /**
     * No serialVersionUID is declared, so the runtime derives one from the class shape, and adding
     * or removing fields changes it for copies serialized earlier.
     */
    private String id;
    private String type;
    private String title;
    private String address;
    private String remark;
    /**
     * startTime, endTime and alertTime are stored as given; nothing here checks their format or
     * that the end comes after the start.
     */
    private String startTime;
    private String endTime;
    private String alertTime;
    private String createTime;
    private String updateTime;
    /**
     * bossUid and publishedUId are separate user ids, and the class enforces no link between them.
     */
    private String bossUid;
    private String publishedUId;
    private String publishedUName;
    private String notice;
    /**
     * hidden, done and hasRead are flags held as text, so callers must compare against the exact
     * string values they expect.
     */
    private String hidden;
    private String done;
    private String hasRead;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAlertTime() {
        return alertTime;
    }

    public void setAlertTime(String alertTime) {
        this.alertTime = alertTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getBossUid() {
        return bossUid;
    }

    public void setBossUid(String bossUid) {
        this.bossUid = bossUid;
    }

    public String getPublishedUId() {
        return publishedUId;
    }

    public void setPublishedUId(String publishedUId) {
        this.publishedUId = publishedUId;
    }

    public String getPublishedUName() {
        return publishedUName;
    }

    public void setPublishedUName(String publishedUName) {
        this.publishedUName = publishedUName;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getHidden() {
        return hidden;
    }

    public void setHidden(String hidden) {
        this.hidden = hidden;
    }

    public String getDone() {
        return done;
    }

    public void setDone(String done) {
        this.done = done;
    }

    public String getHasRead() {
        return hasRead;
    }

    public void setHasRead(String hasRead) {
        this.hasRead = hasRead;
    }
}
