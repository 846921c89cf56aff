/*
 * Lets the user choose how many options a vote may allow, from one to six, and returns that number
 * to the caller. The starting choice comes from the "number" extra and defaults to 2. Tapping a
 * row stores position plus one in mSelectNumber and redraws the list, and the adapter highlights
 * the row that matches it. Pressing "完成" returns the number with RESULT_OK, while the back button
 * finishes without setting a result.
 */
package com.lzx.iteam;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;

import java.util.ArrayList;

public class EventVoteNumActivity extends MyBaseActivity implements
		View.OnClickListener {

	@FindViewById(id = R.id.title_ll_back)
	private LinearLayout mLayoutBack;
	@FindViewById(id = R.id.title_tv_center)
	private TextView mTvTitle;
	@FindViewById(id = R.id.title_tv_right)
	private TextView mTvRight;
	@FindViewById(id = R.id.weekly_date_lv)
	private ListView mListView;

	/**
	 * Holds the six row labels "最多选1项" to "最多选6项" at indexes 0 to 5, so index i stands for a limit
	 * of i + 1.
	 */
	private ArrayList<String> mData = new ArrayList<String>();
	private EventVoteNumAdapter mAdapter;
	public int mSelectNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is handed to MyBaseActivity's two-argument onCreate rather than set here.
		super.onCreate(savedInstanceState, R.layout.weekly_date_layout);
	}

	@Override
	public void initListener() {
		mLayoutBack.setOnClickListener(this);
		mTvRight.setOnClickListener(this);
	}

	@Override
	public void initData() {
		mTvTitle.setText("多选");
		mTvRight.setText("完成");
		mSelectNumber = getIntent().getIntExtra("number", 2);// 上次的选择
		for (int i = 0; i < 6; i++) {
			mData.add("最多选" + (i + 1) + "项");
		}
		mAdapter = new EventVoteNumAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For example, tapping the fourth row (position 3) sets the limit to 4;
				// notifyDataSetChanged then redraws the rows so the check mark moves.
				mSelectNumber = position + 1;
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ll_back:
			finish();
			break;
		case R.id.title_tv_right:
			Intent intent = new Intent();
			intent.putExtra("number", mSelectNumber);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	class EventVoteNumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through the ViewHolder tag. Both branches set visibility and
		 * colour, because a recycled row may still show the previous selection.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.weekly_date_item_layout, null);
				holder.text = (TextView) convertView
						.findViewById(R.id.tv_weekly_date);
				holder.image = (ImageView) convertView
						.findViewById(R.id.iv_weekly_select);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(mData.get(position));
			// With the default of 2, only position 1 shows the check image and orange text.
			if (mSelectNumber == position + 1) {
				holder.image.setVisibility(View.VISIBLE);
				holder.text.setTextColor(mActivity.getResources().getColor(
						R.color.weekly_main_orange_line));
			} else {
				holder.image.setVisibility(View.GONE);
				holder.text.setTextColor(mActivity.getResources().getColor(
						R.color.schedule_content));
			}
			return convertView;
		}
	}

	class ViewHolder {
		private TextView text;
		private ImageView image;
	}
}
