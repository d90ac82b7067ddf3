/*
 * Shows the applications passed in as arguments in a vertical list and handles the adapter's row
 * callbacks. Edit and NACH activation copy the chosen application's fields into PreferenceManager,
 * under keys such as leadId and loan_type that BasicDetailsFragment also uses, then open the edit
 * bottom sheet or NachActivity. Agreement download registers the download receiver before starting
 * the file download, and NACH info opens an information sheet.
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
import com.prirovan.activities.NachActivity;
import com.prirovan.adapters.DisbursedLoansAdapter;
import com.prirovan.bottomsheets.ApplicationEditBottomSheet;
import com.prirovan.bottomsheets.NachInfoBottomSheet;
import com.prirovan.interfaces.OnApplicationEditListener;
import com.prirovan.model.applicationlist.Application;
import com.prirovan.utils.NumberUtil;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

public class DisbursedApplicationsFragment extends BaseFragment implements OnApplicationEditListener {


    private RecyclerView rvApplications;

    /**
     * The list is cast to Serializable to travel in the arguments Bundle, so the caller must pass
     * a serializable implementation such as ArrayList, or the cast throws ClassCastException.
     */
    public static DisbursedApplicationsFragment newInstance(List<Application> list){
        DisbursedApplicationsFragment fragment=new DisbursedApplicationsFragment();
        Bundle args=new Bundle();
        args.putSerializable("applications",(Serializable)list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_disbursed_applications, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setAdapter();
    }

    private void initViews(View view) {
        rvApplications=view.findViewById(R.id.rvApplications);
    }

    /**
     * Reads the list back from the arguments; with no arguments or no list it returns early and
     * the RecyclerView gets no adapter. The fragment itself is passed as the listener, so row
     * actions arrive in the callbacks below.
     */
    private void setAdapter() {
        Bundle bundle=getArguments();
        if(bundle ==null){
            return;
        }
        List<Application> applications= (List<Application>) bundle.getSerializable("applications");
        if(applications==null){
            return;
        }
        DisbursedLoansAdapter adapter=new DisbursedLoansAdapter(activity,this,applications);
        LinearLayoutManager manager =new LinearLayoutManager(activity);
        rvApplications.setLayoutManager(manager);
        rvApplications.setAdapter(adapter);
        rvApplications.setNestedScrollingEnabled(true);
    }

    /**
     * Copies the application's identifiers and status fields into preferences, replacing those of
     * any earlier selected application, then shows the edit sheet. applicantId falls back to the
     * financial applicant id when the application has none.
     */
    @Override
    public void onEdit(Object obj) {
        if(obj instanceof Application){
            Application application=(Application)obj;

            PreferenceManager.saveString(activity, "courseFee", application.getCourseCost());
            PreferenceManager.saveString(activity, "leadId", application.getLeadId());
            PreferenceManager.saveString(activity,"financialApplicantId",application.getFinancialApplicantId());
            PreferenceManager.saveString(activity,"applicationId",application.getApplicationId());
            PreferenceManager.saveString(activity, "applicantType", application.getFinancialApplicantType());
            PreferenceManager.saveString(activity,"name",application.getFirstName());
            PreferenceManager.saveString(activity,"loan_type",application.getLoanType());
            PreferenceManager.saveString(activity,"is_enach_flow",application.getIsEnachFlowEnable());
            PreferenceManager.saveString(activity,"nach_status",application.getNachStatus());
            PreferenceManager.saveString(activity,"nach_happen_at",application.getNachHappenAt());
            PreferenceManager.saveString(activity,"Manual_nach_happen_at",application.getManualNachHappenAt());
            PreferenceManager.saveString(activity,"is_repayment_account_details_added",application.getIsRepaymentAccountDetailsAdded());
            PreferenceManager.saveString(activity, "courseDetails", application.getCourseDetails());
            PreferenceManager.saveString(activity, "looking_loan_for", application.getLookingFor());
            String applicantId = application.getApplicantId();
            if (StringUtil.isNullOrEmpty(applicantId)) {
                PreferenceManager.saveString(activity, "applicantId", application.getFinancialApplicantId());
            } else {
                PreferenceManager.saveString(activity, "applicantId", applicantId);
            }
            NumberUtil.getInt(application.getNextToScreenId());

            ApplicationEditBottomSheet editBottomSheet = ApplicationEditBottomSheet.newInstance(12);
            editBottomSheet.show(getChildFragmentManager(), editBottomSheet.getTag());
        }

    }

    /**
     * Only Application rows are handled; the receiver is registered before the download of the
     * row's document path starts.
     */
    @Override
    public void btnDownloadAgreement(Object obj) {
        if(obj instanceof Application){
            Application application=(Application)obj;
            registerDownloadReceiver();
            downloadFile(application.getDocPath());
        }
    }

    @Override
    public void onContinue(Object obj) {

    }

    /**
     * The clicked item is not passed on; a new information sheet is shown each time.
     */
    @Override
    public void onNachInfo(Object obj) {
        callNachIno();
    }

    /**
     * Stores a subset of the keys onEdit saves, with the same applicantId fallback, then starts
     * NachActivity; the keys it skips, such as courseDetails and looking_loan_for, keep whatever
     * values they had before.
     */
    @Override
    public void onActivateNach(Object obj) {
        if(obj instanceof Application){
            Application application=(Application)obj;

            PreferenceManager.saveString(activity, "courseFee", application.getCourseCost());
            PreferenceManager.saveString(activity, "leadId", application.getLeadId());
            PreferenceManager.saveString(activity,"financialApplicantId",application.getFinancialApplicantId());
            PreferenceManager.saveString(activity,"applicationId",application.getApplicationId());
            PreferenceManager.saveString(activity, "applicantType", application.getFinancialApplicantType());
            PreferenceManager.saveString(activity,"name",application.getFirstName());
            PreferenceManager.saveString(activity,"loan_type",application.getLoanType());
            PreferenceManager.saveString(activity,"is_enach_flow",application.getIsEnachFlowEnable());
            PreferenceManager.saveString(activity,"nach_status",application.getNachStatus());
            PreferenceManager.saveString(activity,"nach_happen_at",application.getNachHappenAt());
            PreferenceManager.saveString(activity,"Manual_nach_happen_at",application.getManualNachHappenAt());

            String applicantId = application.getApplicantId();
            if (StringUtil.isNullOrEmpty(applicantId)) {
                PreferenceManager.saveString(activity, "applicantId", application.getFinancialApplicantId());
            } else {
                PreferenceManager.saveString(activity, "applicantId", applicantId);
            }

            Intent intent=new Intent(activity, NachActivity.class);
            startActivity(intent);
        }
    }

    private void callNachIno() {
        NachInfoBottomSheet nachInfoBottomSheet = new NachInfoBottomSheet();
        nachInfoBottomSheet.show(getChildFragmentManager(), nachInfoBottomSheet.getTag());
    }

}
