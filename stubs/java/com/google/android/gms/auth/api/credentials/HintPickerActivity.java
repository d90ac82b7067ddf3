// Stand-in for Google Play services' phone-number hint picker: returns the phone's own number
// (TelephonyManager) as a Credential, or RESULT_CANCELED when the phone gives none.
package com.google.android.gms.auth.api.credentials;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class HintPickerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String number = null;
        try {
            number = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getLine1Number();
        } catch (SecurityException e) {
            // Without the phone permission there is no number to offer.
        }
        if (TextUtils.isEmpty(number))
            setResult(RESULT_CANCELED);
        else
            setResult(RESULT_OK, new Intent().putExtra(Credential.EXTRA_KEY, new Credential(number)));
        finish();
    }
}
