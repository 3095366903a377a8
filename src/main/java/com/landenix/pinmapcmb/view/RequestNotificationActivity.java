/*
 * Shows an incoming connection request, with the sender's name, number and an optional picture,
 * over the lock screen while playing the default notification sound. Accept or Reject sends a
 * ConnectionResultRequest through ConnectionController that holds the user's own number, the
 * requester's number and the choice. While the request runs, the buttons are hidden and a progress
 * bar is shown. A single callback type handles the reply: it closes the screen after any
 * successful HTTP reply, or brings the buttons back after an error.
 */
package com.landenix.pinmapcmb.view;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landenix.pinmapcmb.AbstractActivity;
import com.landenix.pinmapcmb.PinMapApplication;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.controller.ConnectionController;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.model.fcm.ConnectionRequest;
import com.landenix.pinmapcmb.model.network.ConnectionResultRequest;
import com.landenix.pinmapcmb.model.network.StandardResponse;
import com.landenix.pinmapcmb.utilities.ActivityChain;
import com.landenix.pinmapcmb.utilities.FontCache;
import com.landenix.pinmapcmb.utilities.LanguageChanger;
import com.landenix.pinmapcmb.utilities.ToastBuilder;
import com.landenix.pinmapcmb.utilities.Validator;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rilixtech.materialfancybutton.MaterialFancyButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestNotificationActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * The first %s is the requester's name and the second is the number. For example, Sam and
     * 0771234567 give "Hey, Sam with mobile number 0771234567 wants to add you in PinMap."
     */
    public static final String MSG_CONTENT_TEMPLATE = "Hey, %s with mobile number %s wants to add you in PinMap.";
    private SimpleDraweeView image_icon;
    private TextView msg_txt;
    private MaterialFancyButton accept_btn, reject_btn;
    private ContentLoadingProgressBar progressBar;
    private LinearLayout btn_layout;
    private Context context;

    private ConnectionRequest connectionRequest;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window flags let this screen dismiss the keyguard, show over the lock screen and
        // turn the display on, so a request can be answered on a locked phone.
        Window window = getWindow();

        // Add the following flags to the window object
        window.addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );

        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations, and it is only
        // added from KitKat onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Add the following flag to the window object
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            );
        }

        setContentView(R.layout.activity_request_notification);

        this.context = this;

        // The request that was passed to this screen is read back as a ConnectionRequest, and it
        // supplies the name, number and picture URL.
        connectionRequest = ActivityChain.getIntentExtra(getIntent(),
                ConnectionRequest.class);
        // The stored user supplies this device's own number for the reply.
        user = SharedPreferencesHandler.getUser(this);

        // Any failure to get or play the default sound is caught and logged, so the screen still
        // finishes setting up.
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The order matters: views are found first, then the values, fonts and listeners that use
        // them are applied.
        getElements();
        setValues();
        setTypefaces();
        addListners();
    }

    private void addListners() {
        accept_btn.setOnClickListener(this);
        reject_btn.setOnClickListener(this);
    }

    private void setValues() {
        // The progress bar stays hidden until a button is pressed.
        progressBar.setVisibility(View.GONE);
        // A picture is only loaded when its URL passes the validator; otherwise the view keeps
        // what the layout gives it.
        if (Validator.isValidImage(connectionRequest.getImgUrl())) {
            // Passing the old controller lets Fresco reuse it, and tap-to-retry lets the user
            // reload a picture that failed.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(image_icon.getController())
                    .setUri(connectionRequest.getImgUrl())
                    .setTapToRetryEnabled(true)
                    .build();
            image_icon.setController(controller);
        }
        msg_txt.setText(String.format(MSG_CONTENT_TEMPLATE, connectionRequest.getName(),
                connectionRequest.getNumber()));
    }

    public void getElements() {
        image_icon = (SimpleDraweeView) findViewById(R.id.image_icon);
        msg_txt = (TextView) findViewById(R.id.msg_text);
        accept_btn = (MaterialFancyButton) findViewById(R.id.accept_btn);
        reject_btn = (MaterialFancyButton) findViewById(R.id.reject_btn);
        progressBar = (ContentLoadingProgressBar) findViewById(R.id.progress_bar);
        btn_layout = (LinearLayout) findViewById(R.id.btn_layout);
    }

    @Override
    public void onClick(View v) {
        // The buttons are hidden before sending, so a second tap cannot send another answer while
        // the first is still running.
        btn_layout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Both branches send the same request and differ only in the accept flag, true for accept
        // and false for reject.
        if (v.getId() == R.id.accept_btn) {
            ConnectionController controller = new ConnectionController();
            controller.sendConnectionResultRequest(new ConnectionResultRequest(user.getNumber(),
                    connectionRequest.getNumber(), true), getConnectionRequestCallBack());
        } else if (v.getId() == R.id.reject_btn) {
            ConnectionController controller = new ConnectionController();
            controller.sendConnectionResultRequest(new ConnectionResultRequest(user.getNumber(),
                    connectionRequest.getNumber(), false), getConnectionRequestCallBack());
        }
    }

    /**
     * A new callback is built for each click, and it uses the activity's views and context.
     */
    private Callback<StandardResponse> getConnectionRequestCallBack() {
        return new Callback<StandardResponse>() {
            @Override
            public void onResponse(@NonNull Call<StandardResponse> call,
                                   @NonNull Response<StandardResponse> response) {
                StandardResponse standardResponse = response.body();
                if (response.isSuccessful()) {
                    if (standardResponse.isSuccess()) {
                        ToastBuilder.showSuccessActivityToast(context,
                                getResources().getString(R.string.alert_success));
                    } else {
                        ToastBuilder.showErrorActivityToast(context,
                                getResources().getString(R.string.error_network));
                    }
                    // The screen closes after any successful HTTP reply, whether the body reports
                    // success or failure. On HTTP errors and network failures it stays open with
                    // its buttons back, so the answer can be sent again.
                    finish();
                } else {
                    // An HTTP error puts the buttons back in place of the progress bar, so the
                    // user can answer again.
                    progressBar.setVisibility(View.GONE);
                    btn_layout.setVisibility(View.VISIBLE);
                    ToastBuilder.showErrorActivityToast(context,
                            getResources().getString(R.string.error_network));
                }
            }

            @Override
            public void onFailure(@NonNull Call<StandardResponse> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);
                btn_layout.setVisibility(View.VISIBLE);
                ToastBuilder.showErrorActivityToast(context,
                        getResources().getString(R.string.error_network));
            }
        };
    }

    /**
     * Only the message text switches to the English font; the buttons keep the font from the
     * layout.
     */
    private void setTypefaces() {
        if (PinMapApplication.language.equals(LanguageChanger.english_key)) {
            msg_txt.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
        }
    }
}
