/*
 * Serializable cloud address-book contact whose public fields are written and read directly. It
 * carries group membership, identity, display data, a list of phone entries and three key
 * counters. toString prints most fields but not phone_purview, calendar_purview or contactWork.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CloudContact implements Serializable {
    public String contactId;
    public String groupId;
    public String groupName;
    public String userId;
    public String userType;
    public String contactName;
    public String contactRemarks;
    /**
     * Null until assigned; toString prints it via the list's own toString, or "null".
     */
    public ArrayList<PhoneNumItem> contactPhoneNum;
    /**
     * The three key fields start at -1 instead of the int default 0, so a later value of 0 can be
     * told apart from one never assigned.
     */
    public int keyCount = -1;
    public int keyStartLocation = -1;
    public int keyType = -1;
    public String contact_image;
    public String contact_status;
    public String contact_phone;
    public String contact_landline;
    /**
     * Plain int, so it reads 0 when never set.
     */
    public int contact_sex;
    public String phone_purview;
    public String calendar_purview;
    public String contactWork;
    public String contact_card;

    /**
     * Omits phone_purview, calendar_purview and contactWork. contact_card is printed without
     * quotes, unlike the other String fields.
     */
    @Override
    public String toString() {
        return "CloudContact{" +
                "contactId='" + contactId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", userId='" + userId + '\'' +
                ", userType='" + userType + '\'' +
                ", contactName='" + contactName + '\'' +
                ", contactRemarks='" + contactRemarks + '\'' +
                ", contactPhoneNum=" + contactPhoneNum +
                ", keyCount=" + keyCount +
                ", keyStartLocation=" + keyStartLocation +
                ", keyType=" + keyType +
                ", contact_image='" + contact_image + '\'' +
                ", contact_status='" + contact_status + '\'' +
                ", contact_phone='" + contact_phone + '\'' +
                ", contact_landline='" + contact_landline + '\'' +
                ", contact_sex=" + contact_sex +
                ", contact_card=" + contact_card +
                '}';
    }
}
