/*
 * Fixed strings and limits for the SMS subscription service: command texts, known reply texts, the
 * receiver and app names, the mask and a registration timeout.
 */
package com.landenix.pinmapcmb.constant;

public class TelcoApi {
    public static class Command {
        public static final String REG_COMMAND = "Reg PM";
        public static final String UNREG_COMMAND = "Unreg PM";
        /**
         * Two %s slots filled in order, so String.format(MOBILE_VERIFY_COMMAND, "a", "b") gives
         * "PM a b".
         */
        public static final String MOBILE_VERIFY_COMMAND = "PM %s %s";
    }
    public static class Responses {
        public static final String REG_SUCCESS = "You have successfully subscribed to PinMapLK";
        public static final String UNREG_SUCCESS = "You have been successfully unregistered from the PinMapLK application. " +
                "Thank You using PinMap. Send your feedback to support@app.example";
        public static final String REG_ALREADY = "You are already registered to the PinMapLK";
    }
    public static final String RECEIVER = "Ideamart";
    public static final String APP_NAME = "PM";
    public static final int REG_TIMEOUT = 30000;
    public static final String APP_MASK = "77233";
}
