/*
 * Turns the JSON returned for an event list request into EventListData objects, writes each one
 * into the local event tables through CloudDBOperation, and hands the resulting list back through
 * a Message. Both nested message types share the same field mapping and the same error path.
 * onReceive posts the parsed list with arg1 set to 0, while onError posts the error code in arg1
 * and a text in obj. GetEventListData can empty the cache before a first page is stored, whereas
 * GetEventListMessage treats entries marked "none" as deletions of a single cached event.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;

import com.lzx.iteam.bean.EventListData;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.provider.EventsMsgDB;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventDataMessage {	

	/**
	 * Handles a full or paged list response; the page index and type given at construction decide
	 * whether the cache is emptied first.
	 */
	public static class GetEventListData extends CcMsgStructure {
		private Message mmCallback;
		private Context mContext;
		private CloudDBOperation cloudDBOperation;
		private PreferenceUtil mPreferenceUtil;
		private EventsMsgDB mMsgDB;
		/**
		 * Page number the request was made for; only the value 1 can trigger the cache wipe in
		 * onReceive.
		 */
		private int mPageIndex;
		private String type;

		public GetEventListData(Message callback, Context context,String type,int pageIndex) {
			mmCallback = callback;
			mContext = context;
			mPageIndex = pageIndex;
			this.type = type;
			cloudDBOperation = new CloudDBOperation(context);
			mMsgDB = new EventsMsgDB(context);
			mPreferenceUtil = PreferenceUtil.getInstance(mContext);
		}

		/**
		 * Parses data.datas in order, storing and collecting one EventListData per entry. A
		 * missing required key such as event, event_type, update_time, member_count or event_title
		 * throws JSONException, which ends the loop. Entries already parsed stay in the database
		 * and in the list, and the callback still reports success with that partial list.
		 */
		public void onReceive(JSONObject jObject) {
			ArrayList<EventListData> list = new ArrayList<EventListData>();
			EventListData eventListData;
			int temp1; 
			JSONObject ja;
			try {
				ja = jObject.getJSONObject("data");
				JSONArray jb = ja.getJSONArray("datas");
				// The total count is saved under event_count before any entry is parsed, so it is
				// kept even when a later entry fails.
				mPreferenceUtil.save("event_count", ja.getString("counts"));
				// Only a first page of type 0 empties the whole event cache; later pages and other
				// types leave existing rows in place before inserting.
				if(mPageIndex==1){
					if("0".equals(type)){
						cloudDBOperation.deleteAllEvents();
					}
				}
				for (int i = 0; i < jb.length(); i++) {
					JSONObject joo = jb.getJSONObject(i);
					eventListData = new EventListData();
					// Every item carries the overall count copied from the enclosing data object.
					eventListData.setAllCounts(ja.getString("counts"));
					eventListData.setUserType(joo.getString("user_type"));
					eventListData.setHasRead(joo.getString("has_read"));
					
					if(joo.has("vote")){
						eventListData.setVotes(joo.getString("vote"));
					}
					if(joo.has("has_join")){
						eventListData.setHasJoin(joo.getString("has_join"));
					}
					if(joo.has("_id")){
						eventListData.setId(joo.getString("_id"));
					}
					// The reply block is read only when it is a non-empty object; an empty one
					// leaves the last-reply fields unset.
					if(joo.has("reply") && joo.getJSONObject("reply").length()>0){
						JSONObject reply = joo.getJSONObject("reply");
						eventListData.setReplyLastName(reply.getString("uname"));
						eventListData.setReplyLastContent(reply.getString("reply"));
					}
					JSONObject jo = joo.getJSONObject("event");
					eventListData.setEventType(jo.getString("event_type"));
					eventListData.setEventId(jo.getString("_id"));
					eventListData.setUserId(jo.getString("user_id"));
					eventListData.setUserName(jo.getString("user_name"));
					eventListData.setUpdateTime(jo.getString("update_time"));
					
					if (jo.has("user_img")) {
						eventListData.setEventAvatar(jo.getString("user_img"));
					}
					if(jo.has("max_choice_count")){
						eventListData.setVoteMaxNumber(jo.getString("max_choice_count"));
					}
					// create_time is read as an integer and kept as its decimal string.
					if (jo.has("create_time")) {
						String time = jo.getInt("create_time") + "";
						if (time.contains(".")) {
							time = time.substring(0, time.length() - 3);
						}
						eventListData.setCreateTime(time);
					}
					if(jo.has("end_datetime")){
						eventListData.setEndTime(jo.getString("end_datetime"));
					}
					if(jo.has("is_qrcode")){
						eventListData.setIsQrcode(jo.getString("is_qrcode"));
					}
					if(jo.has("qrcode")){
						eventListData.setQrcode(jo.getString("qrcode"));
					}
					eventListData.setMemberCount(jo.getString("member_count"));
					eventListData.setEventTitle(jo.getString("event_title"));
					if(jo.has("has_read_count")){
						eventListData.setHasReadCount(jo.getString("has_read_count"));
					}
					if(jo.has("reply_count")){
						eventListData.setReplyCount(jo.getString("reply_count"));
					}
					if(jo.has("author")){
						eventListData.setAuthor(jo.getString("author"));
					}
					// Thumbnail and original image URLs of all attachments are joined with commas
					// and the trailing comma is cut, so two attachments with thumbs t1 and t2 give
					// "t1,t2". Attachments lacking a key add nothing, and if none has it the field
					// stays unset.
					if(jo.has("attachment")){
						JSONArray ja1 = jo.getJSONArray("attachment");
						StringBuilder thumb = new StringBuilder();
						StringBuilder  ori = new StringBuilder();
						for (int k = 0; k < ja1.length(); k++) {
							JSONObject josp = ja1.getJSONObject(k);
							if(josp.has("thumb")){
								thumb.append(josp.getString("thumb")+",");
							}
							if(josp.has("ori")){
								ori.append(josp.getString("ori")+",");
							}
						}
						if(thumb.length()>0){
							eventListData.setThumbImage(thumb.substring(0, thumb.length()-1));
						}
						if(ori.length()>0){
							eventListData.setOriImage(ori.substring(0, ori.length()-1));
						}
					}
					if(jo.has("join_count")){
						eventListData.setJoinCount(jo.getString("join_count"));
					}
					if(jo.has("event_address")){
						eventListData.setActivitySite(jo.getString("event_address"));
					}
					// event_date and event_time both feed the activity time; when both are
					// present, event_time overwrites event_date.
					if(jo.has("event_date")){
						eventListData.setActivityTime(jo.getString("event_date"));
					}
					if(jo.has("event_time")){
						eventListData.setActivityTime(jo.getString("event_time"));
					}
					// A missing template name is stored as an empty string rather than left unset.
					if (jo.has("event_templ_name")){
						eventListData.setEventName(jo.getString("event_templ_name"));
					}else{
						eventListData.setEventName("");
					}
					// The unread count comes from the local message database for this event id,
					// not from the server, and is stored as a string.
					temp1 = mMsgDB.getUnReadCountOfOneEvent(jo.getString("_id"));
					eventListData.setUnReadCount(temp1 + "");
					// event_content is read in one of three shapes chosen by event_type: types 7
					// and 9 keep it as a plain string, type 8 holds a JSON array encoded inside a
					// string, and every other type has a real JSON array.
					if(jo.getString("event_type").equals("7")
							|| jo.getString("event_type").equals("9")){
						eventListData.setContent1(jo.getString("event_content"));
					}else if(jo.getString("event_type").equals("8")){
						// For type 8 the content of each item is appended with a comma after it,
						// and the trailing comma is kept: items a and b give "a,b,".
						StringBuilder sb = new StringBuilder();
						JSONArray jsonArray = new JSONArray(jo.getString("event_content"));
						for(int j=0; j<jsonArray.length(); j++){
							JSONObject joj = jsonArray.getJSONObject(j);
							String content = joj.getString("content");
							sb.append(content).append(",");
						}
						eventListData.setContent1(sb.toString());
					}else{
						JSONArray jsonArray = jo.getJSONArray("event_content");
						// Cases fall through so that every item up to the array length is read
						switch (jsonArray.length()){
							case 3:
								if (jsonArray.getJSONObject(2).has("content")){
									eventListData.setContent3(jsonArray.getJSONObject(2)
											.getString("content"));
								}
								if(jsonArray.getJSONObject(2).has("init_title")){
									eventListData.setInitTitle3(jsonArray.getJSONObject(2)
											.getString("init_title"));
								}
								if(jsonArray.getJSONObject(2).has("url")){
									eventListData.setUrl3(jsonArray.getJSONObject(2)
											.getString("url"));
								}
							case 2:
								if (jsonArray.getJSONObject(1).has("content")){
									eventListData.setContent2(jsonArray.getJSONObject(1)
											.getString("content"));
								}
								if(jsonArray.getJSONObject(1).has("init_title")){
									eventListData.setInitTitle2(jsonArray.getJSONObject(1)
											.getString("init_title"));
								}
								if(jsonArray.getJSONObject(1).has("url")){
									eventListData.setUrl2(jsonArray.getJSONObject(1)
											.getString("url"));
								}
							case 1:
								if (jsonArray.getJSONObject(0).has("content")){
									eventListData.setContent1(jsonArray.getJSONObject(0)
											.getString("content"));
								}
								if(jsonArray.getJSONObject(0).has("init_title")){
									eventListData.setInitTitle1(jsonArray.getJSONObject(0)
											.getString("init_title"));
								}
								if(jsonArray.getJSONObject(0).has("url")){
									eventListData.setUrl1(jsonArray.getJSONObject(0)
											.getString("url"));
								}
						}
					}
					// The entry is written to the database before it joins the returned list, so a
					// failure on a later entry does not undo this insert.
					cloudDBOperation.insertEvent(eventListData);
					list.add(eventListData);
				}
			} catch (JSONException e) {
			   e.printStackTrace();
			}

			// Without a callback the parsed data is only stored in the database.
			if (null != mmCallback) {
				mmCallback.obj = list;
				mmCallback.arg1 = 0;
				mmCallback.sendToTarget();
			}
		}
		
		/**
		 * Builds the error text for the callback. It uses the msg field of errorResult when
		 * errorResult parses as JSON with that key, a fixed parse-failure text when parsing or the
		 * key lookup fails, and Constants.NETWORK_WRROR when errorResult is null or its msg is
		 * empty.
		 */
		public void onError(int errorCode, Object errorResult) {
			String result = null;
			if(null!=errorResult){
				try {
					JSONObject jo = new JSONObject(errorResult.toString());
					result = jo.getString("msg");
				} catch (JSONException e) {
					result = "服务端数据解析失败!";
					e.printStackTrace();
				}
			}
			if (null != mmCallback) {
				// EventListCenter's handler reads this code to choose between a login dialog,
				// silence and the listener's onError.
				mmCallback.arg1 = errorCode;
				if(!StringUtil.isEmpty(result)){
					mmCallback.obj = result;
				}else{
					mmCallback.obj = Constants.NETWORK_WRROR;
				}
				
				mmCallback.sendToTarget();
			}
		}
	}
	
	/**
	 * Handles an incremental list response: each entry is either a change to store or a marker
	 * removing one event from the cache, and the whole cache is never emptied here.
	 */
	public static class GetEventListMessage extends CcMsgStructure {
		private Message mmCallback;
		private Context mContext;
		private CloudDBOperation cloudDBOperation;
		private PreferenceUtil mPreferenceUtil;
		private EventsMsgDB mMsgDB;
		private String type;

		public GetEventListMessage(Message callback, Context context,String type) {
			mmCallback = callback;
			mContext = context;
			this.type = type;
			mPreferenceUtil = PreferenceUtil.getInstance(mContext);
			this.cloudDBOperation = new CloudDBOperation(context);
			mMsgDB = new EventsMsgDB(context);
		}

		public void onReceive(JSONObject jObject) {
			ArrayList<EventListData> list = new ArrayList<EventListData>();
			EventListData eventListData;
			int temp1; 
			JSONObject ja;
			try {
				ja = jObject.getJSONObject("data");
				JSONArray jb = ja.getJSONArray("datas");
				mPreferenceUtil.save("event_count", ja.getString("counts"));
				for (int i = 0; i < jb.length(); i++) {
					JSONObject joo = jb.getJSONObject(i);
					eventListData = new EventListData();
					// An entry with a none key stands for an event removed on the server and is
					// deleted from the cache by event_id. The empty EventListData made above is
					// still added to the returned list, so unless parsing fails the list length
					// matches the datas length.
					if(joo.has("none")){
						cloudDBOperation.deleteEventByEventId(joo.getString("event_id"));
					}else{
						// Unlike GetEventListData, this mapping does not set the overall count,
						// vote maximum, end time or qrcode flag.
						eventListData.setUserType(joo.getString("user_type"));
						eventListData.setHasRead(joo.getString("has_read"));
						if(joo.has("vote")){
							eventListData.setVotes(joo.getString("vote"));
						}
						if(joo.has("has_join")){
							eventListData.setHasJoin(joo.getString("has_join"));
						}
						if(joo.has("_id")){
							eventListData.setId(joo.getString("_id"));
						}
						if(joo.has("reply") && joo.getJSONObject("reply").length()>0){
							JSONObject reply = joo.getJSONObject("reply");
							eventListData.setReplyLastName(reply.getString("uname"));
							eventListData.setReplyLastContent(reply.getString("reply"));
						}
						JSONObject jo = joo.getJSONObject("event");
						eventListData.setUpdateTime(jo.getString("update_time"));
						eventListData.setEventType(jo.getString("event_type"));
						eventListData.setEventId(jo.getString("_id"));
						eventListData.setUserId(jo.getString("user_id"));
						eventListData.setUserName(jo.getString("user_name"));
						if (jo.has("user_img")) {
							eventListData.setEventAvatar(jo.getString("user_img"));
						}
						if (jo.has("create_time")) {
							String time = jo.getInt("create_time") + "";
							if (time.contains(".")) {
								time = time.substring(0, time.length() - 3);
							}
							eventListData.setCreateTime(time);
						}
						if(jo.has("qrcode")){
							eventListData.setQrcode(jo.getString("qrcode"));
						}
						eventListData.setMemberCount(jo.getString("member_count"));
						eventListData.setEventTitle(jo.getString("event_title"));
						if(jo.has("has_read_count")){
							eventListData.setHasReadCount(jo.getString("has_read_count"));
						}
						if(jo.has("reply_count")){
							eventListData.setReplyCount(jo.getString("reply_count"));
						}
						if(jo.has("author")){
							eventListData.setAuthor(jo.getString("author"));
						}
						if(jo.has("attachment")){
							JSONArray ja1 = jo.getJSONArray("attachment");
							StringBuilder thumb = new StringBuilder();
							StringBuilder  ori = new StringBuilder();
							for (int k = 0; k < ja1.length(); k++) {
								JSONObject josp = ja1.getJSONObject(k);
								if(josp.has("thumb")){
									thumb.append(josp.getString("thumb")+",");
								}
								if(josp.has("ori")){
									ori.append(josp.getString("ori")+",");
								}
							}
							if(thumb.length()>0){
								eventListData.setThumbImage(thumb.substring(0, thumb.length()-1));
							}
							if(ori.length()>0){
								eventListData.setOriImage(ori.substring(0, ori.length()-1));
							}
						}
						if(jo.has("join_count")){
							eventListData.setJoinCount(jo.getString("join_count"));
						}
						if(jo.has("event_address")){
							eventListData.setActivitySite(jo.getString("event_address"));
						}
						if(jo.has("event_date")){
							eventListData.setActivityTime(jo.getString("event_date"));
						}
						if(jo.has("event_time")){
							eventListData.setActivityTime(jo.getString("event_time"));
						}
						if (jo.has("event_templ_name")){
							eventListData.setEventName(jo.getString("event_templ_name"));
						}else{
							eventListData.setEventName("");
						}
						temp1 = mMsgDB.getUnReadCountOfOneEvent(jo.getString("_id"));
						eventListData.setUnReadCount(temp1 + "");
						// Same three content shapes as in GetEventListData: a plain string for
						// types 7 and 9, a string-encoded array for 8, and a JSON array for the
						// rest.
						if(jo.getString("event_type").equals("7") 
								|| jo.getString("event_type").equals("9")){
							eventListData.setContent1(jo.getString("event_content"));
						}else if(jo.getString("event_type").equals("8")){
							StringBuilder sb = new StringBuilder();
							JSONArray jsonArray = new JSONArray(jo.getString("event_content"));
							for(int j=0; j<jsonArray.length(); j++){
								JSONObject joj = jsonArray.getJSONObject(j);
								String content = joj.getString("content");
								sb.append(content).append(",");
							}
							eventListData.setContent1(sb.toString());
						}else{
							JSONArray jsonArray = jo.getJSONArray("event_content");
							// Cases fall through so that every item up to the array length is read
							switch (jsonArray.length()){
								case 3:
									if (jsonArray.getJSONObject(2).has("content")){
										eventListData.setContent3(jsonArray.getJSONObject(2)
												.getString("content"));
									}
									if(jsonArray.getJSONObject(2).has("init_title")){
										eventListData.setInitTitle3(jsonArray.getJSONObject(2)
												.getString("init_title"));
									}
									if(jsonArray.getJSONObject(2).has("url")){
										eventListData.setUrl3(jsonArray.getJSONObject(2)
												.getString("url"));
									}
								case 2:
									if (jsonArray.getJSONObject(1).has("content")){
										eventListData.setContent2(jsonArray.getJSONObject(1)
												.getString("content"));
									}
									if(jsonArray.getJSONObject(1).has("init_title")){
										eventListData.setInitTitle2(jsonArray.getJSONObject(1)
												.getString("init_title"));
									}
									if(jsonArray.getJSONObject(1).has("url")){
										eventListData.setUrl2(jsonArray.getJSONObject(1)
												.getString("url"));
									}
								case 1:
									if (jsonArray.getJSONObject(0).has("content")){
										eventListData.setContent1(jsonArray.getJSONObject(0)
												.getString("content"));
									}
									if(jsonArray.getJSONObject(0).has("init_title")){
										eventListData.setInitTitle1(jsonArray.getJSONObject(0)
												.getString("init_title"));
									}
									if(jsonArray.getJSONObject(0).has("url")){
										eventListData.setUrl1(jsonArray.getJSONObject(0)
												.getString("url"));
									}
							}
						}
						// Only entries that are not deletion markers are inserted.
						cloudDBOperation.insertEvent(eventListData);
					}
					list.add(eventListData);
				}
			} catch (JSONException e) {
			   e.printStackTrace();
			}
			if (null != mmCallback) {
				mmCallback.obj = list;
				mmCallback.arg1 = 0;
				mmCallback.sendToTarget();
			}
		}
		
		/**
		 * Same error text rules as GetEventListData.onError.
		 */
		public void onError(int errorCode, Object errorResult) {
			String result = null;
			if(null!=errorResult){
				try {
					JSONObject jo = new JSONObject(errorResult.toString());
					result = jo.getString("msg");
				} catch (JSONException e) {
					result = "服务端数据解析失败!";
					e.printStackTrace();
				}
			}
			if (null != mmCallback) {
				mmCallback.arg1 = errorCode;
				if(!StringUtil.isEmpty(result)){
					mmCallback.obj = result;
				}else{
					mmCallback.obj = Constants.NETWORK_WRROR;
				}
				
				mmCallback.sendToTarget();
			}
		}
	}
}
