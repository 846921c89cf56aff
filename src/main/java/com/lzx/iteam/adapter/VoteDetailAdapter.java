/*
 * Shows vote results: for each EventVoteBean a title, a count with its share of the total and a
 * progress bar filled to that share. The total comes from the constructor or bindData, and the
 * per-option counts come from the beans. Options the current user chose are read as letters from
 * the static EventDetailContentActivity.mVote. Those rows get a second progress drawable.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lzx.iteam.EventDetailContentActivity;
import com.lzx.iteam.R;
import com.lzx.iteam.bean.EventVoteBean;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

public class VoteDetailAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Total vote count used as the divisor for every row's percentage; 0 makes every row show 0%.
	 */
	private int mCount;
	private ArrayList<EventVoteBean> mData;
	
	public VoteDetailAdapter(Context context,ArrayList<EventVoteBean> data,int  count) {
		mContext=context;
		mData=data;
		mCount=count;
	}

	public void bindData(ArrayList<EventVoteBean> data,int  count) {
		mData=data;
		mCount=count;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if(view==null){
			holder=new ViewHolder();
			view=LayoutInflater.from(mContext).inflate(R.layout.vote_item_detail_layout, null);
			holder.mTitle=(TextView) view.findViewById(R.id.vote_detail_item_title);
			holder.mCount=(TextView) view.findViewById(R.id.vote_detail_item_count);
			holder.mProgress=(ProgressBar) view.findViewById(R.id.vote_detail_item_progress);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		
		holder.mTitle.setText(mData.get(i).getVote());
		// Resets to the default drawable first, so a recycled row that was highlighted does not
		// keep the highlight.
		holder.mProgress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bg_item1));
		// highlight the options (A, B, C...) the user voted for
		if(!StringUtil.isEmpty(EventDetailContentActivity.mVote)){
			// A value longer than one character is treated as a comma-separated letter list, e.g.
			// "A,C" highlights rows 0 and 2; a single letter is compared directly.
			if(EventDetailContentActivity.mVote.length()>1){
				String[] mVotes=EventDetailContentActivity.mVote.split(",");
				for(int j=0;j<mVotes.length;j++){
					// Row i maps to a letter by adding 65, so row 0 is 'A'.
					if((""+(char)(i+65)).equals(mVotes[j])){
						holder.mProgress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bg_item2));
						break;
					}
				}
			}else{
				if((""+(char)(i+65)).equals(EventDetailContentActivity.mVote)){
					holder.mProgress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bg_item2));
				}
			}
		}
		int percent=0;
		if(mCount!=0){
			// Integer division rounds down, e.g. 3 votes out of 7 gives 300/7 = 42, which serves
			// as both the label and the progress value.
			percent=mData.get(i).getCount()*100/mCount;
		}
		holder.mCount.setText(mData.get(i).getCount()+" ("+percent+"%)");
		holder.mProgress.setProgress(percent);
		
		return view;
	}
	
	class ViewHolder{
		TextView mTitle;
		TextView mCount;
		ProgressBar mProgress;
	}

}
