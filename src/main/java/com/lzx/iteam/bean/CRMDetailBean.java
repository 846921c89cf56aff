/*
 * Holds one serializable row of CRM detail data. It keeps a type code, title, content, image, top
 * title, hint type, index and a no-edit flag, each readable and writable through a getter and
 * setter pair. Each overloaded constructor fills a different subset of these fields and leaves the
 * rest at Java defaults (0, null or false). Which getters return meaningful values therefore
 * depends on the constructor that built the object, unless setters fill in the remaining fields
 * afterwards.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;

public class CRMDetailBean implements Serializable {

    /**
     * Set by most int-first constructors; the String-first constructors leave it at 0.
     */
    private int type;
    private String title;
    private String content;
    private String image;
    private String topTitle;
    private int hintType;
    private int index;
    /**
     * Starts false; only the (String, boolean, String) constructor or setNoEdit changes it.
     */
    private boolean noEdit;

    public CRMDetailBean() {
    }

    /**
     * Only constructor that sets image; type, hintType and index stay 0.
     */
    public CRMDetailBean(String title, String content, String image) {
        this.title = title;
        this.content = content;
        this.image = image;
    }

    /**
     * Fills only type and topTitle, so title and content read back as null.
     */
    public CRMDetailBean(int type, String topTitle) {
        this.type = type;
        this.topTitle = topTitle;
    }

    public CRMDetailBean(int type, String title, String content) {
        this.type = type;
        this.title = title;
        this.content = content;
    }

    /**
     * Told apart from the (int, String, String) overload only by the last argument's type: an int
     * lands in index, a String in content.
     */
    public CRMDetailBean(int type, String title, int index) {
        this.type = type;
        this.title = title;
        this.index = index;
    }

    /**
     * hintType comes second here, before title and content, unlike the (String, String, int)
     * overload where it comes last.
     */
    public CRMDetailBean(int type, int hintType, String title, String content) {
        this.type = type;
        this.hintType = hintType;
        this.title = title;
        this.content = content;
    }

    /**
     * Sets both content and index, combining the two three-argument int-first overloads.
     */
    public CRMDetailBean(int type, String title, String content, int index) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.index = index;
    }

    public CRMDetailBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    /**
     * The boolean sits between title and content. The assignment to type copies the field onto
     * itself, so type keeps its default 0.
     */
    public CRMDetailBean(String title, boolean noEdit,String content) {
        this.type = type;
        this.title = title;
        this.noEdit = noEdit;
        this.content = content;
    }

    /**
     * The trailing int goes to hintType, not index. This differs from the (int, String, String,
     * int) overload, where the last int is index.
     */
    public CRMDetailBean(String title, String content, int hintType) {
        this.title = title;
        this.content = content;
        this.hintType = hintType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getHintType() {
        return hintType;
    }

    public void setHintType(int hintType) {
        this.hintType = hintType;
    }

    public boolean isNoEdit() {
        return noEdit;
    }

    public void setNoEdit(boolean noEdit) {
        this.noEdit = noEdit;
    }
}
