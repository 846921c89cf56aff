/*
 * Refreshes the locally cached chat group list from the server reply and posts the parsed list to
 * the caller. The cache is cleared first, then each group is read field by field, given an unread
 * count from the local message database, and inserted into the cache in the same pass. Errors
 * follow the shared pattern of error code in arg1 and message text in obj.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.ChatGroup;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.provider.MessageDB;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatGroupListMsg extends CcMsgStructure {

    private static final String TAG = "ChatGroupListMsg";
    private Message mmCallback;
    /**
     * Kept only to build the two database helpers below.
     */
    private Context mContext;
    private MessageDB mMsgDB;
    private CloudDBOperation cloudDBOperation;

    public ChatGroupListMsg(Message callback, Context context) {
        mmCallback = callback;
        mContext = context;
        cloudDBOperation = new CloudDBOperation(mContext);
        mMsgDB = new MessageDB(mContext);        
    }

    @Override
    public void onReceive(JSONObject data) {
        ArrayList<ChatGroup> chatGroupList = new ArrayList<ChatGroup>();

        try {
        	// Clearing first means a JSONException partway leaves the cache holding only the
        	// groups parsed before the failure; the list posted with arg1 0 is equally partial.
        	cloudDBOperation.deleteAllChatGroup();
            JSONArray groupArray = data.getJSONArray("data");
            for (int i = 0; i < groupArray.length(); i++) {
                JSONObject group = groupArray.getJSONObject(i);
                ChatGroup chatGroup = new ChatGroup();
                // Every key is read with getString, so one missing field aborts the rest of the
                // list.
                chatGroup.name = group.getString("name");
                chatGroup.img = group.getString("image");
                chatGroup.memberCount = group.getString("count");
                chatGroup.lastUpdateTime = group.getString("last_msg_time");
                chatGroup.id = group.getString("id");
                chatGroup.lastMsgName = group.getString("last_msg_name");
                chatGroup.lastMsgContent = group.getString("last_msg_content");
                chatGroup.userType = group.getString("user_type");
                chatGroup.isNew = group.getString("is_new");
                chatGroup.type = group.getString("type");
                chatGroup.isActive = group.getString("is_active");
                // Added before unreadCount is set; the list holds the same object, so it sees the
                // value assigned next.
                chatGroupList.add(chatGroup);
                
                // The unread count comes from local messages, not the server, and is stored as
                // text, e.g. 3 becomes "3".
                int unreadCount = mMsgDB.getUnReadCountOfOneGroup(group.getString("id"));
                chatGroup.unreadCount = unreadCount + "";
                cloudDBOperation.insertChatGroup(chatGroup);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mmCallback != null) {
            mmCallback.obj = chatGroupList;
            mmCallback.arg1 = 0;
            mmCallback.sendToTarget();
        }
    }

    @Override
    public void onError(int error, Object ret) {
        Log.d(TAG, "onError : " + error + " ret: " + ret);
        // A null ret leaves errorMsg null and selects Constants.NETWORK_WRROR; a ret that is not
        // JSON or lacks "msg" selects the fixed Chinese parse-failure text.
        String errorMsg = null;
        if (ret != null) {
            try {
                JSONObject errorObj = new JSONObject(ret.toString());
                errorMsg = errorObj.getString("msg");
            } catch (JSONException e) {
                errorMsg = "服务端数据解析失败!";
                e.printStackTrace();
            }
        }
        if (mmCallback != null) {
            mmCallback.arg1 = error;
            if (!StringUtil.isEmpty(errorMsg)) {
                mmCallback.obj = errorMsg;
            } else {
                mmCallback.obj = Constants.NETWORK_WRROR;
            }
            mmCallback.sendToTarget();
        }
    }

}
