/*
 * Sorts the members returned for one event into pairs of lists and hands them to the caller's
 * Handler Message as a map from a string key to a list. The event type given to the constructor
 * decides which flag splits the members and which two keys the map gets. The same class also
 * serves as the record for one member: the no-argument constructor and the setters build each
 * entry during parsing. A failed request goes through onError, which takes the server's "msg" text
 * when it can and otherwise a fixed text or a network-error constant.
 */
package com.lzx.iteam.net;

import android.os.Message;

import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventMemberMsg extends CcMsgStructure{

    private Message mmCallback;
    /**
     * onReceive compares this with "7", "8" and "9", and any other value gives the read/unread
     * split, so it must be non-null before onReceive runs; only the two-argument constructor sets
     * it.
     */
    private String mEventType; //邀约类型
    /**
     * Filled per member in onReceive: id comes from "_id", and the others come from the matching
     * "user_" keys.
     */
    private String id, userId, userName, userImg, userType;//用户属性
    private String hasRead;

    public EventMemberMsg(Message callback, String eventType) {
        this.mmCallback = callback;
        this.mEventType = eventType;
    }

    public EventMemberMsg() {}

	@Override
	public void onReceive(JSONObject response) {

        // All four lists are filled in one pass, but only the two that suit the event type end up
        // in the map.
        List<EventMemberMsg> unReadList = new ArrayList<EventMemberMsg>();
        List<EventMemberMsg> readedList = new ArrayList<EventMemberMsg>();
        List<EventMemberMsg> unJoinList = new ArrayList<EventMemberMsg>();
        List<EventMemberMsg> joinList = new ArrayList<EventMemberMsg>();

        Map<String, List<EventMemberMsg>> map = new HashMap<String, List<EventMemberMsg>>();

        try {
            JSONArray jsonArray = response.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject member = jsonArray.getJSONObject(i);
                EventMemberMsg entity = new EventMemberMsg();

                entity.setUserId(member.getString("user_id"));
                entity.setUserName(member.getString("user_name"));
                // Every other key read here is required and throws when absent, but "user_image"
                // is optional and becomes an empty string.
                if (member.has("user_image"))
                    entity.setUserImg(member.getString("user_image"));
                else
                    entity.setUserImg("");
                entity.setUserType(member.getString("user_type"));
                entity.setHasRead(member.getString("has_read"));
                entity.setId(member.getString("_id"));

                // Type "7" counts a member as joined only when has_join is exactly "1": "1" goes
                // to join, while "2" or a missing key goes to unJoin.
                if (mEventType.equals("7")) {
                    if (member.has("has_join") && "1".equals(member.getString("has_join"))) {
                        joinList.add(entity);
                    } else {
                        unJoinList.add(entity);
                    }
                } else if (mEventType.equals("8")) {
                    // Type "8" checks only that a "vote" key is present, whatever its value, and
                    // reuses the read lists for voted and not voted.
                    if (member.has("vote")) {
                        readedList.add(entity);
                    } else {
                        unReadList.add(entity);
                    }
                } else if (mEventType.equals("9")) {
                    // Type "9" accepts any has_join except "0", so "2" goes to join; a missing key
                    // still goes to unJoin.
                    if (member.has("has_join") && !"0".equals(member.getString("has_join"))) {
                        joinList.add(entity);
                    } else {
                        unJoinList.add(entity);
                    }
                } else {
                    // has_read was already read as required above, so a member without it aborts
                    // the whole parse before this line.
                    if ("1".equals(member.getString("has_read"))) {
                        readedList.add(entity);
                    } else {
                        unReadList.add(entity);
                    }
                }
            }

            // The map gets only two keys: "join"/"unJoin" for types 7 and 9, "vote"/"unVote" for
            // 8, and "unRead"/"readed" for any other type.
            if (mEventType.equals("7") || mEventType.equals("9")) {
                map.put("join", joinList);
                map.put("unJoin", unJoinList);
            } else if (mEventType.equals("8")) {
                map.put("vote", readedList);
                map.put("unVote", unReadList);
            } else {
                map.put("unRead", unReadList);
                map.put("readed", readedList);
            }

        } catch (JSONException e) {
            // The puts come after the loop, so any parse error leaves the map empty, and that
            // empty map is still delivered below with arg1 0.
            e.printStackTrace();
        }

		if (mmCallback != null) {
			mmCallback.obj = map;
			// arg1 0 marks success; onError puts the response code in arg1 instead.
			mmCallback.arg1 = 0;
			mmCallback.sendToTarget();
		}
	}

	@Override
	public void onError(int responseCode, Object response) {
		
        String msg = null;

        // The error body must be JSON with a "msg" string; a body that isn't JSON or lacks "msg"
        // gives the fixed parse-failure text.
        if (response != null) {
            try {
                JSONObject res = new JSONObject(response.toString());
                msg = res.getString("msg");
            } catch (JSONException e) {
                msg = "服务端数据解析失败!";
                e.printStackTrace();
            }
        }

		if (mmCallback != null) {
			mmCallback.arg1 = responseCode;
			// A null response leaves msg null, so the caller gets Constants.NETWORK_WRROR.
			if (!StringUtil.isEmpty(msg)) {
				mmCallback.obj = msg;
			} else {
				mmCallback.obj = Constants.NETWORK_WRROR;
			}
			mmCallback.sendToTarget();
		}
	}

    public Message getMmCallback() {
        return mmCallback;
    }

    public void setMmCallback(Message mmCallback) {
        this.mmCallback = mmCallback;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getHasRead() {
        return hasRead;
    }

    public void setHasRead(String hasRead) {
        this.hasRead = hasRead;
    }
}
