/*
 * Holds one sign-in entry of an event: who signed in, their image, the time and whether it was
 * late.
 */
package com.lzx.iteam.bean;

/**
 * 报名活动的一条签到。
 */
public class EventRegBean {

    private String uid;
    private String name;
    private String image;
    /**
     * Stored as received text, with no parsing here.
     */
    private String regTime;
    /**
     * Defaults to false; set through setIsTimeOut, while the getter is isTimeOut.
     */
    private boolean isTimeOut;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRegTime() {
        return regTime;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public boolean isTimeOut() {
        return isTimeOut;
    }

    public void setIsTimeOut(boolean isTimeOut) {
        this.isTimeOut = isTimeOut;
    }
}
