/*
 * Base class for screens that need a device location. On creation it decides whether a fix is
 * needed and, when GPS is off, asks Play services to show the enable-location dialog. It then
 * connects a GoogleApiClient whose onConnected starts a high-accuracy request. The first non-null
 * fix is saved to the "latitude" and "longitude" preferences, further updates are removed and the
 * fix goes to the subclass through onLocationUpdated. The progress dialog shown before fetching is
 * closed on a fix, on connection failure or suspension, when neither location permission is
 * granted, or when the 30-second timeout runs.
 */
package com.prirovan.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.prirovan.utils.Constants;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.EduvanzLogger;
import com.prirovan.utils.LocationUtil;
import com.prirovan.utils.NumberUtil;
import com.prirovan.utils.PreferenceManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;

public abstract class LocationActivity extends BaseActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    private static final String TAG = LocationActivity.class.getSimpleName();

    /**
     * Intervals in milliseconds: updates every 5000 ms, never faster than 2000 ms, with the
     * request expiring and the timeout firing after 30000 ms.
     */
    private static final long LOCATION_INTERVAL = 5 * 1000;
    private static final long LOCATION_SERVICE_TIME_OUT = 30 * 1000;
    private static final long LOCATION_FASTEST_INTERVAL = 2 * 1000;

    protected GoogleApiClient mGoogleApiClient;
    protected Location currentLocation;
    /**
     * Posts to the main looper so the timeout dismisses the dialog on the UI thread; the runnable
     * only closes the dialog and does not remove location updates.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private final Runnable locationTimeout = DialogUtil::dismissProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Compares the class name relative to the app package. BasicDetailsActivity skips fetching
        // once "location_verified" is true, BankingActivity skips it when coordinates are stored,
        // and every other subclass always fetches.
        if (activity.getLocalClassName().equalsIgnoreCase("activities.BasicDetailsActivity")) {
            if (PreferenceManager.getBoolean(activity, "location_verified"))
                return;
            // With GPS off and LocationUtil.isGooglePayServiceAvailable false, it returns without
            // a dialog or fetch, so onLocationUpdated is never called.
            if (!LocationUtil.isGpsEnabled(this)) {
                if (!LocationUtil.isGooglePayServiceAvailable(this))
                    return;
                else {
                    showGpsPopup(() -> {
                        // GPS enabled. Fetch location
                        DialogUtil.showProgressDialog(this);
                        buildGoogleClient();
                    });
                }
            } else {
                // GPS enabled. Fetch location
                DialogUtil.showProgressDialog(this);
                buildGoogleClient();
            }
        }else if (activity.getLocalClassName().equalsIgnoreCase("activities.BankingActivity")) {
            double latitude = NumberUtil.getDouble( PreferenceManager.getString(activity, "latitude"));
            double longitude = NumberUtil.getDouble( PreferenceManager.getString(activity, "longitude"));
            // The fetch is skipped only when both stored values are above zero; for example 19.07
            // and 72.87 skip it, while a stored 0 or any negative coordinate starts a new fetch.
            if (latitude > 0 && longitude > 0) {
                return;
            } else {


                if (!LocationUtil.isGpsEnabled(this)) {
                    if (!LocationUtil.isGooglePayServiceAvailable(this))
                        return;
                    else {
                        showGpsPopup(() -> {
                            // GPS enabled. Fetch location
                            DialogUtil.showProgressDialog(this);
                            buildGoogleClient();
                        });
                    }
                } else {
                    // GPS enabled. Fetch location
                    DialogUtil.showProgressDialog(this);
                    buildGoogleClient();
                }
            }
        }else {
            if (!LocationUtil.isGpsEnabled(this)) {
                if (!LocationUtil.isGooglePayServiceAvailable(this))
                    return;
                else {

                    showGpsPopup(() -> {
                        // GPS enabled. Fetch location
                        DialogUtil.showProgressDialog(this);
                        buildGoogleClient();
                    });
                }
            } else {
                // GPS enabled. Fetch location
                DialogUtil.showProgressDialog(this);
                buildGoogleClient();
            }
        }
    }

    private void buildGoogleClient() {
        // Reuses one client, so later calls from reconnect or onActivityResult reconnect it
        // instead of creating another.
        if (mGoogleApiClient == null)
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        EduvanzLogger.debug(TAG, "Inside onConnected()");
        startLocationUpdates();
    }

    public void startLocationUpdates() {
        try {
            LocationRequest mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(LOCATION_INTERVAL);
            mLocationRequest.setFastestInterval(LOCATION_FASTEST_INTERVAL);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Up to three updates may be delivered, but onLocationChanged removes updates after
            // the first non-null fix.
            mLocationRequest.setNumUpdates(3);
            mLocationRequest.setExpirationDuration(LOCATION_SERVICE_TIME_OUT);
            // Permissions are only checked here, not requested; when both are denied the dialog
            // closes and no updates are requested.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                DialogUtil.dismissProgressDialog();
                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            // The request expires without a callback when no fix comes, so the dialog is
            // dismissed then.
            timeoutHandler.removeCallbacks(locationTimeout);
            timeoutHandler.postDelayed(locationTimeout, LOCATION_SERVICE_TIME_OUT);
        } catch (Exception e) {
            // Exceptions from building or sending the request are only logged.
            EduvanzLogger.error(TAG, e);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        EduvanzLogger.debug(TAG, "Inside onConnectionSuspended()");
        DialogUtil.dismissProgressDialog();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        EduvanzLogger.debug(TAG, "Inside onConnectionFailed()");
        DialogUtil.dismissProgressDialog();
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null fix is ignored and updates keep running until a real fix or the expiration.
        if (location == null)
            return;
        currentLocation = location;

        // Stored as strings, which BankingActivity's check in onCreate reads back through
        // NumberUtil.getDouble.
        PreferenceManager.saveString(activity, "longitude", String.valueOf(currentLocation.getLongitude()));
        PreferenceManager.saveString(activity, "latitude", String.valueOf(currentLocation.getLatitude()));

        // The dialog is closed, the timeout cancelled and updates removed before the subclass
        // callback, so onLocationUpdated runs once per accepted fix and no later update follows.
        DialogUtil.dismissProgressDialog();
        timeoutHandler.removeCallbacks(locationTimeout);
        if (mGoogleApiClient != null)
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        onLocationUpdated(currentLocation);
    }

    /**
     * Receives the same Location just stored in currentLocation and the preferences.
     */
    protected abstract void onLocationUpdated(Location location);

    @Override
    protected void onDestroy() {
        // Removes a pending timeout so it cannot fire after the activity is destroyed.
        timeoutHandler.removeCallbacks(locationTimeout);
        super.onDestroy();
    }

    /**
     * Links the startResolutionForResult call in showGpsPopup to the check in onActivityResult.
     */
    private static final int REQUEST_CHECK_SETTINGS = Constants.RequestCode.CHECK_SETTINGS;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // All required changes were successfully made
                        buildGoogleClient();
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        // The user was asked to change settings, but chose not to
                        showGpsPopup(() -> buildGoogleClient());
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Lets subclasses retry by connecting the shared client and requesting updates again.
     */
    protected void reconnect() {
        buildGoogleClient();
        startLocationUpdates();
    }

    protected void showGpsPopup(GpsSettingsSuccessCallback gpsSettingsSuccessCallback) {

        // A separate client is used only for the settings check and is disconnected in onResult;
        // the shared mGoogleApiClient is left untouched.
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(LOCATION_INTERVAL);
        locationRequest.setFastestInterval(LOCATION_FASTEST_INTERVAL);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        // Marks location as required for the request, which changes how Play services presents the
        // enable-location dialog.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                googleApiClient.disconnect();
                final Status status = result.getStatus();
                final LocationSettingsStates state = result.getLocationSettingsStates();
                // Only SUCCESS runs the callback. RESOLUTION_REQUIRED continues through
                // onActivityResult, SETTINGS_CHANGE_UNAVAILABLE opens system settings with no
                // result handling, and any other code does nothing, so no fetch starts on these
                // paths.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        if (gpsSettingsSuccessCallback != null)
                            gpsSettingsSuccessCallback.onGpsSuccess();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(
                                    LocationActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        break;
                }
            }
        });
    }

    /**
     * A single-method callback, passed as a lambda, that runs only when the settings check returns
     * SUCCESS.
     */
    public interface GpsSettingsSuccessCallback {
        void onGpsSuccess();
    }

}
