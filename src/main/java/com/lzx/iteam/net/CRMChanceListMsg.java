/*
 * Maps the clue_chances array of a server reply into CRMLibraryListData items and sends the list
 * through the caller's Message with arg1 0. onError sends an error text instead, with arg1 set to
 * the error type.
 */
package com.lzx.iteam.net;

import android.os.Message;

import com.lzx.iteam.bean.CRMLibraryListData;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CRMChanceListMsg extends CcMsgStructure{
	private Message mCallBack;
	
	public CRMChanceListMsg(Message callBack) {
		mCallBack = callBack;
	}
	
	@Override
	public void onReceive(JSONObject obj) {
		ArrayList<CRMLibraryListData> crmLibraryListDatas = new ArrayList<CRMLibraryListData>();
		try {
			// If data or clue_chances is missing, this throws before the loop, and the callback
			// then receives an empty list.
			JSONArray Chances = obj.getJSONObject("data").getJSONArray("clue_chances");
			for (int i = 0; i < Chances.length(); i++) {
				JSONObject chance = Chances.getJSONObject(i);
				// _id, name and chance_name are required for each entry, while market_amount is
				// optional; a failing entry ends parsing, and the earlier entries stay in the list
				// that is sent.
				CRMLibraryListData crmLibraryListData = new CRMLibraryListData();
				crmLibraryListData.set_id(chance.getString("_id"));
				crmLibraryListData.setName(chance.getString("name"));
				if (chance.has("market_amount")) {
					crmLibraryListData.setMarketAmount(chance.getString("market_amount"));
				}
				crmLibraryListData.setChanceName(chance.getString("chance_name"));
				crmLibraryListDatas.add(crmLibraryListData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (mCallBack != null) {
			mCallBack.arg1 = 0;
			mCallBack.obj = crmLibraryListDatas;
			mCallBack.sendToTarget();
		}
	}

	@Override
	public void onError(int type, Object msg) {
		String message = null;
		if (msg != null) {
			JSONObject failMessage;
			try {
				// msg is read as JSON text with a msg field, falling back to a fixed parse-failure
				// text.
				failMessage = new JSONObject(msg.toString());
				message = failMessage.getString("msg");
			} catch (JSONException e) {
				message = "服务端数据解析失败!";
				e.printStackTrace();
			}
		}
		if (mCallBack != null) {
			mCallBack.arg1 = type;
			if (StringUtil.isEmpty(message))
				message = Constants.NETWORK_WRROR;
			mCallBack.obj = message;
			mCallBack.sendToTarget();
		}
	}

}
