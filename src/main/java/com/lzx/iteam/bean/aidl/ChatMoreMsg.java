/*
 * Carries one chat message through a Parcel: shared fields (content, time, type, ids, sender,
 * group, read flag), payload fields for text, image, voice and document, and a success flag.
 * writeToParcel and readFromParcel handle the same fifteen fields in the same order and with the
 * same types, and CREATOR rebuilds an object through the Parcel constructor. Booleans travel as
 * one byte each.
 */
package com.lzx.iteam.bean.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable, so instances can go into Intent extras or Binder calls; CustomTokenIQ nests one of
 * these in its own parcel.
 */
public class ChatMoreMsg implements Parcelable {
	
	/**
	 * 消息内容
	 */
	private String msgContent;
	/**
	 * 发送时间
	 */
	private String sendTime;
	/**
	 * 消息类型，文本消息，文件消息，语音消息
	 */
	private int msgType;
	/**
	 * 消息id
	 */
	private String msgID;
	/**
	 * 发送人id
	 */
	private String senderID;
	/**
	 * 发送人名字
	 */
	private String senderName;
	/**
	 * 发送人头像key
	 */
	private String senderImg;
	/**
	 * 群组id
	 */
	private String chatGroupID;
	/**
	 * 消息是否已读
	 */
	private boolean isReaded;
	
	//文本消息
	
	/**
	 * 文本信息
	 */
	private String textContent;
	
	//文件消息
	
	/**
	 * 照片文件key
	 */
	private String imageContent;
	/**
	 * 照片缩略图
	 */
	private String imageThumbnails;
	
	//语音消息
	
	/**
	 * 声音文件key
	 */
	private String voiceContent;
	
	//文档消息
	
	/**
	 * 文档消息内容key
	 */
	private String docContent;


	/**
	 * False until set through the full constructor or setIsSuccess.
	 */
	private boolean isSuccess;
	/**
	 * Leaves every String null, msgType 0 and both flags false; CustomTokenIQ uses it for its
	 * default chatMoreMsg.
	 */
	public ChatMoreMsg(){

	}
    /**
     * The parameter order differs from the field and parcel order: msgType comes first, and
     * msgTime is stored into sendTime.
     */
    public ChatMoreMsg(int msgType, String msgContent, String msgTime, String msgID, String senderID, String senderName, String senderImg, String chatGroupID, boolean isReaded, String textContent, String imageContent, String imageThumbnails, String voiceContent, String docContent, boolean isSuccess) {
        this.msgType = msgType;
        this.msgContent = msgContent;
        this.sendTime = msgTime;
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
		this.isSuccess = isSuccess;
    }

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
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
	 * The getter is isReaded and the setter is setIsReaded, so tools that pair accessors by name
	 * may not match them.
	 */
	public boolean isReaded() {
		return isReaded;
	}

	public void setIsReaded(boolean isReaded) {
		this.isReaded = isReaded;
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

	public String getImageThumbnails() {
		return imageThumbnails;
	}

	public void setImageThumbnails(String imageThumbnails) {
		this.imageThumbnails = imageThumbnails;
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

	public boolean isSuccess() {
		return isSuccess;
	}
	public void setIsSuccess(boolean isSuccess){
		this.isSuccess = isSuccess;
	}

	/**
	 * Lists all fifteen fields; a null String prints as 'null'.
	 */
	@Override
	public String toString() {
		return "ChatMoreMsg{" +
				"msgContent='" + msgContent + '\'' +
				", sendTime='" + sendTime + '\'' +
				", msgType=" + msgType +
				", msgID='" + msgID + '\'' +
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
				", isSuccess=" + isSuccess +
				'}';
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here is the contract for readFromParcel; adding a field means adding it at
	 * the same position on both sides. writeString accepts null and readString returns it, so null
	 * Strings survive the round trip.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(msgContent);
		parcel.writeString(sendTime);
		parcel.writeInt(msgType);
		parcel.writeString(msgID);
		parcel.writeString(senderID);
		parcel.writeString(senderName);
		parcel.writeString(senderImg);
		parcel.writeString(chatGroupID);
		// Written as 1 for true and 0 for false; the read side treats any non-zero byte as true.
		parcel.writeByte((byte) (isReaded ? 1 : 0));
		parcel.writeString(textContent);
		parcel.writeString(imageContent);
		parcel.writeString(imageThumbnails);
		parcel.writeString(voiceContent);
		parcel.writeString(docContent);
		parcel.writeByte((byte) (isSuccess ? 1 : 0));
	}

	/**
	 * Used by CREATOR; it delegates so readFromParcel can also refill an existing object.
	 */
	public ChatMoreMsg(Parcel source)
	{
		readFromParcel(source);
	}

	/**
	 * Must read in exactly the write order. If a field is written but not read here, or the
	 * reverse, every later field is read from the wrong position; for example, swapping the reads
	 * of sendTime and msgType would read a string slot as an int.
	 */
	public void readFromParcel(Parcel source)
	{
		msgContent = source.readString();
		sendTime = source.readString();
		msgType = source.readInt();
		msgID = source.readString();
		senderID = source.readString();
		senderName = source.readString();
		senderImg = source.readString();
		chatGroupID = source.readString();
		isReaded =  source.readByte() != 0;
		textContent = source.readString();
		imageContent = source.readString();
		imageThumbnails = source.readString();
		voiceContent = source.readString();
		docContent = source.readString();
		isSuccess = source.readByte() != 0;
	}

	/**
	 * Android finds this static field by the name CREATOR when it unparcels a ChatMoreMsg,
	 * including through readParcelable in CustomTokenIQ.
	 */
	public static final Parcelable.Creator<ChatMoreMsg> CREATOR = new Parcelable.Creator<ChatMoreMsg>() {

		@Override
		public ChatMoreMsg createFromParcel(Parcel source) {

			return new ChatMoreMsg(source);
		}

		@Override
		public ChatMoreMsg[] newArray(int size) {
			return new ChatMoreMsg[size];
		}
	};
    
}
