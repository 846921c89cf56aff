/*
 * Builds the chat tab: a secretary row with an unread badge, above a RongCloud conversation list
 * held as a child fragment. The badge count always comes from the system_un_read preference. Each
 * resume draws it at once from the stored value, then asks the server for a new summary. A
 * successful reply makes the handler redraw the badge from the preference.
 */
package com.lzx.iteam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.net.SystemMsg;
import com.lzx.iteam.util.PreferenceUtil;

import io.rong.imkit.fragment.ConversationListFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * "聊天" 标签: 小秘书入口 (系统消息, 未读数来自 system_un_read, 显示时向服务器要) 和融云的会话列表.
 */
public class ChatFragment extends Fragment implements View.OnClickListener {

    /**
     * Static handle set in onCreateView so other code can call refreshSecretaryUnRead; it points
     * at the last created view's fragment.
     */
    public static ChatFragment instance;

    private static final int MSG_SYSTEM_MSG = 1001;

    private TextView mTvSecretaryUnRead;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        View view = inflater.inflate(R.layout.chat_fragment_layout, container, false);
        view.findViewById(R.id.chat_rl_secretary).setOnClickListener(this);
        mTvSecretaryUnRead = (TextView) view.findViewById(R.id.chat_tv_secretary_unread);
        // The child fragment manager keeps the list across view recreation, so a new
        // ConversationListFragment is added only when none is present.
        if (getChildFragmentManager().findFragmentById(R.id.chat_fl_conversation) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.chat_fl_conversation, new ConversationListFragment()).commit();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSecretaryUnRead();
        getSystemMsg();
    }

    /**
     * 向服务器要小秘书的未读摘要, SystemMsg 把未读数存进 system_un_read 后刷新.
     */
    private void getSystemMsg() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        SystemMsg systemMsg = new SystemMsg(mHandler.obtainMessage(MSG_SYSTEM_MSG), getActivity());
        systemMsg.mApi = AsynHttpClient.API_SYSTEM_MSG;
        systemMsg.mParams = nvps;
        AsynHttpClient.getInstance(getActivity()).execCcHttp(systemMsg);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Failed replies are ignored, and the badge keeps the value drawn at resume.
            if (msg.what == MSG_SYSTEM_MSG && msg.arg1 == 0) {
                refreshSecretaryUnRead();
            }
        }
    };

    /**
     * 刷新小秘书的未读数.
     */
    public void refreshSecretaryUnRead() {
        // Returns when called through instance before any view exists.
        if (mTvSecretaryUnRead == null) {
            return;
        }
        int count = PreferenceUtil.getInstance(getActivity()).getInt("system_un_read", 0);
        // Hidden at 0; the text is still set so it is current once shown.
        mTvSecretaryUnRead.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        mTvSecretaryUnRead.setText(String.valueOf(count));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chat_rl_secretary) {
            startActivity(new Intent(getActivity(), SecretaryActivity.class));
        }
    }
}
