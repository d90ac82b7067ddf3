// Stand-in for Google Play services' CredentialsApi: the phone-number hint picker is
// HintPickerActivity, which answers with the phone's own number.
package com.google.android.gms.auth.api.credentials;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class CredentialsApi {
    public PendingIntent getHintPickerIntent(GoogleApiClient client, HintRequest request) {
        Context context = client.getContext();
        return PendingIntent.getActivity(context, 0, new Intent(context, HintPickerActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
    }
}
