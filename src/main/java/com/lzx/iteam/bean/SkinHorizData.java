package com.lzx.iteam.bean;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.io.Serializable;

/**
 * 水平布局皮肤数据
 */
public class SkinHorizData implements Serializable {

    /**水平模式下非T9键盘背景图片**/
    public StateListDrawable hAndAbcResId;
    /**水平模式下t9键盘背景图片**/
    public StateListDrawable[] ht9BgResId = new StateListDrawable[10];
    /**打开/关闭九宫格按钮图标**/
    public StateListDrawable hidet9;
    /**水平模式下短信按钮图标**/
    public StateListDrawable hsmsResId;
    /**水平模式下通话按钮图标**/
    public StateListDrawable hcallResId;
    /**水平模式下删除按钮图标**/
    public StateListDrawable hdelResId;
    /**水平模式下数字星按钮图标**/
    public StateListDrawable hstarResId;
    /**水平模式下输入框**/
    public Drawable hInputResId;
}
