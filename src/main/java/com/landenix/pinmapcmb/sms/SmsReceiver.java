/*
 * Has no constructor without arguments, which a manifest-declared receiver would need, so it must
 * be created with its listener and registered at runtime.
 */
package com.landenix.pinmapcmb.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Reads an SMS_RECEIVED broadcast and hands its sender and text to the MessageReceiver. The parts
 * of a multipart message are joined into one text.
 */
public class SmsReceiver extends BroadcastReceiver {

    private MessageReceiver messageReceiver;

    public SmsReceiver(MessageReceiver messageReceiver) {
        this.messageReceiver = messageReceiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        // An intent without message parts leaves nothing to pass on, so the listener is not
        // called.
        if (messages == null || messages.length == 0 || messages[0] == null) {
            return;
        }
        StringBuilder body = new StringBuilder();
        // Parts are appended in the order given, with no separator between them.
        for (SmsMessage message : messages) {
            body.append(message.getMessageBody());
        }
        // The sender is read from the first part, which stands for the whole message.
        messageReceiver.onMessage(messages[0].getOriginatingAddress(), body.toString());
    }
}
