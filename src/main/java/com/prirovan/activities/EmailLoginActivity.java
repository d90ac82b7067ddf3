/*
 * Signs a user in with email and password, then stores the returned session data and moves on. A
 * tap on the login button validates both fields and sends the email together with the password
 * passed through EncryptionUtil.getBase64String. On success it saves the email, mobile number,
 * auth token and student id to PreferenceManager, then runs user setup, sets the analytics
 * identity and calls checkApplicationsList after a delay. Coordinates and address arrive as intent
 * extras. A separate geotagging path fetches a request id, gathers device identifiers and posts
 * them, and then also calls checkApplicationsList.
 */
package com.prirovan.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.prirovan.R;
import com.prirovan.app.PriroVan;
import com.prirovan.bottomsheets.ForgotPasswordBottomSheet;
import com.prirovan.bottomsheets.GeneralBottomSheet;
import com.prirovan.listeners.OnBottomSheetCloseListener;
import com.prirovan.network.NetworkManager;
import com.prirovan.security.EncryptionUtil;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.DeviceUtil;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.utils.Validator;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailLoginActivity extends LocationActivity implements View.OnClickListener, OnBottomSheetCloseListener {

    private EditText etUserName, etPassword;
    private ImageView ivShowPassword;

    private boolean isPasswordVisible;

    /**
     * Coordinates and address come from the launching intent and locReqId from the geotagging
     * response. All four start empty, so a screen opened without extras sends empty strings.
     */
    private String lat = "", lon = "", address = "", locReqId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_login);

        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        ivShowPassword = findViewById(R.id.ivShowPassword);
        try {
            // A missing key makes Bundle.getString return null, so a bundle without "lat" leaves
            // lat null rather than the empty default.
            Bundle b = getIntent().getExtras();
            if (b != null) {
                lat = b.getString("lat");
                lon = b.getString("lon");
                address = b.getString("address");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        registerListeners();

    }

    private void registerListeners() {
        findViewById(R.id.tvForgotPassword).setOnClickListener(this);
        findViewById(R.id.tvLoginViaOTP).setOnClickListener(this);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        ivShowPassword.setOnClickListener(this);
    }

    /**
     * Location fixes are ignored here, and this screen uses only the coordinates passed in the
     * intent extras.
     */
    @Override
    protected void onLocationUpdated(Location location) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                loginWithEmail();
                break;
            case R.id.ivShowPassword:
                handleShowPassword();
                break;
            case R.id.tvForgotPassword:
                showForgotPasswordBottomSheet();
                break;
            // Login via OTP just closes this screen, which reveals whatever activity sits below it
            // on the back stack.
            case R.id.tvLoginViaOTP:
                finish();
                break;
        }
    }

    /**
     * Toggles between masked and plain text. A null transformation shows the characters, and the
     * icon switches to offer the opposite action.
     */
    private void handleShowPassword() {
        if (isPasswordVisible) {
            etPassword.setTransformationMethod(new PasswordTransformationMethod());
            isPasswordVisible = false;
            ivShowPassword.setImageResource(R.drawable.ic_password_visibility_show);
        } else {
            etPassword.setTransformationMethod(null);
            isPasswordVisible = true;
            ivShowPassword.setImageResource(R.drawable.ic_password_visibility_hide);
        }
        // Changing the transformation method can move the cursor, so it is put back at the end of
        // the text.
        etPassword.setSelection(etPassword.getText().length());
    }

    private void loginWithEmail() {
        String email = etUserName.getText().toString().trim();
        // Trimming means a password typed as " pw " is sent as "pw".
        String password = etPassword.getText().toString().trim();

        boolean canProceed = false;

        if (TextUtils.isEmpty(email)) {
            inValidField(etUserName, getString(R.string.this_field_is_required));
        } else if (!Validator.isEmailValid(email)) {
            inValidField(etUserName, getString(R.string.error_enter_valid_email_address));
        } else {
            validField(etUserName);
            canProceed = true;
        }

        // The password check runs even after an email error and can only clear canProceed. For
        // example, an empty email and an empty password mark both fields at once and send nothing.
        // A request goes out only when the email passes Validator.isEmailValid and the trimmed
        // password is non-empty.
        if (TextUtils.isEmpty(password)) {
            inValidField(etPassword, getString(R.string.this_field_is_required));
            canProceed = false;
        } else {
            validField(etPassword);
        }

        if (canProceed) {
            DialogUtil.showProgressDialog(activity);
            // The progress dialog shown just above is dismissed first thing in the callback,
            // whether the login succeeds or fails.
            NetworkManager.getInstance(activity).loginWithEmail(activity, email,
                    EncryptionUtil.getBase64String(password), response -> {
                        DialogUtil.dismissProgressDialog();
                        if (!response.isSuccess()) {
                            makeToast(response.getMessage());
                            return;
                        }
                        JSONObject jsonObject = response.getResponse();
                        if (jsonObject != null) {
                            // A response without an auth_token object stops here with nothing
                            // stored. The result object is optional and supplies only the email
                            // and mobile number.
                            JSONObject authTokenObject = jsonObject.optJSONObject("auth_token");
                            JSONObject userDetailsObject = jsonObject.optJSONObject("result");

                            if (authTokenObject == null) {
                                return;
                            }

                            if (userDetailsObject != null) {
                                PreferenceManager.saveString(activity, "email",
                                        userDetailsObject.optString("email")
                                );
                                PreferenceManager.saveString(activity, "mobileNumber",
                                        userDetailsObject.optString("mobile_no")
                                );
                            }
                            // The analytics calls below read studentId and email back from
                            // PreferenceManager rather than from the JSON, so these saves must
                            // come first.
                            PreferenceManager.saveString(activity, "authToken",
                                    authTokenObject.optString("auth_token")
                            );
                            PreferenceManager.saveString(activity, "studentId",
                                    jsonObject.optString("student_id")
                            );
                            // A successful email login also sets mobile_verified to true.
                            PreferenceManager.saveBoolean(activity, "mobile_verified", true);

                            CommonUtil.createUser(activity);
                            // After 500 ms the progress dialog is dismissed again and
                            // checkApplicationsList runs. CommonUtil.UpdateCleverTap and the
                            // analytics block below run earlier, within this callback.
                            new Handler().postDelayed(() -> {
                                DialogUtil.dismissProgressDialog();
                                checkApplicationsList();
                            }, 500);
                            CommonUtil.UpdateCleverTap(activity);
                            // Mixpanel identity is set only when the is_mixpanel_enabled
                            // preference is true. Sign up date and Session date both get the
                            // current local time formatted as yyyy-MM-dd HH:mm:ss.
                            if (PreferenceManager.getBoolean(activity, "is_mixpanel_enabled")) {
                                PriroVan.mixpanel.getPeople().identify(PreferenceManager.getString(activity, "studentId"));
                                PriroVan.mixpanel.identify(PreferenceManager.getString(activity, "studentId"));
                                PriroVan.mixpanel.getPeople().set("USER_ID", PreferenceManager.getString(activity, "studentId"));
                                PriroVan.mixpanel.getPeople().set("$email", PreferenceManager.getString(activity, "email"));
                                PriroVan.mixpanel.getPeople().set("Sign up date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                                PriroVan.mixpanel.getPeople().set("Session date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));

                            }
                            FirebaseCrashlytics.getInstance().setUserId(PreferenceManager.getString(activity, "studentId"));

                        }
                    });
        }
    }

    /**
     * Fetches geotagging data and goes on to updateLocation in each branch. On success with a
     * geoData object, its id becomes locReqId; otherwise locReqId keeps its previous value. A
     * JSONException while reading geoData is logged before continuing.
     */
    private void getGeoTaggingData() {
        NetworkManager.getInstance(activity).getGeoTaggingData(activity, response -> {
            if (response.isSuccess()) {
                if (response.getResponse().has("geoData")) {
                    try {
                        locReqId = response.getResponse().getJSONObject("geoData").optString("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    updateLocation();
                } else {
                    updateLocation();
                }
            } else {
                updateLocation();
            }
        });
    }

    /**
     * Gathers device identifiers, the IP address and the model, and sends them with the stored
     * coordinates. Any exception is swallowed by the outer catch; in that case nothing is sent and
     * checkApplicationsList is not reached from here.
     */
    private void updateLocation() {
        try {
            String deviceId = "";
            String deviceId1 = "";
            TelephonyManager telephonyManager;
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // Without the permission the device ids stay empty

            } else {
                // From Android O the IMEI of each SIM slot is read with getImei. A failure on slot
                // 0 falls back to Settings.Secure.ANDROID_ID, while a failure on slot 1 leaves the
                // second id empty.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        deviceId = telephonyManager.getImei(0);
                    } catch (Exception e) {
                        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                    try {
                        deviceId1 = telephonyManager.getImei(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        deviceId1 = "";
                    }
                } else {
                    // Before O a single getDeviceId value is used, with the same ANDROID_ID
                    // fallback, and the second id stays empty.
                    try {
                        deviceId = telephonyManager.getDeviceId();
                        deviceId1 = "";
                    } catch (Exception e) {
                        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                        deviceId1 = "";
                    }

                }
            }
            String ip = DeviceUtil.getIPAddress(true);
            String model;
            try {
                model = android.os.Build.MODEL;

            } catch (Exception e) {
                e.printStackTrace();
                model = "";
            }
            putGeoTaggingData(locReqId, lat, lon, address, ip, deviceId, deviceId1, model);
            // Coordinates are cleared after sending, so a later call sends empty lat and lon while
            // address is kept.
            lat = "";
            lon = "";

        } catch (Exception e) {

        }
    }

    /**
     * The sheet receives this activity, whose onClose below shows the link-sent confirmation.
     */
    public void showForgotPasswordBottomSheet() {
        ForgotPasswordBottomSheet forgotPasswordBottomSheet = new ForgotPasswordBottomSheet(this);
        forgotPasswordBottomSheet.show(getSupportFragmentManager(), forgotPasswordBottomSheet.getTag());
    }

    /**
     * Shows a confirmation sheet with a check mark and the link-sent texts. Its continue button
     * only dismisses the sheet and leaves the user on this screen.
     */
    @Override
    public void onClose() {
        GeneralBottomSheet generalBottomSheet = new GeneralBottomSheet();
        generalBottomSheet.setImageResource(R.drawable.ic_payment_green_check_mark);
        generalBottomSheet.setTitle(getString(R.string.link_sent_successfully_title));
        generalBottomSheet.setSubTitle(getString(R.string.link_sent_successfully_sub_title));
        generalBottomSheet.setPositiveButton(getString(R.string.continue_text),
                view -> generalBottomSheet.dismiss());
        generalBottomSheet.show(getSupportFragmentManager(), generalBottomSheet.getTag());
    }

    /**
     * The geotag response is ignored, and checkApplicationsList runs right after the request is
     * issued without waiting for the callback.
     */
    private void putGeoTaggingData(String locatioId, String lat, String log, String add, String ip, String imei, String imei2, String model) {
        NetworkManager.getInstance(activity).putGeoTaggingData(activity, locatioId, lat, log, add, ip, imei, imei2, model, response -> {
        });
        checkApplicationsList();
    }
}
