/*
 * Holds the amounts and paid flags for a loan's advance EMI, processing fee and down payment, read
 * from one server object. The amounts stay as raw strings, and the three is...Paid methods turn
 * each status string into a boolean.
 */
package com.prirovan.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class Payment {

    private String advanceEMI;
    private String advancedEMIStatus;
    private String processingFee;
    private String processingFeeStatus;
    private String downpayment;
    private String downpaymentStatus;

    /**
     * The object must not be null. The processing status comes from "processing_status", while the
     * other two statuses use their amount key plus "_status".
     */
    public Payment(JSONObject object) {
        advanceEMI = object.optString("advance_emi");
        advancedEMIStatus = object.optString("advance_emi_status");
        processingFee = object.optString("processing_fee");
        processingFeeStatus = object.optString("processing_status");
        downpayment = object.optString("downpayment");
        downpaymentStatus = object.optString("downpayment_status");
    }

    public String getAdvanceEMI() {
        return advanceEMI;
    }

    public String getProcessingFee() {
        return processingFee;
    }

    public String getDownpayment() {
        return downpayment;
    }

    /**
     * Returns true only when the status is "1", ignoring case; an empty, missing or other value
     * such as "0" gives false. The other two checks follow the same rule.
     */
    public boolean isProcessingFeePaid() {
        if (!TextUtils.isEmpty(processingFeeStatus) && processingFeeStatus.equalsIgnoreCase("1")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isAdvancedEMIPaid() {
        if (!TextUtils.isEmpty(advancedEMIStatus) && advancedEMIStatus.equalsIgnoreCase("1")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isDownPaymentPaid() {
        if (!TextUtils.isEmpty(downpaymentStatus) && downpaymentStatus.equalsIgnoreCase("1")) {
            return true;
        } else {
            return false;
        }
    }
}
