/*
 * Declares the login-result callback in Binder interface form. Implementations extend Stub and
 * override HandleLogin.
 */
package com.lzx.iteam.service.aidl;

/**
 * 聊天服务器登录结果回调 (AIDL 生成形式, 仅本进程内使用)
 * code: 0 成功, 1, -1 失败, -2, -4
 */
public interface ChatLoginResultInterface extends android.os.IInterface {

	public static abstract class Stub extends android.os.Binder implements ChatLoginResultInterface {
		private static final String DESCRIPTOR = "com.lzx.iteam.service.aidl.ChatLoginResultInterface";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static ChatLoginResultInterface asInterface(android.os.IBinder obj) {
			if (obj == null) {
				return null;
			}
			// Finds only an object registered by the Stub constructor's attachInterface in this
			// process. A binder from another process gives null, because there is no proxy to fall
			// back on.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof ChatLoginResultInterface) {
				return (ChatLoginResultInterface) iin;
			}
			return null;
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}
	}

	public void HandleLogin(int code, String msg) throws android.os.RemoteException;
}
