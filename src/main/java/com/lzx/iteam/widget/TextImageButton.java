/*
 * Image button that draws a text label centred over its image and sizes the font to fit the view.
 * XML attributes give the text, colour and starting size. setMaxTextSize runs on size changes and
 * on new text: it first grows the size until a line is half the view height, then shrinks it until
 * the text fits the padded width. onDraw paints the label at the resulting size.
 */
package com.lzx.iteam.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.lzx.iteam.R;

public class TextImageButton extends ImageButton {

    String text;
    int textColor;
    float textSize;
    int width;

    public TextImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.TextImageButton);

        // Attributes are read by index: 0 is the colour (default 0), 1 the size (default 15 px), 2
        // the text, and 3 an int stored in width.
        text = ta.getString(2);
        textColor = ta.getColor(0, 0);
        textSize = ta.getDimension(1, 15);
        width = ta.getInt(3, 1);

        ta.recycle();
    }

    public TextImageButton(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (text != null) {
            setMaxTextSize();
        }
    }

    /**
     * textSize is kept between calls, so each fit starts from the last result. Growth stops once
     * bottom minus ascent reaches half the height, e.g. 50 px in a 100 px view.
     */
    public void setMaxTextSize() {
        Paint paint = new Paint();
        paint.setTextSize(textSize);// 这里表示文字的最大尺寸
        Paint.FontMetrics fm = new Paint.FontMetrics();
        paint.getFontMetrics(fm);

        int height = getHeight();
        int current = (int) (fm.bottom - fm.ascent);
        while (current < (height / 2)) {// 判断最大尺寸
            textSize++;
            paint.setTextSize(textSize);
            fm = new Paint.FontMetrics();
            paint.getFontMetrics(fm);
            current = (int) (fm.bottom - fm.ascent);
        }

        if (text != null) {
            paint.setTextSize(textSize);
            int w = (int) paint.measureText(text);// 得到字体宽度
            // This width is the content width, without padding. While the view has no width yet,
            // the shrink step is skipped.
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            if (width != 0) {
                if (w > width) {
                    while (w > width) {
                        textSize--;
                        paint.setTextSize(textSize);
                        w = (int) paint.measureText(text);// 得到字体宽度
                    }
                }
            }
        }
    }

    public void setText(int id) {
        String str = this.getContext().getString(id);
        setText(str);
    }

    /**
     * Does nothing when the text is unchanged. New text refits the size and schedules a redraw;
     * postInvalidate can be called from any thread.
     */
    public void setText(String text) {
        if (this.text == null || (this.text != null && !this.text.equals(text))) {
            this.text = text;
            setMaxTextSize();
            postInvalidate();
        }
    }

    public void setColor(int color) {
        this.textColor = color;
        postInvalidate();
    }

    /**
     * Sets the size directly without refitting. The next size change or new text refits it.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        postInvalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text != null) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);// 抗锯齿
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // The baseline sits a quarter of the font height below the centre. For example, ascent
            // -40 and descent 10 give dy 12.5.
            float dy = (fm.descent - fm.ascent) / 4;
            canvas.drawText(text, getWidth() / 2, getHeight() / 2 + dy, paint);

        }

    }
}
