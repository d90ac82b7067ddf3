/*
 * Collects the first step of a loan application: whether the applicant is a student or working,
 * whom the loan is for, the loan type and, for working applicants, the employment type. When the
 * activity is created it either loads only the loan type list (no stored lead id) or loads the
 * saved details, whose radio checks fire onCheckedChanged, which reloads the loan types and
 * restores the spinner to loanTypeId. onSubmit turns the widgets into code strings, validates them
 * and sends them, then stores the returned ids in PreferenceManager and reports success through
 * activityCallback. The fields loanTypeId and isIntegration carry state between the load, the
 * listeners and the loan type fetch.
 */
package com.prirovan.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;

import com.prirovan.R;
import com.prirovan.activities.BasicDetailsActivity;
import com.prirovan.adapters.SpinnerLoanTypeAdapter;
import com.prirovan.interfaces.ActivityCallback;
import com.prirovan.interfaces.FragmentCallback;
import com.prirovan.model.BasicDetails;
import com.prirovan.model.LoanType;
import com.prirovan.network.NetworkManager;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.EduvanzLogger;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.utils.StringUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BasicDetailsFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, FragmentCallback, AdapterView.OnItemSelectedListener {

    private LinearLayout layoutNote;
    private RadioGroup rgIam;
    private RadioGroup rgLoanFor;
    private RadioButton rbLoanForChild;
    private RadioButton rbLoanForOthers;
    private AppCompatSpinner spinnerLoanType;
    private RadioGroup rgEmployment;
    private TextView tvEmploymentType;
    private TextView tvErrorEmploymentType;
    /**
     * Id of the chosen or saved loan type, empty until details load or the user picks a
     * non-placeholder item. getLoanTypes uses it to decide whether types 6 and 10 stay listed and
     * which position to select, and getBasicDetails uses it to lock or unlock the spinner.
     */
    private String loanTypeId="";
    /**
     * Set only from the server's is_integration flag; once true, loan-for changes no longer
     * refetch the loan types and the spinner stays disabled.
     */
    private boolean isIntegration=false;

    public BasicDetailsFragment() {
    }

    public static BasicDetailsFragment newInstance() {
        BasicDetailsFragment fragment = new BasicDetailsFragment();
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host is kept as activityCallback only when it implements ActivityCallback; onSubmit
        // reports success through it.
        if (activity instanceof ActivityCallback) {
            activityCallback = (ActivityCallback) activity;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_basic_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Listeners are attached before any data loads, so the checks made later in
        // getBasicDetails reach onCheckedChanged and trigger the loan type fetch.
        registerListeners();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts after onViewCreated, so every widget getBasicDetails fills has already
        // been found.
        getBasicDetails();
    }

    private void initViews(View view) {
        rgIam = view.findViewById(R.id.rgIam);
        rgLoanFor = view.findViewById(R.id.rgLoanFor);
        rbLoanForChild = view.findViewById(R.id.rbLoanForChild);
        rbLoanForOthers = view.findViewById(R.id.rbLoanForOthers);
        spinnerLoanType = view.findViewById(R.id.spinnerLoanType);
        rgEmployment = view.findViewById(R.id.rgEmployment);
        layoutNote = view.findViewById(R.id.layoutNote);
        tvEmploymentType = view.findViewById(R.id.tvEmploymentType);
        tvErrorEmploymentType = view.findViewById(R.id.tvErrorEmploymentType);
    }

    private void registerListeners() {
        rgIam.setOnCheckedChangeListener(this);
        rgLoanFor.setOnCheckedChangeListener(this);
        spinnerLoanType.setOnItemSelectedListener(this);
    }

    /**
     * Rebuilds the spinner list from the server: a placeholder with id -1 at index 0, then the
     * server items, filtered by the loan-for choice and by loanTypeId. loanTypeId is read when the
     * response arrives, so a value set after the call but before the reply is still restored.
     */
    private void getLoanTypes() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getLoanType(activity, response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                JSONObject responseJson = response.getResponse();
                if (responseJson != null) {
                    JSONArray jsonArray = responseJson.optJSONArray("result");
                    if (jsonArray != null) {
                        List<LoanType> loanTypeList = new ArrayList<>();
                        // The placeholder holds position 0; onItemSelected ignores it and onSubmit
                        // sends an empty loan type for it.
                        LoanType loanType = new LoanType("-1", "Select a Loan");
                        loanTypeList.add(loanType);
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            LoanType item = new LoanType(jsonObject);
                            loanTypeList.add(item);
                            // With the placeholder at index 0, after item 1 is added the list
                            // holds placeholder, item 0, item 1, so remove(i+1) drops that second
                            // server item. This happens only when the loan-for choice is "1"; for
                            // example server items A, B, C give placeholder, A, C.
                            if (i==1) {
                                if(getLookingLoanFor().equalsIgnoreCase("1")){
                                    loanTypeList.remove(i+1);
                                }
                            }
                            if (!TextUtils.isEmpty(loanTypeId)) {
                                if (item.getId().equalsIgnoreCase(loanTypeId)) {
                                }
                            }

                        }

                        // Loan types 6 and 10 are only listed when they are the current selection
                        for (int i = 0; i < loanTypeList.size(); i++) {
                            // After a removal i is stepped back so the item that shifted into
                            // position i is checked too; for example ids [-1, 6, 10, 2] with
                            // loanTypeId "2" lose both 6 and 10, leaving [-1, 2].
                            if ( !loanTypeId.equalsIgnoreCase("6") && loanTypeList.get(i).getId().equalsIgnoreCase("6") ||!loanTypeId.equalsIgnoreCase("10") && loanTypeList.get(i).getId().equalsIgnoreCase("10")) {
                                loanTypeList.remove(i);
                                i--;
                            }
                        }
                        // setLoanTypeAdapter resets the selection to the placeholder, so the
                        // matching loop below must run after it.
                        setLoanTypeAdapter(loanTypeList);
                        try {
                            int index;
                            // Selects the position whose id equals loanTypeId; when nothing
                            // matches, as with an empty loanTypeId, the spinner stays on the
                            // placeholder. Any exception is recorded and the new list stays shown.
                            int spinnerCount = spinnerLoanType.getAdapter().getCount();
                            for (index = 0; index < spinnerCount; index++) {
                                if (loanTypeList.get(index).getId().equalsIgnoreCase(loanTypeId)) {
                                    spinnerLoanType.setSelection(index);
                                    break;
                                }
                            }

                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }
            } else {
                // A failed request leaves the spinner's previous list and selection untouched.
                makeToast(response.getMessage());
            }
        });
    }

    /**
     * Each call installs a fresh adapter, replacing any earlier list, and starts on the
     * placeholder.
     */
    private void setLoanTypeAdapter(List<LoanType> loanTypeList) {
        SpinnerLoanTypeAdapter adapter = new SpinnerLoanTypeAdapter(activity, R.layout.spinner_item, loanTypeList);
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerLoanType.setAdapter(adapter);
        spinnerLoanType.setSelection(0);
    }

    /**
     * Without a stored leadId there is nothing saved to load, so only the loan types are fetched.
     * Otherwise the saved answers are applied to the widgets, and the radio checks they cause make
     * onCheckedChanged fetch the loan types.
     */
    private void getBasicDetails() {
        if (TextUtils.isEmpty(PreferenceManager.getString(activity, "leadId"))) {
            getLoanTypes();
            return;
        }
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getBasicDetails(activity, response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                JSONObject responseJson = response.getResponse();
                BasicDetails details = CommonUtil.convertJsonToObject(responseJson.optJSONObject("result"), BasicDetails.class);
                if (details != null) {
                    String profession = details.getProfession();
                    String empType = details.getFinEmploymentType();
                    if (!TextUtils.isEmpty(profession)) {
                        // Checking rgIam fires onCheckedChanged, which clears rgLoanFor and
                        // rgEmployment, so the employment check has to come after it.
                        if (isStudent(profession)) {
                            rgIam.check(R.id.rbIamStudent);
                            int id = getEmploymentTypeId(profession);
                            rgEmployment.check(id);
                        } else {
                            rgIam.check(R.id.rbIamWorking);
                            int id = getEmploymentTypeId(profession);
                            rgEmployment.check(id);
                        }
                    }
                    // A non-empty employment type overrides the one derived from profession; an
                    // unknown code gives -1, which clears the group.
                    if (!TextUtils.isEmpty(empType)) {
                        int id = getEmploymentTypeId(empType);
                        rgEmployment.check(id);
                    }
                    if (!TextUtils.isEmpty(details.getLoanType())) {
                        // loanTypeId is set before setLookingLoanFor, whose check triggers
                        // getLoanTypes, so the fetched list can keep and select the saved type.
                        loanTypeId = details.getLoanType();
                    }
                    if (!TextUtils.isEmpty(details.getLookingLoanFor())) {
                        setLookingLoanFor(details.getLookingLoanFor());
                    }
                    try {
                        // A saved type of 6 or 10 locks the spinner; any other value, including
                        // empty, unlocks it.
                        if ( loanTypeId.equalsIgnoreCase("6")|| loanTypeId.equalsIgnoreCase("10")) {
                            disableSpinner(spinnerLoanType);
                        }else{
                            enableSpinner(spinnerLoanType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // optBoolean gives false when the key is missing, and only a true value is
                    // stored, so nothing here resets an earlier true.
                    boolean is_integration=responseJson.optBoolean("is_integration");
                    if(is_integration){
                        isIntegration = is_integration;
                        disableSpinner(spinnerLoanType);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // When the response marks the application read-only, all four inputs are disabled.
                if (isReadOnly(responseJson)) {
                    disableRadioGroup(rgIam);
                    disableRadioGroup(rgLoanFor);
                    spinnerLoanType.setEnabled(false);
                    disableRadioGroup(rgEmployment);
                    EduvanzLogger.debug("==Not Editable");
                }
            }
        });
    }

    /**
     * Maps an employment code to its radio button: "1", "3" and "4" have buttons, while any other
     * code, null or empty gives -1, and RadioGroup.check(-1) clears the group.
     */
    private int getEmploymentTypeId(String typeId) {
        if (!StringUtil.isNullOrEmpty(typeId)) {
            switch (typeId) {
                case "1":
                    return R.id.rbEmploymentSalaried;
                case "3":
                    return R.id.rbEmploymentSelfProfessional;
                case "4":
                    return R.id.rbEmploymentSelfNonProfessional;
            }
        }
        return -1;
    }

    /**
     * Relabels the activity's step headers by loan type name, builds BasicDetails from the widget
     * codes and sends it only when validateDetails passes. With the isReadOnly flag set nothing is
     * sent and the flow just advances.
     */
    @Override
    public void onSubmit() {
        if (isReadOnly) {
            activityCallback.onSuccess();
            return;
        }
        LoanType selectedLoanType = (LoanType) spinnerLoanType.getSelectedItem();
        // A "Laptop/Tablet" loan switches the two step headers to the product titles; any other
        // type, or none, restores the personal and course titles. Both branches save the type name
        // under loan_type.
        if(selectedLoanType!=null && selectedLoanType.getLoantype()!=null && selectedLoanType.getLoantype().equalsIgnoreCase("Laptop/Tablet")) {

            ((BasicDetailsActivity) activity).stepPersonalHeader.setTitle(getString(R.string.step_product));
            ((BasicDetailsActivity) activity).stepCourseHeader.setTitle(getString(R.string.step_product_personal));
            PreferenceManager.saveString(activity, "loan_type", ((LoanType) spinnerLoanType.getSelectedItem()).getLoantype());
        }else{
            ((BasicDetailsActivity) activity).stepPersonalHeader.setTitle(getString(R.string.step_personal));
            ((BasicDetailsActivity) activity).stepCourseHeader.setTitle(getString(R.string.step_course));
            PreferenceManager.saveString(activity, "loan_type", selectedLoanType != null ? selectedLoanType.getLoantype() : "");
        }
        String userType = getUserType();
        String loanFor = getLookingLoanFor();
        String profession = getProfession();
        // The loan type comes from the spinner's current item. The placeholder or no item gives "".
        String selectedLoanTypeId = selectedLoanType != null && spinnerLoanType.getSelectedItemPosition() > 0 ? selectedLoanType.getId() : "";
        BasicDetails basicDetails = new BasicDetails(loanFor, selectedLoanTypeId, userType, profession)
                .includeExtraParams(activity, userType);
        // validateDetails marks every invalid field before returning, so all errors show at once;
        // a failed check sends nothing.
        if (validateDetails(basicDetails, userType)) {
            DialogUtil.showProgressDialog(activity);
            NetworkManager.getInstance(activity).putBasicDetails(activity, basicDetails, response -> {
                DialogUtil.dismissProgressDialog();
                if (response.isSuccess()) {
                    try {
                        // The loan-for code is stored only once the server has accepted the
                        // details.
                        PreferenceManager.saveString(activity, "looking_loan_for", getLookingLoanFor());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    JSONObject jsonResponse = response.getResponse();
                    JSONObject result = jsonResponse.optJSONObject("result");
                    // onSuccess is called only when the response carries a result object; without
                    // one no ids are stored and the flow does not advance, though the analytics
                    // event below is still sent.
                    if (result != null) {
                        PreferenceManager.saveBoolean(activity, "homeScreenLaunched", true);
                        PreferenceManager.saveString(activity, "leadId", result.optString("lead_id"));
                        String applicationId = result.optString("application_id");
                        // An application id equal to the text "null" is not saved, leaving any
                        // earlier applicationId in place.
                        if (!applicationId.equalsIgnoreCase("null")) {
                            try {
                                PreferenceManager.saveString(activity, "applicationId", result.optString("application_id"));

                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);

                            }
                        }
                        try {
                            PreferenceManager.saveString(activity, "financialApplicantId", result.optString("applicant_id"));
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);

                        }
                        // applicantId takes the co-applicant id when one is returned and otherwise
                        // the main applicant id.
                        try{
                            if (StringUtil.isNotNullAndEmpty(result.optString("co_applicant_id"))) {
                                PreferenceManager.saveString(activity, "applicantId", result.optString("co_applicant_id"));
                            } else {
                                PreferenceManager.saveString(activity, "applicantId", result.optString("applicant_id"));
                            }
                        }catch (Exception e){
                            FirebaseCrashlytics.getInstance().recordException(e);

                        }

                        activityCallback.onSuccess();
                    }

                    // The event turns the sent codes back into readable labels; profession "1" is
                    // reported as Working Professional and any other code as Student.
                    String typeOf =  basicDetails.getProfession().equalsIgnoreCase("1")? "Working Professional" : "Student";
                    HashMap<String, Object> eventMap = new HashMap<>();
                    eventMap.put("employment_type_of_applicant1", basicDetails.getFinEmploymentType() != null ? getFinEmploymentTypeText(basicDetails.getFinEmploymentType()) : "");
                    eventMap.put("type_of_loan1", spinnerLoanType.getSelectedItem() != null ? ((LoanType) spinnerLoanType.getSelectedItem()).getLoantype() : "");
                    eventMap.put("looking_for_a_loan_for1", basicDetails.getLookingLoanFor() != null ? getLookingLoanForText(basicDetails.getLookingLoanFor()) : "");
                    eventMap.put("applicant_type1", basicDetails.getProfession()==null ?"": typeOf);
                    CommonUtil.cleverTapCustomEvents(activity, "Basic Details Added Successfully", eventMap);
                } else {
                    CommonUtil.makeToast(activity, response.getMessage());
                }
            });
        }
    }

    /**
     * Label for an employment code; "2" is the code getProfession sends for students, and unknown
     * codes give an empty string.
     */
    private String getFinEmploymentTypeText(String finEmploymentType) {
        switch (finEmploymentType) {
            case "1":
                return "Salaried";

            case "3":
                return "Self-Employed Professional";

            case "4":
                return "Self-Employed Non-Professional";

            case "2":
                return "Student";
        }
        return "";
    }

    /**
     * Label for the codes getLookingLoanFor produces; unknown codes give an empty string.
     */
    private String getLookingLoanForText(String lookingLoanForId) {
        switch (lookingLoanForId) {
            case "1":
                return "Myself";

            case "2":
                return "Child";

            case "3":
                return "Others";
        }
        return "";
    }

    /**
     * Checks each required value and marks each widget valid or invalid without stopping at the
     * first failure. The employment group is required only while visible, which is the working
     * case; for students it is marked valid.
     */
    private boolean validateDetails(BasicDetails details, String userType) {
        boolean isValid = true;
        if (TextUtils.isEmpty(userType)) {
            isValid = false;
            inValidField(rgIam);
        } else {
            validField(rgIam);
        }

        if (TextUtils.isEmpty(details.getLookingLoanFor())) {
            isValid = false;
            inValidField(rgLoanFor);
        } else {
            validField(rgLoanFor);
        }

        if (TextUtils.isEmpty(details.getLoanType())) {
            isValid = false;
            inValidField(spinnerLoanType);
        } else {
            validField(spinnerLoanType);
        }

        if (rgEmployment.getVisibility() == View.VISIBLE && TextUtils.isEmpty(details.getFinEmploymentType())) {
            isValid = false;
            inValidField(rgEmployment);
        } else {
            validField(rgEmployment);
        }
        return isValid;
    }

    /**
     * Code for rgIam: student "2", working "1", and "" when nothing is checked, which
     * validateDetails rejects.
     */
    private String getUserType() {
        String userType = "";
        switch (rgIam.getCheckedRadioButtonId()) {
            case R.id.rbIamStudent:
                userType = "2";
                break;
            case R.id.rbIamWorking:
                userType = "1";
                break;
        }
        return userType;
    }

    /**
     * Code for rgLoanFor: "1" myself, "2" child, "3" others, "" when none is checked.
     */
    private String getLookingLoanFor() {
        String loanFor = "";
        switch (rgLoanFor.getCheckedRadioButtonId()) {
            case R.id.rbLoanForMySelf:
                loanFor = "1";
                break;
            case R.id.rbLoanForChild:
                loanFor = "2";
                break;
            case R.id.rbLoanForOthers:
                loanFor = "3";
                break;

        }
        return loanFor;
    }

    /**
     * Inverse of getLookingLoanFor; an unknown code gives -1, which clears the group. The check
     * fires onCheckedChanged and so refetches the loan types unless isIntegration is set.
     */
    private void setLookingLoanFor(String lookingLoadFor) {
        int id = -1;
        switch (lookingLoadFor) {
            case "1":
                id = R.id.rbLoanForMySelf;
                break;
            case "2":
                id = R.id.rbLoanForChild;
                break;
            case "3":
                id = R.id.rbLoanForOthers;
                break;
        }
        rgLoanFor.check(id);
    }

    /**
     * Working applicants get the checked employment code, or "" if none; a hidden employment group
     * is the student case and gives "2".
     */
    private String getProfession() {
        String profession = "";
        if (rgEmployment.getVisibility() == View.VISIBLE) {
            switch (rgEmployment.getCheckedRadioButtonId()) {
                case R.id.rbEmploymentSalaried:
                    profession = "1";
                    break;
                case R.id.rbEmploymentSelfProfessional:
                    profession = "3";
                    break;
                case R.id.rbEmploymentSelfNonProfessional:
                    profession = "4";
                    break;
            }
        } else {
            profession = "2";
        }
        return profession;
    }

    /**
     * Choosing student or working clears the other two groups and switches the layout, and a
     * student is fixed to loan for myself. Clearing rgLoanFor also reaches this listener with -1.
     * Any loan-for change refetches the loan types, since the list depends on that choice, except
     * for integrated applications.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (radioGroup.getId()) {
            case R.id.rgIam:
                rgLoanFor.clearCheck();
                rgEmployment.clearCheck();
                if (checkedId == R.id.rbIamStudent) {
                    iAmStudent();
                    setLookingLoanFor("1");

                } else {
                    iAmWorking();
                }
                break;
            case R.id.rgLoanFor:
                if (!isIntegration) {
                    if (checkedId == R.id.rbLoanForMySelf) {
                        if (spinnerLoanType.getAdapter() != null) {
                            spinnerLoanType.getAdapter().getCount();
                        }
                        getLoanTypes();
                    } else {
                        if (spinnerLoanType.getAdapter() != null) {
                            spinnerLoanType.getAdapter().getCount();
                        }
                        getLoanTypes();
                    }
                }
                break;
        }
    }

    /**
     * Student layout: only the myself option stays visible, the note shows and the employment
     * section hides; the hidden rgEmployment is what getProfession and validateDetails treat as
     * the student case.
     */
    private void iAmStudent() {
        rbLoanForChild.setVisibility(View.GONE);
        rbLoanForOthers.setVisibility(View.GONE);
        layoutNote.setVisibility(View.VISIBLE);
        tvEmploymentType.setVisibility(View.GONE);
        rgEmployment.setVisibility(View.GONE);
    }

    /**
     * Working layout: brings back every loan-for option and the employment section and hides the
     * note.
     */
    private void iAmWorking() {
        rbLoanForChild.setVisibility(View.VISIBLE);
        rbLoanForOthers.setVisibility(View.VISIBLE);
        layoutNote.setVisibility(View.GONE);
        tvEmploymentType.setVisibility(View.VISIBLE);
        rgEmployment.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps loanTypeId in step with the user's pick. Position 0 is the placeholder and is ignored,
     * so the setSelection(0) in setLoanTypeAdapter does not wipe the id and picking the
     * placeholder leaves the previous id in place.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (i == 0) {
            return;
        }
        switch (adapterView.getId()) {
            case R.id.spinnerLoanType:
                LoanType loanType = (LoanType) adapterView.getSelectedItem();
                loanTypeId = loanType.getId();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

}
