/*
 * Action name and priority for an intent filter that catches incoming SMS broadcasts.
 */
package com.landenix.pinmapcmb.constant;

public class IntentFilterType {
    public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    public static final int SMS_RECEIVED_PRORITY = 1000;
}
