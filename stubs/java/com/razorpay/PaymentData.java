// Stand-in for Razorpay's payment result data: order id, payment id and signature.
package com.razorpay;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentData {

    private final String orderId;
    private final String paymentId;
    private final String signature;

    public PaymentData(String orderId, String paymentId, String signature) {
        this.orderId = orderId;
        this.paymentId = paymentId;
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }

    public JSONObject getData() {
        JSONObject data = new JSONObject();
        try {
            data.put("razorpay_order_id", orderId);
            data.put("razorpay_payment_id", paymentId);
            data.put("razorpay_signature", signature);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return data;
    }
}
