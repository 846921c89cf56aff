package com.lzx.iteam.adapter;

import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.bean.SalaryRuleEditBean;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

public class SalaryRuleAdapter extends BaseAdapter{

	private Context mContext ;
	private ArrayList<SalaryRuleEditBean> mData ;
	
	public SalaryRuleAdapter(Context mContext,ArrayList<SalaryRuleEditBean> mData) {
		super();
		this.mContext = mContext;
		this.mData = mData ;
	}

	@Override
	public int getCount() {
		return mData.size();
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
		View view = LayoutInflater.from(mContext).inflate(R.layout.salary_rule_item_layout, null) ;
		LinearLayout titleLayout = (LinearLayout)view.findViewById(R.id.ll_rule_title);
		TextView title = (TextView)view.findViewById(R.id.tv_rule_item_title);
		LinearLayout margin = (LinearLayout)view.findViewById(R.id.margin_rule_item);
		
		LinearLayout contentLayout = (LinearLayout)view.findViewById(R.id.ll_rule_item_content);
		TextView name = (TextView)view.findViewById(R.id.tv_rule_item_name);
		TextView about = (TextView)view.findViewById(R.id.tv_rule_item_about);
		EditText money = (EditText)view.findViewById(R.id.ed_rule_item);
		TextView unit1 = (TextView)view.findViewById(R.id.tv_rule_item_unit1);
		TextView unit2 = (TextView)view.findViewById(R.id.tv_rule_item_unit2);
		
		SalaryRuleEditBean bean = mData.get(position);
		// Header and content sections share one layout; each branch shows one and hides the other.
		int type = bean.getType();
		if(type==0){
			titleLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			name.setText(bean.getName());
			about.setText(bean.getAbout());
			int unit = bean.getUnit();
			// Units 0 and 1 read as yuan per day and per time, unit 2 as a multiple of daily wage;
			// any other unit keeps the layout's default labels.
			if(unit==0){
				unit1.setText("每天");
				unit2.setText("元");
			}else if(unit==1){
				unit1.setText("每次");
				unit2.setText("元");
			}else if(unit==2){
				unit1.setText("日薪");
				unit2.setText("倍");
			}
			// The amount goes through Float.valueOf and then StringUtil.floatFormat before
			// display.
			money.setText(StringUtil.floatFormat(Float.valueOf(bean.getMoney())));
		}else{
			titleLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
			if(type==1){
				title.setText("工资补贴");
				// The spacer margin shows only above the deduction header, not above the subsidy
				// header.
				margin.setVisibility(View.GONE);
			}else{
				title.setText("工资扣款");
				margin.setVisibility(View.VISIBLE);
			}
		}
		// Puts the cursor after the last character so typing appends to the shown amount; header
		// rows run this too, on whatever text the edit box holds.
		Editable ea = money.getText();
		money.setSelection(ea.length());	
		return view;
	}

}
