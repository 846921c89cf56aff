package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.SalaryFieldEditActivity;
import com.lzx.iteam.bean.SalaryFieldBean;

import java.util.ArrayList;

public class SalaryFieldEditAdapter extends BaseAdapter{
	
	private Context mContext ;
	private ArrayList<SalaryFieldBean> mDatas ;
	
	public SalaryFieldEditAdapter(Context mContext,ArrayList<SalaryFieldBean> mDatas) {
		super();
		this.mContext = mContext;
		this.mDatas = mDatas ;
	}

	@Override
	public int getCount() {
		// The list must be non-null from construction onward.
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call builds a fresh row.
		View view = LayoutInflater.from(mContext).inflate(R.layout.vote_item_layout, null) ;
		ImageView delete = (ImageView)view.findViewById(R.id.vote_item_iv);
		TextView name = (TextView)view.findViewById(R.id.vote_item_tv_title);
		EditText content = (EditText)view.findViewById(R.id.vote_item_et_content);
		view.findViewById(R.id.item_line).setVisibility(View.GONE);
		SalaryFieldBean bean = mDatas.get(position);
		// Labels are one-based: position 0 shows "字段1: ".
		name.setText("字段"+(position+1)+": ");
		content.setText(bean.getName()) ;
		// The context must be a SalaryFieldEditActivity or the cast fails when tapped; position is
		// final, so the listener removes the row it was built for.
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((SalaryFieldEditActivity)mContext).deleteField(position);
			}
		});
		return view;
	}

}
