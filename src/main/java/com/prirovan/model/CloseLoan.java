/*
 * Holds the amounts needed to close a loan early, parsed from a server object, plus loan and
 * transaction details that callers set afterwards through setters. It is Serializable so it can be
 * passed as a whole object. Every amount is a double produced by NumberUtil.getDecimalFormat from
 * the matching string in the object.
 */
package com.prirovan.model;

import com.prirovan.utils.NumberUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class CloseLoan implements Serializable {

    protected double outStandingPrincipal;
    protected double outStandingInterest;
    private double latePaymentFixed;
    private double penalInterest;
    private double prepaymentCharges;
    private double total;
    private String loanId;
    private String transactionId;
    private String transactionAmount;
    private String transactionDate;

    /**
     * The object must not be null, since every line dereferences it. Only the six amounts are
     * read; loanId and the transaction fields stay null until their setters are called.
     */
    public CloseLoan(JSONObject object) {
        outStandingPrincipal = NumberUtil.getDecimalFormat(object.optString("outstanding_principal"));
        outStandingInterest = NumberUtil.getDecimalFormat(object.optString("outstanding_interest_amount"));
        latePaymentFixed = NumberUtil.getDecimalFormat(object.optString("late_payment_fixed"));
        penalInterest = NumberUtil.getDecimalFormat(object.optString("penal_interest_amount"));
        prepaymentCharges = NumberUtil.getDecimalFormat(object.optString("pre_payment_charges"));
        // total is taken as the server sends it and is not recomputed from the other amounts.
        total = NumberUtil.getDecimalFormat(object.optString("total"));
    }

    public double getOutStandingPrincipal() {
        return outStandingPrincipal;
    }

    public double getOutStandingInterest() {
        return outStandingInterest;
    }

    public double getLatePaymentFixed() {
        return latePaymentFixed;
    }

    public double getPenalInterest() {
        return penalInterest;
    }

    public double getTotal() {
        return total;
    }

    /**
     * Adds principal and interest only, leaving out late fees, penal interest and prepayment
     * charges. For example, 10000.0 and 250.5 give 10250.5.
     */
    public double getOutStandingAmount() {
        return outStandingPrincipal + outStandingInterest;
    }

    public double getPrepaymentCharges() {
        return prepaymentCharges;
    }

    public String getLoanId() {
        return loanId;
    }

    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }
}
