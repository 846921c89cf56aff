/*
 * A linear layout whose drawing paints only its children at indices 0 and 2, in an order chosen by
 * child 2's id. When child 2 is not the keypad_vertical view, it is drawn first and child 0 goes
 * over it; otherwise child 0 is drawn first and child 2 goes on top. Invisible children are
 * skipped, and child 1 or any later child is not drawn. At least three children are needed.
 */
package com.lzx.iteam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lzx.iteam.R;

public class ContactInfoActionButtonsLayout extends LinearLayout {
    Context mContext;

    public ContactInfoActionButtonsLayout(Context context) {
        super(context);
    }

    public ContactInfoActionButtonsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    //根据父类传过来的画布，将子view依次画在画布上，屏幕就显示了
    @Override
    protected void dispatchDraw(Canvas canvas) {
        final View childMsg = getChildAt(2);
        Rect msgRect = new Rect();
        childMsg.getHitRect(msgRect);
        final View childVolume = getChildAt(0);
        Rect volumeRect=new Rect();
        childVolume.getHitRect(volumeRect);

        // Both drawChild calls share one drawing time, so their animations read the same frame
        // clock.
        final long drawingTime = getDrawingTime();

        // Whichever child is drawn second appears on top where the two overlap.
        if (childMsg.getId()!= R.id.keypad_vertical ){ 
        	if (childMsg.getVisibility() == View.VISIBLE) {
                drawChild(canvas, childMsg, drawingTime);
            }
           
            if (childVolume.getVisibility() == View.VISIBLE) {
                drawChild(canvas, childVolume, drawingTime); 
            }
            
        } else {
        	if (childVolume.getVisibility() == View.VISIBLE) {
                drawChild(canvas, childVolume, drawingTime); 
            }
            if (childMsg.getVisibility() == View.VISIBLE) {
                drawChild(canvas, childMsg, drawingTime);
            }
        }
           

    }
}
