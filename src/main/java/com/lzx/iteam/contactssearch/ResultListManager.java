package com.lzx.iteam.contactssearch;

import android.widget.ListView;

import com.lzx.iteam.CloudDialerActivity;

/**
 * Manages the contacts search result list.
 */

public class ResultListManager {

    /** Identifier of this class **/
    private static final String TAG = "ResultListManager";

    /** Identifier of Contacts search result list **/
    int mFlag;

    CloudDialerActivity mActivity;

    /** The search result list **/
    ContactsSearchList mResultList;

    /** Previously displayed list **/
    ContactsSearchList mLastList;

    public int getListFlag() {
        return mFlag;
    }

    public void setListFlag(int flag) {
        mFlag = flag;
    }

    public void cancelSearch() {
        // Only marks the search as cancelled so its results are ignored; the engine is not told to
        // stop.
        mResultList.mStatus = ContactsSearchList.SearchStatus.ENUM_SEARCH_NONE;
    }

    public void onRefresh(String fuzzyString, boolean ifShowPeopleNoPhone) {
        // 1: result list, 3: group result list
        if (mFlag == 1 || mFlag == 3) {
            freshResultList(fuzzyString,ifShowPeopleNoPhone);
        }
    }

    /**
     * Ctor with activity, list view and flag
     * 
     * @param activity
     *            A reference to CloudDialerActivity class
     * @param that
     *            A list view which used to display Contacts search result
     * @param flag
     *            Identifier to distinguish type
     */
    public ResultListManager(CloudDialerActivity activity, ListView that, int flag) {
        mResultList = new ResultList(activity, that);
        mFlag = flag;
        mActivity = activity;
    }

    /**
     * Fresh the display of the result list
     * 
     * @param fuzzyString
     *            The search keyword
     * @param ifShowPeopleNoPhone
     *            Whether contacts without phone number are shown
     */
    public void freshResultList(String fuzzyString, boolean ifShowPeopleNoPhone) {
        mResultList.refresh(fuzzyString, ifShowPeopleNoPhone);

    }

    // add for group search
    public void freshGroupResultList(String group, String fuzzyString, boolean ifShowPeopleNoPhone) {
        mResultList.refreshGroup(group, fuzzyString, ifShowPeopleNoPhone);
    }

    /**
     * You must clear all resources before current class was destroyed
     */
    public void onDestroy() {
        // mResultList is null afterwards, so any later refresh or cancel call throws
        // NullPointerException.
        mLastList = null;
        mResultList.onDestroy();
        mResultList = null;
    }

    public ResultList getResultList() {
        // The constructor always assigns a ResultList, so this cast holds while mResultList is not
        // reassigned.
        return (ResultList) mResultList;
    }

}
