/*
 * Fetches the device advertising identifier on a background task and keeps it in a volatile field.
 * getInstance creates one shared helper on first use. fetchAdvertisingId queues a lookup on the
 * shared TaskExecutor only while no id is stored, and a failed lookup leaves the field null, so a
 * later call tries again.
 */
package co.belrabex.hypersnapsdk.facedetection;

import android.content.Context;

import co.belrabex.hypersnapsdk.utils.threading.TaskExecutor;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdHelper {

    public static final String TAG = "co.belrabex.hypersnapsdk.e.a";
    /**
     * Written on the executor thread and read by other threads; volatile makes the write visible
     * to them.
     */
    volatile String advertisingId = null;

    TaskExecutor executor = TaskExecutor.getInstance();
    static AdvertisingIdHelper instance;

    public static AdvertisingIdHelper getInstance() {
        if (instance == null) {
            instance = new AdvertisingIdHelper();
        }
        return instance;
    }

    public void fetchAdvertisingId(final Context context) {
        // Two calls made before the first lookup finishes each queue a lookup, and the later
        // result is the one kept.
        if (advertisingId == null)
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    AdvertisingIdClient.Info adInfo = null;
                    try {
                        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                        advertisingId = adInfo != null ? adInfo.getId(): null;

                    } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                        // The advertising id stays unset when it cannot be fetched
                    }
                }
            });

    }
}
