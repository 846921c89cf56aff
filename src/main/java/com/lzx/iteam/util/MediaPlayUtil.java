/*
 * Wraps one MediaPlayer for the whole process. play resets the player and plays a new source, and
 * mPrepared records whether the player is in a state where stop, duration and position queries are
 * valid. The completion callback is forwarded to whichever listener was set last.
 */
package com.lzx.iteam.util;

import android.media.MediaPlayer;

/**
 * 语音播放 (单例, 同一时间只放一段)
 */
public class MediaPlayUtil {

    private static MediaPlayUtil mInstance;

    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    /**
     * False after a reset or a failed prepare; in that state the getters return 0 instead of
     * querying an idle player.
     */
    private boolean mPrepared;

    private MediaPlayUtil() {
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
    }

    public static synchronized MediaPlayUtil getInstance() {
        if (mInstance == null) {
            mInstance = new MediaPlayUtil();
        }
        return mInstance;
    }

    /** 播放本地文件或网络地址; 正在放的先停掉 */
    public void play(String path) {
        // reset stops whatever was playing and returns the player to idle, which setDataSource
        // requires.
        mMediaPlayer.reset();
        mPrepared = false;
        try {
            mMediaPlayer.setDataSource(path);
            // This call is synchronous: for a network path it waits until enough data is buffered.
            mMediaPlayer.prepare();
            mPrepared = true;
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (mPrepared) {
            mMediaPlayer.stop();
        }
        mMediaPlayer.reset();
        mPrepared = false;
    }

    public boolean isPlaying() {
        return mPrepared && mMediaPlayer.isPlaying();
    }

    /** 时长 (毫秒), 没有在放时为 0 */
    public int getDutation() {
        return mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public void setPlayOnCompleteListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }
}
