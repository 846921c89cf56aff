/*
 * Loads one post by talk_id and shows the author, text, images and likers in a list header, with
 * comments listed below. Comments live in mComments as string maps. Tapping your own comment
 * offers deletion, tapping someone else's opens a reply, and the comment icon opens a plain
 * comment. mReplyMap holds the draft's fields from the moment the input bar opens until the server
 * confirms. The handler then appends that map with its new id and text, without reloading. All
 * three requests answer through mHandler, with arg1 0 for success.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.EventImageAdapter;
import com.lzx.iteam.bean.TalkListData;
import com.lzx.iteam.emotion.EmotionUtil;
import com.lzx.iteam.net.AddTalkCommentMsg;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.DeleteTalkCommentMsg;
import com.lzx.iteam.net.GetTalkDetailMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.ImageLoaderInterface;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 一条人脉圈动态的详情(从"关于我的消息"点进来, extra "talk_id"):
 * 内容、图片、赞过的人和评论; 可以评论、回复别人的评论、删除自己的评论。
 */
public class ContactsTalkDetailActivity extends Activity implements View.OnClickListener {

	private static final int GET_TALK_DETAIL = 1001;
	private static final int ADD_COMMENT = 1002;
	private static final int DELETE_COMMENT = 1003;

	private ListView mLvReply;
	private LinearLayout mLlBottom;
	private EditText mEtInput;
	private LinearLayout mLlEmotion;

	private ImageView mIvUserImg;
	private TextView mTvUserName;
	private TextView mTvTime;
	private TextView mTvContent;
	private GridView mGvImage;
	private LinearLayout mLlPraise;

	private String mTalkId;
	private String mUid;
	/**
	 * Set only by the GET_TALK_DETAIL reply and read by showTalk.
	 */
	private TalkListData mTalkData;
	/**
	 * Rows for CommentAdapter, maps with keys such as talk_user_id, talk_user_name, talk_comment,
	 * talk_type, talk_reply_name and talk_about_id; the adapter, the tap handler and the delete
	 * request read them.
	 */
	private ArrayList<Map<String, String>> mComments = new ArrayList<Map<String, String>>();
	private CommentAdapter mAdapter;
	/**
	 * 正在写的评论: talk_type 2 评论动态, 3 回复 talk_reply_id 这个人
	 */
	private Map<String, String> mReplyMap;
	/**
	 * Trimmed text captured at send time; the ADD_COMMENT reply copies it into the row, so it must
	 * stay unchanged until the reply arrives.
	 */
	private String mSendMessage;
	private Dialog mWaitDialog;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GET_TALK_DETAIL:
					waitDlgDismiss();
					if (msg.arg1 == 0) {
						mTalkData = (TalkListData) msg.obj;
						showTalk();
					} else {
						Toast.makeText(ContactsTalkDetailActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
					}
					break;
				case ADD_COMMENT:
					if (msg.arg1 == 0) {
						// On success obj is the new comment's id, stored as talk_about_id so the
						// row can be deleted later without a reload.
						mReplyMap.put("talk_about_id", (String) msg.obj);
						mReplyMap.put("talk_comment", mSendMessage);
						// The draft map itself becomes the row, with talk_user_name "我" from
						// newReplyMap.
						mComments.add(mReplyMap);
						mAdapter.notifyDataSetChanged();
						mSendMessage = "";
						mEtInput.setText("");
						mLlBottom.setVisibility(View.GONE);
						mLlEmotion.setVisibility(View.GONE);
						hideKeyboard();
					} else {
						Toast.makeText(ContactsTalkDetailActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
					}
					break;
				case DELETE_COMMENT:
					waitDlgDismiss();
					if (msg.arg1 == 0) {
						// remove(Object) drops the first row equal to msg.obj; HashMap equality
						// compares entries, so this removes the tapped comment when obj is that
						// map.
						mComments.remove(msg.obj);
						mAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(ContactsTalkDetailActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_talk_detail_layout);
		// The keyboard stays closed until the user opens the input bar.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		mTalkId = getIntent().getStringExtra("talk_id");
		// Compared with talk_user_id to tell the user's own comments apart; a missing id falls
		// back to "－1".
		mUid = PreferenceUtil.getInstance(this).getString("useid", "－1");

		findViewById(R.id.talk_detail_back).setOnClickListener(this);
		mLvReply = (ListView) findViewById(R.id.lv_talk_detail_reply);
		mLlBottom = (LinearLayout) findViewById(R.id.ll_talk_detail_bottom);
		mEtInput = (EditText) findViewById(R.id.et_talk_detail_input);
		findViewById(R.id.tv_talk_detail_send).setOnClickListener(this);
		findViewById(R.id.iv_talk_detail_emotion).setOnClickListener(this);
		mLlEmotion = (LinearLayout) findViewById(R.id.ll_talk_detail_emotion);
		ViewPager vpEmotion = (ViewPager) findViewById(R.id.talk_detail_emotion_viewpager);
		EmotionUtil emotionUtil = new EmotionUtil(this, mEtInput,
				(LinearLayout) findViewById(R.id.talk_detail_emotion_dots_container), vpEmotion);
		emotionUtil.initStaticFaces();
		emotionUtil.initViewPager();
		// PageChange is an inner class, so it is created from the same emotionUtil that built the
		// pages.
		vpEmotion.setOnPageChangeListener(emotionUtil.new PageChange());

		View header = LayoutInflater.from(this).inflate(R.layout.talk_detail_header, null);
		mIvUserImg = (ImageView) header.findViewById(R.id.talk_detail_user_img);
		mTvUserName = (TextView) header.findViewById(R.id.talk_detail_user_name);
		mTvTime = (TextView) header.findViewById(R.id.talk_detail_user_time);
		mTvContent = (TextView) header.findViewById(R.id.talk_detail_content);
		mGvImage = (GridView) header.findViewById(R.id.talk_detail_gv_image);
		mLlPraise = (LinearLayout) header.findViewById(R.id.lv_talk_detail_praise_layout);
		header.findViewById(R.id.iv_talk_detail_comment).setOnClickListener(this);
		// The header goes in before setAdapter, which older Android versions require.
		mLvReply.addHeaderView(header);

		mAdapter = new CommentAdapter();
		mLvReply.setAdapter(mAdapter);
		mLvReply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions include the header, e.g. with one header position 3 is
				// mComments[2]; a tap on the header gives -1 and returns.
				int index = position - mLvReply.getHeaderViewsCount();
				if (index < 0 || index >= mComments.size()) {
					return;
				}
				Map<String, String> comment = mComments.get(index);
				if (mUid.equals(comment.get("talk_user_id"))) {
					showDeleteDlg(comment);
				} else {
					// A reply targets the comment's author; talk_reply_name is also what the
					// adapter shows in "回复 name:".
					Map<String, String> map = newReplyMap();
					map.put("talk_type", "3");
					map.put("talk_reply_id", comment.get("talk_user_id"));
					map.put("talk_reply_name", comment.get("talk_user_name"));
					showBottomLayout(map);
				}
			}
		});

		getTalkDetail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.talk_detail_back:
				finish();
				break;
			case R.id.iv_talk_detail_comment:
				Map<String, String> map = newReplyMap();
				map.put("talk_type", "2");
				showBottomLayout(map);
				break;
			case R.id.iv_talk_detail_emotion:
				// Toggling the panel also hides the keyboard, so the two do not show at once.
				mLlEmotion.setVisibility(mLlEmotion.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				hideKeyboard();
				break;
			case R.id.tv_talk_detail_send:
				mSendMessage = mEtInput.getText().toString().trim();
				// Nothing is sent before an input bar has been opened or when the text is blank.
				if (mReplyMap != null && !StringUtil.isEmpty(mSendMessage)) {
					addComment();
				}
				break;
		}
	}

	private void showTalk() {
		ImageLoaderInterface.imageLoader.displayImage(mTalkData.uImage, mIvUserImg, ImageLoaderInterface.optionHeadImage);
		mTvUserName.setText(mTalkData.uName);
		mTvTime.setText(formatTime(mTalkData.createTime));
		if (StringUtil.isEmpty(mTalkData.text)) {
			mTvContent.setVisibility(View.GONE);
		} else {
			mTvContent.setVisibility(View.VISIBLE);
			mTvContent.setText(mTalkData.text);
		}
		if (StringUtil.isEmpty(mTalkData.thumbImage)) {
			mGvImage.setVisibility(View.GONE);
		} else {
			mGvImage.setVisibility(View.VISIBLE);
			// Original image URLs are split on commas in the same order as the thumbnails; an
			// empty oriImage gives an empty list.
			ArrayList<String> oriImages = StringUtil.isEmpty(mTalkData.oriImage) ? new ArrayList<String>()
					: new ArrayList<String>(Arrays.asList(mTalkData.oriImage.split(",")));
			mGvImage.setAdapter(new EventImageAdapter(this, mTalkData.thumbImage.split(","), oriImages, mTalkData.thumbImage));
		}

		// 赞过的人
		mLlPraise.removeAllViews();
		if (mTalkData.praises != null && mTalkData.praises.size() > 0) {
			StringBuilder names = new StringBuilder();
			// Names are joined with a full-width comma, e.g. A and B give "A，B"; the earlier
			// TextView is gone because removeAllViews ran first.
			for (Map<String, String> praise : mTalkData.praises) {
				if (names.length() > 0) {
					names.append("，");
				}
				names.append(praise.get("talk_user_name"));
			}
			TextView text = new TextView(this);
			text.setText(names.toString());
			mLlPraise.addView(text);
			mLlPraise.setVisibility(View.VISIBLE);
		} else {
			mLlPraise.setVisibility(View.GONE);
		}

		// Server comments replace the whole list, so rows added locally before a refresh are
		// dropped.
		mComments.clear();
		if (mTalkData.comments != null) {
			mComments.addAll(mTalkData.comments);
		}
		mAdapter.notifyDataSetChanged();
	}

	private Map<String, String> newReplyMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_id", mTalkId);
		map.put("talk_user_id", mUid);
		map.put("talk_user_name", "我");
		// Creation time is now, in seconds, so formatTime can show a locally added row straight
		// away.
		map.put("talk_create_time", String.valueOf(System.currentTimeMillis() / 1000));
		return map;
	}

	private void showBottomLayout(Map<String, String> replyMap) {
		mReplyMap = replyMap;
		mLlBottom.setVisibility(View.VISIBLE);
		mEtInput.setText("");
		// talk_type 3 gives the reply hint with the target's name; anything else gives the comment
		// hint.
		mEtInput.setHint("3".equals(replyMap.get("talk_type")) ? "回复" + replyMap.get("talk_reply_name") : "发表评论");
		mEtInput.requestFocus();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mEtInput, 0);
	}

	private void hideKeyboard() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				mEtInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void getTalkDetail() {
		waitDlgShow();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("talk_id", mTalkId));
		GetTalkDetailMsg message = new GetTalkDetailMsg(mHandler.obtainMessage(GET_TALK_DETAIL), this);
		message.mApi = AsynHttpClient.API_TALK_DETAIL;
		message.mParams = nvps;
		AsynHttpClient.getInstance(this).execTalkHttp(message);
	}

	/**
	 * 评论(talk_type 2)或回复(3), 同 TalkListActivity
	 */
	private void addComment() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("talk_id", mTalkId));
		AddTalkCommentMsg message = new AddTalkCommentMsg(mHandler.obtainMessage(ADD_COMMENT), this);
		// Type 2 posts content to the comment API; any other type is sent as a reply, with
		// reply_uid and reply_txt to the reply API.
		if ("2".equals(mReplyMap.get("talk_type"))) {
			nvps.add(new BasicNameValuePair("content", mSendMessage));
			message.mApi = AsynHttpClient.API_TALK_ADD_COMMENT;
		} else {
			nvps.add(new BasicNameValuePair("reply_uid", mReplyMap.get("talk_reply_id")));
			nvps.add(new BasicNameValuePair("reply_txt", mSendMessage));
			message.mApi = AsynHttpClient.API_TALK_REPLY;
		}
		message.mParams = nvps;
		AsynHttpClient.getInstance(this).execTalkHttp(message);
	}

	private void showDeleteDlg(final Map<String, String> comment) {
		AllDialogUtil dialogUtil = AllDialogUtil.getInstance(this);
		dialogUtil.titleDeleteMsgStyle(getString(R.string.label_btn_delete), getString(R.string.cancel), "确定删除这条评论吗？");
		dialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
			@Override
			public void onConfirmClick(Dialog dialog) {
				dialog.dismiss();
				waitDlgShow();
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
				nvps.add(new BasicNameValuePair("talk_id", mTalkId));
				// talk_about_id identifies the comment; rows added in this session got it from the
				// ADD_COMMENT reply.
				nvps.add(new BasicNameValuePair(AsynHttpClient.KEY_TALK_ABOUT_ID, comment.get("talk_about_id")));
				// The comment map goes to the message, and the DELETE_COMMENT handler removes
				// msg.obj from mComments.
				DeleteTalkCommentMsg message = new DeleteTalkCommentMsg(mHandler.obtainMessage(DELETE_COMMENT), comment);
				message.mApi = AsynHttpClient.API_TALK_DEL_REPLY;
				message.mParams = nvps;
				AsynHttpClient.getInstance(ContactsTalkDetailActivity.this).execTalkHttp(message);
			}

			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}

	private void waitDlgShow() {
		if (mWaitDialog == null) {
			mWaitDialog = AllDialogUtil.getInstance(this).waitDialog();
			mWaitDialog.show();
		}
	}

	private void waitDlgDismiss() {
		if (mWaitDialog != null) {
			if (mWaitDialog.isShowing()) {
				mWaitDialog.dismiss();
			}
			mWaitDialog = null;
		}
	}

	/**
	 * Parses as a double so fractional seconds work, e.g. "1.5" becomes 1500 ms; empty input gives
	 * "" and non-numeric text is returned unchanged.
	 */
	private String formatTime(String seconds) {
		if (StringUtil.isEmpty(seconds)) {
			return "";
		}
		try {
			return DateUtil.getDetailDate((long) (Double.parseDouble(seconds) * 1000));
		} catch (NumberFormatException e) {
			return seconds;
		}
	}

	/**
	 * 评论行: 头像、名字、时间, "回复 某人: 内容"
	 */
	private class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mComments.size();
		}

		@Override
		public Object getItem(int position) {
			return mComments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ContactsTalkDetailActivity.this).inflate(R.layout.detail_comment_item, parent, false);
			}
			Map<String, String> comment = mComments.get(position);
			ImageLoaderInterface.imageLoader.displayImage(comment.get("talk_user_img"),
					(ImageView) convertView.findViewById(R.id.talk_detail_comment_user_img), ImageLoaderInterface.optionHeadImage);
			((TextView) convertView.findViewById(R.id.talk_detail_comment_user_name)).setText(comment.get("talk_user_name"));
			((TextView) convertView.findViewById(R.id.talk_detail_comment_user_time)).setText(formatTime(comment.get("talk_create_time")));
			String reply = comment.get("talk_reply_name");
			String text = comment.get("talk_comment") == null ? "" : comment.get("talk_comment");
			// Plain comments (talk_type 2) never get the reply prefix, even with a reply name;
			// e.g. type 3 to A with text "ok" shows "回复 A: ok".
			if (!StringUtil.isEmpty(reply) && !"2".equals(comment.get("talk_type"))) {
				text = "回复 " + reply + ": " + text;
			}
			((TextView) convertView.findViewById(R.id.talk_detail_comment_content)).setText(text);
			return convertView;
		}
	}
}
