/*
 * Lets a signed-in user pick a spot on a map and save it under a name, either as a new place or as
 * an edit of a place passed in through the launching intent. onCreate wires the views and
 * listeners. When the map is ready, it either centres on the edited place or starts a
 * location-settings check that can end in a single device fix. Camera stops and autocomplete picks
 * write a name and coordinates into the shared selectedPlace. The save button copies the typed
 * name in, then a confirmation dialog sends an insert or update through PlaceController. The
 * isForEditing flag, set from the intent, chooses between the new-place and edit paths throughout.
 */
package com.landenix.pinmapcmb.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.landenix.pinmapcmb.AbstractActivity;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.controller.PlaceController;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.Place;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.model.network.SavePlaceRequest;
import com.landenix.pinmapcmb.model.network.StandardResponse;
import com.landenix.pinmapcmb.utilities.ActivityChain;
import com.landenix.pinmapcmb.utilities.LocationRequestGenerator;
import com.landenix.pinmapcmb.utilities.ProgressDialogBuilder;
import com.landenix.pinmapcmb.utilities.ToastBuilder;
import com.landenix.pinmapcmb.utilities.Validator;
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
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.seatgeek.placesautocomplete.DetailsCallback;
import com.seatgeek.placesautocomplete.OnPlaceSelectedListener;
import com.seatgeek.placesautocomplete.PlacesAutocompleteTextView;
import com.seatgeek.placesautocomplete.model.PlaceDetails;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnMapReadyCallback so getMapAsync can hand the map back to onMapReady; the settings
 * check itself reports through Task listeners rather than through onResult.
 */
public class AddNewPlaceActivity extends AbstractActivity implements OnMapReadyCallback, ResultCallback<LocationSettingsResult> {

    private Activity activity;
    private Context context;
    private GoogleMap googleMap;
    private User user;
    private AppCompatEditText txtPlaceName;
    private PlacesAutocompleteTextView placesAutocomplete;
    private RelativeLayout saveButton;
    private Toolbar toolbar;
    /**
     * Place being built or edited. It is replaced by a blank Place twice during onCreate and, in
     * edit mode, by the intent's Place, so every listener reads this field at call time instead of
     * holding its own reference.
     */
    private Place selectedPlace;
    private SweetAlertDialog progressDialog;
    private LatLng mLastKnownLocation;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    /**
     * True only when the intent carried a Place; then onMapReady skips the device-location flow
     * and saving calls updatePlace instead of insertNewPlace.
     */
    private boolean isForEditing = false;
    /**
     * Both listeners are built in onCreate and installed in onMapReady; the idle listener is also
     * detached and re-attached at runtime, so it is kept in a field.
     */
    private GoogleMap.OnCameraMoveStartedListener onCameraMoveStartedListener;
    private GoogleMap.OnCameraIdleListener onCameraIdleListener;

    //Constants
    private static final int REQUEST_CHECK_SETTINGS = 153;
    /**
     * Camera target for a new place until a device fix or a user choice moves the map.
     */
    private static final double DEFAULT_PLACE_LATITUDE = 6.9271;
    private static final double DEFAULT_PLACE_LOGITUDE = 79.8612;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_place);

        context = this;
        activity = (Activity) context;

        initToolBar();
        // finish() only schedules the close, so when no user is stored the remaining setup below
        // still runs.
        checkUserAvailability();
        getElements();
        configGoogleMap();
        // This call and configureCameraIdle each assign a fresh Place to selectedPlace;
        // getIntentValues must stay last so an edited place is not overwritten by a blank one.
        initializeAutocompleteSupportFragment();
        configureCameraIdle();
        configureCameraMoveStartedListener();
        configureSaveButton();
        getIntentValues();
    }

    private void getIntentValues() {

        // A null result means no Place came with the intent, leaving the screen in new-place mode.
        // Only the name is shown here; the stored coordinates are used once the map is ready.
        Place place = ActivityChain.getIntentExtra(getIntent(), Place.class);
        if (place != null) {
            selectedPlace = place;
            isForEditing = true;
            txtPlaceName.setText(place.getPlaceName());
        }
    }

    private void getElements() {
        txtPlaceName = (AppCompatEditText) findViewById(R.id.txtPlaceName);
        placesAutocomplete = (PlacesAutocompleteTextView) findViewById(R.id.places_autocomplete);
        saveButton = (RelativeLayout) findViewById(R.id.save_btn);
    }

    private void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void checkUserAvailability() {

        user = SharedPreferencesHandler.getUser(context);
        if (user == null) {
            // With no stored user the login flag is cleared and the register prompt opens in place
            // of this screen.
            SharedPreferencesHandler.setLoginStatus(context, false);
            ActivityChain.startNextActivity(context, RegisterPromptActivity.class, null);
            finish();
        }
    }

    private void configGoogleMap() {

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives asynchronously through onMapReady, so googleMap stays null until then
        // and everything that touches it runs from that callback or later.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        googleMap.setOnCameraIdleListener(onCameraIdleListener);
        googleMap.setOnCameraMoveStartedListener(onCameraMoveStartedListener);

        // New place: start at the default coordinates, then try for a device fix. The client has
        // to exist before checkLocationSettings, whose success path requests updates from it.
        if (!isForEditing) {
            setLocationOnMap(DEFAULT_PLACE_LATITUDE, DEFAULT_PLACE_LOGITUDE);
            initializeLocationProvider();
            checkLocationSettings();
        } else {
            // Edit mode animates straight to the stored coordinates without clearing the map or
            // asking for the device location.
            LatLng location = new LatLng(selectedPlace.getLatitude(), selectedPlace.getLongitude());
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(location)
                    .zoom(17)
                    .bearing(0)
                    .tilt(0)
                    .build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    private void setLocationOnMap(double latitude, double longitude) {
        // Removes any markers or shapes, then centres the camera at zoom 17, facing north with no
        // tilt.
        googleMap.clear();
        LatLng location = new LatLng(latitude, longitude);
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(location)
                .zoom(17)
                .bearing(0)
                .tilt(0)
                .build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    private void configureCameraIdle() {
        selectedPlace = new Place();
        onCameraIdleListener = new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {

                // The geocoder is asked for at most one address at the camera centre. An
                // IOException, for example with no network, only shows a warning toast and leaves
                // selectedPlace unchanged.
                LatLng latLng = googleMap.getCameraPosition().target;
                Geocoder geocoder = new Geocoder(AddNewPlaceActivity.this);

                try {
                    List<Address> addressList = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                    if (addressList != null && addressList.size() > 0) {

                        String featureName = addressList.get(0).getFeatureName();
                        String addressLine = addressList.get(0).getAddressLine(0);
                        String country = addressList.get(0).getCountryName();
                        // A result is used only when feature name, first address line and country
                        // are all present and non-empty. Otherwise this stop is ignored and the
                        // listener stays attached for the next one.
                        if (addressLine != null && country != null && featureName != null
                                && !addressLine.isEmpty() && !country.isEmpty() && !featureName.isEmpty()) {

                            // The feature name is provisional: the save button replaces it with
                            // whatever is typed in txtPlaceName.
                            selectedPlace.setPlaceName(featureName);
                            selectedPlace.setLatitude(latLng.latitude);
                            selectedPlace.setLongitude(latLng.longitude);

                            placesAutocomplete.setText(addressLine);
                            setLocationOnMap(latLng.latitude, latLng.longitude);
                            // Detaching stops lookups on further stops until
                            // onCameraMoveStartedListener re-attaches the listener at the start of
                            // the next camera movement.
                            googleMap.setOnCameraIdleListener(null);
                        }
                    }
                } catch (IOException e) {
                    ToastBuilder.showWarningActivityToast(context, "Can't get location details");
                }
            }
        };
    }

    private void configureCameraMoveStartedListener() {
        onCameraMoveStartedListener = new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                // Re-arms the reverse-geocode lookup for any movement, whatever the reason code.
                googleMap.setOnCameraIdleListener(onCameraIdleListener);
            }
        };
    }


    @SuppressLint("MissingPermission")
    private void initializeLocationProvider() {
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context.getApplicationContext());
    }

    private void checkLocationSettings() {

        // Stored because requestDeviceLocationUpdates reuses the same request once this settings
        // check succeeds.
        mLocationRequest = LocationRequestGenerator.getOnlineLocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        final SettingsClient client = LocationServices.getSettingsClient(context);
        final Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

                //all location settings are satisfied
                requestDeviceLocationUpdates();
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Failures that a prompt cannot resolve are dropped, so the map simply stays at
                // the default coordinates.
                if (e instanceof ResolvableApiException) {

                    //location settings are not satisfied
                    try {
                        //prompt user for location services
                        ((ResolvableApiException) e).startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        //ignore
                    }
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted prompt leads to another check; a declined one leaves the map at the
        // default coordinates.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
            checkLocationSettings();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers leaving before the first fix, after which the callback removes itself.
        if (mLocationCallback != null) {
            // mLocationCallback is assigned only after initializeLocationProvider has run, so the
            // client is set whenever this line is reached.
            mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
        }
    }

    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {

    }

    @SuppressLint("MissingPermission")
    private void requestDeviceLocationUpdates() {

        mLocationCallback = new LocationCallback() {

            //moves the map to the first received location, then stops updates
            @Override
            public void onLocationResult(LocationResult locationResult) {

                // A null result is skipped, and the callback stays registered to wait for the next
                // one.
                if (locationResult == null) {
                    return;
                }

                // getLastLocation is the most recent fix in the batch. Centering on it moves the
                // camera, which may then fill selectedPlace through the camera-idle lookup.
                mLastKnownLocation = new LatLng(locationResult.getLastLocation().getLatitude(), locationResult.getLastLocation().getLongitude());
                googleMap.clear();
                setLocationOnMap(locationResult.getLastLocation().getLatitude(), locationResult.getLastLocation().getLongitude());
                mFusedLocationProviderClient.removeLocationUpdates(this);
            }
        };

        // Without the fine-location permission no request is made and the map stays at the default
        // coordinates. A null looper delivers results on the calling thread.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
        }

    }

    private void initializeAutocompleteSupportFragment() {
        selectedPlace = new Place();
        placesAutocomplete.setOnPlaceSelectedListener(
                new OnPlaceSelectedListener() {
                    @Override
                    public void onPlaceSelected(@NonNull final com.seatgeek.placesautocomplete.model.Place place) {
                        // A chosen suggestion is resolved to full details before use. On success
                        // its name and coordinates go into selectedPlace and the map recenters. On
                        // failure selectedPlace is left as it was.
                        placesAutocomplete.getDetailsFor(place, new DetailsCallback() {
                            @Override
                            public void onSuccess(PlaceDetails details) {
                                selectedPlace.setPlaceName(details.name);
                                selectedPlace.setLatitude(details.geometry.location.lat);
                                selectedPlace.setLongitude(details.geometry.location.lng);
                                setLocationOnMap(selectedPlace.getLatitude(), selectedPlace.getLongitude());

                            }

                            @Override
                            public void onFailure(Throwable failure) {
                                ToastBuilder.showWarningActivityToast(context, "Can't get location details");
                            }
                        });
                    }
                }
        );
    }

    private void configureSaveButton() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text always wins over any name taken from geocoding or autocomplete.
                // The coordinates stay whatever the last camera stop or suggestion set.
                if (!Validator.isEmpty(txtPlaceName)) {
                    selectedPlace.setPlaceName(String.valueOf(txtPlaceName.getText()));
                    showConfirmationDialogForAddPlace();
                } else {
                    ToastBuilder.showWarningActivityToast(context, "Please insert place name");
                }
            }
        });
    }

    private void showConfirmationDialogForAddPlace() {

        SweetAlertDialog.OnSweetClickListener cancelClickListener = new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
            }
        };
        SweetAlertDialog.OnSweetClickListener confirmClickListener = new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The save starts before the dialog closes; the progress dialog shown by
                // savePlaceForUser then covers the request.
                savePlaceForUser();
                sweetAlertDialog.cancel();
            }
        };

        SweetAlertDialog confirmDialog = ProgressDialogBuilder.getWarningTypeConfirmAlert(
                activity,
                getResources(),
                getResources().getString(R.string.add_new_place),
                getResources().getString(R.string.inser_place_name),
                getResources().getString(R.string.yes_btn_text),
                getResources().getString(R.string.no_btn_text),
                cancelClickListener,
                confirmClickListener
        );
        confirmDialog.show();
        //change theme
        Button confirmBtn = (Button) confirmDialog.findViewById(R.id.confirm_button);
        confirmBtn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        confirmBtn.setTextColor(getResources().getColor(R.color.colorAccent));
        Button cancelBtn = (Button) confirmDialog.findViewById(R.id.cancel_button);
        cancelBtn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        cancelBtn.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    private void savePlaceForUser() {
        // Kept in a field so the Retrofit callback can hide it however the request ends.
        progressDialog = ProgressDialogBuilder.getStandardProgressDialog(context, getResources(), R.string.alert_confirming, R.string.alert_wait_sentence);
        progressDialog.show();
        if (!isForEditing) {
            PlaceController controller = new PlaceController();
            controller.insertNewPlace(user.getNumber(), new SavePlaceRequest(selectedPlace.getPlaceName(), selectedPlace.getLatitude(), selectedPlace.getLongitude()), getSavePlaceCallBack());
        } else {
            PlaceController controller = new PlaceController();
            // The update sends the id from the intent's Place along with the current name and
            // coordinates; the insert path sends no id.
            controller.updatePlace(user.getNumber(), selectedPlace.getPlaceId(), new SavePlaceRequest(selectedPlace.getPlaceName(), selectedPlace.getLatitude(), selectedPlace.getLongitude()), getSavePlaceCallBack());
        }

    }

    private Callback<StandardResponse> getSavePlaceCallBack() {
        return new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                // Hiding the progress dialog first leaves the screen usable in every outcome
                // below.
                ProgressDialogBuilder.hideProgressDialog(progressDialog);
                StandardResponse standardResponse = response.body();
                // Success needs an HTTP 2xx status, a non-null body and isSuccess() true. If the
                // body reports failure, the server's message is shown; any other case shows a
                // generic network error. Updates show the same "added" text as inserts.
                if (response.isSuccessful()) {
                    if (standardResponse != null) {
                        if (standardResponse.isSuccess()) {
                            ToastBuilder.showSuccessActivityToast(context, getResources().getString(R.string.alert_place_added_success));
                            // Leaves the screen after a successful save, returning to the previous
                            // activity.
                            onBackPressed();
                        } else {
                            ToastBuilder.showErrorActivityToast(context, standardResponse.getMsg());
                        }
                    } else {
                        ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
                    }
                } else {
                    ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
                }

            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                // Reached when no response exists, such as a connection failure.
                ProgressDialogBuilder.hideProgressDialog(progressDialog);
                ToastBuilder.showErrorActivityToast(context, getResources().getString(R.string.error_network));
            }
        };
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow behaves like the back button; other items go to the
            // superclass.
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
