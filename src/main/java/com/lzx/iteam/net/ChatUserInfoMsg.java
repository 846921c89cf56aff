/*
 * Parses the data.info array of user records into ChatContact objects and mirrors each one into
 * the local database before posting the list. A contact is inserted when no stored record has its
 * id, and updated only when the stored name or image differs. onError posts errType and a message
 * string.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;

import com.lzx.iteam.bean.ChatContact;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 public class ChatUserInfoMsg extends CcMsgStructure {
     private Message mmCallback;
     /**
      * One database helper per message, built from the constructor's context and used for every
      * record in the response.
      */
     private CloudDBOperation cloudDBOperation;

     public ChatUserInfoMsg(Message msg, Context context) {
         mmCallback = msg;
         cloudDBOperation = new CloudDBOperation(context);
     }

     @Override
     public void onReceive(JSONObject oMsg) {
         ArrayList<ChatContact> chatContacts = new ArrayList<ChatContact>();
         try {
             JSONObject data = oMsg.getJSONObject("data");
             JSONArray userInfo = data.getJSONArray("info");
             for (int i = 0; i < userInfo.length(); i++) {
                 JSONObject jData = userInfo.getJSONObject(i);
                 ChatContact chatcontact = new ChatContact();
                 chatcontact.userName = jData.getString("user_name");
                 chatcontact.userImg = jData.getString("avatar");
                 chatcontact.userId = jData.getString("user_id");
                 //存本地数据库
                 if(cloudDBOperation.findUserMsgById(chatcontact.userId).userId == null){
                     cloudDBOperation.insertUserMsg(chatcontact);
                 }else{
                     ChatContact chatContact = cloudDBOperation.findUserMsgById(chatcontact.userId);

                     // Writes only when avatar or name changed, so an unchanged user costs one
                     // comparison and no database write.
                     if(!(chatContact.userImg).equals(chatcontact.userImg)
                             || !(chatContact.userName).equals(chatcontact.userName)){
                         cloudDBOperation.updataUserMsg(chatcontact.userId, chatcontact);
                     }
                 }
                 chatContacts.add(chatcontact);
             }
         } catch (Exception e) {
             e.printStackTrace();
         }
         if (mmCallback != null) {
             mmCallback.obj = chatContacts;
             mmCallback.arg1 = 0;
             mmCallback.sendToTarget();
         }

     }

     @Override
     public void onError(int errType, Object params) {
         // Null params gives Constants.NETWORK_WRROR; unparsable params give the fixed
         // parse-failure text.
         String errMsg = null;
         if (params != null) {
             try {
                 JSONObject oMsg = new JSONObject(params.toString());
                 errMsg = oMsg.getString("msg");
             } catch (JSONException e) {
                 errMsg = "服务端数据解析失败!";
                 e.printStackTrace();
             }
         }
         if (mmCallback != null) {
             mmCallback.arg1 = errType;
             if (!StringUtil.isEmpty(errMsg)) {
                 mmCallback.obj = errMsg;
             } else {
                 mmCallback.obj = Constants.NETWORK_WRROR;
             }
             mmCallback.sendToTarget();
         }
     }

}
