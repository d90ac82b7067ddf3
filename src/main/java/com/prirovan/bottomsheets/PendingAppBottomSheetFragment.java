/*
 * Shows a bottom sheet that lists the user's unfinished applications and lets them resume one or
 * start a new one. setupDialog inflates the layout. getApplicationList then asks NetworkManager
 * for applications and filters the response into pendingsList, and setAdapter binds that list to
 * the RecyclerView. The adapter gets this fragment as its OnApplicationEditListener. onContinue
 * copies the chosen application's fields into PreferenceManager and opens the screen for its next
 * step. The new-application card blanks the stored application id and opens BasicDetailsActivity.
 */
package com.prirovan.bottomsheets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.R;
import com.prirovan.activities.BasicDetailsActivity;
import com.prirovan.activities.DocumentsReceivedActivity;
import com.prirovan.adapters.PartiallyCompletedLeadsAdapter;
import com.prirovan.interfaces.OnApplicationEditListener;
import com.prirovan.model.applicationlist.Application;
import com.prirovan.network.NetworkManager;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.NumberUtil;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.utils.StringUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PendingAppBottomSheetFragment extends BaseBottomSheet implements OnApplicationEditListener {

    private BottomSheetDialog bottomSheetDialog;
    private CardView cardNewApplication;
    Activity activityContext;
    private RecyclerView rvApplications;

    /**
     * Starts as an empty list, and the two-argument constructor replaces it with the caller's
     * list. getApplicationList then clears and refills that same list object in place.
     */
    private List<Application> pendingsList = new ArrayList<>();
    private Context context;

    public PendingAppBottomSheetFragment() {
    }

    public PendingAppBottomSheetFragment(Activity mActivity) {
        this.context = mActivity;
    }

    public PendingAppBottomSheetFragment(Activity context, List<Application> pendingsList) {
        this.context = context;
        this.pendingsList = pendingsList;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        // Stored in the inherited dialog field so startNewApplication and onContinue can dismiss
        // the sheet later.
        this.dialog = dialog;
        bottomSheetDialog = (BottomSheetDialog) dialog;

        bottomSheetDialog.setContentView(R.layout.fragment_pendingapp_bottom_sheet);
        disableDraggingFullScreen(bottomSheetDialog);

        rvApplications = bottomSheetDialog.findViewById(R.id.rvApplications);
        cardNewApplication = bottomSheetDialog.findViewById(R.id.cardNewApplication);

        // If the network callback has not run yet, the setAdapter call below sees the just-cleared
        // list and binds nothing. The callback calls setAdapter again once at least one
        // application passes the filter.
        getApplicationList();
        setAdapter();

        cardNewApplication.setOnClickListener(v -> {
            startNewApplication();
        });
    }

    private void startNewApplication(){
        dialog.dismiss();
        try{
            // Blanks the id that onContinue may have saved, so the new flow does not carry an
            // earlier application's id. A failure here is only recorded in Crashlytics, and the
            // new screen still opens.
            PreferenceManager.saveString(activity, "applicationId", "");
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        Intent intent = new Intent(activity, BasicDetailsActivity.class);
        intent.putExtra("fromEditScreen", true);
        intent.putExtra("appStatus", 1);
        startActivity(intent);
    }

    private void getApplicationList() {
        pendingsList.clear();
        // Requests the list with the value "1" and walks result.leadsData. A missing result
        // object, a missing array or an empty array leaves the list empty with no message. A
        // failed response shows its message through makeToast.
        NetworkManager.getInstance(activity).getApplicationsList(activity, "1", networkResponse -> {
            if (networkResponse.isSuccess()) {
                JSONObject jObj = networkResponse.getResponse();
                if (jObj != null) {
                    JSONObject jResultObj = jObj.optJSONObject("result");
                    if (jResultObj != null) {
                        JSONArray jLeadDataArray = jResultObj.optJSONArray("leadsData");
                        if (jLeadDataArray != null && jLeadDataArray.length() > 0) {
                            for (int i = 0, len = jLeadDataArray.length(); i < len; i++) {
                                if (jLeadDataArray.optJSONObject(i) != null) {
                                    Application applicationModel = new Application(jLeadDataArray.optJSONObject(i));
                                    // Only applications that are not yet disbursed and still on an early screen count as pending
                                    if (!applicationModel.isDisbursed()){
                                        try {
                                            // Keeps ids up to 11, plus 16 and 18: for example "7"
                                            // and "18" are kept and "12" is dropped. A non-numeric
                                            // id throws NumberFormatException, which is caught, so
                                            // only that entry is skipped and the loop goes on.
                                            if (Integer.parseInt(applicationModel.getNextToScreenId()) <= 11 ||
                                                    Integer.parseInt(applicationModel.getNextToScreenId()) == 16 ||
                                                    Integer.parseInt(applicationModel.getNextToScreenId()) == 18) {
                                                pendingsList.add(applicationModel);
                                            }
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            // Binds only when at least one application passed the filter, so a
                            // fully filtered response leaves the view as it was.
                            if (pendingsList.size() > 0) {
                                setAdapter();
                            }
                        }
                    }
                }
            } else {
                makeToast(networkResponse.getMessage());
            }
        });
    }

    private void setAdapter() {
        // Each call builds a fresh adapter and layout manager, and an empty list binds nothing.
        if (pendingsList.size() > 0) {
            if (pendingsList != null) {
                // Passes this fragment as the OnApplicationEditListener for the rows.
                PartiallyCompletedLeadsAdapter hAdapter = new PartiallyCompletedLeadsAdapter(activity, this, pendingsList);
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                rvApplications.setLayoutManager(layoutManager);
                rvApplications.setAdapter(hAdapter);
                rvApplications.setNestedScrollingEnabled(true);
            }
        }
    }

    /**
     * Left empty, as are onNachInfo, onActivateNach and btnDownloadAgreement, so those callbacks
     * do nothing in this sheet.
     */
    @Override
    public void onEdit(Object object) {

    }

    @Override
    public void onContinue(Object object) {
        // Anything other than an Application skips all saving and navigation, but the dialog is
        // still dismissed at the end.
        if (object instanceof Application) {
            Application model = (Application) object;
            // These saved values are the state the next screen runs with. is_enach_flow and
            // nach_status are read back from preferences below to choose the destination.
            PreferenceManager.saveString(activity, "courseFee", model.getCourseCost());
            PreferenceManager.saveString(activity, "leadId", model.getLeadId());
            PreferenceManager.saveString(activity, "financialApplicantId", model.getFinancialApplicantId());
            PreferenceManager.saveString(activity, "applicationId", model.getApplicationId());
            PreferenceManager.saveString(activity, "applicantType", model.getFinancialApplicantType());
            PreferenceManager.saveString(activity, "name", model.getFirstName());
            PreferenceManager.saveString(activity, "loan_type", model.getLoanType());
            PreferenceManager.saveString(activity, "is_enach_flow", model.getIsEnachFlowEnable());
            PreferenceManager.saveString(activity, "nach_status", model.getNachStatus());
            PreferenceManager.saveString(activity, "nach_happen_at", model.getNachHappenAt());
            PreferenceManager.saveString(activity, "Manual_nach_happen_at", model.getManualNachHappenAt());
            PreferenceManager.saveString(activity, "is_repayment_account_details_added", model.getIsRepaymentAccountDetailsAdded());

            String applicantId = model.getApplicantId();

            // An application without its own applicant id falls back to the financial applicant
            // id, so applicantId is written either way.
            if (StringUtil.isNullOrEmpty(applicantId)) {
                PreferenceManager.saveString(activity, "applicantId", model.getFinancialApplicantId());
            } else {
                PreferenceManager.saveString(activity, "applicantId", applicantId);
            }

            // Worked example: a next screen id of 7 becomes step 4 and 18 becomes 15. Any id of 3
            // or lower, including 0, becomes step 1.
            int nxt = NumberUtil.getInt(model.getNextToScreenId());

            // Convert the next screen id into a status step
            if (nxt > 3) {
                nxt = nxt - 3;
            } else {
                nxt = 1;
            }

            // When is_enach_flow is "1" or "2" and nach_status is not "0", "1" or "5", step 15 is
            // redirected to step 7. For example, next screen 18 with flow "1" and status "3" ends
            // at step 7 instead of DocumentsReceivedActivity.
            if ((PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("1") || PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("2")) && (!PreferenceManager.getString(activity, "nach_status").equalsIgnoreCase("0") && !PreferenceManager.getString(activity, "nach_status").equalsIgnoreCase("1") && !PreferenceManager.getString(activity, "nach_status").equalsIgnoreCase("5"))) {
                if (nxt == 15) {
                    nxt = 7;
                }
            }

            // Step 4 goes through CommonUtil.checkApproval, and step 15 opens
            // DocumentsReceivedActivity. Every other step asks CommonUtil.getCurrentStatusIntent
            // for an intent and opens nothing when it returns null.
            if (nxt == 4) {
                CommonUtil.checkApproval(activity);
            } else if (nxt == 15) {
                startActivity(new Intent(activity, DocumentsReceivedActivity.class));
            } else {
                Intent intent = CommonUtil.getCurrentStatusIntent(activity, nxt, PreferenceManager.getString(activity, "is_enach_flow"));
                if (intent != null) {
                    startActivity(intent);
                }
            }
        }
        dialog.dismiss();
    }

    @Override
    public void onNachInfo(Object object) {

    }

    @Override
    public void onActivateNach(Object object) {

    }

    @Override
    public void btnDownloadAgreement(Object object) {

    }

}
