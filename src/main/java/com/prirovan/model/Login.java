package com.prirovan.model;

import com.prirovan.utils.EduvanzLogger;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request body for the OTP login. Gson writes each field under its SerializedName key, the same
 * keys the resend call sends.
 */
public class Login {
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("email")
    private String email;
    @SerializedName("country_code")
    private String countryCode;

    public Login(String mobile, String email, String countryCode) {
        this.mobile = mobile;
        this.email = email;
        this.countryCode = countryCode;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            String json = new GsonBuilder().create().toJson(this, Login.class);
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            EduvanzLogger.error(e);
        }
        return jsonObject;
    }
}
