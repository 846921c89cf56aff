/*
 * Mutable holder for one titled section of a weekly report being written.
 */
package com.lzx.iteam.bean;

/**
 * 正在填写的周报中的一段：标题和内容。
 */
public class WeeklyEditBean {

    private String title;
    private String content;

    /**
     * Leaves title and content null until the setters run, unlike the two-argument form, which
     * fills both at once.
     */
    public WeeklyEditBean() {
    }

    public WeeklyEditBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
