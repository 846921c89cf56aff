/*
 * Lists the device's images in a grid, newest first, and lets the user open one in
 * ImagePagerActivity. When that screen returns RESULT_OK with a path, the path is passed back to
 * this screen's caller with RESULT_OK and this screen closes. Pressing back instead closes it with
 * the BACK_WITHOUT result code.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lzx.iteam.adapter.ImageAdpter;
import com.lzx.iteam.util.ImageLoaderInterface;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

public class SelectImageActivity extends FragmentActivity implements AdapterView.OnItemClickListener{
	/**
	 * Request code for the pager; BACK_WITHOUT is a result code given to this screen's caller.
	 */
	public static final int SELECT_IMAGE = 2301;
	public static final int BACK_WITHOUT = 2302;
	private GridView mGridView;
	private ImageAdpter mAdapter;
	private Cursor mCursor;
	private ArrayList<String> mImgePathList;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recent_image);
		mGridView = (GridView) findViewById(R.id.recent_image);
		mImgePathList = new ArrayList<String>();
		// Must fill the list before the adapter is created, since the adapter is built on that
		// list.
		onPrepare();
		mAdapter = new ImageAdpter(this, mImgePathList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
	}
	public void onPrepare()
	{
		String[] proj =
		{ MediaStore.Images.Media.DATA};
		Uri mUri = Uri.parse("content://media/external/images/media");
		// managedQuery ties the cursor to this activity's lifecycle; sorting by "_id desc" puts
		// the most recently added images first.
		mCursor = managedQuery(mUri, proj, null, null, "_id desc");
		while(mCursor.moveToNext())
		{
			int column_index = mCursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			String fileName = mCursor.getString(column_index);
			mImgePathList.add(fileName);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Intent intent = new Intent(SelectImageActivity.this, ImagePagerActivity.class);
		intent.putExtra("imagePath", mImgePathList.get(position));
		intent.putExtra("image_origin", 1);
		startActivityForResult(intent, SELECT_IMAGE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Pauses image loading during flings but not during ordinary scrolling.
		applyScrollListener();
	}

	private void applyScrollListener() {
		mGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoaderInterface.imageLoader, false, true));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the back key ends the screen with BACK_WITHOUT.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			setResult(BACK_WITHOUT);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK)
		{
			switch (requestCode) 
			{
				case SELECT_IMAGE:
				{
					// A RESULT_OK reply is expected to carry the chosen path under "imagePath",
					// which is forwarded unchanged.
					String path = data.getStringExtra("imagePath");
					Intent intent = new Intent();
					intent.putExtra("imagePath", path);
					setResult(Activity.RESULT_OK, intent);
					finish();
					break;
				}
			}
		}
	}
}
