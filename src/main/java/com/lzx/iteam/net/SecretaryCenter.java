package com.lzx.iteam.net;

import android.content.Context;

import com.lzx.iteam.bean.SecretaryBean;

import java.util.ArrayList;

public class SecretaryCenter {

    // 消息监听器
    private SecretaryMsgListener secretaryMsgListener;
    private Context mContext;

    /**
     * 消息监听器
     * @param secretaryMsgListener
     */
    private void setMsgListener(SecretaryMsgListener secretaryMsgListener) {
        // Only one listener is kept, so setting another replaces the previous one.
        this.secretaryMsgListener = secretaryMsgListener;
    }

    /**
     * onNoChange and onOver carry a code or id that the caller defines. onError pairs the server's
     * code with its text.
     */
    public interface SecretaryMsgListener {

        /**
         * 秘书消息改变
         *
         * @param msg
         */
        public void onChange(ArrayList<SecretaryBean> msg);

        /**
         * 消息服务端出错
         *
         * @param errorCode 错误代码
         * @param errorMsg  错误信息
         */
        public void onError(int errorCode, String errorMsg);

        /**
         * 消息没有改变
         *
         * @param errorCode 错误代码
         */
        public void onNoChange(int errorCode);

        /**
         * 请求结束
         *
         * @param id
         */
        public void onOver(int id);
    }


}
