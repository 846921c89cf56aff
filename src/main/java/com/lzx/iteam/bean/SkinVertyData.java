/*
 * Public-field holder for the vertical keyboard skin: single drawables for the input box and
 * buttons, fixed arrays for key backgrounds, and a list of strings.
 */
package com.lzx.iteam.bean;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 竖直布局皮肤数据
 */
public class SkinVertyData implements Serializable {

    /**竖直模式下非T9键盘背景图片**/
    public Drawable vAndAbcResId_normal;
    /**竖直模式下t9字母删除按钮图标**/
    public StateListDrawable vt9delResId;
    /**竖直模式下字母键盘删除按钮图标**/
    public StateListDrawable vabcdelResId;
    /**竖直模式下短信按钮图标**/
    public StateListDrawable vsmsResId;
    /**竖直模式下通话按钮图标**/
    public StateListDrawable vcallResId;
    /**竖直模式下数字星按钮图标**/
    public StateListDrawable vstarResId;
    /**竖直模式下输入框**/
    public Drawable vInputResId;

    /**
     * Ten entries for the t9 keys; each stays null until a loader fills it.
     */
    public StateListDrawable[] vt9BgResId = new StateListDrawable[10];
    /**
     * Twenty-six entries for the letter keys, indexes 0 to 25.
     */
    public StateListDrawable[] abcBgResId = new StateListDrawable[26];

    /**
     * Starts as an empty list, so callers can add to it at once; it is null only if reassigned.
     */
    public ArrayList<String> needSetText = new ArrayList<String>();
}
