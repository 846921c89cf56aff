/*
 * Exercises two local stores under Robolectric: MsgCenter, whose messages are expected to reach
 * the provider rows at CloudContactsDB.MsgItem.CONTENT_URI, and CloudDBOperation's secretary rows,
 * which are kept per group key. The message test checks counts, listener calls and provider
 * notifications together, then reads one message back, marks it read and deletes it.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;

import com.lzx.iteam.bean.SecretaryBean;
import com.lzx.iteam.net.MsgCenter;
import com.lzx.iteam.provider.CloudContactsDB;
import com.lzx.iteam.provider.CloudDBOperation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** The local store behind MsgCenter and the secretary list. */
@RunWith(RobolectricTestRunner.class)
public class ContactsStoreTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        AppFlow.server();
        context = RuntimeEnvironment.getApplication();
        // Clears MsgCenter's static sMsgCenter field before each test, so getInstance is not
        // handed an instance kept from an earlier test.
        ReflectionHelpers.setStaticField(MsgCenter.class, "sMsgCenter", null);
    }

    @Test
    public void msgCenterKeepsItsMessagesInTheProvider() {
        MsgCenter center = MsgCenter.getInstance(context);
        // A one-element array gives the anonymous listener a counter it can change, because
        // captured locals must be effectively final.
        final int[] changes = new int[1];
        center.addContentChangeListener(new MsgCenter.OnContentChange() {
            public void onContentChange() {
                changes[0]++;
            }
        });
        // a cursor on the provider's rows is told of each change
        Cursor shown = context.getContentResolver().query(CloudContactsDB.MsgItem.CONTENT_URI, null, null, null, null);
        final int[] refreshed = new int[1];
        // With a null Handler, ContentObserver runs onChange on the notifying thread instead of
        // posting it to a looper.
        shown.registerContentObserver(new ContentObserver(null) {
            public void onChange(boolean selfChange) {
                refreshed[0]++;
            }
        });
        center.addNewMsg(item(7, "13900001111", "通知一"));
        center.addNewMsg(item(8, "13900002222", "通知二"));
        // Two adds give two rows, and both count as unread because item sets isReaded to 0; each
        // add fires the listener and the cursor's observer once.
        assertEquals(2, center.getMsgCount());
        assertEquals(2, center.getUnreadMsgCount());
        assertEquals(2, changes[0]);
        assertEquals(2, refreshed[0]);
        shown.close();

        // Looks the message up by cloud id and exec code: 8 with 3 matches the second item, while
        // 8 with exec code 4 finds nothing and gives -1.
        long id = center.typeMsgExist(8, 3);
        MsgCenter.MsgDataItem read = center.getMsgItem(id);
        assertEquals("通知二", read.displayText);
        assertEquals("13900002222", read.phoneNum);
        read.isReaded = 1;
        // Only the read-back item's flag changes; writing it back drops the unread count from 2 to
        // 1.
        center.updateMsgReaded(read);
        assertEquals(1, center.getUnreadMsgCount());
        assertEquals(-1, center.typeMsgExist(8, 4));

        center.deleteMsg(id);
        ArrayList<MsgCenter.MsgDataItem> left = center.getDataList();
        assertEquals(1, left.size());
        assertEquals("通知一", left.get(0).displayText);
    }

    @Test
    public void secretaryRowsKeepTheirOwnTable() {
        CloudDBOperation db = new CloudDBOperation(context);
        SecretaryBean bean = new SecretaryBean();
        bean.setPush_id("p1");
        bean.setPush_title("考勤提醒");
        bean.setPush_type("2");
        bean.setCreate_time("1700000000");
        bean.setExtra("{}");
        // The same bean is reused and only push_id changes, so the two rows differ by push id and
        // by group key, 42 or 43.
        db.insertSystemListData(bean, "42");
        bean.setPush_id("p2");
        db.insertSystemListData(bean, "43");

        ArrayList<SecretaryBean> mine = db.findSystemListData("42");
        assertEquals(1, mine.size());
        assertEquals("p1", mine.get(0).getPush_id());
        assertEquals("考勤提醒", mine.get(0).getPush_title());
        // deleteAllSystemData returns the number of rows it removed, one here, and leaves group
        // 43's row in place.
        assertEquals(1, db.deleteAllSystemData("42"));
        assertEquals(0, db.findSystemListData("42").size());
        assertEquals(1, db.findSystemListData("43").size());
    }

    /**
     * Builds an unread message with exec code 3 and group id 1; the lookups in the message test
     * depend on exec code 3.
     */
    private static MsgCenter.MsgDataItem item(long cloudId, String phone, String text) {
        MsgCenter.MsgDataItem m = new MsgCenter.MsgDataItem();
        m.cloudId = cloudId;
        m.phoneNum = phone;
        m.execCode = 3;
        m.isReaded = 0;
        m.displayText = text;
        m.argList = "";
        m.dateTime = System.currentTimeMillis();
        m.cloudGroupId = "1";
        m.cloudGroupInviteCode = "";
        return m;
    }
}
