/*
 * Declares the listener the chat service calls for new chat messages, event replies, new events,
 * activity applications and page refreshes. Implementations extend Stub, and the Stub constructor
 * registers them for local lookup.
 */
package com.lzx.iteam.service.aidl;

import com.lzx.iteam.bean.aidl.ChatMoreMsg;
import com.lzx.iteam.bean.aidl.EventReplyNewData;

/**
 * 新消息回调接口 (AIDL 生成形式, 仅本进程内使用)
 */
public interface NewMessageInterface extends android.os.IInterface {

	public static abstract class Stub extends android.os.Binder implements NewMessageInterface {
		private static final String DESCRIPTOR = "com.lzx.iteam.service.aidl.NewMessageInterface";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static NewMessageInterface asInterface(android.os.IBinder obj) {
			if (obj == null) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// Only an object attached in this process under DESCRIPTOR is returned. Any other
			// binder, including one from a remote process, gives null.
			if (iin instanceof NewMessageInterface) {
				return (NewMessageInterface) iin;
			}
			return null;
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}
	}

	public void onNewMessage(ChatMoreMsg message) throws android.os.RemoteException;

	public void onNewEventReply(EventReplyNewData data) throws android.os.RemoteException;

	public void onNewEvent(EventReplyNewData event) throws android.os.RemoteException;

	public void onNewActivityApply(EventReplyNewData event) throws android.os.RemoteException;

	public void notifyPage(ChatMoreMsg msg) throws android.os.RemoteException;
}
