/*
 * Holds one shared image loader and two display presets that callers choose per view, one for head
 * images and one for event images. Both presets cache in memory and on disk and decode as RGB_565,
 * which drops alpha to halve bitmap memory. Head images are downsampled by powers of two, while
 * event images are scaled to the exact target size.
 */
package com.lzx.iteam.util;

import android.graphics.Bitmap;

import com.lzx.iteam.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 共用的图片加载器 (DialerApp 中初始化) 和显示选项
 */
public interface ImageLoaderInterface {

    /**
     * Interface fields are implicitly static final, so this singleton is fetched once, when the
     * interface is first touched. Its configuration must be in place before any display call.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    /** 头像 */
    DisplayImageOptions optionHeadImage = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_cloud_image)
            .showImageForEmptyUri(R.drawable.default_cloud_image)
            .showImageOnFail(R.drawable.default_cloud_image)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /** 图片 */
    DisplayImageOptions optionEventImage = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_image)
            .showImageForEmptyUri(R.drawable.default_image)
            .showImageOnFail(R.drawable.default_image)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
}
