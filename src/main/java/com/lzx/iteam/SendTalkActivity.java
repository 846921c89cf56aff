/*
 * Lets the user compose a talk post from text, emoticons and photos, and then sends it. Selected
 * photo paths live in the shared static list Bimp.tempSelectBitmap. The camera result, the picker
 * result, saved instance state and the thumbnail strip all read or change that list, and
 * setImageMsg rebuilds the strip from it. Pressing OK gives each photo a random key and compressed
 * bytes, requests upload tokens for those keys and posts the talk with the keys as image entries.
 * The token reply arrives on mHandler, which then uploads each byte array under its key.
 * KPSwitchConflictUtil, with its static mFlag, coordinates the soft keyboard with the emotion
 * panel and the image panel.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.emotion.EmotionUtil;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetQnTokenMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.net.SendTalkMsg;
import com.lzx.iteam.selectimage.Bimp;
import com.lzx.iteam.selectimage.Res;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.FileUtils;
import com.lzx.iteam.util.ImageLoaderInterface;
import com.lzx.iteam.util.PhotoUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.kpswitch.util.KPSwitchConflictUtil;
import com.lzx.iteam.widget.kpswitch.util.KeyboardUtil;
import com.lzx.iteam.widget.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendTalkActivity extends Activity implements View.OnClickListener {
    private KPSwitchPanelLinearLayout mChatPanelRoot;
    private TextView mBack, mOk;
    private EditText mTalkContent;
    private ImageView mIvEmotion, mIvImage;
    private LinearLayout mEmotionLayout;
    private ViewPager mVpEmotion;
    private LinearLayout mLlEmotionDots, mLlImage;
    private TextView mTvSendImage, mTvSendPhoto;

    /**
     * Path of the latest camera photo. PhotoUtil.doTakePhotoEvent sets it and onActivityResult
     * reads it. It is saved under "pic_path" so it outlives a recreation of this activity while
     * the camera is in front.
     */
    private String mFilePath;
    private LinearLayout mImageHLinearLayout;
    private HorizontalScrollView mImageHScrollView;

    private EmotionUtil mEmotionUtil;
    private String mContentText;
    /**
     * One {"type":"1","data":key} object per selected photo, in selection order. Its length is
     * also the number of upload completions that setPhoto counts toward.
     */
    private JSONArray mContentImage;
    private Dialog mWaitDialog;
    private SendTalkActivity mActivity;

    /**
     * Number of upload completions for the current send, successful or not. It is reset to 0
     * before each batch.
     */
    private int index = 0;
    /**
     * Set by any upload completion that is not OK. While it is set, the delayed cleanup in
     * setPhoto keeps the local photos.
     */
    private boolean mUploadFailed;
    /**
     * One map per photo, from its key to its compressed bytes, in the same order as mContentImage.
     * A map stays empty when the bitmap could not be decoded, so that photo still gets a key in
     * the post but nothing is uploaded for it.
     */
    private List<Map<String, byte[]>> keyByte = new ArrayList<Map<String, byte[]>>();
    /**
     * what codes that route the two HTTP replies through mHandler.
     */
    private final int SEND_TALK_MESSAGE = 1000;
    private final int GET_QN_TOKEN = 1001;
    /**
     * Only one decoded photo is held at a time. The previous bitmap is recycled before the next
     * photo is decoded.
     */
    private Bitmap mBitMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_talk_layout);
        mActivity = this;
        // Views must be bound before initEmotion and the switch utilities, because those are
        // handed the view references.
        initView();
        Res.init(this);
        initEmotion();
        Log.d("InstanceState", "--onCreate   flag == " + KPSwitchConflictUtil.mFlag);
        // The keyboard listener only logs. Panel switching is driven by KPSwitchConflictUtil
        // below.
        KeyboardUtil.attach(this, mChatPanelRoot, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                Log.d("ChatActivity", String.format("Keyboard is %s", isShowing ? "showing" : "hiding"));
            }
        });
        // The emotion icon and the image icon both act as panel triggers. A flag of 1 means the
        // emotion grid was chosen; any other flag shows the image panel. The icon that opened the
        // panel turns into a keyboard icon so the user can tap it to switch back.
        KPSwitchConflictUtil.attach(mChatPanelRoot, mIvEmotion, mIvImage, null, mTalkContent,
                new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(boolean switchToPanel, int flag) {
                        if (switchToPanel) {
                            // Focus leaves the text box while a panel is open. The else branch
                            // returns focus to it and restores both icons when switching back to
                            // the keyboard.
                            mTalkContent.clearFocus();
                            Log.d("switchToPanel", " true ==  " + flag);
                            if (flag == 1) {
                                mIvEmotion.setImageDrawable(getResources().getDrawable(R.drawable.selector_keyboard_btn));
                                mIvImage.setImageDrawable(getResources().getDrawable(R.drawable.selector_send_image));
                                mEmotionLayout.setVisibility(View.VISIBLE);
                                mLlImage.setVisibility(View.GONE);
                            } else {
                                mIvEmotion.setImageDrawable(getResources().getDrawable(R.drawable.selector_emotion_icon));
                                mIvImage.setImageDrawable(getResources().getDrawable(R.drawable.selector_keyboard_btn));
                                mEmotionLayout.setVisibility(View.GONE);
                                mLlImage.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mTalkContent.requestFocus();
                            mIvEmotion.setImageDrawable(getResources().getDrawable(R.drawable.selector_emotion_icon));
                            mIvImage.setImageDrawable(getResources().getDrawable(R.drawable.selector_send_image));
                            Log.d("switchToPanel", " false ==  " + flag);
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The picker activity is started without asking for a result, so the strip is rebuilt from
        // the shared list every time this screen comes back.
        setImageMsg();
        // A stored mFlag of 2 reopens the panel after the activity returns or is recreated.
        if (KPSwitchConflictUtil.mFlag == 2) {
            Log.d("InstanceState", "--onResume  ==  showPanel ");
            KPSwitchConflictUtil.showPanel(mChatPanelRoot);
        }
    }

    private void initView() {
        mBack = (TextView) findViewById(R.id.tv_send_talk_cancle);
        mOk = (TextView) findViewById(R.id.tv_send_talk_ok);
        mTalkContent = (EditText) findViewById(R.id.et_send_talk_content);
        mChatPanelRoot = (KPSwitchPanelLinearLayout) findViewById(R.id.chat_panel_root);
        mImageHScrollView = (HorizontalScrollView) findViewById(R.id.create_talk_h_scrollview);
        mImageHLinearLayout = (LinearLayout) findViewById(R.id.create_talk_h_gallery);
        mIvEmotion = (ImageView) findViewById(R.id.create_talk_emotion_select);
        mIvImage = (ImageView) findViewById(R.id.create_talk_image_select);
        mEmotionLayout = (LinearLayout) findViewById(R.id.ll_emotion_layout);
        mVpEmotion = (ViewPager) findViewById(R.id.emotion_viewpager);
        mLlEmotionDots = (LinearLayout) findViewById(R.id.emotion_dots_container);
        mLlImage = (LinearLayout) findViewById(R.id.rl_chat_more);
        mTvSendImage = (TextView) findViewById(R.id.tv_chat_image);
        mTvSendPhoto = (TextView) findViewById(R.id.tv_chat_camera);
        mBack.setOnClickListener(this);
        mOk.setOnClickListener(this);
        mTalkContent.setOnClickListener(this);
        mTvSendImage.setOnClickListener(this);
        mTvSendPhoto.setOnClickListener(this);
    }

    private void initEmotion() {
        // EmotionUtil fills the pager with static faces and writes picks into mTalkContent. Its
        // PageChange listener updates the dots row.
        mEmotionUtil = new EmotionUtil(this, mTalkContent, mLlEmotionDots, mVpEmotion);
        mEmotionUtil.initStaticFaces();
        mEmotionUtil.initViewPager();
        mVpEmotion.setOnPageChangeListener(mEmotionUtil.new PageChange());

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_chat_image:
                intent = new Intent(this, ImageFileActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_chat_camera:
                // The returned path is kept for onActivityResult, where the camera result reads it
                // back.
                mFilePath = PhotoUtil.doTakePhotoEvent(this);
                break;
            case R.id.et_send_talk_content:
                // Tapping the text box resets the shared flag to 0 and restores both icons to
                // their non-keyboard images.
                KPSwitchConflictUtil.mFlag = 0;
                mIvEmotion.setImageDrawable(getResources().getDrawable(R.drawable.selector_emotion_icon));
                mIvImage.setImageDrawable(getResources().getDrawable(R.drawable.selector_send_image));
                break;
            case R.id.tv_send_talk_cancle:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mTalkContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Cancel discards every selected photo, hides both panels and closes the screen.
                Bimp.deleteAllPhoto();
                mEmotionLayout.setVisibility(View.GONE);
                mLlImage.setVisibility(View.GONE);
                finish();
                break;
            case R.id.tv_send_talk_ok:
                // The wait dialog is shown before validation, so the empty-input branch must
                // dismiss it again.
                httpReqDlgShow();
                mContentText = mTalkContent.getText().toString().trim();
                // A send is refused only when both the trimmed text and the photo list are empty.
                // Text alone or photos alone are accepted.
                if (StringUtil.isEmpty(mContentText) && Bimp.tempSelectBitmap.size() == 0) {
                    Toast.makeText(this, "对不起，您没有填写内容", Toast.LENGTH_LONG).show();
                    httpReqDlgDismiss();
                    return;
                }
                mContentImage = new JSONArray();
                if (Bimp.tempSelectBitmap.size() > 0) {
                    // Per-send state is reset so that keys, completions and failures from an
                    // earlier attempt do not carry over.
                    keyByte.clear();
                    index = 0;
                    mUploadFailed = false;
                    StringBuilder sb = new StringBuilder();
                    for (String path : Bimp.tempSelectBitmap) {
                        Map<String, byte[]> keyMap = new HashMap<String, byte[]>();
                        // The key is a random UUID followed by the current milliseconds. It names
                        // the upload and is also the "data" of the image entry.
                        String uuid = UUID.randomUUID().toString() + System.currentTimeMillis();
                        // The previous photo's bitmap is freed before decoding the next one, so at
                        // most one full bitmap is alive in this loop.
                        if (null != mBitMap) {
                            if (!mBitMap.isRecycled()) {
                                mBitMap.recycle();
                            }
                            mBitMap = null;
                        }
                        mBitMap = PhotoUtil.readBitmapFromPath(this, path, true);
                        // If decoding fails, keyMap stays empty. The key is still listed and still
                        // added to the post.
                        if (null != mBitMap && !mBitMap.isRecycled()) {
                            byte[] photo = PhotoUtil.compressImage(mBitMap);
                            keyMap.put(uuid, photo);
                        }
                        sb.append(uuid + ",");
                        try {
                            JSONObject object = new JSONObject();
                            object.put("type", "1");
                            object.put("data", uuid);
                            mContentImage.put(object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        keyByte.add(keyMap);
                    }
                    // The trailing comma is dropped. For example, keys a and b build "a,b," and
                    // send "a,b".
                    String sig = sb.substring(0, sb.length() - 1);
                    // The post below is sent right after this token request, without waiting for
                    // its reply. The uploads start only when the token reply reaches mHandler.
                    getQnToken(sig);
                }
                // Also reached with text only. In that case mContentImage stays empty, so the
                // post carries no "content" field.
                sendTalkMsg();
                break;
            default:
                break;
        }

    }


    private void sendTalkMsg() {

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // Every request carries the login session id as api_key.
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));

        if (!StringUtil.isEmpty(mContentText)) {
            nvps.add(new BasicNameValuePair("text", mContentText));
        }

        if (null != mContentImage && mContentImage.length() > 0) {
            // The images go as one JSON string, such as [{"type":"1","data":"key"}], using the
            // same keys that the uploads are stored under.
            nvps.add(new BasicNameValuePair("content", mContentImage.toString()));
        }

        // The server reply comes back to mHandler as SEND_TALK_MESSAGE.
        SendTalkMsg msg = new SendTalkMsg(mHandler.obtainMessage(SEND_TALK_MESSAGE), SendTalkActivity.this);
        msg.mApi = "/api/talk/add";
        msg.mParams = nvps;
        AsynHttpClient.getInstance(this).execTalkHttp(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 3023 is handled as the camera return, using mFilePath. A photo is added only
            // when fewer than nine are selected and the result is OK.
            case 3023:
                if (Bimp.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
                    Bitmap bitmap = PhotoUtil.readBitmapFromPath(this, mFilePath, false);
                    // If the EXIF orientation is non-zero, the rotated bitmap is saved as a new
                    // file under /Yun/Images. The original file is deleted and mFilePath points at
                    // the new copy.
                    int degree = PhotoUtil.getExifOrientation(mFilePath);
                    if (degree != 0) {
                        bitmap = PhotoUtil.rotaingImageView(bitmap, degree);
                        FileUtils.deleteFolderFile(mFilePath, true);
                        mFilePath = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/Yun/Images/")
                                + PhotoUtil.saveBitmaptoSdCard(bitmap, "/Yun/Images");
                    }
                    Bimp.tempSelectBitmap.add(mFilePath);
                    setImageMsg();
                }
                break;
            case 10098:
                // For request 10098, RESULT_OK only redraws the strip. Result code 100 also
                // appends the single path from the "imagePath" extra.
                if (resultCode == RESULT_OK) {
                    setImageMsg();
                } else if (resultCode == 100) {
                    String imgPath = data.getStringExtra("imagePath");
                    Bimp.tempSelectBitmap.add(imgPath);
                    setImageMsg();
                }
                break;
            default:
                break;
        }

    }

    private void setImageMsg() {
        if (Bimp.tempSelectBitmap != null) {
            if (Bimp.tempSelectBitmap.size() > 0) {
                mImageHScrollView.setVisibility(View.VISIBLE);
                // The strip is cleared and rebuilt from the whole list, so repeated calls from
                // onResume and onActivityResult never duplicate thumbnails.
                mImageHLinearLayout.removeAllViews();
                for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                    // The position and path are captured at build time for the click handlers.
                    // After a delete, the remaining items keep their old positions until the next
                    // rebuild.
                    final int position = i;
                    final String image = Bimp.tempSelectBitmap.get(i);
                    final View view = LayoutInflater.from(this).inflate(R.layout.ho_list_item, mImageHLinearLayout, false);
                    final ImageView mIvDelete = (ImageView) view.findViewById(R.id.event_iv_item_delete);
                    final ImageView mIvImage = (ImageView) view.findViewById(R.id.event_iv_item_image);
                    ImageLoader.getInstance().displayImage("file://" + image, mIvImage, ImageLoaderInterface.optionEventImage);

                    mIvDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Delete removes the photo through Bimp and from the list, then hides
                            // the strip when no photo is left.
                            Bimp.deletePhoto(image);
                            Bimp.tempSelectBitmap.remove(image);
                            // remove the whole thumbnail item, not just the delete button
                            mImageHLinearLayout.removeView(view);
                            if (Bimp.tempSelectBitmap.size() <= 0) {
                                showImageLayout(false);
                            } else {
                                showImageLayout(true);
                            }
                        }
                    });
                    mIvImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SendTalkActivity.this, ImagePagerActivity.class);
                            intent.putExtra("image_origin", 2);
                            // The pager gets the whole list and the tapped index, so it opens on
                            // that photo and can page through the rest.
                            intent.putExtra("image_urls", Bimp.tempSelectBitmap);
                            intent.putExtra("image_index", position);
                            startActivity(intent);
                        }
                    });
                    mImageHLinearLayout.addView(view);
                }
            } else {
                mImageHScrollView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the strip for true and hides it for false. Delete calls it after each removal.
     */
    public void showImageLayout(boolean bool) {
        if (bool) {
            mImageHScrollView.setVisibility(View.VISIBLE);
        } else {
            mImageHScrollView.setVisibility(View.GONE);
        }
    }


    public void setPhoto(String tokenString, byte[] buff, String keyString) {
        String token = tokenString;
        Log.d("七牛--token", token);
        Log.d("七牛--fileName", keyString);
        // Uploads one byte array under its key with the server-issued token. The complete callback
        // runs once per upload.
        DialerApp.getUploadManager(this).put(buff, keyString, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                Log.d("七牛--info.isOk()", info.isOK() + "--response" + response);
                if (!info.isOK()) {
                    mUploadFailed = true;
                }
                index++;
                // Counts every completion, whether or not info.isOK(). When the count equals the
                // number of image entries, the local photos are cleared after a 3 s delay, unless
                // an upload failed.
                if (mContentImage.length() == index) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!mUploadFailed) {
                                Bimp.deleteAllPhotoAfterSend();
                            }
                            // The talk id in Constants is cleared after the delay whether or not
                            // every upload succeeded.
                            Constants.NEW_TALK_ID = "";
                        }
                    }, 3 * 1000);
                    Log.d("talk_list_send_da", " 发送完成 ");
                } else {
                    Log.d("talk_list_send_da", " 发送还没有完成 ===== ");
                }
            }
        }, null);
    }

    /**
     * keys is the comma-separated list built in onClick. The reply, which maps each key to its
     * token, arrives as GET_QN_TOKEN.
     */
    public void getQnToken(String keys) {
        List<NameValuePair> mList = new ArrayList<NameValuePair>();
        mList.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        mList.add(new BasicNameValuePair("keys", keys));
        GetQnTokenMsg getQnTokenMsg = new GetQnTokenMsg(mHandler.obtainMessage(GET_QN_TOKEN));
        getQnTokenMsg.mApi = "/api/talk/get_talk_token";
        getQnTokenMsg.mParams = mList;
        AsynHttpClient.getInstance(this).execTalkHttp(getQnTokenMsg);
    }

    private void httpReqDlgShow() {
        // The null check keeps a second tap from opening another dialog while one is in use.
        if (null == mWaitDialog) {
            mWaitDialog = AllDialogUtil.getInstance(mActivity).waitDialog();
            mWaitDialog.show();
        }
    }

    private void httpReqDlgDismiss() {
        if (null != mWaitDialog && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
            // The field is set back to null so the next show builds a new dialog.
            mWaitDialog = null;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEND_TALK_MESSAGE:
                    // The dialog is dismissed on every reply to the post, whatever its result.
                    httpReqDlgDismiss();
                    if (msg.arg1 == 0) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mTalkContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        // On success the sent paths replace any earlier contents of
                        // Bimp.mPictureData. The selection list is then emptied, so the next
                        // composition starts with no photos.
                        if (Bimp.mPictureData.size() > 0) {
                            Bimp.mPictureData.clear();
                        }
                        for (String str : Bimp.tempSelectBitmap) {
                            Bimp.mPictureData.add(str);
                            Log.d("talk_list_send_da", str);
                        }
                        Bimp.tempSelectBitmap.clear();
                        Intent intent = new Intent(SendTalkActivity.this, TalkListActivity.class);
                        // CLEAR_TOP brings an existing talk list to the front instead of stacking
                        // a new one. The action and the "type" extra say which list to show.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setAction(TalkListActivity.CONTACTS_CIRCLE);
                        intent.putExtra("type", "score");
                        startActivity(intent);
                        finish();
                    } else if (msg.arg1 == 8001) {
                        Toast.makeText(SendTalkActivity.this, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SendTalkActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
                case GET_QN_TOKEN:
                    if (msg.arg1 == 0) {
                        // msg.obj maps each key to its token. Each non-empty entry in keyByte is
                        // uploaded with its own token, and empty entries are skipped.
                        Map<String, Object> tokenMap = (HashMap<String, Object>) msg.obj;
                        for (int i = 0; i < keyByte.size(); i++) {
                            Map<String, byte[]> keyByteMap = keyByte.get(i);
                            for (String key : keyByteMap.keySet()) {
                                setPhoto((String) tokenMap.get(key), keyByteMap.get(key), key);
                            }
                        }
                    } else if (msg.arg1 == 8001) {
                        Toast.makeText(SendTalkActivity.this, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SendTalkActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape only logs. In portrait, with photos selected, the panel is reopened and the
        // image icon shows the keyboard, so the strip stays reachable after rotation.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("InstanceState", "--InstanceState  ==  横屏 ");
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d("InstanceState", " 竖屏 " + " , flag == " + KPSwitchConflictUtil.mFlag + " size == " + Bimp.tempSelectBitmap.size());
            if (Bimp.tempSelectBitmap.size() > 0) {
                KPSwitchConflictUtil.showPanel(mChatPanelRoot);
                mIvImage.setImageDrawable(getResources().getDrawable(R.drawable.selector_keyboard_btn));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The camera path and the selection are stored so that onRestoreInstanceState can put them
        // back. The list is stored only when it is non-empty.
        outState.putString("pic_path", mFilePath);
        if (Bimp.tempSelectBitmap.size() > 0) {
            outState.putStringArrayList("images", Bimp.tempSelectBitmap);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mFilePath = savedInstanceState.getString("pic_path");
        ArrayList<String> images = savedInstanceState.getStringArrayList("images");
        // The shared list is replaced only when a non-empty list was saved. Otherwise the current
        // list is kept.
        if (null != images && images.size() > 0) {
            Bimp.tempSelectBitmap.clear();
            Bimp.tempSelectBitmap.addAll(savedInstanceState.getStringArrayList("images"));
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back with the panel open closes the panel and keyboard, resets the icons and
                // consumes the key. Otherwise the photos are discarded and the default handling
                // closes the screen.
                if (mChatPanelRoot.getVisibility() == View.VISIBLE) {
                    KPSwitchConflictUtil.hidePanelAndKeyboard(mChatPanelRoot);
                    mIvEmotion.setImageDrawable(getResources().getDrawable(R.drawable.selector_emotion_icon));
                    mIvImage.setImageDrawable(getResources().getDrawable(R.drawable.selector_send_image));
                    return true;
                } else {
                    Bimp.deleteAllPhoto();
                }
        }
        return super.onKeyDown(keyCode, event);
    }

}
