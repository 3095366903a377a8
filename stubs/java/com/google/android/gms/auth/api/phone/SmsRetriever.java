// Stand-in for Google Play services' com.google.android.gms.auth.api.phone.SmsRetriever.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

/**
 * Names of the broadcast an SmsRetrieverClient sends, and the way to get one.
 */
public final class SmsRetriever {
    /** Sent to the app with EXTRA_STATUS and, on success, EXTRA_SMS_MESSAGE. */
    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    /** A Status: CommonStatusCodes.SUCCESS or TIMEOUT. */
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    /** The full text of the SMS. */
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";

    private SmsRetriever() {
    }

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient(context);
    }
}
