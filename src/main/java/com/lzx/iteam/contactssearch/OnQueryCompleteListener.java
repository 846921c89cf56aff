package com.lzx.iteam.contactssearch;

import android.database.Cursor;

import java.util.LinkedHashSet;

/**
 * Search result callbacks. ResultList posts its UI work from them with runOnUiThread.
 */
public interface OnQueryCompleteListener {
    /**
     * Invoke when receive the query command completed, notify UI update.
     *
     * @param cursor The result contacts Cursor.
     */
    public void onQueryComplete(Cursor cursor);

    /**
     * Invoke when the search for contact ids completed.
     *
     * @param cids The result contact ids.
     */
    public void onQueryComplete(LinkedHashSet<Long> cids);

    /**
     * Invoke when a group search completed.
     */
    public void onQueryComplete(String string,LinkedHashSet<Long> cids);

}
