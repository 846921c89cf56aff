/*
 * Runs a field check-in: the screen shows the address passed in (or one picked later), lets the
 * user attach up to three camera photos, and on Sign obtains a fresh location fix. If the fix lies
 * 1000 m or more from the chosen address, a notice dialog closes the screen; otherwise the remark
 * and photo keys go to the server while the photos are compressed and uploaded to Qiniu with
 * tokens fetched for those keys. Photo paths live in the shared static list Bimp.tempSelectBitmap,
 * which this screen reads, changes and clears. All network replies arrive on mHandler, which
 * dispatches on the request code.
 */
package com.lzx.iteam;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.AddressData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.GetQnTokenMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.selectimage.Bimp;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.FileUtils;
import com.lzx.iteam.util.ImageLoaderInterface;
import com.lzx.iteam.util.LocationUtil;
import com.lzx.iteam.util.PhotoUtil;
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

/**
 * 外勤签到
 */
public class LegworkSignActivity extends MyBaseActivity implements View.OnClickListener {

    @FindViewById(id = R.id.legwork_tv_address)
    private TextView mTvAddress;
    @FindViewById(id = R.id.legwork_tv_time)
    private TextView mTvTime;
    @FindViewById(id = R.id.legwork_tv_sign)
    private TextView mTvSign;
    @FindViewById(id = R.id.legwork_et_sign)
    private EditText mEtRemark;
    @FindViewById(id = R.id.title_ll_back)
    private LinearLayout mLayoutBack;
    @FindViewById(id = R.id.title_tv_center)
    private TextView mTvTitle;
    @FindViewById(id = R.id.title_tv_right)
    private TextView mTvRight;
    @FindViewById(id = R.id.legwork_gallery_layout)
    private LinearLayout mImageHLinearLayout;

    @FindViewById(id = R.id.legwork_rl_address)
    private RelativeLayout mAddressLayout;

    /**
     * The chosen check-in place; its coordinates are the reference point for the distance check
     * and are what legworkDo submits, not the measured location.
     */
    private AddressData mAddressData;
    private String mRemark;
    private String mGroupId;
    private String mFormId;
    private String mFilePath;

    private Bitmap mBitMap;

    /**
     * One {type:"1", data:key} entry per photo in the last sign attempt; its length is also the
     * upload count that setPhoto waits for before cleanup.
     */
    private JSONArray mAttachment;
    /**
     * Parallel to mAttachment: each entry maps one upload key to that photo's compressed bytes, or
     * is empty if the bitmap could not be read.
     */
    private List<Map<String, byte[]>> keyByte = new ArrayList<Map<String, byte[]>>();

    /**
     * Request codes for the two HTTP calls; they come back as msg.what in mHandler.
     */
    private final int LEGWORK_DO = 10000;
    private final int GET_QN_TOKEN = 10001;
    private Dialog mWaitDialog;

    /**
     * Latest measured position, filled by the location callback and only used for the distance
     * check.
     */
    private double mLatitude;
    private double mLongitude;

    private LocationUtil mLocationUtil;

    /**
     * Request code for picking a different address in LegworkMainActivity.
     */
    public final int LEGWORK_ADDRESS_CHOOSE = 2001;

    private String Tag = LegworkSignActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.legwork_sign_layout);
    }

    @Override
    public void initListener() {
        mLayoutBack.setOnClickListener(this);
        mTvSign.setOnClickListener(this);
        mAddressLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {

        mTvTitle.setText("签到");

        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("group_id");
        mFormId = intent.getStringExtra("form_id");

        // The address extra is dereferenced a few lines below, so the caller must always supply
        // it.
        mAddressData = (AddressData) intent.getSerializableExtra("addressData");

        // The displayed time is the moment the screen opened; it is refreshed only when a new
        // address is chosen.
        long time = System.currentTimeMillis();
        mTvTime.setText(DateUtil.getYearDate(time));

        mTvAddress.setText(mAddressData.getAddress());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume so the thumbnails match Bimp.tempSelectBitmap after returning
        // from the preview or another screen.
        setImageMsg();
    }

    /**
     * 添加现场图片
     */
    private void setImageMsg() {

        // A null list shows neither thumbnails nor the add tile.
        if (Bimp.tempSelectBitmap != null) {

            final int imgSize = Bimp.tempSelectBitmap.size();

            // The strip is rebuilt from scratch each time, so calling this again after any change
            // to the list is enough to redraw it.
            mImageHLinearLayout.removeAllViews();

            if (imgSize > 0) {
                for (int i = 0; i < imgSize; i++) {

                    final int position = i;

                    final String image = Bimp.tempSelectBitmap.get(position);

                    View view = LayoutInflater.from(mActivity).inflate(R.layout.ho_list_item, mImageHLinearLayout, false);

                    final ImageView mIvDelete = (ImageView) view.findViewById(R.id.event_iv_item_delete);
                    final ImageView mIvImage = (ImageView) view.findViewById(R.id.event_iv_item_image);

                    ImageLoader.getInstance().displayImage("file://" + image, mIvImage, ImageLoaderInterface.optionEventImage);


                    mIvDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Deletes the photo, drops its path from the shared list and redraws,
                            // which also brings back the add tile once fewer than three remain.
                            Bimp.deletePhoto(image);
                            Bimp.tempSelectBitmap.remove(image);

                            setImageMsg();

                        }
                    });

                    mIvImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(mActivity, ImagePagerActivity.class);

                            // The preview gets the whole path list plus this thumbnail's index, so
                            // it opens on the tapped image.
                            intent.putExtra("image_origin", 2);
                            intent.putExtra("image_urls", Bimp.tempSelectBitmap);
                            intent.putExtra("image_index", position);

                            startActivity(intent);
                        }
                    });

                    mImageHLinearLayout.addView(view);
                }

            }

            // Three is the photo limit; onActivityResult enforces the same bound, so the add tile
            // disappears once three paths are listed.
            if (imgSize < 3) {

                View photo = LayoutInflater.from(mActivity).inflate(R.layout.legwork_photo_add, mImageHLinearLayout, false);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);

                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The camera target path is kept so onActivityResult can read the photo
                        // from it once the camera returns.
                        mFilePath = PhotoUtil.doTakePhotoEvent(mActivity);
                    }
                });

                params.gravity = Gravity.CENTER;

                // A left margin separates the add tile from the last thumbnail; with no thumbnails
                // it sits flush.
                if (imgSize != 0) {
                    params.leftMargin = 20;
                }

                photo.setLayoutParams(params);

                mImageHLinearLayout.addView(photo);
            }


        }

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_ll_back:

                // Leaving through the back button discards every pending photo.
                Bimp.deleteAllPhoto();
                finish();

                break;

            // Signing does not submit at once: a fresh location fix is taken first, and the
            // distance check decides whether to submit.
            case R.id.legwork_tv_sign:


                // 刷新位置信息
                refreshLoction();


                break;

            case R.id.legwork_rl_address:

                Intent address = new Intent(this, LegworkMainActivity.class);
                address.putExtra("group_id", mGroupId);
                address.putExtra("form_id", mFormId);
                // The "update" action plus group and form ids let the picker return a new
                // addressData through LEGWORK_ADDRESS_CHOOSE.
                address.setAction("update");

                startActivityForResult(address, LEGWORK_ADDRESS_CHOOSE);

                break;

        }

    }

    /**
     * Count of finished Qiniu uploads, successful or not, compared against mAttachment.length() to
     * detect the last one.
     */
    public int index;

    /**
     * Set by any failed upload; when set, the final cleanup keeps the local photo files.
     */
    private boolean mUploadFailed;

    /**
     * 图片上传到七牛
     *
     * @param token
     * @param file
     * @param fileName
     */
    public void setPhoto(final String token, final byte[] file,
                         final String fileName) {
        // A null token (no entry for this key in the token reply) skips the upload, and then it is
        // never counted.
        if (token != null) {
            Log.d("七牛--token", token);
            Log.d("七牛--fileName", fileName);
            // Uploads the compressed bytes under the same key that was sent in the attachment
            // JSON, so the server record and the stored file share that name.
            DialerApp.getUploadManager(LegworkSignActivity.this).put(file, fileName, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info,
                                             JSONObject response) {

                            Log.d("七牛--info.isOk()", info.isOK() + "--response" + response);

                            // Counts every finished upload, whether it succeeded or failed;
                            // a failed upload keeps the local photos. Cleanup runs once the count
                            // reaches the number of attachment entries.
                            if (!info.isOK()) {
                                mUploadFailed = true;
                            }
                            index++;

                            // Example: with three photos, the third completion makes index 3,
                            // equal to the attachment length, and only that completion schedules
                            // the delayed cleanup.
                            if (mAttachment.length() == index) {

                                // 全部上传完成后延迟清理图片
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // After two seconds the sent photos are deleted only if
                                        // every upload succeeded; the new check-in id is cleared
                                        // either way.
                                        if (!mUploadFailed) {
                                            Bimp.deleteAllPhotoAfterSend();
                                        }
                                        Constants.NEW_LEGWORK_ID = "";
                                    }
                                }, 2 * 1000);

                                Log.d("legwork_send_da", " 发送完成 ");

                            } else {

                                Log.d("legwork_send_da", " 发送还没有完成 ===== ");

                            }


                        }
                    }, null);

        }
    }

    /**
     * 获取七牛token
     */
    public void getQnToken(String keys) {

        List<NameValuePair> mList = new ArrayList<NameValuePair>();

        mList.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        // keys is the comma-joined list of upload keys; the reply, a map from key to token, is
        // handled under GET_QN_TOKEN.
        mList.add(new BasicNameValuePair("key", keys));

        GetQnTokenMsg getQnTokenMsg = new GetQnTokenMsg(mHandler.obtainMessage(GET_QN_TOKEN));
        getQnTokenMsg.mApi = "/api/qn/get_event_token";
        getQnTokenMsg.mParams = mList;

        AsynHttpClient.getInstance(this).execUserHttp(getQnTokenMsg);


    }

    /**
     * 提交数据
     */
    private void legworkDo() {

        // Submits the check-in itself; it runs right after the token request, so the two replies
        // may reach mHandler in either order.
        List<NameValuePair> mList = new ArrayList<NameValuePair>();

        mList.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        mList.add(new BasicNameValuePair("group_id", mGroupId));
        mList.add(new BasicNameValuePair("form_id", mFormId));
        mList.add(new BasicNameValuePair("remark", mRemark));
        mList.add(new BasicNameValuePair("address", mAddressData.getAddress()));
        // Coordinates are sent as plain string concatenations of the chosen address's doubles.
        mList.add(new BasicNameValuePair("latitude", mAddressData.getLatitude() + ""));
        mList.add(new BasicNameValuePair("longitude", mAddressData.getLongitude() + ""));


        // The attachment parameter is left out when no photos were chosen.
        if (mAttachment != null && mAttachment.length() > 0) {
            mList.add(new BasicNameValuePair("attachment", mAttachment.toString()));
        }

        GetMsgHttpReceiver msg = new GetMsgHttpReceiver(mHandler.obtainMessage(LEGWORK_DO));
        msg.mApi = "/api/event/legwork/do";
        msg.mParams = mList;

        AsynHttpClient.getInstance(this).execEventHttp(msg);
    }

    /**
     * 加载框显示
     */
    private void httpReqDlgShow() {
        // Only one wait dialog exists at a time; repeated calls while one is shown do nothing.
        if (mWaitDialog == null) {
            mWaitDialog = AllDialogUtil.getInstance(mActivity).waitDialog();
            mWaitDialog.show();
        }
    }

    /**
     * 加载框消失
     */
    private void httpReqDlgDismiss() {
        if (mWaitDialog != null) {
            if (mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
                // The reference is cleared only if the dialog was showing, so a later
                // httpReqDlgShow creates a new one.
                mWaitDialog = null;
            }
        }
    }

    /**
     * 数据处理
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply, including the token reply, closes the wait dialog before it is handled.
            httpReqDlgDismiss();

            // A nonzero arg1 marks a failed request, and obj then holds the error text to show.
            if (msg.arg1 != 0) {
                Toast.makeText(mActivity, (String) msg.obj,
                        Toast.LENGTH_LONG).show();
            } else {
                switch (msg.what) {

                    case LEGWORK_DO:

                        // The sent paths are moved into Bimp.mPictureData, and tempSelectBitmap is
                        // emptied so the next check-in starts with no photos.
                        if (Bimp.mPictureData.size() > 0) {
                            Bimp.mPictureData.clear();
                        }

                        for (String data : Bimp.tempSelectBitmap) {
                            //对数据进行重新赋值    先清除再填充
                            Bimp.mPictureData.add(data);

                            Log.d("talk_list_send_da", data);
                        }

                        Bimp.tempSelectBitmap.clear();

                        try {
                            JSONObject obj = (JSONObject) msg.obj;

                            // The server's new record id is kept in Constants.NEW_LEGWORK_ID until
                            // the upload cleanup resets it to an empty string.
                            Constants.NEW_LEGWORK_ID = obj.getJSONObject("data").getString("_id");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The screen closes as soon as the check-in is stored; Qiniu uploads still
                        // in progress finish through the upload manager's callback.
                        finish();

                        break;

                    case GET_QN_TOKEN:


                        // The token reply is a map from upload key to token; each key in keyByte
                        // looks up its own token.
                        Map<String, Object> map = (HashMap<String, Object>) msg.obj;

                        for (int i = 0; i < keyByte.size(); i++) {
                            Map<String, byte[]> map1 = keyByte.get(i);
                            for (String key1 : map1.keySet()) {
                                setPhoto((String) map.get(key1), map1
                                        .get(key1), key1);
                            }
                        }

                        break;

                }
            }

        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The camera path is saved so it survives recreation of the activity while the camera
        // result is pending.
        outState.putString("pic_path", mFilePath);
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mFilePath = savedInstanceState.getString("pic_path");
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Result of the add-photo tile; mFilePath holds the path of the photo just taken.
            case 3023:

                // A photo is accepted only while fewer than three are listed, the same limit that
                // hides the add tile.
                if (Bimp.tempSelectBitmap.size() < 3) {
                    if (resultCode == RESULT_OK) {

                        Bitmap bitmap = PhotoUtil
                                .readBitmapFromPath(this, mFilePath,
                                        false);
                        // If the EXIF orientation is nonzero, the bitmap is rotated, the original
                        // file deleted, and the rotated copy saved under /Yun/Images on external
                        // storage, with mFilePath pointing at the new file.
                        int degree = PhotoUtil.getExifOrientation(mFilePath);
                        if (degree != 0) {
                            bitmap = PhotoUtil.rotaingImageView(bitmap, degree);
                            FileUtils.deleteFolderFile(mFilePath, true);
                            mFilePath = Environment
                                    .getExternalStorageDirectory()
                                    .getAbsolutePath()
                                    + "/Yun/Images/"
                                    + PhotoUtil.saveBitmaptoSdCard(bitmap,
                                    "/Yun/Images");
                        }

                        // The path, rotated or not, joins the shared list, and the strip is
                        // redrawn immediately.
                        Bimp.tempSelectBitmap.add(mFilePath);

                        setImageMsg();
                    }
                }

                break;

            case LEGWORK_ADDRESS_CHOOSE:

                if (resultCode == RESULT_OK) {

                    // The picker returns a new address, which becomes the reference point for the
                    // distance check and the submitted coordinates; the time label is refreshed
                    // with it.
                    mAddressData = (AddressData) data.getSerializableExtra("addressData");

                    long time = System.currentTimeMillis();
                    mTvTime.setText(DateUtil.getYearDate(time));

                    mTvAddress.setText(mAddressData.getAddress());

                }

                break;
        }

    }

    /**
     * 签到处理
     */
    private void refreshLoction() {


        // Any earlier locator is stopped and destroyed first, so repeated taps on Sign never leave
        // two locators running.
        if (mLocationUtil != null) {
            mLocationUtil.stopLocation();
            mLocationUtil.destoryLocation();
            mLocationUtil = null;
        }

        // The wait dialog stays up until a fix arrives and is closed either by the too-far branch
        // or by the first HTTP reply.
        httpReqDlgShow();

        mLocationUtil = new LocationUtil(this);

        mLocationUtil.setListener(new LocationUtil.LocationStatus() {

            @Override
            public void onLocated(BDLocation location) {
                Log.d("sign_loction", " loction ");
                // A null location is ignored and the locator keeps running, so only a real fix
                // gets past this point.
                if (location != null) {

                    mLatitude = location.getLatitude();
                    mLongitude = location.getLongitude();


                    // The distance is whole metres as a string, so more than three digits means at
                    // least 1000 m: 999 gives "999" (length 3) and signing proceeds, 1000 gives
                    // "1000" (length 4) and is refused.
                    if (getDistance(mLatitude, mLongitude).length() > 3) {
                        httpReqDlgDismiss();
                        showNoticeDlg("对不起，当前所在位置与外勤打卡位置相差大于1000米，无法进行打卡");
                    } else {
                        signLegworkDo();
                    }

                    // One fix is enough; the locator is released after the first non-null
                    // location.
                    mLocationUtil.stopLocation();
                    mLocationUtil.destoryLocation();
                    mLocationUtil = null;
                }
            }
        });

    }


    /**
     * 获取当前距离某一点的距离
     *
     * @param mCurrLatitude
     * @param mCurrLongitude
     */
    private String getDistance(double mCurrLatitude, double mCurrLongitude) {

        LatLng startPt = new LatLng(mCurrLatitude, mCurrLongitude); //起始点

        LatLng endPt = new LatLng(mAddressData.getLatitude(), mAddressData.getLongitude()); //终点

        Log.i(Tag, "签到经纬度 latitude:" + mAddressData.getLatitude() + "---longitude:" + mAddressData.getLongitude());
        Log.i(Tag, "定位经纬度 latitude:" + mCurrLatitude + "---longitude:" + mCurrLongitude);

        Log.i(Tag, "距离 distance:" + DistanceUtil.getDistance(startPt, endPt));

        // The metre distance from the fix to the chosen address is cut to a whole number by the
        // long cast, e.g. 1234.8 becomes "1234".
        String mChooseDist = String.valueOf((long) DistanceUtil.getDistance(startPt, endPt));

        return mChooseDist.split("\\.")[0];
    }

    /**
     * 外勤签到
     */
    private void signLegworkDo() {

        // The remark is read at sign time and kept in mRemark for legworkDo.
        mRemark = mEtRemark.getText().toString().trim();

        // With no photos, only the check-in request is sent and no token is requested.
        if (Bimp.tempSelectBitmap.size() > 0) {
            mAttachment = new JSONArray();
            StringBuilder keys = new StringBuilder();

            for (String image : Bimp.tempSelectBitmap) {

                Map<String, byte[]> token = new HashMap<String, byte[]>();

                // A random UUID with the current millis appended gives each photo a distinct
                // upload key.
                String key = UUID.randomUUID().toString()
                        + System.currentTimeMillis();

                // Only one decoded bitmap is held at a time: the previous photo's bitmap is
                // recycled before the next is read.
                if (mBitMap != null) {
                    if (!mBitMap.isRecycled())
                        mBitMap.recycle();
                    mBitMap = null;
                }

                mBitMap = PhotoUtil.readBitmapFromPath(mActivity, image,
                        true);

                // If decoding fails, the map stays empty, but the key is still listed in keys and
                // in the attachment array.
                if (mBitMap != null && !mBitMap.isRecycled()) {
                    byte[] bytes = PhotoUtil.compressImage(mBitMap);
                    token.put(key, bytes);
                }

                // Every key gets a trailing comma, which the substring below removes, e.g. "a,b,"
                // becomes "a,b".
                keys.append(key + ",");
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", "1");
                    jsonObject.put("data", key);
                    mAttachment.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // keyByte follows photo order, matching the order of the mAttachment entries.
                keyByte.add(token);
            }

            getQnToken(keys.substring(0, keys.length() - 1));

        }

        // The check-in is submitted whether or not photos exist, without waiting for the token or
        // the uploads.
        legworkDo();

    }

    /**
     * 提示
     *
     * @param msg
     */
    public void showNoticeDlg(String msg) {

        // Single-button notice used when the fix is too far away; confirming it ends the attempt.
        AllDialogUtil mDialogUtil = AllDialogUtil.getInstance(this);

        mDialogUtil.titleMsgBtnStyle("提示", msg, "知道了");

        // 确定Listener
        mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
            @Override
            public void onConfirmClick(Dialog lDialog) {

                lDialog.dismiss();

                // Confirming discards the pending photos and returns RESULT_OK to the caller
                // before closing.
                Bimp.deleteAllPhoto();

                setResult(RESULT_OK);
                finish();

            }

            @Override
            public void onCancelClick(Dialog lDialog) {
                lDialog.dismiss();
            }
        });
    }

}
