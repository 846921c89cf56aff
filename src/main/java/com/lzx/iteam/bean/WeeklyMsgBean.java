/*
 * Mutable holder for one comment on a weekly report. It carries the report and group ids, who
 * commented, what they wrote and when, plus the report's title and content, so a single object is
 * enough to show the comment with its report. All fields are Strings that start null, with
 * snake-case accessors that match the field names.
 */
package com.lzx.iteam.bean;

/**
 * 周报的评论 / 消息。
 */
public class WeeklyMsgBean {

    private String weekly_id;
    private String group_id;
    /**
     * The three comment_user fields describe the commenter and are set independently, so one can
     * be filled while the others remain null.
     */
    private String comment_user_id;
    private String comment_user_name;
    private String comment_user_image;
    private String comment_content;
    /**
     * comment_time is kept as text; no time format is parsed or checked here.
     */
    private String comment_time;
    private String weekly_title;
    private String weekly_content;

    public String getWeekly_id() {
        return weekly_id;
    }

    public void setWeekly_id(String weekly_id) {
        this.weekly_id = weekly_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getComment_user_id() {
        return comment_user_id;
    }

    public void setComment_user_id(String comment_user_id) {
        this.comment_user_id = comment_user_id;
    }

    public String getComment_user_name() {
        return comment_user_name;
    }

    public void setComment_user_name(String comment_user_name) {
        this.comment_user_name = comment_user_name;
    }

    public String getComment_user_image() {
        return comment_user_image;
    }

    public void setComment_user_image(String comment_user_image) {
        this.comment_user_image = comment_user_image;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public String getComment_time() {
        return comment_time;
    }

    public void setComment_time(String comment_time) {
        this.comment_time = comment_time;
    }

    public String getWeekly_title() {
        return weekly_title;
    }

    public void setWeekly_title(String weekly_title) {
        this.weekly_title = weekly_title;
    }

    public String getWeekly_content() {
        return weekly_content;
    }

    public void setWeekly_content(String weekly_content) {
        this.weekly_content = weekly_content;
    }
}
