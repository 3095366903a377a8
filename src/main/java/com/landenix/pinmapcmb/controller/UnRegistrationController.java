/*
 * Unregisters the device from the carrier service by SMS, following the same stages as the
 * registration flow: a progress dialog, a send-status broadcast, a reply listener and a timeout
 * that race to settle the dialog. Unlike registration, a confirmed unregistration immediately
 * starts a new registration on the same activity through registerUser. isUnregistrationReceived
 * and the receiver field are shared between onMessage and the timeout so only one of them reports
 * the outcome.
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

public class UnRegistrationController implements MessageReceiver {

    private SweetAlertDialog progressDialog;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Must differ from the registration action so a send report for one command is not handled by
     * the other's receiver, since both controllers can be active at once after registerUser.
     */
    private final String SENT_ACTION  = "com.landenix.pinmap.unregsent";

    private Activity context;
    private Resources resources;

    private SmsReceiver receiver;
    /**
     * Read by the delayed timeout task; only onMessage sets it true.
     */
    boolean isUnregistrationReceived = false;

    public UnRegistrationController(Activity activity){
        this.context = activity;
        resources = this.context.getResources();
    }


    public void unRegister(){
        progressDialog = ProgressDialogBuilder.getStandardProgressDialog(
                this.context,
                resources,
                R.string.alert_unregistering,
                R.string.alert_wait_sentence
        );
        progressDialog.show();

        Intent unregSent = new Intent(SENT_ACTION);
        PendingIntent sentPI = PendingIntent.getBroadcast(this.context, 0,
                unregSent, 0);

        broadcastReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                switch (getResultCode())
                {
                    // A successful send only means the command left the phone; the dialog switches
                    // to waiting for the service's confirmation.
                    case Activity.RESULT_OK:
                        ProgressDialogBuilder.changeDialogTypeProgress(
                                progressDialog,
                                resources,
                                R.string.alert_confirming,
                                R.string.alert_confirmation_waiting
                        );
                        break;
                    // Each radio failure code leads to the same failure dialog, whose OK closes
                    // the activity; unlisted codes change nothing.
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        changeProgressToUnregFailed();
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        changeProgressToUnregFailed();
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        changeProgressToUnregFailed();
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        changeProgressToUnregFailed();
                        break;
                }
            }
        };

        context.registerReceiver(broadcastReceiver, new IntentFilter(SENT_ACTION));

        // Arms the timeout and the reply listener before the command goes out so an early
        // confirmation is not missed.
        registerUnregisterReceiver();

        SmsManager sms = SmsManager.getDefault();
        try {
            sms.sendTextMessage(TelcoApi.APP_MASK, null, TelcoApi.Command.UNREG_COMMAND, sentPI, null);
        } catch (Exception e) {

            // Any exception from sending ends in the failure dialog, while the listener and
            // timeout remain armed.
            changeProgressToUnregFailed();
        }

    }


    @Override
    public void onMessage(String sender, String message) {
        // The reply must come from the expected sender and contain the full fixed confirmation
        // sentence; if the service words it differently, nothing matches and the timeout reports
        // failure.
        if (sender.equals(TelcoApi.RECEIVER)){
            if (message.contains("You have been successfully unregistered from the PinMapLK application. Thank You using PinMap. Send your feedback to feedback@mail.example")){
                isUnregistrationReceived = true;
                // Registration starts before this dialog turns to success, so the new
                // RegistrationController's own progress dialog is shown as well.
                registerUser();
                if (progressDialog.isShowing()){
                    changeProgressToUnregSuccess();
                }
                unregisterReceiver();
            }

        }
    }

    private void changeProgressToUnregFailed() {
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
                R.string.alert_unreg_failed_error,
                R.string.txt_ok,
                onSweetClickListener
        );
    }

    /**
     * Resets the flag for this attempt, starts the timer, then registers the high-priority SMS
     * listener on the application context.
     */
    private void registerUnregisterReceiver() {
        isUnregistrationReceived = false;
        startTimeout();

        IntentFilter intentFilter = new IntentFilter(IntentFilterType.SMS_RECEIVED);
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        this.receiver = createUnregisterReceiver();

        context.getApplicationContext().registerReceiver(this.receiver, intentFilter);
    }

    private void changeProgressToUnregSuccess() {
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
                R.string.alert_unreg_success_msg,
                R.string.txt_ok,
                onSweetClickListener
        );
    }

    private void startTimeout(){
        // Needs a Looper on the calling thread; TelcoApi.REG_TIMEOUT is shared with registration,
        // so both flows wait the same length of time.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Still false after the delay means no matching reply came, so the error is shown
                // if the dialog is still open and the listener is removed.
                if (!isUnregistrationReceived){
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
                                R.string.alert_unreg_failed_error,
                                R.string.txt_ok,
                                onSweetClickListener
                        );
                    }
                    unregisterReceiver();
                }
            }
        }, TelcoApi.REG_TIMEOUT);
    }

    /**
     * The null check lets onMessage and the timeout both call this while removing the listener
     * only once.
     */
    private void unregisterReceiver(){
        if (this.receiver == null){
            return;
        }
        context.getApplicationContext().unregisterReceiver(this.receiver);
        this.receiver = null;
    }

    private SmsReceiver createUnregisterReceiver() {
        return new SmsReceiver(this);
    }

    /**
     * Builds a new RegistrationController for the same activity each time, so its dialog and
     * listeners are separate from this controller's.
     */
    private void registerUser(){
        RegistrationController registrationController = new RegistrationController(this.context);
        registrationController.register();
    }

}
