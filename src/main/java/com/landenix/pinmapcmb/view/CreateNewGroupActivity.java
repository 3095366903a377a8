/*
 * Lets the signed-in user name a new group, choose members from their connections and save the
 * group on the server. onCreate sets up the toolbar and views, loads the stored user and, if there
 * is one, requests the user's connection list. The response callback builds the adaptor that
 * tracks which connections are selected. The save button checks the name and the selection, then
 * asks for confirmation. It then sends an AddGroupRequest, with a progress dialog shown until the
 * save callback returns; on success a toast appears and the screen closes through onBackPressed.
 */
package com.landenix.pinmapcmb.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.landenix.pinmapcmb.AbstractActivity;
import com.landenix.pinmapcmb.PinMapApplication;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.adaptor.GroupConnectionRecyclerAdaptor;
import com.landenix.pinmapcmb.controller.ConnectionController;
import com.landenix.pinmapcmb.controller.GroupController;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.AddGroupRequest;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.model.network.ConnectionListResponse;
import com.landenix.pinmapcmb.model.network.StandardResponse;
import com.landenix.pinmapcmb.utilities.ActivityChain;
import com.landenix.pinmapcmb.utilities.FontCache;
import com.landenix.pinmapcmb.utilities.LanguageChanger;
import com.landenix.pinmapcmb.utilities.ProgressDialogBuilder;
import com.landenix.pinmapcmb.utilities.ToastBuilder;
import com.landenix.pinmapcmb.utilities.TypefaceSpan;
import com.landenix.pinmapcmb.utilities.Validator;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateNewGroupActivity extends AbstractActivity {

    /**
     * Holds the activity itself, because inside the anonymous Retrofit callbacks `this` means the
     * callback, yet the adaptor constructor needs the activity.
     */
    private CreateNewGroupActivity createNewGroupActivity;

    //Toolbar
    Toolbar toolbar;
    //GUI components
    private AppCompatEditText txtGrpName;
    private RecyclerView recycler_view;
    /**
     * The save control is a RelativeLayout used as a button; its click handling is set in
     * setListeners.
     */
    private RelativeLayout btnSave;

    //Context
    private Context context;

    //Progress Dialog
    private SweetAlertDialog progressDialog;

    //User Object
    private User user;

    //Recycler View Variables
    private RecyclerView.LayoutManager linearLayoutManager;
    /**
     * Stays null until the connection-list request gets a successful HTTP response with a body;
     * the save button checks for null before reading its selection.
     */
    private GroupConnectionRecyclerAdaptor groupConnectionRecyclerAdaptor;

    //Connection list
    private ArrayList<User> connectionList;


    /**
     * The setup calls run in this order because each reads fields set by earlier ones:
     * setTypefaces needs the toolbar, and getConnectionList and the save flow need the user loaded
     * by checkUserAvailability.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_group);

        //Set Context
        context = this;
        createNewGroupActivity = this;
        //Tool bar
        initToolBar();
        //Get view components
        getElements();
        //Get values from intent
        getIntentValues();
        //Set Typefaces
        setTypefaces();
        //Check for user availability
        checkUserAvailability();

        //Get connections list
        getConnectionList();

        //set listeners
        setListeners();

    }

    private void initToolBar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow; its clicks arrive as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void getElements() {

        btnSave = (RelativeLayout) findViewById(R.id.save_btn);
        txtGrpName = (AppCompatEditText) findViewById(R.id.txtGrpName);
    }

    private void getIntentValues() {

    }

    private void setListeners() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: an empty name is reported first, then a missing or empty
                // selection. For example, a typed name with zero ticked connections shows the
                // add-member warning. A null adaptor, meaning the list never loaded, is treated
                // the same as no selection.
                if (Validator.isEmpty(txtGrpName)) {
                    ToastBuilder.showWarningActivityToast(context, getResources().getString(R.string.insert_grp_name));
                } else if (groupConnectionRecyclerAdaptor == null
                        || groupConnectionRecyclerAdaptor.getSelectedConnectionList().size() == 0){
                    ToastBuilder.showWarningActivityToast(context, getResources().getString(R.string.add_grp_member));
                } else {
                    // The server is only contacted after the user confirms in this dialog.
                    showConfirmationDialogForSaveGroup();
                }
            }
        });
    }

    private void setTypefaces() {
        // Either language branch titles the toolbar with the create-group string, spanned over its
        // whole length, from 0 to s.length(), in the English regular font.
        if (PinMapApplication.language.equals(LanguageChanger.english_key)) {
            SpannableString s = new SpannableString(getResources().getString(R.string.text_create_grp));
            s.setSpan(new TypefaceSpan(this, FontCache.font_path_english_regular), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            toolbar.setTitle(s);
        } else {
            SpannableString s = new SpannableString(getResources().getString(R.string.text_create_grp));
            s.setSpan(new TypefaceSpan(this, FontCache.font_path_english_regular), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            toolbar.setTitle(s);
        }
    }

    /**
     * first check user's availability
     */
    private void checkUserAvailability() {
        // Reads the user saved in shared preferences; a null result means no one is signed in.
        user = SharedPreferencesHandler.getUser(context);
        if (user == null) {
            // Clears the login flag and sends the user to the register prompt. finish() does not
            // stop onCreate, so the later setup steps still run, and getConnectionList relies on
            // its own null check.
            SharedPreferencesHandler.setLoginStatus(context, false);
            ActivityChain.startNextActivity(context, RegisterPromptActivity.class, null);
            finish();
        }
    }

    private void updateRecyclerView(ArrayList<User> connectionList){
        // Attaches whatever groupConnectionRecyclerAdaptor currently holds, so the adaptor must be
        // assigned before this call; the list uses a vertical, non-reversed layout.
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setAdapter(groupConnectionRecyclerAdaptor);
        recycler_view.setNestedScrollingEnabled(true);
    }

    private void getConnectionList() {
        // No stored user: the activity is already finishing
        if (user == null) {
            return;
        }
        ConnectionController connectionController = new ConnectionController();
        // The request is asynchronous; the list and adaptor are filled in later by
        // getConnectionListCallback.
        connectionController.getConnectionList(user.getNumber(), getConnectionListCallback());
    }

    private Callback<ConnectionListResponse> getConnectionListCallback() {

        return new Callback<ConnectionListResponse>() {
            @Override
            public void onResponse(Call<ConnectionListResponse> call, Response<ConnectionListResponse> response) {
                // body() can be null, for example on a non-2xx status, so it is only read after
                // the isSuccessful and null checks.
                final ConnectionListResponse connectionListResponse = response.body();

                if(response.isSuccessful()){
                    if(connectionListResponse != null) {
                        if(connectionListResponse.isSuccess()){
                            // Each failed check here builds an adaptor over an empty list: server
                            // reports failure, user not available, or no users. The save button
                            // then reports that no member is selected instead of meeting a null
                            // adaptor. Only the branch with a non-null user list attaches the
                            // adaptor to the RecyclerView.
                            if(connectionListResponse.isUserAvailability()){
                                if(connectionListResponse.getUsers() != null){
                                    connectionList = connectionListResponse.getUsers();
                                    groupConnectionRecyclerAdaptor = new GroupConnectionRecyclerAdaptor(createNewGroupActivity, connectionList, context);
                                    updateRecyclerView(connectionList);
                                }else{
                                    connectionList = new ArrayList<>();
                                    groupConnectionRecyclerAdaptor = new GroupConnectionRecyclerAdaptor(createNewGroupActivity, connectionList, context);
                                }
                            }else{
                                connectionList = new ArrayList<>();
                                groupConnectionRecyclerAdaptor = new GroupConnectionRecyclerAdaptor(createNewGroupActivity, connectionList, context);
                            }
                        }else{
                            connectionList = new ArrayList<>();
                            groupConnectionRecyclerAdaptor = new GroupConnectionRecyclerAdaptor(createNewGroupActivity, connectionList, context);
                        }

                    }
                }else{
                    // A non-2xx HTTP status also gets an empty adaptor, plus the network error
                    // toast.
                    connectionList = new ArrayList<>();
                    groupConnectionRecyclerAdaptor = new GroupConnectionRecyclerAdaptor(createNewGroupActivity, connectionList, context);
                    ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
                }
            }

            @Override
            public void onFailure(Call<ConnectionListResponse> call, Throwable t) {
                // A transport failure leaves groupConnectionRecyclerAdaptor unassigned, so the
                // save check sees null and shows the add-member warning.
                connectionList = new ArrayList<>();
                ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
            }
        };
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar up arrow behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showConfirmationDialogForSaveGroup() {
        SweetAlertDialog.OnSweetClickListener onSweetClickListenerCancel = new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
            }
        };

        SweetAlertDialog.OnSweetClickListener onSweetClickListenerConfirm = new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Closes the confirmation dialog before the save starts, since the save shows its
                // own progress dialog.
                sweetAlertDialog.cancel();
                createNewGroup();

            }
        };

        // The cancel listener is passed before the confirm listener; confirm runs createNewGroup.
        SweetAlertDialog sweetAlertDialog = ProgressDialogBuilder.getWarningTypeConfirmAlert(
                this, getResources(),
                getResources().getString(R.string.text_create_grp),
                getResources().getString(R.string.create_group_confimation),
                getResources().getString(R.string.yes_btn_text),
                getResources().getString(R.string.no_btn_text),
                onSweetClickListenerCancel,
                onSweetClickListenerConfirm
        );

        // The buttons are looked up after show(), once the dialog has built its views, and are
        // then recoloured with the app's primary colours.
        sweetAlertDialog.show();
        Button btnConfirm = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
        btnConfirm.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        btnConfirm.setTextColor(getResources().getColor(R.color.colorAccent));

        Button btnCancel = (Button) sweetAlertDialog.findViewById(R.id.cancel_button);
        btnCancel.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        btnCancel.setTextColor(getResources().getColor(R.color.colorAccent));

    }

    private void createNewGroup(){
        progressDialog = ProgressDialogBuilder.getStandardProgressDialog(context,
                getResources(),
                R.string.alert_confirming,
                R.string.alert_wait_sentence
        );
        progressDialog.show();

        GroupController groupController = new GroupController();
        // The adaptor is non-null here because the confirmation only opens after the save button
        // found a non-empty selection. The group name is the field's current text as typed.
        AddGroupRequest addGroupRequest = new AddGroupRequest(String.valueOf(txtGrpName.getText()), groupConnectionRecyclerAdaptor.getSelectedConnectionList());
        groupController.addGroup(user.getNumber(), addGroupRequest, getGroupSaveCallBack());
    }

    private Callback<StandardResponse> getGroupSaveCallBack() {

        return new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {

                // The progress dialog is hidden first on every response path and in onFailure, so
                // it never stays on screen after the call ends.
                ProgressDialogBuilder.hideProgressDialog(progressDialog);
                StandardResponse standardResponse = response.body();
                if(response.isSuccessful()){
                    if(standardResponse != null){
                        // Success closes the screen via onBackPressed. A server-side failure shows
                        // the server's own message, while a missing body or a non-2xx status shows
                        // the generic network error.
                        if(standardResponse.isSuccess()){
                            ToastBuilder.showSuccessActivityToast(context, getResources().getString(R.string.alert_group_added_success));
                            onBackPressed();
                        }else{
                            ToastBuilder.showErrorActivityToast(context, standardResponse.getMsg());
                        }
                    }else{
                        ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
                    }
                }else{
                    ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
                }

            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                ProgressDialogBuilder.hideProgressDialog(progressDialog);
                ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
            }
        };
    }

}
