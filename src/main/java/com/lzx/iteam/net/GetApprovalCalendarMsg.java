/*
 * Reads an attendance form and its calendar days into one HashMap and sends that map with arg1 0
 * to the caller's Handler Message. The map mixes types: "form_type" holds an Integer, "date" holds
 * a String, and each calendar entry is stored as an AtDateBean under its day number as a string.
 * Errors report the server's "msg" text, a parse-failure text or a network-error constant.
 */
package com.lzx.iteam.net;

import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.AtDateBean;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetApprovalCalendarMsg extends CcMsgStructure{
	private Message mmCallback;
	
	public GetApprovalCalendarMsg(Message callback){
		this.mmCallback = callback;
	}

	@Override
	public void onReceive(JSONObject response) {
		HashMap<String, Object> map = new HashMap<String, Object>();
        try {
			JSONObject obj = response.getJSONObject("data");
			JSONObject obj1 = obj.getJSONObject("attendance_form");
			map.put("form_type", obj1.getInt("form_type"));
			map.put("date", obj1.getString("date"));
            // Day keys share the map with "form_type" and "date", so readers tell entries apart by
            // key.
            JSONArray jsonArray = obj.getJSONArray("attendance_calendars");
            for (int i = 0; i < jsonArray.length(); i++) {
            	JSONObject obj2 = jsonArray.getJSONObject(i);
            	AtDateBean bean = new AtDateBean();
            	bean.set_id(obj2.getString("_id"));
            	bean.setDay(obj2.getInt("day"));
            	bean.setStatus(obj2.getInt("status"));
            	// The key is the day read as a string, so day 5 is stored under "5"; a repeated
            	// day overwrites the earlier bean.
            	map.put(obj2.getString("day"), bean);
            }
		} catch (JSONException e) {
			  // Entries put before the error stay in the map, and the partial map is still
			  // delivered as a success.
			  Log.e("My_JSONException", e.toString());
		}

		if (mmCallback != null) {
				mmCallback.obj =  map;
				mmCallback.arg1 = 0;
				mmCallback.sendToTarget();
		}
	}

	@Override
	public void onError(int responseCode, Object response) {
		String msg = null;

        if (response != null) {
            try {
                JSONObject res = new JSONObject(response.toString());
                msg = res.getString("msg");
            } catch (JSONException e) {
                msg = "服务端数据解析失败!";
                e.printStackTrace();
            }
        }
		// arg1 carries the response code, and obj carries the server text or the fallback.
		if (mmCallback != null) {
			mmCallback.arg1 = responseCode;
			if (!StringUtil.isEmpty(msg)) {
				mmCallback.obj = msg;
			} else {
				mmCallback.obj = Constants.NETWORK_WRROR;
			}
			mmCallback.sendToTarget();
		}
	}

}
