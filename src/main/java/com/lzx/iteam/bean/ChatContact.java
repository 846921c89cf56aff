/*
 * Represents a chat contact that can travel both as Serializable and as an Android Parcelable. The
 * Parcel constructor and writeToParcel read and write the same four strings in the same order, and
 * CREATOR ties them together for the framework. Equality picks its key by userId: unless userId is
 * the string "0", it compares userId and userName; otherwise it compares contactId and userName.
 */
package com.lzx.iteam.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChatContact implements Serializable, Parcelable {

    /**
     * Public and also exposed through getters; there are no setters, so callers change these
     * fields directly.
     */
    public String userId;
    public String userName;
    public String contactId;
    public String userImg;

    public ChatContact(String userId, String userName, String contactId) {
        this.userId = userId;
        this.userName = userName;
        this.contactId = contactId;
    }

    /**
     * Stores the contactImg argument in userImg.
     */
    public ChatContact(String userId, String userName, String contactId, String contactImg) {
        this.userId = userId;
        this.userName = userName;
        this.contactId = contactId;
        this.userImg = contactImg;
    }

    public ChatContact() {
    }

    /**
     * Reads userId, userName, contactId, userImg in exactly the order writeToParcel writes them;
     * changing one order without the other shifts every field.
     */
    public ChatContact(Parcel source) {
        userId = source.readString();
        userName = source.readString();
        contactId = source.readString();
        userImg = source.readString();
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getContactId() {
        return contactId;
    }

    public String getUserImg() {
        return userImg;
    }

    @Override
    public boolean equals(Object o) {
        // This object's userId decides the branch. With userId "0", contactId becomes the key; for
        // example, two contacts with userId "0", contactId "7" and the same userName are equal.
        // The fields used in the chosen branch must be non-null on this object.
        if (o instanceof ChatContact) {
            ChatContact other = (ChatContact) o;
            if (!"0".equals(userId)) {
                return userId.equals(other.userId) && userName.equals(other.userName);
            } else {
                return contactId.equals(other.contactId) && userName.equals(other.userName);
            }
        } else {
            // Non-ChatContact arguments fall back to Object identity, which is always false for a
            // different type.
            return super.equals(o);
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(contactId);
        dest.writeString(userImg);
    }

    /**
     * The Parcelable framework locates this static field by name to rebuild instances and arrays.
     */
    public static final Creator<ChatContact> CREATOR = new Creator<ChatContact>() {
        @Override
        public ChatContact[] newArray(int size) {
            return new ChatContact[size];
        }

        @Override
        public ChatContact createFromParcel(Parcel source) {
            return new ChatContact(source);
        }
    };
}
