/*
 * Collects a new user's name, password, gender and optional birthday and email, then registers
 * that user with the server. onCreate reads a String extra from the incoming intent into number,
 * binds the views, wires the listeners and applies fonts, in that order. The next button runs
 * isValid and then signUp, which builds a User, shows a progress dialog and sends the request
 * through UserController. On a success response the user is saved as JSON in shared preferences,
 * ImageChoosingActivity is started with it, and this activity finishes. The gender fields, the
 * calendar and the user and progressDialog fields are shared between the listeners and the network
 * callbacks.
 */
package com.landenix.pinmapcmb.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.landenix.pinmapcmb.AbstractActivity;
import com.landenix.pinmapcmb.PinMapApplication;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.constant.Common;
import com.landenix.pinmapcmb.controller.UserController;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.model.network.StandardResponse;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpActivity extends AbstractActivity {

    //declarations
    private int gender;
    /**
     * String extra from the previous activity; it is passed as the first User field and as the
     * identifier in updateUser.
     */
    private String number;
    /**
     * Stays false until a gender button is clicked. isValid checks it because gender defaults to 0
     * and would otherwise be sent without the user having chosen.
     */
    private boolean isGenderSelected = false;
    /**
     * Starts at the current date and keeps the last picked date, so reopening the picker starts
     * from the previous choice.
     */
    final Calendar calendar = Calendar.getInstance();
    /**
     * Built in signUp and read later by the callbacks, which save it and pass it to the next
     * screen.
     */
    private User user;
    /**
     * Shown before each request and hidden in every callback branch, including failures.
     */
    private SweetAlertDialog progressDialog;
    /**
     * The activity itself, stored so the anonymous callbacks can use it as a Context.
     */
    private Context context;

    private RadioRealButton btnMale, btnFemale, btnOther;
    private AppCompatEditText name_txt, email_txt, passsword_txt, birthday_txt;
    private RadioRealButtonGroup gender_group;
    private MaterialFancyButton next_btn;
    private TextView headerText, nameText, emailText, passwordText, genderText, birthdayText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_sign_up);

        // Read before the views are bound; it stays null if the intent carries no String extra.
        number = ActivityChain.getIntentExtra(getIntent(), String.class);

        // getElements must run first, because setListeners and setTypefaces dereference the view
        // fields it assigns.
        getElements();
        setListeners();
        setTypefaces();

    }

    /**
     * set button listeners
     **/
    private void setListeners() {

        /* Calendar dialog*/

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, like Calendar.MONTH, so monthOfYear is stored
                // unchanged.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Common.DATE_FORMAT fixes the text shown in the field, and signUp sends that same
                // text as the birthday.
                SimpleDateFormat sdf = new SimpleDateFormat(Common.DATE_FORMAT);

                birthday_txt.setText(sdf.format(calendar.getTime()));
            }

        };

        // The birthday field opens a picker instead of taking typed text. The picker is seeded
        // from calendar, so it shows today's date the first time.
        birthday_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(SignUpActivity.this, date, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Any click in the group marks gender as chosen. The ids decide the value, and the else
        // branch covers other_btn.
        gender_group.setOnClickedButtonListener(new RadioRealButtonGroup.OnClickedButtonListener() {
            @Override
            public void onClickedButton(RadioRealButton button, int position) {
                isGenderSelected = true;
                if (button.getId() == R.id.male_btn) {
                    gender = 0;
                } else if (button.getId() == R.id.female_btn) {
                    gender = 1;
                } else {
                    gender = 2;
                }
            }
        });

        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is sent when validation fails; isValid has already shown a warning
                // toast.
                if (isValid()) {
                    signUp();
                }
            }
        });

    }

    /**
     * check gender and other required details
     */
    private boolean isValid() {
        // Checks run in order: name, then password, then gender. Only the first failure is
        // reported. Email and birthday are optional and are never checked here.
        if (Validator.isEmpty(name_txt)) {
            ToastBuilder.showWarningActivityToast(this, getResources().getString(R.string.insert_name_txt));
            return false;
        } else if (Validator.isEmpty(passsword_txt)) {
            ToastBuilder.showWarningActivityToast(this, getResources().getString(R.string.insert_password_txt));
            return false;
        } else if (!isGenderSelected) {
            ToastBuilder.showWarningActivityToast(this, getResources().getString(R.string.select_gender_txt));
            return false;
        } else {
            return true;
        }

    }

    /**
     * get xml views
     */
    public void getElements() {
        // Assumes setContentView has already run; before that, findViewById has no layout to
        // search and the fields would be null.
        name_txt = (AppCompatEditText) findViewById(R.id.text_name);
        email_txt = (AppCompatEditText) findViewById(R.id.text_email);
        passsword_txt = (AppCompatEditText) findViewById(R.id.text_password);
        birthday_txt = (AppCompatEditText) findViewById(R.id.text_birthday);
        gender_group = (RadioRealButtonGroup) findViewById(R.id.gender_group);
        next_btn = (MaterialFancyButton) findViewById(R.id.next_btn);

        headerText = (TextView) findViewById(R.id.header_txt);
        nameText = (TextView) findViewById(R.id.name_txt);
        passwordText = (TextView) findViewById(R.id.password_txt);
        genderText = (TextView) findViewById(R.id.gender_txt);
        birthdayText = (TextView) findViewById(R.id.birthday_txt);
        emailText = (TextView) findViewById(R.id.email_txt);

        btnMale = (RadioRealButton) findViewById(R.id.male_btn);
        btnFemale = (RadioRealButton) findViewById(R.id.female_btn);
        btnOther = (RadioRealButton) findViewById(R.id.other_btn);
    }

    /**
     * register user
     */
    private void signUp() {

        //get inputs
        String name = name_txt.getText().toString();
        // Only the MD5 result from Encryptor is put into the User, so both the request and the
        // JSON saved later hold the hash, not the typed password.
        String password = Encryptor.md5(passsword_txt.getText().toString());
        // An empty optional field becomes null rather than an empty string.
        String birthday = Validator.isEmpty(birthday_txt) ? null : birthday_txt.getText().toString();
        String email = Validator.isEmpty(email_txt) ? null : email_txt.getText().toString();

        //create new user
        user = new User(number, name, password, gender, birthday, email, FirebaseInstanceId.getInstance().getToken());

        //set initial value
        user.setShareLocation(true);

        //show progress dialog
        progressDialog = ProgressDialogBuilder.getStandardProgressDialog(context, getResources(), R.string.saving_user_details, R.string.alert_wait_sentence);
        // Shown before the request so it covers the whole network call; both callback methods hide
        // it.
        progressDialog.show();

        //create callback
        Callback<StandardResponse> signupCallBack = new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {

                // The body can be null, for example on a non-2xx response. The branches below
                // check for that before reading it.
                StandardResponse standardResponse = response.body();

                // Hidden first so the dialog closes whatever the outcome turns out to be.
                ProgressDialogBuilder.hideProgressDialog(progressDialog);

                // isSuccessful covers the HTTP status (2xx). The nested check is the server's own
                // success flag inside the body.
                if (response.isSuccessful()) {

                    // Only on both successes is the user saved, the next screen opened and this
                    // screen finished, so back navigation cannot return to the sign-up form.
                    if (standardResponse != null && standardResponse.isSuccess()) {

                        //save user object
                        SharedPreferencesHandler.saveUserDetails(context, new Gson().toJson(user));

                        //navigate to next activity
                        ActivityChain.startNextActivity(context, ImageChoosingActivity.class, user);

                        //finish SignupActivity
                        finish();
                    } else {

                        //warn user
                        ToastBuilder.showErrorActivityToast(context, standardResponse != null ? standardResponse.getMsg() : getResources().getString(R.string.error_network));

                    }
                } else {
                    // An HTTP error status shows the generic network message rather than any
                    // server text.
                    ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                // Runs when the request could not complete, for example because there was no
                // connection. The same generic network message is shown.
                ProgressDialogBuilder.hideProgressDialog(progressDialog);
                ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
            }
        };

        //make network request
        new UserController().signUp(user, signupCallBack);

    }

    /**
     * Sends the current user through UserController.updateUser, keyed by number, and handles the
     * result like signUp. It reads the user field, so signUp must already have built it.
     */
    private void updateUser() {

        //create callback
        Callback<StandardResponse> updateCallBack = new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {

                StandardResponse standardResponse = response.body();

                // Hidden before branching, as in signUp, so the dialog never stays open.
                ProgressDialogBuilder.hideProgressDialog(progressDialog);

                if (response.isSuccessful()) {

                    if (standardResponse.isSuccess()) {

                        //save user object
                        SharedPreferencesHandler.saveUserDetails(context, new Gson().toJson(user));

                        //navigate to next activity
                        ActivityChain.startNextActivity(context, ImageChoosingActivity.class, user);

                        //finish SignupActivity
                        finish();

                    } else {

                        //warn user
                        ToastBuilder.showErrorActivityToast(context, standardResponse.getMsg());

                    }
                } else {
                    // A non-2xx status shows the generic network error text.
                    ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                ProgressDialogBuilder.hideProgressDialog(progressDialog);
                ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
            }
        };

        //make details convert to api format
        if (user.getEmail() == null) user.setEmail("");
        // These lines change the shared user object itself, so the JSON later saved in preferences
        // also holds empty strings instead of null for email and birthday, and an empty image URL.
        if (user.getBirthday() == null) user.setBirthday("");
        user.setImgUrl("");

        //make network request
        new UserController().updateUser(number, user, updateCallBack);

    }

    /**
     * set typefaces according to language
     */
    private void setTypefaces() {
        // In English every label, input and button gets the English regular font. In any other
        // language only the four inputs are changed, and the labels keep the fonts set in the
        // layout.
        if (PinMapApplication.language.equals(LanguageChanger.english_key)) {
            name_txt.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            email_txt.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            passsword_txt.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            birthday_txt.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            headerText.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            nameText.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            passwordText.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            genderText.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            birthdayText.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            emailText.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            btnMale.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            btnFemale.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            btnOther.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            next_btn.setCustomTextFont(FontCache.font_path_english_regular);
        } else {
            // Non-English input fields still use the English font, so typed text looks the same
            // whichever language is set.
            name_txt.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            email_txt.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            passsword_txt.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            birthday_txt.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));

        }
    }

}
