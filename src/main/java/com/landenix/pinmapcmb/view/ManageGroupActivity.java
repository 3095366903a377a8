/*
 * Lets the signed-in user manage one group passed in through the launching intent: it loads the
 * user's connections, then the group's members, and lists every connection flagged by whether it
 * already belongs to the group. The two loads are chained: the member request is sent only after
 * the connection request succeeds with a user list, because the merge needs both lists. Adding a
 * member, removing a member and deleting the whole group each go through a confirmation dialog, a
 * progress dialog and a network callback. After a member change the activity restarts itself to
 * reload both lists; after deleting the group it goes back.
 */
package com.landenix.pinmapcmb.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.landenix.pinmapcmb.adaptor.ManageGroupRecyclerAdaptor;
import com.landenix.pinmapcmb.controller.ConnectionController;
import com.landenix.pinmapcmb.controller.GroupController;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.Group;
import com.landenix.pinmapcmb.model.GroupConnection;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.model.network.AddGroupMembersRequest;
import com.landenix.pinmapcmb.model.network.ConnectionListResponse;
import com.landenix.pinmapcmb.model.network.StandardResponse;
import com.landenix.pinmapcmb.utilities.ActivityChain;
import com.landenix.pinmapcmb.utilities.FontCache;
import com.landenix.pinmapcmb.utilities.LanguageChanger;
import com.landenix.pinmapcmb.utilities.ProgressDialogBuilder;
import com.landenix.pinmapcmb.utilities.ToastBuilder;
import com.landenix.pinmapcmb.utilities.TypefaceSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManageGroupActivity extends AbstractActivity{

    /**
     * Holds this activity so anonymous callbacks can reach it for toasts, dialogs and stored-user
     * reads, where plain this would mean the callback.
     */
    private Context context;
    private User user;
    Toolbar toolbar;
    /**
     * Group being managed, read from the launching intent; its name becomes the toolbar title and
     * its id goes into every group request.
     */
    private Group selectedGroup;
    private RecyclerView recycler_view;
    /**
     * One entry per connection with an added flag, sorted before it is handed to the adapter.
     */
    private ArrayList<GroupConnection> groupConnections;
    /**
     * Same object as context, kept as the concrete type so it can be handed to the adapter.
     */
    private ManageGroupActivity manageGroupActivity;
    private ManageGroupRecyclerAdaptor manageGroupRecyclerAdaptor;
    private RecyclerView.LayoutManager linearLayoutManager;
    /**
     * All connections of the user as returned by the server; these are the rows of the list.
     */
    private ArrayList<User> defaultConnectionList;
    /**
     * Current members of the group, used only to flag which connections are already added.
     */
    private ArrayList<User> groupMembers;
    /**
     * Shared by the add, remove and delete requests; each request replaces it, and its callback
     * hides it on success and failure alike.
     */
    private SweetAlertDialog progressDialog;
    private RelativeLayout removeBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_group);
        context = this;
        manageGroupActivity = this;
        // Views are looked up before listeners and titles use them, and the group is read from the
        // intent before the title and the requests use it.
        initToolBar();
        getElements();
        setListeners();
        getIntentValues();
        checkUserAvailability();
        // checkUserAvailability has already opened the register prompt and finished when no user
        // is stored; finish() does not end onCreate, so this return keeps the network load, which
        // calls user.getNumber(), from running.
        if (user == null) {
            return;
        }
        setTypefaces();
        getUserConnetionList();

    }

    private void initToolBar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow; its press reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void getElements() {
        removeBtn = findViewById(R.id.remove_btn);
    }

    private void setListeners(){
        // This button deletes the whole group, not a member, and only after the user confirms.
        removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmMessageToRemoveGroup();
            }
        });
    }


    private void getIntentValues(){
        // Every later group request uses this object's id, and setTypefaces uses its name.
        selectedGroup = ActivityChain.getIntentExtra(getIntent(), Group.class);
    }

    /**
     * With no stored user, clears the login flag, opens RegisterPromptActivity and finishes,
     * leaving user null for onCreate to check.
     */
    private void checkUserAvailability(){
        user = SharedPreferencesHandler.getUser(context);
        if(user == null){
            SharedPreferencesHandler.setLoginStatus(context, false);
            ActivityChain.startNextActivity(context, RegisterPromptActivity.class, null);
            finish();
        }
    }

    /**
     * Sets the toolbar title to the group name with a TypefaceSpan covering the whole string, from
     * 0 to its length, so the custom font applies to every character.
     */
    private void setTypefaces(){
        if(PinMapApplication.language.equals(LanguageChanger.english_key)) {
            SpannableString mNewTitle = new SpannableString(selectedGroup.getName());
            mNewTitle.setSpan(new TypefaceSpan(this, FontCache.font_path_english_regular), 0, mNewTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            toolbar.setTitle(mNewTitle);
        }else{
            SpannableString mNewTitle = new SpannableString(selectedGroup.getName());
            mNewTitle.setSpan(new TypefaceSpan(this, FontCache.font_path_english_regular), 0, mNewTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            toolbar.setTitle(mNewTitle);
        }
    }

    /**
     * First of the two chained loads; its callback starts the member load.
     */
    private void getUserConnetionList() {
        ConnectionController connectionController = new ConnectionController();
        connectionController.getConnectionList(user.getNumber(), getConnectionListCallback());
    }

    /**
     * The connection-list callback continues to getGroupMemberList only when the HTTP call
     * succeeds and the body reports success, user availability and a non-null user list. The
     * unavailable-user and null-list branches end silently with an empty list and no rows. A body
     * reporting failure, an HTTP error or a transport failure also shows the network error toast.
     */
    private Callback<ConnectionListResponse> getConnectionListCallback(){
        return new Callback<ConnectionListResponse>() {
            @Override
            public void onResponse(Call<ConnectionListResponse> call, Response<ConnectionListResponse> response) {
                ConnectionListResponse connectionListResponse = response.body();
                if(response.isSuccessful()) {
                    if (connectionListResponse != null) {
                        if (connectionListResponse.isSuccess()) {
                            if (connectionListResponse.isUserAvailability()) {
                                if (connectionListResponse.getUsers() != null) {
                                    defaultConnectionList = new ArrayList<>();
                                    defaultConnectionList = connectionListResponse.getUsers();
                                    getGroupMemberList();
                                } else {
                                    defaultConnectionList = new ArrayList<>();
                                }
                            } else {
                                defaultConnectionList = new ArrayList<>();
                            }
                        } else {
                            defaultConnectionList = new ArrayList<>();
                            ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
                        }
                     }
                }else{
                    defaultConnectionList = new ArrayList<>();
                    ToastBuilder.showErrorActivityToast(context,getResources().getString(R.string.error_network) );
                }
            }

            @Override
            public void onFailure(Call<ConnectionListResponse> call, Throwable t) {
                defaultConnectionList = new ArrayList<>();
                ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
            }
        };
    }

    /**
     * Sent only after defaultConnectionList has been filled, because the callback merges the
     * member list into it.
     */
    private void getGroupMemberList(){
        GroupController controller = new GroupController();
        controller.getGroupMembersList(user.getNumber(), selectedGroup.getGroupId(), getGroupMemberListResponseCallback());
    }

    /**
     * Once the HTTP call succeeds and has a body, this callback always reaches
     * createGroupConnectionList. If the body reports failure or has no users, groupMembers is
     * empty and every connection shows as not added. An HTTP error or a transport failure only
     * shows a toast and builds no list.
     */
    private Callback<ConnectionListResponse> getGroupMemberListResponseCallback(){
        return new Callback<ConnectionListResponse>() {
            @Override
            public void onResponse(Call<ConnectionListResponse> call, Response<ConnectionListResponse> response) {
                ConnectionListResponse connectionListResponse = response.body();
                if(response.isSuccessful()) {
                    if (connectionListResponse != null) {
                        if (connectionListResponse.isSuccess()) {
                            if (connectionListResponse.getUsers() != null) {
                                groupMembers = new ArrayList<>();
                                groupMembers = connectionListResponse.getUsers();
                            } else {
                                groupMembers = new ArrayList<>();
                            }
                        } else {
                            groupMembers = new ArrayList<>();
                        }
                        // The merge runs here, after whichever branch above has set groupMembers.
                        createGroupConnectionList();
                    }
                }else{
                    groupMembers = new ArrayList<>();
                    ToastBuilder.showErrorActivityToast(context,getResources().getString(R.string.error_network) );
                }
            }

            @Override
            public void onFailure(Call<ConnectionListResponse> call, Throwable t) {
                groupMembers = new ArrayList<>();
                ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
            }
        };
    }

    /**
     * Joins the two lists by number string. For each connection it scans the members and flags the
     * entry on the first equal number. Example: connections 111, 222 and 333 with members 222 and
     * 444 give 111 false, 222 true and 333 false. 444 is dropped because only connections become
     * rows. The cost is one comparison per connection and member pair.
     */
    private void createGroupConnectionList(){
        groupConnections = new ArrayList<>();
        Iterator<User> userIterator = defaultConnectionList.iterator();
        while (userIterator.hasNext()){
            User connection = userIterator.next();
            GroupConnection gc = new GroupConnection();
            gc.setUser(connection);
            // Starts unflagged, so a connection with no matching member stays not added.
            gc.setAdded(false);
            Iterator<User> memberIterator = groupMembers.iterator();
            while (memberIterator.hasNext()){
                User member = memberIterator.next();
                if(connection.getNumber().equals(member.getNumber())){
                    gc.setAdded(true);
                    // One match is enough, so a duplicate number in the member list changes
                    // nothing.
                    break;
                }
            }
            groupConnections.add(gc);
        }
        // A new GroupConnection acts as the Comparator, so the row order is whatever its compare
        // method defines.
        Collections.sort(groupConnections, new GroupConnection());
        updateRecyclerView(groupConnections);
    }

    /**
     * Builds a new adapter on every call and binds it to the RecyclerView with a vertical,
     * non-reversed LinearLayoutManager. The adapter is given this activity, which exposes the
     * public confirm methods below.
     */
    private void updateRecyclerView(ArrayList<GroupConnection> groupConnections){
        /********Start for recycle view**********/
        manageGroupRecyclerAdaptor = new ManageGroupRecyclerAdaptor(manageGroupActivity, groupConnections, context);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(context,  LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setAdapter(manageGroupRecyclerAdaptor);
        // Lets the list take part in nested scrolling with an enclosing scrolling parent.
        recycler_view.setNestedScrollingEnabled(true);

    }

    /**
     * Asks before removing the member with the given number: Yes starts removeMemberFromGroup and
     * closes the dialog, No only closes it. It is public, unlike the group-delete prompt, so code
     * holding this activity can call it.
     */
    public void showConfirmMessageToRemoveMemberFromGroup(final String removeuserNumber){
        SweetAlertDialog.OnSweetClickListener onCancelBtnClick = new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
            }
        };
        SweetAlertDialog.OnSweetClickListener onConfirmBtnClick = new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The request starts before the dialog closes; the progress dialog then becomes
                // the only feedback until the callback runs.
                removeMemberFromGroup(removeuserNumber);
                sweetAlertDialog.cancel();
            }
        };
        SweetAlertDialog sweetAlertDialog  = ProgressDialogBuilder.getWarningTypeConfirmAlert(this, getResources() , getResources().getString(R.string.remove_memeber),
                getResources().getString(R.string.remove_member_confirm),
                getResources().getString(R.string.yes_btn_text),
                getResources().getString(R.string.no_btn_text),
                onCancelBtnClick,
                onConfirmBtnClick);
        sweetAlertDialog.show();
        // The buttons are restyled only after show(), because a dialog's views are created when it
        // is first shown and findViewById could return null before that.
        Button btnConfirm = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
        btnConfirm.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        btnConfirm.setTextColor(getResources().getColor(R.color.colorAccent));
        Button btnCancel = (Button) sweetAlertDialog.findViewById(R.id.cancel_button);
        btnCancel.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        btnCancel.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Sends a one-number list wrapped in AddGroupMembersRequest, the same body type used for
     * adding; the progress dialog stays up until the callback hides it.
     */
    private void removeMemberFromGroup(String userNumber){
        progressDialog = ProgressDialogBuilder.getStandardProgressDialog(context, getResources(), R.string.alert_confirming, R.string.alert_wait_sentence);
        progressDialog.show();
        ArrayList<String> numberList = new ArrayList<>();
        numberList.add(userNumber);
        GroupController controller = new GroupController();
        controller.removeMembers(user.getNumber(), selectedGroup.getGroupId(),new AddGroupMembersRequest(numberList) ,getRemoveMemberCallback());
    }

    /**
     * On success restarts the activity so both lists are fetched again and the row shows its new
     * flag. A body reporting failure shows the server's own message, while a missing body or an
     * HTTP error shows the generic network error.
     */
    private Callback<StandardResponse> getRemoveMemberCallback(){
        return new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                // Hidden before any branch so the dialog never outlives the request.
                ProgressDialogBuilder.hideProgressDialog(progressDialog);
                StandardResponse standardResponse = response.body();
                if(response.isSuccessful()) {
                    if (standardResponse != null) {
                        if (standardResponse.isSuccess()) {
                            ToastBuilder.showSuccessActivityToast(context, getResources().getString(R.string.remove_group_success));
                            restartActivity();
                        } else {
                            ToastBuilder.showErrorActivityToast(context, standardResponse.getMsg());
                        }
                    } else {
                        ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
                    }
                }else{
                    ToastBuilder.showErrorActivityToast(context,getResources().getString(R.string.error_network) );
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                ProgressDialogBuilder.hideProgressDialog(progressDialog);
                ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
            }
        };
    }

    /**
     * Works like the remove prompt but for adding the member with the given number; only the texts
     * and the confirmed action differ.
     */
    public void showConfirmMessageToAddMemberToGroup(final String addUserNumber){
        SweetAlertDialog.OnSweetClickListener onCancelBtnClick = new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
            }
        };
        SweetAlertDialog.OnSweetClickListener onConfirmBtnClick = new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                addMemberToGroup(addUserNumber);
                sweetAlertDialog.cancel();
            }
        };
        SweetAlertDialog sweetAlertDialog  = ProgressDialogBuilder.getWarningTypeConfirmAlert(this, getResources() , getResources().getString(R.string.add_memeber),
                getResources().getString(R.string.add_member_confirm),
                getResources().getString(R.string.yes_btn_text),
                getResources().getString(R.string.no_btn_text),
                onCancelBtnClick,
                onConfirmBtnClick);
        sweetAlertDialog.show();
        Button btnConfirm = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
        btnConfirm.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        btnConfirm.setTextColor(getResources().getColor(R.color.colorAccent));
        Button btnCancel = (Button) sweetAlertDialog.findViewById(R.id.cancel_button);
        btnCancel.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        btnCancel.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Same request shape as removeMemberFromGroup, sent to addMembers instead.
     */
    private void addMemberToGroup(String userNumber){
        progressDialog = ProgressDialogBuilder.getStandardProgressDialog(context, getResources(), R.string.alert_confirming, R.string.alert_wait_sentence);
        progressDialog.show();
        ArrayList<String> numberList = new ArrayList<>();
        numberList.add(userNumber);
        GroupController controller = new GroupController();
        controller.addMembers(user.getNumber(), selectedGroup.getGroupId(),new AddGroupMembersRequest(numberList) ,getAddMemberCallBack());
    }

    /**
     * Same branch handling as the remove-member callback, with the add success text; restarting
     * reloads the flags from the server rather than editing the list in place.
     */
    private Callback<StandardResponse> getAddMemberCallBack(){
        return new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                ProgressDialogBuilder.hideProgressDialog(progressDialog);
                StandardResponse standardResponse = response.body();
                if(response.isSuccessful()) {
                    if (standardResponse != null) {
                        if (standardResponse.isSuccess()) {
                            ToastBuilder.showSuccessActivityToast(context, getResources().getString(R.string.add_member_success));
                            restartActivity();
                        } else {
                            ToastBuilder.showErrorActivityToast(context, standardResponse.getMsg());
                        }
                    } else {
                        ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
                    }
                }else{
                    ToastBuilder.showErrorActivityToast(context,getResources().getString(R.string.error_network) );
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                ProgressDialogBuilder.hideProgressDialog(progressDialog);
                ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
            }
        };
    }

    /**
     * Reached only from removeBtn; confirming deletes the whole selected group.
     */
    private void showConfirmMessageToRemoveGroup(){
        SweetAlertDialog.OnSweetClickListener onCancelBtnClick = new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
            }
        };
        SweetAlertDialog.OnSweetClickListener onConfirmBtnClick = new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                removeGroup();
                sweetAlertDialog.cancel();
            }
        };
        SweetAlertDialog sweetAlertDialog  = ProgressDialogBuilder.getWarningTypeConfirmAlert(this, getResources() , getResources().getString(R.string.remove_group),
                getResources().getString(R.string.remove_group_confirm),
                getResources().getString(R.string.yes_btn_text),
                getResources().getString(R.string.no_btn_text),
                onCancelBtnClick,
                onConfirmBtnClick);
        sweetAlertDialog.show();
        Button btnConfirm = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
        btnConfirm.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        btnConfirm.setTextColor(getResources().getColor(R.color.colorAccent));
        Button btnCancel = (Button) sweetAlertDialog.findViewById(R.id.cancel_button);
        btnCancel.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        btnCancel.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Identifies the group by the stored user's number and the intent group's id; no member list
     * is sent.
     */
    private void removeGroup() {
        progressDialog = ProgressDialogBuilder.getStandardProgressDialog(context, getResources(), R.string.alert_confirming, R.string.alert_wait_sentence);
        progressDialog.show();
        GroupController controller = new GroupController();
        controller.deleteGroup(user.getNumber(), selectedGroup.getGroupId(), getGroupRemoveCallBack());
    }

    /**
     * On success leaves with onBackPressed instead of restarting, because the group this screen
     * shows has been deleted.
     */
    private Callback<StandardResponse> getGroupRemoveCallBack(){
        return new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                ProgressDialogBuilder.hideProgressDialog(progressDialog);
                StandardResponse standardResponse = response.body();
                if(response.isSuccessful()) {
                    if (standardResponse != null) {
                        if (standardResponse.isSuccess()) {
                            ToastBuilder.showSuccessActivityToast(context, getResources().getString(R.string.remove_group_success));
                            onBackPressed();
                        } else {
                            ToastBuilder.showErrorActivityToast(context, standardResponse.getMsg());
                        }
                    } else {
                        ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
                    }
                }else{
                    ToastBuilder.showErrorActivityToast(context,getResources().getString(R.string.error_network) );
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                ProgressDialogBuilder.hideProgressDialog(progressDialog);
                ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
            }
        };
    }

    /**
     * Reloads the screen in place. It reuses the current intent, so the same Group extra comes
     * back. FLAG_ACTIVITY_NO_ANIMATION plus overridePendingTransition(0, 0) after both finish()
     * and startActivity() suppress the exit and the entry transitions.
     */
    private void restartActivity(){
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition( 0, 0);
        startActivity(intent);
        overridePendingTransition( 0, 0);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow enabled in initToolBar acts as back; any other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
