/*
 * Holds one instalment of a loan schedule, parsed from a server object, and works out how much of
 * it is still unpaid. isNextActiveEMI is not read from the server; callers mark it through its
 * setter.
 */
package com.prirovan.model;

import com.prirovan.utils.NumberUtil;

import org.json.JSONObject;

public class LoanEMI {

    private String id;
    private String emiAmount;
    private String status;
    private String actualPaymentDate;
    private String proposedPaymentDate;
    private int partialAmount;

    private int overDueAmount;

    public String getId() {
        return id;
    }

    public String getEmiAmount() {
        return emiAmount;
    }

    public String getStatus() {
        return status;
    }


    public String getActualPaymentDate() {
        return actualPaymentDate;
    }

    public String getProposedPaymentDate() {
        return proposedPaymentDate;
    }

    public int getPartialAmount() {
        return partialAmount;
    }

    private boolean isNextActiveEMI;

    public LoanEMI(JSONObject data) {
        if (data != null) {
            id = data.optString("loan_emi_id");
            emiAmount = data.optString("emi_amount");
            status = data.optString("status");
            actualPaymentDate = data.optString("actual_payment_date");
            proposedPaymentDate = data.optString("proposed_payment_date");
            // optInt gives 0 when the key is absent or not a number, so in that case the whole EMI
            // counts as overdue.
            partialAmount = data.optInt("partial_amount");
            // For example, an emi_amount of "5000" with 2000 paid leaves 3000 overdue and keeps
            // the server status. With 5000 paid, the result is 0.
            overDueAmount = NumberUtil.getInt(emiAmount) - partialAmount;
            // A fully covered EMI is treated as paid
            if (overDueAmount == 0) {
                status = "1";
            }
        }
    }

    public boolean isNextActiveEMI() {
        return isNextActiveEMI;
    }

    public void setNextActiveEMI(boolean nextActiveEMI) {
        isNextActiveEMI = nextActiveEMI;
    }

    public int getOverDueAmount() {
        return overDueAmount;
    }

}
