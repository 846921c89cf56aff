/*
 * Stand-in for RongCloud IMLib 2.x's io.rong.imlib.RongIMClient: the IM cloud and its sign-in, kept in this
 * process's memory.
 *
 * Sign-in rule: a token is good when it is TOKEN_PREFIX ("rong:") followed by a non-empty user id; the app
 * server's stand-in hands out tokens of that form from /user/token. connect answers onSuccess(userId) for a
 * good token and onTokenIncorrect otherwise.
 *
 * Each user has his own conversation list (as the SDK's local store). A message sent lands in the sender's
 * conversation as read and in each receiver's conversation as unread; discussions are shared by all users.
 * init (RongIM.init, once per process start) begins with an empty cloud. Every callback runs on the main looper.
 */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;

public class RongIMClient {

    public static final String TOKEN_PREFIX = "rong:";

    private static RongIMClient sInstance = new RongIMClient();
    private static Context sContext;
    private static ConnectionStatusListener sStatusListener;

    private String mUserId;
    /** user id -> that user's conversations, latest first */
    private final Map<String, List<Conversation>> mConversations = new HashMap<String, List<Conversation>>();
    private final Map<String, Discussion> mDiscussions = new HashMap<String, Discussion>();

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class CreateDiscussionCallback extends ResultCallback<String> {
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, DISCONNECTED, CONNECTING, NETWORK_UNAVAILABLE, KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus connectionStatus);
    }

    public enum ErrorCode {
        NOT_INIT(-1), NOT_CONNECTED(-2), NOT_IN_DISCUSSION(-3);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        sInstance = new RongIMClient();
        sStatusListener = null;
    }

    public static RongIMClient getInstance() {
        return sInstance;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        sStatusListener = listener;
    }

    public static void connect(String token, final ConnectCallback callback) {
        final String userId = token != null && token.startsWith(TOKEN_PREFIX) ? token.substring(TOKEN_PREFIX.length()) : "";
        post(new Runnable() {
            @Override
            public void run() {
                if (sContext == null) {
                    callback.onError(ErrorCode.NOT_INIT);
                } else if (userId.length() == 0) {
                    sInstance.mUserId = null;
                    callback.onTokenIncorrect();
                } else {
                    sInstance.mUserId = userId;
                    callback.onSuccess(userId);
                    if (sStatusListener != null) {
                        sStatusListener.onChanged(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                    }
                }
            }
        });
    }

    /** The signed-in user's id, or null before connect succeeds. */
    public String getCurrentUserId() {
        return mUserId;
    }

    public void createDiscussion(String name, List<String> userIdList, CreateDiscussionCallback callback) {
        if (mUserId == null) {
            answer(callback, null, ErrorCode.NOT_CONNECTED);
            return;
        }
        LinkedHashSet<String> members = new LinkedHashSet<String>();
        members.add(mUserId);
        members.addAll(userIdList);
        Discussion discussion = new Discussion(UUID.randomUUID().toString(), name, mUserId, new ArrayList<String>(members));
        mDiscussions.put(discussion.getId(), discussion);
        answer(callback, discussion.getId(), null);
    }

    public void getDiscussion(String discussionId, ResultCallback<Discussion> callback) {
        ErrorCode error = checkMember(discussionId);
        Discussion d = mDiscussions.get(discussionId);
        answer(callback, error == null ? new Discussion(d.getId(), d.getName(), d.getCreatorId(), d.getMemberIdList()) : null, error);
    }

    public void setDiscussionName(String discussionId, String name, OperationCallback callback) {
        ErrorCode error = checkMember(discussionId);
        if (error == null) {
            mDiscussions.get(discussionId).setName(name);
            for (List<Conversation> list : mConversations.values()) {
                for (Conversation c : list) {
                    if (c.getConversationType() == Conversation.ConversationType.DISCUSSION && c.getTargetId().equals(discussionId)) {
                        c.setConversationTitle(name);
                    }
                }
            }
        }
        answer(callback, error);
    }

    public void addMemberToDiscussion(String discussionId, List<String> userIdList, OperationCallback callback) {
        ErrorCode error = checkMember(discussionId);
        if (error == null) {
            List<String> members = mDiscussions.get(discussionId).getMemberIdList();
            for (String id : userIdList) {
                if (!members.contains(id)) {
                    members.add(id);
                }
            }
        }
        answer(callback, error);
    }

    /** callback may be null. */
    public void removeMemberFromDiscussion(String discussionId, String userId, OperationCallback callback) {
        ErrorCode error = checkMember(discussionId);
        if (error == null) {
            mDiscussions.get(discussionId).getMemberIdList().remove(userId);
        }
        answer(callback, error);
    }

    public void quitDiscussion(String discussionId, OperationCallback callback) {
        ErrorCode error = checkMember(discussionId);
        if (error == null) {
            mDiscussions.get(discussionId).getMemberIdList().remove(mUserId);
        }
        answer(callback, error);
    }

    /** Empties the signed-in user's copy of the conversation; true when there was one. */
    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (mUserId == null) {
            answer(callback, null, ErrorCode.NOT_CONNECTED);
            return;
        }
        Conversation c = find(type, targetId);
        if (c != null) {
            c.getMessages().clear();
            c.setUnreadMessageCount(0);
        }
        answer(callback, c != null, null);
    }

    public void deleteMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        clearMessages(type, targetId, callback);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId) {
        Conversation c = find(type, targetId);
        if (c != null) {
            mConversations.get(mUserId).remove(c);
        }
    }

    /** The signed-in user's conversations, latest first; empty before connect. */
    public List<Conversation> getConversationList() {
        return mUserId == null ? new ArrayList<Conversation>() : new ArrayList<Conversation>(conversations(mUserId));
    }

    /** The signed-in user's conversation, made if he has none yet; null before connect. */
    public Conversation getConversation(Conversation.ConversationType type, String targetId) {
        Conversation c = find(type, targetId);
        return c != null || mUserId == null ? c : conversationOf(mUserId, type, targetId);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Conversation c = find(type, targetId);
        if (c != null) {
            c.setUnreadMessageCount(0);
        }
    }

    public int getUnreadCount(Conversation.ConversationType... types) {
        int count = 0;
        if (mUserId != null) {
            List<Conversation.ConversationType> wanted = Arrays.asList(types);
            for (Conversation c : conversations(mUserId)) {
                if (wanted.contains(c.getConversationType())) {
                    count += c.getUnreadMessageCount();
                }
            }
        }
        return count;
    }

    /**
     * Sends from the signed-in user: to the other user of a private chat, or to every member of a discussion
     * (the sender must be one). Returns the sent message, or null when it could not be sent.
     */
    public Message sendMessage(Conversation.ConversationType type, String targetId, LocationMessage content) {
        List<String> receivers = new ArrayList<String>();
        if (mUserId == null) {
            return null;
        } else if (type == Conversation.ConversationType.DISCUSSION) {
            if (checkMember(targetId) != null) {
                return null;
            }
            receivers.addAll(mDiscussions.get(targetId).getMemberIdList());
            receivers.remove(mUserId);
        } else if (type == Conversation.ConversationType.PRIVATE) {
            receivers.add(targetId);
        } else {
            return null;
        }
        Message message = new Message(mUserId, content);
        conversationOf(mUserId, type, targetId).getMessages().add(message);
        for (String receiver : receivers) {
            Conversation c = conversationOf(receiver, type, type == Conversation.ConversationType.PRIVATE ? mUserId : targetId);
            c.getMessages().add(message);
            c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
        }
        return message;
    }

    private ErrorCode checkMember(String discussionId) {
        if (mUserId == null) {
            return ErrorCode.NOT_CONNECTED;
        }
        Discussion d = mDiscussions.get(discussionId);
        return d != null && d.getMemberIdList().contains(mUserId) ? null : ErrorCode.NOT_IN_DISCUSSION;
    }

    private List<Conversation> conversations(String userId) {
        List<Conversation> list = mConversations.get(userId);
        if (list == null) {
            list = new ArrayList<Conversation>();
            mConversations.put(userId, list);
        }
        return list;
    }

    private Conversation find(Conversation.ConversationType type, String targetId) {
        if (mUserId == null) {
            return null;
        }
        for (Conversation c : conversations(mUserId)) {
            if (c.getConversationType() == type && c.getTargetId().equals(targetId)) {
                return c;
            }
        }
        return null;
    }

    /** userId's conversation, moved to the top of his list (made there if new). */
    private Conversation conversationOf(String userId, Conversation.ConversationType type, String targetId) {
        List<Conversation> list = conversations(userId);
        Conversation found = null;
        for (Iterator<Conversation> it = list.iterator(); it.hasNext(); ) {
            Conversation c = it.next();
            if (c.getConversationType() == type && c.getTargetId().equals(targetId)) {
                found = c;
                it.remove();
                break;
            }
        }
        if (found == null) {
            found = new Conversation(type, targetId);
            if (type == Conversation.ConversationType.DISCUSSION && mDiscussions.containsKey(targetId)) {
                found.setConversationTitle(mDiscussions.get(targetId).getName());
            }
        }
        list.add(0, found);
        return found;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void answer(final OperationCallback callback, final ErrorCode error) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess();
                } else {
                    callback.onError(error);
                }
            }
        });
    }

    private static <T> void answer(final ResultCallback<T> callback, final T result, final ErrorCode error) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(error);
                }
            }
        });
    }
}
