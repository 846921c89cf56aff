/*
 * Serializable list item for events and messages. Every value is a String except the int
 * eventTitleHead, so counts and times arrive unparsed. Getters and setters give access to each
 * field, and some accessors sit above the field they use, which Java allows inside a class body.
 * The item carries three numbered slots of content, title and URL, plus reply, read, activity,
 * vote, QR-code and image data. toString covers only the first part of these fields.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;

public class EventListData implements Serializable{
    /**
     * Times here are kept as raw strings; no format is checked or parsed in this class.
     */
    private String updateTime;   //更新时间
    private String eventType;  //消息类型
    private String eventName; // 消息名称

    private String eventId; //消息id


    /**
     * Kept as a String code, so comparisons must use string equality, such as "0".equals(...), not
     * ==.
     */
    private String userType;//0该消息是本人创建的 ；1：该消息是别人发送   个人消息

    /**
     * String flag rather than boolean; nothing here restricts its values.
     */
    private String hasRead; //是否已读

    private String createTime; //消息创建时间
    private String userId;//发送者id
    private String userName; //发送者名称

    /**
     * Count stored as text, like hasReadCount, replyCount, unReadCount, joinCount, votes and
     * allCounts below; parse before doing arithmetic.
     */
    private String memberCount;

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Uses endTime, which is declared further down with the vote fields; a method body may refer
     * to a field declared later.
     */
    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Backs isQrcode, a String field separate from qrcode; the two are read and written
     * independently.
     */
    public String getIsQrcode() {
        return isQrcode;
    }

    public void setIsQrcode(String isQrcode) {
        this.isQrcode = isQrcode;
    }

    private String eventTitle;// 消息标题
    /**
     * Three parallel slots (1, 2, 3), each with content, initTitle and url, kept as separate
     * fields rather than an array. Code that handles them must repeat itself per slot.
     */
    private String content1;
    private String initTitle1;
    private String url1; //URL地址，即标签1的跳转URL
    private String content2;
    private String initTitle2;
    private String url2;
    private String content3;
    private String initTitle3;
    private String url3;

    /**
     * Read and reply counts are kept as text; null means never set, which is distinct from "0".
     */
    private String hasReadCount;//已读人数
    private String replyCount;// 回复数
    private String eventTmpId;
    private String id;
    private String unReadCount;//   未读数
    /**
     * Paired with replyLastContent below; the two are set independently, so one may be null while
     * the other is filled.
     */
    private String replyLastName;//    最新回复人

    private String replyLastContent;//  最新回复内容
    private String receiver;
    private String author ;
    private String eventAvatar;// 头像
    /**
     * Activity time and site are free-form strings with no parsing here.
     */
    private String activityTime;//活动时间
    private String activitySite;//活动地点
    private String joinCount;//参与人数
    /**
     * String flag, like hasRead; its allowed values are not checked in this class.
     */
    private String hasJoin;//用户是否参加
    /**
     * votes and allCounts are separate strings; any ratio between them must be computed by the
     * caller after parsing.
     */
    private String votes;//投票人数
    private String allCounts;//投票总数
    private String qrcode;
    /**
     * Stored on each item apart from userId, so the item can carry both values.
     */
    private String myUserId;//当前用户的userid
    /**
     * Read and written through getEndTime and setEndTime, which appear earlier in the class.
     */
    private String endTime; //投票结束时间
    /**
     * Original and thumbnail image values are kept as two separate strings.
     */
    private String oriImage;
    private String thumbImage;
    private String isQrcode;


    /**
     * Accessor placed before its field at the line below, which Java allows inside a class body.
     */
    public String getVoteMaxNumber() {
        return voteMaxNumber;
    }

    public void setVoteMaxNumber(String voteMaxNumber) {
        this.voteMaxNumber = voteMaxNumber;
    }

    private String voteMaxNumber;//最大投票数



    /**
     * The only int field in the class; it reads 0 until setEventTitleHead is called.
     */
    public int getEventTitleHead() {
        return eventTitleHead;
    }

    public void setEventTitleHead(int eventTitleHead) {
        this.eventTitleHead = eventTitleHead;
    }

    private int eventTitleHead;//标题前面的红点

    public String getOriImage() {
        return oriImage;
    }

    public void setOriImage(String oriImage) {
        this.oriImage = oriImage;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public String getMyUserId() {
        return myUserId;
    }

    public void setMyUserId(String myUserId) {
        this.myUserId = myUserId;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getAllCounts() {
        return allCounts;
    }

    public void setAllCounts(String allCounts) {
        this.allCounts = allCounts;
    }

    public String getVotes() {
        return votes;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }

    public String getHasJoin() {
        return hasJoin;
    }

    public void setHasJoin(String hasJoin) {
        this.hasJoin = hasJoin;
    }

    public String getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(String joinCount) {
        this.joinCount = joinCount;
    }

    public String getActivitySite() {
        return activitySite;
    }

    public void setActivitySite(String activitySite) {
        this.activitySite = activitySite;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public String getEventAvatar() {
        return eventAvatar;
    }

    public void setEventAvatar(String eventAvatar) {
        this.eventAvatar = eventAvatar;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getReplyLastContent() {
        return replyLastContent;
    }

    public void setReplyLastContent(String replyLastContent) {
        this.replyLastContent = replyLastContent;
    }

    public String getReplyLastName() {
        return replyLastName;
    }

    public void setReplyLastName(String replyLastName) {
        this.replyLastName = replyLastName;
    }

    public String getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(String unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEventTmpId() {
        return eventTmpId;
    }

    public void setEventTmpId(String eventTmpId) {
        this.eventTmpId = eventTmpId;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public String getHasReadCount() {
        return hasReadCount;
    }

    public void setHasReadCount(String hasReadCount) {
        this.hasReadCount = hasReadCount;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getHasRead() {
        return hasRead;
    }

    public void setHasRead(String hasRead) {
        this.hasRead = hasRead;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getContent1() {
        return content1;
    }

    public void setContent1(String content1) {
        this.content1 = content1;
    }

    public String getInitTitle1() {
        return initTitle1;
    }

    public void setInitTitle1(String initTitle1) {
        this.initTitle1 = initTitle1;
    }

    public String getUrl1() {
        return url1;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public String getContent2() {
        return content2;
    }

    public void setContent2(String content2) {
        this.content2 = content2;
    }

    public String getInitTitle2() {
        return initTitle2;
    }

    public void setInitTitle2(String initTitle2) {
        this.initTitle2 = initTitle2;
    }

    public String getUrl2() {
        return url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public String getContent3() {
        return content3;
    }

    public void setContent3(String content3) {
        this.content3 = content3;
    }

    public String getInitTitle3() {
        return initTitle3;
    }

    public void setInitTitle3(String initTitle3) {
        this.initTitle3 = initTitle3;
    }

    public String getUrl3() {
        return url3;
    }

    public void setUrl3(String url3) {
        this.url3 = url3;
    }



    /**
     * Prints updateTime through unReadCount. The url slots, reply-last, receiver, author, avatar,
     * activity, vote, QR-code, image, myUserId, endTime and eventTitleHead values are left out.
     */
    @Override
    public String toString() {
        return "EventListData{" +
                "updateTime='" + updateTime + '\'' +
                ", eventType='" + eventType + '\'' +
                ", eventName='" + eventName + '\'' +
                ", eventId='" + eventId + '\'' +
                ", userType='" + userType + '\'' +
                ", hasRead='" + hasRead + '\'' +
                ", createTime='" + createTime + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", memberCount='" + memberCount + '\'' +
                ", eventTitle='" + eventTitle + '\'' +
                ", content1='" + content1 + '\'' +
                ", initTitle1='" + initTitle1 + '\'' +
                ", content2='" + content2 + '\'' +
                ", initTitle2='" + initTitle2 + '\'' +
                ", content3='" + content3 + '\'' +
                ", initTitle3='" + initTitle3 + '\'' +
                ", hasReadCount='" + hasReadCount + '\'' +
                ", replyCount='" + replyCount + '\'' +
                ", eventTmpId='" + eventTmpId + '\'' +
                ", id='" + id + '\'' +
                ", unReadCount='" + unReadCount + '\'' +
                '}';
    }
}
