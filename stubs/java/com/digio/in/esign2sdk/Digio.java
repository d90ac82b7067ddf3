// Stand-in for the Digio e-sign SDK: signs the document it is given and reports it to the activity
// passed to init, through that activity's onSigningSuccess(documentId, response).
package com.digio.in.esign2sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class Digio {

    private Activity activity;

    public void init(Activity activity, DigioConfig config) {
        this.activity = activity;
    }

    /** Throws NoSuchMethodException when the activity has no public onSigningSuccess(String, String). */
    public void esign(String documentId, String identifier) throws Exception {
        Method onSigningSuccess = activity.getClass().getMethod("onSigningSuccess", String.class, String.class);
        String response = new JSONObject()
                .put("id", documentId)
                .put("signer", identifier)
                .put("message", "Signed Successfully")
                .toString();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                onSigningSuccess.invoke(activity, documentId, response);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
    }
}
