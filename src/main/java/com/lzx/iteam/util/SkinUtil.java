/*
 * Static helpers for skins. parseColorProperty reads an RGB color from an XML element's <integer>
 * children, and filter removes control characters from a string. The two setbg overloads build
 * pressed/normal StateListDrawables from entries 0 and 2 of a resource-id array. mSkinType holds
 * one of the three SKIN_ constants and starts as SKIN_V_T9.
 */
package com.lzx.iteam.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SkinUtil {

    public static final int SKIN_V_T9 = 1;
    public static final int SKIN_V_QWERTY = 2;
    public static final int SKIN_H_T9 = 3;
    public int mSkinType = SKIN_V_T9;

    /**
     * 读取xml中的颜色配置信息
     * 
     * @param arrElement
     * @return
     */
    public static int parseColorProperty(Element arrElement) {
        // Null input gives 0, which as a color int is fully transparent black rather than an
        // opaque color.
        if (arrElement == null)
            return 0;
        // Matches descendants at any depth, in document order. The first three are read as red,
        // green and blue, and fewer than three throws.
        NodeList values = arrElement.getElementsByTagName("integer");

        String r_strColor = values.item(0).getFirstChild().getNodeValue();
        String g_strColor = values.item(1).getFirstChild().getNodeValue();
        String b_strColor = values.item(2).getFirstChild().getNodeValue();
        int r_intValue = Integer.parseInt(r_strColor);
        int g_intValue = Integer.parseInt(g_strColor);
        int b_intValue = Integer.parseInt(b_strColor);

        // For example, 255, 128 and 0 give opaque 0xFFFF8000.
        return Color.rgb(r_intValue, g_intValue, b_intValue);
    }
/**
 * 过滤掉 不可显示的XML字符
 * @param xmlStr
 * @return
 */
    public static String filter(String xmlStr) {
        StringBuilder sb = new StringBuilder();
        char[] chs = xmlStr.toCharArray();
        for (char ch : chs) {
            // Drops 0x00–0x08, 0x0B–0x0C and 0x0E–0x1F, keeping tab 0x09, newline 0x0A and
            // carriage return 0x0D. A null string throws.
            if (ch >= 0x00 && ch <= 0x08 || ch >= 0x0b && ch <= 0x0c || ch >= 0x0e && ch <= 0x1f) {
                continue;
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
    /**
     * 设置选择器 同一资源
     * @param stateList
     * @param res
     * @return
     */
    public static StateListDrawable setbg(int[] stateList, Resources res) {
        StateListDrawable bg = new StateListDrawable();
        Drawable normal = res.getDrawable(stateList[0]);
        // Entry 1 is not read, but the array needs at least three entries.
        Drawable pressed = res.getDrawable(stateList[2]);
        // The pressed state goes in first because StateListDrawable uses the first matching state.
        // The empty set matches everything, so if it were added first it would hide pressed.
        bg.addState(new int[] {
                android.R.attr.state_pressed
        }, pressed);
        bg.addState(new int[] {}, normal);
        return bg;
    }
    /**
     * 设置选择器 不同资源
     * @param stateList
     * @param newres
     * @param res
     * @return
     */
     public static StateListDrawable setbg(int[] stateList,Resources newres,Resources res) {
         StateListDrawable bg = new StateListDrawable();
         // Normal comes from newres and pressed comes from res.
         Drawable normal = newres.getDrawable(stateList[0]);
         Drawable pressed = res.getDrawable(stateList[2]);
         bg.addState(new int[] {
                 android.R.attr.state_pressed
         }, pressed);
         bg.addState(new int[] {}, normal);
         return bg;
     }
}
