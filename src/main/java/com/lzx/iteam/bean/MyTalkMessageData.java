/*
 * Serializable record of one comment message on a talk post. Its public String fields cover the
 * comment, its author, its receiver and the post being commented on, and callers assign and read
 * them directly.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;

public class MyTalkMessageData implements Serializable{
    /**
     * No setters or constructors exist; all fields start null until assigned.
     */
    public String _id;
    public String text;
    public String msgUId;//评论人
    public String msgCTime;//更新时间
    public String msgComment;//本条评论的内容
    public String msgRecvUId;//接收消息人的id
    public String msgType;

    public String talkId;//被评论说说的id
    public String talkUName;
    public String msgRecvUName;//接收消息人的名字
    public String talkUImage;//被评论人的头像
    public String talkUId;//被评论人的UId

    public String msgUImg;//评论人的头像
    public  String talkThumb;
    public  String msgUName;//评论人的名称

}
