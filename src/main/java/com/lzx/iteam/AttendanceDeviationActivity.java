/*
 * Lets the user pick a location deviation range from a fixed list and sends the chosen value back
 * to the calling screen. The caller's "deviation" extra sets the starting selection. Tapping a row
 * only moves the check mark. The finish button returns the number without its unit as a result,
 * while the back button closes without setting one.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 修改位置信息偏差范围
 */
public class AttendanceDeviationActivity extends Activity implements View.OnClickListener {

	private LinearLayout mLlBack; //返回按钮
	private TextView mTvOk; //完成按钮
	private ListView mLvDeviation; //列表
	/**
	 * Rows of the list, in order. A row's index is what selectPosition stores, and the text before
	 * "米" is the value returned to the caller.
	 */
	private String [] deviation = new String[]{"0米","100米","300米","500米","1000米"}; //偏差范围
	/**
	 * Index into deviation. It starts at 0, so a missing or unrecognised incoming extra leaves the
	 * first row ("0米") selected. The adapter reads it to decide which row shows the check image.
	 */
	private int selectPosition; //选中的位置
	private DeviationAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_deviation_layout);
		initViews();
	}

	/**
	 * 
	 *@功能描述 初始化控件
	 */
	private void initViews() {
		mLlBack = (LinearLayout) findViewById(R.id.ll_attendance_select_deviation_back);
		mTvOk = (TextView) findViewById(R.id.tv_attendance_select_deviation_ok);
		mLvDeviation = (ListView) findViewById(R.id.lv_attendance_select_deviation_list);
		mLlBack.setOnClickListener(this);
		mTvOk.setOnClickListener(this);
		adapter = new DeviationAdapter();
		mLvDeviation.setAdapter(adapter);
		mLvDeviation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// A tap only records the index; notifyDataSetChanged redraws the rows so the check
				// image moves to the tapped row, and nothing is returned until the finish button
				// is pressed.
				selectPosition = position;
				adapter.notifyDataSetChanged();
			}
		});
		
		Intent intent = getIntent();
		// Maps the incoming numeric string to a row index, e.g. "300" gives 2; any other value
		// keeps the default 0.
		if ("0".equals(intent.getStringExtra("deviation"))) {
			selectPosition = 0;
		} else if ("100".equals(intent.getStringExtra("deviation"))) {
			selectPosition = 1;
		} else if ("300".equals(intent.getStringExtra("deviation"))) {
			selectPosition = 2;
		} else if ("500".equals(intent.getStringExtra("deviation"))) {
			selectPosition = 3;
		} else if ("1000".equals(intent.getStringExtra("deviation"))) {
			selectPosition = 4;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_attendance_select_deviation_back:
			// Closes without calling setResult, so the caller receives no deviation value.
			finish();
			break;
		case R.id.tv_attendance_select_deviation_ok:
			Intent intent = new Intent();
			// Strips the unit so the result has the same form as the incoming extra, e.g.
			// "500米".split("米")[0] gives "500".
			intent.putExtra("deviation", deviation[selectPosition].split("米")[0]);
			setResult(RESULT_OK, intent);
			finish();
			// finish() does not end this method, so the log line still runs after the result is
			// set.
			Log.d(getClass().getSimpleName(), "所选择的偏差范围是："+deviation[selectPosition]);
			break;
		default:
			break;
		}
	}
	
	/**
	 * @description 偏差范围列表的ViewHolder
	 */
	private class ViewHolder {
		public TextView text;
		public ImageView image;

		public ViewHolder(View convertView) {
			text = (TextView) convertView.findViewById(R.id.tv_deviation_select_text);
			image = (ImageView) convertView.findViewById(R.id.iv_deviation_select_img);
		}
	}
	
	/**
	 * @description 偏差范围列表的ListAdapter
	 */
	private class DeviationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return deviation.length;
		}

		@Override
		public Object getItem(int position) {
			return deviation[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when the ListView has no recycled view to reuse; reused rows
			// carry their ViewHolder in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(AttendanceDeviationActivity.this).inflate(R.layout.item_deviation_select,parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			convertView.setTag(holder);
			holder.text.setText(deviation[position]);
			// Only the row whose index equals selectPosition shows the image; every other row
			// hides it, because recycled views may still have it visible.
			if (selectPosition == position) {
				holder.image.setVisibility(View.VISIBLE);
			} else {
				holder.image.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
