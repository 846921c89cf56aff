/*
 * Edits one contact on the server. onCreate reads the incoming values from the launching Intent,
 * fills the form, and loads the avatar in the background. Tapping the confirm row hides the
 * keyboard, getUpDateMessage copies the trimmed form text into the mEdit fields, and
 * editContactMessage posts them with the session key to /api/contact/update through
 * AsynHttpClient. The UpdataContactMessage callback returns the reply to mHandler as a MEG_EDIT
 * message, whose arg1 decides between closing with RESULT_OK and showing an error toast. Bottom
 * popups set the sex code and run a camera, crop or gallery flow that ends in onActivityResult,
 * where the picked bitmap and its compressed bytes are kept in fields.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.CcMsgStructure;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.task.DownloadImageTask;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PhotoUtil;
import com.lzx.iteam.util.StringUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the back, confirm, limit-phone and sex rows, and
 * onClick dispatches on the view id.
 */
public class EditCloudActivity extends Activity implements OnClickListener {
	/**
	 * Edge length in pixels of the square crop output, passed as both outputX and outputY by the
	 * two crop-related intent builders.
	 */
	private final static int ICON_SIZE = 96;
	/**
	 * Intent extra keys the caller uses to pass the current contact values; getData reads each of
	 * them once in onCreate.
	 */
	public static final String CLOUD_EDIT_NAME = "name"; // 姓名
	public static final String CLOUD_EDIT_PHONE = "phone"; // 号码
	public static final String CLOUD_EDIT_COMPANY = "compan"; // 公司
	public static final String CLOUD_EDIT_POSITION = "position"; // 职位
	public static final String CLOUD_EDIT_EMAIL = "email"; // 邮箱地址
	public static final String CLOUD_EDIT_ADDRESS = "address"; // 详细地址
	public static final String CLOUD_EDIT_NOTE = "note"; // 备注
	public static final String CLOUD_EDIT_IMAGE = "image"; // 头像
	public static final String CLOUD_EDIT_SEX = "sex"; // 性别
	public static final String CLOUD_EDIT_CONTACT_ID = "contact_id"; // 联系人Id
	public static final String CLOUD_EDIT_PHONES = "phones"; // 同一个人的电话列表
	public static final String CLOUD_LIMIT_PHONE = "limit_phone";//是否限号

	/**
	 * Form parameter names for the update request; editContactMessage pairs each one it uses with
	 * the matching edited value.
	 */
	public static final String SHOW_PHONES = "show_phones";
	public static final String CONTACT_NAME = "contact_name";
	public static final String CONTACT_PHONE = "contact_phone";
	public static final String CONTACT_COMPANY = "contact_company";
	public static final String CONTACT_JOB = "contact_job";
	public static final String CONTACT_EMAIL = "contact_email";
	public static final String CONTACT_ADDRESS = "contact_address";
	public static final String CONTACT_LANDLINE = "contact_landline";
	public static final String CONTACT_REMARK = "contact_remark";
	public static final String CONTACT_IMAGE = "contact_image";
	public static final String CONTACT_SEX = "contact_sex";

	/**
	 * The two request codes let onActivityResult tell a finished camera capture, which still needs
	 * cropping, from a finished crop or gallery pick, which already carries the bitmap.
	 */
	private static final int MEG_EDIT = 10086;
	private static final int PHOTO_PICKED_WITH_DATA = 3781;
	private static final int CAMERA_WITH_DATA = 3784;
	// 控件

	private ImageView mImage, mImageArrow;
	private LinearLayout mBack;
	private LinearLayout mComplete;
	private EditText mName;
	private EditText mPhone;
	private EditText mCompany;
	private EditText mPosition;
	private EditText mEmail;
	private EditText mAddress;
	private EditText mNote;
	private FrameLayout mImageLayout;
	private RelativeLayout mRlSexLayout;
	private TextView mSex;
	private LinearLayout mMainView;
	private ToggleButton mShowPhone;
	private RelativeLayout mLimitPhoneLayout;
	
	private DownloadImageTask downloadImageTask;// 从网络上获取头像
	private ImageLoader mImageLoder;
	private DisplayImageOptions mOptions;
	/**
	 * Copied unchanged from the "current_contact_id" extra into the request parameter of the same
	 * name.
	 */
	private String mCurrentId;
	/**
	 * 最终确认修改重要参数 用来记录最后修改好的东西
	 */
	private String mEditName;
	private String mEditPhone;
	private String mEditCompany;
	private String mEditPosition;
	private String mEditEmail;
	private String mEditAddress;
	private String mEditNote;
	/**
	 * Text of the read-only phone field, which is the first entry of the phone list; this value,
	 * not mEditPhone, is sent as contact_phone.
	 */
	private String mEditPhoneFrist;
	private String mContactId;
	private String mEditImage;
	private int mEditSex;
	/**
	 * Sex code as a string ("0" unset, "1", "2") sent as contact_sex; getData seeds it from the
	 * int extra and the popup buttons overwrite it.
	 */
	private String mContactSex="0";
	private PopupWindow mSetSexPop;
	private PopupWindow mSetPhotoPop;
	/**
	 * Set in onActivityResult from StringUtil.compressByteArrayByGzip applied to the compressed
	 * picked photo.
	 */
	private String mImageData;
	private Bitmap imageBitmap;
	/**
	 * 一个人多个号码
	 */
	private ArrayList<String> phoneLsit;
	/**
	 * Target file for the camera, kept as a field so it is still known when onActivityResult hands
	 * it to doCropPhoto.
	 */
	private File mCurrentPhotoFile;
	private JSONArray array;

	// 消息
	private Handler mHandler = new Handler() {
		// Bound to the thread that built the activity, so the toasts and finish run there no
		// matter which thread delivers the server reply.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MEG_EDIT:
				// obtainMessage starts arg1 at 0 and only onError sets it, so 0 means success; for
				// example onError(8001, ...) shows the no-network text, and any other code shows
				// the string onError put in obj.
				if (msg.arg1 == 0) {
					Toast.makeText(EditCloudActivity.this, "修改成功", 0).show();
					EditCloudActivity.this.setResult(RESULT_OK);
					EditCloudActivity.this.finish();
				} else if (msg.arg1 == 8001) {
					Toast.makeText(EditCloudActivity.this,
							R.string.active_failure_no_network, 1).show();
				} else {
					Toast.makeText(EditCloudActivity.this, (String) msg.obj, 1)
							.show();
				}
				break;

			default:
				break;
			}
		};
	};

	// override method

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initView must run before getData, because setLimitPhone touches
		// mShowPhone, and setData needs the fields getData fills.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_editor_layout);
		initView();// 初始化控件
		initProperty();// 初始化属性
		getData();// 拿数据
		setData();// 填充数据

	}

	// Member Fun
	public void initView() {
		mName = (EditText) findViewById(R.id.cloud_contact_name);
		mPhone = (EditText) findViewById(R.id.cloud_contact_phone);
		// Display-only field; its text is still read back and sent as the contact's phone.
		mPhone.setEnabled(false);
		mCompany = (EditText) findViewById(R.id.cloud_contact_company);
		mPosition = (EditText) findViewById(R.id.cloud_contact_position);
		mEmail = (EditText) findViewById(R.id.cloud_contact_email);
		mImage = (ImageView) findViewById(R.id.cloud_contact_photo);
		mImageArrow = (ImageView) findViewById(R.id.iv_image_arrow);
		mComplete = (LinearLayout) findViewById(R.id.cloud_edit_ll_ok);
		mComplete.setOnClickListener(this);
		mImageLayout = (FrameLayout) findViewById(R.id.edit_fl_image);

		mAddress = (EditText) findViewById(R.id.cloud_contact_address);
		mNote = (EditText) findViewById(R.id.cloud_contact_note);
		mSex = (TextView) findViewById(R.id.edit_tv_sex);
		mShowPhone = (ToggleButton)findViewById(R.id.tb_limit_phone);
		mLimitPhoneLayout = (RelativeLayout)findViewById(R.id.rl_limit_phone);
		mLimitPhoneLayout.setOnClickListener(this);
		// Defaults to checked; setLimitPhone only changes it for "0" or "1", so a missing or other
		// extra leaves it on.
		mShowPhone.setChecked(true);

		mMainView = (LinearLayout) findViewById(R.id.edit_ll_layout);
		mRlSexLayout = (RelativeLayout) findViewById(R.id.edit_rl_sex);
		mRlSexLayout.setOnClickListener(this);
		mBack = (LinearLayout) findViewById(R.id.cloud_btn_back);

		mBack.setOnClickListener(this);
		mImageArrow.setVisibility(View.GONE);// 隐藏箭头，禁止点击

	}

	/**
	 * 初始化属性
	 */
	public void initProperty() {

	}

	// 拿数据
	public void getData() {
		Intent data = getIntent();
		mEditName = data.getStringExtra(CLOUD_EDIT_NAME);
		// Null when the extra is absent; setData checks for that before reading it.
		phoneLsit = data.getStringArrayListExtra(CLOUD_EDIT_PHONES);

		mContactId = data.getStringExtra(CLOUD_EDIT_CONTACT_ID);
		mCurrentId = data.getStringExtra("current_contact_id");
		mEditCompany = data.getStringExtra(CLOUD_EDIT_COMPANY);
		mEditPosition = data.getStringExtra(CLOUD_EDIT_POSITION);
		mEditEmail = data.getStringExtra(CLOUD_EDIT_EMAIL);
		mEditPhone = data.getStringExtra(CLOUD_EDIT_PHONE);
		mEditImage = data.getStringExtra(CLOUD_EDIT_IMAGE);
		mEditAddress = data.getStringExtra(CLOUD_EDIT_ADDRESS);
		mEditNote = data.getStringExtra(CLOUD_EDIT_NOTE);
		mEditSex = data.getIntExtra(CLOUD_EDIT_SEX, 0);
		// The int code becomes its string form, e.g. 2 becomes "2", so an untouched sex is sent
		// back as received.
		mContactSex = mEditSex + "";
		setLimitPhone(data.getStringExtra(CLOUD_LIMIT_PHONE));
	}

	// 填充数据
	public void setData() {

		mName.setText(mEditName);
		// Puts the cursor after the prefilled name so typing appends to it.
		if (mEditName.length() > 0) {
			mName.setSelection(mEditName.length());
		}

		// Only the first number is shown; with a missing or empty list the field stays blank and
		// an empty phone is sent.
		if (phoneLsit !=null &&phoneLsit.size() > 0) {
			mPhone.setText(phoneLsit.get(0));
		}

		mCompany.setText(mEditCompany);
		mPosition.setText(mEditPosition);
		mEmail.setText(mEditEmail);

		mAddress.setText(mEditAddress);
		mNote.setText(mEditNote);
		// A code other than 0, 1 or 2 leaves the label at its layout default while mContactSex
		// still holds that number.
		if (mEditSex == 0) {
			mSex.setText("未设置");
			mSex.setTextColor(getResources().getColor(R.color.edit_hint));

		} else if (mEditSex == 1) {
			mSex.setText("男");
			mSex.setTextColor(getResources().getColor(R.color.edit_text));

		} else if (mEditSex == 2) {
			mSex.setText("女");
			mSex.setTextColor(getResources().getColor(R.color.edit_text));

		}
		// The avatar is fetched from the mEditImage source and set into mImage by the task.
		downloadImageTask = new DownloadImageTask(mImage);
		downloadImageTask.execute(mEditImage);// 从网上获得图片

	}

	/**
	 * 按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.cloud_btn_back:
			this.finish();
			break;
		case R.id.cloud_edit_ll_ok:
			// getCurrentFocus can be null when no view has focus; the catch takes the resulting
			// exception so the update still goes ahead.
			try {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {

				e.printStackTrace();
			}
			// Must run before the request is built, or the request would carry the values from the
			// Intent instead of the edited form.
			getUpDateMessage();
			editContactMessage();
			break;
		case R.id.rl_limit_phone:
			// The whole row flips the switch; its state is read only when the request is built.
			mShowPhone.toggle();
			break;
		case R.id.edit_rl_sex:
			try {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {

				e.printStackTrace();
			}
			showSetSexPop();
			break;
		case R.id.edit_fl_image:
			showSetPhotoPop();
			break;
		}
	}

	// 提交编辑后的所有东西
	public void getUpDateMessage() {

		// Trimming means whitespace-only input is sent as an empty string.
		mEditName = mName.getText().toString().trim();

		mEditCompany = mCompany.getText().toString().trim();
		mEditPosition = mPosition.getText().toString().trim();
		mEditEmail = mEmail.getText().toString().trim();
		mEditPhoneFrist = mPhone.getText().toString().trim();

		mEditAddress = mAddress.getText().toString().trim();
		mEditNote = mNote.getText().toString().trim();

	}

	/**
	 * 调用 /api/contact/update 提交联系人修改
	 * contact_sex: 0、未设置 1、男 2、女
	 */
	public void editContactMessage() {

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		// The session key held by LocalLogin goes with every update as api_key.
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("current_contact_id",mCurrentId));
		nvps.add(new BasicNameValuePair("contact_id", mContactId));
		nvps.add(new BasicNameValuePair(CONTACT_NAME, mEditName));
		nvps.add(new BasicNameValuePair(CONTACT_COMPANY, mEditCompany));
		nvps.add(new BasicNameValuePair(CONTACT_JOB, mEditPosition));
		nvps.add(new BasicNameValuePair(CONTACT_EMAIL, mEditEmail));
		nvps.add(new BasicNameValuePair(CONTACT_PHONE, mEditPhoneFrist));
		nvps.add(new BasicNameValuePair(CONTACT_ADDRESS, mEditAddress));
		nvps.add(new BasicNameValuePair(CONTACT_REMARK, mEditNote));
		nvps.add(new BasicNameValuePair(CONTACT_SEX, mContactSex));
		// getLimitPhone gives 1 when the switch is checked and 0 otherwise, sent as text.
		nvps.add(new BasicNameValuePair(SHOW_PHONES, getLimitPhone() + ""));

		// 调用修改联系人接口
		UpdataContactMessage message = new UpdataContactMessage(
				mHandler.obtainMessage(MEG_EDIT));
		message.mApi = "/api/contact/update";
		message.mParams = nvps;
		AsynHttpClient.getInstance(this).execCcHttp(message);

	};
	// 修改联系人的所有服务器数据
	class UpdataContactMessage extends CcMsgStructure {

		/**
		 * Handler message owned by this request; whichever of onReceive or onError runs sends it.
		 */
		private Message mmCallback;

		public UpdataContactMessage(Message callBack) {

			mmCallback = callBack;
		}

		@Override
		public void onReceive(JSONObject data) {
			// The raw JSON reply goes in obj and arg1 stays 0, so the handler takes its success
			// branch.
			if (null != mmCallback) {
				mmCallback.obj = data;
				mmCallback.sendToTarget();
			}
		}

		@Override
		public void onError(int errCode, Object data) {
			String msg = null;
			// The error body is parsed as JSON and its "msg" text becomes the toast, e.g.
			// {"msg":"x"} gives "x"; a body that does not parse gives the fixed parse-failure
			// text.
			if (null != data) {
				try {
					JSONObject jsonInfo = new JSONObject(data.toString());
					msg = jsonInfo.getString("msg");
				} catch (JSONException e) {
					msg = "服务端数据解析失败!";
					e.printStackTrace();
				}
			}
			if (mmCallback != null) {
				mmCallback.arg1 = errCode;
				// With no data or an empty msg, the toast falls back to Constants.NETWORK_WRROR.
				if (!StringUtil.isEmpty(msg)) {
					mmCallback.obj = msg;
				} else {
					mmCallback.obj = Constants.NETWORK_WRROR;
				}
				mmCallback.sendToTarget();
			}

		}
	}

	private void setLimitPhone(String limitPhone){
		// Only "0" and "1" change the switch; null or any other value keeps its current state.
		if("0".equals(limitPhone)){
			mShowPhone.setChecked(false);
		}else if("1".equals(limitPhone)){
			mShowPhone.setChecked(true);
			
		}
	}
	private int getLimitPhone(){
		return (mShowPhone.isChecked()?1:0);
	}
	/**
	 * Builds a new popup on every call; each choice sets both the code that will be sent and the
	 * visible label, then dismisses.
	 */
	public void showSetSexPop() {
		View mainView = LayoutInflater.from(this).inflate(
				R.layout.edit_sex_pop_layout, null);
		Button boy = (Button) mainView.findViewById(R.id.edit_sex_boy);
		Button girl = (Button) mainView.findViewById(R.id.edit_sex_girl);
		Button cancel = (Button) mainView.findViewById(R.id.edit_sex_cancle);

		boy.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContactSex = "1";
				mSex.setText("男");
				mSex.setTextColor(getResources().getColor(R.color.black));
				mSetSexPop.dismiss();

			}
		});
		girl.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				mContactSex = "2";
				mSex.setText("女");
				mSex.setTextColor(getResources().getColor(R.color.black));
				mSetSexPop.dismiss();

			}
		});
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				mSetSexPop.dismiss();

			}
		});
		mSetSexPop = new PopupWindow(this);
		// A background drawable is set alongside setOutsideTouchable, as PopupWindow needs one for
		// outside touches to dismiss it.
		mSetSexPop.setBackgroundDrawable(new BitmapDrawable());
		mSetSexPop.setFocusable(true);
		mSetSexPop.setTouchable(true);
		mSetSexPop.setOutsideTouchable(true);
		mSetSexPop.setContentView(mainView);
		mSetSexPop.setWidth(LayoutParams.FILL_PARENT);
		mSetSexPop.setHeight(LayoutParams.FILL_PARENT);
		mSetSexPop.setAnimationStyle(R.style.bottomStyle);
		mSetSexPop
				.showAtLocation(mMainView, Gravity.BOTTOM, 0, 0);
		mSetSexPop.update();
		// The content fills the screen, so a touch on empty space reaches this listener and
		// dismisses; the buttons take their own touches first.
		mainView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				mSetSexPop.dismiss();
				return false;
			}
		});

	}

	/**
	 * Bottom sheet of wrap-content height; each button dismisses the popup before starting its
	 * action.
	 */
	private void showSetPhotoPop() {
		View mainView = LayoutInflater.from(this).inflate(
				R.layout.alert_setphoto_menu_layout, null);
		Button btnTakePhoto = (Button) mainView
				.findViewById(R.id.btn_take_photo);
		btnTakePhoto.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mSetPhotoPop.dismiss();
				doTakePhoto();
			}
		});
		Button btnCheckFromGallery = (Button) mainView
				.findViewById(R.id.btn_check_from_gallery);
		btnCheckFromGallery.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mSetPhotoPop.dismiss();
				doPickPhotoFromGallery();

			}
		});
		Button btnCancle = (Button) mainView.findViewById(R.id.btn_cancel);

		btnCancle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mSetPhotoPop.dismiss();

			}
		});
		mSetPhotoPop = new PopupWindow(this);
		mSetPhotoPop.setBackgroundDrawable(new BitmapDrawable());
		mSetPhotoPop.setFocusable(true);
		mSetPhotoPop.setTouchable(true);
		mSetPhotoPop.setOutsideTouchable(true);
		mSetPhotoPop.setContentView(mainView);
		mSetPhotoPop.setWidth(LayoutParams.FILL_PARENT);
		mSetPhotoPop.setHeight(LayoutParams.WRAP_CONTENT);
		mSetPhotoPop.setAnimationStyle(R.style.bottomStyle);
		mSetPhotoPop
				.showAtLocation(mMainView, Gravity.BOTTOM, 0, 0);
		mSetPhotoPop.update();

	}

	protected void doTakePhoto() {
		try {

			// Photos go under DCIM/Photo on external storage, created if missing.
			final File photoDir = new File(Environment
					.getExternalStorageDirectory() + "/DCIM/Photo");
			if (!photoDir.exists()) {
				photoDir.mkdirs();
			}

			// 给取得的图片随机命名
			mCurrentPhotoFile = new File(photoDir,
					PhotoUtil.getRandomFileName());

			final Intent intent = getTakePickIntent(mCurrentPhotoFile);
			// The camera writes the full image to mCurrentPhotoFile; on RESULT_OK,
			// onActivityResult passes that file to doCropPhoto.
			startActivityForResult(intent, CAMERA_WITH_DATA);

		} catch (ActivityNotFoundException e) {

			Toast.makeText(this, R.string.photoPickerNotFoundText,
					Toast.LENGTH_LONG).show();
		}
	}

	public static Intent getTakePickIntent(File f) {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	// 再次调整待贴的图片得到真正要贴的图片
	protected void doCropPhoto(File f) {
		// The broad catch also covers a missing crop activity, showing the same picker-not-found
		// toast.
		try {
			// Add the image to the media store
			MediaScannerConnection.scanFile(this,
					new String[] { f.getAbsolutePath() },
					new String[] { null }, null);

			// Launch gallery to crop the photo
			final Intent intent = getCropImageIntent(Uri.fromFile(f));
			// The crop result comes back under PHOTO_PICKED_WITH_DATA, so it is handled just like
			// a gallery pick.
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(this, R.string.photoPickerNotFoundText,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Constructs an intent for image cropping.
	 */
	public static Intent getCropImageIntent(Uri photoUri) {

		// Asks for a 1:1 crop scaled to ICON_SIZE x ICON_SIZE; return-data makes the crop activity
		// put the bitmap in the result's "data" extra, which onActivityResult reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", ICON_SIZE);
		intent.putExtra("outputY", ICON_SIZE);
		intent.putExtra("return-data", true);

		return intent;
	}

	protected void doPickPhotoFromGallery() {
		try {
			// Launch picker to choose photo for selected contact
			final Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.photoPickerNotFoundText,
					Toast.LENGTH_LONG).show();
		}
	}

	public static Intent getPhotoPickIntent() {
		// Same crop extras on a gallery picker, so a picker that honours them returns a square
		// ICON_SIZE bitmap in "data".
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		// 进行图片截取
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 两者比例，这里是正方形
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", ICON_SIZE);
		intent.putExtra("outputY", ICON_SIZE);
		intent.putExtra("return-data", true);
		return intent;
	}

	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored, leaving the current avatar and mImageData
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			case CAMERA_WITH_DATA:
				doCropPhoto(mCurrentPhotoFile);
				break;

			case PHOTO_PICKED_WITH_DATA:
				// Without result data nothing is replaced.
				if (data != null) {

					imageBitmap = data.getParcelableExtra("data");
					mImage.setImageBitmap(imageBitmap);
					// 压缩处理下
					byte[] imageByteData = PhotoUtil
							.compressImage(imageBitmap);
					// gzip压缩

					mImageData = StringUtil
							.compressByteArrayByGzip(imageByteData);
				}
				break;
			}
		}

	}
}
