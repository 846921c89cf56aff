/*
 * Group chat message that extends the base message with sender, group, read-state and per-media
 * payload fields. The base class keeps the shared type, time and content, while this class adds
 * separate slots for text, image, thumbnail, voice and document content. The constructor sets
 * everything at once, and setters exist for every added field. toString prints only the fields
 * declared here.
 */
package com.lzx.iteam.bean;

/**
 * 群聊消息实体类
 */
public class ChatMoreMsg extends ChatBaseMsg {

    /**
     * Each String field below starts as whatever the constructor receives, including null.
     */
    private String msgID;

    private String senderID;

    private String senderName;

    private String senderImg;

    private String chatGroupID;

    /**
     * Initial value comes from the constructor; setReaded changes it later.
     */
    private boolean isReaded;

    /**
     * Stored separately from the inherited msgContent; the constructor fills both from different
     * arguments.
     */
    private String textContent;

    private String imageContent;

    private String imageThumbnails;

    private String voiceContent;

    private String docContent;

    /**
     * Argument order is msgType, msgContent, msgTime. The base constructor expects type, time,
     * content, so the call below swaps the middle two.
     */
    public ChatMoreMsg(int msgType, String msgContent, String msgTime, String msgID, String senderID, String senderName, String senderImg,
                       String chatGroupID, boolean isReaded, String textContent, String imageContent,
                       String imageThumbnails, String voiceContent, String docContent) {
        // Reorders to the base signature: msgTime goes to sendTime and msgContent to msgContent.
        super(msgType, msgTime, msgContent);
        this.msgID = msgID;
        this.senderID = senderID;
        this.senderName = senderName;
        this.senderImg = senderImg;
        this.chatGroupID = chatGroupID;
        this.isReaded = isReaded;
        this.textContent = textContent;
        this.imageContent = imageContent;
        this.imageThumbnails = imageThumbnails;
        this.voiceContent = voiceContent;
        this.docContent = docContent;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getSenderID() {
        return senderID;
    }

    public void setSenderID(String senderID) {
        this.senderID = senderID;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderImg() {
        return senderImg;
    }

    public void setSenderImg(String senderImg) {
        this.senderImg = senderImg;
    }

    public String getChatGroupID() {
        return chatGroupID;
    }

    public void setChatGroupID(String chatGroupID) {
        this.chatGroupID = chatGroupID;
    }

    /**
     * The reader is isReaded and the writer setReaded, both backed by the isReaded field.
     */
    public boolean isReaded() {
        return isReaded;
    }

    public void setReaded(boolean readed) {
        isReaded = readed;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getImageContent() {
        return imageContent;
    }

    public void setImageContent(String imageContent) {
        this.imageContent = imageContent;
    }

    public String getVoiceContent() {
        return voiceContent;
    }

    public void setVoiceContent(String voiceContent) {
        this.voiceContent = voiceContent;
    }

    public String getDocContent() {
        return docContent;
    }

    public void setDocContent(String docContent) {
        this.docContent = docContent;
    }

    public String getImageThumbnails() {
        return imageThumbnails;
    }

    public void setImageThumbnails(String imageThumbnails) {
        this.imageThumbnails = imageThumbnails;
    }

    /**
     * Lists only this class's fields; msgType, sendTime and msgContent from the base class do not
     * appear.
     */
    @Override
    public String toString() {
        return "ChatMoreMsg{" +
                "msgID='" + msgID + '\'' +
                ", senderID='" + senderID + '\'' +
                ", senderName='" + senderName + '\'' +
                ", senderImg='" + senderImg + '\'' +
                ", chatGroupID='" + chatGroupID + '\'' +
                ", isReaded=" + isReaded +
                ", textContent='" + textContent + '\'' +
                ", imageContent='" + imageContent + '\'' +
                ", imageThumbnails='" + imageThumbnails + '\'' +
                ", voiceContent='" + voiceContent + '\'' +
                ", docContent='" + docContent + '\'' +
                '}';
    }
}
