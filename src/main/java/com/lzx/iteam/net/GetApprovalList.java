/*
 * Reads the approval groups under data.groups (id, name and to-do count) into a list of
 * ApprovalGroupData and sends it with arg1 0 to the caller's Handler Message. Errors are logged
 * with their code and raw body, then reported with the server's "msg" text, a parse-failure text
 * or a network-error constant.
 */
package com.lzx.iteam.net;

import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.ApprovalGroupData;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetApprovalList extends CcMsgStructure {

	/**
	 * Used only as the log tag in onError.
	 */
	private static final String TAG = "GetAttendanceList";

	private Message mmCallback;

	public GetApprovalList(Message callback) {
		this.mmCallback = callback;
	}

	@Override
	public void onReceive(JSONObject response) {
		ArrayList<ApprovalGroupData> groups = new ArrayList<ApprovalGroupData>();
		try {
			JSONObject obj = response.getJSONObject("data");
			JSONArray jsonArray = obj.getJSONArray("groups");
			// A group missing any of its three fields stops the loop there; groups read before it
			// are kept and still delivered as a success.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj1 = jsonArray.getJSONObject(i);
				ApprovalGroupData bean = new ApprovalGroupData();
				bean.setGroup_id(obj1.getString("group_id"));
				bean.setGroup_name(obj1.getString("group_name"));
				bean.setTodo_count(obj1.getInt("todo_count"));
				groups.add(bean);
			}
		} catch (JSONException e) {
			Log.e("My_JSONException", e.toString());
		}

		if (mmCallback != null) {
			mmCallback.obj = groups;
			mmCallback.arg1 = 0;
			mmCallback.sendToTarget();
		}
	}

	@Override
	public void onError(int responseCode, Object response) {
		// Logs the code and raw response before the message is extracted.
		Log.d(TAG, "onError : " + responseCode + " ret: " + response);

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
