/*
 * Reads the full detail of one approval from data.approval into an ApprovalData and sends it to
 * the caller's Handler Message. Year and month are derived from the approval_time field. Success
 * arrives with arg1 0 and the bean; any parse problem arrives with arg1 -1 and a fixed text.
 * Request errors go through onError with the response code.
 */
package com.lzx.iteam.net;

import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.ApprovalData;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetApprovalDetail extends CcMsgStructure {
	private Message mCallback;

	public GetApprovalDetail(Message callback) {
		mCallback = callback;
	}

	/**
	 * Most fields here are required. A missing one or a bad number throws, is logged, and a
	 * failure callback is sent.
	 */
	@Override
	public void onReceive(JSONObject response) {
		try {

			JSONObject data = response.getJSONObject("data");
			JSONObject approval = data.getJSONObject("approval");

			ApprovalData approvalData = new ApprovalData();
			approvalData.setUser_id(approval.getString("user_id"));
			approvalData.setUser_name(approval.getString("user_name"));
			approvalData.setUser_image(approval.getString("user_image"));
			approvalData.setApproval_id(approval.getString("_id"));
			approvalData.setApproval_group_id(approval
					.getString("approval_group_id"));
			// Unlike the list parser GetApprovalMsg, type, leave type, times, parts, day and
			// reason are required here.
			approvalData.setApproval_type(approval.getInt("approval_type"));
			approvalData.setApproval_leave_type(approval.getInt("approval_leave_type"));
			
			if (approval.has("approval_address")) {
				approvalData.setApproval_address(approval.getString("approval_address"));
			}
			
			approvalData.setApproval_start_time(approval
					.getString("approval_start_time"));
			approvalData.setApproval_end_time(approval
					.getString("approval_end_time"));

			approvalData.setApproval_start_part(approval
					.getInt("approval_start_part"));
			approvalData.setApproval_end_part(approval.getInt("approval_end_part"));
			// approval_day is read as a string and parsed, so "1.5" becomes 1.5f.
			approvalData.setApproval_day(Float.parseFloat(
					approval.getString("approval_day")));
			approvalData.setApproval_reason(approval
					.getString("approval_reason"));
			approvalData.setApprove_admin(approval.getString("approve_admin"));
			approvalData.setApprove_admin_name(approval
					.getString("approve_admin_name"));
			approvalData.setApprove_admin_image(approval
					.getString("approve_admin_image"));
			if (approval.has("approval_done_time")) {
				approvalData.setApproval_done_time(approval
						.getString("approval_done_time"));
			}
			String createTime = approval.getString("approval_time");
			approvalData.setApproval_time(createTime);
			// approval_time is treated as seconds and multiplied by 1000 for DateUtil, so
			// "1500000000" becomes 1500000000000; a non-numeric value throws.
			approvalData.setYear(DateUtil.getYear(Long.parseLong(createTime) * 1000));
			approvalData.setMonth(DateUtil.getMonth(Long.parseLong(createTime) * 1000));
			approvalData.setApproval_status(approval.getInt("approval_status"));
			
			if (approval.has("refuse_reason")) {
				approvalData.setApproval_refuse_reason(approval.getString("refuse_reason"));
			}
			
			if (approval.has("approval_cancel")) {
				approvalData.setApproval_cancel(approval.getInt("approval_cancel"));
			} else {
				// An absent approval_cancel is stored as 3, the same default GetApprovalMsg uses.
				approvalData.setApproval_cancel(3);
			}
			
			if (approval.has("approval_cancel_reason")) {
				approvalData.setApproval_cancel_reason(approval.getString("approval_cancel_reason"));
			}
			
			if (approval.has("approval_cancel_time")) {
				approvalData.setApproval_cancel_time(approval.getString("approval_cancel_time"));
			}
			
			if (approval.has("approval_cancel_done_time")) {
				approvalData.setApproval_cancel_done_time(approval.getString("approval_cancel_done_time"));
			}
			
			if (approval.has("approval_dates")) {
				approvalData.setApproval_dates(approval.getString("approval_dates"));
			}
			
			// The success send is inside the try, so it happens only after every required field
			// has been read.
			if (mCallback != null) {
				mCallback.arg1 = 0;
				mCallback.obj = approvalData;
				mCallback.sendToTarget();
			}

		} catch (Exception e) {
			// Catching Exception also covers NumberFormatException; in every such case the caller
			// receives a failure message.
			Log.e("All_Exception", "GetApprovalMsg == " + e.toString());
			if (mCallback != null) {
				// -1 sets a parse failure apart from the 0 for success.
				mCallback.arg1 = -1;
				mCallback.obj = "服务端数据解析失败!";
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
