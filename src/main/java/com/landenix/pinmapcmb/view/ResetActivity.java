/*
 * Completes a pin-based password reset using the mobile number handed over by
 * RequestPhoneNumberActivity. It fills the pin field from an incoming SMS through the Play
 * services SMS Retriever, then sends the pin and a new password to
 * MobileVerificationController.resetPW. The password box and reset button are enabled only once
 * the pin field reports complete input, and that same listener stores the pin. A successful reset
 * chains straight into signIn, which requests a token with the new credentials, saves the token
 * and user locally, pushes the user back to the server and opens MainActivity in a fresh task.
 * onStart and onStop pair the receiver registration, so it lives only while the screen is visible.
 */
package com.landenix.pinmapcmb.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.landenix.pinmapcmb.AbstractActivity;
import com.landenix.pinmapcmb.PinMapApplication;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.controller.MobileVerificationController;
import com.landenix.pinmapcmb.controller.TokenController;
import com.landenix.pinmapcmb.controller.UnRegistrationController;
import com.landenix.pinmapcmb.controller.UserController;
import com.landenix.pinmapcmb.handler.ErrorHandler;
import com.landenix.pinmapcmb.handler.NetworkHandler;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.Credentials;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.model.network.PasswordResetRequest;
import com.landenix.pinmapcmb.model.network.TokenResponse;
import com.landenix.pinmapcmb.model.network.UserDataResponse;
import com.landenix.pinmapcmb.utilities.ActivityChain;
import com.landenix.pinmapcmb.utilities.Encryptor;
import com.landenix.pinmapcmb.utilities.ProgressDialogBuilder;
import com.landenix.pinmapcmb.utilities.ToastBuilder;
import com.landenix.pinmapcmb.utilities.Validator;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.poovam.pinedittextfield.LinePinField;
import com.poovam.pinedittextfield.PinField;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetActivity extends AbstractActivity {

    /**
     * Set only by the pin field's completion listener, so it stays null until a full pin has been
     * typed or filled in.
     */
    private String pin;
    private Button reset;
    /**
     * The mobile number taken from the intent extra in getElement; it is used both as the resetPW
     * target and as the sign-in login.
     */
    private String number;
    private Context context;
    private LinePinField linePinField;
    private EditText password;
    private SMSBroadcastReceiver broadcastReceiver;
    private SweetAlertDialog progressDialog;
    private String token;
    private User user;
    private Credentials credentials;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);
        context = this;
        getElement();
        setElement();
    }

    public void getElement() {
        linePinField = (LinePinField) findViewById(R.id.txt_pin);
        password = (EditText) findViewById(R.id.text_password);
        reset = (Button) findViewById(R.id.btn_reset);

        // The cast assumes the previous activity passed a String as the extra.
        number = (String) ActivityChain.getIntentExtra();

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPassword();
            }
        });
    }

    public void setElement() {
        linePinField.setOnTextCompleteListener(new PinField.OnTextCompleteListener() {
            @Override
            public boolean onTextComplete(@NotNull String enteredText) {
                // Input for the new password and the reset action are switched on only here, after
                // the pin is complete.
                password.setEnabled(true);
                reset.setEnabled(true);
                pin = enteredText;
                return true;
            }
        });
    }

    @Override
    protected void onStart()
    {
        // The receiver is registered before the retriever starts, so a message arriving right away
        // is not missed; onStop unregisters this same instance.
        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        broadcastReceiver = new SMSBroadcastReceiver();
        registerReceiver(broadcastReceiver,intentFilter);
        startSMSReceiver();
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        unregisterReceiver(broadcastReceiver);
        super.onStop();
    }

    /**
     * Registered dynamically without a handler, so onReceive runs on the main thread and can
     * update linePinField directly.
     */
    private class SMSBroadcastReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()))
            {
                Bundle bundle = intent.getExtras();
                // The status extra decides whether a message arrived or the retriever stopped
                // waiting.
                Status status = (Status) bundle.get(SmsRetriever.EXTRA_STATUS);

                switch (status.getStatusCode())
                {
                    case CommonStatusCodes.SUCCESS:
                        // Get message and take the first six-digit word as the pin
                        String message = (String) bundle.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        // Starts empty, so a message with no six-digit word sets the pin field to
                        // empty text.
                        String findStr = "";
                        // Splits on single spaces and keeps the first token that is exactly six
                        // digits. For example, "Code 482913 expires" yields 482913, while
                        // "482913." fails the whole-string match because of the trailing dot.
                        for(String word:message.split(" ")){
                            if(word.matches("[0-9]{6}")) {
                                findStr = word;
                                break;
                            }
                        }
                        // The pin field is not assigned here; it changes only if the field's
                        // completion listener fires for this text.
                        linePinField.setText(findStr);
                        break;
                    case CommonStatusCodes.TIMEOUT:
                        // Checks the receiver's own context before showing the timeout toast.
                        if (context != null && context instanceof Activity) {
                            ToastBuilder.showWarningActivityToast(context, "Sorry! Pin did not receive");
                        }
                        break;
                }
            }
        }
    }

    private void startSMSReceiver(){
        SmsRetrieverClient client = SmsRetriever.getClient(context);
        Task<Void> task = client.startSmsRetriever();
        // If the retriever cannot start, the screen is left through the back action rather than
        // waiting for an SMS.
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e)
            {
              onBackPressed();
            }
        });
    }

    public void resetPassword()  {

        // Re-validates the number carried over from the previous screen, since nothing on this
        // screen lets the user edit it.
        if(!Validator.isValidMobile(number)){
            ToastBuilder.showWarningActivityToast(context, getResources().getString(R.string.warning_enter_mobile));
            return;
        }
        // Only emptiness is checked; the pin is sent exactly as the completion listener stored it.
        if(password.getText().toString().equals("")){
            ToastBuilder.showWarningActivityToast(context, "Password cannot be empty");
            return;
        }

        final MobileVerificationController mobileVerificationController = new MobileVerificationController(this);

        // signIn repeats this same Encryptor.md5 call on the same field, so the sign-in password
        // is derived the same way as the reset one.
        final String encryptedPassword = Encryptor.md5(password.getText().toString());

        PasswordResetRequest request = new PasswordResetRequest(pin,encryptedPassword);

        Callback<UserDataResponse> callback = new Callback<UserDataResponse>() {
            @Override
            public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
                ProgressDialogBuilder.hideProgressDialog(mobileVerificationController.getProgressDialog());
                UserDataResponse body = response.body();
                if (response.isSuccessful()) {
                    // A successful HTTP reply with isSuccess false is reported with the pin error
                    // message. HTTP errors and transport failures show the network message
                    // instead.
                    if (body.isSuccess()){
                        // The reset dialog has already been hidden at this point, so signIn shows
                        // its own progress dialog.
                        signIn();
                    }else{
                        ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.pin_error_msg));
                    }
                } else {
                    ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
                }
            }
            @Override
            public void onFailure(Call<UserDataResponse> call, Throwable t) {
                ProgressDialogBuilder.hideProgressDialog(mobileVerificationController.getProgressDialog());
                ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
            }
        };

        // The number is passed separately from the request body, which carries only the pin and
        // the password.
        mobileVerificationController.resetPW(number,request, callback);
    }

    private void signIn() {
        // Kept in a field because the token callback later either hides it or turns it into an
        // error dialog.
        progressDialog = ProgressDialogBuilder.getStandardProgressDialog(context, getResources(), R.string.signing_in, R.string.alert_wait_sentence);
        progressDialog.show();
        String encryptedPassword = Encryptor.md5(password.getText().toString());
        credentials = new Credentials(number, encryptedPassword);
        new TokenController().getToken(credentials.getMobile(), credentials, getSignInCallback());
    }

    private Callback<TokenResponse> getSignInCallback() {
        return new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                TokenResponse body = response.body();
                if (response.isSuccessful()) {
                    // All three flags must hold. Otherwise the open progress dialog is switched to
                    // an error whose message ErrorHandler derives from the body's error code.
                    if (body.isSuccess() && body.isAuth() && body.isUserAvailability()) {
                        token = body.getToken();
                        user = body.getUser();
                        // The user gets the hashed password and the current Firebase instance
                        // token before being saved locally and sent through updateUser.
                        user.setPassword(credentials.getPassword());

                        user.setUserRegistrationKey(FirebaseInstanceId.getInstance().getToken());
                        // The access token is saved through the application context, while the
                        // user details use this activity's context.
                        SharedPreferencesHandler.saveAccessToken(PinMapApplication.context, token);
                        SharedPreferencesHandler.saveUserDetails(context, new Gson().toJson(user));
                        // The update's result goes to NetworkHandler's callback, and navigation
                        // below does not wait for it.
                        new UserController().updateUser(user.getNumber(), user, NetworkHandler.getUserResponseCallBack(context));

                        ProgressDialogBuilder.hideProgressDialog(progressDialog);
                        // NEW_TASK with CLEAR_TASK discards this screen and everything below it,
                        // so pressing back from MainActivity cannot return to the reset flow.
                        ActivityChain.startNextActivity(context, MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, user);
                    } else {
                        ProgressDialogBuilder.changeDialogTypeError(progressDialog, getResources(), R.string.alert_failed, ErrorHandler.getErrorAsResource(context, body.getErrorCode()), R.string.txt_ok, null);
                    }
                } else {
                    ProgressDialogBuilder.hideProgressDialog(progressDialog);
                    ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                ProgressDialogBuilder.hideProgressDialog(progressDialog);
                ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
            }
        };
    }

    /**
     * Turns the already open progress dialog into an error whose OK button unregisters through
     * UnRegistrationController. It relies on progressDialog having been created by signIn.
     */
    private void changeProgressToSignInFailed() {
        SweetAlertDialog.OnSweetClickListener clickListener = new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                unRegisteringFromService();
            }
        };
        ProgressDialogBuilder.changeDialogTypeError(progressDialog, getResources(), R.string.alert_failed, R.string.failed_signin_due_to_not_charge_daily_charge, R.string.txt_ok, clickListener);
    }

    /**
     * Turns the progress dialog into an error whose OK button opens RegisterPromptActivity and
     * then finishes this screen.
     */
    private void registerUnregisteredUser() {
        SweetAlertDialog.OnSweetClickListener clickListener = new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                ActivityChain.startNextActivity(context, RegisterPromptActivity.class, null);
                finish();
            }
        };
        ProgressDialogBuilder.changeDialogTypeError(progressDialog, getResources(), R.string.alert_failed, R.string.failed_signin_for_unregistered_user, R.string.txt_ok, clickListener);
    }

    private void unRegisteringFromService() {
        new UnRegistrationController(this).unRegister();
    }
}
