/*
 * Shows one event in full and lets the user reply to it with text, emoji, photos or a recorded
 * voice clip. The event arrives as a serialized EventListData extra, and setData fills one of
 * several layouts chosen by its type string. getReply or getDataReply then loads replies, join
 * lists, vote tallies or sign-in lists, and each network result comes back through mHandler under
 * its message code. Sending a reply with attachments first asks the server for upload tokens, and
 * the handler then uploads the photo bytes or voice file through the upload manager. Pending
 * photos live in the static Bimp.tempSelectBitmap list, which this screen, the image picker and
 * the camera result all share.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.ActiveDetailAdapter;
import com.lzx.iteam.adapter.EventImageAdapter;
import com.lzx.iteam.adapter.EventRegAdapter;
import com.lzx.iteam.adapter.EventReplyAdapter;
import com.lzx.iteam.adapter.VoteDetailAdapter;
import com.lzx.iteam.adapter.VoteTopAdapter;
import com.lzx.iteam.bean.EventListData;
import com.lzx.iteam.bean.EventRegBean;
import com.lzx.iteam.bean.EventVoteBean;
import com.lzx.iteam.bean.aidl.ActiveDetailBean;
import com.lzx.iteam.bean.aidl.ChatMoreMsg;
import com.lzx.iteam.bean.aidl.EventReplyNewData;
import com.lzx.iteam.service.aidl.NewMessageInterface;
import com.lzx.iteam.emotion.EmotionUtil;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.GetQnTokenMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.net.MyMessage;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.provider.EventsMsgDB;
import com.lzx.iteam.selectimage.Bimp;
import com.lzx.iteam.selectimage.Res;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.FileUtils;
import com.lzx.iteam.util.ImageLoaderInterface;
import com.lzx.iteam.util.MediaPlayUtil;
import com.lzx.iteam.util.PhotoUtil;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.ShareUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.MyListView;
import com.lzx.iteam.widget.TextViewSpan;
import com.lzx.iteam.widget.gridimg.MyGridView;
import com.lzx.iteam.widget.kpswitch.util.KPSwitchConflictUtil;
import com.lzx.iteam.widget.kpswitch.util.KeyboardUtil;
import com.lzx.iteam.widget.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件详情界面
 */
public class EventDetailContentActivity extends Activity implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    private LinearLayout mBack;
    private View mAnLayout, mSvActiveLayout, mSvVoteLayout, mSvRegLayout;
    private TextView mTvEventName, mTvTime, mTvCount, mTvCountNote, mAnTitle,
            mTvThemTime, mTvReplyCount, mTvPart1, mTvContent1, mTvActiveAddress, mTvActiveContent,
            mTvActiveTitle, mTvActiveTime, mTvActiteApply, mTvVoteTitle, mTvVoteApply, mTvVoteNumber,
            mTvRegTitle, mTvRegTime, mTvRegAddress, mTvRegNote, mTvRegCountDetail, mTvRegCode, mTvMember;
    private TextView mAnAuthor, mTvThemeName, mTVThemeHostName, mAnContent;
    private ImageView mIvImage, mIvSendImage, mIvActiviteImage, mIvFriendShare, mIvWeixinShare, mIvEmotion, mIvImg, mIvVoice, mIvRecord;
    private EditText mEtInput;
    private LinearLayout mLlCount, mLlActiveList, mLlRegList, mVoiceLayout,
            mLlEmotionDots, mLlSoundLengthLayout, mLlRegUnStart, mInputLayout,
            mEmotionLayout, mImageLayout, mLlSmallImage, mLlRegNote;
    private KPSwitchPanelLinearLayout mChatPanelRoot;
    private MyListView mLvVoteTop, mLvVoteBottom, mLvActiveDetail, mLvRegDetail;
    private TextView mTvSend, mTvSoundLength, mTvSoundNotice, mTvPhoto, mTvCamera, mTvEventImageCount;
    private MyGridView mAnnouncementImage, mActivityImage, mGvVoteImage, mGvEventImage;
    private WebView mWebView;
    private ScrollView mSvOther;
    private MediaRecorder mRecorder;
    private RelativeLayout mAnnouncementLayput, mTopLayput, mEventImageLayout;
    private ListView mLvReply;
    public static final int SEND_REPLY = 5001;
    public static final int GET_REPLY = 5002;
    public static final int JOIN_ACTIVE = 5003;
    public static final int VOTE_EVENT = 5004;
    public static final int GET_QN_TOKEN = 5005;
    /**
     * Comma-separated option letters the user already voted for, as stored with the event. An
     * empty value means no vote yet, which makes setData show the selectable list. The field is
     * static, so every instance of this screen shares it, and a successful vote overwrites it with
     * the server's "voted" value.
     */
    public static String mVote;
    private Dialog mDialog;
    private EventImageAdapter imageAdapter;
    private EventReplyAdapter mAdapter;
    private ActiveDetailAdapter mActiveDetailAdapter;
    private VoteTopAdapter mVoteTopAdapter;
    private VoteDetailAdapter mVoteDetailAdapter;
    private EventRegAdapter mRegAdapter;
    private List<EventReplyNewData> mReplyDate;
    private ArrayList<EventRegBean> mRegData;
    private ArrayList<EventVoteBean> mVoteReplyDate;
    private ArrayList<String> mVotes;
    private ArrayList<ActiveDetailBean> mDetailBeans;
    /**
     * mTime is the length of the last recording in whole seconds. mVoteNumber is the voter count
     * shown for a vote. mVoteMaxNumber is how many options may be picked, where 1 means single
     * choice. mApplyCount is the join count that is written back to the local event row after
     * joining or leaving.
     */
    private int mTime, mVoteNumber = 1, mVoteMaxNumber = 1, mApplyCount;
    private EventsMsgDB mEventDB;
    /**
     * hasJoin holds the join state as a string. "1" shows the joined state, "2" disables the
     * button as not allowed to take part, and anything else offers joining. It picks the button
     * text in setData and decides which request the apply button sends.
     */
    private String mEventId, mEventName, mEventType, mPublisherId, mPublisherImg, mPublisherName, mPublisherTime, mReplyCount,
            mEventPart1, mEventContent1, mAuthor, mThumeImage, mOriImage,
            mReplyContent, isQrcode, mQrCode, mTitle,
            mActiveAddress, mActiveTime, hasJoin, dataPath, mUid, mFilePath;
    /**
     * Times in milliseconds. mDeadTime is the activity or sign-in time after a 10-digit seconds
     * value has been scaled to milliseconds, and it drives the "ended" check and the sign-in
     * window.
     */
    private long mStartTime, mEndTime, mDeadTime;
    private PopupWindow mMoreWindow;
    private Bitmap mBitMap;
    private ArrayList<String> mOriImages = new ArrayList<>();
    private ArrayList<String> mNameCard = new ArrayList<>();
    /**
     * Set when the one-second timer has already ended a recording at its time limit, so the finger
     * release that follows does not stop the recorder a second time.
     */
    private boolean isStop;
    /**
     * Becomes true once the reply request answers with code 7000 and the local event row has been
     * deleted. After that, sending replies and opening the member list only show a toast.
     */
    private boolean isDeleteEvent = false;
    /**
     * For sign-in events, true once the current time is no more than one hour before the start. It
     * decides whether the count row is shown and whether getReply hands its result back to
     * mHandler.
     */
    private boolean isTime = true;
    private CloudDBOperation mCloudDBOperation;
    private AllDialogUtil mDialogUtil;
    private PreferenceUtil mPreferenceUtil;
    /**
     * Y position where the record button was pressed, used to measure upward drags that cancel the
     * recording.
     */
    private float downY;
    /**
     * Marks the current recording to be thrown away instead of uploaded. A clip under one second,
     * a recorder failure, a cancel event or an upward drag sets it, and dragging back down clears
     * it.
     */
    private boolean isCanceled = false;
    private ImageLoadingListener animateFirstListener;
    private EventListData eventData;
    /**
     * Path of the recording in progress or waiting to be sent. deleteSoundFileUnSend treats the
     * empty string as "no file" and resets the field to empty after deleting.
     */
    private String mSoundData = "";
    /**
     * Base64 text of the recorded file followed by a fixed separator and the duration in seconds.
     * The GET_QN_TOKEN handler splits on the same separator to recover the duration.
     */
    private String mVoiceData;
    private MediaPlayUtil mMediaPlayUtil;
    /**
     * Switches the input bar between the send button and the voice button as the text changes.
     * Send shows whenever there is trimmed text or at least one pending photo, and otherwise the
     * voice button returns.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Kept in mReplyContent so sendReply and the pending-photo checks read the same
            // trimmed text. For example, input of "  hi " is sent as "hi".
            mReplyContent = mEtInput.getText().toString().trim();
            if (!StringUtil.isEmpty(mReplyContent)) {
                mTvSend.setVisibility(View.VISIBLE);
                mIvVoice.setVisibility(View.GONE);
            } else {
                // With no text, pending photos still count as content, so send stays visible until
                // the last photo is removed.
                if (Bimp.tempSelectBitmap.size() > 0) {
                    mTvSend.setVisibility(View.VISIBLE);
                    mIvVoice.setVisibility(View.GONE);
                } else {
                    mTvSend.setVisibility(View.GONE);
                    mIvVoice.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    private ShareUtil mShareUtil;
    /**
     * Static selection index, reset to -1 after a successful vote.
     */
    public static int index = -1;
    private ScaleAnimation mScaleBigAnimation, mScaleLittleAnimation;
    private String mShareContent;
    private EmotionUtil mEmotionUtil;
    private ViewPager mVpEmotion;
    /**
     * mJokNone is the number of people who have not signed in, taken from the length of the
     * "jnone" array. mHasVoteCount is the running total of all option counts, and it is also the
     * denominator given to VoteDetailAdapter.
     */
    private int mJokNone, mHasVoteCount;
    private ArrayList<EventRegBean> mJok, mJokLate;
    /**
     * Attachment lists for the next reply. Each image entry is {"type":"1","data":key}, and each
     * voice entry is {"type":"2","duration":seconds,"data":key}. sendReply sends voiceArray when
     * it has entries, and imageArray otherwise.
     */
    private JSONArray imageArray, voiceArray;
    private int mImageCount;// 图片累加
    /**
     * Set when any photo upload for the current reply fails. The delayed cleanup in setPhoto then
     * keeps the local photos instead of deleting them.
     */
    private boolean mUploadFailed;
    /**
     * One map per pending photo, from its generated upload key to its compressed JPEG bytes. A
     * photo whose bitmap could not be read gets an empty map, so no upload is made for it.
     */
    private List<Map<String, byte[]>> keyByte;

    /**
     * Static reference to the most recently created screen. onCreate sets it, and onDestroy clears
     * it only if it still points at the instance being destroyed, so an older instance never
     * clears a newer one.
     */
    public static EventDetailContentActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Log.d("InstanceState", "-- onCreate  ==  ");
        setContentView(R.layout.event_detail_content_layout);
        // If no login is stored, a silent login is tried first. Only when that also fails does the
        // screen open LoginActivity and close itself, and it returns before any view is set up.
        LocalLogin localLogin = LocalLogin.getInstance();
        if (!localLogin.isLogedin()) {
            localLogin.login(this);
            if (!localLogin.isLogedin()) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                return;
            }
        }

        // The order matters. initPropery reads mPreferenceUtil for mUid, initView finds the views
        // that initEmotion and getData use, and getData needs the list header created before
        // setData fills it.
        mShareUtil = ShareUtil.getInstance(this);
        mPreferenceUtil = PreferenceUtil.getInstance(this);
        initPropery();
        initView();
        initEmotion();
        getData();
        initSoundData();
        Res.init(this);
        // Watches the soft keyboard for the panel layout. The callback only logs the keyboard
        // state.
        KeyboardUtil.attach(this, mChatPanelRoot, new KeyboardUtil.OnKeyboardShowingListener() {

            @Override
            public void onKeyboardShowing(boolean isShowing) {
                Log.d("ChatActivity", String.format("Keyboard is %s", isShowing ? "showing" : "hiding"));
            }

        });
        // Links the image, emotion and voice buttons to the shared panel. The flag says which
        // button was tapped: 1 is photos, 2 is emoji, and anything else is the recorder. Each
        // branch shows its own layout inside the panel and hides the other two.
        KPSwitchConflictUtil.attach(mChatPanelRoot, mIvImg, mIvEmotion, mIvVoice, mEtInput, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(boolean switchToPanel, int flag) {
                if (switchToPanel) {
                    mEtInput.clearFocus();
                    Log.d("switchToPanel", " true ==  " + flag);
                    // Focus is cleared first so the keyboard gives way to the photo panel.
                    if (flag == 1) {
                        setIconShow(1);
                        mImageLayout.setVisibility(View.VISIBLE);
                        mEmotionLayout.setVisibility(View.GONE);
                        mVoiceLayout.setVisibility(View.GONE);
                    } else if (flag == 2) {
                        setIconShow(2);
                        mImageLayout.setVisibility(View.GONE);
                        mEmotionLayout.setVisibility(View.VISIBLE);
                        mVoiceLayout.setVisibility(View.GONE);
                    } else {
                        mTvSoundNotice.setVisibility(View.VISIBLE);
                        mIvRecord.setVisibility(View.VISIBLE);
                        mIvRecord.setImageDrawable(getResources().getDrawable(R.drawable.record));
                        mTvSoundNotice.setText("按住说话");
                        mTvSoundLength.setText("0\"");
                        setIconShow(3);
                        mImageLayout.setVisibility(View.GONE);
                        mEmotionLayout.setVisibility(View.GONE);
                        mVoiceLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    mEtInput.requestFocus();
                    setIconShow(0);
                    Log.d("switchToPanel", " false ==  " + flag);
                }
            }
        });

    }

    /**
     * The button whose panel is open shows the keyboard icon, so tapping it again returns to
     * typing. A flag of 1 is the photo button, 2 the emoji button and 3 the voice button. Any
     * other value, such as 0, shows all three default icons.
     */
    private void setIconShow(int flag) {
        if (flag == 1) {
            mIvImg.setImageDrawable(getResources().getDrawable(R.drawable.selector_keyboard_btn));
            mIvEmotion.setImageDrawable(getResources().getDrawable(R.drawable.selector_emotion_icon));
            mIvVoice.setImageDrawable(getResources().getDrawable(R.drawable.selector_voice_icon));
        } else if (flag == 2) {
            mIvImg.setImageDrawable(getResources().getDrawable(R.drawable.selector_image_icon));
            mIvEmotion.setImageDrawable(getResources().getDrawable(R.drawable.selector_keyboard_btn));
            mIvVoice.setImageDrawable(getResources().getDrawable(R.drawable.selector_voice_icon));
        } else if (flag == 3) {
            mIvImg.setImageDrawable(getResources().getDrawable(R.drawable.selector_image_icon));
            mIvEmotion.setImageDrawable(getResources().getDrawable(R.drawable.selector_emotion_icon));
            mIvVoice.setImageDrawable(getResources().getDrawable(R.drawable.selector_keyboard_btn));
        } else {
            mIvImg.setImageDrawable(getResources().getDrawable(R.drawable.selector_image_icon));
            mIvEmotion.setImageDrawable(getResources().getDrawable(R.drawable.selector_emotion_icon));
            mIvVoice.setImageDrawable(getResources().getDrawable(R.drawable.selector_voice_icon));
        }
    }

    /**
     * Builds the emoji pager that writes into mEtInput and keeps the page dots in step through the
     * PageChange listener.
     */
    private void initEmotion() {
        mEmotionUtil = new EmotionUtil(this, mEtInput, mLlEmotionDots, mVpEmotion);
        mEmotionUtil.initStaticFaces();
        mEmotionUtil.initViewPager();
        mVpEmotion.setOnPageChangeListener(mEmotionUtil.new PageChange());
    }

    @Override
    protected void onResume() {
        // Each return to the screen marks all stored replies for this event as read and zeroes its
        // unread count. The "new" flag is cleared only when the event arrived unread ("0").
        super.onResume();
        mEventDB.updateAllMsgReaded(mEventId);
        mCloudDBOperation.updateEventUnReadCount(mEventId, "0");
        if ("0".equals(eventData.getHasRead())) {
            mCloudDBOperation.updateEventNotNew(mEventId);
        }
        // Rebuilds the thumbnail strip, because photos picked in ImageFileActivity are added to
        // Bimp.tempSelectBitmap while this screen is paused.
        setImageMsg();
        // Web-page events reload their URL here, because onPause blanks the web view.
        if ("6".equals(mEventType)) {
            setWebView(eventData.getUrl1());
        }
    }

    /**
     * Creates the reply lists, the database helpers and the wait dialog before any view or request
     * uses them. mPreferenceUtil must already be set, since mUid and the name card are read from
     * it.
     */
    public void initPropery() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mReplyDate = new ArrayList<>();
        mVoteReplyDate = new ArrayList<>();
        mDialog = AllDialogUtil.getInstance(this).waitDialog();
        animateFirstListener = new AnimateFirstDisplayListener();
        mCloudDBOperation = new CloudDBOperation(this);
        mEventDB = new EventsMsgDB(this);
        mDialogUtil = AllDialogUtil.getInstance(this);
        // The fallback id is a full-width minus sign followed by 1, so it never equals an event's
        // user id when no user is stored.
        mUid = mPreferenceUtil.getString("useid", "－1");
        // The stored name card is a list of strings. The join handler uses index 0 as the name,
        // index 1 as the phone and index 7 as the image.
        mNameCard = (ArrayList<String>) mPreferenceUtil.getCloudContact("contact_name_card");
    }

    /**
     * Creates the Yun/Sounds folder under external storage, where each recording is written as an
     * .amr file before upload.
     */
    public void initSoundData() {
        dataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Yun/Sounds/";
        File folder = new File(dataPath);
        if (!folder.exists()) { //如果目录不存在，则创建一个目录
            folder.mkdirs();//创建目录
        }
        mMediaPlayUtil = MediaPlayUtil.getInstance();
    }

    /**
     * Called with a reply pushed for any event. Replies for other events are ignored. A reply for
     * this event is marked read both locally and in the unread count, and it is appended at the
     * end of the list.
     */
    public void setReply(EventReplyNewData reply) {
        if (reply.getEventId().equals(mEventId)) {
            mEventDB.updateAllMsgReaded(mEventId);
            mCloudDBOperation.updateEventUnReadCount(mEventId, "0");
            reply.setIsReaded(true);
            mReplyDate.add(reply);
            if (mAdapter != null)
                mAdapter.bindData(mReplyDate);
            else {
                mAdapter = new EventReplyAdapter(mReplyDate, this);
                mLvReply.setAdapter(mAdapter);
            }
            // The count comes from the list itself, so each pushed reply raises it by one.
            mTvReplyCount.setText("共有" + mReplyDate.size() + "条回复");
        }
    }

    /**
     * Finds every view in the main layout and wires the click and touch listeners. The header
     * views are found separately in getHeadView.
     */
    private void initView() {
        mTvEventName = (TextView) this.findViewById(R.id.event_tv_name);
        mTvTime = (TextView) this.findViewById(R.id.event_tv_time);
        mTvCount = (TextView) this.findViewById(R.id.event_tv_count);
        mTvCountNote = (TextView) this.findViewById(R.id.event_tv_count_note);
        mLlCount = (LinearLayout) this.findViewById(R.id.head_ll_count);
        mIvImage = (ImageView) this.findViewById(R.id.event_iv_head);
        mSvOther = (ScrollView) this.findViewById(R.id.event_sv_other);
        mChatPanelRoot = (KPSwitchPanelLinearLayout) this.findViewById(R.id.chat_panel_root);
        mInputLayout = (LinearLayout) this.findViewById(R.id.event_input_layout);
        mIvEmotion = (ImageView) this.findViewById(R.id.iv_list_emotion);
        mIvImg = (ImageView) this.findViewById(R.id.iv_list_img);
        mEmotionLayout = (LinearLayout) this.findViewById(R.id.ll_emotion_layout);
        mImageLayout = (LinearLayout) this.findViewById(R.id.rl_chat_more);
        mVoiceLayout = (LinearLayout) this.findViewById(R.id.chat_ll_sound);
        mVpEmotion = (ViewPager) findViewById(R.id.emotion_viewpager);
        mLlEmotionDots = (LinearLayout) findViewById(R.id.emotion_dots_container);
        mIvVoice = (ImageView) this.findViewById(R.id.iv_list_voice);
        mTvSoundLength = (TextView) this.findViewById(R.id.chat_tv_sound_length);
        mLlSoundLengthLayout = (LinearLayout) this.findViewById(R.id.chat_tv_sound_length_layout);
        mTvSoundNotice = (TextView) this.findViewById(R.id.chat_tv_sound_notice);
        mIvRecord = (ImageView) this.findViewById(R.id.chat_record);
        mTvPhoto = (TextView) this.findViewById(R.id.tv_chat_image);
        mTvCamera = (TextView) this.findViewById(R.id.tv_chat_camera);
        mLlSmallImage = (LinearLayout) this.findViewById(R.id.ll_small_image_layout);
        mTvPhoto.setOnClickListener(this);
        mTvCamera.setOnClickListener(this);
        // The record button uses its own listener because it needs the whole press, drag and
        // release sequence, not just clicks.
        mIvRecord.setOnTouchListener(new Voice_OnTouch());
        mBack = (LinearLayout) this.findViewById(R.id.ll_back);
        mBack.setOnClickListener(this);
        mTvMember = (TextView) this.findViewById(R.id.tv_title_right);
        mTvMember.setOnClickListener(this);
        mEtInput = (EditText) this.findViewById(R.id.even_et_input);
        mEtInput.setOnTouchListener(this);
        mEtInput.addTextChangedListener(mTextWatcher);
        mTvSend = (TextView) this.findViewById(R.id.even_tv_input_send);
        mTvSend.setOnClickListener(this);
        mLvReply = (ListView) this.findViewById(R.id.even_lv_reply);
        mLvReply.setOnTouchListener(this);
        mTopLayput = (RelativeLayout) this.findViewById(R.id.rl_head);
        mWebView = (WebView) this.findViewById(R.id.event_detail_web_view);
        mAnnouncementLayput = (RelativeLayout) this.findViewById(R.id.announcement_rl_layout);
        mAnLayout = this.findViewById(R.id.layout_announcement);
        mAnTitle = (TextView) this.findViewById(R.id.announcement_tv_title);
        mAnContent = (TextView) this.findViewById(R.id.announcement_tv_content);
        mAnAuthor = (TextView) this.findViewById(R.id.announcement_tv_author);
        mAnnouncementImage = (MyGridView) this.findViewById(R.id.announcement_gv_image);
        // The announcement, activity and vote image grids all open the same pager with the
        // original image URLs, the thumbnail string and the tapped position as the starting index.
        mAnnouncementImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(EventDetailContentActivity.this, ImagePagerActivity.class);
                intent.putExtra("image_origin", 4);
                intent.putExtra("image_urls", mOriImages);
                intent.putExtra("thume_images", mThumeImage);
                intent.putExtra("image_index", position);
                startActivity(intent);
            }
        });
        mSvActiveLayout = this.findViewById(R.id.layout_active);
        mTvActiveTitle = (TextView) this.findViewById(R.id.event_active_tv_title);
        mTvActiveTime = (TextView) this.findViewById(R.id.event_active_tv_time);
        mTvActiveAddress = (TextView) this.findViewById(R.id.event_active_tv_address);
        mTvActiveContent = (TextView) this.findViewById(R.id.event_active_tv_content);
        mTvActiteApply = (TextView) this.findViewById(R.id.event_active_tv_apply);
        mIvActiviteImage = (ImageView) this.findViewById(R.id.event_active_iv_image);
        mLlActiveList = (LinearLayout) this.findViewById(R.id.active_ll_list);
        mTvActiteApply.setOnClickListener(this);
        mActivityImage = (MyGridView) this.findViewById(R.id.event_active_gv_image);
        mActivityImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(EventDetailContentActivity.this, ImagePagerActivity.class);
                intent.putExtra("image_origin", 4);
                intent.putExtra("image_urls", mOriImages);
                intent.putExtra("thume_images", mThumeImage);
                intent.putExtra("image_index", position);
                startActivity(intent);
            }
        });
        mSvVoteLayout = this.findViewById(R.id.layout_vote);
        mTvVoteTitle = (TextView) this.findViewById(R.id.event_vote_tv_title);
        mLvVoteTop = (MyListView) this.findViewById(R.id.event_vote_lv_top);
        mGvVoteImage = (MyGridView) this.findViewById(R.id.event_vote_gv_image);
        mTvVoteApply = (TextView) this.findViewById(R.id.event_vote_tv_apply);
        mLvVoteBottom = (MyListView) this.findViewById(R.id.event_vote_lv_bottom);
        mLvActiveDetail = (MyListView) this.findViewById(R.id.active_lv_detail);
        mTvVoteNumber = (TextView) this.findViewById(R.id.event_vote_tv_vote_number);
        mGvVoteImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(EventDetailContentActivity.this, ImagePagerActivity.class);
                intent.putExtra("image_origin", 4);
                intent.putExtra("image_urls", mOriImages);
                intent.putExtra("thume_images", mThumeImage);
                intent.putExtra("image_index", position);
                startActivity(intent);
            }
        });
        // Toggles vote options in the static VoteTopAdapter.isSelected list. In multi-choice mode,
        // tapping a chosen option removes it, and a new option is added only while fewer than
        // mVoteMaxNumber are chosen. For example, with a limit of 2 and positions [0,1] chosen,
        // tapping 2 shows the limit toast and tapping 1 leaves [0].
        mLvVoteTop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (mVoteMaxNumber != 1) {
                    boolean flag = true;
                    for (int i = 0; i < VoteTopAdapter.isSelected.size(); i++) {
                        if (position == VoteTopAdapter.isSelected.get(i)) {
                            VoteTopAdapter.isSelected.remove(i);
                            flag = false;
                            break;
                        }
                    }
                    if (flag) {
                        if (VoteTopAdapter.isSelected.size() == mVoteMaxNumber) {
                            Toast.makeText(EventDetailContentActivity.this, "最多选择" + mVoteMaxNumber + "项", Toast.LENGTH_SHORT).show();

                        } else
                            VoteTopAdapter.isSelected.add(position);
                    }
                } else {
                    // In single-choice mode, the new position replaces any earlier choice.
                    VoteTopAdapter.isSelected.clear();
                    VoteTopAdapter.isSelected.add(position);
                }
                mVoteTopAdapter.notifyDataSetChanged();
            }
        });
        mSvRegLayout = this.findViewById(R.id.layout_reg);
        mTvRegTitle = (TextView) this.findViewById(R.id.event_reg_tv_title);
        mTvRegTime = (TextView) this.findViewById(R.id.event_reg_tv_time);
        mTvRegAddress = (TextView) this.findViewById(R.id.event_reg_tv_address);
        mTvRegNote = (TextView) this.findViewById(R.id.event_reg_tv_note);
        mTvRegCode = (TextView) this.findViewById(R.id.event_reg_tv_code);
        mTvRegCountDetail = (TextView) this.findViewById(R.id.event_reg_tv_detail);
        mLvRegDetail = (MyListView) this.findViewById(R.id.event_reg_lv_reg);
        mLlRegNote = (LinearLayout) this.findViewById(R.id.event_reg_ll_note);
        mLlRegList = (LinearLayout) this.findViewById(R.id.event_reg_ll_list_detatil);
        mLlRegUnStart = (LinearLayout) this.findViewById(R.id.event_reg_ll_unstart);
        mTvRegCode.setOnClickListener(this);
    }

    /**
     * Returns a 14-digit timestamp followed by a random number from 0 to 999 with no padding, so
     * the suffix can be one, two or three digits. It is used as the base name of each recording.
     */
    public String getRandomFileName() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String rel = simpleDateFormat.format(date);
        return rel + new Random().nextInt(1000);
    }

    /**
     * On finger release in the input box, the default icons return and the shared panel flag is
     * set to 0 for the keyboard. A release on the reply list hides both the panel and the
     * keyboard.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.even_et_input:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setIconShow(0);
                    KPSwitchConflictUtil.mFlag = 0;
                }
                break;
            case R.id.even_lv_reply:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setIconShow(0);
                    KPSwitchConflictUtil.hidePanelAndKeyboard(mChatPanelRoot);
                }
                break;
            default:
                break;
        }
        // Returns false so the text box and the list still handle the touch normally.
        return false;
    }

    /**
     * Two 700 ms scale animations, 1.0 to 1.3 and back, centred on the view. The listeners set in
     * Voice_OnTouch start each one when the other ends, which gives a pulse while recording.
     */
    public void initScaleAnim() {
        mScaleBigAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleBigAnimation.setDuration(700);
        mScaleLittleAnimation = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleLittleAnimation.setDuration(700);
    }


    //删除未发送的音频文件
    public void deleteSoundFileUnSend() {
        // Resetting mTime to 0 makes a discarded clip report no length.
        mTime = 0;
        // 删除未发送的文件
        if (!"".equals(mSoundData)) {
            try {
                File file = new File(mSoundData);
                file.delete();
                mSoundData = "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ends the recording started in Voice_OnTouch. Clips under one second are deleted and marked
     * canceled. The recorder is then stopped and released, and a failure in that step also marks
     * the clip canceled.
     */
    public void stopRecord() {
        mIvRecord.clearAnimation();
        // Nulling both animations breaks the pulse loop, since each animation-end listener checks
        // for null before starting the other animation.
        mScaleBigAnimation = null;
        mScaleLittleAnimation = null;
        // mTime is in whole seconds, so any press shorter than 1000 ms counts as 0 and is
        // rejected.
        if (mTime < 1) {
            deleteSoundFileUnSend();
            isCanceled = true;
            Toast.makeText(EventDetailContentActivity.this, "录音时间太短，长按开始录音", Toast.LENGTH_SHORT).show();
        } else {
            mTvSoundLength.setText(mTime + "\"");
            Log.i("record_test", "录音成功");
        }
        // The error listener is removed before stop, so a stop failure is handled only by the
        // catch block below.
        mRecorder.setOnErrorListener(null);
        try {
            mRecorder.stop();
            mRecorder.reset();
            mRecorder.release();
        } catch (Exception e) {
            Log.i("recoder", "stop() failed");
            isCanceled = true;
            mIvRecord.setVisibility(View.VISIBLE);
            mTvSoundLength.setText("");
            Toast.makeText(EventDetailContentActivity.this, "录音发生错误,请重新录音", Toast.LENGTH_LONG).show();
            Log.i("record_test", "录音发生错误");
        }
        // Stops the one-second length timer. Dropping the recorder reference makes the next press
        // create a new MediaRecorder.
        mHandler.removeCallbacks(runnable);
        if (mRecorder != null) {
            mRecorder = null;
            System.gc();
        }
    }

    /**
     * Shows a small "copy" popup next to a long-pressed view and highlights the view until the
     * popup closes. Tapping the popup puts the given text on the clipboard.
     */
    public void showCopyPop(final View v, final String context) {
        View layoutMenu = LayoutInflater.from(this).inflate(R.layout.event_copy_layout, null);
        final PopupWindow window = new PopupWindow(layoutMenu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setOutsideTouchable(true);
        // Measuring with unspecified size gives the popup's natural width and height before it is
        // shown.
        layoutMenu.measure(0, 0);
        int popupWidth = layoutMenu.getMeasuredWidth();
        int popupHeight = layoutMenu.getMeasuredHeight();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The popup goes above the view when at least 100 px of screen would remain above it, and
        // below the view otherwise. It is centred horizontally on the view. For a view at x 50
        // that is 300 px wide and a popup 80 px wide, the left edge is 50 + 150 - 40 = 160.
        if (location[1] - popupHeight > 100) {
            layoutMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_corner_bg));
            window.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - popupWidth / 2, location[1]
                    - popupHeight);
        } else {
            layoutMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_corner_bg));
            window.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - popupWidth / 2, location[1]
                    + v.getHeight());
        }
        // The highlight stays until the copy click or the dismiss listener sets the view back to
        // white.
        v.setBackgroundResource(R.color.event_content_copy);
        window.update();
        TextView copy = (TextView) layoutMenu.findViewById(R.id.event_tv_copy);
        // The whole popup layout is the click target, not only the copy label inside it.
        layoutMenu.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View view) {
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
                clip.setText(context);
                v.setBackgroundResource(R.color.white);
                Toast.makeText(EventDetailContentActivity.this, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
                window.dismiss();
            }
        });
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                v.setBackgroundResource(R.color.white);
            }
        });
    }

    /**
     * Builds a full-width popup offering copy and share for mEventContent1. With 0 it drops down
     * under the content text, and with any other value it is centred on the announcement layout.
     */
    public void showClickPop(int i) {
        View mainView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.event_long_click_layout, null);
        TextView mCopy = (TextView) mainView.findViewById(R.id.event_content_copy);
        TextView mShare = (TextView) mainView.findViewById(R.id.event_content_share);
        mCopy.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View view) {
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
                clip.setText(mEventContent1);
                mTvContent1.setBackgroundResource(R.color.white);
                Toast.makeText(EventDetailContentActivity.this, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
                mMoreWindow.dismiss();
            }
        });
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShareUtil.shareToWx(null, mEventContent1, null, 1, null);
                mTvContent1.setBackgroundResource(R.color.white);
                mMoreWindow.dismiss();
            }
        });
        mMoreWindow = new PopupWindow(getApplicationContext());
        mMoreWindow.setBackgroundDrawable(new BitmapDrawable());
        mMoreWindow.setFocusable(true);
        mMoreWindow.setTouchable(true);
        mMoreWindow.setContentView(mainView);
        mMoreWindow.setWidth(LayoutParams.FILL_PARENT);
        mMoreWindow.setHeight(LayoutParams.WRAP_CONTENT);
        // Each call creates a new window and stores it in mMoreWindow, which the copy and share
        // clicks dismiss.
        if (i == 0)
            mMoreWindow.showAsDropDown(mTvContent1, 1, 0);
        else
            mMoreWindow.showAtLocation(mAnnouncementLayput, Gravity.CENTER, 0, 0);
        mMoreWindow.update();
        // The popup fades from half to full opacity while it grows from half to full size around
        // its centre, both over 300 ms.
        AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
        aa.setDuration(300);
        ScaleAnimation sa = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(300);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(aa);
        set.addAnimation(sa);

        mainView.startAnimation(set);
        mMoreWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTvContent1.setBackgroundResource(R.color.white);
            }
        });
    }

    //数据注入
    public void getData() {
        // Reads the event passed in the intent. The rest of the screen depends on it, so the extra
        // must be present.
        eventData = (EventListData) getIntent().getSerializableExtra("event_msg");
        mEventId = eventData.getEventId();
        mEventType = eventData.getEventType();
        // The header view is added to the reply list before setData runs, because setData writes
        // into the header's fields.
        mLvReply.addHeaderView(getHeadView(), null, false);
        setData(eventData);
        // The avatar in the header and the one at the top both open the publisher's name card. A
        // user id that is empty or "0" gets a not-registered toast instead.
        mIvSendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("0".equals(eventData.getUserId()) || StringUtil.isEmpty(eventData.getUserId())) {
                    Toast.makeText(EventDetailContentActivity.this, "对不起，该用户未注册", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(EventDetailContentActivity.this, ContactNameCardActivity.class);
                    intent.putExtra("user_id", eventData.getUserId());
                    EventDetailContentActivity.this.startActivity(intent);
                }
            }
        });
        mIvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("0".equals(eventData.getUserId()) || StringUtil.isEmpty(eventData.getUserId())) {
                    Toast.makeText(EventDetailContentActivity.this, "对不起，该用户未注册", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(EventDetailContentActivity.this, ContactNameCardActivity.class);
                    intent.putExtra("user_id", eventData.getUserId());
                    EventDetailContentActivity.this.startActivity(intent);
                }
            }
        });
        Log.d("event_data", eventData.toString());
        mIvWeixinShare = (ImageView) this.findViewById(R.id.iv_share_weixin);
        mIvFriendShare = (ImageView) this.findViewById(R.id.iv_share_friend);
        // Activity ("7") and vote ("8") events fetch their lists from the server straight away.
        // Sign-in ("9") events already called getReply inside setData. Every other type shows the
        // cached replies first and then fetches from the server.
        if (mEventType.equals("7")) {
            getReply();
            mShareContent = mEventContent1;
        } else if (mEventType.equals("8")) {
            getReply();
            mShareContent = "投票结果";
        } else if (mEventType.equals("9")) {
            // For sign-in events, the shared text is the formatted start time and the address on
            // two lines.
            mShareContent = DateUtil.getDetailDate(mDeadTime) + "\n" + mActiveAddress;
        } else {
            getDataReply();
            mShareContent = mEventContent1;
        }
        // Both share buttons send a link built from the event id. Only the plain share also
        // includes the event title.
        mIvWeixinShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareUtil.shareToWx(mTitle, mShareContent, "http://teamapp.example/mobile?event_id=" + mEventId, 3, null);
            }
        });
        mIvFriendShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareUtil.shareToWxCircle(mShareContent, "http://teamapp.example/mobile?event_id=" + mEventId, null);
            }
        });
    }

    /**
     * Inflates the reply-list header and keeps its views in fields for setData and the reply
     * handlers. It must run before setData and before any reply count is shown.
     */
    public View getHeadView() {
        View view = LayoutInflater.from(this).inflate(R.layout.event_head_layout, null);
        mTvThemeName = (TextView) view.findViewById(R.id.even_tv_theme);
        mTVThemeHostName = (TextView) view.findViewById(R.id.even_tv_tmeme_host);
        mTvThemTime = (TextView) view.findViewById(R.id.even_tv_tmeme_time);
        mTvReplyCount = (TextView) view.findViewById(R.id.event_detail_tv_reply);
        mTvPart1 = (TextView) view.findViewById(R.id.event_detail_tv_part1);
        mTvContent1 = (TextView) view.findViewById(R.id.event_detail_tv_content1);
        mIvSendImage = (ImageView) view.findViewById(R.id.event_iv_send);
        mEventImageLayout = (RelativeLayout) view.findViewById(R.id.rl_event_image_layout);
        mGvEventImage = (MyGridView) view.findViewById(R.id.event_gv_image);
        mTvEventImageCount = (TextView) view.findViewById(R.id.even_tv_image_count);
        return view;
    }

    /**
     * Copies the event's fields and fills the layout for its type: "1" announcement, "7" activity
     * signup, "8" vote, "9" sign-in, and everything else a generic post with replies, where "6"
     * shows a web page instead. The thumbnail and original image strings are comma-separated
     * lists.
     */
    public void setData(EventListData event) {
        mEventName = event.getEventName();
        mTitle = event.getEventTitle();
        mPublisherId = event.getUserId();
        mPublisherImg = event.getEventAvatar();
        mPublisherName = event.getUserName();
        mPublisherTime = event.getCreateTime();
        mReplyCount = event.getReplyCount();
        mEventPart1 = event.getInitTitle1();
        mEventContent1 = event.getContent1();
        mAuthor = event.getAuthor();
        mThumeImage = event.getThumbImage();
        mOriImage = event.getOriImage();
        mVote = event.getVotes();
        // A blank maximum keeps the default of 1, which means single choice.
        if (!StringUtil.isEmpty(event.getVoteMaxNumber()))
            mVoteMaxNumber = Integer.parseInt(event.getVoteMaxNumber());
        isQrcode = event.getIsQrcode();
        mQrCode = event.getQrcode();
        String[] oriImage;
        String[] images = null;
        // Thumbnails are kept as an array for the grid adapters. Originals are appended to
        // mOriImages, which the image pager receives.
        if (!StringUtil.isEmpty(mThumeImage))
            images = mThumeImage.split(",");
        if (!StringUtil.isEmpty(mOriImage)) {
            oriImage = mOriImage.split(",");
            for (int j = 0; j < oriImage.length; j++) {
                mOriImages.add(oriImage[j]);
            }
        }
        if (!StringUtil.isEmpty(mPublisherName)) {
            mTvEventName.setText(mPublisherName);
        }
        if (!StringUtil.isEmpty(mPublisherTime)) {
            // The creation time is stored in seconds and is multiplied by 1000 for DateUtil.
            long date = Long.parseLong(mPublisherTime);
            mTvTime.setText(DateUtil.getDetailDate(date * 1000));
        }

        if (!StringUtil.isEmpty(mPublisherImg)) {
            ImageLoaderInterface.imageLoader.displayImage(mPublisherImg, mIvImage, ImageLoaderInterface.optionHeadImage);
        }
        if (mEventType.equals("1")) {
            mAnLayout.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(mTitle))
                mAnTitle.setText(mTitle);
            if (!StringUtil.isEmpty(mEventContent1)) {
                mAnContent.setText("      " + mEventContent1);
            }
            if (!StringUtil.isEmpty(mAuthor)) {
                mAnAuthor.setVisibility(View.VISIBLE);
                mAnAuthor.setText(mAuthor);
            } else {
                mAnAuthor.setVisibility(View.GONE);
            }
            if (images != null && images.length > 0) {
                mAnnouncementImage.setVisibility(View.VISIBLE);
                imageAdapter = new EventImageAdapter(this, "", images);
                mAnnouncementImage.setAdapter(imageAdapter);
            } else {
                mAnnouncementImage.setVisibility(View.GONE);
            }
        } else if (mEventType.equals("7")) {
            mSvActiveLayout.setVisibility(View.VISIBLE);
            mSvOther.smoothScrollBy(0, 20);
            mActiveTime = event.getActivityTime();
            mActiveAddress = event.getActivitySite();
            // A missing join count is treated as 0, and any other value must be a number or
            // parseInt throws.
            if (event.getJoinCount() == null) {
                mApplyCount = 0;
            } else
                mApplyCount = Integer.parseInt(event.getJoinCount());
            hasJoin = event.getHasJoin();
            if (!StringUtil.isEmpty(mTitle))
                mTvActiveTitle.setText(mTitle);
            if (!StringUtil.isEmpty(mActiveTime)) {
                // A 10-digit value is seconds and is scaled to milliseconds. For example,
                // 1234567890 becomes 1234567890000, while a 13-digit value is used as it is.
                mDeadTime = Long.parseLong(mActiveTime);
                if (mActiveTime.length() == 10)
                    mDeadTime = mDeadTime * 1000;
                mTvActiveTime.setText(DateUtil.getDetailDate(mDeadTime));
            }
            if (!StringUtil.isEmpty(mActiveAddress)) {
                mTvActiveAddress.setText(mActiveAddress);
            }
            if (!StringUtil.isEmpty(mEventContent1)) {
                mTvActiveContent.setText(mEventContent1);
            }
            // The join state is applied first, and a past activity time then replaces the button
            // text with "ended" and disables it, whatever the join state was.
            long curTime = System.currentTimeMillis();
            if (hasJoin != null) {
                if (hasJoin.equals("1")) {
                    mIvActiviteImage.setImageResource(R.drawable.event_apply_image);
                    mTvActiteApply.setText("取消报名");
                    mLlCount.setVisibility(View.VISIBLE);
                } else if (hasJoin.equals("2")) {
                    mIvActiviteImage.setImageResource(R.drawable.event_unapply_image);
                    mTvActiteApply.setText("您不能参与");
                    mTvActiteApply.setEnabled(false);
                    mLlCount.setVisibility(View.VISIBLE);
                } else {
                    mIvActiviteImage.setImageResource(R.drawable.event_unapply_image);
                    mTvActiteApply.setText("我要报名");
                }
            } else {
                // A missing join state is stored as "0", so the apply handler takes its join
                // branch.
                hasJoin = "0";
                mIvActiviteImage.setImageResource(R.drawable.event_unapply_image);
                mTvActiteApply.setText("我要报名");
            }
            if (curTime > mDeadTime) {
                mTvActiteApply.setText("活动已结束");
                mTvActiteApply.setEnabled(false);
            }
            if (images != null && images.length > 0) {
                mActivityImage.setVisibility(View.VISIBLE);
                imageAdapter = new EventImageAdapter(this, "", images);
                mActivityImage.setAdapter(imageAdapter);
            } else {
                mActivityImage.setVisibility(View.GONE);
            }

        } else if (mEventType.equals("8")) {
            mSvVoteLayout.setVisibility(View.VISIBLE);
            mSvActiveLayout.setVisibility(View.GONE);
            mTvVoteTitle.setText(mTitle);
            mTvVoteNumber.setText("最多选" + mVoteMaxNumber + "项");
            mTvCountNote.setText("投票人数");
            mTvVoteApply.setOnClickListener(this);
            mVotes = new ArrayList<String>();
            // The option texts are the comma-separated content. Their order defines the letters,
            // so the first option is A and the second is B.
            String[] votes = mEventContent1.split(",");
            for (int i = 0; i < votes.length; i++) {
                mVotes.add(votes[i]);
            }
            // With no stored vote, the selectable list is shown and the static selection is
            // cleared. With a stored vote, only the results list and counts are shown and the vote
            // button is disabled.
            if (StringUtil.isEmpty(mVote)) {
                mTvVoteApply.setText("我要投票");
                mVoteTopAdapter = new VoteTopAdapter(this, mVotes, true);
                VoteTopAdapter.isSelected.clear();
                mLvVoteTop.setVisibility(View.VISIBLE);
                mLlCount.setVisibility(View.GONE);
            } else {
                mTvVoteApply.setText("已投票");
                mTvVoteApply.setEnabled(false);
                mLvVoteBottom.setVisibility(View.VISIBLE);
                mLlCount.setVisibility(View.VISIBLE);
            }
            // When the user has already voted, mVoteTopAdapter is not created in this call, so
            // whatever the field holds is set on the hidden list.
            mLvVoteTop.setAdapter(mVoteTopAdapter);
            if (images != null && images.length > 0) {
                mGvVoteImage.setVisibility(View.VISIBLE);
                imageAdapter = new EventImageAdapter(this, "", images);
                mGvVoteImage.setAdapter(imageAdapter);
            } else {
                mGvVoteImage.setVisibility(View.GONE);
            }
        } else if (mEventType.equals("9")) {
            mSvRegLayout.setVisibility(View.VISIBLE);
            mTvRegTitle.setText(mTitle);
            mTvCountNote.setText("签到人数");
            mActiveTime = event.getActivityTime();
            mActiveAddress = event.getActivitySite();
            if (!StringUtil.isEmpty(mActiveTime)) {
                mDeadTime = Long.parseLong(mActiveTime);
                if (mActiveTime.length() == 10)
                    mDeadTime = mDeadTime * 1000;
                mTvRegTime.setText(DateUtil.getDetailDate(mDeadTime));
            }
            if (!StringUtil.isEmpty(mActiveAddress)) {
                mTvRegAddress.setText(mActiveAddress);
            }
            if (!StringUtil.isEmpty(mEventContent1)) {
                mTvRegNote.setText(mEventContent1);
                mLlRegNote.setVisibility(View.VISIBLE);
            }
            // The QR-code button is shown to users of type "1" and to the publisher. The count row
            // appears from one hour before the start; for example, with a start at 15:00 it shows
            // from 14:00. Before that, the not-started notice shows instead.
            if (!StringUtil.isEmpty(event.getIsQrcode()) && event.getIsQrcode().equals("1")) {
                if (event.getUserType().equals("1")) {
                    mTvRegCode.setVisibility(View.VISIBLE);
                }
                if (mUid.equals(event.getUserId())) {
                    mTvRegCode.setVisibility(View.VISIBLE);
                }
                long time = System.currentTimeMillis();
                if (time > mDeadTime - 3600 * 1000) {
                    mLlCount.setVisibility(View.VISIBLE);
                    isTime = true;
                } else {
                    mLlRegUnStart.setVisibility(View.VISIBLE);
                    isTime = false;
                }
            } else
                isTime = false;
            // Sign-in events request their data here. When isTime is false, getReply builds its
            // request without a handler message.
            getReply();
        } else {
            // Generic events without a title get a sentence built from the event name.
            if (StringUtil.isEmpty(mTitle)) {
                mTvThemeName.setText("发给您一份" + mEventName);
            } else {
                mTvThemeName.setText(mTitle);
            }
            mTVThemeHostName.setText(mPublisherName);
            ((View) mIvSendImage.getParent()).setVisibility(View.VISIBLE); // the header's publisher row, gone until filled here
            if (mPublisherTime != null) {
                mTvThemTime.setText(DateUtil.getDetailDate(Long.parseLong(mPublisherTime) * 1000));
            }
            mTvReplyCount.setText("共有" + mReplyCount + "条回复");
            if (!StringUtil.isEmpty(mEventPart1)) {
                mTvPart1.setVisibility(View.VISIBLE);
                mTvPart1.setText(mEventPart1);
            }
            if (!StringUtil.isEmpty(mEventContent1)) {
                mTvContent1.setVisibility(View.VISIBLE);
                mTvContent1.setText(mEventContent1);
            }
            mTvContent1.setOnLongClickListener(this);
            mTvThemeName.setOnLongClickListener(this);
            ImageLoaderInterface.imageLoader.displayImage(event.getEventAvatar(), mIvSendImage,
                    ImageLoaderInterface.optionHeadImage, animateFirstListener);
            if (images != null && images.length > 0) {
                mEventImageLayout.setVisibility(View.VISIBLE);
                mGvEventImage.setVisibility(View.VISIBLE);
                imageAdapter = new EventImageAdapter(this, images, mOriImages, mThumeImage, "");
                mGvEventImage.setAdapter(imageAdapter);
                mTvEventImageCount.setText("共" + images.length + "张图片");
            } else {
                mEventImageLayout.setVisibility(View.GONE);
                mGvEventImage.setVisibility(View.GONE);
            }
            // Web-page events hide the scroll view and the member button and keep the wait dialog
            // up until the page finishes loading. All other generic events show the reply list and
            // the input bar.
            if ("6".equals(mEventType)) {
                mDialog.show();
                mSvOther.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                mTvMember.setVisibility(View.GONE);
                setWebView(event.getUrl1());
            } else {
                mSvOther.setVisibility(View.GONE);
                mWebView.setVisibility(View.GONE);
                mTvMember.setVisibility(View.VISIBLE);
                mLvReply.setVisibility(View.VISIBLE);
                mInputLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Enables JavaScript, file access and wide-viewport overview mode, then loads the URL. The
     * progress client closes the wait dialog when loading reaches 100.
     */
    private void setWebView(String url) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.loadUrl(url);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    mDialog.dismiss();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    //网络请求
    public void getReply() {
        // Builds the comments request with the session key, event id and type. The message object
        // chosen below decides how the response is parsed and whether it comes back to mHandler.
        final List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("event_id", mEventId));
        nvps.add(new BasicNameValuePair("event_type", mEventType));
        MyMessage.GetReplyMessage message;
        // Vote events also pass the number of options, so the message can build one count entry
        // per option.
        if ("8".equals(mEventType))
            message = new MyMessage.GetReplyMessage(mHandler.obtainMessage(GET_REPLY), mEventDB, mEventId, mEventType, mVotes.size());
        else if ("9".equals(mEventType) && !isTime) {
            message = new MyMessage.GetReplyMessage(null, mEventDB, mEventId, mEventType);
        } else
            message = new MyMessage.GetReplyMessage(mHandler.obtainMessage(GET_REPLY), mEventDB, mEventId, mEventType);
        message.mApi = "/api/event/get_comments";
        message.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(message);
    }

    /**
     * Sends a join ("1") or leave ("0") request. The result arrives as JOIN_ACTIVE.
     */
    public void toApplyActivite(String type) {
        final List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("event_id", mEventId));
        nvps.add(new BasicNameValuePair("type", type));
        GetMsgHttpReceiver message = new GetMsgHttpReceiver(mHandler.obtainMessage(JOIN_ACTIVE));
        message.mApi = "/api/event/join";
        message.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(message);
    }

    /**
     * Sends the chosen option letters, such as "A" or "A,C". The result arrives as VOTE_EVENT.
     */
    public void toVote(String vote) {
        final List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("event_id", mEventId));
        nvps.add(new BasicNameValuePair("option", vote));
        GetMsgHttpReceiver message = new GetMsgHttpReceiver(mHandler.obtainMessage(VOTE_EVENT));
        message.mApi = "/api/event/vote";
        message.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(message);
    }

    /**
     * Reads the cached replies for this event from EventsMsgDB on a background thread, shows them,
     * and then asks the server for fresh ones through getReply.
     */
    public void getDataReply() {
        new AsyncTask<String, Void, List<EventReplyNewData>>() {
            @Override
            protected List<EventReplyNewData> doInBackground(String... params) {
                return mEventDB.findEventReplyByEventId(mEventId, 10, 1);
            }

            @Override
            protected void onPostExecute(List<EventReplyNewData> list) {
                super.onPostExecute(list);
                // An adapter set by an earlier reply is kept as it is, so only the count label
                // reflects the cached list.
                if (mAdapter == null) {
                    mAdapter = new EventReplyAdapter(list, EventDetailContentActivity.this);
                    mLvReply.setAdapter(mAdapter);
                }
                mTvReplyCount.setText("共有" + list.size() + "条回复");
                getReply();
            }
        }.execute();
    }

    /**
     * Posts the typed text with an attachment JSON string. Voice takes precedence over photos, and
     * with neither an empty attachment is sent. The result arrives as SEND_REPLY.
     */
    public void sendReply() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("event_id", mEventId));
        nvps.add(new BasicNameValuePair("content", mReplyContent));
        if (voiceArray != null && voiceArray.length() > 0) {
            nvps.add(new BasicNameValuePair("attachment", voiceArray.toString()));
        } else if (imageArray != null && imageArray.length() > 0) {
            nvps.add(new BasicNameValuePair("attachment", imageArray.toString()));
        } else
            nvps.add(new BasicNameValuePair("attachment", ""));
        MyMessage.SendReplyMessage message = new MyMessage.SendReplyMessage(mHandler.obtainMessage(SEND_REPLY), this);
        message.mApi = "/api/event/add_comment";
        message.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(message);
    }

    /**
     * Receives every network result on the main thread, keyed by the message codes above. In each
     * case, arg1 of 0 takes the success path, and other values carry an error code with the
     * message text in obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEND_REPLY:
                    // On success the input is cleared, and the returned reply is stored locally
                    // and placed at the top of the list. The wait dialog is closed whether the
                    // send worked or not.
                    if (msg.arg1 == 0) {
                        mReplyContent = "";
                        mEtInput.setText(mReplyContent);
                        EventReplyNewData backData = (EventReplyNewData) msg.obj;
                        mCloudDBOperation.updateEventReply(backData, mEventId);
                        // For a reply with attachments, the paths just sent move from
                        // tempSelectBitmap into mPictureData, and the reply time is recorded until
                        // the delayed cleanup in setPhoto clears it.
                        if (!StringUtil.isEmpty(backData.getAttachments())) {
                            Constants.NEW_EVENT_REPLY_TIME = backData.getUpdateTime();
                            if (Bimp.mPictureData.size() > 0) {
                                Bimp.mPictureData.clear();
                            }
                            for (String path : Bimp.tempSelectBitmap) {
                                Bimp.mPictureData.add(path);
                                Log.d("event_new_reply", "  path ===   " + path);
                            }
                            Bimp.tempSelectBitmap.clear();
                        }
                        // Builds a new list with the returned reply first, followed by the old
                        // replies, and then refills mReplyDate in place so the adapter keeps the
                        // same list object.
                        List<EventReplyNewData> replyNewDatas = new ArrayList<>();
                        replyNewDatas.add(backData);
                        replyNewDatas.addAll(mReplyDate);
                        mReplyDate.clear();
                        mReplyDate.addAll(replyNewDatas);
                        mTvReplyCount.setText("共有" + mReplyDate.size() + "条回复");
                        if (mAdapter != null) {
                            mAdapter.bindData(mReplyDate);
                        } else {
                            mAdapter = new EventReplyAdapter(mReplyDate, EventDetailContentActivity.this);
                            mLvReply.setAdapter(mAdapter);
                        }
                        setImageMsg();

                    } else {
                        Toast.makeText(EventDetailContentActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    mDialog.dismiss();
                    break;
                case GET_REPLY:
                    if (msg.arg1 == 0) {
                        // For activities, the first element carries the join count and the list of
                        // people who joined. The list section is shown only when someone has
                        // joined.
                        if (mEventType.equals("7")) {
                            mReplyDate = (List<EventReplyNewData>) msg.obj;
                            EventReplyNewData replyData = mReplyDate.get(0);
                            mApplyCount = Integer.parseInt(replyData.getJoinCount());
                            mDetailBeans = replyData.getActiveDetailBeans();

                            mActiveDetailAdapter = new ActiveDetailAdapter(EventDetailContentActivity.this, mDetailBeans);
                            mLvActiveDetail.setAdapter(mActiveDetailAdapter);
                            mTvCount.setText("" + mDetailBeans.size());
                            if (mDetailBeans.size() > 0)
                                mLlActiveList.setVisibility(View.VISIBLE);
                        } else if (mEventType.equals("8")) {
                            // Each tally gets a letter label from its position, and the counts are
                            // summed. For example, options "Red,Blue" with counts 3 and 2 become
                            // "A: Red" and "B: Blue", with a total of 5.
                            mVoteReplyDate = (ArrayList<EventVoteBean>) msg.obj;
                            for (int i = 0; i < mVoteReplyDate.size(); i++) {
                                mHasVoteCount = mHasVoteCount + mVoteReplyDate.get(i).getCount();
                                mVoteReplyDate.get(i).setVote((char) (i + 65) + ": " + mVotes.get(i));
                            }

                            // arg2 carries the voter count. The value -1 falls back to the sum of
                            // option counts.
                            mVoteNumber = msg.arg2;
                            if (mVoteNumber == -1) {
                                mVoteNumber = mHasVoteCount;
                            }
                            mTvCount.setText("" + mVoteNumber);

                            mVoteDetailAdapter = new VoteDetailAdapter(EventDetailContentActivity.this, mVoteReplyDate, mHasVoteCount);
                            mLvVoteBottom.setAdapter(mVoteDetailAdapter);

                        } else if (mEventType.equals("9")) {
                            // The sign-in response has "jok" (signed in on time), "jlate" (signed
                            // in late) and "jnone" (not signed in) inside "data". Each array is
                            // read in its own try block, so a missing one leaves only its own part
                            // empty.
                            JSONObject result = (JSONObject) msg.obj;
                            JSONObject object = null;
                            try {
                                object = result.getJSONObject("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mJok = new ArrayList<EventRegBean>();
                            mJokLate = new ArrayList<EventRegBean>();
                            mRegData = new ArrayList<EventRegBean>();
                            try {
                                JSONArray jok = object.getJSONArray("jok");
                                for (int i = 0; i < jok.length(); i++) {
                                    EventRegBean bean = new EventRegBean();
                                    bean.setUid(jok.getJSONObject(i).getString("user_id"));
                                    bean.setName(jok.getJSONObject(i).getString("user_name"));
                                    bean.setImage(jok.getJSONObject(i).getString("user_image"));
                                    bean.setRegTime(jok.getJSONObject(i).getString("reg_time"));
                                    bean.setIsTimeOut(false);
                                    mJok.add(bean);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                JSONArray jokLate = object.getJSONArray("jlate");
                                for (int i = 0; i < jokLate.length(); i++) {
                                    EventRegBean bean = new EventRegBean();
                                    bean.setUid(jokLate.getJSONObject(i).getString("user_id"));
                                    bean.setName(jokLate.getJSONObject(i).getString("user_name"));
                                    bean.setImage(jokLate.getJSONObject(i).getString("user_image"));
                                    bean.setRegTime(jokLate.getJSONObject(i).getString("reg_time"));
                                    bean.setIsTimeOut(true);
                                    mJokLate.add(bean);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                JSONArray jokNone = object.getJSONArray("jnone");
                                mJokNone = jokNone.length();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Each count is wrapped in a TextViewSpan with its own style code, 1
                            // to 3, and then joined into a single summary line.
                            SpannableString jok = new SpannableString(mJok.size() + "");
                            TextViewSpan mJokSize = new TextViewSpan<>(mJok.size() + "", EventDetailContentActivity.this, Color.WHITE, 1);
                            jok.setSpan(mJokSize, 0, jok.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

                            SpannableString jokLate = new SpannableString(mJokLate.size() + "");
                            TextViewSpan mJokLateSize = new TextViewSpan<>(mJokLate.size() + "", EventDetailContentActivity.this, Color.WHITE, 2);
                            jokLate.setSpan(mJokLateSize, 0, jokLate.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

                            SpannableString jokNone = new SpannableString(mJokNone + "");
                            TextViewSpan mJokNoneSize = new TextViewSpan<>(mJokNone + "", EventDetailContentActivity.this, Color.WHITE, 3);
                            jokNone.setSpan(mJokNoneSize, 0, jokNone.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

                            mTvRegCountDetail.setText("签到");
                            mTvRegCountDetail.append(jok);
                            mTvRegCountDetail.append("人  迟到");
                            mTvRegCountDetail.append(jokLate);
                            mTvRegCountDetail.append("人  未到");
                            mTvRegCountDetail.append(jokNone);
                            mTvRegCountDetail.append("人");
                            // The list and the headline count include both on-time and late
                            // sign-ins. People who did not sign in are only counted in the summary
                            // line.
                            mRegData.addAll(mJok);
                            mRegData.addAll(mJokLate);
                            mTvCount.setText(mRegData.size() + "");
                            mRegAdapter = new EventRegAdapter(EventDetailContentActivity.this, mRegData);
                            mLvRegDetail.setAdapter(mRegAdapter);
                            mLlRegList.setVisibility(View.VISIBLE);
                        } else {
                            // Generic events replace the list with the server's replies. An empty
                            // result leaves the adapter's data unchanged but still sets the count
                            // to 0.
                            mReplyDate = (List<EventReplyNewData>) msg.obj;
                            if (mReplyDate.size() > 0) {
                                mAdapter.bindData(mReplyDate);
                            }
                            mTvReplyCount.setText("共有" + mReplyDate.size() + "条回复");
                        }

                    } else {
                        // Code 7000 removes the event from the local database and sets
                        // isDeleteEvent, which blocks later sends and member-list views.
                        if (msg.arg1 == 7000) {
                            Toast.makeText(EventDetailContentActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                            isDeleteEvent = true;
                            mCloudDBOperation.deleteEventByEventId(mEventId);
                        } else if (msg.arg1 == 8001)
                            Toast.makeText(EventDetailContentActivity.this, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
                            //token过期
                        else if (msg.arg1 == 1002 || msg.arg1 == 1003 || msg.arg1 == 1005) {
                            // The dialog's confirm button opens login as a new task with the old
                            // task cleared, so no earlier screen stays behind it.
                            mDialogUtil.titleMsgBtnStyle("提示", (String) msg.obj, getString(R.string.ok));
                            mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
                                @Override
                                public void onConfirmClick(Dialog lDialog) {
                                    lDialog.dismiss();
                                    Intent intent = new Intent(EventDetailContentActivity.this, LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onCancelClick(Dialog lDialog) {
                                }
                            });
                        } else
                            Toast.makeText(EventDetailContentActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
                case JOIN_ACTIVE:
                    mDialog.dismiss();
                    // Join success flips the local state. A successful leave while joined moves
                    // hasJoin to "2", disables the button and removes the user's own entry by uid.
                    // In both directions the new count and state are written to the local event
                    // row.
                    if (msg.arg1 == 0) {
                        if (hasJoin.equals("1")) {
                            hasJoin = "2";
                            mIvActiviteImage.setImageResource(R.drawable.event_unapply_image);
                            mTvActiteApply.setText("您不能参与");
                            mTvActiteApply.setEnabled(false);
                            mApplyCount = mApplyCount - 1;
                            // Entries are matched by the user's uid from the preferences.
                            for (int i = 0; i < mDetailBeans.size(); i++) {
                                if (mDetailBeans.get(i).getUid().equals(mUid)) {
                                    mDetailBeans.remove(i);
                                }
                            }
                            mActiveDetailAdapter.notifyDataSetChanged();
                            mTvCount.setText("" + mDetailBeans.size());
                            if (mDetailBeans.size() == 0) {
                                mLlActiveList.setVisibility(View.GONE);
                            }
                            mCloudDBOperation.updateEventApplyCount(mEventId, mApplyCount + "", hasJoin);
                        } else if (hasJoin.equals("0")) {
                            hasJoin = "1";
                            mIvActiviteImage.setImageResource(R.drawable.event_apply_image);
                            mTvActiteApply.setText("退出活动");
                            mApplyCount = mApplyCount + 1;
                            ActiveDetailBean bean = new ActiveDetailBean();
                            bean.setPhone(mNameCard.get(1));
                            bean.setName(mNameCard.get(0));
                            bean.setImage(mNameCard.get(7));
                            bean.setUid(mUid);
                            mDetailBeans.add(bean);
                            mActiveDetailAdapter.notifyDataSetChanged();
                            mTvCount.setText("" + mDetailBeans.size());
                            if (mDetailBeans.size() > 0) {
                                mLlActiveList.setVisibility(View.VISIBLE);
                            }
                            mCloudDBOperation.updateEventApplyCount(mEventId, mApplyCount + "", hasJoin);
                        }
                    } else {
                        if (msg.arg1 == 8001)
                            Toast.makeText(EventDetailContentActivity.this, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(EventDetailContentActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
                case VOTE_EVENT:
                    mDialog.dismiss();
                    // The server returns the letters that were recorded. Each letter is turned
                    // back into a list index by subtracting 65, so "A" is 0 and "C" is 2, and the
                    // matching tally is increased.
                    if (msg.arg1 == 0) {
                        JSONObject result = (JSONObject) msg.obj;
                        try {
                            String vote = result.getJSONObject("data").getString("voted");
                            Log.d("value_vote", "value_vote: " + vote);
                            mVote = vote;
                            mCloudDBOperation.updateEventVote(mEventId, vote);
                            // A value longer than one character is a comma list. For example,
                            // "A,C" increases options 0 and 2 by one each and raises the total by
                            // 2.
                            if (mVote.length() > 1) {
                                String[] votes = mVote.split(",");
                                for (int i = 0; i < votes.length; i++) {
                                    int k = votes[i].charAt(0) - 65;
                                    int count = mVoteReplyDate.get(k).getCount();
                                    count = count + 1;
                                    mVoteReplyDate.get(k).setCount(count);
                                }
                                mHasVoteCount = mHasVoteCount + votes.length;
                            } else {
                                int k = vote.charAt(0) - 65;
                                int count = mVoteReplyDate.get(k).getCount();
                                count = count + 1;
                                mHasVoteCount = mHasVoteCount + 1;
                                mVoteReplyDate.get(k).setCount(count);
                            }

                            // The headline count shown is the voter count loaded earlier plus one.
                            mTvCount.setText("" + (mVoteNumber + 1));

                            mVoteDetailAdapter.bindData(mVoteReplyDate, mHasVoteCount);
                            mLvVoteTop.setVisibility(View.GONE);
                            if (mLvVoteBottom.getVisibility() == View.GONE) {
                                mLvVoteBottom.setVisibility(View.VISIBLE);
                            }
                            mLlCount.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // After any successful response the checkboxes are hidden and the vote
                        // button is locked, even if parsing the returned letters failed.
                        index = -1;
                        mVoteTopAdapter.setShowCheck(false);
                        mVoteTopAdapter.notifyDataSetChanged();
                        mTvVoteApply.setEnabled(false);
                        mTvVoteApply.setText("已投票");
                    } else {
                        if (msg.arg1 == 8001)
                            Toast.makeText(EventDetailContentActivity.this, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(EventDetailContentActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
                case GET_QN_TOKEN:
                    // A token result is a map. A voice request carries "path", "fileName" and
                    // "voice", and the token is stored under the file name. A photo request has no
                    // path, and each upload key maps directly to its token.
                    if (msg.arg1 == 0) {
                        HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                        String path = (String) map.get("path");
                        String fileName = (String) map.get("fileName");
                        String voice = (String) map.get("voice");
                        if (!StringUtil.isEmpty(path)) {
                            voiceArray = new JSONArray();
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("type", "2");
                                // The duration is the text after the separator that Voice_OnTouch
                                // appended, so "…data…" plus the separator plus "5" gives "5".
                                jsonObject.put("duration", voice.split("tuandui@lzx")[1]);
                                jsonObject.put("data", fileName);
                                voiceArray.put(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // For voice, the reply is sent only once the token has arrived, and
                            // its voiceArray already names the upload key.
                            setVoice((String) map.get(fileName), path, fileName);
                            sendReply();
                        } else {
                            // Each photo's bytes are uploaded under the key that the reply's
                            // imageArray already lists, using the token returned for that key.
                            for (int i = 0; i < keyByte.size(); i++) {
                                Map<String, byte[]> map1 = keyByte.get(i);
                                for (String key : map1.keySet()) {
                                    setPhoto((String) map.get(key), map1.get(key), key);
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


    @Override
    public void onClick(View v) {
        // Handles every click registered on this screen. The photo button opens the picker with a
        // limit of 3, and the camera button starts a capture whose output path is kept in
        // mFilePath for onActivityResult.
        switch (v.getId()) {
            case R.id.tv_chat_image:
                Intent intent2 = new Intent(this, ImageFileActivity.class);
                intent2.putExtra("image_number", 3);
                startActivity(intent2);
                break;
            case R.id.tv_chat_camera:
                mFilePath = PhotoUtil.doTakePhotoEvent(this);
                break;
            case R.id.event_active_tv_apply:
                // A joined user must confirm in showWarningDialog before the leave request goes
                // out. Other users send the join request at once.
                if (hasJoin.equals("1"))
                    showWarningDialog();
                else {
                    toApplyActivite("1");
                    mDialog.show();
                }
                break;
            case R.id.event_reg_tv_code:
                Intent intent = new Intent(this, RegCodeActivity.class);
                intent.putExtra("code_image", mQrCode);
                startActivity(intent);
                break;
            case R.id.even_tv_input_send:
                // Sending needs text or at least one pending photo. Voice clips are not sent from
                // here; the record button's release sends them.
                if (isDeleteEvent) {
                    Toast.makeText(EventDetailContentActivity.this, "对不起，该事件已被删除", Toast.LENGTH_LONG).show();
                } else {
                    if (StringUtil.isEmpty(mReplyContent) && Bimp.tempSelectBitmap.size() == 0) {
                        Toast.makeText(EventDetailContentActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // The attachment state is reset for every send, so keys and flags from the
                        // previous reply are not reused.
                        imageArray = new JSONArray();
                        mUploadFailed = false;
                        voiceArray = new JSONArray();
                        keyByte = new ArrayList<>();
                        if (Bimp.tempSelectBitmap.size() > 0) {
                            StringBuilder stringBuilder = new StringBuilder();
                            for (final String image : Bimp.tempSelectBitmap) {
                                Map<String, byte[]> token = new HashMap<>();
                                // Each photo gets a unique key of a random UUID followed by the
                                // current milliseconds. The same key goes into imageArray for the
                                // reply and into keyByte for the upload.
                                String key = UUID.randomUUID().toString() + System.currentTimeMillis();
                                if (mBitMap != null) {
                                    if (!mBitMap.isRecycled()) {
                                        mBitMap.recycle();
                                    }
                                    mBitMap = null;
                                }
                                // Only one decoded bitmap is held at a time. The previous one is
                                // recycled before the next photo is read and compressed.
                                mBitMap = PhotoUtil.readBitmapFromPath(this, image, true);
                                if (mBitMap != null && !mBitMap.isRecycled()) {
                                    byte[] bytes = PhotoUtil.compressImage(mBitMap);
                                    token.put(key, bytes);
                                }
                                stringBuilder.append(key + ",");
                                keyByte.add(token);
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("type", "1");
                                    jsonObject.put("data", key);
                                    imageArray.put(jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Requests tokens for all keys joined by commas, with the trailing
                            // comma removed. For example, "k1,k2," becomes "k1,k2".
                            getQnToken(stringBuilder.substring(0, stringBuilder.length() - 1));
                        }
                        // The reply is posted right away with the image keys. The photo bytes are
                        // uploaded later, when the token response arrives.
                        sendReply();
                        setIconShow(0);
                        KPSwitchConflictUtil.hidePanelAndKeyboard(mChatPanelRoot);
                        mDialog.show();
                    }
                }
                break;
            case R.id.event_vote_tv_apply:
                String voteMsg = "";
                // Multi-choice votes join the selected positions as letters. For example,
                // positions [0,2] give "A,C". An empty selection falls through to the "please
                // choose" toast below.
                if (mVoteMaxNumber != 1) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < VoteTopAdapter.isSelected.size(); i++) {
                        sb.append((char) (VoteTopAdapter.isSelected.get(i) + 65) + ",");
                    }
                    if (!StringUtil.isEmpty(sb.toString()))
                        voteMsg = sb.toString().substring(0, sb.toString().length() - 1);
                } else {
                    if (VoteTopAdapter.isSelected.size() == 0) {
                        Toast.makeText(EventDetailContentActivity.this, "请选择", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Single choice sends the one selected position as a letter, so position 1
                    // becomes "B".
                    voteMsg = (char) (VoteTopAdapter.isSelected.get(0) + 65) + "";
                }
                if (StringUtil.isEmpty(voteMsg)) {
                    Toast.makeText(EventDetailContentActivity.this, "请选择", Toast.LENGTH_SHORT).show();
                } else {
                    toVote(voteMsg);
                    mDialog.show();
                }
                break;
            case R.id.ll_back:
                // Leaving the screen discards any pending photos.
                Bimp.deleteAllPhoto();
                finish();
                break;
            case R.id.tv_title_right:
                if (isDeleteEvent) {
                    Toast.makeText(EventDetailContentActivity.this, "对不起，该事件已被删除", Toast.LENGTH_LONG).show();
                } else {
                    Intent member = new Intent(this, EventReceiveMemberActivity.class);
                    member.putExtra("event_id", mEventId);
                    // When the QR-code flag is "0", the member list is opened with the type "9.5"
                    // instead of the event's own type.
                    if ("0".equals(isQrcode))
                        member.putExtra("event_type", "9.5");
                    else
                        member.putExtra("event_type", mEventType);
                    startActivity(member);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Long-pressing the title or the content offers to copy its text. The method returns
        // false, so the press is not marked as consumed.
        switch (v.getId()) {
            case R.id.even_tv_theme:
                showCopyPop(v, mTitle);
                break;
            case R.id.event_detail_tv_content1:
                showCopyPop(v, mEventContent1);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Asks for confirmation before leaving an activity. Only confirm sends the leave ("0") request
     * and shows the wait dialog.
     */
    private void showWarningDialog() {
        mDialogUtil.titleMsgBtnClick("", getResources().getString(R.string.active_waring), "确定", "取消");
        mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {

            @Override
            public void onConfirmClick(Dialog lDialog) {
                toApplyActivite("0");
                mDialog.show();
                lDialog.dismiss();
            }

            @Override
            public void onCancelClick(Dialog lDialog) {
                lDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open emoji, photo or voice panel and consumes the key. Otherwise
        // the screen discards pending photos and finishes, after stepping the web view back if it
        // has history.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mChatPanelRoot.getVisibility() == View.VISIBLE) {
                    setIconShow(0);
                    KPSwitchConflictUtil.hidePanelAndKeyboard(mChatPanelRoot);
                    return true;
                }
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                Bimp.deleteAllPhoto();
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Loading a blank page stops any web content from running while the screen is hidden.
        // onResume reloads the event URL for web-page events.
        if (mWebView != null)
            mWebView.loadUrl("about:blank");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        stopPlay();
    }

    /**
     * 聊天服务的事件回调: 本事件的新回复加入回复列表
     */
    public class NewMessageResultImpl extends NewMessageInterface.Stub {

        @Override
        public void onNewMessage(ChatMoreMsg message) throws RemoteException {
        }

        /**
         * Binder callbacks run off the main thread, so the reply is passed to the UI thread before
         * setReply touches the list.
         */
        @Override
        public void onNewEventReply(final EventReplyNewData data) throws RemoteException {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setReply(data);
                }
            });
        }

        @Override
        public void onNewEvent(EventReplyNewData event) throws RemoteException {
        }

        @Override
        public void onNewActivityApply(EventReplyNewData event) throws RemoteException {
        }

        @Override
        public void notifyPage(ChatMoreMsg msg) throws RemoteException {
        }
    }

    //停止播放
    public void stopPlay() {
        // Stops a voice clip that is still playing, so audio does not continue after the screen is
        // destroyed.
        if (mMediaPlayUtil != null && mMediaPlayUtil.isPlaying())
            mMediaPlayUtil.stop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the top bar to leave more room. Portrait shows it again, and for type
        // "4" with pending photos the photo panel is reopened with its icon state.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mTopLayput.setVisibility(View.GONE);
            Log.d("InstanceState", "--onConfigurationChanged  ==  横屏 ");
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mTopLayput.setVisibility(View.VISIBLE);
            Log.d("InstanceState", "--onConfigurationChanged  ==  竖屏 ");
            if ("4".equals(mEventType) && Bimp.tempSelectBitmap.size() > 0) {
                KPSwitchConflictUtil.mFlag = 1;
                KPSwitchConflictUtil.showPanel(mChatPanelRoot);
                setIconShow(1);
            }
        }
    }

    /**
     * Returns true only when the last visible position is the second-last position in the list and
     * that row's bottom edge fits inside the list's height. For example, with 12 positions, the
     * last visible position must be 10.
     */
    public boolean isListViewReachBottomEdge(final ListView listView) {
        boolean result = false;
        if (listView.getLastVisiblePosition() == (listView.getCount() - 2)) {
            final View bottomChildView = listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
            if (listView.getHeight() >= bottomChildView.getBottom()) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Drives recording from the press-and-hold button. Press starts a new AMR file and the timer,
     * dragging up more than 100 px arms cancel, and release either discards the clip or
     * base64-encodes it and requests an upload token. Always returns true, so this view receives
     * the whole gesture.
     */
    class Voice_OnTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    isStop = false;
                    mIvRecord.setImageDrawable(getResources().getDrawable(R.drawable.record_pressed));
                    mTvSoundNotice.setText("向上滑动取消发送");
                    // Every press writes to a new file name, so an earlier clip is never
                    // overwritten.
                    mSoundData = dataPath + getRandomFileName() + ".amr";
                    // An existing recorder is reset and reused. Otherwise a new one is created.
                    // The recorder settings that follow must be applied in this order before
                    // prepare.
                    if (mRecorder != null) {
                        Log.i("recoder", " !=  null");
                        mRecorder.reset();
                    } else {
                        mRecorder = new MediaRecorder();
                        Log.i("recoder", " == null ");
                    }
                    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                    mRecorder.setOutputFile(mSoundData);
                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    try {
                        mRecorder.prepare();
                    } catch (IOException e) {
                        Log.i("recoder", "prepare() failed-Exception-" + e.toString());
                    }
                    // The length timer is posted only when start succeeds.
                    try {
                        mRecorder.start();
                        mStartTime = System.currentTimeMillis();
                        mLlSoundLengthLayout.setVisibility(View.VISIBLE);
                        mTvSoundLength.setText("0\"");
                        //每秒刷新录音时长，超过119秒自动停止录音
                        mHandler.postDelayed(runnable, 1000);
                    } catch (Exception e) {
                        Log.i("recoder", "prepare() failed-Exception-" + e.toString());
                    }
                    // Fresh animations are created on each press, because stopRecord and cancel
                    // set both fields to null.
                    initScaleAnim();
                    mScaleBigAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (mScaleLittleAnimation != null)
                                mIvRecord.startAnimation(mScaleLittleAnimation);
                        }
                    });
                    mScaleLittleAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (mScaleBigAnimation != null)
                                mIvRecord.startAnimation(mScaleBigAnimation);
                        }
                    });
                    mIvRecord.startAnimation(mScaleBigAnimation);

                    break;
                // If the timer already stopped the recording at its limit, the release does
                // nothing more. Otherwise the duration is whole seconds; for example, a 3,500 ms
                // hold gives 3.
                case MotionEvent.ACTION_UP:
                    if (!isStop) {
                        mEndTime = System.currentTimeMillis();
                        mTime = (int) ((mEndTime - mStartTime) / 1000);
                        stopRecord();
                        mTvSoundLength.setText("0\"");
                        mIvRecord.setImageDrawable(getResources().getDrawable(R.drawable.record));
                        mTvSoundNotice.setText("按住说话");
                        try {
                            // The file is read and encoded after stopRecord has finished writing
                            // it. The separator and the duration are appended for the token
                            // handler.
                            mVoiceData = StringUtil.encodeBase64File(mSoundData);
                            mVoiceData = mVoiceData+"tuandui@lzx"+mTime;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Canceled clips are deleted. Kept clips start the voice token request,
                        // and the panel closes.
                        if (isCanceled)
                            deleteSoundFileUnSend();
                        else {
                            if (mVoiceData != null)
                                getQnToken(mSoundData, mVoiceData);
                            setIconShow(0);
                            KPSwitchConflictUtil.hidePanelAndKeyboard(mChatPanelRoot);
                        }
                    }
                    break;
                // A cancel from the system releases the recorder and resets the button without
                // saving the clip.
                case MotionEvent.ACTION_CANCEL:
                    Log.i("record_test", "权限影响录音录音");
                    mHandler.removeCallbacks(runnable);
                    mLlSoundLengthLayout.setVisibility(View.GONE);
                    if (mRecorder != null) {
                        mRecorder.release();
                        mRecorder = null;
                        System.gc();
                    }
                    mIvRecord.setImageDrawable(getResources().getDrawable(R.drawable.record));
                    mIvRecord.clearAnimation();
                    mTvSoundNotice.setText("按住说话");
                    isCanceled = true;
                    mScaleBigAnimation = null;
                    mScaleLittleAnimation = null;
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.i("record_test", " ACTION_MOVE  权限影响录音录音");
                    float moveY = event.getY();
                    // Measured from the press point: a drag more than 100 px upward arms cancel,
                    // and returning to within 20 px disarms it. Between those, the earlier state
                    // is kept. For example, with a press at 500, y 380 cancels and y 490 restores.
                    if ((downY - moveY) > 100) {
                        isCanceled = true;
                        mTvSoundNotice.setText("松开手指可取消录音");
                        mIvRecord.setImageDrawable(getResources().getDrawable(R.drawable.record));
                    }
                    if ((downY - moveY) < 20) {
                        isCanceled = false;
                        mIvRecord.setImageDrawable(getResources().getDrawable(R.drawable.record_pressed));
                        mTvSoundNotice.setText("向上滑动取消发送");
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Runs every second while recording. It updates the length label and stops the recording once
     * more than 119 seconds have passed, so recordings end at 120 seconds.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                long endTime = System.currentTimeMillis();
                int time = (int) ((endTime - mStartTime) / 1000);
                mTvSoundLength.setText(time + "\"");
                // At 120 seconds, isStop tells the later finger release that stopRecord has
                // already run.
                if (time > 119) {
                    isStop = true;
                    mTime = time;
                    stopRecord();
                    Toast.makeText(EventDetailContentActivity.this, "时间过长", Toast.LENGTH_SHORT).show();
                } else {
                    mHandler.postDelayed(this, 1000);
                    isStop = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Records each image URI the first time it finishes loading. The list is synchronized because
     * the image loader may call this from other threads.
     */
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 3023 is the camera result. It is accepted only with RESULT_OK (-1) and while fewer
            // than three photos are pending.
            case 3023:
                if (Bimp.tempSelectBitmap.size() < 3 && resultCode == -1) {
                    Bitmap bitmap = PhotoUtil.readBitmapFromPath(this, mFilePath, false);
                    int degree = PhotoUtil.getExifOrientation(mFilePath);
                    // A photo whose EXIF orientation is not 0 is rotated and saved again under
                    // Yun/Images, and the original file is deleted, so the pending path points at
                    // the upright copy.
                    if (degree != 0) {
                        bitmap = PhotoUtil.rotaingImageView(bitmap, degree);
                        FileUtils.deleteFolderFile(mFilePath, true);
                        mFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/Yun/Images/" + PhotoUtil.saveBitmaptoSdCard(bitmap, "/Yun/Images");
                    }
                    Bimp.tempSelectBitmap.add(mFilePath);
                    setImageMsg();
                }
                break;
        }
    }

    /**
     * Rebuilds the thumbnail strip from Bimp.tempSelectBitmap. With photos pending the send button
     * replaces the voice button, and with none the choice depends on whether text was typed.
     */
    private void setImageMsg() {
        if (Bimp.tempSelectBitmap != null) {
            if (Bimp.tempSelectBitmap.size() > 0) {
                mLlSmallImage.setVisibility(View.VISIBLE);
                mTvSend.setVisibility(View.VISIBLE);
                mIvVoice.setVisibility(View.GONE);
                // Old thumbnails are removed first, so repeated calls from onResume and the send
                // handler do not duplicate entries.
                mLlSmallImage.removeAllViews();
                for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                    final String image = Bimp.tempSelectBitmap.get(i);
                    final View view = LayoutInflater.from(this).inflate(R.layout.small_image_layout, mLlSmallImage, false);
                    RelativeLayout mLayout = (RelativeLayout) view.findViewById(R.id.rl_small_image);
                    ImageView view1 = (ImageView) view.findViewById(R.id.iv_small_image_delete);
                    ImageView mIvImage = (ImageView) view.findViewById(R.id.iv_small_image);
                    ImageLoader.getInstance().displayImage("file://" + image, mIvImage, ImageLoaderInterface.optionEventImage);
                    mLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a thumbnail deletes that photo from both Bimp lists and from
                            // the strip. The strip hides once nothing remains.
                            Bimp.deletePhoto(image);
                            Bimp.tempSelectBitmap.remove(image);
                            mLlSmallImage.removeView(view);
                            if (Bimp.tempSelectBitmap.size() <= 0) {
                                showImageLayout(false);
                            } else {
                                showImageLayout(true);
                            }
                        }
                    });
                    mLlSmallImage.addView(view);
                }
            } else {
                mLlSmallImage.setVisibility(View.GONE);
                if (!StringUtil.isEmpty(mReplyContent)) {
                    mTvSend.setVisibility(View.VISIBLE);
                    mIvVoice.setVisibility(View.GONE);
                } else {
                    mTvSend.setVisibility(View.GONE);
                    mIvVoice.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Shows or hides the thumbnail strip. When hiding it, the send and voice buttons follow the
     * current text.
     */
    public void showImageLayout(boolean flag) {
        if (flag) {
            mLlSmallImage.setVisibility(View.VISIBLE);
        } else {
            mLlSmallImage.setVisibility(View.GONE);
            if (!StringUtil.isEmpty(mReplyContent)) {
                mTvSend.setVisibility(View.VISIBLE);
                mIvVoice.setVisibility(View.GONE);
            } else {
                mTvSend.setVisibility(View.GONE);
                mIvVoice.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Requests an upload token for one voice file under a new UUID-plus-milliseconds key. The
     * path, key and encoded voice text ride along, so the GET_QN_TOKEN handler can rebuild the
     * attachment and upload the file.
     */
    public void getQnToken(String path, String voiceData) {
        String fileName = UUID.randomUUID().toString() + System.currentTimeMillis();
        List<NameValuePair> mList = new ArrayList<>();
        mList.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        mList.add(new BasicNameValuePair("key", fileName));
        GetQnTokenMsg getQnTokenMsg = new GetQnTokenMsg(mHandler.obtainMessage(GET_QN_TOKEN));
        getQnTokenMsg.setParams(path, fileName, voiceData);
        getQnTokenMsg.mApi = "/api/qn/get_event_token";
        getQnTokenMsg.mParams = mList;
        AsynHttpClient.getInstance(this).execUserHttp(getQnTokenMsg);
    }

    /**
     * Requests tokens for several photo keys at once, passed as one comma-joined string. The
     * handler then uploads each keyByte entry.
     */
    public void getQnToken(String keys) {
        List<NameValuePair> mList = new ArrayList<>();
        mList.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        mList.add(new BasicNameValuePair("key", keys));
        GetQnTokenMsg getQnTokenMsg = new GetQnTokenMsg(mHandler.obtainMessage(GET_QN_TOKEN));
        getQnTokenMsg.mApi = "/api/qn/get_event_token";
        getQnTokenMsg.mParams = mList;
        AsynHttpClient.getInstance(this).execUserHttp(getQnTokenMsg);
    }

    /**
     * Uploads one compressed photo under its key with the given token. The completion handler
     * counts every finished upload and, once all photos are done, schedules the local cleanup.
     */
    public void setPhoto(String token, final byte[] file, String fileName) {
        Log.d("七牛--fileName", fileName);
        DialerApp.getUploadManager(this).put(file, fileName, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        Log.d("七牛--info.isOk()", info.isOK() + "--response" + response);
                        // mImageCount counts finished uploads, whether they worked or not. When it
                        // reaches the number of images in this reply, the sent photos are deleted
                        // 3 seconds later, unless an upload failed.
                        if (!info.isOK()) {
                            mUploadFailed = true;
                        }
                        mImageCount++;
                        if (imageArray.length() == mImageCount) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    if (!mUploadFailed) {
                                        Bimp.deleteAllPhotoAfterSend();
                                    }
                                    Constants.NEW_EVENT_REPLY_TIME = "";
                                    Log.d("event_new_reply", "  reply_time  ==  clear");
                                }
                            }, 3000);
                        }

                    }
                }, null);
    }

    /**
     * Uploads the recorded file at path under the given key. The completion handler only logs the
     * outcome.
     */
    public void setVoice(String token, String path, String fileName) {
        if (fileName != null)
            Log.d("七牛--fileName", fileName);
        DialerApp.getUploadManager(this).put(path, fileName, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        Log.d("七牛--info.isOk()", info.isOK() + "--response" + response);
                    }
                }, null);
    }

    /**
     * 保存当前的状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 保存对象键值对
        outState.putString("pic_path", mFilePath);
        // Only the camera output path is saved, so that onActivityResult can still find the photo
        // if the screen is recreated while the camera is open.
        Log.d("InstanceState", "--onSaveInstanceState  ==  " + KPSwitchConflictUtil.mFlag);
        super.onSaveInstanceState(outState);
    }

    /**
     * 恢复保存的状态
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // 取出存储的值
        mFilePath = savedInstanceState.getString("pic_path");
        Log.d("InstanceState", "--onRestoreInstanceState  ==  " + KPSwitchConflictUtil.mFlag);
        // After recreation the photo panel is reopened with the photo icon state.
        KPSwitchConflictUtil.showPanel(mChatPanelRoot);
        setIconShow(1);
        super.onRestoreInstanceState(savedInstanceState);
    }
}
