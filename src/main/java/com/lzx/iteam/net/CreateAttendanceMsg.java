/*
 * Turns the server's reply to an attendance-form creation request into an AttendanceData object
 * and delivers it, or an error, through the Message given to the constructor. On success, arg1 is
 * 0 and obj holds the form. On failure, arg1 is the error number and obj holds a map, a message
 * string or Constants.NETWORK_WRROR. Each callback sends the Message once, and only when it is
 * non-null.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.AttendanceData;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateAttendanceMsg extends CcMsgStructure {

    private static final String TAG = "CreateAttendanceMsg";

    /**
     * Target for the result; when null, replies are still parsed but nothing is delivered.
     */
    private Message mmCallback;

    private AttendanceData attendanceData;

    private Context mContext;

    private CloudDBOperation cloudDBOperation;

    public CreateAttendanceMsg(Message msg, Context context) {
        mmCallback = msg;
        mContext = context;
        cloudDBOperation = new CloudDBOperation(mContext);
    }

    @Override
    public void onReceive(JSONObject result) {
        attendanceData = new AttendanceData();
        JSONObject dataObject;
        try {
            dataObject = result.getJSONObject("data");
            attendanceData.set_id(dataObject.getString("attendance_form_id"));
            if (dataObject.has("is_next_day_take_effect")) {
                // Only the integer 1 maps to true; any other value, such as 0 or 2, gives false.
                attendanceData.setNextDayTakeEffect(dataObject.getInt("is_next_day_take_effect") == 1 ? true : false);
            }
            if (dataObject.has("sub_forms")) {
                // Stored as the string getString returns, without being parsed further.
                attendanceData.setSubForms(dataObject.getString("sub_forms"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If the data object or form id is missing, the fields set so far are kept and the object
        // is still sent as a success with arg1 0.
        if (mmCallback != null) {
            mmCallback.obj = attendanceData;
            mmCallback.arg1 = 0;
            mmCallback.sendToTarget();
        }
    }

    @Override
    public void onError(int errno, Object result) {
        Log.d(TAG, "onError : " + errno + " ret: " + result);

        String errString = null;
        HashMap<String, String> return_data = new HashMap<String, String>();
        JSONObject jData = null;
        if (result != null) {
            try {
                jData = new JSONObject(result.toString());
                // For errno 5001 both msg and data go into a map so the receiver gets them
                // together; any other errno keeps only msg.
                if (errno == 5001) {
                    return_data.put("msg", jData.getString("msg"));
                    return_data.put("data", jData.getString("data"));
                } else {
                    errString = jData.getString("msg");
                }
            } catch (JSONException e) {
                // With errno 5001 this string is not sent; the map, possibly empty or partly
                // filled, goes out instead.
                errString = "服务端数据解析失败!";
                e.printStackTrace();
            }
        }
        if (mmCallback != null) {
            mmCallback.arg1 = errno;
            if (errno == 5001) {
                mmCallback.obj = return_data;
            } else {
                if (!StringUtil.isEmpty(errString)) {
                    mmCallback.obj = errString;
                } else {
                    // Reached when result was null or its msg was empty.
                    mmCallback.obj = Constants.NETWORK_WRROR;
                }
            }
            mmCallback.sendToTarget();
        }
    }
}
