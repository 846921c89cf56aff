/*
 * Carries one member or admin row of a group, repeating the group's image, type and name next to
 * the person's details in every row.
 */
package com.lzx.iteam.bean;

/**
 * 群组的成员 / 管理员（GetGroupInfoMsg 解析）。contactId、userId 也直接作为公开字段读取。
 */
public class GroupManageCreate {

    /**
     * The group fields are copied into each member row, so changing a group's name means updating
     * every row that holds it.
     */
    private String groupImg;
    private String groupType;
    private String groupName;
    private String contactName;
    /**
     * Public, so code may read or write it directly and skip the accessors; a change to
     * setContactId alone would miss those direct writes.
     */
    public String contactId;
    private String contactImage;
    /**
     * Public like contactId, with the same direct-access caveat; userId and contactId are set
     * independently and nothing here links them.
     */
    public String userId;
    /**
     * Role text, compared with equals; null until set.
     */
    private String userType;

    public String getGroupImg() {
        return groupImg;
    }

    public void setGroupImg(String groupImg) {
        this.groupImg = groupImg;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getContactImage() {
        return contactImage;
    }

    public void setContactImage(String contactImage) {
        this.contactImage = contactImage;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
