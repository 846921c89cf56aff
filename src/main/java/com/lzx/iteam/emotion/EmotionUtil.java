/*
 * Builds a paged emoji picker. initStaticFaces fills the shared face list, and initViewPager
 * splits it into grid pages with one indicator dot each and wires taps to edit the EditText.
 * PageChange moves the selected dot as pages change. initStaticFaces must run before
 * initViewPager, and the caller must register PageChange on the ViewPager itself, since nothing
 * here attaches it.
 */
package com.lzx.iteam.emotion;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzx.iteam.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板: 表情是 Unicode emoji 字符, 点击后插入输入框的光标处, 每页最后一格为删除键.
 * 布局: R.layout.face_gridview 的根是 GridView, R.layout.face_image 的根是 TextView (一格).
 */
public class EmotionUtil {

	/** 每页表情数(3 行 7 列, 末格为删除) */
	private static final int PAGE_SIZE = 20;

	private Context mContext;
	private EditText mInput;
	private LinearLayout mDots;
	private ViewPager mViewPager;
	private List<String> mFaces = new ArrayList<String>();

	public EmotionUtil(Context context, EditText input, LinearLayout dots, ViewPager viewPager) {
		mContext = context;
		mInput = input;
		mDots = dots;
		mViewPager = viewPager;
	}

	/**
	 * 载入表情列表
	 */
	public void initStaticFaces() {
		mFaces.clear();
		// Covers 80 code points, from U+1F600 to U+1F64F inclusive; each lies above U+FFFF, so
		// Character.toChars yields a surrogate pair and every face is a two-char String.
		for (int code = 0x1F600; code <= 0x1F64F; code++) {
			mFaces.add(new String(Character.toChars(code)));
		}
	}

	/**
	 * 每页一个表格, 每页一个圆点
	 */
	public void initViewPager() {
		final List<View> pages = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		mDots.removeAllViews();
		// Uses ceiling division: 80 faces at 20 per page give 4 pages, and 81 would give 5 with
		// one face on the last; an empty list gives no pages and no dots.
		int pageCount = (mFaces.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		for (int i = 0; i < pageCount; i++) {
			GridView grid = (GridView) inflater.inflate(R.layout.face_gridview, null);
			// subList is a view over mFaces, so clearing or refilling mFaces after this point
			// invalidates every page's list.
			final List<String> pageFaces = mFaces.subList(i * PAGE_SIZE,
					Math.min(mFaces.size(), (i + 1) * PAGE_SIZE));
			grid.setAdapter(new FaceAdapter(pageFaces));
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Positions past the page's faces can only be the extra delete cell the
					// adapter appends, so that tap sends a down and up DEL key pair to the input
					// instead of inserting text.
					if (position < pageFaces.size()) {
						insertFace(pageFaces.get(position));
					} else {
						mInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
						mInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
					}
				}
			});
			pages.add(grid);

			ImageView dot = new ImageView(mContext);
			dot.setImageResource(R.drawable.emotion_dots);
			int pad = (int) (4 * mContext.getResources().getDisplayMetrics().density);
			dot.setPadding(pad, 0, pad, 0);
			dot.setSelected(i == 0);
			mDots.addView(dot);
		}
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// All pages are built up front and kept; instantiateItem only attaches the prebuilt
			// view and returns it as the key that isViewFromObject compares by identity.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mViewPager.setCurrentItem(0);
	}

	private void insertFace(String face) {
		// The selection ends can be -1 when there is no cursor and can come reversed, so they are
		// clamped to 0 and ordered; selected text is replaced by the face.
		int start = Math.max(mInput.getSelectionStart(), 0);
		int end = Math.max(mInput.getSelectionEnd(), 0);
		mInput.getText().replace(Math.min(start, end), Math.max(start, end), face);
	}

	private class FaceAdapter extends BaseAdapter {
		private List<String> mPageFaces;

		FaceAdapter(List<String> pageFaces) {
			mPageFaces = pageFaces;
		}

		@Override
		public int getCount() {
			return mPageFaces.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position < mPageFaces.size() ? mPageFaces.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView cell = (TextView) (convertView != null ? convertView
					: LayoutInflater.from(mContext).inflate(R.layout.face_image, parent, false));
			if (position < mPageFaces.size()) {
				cell.setText(mPageFaces.get(position));
				// Cells are recycled through convertView, so both branches reset both text and
				// background; otherwise a recycled delete cell would keep its icon behind a face.
				cell.setBackgroundDrawable(null);
			} else {
				cell.setText("");
				cell.setBackgroundResource(R.drawable.emotion_del_normal);
			}
			return cell;
		}
	}

	/**
	 * 翻页时标记对应的圆点
	 */
	public class PageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
			// Dot i belongs to page i because initViewPager adds them in the same loop.
			for (int i = 0; i < mDots.getChildCount(); i++) {
				mDots.getChildAt(i).setSelected(i == position);
			}
		}
	}
}
