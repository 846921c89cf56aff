/*
 * Lazily created singleton that serves cloud groups from the local database and asks the server
 * for a fresh list. getCloudGroupList returns the stored groups at once and fires a request whose
 * reply reaches mHandler, which forwards it to the registered CloudGroupDataListener. A private
 * merge helper reconciles server and local lists through CloudDBOperation. Static helpers for
 * search-key checks and safe activity launching also live here.
 */
package com.lzx.iteam.net;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lzx.iteam.R;
import com.lzx.iteam.bean.CloudGroup;
import com.lzx.iteam.provider.CloudDBOperation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CloudGroupListCenter {

    /**
     * Unsynchronized lazy singleton; the context from the first getInstance call is kept and later
     * contexts are ignored.
     */
    private static CloudGroupListCenter   sInstance;
    private Context              mContext;

    private ArrayList<CloudGroup> mLocalGroupList = new ArrayList<CloudGroup>();
    private LocalLogin            mLocalLogin;
    private CloudDBOperation mCloudDBOperation;

    private CloudGroupListCenter(Context context) {
        mContext = context;
        mLocalLogin = LocalLogin.getInstance();
        mCloudDBOperation = new CloudDBOperation(context);

    }

    public static CloudGroupListCenter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CloudGroupListCenter(context);
        }
        return sInstance;
    }

    /**
     * Mutates both lists: each server group is removed from Cloud and from Local, then updated
     * when it was local or inserted when it was not, and groups left in Local are deleted.
     * Example: Local {1, 2}, Cloud {2, 3} updates 2, inserts 3 and deletes 1. Returns true if any
     * insert, update or delete reported a change.
     */
    private boolean updateCloudGroupData(ArrayList<CloudGroup> Local, ArrayList<CloudGroup> Cloud) {
        boolean res = false;
        // With no local groups, every server group is inserted and the Cloud list is left
        // unchanged.
        if (Local.size() == 0) {// 若本地服务端群组数据为空
            for (int i = 0; i < Cloud.size(); i++) {
                res |= mCloudDBOperation.insertCloudGroup(Cloud.get(i)) != 0 ? true : false;
            }
        } else {
            Iterator <CloudGroup>it = Cloud.iterator();
            while (it.hasNext()) {
                CloudGroup cloudItem = it.next();
                it.remove();
                CloudGroup localItem = removeGroupById(cloudItem.groupId, Local);
                if (localItem == null) {
                    res |= mCloudDBOperation.insertCloudGroup(cloudItem) != 0 ? true : false;
                } else {
                    res |= mCloudDBOperation.updateCloudGroupItem(cloudItem) > 0;
                }
            }
            // What remains in Local now holds only groups the server no longer lists.
            if (Local.size() > 0) {
                res |= deleteCloudGroupItem(Local) > 0;
            }
        }
        return res;
    }

    /**
     * Returns 1 whenever the list is non-empty, whatever each delete returned, and returns 0 for a
     * null or empty list.
     */
    private int deleteCloudGroupItem(ArrayList<CloudGroup> ar) {
        int index = 0;
        boolean ret = false;

        if (ar == null || ar.size() == 0) {
            Log.w(TAG, "deleteCloudGroupItem with null group list.");
            return 0;
        }
        for (index = 0; index < ar.size(); index++) {
            mCloudDBOperation.deleteGroupByGroupId(ar.get(index).groupId + "");
        }
        ret = true;
        return ret ? 1 : 0;
    }

    /***
     * 清空本地群组数据
     ***/
    public void eraseGroupData() {
        mCloudDBOperation.deleteAllGroup();
    }

    /**
     * Linear scan that removes and returns the first group with a matching id, so duplicate ids
     * are consumed one per call.
     */
    private CloudGroup removeGroupById(long contactId, ArrayList<CloudGroup> ar) {
        int index = 0;
        for (; index < ar.size(); index++) {
            if (ar.get(index).groupId == contactId) {
                CloudGroup g = ar.remove(index);
                return g;
            }
        }
        return null;
    }

    /**
     * Authenticates with LocalLogin's mSid as api_key; the result is delivered to msg by
     * GetGroupListMsg.
     */
    public void reqCloudGroupList(Context context, Message msg) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        GetGroupListMsg getGroup = new GetGroupListMsg(context, msg);
        getGroup.mApi = "/api/group/list";
        getGroup.mParams = nvps;

        AsynHttpClient.getInstance(context).execCcHttp(getGroup);
    }

    private static final String TAG                   = "GetGroupsListMessage";

    private static final int    MSG_GROUP_GETLIST     = 1000;

    private CloudGroupDataListener mListener;

    /**
     * Handler() binds to the Looper of the thread that created the singleton, so listener
     * callbacks run on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GROUP_GETLIST:
                    // arg1 0 means obj is the group list; any other value is an error code with
                    // obj cast to a String. onNoChange is never called here.
                    if (msg.arg1 == 0) {
                        ArrayList<CloudGroup> cloudGroupList = (ArrayList<CloudGroup>) msg.obj;
                        if (mListener != null) {
                            mListener.onChange(cloudGroupList);
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onError(msg.arg1, (String) msg.obj);
                        }
                    }
                    break;
            }
        };
    };

    public void setGroupListListener(CloudGroupDataListener listener) {
        mListener = listener;
    }

    public void removeGroupListListener() {
        mListener = null;
    }

    /**
     * The previous list is cleared before being replaced, so a list returned by an earlier call
     * becomes empty; fresh server data arrives later through the listener.
     */
    public ArrayList<CloudGroup> getCloudGroupList(Context context, String userId) {
        mLocalGroupList.clear();
        mLocalGroupList = mCloudDBOperation.getLocalGroupList(userId);
        Message msg = mHandler.obtainMessage(MSG_GROUP_GETLIST);
        reqCloudGroupList(context,msg);
        return mLocalGroupList;
    }

    public interface CloudGroupDataListener {
        void onChange(ArrayList<CloudGroup> list);

        void onNoChange(ArrayList<CloudGroup> list);

        void onError(int errType, String params);
    }

    // 为空或含有数字时视为T9键
    public static boolean isT9Key(String number) {
        // Examples: "ab1" gives true, "abc" gives false, and null or "" gives true.
        if (!TextUtils.isEmpty(number)) {
            char[] key = number.toCharArray();
            for (int i = 0; i < key.length; i++) {
                if (key[i] <= '9' && key[i] >= '0') {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Prefixes "*" only when the text contains "*" but does not start with it: "a*b" becomes
     * "*a*b", while "*ab" and "ab" are unchanged; null or empty becomes "".
     */
    public static String searchReplace(String content) {
        if (TextUtils.isEmpty(content)) {
            content = "";
        } else {
            if (content.contains("*") && content.charAt(0) != '*') {
                content = "*" + content;
            }
        }
        return content;
    }

    public static void startActivitySafe(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught; it shows a long toast instead of crashing.
            Toast.makeText(context, context.getString(R.string.activity_not_found), Toast.LENGTH_LONG).show();
        }
    }
}
