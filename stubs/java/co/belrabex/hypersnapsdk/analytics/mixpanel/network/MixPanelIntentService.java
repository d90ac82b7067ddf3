// Stand-in for the HyperSnap SDK's analytics upload: keeps nothing and sends nothing; it logs the
// event.
package co.belrabex.hypersnapsdk.analytics.mixpanel.network;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class MixPanelIntentService {

    public static void trackEvent(Context context, String eventName, JSONObject properties) {
        Log.d("MixPanelIntentService", eventName + " " + properties);
    }
}
