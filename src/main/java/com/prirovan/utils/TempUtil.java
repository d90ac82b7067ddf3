/*
 * Builds fixed sample Payment objects from JSON with an advance_emi of "100" and a processing_fee
 * of "200". getPayment sets both status fields to "0", and getPaymentProcessingFeePaid differs
 * only by setting processing_status to "1".
 */
package com.prirovan.utils;

import com.prirovan.model.Payment;

import org.json.JSONException;
import org.json.JSONObject;

public class TempUtil {


  public static Payment getPayment() {
    JSONObject jsonPayment = new JSONObject();
    try {
      jsonPayment.put("advance_emi", "100");
      jsonPayment.put("advance_emi_status", "0");
      jsonPayment.put("processing_fee", "200");
      jsonPayment.put("processing_status", "0");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return new Payment(jsonPayment);
  }

  public static Payment getPaymentProcessingFeePaid() {
    JSONObject jsonPayment = new JSONObject();
    try {
      jsonPayment.put("advance_emi", "100");
      jsonPayment.put("advance_emi_status", "0");
      jsonPayment.put("processing_fee", "200");
      jsonPayment.put("processing_status", "1");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return new Payment(jsonPayment);
  }
}
