/*
 * Checks the one-time pin sent to the mobile number that the previous screen passed in. The pin
 * can be typed into the line pin field or filled in from an SMS caught by the Play services SMS
 * Retriever. Once the field is complete, the number and pin go to the server, and an accepted pin
 * opens SignUpActivity with the number and closes this screen. The SMS receiver is registered in
 * onStart and removed in onStop, so auto-fill only works while the screen is visible, and the
 * retriever is started again on each onStart.
 */
package com.landenix.pinmapcmb.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.landenix.pinmapcmb.AbstractActivity;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.controller.MobileVerificationController;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.model.network.MobileVerificationRequest;
import com.landenix.pinmapcmb.model.network.StandardResponse;
import com.landenix.pinmapcmb.utilities.ActivityChain;
import com.landenix.pinmapcmb.utilities.ProgressDialogBuilder;
import com.landenix.pinmapcmb.utilities.ToastBuilder;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.poovam.pinedittextfield.LinePinField;
import com.poovam.pinedittextfield.PinField;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user field is filled in onCreate from shared preferences.
 */
public class PinVerificationActivity extends AbstractActivity {

    private Context context;
    private LinePinField linePinField;
    private String mobileNumber;
    User user;
    private SMSBroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_verification);

        context = this;
        user = SharedPreferencesHandler.getUser(context);
        // Cast to String because the previous screen passes the mobile number as this extra.
        mobileNumber = (String) ActivityChain.getIntentExtra();
        getElement();
        setElement();

    }

    @Override
    protected void onStart() {
        // onReceive checks the action again.
        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        broadcastReceiver = new SMSBroadcastReceiver();
        // The receiver is registered before the retriever starts, so an SMS that arrives soon
        // after the start is not missed.
        registerReceiver(broadcastReceiver, intentFilter);
        startSMSReceiver();
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Pairs with the registration in onStart, so each visible period has exactly one receiver.
        unregisterReceiver(broadcastReceiver);
        super.onStop();
    }


    public void getElement() {
        linePinField = (LinePinField) findViewById(R.id.txt_pin);
    }

    public void setElement() {
        // Every time the field reports all digits entered, a confirm request is sent.
        linePinField.setOnTextCompleteListener(new PinField.OnTextCompleteListener() {
            @Override
            public boolean onTextComplete(@NotNull String enteredText) {
                verifyPin(enteredText);
                return true;
            }
        });
    }

    private void startSMSReceiver() {
        SmsRetrieverClient client = SmsRetriever.getClient(context);
        Task<Void> task = client.startSmsRetriever();

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // If the retriever cannot be started, the screen acts as if Back was pressed and
                // leaves.
                PinVerificationActivity.this.onBackPressed();
            }
        });
    }

    public void verifyPin(String enteredText) {
        MobileVerificationRequest mobileVerificationRequest = new MobileVerificationRequest(mobileNumber, enteredText);
        final MobileVerificationController mobileVerificationController = new MobileVerificationController(this);
        mobileVerificationController.confirmPin(mobileVerificationRequest, new Callback<StandardResponse>() {
            @Override
            public void onResponse(@NonNull Call<StandardResponse> call, @NonNull Response<StandardResponse> response) {
                // The dialog is hidden before the outcome is checked, so it closes for every HTTP
                // reply.
                ProgressDialogBuilder.hideProgressDialog(mobileVerificationController.getProgressDialog());
                final StandardResponse standardResponse = response.body();
                if (response.isSuccessful()) {
                    // When the body reports a wrong pin, nothing more happens: the user stays here
                    // and can enter the pin again.
                    if (standardResponse.isSuccess()) {
                        ActivityChain.startNextActivity(context, SignUpActivity.class, mobileNumber);
                        // Finished so that Back from sign-up does not come back to pin entry.
                        PinVerificationActivity.this.finish();
                    }
                } else {
                    ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
                }
            }

            @Override
            public void onFailure(@NonNull Call<StandardResponse> call, @NonNull Throwable t) {
                ProgressDialogBuilder.hideProgressDialog(mobileVerificationController.getProgressDialog());
                ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
            }
        });
    }

    /**
     * Non-static inner class so that onReceive can write to linePinField and show toasts for this
     * activity.
     */
    private class SMSBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                // The retriever puts a Status into the extras that tells a received message apart
                // from a timeout.
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                switch (status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Get SMS message contents
                        String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        String pin = "";

                        // The message is split on single spaces, and the first word made of
                        // exactly six digits is taken. For example, "Code 482913 expires soon"
                        // gives 482913, while "482913." or "code:482913" do not match and the pin
                        // stays empty.
                        String words[] = message.split(" ");
                        for (String word : words) {
                            // String.matches needs the whole word to match, so a seven-digit word
                            // is skipped as well.
                            String regex = "[0-9]{6}";
                            if (word.matches(regex)) {
                                pin = word;
                                break;
                            }
                        }
                        // Fill the extracted one-time code into the pin field
                        linePinField.setText(pin);
                        break;
                    // The retriever only waits for a limited time, and after that it reports
                    // TIMEOUT instead of a message.
                    case CommonStatusCodes.TIMEOUT:
                        // Waiting for SMS timed out
                        ToastBuilder.showWarningActivityToast(context, "Sorry! Pin did not receive");
                        break;
                }
            }
        }
    }
}
