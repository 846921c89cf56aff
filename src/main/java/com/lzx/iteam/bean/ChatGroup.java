/*
 * Chat group record whose public String fields, plus a JSONArray of members, are filled directly
 * by callers. Read access goes through getters; memberCount is the only field with a setter. Two
 * groups count as equal when id, name and lastUpdateTime all match.
 */
package com.lzx.iteam.bean;

import org.json.JSONArray;

public class ChatGroup {

    public String id;
    public String type;
    public String name;
    public String lastUpdateTime;
    public String img;
    public String cuser;
    public String ctime;
    public String userType;
    public String isNote;
    public String isActive;
    public String lastMsgName;
    public String lastMsgContent;
    public String isNew;
    /**
     * Kept as a String like the other counts, so callers must parse it before doing arithmetic.
     */
    public String unreadCount;
    public String isNewCreate;
    public String memberCount;
    /**
     * Raw org.json array, held without conversion into typed member objects.
     */
    public JSONArray members;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getImg() {
        return img;
    }

    public String getCuser() {
        return cuser;
    }

    public String getCtime() {
        return ctime;
    }

    public String getUserType() {
        return userType;
    }

    public String getIsNote() {
        return isNote;
    }

    public String getLastMsgName() {
        return lastMsgName;
    }

    public String getLastMsgContent() {
        return lastMsgContent;
    }

    public String getIsNew() {
        return isNew;
    }

    public String getUnreadCount() {
        return unreadCount;
    }

    public String getType() {
        return type;
    }

    public String getIsActive() {
        return isActive;
    }

    public String getIsNewCreate() {
        return isNewCreate;
    }

    public JSONArray getMembers() {
        return members;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(String count) {
        memberCount = count;
    }


    @Override
    public boolean equals(Object o) {
        if (o instanceof ChatGroup) {
            final ChatGroup other = (ChatGroup) o;
            // All three fields must be non-null on this object. Because & binds tighter than &&,
            // the name and lastUpdateTime checks are grouped and both run whenever the ids match.
            // The boolean result is the same as chaining with &&.
            return this.id.equals(other.id)
                    && this.name.equals(other.name)
                    & this.lastUpdateTime.equals(other.lastUpdateTime);
        } else {
            // Other types fall back to identity comparison from Object.
            return super.equals(o);
        }
    }
}
