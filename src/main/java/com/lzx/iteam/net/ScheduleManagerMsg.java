/*
 * Parses a list response into ScheduleManager beans and delivers the list to the caller's Message,
 * with the JSON layout chosen by the method code passed at construction. onReceive picks one array
 * under data and copies per-entry fields, then sends the list with arg1 0 whether or not parsing
 * succeeded. onError sends the error code and a message string. mMethod is fixed per instance, so
 * one object parses one kind of response.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.ScheduleManager;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleManagerMsg extends CcMsgStructure {
    private static final String TAG = "ScheduleManagerMsg";
    private Message mmCallback = null;
    private Context mContext;

    /**
     * Created only by the two-argument constructor; the three-argument constructor leaves it null.
     */
    private CloudDBOperation cloudDBOperation;
    /**
     * Selects the layout: 0 reads managers, 1 reads approvals, 2 reads users; any other value
     * parses nothing and sends an empty list. The two-argument constructor leaves it at 0.
     */
    private int mMethod = 0;

    public ScheduleManagerMsg(Message CallBack, Context context) {
        this.mmCallback = CallBack;
        this.mContext= context;

        cloudDBOperation = new CloudDBOperation(mContext);
    }

    public ScheduleManagerMsg(Message CallBack, Context context,int method) {
        this.mmCallback = CallBack;
        this.mContext= context;
        this.mMethod = method;
    }
    @Override
    public void onReceive(JSONObject data) {
        ScheduleManager scheduleManager = null;
        JSONArray jsonA = null;
        // Filled as entries are parsed; if a JSONException hits midway, the entries read before it
        // are still sent, e.g. a failure on the third entry delivers the first two.
        ArrayList<ScheduleManager> content = new ArrayList<ScheduleManager>();
        try {
            JSONObject jsonObject = data.getJSONObject("data");
            if (mMethod == 0) {
                jsonA = jsonObject.getJSONArray("managers");
                for (int i = 0; i < jsonA.length(); i++) {
                    JSONObject object = jsonA.getJSONObject(i);
                    scheduleManager = new ScheduleManager();
                    scheduleManager.setUserName(object.getString("user_name"));
                    scheduleManager.setUserId(object.getString("user_id"));
                    scheduleManager.setAvatar(object.getString("avatar"));
                    scheduleManager.setJob(object.getString("job"));
                    content.add(scheduleManager);
                }
            }
            else if (mMethod == 1) {
                jsonA = jsonObject.getJSONArray("approvals");
                for (int i = 0; i < jsonA.length(); i++) {
                    JSONObject object = jsonA.getJSONObject(i);
                    scheduleManager = new ScheduleManager();
                    scheduleManager.setContact_id(object.getString("contact_id"));
                    scheduleManager.setUserName(object.getString("contact_name"));
                    scheduleManager.setUserId(object.getString("user_id"));
                    scheduleManager.setAvatar(object.getString("contact_image"));
                    // is_attendance is optional; when absent the bean's attendance value is left
                    // untouched.
                    if (object.has("is_attendance"))
                        scheduleManager.setAttendance(object.getString("is_attendance"));
                    content.add(scheduleManager);
                }
            }
            else if (mMethod == 2) {
                jsonA = jsonObject.getJSONArray("users");
                for (int i = 0; i < jsonA.length(); i++) {
                    JSONObject object = jsonA.getJSONObject(i);
                    scheduleManager = new ScheduleManager();
                    scheduleManager.setUserName(object.getString("user_name"));
                    scheduleManager.setUserId(object.getString("user_id"));
                    scheduleManager.setAvatar(object.getString("avatar"));
                    scheduleManager.setJob(object.getString("job"));
                    content.add(scheduleManager);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mmCallback != null) {
            mmCallback.obj = content;
            mmCallback.arg1=0;
            mmCallback.sendToTarget();
        }
    }

    @Override
    public void onError(int error, Object ret) {
        Log.d(TAG, "onError : " + error + " ret: " + ret);

        // A null ret gives NETWORK_WRROR; a ret that is not JSON or lacks msg gives the fixed
        // parse-failure text.
        String erro_msg = null;
        if (ret != null) {
            try {
                erro_msg = new JSONObject(ret.toString()).getString("msg");
            } catch (JSONException e) {
                erro_msg = "服务端数据解析失败!";
                e.printStackTrace();
            }
        }
        if (mmCallback != null) {
            mmCallback.arg1 = error;
            if (!StringUtil.isEmpty(erro_msg))
                mmCallback.obj = erro_msg;
            else
                mmCallback.obj = Constants.NETWORK_WRROR;
            mmCallback.sendToTarget();
        }
    }

}
