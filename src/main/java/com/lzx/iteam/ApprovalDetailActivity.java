/*
 * Shows one approval request as a header of fields plus a list of steps, and lets the approver
 * decide or the applicant ask to withdraw. initData can take a record from the intent and draw it
 * at once, and it always asks the server for a fresh copy. Every server reply comes back to
 * mHandler. The handler patches mData and calls showData, which rebuilds the header, the steps and
 * the buttons. mDecision, mReason and mForCancel carry what was submitted across each asynchronous
 * request, so the handler can apply it to mData once the server confirms.
 */
package com.lzx.iteam;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.ApprovalDetailAdapter;
import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.ApprovalBean;
import com.lzx.iteam.bean.ApprovalData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetApprovalDetail;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.ImageLoaderInterface;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审批详情: 申请内容和审批流程; 审批人同意/拒绝, 申请人撤销(撤销要审批人再同意)。
 * 打开方式:
 * - action "approval": "approvalData"(列表里的整条数据) + "list_type"(1 我的, 2 待我审批, 3 我已审批);
 * - action "attendance"(考勤日历)、"my_receiver"(通知栏)或没有 action(小秘书): 只有 "approval_id"。
 * 两种都按 id 向服务器取一次最新详情。
 * 状态: approval_status 0 待审批, 1 同意, 2 拒绝; approval_cancel 3 没有撤销, 0 撤销待审批, 1 同意撤销, 2 拒绝撤销。
 * 请求: /approval/action (approval_id, status, refuse_reason) 是审批人的决定, 有待审批的撤销时决定的是撤销;
 * /approval/cancel (approval_id, approval_cancel_reason) 是申请人申请撤销。
 */
public class ApprovalDetailActivity extends MyBaseActivity {

	/**
	 * Message.what codes for the three requests; each reply arrives as the Message obtained here,
	 * with arg1 == 0 read as success and obj as the payload, otherwise obj is shown as an error
	 * string.
	 */
	private static final int GET_DETAIL = 1001;
	private static final int APPROVAL_ACTION = 1002;
	private static final int APPROVAL_CANCEL = 1003;

	@FindViewById(id = R.id.title_ll_back)
	private LinearLayout mLayoutBack;
	@FindViewById(id = R.id.title_tv_center)
	private TextView mTvTitle;
	@FindViewById(id = R.id.ap_detail_lv)
	private ListView mListView;
	@FindViewById(id = R.id.ap_detail_ll_operate)
	private LinearLayout mLlOperate;
	@FindViewById(id = R.id.ap_detail_tv_agree)
	private TextView mTvAgree;
	@FindViewById(id = R.id.ap_detail_tv_refuse)
	private TextView mTvRefuse;
	@FindViewById(id = R.id.ap_detail_tv_cancel)
	private TextView mTvCancel;

	// 头部
	private RoundImageView mIvHead;
	private TextView mTvName;
	private ImageView mIvStatus;
	private LinearLayout mLlLeaveType;
	private TextView mTvLeaveType;
	private LinearLayout mLlPlace;
	private TextView mTvPlace;
	private TextView mTvStartTitle;
	private TextView mTvStart;
	private LinearLayout mLlEnd;
	private TextView mTvEnd;
	private LinearLayout mLlDays;
	private TextView mTvDays;
	private TextView mTvReason;

	/**
	 * Kept after initData so back() can tell a notification launch from the others.
	 */
	private String mAction;
	private String mApprovalId;
	private ApprovalData mData;
	/**
	 * Stays 0 when the screen is opened by id alone; showData then sets 2 if the user is the
	 * approver, else 1, and the local database updates pass it on.
	 */
	private int mListType;
	/**
	 * Current user id, compared in showData with the applicant and approver ids to choose the
	 * title prefix and the visible buttons.
	 */
	private String mUid;
	private CloudDBOperation mCloudDBOperation;
	/**
	 * Backing list handed to mAdapter once; showData clears and refills this same instance, so
	 * notifyDataSetChanged is enough to redraw.
	 */
	private ArrayList<ApprovalBean> mSteps = new ArrayList<ApprovalBean>();
	private ApprovalDetailAdapter mAdapter;

	/**
	 * 正在提交的决定(1 同意, 2 拒绝)和理由; mForCancel 表示决定的是撤销申请
	 */
	private int mDecision;
	private String mReason;
	private boolean mForCancel;

	/**
	 * Indexed by approval_leave_type 0 to 4; an index outside that range leaves the leave-type
	 * text as it was.
	 */
	private String[] mLeaveTypes = {"事假", "病假", "年假", "婚假", "产假"};
	/**
	 * Indexed by the half-day part: 0 is a whole day and adds nothing, 1 and 2 add morning or
	 * afternoon, so callers only append when part > 0.
	 */
	private String[] mDayPart = {"", "上午", "下午"};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GET_DETAIL:
					waitDlgDismiss();
					// On success obj is the server's ApprovalData, replacing any record that came
					// with the intent.
					if (msg.arg1 == 0) {
						mData = (ApprovalData) msg.obj;
						showData();
					} else {
						Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
					}
					break;
				case APPROVAL_ACTION:
					waitDlgDismiss();
					if (msg.arg1 == 0) {
						// Decision time as whole seconds in a string, the unit step() parses; e.g.
						// 1234567890123 ms becomes "1234567890".
						String now = "" + System.currentTimeMillis() / 1000;
						// mForCancel was fixed when the request was sent, so a decision on a
						// withdrawal changes only the cancel fields and approval_status keeps its
						// value.
						if (mForCancel) {
							mData.setApproval_cancel(mDecision);
							mData.setApproval_cancel_done_time(now);
							// Both decision steps read approval_refuse_reason, each only when its
							// own value is 2; withdrawal is only offered after status 1, so the
							// two never show it together.
							if (mDecision == 2) {
								mData.setApproval_refuse_reason(mReason);
							}
							// Writes the changed record to the local database under mUid and
							// mListType.
							mCloudDBOperation.upDateCancelApproval(mUid, mListType, mData);
						} else {
							mData.setApproval_status(mDecision);
							mData.setApproval_done_time(now);
							if (mDecision == 2) {
								mData.setApproval_refuse_reason(mReason);
							}
							mCloudDBOperation.upDateOneApproval(mUid, mListType, mData);
						}
						showShortToast("操作成功");
						showData();
					} else {
						Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
					}
					break;
				case APPROVAL_CANCEL:
					waitDlgDismiss();
					if (msg.arg1 == 0) {
						// 0 marks a withdrawal that waits for the approver; on redraw showData
						// adds the two withdrawal steps and offers agree and refuse to the
						// approver again.
						mData.setApproval_cancel(0);
						mData.setApproval_cancel_reason(mReason);
						mData.setApproval_cancel_time("" + System.currentTimeMillis() / 1000);
						showShortToast("已申请撤销");
						showData();
					} else {
						Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.approval_detail_layout);
	}

	@Override
	public void initData() {
		mTvTitle.setText("审批详情");
		// A missing id falls back to "－1", written with a full-width minus sign, and that value is
		// what showData compares with the applicant and approver ids.
		mUid = mPreferenceUtil.getString("useid", "－1");
		mCloudDBOperation = new CloudDBOperation(this);

		// The header is inflated without a parent and added as a list header, so it scrolls
		// together with the step rows.
		View head = LayoutInflater.from(this).inflate(R.layout.approval_detail_head_layout, null);
		mIvHead = (RoundImageView) head.findViewById(R.id.ap_detail_iv_head);
		mTvName = (TextView) head.findViewById(R.id.ap_detail_tv_name);
		mIvStatus = (ImageView) head.findViewById(R.id.ap_detail_iv_status);
		mLlLeaveType = (LinearLayout) head.findViewById(R.id.ll_leave_type);
		mTvLeaveType = (TextView) head.findViewById(R.id.tv_leave_type);
		mLlPlace = (LinearLayout) head.findViewById(R.id.ll_traval_place);
		mTvPlace = (TextView) head.findViewById(R.id.tv_traval_place);
		mTvStartTitle = (TextView) head.findViewById(R.id.tv_start_time_title);
		mTvStart = (TextView) head.findViewById(R.id.tv_start_time);
		mLlEnd = (LinearLayout) head.findViewById(R.id.ll_end_time);
		mTvEnd = (TextView) head.findViewById(R.id.tv_end_time);
		mLlDays = (LinearLayout) head.findViewById(R.id.ll_days);
		mTvDays = (TextView) head.findViewById(R.id.tv_days);
		mTvReason = (TextView) head.findViewById(R.id.tv_reason);
		mListView.addHeaderView(head);
		mAdapter = new ApprovalDetailAdapter(this, mSteps);
		mListView.setAdapter(mAdapter);
		// The bar stays hidden until showData has a record and decides the user may act, so the
		// click handlers never run while mData is null.
		mLlOperate.setVisibility(View.GONE);

		Intent intent = getIntent();
		mAction = intent.getAction();
		// Opened from a list, the record is shown at once and replaced later by the server copy;
		// list_type defaults to 0 when absent.
		if ("approval".equals(mAction)) {
			mData = (ApprovalData) intent.getSerializableExtra("approvalData");
			mListType = intent.getIntExtra("list_type", 0);
			mApprovalId = mData.getApproval_id();
			showData();
		} else {
			mApprovalId = intent.getStringExtra("approval_id");
		}
		// Called in both cases; with a record already on screen the request runs without a wait
		// dialog.
		getApprovalDetail();
	}

	@Override
	public void initListener() {
		mLayoutBack.setOnClickListener(this);
		mTvAgree.setOnClickListener(this);
		mTvRefuse.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_ll_back:
				back();
				break;
			case R.id.ap_detail_tv_agree:
				approvalAction(1, null);
				break;
			case R.id.ap_detail_tv_refuse:
				// The title depends on whether a withdrawal is pending (approval_cancel 0); the
				// confirm button always sends status 2 through approvalAction.
				showReasonDialog(mData.getApproval_cancel() == 0 ? "拒绝撤销" : "拒绝", "请输入拒绝理由（选填）", false);
				break;
			case R.id.ap_detail_tv_cancel:
				// Confirm passes the trimmed reason, which may be empty, to cancelApproval.
				showReasonDialog("撤销申请", "请输入撤销理由（选填）", true);
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through back() so a notification launch still lands on the main
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 从通知栏冷启动时, 返回到主界面
	 */
	private void back() {
		// isTaskRoot is true when nothing sits below this activity in its task, e.g. launched from
		// a notification with the app closed; from a list it is false and finish() alone returns
		// there.
		if ("my_receiver".equals(mAction) && isTaskRoot()) {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}

	/**
	 * Can run after every reply because it sets every visibility and rebuilds mSteps from scratch;
	 * it returns early while no record has arrived.
	 */
	private void showData() {
		if (mData == null) {
			return;
		}
		// A user who is both applicant and approver gets the "我的" prefix, and the approver buttons
		// are checked first.
		boolean isApplicant = mUid.equals(mData.getUser_id());
		boolean isApprover = mUid.equals(mData.getApprove_admin());
		if (mListType == 0) {
			// 只有 id 打开时, 按身份定列表类型(本地库按它更新)
			mListType = isApprover ? 2 : 1;
		}

		// 头部
		ImageLoaderInterface.imageLoader.displayImage(mData.getUser_image(), mIvHead, ImageLoaderInterface.optionHeadImage);
		String who = isApplicant ? "我的" : mData.getUser_name() + "的";
		mTvName.setText(who + getTypeName(mData.getApproval_type()));

		// Badge priority: an approved withdrawal (cancel 1) shows the withdrawn image although
		// approval_status stays 1; otherwise status 1 or 2 picks pass or refuse, and a pending
		// request shows none.
		if (mData.getApproval_cancel() == 1) {
			mIvStatus.setVisibility(View.VISIBLE);
			mIvStatus.setImageResource(R.drawable.approval_cancel_iv);
		} else if (mData.getApproval_status() == 1) {
			mIvStatus.setVisibility(View.VISIBLE);
			mIvStatus.setImageResource(R.drawable.approval_pass_iv);
		} else if (mData.getApproval_status() == 2) {
			mIvStatus.setVisibility(View.VISIBLE);
			mIvStatus.setImageResource(R.drawable.approval_refause_iv);
		} else {
			mIvStatus.setVisibility(View.GONE);
		}

		int type = mData.getApproval_type();
		// The leave-type row shows only for type 2 and the place row only for type 1, the same
		// codes getTypeName uses.
		mLlLeaveType.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		int leaveType = mData.getApproval_leave_type();
		if (leaveType >= 0 && leaveType < mLeaveTypes.length) {
			mTvLeaveType.setText(mLeaveTypes[leaveType]);
		}
		mLlPlace.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
		mTvPlace.setText(mData.getApproval_address());

		if (type == 4) {
			// 签到申诉: 只有事由
			mTvStartTitle.setVisibility(View.GONE);
			mTvStart.setVisibility(View.GONE);
			mLlEnd.setVisibility(View.GONE);
			mLlDays.setVisibility(View.GONE);
		} else {
			mTvStartTitle.setVisibility(View.VISIBLE);
			mTvStart.setVisibility(View.VISIBLE);
			mLlDays.setVisibility(View.VISIBLE);
			// A non-empty approval_dates list replaces the start and end pair with one row listing
			// each day, e.g. two entries give two lines and the end row is hidden; an empty or
			// unparsable list falls back to start and end times.
			String dates = getDatesText(mData.getApproval_dates());
			if (!StringUtil.isEmpty(dates)) {
				mTvStartTitle.setText("时间");
				mTvStart.setText(dates);
				mLlEnd.setVisibility(View.GONE);
			} else {
				mTvStartTitle.setText("开始时间");
				mTvStart.setText(getTimeText(mData.getApproval_start_time(), mData.getApproval_start_part()));
				mLlEnd.setVisibility(View.VISIBLE);
				mTvEnd.setText(getTimeText(mData.getApproval_end_time(), mData.getApproval_end_part()));
			}
			// Day count goes through StringUtil.floatFormat and gets the 天 suffix.
			mTvDays.setText(StringUtil.floatFormat(mData.getApproval_day()) + "天");
		}
		mTvReason.setText(mData.getApproval_reason());

		// 流程: 申请、审批, 有撤销时再加撤销申请、撤销审批
		mSteps.clear();
		// The applicant step has no reason; step() turns the seconds string into a long, or 0 when
		// it is missing.
		mSteps.add(step(mData.getUser_name(), mData.getUser_image(), "发起申请", null, mData.getApproval_time()));
		mSteps.add(step(mData.getApprove_admin_name(), mData.getApprove_admin_image(),
				getStatusText(mData.getApproval_status()),
				mData.getApproval_status() == 2 ? mData.getApproval_refuse_reason() : null,
				mData.getApproval_done_time()));
		// 3 means no withdrawal was ever requested, and only then does the list stay at two steps.
		if (mData.getApproval_cancel() != 3) {
			mSteps.add(step(mData.getUser_name(), mData.getUser_image(), "申请撤销",
					mData.getApproval_cancel_reason(), mData.getApproval_cancel_time()));
			mSteps.add(step(mData.getApprove_admin_name(), mData.getApprove_admin_image(),
					getStatusText(mData.getApproval_cancel()),
					mData.getApproval_cancel() == 2 ? mData.getApproval_refuse_reason() : null,
					mData.getApproval_cancel_done_time()));
		}
		mAdapter.notifyDataSetChanged();

		// 操作按钮
		mTvAgree.setVisibility(View.GONE);
		mTvRefuse.setVisibility(View.GONE);
		mTvCancel.setVisibility(View.GONE);
		// The approver acts on a pending request, or on a pending withdrawal of an approved one;
		// the applicant may only ask to withdraw an approved request with no withdrawal yet. E.g.
		// status 1 with cancel 0 gives the approver agree and refuse, and the applicant nothing.
		if (isApprover && (mData.getApproval_status() == 0
				|| (mData.getApproval_status() == 1 && mData.getApproval_cancel() == 0))) {
			mTvAgree.setVisibility(View.VISIBLE);
			mTvRefuse.setVisibility(View.VISIBLE);
		} else if (isApplicant && mData.getApproval_status() == 1 && mData.getApproval_cancel() == 3) {
			mTvCancel.setVisibility(View.VISIBLE);
		}
		// Refuse is only ever shown together with agree, so checking agree and cancel covers every
		// case.
		boolean operate = mTvAgree.getVisibility() == View.VISIBLE || mTvCancel.getVisibility() == View.VISIBLE;
		mLlOperate.setVisibility(operate ? View.VISIBLE : View.GONE);
	}

	/**
	 * Builds one step row; a missing or non-numeric time becomes 0, so the adapter always gets a
	 * number.
	 */
	private ApprovalBean step(String name, String image, String status, String reason, String time) {
		ApprovalBean bean = new ApprovalBean();
		bean.setName(name);
		bean.setImage(image);
		bean.setStatus(status);
		bean.setRefuseReason(reason);
		long seconds = 0;
		try {
			if (!StringUtil.isEmpty(time)) {
				seconds = Long.parseLong(time);
			}
		} catch (NumberFormatException e) {
			seconds = 0;
		}
		bean.setTime(seconds);
		return bean;
	}

	/**
	 * Any value other than 1 or 2, such as 0, reads as in progress; the caller never passes 3,
	 * because withdrawal steps are only added when cancel is not 3.
	 */
	private String getStatusText(int status) {
		switch (status) {
			case 1:
				return "已同意";
			case 2:
				return "已拒绝";
			default:
				return "审批中";
		}
	}

	/**
	 * Unknown types give an empty name, so the title is just the "我的" or "name的" prefix.
	 */
	private String getTypeName(int type) {
		switch (type) {
			case 1:
				return getString(R.string.approval_travel);
			case 2:
				return getString(R.string.approval_leave);
			case 3:
				return getString(R.string.approval_out);
			case 4:
				return getString(R.string.approval_sign);
			default:
				return "";
		}
	}

	/**
	 * approval_dates: [{part 0 全天|1 上午|2 下午, time 当天零点秒数}], 每天一行
	 */
	private String getDatesText(String dates) {
		// Returns null for an empty field so showData uses start and end times instead.
		if (StringUtil.isEmpty(dates)) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			// A JSON error ends the loop but keeps the lines already built, e.g. a bad third entry
			// still shows the first two.
			JSONArray array = new JSONArray(dates);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				int part = obj.optInt("part");
				if (sb.length() > 0) {
					sb.append("\n");
				}
				// time is in seconds and is multiplied to milliseconds for DateUtil; a missing
				// time throws JSONException and ends the loop.
				sb.append(DateUtil.getAppYandMandD(obj.getLong("time") * 1000));
				if (part > 0 && part < mDayPart.length) {
					sb.append(mDayPart[part]);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Returns "" for a null or non-numeric time, since Long.parseLong throws NumberFormatException
	 * for both.
	 */
	private String getTimeText(String time, int part) {
		try {
			String text = DateUtil.getAppYandMandD(Long.parseLong(time) * 1000);
			if (part > 0 && part < mDayPart.length) {
				text += mDayPart[part];
			}
			return text;
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/**
	 * 拒绝理由 / 撤销理由
	 */
	private void showReasonDialog(String title, String hint, final boolean isCancel) {
		AllDialogUtil dialogUtil = AllDialogUtil.getInstance(this);
		dialogUtil.setOnEditDialogListener(new AllDialogUtil.EditDialogOnClickListener() {
			@Override
			public void onConfirmClick(Dialog dialog, EditText et_content) {
				// The trimmed reason may be empty; approvalAction sends it as refuse_reason and
				// cancelApproval sends it as approval_cancel_reason.
				String reason = et_content.getText().toString().trim();
				dialog.dismiss();
				if (isCancel) {
					cancelApproval(reason);
				} else {
					approvalAction(2, reason);
				}
			}

			@Override
			public void onCancelClick(Dialog dialog, EditText et_content) {
				dialog.dismiss();
			}
		});
		dialogUtil.approvalEditStyle(title, hint, "确定", getString(R.string.cancel), null);
	}

	private void getApprovalDetail() {
		// Without an id no request is made and the screen stays empty.
		if (StringUtil.isEmpty(mApprovalId)) {
			return;
		}
		// 已有列表数据时不挡界面
		if (mData == null) {
			waitDlgShow();
		}
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair(AsynHttpClient.KEY_APPROCAL_ID, mApprovalId));
		// The reply arrives as the GET_DETAIL message obtained here.
		GetApprovalDetail msg = new GetApprovalDetail(mHandler.obtainMessage(GET_DETAIL));
		msg.mApi = AsynHttpClient.API_EVENT_APPROVAL_DETAIL;
		msg.mParams = nvps;
		AsynHttpClient.getInstance(this).execEventHttp(msg);
	}

	/**
	 * 审批人的决定: 有待审批的撤销时决定撤销, 否则决定申请本身
	 */
	private void approvalAction(int status, String reason) {
		// Chosen at send time from the state the approver saw, so the handler updates the matching
		// fields even if a detail reply changes mData in between.
		mForCancel = mData.getApproval_cancel() == 0;
		mDecision = status;
		mReason = reason;
		waitDlgShow();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair(AsynHttpClient.KEY_APPROCAL_ID, mData.getApproval_id()));
		nvps.add(new BasicNameValuePair(AsynHttpClient.KEY_STATUS, "" + status));
		// refuse_reason is sent only for a refusal; agree passes null but never reaches this
		// branch, and an empty string stands for no reason.
		if (status == 2) {
			nvps.add(new BasicNameValuePair("refuse_reason", reason == null ? "" : reason));
		}
		GetMsgHttpReceiver msg = new GetMsgHttpReceiver(mHandler.obtainMessage(APPROVAL_ACTION));
		msg.mApi = AsynHttpClient.API_EVENT_APPROVAL_ACTION;
		msg.mParams = nvps;
		AsynHttpClient.getInstance(this).execEventHttp(msg);
	}

	/**
	 * 申请人申请撤销
	 */
	private void cancelApproval(String reason) {
		// Stored so the APPROVAL_CANCEL handler can put it in the withdrawal step without fetching
		// again.
		mReason = reason;
		waitDlgShow();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair(AsynHttpClient.KEY_APPROCAL_ID, mData.getApproval_id()));
		nvps.add(new BasicNameValuePair("approval_cancel_reason", reason));
		GetMsgHttpReceiver msg = new GetMsgHttpReceiver(mHandler.obtainMessage(APPROVAL_CANCEL));
		msg.mApi = AsynHttpClient.API_EVENT_APPROVAL_CANCEL;
		msg.mParams = nvps;
		AsynHttpClient.getInstance(this).execEventHttp(msg);
	}
}
