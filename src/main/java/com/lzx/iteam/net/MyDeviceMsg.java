/*
 * Parses a server response listing devices into DeviceMsgData objects and sends them back through
 * the Message given at construction. On success the Message's obj holds the list, arg2 holds
 * is_open and arg1 is 0. On error arg1 holds the error code and obj holds the server's "msg" text
 * or a fallback string.
 */
package com.lzx.iteam.net;

import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.DeviceMsgData;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDeviceMsg extends CcMsgStructure{

	private static final String TAG = "MyDeviceMsg";
	private Message mmCallback;
	public MyDeviceMsg(Message callback) {
		this.mmCallback = callback;
	}
	
	/**
	 * The same list is handed to the callback and is not copied.
	 */
	private ArrayList<DeviceMsgData> deviceMsgDatas = new ArrayList<DeviceMsgData>();
	@Override
	public void onReceive(JSONObject jObj) {
		
		JSONObject j = null ;
		int is_open = 0 ;
		 try {
			j = jObj.getJSONObject("data");
			is_open = j.getInt("is_open");
			if(j.has("devices")){
				JSONArray	deviceArray  = j.getJSONArray("devices");
				for(int i=0;i<deviceArray.length();i++){
					DeviceMsgData deviceMsgData = new DeviceMsgData();
					JSONObject temp = deviceArray.getJSONObject(i);
					deviceMsgData.setId(temp.getString("id")); 
					deviceMsgData.setDeviceName(temp.getString("device_name"));
					deviceMsgData.setDeviceType(temp.getString("device_type"));   
					deviceMsgData.setDeviceId(temp.getString("device_number"));  
					deviceMsgData.setGroupDefault(temp.getString("group_default"));
					deviceMsgDatas.add(deviceMsgData);
				}
			}
		 } catch (JSONException e) {
			// After a parse failure the callback is still sent with arg1 0: devices parsed so far
			// are included, and is_open stays 0 if it was never read.
			e.printStackTrace();
		 }
		if (mmCallback != null) {
			mmCallback.obj = deviceMsgDatas;
			mmCallback.arg2 = is_open ;
			mmCallback.arg1 = 0;
			mmCallback.sendToTarget();
		}
	}

	@Override
	public void onError(int arg1, Object arg2) {

		Log.d(TAG, "onError : " + arg1 + " ret: " + arg2);
		String des = null;

		// When arg2 is null, des stays null and Constants.NETWORK_WRROR is sent; when it is not
		// JSON with a "msg" key, the fixed fallback text is used.
		if (arg2 != null) {
			try {
				JSONObject result = new JSONObject(arg2.toString());
				des = result.getString("msg");
			} catch (JSONException e) {
				des = "服务端数据解析失败!";
				e.printStackTrace();
			}
		}
		if (mmCallback != null) {
			mmCallback.arg1 = arg1;
			if (!StringUtil.isEmpty(des)) {
				mmCallback.obj = des;
			} else {
				mmCallback.obj = Constants.NETWORK_WRROR;
			}
			mmCallback.sendToTarget();
		}
	
	}

}
