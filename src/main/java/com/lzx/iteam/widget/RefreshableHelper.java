/*
 * Callbacks a refreshable view uses to build its refresh header, handle a height value and report
 * refresh state changes.
 */
package com.lzx.iteam.widget;

import android.view.View;

public interface RefreshableHelper {

	/**
	 * 初始化刷新的Header
	 */
	public View onInitRefreshHeaderView();

	/**
	 * 初始化刷新的高度轨迹
	 */
	public boolean onInitRefreshHeight(int height);

	/**
	 * 刷新的状体
	 */
	public void onRefreshStateChanged(View view, int refreshState);
}
