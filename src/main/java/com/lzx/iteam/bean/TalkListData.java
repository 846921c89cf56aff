package com.lzx.iteam.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 微圈列表数据
 */
public class TalkListData implements Serializable {

    /**
     *
     微圈id  talkId
     消息内容text
     消息类型contentType
     内容key contentKey
     原文图片ori_image
     缩率图片key  thumb_image
     发表时间createTime
     更新时间 updateTime
     更新者 u_id
     显示名称u_name
     头像key u_image
     所有人数 all_counts
     点赞数 praise_count
     微圈评论 talk_comments
     消息列表msg_count
     * 是否赞过 ispraise 1赞过    0 未赞过
     *点赞列表praise_list
     uId、uName、uImage
     *评论列表comment_list
     uId、uName、uImage、replyContent
     */
    public String talkId,text, contentType,contentKey,oriImage,thumbImage,createTime,updateTime,uId,uName,uImage,allCounts,msgCount,talkComments,isPraise;
    /**
     * Both lists are null until assigned. Each map is one praise or comment, keyed by string names
     * such as uId and uName.
     */
    public ArrayList<Map<String, String>> praises,comments ;

}
