package com.lzx.iteam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzx.iteam.util.PreferenceUtil;

import io.rong.imkit.fragment.ConversationListFragment;

/**
 * "聊天" 标签: 小秘书入口 (系统消息, 未读数来自 system_un_read) 和融云的会话列表.
 */
public class ChatFragment extends Fragment implements View.OnClickListener {

    public static ChatFragment instance;

    private TextView mTvSecretaryUnRead;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        View view = inflater.inflate(R.layout.chat_fragment_layout, container, false);
        view.findViewById(R.id.chat_rl_secretary).setOnClickListener(this);
        mTvSecretaryUnRead = (TextView) view.findViewById(R.id.chat_tv_secretary_unread);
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
    }

    /**
     * 刷新小秘书的未读数.
     */
    public void refreshSecretaryUnRead() {
        if (mTvSecretaryUnRead == null) {
            return;
        }
        int count = PreferenceUtil.getInstance(getActivity()).getInt("system_un_read", 0);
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
