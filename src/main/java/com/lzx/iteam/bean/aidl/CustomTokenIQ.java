/*
 * Bundles string ids and keys, a sound-file string, an optional image byte array and a nested
 * ChatMoreMsg into one Parcelable. writeToParcel writes the strings, then the nested message, then
 * the image length, and then the bytes only when the array is non-empty; readFromParcel reads the
 * same sequence and creates the array only for a positive length. chatMoreMsg starts as an empty
 * ChatMoreMsg rather than null.
 */
package com.lzx.iteam.bean.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class CustomTokenIQ implements Parcelable  {
	
	private String uuid;
	private String token;
	private String key;
	private String grp;
	private String msgId;
	private String soundFile;
    private byte[] imageFile;
	/**
	 * Defaults to an empty message, so getChatMoreMsg does not return null unless null is set or
	 * read from a parcel.
	 */
	private ChatMoreMsg chatMoreMsg = new ChatMoreMsg();

	public CustomTokenIQ(){

	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getGrp() {
		return grp;
	}
	public void setGrp(String grp) {
		this.grp = grp;
	}
	public String getMsgId() {
		return msgId;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	public String getSoundFile() {
		return soundFile;
	}
	public void setSoundFile(String soundFile) {
		this.soundFile = soundFile;
	}
	public byte[] getImageFile() {
		return imageFile;
	}
	public void setImageFile(byte[] imageFile) {
		this.imageFile = imageFile;
	}
	public ChatMoreMsg getChatMoreMsg() {
		return chatMoreMsg;
	}
	public void setChatMoreMsg(ChatMoreMsg chatMoreMsg) {
		this.chatMoreMsg = chatMoreMsg;
	}

	/**
	 * Omits chatMoreMsg; Arrays.toString prints every byte of the image, or "null" when there is
	 * none.
	 */
	@Override
	public String toString() {
		return "CustomTokenIQ{" +
				"uuid='" + uuid + '\'' +
				", token='" + token + '\'' +
				", key='" + key + '\'' +
				", grp='" + grp + '\'' +
				", msgId='" + msgId + '\'' +
				", soundFile='" + soundFile + '\'' +
				", imageFile=" + Arrays.toString(imageFile) +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(uuid);
		parcel.writeString(token);
		parcel.writeString(key);
		parcel.writeString(grp);
		parcel.writeString(msgId);
		parcel.writeString(soundFile);
		// writeParcelable writes the class name before the object and writes a null marker when
		// chatMoreMsg is null; the read side then returns null.
		parcel.writeParcelable(chatMoreMsg,i);
		// The length goes first so the reader can size the array; null and empty both write 0.
		if(imageFile == null){
			parcel.writeInt(0);
		}else {
			parcel.writeInt(imageFile.length);

		}
		// writeByteArray also writes its own length before the bytes, and readByteArray checks it
		// against the array created on the read side.
		if(imageFile != null && imageFile.length > 0){
			parcel.writeByteArray(imageFile);

		}
	}
	public CustomTokenIQ(Parcel source)
	{
		readFromParcel(source);
	}

	public void readFromParcel(Parcel source)
	{
		uuid = source.readString();
		token = source.readString();
		key = source.readString();
		grp = source.readString();
		msgId = source.readString();
		soundFile = source.readString();
		// ChatMoreMsg's class loader is passed so readParcelable can resolve the class name that
		// writeParcelable stored.
		chatMoreMsg = source.readParcelable(ChatMoreMsg.class.getClassLoader());
		int byteLength = source.readInt();
		// With 0, no bytes follow, and imageFile stays as it was (null on a fresh object), so an
		// empty array comes back as null.
		if(byteLength > 0){
			imageFile = new byte[byteLength];
			source.readByteArray(imageFile);

		}
	}
	/**
	 * Required static CREATOR, which Android uses to rebuild CustomTokenIQ from a Parcel.
	 */
	public static final Creator<CustomTokenIQ> CREATOR = new Creator<CustomTokenIQ>() {


		@Override
		public CustomTokenIQ createFromParcel(Parcel source) {
			return new CustomTokenIQ(source);
		}

		@Override
		public CustomTokenIQ[] newArray(int size) {
			return new CustomTokenIQ[size];
		}
	};
}
