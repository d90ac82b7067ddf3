/*
 * Shows a list of applications, passed in through the fragment arguments, in a RecyclerView and
 * handles the adapter's per-row callbacks. Both onEdit and onContinue copy the chosen
 * application's fields into PreferenceManager string keys. They then map the server's next screen
 * id to a step number. onEdit opens ApplicationEditBottomSheet at that step, while onContinue
 * starts the screen for that step. The other three listener callbacks have empty bodies.
 */
package com.prirovan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.R;
import com.prirovan.activities.DocumentsReceivedActivity;
import com.prirovan.adapters.PendingLoansAdapter;
import com.prirovan.bottomsheets.ApplicationEditBottomSheet;
import com.prirovan.interfaces.OnApplicationEditListener;
import com.prirovan.model.applicationlist.Application;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.NumberUtil;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

public class PendingApplicationsFragment extends BaseFragment implements OnApplicationEditListener {

    private RecyclerView rvApplications;

    /**
     * The list is stored under the "applications" key as a Serializable, so the cast throws
     * ClassCastException if the list's runtime class is not Serializable; a null list is stored
     * and later skipped by setAdapter.
     */
    public static PendingApplicationsFragment newInstance(List<Application> list) {

        PendingApplicationsFragment fragment = new PendingApplicationsFragment();
        Bundle args = new Bundle();
        args.putSerializable("applications", (Serializable) list);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pending_applications, container, false);
    }

    /**
     * initViews must run before setAdapter, because setAdapter uses rvApplications, which is only
     * assigned in initViews.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        setAdapter();
    }

    private void initViews(View view) {
        rvApplications = view.findViewById(R.id.rvApplications);
    }

    /**
     * Reads the list back from the arguments; if there are no arguments or no list, the
     * RecyclerView is left without an adapter. Passing this fragment to the adapter routes row
     * actions back into onEdit and onContinue.
     */
    private void setAdapter() {

        if (this.getArguments() != null) {
            List<Application> list = (List<Application>) this.getArguments().getSerializable("applications");
            if (list != null) {
                PendingLoansAdapter pendingLoansAdapter = new PendingLoansAdapter(activity, this, list);
                rvApplications.setLayoutManager(new LinearLayoutManager(activity));
                rvApplications.setAdapter(pendingLoansAdapter);
                rvApplications.setNestedScrollingEnabled(true);
            }
        }
    }

    /**
     * The instanceof check makes any non-Application item, including null, a no-op. This handler
     * stores two keys that onContinue does not: courseDetails and looking_loan_for.
     */
    @Override
    public void onEdit(Object item) {

        if (item instanceof Application) {
            Application data = (Application) item;

            PreferenceManager.saveString(activity, "courseFee", data.getCourseCost());
            PreferenceManager.saveString(activity, "leadId", data.getLeadId());
            PreferenceManager.saveString(activity, "financialApplicantId", data.getFinancialApplicantId());
            PreferenceManager.saveString(activity, "applicationId", data.getApplicationId());
            PreferenceManager.saveString(activity, "applicantType", data.getFinancialApplicantType());
            PreferenceManager.saveString(activity, "name", data.getFirstName());
            PreferenceManager.saveString(activity, "loan_type", data.getLoanType());
            PreferenceManager.saveString(activity, "is_enach_flow", data.getIsEnachFlowEnable());
            PreferenceManager.saveString(activity, "nach_status", data.getNachStatus());
            PreferenceManager.saveString(activity, "nach_happen_at", data.getNachHappenAt());
            PreferenceManager.saveString(activity, "Manual_nach_happen_at", data.getManualNachHappenAt());
            PreferenceManager.saveString(activity, "is_repayment_account_details_added", data.getIsRepaymentAccountDetailsAdded());
            PreferenceManager.saveString(activity, "courseDetails", data.getCourseDetails());
            PreferenceManager.saveString(activity, "looking_loan_for", data.getLookingFor());
            // An applicantId that is null or empty falls back to the financial applicant id, so
            // the "applicantId" key is always written.
            String applicantId = data.getApplicantId();

            if (StringUtil.isNullOrEmpty(applicantId)) {
                PreferenceManager.saveString(activity, "applicantId", data.getFinancialApplicantId());
            } else {
                PreferenceManager.saveString(activity, "applicantId", applicantId);
            }

            // Ids up to 3 collapse to step 1 and higher ids are shifted down by 3; for example,
            // screen 2 gives step 1, screen 10 gives step 7 and screen 18 gives step 15.
            int nextToScreenId = NumberUtil.getInt(data.getNextToScreenId());
            int stepNo = nextToScreenId <= 3 ? 1 : nextToScreenId - 3;
            // These checks read back the preference values saved just above rather than the
            // Application fields. Step 15 becomes step 7 only when is_enach_flow is "1" or "2" and
            // nach_status is none of "0", "1" or "5".
            if ((PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("1") || PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("2"))) {
                if (!PreferenceManager.getString(activity, "nach_status").equalsIgnoreCase("0") && !PreferenceManager.getString(activity, "nach_status").equalsIgnoreCase("1") && !PreferenceManager.getString(activity, "nach_status").equalsIgnoreCase("5")) {
                    if (stepNo == 15) {
                        stepNo = 7;
                    }
                }
            }

            int screenId = NumberUtil.getInt(data.getNextToScreenId());
            // Screen 18 would otherwise give step 15 (or 7 after the rule above); it opens at step
            // 12 instead when the loan agreement upload status is "1". Short-circuit evaluation
            // means that status is only read for screen 18.
            int step = screenId == 18 && data.getLoanAgrementUploadStatus().equalsIgnoreCase("1") ? 12 : stepNo;
            final ApplicationEditBottomSheet bottomSheet = ApplicationEditBottomSheet.newInstance(step);
            // Showing the sheet through the child fragment manager ties it to this fragment's
            // lifecycle.
            bottomSheet.show(getChildFragmentManager(), bottomSheet.getTag());
        }
    }

    /**
     * Applies the same instanceof guard, preference writes, applicantId fallback and step mapping
     * as onEdit, then navigates instead of opening the edit sheet.
     */
    @Override
    public void onContinue(Object item) {

        if (item instanceof Application) {
            Application data = (Application) item;
            PreferenceManager.saveString(activity, "courseFee", data.getCourseCost());
            PreferenceManager.saveString(activity, "leadId", data.getLeadId());
            PreferenceManager.saveString(activity, "financialApplicantId", data.getFinancialApplicantId());
            PreferenceManager.saveString(activity, "applicationId", data.getApplicationId());
            PreferenceManager.saveString(activity, "applicantType", data.getFinancialApplicantType());
            PreferenceManager.saveString(activity, "name", data.getFirstName());
            PreferenceManager.saveString(activity, "loan_type", data.getLoanType());
            PreferenceManager.saveString(activity, "is_enach_flow", data.getIsEnachFlowEnable());
            PreferenceManager.saveString(activity, "nach_status", data.getNachStatus());
            PreferenceManager.saveString(activity, "nach_happen_at", data.getNachHappenAt());
            PreferenceManager.saveString(activity, "Manual_nach_happen_at", data.getManualNachHappenAt());
            PreferenceManager.saveString(activity, "is_repayment_account_details_added", data.getIsRepaymentAccountDetailsAdded());
            String applicantId = data.getApplicantId();

            if (StringUtil.isNullOrEmpty(applicantId)) {
                PreferenceManager.saveString(activity, "applicantId", data.getFinancialApplicantId());
            } else {
                PreferenceManager.saveString(activity, "applicantId", applicantId);
            }

            int nextToScreenId = NumberUtil.getInt(data.getNextToScreenId());
            int stepNo = nextToScreenId <= 3 ? 1 : nextToScreenId - 3;

            if ((PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("1") || PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("2"))) {
                if (!PreferenceManager.getString(activity, "nach_status").equalsIgnoreCase("0") && !PreferenceManager.getString(activity, "nach_status").equalsIgnoreCase("1") && !PreferenceManager.getString(activity, "nach_status").equalsIgnoreCase("5")) {
                    if (stepNo == 15) {
                        stepNo = 7;
                    }
                }
            }

            // Step 4 (screen 7) runs the approval check rather than starting an intent. Step 15
            // opens DocumentsReceivedActivity. Any other step asks CommonUtil for an intent, and a
            // null intent means nothing is started. For example, screen 18 with enach flow "1" and
            // nach status "3" becomes step 7 and takes the intent path.
            if (stepNo == 4) {
                CommonUtil.checkApproval(activity);
            } else {
                if (stepNo == 15) {
                    startActivity(new Intent(activity, DocumentsReceivedActivity.class));
                } else {
                    Intent intent = CommonUtil.getCurrentStatusIntent(activity, stepNo, PreferenceManager.getString(activity, "is_enach_flow"));
                    if (intent != null)
                        startActivity(intent);
                }
            }
        }
    }

    /**
     * onActivateNach, onNachInfo and btnDownloadAgreement have empty bodies, so those row actions
     * have no effect in this list.
     */
    @Override
    public void onActivateNach(Object item) {

    }

    @Override
    public void onNachInfo(Object item) {

    }

    @Override
    public void btnDownloadAgreement(Object item) {

    }
}
