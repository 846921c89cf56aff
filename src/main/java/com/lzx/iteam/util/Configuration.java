/*
 * Holds app-wide display and contact settings behind one lazily created instance: getInstance
 * builds it on first call through the package constructor, which runs loadSetting, and returns
 * that same instance on every later call. testSetConfiguration can put a prepared instance in its
 * place first. Favorites mode and photo sizes start from the class defaults and are read through
 * plain getters. Contact-field and IM-service checks are answered by the SettingsParser that each
 * instance owns.
 */
package com.lzx.iteam.util;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;

/**
 * This class contains the user-configurable settings.
 **/
public final class Configuration {
    private static final String TAG = "Configuration";
      /**
       * Values for mFavoriteMode; the field starts at FAVORITES_STARRED.
       */
      public static final int FAVORITES_STARRED = 1;
    public static final int FAVORITES_FREQUENT = 2;
    public static final int FAVORITES_STREQUENT = 3;

    private int mFavoriteMode = FAVORITES_STARRED;
    /**
     * Default photo sizes in pixels: small photos are 96x96 and large photos are 480 wide by 285
     * high.
     */
    private static final int SMALL_PHOTO_WIDTH = 96;
    private static final int SMALL_PHOTO_HEIGHT = 96;
    private static final int LARGE_PHOTO_WIDTH = 480;
    private static final int LARGE_PHOTO_HEIGHT = 285;
    private int mSmallPhotoHeight = SMALL_PHOTO_HEIGHT;
    private int mSmallPhotoWidth = SMALL_PHOTO_WIDTH;
    private int mLargePhotoHeight = LARGE_PHOTO_HEIGHT;
    private int mLargePhotoWidth = LARGE_PHOTO_WIDTH;

    /**
     * Source of the "disabled-im-services" string and of per-mimetype field checks.
     */
    private final SettingsParser mSettingsParser = new SettingsParser();

    // Configuration singleton
    private static Configuration sSelf = null;

    public Configuration(Context aContext, InputStream customizationXml) {
    }

    Configuration(Context aContext) {
        loadSetting(aContext);
    }

    /**
     * Replaces the shared instance so that a later getInstance returns it instead of building one.
     */
    public static synchronized void testSetConfiguration(Configuration configuration) {
        sSelf = configuration;
    }

    /**
     * Synchronized, so concurrent first calls create at most one instance; the Context of the
     * first call is the one used.
     */
    public static synchronized Configuration getInstance(Context aContext) {
        if (sSelf == null) {
            sSelf = new Configuration(aContext);
        }
        return sSelf;
    }

    private void loadSetting(Context aContext) {
    }

    /**
     * Compares each comma-separated entry of the setting with the decimal text of imProtocol,
     * ignoring case; for setting "1,5", protocol 5 gives true and protocol 2 gives false, and a
     * missing setting gives false.
     */
    private boolean getImServiceDisabled(int imProtocol) {
        String[] imProviderList = null;
        boolean toReturn = false;

        final String disabledIMProtocols = mSettingsParser.getString("disabled-im-services");
        if (disabledIMProtocols != null) {
            try {
                imProviderList = disabledIMProtocols.split(",");
            } catch(Exception e) {
                Log.w(TAG, "Failed to split im protocol types!");
            }
        }
        final String protocolStr = String.valueOf(imProtocol);
        if (imProviderList != null && protocolStr != null
            && protocolStr.length() > 0 && imProviderList.length > 0) {

            for (int i = 0; i < imProviderList.length; i++) {
                if (imProviderList[i].equalsIgnoreCase(protocolStr)) {
                    toReturn = true;
                    break;
                }
            }
        }
        return toReturn;
    }


    public int getFavoriteMode() {
        return mFavoriteMode;
    }

    public int getSmallPhotoHeight() {
        return mSmallPhotoHeight;
    }

    public int getSmallPhotoWidth() {
        return mSmallPhotoWidth;
    }

    public int getLargePhotoHeight() {
        return mLargePhotoHeight;
    }

    public int getLargePhotoWidth() {
        return mLargePhotoWidth;
    }

    /**
     * A null or empty mimetype returns false without asking the parser.
     */
    public boolean isContactFieldDisabled(String mimetype) {
        boolean toReturn = false;
        if (mimetype != null && mimetype.length() > 0) {
            toReturn = mSettingsParser.isContactFieldDisabled(mimetype);
        }
        return toReturn;
    }

  
}
