/*
 * Runs a phone-number login screen that first tries a one-tap profile from the Truecaller SDK and
 * otherwise opens the Google Play services phone-number hint picker to prefill the number. A
 * manual submit validates the number, and also the email once the email field is shown, then asks
 * the server for an OTP. Status 1 stores the returned contact details and opens VerifyOTPActivity.
 * Status 2 reveals the email field and relabels the button, so the next submit also sends an
 * email. A shared profile instead goes to a server login that stores the auth token and student
 * id, and onActivityResult routes picker and SDK results by request code.
 */
package com.prirovan.activities;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirovan.R;
import com.prirovan.app.PriroVan;
import com.prirovan.bottomsheets.EnvironmentBottomSheetFragment;
import com.prirovan.model.Login;
import com.prirovan.network.NetworkManager;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.DeviceUtil;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.utils.Validator;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.GsonBuilder;
import com.rilixtech.Country;
import com.rilixtech.CountryCodePicker;
import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;
import com.truecaller.android.sdk.TruecallerSDK;
import com.truecaller.android.sdk.TruecallerSdkScope;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click handler and Play services connection listener; the inherited location
 * callback is left empty on this screen.
 */
public class LoginActivity extends LocationActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private CountryCodePicker ccp;
    private EditText etPhoneNumber;
    private EditText etEmail;
    List<String> userEmail;
    private LinearLayout layoutEmail;
    private Button btnSubmit;
    private BroadcastReceiver mTokenReceiver;
    /**
     * Request code that marks the hint picker's result in onActivityResult; results under any
     * other code are handed to the Truecaller SDK.
     */
    private static final int RESOLVE_HINT = 1011;
    /**
     * Holds the client built by getPhone so onDestroy can disconnect it; stays null when the SDK
     * path is taken.
     */
    private GoogleApiClient mCredentialsApiClient;
    /**
     * Raw credential id returned by the hint picker, before the prefix is stripped.
     */
    String mobNumber;
    /**
     * Phone code without a plus sign, sent with every OTP request and saved as country_code; it
     * stays 91 unless the picker listener, registered only on the hint-picker path, reports
     * another country.
     */
    private String strCountryCode = "91";

    public Button btnEnvironment;

    public ArrayList<String> permissions = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etPhoneNumber = findViewById(R.id.etPhoneNumber);
        etEmail = findViewById(R.id.etEmail);
        layoutEmail = findViewById(R.id.layoutEmail);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        ccp = findViewById(R.id.ccp);
        findViewById(R.id.tvLoginViaEmail).setOnClickListener(this);
        btnEnvironment = findViewById(R.id.btnEnvironment);
        btnEnvironment.setOnClickListener(this);

        getNotificationToken();

        // Initialised before the usability check so the profile request below reports to
        // sdkCallback.
        initTrueSdk();
        TruecallerSDK mTruecallerSDK;
        mTruecallerSDK = TruecallerSDK.getInstance();

        // A usable SDK delivers the profile to sdkCallback; otherwise the hint picker is launched
        // and manual country selection is wired up.
        if (mTruecallerSDK.isUsable()) {
            mTruecallerSDK.getUserProfile(this);
        } else {
            GoogleApiClient apiClient = new GoogleApiClient.Builder(this)
                    .addApi(Auth.CREDENTIALS_API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            getPhone();
            ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
                @Override
                public void onCountrySelected(Country selectedCountry) {
                    strCountryCode = selectedCountry.getPhoneCode();
                }
            });
        }

        // Collects the device's IPv4 and IPv6 addresses into a JSON object; a JSONException only
        // prints its stack trace.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("IPv4", DeviceUtil.getIPAddress(true));
            jsonObject.put("IPv6", DeviceUtil.getIPAddress(false));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Ends the whole process about 500 ms after the call, via System.exit posted on a new Handler.
     */
    public void KillApp() {
        new Handler().postDelayed(new Runnable() {
            @Override

            public void run() {
                System.exit(0);
            }
        }, 500);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSubmit) {

            boolean validate = true;
            String email = "";

            // Trimmed, so a field holding only spaces counts as empty.
            String phoneNo = etPhoneNumber.getText().toString().trim();
            TextView labelMobileNumber = findViewById(R.id.labelMobileNumber);
            TextView tvErrorMobileNumber = findViewById(R.id.tvErrorMobileNumber);
            // Each field is checked even after an earlier one fails, so all errors show at once;
            // validate only records whether every check passed.
            if (TextUtils.isEmpty(phoneNo)) {
                inValidField(labelMobileNumber, tvErrorMobileNumber, getString(R.string.this_field_is_required));
                validate = false;
            } else if (!Validator.isValidMobileNumber(phoneNo)) {
                inValidField(labelMobileNumber, tvErrorMobileNumber, getString(R.string.error_enter_valid_mobile_number));
                validate = false;
            } else {
                validField(labelMobileNumber, tvErrorMobileNumber);
            }

            // The button has the login label only after a status-2 response revealed the email
            // field, so email is required from then on; before that email stays empty and is sent
            // empty.
            if (btnSubmit.getText().toString().equalsIgnoreCase(getString(R.string.login))) {
                email = etEmail.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    inValidField(etEmail, getString(R.string.this_field_is_required));
                    validate = false;
                } else if (!Validator.isEmailValid(email)) {
                    inValidField(etEmail, getString(R.string.error_enter_valid_email_address));
                    validate = false;
                } else {
                    validField(etEmail);
                }
            }

            if (validate) {
                makeGetOtpRequest(phoneNo, email);
            }
        } else if (view.getId() == R.id.tvLoginViaEmail) {
            startActivity(new Intent(activity, EmailLoginActivity.class));
        } else if (view.getId() == R.id.btnEnvironment) {
            EnvironmentBottomSheetFragment environmentFragment = new EnvironmentBottomSheetFragment();
            environmentFragment.show(getSupportFragmentManager(), environmentFragment.getTag());
        }
    }

    /**
     * Sends number, email and country code for an OTP under a progress dialog; the callback closes
     * the dialog and branches on the status code.
     */
    private void makeGetOtpRequest(String phoneNo, String email) {
        Login login = new Login(phoneNo, email, strCountryCode);
        // Saved before the request, so the chosen code persists even if the call fails; moveToNext
        // later overwrites it with the server's value.
        PreferenceManager.saveString(activity, "country_code", strCountryCode);

        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getOTP(activity, login, response -> {
            DialogUtil.dismissProgressDialog();
            if (response.getStatus() == 1) {
                moveToNext(response.getResponse(), email);
            } else if (response.getStatus() == 2) {
                // Status 2 switches the form to the email step: on the next submit onClick sees
                // the login label and validates the email as well.
                layoutEmail.setVisibility(View.VISIBLE);
                btnSubmit.setText(getString(R.string.login));
                etPhoneNumber.clearFocus();
                etEmail.requestFocus();
            } else {
                // Any status other than 1 or 2 only shows the server's message.
                makeToast(response.getMessage());
            }
        });
    }

    /**
     * Stores the server's mobile, email and country_code, where optString gives an empty string
     * for a missing key, then opens VerifyOTPActivity after 500 ms carrying the typed email.
     */
    private void moveToNext(JSONObject jsonObject, String email) {
        PreferenceManager.saveString(activity, "mobileNumber",
                jsonObject.optString("mobile"));
        PreferenceManager.saveString(activity, "email",
                jsonObject.optString("email"));
        PreferenceManager.saveString(activity, "country_code",
                jsonObject.optString("country_code"));

        CommonUtil.UpdateCleverTap(activity);
        CommonUtil.createUser(activity);
        new Handler().postDelayed(() -> {
            DialogUtil.dismissProgressDialog();

            Intent intent = new Intent(activity, VerifyOTPActivity.class);
            intent.putExtra("newEmail", email);
            startActivity(intent);
            // finish follows startActivity, so going back from the OTP screen does not return to
            // this one.
            finish();
        }, 500);
    }

    /**
     * Connects a credentials client and launches the phone-number hint picker; the chosen number
     * returns to onActivityResult under RESOLVE_HINT.
     */
    private void getPhone() {
        GoogleApiClient apiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.CREDENTIALS_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        apiClient.connect();
        mCredentialsApiClient = apiClient;

        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();

        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(apiClient, hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(), RESOLVE_HINT, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESOLVE_HINT) {
            try {
                DialogUtil.dismissProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only a confirmed pick that carries a credential fills the field; cancelling leaves
            // whatever was typed.
            if (resultCode == RESULT_OK) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                //credential contains all the useful information.
                if (credential != null) {
                    mobNumber = credential.getId();//it gives your phone number

                    // Removes every occurrence of +91, so +91 followed by ten digits becomes just
                    // those ten digits; a number with another country prefix keeps it.
                    final String finalPhoneNumber = mobNumber.replace("+91", "");

                    etPhoneNumber.setText(finalPhoneNumber);
                }
            }
        } else {
            // Results under any other request code go to the Truecaller SDK, which reports through
            // sdkCallback; a RuntimeException from it is printed and swallowed.
            try {
                DialogUtil.dismissProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                TruecallerSDK.getInstance().onActivityResultObtained(this, resultCode, data);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the Truecaller outcome; only a shared profile leads further, through a server login
     * that sends the profile as JSON.
     */
    private final ITrueCallback sdkCallback = new ITrueCallback() {
        @Override
        public void onSuccessProfileShared(@NonNull final TrueProfile trueProfile) {

            JSONObject payload = null;
            try {
                // Serialises the whole profile with Gson and adds the stored fcmToken under
                // mid_token.
                String json = new GsonBuilder().create().toJson(trueProfile, TrueProfile.class);
                payload = new JSONObject(json).put("mid_token",
                        PreferenceManager.getString(activity, "fcmToken"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Same +91 stripping as the hint-picker path, so the field shows the local number.
            etPhoneNumber.setText(trueProfile.phoneNumber.replace("+91", ""));

            NetworkManager.getInstance(activity).trueLogin(activity, payload, response -> {
                DialogUtil.dismissProgressDialog();

                if (response.getStatus() == 1) {
                    JSONObject jsonObject = response.getResponse();
                    // Without a response body or an auth_token object the callback returns with
                    // nothing stored, leaving the user on this screen.
                    if (jsonObject == null) {
                        return;
                    }
                    JSONObject authJsonObject = jsonObject.optJSONObject("auth_token");
                    if (authJsonObject == null) {
                        return;
                    }

                    // The token is nested: an auth_token object that holds an auth_token string.
                    PreferenceManager.saveString(activity, "authToken",
                            authJsonObject.optString("auth_token"));
                    PreferenceManager.saveString(activity, "studentId",
                            jsonObject.optString("student_id"));

                    // email and mobile_no come from a nested result object; when it is missing
                    // only that value is skipped and the rest is still saved.
                    try {
                        PreferenceManager.saveString(activity, "email",
                                jsonObject.getJSONObject("result").optString("email"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        PreferenceManager.saveString(activity, "mobileNumber",
                                jsonObject.getJSONObject("result").optString("mobile_no"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    PreferenceManager.saveString(activity, "country_code",
                            jsonObject.optString("country_code"));

                    CommonUtil.UpdateCleverTap(activity);
                    CommonUtil.createUser(activity);

                    // After 300 ms, with the preferences written, control passes to
                    // checkApplicationsList.
                    new Handler().postDelayed(() -> {
                        DialogUtil.dismissProgressDialog();
                        checkApplicationsList();
                    }, 300);

                    // Analytics identity is set only when this stored flag is true, using the
                    // student id as the identifier; both date properties get the current local
                    // time formatted as yyyy-MM-dd HH:mm:ss.
                    if (PreferenceManager.getBoolean(activity, "is_mixpanel_enabled")) {
                        PriroVan.mixpanel.getPeople()
                                .identify(PreferenceManager.getString(activity, "studentId"));
                        PriroVan.mixpanel
                                .identify(PreferenceManager.getString(activity, "studentId"));
                        PriroVan.mixpanel.getPeople()
                                .set("USER_ID", PreferenceManager.getString(activity, "studentId"));
                        PriroVan.mixpanel.getPeople()
                                .set("$email", PreferenceManager.getString(activity, "email"));
                        PriroVan.mixpanel.getPeople().set("Sign up date",
                                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                        PriroVan.mixpanel.getPeople().set("Session date",
                                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                    }

                    // Tags crash reports with the saved student id.
                    FirebaseCrashlytics.getInstance()
                            .setUserId(PreferenceManager.getString(activity, "studentId"));
                } else if (response.getStatus() == 2) {
                    layoutEmail.setVisibility(View.VISIBLE);
                    etEmail.setText(trueProfile.email);
                    btnSubmit.setText(getString(R.string.login));
                    etPhoneNumber.clearFocus();
                    etEmail.requestFocus();
                } else {
                    makeToast(response.getMessage());
                }
            });
        }

        @Override
        public void onFailureProfileShared(@NonNull final TrueError trueError) {
            String errorString = String.valueOf(trueError);
        }

        @Override
        public void onVerificationRequired() {
        }
    };


    /**
     * Builds the SDK scope around this activity and sdkCallback with the given option values and
     * registers it globally through init.
     */
    private void initTrueSdk() {
        TruecallerSdkScope trueScope = new TruecallerSdkScope.Builder(LoginActivity.this, sdkCallback)
                .consentMode(4)
                .consentTitleOption(3)
                .footerType(1)
                .sdkOptions(16)
                .build();
        TruecallerSDK.init(trueScope);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Shows the connection error text as a short toast prefixed with "err: ".
        Toast.makeText(this, "err: " + connectionResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onLocationUpdated(Location location) {

    }

    /**
     * Unregisters the receiver only when one was set and disconnects the credentials client only
     * if getPhone created it, before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        // Unregister the token receiver
        if (mTokenReceiver != null) {
            unregisterReceiver(mTokenReceiver);
        }
        if (mCredentialsApiClient != null) {
            mCredentialsApiClient.disconnect();
        }
        super.onDestroy();
    }
}
