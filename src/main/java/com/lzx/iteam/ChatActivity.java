/*
 * Runs one group chat screen. It loads the group's latest messages from the local MessageDB into
 * mDatas, shows them through ChatMessageAdapter, and pulls older pages from ChatMsgCenter when the
 * list is scrolled to its top. Outgoing text, voice and image messages are built as ChatMoreMsg
 * objects of type 101, 102 and 103; most are handed to the bound NetServiceManager, while two
 * paths post over HTTP instead. The service-based senders store the row locally with the
 * provisional id "-" plus send time, add the send time to the static tags list, and schedule a
 * Timer that marks the row failed if the service still reports its unique id. Incoming messages
 * reach NewMessageResultImpl, which is registered in onCreate and removed in onDestroy, and are
 * appended on the UI thread when they belong to mGroupID.
 */
package com.lzx.iteam;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.ChatMessageAdapter;
import com.lzx.iteam.bean.aidl.ChatMoreMsg;
import com.lzx.iteam.bean.aidl.CustomTokenIQ;
import com.lzx.iteam.bean.aidl.EventReplyNewData;
import com.lzx.iteam.emotion.EmotionUtil;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.ChatGroupInfoMsg;
import com.lzx.iteam.net.ChatMsgCenter;
import com.lzx.iteam.net.GetQnTokenMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.net.SendGroupMsg;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.provider.MessageDB;
import com.lzx.iteam.service.NetServiceManager;
import com.lzx.iteam.service.aidl.NewMessageInterface;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.MediaPlayUtil;
import com.lzx.iteam.util.PhotoUtil;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.RoundProgressBar;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.lzx.iteam.widget.kpswitch.util.KPSwitchConflictUtil;
import com.lzx.iteam.widget.kpswitch.util.KeyboardUtil;
import com.lzx.iteam.widget.kpswitch.widget.KPSwitchPanelLinearLayout;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Acts as its own click, touch and scroll listener, so each callback below dispatches on the view
 * id it receives. The main-thread handler mHandler is shared by the HTTP callbacks, the recording
 * timer and the playback-stop signal.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        AbsListView.OnScrollListener {

    /**
     * What code posted 350 ms after voice playback completes; the handler hides the round progress
     * bar and resets it to 0.
     */
    private static final int STOP_PLAY = 1234;

    /**
     * What code of the Message passed to sendMessage; the handler treats arg1 0 as success and
     * reads the sent ChatMoreMsg back from obj.
     */
    private static final int SEND_MESSAGE = 3000;

    /**
     * Request code for SelectImageActivity; onActivityResult routes it to sendImage.
     */
    private static final int SELECT_PHOTO = 3001;

    /**
     * Request code for TakePhotoActivity, also reused when the 3023 branch opens
     * ImagePagerActivity, so both returns end in sendImage.
     */
    private static final int TAKE_PHOTO = 3002;

    /**
     * Binder callback object; the same instance must be passed to add and remove on
     * NetServiceManager so that the service can drop it again in onDestroy.
     */
    public NewMessageResultImpl newMessageImpl;

    /**
     * Backing list bound to the adapter. New messages are appended and the list is then scrolled
     * to index size-1, so the newest row is last. Timer threads also clear and refill it.
     */
    private List<ChatMoreMsg> mDatas = new ArrayList<ChatMoreMsg>();// 添加数据list

    /**
     * Result of the most recent page fetch from ChatMsgCenter; getData and the group-info handler
     * replace the reference rather than filling it.
     */
    private List<ChatMoreMsg> mNewDatas = new ArrayList<ChatMoreMsg>();// 添加数据list

    /**
     * Snapshot of mDatas taken just before a page load; its size, subtracted from the new size,
     * gives how many older rows were prepended.
     */
    private List<ChatMoreMsg> mOldDatas = new ArrayList<ChatMoreMsg>();// 添加数据list

    /**
     * Panel root that KPSwitchConflictUtil toggles between the soft keyboard and the voice,
     * emotion and more panels.
     */
    private KPSwitchPanelLinearLayout mChatPanelRoot;

    private ImageView mIvVoice;

    private ImageView mIvEmotion;

    private ImageView mIvMore;

    private EditText mEdInput; // 输入框

    private ListView mChatMessageList; // message显示list

    private ChatMessageAdapter mAdpter; // 适配器

    private ImageView mIvSend;

    private ImageView mIvRecord;

    private ImageView mIvPlay;

    /**
     * Gzip-compressed string form of the compressed image bytes; it becomes the image content of a
     * type 103 message.
     */
    private String mPicData;

    private TextView mImage;

    private TextView mCamera;

    /**
     * Image path taken from the "imagePath" extra, either from onNewIntent or from a picker result
     * in sendImage.
     */
    private String mImagePath;

    private String mTakePhotoImagePath;

    /**
     * Local message store, created in initView; the load task in onCreate and every send path read
     * and write through it.
     */
    private MessageDB mMsgDB;

    /**
     * Trimmed input text, kept current by mTextWatcher; the send button is only made visible while
     * this is non-empty.
     */
    private String mSendMessage;

    private String mGroupID; // 群聊ID

    private String mGroupName;// 群聊名字

    private String mGroupCount;// 群聊人数

    /**
     * Sender id put into every outgoing message; read from preferences in onCreate.
     */
    private String mUserId;// 用户id

    /**
     * Starts empty and is only replaced from the first entry of the stored name card.
     */
    private String mUserName = "";// 用户name

    private TextView mTvGroupName;

    private TextView mTvGroupCount;

    private LinearLayout mTextBack; // 返回按钮

    // 说话布局
    private LinearLayout mSoundLayout;

    private LinearLayout mSoundBack;

    private LinearLayout mSoundSendAndCancle;

    private LinearLayout mMoreLayout;// 更多布局

    private TextView mTvSoundCancle;

    private TextView mTvSoundSend;

    private TextView mTvSoundLength;

    private TextView mTvSoundBack;

    private TextView mTvSoundRecord;

    private TextView mTvSoundNotice;

    private LinearLayout mRlSoundLengthLayout;

    private MediaRecorder mRecorder; // 录音类定义

    /**
     * Directory for recordings under external storage, created by initSoundData when absent.
     */
    private String dataPath; // 录音地址

    /**
     * Path of the current recording. The empty string means there is no recording: playSound
     * ignores it, and deleteSoundFileUnSend skips it.
     */
    private String mSoundData = ""; // 录音文件路径

    /**
     * Recording length in whole seconds; it is also appended to the base64 voice data as the
     * duration.
     */
    private int mTime; // 录音时间

    /**
     * Y coordinate of the finger at ACTION_DOWN, compared with later move events to detect the
     * swipe-up cancel gesture.
     */
    private float downY; // 说话图片坐标

    private long mStartTime; // 录音开始时间

    private long mEndTime;// 录音结束时间

    private MediaPlayUtil mMediaPlayUtil; // 播放类定义

    private RoundProgressBar mRpbPlaySound;

    /**
     * Created by the no-arg constructor while the activity is built, so it is tied to the main
     * looper and its messages run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reply to getChatGroupInfo; arg1 carries the result code and obj the server text
                // for the error branches.
                case MSG_CHAT_GROUP_INFO:// 获取聊天详细消息记录
                    /* 计算最近刷新时间 */
                    Long ts = (System.currentTimeMillis() / 1000);
                    // Current time in seconds as a string; it is the upper time bound for the
                    // first page fetch and the reference value that onScrollStateChanged later
                    // compares with the oldest row.
                    mNewTime = ts.toString();

                    // Code 0 is success, and the first page is fetched from ChatMsgCenter with the
                    // current page number and time bound.
                    if (msg.arg1 == 0) {
                        /* 获取本地聊天记录数据 */
                        mNewDatas = mCenter.getChatMsgData(page, mNewTime, mGroupID);

                    } else if (msg.arg1 == 8001) {
                        // Code 8001 is shown as the no-network toast, both here and for send
                        // results.
                        Toast.makeText(mContext, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
                    } else if ((msg.arg1 == 1002) || (msg.arg1 == 1003) || (msg.arg1 == 1005)) {
                        // Codes 1002, 1003 and 1005 show the server text in a dialog whose confirm
                        // button sends the user back to LoginActivity.
                        mDialogUtil.titleMsgBtnStyle("提示", (String) msg.obj, mContext.getString(R.string.ok));
                        mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
                            @Override
                            public void onConfirmClick(Dialog lDialog) {
                                lDialog.dismiss();

                                Intent intent = new Intent(mContext, LoginActivity.class);
                                // NEW_TASK with CLEAR_TASK empties the back stack, so Back from
                                // the login screen cannot return to this chat.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onCancelClick(Dialog lDialog) {
                            }
                        });
                    } else {
                        // Any other code just shows the server text as a toast.
                        Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
                case SEND_MESSAGE:
                    if (msg.arg1 == 0) {
                        Log.i("endresult", "  ---- --> " + msg.obj.toString());

                        ChatMoreMsg chatMsg = (ChatMoreMsg) msg.obj;
                        // On success the sent message is written to the cloud chat table and, if
                        // the store exists, to the local message table, then the list jumps to the
                        // newest row.
                        mCloudDBOperation.updateChatMessage(chatMsg, chatMsg.getChatGroupID());
                        if (mMsgDB != null) {
                            Log.i("ChatService", "success");
                            mMsgDB.addChatMessage(chatMsg);
                        }
                        mChatMessageList.setSelection(mDatas.size() - 1);

                    } else if (msg.arg1 == 8001) {
                        Toast.makeText(mContext, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
                // Posted from playSound's completion path; this hides the bar only after the 350
                // ms delay has let the full bar show.
                case STOP_PLAY:
                    mRpbPlaySound.setVisibility(View.GONE);
                    mRpbPlaySound.setProgress(0);
                    break;

                default:
                    break;
            }
        }
    };

    private Context mContext;

    private ChatMsgCenter mCenter;

    /**
     * What code for the group-info request; it must not collide with SEND_MESSAGE or STOP_PLAY in
     * mHandler's switch.
     */
    private final int MSG_CHAT_GROUP_INFO = 1000;// 取得详细信息

    private ProgressBar mHeaderProgress; // 刷新进度条

    private LinearLayout mHeaderLayout; // 刷新栏目

    private TextView mHeaderText; // 刷新提示

    /**
     * Count reported by the ChatMsgCenter listener; 0 makes a top-scroll load hide the header
     * loading row at once.
     */
    private int mIsNone = 1;

    private PreferenceUtil mPreferenceUtil;

    private String mNewTime;

    /**
     * Page number passed to ChatMsgCenter; it starts at 1 and grows by one on each top-scroll
     * load.
     */
    private int page = 1;

    private RotateAnimation anim;

    /**
     * Builds the slide-in and slide-out translations. RELATIVE_TO_SELF 1.0 is one full height of
     * the view, so the show animation moves from one height below into place over 300 ms, and the
     * hide animation does the reverse.
     */
    public void initAnim() {
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(300);
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(300);
    }

    private TranslateAnimation mShowAction; // 说话和删除按钮显示动画

    private TranslateAnimation mHiddenAction; // 说话和删除按钮消失动画

    private boolean visible = false;

    private boolean soundVisible = false;

    /**
     * Public static reference set in onCreate to the most recently created chat screen.
     */
    public static ChatActivity instance = null; // 实例化自己

    private TextView mChatGroupDetail;

    private AllDialogUtil mDialogUtil;

    /**
     * Contact name card from preferences; onCreate reads index 0 as the user name and index 7 as
     * the avatar, so it needs at least eight entries when present.
     */
    private ArrayList<String> mNameCard = new ArrayList<String>();

    private String mType; // 查看名片： 群通讯录：contact 、群聊：chat

    private LinearLayout mLlEmotionDots; // emotion dot

    private LinearLayout mEmotionLayout; // emotion 布局

    private ViewPager mVpEmotion; // emotion vp

    private EmotionUtil mEmotionUtil; // emotion

    /**
     * True once the 120-second limit in runnable has already stopped the recording, so ACTION_UP
     * must not stop and send a second time.
     */
    private boolean isStop;

    /**
     * Set by the swipe-up gesture, a too-short recording, a failed recorder stop or ACTION_CANCEL.
     * It is only set back to false when a move brings the finger within 20 px of its start point;
     * ACTION_UP deletes the file instead of sending while it is true.
     */
    private boolean isCanceled = false; // 短时间内松开，取消录音

    /**
     * This and mScaleLittleAnimation restart each other from their end listeners; setting both to
     * null is what ends the pulsing loop.
     */
    private ScaleAnimation mScaleBigAnimation;

    private ScaleAnimation mScaleLittleAnimation;

    private final int GET_QN_TOKEN = 1001;

    private String mVoiceData;

    private String mUserType;

    private Bitmap mBitMap;

    /**
     * Delay in ms before a text message is checked against the service's pending tags (15 s).
     */
    private long delayText = 15000;

    /**
     * Delay in ms for the same check on image and voice messages (30 s), which also need an
     * upload.
     */
    private long delayImage = 30000;

    private String mCreatorName;

    /**
     * Every send path refuses to send and shows a toast when this is "0".
     */
    private String mIsActive; // 群组是否有效，1有效，0无效

    private String mAvatar;

    /**
     * Form parameter names for the HTTP requests: MT is the message type, CT the content, GRP the
     * group id and DURATION the voice length.
     */
    private static final String MT = "mt";

    private static final String CT = "ct";

    private static final String GRP = "grp";

    private static final String DURATION = "duration";

    /**
     * Highlights the dot that matches the selected emotion page. initEmotion replaces it with
     * EmotionUtil's own PageChange, because setOnPageChangeListener keeps a single listener.
     */
    class PageChange implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int position) {
            // Clears every dot first so exactly one stays selected; this assumes there is one dot
            // child per page index.
            for (int i = 0; i < mLlEmotionDots.getChildCount(); i++) {
                mLlEmotionDots.getChildAt(i).setSelected(false);
            }

            mLlEmotionDots.getChildAt(position).setSelected(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_chat);

        // Kept for the handler and listener code, which shows toasts and dialogs against this
        // context.
        mContext = this;
        instance = this;
        mPreferenceUtil = PreferenceUtil.getInstance(this);
        mDialogUtil = AllDialogUtil.getInstance(this);
        mCenter = ChatMsgCenter.getInstance(this);

        newMessageImpl = new NewMessageResultImpl();
        // Name card list cast from the stored contact value; it may be null, which the check
        // further down guards.
        mNameCard = (ArrayList<String>) mPreferenceUtil.getCloudContact("contact_name_card");

        // 前置登录验证
        LocalLogin localLogin = LocalLogin.getInstance();
        // If not logged in, one login attempt is made; if that still fails, the login screen opens
        // and the return skips all setup, including service registration.
        if (!localLogin.isLogedin()) {
            localLogin.login(this);

            if (!localLogin.isLogedin()) {
                // 未登录则打开登录界面
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                return;
            }
        }

        try {
            // With no NetServiceManager instance, registration is skipped and this screen receives
            // no live messages.
            if (NetServiceManager.getInstance() != null) {
                Log.d("Service", "ChatActivity---addNewMessageInterface");
                NetServiceManager.getInstance().addNewMessageInterface(newMessageImpl);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Order matters. initView creates the input, pager and DB objects that initEmotion and the
        // load task use, and getIntentData sets mGroupID before the title, the info request and
        // the DB load read it.
        initView();
        initEmotion();
        getIntentData();
        initViewData(mGroupName, mGroupCount);
        initSoundData();

        // Starts with the soft keyboard hidden so the message list is fully visible on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Takes the sender name and avatar used in outgoing messages from fixed name-card
        // positions.
        if (mNameCard != null) {
            mUserName = mNameCard.get(0);

            mAvatar = mNameCard.get(7);
        }
        /** 通过信息取那张表id值 */
        mUserId = mPreferenceUtil.getString("useid", "－1");

        // Fires the group-info request; its reply arrives in mHandler under MSG_CHAT_GROUP_INFO.
        getChatGroupInfo();

        // 加载DB中数据
        new AsyncTask<Void, Void, List<ChatMoreMsg>>() {

            // Runs off the UI thread. It marks every message of the group read, zeroes the unread
            // count, and loads page 1 with 10 rows.
            @Override
            protected List<ChatMoreMsg> doInBackground(Void... params) {
                mMsgDB.updateAllMsgReaded(mGroupID);
                mCloudDBOperation.updateChatUnReadCount(mGroupID, "0");
                List<ChatMoreMsg> datas = mMsgDB.findMessagesByChatGroupId(mGroupID, mUserId, 1, 10);
                return datas;
            }

            @Override
            protected void onPostExecute(List<ChatMoreMsg> result) {
                // Runs on the UI thread and replaces the list contents with the loaded rows before
                // binding them.
                mDatas.clear();
                mDatas.addAll(result);
                if (mAdpter == null)
                {
                    mAdpter = new ChatMessageAdapter(ChatActivity.this, imageLoader);
                }
                mAdpter.bindData(mDatas);
                // Scrolls to the newest row; with 10 loaded messages this selects index 9.
                mChatMessageList.setSelection(mDatas.size() - 1);
            }
        }.execute();

        // 软键盘弹出事件监听
        KeyboardUtil.attach(this, mChatPanelRoot, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                Log.d("ChatActivity", String.format("Keyboard is %s", isShowing ? "showing" : "hiding"));
            }
        });

        // edittext和下面area的切换动画，管理类
        KPSwitchConflictUtil.attach(mChatPanelRoot, mIvVoice, mIvEmotion, mIvMore, mEdInput,
                new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(boolean switchToPanel, int flag) {
                        // switchToPanel is true when a panel replaces the keyboard. Flag 1 shows
                        // the voice panel, 2 the emotion panel, and any other value the more
                        // panel; each branch hides the other two.
                        if (switchToPanel) {
                            mEdInput.clearFocus();
                            Log.d("switchToPanel", " true ==  " + flag);

                            if (flag == 1) {
                                /** 语音 */
                                mTvSoundNotice.setVisibility(View.VISIBLE);
                                // Resets the voice panel to its idle look: idle record icon, hint
                                // text and a zero-second length.
                                mIvRecord.setVisibility(View.VISIBLE);
                                mIvRecord.setImageDrawable(getResources().getDrawable(R.drawable.record));
                                mTvSoundNotice.setText("按住说话");
                                mTvSoundLength.setText("0\"");

                                setIconShow(1);
                                mSoundLayout.setVisibility(View.VISIBLE);
                                mEmotionLayout.setVisibility(View.GONE);
                                mMoreLayout.setVisibility(View.GONE);
                            } else if (flag == 2) {
                                /** 表情 */
                                setIconShow(2);
                                mSoundLayout.setVisibility(View.GONE);
                                mEmotionLayout.setVisibility(View.VISIBLE);
                                mMoreLayout.setVisibility(View.GONE);
                            } else {
                                /** 更多 */
                                setIconShow(3);
                                mSoundLayout.setVisibility(View.GONE);
                                mEmotionLayout.setVisibility(View.GONE);
                                mMoreLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Going back to the keyboard refocuses the input and restores all
                            // three normal icons.
                            mEdInput.requestFocus();
                            setIconShow(0);
                            Log.d("switchToPanel", " false ==  " + flag);
                        }
                    }
                });

    }

    /**
     * Flags 1, 2 and 3 swap the voice, emotion or more button for the keyboard icon, so a tap
     * returns to typing. Any other value, as 0 is used, restores the normal icons.
     */
    private void setIconShow(int flag) {
        if (flag == 1) {
            /** 语音 */
            mIvVoice.setImageDrawable(getResources().getDrawable(R.drawable.selector_keyboard_btn));
            mIvEmotion.setImageDrawable(getResources().getDrawable(R.drawable.selector_emotion_icon));
            mIvMore.setImageDrawable(getResources().getDrawable(R.drawable.chat_more_selector));
        } else if (flag == 2) {
            /** 表情 */
            mIvVoice.setImageDrawable(getResources().getDrawable(R.drawable.selector_voice_icon));
            mIvEmotion.setImageDrawable(getResources().getDrawable(R.drawable.selector_keyboard_btn));
            mIvMore.setImageDrawable(getResources().getDrawable(R.drawable.chat_more_selector));
        } else if (flag == 3) {
            /** 更多 */
            mIvVoice.setImageDrawable(getResources().getDrawable(R.drawable.selector_voice_icon));
            mIvEmotion.setImageDrawable(getResources().getDrawable(R.drawable.selector_emotion_icon));
            mIvMore.setImageDrawable(getResources().getDrawable(R.drawable.selector_keyboard_btn));
        } else {
            // 普通
            mIvVoice.setImageDrawable(getResources().getDrawable(R.drawable.selector_voice_icon));
            mIvEmotion.setImageDrawable(getResources().getDrawable(R.drawable.selector_emotion_icon));
            mIvMore.setImageDrawable(getResources().getDrawable(R.drawable.chat_more_selector));
        }

    }

    @Override
    protected void onResume() {

        super.onResume();
        Log.d("chat_activity", "onResume");

        // Acts once per raise of the static delete flag: it empties the shown list, then clears
        // the flag.
        if (Constants.IS_DELETE) {
            mDatas.clear();
            mAdpter.bindData(mDatas);
            Constants.IS_DELETE = false;
        }

    }

    /** 注册初始化 */
    public void initView() {
        // Looks up every view and wires its listener, then creates the DB objects and adapter; it
        // must run before any code that reads mMsgDB, mCloudDBOperation or mAdpter.
        mChatPanelRoot = (KPSwitchPanelLinearLayout) findViewById(R.id.chat_panel_root);
        mIvVoice = (ImageView) findViewById(R.id.iv_chat_voice);
        mIvVoice.setOnClickListener(this);
        mIvEmotion = (ImageView) findViewById(R.id.iv_chat_emotion);
        mIvEmotion.setOnClickListener(this);
        mIvMore = (ImageView) findViewById(R.id.iv_chat_more);
        mIvMore.setOnClickListener(this);
        mIvSend = (ImageView) findViewById(R.id.iv_chat_send);
        mIvSend.setOnClickListener(this);
        mEdInput = (EditText) findViewById(R.id.edit_chat_input);
        // Touches on the input go to onTouch, which resets the icons and the switch flag on
        // ACTION_UP.
        mEdInput.setOnTouchListener(this);
        mEdInput.addTextChangedListener(mTextWatcher);
        mImage = (TextView) findViewById(R.id.tv_chat_image);
        mImage.setOnClickListener(this);
        mCamera = (TextView) findViewById(R.id.tv_chat_camera);
        mCamera.setOnClickListener(this);
        mTextBack = (LinearLayout) findViewById(R.id.chat_back);
        mTextBack.setOnClickListener(this);
        mTvGroupCount = (TextView) findViewById(R.id.tv_chat_group_count);
        mSoundLayout = (LinearLayout) findViewById(R.id.chat_ll_sound);
        mSoundBack = (LinearLayout) findViewById(R.id.chat_ll_cancle);
        mSoundSendAndCancle = (LinearLayout) findViewById(R.id.chat_ll_send);
        mIvRecord = (ImageView) findViewById(R.id.chat_record);
        mIvPlay = (ImageView) findViewById(R.id.chat_play);
        mTvSoundCancle = (TextView) findViewById(R.id.chat_tv_sound_cancle);
        mTvSoundSend = (TextView) findViewById(R.id.chat_tv_sound_send);
        mTvSoundLength = (TextView) findViewById(R.id.chat_tv_sound_length);
        mRlSoundLengthLayout = (LinearLayout) findViewById(R.id.chat_tv_sound_length_layout);
        mTvSoundBack = (TextView) findViewById(R.id.chat_sound_back);
        mTvSoundRecord = (TextView) findViewById(R.id.chat_sound_record);
        mRpbPlaySound = (RoundProgressBar) findViewById(R.id.chat_play_cricle);
        mTvSoundNotice = (TextView) findViewById(R.id.chat_tv_sound_notice);
        mSoundBack.setOnClickListener(this);
        // Hold-to-talk recording is driven by VoiceTouch rather than by click events.
        mIvRecord.setOnTouchListener(new VoiceTouch());
        mIvPlay.setOnClickListener(this);
        mTvSoundCancle.setOnClickListener(this);
        mTvSoundSend.setOnClickListener(this);
        mMoreLayout = (LinearLayout) findViewById(R.id.rl_chat_more);
        mChatGroupDetail = (TextView) findViewById(R.id.tv_group_detail);
        mChatGroupDetail.setOnClickListener(this);
        mTvGroupName = (TextView) findViewById(R.id.tv_chat_group_name);
        mEmotionLayout = (LinearLayout) findViewById(R.id.ll_emotion_layout);
        mVpEmotion = (ViewPager) findViewById(R.id.emotion_viewpager);
        // Provisional dot listener; initEmotion installs EmotionUtil's listener in its place.
        mVpEmotion.setOnPageChangeListener(new PageChange());
        mLlEmotionDots = (LinearLayout) findViewById(R.id.emotion_dots_container);
        mChatMessageList = (ListView) findViewById(R.id.lv_chat_message);
        mChatMessageList.setKeepScreenOn(true);
        // With TRANSCRIPT_MODE_NORMAL, the list follows new rows only when its last row is already
        // visible.
        mChatMessageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        // The footer layout is reused as a header loading row. It takes list position 0 and stays
        // hidden until a top-scroll load starts.
        View headerView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.xlistview_footer, null);
        mHeaderLayout = (LinearLayout) headerView.findViewById(R.id.xlistview_footer_content);
        mHeaderText = (TextView) headerView.findViewById(R.id.xlistview_footer_hint_textview);
        mHeaderProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_footer_progressbar);
        mHeaderLayout.setVisibility(View.GONE);
        mChatMessageList.addHeaderView(headerView);
        mChatMessageList.setOnScrollListener(this);
        mMsgDB = new MessageDB(this);
        mCloudDBOperation = new CloudDBOperation(this);
        mAdpter = new ChatMessageAdapter(this, imageLoader);
        mChatMessageList.setAdapter(mAdpter);
        mChatMessageList.setOnTouchListener(this);
        // Paging callbacks from ChatMsgCenter: onOver and onNoChange store the count in mIsNone,
        // onOver also hides the loading row, and onChange swaps in the new list.
        mCenter.setUpdateChatMsgListener(new ChatMsgCenter.ChatMsgListener() {
            @Override
            public void onOver(int count) {
                mIsNone = count;
                mHeaderLayout.setVisibility(View.GONE);
            }

            @Override
            public void onNoChange(int count) {

                mIsNone = count;
            }

            @Override
            public void onError(int errornum, String strerror) {

            }

            @Override
            public void onChange(ArrayList<ChatMoreMsg> msg) {

                // Snapshots the old rows, swaps in the new ones and keeps the view on the row that
                // was first before. The target is (new - old) + 1, since the header holds position
                // 0; with 10 rows shown and 20 loaded, position 11 is placed 36 dp from the top.
                mNewDatas.clear();
                mNewDatas.addAll(msg);
                mOldDatas.clear();
                mOldDatas.addAll(mDatas);
                mDatas.clear();
                mDatas.addAll(mNewDatas);
                if (mAdpter == null) {
                    mAdpter = new ChatMessageAdapter(ChatActivity.this, imageLoader);
                    mChatMessageList.setAdapter(mAdpter);
                }
                mAdpter.bindData(mNewDatas);
                if (!(mNewDatas.size() == mOldDatas.size())) {
                    mChatMessageList.setSelectionFromTop((mNewDatas.size() - mOldDatas.size()) + 1,
                            Constants.dip2px(ChatActivity.this, 36));
                } else {
                    mHeaderLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * EmotionUtil is given the input, dot strip and pager; faces must be built before the pager
     * that shows them.
     */
    private void initEmotion() {
        mEmotionUtil = new EmotionUtil(this, mEdInput, mLlEmotionDots, mVpEmotion);
        mEmotionUtil.initStaticFaces();
        mEmotionUtil.initViewPager();
        mVpEmotion.setOnPageChangeListener(mEmotionUtil.new PageChange());
    }

    /**
     * Fetches the page synchronously from ChatMsgCenter and snapshots the current rows. It applies
     * the result 400 ms later, rebinding and repositioning only when the row count changed, with
     * the same (new - old) + 1 position rule as onChange.
     */
    private void getData(String msgtime) {
        mNewDatas.clear();
        mNewDatas = mCenter.getChatMsgData(page, msgtime, mGroupID);
        mOldDatas.clear();
        mOldDatas.addAll(mDatas);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDatas.clear();
                mDatas.addAll(mNewDatas);
                if (!(mNewDatas.size() == mOldDatas.size())) {
                    if (mAdpter == null) {
                        mAdpter = new ChatMessageAdapter(ChatActivity.this, imageLoader);
                        mChatMessageList.setAdapter(mAdpter);
                    }
                    mAdpter.bindData(mDatas);
                    mChatMessageList.setSelectionFromTop((mNewDatas.size() - mOldDatas.size()) + 1,
                            Constants.dip2px(ChatActivity.this, 36));
                }
            }
        }, 400);
    }

    /**
     * Reads the group id, name, member count, user type, entry type and active flag from the
     * launching intent.
     */
    public void getIntentData() {
        Intent intent = getIntent();
        mGroupID = intent.getStringExtra("chat_group_id");
        mGroupName = intent.getStringExtra("chat_group_name");
        mGroupCount = intent.getStringExtra("chat_count");
        mUserType = intent.getStringExtra("userType");
        /* 查看名片： 群通讯录：contact 、群聊：chat */
        mType = intent.getStringExtra("type");
        mIsActive = intent.getStringExtra("isActive");
    }

    /**
     * Empty values leave the current title and count untouched; the count is formatted through the
     * chat_member_count string.
     */
    public void initViewData(String groupName, String groupCount) {
        if (!StringUtil.isEmpty(groupName)) {
            mTvGroupName.setText(groupName);
        }
        if (!StringUtil.isEmpty(groupCount)) {
            mTvGroupCount.setText(getString(R.string.chat_member_count, groupCount));
        }
    }

    /**
     * Ensures the recordings directory exists before VoiceTouch writes .amr files into it; the
     * mkdirs result is not checked.
     */
    public void initSoundData() {
        dataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Yun/Sounds/";
        File folder = new File(dataPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        mMediaPlayUtil = MediaPlayUtil.getInstance();
    }

    /**
     * getCount includes the header row. The check only passes when the last visible position is
     * getCount()-2 and that row's bottom fits inside the list height; with 11 positions, position
     * 9 must be the last visible one.
     */
    public boolean isListViewReachBottomEdge(final ListView listView) {
        boolean result = false;
        if (listView.getLastVisiblePosition() == (listView.getCount() - 2)) {
            // getChildAt indexes only the visible children, so the adapter position is converted
            // by subtracting the first visible position.
            final View bottomChildView = listView.getChildAt(listView.getLastVisiblePosition()
                    - listView.getFirstVisiblePosition());
            if (listView.getHeight() >= bottomChildView.getBottom()) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Only an idle list showing position 0, the header, can trigger a load. It also needs a
     * non-empty time bound, at least one row, and a bound that differs from the oldest row's send
     * time.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (absListView.getId()) {
            case R.id.lv_chat_message:
                if (scrollState == SCROLL_STATE_IDLE && mChatMessageList.getFirstVisiblePosition() == 0) {
                    if (!(StringUtil.isEmpty(mNewTime)) && !mDatas.isEmpty()
                            && !(mNewTime.equals(mDatas.get(0).getSendTime()))) {
                        mHeaderLayout.setVisibility(View.VISIBLE);
                        // Moving the bound to the oldest send time means that a later idle-at-top
                        // with no older rows fails the inequality and just hides the loading row.
                        mNewTime = mDatas.get(0).getSendTime();
                        page++;
                        if (mAdpter != null) {
                            if (mIsNone == 0) {
                                mHeaderLayout.setVisibility(View.GONE);
                            } else {
                                mHeaderLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        getData(mNewTime);
                    } else {
                        mHeaderLayout.setVisibility(View.GONE);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisiblePosition, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Constants.isFastClick filters rapid repeat taps, so a double tap cannot send the same text
     * twice.
     */
    @Override
    public void onClick(View view) {
        if (!Constants.isFastClick()) {
            switch (view.getId()) {
                case R.id.iv_chat_send:
                    /* 点击发送文字 */
                    if ("0".equals(mIsActive)) {
                        Toast.makeText(this, "对不起，该小组已解散,无法发送消息", Toast.LENGTH_LONG).show();

                    } else {
                        // Builds a type 101 message whose send time is the current Unix time in
                        // seconds and whose text is the trimmed input; sendTextMessage sends it
                        // through the service and clears the input.
                        ChatMoreMsg chatMsg = new ChatMoreMsg(
                                101, "", System.currentTimeMillis() / 1000 + "", "", mUserId, mUserName,
                                mAvatar, mGroupID, true, mSendMessage, "", "", "", "", true);
                        sendTextMessage(chatMsg);
                    }

                    break;
                case R.id.tv_chat_image:
                    // The picker returns through onActivityResult under SELECT_PHOTO.
                    Intent intent = new Intent(this, SelectImageActivity.class);
                    startActivityForResult(intent, SELECT_PHOTO);
                    break;
                case R.id.tv_chat_camera:
                    Intent photo = new Intent(this, TakePhotoActivity.class);
                    startActivityForResult(photo, TAKE_PHOTO);
                    break;
                case R.id.chat_play:
                    // The play button toggles: it stops current playback or starts the last
                    // recording.
                    if (mMediaPlayUtil.isPlaying()) {
                        stopPlay();
                    } else {
                        playSound(mSoundData);
                    }

                    break;
                case R.id.chat_ll_cancle:
                    mSoundLayout.setVisibility(View.GONE);
                    break;
                // Discards the recording: it stops playback, deletes the file, resets mTime and
                // restores the panel to its record state.
                case R.id.chat_tv_sound_cancle:
                    stopPlay();
                    deleteSoundFileUnSend();

                    mSoundLayout.setVisibility(View.GONE);
                    mIvPlay.setVisibility(View.GONE);
                    mIvRecord.setVisibility(View.VISIBLE);
                    mSoundSendAndCancle.setVisibility(View.GONE);
                    mSoundBack.setVisibility(View.VISIBLE);
                    break;
                case R.id.chat_tv_sound_send:
                    stopPlay();
                    mSoundLayout.setVisibility(View.GONE);
                    mIvPlay.setVisibility(View.GONE);
                    mIvRecord.setVisibility(View.VISIBLE);

                    try {
                        /* base64声音转化 */
                        mVoiceData = StringUtil.encodeBase64File(mSoundData);
                        mVoiceData = mVoiceData + "tuandui@lzx" + mTime + "";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if ("0".equals(mIsActive)) {
                        Toast.makeText(this, "对不起，该小组已解散,无法发送消息", Toast.LENGTH_LONG).show();

                    } else {
                        ChatMoreMsg voiceMsg = new ChatMoreMsg(
                                102, "", (System.currentTimeMillis() / 1000) + "", "", mUserId, mUserName,
                                mAvatar, mGroupID, true, "", "", "", mVoiceData, "", true);
                        // This path asks the HTTP API for an upload token, while releasing the
                        // record button sends through sendSoundIQ.
                        getQnToken(mSoundData, voiceMsg);
                    }

                    break;
                case R.id.chat_back:
                    // Hides the keyboard on a worker thread; any exception, such as having no
                    // focused view, is caught and logged.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();
                    // 返回主界面
                    Intent toMain = new Intent(this, MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity instance
                    // instead of stacking a new one.
                    toMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(toMain);
                    break;
                case R.id.tv_group_detail:
                    // Opens the group detail screen with request code 10093; result codes 10094
                    // and 10099 are handled in onActivityResult.
                    Intent intent1 = new Intent(this, ChatGroupDetailActivity.class);
                    intent1.putExtra("chat_group_id", mGroupID);
                    intent1.putExtra("chat_group_name", mGroupName);
                    intent1.putExtra("user_type", mUserType); // 群主状态
                    intent1.putExtra("is_note", mIsNote);// mIsNote此有效还是无效
                    intent1.putExtra("type", mType); // 跳转页区分 chat 群聊 ， contact 群联系人点进来
                    intent1.putExtra("isActive", mIsActive);
                    intent1.putExtra("creatorName", mCreatorName); // 群主名称
                    startActivityForResult(intent1, 10093);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created anew in every playSound call; updateThread reposts itself on it.
     */
    private Handler mVoiceHandler;

    /**
     * Polls the player every 100 ms, sizing the bar to the duration and filling it to the current
     * position. It stops reposting once the duration reads 0, or when the completion listener
     * removes it.
     */
    Runnable updateThread = new Runnable() {
        public void run() {
            if (mMediaPlayUtil != null) {
                maxDuation = mMediaPlayUtil.getDutation();
                if (maxDuation != 0) {
                    mRpbPlaySound.setVisibility(View.VISIBLE);
                    mRpbPlaySound.setMax(mMediaPlayUtil.getDutation());
                    mRpbPlaySound.setProgress(mMediaPlayUtil.getCurrentPosition());
                    mVoiceHandler.postDelayed(updateThread, 100);
                }
            }
        }

    };

    /**
     * An empty path, meaning no recording, is ignored. Playback errors are caught and logged.
     */
    private void playSound(String path) {
        if (mMediaPlayUtil != null && !"".equals(path)) {
            try {
                mMediaPlayUtil.play(path);
                mVoiceHandler = new Handler();
                mVoiceHandler.post(updateThread);
                mMediaPlayUtil.setPlayOnCompleteListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Only when the play button is visible does completion fill the bar to the
                        // full duration and stop the 100 ms polling. STOP_PLAY then hides the bar
                        // 350 ms later.
                        if (mIvPlay.getVisibility() == View.VISIBLE) {
                            if (maxDuation != 0) {
                                mRpbPlaySound.setProgress(maxDuation);
                                maxDuation = 0;
                            }

                            mVoiceHandler.removeCallbacks(updateThread);

                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    Message message = Message.obtain();
                                    message.what = STOP_PLAY;
                                    mHandler.sendMessage(message);

                                }
                            }, 350);

                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Duration last read by updateThread; 0 means there is nothing to fill on completion.
     */
    int maxDuation;

    /* 退出聊天界面 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open panel or keyboard and consumes the key. With nothing open, it
        // returns to MainActivity and finishes this screen.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mChatPanelRoot.getVisibility() == View.VISIBLE) {
                    setIconShow(0);
                    KPSwitchConflictUtil.hidePanelAndKeyboard(mChatPanelRoot);
                    return true;
                } else {
                    Intent toMain = new Intent(this, MainActivity.class);
                    toMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(toMain);
                    finish();
                }
            default:

                return super.onKeyDown(keyCode, event);

        }
    }

    /**
     * Posts one message to /api/msg/sendg as form fields grp, mt, ct and sid. The content field is
     * picked by type, following the existing comment, and is empty for any other type. The message
     * rides in callback.obj, so the SEND_MESSAGE handler gets it back.
     */
    public void sendMessage(Message callback, ChatMoreMsg chatMsg) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair(GRP, mGroupID));
        String type = chatMsg.getMsgType() + "";
        nvps.add(new BasicNameValuePair(MT, type));

        String content = "";

        /* 101 文本，102 语音，103 图片，104 文件 */

        switch (chatMsg.getMsgType()) {
            case 101:

                content = chatMsg.getTextContent();

                break;
            case 102:

                content = chatMsg.getVoiceContent();

                break;

            case 103:

                content = chatMsg.getImageContent();

                break;

            case 104:

                content = chatMsg.getDocContent();

                break;
            default:

                break;
        }
        nvps.add(new BasicNameValuePair(CT, content));
        nvps.add(new BasicNameValuePair("sid", LocalLogin.getInstance().mSid));
        callback.obj = chatMsg;// 传递chatMoreMsg
        SendGroupMsg groupMsg = new SendGroupMsg(callback, mContext);
        groupMsg.mApi = "/api/msg/sendg";
        groupMsg.mParams = nvps;
        AsynHttpClient.getInstance(this).execChatHttp(groupMsg);
    }

    /**
     * Unregisters the service callback before the activity goes away and stops any playback still
     * running.
     */
    @Override
    protected void onDestroy() {
        try {
            if (NetServiceManager.getInstance() != null) {
                Log.d("Service", "ChatActivity---removeNewMessageInterface");
                NetServiceManager.getInstance().removeNewMessageInterface(newMessageImpl);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        stopPlay();
        super.onDestroy();
    }

    /* 停止播放 */
    public void stopPlay() {
        // Only acts while playing, so it is harmless to call from the cancel, send and destroy
        // paths.
        if (mMediaPlayUtil != null && mMediaPlayUtil.isPlaying()) {
            mMediaPlayUtil.stop();
            mRpbPlaySound.setVisibility(View.GONE);
            mRpbPlaySound.setProgress(0);
        }
    }

    /* 录音界面未点击发送删除录音文件 */
    public void deleteSoundFileUnSend() {
        mTime = 0;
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
     * Ends the pulse loop by clearing the animation and nulling both animations. A recording under
     * one whole second is deleted and marked canceled; for example, 800 ms gives 800/1000 = 0.
     */
    public void stopRecord() {
        mIvRecord.clearAnimation();
        mScaleBigAnimation = null;
        mScaleLittleAnimation = null;
        mTvSoundBack.setVisibility(View.VISIBLE);
        mTvSoundRecord.setVisibility(View.GONE);
        if (mTime < 1) {
            deleteSoundFileUnSend();
            isCanceled = true;
            Toast.makeText(mContext, "录音时间太短，长按开始录音", Toast.LENGTH_SHORT).show();
        } else {
            mTvSoundLength.setVisibility(View.VISIBLE);
            mTvSoundLength.setText(mTime + "\"");
            Log.i("record_test", "录音成功");
        }

        // Removes the error listener before stop() so that a stop failure is handled only by the
        // catch below.
        mRecorder.setOnErrorListener(null);
        try {
            // stop() throws if no valid audio was captured, for example when start failed. The
            // catch then releases the recorder, marks the recording canceled and restores the
            // record UI.
            mRecorder.stop();
            mRecorder.reset();
            mRecorder.release();
        } catch (Exception e) {
            Log.i("recoder", "stop() failed");
            mRecorder.release();
            isCanceled = true;
            mIvRecord.setVisibility(View.VISIBLE);
            mIvPlay.setVisibility(View.GONE);
            mSoundBack.setVisibility(View.VISIBLE);
            mSoundSendAndCancle.setVisibility(View.GONE);
            mTvSoundLength.setText("0\"");
            Toast.makeText(ChatActivity.this, "录音发生错误,请重新录音", Toast.LENGTH_LONG).show();
            Log.i("record_test", "录音发生错误");
        }

        // Stops the once-a-second timer, then drops the recorder so the next ACTION_DOWN builds a
        // new one.
        mHandler.removeCallbacks(runnable);
        if (mRecorder != null) {
            mRecorder = null;
            System.gc();
        }
    }

    /* 录音时间计时 */
    Runnable runnable = new Runnable() {
        public void run() {
            try {
                // Shows the whole seconds elapsed since recording started and reposts itself every
                // second. At 120 s, since 120 > 119, it sets isStop, stores the time and stops the
                // recording itself.
                long endTime = System.currentTimeMillis();
                int time = (int) ((endTime - mStartTime) / 1000);

                mTvSoundLength.setText(time + "\"");
                // 超过2分钟录音自动停止
                if (time > 119) {
                    isStop = true;
                    mTime = time;
                    stopRecord();
                    Toast.makeText(ChatActivity.this, "时间过长", Toast.LENGTH_SHORT).show();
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
     * Returns true for every event, so this view receives the whole gesture from down to up or
     * cancel.
     */
    class VoiceTouch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:// 按住时效果
                    downY = event.getY();
                    isStop = false;
                    mTvSoundBack.setVisibility(View.GONE);
                    mTvSoundRecord.setVisibility(View.VISIBLE);
                    mIvRecord.setImageDrawable(getResources().getDrawable(R.drawable.record_pressed));
                    mTvSoundNotice.setText("向上滑动取消发送");

                    // The file name is a timestamp to the second plus a random number from 0 to
                    // 999, with the .amr extension.
                    mSoundData = dataPath + getRandomFileName() + ".amr";

                    // An existing recorder is reset for reuse; otherwise a new one is made.
                    if (mRecorder != null) {
                        Log.i("recoder", " !=  null");
                        mRecorder.reset();
                    } else {
                        mRecorder = new MediaRecorder();
                        Log.i("recoder", " == null ");
                    }

                    // MediaRecorder requires this order: source, output format, output file,
                    // encoder, then prepare and start.
                    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                    mRecorder.setOutputFile(mSoundData);
                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    try {
                        // A prepare failure is only logged; start then throws, and that is caught
                        // below, leaving the timer unscheduled.
                        mRecorder.prepare();
                    } catch (IOException e) {
                        Log.i("recoder", "prepare() failed-Exception-" + e.toString());
                    }
                    try {
                        mRecorder.start();
                        mStartTime = System.currentTimeMillis();
                        mRlSoundLengthLayout.setVisibility(View.VISIBLE);
                        mTvSoundLength.setText("0\"");
                        // The first tick comes one second after start, so the length shows 1 after
                        // the first full second.
                        mHandler.postDelayed(runnable, 1000);
                    } catch (Exception e) {
                        Log.i("recoder", "prepare() failed-Exception-" + e.toString());
                    }

                    // Starts the pulse: the grow animation's end starts the shrink, and the
                    // shrink's end starts the grow, for as long as both fields are non-null.
                    initScaleAnim();
                    mScaleBigAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (mScaleLittleAnimation != null)
                                mIvRecord.startAnimation(mScaleLittleAnimation);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mScaleLittleAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (mScaleBigAnimation != null) {
                                mIvRecord.startAnimation(mScaleBigAnimation);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mIvRecord.startAnimation(mScaleBigAnimation);
                    break;
                case MotionEvent.ACTION_UP:// 松开时效果
                    // Skipped when the 120-second limit has already stopped the recording.
                    if (!isStop) {
                        mTvSoundLength.setText("0\"");

                        mEndTime = System.currentTimeMillis();
                        // Length in whole seconds, truncated: 2.9 s becomes 2.
                        mTime = (int) ((mEndTime - mStartTime) / 1000);
                        stopRecord();

                        mTvSoundLength.setText("0\"");
                        mIvRecord.setImageDrawable(getResources().getDrawable(R.drawable.record));
                        mTvSoundNotice.setText("按住说话");

                        try {
                            /* base64声音转化 */

                            mVoiceData = StringUtil.encodeBase64File(mSoundData);
                            mVoiceData = mVoiceData + "tuandui@lzx" + mTime + "";

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A disbanded group, with mIsActive "0", only gets a toast; the recorded
                        // file stays on disk.
                        if ("0".equals(mIsActive)) {
                            Toast.makeText(ChatActivity.this, "对不起，该小组已解散,无法发送消息", Toast.LENGTH_LONG).show();

                        } else {
                            // A canceled recording is deleted. Otherwise the voice goes through
                            // the service path, which also stores and shows the row locally.
                            if (isCanceled) {
                                deleteSoundFileUnSend();
                            } else {

                                if (mVoiceData != null) {
                                    ChatMoreMsg voiceMsg = new ChatMoreMsg(
                                            102, "",
                                            (System.currentTimeMillis() / 1000) + "", "", mUserId, mUserName, mAvatar,
                                            mGroupID, true, "", "", "", mVoiceData, "", true);
                                    sendSoundIQ(mSoundData, voiceMsg);
                                }
                            }
                        }
                    }

                    break;
                case MotionEvent.ACTION_MOVE: // 滑动时效果

                    Log.i("record_test", " ACTION_MOVE  权限影响录音录音");
                    float moveY = event.getY();
                    // Sliding more than 100 px up marks the recording canceled, and coming back
                    // within 20 px restores it; between those limits the state is kept. With downY
                    // 500, a moveY of 390 cancels (110) and a moveY of 485 resumes (15).
                    if ((downY - moveY) > 100.0) {
                        isCanceled = true;
                        mTvSoundNotice.setText("松开手指可取消录音");
                        mIvRecord.setImageDrawable(getResources().getDrawable(R.drawable.record));
                    } else if ((downY - moveY) < 20.0) {
                        isCanceled = false;
                        mIvRecord.setImageDrawable(getResources().getDrawable(R.drawable.record_pressed));
                        mTvSoundNotice.setText("向上滑动取消发送");
                    }

                    break;
                // The gesture was taken away: the timer stops, the recorder is released without
                // stop(), and the recording is marked canceled.
                case MotionEvent.ACTION_CANCEL: // 取消时效果
                    Log.i("record_test", "权限影响录音录音");
                    mHandler.removeCallbacks(runnable);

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
            }
            return true;
        }
    }

    /**
     * A tap on the input resets the icons and the switch flag. A tap on the list hides both the
     * panel and the keyboard. Returning false leaves focus and scrolling to the views themselves.
     */
    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        switch (arg0.getId()) {
            case R.id.edit_chat_input:
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    setIconShow(0);
                    KPSwitchConflictUtil.mFlag = 0;
                }
                break;
            case R.id.lv_chat_message:
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    setIconShow(0);
                    // 隐藏所有切换包括输入框
                    KPSwitchConflictUtil.hidePanelAndKeyboard(mChatPanelRoot);
                }
                break;

            default:
                break;
        }

        return false;
    }

    /**
     * Combines a yyyyMMddHHmmss timestamp with a random number below 1000, so two recordings in
     * the same second share a name only if the random parts match.
     */
    public String getRandomFileName() {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        Date date = new Date(System.currentTimeMillis());

        String rel = simpleDateFormat.format(date);
        return rel + new Random().nextInt(1000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent may carry a different group and an image path. Group fields change only
        // when the group id extra is non-empty, and the title is redrawn either way.
        super.onNewIntent(intent);
        mImagePath = intent.getStringExtra("imagePath");
        if (!(StringUtil.isEmpty(intent.getStringExtra("chat_group_id")))) {
            mGroupID = intent.getStringExtra("chat_group_id");
            mGroupName = intent.getStringExtra("chat_group_name");
            /* 群主状态 */
            mUserType = intent.getStringExtra("userType");
            mCreatorName = intent.getStringExtra("creatorName");
            mType = intent.getStringExtra("type"); // chat:群组,contact:通讯录
        }
        // 重新设置值
        initViewData(mGroupName, mGroupCount);
        if (mBitMap != null) {
            // Recycles the previous bitmap before decoding a new one, so only one decoded image is
            // held at a time.
            if (!mBitMap.isRecycled()) {
                mBitMap.recycle();
            }
            mBitMap = null;
        }

        mBitMap = PhotoUtil.readBitmapFromPath(this, mImagePath, true);
        if (mBitMap != null && !mBitMap.isRecycled()) {
            // The image is compressed, gzip-encoded into mPicData and posted over HTTP by
            // sendMessage, not through the service.
            byte[] array = PhotoUtil.compressImage(mBitMap);
            /* 进行gzip压缩 */
            mPicData = StringUtil.compressByteArrayByGzip(array);

            if ("0".equals(mIsActive)) {
                Toast.makeText(this, "对不起，该小组已解散,无法发送消息", Toast.LENGTH_LONG).show();

            } else {
                ChatMoreMsg chatMsg = new ChatMoreMsg(
                        103, "", System.currentTimeMillis() / 1000 + "", "", mUserId, mUserName, mAvatar,
                        mGroupID, true, "", mPicData, "", "", "", true);
                sendMessage(mHandler.obtainMessage(SEND_MESSAGE), chatMsg);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SELECT_PHOTO:// 照片获取转化
                sendImage(resultCode, data);
                break;
            case TAKE_PHOTO:
                sendImage(resultCode, data);
                break;
            case 3023:
                // Request 3023 handles a taken photo. A non-zero EXIF orientation means the bitmap
                // is rotated, the original file deleted and the rotated copy saved under
                // /Yun/Images/.
                if (!("".equals(mTakePhotoImagePath))) {

                    Bitmap mBitmap = PhotoUtil.readBitmapFromPath(this, mTakePhotoImagePath, false);
                    int degree = PhotoUtil.getExifOrientation(mTakePhotoImagePath);
                    if (degree != 0) {
                        Bitmap bitmap = PhotoUtil.rotaingImageView(mBitmap, degree);
                        try {
                            File file = new File(mTakePhotoImagePath);
                            file.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String tempPath = PhotoUtil.saveBitmaptoSdCard(bitmap, this, "/Yun/Images/", "");
                        mTakePhotoImagePath = (Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/Yun/Images/" + tempPath);
                    }

                    // Opens the preview with image_origin 1; its result comes back under
                    // TAKE_PHOTO and ends in sendImage.
                    if (mTakePhotoImagePath != null && !("".equals(mTakePhotoImagePath))) {
                        Intent intent = new Intent(this, ImagePagerActivity.class);
                        intent.putExtra("imagePath", mTakePhotoImagePath);
                        intent.putExtra("image_origin", 1);
                        startActivityForResult(intent, TAKE_PHOTO);
                    }
                }
                break;
            case 10093:
                // Result 10094 from the detail screen is passed up with the group info and closes
                // this chat. Result 10099 carries a new name and count for the title.
                if (resultCode == 10094) {
                    Intent intent = new Intent();
                    intent.putExtra("chat_group_id", mGroupID);
                    intent.putExtra("chat_group_name", mGroupName);
                    intent.putExtra("user_type", mUserType);// 用户在群组中的状态
                    intent.putExtra("is_note", mIsNote); // 小组是否可用
                    setResult(10094, intent);
                    finish();
                } else if (resultCode == 10099) {
                    mGroupName = data.getStringExtra("chat_name");
                    mGroupCount = data.getStringExtra("chat_count");
                    if (!StringUtil.isEmpty(mGroupName)) {
                        mTvGroupName.setText(mGroupName);
                    }
                    if (!StringUtil.isEmpty(mGroupCount)) {
                        mTvGroupCount.setText(getString(R.string.chat_member_count, mGroupCount));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only RESULT_OK is handled, and data must then carry the "imagePath" extra.
     */
    public void sendImage(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            mImagePath = data.getStringExtra("imagePath");
            if (mBitMap != null) {
                if (!mBitMap.isRecycled()) {
                    mBitMap.recycle();
                }
                mBitMap = null;
            }
            mBitMap = PhotoUtil.readBitmapFromPath(this, mImagePath, true);

            if ("0".equals(mIsActive)) {
                Toast.makeText(this, "对不起，该小组已解散,无法发送消息", Toast.LENGTH_LONG).show();

            } else if (mBitMap != null && !mBitMap.isRecycled()) {
                byte[] array = PhotoUtil.compressImage(mBitMap);
                /* 进行gzip压缩 */
                mPicData = StringUtil.compressByteArrayByGzip(array);
                ChatMoreMsg chatMsg = new ChatMoreMsg(
                        103, "", System.currentTimeMillis() / 1000 + "", "", mUserId, mUserName,
                        mAvatar, mGroupID, true, "", mPicData, "", "", "", true);
                // The service gets the raw compressed bytes, while the message itself carries the
                // gzip string.
                sendImageIQ(array, chatMsg);
            }
        }
    }

    public void getQnToken(String soundPath, ChatMoreMsg voiceMsg) {
        // The upload key is a random UUID followed by the current milliseconds.
        String randomFile = UUID.randomUUID().toString();
        String LatestVersion = randomFile + System.currentTimeMillis();
        List<NameValuePair> mList = new ArrayList<NameValuePair>();
        mList.add(new BasicNameValuePair("sid", LocalLogin.getInstance().mSid));
        mList.add(new BasicNameValuePair("key", LatestVersion));
        mList.add(new BasicNameValuePair(GRP, mGroupID));
        // The duration is the text after the separator; the voice content must contain
        // "tuandui@lzx", or index 1 does not exist.
        mList.add(new BasicNameValuePair(DURATION, voiceMsg.getVoiceContent().split("tuandui@lzx")[1]));
        String type = voiceMsg.getMsgType() + "";
        mList.add(new BasicNameValuePair(MT, type));
        // Carries the sound path, upload key and message to the HTTP layer under the what code
        // GET_QN_TOKEN.
        GetQnTokenMsg getQnTokenMsg = new GetQnTokenMsg(mHandler.obtainMessage(GET_QN_TOKEN), soundPath, LatestVersion,
                voiceMsg);
        getQnTokenMsg.mApi = "/api/qn/get_chat_token";
        getQnTokenMsg.mParams = mList;

        AsynHttpClient.getInstance(this).execUserHttp(getQnTokenMsg);

    }

    public void initScaleAnim() {
        // Scales from 1.0 to 1.3 and back around the center, 700 ms each way, so one full pulse
        // takes 1.4 s.
        mScaleBigAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleBigAnimation.setDuration(700);
        mScaleLittleAnimation = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleLittleAnimation.setDuration(700);
    }

    /**
     * Uploads the image bytes to Qiniu under the given key and token. On success it asks the
     * service to send the image message with the stored key k. In every case it drops the send
     * time from tags and hides the percent display.
     */
    public void setPhoto(final String uniqueID, String uploadToken, byte[] data, final String key,
                         final ChatMoreMsg chatMsg) {
        if (key != null)
            Log.d("七牛--fileName", key);
        UploadManager uploadManager = DialerApp.getUploadManager(this);
        uploadManager.put(data, key, uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String k, ResponseInfo info, JSONObject response) {
                Log.d("七牛--info.isOk()", info.isOK() + "--response" + response);

                if (info.isOK()) {
                    try {
                        NetServiceManager.getInstance().sendImageMessage(uniqueID, k, chatMsg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                tags.remove(chatMsg.getSendTime());
                mAdpter.setShowPercent(false);
                mAdpter.bindData(mDatas);
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            public void progress(String key, double percent) {
                // Converts the fraction to a whole percent for the log; 0.374 becomes 37.
                int p = (int) (100 * percent);
                Log.i("七牛--percent", key + ": " + p);
            }
        }, null));
    }

    /**
     * Same flow as setPhoto for voice: it uploads the string data with no upload options, then
     * asks the service to send the sound message when the upload succeeded.
     */
    public void setVoice(final String uniqueID, String token, String data, final String fileName,
                         final ChatMoreMsg chatMsg) {
        if (fileName != null) {
            Log.d("七牛--fileName", fileName);
        }
        UploadManager uploadManager = DialerApp.getUploadManager(this);
        uploadManager.put(data, fileName, token, new UpCompletionHandler() {

            public void complete(String k, ResponseInfo info, JSONObject response) {
                Log.d("七牛--info.isOk()", info.isOK() + "--response" + response);
                if (info.isOK()) {

                    try {
                        NetServiceManager.getInstance().sendSoundMessage(uniqueID, k, chatMsg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                }
                // Runs whether or not the upload succeeded, so the progress spinner for this send
                // is always removed.
                tags.remove(chatMsg.getSendTime());
                mAdpter.setShowProgress(false);
                mAdpter.bindData(mDatas);

            }
        }, null);
    }

    /* 获取小组详细信息 */
    private void getChatGroupInfo() {
        // Requests group details from /api/chatgroup/info with the session id and group id; the
        // reply goes to mHandler.
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("sid", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("chat_group_id", mGroupID));
        ChatGroupInfoMsg chatGroupInfoMsg = new ChatGroupInfoMsg(mHandler.obtainMessage(MSG_CHAT_GROUP_INFO), this);
        chatGroupInfoMsg.mApi = "/api/chatgroup/info";
        chatGroupInfoMsg.mParams = nvps;
        AsynHttpClient.getInstance(this).execCcHttp(chatGroupInfoMsg);
    }

    private CloudDBOperation mCloudDBOperation;

    private String mIsNote;

    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Swaps the more button for the send button while the trimmed input is non-empty, and
            // back when it empties.
            mSendMessage = mEdInput.getText().toString().trim();
            if (!(StringUtil.isEmpty(mSendMessage))) {
                mIvMore.setVisibility(View.GONE);
                mIvSend.setVisibility(View.VISIBLE);
            } else {
                mIvMore.setVisibility(View.VISIBLE);
                mIvSend.setVisibility(View.GONE);
            }
        }

    };

    public void sendTextMessage(final ChatMoreMsg chatMsg) {
        try {
            // The uppercase random UUID is the id the service reports in getMessageTag while this
            // send is still pending.
            UUID uuid = UUID.randomUUID();
            final String uniqueID = uuid.toString().toUpperCase();
            Log.d("测试", "1");
            NetServiceManager.getInstance().sendTextMessage(uniqueID, chatMsg);
            Log.d("测试", "2");

            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Runs on the timer thread after delayText. If the service still lists
                        // this id, the message is marked failed in the DB row "-" plus send time
                        // and the shown rows are reloaded from the DB.
                        List<String> tags = NetServiceManager.getInstance().getMessageTag();
                        for (String tag : tags) {
                            if (uniqueID.equals(tag)) {
                                ChatActivity.tags.remove(chatMsg.getSendTime());
                                chatMsg.setIsSuccess(false);
                                mMsgDB.updateMessageStatus(mGroupID,
                                        "-" + chatMsg.getSendTime(), chatMsg);
                                mAdpter.setShowTextProgress(false);
                                List<ChatMoreMsg> datas = null;
                                // The reload size is the shown count rounded down to a multiple of
                                // 10; fewer than 10 rows rounds to 0, so 10 are loaded instead.
                                // For example, 23 rows reload 20.
                                if (((mDatas.size() / 10) * 10) == 0) {
                                    datas = mMsgDB.findMessagesByChatGroupId(mGroupID, mUserId, 1, 10);
                                } else {
                                    datas = mMsgDB.findMessagesByChatGroupId(mGroupID, mUserId, 1, (mDatas.size() / 10)
                                            * 10);
                                }
                                mDatas.clear();
                                mDatas.addAll(datas);
                                if (mAdpter == null)
                                {
                                    mAdpter = new ChatMessageAdapter(ChatActivity.this, imageLoader);
                                }

                                // Adapter binding and scrolling touch views, so they are posted to
                                // the UI thread from the timer thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdpter.bindData(mDatas);
                                        mChatMessageList.setSelection(mDatas.size() - 1);
                                    }
                                });

                            }

                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                }
            };
            // A new Timer is created for each sent message.
            Timer timer = new Timer();
            // 设置定时器
            timer.schedule(task, delayText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if the service call threw. The message is shown at once as sending, with the
        // provisional id "-" plus send time that the failure path later updates.
        tags.add(chatMsg.getSendTime());
        mEdInput.setText("");
        chatMsg.setIsSuccess(true);
        chatMsg.setMsgID("-" + chatMsg.getSendTime());
        mMsgDB.addChatMessage(chatMsg);
        mDatas.add(chatMsg);
        mAdpter.setShowTextProgress(true);
        mAdpter.bindData(mDatas);
        mChatMessageList.setSelection(mDatas.size() - 1);
    }

    /**
     * Send times of messages still awaiting confirmation. Entries are removed by upload
     * completion, by the timeout tasks and by notifyPage; the list is static, so it is shared by
     * all instances.
     */
    public static ArrayList<String> tags = new ArrayList<String>();

    public void sendImageIQ(byte[] data, final ChatMoreMsg chatMsg) {
        try {
            UUID uuid = UUID.randomUUID();
            final String uniqueID = uuid.toString().toUpperCase();
            // The service returns a token holder with the upload token, key, bytes and message.
            // The upload starts only when bytes are present.
            CustomTokenIQ customTokenIQ = NetServiceManager.getInstance().sendImageIQ(uniqueID, data, chatMsg);
            if (customTokenIQ != null) {
                String token = customTokenIQ.getToken();
                if (customTokenIQ.getImageFile() != null && customTokenIQ.getImageFile().length > 0) {
                    setPhoto(uniqueID, token, customTokenIQ.getImageFile(), customTokenIQ.getKey(),
                            customTokenIQ.getChatMoreMsg());
                }
            }

            // After delayImage, if the service still lists this id, the image is marked failed and
            // the list is reloaded, as for text.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    try {
                        List<String> tags = NetServiceManager.getInstance().getMessageTag();
                        for (String tag : tags) {
                            if (uniqueID.equals(tag)) {
                                ChatActivity.tags.remove(chatMsg.getSendTime());
                                chatMsg.setIsSuccess(false);
                                mMsgDB.updateMessageStatus(mGroupID,
                                        "-" + chatMsg.getSendTime(), chatMsg);
                                mAdpter.setShowPercent(false);
                                // The reload size is the shown count rounded down to a multiple of
                                // 10, but never below 10. For example, 23 rows reload 20.
                                List<ChatMoreMsg> datas = mMsgDB.findMessagesByChatGroupId(mGroupID, mUserId, 1,
                                        Math.max(10, (mDatas.size() / 10)
                                                * 10));
                                mDatas.clear();
                                mDatas.addAll(datas);
                                if (mAdpter == null)
                                {
                                    mAdpter = new ChatMessageAdapter(ChatActivity.this, imageLoader);
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdpter.bindData(mDatas);
                                        mChatMessageList.setSelection(mDatas.size() - 1);
                                    }
                                });

                            }

                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                }
            };
            Timer timer = new Timer();
            // 设置定时器
            timer.schedule(task, delayImage);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The local row is added only when there were bytes to send.
        if (data != null && data.length > 0) {
            tags.add(chatMsg.getSendTime());
            chatMsg.setIsSuccess(true);
            chatMsg.setMsgID("-" + chatMsg.getSendTime());
            mMsgDB.addChatMessage(chatMsg);
            mDatas.add(chatMsg);
            mAdpter.setShowPercent(true);
            mAdpter.bindData(mDatas);
            mChatMessageList.setSelection(mDatas.size() - 1);

        }
    }

    public void sendSoundIQ(String sound, final ChatMoreMsg voiceMsg) {
        try {
            UUID uuid = UUID.randomUUID();
            final String uniqueID = uuid.toString().toUpperCase();
            // Same flow as sendImageIQ for a sound file path: the token holder's sound data, when
            // non-empty, is uploaded by setVoice.
            CustomTokenIQ customTokenIQ = NetServiceManager.getInstance().sendSoundIQ(uniqueID, sound, voiceMsg);
            if (customTokenIQ != null) {
                String token = customTokenIQ.getToken();
                String fileName = customTokenIQ.getKey();
                if (!StringUtil.isEmpty(customTokenIQ.getSoundFile())) {
                    setVoice(uniqueID, token, customTokenIQ.getSoundFile(), fileName, customTokenIQ.getChatMoreMsg());
                }
            }

            // After delayImage, a voice message still pending in the service is marked failed and
            // the list is reloaded.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    try {
                        List<String> tags = NetServiceManager.getInstance().getMessageTag();
                        for (String tag : tags) {
                            if (uniqueID.equals(tag)) {
                                ChatActivity.tags.remove(voiceMsg.getSendTime());
                                voiceMsg.setIsSuccess(false);
                                mMsgDB.updateMessageStatus(mGroupID,
                                        "-" + voiceMsg.getSendTime(), voiceMsg);
                                mAdpter.setShowProgress(false);
                                List<ChatMoreMsg> datas = mMsgDB.findMessagesByChatGroupId(mGroupID, mUserId, 1,
                                        Math.max(10, (mDatas.size() / 10)
                                                * 10));
                                mDatas.clear();
                                mDatas.addAll(datas);
                                if (mAdpter == null)
                                {
                                    mAdpter = new ChatMessageAdapter(ChatActivity.this, imageLoader);
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdpter.bindData(mDatas);
                                        mChatMessageList.setSelection(mDatas.size() - 1);
                                    }
                                });

                            }

                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                }
            };
            Timer timer = new Timer();
            // 设置定时器
            timer.schedule(task, delayImage);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The local row is added only when a sound path was given.
        if (!StringUtil.isEmpty(sound)) {
            tags.add(voiceMsg.getSendTime());
            voiceMsg.setIsSuccess(true);
            voiceMsg.setMsgID("-" + voiceMsg.getSendTime());
            mMsgDB.addChatMessage(voiceMsg);
            mDatas.add(voiceMsg);
            mAdpter.setShowProgress(true);
            mAdpter.bindData(mDatas);
            mChatMessageList.setSelection(mDatas.size() - 1);

        }
    }

    /**
     * Replaces the shown rows without rebinding the adapter, so the view changes only on the next
     * bind or notify.
     */
    public void setDatas(List<ChatMoreMsg> datas) {
        this.mDatas.clear();
        this.mDatas.addAll(datas);
    }

    /**
     * 取得ServiceInterface
     */
    public class NewMessageResultImpl extends NewMessageInterface.Stub {

        @Override
        public void onNewMessage(final ChatMoreMsg message) throws RemoteException {
            // Binder callbacks arrive on a binder thread, so all list and view work is posted to
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Messages for other groups are ignored. A message for this group marks the
                    // group read, is appended, and scrolls into view only when the list was at its
                    // bottom.
                    if (message.getChatGroupID().equals(mGroupID)) {
                        mMsgDB.updateAllMsgReaded(mGroupID);
                        mCloudDBOperation.updateChatUnReadCount(mGroupID, "0");
                        message.setIsReaded(true);
                        mDatas.add(message);
                        if (mAdpter != null) {
                            mAdpter.bindData(mDatas);
                        } else {
                            mAdpter = new ChatMessageAdapter(ChatActivity.this, imageLoader);
                            mAdpter.bindData(mDatas);
                            mChatMessageList.setAdapter(mAdpter);
                        }
                        if (isListViewReachBottomEdge(mChatMessageList)) {
                            mChatMessageList.setSelection(mDatas.size() - 1);
                        }
                    }
                }
            });
        }

        @Override
        public void onNewEventReply(EventReplyNewData data) throws RemoteException {

        }

        @Override
        public void onNewEvent(EventReplyNewData event) throws RemoteException {

        }

        @Override
        public void onNewActivityApply(EventReplyNewData event) throws RemoteException {

        }

        @Override
        public void notifyPage(ChatMoreMsg msg) throws RemoteException {

            // The service confirms a send: its send time leaves the pending list, and the text
            // progress display is turned off.
            tags.remove(msg.getSendTime());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdpter.setShowTextProgress(false);
                    mAdpter.notifyDataSetChanged();
                }
            });

        }
    }
}
