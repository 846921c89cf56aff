/*
 * Turns a JSON response into a list of PayToolsGroupData records and hands it to the caller
 * through an Android Message. onReceive reads the groups array under data, copies each group's
 * image, name, id, limit counts and crm and legwork status into a bean, then sends the list with
 * arg1 0. onError sends the error code with a server-supplied msg or a fallback text. The Message
 * given to the constructor is the only state.
 */
package com.lzx.iteam.net;

import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.PayToolsGroupData;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayToolsGroupMsg extends CcMsgStructure {
	private Message mCallback;
	public PayToolsGroupMsg(Message callback) {
		this.mCallback = callback;
	}

	@Override
	public void onReceive(JSONObject data) {
		// Built fresh for each response; an empty groups array yields an empty list that is still
		// sent.
		ArrayList<PayToolsGroupData> mList = new ArrayList<PayToolsGroupData>();


		// A missing key or wrong type throws JSONException, which jumps past the send below, so
		// the caller gets no reply for a malformed payload.
		try {
			JSONObject jsonObject = data.getJSONObject("data");
			JSONArray jsonArray = jsonObject.getJSONArray("groups");
			for (int i = 0; i< jsonArray.length();i++){
				JSONObject jsonObject1 = jsonArray.getJSONObject(i);
				PayToolsGroupData payToolsGroupData = new PayToolsGroupData();
				payToolsGroupData.setGroup_img(jsonObject1.getString("group_img"));
				payToolsGroupData.setGroup_name(jsonObject1.getString("group_name"));
				payToolsGroupData.setGroup_id(jsonObject1.getString("group_id"));
				payToolsGroupData.setApproval_admin_limit(jsonObject1.getInt("approval_admin_limit"));
				payToolsGroupData.setAttendance_count_limit(jsonObject1.getInt("attendance_count_limit"));
				payToolsGroupData.setMember_limit(jsonObject1.getInt("member_limit"));
				payToolsGroupData.setAttendance_member_limit(jsonObject1.getInt("attendance_member_limit"));
				payToolsGroupData.setCrm_member_limit(jsonObject1.getInt("crm_member_limit"));
				payToolsGroupData.setWeekly_templ_limit(jsonObject1.getInt("weekly_templ_limit"));
				payToolsGroupData.setWeekly_member_limit(jsonObject1.getInt("weekly_member_limit"));
				payToolsGroupData.setCrm_status(jsonObject1.getInt("crm_status"));
				payToolsGroupData.setLegwork_status(jsonObject1.getInt("legwork_status"));
				mList.add(payToolsGroupData);
			}
			if (data != null) {

				if (mCallback != null) {
					mCallback.arg1=0;
					mCallback.obj=mList;
					mCallback.sendToTarget();
				}
			}
		} catch (JSONException e) {
			Log.e("PayToolsGroupMsg", e.toString());
		}
	}

	@Override
	public void onError(int error, Object ret) {
		// Stays null when ret is null, which makes the caller receive Constants.NETWORK_WRROR; a
		// ret that is not JSON or has no msg field gets the fixed parse-failure text instead.
		String erro_msg = null;

		if (ret != null) {
			try {
				erro_msg = new JSONObject(ret.toString()).getString("msg");
			} catch (JSONException e) {
				erro_msg = "服务端数据解析失败!";
				e.printStackTrace();
			}
		}

		if (mCallback != null) {
			mCallback.arg1=error;
			if (!StringUtil.isEmpty(erro_msg))
				mCallback.obj=erro_msg;
			else
				mCallback.obj=Constants.NETWORK_WRROR;
			mCallback.sendToTarget();
		}

	}

}
