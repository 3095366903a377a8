/*
 * Manages one place received as an intent extra. Loading takes two chained requests: first the
 * user's connections, then the users already on the place. updateRecyclerView merges the two lists
 * into PlaceConnection rows for the adaptor. Add, update-message and remove actions come in
 * through the public dialog methods. Each of those actions shows a progress dialog, sends its
 * request and ends in getChangeCallback, which hides the dialog and reloads both lists. Deleting
 * the place uses the same callback but closes the screen instead. All callbacks assume context,
 * user and selectedPlace were set in onCreate.
 */
package com.landenix.pinmapcmb.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.landenix.pinmapcmb.AbstractActivity;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.adaptor.PlaceConnectionRecyclerAdaptor;
import com.landenix.pinmapcmb.controller.ConnectionController;
import com.landenix.pinmapcmb.controller.PlaceController;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.Place;
import com.landenix.pinmapcmb.model.PlaceConnection;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.model.UserWithMessage;
import com.landenix.pinmapcmb.model.network.AddMemberToGroupRequest;
import com.landenix.pinmapcmb.model.network.ConnectionListResponse;
import com.landenix.pinmapcmb.model.network.PlaceConnectionDataResponse;
import com.landenix.pinmapcmb.model.network.StandardResponse;
import com.landenix.pinmapcmb.utilities.ActivityChain;
import com.landenix.pinmapcmb.utilities.FontCache;
import com.landenix.pinmapcmb.utilities.ProgressDialogBuilder;
import com.landenix.pinmapcmb.utilities.ToastBuilder;
import com.landenix.pinmapcmb.utilities.TypefaceSpan;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for one place: lists the user's connections, marks those added to the place with their
 * message, and lets the user add a connection with a message, change that message, remove a
 * connection, edit the place or delete it. After each connection change the list is fetched again.
 */
public class PlaceActivity extends AbstractActivity {

    /**
     * The activity itself. The anonymous callbacks use it for toasts, dialogs and adapters.
     */
    private Context context;
    /**
     * The signed-in user. Its number is sent as the first argument of every request.
     */
    private User user;
    /**
     * Read from the intent before anything else in onCreate, because initToolBar and every request
     * use its name or id.
     */
    private Place selectedPlace;
    private RecyclerView recycler_view;
    /**
     * Filled by the first request. It is only read after getPlaceUsers runs, which happens only
     * after this field has been assigned.
     */
    private ArrayList<User> connectionList;
    /**
     * Overwritten by each showProgress call. getChangeCallback hides whichever dialog this field
     * holds at that moment.
     */
    private SweetAlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place);
        context = this;
        selectedPlace = ActivityChain.getIntentExtra(getIntent(), Place.class);
        // The toolbar is built before the user check, so it is set up even when the screen closes
        // at once.
        initToolBar();
        getElements();
        user = SharedPreferencesHandler.getUser(context);
        // A missing stored user means the sign-in state is not usable. The login flag is cleared,
        // the register prompt opens, and return skips the requests, which would dereference user.
        if (user == null) {
            SharedPreferencesHandler.setLoginStatus(context, false);
            ActivityChain.startNextActivity(context, RegisterPromptActivity.class, null);
            finish();
            return;
        }
        getUserConnectionList();
    }

    /**
     * Shows the place name as the title in the bundled font.
     */
    private void initToolBar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        SpannableString title = new SpannableString(selectedPlace.getPlaceName());
        // The span runs from 0 to the title's length, so the whole name uses the font.
        title.setSpan(new TypefaceSpan(this, FontCache.font_path_english_regular), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(title);
    }

    private void getElements() {
        recycler_view = findViewById(R.id.recycler_view);
        // Rows are stacked vertically in normal order.
        recycler_view.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        findViewById(R.id.edit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A Place extra opens AddNewPlaceActivity in its edit mode. This screen closes, so
                // Back from the edit returns to the places list, which reloads the saved place.
                ActivityChain.startNextActivity(context, AddNewPlaceActivity.class, selectedPlace);
                // finish() runs right after the start call, so this screen does not stay on the
                // back stack under the editor.
                finish();
            }
        });
        findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog(R.string.delete_place, R.string.delete_place_confirm, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The confirm dialog is closed before the progress dialog opens, so the
                        // two never show together.
                        sweetAlertDialog.cancel();
                        showProgress();
                        // close is true here: once the place is deleted, success must end the
                        // screen instead of reloading a list that no longer exists.
                        new PlaceController().deletePlace(user.getNumber(), selectedPlace.getPlaceId(),
                                getChangeCallback(R.string.delete_place_success, true));
                    }
                });
            }
        });
    }

    /**
     * First of two chained requests: the place's users are fetched once the connections arrive,
     * because the rows need both lists.
     */
    private void getUserConnectionList() {
        new ConnectionController().getConnectionList(user.getNumber(), new Callback<ConnectionListResponse>() {
            @Override
            public void onResponse(Call<ConnectionListResponse> call, Response<ConnectionListResponse> response) {
                ConnectionListResponse body = response.body();
                if (response.isSuccessful() && body != null && body.isSuccess()) {
                    // A null user list becomes an empty one, so the merge loop can always iterate
                    // connectionList.
                    connectionList = body.getUsers() != null ? body.getUsers() : new ArrayList<User>();
                    // The second request starts only here. A failure above ends the chain and
                    // leaves the current list as it was.
                    getPlaceUsers();
                } else {
                    ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
                }
            }

            @Override
            public void onFailure(Call<ConnectionListResponse> call, Throwable t) {
                ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
            }
        });
    }

    private void getPlaceUsers() {
        new PlaceController().getPlaceUsers(user.getNumber(), selectedPlace.getPlaceId(), new Callback<PlaceConnectionDataResponse>() {
            @Override
            public void onResponse(Call<PlaceConnectionDataResponse> call, Response<PlaceConnectionDataResponse> response) {
                PlaceConnectionDataResponse body = response.body();
                // A transport-level success with a null body is reported as a network error. A
                // body that says "not successful" still draws the list, with no connection marked
                // as added.
                if (response.isSuccessful() && body != null) {
                    // A reply without success or users leaves every connection not added.
                    updateRecyclerView(body.isSuccess() && body.getUsers() != null ? body.getUsers() : new ArrayList<UserWithMessage>());
                } else {
                    ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
                }
            }

            @Override
            public void onFailure(Call<PlaceConnectionDataResponse> call, Throwable t) {
                ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
            }
        });
    }

    /**
     * One row per connection, added with its message when its number equals a place user's
     * number; added rows sort first.
     */
    private void updateRecyclerView(ArrayList<UserWithMessage> placeUsers) {
        ArrayList<PlaceConnection> placeConnections = new ArrayList<>();
        // Example: connections A, B and C, and place users containing only B with message "hi".
        // B's row becomes added with "hi", while A and C stay not added with a null message.
        for (User connection : connectionList) {
            PlaceConnection pc = new PlaceConnection(connection, false, null);
            for (UserWithMessage placeUser : placeUsers) {
                // Numbers are compared with equals on the connection's side. The break keeps the
                // first matching place user, so a duplicate entry for the same number is ignored.
                if (connection.getNumber().equals(placeUser.getUser().getNumber())) {
                    pc.setAdded(true);
                    pc.setMsg(placeUser.getMsg());
                    break;
                }
            }
            placeConnections.add(pc);
        }
        Collections.sort(placeConnections, new PlaceConnection());
        // A new adaptor replaces the old one on every load. The adaptor gets this activity as well
        // as the context.
        recycler_view.setAdapter(new PlaceConnectionRecyclerAdaptor(this, placeConnections, context));
    }

    /**
     * Asks for the message the connection gets, then adds the connection to the place.
     */
    public void showConfirmationDialogForAddUserToPlace(String number) {
        // A null message leaves the field empty, showing only the hint. true selects the add
        // request.
        showMessageDialog(R.string.add_place_member, null, number, true);
    }

    /**
     * Shows the current message for editing, then sends the new one.
     */
    public void showUpdateUserPlaceMsgDialog(String number, String msg) {
        // false selects the update request, and the field starts with the connection's current
        // message.
        showMessageDialog(R.string.update_place_msg, msg, number, false);
    }

    /**
     * isNew chooses between the add and update calls. Both send the same request type, carrying
     * the text as typed, which may be empty.
     */
    private void showMessageDialog(int title, String msg, final String number, final boolean isNew) {
        final EditText msgText = new EditText(context);
        msgText.setHint(R.string.place_msg_hint);
        msgText.setText(msg);
        new AlertDialog.Builder(context).setTitle(title).setView(msgText)
                .setPositiveButton(R.string.ok_btn_txt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The progress dialog opens before the request is sent, and the callback
                        // hides it.
                        showProgress();
                        AddMemberToGroupRequest request = new AddMemberToGroupRequest(msgText.getText().toString());
                        if (isNew) {
                            new PlaceController().addUserConnectionToPlace(user.getNumber(), selectedPlace.getPlaceId(), number,
                                    request, getChangeCallback(R.string.add_member_success, false));
                        } else {
                            new PlaceController().updateUserPlace(user.getNumber(), selectedPlace.getPlaceId(), number,
                                    request, getChangeCallback(R.string.update_place_msg_success, false));
                        }
                    }
                })
                .setNegativeButton(R.string.cancel_btn_txt, null)
                .show();
    }

    /**
     * Asks before removing the connection; only Yes sends the request.
     */
    public void showConfirmationDialogForRemoveUserFromPlace(final String number) {
        showConfirmDialog(R.string.remove_memeber, R.string.remove_place_member_confirm, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
                showProgress();
                // close is false, so success reloads both lists and the removed connection shows
                // as not added.
                new PlaceController().removeUserFromPlace(user.getNumber(), selectedPlace.getPlaceId(), number,
                        getChangeCallback(R.string.remove_group_success, false));
            }
        });
    }

    /**
     * Warning dialog with Yes/No in the app's colours; No only closes it. The buttons are styled
     * after show(), when the dialog has built its views.
     */
    private void showConfirmDialog(int title, int description, SweetAlertDialog.OnSweetClickListener onConfirmBtnClick) {
        SweetAlertDialog.OnSweetClickListener onCancelBtnClick = new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
            }
        };
        // The Yes listener that is passed in is responsible for closing the dialog itself; both
        // listeners at the call sites in this class call cancel().
        SweetAlertDialog sweetAlertDialog = ProgressDialogBuilder.getWarningTypeConfirmAlert(this, getResources(),
                getResources().getString(title), getResources().getString(description),
                getResources().getString(R.string.yes_btn_text), getResources().getString(R.string.no_btn_text),
                onCancelBtnClick, onConfirmBtnClick);
        sweetAlertDialog.show();
        // The button views are looked up only after show(), when they exist in the dialog.
        Button btnConfirm = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
        btnConfirm.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        btnConfirm.setTextColor(getResources().getColor(R.color.colorAccent));
        Button btnCancel = (Button) sweetAlertDialog.findViewById(R.id.cancel_button);
        btnCancel.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        btnCancel.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    private void showProgress() {
        // A new dialog is created on every call, and only the latest one is kept in the field.
        progressDialog = ProgressDialogBuilder.getStandardProgressDialog(context, getResources(), R.string.alert_confirming, R.string.alert_wait_sentence);
        progressDialog.show();
    }

    /**
     * Hides the progress dialog on every outcome. On success it shows the given message, then
     * closes the screen (the place is gone) or fetches the list again; a server failure shows the
     * server's message.
     */
    private Callback<StandardResponse> getChangeCallback(final int successMsg, final boolean close) {
        return new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                // Hiding comes first so that the dialog closes on every branch below.
                ProgressDialogBuilder.hideProgressDialog(progressDialog);
                StandardResponse standardResponse = response.body();
                if (response.isSuccessful() && standardResponse != null) {
                    if (standardResponse.isSuccess()) {
                        ToastBuilder.showSuccessActivityToast(context, getResources().getString(successMsg));
                        if (close) {
                            finish();
                        } else {
                            // Reloading restarts the two-request chain, so the rows show the
                            // server's state after the change.
                            getUserConnectionList();
                        }
                    } else {
                        // A body that says "not successful" shows the server's own message rather
                        // than the generic network error.
                        ToastBuilder.showErrorActivityToast(context, standardResponse.getMsg());
                    }
                } else {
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow acts like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
