package com.lzx.iteam;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.WeeklyChooseYearMonthAdapter;
import com.lzx.iteam.adapter.WeeklyDetailListAdapter;
import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.WeeklyDetailListData;
import com.lzx.iteam.emotion.EmotionUtil;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.net.WeeklyMyListMsg;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 周报详情列表
 */
public class WeeklyDetailListActivity extends MyBaseActivity implements View.OnClickListener, View.OnTouchListener {

	@FindViewById(id = R.id.ll_weekly_detail_list_back)
	private LinearLayout mLayoutBack;
	@FindViewById(id = R.id.tv_weekly_detail_list_title)
	private TextView mTvTitle;
	@FindViewById(id = R.id.ll_weekly_detail_list_filt_layout)
	private LinearLayout mLayoutFilt;
	@FindViewById(id = R.id.tv_weekly_detail_list_month_clear)
	private TextView mTvMonthClear;
	@FindViewById(id = R.id.tv_weekly_detail_list_year)
	private TextView mTvYear;
	@FindViewById(id = R.id.ll_weekly_detail_list_year)
	private LinearLayout mLayoutYear;
	@FindViewById(id = R.id.iv_weekly_detail_list_year_arrow)
	private ImageView mIvYearArrow;
	@FindViewById(id = R.id.tv_weekly_detail_list_year_text)
	private TextView mTvYearText;
	@FindViewById(id = R.id.tv_weekly_detail_list_month)
	private TextView mTvMonth;
	@FindViewById(id = R.id.ll_weekly_detail_list_month)
	private LinearLayout mLayoutMonth;
	@FindViewById(id = R.id.iv_weekly_detail_list_month_arrow)
	private ImageView mIvMonthArrow;
	@FindViewById(id = R.id.tv_weekly_detail_list_month_text)
	private TextView mTvMonthText;
	@FindViewById(id = R.id.lv_weekly_detail_list_list)
	private ListView mLvList;
	@FindViewById(id = R.id.iv_weekly_detail_list_message)
	private ImageView mIvMessage;
	@FindViewById(id = R.id.tv_weekly_detail_list_red_dot)
	private TextView mRedDot;
	@FindViewById(id = R.id.lv_weekly_detail_list_year_list)
	private ListView mLvYear;
	@FindViewById(id = R.id.gv_weekly_detail_list_month_grid)
	private GridView mGvMonth;
	@FindViewById(id = R.id.ll_weekly_detail_list_month_grid)
	private LinearLayout mLlMonth;
	@FindViewById(id = R.id.weekly_detail_list_pop_bg)
	private ImageView mIvPopBg;
	@FindViewById(id = R.id.ll_weekly_detail_list_bottom)
	private LinearLayout mLlBottomLayout;
	@FindViewById(id = R.id.et_weekly_detail_list_input)
	private EditText mEtCommentEdit;
	@FindViewById(id = R.id.iv_weekly_detail_list_emotion)
	private ImageView mIvEmotiom;
	@FindViewById(id = R.id.tv_weekly_detail_list_send)
	private TextView mTvSend;

	// 选择年
	private int yearPostion = 2;
	private String[] year;

	// 获取当前年份
	private int curYear;

	// 选择月
	private int monthPosition = -1;
	/**
	 * The months are laid out in pairs for a two-column grid, so even positions hold January to
	 * June and odd positions hold July to December. getFilterWeekly converts a position back to a
	 * month number using that layout.
	 */
	private String[] month = new String[] { "一月","七月","二月","八月","三月","九月",
			"四月", "十月", "五月","十一月", "六月","十二月" };

	private WeeklyChooseYearMonthAdapter yearAdapter;
	private WeeklyChooseYearMonthAdapter monthAdapter;

	private String mAction;

	private CloudDBOperation mCloudDBOperation;

	ArrayList<WeeklyDetailListData> dataBeans = new ArrayList<WeeklyDetailListData>();
	private WeeklyDetailListAdapter adapter;

	private String mGroupId;

	private Dialog mProgressDialog;
	private AllDialogUtil mDialogUtil;

	private int mUnReadCount;

	private String mWeeklyIds;

	/**
	 * These codes tell the shared handler which request a reply belongs to.
	 */
	private final int GET_MY_WEEKLY_LIST = 10001;
	private final int ADD_COMMENT_MSG = 10002;
	private final int DELETE_WEEKLY_MSG = 10003;

	private String mSendMessage;
	private String commentWeeklyId;
	private int mPosition;

	// 表情放置在当前全屏布局中
	@FindViewById(id = R.id.ll_weekly_detail_list_emotion)
	private LinearLayout mEmotionLayout;
	@FindViewById(id = R.id.weekly_detail_list_emotion_viewpager)
	private ViewPager mVpEmotion;
	@FindViewById(id = R.id.weekly_detail_list_emotion_dots_container)
	private LinearLayout mLlEmotionDots;
	private EmotionUtil mEmotionUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.weekly_detail_list_layout);

	}

	@Override
	public void initListener() {
		mLayoutBack.setOnClickListener(this);
		mTvMonthClear.setOnClickListener(this);
		mLayoutYear.setOnClickListener(this);
		mLayoutMonth.setOnClickListener(this);
		mIvMessage.setOnClickListener(this);
		
		mIvEmotiom.setOnClickListener(this);
		mEtCommentEdit.setOnClickListener(this);
		mTvSend.setOnClickListener(this);
		mEtCommentEdit.addTextChangedListener(mTextWatcher);

		mLvYear.setOnTouchListener(this);
		mLlMonth.setOnTouchListener(this);

		// 选择年
		mLvYear.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				yearPostion = position;
				yearAdapter.setChooseYear(yearPostion);
				mLvYear.setVisibility(View.GONE);
				mTvYear.setText(year[position]);
				mTvYearText.setTextColor(getResources().getColor(R.color.schedule_content));
				mTvYear.setTextColor(getResources().getColor(R.color.schedule_content));
				mIvYearArrow.setImageResource(R.drawable.arrow_down1);
				getFilterWeekly();
			}
		});

		// 选择月
		mGvMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				monthPosition = position;
				monthAdapter.setChooseMonth(monthPosition);
				mLlMonth.setVisibility(View.GONE);
				mTvMonth.setText(month[position]);
				mTvMonthText.setTextColor(getResources().getColor(R.color.schedule_content));
				mTvMonth.setTextColor(getResources().getColor(R.color.schedule_content));
				mIvMonthArrow.setImageResource(R.drawable.arrow_down1);
				mLvList.setEnabled(true);
				getFilterWeekly();
			}
		});
	}

	@Override
	public void initData() {
		Calendar c = Calendar.getInstance();
		curYear = c.get(Calendar.YEAR);
		// Index 0 is the current year, index 1 the year before, and index 2 "不限". For index 2,
		// replace("年", "") leaves "不限" unchanged.
		year = new String[3];
		year[0] = curYear + "年";
		year[1] = (curYear - 1) + "年";
		year[2] = "不限";

		// Focus goes to the comment box, but the soft input mode keeps the keyboard hidden when
		// the screen opens.
		mEtCommentEdit.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		yearAdapter = new WeeklyChooseYearMonthAdapter(this, 0);
		yearAdapter.bindData(year);
		mLvYear.setAdapter(yearAdapter);

		monthAdapter = new WeeklyChooseYearMonthAdapter(this, 1);
		monthAdapter.bindData(month);
		mGvMonth.setAdapter(monthAdapter);

		mCloudDBOperation = new CloudDBOperation(this);

		initEmotion();

		mDialogUtil = new AllDialogUtil(this);

		Intent intent = getIntent();

		mAction = intent.getAction();
		mGroupId = intent.getStringExtra("groupId");
		mUnReadCount = intent.getIntExtra("unreadCount", 0);
		mWeeklyIds = intent.getStringExtra("weeklyIds");

		// The adapter is created before either branch because both bind data to it straight away.
		adapter = new WeeklyDetailListAdapter(this, mAction);
		mLvList.setAdapter(adapter);

		if ("my_weekly".equals(mAction)) { // 我的周报
			mLayoutFilt.setVisibility(View.VISIBLE);
			mIvMessage.setVisibility(View.VISIBLE);
			mRedDot.setVisibility(View.VISIBLE);

			// Local data matching the default filter is shown first, and the server list then
			// replaces it through GET_MY_WEEKLY_LIST.
			getFilterWeekly();
			setNewMsg();
			getMyWeeklyList();
		} else if ("weekly_list".equals(mAction)) { // 老板列表里面的每个员工
			mLayoutFilt.setVisibility(View.GONE);
			mIvMessage.setVisibility(View.GONE);
			mRedDot.setVisibility(View.GONE);

			mTvTitle.setText(intent.getStringExtra("title"));

			dataBeans.clear();
			// This reads the local copy with type -2 and the intent's year, month and week count,
			// before the server request in getNWeeklyList.
			dataBeans = mCloudDBOperation.findWeeklyDetailListData(-2, intent.getStringExtra("year"),
					intent.getStringExtra("month"), mAction, mGroupId, intent.getStringExtra("weekCount"));
			adapter.bindData(dataBeans);

			getNWeeklyList();
		}
	}

	private void initEmotion() {
		mEmotionUtil = new EmotionUtil(this, mEtCommentEdit, mLlEmotionDots, mVpEmotion);
		mEmotionUtil.initStaticFaces();
		mEmotionUtil.initViewPager();

		// 表情栏翻页监听
		mVpEmotion.setOnPageChangeListener(mEmotionUtil.new PageChange());
	}

	@Override
	public void onClick(View view) {
		// Rapid repeat clicks are dropped here before any case runs.
		if (Constants.isFastClick()) {
			return;
		}

		switch (view.getId()) {
		case R.id.ll_weekly_detail_list_back:
			finish();
			break;
		case R.id.iv_weekly_detail_list_message: // 消息
			// Opening the message screen counts as reading, so the badge is cleared before
			// leaving.
			mUnReadCount = 0;
			setNewMsg();

			Intent intent = new Intent(this, WeeklyMsgActivity.class);
			intent.putExtra("groupId", mGroupId);
			startActivity(intent);
			break;
		case R.id.ll_weekly_detail_list_year:
			if (mLvYear.getVisibility() == view.VISIBLE) {
				mLvYear.setVisibility(View.GONE);
				mTvYearText.setTextColor(getResources().getColor(R.color.schedule_content));
				mTvYear.setTextColor(getResources().getColor(R.color.schedule_content));
				mIvYearArrow.setImageResource(R.drawable.arrow_down1);
			} else {
				mLvYear.setVisibility(View.VISIBLE);
				mTvYearText.setTextColor(getResources().getColor(R.color.event_btn_click));
				mTvYear.setTextColor(getResources().getColor(R.color.event_btn_click));
				mIvYearArrow.setImageResource(R.drawable.arrow_up1);
			}

			// 当选择年份按钮后，要关闭月Gridview
			mLlMonth.setVisibility(View.GONE);
			mTvMonthText.setTextColor(getResources().getColor(R.color.schedule_content));
			mTvMonth.setTextColor(getResources().getColor(R.color.schedule_content));
			mIvMonthArrow.setImageResource(R.drawable.arrow_down1);
			mLvList.setEnabled(true);
			break;
		case R.id.ll_weekly_detail_list_month:
			if (mLlMonth.getVisibility() == view.VISIBLE) {
				mLlMonth.setVisibility(View.GONE);
				mTvMonthText.setTextColor(getResources().getColor(R.color.schedule_content));
				mTvMonth.setTextColor(getResources().getColor(R.color.schedule_content));
				mIvMonthArrow.setImageResource(R.drawable.arrow_down1);

				mLvList.setEnabled(true);
			} else {
				mLlMonth.setVisibility(View.VISIBLE);
				mTvMonthText.setTextColor(getResources().getColor(R.color.event_btn_click));
				mTvMonth.setTextColor(getResources().getColor(R.color.event_btn_click));
				mIvMonthArrow.setImageResource(R.drawable.arrow_up1);

				// While the month grid is open the main list is disabled, so taps on the grid do
				// not reach list rows. Every path that closes the grid re-enables the list.
				mLvList.setEnabled(false);
			}

			// 当选择月份按钮后，要关闭年Listview
			mLvYear.setVisibility(View.GONE);
			mTvYearText.setTextColor(getResources().getColor(R.color.schedule_content));
			mTvYear.setTextColor(getResources().getColor(R.color.schedule_content));
			mIvYearArrow.setImageResource(R.drawable.arrow_down1);
			break;
		case R.id.tv_weekly_detail_list_month_clear:
			monthPosition = -1;
			monthAdapter.setChooseMonth(monthPosition);
			mLlMonth.setVisibility(View.GONE);
			mTvMonth.setText("不限");
			mTvMonthText.setTextColor(getResources().getColor(R.color.schedule_content));
			mTvMonth.setTextColor(getResources().getColor(R.color.schedule_content));
			mIvMonthArrow.setImageResource(R.drawable.arrow_down1);

			mLvList.setEnabled(true);
			getFilterWeekly();
			break;
		case R.id.et_weekly_detail_list_input: // 输入框被点击
			// Tapping the input switches back from emotions to the keyboard. The icon is reset
			// even when the panel was already hidden.
			boolean bVisible = (mEmotionLayout.getVisibility() == View.VISIBLE);
			mIvEmotiom.setImageDrawable(getResources().getDrawable(R.drawable.selector_emotion_icon));
			if (bVisible) {
				mEmotionLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_weekly_detail_list_emotion: // 表情图标被点击
			boolean b = (mEmotionLayout.getVisibility() == View.VISIBLE);
			// Closing the emotion panel brings the keyboard back. Opening it hides the keyboard so
			// the two do not stack.
			if (b) {
				mIvEmotiom.setImageDrawable(getResources().getDrawable(R.drawable.selector_emotion_icon));
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
				mIvEmotiom.setImageDrawable(getResources().getDrawable(R.drawable.selector_keyboard_btn));
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}

			mEmotionLayout.setVisibility(b ? View.GONE : View.VISIBLE);
			break;
		case R.id.tv_weekly_detail_list_send:
			addCommentMsg(mSendMessage, commentWeeklyId);
			break;

		default:
			break;
		}
	}

	// 触摸弹出的年/月选择层时将其收起
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
		case R.id.lv_weekly_detail_list_year_list:
			mLvYear.setVisibility(View.GONE);
			mTvYearText.setTextColor(getResources().getColor(R.color.schedule_content));
			mTvYear.setTextColor(getResources().getColor(R.color.schedule_content));
			mIvYearArrow.setImageResource(R.drawable.arrow_down1);
			break;
		case R.id.ll_weekly_detail_list_month_grid:
			mLlMonth.setVisibility(View.GONE);
			mTvMonthText.setTextColor(getResources().getColor(R.color.schedule_content));
			mTvMonth.setTextColor(getResources().getColor(R.color.schedule_content));
			mIvMonthArrow.setImageResource(R.drawable.arrow_down1);

			mLvList.setEnabled(true);
			break;

		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the touched view still handles it
		// normally.
		return false;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_MY_WEEKLY_LIST:
				// An arg1 of 0 means success, and obj then holds the result. Any other value means
				// obj is an error text to show.
				if (msg.arg1 == 0) {
					// The old list is emptied before the reference is replaced by the list from
					// the reply.
					dataBeans.clear();
					dataBeans = (ArrayList<WeeklyDetailListData>) msg.obj;

					adapter.bindData(dataBeans);

					// Only the per-employee view puts the row count in the title, for example
					// "title(5)".
					if ("weekly_list".equals(mAction)) {
						mTvTitle.setText(getIntent().getStringExtra("title") + "(" + dataBeans.size() + ")");
					}
				} else {
					Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
				}
				break;
			case ADD_COMMENT_MSG:
				if (msg.arg1 == 0) {
					// 取名片
					ArrayList<String> nameCard = (ArrayList<String>) PreferenceUtil.getInstance(
							WeeklyDetailListActivity.this).getCloudContact("contact_name_card");

					Map<String, String> map = new HashMap<String, String>();
					map.put("comment_user_id", PreferenceUtil.getInstance(WeeklyDetailListActivity.this).getString(
							"useid", "－1"));
					if (nameCard != null && nameCard.size() > 0)
						map.put("comment_user_name", nameCard.get(0));

					// The timestamp is in seconds, not milliseconds.
					map.put("comment_create_time", System.currentTimeMillis() / 1000 + "");
					map.put("comment_content", mSendMessage);

					// Appends the new comment locally at mPosition instead of reloading the list.
					// This relies on showBottomLayout having set mPosition to the row being
					// commented on.
					if (dataBeans.get(mPosition).comments == null) {
						ArrayList<Map<String, String>> comments = new ArrayList<Map<String, String>>();
						comments.add(map);
						dataBeans.get(mPosition).comments = comments;
					} else {
						dataBeans.get(mPosition).comments.add(map);
					}

					adapter.bindData(dataBeans);

					mLlBottomLayout.setVisibility(View.GONE);

					mSendMessage = "";
					mEtCommentEdit.requestFocus();

					// 隐藏软键盘
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							mEtCommentEdit.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
				}
				break;
			case DELETE_WEEKLY_MSG:
				if (msg.arg1 == 0) {
					httpReqDlgDismiss();
					// Removes the row at mPosition, which showDeleteDialog set. Any later call
					// that changes mPosition before the reply arrives changes which row is
					// removed.
					dataBeans.remove(mPosition);
					adapter.bindData(dataBeans);

				} else {
					httpReqDlgDismiss();
					Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
				}
				break;
			}
		};
	};

	// 获取我的周报列表
	private void getMyWeeklyList() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("group_id", mGroupId));

		WeeklyMyListMsg weeklyMyListMsg = new WeeklyMyListMsg(mHandler.obtainMessage(GET_MY_WEEKLY_LIST), this,
				mGroupId, mAction);

		weeklyMyListMsg.mApi = "/api/event/weekly/self";
		weeklyMyListMsg.mParams = nvps;
		AsynHttpClient.getInstance(this).execEventHttp(weeklyMyListMsg);
	}

	// 获取n条员工周报列表
	private void getNWeeklyList() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("group_id", mGroupId));
		nvps.add(new BasicNameValuePair("ids", mWeeklyIds));
		nvps.add(new BasicNameValuePair("weekly_year", getIntent().getStringExtra("year")));
		nvps.add(new BasicNameValuePair("weekly_month", getIntent().getStringExtra("month")));
		nvps.add(new BasicNameValuePair("week_count", getIntent().getStringExtra("weekCount")));

		// The same year, month and week count are passed to the message as well as in the request
		// parameters.
		WeeklyMyListMsg weeklyMyListMsg = new WeeklyMyListMsg(mHandler.obtainMessage(GET_MY_WEEKLY_LIST), this,
				mGroupId, mAction, getIntent().getStringExtra("year"), getIntent().getStringExtra("month"),
				getIntent().getStringExtra("weekCount"));

		weeklyMyListMsg.mApi = "/api/event/weekly/list_week";
		weeklyMyListMsg.mParams = nvps;
		AsynHttpClient.getInstance(this).execEventHttp(weeklyMyListMsg);
	}

	// 评论周报
	private void addCommentMsg(String comment, String weeklyId) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("weekly_id", weeklyId));
		nvps.add(new BasicNameValuePair("content", comment));

		GetMsgHttpReceiver getMsgHttpReceiver = new GetMsgHttpReceiver(mHandler.obtainMessage(ADD_COMMENT_MSG));

		getMsgHttpReceiver.mApi = "/api/event/weekly/comment";
		getMsgHttpReceiver.mParams = nvps;
		AsynHttpClient.getInstance(this).execEventHttp(getMsgHttpReceiver);
	}

	/**
	 * 删除周报
	 */
	public void showDeleteDialog(final String weeklyId, int position) {
		// mPosition is shared with the comment flow. The delete reply uses whatever value it holds
		// when it arrives.
		mPosition = position;

		String okText = getString(R.string.label_btn_delete);
		String cancelText = getString(R.string.cancel);
		mDialogUtil.titleDeleteMsgStyle(okText, cancelText, "将周报从服务器中删除，且该周报不可找回，是否确认删除");
		mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {

			@Override
			public void onConfirmClick(Dialog dialog) {
				httpReqDlgShow();
				deleteWeeklyMsg(weeklyId);
				dialog.dismiss();
			}

			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}

	private void httpReqDlgShow() {
		// A dialog is created only when none is held, so repeated calls do not stack dialogs.
		// Dismissing it clears the field so the next call makes a new one.
		if (mProgressDialog == null) {
			mProgressDialog = AllDialogUtil.getInstance(this).waitDialog();
			mProgressDialog.show();
		}
	}

	private void httpReqDlgDismiss() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	// 删除周报
	public void deleteWeeklyMsg(final String weeklyId) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("weekly_id", weeklyId));

		GetMsgHttpReceiver getMsgHttpReceiver = new GetMsgHttpReceiver(mHandler.obtainMessage(DELETE_WEEKLY_MSG));

		getMsgHttpReceiver.mApi = "/api/event/weekly/delete";
		getMsgHttpReceiver.mParams = nvps;
		AsynHttpClient.getInstance(this).execEventHttp(getMsgHttpReceiver);
	}

	// 筛选
	private void getFilterWeekly() {
		// The type encodes which of year and month are restricted. Year positions 0 and 1 are real
		// years and position 2 is "不限"; monthPosition -1 means no month.
		int type = 0;
		if (yearPostion != 0 && yearPostion != 1 && monthPosition == -1) {
			type = 0; // 年＝‘不限’;月＝‘不限’
		} else if ((yearPostion == 0 || yearPostion == 1) && monthPosition == -1) {
			type = 1; // 年＝‘！= 不限’;月＝‘不限’
		} else if ((yearPostion != 0 && yearPostion != 1) && monthPosition != -1) {
			type = 2; // 年＝‘不限’;月＝‘！= 不限’
		} else if ((yearPostion == 0 || yearPostion == 1) && monthPosition != -1) {
			type = 3; // 年＝‘！= 不限’;月＝‘！= 不限’
		}

		dataBeans.clear();
		// Converts the grid position to a month number. Even positions give position / 2 + 1, so 4
		// ("三月") gives 3. Odd positions give (position - 1) / 2 + 7, so 5 ("九月") gives 9. With no
		// month chosen (-1), Java's -1 % 2 is -1, so the else branch runs and passes "6".
		if (monthPosition % 2 == 0) {
			dataBeans = mCloudDBOperation.findWeeklyDetailListData(type, year[yearPostion].replace("年", ""),
					monthPosition / 2 + 1 + "", mAction, mGroupId, "0");
		} else {
			dataBeans = mCloudDBOperation.findWeeklyDetailListData(type, year[yearPostion].replace("年", ""),
					(monthPosition - 1) / 2 + 1 + 6 + "", mAction, mGroupId, "0");
		}

		adapter.bindData(dataBeans);
	}

	public void showBottomLayout(String weeklyId, int position) {
		mLlBottomLayout.setVisibility(View.VISIBLE);

		// 也要考虑表情栏显示的隐藏
		boolean visible = (mEmotionLayout.getVisibility() == View.VISIBLE);
		if (visible) {
			mIvEmotiom.setImageDrawable(getResources().getDrawable(R.drawable.selector_emotion_icon));
			mEmotionLayout.setVisibility(View.GONE);
		}

		// 显示软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		// The row and weekly id recorded here are what the send button and the comment reply use.
		mPosition = position;
		commentWeeklyId = weeklyId;
		// Clearing the text fires mTextWatcher, which empties mSendMessage and hides the send
		// button.
		mEtCommentEdit.setText("");
		mEtCommentEdit.requestFocus();
		mEtCommentEdit.setHint("发表评论");
	}

	public void ifShowPopBg(boolean visible) {
		if (visible) {
			mIvPopBg.setVisibility(View.VISIBLE);
		} else {
			mIvPopBg.setVisibility(View.GONE);
		}
	}

	public void setNewMsg() {
		if (mUnReadCount == 0) {
			mRedDot.setVisibility(View.GONE);
		} else {
			mRedDot.setVisibility(View.VISIBLE);

			// 1.表示未读消息数为1~9
			if ((mUnReadCount > 0 && mUnReadCount < 10)) {
				ViewGroup.LayoutParams linearParams = mRedDot.getLayoutParams(); // 取控件textView当前的布局参数
				int unredW = Constants.dip2px(WeeklyDetailListActivity.this, 16.0f);
				linearParams.width = unredW;// 控件的宽强制设成16dp
				linearParams.height = unredW;// 控件的高强制设成16dp
				mRedDot.setLayoutParams(linearParams);

				mRedDot.setBackgroundResource(R.drawable.unread_1);
				mRedDot.setGravity(Gravity.CENTER);
				mRedDot.setText(mUnReadCount + "");
			}
			// 2.表示未读消息数为10~99
			else if ((mUnReadCount >= 10 && mUnReadCount < 100)) {
				ViewGroup.LayoutParams linearParams = mRedDot.getLayoutParams(); // 取控件textView当前的布局参数
				int unredW = Constants.dip2px(WeeklyDetailListActivity.this, 24.0f);
				int unredH = Constants.dip2px(WeeklyDetailListActivity.this, 16.0f);
				linearParams.width = unredW;// 控件的宽强制设成24dp
				linearParams.height = unredH;// 控件的高强制设成16dp
				mRedDot.setLayoutParams(linearParams);

				mRedDot.setBackgroundResource(R.drawable.unread_2);
				mRedDot.setText(mUnReadCount + "");
			}
			// 3.表示未读消息数大于99
			else if (mUnReadCount >= 100) {
				ViewGroup.LayoutParams linearParams = mRedDot.getLayoutParams(); // 取控件textView当前的布局参数
				int unredW = Constants.dip2px(WeeklyDetailListActivity.this, 34.0f);
				int unredH = Constants.dip2px(WeeklyDetailListActivity.this, 16.0f);
				linearParams.width = unredW;// 控件的宽强制设成34dp
				linearParams.height = unredH;// 控件的高强制设成16dp
				mRedDot.setLayoutParams(linearParams);

				mRedDot.setBackgroundResource(R.drawable.unread_3);
				mRedDot.setText("99+");
			}
		}
	}

	TextWatcher mTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence charSequence, int _start, int _before, int _count) {
		}

		public void beforeTextChanged(CharSequence charSequence, int _start, int _count, int _after) {
		}

		public void afterTextChanged(Editable editable) {
			// The trimmed text is what gets sent, so a comment of only spaces never makes the send
			// button appear.
			mSendMessage = mEtCommentEdit.getText().toString().trim();
			if (!StringUtil.isEmpty(mSendMessage)) {
				mTvSend.setVisibility(View.VISIBLE);
			} else {
				mTvSend.setVisibility(View.GONE);
			}
		}
	};
}
