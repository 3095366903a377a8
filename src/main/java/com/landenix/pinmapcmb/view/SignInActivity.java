/*
 * Signs a user in with a mobile number and password. It validates both fields and asks
 * TokenController for a token, sending the password through Encryptor.md5. On a fully positive
 * reply it stores the token and user in shared preferences, syncs the user to the server and opens
 * MainActivity in a new task. The progress dialog shown in signIn is the one the callback later
 * hides or turns into an error, so it is kept in a field between the two. A forgot-password link
 * opens RequestPhoneNumberActivity, and English gets regular fonts from FontCache while other
 * languages keep the layout's fonts.
 */
package com.landenix.pinmapcmb.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.landenix.pinmapcmb.AbstractActivity;
import com.landenix.pinmapcmb.PinMapApplication;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.controller.TokenController;
import com.landenix.pinmapcmb.controller.UnRegistrationController;
import com.landenix.pinmapcmb.controller.UserController;
import com.landenix.pinmapcmb.handler.ErrorHandler;
import com.landenix.pinmapcmb.handler.NetworkHandler;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.Credentials;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.model.network.TokenResponse;
import com.landenix.pinmapcmb.utilities.ActivityChain;
import com.landenix.pinmapcmb.utilities.Encryptor;
import com.landenix.pinmapcmb.utilities.FontCache;
import com.landenix.pinmapcmb.utilities.LanguageChanger;
import com.landenix.pinmapcmb.utilities.ProgressDialogBuilder;
import com.landenix.pinmapcmb.utilities.ToastBuilder;
import com.landenix.pinmapcmb.utilities.Validator;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.rilixtech.materialfancybutton.MaterialFancyButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInActivity extends AbstractActivity implements View.OnClickListener {

    private Context context;
    private AppCompatEditText text_mobile;
    private AppCompatEditText text_password;
    private MaterialFancyButton signin_btn;
    private TextView forgotPW;
    private SweetAlertDialog progressDialog;
    private User user;
    private String token;
    /**
     * Set in signIn and read by the callback to copy the hashed password into the returned user,
     * so the callback depends on signIn having run first.
     */
    private Credentials credentials;

    private TextView moblieTextLabel;
    private TextView passwordTextLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        context = this;
        getElements();
        setTypefaces();
        addListners();
    }

    private void addListners() {
        signin_btn.setOnClickListener(this);
    }

    private void getElements() {
        text_mobile = (AppCompatEditText) findViewById(R.id.text_mobile);
        text_password = (AppCompatEditText) findViewById(R.id.text_password);

        signin_btn = (MaterialFancyButton) findViewById(R.id.signin_btn);

        moblieTextLabel = (TextView) findViewById(R.id.name_txt);
        passwordTextLabel = (TextView) findViewById(R.id.password_txt);

        forgotPW = (TextView) findViewById(R.id.forgotPW);
        // The forgot-password link is wired here and the sign-in button in addListners; both route
        // to onClick.
        forgotPW.setOnClickListener(this);
    }

    private void signIn() {
        // When isValid fails, nothing is shown or sent beyond the warning toast it has already
        // raised.
        if (isValid()) {
            progressDialog = ProgressDialogBuilder.getStandardProgressDialog(context, getResources(), R.string.signing_in, R.string.alert_wait_sentence);
            progressDialog.show();
            String mobile = text_mobile.getText().toString();
            String encryptedPassword = Encryptor.md5(text_password.getText().toString());
            credentials = new Credentials(mobile, encryptedPassword);
            new TokenController().getToken(credentials.getMobile(), credentials, getSignInCallback());
        }
    }

    @Override
    public void onClick(View view) {
        // The two ids are distinct, so at most one of the two branches runs per click.
        if (view.getId() == R.id.signin_btn) {
            signIn();
        }
        if (view.getId() == R.id.forgotPW) {
            resetPassword();
        }
    }

    private boolean isValid() {
        // The mobile number is checked first, and an empty or invalid number gives
        // warning_enter_mobile. Only a valid number reaches the password check, where an empty
        // password gives fill_all_details.
        if ((!Validator.isEmpty(text_mobile)) && Validator.isValidMobile(text_mobile.getText())) {
            if (Validator.isEmpty(text_password)) {
                ToastBuilder.showWarningActivityToast(context, getResources().getString(R.string.fill_all_details));
                return false;
            }
        } else {
            ToastBuilder.showWarningActivityToast(context, getResources().getString(R.string.warning_enter_mobile));
            return false;
        }
        return true;
    }

    private Callback<TokenResponse> getSignInCallback() {
        return new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                TokenResponse body = response.body();
                if (response.isSuccessful()) {
                    // Success needs all three flags; any false flag turns the open dialog into an
                    // error mapped from the body's error code.
                    if (body.isSuccess() && body.isAuth() && body.isUserAvailability()) {
                        token = body.getToken();
                        user = body.getUser();
                        // The hashed password from credentials is put on the user, because it is
                        // stored and sent in place of the typed one.
                        user.setPassword(credentials.getPassword());

                        user.setUserRegistrationKey(FirebaseInstanceId.getInstance().getToken());
                        // The token is saved through the application context, and the user JSON
                        // through this activity's context.
                        SharedPreferencesHandler.saveAccessToken(PinMapApplication.context, token);
                        SharedPreferencesHandler.saveUserDetails(context, new Gson().toJson(user));
                        // The server update runs alongside navigation; its outcome is handled by
                        // NetworkHandler's callback, not here.
                        new UserController().updateUser(user.getNumber(), user, NetworkHandler.getUserResponseCallBack(context));

                        ProgressDialogBuilder.hideProgressDialog(progressDialog);
                        // The task flags clear the back stack, so back from MainActivity does not
                        // return to sign-in.
                        ActivityChain.startNextActivity(context, MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, user);
                    } else {
                        ProgressDialogBuilder.changeDialogTypeError(progressDialog, getResources(), R.string.alert_failed, ErrorHandler.getErrorAsResource(context, body.getErrorCode()), R.string.txt_ok, null);
                    }
                } else {
                    // For an HTTP error the dialog is dismissed and a toast is shown, instead of
                    // converting the dialog as the rejected-credentials branch does.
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
     * Converts the open progress dialog into an error whose OK button unregisters from the
     * service; progressDialog must already exist.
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
     * The OK button opens RegisterPromptActivity and finishes this screen, so back does not return
     * here.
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

    private void setTypefaces() {
        // The fonts are only swapped when PinMapApplication.language equals the English key; the
        // comparison calls equals on language, so language must be non-null.
        if(PinMapApplication.language.equals(LanguageChanger.english_key)) {
            text_mobile.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            text_password.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            moblieTextLabel.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            passwordTextLabel.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            // The button takes the font path itself rather than a Typeface from FontCache.
            signin_btn.setCustomTextFont(FontCache.font_path_english_regular);
        }
    }

    public void resetPassword()  {
        // A null extra is passed because the phone-number screen needs no data from here.
        ActivityChain.startNextActivity(context, RequestPhoneNumberActivity.class, null);
    }
}
