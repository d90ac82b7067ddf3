/*
 * Carries one set of bank account fields, built in one of two ways. Built from stored preferences,
 * it holds only the lead, user and applicant-type identifiers, and the setters fill the account
 * fields later. Built from a JSON object, it reads the account fields from snake_case keys. The
 * Gson keys in the annotations differ from the keys read by hand, for example accountNumber
 * against account_number. accountHolderType has no annotation and no setter, so only the Context
 * constructor assigns it.
 */
package com.prirovan.model;

import android.content.Context;

import com.prirovan.utils.PreferenceManager;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class RepaymentBankDetails {
    @SerializedName("lead_id")
    private String leadId;
    @SerializedName("bankName")
    private String bankName;
    @SerializedName("accountNumber")
    private String accountNumber;
    @SerializedName("ifscCode")
    private String ifscCode;
    @SerializedName("accountHolderName")
    private String accountHolderName;
    @SerializedName("accountType")
    private String accountType;
    @SerializedName("user_id")
    private String userId;
    private String accountHolderType;

    public String getLeadId() {
        return leadId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public String getAccountHolderName() {
        return accountHolderName;
    }

    /**
     * Reads three preference values. bankName, accountNumber, ifscCode, accountHolderName and
     * accountType stay null here until their setters run.
     */
    public RepaymentBankDetails(Context mContext) {
        leadId = PreferenceManager.getString(mContext, "leadId");
        accountHolderType = PreferenceManager.getString(mContext, "financialApplicantId");
        userId = PreferenceManager.getString(mContext, "studentId");

    }

    /**
     * A null json leaves every field null. For a non-null json, optString turns each missing key
     * into an empty string rather than null.
     */
    public RepaymentBankDetails(JSONObject json) {
        if (json != null) {
            leadId = json.optString("lead_id");
            accountNumber = json.optString("account_number");
            ifscCode = json.optString("ifsc_code");
            try {
                // optString renders a JSON null as the text "null". This check, matched
                // case-insensitively, leaves accountHolderName null in that case instead of
                // storing that text.
                String AccountHolderName = json.optString("account_holder_name");
                if (!AccountHolderName.equalsIgnoreCase("null")) {
                    accountHolderName = json.optString("account_holder_name");
                }
            } catch (Exception e) {
                accountHolderName = json.optString("account_holder_name");
            }
            // bankName takes whatever value the server sends under bank_id.
            bankName = json.optString("bank_id");
            accountType = json.optString("account_type");
        }
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public void setAccountHolderName(String accountHolderName) {
        this.accountHolderName = accountHolderName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountHolderType() {
        return accountHolderType;
    }

    public String getUserId() {
        return userId;
    }
}
