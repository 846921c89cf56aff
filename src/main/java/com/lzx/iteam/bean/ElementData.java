/*
 * Models one node of the organization tree; the adapter links nodes by id and parendId and uses
 * level, hasChildren and isExpanded to decide indentation and which nodes show.
 */
package com.lzx.iteam.bean;

import java.util.ArrayList;

/**
 * 组织架构树的一个节点。字段是公开的，也可通过访问方法读写。
 */
public class ElementData {

    public String contentText;
    public int level;
    public int id;
    /**
     * A child points at its parent through this id; nothing here checks that the id exists, so bad
     * data gives a node with no visible parent.
     */
    public int parendId;//父节点 id
    public int groupId;
    public int contactCount;
    public String type;
    /**
     * Stored, not computed from contactList or other nodes, so it can be wrong if the tree changes
     * without updating it.
     */
    public boolean hasChildren;
    public boolean isExpanded;
    /**
     * Null until assigned; neither constructor fills it, so check it before looping.
     */
    public ArrayList<CloudContact> contactList;

    /**
     * Leaves every int at 0, both booleans false and the references null.
     */
    public ElementData() {
    }

    /**
     * Does not set groupId, contactCount, type or contactList; those keep their defaults until
     * assigned directly.
     */
    public ElementData(String contentText, int level, int id, int parendId, boolean hasChildren, boolean isExpanded) {
        this.contentText = contentText;
        this.level = level;
        this.id = id;
        this.parendId = parendId;
        this.hasChildren = hasChildren;
        this.isExpanded = isExpanded;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public int getLevel() {
        return level;
    }

    public int getId() {
        return id;
    }

    public int getParendId() {
        return parendId;
    }

    public int getContactCount() {
        return contactCount;
    }

    public void setContactCount(int contactCount) {
        this.contactCount = contactCount;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }
}
