/*
 * Drives the event detail screen end to end against the stub server. Each test publishes one event
 * as one account through EventsTest.publish, then opens that event from the work-tab feed as the
 * viewing account. It acts on the event through views and waits until both the stored event and
 * the screen reflect the action. Store reads are synchronized on the store object, the same lock
 * every check uses, so they do not interleave with writes made while requests are in flight. The
 * only() helper requires exactly one stored event, so each test publishes a single event.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lzx.iteam.net.EventListCenter;
import com.lzx.iteam.selectimage.Bimp;
import com.lzx.iteam.stubserver.EventPaths;
import com.lzx.iteam.stubserver.StubServer;
import com.lzx.iteam.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Event detail (EventDetailContentActivity) opened from the feed, and who read/joined/voted (EventReceiveMemberActivity). */
@RunWith(RobolectricTestRunner.class)
public class EventsDetailTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.server();
        // Clears the EventListCenter singleton through reflection, so an event list cached by an
        // earlier test cannot show up in this one.
        ReflectionHelpers.setStaticField(EventListCenter.class, "sInstance", null);
        // Bimp.tempSelectBitmap is a static list shared by the screens, so clearing it keeps
        // photos picked in another test out of this test's replies.
        Bimp.tempSelectBitmap.clear();
        // Preset before any activity starts, so launch reads this stored value instead of the
        // default.
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).save("first_started", false);
        // Both accounts exist before anything is published; tests publish as OTHER and view as ME,
        // except the meeting test, which views as the publisher.
        AppFlow.account(EventsTest.ME, "secret1");
        AppFlow.account(EventsTest.OTHER, "secret2");
    }

    @Test
    public void readAndReplyToAnnouncement() throws Exception {
        // An announcement (event_type=1) with one content block whose receivers are both accounts,
        // which is why the member screen later expects two readers and none unread.
        EventsTest.publish(EventsTest.OTHER, "/api/event/add", "event_type=1&event_title=放假通知&event_content="
                + EventsTest.enc("[{\"init_title\":\"\",\"content\":\"周五放假\"}]") + "&recv_members="
                + EventsTest.enc(EventsTest.receivers(EventsTest.ME, EventsTest.OTHER))
                + "&attachment=&event_templ_name=公告&author=行政部");
        final EventDetailContentActivity detail = openFromFeed();
        // e is a live reference into the store, so the fields read later change as the server
        // handles the app's requests.
        final EventPaths.Event e = only();
        // Opening the detail must mark the first member as read; the check takes members.get(0)
        // under the store lock.
        AppFlow.waitUntil("marked read", new Callable<Boolean>() {
            public Boolean call() {
                synchronized (StubServer.running().store) {
                    return e.members.get(0).read;
                }
            }
        });
        assertEquals("放假通知", text(detail, R.id.announcement_tv_title));
        assertEquals("周五放假", text(detail, R.id.announcement_tv_content).trim());

        ((EditText) detail.findViewById(R.id.even_et_input)).setText("收到");
        detail.findViewById(R.id.even_tv_input_send).performClick();
        // The reply counter text contains "1" only after the server has accepted the reply and the
        // screen has refreshed.
        AppFlow.waitUntil("the reply shown", new Callable<Boolean>() {
            public Boolean call() {
                return text(detail, R.id.event_detail_tv_reply).contains("1");
            }
        });
        // Checks that the server stored the text and attributed it to ME, the logged-in viewer,
        // and not to the publisher.
        synchronized (StubServer.running().store) {
            assertEquals("收到", e.replies.get(0).content);
            assertEquals(EventsTest.ME, e.replies.get(0).user.phone);
        }

        // 谁读了
        detail.findViewById(R.id.tv_title_right).performClick();
        // Robolectric records started activities without launching them, so the member screen is
        // built from the recorded intent.
        Intent membersIntent = shadowOf(detail).getNextStartedActivity();
        final EventReceiveMemberActivity members = Robolectric.buildActivity(EventReceiveMemberActivity.class,
                membersIntent).setup().get();
        // Both counters are checked in one condition, because each may update on its own after its
        // load returns.
        AppFlow.waitUntil("read and unread counts", new Callable<Boolean>() {
            public Boolean call() {
                return text(members, R.id.event_readed_count).equals("2人已读")
                        && text(members, R.id.event_unread_count).equals("0人未读");
            }
        });
    }

    @Test
    public void voteOnce() throws Exception {
        // A vote (event_type=8) limited to one choice, with options A and B and ME as the only
        // receiver.
        EventsTest.publish(EventsTest.OTHER, "/api/event/add_vote", "event_type=8&event_title=午饭&max_choice_count=1"
                + "&event_content=" + EventsTest.enc("[{\"init_title\":\"A\",\"content\":\"面\"},"
                + "{\"init_title\":\"B\",\"content\":\"饭\"}]") + "&recv_members="
                + EventsTest.enc(EventsTest.receivers(EventsTest.ME)));
        final EventDetailContentActivity detail = openFromFeed();
        ListView options = (ListView) detail.findViewById(R.id.event_vote_lv_top);
        assertEquals(2, options.getAdapter().getCount());
        // Position 1 is the second option, so the server must store "B" as ME's vote.
        options.performItemClick(options.getChildAt(1), 1, 1);
        detail.findViewById(R.id.event_vote_tv_apply).performClick();
        // The apply button's label changes to 已投票 only once the vote has been accepted.
        AppFlow.waitUntil("voted", new Callable<Boolean>() {
            public Boolean call() {
                return "已投票".equals(text(detail, R.id.event_vote_tv_apply));
            }
        });
        synchronized (StubServer.running().store) {
            assertEquals("B", only().members.get(0).vote);
        }
        assertEquals("1", text(detail, R.id.event_tv_count));
    }

    @Test
    public void joinActivity() throws Exception {
        // Start time in epoch seconds, one day after now; for example, now = 1,000,000 gives
        // 1,086,400.
        long start = System.currentTimeMillis() / 1000L + 86400;
        EventsTest.publish(EventsTest.OTHER, "/api/event/add_active", "event_type=7&event_title=爬山&event_date=" + start
                + "&event_address=香山&event_content=带水&recv_members="
                + EventsTest.enc(EventsTest.receivers(EventsTest.ME)));
        final EventDetailContentActivity detail = openFromFeed();
        assertEquals("香山", text(detail, R.id.event_active_tv_address));
        // Joining turns the apply button into 退出活动, and the server stores "1" in the member's join
        // field.
        detail.findViewById(R.id.event_active_tv_apply).performClick();
        AppFlow.waitUntil("joined", new Callable<Boolean>() {
            public Boolean call() {
                return "退出活动".equals(text(detail, R.id.event_active_tv_apply));
            }
        });
        synchronized (StubServer.running().store) {
            assertEquals("1", only().members.get(0).join);
        }
        assertEquals("1", text(detail, R.id.event_tv_count));
    }

    @Test
    public void publisherSeesSignInsAndQrCode() throws Exception {
        // The meeting starts 1800 s from now and ends 3600 s after that, so a sign-in made now
        // falls before the start; the test expects it as 1 signed in and 0 late.
        long start = System.currentTimeMillis() / 1000L + 1800;
        // is_qrcode=1 asks for a sign-in code; the reply is kept so the code URL it returns can be
        // compared at the end.
        String reply = EventsTest.publish(EventsTest.OTHER, "/api/event/calendar/add_meeting", "event_type=9"
                + "&event_title=周会&start_datetime=" + start + "&end_datetime=" + (start + 3600)
                + "&is_qrcode=1&event_address=会议室&event_content=带电脑&recv_members="
                + EventsTest.enc(EventsTest.receivers(EventsTest.ME)));
        // The id comes from the store, because the scanned code must end with this exact event_id.
        String eventId = String.valueOf(only().id);
        // ME 扫会议二维码签到 (CodeResultActivity 发的请求)
        EventsTest.publish(EventsTest.ME, "/api/event/reg", "event_id=" + eventId);

        // Opened as the publisher, who is the one shown the sign-in counts and the code button.
        final EventDetailContentActivity detail = openFromFeed(EventsTest.OTHER, "secret2");
        assertEquals("周会", text(detail, R.id.event_reg_tv_title));
        AppFlow.waitUntil("the sign-in counts", new Callable<Boolean>() {
            public Boolean call() {
                return "签到1人  迟到0人  未到0人".equals(text(detail, R.id.event_reg_tv_detail));
            }
        });
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.event_reg_tv_code).getVisibility());
        detail.findViewById(R.id.event_reg_tv_code).performClick();
        Intent code = shadowOf(detail).getNextStartedActivity();
        assertEquals(RegCodeActivity.class.getName(), code.getComponent().getClassName());
        // The code screen loads its image from the URL passed in the code_image extra; the wait
        // below ends once a drawable is set.
        RegCodeActivity codeScreen = Robolectric.buildActivity(RegCodeActivity.class, code).setup().get();
        final ImageView image = (ImageView) codeScreen.findViewById(R.id.code_iv_reg);
        AppFlow.waitUntil("the code's image", new Callable<Boolean>() {
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });
        // the served PNG is the QR code of the meeting's sign-in address, which the scan result screen reads
        BufferedImage png = ImageIO.read(new URL(code.getStringExtra("code_image")));
        // getRGB fills a row-major ARGB array with scansize equal to the width, which is the
        // layout RGBLuminanceSource expects.
        int[] pixels = png.getRGB(0, 0, png.getWidth(), png.getHeight(), null, 0, png.getWidth());
        // ZXing binarizes the picture and decodes the QR code, throwing if no code is found.
        String scanned = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(png.getWidth(), png.getHeight(), pixels)))).getText();
        assertTrue(scanned, scanned.endsWith("event_id=" + eventId));
        // The back control must finish the code screen.
        codeScreen.findViewById(R.id.code_ll_back).performClick();
        assertTrue(codeScreen.isFinishing());

        // For a meeting, the same member screen counts sign-ins in place of reads.
        detail.findViewById(R.id.tv_title_right).performClick();
        final EventReceiveMemberActivity members = Robolectric.buildActivity(EventReceiveMemberActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        AppFlow.waitUntil("who signed in", new Callable<Boolean>() {
            public Boolean call() {
                return text(members, R.id.event_readed_count).equals("1人已签到");
            }
        });
        // Ties the served image to this meeting: the add_meeting reply must contain the exact
        // qrcode URL the detail screen passed on.
        assertTrue(reply.contains("\"qrcode\":\"" + code.getStringExtra("code_image") + "\""));
    }

    @Test
    public void replyWithPhotoAndAddReceiverTile() throws Exception {
        // A type 4 event with ME as its only receiver, which is why the member screen later
        // expects one reader.
        EventsTest.publish(EventsTest.OTHER, "/api/event/add", "event_type=4&event_title=报修&event_content="
                + EventsTest.enc("[{\"init_title\":\"地点\",\"content\":\"三楼\"}]") + "&recv_members="
                + EventsTest.enc(EventsTest.receivers(EventsTest.ME)) + "&attachment=&event_templ_name=事件");
        final EventDetailContentActivity detail = openFromFeed();
        // The shared camera helper leaves exactly one picture in Bimp, which the send then uploads
        // with the reply.
        EventsComposeTest.takePhoto(detail, R.id.tv_chat_camera);
        assertEquals(1, Bimp.tempSelectBitmap.size());
        ((EditText) detail.findViewById(R.id.even_et_input)).setText("已修好");
        detail.findViewById(R.id.even_tv_input_send).performClick();
        final EventPaths.Event e = only();
        // Passes only when the stored reply's attachment text contains a key of an upload the
        // server received, proving the photo was both uploaded and referenced.
        AppFlow.waitUntil("the reply with its photo uploaded", new Callable<Boolean>() {
            public Boolean call() {
                synchronized (StubServer.running().store) {
                    // Checked first so get(0) cannot throw while the reply is still in flight.
                    if (e.replies.isEmpty()) return false;
                    // String.valueOf turns a null attachment into "null", which matches no upload
                    // key, so the wait keeps polling.
                    String att = String.valueOf(e.replies.get(0).attachment);
                    for (String key : StubServer.running().store.uploads.keySet()) {
                        if (att.contains(key)) return true;
                    }
                    return false;
                }
            }
        });
        assertEquals("已修好", e.replies.get(0).content);

        // 接收人页的 "添加" 格: 去选人, 带着事件
        detail.findViewById(R.id.tv_title_right).performClick();
        final EventReceiveMemberActivity members = Robolectric.buildActivity(EventReceiveMemberActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        AppFlow.waitUntil("the member grids", new Callable<Boolean>() {
            public Boolean call() {
                return text(members, R.id.event_readed_count).equals("1人已读");
            }
        });
        // The unread grid ends with an extra "add" tile after the members, so the last position is
        // count − 1.
        android.widget.GridView unread = (android.widget.GridView) members.findViewById(R.id.event_unread_member);
        int last = unread.getAdapter().getCount() - 1;
        // A null view is enough, because the grid's listener is expected to act on the position
        // alone.
        unread.performItemClick(null, last, last);
        Intent add = shadowOf(members).getNextStartedActivity();
        assertEquals(ChooseContactByTeamActivity.class.getName(), add.getComponent().getClassName());
        // The contact picker is started with this action and the event's id, so the people chosen
        // there are added to this event.
        assertEquals("event_add_receiver", add.getAction());
        assertEquals(String.valueOf(e.id), add.getStringExtra("event_id"));
    }

    // ---- helpers ----

    static EventDetailContentActivity openFromFeed() {
        // Defaults to ME, the receiver, which is the viewer in most tests.
        return openFromFeed(EventsTest.ME, "secret1");
    }

    /**
     * Logs in, opens the work tab, waits for the single event, clicks it and builds the detail
     * screen from the recorded intent.
     */
    static EventDetailContentActivity openFromFeed(String phone, String password) {
        EventsFragment events = EventsTest.workTab(AppFlow.login(phone, password));
        final ListView list = (ListView) events.getView().findViewById(R.id.lv_events_list);
        AppFlow.waitUntil("the feed", new Callable<Boolean>() {
            public Boolean call() {
                // The feed adapter has two rows besides the events, with one of them before the
                // events (EventsTest.item offsets by one), so count − 2 == 1 means exactly one
                // event.
                return list.getAdapter() != null && list.getAdapter().getCount() - 2 == 1;
            }
        });
        // Zeroes the static lastClickTime, so any time-based check on clicks starts from zero and
        // the click below is not dropped.
        ReflectionHelpers.setStaticField(com.lzx.iteam.util.Constants.class, "lastClickTime", 0L);
        // Position 1 is the first event after the leading row.
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(events.getActivity()).getNextStartedActivity();
        assertEquals(EventDetailContentActivity.class.getName(), open.getComponent().getClassName());
        final EventDetailContentActivity detail = Robolectric.buildActivity(EventDetailContentActivity.class, open)
                .setup().get();
        // Runs work posted on the main looper during setup, so the detail's first load has started
        // before callers read its views.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return detail;
    }

    /**
     * Fails unless the store holds exactly one event, then returns it; the lock is held for both
     * the size check and the read.
     */
    static EventPaths.Event only() {
        synchronized (StubServer.running().store) {
            assertEquals(1, EventPaths.current().events.size());
            return EventPaths.current().events.values().iterator().next();
        }
    }

    /**
     * Fails with the view's resource entry name when the id is not in the layout; a view that is
     * not a TextView throws ClassCastException instead.
     */
    static String text(android.app.Activity a, int id) {
        TextView v = (TextView) a.findViewById(id);
        assertTrue("no view " + a.getResources().getResourceEntryName(id), v != null);
        return v.getText().toString();
    }
}
