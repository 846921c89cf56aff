/*
 * Keeps the image paths shared across the picker screens in two static lists and deletes their
 * files. Both clearing methods pass each path in their list to deletePhoto and then empty the
 * list. deleteAllPhotoAfterSend clears both lists.
 */
package com.lzx.iteam.selectimage;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * 选图的共享状态: 当前选中的图片路径, 以及刚发出的图片路径
 * 删除文件时只删应用自己生成的图片(拍照/旋转后保存在 /Yun/ 下的), 相册里的原图不动
 */
public class Bimp {

	/** 当前选中的图片路径 */
	public static ArrayList<String> tempSelectBitmap = new ArrayList<String>();
	/** 刚发送的图片路径(上传完成前本地显示用) */
	public static ArrayList<String> mPictureData = new ArrayList<String>();

	/**
	 * 删除一张图片文件(只删应用自己生成的)
	 */
	public static void deletePhoto(String path) {
		if (path == null) {
			return;
		}
		String ownDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Yun/";
		File file = new File(path);
		// A file is deleted only if its absolute path lies under the external storage Yun
		// directory and it is a regular file. Directories and everything else are left alone.
		if (file.getAbsolutePath().startsWith(ownDir) && file.isFile()) {
			file.delete();
		}
	}

	/**
	 * 放弃全部选择
	 */
	public static void deleteAllPhoto() {
		for (String path : tempSelectBitmap) {
			deletePhoto(path);
		}
		tempSelectBitmap.clear();
	}

	/**
	 * 全部上传完成后清理
	 */
	public static void deleteAllPhotoAfterSend() {
		deleteAllPhoto();
		for (String path : mPictureData) {
			deletePhoto(path);
		}
		mPictureData.clear();
	}
}
