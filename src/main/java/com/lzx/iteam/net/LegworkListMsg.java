/*
 * Parses a list of legwork check-in records from a server reply and sends it to the caller's
 * Handler through the Message given at construction. Each record gets its address, latitude,
 * longitude, time, id and remark. When an attachment array is present, it is kept as a JSON
 * string. The list is held in a field that each onReceive call replaces.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.LegworkRecordData;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LegworkListMsg extends CcMsgStructure {

	private Message mmCallback;
	private static final String TAG = "LegworkListMsg";
	private ArrayList<LegworkRecordData> legworkRecordDatas;
	private Context mContext; 
	
	public LegworkListMsg(Message callback,Context context) {
		this.mmCallback = callback;
		mContext = context;
	}

	@Override
	public void onReceive(JSONObject jsonData) {
		// A new list is created for each reply, so the Message carries only this call's records
		// and never those of an earlier reply.
		legworkRecordDatas = new ArrayList<LegworkRecordData>();
		try {
			JSONObject data = jsonData.getJSONObject("data");
			JSONArray result = data.getJSONArray("result");
			for(int i = 0;i<result.length();i++){
				LegworkRecordData legworkRecordData = new LegworkRecordData();
				JSONObject item = result.getJSONObject(i);
				legworkRecordData.setAddress(item.getString("address"));
				legworkRecordData.setLatitude(item.getDouble("latitude"));
				legworkRecordData.setLongitude(item.getDouble("longitude"));
				legworkRecordData.setTime(item.getString("time"));
				legworkRecordData.setId(item.getString("_id"));
				legworkRecordData.setRemark(item.getString("remark"));
				// The attachment array is optional. When it is absent, the record's attachment
				// stays unset. When present, the array's text form, such as ["a.jpg"], is stored.
				if(item.has("attachment")){
					JSONArray attachment = item.getJSONArray("attachment");
					legworkRecordData.setAttachment(attachment.toString());
				}
				
				legworkRecordDatas.add(legworkRecordData);
			}
		} catch (JSONException e) {
			Log.d(TAG, "JSONException : " + e.toString());
			e.printStackTrace();
		}
		// This is sent even after a parse failure, so arg1 0 may carry only the records read
		// before the bad item.
		if (mmCallback != null) {
			mmCallback.obj = legworkRecordDatas;
			mmCallback.arg1 = 0;
			mmCallback.sendToTarget();
		}
	}

	@Override
	public void onError(int callBackCode, Object ret) {
		Log.d(TAG, "onError : " + callBackCode + " ret: " + ret);
		String requestFailedMsg = null;
		if (ret != null) {
			try {
				JSONObject jsonRet = new JSONObject(ret.toString());
				requestFailedMsg = jsonRet.getString("msg");
			} catch (JSONException e1) {
				requestFailedMsg = "服务端数据解析失败!";
				e1.printStackTrace();
			}
		}
		if (mmCallback != null) {
			mmCallback.arg1 = callBackCode;
			if (!StringUtil.isEmpty(requestFailedMsg)) {
				mmCallback.obj = requestFailedMsg;
			} else {
				mmCallback.obj = Constants.NETWORK_WRROR;
			}
			mmCallback.sendToTarget();
		}
	}

}
