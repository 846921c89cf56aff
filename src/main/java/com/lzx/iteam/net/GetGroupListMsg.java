/*
 * Syncs the user's group list from the server into the local CloudDBOperation store and
 * preferences. onReceive wipes all stored groups and inserts each group from data. It also saves
 * the received group ids under "local_group_id" and, for groups with tags, writes their tag JSON
 * to the "structure" shared preferences. Built without a callback, it compares the previously
 * saved ids with the new ones and deletes contacts of groups that no longer appear. Built with
 * one, it posts the group list instead. onError posts an error code and text only when a callback
 * exists.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.DialerApp;
import com.lzx.iteam.bean.CloudGroup;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ 请求用户下面所有群组信息  的回调对象
 */

public class GetGroupListMsg extends CcMsgStructure {
    private String TAG = "GetGroupListMsg";

    /**
     * This is null after the one-argument constructor, and that choice selects between the cleanup
     * path and the posting path in onReceive.
     */
    private Message mmCallback;
    private PreferenceUtil mPreferenceUtil;
    private CloudDBOperation cloudDBOperation;
    /**
     * Holds the ids received in this reply; they are saved at the end and become the next sync's
     * localIdList.
     */
    private ArrayList<String> newIdList;
    /**
     * Starts as the ids saved by the previous sync and loses each id that appears again, leaving
     * only the groups that vanished. It is filled only when mmCallback is null.
     */
    private ArrayList<String> localIdList;
    private String mUid;

    public GetGroupListMsg(Context mContext) {
        cloudDBOperation = new CloudDBOperation(mContext);
        mPreferenceUtil = PreferenceUtil.getInstance(mContext);
        // The user id is stored under the key "useid", with a default string when none is saved.
        // It is written with each inserted group and scopes contact deletion.
        mUid = mPreferenceUtil.getString("useid", "－1");
    }

    public GetGroupListMsg(Context mContext, Message callback) {
        this.mmCallback = callback;
        cloudDBOperation = new CloudDBOperation(mContext);
        mPreferenceUtil = PreferenceUtil.getInstance(mContext);
        mUid = mPreferenceUtil.getString("useid", "－1");
    }

    @Override
    public void onReceive(JSONObject data) {

        long onReceiveStart = System.currentTimeMillis();

        try {
            ArrayList<CloudGroup> groupList = new ArrayList<CloudGroup>();
            newIdList = new ArrayList<String>();

            // load local cache, remove contact from db
            if (mmCallback == null) {
                // For example, saved ids [1,2,3] and a reply holding groups 2 and 3 leave
                // localIdList as [1] after the loop, so the contacts of group 1 are deleted.
                localIdList = (ArrayList<String>) mPreferenceUtil.
                        getCloudContact("local_group_id");
                if (localIdList == null) {
                    localIdList = new ArrayList<String>();
                }
                Log.d(TAG, localIdList.size() + "");
            }

            JSONArray groupData = data.getJSONArray("data");
            // Stored groups are cleared only after "data" has been read as an array. A reply whose
            // data is not an array therefore leaves them untouched, while a failure later in the
            // loop leaves only the groups inserted so far.
            cloudDBOperation.deleteAllGroup();

            for (int i = 0; i < groupData.length(); i++) {
                JSONObject temp = groupData.getJSONObject(i);
                CloudGroup groupitem = new CloudGroup();
                groupitem.groupId = temp.getLong("group_id");
                groupitem.groupName = temp.getString("group_name");
                groupitem.contactId = temp.getString("contact_id");
                groupitem.groupType = temp.getInt("group_type");
                groupitem.userType = temp.getString("user_type");
                groupitem.contactCount = temp.getInt("contact_count");
                groupitem.memberCount = temp.getInt("member_count");
                // update_time is optional; when it is absent, updateTime keeps the CloudGroup
                // default.
                if (temp.has("update_time")) {
                    groupitem.updateTime = DateUtil.
                            jsonTime2Mills(temp.getString("update_time"));
                }
                groupitem.groupImg = temp.getString("group_img");
                groupitem.isNew = "1";
                groupitem.hasTags = temp.getString("has_tags");
                groupList.add(groupitem);
                cloudDBOperation.insertCloudGroup(groupitem, mUid);
                newIdList.add(groupitem.groupId+"");

                // remove new id
                if (mmCallback == null && mPreferenceUtil != null ) {
                    // The remove is followed at once by break, so iteration does not continue over
                    // the changed list. Ids are compared as decimal strings of the long group id.
                    for (String temp_id : localIdList) {
                        if(temp_id.equals(groupitem.groupId+"")){
                            localIdList.remove(temp_id);
                            break;
                        }
                    }
                }

                //处理后台返回的标签信息
                if(groupitem.hasTags.equals("1")){
                    JSONArray tags = temp.getJSONArray("tags");
                    if(tags != null){
                        // The stored value has the form {"data":{"type":user_type,"tags":[...]}}
                        // and is keyed by the group id. A second key, the group id followed by
                        // "tag", is set to true, and commit writes both synchronously.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type",groupitem.userType);
                        jsonObject.putOpt("tags",tags);
                        JSONObject json = new JSONObject();
                        json.putOpt("data",jsonObject);
                        SharedPreferences preferences =
                                DialerApp.mContext.getSharedPreferences("structure",
                                        Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString(groupitem.groupId+"",json.toString());
                        editor.putBoolean(groupitem.groupId+"tag",true);
                        editor.commit();
                    }
                }

            }

            // The ids are saved on the callback path too, so the next callback-less sync compares
            // against this reply.
            mPreferenceUtil.saveCloudContact("local_group_id", newIdList);

            // A successful callback post returns here, so the arg1 = -1 post further down is
            // reached only after a JSONException. On this path arg1 is left as the Message had it.
            if (mmCallback != null) {
                mmCallback.obj = groupList;
                mmCallback.sendToTarget();
                long onReceiveOver = System.currentTimeMillis();
                Log.d(TAG, " 耗时： " + (onReceiveOver - onReceiveStart));
                return;
            } else {
                // Contacts are deleted only when some ids vanished and the uid is not "-1".
                if (localIdList.size() > 0 && !mUid.equals("-1")) {
                    for(String temp_id : localIdList){
                        boolean tempFlag = cloudDBOperation.
                                deleteContactByGroupId(mUid, temp_id);
                        Log.d(TAG, mUid + "  " + temp_id+ "  "+tempFlag);
                    }
                    Log.d(TAG, newIdList.size() + "");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        long onReceiveOver = System.currentTimeMillis();
        Log.d(TAG, " 耗时：null  " + (onReceiveOver - onReceiveStart));

        // The callback is posted here only when parsing threw. arg1 -1 marks the failure, and obj
        // is not set by this method.
        if (mmCallback != null) {
            mmCallback.arg1 = -1;
            mmCallback.sendToTarget();
        }

    }

    @Override
    public void onError(int errorCode, Object ret) {
        Log.d(TAG, "onError : " + errorCode + " ret: " + ret);
        // msg becomes the server's "msg" string or a fixed fallback text. A null or empty msg
        // posts Constants.NETWORK_WRROR instead.
        String msg = null;
        if (ret != null) {
            try {
                JSONObject jsObject = new JSONObject(ret.toString());
                String retMessage = jsObject.getString("msg");
                msg = retMessage;
            } catch (JSONException e1) {
                msg = "\u670d\u52a1\u7aef\u6570\u636e\u89e3\u6790\u5931\u8d25!";
                e1.printStackTrace();
            }
        }

        if (mmCallback != null) {
            mmCallback.arg1 = errorCode;
            if (StringUtil.isEmpty(msg)) {
                mmCallback.obj = Constants.NETWORK_WRROR;
            } else {
                mmCallback.obj = msg;
            }
            mmCallback.sendToTarget();
        }
    }
}
