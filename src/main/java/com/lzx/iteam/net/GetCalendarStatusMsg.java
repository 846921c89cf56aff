/*
 * Reads one count from a status reply and posts it to the caller's Message as obj, with arg1
 * telling which field the count came from; onError posts an error code and text.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCalendarStatusMsg extends CcMsgStructure{

	private Context mContext;
	private Message mmCallback;
	
	public GetCalendarStatusMsg(Message inCallback, Context inContext){
		mmCallback = inCallback;
		mContext = inContext;
	}
	
	@Override
	public void onReceive(JSONObject inData) {

		try {

			int newMsg = 0;

			// arg1 is 0 for a top-level calendar_status, 1 for data.count and 2 for data.unread,
			// checked in that order; if none is present, obj is 0 and arg1 keeps whatever value
			// the Message already had.
			if (inData.has("calendar_status")){
				newMsg = inData.getInt("calendar_status");
				if (mmCallback != null)
					mmCallback.arg1 = 0;
			}
			else if (inData.has("data")){
				JSONObject item = inData.getJSONObject("data");
				if (item.has("count")) {
					newMsg = item.getInt("count");
					if (mmCallback != null)
						mmCallback.arg1 = 1;
				}
				else if (item.has("unread")){
					newMsg = item.getInt("unread");
					if (mmCallback != null)
						mmCallback.arg1 = 2;
				}
			}


			if (mmCallback != null){
				mmCallback.obj = newMsg;

				mmCallback.sendToTarget();
			}
		} catch (JSONException e) {
			// A non-integer value or a malformed data object ends here, and the Message is not
			// sent.
			Log.d("calendar_status",e.toString());
			e.printStackTrace();
		}

	}

	@Override
	public void onError(int err_code, Object object_info) {

		String msg = null;
		if (object_info != null) {
			try {
				msg = new JSONObject(object_info.toString()).getString("msg");
			} catch (JSONException e1) {
				msg = "服务端数据解析失败!";
				e1.printStackTrace();
			}
		}
		
		if (mmCallback != null){
			mmCallback.arg1 = err_code;
			
			if (!StringUtil.isEmpty(msg))
				mmCallback.obj = msg;
			else
				mmCallback.obj = Constants.NETWORK_WRROR;
			
			mmCallback.sendToTarget();
		}
		
	}



}
