/*
 * Builds a plain-text share from a title, text and url and launches a named activity inside the
 * app whose package is WX_PACKAGE. One activity targets a single chat and the other targets the
 * timeline. Both paths meet in send, which shows a toast when that activity cannot be found.
 */
package com.lzx.iteam.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

/**
 * 分享到微信好友和朋友圈: 把文字交给微信自己的分享界面, 不需要微信 SDK
 */
public class ShareUtil {

    /** 只分享文字 */
    public static final int TYPE_TEXT = 1;
    /** 网页: 标题、描述和链接 */
    public static final int TYPE_WEB = 3;

    private static final String WX_PACKAGE = "com.tencent.mm";
    private static final String WX_FRIEND_UI = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String WX_TIMELINE_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    private final Context mContext;

    private ShareUtil(Context context) {
        mContext = context;
    }

    /**
     * Builds a new instance on every call; nothing is cached.
     */
    public static ShareUtil getInstance(Context context) {
        return new ShareUtil(context);
    }

    /**
     * 分享给微信好友; type 为 TYPE_WEB 时带上标题和链接。thumb 暂不使用 (调用方都传 null)
     */
    public void shareToWx(String title, String text, String url, int type, Bitmap thumb) {
        StringBuilder content = new StringBuilder();
        // With TYPE_WEB the parts are joined by newlines, so title T, text B and a url give T, a
        // newline, B, a newline, then the url. Any other type sends only the text.
        if (type == TYPE_WEB && !StringUtil.isEmpty(title)) {
            content.append(title).append("\n");
        }
        content.append(StringUtil.ensureEmptyStr(text));
        if (type == TYPE_WEB && !StringUtil.isEmpty(url)) {
            content.append("\n").append(url);
        }
        send(WX_FRIEND_UI, content.toString());
    }

    /** 分享到朋友圈 */
    public void shareToWxCircle(String text, String url, Bitmap thumb) {
        String content = StringUtil.ensureEmptyStr(text);
        if (!StringUtil.isEmpty(url)) {
            // A null or empty text still yields the url, preceded by a newline.
            content = content + "\n" + url;
        }
        send(WX_TIMELINE_UI, content);
    }

    private void send(String activity, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The explicit component bypasses the system chooser and targets that one screen.
        intent.setComponent(new ComponentName(WX_PACKAGE, activity));
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.putExtra("Kdescription", content);
        // Needed because mContext may not be an Activity, and starting an activity from another
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "请先安装微信", Toast.LENGTH_SHORT).show();
        }
    }
}
