// Stand-in for Google Play services' com.google.android.gms.auth.api.phone.SmsRetrieverClient: turns the next incoming SMS into SMS_RETRIEVED.
package com.google.android.gms.auth.api.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Waits for one incoming SMS (Telephony.Sms.Intents.SMS_RECEIVED_ACTION) and broadcasts its text
 * to the app as SmsRetriever.SMS_RETRIEVED_ACTION, or a TIMEOUT status after five minutes.
 */
public class SmsRetrieverClient {
    private static final long TIMEOUT_MILLIS = 5 * 60 * 1000;
    /** The one wait of the process; starting again replaces it. */
    private static Wait waiting;
    private final Context context;

    SmsRetrieverClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Void> startSmsRetriever() {
        if (waiting != null && waiting.context == context) {
            waiting.stop();
        }
        waiting = new Wait(context);
        // The task here has always already succeeded; in Play services the call can fail, for
        // example when Play services is missing.
        return Tasks.forResult(null);
    }

    /** Receives the SMS; as a Runnable it is the timeout. */
    private static class Wait extends BroadcastReceiver implements Runnable {
        final Context context;
        private final Handler handler = new Handler(Looper.getMainLooper());

        Wait(Context context) {
            this.context = context;
            // Any incoming SMS is taken. Play services only hands over a message that carries the
            // app's hash string.
            context.registerReceiver(this, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
            handler.postDelayed(this, TIMEOUT_MILLIS);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            StringBuilder body = new StringBuilder();
            for (SmsMessage part : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                body.append(part.getMessageBody());
            }
            finish(CommonStatusCodes.SUCCESS, body.toString());
        }

        @Override
        public void run() {
            finish(CommonStatusCodes.TIMEOUT, null);
        }

        void stop() {
            context.unregisterReceiver(this);
            handler.removeCallbacks(this);
            if (waiting == this) {
                waiting = null;
            }
        }

        private void finish(int statusCode, String message) {
            stop();
            Intent retrieved = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(context.getPackageName())
                    .putExtra(SmsRetriever.EXTRA_STATUS, new Status(statusCode));
            if (message != null) {
                retrieved.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message);
            }
            context.sendBroadcast(retrieved);
        }
    }
}
