/*
 * Shows the current user's saved event drafts in a list. Each time the screen resumes, a
 * background task reloads them from the local database and a new DraftAdapter is built on the UI
 * thread. Tapping a draft hands it, serialized, to CreateNewEventActivity and closes this screen.
 * Long-pressing asks for confirmation, then removes the draft from the list and the database. The
 * click handlers index into mEventData, which is the same list instance the adapter displays.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lzx.iteam.adapter.DraftAdapter;
import com.lzx.iteam.bean.EventListData;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿箱界面
 */
public class DraftsActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	public static final String DRAFT_EVENT_ID = "draft_event_id";
	/**
	 * Preference key for the unread draft count, which onResume resets to 0.
	 */
	public static final String DRAFT_EVENT_UNREAD = "draft_event_unread";
	private Activity mActivity;
	private ListView mDraftList;
	private LinearLayout mBack;
	private LinearLayout mLlHelp;
	private CloudDBOperation mCloudDBOperation;
	private PreferenceUtil mPreferenceUtil;
	private  DraftAdapter mAdapter;
	/**
	 * Replaced with a fresh database result on every resume, so item positions are only valid
	 * against the latest load.
	 */
	private List<EventListData> mEventData; //所有草稿列表
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drafts_layout);
		initProperty();
		// Runs before onResume, so mDraftList already exists when the loading task calls
		// setAdapter.
		initView();
	}
	
	public void initProperty(){
		mActivity = this;
		mCloudDBOperation = new CloudDBOperation(mActivity);
		mEventData = new ArrayList<EventListData>();
		mPreferenceUtil = PreferenceUtil.getInstance(this);
	}
	
	protected void onResume(){
		super.onResume();
		
		new AsyncTask<String,Void,List<EventListData>>(){
			@Override
			protected List<EventListData> doInBackground(String... params) {
				// If no user id is stored, the query runs with an empty string.
				String uid = mPreferenceUtil.getString("useid", "");
				mEventData = mCloudDBOperation.findAllEventsDrafts(uid);
				return mEventData;
			}
			
			@Override
			protected void onPostExecute(List<EventListData> EventListDatas) {
				super.onPostExecute(EventListDatas);
				// Uses mEventData rather than the parameter; they are the same object because
				// doInBackground returns it.
				mAdapter = new DraftAdapter(mEventData, mActivity);
				mDraftList.setAdapter(mAdapter);
			}
			
		}.execute();
		
		// Runs at once, without waiting for the load to finish.
		mPreferenceUtil.save(DRAFT_EVENT_UNREAD, 0);// 记录未读草稿数，每次进入草稿箱后设置为0
		
	}

	public void initView(){
		mBack = (LinearLayout)findViewById(R.id.draft_ll_back);
		mLlHelp = (LinearLayout)findViewById(R.id.draft_ll_help);
		mBack.setOnClickListener(this);
		mLlHelp.setOnClickListener(this);
		
		mDraftList = (ListView)findViewById(R.id.draft_lv_list);
		mDraftList.setOnItemClickListener(this);
		mDraftList.setOnItemLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.draft_ll_back:
			finish();
			break;
		case R.id.draft_ll_help:
			Intent help = new Intent(mActivity, WebViewActivity.class);
			help.putExtra("title", "如何使用草稿箱?");
			help.putExtra("type", 15);
			startActivity(help);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position maps directly into mEventData because the adapter was built on that list.
		EventListData customModelData = mEventData.get(position);
		Intent intent = new Intent(mActivity, CreateNewEventActivity.class);
		Bundle bundle = new Bundle();
		// Replaces an empty or null receiver with "" before serializing, so the editor receives a
		// non-null receiver.
		if(StringUtil.isEmpty(customModelData.getReceiver())){
			customModelData.setReceiver("");
		}
		bundle.putSerializable("event_bundle", customModelData);
		intent.putExtra("event_msg", bundle);
		startActivity(intent);
		
		// Closes the drafts screen, so going back from the editor does not return here; the next
		// visit reloads from the database.
		finish();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		EventListData customModelData = mEventData.get(position);
		showDeleteDraftDlg(customModelData.getEventId(),position);
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	/**
	 * 草稿长按删除
	 */
	public void showDeleteDraftDlg(final String eventId, final int position){
		//删除草稿确认删除提示框
		final AllDialogUtil dialogUtil = AllDialogUtil.getInstance(mActivity);
		String ok = getString(R.string.label_btn_ok);
		String cancel = getString(R.string.cancel);
		dialogUtil.titleDeleteMsgStyle(ok, cancel, "删除草稿");
		dialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
			@Override
			public void onConfirmClick(Dialog lDialog) {
					
					// Removes the item from the list and refreshes the adapter before deleting the
					// row from the database, so the UI updates even though the delete runs on the
					// UI thread.
					mEventData.remove(position);
					mAdapter.notifyDataSetChanged();
					//删除草稿箱内数据
					mCloudDBOperation.deleteEventDraftsByEventId(eventId);
			
					lDialog.dismiss();
				}

				@Override
				public void onCancelClick(Dialog lDialog) {
					lDialog.dismiss();
				}
			});
		}
}
