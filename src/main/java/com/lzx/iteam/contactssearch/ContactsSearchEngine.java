/*
 * Runs contact searches for a dialer on a background handler thread and hands the matching contact
 * ids to an OnQueryCompleteListener. Callers post a key through sendSearchMessage, which raises
 * PinyinSearch's shared new-input flag and empties the queue. The handler lowers that flag just
 * before it calls searchImpl, so a search already running returns early once a newer key arrives.
 * searchImpl chooses fuzzy, pinyin-name and phone-number lookups from the key's first character
 * and merges their id sets with name matches first. mLastSearchText and mLastReturnNumber carry
 * state between searches, and destroy stops the thread and drops the listener and context.
 */
package com.lzx.iteam.contactssearch;

import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.lzx.iteam.CloudDialerActivity;
import com.lzx.iteam.contactssearch.conversion.PinyinSearch;
import com.lzx.iteam.contactssearch.conversion.PinyinSearch.HighLightFormat;
import com.lzx.iteam.contactssearch.conversion.PinyinSearch.SearchResult;
import com.lzx.iteam.util.PhoneNumberArea;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.TreeMap;

/**
 * Public methods run on the caller's thread; searchImpl, searchContact and updateSearchScope run
 * only on the SearchHandler thread. Fields those methods use, such as mLastSearchText and
 * PinyinSearch.mContactIdPosition, are touched from that one thread.
 */
public class ContactsSearchEngine {

    private static final String TAG = "ContactsSearchEngine";

    /**
     * Values for Message.what. SEARCH_TOKEN carries the key string in obj, SEARCH_GROUP_TOKEN
     * carries a map holding "groupId" and "key", and both carry the people-without-phone flag in
     * arg1.
     */
    private static final int SEARCH_TOKEN = 1;
    private static final int UPDATE_TOKEN = 2;
    private static final int SEARCH_GROUP_TOKEN = 3;

    /**
     * Target of the visible raw contact id array built by updateSearchScope; resume posts a scope
     * update only when this is non-null.
     */
    private Messenger mService;
    private OnQueryCompleteListener mListener;
    private SearchHandler mSearchHandler;
    private PinyinSearch mPinyinSearch;
    private CloudDialerActivity mContext;
    /**
     * Guards creation, use and teardown of mSearchHandler between the send methods and destroy,
     * which can run on different threads.
     */
    private final Object mLock = new Object();

    /**
     * Size of the id set from the last name search. It is 0 when that lookup found nothing, and -1
     * after an empty key; searchContact reads it to skip hopeless lookups.
     */
    int mLastReturnNumber;
    /**
     * Key of the last name search. Together with mLastReturnNumber it lets a key that only extends
     * a failed long key skip the lookup.
     */
    String mLastSearchText = null;
    /**
     * Maps each visible contact id to the first raw contact id seen for it in updateSearchScope's
     * query.
     */
    private SparseIntArray mVisibleContacts;
    private SparseIntArray mMatchNameContacts;
    private PreferenceUtil mPreferenceUtil;

    /**
     * PinyinSearch is a shared instance obtained with the application context, so its index and
     * flags are shared with other users of that instance.
     */
    public ContactsSearchEngine(CloudDialerActivity context, OnQueryCompleteListener l) {
        mContext = context;
        mListener = l;
        mPinyinSearch = PinyinSearch.getInstance(mContext.getApplicationContext());
        mVisibleContacts = new SparseIntArray();
        mMatchNameContacts = new SparseIntArray();
        mPreferenceUtil = PreferenceUtil.getInstance(mContext);
    }

    public void pause(){

    }

    /**
     * A scope update is queued only when a Messenger is present, and it runs ahead of any queued
     * searches because sendUpdateMessage puts it at the front of the queue.
     */
    public void resume(){
        if (mService == null) {

        }
        if (mService != null) {
            sendUpdateMessage();
        }
    }
    /**
     * Under mLock, pending update and search messages are removed and the looper quits, ending the
     * background thread; a later send call builds a new thread through initSearchHandler. The
     * listener and context are nulled last, and the search methods read both into locals, so a
     * search still running either finishes with the old values or stops.
     */
    public void destroy() {
        mVisibleContacts.clear();
        mMatchNameContacts.clear();
        synchronized (mLock) {
            if (mSearchHandler != null) {
                mSearchHandler.removeMessages(UPDATE_TOKEN);
                mSearchHandler.removeMessages(SEARCH_TOKEN);
                mSearchHandler.getLooper().quit();
                mSearchHandler = null;
            }
        }
        mListener = null;
        mContext = null;
    }

    /**
     * Group variant of the search. groupId is passed to the letter lookup and back to the
     * listener. showFavorite stays null and ifShowFavorite stays false here, so no favorite
     * ordering is applied.
     */
    private void searchImpl(String groupId, String text, final int type) {

        LinkedHashSet<Long> contactIdListNumber = null;
        LinkedHashSet<Long> contactIdList = null;
        TreeMap<Integer, ArrayList<Long>> showFavorite = null;
        // Highlight data from the previous key is dropped so that only contacts matched by this
        // search keep a HighLightFormat.
        mPinyinSearch.mContactIdPosition.clear();
        boolean ifShowFavorite = false;

        // Read once, since destroy may clear the field while this runs.
        final CloudDialerActivity context = mContext;
        if (context == null) {
            return;
        }
        PhoneNumberArea phoneNumberArea = PhoneNumberArea.getInstance(context.getApplicationContext());

        // An empty key resets the incremental-skip state, and the listener is not called at all
        // for it.
        if (StringUtil.isEmpty(text)) {
            mLastSearchText = null;
            mLastReturnNumber = -1;
        } else {
            char firstChar = text.charAt(0);
            // A leading '*' selects the fuzzy search over the rest of the key; "*" alone leaves
            // contactIdList null, so the listener receives an empty set.
            if (firstChar == '*') {
                String strippedText = text.substring(1);
                if (!StringUtil.isEmpty(strippedText)) {
                    contactIdList = mPinyinSearch.serachForFuzzy(strippedText, true);
                }
            } else {
                // Search names
                if (firstChar != '+') {
                    // Every key not starting with '+' goes through the name search, digits
                    // included (they are matched as T9 input).
                    contactIdList = searchContact(groupId, text, type, showFavorite);
                }

                // Search numbers
                if (text.length() >= 3 && (firstChar == '+' || (firstChar <= '9' && firstChar >= '0'))) {
                    ArrayList<String> searchCase = new ArrayList<String>();

                    // Add the search string itself first.
                    searchCase.add(text);

                    // Search formatted cases.
                    String countryCode = phoneNumberArea.getCountryCode();
                    String internationIPPrefix = phoneNumberArea.getInternationalCode();
                    char first = text.charAt(0);
                    String formattedText = null;
                    StringBuilder sb = null;
                    // With international prefix P, "+123" becomes P followed by "123", so numbers
                    // stored in either form can match.
                    if (first == '+') {
                        if (sb == null) {
                            sb = new StringBuilder();
                        }
                        sb.append(internationIPPrefix);
                        sb.append(text.substring(1));
                    } else if (text.indexOf(internationIPPrefix) == 0) {
                        if (sb == null) {
                            sb = new StringBuilder();
                        }
                        sb.setLength(0);
                        sb.append("+");
                        sb.append(text.substring(countryCode.length()));
                    }

                    if ((sb != null) && (sb.length() > 0)) {
                        formattedText = sb.toString();
                        searchCase.add(formattedText);
                    }

                    StringBuffer sbNumber = new StringBuffer();
                    // For country codes "86" and "61" a leading 0 is swapped for the international
                    // prefix, e.g. "0123" adds P followed by "123". Up to three forms are
                    // therefore searched.
                    boolean patch = countryCode.equals("86") || countryCode.equals("61");
                    if (patch && first == '0') {
                        // We use patch for China, Australia, if a number starts
                        // with 0, replace it with the international prefix.
                        sbNumber.setLength(0);
                        sbNumber.append(internationIPPrefix);
                        sbNumber.append(text.substring(1));
                    }
                    if (sbNumber.length() > 0) {
                        String newNumber = sbNumber.toString();
                        searchCase.add(newNumber);
                    }

                    // Checked before the database query, which is the costly step, so a superseded
                    // key skips it.
                    if (PinyinSearch.mHaveNewInput) {
                        return;
                    }

                    // Then search for all the cases.
                    contactIdListNumber = ContactsDBReader.getContactPeople(context.getContentResolver(), searchCase, showFavorite);
                } // Search numbers

                if (PinyinSearch.mHaveNewInput) {
                    return;
                }

                // Merge name and number results, keeping the name matches first.
                if (contactIdList == null && contactIdListNumber != null) {
                    contactIdList = contactIdListNumber;
                } else if (contactIdList != null && contactIdListNumber != null) {
                    contactIdList.addAll(contactIdListNumber);
                }
            }

            if (PinyinSearch.mHaveNewInput) {
                return;
            }

            LinkedHashSet<Long> favoriteResult = null;
            // TreeMap keys are copied to an array and walked from highest to lowest, so ids under
            // the largest key come first; ids inside one key keep their list order.
            if (ifShowFavorite == true && showFavorite.size() > 0) {
                favoriteResult = new LinkedHashSet<Long>();
                Integer[] favoriteNumberArray = new Integer[showFavorite.keySet().size()];
                showFavorite.keySet().toArray(favoriteNumberArray);
                for(int i = favoriteNumberArray.length - 1; i > -1; --i) {
                    if (PinyinSearch.mHaveNewInput) {
                        return;
                    } else {
                        int favoriteNumber = favoriteNumberArray[i];
                        ArrayList<Long> favoriteIDList = showFavorite.get(favoriteNumber);
                        Iterator<Long> favoriteIdListIt = favoriteIDList.iterator();
                        while(favoriteIdListIt.hasNext()){
                            long contactID = favoriteIdListIt.next();
                            favoriteResult.add(contactID);
                        }
                    }
                }
                showFavorite.clear();
            }

            // Read once into a local because destroy may null the field while this thread is still
            // running.
            final OnQueryCompleteListener listener = mListener;
            if (listener != null) {
                // Favorites go first, then name and number matches; an id already present keeps
                // its first position.
                LinkedHashSet<Long> result = new LinkedHashSet<Long>();
                if (favoriteResult != null) {
                    result.addAll(favoriteResult);
                }
                if (contactIdList != null) {
                    result.addAll(contactIdList);
                }
                listener.onQueryComplete(groupId, result);
            }
        }
    }

    /**
     * Ungrouped search, the one posted with SEARCH_TOKEN. It differs from the group variant in
     * reading the "name_sort" preference. It also calls the letter lookup without a group id.
     */
    private void searchImpl(String text, final int type) {

        LinkedHashSet<Long> contactIdListNumber = null;
        LinkedHashSet<Long> contactIdList = null;
        TreeMap<Integer, ArrayList<Long>> showFavorite = null;

        mPinyinSearch.mContactIdPosition.clear();
        // A "name_sort" value of 2 turns on favorite ordering. An empty TreeMap is then passed
        // into both lookups for them to fill.
        int sortBy = mPreferenceUtil.get("name_sort", Integer.class);
        boolean ifShowFavorite = false;
        if (sortBy == 2) {
            ifShowFavorite = true;
            showFavorite = new TreeMap<Integer, ArrayList<Long>>();
        }

        // Read once, since destroy may clear the field while this runs.
        final CloudDialerActivity context = mContext;
        if (context == null) {
            return;
        }
        PhoneNumberArea phoneNumberArea = PhoneNumberArea.getInstance(context.getApplicationContext());

        if (StringUtil.isEmpty(text)) {
            mLastSearchText = null;
            mLastReturnNumber = -1;
        } else {
            char firstChar = text.charAt(0);
            if (firstChar == '*') {
                String strippedText = text.substring(1);
                if (!StringUtil.isEmpty(strippedText)) {
                    contactIdList = mPinyinSearch.serachForFuzzy(strippedText, true);
                }
            } else {
                // Search names
                if (firstChar != '+') {
                    contactIdList = searchContact(text, type, showFavorite);

                }
                // Search numbers
                if (text.length() >= 3 && (firstChar == '+' || (firstChar <= '9' && firstChar >= '0'))) {
                    ArrayList<String> searchCase = new ArrayList<String>();

                    // Add the search string itself first.
                    searchCase.add(text);

                    // Search formatted cases.
                    String countryCode = phoneNumberArea.getCountryCode();
                    String internationIPPrefix = phoneNumberArea.getInternationalCode();
                    char first = text.charAt(0);
                    String formattedText = null;
                    StringBuilder sb = null;
                    if (first == '+') {
                        if (sb == null) {
                            sb = new StringBuilder();
                        }
                        sb.append(internationIPPrefix);
                        sb.append(text.substring(1));
                    } else if (text.indexOf(internationIPPrefix) == 0) {
                        if (sb == null) {
                            sb = new StringBuilder();
                        }
                        sb.setLength(0);
                        sb.append("+");
                        sb.append(text.substring(countryCode.length()));
                    }

                    if ((sb != null) && (sb.length() > 0)) {
                        formattedText = sb.toString();
                        searchCase.add(formattedText);
                    }

                    StringBuffer sbNumber = new StringBuffer();
                    boolean patch = countryCode.equals("86") || countryCode.equals("61");
                    if (patch && first == '0') {
                        // We use patch for China, Australia, if a number starts
                        // with 0, replace it with the international prefix.
                        sbNumber.setLength(0);
                        sbNumber.append(internationIPPrefix);
                        sbNumber.append(text.substring(1));
                    }
                    if (sbNumber.length() > 0) {
                        String newNumber = sbNumber.toString();
                        searchCase.add(newNumber);
                    }

                    if (PinyinSearch.mHaveNewInput) {
                        return;
                    }

                    // Then search for all the cases.
                    contactIdListNumber = ContactsDBReader.getContactPeople(context.getContentResolver(), searchCase, showFavorite);
                } // Search numbers
                if (PinyinSearch.mHaveNewInput) {
                    return;
                }

                // Merge name and number results, keeping the name matches first.
                if (contactIdList == null && contactIdListNumber != null) {
                    contactIdList = contactIdListNumber;
                } else if (contactIdList != null && contactIdListNumber != null) {
                    contactIdList.addAll(contactIdListNumber);
                }

            }

            if (PinyinSearch.mHaveNewInput) {
                return;
            }

            LinkedHashSet<Long> favoriteResult = null;
            // The extra null check on showFavorite matters only if the flag and map ever diverge;
            // with sort mode 2 both are set together above.
            if (ifShowFavorite == true && showFavorite != null && showFavorite.size() > 0) {
                favoriteResult = new LinkedHashSet<Long>();
                Integer[] favoriteNumberArray = new Integer[showFavorite.keySet().size()];
                showFavorite.keySet().toArray(favoriteNumberArray);
                for (int i = favoriteNumberArray.length - 1; i > -1; --i) {
                    if (PinyinSearch.mHaveNewInput) {
                        return;
                    } else {
                        int favoriteNumber = favoriteNumberArray[i];
                        ArrayList<Long> favoriteIDList = showFavorite.get(favoriteNumber);
                        Iterator<Long> favoriteIdListIt = favoriteIDList.iterator();
                        while (favoriteIdListIt.hasNext()) {
                            long contactID = favoriteIdListIt.next();
                            favoriteResult.add(contactID);
                        }
                    }
                }
                showFavorite.clear();
            }

            final OnQueryCompleteListener listener = mListener;
            if (listener != null) {
                LinkedHashSet<Long> result = new LinkedHashSet<Long>();
                if (favoriteResult != null) {
                    result.addAll(favoriteResult);
                }
                if (contactIdList != null) {
                    result.addAll(contactIdList);
                }
                // Unlike the group variant, the listener is called without a group id.
                listener.onQueryComplete(result);
            }
        }
    }

    /**
     * Runs the pinyin letter or T9 lookup for text and flattens its four-level nested result into
     * one ordered id set. Along the way it records a HighLightFormat per contact in
     * PinyinSearch.mContactIdPosition. It returns null when the lookup is skipped, finds nothing,
     * or is superseded by newer input.
     */
    private LinkedHashSet<Long> searchContact(String listType, String text, final int type,
            TreeMap<Integer, ArrayList<Long>> showFavorite) {

        LinkedHashSet<Long> searchResult = null;
        LinkedHashSet<Long> result = null;
        mMatchNameContacts.clear();

        if (mService == null) {
        }

        // Incremental skip: if the last key was longer than 8 characters, found nothing, and the
        // new key is that key plus one character, no lookup is run. For example, after "123456789"
        // matched nothing, "1234567890" returns null at once. Because mLastSearchText advances,
        // each further appended character is skipped as well.
        if (!StringUtil.isEmpty(mLastSearchText) && mLastSearchText.length() > 8 && !StringUtil.isEmpty(text)
                && text.length() == mLastSearchText.length() + 1 && text.startsWith(mLastSearchText)
                && mLastReturnNumber == 0) {
            mLastSearchText = text;
            return null;
        }

        boolean isAllWord = false;

        char fistCharacter = text.charAt(0);

        // Only a lowercase a–z first character selects the letter lookup; digits, uppercase
        // letters and all other characters go to the T9 lookup.
        if (fistCharacter >= 'a' && fistCharacter <= 'z') {
            isAllWord = true;
        }

        // rank level -> match name length -> pinyin number -> pinyin key -> results
        TreeMap<Integer, TreeMap<Integer, TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>>>> pinyinResult = null;
        if (isAllWord) {
            pinyinResult = mPinyinSearch.getContactIndexListByZm(listType, text, type, showFavorite);
        } else {
            pinyinResult = mPinyinSearch.getContactIndexListByT9(text, type, showFavorite);
        }
        // State is set before the null checks, so a lookup that returns nothing leaves
        // mLastReturnNumber at 0 and arms the incremental skip.
        mLastSearchText = text;
        mLastReturnNumber = 0;

        // When pinyinResult is null the method returns null either way; with a favorites map
        // present it just gets there through the final checks.
        if (pinyinResult == null && showFavorite == null) {
            return null;
        }

        if (PinyinSearch.mHaveNewInput) {
            return null;
        }

        if (pinyinResult != null) {
            // Rank levels are visited in ascending TreeMap order. Within a level, match-name
            // lengths are visited from longest to shortest, then pinyin numbers and pinyin keys in
            // ascending order. That nesting fixes the order of the returned ids.
            Iterator<Integer> pinyinResultIt = pinyinResult.keySet().iterator();
            while (pinyinResultIt.hasNext()) {
                if (PinyinSearch.mHaveNewInput) {
                    return null;
                }
                // loop and find the HighLightFormat info
                int rankLevelNumber = pinyinResultIt.next();
                TreeMap<Integer, TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>>> searchResultMap = pinyinResult.get(rankLevelNumber);
                if (null == searchResult) {
                    searchResult = new LinkedHashSet<Long>();
                }

                // Keys are copied to an array so the loop below can walk them from largest to
                // smallest.
                Integer[] searchResultArray = new Integer[searchResultMap.keySet().size()];
                searchResultMap.keySet().toArray(searchResultArray);
                for(int i = searchResultArray.length - 1; i > -1; --i) {
                    if (PinyinSearch.mHaveNewInput) {
                        return null;
                    } else {
                        int matchNameLength = searchResultArray[i];
                        TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>> orderPinyinNumberResult = searchResultMap.get(matchNameLength);
                        Iterator<Integer> keyResultIt = orderPinyinNumberResult.keySet().iterator();
                        while (keyResultIt.hasNext()) {
                            if (PinyinSearch.mHaveNewInput) {
                                return null;
                            }
                            Integer pinyinNumber = keyResultIt.next();
                            TreeMap<String, ArrayList<SearchResult>> pinyinStringMap = orderPinyinNumberResult.get(pinyinNumber);
                            Iterator<String> pinyinStringIt = pinyinStringMap.keySet().iterator();
                            while (pinyinStringIt.hasNext()) {
                                if (PinyinSearch.mHaveNewInput) {
                                    return null;
                                }
                                String pinyinString = pinyinStringIt.next();
                                ArrayList<SearchResult> orderResult = pinyinStringMap.get(pinyinString);

                                Iterator<SearchResult> orderResultIt = orderResult.iterator();
                                while(orderResultIt.hasNext()) {
                                    if (PinyinSearch.mHaveNewInput) {
                                        return null;
                                    }
                                    SearchResult obj = orderResultIt.next();
                                    // A contact reached more than once keeps the format from its
                                    // first visit. It still appears only once in the set, at that
                                    // first position.
                                    if (!mPinyinSearch.mContactIdPosition.containsKey(obj.contactId)) {
                                        HighLightFormat format = new HighLightFormat();
                                        format.rankLevel = obj.rankLevel;
                                        format.matchnameLength = obj.matchnameLength;
                                        mPinyinSearch.mContactIdPosition.put(obj.contactId, format);
                                    }
                                    searchResult.add(obj.contactId);
                                }
                            }
                        }
                    }
                }
            }
            // The nested map is emptied once its ids are copied out.
            pinyinResult.clear();
        }

        if (PinyinSearch.mHaveNewInput) {
            return null;
        }
        // A non-null pinyinResult with no entries leaves searchResult null and mLastReturnNumber
        // at 0, which counts as "found nothing" for the skip rule.
        if (searchResult != null) {
            mLastReturnNumber = searchResult.size();
        }
        result = searchResult;
        return result;
    }

    /**
     * Same flow as the group overload, but the letter lookup takes no list type.
     */
    private LinkedHashSet<Long> searchContact( String text, final int type,
            TreeMap<Integer, ArrayList<Long>> showFavorite) {

        LinkedHashSet<Long> searchResult = null;
        LinkedHashSet<Long> result = null;
        mMatchNameContacts.clear();

        if (mService == null) {
        }

        if (!StringUtil.isEmpty(mLastSearchText) && mLastSearchText.length() > 8 && !StringUtil.isEmpty(text)
                && text.length() == mLastSearchText.length() + 1 && text.startsWith(mLastSearchText)
                && mLastReturnNumber == 0) {
            mLastSearchText = text;
            return null;
        }

        boolean isAllWord = false;

        char fistCharacter = text.charAt(0);

        if (fistCharacter >= 'a' && fistCharacter <= 'z') {
            isAllWord = true;
        }

        // rank level -> match name length -> pinyin number -> pinyin key -> results
        TreeMap<Integer, TreeMap<Integer, TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>>>> pinyinResult = null;
        if (isAllWord) {
            // Letter lookup without a group restriction.
            pinyinResult = mPinyinSearch.getContactIndexListByZm(text, type, showFavorite);
        } else {
            pinyinResult = mPinyinSearch.getContactIndexListByT9(text, type, showFavorite);
        }
        mLastSearchText = text;
        mLastReturnNumber = 0;

        if (pinyinResult == null && showFavorite == null) {
            return null;
        }

        if (PinyinSearch.mHaveNewInput) {
            return null;
        }

        if (pinyinResult != null) {
            Iterator<Integer> pinyinResultIt = pinyinResult.keySet().iterator();
            while (pinyinResultIt.hasNext()) {
                if (PinyinSearch.mHaveNewInput) {
                    return null;
                }
                // loop and find the HighLightFormat info
                int rankLevelNumber = pinyinResultIt.next();
                TreeMap<Integer, TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>>> searchResultMap = pinyinResult.get(rankLevelNumber);
                if (null == searchResult) {
                    searchResult = new LinkedHashSet<Long>();
                }

                Integer[] searchResultArray = new Integer[searchResultMap.keySet().size()];
                searchResultMap.keySet().toArray(searchResultArray);
                for(int i = searchResultArray.length - 1; i > -1; --i) {
                    if (PinyinSearch.mHaveNewInput) {
                        return null;
                    } else {
                        int matchNameLength = searchResultArray[i];
                        TreeMap<Integer, TreeMap<String, ArrayList<SearchResult>>> orderPinyinNumberResult = searchResultMap.get(matchNameLength);
                        Iterator<Integer> keyResultIt = orderPinyinNumberResult.keySet().iterator();
                        while (keyResultIt.hasNext()) {
                            if (PinyinSearch.mHaveNewInput) {
                                return null;
                            }
                            Integer pinyinNumber = keyResultIt.next();
                            TreeMap<String, ArrayList<SearchResult>> pinyinStringMap = orderPinyinNumberResult.get(pinyinNumber);
                            Iterator<String> pinyinStringIt = pinyinStringMap.keySet().iterator();
                            while (pinyinStringIt.hasNext()) {
                                if (PinyinSearch.mHaveNewInput) {
                                    return null;
                                }
                                String pinyinString = pinyinStringIt.next();
                                ArrayList<SearchResult> orderResult = pinyinStringMap.get(pinyinString);

                                Iterator<SearchResult> orderResultIt = orderResult.iterator();
                                while(orderResultIt.hasNext()) {
                                    if (PinyinSearch.mHaveNewInput) {
                                        return null;
                                    }
                                    SearchResult obj = orderResultIt.next();
                                    if (!mPinyinSearch.mContactIdPosition.containsKey(obj.contactId)) {
                                        HighLightFormat format = new HighLightFormat();
                                        format.rankLevel = obj.rankLevel;
                                        format.matchnameLength = obj.matchnameLength;
                                        mPinyinSearch.mContactIdPosition.put(obj.contactId, format);
                                    }
                                    searchResult.add(obj.contactId);
                                }
                            }
                        }
                    }
                }
            }
            pinyinResult.clear();
        }

        if (PinyinSearch.mHaveNewInput) {
            return null;
        }

        if (searchResult != null) {
            mLastReturnNumber = searchResult.size();
        }
        result = searchResult;
        return result;
    }

    /**
     * Collects one raw contact id per visible contact that has a phone data row and sends the
     * array to mService. It runs on the handler thread in response to UPDATE_TOKEN.
     */
    private void updateSearchScope() {
        if (mContext == null) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        String mCurrentViewValue = "1";
        // Selection: rows in a visible group whose MIME type is the phone item type, e.g.
        // "in_visible_group=1 AND mimetype='…'".
        sb.append(ContactsContract.Data.IN_VISIBLE_GROUP).append("=").append(mCurrentViewValue)
                .append(" AND ").append(ContactsContract.Data.MIMETYPE).append("='")
                .append(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE).append("'");
        // Used as the query projection: column 0 is the contact id, column 1 the name raw contact
        // id, column 2 presence.
        String[] whereArgs = new String[]{
                ContactsContract.Data.CONTACT_ID, ContactsContract.Data.NAME_RAW_CONTACT_ID, ContactsContract.Data.CONTACT_PRESENCE
        };

        Cursor cursor = null;
        try {
            if (mContext != null) {
                // The map is cleared before querying so contacts that are no longer visible drop
                // out.
                mVisibleContacts.clear();
                cursor = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, whereArgs, sb.toString(), null,
                        null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        int contactId = cursor.getInt(0);
                        int rawId = cursor.getInt(1);
                        // -1 marks "not yet seen", so the first row for each contact decides its
                        // raw id and later rows are ignored.
                        if (mVisibleContacts.get(contactId, -1) == -1) {
                            mVisibleContacts.append(contactId, rawId);
                        }
                    }
                    // Values are read in key order, giving one raw id per visible contact.
                    int n = mVisibleContacts.size();
                    int[] rawIds = new int[n];
                    for (int i = 0; i < n; ++i) {
                        rawIds[i] = mVisibleContacts.valueAt(i);
                    }
                    // Hand the visible raw contact ids to the search service.
                    Message msg = Message.obtain(null, 3);
                    msg.obj = rawIds;
                    mService.send(msg);
                }
            }
        } catch (Exception e) {
            return;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * arg1 becomes the type argument of the pinyin lookups: 1 when people without phone numbers
     * should be shown, else 0. The new-input flag is raised before the queue is emptied, so a
     * running search sees it and stops. Emptying the queue also drops a pending scope update.
     */
    public void sendSearchMessage(String key, boolean ifShowPeopleNoPhone) {
        synchronized (mLock) {
            if (initSearchHandler()) {
                Message msg = mSearchHandler.obtainMessage(SEARCH_TOKEN);
                msg.obj = key;
                if (ifShowPeopleNoPhone) {
                    msg.arg1 = 1;
                } else {
                    msg.arg1 = 0;
                }
                PinyinSearch.setHaveNewInput(true);
                mSearchHandler.removeCallbacksAndMessages(null);
                mSearchHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Group form: both strings travel in a map because a Message has one obj slot.
     */
    public void sendSearchMessage(String groupId, String key, boolean ifShowPeopleNoPhone) {
        synchronized (mLock) {
            if (initSearchHandler()) {
                Message msg = mSearchHandler.obtainMessage(SEARCH_GROUP_TOKEN);
                Map<String, String> map = new HashMap<String, String>();
                map.put("groupId", groupId);
                map.put("key", key);
                msg.obj = map;
                if (ifShowPeopleNoPhone) {
                    msg.arg1 = 1;
                } else {
                    msg.arg1 = 0;
                }
                PinyinSearch.setHaveNewInput(true);
                mSearchHandler.removeCallbacksAndMessages(null);
                mSearchHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Only one update is kept pending, and it jumps ahead of queued searches so the scope is
     * refreshed before they run.
     */
    private void sendUpdateMessage() {
        synchronized (mLock) {
            if (initSearchHandler()) {
                Message msg = mSearchHandler.obtainMessage(UPDATE_TOKEN);
                mSearchHandler.removeMessages(UPDATE_TOKEN);
                mSearchHandler.sendMessageAtFrontOfQueue(msg);
            }
        }
    }

    /**
     * Lazily starts a background-priority HandlerThread; getLooper waits until the thread has
     * started. It returns false only if no looper is available, and callers then post nothing. It
     * is called while mLock is held.
     */
    private boolean initSearchHandler() {
        if (mSearchHandler == null) {
            HandlerThread thread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();

            Looper looper = thread.getLooper();
            if (looper == null) {
                return false;
            }
            mSearchHandler = new SearchHandler(looper, this);
        }
        return true;
    }

    /**
     * Wraps a key and classifies it once: invalid when null or empty, all-word when its first
     * character is a lowercase a–z letter, the same test searchContact uses.
     */
    public static class SearchKey {
        private String mKey;
        private String mNumber;
        private boolean mIsInvalid;
        private boolean mIsAllWord = false;

        public SearchKey(String key) {
            mKey = key;
            mIsInvalid = TextUtils.isEmpty(mKey);
            if (!mIsInvalid) {
                char fistCharacter = mKey.charAt(0);
                if (fistCharacter >= 'a' && fistCharacter <= 'z') {
                    mIsAllWord = true;
                }
            }
        }

        public boolean isAllWord() {
            return mIsAllWord;
        }

        public boolean isInvalid() {
            return mIsInvalid;
        }

        public String getKey() {
            return mKey;
        }

        public String getNumber() {
            return mNumber;
        }

        public String toString() {
            return mKey;
        }
    }

    /**
     * Holds the engine through a WeakReference so queued messages do not keep it alive; messages
     * arriving after it has been collected are ignored.
     */
    private static class SearchHandler extends Handler {
        private WeakReference<ContactsSearchEngine> mWeakRef;
        public SearchHandler(Looper looper, ContactsSearchEngine activity) {
            super(looper);
            mWeakRef = new WeakReference<ContactsSearchEngine>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ContactsSearchEngine contactsSearchEngine = mWeakRef.get();
            if (contactsSearchEngine != null) {
                switch (msg.what) {
                    case SEARCH_TOKEN:
                        final String key = (String) msg.obj;
                        int typeArg = msg.arg1;
                        // The flag is lowered just before the search starts, so the checks inside
                        // searchImpl trip only for keys posted after this message was taken from
                        // the queue.
                        PinyinSearch.setHaveNewInput(false);
                        contactsSearchEngine.searchImpl(key, typeArg);
                        break;
                    case UPDATE_TOKEN:
                        contactsSearchEngine.updateSearchScope();
                        break;
                    case SEARCH_GROUP_TOKEN:
                        // The map built by the group form of sendSearchMessage; its "key" and
                        // "groupId" entries are unpacked here.
                        Map<String, String> map = (Map<String, String>)msg.obj;
                        final String text = map.get("key");
                        final String groupId = map.get("groupId");
                        int type = msg.arg1;
                        PinyinSearch.setHaveNewInput(false);
                        contactsSearchEngine.searchImpl(groupId, text, type);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
