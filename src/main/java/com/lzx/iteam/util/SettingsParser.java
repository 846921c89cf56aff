/*
 * Loads key/value settings from XML into in-memory tables: first the app's default_settings
 * resource, then an optional customization XML from a content provider or an injected stream.
 * parseSettings walks <setting key="...">value</setting> elements. readDefaultSetting routes each
 * recognised key to a string table, to a boolean table that accepts only "true" or "false", or to
 * a set of disabled contact fields, and ignores other keys. The customization source is parsed
 * second, so its strings and booleans overwrite the defaults, while disabled fields from both
 * sources are combined. Callers read results through getString, getBoolean and
 * isContactFieldDisabled after loadSettings.
 */
package com.lzx.iteam.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Xml;

import com.lzx.iteam.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;

/**
 * Class for parsing a settings xml
 */
public class SettingsParser {

    /**
     * Keys of the settings read from default_settings.xml and the customization provider.
     */

    public static final String KEY_BRAND_STRING = "brand";
    public static final String KEY_FACEBOOK = "facebook";
    public static final String KEY_TWITTER = "twitter";
    public static final String KEY_SD_CONTACTS_PATH = "contacts";
    public static final String KEY_DISABLED_CONTACT_FIELDS = "disabled-contact-fields";
    public static final String KEY_DISABLED_IM_SERVICES = "disabled-im-services";
    public static final String KEY_DISABLED_VOICEMAIL = "disabled-voicemail";
    public static final String KEY_HIDE_SIM_CONTACTS = "hide_sim_contacts";
    public static final String KEY_ENABLE_SPEED_DIAL =  "enable-speed-dial";
    public static final String KEY_IMPORTGUIDE_URL = "contacts-tutorial-url";

    public static final String KEY_DISABLE_SORT_ORDER = "disabled-sort-order";
    public static final String KEY_DISABLE_DISPLAY_ORDER = "disabled-display-order";

    public static final String KEY_DISABLE_INTEGRATED_APP_PRESENCE = "disable-integrated-app-presence";

    public static final String KEY_ACCOUNT_TYPES = "account-types";
    // Keys in the xml file
    private static final String TAG = "SettingsParser";
    /**
     * Element names are compared ignoring case. The settings root is passed over, and any element
     * other than setting is skipped.
     */
    private static final String TAG_SETTINGS = "settings";
    private static final String TAG_SETTING = "setting";
    /**
     * The attribute is read with a null namespace, so it must be written as a plain key.
     */
    private static final String ATTR_KEY = "key";
    // Customization provider path
    private static final String CUSTOMIZATION_SETTINGS_URI = "content://com.sonyericsson.provider.customization/settings/com.sonyericsson.android.socialphonebook";

    // Used when testing to override the provider
    private InputStream customizationXmlInputStream = null;
    /**
     * When true, loadSettings does not open the provider, though an injected stream is still
     * parsed.
     */
    private boolean disableCustomizationProvider = false;

    /**
     * Filled only through putBoolean and putString, where a repeated key overwrites the earlier
     * value.
     */
    private final HashMap<String, Boolean> mBooleanDefaultSettings = new HashMap<String, Boolean>();
    private final HashMap<String, String> mStringDefaultSettings = new HashMap<String, String>();
    /**
     * Entries are only ever added, so fields listed in both sources are combined.
     */
    private final HashSet<String> mDisabledContactFields = new HashSet<String>();

    /**
     * Parse a settings.xml in xml pull format
     *
     * @param xpp the xml parser in a pull format
     */
    public void parseSettings(XmlPullParser xpp) throws Exception {
        // A null parser makes the call a no-op.
        if (xpp != null) {
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = xpp.getName();
                    if (!tag.equalsIgnoreCase(TAG_SETTINGS)) {
                        if (tag.equalsIgnoreCase(TAG_SETTING)) {
                            String key = xpp.getAttributeValue(null, ATTR_KEY);
                            // A setting without a key attribute aborts the whole parse, and
                            // settings stored before it remain.
                            if (key == null) {
                                throw new IllegalArgumentException();
                            }
                            // Stays empty for <setting key="x"/>, where the next event is END_TAG.
                            // An empty value works for string keys but makes putBoolean throw.
                            String value = "";
                            // This is for handling the case when a value is not specified in the tag
                            // and the text we get is the start tag for the next setting
                            eventType = xpp.next();
                            // Anything other than text or an end tag right after the start tag,
                            // such as a nested element, is rejected.
                            if (eventType == XmlPullParser.TEXT) {
                                value = xpp.getText();
                                if (value == null) {
                                    throw new IllegalArgumentException();
                                }
                            } else if (eventType != XmlPullParser.END_TAG) {
                                throw new IllegalArgumentException();
                            }

                            try {
                                readDefaultSetting(key, value);
                            } catch (IllegalArgumentException iae) {
                                // Rewrapped with the original exception as cause; the pair that
                                // failed is not recorded.
                                throw new IllegalArgumentException(iae);
                            }
                        }
                    }
                }
                // After text, this step lands on the END_TAG of the same setting, which the loop
                // then ignores.
                eventType = xpp.next();
            }
        }
    }

    /**
     * Keys match ignoring case but are stored under the constant's own spelling, so "Facebook" is
     * saved as "facebook". Keys with no branch here are dropped silently.
     */
    private void readDefaultSetting(String key, String value) throws IllegalArgumentException {
        if (key.equalsIgnoreCase(KEY_BRAND_STRING)) {
            putString(KEY_BRAND_STRING, value);
        } else if (key.equalsIgnoreCase(KEY_FACEBOOK)) {
            putBoolean(KEY_FACEBOOK, value);
        } else if (key.equalsIgnoreCase(KEY_TWITTER)) {
            putBoolean(KEY_TWITTER, value);
        } else if (key.equalsIgnoreCase(KEY_SD_CONTACTS_PATH)) {
            putString(KEY_SD_CONTACTS_PATH, value);
        } else if (key.equalsIgnoreCase(KEY_DISABLE_INTEGRATED_APP_PRESENCE)) {
            putBoolean(KEY_DISABLE_INTEGRATED_APP_PRESENCE, value);
        } else if (key.equalsIgnoreCase(KEY_ACCOUNT_TYPES)) {
            putString(KEY_ACCOUNT_TYPES, value);
        } else if (key.equalsIgnoreCase(KEY_IMPORTGUIDE_URL)) {
            putString(KEY_IMPORTGUIDE_URL, value);
        }else if (key.equalsIgnoreCase(KEY_DISABLED_IM_SERVICES)) {
            putString(KEY_DISABLED_IM_SERVICES, value);
        }else if (key.equalsIgnoreCase(KEY_DISABLED_CONTACT_FIELDS)) {
            loadDisabledContactFields(value);
        } else if (key.equalsIgnoreCase(KEY_HIDE_SIM_CONTACTS)) {
            putBoolean(KEY_HIDE_SIM_CONTACTS, value);
        } else if (key.equalsIgnoreCase(KEY_DISABLED_VOICEMAIL)) {
            putBoolean(KEY_DISABLED_VOICEMAIL, value);
        } else if (key.equalsIgnoreCase(KEY_ENABLE_SPEED_DIAL)) {
            putBoolean(KEY_ENABLE_SPEED_DIAL, value);

        } else if (key.equalsIgnoreCase(KEY_DISABLE_SORT_ORDER)) {
            putBoolean(KEY_DISABLE_SORT_ORDER, value);
        } else if (key.equalsIgnoreCase(KEY_DISABLE_DISPLAY_ORDER)) {
            putBoolean(KEY_DISABLE_DISPLAY_ORDER, value);

        }
    }

    /**
     * The empty branch does nothing, so a repeated key simply replaces the old value.
     */
    private void putString(String key, String value) {
        if (mStringDefaultSettings.containsKey(key)) {
            // TODO: log that key is already defined
        }
        mStringDefaultSettings.put(key, value);
    }

    private void putBoolean(String key, String value) {
        if (mBooleanDefaultSettings.containsKey(key)) {
            // TODO: log that key is already defined
        }
        boolean booleanValue;
        // Matching ignores case but not whitespace: "TRUE" is accepted, while " true", "1" or ""
        // throw.
        if (value.equalsIgnoreCase("true")) {
            booleanValue = true;
        } else if (value.equalsIgnoreCase("false")) {
            booleanValue = false;
        } else {
            throw new IllegalArgumentException();
        }
        mBooleanDefaultSettings.put(key, booleanValue);
    }

    public String getString(String key) {
        // Returns null when the key was never loaded. Lookups are case-sensitive, so pass the KEY_
        // constants.
        String retValue = null;
        if (mStringDefaultSettings.containsKey(key)) {
            retValue = mStringDefaultSettings.get(key);
        }
        return retValue;
    }

    public boolean getBoolean(String key, boolean def) {
        // def is returned only when no value was loaded for the key.
        boolean retValue = def;
        if (mBooleanDefaultSettings.containsKey(key)) {
            retValue = mBooleanDefaultSettings.get(key);
        }
        return retValue;
    }

    /**
     * Parses the settings from the default_settings.xml file and the customization provider
     *
     * @param ctx Application context
     * @return true if the call was successful, false otherwise
     */
    public boolean loadSettings(Context ctx) {
        boolean successDefault = false;
        boolean successCustomization = false;
        // Load the other default settings
        XmlPullParser xpp = ctx.getResources().getXml(R.xml.default_settings);
        // A failing default file is printed and leaves successDefault false. The customization
        // source is still tried, and any settings read before the failure stay loaded.
        try {
            parseSettings(xpp);
            successDefault = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!disableCustomizationProvider) {
                // The provider is queried only when no stream was injected through
                // setCustomizationXml.
                if (customizationXmlInputStream == null) {
                    Uri customizationUri = Uri.parse(CUSTOMIZATION_SETTINGS_URI);
                    ContentResolver uriResolver = ctx.getContentResolver();
                    customizationXmlInputStream = uriResolver.openInputStream(customizationUri);
                }
            }
            if (customizationXmlInputStream != null) {
                XmlPullParser customizedParser = Xml.newPullParser();
                customizedParser.setInput(customizationXmlInputStream, null);
                parseSettings(customizedParser);
            }
            // Also reached when there is no stream at all, which counts as success.
            successCustomization = true;
        } catch (java.io.FileNotFoundException e) {
            // It is ok to not have a customization xml
            successCustomization = true;
        } catch (Exception e) {
            // Something is wrong with the provider
        } finally {
            // The stream is closed and forgotten after every load, so an injected stream serves
            // only one loadSettings call.
            if (customizationXmlInputStream != null) {
                try {
                    customizationXmlInputStream.close();
                    customizationXmlInputStream = null;
                } catch (IOException e) {
                    // Could not close input stream
                }
            }
        }

        // True only when both sources were read without error.
        return successDefault && successCustomization;
    }

    /**
     * Set a customization input stream. Used when testing
     *
     * @param customizationXmlInputStream the customization input stream
     */
    public void setCustomizationXml(InputStream customizationXmlInputStream) {
        this.customizationXmlInputStream = customizationXmlInputStream;
    }

    /**
     * Disable the customization provider for testing purpose.
     *
     * @param disableCustomizationProvider if true the provider will not be queried
     */
    public void setCustomizationProviderDisabled(boolean disableCustomizationProvider) {
        this.disableCustomizationProvider = disableCustomizationProvider;
    }

    /**
     * Reset any overrides that have been set with the setXXX methods Used when testing to reset the
     * application, when also using set methods
     */
    public void reset() {
        customizationXmlInputStream = null;
        // Only the overrides are reset; settings already loaded stay in the tables.
        disableCustomizationProvider = false;
    }

    private void loadDisabledContactFields(String disabledContactFields){
    	    String[] disabledContactFieldsList = null;
    	    if(disabledContactFields != null){
    	    	try{
    	          // Splitting on commas does not trim, so "a, b" stores "a" and " b". An empty
    	          // value stores one empty entry.
    	          disabledContactFieldsList = disabledContactFields.split(",");
    	    	} catch(Exception e) {}
    	    }
            if(disabledContactFieldsList != null && disabledContactFieldsList.length > 0) {
                 for (int i = 0; i < disabledContactFieldsList.length; i++) {
                     String contactField = disabledContactFieldsList[i];
                     mDisabledContactFields.add(contactField);
                }
            }
    }
    
    public boolean isContactFieldDisabled(String mimeType) {
        // Uses an exact, case-sensitive match against the entries stored from the comma lists.
        return mDisabledContactFields.contains(mimeType);
    }
}
