/*
 * Describes one selectable option inside a filter group.
 */
package com.lzx.iteam.bean;

/**
 * 筛选组中的一个选项。type 为 1 表示可多选；state：0 未选，1 选中。
 */
public class CRMFilterSecondData {

    private String id;
    private String name;
    /**
     * Each option holds only its own state, so for single choice the caller has to clear the other
     * options' states itself; nothing here does it.
     */
    private int state;
    private int type;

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
}
