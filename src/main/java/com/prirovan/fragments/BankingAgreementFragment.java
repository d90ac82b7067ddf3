/*
 * Drives the loan-agreement signing screen, which shows either the signed agreement or the ways to
 * sign it. On view creation it asks the server for the agreement status. Status 1 switches the
 * layout to a read-only signed view. Any other status reveals the signing buttons allowed by the
 * server's vendor list and fetches the unsigned document. Each signing path (Aadhaar eSign through
 * the Digio SDK, OTP signing with SMS auto-fill, or manual upload through a file picker) ends by
 * calling getAgreementStatus again, so the layout is redrawn from the server. The fields
 * documentURL, onlineJson and the OTP sheet are shared across these asynchronous callbacks.
 */
package com.prirovan.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.digio.in.esign2sdk.Digio;
import com.digio.in.esign2sdk.DigioConfig;
import com.digio.in.esign2sdk.DigioServiceMode;
import com.prirovan.R;
import com.prirovan.activities.OCRFilePickerActivity;
import com.prirovan.bottomsheets.OtpBottomSheetFragment;
import com.prirovan.interfaces.ActivityCallback;
import com.prirovan.interfaces.DigioESignCallBack;
import com.prirovan.interfaces.FragmentCallback;
import com.prirovan.model.documents.UploadedDocument;
import com.prirovan.network.NetworkManager;
import com.prirovan.receiver.SMSReceiver;
import com.prirovan.utils.CollectionUtil;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.Constants;
import com.prirovan.utils.DateUtil;
import com.prirovan.utils.DeviceUtil;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.EduvanzLogger;
import com.prirovan.utils.NumberUtil;
import com.prirovan.utils.PermissionUtil;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.views.EduvanzUploadedDocument;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankingAgreementFragment extends BaseFragment implements View.OnClickListener ,
        OtpBottomSheetFragment.OnOTPListener, FragmentCallback, DigioESignCallBack, SMSReceiver.OTPReceiveListener {

    private OtpBottomSheetFragment otpBottomSheetFragment;
    private TextView tvManually, txtOrAggrementOption, txtAgreementNote;
    private Button btnAadhaarCard, btnEduvanz;
    private LinearLayout layoutSignIn, btnDownloadUnsignedDocument, btnUpload;
    private UploadedDocument uploadedDocument;
    private TextView tvAgreementSignedDate;
    private EduvanzUploadedDocument eduvanzUploadedDocumentPreview;
    private JSONObject onlineJson;
    private SMSReceiver smsReceiver;
    private boolean isAgreementCompleted = false;
    private CardView cardViewManualNach;
    private TextView tvManualNach;
    private String documentURL;

    public BankingAgreementFragment() {
    }

    public static BankingAgreementFragment newInstance() {
        return new BankingAgreementFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activityCallback is only assigned when the host implements ActivityCallback; onSubmit()
        // calls it without a null check, so the host must implement it.
        if (activity instanceof ActivityCallback)
            activityCallback = (ActivityCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_banking_agreement, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound and listeners attached before the status request, because its
        // callback toggles those views directly.
        initializeViews(view);
        registerListener(view);
        getAgreementStatus();
        // Runs synchronously right after the status request is queued, so onlineJson is usually
        // ready before the user taps the OTP button.
        prepareOnlineObject();
    }

    private void initializeViews(View view) {

        layoutSignIn = view.findViewById(R.id.layoutSignIn);
        tvManually = view.findViewById(R.id.tvManually);
        btnDownloadUnsignedDocument = view.findViewById(R.id.btnDownloadUnsignedDocument);
        btnUpload = view.findViewById(R.id.btnUpload);
        cardViewManualNach = view.findViewById(R.id.cardViewManualNach);
        tvManualNach = view.findViewById(R.id.tvManualNach);

        eduvanzUploadedDocumentPreview = view.findViewById(R.id.eduvanzUploadedDocumentPreview);
        tvAgreementSignedDate = view.findViewById(R.id.tvAgreementSignedDate);

        txtOrAggrementOption = view.findViewById(R.id.txtOrAggrementOption);
        btnAadhaarCard = view.findViewById(R.id.btnAadhaarCard);
        btnEduvanz = view.findViewById(R.id.btnEduvanz);
        txtAgreementNote = view.findViewById(R.id.txtAgreementNote);

        tvManually.setVisibility(View.GONE);

        txtOrAggrementOption.setVisibility(View.GONE);
        txtAgreementNote.setVisibility(View.GONE);

    }

    private void registerListener(View view) {
        btnAadhaarCard.setOnClickListener(this);
        btnEduvanz.setOnClickListener(this);
        tvManually.setOnClickListener(this);
        view.findViewById(R.id.btnPreview).setOnClickListener(this);
        view.findViewById(R.id.btnDownloadAgreement).setOnClickListener(this);
        btnDownloadUnsignedDocument.setOnClickListener(this);
        btnUpload.setOnClickListener(this);

        eduvanzUploadedDocumentPreview.registerOnClickListener(this);
    }

    /**
     * Reused as the single refresh point after every signing path (OTP submit, Digio success,
     * upload result) so the screen always reflects the server's view of the agreement.
     */
    private void getAgreementStatus() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getAgreementStatus(activity, response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                final JSONObject getResponse = response.getResponse();
                if (getResponse != null) {
                    // Caches the mobile number returned with the status under "mobileAgg"; this
                    // happens before the result check, so it is stored even when "result" is
                    // absent.
                    PreferenceManager.saveString(activity, "mobileAgg", response.getResponse().optString("mobile"));
                    JSONArray signingVendorJsonArray = getResponse.optJSONArray("agreement_signinging_vendor");

                    JSONObject jsonObject = response.getResponse().optJSONObject("result");

                    if (jsonObject != null) {
                        int loanAgreementUploadStatus = NumberUtil.getInt(jsonObject.optString("loan_agrement_upload_status"));

                        // Runs on every response that carries a result, so each refresh calls it
                        // again.
                        registerDownloadReceiver();

                        // Only an upload status of exactly 1 counts as complete; every other
                        // value, including a missing one, falls through to the signing options.
                        if (loanAgreementUploadStatus == 1) {
                            isAgreementCompleted = true;
                            layoutSignIn.setVisibility(View.GONE);
                            tvAgreementSignedDate.setVisibility(View.VISIBLE);
                            eduvanzUploadedDocumentPreview.setVisibility(View.VISIBLE);
                            tvManualNach.setVisibility(View.GONE);
                            cardViewManualNach.setVisibility(View.GONE);

                            String loan_agreement_upload_path = jsonObject.optString("loan_agreement_upload_path");
                            String db_doc_path = jsonObject.optString("db_doc_path");
                            String sign_agreement_date = jsonObject.optString("sign_agreement_date");
                            // documentURL now points at the signed file; btnPreview and
                            // btnDownloadAgreement read it at click time.
                            documentURL = loan_agreement_upload_path;

                            tvAgreementSignedDate.setText(activity.getString(R.string.signed_on, DateUtil.getAgreementSignedDate(sign_agreement_date)));
                            uploadedDocument = new UploadedDocument();
                            uploadedDocument.setDocumentPath(loan_agreement_upload_path);
                            uploadedDocument.setDbDocPath(db_doc_path);
                            uploadedDocument.setDocumentTypeId("28");
                            // Disabling the preview also blocks the upload path in onClick, which
                            // checks isEnabled() before opening the picker, so a signed agreement
                            // cannot be replaced from here.
                            eduvanzUploadedDocumentPreview.setEnabled(false);
                        } else {
                            // Vendor 1 enables OTP signing, vendor 2 enables Aadhaar eSign
                            try {
                                if (signingVendorJsonArray != null && signingVendorJsonArray.length() > 0) {
                                    // Both branches run the same loop; the only difference is that
                                    // two or more vendors also show the "or" separator. For
                                    // example, [1, 2] shows the separator and both buttons, while
                                    // [2] shows only btnAadhaarCard.
                                    if (signingVendorJsonArray.length() >= 2) {
                                        txtOrAggrementOption.setVisibility(View.VISIBLE);

                                        for (int i = 0; i < signingVendorJsonArray.length(); i++) {

                                            // equals(1) matches only entries that org.json parsed
                                            // as Integer, so a vendor sent as the string "1" would
                                            // not reveal the button.
                                            if (signingVendorJsonArray.get(i).equals(1))
                                                btnEduvanz.setVisibility(View.VISIBLE);

                                            if (signingVendorJsonArray.get(i).equals(2))
                                                btnAadhaarCard.setVisibility(View.VISIBLE);
                                        }

                                    } else {
                                        for (int i = 0; i < signingVendorJsonArray.length(); i++) {
                                            if (signingVendorJsonArray.get(i).equals(1))
                                                btnEduvanz.setVisibility(View.VISIBLE);

                                            if (signingVendorJsonArray.get(i).equals(2))
                                                btnAadhaarCard.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            layoutSignIn.setVisibility(View.VISIBLE);
                            tvAgreementSignedDate.setVisibility(View.GONE);
                            eduvanzUploadedDocumentPreview.setVisibility(View.GONE);

                            // Always fetched when unsigned, so the unsigned download and preview
                            // have a URL even if no vendor button is shown.
                            signInWithManual();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPreview:
                if (askPermissionStorage()) {
                    // documentURL is whichever URL the last status or agreement response stored,
                    // signed or unsigned, and it may still be null if neither response has
                    // arrived.
                    CommonUtil.openPdfFile(activity, documentURL);
                }
                break;

            case R.id.btnUpload:
            case R.id.btnDocument:
                // btnUpload and btnDocument share this path. It is skipped once the preview has
                // been disabled by a completed status.
                if (eduvanzUploadedDocumentPreview.isEnabled()) {
                    Intent intent = new Intent(activity, OCRFilePickerActivity.class);
                    intent.putExtra("documentTypeId", "28");
                    intent.putExtra("uploadedDocument", uploadedDocument);
                    intent.putExtra("isReadOnly", uploadedDocument != null);
                    // The request code 273 must match the check in onActivityResult, which
                    // refreshes the status only for a successful result with this code.
                    startActivityForResult(intent, 273);
                }
                break;

            case R.id.btnDownloadAgreement:
                if (askPermissionStorage()) {
                    downloadFile(documentURL);
                }
                break;

            case R.id.btnAadhaarCard:
                getDigioDocument();
                break;

            case R.id.tvManually:
                tvManually.setVisibility(View.GONE);
                tvManualNach.setVisibility(View.VISIBLE);
                cardViewManualNach.setVisibility(View.VISIBLE);
                break;
            case R.id.btnEduvanz:
                if (askRequiredPermissions()) {
                    signInWithEduvanzOTP();
                }
                break;

            case R.id.btnDownloadUnsignedDocument:
                if (askPermissionStorage()) {
                    // Reads the unsigned URL that signInWithManual stored as the button's tag, and
                    // falls back to an empty string if that request failed or has not returned.
                    downloadFile(view.getTag() != null ? view.getTag().toString() : "");
                }
                break;
        }
    }

    /**
     * Returns true when either the fine or the coarse location permission is granted; only when
     * both are missing does it request both and return false, leaving the user to tap again after
     * granting.
     */
    protected boolean askRequiredPermissions() {
        boolean permissionGranted = true;
        if ((ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            permissionGranted = false;
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, Constants.RequestCode.LOCATION_PERMISSION);
        }
        return permissionGranted;
    }

    /**
     * Below API 23 permissions are granted at install time, so the check always passes there.
     */
    public boolean checkPermission(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return ActivityCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;

        return true;
    }

    protected String[] permissionsStorage = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Stops at the first missing storage permission and then requests both together under request
     * code 1. The click is dropped, and the user must tap again once permission is granted.
     */
    protected boolean askPermissionStorage() {
        boolean permissionGranted = true;
        for (String permission : permissionsStorage) {
            permissionGranted = permissionGranted && checkPermission(permission);
            if (!permissionGranted)
                break;
        }

        if (!permissionGranted) {
            requestPermissions(permissionsStorage, 1);
        }
        return permissionGranted;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array means the request was interrupted, so nothing is done.
        if (grantResults.length > 0) {
            List<String> denyPermissions = new ArrayList<>();
            boolean permissionGranted = true;

            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // Only denied permissions for which the system still offers a rationale are
                    // asked again. For example, with results [denied, granted] and a rationale for
                    // the first, only that first permission is re-requested.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                        denyPermissions.add(permissions[i]);
                    }
                    permissionGranted = false;
                }
            }

            // When every denial came back without a rationale (the user chose not to be asked
            // again), the only remaining route is the settings dialog. This branch handles storage
            // and location results alike, and its message mentions location.
            if (!denyPermissions.isEmpty()) {
                PermissionUtil.requestPermissions(activity, PermissionUtil.listToArray(denyPermissions), 1);
            } else if (!permissionGranted) {
                DialogUtil.showSettingsDialog(activity, "Please enable location permission to proceed further!");
            }
        }
    }

    /**
     * Asks the server to prepare the document for Aadhaar eSign, then passes its documentId and
     * email to the Digio SDK.
     */
    private void getDigioDocument() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getDigioDocumentForStudent(activity, response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                final JSONObject getResponse = response.getResponse();
                if (getResponse != null) {
                    JSONObject jsonObject = getResponse.optJSONObject("result");
                    if (jsonObject != null) {
                        eSign(jsonObject.optString("documentId"), jsonObject.optString("email"));
                    }
                }
            } else {
                makeToast(response.getMessage());
            }
        });
    }

    /**
     * onSigningSuccess and onSigningFailure, from the DigioESignCallBack interface this fragment
     * implements, handle the outcome when they are invoked.
     */
    private void eSign(String documentId, String email) {
        Digio _esign = new Digio();
        DigioConfig _config = new DigioConfig();
        _config.setLogo("https://lh3.googleusercontent.com/v6lR_JSsjovEzLBkHPYPbVuw1161rkBjahSxW0d38RT4f2YoOYeN2rQSrcW58MAfuA=w300");
        _config.setEnvironment(CommonUtil.getDigioEnvironment());
        _config.setServiceMode(DigioServiceMode.OTP);
        try {
            _esign.init(activity, _config);
        } catch (Exception e) {
            EduvanzLogger.error(e);
        }
        // Kept in a separate try from init, so an esign attempt is still made and logged even when
        // init throws.
        try {
            _esign.esign(documentId, email);
        } catch (Exception e) {
            EduvanzLogger.error(e);
        }
    }

    @Override
    public void onSubmit() {
        // isReadOnly lets the user move on without checking the agreement; otherwise only a status
        // of 1, seen in getAgreementStatus, allows it.
        if (isReadOnly) {
            activityCallback.onSuccess();
            return;
        }

        if (isAgreementCompleted)
            activityCallback.onSuccess();
        else
            makeToast("Please complete the agreement process to proceed further");
    }

    @Override
    public void onSigningSuccess(String s, String s1) {
        // Both callback arguments are ignored: the server is told to update the Digio status, and
        // the follow-up status fetch decides whether the screen flips to the signed state.
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).updateDigioStatus(activity, response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                makeToast(response.getMessage());
                getAgreementStatus();
            } else {
                makeToast(response.getMessage());
            }
        });
    }

    @Override
    public void onSigningFailure(String s, int code, String response) {
        // The failure code is only logged; the user sees the raw response text as a toast.
        EduvanzLogger.debug("Code::" + code + "  response::" + response);
        makeToast(response);
    }

    /**
     * Also reached from onResubmit, so resending an OTP repeats the whole request and restarts the
     * SMS listener.
     */
    private void signInWithEduvanzOTP() {

        DialogUtil.showProgressDialog(activity);
        // verifyLocation runs the Geocoder lookup synchronously on this thread when onlineJson is
        // still null.
        verifyLocation();
        // When no location data is stored, or either coordinate is not positive, onlineJson stays
        // null and the progress dialog is simply dismissed without a message.
        if (onlineJson != null) {
            NetworkManager.getInstance(activity).getAgreementForOtpSign(activity, response -> {
                DialogUtil.dismissProgressDialog();

                if (response.isSuccess()) {
                    // Opens a new sheet only when none is currently attached, so a resend while
                    // the sheet is showing does not stack a second one.
                    if (otpBottomSheetFragment == null || (otpBottomSheetFragment != null && !otpBottomSheetFragment.isAdded())) {
                        final JSONObject optJSONObject = response.getResponse().optJSONObject("result");
                        if (optJSONObject != null) {
                            // The SMS listener is started before the sheet is shown so that an OTP
                            // arriving quickly can still fill the sheet.
                            startSMSListener();
                            showOTPBottomSheetDialogFragment();
                        }
                    }
                } else {
                    makeToast(response.getMessage());
                }
            });
        } else {
            DialogUtil.dismissProgressDialog();
        }
    }

    private void verifyLocation() {
        if (onlineJson == null)
            prepareOnlineObject();
    }

    public void showOTPBottomSheetDialogFragment() {
        // The fragment passes itself as the listener, so the sheet's submit and resend actions
        // come back to onSubmit(String) and onResubmit.
        otpBottomSheetFragment = new OtpBottomSheetFragment(this);
        otpBottomSheetFragment.show(getChildFragmentManager(), otpBottomSheetFragment.getTag());
    }

    @Override
    public void onSubmit(String otp) {
        DialogUtil.showProgressDialog(activity);
        // onlineJson, built by prepareOnlineObject, is sent with the OTP; it is never null here
        // because the sheet only opens after that check in signInWithEduvanzOTP.
        NetworkManager.getInstance(activity).putAgreementForOtpSign(activity, otp, onlineJson, response -> {
            DialogUtil.dismissProgressDialog();

            if (response.isSuccess()) {
                // The sheet is dismissed and cleared only on success; on failure it stays open so
                // the user can correct or resend the OTP.
                if (otpBottomSheetFragment != null) {
                    otpBottomSheetFragment.dismiss();
                    otpBottomSheetFragment = null;
                }
                getAgreementStatus();

            } else {
                makeToast(response.getMessage());
            }
        });
    }

    @Override
    public void onResubmit() {
        signInWithEduvanzOTP();
    }

    /**
     * Fetches the unsigned agreement. Its Url becomes both documentURL and the tag that
     * btnDownloadUnsignedDocument downloads.
     */
    private void signInWithManual() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getAgreement(activity, response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                final JSONObject jsonObject = response.getResponse().optJSONObject("result");
                if (jsonObject != null) {
                    String baseUrl = jsonObject.optString("baseUrl");
                    String Url = jsonObject.optString("Url");
                    String defaultDocPath = jsonObject.optString("db_url");
                    documentURL = Url;
                    btnDownloadUnsignedDocument.setTag(Url);
                }
            } else {
                // The server's message replaces the signing options: the note is shown and the
                // whole sign-in layout is hidden.
                makeToast(response.getMessage());
                txtAgreementNote.setText(response.getMessage());
                txtAgreementNote.setVisibility(View.VISIBLE);
                layoutSignIn.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK == resultCode && requestCode == 273) {
            getAgreementStatus();
        }
    }

    @Override
    public void onDestroy() {
        // The receivers are released before super.onDestroy while activity is still available to
        // unregister them.
        unRegisterDownloadReceiver();
        stopSMSListener();
        super.onDestroy();
    }

    private void startSMSListener() {
        try {
            // Unregisters any earlier receiver first, so a resend does not leave two receivers
            // registered.
            stopSMSListener();
            smsReceiver = new SMSReceiver();
            smsReceiver.setOTPListener(this);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            // The receiver is registered on the host activity, not on this fragment, so it must be
            // released in onDestroy or on timeout.
            activity.registerReceiver(smsReceiver, intentFilter);

            SmsRetrieverClient client = SmsRetriever.getClient(activity);

            // SmsRetriever sends a matching SMS as an SMS_RETRIEVED_ACTION broadcast, which the
            // receiver above is registered to receive. A failure to start is only logged, so the
            // user can still type the OTP.
            Task<Void> task = client.startSmsRetriever();
            task.addOnSuccessListener(aVoid -> {});

            task.addOnFailureListener(e -> {
                EduvanzLogger.error(e);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * smsReceiver is not cleared after unregistering, so a second call (for example, a timeout
     * followed by onDestroy) makes the platform throw for an unknown receiver, which is caught and
     * logged here.
     */
    private void stopSMSListener() {
        if (smsReceiver != null) {
            try {
                activity.unregisterReceiver(smsReceiver);
            } catch (Exception e) {
                EduvanzLogger.error(e);
            }
        }
    }

    @Override
    public void onOTPReceived(String otp) {

        // An OTP that arrives after the sheet was dismissed is dropped rather than written into a
        // detached fragment.
        if (otpBottomSheetFragment != null && otpBottomSheetFragment.isAdded())
            otpBottomSheetFragment.setOtp(otp);

    }

    @Override
    public void onOTPTimeOut() {
        // After a timeout the receiver is released; the next resend registers a fresh one through
        // startSMSListener.
        stopSMSListener();
    }

    @Override
    public void onOTPReceivedError(String error) {
    }

    /**
     * Builds the location and device payload for OTP signing from coordinates cached as strings in
     * preferences. It is called once on view creation and again from verifyLocation only while
     * onlineJson is null.
     */
    private void prepareOnlineObject() {
        double latitude = NumberUtil.getDouble(PreferenceManager.getString(activity, "latitude"));
        double longitude = NumberUtil.getDouble(PreferenceManager.getString(activity, "longitude"));

        // Both coordinates must be positive for the payload to be built. For example, 19.07 and
        // 72.87 pass, while a longitude of 0 or any negative value leaves onlineJson untouched.
        if (latitude > 0 && longitude > 0) {
            Geocoder geocoder = new Geocoder(activity, Locale.getDefault());

            List<Address> addresses = null;
            String countryName = "";
            String city = "";
            String pincode = "";
            String state = "";
            try {
                // Asks for at most one address. An IOException leaves addresses null, and city,
                // state, country and pincode then stay empty strings.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                EduvanzLogger.error(e);
            }

            // Each field is read in its own try, so one failing getter does not blank the others;
            // the second group re-reads the same four fields from the same address.
            if (!CollectionUtil.isEmpty(addresses)) {
                try {
                    city = addresses.get(0).getLocality();
                } catch (Exception e) {
                    EduvanzLogger.error(e);
                }

                try {
                    state = addresses.get(0).getAdminArea();
                } catch (Exception e) {
                    EduvanzLogger.error(e);
                }

                try {
                    countryName = addresses.get(0).getCountryName();
                } catch (Exception e) {
                    EduvanzLogger.error(e);
                }

                try {
                    pincode = addresses.get(0).getPostalCode();
                } catch (Exception e) {
                    EduvanzLogger.error(e);
                }

                try {
                    city = addresses.get(0).getLocality();
                } catch (Exception e) {
                    EduvanzLogger.error(e);
                }

                try {
                    state = addresses.get(0).getAdminArea();
                } catch (Exception e) {
                    EduvanzLogger.error(e);
                }

                try {
                    countryName = addresses.get(0).getCountryName();
                } catch (Exception e) {
                    EduvanzLogger.error(e);
                }

                try {
                    pincode = addresses.get(0).getPostalCode();
                } catch (Exception e) {
                    EduvanzLogger.error(e);
                }

            }

            // An existing object is reused and its keys are overwritten, so a rebuild keeps any
            // extra keys added earlier.
            if (onlineJson == null)
                onlineJson = new JSONObject();

            try {
                // Under org.json, putting a null value removes the key, so an Address getter that
                // returns null leaves that key out of the payload instead of storing an empty
                // value.
                onlineJson.put("IP", DeviceUtil.getIPAddress(true));
                onlineJson.put("city", city);
                onlineJson.put("region", state);
                onlineJson.put("country", countryName);
                onlineJson.put("location", "location");
                // The keys are sent exactly as spelled here, including latitute and longitute, so
                // renaming them changes what putAgreementForOtpSign sends.
                onlineJson.put("latitute", latitude);
                onlineJson.put("longitute", longitude);
                onlineJson.put("ISP_provider", "ISP_provider");
                onlineJson.put("pincode", pincode);
                onlineJson.put("browser_name", "Android");
                onlineJson.put("platform", "Android");
            } catch (JSONException e) {
                EduvanzLogger.error(e);
            }

            EduvanzLogger.debug("===online:::" + onlineJson);
        }
    }
}
