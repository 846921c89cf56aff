/*
 * Mutable holder for one activity member's id, name, phone and image, all String fields that start
 * null.
 */
package com.lzx.iteam.bean.aidl;

import java.io.Serializable;

/**
 * 参加活动的成员。放在 EventReplyNewData 的列表里随 Parcel 写出（writeList），所以是 Serializable。
 */
public class ActiveDetailBean implements Serializable {

    /**
     * No serialVersionUID is declared, so the runtime derives one from these fields, and changing
     * them alters the serialized form.
     */
    private String uid;
    private String name;
    private String phone;
    private String image;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
