/*
 * Process-wide singleton created by init and read by getInstance, which returns null until init
 * has run. Its constructor registers the RongIM location provider, and pushActivity keeps a list
 * of activities that are not finishing.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lzx.iteam.util.RongLoctionTool;

import java.util.ArrayList;

import io.rong.imkit.RongIM;

/**
 * 融云的应用上下文: 注册聊天需要的位置提供者, 并记下加入管理的页面, 以便一起关闭.
 */
public class SealAppContext {

    private static SealAppContext mRongCloudInstance;

    private Context mContext;

    private ArrayList<Activity> mActivities = new ArrayList<Activity>();

    private SealAppContext(Context context) {
        mContext = context;
        // 聊天里发送位置: 记下回调, 打开地图选点 (BaiduMapActivity 的 chat_loction 分支)
        RongIM.setLocationProvider(new RongIM.LocationProvider() {
            @Override
            public void onStartLocation(Context context, LocationCallback callback) {
                // The callback is kept in a static field because the map screen starts as a
                // separate activity and gets no reference to it.
                RongLoctionTool.mLastLocationCallback = callback;
                Intent intent = new Intent(context, BaiduMapActivity.class);
                intent.setAction("chat_loction");
                // NEW_TASK is needed because the given context may not be an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    public static void init(Context context) {
        if (mRongCloudInstance == null) {
            synchronized (SealAppContext.class) {
                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new SealAppContext(context);
                }
            }
        }
    }

    public static SealAppContext getInstance() {
        return mRongCloudInstance;
    }

    /**
     * 加入管理页面管理; 已关闭的页面不再保留.
     */
    public void pushActivity(Activity activity) {
        // Walks backwards so that removing an entry does not shift the indices still to be
        // checked.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            if (mActivities.get(i).isFinishing()) {
                mActivities.remove(i);
            }
        }
        mActivities.add(activity);
    }
}
