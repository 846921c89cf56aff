/*
 * Shows one album folder's images in a grid and lets the user pick up to a limit, recording picks
 * in the shared static list Bimp.tempSelectBitmap. The caller passes the folder name and an
 * optional limit (default 9) in the intent, and the image paths come from the static dataList.
 * Each toggle updates the shared list, and isShowOkBt then refreshes the finish and preview
 * buttons from its size. Finishing also closes ImageFileActivity.instance, while cancel clears all
 * picks before closing.
 */
package com.lzx.iteam;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lzx.iteam.adapter.AlbumGridViewAdapter;
import com.lzx.iteam.selectimage.Bimp;
import com.lzx.iteam.selectimage.Res;
import com.lzx.iteam.util.ImageLoaderInterface;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

public class ShowImagesActivity extends FragmentActivity {

	private TextView back, cancel, headTitle;

	private AlbumGridViewAdapter gridImageAdapter;
	/**
	 * Shared with other screens: the grid shows exactly these paths, and grid positions index into
	 * this list.
	 */
	public static ArrayList<String> dataList = new ArrayList<String>();
	private GridView gridView;

	private ProgressBar progressBar;
	private Button okButton, preButton;

	private Intent intent;

	/**
	 * Maximum number of picks, overwritten from the intent in onCreate.
	 */
	private int mImageNumber = 9;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Res.getLayoutID("plugin_camera_show_all_photo"));
		mContext = this;
		back = (TextView) findViewById(Res.getWidgetID("showallphoto_back"));
		cancel = (TextView) findViewById(Res.getWidgetID("showallphoto_cancel"));
		okButton = (Button) findViewById(Res.getWidgetID("showallphoto_ok_button"));
		headTitle = (TextView) findViewById(Res.getWidgetID("showallphoto_headtitle"));

		intent = getIntent();
		String folderName = intent.getStringExtra("folderName");
		mImageNumber = intent.getIntExtra("imageNumber", 9);
		// Long folder names are cut to their first nine characters plus an ellipsis, so a
		// 12-character name becomes 9 characters followed by "...".
		if (folderName.length() > 8) {
			folderName = folderName.substring(0, 9) + "...";
		}
		headTitle.setText(folderName);
		cancel.setOnClickListener(new CancelListener());
		back.setOnClickListener(new BackListener(intent));
		// init must run before initListener and isShowOkBt, which use the adapter and both buttons
		// it binds.
		init();
		initListener();
		isShowOkBt();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume; the listener pauses image loading during a fling but not during a
		// normal scroll.
		applyScrollListener();
	}

	// 添加Scroll监听
	private void applyScrollListener() {
		gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoaderInterface.imageLoader, false, true));
	}

	private void init() {
		progressBar = (ProgressBar) findViewById(Res.getWidgetID("showallphoto_progressbar"));
		progressBar.setVisibility(View.GONE);
		gridView = (GridView) findViewById(Res.getWidgetID("showallphoto_myGrid"));
		// The adapter gets the same selected list, so picks made earlier show as checked.
		gridImageAdapter = new AlbumGridViewAdapter(this, dataList, Bimp.tempSelectBitmap);
		gridView.setAdapter(gridImageAdapter);
		preButton = (Button) findViewById(Res.getWidgetID("showallphoto_preview"));
		okButton = (Button) findViewById(Res.getWidgetID("showallphoto_ok_button"));
	}

	private void initListener() {

		gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, ImageView button) {
				// A new check while the limit is already reached is undone: the icon is reset, the
				// toggle is unchecked, a toast is shown and the list is unchanged. With a limit of
				// 9 and 9 picks, a tenth check is rejected, while unchecking is always allowed.
				if (Bimp.tempSelectBitmap.size() >= mImageNumber && isChecked) {
					button.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_uncheck));
					toggleButton.setChecked(false);
					Toast.makeText(ShowImagesActivity.this, Res.getString("only_choose_num"), 200).show();

				} else {
					// Add and remove both use the path at this grid position; the button label
					// shows picks over the limit, so 3 picks of 9 reads finish(3/9).
					if (isChecked) {
						button.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_checked));
						Bimp.tempSelectBitmap.add(dataList.get(position));
						okButton.setText(Res.getString("finish") + "(" + Bimp.tempSelectBitmap.size() + "/" + mImageNumber + ")");
					} else {
						button.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_uncheck));
						Bimp.tempSelectBitmap.remove(dataList.get(position));
						okButton.setText(Res.getString("finish") + "(" + Bimp.tempSelectBitmap.size() + "/" + mImageNumber + ")");
					}
					isShowOkBt();
				}
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Disabled before closing so further taps do nothing. Closing the folder screen as
				// well leaves the picks in Bimp.tempSelectBitmap for the screen underneath.
				okButton.setClickable(false);
				ImageFileActivity.instance.finish();
				finish();
			}
		});
		preButton.setOnClickListener(new PreviewListener());

	}

	/**
	 * With no picks the finish button is disabled and greyed; the preview button stays clickable
	 * in both cases, and only its text colour changes.
	 */
	public void isShowOkBt() {
		if (Bimp.tempSelectBitmap.size() > 0) {
			okButton.setText(Res.getString("finish") + "(" + Bimp.tempSelectBitmap.size() + "/" + mImageNumber + ")");
			okButton.setPressed(true);
			okButton.setClickable(true);
			okButton.setTextColor(Color.WHITE);
			preButton.setText("预览(" + Bimp.tempSelectBitmap.size() + ")");
			preButton.setPressed(true);
			preButton.setClickable(true);
			preButton.setTextColor(Color.WHITE);
		} else {
			okButton.setText(Res.getString("finish") + "(" + Bimp.tempSelectBitmap.size() + "/" + mImageNumber + ")");
			okButton.setPressed(false);
			okButton.setClickable(false);
			okButton.setTextColor(Color.parseColor("#E1E0DE"));
			preButton.setText("预览(" + Bimp.tempSelectBitmap.size() + ")");
			preButton.setPressed(true);
			preButton.setClickable(true);
			preButton.setTextColor(getResources().getColor(R.color.gray_third));
		}
	}

	private class PreviewListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Passes the current picks to the pager, starting at the first one.
			Intent intent = new Intent(ShowImagesActivity.this, ImagePagerActivity.class);
			intent.putExtra("image_origin", 2);
			intent.putExtra("image_urls", Bimp.tempSelectBitmap);
			intent.putExtra("image_index", 0);
			startActivity(intent);
		}

	}

	private class BackListener implements View.OnClickListener {
		Intent intent;

		public BackListener(Intent intent) {
			this.intent = intent;
		}

		/**
		 * Closes without touching the picks, unlike CancelListener, which clears them first.
		 */
		public void onClick(View v) {
			finish();
		}
	}

	private class CancelListener implements View.OnClickListener {// 取消按钮的监听
		public void onClick(View v) {
			Bimp.tempSelectBitmap.clear();
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	/**
	 * The shared pick list may change while this screen is stopped, so the button state is
	 * recomputed on return.
	 */
	protected void onRestart() {
		isShowOkBt();
		super.onRestart();
	}

}
