/*
 * Keeps a local SQLite cache of talk posts in talk_table, with each row tagged by an action type,
 * and syncs it with the server. getTalkData returns the cached rows for an action at once, then
 * starts an async request. The reply comes back to mHandler tagged with a request sequence number.
 * In update mode the reply is diffed against the cached snapshot: new ids are inserted, rows with
 * a changed updateTime are overwritten, and rows missing from the reply are deleted. The listener
 * then gets onChange or onNoChange. In load-more mode the page is inserted and the listener gets
 * onAddMore. mAction, set by getTalkData, scopes inserts and lookups, so getTalkData must run
 * before them.
 */
package com.lzx.iteam.net;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.LoginActivity;
import com.lzx.iteam.R;
import com.lzx.iteam.TalkListActivity;
import com.lzx.iteam.bean.TalkListData;
import com.lzx.iteam.provider.CloudContactsDBHelper;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TalkListCenter {
	private static final String TAG = "get_talk_data";
	private Context mContext;
	private CloudContactsDBHelper mHelper;// 数据库操作类

	private static TalkListCenter sInstance;
	private TalkDataListener mListener;// 更新监听器
	private PreferenceUtil mPreferenceUtil;// SharedPreferences工具类
	private ArrayList<TalkListData> mTalkListData = new ArrayList<TalkListData>();
	private AllDialogUtil mDialogUtil;
	/**
	 * Set by each getTalkData call. It picks both the paging parameters and how mHandler merges
	 * the reply.
	 */
	private boolean isUpDate;
	private String mSetUserId;
	/**
	 * Written into talk_action on insert and used to filter reads and duplicate checks.
	 */
	private String mAction;
	/**
	 * Bumped on every getTalkData call and carried in the reply's arg2. Example: two quick calls
	 * leave it at 2, so a late reply tagged 1 is dropped.
	 */
	private int mRequestSeq;

	private static final int MSG_TALK_GETLIST = 1000;

	/**
	 * Created with the singleton, so it handles messages on the looper of the thread that first
	 * calls getInstance.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TALK_GETLIST: {
				if (msg.arg1 == 0) {
					if (msg.arg2 != mRequestSeq) {
						break;
					}
					if (isUpDate) {
						ArrayList<TalkListData> cloudTalkList = (ArrayList<TalkListData>) msg.obj;
						if (cloudTalkList != null && cloudTalkList.size() > 0) {
							// Every item carries allCounts, and the first one's value is stored as
							// the total. "0" is stored when the page is empty.
							mPreferenceUtil.save("talk_count", cloudTalkList.get(0).allCounts);
						} else {
							mPreferenceUtil.save("talk_count", "0");
						}
						// A copy is diffed, because updateCloudTalkData removes matched items from
						// the local list it is given.
						ArrayList<TalkListData> localTalkList =  new ArrayList<TalkListData>();
						localTalkList.addAll(mTalkListData);
						if (updateCloudTalkData(localTalkList, cloudTalkList)) {
							// notifyCloudTalkUpdate rereads the table, so the listener sees the
							// database state after the merge.
							mTalkListData.clear();
							notifyCloudTalkUpdate();
						} else {
							if (mListener != null) {
								mListener.onNoChange();							
							}
						}
					} else {
						// insertTalkData skips ids already stored under mAction, so pages that
						// overlap cached rows add no duplicates.
						ArrayList<TalkListData> cloudTalkList = (ArrayList<TalkListData>) msg.obj;
						for (int i = 0; i < cloudTalkList.size(); i++) {
							insertTalkData(cloudTalkList.get(i));
						}
						notifyAddTalkList();
					}
				} else {
					// Codes 1002 and 1003 show a dialog whose confirm button opens LoginActivity
					// and finishes the current TalkListActivity. Any other code is passed on to
					// the listener.
					if (msg.arg1 == 1002
							|| msg.arg1 == 1003) {
						mDialogUtil.titleMsgBtnStyle("提示", (String) msg.obj,
								mContext.getString(R.string.ok));
						mDialogUtil
								.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
									@Override
									public void onConfirmClick(Dialog lDialog) {
										lDialog.dismiss();
										Intent intent = new Intent(mContext,
												LoginActivity.class);
										mContext.startActivity(intent);
										((TalkListActivity) mContext).finish();
									}

									@Override
									public void onCancelClick(Dialog lDialog) {
									}
								});
					} else {
						if (mListener != null) {
							mListener.onError(msg.arg1, (String) msg.obj);
						}
					}
				}
			}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The latest Context passed is used for dialogs and navigation.
	 */
	public static TalkListCenter getInstance(Context c) {
		// Not synchronized. Switching the context also rebinds the dialog helper, which casts the
		// new context to TalkListActivity.
		if (sInstance == null) {
			sInstance = new TalkListCenter(c);
		} else if (sInstance.mContext != c) {
			sInstance.mContext = c;
			sInstance.mDialogUtil = AllDialogUtil.getInstance((TalkListActivity) c);
		}
		return sInstance;
	}

	private TalkListCenter(Context context) {
		this.mContext = context;
		// The database helper and preferences use the application context, so they do not hold the
		// activity.
		mHelper = new CloudContactsDBHelper(context.getApplicationContext());
		mPreferenceUtil = PreferenceUtil.getInstance(context.getApplicationContext());
		// The cast requires the context to be a TalkListActivity.
		mDialogUtil = AllDialogUtil.getInstance((TalkListActivity) mContext);
	}

	public void setUsetId(String userId) {
		mSetUserId = userId;
	}

	public void setUpdateTalkListener(TalkDataListener pListener) {
		mListener = pListener;
	}

	/**
	 * 外部接口，根据PageIndex获取动态数据
	 * 
	 * @param pageIndex
	 *            页码
	 * @param update
	 *            是否强制更新
	 * @param action
	 *            获取指定类型动态
	 */
	public ArrayList<TalkListData> getTalkData(int pageIndex, boolean update,
			String action) {
		// mAction must be set before getLocalTalkData, which filters by it. The list returned is
		// the cached snapshot; network results reach the listener later.
		isUpDate = update;
		mAction = action;
		mRequestSeq++;
		mTalkListData.clear();
		mTalkListData = getLocalTalkData();
		if (TalkListActivity.CONTACTS_CIRCLE.equals(mAction)) {
			getCircleTalkData(pageIndex);
		} else if (TalkListActivity.MY_PERSONAL_SPACE.equals(mAction)
				|| TalkListActivity.OTHER_PERSONAL_SPACE.equals(mAction)) {
			getMyTalkList(pageIndex);
		}
		return mTalkListData;
	}

	/** 根据ShareAction从本地数据库获取对应数据 */
	private ArrayList<TalkListData> getLocalTalkData() {
		ArrayList<TalkListData> localData = new ArrayList<TalkListData>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mHelper.getReadableDatabase();
			// Rows for the current action only, newest first by create-time string.
			cursor = db.query("talk_table", null, "talk_action = ? ",
					new String[] { mAction }, null, null, "talk_create_time desc");
			while (cursor.moveToNext()) {
				TalkListData talkListData = new TalkListData();
				talkListData.talkId = cursor.getString(cursor
						.getColumnIndex("talk_id"));
				talkListData.uId = cursor.getString(cursor
						.getColumnIndex("user_id"));
				talkListData.uName = cursor.getString(cursor
						.getColumnIndex("user_name"));
				talkListData.uImage = cursor.getString(cursor
						.getColumnIndex("user_img"));
				talkListData.text = cursor.getString(cursor
						.getColumnIndex("talk_text"));
				talkListData.contentType = cursor.getString(cursor
						.getColumnIndex("talk_content_type"));
				talkListData.contentKey = cursor.getString(cursor
						.getColumnIndex("talk_content_key"));
				talkListData.thumbImage = cursor.getString(cursor
						.getColumnIndex("talk_thumb_image"));
				talkListData.oriImage = cursor.getString(cursor
						.getColumnIndex("talk_ori_image"));
				talkListData.updateTime = cursor.getString(cursor
						.getColumnIndex("talk_update_time"));
				talkListData.createTime = cursor.getString(cursor
						.getColumnIndex("talk_create_time"));
				talkListData.isPraise = cursor.getString(cursor
						.getColumnIndex("talk_isPraise"));

				// Comment and praise lists are stored as strings by StringUtil and turned back
				// into lists here.
				talkListData.comments = (ArrayList<Map<String, String>>) StringUtil
						.objectWithString(cursor.getString(cursor
								.getColumnIndex("talk_comments_list")));
				talkListData.praises = (ArrayList<Map<String, String>>) StringUtil
						.objectWithString(cursor.getString(cursor
								.getColumnIndex("talk_praises_list")));
				localData.add(talkListData);
			}
		} catch (Exception e) {
			Log.e(TAG, "findTalk  error" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return localData;
	}

	/**
	 * 向动态表中插入一条数据<br>
	 * 会与数据库中原有的数据进行判重
	 * 
	 * @param talkListData
	 *            传入数据
	 * @return 插入数据id
	 */
	public synchronized long insertTalkData(TalkListData talkListData) {
		long flag = 0;
		SQLiteDatabase db = null;
		ContentValues values = new ContentValues();
		try {
			// The duplicate check is by talk id within the current mAction. When a row already
			// exists, nothing is written and 0 is returned.
			if (getTalkCount(talkListData.talkId) == 0) {
				db = mHelper.getWritableDatabase();
				values.put("talk_id", talkListData.talkId);
				values.put("user_id", talkListData.uId);
				values.put("user_name", talkListData.uName);
				values.put("user_img", talkListData.uImage);
				values.put("talk_text", talkListData.text);
				values.put("talk_thumb_image", talkListData.thumbImage);
				values.put("talk_ori_image", talkListData.oriImage);
				values.put("talk_update_time", talkListData.updateTime);
				values.put("talk_create_time", talkListData.createTime);
				values.put("talk_comments", talkListData.talkComments);
				values.put("talk_content_type", talkListData.contentType);
				values.put("talk_content_key", talkListData.contentKey);
				values.put("talk_isPraise", talkListData.isPraise);
				values.put("talk_comments_list", StringUtil
						.stringWithObject(talkListData.comments));
				values.put("talk_praises_list", StringUtil
						.stringWithObject(talkListData.praises));

				// Tags the row with the action of the latest getTalkData call.
				values.put("talk_action", mAction);
								
				flag = db.insert("talk_table", null, values);
			}
		} catch (Exception e) {
			Log.e(TAG, "insert_error" + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		Log.i("Talk", "--insert_result--" + flag);
		return flag;
	}
	

	/**
	 * 更新动态表中一条数据的点赞或评论<br>
	 * 
	 * @param action
	 *            true：更新点赞，false：更新评论
	 * @param praise
	 *            点赞状态
	 * @param comments
	 *            点赞或评论列表
	 * @param talkId
	 *            动态id
	 * @return 更新成功条数
	 */
	public synchronized long upDateCloudTalkData(boolean action,
			String praise, ArrayList<Map<String,String>> comments, String talkId) {
		// action true writes the praise state and list to the praise columns; false writes the
		// list to the comment column only. Rows are matched by talk_id alone, across all actions.
		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		if (action) {
			values.put("talk_isPraise", praise);
			values.put("talk_praises_list",	StringUtil.stringWithObject(comments));
		} else {
			values.put("talk_comments_list",
					StringUtil.stringWithObject(comments));
		}		
		String whereClause = "talk_id = ? ";
		String[] whereArgs = { talkId };
		long flag = db.update("talk_table", values, whereClause, whereArgs);
		Log.d("upda_tatalk", "修改结果" + flag + "talk_id="
				+ talkId);
		return flag;
	}

	/**
	 * 更新动态表中的一条数据<br>
	 * 
	 * @param talkId
	 *            原数据的talkId
	 * @param talkListData
	 *            传入的更新数据
	 * @return 更新成功条数
	 */
	public synchronized long updateCloudTalkData(String talkId,
			TalkListData talkListData) {
		// Overwrites every data column of rows whose id is talkId, whatever their action.
		// talk_action is not written, so it keeps its value.
		long flag = 0;
		SQLiteDatabase db = null;
		ContentValues values = new ContentValues();
		try {
			db = mHelper.getWritableDatabase();
			values.put("talk_id", talkListData.talkId);
			values.put("user_id", talkListData.uId);
			values.put("user_name", talkListData.uName);
			values.put("user_img", talkListData.uImage);
			values.put("talk_text", talkListData.text);
			values.put("talk_thumb_image", talkListData.thumbImage);
			values.put("talk_ori_image", talkListData.oriImage);
			values.put("talk_update_time", talkListData.updateTime);
			values.put("talk_create_time", talkListData.createTime);
			values.put("talk_comments", talkListData.talkComments);
			values.put("talk_content_type", talkListData.contentType);
			values.put("talk_content_key", talkListData.contentKey);
			values.put("talk_isPraise", talkListData.isPraise);
			values.put("talk_comments_list", StringUtil
					.stringWithObject(talkListData.comments));
			values.put("talk_praises_list", StringUtil
					.stringWithObject(talkListData.praises));
			String whereClause = " talk_id = ? ";
			String[] whereArgs = { talkId };

			flag = db.update("talk_table", values, whereClause, whereArgs);
		} catch (Exception e) {
			Log.e(TAG, "insert_error" + e.toString());
		} finally {
			db.close();
		}
		Log.i(TAG, "--insert_result--" + flag);
		return flag;
	}

	/**
	 * 根据talkId删除动态
	 * 
	 * @param talkId
	 *            动态id
	 * @return 删除成功数量
	 */
	public int deleteTalkById(String talkId) {
		int delete = 0;
		SQLiteDatabase db = null;
		try {
			db = mHelper.getWritableDatabase();
			// Matches by talk_id only, so copies under every action are removed.
			delete = db.delete("talk_table", " talk_id = ?",
					new String[] { talkId });
		} catch (SQLException e) {
			Log.e(TAG, " error deleteEventDraftsByEventId " + e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		Log.i("delete_drafts", delete + "删除");
		return delete;
	}

	/**
	 * 删除ShareAction对应的所有数据
	 * 
	 * @param action
	 *            ShareAction
	 * @return true：有删除，false：未发生删除
	 */
	public synchronized boolean deleteAllTalk(String action) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		int result = 0;
		try {
			result = db.delete("talk_table",
					"talk_action = ? ", new String[]{action});
			Log.e(TAG, "delete" + result);
		} catch (SQLException e) {
			Log.e(TAG, " error deleteAllTalk" + e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		// Returns true only when at least one row was deleted.
		return result == 0 ? false : true;
	}

	/**
	 * 从动态表中删除列表中的所有动态
	 * 
	 * @param talkList
	 *            需要删除的动态列表
	 */
	private void deleteCloudTalkData(ArrayList<TalkListData> talkList) {
		if (talkList == null || talkList.size() == 0) {
			Log.w(TAG, "deleteCloudGroupItem with null group list.");
		}
		// Each id is deleted on its own call, opening and closing the database each time.
		for (int i = 0; i < talkList.size(); i++) {
			deleteTalkById(talkList.get(i).talkId);
			Log.i(TAG, "--delete_ talk Id--" + talkList.get(i).talkId);
		}
	}

	/** 从网络获取友圈动态信息 */
	private void getCircleTalkData(int pageIndex) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		String sid = LocalLogin.getInstance().mSid;
		// When the session id equals a fixed stored value, this logs in again and rereads the id
		// before building the request.
		if (sid.equals("AA2Fhot5Uu4AlYxYm7YRgg==")) {
			LocalLogin.getInstance().login(mContext);
			sid = LocalLogin.getInstance().mSid;
		}
		nvps.add(new BasicNameValuePair("api_key", sid));
		if (isUpDate) {
			// Update mode refetches all pages seen so far in one request: pageIndex 3 becomes
			// pagesize 30, pageindex 1. Load-more mode asks for page pageIndex at size 10.
			nvps.add(new BasicNameValuePair("pagesize", 10 * pageIndex + ""));
			nvps.add(new BasicNameValuePair("pageindex", 1 + ""));
		} else {
			nvps.add(new BasicNameValuePair("pagesize", 10 + ""));
			nvps.add(new BasicNameValuePair("pageindex", pageIndex + ""));
		}
		// The reply Message starts with arg1 0 and carries the current sequence in arg2, which
		// mHandler checks.
		GetTalkListMsg message = new GetTalkListMsg(mHandler.obtainMessage(MSG_TALK_GETLIST, 0, mRequestSeq), mContext);
		message.mApi = "/api/talk/list";
		message.mParams = nvps;
		AsynHttpClient.getInstance(mContext).execTalkHttp(message);
	}
	
	/** 从网络获取我的动态信息 */
	private void getMyTalkList(int pageIndex) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key",
				LocalLogin.getInstance().mSid));
		// Another user's space sends set_user_id, so setUsetId must be called before getTalkData.
		if (TalkListActivity.OTHER_PERSONAL_SPACE.equals(mAction)) {
			nvps.add(new BasicNameValuePair("set_user_id", mSetUserId));
		}
		if (isUpDate) {
			nvps.add(new BasicNameValuePair("pagesize", 10 * pageIndex + ""));
			nvps.add(new BasicNameValuePair("pageindex", 1 + ""));
		} else {
			nvps.add(new BasicNameValuePair("pagesize", 10 + ""));
			nvps.add(new BasicNameValuePair("pageindex", pageIndex + ""));
		}
		GetTalkListMsg message = new GetTalkListMsg(mHandler.obtainMessage(MSG_TALK_GETLIST, 0, mRequestSeq), mContext);
		message.mApi = "/api/talk/self";
		message.mParams = nvps;
		AsynHttpClient.getInstance(mContext).execTalkHttp(message);
	}
	
	/**  
	 * 查询当前动态是否存在
	 * @return  动态条数
	 */
	public int getTalkCount(String talkId) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int count = 0;
		try {
			db = mHelper.getReadableDatabase();
			String[] whereArgs = {talkId, mAction};
			// Counts only rows under the current mAction. On a query error the count stays 0.
			cursor = db.rawQuery("select count(*) from talk_table where talk_id = ? and talk_action = ?", whereArgs);
			cursor.moveToFirst();
			count = cursor.getInt(0);
		} catch (SQLException e) {
			Log.e(TAG, "Error getCount: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return count;
	}

	/** 根据ActionType比较本地数据库与相应网络数据关系，调整数据库数据内容 */
	private boolean updateCloudTalkData(ArrayList<TalkListData> localTalkList, ArrayList<TalkListData> cloudTalkList) {
		boolean needUpdate = false;
		// With an empty cache, every cloud item is inserted, and the result is true if any insert
		// returned nonzero.
		if (localTalkList.size() == 0) {
			for (int i = 0; i < cloudTalkList.size(); i++) {
				needUpdate |= (insertTalkData(cloudTalkList.get(i)) != 0);
			}
		} else {
			// Each cloud item is taken off the cloud list and its local match is taken off the
			// local list. Local items left at the end are rows the server no longer returned.
			Iterator<TalkListData> i = cloudTalkList.iterator();
			while (i.hasNext()) {
				TalkListData cloudItem = (TalkListData) i.next();
				i.remove();
				TalkListData localItem = removeTalkById(cloudItem.talkId, localTalkList);
				if (localItem == null) {
					needUpdate |= (insertTalkData(cloudItem) != 0);
					continue;
				}
				// Only a differing updateTime string triggers a full overwrite. For example, local
				// "100" against cloud "120" rewrites the row, while equal times leave it alone.
				if (!cloudItem.updateTime.equals(localItem.updateTime)) {
					needUpdate |= (updateCloudTalkData(cloudItem.talkId, cloudItem) != 0);
				}
			}
			// Leftover local rows are deleted and always count as a change.
			if (localTalkList.size() > 0) {
				deleteCloudTalkData(localTalkList);
				needUpdate = true;
			}
		}
		return needUpdate;
	}
	
	/** 根据talkId在列表中查找并移除对应动态 */
	private TalkListData removeTalkById(String talkId,
			ArrayList<TalkListData> localTalkList) {
		TalkListData data = null;
		for (int i = 0; i < localTalkList.size(); i++) {
			if (localTalkList.get(i).talkId.equals(talkId)) {
				data = localTalkList.remove(i);
				break;
			}
		}
		return data;
	}

	/** 更新UI */
	private void notifyCloudTalkUpdate() {		
		// Rereads the table, so the listener gets the merged, sorted rows rather than the raw
		// reply.
		mTalkListData = getLocalTalkData();
		if (mListener != null) {
			mListener.onChange(mTalkListData);
		}
	}
	
	/** 更新UI 底部加载更多数据时调用 */
	private void notifyAddTalkList() {		
		mTalkListData = getLocalTalkData();
		if (mListener != null) {
			mListener.onAddMore(mTalkListData);
		}
	}

	/** 定义数据更新接口 */
	public interface TalkDataListener {
		void onChange(ArrayList<TalkListData> pContacts);

		void onError(int errorCode, String errorMsg);

		void onNoChange();
		
		void onAddMore(ArrayList<TalkListData> pContacts);
	}

	

}
