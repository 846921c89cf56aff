/*
 * Lists CRM library entries by name and phone for contact selection, reusing row views through a
 * ViewHolder. The type passed to bindData picks the row look: type 1 hides the avatar and shows
 * the right-hand image, and type 2 does the reverse. bindData only swaps the list and the mode, so
 * the caller has to call notifyDataSetChanged afterwards for the list to redraw.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.bean.CRMLibraryListData;
import com.lzx.iteam.widget.RoundImageView;

import java.util.ArrayList;

public class SelectContactAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Starts empty so getCount works before bindData; bindData replaces it, and a null list passed
	 * there would make getCount throw.
	 */
	private ArrayList<CRMLibraryListData> mListData=new ArrayList<CRMLibraryListData>();
	/**
	 * Row mode from bindData, 1 or 2; any other value leaves avatar and image visibility as the
	 * layout or a recycled row left them.
	 */
	private int mType;
	
	public SelectContactAdapter(Context context) {
		mContext=context;
		mInflater=LayoutInflater.from(mContext);
	}

	public void bindData(int type, ArrayList<CRMLibraryListData> listdata) {
		mType=type;
		mListData=listdata;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		CRMLibraryListData data=mListData.get(position);
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.list_item_layout, null);
			holder=new ViewHolder();
			holder.avatar=(RoundImageView) convertView.findViewById(R.id.iv_item_avatar);
			holder.title=(TextView) convertView.findViewById(R.id.item_tv_title);
			holder.content=(TextView) convertView.findViewById(R.id.item_tv_content);
			holder.image=(ImageView) convertView.findViewById(R.id.iv_item_right);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		if(mType==1){
			holder.avatar.setVisibility(View.GONE);
			holder.image.setVisibility(View.VISIBLE);
		}else if(mType==2){
			holder.avatar.setVisibility(View.VISIBLE);
			holder.image.setVisibility(View.GONE);
		}
		// Title and subtitle are set on every call, so recycled rows always show the current
		// entry.
		holder.title.setText(data.getName());
		holder.content.setText(data.getPhone());
		return convertView;
	}
	
	class ViewHolder{
		RoundImageView avatar;
		TextView title;
		TextView content;
		ImageView image;
	}

}
