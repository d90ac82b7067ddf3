/*
 * Holds a bank code and name read from the bankcode and bankname keys of a JSON object; both stay
 * null if the object is null.
 */
package com.prirovan.model.finbit;

import org.json.JSONObject;

public class Bank {

    private String bankCode;
    private String bankName;

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public Bank(JSONObject jsonObject) {

        if(jsonObject != null){
            // optString returns an empty string, not null, when a key is missing.
            bankCode = jsonObject.optString("bankcode");
            bankName = jsonObject.optString("bankname");
        }
    }
}
