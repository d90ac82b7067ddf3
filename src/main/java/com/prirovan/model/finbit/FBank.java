/*
 * Holds a bank id and name, filled either from the bankid and bankname keys of a JSON object or
 * directly from two strings.
 */
package com.prirovan.model.finbit;

import org.json.JSONObject;

public class FBank {
    private String bankId;
    private String bankName;

    public String getBankId() {
        return bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public FBank(JSONObject jsonObject) {

        // A null object leaves both fields null, while a missing key gives an empty string.
        if(jsonObject != null){
            bankId = jsonObject.optString("bankid");
            bankName = jsonObject.optString("bankname");
        }
    }

    public FBank(String id, String name) {
        bankId = id;
        bankName = name;
    }
}
