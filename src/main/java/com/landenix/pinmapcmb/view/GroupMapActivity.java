/*
 * Shows one group's members on a Google map, with a bottom sheet that lists them and a top row
 * that details one selected member. onCreate loads the stored user (or leaves for registration),
 * reads the group from the intent, wires the views, asks for the map asynchronously and fetches
 * the members. The member response and onMapReady both call markGroupMembersLocation, which does
 * nothing until the map exists, so whichever of the two arrives second draws the markers.
 * Selecting a member through changeSelectedUser refreshes that member from the server, or for the
 * own user runs a location-settings check followed by a single fused location fix. A broadcast
 * receiver, registered from onStart to onStop, applies pushed location updates to the selected
 * member.
 */
package com.landenix.pinmapcmb.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landenix.pinmapcmb.AbstractActivity;
import com.landenix.pinmapcmb.PinMapApplication;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.adaptor.ConnectionsRecyclerAdaptor;
import com.landenix.pinmapcmb.adaptor.GroupMapConnectionsRecyclerAdaptor;
import com.landenix.pinmapcmb.constant.Map;
import com.landenix.pinmapcmb.controller.GroupController;
import com.landenix.pinmapcmb.controller.UserController;
import com.landenix.pinmapcmb.handler.ImageHandler;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.Group;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.model.network.ConnectionListResponse;
import com.landenix.pinmapcmb.model.network.LocationUpdateResponse;
import com.landenix.pinmapcmb.model.network.UserDataResponse;
import com.landenix.pinmapcmb.model.network.UserUpdateRequest;
import com.landenix.pinmapcmb.service.MessagingService;
import com.landenix.pinmapcmb.utilities.ActivityChain;
import com.landenix.pinmapcmb.utilities.FontCache;
import com.landenix.pinmapcmb.utilities.LanguageChanger;
import com.landenix.pinmapcmb.utilities.LocationNameGenerator;
import com.landenix.pinmapcmb.utilities.LocationRequestGenerator;
import com.landenix.pinmapcmb.utilities.ToastBuilder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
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
 * Implementing OnMapReadyCallback lets configGoogleMap pass this activity to getMapAsync, so the
 * map arrives in onMapReady.
 */
public class GroupMapActivity extends AbstractActivity implements OnMapReadyCallback {

    Toolbar toolbar;
    private Context context;
    /**
     * user is the stored account owner. selectedUser starts as that same object and is whichever
     * member the top row and the single-marker view describe.
     */
    private User user, selectedUser;
    /**
     * Holds the members from the last fetch with the own user appended at the end; search, the
     * participant count and the all-members markers read it.
     */
    private ArrayList<User> connectionList;

    private RecyclerView bsConnectionRecyclerView;
    private RecyclerView.LayoutManager linearLayoutManager;
    /**
     * The copy handed to the adaptor, rebuilt on every updateRecyclerView so filtering never
     * alters connectionList.
     */
    private ArrayList<User> searchedConnectionList;
    private GroupMapConnectionsRecyclerAdaptor connectionsRecyclerAdaptor;
    private SimpleDraweeView bsTopRowImage;
    private TextView bsTopRowNameTxt;
    private TextView bsTopRowLastSeenTxt;
    private TextView bsTopRowLocationTxt;
    private MaterialFancyButton bsTopRowBatteryIcon;
    private TextView bsTopRowBatteryPercentageView;
    private TextView bsTopRowGroupName;
    private RelativeLayout bottomSheet;
    private RelativeLayout bsTopRowRelativeLayout;
    private BottomSheetBehavior bottomSheetBehavior;

    /**
     * Created in onMapReady; the callback and request are replaced on each settings check.
     */
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;
    /**
     * Request code for the location-settings dialog.
     */
    private final static int REQUEST_CHECK_SETTINGS = 153;
    /**
     * Latest own fix, which is also written to shared preferences.
     */
    private LatLng mLastKnownLocation;
    /**
     * Same object as this; it scopes the Task listeners and hosts the settings-resolution dialog.
     */
    private GroupMapActivity activity;
    private LocationUpdateReceiver locationUpdateReceiver;

    /**
     * The most recently added marker; after markGroupMembersLocation it is the last member's
     * marker.
     */
    private Marker currentMarker;
    /**
     * Null until onMapReady runs.
     */
    private GoogleMap map;
    private SearchView friendsSearchView;
    private RelativeLayout bsGrpInfoLayout;
    private TextView bsGrpInfName, bsGrpInfCount;
    private ImageView bsRefreshButton;
    private CardView backButton;
    /**
     * Read from the launching intent; its name labels the sheet and its id selects the members to
     * fetch.
     */
    private Group selectedGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_map);

        this.context = this;
        this.activity = this;

        // Sets user and selectedUser, or starts registration and finishes.
        checkUserAvailability();
        // no stored user: the activity is already finishing towards registration
        if (user == null) {
            return;
        }
        // Order matters: views must exist before setElements and addListners use them, and
        // getIntentValues must run before setElements, which reads the group name.
        getElements();
        getIntentValues();
        setElements();
        addListners();
        setTypefaces();
        configGoogleMap();

        // selectedUser is still the own user here, so the top row first shows the account owner.
        updateTopRow();
        // Asynchronous; the callback fills the list, the markers and the participant count.
        getGroupMemberList();

    }

    /**
     * Views inside the sheet are looked up through bottomSheet, and the top-row views through its
     * own row layout.
     */
    public void getElements() {
        bottomSheet = (RelativeLayout) findViewById(R.id.connections_bottom_sheet_layout);
        // BottomSheetBehavior.from throws IllegalArgumentException unless the layout gives this
        // view a BottomSheetBehavior inside a CoordinatorLayout.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bsTopRowRelativeLayout = (RelativeLayout) bottomSheet.findViewById(R.id.connections_row_relative_layout);
        bsConnectionRecyclerView = (RecyclerView) bottomSheet.findViewById(R.id.connections_recycler_view);
        bsTopRowImage = (SimpleDraweeView) bsTopRowRelativeLayout.findViewById(R.id.profile_image);
        bsTopRowNameTxt = (TextView) bsTopRowRelativeLayout.findViewById(R.id.name_txt);
        bsTopRowLastSeenTxt = (TextView) bsTopRowRelativeLayout.findViewById(R.id.text_last_updated);
        bsTopRowLocationTxt = (TextView) bsTopRowRelativeLayout.findViewById(R.id.location_txt);
        bsTopRowBatteryIcon = (MaterialFancyButton) bsTopRowRelativeLayout.findViewById(R.id.battery_btn);
        bsTopRowBatteryPercentageView = (TextView) bsTopRowRelativeLayout.findViewById(R.id.battery_percentage_view);
        bsTopRowGroupName = (TextView) bottomSheet.findViewById(R.id.textGroupName);
        friendsSearchView = (SearchView) bottomSheet.findViewById(R.id.friends_search_view);
        friendsSearchView.setQueryHint(getResources().getString(R.string.search_connections));
        bsGrpInfoLayout = (RelativeLayout) bottomSheet.findViewById(R.id.group_info_row);
        bsGrpInfName = (TextView) bsGrpInfoLayout.findViewById(R.id.group_name_text);
        bsGrpInfCount = (TextView) bsGrpInfoLayout.findViewById(R.id.participant);
        backButton = (CardView) findViewById(R.id.back_button);
        bsRefreshButton = (ImageView) bottomSheet.findViewById(R.id.btn_refresh);
    }

    private void setElements() {
        // Vertical list, not reversed.
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        bsConnectionRecyclerView.setLayoutManager(linearLayoutManager);
        searchedConnectionList = new ArrayList<>();
        // Empty until the members arrive, so a search or the group row before then finds nobody.
        connectionList = new ArrayList<>();
        bsTopRowGroupName.setText(selectedGroup.getName());
    }

    private void getIntentValues() {
        Intent intent = getIntent();
        // setElements and getGroupMemberList dereference this value.
        this.selectedGroup = ActivityChain.getIntentExtra(intent, Group.class);
    }

    /**
     * Reads the stored user; without one it routes to RegisterPromptActivity and finishes, and
     * onCreate stops on the null user.
     */
    private void checkUserAvailability() {
        this.user = SharedPreferencesHandler.getUser(this.context);
        if (this.user == null) {
            ActivityChain.startNextActivity(this.context, RegisterPromptActivity.class, null);
            finish();
        } else {
            selectedUser = user;
        }
    }

    private void addListners() {
        friendsSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Queries of two or more characters filter the list. Shorter ones, including a
                // cleared box, restore the full list: "a" shows everyone, while "an" filters.
                if (2 <= newText.length()) {
                    friendsSearchViewAction(newText);
                } else {
                    updateRecyclerView(connectionList);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // already happens on every change.
                return false;
            }
        });

        // Tapping the group row collapses the sheet and returns from the single-member view to all
        // members' markers.
        bsGrpInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                markGroupMembersLocation();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The rotation is cleared in the member callback's onResponse.
        bsRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation aniRotate = AnimationUtils.loadAnimation(context, R.anim.refresh_button_rotate_anim);
                bsRefreshButton.startAnimation(aniRotate);
                getGroupMemberList();
            }
        });
    }

    /**
     * Case-insensitive substring match on names, so "ann" matches "Joanna". Only the displayed
     * rows change; connectionList stays whole.
     */
    private void friendsSearchViewAction(String newText) {
        ArrayList<User> tempList = new ArrayList<>();
        for (User user : connectionList) {
            if (user.getName().toLowerCase().contains(newText.toLowerCase())) {
                tempList.add(user);
            }
        }
        updateRecyclerView(tempList);
    }

    private void configGoogleMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    private void setGroupInfoInBottomSheet() {
        // The count includes the appended own user, so four fetched members show "5 participants".
        bsGrpInfCount.setText(connectionList.size() + " participants");
        bsGrpInfName.setText(selectedGroup.getName());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        // Fixed starting coordinate at the default zoom. It is shown until member data or a location
        // fix moves the camera.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(Map.mDefaultLocation, Map.DEFAULT_ZOOM));
        // Members that arrived before the map are drawn now.
        markGroupMembersLocation();
        initializeLocationProvider();
    }


    private void initializeLocationProvider() {
        // Built on the application context.
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context.getApplicationContext());
    }

    /**
     * Builds the request from LocationRequestGenerator and asks the SettingsClient whether device
     * settings satisfy it. On success it starts a location request. A resolvable failure shows the
     * system dialog, whose result returns to onActivityResult under REQUEST_CHECK_SETTINGS; other
     * failures are ignored.
     */
    private void checkLocationSettings() {
        mLocationRequest = LocationRequestGenerator.getOnlineLocationRequest();

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        SettingsClient client = LocationServices.getSettingsClient(context);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        // Activity-scoped listeners are removed when the activity stops, so no callback reaches a
        // stopped screen.
        task.addOnSuccessListener(activity, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // All location settings are satisfied. The client can initialize
                // location requests here.
                requestDeviceLocationUpdates();
            }
        });

        task.addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }

    /**
     * Builds a one-shot request: the callback removes itself after the first result it handles.
     */
    private void requestDeviceLocationUpdates() {
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {

                if (locationResult == null) {
                    return;
                }
                // getLastLocation is the newest location in the delivered batch.
                mLastKnownLocation = new LatLng(locationResult.getLastLocation().getLatitude(), locationResult.getLastLocation().getLongitude());

                SharedPreferencesHandler.updateUserLocation(context, mLastKnownLocation);
                // Removing the callback here limits each settings check to a single fix.
                mFusedLocationProviderClient.removeLocationUpdates(this);
                // The map moves only if the own user is still selected when the fix arrives; a
                // member picked in the meantime keeps the view, though the fix is still saved.
                if (selectedUser.getNumber().equals(user.getNumber())) {
                    selectedUser.setLatitude(locationResult.getLastLocation().getLatitude());
                    selectedUser.setLongitude(locationResult.getLastLocation().getLongitude());
                    selectedUser.setUpdatedAt();
                    handleLocationUpdate();
                }
            }
        };

        // Without fine-location permission nothing is requested and no prompt is shown here.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // A null Looper delivers callbacks on the calling thread's looper, here the main
            // thread.
            mFusedLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null /* Looper */);
        }
    }

    @Override
    public void onStart() {
        IntentFilter locationUpdateIntentFilter = new IntentFilter();
        // Only broadcasts with action LOC_UPDATE_INTENT_FILTER_ACTION reach the receiver. It is
        // unregistered again in onStop.
        locationUpdateIntentFilter.addAction(MessagingService.LOC_UPDATE_INTENT_FILTER_ACTION);
        locationUpdateReceiver = new LocationUpdateReceiver();
        // Passing BROADCAST_PERMISSION means only senders holding that permission can reach the
        // receiver.
        registerReceiver(locationUpdateReceiver, locationUpdateIntentFilter, MessagingService.BROADCAST_PERMISSION, null);
        super.onStart();
    }


    @Override
    public void onStop() {
        // Set in onStart; the check covers a stop that has no matching registration.
        if (locationUpdateReceiver != null) {
            unregisterReceiver(locationUpdateReceiver);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The callback exists only after a successful settings check; removing it cancels a
        // request whose fix never arrived.
        if (mLocationCallback != null) {
            mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
        }
    }

    // Method for results after link go to settings requested
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an accepted prompt triggers a fresh settings check; a declined one is left declined.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
            checkLocationSettings();
        }
    }

    private void setTypefaces() {
        // Only the English language applies custom fonts to the three top-row texts; other
        // languages keep the layout's fonts.
        if (PinMapApplication.language.equals(LanguageChanger.english_key)) {
            bsTopRowNameTxt.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            bsTopRowLastSeenTxt.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
            bsTopRowLocationTxt.setTypeface(FontCache.get(FontCache.font_path_english_regular, context));
        }
    }

    private void updateTopRow() {

        // Resetting to the placeholder first stops a member without an image URL from keeping the
        // previous member's picture.
        bsTopRowImage.setImageResource(R.drawable.icon_dummy_user);
        if (selectedUser.getImgUrl() != null) {
            Uri imageUri = Uri.parse(selectedUser.getImgUrl());
            // Passing the old controller lets Fresco reuse it when loading the new image.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(bsTopRowImage.getController())
                    .setUri(imageUri)
                    .setTapToRetryEnabled(true)
                    .build();
            bsTopRowImage.setController(controller);
        }
        bsTopRowNameTxt.setText(selectedUser.getName());
        bsTopRowLastSeenTxt.setText(selectedUser.getUpdatedAt());
        ConnectionsRecyclerAdaptor.updateBatteryView(selectedUser.getBatteryPercentage(), bsTopRowBatteryIcon, bsTopRowBatteryPercentageView);
        // The place name is resolved from the member's coordinates by LocationNameGenerator.
        LocationNameGenerator.updateLastLocationName(context, bsTopRowLocationTxt, new LatLng(selectedUser.getLatitude(), selectedUser.getLongitude()));
    }

    private void getGroupMemberList() {
        // Members are requested by the own number and the group id.
        new GroupController().getGroupMembersList(this.user.getNumber(), this.selectedGroup.getGroupId(), getGroupMemberListResponseCallback());
    }

    private Callback<ConnectionListResponse> getGroupMemberListResponseCallback() {
        return new Callback<ConnectionListResponse>() {
            @Override
            public void onResponse(Call<ConnectionListResponse> call, Response<ConnectionListResponse> response) {
                // The body can be null even on a successful response, which the nested checks
                // handle.
                ConnectionListResponse contactResponse = response.body();
                bsRefreshButton.clearAnimation();

                // On HTTP success a null body, a failed flag or null users all reduce to an empty
                // list, and the own user is then appended, so the list holds at least one entry;
                // three returned members become four.
                if (response.isSuccessful()) {
                    if (contactResponse != null) {
                        if (contactResponse.isSuccess()) {
                            if (contactResponse.getUsers() != null) {
                                // The server's list object is adopted directly, and the own user
                                // is appended to it below.
                                connectionList = contactResponse.getUsers();
                            } else {
                                connectionList = new ArrayList<>();
                            }
                        } else {
                            connectionList = new ArrayList<>();
                        }
                    } else {
                        connectionList = new ArrayList<>();
                    }

                    // Appended last, so the own user is the final row and the final marker.
                    connectionList.add(user);
                    updateRecyclerView(connectionList);
                    markGroupMembersLocation();
                    setGroupInfoInBottomSheet();
                } else {
                    // The adaptor and markers are left as they were, while search and the group
                    // row now read the emptied list.
                    connectionList = new ArrayList<>();
                    ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
                }
            }

            @Override
            public void onFailure(Call<ConnectionListResponse> call, Throwable t) {
                connectionList = new ArrayList<>();
                ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
            }
        };
    }

    /**
     * Called with a member from the list; the adaptor receives this activity. Cached data is shown
     * immediately and the sheet collapses. Another member is then refreshed from the server by
     * their number, with the request carrying the own number; selecting the own user starts the
     * settings check and a fresh fix.
     */
    public void changeSelectedUser(User user) {
        this.selectedUser = user;
        updatePageContent();
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        if (!selectedUser.getNumber().equals(this.user.getNumber())) {
            new UserController().getUserUpdate(selectedUser.getNumber(), new UserUpdateRequest(this.user.getNumber()), getUpdateRequestCallback());
        } else {
            checkLocationSettings();
        }
    }

    /**
     * Replaces selectedUser only when the response succeeds and the member is both available and
     * sharing location; otherwise the cached view stays, with an error toast only for failed or
     * unsuccessful responses.
     */
    private Callback<UserDataResponse> getUpdateRequestCallback() {
        return new Callback<UserDataResponse>() {
            @Override
            public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
                UserDataResponse userDataResponse = response.body();
                if (response.isSuccessful()) {
                    if (userDataResponse.isSuccess()) {
                        if (userDataResponse.isUserAvailability() && userDataResponse.isUserShareLocation()) {
                            // A new object replaces the selection, so later broadcasts match
                            // against this member's number.
                            selectedUser = userDataResponse.getUser();
                            updatePageContent();
                        }
                    } else {
                        ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
                    }
                } else {
                    ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
                }
            }

            @Override
            public void onFailure(Call<UserDataResponse> call, Throwable t) {
                ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
            }
        };
    }

    /**
     * Refreshes the top row, then switches the map to the selected member alone.
     */
    private void updatePageContent() {
        updateTopRow();
        handleLocationUpdate();
    }

    private void handleLocationUpdate() {
        // Clearing removes every other member's marker until the group row or a refresh redraws
        // them all.
        map.clear();
        LatLng markerLatLng = new LatLng(selectedUser.getLatitude(), selectedUser.getLongitude());
        currentMarker = map.addMarker(new MarkerOptions().position(markerLatLng).title(selectedUser.getName())
                .icon(BitmapDescriptorFactory.fromBitmap(ImageHandler.getMarkerBitmapFromView(selectedUser.getImgUrl(), context))));


        // Centres on the member at zoom 17, facing north with no tilt.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(markerLatLng)      // Sets the center of the map to location user
                .zoom(17)                   // Sets the zoom
                .bearing(0)                // Sets the orientation of the camera to north
                .tilt(0)                   // Sets the tilt of the camera to 0 degrees
                .build();                   // Creates a CameraPosition from the builder
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    private void updateRecyclerView(ArrayList<User> items) {
        // A fresh copy per call keeps the adaptor's list separate from connectionList and from the
        // filter results.
        this.searchedConnectionList = new ArrayList<>();
        searchedConnectionList.addAll(items);
        // A new adaptor is built each time, with the own user and this activity passed in.
        connectionsRecyclerAdaptor = new GroupMapConnectionsRecyclerAdaptor(searchedConnectionList, context, user, activity);
        bsConnectionRecyclerView.setAdapter(connectionsRecyclerAdaptor);
        bsConnectionRecyclerView.setNestedScrollingEnabled(true);
    }

    /**
     * Draws every member and fits the camera around all of them with 300 px padding. Before the map
     * is ready nothing is drawn (onMapReady draws them), and with no members yet the camera stays,
     * since LatLngBounds.Builder.build throws on an empty builder.
     */
    private void markGroupMembersLocation() {
        if (map == null) {
            return;
        }
        map.clear();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (User user : connectionList) {
            // Each member's coordinates both place a marker and widen the bounds, so the camera
            // frames every member including the own user.
            LatLng markerLatLng = new LatLng(user.getLatitude(), user.getLongitude());
            currentMarker = map.addMarker(new MarkerOptions().position(markerLatLng).title(user.getName())
                    .icon(BitmapDescriptorFactory.fromBitmap(ImageHandler.getMarkerBitmapFromView(user.getImgUrl(), context))));
            builder.include(currentMarker.getPosition());
        }
        if (!connectionList.isEmpty()) {
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 300);
            map.animateCamera(cu);
        }
    }

    /**
     * Applies pushed updates only to the selected member. A broadcast for anyone else is ignored,
     * and a null extra is skipped.
     */
    private class LocationUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocationUpdateResponse response = ActivityChain.getIntentExtra(intent, LocationUpdateResponse.class);
            if (response != null) {
                // The selection starts as the own user, so a matching broadcast while all members
                // are shown switches the map to that single marker.
                if (response.getUserOneNumber().equals(selectedUser.getNumber())) {
                    selectedUser.setLatitude(response.getLatitude());
                    selectedUser.setLongitude(response.getLongitude());
                    // Battery and update time are copied as well, so the top row refreshes fully
                    // along with the map.
                    selectedUser.setBatteryPercentage(response.getBatteryPercentage());
                    selectedUser.setUpdatedAt(response.getUpdatedAt());
                    updatePageContent();
                }
            }
        }
    }

}
