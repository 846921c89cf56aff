/*
 * A Parcelable value holder for one event reply, carrying the replying user, event id, reply text,
 * time, avatar and image strings, three count strings, an attachments string, a list of
 * ActiveDetailBean and a read flag. The Parcel format is positional: writeToParcel and
 * readFromParcel must handle the fields in exactly the same order. CREATOR rebuilds instances
 * through the private Parcel constructor, which delegates to readFromParcel.
 */
package com.lzx.iteam.bean.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EventReplyNewData  implements Parcelable {
    private String  userId;
    private String  userName;
    private String  eventId;
    private String  content;
    private String  updateTime;
    private String  avatar;
    private String  image;
    /**
     * The counts are kept as strings exactly as given, so callers must parse them before doing
     * arithmetic.
     */
    private String memberCount;
    private String  joinCount;
    private String  voteCount;
    private String attachments;
    /**
     * Sent with Parcel.writeList and read back with readArrayList, so each element must itself be
     * something Parcel can write, such as a Parcelable.
     */
    private ArrayList<ActiveDetailBean> activeDetailBeans;
    /**
     * Travels through the Parcel as a single byte: 1 for true, 0 for false.
     */
    private boolean isReaded;

    /**
     * Used only by CREATOR; all field values come from the Parcel stream.
     */
    private EventReplyNewData(Parcel in) {
        readFromParcel(in);
    }

    public EventReplyNewData(){

    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isReaded() {
        return isReaded;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setIsReaded(boolean isReaded) {
        this.isReaded = isReaded;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    public String getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(String joinCount) {
        this.joinCount = joinCount;
    }

    public ArrayList<ActiveDetailBean> getActiveDetailBeans() {
        return activeDetailBeans;
    }

    public void setActiveDetailBeans(ArrayList<ActiveDetailBean> activeDetailBeans) {
        this.activeDetailBeans = activeDetailBeans;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    @Override
    public String toString() {
        return "EventReplyNewData{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", eventId='" + eventId + '\'' +
                ", content='" + content + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", avatar='" + avatar + '\'' +
                ", image='" + image + '\'' +
                ", memberCount='" + memberCount + '\'' +
                ", joinCount='" + joinCount + '\'' +
                ", voteCount='" + voteCount + '\'' +
                ", attachments=" + attachments +
                ", activeDetailBeans=" + activeDetailBeans +
                ", isReaded=" + isReaded +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(userId);
        parcel.writeString(userName);
        parcel.writeString(eventId);
        parcel.writeString(content);
        parcel.writeString(updateTime);
        parcel.writeString(avatar);
        parcel.writeString(image);
        parcel.writeString(memberCount);
        parcel.writeString(joinCount);
        // voteCount has no getter or setter in this class, so it is filled only from a Parcel and
        // is visible only through toString.
        parcel.writeString(voteCount);
        parcel.writeList(activeDetailBeans);
        parcel.writeString(attachments);
        parcel.writeByte((byte) (isReaded ? 1 : 0));
    }

    /**
     * Public, so it can also refill an existing instance; every field is overwritten from the
     * Parcel's current read position.
     */
    public void readFromParcel(Parcel parcel){
        userId=parcel.readString();
        userName=parcel.readString();
        eventId=parcel.readString();
        content=parcel.readString();
        updateTime=parcel.readString();
        avatar=parcel.readString();
        image=parcel.readString();
        memberCount=parcel.readString();
        joinCount=parcel.readString();
        voteCount=parcel.readString();
        // same order as writeToParcel: list first, then attachments
        activeDetailBeans=parcel.readArrayList(ActiveDetailBean.class.getClassLoader());
        attachments=parcel.readString();
        // Any non-zero byte reads back as true, matching the 1/0 encoding in writeToParcel.
        isReaded = parcel.readByte() != 0;

    }

    /**
     * Android finds this field by its CREATOR name when unmarshalling the type.
     */
    public static final Creator<EventReplyNewData> CREATOR = new Creator<EventReplyNewData>() {
        @Override
        public EventReplyNewData createFromParcel(Parcel in) {
            return new EventReplyNewData(in);
        }

        @Override
        public EventReplyNewData[] newArray(int size) {
            // The new array's slots are all null; the framework fills them afterwards.
            return new EventReplyNewData[size];
        }
    };
}
