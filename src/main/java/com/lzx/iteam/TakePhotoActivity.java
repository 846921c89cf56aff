/*
 * Captures a photo through PhotoUtil, fixes its EXIF rotation, lets the user preview it in
 * ImagePagerActivity, and returns the final path to the caller in the imagePath extra. The path
 * lives in mTakePhotoImagePath and is saved and restored with the instance state, so it survives
 * the activity being recreated while the camera is in front.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;

import com.lzx.iteam.util.PhotoUtil;

import java.io.File;

/**
 * 拍照 
 *
 */
public class TakePhotoActivity extends Activity {
	
	/**
	 * Path of the captured image, later replaced by the rotated copy's path and then by the path
	 * returned from preview.
	 */
	private String mTakePhotoImagePath;
	
	/**
	 * Request code for the preview screen. BACK_WHITOUT is the result code sent when the user
	 * presses back.
	 */
	public static final int TAKE_PHOTO = 0x1005;
	public static final int BACK_WHITOUT = 0x1006;	//点返回
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Launches the camera only on a fresh start; after recreation the path comes back through
		// onRestoreInstanceState instead.
		if (savedInstanceState == null) {
			mTakePhotoImagePath = PhotoUtil.doTakePhoto(this);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any cancelled camera or preview result closes the screen without setting a result.
		if (resultCode != Activity.RESULT_OK) {
			finish();
			return;
		}
		switch (requestCode) {
		case 3023:// 拍照
			// A non-zero EXIF angle means the bitmap is rotated and saved as a new file under
			// /Yun/Images/. The original file is deleted, and the path is rebuilt from the
			// external storage root plus the returned file name.
			if (!"".equals(mTakePhotoImagePath)) {
				Bitmap bitmap = PhotoUtil.readBitmapFromPath(this, mTakePhotoImagePath, false);
				int degree = PhotoUtil.getExifOrientation(mTakePhotoImagePath);
				if (degree != 0) {
					bitmap = PhotoUtil.rotaingImageView(bitmap, degree);
					try {
						File file = new File(mTakePhotoImagePath);
						file.delete();//如果出现木有删除成功的情况，这里也不做关心了
					} catch (Exception e) {
						e.printStackTrace();
					}
					String tempPath = PhotoUtil.saveBitmaptoSdCard(bitmap, this,
							"/Yun/Images/", "");
					mTakePhotoImagePath = Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/Yun/Images/" + tempPath;
				}
				if (mTakePhotoImagePath != null && !"".equals(mTakePhotoImagePath)) {
					Intent intent = new Intent(this, ImagePagerActivity.class);
					intent.putExtra("imagePath", mTakePhotoImagePath);
					intent.putExtra("image_origin", 1);
					startActivityForResult(intent, TAKE_PHOTO);
				}
			}
			break;
		case TAKE_PHOTO:// 图片预览后返回
			// Passes on whatever path the preview screen returned, so the caller gets the
			// preview's choice, not necessarily the captured file.
			mTakePhotoImagePath = data.getStringExtra("imagePath");
			Intent intent = new Intent();
			intent.putExtra("imagePath", mTakePhotoImagePath);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The key "pic_path" must match the one read in onRestoreInstanceState.
		outState.putString("pic_path", mTakePhotoImagePath);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		mTakePhotoImagePath = savedInstanceState.getString("pic_path");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Tells the caller that the user backed out, using a code distinct from RESULT_OK.
			setResult(BACK_WHITOUT);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
