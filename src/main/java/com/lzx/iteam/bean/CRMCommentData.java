/*
 * Carries one comment or system entry on a CRM record, with author details, time, content and
 * attachments kept as plain fields for display.
 */
package com.lzx.iteam.bean;

/**
 * CRM 记录的一条跟进 / 评论。flag：0 = 用户评论，1 = 系统记录；attachments 为附件 JSON 数组文本。
 */
public class CRMCommentData {

    private String userId;
    private String userName;
    private String userImage;
    /**
     * Accessors are getcTime/setcTime with a lowercase c, matching the field name as written.
     */
    private String cTime;
    /**
     * type is separate from flag; it defaults to 0 and nothing here relates the two.
     */
    private int type;
    private String content;
    /**
     * Raw JSON array text that callers must parse before use; it stays null when no attachments
     * were set, so check for null before parsing.
     */
    private String attachments;
    /**
     * Primitive, so an entry that never had setFlag called reads 0.
     */
    private int flag;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getcTime() {
        return cTime;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
