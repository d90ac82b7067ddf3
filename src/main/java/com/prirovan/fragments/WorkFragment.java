/*
 * Presents the work-details step of a multi-step form. It loads the applicant's saved employer,
 * income, work email and office address from the server, lets the user edit them, validates them
 * and sends them back. Employer and city are picked from searchable dialogs whose text watchers
 * debounce keystrokes through a one-thread scheduled executor, and stale network replies are
 * dropped by comparing request counters. A six-digit pin code starts a city lookup; when that
 * fails the user falls back to the city search, which also fills a state spinner. onSubmit
 * validates and uploads, then notifies the ActivityCallback and logs an analytics event; when the
 * loaded data is read-only, inputs are disabled and onSubmit only advances.
 */
package com.prirovan.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.R;
import com.prirovan.activities.AddressActivity;
import com.prirovan.activities.MapActivity;
import com.prirovan.activities.WebViewTartanActivity;
import com.prirovan.adapters.CityAdapter;
import com.prirovan.adapters.CompanyAdapter;
import com.prirovan.adapters.SpinnerAdapter;
import com.prirovan.interfaces.ActivityCallback;
import com.prirovan.interfaces.FragmentCallback;
import com.prirovan.interfaces.OnRecyclerItemClicked;
import com.prirovan.listeners.GenericTextWatcher;
import com.prirovan.model.Address;
import com.prirovan.model.City;
import com.prirovan.model.mCity;
import com.prirovan.model.mState;
import com.prirovan.model.personal.Applicant;
import com.prirovan.model.personal.PersonalDetails;
import com.prirovan.model.work.Company;
import com.prirovan.model.work.WorkDetails;
import com.prirovan.network.NetworkManager;
import com.prirovan.utils.CollectionUtil;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.Constants;
import com.prirovan.utils.DataUtil;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.EduvanzLogger;
import com.prirovan.utils.NumberUtil;
import com.prirovan.utils.ResourceUtil;
import com.prirovan.utils.StringUtil;
import com.prirovan.utils.Validator;
import com.prirovan.views.EduvanzDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkFragment extends BaseFragment
        implements View.OnClickListener, FragmentCallback, AdapterView.OnItemSelectedListener, OnRecyclerItemClicked {

    /**
     * Codes, not labels: employerType is the spinner position minus one and employerDuration is
     * the position itself. Both stay null until a non-placeholder entry is picked by the user or
     * by the loaded data, and validate reports them as missing until then.
     */
    private String employerType, employerDuration;

    private TextView tvOthers, tvName, tvIncome, tvDuration, tvCName;
    private EduvanzDialog cityDialog;
    private EduvanzDialog companyDialog;
    private ImageView ivPermanentLocation;
    private EditText etWorkAddressLine1, etAnnualIncome,etWorkEmailAddress,etWorkAddressLine2,etWorkPinCode;
    private TextWatcher pincodeTextWatcher;
    private City selectedCity;
    private String selectedCityId;
    private RecyclerView rvCity, rvCompanies;
    private CityAdapter cityAdapter;
    private CompanyAdapter companyAdapter;
    private AppCompatSpinner spinnerWorkState,spinnerEmployerType,spinnerEmployerDuration;
    private LinearLayout linWorkState;

    private List<Company> companyList = new ArrayList<>();

    /**
     * strEmployerID is empty when the employer was typed by hand through the others option rather
     * than picked from search results. stateId and stateName come either from the loaded record or
     * from the state spinner.
     */
    private String strEmployerID ="", stateId ="", stateName ="";
    private TextView tvCompanyName,tvWorkCityName;

    private ArrayList<String> mStateArrayList;
    private List<mCity> cityList = new ArrayList<>();
    private List<mState> stateList = new ArrayList<>();

    /**
     * Formatted income as loaded from the server. The amount watcher leaves the field alone while
     * its text still equals this value, so the loaded separators survive until the user edits the
     * amount.
     */
    String strAnnualAmt = "";

    /**
     * The ActivityCallback is taken from the BaseFragment activity field, and only when the host
     * implements that interface.
     */
    @Override
    public void onAttach(@NonNull Context context) {

        super.onAttach(context);
        if (activity instanceof ActivityCallback) {
            activityCallback = (ActivityCallback) activity;
        }

    }

    public static WorkFragment newInstance() {
        return new WorkFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_work, container, false);
    }

    /**
     * Listeners are registered before getWorkDetails fills the fields, so a loaded pin code passes
     * through the pin-code watcher. The spinner adapters must also exist before the loaded
     * positions are selected.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        registerWithListeners();
        setEmployerTypeAdapters();
        setDurationAdapters();
        getWorkDetails();
    }

    /**
     * One-thread scheduler that debounces the city and company searches. It is shut down and
     * nulled to cancel a pending search, and it is recreated lazily on the next keystroke.
     */
    private ScheduledExecutorService executorService;
    /**
     * Each search increments its counter, and a reply is applied only if the number it captured
     * still matches. With searches 3 and 4 in flight, a late reply to 3 is discarded.
     */
    private int cityListRequest, companyListRequest;
    /**
     * Looks up the form views and relabels the host's right button. The cast assumes the host is
     * AddressActivity and throws ClassCastException for any other activity.
     */
    private void initViews(View view) {

        tvCompanyName = view.findViewById(R.id.tvCompanyName);
        etAnnualIncome = view.findViewById(R.id.etAnnualIncome);
        etWorkEmailAddress = view.findViewById(R.id.etWorkEmailAddress);
        etWorkAddressLine1 = view.findViewById(R.id.etWorkAddressLine1);
        ivPermanentLocation = view.findViewById(R.id.ivPermanentLocation);
        etWorkAddressLine2 = view.findViewById(R.id.etWorkAddressLine2);
        etWorkPinCode = view.findViewById(R.id.etWorkPinCode);
        tvOthers = view.findViewById(R.id.tvOthers);
        spinnerEmployerType = view.findViewById(R.id.spinnerEmployerType);
        spinnerEmployerDuration = view.findViewById(R.id.spinnerEmployerDuration);
        registerOnTouchListener(view.findViewById(R.id.rootLayout));
        tvIncome = view.findViewById(R.id.tvIncome);
        tvDuration = view.findViewById(R.id.tvDuration);
        tvWorkCityName = view.findViewById(R.id.tvWorkCityName);
        spinnerWorkState = view.findViewById(R.id.spinnerWorkState);
        linWorkState = view.findViewById(R.id.linWorkState);

        ((AddressActivity)activity).bottomOptionsView.setRightButtonText(getString(R.string.save_and_next));
    }

    /**
     * Wires the click and selection listeners and builds the pin-code and amount watchers.
     * amountTextWatcher is only created here; it is attached later in getWorkDetails, after the
     * saved amount has been written.
     */
    private void registerWithListeners() {
        tvCompanyName.setOnClickListener(this);
        tvWorkCityName.setOnClickListener(this);
        // Any edit clears the shown city, so a city always belongs to the current pin code, and
        // the picker is enabled only at six digits. For "560000" the last three digits are "000",
        // so the text is cut back to "560" and focus stays in the field. That setText re-enters
        // this watcher with three characters and disables the picker again. Any other six-digit
        // code hides the keyboard and starts fetchCity.
        pincodeTextWatcher = new GenericTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                super.onTextChanged(charSequence, start, before, count);
                tvWorkCityName.setText("");
                if (charSequence.length() == 6) {
                    tvWorkCityName.setEnabled(true);
                    if (charSequence.toString().substring(3, 6).equalsIgnoreCase("000")) {
                        etWorkPinCode.setText(charSequence.toString().substring(0, 3));
                        etWorkPinCode.requestFocus();
                    } else {
                        CommonUtil.hideKeyboard(activity, etWorkPinCode);
                        fetchCity(charSequence.toString());
                    }
                }else {
                    tvWorkCityName.setEnabled(false);
                }
            }
        };
        etWorkPinCode.addTextChangedListener(pincodeTextWatcher);
        spinnerWorkState.setOnItemSelectedListener(this);

        // Opens the map screen to pick the work address. The chosen address comes back through
        // onActivityResult under the same request code.
        ivPermanentLocation.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), MapActivity.class);
            intent.putExtra("location", Constants.RequestCode.GET_WORK_ADDRESS);
            startActivityForResult(intent, Constants.RequestCode.GET_WORK_ADDRESS);
        });

        spinnerEmployerType.setOnItemSelectedListener(this);
        spinnerEmployerDuration.setOnItemSelectedListener(this);

        // Reworks the amount field after user edits. The filters are swapped on every change: with
        // a comma present, 14 characters are allowed so separators fit; otherwise 10. In both
        // cases filter drops non-digits from the inserted text.
        amountTextWatcher = new GenericTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (getText(etAnnualIncome).contains(","))
                {
                    etAnnualIncome.setFilters(new InputFilter[]{new InputFilter.AllCaps(), filter,
                            new InputFilter.LengthFilter(14)});
                }
                else
                    {
                    etAnnualIncome.setFilters(new InputFilter[]{new InputFilter.AllCaps(), filter,
                            new InputFilter.LengthFilter(10)});
                }

                // Empty text and the unchanged loaded value are skipped. If the loaded text were
                // "5,00,000" and a digit were typed at the end, "5,00,0001" no longer equals
                // strAnnualAmt. The field then becomes "5000001" with the cursor placed at the
                // end.
                if (s.length() > 0 && !s.toString().equalsIgnoreCase(strAnnualAmt)) {
                    String userInput;
                    if (getText(etAnnualIncome).contains(","))
                    {
                        // The watcher detaches itself around setText; otherwise the rewrite would
                        // call onTextChanged again from inside itself.
                        etAnnualIncome.removeTextChangedListener(this);
                        // Remove previously added separators
                        userInput = StringUtil.removeComma(s.toString());
                        etAnnualIncome.setText(userInput);
                        etAnnualIncome.setSelection(etAnnualIncome.getText().length());
                        etAnnualIncome.addTextChangedListener(this);
                    }
                }

            }
        };
    }

    /**
     * Position 0 is a placeholder that onItemSelected skips for this spinner. Selecting it here
     * therefore leaves employerType unset until a real choice is made.
     */
    private void setEmployerTypeAdapters() {
        SpinnerAdapter<String> spinnerAdapter = new SpinnerAdapter<>(activity, R.layout.spinner_item, DataUtil.EMPLOYER_TYPE_LIST);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerEmployerType.setAdapter(spinnerAdapter);
        spinnerEmployerType.setSelection(0);
    }

    /**
     * Duration codes are the spinner position itself. getWorkDetails selects a loaded duration by
     * that same index, so the list order must match the stored codes.
     */
    private void setDurationAdapters() {
        SpinnerAdapter<String> spinnerAdapter = new SpinnerAdapter<>(activity, R.layout.spinner_item, DataUtil.DURATION_LIST);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerEmployerDuration.setAdapter(spinnerAdapter);
        spinnerEmployerDuration.setSelection(0);
    }

    /**
     * Resolves a pin code to a city. On success the name and id are filled and the picker is
     * locked. On failure with the pin field still focused, the city dialog opens. Otherwise any
     * pending search is cancelled and a new one is scheduled 500 ms later: with the current city
     * text if it has two or more characters, or with an empty query that only clears the list.
     */
    private void fetchCity(String pincode) {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).fetchPincode(activity, pincode, response -> {
            DialogUtil.dismissProgressDialog();
            // Replies that arrive after the fragment is detached are ignored, since the views they
            // would touch may no longer be shown.
            if (isAdded()) {
                if (response.isSuccess()) {
                    selectedCity = new City(response.getResponse());
                    tvWorkCityName.setText(selectedCity.getCityName());
                    selectedCityId = selectedCity.getCityId();
                    linWorkState.setVisibility(View.GONE);
                    tvWorkCityName.setEnabled(false);
                } else {
                    if (etWorkPinCode.hasFocus()) {
                        showCityDialog(getActivity());
                    } else {
                        stopValidationCheck();
                        if (tvWorkCityName.getText().length() >= 2) {
                            getExecutorService().schedule(() -> activity.runOnUiThread(() -> getCityList(tvWorkCityName.getText().toString())), 500, TimeUnit.MILLISECONDS);
                        } else {
                            getExecutorService().schedule(() -> activity.runOnUiThread(() -> getCityList("")), 500, TimeUnit.MILLISECONDS);
                        }
                        // cityAdapter is created before rvCity is touched, so the scheduled
                        // getCityList has an adapter to notify. rvCity is only assigned in
                        // showCityDialog; if the dialog was never opened, the binding fails inside
                        // setCityAdapter's try.
                        setCityAdapter();
                    }
                }
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The placeholder at position 0 is ignored for the employer spinners, so the previous
        // value is kept. The state list has no placeholder, so every position is used.
        if (position > 0 || parent.getId() == R.id.spinnerWorkState) {
            switch (parent.getId()) {
                case R.id.spinnerEmployerType:
                    // The first real entry, position 1, maps to code "0". getWorkDetails reverses
                    // this by selecting the code plus one.
                    employerType = String.valueOf(position - 1);
                    break;

                case R.id.spinnerEmployerDuration:
                    employerDuration = String.valueOf(position);
                    break;

                case R.id.spinnerWorkState:
                    try {
                        // The selected state is matched by name in stateList to take its id. A
                        // null selected item throws the NullPointerException caught below and
                        // leaves the previous state in place.
                        String selectedState = ((mState)spinnerWorkState.getSelectedItem()).getStateName();
                        for (int i = 0; i < stateList.size(); i++) {
                            if (stateList.get(i).getStateName().equalsIgnoreCase(selectedState)) {
                                stateId = stateList.get(i).getStateId();
                                stateName = stateList.get(i).getStateName();
                                break;
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Only the map result is handled, and resultCode is not checked. A null data intent throws
     * inside the try and is only logged. Writing the pin code fires the pin-code watcher, which
     * clears the city and looks it up again when the code has six digits.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Constants.RequestCode.GET_WORK_ADDRESS) {

            try {
                Address address = ((Address) data.getParcelableExtra("address"));
                if (address != null) {
                    etWorkAddressLine1.setText(address.getAddressString());
                    etWorkPinCode.setText(address.getPinCode());
                }

            } catch (Exception e) {
                EduvanzLogger.error(e);
            }
        }
    }

    /**
     * Loads the saved work details and fills the form. When isReadOnly reports true for the
     * response, the inputs are disabled before any values are written. Replies after detachment
     * are dropped, and a failed reply leaves the form empty.
     */
    private void getWorkDetails() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getWorkDetails(activity, response -> {

            DialogUtil.dismissProgressDialog();
            if (!isAdded()) {
                return;
            }

            if (response.isSuccess()) {
                JSONObject responseObject = response.getResponse();

                if (isReadOnly(responseObject)) {
                    makeFieldsReadonly();
                }

                PersonalDetails personalDetails = CommonUtil.convertJsonToObject(responseObject.optJSONObject("result"), PersonalDetails.class);
                if (personalDetails != null) {
                    Applicant applicant =personalDetails.getApplicant();
                    if (applicant != null) {
                        strEmployerID = applicant.getEmployerId();
                        tvCompanyName.setText(applicant.getEmployerName());
                        // Stored employer types are zero-based and the spinner has a placeholder
                        // at 0, hence the plus one. An empty type leaves the placeholder selected.
                        if(!TextUtils.isEmpty(applicant.getEmployerType()))
                            spinnerEmployerType.setSelection(NumberUtil.getInt(applicant.getEmployerType())+1);
                        // The digit-only filter is left out here because InputFilters also apply
                        // to setText. This lets the formatted amount keep its separators, and the
                        // 14-character limit leaves room for them.
                        etAnnualIncome.setFilters(new InputFilter[]{new InputFilter.AllCaps(),
                                new InputFilter.LengthFilter(14)});
                        etAnnualIncome.setText(StringUtil.getFormatAmountDouble(applicant.getAnnualIncome()));
                        strAnnualAmt = StringUtil.getFormatAmountDouble(applicant.getAnnualIncome());
                        // Attached only after the saved amount and strAnnualAmt are set, so
                        // loading does not strip the separators.
                        etAnnualIncome.addTextChangedListener(amountTextWatcher);
                        spinnerEmployerDuration.setSelection(NumberUtil.getInt(applicant.getCurrentEmployerDuration()));
                        etWorkEmailAddress.setText(applicant.getWorkEmail());
                        etWorkAddressLine1.setText(applicant.getOfficeAddress());
                        etWorkAddressLine2.setText(applicant.getOfficeLandmark());
                        selectedCityId = applicant.getOfficeCity();
                        // The pin code is written before the city name because the pin-code
                        // watcher clears the city on every change; in the reverse order the loaded
                        // city would be wiped. A six-digit code also starts fetchCity, whose later
                        // reply may replace the name and selectedCityId.
                        etWorkPinCode.setText(applicant.getOfficePinCode());
                        tvWorkCityName.setText(applicant.getOfficeAddressCityName());
                        stateName = applicant.getOfficeAddressStateName();
                        stateId = applicant.getOfficeState();

                    }
                }
            }
        });
    }
    /**
     * Requests a verification URL for the picked or typed employer, sending the id and the
     * displayed company name. A non-empty URL opens WebViewTartanActivity under request code 819.
     * An empty URL, a failed reply or a detached fragment leaves the user on this screen.
     */
    private  void getTartanUrl(String strEmployerId){
        try
        {
            DialogUtil.showProgressDialog(activity);
            NetworkManager.getInstance(activity).getTartanUrl(activity,strEmployerId,
                    getText(tvCompanyName), response -> {
                        DialogUtil.dismissProgressDialog();
                        if (isAdded() && response.isSuccess()) {
                            if(!TextUtils.isEmpty(response.getResponse().optString("tartan_url"))) {
                                String url = response.getResponse().optString("tartan_url");
                                Intent intent = new Intent(activity,WebViewTartanActivity.class);
                                intent.putExtra("url",url);
                                intent.putExtra("title","Employer Verification");
                                startActivityForResult(intent, 819);
                            }
                        }
                    });

        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Disables every input. The pin-code watcher is removed as well, so later pin-code writes,
     * including the one in getWorkDetails, neither clear the city nor start a lookup.
     */
    private void makeFieldsReadonly() {
        tvCompanyName.setEnabled(false);
        spinnerEmployerType.setEnabled(false);
        etAnnualIncome.setEnabled(false);
        spinnerEmployerDuration.setEnabled(false);
        etWorkEmailAddress.setEnabled(false);
        etWorkAddressLine1.setEnabled(false);
        etWorkAddressLine2.setEnabled(false);
        etWorkPinCode.setEnabled(false);
        etWorkPinCode.removeTextChangedListener(pincodeTextWatcher);
        tvWorkCityName.setEnabled(false);
        spinnerWorkState.setEnabled(false);
        ivPermanentLocation.setEnabled(false);
    }

    /**
     * In read-only mode validation and upload are skipped and the step simply advances.
     */
    @Override
    public void onSubmit() {
        if (isReadOnly) {
            activityCallback.onSuccess();
            return;
        }

        // validate returns null when any field fails. Nothing is sent in that case, and the
        // invalid fields are already marked.
        WorkDetails workDetails = validate();
        if (workDetails != null) {
            DialogUtil.showProgressDialog(activity);
            NetworkManager.getInstance(activity).putWorkDetails(activity, workDetails, response -> {
                DialogUtil.dismissProgressDialog();
                if (isAdded()) {

                    if (response.isSuccess()) {
                        if (activityCallback != null) {
                            activityCallback.onSuccess();
                        }

                        // Analytics gets the income without separators and the two address lines
                        // joined by a space. The spinners contribute their selected display items
                        // rather than the codes that were submitted.
                        String annualIncome = StringUtil.removeComma(getText(etAnnualIncome));
                        String address = getText(etWorkAddressLine1)+" "+getText(etWorkAddressLine2);
                        HashMap<String, Object> properties = new HashMap<>();
                        properties.put("company_name1", getText(tvCompanyName) != null ? getText(tvCompanyName) : "");
                        properties.put("employer_type1", spinnerEmployerType.getSelectedItem() != null ? spinnerEmployerType.getSelectedItem() : "");
                        properties.put("annual_income1", annualIncome!= null ? annualIncome : "");
                        properties.put("employer_duration1", spinnerEmployerDuration.getSelectedItem() != null ? spinnerEmployerDuration.getSelectedItem() : "");
                        properties.put("work_email1", getText(etWorkEmailAddress) != null ? getText(etWorkEmailAddress) : "");
                        properties.put("work_address1", address!= null ? address : "");
                        properties.put("work_pincode1", getText(etWorkPinCode) != null ? getText(etWorkPinCode) : "");
                        properties.put("work_city1", getText(tvWorkCityName) != null ? getText(tvWorkCityName) : "");
                        CommonUtil.cleverTapCustomEvents(activity, "Work Details Added Successfully", properties);
                    } else {
                        makeToast(response.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Checks every field without stopping at the first failure, so all errors are marked in one
     * pass. The city is checked by its visible name, while the id sent is selectedCityId, or ""
     * when none was set. The same fallback applies to stateId.
     */
    private WorkDetails validate() {

        boolean isValidInput = true;
        focusEnabled = true;

        String strCompanyName = getText(tvCompanyName);
        // Income is checked and sent without separators, so "5,00,000" is submitted as "500000".
        String strIncome = StringUtil.removeComma(getText(etAnnualIncome));
        String strEmail = getText(etWorkEmailAddress);
        String strAddress1 = getText(etWorkAddressLine1);
        String strAddress2 = getText(etWorkAddressLine2);
        String strPincode = getText(etWorkPinCode);

        View rootView = getView();
        TextView textView = rootView.findViewById(ResourceUtil.getErrorView(activity, etWorkAddressLine2));

        if (TextUtils.isEmpty(strCompanyName)) {
            isValidInput = false;
            inValidField(tvCompanyName);
        } else {
            validField(tvCompanyName);
        }

        if (TextUtils.isEmpty(employerType)) {
            isValidInput = false;
            inValidField(spinnerEmployerType);
        } else {
            validField(spinnerEmployerType);
        }

        if (TextUtils.isEmpty(strIncome)) {
            isValidInput = false;
            inValidField(etAnnualIncome);
        } else {
            validField(etAnnualIncome);
        }

        if (TextUtils.isEmpty(employerDuration)) {
            isValidInput = false;
            inValidField(spinnerEmployerDuration);
        } else {
            validField(spinnerEmployerDuration);
        }

        // An empty email gets the required-field message; a non-empty email that Validator rejects
        // gets the format message instead.
        if (TextUtils.isEmpty(strEmail)) {
            isValidInput = false;
            inValidField(etWorkEmailAddress, getString(R.string.this_field_is_required));
        } else if (!Validator.isEmailValid(strEmail)) {
            isValidInput = false;
            inValidField(etWorkEmailAddress, getString(R.string.error_enter_valid_email_address));
        } else {
            validField(etWorkEmailAddress);
        }

        if (TextUtils.isEmpty(strAddress1)) {
            isValidInput = false;
            inValidField(etWorkAddressLine1);
        } else {
            validField(etWorkAddressLine1);
        }

        if (TextUtils.isEmpty(strPincode)) {
            isValidInput = false;
            inValidField(etWorkPinCode);
        } else {
            validField(etWorkPinCode);
        }

        if (TextUtils.isEmpty(tvWorkCityName.getText().toString())) {
            isValidInput = false;
            inValidField(tvWorkCityName);
        } else {
            validField(tvWorkCityName);
        }


        if (isValidInput) {
            WorkDetails workDetails = new WorkDetails(activity);
            workDetails.setEmployerId(strEmployerID);
            workDetails.setEmployerName(strCompanyName);
            workDetails.setEmployerType(employerType);
            workDetails.setAnnualIncome(strIncome);
            workDetails.setCurrentEmployerDuration(employerDuration);
            workDetails.setWorkEmail(strEmail);
            workDetails.setOfficeAddress(strAddress1);
            workDetails.setOfficeLandmark(strAddress2);
            workDetails.setOfficePinCode(strPincode);
            workDetails.setOfficeCity(selectedCityId != null ? selectedCityId : "");
            workDetails.setOfficeState(stateId != null ? stateId : "");

            return workDetails;
        }

        return null;
    }

    /**
     * Uses income wording for code "1" and turnover wording for any other code. Both the labels
     * and the amount hint change.
     */
    private void updateEmploymentType(String selectedType) {

        if (selectedType.equalsIgnoreCase("1")) {
            tvIncome.setText(getString(R.string.annual_income));
            tvDuration.setText(getString(R.string.employer_duration));
            etAnnualIncome.setHint(getString(R.string.enter_annual_income));
        } else {
            tvIncome.setText(getString(R.string.annual_turnover_in_rs));
            tvDuration.setText(getString(R.string.company_duration));
            etAnnualIncome.setHint(getString(R.string.enter_turnover_amount));
        }
    }

    /**
     * Binds companyList to the company dialog's list. getCompanyList refreshes what is shown by
     * changing companyList and notifying this adapter.
     */
    private void setEnterCityAdapter() {
        companyAdapter = new CompanyAdapter(this, companyList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvCompanies.setLayoutManager(layoutManager);
        rvCompanies.setAdapter(companyAdapter);
        rvCompanies.setNestedScrollingEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCompanyName:
                showInstituteDialog(getActivity());
                break;

            case R.id.tvWorkCityName:
                showCityDialog(getActivity());
                break;

            // A hand-typed employer has no id, so strEmployerID is cleared and the verification
            // URL is requested with an empty id and the typed name. tvOthers stays visible to mark
            // a free-text employer until a listed employer is picked.
            case R.id.tvDialogOthers :
                String stName = tvName.getText().toString().trim();
                if (TextUtils.isEmpty(stName)) {
                    makeToast("Please enter some text");
                    return;
                }
                tvOthers.setVisibility(View.VISIBLE);
                tvCompanyName.setText(stName);
                strEmployerID = "";
                dismissCompanyDialog();
                getTartanUrl(strEmployerID);

        }
    }

    /**
     * Builds a fresh city dialog on each open. The watcher is attached before the current city
     * name is copied into the search field, so a prefilled name also starts a search. That search
     * runs 500 ms later, by which time setCityAdapter below has created cityAdapter.
     */
    private void showCityDialog(Activity activity) {
        cityDialog = new EduvanzDialog.Builder(activity)
                .setCancelable(false)
                .setCustomView(R.layout.dialog_city)
                .create();
        cityDialog.show();

        View customView = cityDialog.getCustomView();

        rvCity = customView.findViewById(R.id.rvCity);
        tvCName = customView.findViewById(R.id.tvCName);

        cityDialog.setCanceledOnTouchOutside(true);

        EditText etEnterCity = customView.findViewById(R.id.etEnterCity);
        etEnterCity.addTextChangedListener(new GenericTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                super.onTextChanged(charSequence, i, i1, i2);
                tvCName.setText(charSequence.toString());
                // Shutting down the executor cancels any search still waiting. Only the last
                // keystroke within 500 ms therefore reaches getCityList.
                stopValidationCheck();
                // Debounce the city search by 500 ms
                if (tvCName.getText().length() >= 2) {
                    // runOnUiThread is needed because the scheduled task runs on the executor's
                    // thread and getCityList touches views. Queries under two characters schedule
                    // an empty search that only clears the list.
                    getExecutorService().schedule(() -> activity.runOnUiThread(() -> getCityList(charSequence.toString())), 500, TimeUnit.MILLISECONDS);
                } else {
                    getExecutorService().schedule(() -> activity.runOnUiThread(() -> getCityList("")), 500, TimeUnit.MILLISECONDS);
                }
            }
        });
        etEnterCity.setText(tvWorkCityName.getText().toString().trim());

        setCityAdapter();

    }

    /**
     * Clears the cities and states at once, then requests matches when the name is non-empty. The
     * request number is captured before the call, and a reply with an older number is dropped.
     * Returned states rebuild the state spinner, whose selection then sets stateId and stateName.
     */
    private void getCityList(String cityName) {

        cityList.clear();
        final int request = ++cityListRequest;
        stateList.clear();
        mStateArrayList = new ArrayList<>();

        // An empty query sends no request; it only shows the cleared list.
        if (TextUtils.isEmpty(cityName)) {
            cityAdapter.notifyDataSetChanged();
            return;
        }

        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getCity(activity, cityName, response -> {
            DialogUtil.dismissProgressDialog();
            if (!isAdded() || request != cityListRequest) {
                return;
            }
            if (response.isSuccess()) {
                JSONObject responseJson = response.getResponse();
                if (responseJson != null) {
                    JSONArray jsonArray = responseJson.optJSONArray("result");
                    if (jsonArray != null) {
                        int arrSize = jsonArray.length();
                        for (int i = 0; i < arrSize; i++) {
                            try {
                                mCity city = new mCity(jsonArray.getJSONObject(i));
                                cityList.add(city);
                            } catch (JSONException e) {
                                EduvanzLogger.error(e);
                            }
                        }
                    }

                    jsonArray = responseJson.optJSONArray("states");
                    if (jsonArray != null) {
                        int arrSize = jsonArray.length();
                        for (int i = 0; i < arrSize; i++) {
                            try {
                                mStateArrayList.add(jsonArray.getJSONObject(i).optString("state_name")); // Not in use
                                mState mstate = new mState(jsonArray.optJSONObject(i));
                                stateList.add(mstate);
                            } catch (JSONException e) {
                                EduvanzLogger.error(e);
                            }
                        }
                        setStateAdapter(stateList);
                    }
                }
            } else {
                CommonUtil.makeToast(activity, response.getMessage());
            }

            CollectionUtil.remove(cityList, 0);
            cityAdapter.notifyDataSetChanged();

        });
    }

    /**
     * The state spinner has no placeholder, so selecting position 0 on the new adapter makes the
     * first returned state the default.
     */
    private void setStateAdapter(List<mState> mStateArrayList) {
        SpinnerAdapter<mState> stateSpinnerAdapter = new SpinnerAdapter<>(activity, R.layout.spinner_item, mStateArrayList);
        stateSpinnerAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerWorkState.setAdapter(stateSpinnerAdapter);
        spinnerWorkState.setSelection(0);
    }

    /**
     * Builds a new adapter over cityList each time. getCityList only changes cityList and notifies
     * whichever adapter is current.
     */
    private void setCityAdapter() {
        try {
            cityAdapter = new CityAdapter(this, cityList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            rvCity.setLayoutManager(layoutManager);
            rvCity.setAdapter(cityAdapter);
            rvCity.setNestedScrollingEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the city-dialog pattern with a three-character minimum. The soft keyboard is forced
     * open because the search field takes focus as soon as the dialog shows. The others button
     * routes its click to this fragment's onClick.
     */
    private void showInstituteDialog(Activity activity) {
        companyDialog = new EduvanzDialog.Builder(activity)
                .setCancelable(false)
                .setCustomView(R.layout.dialog_company)
                .create();
        companyDialog.show();

        View customView = companyDialog.getCustomView();

        rvCompanies = customView.findViewById(R.id.rvCompanies);
        tvName = customView.findViewById(R.id.tvName);
        TextView tvDialogOthers = customView.findViewById(R.id.tvDialogOthers);

        companyDialog.setCanceledOnTouchOutside(true);
        tvDialogOthers.setOnClickListener(this);

        EditText etCompany = customView.findViewById(R.id.etCompany);
        etCompany.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        etCompany.addTextChangedListener(new GenericTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                super.onTextChanged(charSequence, i, i1, i2);
                tvName.setText(charSequence.toString());
                stopValidationCheck();
                if (tvName.getText().length() >= 3) {
                    getExecutorService().schedule(() -> activity.runOnUiThread(() -> getCompanyList(charSequence.toString())), 500, TimeUnit.MILLISECONDS);
                } else {
                    getExecutorService().schedule(() -> activity.runOnUiThread(() -> getCompanyList("")), 500, TimeUnit.MILLISECONDS);
                }
            }
        });
        // Copying the current company name after the watcher is attached starts a search for it
        // once the dialog opens.
        etCompany.setText(tvCompanyName.getText().toString().trim());

        setEnterCityAdapter();

    }

    /**
     * shutdownNow drops scheduled searches that have not started. The field is nulled because a
     * shut-down executor rejects new tasks, so getExecutorService must build a new pool next time.
     */
    private void stopValidationCheck() {
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdownNow();
            executorService = null;
        }
    }

    /**
     * Lazily creates the one-thread pool that the debounced searches are scheduled on.
     */
    private ScheduledExecutorService getExecutorService() {
        if (executorService == null) {
            executorService = Executors.newScheduledThreadPool(1);
        }

        return executorService;
    }

    /**
     * Cancels pending searches so none runs after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        stopValidationCheck();
        super.onDestroy();
    }

    /**
     * Follows the pattern of getCityList with its own counter. A placeholder Company with id "-1"
     * is put at index 0 before the results, and CollectionUtil.remove is then called with index 0.
     * The toast on failure is followed by the same remove-and-notify step.
     */
    private void getCompanyList(String name) {
        companyList.clear();
        final int request = ++companyListRequest;

        if (TextUtils.isEmpty(name)) {
            companyAdapter.notifyDataSetChanged();
            return;
        }

        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getCompanyList(activity, name, response -> {
            DialogUtil.dismissProgressDialog();
            if (!isAdded() || request != companyListRequest) {
                return;
            }
            if (response.isSuccess()) {
                JSONObject responseJson = response.getResponse();
                if (responseJson != null) {
                    JSONArray jsonArray = responseJson.optJSONArray("result");
                    if (jsonArray != null) {
                        int arrSize = jsonArray.length();
                        companyList.add(new Company("-1", "Select Employer"));
                        for (int i = 0; i < arrSize; i++) {
                            try {
                                Company company = new Company(jsonArray.getJSONObject(i));
                                companyList.add(company);
                            } catch (JSONException e) {
                                EduvanzLogger.error(e);
                            }
                        }
                    }
                }
            } else {
                CommonUtil.makeToast(activity, response.getMessage());
            }

            CollectionUtil.remove(companyList, 0);
            companyAdapter.notifyDataSetChanged();
        });
    }

    private void dismissDialog() {
        if (cityDialog != null) {
            if (cityDialog.isShowing()) {
                cityDialog.dismiss();
            }
        }
    }

    private void dismissCompanyDialog() {
        if (companyDialog != null) {
            if (companyDialog.isShowing()) {
                companyDialog.dismiss();
            }
        }
    }

    /**
     * Receives picks from both adapters. Items whose class is named mCity set the work city and
     * its id; anything else is cast to Company. An employer pick hides the others marker, stores
     * the id and requests the verification URL.
     */
    @Override
    public void onClick(Object object) {

        if (object.getClass().getSimpleName().equalsIgnoreCase("mCity")) {
            mCity city = (mCity) object;
            tvWorkCityName.setText(city.getCityName());
            selectedCityId = city.getCityId();
            dismissDialog();
        } else {
            tvOthers.setVisibility(View.GONE);
            Company comp = (Company) object;
            tvCompanyName.setText(comp.getEmployerName());
            strEmployerID = comp.getEmployerId();
            dismissCompanyDialog();
            getTartanUrl(strEmployerID);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }

    /**
     * Created in registerWithListeners and attached in getWorkDetails. It removes and re-adds
     * itself while rewriting the amount.
     */
    public TextWatcher amountTextWatcher;

    /**
     * Replaces any inserted text with its ASCII digits, so pasting "1,2a3" inserts "123". Because
     * this also applies to setText, the loading code installs filters without it so that the
     * formatted amount keeps its separators.
     */
    InputFilter filter = (charSequence, i, i1, spanned, i2, i3) -> {

        return charSequence.toString().replaceAll(
                "[^0-9]", "");

    };
}
