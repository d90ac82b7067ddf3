// Stand-in for Google Play services' fused location client: answers from
// android.location.LocationManager, the last known fix first, then the manager's own updates.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class FusedLocationProviderClient {
    // Requests in force, by the caller's callback or listener, across all clients.
    private static final Map<Object, android.location.LocationListener> ACTIVE = new HashMap<>();

    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        start(request, callback, location -> callback.onLocationResult(LocationResult.create(location)), looper);
        return Task.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        stop(callback);
        return Task.forResult(null);
    }

    void start(LocationRequest request, Object key, Consumer<Location> sink, Looper looper) {
        stop(key);
        int[] left = {request.getNumUpdates()};
        android.location.LocationListener listener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (ACTIVE.get(key) != this)
                    return;
                if (--left[0] <= 0)
                    stop(key);
                sink.accept(location);
            }
        };
        ACTIVE.put(key, listener);
        Location last = null;
        for (String provider : manager.getProviders(true)) {
            manager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, looper);
            Location known = manager.getLastKnownLocation(provider);
            if (known != null && (last == null || known.getTime() > last.getTime()))
                last = known;
        }
        Handler handler = new Handler(looper);
        if (last != null) {
            Location fix = last;
            handler.post(() -> listener.onLocationChanged(fix));
        }
        if (request.getExpirationDuration() != Long.MAX_VALUE)
            handler.postDelayed(() -> {
                if (ACTIVE.get(key) == listener)
                    stop(key);
            }, request.getExpirationDuration());
    }

    void stop(Object key) {
        android.location.LocationListener listener = ACTIVE.remove(key);
        if (listener != null)
            manager.removeUpdates(listener);
    }
}
