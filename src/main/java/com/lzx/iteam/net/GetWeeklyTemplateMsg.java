/*
 * Builds the list of weekly report templates from a server reply and delivers it to the caller's
 * Handler through the stored Message. Each template carries its id, group, name, creation time,
 * default flag and the list of its field names. The success path sends arg1 0 with the list, and
 * the error path sends the code with a message string.
 */
package com.lzx.iteam.net;

import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.WeeklyTemplate;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetWeeklyTemplateMsg extends CcMsgStructure {

	private Message mCallBack;
	public GetWeeklyTemplateMsg(Message callback){
		this.mCallBack = callback;
	}
	@Override
	public void onReceive(JSONObject jsonObject) {
		ArrayList<WeeklyTemplate> datas = new ArrayList<WeeklyTemplate>();
		try {
			JSONObject data = jsonObject.getJSONObject("data");
			if(data.has("templates")){
				JSONArray templates = data.getJSONArray("templates");
				for(int i=0;i<templates.length();i++){
					JSONObject template = templates.getJSONObject(i);
					WeeklyTemplate weeklyTemplate = new WeeklyTemplate();
					weeklyTemplate.setGroup_id(template.getString("group_id"));
					weeklyTemplate.setTemplate_name(template.getString("template_name"));
					weeklyTemplate.setCreate_time(template.getString("create_time"));
					weeklyTemplate.setIs_default(template.getInt("is_default"));
					weeklyTemplate.set_id(template.getString("_id"));
					// Every template must have a fields array. If it is missing, parsing ends
					// there, and the templates parsed so far are still sent with arg1 0.
					JSONArray fieldArray = template.getJSONArray("fields");
					ArrayList<String> fields = new ArrayList<String>();
					for(int k=0;k<fieldArray.length();k++){
						JSONObject field = fieldArray.getJSONObject(k);
						String fieldStr = field.getString("field");
						// Blank field names are dropped. For example, fields
						// [{"field":"Goals"},{"field":""}] give the template a list of size 1.
						if(!StringUtil.isEmpty(fieldStr)){
							fields.add(fieldStr);
						}
					}
					weeklyTemplate.setFields(fields);
					datas.add(weeklyTemplate);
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
