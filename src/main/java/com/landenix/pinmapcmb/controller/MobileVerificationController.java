/*
 * Drives phone number verification for an Activity. verifyMobile makes a five-character pin and
 * sends it by SMS, then verifyServerPin polls the server with the number and pin until the server
 * has the pin. A known user is routed to MainActivity and a new number to SignUpActivity. One
 * progress dialog is shared by all calls: showProgressDialog opens it, and each outcome hides it
 * or turns it into an error. The pin and the retry count live on the instance, so verifyMobile
 * must run before verifyServerPin or sendFirstCall.
 */
package com.landenix.pinmapcmb.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.handler.NetworkHandler;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.model.network.MobileVerificationRequest;
import com.landenix.pinmapcmb.model.network.MobileVerificationRequest2;
import com.landenix.pinmapcmb.model.network.MobileVerificationResponse;
import com.landenix.pinmapcmb.model.network.PasswordResetRequest;
import com.landenix.pinmapcmb.model.network.StandardResponse;
import com.landenix.pinmapcmb.model.network.UserDataResponse;
import com.landenix.pinmapcmb.sms.SMSSender;
import com.landenix.pinmapcmb.utilities.ActivityChain;
import com.landenix.pinmapcmb.utilities.ProgressDialogBuilder;
import com.landenix.pinmapcmb.utilities.RandomGenerator;
import com.landenix.pinmapcmb.utilities.ToastBuilder;
import com.landenix.pinmapcmb.view.MainActivity;
import com.landenix.pinmapcmb.view.SignUpActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MobileVerificationController extends AbstractController {
    /**
     * Set by verifyMobile and reused by verifyServerPin and sendFirstCall; before the first
     * verifyMobile it is null, and those requests then carry a null pin.
     */
    private String randomPin;
    private Resources resources;
    private Activity context;
    private SweetAlertDialog progressDialog;
    /**
     * Polling bounds for verifyServerPin: a reply without the pin triggers another request 2000 ms
     * later on a Timer, until the count reaches the limit.
     */
    private static final int MOBILE_VERIFICATION_RETRY_LIMIT = 10;
    private static final int MOBILE_VERIFICATION_RETRY_DELAY = 2000;
    /**
     * Counts server replies that lacked the pin. Only the constructor sets it to zero, so repeated
     * verifyServerPin calls on the same instance share the remaining retries.
     */
    private int MVRetryCount;

    public MobileVerificationController(Activity context) {
        this.context = context;
        resources = context.getResources();
        MVRetryCount = 0;

    }

    /**
     * Shows the dialog, makes a new pin and sends it to number by SMS. Returns true as soon as the
     * send reports success, before any server check. On failure it turns the dialog into an error
     * whose OK button dismisses it, and returns false.
     */
    public boolean verifyMobile(String number) {

        showProgressDialog(progressDialog);
        randomPin = RandomGenerator.getRandomString(5);
        if (SMSSender.sendMobileVerificationSMS(context, number, randomPin)) {
            return true;
        } else {
            // showProgressDialog has just shown the dialog, so this normally holds; the check
            // keeps a dialog the user already closed from being restyled.
            if (progressDialog.isShowing()) {
                final SweetAlertDialog.OnSweetClickListener confirmListener = new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                };
                ProgressDialogBuilder.changeDialogTypeError(progressDialog, resources,
                        R.string.alert_failed, R.string.error_sending_sms, R.string.txt_ok, confirmListener);
            }
            return false;
        }
    }

    /**
     * Sends the number and the current pin to pinVerify and handles the answer asynchronously. A
     * reply saying the pin is not there yet schedules this same method again, so it re-enters
     * itself until it succeeds, fails outright or reaches the retry limit.
     */
    public void verifyServerPin(String number) {

        final String mobileNumber = number;
        MobileVerificationRequest mobileVerificationRequest = new MobileVerificationRequest(number, randomPin);
        Callback<MobileVerificationResponse> mobileVerificationResponseCallback = new Callback<MobileVerificationResponse>() {
            @Override
            public void onResponse(Call<MobileVerificationResponse> call, Response<MobileVerificationResponse> response) {
                // body() is null for unsuccessful responses, so it is dereferenced only inside the
                // isSuccessful branch.
                MobileVerificationResponse mobileVerification = response.body();
                if (response.isSuccessful()) {
                    if (mobileVerification.isPinAvailable()) {
                        ProgressDialogBuilder.hideProgressDialog(progressDialog);

                        // The number is saved as verified only after the server confirms the pin;
                        // which screen follows depends on whether the server already holds a user
                        // for it.
                        if (mobileVerification.isPinValid()) {
                            SharedPreferencesHandler.saveNumberVerifiedStatus(context, mobileNumber);
                            if (mobileVerification.isUserAvailability()) {
                                Gson gson = new Gson();
                                User user = mobileVerification.getUser();
                                // The user from the server gets the current Firebase registration
                                // token before it is saved locally as JSON and sent back through
                                // UserController, so both copies carry the same token.
                                user.setUserRegistrationKey(FirebaseInstanceId.getInstance().getToken());
                                SharedPreferencesHandler.saveUserDetails(context, gson.toJson(user));
                                new UserController().updateUser(user.getNumber(), user, NetworkHandler.getUserResponseCallBack(context));
                                ActivityChain.startNextActivity(context, MainActivity.class,
                                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, user);

                            } else {
                                // Sign-up receives the verified number, and this activity is
                                // finished so Back does not return to verification.
                                ActivityChain.startNextActivity(context, SignUpActivity.class, mobileNumber);
                                context.finish();
                            }

                        } else {
                            ProgressDialogBuilder.hideProgressDialog(progressDialog);
                            ToastBuilder.showErrorActivityToast(context, resources.getString(R.string.error_network));
                        }

                    } else {                           //Pin is not available in server yet.
                        // Worked count: with the limit at 10, replies 1 to 9 each schedule a retry
                        // 2000 ms later and the tenth gives up, so a fresh instance sends at most
                        // 10 requests with about 18 s of waiting in between.
                        MVRetryCount++;
                        if (MVRetryCount < MOBILE_VERIFICATION_RETRY_LIMIT) {       //Retry up to MOBILE_VERIFICATION_RETRY_LIMIT times
                            final Timer timer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    // One run per timer: its thread ends with this task.
                                    timer.cancel();
                                    verifyServerPin(mobileNumber);
                                }
                            };
                            timer.schedule(timerTask, MOBILE_VERIFICATION_RETRY_DELAY);
                        } else {
                            ProgressDialogBuilder.hideProgressDialog(progressDialog);
                            ToastBuilder.showErrorActivityToast(context, resources.getString(R.string.error_phone_invalid));
                        }
                    }
                } else {                                        //Response is not success
                    ProgressDialogBuilder.hideProgressDialog(progressDialog);
                    ToastBuilder.showErrorActivityToast(context, resources.getString(R.string.error_network));
                }
            }

            @Override
            public void onFailure(Call<MobileVerificationResponse> call, Throwable t) {
                // A transport failure ends polling at once, without a retry.
                ProgressDialogBuilder.hideProgressDialog(progressDialog);
                ToastBuilder.showErrorActivityToast(context, resources.getString(R.string.error_network));
            }
        };
        pinMapAPI.pinVerify(mobileVerificationRequest).enqueue(mobileVerificationResponseCallback);
    }

    /**
     * Sends one pinVerify request with the stored pin and leaves handling to the caller's
     * callback, with no polling; the dialog stays open until the caller hides it, e.g. through
     * getProgressDialog.
     */
    public void sendFirstCall(String num, Callback<MobileVerificationResponse> callback) {
        showProgressDialog(progressDialog);
        MobileVerificationRequest mobileVerificationRequest = new MobileVerificationRequest(num, randomPin);
        pinMapAPI.pinVerify(mobileVerificationRequest).enqueue(callback);
    }

    public SweetAlertDialog getProgressDialog() {
        return progressDialog;
    }

    /**
     * Builds a new dialog only when none exists or the current one is no longer showing, so calls
     * made while it is visible reuse it and never stack a second one.
     */
    private void showProgressDialog(SweetAlertDialog progressDialog) {
        if (this.progressDialog == null || !this.progressDialog.isShowing()) {
            this.progressDialog = ProgressDialogBuilder.getStandardProgressDialog(context, resources,
                    R.string.alert_verifying, R.string.alert_wait_sentence);
            this.progressDialog.show();
        }
    }

    /**
     * Builds a callback that, when the update reports success, opens MainActivity with a cleared
     * task and finishes this activity; otherwise it hides the dialog and shows a network error. A
     * failed transport call does nothing.
     */
    private Callback<StandardResponse> getUserUpdateCallBack() {
        return new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                StandardResponse updateResponse = response.body();
                if (response.isSuccessful()) {
                    if (updateResponse.isSuccess()) {
                        ActivityChain.startNextActivity(context, MainActivity.class,
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, null);
                        context.finish();
                    } else {
                        ProgressDialogBuilder.hideProgressDialog(progressDialog);
                        ToastBuilder.showErrorActivityToast(context, resources.getString(R.string.error_network));
                    }
                } else {                                        //Response is not success
                    ProgressDialogBuilder.hideProgressDialog(progressDialog);
                    ToastBuilder.showErrorActivityToast(context, resources.getString(R.string.error_network));
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {

            }
        };
    }

    /**
     * This method and the three below show the shared dialog first; none of them hides it, so the
     * caller's callback must.
     */
    public void requestPin(MobileVerificationRequest2 mobileVerificationRequest2, Callback<StandardResponse> standardResponseCallback) {
        showProgressDialog(progressDialog);
        pinMapAPI.requestPin(mobileVerificationRequest2).enqueue(standardResponseCallback);

    }

    /**
     * Same as requestPin, but calls the sign-up pin endpoint.
     */
    public void requestSignUpPin(MobileVerificationRequest2 mobileVerificationRequest2, Callback<StandardResponse> standardResponseCallback) {
        showProgressDialog(progressDialog);
        pinMapAPI.requestSignUpPin(mobileVerificationRequest2).enqueue(standardResponseCallback);
    }

    /**
     * Confirms whatever pin the caller put in the request, not the stored randomPin.
     */
    public void confirmPin(MobileVerificationRequest mobileVerificationRequest, Callback<StandardResponse> standardResponseCallback) {
        showProgressDialog(progressDialog);
        pinMapAPI.confirmPin(mobileVerificationRequest).enqueue(standardResponseCallback);

    }

    /**
     * Resets the password for number and hands the returned user data to the callback.
     */
    public void resetPW(String number, PasswordResetRequest passwordResetRequest, Callback<UserDataResponse> userDataResponseCallback) {
        showProgressDialog(progressDialog);
        pinMapAPI.resetPW(number, passwordResetRequest).enqueue(userDataResponseCallback);
    }

}
