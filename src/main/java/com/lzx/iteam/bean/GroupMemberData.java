/*
 * Group member record with public String name, user id, image and contact id. The fields have
 * read-only getters and are filled by direct assignment.
 */
package com.lzx.iteam.bean;

/**
 * 群成员实体类
 */
public class GroupMemberData {
    public String contact_name;//群内成员名称
    public String user_id;
    public String image;
    public String contact_id;

    public String getContact_name() {
        return contact_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getImage() {
        return image;
    }

    public String getContact_id() {
        return contact_id;
    }
}
