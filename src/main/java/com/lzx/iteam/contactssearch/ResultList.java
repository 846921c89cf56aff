/*
 * Connects the dialer activity's search list to a ContactsSearchEngine: refresh calls send the
 * keyword to the engine, and the engine reports back through the three onQueryComplete callbacks.
 * A callback result is passed to the activity only while mStatus is not ENUM_SEARCH_NONE, so
 * resetting the status cancels delivery. Results are handed over through runOnUiThread and dropped
 * when the activity is finishing. Pause, resume and destroy are forwarded to the engine.
 */
package com.lzx.iteam.contactssearch;

import android.content.res.Resources;
import android.database.Cursor;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lzx.iteam.CloudDialerActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class ResultList extends ContactsSearchList implements
                                        OnQueryCompleteListener
{
    /**
     * Both flags are set by onPause and onResume only.
     */
    private boolean mListActive = false;
    private boolean mListDisplayed = false;
    private ContactsSearchEngine mSmartSearch = null;

    //搜索结果项点击后显示的菜单项ID，用于区别不同操作，如编辑名片、查看名片、拨打电话等
    public static final int RESULT_ITEM_MENU_ID_SEND_MSG       = 1;
    public static final int RESULT_ITEM_MENU_ID_EDIT_BEFORE_CALL   = 2;
    public static final int RESULT_ITEM_MENU_ID_ADD_TO_CONTACT   = 3;
    public static final int RESULT_ITEM_MENU_ID_VIEW_CONTACT   = 4;

    Resources resource;


    /**
     * The engine receives this object as its listener, so its results come back through the
     * onQueryComplete methods below.
     */
    ResultList(CloudDialerActivity activity, ListView list) {
        super(activity, list);
        resource = mActivity.getApplicationContext().getResources();
        mSmartSearch = new ContactsSearchEngine(mActivity, this);

    }
    
    @Override
    public void onPause() {
        mListActive = false;
        mListDisplayed = false;
        // Pausing the list pauses the engine as well.
        mSmartSearch.pause();
    }

    @Override
    public void onResume() {
        mListActive = true;
        mListDisplayed = false;
        mSmartSearch.resume();
    }

    @Override
    public void onDestroy() {
        // Only the engine is destroyed; the base class's onDestroy is not called, so its
        // references stay set.
        mSmartSearch.destroy();
    }

    /**
     * @param cursor The <code>Cursor<code> of <code>Contacts<code> Provider
     *            with <code>Person<code> information.
     */
    public void onQueryComplete(Cursor cursor) {
        // The status is marked over before the activity check, so it changes even when the result
        // is discarded. When the activity is finishing, the cursor is closed here; otherwise it is
        // left open.
        searchOver();
        if (!mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                }
            });
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Unboxes each element in list order, so [3, 5] becomes {3, 5}; a null element would throw
     * NullPointerException.
     */
    int[] toIntArray(ArrayList<Integer> list) {
        int[] ret = new int[list.size()];
        int i = 0;
        for (Integer e : list)
            ret[i++] = e.intValue();
        return ret;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onQueryComplete( final LinkedHashSet<Long> contactId ){
        // A status of ENUM_SEARCH_NONE means the search was cancelled, and the ids are ignored.
        if(mStatus!=SearchStatus.ENUM_SEARCH_NONE){
            searchOver();
            if (!mActivity.isFinishing()) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        mActivity.changeResult(contactId);
                    }
                });
            }
            
        }
    }


    @Override
    public void refresh(String fuzzyString ,boolean ifShowPeopleNoPhone) {
        // The parent sets the status to ENUM_SEARCH_BEGIN before the request is sent, so the reply
        // passes the status check in onQueryComplete.
        super.refresh(fuzzyString ,ifShowPeopleNoPhone);
        mSmartSearch.sendSearchMessage(fuzzyString, ifShowPeopleNoPhone);
    }
    
    public void refreshGroup(final String group ,String fuzzyString, boolean IfShowPeopleNoPhone) 
    {
        super.refreshGroup(group ,fuzzyString , IfShowPeopleNoPhone);
        // Uses the engine's group overload; its results return through onQueryComplete(String,
        // LinkedHashSet).
        mSmartSearch.sendSearchMessage(group ,fuzzyString,IfShowPeopleNoPhone);
    }
    
    public ContactsSearchEngine getSmartSearchEngineForTest(){
        return mSmartSearch;
    }

    /*
     * onQueryComplete 返回组搜索的结果集
    */
    public void onQueryComplete(String group ,final LinkedHashSet<Long> cids ){
        // Follows the same status and finishing checks as the id-set callback, but passes the ids
        // to changeResultGroup; the group argument is not used.
        if(mStatus!=SearchStatus.ENUM_SEARCH_NONE){
            searchOver();
            if (!mActivity.isFinishing()) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {                       
                        mActivity.changeResultGroup(cids);
                    }
                });
            }
            
        }        
    }

}
