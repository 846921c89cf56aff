/*
 * A list whose current section header stays drawn at the top. After the rows are drawn,
 * dispatchDraw finds the nearest pinned-type row at or above the first visible position. It
 * renders the adapter's view for that row into the reused mPinnedView and paints it over the top
 * edge. The header is shifted up when the next header arrives.
 */
package com.lzx.iteam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分段标题吸顶的列表：适配器说明哪种行是分段标题（isItemViewTypePinned），
 * 当前第一行所在分段的标题固定画在列表顶部，下一个标题上来时把它顶上去。
 */
public class PinnedSectionListView extends ListView {

	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private View mPinnedView;

	public PinnedSectionListView(Context context) {
		super(context);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private boolean isPinned(ListAdapter adapter, int position) {
		// Out-of-range positions, and adapters without the interface, are never pinned.
		return adapter instanceof PinnedSectionListAdapter && position >= 0 && position < adapter.getCount()
				&& ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		int first = getFirstVisiblePosition();
		if (adapter == null || getChildCount() == 0) {
			return;
		}
		// 第一行若正是标题且顶在最上面，就不用另画
		int section = first;
		while (section >= 0 && !isPinned(adapter, section)) {
			section--;
		}
		if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
			return;
		}
		// Passing the previous view back as the convert view lets the adapter reuse it instead of
		// building a new one each frame.
		mPinnedView = adapter.getView(section, mPinnedView, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = mPinnedView.getMeasuredHeight();
		mPinnedView.layout(0, 0, width, height);
		// 下一个标题把当前标题顶上去
		int offset = 0;
		for (int i = 1; i < getChildCount(); i++) {
			if (isPinned(adapter, first + i)) {
				int top = getChildAt(i).getTop() - getPaddingTop();
				if (top < height) {
					// With a header height of 40 and the next header 25 below the top, the offset
					// is -15, so the pinned header's bottom meets the next one.
					offset = top - height;
				}
				break;
			}
		}
		int save = canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		canvas.clipRect(0, 0, width, height);
		mPinnedView.draw(canvas);
		canvas.restoreToCount(save);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A view made by the old adapter may not suit the new adapter's getView.
		mPinnedView = null;
		super.setAdapter(adapter);
	}
}
