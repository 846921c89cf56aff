/*
 * Keeps one process-wide Smack XMPP connection for group chat: binding the chat service triggers a
 * login, after which this class opens and reuses one Chat per chat-group id, sends text (101),
 * voice (102) and image (103) messages, and turns incoming packets into ChatMoreMsg records.
 * Login() builds or reuses the static connection, authenticates with the uppercase MD5 code of the
 * password, reports result codes to loginInterface, then registers the custom IQ parser, the chat
 * listener and a repeating keep-alive alarm. Each sent message waits in messages under its uuid
 * tag; an incoming packet carrying a known tag is treated as the server's echo of our own send and
 * updates the stored message, any other packet is a received message. Received messages from
 * senders missing in the contact store start a GetChatGroupInfo request whose answer is handled on
 * the LooperThread's Handler, which Login() must have started first.
 */
package com.lzx.iteam.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.lzx.iteam.ChatActivity;
import com.lzx.iteam.DialerApp;
import com.lzx.iteam.EventDetailContentActivity;
import com.lzx.iteam.EventsFragment;
import com.lzx.iteam.ContactsFragment;
import com.lzx.iteam.MainActivity;
import com.lzx.iteam.bean.aidl.ChatMoreMsg;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.ChatGroupInfoMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.provider.MessageDB;
import com.lzx.iteam.service.aidl.ChatLoginResultInterface;
import com.lzx.iteam.service.aidl.INetService;
import com.lzx.iteam.service.aidl.NewMessageInterface;
import com.lzx.iteam.task.DownloadImageTask;
import com.lzx.iteam.util.MD5;
import com.lzx.iteam.util.NetworkUtil;
import com.lzx.iteam.util.PhotoUtil;
import com.lzx.iteam.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.CustomTokenIQ;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PingIQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One instance, from getNetManagerInstance, is registered with Smack in four roles: connection
 * listener, message listener for every chat, chat-creation listener and parser for the custom
 * query IQ.
 */
public class NetServiceManager implements ConnectionListener,
		MessageListener, ChatManagerListener, IQProvider {

	/**
	 * Never assigned in this class, yet Login, onServiceConnected, GetChatGroupInfo and the
	 * keep-alive alarm all read it, so it must be set before any of them run.
	 */
	public static Context mContext;

	/**
	 * Set in onServiceConnected and reset to null on disconnect, so getInstance returns null until
	 * binding has completed.
	 */
	static INetService netService = null;

	static NetServiceManager instance = null;

	private PreferenceUtil mPreferenceUtil;

	/**
	 * Own profile entries, loaded in Login; processMessage reads index 0 as our name and index 7
	 * as our avatar when an echo arrives, so the list needs at least eight entries by then.
	 */
	private ArrayList<String> mNameCard = new ArrayList<String>();

	// 发送消息时保存的发消息时间
	String sendTime;

	// 消息发送者ID
	String senderId;

	// 消息发送者名字
	String senderName;

	// 消息发送者头像
	String senderAvatar;

	// 消息所属群组
	String chgrpId;

	// 消息类型
	String mt;

	// 消息MsgID
	String msgId;

	// 文本消息内容
	String msgBody;

	// 消息时长
	String duration;

	// 缩略图地址
	String thumbnails;

	// 缩略图保存地址
	String imagePath;

	/**
	 * Created anew on each Login and null before the first one, hence the null checks before use.
	 */
	private MessageDB mMsgDB = null;

	/**
	 * Also created in Login but used without null checks in processMessage and the handler, so no
	 * message may be processed before Login has run.
	 */
	private CloudDBOperation mCloudDBOperation = null;

	// 标识是否正在登录
	public volatile boolean mLogining = false;

	/**
	 * Filled with defaults in Login only while still 0 or null, so values assigned earlier survive
	 * repeated logins.
	 */
	long servport;
	String servaddr;
	String serverce;
	String resource;

	/**
	 * Last credentials given to Login; the retry timer and the reconnect threads of
	 * sendTextMessage call Login again with these.
	 */
	String userid;
	String userpwd;

	/**
	 * Static, so every instance shares it; failed connects and failed logins reset it to null so
	 * the next Login builds a new connection with a fresh configuration.
	 */
	private static XMPPConnection conn = null;

	private Timer tExit;
	/**
	 * Retry delay for timeTask in milliseconds: 3000 ms, i.e. 3 s.
	 */
	private int loginTime = 3000;
	static {
		try {
			// Loads the class so its static initialisation runs before any connection is created;
			// a failure is only printed.
			Class.forName("org.jivesoftware.smack.ReconnectionManager");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * May return null while the service is not bound; callers must check.
	 */
	public synchronized static INetService getInstance() {
		Log.d("Service", "NetServiceManager INetService getInstance" + netService);
		return netService;
	}

	/**
	 * Lazily creates the shared instance; synchronized so two first callers cannot create two
	 * instances.
	 */
	public synchronized static NetServiceManager getNetManagerInstance() {
        if (instance == null) {
            instance = new NetServiceManager();
        }

        return instance;
    }

	/**
	 * Returns the live list, not a copy, so callers see uuids added by later sends and removed
	 * when their echoes arrive.
	 */
	public List<String> getTags(){
		return tags;
	}
	
	/**
	 * Only binds, with BIND_AUTO_CREATE so the service is created if needed; the login itself
	 * happens in onServiceConnected once binding succeeds.
	 */
	public static void createNetChatService(Context context) {
		Log.d("Service", "createNetChatService");
		Log.d("ServiceBug", "步骤二 userId="+PreferenceUtil.getInstance(context).getString("useid",
				"－1"));
		Intent intent = new Intent("com.lzx.iteam.service.ChatService.INetService");
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	public static void unbindNetChatService(Context context){
		
		// Must follow a successful createNetChatService with the same static connection; Android
		// rejects unbinding a connection that is not bound.
		context.unbindService(serviceConnection);
	}

	static ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clears the proxy so getInstance reports no service, then starts LocalService through
			// the application context.
			netService = null;
			Intent intent= new Intent(DialerApp.mContext,LocalService.class);
			DialerApp.mContext.startService(intent);
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// From here every netService call is an IPC call that can throw RemoteException.
			netService = INetService.Stub.asInterface(service);
			Log.d("ServiceBug", "步骤三 userId="+PreferenceUtil.getInstance(mContext).getString("useid",
					"－1"));
			Log.d("Service", "NetServiceManager onServiceConnected");
			PreferenceUtil mPreferenceUtil = PreferenceUtil.getInstance(mContext);
			try {
				// Stored password is preferred; LocalLogin's in-memory password is only the
				// fallback when none was saved.
				netService.loginXMPPServer(mPreferenceUtil.getString("useid", "－1"),
						mPreferenceUtil.getString("user_pass", LocalLogin.getInstance().mPassWord));
				// Registers a listener only for screens whose static instance exists at bind time;
				// each registration is a separate IPC call.
				if(MainActivity.mActivity != null){
					netService.addNewMessageInterface(MainActivity.mActivity.new NewMessageResultImpl());
				}
				if(ContactsFragment.instance != null){
					netService.addNewMessageInterface(ContactsFragment.instance.new NewMessageResultImpl());
				}
				if(EventsFragment.instance != null){
					netService.addNewMessageInterface(EventsFragment.instance.new NewMessageResultImpl());
				}
				if(ChatActivity.instance != null){
					netService.addNewMessageInterface(ChatActivity.instance.new NewMessageResultImpl());
				}
				if(EventDetailContentActivity.instance != null){
					netService.addNewMessageInterface(EventDetailContentActivity.instance.new NewMessageResultImpl());
				}
			} catch (RemoteException e) {
				// One RemoteException skips the remaining listener registrations.
				e.printStackTrace();
			}
			
		}
	};
	
	public static void createNetCallService(Context context) {
		Log.d("Service", "createNetCallService");
		Intent contact = new Intent();
		contact.setAction("com.lzx.iteam.action.CommonService");
		// Starts, rather than binds, the service for this action through mContext, so
		// serviceConnectionCall plays no part here.
		mContext.startService(contact);
	}
	
	static ServiceConnection serviceConnectionCall = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Intent intent= new Intent(DialerApp.mContext,LocalService.class);
			DialerApp.mContext.startService(intent);
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}
	};
	
	/**
	 * Receives HandleLogin codes: 0 logged in, 1 reconnected, -1 connect failure or generic login
	 * failure, -2 SASL authentication failure, -4 reconnection failed; each call is skipped when
	 * null and its RemoteException is ignored.
	 */
	ChatLoginResultInterface loginInterface;
	public ChatLoginResultInterface getLoginInterface() {
		return loginInterface;
	}

	public void setLoginInterface(ChatLoginResultInterface loginInterface) {
		this.loginInterface = loginInterface;
	}

	public synchronized void Login(String userId, String passwd) {
		Log.d("NetServiceManager", "Login尝试登陆");

		mPreferenceUtil = PreferenceUtil.getInstance(mContext);
		
		// 开启子线程
		if (mLooperThread == null) {
			// Started once, because GetChatGroupInfo posts to mHandler, which only this thread
			// creates; mHandler is assigned inside run(), so it stays null until the thread has
			// actually started.
			mLooperThread = new LooperThread();
			mLooperThread.start();
		}

		// The cast requires getCloudContact to hand back an ArrayList.
		mNameCard = (ArrayList<String>) mPreferenceUtil
				.getCloudContact("contact_name_card");

		mMsgDB = new MessageDB(mContext);

		mCloudDBOperation = new CloudDBOperation(mContext);

		// connectionClosed schedules a retry while this is true; it is cleared only on the
		// IllegalStateException path, the conn null check, and the reconnection callbacks, so a
		// normal successful login leaves it true.
		mLogining = true;

		userid = userId;
		Log.d("ServiceBug", "步骤六 userId=" +userid);
		userpwd = passwd;

		// 服务器地址
		if (servaddr == null) {
			// Defaults apply only while unset: port 5222 is the standard XMPP client port, the
			// service name is empty and the resource is "android".
			servaddr = "203.0.113.10";
		}

		// 服务器端口
		if (servport == 0) {
			servport = (long) 5222;
		}

		// 域名
		if (serverce == null) {
			serverce = "";
		}

		// 资源名称
		if (resource == null) {
			resource = "android";
		}

		if (conn == null) {

			// A configuration is built only when no connection exists; an existing connection is
			// reused, so its listener is added once per connection.
			ConnectionConfiguration config = new ConnectionConfiguration(
					servaddr, ((int) servport), serverce);// 服务器 端口 域名
			config.setCompressionEnabled(false);

			// 开启SASL验证
			config.setSASLAuthenticationEnabled(true);

			config.setSendPresence(false);

			config.setRosterLoadedAtLogin(true);

			// 使用调试模式来登录
			config.setDebuggerEnabled(true);
			// Lets Smack's reconnection support drive reconnectingIn, reconnectionSuccessful and
			// reconnectionFailed on this listener.
			config.setReconnectionAllowed(true);

			// Overrides the earlier setSendPresence(false); the later setting is the one in
			// effect.
			config.setSendPresence(true);

			// A static flag, so it affects every Smack connection in the process, not just this
			// one.
			XMPPConnection.DEBUG_ENABLED = true;

			conn = new XMPPConnection(config);

			conn.addConnectionListener(this);
		}

		try {
			// Connects only when needed, so calling Login on a live connection goes straight to
			// authentication.
			if (conn.isConnected() == false) {
				conn.connect();
			}
		} catch (XMPPException e) {
			Log.d("NetServiceManager--", "Login 登陆异常-Exception="
					+ e.toString());
			if(loginInterface!=null){
				try {
					// Reports -1 with the exception text; the RemoteException from the callback is
					// ignored.
					loginInterface.HandleLogin(-1, e.getMessage());
				} catch (RemoteException e1) {
				}
			}
				
			// Drops the failed connection so the next attempt rebuilds it from scratch.
			conn.disconnect();

			conn = null;

			tExit = new Timer();
			// Each failed connect schedules one more attempt on a new Timer after 3000 ms, so
			// attempts repeat every 3 s until a connect succeeds.
			tExit.schedule(new timeTask(), loginTime);

			return;
		}

		Log.d("NetServiceManager--username=", userid);

		try {
			String loginname = userid;

			MD5 md5 = new MD5();

			try {
				// The server receives the uppercase MD5 code of the password, never the plain
				// password.
				conn.login(loginname, md5.GetMD5Code(userpwd).toUpperCase());
			} catch (IllegalStateException e) {
				// Smack throws IllegalStateException when login is called in the wrong state; here
				// a still-connected connection is dropped and Login re-entered, which works
				// because Java monitors are reentrant for the same thread.
				if (conn.isConnected()) {
					mLogining = false;
					conn.disconnect();
					Login(userid, passwd);
				}
				Log.e("MessagingService",
						"Already Logged in as " + conn.getUser());
			}

		} catch (XMPPException e) {

			String errormsg = e.getMessage();
			Log.d("NetServiceManager--loginfailed", errormsg);

			// Unlike a connect failure, no retry timer is scheduled here; the next Login, from
			// whatever calls it, builds a new connection.
			conn = null;

			// Maps errors to codes: null, empty or unrecognised text gives -1 with "loginfailed";
			// text starting "SASL authentication" gives -2 with the server's message, e.g. a wrong
			// password.
			if (errormsg == null || (errormsg.length()) == 0) {
				if(loginInterface!=null){
					try {
						loginInterface.HandleLogin(-1, "loginfailed");
					} catch (RemoteException e1) {
					}
				}	
			} else if (errormsg.startsWith("SASL authentication")) {
				if(loginInterface!=null){
					try {
						loginInterface.HandleLogin(-2, e.getMessage());
					} catch (RemoteException e1) {
					}
				}	
			} else {
				if(loginInterface!=null){
					try {
						loginInterface.HandleLogin(-1, "loginfailed");
					} catch (RemoteException e1) {
					}
				}	
			}

			return;
		}

		// conn can be null here when a nested Login on the IllegalStateException path failed and
		// cleared it.
		if (conn == null) {
			mLogining = false;

			return;
		} else {
			// 注册用户自定义的IQ提供者
			ProviderManager.getInstance().addIQProvider("query",
					"ituandui:iq:chat", this);
			// Every chat created on this connection afterwards reaches chatCreated, which attaches
			// this as its message listener.
			conn.getChatManager().addChatListener(this);
			// 在登录成功之后进行保活的操作
			setKeepAliveAlarmpi();
			// Success is reported only after the provider, chat listener and keep-alive alarm are
			// in place.
			if(loginInterface!=null){
				try {
					loginInterface.HandleLogin(0, null);
				} catch (RemoteException e) {
				}
			}	
		}
	}
	/**
	 * Requires a live conn; it throws NullPointerException when conn is null.
	 */
	public void removeChatListener(){
		conn.getChatManager().removeChatListener(this);
	}
	/**
	 * Pairs a Smack Chat with listener slots for one chat-group id; only chat is filled in by this
	 * class.
	 */
	class CHATINFO {
		Chat chat;
		ArrayList<NewMessageInterface> chatInterfaceList;
		NewMessageInterface chatInterface;

		CHATINFO() {
			chatInterfaceList = new ArrayList<NewMessageInterface>();
		}
	}

	/**
	 * Keyed by chat-group id; entries are never removed here, so a Chat stays mapped for the life
	 * of the instance.
	 */
	HashMap<String, CHATINFO> mapChatinfos = new HashMap<String, CHATINFO>();

	/**
	 * Returns the existing entry for the id, or creates and stores a Chat with this as listener;
	 * returns null when conn is null.
	 */
	public CHATINFO createUserChat(String userId) {
		CHATINFO chatinfo = null;
		if (conn != null) {
			chatinfo = mapChatinfos.get(userId);
			if (chatinfo == null) {// 建立会话
				Chat newChat = conn.getChatManager().createChat(userId, this);
				chatinfo = new CHATINFO();
				chatinfo.chat = newChat;
				mapChatinfos.put(userId, chatinfo);
			}
		}
		return chatinfo;
	}

	/**
	 * Sends waiting for their echo: each map holds uuid -> sent Message and, for voice and image,
	 * uuid + "@" -> the ChatMoreMsg to update later.
	 */
	ArrayList<HashMap<String, Object>> messages = new ArrayList<HashMap<String, Object>>();
	ArrayList<String> tags = new ArrayList<String>();
	NewMessageInterface defaultChatInterface;
	
	public boolean sendTextMessage(String uuid, ChatMoreMsg chatMsg) {

		Log.d("NetServiceManager--sendTextMessage", "---conn=" + conn);
		
		// Recorded before the connection check, so a send that returns false still leaves its uuid
		// in tags.
		tags.add(uuid);
		if (conn == null || !conn.isConnected()) {
			// When offline but the network is up, a background Login is started and false returned
			// at once; the caller must send again later.
			if(NetworkUtil.checkNetwork(DialerApp.mContext)){
				Thread thread = new Thread(new Runnable(){  
	                @Override  
	                public void run() {  
	                	Login(userid,userpwd);
	                }  
				});
				thread.start();
			}
			Log.d("NetServiceManager--sendTextMessage", "---false");
			return false;
		}
		CHATINFO info = mapChatinfos.get(chatMsg.getChatGroupID());
		if (info == null) {// 需要创建新建立会话
			info = createUserChat(chatMsg.getChatGroupID());

		}

		Message newMessage = new Message();
		newMessage.setBody(chatMsg.getTextContent());
		newMessage.setType(Message.Type.chat);
		// 以固定的MT值区分消息的类型 101:文本消息
		newMessage.setMt("101");
		// 发送者昵称
		newMessage.setName(chatMsg.getSenderName());

		// 新添加 标识消息
		newMessage.setTag(uuid);
		
		// Recipient is the group id with the fixed chat-domain suffix appended.
		newMessage.setTo(chatMsg.getChatGroupID() + "@chat.example");

		try {
			info.chat.sendMessage(newMessage);
		} catch (Exception e) {
			Log.d("NetServiceManager--sendTextMessage-Exception", e.toString());
			Log.d("NetServiceManager--sendTextMessage", "---false");
			if(NetworkUtil.checkNetwork(DialerApp.mContext)){
				Thread thread = new Thread(new Runnable(){  
	                @Override  
	                public void run() {  
	                	Login(userid,userpwd);
	                }  
				});
				thread.start();
			}
			return false;
		}

		HashMap<String, Object> message = new HashMap<String, Object>();
		
		// Kept on the local copy; processMessage reads sendTime back from it when the echo
		// arrives.
		newMessage.setTime(chatMsg.getSendTime());
		
		message.put(uuid, newMessage);
		messages.add(message);

		// 统计消息发送总数
		MobclickAgent.onEvent(MainActivity.mActivity, "send_message");

		Log.d("NetServiceManager--sendTextMessage", "---true");
		return true;
	}

	/**
	 * Unlike text, a voice send records no tag, starts no re-login when offline, and catches only
	 * XMPPException.
	 */
	public boolean sendSoundMessage(String uuid,String mediaPath, ChatMoreMsg chatMsg) {

		Log.d("NetServiceManager--sendSoundMessage", "---conn=" + conn);

		if (conn == null || !conn.isConnected()) {
			Log.d("NetServiceManager--sendSoundMessage", "---false");
			return false;
		}
		CHATINFO info = mapChatinfos.get(chatMsg.getChatGroupID());
		if (info == null) {// 需要创建新建立会话
			info = createUserChat(chatMsg.getChatGroupID());
		}

		Message newMessage = new Message();
		// Body is the media path; the duration set below is the part of getVoiceContent after the
		// separator, e.g. content "a" + separator + "12" gives "12", while content lacking the
		// separator throws ArrayIndexOutOfBoundsException.
		newMessage.setBody(mediaPath);
		newMessage.setType(Message.Type.chat);
		// 以固定的MT值区分消息的类型
		newMessage.setMt("102");
		// 新添加 时长
		newMessage.setDuration(chatMsg.getVoiceContent().split("tuandui@lzx")[1]);
		// 发送者昵称
		newMessage.setName(chatMsg.getSenderName());

		// 新添加 标识消息
		newMessage.setTag(uuid);
		
		newMessage.setTo(chatMsg.getChatGroupID() + "@chat.example");

		try {
			info.chat.sendMessage(newMessage);
		} catch (XMPPException e) {
			Log.d("NetServiceManager--sendSoundMessage", "---false");
			return false;
		}

		HashMap<String, Object> message = new HashMap<String, Object>();

		newMessage.setTime(chatMsg.getSendTime());
		message.put(uuid, newMessage);
		// Keeps the caller's ChatMoreMsg so the echo can update it in place instead of rebuilding
		// it.
		message.put(uuid + "@", chatMsg);
		messages.add(message);

		// 统计消息发送总数
		MobclickAgent.onEvent(MainActivity.mActivity, "send_message");

		Log.d("NetServiceManager--sendSoundMessage", "---true");
		return true;
	}
	
	/**
	 * Same flow as sendSoundMessage, with the original image path as body and type 103.
	 */
	public boolean sendImageMessage(String uuid,String origimgPath, ChatMoreMsg chatMsg) {

		Log.d("NetServiceManager--sendImageMessage", "---conn=" + conn);

		if (conn == null || !conn.isConnected()) {
			Log.d("NetServiceManager--sendImageMessage", "---false");
			return false;
		}
		CHATINFO info = mapChatinfos.get(chatMsg.getChatGroupID());
		if (info == null) {// 需要创建新建立会话
			info = createUserChat(chatMsg.getChatGroupID());
		}

		Message newMessage = new Message();
		newMessage.setBody(origimgPath);
		newMessage.setType(Message.Type.chat);
		// 以固定的MT值区分消息的类型
		newMessage.setMt("103");
		// 发送者昵称
		newMessage.setName(chatMsg.getSenderName());

		// 新添加 标识消息
		newMessage.setTag(uuid);
		
		newMessage.setTo(chatMsg.getChatGroupID() + "@chat.example");

		try {
			info.chat.sendMessage(newMessage);
		} catch (XMPPException e) {
			Log.d("NetServiceManager--sendImageMessage", "---false");
			return false;
		}

		HashMap<String, Object> message = new HashMap<String, Object>();

		newMessage.setTime(chatMsg.getSendTime());
		message.put(uuid, newMessage);
		message.put(uuid + "@", chatMsg);
		messages.add(message);

		// 统计消息发送总数
		MobclickAgent.onEvent(MainActivity.mActivity, "send_message");

		Log.d("NetServiceManager--sendImageMessage", "---true");
		return true;
	}
	
	/**
	 * Blocking request and reply: waits up to Smack's reply timeout and returns null when
	 * disconnected, on timeout or on an error reply.
	 */
	public CustomTokenIQ sendIQ(String uuid, String grpId) {

		Log.d("NetServiceManager--", "sendIQ");
		tags.add(uuid);
		// 检查当前连接，如果连接不存在或者处于断开状态时，退出
		if (conn == null || !conn.isConnected()) {
			return null;
		}

		CustomTokenIQ iq = new CustomTokenIQ();
		iq.setTo("chat.example");
		iq.setUuid(uuid);
		iq.setGrpId(grpId);
		// The collector is created before sending so a fast reply cannot arrive before collection
		// starts.
		PacketCollector collector = conn
				.createPacketCollector(new PacketIDFilter(iq.getPacketID()));

		// 发送这个Packet
		conn.sendPacket(iq);

		// 得到相应的Packet
		CustomTokenIQ response = (CustomTokenIQ) collector.nextResult(SmackConfiguration
				.getPacketReplyTimeout());

		// 停止请求result
		collector.cancel();
		if (response == null) {
			return null;
		} else if (response.getType() == IQ.Type.ERROR) {
			return null;
		}
		return response;

	}

	@Override
	public void chatCreated(Chat chat, boolean createdLocally) {
		Log.d("NetServiceManager--", "chatCreated--createdLocally"
				+ createdLocally + "---chat" + chat);
		// Attached to every chat, created locally or by the server, so all chat messages reach
		// processMessage.
		chat.addMessageListener(this);
	}

	@Override
	public void connectionClosed() {
		Log.d("NetServiceManager--", "connectionClosed﹣连接关闭");

		// Retries only while a login is marked in progress; otherwise a closed connection stays
		// closed here.
		if (mLogining == true) {
			conn.disconnect();
			tExit = new Timer();
			tExit.schedule(new timeTask(), loginTime);
		}

	}

	@Override
	public void connectionClosedOnError(Exception e) {
		Log.d("NetServiceManager--", "connectionClosedOnError-连接关闭异常-Exception="
				+ e.toString());

		// This branch is empty; the method only logs.
		if (e.getMessage().equals("stream:error (conflict)")) {
		}

	}

	@Override
	public void reconnectingIn(int seconds) {
		Log.d("NetServiceManager--", "reconnectingIn--seconds=" + seconds);
	}

	@Override
	public void reconnectionSuccessful() {
		Log.d("NetServiceManager--", "reconnectionSuccessful");
		// Reconnection ends the login-in-progress state and reports code 1.
		mLogining = false;
		Log.d("reconnectionSuccessful", "reconnectionSuccessful");
		try {
			if(loginInterface!=null){
				loginInterface.HandleLogin(1, null);
			}
		} catch (RemoteException e) {
		}

	}

	@Override
	public void reconnectionFailed(Exception e) {
		Log.d("NetServiceManager--", "reconnectionFailed--Exception"
				+ e.toString());
		// Reports -4 and clears the flag, so a later connectionClosed will not schedule a retry.
		mLogining = false;
		try {
			if(loginInterface!=null){
				loginInterface.HandleLogin(-4, null);
			}
		} catch (RemoteException e1) {
		}

	}

	/**
	 * Runs a Looper of its own so the group-info replies are handled one by one off the main
	 * thread.
	 */
	class LooperThread extends Thread {
		public void run() {
			super.run();
			Looper.prepare();
			
			mHandler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					
					case MSG_CHAT_GROUP_INFO:
						// Only arg1 0 is processed; any other value drops the message.
						if (msg.arg1 == 0) {								
							// This message's own values, as the fields may already hold a later one's.
							String[] m = msg.getData().getStringArray("msg");
							String mt = m[0], sendTime = m[1], msgId = m[2], senderId = m[3],
									senderName = m[4], chgrpId = m[5], msgBody = m[6], imagePath = m[7];

							// Assumes findUserMsgById returns a record for the sender by the time
							// the group info has arrived.
							String senderAvatar = mCloudDBOperation
									.findUserMsgById(senderId).userImg;
							
							ChatMoreMsg chatMsg = null;
							// 区分消息种类 文字，图片声音等
							switch (Integer.parseInt(mt)) {
							// 101 文本消息
							case 101:
								chatMsg = new ChatMoreMsg(101,
										"", sendTime, msgId, senderId,
										senderName, senderAvatar, chgrpId,
										true, msgBody, "", "", "", "", true);
								break;

							// 102 语音消息
							case 102:
								chatMsg = new ChatMoreMsg(102,
										msgBody, sendTime, msgId, senderId,
										senderName, senderAvatar, chgrpId,
										false, "", "", "", msgBody, "", true);
								break;

							// 103 图片消息
							case 103:

								chatMsg = new ChatMoreMsg(103,
										msgBody, sendTime, msgId, senderId,
										senderName, senderAvatar, chgrpId,
										false, "", msgBody, imagePath, "", "",
										true);
								break;
							default:
								break;
							}

							// Stored in the cloud store, then in the local database only once
							// Login has created mMsgDB.
							mCloudDBOperation.updateChatMessage(chatMsg,
									chatMsg.getChatGroupID());

							if (mMsgDB != null) {
								Log.i("ChatService", "success");
								mMsgDB.addChatMessage(chatMsg);
							}

						}
						break;
					default:
						break;
					}
				}
			};
			// Blocks here for the thread's life, dispatching messages to mHandler.
			Looper.loop();	
		}	
	}

	
	@Override
	public void processMessage(Chat chat, Message message) {
		// Runs on Smack's listener thread and writes the shared message fields, so
		// GetChatGroupInfo must snapshot them at construction.
		Log.d("NetServiceManager--", "processMessage---message~body=="
				+ message.getBody().toString());

		String from;
		String to;
		ChatMoreMsg chatMsg = null;
		// 消息类型 101 文本, 102 语音, 103 图片
		mt = message.getMt();
		// 消息的消息ID
		msgId = message.getMsgId();

		Bitmap imageBitmap = null;
		
		// 带有本地已发消息标识时为自己发出消息的回执
		String tag = message.getTag();
		// True when the packet's tag matches a send of ours, i.e. this packet is the echo of our
		// own message.
		boolean flag = false;
		// Breaking right after remove avoids a ConcurrentModificationException from continuing the
		// loop over the changed list.
		for (HashMap<String, Object> map : messages) {
			if (map.get(tag) == null) {
				continue;
			}
			flag = true;
			Message msg_tmp = (Message) map.get(tag);
			from = msg_tmp.getFrom();
			to = msg_tmp.getTo();
			msgBody = msg_tmp.getBody();
			// Group id comes from the echo; sender id, name and avatar come from our own profile.
			chgrpId = message.getChgrpid();
			senderId = userid;// 发送者ID
			senderName = mNameCard.get(0);// 发送者姓名
			senderAvatar = mNameCard.get(7);// 发送者头像
			sendTime = msg_tmp.getTime();// 发送消息时间
			// Both entries are dropped, so a second packet with the same tag would be handled as a
			// received message.
			messages.remove(map);
			tags.remove(tag);
			if(map.get(tag+"@")!=null){
				chatMsg = (ChatMoreMsg)map.get(tag+"@");
			}
			break;
		}
		if(flag){
			// Text echoes are rebuilt and pushed to the page; voice and image echoes reuse the
			// ChatMoreMsg saved at send time and only gain the server's msgId.
			switch (Integer.parseInt(mt)) {
			// 区分消息种类 文字，图片声音等
			// 101 文本消息
			case 101:
				chatMsg = new ChatMoreMsg(101,
						"", sendTime, msgId, senderId,
						senderName, senderAvatar, chgrpId,
						true, msgBody, "", "", "", "", true);
				ChatService.instance.notifyPage(chatMsg);
				break;

				// 102 语音消息
			case 102:
				chatMsg.setMsgType(102);
				chatMsg.setMsgID(msgId);
				break;

				// 103 图片消息
			case 103:
				chatMsg.setMsgType(103);
				chatMsg.setMsgID(msgId);
				
				break;
			default:
				break;
			}
			mCloudDBOperation.updateChatMessage(chatMsg,
					chatMsg.getChatGroupID());

			if (mMsgDB != null) {
				Log.i("ChatService", "success");
				// Finds the stored row by the send time with a leading minus, e.g. send time
				// "12345" looks up "-12345".
				mMsgDB.updateMessageStatus(chatMsg.getChatGroupID(), "-" + sendTime, chatMsg);
			}
		}else{
			// 接收到的消息
			from = message.getFrom();
			to = message.getTo();
			msgBody = message.getBody();
			// 消息的消息ID
			msgId = message.getMsgId();

			chgrpId = message.getChgrpid();
			// Sender id is the part of the address before '@', e.g. "u1@host/res" gives "u1".
			senderId = from.split("@")[0];// 发送者ID
			senderName = message.getName();// 发送者姓名
			sendTime = message.getTime();
			// 区分消息种类 文字，图片声音等
			switch (Integer.parseInt(mt)) {
			// 101 文本消息
			case 101:
				// Unknown senders get no chatMsg here: it stays null, is still passed to
				// handleReceiveMessage below, and the stored message is built later on the
				// LooperThread.
				if (mCloudDBOperation.findUserMsgById(senderId).userId != null) {
					senderAvatar = mCloudDBOperation.findUserMsgById(senderId).userImg;
					chatMsg = new ChatMoreMsg(Integer.parseInt(mt), msgBody,
							sendTime, msgId, senderId, senderName, senderAvatar,
							chgrpId, false, msgBody, "", "", "", "", true);

				} else {
					new GetChatGroupInfo(mContext, chgrpId).execute();
				}

				break;

			// 102 语音消息
			case 102:
				duration = message.getDuration();
				// Rejoins body and duration with the same separator that sendSoundMessage splits
				// on.
				msgBody = msgBody + "tuandui@lzx" + duration;

				if (mCloudDBOperation.findUserMsgById(senderId).userId != null) {
					senderAvatar = mCloudDBOperation.findUserMsgById(senderId).userImg;
					chatMsg = new ChatMoreMsg(Integer.parseInt(mt), msgBody,
							sendTime, msgId, senderId, senderName, senderAvatar,
							chgrpId, false, "", "", "", msgBody, "", true);
				} else {
					new GetChatGroupInfo(mContext, chgrpId).execute();
				}

				break;

			// 103 图片消息
			case 103:
				// Thumbnail address is the image URL with a fixed query suffix appended.
				thumbnails = msgBody + "?imageView2/0/w/100/h/100";

				if (mCloudDBOperation.findUserMsgById(senderId).userId != null) {
					senderAvatar = mCloudDBOperation.findUserMsgById(senderId).userImg;
					// Downloads and saves the thumbnail synchronously on the listener thread
					// before the message is built.
					imageBitmap = ((BitmapDrawable) DownloadImageTask
							.loadImageFromNetwork(thumbnails)).getBitmap();
					imagePath = PhotoUtil.saveBitmaptoSdCard(imageBitmap,
							"/Yun/Images/Thumbnails/");
					chatMsg = new ChatMoreMsg(Integer.parseInt(mt), msgBody,
							sendTime, msgId, senderId, senderName, senderAvatar,
							chgrpId, false, "", msgBody, imagePath, "", "", true);

				} else {
					new GetChatGroupInfo(mContext, chgrpId).execute();
				}
				break;

			default:
				break;
			}

			ChatService.instance.handleReceiveMessage(chatMsg);
		}		
	}
	/**
	 * Uses the last credentials; since Login is synchronized it waits for any login already
	 * running.
	 */
	class timeTask extends TimerTask {

		@Override
		public void run() {
			Login(userid,userpwd);
		}

	}

	@Override
	public CustomTokenIQ parseIQ(XmlPullParser parser) throws Exception {
		Log.d("NetServiceManager--", "parseIQ");

		String key;
		String grp;
		String token;

		 CustomTokenIQ customToken= new CustomTokenIQ();

		boolean done = false;
		while (!done) {
			int eventType = 0;
			try {
				eventType = parser.getEventType();
			} catch (XmlPullParserException e) {
				throw e;
			}
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("query")) {

					// Attributes are read without a namespace.
					key = parser.getAttributeValue("", "key");
					grp = parser.getAttributeValue("", "grp");
					token = parser.nextText();
					
					customToken.setKey(key);
					customToken.setGrp(grp);
					customToken.setToken(token);
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("query")) {
					done = true;
				}
			}
		}
		return customToken;
	}

	PendingIntent alarmpi;

	/**
	 * Cancelling first always clears alarmpi, so a new repeating RTC_WAKEUP broadcast to
	 * NetPingManager is set each login: first at once, then every 200000 ms (200 s).
	 */
	void setKeepAliveAlarmpi() {// 设置到时激活alarmpi中指定的任务
		Log.d("NetServiceManager--", "setKeepAliveAlarmpi");
		cancelAliveAlarmpi();
		if (alarmpi == null) {
			Log.d("NetServiceManager-- ", "setKeepAliveAlarmpi--alarmpi=null");
			Intent intent = new Intent("keepalive", null, mContext,
					NetPingManager.class);
			// Request code 0 and flags 0, so an equal intent returns the existing PendingIntent
			// rather than a second one.
			alarmpi = PendingIntent.getBroadcast(mContext, 0, intent, 0);
			AlarmManager am = (AlarmManager) mContext
					.getSystemService(Context.ALARM_SERVICE);
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
					200000, alarmpi);
		}
	}

	// 保活机制需要发送得内容
	public void sendPing() {
		// Sends a ping IQ to the chat domain without waiting for a reply; does nothing when
		// disconnected.
		if (conn == null || !conn.isConnected()) {
			return;
		}
		PingIQ ping = new PingIQ("chat.example");
		conn.createPacketCollector(new PacketIDFilter(
				ping.getPacketID()));

		/* 发送这个Packet */
		conn.sendPacket(ping);
	}

	void cancelAliveAlarmpi() {
		Log.d("NetServiceManager--", "cancelAliveAlarmpi");
		if (alarmpi != null) {
			AlarmManager am = (AlarmManager) mContext
					.getSystemService(Context.ALARM_SERVICE);
			am.cancel(alarmpi);
			// Reset so setKeepAliveAlarmpi builds a new PendingIntent.
			alarmpi = null;
		}
	}

	public Handler mHandler;
	private LooperThread mLooperThread;
	/**
	 * The what value shared by GetChatGroupInfo's callback and the LooperThread handler.
	 */
	private final int MSG_CHAT_GROUP_INFO = 1000;

	/**
	 * Requests group info for one chat group; the reply returns to mHandler as MSG_CHAT_GROUP_INFO
	 * with the snapshot of the message fields under "msg".
	 */
	class GetChatGroupInfo extends AsyncTask<String, Void, Void> {
		String mChatGroupId;
		Context mContext;
		Bundle mMsgData = new Bundle();

		public GetChatGroupInfo(Context context, String chatGroupId) {
			mContext = context;
			mChatGroupId = chatGroupId;
			// Taken now: a message received before the group info comes back overwrites the fields.
			mMsgData.putStringArray("msg", new String[]{mt, sendTime, msgId, senderId,
					senderName, chgrpId, msgBody, imagePath});
		}

		@Override
		protected Void doInBackground(String... params) {
			// Request parameters: the session id from preferences, with LocalLogin's sid as
			// fallback, and the chat-group id.
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("sid", PreferenceUtil.getInstance(
					mContext).getString(
					"team_sid", LocalLogin.getInstance().mSid)));
			nvps.add(new BasicNameValuePair("chat_group_id", mChatGroupId));

			// mHandler must already exist, so the LooperThread started by Login has to be running
			// before this task executes.
			android.os.Message callback = mHandler.obtainMessage(MSG_CHAT_GROUP_INFO);
			callback.setData(mMsgData);
			ChatGroupInfoMsg chatGroupInfoMsg = new ChatGroupInfoMsg(callback, mContext);
			chatGroupInfoMsg.mApi = "/api/chatgroup/info";
			chatGroupInfoMsg.mParams = nvps;
			// Hands the request with its callback Message to the shared HTTP client; this method
			// returns without a result.
			AsynHttpClient.getInstance(mContext).execCcHttp(chatGroupInfoMsg);
			return null;
		}

	}
}
