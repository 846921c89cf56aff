/*
 * Reads a list of approvals from data.attendances, replaces the local cache for this user, list
 * type and group through CloudDBOperation, and sends the list with arg1 0 to the caller's Handler
 * Message. The cache is cleared once and then written one record at a time as each record is
 * parsed. Most approval fields are optional here and are left unset when absent. On a parse error,
 * nothing is sent to the callback.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.ApprovalData;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetApprovalMsg extends CcMsgStructure {
	private Message mCallback;
	private String mGroupId;
	private int mListType;
	private String mUid;
	private Context mContext;
	/**
	 * Built in the constructor from the given context, and used only in onReceive to clear and
	 * refill the cache.
	 */
	private CloudDBOperation mCloudDBOperation;
	
	public GetApprovalMsg(Message callback, String groupId, int listType, String uid, Context context) {
		mCallback = callback;
		mGroupId = groupId;
		mListType = listType;
		mUid = uid;
		mContext = context;
		
		mCloudDBOperation = new CloudDBOperation(mContext);
	}

	@Override
	public void onReceive(JSONObject response) {

		List<ApprovalData> mListData = new ArrayList<ApprovalData>();
		try {

			JSONObject data = response.getJSONObject("data");
			JSONArray attendances = data.getJSONArray("attendances");
			// The clear runs after "attendances" is found but before any item is parsed, so a
			// failure partway keeps only the records inserted before it.
			mCloudDBOperation.deleteAllApproval(mUid, mListType, mGroupId);
			for (int i = 0; i < attendances.length(); i++) {
				ApprovalData approvalData = new ApprovalData();
				JSONObject approval = attendances.getJSONObject(i);
				// Required per item: user and approval ids, names and image, group id, the
				// approve_admin fields, approval_time and approval_status.
				approvalData.setUser_id(approval.getString("user_id"));
				approvalData.setUser_name(approval.getString("user_name"));
				approvalData.setUser_image(approval.getString("user_image"));
				approvalData.setApproval_id(approval.getString("_id"));
				approvalData.setApproval_group_id(approval
						.getString("approval_group_id"));
				
				if (approval.has("approval_type")) {
					approvalData.setApproval_type(approval.getInt("approval_type"));
				}
				
				if (approval.has("approval_leave_type")) {
					approvalData.setApproval_leave_type(approval.getInt("approval_leave_type"));
				}
				
				
				if (approval.has("approval_address")) {
					approvalData.setApproval_address(approval.getString("approval_address"));
				}
				
				if (approval.has("approval_start_time")) {
					approvalData.setApproval_start_time(approval
							.getString("approval_start_time"));
				}
				
				if (approval.has("approval_end_time")) {
					approvalData.setApproval_end_time(approval
							.getString("approval_end_time"));
				}
				
				if (approval.has("approval_start_part")) {
					approvalData.setApproval_start_part(approval
							.getInt("approval_start_part"));
				}
				
				if (approval.has("approval_end_part")) {
					approvalData.setApproval_end_part(approval.getInt("approval_end_part"));
				}
				
				// approval_day is parsed from a string, so "1.5" becomes 1.5f; a non-numeric value
				// throws.
				if (approval.has("approval_day")) {
					approvalData.setApproval_day(Float.parseFloat(
							approval.getString("approval_day")));
				}
				
				if (approval.has("approval_reason")) {
					approvalData.setApproval_reason(approval
							.getString("approval_reason"));
				}
				
				if (approval.has("approval_dates")) {
					approvalData.setApproval_dates(approval.getString("approval_dates"));
				}
				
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
				// approval_time is treated as seconds, so it is scaled by 1000 before DateUtil
				// reads it.
				approvalData.setYear(DateUtil.getYear(Long.parseLong(createTime) * 1000));
				approvalData.setMonth(DateUtil.getMonth(Long.parseLong(createTime) * 1000));
				approvalData.setApproval_status(approval
						.getInt("approval_status"));
				
				if (approval.has("refuse_reason")) {
					approvalData.setApproval_refuse_reason(approval.getString("refuse_reason"));
				}
				
				if (approval.has("approval_cancel")) {
					approvalData.setApproval_cancel(approval.getInt("approval_cancel"));
				} else {
					// An absent approval_cancel is stored as 3, the same default GetApprovalDetail
					// uses.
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
				
				mListData.add(approvalData);
				
				// Each record is written right after it is added to the list, so the cache and the
				// list grow in step.
				mCloudDBOperation.insertApprovalListData(approvalData, mListType, mUid);
			}

			// The list is sent only after the whole loop has finished.
			if (mCallback != null) {
				mCallback.arg1 = 0;
				mCallback.obj = mListData;
				mCallback.sendToTarget();
			}

		} catch (Exception e) {
			// Any exception, including NumberFormatException, is only logged, and the callback is
			// never sent.
			Log.e("All_Exception", "GetApprovalMsg == " + e.toString());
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
