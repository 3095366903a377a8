/*
 * Sends the mobile verification command as an SMS to the fixed TelcoApi.APP_MASK address, filling
 * the command format with the number and the pin.
 */
package com.landenix.pinmapcmb.sms;

import android.content.Context;
import android.telephony.SmsManager;

import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.constant.TelcoApi;
import com.landenix.pinmapcmb.utilities.ToastBuilder;

public class SMSSender {
    public static boolean sendMobileVerificationSMS(Context context, String number, String pin) {
        String message = String.format(TelcoApi.Command.MOBILE_VERIFY_COMMAND, number, pin);
        try {
            SmsManager.getDefault().sendTextMessage(TelcoApi.APP_MASK, null, message,
                    null, null);
            return true;
        } catch (Exception e) {
            ToastBuilder.showErrorActivityToast(context, context.getResources().getString(R.string.error_sending_sms));
            return false;
        }
    }
}
