/*
 * Feeds a ViewPager from a list of fragments held by reference; getItem hands back the list's
 * fragment at each position. update passes a group id to one page, and that page must be an
 * ApprovalFragment.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lzx.iteam.ApprovalFragment;

import java.util.List;

/**
 * 审批的两页 (我的申请 / 待我审批). A state adapter, so the fragments of a rebuilt list are
 * created anew rather than the old ones re-attached.
 */
public class ApprovalFgAdapter extends FragmentStatePagerAdapter {

	private Context mContext;
	private List<Fragment> mList;

	public ApprovalFgAdapter(FragmentManager fm, Context context, List<Fragment> list) {
		super(fm);
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public Fragment getItem(int position) {
		return mList.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return mList == null ? 0 : mList.size();
	}

	/** 切换团队后刷新某一页 */
	public void update(int index, String groupId) {
		((ApprovalFragment) mList.get(index)).update(groupId);
	}
}
