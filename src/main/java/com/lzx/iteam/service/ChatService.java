/*
 * Bound Android service that handles incoming chat messages: it updates the conversation record,
 * stores the message locally, passes it to each registered remote listener and, when the app is in
 * the background, posts a status-bar notification. The binder stub forwards login, send and
 * token-request calls to the NetServiceManager singleton. The listener list is shared by the
 * binder's add and remove calls and by handleReceiveMessage and notifyPage. onCreate must run
 * before any message is handled, because it creates the database helper and the emotion map that
 * later steps read.
 */
package com.lzx.iteam.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.lzx.iteam.MainActivity;
import com.lzx.iteam.R;
import com.lzx.iteam.bean.aidl.ChatMoreMsg;
import com.lzx.iteam.bean.aidl.CustomTokenIQ;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.provider.MessageDB;
import com.lzx.iteam.service.aidl.INetService;
import com.lzx.iteam.service.aidl.NewMessageInterface;
import com.lzx.iteam.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天服务类
 * 
 */

public class ChatService extends Service {

	/**
	 * Created on the first message shown and then reused for every later one, so only the fields
	 * set on each call change between messages.
	 */
	public Notification messageNotification = null;
	public NotificationManager messageNotificatioManager = null;
	/* 服务的全局唯一变量 */
	public static ChatService instance;
	/**
	 * Listeners are called in the order they were registered, and the same listener may appear
	 * more than once.
	 */
	private ArrayList<NewMessageInterface> mMsgListeners = new ArrayList<NewMessageInterface>();
	private CloudDBOperation mCloudDBOperation;
	
	/**
	 * Maps a complete face marker, including its surrounding # and brackets, to a short text
	 * label; reply reads it and addEmotion fills it.
	 */
	private Map<String, String> emotion;

	@Override
	public void onCreate() {
		super.onCreate();		
		
		// 记录当前云端数据库操作的对象
		mCloudDBOperation = new CloudDBOperation(this);
		
		// Makes the running service reachable through the static field; it stays null until
		// onCreate has run.
		instance = this;
		// 添加“表情”
		addEmotion();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every bind gets the same stub, so all clients share one listener list.
		return mBinder;
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		Log.d("ChatService", "onDestory");
	}
	
	/**
	 * 添加“表情”，用于通知栏的前端UI显示
	 */
	private Map<String, String> addEmotion() {
		// 52 keys, numbered 000 to 051, written exactly as reply's regex matches them.
		emotion = new HashMap<String, String>();
		emotion.put("#[face/png/f_static_000.png]#", "[微笑]");
		emotion.put("#[face/png/f_static_001.png]#", "[高兴]");
		emotion.put("#[face/png/f_static_002.png]#", "[害羞]");
		emotion.put("#[face/png/f_static_003.png]#", "[调皮]");
		emotion.put("#[face/png/f_static_004.png]#", "[色]");
		emotion.put("#[face/png/f_static_005.png]#", "[爱你]");
		emotion.put("#[face/png/f_static_006.png]#", "[呲牙]");
		emotion.put("#[face/png/f_static_007.png]#", "[耍宝]");
		emotion.put("#[face/png/f_static_008.png]#", "[酷]");
		emotion.put("#[face/png/f_static_009.png]#", "[撇嘴]");
		emotion.put("#[face/png/f_static_010.png]#", "[吐舌]");
		emotion.put("#[face/png/f_static_011.png]#", "[笑哭]");
		emotion.put("#[face/png/f_static_012.png]#", "[尴尬]");
		emotion.put("#[face/png/f_static_013.png]#", "[汗]");
		emotion.put("#[face/png/f_static_014.png]#", "[难过]");
		emotion.put("#[face/png/f_static_015.png]#", "[脸红]");
		emotion.put("#[face/png/f_static_016.png]#", "[张口]");
		emotion.put("#[face/png/f_static_017.png]#", "[闭嘴]");
		emotion.put("#[face/png/f_static_018.png]#", "[眯眼]");
		emotion.put("#[face/png/f_static_019.png]#", "[哦]");
		emotion.put("#[face/png/f_static_020.png]#", "[注视]");
		emotion.put("#[face/png/f_static_021.png]#", "[不屑]");
		emotion.put("#[face/png/f_static_022.png]#", "[怕怕]");
		emotion.put("#[face/png/f_static_023.png]#", "[难过]");
		emotion.put("#[face/png/f_static_024.png]#", "[伤心]");
		emotion.put("#[face/png/f_static_025.png]#", "[发愁]");
		emotion.put("#[face/png/f_static_026.png]#", "[流泪]");
		emotion.put("#[face/png/f_static_027.png]#", "[惊恐]");
		emotion.put("#[face/png/f_static_028.png]#", "[愤怒]");
		emotion.put("#[face/png/f_static_029.png]#", "[瞌睡]");
		emotion.put("#[face/png/f_static_030.png]#", "[看你]");
		emotion.put("#[face/png/f_static_031.png]#", "[感冒]");
		emotion.put("#[face/png/f_static_032.png]#", "[坏笑]");
		emotion.put("#[face/png/f_static_033.png]#", "[幽灵]");
		emotion.put("#[face/png/f_static_034.png]#", "[小猫]");
		emotion.put("#[face/png/f_static_035.png]#", "[小狗]");
		emotion.put("#[face/png/f_static_036.png]#", "[男生]");
		emotion.put("#[face/png/f_static_037.png]#", "[女生]");
		emotion.put("#[face/png/f_static_038.png]#", "[大叔]");
		emotion.put("#[face/png/f_static_039.png]#", "[美女]");
		emotion.put("#[face/png/f_static_040.png]#", "[拳头]");
		emotion.put("#[face/png/f_static_041.png]#", "[鄙视]");
		emotion.put("#[face/png/f_static_042.png]#", "[赞]");
		emotion.put("#[face/png/f_static_043.png]#", "[宣誓]");
		emotion.put("#[face/png/f_static_044.png]#", "[OK]");
		emotion.put("#[face/png/f_static_045.png]#", "[鼓掌]");
		emotion.put("#[face/png/f_static_046.png]#", "[强壮]");
		emotion.put("#[face/png/f_static_047.png]#", "[胜利]");
		emotion.put("#[face/png/f_static_048.png]#", "[向下]");
		emotion.put("#[face/png/f_static_049.png]#", "[向左]");
		emotion.put("#[face/png/f_static_050.png]#", "[向右]");
		emotion.put("#[face/png/f_static_051.png]#", "[向前]");

		return emotion;
	}
	
	/**
	 * 将接收到的消息中“表情”的标记转换为文字，反之，则原样输出
	 */
	private String reply(String content) {
		// Replacements go into result while the matcher keeps scanning the unchanged content, so a
		// replacement never moves later match positions.
		String result = content;

		// 定义“默认表情”（“表情”）的标准
		String regex = "(\\#\\[face/png/f_static_)\\d{3}(.png\\]\\#)";
		// Matches "#[face/png/f_static_", then three digits, then ".png]#"; the unescaped dot
		// matches any character. For example, "hi#[face/png/f_static_042.png]#" becomes "hi[赞]",
		// while a marker with 099 has no entry and is left as it is.
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(content);
		while (m.find()) {
			String tempText = m.group();
			String replacement = emotion.get(tempText);

			// 实现表情的转换（未知的表情保持原样）
			if (replacement != null) {
				// String.replace swaps every copy of the marker at once, so when the same marker
				// is found again later, the replacement changes nothing more.
				result = result.replace(tempText, replacement);
			}
		}

		return result;
	}
	
	/**
	 * 接收信息之后的递交过程
	 */
	public void handleReceiveMessage(ChatMoreMsg msg) {

	// The order of steps matters: the summary is updated and the message is inserted first, so the
	// unread count read afterwards already includes this message.
	ChatMoreMsg chatMsg = msg;

	Log.d("Service", "ChatService---chatMsg--"+chatMsg.getMsgContent());
	
	// 更新数据库中最新消息记录
	mCloudDBOperation.updateChatMessage(chatMsg, chatMsg.getChatGroupID());
	
	// 将接收到的消息记录保存到本地对应的数据库中(根据chatgroupID将其存至对应的数据库表)
	MessageDB mDb = new MessageDB(this);
	mDb.addChatMessage(chatMsg);
	// The unread count is recounted from the local database for this group and stored as a string.
	mCloudDBOperation.updateChatUnReadCount(chatMsg.getChatGroupID(), mDb.getUnReadCountOfOneGroup(chatMsg.getChatGroupID())+"");
	
	// 若Service端接口列表不为空，则将收到的通知（消息）分别进行通知
	if (mMsgListeners != null && mMsgListeners.size() > 0) {
		// A RemoteException is caught per listener, so a listener whose process has died does not
		// stop the others; it also stays in the list.
		for (NewMessageInterface newMessage : mMsgListeners) {
			try {
				newMessage.onNewMessage(chatMsg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
		// The icon and ticker are set only when the notification is first created; flags, defaults
		// and number are reset for every message.
		if (messageNotification == null) {
			messageNotification = new Notification();
			messageNotification.icon = R.drawable.team_icon;
			messageNotification.tickerText = "团队";
		}
		// 点击自动消失
		messageNotification.flags = Notification.FLAG_AUTO_CANCEL;
		// 设置通知效果
		messageNotification.defaults = Notification.DEFAULT_LIGHTS
				| Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
		// 设置通知的条数
		messageNotification.number = 0;
		// 得到NotificationManager
		messageNotificatioManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Nothing is posted while the app is in the foreground. The notification id is the group
		// id parsed as an int, so each group has one slot and a newer message replaces the older
		// one. A group id that is not a decimal int makes parseInt throw, after the message has
		// already been stored and delivered.
		if (Constants.isBackground(this)) {
			/*
			 * 如果程序在后台就显示消息通知 设置intent，点击通知之后跳到主界面
			 */
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The request code 1 and FLAG_ONE_SHOT are the same for every message and every group.
			PendingIntent pIntent = PendingIntent.getActivity(this, 1, intent,
					PendingIntent.FLAG_ONE_SHOT);
			/*
			 * 按消息类型（文字、语音、图片）设置通知内容
			 */
			
			switch (chatMsg.getMsgType()) {
			// 101 shows the message text, 102 and 103 show a placeholder after the sender's name,
			// and reply also converts face markers in the sender's name. For any other type the
			// content is not set here, so the reused notification keeps its previous content.
			case 101 :
				
				messageNotification.setLatestEventInfo(this, "团队", reply(chatMsg.getSenderName()+":"+chatMsg.getMsgContent()),
						pIntent);
				break;
				
			case 102 :
				
				messageNotification.setLatestEventInfo(this, "团队", reply(chatMsg.getSenderName()+":[语音]"),
						pIntent);
				break;
				
			case 103 :
				
				messageNotification.setLatestEventInfo(this, "团队", reply(chatMsg.getSenderName()+":[图片]"),
						pIntent);
				break;
			}
			
			/*
			 * 发送通知，参数为通知的ID
			 */
			messageNotificatioManager.notify(Integer.parseInt(chatMsg.getChatGroupID()),
					messageNotification);
		}
	}

	/**
	 * Service端接口实现
	 */
	private final INetService.Stub mBinder = new INetService.Stub() {


		@Override
		public List<String> getMessageTag() throws RemoteException {
			
			// Passes the tag list straight through from the manager.
			return NetServiceManager.getNetManagerInstance().getTags();
			
		}

		@Override
		public void loginXMPPServer(final String userId,final String passwd)
				throws RemoteException {
			Log.d("ServiceBug", "步骤五");
			// 连接XMPP服务器（登录）
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Login runs on a new thread, so the binder call returns at once and its
					// outcome is not reported to the caller.
					NetServiceManager.getNetManagerInstance().Login(userId, passwd);
				}
			}).start();

			// 获得与Activity通信的Service的上下文
			NetServiceManager.mContext = ChatService.this;
		}

		@Override
		public boolean sendTextMessage(String toUser, ChatMoreMsg chatMoreMsg)
				throws RemoteException {
			// Runs on the binder thread and returns the manager's result unchanged.
			return NetServiceManager.getNetManagerInstance().sendTextMessage(
					toUser, chatMoreMsg);
		}

		@Override
		public boolean sendSoundMessage(String toUser, String jid,
				ChatMoreMsg chatMoreMsg) throws RemoteException {
			return NetServiceManager.getNetManagerInstance()
					.sendSoundMessage(toUser, jid, chatMoreMsg);
		}

		@Override
		public boolean sendImageMessage(String toUser, String jid,
				ChatMoreMsg chatMoreMsg) throws RemoteException {
			return NetServiceManager.getNetManagerInstance().sendImageMessage(
					toUser, jid, chatMoreMsg);
		}

		@Override
		public CustomTokenIQ sendSoundIQ(String toUser, String soundFile, ChatMoreMsg chatMoreMsg)
				throws RemoteException {
			
			CustomTokenIQ customTokenIQ = null;
			// Requests a token for the message's group. When the manager returns null, the result
			// is null, so callers must check it. Otherwise the packet's fields are copied into the
			// parcelable AIDL type, together with the sound file path and the message.
			org.jivesoftware.smack.packet.CustomTokenIQ temp = NetServiceManager.getNetManagerInstance().sendIQ(toUser, chatMoreMsg.getChatGroupID());
			if(temp == null) {
				customTokenIQ = null;
			}else {
				customTokenIQ = new CustomTokenIQ();
				customTokenIQ.setUuid(temp.getUuid());
				customTokenIQ.setMsgId(temp.getMsgId());
				customTokenIQ.setGrp(temp.getGrp());
				customTokenIQ.setKey(temp.getKey());
				customTokenIQ.setToken(temp.getToken());
				customTokenIQ.setSoundFile(soundFile);
				customTokenIQ.setChatMoreMsg(chatMoreMsg);
			}
			return customTokenIQ;
		}

		@Override
		public CustomTokenIQ sendImageIQ(String toUser, byte[] imageFile, ChatMoreMsg chatMoreMsg)
				throws RemoteException {
			
			CustomTokenIQ customTokenIQ = null;
			// Same as sendSoundIQ, except that the image bytes are attached in place of a sound
			// file path.
			org.jivesoftware.smack.packet.CustomTokenIQ temp = NetServiceManager.getNetManagerInstance().sendIQ(toUser, chatMoreMsg.getChatGroupID());
			if(temp == null) {
				customTokenIQ = null;
			}else {
				customTokenIQ = new CustomTokenIQ();
				customTokenIQ.setUuid(temp.getUuid());
				customTokenIQ.setMsgId(temp.getMsgId());
				customTokenIQ.setGrp(temp.getGrp());
				customTokenIQ.setKey(temp.getKey());
				customTokenIQ.setToken(temp.getToken());
				customTokenIQ.setImageFile(imageFile);
				customTokenIQ.setChatMoreMsg(chatMoreMsg);
			}
			return customTokenIQ;
		}

		@Override
		public void addNewMessageInterface(
				NewMessageInterface newMessageInterface)
				throws RemoteException {
			// No duplicate check is done, so registering the same listener twice means it is
			// called twice.
			mMsgListeners.add(newMessageInterface);
			
			Log.d("Service", "ChatService---addNewMessageInterface="+newMessageInterface+"--size="+mMsgListeners.size());
		}

		@Override
		public void removeNewMessageInterface(
				NewMessageInterface newMessageInterface)
				throws RemoteException {
			// The entry whose binder matches the argument is removed; a listener added twice
			// needs two removals.
			if(newMessageInterface != null) {
				for (int i = mMsgListeners.size() - 1; i >= 0; i--) {
					// Listeners are compared by asBinder because each incoming call can unmarshal
					// a different proxy object for the same remote binder. The search starts from
					// the end, so the most recent matching registration is removed.
					if (mMsgListeners.get(i).asBinder() == newMessageInterface.asBinder()) {
						mMsgListeners.remove(i);
						break;
					}
				}
			}
			
			Log.d("Service", "ChatService---removeNewMessageInterface="+newMessageInterface+"--size="+mMsgListeners.size());
		}

	};

	/**
	 * Passes the message to each listener's notifyPage, catching failures per listener, the same
	 * way handleReceiveMessage does.
	 */
	public void notifyPage(ChatMoreMsg chatMoreMsg) {
		if (mMsgListeners != null && mMsgListeners.size() > 0) {
			for (NewMessageInterface newMessage : mMsgListeners) {
				try {
					newMessage.notifyPage(chatMoreMsg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} else {
			return;
		}
	}
}
