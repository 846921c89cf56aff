package com.lzx.iteam.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.util.Log;
import android.widget.Toast;

import com.lzx.iteam.R;
import com.lzx.iteam.adapter.ContactEntryAdapter;
import com.lzx.iteam.contactssearch.ContactsDBReader;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.CcMsgStructure;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.PhoneNumberArea;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the device's phone numbers to the server and records which of them belong to registered
 * users.
 */
public class UpLoadContactsTask extends AsyncTask<Void, Void, JSONArray> {

    private static final int UPLOADPHONE = 9001;
    private Context mContext;
    private ContactEntryAdapter mAdapter;
    private AsynHttpClient mAsynClient;
    private HashMap<String, String> mUsers;
    private HashMap<Long, String> mRegistPhone;
    private PreferenceUtil prefUtil;

    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // arg1 is 0 on success and nothing is shown; otherwise it carries the error code
                // from onError.
                case UPLOADPHONE:
                    if (msg.arg1 != 0) {
                        // 8001: no network available
                        if (msg.arg1 == 8001) {
                            String unNetwork = mContext.getString(R.string.active_failure_no_network);
                            Toast.makeText(mContext, unNetwork, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A server reply object shows its own "msg" text; with no reply object, a
                        // generic server-error toast is shown.
                        if (msg.obj != null) {
                            JSONObject jobj = (JSONObject) msg.obj;
                            try {
                                String errorMsg = jobj.getString("msg");
                                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(mContext, R.string.network_server_error, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    break;

            }
        }

    };

    public UpLoadContactsTask(Context context) {
        this.mContext = context;
        mAsynClient = AsynHttpClient.getInstance(context);
        prefUtil = PreferenceUtil.getInstance(mContext);
        if (mRegistPhone == null) {
            mRegistPhone = new HashMap<Long, String>();
        }
        // The phone-to-user map is loaded from preferences and only added to, so mappings build up
        // across runs.
        mUsers = (HashMap<String, String>) prefUtil.getCloudContact("cloud_phone_2_useid");
        if (mUsers == null) {
            mUsers = new HashMap<String, String>();
        }
    }

    @Override
    protected void onPostExecute(JSONArray result) {
        super.onPostExecute(result);
    }

    @Override
    protected JSONArray doInBackground(Void... params) {
        JSONArray mPhones = fillContactList();
        String sid = LocalLogin.getInstance().mSid;
        if (mPhones != null && mPhones.length() > 0) {
            // For a session id equal to this fixed value the upload is skipped, but the collected
            // numbers are still returned.
            if (!"AA2Fhot5Uu4AlYxYm7YRgg==".equals(sid)) {
                upLoadPhone(mPhones.toString());
            }

        }
        // The list is returned even when no upload happens; onPostExecute does not use it.
        return mPhones;
    }
    
    public JSONArray getAllPhone() {
        ContentResolver cr = mContext.getContentResolver();
        Cursor cur = null;
        JSONArray array = new JSONArray();
        try {
            cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            while (cur.moveToNext()) {
                String id = cur.getString(cur.getColumnIndex(Phone._ID));
                // One phone query runs per contact, and numbers of contacts already in
                // mRegistPhone are left out.
                Cursor phones = cr.query(Phone.CONTENT_URI, null, "contact_id=" + id, null, null);
                while (phones.moveToNext()) {
                    String strPhoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
                    if (strPhoneNumber != null && !"".equals(strPhoneNumber) && mRegistPhone.get(Long.parseLong(id)) == null) {
                        array.put(strPhoneNumber);
                    }
                }
                if (phones != null) {
                    phones.close();
                }
            }
        } catch (Exception ex) {
            Log.e("strPhoneNumber", ex.toString());
            ex.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return array;

    }
    
    private JSONArray fillContactList() {
        JSONArray array = new JSONArray();
        Cursor c = null;
        try {
            // Only phone-type data rows are read. Duplicate numbers are kept, because JSONArray
            // does not dedupe them.
            c = mContext.getContentResolver().query(
                    Phone.CONTENT_URI,
                    new String[] {
                            Phone._ID, Phone.CONTACT_ID,
                            Phone.NUMBER
                    },
                    Data.MIMETYPE + "=" + "'" + Phone.CONTENT_ITEM_TYPE + "'", null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    long phoneid = c.getLong(0);
                    String strPhoneNumber = String.valueOf(phoneid);
                    // Numbers that format to empty are dropped.
                    strPhoneNumber = PhoneNumberArea.formatNum(mContext, c.getString(2));
                    if (!StringUtil.isEmpty(strPhoneNumber)) {
                        array.put(strPhoneNumber);
                    }
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return array;
    }
    
    
    
    
    /*
     * 客户端与服务器交互获知哪些联系人使用者CC
     */
    public void upLoadPhone(String phoneNum) {

        List<NameValuePair> mList = new ArrayList<NameValuePair>();
        mList.add(new BasicNameValuePair("users", phoneNum));
        mList.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        // The callback is obtained from mHandler, so the result is handled on that handler's
        // thread.
        UpLoadPhoneMessage message = new UpLoadPhoneMessage(mHandler.obtainMessage(UPLOADPHONE));
        message.mApi = "/api/user/sync_contacts";
        message.mParams = mList;

        mAsynClient.execUserHttp(message);
    }

    class UpLoadPhoneMessage extends CcMsgStructure {

        private Message mmCallback;

        public UpLoadPhoneMessage(Message callback) {
            mmCallback = callback;
        }

        @Override
        public void onReceive(JSONObject ret) {

            try {
                JSONArray array = ret.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jobj = (JSONObject) array.get(i);
                    String phone = jobj.getString("phone");
                    String uid = jobj.getString("user_id");
                    long mContactId = ContactsDBReader.getOneContactIdByPhoneNum(mContext, phone);
                    // An entry that is already present wins: a contact id keeps its first phone,
                    // and a display number keeps its first user id.
                    if (mRegistPhone.get(mContactId) == null) {
                        mRegistPhone.put(mContactId, phone);
                    }
                    String lds_uid = "";
                    if (phone != null) {
                        lds_uid = PhoneNumberArea.formatPhoneNumDisplay(phone);
                    }
                    if (mUsers.get(lds_uid) == null) {
                        mUsers.put(lds_uid, uid);
                    }
                }
                // Both maps are saved only if the whole reply parses. A JSON error skips both
                // saves, yet the callback below still reports success.
                prefUtil.saveCloudContact("regist_user", mRegistPhone);
                prefUtil.saveCloudContact("cloud_phone_2_useid", mUsers);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (mmCallback != null) {
                mmCallback.arg1 = 0;
                mmCallback.sendToTarget();
            }
        }

        @Override
        public void onError(int error, Object ret) {
            // The error code and raw reply go back to the handler, which chooses the toast to
            // show.
            if (mmCallback != null) {
                mmCallback.arg1 = error;
                mmCallback.obj = ret;
                mmCallback.sendToTarget();
            }
        }
    }
}
