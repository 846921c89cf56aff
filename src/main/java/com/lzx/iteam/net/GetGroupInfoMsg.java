/*
 * Converts a group's member list from a server reply into GroupManageCreate entries, one for each
 * member, and posts the list in a callback Message's obj. The group-level image, type and name are
 * read from data itself and copied onto every member entry. onError posts the error code in arg1
 * with a text message in obj.
 */
package com.lzx.iteam.net;

import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.GroupManageCreate;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  描 述  获取分组信息
 */

public class GetGroupInfoMsg extends CcMsgStructure
{

    /**
     * May be null; in that case both methods do nothing beyond logging.
     */
    Message mCallBack;
    private static String TAG = "GetGroupInfoMsg";

    public GetGroupInfoMsg(Message callBack)
    {
        mCallBack = callBack;
    }

    @Override
    public void onReceive(JSONObject data)
    {
        Log.d(TAG, "OnRecive --->" + data.toString());
        // Without a callback the reply is not parsed at all.
        if (mCallBack != null)
        {
            ArrayList<GroupManageCreate> arrayList = new ArrayList<GroupManageCreate>();
            JSONObject jsonObject;

            try
            {
                jsonObject = data.getJSONObject("data");
                JSONArray jsonArray = jsonObject.getJSONArray("members");

                for (int i = 0; i < jsonArray.length(); i++)
                {
                    GroupManageCreate groupManageCreate = new GroupManageCreate();
                    // The group fields are read once per member. If "members" is empty, the posted
                    // list is empty and the group's own info is not delivered at all.
                    groupManageCreate.setGroupImg(jsonObject.getString("group_img"));
                    groupManageCreate.setGroupType(jsonObject.getString("group_type"));
                    groupManageCreate.setGroupName(jsonObject.getString("group_name"));
                    groupManageCreate.setContactName(jsonArray.getJSONObject(i).getString("contact_name"));
                    groupManageCreate.setContactId(jsonArray.getJSONObject(i).getString("contact_id"));
                    groupManageCreate.setContactImage(jsonArray.getJSONObject(i).getString("contact_image"));
                    groupManageCreate.setUserId(jsonArray.getJSONObject(i).getString("user_id"));
                    groupManageCreate.setUserType(jsonArray.getJSONObject(i).getString("user_type"));
                    arrayList.add(groupManageCreate);
                }

            } catch (JSONException e)
            {
                // On a JSONException the list holds only the members completed before it, and it
                // is still posted.
                e.printStackTrace();
            }
            // arg1 is not set on success, so the receiver sees whatever arg1 the Message already
            // had, while onError always sets it to the error code.
            mCallBack.obj = arrayList;
            mCallBack.sendToTarget();
        }
    }


    @Override
    public void onError(int errorCode, Object ret)
    {
        Log.d(TAG, "OnErrorCode ---> " + errorCode);
        // msg becomes the server's "msg" string, or a fixed fallback text when ret does not parse.
        // It stays null when ret is null.
        String msg = null;
        if (ret != null)
        {
            try
            {
                JSONObject jsObject = new JSONObject(ret.toString());
                String retMessage = jsObject.getString("msg");
                msg = retMessage;

            } catch (JSONException e1)
            {
                msg = "\u670d\u52a1\u7aef\u6570\u636e\u89e3\u6790\u5931\u8d25!";
                e1.printStackTrace();
            }
        }

        if (mCallBack != null)
        {
            mCallBack.arg1 = errorCode;
            // A null or empty msg posts Constants.NETWORK_WRROR, so the receiver always gets some
            // text with the code.
            if (StringUtil.isEmpty(msg))
            {

                mCallBack.obj = Constants.NETWORK_WRROR;
            } else
            {

                mCallBack.obj = msg;
            }
            mCallBack.sendToTarget();
        }
    }

}
