/*
 * Describes one filter group and its options, which the list screen reads for names, ids and
 * selection state.
 */
package com.lzx.iteam.bean;

import java.util.ArrayList;

/**
 * CRM 列表的一组筛选条件。state：0 未选，1 选中。
 */
public class CRMFilterFirstData {

    private String id;
    private String name;
    /**
     * Selection state of the group itself; it is never computed from the options' states, so
     * selecting options does not change it unless the caller sets it.
     */
    private int state;
    private int type;
    /**
     * Options of this group; null until set, so code that loops over it must check for null first,
     * and the getter returns the stored list itself.
     */
    private ArrayList<CRMFilterSecondData> secondDatas;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<CRMFilterSecondData> getSecondDatas() {
        return secondDatas;
    }

    public void setSecondDatas(ArrayList<CRMFilterSecondData> secondDatas) {
        this.secondDatas = secondDatas;
    }
}
