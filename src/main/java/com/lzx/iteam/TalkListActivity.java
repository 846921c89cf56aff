/*
 * Shows a scrollable feed of posts in one of three modes, chosen by the launching intent's action:
 * the circle feed, your own space, or another user's space. The ListView is filled from the shared
 * TalkListCenter, and further pages load as the user scrolls to the bottom. Deleting, commenting,
 * replying and praising each send an async HTTP request whose reply reaches mHandler under its own
 * message code. The handler then patches talkListTempDatas at mPosition, rebinds the adapter and
 * writes the change back through the center. mPosition and mReplyMap are shared state that each
 * request sets and its reply reads, so a second request started before the first answers
 * overwrites them.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.TalkListAdapter;
import com.lzx.iteam.bean.TalkListData;
import com.lzx.iteam.emotion.EmotionUtil;
import com.lzx.iteam.net.AddTalkCommentMsg;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.GetTalkNewMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.net.TalkListCenter;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 人脉圈列表页面，分人脉圈和个人空间
 * @ClassName TalkListActivity
 */
public class TalkListActivity extends Activity implements View.OnClickListener,View.OnTouchListener,AbsListView.OnScrollListener {
	/**
	 * Intent action values that pick the page mode; getIntentData and the more button compare the
	 * intent's action against them.
	 */
	public static String MY_PERSONAL_SPACE = "my_personal_space";
	public static String OTHER_PERSONAL_SPACE= "other_personal_space";
	//圈子（发现页面）
	public static String CONTACTS_CIRCLE = "contacts_circle";
	private	LinearLayout	mFooterLayout,mLlBottomLayout;
	private TextView mTvSend,mTvTitle,mNewMessage,mFooterText,mTvNoData;
	private LinearLayout	mLlBack,mLlMore,mLlNoData,mLlEmotionDots,mLlHelp;
	/**
	 * mSendMessage holds the trimmed input text kept by mTextWatcher, mDeleteTalkId holds the post
	 * awaiting deletion, and mAction holds the intent action saved in getIntentData.
	 */
	private String		mSendMessage,mDeleteTalkId,mAction;
	private TalkListAdapter	mTalkListAdapter;
	private Dialog	mWaitDialog;
	private AllDialogUtil	mDialogUtil;
	private PreferenceUtil	mPreferenceUtil;
	/**
	 * pageIndex starts at 0 and is pre-incremented before every load, so the first load asks for
	 * page 1 and the next for page 2. mPosition is the row the pending delete, comment or praise
	 * targets.
	 */
	private int	pageIndex = 0,mPosition;
	private ImageView mRightImg,mIvEmotiom,mIvNoData;
	private EditText	mEtCommentEdit;
	private TalkListActivity mActivity;
	private TalkListCenter 	mCenter;
	private EmotionUtil		mEmotionUtil;
	private LinearLayout	mEmotionLayout;
	private ViewPager		mVpEmotion;
	/**
	 * Keys read here are talk_type, talk_id, talk_reply_id and talk_reply_name; successful replies
	 * add talk_about_id, talk_comment or a praise talk_type.
	 */
	private Map<String, String> mReplyMap;
	private ListView 	mLvTalkList;
	/**
	 * The list the adapter shows: replaced wholesale on each load or center callback, and edited
	 * in place by the handler replies.
	 */
	private ArrayList<TalkListData> talkListTempDatas = new ArrayList<TalkListData>();
	private ProgressBar  		mFooterProgress;
	private RelativeLayout		mRlTalkList;

    /**
     * True while the last row (the footer included) is on screen; onScrollStateChanged reads it to
     * decide whether to load when scrolling stops.
     */
    boolean is_scrolling = false;
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_list_layout);
	
		// Fetched before initView, because initView registers the data listener on this center.
		mCenter =  TalkListCenter.getInstance(this);
		instance = this;
		mActivity = this;
		
		// initView must run first, since getIntentData uses the views and mPreferenceUtil that it
		// sets.
		initView();
		initEmotion();
		getIntentData();
		
		//getNewMessage
		GetNewMessage();
		
	}
	
	/** 初始化控件，监听事件*/
	private void initView(){
		mDialogUtil = new AllDialogUtil(this);
		mPreferenceUtil = PreferenceUtil.getInstance(this);
		mLlBack = (LinearLayout) findViewById(R.id.talk_list_back);
		mLlMore = (LinearLayout) findViewById(R.id.talk_list_more);
		mLlHelp = (LinearLayout) findViewById(R.id.talk_list_ll_help);
		mLlNoData = (LinearLayout) findViewById(R.id.ll_talk_no_data);
		mIvNoData = (ImageView) findViewById(R.id.iv_talk_no_data);
		mTvNoData = (TextView) findViewById(R.id.tv_talk_no_data);
		mRlTalkList = (RelativeLayout) findViewById(R.id.rl_talk_list_layout);
		
		mRightImg = (ImageView) findViewById(R.id.iv_talk_list_more_image);
		mLvTalkList = (ListView) findViewById(R.id.lv_talk_list);
		mLlBottomLayout = (LinearLayout) findViewById(R.id.ll_talk_list_bottom);
		mEtCommentEdit = (EditText) findViewById(R.id.et_talk_list_input);
		mIvEmotiom = (ImageView) findViewById(R.id.iv_talk_list_emotion);
		mEmotionLayout = (LinearLayout) findViewById(R.id.ll_talk_list_emotion);
		mVpEmotion = (ViewPager) findViewById(R.id.talk_list_emotion_viewpager);
		mNewMessage = (TextView) findViewById(R.id.tv_list_new_aboutme);
		mTvSend = (TextView) findViewById(R.id.tv_talk_list_send);
		mTvTitle = (TextView) findViewById(R.id.tv_talk_list_title);
		mLlEmotionDots = (LinearLayout) findViewById(R.id.talk_list_emotion_dots_container);
		
		// The input takes focus, but the soft input mode below keeps the keyboard hidden when the
		// page opens.
		mEtCommentEdit.requestFocus();
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		mNewMessage.setOnClickListener(this);
		mLlBack.setOnClickListener(this);
		mIvEmotiom.setOnClickListener(this);
		mLlMore.setOnClickListener(this);
		
		// Inflated with no parent and hidden until the user reaches the end; as a footer it sits
		// at position getCount() in the item listeners.
		View footerView = LayoutInflater.from(this).inflate(R.layout.xlistview_footer, null);
		mFooterLayout = (LinearLayout) footerView.findViewById(R.id.xlistview_footer_content);
		mFooterText = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);

		mFooterLayout.setVisibility(View.GONE);

		mLvTalkList.addFooterView(footerView);		
		
		// Touching the list closes the keyboard, the emotion panel and the input bar (see
		// onTouch).
		mLvTalkList.setOnTouchListener(this);
		mLvTalkList.setOnScrollListener(this);
		mEtCommentEdit.setOnClickListener(this);
		mTvSend.setOnClickListener(this);
		mLlHelp.setOnClickListener(this);
		mEtCommentEdit.addTextChangedListener(mTextWatcher);
		
		mLvTalkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(position == mTalkListAdapter.getCount()){
				}
			}
		});
		
		mLvTalkList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				//footview press, not on longclick
				if(position != mTalkListAdapter.getCount() 
						&& mPreferenceUtil.getString("useid","－1").equals(((TalkListData)mTalkListAdapter.getItem(position)).uId)){
					// Row and id are stored so the DELETE_TALK reply removes this same row and
					// post; only posts whose uId matches the stored "useid" get the dialog.
					mPosition = position;
					mDeleteTalkId = ((TalkListData)mTalkListAdapter.getItem(position)).talkId;
					showDeleteTalkDlg(mDeleteTalkId);
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		// Both onChange and onAddMore replace the shown list with the one passed in, so onAddMore
		// shows exactly what it receives rather than appending to the current rows.
		mCenter.setUpdateTalkListener(new TalkListCenter.TalkDataListener() {
			//数据变化时 更新到页面
			public void onChange(ArrayList<TalkListData> talkList) {
				talkListTempDatas.clear();
				talkListTempDatas.addAll(talkList);
				
				// An empty list swaps the list layout for the no-data panel, and a non-empty one
				// swaps it back.
				if(talkListTempDatas.size()>0){
					mLlNoData.setVisibility(View.GONE);
					mRlTalkList.setVisibility(View.VISIBLE);
				}else{
					mLlNoData.setVisibility(View.VISIBLE);
					mRlTalkList.setVisibility(View.GONE);
				}
				mTalkListAdapter.bindData(talkListTempDatas);
				Log.d("talk_list"," 呵呵  更新了");
			}
			//没有新数据 就还显示原数据
			public void onNoChange() {
				Log.d("talk_list"," 呵呵  更新了，但是没变化 ");
			}
			//加载更多
			public void onAddMore(ArrayList<TalkListData> talkList) {
				talkListTempDatas.clear();
				talkListTempDatas.addAll(talkList);
				if(talkListTempDatas.size()>0){
					mLlNoData.setVisibility(View.GONE);
					mRlTalkList.setVisibility(View.VISIBLE);
				}else{
					mLlNoData.setVisibility(View.VISIBLE);
					mRlTalkList.setVisibility(View.GONE);
				}
				mTalkListAdapter.bindData(talkListTempDatas);
				Log.d("talk_list"," 呵呵  加载更多");
			}

			//错误
			public void onError(int errNum, String obj) {
				Log.d("UpDate_talk_list"," 呵呵  出错了 ");
				Toast.makeText(TalkListActivity.this, obj, Toast.LENGTH_LONG).show();
			}
		});
	}

	private void initEmotion() {
		// EmotionUtil works on the comment input, the dots container and the pager; the PageChange
		// instance is bound to this util through the inner-class creation syntax.
		mEmotionUtil = new EmotionUtil(this,mEtCommentEdit,mLlEmotionDots,mVpEmotion);
		mEmotionUtil.initStaticFaces();
		mEmotionUtil.initViewPager();
		mVpEmotion.setOnPageChangeListener(mEmotionUtil.new PageChange());
	}

	@Override
	public void onClick(View v) {
		// When Constants.isFastClick() reports true, the whole click is ignored.
		if (Constants.isFastClick()) {
			return ;
		}
		switch (v.getId()) {
		case R.id.talk_list_more:
			// The more button opens the composer in circle mode and the messages page in your own
			// space; in another user's space its image is hidden and no branch matches.
			if (CONTACTS_CIRCLE.equals(getIntent().getAction())) {
				Intent intent = new Intent(this,SendTalkActivity.class);
				startActivity(intent); 
			}else if(MY_PERSONAL_SPACE.equals(getIntent().getAction())){
				Intent intent = new Intent(this,MyTalkMessageActivity.class);
				startActivity(intent); 
			}
			break;
        case R.id.talk_list_back:
            finish();
            break;
        case R.id.talk_list_ll_help:
		{
			Intent intent = new Intent(mActivity, WebViewActivity.class);
			intent.putExtra("title", "如何使用人脉圈?");
			intent.putExtra("type", 14);
			startActivity(intent);
		}
        break;
		case R.id.tv_talk_list_send:

			// mReplyMap comes from showBottomLayout; talk_type "2" sends a new comment on the
			// post, and any other value sends a reply to the user in talk_reply_id.
			if ("2".equals(mReplyMap.get("talk_type"))) {
				AddCommentMsg(mSendMessage,mReplyMap.get("talk_id"),2);
			}else{
				AddCommentMsg(mSendMessage,mReplyMap.get("talk_id"),3);
			}

			break;
		case R.id.iv_talk_list_emotion:
			// If the emotion panel is open, it closes and the keyboard is toggled back; otherwise
			// the keyboard is hidden and the panel opens. The icon is swapped to show what the
			// next tap will switch to.
			boolean visible = (mEmotionLayout.getVisibility() == View.VISIBLE);
			if (visible) {
				mIvEmotiom.setImageDrawable(getResources().getDrawable(R.drawable.selector_emotion_icon));
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
									toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
				mIvEmotiom.setImageDrawable(getResources().getDrawable(R.drawable.selector_keyboard_btn));
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
			}
			mEmotionLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
			break;
			
		case R.id.et_talk_list_input:
			// Tapping the input closes the emotion panel so the keyboard can take its place, and
			// resets the icon.
			boolean visible2= (mEmotionLayout.getVisibility() == View.VISIBLE);
			mIvEmotiom.setImageDrawable(getResources().getDrawable(R.drawable.selector_emotion_icon));
			if (visible2) {
				mEmotionLayout.setVisibility(View.GONE);			
			}
			break;
		case R.id.tv_list_new_aboutme:
		{
			Intent intent = new Intent(this,MyTalkMessageActivity.class);
			startActivity(intent); 
			break;
		}	
		default:
			break;
		}
	}

	/**
	 * 从服务器拿数据
	 * @param pageIndex
	 */
	private void initData(int pageIndex, boolean isUpdate) {
		// Replaces the shown rows with whatever the center returns for this page and mode.
		// isUpdate is true on the first load from getIntentData (pageIndex 0 → 1) and false on
		// scroll loads (1 → 2, and so on).
		talkListTempDatas.clear();

		talkListTempDatas.addAll(mCenter.getTalkData(pageIndex, isUpdate, mAction));
		mTalkListAdapter.bindData(talkListTempDatas);
		if(talkListTempDatas.size()>0){
			mLlNoData.setVisibility(View.GONE);
			mRlTalkList.setVisibility(View.VISIBLE);
		}else{
			mLlNoData.setVisibility(View.VISIBLE);
			mRlTalkList.setVisibility(View.GONE);
		}
		

	}
	/**
	 * 获取从上一个页面传递过来的值
	 */
	private void getIntentData(){
		Intent intent = getIntent();
		// Saved for initData and the adapter; an action outside the three constants leaves the
		// list unloaded.
		mAction = intent.getAction();
		mTalkListAdapter = new TalkListAdapter(TalkListActivity.this,mAction);
		mLvTalkList.setAdapter(mTalkListAdapter);
		if(CONTACTS_CIRCLE.equals(mAction)){//圈子  发现  
			mRightImg.setImageDrawable(getResources().getDrawable(R.drawable.selector_send_talk));
			mTvTitle.setText("人脉圈");
			initData(++pageIndex, true);
		}else if(MY_PERSONAL_SPACE.equals(mAction)){//个人空间
			mRightImg.setImageDrawable(getResources().getDrawable(R.drawable.selector_about_me));
			((TextView) findViewById(R.id.tv_talk_list_more)).setText("消息");
			mTvTitle.setText("个人空间");
			initData(++pageIndex, true);
		}else if(OTHER_PERSONAL_SPACE.equals(mAction)){
			mRightImg.setVisibility(View.GONE);
			mTvTitle.setText("个人空间");
			// For another user's space, cached posts for this action are cleared and the target
			// user id is set before the first page is requested.
			mCenter.deleteAllTalk(mAction);
			String talkSetUserId = intent.getStringExtra("set_user_id");
			mCenter.setUsetId(talkSetUserId);
			initData(++pageIndex, true);
			mIvNoData.setImageDrawable(getResources().getDrawable(R.drawable.talk_list_no_img1));
			mTvNoData.setText("他的空间里还没有内容");
		}
		
		//type为score时，首次打开提示评分
		if ("score".equals(intent.getStringExtra("type"))) {
			// The score prompt shows only while "score_app_v1" is still true (its default); both
			// dialog buttons save false, so it appears once.
			boolean isFirst = mPreferenceUtil.getBoolean("score_app_v1", true);
			if (isFirst) {
				showScoreDlg();
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// getCurrentFocus() can return null when nothing has focus; the catch absorbs the
		// resulting exception so the panel and bar still close.
		switch (v.getId()) {
		case R.id.lv_talk_list:
			//set keyboard invisible
			try{
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}catch(Exception e){
				e.printStackTrace();
			}
			boolean visible = (mEmotionLayout.getVisibility() == View.VISIBLE);
			if (visible) {
				mEmotionLayout.setVisibility(View.GONE);
			}
			mLlBottomLayout.setVisibility(View.GONE);
		default:break;
		}

		// Returning false lets the ListView go on with its own scrolling and clicks.
		return false;
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (view.getId()) {
            case R.id.lv_talk_list:
            	// A load happens only when scrolling goes idle (state 0) with the last row
            	// visible. For example, with talk_count "25" and 20 rows, page pageIndex+1 is
            	// requested; with 25 and 25, the footer is hidden. parseInt throws if the stored
            	// count is not a number.
            	if (is_scrolling && scrollState == 0) {
            		int mTotalCount = Integer.parseInt(mPreferenceUtil.getString("talk_count", "0"));
            		if (mTalkListAdapter.getCount() != mTotalCount) {
            			initData(++pageIndex, false);
            		}else{
            			setFooterText(true);
            		}
				}
            	break;
        }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
        switch (view.getId()) {
            case R.id.lv_talk_list:
            	// totalItemCount includes the footer, so 20 posts give 21 items. Showing first
            	// item 15 with 6 visible gives 21, which counts as being at the bottom.
            	if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
            		int mTotalCount = Integer.parseInt(mPreferenceUtil.getString("talk_count", "0"));
            		if (mTalkListAdapter.getCount() == mTotalCount) {
            			setFooterText(true);
            		}else{
            			// The footer acts as the loading indicator while rows remain to fetch.
            			mFooterLayout.setVisibility(View.VISIBLE);
            		}
            		is_scrolling = true;
            	}else{
            		is_scrolling = false;
            	}
            	break;
		default:
			break;
        }
	}

	/**显示 底部 layout */
	public void showBottomLayout(Map<String, String> replyMap,int position){
		// Opens the input bar to comment on or reply to the post at position. It closes the
		// emotion panel, toggles the keyboard and stores the target for the send button and the
		// ADD_COMMENT reply.
		mLlBottomLayout.setVisibility(View.VISIBLE);
		boolean visible = (mEmotionLayout.getVisibility() == View.VISIBLE);
		if (visible) {
			mIvEmotiom.setImageDrawable(getResources().getDrawable(R.drawable.selector_emotion_icon));
			mEmotionLayout.setVisibility(View.GONE);
		}
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		mPosition = position;
		mReplyMap = new HashMap<String, String>();
		// The new HashMap is replaced at once, so mReplyMap is the caller's own map, and the
		// handler's later puts change that map.
		mReplyMap = replyMap;
		mEtCommentEdit.setText("");
		mEtCommentEdit.requestFocus();
		// A comment gets a generic hint, and a reply names the person being answered.
		if ("2".equals(replyMap.get("talk_type"))) {
			mEtCommentEdit.setHint("说点什么吧");
		}else{
			mEtCommentEdit.setHint("回复"+replyMap.get("talk_reply_name"));
		}
	}
	TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The send button shows only when the trimmed text is non-empty, so whitespace alone
			// cannot be sent.
			mSendMessage = mEtCommentEdit.getText().toString().trim();
			if (!StringUtil.isEmpty(mSendMessage)) {
				mTvSend.setVisibility(View.VISIBLE);
			}else{
				mTvSend.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Sends the session key and post id; the result comes back as DELETE_TALK, with the status in
	 * arg1.
	 */
	private void deleteTalk(String talkId) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("talk_id", talkId));
		
		GetMsgHttpReceiver message = new GetMsgHttpReceiver(mHandler.obtainMessage(DELETE_TALK));
		message.mApi = "/api/talk/del";
		message.mParams = nvps;
		AsynHttpClient.getInstance(this).execTalkHttp(message);
	}

	/**
	 * 显示删除人脉圈提示
	 */
	public void showDeleteTalkDlg(final String talkId) {
		String okText = getString(R.string.label_btn_delete);
		String cancelText = getString(R.string.cancel);
		mDialogUtil.titleDeleteMsgStyle(okText, cancelText, "删除此动态");

		mDialogUtil.setOnDialogListener(
				new AllDialogUtil.DialogOnClickListener() {
		            @Override
		            public void onConfirmClick(Dialog lDialog) {
		            	// The wait dialog opens before the request so the DELETE_TALK reply can
		            	// close it.
		            	httpReqDlgShow();
		            	deleteTalk(talkId);
		            	lDialog.dismiss();
		            }

		            @Override
		            public void onCancelClick(Dialog lDialog) {
		            	lDialog.dismiss();
		            }
		        });
	}
	
	/**
	 * Each request obtains a Message carrying one of these codes, and handleMessage routes each
	 * reply by that code.
	 */
	final private int DELETE_TALK = 1001;
	final private int GET_TALK_NEW_MSG_COUNT = 1002; 
	final private int ADD_COMMENT = 1003; 
	final private int ADD_PRAISE = 1004;
	private void GetNewMessage() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		String sid = LocalLogin.getInstance().mSid;
		// When the stored session id equals this fixed string, LocalLogin logs in again and the id
		// is re-read before it is sent.
		if (sid.equals("AA2Fhot5Uu4AlYxYm7YRgg==")) {
			LocalLogin.getInstance().login(this);
			sid = LocalLogin.getInstance().mSid;
		}
		nvps.add(new BasicNameValuePair("api_key", sid));
		
		// The reply arrives as GET_TALK_NEW_MSG_COUNT, with a TalkListData holding msgCount in
		// obj.
		GetTalkNewMsg message = new GetTalkNewMsg(mHandler.obtainMessage(GET_TALK_NEW_MSG_COUNT),this);
		message.mApi = "/api/talk/new_msg_count";
		message.mParams = nvps;
		AsynHttpClient.getInstance(this).execTalkHttp(message);
		
		Log.d("onInstance", "GetNewMessage  === "+LocalLogin.getInstance().mSid);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The login is refreshed before the state is saved; onRestoreInstanceState repeats the
		// fixed-string check from GetNewMessage.
		LocalLogin.getInstance().login(this);
		Log.d("onInstance", "onSaveInstanceState  === "+LocalLogin.getInstance().mSid);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (LocalLogin.getInstance().mSid.equals("AA2Fhot5Uu4AlYxYm7YRgg==")) {
			LocalLogin.getInstance().login(this);
		}
		Log.d("onInstance", "onRestoreInstanceState  === "+LocalLogin.getInstance().mSid);
		super.onRestoreInstanceState(savedInstanceState);
	}
	public TalkListActivity instance = null;
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// In each reply, arg1 0 means success, 8001 shows the no-network text, and any other
			// value shows the string in obj.
			switch (msg.what) {
				case DELETE_TALK:
					httpReqDlgDismiss();
					if (msg.arg1 == 0) {
						// mPosition came from the long-click list position, which matches the
						// index in talkListTempDatas because the footer sits after all posts.
						talkListTempDatas.remove(mPosition);
						mCenter.deleteTalkById(mDeleteTalkId);
						mTalkListAdapter.bindData(talkListTempDatas);
					}else if(msg.arg1 == 8001){
						Toast.makeText(TalkListActivity.this, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(TalkListActivity.this, (String)msg.obj, Toast.LENGTH_LONG).show();
					}
					
					break;
				case GET_TALK_NEW_MSG_COUNT:
					if(msg.arg1 ==0){
						TalkListData talkListData = (TalkListData) msg.obj;
						// A count above zero shows a banner such as "有3条关于你的消息"; otherwise the
						// banner is removed from layout.
						if(talkListData != null && Integer.parseInt(talkListData.msgCount)>0){
							mNewMessage.setVisibility(View.VISIBLE);
							mNewMessage.setText("有"+talkListData.msgCount+"条关于你的消息");
							
							//动画
							AlphaAnimation alp = new AlphaAnimation(1.0f, 0.0f);
							// The banner fades from opaque to transparent over 3000 ms and then
							// turns INVISIBLE, which keeps its space, unlike GONE.
							alp.setDuration(3000);
							mNewMessage.setAnimation(alp);
							alp.setAnimationListener(new Animation.AnimationListener(){
								@Override
								public void onAnimationStart(
										Animation animation) {
									
								}
								@Override
								public void onAnimationRepeat(
										Animation animation) {
									
								}
								@Override
								public void onAnimationEnd(Animation animation) {
									mNewMessage.setVisibility(View.INVISIBLE);
								}
							});
						}else{
							mNewMessage.setVisibility(View.GONE);
						}
					}
					break;
				case ADD_COMMENT:
					if (msg.arg1 == 0) {
						// obj carries the new comment id. It and the sent text are stored in the
						// reply map, and that map is appended to the post's comments, with the
						// list created when it is null.
						String commentId = (String)msg.obj;
						mReplyMap.put("talk_about_id", commentId);
						mReplyMap.put("talk_comment", mSendMessage);
						if (talkListTempDatas.get(mPosition).comments == null) {
							ArrayList<Map<String, String>> comments = new ArrayList<Map<String,String>>();
							comments.add(mReplyMap);
							talkListTempDatas.get(mPosition).comments = comments;
						}else{
							talkListTempDatas.get(mPosition).comments.add(mReplyMap);
						}
						mTalkListAdapter.bindData(talkListTempDatas);
						
						//addmessage_local
						mCenter.upDateCloudTalkData(false,null,talkListTempDatas.get(mPosition).comments,talkListTempDatas.get(mPosition).talkId);
						mLlBottomLayout.setVisibility(View.GONE);
						// Only mSendMessage is cleared here; the input text itself is reset the
						// next time showBottomLayout runs.
						mSendMessage = "";
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mEtCommentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}else if(msg.arg1 == 8001){
						Toast.makeText(TalkListActivity.this, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(TalkListActivity.this, (String)msg.obj, Toast.LENGTH_LONG).show();
					}
					break;
				case ADD_PRAISE:
					if (msg.arg1 == 0) {
						// The praise map joins the post's praises, as a comment joins its comments.
						TalkListData talk = talkListTempDatas.get(mPosition);
						mReplyMap.put("talk_about_id", (String) msg.obj);
						// talk_type "1" tags the map as a praise entry.
						mReplyMap.put("talk_type", "1");
						if (talk.praises == null) {
							talk.praises = new ArrayList<Map<String, String>>();
						}
						talk.praises.add(mReplyMap);
						talk.isPraise = "1";
						mTalkListAdapter.bindData(talkListTempDatas);
						mCenter.upDateCloudTalkData(true, talk.isPraise, talk.praises, talk.talkId);
					}else{
						// One toast covers both failures: the no-network text for 8001, otherwise
						// the server message in obj.
						Toast.makeText(TalkListActivity.this, msg.arg1 == 8001 ? getString(R.string.active_failure_no_network) : (String)msg.obj, Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 加载更多
	 */
	public void setFooterText(boolean isFinish) {
		// true hides the footer, and false resets its hint and shows the spinner.
		if (isFinish) {
			mFooterLayout.setVisibility(View.GONE);
		} else {
			mFooterText.setText(getResources().getString(R.string.xlistview_footer_hint_normal));
			mFooterProgress.setVisibility(View.VISIBLE);
		}
	}
	private void httpReqDlgShow(){
		// At most one wait dialog exists; calling again while one is held does nothing.
		if (mWaitDialog == null) {
			mWaitDialog  =	AllDialogUtil.getInstance(mActivity).waitDialog();
			mWaitDialog.show();
		}
	}
	private void httpReqDlgDismiss(){
		if (mWaitDialog != null) {
			// The reference is cleared only when the dialog was still showing.
			if (mWaitDialog.isShowing()) {
				mWaitDialog.dismiss();
				mWaitDialog = null;
			}
		}
	}
	/**
	 * 评论或回复
	 * @param message
	 * @param talkId 要评论或回复的人脉圈ID
	 * @param type	2为评论，其他为回复
	 */
	private void AddCommentMsg(String message,String talkId,int type) {
	
		// Both kinds of message answer as ADD_COMMENT. A comment sends content, while a reply
		// sends reply_uid (from talk_reply_id) and reply_txt.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("talk_id", talkId));
	
		AddTalkCommentMsg addTalkCommentMsg = new AddTalkCommentMsg(mHandler.obtainMessage(ADD_COMMENT),this);
		
		//评论
		if (type == 2) {
			nvps.add(new BasicNameValuePair("content", message));
			addTalkCommentMsg.mApi = "/api/talk/add_comment";
		}else{//回复
			addTalkCommentMsg.mApi = "/api/talk/reply";
			nvps.add(new BasicNameValuePair("reply_uid", mReplyMap.get("talk_reply_id")));
			nvps.add(new BasicNameValuePair("reply_txt", message));
		}
		
		addTalkCommentMsg.mParams = nvps;
		AsynHttpClient.getInstance(this).execTalkHttp(addTalkCommentMsg);
	}
	
	/**
	 * 点赞
	 * @param praiseMap 赞的内容, 成功后加入该动态的赞
	 * @param position 该动态在列表中的位置
	 */
	public void addPraise(Map<String, String> praiseMap, int position) {
		// The position and map are set before the request so the ADD_PRAISE reply patches this
		// post and appends this map.
		mPosition = position;
		mReplyMap = praiseMap;
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("talk_id", praiseMap.get("talk_id")));
		AddTalkCommentMsg addTalkCommentMsg = new AddTalkCommentMsg(mHandler.obtainMessage(ADD_PRAISE),this);
		addTalkCommentMsg.mApi = AsynHttpClient.API_TALK_LIKE;
		addTalkCommentMsg.mParams = nvps;
		AsynHttpClient.getInstance(this).execTalkHttp(addTalkCommentMsg);
	}

	/**
	 * 评分提示Dialog
	 */
	public void showScoreDlg() {
		// This local AllDialogUtil comes from getInstance and hides the field of the same name.
		AllDialogUtil	mDialogUtil = AllDialogUtil.getInstance(this);
		String okText = "评分";
		String cancelText = "下次";
		mDialogUtil.titleMsgBtnStyle("", "感谢你对《团队》的支持！如果觉的《团队》还不错的话，就去给个好评吧！", okText, cancelText);
		mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
			@Override
			public void onConfirmClick(Dialog lDialog) {
				// The flag is saved before the launch, so even a failed launch will not show the
				// prompt again.
				mPreferenceUtil.save("score_app_v1", false);
				// 直接到应用市场
				try {
					// Opens this package's details page through the market URI scheme; when no
					// activity handles it, a toast is shown instead.
					Uri uri = Uri.parse("market://details?id=" + getPackageName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(TalkListActivity.this, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
				}
				lDialog.dismiss();
			}

			@Override
			public void onCancelClick(Dialog lDialog) {
				lDialog.dismiss();
				mPreferenceUtil.save("score_app_v1", false);
			}
		});
	}
}
