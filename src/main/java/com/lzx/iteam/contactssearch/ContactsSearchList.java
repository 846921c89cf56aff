package com.lzx.iteam.contactssearch;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lzx.iteam.CloudDialerActivity;

/**
 * Base for contact search result lists. The default handlers do nothing and report keys as not
 * handled; subclasses override what they need.
 */
public abstract class ContactsSearchList implements View.OnClickListener,
        View.OnKeyListener,
        AbsListView.OnScrollListener {
    public static enum SearchStatus {
        ENUM_SEARCH_NONE,
        ENUM_SEARCH_BEGIN,
        ENUM_SEARCH_OVER
    }

    /**
     * NONE before any search and after cancelSearch, BEGIN once refresh starts, OVER after
     * searchOver. ResultList ignores results while the status is NONE.
     */
    public SearchStatus mStatus = SearchStatus.ENUM_SEARCH_NONE;
    private static final String TAG = "ContactsSearchList";
    /** The context object for resources. */
    protected Resources mResources = null;
    /** The ListView that expresses the list of contacts. */
    protected ListView mListView = null;
    protected LayoutInflater mInflater;
    protected CloudDialerActivity mActivity = null;
    protected Context mContext;
    public ContactsSearchList(CloudDialerActivity activity, ListView list) {
        this.mListView = list;
        this.mActivity = activity;
        this.mInflater = mActivity.getLayoutInflater();
        mContext = activity;
        mResources = mContext.getResources();
    }

    public Activity getActivity() {
        return this.mActivity;
    }

    /**
     * Subclasses call this first so the status is BEGIN before the search request goes out.
     */
    public void refresh(String fuzzyString ,boolean ifShowPeopleNoPhone) {
        mStatus = SearchStatus.ENUM_SEARCH_BEGIN;
        mListView.setVisibility(View.VISIBLE);
    }
    
    public void refreshGroup(String group, String fuzzyString ,boolean ifShowPeopleNoPhone) {
        mStatus = SearchStatus.ENUM_SEARCH_BEGIN;
        mListView.setVisibility(View.VISIBLE);
    }

    public void searchOver() {
        mStatus = SearchStatus.ENUM_SEARCH_OVER;
    }
    public void clear() {
    }


    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    public void onClick(View v) {
    }

    /**
     * Returns false so the key event is passed on.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * When this is called, we should stop what we're doing and pause our
     * access to the contents of this list.
     */
    public void onPause() {
    }

    /**
     * When this is called, we should start listening to changes in the
     * contents of the list.
     */
    public void onResume() {
    }

    /**
     * Releases the references held by this list.
     */
        public void onDestroy() {
                // After this the list holds no activity or context, so it must not be used again.
                mResources = null;
                mContext = null;
                mActivity = null;
            }

}
