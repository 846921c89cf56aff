/*
 * Shows another user's name card: avatar, name, sex badge, one pager tab per group entry, and up
 * to four preview images from that user's personal space. onCreate binds the views, reads the
 * target user id from the intent, then starts two asynchronous HTTP requests. Their replies come
 * back as Messages to mHandler on the main thread, which fills the header and builds the pager.
 * The talk-preview request is skipped when the user id is "0". Taps go through onClick to the
 * avatar viewer, the personal-space list or a private chat.
 */
package com.lzx.iteam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.bean.CloudContact;
import com.lzx.iteam.bean.ContactNameCard;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetCloudContactTalkPreViewMsg;
import com.lzx.iteam.net.GetContactNameCardMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.ImageLoaderInterface;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.HorizontalTabStrip;
import com.lzx.iteam.widget.WrapContentHeightViewPager;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ContactNameCardActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * groupInfos and groups are parallel lists: groups.get(i) is the group name of
	 * groupInfos.get(i), and MyPagerAdapter relies on this for both tab titles and pages.
	 */
	private ArrayList<CloudContact> groupInfos = new ArrayList<CloudContact>();
	private ArrayList<String> groups = new ArrayList<String>();
	private LinearLayout mLlBack;
	private HorizontalTabStrip mHtsCategoryStrip;
	private WrapContentHeightViewPager mVpPager;
	private TextView mTvHaveNoTeam, mTvUserName;
	private StringBuilder mAddress;
	private String mUserId;
	private String mUserName;
	private String mAvatar;
	private String mName;
	private String mCompany;
	private String mPhone;
	private String mEmail;
	private String mPosition;
	private String mLimitPhone;
	private int mSex;
	private ImageView mIvAvatar, mIvSex, mIvTalkImage1, mIvTalkImage2,
			mIvTalkImage3, mIvTalkImage4;
	private LinearLayout mLlTalkImage;
	private RelativeLayout mRlTalkImage;
	private PreferenceUtil mPreferenceUtil;
	// 设置聊天按钮
	private LinearLayout mLlChatBtn;
	private CloudDBOperation mCloudDBOperation;
	private LinearLayout mDefaultNameCard;
	/**
	 * Message.what codes that tell the two network replies apart in mHandler.
	 */
	private final int GET_CONTACT_NAMECARD = 1000;
	private final int MSG_TALK_PREVIEW = 1001;
	private int mWhich;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_namecard_layout);
		// initView must run before initData because the handler writes into these views, and
		// initIntentData must run before initData because both requests send mUserId.
		initView();
		initIntentData();
		initData();
		SealAppContext sealAppContext = SealAppContext.getInstance();
		sealAppContext.pushActivity(this);
	}

	private void initView() {
		mCloudDBOperation = new CloudDBOperation(this);
		mPreferenceUtil = PreferenceUtil.getInstance(this);
		mLlBack = (LinearLayout) findViewById(R.id.ll_contact_namecard_btn_back);
		mTvHaveNoTeam = (TextView) findViewById(R.id.tv_contact_namecard_have_no_team);
		mTvUserName = (TextView) findViewById(R.id.tv_contact_namecard_username);
		mVpPager = (WrapContentHeightViewPager) findViewById(R.id.vp_namecard_viewpager);
		mIvAvatar = (ImageView) findViewById(R.id.iv_contact_namecard_image);
		mIvSex = (ImageView) findViewById(R.id.iv_contact_namecard_sex);
		mIvTalkImage1 = (ImageView) findViewById(R.id.iv_contact_namecard_talk_img1);
		mIvTalkImage2 = (ImageView) findViewById(R.id.iv_contact_namecard_talk_img2);
		mIvTalkImage3 = (ImageView) findViewById(R.id.iv_contact_namecard_talk_img3);
		mIvTalkImage4 = (ImageView) findViewById(R.id.iv_contact_namecard_talk_img4);
		mLlTalkImage = (LinearLayout) findViewById(R.id.ll_contact_namecard_talk_img);
		mRlTalkImage = (RelativeLayout) findViewById(R.id.rl_contact_namecard_talk_img);
		mLlChatBtn = (LinearLayout) findViewById(R.id.ll_contact_namecard_chat_btn);

		mLlBack.setOnClickListener(this);
		mRlTalkImage.setOnClickListener(this);
		mIvAvatar.setOnClickListener(this);
		mLlChatBtn.setOnClickListener(this);
	}

	private void initIntentData() {
		// Stays null if the extra is absent; the value "0" is treated elsewhere as a user who
		// cannot be chatted with or visited.
		mUserId = getIntent().getStringExtra("user_id");

	}

	private void initData() {
		getContactNameCard(this, mHandler.obtainMessage(GET_CONTACT_NAMECARD));
		// A null id still sends both requests, because "0".equals(null) is false.
		if (!"0".equals(mUserId)) {
			getTalkPreView(this, mHandler.obtainMessage(MSG_TALK_PREVIEW));
		}
	}

	/**
	 * Built on the main thread, so handleMessage runs there and may touch views; each reply
	 * carries a result code in arg1 (0 means success) and, in obj, either the payload or an error
	 * text.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			final int result = msg.arg1;
			switch (msg.what) {
			case GET_CONTACT_NAMECARD:
				if (result == 0) {
					ContactNameCard contactNameCard = (ContactNameCard) msg.obj;
					mUserName = contactNameCard.userName;
					mAvatar = contactNameCard.avatar;
					mSex = contactNameCard.sex;
					// Entries and names are appended in the same order, which keeps the two
					// parallel lists aligned index for index.
					groupInfos.addAll(contactNameCard.groups);
					for (CloudContact groupInfo : groupInfos) {
						groups.add(groupInfo.groupName);
					}
					// The tab strip is looked up only here, so it stays null until the first
					// successful name-card reply.
					mHtsCategoryStrip = (HorizontalTabStrip) findViewById(R.id.hts_namecard_category_strip);
					mHtsCategoryStrip.setTabData(groups,
							ContactNameCardActivity.this);
					mTvUserName.setText(mUserName);
					ImageLoaderInterface.imageLoader.displayImage(
							mAvatar,
							mIvAvatar,
							ImageLoaderInterface.optionHeadImage);
					// 0 hides the badge, 1 and 2 pick a drawable; any other value leaves the badge
					// as the layout defines it.
					if (mSex == 0) {
						mIvSex.setVisibility(View.GONE);
					} else if (mSex == 1) {
						mIvSex.setVisibility(View.VISIBLE);
						mIvSex.setImageResource(R.drawable.sex_man);
					} else if (mSex == 2) {
						mIvSex.setVisibility(View.VISIBLE);
						mIvSex.setImageResource(R.drawable.sex_lady);
					}
					// The adapter is attached only when there is at least one group; otherwise the
					// "no team" text replaces the tab strip.
					if (groupInfos != null && groupInfos.size() > 0) {
						MyPagerAdapter adapter = new MyPagerAdapter(
								getSupportFragmentManager());
						mVpPager.setAdapter(adapter);
						mHtsCategoryStrip.setViewPager(mVpPager);
						mTvHaveNoTeam.setVisibility(View.GONE);
						mHtsCategoryStrip.setVisibility(View.VISIBLE);
					} else {
						mTvHaveNoTeam.setVisibility(View.VISIBLE);
						mHtsCategoryStrip.setVisibility(View.GONE);
					}
				} else {
					Toast.makeText(ContactNameCardActivity.this, (String) msg.obj,
							Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_TALK_PREVIEW:
				if (result == 0) {
					@SuppressWarnings("unchecked")
					ArrayList<String> imageList = (ArrayList<String>) msg.obj;
					if (imageList.size() > 0) {
						mLlTalkImage.setVisibility(View.VISIBLE);
						// The cases fall through on purpose: size 3 enters at case 3 and loads
						// slots 3, 2 and 1 in turn; size 5 or more matches no case, so no image
						// loads while the row stays visible.
						switch (imageList.size()) {
						case 4:

							ImageLoaderInterface.imageLoader.displayImage(
									imageList.get(3),
									mIvTalkImage4,
									ImageLoaderInterface.optionEventImage);
						case 3:

							ImageLoaderInterface.imageLoader.displayImage(
									imageList.get(2),
									mIvTalkImage3,
									ImageLoaderInterface.optionEventImage);
						case 2:

							ImageLoaderInterface.imageLoader.displayImage(
									imageList.get(1),
									mIvTalkImage2,
									ImageLoaderInterface.optionEventImage);
						case 1:

							ImageLoaderInterface.imageLoader.displayImage(
									imageList.get(0),
									mIvTalkImage1,
									ImageLoaderInterface.optionEventImage);
						}
					} else {
						mLlTalkImage.setVisibility(View.GONE);
					}
				} else if (result == 8001) {
					Toast.makeText(ContactNameCardActivity.this,
							R.string.active_failure_no_network, Toast.LENGTH_LONG)
							.show();
				} else if (result != 1002
						&& result != 1003
						&& result != 1005) {
					Toast.makeText(ContactNameCardActivity.this, (String) msg.obj,
							Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};

	/* 适配器 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return groups.get(position);
		}

		@Override
		public int getCount() {
			return groups.size();
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when the page's fragment does not exist yet,
			// and builds it from the group at the same index as the tab title.
			Log.i("ContactNameCardActivity", "--position=" + position + "--groupInfo=" + groupInfos.get(position).toString());
			mWhich = position;
			return ContactNameCardFragment.newInstance(groupInfos.get(position));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_contact_namecard_btn_back:
			finish();
			break;
		case R.id.iv_contact_namecard_image:
			ArrayList<String> image = new ArrayList<String>();
			if (mAvatar != null) {
				// Drops the query part before opening the viewer, e.g. "a.jpg?s=80" becomes
				// "a.jpg"; a null avatar opens nothing.
				image.add(mAvatar.split("\\?")[0]);
				Intent intent = new Intent(this, ImagePagerActivity.class);
				intent.putExtra("image_origin", 4);
				intent.putExtra("image_urls", image);
				startActivity(intent);
			}
			break;
		case R.id.rl_contact_namecard_talk_img:
			// The personal space opens only for a registered id; the toast explains that the user
			// is unregistered.
			if ("0".equals(mUserId)) {
				Toast.makeText(this, "对不起，该用户未注册，无法进入其个人空间",
						Toast.LENGTH_LONG).show();
			} else {
				Intent intent2 = new Intent(this, TalkListActivity.class);
				intent2.setAction(TalkListActivity.OTHER_PERSONAL_SPACE);
				intent2.putExtra("set_user_id", mUserId);
				startActivity(intent2);
			}
			break;
		case R.id.ll_contact_namecard_chat_btn:
			// The own id is read from preference "useid", defaulting to "0"; this check comes
			// first, so when both ids are "0" the self-chat message wins.
			if(mPreferenceUtil.getString("useid", "0").equals(mUserId)){
				Toast.makeText(ContactNameCardActivity.this, "对不起，您不能和自己聊天", Toast.LENGTH_LONG).show();
			}else if("0".equals(mUserId) || StringUtil.isEmpty(mUserId)){
				Toast.makeText(
						ContactNameCardActivity.this,
						"该用户尚未注册，请邀请他注册后再发聊天消息",
						Toast.LENGTH_LONG).show();
			}else{
				// The chat opens only after a name card with at least one group has loaded; before
				// that the tap does nothing.
				if(groupInfos.size() > 0){
					RongIM.getInstance().startPrivateChat(ContactNameCardActivity.this, mUserId, mUserName);
				}
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * 发送请求
	 */
	private void getContactNameCard(Context context, Message msg) {
		// Both requests authenticate with the LocalLogin session id as api_key; the reply goes to
		// msg, whose what code was set by initData.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key",
				LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("set_user_id", mUserId));
		GetContactNameCardMsg getContactNameCardMsg = new GetContactNameCardMsg(context, msg);
		getContactNameCardMsg.mApi = "/api/contact/namecards";
		getContactNameCardMsg.mParams = nvps;
		AsynHttpClient.getInstance(context).execCcHttp(getContactNameCardMsg);
	}

	/**
	 * 得到个人空间说说摘要
	 */
	private void getTalkPreView(Context context, Message msg) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key",
				LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("talk_user_id", mUserId));
		GetCloudContactTalkPreViewMsg getCloudContactTalkPreViewMsg = new GetCloudContactTalkPreViewMsg(
				context, msg);
		getCloudContactTalkPreViewMsg.mApi = "/api/talk/preview";
		getCloudContactTalkPreViewMsg.mParams = nvps;
		AsynHttpClient.getInstance(context).execTalkHttp(
				getCloudContactTalkPreViewMsg);
	}

}
