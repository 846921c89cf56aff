/*
 * Holds the state of one attendance slot as plain fields with getter and setter pairs; nothing
 * here computes or checks values. Serializable lets a slot travel whole through Java
 * serialization. The fields are stored independently, for example signType beside isSign and
 * isLate, and enableState beside isEnable. No method keeps them in step, so a caller that changes
 * one must update the related ones.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;

public class AttendanceSubBean implements Serializable{

  private String sub_name;

  //0-未打卡 1-正常 2-迟到 3-外出(不在打卡范围内)
  private int signType;

  //是否已签到
  private boolean isSign;

  //是否迟到
  private boolean isLate;

  //是否是有效
  private boolean isEnable;

  //签到时间 签到为上班时间  签退为下班时间
  private long signTime;

  /**
   * time, lastTime and nextTime are longs with no unit stated here, and they default to 0 until
   * set.
   */
  private long time;

  private long lastTime;

  private long nextTime;

  //格式化时间
  private String timeString;

  //时间
  private long date;

  //是否是周期
  private int is_stride;

  //表示禁用状态  0-未禁用 1-更换地址 2-强制下班
  private int enableState;

  private String sub_attendance_id;

  /**
   * _id and sub_attendance_id are two separate string ids, and neither accessor derives one from
   * the other.
   */
  private String _id;


  public String getSub_attendance_id() {
    return sub_attendance_id;
  }

  public void setSub_attendance_id(String sub_attendance_id) {
    this.sub_attendance_id = sub_attendance_id;
  }

  public String get_id() {
    return _id;
  }

  public void set_id(String _id) {
    this._id = _id;
  }

  public int getIs_stride() {
    return is_stride;
  }

  public void setIs_stride(int is_stride) {
    this.is_stride = is_stride;
  }

  public String getSub_name() {
    return sub_name;
  }

  public void setSub_name(String sub_name) {
    this.sub_name = sub_name;
  }

  public int getSignType() {
    return signType;
  }

  public void setSignType(int signType) {
    this.signType = signType;
  }

  public boolean isSign() {
    return isSign;
  }

  /**
   * The boolean accessors follow the bean isX/setX style, so the field isSign maps to the property
   * sign.
   */
  public void setSign(boolean sign) {
    isSign = sign;
  }

  public boolean isLate() {
    return isLate;
  }

  public void setLate(boolean late) {
    isLate = late;
  }

  public boolean isEnable() {
    return isEnable;
  }

  public void setEnable(boolean enable) {
    isEnable = enable;
  }

  public long getSignTime() {
    return signTime;
  }


  public void setSignTime(long signTime) {
    this.signTime = signTime;
  }

  public long getTime() {
    return time;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public long getLastTime() {
    return lastTime;
  }

  public void setLastTime(long lastTime) {
    this.lastTime = lastTime;
  }

  public long getNextTime() {
    return nextTime;
  }

  public void setNextTime(long nextTime) {
    this.nextTime = nextTime;
  }

  public long getDate() {
    return date;
  }

  public void setDate(long date) {
    this.date = date;
  }

  public String getTimeString() {
    return timeString;
  }

  public void setTimeString(String timeString) {
    this.timeString = timeString;
  }

  /**
   * Returns the stored code as it is; values outside 0 to 2 pass through unchecked.
   */
  public int getEnableState() {
    return enableState;
  }

  public void setEnableState(int enableState) {
    this.enableState = enableState;
  }
}
