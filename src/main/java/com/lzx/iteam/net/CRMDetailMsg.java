/*
 * Parses a CRM detail response into a map holding an "info" bean and a "history" list of comments,
 * then posts that map through the supplied Message. The constructor's type chooses how "info" is
 * read: 0 fills a CRMBaseBean, 2 fills a CRMChanceBean, and any other value puts no "info" entry
 * in the map. onReceive sets arg1 to 0 whenever a callback exists, even when parsing failed part
 * way. onError reports errType in arg1 and a message string in obj.
 */
package com.lzx.iteam.net;

import android.os.Message;

import com.lzx.iteam.bean.CRMBaseBean;
import com.lzx.iteam.bean.CRMChanceBean;
import com.lzx.iteam.bean.CRMCommentData;
import com.lzx.iteam.bean.CRMLibraryListData;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  查询CRM详情解析回调
 *
 */
public class  CRMDetailMsg extends CcMsgStructure{

    /**
     * Target for the single result of this request; when null, both results and errors are dropped
     * silently.
     */
    private Message mCallBack;

    /**
     * Chooses the info layout: 0 reads the CRMBaseBean fields, 2 reads the CRMChanceBean fields,
     * and any other value skips "info" and parses only the history.
     */
    private int type;

    public CRMDetailMsg(int type, Message callback) {
        this.mCallBack = callback;
        this.type = type;
    }

    @Override
    public void onReceive(JSONObject oMsg) {
        // Created before the try so the map is still sent after a JSONException; because the puts
        // come after all parsing, a failure anywhere leaves the map empty.
        Map<String, Object>map = new HashMap<String, Object>();
        CRMBaseBean detail = new CRMBaseBean();
        CRMChanceBean chance = new CRMChanceBean();
        ArrayList<CRMCommentData> commentDatas = new ArrayList<CRMCommentData>();
        try {
            JSONObject data = oMsg.getJSONObject("data");
            JSONObject info = data.getJSONObject("info");
            if(type==0){
                // status, name and phone are required: if one is missing, getInt/getString throws,
                // history is skipped too, and the callback receives an empty map.
                detail.setStatus(info.getInt("status"));
                detail.setName(info.getString("name"));
                detail.setPhone(info.getString("phone"));
                // Every field guarded by has() is optional, so an absent key leaves the bean's
                // default value.
                if(info.has("sex")) {
                    detail.setSex(info.getInt("sex"));
                }
                if (info.has("company")) {
                    detail.setCompany(info.getString("company"));
                }
                if(info.has("department")) {
                    detail.setDepartment(info.getString("department"));
                }
                if (info.has("job")) {
                    detail.setJob(info.getString("job"));
                }
                if (info.has("telephone")) {
                    detail.setTelephone(info.getString("telephone"));
                }
                if (info.has("email")) {
                    detail.setEmail(info.getString("email"));
                }
                if (info.has("address")) {
                    detail.setAddress(info.getString("address"));
                }
                if(info.has("latitude")) {
                    detail.setLatitude(info.getString("latitude"));
                }
                if (info.has("longitude")) {
                    detail.setLongitude(info.getString("longitude"));
                }
                if (info.has("code")) {
                    detail.setCode(info.getString("code"));
                }
                if(info.has("origin")) {
                    detail.setOrigin(info.getInt("origin"));
                }
                if(info.has("active_time")) {
                    detail.setActiveTime(info.getString("active_time"));
                }
                if(info.has("owner")) {
                    detail.setOwner(info.getString("owner"));
                }
                if (info.has("owner_name")) {
                    detail.setOwnerName(info.getString("owner_name"));
                }
                if (info.has("owner_img")) {
                    detail.setOwnerImg(info.getString("owner_img"));
                }
                if (info.has("remark")) {
                    detail.setRemark(info.getString("remark"));
                }
            }else if(type == 2){
                // For type 2 the owner fields and the "clues" array are required; a missing one
                // empties the whole result in the same way.
                chance.setOwner_name(info.getString("owner_name"));
                chance.setOwner(info.getString("owner"));
                chance.setOwner_img(info.getString("owner_img"));
                JSONArray clues = info.getJSONArray("clues");
                ArrayList<CRMLibraryListData>crmClues = new ArrayList<CRMLibraryListData>();
                // Each clue keeps only name, phone and _id; a clue lacking any of them aborts
                // parsing.
                for(int i=0; i<clues.length(); i++){
                    JSONObject clue = clues.getJSONObject(i);
                    CRMLibraryListData crmCLue = new CRMLibraryListData();
                    crmCLue.setName(clue.getString("name"));
                    crmCLue.setPhone(clue.getString("phone"));
                    crmCLue.set_id(clue.getString("_id"));
                    crmClues.add(crmCLue);
                }
                chance.setClues(crmClues);
                if(info.has("chance_type")) {
                    chance.setChance_type(info.getInt("chance_type"));
                }
                if(info.has("chance_name")) {
                    chance.setChance_name(info.getString("chance_name"));
                }
                if(info.has("market_amount")) {
                    chance.setMarket_amount(info.getString("market_amount"));
                }
                if(info.has("market_stage")) {
                    chance.setMarket_stage(info.getInt("market_stage"));
                }
                if(info.has("update_time")) {
                    chance.setUpdate_time(info.getString("update_time"));
                }
                if(info.has("statement_date")) {
                    chance.setStatement_date(info.getString("statement_date"));
                }
                if(info.has("chance_source")) {
                    chance.setChance_source(info.getInt("chance_source"));
                }
                if(info.has("active_time")) {
                    chance.setActive_time(info.getString("active_time"));
                }
                if(info.has("remark")) {
                    chance.setRemark(info.getString("remark"));
                }
            }

            // The outer "history" object is required for both types, but the inner "history" array
            // is optional; without it the comment list is sent empty.
            JSONObject history = data.getJSONObject("history");
            if(history.has("history")){
                JSONArray jhistory = history.getJSONArray("history");
                for(int i=0; i<jhistory.length(); i++){
                    JSONObject jcommentData = jhistory.getJSONObject(i);
                    CRMCommentData commentData = new CRMCommentData();
                    commentData.setContent(jcommentData.getString("content")); //评论内容
                    commentData.setType(jcommentData.getInt("type"));
                    commentData.setcTime(jcommentData.getString("ctime")); //创建时间
                    commentData.setUserId(jcommentData.getString("uid"));
                    commentData.setUserName(jcommentData.getString("uname"));
                    commentData.setUserImage(jcommentData.getString("image"));
                    // Flag and attachments are stored independently, and the attachment array is
                    // kept as raw JSON text for later parsing.
                    commentData.setFlag(jcommentData.getInt("flag")); //是否有附件
                    if(jcommentData.has("attachment")) {
                        JSONArray attachments = jcommentData.getJSONArray("attachment");
                        commentData.setAttachments(attachments.toString());
                    }
                    commentDatas.add(commentData);
                }
            }
            if(type == 0) {
                map.put("info", detail);
            }else if(type == 2){
                map.put("info", chance);
            }
            // Reverses order in place; for example, a received list [a, b, c] becomes [c, b, a]
            // before it reaches the map.
            Collections.reverse(commentDatas);// 把s排序反过来 给adapter用的  收到历史记录老在前最新在后
            map.put("history", commentDatas);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // arg1 0 marks success even when parsing failed, so receivers must check that the "info"
        // and "history" keys exist before casting.
        if (mCallBack != null) {
            mCallBack.arg1 = 0;
            mCallBack.obj = map;
            mCallBack.sendToTarget();
        }
    }

    @Override
    public void onError(int errType, Object params) {
        // Stays null when params is null; a body that is not JSON or has no "msg" key falls back
        // to the fixed parse-failure text instead.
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
            // When StringUtil.isEmpty reports the message empty, including the null case, obj
            // falls back to Constants.NETWORK_WRROR.
            if(!StringUtil.isEmpty(errMsg)) {
                mCallBack.obj = errMsg;
            }else{
                mCallBack.obj = Constants.NETWORK_WRROR;
            }
            mCallBack.sendToTarget();
        }
    }

}
