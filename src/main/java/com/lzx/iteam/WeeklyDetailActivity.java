/*
 * Shows one weekly report with its comments and lets the user comment on it, edit it or delete it.
 * initData reads the report and group ids, hides edit and delete, and calls getWeeklyDetail. Each
 * network call posts its reply to mHandler, which acts by the message code. It stores the report
 * in mData and draws it, appends a sent comment locally, or closes the screen after a delete. Edit
 * and send do nothing until mData is loaded, and onRestart fetches the report again.
 */
package com.lzx.iteam;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.WeeklyDetailListData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.net.WeeklyDetailMsg;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.ImageLoaderInterface;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一篇周报的详情(来自评论消息、推送、小秘书): extras "weeklyId"、"groupId"。
 * 显示内容和评论, 可以评论; 自己的周报还可以编辑、删除。
 */
public class WeeklyDetailActivity extends MyBaseActivity {

	/**
	 * Message codes that route each request's reply to its case in mHandler.
	 */
	private static final int GET_WEEKLY_DETAIL = 1001;
	private static final int ADD_COMMENT_MSG = 1002;
	private static final int DELETE_WEEKLY_MSG = 1003;

	@FindViewById(id = R.id.title_ll_back)
	private LinearLayout mLayoutBack;
	@FindViewById(id = R.id.title_tv_center)
	private TextView mTvTitle;
	@FindViewById(id = R.id.iv_weekly_detail_list_item_user_img)
	private RoundImageView mIvUserImg;
	@FindViewById(id = R.id.tv_weekly_detail_list_item_user_name)
	private TextView mTvUserName;
	@FindViewById(id = R.id.tv_weekly_detail_list_item_week)
	private TextView mTvWeek;
	@FindViewById(id = R.id.tv_weekly_detail_list_item_time)
	private TextView mTvTime;
	@FindViewById(id = R.id.ll_weekly_detail_list_item_content)
	private LinearLayout mLlContent;
	@FindViewById(id = R.id.ll_weekly_detail_list_item_comment_list)
	private LinearLayout mLlComments;
	@FindViewById(id = R.id.ll_weekly_operate_edit)
	private LinearLayout mLlEdit;
	@FindViewById(id = R.id.ll_weekly_operate_delete)
	private LinearLayout mLlDelete;
	@FindViewById(id = R.id.et_weekly_detail_list_input)
	private EditText mEtComment;
	@FindViewById(id = R.id.tv_weekly_detail_list_send)
	private TextView mTvSend;

	private String mWeeklyId;
	private String mGroupId;
	/**
	 * The signed-in user's id. It is compared with the report's owner to decide whether edit and
	 * delete show, and it is used as the author of a locally added comment.
	 */
	private String mUid;
	private WeeklyDetailListData mData;
	/**
	 * Trimmed text of the comment being sent. It is kept so the success handler adds exactly what
	 * was sent, even if the input has changed since.
	 */
	private String mSendMessage;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GET_WEEKLY_DETAIL:
					waitDlgDismiss();
					// arg1 of 0 is success, with obj as the parsed report; otherwise obj is an
					// error text.
					if (msg.arg1 == 0) {
						mData = (WeeklyDetailListData) msg.obj;
						showWeekly();
					} else {
						Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
					}
					break;
				case ADD_COMMENT_MSG:
					if (msg.arg1 == 0) {
						// 评论成功, 加到本地显示, 不重新请求
						ArrayList<String> nameCard = (ArrayList<String>) mPreferenceUtil.getCloudContact("contact_name_card");
						Map<String, String> map = new HashMap<String, String>();
						map.put("comment_user_id", mUid);
						if (nameCard != null && nameCard.size() > 0)
							map.put("comment_user_name", nameCard.get(0));
						// Stored in seconds, the same unit showWeekly uses for the report's
						// createTime.
						map.put("comment_create_time", System.currentTimeMillis() / 1000 + "");
						map.put("comment_content", mSendMessage);
						// A report without comments has a null list, so the list is created before
						// the first local comment.
						if (mData.comments == null) {
							mData.comments = new ArrayList<Map<String, String>>();
						}
						mData.comments.add(map);
						showComments();
						mEtComment.setText("");
						((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
								mEtComment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					} else {
						Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
					}
					break;
				case DELETE_WEEKLY_MSG:
					// Only the load and delete requests show the wait dialog, so only their
					// replies dismiss it; a comment is sent without one.
					waitDlgDismiss();
					if (msg.arg1 == 0) {
						showShortToast("删除成功");
						finish();
					} else {
						Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.weekly_detail_layout);
	}

	@Override
	public void initData() {
		mTvTitle.setText("周报详情");
		mWeeklyId = getIntent().getStringExtra("weeklyId");
		mGroupId = getIntent().getStringExtra("groupId");
		// The default is used when no id is saved; the id is compared with the report owner in
		// showWeekly.
		mUid = mPreferenceUtil.getString("useid", "－1");
		// Edit and delete stay hidden until the report has loaded and showWeekly has matched the
		// user to its owner.
		mLlEdit.setVisibility(View.GONE);
		mLlDelete.setVisibility(View.GONE);
		getWeeklyDetail();
	}

	@Override
	public void initListener() {
		mLayoutBack.setOnClickListener(this);
		mLlEdit.setOnClickListener(this);
		mLlDelete.setOnClickListener(this);
		mTvSend.setOnClickListener(this);
	}

	/**
	 * 编辑回来后重新取一次
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// This runs whenever the activity returns from being stopped, not only after editing, and
		// shows the wait dialog each time.
		getWeeklyDetail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_ll_back:
				finish();
				break;
			case R.id.ll_weekly_operate_edit:
				if (mData != null) {
					Intent intent = new Intent(this, WeeklyCreateActivity.class);
					// The whole loaded report goes to the edit screen as an extra.
					intent.putExtra("weeklyDetailData", mData);
					startActivity(intent);
				}
				break;
			case R.id.ll_weekly_operate_delete:
				showDeleteDialog();
				break;
			case R.id.tv_weekly_detail_list_send:
				mSendMessage = mEtComment.getText().toString().trim();
				// Blank input, or a report not yet loaded, sends nothing.
				if (mData != null && !StringUtil.isEmpty(mSendMessage)) {
					addCommentMsg(mSendMessage);
				}
				break;
		}
	}

	private void showWeekly() {
		ImageLoaderInterface.imageLoader.displayImage(mData.userImg, mIvUserImg, ImageLoaderInterface.optionHeadImage);
		mTvUserName.setText(mData.userName);
		if (!StringUtil.isEmpty(mData.weeklyMonth) && !StringUtil.isEmpty(mData.weeklyCount)) {
			mTvWeek.setText(mData.weeklyMonth + "月第" + mData.weeklyCount + "周");
		}
		try {
			// createTime is in seconds, and times 1000 gives milliseconds, e.g. 1500000000 becomes
			// 1500000000000. A missing or non-numeric value leaves the time blank.
			mTvTime.setText(DateUtil.getDetailDate(Long.parseLong(mData.createTime) * 1000));
		} catch (NumberFormatException e) {
			mTvTime.setText("");
		}

		// 内容是 [{field, order, value}] 的 JSON 文本
		mLlContent.removeAllViews();
		if (mData.content != null) {
			try {
				// Items are shown in array order; the order key is never read. A malformed item
				// ends the loop, leaving the items before it on screen.
				JSONArray items = new JSONArray(mData.content);
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.getJSONObject(i);
					TextView field = new TextView(this);
					field.setText(item.optString("field"));
					field.setTextColor(getResources().getColor(R.color.schedule_content));
					mLlContent.addView(field);
					TextView value = new TextView(this);
					value.setText(item.optString("value"));
					mLlContent.addView(value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		showComments();

		// 自己的周报才能编辑、删除
		int visible = mUid.equals(mData.userId) ? View.VISIBLE : View.GONE;
		mLlEdit.setVisibility(visible);
		mLlDelete.setVisibility(visible);
	}

	private void showComments() {
		// Rebuilds the whole list each time, so it can run after a load and after each local
		// comment without showing duplicates.
		mLlComments.removeAllViews();
		if (mData.comments == null) {
			return;
		}
		for (Map<String, String> comment : mData.comments) {
			TextView tv = new TextView(this);
			String name = comment.get("comment_user_name");
			// Each line reads name, full-width colon, content; a comment with no name starts with
			// the colon.
			tv.setText((name == null ? "" : name) + "：" + comment.get("comment_content"));
			mLlComments.addView(tv);
		}
	}

	private void getWeeklyDetail() {
		waitDlgShow();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("weekly_id", mWeeklyId));
		nvps.add(new BasicNameValuePair("group_id", mGroupId));
		// The reply arrives in mHandler as GET_WEEKLY_DETAIL, where msg.obj is cast to
		// WeeklyDetailListData.
		WeeklyDetailMsg weeklyDetailMsg = new WeeklyDetailMsg(mHandler.obtainMessage(GET_WEEKLY_DETAIL), this, mGroupId);
		weeklyDetailMsg.mApi = AsynHttpClient.API_EVENT_WEEKLY_DETAIL;
		weeklyDetailMsg.mParams = nvps;
		AsynHttpClient.getInstance(this).execEventHttp(weeklyDetailMsg);
	}

	// 评论周报
	private void addCommentMsg(String comment) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("weekly_id", mWeeklyId));
		nvps.add(new BasicNameValuePair("content", comment));
		GetMsgHttpReceiver receiver = new GetMsgHttpReceiver(mHandler.obtainMessage(ADD_COMMENT_MSG));
		// Comment and delete use GetMsgHttpReceiver with a literal path, while the detail load
		// uses WeeklyDetailMsg and an AsynHttpClient constant.
		receiver.mApi = "/api/event/weekly/comment";
		receiver.mParams = nvps;
		AsynHttpClient.getInstance(this).execEventHttp(receiver);
	}

	private void showDeleteDialog() {
		AllDialogUtil dialogUtil = AllDialogUtil.getInstance(this);
		dialogUtil.titleDeleteMsgStyle(getString(R.string.label_btn_delete), getString(R.string.cancel),
				"将周报从服务器中删除，且该周报不可找回，是否确认删除");
		dialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
			@Override
			public void onConfirmClick(Dialog dialog) {
				// The confirm dialog closes before the request, and the wait dialog stays until
				// the DELETE_WEEKLY_MSG reply arrives.
				dialog.dismiss();
				waitDlgShow();
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
				nvps.add(new BasicNameValuePair("weekly_id", mWeeklyId));
				GetMsgHttpReceiver receiver = new GetMsgHttpReceiver(mHandler.obtainMessage(DELETE_WEEKLY_MSG));
				receiver.mApi = "/api/event/weekly/delete";
				receiver.mParams = nvps;
				AsynHttpClient.getInstance(WeeklyDetailActivity.this).execEventHttp(receiver);
			}

			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}
}
