package com.lzx.iteam.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 周报列表数据
 * 月份  weekly_month 、weekly_id 用户姓名 user_name   、用户id  user_id  用户头像user_img
 * 标题 weekly_title 、周报序号 weekly_count、年 weekly_year 内容content 、创建时间create_time
 * 所属群组 group_id、
 *评论列表comment_list
 * uId、uName、uImage、itemId、content、parent_key 父评论ID，如为空表示一级评论
 *
 */
public class WeeklyDetailListData implements Serializable {

    public String weeklyMonth,weeklyId,userId,userName,userImg,weeklyCount,weeklyYear,content,createTime,groupId;

    /**
     * Null until assigned. Per the comment list above, an empty parent_key marks a top-level
     * comment.
     */
    public ArrayList<Map<String, String>> comments;
}
