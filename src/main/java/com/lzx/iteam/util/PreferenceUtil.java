/*
 * Gives the app one shared access point to three preference files: plain typed settings,
 * Base64-encoded serialized objects under free-form keys, and per-contact records keyed by contact
 * id. Every write goes through commit, so each save blocks until the value is on disk. Objects
 * pass through writeObject and readObject: writing fails loudly with IllegalArgumentException,
 * while reading a missing, corrupt or unreadable entry returns null. getPerson and savePerson
 * convert between Person and a stored ContactInPersist plus note.
 */
package com.lzx.iteam.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.lzx.iteam.contactssearch.conversion.Addressbook;
import com.lzx.iteam.contactssearch.conversion.PinyinSearch;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * SharedPreferences 的封装(单例)。
 * 设置项存在默认的 SharedPreferences 中; 对象(云联系人缓存、本地联系人 Person 等)序列化后
 * 以 Base64 文本存在另外两个文件里。
 */
public class PreferenceUtil {

    /**
     * Created lazily by getInstance, so all three SharedPreferences are opened once per process.
     */
    private static PreferenceUtil mInstance;

    private final SharedPreferences mPreferences;
    /** 云联系人相关对象 (getCloudContact / saveCloudContact / saveObject) */
    private final SharedPreferences mObjects;
    /** 本地联系人的 Person, 键为联系人 id */
    private final SharedPreferences mPersons;
    /** SharedPreferences 只弱引用监听, 这里保留按 key 过滤的包装 */
    private final List<SharedPreferences.OnSharedPreferenceChangeListener> mKeyListeners =
            new ArrayList<SharedPreferences.OnSharedPreferenceChangeListener>();

    /**
     * Receives the application context from getInstance, so the singleton retains no Activity.
     */
    private PreferenceUtil(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mObjects = context.getSharedPreferences("cloud_contact", Context.MODE_PRIVATE);
        mPersons = context.getSharedPreferences("persist_person", Context.MODE_PRIVATE);
    }

    /**
     * synchronized stops two threads from building two instances. Later calls ignore the context
     * they pass.
     */
    public static synchronized PreferenceUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PreferenceUtil(context.getApplicationContext());
        }
        return mInstance;
    }

    public SharedPreferences getPreference() {
        return mPreferences;
    }

    public void save(String key, String value) {
        // commit writes synchronously, and its success result is dropped here and in the other
        // save overloads.
        mPreferences.edit().putString(key, value).commit();
    }

    public void save(String key, int value) {
        mPreferences.edit().putInt(key, value).commit();
    }

    public void save(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }

    public String getString(String key, String def) {
        return mPreferences.getString(key, def);
    }

    public int getInt(String key, int def) {
        return mPreferences.getInt(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return mPreferences.getBoolean(key, def);
    }

    public long getLong(String key, long def) {
        return mPreferences.getLong(key, def);
    }

    /**
     * 按类型读取。没有存过的 key: Integer/Long 为 0, Boolean 为 false (调用方直接拆箱), String 为 null。
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> type) {
        // Reading the raw map value avoids the ClassCastException a typed getter throws when the
        // stored type differs. For example, a value saved with save(key, int) can be read here as
        // Long.
        Object value = mPreferences.getAll().get(key);
        if (type == String.class) {
            // Any stored type is turned into text, so a stored int 5 comes back as 5 in string
            // form.
            return (T) (value == null ? null : value.toString());
        }
        if (type == Integer.class) {
            // Missing or non-number values become 0, so a key holding the text 5 also reads as 0.
            return (T) Integer.valueOf(value instanceof Number ? ((Number) value).intValue() : 0);
        }
        if (type == Long.class) {
            return (T) Long.valueOf(value instanceof Number ? ((Number) value).longValue() : 0L);
        }
        if (type == Boolean.class) {
            // Only a stored true returns true; absent or non-boolean values give false.
            return (T) Boolean.valueOf(value instanceof Boolean && (Boolean) value);
        }
        // Any other class is cast as stored. This throws ClassCastException on a mismatch and
        // returns null for a missing key.
        return type.cast(value);
    }

    public void delete(String key) {
        mPreferences.edit().remove(key).commit();
    }

    /**
     * 只在 key 变化时通知 listener
     */
    public void registerOnSharedPreferenceChangeListener(final String key,
            final SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Wraps the listener so that callbacks for other keys are filtered out. A null changed
        // key, as from a clear, is not forwarded, and key itself must not be null.
        SharedPreferences.OnSharedPreferenceChangeListener keyListener =
                new SharedPreferences.OnSharedPreferenceChangeListener() {
                    @Override
                    public void onSharedPreferenceChanged(SharedPreferences sp, String changed) {
                        if (key.equals(changed)) {
                            listener.onSharedPreferenceChanged(sp, changed);
                        }
                    }
                };
        // Holding the wrapper here keeps it strongly reachable. Nothing else references it, and
        // the preferences would otherwise let it be collected.
        mKeyListeners.add(keyListener);
        mPreferences.registerOnSharedPreferenceChangeListener(keyListener);
    }

    // ---------------- 对象 ----------------

    public Object getCloudContact(String key) {
        // A missing key, bad Base64, or a class that no longer deserializes all give null.
        return readObject(mObjects.getString(key, null));
    }

    public void saveCloudContact(String key, Object value) {
        // A null value encodes to null, and putting a null string removes the key. A value that
        // cannot be serialized throws IllegalArgumentException before anything is written.
        mObjects.edit().putString(key, writeObject(value)).commit();
    }

    public void registerCloudContactListener(SharedPreferences.OnSharedPreferenceChangeListener l) {
        // Unlike the key listener above, this one is not stored here, so the caller must keep a
        // reference to l for as long as it should fire.
        mObjects.registerOnSharedPreferenceChangeListener(l);
    }

    public void unregisterCloudContactListener(SharedPreferences.OnSharedPreferenceChangeListener l) {
        mObjects.unregisterOnSharedPreferenceChangeListener(l);
    }

    public void saveObject(String key, Serializable value) {
        // Shares the file and key space of the cloud contact methods, so a key used by one is
        // overwritten by the other.
        saveCloudContact(key, value);
    }

    public Object getObject(String key) {
        return getCloudContact(key);
    }

    public void delObject(String key) {
        mObjects.edit().remove(key).commit();
    }

    // ---------------- 联系人 Person ----------------

    /**
     * Person 以 ContactInPersist 加备注的形式保存, 读出时再用 Builder 还原
     */
    private static class PersonRecord implements Serializable {
        /**
         * No serialVersionUID is declared, so changing the fields of this class makes earlier
         * records unreadable, and getPerson then returns null for them.
         */
        PinyinSearch.ContactInPersist contact;
        String note;
    }

    public Addressbook.Person getPerson(String contactId) {
        // The cast assumes every entry in this file was written by a savePerson overload.
        PersonRecord record = (PersonRecord) readObject(mPersons.getString(contactId, null));
        if (record == null) {
            return null;
        }
        PinyinSearch.ContactInPersist c = record.contact;
        Addressbook.Person.Builder builder = Addressbook.Person.newBuilder();
        // Null text fields become empty strings and null lists are skipped, so the builder never
        // receives a null.
        builder.setDisplayName(c.fullName == null ? "" : c.fullName);
        if (c.phoneNumber != null) {
            for (String number : c.phoneNumber) {
                builder.addPhone(Addressbook.Person.PhoneNumber.newBuilder().setNumber(number));
            }
        }
        if (c.phoneNumberArea != null) {
            for (String area : c.phoneNumberArea) {
                builder.addPhoneNumberArea(Addressbook.Person.PhoneNumberArea.newBuilder().setArea(area));
            }
        }
        if (c.groupIdSet != null) {
            for (Long groupId : c.groupIdSet) {
                builder.addGroupIdSet(Addressbook.Person.GroupIdSet.newBuilder().setGroupId(groupId));
            }
        }
        builder.setOrganization(c.organization == null ? "" : c.organization);
        builder.setEmail(c.email == null ? "" : c.email);
        builder.setFuzzyString(c.fuzzyString == null ? "" : c.fuzzyString);
        builder.setPhotoId(c.photoId);
        builder.setRawId(c.rawId);
        builder.setVersion(c.version);
        builder.setContactedNumber(c.contactedNumber);
        // The note is set only when one was stored, so hasNote on the result matches what was
        // saved.
        if (record.note != null) {
            builder.setNote(record.note);
        }
        return builder.build();
    }

    public Addressbook.Person getPerson(long contactId) {
        // Keys are the decimal text of the id, so the long and String overloads address the same
        // entries.
        return getPerson(String.valueOf(contactId));
    }

    public void savePerson(long contactId, Addressbook.Person person) {
        PinyinSearch.ContactInPersist c = new PinyinSearch.ContactInPersist();
        c.fullName = person.getDisplayName();
        // Fresh collections are built from the Person lists, so the record shares no list with the
        // Person.
        c.phoneNumber = new ArrayList<String>();
        for (Addressbook.Person.PhoneNumber number : person.getPhoneList()) {
            c.phoneNumber.add(number.getNumber());
        }
        c.phoneNumberArea = new ArrayList<String>();
        for (Addressbook.Person.PhoneNumberArea area : person.getPhoneNumberAreaList()) {
            c.phoneNumberArea.add(area.getArea());
        }
        c.groupIdSet = new HashSet<Long>();
        for (Addressbook.Person.GroupIdSet groupId : person.getGroupIdSetList()) {
            c.groupIdSet.add(groupId.getGroupId());
        }
        c.organization = person.getOrganization();
        c.email = person.getEmail();
        c.fuzzyString = person.getFuzzyString();
        c.photoId = person.getPhotoId();
        c.rawId = person.getRawId();
        c.version = person.getVersion();
        c.contactedNumber = person.getContactedNumber();
        PersonRecord record = new PersonRecord();
        record.contact = c;
        // An absent note is kept as null, which getPerson turns back into an unset note.
        record.note = person.hasNote() ? person.getNote() : null;
        mPersons.edit().putString(String.valueOf(contactId), writeObject(record)).commit();
    }

    public void savePerson(long contactId, PinyinSearch.ContactInPersist contact) {
        PersonRecord record = new PersonRecord();
        // This overload stores no note, so it replaces any note saved earlier under the same id.
        record.contact = contact;
        mPersons.edit().putString(String.valueOf(contactId), writeObject(record)).commit();
    }

    public void deletePerson(String contactId) {
        mPersons.edit().remove(contactId).commit();
    }

    public void deletePerson(long contactId) {
        deletePerson(String.valueOf(contactId));
    }

    private static String writeObject(Object value) {
        if (value == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // NO_WRAP yields a single line of text; readObject decodes with the same flag.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure becomes an unchecked exception that names the class of the value.
            throw new IllegalArgumentException("not serializable: " + value.getClass(), e);
        }
    }

    private static Object readObject(String text) {
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                // Closed in finally even when readObject throws.
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so callers cannot tell a corrupt entry from a
            // missing one.
            e.printStackTrace();
            return null;
        }
    }
}
