/*
 * Runs single-row queries against the system contacts provider: one finds a raw contact id of a
 * contact, the other decodes a photo blob. Both close their cursor in finally. Each returns a
 * sentinel (-1 or null) when the provider gives no cursor or no matching row.
 */
package com.lzx.iteam.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;

/**
 * 系统通讯录查询
 */
public class ContactsUtils {

    /** 联系人的一个 raw contact id, 没有时为 -1 */
    public static long queryForRawContactId(ContentResolver resolver, long contactId) {
        Cursor c = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts._ID},
                ContactsContract.RawContacts.CONTACT_ID + "=?",
                new String[]{String.valueOf(contactId)}, null);
        if (c == null) {
            return -1;
        }
        try {
            // The query has no sort order. When a contact has several raw contacts, which one
            // comes first is up to the provider.
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    /** 按头像的 data id 读头像, 没有时为 null */
    public static Bitmap loadContactPhoto(Context context, long photoId, BitmapFactory.Options options) {
        // Zero and negative ids are treated as no photo, without querying.
        if (photoId <= 0) {
            return null;
        }
        Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO},
                ContactsContract.Data._ID + "=?", new String[]{String.valueOf(photoId)}, null);
        if (c == null) {
            return null;
        }
        try {
            if (c.moveToFirst()) {
                byte[] data = c.getBlob(0);
                if (data != null) {
                    // options is passed through, so a caller can downsample or decode bounds only.
                    // decodeByteArray returns null for bytes it cannot decode.
                    return BitmapFactory.decodeByteArray(data, 0, data.length, options);
                }
            }
            return null;
        } finally {
            c.close();
        }
    }
}
