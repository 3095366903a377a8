/*
 * Lets a newly set up user optionally choose a profile photo from the gallery or camera, then
 * moves on to MainActivity. A picked image is shown in the circular view and kept as a Base64 JPEG
 * string in profileimage, and the Next button reads that field to decide whether to upload before
 * moving on. During an upload, progressDialog is created before the request and hidden in both
 * callbacks. Only a successful upload saves the returned image URL to shared preferences and moves
 * on; any error shows a toast and keeps the user here to try again. The User passed in the intent
 * supplies the number that keys the upload and is handed to the next screen.
 */
package com.landenix.pinmapcmb.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.landenix.pinmapcmb.AbstractActivity;
import com.landenix.pinmapcmb.PinMapApplication;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.controller.ImageController;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.model.network.ImageSavingRequest;
import com.landenix.pinmapcmb.model.network.ImageSavingResponse;
import com.landenix.pinmapcmb.utilities.ActivityChain;
import com.landenix.pinmapcmb.utilities.FontCache;
import com.landenix.pinmapcmb.utilities.LanguageChanger;
import com.landenix.pinmapcmb.utilities.ProgressDialogBuilder;
import com.landenix.pinmapcmb.utilities.ToastBuilder;
import com.rilixtech.materialfancybutton.MaterialFancyButton;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.enums.EPickType;
import com.vansuita.pickimage.listeners.IPickResult;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageChoosingActivity extends AbstractActivity implements IPickResult {
    private User user;
    private FragmentActivity context;
    private CircleImageView add_user_image;
    private MaterialFancyButton next_btn;
    private String profileimage;
    private SweetAlertDialog progressDialog;
    private TextView headerText, subtitleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_choosing);

        context = this;
        // This must be non-null before Next triggers an upload, since sendImagetoServer calls
        // user.getNumber(); it is also passed on unchanged to MainActivity.
        user = ActivityChain.getIntentExtra(getIntent(), User.class);

        getElements();
        setTypefaces();
        setListeners();
    }

    private void setListeners() {
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty string means nothing was picked, so the upload is skipped and
                // the user goes straight on.
                if (profileimage != null && !profileimage.isEmpty()) {
                    sendImagetoServer();
                } else {
                    startNextActivity();
                }
            }
        });

        add_user_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageDialog();
            }
        });
    }


    private void sendImagetoServer() {
        // Stored in a field rather than a local so the asynchronous callbacks below can hide it.
        progressDialog = ProgressDialogBuilder.getStandardProgressDialog(context,
                getResources(),
                R.string.uploading_photo,
                R.string.alert_wait_sentence);
        progressDialog.show();

        ImageController imageController = new ImageController();
        Callback<ImageSavingResponse> callback = new Callback<ImageSavingResponse>() {
            @Override
            public void onResponse(Call<ImageSavingResponse> call, Response<ImageSavingResponse> response) {

                // For a non-2xx response, Retrofit's body() is null, so res is only dereferenced
                // inside the isSuccessful branch.
                ImageSavingResponse res = response.body();
                ProgressDialogBuilder.hideProgressDialog(progressDialog);
                // There are two failure levels, an HTTP error and a reply whose success flag is
                // false. Both show the same network error and leave the user on this screen.
                if (response.isSuccessful()) {
                    if (res.isSuccess()) {
                        // The image URL is saved before moving on, so it is already stored by the
                        // time the next screen starts.
                        SharedPreferencesHandler.saveUserImage(context, res.getImgUrl());
                        startNextActivity();
                    } else {
                        ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
                    }
                } else {
                    ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
                }
            }

            @Override
            public void onFailure(Call<ImageSavingResponse> call, Throwable t) {
                // onFailure covers transport errors such as no connection; the dialog is hidden
                // here too so it never stays on screen.
                ProgressDialogBuilder.hideProgressDialog(progressDialog);
                ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
            }
        };

        imageController.insertImage(new ImageSavingRequest(user.getNumber(), profileimage), callback);
    }

    private void showImageDialog() {

        // Offers both gallery and camera with localized labels; the result is delivered to
        // onPickResult because this activity is the IPickResult listener set below.
        PickSetup setup = new PickSetup()
                .setTitle(getResources().getString(R.string.txt_upload_photo))
                .setTitleColor(getResources().getColor(R.color.colorPrimaryDark))
                .setCancelText(getResources().getString(R.string.cancel_btn_txt))
                .setCancelTextColor(getResources().getColor(R.color.colorPrimaryDark))
                .setFlip(false)
                .setMaxSize(500)
                .setPickTypes(EPickType.GALLERY, EPickType.CAMERA)
                .setCameraButtonText(getResources().getString(R.string.txt_camera))
                .setGalleryButtonText(getResources().getString(R.string.txt_gallery))
                .setIconGravity(Gravity.CENTER)
                .setButtonOrientation(LinearLayout.HORIZONTAL)
                .setSystemDialog(true)
                .setGalleryIcon(R.drawable.icon_gallery)
                .setCameraIcon(R.drawable.icon_camera);

        PickImageDialog dialog = PickImageDialog.build(setup);
        dialog.setOnPickResult(this)
                .show(context);

    }

    private void getElements() {
        add_user_image = findViewById(R.id.image_add_picture);
        next_btn = findViewById(R.id.next_btn);
        headerText = findViewById(R.id.header_txt);
        subtitleText = findViewById(R.id.subtitle_txt);
    }

    @Override
    public void onPickResult(PickResult r) {
        // A null error means the pick succeeded and a bitmap is available.
        if (r.getError() == null) {
            Bitmap image = r.getBitmap();
            add_user_image.setImageBitmap(r.getBitmap());

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Quality 50 on the 0–100 JPEG scale trades image quality for a smaller upload.
            image.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();

            // Base64.DEFAULT wraps its output with line breaks. Picking again overwrites this
            // value, while a failed pick leaves any earlier image in place.
            profileimage = Base64.encodeToString(byteArray, Base64.DEFAULT);

        } else {
            ToastBuilder.showErrorActivityToast(context, r.getError().getMessage());
        }
    }

    private void startNextActivity() {
        // NEW_TASK together with CLEAR_TASK clears the back stack, so Back from MainActivity
        // cannot return to this screen or to earlier setup screens.
        ActivityChain.startNextActivity(context, MainActivity.class,
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, user);
        finish();
    }

    private void setTypefaces() {
        // Custom fonts are applied only in English; other languages keep the layout's typefaces.
        if (PinMapApplication.language.equals(LanguageChanger.english_key)) {
            headerText.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            subtitleText.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            next_btn.setCustomTextFont(FontCache.font_path_english_regular);
        }
    }
}
