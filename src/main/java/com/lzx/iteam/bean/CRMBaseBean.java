/*
 * Holds the basic profile of one CRM record as independent fields with no derived values or
 * checks; unlike several beans in this package it does not implement Serializable, so it can't go
 * through Java serialization.
 */
package com.lzx.iteam.bean;

/**
 * CRM 联系人 / 客户的基本资料（CRMDetailMsg 解析）。
 */
public class CRMBaseBean {

    /**
     * status, sex and origin are primitive ints, so a record whose source omits them reads 0,
     * which can't be told apart from an explicit 0.
     */
    private int status;
    private String name;
    /**
     * phone and telephone are two separate fields; neither is filled from the other, so code that
     * shows a number has to choose which one to read.
     */
    private String phone;
    private int sex;
    private String company;
    private String department;
    private String job;
    private String telephone;
    private String email;
    private String address;
    /**
     * Coordinates are text, in the reverse order of the longitude-first beans elsewhere here; map
     * use needs Double.parseDouble, which throws on null or empty text.
     */
    private String latitude;
    private String longitude;
    private String code;
    private int origin;
    /**
     * Stored exactly as received; no parsing or format check happens in this class.
     */
    private String activeTime;
    /**
     * owner, ownerName and ownerImg are three unrelated setters, so changing owner leaves the name
     * and image as they were unless the caller updates them too.
     */
    private String owner;
    private String ownerName;
    private String ownerImg;
    /**
     * Free text; null until set.
     */
    private String remark;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerImg() {
        return ownerImg;
    }

    public void setOwnerImg(String ownerImg) {
        this.ownerImg = ownerImg;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
