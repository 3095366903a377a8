/*
 * Collects a mobile number and asks the server, through MobileVerificationController, to send a
 * reset pin to it. On a successful reply it opens ResetActivity with that number as the intent
 * extra. onCreate inflates the layout and wires the button, and each click runs requestPin.
 * requestPin validates the input before any network call and reports every failure path with a
 * toast.
 */
package com.landenix.pinmapcmb.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;

import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.controller.MobileVerificationController;
import com.landenix.pinmapcmb.model.network.MobileVerificationRequest2;
import com.landenix.pinmapcmb.model.network.StandardResponse;
import com.landenix.pinmapcmb.utilities.ActivityChain;
import com.landenix.pinmapcmb.utilities.ProgressDialogBuilder;
import com.landenix.pinmapcmb.utilities.ToastBuilder;
import com.landenix.pinmapcmb.utilities.Validator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestPhoneNumberActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Held so the anonymous Retrofit callback can hand this activity to the toast and navigation
     * helpers.
     */
    private Context context;
    private Button request;
    private AppCompatEditText text_phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_phone);
        context = this;
        getElement();
    }

    public void getElement() {
        text_phoneNumber = (AppCompatEditText) findViewById(R.id.text_phoneNumber);
        request = (Button) findViewById(R.id.btn_request);
        request.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_request) {
            requestPin();
        }
    }

    public void requestPin() {

        // The empty check comes first and short-circuits, so isValidMobile only ever sees
        // non-empty text; failing either check falls through to the warning toast in the else
        // branch.
        if ((!Validator.isEmpty(text_phoneNumber)) && Validator.isValidMobile(text_phoneNumber.getText())) {
            final String mobileNumber = text_phoneNumber.getText().toString();

            MobileVerificationRequest2 request = new MobileVerificationRequest2(mobileNumber);

            // A fresh controller is made per request, and both callback paths reach its progress
            // dialog through this same instance, which is why it is captured as final.
            final MobileVerificationController mobileVerificationController = new MobileVerificationController(this);

            Callback<StandardResponse> callback = new Callback<StandardResponse>() {
                @Override
                public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                    // Both onResponse and onFailure hide the dialog before anything else, so it is
                    // dismissed whatever the outcome.
                    ProgressDialogBuilder.hideProgressDialog(mobileVerificationController.getProgressDialog());
                    StandardResponse responseBody = response.body();
                    // An HTTP error and a well-formed reply whose isSuccess is false get different
                    // messages: the network error string versus the E001 string. The body is only
                    // read when the HTTP status is successful.
                    if (response.isSuccessful()) {
                        if (responseBody.isSuccess()) {
                            // The number goes along as the extra that ResetActivity reads back
                            // through ActivityChain.getIntentExtra.
                            ActivityChain.startNextActivity(context, ResetActivity.class, mobileNumber);
                        } else {
                            ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.E001));
                        }
                    } else {
                        ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
                    }
                }

                @Override
                public void onFailure(Call<StandardResponse> call, Throwable t) {
                    ProgressDialogBuilder.hideProgressDialog(mobileVerificationController.getProgressDialog());
                    ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
                }
            };
            mobileVerificationController.requestPin(request, callback);
        } else {
            ToastBuilder.showWarningActivityToast(context, getResources().getString(R.string.warning_enter_mobile));
        }

    }
}
