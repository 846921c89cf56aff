/*
 * Masks bitmaps into round or rounded-rectangle shapes by painting the shape first and then
 * drawing the source through it with SRC_IN. A screen-density helper sits alongside.
 */
package com.lzx.iteam.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片处理
 */
public class ImageUtil {

    /** 裁成圆形 */
    public static Bitmap createRoundBitmap(Bitmap src) {
        // The smaller side sets the square, and half of it becomes the corner radius, which turns
        // the rounded rectangle into a full circle.
        int size = Math.min(src.getWidth(), src.getHeight());
        return createRoundBitmap(src, new Canvas(), new Paint(Paint.ANTI_ALIAS_FLAG),
                new RectF(0, 0, size, size), size / 2f);
    }

    /**
     * 把 src 画进 rect 大小的圆角矩形, 圆角半径为 round; canvas 和 paint 可以复用
     */
    public static Bitmap createRoundBitmap(Bitmap src, Canvas canvas, Paint paint, RectF rect, float round) {
        Bitmap output = Bitmap.createBitmap((int) rect.width(), (int) rect.height(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(output);
        // Clears any mode left on a reused paint so the shape is drawn as a plain opaque mask.
        paint.setXfermode(null);
        canvas.drawRoundRect(rect, round, round, paint);
        // SRC_IN keeps source pixels only where the mask is already opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect dst = new Rect();
        // drawBitmap needs an integer Rect, and the whole source is scaled to fill it.
        rect.round(dst);
        canvas.drawBitmap(src, null, dst, paint);
        // Reset again so a shared paint leaves here with no transfer mode.
        paint.setXfermode(null);
        return output;
    }

    /** 屏幕密度 */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
