/*
 * Holds one approval step for display. Fields are set one at a time with no validation, and status
 * is kept as display text.
 */
package com.lzx.iteam.bean;

/**
 * 审批流程中的一步：审批人、头像、状态（"已同意"/"已拒绝"…）、拒绝理由、时间（秒）。
 */
public class ApprovalBean {

    private String name;
    private String image;
    private String status;
    private String refuseReason;
    /**
     * Unset, time stays 0; it must be multiplied by 1000 before any millisecond-based date call.
     */
    private long time;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
