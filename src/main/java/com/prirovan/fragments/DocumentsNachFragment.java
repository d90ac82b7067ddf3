/*
 * Shows the NACH entries for a documents screen and runs the mandate setup actions that a
 * DocNachSetupView offers. newInstance stores the NachDocument in a static Bundle, and
 * onViewCreated or onNachResponse feeds it to setData. setData rebuilds nachList from the document
 * and from stored preference flags, may fetch uploaded manual NACH paths, and pushes the adapter
 * count into the setup view. User actions arrive through onClick or the DocNachSetupListener
 * callbacks, call NetworkManager, and then open a bottom sheet or start WebViewNachActivity or
 * OCRFilePickerActivity under request code DOC_NACH. Results return through onActivityResult or
 * onNachDone, which refresh the host after a delay. The host is cast to DocumentsActivity in many
 * places, so this fragment can only run inside that activity.
 */
package com.prirovan.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.R;
import com.prirovan.activities.DocumentsActivity;
import com.prirovan.activities.OCRFilePickerActivity;
import com.prirovan.activities.WebViewNachActivity;
import com.prirovan.adapters.NachAdapter;
import com.prirovan.bottomsheets.GeneralBottomSheet;
import com.prirovan.bottomsheets.IdfcBottomSheet;
import com.prirovan.bottomsheets.NachProcessInfoBottomSheet;
import com.prirovan.interfaces.ActivityCallback;
import com.prirovan.interfaces.FragmentCallback;
import com.prirovan.interfaces.OnDocumentsResponseListener;
import com.prirovan.listeners.DocNachSetupListener;
import com.prirovan.model.Nach;
import com.prirovan.model.documents.AddressProofDocument;
import com.prirovan.model.documents.BankingDetailsDocument;
import com.prirovan.model.documents.BusinessProofDocument;
import com.prirovan.model.documents.FinancialDocument;
import com.prirovan.model.documents.KYCDocument;
import com.prirovan.model.documents.NachDocument;
import com.prirovan.model.documents.OtherDocument;
import com.prirovan.model.documents.RelationProofDocument;
import com.prirovan.network.NetworkManager;
import com.prirovan.security.EncryptionUtil;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.Constants;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.EduvanzLogger;
import com.prirovan.utils.PermissionUtil;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.utils.StringUtil;
import com.prirovan.views.DocNachSetupView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The rawtypes and unchecked suppressions cover the raw ArrayList assigned to nachList.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class DocumentsNachFragment extends DocumentBaseFragment implements FragmentCallback, View.OnClickListener, OnDocumentsResponseListener, DocNachSetupListener, IdfcBottomSheet.OnNachActivated {
    // Bundle key for the NachDocument, written by newInstance and onNachResponse and read by
    // onViewCreated.
    private static final String DATA = "data";
    private RecyclerView rvNach;
    private NachAdapter nachAdapter;
    private DocNachSetupView nachSetupView;
    // This same list instance is handed to every NachAdapter built here and is cleared but never
    // reassigned, so edits to it show up once the adapter is notified.
    private List<Nach> nachList = new ArrayList();
    // Set to the adapter's item count by each notify helper, setNachText and hideManualNachOption.
    private int nachCount = 0;
    // Static, so every instance of this fragment class shares one Bundle, and onViewCreated reads
    // this field rather than getArguments().
    public static Bundle args;
    // Sequence number for getUploadedNachUrl calls: each call takes the next value, and a response
    // is applied only if no newer call started since, so overlapping fetches do not add the same
    // paths twice.
    private int uploadedNachRequest = 0;
    // Both entries are checked by askPermissionStorage and requested together under request code
    // 1.
    public String[] permissionsStorage = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    
    // Creates the fragment and replaces the shared static Bundle, passing that same Bundle object
    // to setArguments.
    public static DocumentsNachFragment newInstance(String baseUrl, NachDocument data, boolean isReadOnly) {
        DocumentsNachFragment fragment = new DocumentsNachFragment();
        // Clearing the old Bundle also empties it for any earlier fragment that still holds it as
        // its arguments.
        if(args != null){
            args.clear();
        }
        args = new Bundle();

        args.putSerializable(DATA, data);
        args.putString("baseUrl", baseUrl);
        args.putBoolean("isReadOnly", isReadOnly);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_documents_nach, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        registerListeners();

        // If args is null, data stays null and setData skips list building but still updates the
        // setup view.
        Object data = null;
        if(args != null) {
            data = args.getSerializable(DATA);
            baseUrl = args.getString("baseUrl");
            isReadOnly = args.getBoolean("isReadOnly");
        }
        // setData needs initViews to have run first, because it uses nachAdapter, rvNach and
        // nachSetupView.
        setData((NachDocument) data);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // activity comes from the base class; if the host does not implement ActivityCallback,
        // activityCallback stays unset and onSubmit does nothing.
        if (activity instanceof ActivityCallback) {
            activityCallback = (ActivityCallback) activity;
        }
    }

    private void initViews(View view) {
        nachSetupView = view.findViewById(R.id.nachSetupView);
        rvNach = view.findViewById(R.id.rvNach);

        // Routes the setup view's actions to this fragment's DocNachSetupListener methods;
        // validateReadOnly may later remove this listener again.
        nachSetupView.setNachSetUpListener(this);

        // The adapter wraps nachList directly, so the list is not copied.
        nachAdapter = new NachAdapter(activity, nachList);
        rvNach.setNestedScrollingEnabled(true);
        rvNach.setAdapter(nachAdapter);
    }

    // Rebuilds nachList from the document, decides between the eNach entry and fetched manual
    // uploads, then chooses how the setup view shows the count and applies read-only state.
    private void setData(NachDocument data) {
        try {
            // Clearing first keeps repeated calls from onNachResponse from stacking duplicate
            // entries.
            nachList.clear();
        } catch (Exception e){
            e.printStackTrace();
        }
        if(data != null) {
            if (data.geteNach() != null) {
                // A Nach entry built from the whole NachDocument stands for the eNach mandate.
                Nach nach1 = new Nach(data);

                // The entry is added when either stored key equals "2" or is empty. For example,
                // nach_happen_at "1" with Manual_nach_happen_at "" still adds it, because the
                // empty value matches.
                if (PreferenceManager.getString(activity, "nach_happen_at").equalsIgnoreCase("2") ||
                        PreferenceManager.getString(activity, "Manual_nach_happen_at").equalsIgnoreCase("2") ||
                        PreferenceManager.getString(activity, "nach_happen_at").equalsIgnoreCase("") ||
                        PreferenceManager.getString(activity, "Manual_nach_happen_at").equalsIgnoreCase("")) {
                    nachList.add(nach1);
                }

                try {
                    // Whenever an eNach is present, nach_status is reset to "0", whether or not
                    // the entry was added.
                    PreferenceManager.saveString(activity, "nach_status", "0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // With is_enach_flow "1", the manual option is hidden, based on the list as it stands
            // right now.
            if (PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("1")) {
                hideManualNachOption();
            }

            if (PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("2")) {
                if (data.getmNach() != null) {
                    if (PreferenceManager.getString(activity, "nach_happen_at").equalsIgnoreCase("2") ||
                            PreferenceManager.getString(activity, "Manual_nach_happen_at").equalsIgnoreCase("2") ||
                            PreferenceManager.getString(activity, "nach_happen_at").equalsIgnoreCase("") ||
                            PreferenceManager.getString(activity, "Manual_nach_happen_at").equalsIgnoreCase("")) {
                        // For is_enach_flow "2" with manual data, uploaded paths are fetched
                        // asynchronously and appended to nachList when the response arrives, after
                        // this method has returned.
                        getUploadedNachUrl((nachList.size() - 1));
                    }

                    try {
                        PreferenceManager.saveString(activity, "nach_status", "0");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            // Once the list holds an entry and an eNach exists, the setup view is hidden and a new
            // adapter over the same list is set on the RecyclerView.
            if (nachList.size() > 0 && data.geteNach() != null) {
                nachSetupView.setVisibility(View.GONE);
                nachAdapter = new NachAdapter(activity, nachList);
                rvNach.setNestedScrollingEnabled(true);
                rvNach.setAdapter(nachAdapter);
            }
        }


        // If either key equals "1", the view gets setNachEnable with both flags false; otherwise
        // it gets setNachCount with the host's isLiveForEnach value.
        if(PreferenceManager.getString(activity, "nach_happen_at").equalsIgnoreCase("1") ||
                PreferenceManager.getString(activity, "Manual_nach_happen_at").equalsIgnoreCase("1")) {
            notifyNachList(false, false);
        } else {
            notifyNachList(((DocumentsActivity) activity).isLiveForEnach);
        }
        // Runs last, so read-only mode overrides both the listener attached in initViews and the
        // count display chosen above.
        validateReadOnly();
    }

    // In read-only mode the listener is removed, so the setup view's actions no longer reach this
    // fragment, and the read-only count display replaces the earlier one.
    private void validateReadOnly() {
        if(isReadOnly){
            nachSetupView.setEnabled(false);
            nachSetupView.setNachSetUpListener(null);
            notifyNachListIsReadOnly(false);
        } else {
            nachSetupView.setEnabled(true);
            nachSetupView.setNachSetUpListener(this);
        }
    }

    // The three notify helpers differ only in which DocNachSetupView method receives the adapter
    // count and the host's pendingDocsCount.
    private void notifyNachList(boolean isEnach, boolean isNach) {
        nachAdapter.notifyDataSetChanged();
        nachCount = nachAdapter.getItemCount();
        nachSetupView.setNachEnable(nachAdapter.getItemCount(), isEnach, ((DocumentsActivity) activity).pendingDocsCount, isNach);
    }

    private void notifyNachList(boolean isEnach) {
        nachAdapter.notifyDataSetChanged();
        nachCount = nachAdapter.getItemCount();
        nachSetupView.setNachCount(nachAdapter.getItemCount(), isEnach, ((DocumentsActivity) activity).pendingDocsCount);
    }

    private void notifyNachListIsReadOnly(boolean isEnach) {
        nachAdapter.notifyDataSetChanged();
        nachCount = nachAdapter.getItemCount();
        nachSetupView.setReadOnly(nachAdapter.getItemCount(), isEnach, ((DocumentsActivity) activity).pendingDocsCount);
    }

    // Forwards submission to the host only when onAttach found an ActivityCallback.
    @Override
    public void onSubmit() {
        if(activityCallback != null){
            activityCallback.onSuccess();
        }
    }

    @Override
    public void onClick(View v) {
        // Both btnDocument and ivShowDocument expect the clicked view's tag to be a Nach; entries
        // with an empty URL are ignored.
        int id = v.getId();
        switch (id) {
            case R.id.tvManually:
                getManualNach();

                break;
            case R.id.btnDocument:
                Nach data = (Nach) v.getTag();
                if (!TextUtils.isEmpty(data.getNachUrl())) {
                    CommonUtil.openExternalFile(activity, data.getNachUrl(), data.getDbDocPath());
                }

                break;
            case R.id.btnNachSetup:
            // Starts the online mandate flow, the same path the setup view's listener can trigger.
            getMandateId();

                break;

            case R.id.btnSkipNach:
                ((DocumentsActivity) activity).btnRightClick();

                break;

            case R.id.ivShowDocument:
                // If storage permission is missing, a request is made and the download does not
                // start. onRequestPermissionsResult does not resume it, so the user must tap
                // again.
                if (askPermissionStorage()) {
                    Nach data1 = (Nach) v.getTag();
                    if (!TextUtils.isEmpty(data1.getNachUrl())) {
                        downloadManualNach(data1.getNachUrl());
                    }
                }

                break;

            default:
                break;
        }
    }

    // Both WebViewNachActivity and OCRFilePickerActivity are started with DOC_NACH, so a
    // successful result from either one takes the same refresh path here.
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && requestCode == Constants.RequestCode.DOC_NACH) {
            DialogUtil.showProgressDialog(activity);
            // After a 3-second delay behind a progress dialog, it marks the status as changed and
            // the NACH step as done, then has the host reload.
            new Handler().postDelayed(() -> {
                DialogUtil.dismissProgressDialog();
                Constants.ISKYCSTATUSCHANGED = true;
                ((DocumentsActivity) activity).isNachDone = true;
                ((DocumentsActivity) activity).onRefresh();
            }, 3000);
        }

        // Cancelled mandate flow: mark attempt and refresh
        if (resultCode==Activity.RESULT_CANCELED && requestCode == Constants.RequestCode.DOC_NACH) {
            // On cancel, flags are cleared after 1 second. The host is marked as attempted and
            // refreshed only when is_enach_flow is "1" or "2"; otherwise the dialog is simply
            // dismissed.
            DialogUtil.showProgressDialog(activity);

            new Handler().postDelayed(() -> {
                DialogUtil.dismissProgressDialog();
                Constants.ISKYCSTATUSCHANGED = false;
                ((DocumentsActivity) activity).isNachDone = false;
                if (PreferenceManager.getString(getContext(), "is_enach_flow").equalsIgnoreCase("1") ||
                PreferenceManager.getString(getContext(), "is_enach_flow").equalsIgnoreCase("2")) {
                    ((DocumentsActivity) activity).isNachAttempted = true;
                    ((DocumentsActivity) activity).onRefresh();
                }
            }, 1000);
        }
    }

    // Receives refreshed NACH data from the host.
    @Override
    public void onNachResponse(NachDocument data, boolean isReadOnly) {
        // The data is written to the static Bundle even when the fragment is detached, so the next
        // onViewCreated uses the latest document.
        args.putSerializable(DATA, data);
        // setData touches views and the activity, so it runs only while the fragment is added.
        if (isAdded()) {
            this.isReadOnly = isReadOnly;
            setData(data);
        }
    }

    private void registerListeners() {

    }

    // The other document callbacks are left empty; this fragment reacts only to onNachResponse.
    @Override
    public void onDocumentsAddressResponse(AddressProofDocument data, boolean isReadOnly) {

    }

    @Override
    public void onKycResponse(KYCDocument data, boolean isReadOnly) {

    }

    @Override
    public void onDocumentsBankingDetailsResponse(BankingDetailsDocument data, boolean isReadOnly) {

    }

    @Override
    public void onBusinessProofDocumentResponse(BusinessProofDocument data, boolean isReadOnly) {

    }

    @Override
    public void onRelationProofDocumentResponse(RelationProofDocument data, boolean isReadOnly) {

    }

    @Override
    public void onIncomeResponse(FinancialDocument data, boolean isReadOnly) {

    }

    @Override
    public void onOthersResponse(OtherDocument data, boolean isReadOnly) {

    }

    // Called once for each uploaded path that is appended, so the label and count track the list
    // as it grows.
    private void setNachText() {
        nachAdapter.notifyDataSetChanged();
        nachCount = nachAdapter.getItemCount();
        nachSetupView.setNachText(nachAdapter.getItemCount(), "Change Paper/Manual NACH");
    }

    // Tells the setup view to hide its manual option, using the current item count.
    private void hideManualNachOption() {
        nachAdapter.notifyDataSetChanged();
        nachCount = nachAdapter.getItemCount();
        nachSetupView.hideManualOption(nachAdapter.getItemCount(), true);
    }

    // Asks the server for an eNach request and branches on enachType, compared case-insensitively.
    // Each branch parses the result field as a JSON string, and a type that matches no branch does
    // nothing.
    @Override
    public void getMandateId() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getEnachRequest(activity, response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                JSONObject responseJson = response.getResponse();
                if (responseJson != null) {
                    String result = responseJson.optString("result");
                    if (StringUtil.isNotNullAndEmpty(responseJson.optString("enachType")) && responseJson.optString("enachType").equalsIgnoreCase("digio")) {
                        if (StringUtil.isNotNullAndEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String id = jsonObject.optString("mandate_id");
                            } catch (JSONException e) {
                                EduvanzLogger.error(e);
                            }
                        }
                    }

                    // For this type, the parsed codes and leadId go to IdfcBottomSheet, which
                    // continues the flow outside this fragment.
                    if (StringUtil.isNotNullAndEmpty(responseJson.optString("enachType")) && responseJson.optString("enachType").equalsIgnoreCase("idfc")) {
                        if (StringUtil.isNotNullAndEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String DEBIT_CARD_CODE = jsonObject.optString("DEBIT_CARD_CODE");
                                String NET_BANK_CODE = jsonObject.optString("NET_BANK_CODE");
                                String leadId = jsonObject.optString("leadId");

                                IdfcBottomSheet idfcBottomSheet = new IdfcBottomSheet(DEBIT_CARD_CODE, NET_BANK_CODE, leadId);
                                idfcBottomSheet.show(getActivity().getSupportFragmentManager(), idfcBottomSheet.getTag());
                            } catch (JSONException e) {
                                EduvanzLogger.error(e);
                            }
                        }
                    }

                    // optString returns an empty string when error is absent, so only a message
                    // longer than one character stops the flow with a toast.
                    if (StringUtil.isNotNullAndEmpty(responseJson.optString("enachType")) && responseJson.optString("enachType").equalsIgnoreCase("razorpay")) {
                        if (StringUtil.isNotNullAndEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String error = "";

                                try {
                                    error = jsonObject.optString("error");
                                    if (error.length() > 1) {
                                        makeToast(error);
                                        return;
                                    }
                                } catch (Exception e){
                                    e.printStackTrace();
                                }

                                error = jsonObject.optString("error");
                                if (error.length() > 1) {
                                    makeToast(error);
                                    return;
                                }

                                String id = jsonObject.optString("order_id");
                                String cId = jsonObject.optString("customer_id");
                                Intent intent = new Intent(activity, WebViewNachActivity.class);
                                // Builds the web URL from WEBURL, a fixed path, then Base64 forms
                                // of customer_id, order_id and the stored leadId, in that order.
                                intent.putExtra("url", Constants.WEBURL + "/repayment/razorPayWebApi/" + EncryptionUtil.getBase64String(cId) + "/" + EncryptionUtil.getBase64String(id) + "/" + EncryptionUtil.getBase64String(PreferenceManager.getString(activity, "leadId")));
                                // The result returns through onActivityResult under DOC_NACH.
                                startActivityForResult(intent, Constants.RequestCode.DOC_NACH);
                                // enach_attempt_status is set to "1" right after the web flow is
                                // launched.
                                PreferenceManager.saveString(activity, "enach_attempt_status", "1");
                            } catch (JSONException e) {
                                EduvanzLogger.error(e);
                            }
                        }
                    }

                    if (StringUtil.isNotNullAndEmpty(responseJson.optString("enachType")) && responseJson.optString("enachType").equalsIgnoreCase("Cashfree")) {
                        if (StringUtil.isNotNullAndEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String error = "";

                                try {
                                    error = jsonObject.optString("error");
                                    if (error.length() > 1) {
                                        makeToast(error);
                                        return;
                                    }
                                } catch (Exception e){
                                    e.printStackTrace();
                                }

                                error = jsonObject.optString("error");
								if (error.length() > 1) {
                                    makeToast(error);
									return;
								}

                                Intent intent = new Intent(activity, WebViewNachActivity.class);
                                // This path carries only one Base64 segment, the stored leadId.
                                intent.putExtra("url", Constants.WEBURL + "/repayment/cashfreeWebApi/" + EncryptionUtil.getBase64String(PreferenceManager.getString(activity, "leadId")));
                                startActivityForResult(intent, Constants.RequestCode.DOC_NACH);

								PreferenceManager.saveString(activity, "enach_attempt_status", "1");
                            } catch (JSONException e) {
                                // In this branch, JSON parse failures go to Crashlytics instead of
                                // the app logger.
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                    }

                    if (StringUtil.isNotNullAndEmpty(responseJson.optString("enachType")) && responseJson.optString("enachType").equalsIgnoreCase("Npci")) {
                        if (StringUtil.isNotNullAndEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String error = "";

                                try {
                                    error = jsonObject.optString("error");
                                    if (error.length() > 1) {
                                        makeToast(error);
                                        return;
                                    }
                                } catch (Exception e){
                                    e.printStackTrace();
                                }

                                error = jsonObject.optString("error");
                                if (error.length() > 1) {
                                    makeToast(error);
                                    return;
                                }

                                Intent intent = new Intent(activity, WebViewNachActivity.class);
                                // Same shape as the previous branch, with a different fixed path
                                // and leadId as the only segment.
                                intent.putExtra("url", Constants.WEBURL + "/repayment/npciWebApi/" + EncryptionUtil.getBase64String(PreferenceManager.getString(activity, "leadId")));
                                startActivityForResult(intent, Constants.RequestCode.DOC_NACH);

                                PreferenceManager.saveString(activity, "enach_attempt_status", "1");

                            } catch (JSONException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                    }
                }
            } else {
                // Any failed request shows the server's message, whatever the enachType.
                makeToast(response.getMessage());
            }
        });
    }

    // Fetches the manual NACH form. doc_path is read from the top level, but it reaches the setup
    // view only when a result object is present; otherwise the view gets null.
    @Override
    public void getManualNach() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getManualNach(activity, response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                JSONObject responseJson = response.getResponse();
                if (responseJson != null) {
                    String docPath = responseJson.optString("doc_path");

                    if(responseJson.optJSONObject("result") != null) {
                        // The download receiver is registered here, before the user can start a
                        // download from the enabled manual option.
                        registerDownloadReceiver();
                        if(nachSetupView != null){
                            nachSetupView.enableManualNach(docPath);
                        }
                    } else {
                        if(nachSetupView != null){
                            nachSetupView.enableManualNach(null);
                        }
                    }
                }
            } else {
                makeToast(response.getMessage());
            }
        });
    }

    // The parameter is not read. Results are appended to nachList rather than replacing it, so
    // they follow any eNach entry setData added.
    public void getUploadedNachUrl(int size) {
        final int request = ++uploadedNachRequest;
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getUplaodedNachUrl(activity, response -> {
            DialogUtil.dismissProgressDialog();
            // Stale responses still close the progress dialog first, but are otherwise dropped.
            if (request != uploadedNachRequest) {
                return;
            }
            if (response.isSuccess()) {
                JSONObject responseJson = response.getResponse();
                if (responseJson != null) {
                    // Nothing changes unless result.nachManualData is a non-empty array.
                    JSONObject result = responseJson.optJSONObject("result");
                    if (result != null) {
                        JSONArray array = result.optJSONArray("nachManualData");
                        if (array != null && array.length() > 0){
                            int length = array.length();
                            for (int i=0; i< length; i++) {
                                // Each array element gives one path; the new Nach carries only
                                // that URL.
                                String nachDocPath = array.optJSONObject(i).optString("nach_document_upload_path");
                                Nach data = new Nach();
                                data.setNachUrl(nachDocPath);
                                nachList.add(data);
                                setNachText();
                            }
                            // The download receiver is registered once after all entries are
                            // added, so the new entries can be downloaded.
                            registerDownloadReceiver();
                        }
                    }
                }
            } else {
                makeToast(response.getMessage());
            }
        });
    }

    @Override
    public void downloadManualNach(String url) {
        registerDownloadReceiver();
        downloadFile(url);
    }

    @Override
    public void selectFile() {
        GeneralBottomSheet successBottomSheet = new GeneralBottomSheet();
        successBottomSheet.setImageResource(R.drawable.ic_alert);
        successBottomSheet.setTitle(getString(R.string.nach_confirmation_title));
        successBottomSheet.setSubTitle(getString(R.string.nach_confirmation_sub_title));
        successBottomSheet.setDismissOnDragging(true);
        successBottomSheet.setPositiveButton(getString(R.string.continue_with_upload), v -> {
            successBottomSheet.dismiss();

            Intent intent = new Intent(activity, OCRFilePickerActivity.class);
            // The picker returns under DOC_NACH, so a successful upload takes the same 3-second
            // refresh path as the web mandate flow.
            intent.putExtra("documentTypeId", "100");
            startActivityForResult(intent, Constants.RequestCode.DOC_NACH);
        });
        successBottomSheet.show(getActivity().getSupportFragmentManager(), successBottomSheet.getTag());
    }

    @Override
    public void getNachStepProcess() {
        NachProcessInfoBottomSheet nachProcessInfoBottomSheet = new NachProcessInfoBottomSheet(activity);
        nachProcessInfoBottomSheet.show(getActivity().getSupportFragmentManager(), nachProcessInfoBottomSheet.getTag());
    }

    @Override
    public void skipNach() {
        ((DocumentsActivity) activity).btnRightClick();
    }

    @Override
    public void onNachDone(String leadId) {
        DialogUtil.showProgressDialog(activity);
        new Handler().postDelayed(() -> {
            DialogUtil.dismissProgressDialog();
            Constants.ISKYCSTATUSCHANGED = true;
            ((DocumentsActivity) activity).isNachDone = true;
            ((DocumentsActivity) activity).onRefresh();
        }, 3000);
    }

    @Override
    public void validateDocs() {

    }

    // Before API 23, permissions are granted at install time, so this returns true there.
    public boolean checkPermission(String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                ActivityCompat.checkSelfPermission(getContext(), permission)
                        == PackageManager.PERMISSION_GRANTED : true;
    }

    // Stops at the first missing permission. If any is missing, both are requested together with
    // request code 1 and the method returns false.
    public boolean askPermissionStorage() {
        boolean granted = true;
        for (String manifestPermission : permissionsStorage) {
            granted &= checkPermission(manifestPermission);
            if (!granted) {
                break;
            }
        }
        if (!granted) {
            requestPermissions(permissionsStorage, 1);
        }
        return granted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request dialog is dismissed, is ignored.
        if (grantResults.length > 0) {
            boolean granted = true;
            List<String> rationalePermissions = new ArrayList<>();
            // Example: READ denied with rationale allowed and WRITE granted gives granted false
            // and a list of READ only, so only READ is requested again.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                        rationalePermissions.add(permissions[i]);
                    }
                    granted = false;
                }
            }
            if (!rationalePermissions.isEmpty()) {
                PermissionUtil.requestPermissions(activity, PermissionUtil.listToArray(rationalePermissions), 1);
            } else if (!granted) {
                DialogUtil.showSettingsDialog(activity, "Please enable location permission to proceed further!");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the download receiver registered by the manual NACH paths before the base
        // class is torn down.
        unRegisterDownloadReceiver();
        super.onDestroy();
    }
}
