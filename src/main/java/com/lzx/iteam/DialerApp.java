/*
 * Sets up the app's shared state when each process starts. It routes java.net cookies through the
 * WebKit cookie store, configures a global image loader with a bounded disk cache, starts JPush,
 * and loads the dialer skins into static fields. It then registers the Rong push channels, and
 * starts RongIM and SealAppContext only in the main process. A lazily built static upload manager
 * is shared by all callers, and mEventToWhere is a string flag that screens set and read through
 * this Application.
 */
package com.lzx.iteam;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.webkit.CookieSyncManager;

import cn.jpush.android.api.JPushInterface;

import com.lzx.iteam.bean.SkinVertyData;
import com.lzx.iteam.skin.GetSkinResource;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.WebkitCookieManagerProxy;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import io.rong.imkit.RongIM;
import io.rong.push.RongPushClient;

import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.util.Map;

public class DialerApp extends Application {

    public long mYaoyiyaoShareContactId = -1;

    public boolean mYaoyiyaoShare = false;

    public static Map<String, Long> map;

    /**
     * The upload manager is cached together with the server setting it was built for, so a change
     * to that setting leads to a rebuild.
     */
    private static volatile UploadManager uploadManagerInstance;
    private static String uploadManagerServer;

    public boolean isGetChatGroupList = true;

    /**
     * Defaults to "1"; the custom event screen sets it to "2" before it opens the contact chooser.
     */
    public String mEventToWhere = "1";

    /**
     * Set in onCreate to the application context, so it is null until then.
     */
    public static Context mContext;

    private PreferenceUtil mPreferenceUtil;

    public File cacheDir = null;


    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {
        super.onCreate();
        // The WebKit cookie sync manager is created before the proxy is installed as the default
        // CookieHandler, so that HTTP cookies and WebView cookies share one store.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieHandler.setDefault(new WebkitCookieManagerProxy());
        // cacheDir must be set before initImageLoader, because createDiskCache reads it.
        cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
                "Yun/Images/Cache");
        initImageLoader(getApplicationContext());
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        mContext = getApplicationContext();
        mPreferenceUtil=PreferenceUtil.getInstance(mContext);
        String keyboards=mPreferenceUtil.getString("keyboard_packagename","local");

        boolean is_vertical = mPreferenceUtil.getBoolean("is_t9_vertial", true);
        GetSkinResource mSkinChangeUtil = new GetSkinResource(
                getApplicationContext());
        // The skins are loaded only when the static fields are still null; the keyboard package
        // preference picks the skin, with "local" as the default.
        if(CloudDialerActivity.mVertySkin == null){
            CloudDialerActivity.mVertySkin = new SkinVertyData();
            CloudDialerActivity.mVertySkin = mSkinChangeUtil.getVertT9SkinData(CloudDialerActivity.mVertySkin, DialerApp.this, keyboards);
        }
        if(CloudDialerActivity.mVertySkin2 == null){
            CloudDialerActivity.mVertySkin2 = new SkinVertyData();
            CloudDialerActivity.mVertySkin2 = mSkinChangeUtil.getVertABCSkinData(CloudDialerActivity.mVertySkin2, DialerApp.this, keyboards);
        }


        RongPushClient.registerHWPush(this);
        RongPushClient.registerMiPush(this, "YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY");
		// Application.onCreate runs in every process of the app; this check runs the IM setup only
		// where the process name equals the package name.
		if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
			/**
			 * 融云SDK初始化 
			 */
			RongIM.init(this);
			SealAppContext.init(this);
		}
    }

    public void initImageLoader(Context context) {
        // Caps the memory cache at 2 MB (2,097,152 bytes) and uses five threads with LIFO order,
        // so the latest requested images load first; downloads time out after 5 s to connect and
        // 30 s to read.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .memoryCacheExtraOptions(480, 800)
                // default = device screen dimensions
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                // You can pass your own memory cache
                // implementation/你可以通过自己的内存缓存实现
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCache(createDiskCache())
                // You can pass your own disc cache implementation
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(
                        new BaseImageDownloader(context, 5 * 1000,
                                30 * 1000)).writeDebugLogs().build(); // Remove
        // for
        // release
        // app
        // Initialize ImageLoader with configuration.
        // 初始化装载的配置
        ImageLoader.getInstance().init(config);
    }

    private DiskCache createDiskCache() {
        try {
            // The LRU cache holds up to 50 MB (52,428,800 bytes); when it cannot be opened, an
            // unlimited cache in the same directory is used.
            return new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024);
        } catch (IOException e) {
            return new UnlimitedDiskCache(cacheDir);
        }
    }

    public static String getCurProcessName(Context context) {

        // Finds this process's name by matching its pid among the running processes, and returns
        // null when none matches.
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;
            }
        }
        return null;
    }
    /**
     * Created on first call and reused while the iteam.server setting stays the same; the context argument is not read.
     */
    public static UploadManager getUploadManager(Context context) {
        // 系统属性 iteam.server 存在时, 上传到它 (七牛上传域名换成该地址); 它变了就重建
        String server = System.getProperty("iteam.server");
        // String.valueOf turns a missing property into "null", so an unset server compares equal
        // to an earlier unset one, and the cached instance is reused.
        if (uploadManagerInstance == null || !String.valueOf(server).equals(uploadManagerServer)) {
            uploadManagerServer = String.valueOf(server);
            if (server != null && server.length() > 0) {
                String upHost = server.substring(server.indexOf("://") + 3);
                uploadManagerInstance = new UploadManager(new Configuration.Builder()
                        .zone(new FixedZone(new String[]{upHost})).useHttps(false).build());
            } else {
                // With no override, the library's default upload configuration is used.
                uploadManagerInstance = new UploadManager();
            }
        }
        return uploadManagerInstance;
    }

    public boolean isGetChatGroupList() {
        return isGetChatGroupList;
    }

    public void setGetChatGroupList(boolean isGetChatGroupList) {
        this.isGetChatGroupList = isGetChatGroupList;
    }
    public String getmEventToWhere() {
        return mEventToWhere;
    }

    /**
     * The value is shared through the Application object, so it lasts for as long as the process
     * runs.
     */
    public void setmEventToWhere(String mEventToWhere) {
        this.mEventToWhere = mEventToWhere;
    }

}
