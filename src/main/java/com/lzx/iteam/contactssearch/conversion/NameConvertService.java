/*
 * Runs contact change processing in a background service. An ACTION_START intent launches a
 * PersisitTask whose background step loads group data if needed and asks PersistWorker for
 * changes. When the task completes it either reruns the work for a request that arrived in the
 * meantime or arms an idle timer that stops the service after AUTO_CLOSE_TIME (60000 ms) if no
 * task is running. Only one task runs at a time: a start request during a run sets
 * mLastRequestFlag and marks PinyinSearch as interrupted, so several such requests collapse into a
 * single rerun.
 */
package com.lzx.iteam.contactssearch.conversion;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lzx.iteam.DialerApp;
import com.lzx.iteam.contactssearch.ContactsDBReader;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.WeakAsyncTask;

import java.util.Timer;
import java.util.TimerTask;

public class NameConvertService extends Service {
    private static final String TAG = "NameConvertService";

    public static final String ACTION_START = "com.lzx.iteam.contactssearch.NameConvertService.START";

    private static long AUTO_CLOSE_TIME = 60000L;
    private PersisitTask mPersistTask;
    
    /**
     * Set when ACTION_START arrives while a task runs; onFinishedWork clears it and starts exactly
     * one follow-up run.
     */
    private boolean mLastRequestFlag = false;
    private Timer mIdleClosedTimer;
    private boolean mTimerScheduledFlag = false;
    
    private DialerApp mDialerApp;
    private PreferenceUtil mPreferenceUtil;
    
    /**
     * True from onCreate until the first doContactsChanges passes it to getChangesList, so only
     * the first run after creation is flagged as a startup run.
     */
    private boolean mServiceStartUp = false;

    private PinyinSearch mPinyinSearch;
    private PersistWorker mPersister;
    
    private static class PersisitTask extends  WeakAsyncTask <Void, Void, Integer, NameConvertService> {
        private static final int UNCHANGED = 0;
        private static final int SUCCESSFUL = 1;
        private static final int FAILED = 2;
        
        public PersisitTask(NameConvertService target) {
            super(target);
        }
        
        @Override
        protected Integer doInBackground(NameConvertService target, Void...params) {
            boolean ok = target.doContactsChanges();
            return (ok? SUCCESSFUL : FAILED);
        }

        @Override
        protected void onPostExecute(NameConvertService target, Integer result) {
            target.onFinishedWork(result);
        }
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        mServiceStartUp = true;
        mPersister = PersistWorker.getInstance(this);
    }
    
    @Override
    public void onDestroy(){
        if(mIdleClosedTimer != null){
            mIdleClosedTimer.cancel();
        }
        if(mPersistTask != null){
            mPersistTask.cancel(true);
        }
        super.onDestroy();
    }
    
    public void onFinishedWork(int result){
        // Clearing the task first lets doStartAction create a new one and lets the idle timer see
        // that no work is running.
        mPersistTask = null;
        if(mLastRequestFlag){
            mLastRequestFlag = false;
            doStartAction();
        } else {
            scheduleAutoClose();
        }
    }
    
    private boolean doContactsChanges(){
        // Group data is loaded only while ContactsDBReader.mGroupList is null.
        if(ContactsDBReader.mGroupList == null){
            ContactsDBReader.getGroupHash(getContentResolver());
            ContactsDBReader.getNoGroupsSet(this);
        }
        if(mPersister != null) {
            mPersister.getChangesList(mServiceStartUp);
            if (mServiceStartUp) {
                mServiceStartUp = false;
            }
        }
        return true;
    }

    private void scheduleAutoClose(){
        // Cancels any pending timer, so repeated calls keep a single countdown that restarts from
        // now.
        if(mTimerScheduledFlag && mIdleClosedTimer != null){
            mIdleClosedTimer.cancel();
        }
        mIdleClosedTimer = new Timer();
        mIdleClosedTimer.schedule(new TimerTask(){
            public void run() {
                // Runs on the Timer thread; if a task started during the wait, the service stays
                // up and this timer is dropped, and that task's onFinishedWork arms a new one.
                if(mPersistTask == null){
                    stopSelf();
                } else {
                    mIdleClosedTimer.cancel();
                }
                mTimerScheduledFlag = false;
            }
        }, AUTO_CLOSE_TIME);
        mTimerScheduledFlag = true;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent stops the service at once.
        if(intent == null){
            stopSelf();
        } else {
            mDialerApp = (DialerApp)getApplication();
            mPreferenceUtil = PreferenceUtil.getInstance(this);
            mPinyinSearch = PinyinSearch.getInstance(this);
            
            String act = intent.getAction();
            if(ACTION_START.equals(act)){
                if(mPersistTask == null){
                    doStartAction();
                } else {
                    mLastRequestFlag = true;
                    mPinyinSearch.setPersistInterrupted(true);
                }
            }  else {
                // Any other action only defers shutdown, and only when idle; a running task arms
                // its own timer when it finishes.
                if(mPersistTask == null){
                    scheduleAutoClose(); //defer onDestroy method
                }
            }
        }
        
        // START_NOT_STICKY: the system does not recreate the service after killing it unless new
        // start intents are pending.
        return START_NOT_STICKY;
    }
    
    private void doStartAction(){
        // Clears the interrupt flag that onStartCommand may have set before the new run begins.
        mPinyinSearch.setPersistInterrupted(false);
        mPersistTask = new PersisitTask(this);
        mPersistTask.execute();
    }

}
