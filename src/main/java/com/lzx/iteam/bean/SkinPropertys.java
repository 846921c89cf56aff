/*
 * A plain holder for a theme name and ten colour ints that carry the same names as the colour
 * fields of SkinCommonData, all read and written as public fields.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;

/**
 * 皮肤的一些属性
 */
public class SkinPropertys implements Serializable {

    /**
     * Null until it is assigned; the colour ints default to 0.
     */
    public String themeName;
    //列表高亮选择时背景颜色
    public int listTextHightLightColor;
    //列表首字母字体颜色
    public int listSectionColor;
    //列表分割线颜色
    public int listDividerColor;
    //列表背景颜色
    public int listBgColor;
    //标题栏文本字体颜色
    public int barTitleColor;
    //列表名称字体颜色
    public int nameColor;
    //职位字体颜色
    public int jobTitleColor;
    //电话号码字体颜色
    public int phoneColor;
    //背景颜色
    public int backgroundColor;
    //电话背景颜色
    public int tintColor;
}
