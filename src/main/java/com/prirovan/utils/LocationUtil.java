/*
 * Wraps location services: it checks Play services availability, checks whether location is
 * switched on, and reverse-geocodes a coordinate into the app's Address model. The two checks are
 * static and need no instance. Geocoding needs the instance from getInstance, which holds the
 * first Activity ever passed; later calls get that same instance.
 */
package com.prirovan.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.prirovan.model.Address;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.List;
import java.util.Locale;

public class LocationUtil {
    private static LocationUtil sInstance;
    private Activity mContext;

    private LocationUtil(Activity context) {
        mContext = context;
    }

    /**
     * Synchronized so concurrent first calls still create only one instance; once it exists, the
     * Activity argument is ignored.
     */
    public static synchronized LocationUtil getInstance(Activity context) {
        if (sInstance == null) {
            sInstance = new LocationUtil(context);
        }
        return sInstance;
    }

    /**
     * Returns true only on SUCCESS. Any other code returns false, after showing the resolution
     * dialog when the error is user-resolvable, so callers must not assume the dialog fixed
     * anything.
     */
    public static boolean isGooglePayServiceAvailable(Activity context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int resultCode = googleAPI.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(resultCode)) {
                googleAPI.getErrorDialog(context, resultCode, 0x104).show();
            }

            return false;
        }
        return true;
    }

    /**
     * With fine-location permission granted, either the GPS or the network provider being on
     * counts as enabled. Without it, the system location setting is read instead.
     */
    public static boolean isGpsEnabled(Context context) {
        if (PermissionUtil.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(
                    LocationManager.NETWORK_PROVIDER);
        } else {
            // Before KitKat the setting is a comma-separated provider list, so "network,gps"
            // counts as enabled while "network" alone does not.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                String locationMode = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                if (TextUtils.isEmpty(locationMode)) {
                    return false;
                }
                return locationMode.contains(LocationManager.GPS_PROVIDER);
            } else {
                // From KitKat on, only high-accuracy and sensors-only modes count, so
                // battery-saving mode yields false.
                int locationModeKitkat = 0;
                try {
                    locationModeKitkat = Settings.Secure.getInt(context.getContentResolver(),
                            Settings.Secure.LOCATION_MODE);

                } catch (Settings.SettingNotFoundException e) {
                    // A missing setting is treated as location being off.
                    EduvanzLogger.error(e);
                    return false;
                }
                return locationModeKitkat == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY ||
                        locationModeKitkat == Settings.Secure.LOCATION_MODE_SENSORS_ONLY;
            }
        }
    }

    /**
     * Never returns null. When nothing is found or anything throws, the caller gets the Address
     * exactly as its no-argument constructor built it, without coordinates.
     */
    public Address getAddressFromLocation(Context context, double lat, double lng) {
        Address address = new Address();
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // Only the first match is requested. The geocoder can throw when its backend is
            // unreachable, and the catch below absorbs that.
            List<android.location.Address> addressList = geocoder.getFromLocation(lat, lng, 1);

            if (addressList != null && addressList.size() > 0) {
                android.location.Address locationAddress = addressList.get(0);
                // Highest line index, or -1 when the address has no lines
                int maxLines = locationAddress.getMaxAddressLineIndex();
                if (maxLines >= 0) {
                    String line1 = locationAddress.getAddressLine(0);
                    address.setLine2((maxLines >= 1 && !TextUtils.isEmpty(locationAddress.getAddressLine(1))
                            ? line1 + ", " + locationAddress.getAddressLine(1) : line1).trim());
                }
                // Components the geocoder lacks come back null and are copied unchanged.
                address.setStreet(locationAddress.getThoroughfare());
                address.setLandmark(locationAddress.getSubLocality());
                address.setCity(locationAddress.getLocality());
                address.setPinCode(locationAddress.getPostalCode());

                address.setLatitude(lat);
                address.setLongitude(lng);

                // Marks the record as derived from a device position rather than typed in.
                address.setType("manual");
                address.setSource("gps");
            }
        } catch (Exception e) {
            EduvanzLogger.error(e);
        }

        return address;
    }
}
