/*
 * Parses a response's data.clues array into CRMLibraryListData items and posts the list through
 * the supplied Message with arg1 0. onError posts errType and a message string instead. The "msg"
 * extraction and its fallbacks are the same as in the other message classes here.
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

/**
 * 获取CRM资源列表数据回调
 *
 */
public class CRMLibraryListMsg extends CcMsgStructure{

    private Message mCallBack;

    public CRMLibraryListMsg(Message callback) {
        this.mCallBack = callback;
    }

    @Override
    public void onReceive(JSONObject oMsg) {
        // Created outside the try, so if clue n fails to parse, the callback still gets the first
        // n clues and arg1 0.
        ArrayList<CRMLibraryListData> crmLibraryListDatas = new ArrayList<CRMLibraryListData>();
        try {
            JSONObject data = oMsg.getJSONObject("data");
            JSONArray clues = data.getJSONArray("clues");
            for(int i=0; i<clues.length(); i++){
                JSONObject clue = clues.getJSONObject(i);
                CRMLibraryListData crmLibraryListData = new CRMLibraryListData();
                // _id, name, phone and create_time are required; only company is optional.
                crmLibraryListData.set_id(clue.getString("_id"));
                crmLibraryListData.setName(clue.getString("name"));
                crmLibraryListData.setPhone(clue.getString("phone"));
                if(clue.has("company")) {
                    crmLibraryListData.setCompany(clue.getString("company"));
                }
                crmLibraryListData.setCreateTime(clue.getString("create_time"));
                crmLibraryListDatas.add(crmLibraryListData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mCallBack != null) {
            // arg1 is 0 even after a parse failure; a shortened or empty list is the only sign of
            // one.
            mCallBack.arg1 = 0;
            mCallBack.obj = crmLibraryListDatas;
            mCallBack.sendToTarget();
        }
    }

    @Override
    public void onError(int errType, Object params) {
        // Uses the server's "msg" when params parse; otherwise the fixed parse-failure text, or
        // Constants.NETWORK_WRROR when params is null.
        String errMsg = null;
        if (params != null) {
            try {
                JSONObject oMsg = new JSONObject(params.toString());
                errMsg = oMsg.getString("msg");
            } catch (JSONException e) {
                errMsg = "服务端数据解析失败!";
                e.printStackTrace();
            }
        }
        if (mCallBack != null) {
            mCallBack.arg1 = errType;
            if(!StringUtil.isEmpty(errMsg)) {
                mCallBack.obj = errMsg;
            }else{
                mCallBack.obj = Constants.NETWORK_WRROR;
            }
            mCallBack.sendToTarget();
        }
    }
}
