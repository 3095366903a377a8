/*
 * Shows the stored user's profile and lets them edit name, email, birthday, gender and photo,
 * change the password, toggle location sharing and open the blocked-users screen. The user loaded
 * from SharedPreferencesHandler in onCreate is the one shared object: the edit handlers change it,
 * the Retrofit callbacks send it through the controllers and write it back to preferences on
 * success. Order matters: onCreate loads the user, then onActivityCreated looks up the views,
 * fills them and only then attaches listeners, so the initial values never trigger a request.
 * Saving chains a user update and an optional image upload under the single progress dialog held
 * in progressDialog.
 */
package com.landenix.pinmapcmb.view.Fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Editable;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.landenix.pinmapcmb.PinMapApplication;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.controller.ImageController;
import com.landenix.pinmapcmb.controller.LocationController;
import com.landenix.pinmapcmb.controller.UserController;
import com.landenix.pinmapcmb.handler.ImageHandler;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.model.network.ImageSavingRequest;
import com.landenix.pinmapcmb.model.network.ImageSavingResponse;
import com.landenix.pinmapcmb.model.network.ShareLocationUpdateRequest;
import com.landenix.pinmapcmb.model.network.StandardResponse;
import com.landenix.pinmapcmb.utilities.ActivityChain;
import com.landenix.pinmapcmb.utilities.DatePicker;
import com.landenix.pinmapcmb.utilities.Encryptor;
import com.landenix.pinmapcmb.utilities.FontCache;
import com.landenix.pinmapcmb.utilities.LanguageChanger;
import com.landenix.pinmapcmb.utilities.ProgressDialogBuilder;
import com.landenix.pinmapcmb.utilities.StringHandler;
import com.landenix.pinmapcmb.utilities.ToastBuilder;
import com.landenix.pinmapcmb.utilities.Validator;
import com.landenix.pinmapcmb.view.BlockedUserActivity;
import com.landenix.pinmapcmb.view.RegisterPromptActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.rilixtech.materialfancybutton.MaterialFancyButton;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.enums.EPickType;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment implements View.OnClickListener, IPickResult {

    /**
     * Host callback, set in onAttach and cleared in onDetach; onAttach guarantees it is non-null
     * while the fragment is attached.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Holds this fragment so anonymous listeners and callbacks can pass it to
     * StringHandler.getStringResource.
     */
    private Fragment fragment;
    private Context context;

    private SimpleDraweeView profile_image;
    private AppCompatEditText name_txt;
    private TextView mobile_txt;
    private AppCompatTextView birthday_txt;
    private AppCompatEditText email_txt;
    private MaterialFancyButton change_password_btn;
    private MaterialFancyButton edit_btn;
    private MaterialFancyButton edit_image_btn;
    private MaterialFancyButton btn_next;
    private RadioRealButtonGroup gender_group;
    private RadioRealButtonGroup location_option_group;
    private LinearLayout blocked_users_layout;
    private MaterialFancyButton update_btn;
    private AppCompatEditText text_password;
    private AppCompatEditText text_password_reenter;
    private AppCompatEditText text_current_password;

    /**
     * Gender code being edited: 0 for male, 1 for female, 2 for any other button. It starts from
     * the stored user and is copied into the user only when updateProfile runs.
     */
    private int gender;

    private TextView textUserName;
    private TextView textMoblie;
    private TextView textGender;
    private TextView textBirthday;
    private TextView textEmail;
    private TextView textShareLocation;
    private TextView textPassword;
    private TextView textBlockUser;
    private TextView titleTextChangePasswordDialog;

    private RadioRealButton btnMale;
    private RadioRealButton btnFemale;
    private RadioRealButton btnOther;
    private RadioRealButton btnOn;
    private RadioRealButton btnOff;

    /**
     * Profile loaded in onCreate. Every screen edits this same instance, and the callbacks
     * serialise it with Gson into preferences after a server success.
     */
    private User user;
    /**
     * Progress dialog shared by the save and password flows. Each flow replaces it before sending
     * a request, and the callbacks hide whatever instance it holds when they finish.
     */
    private SweetAlertDialog progressDialog;
    /**
     * Rebuilt on every showChangePasswordDialog call; the next and cancel handlers in onClick rely
     * on it, which holds because those buttons exist only inside it.
     */
    private Dialog changePasswordDialog;

    /**
     * Read once when the fragment object is created, so the birthday picker always opens on that
     * day rather than on the date shown in birthday_txt.
     */
    final Calendar calendar = Calendar.getInstance();

    /**
     * Base64 JPEG of the last picked photo, or null until one is picked. Nothing in this class
     * resets it, so every later save uploads the last picked image again.
     */
    private String profileimage;


    public ProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Builds a fragment with no arguments bundle; every value the screen shows comes from
     * preferences in onCreate.
     */
    public static ProfileFragment newInstance(String param1, String param2) {
        ProfileFragment fragment = new ProfileFragment();
        return fragment;
    }

    /**
     * Loads the stored user before any view exists. With no stored user it marks the session
     * logged out, opens the registration prompt and finishes the host activity, leaving user null
     * so onActivityCreated skips all view setup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getContext();
        user=SharedPreferencesHandler.getUser(getContext());
        if(user == null){
            SharedPreferencesHandler.setLoginStatus(context,false);
            ActivityChain.startNextActivity(context, RegisterPromptActivity.class, null);
            getActivity().finish();
        }else {
            // Seeds the edit buffer so saving without touching the gender buttons keeps the stored
            // value.
            gender=user.getGender();
        }

    }

    /**
     * Runs after onCreateView, so getView() is non-null for the lookups. setValues must run before
     * addListners: the initial setPosition calls on the radio groups happen while no listener is
     * attached, so opening the screen does not send a share-location update.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // no stored user: the activity is already finishing towards registration
        if (user == null) {
            return;
        }

        getElements();
        setValues();
        addListners();
        setTypefaces();
    }

    /**
     * Registers the click handlers that onClick dispatches by view id, plus the two radio-group
     * listeners.
     */
    private void addListners() {
        edit_btn.setOnClickListener(this);
        edit_image_btn.setOnClickListener(this);
        update_btn.setOnClickListener(this);

        // Fires on every position change, even outside edit mode, and sends the new setting at
        // once. Position 0 is the On button, so position 1 turns sharing off. The user object
        // changes before the request; preferences are updated only in the success callback, and a
        // failure does not restore the in-memory value.
        location_option_group.setOnPositionChangedListener(new RadioRealButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(RadioRealButton button, int currentPosition, int lastPosition) {
                if(currentPosition == 0){
                    user.setShareLocation(true);
                }else {
                    user.setShareLocation(false);
                }

                LocationController locationController=new LocationController();
                locationController.updateShareLocationStatus(user.getNumber(),new ShareLocationUpdateRequest(user.getShareLocation()),getShareLocationUpdateCallback());
            }
        });

        // Maps the clicked button id to a gender code. Any button other than male or female, such
        // as other_btn, yields 2. The user is not changed until Update is pressed.
        gender_group.setOnClickedButtonListener(new RadioRealButtonGroup.OnClickedButtonListener() {
            @Override
            public void onClickedButton(RadioRealButton button, int position) {
                if(button.getId()== R.id.male_btn){
                    gender=0;
                }else if(button.getId()== R.id.female_btn){
                    gender=1;
                }else {
                    gender=2;
                }
            }
        });
        blocked_users_layout.setOnClickListener(this);
        change_password_btn.setOnClickListener(this);
    }

    /**
     * Copies the user into the views. The gender switch sets the group position equal to the code,
     * so a value outside 0 to 2 leaves the layout's default selection.
     */
    private void setValues() {
        ImageHandler.setImageToView(profile_image,user.getImgUrl());
        name_txt.setText(user.getName());
        mobile_txt.setText(user.getNumber());
        birthday_txt.setText(user.getBirthday());
        email_txt.setText(user.getEmail());

        switch (user.getGender()) {
            case 0:
                gender_group.setPosition(0);
                break;
            case 1:
                gender_group.setPosition(1);
                break;
            case 2:
                gender_group.setPosition(2);
                break;
        }

        // Position 0 is On and position 1 is Off, the same mapping the position listener uses when
        // it reads changes back.
        if(user.getShareLocation()){
            location_option_group.setPosition(0);
        }else {
            location_option_group.setPosition(1);

        }

        // Gender stays locked until enableView; name and email are made non-editable only by
        // disableView, so before that their editability comes from the layout.
        gender_group.setEnabled(false);
    }

    /**
     * Looks up every view in the inflated profile layout. It must run after onCreateView because
     * it calls getView(). The dialog's fields are looked up separately because they live in the
     * password dialog's own layout.
     */
    public void getElements()
    {
        profile_image=(SimpleDraweeView)getView().findViewById(R.id.profile_image);
        name_txt=(AppCompatEditText)getView().findViewById(R.id.name_txt);
        mobile_txt=(TextView)getView().findViewById(R.id.mobile_txt);
        birthday_txt=(AppCompatTextView)getView().findViewById(R.id.birthday_txt);
        change_password_btn=(MaterialFancyButton)getView().findViewById(R.id.change_password_btn);
        gender_group=(RadioRealButtonGroup)getView().findViewById(R.id.gender_group);
        location_option_group=(RadioRealButtonGroup)getView().findViewById(R.id.location_option_group);
        email_txt=(AppCompatEditText)getView().findViewById(R.id.email_txt);
        blocked_users_layout=(LinearLayout)getView().findViewById(R.id.blocked_users_layout);
        edit_btn=(MaterialFancyButton)getView().findViewById(R.id.edit_btn);
        edit_image_btn=(MaterialFancyButton)getView().findViewById(R.id.edit_image_btn);
        update_btn=(MaterialFancyButton)getView().findViewById(R.id.update_btn);

        textUserName=(TextView)getView().findViewById(R.id.txt_your_name);
        textMoblie=(TextView)getView().findViewById(R.id.txt_moblie_number);
        textGender=(TextView)getView().findViewById(R.id.txt_gender);
        textBirthday=(TextView)getView().findViewById(R.id.txt_birthday);
        textEmail =(TextView)getView().findViewById(R.id.txt_email);
        textShareLocation =(TextView)getView().findViewById(R.id.txt_share_location);
        textPassword =(TextView)getView().findViewById(R.id.txt_password);
        textBlockUser =(TextView)getView().findViewById(R.id.txt_block_user);
        btnMale =(RadioRealButton)getView().findViewById(R.id.male_btn);
        btnFemale =(RadioRealButton)getView().findViewById(R.id.female_btn);
        btnOther =(RadioRealButton)getView().findViewById(R.id.other_btn);
        btnOn =(RadioRealButton)getView().findViewById(R.id.on_btn);
        btnOff =(RadioRealButton)getView().findViewById(R.id.off_btn);
    }

    /**
     * Only inflates; lookups and data binding wait for onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    /**
     * Enforces the host contract by throwing when the context does not implement
     * OnFragmentInteractionListener, so a wrong host fails at attach time rather than later.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fragment=this;
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * One dispatcher for the fragment's buttons and the password dialog's buttons, matched by view
     * id.
     */
    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.edit_btn){
            enableView();
        }else if(view.getId()==R.id.edit_image_btn){
            showImageDialog();
        }else if(view.getId()==R.id.update_btn){
            // updateProfile only starts the asynchronous save, and disableView locks the form at
            // once, without waiting for the result.
            updateProfile();
            disableView();
        }else if(view.getId()==R.id.blocked_users_layout){
            ActivityChain.startNextActivity(context, BlockedUserActivity.class,null);
        }else if(view.getId()==R.id.change_password_btn){
            showChangePasswordDialog();
        }else if(view.getId()==R.id.next_btn){
            changePassword();
        }else if(view.getId()==R.id.cancel_btn){
            changePasswordDialog.dismiss();
        }
    }

    /**
     * Reads the three dialog fields again into locals. It checks that both new-password entries
     * match before checking the current password, so a mismatch in the new password is reported
     * first.
     */
    private void changePassword() {

        AppCompatEditText text_current_password=(AppCompatEditText)changePasswordDialog.findViewById(R.id.text_current_password);
        AppCompatEditText text_password=(AppCompatEditText)changePasswordDialog.findViewById(R.id.text_password);
        AppCompatEditText text_password_reenter=(AppCompatEditText)changePasswordDialog.findViewById(R.id.text_password_reenter);
        titleTextChangePasswordDialog=(TextView)changePasswordDialog.findViewById(R.id.msg_txt);

        if(!Validator.isPasswordReenterMatch(text_password.getText(),text_password_reenter.getText())){
            ToastBuilder.showWarningActivityToast(context, StringHandler.getStringResource(fragment,R.string.warning_new_password_mismatch));
        }else if(!Validator.isPasswordMatch(text_current_password.getText(),user.getPassword())) {
            ToastBuilder.showWarningActivityToast(context, StringHandler.getStringResource(fragment,R.string.warning_password_mismatch));
        }else {
            progressDialog = ProgressDialogBuilder.getStandardProgressDialog(context,getResources(), R.string.msg_changing_password, R.string.alert_wait_sentence);
            progressDialog.show();

            // Keeps the previous stored value so the callback can restore it if the server rejects
            // or never receives the change.
            String currentPassword = user.getPassword();
            // The new value is set on the shared user before the request, because updateUser sends
            // the whole user object, including the password field.
            user.setPassword(Encryptor.md5(text_password.getText().toString()));
            UserController userController=new UserController();
            userController.updateUser(user.getNumber(),user,getUserPasswordChangeCallBack(currentPassword));
        }
    }

    /**
     * Builds a new centered dialog each time. Resize mode lets the keyboard shrink the window
     * instead of covering the fields. Its next and cancel buttons report to this fragment's
     * onClick.
     */
    private void showChangePasswordDialog() {
        changePasswordDialog =new Dialog(context);
        changePasswordDialog.setContentView(R.layout.dialog_change_password);
        changePasswordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        changePasswordDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        titleTextChangePasswordDialog=(TextView)changePasswordDialog.findViewById(R.id.msg_txt);
        text_current_password=(AppCompatEditText)changePasswordDialog.findViewById(R.id.text_current_password);
        text_password=(AppCompatEditText)changePasswordDialog.findViewById(R.id.text_password);
        text_password_reenter=(AppCompatEditText)changePasswordDialog.findViewById(R.id.text_password_reenter);
        btn_next=(MaterialFancyButton)changePasswordDialog.findViewById(R.id.next_btn);
        ImageView cancel_btn=(ImageView)changePasswordDialog.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        setTypefacesForDialog();

        changePasswordDialog.show();
    }

    /**
     * Second step of a save, called only after the user update succeeds. With no picked image it
     * ends the save here, hiding the dialog and showing success. Otherwise the upload callback
     * ends it.
     */
    private void updateProfileImage() {
        if(profileimage!=null){
            ImageController imageController=new ImageController();
            imageController.insertImage(new ImageSavingRequest(user.getNumber(),profileimage),getImageUpdaeCallBack());
        }else {
            ProgressDialogBuilder.hideProgressDialog(progressDialog);
            ToastBuilder.showSuccessActivityToast(context,StringHandler.getStringResource(fragment,R.string.success_profile_update));
        }
    }

    /**
     * First step of a save. It copies the form into the user, shows a progress dialog and sends
     * the update; getUserUpdateCallBack then continues with updateProfileImage.
     */
    private void updateProfile() {
        String name=name_txt.getText().toString();
        // When Validator.isEmpty reports a field empty, the value becomes null here and then an
        // empty string below, so these two fields are never sent as null.
        String birthday =Validator.isEmpty(birthday_txt)?null:birthday_txt.getText().toString();
        String email = Validator.isEmpty(email_txt)?null:email_txt.getText().toString();

        user.setName(name);
        user.setBirthday(birthday);
        user.setEmail(email);
        // Copies the gender buffer, which the gender buttons may have changed since onCreate.
        user.setGender(gender);

        progressDialog = ProgressDialogBuilder.getStandardProgressDialog(context,getResources(), R.string.saving_user_details, R.string.alert_wait_sentence);
        progressDialog.show();

        if(user.getEmail()==null)
            user.setEmail("");
        if(user.getBirthday()==null)
            user.setBirthday("");

        UserController userController=new UserController();
        userController.updateUser(user.getNumber(),user,getUserUpdateCallBack());
    }

    /**
     * Offers gallery and camera pickers and sends the result to onPickResult. setMaxSize(500) is
     * passed to the picker to limit the returned bitmap.
     */
    private void showImageDialog() {
        PickImageDialog.build(new PickSetup()
                .setTitle(StringHandler.getStringResource(fragment,R.string.txt_upload_photo))
                .setTitleColor(getResources().getColor(R.color.colorPrimaryDark))
                .setCancelText(StringHandler.getStringResource(fragment,R.string.cancel_btn_txt))
                .setCancelTextColor(getResources().getColor(R.color.colorPrimaryDark))
                .setFlip(false)
                .setMaxSize(500)
                .setPickTypes(EPickType.GALLERY, EPickType.CAMERA)
                .setCameraButtonText(StringHandler.getStringResource(fragment,R.string.txt_camera))
                .setGalleryButtonText(StringHandler.getStringResource(fragment,R.string.txt_gallery))
                .setIconGravity(Gravity.CENTER)
                .setButtonOrientation(LinearLayoutCompat.HORIZONTAL)
                .setSystemDialog(true)
                .setGalleryIcon(R.drawable.icon_gallery)
                .setCameraIcon(R.drawable.icon_camera)).setOnPickResult(this).show(getActivity());
    }

    /**
     * Shows the picked bitmap at once and encodes it for the next save; nothing is uploaded until
     * Update is pressed.
     */
    @Override
    public void onPickResult(PickResult r) {
        if (r.getError() == null) {
            Bitmap bitmap=r.getBitmap();
            // Clears any loaded URI so the drawee shows the placeholder, which is set to the new
            // bitmap on the next line.
            profile_image.setImageURI((Uri) null);
            profile_image.getHierarchy().setPlaceholderImage(new BitmapDrawable(getResources(), r.getBitmap()));

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG at quality 50 keeps the Base64 payload smaller. Base64.DEFAULT inserts line
            // breaks into the encoded text.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            byte[] b =  baos.toByteArray();
            profileimage = Base64.encodeToString(b, Base64.DEFAULT);

        } else {
            ToastBuilder.showErrorActivityToast(getActivity(),r.getError().getMessage());
        }
    }

    /**
     * Contract that every host activity must implement; onAttach rejects hosts without it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Switches to edit mode: it unlocks gender, name and email, shows the photo and Update buttons
     * and hides Edit. INVISIBLE keeps Edit's space in the layout.
     */
    private void enableView(){
        gender_group.setEnabled(true);
        name_txt.setFocusable(true);
        name_txt.setFocusableInTouchMode(true);
        email_txt.setFocusable(true);
        email_txt.setFocusableInTouchMode(true);

        edit_image_btn.setVisibility(View.VISIBLE);
        edit_btn.setVisibility(View.INVISIBLE);
        update_btn.setVisibility(View.VISIBLE);

        // The listener is made for birthday_txt, and each tap opens a picker that reports to it.
        final DatePickerDialog.OnDateSetListener dateListener= DatePicker.setDateFromPickerCallBack(birthday_txt);

        birthday_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(getActivity(), dateListener, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    /**
     * Leaves edit mode. It undoes enableView and removes the birthday click listener, so the date
     * picker cannot open while the form is locked.
     */
    private void disableView(){
        gender_group.setEnabled(false);
        name_txt.setFocusable(false);
        name_txt.setFocusableInTouchMode(false);
        email_txt.setFocusable(false);
        email_txt.setFocusableInTouchMode(false);

        edit_image_btn.setVisibility(View.GONE);
        edit_btn.setVisibility(View.VISIBLE);
        update_btn.setVisibility(View.GONE);

        birthday_txt.setOnClickListener(null);
    }

    /**
     * Handles the user-update response. Retrofit gives a null body for a non-2xx response, and the
     * body is used only inside the isSuccessful branch. On success the progress dialog stays open,
     * because updateProfileImage finishes the save.
     */
    private Callback<StandardResponse> getUserUpdateCallBack(){
        return new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                StandardResponse standardResponse=response.body();
                if(response.isSuccessful()){
                    if(standardResponse.isSuccess()){
                        // Saves the edited user locally only after the server confirms, so
                        // preferences never hold values the server rejected.
                        SharedPreferencesHandler.saveUserDetails(context,new Gson().toJson(user));
                        updateProfileImage();
                    }else {
                        ProgressDialogBuilder.hideProgressDialog(progressDialog);
                        // A server-side rejection shows the server's own message; HTTP errors and
                        // failures show the generic network error.
                        ToastBuilder.showErrorActivityToast(context,standardResponse.getMsg());
                    }
                }else {
                    ProgressDialogBuilder.hideProgressDialog(progressDialog);
                    ToastBuilder.showErrorActivityToast(context, StringHandler.getStringResource(fragment,R.string.error_network));
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                ProgressDialogBuilder.hideProgressDialog(progressDialog);
                ToastBuilder.showErrorActivityToast(context,StringHandler.getStringResource(fragment,R.string.error_network));
            }
        };
    }

    /**
     * @param currentPassword the password hash to keep when the server does not confirm the change
     */
    private Callback<StandardResponse> getUserPasswordChangeCallBack(final String currentPassword){
        // Hides the progress dialog first on every path. Only a confirmed success saves the user
        // and closes the password dialog; every other outcome restores the old password value and
        // leaves the dialog open so the user can retry.
        return new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                StandardResponse standardResponse=response.body();
                ProgressDialogBuilder.hideProgressDialog(progressDialog);
                if(response.isSuccessful()){
                    if(standardResponse.isSuccess()){
                        SharedPreferencesHandler.saveUserDetails(context,new Gson().toJson(user));
                        changePasswordDialog.dismiss();
                        ToastBuilder.showSuccessActivityToast(context,StringHandler.getStringResource(fragment,R.string.success_password_change));
                    }else {
                        // Puts back the previous value that changePassword replaced before
                        // sending, so the in-memory user matches what the server keeps.
                        user.setPassword(currentPassword);
                        ToastBuilder.showErrorActivityToast(context,standardResponse.getMsg());
                    }
                }else {
                    user.setPassword(currentPassword);
                    ToastBuilder.showErrorActivityToast(context, StringHandler.getStringResource(fragment,R.string.error_network));
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                user.setPassword(currentPassword);
                ProgressDialogBuilder.hideProgressDialog(progressDialog);
                ToastBuilder.showErrorActivityToast(context,StringHandler.getStringResource(fragment,R.string.error_network));
            }
        };
    }

    /**
     * Ends the save that updateProfileImage started; the progress dialog is hidden on every path.
     */
    private Callback<ImageSavingResponse> getImageUpdaeCallBack(){
        return new Callback<ImageSavingResponse>() {
            @Override
            public void onResponse(Call<ImageSavingResponse> call, Response<ImageSavingResponse> response) {
                ImageSavingResponse imageSavingResponse=response.body();
                ProgressDialogBuilder.hideProgressDialog(progressDialog);
                if(response.isSuccessful()){
                    if(imageSavingResponse.isSuccess()){
                        // Stores the URL the server returned for the new image, which is the URL
                        // evicted on the next line.
                        SharedPreferencesHandler.saveUserImage(context,imageSavingResponse.getImgUrl());
                        // Removes that URL from Fresco's cache, so if the server keeps the same
                        // URL the next load fetches the new image instead of the cached copy.
                        Fresco.getImagePipeline().evictFromCache(Uri.parse(imageSavingResponse.getImgUrl()));
                        disableView();
                        ToastBuilder.showSuccessActivityToast(context,StringHandler.getStringResource(fragment,R.string.success_profile_update));
                    }else {
                        ToastBuilder.showErrorActivityToast(context, StringHandler.getStringResource(fragment,R.string.error_network));
                    }
                }else {
                    ToastBuilder.showErrorActivityToast(context, StringHandler.getStringResource(fragment,R.string.error_network));
                }
            }

            @Override
            public void onFailure(Call<ImageSavingResponse> call, Throwable t) {
                ProgressDialogBuilder.hideProgressDialog(progressDialog);
                ToastBuilder.showErrorActivityToast(context,StringHandler.getStringResource(fragment,R.string.error_network));
            }
        };
    }

    /**
     * No progress dialog is shown for the share-location request, so the hide call here acts on
     * whichever dialog progressDialog last held. The sharing flag is saved to preferences only
     * when the server confirms it.
     */
    private Callback<StandardResponse> getShareLocationUpdateCallback(){
        return new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                StandardResponse standardResponse=response.body();
                ProgressDialogBuilder.hideProgressDialog(progressDialog);
                if(response.isSuccessful()){
                    if(standardResponse.isSuccess()){
                        SharedPreferencesHandler.setShareLocationStatus(context,user.getShareLocation());
                        ToastBuilder.showSuccessActivityToast(context,StringHandler.getStringResource(fragment,R.string.success_location_update));
                    }else {
                        ToastBuilder.showErrorActivityToast(context, StringHandler.getStringResource(fragment,R.string.error_network));
                    }
                }else {
                    ToastBuilder.showErrorActivityToast(context, StringHandler.getStringResource(fragment,R.string.error_network));
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                ToastBuilder.showErrorActivityToast(context,StringHandler.getStringResource(fragment,R.string.error_network));
            }
        };
    }

    /**
     * Applies the English font to every label and control for English. For other languages only
     * the input fields, the mobile label and the On and Off buttons get it; the other labels keep
     * the layout's font.
     */
    private void setTypefaces(){
        if (PinMapApplication.language.equals(LanguageChanger.english_key)){
            name_txt.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            mobile_txt.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            birthday_txt.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            email_txt.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));

            textUserName.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            textMoblie.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            textGender.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            textBirthday.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            textEmail.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            textShareLocation.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            textPassword.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            textBlockUser.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            btnMale.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            btnFemale.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            btnOther.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            btnOn.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            btnOff.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            change_password_btn.setCustomTextFont(FontCache.font_path_english_regular);
        }else {
            name_txt.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            mobile_txt.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            birthday_txt.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            email_txt.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));

            textMoblie.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            btnOn.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            btnOff.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
        }
    }

    /**
     * Applies the English font to the password dialog only when the app language is English;
     * otherwise the dialog keeps its layout fonts. showChangePasswordDialog calls it after the
     * dialog views are looked up.
     */
    private void setTypefacesForDialog(){
        if (PinMapApplication.language.equals(LanguageChanger.english_key)){
            titleTextChangePasswordDialog.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            text_current_password.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            text_password.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            text_password_reenter.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));

            btn_next.setCustomTextFont(FontCache.font_path_english_regular);
        }
    }
}
