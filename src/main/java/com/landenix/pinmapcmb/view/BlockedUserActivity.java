/*
 * Shows the signed-in user's blocked numbers and lets them block another number through a dialog.
 * onCreate loads the stored user; if there is none it opens the registration prompt and finishes,
 * otherwise it binds the views, sets fonts and listeners, and requests the blocked list. The list
 * callback builds a new adapter from the server's users. The activity is the one click listener
 * for the add row and both dialog buttons. A valid number sends a block request; on success the
 * list is fetched again. blockUserDialog and progressDialog are fields because onClick, the
 * request and the callbacks all reach the currently open dialogs through them.
 */
package com.landenix.pinmapcmb.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.landenix.pinmapcmb.PinMapApplication;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.adaptor.BlockedUserRecyclerAdaptor;
import com.landenix.pinmapcmb.controller.ConnectionController;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.model.network.ConnectionListResponse;
import com.landenix.pinmapcmb.model.network.ConnectionResultRequest;
import com.landenix.pinmapcmb.model.network.StandardResponse;
import com.landenix.pinmapcmb.utilities.ActivityChain;
import com.landenix.pinmapcmb.utilities.FontCache;
import com.landenix.pinmapcmb.utilities.LanguageChanger;
import com.landenix.pinmapcmb.utilities.ProgressDialogBuilder;
import com.landenix.pinmapcmb.utilities.ToastBuilder;
import com.landenix.pinmapcmb.utilities.TypefaceSpan;
import com.landenix.pinmapcmb.utilities.Validator;
import com.rilixtech.materialfancybutton.MaterialFancyButton;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlockedUserActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout add_blocked_user_layout;
    private RecyclerView recycler_view;
    private RecyclerView.LayoutManager linearLayoutManager;
    private ContentLoadingProgressBar progressBar;
    private Context context;
    /**
     * Read from shared preferences in onCreate; its number is sent with both the list request and
     * the block request, and null means no registered user.
     */
    private User user;
    /**
     * Replaced wholesale on each load that reports available users, and passed to a newly built
     * adapter.
     */
    private ArrayList<User> connectionList;
    private BlockedUserRecyclerAdaptor connectionsRecyclerAdaptor;
    private AppCompatEditText text_mobile;
    private MaterialFancyButton btn_next;
    private TextView addBlockUserText;
    private TextView titelTextBlockUserDialog;
    /**
     * Rebuilt on every tap of the add row, so cancel, sendBlockRequest and the block callback
     * always act on the most recent dialog.
     */
    private Dialog blockUserDialog;
    private SweetAlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_user);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        context = this;
        user = SharedPreferencesHandler.getUser(context);
        // Finishing here skips all view setup, so getBlockedUserList is never reached without a
        // user.
        if (user == null) {
            ActivityChain.startNextActivity(context, RegisterPromptActivity.class, null);
            finish();
        } else {
            // getElements must run first because the next three calls and the list request use the
            // views it finds.
            getElements();
            initElements();
            setTypefaces();
            addListeners();
            getBlockedUserList();
        }
    }

    @Override
    protected void onDestroy() {
        // Open dialogs close with the screen; a later callback's dismiss then does nothing.
        if (blockUserDialog != null) {
            blockUserDialog.dismiss();
        }
        ProgressDialogBuilder.hideProgressDialog(progressDialog);
        super.onDestroy();
    }

    private void addListeners(){
        add_blocked_user_layout.setOnClickListener(this);
    }

    private void initElements(){
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(linearLayoutManager);
        // The bar starts hidden; getBlockedUserList shows it again right after, and each list
        // callback hides it.
        hideProgressBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void getElements(){
        add_blocked_user_layout = (RelativeLayout) findViewById(R.id.add_blocked_user_layout);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        progressBar = (ContentLoadingProgressBar) findViewById(R.id.progress_bar);
        addBlockUserText = (TextView) findViewById(R.id.add_blocked_user_text);
    }

    /**
     * Asynchronous: it only shows the progress bar and queues the request, and the result arrives
     * in getBlockedConnectionListCallBack. It is called from onCreate and again after a successful
     * block.
     */
    public void getBlockedUserList(){
        showProgressBar();
        new ConnectionController().getBlockedConnectionList(user.getNumber(), getBlockedConnectionListCallBack());
    }

    public Callback<ConnectionListResponse> getBlockedConnectionListCallBack(){
        return new Callback<ConnectionListResponse>() {
            @Override
            public void onResponse(Call<ConnectionListResponse> call, Response<ConnectionListResponse> response) {
                ConnectionListResponse listResponse = response.body();

                // Hidden before the result is checked, so the spinner goes away for every server
                // reply, whether successful or not.
                hideProgressBar();
                if(response.isSuccessful()){
                    if(listResponse.isSuccess()){
                        // If availability is false or the list is null, nothing changes: any
                        // earlier adapter stays and no toast is shown.
                        if(listResponse.isUserAvailability() && listResponse.getUsers() != null){
                            connectionList = listResponse.getUsers();
                            updateRecyclerView();
                        }
                    }else{
                        // A reply the server marks unsuccessful gets the same network-error toast
                        // as an HTTP error.
                        ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
                    }
                }else {
                    ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
                }
            }

            @Override
            public void onFailure(Call<ConnectionListResponse> call, Throwable t) {
                hideProgressBar();
                ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
            }
        };
    }

    private void updateRecyclerView(){
        // A fresh adapter replaces any previous one instead of updating it, so the view always
        // shows exactly the latest list.
        connectionsRecyclerAdaptor = new BlockedUserRecyclerAdaptor(connectionList,context, user);
        recycler_view.setAdapter(connectionsRecyclerAdaptor);
        recycler_view.setNestedScrollingEnabled(true);
    }

    @Override
    public void onClick(View view) {
        // The cancel and next ids exist only in the dialog layout, and their listeners are
        // attached in showBlockUserDialog.
        if(view.getId() == R.id.add_blocked_user_layout){
            showBlockUserDialog();
        }else if(view.getId() == R.id.cancel_btn){
            blockUserDialog.dismiss();
        }else if(view.getId() == R.id.next_btn){
            sendBlockRequest();
        }
    }

    private void showBlockUserDialog(){
        blockUserDialog = new Dialog(context);
        blockUserDialog.setContentView(R.layout.dialog_block_user);
        // Resize mode lets the dialog window shrink when the keyboard opens for the mobile field.
        blockUserDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        blockUserDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        text_mobile = (AppCompatEditText) blockUserDialog.findViewById(R.id.text_mobile);
        titelTextBlockUserDialog = (TextView) blockUserDialog.findViewById(R.id.msg_txt);
        btn_next = (MaterialFancyButton)blockUserDialog.findViewById(R.id.next_btn);
        ImageView btn_cancel = (ImageView)blockUserDialog.findViewById(R.id.cancel_btn);
        btn_cancel.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        // Fonts are applied on each build because every dialog has new views.
        setTypefacesForDialog();
        blockUserDialog.show();
    }

    private void sendBlockRequest(){
        Editable mobileNum = ((AppCompatEditText) blockUserDialog.findViewById(R.id.text_mobile)).getText();
        // An invalid number only shows a warning; the dialog stays open so the number can be
        // corrected.
        if(!Validator.isValidMobile(mobileNum)){
            ToastBuilder.showWarningActivityToast(context, getResources().getString(R.string.warning_enter_mobile));
        }else{
            progressDialog = ProgressDialogBuilder.getStandardProgressDialog(context, getResources(), R.string.msg_sending_block_request, R.string.alert_wait_sentence);
            progressDialog.show();
            ConnectionController connectionController = new ConnectionController();
            // The request carries the user's own number, the entered number as typed, and false as
            // its third argument.
            connectionController.changeBlockStatus(getBlockRequestCallback(), new ConnectionResultRequest(user.getNumber(), mobileNum.toString(), false));
        }
    }

    private Callback<StandardResponse> getBlockRequestCallback(){
        return new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                StandardResponse standardResponse = response.body();
                // Any server reply closes both the progress dialog and the input dialog; onFailure
                // closes only the progress dialog, so the typed number remains for a retry.
                ProgressDialogBuilder.hideProgressDialog(progressDialog);
                blockUserDialog.dismiss();
                if(response.isSuccessful()){
                    if (standardResponse.isSuccess()) {
                        // Fetches the list again so the newly blocked number appears.
                        getBlockedUserList();
                        ToastBuilder.showSuccessActivityToast(context,context.getResources().getString(R.string.block_successful));
                    } else {
                        // A reply marked unsuccessful shows the no-connection message, while an
                        // HTTP error shows the network-error message.
                        ToastBuilder.showErrorActivityToast(context,context.getResources().getString(R.string.error_no_connection));
                    }
                }else{
                    ToastBuilder.showErrorActivityToast(context,context.getResources().getString(R.string.error_network));
                }
            }
            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                ProgressDialogBuilder.hideProgressDialog(progressDialog);
                ToastBuilder.showErrorActivityToast(context,context.getResources().getString(R.string.error_network));
            }
        };
    }

    private void showProgressBar(){
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar(){
        progressBar.setVisibility(View.GONE);
    }

    private void setTypefaces(){
        // Only English gets the custom font; in other languages the label and the action bar title
        // keep their defaults.
        if (PinMapApplication.language.equals(LanguageChanger.english_key)) {
            addBlockUserText.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            SpannableString s = new SpannableString(getApplicationContext().getString(R.string.blocked_user_title));
            // The span covers the whole title, from 0 to its length, so the action bar shows it in
            // the font.
            s.setSpan(new TypefaceSpan(this, FontCache.font_path_english_regular), 0, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(s);
        }
    }

    private void setTypefacesForDialog(){
        // Needs showBlockUserDialog to have assigned these three views first.
        if (PinMapApplication.language.equals(LanguageChanger.english_key)) {
            titelTextBlockUserDialog.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            text_mobile.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            btn_next.setCustomTextFont(FontCache.font_path_english_regular);
        }
    }
}
