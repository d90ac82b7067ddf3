// Stand-in for Razorpay Checkout (billing): takes no payment, so each checkout answers unpaid through
// the activity's PaymentResultWithDataListener. Only a test's own setTestResult call makes one paid.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    private static final int PAYMENT_CANCELED = 0;
    private static String testPaymentId;
    private static String testSignature;

    public static void preload(Context context) {
    }

    public static void clearUserData(Context context) {
    }

    public void setKeyID(String keyId) {
    }

    public void setImage(int drawableId) {
    }

    /** The activity must implement PaymentResultWithDataListener; it is answered on the main thread. */
    public void open(Activity activity, JSONObject options) {
        PaymentResultWithDataListener listener = (PaymentResultWithDataListener) activity;
        String orderId = options.optString("order_id");
        final String paymentId = testPaymentId;
        final String signature = testSignature;
        testPaymentId = null;
        testSignature = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paymentId == null) {
                listener.onPaymentError(PAYMENT_CANCELED, "Payment cancelled", new PaymentData(orderId, null, null));
            } else {
                listener.onPaymentSuccess(paymentId, new PaymentData(orderId, paymentId, signature));
            }
        });
    }

    /** For tests only: the next checkout opened answers paid with this payment id and signature. */
    public static void setTestResult(String paymentId, String signature) {
        testPaymentId = paymentId;
        testSignature = signature;
    }
}
