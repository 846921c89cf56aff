/*
 * Loads one chat group's messages from the local MessageDB page by page, asks the server for
 * history around them, stores what comes back and reloads the page for the UI. getChatMsgData
 * records the group and page, reads local messages, sends up to ten of their ids with the
 * timestamp through getChatMsg, and returns the local list at once. The reply arrives on mHandler,
 * which saves new messages, re-queries the page and calls the listener, or reports no change, end
 * of history, session expiry or an error. mGroupId and mPageIndex are shared by these steps, so a
 * load call must set them before a request or reload.
 */
package com.lzx.iteam.net;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lzx.iteam.ChatActivity;
import com.lzx.iteam.LoginActivity;
import com.lzx.iteam.MainActivity;
import com.lzx.iteam.R;
import com.lzx.iteam.bean.aidl.ChatMoreMsg;
import com.lzx.iteam.provider.MessageDB;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChatMsgCenter {
	private static final String TAG = "get_chat_msg";
	private static final int MSG_CHAT_MSG_HISTORY = 1000;

	/**
	 * Current page of messages; it is handed to callers and replaced on each load and reload.
	 */
	private ArrayList<ChatMoreMsg> mChatMoreMsgs = new ArrayList<ChatMoreMsg>();

	private Context mContext;
	private String mGroupId;
	private PreferenceUtil mPreferenceUtil;
	private String mUserId;
	MessageDB mMsgDB;

	private static ChatMsgCenter sInstance;
	/**
	 * Receives results; when null, only the toast and the login dialog still reach the user.
	 */
	private ChatMsgListener mListener;
	private int mPageIndex;

	public interface ChatMsgListener {
		public void onNoChange(int whoSend);

		public void onChange(ArrayList<ChatMoreMsg> data);

		public void onError(int error, String msg);

		public void onOver(int whoSend);
	}

	private AllDialogUtil mDialogUtil;
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_CHAT_MSG_HISTORY:
				if (msg.arg1 == 0) {
					ArrayList<ChatMoreMsg> tmpChatMoreMsgs = (ArrayList<ChatMoreMsg>) msg.obj;
					
					ArrayList<ChatMoreMsg> localData = new ArrayList<ChatMoreMsg>();
					localData.addAll(mChatMoreMsgs);
					
					// Non-empty reply: each message is written to the local database, then the
					// page is re-read so the listener sees local and new messages together.
					if (tmpChatMoreMsgs.size() > 0) {

						for (int i = 0; i < tmpChatMoreMsgs.size(); i++) {
							mMsgDB.addChatMessage(tmpChatMoreMsgs.get(i));
						}
										
						mChatMoreMsgs.clear();
						notifyChatMsgList();
						
					}else {
						// Empty reply: arg2 is passed through as whoSend; 1 leads to onNoChange,
						// any other value to onOver.
						if (msg.arg2 == 1) {
							if (mListener != null) {
								mListener.onNoChange(msg.arg2);
							}
						}else {
							if (mListener != null) {
								mListener.onOver(msg.arg2);
							}
						}
						
						
					}
				} else if (msg.arg1 == 8001) {
					// 8001 only shows a no-network toast; the listener is not told.
					Toast.makeText(mContext, R.string.active_failure_no_network,
							Toast.LENGTH_LONG).show();
				} else if (msg.arg1 == 1002
						|| msg.arg1 == 1003
						|| msg.arg1 == 1005) {// 执行登出功能
					// The dialog's OK button starts LoginActivity and finishes the current
					// activity, which must be a ChatActivity for the cast to succeed.
					mDialogUtil
							.titleMsgBtnStyle(
									"提示",
									(String) msg.obj,
									mContext.getString(R.string.ok));
					mDialogUtil
							.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
								@Override
								public void onConfirmClick(Dialog lDialog) {
									lDialog.dismiss();
									// jump to login activity
									Intent intent = new Intent(mContext,
											LoginActivity.class);
									mContext.startActivity(intent);
									((ChatActivity) mContext).finish();
								}

								@Override
								public void onCancelClick(Dialog lDialog) {
								}
							});
				} else {
					// Any other code goes to the listener, with obj taken as the message text.
					if (mListener != null) {
						mListener.onError(msg.arg1, (String) msg.obj);
					}
				}
				break;
			}
		};
	};

	private ChatMsgCenter(Context context) {
		mContext = context;
		mPreferenceUtil = PreferenceUtil.getInstance(mContext);
		mUserId = mPreferenceUtil.getString("useid", "－1");
		mMsgDB = new MessageDB(mContext);
		// The cast means only a ChatActivity can be passed as the context.
		mDialogUtil = AllDialogUtil.getInstance((ChatActivity)mContext); 
	}

	/**
	 * The caller's context is kept; a call with a different context replaces the instance.
	 * There is no locking.
	 */
	public static ChatMsgCenter getInstance(Context c) {
		if (sInstance == null || sInstance.mContext != c) {
			sInstance = new ChatMsgCenter(c);
		}
		return sInstance;
	}

	public void setUpdateChatMsgListener(ChatMsgListener listener) {
		mListener = listener;
	}

	public ArrayList<ChatMoreMsg> getChatMsgData(int pageIndex, String timestamp,
			String groupId) {
		
		mGroupId = groupId;
		mPageIndex = pageIndex;
		// This empties the list object returned by the previous call before the field points at
		// the new query result.
		mChatMoreMsgs.clear();
		// The last argument grows with the page: page 3 passes 30.
		mChatMoreMsgs = mMsgDB.findMessagesByChatGroupId(
				mGroupId, mUserId, 1, mPageIndex * 10);
		
		StringBuilder mids = new StringBuilder();
		
		// Only the first ten ids are sent; ids a, b, c give "a,b,c", and an empty page gives "",
		// so getChatMsg adds no mids parameter.
		int count = mChatMoreMsgs.size() > 10 ? 10 : mChatMoreMsgs.size();
		for (int i = 0; i < count; i++) {
				mids.append(mChatMoreMsgs.get(i).getMsgID());
				if (i != count - 1) {
					mids.append(",");
				}
			}
		
		getChatMsg(timestamp, mids.toString());
		return mChatMoreMsgs;
	}
	
	public ArrayList<ChatMoreMsg> getChatMsgData2(int pageIndex, String timestamp,
			String groupId) {
		
		// Same local load as getChatMsgData but without a server request, so no handler callback
		// follows.
		mGroupId = groupId;
		mPageIndex = pageIndex;
		mChatMoreMsgs.clear();
		mChatMoreMsgs = mMsgDB.findMessagesByChatGroupId(
				mGroupId, mUserId, 1, mPageIndex * 10);
		
		StringBuilder mids = new StringBuilder();
		
		int count = mChatMoreMsgs.size() > 10 ? 10 : mChatMoreMsgs.size();
		for (int i = 0; i < count; i++) {
				mids.append(mChatMoreMsgs.get(i).getMsgID());
				if (i != count - 1) {
					mids.append(",");
				}
			}
		
		return mChatMoreMsgs;
	}

	/**
	 * 获取聊天历史消息
	 */
	public void getChatMsg(String timestamp, String mids) {
		// Sends the session id, group, timestamp and a fixed page size of 10; mGroupId must
		// already be set by a load call.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("sid", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("grp", mGroupId));
		nvps.add(new BasicNameValuePair("ctime", timestamp));
		nvps.add(new BasicNameValuePair("pagesize", "10"));
		
		if (!StringUtil.isEmpty(mids)) {
			nvps.add(new BasicNameValuePair("mids", mids));
		}
		
		// The reply Message comes from mHandler with MSG_CHAT_MSG_HISTORY, so it lands in the
		// history branch above.
		MyChatMessage.GetChatHistoryMessageMsg messageMsg = new MyChatMessage.GetChatHistoryMessageMsg(
				mHandler.obtainMessage(MSG_CHAT_MSG_HISTORY), mContext);
		messageMsg.mApi = "/api/msg/get_history";
		messageMsg.mParams = nvps;
		AsynHttpClient.getInstance(mContext).execChatHttp(messageMsg);
	}

	private void notifyChatMsgList() {
		
		// Re-reads the page range of the last load, so the listener gets the stored state rather
		// than only the fetched messages.
		mChatMoreMsgs = mMsgDB.findMessagesByChatGroupId(
				mGroupId, mUserId, 1, mPageIndex * 10);
		

		if (mListener != null) {
			mListener.onChange(mChatMoreMsgs);
		}
	}

}
