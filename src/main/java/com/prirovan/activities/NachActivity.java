/*
 * Lists the applicant's NACH mandates and guides setting up a new one, then moves on once at least
 * one exists. getNachDocument fetches the details, saves the two "happen at" markers with
 * PreferenceManager, fills nachList from three server arrays filtered by those markers, and
 * refreshes the adapter and NachSetupView. nachCount mirrors the adapter's item count and gates
 * the submit button. getMandateId picks a setup flow from the server's enachType: the Digio SDK,
 * IdfcBottomSheet or WebViewNachActivity. The signing callbacks (after a successful upload), a
 * RESULT_OK for request code 273 and onNachDone all call getNachDocument again, usually after a
 * delay.
 */
package com.prirovan.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.digio.in.esign2sdk.Digio;
import com.digio.in.esign2sdk.DigioConfig;
import com.digio.in.esign2sdk.DigioServiceMode;
import com.prirovan.R;
import com.prirovan.adapters.NachAdapter;
import com.prirovan.bottomsheets.GeneralBottomSheet;
import com.prirovan.bottomsheets.IdfcBottomSheet;
import com.prirovan.bottomsheets.NachProcessInfoBottomSheet;
import com.prirovan.interfaces.DigioESignCallBack;
import com.prirovan.listeners.NachSetupListener;
import com.prirovan.model.Nach;
import com.prirovan.model.applicationlist.Application;
import com.prirovan.network.NetworkManager;
import com.prirovan.security.EncryptionUtil;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.Constants;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.EduvanzLogger;
import com.prirovan.utils.NumberUtil;
import com.prirovan.utils.PermissionUtil;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.utils.StringUtil;
import com.prirovan.views.NachSetupView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click handler, DigioESignCallBack, NachSetupView listener and
 * IdfcBottomSheet.OnNachActivated callback. Every setup path therefore returns to this one
 * instance and its shared nachList.
 */
public class NachActivity extends BaseActivity implements View.OnClickListener, DigioESignCallBack, NachSetupListener, IdfcBottomSheet.OnNachActivated {

    private NachSetupView nachSetupView;
    private RecyclerView rvNach;
    private NachAdapter nachAdapter;
    /**
     * The adapter holds this same list instance. getNachDocument clears and refills it in place
     * and then notifies the adapter, so the list must never be reassigned.
     */
    private List<Nach> nachList = new ArrayList<>();

    /**
     * Reset to 0 at the start of every fetch and set from the adapter's item count once a response
     * is handled. A submit tap during a reload or after a failed fetch is therefore rejected.
     */
    private int nachCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nach);
        initializeViews();
        getNachDocument();
    }

    /**
     * Used only when either saved marker equals "1", and always called as (false, false). It
     * passes the block flag on to setNachEnable.
     */
    private void notifyNachList(boolean isLiveForEnach, boolean isBlock) {
        nachAdapter.notifyDataSetChanged();
        nachCount = nachAdapter.getItemCount();
        nachSetupView.setNachEnable(nachAdapter.getItemCount(), isLiveForEnach, isBlock);
    }

    /**
     * Used in the remaining cases. It hands the row count and the live flag to setNachCount,
     * without a block flag.
     */
    private void notifyNachList(boolean isLiveForEnach) {
        nachAdapter.notifyDataSetChanged();
        nachCount = nachAdapter.getItemCount();
        nachSetupView.setNachCount(nachAdapter.getItemCount(), isLiveForEnach);
    }

    /**
     * Must run before getNachDocument in onCreate, because the fetch immediately calls
     * notifyDataSetChanged on the adapter created here.
     */
    private void initializeViews() {
        nachSetupView = findViewById(R.id.nachSetupView);
        rvNach = findViewById(R.id.rvNach);
        nachSetupView.setNachSetUpListener(this);

        nachAdapter = new NachAdapter(activity, nachList);
        rvNach.setNestedScrollingEnabled(true);
        rvNach.setAdapter(nachAdapter);
        // Only btnSubmit gets this listener here. The other ids handled in onClick reach it only
        // through views that are given this activity as their listener.
        findViewById(R.id.btnSubmit).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The btnDocument and ivShowDocument cases cast the view's tag to Nach, so those views
        // must carry a Nach tag.
        switch (view.getId()) {
            case R.id.btnDocument:
                Nach nach = (Nach) view.getTag();
                if (!TextUtils.isEmpty(nach.getNachUrl())) {
                    CommonUtil.openExternalFile(activity, nach.getNachUrl(), nach.getDbDocPath());
                }
                break;
            case R.id.btnNachSetup:
                getMandateId();
                break;
            case R.id.btnSubmit:
                // nachCount is 0 until a fetch has produced at least one row, so submitting always
                // needs a loaded, non-empty list.
                if (nachCount == 0) {
                    makeToast("Please submit at least one nach to move forward!");
                } else {
                    getApplicationList();
                }
                break;
            case R.id.ivShowDocument:
                // Without permission, askPermissionStorage starts the system request and returns
                // false, so this tap downloads nothing and the user must tap again.
                // downloadManualNach checks the permission a second time.
                boolean hasStoragePermission = askPermissionStorage();
                if (hasStoragePermission) {
                    Nach nachDocument = (Nach) view.getTag();
                    if (!TextUtils.isEmpty(nachDocument.getNachUrl())) {
                        downloadManualNach(nachDocument.getNachUrl());
                    }
                }
                break;
            // Both process layouts open the same information sheet.
            case R.id.layoutNachProcess:
                getNachStepProcess();
                break;
            case R.id.layoutNachProcess1:
                getNachStepProcess();
                break;
            case R.id.tvManually:
                getManualNach();
                break;
        }
    }

    /**
     * Clearing and notifying first keeps old rows from showing while the request runs. The same
     * list is reused.
     */
    private void getNachDocument() {
        nachList.clear();
        nachAdapter.notifyDataSetChanged();
        nachCount = 0;
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getNachDetails(activity, response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                JSONObject responseJsonObject = response.getResponse();
                if (responseJsonObject != null) {
                    JSONObject resultObject = responseJsonObject.optJSONObject("result");
                    if (resultObject != null) {

                        // On a JSON null, optString yields the text "null"; on a missing key it
                        // yields "". Both cases are stored as "", so the filters below treat them
                        // alike.
                        if ((resultObject.optString("nach_happen_at_digitalNach").equalsIgnoreCase("null"))) {
                            try {
                                PreferenceManager.saveString(activity, "nach_happen_at", "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                PreferenceManager.saveString(activity, "nach_happen_at", resultObject.optString("nach_happen_at_digitalNach"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (resultObject.optString("Manual_nach_happen_at").equalsIgnoreCase("null")) {
                            try {
                                PreferenceManager.saveString(activity, "Manual_nach_happen_at", "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                PreferenceManager.saveString(activity, "Manual_nach_happen_at", resultObject.optString("Manual_nach_happen_at"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Items in nachData are built from their full JSON object and keep
                        // whatever mode that object gives them.
                        JSONArray nachDataArray = resultObject.optJSONArray("nachData");

                        if (nachDataArray != null && nachDataArray.length() > 0) {
                            for (int i = 0, size = nachDataArray.length(); i < size; i++) {
                                JSONObject docObject = nachDataArray.optJSONObject(i);
                                String filePath = docObject.optString("nach_document_upload_path");
                                String savedFilePath = docObject.optString("db_doc_path");
                                Nach nach = new Nach(docObject);
                                nach.setNachUrl(filePath);
                                nach.setDbDocPath(savedFilePath);
                                // A nachData row is skipped only when both markers are "2". For
                                // example, "2" and "1" keeps the row, while "2" and "2" drops
                                // every row in this array.
                                if (!(PreferenceManager.getString(activity, "nach_happen_at").equalsIgnoreCase("2") &&
                                        (PreferenceManager.getString(activity, "Manual_nach_happen_at").
                                                equalsIgnoreCase("2")))) {
                                    nachList.add(nach);
                                }
                            }
                        }
                        // Manual rows get mode "0" and only the two paths. They are kept if either
                        // marker is "1" or empty, so "2" and "2" drops them as well.
                        JSONArray nachManualDataArray = resultObject.optJSONArray("nachManualData");
                        if (nachManualDataArray != null && nachManualDataArray.length() > 0) {
                            for (int i = 0, size = nachManualDataArray.length(); i < size; i++) {
                                JSONObject docObject = nachManualDataArray.optJSONObject(i);
                                String filePath = docObject.optString("nach_document_upload_path");
                                String savedFilePath = docObject.optString("db_doc_path");
                                Nach nach = new Nach();
                                nach.setNachMode("0");
                                nach.setNachUrl(filePath);
                                nach.setDbDocPath(savedFilePath);
                                if ((PreferenceManager.getString(activity, "nach_happen_at").
                                        equalsIgnoreCase("1") || PreferenceManager.getString(activity, "Manual_nach_happen_at").
                                        equalsIgnoreCase("1") || PreferenceManager.getString(activity, "nach_happen_at").
                                        equalsIgnoreCase("") || PreferenceManager.getString(activity, "Manual_nach_happen_at").
                                        equalsIgnoreCase(""))) {
                                    nachList.add(nach);
                                }
                            }
                        }

                        // Pending rows get mode "1" and only a mandate id, and use the same keep
                        // rule as the manual rows. A null array adds nothing, and an empty one
                        // runs no iterations.
                        JSONArray pendingNachArray = resultObject.optJSONArray("pending_nach");
                        if (pendingNachArray != null) {
                            for (int i = 0, size = pendingNachArray.length(); i < size; i++) {
                                JSONObject pendingNachObject = pendingNachArray.optJSONObject(i);
                                Nach nach = new Nach();
                                nach.setMandateId(pendingNachObject.optString("mandate_id"));
                                nach.setNachMode("1");
                                if (PreferenceManager.getString(activity, "nach_happen_at").
                                        equalsIgnoreCase("1") || PreferenceManager.getString(activity, "Manual_nach_happen_at").
                                        equalsIgnoreCase("1") || PreferenceManager.getString(activity, "nach_happen_at").
                                        equalsIgnoreCase("") || PreferenceManager.getString(activity, "Manual_nach_happen_at").
                                        equalsIgnoreCase("")) {
                                    nachList.add(nach);
                                }
                            }
                        }
                    }

                    // If result is missing, nothing was saved in this response. The else branch
                    // then decides using markers left over from an earlier save.
                    if (resultObject != null && resultObject.has("enachStatus")) {
                        if (resultObject.optString("enachStatus").equalsIgnoreCase("true")) {
                            if (PreferenceManager.getString(activity, "nach_happen_at").
                                    equalsIgnoreCase("1") || PreferenceManager.getString(activity, "Manual_nach_happen_at").
                                    equalsIgnoreCase("1")) {
                                notifyNachList(false, false);
                            } else {
                                // is_live_for_enach is read from the top-level response, not from
                                // result. A missing or non-numeric value reads as 0, which gives
                                // false.
                                notifyNachList(responseJsonObject.optInt("is_live_for_enach") == 1);
                            }
                        } else {
                            notifyNachList(false);
                        }
                    } else {
                        if (PreferenceManager.getString(activity, "nach_happen_at").
                                equalsIgnoreCase("1") || PreferenceManager.getString(activity, "Manual_nach_happen_at").
                                equalsIgnoreCase("1")) {
                            notifyNachList(false, false);
                        } else {
                            notifyNachList(responseJsonObject.optInt("is_live_for_enach") == 1);
                        }
                    }
                }
            } else if (response.getStatus() == 2) {

                if (response.getResponse().optJSONObject("result").optString("nach_happen_at_digitalNach").equalsIgnoreCase("null")) {
                    try {
                        PreferenceManager.saveString(activity, "nach_happen_at", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        PreferenceManager.saveString(activity, "nach_happen_at", response.getResponse().optJSONObject("result").optString("nach_happen_at_digitalNach"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (response.getResponse().optJSONObject("result").optString("Manual_nach_happen_at").equalsIgnoreCase("null")) {
                    try {
                        PreferenceManager.saveString(activity, "Manual_nach_happen_at", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        PreferenceManager.saveString(activity, "Manual_nach_happen_at", response.getResponse().optJSONObject("result").optString("Manual_nach_happen_at"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                JSONObject responseJsonObject = response.getResponse();
                if (responseJsonObject != null) {
                    if (PreferenceManager.getString(activity, "nach_happen_at").
                            equalsIgnoreCase("1") || PreferenceManager.getString(activity, "Manual_nach_happen_at").
                            equalsIgnoreCase("1")) {
                        notifyNachList(false, false);
                    } else {
                        notifyNachList(responseJsonObject.optInt("is_live_for_enach") == 1);
                    }
                }
            } else {
                // For any other failure the list stays empty and nachCount stays 0.
                makeToast(response.getMessage());

            }
        });
    }

    @Override
    public void downloadManualNach(String fileUrl) {
        boolean hasStoragePermission = askPermissionStorage();
        if (hasStoragePermission) {
            downloadFile(fileUrl);
        }
    }

    @Override
    public void getMandateId() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getEnachRequest(activity, response -> {
            DialogUtil.dismissProgressDialog();

            if (response.isSuccess()) {
                JSONObject orderObject = response.getResponse();

                if (orderObject != null) {
                    // When result is a JSON object, optString returns its JSON text, and each
                    // branch parses that text again into its own object.
                    String orderDetailsString = orderObject.optString("result");


                    if (orderObject.optString("enachType").equalsIgnoreCase("digio") && StringUtil.isNotNullAndEmpty(orderDetailsString)) {
                        try {
                            JSONObject digioDetailsObject = new JSONObject(orderDetailsString);
                            String mandateId = digioDetailsObject.optString("mandate_id");
                            // The Digio flow reports back through onSigningSuccess or
                            // onSigningFailure, which upload the outcome and then reload the list.
                            eSign(mandateId);
                        } catch (JSONException je) {
                            EduvanzLogger.error(je);
                        }
                    }

                    if (orderObject.optString("enachType").equalsIgnoreCase("idfc") && StringUtil.isNotNullAndEmpty(orderDetailsString)) {
                        try {
                            JSONObject digioDetailsObject = new JSONObject(orderDetailsString);
                            String DEBIT_CARD_CODE = digioDetailsObject.optString("DEBIT_CARD_CODE");
                            String NET_BANK_CODE = digioDetailsObject.optString("NET_BANK_CODE");
                            String leadId = digioDetailsObject.optString("leadId");
                            // The sheet gets both bank codes and the lead id. This activity
                            // implements its OnNachActivated callback.
                            IdfcBottomSheet idfcBottomSheet = new IdfcBottomSheet(DEBIT_CARD_CODE, NET_BANK_CODE, leadId);
                            idfcBottomSheet.show(getSupportFragmentManager(), idfcBottomSheet.getTag());
                        } catch (JSONException je) {
                            EduvanzLogger.error(je);
                        }
                    }

                    if (orderObject.optString("enachType").equalsIgnoreCase("razorpay") && StringUtil.isNotNullAndEmpty(orderDetailsString)) {
                        try {
                            JSONObject razorPayDetailsObject = new JSONObject(orderDetailsString);
                            try {
                                // The return exits only the response lambda, so no web view opens.
                                // The error must be longer than one character: a missing key ("")
                                // or a single character still continues.
                                String error_message = razorPayDetailsObject.optString("error");
                                if (error_message.length() > 1) {
                                    makeToast(error_message);
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String error_message = razorPayDetailsObject.optString("error");
                            if (error_message.length() > 1) {
                                makeToast(error_message);
                                return;
                            }
                            String orderId = razorPayDetailsObject.optString("order_id");
                            String customerId = razorPayDetailsObject.optString("customer_id");
                            Intent rPayIntent = new Intent(activity, WebViewNachActivity.class);
                            // The path ends with the Base64 of the customer id, then the order id,
                            // then the stored leadId, in that order. Request code 273 makes
                            // onActivityResult reload the list 2 s after a RESULT_OK.
                            rPayIntent.putExtra("url", Constants.WEBURL + "/repayment/razorPayWebApi/" + EncryptionUtil.getBase64String(customerId) + "/" + EncryptionUtil.getBase64String(orderId) + "/" + EncryptionUtil.getBase64String(PreferenceManager.getString(activity, "leadId")));
                            startActivityForResult(rPayIntent, 273);

                        } catch (JSONException je) {
                            EduvanzLogger.error(je);
                        }
                    }

                    if (orderObject.optString("enachType").equalsIgnoreCase("Cashfree") && StringUtil.isNotNullAndEmpty(orderDetailsString)) {
                        try {
                            JSONObject cashFreeDetailsObject = new JSONObject(orderDetailsString);
                            try {
                                String error_message = cashFreeDetailsObject.optString("error");
                                if (error_message.length() > 1) {
                                    makeToast(error_message);
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String error_message = cashFreeDetailsObject.optString("error");
                            if (error_message.length() > 1) {
                                makeToast(error_message);
                                return;
                            }

                            Intent rPayIntent = new Intent(activity, WebViewNachActivity.class);
                            // This flow sends only the stored leadId in the URL. No order or
                            // customer id is taken from the response.
                            rPayIntent.putExtra("url", Constants.WEBURL + "/repayment/cashfreeWebApi/" + EncryptionUtil.getBase64String(PreferenceManager.getString(activity, "leadId")));
                            startActivityForResult(rPayIntent, 273);

                        } catch (JSONException je) {
                            // Parse failures in this branch and the next go to Crashlytics, while
                            // the earlier branches log them with EduvanzLogger.
                            FirebaseCrashlytics.getInstance().recordException(je);
                        }
                    }

                    if (orderObject.optString("enachType").equalsIgnoreCase("Npci") && StringUtil.isNotNullAndEmpty(orderDetailsString)) {
                        try {
                            JSONObject npciDetailsObject = new JSONObject(orderDetailsString);
                            try {
                                String error_message = npciDetailsObject.optString("error");
                                if (error_message.length() > 1) {
                                    makeToast(error_message);
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String error_message = npciDetailsObject.optString("error");
                            if (error_message.length() > 1) {
                                makeToast(error_message);
                                return;
                            }
                            Intent rPayIntent = new Intent(activity, WebViewNachActivity.class);
                            // This uses the same 273 request code, so completing it reloads the
                            // list in the same way as the other web-view flows.
                            rPayIntent.putExtra("url", Constants.WEBURL + "/repayment/npciWebApi/" + EncryptionUtil.getBase64String(PreferenceManager.getString(activity, "leadId")));
                            startActivityForResult(rPayIntent, 273);

                        } catch (JSONException je) {
                            FirebaseCrashlytics.getInstance().recordException(je);
                        }
                    }
                }
            } else {
                // Request failures only show a toast. No setup flow starts.
                makeToast(response.getMessage());
            }
        });
    }

    @Override
    public void getManualNach() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getManualNach(activity, response -> {
            DialogUtil.dismissProgressDialog();

            if (response.isSuccess()) {
                JSONObject orderObject = response.getResponse();
                // doc_path comes from the top level of the response, not from result.
                String docPath = orderObject.optString("doc_path");

                if (orderObject != null) {
                    JSONObject nachDetailsObject = orderObject.optJSONObject("result");

                    if (nachDetailsObject != null) {
                        // The receiver is registered on each successful call that has a result.
                        // onDestroy unregisters it.
                        registerDownloadReceiver();

                        // A null result passes null instead of a path, so NachSetupView can tell
                        // the two cases apart.
                        NachSetupView nachSetupViewInstance = nachSetupView;
                        if (nachSetupViewInstance != null) {
                            nachSetupViewInstance.enableManualNach(docPath);
                        }
                    } else {
                        NachSetupView nachSetupViewInstance = nachSetupView;
                        if (nachSetupViewInstance != null) {
                            nachSetupViewInstance.enableManualNach(null);
                        }
                    }
                }
            } else {
                makeToast(response.getMessage());
            }
        });
    }


    private void eSign(String mandateId) {
        // init and esign are caught separately. If init throws, the error is only logged and esign
        // is still attempted with the stored email.
        Digio digio = new Digio();
        String emailId = PreferenceManager.getString(activity, "email");
        DigioConfig configObj = new DigioConfig();
        configObj.setLogo("https://lh3.googleusercontent.com/v6lR_JSsjovEzLBkHPYPbVuw1161rkBjahSxW0d38RT4f2YoOYeN2rQSrcW58MAfuA=w300");
        configObj.setEnvironment(CommonUtil.getDigioEnvironment());
        configObj.setServiceMode(DigioServiceMode.OTP);
        try {
            digio.init(activity, configObj);
        } catch (Exception e) {
            EduvanzLogger.error(e);
        }
        try {
            digio.esign(mandateId, emailId);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onSigningSuccess(String documentId, String responseJson) {
        // The document id and the SDK's response JSON are sent to the server before the list is
        // reloaded.
        EduvanzLogger.debug("====onSigningSuccess:: DocId:" + documentId + " Message:" + responseJson);

        uploadNachResponse(documentId, responseJson, true);
    }

    @Override
    public void onSigningFailure(String documentId, int errorCode, String errorMessage) {
        EduvanzLogger.debug("Code::" + errorCode + "==DocId " + documentId + "  response::" + errorMessage);
        // On failure the error message is sent in place of the response JSON. Because isESignDone
        // is also true here, the same delayed reload follows a successful upload.
        uploadNachResponse(documentId, errorMessage, true);
    }

    /**
     * Both signing callbacks pass true for isESignDone. On success, a progress dialog covers a
     * 5000 ms wait before getNachDocument runs, and that method shows and dismisses its own
     * dialog. A failed upload shows a toast and does not reload.
     */
    private void uploadNachResponse(String documentId, String result, boolean isESignDone) {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).submitEnachDetails(activity, documentId, result, response -> {
            DialogUtil.dismissProgressDialog();

            if (response.isSuccess()) {
                if (isESignDone) {
                    DialogUtil.showProgressDialog(activity);
                    new Handler().postDelayed(() -> {
                        getNachDocument();
                    }, 5000);
                } else {
                    getNachDocument();
                }
            } else {
                makeToast(response.getMessage());
            }
        });
    }

    @Override
    public void selectFile() {
        GeneralBottomSheet generalBottomSheet = new GeneralBottomSheet();
        generalBottomSheet.setImageResource(R.drawable.ic_alert);
        generalBottomSheet.setTitle(getString(R.string.nach_confirmation_title));
        generalBottomSheet.setSubTitle(getString(R.string.nach_confirmation_sub_title));
        generalBottomSheet.setDismissOnDragging(true);
        generalBottomSheet.setPositiveButton(getString(R.string.continue_with_upload), v -> {
            generalBottomSheet.dismiss();
            Intent ocrInfoIntent = new Intent(activity, OCRFilePickerActivity.class);
            ocrInfoIntent.putExtra("documentTypeId", "100");
            startActivityForResult(ocrInfoIntent, 273);
        });
        generalBottomSheet.show(getSupportFragmentManager(), generalBottomSheet.getTag());
    }

    //NACH process bottomsheet information

    @Override
    public void getNachStepProcess() {
        // Passes this activity into the sheet, so actions taken from the sheet come back through
        // the NachSetupListener methods here.
        NachProcessInfoBottomSheet nachProcessInfoBottomSheet = new NachProcessInfoBottomSheet(this);
        nachProcessInfoBottomSheet.show(getSupportFragmentManager(), nachProcessInfoBottomSheet.getTag());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with request code 273 is handled. Every flow above uses that code, and
        // cancelled or other results leave the list unchanged.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 273) {
                new Handler().postDelayed(() -> {
                    getNachDocument();
                }, 2000);
            }
        }
    }

    @Override
    public void onNachDone(String msg) {
        // Reloads 2 s after the callback whatever the message says. msg is not read.
        new Handler().postDelayed(() -> {
            getNachDocument();
        }, 2000);
    }

    /**
     * Public entry point for reloading, the same as the private fetch.
     */
    public void getNachDetails() {
        getNachDocument();
    }

    /**
     * The "0" argument is passed through to getApplicationsList unchanged.
     */
    private void getApplicationList() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getApplicationsList(activity, "0", response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                JSONObject responseObject = response.getResponse();
                if (responseObject != null) {
                    JSONObject resultObject = responseObject.optJSONObject("result");

                    if (resultObject != null) {
                        JSONArray leadsArray = resultObject.optJSONArray("leadsData");

                        if (leadsArray != null && leadsArray.length() > 0) {
                            for (int i = 0, size = leadsArray.length(); i < size; i++) {
                                JSONObject leadsObject = leadsArray.optJSONObject(i);
                                if (leadsObject != null) {
                                    Application application = new Application(leadsObject);
                                    // Only the lead whose id matches the stored leadId is checked.
                                    // For example, a nextToScreenId of "18" gives 18 − 3 = 15,
                                    // which returns early.
                                    if (application.getLeadId().equalsIgnoreCase(PreferenceManager.getString(activity, "leadId"))) {
                                        int stepException = NumberUtil.getInt(application.getNextToScreenId()) - 3;
                                        if (stepException == 15) {
                                            startActivity(new Intent(activity, DocumentsReceivedActivity.class));
                                            finish();
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Any successful response reaches this point if no early return fired, so it ends
                // on the same screen either way. Only a failed request keeps the user here.
                startActivity(new Intent(activity, DocumentsReceivedActivity.class));
                finish();

            } else {
                makeToast(response.getMessage());

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean askPermissionStorage() {
        boolean isAllPermissionGranted = true;
        for (String permission : permissionsStorage) {
            isAllPermissionGranted = isAllPermissionGranted & PermissionUtil.checkPermission(this, permission);
            if (!isAllPermissionGranted) break;
        }
        if (!isAllPermissionGranted) {
            PermissionUtil.requestPermissions(this, permissionsStorage, 1);
        }
        return isAllPermissionGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0) {
            List<String> userSelectedDeniedPermissionList = new ArrayList<>();
            boolean isAllPermissionGranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isAllPermissionGranted = false;
                    // A permission the system would still explain is asked for again. One denied
                    // without a rationale, as after "don't ask again", is left for the settings
                    // dialog.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                        userSelectedDeniedPermissionList.add(permissions[i]);
                    }
                }
            }
            // Asking again takes priority: the settings dialog opens only when every denied
            // permission lacked a rationale. For example, if two are denied and one has a
            // rationale, only that one is requested again and no dialog appears.
            if (!userSelectedDeniedPermissionList.isEmpty()) {
                PermissionUtil.requestPermissions(activity, PermissionUtil.listToArray(userSelectedDeniedPermissionList), 1);
            } else if (!isAllPermissionGranted) {
                //app settings dialog will be opened here
                DialogUtil.showSettingsDialog(activity);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the download receiver that getManualNach registers, before the base class
        // tears down.
        unRegisterDownloadReceiver();
        super.onDestroy();
    }
}
