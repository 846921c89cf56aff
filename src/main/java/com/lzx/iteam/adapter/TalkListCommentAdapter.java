/*
 * Renders each comment of a talk entry as one line of styled text from a list of string maps bound
 * through bindData. getView wraps the value under "talk_user_name" and a reply name in
 * TextViewSpan spans, and setInfo gives each span the row's whole map. The spans are then appended
 * around the reply word and the message text. The reply name and message are fixed literals, not
 * read from the map, so every row shows the same reply part. getCount needs bindData to have run
 * first, because the list starts null.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.widget.TextViewSpan;

import java.util.ArrayList;
import java.util.Map;

public class TalkListCommentAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<Map<String, String>> talkUserDatas;
	public TalkListCommentAdapter(Context context) {
		mContext=context;
	}

	public void bindData(ArrayList<Map<String, String>> talkUserDatas) {
		this.talkUserDatas=talkUserDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return talkUserDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return talkUserDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		Map<String, String> userData=talkUserDatas.get(position);
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.talk_list_comment_item, null);
			viewHolder.mContent=(TextView) convertView.findViewById(R.id.talk_list_comment_content);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		// The span covers the whole user name; a map without "talk_user_name" fails here or at the
		// length call below.
		SpannableString user=new SpannableString(userData.get("talk_user_name"));
		TextViewSpan clickableSpan=new TextViewSpan<>(userData.get("talk_user_name"), mContext, 0, 0);
	    clickableSpan.setInfo(userData);
	    user.setSpan(clickableSpan, 0, userData.get("talk_user_name").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    
	    String replyName="你大爷";
	    SpannableString replyTo=new SpannableString(replyName);
		TextViewSpan clickableSpan1=new TextViewSpan<>(replyName, mContext, 0, 0);
	    clickableSpan1.setInfo(userData);
	    replyTo.setSpan(clickableSpan1, 0, replyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    
	    // Clears text left on a recycled view before appending, otherwise the new comment would
	    // follow the old one.
	    viewHolder.mContent.setText("");
	    viewHolder.mContent.append(user);
	    viewHolder.mContent.append("回复");
	    viewHolder.mContent.append(replyTo);
	    viewHolder.mContent.append(":");
	    viewHolder.mContent.append("你是不是傻啊？？");
		
		return convertView;
	}
	
	class ViewHolder{
		TextView mContent;
	}

}
