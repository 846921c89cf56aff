/*
 * Serializable cloud address-book group with public fields for id, type, name, update time, image,
 * counts, list position and flags. toString prints only the id, name and contact count.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;

public class CloudGroup implements Serializable {
    public long groupId;
    public int groupType;
    public String groupName;
    public long updateTime;
    public String groupImg;
    public String contactId;
    public String userType;
    public int memberCount;
    public String hasTags;
    public int contactCount;
    public int position;
    public String isNew;

    /**
     * For groupId 12, groupName "Team" and contactCount 3, this gives "[12, Team] contactCount ==
     * 3".
     */
    @Override
    public String toString() {
        return "[" + groupId + ", " + groupName + "] contactCount == " + contactCount;
    }
}
