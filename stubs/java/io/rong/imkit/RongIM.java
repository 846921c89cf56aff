/*
 * Stand-in for RongCloud IMKit 2.x's io.rong.imkit.RongIM: the kit over the IM cloud stand-in (RongIMClient).
 *
 * connect: a token is good when it is RongIMClient.TOKEN_PREFIX ("rong:") followed by the user id, which is
 * the form the app server's stand-in issues from /user/token; any other token gets onTokenIncorrect.
 *
 * The kit keeps the user infos (provider and cache), reports the unread count of the signed-in user's
 * conversations, hands the location provider to the conversation screen, and opens conversations by the
 * address rong://<package>/conversation/<type>?targetId=..&title=.. (the app's conversation activity answers
 * it and hosts io.rong.imkit.fragment.ConversationFragment). Callbacks run on the main looper.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

public class RongIM {

    private static RongIM sInstance = new RongIM();

    private UserInfoProvider mUserInfoProvider;
    private boolean mCacheUserInfo;
    private final Map<String, UserInfo> mUserInfoCache = new HashMap<String, UserInfo>();
    /** ids already asked of the provider that gave no answer yet */
    private final Set<String> mAsked = new HashSet<String>();
    private OnReceiveUnreadCountChangedListener mUnreadListener;
    private Conversation.ConversationType[] mUnreadTypes;
    private LocationProvider mLocationProvider;
    /** the open conversation views, redrawn after every change */
    private final List<Runnable> mViews = new ArrayList<Runnable>();

    public interface UserInfoProvider {
        /** The user's info, or null when the app will pass it later through refreshUserInfoCache. */
        UserInfo getUserInfo(String userId);
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    public interface LocationProvider {
        /** Asked when the user wants to send a location; the app answers through callback. */
        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
            void onSuccess(LocationMessage message);

            void onFailure(String msg);
        }
    }

    public static void init(Context context) {
        RongIMClient.init(context);
        sInstance = new RongIM();
    }

    public static RongIM getInstance() {
        return sInstance;
    }

    public static void connect(String token, final RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                callback.onTokenIncorrect();
            }

            @Override
            public void onSuccess(String userId) {
                callback.onSuccess(userId);
                sInstance.refresh();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sInstance.mUserInfoProvider = provider;
        sInstance.mCacheUserInfo = isCacheUserInfo;
    }

    public static void setLocationProvider(LocationProvider provider) {
        sInstance.mLocationProvider = provider;
    }

    public LocationProvider getLocationProvider() {
        return mLocationProvider;
    }

    public RongIMClientWrapper getRongIMClient() {
        return new RongIMClientWrapper();
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        mUserInfoCache.put(userInfo.getUserId(), userInfo);
        mAsked.remove(userInfo.getUserId());
        refresh();
    }

    /** From the cache, else from the provider (asked once per user until it answers); may be null. */
    public UserInfo getUserInfo(String userId) {
        UserInfo info = mUserInfoCache.get(userId);
        if (info == null && mUserInfoProvider != null && mAsked.add(userId)) {
            info = mUserInfoProvider.getUserInfo(userId);
            if (info != null) {
                mAsked.remove(userId);
                if (mCacheUserInfo) {
                    mUserInfoCache.put(userId, info);
                }
            }
        }
        return info;
    }

    /** The discussion's name, else the other user's name, else his id. */
    public String getConversationTitle(Conversation conversation) {
        if (conversation.getConversationTitle() != null) {
            return conversation.getConversationTitle();
        }
        UserInfo info = getUserInfo(conversation.getTargetId());
        return info != null && info.getName() != null ? info.getName() : conversation.getTargetId();
    }

    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener, Conversation.ConversationType... types) {
        mUnreadListener = listener;
        mUnreadTypes = types;
        refresh();
    }

    public void startPrivateChat(Context context, String userId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, userId, title);
    }

    public void startDiscussionChat(Context context, String discussionId, String title) {
        startConversation(context, Conversation.ConversationType.DISCUSSION, discussionId, title);
    }

    /**
     * Arguments go unchecked here, while IMKit throws IllegalArgumentException for a null context
     * or type or an empty targetId; here a null title becomes an empty query parameter.
     */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = new Uri.Builder().scheme("rong").authority(context.getPackageName()).appendPath("conversation")
                .appendPath(type.getName()).appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName()));
    }

    public void createDiscussion(String name, List<String> userIdList, RongIMClient.CreateDiscussionCallback callback) {
        RongIMClient.getInstance().createDiscussion(name, userIdList, callback);
    }

    public void getDiscussion(String discussionId, RongIMClient.ResultCallback<Discussion> callback) {
        RongIMClient.getInstance().getDiscussion(discussionId, callback);
    }

    public void setDiscussionName(String discussionId, String name, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().setDiscussionName(discussionId, name, callback);
        refresh();
    }

    public void quitDiscussion(String discussionId, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().quitDiscussion(discussionId, callback);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(type, targetId, callback);
        refresh();
    }

    public void deleteMessages(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(type, targetId, callback);
        refresh();
    }

    public void removeConversation(Conversation.ConversationType type, String targetId) {
        RongIMClient.getInstance().removeConversation(type, targetId);
        refresh();
    }

    /** Sends from the signed-in user (see RongIMClient.sendMessage); false when it could not be sent. */
    public boolean sendLocationMessage(Conversation.ConversationType type, String targetId, LocationMessage message) {
        boolean sent = RongIMClient.getInstance().sendMessage(type, targetId, message) != null;
        refresh();
        return sent;
    }

    /** An open conversation view registers its redraw here while it shows. */
    public void addConversationView(Runnable redraw) {
        mViews.add(redraw);
    }

    public void removeConversationView(Runnable redraw) {
        mViews.remove(redraw);
    }

    /** Redraws the open conversation views and reports the unread count, on the main looper. */
    public void refresh() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Runnable view : new ArrayList<Runnable>(mViews)) {
                    view.run();
                }
                if (mUnreadListener != null) {
                    mUnreadListener.onMessageIncreased(RongIMClient.getInstance().getUnreadCount(mUnreadTypes));
                }
            }
        });
    }
}
