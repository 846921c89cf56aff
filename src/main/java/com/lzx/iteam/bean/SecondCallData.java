/*
 * Carries a user's bound number, host number, statuses, effective date and balance as strings,
 * plus a long timestamp, each behind a plain getter and setter with no validation. Because status,
 * date and balance stay as text, any parsing into numbers or dates is left to the caller.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;

/**
 * 获取二次回拨电话号码
 */
public class SecondCallData implements Serializable {

    private String balance;
    private String bind_number;
    private String bind_number_status;
    private String effect_date;
    private String host_number;
    private String user_id;
    private String user_status;
    /**
     * The only primitive field; it reads 0 when never set, which cannot be told apart from a real
     * zero timestamp.
     */
    private long time_stamp;

    /**
     * Balance is a String, so arithmetic needs parsing first, and that fails on null or
     * non-numeric text.
     */
    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBind_number() {
        return bind_number;
    }

    public void setBind_number(String bind_number) {
        this.bind_number = bind_number;
    }

    public String getBind_number_status() {
        return bind_number_status;
    }

    public void setBind_number_status(String bind_number_status) {
        this.bind_number_status = bind_number_status;
    }

    /**
     * Returned as stored; no date format is enforced here.
     */
    public String getEffect_date() {
        return effect_date;
    }

    public void setEffect_date(String effect_date) {
        this.effect_date = effect_date;
    }

    public String getHost_number() {
        return host_number;
    }

    public void setHost_number(String host_number) {
        this.host_number = host_number;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_status() {
        return user_status;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    public long getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(long time_stamp) {
        this.time_stamp = time_stamp;
    }
}
