/*
 * Swaps two stacked child panels with a rotation animation on a vertical swipe, and reports
 * two-finger vertical drags to a listener. onInterceptTouchEvent claims a gesture once it moves
 * vertically more than half the view width, or once a second finger lands. onTouchEvent then
 * either streams two-finger deltas or, on ACTION_UP, picks UP or DOWN, rotates the visible child
 * out and the other in, and swaps the saved search text. When the outgoing animation ends,
 * RotateAnimationListener updates the activity's keyboard fragment and stores the new mode in
 * preferences. setListener and setChangeKeyBordListener must be called before a swipe completes.
 */
package com.lzx.iteam.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.lzx.iteam.CloudDialerActivity;
import com.lzx.iteam.util.PreferenceUtil;

public class InterceptFrameLayout extends FrameLayout {
    final int LEFT = 0;
    final int RIGHT = 1;
    final int UP = 2;
    final int DOWN = 3;
    private static final String TAG = "InterceptFrameLayout";
    int touchSlop;
    /**
     * start holds the down point in view coordinates and is used to judge swipe direction. last
     * holds raw screen coordinates and is used for two-finger deltas.
     */
    PointF start = new PointF();
    PointF last = new PointF();
    /**
     * in rotates the incoming child and out the outgoing one. Only out carries the listener, so
     * the mode switch runs when out ends.
     */
    RotateAnimation in, out;
    RotateAnimationListener listener;
    CloudDialerActivity activity;
    /**
     * The search text is kept per keypad mode, so each pad gets back its own text after a flip.
     */
    private String mSearchT9 = "";
    private String mSearchAllWord = "";
    boolean mIsT9;
    /**
     * Set when a second pointer lands during interception, and cleared on the next ACTION_UP in
     * onTouchEvent.
     */
    boolean doubleFinger = false;
    int currentDir = -1, currenttop = 0;
    Context context;

    public InterceptFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        listener = new RotateAnimationListener();
        initRotateAnimation();
    }

    private void initRotateAnimation() {
        in = new RotateAnimation(context);
        out = new RotateAnimation(context);
        out.setAnimationListener(listener);
    }

    public void setListener(CloudDialerActivity act) {
        this.activity = act;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The vertical threshold is half the current width, e.g. 300 pixels on a 600-pixel-wide
        // layout. It is recomputed on every event, so it follows resizes.
        touchSlop = getWidth() / 2;
        int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                currentDir = -1;
                start.set(ev.getX(), ev.getY());
                // Raw coordinates are stored because two-finger deltas are measured in screen
                // space.
                last.set(ev.getRawX(), ev.getRawY());
                break;

            case MotionEvent.ACTION_MOVE:

                float disy = ev.getY() - start.y;
                if (Math.abs(disy) > touchSlop || doubleFinger) {

                    return true;
                }
                break;
            // Exactly two pointers starts two-finger mode. Any later pointer while in that mode
            // also intercepts, so onTouchEvent receives the drag.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (ev.getPointerCount() == 2) {
                    doubleFinger = true;
                    return true;
                }
                if (doubleFinger) {
                    return true;
                }

                break;
            default:
                break;
        }

        // Returning false instead of the superclass result leaves taps and small moves with the
        // children.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();


        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Log.i("finger1", "222");
                currentDir = -1;
                start.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("double finger", "movie");
                currenttop++;
                // With exactly two pointers, reports the raw Y change since the last report, then
                // moves last forward so each call gets an increment rather than a total. For
                // example, last.y 500 and raw Y 520 reports 20.
                if (event.getPointerCount() == 2 && mDoubleScrollListener != null) {
                    float disy = event.getRawY() - last.y;
                    mDoubleScrollListener.onDoubleScroll(disy);
                    last.set(event.getRawX(), event.getRawY());
                }
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.i("double finger", "point");

                break;
            case MotionEvent.ACTION_UP:
                float disx = event.getX() - start.x;
                float disy = event.getY() - start.y;
                // A two-finger gesture ends here without flipping panels. The flag is reset first,
                // so the next gesture starts in single-finger mode.
                if (doubleFinger) {
                    doubleFinger = false;
                    if (mDoubleScrollListener != null) {
                        mDoubleScrollListener.onDobleScrollUp();
                    }
                    break;
                }
                // A direction is set only for a mostly vertical swipe longer than half the width
                // that has some horizontal change. Example: width 600, disx 50 and disy -400 give
                // 50/400 < 1 and 400 > 300, so the direction is UP. With no direction the event is
                // consumed and nothing flips.
                if (disx != 0 && Math.abs(disx) / Math.abs(disy) < 1 && (Math.abs(disy) > getWidth() / 2)) {
                    if (disy > 0) {
                        currentDir = DOWN;
                    } else {
                        currentDir = UP;
                    }
                }
                if (currentDir == -1) {
                    return true;
                }
                final View first = getChildAt(0);
                final View second = getChildAt(1);
                if (currentDir == UP) {
                    // Both animations pivot on the view centre. For UP the incoming child turns
                    // from -90 to 0 and the outgoing one from 0 to 90; DOWN mirrors these angles.
                    in.setConfig(getWidth() / 2, getHeight() / 2, -90, 0, false);
                    out.setConfig(getWidth() / 2, getHeight() / 2, 0, 90, false);
                } else {
                    out.setConfig(getWidth() / 2, getHeight() / 2, 0, -90, false);
                    in.setConfig(getWidth() / 2, getHeight() / 2, 90, 0, false);
                }
                // Resetting lets the same animation objects run again after an earlier flip.
                in.reset();
                out.reset();
                in.setDuration(250);
                out.setDuration(250);

                // The mode is read before the flip, so saveSearchText files the current filter
                // text under the mode being left.
                mIsT9 = PreferenceUtil.getInstance(activity).getBoolean("is_t9_vertial", false);
                Log.d("search_text ", " mIsT9 =============  " + mIsT9);
                saveSearchText();

                // The visible child rotates out and is hidden while the other child is shown and
                // rotates in. Children 0 and 1 must both exist.
                if (second.getVisibility() == View.VISIBLE) {
                    second.startAnimation(out);
                    second.setVisibility(View.GONE);
                    first.setVisibility(View.VISIBLE);
                    first.startAnimation(in);

                } else {
                    first.startAnimation(out);
                    first.setVisibility(View.GONE);
                    second.setVisibility(View.VISIBLE);
                    second.startAnimation(in);
                }
                setSearchText();

                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Stores the activity's current filter text in the slot for the mode being left. This needs
     * CloudDialerActivity.instance to be set.
     */
    public void saveSearchText() {
        if (mIsT9) {// 以竖屏下的t9模式判断
            mSearchT9 = CloudDialerActivity.instance.getFilterText();
        } else {
            mSearchAllWord = CloudDialerActivity.instance.getFilterText();
        }
    }

    /**
     * Restores text for the mode being entered. Leaving T9 passes the saved all-word text to
     * allWordPad; leaving the other mode passes the saved T9 text to t9DialPad.
     */
    public void setSearchText() {
        if (mIsT9) {
            keyBordListener.allWordPad(mSearchAllWord);
        } else {
            keyBordListener.t9DialPad(mSearchT9);
        }
    }

    public class RotateAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Runs once per flip, when the outgoing animation ends. Both children are cast to
            // ViewGroup, so they must be containers.
            final ViewGroup first = (ViewGroup) getChildAt(0);
            final ViewGroup second = (ViewGroup) getChildAt(1);

            first.clearAnimation();
            second.clearAnimation();
            Log.e("eeeeeeeeee", "public void onAnimationEnd(Animation animation)");
            // Toggles the fragment's keyboard, then derives the mode from which child ended up
            // visible: second visible means not T9. The left or right switch button is shown
            // according to mKeypadAtRight.
            activity.mKeyboardVertFrag.switchKeyboard(!activity.mKeyboardVertFrag.mIsT9, activity.mKeyboardVertFrag.mSkin, false);
            if (second.getVisibility() == View.VISIBLE) {
                activity.mKeyboardVertFrag.mIsT9 = false;
                if (!activity.mKeyboardVertFrag.mKeypadAtRight) {
                    activity.mKeyboardVertFrag.mChangeDialPadAllWord_vertical_right.setVisibility(View.GONE);
                    activity.mKeyboardVertFrag.mChangeDialPadAllWord_vertical_left.setVisibility(View.VISIBLE);
                } else {
                    activity.mKeyboardVertFrag.mChangeDialPadAllWord_vertical_right.setVisibility(View.VISIBLE);
                    activity.mKeyboardVertFrag.mChangeDialPadAllWord_vertical_left.setVisibility(View.GONE);
                }
            } else {
                activity.mKeyboardVertFrag.mIsT9 = true;
                if (!activity.mKeyboardVertFrag.mKeypadAtRight) {
                    activity.mKeyboardVertFrag.mChangeDialPadT9_vertical_right.setVisibility(View.GONE);
                    activity.mKeyboardVertFrag.mChangeDialPadT9_vertical_left.setVisibility(View.VISIBLE);
                } else {
                    activity.mKeyboardVertFrag.mChangeDialPadT9_vertical_right.setVisibility(View.VISIBLE);
                    activity.mKeyboardVertFrag.mChangeDialPadT9_vertical_left.setVisibility(View.GONE);
                }
            }
            // The next swipe reads this stored value in ACTION_UP to choose which text slot to
            // save.
            PreferenceUtil.getInstance(activity).save("is_t9_vertial", activity.mKeyboardVertFrag.mIsT9);

            // Cache clearing is posted 100 ms later, so it runs after this callback has returned.
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    destroyDrawingCache(first);
                    destroyDrawingCache(second);
                    System.gc();
                }
            }, 100);
        }

        /**
         * Walks the tree depth first, clearing the cache of the group itself, of each nested group
         * and of each leaf view.
         */
        public void destroyDrawingCache(ViewGroup vg) {
            vg.destroyDrawingCache();
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = vg.getChildAt(i);
                if (v instanceof ViewGroup) {
                    destroyDrawingCache((ViewGroup) v);
                } else {
                    v.destroyDrawingCache();
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    }

    ChangeKeyBordListener keyBordListener;

    public void setChangeKeyBordListener(ChangeKeyBordListener listener) {
        this.keyBordListener = listener;
    }

    public void setOnDoubleScrollListener(DoubleScrollListener dsl) {
        this.mDoubleScrollListener = dsl;
    }

    DoubleScrollListener mDoubleScrollListener;

    public interface ChangeKeyBordListener {
        public void t9DialPad(String filterText);

        public void allWordPad(String filterText);
    }

    /**
     * onDoubleScroll receives per-move Y increments in pixels, and onDobleScrollUp marks the end
     * of a two-finger gesture.
     */
    public interface DoubleScrollListener {
        public void onDoubleScroll(float distanceY);

        public void onDobleScrollUp();
    }

}
