/*
 * Serializable name card holding a user's name, avatar and sex, plus the list of cloud-contact
 * entries for that person. The list is created empty at construction, so callers can add to it
 * without a null check.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactNameCard implements Serializable {
    public String userName;
    public String avatar;
    public int sex;
    //一个联系人可归属于多个通讯录组
    public ArrayList<CloudContact> groups = new ArrayList<CloudContact>();
}
