/*
 * Turns a server reply into a list of WeeklyMsgBean comment records and hands it to the caller's
 * Handler through the Message passed in. onReceive sends arg1 0 with an ArrayList in obj, which
 * may be empty. onError sends the given code with one of three texts: the server's msg, a
 * parse-failure text, or Constants.NETWORK_WRROR.
 */
package com.lzx.iteam.net;

import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.WeeklyMsgBean;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetWeeklyCommentMsg extends CcMsgStructure {

	private Message mCallBack;
	public GetWeeklyCommentMsg(Message callback){this.mCallBack = callback;}
	
	@Override
	public void onReceive(JSONObject jsonObject) {
		ArrayList<WeeklyMsgBean> datas = new ArrayList<WeeklyMsgBean>();
		try {
			JSONObject data = jsonObject.getJSONObject("data");
			// A reply without a msgs key gives an empty list rather than an error. A missing data
			// object, or any missing string field in an item, throws and stops the loop, so the
			// list keeps only the items read before it.
			if(data.has("msgs")){
				JSONArray msgs = data.getJSONArray("msgs");
				for(int j = 0;j<msgs.length();j++){
					JSONObject msg = msgs.getJSONObject(j);
					WeeklyMsgBean weeklyMsgBean = new WeeklyMsgBean();
					weeklyMsgBean.setWeekly_id(msg.getString("weekly_id"));
					weeklyMsgBean.setGroup_id(msg.getString("group_id"));
					weeklyMsgBean.setComment_user_id(msg.getString("comment_user_id"));
					weeklyMsgBean.setComment_user_name(msg.getString("comment_user_name"));
					weeklyMsgBean.setComment_user_image(msg.getString("comment_user_image"));
					weeklyMsgBean.setComment_content(msg.getString("comment_content"));
					weeklyMsgBean.setComment_time(msg.getString("comment_time"));
					weeklyMsgBean.setWeekly_title(msg.getString("weekly_title"));
					weeklyMsgBean.setWeekly_content(msg.getString("weekly_content"));
					datas.add(weeklyMsgBean);
				}
			}
		} catch (JSONException e) {
			Log.d("GetWeeklyTemplateMsg"," error  === " + e.toString());
		}
		if(mCallBack!=null){
			mCallBack.obj = datas;
			mCallBack.arg1 = 0;
			mCallBack.sendToTarget();
		}
	}

	@Override
	public void onError(int callBackCode, Object ret) {
		// For example, a ret of {"msg":"x"} sends obj "x". A ret of plain non-JSON text sends the
		// parse-failure text. A null ret sends Constants.NETWORK_WRROR.
		String requestFailedMsg = null;
		if(ret!=null){
			try {
				JSONObject jsonRet = new JSONObject(ret.toString());
				requestFailedMsg = jsonRet.getString("msg");
			} catch (JSONException e1) {
				requestFailedMsg = "服务端数据解析失败!";
				e1.printStackTrace();
			}
		}
		if (mCallBack != null) {
			mCallBack.arg1 = callBackCode;
			if (!StringUtil.isEmpty(requestFailedMsg)) {
				mCallBack.obj = requestFailedMsg;
			} else {
				mCallBack.obj = Constants.NETWORK_WRROR;
			}
			mCallBack.sendToTarget();
		}
	}

}
