/*
 * Reads the app's version information (version, download value and change log) into an AppMessage
 * and sends it with arg1 0 to the caller's Handler Message. Two payload shapes are handled: when
 * "data" has an "online" field, the version details sit in a nested "version" object; otherwise
 * they sit directly in "data". Errors report the server's "msg" text, a parse-failure text or a
 * network-error constant.
 */
package com.lzx.iteam.net;

import android.os.Message;

import com.lzx.iteam.bean.AppMessage;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAppMessageMsg extends CcMsgStructure{

	private Message mCallback;
	
	public GetAppMessageMsg(Message callback){
		this.mCallback = callback;
	}
	
	@Override
	public void onReceive(JSONObject response) {
		AppMessage appMessage = new AppMessage();
		try {
			JSONObject obj = response.getJSONObject("data");
			if (obj.has("online")) {
				appMessage.setOnline(obj.getString("online"));
				// obj is reassigned to the nested object, so the fields below are read from
				// "version", not from "data"; if "version" is absent this throws and leaves only
				// online set.
				obj = obj.getJSONObject("version");
				if (null != obj) {
					appMessage.setVersion(obj.getString("version"));
					appMessage.setDownload(obj.getString("download"));
					JSONArray jsonArray = obj.getJSONArray("versionLog");
					// Each log entry is followed by a newline, so ["a","b"] becomes "a\nb\n".
					StringBuffer sBuffer = new StringBuffer();
					for (int i = 0; i < jsonArray.length(); i++) {
						sBuffer.append(jsonArray.getString(i) + "\n");
					}
					appMessage.setVersionLog(sBuffer.toString());
				}
			} else {
				appMessage.setVersion(obj.getString("version"));
				appMessage.setDownload(obj.getString("download"));
				JSONArray jsonArray = obj.getJSONArray("versionLog");
				StringBuffer sBuffer = new StringBuffer();
				for (int i = 0; i < jsonArray.length(); i++) {
					sBuffer.append(jsonArray.getString(i) + "\n");
				}
				appMessage.setVersionLog(sBuffer.toString());
			}
		} catch (JSONException e) {
			// A parse error is only printed, and the AppMessage filled up to that point is still
			// sent as a success below.
			e.printStackTrace();
		}

		if (response != null) {
			if (mCallback != null) {
				mCallback.arg1 = 0;
				mCallback.obj = appMessage;
				mCallback.sendToTarget();
			}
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
		if (mCallback != null) {
			mCallback.arg1 = responseCode;
			if (!StringUtil.isEmpty(msg)) {
				mCallback.obj = msg;
			} else {
				mCallback.obj = Constants.NETWORK_WRROR;
			}
			mCallback.sendToTarget();
		}
	}
	
	

}
