/*
 * Draws a sliding on/off switch from drawable bitmaps and toggles it by touch. init decodes the
 * bitmaps, marks an off slot at the left edge and an on slot at the right edge of the frame, and
 * sets up a scratch bitmap with its own canvas. onTouch tracks the finger in NowX and flips
 * NowChoose on release, notifying the listener. onDraw picks the slider x from these fields and
 * draws the picture that createMaskBitmap composes.
 */
package com.lzx.iteam.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lzx.iteam.R;

/**
 * 自定义开关 ，继承View，重写onDraw方法  
 */
public class SlipButton extends View implements View.OnTouchListener {
	public Bitmap maskBitmap;//蒙板
	public Bitmap slidingbarBitmap;//滑动条
	public Bitmap bgBitmap;//背景边
	public Bitmap slip_btn;//滑动块
	public Bitmap bg_on;//背景开状态
	public Bitmap bg_off;//背景关状态
	public Bitmap transparent;//透明方块
	public Bitmap masked;//用于滑动的bitmap
	/**
	 * NowChoose is the on/off state; OnSlip is true from ACTION_DOWN to ACTION_UP, while onDraw
	 * follows the finger instead of the state.
	 */
	private boolean NowChoose = false;
	private boolean OnSlip = false;
	private float NowX, DownX;
	private Rect Btn_On, Btn_Off;//开关位置
	/**
	 * Set only by SetOnChangedListener; both setSwitch and ACTION_UP check it before notifying.
	 */
	private boolean isChgLsnOn = false; //开关监听是否开启
	private OnChangedListener ChgLsn;

	/**
	 * Draws into masked, so every createMaskBitmap call overwrites and returns the same bitmap.
	 */
	private Canvas canvas; 

	public SlipButton(Context context) {
		super(context);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs) {//用于布局的创建。
		super(context, attrs);
		init();
	}
	/***
	 * 开关切换 ，同时触发开关监听事件	 
	 * @param checked
	 */
	public void setSwitch(boolean checked) {//重新确定开关的状态
		// The listener hears only a real change, e.g. setSwitch(true) while already on fires
		// nothing.
		boolean LastChoose = NowChoose;
		NowChoose = checked;
		if (isChgLsnOn && (LastChoose != NowChoose) && (ChgLsn != null)) {
			ChgLsn.OnChanged(NowChoose, this);
		}
		invalidate();
	}
	/**
	 * 开关切换	 
	 */
	public void setSwitchWithoutListener(boolean checked) {
		NowChoose = checked;
		invalidate();
	}
	/***
	 * 获取开关状态
	 * @return 
	 */
	public boolean getSwitch() {
		return NowChoose;
	}
	/***
	 *新建位图bitmap,创建canvas 
	 *	 
	 */
	private void init() {
		BitmapFactory.Options option = new BitmapFactory.Options(); 
		if (maskBitmap == null) {
			maskBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.sliding_btn_mask,option);
		}
		if (slidingbarBitmap == null) {
			slidingbarBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.sliding_btn_bar,option);
		}
		if (bgBitmap == null) {
			bgBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.sliding_btn_frame,option);
		}
		if (bg_on == null) {
			bg_on = BitmapFactory.decodeResource(getResources(),
					R.drawable.sliding_btn_frame,option);
		}
		if (bg_off == null) {
			bg_off = BitmapFactory.decodeResource(getResources(),
					R.drawable.sliding_btn_frame,option);
		}
		if (slip_btn == null) {
			slip_btn = BitmapFactory.decodeResource(getResources(),
					R.drawable.sliding_btn_slider,option);
		}
		if (transparent == null) {
			transparent = BitmapFactory.decodeResource(getResources(),
					R.drawable.sliding_btn_empty,option);
		}
		// Slot positions for the slider: with a frame 100 wide and a slider 40 wide, off starts at
		// x 0 and on starts at x 60.
		Btn_Off = new Rect(0, 0, slip_btn.getWidth(), slip_btn.getHeight());
		Btn_On = new Rect(bg_on.getWidth() - slip_btn.getWidth(), 0,
				bg_on.getWidth(), slip_btn.getHeight());
		setOnTouchListener(this);
		int width = maskBitmap.getWidth();
		int height = maskBitmap.getHeight();
		// masked and its canvas are made only when the mask has a positive size.
		if (width > 0 && height > 0) {
			if (masked == null) {
				masked = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888); 
			}
			canvas = new Canvas(masked);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) { 
		super.onDraw(canvas);
		Paint paint = new Paint(); 
		float x;    
		// While sliding, NowX is clamped to the travel: with Btn_On.left 60, an x of 75 draws at
		// 60 and an x of -5 draws at 0.
		if (OnSlip) {
			if (NowX >= Btn_On.left) {
				x = Btn_On.left; 
			} else {
				if (NowX < 0) {
					x = Btn_Off.left; 
				} else {
					x = NowX;
				}
			}
		} else {
			if (NowChoose) {
				x = Btn_On.left; 
			} else {
				x = Btn_Off.left;    
			}
		}
		canvas.drawBitmap(createMaskBitmap(x), 0, 0, paint);
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			OnSlip = true;
			DownX = event.getX();
			NowX = DownX;
			break;
		// Snaps to the nearer end at half the travel (30 for a travel of 60); OnSlip stays true,
		// so onDraw keeps using the snapped NowX.
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			if (NowX >= ((bg_on.getWidth() - slip_btn.getWidth()) / 2)) {
				NowX = Btn_On.left;
				NowChoose = true;
			} else {
				NowX = Btn_Off.left;
				NowChoose = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Stops a scrolling parent from taking over the horizontal drag.
			attemptClaimDrag();
			NowX = event.getX();
			break;
		// The state flips on every release wherever the finger ends, so a drag acts like a tap.
		case MotionEvent.ACTION_UP:
			setPressed(false);
			OnSlip = false;
			boolean LastChoose = NowChoose;
			// 抬起时切换开关状态
			if (!NowChoose) {
				NowX = Btn_On.left;
				NowChoose = true;
			} else {
				NowX = Btn_Off.left;
				NowChoose = false;
			}
			if (isChgLsnOn && (LastChoose != NowChoose) && (ChgLsn != null)) {
				ChgLsn.OnChanged(NowChoose, this);   
			}
			break;
		default:
			break;
		}
		// Returning true consumes ACTION_DOWN, so this view keeps receiving the MOVE and UP events
		// of the gesture.
		invalidate(); 
		return true;
	}
     /***
      *	设置监听事件 
      * @param l
      */
	public void SetOnChangedListener(OnChangedListener l) {
		// Once any listener has been set, the flag stays true; a null listener is then skipped by
		// the null check.
		isChgLsnOn = true;
		ChgLsn = l;
	}

	/**
	 * Layers the mask, the bar clipped to it, the frame, the slider at x l and then the overlay
	 * into masked; returns null when the mask is missing or has no size. The bar is placed at
	 * ballWidth - width + l: with a mask 100 wide and a slider 40 wide, l 0 puts it at -60 and l
	 * 60 puts it at 0.
	 */
	public Bitmap createMaskBitmap(float l) {
		Bitmap bitmap = null ;
		int ballWidth = slip_btn.getWidth();
		if (maskBitmap != null) {
			int width = maskBitmap.getWidth();
			int height = maskBitmap.getHeight();
			if (width > 0 && height > 0) {
				int maskColor = 0xff000000;// the color to draw the mask
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				canvas.drawARGB(0x00, 0x00, 0x00, 0x00);
				paint.setColor(maskColor);        
				canvas.drawBitmap(maskBitmap, 0, 0, paint);
				// SRC_IN keeps the bar only where the mask already has pixels.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(slidingbarBitmap, ballWidth - width + l, 0, paint); 
				paint.reset(); 
				canvas.drawARGB(0x00, 0x00, 0x00, 0x00); 
				canvas.drawBitmap(bgBitmap, 0, 0, paint);
				paint.setXfermode(null); 
				canvas.drawARGB(0x00, 0x00, 0x00, 0x00);            
				canvas.drawBitmap(slip_btn, l, 0, paint);
				// SRC_ATOP draws the overlay only over pixels already present.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
				canvas.drawARGB(0x00,0x00, 0x00, 0x00);            
				canvas.drawBitmap(transparent, 0, 0, paint); 
				bitmap =  masked;  
			}
		}
		return bitmap ;
	} 
	private void attemptClaimDrag() {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);//请求父控件不要拦截触摸事件
		}
	}
	/****
	 * 回收资源 
	 */
	public void destory(){ 
		// Recycles the decoded bitmaps; call only once the view will not draw again, since onDraw
		// draws them.
		if(maskBitmap!=null){
			maskBitmap.recycle();
		}
		if(slidingbarBitmap!=null){
			slidingbarBitmap.recycle();
		}
		if(bgBitmap!=null){
			bgBitmap.recycle();
		}
		if(bg_on!=null){
			bg_on.recycle();
		}
		if(bg_off!=null){
			bg_off.recycle();
		}
		if(slip_btn!=null){
			slip_btn.recycle();
		}
		if(transparent!=null){
			transparent.recycle();
		}
	}
}
