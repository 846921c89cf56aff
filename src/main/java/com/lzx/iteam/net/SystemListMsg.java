/*
 * Turns a server reply listing secretary push messages into a list of SecretaryBean objects and
 * hands it to the caller's Message. On failure it hands back an error code and text instead. The
 * total count from the reply is saved in preferences before the items are read.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.SecretaryBean;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.provider.MessageDB;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemListMsg extends CcMsgStructure {
	private static final String TAG = "SystemListMsg";
	private Message mmCallback;
	private Context mContext;
	private CloudDBOperation cloudDBOperation;
	private  MessageDB mMsgDB;

	public SystemListMsg(Message callback, Context context) {
		mmCallback = callback;
		mContext = context;
		cloudDBOperation = new CloudDBOperation(mContext);
	}

	@Override
	public void onReceive(JSONObject data) {
		// The list is sent even if parsing stops partway, so the receiver may get the items read
		// before the JSONException, or an empty list.
		ArrayList<SecretaryBean> mList = new ArrayList<SecretaryBean>();
		try {
			JSONObject jsonObject = data.getJSONObject("data");
			int counts = jsonObject.getInt("counts");
			// Saved before the item loop, so the count is kept even when an item later fails to
			// parse.
			PreferenceUtil.getInstance(mContext).save("secretary_count", counts);
			JSONArray jsonArray = jsonObject.getJSONArray("datas");
			for (int i = 0; i < jsonArray.length(); i++) {
				SecretaryBean secretaryBean = new SecretaryBean();
				JSONObject object = jsonArray.getJSONObject(i);
				secretaryBean.setPush_id(object.getString("_id"));
				// push_type is optional. The other fields are required, and a missing one throws
				// and ends the loop.
				if(object.has("push_type")){
					secretaryBean.setPush_type(object.getString("push_type"));
				}
				secretaryBean.setCreate_time(object.getString("create_time"));
				secretaryBean.setPush_title(object.getString("push_title"));
				secretaryBean.setExtra(object.getString("extra"));
				mList.add(secretaryBean);
			}

		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		if (mmCallback == null) {
			return;
		}
		// arg1 0 tells the receiver the reply succeeded and obj holds the list.
		mmCallback.arg1 = 0;
		mmCallback.obj = mList;
		mmCallback.sendToTarget();
	}

	@Override
	public void onError(int error, Object ret) {
		Log.d(TAG, "onError : " + error + " ret: " + ret);
		String errorMsg = null;
		if (ret != null) {
			try {
				// ret is read as JSON text carrying a "msg" field. If it does not parse, a fixed
				// server-data-parse-failed notice is used instead.
				JSONObject errorJson = new JSONObject(ret.toString());
				errorMsg = errorJson.getString("msg");
			} catch (JSONException e) {
				errorMsg = "服务端数据解析失败!";
				e.printStackTrace();
			}
		}
		if (mmCallback == null) {
			return;
		}
		mmCallback.arg1 = error;
		// Falls back to Constants.NETWORK_WRROR when ret was null or carried an empty msg.
		if (!StringUtil.isEmpty(errorMsg)) {
			mmCallback.obj = errorMsg;
		} else {
			mmCallback.obj = Constants.NETWORK_WRROR;
		}
		mmCallback.sendToTarget();
	}

}
