/*
 * Groups app-wide constants in nested holder classes: inbound message type codes and payload keys,
 * contact and status texts, and operator identifiers. Every field is a static final primitive or
 * String built from constant expressions, so the compiler copies the values into the classes that
 * read them, and changing one here means rebuilding those classes too.
 */
package com.landenix.pinmapcmb.constant;

public class Common {
    /**
     * The quoted 'Z' is literal text, not a zone field, so the output only reads as UTC if the
     * formatter using this pattern is itself set to UTC.
     */
    public static final String TIME_PATTERN_ROUND_ROBIN = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final int CONNECTION_REQUEST_WAITING_TIMEOUT = 15000;


    /**
     * Integer codes that classify a message by the value stored under KEY_MESSAGE_TYPE; 0 marks an
     * invalid message, and no code 5 is defined, so the codes are not a contiguous range.
     */
    public static class InboundMessageType {
        public static final int MESSAGE_TYPE_INVALID = 0;
        public static final int MESSAGE_TYPE_REQUEST = 1;                                           //this use to identify the request type. e.g  {type= 1}
        public static final int MESSAGE_TYPE_REQUEST_RESULT = 2;                                    //this use to identify the type of the result intent
        public static final int MESSAGE_TYPE_REQUEST_LOCATION = 3;
        public static final int MESSAGE_TYPE_LOCATION_RESPONSE = 4;                                 // use for receive location response
        public static final int MESSAGE_TYPE_PLACE_UPDATE_REQUEST = 6;
        public static final int MESSAGE_TYPE_PLACE_UPDATE_NOTIFICATION = 7;
        public static final int MESSAGE_TYPE_PLACE_UPDATE_REMOVE_REQUEST = 8;                       // use for receive place remove update request

        public static final String KEY_MESSAGE_TYPE = "type";                                       //this use to identify the request type. e.g  {type= 1}


        /**
         * Payload field names kept beside the type codes; sender and reader must use exactly these
         * spellings.
         */
        public static final String KEY_LONGITUDE = "longitude";
        public static final String KEY_LATITUDE = "latitude";
        public static final String KEY_USER_ONE_NUMBER = "userOneNumber";
        public static final String KEY_PLACE_ID = "placeId";
    }

    public static class StringValues {
        public static final String PIN_MAP_FACEBOOK_URL = "https://www.facebook.com/example-page/";
        public static final String PIN_MAP_INSTAGRAM_URL = "http://instagram.com/example-page";
        public static final String PIN_MAP_EMAIL = "support@app.example";
        public static final String FACEBOOK_APPLICATIONINFO = "com.facebook.katana";
        public static final String TITLE_SEND_MAIL = "Send a mail...";
        public static final String MSG_SUB_SCRIPTION_STATUS_UNREGISTER = "UNREGISTERED";
        public static final String MSG_SUB_SCRIPTION_STATUS_PENDING_CHARGE = "PENDING CHARGE";

        public static final String EMAIL_ABOUT_US_LANDENIX = "info@vendor.example";
        public static final String URI_PARSE_INTENT_EMAIL_ABOUT_US = "mailto:";
        /**
         * The tel: prefix makes each value a ready dial URI rather than a bare number.
         */
        public static final String PHONE_NUMBER1_ABOUT_US_LANDENIX = "tel:" + "94770000000";
        public static final String PHONE_NUMBER2_ABOUT_US_LANDENIX = "tel:" + "94770000001";
        public static final String WEB_LINK_LANDENIX = "http://vendor.example/";
        /**
         * Only a prefix: a page address has to be appended after href= before the string is a
         * usable URI.
         */
        public static final String URI_PARSE_INTENT_FACEBOOK = "fb://facewebmodal/f?href=";
    }

    /**
     * Identifiers are kept as strings, so they compare with equals against String values, not
     * numerically.
     */
    public static class Operators {
        public static final String OPERATOR_ID_DIALOG = "41302";
        public static final String OPERATOR_ID_MOBITEL = "41301";
        public static final String OPERATOR_ID_AIRTEL = "41305";
        public static final String OPERATOR_ID_HUTCH = "41308";
    }

}
