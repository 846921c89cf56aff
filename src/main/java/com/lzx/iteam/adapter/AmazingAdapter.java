/*
 * Base for sectioned lists. Subclasses supply the rows, the SectionIndexer mapping and the header
 * binding, and getView joins them by asking whether a row is the first position of its section.
 * getPinnedHeaderState tells a pinned-header list whether its floating header is hidden, shown, or
 * being pushed up by the next section. The scroll callbacks do nothing here, so subclasses
 * override only the ones they need.
 */
package com.lzx.iteam.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * Base of the contact-list adapters: rows come from getAmazingView, and each row gets its section
 * header through bindSectionHeader (shown on the first row of a section). Also keeps the skin
 * colours the rows are painted with.
 */
public abstract class AmazingAdapter extends BaseAdapter implements SectionIndexer, AbsListView.OnScrollListener {

	protected static final String TAG = "AmazingAdapter";

	/** 皮肤颜色, setColor 设置 */
	protected int nameColor;
	protected int jobTitleColor;
	protected int phoneColor;
	protected int hightLightColor;
	/** hightLightColor 的备份, 子类临时改掉高亮色后用它恢复 */
	protected int highLightColorBck;
	protected int headerColor;
	protected int headerTextColor;

	/** header states of getPinnedHeaderState */
	public static final int PINNED_HEADER_GONE = 0;
	public static final int PINNED_HEADER_VISIBLE = 1;
	public static final int PINNED_HEADER_PUSHED_UP = 2;

	/**
	 * Stores all six colours, copies the highlight into its backup as well, and then redraws the
	 * visible rows with them.
	 */
	public void setColor(int nameColor, int jobTitleColor, int phoneColor, int highlightColor, int sectionColor, int sectionTextColor) {
		this.nameColor = nameColor;
		this.jobTitleColor = jobTitleColor;
		this.phoneColor = phoneColor;
		this.hightLightColor = highlightColor;
		this.highLightColorBck = highlightColor;
		this.headerColor = sectionColor;
		this.headerTextColor = sectionTextColor;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = getAmazingView(position, convertView, parent);
		int section = getSectionForPosition(position);
		// Only the first row of a section shows the header; e.g. if section 2 starts at position
		// 7, row 7 shows it and row 8 does not. A negative section shows none.
		boolean displaySectionHeader = section >= 0 && getPositionForSection(section) == position;
		bindSectionHeader(view, position, displaySectionHeader);
		return view;
	}

	/**
	 * 0: no header, 1: header visible, 2: header pushed up by the next section.
	 */
	public int getPinnedHeaderState(int position) {
		// A negative position or an empty list means there is no header at all.
		if (position < 0 || getCount() == 0) {
			return PINNED_HEADER_GONE;
		}
		int section = getSectionForPosition(position);
		// A result of -1 is taken to mean there is no next section, so the header stays visible.
		int nextSectionPosition = getPositionForSection(section + 1);
		// Only the last row before the next section pushes the header up; e.g. if the next section
		// starts at 12, row 11 gives PUSHED_UP and earlier rows give VISIBLE.
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/** 请求下一页数据 */
	protected abstract void onNextPageRequested(int page);

	protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

	public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

	public abstract void configurePinnedHeader(View header, int position, int alpha);
}
