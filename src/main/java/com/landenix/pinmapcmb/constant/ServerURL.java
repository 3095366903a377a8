/*
 * Builds server endpoint strings from fixed path pieces. The base address is read from the
 * pinmap.server system property once, at class load, so later changes to the property are ignored.
 * The %s in REFRESH_TOKEN_URL takes one path value, e.g. "u1" gives base + "/Users/u1/token".
 */
package com.landenix.pinmapcmb.constant;

public class ServerURL {
    public static final String HEADER_X_ACCESS_TOKEN = "x-access-token";
    public static final String USER_ENDPOINT = "/Users";
    public static final String TOKEN_ENDPOINT = "/token";
    public static final String BASE_SERVER_URL = System.getProperty("pinmap.server", "http://203.0.113.10:9096");
    public static final String MEDIA_TYPE_APPLICATION_JSON = "application/json; charset=utf-8";
    public static final String REFRESH_TOKEN_URL = BASE_SERVER_URL + USER_ENDPOINT + "/%s" + TOKEN_ENDPOINT;
}
