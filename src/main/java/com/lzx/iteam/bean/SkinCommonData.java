/*
 * Holds the resources of the active skin in one shared, lazily created instance: drawables, colour
 * ints, sound file descriptors and sound name strings, all in public mutable fields that code
 * writes and reads directly. getInstance creates the object on first call and returns that same
 * object afterwards, and the private constructor blocks other instances. Array lengths fix the
 * slot counts: 10 for the t9 sounds, 26 for the letter sounds and 2 each for the left, right and
 * center drawables.
 */
package com.lzx.iteam.bean;

import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * 皮肤包
 */
public class SkinCommonData implements Serializable {

    /**
     * Holds the single instance once it is created; it lives for the whole process, along with
     * every drawable and descriptor it references.
     */
    private static SkinCommonData skinCommonData;
    
    //背景图片
    public Drawable mainTitleBgResid;
    //通讯录列表背景图片
    public Drawable listBgBitmap;
    //通讯录图标
    public Drawable noNameBitmap;
    //标题栏文本字体颜色
    public int barTitleColor;
    //列表首字母字体颜色
    public int listSectionColor;
    //列表名称字体颜色
    public int nameColor;
    //列表分割线颜色
    public int listDividerColor;
    //列表背景颜色
    public int listBgColor;
    //列表高亮选择时背景颜色
    public int listTextHightLightColor;
    //职位字体颜色
    public int jobTitleColor;
    //电话号码字体颜色
    public int phoneColor;
    //背景颜色
    public int backgroundColor;

    public int tintColor;

    /**
     * Starts as null, so readers must handle the case where no scale type has been set.
     */
    public ImageView.ScaleType scaleType = null;

    //星
    public String star;
    //井
    public String pound;
    public AssetFileDescriptor def_tock;
    public AssetFileDescriptor def_tink;
    public AssetFileDescriptor def_star;
    public AssetFileDescriptor def_pound;
    public AssetFileDescriptor def_lock;
    public AssetFileDescriptor def_ussd;
    /**
     * Ten slots, indexes 0 to 9, fixed at creation; writing index 10 throws
     * ArrayIndexOutOfBoundsException.
     */
    public AssetFileDescriptor[] def_t9mp3 = new AssetFileDescriptor[10];
    /**
     * Twenty-six slots, indexes 0 to 25; entries stay null until assigned.
     */
    public AssetFileDescriptor[] def_abcmp3 = new AssetFileDescriptor[26];

    public String tock;
    public String tink;
    public String lock;
    public String ussd;
    public String[] t9mp3 = new String[10];
    public String[] abcmp3 = new String[26];

    public Drawable[] left = new Drawable[2];
    public Drawable[] right = new Drawable[2];
    public Drawable[] center = new Drawable[2];
    /**
     * Starts at 0 and is a plain int; nothing in this class reads or changes it.
     */
    public int hasmusic = 0;
    
    public static SkinCommonData getInstance() {
    	// Creates the instance on the first call only; later calls return the same object.
    	if (skinCommonData == null) {
    		skinCommonData = new SkinCommonData();
    	}
    	return skinCommonData;
    }
    
    private SkinCommonData() {
    	
    }
}
