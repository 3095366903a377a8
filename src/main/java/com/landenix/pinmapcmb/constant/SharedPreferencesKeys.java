/*
 * Key strings for data kept in SharedPreferences. Saved values are found only by these exact
 * strings, so renaming one leaves data written under the old name unreadable, and two equal keys
 * in one store would overwrite each other's value.
 */
package com.landenix.pinmapcmb.constant;

public class SharedPreferencesKeys {
    public static final String IS_LOGGED_IN_KEY = "logged";
    public static final String IS_NUMBER_VRIFIED = "number_verified";
    public static final String USER_MOBILE = "user_mobile";
    public static final String IS_REGISTERED = "registered";
    public static final String USER_REG_TOKEN = "reg_token";

    public static final String PINMAP_KEY = "com.landenix.pinmap";
    public static final String GEO_FENCE_LIST = "geo_fence_list";
    public static final String USER_DETAILS_FILE = "user_details";
    public static final String PLACE_UPDATES = "place_update";
    public static final String PLACE_INFORMATION_MESSAGE = "place_info_msg";
    public static final String GROUP_INFORMATION_MESSAGE = "group_info_msg";
    public static final String USER_IMAGE = "user_image";
    public static final String ACCESS_TOKEN = "access_token";
}
