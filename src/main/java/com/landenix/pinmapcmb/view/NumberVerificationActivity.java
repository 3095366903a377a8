/*
 * Collects a mobile number, checks it with the validator, and asks the server to send a sign-up
 * pin through MobileVerificationController. If the server accepts, the progress dialog closes and
 * PinVerificationActivity opens with the number as its extra. If the server refuses, the same
 * dialog turns into a warning whose OK button opens SignInActivity and closes this screen. On HTTP
 * errors or network failures the dialog is hidden and an error toast appears, and the screen stays
 * open so the user can try again.
 */
package com.landenix.pinmapcmb.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.landenix.pinmapcmb.AbstractActivity;
import com.landenix.pinmapcmb.PinMapApplication;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.controller.MobileVerificationController;
import com.landenix.pinmapcmb.model.network.MobileVerificationRequest2;
import com.landenix.pinmapcmb.model.network.StandardResponse;
import com.landenix.pinmapcmb.utilities.ActivityChain;
import com.landenix.pinmapcmb.utilities.FontCache;
import com.landenix.pinmapcmb.utilities.LanguageChanger;
import com.landenix.pinmapcmb.utilities.ProgressDialogBuilder;
import com.landenix.pinmapcmb.utilities.ToastBuilder;
import com.landenix.pinmapcmb.utilities.Validator;
import com.rilixtech.materialfancybutton.MaterialFancyButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener; onClick tells the buttons apart by view id.
 */
public class NumberVerificationActivity extends AbstractActivity implements View.OnClickListener {
    private Context context;
    private MaterialFancyButton next_btn;
    private AppCompatEditText mobileText;
    private String randomPin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_verification);
        // Kept in a field so the anonymous Retrofit and dialog callbacks can reach the activity as
        // a Context.
        context = this;
        // Views must be looked up first, because setListeners and setTypefaces both dereference
        // the fields filled here.
        getElements();
        setListeners();
        setTypefaces();
    }

    private void setListeners() {
        next_btn.setOnClickListener(this);
    }

    private void getElements() {
        mobileText = (AppCompatEditText) findViewById(R.id.text_mobile);
        next_btn = (MaterialFancyButton) findViewById(R.id.next_btn);
    }

    /**
     * Shows a warning toast and returns false when the text is not a valid mobile number, so no
     * request is sent.
     */
    private boolean isValid() {
        if (!Validator.isValidMobile(mobileText.getText())) {
            ToastBuilder.showWarningActivityToast(this, getResources().getString(R.string.warning_enter_mobile));
            return false;
        }
        return true;
    }

    private void verifyMobile() {
        // Read once here and captured by the callback, so the number passed on to the next screen
        // is the one that was sent, even if the field is edited while the call runs.
        String mobileNumber = mobileText.getText().toString();
        MobileVerificationRequest2 mobileVerificationRequest = new MobileVerificationRequest2(mobileNumber);

        // Final so the callback can read the same controller's progress dialog once the reply
        // arrives.
        final MobileVerificationController mobileVerificationController = new MobileVerificationController(this);
        mobileVerificationController.requestSignUpPin(mobileVerificationRequest, new Callback<StandardResponse>() {
            @Override
            public void onResponse(@NonNull Call<StandardResponse> call, @NonNull Response<StandardResponse> response) {
                final StandardResponse standardResponse = response.body();
                if (response.isSuccessful()) {
                    // The HTTP call succeeded, and the body then tells whether the server accepted
                    // the number.
                    if (standardResponse.isSuccess()) {
                        ProgressDialogBuilder.hideProgressDialog(mobileVerificationController.getProgressDialog());
                        ActivityChain.startNextActivity(context, PinVerificationActivity.class, mobileNumber);
                    } else {
                        // The refusal reuses the open progress dialog and switches it to a
                        // warning, so it is not hidden first; the already-have-account message
                        // leads the user to sign in instead.
                        ProgressDialogBuilder.changeDialogTypeWarning(
                                mobileVerificationController.getProgressDialog(), getResources(),
                                R.string.alert_failed, R.string.already_have_accont_msg,
                                R.string.ok_btn_txt, new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        ActivityChain.startNextActivity(context, SignInActivity.class, null);
                                        NumberVerificationActivity.this.finish();
                                    }
                                });
                    }
                } else {
                    // HTTP error status: the dialog is closed and the same network error toast as
                    // onFailure is shown.
                    ProgressDialogBuilder.hideProgressDialog(mobileVerificationController.getProgressDialog());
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

    @Override
    public void onClick(View v) {
        // The && short-circuits, so validation and its warning toast run only for the next button.
        if (v.getId() == R.id.next_btn && isValid()) {
            verifyMobile();
        }
    }

    private void setTypefaces() {
        // Only the English setting swaps in the custom regular font; other languages keep the
        // fonts from the layout.
        if (PinMapApplication.language.equals(LanguageChanger.english_key)) {
            mobileText.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            next_btn.setCustomTextFont(FontCache.font_path_english_regular);
        }
    }
}
