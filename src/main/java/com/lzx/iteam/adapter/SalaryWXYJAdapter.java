/*
 * Lists salary tax rows for a ListView from a list bound through bindData, where each
 * SalaryTaxBean is drawn either as a section title or as an editable figure. getView picks the row
 * form by the bean's type: type 0 shows only the title layout with the bean's name, while any
 * other type shows the name beside a numeric field. Type 3 shows the tax value formatted as stored
 * and hides the percent sign, and the remaining types show it scaled with the percent sign
 * visible.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.bean.SalaryTaxBean;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

public class SalaryWXYJAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<SalaryTaxBean> mDatas;
	
	public SalaryWXYJAdapter(Context context) {
		mContext = context;
	}

	public void bindData(ArrayList<SalaryTaxBean> datas) {
		mDatas=datas;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Zero rows until bindData has supplied a list, so the adapter can be attached to its view
		// before any data arrives.
		return mDatas==null?0:mDatas.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no field state from a
		// previously shown row carries over.
		View view = LayoutInflater.from(mContext).inflate(R.layout.wxyj_item_layout, null);
		LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.ll_wxyj_item_title);
		RelativeLayout contentLayout=(RelativeLayout) view.findViewById(R.id.rl_wxyj_item_content);
		TextView part=(TextView) view.findViewById(R.id.tv_wxyj_item_part);
		TextView name=(TextView) view.findViewById(R.id.tv_wxyj_item_name);
		EditText number=(EditText) view.findViewById(R.id.ed_wxyj_item_number);
		// Digits plus a decimal point only, matching the float values written into the field
		// below.
		number.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		TextView percent=(TextView) view.findViewById(R.id.tv_wxyj_item_pc);
		SalaryTaxBean bean=mDatas.get(position);
		if(bean.getType()==0){
			titleLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
			part.setText(bean.getName());
		}else{
			titleLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			name.setText(bean.getName());
			// Type 3 holds an absolute amount; other content types are scaled, e.g. a tax string
			// of 0.08 is parsed, becomes 8.0 and goes to floatFormat, and Float.parseFloat throws
			// NumberFormatException on a tax string that is not a number.
			if(bean.getType()==3){
				number.setText(StringUtil.floatFormat(bean.getTax()));
				percent.setVisibility(View.GONE);
			}else{
				// stored as a fraction, shown as a percentage
				number.setText(StringUtil.floatFormat(Float.parseFloat(bean.getTax())*100));
				percent.setVisibility(View.VISIBLE);
			}
		}
		// Places the cursor after the last character so typing continues at the end of the shown
		// value.
		Editable ea=number.getText();
		number.setSelection(ea.length());
		return view;
	}

}
