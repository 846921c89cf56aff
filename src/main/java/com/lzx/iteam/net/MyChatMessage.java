/*
 * Turns chat message replies from the server into ChatMoreMsg or EventReplyNewData objects and
 * hands them to the caller through an Android Message. GetChatMessageMsg reads a msg_list. When a
 * chat sender is missing from the local CloudDBOperation store, it starts GetChatGroupInfo, whose
 * reply arrives on a Handler running on its own LooperThread; that Handler then fills in the
 * sender and sends the callback. The looper stops through quitLooper once no reply is awaited, or
 * after the group info reply; mLooperDone is guarded by the object lock. GetChatHistoryMessageMsg
 * reads a msgs page into a list and sends the whole list at once, without a looper.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.aidl.ChatMoreMsg;
import com.lzx.iteam.bean.aidl.EventReplyNewData;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.task.DownloadImageTask;
import com.lzx.iteam.util.PhotoUtil;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both nested handlers report through the callback Message: arg1 is 0 on success, -1 when parsing
 * fails, or the code passed to onError.
 */
public class MyChatMessage {
	public static final String TAG = "GetChatMessageMsg";

	public static class GetChatMessageMsg extends CcMsgStructure {

		/**
		 * Created on LooperThread rather than in the constructor, so it can still be null when
		 * quitLooper runs; quitLooper checks for this.
		 */
		public Handler mHandler;
		/**
		 * The what code of the Message handed to ChatGroupInfoMsg, which handleMessage matches to
		 * pick up the group info reply.
		 */
		private final int MSG_CHAT_GROUP_INFO = 1000;

		CloudDBOperation cloudDBOperation;
		Message mmCallback;
		/**
		 * Kept as a field so the Handler on LooperThread can finish this message after the group
		 * info reply.
		 */
		ChatMoreMsg chatMsg = null;

		String senderName = "", senderImg = "", chatGroupId = "", senderId = "";
		private Context mContext;
		/**
		 * Set by quitLooper under the object lock. LooperThread reads it under the same lock
		 * before loop(), so a quit that came before mHandler existed still stops the thread.
		 */
		private boolean mLooperDone = false;

		/**
		 * 
		 * @param callBack
		 *            传输的聊天消息数据
		 */
		public GetChatMessageMsg(Message callBack, Context context) {
			mmCallback = callBack;
			cloudDBOperation = new CloudDBOperation(context);
			mContext= context;
			// Started at once so that mHandler is ready if a group info lookup is needed.
			new LooperThread().start();
		}

		@Override
		public void onReceive(JSONObject data) {
			// While true, the finally block leaves the looper running for the pending group info
			// reply.
			boolean awaitingGroupInfo = false;
			try {
				JSONArray jsonArray = data.getJSONObject("data")
						.getJSONArray("msg_list");
			
				// Processing ends at the first item that sends the callback or starts a group
				// lookup, because those paths return.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject tmp = (JSONObject) jsonArray.get(i);
					
					// Items with both event_id and content are event replies. Any other item must
					// carry every chat field, or getString throws and the catch reports -1.
					if (tmp.has("event_id") && tmp.has("content")) {
							EventReplyNewData eventReplyNewData = new EventReplyNewData();
							
							eventReplyNewData.setEventId(tmp.getString("event_id"));
							eventReplyNewData.setUserId(tmp.getString("user_id"));
							eventReplyNewData.setUserName(tmp.getString("user_name"));
							eventReplyNewData.setUpdateTime(tmp.getString("create_time"));
							eventReplyNewData.setContent(tmp.getString("content"));
							eventReplyNewData.setAvatar(tmp.getString("snd_img"));
							eventReplyNewData.setIsReaded(false);
							
						if (mmCallback != null) {
							mmCallback.arg1 = 0;
							mmCallback.obj = eventReplyNewData;
							mmCallback.sendToTarget();
							return;
						}
					} else {
						// 普通的聊天消息处理
						int msgType = tmp.getInt("type");
						String msgId = tmp.getString("id");
						senderId = tmp.getString("snd_id");
						chatGroupId = tmp.getString("chgrp_id");
						String msgContent = tmp.getString("ct");
						String msgThumbnails = tmp.getString("thumbnails");
						String sendTime = tmp.getString("time");
						Bitmap bitmap;
						String smallBmpPath;
						// Only for audio (type 102) is the duration joined to the content with a
						// fixed separator; for example, ct "a" and duration "5" give "a" +
						// "tuandui@lzx" + "5".
						if (tmp.has("duration")) {// 长度
							if (msgType == 102) {// 声音消息
								String duration = tmp.getString("duration");
								msgContent = msgContent + "tuandui@lzx"
										+ duration;

							}
						}

						// The ChatMoreMsg argument slot depends on the type: text content goes in
						// the 10th slot, image URL in the 11th with the saved thumbnail path in
						// the 12th, and audio content in the 13th.
						switch (msgType) {
						case 101:// 纯文本
							// 赋值
							chatMsg = new ChatMoreMsg(msgType, msgContent,
									sendTime, msgId, senderId, senderName,
									senderImg, chatGroupId, false, msgContent,
									"", "", "","",true);
							break;
						case 102:// 音频
							// 赋值
							chatMsg = new ChatMoreMsg(msgType, msgContent,
									sendTime, msgId, senderId, senderName,
									senderImg, chatGroupId, false, "", "", "",
									msgContent,"",true);

							break;
						case 103:// 图片
							// The thumbnail is downloaded and saved synchronously on the calling
							// thread. If the download or cast fails, it throws into the catch and
							// is reported as -1.
							bitmap = ((BitmapDrawable) DownloadImageTask
									.loadImageFromNetwork(msgThumbnails))
									.getBitmap();
							smallBmpPath=PhotoUtil.saveBitmaptoSdCard(bitmap, "/Yun/Images/Thumbnails/");

							// 赋值
							chatMsg = new ChatMoreMsg(msgType, msgContent,
									sendTime, msgId, senderId, senderName,
									senderImg, chatGroupId, false, "",
									msgContent, smallBmpPath,"","",true);

							break;
						default:
							break;
						}

						// A sender known to the local store is filled in and sent at once;
						// otherwise the group info request runs, and the Handler reads the store
						// again afterwards.
						if (StringUtil.isEmpty(senderName)
								|| StringUtil.isEmpty(senderImg)) {
							if (cloudDBOperation.findUserMsgById(senderId).userId != null) {
								chatMsg.setSenderName(cloudDBOperation
										.findUserMsgById(senderId).userName);
								chatMsg.setSenderImg(cloudDBOperation
										.findUserMsgById(senderId).userImg);
								if (mmCallback != null) {
									mmCallback.arg1 = 0;
									mmCallback.obj = chatMsg;
									mmCallback.sendToTarget();
									return;
								}
							} else {
								// 异步请求,查询聊天组信息
								new GetChatGroupInfo(mContext, chatGroupId).execute();
								// Set before returning so that the finally block does not quit the
								// looper that must receive the reply.
								awaitingGroupInfo = true;
								return;
							}
						}
					}
				}

			} catch (Exception e) {
				Log.i(TAG, "get chat message exception");
				e.printStackTrace();
				if (mmCallback != null) {
					mmCallback.arg1 = -1;
					mmCallback.obj = "服务端数据解析失败!";
					mmCallback.sendToTarget();
				}
			} finally {
				// The looper is quit on every exit except a pending group lookup, so the thread
				// ends even after errors.
				if (!awaitingGroupInfo) {
					quitLooper();
				}
			}
		}

		@Override
		public void onError(int error, Object ret) {
			if (mmCallback != null) {
				mmCallback.arg1 = error;
				mmCallback.sendToTarget();
			}
			quitLooper();
		}

		/**
		 * Synchronized with LooperThread's check, so the flag and the Handler are seen
		 * consistently.
		 */
		private synchronized void quitLooper() {
			mLooperDone = true;
			if (mHandler != null) {
				mHandler.getLooper().quit();
			}
		}

		/**
		 * Builds the group info request in the background. It uses the sid saved under "team_sid"
		 * (falling back to LocalLogin's mSid) and the chat group id, and sends it with a reply
		 * Message aimed at mHandler.
		 */
		class GetChatGroupInfo extends AsyncTask<String, Void, Void> {
			Context mContext;
			String mChatGroupId;

			public GetChatGroupInfo(Context context, String chatGroupId) {
				mContext = context;
				mChatGroupId = chatGroupId;
			}

			@Override
			protected Void doInBackground(String... params) {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("sid", PreferenceUtil.getInstance(mContext).getString("team_sid", LocalLogin
						.getInstance().mSid)));
				nvps.add(new BasicNameValuePair("chat_group_id", mChatGroupId));
				ChatGroupInfoMsg chatGroupInfoMsg = new ChatGroupInfoMsg(
						mHandler.obtainMessage(MSG_CHAT_GROUP_INFO), mContext);
				chatGroupInfoMsg.mApi = "/api/chatgroup/info";
				chatGroupInfoMsg.mParams = nvps;
				AsynHttpClient.getInstance(mContext).execCcHttp(chatGroupInfoMsg);
				return null;
			}

		}

		class LooperThread extends Thread {
			public void run() {
				super.run();
				// prepare must run before the Handler is created, because a Handler binds to the
				// current thread's Looper. loop() blocks until the looper is quit, after the reply
				// is handled or when no reply is awaited.
				Looper.prepare();

				// 聊天组信息获取回调
				mHandler = new Handler() {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case MSG_CHAT_GROUP_INFO:
							// On success, the sender is read again from the local store now that
							// the group info request has finished.
							if (msg.arg1 == 0) {// 获取好友信息成功
								chatMsg.setSenderName(cloudDBOperation
										.findUserMsgById(chatMsg.getSenderID()).userName);
								chatMsg.setSenderImg(cloudDBOperation
										.findUserMsgById(chatMsg.getSenderID()).userImg);
								if (mmCallback != null) {
									mmCallback.arg1 = 0;
									mmCallback.obj = chatMsg;
									mmCallback.sendToTarget();
								}
							}
							// Quits for any arg1 so that LooperThread ends, whether or not the
							// callback was sent.
							getLooper().quit();
							break;
						default:
							break;
						}
					}
				};
				// If quitLooper ran before this Handler was made, it could not quit the looper, so
				// the thread returns here instead of blocking in loop().
				synchronized (GetChatMessageMsg.this) {
					if (mLooperDone) {
						return;
					}
				}
				Looper.loop();
			}
		}
	}
	
	
	/**
	 * Parses a page of chat history into a list. Senders missing from the local store keep their
	 * empty name and avatar instead of triggering a lookup.
	 */
	public static class GetChatHistoryMessageMsg extends CcMsgStructure{
		
		private Message mmCallback;

    private ArrayList<ChatMoreMsg> chatMsgs;
		
		private ChatMoreMsg chatMsg;
		private CloudDBOperation cloudDBOperation;
		
		String senderName = "", senderImg = "", chatGroupId = "", senderId = "";
		
		public GetChatHistoryMessageMsg(Message callBack, Context context){
			mmCallback=callBack;
      cloudDBOperation = new CloudDBOperation(context);
		}

		
		@Override
		public void onReceive(JSONObject data) {
			try {
					JSONArray jsonArray = data.getJSONObject("data").getJSONArray("msgs");
					// A new list is made on each call, so the callback never carries entries from
					// an earlier page.
					chatMsgs = new ArrayList<ChatMoreMsg>();
					for (int i = 0; i < jsonArray.length(); i++) {
						Bitmap bitmap;
						String smallBmpPath;
						JSONObject tmp = (JSONObject) jsonArray.get(i);
						// 普通的聊天消息处理
						int msgType = tmp.getInt("type");
						String msgId = tmp.getString("id");
						senderId = tmp.getString("snd_id");
						chatGroupId = tmp.getString("chgrp_id");	
						String msgContent = tmp.getString("ct");
						String msgThumbnails = tmp.getString("thumbnails");
						String sendTime = tmp.getString("time");


	                    if (tmp.has("duration")) {// 长度
	                        if (msgType == 102) {// 声音消息
	                            String duration = tmp.getString("duration");
	                            msgContent = msgContent + "tuandui@lzx"+ duration;
	                        }
	                    }
						switch (msgType) {
						case 101:// 纯文本
							// 赋值
							chatMsg = new ChatMoreMsg(msgType, msgContent,
									sendTime, msgId, senderId, senderName,
									senderImg, chatGroupId, false, msgContent,"", "", "","",true);
							break;
						case 102:// 音频

							chatMsg = new ChatMoreMsg(msgType, msgContent,
									sendTime, msgId, senderId, senderName,
									senderImg, chatGroupId, false, "", "", "",msgContent,"",true);

							break;
						case 103:// 图片
							
							// The thumbnail source is picked in order: the thumbnails URL if
							// present; otherwise the content URL (when it contains "http") with a
							// 100x100 resize suffix; otherwise no thumbnail path.
							if (!StringUtil.isEmpty(msgThumbnails)) {//保存小图
								bitmap = ((BitmapDrawable) DownloadImageTask.loadImageFromNetwork(msgThumbnails)).getBitmap();
								smallBmpPath=PhotoUtil.saveBitmaptoSdCard(bitmap, "/Yun/Images/Thumbnails/");
								// 赋值
								chatMsg = new ChatMoreMsg(msgType, msgContent,
										sendTime, msgId, senderId, senderName,
										senderImg, chatGroupId, false, "", msgContent, smallBmpPath,"","",true);
								
							}else{
								if(msgContent.contains("http")){
									bitmap= ((BitmapDrawable) DownloadImageTask.loadImageFromNetwork(msgContent+"?imageView2/0/w/100/h/100")).getBitmap();
									smallBmpPath=PhotoUtil.saveBitmaptoSdCard(bitmap, "/Yun/Images/Thumbnails/");
									// 赋值
									chatMsg = new ChatMoreMsg(msgType, msgContent,
											sendTime, msgId, senderId, senderName,
											senderImg, chatGroupId, false, "", msgContent, smallBmpPath,"","",true);
								}else{
									// 赋值
									chatMsg = new ChatMoreMsg(msgType, msgContent,
											sendTime, msgId, senderId, senderName,
											senderImg, chatGroupId, false, "", msgContent, "","","",true);
								}
								
							}
							break;
						default:
							// Unknown types are skipped with continue, so they are never added to
							// the list.
							continue;
						}
						if (StringUtil.isEmpty(senderName)
								|| StringUtil.isEmpty(senderImg)) {
							if (cloudDBOperation.findUserMsgById(senderId).userId != null) {
								chatMsg.setSenderName(cloudDBOperation
										.findUserMsgById(senderId).userName);
								chatMsg.setSenderImg(cloudDBOperation
										.findUserMsgById(senderId).userImg);
							}
						}
						
						// History entries are marked read, while live messages are created unread.
						chatMsg.setIsReaded(true);
						chatMsgs.add(chatMsg);
					}
						if (mmCallback != null) {
							mmCallback.arg1 = 0;
							mmCallback.obj = chatMsgs;
							// arg2 is set from is_none only when the field is present; otherwise
							// it keeps the Message's existing value.
							if(data.getJSONObject("data").has("is_none")){
								mmCallback.arg2=data.getJSONObject("data").getInt("is_none");
							}
							mmCallback.sendToTarget();
						}
				} catch (Exception e) {
				Log.i(TAG, "get chat message exception");
				e.printStackTrace();
				if (mmCallback != null) {
					mmCallback.arg1 = -1;
					mmCallback.obj = "服务端数据解析失败!";
					mmCallback.sendToTarget();
				}
			}
		}
		
		@Override
		public void onError(int error, Object ret) {
			if (mmCallback != null) {
				mmCallback.arg1 = error;
				mmCallback.sendToTarget();
			}
		}
		
	}

}
