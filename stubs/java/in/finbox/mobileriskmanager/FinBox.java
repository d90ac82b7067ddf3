// Stand-in for FinBox's risk SDK: enrols the user it is given and syncs nothing.
package in.finbox.mobileriskmanager;

import android.os.Handler;
import android.os.Looper;

import in.finbox.mobileriskmanager.devicematch.DeviceMatch;

public class FinBox {

    public interface FinBoxAuthCallback {
        void onSuccess(String userId);

        void onError(int errorCode);
    }

    /** Answers on the main thread with the customer id as the enrolled user. */
    public static void createUser(String apiKey, String customerId, FinBoxAuthCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(customerId));
    }

    public void setDeviceMatch(DeviceMatch deviceMatch) {
    }

    public void startPeriodicSync() {
    }
}
