/*
 * Lets the user create or edit a weekly-report template, made of a name plus up to five field
 * titles shown as editable rows in a list. initData picks create or edit mode from the Intent
 * action and fills mDatas, the row list that the adapter reads and its text watchers write back
 * to. The add and remove icons in each row call onUpdateAdd and onUpdateRemove, which change
 * mDatas and rebuild the list. Saving trims and filters the rows into mEditDatas and posts them to
 * an add or update API. mHandler then closes the wait dialog and either finishes with RESULT_OK or
 * shows the error.
 */
package com.lzx.iteam;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.WeeklyTemplate;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑模板
 */
public class WeeklyTemplateEditActivity extends MyBaseActivity implements View.OnClickListener {

	/**
	 * The what code of the Message handed to GetMsgHttpReceiver, so mHandler can tell the save
	 * reply apart from other messages.
	 */
	private static final int WEEKLY_TEMPLATE = 10001; // 周报模板

	@FindViewById(id = R.id.title_ll_back)
	private LinearLayout mLayoutBack;
	@FindViewById(id = R.id.title_tv_center)
	private TextView mTvTitle;
	@FindViewById(id = R.id.title_tv_right)
	private TextView mTvRight;

	@FindViewById(id = R.id.rl_weekly_title)
	private RelativeLayout mLayoutTitle;
	@FindViewById(id = R.id.weekly_edit_tv)
	private EditText mEtTitle;

	@FindViewById(id = R.id.weekly_date_lv)
	private ListView mListView;

	private WeeklyEditMouldAdapter mAdapter;

	/**
	 * Chooses both the API path and whether template_id and is_default are sent in editTemplate.
	 */
	private int flag; // 1 新建 2 编辑
	private String mTitle;
	private String mGroupId; // 组id
	/**
	 * Holds the raw text of each row, one entry per row, blanks included.
	 */
	private ArrayList<String> mDatas = new ArrayList<String>(); // 显示列表
	/**
	 * Rebuilt on each save with trimmed, non-blank entries only.
	 */
	private ArrayList<String> mEditDatas = new ArrayList<String>(); // 提交列表

	private WeeklyTemplate mWeeklyTemplate = new WeeklyTemplate();

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WEEKLY_TEMPLATE:
				httpReqDlgDismiss();
				// An arg1 of 0 means the save succeeded, so the caller gets RESULT_OK and this
				// screen closes. 8001 shows the no-network message, and any other code shows
				// msg.obj, which must then be a String. A duration of 1 is Toast.LENGTH_LONG.
				if (msg.arg1 == 0) {
					setResult(RESULT_OK);
					finish();
				} else if (msg.arg1 == 8001) {
					Toast.makeText(mActivity, R.string.active_failure_no_network, 1).show();
				} else {
					Toast.makeText(mActivity, (String) msg.obj, 1).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.weekly_date_layout);

	}

	@Override
	public void initListener() {
		mTvRight.setOnClickListener(this);
		mLayoutBack.setOnClickListener(this);
	}

	@Override
	public void initData() {
		mTvRight.setText("保存");
		mLayoutTitle.setVisibility(View.VISIBLE);

		Intent passIntent = getIntent();
		String action = passIntent.getAction();

		// An action of create_template starts a new template for the group_id extra. Any other
		// action, including none, expects a WeeklyTemplate under template and takes the name,
		// fields and group from it.
		if ("create_template".equals(action)) {
			mTvTitle.setText("周报模板");
			flag = 1;
			mGroupId = passIntent.getStringExtra("group_id");
		} else {
			mTvTitle.setText("编辑模板");
			flag = 2;
			mWeeklyTemplate = (WeeklyTemplate) passIntent.getSerializableExtra("template");
			mTitle = mWeeklyTemplate.getTemplate_name();
			mDatas = mWeeklyTemplate.getFields();
			mGroupId = mWeeklyTemplate.getGroup_id();
			if (!(StringUtil.isEmpty(mTitle))) {
				mEtTitle.setText(mTitle);
			}
		}

		// A new template, or one with no fields, starts with three blank rows so that the first
		// three hints show.
		if (mDatas.size() == 0) {
			mDatas.add("");
			mDatas.add("");
			mDatas.add("");
		}

		mAdapter = new WeeklyEditMouldAdapter();
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Trims the text in mDatas, which the row watchers keep in step with typing, blanks included,
	 * so typed text survives a rebuild of the list. Every row is covered, on screen or not.
	 */
	public void getMouldData() {
		for (int i = 0; i < mDatas.size(); i++) {
			mDatas.set(i, mDatas.get(i).trim());
		}
	}

	/**
	 * For example, the rows " 本周计划 ", "" and "需求" give mEditDatas ["本周计划", "需求"], so blank rows
	 * never reach the server.
	 */
	public void getEditMouldData() {
		mEditDatas.clear();
		for (int i = 0; i < mDatas.size(); i++) {
			String item2 = mDatas.get(i).trim();
			if (!StringUtil.isEmpty(item2)) {
				mEditDatas.add(item2);
			}
		}
	}

	public void onUpdateAdd() {
		// Caps the list at five rows, which matches the five entries in the adapter's hints array.
		if (mDatas.size() == 5) {
			Toast.makeText(this, "最多5个选项", Toast.LENGTH_SHORT).show();
			return;
		}
		// The row watchers already keep typed text in mDatas; it is only trimmed before the rebuild.
		getMouldData();
		mDatas.add("");
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Called only from a row that is not the last, with the position captured when that row was
	 * bound. The rebuild rebinds every row, so later rows shift down by one.
	 */
	public void onUpdateRemove(int position) {
		getMouldData();
		mDatas.remove(position);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ll_back:
			finish();
			break;
		// 创建提交模板
		case R.id.title_tv_right:
			checkContent();
			break;
		default:
			break;
		}
	}

	private void checkContent() {
		// The name is checked before the fields, and both are judged after trimming, so whitespace
		// alone counts as empty.
		mTitle = mEtTitle.getText().toString().trim();

		if (StringUtil.isEmpty(mTitle)) {
			showShortToast("模板名称不能为空");
			return;
		} else {
			getEditMouldData();
			if (mEditDatas.size() == 0) {
				showShortToast("至少填写一个标题");
				return;
			} else {
				editTemplate();
			}
		}

	}

	private void editTemplate() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("group_id", mGroupId));
		nvps.add(new BasicNameValuePair("template_name", mTitle));
		if (flag == 2) {
			nvps.add(new BasicNameValuePair("template_id", mWeeklyTemplate.get_id()));
			nvps.add(new BasicNameValuePair("is_default", mWeeklyTemplate.getIs_default() + ""));
		}
		// order is the 1-based index in mEditDatas after blanks are dropped, so it runs from 1 to
		// n with no gaps. For example, two kept titles give
		// [{"order":1,"field":"本周计划"},{"order":2,"field":"需求"}].
		JSONArray array = new JSONArray();
		for (int i = 0; i < mEditDatas.size(); i++) {
			try {
				JSONObject item = new JSONObject();
				item.put("order", i + 1);
				item.put("field", mEditDatas.get(i));
				array.put(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		nvps.add(new BasicNameValuePair("fields", array.toString()));

		// The reply comes back as this WEEKLY_TEMPLATE message on mHandler, where the wait dialog
		// is dismissed.
		GetMsgHttpReceiver message = new GetMsgHttpReceiver(mHandler.obtainMessage(WEEKLY_TEMPLATE));
		if (flag == 1) {
			message.mApi = "/api/event/weekly/template_add";
		} else {
			message.mApi = "/api/event/weekly/template_update";
		}
		message.mParams = nvps;
		AsynHttpClient.getInstance(this).execEventHttp(message);
		httpReqDlgShow();
	}

	private Dialog mWaitDialog;

	private void httpReqDlgShow() {
		// Creates the dialog only when none is held, so a second save while waiting does not stack
		// another. Dismissing clears the field, so the next request builds a fresh dialog.
		if (null == mWaitDialog) {
			mWaitDialog = AllDialogUtil.getInstance(mActivity).waitDialog();
			mWaitDialog.show();
		}
	}

	private void httpReqDlgDismiss() {
		if (null != mWaitDialog && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
			mWaitDialog = null;
		}
	}

	// ==========================================
	// 自定义模板
	// ==========================================

	class WeeklyEditMouldAdapter extends BaseAdapter {

		/**
		 * The hint shown on an empty row, chosen by position; rows four and five get an empty
		 * hint.
		 */
		String[] hints = new String[] { "例 本周计划", "例 下周计划", "例 需求帮助", "", "" };

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored, so each EditText
			// carries exactly one watcher, tied to the position it was built for.
			View itemView = LayoutInflater.from(mActivity).inflate(R.layout.vote_item_layout, null);
			ImageView image = (ImageView) itemView.findViewById(R.id.vote_item_iv);
			TextView text = (TextView) itemView.findViewById(R.id.vote_item_tv_title);
			EditText editText = (EditText) itemView.findViewById(R.id.vote_item_et_content);

			// Only the last row offers add, and every other row offers remove. A single row is
			// therefore the add row, so the list cannot be emptied from the UI.
			if (position == mDatas.size() - 1) {
				image.setBackgroundResource(R.drawable.vote_add_seletor);
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						((WeeklyTemplateEditActivity) mActivity).onUpdateAdd();
					}
				});
			} else {
				image.setBackgroundResource(R.drawable.vote_remove_seletor);
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						((WeeklyTemplateEditActivity) mActivity).onUpdateRemove(position);
					}
				});
			}
			((TextView) itemView.findViewById(R.id.vote_item_tv_word)).setText(position == mDatas.size() - 1 ? "添加" : "删除");
			text.setText("字段标题：");

			// The text is set before the watcher is attached, so filling the field does not write
			// back into mDatas.
			String title = mDatas.get(position);
			if (StringUtil.isEmpty(title)) {
				editText.setHint(hints[position]);
			} else {
				editText.setText(mDatas.get(position));
			}

			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Stores the untrimmed text; getMouldData and getEditMouldData trim it later.
					mDatas.set(position, s.toString());
				}
			});
			return itemView;
		}

	}

}
