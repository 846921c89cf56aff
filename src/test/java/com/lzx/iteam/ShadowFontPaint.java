/*
 * Replaces Robolectric's text measuring with font-like numbers that grow with the text size, so
 * loops that adjust a size until text fits a view come to an end.
 */
package com.lzx.iteam;

import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

/**
 * Robolectric's legacy graphics (the only mode on every machine here) measure text without fonts: widths do not
 * follow the text size and font metrics are all 0, so the dial pads' loops that fit a text size to a view never
 * end. This shadow gives text a size-proportional width and height, as a font would.
 */
@Implements(Paint.class)
public class ShadowFontPaint extends ShadowPaint {

    @Implementation
    protected float getFontMetrics(Paint.FontMetrics metrics) {
        float size = getTextSize();
        if (metrics != null) {
            metrics.top = -size;
            metrics.ascent = -0.8f * size;
            metrics.descent = 0.2f * size;
            metrics.bottom = 0.25f * size;
        }
        // At size 20 the metrics become top -20, ascent -16, descent 4 and bottom 5, and the
        // returned line spacing is 21.
        return 1.05f * size;
    }

    @Implementation
    protected float measureText(String text) {
        // At size 20, "138" measures 3 × 20 × 0.5 = 30.
        return text.length() * getTextSize() * 0.5f;
    }
}
