package com.lzx.iteam.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * @Description: 圈信通用户信息对数据库进行操作的ContentProvider
 * 
 */

public class CloudContactsProvider extends ContentProvider {

	private static UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	private static final int CLOUD_GROUP = 1;
	private static final int CommunicationRule_DATA = 2;
	private static final int MSG_ITEM = 3;
	private static final int MSG_ITEM_ID = 4;

	static {
		mUriMatcher.addURI(CloudContactsDB.AUTHORITY, CloudContactsDB.CloudGroupDbo.TABLE_NAME, CLOUD_GROUP);
		mUriMatcher.addURI(CloudContactsDB.AUTHORITY, CloudContactsDB.CommunicationRule.TABLE_NAME, CommunicationRule_DATA);
		mUriMatcher.addURI(CloudContactsDB.AUTHORITY, CloudContactsDB.MsgItem.PATH, MSG_ITEM);
		mUriMatcher.addURI(CloudContactsDB.AUTHORITY, CloudContactsDB.MsgItem.ID_PATH, MSG_ITEM_ID);
	}

	private SQLiteOpenHelper mHelper;
	private Object mLock=new Object();

	/**
	 * Creates the helper up front so query, insert, delete and update can use mHelper without a
	 * null check.
	 */
	public boolean onCreate() {
		getInstance(getContext());
		return true;
	}

	/**
	 * Synchronized so concurrent callers create at most one helper; later calls return that same
	 * helper whatever context they pass.
	 */
	public synchronized SQLiteOpenHelper getInstance(Context context) {

		if (mHelper == null) {
			mHelper = new CloudContactsDBHelper(context);
		}
		return mHelper;
	}

	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		Cursor c = null;
		SQLiteDatabase db = mHelper.getReadableDatabase();
		StringBuilder orderBy = new StringBuilder();

		// Generate the body of the query
		int match = mUriMatcher.match(uri);

		switch (match) {
		case CLOUD_GROUP:
			sqb.setTables("cloud_group");
			break;

		case CommunicationRule_DATA:
			sqb.setTables("communication_rule");
			// Only communication_rule goes through a projection map; cloud_group columns reach
			// SQLite exactly as requested.
			sqb.setProjectionMap(CloudContactsDB.CommunicationRule.sProjectionMap);
			break;

		case MSG_ITEM:
			sqb.setTables(CloudContactsDB.MsgItem.TABLE_NAME);
			break;

		case MSG_ITEM_ID:
			sqb.setTables(CloudContactsDB.MsgItem.TABLE_NAME);
			sqb.appendWhere(CloudContactsDB.MsgItem._ID + "=" + ContentUris.parseId(uri));
			break;

		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}

			c = sqb.query(db, projection, selection, selectionArgs, null, null,
					sortOrder);


		if (c != null) {
			// Tell the cursor what uri to watch, so it knows when its source
			// data changes
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return c;
	}

	public String getType(Uri uri) {
		int match = mUriMatcher.match(uri);

		switch (match) {
		case CLOUD_GROUP: {
			// Neither table reports a MIME type. An unmatched URI throws instead of returning
			// null.
			return null;
		}
		case CommunicationRule_DATA: {
			return null;
		}
		default: {
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		}

	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		long rowId = 0;
		SQLiteDatabase db = mHelper.getWritableDatabase();
		
		int match = mUriMatcher.match(uri);
		// Inserts are serialized on mLock; delete and update run their transactions without it.
		synchronized (mLock) {
			db.beginTransaction();
			try {
				switch (match) {
				case CLOUD_GROUP:
					rowId = db.insert("cloud_group", "", values);
					// Marked successful only after the insert returns. The default branch throws
					// first, so endTransaction rolls back with nothing written.
					db.setTransactionSuccessful();
					break;
				case CommunicationRule_DATA:
					rowId = db.insert("communication_rule", "", values);
					db.setTransactionSuccessful();
					break;
				case MSG_ITEM:
					rowId = db.insert(CloudContactsDB.MsgItem.TABLE_NAME, "", values);
					db.setTransactionSuccessful();
					break;
				default:
					throw new IllegalArgumentException("Unknown URL " + uri);
				}
			} finally{
				db.endTransaction();
			}
		}


		Uri rowUri = null;
		// SQLiteDatabase.insert returns -1 on failure, so a failed insert yields null instead of a
		// URI ending in -1.
		if (rowId > 0) {
			rowUri = ContentUris.withAppendedId(uri, rowId);
			getContext().getContentResolver().notifyChange(uri, null);
		}

		return rowUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		
		SQLiteDatabase db = mHelper.getWritableDatabase();
		int count = 0;
		int match = mUriMatcher.match(uri);
		db.beginTransaction();
		try {
			switch (match) {
			case CLOUD_GROUP:
				count = db.delete("cloud_group", selection,
						selectionArgs);
				db.setTransactionSuccessful();
				break;
			case CommunicationRule_DATA:
				count = db.delete("communication_rule", selection,
						selectionArgs);
				db.setTransactionSuccessful();
				break;
			case MSG_ITEM:
				count = db.delete(CloudContactsDB.MsgItem.TABLE_NAME, selection,
						selectionArgs);
				db.setTransactionSuccessful();
				break;
			default:
				throw new IllegalArgumentException("Cannot delete that URL: "
						+ uri);
			}
		} finally{
			db.endTransaction();
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		SQLiteDatabase db = mHelper.getWritableDatabase();
		int count = 0;
		int match = mUriMatcher.match(uri);
		db.beginTransaction();
		try {
			switch (match) {
			case CLOUD_GROUP:
				count = db.update("cloud_group", values, selection,
						selectionArgs);
				db.setTransactionSuccessful();
				break;
			case CommunicationRule_DATA:
				count = db.update("communication_rule", values,selection,
						selectionArgs);
				db.setTransactionSuccessful();
				break;
			case MSG_ITEM:
				count = db.update(CloudContactsDB.MsgItem.TABLE_NAME, values,selection,
						selectionArgs);
				db.setTransactionSuccessful();
				break;
			default:
				throw new UnsupportedOperationException("Cannot update URL: "
						+ uri);
			}
		} finally {
			db.endTransaction();
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
