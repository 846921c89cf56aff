/*
 * Keyboard view that parses a layout xml and its template into rows of keys, places each key in a
 * rectangle sized from the view, draws them, and reports taps and long presses through
 * InputConnection. Callers set the InputModeSwitcher and call updateInputMode after Environment
 * has been configured; otherwise the text size and measured height are zero. mPressedKey links
 * touch handling, the long-press runnable and the highlight in onDraw.
 */
package com.lzx.iteam.keyboard;

/*
 * 键盘布局的 xml 格式 (本类读取的元素与属性):
 *
 * res/xml/skb_qwerty.xml
 *   <keyboard template="@xml/skb_template1">     外观模板
 *     <row>                                      一行按键, 行高平分键盘高度
 *       <key code="45" label="q" />              code: KeyEvent 键值(整数); label: 显示文字
 *       <key code="67" width="1.5" />            width: 宽度权重(默认 1); 无 label 时用 icon
 *       <key code="62" label="space" icon="@drawable/..." />  icon: 可选图标
 *     </row>
 *   </keyboard>
 *   每个标准键宽 = 键盘宽 / 最宽一行的权重和, 较短的行居中.
 *
 * res/xml/skb_template1.xml
 *   <skb_template skb_bg="@drawable/miniskb_bg" key_bg="@drawable/normal_key_bg"
 *       key_hl_bg="@drawable/normal_key_hl_bg" key_color="#ff000000">
 *     <key_icon code="67" icon="@drawable/delete_icon" />   无 label/icon 的键按 code 取图标
 *   </skb_template>
 *   所有属性可省略; key_color 可为颜色值或 @color 引用.
 */

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 横屏拨号盘的全键盘: 按 InputModeSwitcher 给出的 xml 布局画出按键, 把点击/长按交给 InputConnection
 */
public class SkbContainer extends FrameLayout {

	private static final String TAG = "SkbContainer";

	/**
	 * 按键事件的接收者
	 */
	public interface InputConnection {
		void responseSoftKeyEvent(SoftKey sKey);

		void responseSoftKeyLongclick(SoftKey sKey);
	}

	private InputConnection mInputConnection;
	private InputModeSwitcher mInputModeSwitcher;

	private final List<List<SoftKey>> mRows = new ArrayList<List<SoftKey>>();
	/**
	 * Holds fallback icons from the template, looked up by key code for keys that have neither a
	 * label nor an icon.
	 */
	private final List<KeyIconRecord> mKeyIcons = new ArrayList<KeyIconRecord>();
	private Drawable mKeyBg;
	private Drawable mKeyHlBg;
	private int mKeyColor = Color.BLACK;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Key under the finger since ACTION_DOWN, or null; onDraw highlights it, and the long-press
	 * runnable and ACTION_UP act on it.
	 */
	private SoftKey mPressedKey;
	/**
	 * Set once a long press has been reported, so the following ACTION_UP does not also send an
	 * ordinary key event.
	 */
	private boolean mLongPressed;
	private final Runnable mLongPressRunnable = new Runnable() {
		@Override
		public void run() {
			// Only the delete key reacts to a long press; for any other key the flag stays false
			// and lifting the finger sends a normal event.
			if (mPressedKey != null && mPressedKey.keyCode == KeyEvent.KEYCODE_DEL && mInputConnection != null) {
				mLongPressed = true;
				mInputConnection.responseSoftKeyLongclick(mPressedKey);
			}
		}
	};

	public SkbContainer(Context context) {
		super(context);
		// FrameLayout skips onDraw by default; without this call the keys would never be painted.
		setWillNotDraw(false);
	}

	public SkbContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public void setInputConnection(InputConnection inputConnection) {
		mInputConnection = inputConnection;
	}

	public void setInputModeSwitcher(InputModeSwitcher inputModeSwitcher) {
		mInputModeSwitcher = inputModeSwitcher;
	}

	/**
	 * 按当前输入模式重新载入键盘
	 */
	public void updateInputMode() {
		if (mInputModeSwitcher == null) {
			return;
		}
		loadKeyboard(mInputModeSwitcher.getSkbLayout());
		mPaint.setTextSize(Environment.getInstance().getKeyTextSize());
		layoutKeys(getWidth(), getHeight());
		requestLayout();
		invalidate();
	}

	private void loadKeyboard(int xmlId) {
		mRows.clear();
		Resources res = getResources();
		XmlResourceParser parser = res.getXml(xmlId);
		try {
			List<SoftKey> row = null;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if ("keyboard".equals(name)) {
						// The template is read when the root tag is met, before any key, so
						// findKeyIcon already sees its icons.
						int template = parser.getAttributeResourceValue(null, "template", 0);
						if (template != 0) {
							loadTemplate(template);
						}
					} else if ("row".equals(name)) {
						row = new ArrayList<SoftKey>();
						mRows.add(row);
					} else if ("key".equals(name) && row != null) {
						// A key outside any row is ignored; a key without a code gets 0 and one
						// without a width gets weight 1.
						SoftKey key = new SoftKey();
						key.keyCode = parser.getAttributeIntValue(null, "code", 0);
						key.label = parser.getAttributeValue(null, "label");
						key.width = parser.getAttributeFloatValue(null, "width", 1f);
						key.icon = getDrawable(res, parser.getAttributeResourceValue(null, "icon", 0));
						if (key.label == null && key.icon == null) {
							key.icon = findKeyIcon(key.keyCode);
						}
						row.add(key);
					}
				}
				event = parser.next();
			}
		} catch (Exception e) {
			// Errors, including those thrown from loadTemplate, are only logged; rows and keys
			// parsed before the failure stay in mRows.
			Log.e(TAG, "load keyboard failed: " + e);
		} finally {
			parser.close();
		}
	}

	private void loadTemplate(int xmlId) throws Exception {
		mKeyIcons.clear();
		Resources res = getResources();
		XmlResourceParser parser = res.getXml(xmlId);
		try {
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					if ("skb_template".equals(parser.getName())) {
						Drawable bg = getDrawable(res, parser.getAttributeResourceValue(null, "skb_bg", 0));
						if (bg != null) {
							setBackgroundDrawable(bg);
						}
						// These are assigned even when the attribute is absent, so a template
						// without key_bg leaves keys with no background rather than the previous
						// one.
						mKeyBg = getDrawable(res, parser.getAttributeResourceValue(null, "key_bg", 0));
						mKeyHlBg = getDrawable(res, parser.getAttributeResourceValue(null, "key_hl_bg", 0));
						// A resource reference such as @color wins; otherwise the literal goes to
						// Color.parseColor, whose IllegalArgumentException on bad text ends
						// loading through the catch in loadKeyboard.
						int colorRef = parser.getAttributeResourceValue(null, "key_color", 0);
						String color = parser.getAttributeValue(null, "key_color");
						if (colorRef != 0) {
							mKeyColor = res.getColor(colorRef);
						} else if (color != null) {
							mKeyColor = Color.parseColor(color);
						}
					} else if ("key_icon".equals(parser.getName())) {
						KeyIconRecord record = new KeyIconRecord();
						record.keyCode = parser.getAttributeIntValue(null, "code", 0);
						record.icon = getDrawable(res, parser.getAttributeResourceValue(null, "icon", 0));
						mKeyIcons.add(record);
					}
				}
				event = parser.next();
			}
		} finally {
			parser.close();
		}
	}

	private Drawable findKeyIcon(int keyCode) {
		for (KeyIconRecord record : mKeyIcons) {
			if (record.keyCode == keyCode) {
				return record.icon;
			}
		}
		return null;
	}

	private static Drawable getDrawable(Resources res, int id) {
		return id == 0 ? null : res.getDrawable(id);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// When the height is not exact, the view asks for one default key height per row plus
		// padding, e.g. 4 rows × 75 px = 300 px, capped by the AT_MOST limit when one is given.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && !mRows.isEmpty()) {
			int height = Environment.getInstance().getKeyHeight() * mRows.size()
					+ getPaddingTop() + getPaddingBottom();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutKeys(w, h);
	}

	/**
	 * 算出每个键的位置
	 */
	private void layoutKeys(int w, int h) {
		if (mRows.isEmpty() || w <= 0 || h <= 0) {
			return;
		}
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int width = w - left - getPaddingRight();
		float rowHeight = (h - top - getPaddingBottom()) / (float) mRows.size();
		float maxWeight = 0;
		for (List<SoftKey> row : mRows) {
			maxWeight = Math.max(maxWeight, rowWeight(row));
		}
		// Example: a width of 1000 and a widest row weighing 10 give a unit of 100, so a row
		// weighing 9 starts (1000 - 900) / 2 = 50 px in and stays centered.
		float unit = width / maxWeight;
		for (int r = 0; r < mRows.size(); r++) {
			List<SoftKey> row = mRows.get(r);
			float x = left + (width - rowWeight(row) * unit) / 2;
			// Row edges are computed from the float row height each time, so rounding does not
			// accumulate and adjacent rows share an edge.
			int y0 = (int) (top + r * rowHeight);
			int y1 = (int) (top + (r + 1) * rowHeight);
			for (SoftKey key : row) {
				// x stays a float and is truncated only when stored, so key edges meet without
				// gaps or drift across the row.
				float x1 = x + key.width * unit;
				key.bounds.set((int) x, y0, (int) x1, y1);
				x = x1;
			}
		}
	}

	private static float rowWeight(List<SoftKey> row) {
		float weight = 0;
		for (SoftKey key : row) {
			weight += key.width;
		}
		return weight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each key is inset by 2 dp on every side, leaving a 4 dp gap between neighbours.
		int gap = (int) (2 * getResources().getDisplayMetrics().density);
		Rect r = new Rect();
		for (List<SoftKey> row : mRows) {
			for (SoftKey key : row) {
				r.set(key.bounds);
				r.inset(gap, gap);
				Drawable bg = key == mPressedKey && mKeyHlBg != null ? mKeyHlBg : mKeyBg;
				if (bg != null) {
					bg.setBounds(r);
					bg.draw(canvas);
				}
				// An icon takes precedence over a label. Icons without an intrinsic size fill the
				// key rectangle; others keep their size but are clamped to the rectangle and
				// centered.
				if (key.icon != null) {
					int iw = Math.min(key.icon.getIntrinsicWidth() > 0 ? key.icon.getIntrinsicWidth() : r.width(), r.width());
					int ih = Math.min(key.icon.getIntrinsicHeight() > 0 ? key.icon.getIntrinsicHeight() : r.height(), r.height());
					key.icon.setBounds(r.centerX() - iw / 2, r.centerY() - ih / 2,
							r.centerX() + iw / 2, r.centerY() + ih / 2);
					key.icon.draw(canvas);
				} else if (key.label != null) {
					mPaint.setColor(mKeyColor);
					mPaint.setTextAlign(Paint.Align.CENTER);
					// Ascent is negative, so this shifts the baseline to center the glyphs: an
					// ascent of -30 and a descent of 8 put it 11 px below the center.
					float baseline = r.centerY() - (mPaint.descent() + mPaint.ascent()) / 2;
					canvas.drawText(key.label, r.centerX(), baseline, mPaint);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPressedKey = findKey(x, y);
			mLongPressed = false;
			if (mPressedKey != null) {
				postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
			}
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			// Sliding off the pressed key cancels it; sliding onto another key never selects that
			// key.
			if (mPressedKey != null && !mPressedKey.bounds.contains(x, y)) {
				releaseKey();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mPressedKey != null && !mLongPressed && mInputConnection != null) {
				mInputConnection.responseSoftKeyEvent(mPressedKey);
			}
			releaseKey();
			break;
		case MotionEvent.ACTION_CANCEL:
			releaseKey();
			break;
		}
		return true;
	}

	private void releaseKey() {
		// Cancels a pending long press so it cannot fire after the finger is up or has left the
		// key.
		removeCallbacks(mLongPressRunnable);
		mPressedKey = null;
		invalidate();
	}

	private SoftKey findKey(int x, int y) {
		for (List<SoftKey> row : mRows) {
			for (SoftKey key : row) {
				// Rect.contains includes the left and top edges but excludes the right and bottom,
				// so a point on a shared edge matches one key only.
				if (key.bounds.contains(x, y)) {
					return key;
				}
			}
		}
		return null;
	}
}
