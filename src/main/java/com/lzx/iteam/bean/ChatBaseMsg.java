/*
 * Base serializable chat message holding content, send time and an int type code. All three are
 * set together by the single constructor, so every subclass must pass them through super.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;

/**
 * 消息基类
 */
public class ChatBaseMsg implements Serializable{
	
	/**
	 * 消息内容
	 */
	private String msgContent;

	/**
	 * 消息发送时间
	 */
    private String sendTime;

	/**
	 * 消息类型
	 */
	private int msgType;

    public ChatBaseMsg(int msgType, String sendTime, String msgContent) {
        super();
		this.msgType = msgType;
        this.sendTime = sendTime;
        this.msgContent = msgContent;
    }
    
    public String getMsgContent() {
		return msgContent;
	}
    
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
	
	/**
	 * Read side of sendTime; the matching writer is setTime below, so the getter and setter names
	 * do not pair up.
	 */
	public String getsendTime() {
		return sendTime;
	}
	
	public void setTime(String time) {
		this.sendTime = time;
	}

	public int getMsgType() {
		return msgType;
	}

	
	/**
	 * The Integer argument is unboxed into the int field, so passing null throws
	 * NullPointerException.
	 */
	public void setMsgType(Integer msgType) {
		this.msgType = msgType;
	}
}
