/*
 * Lets the user pick a location on a map and returns the reverse-geocoded address to the calling
 * activity. The inherited currentLocation is the one point everything moves: location fixes, an
 * autocomplete pick, a marker drag or the camera settling all write it, and the camera, marker or
 * a background lookup then follow it. Each time the camera goes idle a BackgroundTask fills
 * selectedAddress and shows it in the search box. The confirm button runs the same task behind a
 * progress dialog and then finishes with that address as the result. Centring happens only once
 * both the map and a location exist, so either may arrive first.
 */
package com.prirovan.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.prirovan.R;
import com.prirovan.model.Address;
import com.prirovan.utils.Constants;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.EduvanzLogger;
import com.prirovan.utils.LocationUtil;
import com.prirovan.utils.PermissionUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.LocationRestriction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.Arrays;
import java.util.List;

public class MapActivity extends LocationActivity implements OnMapReadyCallback {
    private GoogleMap googleMap;
    /**
     * The single marker on the map, replaced rather than added to on each addMapMarker call.
     */
    private Marker marker;

    /**
     * Latest lookup result, written by BackgroundTask and returned by confirmAddress; it keeps its
     * previous value when a lookup is skipped.
     */
    private Address selectedAddress;

    private Button buttonConfirmLocation;

    /**
     * LAT_LNG must be requested, since onPlaceSelected reads place.getLatLng() and ignores a place
     * without it.
     */
    private static final List<Place.Field> PLACE_FIELDS = Arrays
            .asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);

    private AutocompleteSupportFragment placeAutocompleteFragment;


    /**
     * Works from the inherited currentLocation rather than the passed location to recentre the
     * camera and redraw the marker.
     */
    @Override
    protected void onLocationUpdated(Location location) {
        animateCamera();
        addMapMarker();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // Places is initialised before initializeMap configures the autocomplete fragment that
        // depends on it.
        Places.initialize(getApplicationContext(), getString(R.string.geo_api_key));
        buttonConfirmLocation =  findViewById(R.id.buttonConfirmLocation);
        TextView mapButton =  findViewById(R.id.mapButtonHint);

        // The maps_hint format string receives "Home" as its argument.
        String val=String.format(getResources().getString(R.string.maps_hint),"Home");
        mapButton.setText(val);

        initializeMap();
        buttonConfirmLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true means show a progress dialog and finish with the result once the lookup
                // ends.
                new BackgroundTask(true).execute();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        enableMapSettings();
        // With fine location granted the map is centred now; otherwise permission is requested
        // under the LOCATION_PERMISSION code.
        if (PermissionUtil.isPermissionGranted(this, Manifest.permission
                .ACCESS_FINE_LOCATION)) {
            updateMap();
        } else {
            PermissionUtil.requestPermissions(this, new String[]{Manifest.permission
                            .ACCESS_FINE_LOCATION},
                    Constants.RequestCode.LOCATION_PERMISSION);
        }
    }

    private void enableMapSettings() {
        googleMap.setBuildingsEnabled(true);
        googleMap.setIndoorEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        // Every pan or zoom that settles calls updateMarker, so the point under the camera centre
        // is what gets geocoded.
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                updateMarker(googleMap.getCameraPosition());
            }
        });
    }

    private void initializeMap() {
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id
                .mapFragment);
        mapFragment.getMapAsync(this);

        placeAutocompleteFragment = (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(R.id
                .place_autocomplete_fragment);


        placeAutocompleteFragment.setPlaceFields(PLACE_FIELDS);

        // Limits autocomplete suggestions to the rectangle from getLocationRestrictions.
        LocationRestriction bounds= getLocationRestrictions();
        placeAutocompleteFragment.setLocationRestriction(bounds);
        placeAutocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                // A pick before any location fix is ignored, because currentLocation is changed in
                // place rather than created.
                if (null != currentLocation && null != place && null != place.getLatLng()) {
                    currentLocation.setLatitude(place.getLatLng().latitude);
                    currentLocation.setLongitude(place.getLatLng().longitude);
                    animateCamera();
                    addMapMarker();
                }
            }

            @Override
            public void onError(com.google.android.gms.common.api.Status status) {

            }
        });

        // Hides the search icon and sets the input text size to 16; any failure, such as a view
        // not being found, is only logged.
        try {
            View view = placeAutocompleteFragment.getView()
                    .findViewById(R.id.places_autocomplete_search_input);
            View button = findViewById(R.id.places_autocomplete_search_button);
            button.setVisibility(View.GONE);
            if (view instanceof EditText) {
                ((EditText) view).setTextSize(16);
            }
        } catch (Exception e) {
            EduvanzLogger.error(e);
        }
    }

    private LocationRestriction getLocationRestrictions(){
        // Rectangle given by its south-west and north-east corners in degrees of latitude and
        // longitude.
        LatLngBounds rectangularBounds = new LatLngBounds(new LatLng(7.798000, 68.14712), new LatLng(37.090000, 97.34466));
        return RectangularBounds.newInstance( rectangularBounds );
    }

    private void updateMap() {
        if (null != googleMap) {
            // Returns unless fine or coarse location is granted, since setMyLocationEnabled needs
            // one of them.
            if (ActivityCompat.checkSelfPermission(MapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager
                    .PERMISSION_GRANTED && ActivityCompat.checkSelfPermission
                    (MapActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                return;
            }
            googleMap.setMyLocationEnabled(true);

            // With a location already known, the progress dialog is closed if shown and the map is
            // centred and marked at once.
            if (null != currentLocation) {
                DialogUtil.dismissProgressDialog();
                animateCamera();
                addMapMarker();
            }
        }
    }

    private void animateCamera() {
        // Location updates can arrive before the map is ready
        if (null != currentLocation && null != googleMap) {
            // Starts a move to zoom 13, then a zoom-17 move to the same point; the second
            // animation replaces the first, so 17 is the final zoom.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation
                    .getLatitude(), currentLocation.getLongitude()), 13));

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .zoom(17).target(new LatLng(currentLocation.getLatitude(),
                            currentLocation.getLongitude())).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Places a draggable marker at currentLocation and registers a drag listener that moves
     * currentLocation to where a marker is dropped and recentres the camera.
     */
    private void addMapMarker() {
        if (null != googleMap && null != currentLocation) {
            // Removing the old marker first keeps at most one marker on the map.
            if (null != marker) {
                marker.remove();
            }
            marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(currentLocation
                    .getLatitude(), currentLocation.getLongitude())).draggable(true));
            // Setting the drag listener again replaces the previous one, so repeated calls do not
            // stack listeners.
            googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                @Override
                public void onMarkerDragStart(Marker marker) {

                }

                @Override
                public void onMarkerDrag(Marker marker) {

                }

                @Override
                public void onMarkerDragEnd(Marker marker) {
                    if (null != currentLocation) {
                        // Only the drop is handled: the camera recentres on it, and when it goes
                        // idle the new point is geocoded through updateMarker.
                        currentLocation.setLatitude(marker.getPosition().latitude);
                        currentLocation.setLongitude(marker.getPosition().longitude);
                        animateCamera();
                    }

                }
            });
        }
    }

    /**
     * Moves currentLocation to the camera target and starts a lookup without dialog or finish;
     * nothing happens before a location exists.
     */
    private void updateMarker(CameraPosition cameraPosition) {
        if (null != currentLocation && null != cameraPosition && null != googleMap) {
            if (null != cameraPosition.target) {
                currentLocation.setLatitude(cameraPosition.target.latitude);
                currentLocation.setLongitude(cameraPosition.target.longitude);
            }
            new BackgroundTask(false).execute();
        }
    }

    //Return the selected address to the caller
    public void confirmAddress() {
        Intent intent = new Intent();
        try {
            intent.putExtra("address", selectedAddress);
        } catch (Exception e) {
            EduvanzLogger.error(e);
        }

        // Without an address found yet, the caller is told the pick was cancelled.
        setResult(selectedAddress != null ? RESULT_OK : RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Finishes without setting a result, so the caller receives RESULT_CANCELED and no
        // address.
        finish();

    }

    /**
     * Reverse-geocodes currentLocation off the main thread; isConfirm decides whether a progress
     * dialog is shown and whether the activity finishes afterwards.
     */
    private class BackgroundTask extends AsyncTask<Void, Void, Address> {

        private boolean isConfirm;

        public BackgroundTask(boolean isConfirm) {
            this.isConfirm = isConfirm;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isConfirm) {
                DialogUtil.showProgressDialog(MapActivity.this);
            }
        }

        @Override
        protected Address doInBackground(Void... voids) {
            if (null != currentLocation) {
                double latitude = currentLocation.getLatitude();
                double longitude = currentLocation.getLongitude();
                // A coordinate of exactly 0 on either axis skips the lookup and returns the
                // previous selectedAddress; latitude 0 with longitude 77, for example, keeps the
                // last address.
                if (latitude != 0 && longitude != 0) {
                    selectedAddress = LocationUtil.getInstance(MapActivity.this)
                            .getAddressFromLocation(MapActivity.this, latitude, longitude);
                }
            }

            return selectedAddress;
        }

        @Override
        protected void onPostExecute(Address address) {
            super.onPostExecute(address);
            // Closed for every task, including silent lookups that never opened a dialog.
            DialogUtil.dismissProgressDialog();
            try {
                EduvanzLogger.verbose("==Selected Add::"+selectedAddress);
                // A null result leaves the search box text as it was.
                if(selectedAddress!=null){
                    placeAutocompleteFragment.setText(selectedAddress.getAddressString());
                }

                // Finishes with whatever selectedAddress holds, which is null, with
                // RESULT_CANCELED, if no lookup has produced one.
                if (isConfirm) {
                    confirmAddress();
                }
            } catch (Exception ex) {
                // Any exception, including one from confirmAddress, is logged, leaving the
                // activity open.
                EduvanzLogger.error(ex);
            }
        }
    }
}
