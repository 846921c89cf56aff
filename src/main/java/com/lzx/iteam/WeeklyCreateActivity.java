/*
 * Lets the user write or edit a weekly report made of titled text fields and send it to the
 * server. initData picks the mode from the intent: a serialized WeeklyDetailListData extra means
 * edit, and the week label and fields are rebuilt from that report's JSON content. Without it,
 * three starter fields are shown and the group's templates are requested, and the first default
 * template's fields replace them. The week is picked in WeeklyDateActivity and comes back through
 * onActivityResult. Publishing reads the typed text from the visible rows, posts it as a JSON
 * array to the new or edit endpoint, and mHandler handles the reply.
 */
package com.lzx.iteam;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.WeeklyDateBean;
import com.lzx.iteam.bean.WeeklyDetailListData;
import com.lzx.iteam.bean.WeeklyEditBean;
import com.lzx.iteam.bean.WeeklyTemplate;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.GetWeeklyTemplateMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.util.WeekUtil;
import com.lzx.iteam.widget.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyCreateActivity extends MyBaseActivity implements View.OnClickListener {
	@FindViewById(id = R.id.title_ll_back)
	private LinearLayout mLayoutBack;
	@FindViewById(id = R.id.title_tv_center)
	private TextView mTvTitle;
	@FindViewById(id = R.id.title_tv_right)
	private TextView mTvRight;
	@FindViewById(id = R.id.weekly_cr_tv_time)
	private TextView mTvTime;
	@FindViewById(id = R.id.weekly_cr_lv)
	private MyListView mListView;
	@FindViewById(id = R.id.scroll_weekly_cr)
	private ScrollView mLayoutScroll;

	private WeeklyEditAdapter mAdapter;
	/**
	 * Titles and contents of the rows. The list index decides both the row position and the order
	 * number sent to the server.
	 */
	private List<WeeklyEditBean> mData;
	private WeeklyDateBean mSelectDate; // 保存用户选择的日期
	private Dialog mWaitDialog;
	/**
	 * Report passed in for editing; it stays null in create mode.
	 */
	private WeeklyDetailListData mEditData;
	private String mWeeklyId;
	private String mGroupId;
	private String mTemplateId;
	private int flag; // 1表示新建 2:表示编辑
	/**
	 * Kept in seconds, not milliseconds, because it is compared with WeeklyDateBean first dates
	 * and passed to the date picker.
	 */
	private long mFristDate; // 保存某周第一天
	/**
	 * Set by getWeeklyContent, which checkWeeklyContent calls just before it reads this flag.
	 */
	private boolean mIsOk; // 是否已填写了至少一项内容

	/**
	 * Create and edit replies both use WEEKLY_CREATE, so one handler branch serves both modes.
	 */
	private static final int WEEKLY_CREATE = 10001;
	private static final int WEEKLY_TEMPLATE = 10002;
	private static final int SELECT_DATE = 101;
	/**
	 * Replies are delivered through this handler on the main thread. arg1 0 means success, 8001
	 * means no network, and any other value carries an error text in obj.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case WEEKLY_TEMPLATE:
				httpReqDlgDismiss();
				if (msg.arg1 == 0) {
					List<WeeklyTemplate> resultData = (List<WeeklyTemplate>) msg.obj;
					for (int i = 0; i < resultData.size(); i++) {
						WeeklyTemplate bean = resultData.get(i);
						// Only the first template flagged is_default 1 is applied: its fields
						// replace all rows with empty content, and its id is kept for
						// createWeekly. If no template is flagged, the starter rows stay and
						// mTemplateId stays null.
						if (bean.getIs_default() == 1) {
							ArrayList<String> list = bean.getFields();
							mData.clear();
							for (int k = 0; k < list.size(); k++) {
								mData.add(new WeeklyEditBean(list.get(k), ""));
							}
							mTemplateId = bean.get_id();
							break;
						}
					}
					mAdapter.notifyDataSetChanged();
				} else if (msg.arg1 == 8001) {
					Toast.makeText(mActivity, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
				}
				break;
			case WEEKLY_CREATE:
				httpReqDlgDismiss();
				if (msg.arg1 == 0) {
					// On success the report list is reopened with CLEAR_TOP, which drops the
					// screens above it, and this screen is finished.
					Intent intent = new Intent(mActivity, WeeklyDetailListActivity.class);
					intent.setAction("my_weekly");
					intent.putExtra("groupId", mGroupId);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else if (msg.arg1 == 8001) {
					Toast.makeText(mActivity, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
			}

		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.weekly_create_layout);
	}

	@Override
	public void initListener() {
		mTvTime.setOnClickListener(this);
		mTvRight.setOnClickListener(this);
		mLayoutBack.setOnClickListener(this);
	}

	@Override
	public void initData() {
		mLayoutScroll.smoothScrollTo(0, 20);

		mTvRight.setText("发布");
		mTvTitle.setText("新建周报");
		// The adapter reads mData only when the list asks for rows, and getCount returns 0 while
		// mData is still null, so setting it here before mData exists is harmless.
		mAdapter = new WeeklyEditAdapter();
		mListView.setAdapter(mAdapter);
		mData = new ArrayList<WeeklyEditBean>();

		mEditData = (WeeklyDetailListData) getIntent().getSerializableExtra("weeklyDetailData");
		if (mEditData != null) { // 编辑模式
			flag = 2;
			mGroupId = mEditData.groupId;
			mWeeklyId = mEditData.weeklyId;

			mSelectDate = new WeeklyDateBean();
			mSelectDate.setWeekCount(Integer.parseInt(mEditData.weeklyCount));
			SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
			// The stored year, month and week-within-month are turned into a Date for that week,
			// and its time is cut to seconds. For example, 1,700,000,000,000 ms becomes
			// 1,700,000,000.
			Date fristDate = WeekUtil.getWeekDateByCount(Integer.parseInt(mEditData.weeklyYear),
					Integer.parseInt(mEditData.weeklyMonth), Integer.parseInt(mEditData.weeklyCount));
			mFristDate = fristDate.getTime() / 1000;

			String frist = sdf.format(WeekUtil.getFirstDayOfWeek(fristDate));
			String last = sdf.format(WeekUtil.getLastDayOfWeek(fristDate));
			// Here the month and week count appear as the stored digits, while WeeklyDateActivity
			// writes them with its numeral table.
			String weeklyDate = String.format("（%s月第%s周）%s—%s", mEditData.weeklyMonth, mEditData.weeklyCount, frist, last);
			mSelectDate.setFirstDate(mFristDate);
			mSelectDate.setWeekCount(Integer.parseInt(mEditData.weeklyCount));
			mSelectDate.setDate(weeklyDate);
			mTvTime.setText(weeklyDate);

			try {
				// Each stored element needs field and value keys. A missing key throws, which ends
				// the loop and keeps only the rows parsed before it.
				JSONArray jsonArray = new JSONArray(mEditData.content);
				// 遍历周报内容
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);

					WeeklyEditBean bean = new WeeklyEditBean();
					bean.setTitle(jsonObject.getString("field"));
					String value = jsonObject.getString("value");
					// An empty value leaves the content unset, so the adapter shows a hint for
					// that row instead of text.
					if (!StringUtil.isEmpty(value)) {
						bean.setContent(value);

					}
					mData.add(bean);
				}
				mAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			flag = 1;
			mGroupId = getIntent().getStringExtra("groupId");

			mData.add(new WeeklyEditBean("上周总结", ""));
			mData.add(new WeeklyEditBean("本周总结", ""));
			mData.add(new WeeklyEditBean("协调帮助", ""));
			// The three starter rows stay visible until the template reply arrives.
			getTemplateList();
		}

	}

	class WeeklyEditAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {

			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.weekly_cr_item_layout, null);
				holder = new ViewHolder();

				holder.title = (TextView) convertView.findViewById(R.id.weekly_tv_title);
				holder.editContent = (EditText) convertView.findViewById(R.id.weekly_et_content);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			WeeklyEditBean weekly = mData.get(position);

			holder.title.setText(weekly.getTitle() + ":");
			// A row with empty content shows a hint built from its title instead of text.
			if (!StringUtil.isEmpty(weekly.getContent())) {
				holder.editContent.setText(weekly.getContent());
			} else {
				holder.editContent.setHint("请填写" + mData.get(position).getTitle());
			}

			return convertView;
		}

		class ViewHolder {
			private TextView title;
			private EditText editContent;
		}
	}

	// 进度条
	private void httpReqDlgShow() {
		if (mWaitDialog == null) {
			mWaitDialog = AllDialogUtil.getInstance(mActivity).waitDialog();
		}
		mWaitDialog.show();
	}

	private void httpReqDlgDismiss() {
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
			mWaitDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ll_back:
			cancelAction();
			break;
		case R.id.title_tv_right:
			checkWeeklyContent();
			break;
		case R.id.weekly_cr_tv_time:
			Intent intent = new Intent(mActivity, WeeklyDateActivity.class);
			// The current week start, in seconds, is passed so that the picker can mark that week.
			intent.putExtra("fristDate", mFristDate);
			startActivityForResult(intent, SELECT_DATE);
			break;
		}

	}

	/**
	 * 检查内容并提交周报
	 */
	private void checkWeeklyContent() {
		// In create mode mSelectDate stays null until a week comes back from the picker.
		if (mSelectDate == null) {
			showShortToast("请选择时间");
		} else {
			// This must run before mIsOk is read, because reading the rows is what sets it.
			JSONArray content = getWeeklyContent();
			if (!mIsOk) {
				showShortToast("至少填写一项");
			} else {
				httpReqDlgShow();
				// 新建周报
				if (flag == 1) {
					createWeekly(content.toString());
				} else {
					editWeekly(content.toString());
				}
			}
		}

	}

	/**
	 * Typed text is never written back into mData, so the visible child views are the only source.
	 * Each child's root is cast to RelativeLayout and its second child to EditText, and child i is
	 * paired with mData entry i. For example, a second row holding " done " gives field set to
	 * that row's title, order 2 and value "done".
	 */
	public JSONArray getWeeklyContent() {
		JSONArray array = new JSONArray();
		for (int i = 0; i < mListView.getChildCount(); i++) {
			RelativeLayout layout = (RelativeLayout) mListView.getChildAt(i);
			EditText et = (EditText) layout.getChildAt(1);
			String content = et.getText().toString().trim();
			if (!StringUtil.isEmpty(content)) {
				mIsOk = true;
			}
			try {
				JSONObject obj = new JSONObject();
				obj.put("field", mData.get(i).getTitle());
				obj.put("order", i + 1);
				obj.put("value", et.getText().toString().trim());
				array.put(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array;
	}

	/**
	 * 创建周报
	 * 
	 */
	private void createWeekly(String content) {
		// Sends the template id, the week start in seconds as weekly_time and the week count. The
		// reply goes to mHandler as WEEKLY_CREATE.
		List<NameValuePair> req_params = new ArrayList<NameValuePair>();

		req_params.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		req_params.add(new BasicNameValuePair("group_id", mGroupId));
		req_params.add(new BasicNameValuePair("template_id", mTemplateId));
		req_params.add(new BasicNameValuePair("weekly_time", "" + mSelectDate.getFirstDate()));
		req_params.add(new BasicNameValuePair("week_count", "" + mSelectDate.getWeekCount()));
		req_params.add(new BasicNameValuePair("content", content));
		GetMsgHttpReceiver getMsgHttp = new GetMsgHttpReceiver(mHandler.obtainMessage(WEEKLY_CREATE));
		getMsgHttp.mApi = "/api/event/weekly/new";
		getMsgHttp.mParams = req_params;
		AsynHttpClient.getInstance(this).execEventHttp(getMsgHttp);
	}

	/**
	 * 编辑周报
	 * 
	 */
	private void editWeekly(String content) {
		// Same as createWeekly, except that weekly_id takes the place of template_id and the edit
		// endpoint is used.
		List<NameValuePair> req_params = new ArrayList<NameValuePair>();

		req_params.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		req_params.add(new BasicNameValuePair("group_id", mGroupId));
		req_params.add(new BasicNameValuePair("weekly_id", mWeeklyId));
		req_params.add(new BasicNameValuePair("weekly_time", "" + mSelectDate.getFirstDate()));
		req_params.add(new BasicNameValuePair("week_count", "" + mSelectDate.getWeekCount()));
		req_params.add(new BasicNameValuePair("content", content));
		GetMsgHttpReceiver getMsgHttp = new GetMsgHttpReceiver(mHandler.obtainMessage(WEEKLY_CREATE));
		getMsgHttp.mApi = "/api/event/weekly/edit";
		getMsgHttp.mParams = req_params;
		AsynHttpClient.getInstance(this).execEventHttp(getMsgHttp);
	}

	private void getTemplateList() {
		List<NameValuePair> req_params = new ArrayList<NameValuePair>();
		req_params.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		req_params.add(new BasicNameValuePair("group_id", mGroupId));

		GetWeeklyTemplateMsg getEclMsgs = new GetWeeklyTemplateMsg(mHandler.obtainMessage(WEEKLY_TEMPLATE));
		getEclMsgs.mApi = "/api/event/weekly/template_list";
		getEclMsgs.mParams = req_params;
		AsynHttpClient.getInstance(this).execEventHttp(getEclMsgs);
		// The wait dialog is shown after the request is queued, and the WEEKLY_TEMPLATE reply
		// dismisses it.
		httpReqDlgShow();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == SELECT_DATE) {
			mSelectDate = (WeeklyDateBean) data.getSerializableExtra("weekly_date");
			// mFristDate follows the new choice, so the picker marks this week when it is opened
			// again.
			mFristDate = mSelectDate.getFirstDate();
			mTvTime.setText(mSelectDate.getDate());
			WeeklyMainActivity.isLoad = true; // 选择日期后刷新WeeklyMainActivity
		}

	}

	@Override
	public void onBackPressed() {
		cancelAction();
	}

	/**
	 * Both the back view and the system back key come here. The screen closes only when the
	 * confirm button is pressed.
	 */
	private void cancelAction() {
		AllDialogUtil dialogUtil = AllDialogUtil.getInstance(mActivity);
		dialogUtil.titleMsgBtnClick("提示", "您是否确定退出撰写周报\n此周报未完成将不予保存", "确定", "取消");
		dialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
			@Override
			public void onConfirmClick(Dialog lDialog) {
				lDialog.dismiss();
				finish();
			}

			@Override
			public void onCancelClick(Dialog lDialog) {
				lDialog.dismiss();
			}
		});
	}
}
