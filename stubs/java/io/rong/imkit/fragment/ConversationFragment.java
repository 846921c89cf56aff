/*
 * Stand-in for RongCloud IMKit 2.x's io.rong.imkit.fragment.ConversationFragment: the conversation screen's
 * body, hosted by the app's conversation activity, which is opened by rong://<package>/conversation/<type>
 * ?targetId=..&title=.. . A plain list of the messages the IM stand-in holds for the conversation, and a
 * "位置" button that asks the app's RongIM.LocationProvider for a location to send.
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

public class ConversationFragment extends Fragment {

    private Conversation.ConversationType mType;
    private String mTargetId;
    private ListView mList;

    private final Runnable mRedraw = new Runnable() {
        @Override
        public void run() {
            redraw();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        if (uri != null) {
            mType = Conversation.ConversationType.fromName(uri.getLastPathSegment());
            mTargetId = uri.getQueryParameter("targetId");
        }
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        mList = new ListView(getActivity());
        layout.addView(mList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (mType != null && RongIM.getInstance().getLocationProvider() != null) {
            Button location = new Button(getActivity());
            location.setText("位置");
            location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.getInstance().getLocationProvider().onStartLocation(getActivity(), new RongIM.LocationProvider.LocationCallback() {
                        @Override
                        public void onSuccess(LocationMessage message) {
                            RongIM.getInstance().sendLocationMessage(mType, mTargetId, message);
                        }

                        @Override
                        public void onFailure(String msg) {
                            Log.d("ConversationFragment", "location: " + msg);
                        }
                    });
                }
            });
            layout.addView(location);
        }
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mType != null) {
            RongIMClient.getInstance().getConversation(mType, mTargetId);
            RongIMClient.getInstance().clearMessagesUnreadStatus(mType, mTargetId);
        }
        RongIM.getInstance().addConversationView(mRedraw);
        RongIM.getInstance().refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIM.getInstance().removeConversationView(mRedraw);
    }

    private void redraw() {
        Conversation conversation = mType == null ? null : RongIMClient.getInstance().getConversation(mType, mTargetId);
        List<String> rows = new ArrayList<String>();
        if (conversation != null) {
            for (Message message : conversation.getMessages()) {
                UserInfo sender = RongIM.getInstance().getUserInfo(message.getSenderUserId());
                rows.add((sender != null ? sender.getName() : message.getSenderUserId()) + ": " + text(message));
            }
        }
        mList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }

    /**
     * Every message is shown as a location here, while IMKit draws each message type with its own
     * view.
     */
    static String text(Message message) {
        return "[位置] " + message.getContent().getPoi();
    }
}
