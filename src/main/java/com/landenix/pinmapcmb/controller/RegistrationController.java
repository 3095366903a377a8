/*
 * Registers the device with a carrier service by SMS and keeps one progress dialog in step with
 * each stage. register shows the dialog, listens for the send-status broadcast of the outgoing
 * message, arms a timeout and an incoming-SMS listener, then sends the command. The dialog moves
 * to a confirming state once the message leaves, to success when onMessage sees a matching reply,
 * or to an error when sending fails or the timeout fires first. isRegistrationReceived and the
 * receiver field are shared by the reply path and the timeout, so whichever runs first decides the
 * outcome.
 */
package com.landenix.pinmapcmb.controller;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.telephony.SmsManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.constant.IntentFilterType;
import com.landenix.pinmapcmb.constant.TelcoApi;
import com.landenix.pinmapcmb.sms.MessageReceiver;
import com.landenix.pinmapcmb.sms.SmsReceiver;
import com.landenix.pinmapcmb.utilities.ProgressDialogBuilder;

public class RegistrationController implements MessageReceiver {

    /**
     * Created fresh on each register call; the send-status receiver, the reply handler and the
     * timeout all update this same dialog, so none of them may run before register sets it.
     */
    private SweetAlertDialog progressDialog;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Ties the PendingIntent handed to SmsManager to the receiver built in register; the
     * unregistration controller uses a different action, so the two send reports stay apart.
     */
    private final String SENT_ACTION  = "com.landenix.pinmap.regsent";

    private Activity context;
    private Resources resources;
    private SmsReceiver receiver;
    /**
     * Set false when a registration starts and true once a matching reply arrives; the timeout
     * reads it to decide whether to show the error.
     */
    boolean isRegistrationReceived = false;

    public RegistrationController(Activity activity){
        this.context = activity;
        resources = this.context.getResources();
    }


    public void register(){
        progressDialog = ProgressDialogBuilder.getStandardProgressDialog(
                context,
                resources,
                R.string.alert_registering,
                R.string.alert_wait_sentence
        );
        progressDialog.show();

        Intent regSent = new Intent(SENT_ACTION);
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
                regSent, 0);

        broadcastReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // Only these five result codes change the dialog; any other code leaves it as it
                // is.
                switch (getResultCode())
                {
                    // RESULT_OK means the message left the device, not that the service accepted
                    // it, so the dialog keeps spinning while the reply is awaited.
                    case Activity.RESULT_OK:
                        ProgressDialogBuilder.changeDialogTypeProgress(
                                progressDialog,
                                resources,
                                R.string.alert_confirming,
                                R.string.alert_confirmation_waiting
                        );
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        changeProgressToRegFailed();
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        changeProgressToRegFailed();
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        changeProgressToRegFailed();
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        changeProgressToRegFailed();
                        break;
                }
            }
        };

        context.registerReceiver(broadcastReceiver, new IntentFilter(SENT_ACTION));

        // Listening for the reply and starting the timer before sending means a quick answer
        // cannot arrive ahead of the listener.
        registerRegisterReceiver();

        SmsManager sms = SmsManager.getDefault();
        try {
            sms.sendTextMessage(TelcoApi.APP_MASK, null, TelcoApi.Command.REG_COMMAND, sentPI, null);
        } catch (Exception e) {
            // Any exception from the send call shows the same failure dialog as a reported radio
            // error; the timeout and SMS listener stay armed.
            changeProgressToRegFailed();

        }

    }

    private void registerRegisterReceiver() {
        isRegistrationReceived = false;
        startTimeout();

        IntentFilter intentFilter = new IntentFilter(IntentFilterType.SMS_RECEIVED);
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        this.receiver = createRegisterReceiver();

        // Registered on the application context, so unregisterReceiver must use that same context
        // to remove it.
        context.getApplicationContext().registerReceiver(this.receiver, intentFilter);
    }

    private SmsReceiver createRegisterReceiver() {
        return new SmsReceiver(this);
    }

    private void startTimeout(){
        // A no-argument Handler binds to the calling thread's Looper, so register must run on a
        // thread that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isRegistrationReceived){
                    SweetAlertDialog.OnSweetClickListener onSweetClickListener = new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            context.finish();
                        }
                    };
                    if (progressDialog.isShowing()){
                        ProgressDialogBuilder.changeDialogTypeError(
                                progressDialog,
                                resources,
                                R.string.alert_oops,
                                R.string.alert_no_credit_msg,
                                R.string.txt_ok,
                                onSweetClickListener
                        );
                    }
                    unregisterReceiver();
                }
            }
        }, TelcoApi.REG_TIMEOUT);
    }

    @Override
    public void onMessage(String sender, String message) {
        // Replies count only when they come from the expected sender and contain the success or
        // already-registered phrase; anything else is ignored and the listener stays until the
        // timeout. A null sender throws here.
        if (sender.equals(TelcoApi.RECEIVER)){
            if (message.contains(TelcoApi.Responses.REG_SUCCESS) ||
                    message.contains(TelcoApi.Responses.REG_ALREADY)){
                isRegistrationReceived = true;

                if (progressDialog.isShowing()){
                    changeProgressToRegSuccess();
                }
                unregisterReceiver();
            }
        }
    }

    private void changeProgressToRegFailed() {
        SweetAlertDialog.OnSweetClickListener onSweetClickListener = new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                context.finish();
            }
        };
        ProgressDialogBuilder.changeDialogTypeError(
                progressDialog,
                resources,
                R.string.alert_failed,
                R.string.alert_reg_failed_error,
                R.string.txt_ok,
                onSweetClickListener
        );
    }

    /**
     * Unlike the failure dialogs, OK here only dismisses the dialog and leaves the activity open.
     */
    private void changeProgressToRegSuccess() {
        SweetAlertDialog.OnSweetClickListener onSweetClickListener = new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        };
        ProgressDialogBuilder.changeDialogTypeSuccess(
                progressDialog,
                resources,
                R.string.alert_success,
                R.string.alert_reg_success_msg,
                R.string.txt_ok,
                onSweetClickListener
        );
    }

    /**
     * The null check lets the reply path and the timeout both call this while unregistering only
     * once; a second unregister would throw IllegalArgumentException.
     */
    private void unregisterReceiver(){
        if (this.receiver == null){
            return;
        }
        context.getApplicationContext().unregisterReceiver(this.receiver);
        this.receiver = null;
    }

}
