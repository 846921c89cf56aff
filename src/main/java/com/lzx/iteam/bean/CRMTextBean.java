/*
 * Pairs a display text with its position in a choice list; it has no setters, so both values are
 * fixed at construction.
 */
package com.lzx.iteam.bean;

/**
 * 选择列表中的一项文字及其下标。
 */
public class CRMTextBean {

    private int index;
    private String content;

    public CRMTextBean(int index, String content) {
        this.index = index;
        this.content = content;
    }

    public int getIndex() {
        return index;
    }

    public String getContent() {
        return content;
    }
}
