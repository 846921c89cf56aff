package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.bean.SalaryTaxBean;

import java.util.ArrayList;

public class SalaryTaxAdapter extends BaseAdapter{

	private Context mContext ;
	/**
	 * 0 means tax deduction is off; getView treats any other value as on.
	 */
	private int taxState = 0  ;  // 0:不开启个税扣款 1:开启
	private ArrayList<SalaryTaxBean> mDatas;
	
	public SalaryTaxAdapter(Context mContext,int taxState,ArrayList<SalaryTaxBean> mDatas) {
		super();
		this.mContext = mContext;
		this.taxState = taxState ;
		this.mDatas = mDatas ;
	}
	public void bindData(int taxState){
		this.taxState = taxState ;
		notifyDataSetChanged() ;
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is rebuilt on every call, ignoring convertView, so no visibility has to be reset
		// from a previous row.
		View view = LayoutInflater.from(mContext).inflate(R.layout.salary_tax_item_layout, null) ; 
		TextView title = (TextView)view.findViewById(R.id.tv_salary_tax_item_title);
		RelativeLayout taxLayout = (RelativeLayout)view.findViewById(R.id.rl_salary_tax_item_tax);
		TextView name = (TextView)view.findViewById(R.id.tv_salary_tax_item_name);
		TextView tax = (TextView)view.findViewById(R.id.tv_salary_tax_item_tax);
		ImageView check = (ImageView)view.findViewById(R.id.iv_salary_tax_item_check);
		
		SalaryTaxBean bean = mDatas.get(position);
		switch (bean.getType()) {
		case 0:
			//国家规定比例title
			title.setText("国家规定比例");
			title.setVisibility(View.VISIBLE);
			// Title rows hide the name and rate block.
			taxLayout.setVisibility(View.GONE);
			break;
		case 1:
			//工资金额比例
			name.setText("工资金额");
			tax.setText("比例");
			break;
		case 2:
			//各个区间
			name.setText(bean.getName());
			// The rate is shown with a percent sign, e.g. a tax of 3 reads "3%".
			tax.setText(bean.getTax()+"%");
			break;
		case 3:
			//工资扣税
			name.setText("工资扣税");
			tax.setVisibility(View.GONE);
			check.setVisibility(View.VISIBLE);
			// Rows 3 and 4 act as a pair: with taxState 0 row 4 is selected and row 3 normal, with
			// any other value the reverse, so exactly one of them is ticked.
			if(taxState==0){
				check.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_sa_check_normal));
			}else{
				check.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_sa_check_selected));
			}
			break;
		case 4:
			//工资不扣税
			tax.setVisibility(View.GONE);
			check.setVisibility(View.VISIBLE);
			name.setText("工资不扣税");
			if(taxState==0){
				check.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_sa_check_selected));
			}else{
				check.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_sa_check_normal));
			}
			break;

		default:
			// Unknown types leave the inflated layout as it is.
			break;
		}
		
		return view;
	}

}
