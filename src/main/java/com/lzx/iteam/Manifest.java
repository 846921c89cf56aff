/*
 * Holds three string constants in a nested permission class: two push-message permission names and
 * one cloud contacts provider name.
 */
package com.lzx.iteam;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.lzx.iteam.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE="com.lzx.iteam.permission.MIPUSH_RECEIVE";
        public static final String cloudcontactsprovider="com.lzx.iteam.provider.cloudcontactsprovider";
    }
}
