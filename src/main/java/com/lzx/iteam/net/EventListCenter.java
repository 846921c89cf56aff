/*
 * Keeps a screen's event list in step with the server. getEventData returns what the database
 * already holds for a type and starts a request whose GetEventListData writes the response into
 * the database. When that reply reaches mHandler, a success reloads the same type from the
 * database and passes it to the listener's onChange. A failure either opens a dialog leading to
 * login or reaches the listener's onError. mType is set by getEventData and read again when the
 * reply is handled.
 */
package com.lzx.iteam.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.LoginActivity;
import com.lzx.iteam.MainActivity;
import com.lzx.iteam.R;
import com.lzx.iteam.bean.EventListData;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EventListCenter{
	private static final String TAG = "get_event_data";
	private static final int MSG_EVENT_GET_LIST = 1000;

	private static EventListCenter sInstance;
	private CloudDBOperation mCloudDBOperation;
	private ArrayList<EventListData> mEventListDatas = new ArrayList<EventListData>();

	private Context mContext;	
	private EventDataListener mListener;
	private PreferenceUtil mPreferenceUtil;
    private AllDialogUtil mDialogUtil;
    
	/**
	 * notifyEventList reloads this type, so a second getEventData call before the first reply
	 * arrives makes that reply reload the newer type.
	 */
	private String mType = "0";
	private int mPageIndex;

	public interface EventDataListener{
		public void onNoChange(ArrayList<EventListData> mEListsData);
		public void onAddMore(ArrayList<EventListData> mEListsData);
		public void onChange(ArrayList<EventListData> mEListsData);
		public void onError(int errorCode,String errorMsg);
	}
	
	/**
	 * The context passed in must be an Activity because of the cast below. The dialog code
	 * later also casts it to MainActivity. A new instance is made for each new context, so a
	 * finished activity is not kept.
	 */
	private EventListCenter(Context context) {
		mContext = context;
		mCloudDBOperation = new CloudDBOperation(context);
		mPreferenceUtil = PreferenceUtil.getInstance(mContext);
		mDialogUtil = AllDialogUtil.getInstance((Activity)mContext);
	}

	/**
	 * A different context builds a fresh instance whose listener is null, so
	 * setUpdateEventListener must be called again after switching contexts.
	 */
	public static EventListCenter getInstance(Context context) {
		if (null == sInstance || sInstance.mContext != context) {
			sInstance = new EventListCenter(context);
		}
		
		return sInstance;
	}
	
	public void setUpdateEventListener(EventDataListener listener) {
		mListener = listener;
	}
	
	/**
	 * The returned list holds only cached rows; server data arrives later through onChange.
	 * Clearing first also empties the list handed out by the previous call, since the field still
	 * points to it.
	 */
	public ArrayList<EventListData> getEventData(int pageIndex,int type) {
		mPageIndex = pageIndex;
		mType = type + "";
		mEventListDatas.clear();
		mEventListDatas = mCloudDBOperation.findEventsByType(mType);
		getEventsList(mType,pageIndex);
		return mEventListDatas;
	}
	
	/**
	 * Removes and returns the first local item with a matching event id, or null when none
	 * matches.
	 */
	private EventListData removeEventById(String eventId,ArrayList<EventListData> localEventData) {
		EventListData element = null;
		for (int i=0;i<localEventData.size();i++) {
			if (localEventData.get(i).getEventId().equals(eventId)) {
				element = localEventData.remove(i);
				break;
			}
		}
		
		return element;
	}

	public void eraseEventData() {
		mCloudDBOperation.deleteAllEvents();
	}

	/**
	 * Fetches every page up to start in one request: start 3 gives pagesize 30 at pageindex 1.
	 * With start 1 and type 0 the response handler empties the cache first.
	 */
	public void getEventsList(String type,int start) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("event_type", type));
        nvps.add(new BasicNameValuePair("pagesize", (start*10) + ""));
        nvps.add(new BasicNameValuePair("pageindex",1+""));
        
		EventDataMessage.GetEventListData msg = new EventDataMessage.GetEventListData(mHandler.obtainMessage(MSG_EVENT_GET_LIST), mContext ,type,start);
        msg.mApi = "/api/event/list_v3";
        msg.mParams = nvps;

        AsynHttpClient.getInstance(mContext).execEventHttp(msg);
	}

	/**
	 * With allRefresh false, only page start of size 10 is fetched, so start 3 asks for the third
	 * page of ten; with allRefresh true it matches the two-argument form.
	 */
	public void getEventsList(String type, int start, boolean allRefresh) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("event_type", type));
        if (allRefresh) {
        	nvps.add(new BasicNameValuePair("pagesize", (start*10) + ""));
        	nvps.add(new BasicNameValuePair("pageindex",1+""));
		} else {
			nvps.add(new BasicNameValuePair("pagesize", 10+""));
			nvps.add(new BasicNameValuePair("pageindex",start+""));
		}

        EventDataMessage.GetEventListData msg = new EventDataMessage.GetEventListData(mHandler.obtainMessage(MSG_EVENT_GET_LIST), mContext,type,start);
        msg.mApi = "/api/event/list_v3";
        msg.mParams = nvps;
        
        AsynHttpClient.getInstance(mContext).execEventHttp(msg);
	}

	/**
	 * Reconciles the cache with a server list. New ids are inserted, and known ids are updated
	 * only when update_time differs. Both lists are consumed as they are matched, so whatever
	 * stays in localEventList was not on the server and is deleted. Returns true when any insert
	 * or update gave a nonzero result or any delete ran.
	 */
	private boolean updateCloudEventData(ArrayList<EventListData> localEventList, ArrayList<EventListData > cloudEventList) {
		boolean ret = false;
		
		if (localEventList.size() == 0) {
			for (int i=0;i<cloudEventList.size();i++) {
				ret |= (mCloudDBOperation.insertEvent(cloudEventList.get(i)) != 0);
			}
		} else {
			for (Iterator<EventListData> i = cloudEventList.iterator();i.hasNext();) {
				EventListData cloudItem = i.next();
				i.remove();
				EventListData localItem = removeEventById(cloudItem.getEventId(), localEventList);
				if (localItem == null) {
					ret |= (mCloudDBOperation.insertEvent(cloudItem) != 0);
				} else {
					if (!cloudItem.getUpdateTime().equals(localItem.getUpdateTime())) {
						ret |= (mCloudDBOperation.updateEventData(cloudItem.getEventId(), cloudItem) != 0);
					}
				}
			}
			
			if (localEventList.size() > 0) {
				deleteEventData(localEventList);
				ret = true;
			}
		}
		
		return ret;
	}
	

	private void deleteEventData(ArrayList<EventListData> arrayList) {
		if (arrayList == null || arrayList.size() == 0) {
			Log.w(TAG, "deleteCloudGroupItem with null group list.");
		}

		for (int i=0;i<arrayList.size();i++) {
			mCloudDBOperation.deleteEventByEventId(arrayList.get(i).getEventId());
			Log.i(TAG, "--delete_event Id--" + arrayList.get(i).getEventId());
		}
	}

	/**
	 * Reads the cache again instead of using the parsed reply, so the listener sees every stored
	 * row for mType, including rows from earlier pages.
	 */
	private void notifyEventList() {
		mEventListDatas = mCloudDBOperation.findEventsByType(mType);
		if (mListener != null) {
			mListener.onChange(mEventListDatas);
		}
	}


	/**
	 * Built without a Looper argument, so replies are handled on the looper of the thread that
	 * created this instance.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_EVENT_GET_LIST:
                        if (msg.arg1 == 0) {
                        	notifyEventList();
                        } else {
							if (msg.arg1 == 8001) {
								// Nothing is shown for this error code
							}else if(msg.arg1 == 1002 || msg.arg1 ==1003){
								mDialogUtil.titleMsgBtnStyle (
										"提示" , 
		                                (String)msg.obj,
		                                mContext.getString(R.string.ok));
								mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
									
									@Override
									public void onConfirmClick(Dialog lDialog) {
										lDialog.dismiss();
										Intent intent = new Intent(mContext, LoginActivity.class);
							            mContext.startActivity(intent);
							            ((MainActivity) mContext).finish();
									}
									
									@Override
									public void onCancelClick(Dialog lDialog) {
										
									}
								});
							}else {
								// Any other failure goes to the listener with the text set by
								// onError; without a listener it is dropped.
								if (mListener != null) {
									mListener.onError(msg.arg1,(String)msg.obj);
								}
							}
						}
                        break;
            }
		}
	};
}
