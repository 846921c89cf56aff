/*
 * Runs the talk feed end to end against StubServer with two accounts. The first account posts
 * text, one emoji and one image. The second comments on and likes that post from the author's
 * personal space. The author then sees a message banner, opens the message list and the detail,
 * replies, and deletes the post. Activities are built by hand from the intents each screen
 * started, and they are closed with pause/stop/destroy when a user would leave them. All list
 * checks read through data(), which unwraps a header adapter, and through row(), which builds a
 * fresh row view from the adapter.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lzx.iteam.bean.MyTalkMessageData;
import com.lzx.iteam.bean.TalkListData;
import com.lzx.iteam.selectimage.Bimp;
import com.lzx.iteam.stubserver.StubServer;
import com.lzx.iteam.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** The talk feed: post with text and an image, another user's space, comment, like, messages about my posts, detail, reply, delete. */
@RunWith(RobolectricTestRunner.class)
public class TalkFeedTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.server();
        // a fresh process: the feed's data center is made by the first TalkListActivity
        org.robolectric.util.ReflectionHelpers.setStaticField(com.lzx.iteam.net.TalkListCenter.class, "sInstance", null);
        // Account …0001 is the author throughout. Account …0002 is the other user who comments and
        // likes.
        AppFlow.account("13800000001", "secret1");
        AppFlow.account("13800000002", "secret2");
    }

    @Test
    public void postCommentLikeReplyAndDelete() throws Exception {
        AppFlow.login("13800000001", "secret1");
        // The author's id is read from the "useid" preference that the login left. The second user
        // later passes it to open the author's space.
        String author = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getString("useid", "");

        // 人脉圈 → 发说说 (文字 + 一张图)
        ActivityController<TalkListActivity> circle = Robolectric.buildActivity(TalkListActivity.class,
                new Intent(TalkListActivity.CONTACTS_CIRCLE)).setup();
        // talk_list_more opens the compose screen. tap() waits out the fast-click gap first,
        // otherwise the click could be dropped.
        tap(circle.get().findViewById(R.id.talk_list_more));
        Intent sendIntent = AppFlow.nextStarted(circle.get());
        final SendTalkActivity send = Robolectric.buildActivity(SendTalkActivity.class, sendIntent).setup().get();
        EditText text = (EditText) send.findViewById(R.id.et_send_talk_content);
        text.setText("今天签了大单");
        // The cursor goes to the end, so the face picked from the panel is appended after the
        // text, which the assertion on post.text relies on.
        text.setSelection(text.length());
        focus(send, text);
        send.findViewById(R.id.create_talk_emotion_select).performClick(); // the emoji panel
        AppFlow.waitUntil("emotion pages", new Callable<Boolean>() {
            public Boolean call() {
                // The emotion pager fills its pages only after the panel opens, so its first
                // child, the first page of faces, exists only once this wait ends.
                return ((android.view.ViewGroup) send.findViewById(R.id.emotion_viewpager)).getChildCount() > 0;
            }
        });
        android.widget.GridView faces = (android.widget.GridView)
                ((android.view.ViewGroup) send.findViewById(R.id.emotion_viewpager)).getChildAt(0);
        // Clicking position 0 of the first page inserts that face at the cursor.
        faces.performItemClick(null, 0, 0);
        // Bimp.tempSelectBitmap is static and so outlives a screen. Clearing it first leaves
        // exactly the one image path added below.
        Bimp.tempSelectBitmap.clear();
        Bimp.tempSelectBitmap.add(png());
        send.findViewById(R.id.tv_send_talk_ok).performClick();
        AppFlow.waitUntil("post sent", new Callable<Boolean>() {
            public Boolean call() {
                return send.isFinishing();
            }
        });
        AppFlow.waitUntil("image upload", new Callable<Boolean>() {
            public Boolean call() {
                // The store is read under its own lock because the server records uploads on its
                // own threads. Exactly one upload means the image went up once.
                synchronized (StubServer.running().store) {
                    return StubServer.running().store.uploads.size() == 1;
                }
            }
        });
        // A second feed screen loads the list fresh from the server, so it must show the new post
        // as row 0.
        ActivityController<TalkListActivity> feed = Robolectric.buildActivity(TalkListActivity.class,
                new Intent(TalkListActivity.CONTACTS_CIRCLE)).setup();
        final ListView list = (ListView) feed.get().findViewById(R.id.lv_talk_list);
        waitCount(list, 1);
        final TalkListData post = (TalkListData) data(list).getItem(0);
        // The post's text must come back with the characters that tapping the first face appended.
        assertEquals("今天签了大单\uD83D\uDE00", post.text);
        // The thumbnail URL must contain /file/, which shows the server returned a link for the
        // uploaded image.
        assertTrue(post.thumbImage.contains("/file/"));

        // 我的空间 (我 tab 的 "我的空间")
        ActivityController<TalkListActivity> mySpace = Robolectric.buildActivity(TalkListActivity.class,
                new Intent(TalkListActivity.MY_PERSONAL_SPACE)).setup();
        waitCount((ListView) mySpace.get().findViewById(R.id.lv_talk_list), 1);
        mySpace.pause().stop().destroy();

        // 另一个用户: 他的个人空间, 评论 (the screens left behind are closed, as the user backs out)
        circle.pause().stop().destroy();
        feed.pause().stop().destroy();
        // login() first empties the queue of started intents, so intents left from the author's
        // screens cannot be mistaken for new ones.
        login("13800000002", "secret2");
        ActivityController<TalkListActivity> space = Robolectric.buildActivity(TalkListActivity.class,
                new Intent(TalkListActivity.OTHER_PERSONAL_SPACE).putExtra("set_user_id", author)).setup();
        final TalkListActivity other = space.get();
        final ListView otherList = (ListView) other.findViewById(R.id.lv_talk_list);
        waitCount(otherList, 1);
        // The comment icon of row 0 opens the shared input row, and comment() waits until the
        // post's comment count grows by 1.
        comment(other, otherList, row(otherList, 0).findViewById(R.id.iv_talk_list_item_comment), "恭喜");
        // 他点赞: 图标选中, 赞里有他; 已赞的再点不再送
        tap(row(otherList, 0).findViewById(R.id.iv_talk_list_item_praise));
        // isPraise turns "1" only after the like has been answered.
        AppFlow.waitUntil("like", () -> "1".equals(((TalkListData) data(otherList).getItem(0)).isPraise));
        assertTrue(row(otherList, 0).findViewById(R.id.iv_talk_list_item_praise).isSelected());
        assertEquals("我", ((TextView) ((LinearLayout) row(otherList, 0).findViewById(R.id.talk_list_praise_layout)).getChildAt(0)).getText().toString());
        // A second tap on a post that is already liked. The detail later shows a single liker, so
        // this tap must not add a second like on the server.
        tap(row(otherList, 0).findViewById(R.id.iv_talk_list_item_praise));

        // 作者: 提示有两条关于他的消息 (评论和赞), 消息列表, 详情
        space.pause().stop().destroy();
        login("13800000001", "secret1");
        ActivityController<TalkListActivity> again = Robolectric.buildActivity(TalkListActivity.class,
                new Intent(TalkListActivity.CONTACTS_CIRCLE)).setup();
        final TextView banner = (TextView) again.get().findViewById(R.id.tv_list_new_aboutme);
        AppFlow.waitUntil("banner", new Callable<Boolean>() {
            public Boolean call() {
                // The banner counts the comment and the like, which gives 2.
                return "有2条关于你的消息".equals(banner.getText().toString());
            }
        });
        tap(banner);
        Intent msgIntent = AppFlow.nextStarted(again.get());
        MyTalkMessageActivity messages = Robolectric.buildActivity(MyTalkMessageActivity.class, msgIntent).setup().get();
        final ListView msgList = (ListView) messages.findViewById(R.id.lv_my_talk_message_list);
        waitCount(msgList, 2);
        // Item 1 of the message list must be the comment "恭喜".
        MyTalkMessageData m = (MyTalkMessageData) data(msgList).getItem(1);
        assertEquals("恭喜", m.msgComment);
        msgList.performItemClick(null, 0, 0);
        Intent detailIntent = AppFlow.nextStarted(messages);
        // Row 0 opens the detail, and its talk_id extra must be the id of the post made at the
        // start.
        assertEquals(post.talkId, detailIntent.getStringExtra("talk_id"));
        ContactsTalkDetailActivity detail = Robolectric.buildActivity(ContactsTalkDetailActivity.class, detailIntent).setup().get();
        final TextView content = (TextView) detail.findViewById(R.id.talk_detail_content);
        AppFlow.waitUntil("detail", new Callable<Boolean>() {
            public Boolean call() {
                return post.text.equals(content.getText().toString());
            }
        });
        // 赞在服务端只记一次, 详情里是他的名字
        assertEquals("13800000002", ((TextView) ((LinearLayout) detail.findViewById(R.id.lv_talk_detail_praise_layout)).getChildAt(0)).getText().toString());

        // 在列表里回复评论者, 再删除自己的说说
        final ListView mine = (ListView) again.get().findViewById(R.id.lv_talk_list);
        waitCount(mine, 1);
        LinearLayout comments = (LinearLayout) row(mine, 0).findViewById(R.id.ll_talk_list_item_comment_list);
        // Tapping the first comment line answers that comment. The post then holds 2 comments: the
        // original one and the reply.
        comment(again.get(), mine, comments.getChildAt(0), "谢谢");
        assertEquals(2, ((TalkListData) data(mine).getItem(0)).comments.size());

        // The long-click listener is called directly with position 0 and a null view. The dialog
        // it opens is confirmed to delete the post.
        mine.getOnItemLongClickListener().onItemLongClick(mine, null, 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.edit_confirm_btn).performClick();
        waitCount(mine, 0);
        ActivityController<TalkListActivity> after = Robolectric.buildActivity(TalkListActivity.class,
                new Intent(TalkListActivity.CONTACTS_CIRCLE)).setup();
        // A freshly built feed must show its no-data view once the deleted post is gone from the
        // server.
        final View empty = after.get().findViewById(R.id.ll_talk_no_data);
        AppFlow.waitUntil("empty feed", new Callable<Boolean>() {
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
    }

    /** A user's taps come more than 800 ms apart (TalkListActivity drops faster ones, Constants.isFastClick). */
    private static void tap(View v) throws InterruptedException {
        // 850 ms leaves a 50 ms margin over the 800 ms gap.
        Thread.sleep(850);
        v.performClick();
    }

    /** Logs in as another user (screens started so far are left behind). */
    private static void login(String phone, String password) {
        // Drains every intent still queued on the application's shadow, so later reads of started
        // intents see only what the next user's screens start.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        AppFlow.login(phone, password);
    }

    /** Taps the comment icon or a comment line, types, sends, waits until the post's comments grow. */
    private static void comment(final TalkListActivity screen, final ListView list, View tap, String text) throws InterruptedException {
        // The count is taken before tapping, so the wait below can require exactly one more
        // comment.
        final int before = count(list);
        tap(tap);
        // The input field belongs to the screen, not to the row, so it is found on the activity.
        EditText input = (EditText) screen.findViewById(R.id.et_talk_list_input);
        input.setText(text);
        focus(screen, input);
        // Sending also goes through tap(), since it follows the previous tap within the fast-click
        // gap.
        tap(screen.findViewById(R.id.tv_talk_list_send));
        AppFlow.waitUntil("comment " + text, new Callable<Boolean>() {
            public Boolean call() {
                return count(list) == before + 1;
            }
        });
    }

    private static int count(ListView list) {
        TalkListData d = (TalkListData) data(list).getItem(0);
        // Only post 0 is counted. Null comments count as 0, so a first comment takes the count
        // from 0 to 1.
        return d.comments == null ? 0 : d.comments.size();
    }

    private static android.widget.ListAdapter data(ListView list) {
        android.widget.ListAdapter a = list.getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter when headers or footers are added.
        // Unwrapping keeps positions free of header offsets, so item 0 is the first post.
        return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static View row(ListView list, int i) {
        // A new row view is built with no convertView, so its children can be looked up even
        // before the ListView has laid out any rows.
        return data(list).getView(i, null, list);
    }

    private static void waitCount(final ListView list, final int n) {
        AppFlow.waitUntil(n + " rows", new Callable<Boolean>() {
            public Boolean call() {
                // A null adapter means the list has not loaded yet and counts as not ready.
                return list.getAdapter() != null && data(list).getCount() == n;
            }
        });
    }

    /** The field being typed in holds the focus, as on a device (Robolectric keeps the activity's focus apart). */
    private static void focus(android.app.Activity a, View v) {
        v.requestFocus();
        shadowOf(a).setCurrentFocus(v);
    }

    private static String png() throws Exception {
        // Writes a 40×30 single-colour PNG into the cache directory and returns its absolute path,
        // which is what Bimp.tempSelectBitmap is given.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "deal.png");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f.getAbsolutePath();
    }
}
