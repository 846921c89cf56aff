/*
 * Gives subclasses a shared imageLoader field from the ImageLoader singleton.
 */
package com.lzx.iteam;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 旧版群聊界面(ChatActivity)的基类: 提供共用的图片加载器。
 */
public class BaseActivity extends Activity {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

}
