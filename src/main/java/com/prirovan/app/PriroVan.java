package com.prirovan.app;

import android.app.Application;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.prirovan.network.ApiConstants;
import com.prirovan.utils.Constants;
import com.prirovan.utils.PreferenceManager;

/**
 * The application: restores the environment that EnvironmentBottomSheetFragment saved (with none
 * saved, that sheet's PROD entry) before any ApiConstants.Url field is read, and creates the
 * analytics clients.
 */
public class PriroVan extends Application {

    public static CleverTapAPI clevertapDefaultInstance;
    public static MixpanelAPI mixpanel;
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        Constants.BASE_URL = saved("BASE_URL", "https://api.lender.example");
        Constants.WEBURL = saved("WEBURL", "https://lender.example");
        Constants.NACH_MANUAL = saved("NACH_MANUAL", "https://lender.example/nach-manual");
        Constants.ADV_CLUB = saved("ADV_CLUB", "https://lender.example/myrewards?");
        Constants.BELRABEX_APPID = saved("BELRABEX_APPID", "YOUR_BELRABEX_APP_ID");
        Constants.BELRABEX_APPKEY = saved("BELRABEX_APPKEY", "YOUR_BELRABEX_APP_KEY");
        Constants.RAZORPAY_CREDITCARD_KEY = saved("RAZORPAY_CREDITCARD_KEY", "YOUR_RAZORPAY_CREDIT_CARD_KEY");
        Constants.RAZORPAY_KEY = saved("RAZORPAY_KEY", "YOUR_RAZORPAY_KEY");
        ApiConstants.setBaseUrl(Constants.BASE_URL);

        clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
        mixpanel = MixpanelAPI.getInstance(this, getPackageName());
    }

    private String saved(String key, String prodValue) {
        String value = PreferenceManager.getString(this, key);
        return value.isEmpty() ? prodValue : value;
    }

    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        }
        return tracker;
    }
}
