/*
 * Declares the chat service's operations in Binder interface form: login, message tags, sending
 * messages and IQs, and listener registration. A service-side Stub subclass implements them.
 * Clients turn the binder they receive back into this interface with asInterface. Because
 * asInterface returns only local objects, client and service must run in the same process.
 * NewMessageInterface objects passed to addNewMessageInterface are the listeners the service calls
 * back.
 */
package com.lzx.iteam.service.aidl;

import java.util.List;

import com.lzx.iteam.bean.aidl.ChatMoreMsg;
import com.lzx.iteam.bean.aidl.CustomTokenIQ;

/**
 * 聊天服务接口 (AIDL 生成形式, 仅本进程内使用: asInterface 只取本地实现)
 */
public interface INetService extends android.os.IInterface {

	public static abstract class Stub extends android.os.Binder implements INetService {
		private static final String DESCRIPTOR = "com.lzx.iteam.service.aidl.INetService";

		public Stub() {
			// Registers this object under DESCRIPTOR so that queryLocalInterface on its own binder
			// returns it directly.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static INetService asInterface(android.os.IBinder obj) {
			if (obj == null) {
				return null;
			}
			// A binder that was not registered locally under DESCRIPTOR yields null rather than a
			// proxy.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof INetService) {
				return (INetService) iin;
			}
			return null;
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}
	}

	public List<String> getMessageTag() throws android.os.RemoteException;

	public void loginXMPPServer(String userId, String passwd) throws android.os.RemoteException;

	public boolean sendTextMessage(String toUser, ChatMoreMsg chatMoreMsg) throws android.os.RemoteException;

	public boolean sendSoundMessage(String toUser, String jid, ChatMoreMsg chatMoreMsg) throws android.os.RemoteException;

	public boolean sendImageMessage(String toUser, String jid, ChatMoreMsg chatMoreMsg) throws android.os.RemoteException;

	public CustomTokenIQ sendSoundIQ(String toUser, String soundFile, ChatMoreMsg chatMoreMsg) throws android.os.RemoteException;

	public CustomTokenIQ sendImageIQ(String toUser, byte[] imageFile, ChatMoreMsg chatMoreMsg) throws android.os.RemoteException;

	public void addNewMessageInterface(NewMessageInterface newMessageInterface) throws android.os.RemoteException;

	public void removeNewMessageInterface(NewMessageInterface newMessageInterface) throws android.os.RemoteException;
}
