/*
 * Lists the device's image folders for picking photos. loadFolders reads every image path and
 * folder name from MediaStore, newest first, into mFolders and mFolderNames. The grid adapter
 * reads both of these. A click copies that folder's paths into ShowImagesActivity.dataList before
 * opening it. The static instance lets a later screen finish this one, and cancel empties
 * Bimp.tempSelectBitmap, the shared selection.
 */
package com.lzx.iteam;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzx.iteam.selectimage.Bimp;
import com.lzx.iteam.util.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 选图第一步: 相册(图片文件夹)列表。点一个相册, 把其中的图片路径放进 ShowImagesActivity.dataList
 * 再打开 ShowImagesActivity 选图; 选好后 ShowImagesActivity 关掉本界面(instance)。
 * 调用方用 "image_number" 传可选张数(默认 9), ShowImagesActivity 读的是 "imageNumber"。
 */
public class ImageFileActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy; it holds whichever ImageFileActivity was created
	 * last.
	 */
	public static ImageFileActivity instance;

	private int mImageNumber;
	/**
	 * 相册名 -> 图片路径, 按最近修改排序, 相册按第一次出现排序
	 */
	private LinkedHashMap<String, ArrayList<String>> mFolders = new LinkedHashMap<String, ArrayList<String>>();
	/**
	 * Folder names in the same order as the keys of mFolders, so a grid position maps to a folder
	 * by index.
	 */
	private ArrayList<String> mFolderNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_image_file);
		instance = this;
		mImageNumber = getIntent().getIntExtra("image_number", 9);

		findViewById(R.id.image_file_back).setOnClickListener(this);
		findViewById(R.id.image_file_cancel).setOnClickListener(this);

		loadFolders();
		GridView gridView = (GridView) findViewById(R.id.image_file_grid);
		gridView.setAdapter(new FolderAdapter());
		gridView.setOnItemClickListener(this);
	}

	private void loadFolders() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
					null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				String folder = cursor.getString(1);
				// Rows without a file path are skipped. Rows with no folder name all join one
				// folder keyed by an empty string.
				if (path == null) {
					continue;
				}
				if (folder == null) {
					folder = "";
				}
				ArrayList<String> paths = mFolders.get(folder);
				// A folder's list is created only when its first path arrives, so no list in
				// mFolders is ever empty.
				if (paths == null) {
					paths = new ArrayList<String>();
					mFolders.put(folder, paths);
					mFolderNames.add(folder);
				}
				paths.add(path);
			}
		} catch (Exception e) {
			// A failed query is only logged; whatever folders were read before the failure stay in
			// the grid.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String folderName = mFolderNames.get(position);
		// Passes a copy, so changes ShowImagesActivity makes to dataList do not reach mFolders.
		ShowImagesActivity.dataList = new ArrayList<String>(mFolders.get(folderName));
		Intent intent = new Intent(this, ShowImagesActivity.class);
		intent.putExtra("folderName", folderName);
		intent.putExtra("imageNumber", mImageNumber);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_file_back:
				finish();
				break;
			case R.id.image_file_cancel:
				// 取消: 清空已选的图片
				Bimp.tempSelectBitmap.clear();
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the reference only if it still points here, since a newer instance may already
		// have replaced it.
		if (instance == this) {
			instance = null;
		}
	}

	private class FolderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mFolderNames.size();
		}

		@Override
		public Object getItem(int position) {
			return mFolderNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ImageFileActivity.this).inflate(R.layout.plugin_camera_select_folder, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.folder_image);
			TextView name = (TextView) convertView.findViewById(R.id.folder_name);
			TextView num = (TextView) convertView.findViewById(R.id.folder_num);

			String folderName = mFolderNames.get(position);
			ArrayList<String> paths = mFolders.get(folderName);
			name.setText(folderName);
			num.setText(paths.size() + "张");
			// Every list holds at least one path, so index 0 always exists; it is the folder's
			// newest image.
			ImageLoaderInterface.imageLoader.displayImage("file://" + paths.get(0), image, ImageLoaderInterface.optionEventImage);
			return convertView;
		}
	}
}
