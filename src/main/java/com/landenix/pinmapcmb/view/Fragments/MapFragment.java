/*
 * Shows a Google Map centred on one chosen person, either the signed-in user or one of their
 * connections, under a bottom sheet that lists connections, filters them by name and lets the user
 * send connection requests by mobile number. onAttach stores the host, and onCreateView loads the
 * signed-in user, wires the views and requests the connection list. onMapReady checks location
 * settings and then starts fused location updates, which save each fix and redraw the marker.
 * selectedUser is the shared state that the top row, the marker and both broadcast receivers read,
 * and changeSelectedUser and refreshContent replace it. A connection request goes from the entry
 * dialog to the server and then waits on a progress dialog until a broadcast result or a timeout
 * arrives; the receivers are registered in onStart and removed in onStop.
 */
package com.landenix.pinmapcmb.view.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.landenix.pinmapcmb.AbstractActivity;
import com.landenix.pinmapcmb.PinMapApplication;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.adaptor.ConnectionsRecyclerAdaptor;
import com.landenix.pinmapcmb.constant.Common;
import com.landenix.pinmapcmb.constant.Map;
import com.landenix.pinmapcmb.controller.ConnectionController;
import com.landenix.pinmapcmb.controller.UserController;
import com.landenix.pinmapcmb.handler.ImageHandler;
import com.landenix.pinmapcmb.handler.NetworkHandler;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.model.fcm.ConnectionResult;
import com.landenix.pinmapcmb.model.network.ConnectionListResponse;
import com.landenix.pinmapcmb.model.network.LocationUpdateResponse;
import com.landenix.pinmapcmb.model.network.MoConnectionRequest;
import com.landenix.pinmapcmb.model.network.StandardResponse;
import com.landenix.pinmapcmb.model.network.UserDataResponse;
import com.landenix.pinmapcmb.model.network.UserUpdateRequest;
import com.landenix.pinmapcmb.service.MessagingService;
import com.landenix.pinmapcmb.utilities.ActivityChain;
import com.landenix.pinmapcmb.utilities.FontCache;
import com.landenix.pinmapcmb.utilities.LanguageChanger;
import com.landenix.pinmapcmb.utilities.LocationNameGenerator;
import com.landenix.pinmapcmb.utilities.LocationRequestGenerator;
import com.landenix.pinmapcmb.utilities.ProgressDialogBuilder;
import com.landenix.pinmapcmb.utilities.StringHandler;
import com.landenix.pinmapcmb.utilities.ToastBuilder;
import com.landenix.pinmapcmb.utilities.Validator;
import com.landenix.pinmapcmb.view.RegisterPromptActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.rilixtech.materialfancybutton.MaterialFancyButton;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onResult from ResultCallback is left empty: location settings are checked through the Task
 * listeners in checkLocationSettings instead.
 */
public class MapFragment extends Fragment implements OnMapReadyCallback, ResultCallback<LocationSettingsResult>, View.OnClickListener {

    /**
     * Tags the location-settings resolution dialog; onActivityResult matches on it to rerun the
     * settings check.
     */
    private static final int REQUEST_CHECK_SETTINGS = 153;
    /**
     * Host activity, set in onAttach before onCreateView runs; it serves as the Context for
     * toasts, dialogs and preferences, and as the activity that scopes the Task listeners.
     */
    private AbstractActivity context;
    private OnFragmentInteractionListener mListener;
    private GoogleMap map;
    private Marker currentMarker;
    private FloatingActionButton fab, refresh_btn;
    private RecyclerView.LayoutManager linearLayoutManager;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    /**
     * Latest fused fix as a LatLng; each fix is also written to shared preferences, where
     * refreshContent reads it back.
     */
    private LatLng mLastKnownLocation;
    //for the bottom sheet
    private SimpleDraweeView bsTopRowImage;
    private TextView bsTopRowNameTxt, bsTopRowLastSeenTxt, bsTopRowLocationTxt, bsTopRowBatteryPercentageView;
    private MaterialFancyButton bsTopRowBatteryIcon;
    /**
     * Person shown in the top row and by the marker; it starts as the signed-in user, and code
     * tells self from another person by comparing getNumber with user.
     */
    private User selectedUser;
    /**
     * Never reassigned in this class, so handleLocationUpdate always redraws.
     */
    private boolean trackMe = true;
    private Dialog newConnectionDialog;
    private RelativeLayout bsTopRowRelativeLayout;
    private RelativeLayout bottomSheet;
    private int bottomsheetHeight = 0;
    private BottomSheetBehavior bottomSheetBehavior;
    private RecyclerView bsConnectionRecyclerView;
    /**
     * Full list from the server; searchedConnectionList holds the rows the adapter currently
     * shows.
     */
    private ArrayList<User> connectionList;
    private ArrayList<User> searchedConnectionList;
    private User user;
    private ConnectionsRecyclerAdaptor connectionsRecyclerAdaptor;
    private SearchView friendsSearchView;
    private AppCompatEditText text_mobile;
    /**
     * Same object as this, set in onAttach, so the anonymous callbacks can call getActivity and
     * look up strings through it.
     */
    private Fragment fragment;
    private SweetAlertDialog progressDialog;
    /**
     * startTimeout replaces both this handler and timeOutRunnable on every request, so stopTimeOut
     * cancels only the most recent timeout.
     */
    private Handler timoutHandler;
    private ConnectionResultReceiver connectionResultReceiver;
    private Runnable timeOutRunnable;
    private LocationUpdateReceiver locationUpdateReceiver;
    private MaterialFancyButton btn_next;
    private TextView titleTextNewConnectionDialog;

    public MapFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initializeLocationProvider() {
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context.getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later, after onCreateView returns, so map stays null until then and
        // location setup starts from that callback.
        mapFragment.getMapAsync(this);
        //getting the loggined user
        user = SharedPreferencesHandler.getUser(this.getContext());
        // With no stored user, the sign-up prompt opens and the host finishes; none of the view
        // setup below runs, yet the inflated view is still returned.
        if (user == null) {
            //if the loggined user is not availbale redirect to register prompt
            ActivityChain.startNextActivity(context, RegisterPromptActivity.class,null);
            this.getActivity().finish();
        } else {
            this.selectedUser = user;
            // getElements must run first because every following step uses the views it finds, and
            // selectedUser must already be set because configureBottomSheet reads it through
            // updateTopRow.
            getElements(view);
            setTypefaces();
            setElements();
            addListners();
            configureBottomSheet();
            // The reply arrives asynchronously; the recycler gets its first adapter from
            // updateRecyclerView, which the callback calls.
            getConnectionList();
        }
        return view;
    }

    private void setElements() {
        //setting a layout manager to the bottomsheet recycler view
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        bsConnectionRecyclerView.setLayoutManager(linearLayoutManager);
        searchedConnectionList = new ArrayList<>();
        // Empty until the list arrives, so a search before then finds nobody.
        connectionList = new ArrayList<>();
    }

    private void addListners() {
        fab.setOnClickListener(this);
        refresh_btn.setOnClickListener(this);
        friendsSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // happens only as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering starts at two characters: "a" shows the full list with self, while
                // "an" filters by name.
                if (2 <= newText.length()) {
                    friendsSearchViewAction(newText);
                } else {
                    updateRecyclerView();
                }
                return true;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast runs before the listener check, so a host that is not an AbstractActivity fails
        // with ClassCastException before the RuntimeException below.
        this.context = (AbstractActivity) context;
        fragment = this;
        // The host must also implement OnFragmentInteractionListener, or attaching throws.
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

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        //initializing the map to colombo
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(Map.mDefaultLocation, Map.DEFAULT_ZOOM));
        // The provider is created before checkLocationSettings, because its success listener calls
        // requestDeviceLocationUpdates, which uses mFusedLocationProviderClient.
        initializeLocationProvider();
        checkLocationSettings();
    }

    public void getElements(View view) {
        fab = (FloatingActionButton) view.findViewById(R.id.btn_fab);
        refresh_btn = (FloatingActionButton) view.findViewById(R.id.btn_refresh);
        //getting the bottom sheet
        bottomSheet = view.findViewById(R.id.connections_bottom_sheet_layout);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        //getting the top row of the bs
        bsTopRowRelativeLayout = bottomSheet.findViewById(R.id.connections_row_relative_layout);
        //getting the search view for contacts
        friendsSearchView = bottomSheet.findViewById(R.id.friends_search_view);
        // fragment is already set, because onAttach runs before onCreateView.
        friendsSearchView.setQueryHint(StringHandler.getStringResource(fragment, R.string.search_connections));
        //getting the recycler view
        bsConnectionRecyclerView = bottomSheet.findViewById(R.id.connections_recycler_view);
        // The top-row widgets below are looked up inside the top_row layout of the sheet.
        bsTopRowRelativeLayout = bottomSheet.findViewById(R.id.top_row);
        bsTopRowImage = bsTopRowRelativeLayout.findViewById(R.id.profile_image);
        bsTopRowNameTxt = bsTopRowRelativeLayout.findViewById(R.id.name_txt);
        bsTopRowLastSeenTxt = bsTopRowRelativeLayout.findViewById(R.id.text_last_updated);
        bsTopRowLocationTxt = bsTopRowRelativeLayout.findViewById(R.id.location_txt);
        bsTopRowBatteryIcon = bsTopRowRelativeLayout.findViewById(R.id.battery_btn);
        bsTopRowBatteryPercentageView = bsTopRowRelativeLayout.findViewById(R.id.battery_percentage_view);
    }

    @Override
    public void onClick(View view) {
        // One listener serves the fab, the refresh button and the dialog's cancel and next
        // buttons; cancel and next exist only after showNewConnectionDialog has built the dialog.
        if (view.getId() == R.id.btn_fab) {
            showNewConnectionDialog();
        } else if (view.getId() == R.id.cancel_btn) {
            newConnectionDialog.dismiss();
        } else if (view.getId() == R.id.next_btn) {
            sendConnectionRequest();
        } else if (view.getId() == R.id.btn_refresh) {
            refreshContent();
        }
    }

    private void refreshContent() {
        //start refresh btn animation
        Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.refresh_button_rotate_anim);
        // The spin is stopped by clearAnimation in the connection-list callback's onResponse.
        refresh_btn.startAnimation(rotateAnimation);
        //refresh connection list
        new ConnectionController().getConnectionList(user.getNumber(), getConnectionListCallback());
        //update the user to one who is being selected
        if (selectedUser.getNumber().equals(user.getNumber())) {
            selectedUser = user = SharedPreferencesHandler.getUser(context);
            new UserController().updateUser(user.getNumber(), user, NetworkHandler.getUserResponseCallBack(context));
        }
        //set the selected user to change the content of bottom sheet
        changeSelectedUser(selectedUser);
    }

    private void updatePageContent() {
        // Top-row text first, then the map marker; both read selectedUser.
        updateTopRow();
        handleLocationUpdate();
    }

    private void sendConnectionRequest() {
        // Reads the number straight from the dialog that is showing, the same view that
        // showNewConnectionDialog stored in text_mobile.
        Editable editable = ((AppCompatEditText) newConnectionDialog.findViewById(R.id.text_mobile)).getText();
        // An invalid number only shows a warning; no request is sent and the dialog stays open.
        if (!Validator.isValidMobile(editable)) {
            ToastBuilder.showWarningActivityToast(context, StringHandler.getStringResource(fragment, R.string.warning_enter_mobile));
        } else {
            progressDialog = ProgressDialogBuilder.getStandardProgressDialog(context, getResources(), R.string.msg_sending_request, R.string.alert_wait_sentence);
            progressDialog.show();
            new ConnectionController().sendConnectionRequest(new MoConnectionRequest(user.getNumber(), editable.toString()), getConnectionRequestCallback());
            //start timeout to check the request acceptance
            startTimeout();
        }
    }

    private void checkLocationSettings() {
        // The same mLocationRequest is later passed to requestLocationUpdates, so the settings
        // check and the updates use identical parameters.
        mLocationRequest = LocationRequestGenerator.getOnlineLocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        SettingsClient client = LocationServices.getSettingsClient(context);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        // The listeners are scoped to the host activity, so they are dropped when that activity
        // stops.
        task.addOnSuccessListener(context, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // All location settings are satisfied. The client can initialize location
                // requests here.
                requestDeviceLocationUpdates();
            }
        });

        task.addOnFailureListener(context, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // A failure that cannot be resolved, or a SendIntentException, ends here: no
                // location updates start and the map stays at the default location.
                if (e instanceof ResolvableApiException) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        // The dialog result carries REQUEST_CHECK_SETTINGS; on RESULT_OK
                        // onActivityResult reruns this check, whose success listener then starts
                        // updates, while a cancel leaves updates off.
                        resolvable.startResolutionForResult(fragment.getActivity(), REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }

    private void requestDeviceLocationUpdates() {

        // Each fix is saved to preferences, copied into selectedUser only when self is shown, and
        // then handed to handleLocationUpdate; while another person is shown, the redraw uses that
        // person's stored coordinates and the own fix is only saved.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // A null result is ignored, so the previous position stays in place.
                if (locationResult == null) return;
                mLastKnownLocation = new LatLng(locationResult.getLastLocation().getLatitude(),
                        locationResult.getLastLocation().getLongitude());
                SharedPreferencesHandler.updateUserLocation(context, mLastKnownLocation);
                //if the user is being selected
                if (selectedUser.getNumber().equals(user.getNumber())) {
                    selectedUser.setLatitude(locationResult.getLastLocation().getLatitude());
                    selectedUser.setLongitude(locationResult.getLastLocation().getLongitude());
                    selectedUser.setUpdatedAt();
                }
                handleLocationUpdate();
            }
        };

        // Without fine-location permission, no updates are requested and nothing is shown to the
        // user.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback,
                    null /* Looper */);
        }
    }

    private void handleLocationUpdate() {
        if (trackMe) {
            // clear removes every marker, so the selected person's pin is the only one on the map;
            // currentMarker then refers to the new pin.
            map.clear();
            //converting location to latLng
            LatLng selectedUserLocation = new LatLng(selectedUser.getLatitude(), selectedUser.getLongitude());
            currentMarker = map.addMarker(new MarkerOptions()
                    .position(selectedUserLocation)
                    .title(selectedUser.getName())
                    .icon(BitmapDescriptorFactory.fromBitmap(ImageHandler.getMarkerBitmapFromView(selectedUser.getImgUrl(), context))));

            // newLatLng keeps the current zoom, so after the first DEFAULT_ZOOM from onMapReady
            // the user's own zoom level is kept.
            map.moveCamera(CameraUpdateFactory.newLatLng(selectedUserLocation));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check for the integer request code originally supplied to startResolutionForResult().
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_OK) {
            checkLocationSettings();
        }
    }

    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {

    }

    private void showNewConnectionDialog() {
        // A new dialog is built on every fab tap and replaces the field, so the callbacks and the
        // receiver always act on the latest one.
        newConnectionDialog = new Dialog(getActivity());
        newConnectionDialog.setContentView(R.layout.dialog_new_connection);
        // With SOFT_INPUT_ADJUST_RESIZE the window shrinks when the keyboard opens instead of
        // being covered by it.
        newConnectionDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final Window window = newConnectionDialog.getWindow();
        final WindowManager.LayoutParams wlp = window.getAttributes();
        // Gravity is set on the window's own attributes object before the dialog is shown.
        wlp.gravity = Gravity.CENTER;
        //initialize the widgets for the dialog
        text_mobile = newConnectionDialog.findViewById(R.id.text_mobile);
        titleTextNewConnectionDialog = newConnectionDialog.findViewById(R.id.msg_txt);
        btn_next = newConnectionDialog.findViewById(R.id.next_btn);
        ImageView cancel_btn = newConnectionDialog.findViewById(R.id.cancel_btn);
        //add the clickListners for the buttons
        cancel_btn.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        // Runs after the lookups above because it sets fonts on the widgets they return.
        setTypefacesForDialog();
        newConnectionDialog.show();
    }

    private Callback<StandardResponse> getConnectionRequestCallback() {
        return new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                StandardResponse standardResponse = response.body();
                // The entry dialog closes on every HTTP response, whatever the outcome; onFailure
                // leaves it open.
                newConnectionDialog.dismiss();
                if (response.isSuccessful()) {
                    // The body is used only after isSuccessful, since the body is read before that
                    // check.
                    if (standardResponse.isSuccess()) {
                        // On success the same progress dialog stays up with waiting text; later
                        // the ConnectionResultReceiver hides it, or the timeout turns it into a
                        // warning.
                        ProgressDialogBuilder.changeDialogTypeProgress(progressDialog, context.getResources(), R.string.msg_waiting_confirm, R.string.alert_wait_sentence);
                    } else {
                        ProgressDialogBuilder.hideProgressDialog(progressDialog);
                        ToastBuilder.showErrorActivityToast(context, StringHandler.getStringResource(fragment, R.string.error_connection_request_fail));
                    }
                } else {
                    ProgressDialogBuilder.hideProgressDialog(progressDialog);
                    ToastBuilder.showErrorActivityToast(context, StringHandler.getStringResource(fragment, R.string.error_network));
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                ProgressDialogBuilder.hideProgressDialog(progressDialog);
                ToastBuilder.showErrorActivityToast(context, StringHandler.getStringResource(fragment, R.string.error_network));
            }
        };
    }

    private Callback<UserDataResponse> getUpdateRequestCallback() {
        return new Callback<UserDataResponse>() {
            @Override
            public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
                UserDataResponse userDataResponse = response.body();
                if (response.isSuccessful()) {
                    // selectedUser is replaced and the page redrawn only when success,
                    // availability and location sharing are all true; if availability or sharing
                    // is false, the old data stays on screen with no message.
                    if (userDataResponse.isSuccess()) {
                        if (userDataResponse.isUserAvailability()) {
                            if (userDataResponse.isUserShareLocation()) {
                                selectedUser = userDataResponse.getUser();
                                updatePageContent();
                            }
                        }
                    } else {
                        ToastBuilder.showErrorActivityToast(context, StringHandler.getStringResource(fragment, R.string.error_network));
                    }
                } else {
                    // Also hides the progress dialog, although this callback is only used for
                    // fetches started by changeSelectedUser.
                    ProgressDialogBuilder.hideProgressDialog(progressDialog);
                    ToastBuilder.showErrorActivityToast(context, StringHandler.getStringResource(fragment, R.string.error_network));
                }
            }

            @Override
            public void onFailure(Call<UserDataResponse> call, Throwable t) {
                ToastBuilder.showErrorActivityToast(context, StringHandler.getStringResource(fragment, R.string.error_network));
            }
        };
    }

    // used for enabling the event listners
    @Override
    public void onStart() {
        // New receiver instances are made on each start; onStop removes these same instances,
        // keeping registration paired with the start and stop calls.
        connectionResultReceiver = new ConnectionResultReceiver();
        locationUpdateReceiver = new LocationUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MessagingService.CON_RESULT_INTENT_FILTER_ACTION);
        // Passing BROADCAST_PERMISSION means only broadcasters that hold that permission are
        // delivered to these receivers.
        getActivity().registerReceiver(connectionResultReceiver, filter, MessagingService.BROADCAST_PERMISSION, null);
        IntentFilter locationUpdateFilter = new IntentFilter();
        locationUpdateFilter.addAction(MessagingService.LOC_UPDATE_INTENT_FILTER_ACTION);
        getActivity().registerReceiver(locationUpdateReceiver, locationUpdateFilter, MessagingService.BROADCAST_PERMISSION, null);
        super.onStart();
    }

    @Override
    public void onStop() {
        // Results or location broadcasts that arrive while stopped are not received and are not
        // replayed later.
        getActivity().unregisterReceiver(connectionResultReceiver);
        getActivity().unregisterReceiver(locationUpdateReceiver);
        super.onStop();
    }

    private void startTimeout() {
        // Handler() binds to the looper of the calling thread, here the UI thread, so the runnable
        // can change the dialog.
        timoutHandler = new Handler();
        timeOutRunnable = new Runnable() {
            @Override
            public void run() {
                SweetAlertDialog.OnSweetClickListener clickListner = new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                };
                // If a result broadcast or an error path has already hidden the dialog, nothing
                // happens; otherwise the same dialog turns into a warning whose OK button
                // dismisses it.
                if (progressDialog.isShowing()) {
                    ProgressDialogBuilder.changeDialogTypeWarning(progressDialog, getResources(), R.string.alert_oops,
                            R.string.alert_user_not_available, R.string.txt_ok, clickListner);
                }
            }
        };
        // The delay comes from Common.CONNECTION_REQUEST_WAITING_TIMEOUT and counts from the
        // moment the request is sent.
        timoutHandler.postDelayed(timeOutRunnable, Common.CONNECTION_REQUEST_WAITING_TIMEOUT);
    }

    private void stopTimeOut() {
        // Null until the first request is sent.
        if (timoutHandler != null) {
            timoutHandler.removeCallbacks(timeOutRunnable);
        }
    }

    private void configureBottomSheet() {
        // Only the top row is filled here; the list is filled when the connection-list response
        // arrives.
        updateTopRow();
    }

    private void getConnectionList() {
        new ConnectionController().getConnectionList(user.getNumber(), getConnectionListCallback());
    }

    private Callback<ConnectionListResponse> getConnectionListCallback() {
        return new Callback<ConnectionListResponse>() {
            @Override
            public void onResponse(Call<ConnectionListResponse> call, Response<ConnectionListResponse> response) {
                ConnectionListResponse connectionListResponse = response.body();
                // The refresh spin stops before any check, so every HTTP response ends it,
                // including errors.
                refresh_btn.clearAnimation();
                if (response.isSuccessful()) {
                    if (connectionListResponse.isSuccess()) {
                        // Availability true with null users keeps the previous list without a
                        // redraw; availability false empties the list, leaving only self in the
                        // recycler.
                        if (connectionListResponse.isUserAvailability()) {
                            if (connectionListResponse.getUsers() != null) {
                                connectionList = connectionListResponse.getUsers();
                                updateRecyclerView();
                            }
                        } else {
                            connectionList = new ArrayList<>();
                            updateRecyclerView();
                        }
                    } else {
                        ToastBuilder.showErrorActivityToast(context, StringHandler.getStringResource(fragment, R.string.error_network));
                    }
                } else {
                    ToastBuilder.showErrorActivityToast(context, StringHandler.getStringResource(fragment, R.string.error_network));
                }
            }

            @Override
            public void onFailure(Call<ConnectionListResponse> call, Throwable t) {
                ToastBuilder.showErrorActivityToast(context, StringHandler.getStringResource(fragment, R.string.error_network));
            }
        };
    }

    private void updateRecyclerView() {
        //reinitializing the recycler view
        searchedConnectionList = new ArrayList<>();
        if (connectionList == null) {
            connectionList = new ArrayList<>();
        }
        searchedConnectionList.addAll(connectionList);
        // Self is always appended last: three connections give four rows, with the signed-in user
        // at the bottom.
        searchedConnectionList.add(user);
        // A fresh adapter is built on every update and handed the signed-in user and this
        // fragment.
        connectionsRecyclerAdaptor = new ConnectionsRecyclerAdaptor(searchedConnectionList, context, user, this);
        bsConnectionRecyclerView.setAdapter(connectionsRecyclerAdaptor);
        bsConnectionRecyclerView.setNestedScrollingEnabled(true);
    }

    /**
     * The parameter shadows the field; the matches are shown as they are, without self appended,
     * so "ann" matching only Anna shows a single row.
     */
    private void updateRecyclerViewWithSearch(ArrayList<User> connectionList) {
        searchedConnectionList = new ArrayList<>();
        searchedConnectionList.addAll(connectionList);
        connectionsRecyclerAdaptor = new ConnectionsRecyclerAdaptor(searchedConnectionList, context, user, this);
        bsConnectionRecyclerView.setAdapter(connectionsRecyclerAdaptor);
        bsConnectionRecyclerView.setNestedScrollingEnabled(true);
    }

    private void updateTopRow() {
        //clearing the image controller
        bsTopRowImage.setImageResource(R.drawable.icon_dummy_user);
        if (selectedUser.getImgUrl() != null) {
            Uri imageUri = Uri.parse(selectedUser.getImgUrl());
            // setOldController lets Fresco reuse the existing controller when the image changes.
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setOldController(bsTopRowImage.getController())
                    .setUri(imageUri)
                    .setTapToRetryEnabled(true)
                    .build();
            bsTopRowImage.setController(draweeController);
        }

        bsTopRowNameTxt.setText(selectedUser.getName());
        bsTopRowLastSeenTxt.setText(selectedUser.getUpdatedAt());
        // Uses the same battery-rendering helper as the list rows, so the icon and percentage
        // match the list.
        ConnectionsRecyclerAdaptor
                .updateBatteryView(selectedUser.getBatteryPercentage(),
                        bsTopRowBatteryIcon, bsTopRowBatteryPercentageView);
        // The location name is looked up from the coordinates and written into
        // bsTopRowLocationTxt.
        LocationNameGenerator.updateLastLocationName(context,
                bsTopRowLocationTxt,
                new LatLng(selectedUser.getLatitude(),
                        selectedUser.getLongitude()));
    }

    /**
     * Draws the cached data at once; for another person it then asks the server for fresh data,
     * and getUpdateRequestCallback replaces selectedUser and redraws a second time; self is not
     * fetched because the location callback keeps it current.
     */
    public void changeSelectedUser(User selectedUser) {
        this.selectedUser = selectedUser;
        updatePageContent();
        //setting the bottomSheet to collapsed state
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        //get refresh data only if the user is not being selected
        if (!this.selectedUser.getNumber().equals(user.getNumber())) {
            new UserController().getUserUpdate(this.selectedUser.getNumber(), new UserUpdateRequest(user.getNumber()), getUpdateRequestCallback());
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A request's timeout would otherwise fire on the detached fragment.
        stopTimeOut();
        // Stays null when location updates never started, for example when the settings check
        // never succeeded.
        if (mLocationCallback != null) {
            mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
        }
    }

    private void friendsSearchViewAction(String query) {
        //searching users who has searched name
        ArrayList<User> searchedUsers = new ArrayList<>();
        // The loop variable shadows the user field; matching is a case-insensitive substring, so
        // "AN" matches both "Anna" and "Dan".
        for (User user : connectionList) {
            if (user.getName().toLowerCase().contains(query.toLowerCase())) {
                searchedUsers.add(user);
            }
        }
        // No matches but a non-empty list shows the full list with self; no matches and no
        // connections leaves the recycler unchanged.
        if (!searchedUsers.isEmpty()) {
            updateRecyclerViewWithSearch(searchedUsers);
        } else if (!connectionList.isEmpty()) {
            updateRecyclerView();
        }
    }

    private void setTypefaces() {
        // The custom font is set only for English; other languages keep the layout's fonts.
        if (PinMapApplication.language.equals(LanguageChanger.english_key)) {
            bsTopRowNameTxt.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            bsTopRowLastSeenTxt.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            bsTopRowLocationTxt.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
        }
    }

    private void setTypefacesForDialog() {
        if (PinMapApplication.language.equals(LanguageChanger.english_key)) {
            text_mobile.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            titleTextNewConnectionDialog.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            // MaterialFancyButton takes a font path rather than a Typeface.
            btn_next.setCustomTextFont(FontCache.font_path_english_regular);
        }
    }

    /**
     * Handles the broadcast that MessagingService sends when the other person accepts or rejects a
     * request.
     */
    private class ConnectionResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //dismiss if the dialog is open
            if (newConnectionDialog != null && newConnectionDialog.isShowing()) {
                newConnectionDialog.dismiss();
            }
            ConnectionResult connectionResult = ActivityChain.getIntentExtra(intent, ConnectionResult.class);
            // isStatus true means accepted; either way the progress dialog closes and a toast
            // names the person.
            if (connectionResult.isStatus()) {
                ProgressDialogBuilder.hideProgressDialog(progressDialog);
                ToastBuilder.showSuccessActivityToast(MapFragment.this.context, connectionResult.getName() + " accepted your request.");
            } else {
                ProgressDialogBuilder.hideProgressDialog(progressDialog);
                ToastBuilder.showErrorActivityToast(MapFragment.this.context, connectionResult.getName() + " rejected your request.");
            }
            // The timeout is cancelled so its warning cannot replace the toast, and the refresh
            // reloads the list so a new connection appears.
            stopTimeOut();
            refreshContent();
        }
    }

    private class LocationUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LocationUpdateResponse locationUpdateResponse = ActivityChain.getIntentExtra(intent,
                    LocationUpdateResponse.class);
            // Only updates for the person on screen apply: with A selected, a broadcast for B is
            // ignored; a missing extra is ignored too.
            if (locationUpdateResponse != null && locationUpdateResponse.getUserOneNumber().equals(selectedUser.getNumber())) {
                selectedUser.setLatitude(locationUpdateResponse.getLatitude());
                selectedUser.setLongitude(locationUpdateResponse.getLongitude());
                selectedUser.setBatteryPercentage(locationUpdateResponse.getBatteryPercentage());
                selectedUser.setUpdatedAt(locationUpdateResponse.getUpdatedAt());
                // Redraws the top row and marker from the values just copied in.
                updatePageContent();
            }
        }
    }
}
