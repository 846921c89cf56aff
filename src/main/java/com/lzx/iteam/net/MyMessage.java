/*
 * Turns server JSON responses for events, replies, votes and custom event templates into bean
 * objects and hands them to a caller-supplied Android Message, which each nested handler fills and
 * delivers with sendToTarget. Each nested class extends CcMsgStructure and is built with that
 * callback plus any EventsMsgDB, CloudDBOperation or PreferenceUtil helper it writes to. onReceive
 * usually parses the response's "data" member, may store results locally, then reports arg1 0.
 * onError has one shared shape in every class: arg1 carries the error code and obj a message
 * string. A JSONException inside onReceive is only logged, so the caller still gets arg1 0 with
 * whatever was built before the failure.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.EventListData;
import com.lzx.iteam.bean.EventVoteBean;
import com.lzx.iteam.bean.aidl.ActiveDetailBean;
import com.lzx.iteam.bean.aidl.EventReplyNewData;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.provider.EventsMsgDB;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMessage {
	
	/**
	 * Reply handler: reads the reply from the response's data object into an EventReplyNewData,
	 * inserts it into the local message database and then notifies the caller.
	 */
	public static class SendReplyMessage extends CcMsgStructure {
		/** 主线程回调句柄  */
		private Message mmCallback;
		private EventsMsgDB mMsgDB;//数据库的连接

		/**
		 * Opens a new EventsMsgDB on the given context for every instance; the callback may be
		 * null, in which case the reply is only stored.
		 */
		public SendReplyMessage(Message callback,Context context) {
			mmCallback = callback;
			mMsgDB=new EventsMsgDB(context);
		}

		@Override
		public void onReceive(JSONObject jsonObj) {
			// Created outside the try so the callback always receives an object; if a required key
			// such as "user_image" is missing, getString throws, the database insert is skipped
			// and a partly filled bean is still sent with arg1 0.
			EventReplyNewData result=new EventReplyNewData();
			try {
				JSONObject obj=jsonObj.getJSONObject("data");
				result.setEventId(obj.getString("event_id"));
				result.setUserId(obj.getString("user_id"));
				result.setUserName(obj.getString("user_name"));
				result.setContent(obj.getString("content"));
				result.setUpdateTime(obj.getString("update_time"));
				result.setAvatar(obj.getString("user_image"));
				// Attachments are optional and kept as the JSON text of the array rather than
				// parsed into objects.
				if (obj.has("attachment")) {
					result.setAttachments(obj.getJSONArray("attachment").toString());
				}
				result.setIsReaded(true);
				mMsgDB.insertEventReply(result);//在消息数据库上添加这条消息数据
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (null != mmCallback) {
				mmCallback.arg1 = 0;
				mmCallback.obj = result;
				mmCallback.sendToTarget();
			}
		}

		// 由于网络引起的错误
		@Override
		public void onError(int err, Object reqData) {
			// Shared error mapping: reqData's string form is parsed as JSON and its "msg" field
			// used; if that parse fails a fixed parse-failure text is used instead, and if reqData
			// is null or msg is empty the callback gets Constants.NETWORK_WRROR. Example: reqData
			// {"msg":"x"} with err 3 gives arg1 3 and obj "x".
			String msg = null;
			if (null != reqData) {
				try {
					msg = new JSONObject(reqData.toString()).getString("msg");
				} catch (JSONException e) {
					msg = "服务端数据解析失败!";
					e.printStackTrace();
				}
			}
			if (null != mmCallback) {
				mmCallback.arg1 = err;
				if (!StringUtil.isEmpty(msg)) {
					mmCallback.obj = msg;
				} else {
					mmCallback.obj = Constants.NETWORK_WRROR;
				}
				mmCallback.sendToTarget();
			}
		}
	}
	
	/**
	 * Passes the response's "data" object through unparsed; obj is null when "data" is missing or
	 * not an object, still with arg1 0.
	 */
	public static class EventRegMessage extends CcMsgStructure {

		private Message mmCallback;

		public EventRegMessage(Message callback) {
			mmCallback = callback;
		}

		@Override
		public void onReceive(JSONObject jsonObj) {
			JSONObject object=null;
			try {
				object=jsonObj.getJSONObject("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (null != mmCallback) {
				mmCallback.arg1 = 0;
				mmCallback.obj = object;
				mmCallback.sendToTarget();
			}
		}

		// 由于网络引起的错误
		@Override
		public void onError(int err, Object reqData) {
			// Same error mapping as SendReplyMessage.onError.
			String msg=null;
			if (null != reqData) {
				try {
					msg = new JSONObject(reqData.toString()).getString("msg");
				} catch (JSONException e) {
					msg = "服务端数据解析失败!";
					e.printStackTrace();
				}
			}
			if (null != mmCallback) {
				mmCallback.arg1 = err;
				if (!StringUtil.isEmpty(msg)) {
					mmCallback.obj = msg;
				} else {
					mmCallback.obj = Constants.NETWORK_WRROR;
				}
				mmCallback.sendToTarget();
			}
		}
	}

	/**
	 * Event list handler: each element of the "data" array becomes an EventListData that merges
	 * list-level flags (user_type, has_read, reply) with the nested "event" object, plus an unread
	 * count looked up in the local message database.
	 */
	public static class GetNewEventListMessage extends CcMsgStructure {
		/** 主线程回调句柄  */
		private Message mmCallback;

		private Context mContext;

		private String type;//类型

		private CloudDBOperation cloudDBOperation;//数据库操作类

		private EventsMsgDB mMsgDB;

		/**
		 * type decides persistence: only "0" or "-1" write each parsed event through
		 * CloudDBOperation; other values just return the list.
		 */
		public GetNewEventListMessage(Message msg, Context mContext, String type) {
			this.mmCallback = msg;
			this.mContext = mContext;
			this.type=type;
			cloudDBOperation=new CloudDBOperation(mContext);
			mMsgDB=new EventsMsgDB(mContext);
		}

		@Override
		public void onReceive(JSONObject jsonObj) {
			// Kept outside the try so elements parsed before a JSONException are still delivered;
			// the failing element and every later one are dropped.
			ArrayList<EventListData> eventList = new ArrayList<EventListData>();//用来存放EventListData的容器
			try {
				JSONArray eventJsonArray = jsonObj.getJSONArray("data");
				for (int i = 0; i < eventJsonArray.length(); i++) {
					JSONObject listObject = eventJsonArray.getJSONObject(i);
					EventListData listData=new EventListData();
					listData.setUserType(listObject.getString("user_type"));
					listData.setHasRead(listObject.getString("has_read"));
					if (listObject.has("has_join"))
						listData.setHasJoin(listObject.getString("has_join"));
					if (listObject.has("_id"))
						listData.setId(listObject.getString("_id"));
					// The reply preview is read only when "reply" is a non-empty object; an empty
					// {} leaves the last-reply fields unset.
					if (listObject.has("reply")&&listObject.getJSONObject("reply").length()>0){
						JSONObject rObj=listObject.getJSONObject("reply");
						listData.setReplyLastName(rObj.getString("uname"));
						listData.setReplyLastContent(rObj.getString("reply"));
					}
					JSONObject object=listObject.getJSONObject("event");
					listData.setUpdateTime(object.getString("update_time"));
					listData.setEventType(object.getString("event_type"));
					listData.setEventId(object.getString("_id"));
					listData.setUserId(object.getString("user_id"));
					listData.setUserName(object.getString("user_name"));
					if (object.has("user_img")){
						listData.setEventAvatar(object.getString("user_img"));
					}
					if (object.has("create_time")){
						String time = object.getInt("create_time") + "";
						if (time.contains("."))
							time = time.substring(0, time.length() - 3);
						listData.setCreateTime(time);
					}
					listData.setMemberCount(object.getString("member_count"));
					listData.setEventTitle(object.getString("event_title"));
					if (object.has("has_read_count"))
						listData.setHasReadCount(object.getString("has_read_count"));
					if (object.has("reply_count"))
						listData.setReplyCount(object.getString("reply_count"));
					if (object.has("author"))
						listData.setAuthor(object.getString("author"));
					if (object.has("attachment")){
						JSONArray array=object.getJSONArray("attachment");
						// Thumb and original URLs are joined with commas and the trailing comma is
						// cut, so two attachments with thumbs t1 and t2 give "t1,t2"; an
						// attachment lacking a key adds nothing to that list.
						StringBuilder thumbBuilder=new StringBuilder();
						StringBuilder oriBuilder=new StringBuilder();
						for (int j=0;j<array.length();j++){
							JSONObject object1=array.getJSONObject(j);
							if (object1.has("thumb"))
								thumbBuilder.append(object1.getString("thumb")+",");
							if (object1.has("ori"))
								oriBuilder.append(object1.getString("ori")+",");
						}
						if (thumbBuilder.length()>0)
							listData.setThumbImage(thumbBuilder.substring(0,thumbBuilder.length()-1));
						if (oriBuilder.length()>0)
							listData.setOriImage(oriBuilder.substring(0,oriBuilder.length()-1));
					}
					if (object.has("join_count"))
						listData.setJoinCount(object.getString("join_count"));
					if (object.has("event_address"))
						listData.setActivitySite(object.getString("event_address"));
					if (object.has("event_date"))
						listData.setActivityTime(object.getString("event_date"));
					// When both event_date and event_time are present, event_time is applied last
					// and wins as the activity time.
					if (object.has("event_time"))
						listData.setActivityTime(object.getString("event_time"));
					if (object.has("qrcode"))
						listData.setQrcode(object.getString("qrcode"));
					if (object.has("event_templ_name"))
						listData.setEventName(object.getString("event_templ_name"));
					else
						listData.setEventName("");
					// The unread count comes from the local EventsMsgDB keyed by the event id, not
					// from the server response.
					int count=mMsgDB.getUnReadCountOfOneEvent(object.getString("_id"));
					listData.setUnReadCount(count+"");
					// Content shape depends on event_type: "7" and "9" hold plain text, "8" holds
					// a string that itself contains a JSON array of option objects, and every
					// other type holds an array of content blocks.
					if(object.getString("event_type").equals("7")||object.getString("event_type").equals("9")){
						listData.setContent1(object.getString("event_content"));
					}else if(object.getString("event_type").equals("8")){
						// Option texts get a comma after each one, so options "a" and "b" give
						// "a,b," with the trailing comma kept.
						StringBuilder builder=new StringBuilder();
						JSONArray array=new JSONArray(object.getString("event_content"));
						for (int j=0;j<array.length();j++){
							JSONObject cendObj=array.getJSONObject(j);
							String cend=cendObj.getString("content");
							builder.append(cend).append(",");
						}
						listData.setContent1(builder.toString());
					}else {
						JSONArray contentArray=object.getJSONArray("event_content");
						// The cases have no break, so length 3 fills slots 3, 2 and 1, length 2
						// fills 2 and 1, and length 1 fills slot 1; an empty array or one longer
						// than three fills none.
						switch (contentArray.length()){
							case 3:
								if (contentArray.getJSONObject(2).has("content")){
									listData.setContent3(contentArray.getJSONObject(2).getString("content"));}
								if (contentArray.getJSONObject(2).has("init_title")){
									listData.setInitTitle3(contentArray.getJSONObject(2).getString("init_title"));}
								if (contentArray.getJSONObject(2).has("url")){
									listData.setUrl3(contentArray.getJSONObject(2).getString("url"));}
							case 2:
								if (contentArray.getJSONObject(1).has("content")){
									listData.setContent2(contentArray.getJSONObject(1).getString("content"));}
								if (contentArray.getJSONObject(1).has("init_title")){
									listData.setInitTitle2(contentArray.getJSONObject(1).getString("init_title"));}
								if (contentArray.getJSONObject(1).has("url")){
									listData.setUrl2(contentArray.getJSONObject(1).getString("url"));}
							case 1:
								if (contentArray.getJSONObject(0).has("content")){
									listData.setContent1(contentArray.getJSONObject(0).getString("content"));}
								if (contentArray.getJSONObject(0).has("init_title")){
									listData.setInitTitle1(contentArray.getJSONObject(0).getString("init_title"));}
								if (contentArray.getJSONObject(0).has("url")){
									listData.setUrl1(contentArray.getJSONObject(0).getString("url"));}
						}
					}
					eventList.add(listData);
					// Inserts happen per element inside the loop, so events already inserted stay
					// in the database if a later element fails to parse.
					if("0".equals(type) || "-1".equals(type)){
						long result = cloudDBOperation.insertEvent(listData);//在数据库插入该条数据
						Log.i("EventList", "--添加result--"+result);
					}
				}
			} catch (JSONException e) {
				Log.e("new_event", e.toString());
				e.printStackTrace();
			}

			// arg1 0 is sent even after a parse failure, so an empty list can mean either no
			// events or unreadable data.
			if (null != mmCallback) {
				mmCallback.obj = eventList;
				mmCallback.arg1 = 0;
				mmCallback.sendToTarget();
			}
		}

		// 由于网络引起的错误
		@Override
		public void onError(int err, Object reqData) {
			// Same error mapping as SendReplyMessage.onError.
			String msg=null;
			if (null != reqData) {
				try {
					msg = new JSONObject(reqData.toString()).getString("msg");
				} catch (JSONException e) {
					msg = "服务端数据解析失败!";
					e.printStackTrace();
				}
			}
			if (null != mmCallback) {
				mmCallback.arg1 = err;
				if (!StringUtil.isEmpty(msg)) {
					mmCallback.obj = msg;
				} else {
					mmCallback.obj = Constants.NETWORK_WRROR;
				}
				mmCallback.sendToTarget();
			}
		}
	}
	
	/**
	 * Fetches event-type-dependent reply data: joined members for type "7", per-option vote counts
	 * for "8", the raw response for "9", and a reply list for every other type, which also
	 * replaces that event's stored replies in EventsMsgDB.
	 */
	public static class GetReplyMessage extends CcMsgStructure {
		/** 主线程回调句柄  */
		private Message mmCallback;
		//消息数据库的连接
		private EventsMsgDB mMsgDB;

		private String mEventId;

		private String mEventType;

		/**
		 * Number of vote options to read; left 0 by the four-argument constructor, in which case a
		 * type "8" response yields an empty vote list.
		 */
		private int mCount;

		/**
		 * Total voter count sent as arg2; stays -1 when the response has no "vote_member" key.
		 */
		private int mVoteMember=-1;

		public GetReplyMessage(Message msg,EventsMsgDB mMsgDB,String eventId,String eventType) {
			this.mmCallback = msg;
			this.mMsgDB=mMsgDB;
			this.mEventId=eventId;
			this.mEventType=eventType;
		}

		public GetReplyMessage(Message msg,EventsMsgDB mMsgDB,String eventId,String eventType,int count) {
			this.mmCallback = msg;
			this.mMsgDB=mMsgDB;
			this.mEventId=eventId;
			this.mEventType=eventType;
			this.mCount=count;
		}

		@Override
		public void onReceive(JSONObject jsonObj) {
			ArrayList<EventReplyNewData> eventReplyList = new ArrayList<EventReplyNewData>();//用来存储包含多个报名列表元素的容器
			ArrayList<EventVoteBean> eventVoteList=new ArrayList<>();//用来存放EventVoteBean的容器
			try {
				// mEventType must be non-null, since equals is called on it here and again when
				// choosing the callback payload.
				if (mEventType.equals("7")){
					JSONObject object=jsonObj.getJSONObject("data");
					EventReplyNewData data=new EventReplyNewData();
					data.setMemberCount(object.getString("member_count"));
					data.setJoinCount(object.getString("join_count"));
					// For type "7" a single EventReplyNewData is returned, carrying the counts and
					// the joined-member list rather than one entry per reply.
					JSONArray array=object.getJSONArray("join_members");
					ArrayList<ActiveDetailBean> detailBeans=new ArrayList<>();
					for (int i=0;i<array.length();i++){
						JSONObject obj=array.getJSONObject(i);
						ActiveDetailBean bean=new ActiveDetailBean();
						bean.setImage(obj.getString("user_image"));
						bean.setName(obj.getString("user_name"));
						bean.setPhone(obj.getString("user_phone"));
						bean.setUid(obj.getString("user_id"));
						detailBeans.add(bean);
					}
					data.setActiveDetailBeans(detailBeans);
					eventReplyList.add(data);
				}else if (mEventType.equals("8")){
					JSONObject object=jsonObj.getJSONObject("data");
					// 各选项票数以 "A"、"B"、"C"… 为键
					for (int i=0;i<mCount;i++){
						EventVoteBean bean=new EventVoteBean();
						// Each count is read with getInt, so a missing key throws: with mCount 3
						// and only keys A and B present, the list holds two counts and vote_member
						// is never read.
						bean.setCount(object.getInt((char)(65+i)+""));
						eventVoteList.add(bean);
					}
					if (object.has("vote_member")){
						mVoteMember=object.getInt("vote_member");
					}
				}else if(!mEventType.equals("9")){
					JSONArray eventReplyJsonArray = jsonObj.getJSONArray("data");
					// Stored replies for the event are deleted before the new ones are inserted so
					// the local table matches the server list; if parsing fails midway the
					// deletion stands and only the rows inserted so far remain.
					int r=mMsgDB.deleteMessagesByEventID(mEventId);//根据eventid删除一些数据
					Log.i("delete_data", "删除"+r);
					for (int i = 0; i < eventReplyJsonArray.length(); i++) {//通过遍历的方法将结果存储在EventReplyNewData里面
						EventReplyNewData data = new EventReplyNewData();
						JSONObject data1 = eventReplyJsonArray.getJSONObject(i);
						data.setUserName(data1.getString("user_name"));
						data.setUpdateTime(data1.getString("create_time"));
						data.setContent(data1.getString("content"));
						data.setUserId(data1.getString("user_id"));
						data.setAvatar(data1.getString("user_image"));
						if (data1.has("event_id")){
							data.setEventId(data1.getString("event_id"));
						}
						if(data1.has("attachment")) {
							JSONArray attachmentReply = data1.getJSONArray("attachment");
							data.setAttachments(attachmentReply.toString());
						}
						data.setIsReaded(true);//将查到的回复设置为已阅读
						eventReplyList.add(data);
						mMsgDB.insertEventReply(data);//将其插入数据库中
					}
				}
			} catch (JSONException e) {
				Log.e("get_reply_error",e.toString());
				e.printStackTrace();
			}

			if (null != mmCallback) {
				// obj's type depends on the event type: a list of EventVoteBean for "8", the whole
				// response JSONObject for "9", and a list of EventReplyNewData otherwise, so the
				// receiving handler must cast accordingly.
				if(mEventType.equals("8")){
					mmCallback.obj=eventVoteList;
					mmCallback.arg2=mVoteMember;
				}else if (mEventType.equals("9")){
					mmCallback.obj=jsonObj;
				}else {
					mmCallback.obj = eventReplyList;//将eventReplyList的结果通过mmCallback传回
				}
				mmCallback.arg1 = 0;
				mmCallback.sendToTarget();
			}
		}

		// 由于网络引起的错误
		@Override
		public void onError(int err, Object reqData) {
			// Same error mapping as SendReplyMessage.onError.
			String msg=null;
			if(null != reqData) {
				try {
					msg = new JSONObject(reqData.toString()).getString("msg");
				} catch (JSONException e) {
					msg = "服务端数据解析失败!";
					e.printStackTrace();
				}
			}
			if (null != mmCallback) {
				mmCallback.arg1 = err;
				if (!StringUtil.isEmpty(msg)) {
					mmCallback.obj = msg;
				} else {
					mmCallback.obj = Constants.NETWORK_WRROR;
				}
				mmCallback.sendToTarget();
			}
		}
	}

	/**
	 * Custom template handler: stores the raw "data" array in preferences under "custom_event",
	 * then builds one EventListData per template with up to three init titles.
	 */
	public static class GetCustomModelMessage extends CcMsgStructure {
		/** 主线程回调句柄  */
		private Message mmCallback;

		private PreferenceUtil mPreferenceUtil;
		
		private Context mContext;

		public GetCustomModelMessage(Message msg,Context mContext) {
			this.mmCallback = msg;
			this.mContext = mContext;
			mPreferenceUtil = PreferenceUtil.getInstance(mContext);
		}

		@Override
		public void onReceive(JSONObject jsonObj) {
			List<EventListData> mList = new ArrayList<EventListData>();
			try {
				JSONArray jArray=jsonObj.getJSONArray("data");
				// Saved before any element is parsed, so the preference cache holds the full
				// server array even when building the list fails later.
				mPreferenceUtil.save("custom_event", jArray.toString());
				for (int i = 0; i < jArray.length(); i++) {
					EventListData model = new EventListData();
					JSONObject obj = jArray.getJSONObject(i);
					model.setUserId(obj.getString("user_id"));
					model.setEventName(obj.getString("event_temp_name"));
					model.setEventTitle(obj.getString("event_title"));
					model.setReceiver(obj.getJSONArray("init_recv_uids").toString());
					model.setEventId(obj.getString("_id"));
					JSONArray contentArray=obj.getJSONArray("event_contents");
					// Unlike the event list, every content block here must have "init_title"; a
					// missing one throws and drops this and all later templates, and arrays with
					// more than three blocks set no titles.
					if (contentArray.length()==3){
						model.setInitTitle1(contentArray.getJSONObject(0).getString("init_title"));
						model.setInitTitle2(contentArray.getJSONObject(1).getString("init_title"));
						model.setInitTitle3(contentArray.getJSONObject(2).getString("init_title"));
					}else if (contentArray.length()==2){
						model.setInitTitle1(contentArray.getJSONObject(0).getString("init_title"));
						model.setInitTitle2(contentArray.getJSONObject(1).getString("init_title"));
					}else if (contentArray.length()==1){
						model.setInitTitle1(contentArray.getJSONObject(0).getString("init_title"));
					}
					mList.add(model);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (null != mmCallback) {
				mmCallback.obj = mList;
				mmCallback.arg1 = 0;
				mmCallback.sendToTarget();
			}
		}

		// 由于网络引起的错误
		@Override
		public void onError(int err, Object reqData) {
			// Same error mapping as SendReplyMessage.onError.
			String msg=null;
			if(null != reqData) {
				try {
					msg = new JSONObject(reqData.toString()).getString("msg");
				} catch (JSONException e) {
					msg = "服务端数据解析失败!";
					e.printStackTrace();
				}
			}
			if (null != mmCallback) {
				mmCallback.arg1 = err;
				if (!StringUtil.isEmpty(msg)) {
					mmCallback.obj = msg;
				} else {
					mmCallback.obj = Constants.NETWORK_WRROR;
				}
				mmCallback.sendToTarget();
			}
		}
	}

	/**
	 * Success carries no payload: only arg1 0 is set and obj is left as the caller created it.
	 */
	public static class DeleteCustomModelMessage extends CcMsgStructure {
		/** 主线程回调句柄  */
		private Message mmCallback;

		public DeleteCustomModelMessage(Message msg) {
			this.mmCallback = msg;
		}

		@Override
		public void onReceive(JSONObject jsonObj) {
			if (null != mmCallback) {
				mmCallback.arg1 = 0;
				mmCallback.sendToTarget();
			}
		}

		// 由于网络引起的错误
		@Override
		public void onError(int err, Object reqData) {
			String msg=null;
			if(null != reqData) {
				try {
					msg = new JSONObject(reqData.toString()).getString("msg");
				} catch (JSONException e) {
					msg = "服务端数据解析失败!";
					e.printStackTrace();
				}
			}
			if (null != mmCallback) {
				mmCallback.arg1 = err;
				if (!StringUtil.isEmpty(msg)) {
					mmCallback.obj = msg;
				} else {
					mmCallback.obj = Constants.NETWORK_WRROR;
				}
				mmCallback.sendToTarget();
			}
		}
	}

	/**
	 * Returns the response's "data" object as obj, or null when it cannot be read, still with arg1
	 * 0.
	 */
	public static class MakeCustomModelMessage extends CcMsgStructure {
		/** 主线程回调句柄  */
		private Message mmCallback;

		public MakeCustomModelMessage(Message msg) {
			this.mmCallback = msg;
		}

		@Override
		public void onReceive(JSONObject jsonObj) {
			JSONObject object=null;
			try {
				object=jsonObj.getJSONObject("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (null != mmCallback) {
				mmCallback.arg1 = 0;
				mmCallback.obj = object;
				mmCallback.sendToTarget();
			}
		}

		// 由于网络引起的错误
		@Override
		public void onError(int err, Object reqData) {
			// Same error mapping as SendReplyMessage.onError.
			String msg=null;
			if(null != reqData) {
				try {
					msg = new JSONObject(reqData.toString()).getString("msg");
				} catch (JSONException e) {
					msg = "服务端数据解析失败!";
					e.printStackTrace();
				}
			}
			if (null != mmCallback) {
				mmCallback.arg1 = err;
				if (!StringUtil.isEmpty(msg)) {
					mmCallback.obj = msg;
				} else {
					mmCallback.obj = Constants.NETWORK_WRROR;
				}
				mmCallback.sendToTarget();
			}
		}
	}
	
}
