package com.prirovan.utils;

import android.app.Activity;

import com.prirovan.network.NetworkManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Util class is used to perform Nudge related Tasks
 */
public class NudgeUtil {

    private NudgeUtil() {
    }

    private static final String TAG = NudgeUtil.class.getSimpleName();

    /**
     * "nudgeemail" is saved only when the server answers success "1". Any other reply leaves it
     * unchanged. Failures are reported to Crashlytics and not rethrown.
     */
    public static void updateUserEmail(Activity activity, Map<String, Object> params, String email) {
        NetworkManager.getInstance(activity).updateNudgeStatus(activity, params,
            successResponse -> {
                try {
                    JSONObject response = successResponse.getResponse();
                    if (response.optString("success").equalsIgnoreCase("1")) {
                        PreferenceManager.saveString(activity, "nudgeemail", email);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
    }

    /**
     * Number of whole days since the saved nudge date
     *
     * @param activity used to read the saved nudge date
     * @return days elapsed since the nudge date, or 1 if no date is saved
     */
    public static long getNudgeDelay(Activity activity) {
        // This pattern must match the format in which "nudgedate" is stored, or parsing fails and
        // the result stays 1.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long diff = 1;
        try {
            if (!PreferenceManager.getString(activity, "nudgedate").equalsIgnoreCase("")) {
                Date date1 = dateFormat.parse(PreferenceManager.getString(activity, "nudgedate"));
                Date date2 = new Date();
                // Integer division truncates, so 47 hours gives 1 day. A saved date in the future
                // gives 0 or a negative number.
                diff = (date2.getTime() - date1.getTime()) / 1000 / 60 / 60 / 24;
            }
        } catch (ParseException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return diff;

    }
}
