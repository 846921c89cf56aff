/*
 * Edits the options of a vote: each row shows a lettered label, the option text and an icon that
 * adds or removes an option. The list passed to the constructor is shown as given. The last row
 * carries the add icon, and every other row carries the remove icon. Taps are reported by position
 * to the OnUpdateLinster set through setOnUpdateLinster. The adapter itself never changes the
 * list, so the listener has to change it and refresh the view.
 */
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

import java.util.ArrayList;

public class VoteAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<String> mVotes;
	/**
	 * Must be set before any icon is tapped, since the click handlers call it without a null
	 * check.
	 */
	private OnUpdateLinster mUpdateLinster;
	
	public VoteAdapter(ArrayList<String> votes, Context context) {
		mVotes=votes;
		mContext=context;
	}

	@Override
	public int getCount() {
		return mVotes.size();
	}

	@Override
	public Object getItem(int position) {
		return mVotes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if(view==null){
			holder=new ViewHolder();
			view=LayoutInflater.from(mContext).inflate(R.layout.vote_item_layout, null);
			holder.mImageView=(ImageView) view.findViewById(R.id.vote_item_iv);
			holder.mTitle=(TextView) view.findViewById(R.id.vote_item_tv_title);
			holder.mContent=(EditText) view.findViewById(R.id.vote_item_et_content);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		
		// the last row adds an option, the others remove theirs
		if(i==mVotes.size()-1){
			holder.mImageView.setBackgroundResource(R.drawable.vote_add_seletor);
			// Listeners are replaced on every bind and capture the current position i, so a
			// recycled row reports its new position.
			holder.mImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					mUpdateLinster.onUpdateAdd(i);
				}
			});
		}else{
			holder.mImageView.setBackgroundResource(R.drawable.vote_remove_seletor);
			holder.mImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					mUpdateLinster.onUpdateRemove(i);
				}
			});
		}
		((TextView) view.findViewById(R.id.vote_item_tv_word)).setText(i == mVotes.size() - 1 ? "添加" : "删除");
		// Converts the position to a letter by adding 65: 0 gives 'A', 1 gives 'B'.
		holder.mTitle.setText("选项"+(char)(i+65)+":");
		// Each rebind overwrites the field from the list, so the list decides the text shown.
		holder.mContent.setText(mVotes.get(i));
		
		return view;
	}
	
	public void setOnUpdateLinster(OnUpdateLinster linster){
		mUpdateLinster=linster;
	}
	
	public interface OnUpdateLinster{
		public void onUpdateAdd(int position);
		public void onUpdateRemove(int position);
	}
	
	class ViewHolder{
		private TextView mTitle;
		private EditText mContent;
		private ImageView mImageView;
	}

}
