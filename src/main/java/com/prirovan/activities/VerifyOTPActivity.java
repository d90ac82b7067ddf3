package com.prirovan.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prirovan.R;
import com.prirovan.network.NetworkManager;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.PreferenceManager;

import org.json.JSONObject;

/**
 * Second login step: the code sent to the stored number is checked with the server. On success
 * the session is stored as the other logins store it, and the applications list decides the next
 * screen.
 */
public class VerifyOTPActivity extends BaseActivity implements View.OnClickListener {

    private EditText etOtp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);

        etOtp = findViewById(R.id.etOtp);
        // The email typed on the login screen is kept when the server sent none back.
        String newEmail = getIntent().getStringExtra("newEmail");
        if (TextUtils.isEmpty(PreferenceManager.getString(activity, "email")) && !TextUtils.isEmpty(newEmail)) {
            PreferenceManager.saveString(activity, "email", newEmail);
        }
        ((TextView) findViewById(R.id.tvOtpSentTo)).setText(getString(R.string.otp_sent_to,
                "+" + PreferenceManager.getString(activity, "country_code") + " " + PreferenceManager.getString(activity, "mobileNumber")));
        findViewById(R.id.btnVerifyOtp).setOnClickListener(this);
        findViewById(R.id.tvResendOtp).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnVerifyOtp) {
            String otp = etOtp.getText().toString().trim();
            if (TextUtils.isEmpty(otp)) {
                inValidField(etOtp, getString(R.string.this_field_is_required));
            } else if (!otp.matches("[0-9]{4,6}")) {
                inValidField(etOtp, getString(R.string.error_please_enter_valid_otp));
            } else {
                validField(etOtp);
                verifyOtp(otp);
            }
        } else if (view.getId() == R.id.tvResendOtp) {
            DialogUtil.showProgressDialog(activity);
            NetworkManager.getInstance(activity).resendOTP(activity, response -> {
                DialogUtil.dismissProgressDialog();
                makeToast(response.getMessage());
            });
        }
    }

    private void verifyOtp(String otp) {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).verifyOTP(activity, otp, response -> {
            DialogUtil.dismissProgressDialog();
            JSONObject jsonObject = response.getResponse();
            JSONObject authTokenObject = jsonObject == null ? null : jsonObject.optJSONObject("auth_token");
            if (!response.isSuccess() || authTokenObject == null) {
                makeToast(response.getMessage());
                return;
            }
            PreferenceManager.saveString(activity, "authToken", authTokenObject.optString("auth_token"));
            PreferenceManager.saveString(activity, "studentId", jsonObject.optString("student_id"));
            JSONObject userDetailsObject = jsonObject.optJSONObject("result");
            if (userDetailsObject != null) {
                String email = userDetailsObject.optString("email");
                if (!TextUtils.isEmpty(email)) {
                    PreferenceManager.saveString(activity, "email", email);
                }
                PreferenceManager.saveString(activity, "mobileNumber", userDetailsObject.optString("mobile_no"));
            }
            if (jsonObject.has("country_code")) {
                PreferenceManager.saveString(activity, "country_code", jsonObject.optString("country_code"));
            }
            PreferenceManager.saveBoolean(activity, "mobile_verified", true);
            checkApplicationsList();
        });
    }
}
