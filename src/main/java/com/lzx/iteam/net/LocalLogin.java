/*
 * Holds the process-wide login state, including the session id, phone number and user fields,
 * reached through getInstance. login restores the session id and number from the stored key.obj
 * object. localDeactive resets to the visitor session id and wipes both stored data and
 * application data. isLogedin treats any non-empty session id other than the visitor one as logged
 * in.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lzx.iteam.bean.SecondCallData;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.DataCleanManager;

/**
 * 标志是否登录单例。
 */
public class LocalLogin {

	private CloudDBOperation mCloudDBOperation;

	public long mUserId;
	public String mPassWord;
	public String mPhoneNum;

	private ConnectivityManager mCm;
	public static final String VISITOR_SID = "AA2Fhot5Uu4AlYxYm7YRgg==";
	/**
	 * Starts as the visitor session id, so a fresh instance reports not logged in until login
	 * restores a stored id.
	 */
	public String mSid = VISITOR_SID;

	private static LocalLogin sInstance;

	private LocalLogin() {
	}

	/**
	 * 检测登录
	 */
	public boolean login(Context c) {
		StorageData storageData = new StorageData();
		SerializeData object = (SerializeData) storageData.readOut(c, "key.obj");
		if (null != object) {
			mSid = object.mSid;
			mPhoneNum = object.number;
		}
		// Also returns true when no stored object exists, because mSid keeps its earlier value,
		// which is the non-empty visitor id on a fresh instance.
		return !TextUtils.isEmpty(mSid);
	}

	public boolean isActiveScCall(Context context) {
		StorageData storageData = new StorageData();
		SecondCallData activeScCall = storageData.readSecondCall(context);
		if (activeScCall != null) {
			return true;
		}
		return false;
	}

	public boolean isNetworkEnable(Context c) {
		// The ConnectivityManager is fetched on the first call and reused afterwards, so later
		// calls ignore the Context passed in.
		if (mCm == null) {
			mCm = (ConnectivityManager) c
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo activeNetwork = mCm.getActiveNetworkInfo();
		if (activeNetwork == null) {
			return false;
		}
		return activeNetwork.isConnected();
	}

	public void localDeactive(Context c) {
		mSid = VISITOR_SID;
		StorageData storageData = new StorageData();
		storageData.delete(c);
		DataCleanManager.cleanApplicationData(c);
	}

	public boolean isLogedin() {
		return !TextUtils.isEmpty(mSid) && !VISITOR_SID.equals(mSid);
	}

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static LocalLogin getInstance() {
		if (null == sInstance) {
			sInstance = new LocalLogin();
		}
		return sInstance;
	}
}
