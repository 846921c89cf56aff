/*
 * Before each test, creates two accounts, logs in as user 1 through MainActivity and waits for
 * RongIM to report user 1 as the current user. It then creates a discussion with user 2, whose id
 * comes back through a callback. SealAppContext's static instance is reset and init run again, so
 * its providers bind to this test's RongIM. The first test goes from the conversation to the
 * discussion's settings, then renames it, clears history, removes user 2 and quits, checking each
 * step through RongIM. The second test supplies a device location and sends it from the
 * conversation as a location message.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.widget.gridimg.AllEasyGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;

/** Chat groups over the RongCloud stand-in: a discussion's settings from its conversation, and sending a location. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupTest {

    /**
     * Id of user 2, read while user 2 was the last login.
     */
    private String mate;
    /**
     * Set by the create callback; it stays null until that callback runs.
     */
    private String discussionId;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppFlow.server();
        // a fresh process: DialerApp's SealAppContext.init registers its provider with this test's RongIM
        org.robolectric.util.ReflectionHelpers.setStaticField(SealAppContext.class, "mRongCloudInstance", null);
        SealAppContext.init(RuntimeEnvironment.getApplication());
        AppFlow.account("13800000002", "secret2");
        AppFlow.login("13800000002", "secret2");
        mate = uid();
        AppFlow.account("13800000001", "secret1");
        // The intent returned by the login starts MainActivity for user 1.
        main = Robolectric.buildActivity(MainActivity.class, AppFlow.login("13800000001", "secret1")).setup().get();
        AppFlow.waitUntil("chat connected", new Callable<Boolean>() {
            public Boolean call() {
                // Connected means RongIM's current user equals the id that user 1's login saved.
                return uid().equals(RongIMClient.getInstance().getCurrentUserId());
            }
        });
        // What the dialer's picker does after the contacts are chosen
        List<String> ids = new ArrayList<String>();
        ids.add(mate);
        // Only user 2 is passed, yet the member grid later holds two entries.
        RongIM.getInstance().createDiscussion("张三,李四", ids, new RongIMClient.CreateDiscussionCallback() {
            public void onSuccess(String id) {
                discussionId = id;
            }

            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        AppFlow.waitUntil("discussion", new Callable<Boolean>() {
            public Boolean call() {
                return discussionId != null;
            }
        });
    }

    @Test
    public void discussionSettingsFromItsConversationRenameClearRemoveAndQuit() {
        RongIM.getInstance().startDiscussionChat(main, discussionId, "张三,李四"); // as the dialer's picker goes on
        // The chat start is only recorded on main, so its intent is taken and pointed at
        // ConversationActivity to build it.
        Intent open = shadowOf(main).getNextStartedActivity();
        open.setClass(RuntimeEnvironment.getApplication(), ConversationActivity.class);
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        assertEquals("张三,李四", ((TextView) conversation.findViewById(R.id.tv_title)).getText().toString());
        conversation.findViewById(R.id.tv_title_right).performClick();
        // The settings screen is started for a result, which the conversation later gets through
        // receiveResult.
        Intent intent = shadowOf(conversation).getNextStartedActivityForResult().intent;
        assertEquals(discussionId, intent.getStringExtra("TargetId"));
        // The default here is true, so false proves the flag was set for a discussion.
        assertFalse(intent.getBooleanExtra("isSingle", true));
        final ChatGroupDetailActivity detail = Robolectric.buildActivity(ChatGroupDetailActivity.class, intent).setup().get();
        final AllEasyGridView members = (AllEasyGridView) detail.findViewById(R.id.aegv_chatgroup_member);
        AppFlow.waitUntil("members with names from the server", new Callable<Boolean>() {
            public Boolean call() {
                // Names load from the server afterwards, and entries stay null until then.
                return names(members).size() == 2 && !names(members).contains(null);
            }
        });

        detail.findViewById(R.id.rl_chat_group_name).performClick();
        Intent rename = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(UpdateGroupNameActivity.class.getName(), rename.getComponent().getClassName());
        // Plays back the rename screen's result carrying new_name; the name is then read from
        // RongIM.
        shadowOf(detail).receiveResult(rename, Activity.RESULT_OK, new Intent().putExtra("new_name", "项目组"));
        AppFlow.waitUntil("renamed", new Callable<Boolean>() {
            public Boolean call() {
                return "项目组".equals(discussion().getName());
            }
        });

        detail.findViewById(R.id.rl_chat_group_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_confirm_btn).performClick();
        AppFlow.waitUntil("cleared", new Callable<Boolean>() {
            public Boolean call() {
                return "聊天记录已清除".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // Grid position of user 2, looked up by user_id rather than assumed.
        int index = ids(members).indexOf(mate);
        detail.delImage(index);
        AppFlow.waitUntil("member removed", new Callable<Boolean>() {
            public Boolean call() {
                return !discussion().getMemberIdList().contains(mate);
            }
        });

        detail.findViewById(R.id.rl_chat_group_dissolve).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_confirm_btn).performClick();
        AppFlow.waitUntil("quit", new Callable<Boolean>() {
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        // Quitting finishes the settings screen with result code 112; that result is fed to the
        // conversation, which must then finish too.
        assertEquals(112, shadowOf(detail).getResultCode());
        shadowOf(conversation).receiveResult(intent, 112, shadowOf(detail).getResultIntent());
        assertTrue(conversation.isFinishing());
    }

    /** 会话里点 "位置": SealAppContext 注册的位置提供者打开地图, 用设备的定位发出位置消息 */
    @Test
    public void sendLocationFromConversation() {
        // Both location permissions are granted so the map screen may read the last known fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The network provider is enabled and holds this fix, whose latitude is checked on the
        // sent message.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        Intent open = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("rong://com.lzx.iteam/conversation/discussion?targetId=" + discussionId));
        open.setClass(RuntimeEnvironment.getApplication(), ConversationActivity.class);
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        // The location button is found by its label anywhere in the window.
        Button location = find(conversation.getWindow().getDecorView(), "位置");
        location.performClick();
        Intent map = AppFlow.nextStarted(conversation);
        assertEquals("chat_loction", map.getAction());
        final BaiduMapActivity picker = Robolectric.buildActivity(BaiduMapActivity.class, map).setup().get();
        // OK is pressed on every poll until the map screen finishes, so a press made before the
        // fix is ready does not end the wait.
        AppFlow.waitUntil("fix", new Callable<Boolean>() {
            public Boolean call() {
                picker.findViewById(R.id.tv_attendance_map_ok).performClick();
                return picker.isFinishing();
            }
        });
        // Exactly one message must be stored, a LocationMessage carrying the fix's latitude.
        Conversation c = RongIMClient.getInstance().getConversation(Conversation.ConversationType.DISCUSSION, discussionId);
        assertEquals(1, c.getMessages().size());
        assertTrue(c.getMessages().get(0).getContent() instanceof io.rong.message.LocationMessage);
        assertEquals(30.27, ((io.rong.message.LocationMessage) c.getMessages().get(0).getContent()).getLat(), 1e-6);
    }

    private Discussion discussion() {
        // A one-slot array is filled by the asynchronous callback, waited on, then returned.
        final Discussion[] d = new Discussion[1];
        RongIM.getInstance().getDiscussion(discussionId, new RongIMClient.ResultCallback<Discussion>() {
            public void onSuccess(Discussion x) {
                d[0] = x;
            }

            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        AppFlow.waitUntil("discussion", new Callable<Boolean>() {
            public Boolean call() {
                return d[0] != null;
            }
        });
        return d[0];
    }

    /**
     * Collects each grid entry's text value in grid order, null where it is not set yet.
     */
    private static List<Object> names(AllEasyGridView grid) {
        List<Object> out = new ArrayList<Object>();
        for (HashMap<String, Object> m : grid.getData()) {
            out.add(m.get("text"));
        }
        return out;
    }

    /**
     * Walks the grid the same way for user_id, so positions match names() and delImage.
     */
    private static List<Object> ids(AllEasyGridView grid) {
        List<Object> out = new ArrayList<Object>();
        for (HashMap<String, Object> m : grid.getData()) {
            out.add(m.get("user_id"));
        }
        return out;
    }

    /**
     * Depth-first search for the first Button whose text equals the label, returning null if there
     * is none.
     */
    private static Button find(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    /**
     * Id saved by the last login, or "" if there is none.
     */
    private static String uid() {
        return PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getString("useid", "");
    }
}
