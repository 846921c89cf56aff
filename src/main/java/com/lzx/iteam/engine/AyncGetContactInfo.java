/*
 * Loads one contact's details off the main thread and hands the result back through a Message that
 * the caller prepared with its target.
 */
package com.lzx.iteam.engine;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.lzx.iteam.bean.ContactInfo;

/**
 * 后台读取本地联系人的详细信息, 完成后把 ContactInfo 放进 callback.obj 发回
 */
public class AyncGetContactInfo extends AsyncTask<Long, Void, ContactInfo> {

	private Context mContext;
	private Message mCallback;

	public AyncGetContactInfo(Context context, Message callback) {
		mContext = context;
		mCallback = callback;
	}

	@Override
	protected ContactInfo doInBackground(Long... params) {
		// Only params[0] is used as the lookup id; executing with no argument throws
		// ArrayIndexOutOfBoundsException.
		return new GetContactInfo(mContext).getInfo(params[0]);
	}

	@Override
	protected void onPostExecute(ContactInfo info) {
		mCallback.obj = info;
		mCallback.sendToTarget();
	}
}
