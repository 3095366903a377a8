/*
 * Callback taking a phone number and the message text tied to it.
 */
package com.landenix.pinmapcmb.sms;

public interface MessageReceiver {
    public void onMessage(String number, String message);
}
