package com.lzx.iteam.bean;

import android.graphics.Bitmap;

/**
 * 皮肤UI数据
 */
public class SkinDirData {

    /**皮肤文件夹名字**/
    public String dirName;

    /**皮肤的缩略图**/
    public Bitmap skinIcon;
    /**皮肤名字**/
    public String skinName;
}
