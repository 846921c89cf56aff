/*
 * Stand-in for RongCloud IMKit 2.x's io.rong.imkit.fragment.ConversationListFragment: the signed-in user's
 * conversations as the IM stand-in holds them (title, unread count, last message), latest first; a tap opens
 * the conversation by its rong:// address.
 */
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends Fragment {

    private ListView mList;
    private final List<Conversation> mShown = new ArrayList<Conversation>();

    private final Runnable mRedraw = new Runnable() {
        @Override
        public void run() {
            redraw();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = new ListView(getActivity());
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation c = mShown.get(position);
                RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getTargetId(),
                        RongIM.getInstance().getConversationTitle(c));
            }
        });
        return mList;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIM.getInstance().addConversationView(mRedraw);
        redraw();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIM.getInstance().removeConversationView(mRedraw);
    }

    private void redraw() {
        mShown.clear();
        mShown.addAll(RongIMClient.getInstance().getConversationList());
        List<String> rows = new ArrayList<String>();
        for (Conversation c : mShown) {
            String row = RongIM.getInstance().getConversationTitle(c);
            if (c.getUnreadMessageCount() > 0) {
                row += " (" + c.getUnreadMessageCount() + ")";
            }
            if (!c.getMessages().isEmpty()) {
                row += "\n" + ConversationFragment.text(c.getMessages().get(c.getMessages().size() - 1));
            }
            rows.add(row);
        }
        mList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }
}
