/*
 * Shows one CRM record (a sales clue, a sales chance or a customer, picked by the "type" extra)
 * with two tabs: a follow-up timeline and a detail list. initData reads the extras and requests
 * the record, and mHandler receives every network reply, filling the detail rows and the timeline.
 * The input bar posts text comments with selected images or a recorded voice clip: an upload token
 * is fetched first, files go to cloud storage under random keys, and comment() posts those keys as
 * attachments. Results from the edit, stage and contact screens come back through
 * onActivityResult, which either patches the shown state or fetches it again. Pending images are
 * kept in the shared Bimp.tempSelectBitmap list.
 */
package com.lzx.iteam;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.CRMContactAdapter;
import com.lzx.iteam.adapter.CRMDetailAdapter;
import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.AddressData;
import com.lzx.iteam.bean.CRMBaseBean;
import com.lzx.iteam.bean.CRMChanceBean;
import com.lzx.iteam.bean.CRMCommentData;
import com.lzx.iteam.bean.CRMDetailBean;
import com.lzx.iteam.bean.CRMLibraryListData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.CRMChanceUpdateMsg;
import com.lzx.iteam.net.CRMCommentMsg;
import com.lzx.iteam.net.CRMDetailMsg;
import com.lzx.iteam.net.GetQnTokenMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.selectimage.Bimp;
import com.lzx.iteam.selectimage.Res;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.CommonCodeUtil;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.FileUtils;
import com.lzx.iteam.util.ImageLoaderInterface;
import com.lzx.iteam.util.MediaPlayUtil;
import com.lzx.iteam.util.PhotoUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.kpswitch.util.KPSwitchConflictUtil;
import com.lzx.iteam.widget.kpswitch.util.KeyboardUtil;
import com.lzx.iteam.widget.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.lzx.iteam.widget.schedulecalendar.ScrollableLayout;
import com.lzx.iteam.widget.schedulecalendar.ViewHelper;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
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
 * crm 客户和线索联系人
 */
public class CRMContactActivity extends MyBaseActivity
        implements View.OnClickListener, View.OnTouchListener {

    /**
     * Title bar container; showActionPop drops its popup below this view.
     */
    @FindViewById(id = R.id.top_title)
    private View mTitleLayout;
    @FindViewById(id = R.id.title_ll_back)
    private LinearLayout mLayoutBack;
    @FindViewById(id = R.id.title_tv_center)
    private TextView mTvTitle;
    @FindViewById(id = R.id.title_tv_right)
    private TextView mTvRight;
    @FindViewById(id = R.id.title_iv_right)
    private ImageView mIvRight;
    @FindViewById(id = R.id.title_v_line)
    private View mTitleLine;
    @FindViewById(id = R.id.crm_top_layout)
    private LinearLayout mTopLayout;
    /**
     * Shared block shown for clue and customer records only; chance records show mChanceLayout
     * instead.
     */
    @FindViewById(id = R.id.crm_public_layout)
    private View mPublicLayout;
    // 更新
    @FindViewById(id = R.id.crm_tv_follow)
    private TextView mTvFollow;
    @FindViewById(id = R.id.crm_tv_detail)
    private TextView mTvDetail;
    /**
     * Timeline list, bound to mFollowAdapter; visible only on the follow tab and only when
     * mCommentData has entries.
     */
    @FindViewById(id = R.id.lv_crm_follow)
    private ListView mFollowList;
    /**
     * Detail rows list, bound to mDetailAdapter through clearNullData; a tap on a type 10 row of a
     * chance opens the contact list.
     */
    @FindViewById(id = R.id.lv_crm_detail)
    private ListView mDetailList;
    /**
     * Edit entry, visible only on the detail tab; a tap opens CRMCreateEditActivity for the
     * current record.
     */
    @FindViewById(id = R.id.crm_contact_edit_layout)
    private LinearLayout mEditLayout;
    /**
     * Comment input bar, visible only on the follow tab.
     */
    @FindViewById(id = R.id.crm_contact_input_layout)
    private LinearLayout mInputLayout;

    // 销售机会
    @FindViewById(id = R.id.crm_chance_layout) private View mChanceLayout;
    @FindViewById(id = R.id.tv_chance_market_stage_content)
    private TextView mTvMarketStage;
    @FindViewById(id = R.id.tv_chance_market_amount_content)
    private TextView mTvMarketAmount;
    @FindViewById(id = R.id.tv_chance_statement_date_content)
    private TextView mTvStatementDate;

    /**
     * Panel area that holds the voice and image panels; KPSwitchConflictUtil swaps it with the
     * soft keyboard.
     */
    @FindViewById(id = R.id.crm_panel_root)
    private KPSwitchPanelLinearLayout mCRMPanelRoot;
    /**
     * Scrolling container whose scroll target is switched between the two lists by
     * setFollowAnfDetail.
     */
    @FindViewById(id = R.id.crm_scrollablelayout)
    private ScrollableLayout mScrollLayout;
    // detail
    @FindViewById(id = R.id.crm_detail_tv_name)
    private TextView mTvName;
    @FindViewById(id = R.id.tv_chat_image)
    private TextView mTvImage;
    @FindViewById(id = R.id.tv_chat_camera)
    private TextView mTvCamera;
    // comment
    @FindViewById(id = R.id.crm_iv_phone)
    private ImageView mIvPhone;
    @FindViewById(id = R.id.crm_iv_email)
    private ImageView mIvEmail;
    @FindViewById(id = R.id.crm_iv_image_send)
    private ImageView mIvImage;
    @FindViewById(id = R.id.crm_iv_voice_send)
    private ImageView mIvVoice;
    @FindViewById(id = R.id.crm_edit_input)
    private EditText mEditInput;
    @FindViewById(id = R.id.crm_iv_loction)
    private ImageView mIvLoction;
    /**
     * Panel with the gallery and camera buttons, shown when the image button switches to panel
     * flag 2.
     */
    @FindViewById(id = R.id.rl_chat_more)
    private LinearLayout mImageLayout;
    @FindViewById(id = R.id.crm_iv_send)
    private ImageView mIvSend;
    @FindViewById(id = R.id.crm_iv_send)
    private TextView mTvSend;
    @FindViewById(id = R.id.crm_tv_client)
    private TextView mTvClientName;
    /**
     * Placeholder shown on the follow tab when the timeline has no entries.
     */
    @FindViewById(id = R.id.crm_layout_none)
    private LinearLayout mLayoutNull;
    /**
     * Strip of thumbnails for the pending images, rebuilt from Bimp.tempSelectBitmap by
     * setImageMsg.
     */
    @FindViewById(id = R.id.ll_small_image_layout)
    private LinearLayout mLayoutImage;

    // 声音相关
    @FindViewById(id = R.id.chat_tv_sound_length)
    private TextView mTvSoundLength;
    @FindViewById(id = R.id.chat_tv_sound_length_layout)
    private LinearLayout mLlSoundLengthLayout;
    /**
     * Press-and-hold record button; VoiceTouch handles all its touch events.
     */
    @FindViewById(id = R.id.chat_record)
    private ImageView mIvRecord;
    @FindViewById(id = R.id.chat_ll_sound)
    private LinearLayout mSoundLayout;
    @FindViewById(id = R.id.chat_tv_sound_send)
    private TextView mTvSoundSend;
    @FindViewById(id = R.id.chat_tv_sound_notice)
    private TextView mTvSoundNotice;
    @FindViewById(id = R.id.chat_sound_record)
    private TextView mTvSoundRecord;

    /**
     * 0 and 1 mean a sales clue, 2 a sales chance and 3 a customer; it picks the title, the
     * endpoints and whether the id is sent as clue_id or chance_id.
     */
    private int mType;
    /**
     * Clue or customer data from the last CRM_BASE_DETAIL reply; null until that reply arrives.
     */
    private CRMBaseBean mCrmDetailData;
    /**
     * Chance data from the last CRM_CHANCE_DETAIL reply; stage, contact and edit actions read and
     * update it.
     */
    private CRMChanceBean mCrmChanceBean;

    private CRMContactAdapter mFollowAdapter;
    private CRMDetailAdapter mDetailAdapter;
    private Dialog mWaitDialog;
    /**
     * Kept as a field so the popup's own button listeners can dismiss it.
     */
    private PopupWindow mActionPop;

    // detail
    private String mCRMId;
    private String mGroupId;
    /**
     * -1 until a chance has loaded; afterwards it holds the chance's stage, or the stage just
     * picked in CRMTextSelectActivity until the update reply confirms it. Stage 5 is the won
     * state, which blocks the menu and further stage changes.
     */
    private int mStage = -1;
    private String mEmail;
    private String mPhone;
    private String mAddress;
    private String mLatitude;
    private String mLongitude;
    private AddressData mAddressBean;
    /**
     * Attachment list of the current image send, one {"type":"1","data":key} object per selected
     * image; its length is also the number of uploads setPhoto waits for.
     */
    private JSONArray imageArray;

    // -chance
    private ArrayList<CRMDetailBean> mDetailAllData = new ArrayList<>();
    /**
     * Filtered rows actually bound to the adapter; rebuilt by clearNullData from mDetailAllData.
     */
    private ArrayList<CRMDetailBean> mDetailData = new ArrayList<>();

    // commentData
    private String mComment;
    /**
     * Timeline entries, newest first; new replies and local notices are inserted at index 0.
     */
    private ArrayList<CRMCommentData> mCommentData = new ArrayList<>();
    private ScaleAnimation mScaleBigAnimation;
    private ScaleAnimation mScaleLittleAnimation;
    /**
     * Recorder reused across presses through reset(); stopRecord and ACTION_CANCEL release it and
     * set it to null.
     */
    private MediaRecorder mRecorder;
    /**
     * Press and release times in milliseconds from System.currentTimeMillis.
     */
    private long mStartTime, mEndTime;
    /**
     * Directory for voice clips, ending in a slash so file names can be appended directly.
     */
    private String dataPath;
    /**
     * True when the clip must not be sent: the finger slid up, the recording was too short,
     * stopping failed or the touch was cancelled.
     */
    private boolean isCanceled = false;
    /**
     * Path of the clip being recorded or awaiting upload; the empty string means there is no file
     * to delete.
     */
    private String mSoundData = "";
    /**
     * Set by the timer when it stopped the recorder at the time limit, so the following finger
     * release does nothing.
     */
    private boolean isStop;
    private MediaPlayUtil mMediaPlayUtil;//语音播放工具类
    /**
     * Y of the finger at press time; ACTION_MOVE compares against it to detect the cancel gesture.
     */
    private float downY;
    /**
     * Only the image currently being compressed; the send loop recycles it before decoding the
     * next one to limit memory use.
     */
    private Bitmap mBitMap;
    /**
     * Clip length in whole seconds; below 1 the clip is discarded.
     */
    private int mTime;
    /**
     * Output path of the camera photo; it survives activity recreation through
     * onSaveInstanceState.
     */
    private String mFilePath;

    /**
     * Codes 0x2712 to 0x2719 serve two roles: BASE_DETAIL, BASE_COMMENT, CHANCE_DETAIL and
     * CHANCE_UPDATE_STAGE are mHandler message codes for network replies, while BASE_EDIT,
     * CHANCE_EDIT, CHANCE_UPDATE and CHANCE_ADD_CONTACT are request codes for onActivityResult.
     * The token reply uses the literal 5005 and the camera result the literal 3023.
     */
    private static final int CRM_BASE_DETAIL = 0x2712;
    private static final int CRM_BASE_EDIT = 0x2713;
    private static final int CRM_BASE_COMMENT = 0x2714;
    private static final int CRM_CHANCE_DETAIL = 0x2715;
    private static final int CRM_CHANCE_EDIT = 0x2716;
    private static final int CRM_CHANCE_UPDATE = 0x2717;
    private static final int CRM_CHANCE_UPDATE_STAGE = 0x2718;
    private static final int CRM_CHANCE_ADD_CONTACT = 0x2719;
    /**
     * Base64 text of the clip followed by the "tuandui@lzx" separator and the length in seconds;
     * the 5005 branch splits on that separator to read the duration back.
     */
    private String mVoiceData;
    /**
     * Number of image uploads that have reported back in the current send, successful or not;
     * reset to 0 at each send.
     */
    private int mImageCount;
    /**
     * Becomes true if any image upload of the current send fails; it stops local photos from being
     * deleted afterwards.
     */
    private boolean mUploadFailed;
    /**
     * Voice attachment built by the 5005 branch; when it holds an entry, comment() sends it
     * instead of imageArray. It is cleared after a successful comment reply.
     */
    private JSONArray voiceArray;
    /**
     * One map per selected image from key to compressed JPEG bytes; the map stays empty when the
     * image could not be decoded.
     */
    private List<Map<String, byte[]>> keyByte;
    /**
     * Latest keyboard state from KeyboardUtil; onClick reads it to decide whether a tap only
     * closes the keyboard.
     */
    private boolean mIsKeyboardShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.crm_contact_layout);
        Log.d("InstanceState", "-- onCreate  ==  ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the thumbnail strip on every return to the screen, because the shared selection
        // list may have changed while this screen was hidden.
        setImageMsg();
    }

    /**
     * Rebuilds the strip from scratch, one thumbnail per path in Bimp.tempSelectBitmap. An empty
     * list hides the strip, and a null list leaves the strip as it was.
     */
    private void setImageMsg() {
        // 隐藏图片布局
        if (Bimp.tempSelectBitmap != null) {
            if (Bimp.tempSelectBitmap.size() > 0) {
                mLayoutImage.setVisibility(View.VISIBLE);
                // Clears old thumbnails first, so repeated calls do not add the same image twice.
                mLayoutImage.removeAllViews();

                for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                    final String image = Bimp.tempSelectBitmap.get(i);
                    final View view = LayoutInflater.from(mActivity)
                            .inflate(R.layout.small_image_layout, mLayoutImage, false);

                    RelativeLayout mLayout = (RelativeLayout) view
                            .findViewById(R.id.rl_small_image);
                    ImageView view1 = (ImageView) view
                            .findViewById(R.id.iv_small_image_delete);
                    ImageView mIvImage = (ImageView) view
                            .findViewById(R.id.iv_small_image);

                    ImageLoader.getInstance().displayImage("file://" + image, mIvImage,
                            ImageLoaderInterface.optionEventImage);

                    // Tapping a thumbnail deletes the photo through Bimp, removes its path from
                    // the shared list and removes its view; the strip is hidden once the last one
                    // is gone.
                    mLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bimp.deletePhoto(image);
                            Bimp.tempSelectBitmap.remove(image);
                            mLayoutImage.removeView(view);

                            if (Bimp.tempSelectBitmap.size() <= 0) {
                                mLayoutImage.setVisibility(View.GONE);
                            } else {
                                mLayoutImage.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    mLayoutImage.addView(view);
                }
            } else {
                mLayoutImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // A missing extra defaults to 0, so the screen is treated as a sales clue.
        mType = intent.getIntExtra("type", 0);

        // title 显示
        mTvRight.setVisibility(View.GONE);
        mIvRight.setVisibility(View.VISIBLE);
        mTitleLine.setVisibility(View.GONE);
        // list 初始化
        mFollowAdapter = new CRMContactAdapter(mActivity);
        mFollowList.setAdapter(mFollowAdapter);

        mCRMId = intent.getStringExtra("clue_id");
        mGroupId = intent.getStringExtra("group_id");
        // Type 3 (customer) also shows the client name line, which clue types hide.
        if (mType == 0 || mType == 1) {
            mTvTitle.setText("销售线索");
            mPublicLayout.setVisibility(View.VISIBLE);
            mTvClientName.setVisibility(View.GONE);

        } else if (mType == 2) {
            mTvTitle.setText("销售机会");
            mChanceLayout.setVisibility(View.VISIBLE);

        } else if (mType == 3) {
            mTvTitle.setText("客户");
            mPublicLayout.setVisibility(View.VISIBLE);
            mTvClientName.setVisibility(View.VISIBLE);
        }

        // Nothing is requested without an id; getDetailData also sends nothing for type 3, because
        // only the clue and chance endpoints are wired.
        if (!StringUtil.isEmpty(mCRMId)) {
            getDetailData();
        }
        // list 点击
        mDetailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the contact row (type 10) of a chance reacts to taps; it opens the contact
                // picker in flag 1 mode with the chance's current clue list.
                if (mType == 2 && mDetailData.get(position).getType() == 10) {
                    // 联系人跳转
                    Intent turn = new Intent(mActivity, CRMSelectContactActivity.class);
                    turn.putExtra("type", mType);
                    turn.putExtra("flag", 1);
                    turn.putExtra("group_id", mGroupId);
                    turn.putExtra("clues", mCrmChanceBean.getClues());
                    startActivity(turn);
                }
            }
        });

        // 键盘显示
        KeyboardUtil.attach(this, mCRMPanelRoot,
                new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        Log.d("ChatActivity", String.format("Keyboard is %s",
                                isShowing ? "showing" : "hiding"));
                        mIsKeyboardShow = isShowing;
                    }
                });
        // 键盘和 按钮协调
        KPSwitchConflictUtil.attach(mCRMPanelRoot, mIvVoice, mIvImage, null,
                mEditInput, new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(boolean switchToPanel, int flag) {

                        if (switchToPanel) {
                            mEditInput.clearFocus();
                            Log.d("switchToPanel", " true ==  " + flag);
                            if (flag == 1) {
                                mTvSoundNotice.setVisibility(View.VISIBLE);
                                mIvRecord.setVisibility(View.VISIBLE);
                                mIvRecord.setImageDrawable(getResources()
                                        .getDrawable(R.drawable.record));
                                mTvSoundNotice.setText("按住说话");
                                mTvSoundLength.setText("0\"");
                                setIconShow(1);
                                mSoundLayout.setVisibility(View.VISIBLE);
                                mImageLayout.setVisibility(View.GONE);
                            } else if (flag == 2) {
                                setIconShow(2);
                                mSoundLayout.setVisibility(View.GONE);
                                mImageLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mEditInput.requestFocus();
                            setIconShow(0);
                            Log.d("switchToPanel", " false ==  " + flag);
                        }
                    }
                });
        // 滚动
        mScrollLayout.setVisibleHeight(50);
        // 滚動事件監聽
        mScrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                ViewHelper.setTranslationY(mTopLayout, currentY * 0);
            }
        });

        // The screen opens on the follow tab.
        setFollowAnfDetail(1);

        // Creates the voice directory and gets the shared player before any recording or playback
        // can happen.
        initSoundData();
        Res.init(this);
    }

    /**
     * Builds the fixed row sequence for a clue or customer from mCrmDetailData. Type 1 rows are
     * section headers, other leading numbers are row types that clearNullData checks, and rows
     * built without a number keep the bean's default type.
     */
    private void setDetailData() {
        mDetailAllData.clear();
        mDetailAllData.add(new CRMDetailBean(1, "基本信息"));
        mDetailAllData.add(new CRMDetailBean(2, "跟进状态", mCrmDetailData.getStatus()));
        mDetailAllData.add(new CRMDetailBean("姓名", mCrmDetailData.getName()));
        mDetailAllData.add(new CRMDetailBean(3, "性别", mCrmDetailData.getSex()));
        mDetailAllData.add(new CRMDetailBean("公司", mCrmDetailData.getCompany()));
        mDetailAllData.add(new CRMDetailBean("部门", mCrmDetailData.getDepartment()));
        mDetailAllData.add(new CRMDetailBean("职务", mCrmDetailData.getJob()));
        mDetailAllData.add(new CRMDetailBean(1, "联系信息"));
        mDetailAllData.add(new CRMDetailBean("电话", mCrmDetailData.getTelephone()));
        mDetailAllData.add(new CRMDetailBean("手机", mCrmDetailData.getPhone()));
        mDetailAllData.add(new CRMDetailBean("邮箱", mCrmDetailData.getEmail()));
        mDetailAllData.add(new CRMDetailBean(4, "地址", mCrmDetailData.getAddress()));
        mDetailAllData.add(new CRMDetailBean("邮编", mCrmDetailData.getCode()));
        mDetailAllData.add(new CRMDetailBean(1, "其他信息"));
        mDetailAllData.add(new CRMDetailBean(5, "线索来源", mCrmDetailData.getOrigin()));
        mDetailAllData.add(new CRMDetailBean(6, "备注", mCrmDetailData.getRemark()));

        clearNullData();
    }

    /**
     * Keeps a row when it is a header (type 1) or has content. An empty row with index 0 is kept
     * only for types 2, 5 and 9, and an empty row with a positive index is always kept. For
     * example, an empty 线索来源 row (type 5) stays so it can be filled in, while an empty 邮箱 row is
     * dropped.
     */
    private void clearNullData() {
        mDetailData.clear();
        for (int i = 0; i < mDetailAllData.size(); i++) {
            CRMDetailBean bean = mDetailAllData.get(i);
            if (bean.getType() == 1 || !StringUtil.isEmpty(bean.getContent())) {
                mDetailData.add(bean);

            } else if (bean.getIndex() == 0) {
                if (bean.getType() == 2 || bean.getType() == 5 || bean.getType() == 9) {
                    mDetailData.add(bean);
                }

            } else if (bean.getIndex() > 0) {
                mDetailData.add(bean);

            }
        }

        // 刷新数据
        if (mDetailAdapter == null) {
            mDetailAdapter = new CRMDetailAdapter(mActivity, mDetailData);
            mDetailList.setAdapter(mDetailAdapter);
        } else {
            mDetailAdapter.bindData(mDetailData);
        }
    }

    /**
     * Builds the chance rows from mCrmChanceBean. The contact row (type 10) is added only when the
     * chance has at least one clue; it shows the first clue's name together with the clue count.
     * Rows 7 and 13 both take the market stage, so a stage update has to patch both.
     */
    private void setChanceData() {
        mDetailAllData.clear();
        mDetailAllData.add(new CRMDetailBean(1, "基本信息"));
        mDetailAllData.add(new CRMDetailBean("机会所有人", mCrmChanceBean.getOwner_name(), mCrmChanceBean.getOwner_img()));
        mDetailAllData.add(new CRMDetailBean("机会名称", mCrmChanceBean.getChance_name()));
        if (mCrmChanceBean.getClues().size() > 0) {
            CRMLibraryListData base = mCrmChanceBean.getClues().get(0);
            mDetailAllData.add(new CRMDetailBean(10, "联系人", base.getName(), mCrmChanceBean.getClues().size()));
        }
        mDetailAllData.add(new CRMDetailBean(9, "机会类型", mCrmChanceBean.getChance_type()));
        mDetailAllData.add(new CRMDetailBean("销售金额", mCrmChanceBean.getMarket_amount()));
        mDetailAllData.add(new CRMDetailBean(7, "销售阶段", mCrmChanceBean.getMarket_stage()));
        mDetailAllData.add(new CRMDetailBean(13, "赢率", mCrmChanceBean.getMarket_stage()));
        mDetailAllData.add(new CRMDetailBean(12, "阶段更新时间", mCrmChanceBean.getUpdate_time()));
        mDetailAllData.add(new CRMDetailBean(8, "结单日期", mCrmChanceBean.getStatement_date()));
        mDetailAllData.add(new CRMDetailBean(11, "机会来源", mCrmChanceBean.getChance_source()));
        mDetailAllData.add(new CRMDetailBean(1, "其他信息"));
        mDetailAllData.add(new CRMDetailBean(8, "最新活动记录时间", mCrmChanceBean.getActive_time()));
        mDetailAllData.add(new CRMDetailBean(6, "备注", mCrmChanceBean.getRemark()));

        clearNullData();
    }

    // 設置 地址
    private void setEmailAndLoction() {
        mAddress = mCrmDetailData.getAddress();
        mLatitude = mCrmDetailData.getLatitude();
        mLongitude = mCrmDetailData.getLongitude();
        if (!StringUtil.isEmpty(mLatitude) && !StringUtil.isEmpty(mLongitude)) {
            mAddressBean = new AddressData();
            mAddressBean.setLatitude(Double.parseDouble(mLatitude));
            mAddressBean.setLongitude(Double.parseDouble(mLongitude));
        }
        mPhone = mCrmDetailData.getPhone();
        mEmail = mCrmDetailData.getEmail();
    }

    // 設置 地址
    private void setEmailAndLoction(Bundle bundle) {
        mAddress = bundle.getString("address");
        mLatitude = bundle.getString("latitude");
        mLongitude = bundle.getString("longitude");
        if (!StringUtil.isEmpty(mLatitude) && !StringUtil.isEmpty(mLongitude)) {
            mAddressBean = new AddressData();
            mAddressBean.setLatitude(Double.parseDouble(mLatitude));
            mAddressBean.setLongitude(Double.parseDouble(mLongitude));
        }
        mEmail = bundle.getString("email");
    }

    // 網絡 請求 詳情
    private void getDetailData() {
        httpReqDlgShow();

        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance()
                .mSid));
        nvps.add(new BasicNameValuePair("group_id", mGroupId));
        CRMDetailMsg msg = null;
        if (mType == 0 || mType == 1) {
            nvps.add(new BasicNameValuePair("clue_id", mCRMId));
            msg = new CRMDetailMsg(0, mHandler.obtainMessage(CRM_BASE_DETAIL));
            msg.mApi = "/api/crm/base/detail";
        } else if (mType == 2) {
            nvps.add(new BasicNameValuePair("chance_id", mCRMId));
            msg = new CRMDetailMsg(2, mHandler.obtainMessage(CRM_CHANCE_DETAIL));
            msg.mApi = "/api/crm/chance/detail";
        }

        if (msg == null) {
            httpReqDlgDismiss();
            return;
        }
        msg.mParams = nvps;
        AsynHttpClient.getInstance(mActivity).execCRMHttp(msg);
    }

    // 點擊 事件監聽
    @Override
    public void initListener() {
        mLayoutBack.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
        mTvFollow.setOnClickListener(this);
        mTvDetail.setOnClickListener(this);
        mTvSend.setOnClickListener(this);
        mEditLayout.setOnClickListener(this);
        mIvPhone.setOnClickListener(this);
        mIvEmail.setOnClickListener(this);
        mIvLoction.setOnClickListener(this);
        mTvImage.setOnClickListener(this);
        mTvCamera.setOnClickListener(this);
        mEditInput.setOnTouchListener(this);
        mScrollLayout.setOnTouchListener(this);
        mIvRecord.setOnTouchListener(new VoiceTouch());

        // phase
        mTvMarketStage.setOnClickListener(this);
    }

    // 點擊 事件
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_chat_image) {
            // Passes 3 as the image count, the same limit that the camera result enforces with its
            // size check.
            Intent intent2 = new Intent(this, ImageFileActivity.class);
            intent2.putExtra("image_number", 3);
            startActivity(intent2);
        } else if (v.getId() == R.id.tv_chat_camera) {
            // The photo path is kept so the 3023 result branch can read the captured file.
            mFilePath = PhotoUtil.doTakePhotoEvent(this);
        } else if (v.getId() == R.id.crm_iv_send) {
            // Refuses to send only when both the text and the image selection are empty; text
            // alone or images alone are fine.
            mComment = mEditInput.getText().toString().trim();
            if (StringUtil.isEmpty(mComment) && Bimp.tempSelectBitmap.size() == 0) {
                Toast.makeText(this, "请填写内容或选择图片", Toast.LENGTH_SHORT).show();
                return;
            }

            imageArray = new JSONArray();
            // 本次发送的已上传图片计数
            mImageCount = 0;
            mUploadFailed = false;
            keyByte = new ArrayList<>();
            // 七牛上传图片
            if (Bimp.tempSelectBitmap.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (String image : Bimp.tempSelectBitmap) {

                    Map<String, byte[]> token = new HashMap<>();
                    // Each image gets a random storage key: a UUID followed by the current
                    // milliseconds.
                    String key = UUID.randomUUID().toString()
                            + System.currentTimeMillis();
                    // The previous image's bitmap is recycled before the next one is decoded, so
                    // at most one full bitmap is held at a time.
                    if (mBitMap != null) {
                        if (!mBitMap.isRecycled()) {
                            mBitMap.recycle();
                        }
                        mBitMap = null;
                    }
                    mBitMap = PhotoUtil.readBitmapFromPath(mActivity, image, true);
                    // When decoding fails, the token map stays empty, but the key is still added
                    // to the request string and to imageArray below.
                    if (mBitMap != null && !mBitMap.isRecycled()) {
                        byte[] bytes = PhotoUtil.compressImage(mBitMap);
                        token.put(key, bytes);
                    }

                    // Keys are joined with commas and the trailing comma is cut before the token
                    // request; for example, keys A and B give "A,B," and then "A,B".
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
                getQnToken(stringBuilder.substring(0, stringBuilder.length() - 1));

            }
            // The comment is posted right away with imageArray's keys as its attachment; the image
            // bytes are uploaded later, when the token reply reaches the 5005 branch.
            comment();
            setIconShow(0);
            KPSwitchConflictUtil.hidePanelAndKeyboard(mCRMPanelRoot);
            // The wait dialog is closed by the CRM_BASE_COMMENT reply.
            httpReqDlgShow();
        } else {
            // While a panel or the keyboard is open, the first tap only closes them and resets the
            // icons; the tapped action needs a second tap.
            if (mCRMPanelRoot.getVisibility() == View.VISIBLE || mIsKeyboardShow) {
                KPSwitchConflictUtil.hidePanelAndKeyboard(mCRMPanelRoot);
                setIconShow(0);
                return;
            }
            switch (v.getId()) {
                case R.id.crm_tv_follow:
                    // Back on the follow tab, the thumbnail strip reappears if images are still
                    // pending; the detail tab always hides it.
                    if (Bimp.tempSelectBitmap.size() > 0) {
                        mLayoutImage.setVisibility(View.VISIBLE);
                    } else {
                        mLayoutImage.setVisibility(View.GONE);
                    }
                    setFollowAnfDetail(1);
                    break;
                case R.id.crm_tv_detail:
                    mLayoutImage.setVisibility(View.GONE);
                    setFollowAnfDetail(2);
                    break;
                case R.id.crm_contact_edit_layout:

                    Intent edit = new Intent(mActivity, CRMCreateEditActivity.class);
                    // Clues are edited with action type 2 and get the full row list plus the
                    // parsed address; chances use action type 5 and get the whole chance bean.
                    // Each reply is told apart by its request code.
                    if (mType == 0 || mType == 1) {
                        edit.putExtra("action_type", 2);
                        edit.putExtra("type", mType);
                        edit.putExtra("group_id", mGroupId);
                        edit.putExtra("clue_id", mCRMId);
                        edit.putExtra("crm_data", mDetailAllData);
                        if (mAddressBean != null) {
                            edit.putExtra("address", mAddressBean);
                        }
                        startActivityForResult(edit, CRM_BASE_EDIT);
                    } else if (mType == 2) {
                        edit.putExtra("action_type", 5);
                        edit.putExtra("type", mType);
                        edit.putExtra("group_id", mGroupId);
                        edit.putExtra("chance_id", mCRMId);
                        edit.putExtra("crm_data", mCrmChanceBean);
                        startActivityForResult(edit, CRM_CHANCE_EDIT);
                    }

                    break;
                case R.id.title_iv_right:
                    // For a chance in stage 5 (reported as won), the action menu is refused with a
                    // toast.
                    if (mType == 2 && mStage == 5) {
                        Toast.makeText(CRMContactActivity.this, "对不起,该机会已处于赢单状态,请到客户库进行操作", Toast.LENGTH_LONG).show();
                        return;
                    }
                    showActionPop();
                    break;
                case R.id.title_ll_back:
                    finish();
                    break;
                // 手机
                case R.id.crm_iv_phone:
                    // The call dialog opens only when a mobile number is known; otherwise the tap
                    // does nothing.
                    if (!StringUtil.isEmpty(mPhone)) {
                        showCallDialog();
                    }
                    break;
                // 邮箱
                case R.id.crm_iv_email:
                    if (!StringUtil.isEmpty(mEmail)) {
                        // A mailto: SENDTO intent through a chooser lets any mail app take the
                        // address.
                        Uri uri = Uri.parse("mailto:" + mEmail);
                        startActivity(Intent.createChooser(new Intent(
                                Intent.ACTION_SENDTO, uri), "请选择邮件类应用"));
                    } else {
                        Toast.makeText(CRMContactActivity.this, "邮箱信息为空", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // 位置
                case R.id.crm_iv_loction:
                    openMapApp();
                    break;
                // phase
                case R.id.tv_chance_market_stage_content:

                    // The stage can be changed unless the chance is already in stage 5; the chosen
                    // index comes back as CRM_CHANCE_UPDATE.
                    if (mCrmChanceBean != null && mCrmChanceBean.getMarket_stage() != 5) {
                        Intent update = new Intent(mActivity, CRMTextSelectActivity.class);
                        update.putExtra("action_select", 16);
                        update.putExtra("index", mCrmChanceBean.getMarket_stage());
                        update.putExtra("group_id", mGroupId);
                        update.putExtra("chance_id", mCRMId);
                        update.putExtra("chance_name", mCrmChanceBean.getChance_name());
                        startActivityForResult(update, CRM_CHANCE_UPDATE);
                    } else {
                        Toast.makeText(CRMContactActivity.this, "对不起,该机会已处于赢单状态,无法进行此操作", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    /**
     * 网络更新阶段
     */
    private void updateDetail() {
        // 更新阶段
        if (mStage == -1 || mStage == mCrmChanceBean.getMarket_stage()) {
            return;
        }
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance()
                .mSid));
        nvps.add(new BasicNameValuePair("group_id", mGroupId));
        nvps.add(new BasicNameValuePair("chance_id", mCRMId));
        nvps.add(new BasicNameValuePair("chance_name", mCrmChanceBean.getChance_name()));
        nvps.add(new BasicNameValuePair("market_amount", mCrmChanceBean.getMarket_amount() + ""));
        nvps.add(new BasicNameValuePair("market_stage", mStage + ""));
        nvps.add(new BasicNameValuePair("statement_date", mCrmChanceBean.getStatement_date()));
        nvps.add(new BasicNameValuePair("chance_type", mCrmChanceBean.getChance_type() + ""));
        nvps.add(new BasicNameValuePair("chance_source", mCrmChanceBean.getChance_source() + ""));
        nvps.add(new BasicNameValuePair("remark", mCrmChanceBean.getRemark()));

        CRMChanceUpdateMsg msg = new CRMChanceUpdateMsg(mHandler.obtainMessage(CRM_CHANCE_UPDATE_STAGE));
        msg.mApi = "/api/crm/chance/update";
        msg.mParams = nvps;
        AsynHttpClient.getInstance(CRMContactActivity.this).execCRMHttp(msg);
    }

    // 打開地圖
    private void openMapApp() {
        if (!StringUtil.isEmpty(mAddress)) {
            Uri mapUri;
            try {
                if (!StringUtil.isEmpty(mLatitude) && !StringUtil.isEmpty(mLongitude)) {
                    mapUri = Uri.parse(StringUtil.getAddressDetailUrl("" + mLatitude,
                            "" + mLongitude, mAddress));
                } else {
                    mapUri = Uri.parse(StringUtil.getAddressUrl(mAddress));
                }
                Intent loction = new Intent("android.intent.action.VIEW", mapUri);
                startActivity(loction);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(CRMContactActivity.this, "ActivityNotFoundException", Toast.LENGTH_SHORT).show();
                if (!StringUtil.isEmpty(mLatitude) && !StringUtil.isEmpty(mLongitude)) {
                    mapUri = Uri.parse(StringUtil.getHtmlAddressDetailUrl("" + mLatitude,
                            "" + mLongitude, mAddress));
                } else {
                    mapUri = Uri.parse(StringUtil.getHtmlAddressUrl(mAddress));
                }
                Intent loction = new Intent("android.intent.action.VIEW", mapUri);
                startActivity(loction);
            } catch (Exception e) {
                Toast.makeText(CRMContactActivity.this, "异常", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(CRMContactActivity.this, "地址为空", Toast.LENGTH_SHORT).show();
        }
    }

    // 打電話
    private void showCallDialog() {
        mDialogUtil.titleOneDialog(mPhone, "发短信", "打电话");
        mDialogUtil
                .setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
                    @Override
                    public void onConfirmClick(Dialog lDialog) {
                        CommonCodeUtil.launchSendMessage(mActivity, mPhone,
                                null);
                        lDialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(Dialog lDialog) {
                        CommonCodeUtil.launchCallByNumber(mActivity, mPhone);
                        lDialog.dismiss();
                    }
                });
    }

    // 動態 在 跟進  訊息之間切換
    private void setFollowAnfDetail(int flag) {
        if (flag == 1) {
            if (mCommentData.size() > 0) {
                mFollowList.setVisibility(View.VISIBLE);
                mLayoutNull.setVisibility(View.GONE);
            } else {
                mFollowList.setVisibility(View.GONE);
                mLayoutNull.setVisibility(View.VISIBLE);
            }
            mInputLayout.setVisibility(View.VISIBLE);
            mDetailList.setVisibility(View.GONE);
            mEditLayout.setVisibility(View.GONE);
            mScrollLayout.getHelper().setCurrentContainer(mFollowList);

            mTvFollow.setBackgroundDrawable(getResources().getDrawable(R.drawable.crm_follow_selected));
            mTvDetail.setBackgroundDrawable(getResources().getDrawable(R.drawable.crm_detail_normal));
        } else {
            mFollowList.setVisibility(View.GONE);
            mLayoutNull.setVisibility(View.GONE);
            mInputLayout.setVisibility(View.GONE);
            mDetailList.setVisibility(View.VISIBLE);
            mEditLayout.setVisibility(View.VISIBLE);
            mScrollLayout.getHelper().setCurrentContainer(mDetailList);

            mTvFollow.setBackgroundDrawable(getResources().getDrawable(R.drawable.crm_follow_normal));
            mTvDetail.setBackgroundDrawable(getResources().getDrawable(R.drawable.crm_detail_selected));
        }
    }

    // 设置声音或图片
    private void setIconShow(int flag) {
        if (flag == 1) {
            mIvVoice.setImageDrawable(getResources().getDrawable(R.drawable.selector_keyboard_btn));
            mIvImage.setImageDrawable(getResources().getDrawable(R.drawable.selector_image_icon));
        } else if (flag == 2) {
            mIvVoice.setImageDrawable(getResources().getDrawable(R.drawable.selector_voice_icon));
            mIvImage.setImageDrawable(getResources().getDrawable(R.drawable.selector_keyboard_btn));
        } else {
            mIvVoice.setImageDrawable(getResources().getDrawable(R.drawable.selector_voice_icon));
            mIvImage.setImageDrawable(getResources().getDrawable(R.drawable.selector_image_icon));
        }

    }

    // 設置pop
    private void showActionPop() {
        View mainView = LayoutInflater.from(this).inflate(R.layout.attendance_count_pop_layout, null);
        LinearLayout layout = (LinearLayout) mainView
                .findViewById(R.id.ll_attendance_count_my);
        LinearLayout create = (LinearLayout) mainView
                .findViewById(R.id.ll_attendance_count_all);
        LinearLayout rank = (LinearLayout) mainView
                .findViewById(R.id.ll_attendance_rank);
        rank.setVisibility(View.GONE);
        TextView mBtnOne = (TextView) mainView.findViewById(R.id.pop_tv_one);
        TextView mBtnTwo = (TextView) mainView.findViewById(R.id.pop_tv_two);
        if (mType == 0 || mType == 1) {
            mBtnOne.setText("转为销售机会");
        } else if (mType == 2) {
            mBtnOne.setText("转移给他人");
            create.setVisibility(View.VISIBLE);
            mBtnTwo.setText("新建联系人");


        }
        // Clue conversion opens the create screen (action type 3) with the contact name; for a
        // chance, the contact picker opens in flag 2 mode for a transfer. Neither result is read
        // back here.
        mBtnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mType == 0 || mType == 1) {
                    Intent edit = new Intent(mActivity, CRMCreateEditActivity.class);
                    edit.putExtra("action_type", 3);
                    edit.putExtra("type", mType);
                    edit.putExtra("contact_name", mCrmDetailData.getName());
                    edit.putExtra("group_id", mGroupId);
                    edit.putExtra("clue_id", mCRMId);
                    startActivity(edit);
                } else if (mType == 2) {
                    Intent turn = new Intent(mActivity, CRMSelectContactActivity.class);
                    turn.putExtra("type", mType);
                    turn.putExtra("flag", 2);
                    turn.putExtra("group_id", mGroupId);
                    turn.putExtra("chance_id", mCRMId);
                    startActivity(turn);
                }
                mActionPop.dismiss();
            }
        });
        // The new-contact screen (action type 1) returns its contact as CRM_CHANCE_ADD_CONTACT.
        mBtnTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent edit = new Intent(mActivity, CRMCreateEditActivity.class);
                edit.putExtra("action_type", 1);
                edit.putExtra("type", mType);
                edit.putExtra("group_id", mGroupId);
                edit.putExtra("chance_id", mCRMId);
                startActivityForResult(edit, CRM_CHANCE_ADD_CONTACT);
                mActionPop.dismiss();
            }
        });

        int popWidth = Constants.dip2px(this, 160);
        mActionPop = new PopupWindow(mainView, popWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mActionPop.setFocusable(true);
        mActionPop.setOutsideTouchable(true);

        // Right-aligns the popup: screen width minus the 160dp popup width minus 15 px. For
        // example, a 1080 px wide screen at density 3 gives 1080 - 480 - 15 = 585 px.
        int xOffSet = getWindowManager().getDefaultDisplay().getWidth()
                - popWidth - 15;
        int yOffSet = Constants.dip2px(this, 6);
        mActionPop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mActionPop.showAsDropDown(mTitleLayout, xOffSet, -yOffSet);

        AlphaAnimation aa = new AlphaAnimation(0.4f, 1.0f);
        aa.setDuration(250);
        // The popup grows from 20% with its pivot near its top-right corner (91% across, top
        // edge), next to the menu icon, while fading in from 40% opacity, both over 250 ms.
        ScaleAnimation sa = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f,
                Animation.RELATIVE_TO_SELF, (float) 0.91, Animation.RELATIVE_TO_SELF, 0.0f);
        sa.setDuration(250);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(aa);
        set.addAnimation(sa);
        mainView.startAnimation(set);
    }

    /**
     * Voice clips go to /Yun/Sounds/ on external storage; the folder is created when missing.
     */
    public void initSoundData() {
        dataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Yun/Sounds/";
        File folder = new File(dataPath);
        if (!folder.exists()) {
            folder.mkdirs(); // 创建文件夹
        }
        mMediaPlayUtil = MediaPlayUtil.getInstance();
    }

    /**
     * Builds a 14-digit timestamp at second precision followed by a random number from 0 to 999,
     * so two clips in the same second clash only when both random parts match.
     */
    public String getRandomFileName() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String rel = formatter.format(curDate);
        return rel + new Random().nextInt(1000);

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.crm_scrollablelayout:

                // 滚动布局
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    setIconShow(0);
                    KPSwitchConflictUtil.hidePanelAndKeyboard(mCRMPanelRoot);

                }
                break;

            case R.id.crm_edit_input:
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    setIconShow(0);
                    KPSwitchConflictUtil.mFlag = 0;
                }
                break;
        }
        return false;
    }

    /**
     * Two 700 ms scale animations around the button centre, 1.0 to 1.3 and back; the listeners set
     * in ACTION_DOWN start each one when the other ends, which gives a pulse.
     */
    public void initScaleAnim() {
        mScaleBigAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mScaleBigAnimation.setDuration(700);

        mScaleLittleAnimation = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mScaleLittleAnimation.setDuration(700);
    }

    /**
     * Resets the clip length and deletes the current clip file if one exists, then clears
     * mSoundData so a second call deletes nothing.
     */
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
     * Nulling both animations ends the pulse loop, because each end listener starts the other
     * animation only when it is not null.
     */
    public void stopRecord() {

        mIvRecord.clearAnimation();
        mScaleBigAnimation = null;
        mScaleLittleAnimation = null;

        // mTime is whole seconds from integer division, so a press of 800 ms gives 0; that clip is
        // deleted and marked cancelled.
        if (mTime < 1) {
            deleteSoundFileUnSend();
            isCanceled = true;
            Toast.makeText(mActivity, "录音时间太短，长按开始录音", Toast.LENGTH_SHORT).show();
        } else {
            mTvSoundLength.setText(mTime + "\"");
            Log.i("record_test", "录音成功");
        }

        // The error listener is cleared before stopping, so no error callback fires while the
        // recorder is being torn down.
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
            Toast.makeText(mActivity, "录音发生错误,请重新录音", Toast.LENGTH_LONG).show();
            Log.i("record_test", "录音发生错误");
        }
        // Stops the one-second timer so it no longer updates the length or checks the limit.
        mHandler.removeCallbacks(runnable);
        if (mRecorder != null) {
            mRecorder = null;
            System.gc();
        }
    }

    /**
     * Every network reply arrives here on the main thread. arg1 == 0 means success with parsed
     * data in obj; any other value carries an error text in obj, which is shown as a toast.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 七牛 token
                case 5005:
                    if (msg.arg1 == 0) {
                        Map<String, Object> map = (HashMap<String, Object>) msg.obj;


                        String path = (String) map.get("path");
                        String fileName = (String) map.get("fileName");
                        String voice = (String) map.get("voice");

                        // A path is present only for a voice request; image token requests leave
                        // it empty and go to the else branch.
                        if (!StringUtil.isEmpty(path)) {
                            // 给七牛缓存路径  名字
                            voiceArray = new JSONArray();
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("type", "2");
                                // The duration is the text after the "tuandui@lzx" separator that
                                // ACTION_UP appended, for example "...tuandui@lzx12" gives "12".
                                jsonObject.put("duration", voice.split("tuandui@lzx")[1]);
                                jsonObject.put("data", fileName);
                                voiceArray.put(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The clip upload starts and the comment is posted together; comment()
                            // picks up voiceArray, which was just filled.
                            setVoice((String) map.get(fileName), path, fileName);
                            comment();
                        } else {
                            // Each image is uploaded with the token stored under its own key;
                            // images that failed to decode have empty maps and are skipped.
                            for (int i = 0; i < keyByte.size(); i++) {
                                Map<String, byte[]> map1 = keyByte.get(i);
                                for (String key : map1.keySet()) {
                                    setPhoto((String) map.get(key), map1.get(key), key);
                                }

                            }
                        }
                    } else {
                        Toast.makeText(CRMContactActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Clue or customer detail: fills the detail rows and name, replaces the timeline
                // with the returned history and stores the contact fields for the phone, email and
                // map buttons.
                case CRM_BASE_DETAIL:
                    httpReqDlgDismiss();
                    if (msg.arg1 == 0) {
                        Map<String, Object> map = (Map<String, Object>) msg.obj;
                        mCrmDetailData = (CRMBaseBean) map.get("info");
                        setDetailData();
                        mTvName.setText(mCrmDetailData.getName());

                        mCommentData = (ArrayList<CRMCommentData>) map.get("history");
                        mFollowAdapter.bindData(mCommentData);
                        if (mCommentData.size() > 0) {
                            mFollowList.setVisibility(View.VISIBLE);
                            mLayoutNull.setVisibility(View.GONE);
                        } else {
                            mFollowList.setVisibility(View.GONE);
                            mLayoutNull.setVisibility(View.VISIBLE);
                        }

                        setEmailAndLoction();
                    } else {
                        Toast.makeText(CRMContactActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }

                    break;
                // 线索 评论
                case CRM_BASE_COMMENT:
                    httpReqDlgDismiss();
                    if (msg.arg1 == 0) {
                        mComment = "";
                        mEditInput.setText(mComment);
                        // voiceArray is dropped so the next comment does not carry the same clip
                        // again.
                        if (voiceArray != null) {
                            voiceArray = null;
                        }

                        CRMCommentData backData = (CRMCommentData) msg.obj;
                        // The new entry goes to the top, which keeps the timeline newest first.
                        mCommentData.add(0, backData);
                        mFollowAdapter.bindData(mCommentData);
                        if (mCommentData.size() > 0) {
                            mFollowList.setVisibility(View.VISIBLE);
                            mLayoutNull.setVisibility(View.GONE);
                        }
                        // 添加 重回识之时间 在包含 图片的情况下
                        if (!StringUtil.isEmpty(backData.getAttachments())) {
                            Constants.NEW_CRM_REPLY_TIME = backData.getcTime();

                            // 图片数组 清空
                            if (Bimp.mPictureData.size() > 0) {
                                Bimp.mPictureData.clear();
                            }
                            for (String data : Bimp.tempSelectBitmap) {
                                Bimp.mPictureData.add(data);
                            }
                            Bimp.tempSelectBitmap.clear();
                        }
                        setImageMsg();
                    } else {
                        Toast.makeText(CRMContactActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }

                    break;
                // 销售阶段 获得到
                case CRM_CHANCE_DETAIL:
                    httpReqDlgDismiss();
                    if (msg.arg1 == 0) {
                        Map<String, Object> map = (Map<String, Object>) msg.obj;
                        mCrmChanceBean = (CRMChanceBean) map.get("info");
                        setChanceData();
                        mTvName.setText(mCrmChanceBean.getChance_name());
                        mStage = mCrmChanceBean.getMarket_stage();
                        // The stage is used as an index into CRMTextSelectActivity's label and
                        // number arrays, so it must lie within their bounds.
                        mTvMarketStage.setText(CRMTextSelectActivity.stage[mStage] + CRMTextSelectActivity.stage_num[mStage] + " >");
                        mTvMarketAmount.setText("预计金额:" + mCrmChanceBean.getMarket_amount() + "元");
                        // statement_date is in seconds and is multiplied by 1000 to get
                        // milliseconds for formatting.
                        mTvStatementDate.setText("结单日期:" + DateUtil.formatDate(Long.parseLong(mCrmChanceBean.getStatement_date()) * 1000));
                        if (mStage == 5) {
                            mIvRight.setVisibility(View.GONE);
                        }
                        mCommentData = (ArrayList<CRMCommentData>) map.get("history");
                        mFollowAdapter.bindData(mCommentData);
                        // Timeline visibility is only changed while the follow tab is showing, so
                        // a refresh does not pop the list over the detail tab.
                        if (mDetailList.getVisibility() == View.GONE) {
                            if (mCommentData.size() > 0) {
                                mFollowList.setVisibility(View.VISIBLE);
                                mLayoutNull.setVisibility(View.GONE);
                            } else {
                                mFollowList.setVisibility(View.GONE);
                                mLayoutNull.setVisibility(View.VISIBLE);

                            }
                        }
                    } else {
                        Toast.makeText(CRMContactActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Stage update confirmed: the bean takes mStage, stage 5 hides the menu icon and
                // the returned records join the timeline.
                case CRM_CHANCE_UPDATE_STAGE:
                    if (msg.arg1 == 0) {
                        mCrmChanceBean.setMarket_stage(mStage);
                        if (mStage == 5) {
                            mIvRight.setVisibility(View.GONE);
                        }
                        mTvMarketStage.setText(CRMTextSelectActivity.stage[mStage] + CRMTextSelectActivity.stage_num[mStage] + " >");
                        ArrayList<CRMCommentData> chances = (ArrayList<CRMCommentData>) msg.obj;
                        if (chances != null && chances.size() > 0) {
                            // Each record is inserted at index 0 in turn, so the returned order is
                            // reversed; for example, [a, b] ends up as b, a, followed by the older
                            // entries.
                            for (int i = 0; i < chances.size(); i++) {
                                mCommentData.add(0, chances.get(i));
                            }
                        }
                        mFollowAdapter.bindData(mCommentData);
                        if (mDetailList.getVisibility() == View.GONE) {
                            if (mCommentData.size() > 0) {
                                mFollowList.setVisibility(View.VISIBLE);
                                mLayoutNull.setVisibility(View.GONE);
                            } else {
                                mFollowList.setVisibility(View.GONE);
                                mLayoutNull.setVisibility(View.VISIBLE);

                            }
                        }

                        // Patches the full rows in place: the stage rows (types 7 and 13) get the
                        // new index and the update-time row (type 12) gets the current time in
                        // seconds; clearNullData then rebuilds the visible list.
                        for (int i = 0; i < mDetailAllData.size(); i++) {
                            if (mDetailAllData.get(i).getType() == 7  ||  mDetailAllData.get(i).getType() ==13 ) {
                                mDetailAllData.get(i).setIndex(mStage);
                            }
                            if(mDetailAllData.get(i).getType() == 12) {
                                mDetailAllData.get(i).setContent( (System.currentTimeMillis()/1000) +""  );
                            }
                            clearNullData();
                        }

                    } else {
                        Toast.makeText(CRMContactActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }
    };

    /**
     * Creates and shows a dialog only when none exists, so overlapping requests share one dialog;
     * dismissing sets the field back to null so the next request can show a new one.
     */
    private void httpReqDlgShow() {
        if (mWaitDialog == null) {
            mWaitDialog = mDialogUtil.waitDialog();
            if (mWaitDialog.isShowing() == false) {
                mWaitDialog.show();
            }
        }
    }

    private void httpReqDlgDismiss() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    /**
     * 网络评论
     */
    public void comment() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance()
                .mSid));
        nvps.add(new BasicNameValuePair("group_id", mGroupId));
        // The id parameter and the endpoint both follow mType: 0 and 1 use the clue endpoint and 2
        // the chance endpoint.
        if (mType == 0 || mType == 1) {
            nvps.add(new BasicNameValuePair("clue_id", mCRMId));
        } else if (mType == 2) {
            nvps.add(new BasicNameValuePair("chance_id", mCRMId));
        }
        nvps.add(new BasicNameValuePair("content", mComment));
        if (voiceArray != null && voiceArray.length() > 0) {
            nvps.add(new BasicNameValuePair("attachment", voiceArray.toString()));
        } else if (imageArray != null && imageArray.length() > 0) {
            nvps.add(new BasicNameValuePair("attachment", imageArray.toString()));
        }
        CRMCommentMsg message = new CRMCommentMsg(
                mHandler.obtainMessage(CRM_BASE_COMMENT));
        if (mType == 0 || mType == 1) {
            message.mApi = "/api/crm/base/comment";
        } else if (mType == 2) {
            message.mApi = "/api/crm/chance/comment";
        }
        message.mParams = nvps;
        AsynHttpClient.getInstance(this).execCRMHttp(message);
    }

    /**
     * Voice token request: a random file name is made here, and setParams attaches the path, name
     * and clip data so the 5005 reply can hand them back.
     */
    public void getQnToken(String path, String voiceData) {
        String fileName = UUID.randomUUID().toString()
                + System.currentTimeMillis();
        List<NameValuePair> mList = new ArrayList<NameValuePair>();
        mList.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        mList.add(new BasicNameValuePair("key", fileName));
        GetQnTokenMsg getQnTokenMsg = new GetQnTokenMsg(mHandler.obtainMessage(5005));
        getQnTokenMsg.setParams(path, fileName, voiceData);
        getQnTokenMsg.mApi = "/api/crm/base/get_qn_token";
        getQnTokenMsg.mParams = mList;
        AsynHttpClient.getInstance(this).execCRMHttp(getQnTokenMsg);
    }
    /**
     * Image token request for a comma-joined key list; its reply has no path, so the 5005 branch
     * treats it as images.
     */
    public void getQnToken(String keys) {
        List<NameValuePair> mList = new ArrayList<NameValuePair>();
        mList.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        mList.add(new BasicNameValuePair("key", keys));
        GetQnTokenMsg getQnTokenMsg = new GetQnTokenMsg(mHandler.obtainMessage(5005));
        getQnTokenMsg.mApi = "/api/crm/base/get_qn_token";
        getQnTokenMsg.mParams = mList;
        AsynHttpClient.getInstance(this).execCRMHttp(getQnTokenMsg);
    }





    /**
     * 上次七牛服务器
     */
    public void setPhoto(String token, byte[] file, String fileName) {
        if (fileName != null) {
            Log.d("七牛--fileName", fileName);
        }

        DialerApp.getUploadManager(CRMContactActivity.this).put(file, fileName, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        Log.d("七牛--info.isOk()", info.isOK() + "--response" + response);
                        if (!info.isOK()) {
                            mUploadFailed = true;
                        }
                        // Upload callbacks run on the main thread by the upload library's default,
                        // so this counter is changed on a single thread.
                        ++mImageCount;
                        // When every image of the batch has reported back, local photos are
                        // deleted (kept when an upload failed) and the reply time is cleared after
                        // a 3000 ms delay.
                        if (imageArray.length() == mImageCount) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!mUploadFailed) {
                                        Bimp.deleteAllPhotoAfterSend();
                                    }
                                    Constants.NEW_CRM_REPLY_TIME = "";
                                    Log.d("event_new_reply", "  reply_time  ==  clear"); }

                            }, 3000);

                        }

                    }
                }, null);
    }

    /**
     * 上次七牛服务器  声音
     */
    public void setVoice(String token, String path, String fileName) {
        if (fileName != null) {
            Log.d("七牛--fileName", fileName);
        }

        DialerApp.getUploadManager(CRMContactActivity.this).put(path, fileName, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        Log.d("七牛--info.isOk()", info.isOK() + "--response" + response);
                    }
                }, null);


    }

    /**
     * Shows a copy bubble for a view's text: above the view when there is room, otherwise below
     * it. The view stays highlighted until the bubble is used or dismissed.
     */
    public void showCopyPop(final View v, final String context) {
        View layoutMenu = LayoutInflater.from(this).inflate(R.layout.event_copy_layout, null);
        final PopupWindow window = new PopupWindow(layoutMenu, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setOutsideTouchable(true);
        // Measuring with unspecified specs gives the bubble's natural size, which the placement
        // below needs before it is shown.
        layoutMenu.measure(0, 0);
        int popupWidth = layoutMenu.getMeasuredWidth();
        int popupHeight = layoutMenu.getMeasuredHeight();

        int[] location = new int[2];
        v.getLocationOnScreen(location);

        // 设置背景，top展示在view的bottom，bottom展示在view的顶部
        if (location[1] - popupHeight > 100) {
            layoutMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_corner_bg));
            window.showAtLocation(v, Gravity.NO_GRAVITY, (location[0] + v.getWidth() / 2) - popupWidth / 2, location[1] - popupHeight);
        } else {
            layoutMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_corner_bg));
            window.showAtLocation(v, Gravity.NO_GRAVITY, (location[0] + v.getWidth() / 2) - popupWidth / 2, location[1] + v.getHeight());

        }
        // Highlights the source view; the click and dismiss listeners restore its white
        // background.
        v.setBackgroundResource(R.color.event_content_copy);
        window.update();
        TextView view1 = (TextView) layoutMenu.findViewById(R.id.event_tv_copy);

        layoutMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clip = (ClipboardManager)
                        getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(context);
                v.setBackgroundResource(R.color.white);
                Toast.makeText(mActivity, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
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

    // ----------系统相关-------
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("InstanceState", "--onConfigurationChanged  ==  横屏 ");
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d("InstanceState", "--onConfigurationChanged  ==  竖屏 ");

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("pic_path", mFilePath);
        Log.d("InstanceState", "-- onSaveInstanceState  ==  ");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mFilePath = savedInstanceState.getString("pic_path");
        Log.d("InstanceState", "-- onRestoreInstanceState  ==  " + KPSwitchConflictUtil.mFlag);
        // 键盘重新显示 根据mFlag
        KPSwitchConflictUtil.showPanel(mCRMPanelRoot);
        setIconShow(1);

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 拍照
                case 3023:
                    // With three or more images already selected, the new photo is ignored.
                    if (Bimp.tempSelectBitmap.size() >= 3) {
                    } else {
                        if (resultCode == RESULT_OK) {
                            Bitmap bitmap = PhotoUtil.readBitmapFromPath(this, mFilePath, false);
                            int degree = PhotoUtil.getExifOrientation(mFilePath);
                            // A photo with an EXIF rotation is turned upright, and the original is
                            // deleted; the rotated copy is saved under /Yun/Images/ and its path
                            // replaces mFilePath.
                            if (degree != 0) {
                                bitmap = PhotoUtil.rotaingImageView(bitmap, degree);
                                FileUtils.deleteFolderFile(mFilePath, true);
                                mFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Yun/Images/" + PhotoUtil.saveBitmaptoSdCard(bitmap, "/Yun/Images");
                            }
                            Bimp.tempSelectBitmap.add(mFilePath);
                            setImageMsg();

                        }
                    }
                    break;
                case CRM_BASE_EDIT:
                    // The edit screen returns the full, updated row list, which replaces the local
                    // one; the new contact fields come in the "detail" bundle.
                    mDetailAllData.clear();
                    mDetailAllData = (ArrayList<CRMDetailBean>) data.getSerializableExtra("crm_data");
                    clearNullData();
                    setEmailAndLoction(data.getBundleExtra("detail"));

                    break;
                // After a chance edit, the whole record is fetched again instead of being patched.
                case CRM_CHANCE_EDIT:
                    getDetailData();
                    break;
                case CRM_CHANCE_UPDATE:

                    // A missing index returns -1, and nothing is updated.
                    mStage = data.getIntExtra("index", -1);
                    if (mStage == -1) {
                        return;
                    }
                    updateDetail();
                    break;
                case CRM_CHANCE_ADD_CONTACT:
                    // The new contact is added to the chance locally, and a local timeline notice
                    // is written with the first saved name-card entry as the actor. The notice is
                    // skipped when no name card is stored.
                    CRMLibraryListData clue = (CRMLibraryListData) data.getSerializableExtra("contact");
                    ArrayList<String> nameCard = (ArrayList<String>) mPreferenceUtil.getCloudContact("contact_name_card");
                    if (nameCard != null) {
                        CRMCommentData comment = new CRMCommentData();
                        comment.setFlag(1);
                        comment.setContent(nameCard.get(0) + "添加新联系人:" + clue.getName());
                        comment.setcTime(System.currentTimeMillis() / 1000 + "");
                        mCommentData.add(0, comment);
                        mFollowAdapter.bindData(mCommentData);
                    }
                    // The contact row's index tracks the clue count, so its count display
                    // refreshes without a new request.
                    ArrayList<CRMLibraryListData> clues = mCrmChanceBean.getClues();
                    clues.add(clue);
                    mCrmChanceBean.setClues(clues);
                    for (int i = 0; i < mDetailAllData.size(); i++) {
                        CRMDetailBean bean = mDetailAllData.get(i);
                        if (bean.getType() == 10) {
                            bean.setIndex(mCrmChanceBean.getClues().size());
                        }
                    }
                    clearNullData();
                    break;
            }
        }
    }



    @Override
    public void onBackPressed() {
        if (mCRMPanelRoot.getVisibility() == View.VISIBLE) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(mCRMPanelRoot);
            setIconShow(0);
        } else {
            super.onBackPressed();
        }
        Bimp.deleteAllPhoto();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayUtil.isPlaying()) {
            mMediaPlayUtil.stop();
        }
    }

    // 发送 语音
    class VoiceTouch implements View.OnTouchListener {

        /**
         * Drives recording from the record button. A press starts recording, a timer and a pulse;
         * sliding up past the threshold arms cancel; a release stops and either uploads or deletes
         * the clip.
         */
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Saved so ACTION_MOVE can measure how far the finger has slid up.
                    downY = motionEvent.getY();// 记录手指按下的y坐标
                    isStop = false;
                    // 设置底部发送按钮样式
                    mIvRecord.setImageDrawable(getResources().getDrawable(
                            R.drawable.record_pressed));
                    mTvSoundNotice.setText("向上滑动取消发送");

                    // A new .amr file name is made for every press, so clips never overwrite each
                    // other.
                    mSoundData = dataPath + getRandomFileName() + ".amr";
                    // An existing recorder is reset and reused; a new one is created only after
                    // stopRecord or a cancel has released it.
                    if (mRecorder != null) {
                        Log.i("recoder", " !=  null");
                        mRecorder.reset();
                    } else {
                        mRecorder = new MediaRecorder();
                        Log.i("recoder", " == null ");
                    }

                    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mRecorder
                            .setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                    mRecorder.setOutputFile(mSoundData);
                    mRecorder
                            .setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

                    // A failed prepare is only logged; start() then throws as well, and that is
                    // caught below, so no timer or length display starts.
                    try {
                        mRecorder.prepare();
                    } catch (IOException e) {
                        Log.i("recoder", "prepare() failed-Exception-"
                                + e.toString());
                    }
                    try {
                        mRecorder.start();
                        mStartTime = System.currentTimeMillis();
                        mLlSoundLengthLayout.setVisibility(View.VISIBLE);
                        mTvSoundLength.setText("0\"");
                        // The first timer tick runs one second after recording starts.
                        mHandler.postDelayed(runnable, 1000);
                    } catch (Exception e) {
                        Log.i("recoder", "prepare() failed-Exception-"
                                + e.toString());
                    }

                    // Each press builds fresh animations, because stopRecord and ACTION_CANCEL set
                    // them to null.
                    initScaleAnim();
                    mScaleBigAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (mScaleLittleAnimation != null) {
                                mIvRecord.startAnimation(mScaleLittleAnimation);
                            }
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
                case MotionEvent.ACTION_UP:
                    // When the timer has already stopped the recorder at the limit, isStop is true
                    // and the release is ignored: no second stop and no upload. isStop is cleared
                    // again by the next press.
                    if (!isStop) {
                        // Whole seconds; mTime below 1 makes stopRecord discard the clip.
                        mEndTime = System.currentTimeMillis();
                        mTime = (int) ((mEndTime - mStartTime) / 1000);
                        stopRecord();
                        mTvSoundLength.setText("0\"");
                        // 设置底部录制按钮样式
                        mIvRecord.setImageDrawable(getResources().getDrawable(
                                R.drawable.record));
                        mTvSoundNotice.setText("按住说话");

                        try {
                            // The clip is read as Base64 with its length appended; if reading
                            // fails, mVoiceData keeps its previous value.
                            mVoiceData = StringUtil.encodeBase64File(mSoundData);
                            mVoiceData = mVoiceData + "tuandui@lzx" + mTime;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // A cancelled clip is deleted; otherwise the token request starts the
                        // upload, and the 5005 reply posts the comment.
                        if (isCanceled) {
                            deleteSoundFileUnSend();
                        } else {
                            if (mVoiceData != null) {
                                getQnToken(mSoundData, mVoiceData);
                            }
                            setIconShow(0);
                            KPSwitchConflictUtil.hidePanelAndKeyboard(mCRMPanelRoot);
                        }
                    }
                    break;

                // Sliding up more than 100 px arms cancel, and coming back within 20 px of the
                // start disarms it; in between the last state is kept. For example, with downY =
                // 500: y = 380 (120 up) cancels, y = 450 (50 up) keeps cancel, and y = 490 (10 up)
                // disarms it.
                case MotionEvent.ACTION_MOVE:// ACTION_MOVE
                    Log.i("record_test", " ACTION_MOVE  权限影响录音录音");
                    float moveY = motionEvent.getY();// 记录手指移动时的y坐标
                    if (downY - moveY > 100) {
                        isCanceled = true;
                        // 当手指向上滑动超过100像素时，取消发送
                        // 设置取消发送的样式
                        mTvSoundNotice.setText("松开手指可取消录音");
                        mIvRecord.setImageDrawable(getResources().getDrawable(
                                R.drawable.record));
                    }
                    if (downY - moveY < 20) {
                        isCanceled = false;
                        // 设置非取消发送的样式
                        mIvRecord.setImageDrawable(getResources().getDrawable(
                                R.drawable.record_pressed));
                        mTvSoundNotice.setText("向上滑动取消发送");
                    }
                    break;
                // When the system takes the gesture away, the recorder is released without stop(),
                // the timer and pulse end and the clip is marked cancelled.
                case MotionEvent.ACTION_CANCEL:
                    Log.i("record_test", "权限影响录音录音");
                    mHandler.removeCallbacks(runnable);
                    mLlSoundLengthLayout.setVisibility(View.GONE);
                    if (mRecorder != null) {
                        mRecorder.release();
                        mRecorder = null;
                        System.gc();
                    }
                    // 设置底部录制按钮样式
                    mIvRecord.setImageDrawable(getResources().getDrawable(
                            R.drawable.record));
                    mIvRecord.clearAnimation();
                    mTvSoundNotice.setText("按住说话");
                    isCanceled = true;
                    mScaleBigAnimation = null;
                    mScaleLittleAnimation = null;
                    break;
            }
            // Consuming every event keeps MOVE and UP events coming to this listener after the
            // press.
            return true;
        }

    }


    /**
     * Ticks once a second while recording, showing the elapsed seconds and rescheduling itself.
     */
    final Runnable runnable = new Runnable() {
        public void run() {
            try {
                long endTime = System.currentTimeMillis();
                int time = (int) ((endTime - mStartTime) / 1000);
                mTvSoundLength.setText(time + "\"");
                // The limit triggers at 120 s: at 119 the tick reschedules, and at 120 it stops
                // the recorder and sets isStop so the later release is ignored.
                if (time > 119) {
                    isStop = true;
                    mTime = time;
                    stopRecord();
                    Toast.makeText(mActivity, "时间过长", Toast.LENGTH_SHORT).show();
                } else {
                    mHandler.postDelayed(this, 1000);
                    isStop = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
