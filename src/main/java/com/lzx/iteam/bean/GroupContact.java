/*
 * Serializable link between a contact and a group, holding int contact and group ids, a name and a
 * tag flag. The fields are public and also wrapped by getters and setters, so both access styles
 * reach the same storage.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;

public class GroupContact implements Serializable {
    /**
     * Both ids are ints and read 0 when never set; has_tag reads false.
     */
    public int contact_id;
    public boolean has_tag;
    public String contact_name;
    public int group_id;

    public int getContact_id() {
        return contact_id;
    }

    public void setContact_id(int contact_id) {
        this.contact_id = contact_id;
    }

    public boolean isHas_tag() {
        return has_tag;
    }

    public void setHas_tag(boolean has_tag) {
        this.has_tag = has_tag;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }
}
