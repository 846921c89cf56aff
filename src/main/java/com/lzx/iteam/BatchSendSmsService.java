/*
 * Sends one message to a list of recipients one at a time and reports progress through
 * notifications. onStartCommand splits the text into parts and sends them to the first recipient.
 * SmsSendSuccessReceiver gets one sent-result broadcast per part: it counts successes and
 * failures, records each part in the SMS provider, and, once a recipient's parts have all
 * reported, moves to the next recipient. The static running flag marks a batch in progress;
 * requests arriving meanwhile wait in blockIntents and are started in order once the batch ends or
 * is cancelled.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lzx.iteam.contactssearch.ContactsDBReader;
import com.lzx.iteam.widget.PersonVO;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class BatchSendSmsService extends Service {

    /**
     * Index into persons of the recipient whose parts are in flight.
     */
    private int currentPerson = 0;
    /**
     * Number of sent-result broadcasts received for the current recipient; a recipient is done
     * when this reaches msgs.size().
     */
    private int currentMsg = 0;
    private BroadcastReceiver sendSuccessRecv;
    private SmsManager smsManager;
    private ArrayList<String> msgs;
    /**
     * One sent PendingIntent per message part, in the form sendMultipartTextMessage expects.
     */
    private ArrayList<PendingIntent> sendIntents = new ArrayList<PendingIntent>();
    private ArrayList<PersonVO> persons = new ArrayList<PersonVO>();
    private ArrayList<Intent> blockIntents = new ArrayList<Intent>();
    /**
     * Static and volatile so that other components can read it and clear it; the receiver treats
     * false as a cancellation.
     */
    public static volatile boolean running;
    public static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    private NotificationManager notificationMgr;
    /**
     * Both counters count message parts, not recipients. For example, 3 recipients and a 2-part
     * message give at most 6 counts in total.
     */
    private AtomicInteger successNum;
    private AtomicInteger failNum;
    /**
     * Notification id, starting at the icon resource's value and increased for each queued batch
     * so the previous batch's final notice stays visible.
     */
    public static int SEND_SMS_ID = R.drawable.team_icon;
    
    @Override
    public void onCreate() {
        super.onCreate();
        sendSuccessRecv = new SmsSendSuccessReceiver();
        // Registered once per service instance and unregistered in onDestroy.
        this.registerReceiver(sendSuccessRecv, new IntentFilter(SENT_SMS_ACTION));
        smsManager = SmsManager.getDefault();
        notificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A request that arrives while a batch is running is queued rather than restarting the
            // counters.
            if (!running) {
                // 每次Intent重置
                running = true;
                String content = intent.getStringExtra("content");
                this.persons = intent.getParcelableArrayListExtra("persons");
                successNum = new AtomicInteger(0);
                failNum = new AtomicInteger(0);
                // Splits the content into parts that each fit in one SMS.
                this.msgs = smsManager.divideMessage(content);
                currentMsg = 0;
                currentPerson = 0;
                
                Intent sentBroadcastIntent = new Intent(SENT_SMS_ACTION);
                // PendingIntent.getBroadcast with the same intent and request code returns one
                // shared PendingIntent. Parts therefore cannot be told apart and are counted in
                // arrival order.
                PendingIntent sendIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, sentBroadcastIntent, 0);
                for (int i = 0; i < msgs.size(); i++) {
                    sendIntents.add(sendIntent);
                }
                
                Notification notify = createStartNotification();
                notificationMgr.notify(SEND_SMS_ID, notify);
                
                // Only the first recipient is sent here; the receiver sends to each later
                // recipient after the previous one's parts all report.
                smsManager.sendMultipartTextMessage(persons.get(currentPerson).number, null, msgs, sendIntents, null);
                
            } else {
                // 运行中,加入阻塞队列
                blockIntents.add(intent);
                Toast.makeText(getApplicationContext(), "已加入发送队列,请稍候...", Toast.LENGTH_LONG).show();
            }
        }
        // The system will not recreate the service after killing it, so an interrupted batch is
        // not resumed.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that a later start is not queued behind a batch that no longer exists.
        running = false;
        this.unregisterReceiver(this.sendSuccessRecv);        
    }

    /**
     * currentCount is the zero-based recipient index, and the notification shows it plus one
     * against persons.size(). For example, index 1 of 4 shows 2/4 and "50%"; index 0 of 3 shows
     * "33%" after integer division.
     */
    public Notification createProcessNotification(String tickerText, int currentCount) {
        currentCount++;
        
        Notification notification = new Notification();
        notification.icon = R.drawable.team_icon;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.tickerText = tickerText;
        notification.when = System.currentTimeMillis();
        Intent i = new Intent(this, CancelBatchSendSmsActivity.class);
        // SINGLE_TOP reuses the cancel screen if it is already on top instead of stacking another
        // copy.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(this, 0, i, 0);
        notification.contentIntent = pi;
        RemoteViews rv = new RemoteViews(getPackageName(),R.layout.notify_view);
        notification.contentView = rv;
        rv.setProgressBar(R.id.progress, persons.size(), currentCount, false);
        rv.setTextViewText(R.id.progress_tv, String.valueOf(currentCount * 100 / persons.size()) + "%");
        
        return notification;
    }
    
    public Notification createStartNotification() {
        String text = "群发短信开始...";
        Notification notification = new Notification();
        notification.icon = R.drawable.team_icon;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.tickerText = text;
        // The content intent wraps an empty Intent, and FLAG_AUTO_CANCEL removes the notice when
        // it is tapped.
        notification.setLatestEventInfo(this, text, text, PendingIntent.getActivity(this, 0, new Intent(), 0));
        return notification;
    }
    
    public Notification createFinishNotification() {
        // Reports part counts, through the AtomicInteger string form.
        String text = "群发短信完毕," + "成功:" + successNum + "条,失败:" + failNum + "条";
        Notification notification = new Notification();
        notification.icon = R.drawable.team_icon;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.tickerText = text;
        notification.setLatestEventInfo(this, text, text, PendingIntent.getActivity(this, 0, new Intent(), 0));
        
        return notification;
    }
    
    public Notification createCancelNotification() {
        String text = "群发短信已取消";
        Notification notification = new Notification();
        notification.icon = R.drawable.team_icon;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.tickerText = text;
        notification.setLatestEventInfo(this, text, text, PendingIntent.getActivity(this, 0, new Intent(), 0));
        return notification;
    }
    
    /*** 短信发送返回结果的广播接受者 */
    class SmsSendSuccessReceiver extends BroadcastReceiver {
        /**
         * Normal path: records the result of one part, and after the last part for a recipient it
         * updates progress and either sends to the next recipient or finishes the batch.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Treated as cancelled: once the current person's remaining parts have reported, a
            // cancel notice is shown, then the service stops or starts the next queued request
            // under a new id.
            if (!BatchSendSmsService.running) {
                // For example, with 3 parts and currentMsg at 1 when the batch is cancelled, the
                // next broadcast returns at 2 and the one after that proceeds at 3.
                currentMsg++;
                if (currentMsg < msgs.size()) {
                    return;
                }
                currentMsg = 0;
                Notification notify = createCancelNotification();
                notificationMgr.notify(SEND_SMS_ID, notify);
                if (blockIntents.size() == 0) {
                    stopSelf();
                } else {
                    // The new id keeps the cancel notice on screen while the next batch posts its
                    // own notifications.
                    SEND_SMS_ID++;
                    Intent nextIntent = blockIntents.remove(0);
                    onStartCommand(nextIntent, 0, 0);
                }
                return ;
            }
            // Result codes not listed here count toward neither counter, but the part still
            // advances currentMsg.
            switch (getResultCode()) {
            case Activity.RESULT_OK:
                successNum.addAndGet(1);
                ContentValues values = new ContentValues();
                values.put("address", persons.get(currentPerson).number);
                // The body comes from msgs at currentMsg, which assumes the broadcasts arrive in
                // part order.
                values.put("body", msgs.get(currentMsg));
                values.put("date", System.currentTimeMillis());
                // 保存短信记录
                getContentResolver().insert(Uri.parse("content://sms/sent"), values);
                break;
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
            case SmsManager.RESULT_ERROR_RADIO_OFF:
            case SmsManager.RESULT_ERROR_NULL_PDU:
                failNum.addAndGet(1);
                values = new ContentValues();
                values.put("address", persons.get(currentPerson).number);
                values.put("body", msgs.get(currentMsg));
                values.put("date", System.currentTimeMillis());
                // 保存短信记录
                getContentResolver().insert(Uri.parse("content://sms/failed"), values);                
                break;
            }
            currentMsg++;
            /** 如果当前消息发送完毕，发通知 */
            if (currentMsg == msgs.size()) {
                currentMsg = 0;
                String name = ContactsDBReader.getContactNameByContactId(getContentResolver(), persons.get(currentPerson).id);
                Notification n = createProcessNotification(name + "发送完毕", currentPerson);
                notificationMgr.notify(SEND_SMS_ID, n);
                currentPerson++;
                if (currentPerson != persons.size()) {
                    // Later recipients reuse the same parts and sent intents built for the batch.
                    smsManager.sendMultipartTextMessage(persons.get(currentPerson).number, null, msgs, sendIntents, null);                
                } else {
                    // 这个程序已经发送完毕,判断阻塞队列是否为空，为空就停止Service，不为空就启动阻塞队列中的Intent，
                    // 然后重置currentPerson和currentMsg
                    if (blockIntents.size() == 0) {
                        n = createFinishNotification();
                        notificationMgr.notify(SEND_SMS_ID, n);
                        stopSelf();
                        // Cleared here as well as in onDestroy, so the flag is false as soon as
                        // the batch ends.
                        running = false;
                    } else {
                        // 先取得上一个intent的id，然后自增并重新发送intent给Service
                        n = createFinishNotification();
                        notificationMgr.notify(SEND_SMS_ID, n);
                        SEND_SMS_ID++;
                        // Cleared before the queued intent is started so that onStartCommand takes
                        // the start branch instead of queueing the intent again.
                        running = false;
                        Intent nextIntent = blockIntents.remove(0);
                        onStartCommand(nextIntent, 0, 0);
                    }
                }
            }
        }
    }
}
