/*
 * Runs the personal-details step of a loan form. It loads the lead's basic and personal details
 * through NetworkManager, fills the borrower and applicant sections, offers PAN, CKYC and OCR
 * auto-fill, and posts the edited data back. onActivityCreated calls getBasicDetails, which sets
 * hideStudentBlock and then chains getPersonalDetails; that may in turn start an OCR fetch. Typing
 * a full PAN chains verifyPan, getCKYCNumber and autofillFormWithCKYC, and the last of these
 * reloads getPersonalDetails. Each of the three pin-code fields has its own lookup, and the
 * city-search dialogs share one debounced single-thread executor plus request counters that drop
 * stale replies. onSubmit validates the visible sections, maps the same-as-KYC radio choice onto
 * address fields, and sends one PersonalDetails object.
 */
package com.prirovan.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.R;
import com.prirovan.activities.MapActivity;
import com.prirovan.activities.OCRFilePickerActivity;
import com.prirovan.activities.RiskScoreActivity;
import com.prirovan.activities.WebViewActivity;
import com.prirovan.adapters.CityAdapter;
import com.prirovan.adapters.SpinnerAdapter;
import com.prirovan.bottomsheets.GeneralBottomSheet;
import com.prirovan.interfaces.ActivityCallback;
import com.prirovan.interfaces.FragmentCallback;
import com.prirovan.interfaces.OnRecyclerItemClicked;
import com.prirovan.listeners.GenericTextWatcher;
import com.prirovan.model.Address;
import com.prirovan.model.BasicDetails;
import com.prirovan.model.City;
import com.prirovan.model.OCRData;
import com.prirovan.model.documents.UploadedDocument;
import com.prirovan.model.mCity;
import com.prirovan.model.mState;
import com.prirovan.model.personal.Applicant;
import com.prirovan.model.personal.CommonApplicant;
import com.prirovan.model.personal.FinancialApplicant;
import com.prirovan.model.personal.PersonalDetails;
import com.prirovan.network.NetworkManager;
import com.prirovan.utils.CollectionUtil;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.Constants;
import com.prirovan.utils.DataUtil;
import com.prirovan.utils.DatePickerUtil;
import com.prirovan.utils.DateTimeUtil;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.EduvanzLogger;
import com.prirovan.utils.NumberUtil;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.utils.StringUtil;
import com.prirovan.utils.Validator;
import com.prirovan.views.EduvanzDialog;
import com.prirovan.views.EduvanzEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles view clicks, radio-group and compound-button changes, spinner selection and
 * city-row clicks (the onClick(Object) of OnRecyclerItemClicked), so every listener method below
 * switches on the view or group id. onSubmit is the FragmentCallback entry point that sends the
 * form.
 */
public class PersonalDetailsFragment extends BaseFragment implements View.OnClickListener, FragmentCallback,
        AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
        OnRecyclerItemClicked, CompoundButton.OnCheckedChangeListener {

    /**
     * CardView
     */
    private CardView cardViewKycAddress, cardViewPermanentAddress, cardViewCurrentAddress,
            cardPersonalDetails;

    /**
     * dobDate holds the date last picked or parsed for tvApplicantDOB, and applicantDOBDate the
     * one for tvDOB. Each one is passed to its date picker so the picker opens on the value
     * already shown.
     */
    private Date dobDate, applicantDOBDate;
    /**
     * tvCityName is filled from a pin lookup or a city pick. Being a TextView, it is also what
     * onClick and showCityDialog use to open and prefill the KYC city search.
     */
    private TextView tvCityName, tvErrorConsentTerms, tvTermsAndConditions, tvKycAddress, tvCurrentCityName, tvDOB,
            tvApplicantDOB, tvBorrowerTitle, tvBorrowerSubTitle, tvCurrentName, tvName, tvBorrowerCardTitle;
    private ImageView ivLocation;
    private LinearLayout linCurrentAddress, linCurrentAddressSameAs;
    private CheckBox cbTermsAndConditions;
    private RadioButton rbCurrentAddressYes, rbPermanentAddressYes, rbBothAddressYes, rbNone;
    private RadioGroup rgGender, rgApplicantGender, rgSameAsKyc;
    private AppCompatSpinner spinnerMaritalStatus;
    /**
     * The two address-line inputs are written by saved data, OCR results and the map screen.
     * onSubmit reads them only while cardViewKycAddress is visible.
     */
    private EduvanzEditText etAddressLine1, etAddressLine2;
    private EditText etCurrentPinCode, etPermanentPinCode, etAadhar, etCKYC, etPan, etFirstName, etLastName, etPinCode, etApplicantFullName;
    /**
     * City Dialog
     */
    private EduvanzDialog cityDialog;
    /**
     * rvCity and cityAdapter are bound only when showCityDialog builds its dialog, and
     * setCityAdapter replaces the adapter on each call.
     */
    private RecyclerView rvCity;
    private CityAdapter cityAdapter;
    /**
     * Set by checkStudentBlockVisibility before getPersonalDetails runs. When true,
     * manageApplicant hides cardPersonalDetails, and that card's visibility then decides which
     * model getPersonalDetails fills from and which one onSubmit builds.
     */
    private boolean hideStudentBlock;
    /**
     * Profession code from the basic-details response. Together with the looking-loan-for code it
     * decides whether the student block is hidden.
     */
    private String profession;

    /**
     * City Current Dialog
     */
    private EduvanzDialog cityCurrentDialog;
    /**
     * Views of the current-address city dialog. They are bound only in showCurrentCityDialog,
     * which mirrors the KYC city dialog.
     */
    private RecyclerView rvCurrentCity;
    private CityAdapter cityCurrentAdapter;

    /**
     * Single-thread scheduler that debounces city searches. stopValidationCheck shuts it down and
     * sets it to null, which cancels any pending search, and getExecutorService creates a fresh
     * one when the next search is scheduled.
     */
    private ScheduledExecutorService executorService;
    /**
     * Request tokens for the two city searches. Each search increments its counter, and a response
     * is applied only if the counter has not moved since, so older replies arriving late are
     * dropped.
     */
    private int cityListRequest, currentCityListRequest;

    /**
     * City objects built from pin-code lookups; only their ids are copied into the fields below.
     */
    private City selectedCity, selectedPermanentCity, selectedCurrentCity;
    /**
     * City and state ids for the KYC, permanent and current addresses. They come from saved
     * details, pin-code lookups or a city-list pick, and onSubmit copies them into the models with
     * null turned into an empty string.
     */
    private String selectedCityId, selectedStateId, selectedPermanentCityId, selectedPermanentStateId, selectedCurrentCityId, selectedCurrentStateId;

    /**
     * State objects parsed from the same pin-code responses as the cities; only their ids reach
     * the submitted models.
     */
    private mState selectedState, selectedPermanentState, selectedCurrentState;

    /**
     * Spinner position as a string, set only for positions above 0. It stays empty until the user
     * or loaded data picks a later item, and validate reports empty as missing.
     */
    private String maritalStatus = "";
    /**
     * Employment type from the basic-details response. onSubmit sends it as the financial
     * applicant's profession.
     */
    private String employmentType = "";
    /**
     * Id returned by getPersonalDetails. manageApplicant compares it with the applicant id, and
     * onSubmit sends it with the financial applicant. It starts as "" and optString never yields
     * null, so equalsIgnoreCase on it is always safe.
     */
    private String financialApplicantId = "";
    /**
     * Reusable container for the outgoing data. It is created lazily in onSubmit and in the CKYC
     * auto-fill paths, and each of those replaces both applicant objects it holds.
     */
    private PersonalDetails personalDetails;


    /**
     * Middle name, which has no input on screen. It is kept here from saved details, the PAN name
     * split or OCR, and is sent with whichever model onSubmit builds.
     */
    private String sMiddleName = "";

    /**
     * KYC document from saved details or the last OCR pick. getOCRData uses it to decide on an OCR
     * fetch, the bottom sheet uses it to decide whether to warn, and both picker intents receive
     * it.
     */
    private UploadedDocument uploadedDocument;

    /**
     * True after a successful or status-4 PAN check, or after saved data is loaded. The PAN
     * watcher skips re-verification while it is true and resets it whenever the text drops below
     * ten characters.
     */
    private boolean panVerified = false;
    /**
     * Tappable rows that open the OCR picker for PAN and for Aadhaar.
     */
    private LinearLayout linPanOCR;
    private LinearLayout linAadhaarOCR;

    /**
     * Lists backing the two CityAdapters. They are cleared and refilled in place, so an adapter
     * bound to a list sees every later change after notifyDataSetChanged.
     */
    private List<mCity> cityList = new ArrayList<>();
    private List<mCity> cityCurrentList = new ArrayList<>();
    /**
     * Set only from OCR data. It is cleared when the PAN text drops below ten characters and after
     * a successful submit, and onSubmit sends it with either model.
     */
    private String strFatherSpouseName = "";

    /**
     * The framework recreates fragments through this no-argument constructor, so all state is
     * loaded over the network instead of passed in.
     */
    public PersonalDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the host as activityCallback only when it implements ActivityCallback. onSubmit calls
     * activityCallback.onSuccess on both of its success paths.
     */
    @Override
    public void onAttach(Context context) {
        // Runs before the cast because the cast reads the activity field rather than the context
        // parameter.
        super.onAttach(context);
        // Callback
        if (activity instanceof ActivityCallback) {
            activityCallback = (ActivityCallback) activity;
        }
    }

    /**
     * Takes no arguments; everything the form shows is fetched after the view exists.
     */
    public static PersonalDetailsFragment newInstance() {
        return new PersonalDetailsFragment();
    }

    /**
     * Only inflates the layout. Views are bound in onViewCreated so that every field below is
     * non-null before any listener or network callback touches it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_personal_details_new, container, false);
    }

    /**
     * The order matters: views are bound first, the spinner adapter must exist before
     * getPersonalDetails calls setSelection, and listeners are attached before any network data
     * arrives, so programmatic fills fire the pin and PAN watchers.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setAdapters();
        prepareLinks();
        registerWithListeners();
    }

    /**
     * Starts loading only after onViewCreated has bound the views and attached listeners, because
     * the response handlers write straight into them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBasicDetails();
    }

    /**
     * Binds every widget field outside the city dialogs. The dialog views (rvCity, tvName,
     * rvCurrentCity, tvCurrentName) are bound when those dialogs are built.
     */
    private void initViews(View view) {
        cardPersonalDetails = view.findViewById(R.id.cardPersonalDetails);
        tvBorrowerCardTitle = view.findViewById(R.id.tvBorrowerCardTitle);
        tvBorrowerTitle = view.findViewById(R.id.tvBorrowerTitle);
        tvBorrowerSubTitle = view.findViewById(R.id.tvBorrowerSubTitle);
        etApplicantFullName = view.findViewById(R.id.etApplicantFullName);
        tvApplicantDOB = view.findViewById(R.id.tvApplicantDOB);
        rgApplicantGender = view.findViewById(R.id.rgApplicantGender);
        etFirstName = view.findViewById(R.id.etFirstName);
        etLastName = view.findViewById(R.id.etLastName);
        tvDOB = view.findViewById(R.id.tvDOB);
        rgGender = view.findViewById(R.id.rgGender);
        spinnerMaritalStatus = view.findViewById(R.id.spinnerMaritalStatus);
        etAadhar = view.findViewById(R.id.etAadhar);
        etPan = view.findViewById(R.id.etPan);
        etCKYC = view.findViewById(R.id.etCKYC);
        linPanOCR = view.findViewById(R.id.linPanOCR);
        linAadhaarOCR = view.findViewById(R.id.linAadhaarOCR);
        tvTermsAndConditions = view.findViewById(R.id.tvTermsAndConditions);
        cbTermsAndConditions = view.findViewById(R.id.cbTermsAndConditions);
        etAddressLine1 = view.findViewById(R.id.etAddressLine1);
        etAddressLine2 = view.findViewById(R.id.etAddressLine2);
        etPinCode = view.findViewById(R.id.etPinCode);
        tvCityName = view.findViewById(R.id.tvCityName);
        ivLocation = view.findViewById(R.id.ivLocation);
        rgSameAsKyc = view.findViewById(R.id.rgSameAsKyc);
        tvKycAddress = view.findViewById(R.id.tvKycAddress);
        cardViewKycAddress = view.findViewById(R.id.cardViewKycAddress);
        rbCurrentAddressYes = view.findViewById(R.id.rbCurrentAddressYes);
        rbPermanentAddressYes = view.findViewById(R.id.rbPermanentAddressYes);
        rbBothAddressYes = view.findViewById(R.id.rbBothAddressYes);
        rbNone = view.findViewById(R.id.rbNone);
        etCurrentPinCode = view.findViewById(R.id.etCurrentPinCode);
        tvCurrentCityName = view.findViewById(R.id.tvCurrentCityName);
        linCurrentAddress = view.findViewById(R.id.linCurrentAddress);
        linCurrentAddressSameAs = view.findViewById(R.id.linCurrentAddressSameAs);
        etPermanentPinCode = view.findViewById(R.id.etPermanentPinCode);
        cardViewCurrentAddress = view.findViewById(R.id.cardViewCurrentAddress);
        cardViewPermanentAddress = view.findViewById(R.id.cardViewPermanentAddress);
        tvErrorConsentTerms = view.findViewById(R.id.tvErrorConsentTerms);
        // Passes the root layout to the base class's registerOnTouchListener.
        registerOnTouchListener(view.findViewById(R.id.rootLayout));
    }


    /**
     * Fills or hides the separate applicant card, using values from the server and then any values
     * parked in PreferenceManager. It must run before getPersonalDetails checks
     * cardPersonalDetails visibility, because the fill branch depends on it.
     */
    private void manageApplicant(Applicant applicant) {
        if (applicant != null) {
            // The hidden branch swaps the applicant card for the borrower titles. It writes
            // nothing into the applicant inputs, so onSubmit skips the applicant validation.
            if (hideStudentBlock) {
                cardPersonalDetails.setVisibility(View.GONE);
                tvBorrowerCardTitle.setVisibility(View.GONE);
                tvBorrowerTitle.setVisibility(View.VISIBLE);
                tvBorrowerSubTitle.setVisibility(View.VISIBLE);
            } else {
                try {
                    // Server values are skipped only when the applicant id equals
                    // financialApplicantId and the profession is "2". For example, ids "5" and "5"
                    // with profession "2" leave the inputs untouched, while any other combination
                    // fills them and saves applicantId for onSubmit's hidden-card path. A null
                    // profession throws here and the catch skips the whole fill.
                    if (!financialApplicantId.equalsIgnoreCase(applicant.getApplicantId()) || !applicant.getProfession().equalsIgnoreCase("2")) {
                        etApplicantFullName.setText(applicant.getFirstName());
                        tvApplicantDOB.setText(DateTimeUtil.getDisplayFormatDate(applicant.getDob()));
                        setApplicantGender(applicant.getGender());
                        PreferenceManager.saveString(activity, "applicantId", applicant.getApplicantId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // These preference values were saved just before a CKYC auto-fill. Applying
                    // them after the server fill restores what the user had typed, because
                    // autofillFormWithCKYC reloads getPersonalDetails, which calls this method
                    // again.
                    if (!PreferenceManager.getString(activity, "applicantName").isEmpty()) {
                        etApplicantFullName.setText(PreferenceManager.getString(activity, "applicantName"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (!PreferenceManager.getString(activity, "applicantDOB").isEmpty()) {
                        tvApplicantDOB.setText(PreferenceManager.getString(activity, "applicantDOB"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (!PreferenceManager.getString(activity, "applicantGender").isEmpty()) {
                        setApplicantGender(PreferenceManager.getString(activity, "applicantGender"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Hides the student block only when lookingLoanFor is "1" and profession is not "2". For
     * example, ("1", "1") hides it, while ("1", "2") and ("2", anything) show it.
     */
    private void checkStudentBlockVisibility(String profession,String lookingLoanFor) {
        hideStudentBlock = (StringUtil.equalIgnoreCase(lookingLoanFor, "1")) && !StringUtil.equalIgnoreCase(profession, "2");
    }

    /**
     * Get basic details
     */
    private void getBasicDetails() {
        // Without a saved leadId nothing is fetched, so the form stays empty and hideStudentBlock
        // keeps its default false.
        if (TextUtils.isEmpty(PreferenceManager.getString(activity, "leadId")))
            return;
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getBasicDetails(activity, response -> {
            DialogUtil.dismissProgressDialog();

            // The reply can arrive after the fragment is detached. Writing views or calling
            // getString then would fail, so the handler stops here.
            if (!isAdded())
                return;
            if (!response.isSuccess())
                return;
            // Parse response
            BasicDetails basicDetails = CommonUtil.convertJsonToObject(response.getResponse().optJSONObject("result"), BasicDetails.class);
            if (basicDetails == null)
                return;

            profession = basicDetails.getProfession();
            employmentType = basicDetails.getFinEmploymentType();
            String lookingLoanFor = basicDetails.getLookingLoanFor();
            // hideStudentBlock must be set before getPersonalDetails, because that method's
            // manageApplicant call reads it.
            checkStudentBlockVisibility(profession, lookingLoanFor);
            getPersonalDetails();
        });
    }

    /**
     * The item position doubles as the marital-status code. onItemSelected stores the position,
     * and getPersonalDetails turns the stored code back into a position with setSelection.
     */
    private void setAdapters() {
        SpinnerAdapter maritalStatusAdapter = new SpinnerAdapter(activity, R.layout.spinner_item, DataUtil.MARITAL_STATUS_LIST);
        maritalStatusAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerMaritalStatus.setAdapter(maritalStatusAdapter);
    }

    /**
     * Builds the consent text from two string resources, each made partly clickable. A tap opens
     * WebViewActivity with a fixed URL extra.
     */
    private void prepareLinks() {
        SpannableString ss = new SpannableString(getString(R.string.personal_details_terms));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent webIntent = new Intent(activity, WebViewActivity.class);
                webIntent.putExtra("url", "https://lender.example/terms");
                startActivity(webIntent);

            }
        };
        // The span runs from character 70 to the end of the first string. These offsets are tied
        // to the resource text, so rewording the string means changing them too.
        ss.setSpan(clickableSpan, 70, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 70, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTermsAndConditions.setText(ss);

        // Starts with a space so the appended text does not run into the first part. That space
        // counts in the fixed offset below.
        ss = new SpannableString(" " + getString(R.string.personal_details_privacy));
        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent webIntent = new Intent(activity, WebViewActivity.class);
                webIntent.putExtra("url", "https://lender.example/privacy_mobile");
                startActivity(webIntent);
            }
        };
        // The clickable and colored range begins at index 5 and ends 11 characters before the end,
        // so both offsets follow the exact length of the privacy string.
        ss.setSpan(clickableSpan, 5, ss.length() - 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 5, ss.length() - 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTermsAndConditions.append(ss);
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        tvTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
        // Sets the highlight shown while a link is pressed to the accent color.
        tvTermsAndConditions.setHighlightColor(ContextCompat.getColor(activity, R.color.colorAccent));
    }

    /**
     * Wires clicks, the same-as-KYC group, the four text watchers, the spinner listener and the
     * Aadhaar mask. Because this runs before data arrives, later setText calls from the loaders go
     * through these watchers.
     */
    private void registerWithListeners() {
        tvDOB.setOnClickListener(this);
        linPanOCR.setOnClickListener(this);
        linAadhaarOCR.setOnClickListener(this);
        tvApplicantDOB.setOnClickListener(this);
        tvCityName.setOnClickListener(this);
        ivLocation.setOnClickListener(this);
        rgSameAsKyc.setOnCheckedChangeListener(this);
        // Watcher for the KYC pin code. It clears the city on every edit and enables the city
        // picker only when the text is six characters long.
        GenericTextWatcher genericTextWatcher = new GenericTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Clears the city on each edit so a city from the previous pin is never left
                // showing next to a new one.
                tvCityName.setText("");
                if (s.length() == 6) {
                    tvCityName.setEnabled(true);
                    // A six-digit entry ending in "000" is cut back to its first three digits
                    // instead of being looked up. For example, "400000" becomes "400", which fires
                    // this watcher again with length 3 and disables tvCityName.
                    if (s.toString().substring(3, 6).equalsIgnoreCase("000")) {
                        etPinCode.setText(s.toString().substring(0, 3));
                        etPinCode.requestFocus();
                    } else {
                        // The keyboard is hidden before the lookup because fetchPinCode may open
                        // the city dialog on failure.
                        CommonUtil.hideKeyboard(activity, etPinCode);
                        fetchPinCode(s.toString());
                    }
                } else {
                    tvCityName.setEnabled(false);
                }
            }
        };
        // Same trimming rule as the KYC watcher, but it leaves the city views alone;
        // fetchCurrentPinCode only updates the stored current city and state ids.
        GenericTextWatcher genericTextWatcherCurrentAddress = new GenericTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                if (s.length() == 6) {
                    if (s.toString().substring(3, 6).equalsIgnoreCase("000")) {
                        etCurrentPinCode.setText(s.toString().substring(0, 3));
                        etCurrentPinCode.requestFocus();
                    } else {
                        CommonUtil.hideKeyboard(activity, etCurrentPinCode);
                        fetchCurrentPinCode(s.toString());
                    }
                }
            }
        };
        // Mirror of the current-address watcher for the permanent pin; fetchPermanentPinCode fills
        // only the stored permanent ids.
        GenericTextWatcher genericTextWatcherPermanentAddress = new GenericTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                if (s.length() == 6) {
                    if (s.toString().substring(3, 6).equalsIgnoreCase("000")) {
                        etPermanentPinCode.setText(s.toString().substring(0, 3));
                        etPermanentPinCode.requestFocus();
                    } else {
                        CommonUtil.hideKeyboard(activity, etPermanentPinCode);
                        fetchPermanentPinCode(s.toString());
                    }
                }
            }
        };
        // Watcher for the PAN field. Every edit clears the error first. At exactly ten characters
        // it either starts verification or, when the PAN is already verified, locks any non-empty
        // name inputs.
        GenericTextWatcher genericTextWatcherPan = new GenericTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                etPan.setError(null);
                if (s.length() == 10) {
                    // getPersonalDetails sets panVerified to true before it writes the saved PAN,
                    // so loading data takes the else branch and does not call verifyPan again.
                    if (!panVerified) {
                        verifyPan();
                        etPan.clearFocus();
                    } else {
                        if (!getText(etFirstName).equalsIgnoreCase("")) {
                            etFirstName.setEnabled(false);
                        }
                        if (!getText(etLastName).equalsIgnoreCase("")) {
                            etLastName.setEnabled(false);
                        }
                    }
                } else {
                    // Any length other than ten drops the verified state and the OCR father/spouse
                    // name. Editing the PAN afterwards therefore forces a new check at the next
                    // ten-character value.
                    panVerified = false;
                    strFatherSpouseName = "";
                }
            }
        };

        etPinCode.addTextChangedListener(genericTextWatcher);
        etCurrentPinCode.addTextChangedListener(genericTextWatcherCurrentAddress);
        etPermanentPinCode.addTextChangedListener(genericTextWatcherPermanentAddress);
        // Added last, after the pin watchers; the order of addTextChangedListener only matters for
        // watchers on the same field.
        etPan.addTextChangedListener(genericTextWatcherPan);
        spinnerMaritalStatus.setOnItemSelectedListener(this);
        try {
            // Applies the Aadhaar mask. getPersonalDetails applies it again after filling the
            // field.
            etAadhar.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a replace-confirmation sheet only when a document with a type id is already held;
     * otherwise it does nothing. Both buttons just dismiss the sheet.
     */
    public void showBottomSheetDialogFragment() {
        // The null guard turns a missing document into a null type id, and TextUtils.isEmpty
        // treats null as empty.
        if (!TextUtils.isEmpty(uploadedDocument == null ? null : uploadedDocument.getDocumentTypeId())) {
            GeneralBottomSheet bottomSheetFragment = new GeneralBottomSheet();
            bottomSheetFragment.setImageResource(R.drawable.ic_alert);
            bottomSheetFragment.setTitle(getString(R.string.alert));
            bottomSheetFragment.setSubTitle(getString(R.string.ocr_confirmation_sub_title));
            bottomSheetFragment.setPositiveButton(getString(R.string.yes_replace), view -> bottomSheetFragment.dismiss());
            bottomSheetFragment.setNegativeButton(getString(R.string.no_dont_replace), view -> bottomSheetFragment.dismiss());
            bottomSheetFragment.show(getChildFragmentManager(), bottomSheetFragment.getTag());
        }
    }

    /**
     * Routes taps by view id to the map, the OCR picker, one of the two date pickers or the KYC
     * city dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLocation:
                Intent map = new Intent(getActivity(), MapActivity.class);
                // The same request code goes out as the "location" extra and as the result code
                // that onActivityResult matches to fill the KYC address.
                map.putExtra("location", Constants.RequestCode.GET_KYC_ADDRESS);
                startActivityForResult(map, Constants.RequestCode.GET_KYC_ADDRESS);
                break;
            case R.id.linAadhaarOCR:
                // The Aadhaar row sends documentTypeId "3" and the PAN row sends "2", both in
                // category "kyc", along with any held document. The result comes back as
                // OCR_ACTIVITY.
                Intent intent1 = new Intent(activity, OCRFilePickerActivity.class);
                intent1.putExtra("documentTypeId", "3");
                intent1.putExtra("documentCategory", "kyc");
                intent1.putExtra("uploadedDocument", uploadedDocument);
                startActivityForResult(intent1, Constants.RequestCode.OCR_ACTIVITY);
                break;
            case R.id.linPanOCR:
                Intent intent2 = new Intent(activity, OCRFilePickerActivity.class);
                intent2.putExtra("documentTypeId", "2");
                intent2.putExtra("documentCategory", "kyc");
                intent2.putExtra("uploadedDocument", uploadedDocument);
                startActivityForResult(intent2, Constants.RequestCode.OCR_ACTIVITY);
                break;
            case R.id.tvApplicantDOB:
                if (!getText(tvApplicantDOB).equalsIgnoreCase("")) {
                    // Splits the shown date on "/" and reads it as day/month/year. Part 2 is the
                    // year, part 1 the month minus 1 because the picker uses zero-based months,
                    // and part 0 the day. An empty field leaves dobDate as it was.
                    dobDate = DateTimeUtil.getDate(Integer.parseInt(getText(tvApplicantDOB).split("/")[2]),
                            Integer.parseInt(getText(tvApplicantDOB).split("/")[1]) - 1,
                            Integer.parseInt(getText(tvApplicantDOB).split("/")[0]), DateTimeUtil.DATE_DISPLAY_FORMAT);
                }
                try {
                    // When a date is picked, the callback writes the display string and keeps the
                    // Date so the next open starts from it.
                    DatePickerUtil.showDOBPicker(activity, dobDate, 2, (view1, year, monthOfYear, dayOfMonth) -> {
                        String date = DateTimeUtil.getDateString(year, monthOfYear, dayOfMonth, DateTimeUtil.DATE_DISPLAY_FORMAT);
                        tvApplicantDOB.setText(date);
                        dobDate = DateTimeUtil.getDate(year, monthOfYear, dayOfMonth, DateTimeUtil.DATE_DISPLAY_FORMAT);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvCityName:
                showCityDialog(getActivity());
                break;

            case R.id.tvDOB:
                if (!getText(tvDOB).equalsIgnoreCase("")) {
                    try {
                        // Same day/month/year parsing as for the applicant date. Here it is
                        // wrapped in a try, so text that fails to parse keeps the previous
                        // applicantDOBDate.
                        applicantDOBDate = DateTimeUtil.getDate(Integer.parseInt(getText(tvDOB).split("/")[2]),
                                Integer.parseInt(getText(tvDOB).split("/")[1]) - 1,
                                Integer.parseInt(getText(tvDOB).split("/")[0]), DateTimeUtil.DATE_DISPLAY_FORMAT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // After the borrower's date is picked, a non-empty CKYC number triggers
                    // auto-fill. With getCKYCNumber, which does the same once DOB is set,
                    // auto-fill happens whichever of the two the user supplies last.
                    DatePickerUtil.showDOBPicker(activity, applicantDOBDate, (view12, year, monthOfYear, dayOfMonth) -> {
                        String date = DateTimeUtil.getDateString(year, monthOfYear, dayOfMonth, DateTimeUtil.DATE_DISPLAY_FORMAT);
                        tvDOB.setText(date);
                        applicantDOBDate = DateTimeUtil.getDate(year, monthOfYear, dayOfMonth, DateTimeUtil.DATE_DISPLAY_FORMAT);
                        if (!TextUtils.isEmpty(etCKYC.getText().toString())) {

                            // Fresh model objects are used, so only the three name fields below
                            // travel with the auto-fill request.
                            Applicant applicant = new Applicant(activity);
                            FinancialApplicant financialApplicant = new FinancialApplicant(activity);

                            // Saves the applicant card's current inputs to preferences, because
                            // the auto-fill ends in getPersonalDetails, and manageApplicant
                            // restores these values after the server fill.
                            if (cardPersonalDetails.getVisibility() == View.VISIBLE) {

                                try {
                                    PreferenceManager.saveString(activity, "applicantName", etApplicantFullName.getText().toString().trim());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    PreferenceManager.saveString(activity, "applicantDOB", tvApplicantDOB.getText().toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    PreferenceManager.saveString(activity, "applicantGender", getGender(rgApplicantGender));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Names come from the inputs plus the stored middle name. No other
                            // typed value is saved before the form is reloaded.
                            String firstName = getText(etFirstName);
                            String lastName = getText(etLastName);
                            String middleName = sMiddleName;

                            financialApplicant.setFirstName(firstName);
                            financialApplicant.setLastName(lastName);
                            financialApplicant.setMiddleName(middleName);

                            if (personalDetails == null) {
                                personalDetails = new PersonalDetails(activity);
                            }
                            personalDetails.setApplicant(applicant);
                            personalDetails.setFinancialApplicant(financialApplicant);
                            // On success this reloads getPersonalDetails, which rewrites most of
                            // the form from the server.
                            autofillFormWithCKYC(personalDetails);

                        }

                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Loads saved details and fills the form. Which source it fills from depends on
     * cardPersonalDetails visibility, which manageApplicant sets first, and on whether a financial
     * applicant came back. It ends by deciding on an OCR fetch.
     */
    private void getPersonalDetails() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getPersonalDetails(activity, response -> {
            DialogUtil.dismissProgressDialog();
            if (!isAdded())
                return;
            if (response.isSuccess()) {
                JSONObject responseObject = response.getResponse();
                JSONObject result = responseObject.optJSONObject("result");

                // Base URL for any stored document, combined with the document path when
                // uploadedDocument is rebuilt below.
                String sUrl = result.optString("url");
                PersonalDetails pD = CommonUtil.convertJsonToObject(result, PersonalDetails.class);
                if (pD == null)
                    return;

                Applicant applicant;
                FinancialApplicant financialApplicant;

                applicant = pD.getApplicant();
                // Must be stored before manageApplicant, which compares it with the applicant id.
                financialApplicantId = result.optString("financial_applicant_id");
                manageApplicant(applicant);
                financialApplicant = pD.getFinancialApplicant();

                // Locks the fields once before filling. The comment further down explains why it
                // is done a second time.
                if (isReadOnly(responseObject)) {
                    makeFieldsReadonly();
                }
                // Visible-card branch, where the financial applicant fills the borrower fields.
                // The next branch does the same when the card is hidden, and the last falls back
                // to the plain applicant.
                if ((cardPersonalDetails.getVisibility() == View.VISIBLE) && (financialApplicant != null)) {

                    // A non-empty first name marks data saved earlier. Only then are the financial
                    // applicant id and type written to preferences; otherwise just the field is
                    // set.
                    if (!StringUtil.isNullOrEmpty(financialApplicant.getFirstName())) {
                        EduvanzLogger.debug("=====Not First Time");
                        financialApplicantId = result.optString("financial_applicant_id");
                        PreferenceManager.saveString(activity, "financialApplicantId", financialApplicantId);
                        String applicantType = result.optString("financial_applicant_type");
                        PreferenceManager.saveString(activity, "applicantType", applicantType);
                    } else {
                        financialApplicantId = result.optString("financial_applicant_id");
                        EduvanzLogger.debug("=====First Time");
                    }


                    etFirstName.setText(financialApplicant.getFirstName());
                    if (financialApplicant.getMiddleName() != null) {
                        sMiddleName = financialApplicant.getMiddleName();
                    }
                    etLastName.setText(financialApplicant.getLastName());
                    tvDOB.setText(DateTimeUtil.getDisplayFormatDate(financialApplicant.getDob()));
                    setGender(financialApplicant.getGender());

                    // setSameAsKyc checks a radio button, which fires onCheckedChanged and clears
                    // both extra pin fields. The pin codes are therefore written after it: current
                    // for codes ("3", "1" or "3") and permanent for ("1", "3").
                    if ((financialApplicant.getIsCurrentAddressSameAs() != null) && (financialApplicant.getIsPermanentAddressSameAsCurrent() != null)) {
                        setSameAsKyc(financialApplicant.getIsCurrentAddressSameAs(), financialApplicant.getIsPermanentAddressSameAsCurrent());

                        if (financialApplicant.getIsCurrentAddressSameAs().equalsIgnoreCase("3") && (financialApplicant.getIsPermanentAddressSameAsCurrent().equalsIgnoreCase("1") || financialApplicant.getIsPermanentAddressSameAsCurrent().equalsIgnoreCase("3"))) {
                            etCurrentPinCode.setText(financialApplicant.getCurrentAddressPinCode());
                        }
                        if (financialApplicant.getIsCurrentAddressSameAs().equalsIgnoreCase("1") && financialApplicant.getIsPermanentAddressSameAsCurrent().equalsIgnoreCase("3")) {
                            etPermanentPinCode.setText(financialApplicant.getPermanentAddressPinCode());
                        }
                    } else {
                        // With either flag missing, both extra address cards are hidden and the
                        // radio group is left as it is.
                        cardViewCurrentAddress.setVisibility(View.GONE);
                        cardViewPermanentAddress.setVisibility(View.GONE);
                    }
                    // The stored code is the spinner position, for example "2" selects position 2.
                    // NumberUtil.getInt converts the text to the index.
                    spinnerMaritalStatus.setSelection(NumberUtil.getInt(financialApplicant.getMaritalStatus()));
                    etAadhar.setText(financialApplicant.getAadharNumber());
                    etCKYC.setText(financialApplicant.getCkycNumber());
                    // Set before the PAN text so its watcher sees a verified PAN at ten characters
                    // and locks the names instead of verifying again.
                    panVerified = true;
                    etPan.setText(financialApplicant.getPanNumber());
                    etAddressLine1.setText(financialApplicant.getKycAddress());
                    etAddressLine2.setText(financialApplicant.getKycAddressLandMark());
                    selectedCityId = financialApplicant.getKycAddressCity();
                    selectedStateId = financialApplicant.getKycAddressState();
                    // Writing the pin fires the KYC watcher, which clears tvCityName and may start
                    // a lookup. The saved city name is therefore written on the next line, after
                    // the pin.
                    etPinCode.setText(financialApplicant.getKycAddressPinCode());
                    tvCityName.setText(financialApplicant.getKycAddressCityName());
                    selectedCurrentCityId = financialApplicant.getCurrentAddressCity();
                    selectedCurrentStateId = financialApplicant.getCurrentAddressState();
                    // The current pin is written again without a mode check. When its card is
                    // hidden it stays on screen but is not read by onSubmit modes 1 or 3.
                    etCurrentPinCode.setText(financialApplicant.getCurrentAddressPinCode());
                    selectedPermanentCityId = financialApplicant.getPermanentAddressCity();
                    selectedPermanentStateId = financialApplicant.getPermanentAddressState();

                    // A stored document path rebuilds uploadedDocument, which later enables the
                    // OCR fetch and the replace warning.
                    if (!TextUtils.isEmpty(financialApplicant.getDocPath())) {
                        uploadedDocument = new UploadedDocument();
                        uploadedDocument.setBaseUrl(sUrl);
                        uploadedDocument.setDocumentPath(financialApplicant.getDocPath());
                        uploadedDocument.setDocumentTypeId(financialApplicant.getDocId());
                    }
                } else if (cardPersonalDetails.getVisibility() == View.GONE && financialApplicant != null) {
                    if (!StringUtil.isNullOrEmpty(financialApplicant.getFirstName())) {
                        EduvanzLogger.debug("=====Not First Time");
                        financialApplicantId = result.optString("financial_applicant_id");
                        PreferenceManager.saveString(activity, "financialApplicantId", financialApplicantId);
                        String applicantType = result.optString("financial_applicant_type");
                        PreferenceManager.saveString(activity, "applicantType", applicantType);
                    } else {
                        financialApplicantId = result.optString("financial_applicant_id");
                        EduvanzLogger.debug("=====First Time");
                    }


                    etFirstName.setText(financialApplicant.getFirstName());
                    if (financialApplicant.getMiddleName() != null) {
                        sMiddleName = financialApplicant.getMiddleName();
                    }
                    etLastName.setText(financialApplicant.getLastName());
                    tvDOB.setText(DateTimeUtil.getDisplayFormatDate(financialApplicant.getDob()));
                    setGender(financialApplicant.getGender());

                    if ((financialApplicant.getIsCurrentAddressSameAs() != null) && (financialApplicant.getIsPermanentAddressSameAsCurrent() != null)) {
                        setSameAsKyc(financialApplicant.getIsCurrentAddressSameAs(), financialApplicant.getIsPermanentAddressSameAsCurrent());

                        if (financialApplicant.getIsCurrentAddressSameAs().equalsIgnoreCase("3") && (financialApplicant.getIsPermanentAddressSameAsCurrent().equalsIgnoreCase("1") || financialApplicant.getIsPermanentAddressSameAsCurrent().equalsIgnoreCase("3"))) {
                            etCurrentPinCode.setText(financialApplicant.getCurrentAddressPinCode());
                        }
                        if (financialApplicant.getIsCurrentAddressSameAs().equalsIgnoreCase("1") && financialApplicant.getIsPermanentAddressSameAsCurrent().equalsIgnoreCase("3")) {
                            etPermanentPinCode.setText(financialApplicant.getPermanentAddressPinCode());
                        }
                    } else {
                        cardViewCurrentAddress.setVisibility(View.GONE);
                        cardViewPermanentAddress.setVisibility(View.GONE);
                    }
                    spinnerMaritalStatus.setSelection(NumberUtil.getInt(financialApplicant.getMaritalStatus()));
                    etAadhar.setText(financialApplicant.getAadharNumber());
                    etCKYC.setText(financialApplicant.getCkycNumber());
                    panVerified = true;
                    etPan.setText(financialApplicant.getPanNumber());
                    etAddressLine1.setText(financialApplicant.getKycAddress());
                    etAddressLine2.setText(financialApplicant.getKycAddressLandMark());
                    selectedCityId = financialApplicant.getKycAddressCity();
                    selectedStateId = financialApplicant.getKycAddressState();
                    etPinCode.setText(financialApplicant.getKycAddressPinCode());
                    tvCityName.setText(financialApplicant.getKycAddressCityName());
                    selectedCurrentCityId = financialApplicant.getCurrentAddressCity();
                    selectedCurrentStateId = financialApplicant.getCurrentAddressState();
                    etCurrentPinCode.setText(financialApplicant.getCurrentAddressPinCode());
                    selectedPermanentCityId = financialApplicant.getPermanentAddressCity();
                    selectedPermanentStateId = financialApplicant.getPermanentAddressState();

                    if (!TextUtils.isEmpty(financialApplicant.getDocPath())) {
                        uploadedDocument = new UploadedDocument();
                        uploadedDocument.setBaseUrl(sUrl);
                        uploadedDocument.setDocumentPath(financialApplicant.getDocPath());
                        uploadedDocument.setDocumentTypeId(financialApplicant.getDocId());
                    }
                }
                else if (applicant != null) {
                    etFirstName.setText(applicant.getFirstName());
                    if (applicant.getMiddleName() != null) {
                        sMiddleName = applicant.getMiddleName();
                    }
                    etLastName.setText(applicant.getLastName());
                    tvDOB.setText(DateTimeUtil.getDisplayFormatDate(applicant.getDob()));
                    setGender(applicant.getGender());

                    if ((applicant.getIsCurrentAddressSameAs() != null) && (applicant.getIsPermanentAddressSameAsCurrent() != null)) {
                        setSameAsKyc(applicant.getIsCurrentAddressSameAs(), applicant.getIsPermanentAddressSameAsCurrent());

                        if (applicant.getIsCurrentAddressSameAs().equalsIgnoreCase("3") && (applicant.getIsPermanentAddressSameAsCurrent().equalsIgnoreCase("1") || applicant.getIsPermanentAddressSameAsCurrent().equalsIgnoreCase("3"))) {
                            etCurrentPinCode.setText(applicant.getCurrentAddressPinCode());
                        }
                        if (applicant.getIsCurrentAddressSameAs().equalsIgnoreCase("1") && applicant.getIsPermanentAddressSameAsCurrent().equalsIgnoreCase("3")) {
                            etPermanentPinCode.setText(applicant.getPermanentAddressPinCode());
                        }
                    } else {
                        cardViewCurrentAddress.setVisibility(View.GONE);
                        cardViewPermanentAddress.setVisibility(View.GONE);
                    }
                    spinnerMaritalStatus.setSelection(NumberUtil.getInt(applicant.getMaritalStatus()));
                    etAadhar.setText(applicant.getAadharNumber());
                    etCKYC.setText(applicant.getCkycNumber());
                    panVerified = true;
                    etPan.setText(applicant.getPanNumber());
                    etAddressLine1.setText(applicant.getKycAddress());
                    etAddressLine2.setText(applicant.getKycAddressLandMark());
                    selectedCityId = applicant.getKycAddressCity();
                    selectedStateId = applicant.getKycAddressState();
                    etPinCode.setText(applicant.getKycAddressPinCode());
                    tvCityName.setText(applicant.getKycAddressCityName());
                    selectedCurrentCityId = applicant.getCurrentAddressCity();
                    selectedCurrentStateId = applicant.getCurrentAddressState();
                    etCurrentPinCode.setText(applicant.getCurrentAddressPinCode());
                    selectedPermanentCityId = applicant.getPermanentAddressCity();
                    selectedPermanentStateId = applicant.getPermanentAddressState();

                    financialApplicantId = result.optString("financial_applicant_id");
                    if (!TextUtils.isEmpty(applicant.getDocPath())) {
                        uploadedDocument = new UploadedDocument();
                        uploadedDocument.setBaseUrl(sUrl);
                        uploadedDocument.setDocumentPath(applicant.getDocPath());
                        uploadedDocument.setDocumentTypeId(applicant.getDocId());
                    }
                }

                // setText has run on the Aadhaar field, so the mask is applied again to be sure
                // the loaded number is shown masked.
                try {
                    etAadhar.setTransformationMethod(new AsteriskPasswordTransformationMethod());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Filling the fields re-enables some of them, so lock them again
                if (isReadOnly(responseObject)) {
                    makeFieldsReadonly();
                }

                // Runs after the fill, because it decides from the first-name input whether OCR
                // data is still needed.
                getOCRData();
            }


        });
    }

    /**
     * Fetches OCR only when no first name is on screen and a document is held. Saved names
     * therefore always win over OCR.
     */
    private void getOCRData() {
        if (!TextUtils.isEmpty(etFirstName.getText().toString())) {
            EduvanzLogger.debug("Already details submitted");
        } else if (uploadedDocument != null) {
            getBelrabexOCR();
        }
    }

    /**
     * Asks the server to read the held document by type id and path, then pushes the parsed
     * OCRData through the same displayOCRData used for picker results.
     */
    private void getBelrabexOCR() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getBelrabexOCR(activity, uploadedDocument.getDocumentTypeId(), uploadedDocument.getDocumentPath(), response -> {
            DialogUtil.dismissProgressDialog();
            if (!isAdded())
                return;
            if (response.isSuccess()) {
                OCRData result = CommonUtil.getOCRData(response.getResponse());
                displayOCRData(result);
            }
        });
    }

    /**
     * Checks the typed PAN with no progress dialog. Every outcome then calls getCKYCNumber with
     * the same PAN.
     */
    private void verifyPan() {
        NetworkManager.getInstance(activity).getPanVerifiedStatus(activity, etPan.getText().toString(), response -> {
            if (response.isSuccess()) {

                // The name is nested two "result" objects deep. splitName then fills and locks the
                // name inputs.
                JSONObject resultObj = response.getResponse().optJSONObject("result").optJSONObject("result");
                panVerified = true;
                String name = resultObj.optString("name");
                splitName(name);
                CommonUtil.hideKeyboard(activity, etPan);
                CommonUtil.makeToast(activity, "PAN verified successfully.");
            } else {
                // Status 4 is handled as a failed check that still marks the PAN as verified and
                // unlocks the names for manual entry. Any other failure clears the names, resets
                // panVerified and flags the field.
                if (response.getStatus()==4){
                    etFirstName.setEnabled(true);
                    etLastName.setEnabled(true);
                    panVerified = true;
                    CommonUtil.makeToast(activity, "PAN verfication fails");
                }
                else {
                    etFirstName.setText("");
                    etLastName.setText("");
                    sMiddleName = "";
                    etFirstName.setEnabled(true);
                    etLastName.setEnabled(true);
                    panVerified = false;
                    CommonUtil.makeToast(activity, "Please enter correct PAN");
                    etPan.setError("Please enter correct PAN");
                }

            }
            // Runs after success and after both failure paths, so a CKYC search is attempted for
            // every ten-character PAN that reaches verification.
            getCKYCNumber();
        });


    }

    /**
     * Searches for a CKYC id by PAN. A hit fills etCKYC; a miss empties it.
     */
    private void getCKYCNumber() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getCKYCNumber(activity, etPan.getText().toString(), response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {

                // The id sits under response, Details and SearchInCkycResponseDetails. A missing
                // level makes resultObj null, and the try below then catches the failure.
                JSONObject resultObj = response.getResponse().optJSONObject("response").optJSONObject("Details").optJSONObject("SearchInCkycResponseDetails");
                try {
                    etCKYC.setText(resultObj.optString("CKYCID"));

                    // Auto-fill needs a date of birth, so it runs only once tvDOB holds more than
                    // one character. Otherwise the tvDOB picker starts it when a date is chosen.
                    if (tvDOB.getText().length() > 1) {

                        Applicant applicant = new Applicant(activity);
                        FinancialApplicant financialApplicant = new FinancialApplicant(activity);

                        if (cardPersonalDetails.getVisibility() == View.VISIBLE) {

                            try {
                                PreferenceManager.saveString(activity, "applicantName", etApplicantFullName.getText().toString().trim());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                PreferenceManager.saveString(activity, "applicantDOB", tvApplicantDOB.getText().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                PreferenceManager.saveString(activity, "applicantGender", getGender(rgApplicantGender));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        String firstName = getText(etFirstName);
                        String lastName = getText(etLastName);
                        String middleName = sMiddleName;

                        financialApplicant.setFirstName(firstName);
                        financialApplicant.setLastName(lastName);
                        financialApplicant.setMiddleName(middleName);

                        if (personalDetails == null) {
                            personalDetails = new PersonalDetails(activity);
                        }
                        personalDetails.setApplicant(applicant);
                        personalDetails.setFinancialApplicant(financialApplicant);
                        autofillFormWithCKYC(personalDetails);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                etCKYC.setText("");
            }
        });
    }

    /**
     * Sends the CKYC number, the DOB converted by getcKycFormatDate and the given details. On
     * success it reloads the whole form through getPersonalDetails; on failure the form is left
     * unchanged.
     */
    private void autofillFormWithCKYC(PersonalDetails personalDetails) {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).autofillFormWithCKYC(activity, etCKYC.getText().toString().trim(), DateTimeUtil.getcKycFormatDate(getText(tvDOB)),personalDetails, response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                getPersonalDetails();
            }
        });
    }

    /**
     * Splits a verified name on single spaces into first, middle and last name, title-cases each
     * part and locks the inputs it filled. For example, "W X Y Z" gives first W, middle "X Y" and
     * last Z; a single word fills the first name only.
     */
    private void splitName(String strName) {


        String[] arrSplit = strName.split(" ");


        // This condition added to check firstname, middlename & lastname
        if (arrSplit.length > 1) {
            StringBuilder sb = new StringBuilder();
            // Gathers every word between the first and the last; two words leave the middle name
            // empty. Repeated spaces produce empty words, which are joined in as extra spaces.
            for (int i = 1; i <= arrSplit.length - 2; i++) {
                if (i == 1) {
                    sb.append(arrSplit[i]);
                } else {
                    sb.append(" ").append(arrSplit[i]);
                }


            }
            etFirstName.setText(CommonUtil.toTitleCase(arrSplit[0]));
            sMiddleName = CommonUtil.toTitleCase(String.valueOf(sb));
            etLastName.setText(CommonUtil.toTitleCase(arrSplit[arrSplit.length - 1]));
            etFirstName.setEnabled(false);
            etLastName.setEnabled(false);
        } else if (arrSplit[0].equals("")) {
            sMiddleName = "";
            etFirstName.setText("");
            etLastName.setText("");
            etFirstName.setEnabled(true);
            etLastName.setEnabled(true);
        } else {
            // A one-word name locks the first name and leaves the last name empty and editable.
            etFirstName.setText(CommonUtil.toTitleCase(arrSplit[0]));
            sMiddleName = "";
            etLastName.setText("");
            etFirstName.setEnabled(false);
            etLastName.setEnabled(true);
        }

    }

    /**
     * Copies every non-empty OCR value into the form. A null OCRData does nothing.
     */
    private void displayOCRData(OCRData ocrData) {
        if (ocrData != null) {
            // Only one ID number is applied per result: when both are present the Aadhaar number
            // wins and the PAN is ignored.
            if (!TextUtils.isEmpty(ocrData.getAadhar())) {
                etAadhar.setText(ocrData.getAadhar());
            } else if (!TextUtils.isEmpty(ocrData.getPan())) {
                // A PAN different from the shown one drops the verified flag before setText. At
                // ten characters the watcher then calls verifyPan, whose answer later overwrites
                // the names filled below.
                if (!getText(etPan).equalsIgnoreCase(ocrData.getPan())) {
                    panVerified = false;
                }
                etPan.setText(ocrData.getPan());

            }
            // OCR names are used only while the PAN is unverified, so names from a PAN check are
            // never replaced by OCR text.
            if (!panVerified) {
                if (!TextUtils.isEmpty(ocrData.getFirstName())) {
                    etFirstName.setText(CommonUtil.toTitleCase(ocrData.getFirstName()));
                }
                if (!TextUtils.isEmpty(ocrData.getMiddleName())) {
                    sMiddleName = CommonUtil.toTitleCase(ocrData.getMiddleName());
                }
                if (!TextUtils.isEmpty(ocrData.getLastName())) {
                    etLastName.setText(CommonUtil.toTitleCase(ocrData.getLastName()));
                }
            }
            if (!TextUtils.isEmpty(ocrData.getDob())) {
                tvDOB.setText(ocrData.getDob());
            }
            if (!TextUtils.isEmpty(ocrData.getAddress())) {
                etAddressLine1.setText(ocrData.getAddress());
                // Makes the KYC address label visible, since OCR has filled the address.
                tvKycAddress.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(ocrData.getLandMark())) {
                etAddressLine2.setText(ocrData.getLandMark());
            }
            if (!TextUtils.isEmpty(ocrData.getPincode())) {
                // Writing the pin goes through the KYC watcher, so a six-digit OCR pin starts a
                // lookup too.
                etPinCode.setText(ocrData.getPincode());
            }
            if (!TextUtils.isEmpty(ocrData.getGender())) {
                setGender(ocrData.getGender());
            }
            if (!TextUtils.isEmpty(ocrData.getFatherSpouseName())) {
                strFatherSpouseName = ocrData.getFatherSpouseName();
            }
            // Sends the "Scanned Pan Card" analytics event whenever the PAN value is not null,
            // even if it is empty.
            if (ocrData.getPan() != null) {
                CommonUtil.cleverTapCustomEvents(activity, "Scanned Pan Card");
            }
        }

    }


    /**
     * Disables every input and picker. rgSameAsKyc gets both setEnabled and disableRadioGroup
     * along with each of its buttons. The map icon also loses its click listener.
     */
    private void makeFieldsReadonly() {
        etApplicantFullName.setEnabled(false);
        disableRadioGroup(rgApplicantGender);
        tvApplicantDOB.setEnabled(false);
        etFirstName.setEnabled(false);
        etLastName.setEnabled(false);
        tvDOB.setEnabled(false);
        disableRadioGroup(rgGender);
        spinnerMaritalStatus.setEnabled(false);
        etAadhar.setEnabled(false);
        etCKYC.setEnabled(false);
        etPan.setEnabled(false);
        etAddressLine1.setEnabled(false);
        etAddressLine2.setEnabled(false);
        etPinCode.setEnabled(false);
        tvCityName.setEnabled(false);
        etCurrentPinCode.setEnabled(false);
        etPermanentPinCode.setEnabled(false);
        rgSameAsKyc.setEnabled(false);
        rbCurrentAddressYes.setEnabled(false);
        rbPermanentAddressYes.setEnabled(false);
        rbBothAddressYes.setEnabled(false);
        rbNone.setEnabled(false);
        disableRadioGroup(rgSameAsKyc);
        cbTermsAndConditions.setEnabled(false);
        linPanOCR.setEnabled(false);
        linAadhaarOCR.setEnabled(false);
        ivLocation.setEnabled(false);
        ivLocation.setOnClickListener(null);

    }

    /**
     * Sends the form, or just moves on when the screen is read-only. Validation failure stops here
     * with the fields marked, and only a valid form is sent.
     */
    @Override
    public void onSubmit() {

        // The read-only flag comes from the base class. For a "Laptop/Tablet" loan the screen
        // shows progress and calls checkApproval; otherwise it reports success straight away.
        if (isReadOnly) {

            if (PreferenceManager.getString(activity, "loan_type").equalsIgnoreCase("Laptop/Tablet")) {
                DialogUtil.showProgressDialog(activity);
                CommonUtil.checkApproval(activity);

            } else {
                activityCallback.onSuccess();
            }
        } else {

            // Stays true when the applicant card is hidden, so only the borrower check can block
            // the submit in that case.
            boolean blApplicant = true;
            boolean blFinancialApplicant;
            Applicant applicant = new Applicant(activity);
            FinancialApplicant financialApplicant;

            /**
             * APPLICANT
             */
            if (cardPersonalDetails.getVisibility() == View.VISIBLE) {

                String fullName = etApplicantFullName.getText().toString().trim();
                String dob = DateTimeUtil.getApiFormatDate(tvApplicantDOB.getText().toString());
                String gender = getGender(rgApplicantGender);
                applicant.setFirstName(fullName);
                applicant.setDob(dob);
                applicant.setGender(gender);
                // Also marks empty or one-word names, the date and the gender on screen.
                blApplicant = validateApplicant(applicant);

                // Runs only when all three names are present. A one-word applicant name was
                // already failed by validateApplicant, so no early return is needed in that case.
                // If the applicant's first word equals the borrower's first name, the whole submit
                // stops.
                if (!TextUtils.isEmpty(getText(etApplicantFullName)) && !TextUtils.isEmpty(getText(etFirstName)) && !TextUtils.isEmpty(getText(etLastName))) {
                    if (getText(etApplicantFullName).split(" ").length < 2) {
                        inValidField(etApplicantFullName, getString(R.string.error_please_enter_full_name));
                    } else {
                        if (getText(etApplicantFullName).split(" ")[0].trim().equalsIgnoreCase(getText(etFirstName).trim())) {
                            etApplicantFullName.requestFocus();
                            inValidField(etApplicantFullName, getString(R.string.error_financial_applicant_and_non_financial_applicant_should_not_be_same));
                            return;
                        }
                    }
                }
            }


            /**
             * FINANCIAL APPLICANT
             * */
            String firstName = getText(etFirstName);
            String lastName = getText(etLastName);
            // The display date is converted to the API format before it goes into the model.
            String dob1 = DateTimeUtil.getApiFormatDate(getText(tvDOB));
            String gender1 = getGender(rgGender);
            String aadhar = getText(etAadhar);
            String cKeyc = getText(etCKYC);
            String pan = getText(etPan);
            String kycAddress = "", kycAddressLandMark = "", kycPinCode = "";
            // The KYC address is read only while its card is visible; otherwise the three values
            // stay empty and validate flags them.
            if (cardViewKycAddress.getVisibility() == View.VISIBLE) {
                kycAddress = getText(etAddressLine1);
                kycAddressLandMark = getText(etAddressLine2);
                kycPinCode = getText(etPinCode);
            }
            // Returns "1" to "4" for the four radio choices, or "" when none is checked.
            String sameAsKyc = getSameAsKyc(rgSameAsKyc);
            String currentAddressPinCode = getText(etCurrentPinCode);
            String permanentAddressPinCode = getText(etPermanentPinCode);
            // Starts verification for an unchecked full-length PAN. The submit below does not wait
            // for its answer.
            if (!panVerified && pan.length() == 10) {
                verifyPan();
            }
            financialApplicant = null;

            // A visible applicant card means the borrower is sent as a separate financial
            // applicant, with the applicant built above. When the card is hidden, the borrower
            // values go into the applicant and financialApplicant stays null.
            if (cardPersonalDetails.getVisibility() == View.VISIBLE) {
                financialApplicant = new FinancialApplicant(activity);

                financialApplicant.setApplicantId(financialApplicantId);
                financialApplicant.setFirstName(firstName);
                financialApplicant.setMiddleName(sMiddleName);
                financialApplicant.setLastName(lastName);
                financialApplicant.setFatherSpouseName(strFatherSpouseName);
                financialApplicant.setDob(dob1);
                financialApplicant.setGender(gender1);
                financialApplicant.setMaritalStatus(maritalStatus);
                financialApplicant.setAadharNumber(aadhar);
                financialApplicant.setPanNumber(pan);
                financialApplicant.setCkycNumber(cKeyc);
                financialApplicant.setKycAddress(kycAddress);
                financialApplicant.setKycAddressLandMark(kycAddressLandMark);
                financialApplicant.setKycAddressPinCode(kycPinCode);
                financialApplicant.setKycAddressCity(selectedCityId == null ? "" : selectedCityId);
                financialApplicant.setKycAddressState(selectedStateId == null ? "" : selectedStateId);

                // Mode "1" (current same as KYC) copies the KYC address into current and uses the
                // separately looked-up permanent pin. The pair sent is ("1", "3"); setSameAsKyc
                // reads this pair back as the same radio choice.
                if (sameAsKyc.equalsIgnoreCase("1")) {
                    financialApplicant.setCurrentAddress(kycAddress);
                    financialApplicant.setCurrentAddressLandMark(kycAddressLandMark);
                    financialApplicant.setCurrentAddressPinCode(kycPinCode);
                    financialApplicant.setCurrentAddressCity(selectedCityId == null ? "" : selectedCityId);
                    financialApplicant.setCurrentAddressState(selectedStateId == null ? "" : selectedStateId);
                    financialApplicant.setPermanentAddressPinCode(permanentAddressPinCode);
                    financialApplicant.setPermanentAddressCity(selectedPermanentCityId == null ? "" : selectedPermanentCityId);
                    financialApplicant.setPermanentAddressState(selectedPermanentStateId == null ? "" : selectedPermanentStateId);
                    financialApplicant.setIsCurrentAddressSameAs("1");
                    financialApplicant.setIsPermanentAddressSameAsCurrent("3");
                } else if (sameAsKyc.equalsIgnoreCase("2")) {
                    financialApplicant.setCurrentAddressPinCode(currentAddressPinCode);
                    financialApplicant.setCurrentAddressCity(selectedCurrentCityId == null ? "" : selectedCurrentCityId);
                    financialApplicant.setCurrentAddressState(selectedCurrentStateId == null ? "" : selectedCurrentStateId);
                    financialApplicant.setPermanentAddress(kycAddress);
                    financialApplicant.setPermanentAddressLandMark(kycAddressLandMark);
                    financialApplicant.setPermanentAddressPinCode(kycPinCode);
                    financialApplicant.setPermanentAddressCity(selectedCityId == null ? "" : selectedCityId);
                    financialApplicant.setPermanentAddressState(selectedStateId == null ? "" : selectedStateId);
                    financialApplicant.setIsCurrentAddressSameAs("3");
                    financialApplicant.setIsPermanentAddressSameAsCurrent("1");
                } else if (sameAsKyc.equalsIgnoreCase("3")) {
                    financialApplicant.setCurrentAddress(kycAddress);
                    financialApplicant.setCurrentAddressLandMark(kycAddressLandMark);
                    financialApplicant.setCurrentAddressPinCode(kycPinCode);
                    financialApplicant.setCurrentAddressCity(selectedCityId == null ? "" : selectedCityId);
                    financialApplicant.setCurrentAddressState(selectedStateId == null ? "" : selectedStateId);
                    financialApplicant.setPermanentAddress(kycAddress);
                    financialApplicant.setPermanentAddressLandMark(kycAddressLandMark);
                    financialApplicant.setPermanentAddressPinCode(kycPinCode);
                    financialApplicant.setPermanentAddressCity(selectedCityId == null ? "" : selectedCityId);
                    financialApplicant.setPermanentAddressState(selectedStateId == null ? "" : selectedStateId);
                    financialApplicant.setIsCurrentAddressSameAs("1");
                    financialApplicant.setIsPermanentAddressSameAsCurrent("1");
                } else if (sameAsKyc.equalsIgnoreCase("4")) {
                    financialApplicant.setCurrentAddressPinCode(currentAddressPinCode);
                    financialApplicant.setCurrentAddressCity(selectedCurrentCityId == null ? "" : selectedCurrentCityId);
                    financialApplicant.setCurrentAddressState(selectedCurrentStateId == null ? "" : selectedCurrentStateId);
                    financialApplicant.setPermanentAddressPinCode(permanentAddressPinCode);
                    financialApplicant.setPermanentAddressCity(selectedPermanentCityId == null ? "" : selectedPermanentCityId);
                    financialApplicant.setPermanentAddressState(selectedPermanentStateId == null ? "" : selectedPermanentStateId);
                    financialApplicant.setIsCurrentAddressSameAs("3");
                    financialApplicant.setIsPermanentAddressSameAsCurrent("3");
                } else {
                    financialApplicant.setCurrentAddressPinCode("");
                    financialApplicant.setCurrentAddressCity("");
                    financialApplicant.setCurrentAddressState("");
                    financialApplicant.setPermanentAddressPinCode("");
                    financialApplicant.setPermanentAddressCity("");
                    financialApplicant.setPermanentAddressState("");
                    financialApplicant.setIsCurrentAddressSameAs("");
                    financialApplicant.setIsPermanentAddressSameAsCurrent("");
                }
                // The employment type from basic details is sent as the profession field.
                financialApplicant.setProfession(employmentType);


                blFinancialApplicant = validate(financialApplicant);
            } else {
                // The id comes from preferences, where manageApplicant saved it when it filled the
                // applicant card.
                applicant.setApplicantId(PreferenceManager.getString(activity, "applicantId"));
                applicant.setFirstName(firstName);
                applicant.setMiddleName(sMiddleName);
                applicant.setLastName(lastName);
                applicant.setFatherSpouseName(strFatherSpouseName);
                applicant.setDob(dob1);
                applicant.setGender(gender1);
                applicant.setMaritalStatus(maritalStatus);
                applicant.setAadharNumber(aadhar);
                applicant.setPanNumber(pan);
                applicant.setCkycNumber(cKeyc);
                applicant.setKycAddress(kycAddress);
                applicant.setKycAddressLandMark(kycAddressLandMark);
                applicant.setKycAddressPinCode(kycPinCode);
                applicant.setKycAddressCity(selectedCityId == null ? "" : selectedCityId);
                applicant.setKycAddressState(selectedStateId == null ? "" : selectedStateId);

                // Same four-way mapping as the financial-applicant block, written into the
                // applicant instead.
                if (sameAsKyc.equalsIgnoreCase("1")) {
                    applicant.setCurrentAddress(kycAddress);
                    applicant.setCurrentAddressLandMark(kycAddressLandMark);
                    applicant.setCurrentAddressPinCode(kycPinCode);
                    applicant.setCurrentAddressCity(selectedCityId == null ? "" : selectedCityId);
                    applicant.setCurrentAddressState(selectedStateId == null ? "" : selectedStateId);
                    applicant.setPermanentAddressPinCode(permanentAddressPinCode);
                    applicant.setPermanentAddressCity(selectedPermanentCityId == null ? "" : selectedPermanentCityId);
                    applicant.setPermanentAddressState(selectedPermanentStateId == null ? "" : selectedPermanentStateId);
                    applicant.setIsCurrentAddressSameAs("1");
                    applicant.setIsPermanentAddressSameAsCurrent("3");
                } else if (sameAsKyc.equalsIgnoreCase("2")) {
                    applicant.setCurrentAddressPinCode(currentAddressPinCode);
                    applicant.setCurrentAddressCity(selectedCurrentCityId == null ? "" : selectedCurrentCityId);
                    applicant.setCurrentAddressState(selectedCurrentStateId == null ? "" : selectedCurrentStateId);
                    applicant.setPermanentAddress(kycAddress);
                    applicant.setPermanentAddressLandMark(kycAddressLandMark);
                    applicant.setPermanentAddressPinCode(kycPinCode);
                    applicant.setPermanentAddressCity(selectedCityId == null ? "" : selectedCityId);
                    applicant.setPermanentAddressState(selectedStateId == null ? "" : selectedStateId);
                    applicant.setIsCurrentAddressSameAs("3");
                    applicant.setIsPermanentAddressSameAsCurrent("1");
                } else if (sameAsKyc.equalsIgnoreCase("3")) {
                    applicant.setCurrentAddress(kycAddress);
                    applicant.setCurrentAddressLandMark(kycAddressLandMark);
                    applicant.setCurrentAddressPinCode(kycPinCode);
                    applicant.setCurrentAddressCity(selectedCityId == null ? "" : selectedCityId);
                    applicant.setCurrentAddressState(selectedStateId == null ? "" : selectedStateId);
                    applicant.setPermanentAddress(kycAddress);
                    applicant.setPermanentAddressLandMark(kycAddressLandMark);
                    applicant.setPermanentAddressPinCode(kycPinCode);
                    applicant.setPermanentAddressCity(selectedCityId == null ? "" : selectedCityId);
                    applicant.setPermanentAddressState(selectedStateId == null ? "" : selectedStateId);
                    applicant.setIsCurrentAddressSameAs("1");
                    applicant.setIsPermanentAddressSameAsCurrent("1");
                } else if (sameAsKyc.equalsIgnoreCase("4")) {
                    applicant.setCurrentAddressPinCode(currentAddressPinCode);
                    applicant.setCurrentAddressCity(selectedCurrentCityId == null ? "" : selectedCurrentCityId);
                    applicant.setCurrentAddressState(selectedCurrentStateId == null ? "" : selectedCurrentStateId);
                    applicant.setPermanentAddressPinCode(permanentAddressPinCode);
                    applicant.setPermanentAddressCity(selectedPermanentCityId == null ? "" : selectedPermanentCityId);
                    applicant.setPermanentAddressState(selectedPermanentStateId == null ? "" : selectedPermanentStateId);
                    applicant.setIsCurrentAddressSameAs("3");
                    applicant.setIsPermanentAddressSameAsCurrent("3");
                } else {
                    applicant.setCurrentAddressPinCode("");
                    applicant.setCurrentAddressCity("");
                    applicant.setCurrentAddressState("");
                    applicant.setPermanentAddressPinCode("");
                    applicant.setPermanentAddressCity("");
                    applicant.setPermanentAddressState("");
                    applicant.setIsCurrentAddressSameAs("");
                    applicant.setIsPermanentAddressSameAsCurrent("");
                }

                // validate accepts either model through CommonApplicant and always marks the
                // borrower inputs, whichever model they fill.
                blFinancialApplicant = validate(applicant);
            }

            // Only a fully valid form is sent. Both applicant slots are replaced, and the
            // financial applicant may be null here.
            if (blApplicant && blFinancialApplicant) {
                DialogUtil.showProgressDialog(activity);
                if (personalDetails == null) {
                    personalDetails = new PersonalDetails(activity);
                }
                personalDetails.setApplicant(applicant);
                personalDetails.setFinancialApplicant(financialApplicant);

                // Copy of the first name used inside the response callback, later saved as the
                // "name" preference.
                String finalFirstName = firstName;
                NetworkManager.getInstance(activity).putPersonalDetails(activity, personalDetails, response -> {
                    DialogUtil.dismissProgressDialog();
                    if (!isAdded())
                        return;

                    if (response.isSuccess()) {
                        JSONObject responseObject = response.getResponse();
                        // After a successful save the OCR father/spouse name and the three parked
                        // applicant values are dropped. A later reload then shows server data
                        // rather than old inputs.
                        strFatherSpouseName = "";
                        try {
                            PreferenceManager.delete(activity, "applicantName");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            PreferenceManager.delete(activity, "applicantDOB");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            PreferenceManager.delete(activity, "applicantGender");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Stores the ids from the save reply for later steps.
                        PreferenceManager.saveString(activity, "financialApplicantId", responseObject.optString("financial_applicant_id"));
                        PreferenceManager.saveString(activity, "applicantType", responseObject.optString("financial_applicant_type"));
                        PreferenceManager.saveString(activity, "name", finalFirstName);
                        // Success is reported to the host before the loan-type branch below.
                        activityCallback.onSuccess();
                        if (PreferenceManager.getString(activity, "loan_type").equalsIgnoreCase("Laptop/Tablet")) {
                            try {
                                // For "Laptop/Tablet" loans the reply's result.ipa is stored as
                                // requestedAmount. A value of "0" opens RiskScoreActivity and
                                // returns before the analytics event; any other value calls
                                // checkApproval. A missing key is caught and logged, and the event
                                // is still sent.
                                JSONObject resultObj = responseObject.getJSONObject("result");
                                String ipa = resultObj.getString("ipa");
                                PreferenceManager.saveString(activity, "requestedAmount", ipa);
                                if (ipa.equals("0")) {
                                    Intent riskscore = new Intent(activity, RiskScoreActivity.class);
                                    activity.startActivity(riskscore);
                                    return;
                                } else {
                                    CommonUtil.checkApproval(activity);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }


                        // The analytics event takes the names from the model onSubmit actually
                        // built, chosen by the same card-visibility check.
                        HashMap<String, Object> propPersonal = new HashMap<>();
                        if (cardPersonalDetails.getVisibility() == View.VISIBLE) {

                            propPersonal.put("first_name1", personalDetails.getFinancialApplicant().getFirstName() != null ? personalDetails.getFinancialApplicant().getFirstName() : "");
                            propPersonal.put("last_name1", personalDetails.getFinancialApplicant().getLastName() != null ? personalDetails.getFinancialApplicant().getLastName() : "");

                        } else {
                            propPersonal.put("first_name1", personalDetails.getApplicant().getFirstName() != null ? personalDetails.getApplicant().getFirstName() : "");
                            propPersonal.put("last_name1", personalDetails.getApplicant().getLastName() != null ? personalDetails.getApplicant().getLastName() : "");
                        }
                        CommonUtil.cleverTapCustomEvents(activity, "Personal Details Added Successfully", propPersonal);
                    } else {
                        // Failure messages containing these phrases also mark the KYC or current
                        // pin field. Every failure shows the message as a toast.
                        if (response.getMessage().contains("Kyc pincode is not servicable")) {
                            inValidField(etPinCode, response.getMessage());
                        }
                        if (response.getMessage().contains("Current address pincode is not servicable")) {
                            inValidField(etCurrentPinCode, response.getMessage());
                        }

                        CommonUtil.makeToast(activity, response.getMessage());
                    }
                });
            }
        }
    }

    /**
     * Checks the applicant card: a full name of at least two space-separated words, a date and a
     * gender. It marks each field, and any failed check makes the result false.
     */
    private boolean validateApplicant(Applicant applicant) {
        boolean blResult = true;

        if (TextUtils.isEmpty(applicant.getFirstName())) {
            inValidField(etApplicantFullName);
            blResult = false;
        } else {
            // A full name with no space, for example "W", splits into one element and is rejected
            // with the full-name message.
            if (applicant.getFirstName().split(" ").length < 2) {
                inValidField(etApplicantFullName, getString(R.string.error_please_enter_full_name));
                blResult = false;
            } else {
                validField(etApplicantFullName);
                blResult = true;
            }
        }
        if (TextUtils.isEmpty(applicant.getDob())) {
            inValidField(tvApplicantDOB);
            blResult = false;
        } else {
            validField(tvApplicantDOB);
        }
        if (TextUtils.isEmpty(applicant.getGender())) {
            inValidField(rgApplicantGender);
            blResult = false;
        } else {
            validField(rgApplicantGender);
        }


        return blResult;
    }

    /**
     * Validate Financial Applicant
     *
     */
    private boolean validate(CommonApplicant commonApplicant) {
        // Checks the borrower fields. Names, date, gender, marital status, PAN, KYC address, pin,
        // city and both same-as flags are required. Aadhaar and CKYC are checked only when
        // present. Each field is marked valid or invalid, and the result is false if any check
        // fails.
        boolean blResult = true;
        // Sets the base-class focusEnabled flag before any field is marked.
        focusEnabled = true;

        if (TextUtils.isEmpty(commonApplicant.getFirstName())) {
            inValidField(etFirstName);
            blResult = false;
        } else {
            validField(etFirstName);
        }
        if (TextUtils.isEmpty(commonApplicant.getLastName())) {
            inValidField(etLastName);
            blResult = false;
        } else {
            validField(etLastName);
        }
        if (TextUtils.isEmpty(commonApplicant.getDob())) {
            inValidField(tvDOB);
            blResult = false;
        } else {
            validField(tvDOB);
        }
        if (TextUtils.isEmpty(commonApplicant.getGender())) {
            inValidField(rgGender);
            blResult = false;
        } else {
            validField(rgGender);
        }
        if (TextUtils.isEmpty(commonApplicant.getMaritalStatus())) {
            inValidField(spinnerMaritalStatus);
            blResult = false;
        } else {
            validField(spinnerMaritalStatus);
        }
        // An empty Aadhaar passes and clears its mark; a non-empty one must satisfy
        // Validator.isValidAadhar.
        if (!TextUtils.isEmpty(commonApplicant.getAadharNumber())) {
            if (!Validator.isValidAadhar(commonApplicant.getAadharNumber())) {
                inValidField(etAadhar, getString(R.string.error_please_enter_valid_aadhar));
                blResult = false;
            } else {
                validField(etAadhar);
            }
        } else {
            validField(etAadhar);
        }
        if (!TextUtils.isEmpty(commonApplicant.getCkycNumber())) {
            if (!Validator.isValidCKYC(commonApplicant.getCkycNumber())) {
                inValidField(etCKYC, getString(R.string.error_please_enter_valid_ckyc));
                blResult = false;
            } else {
                validField(etCKYC);
            }
        } else {
            validField(etCKYC);
        }
        // PAN is required: empty gets the required-field message, a bad format gets the
        // invalid-PAN message.
        if (TextUtils.isEmpty(commonApplicant.getPanNumber())) {
            inValidField(etPan, getString(R.string.this_field_is_required));
            blResult = false;
        } else {
            if (!Validator.isValidPan(commonApplicant.getPanNumber())) {
                inValidField(etPan, getString(R.string.error_please_enter_valid_pan));
                blResult = false;
            } else {
                validField(etPan);
            }
        }
        if (TextUtils.isEmpty(commonApplicant.getKycAddress())) {
            inValidField(etAddressLine1);
            blResult = false;
        } else {
            validField(etAddressLine1);
        }
        // No emptiness check is made first, so the pin's presence and format both rest on
        // Validator.isValidPincode.
        if (!Validator.isValidPincode(commonApplicant.getKycAddressPinCode())) {
            inValidField(etPinCode);
            blResult = false;
        } else {
            validField(etPinCode);
        }
        if (TextUtils.isEmpty(commonApplicant.getKycAddressCity())) {
            inValidField(tvCityName);
            blResult = false;
        } else {
            validField(tvCityName);
        }
        // Both flags mark the same radio group, so the second result decides the group's final
        // mark.
        if (TextUtils.isEmpty(commonApplicant.getIsCurrentAddressSameAs())) {
            inValidField(rgSameAsKyc);
            blResult = false;
        } else {
            validField(rgSameAsKyc);
        }
        if (TextUtils.isEmpty(commonApplicant.getIsPermanentAddressSameAsCurrent())) {
            inValidField(rgSameAsKyc);
            blResult = false;
        } else {
            validField(rgSameAsKyc);
        }
        // The extra pin checked depends on the radio choice read again from the group: permanent
        // for "1", current for "2" or "4", none for "3".
        String sameAsKyc = getSameAsKyc(rgSameAsKyc);
        if (sameAsKyc.equalsIgnoreCase("1")) {
            if (!Validator.isValidPincode(commonApplicant.getPermanentAddressPinCode())) {
                inValidField(etPermanentPinCode);
                blResult = false;
            } else {
                validField(etPermanentPinCode);
            }
        } else if (sameAsKyc.equalsIgnoreCase("2") || sameAsKyc.equalsIgnoreCase("4")) {
            if (!Validator.isValidPincode(commonApplicant.getCurrentAddressPinCode())) {
                inValidField(etCurrentPinCode);
                blResult = false;
            } else {
                validField(etCurrentPinCode);
            }
        }

        return blResult;
    }

    /**
     * Maps either gender group's checked button to "1", "2" or "3", so both groups share one code
     * set; nothing checked gives "".
     */
    private String getGender(RadioGroup rgGender) {
        switch (rgGender.getCheckedRadioButtonId()) {
            case R.id.rbGenderMale:
            case R.id.rbApplicantGenderMale:
                return "1";
            case R.id.rbGenderFemale:
            case R.id.rbApplicantGenderFemale:
                return "2";
            case R.id.rbGenderOthers:
            case R.id.rbApplicantGenderOthers:
                return "3";
            default:
                return "";
        }
    }

    /**
     * Inverse of getGender for the applicant group. Null or an unknown code leaves the id at -1,
     * and check(-1) clears the selection.
     */
    private void setApplicantGender(String gender) {
        int id = -1;
        if (gender != null) {
            switch (gender) {
                case "1":
                    id = R.id.rbApplicantGenderMale;
                    break;
                case "2":
                    id = R.id.rbApplicantGenderFemale;
                    break;
                case "3":
                    id = R.id.rbApplicantGenderOthers;
                    break;
            }
        }
        rgApplicantGender.check(id);
    }

    /**
     * Same mapping as setApplicantGender, applied to the borrower gender group.
     */
    private void setGender(String gender) {
        int id = -1;
        if (gender != null) {
            switch (gender) {
                case "1":
                    id = R.id.rbGenderMale;
                    break;
                case "2":
                    id = R.id.rbGenderFemale;
                    break;
                case "3":
                    id = R.id.rbGenderOthers;
                    break;
            }
        }
        rgGender.check(id);
    }

    /**
     * Encodes the checked same-as button as "1" current, "2" permanent, "3" both or "4" none.
     * onSubmit turns these codes into the two address flags.
     */
    private String getSameAsKyc(RadioGroup rgSameAsKyc) {
        switch (rgSameAsKyc.getCheckedRadioButtonId()) {
            case R.id.rbCurrentAddressYes:
                return "1";
            case R.id.rbPermanentAddressYes:
                return "2";
            case R.id.rbBothAddressYes:
                return "3";
            case R.id.rbNone:
                return "4";
            default:
                return "";
        }
    }

    /**
     * Decodes a saved flag pair back to a radio choice and its card visibility. For example, ("3",
     * "1") checks the permanent button and shows only the current card. Nulls or an unknown pair
     * clear the group with -1, and an unknown pair also hides both cards.
     */
    private void setSameAsKyc(String currentAddress, String permanentAddress) {
        int id = -1;
        if ((currentAddress != null) && (permanentAddress != null)) {
            if (currentAddress.equalsIgnoreCase("1") && permanentAddress.equalsIgnoreCase("3")) {
                cardViewCurrentAddress.setVisibility(View.GONE);
                cardViewPermanentAddress.setVisibility(View.VISIBLE);
                id = R.id.rbCurrentAddressYes;
            } else if (currentAddress.equalsIgnoreCase("3") && permanentAddress.equalsIgnoreCase("1")) {
                cardViewCurrentAddress.setVisibility(View.VISIBLE);
                cardViewPermanentAddress.setVisibility(View.GONE);
                id = R.id.rbPermanentAddressYes;
            } else if (currentAddress.equalsIgnoreCase("1") && permanentAddress.equalsIgnoreCase("1")) {
                cardViewCurrentAddress.setVisibility(View.GONE);
                cardViewPermanentAddress.setVisibility(View.GONE);
                id = R.id.rbBothAddressYes;
            } else if (currentAddress.equalsIgnoreCase("3") && permanentAddress.equalsIgnoreCase("3")) {
                cardViewCurrentAddress.setVisibility(View.VISIBLE);
                cardViewPermanentAddress.setVisibility(View.GONE);
                id = R.id.rbNone;
            } else {
                cardViewCurrentAddress.setVisibility(View.GONE);
                cardViewPermanentAddress.setVisibility(View.GONE);
            }
        }
        // Checking a button here fires onCheckedChanged, which clears both extra pin fields;
        // getPersonalDetails writes the pins back after this call.
        rgSameAsKyc.check(id);
    }

    /**
     * Every change of the same-as group drops focus, shows the card for the address needing its
     * own pin and clears both extra pin fields. A stale pin from the previous choice is therefore
     * never kept.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        removeFocus();
        switch (group.getId()) {
            case R.id.rgSameAsKyc:
                if (checkedId == R.id.rbCurrentAddressYes) {
                    cardViewCurrentAddress.setVisibility(View.GONE);
                    cardViewPermanentAddress.setVisibility(View.VISIBLE);
                    etCurrentPinCode.setText("");
                    etPermanentPinCode.setText("");
                } else if (checkedId == R.id.rbPermanentAddressYes) {
                    cardViewCurrentAddress.setVisibility(View.VISIBLE);
                    cardViewPermanentAddress.setVisibility(View.GONE);
                    etCurrentPinCode.setText("");
                    etPermanentPinCode.setText("");
                } else if (checkedId == R.id.rbBothAddressYes) {
                    cardViewCurrentAddress.setVisibility(View.GONE);
                    cardViewPermanentAddress.setVisibility(View.GONE);
                    etCurrentPinCode.setText("");
                    etPermanentPinCode.setText("");
                } else if (checkedId == R.id.rbNone) {
                    cardViewCurrentAddress.setVisibility(View.VISIBLE);
                    cardViewPermanentAddress.setVisibility(View.GONE);
                    etCurrentPinCode.setText("");
                    etPermanentPinCode.setText("");
                }
                break;
        }
    }

    /**
     * When one of the four same-as buttons reports a change, it is checked in the group and both
     * extra pin fields are cleared. The group check also fires the group listener above.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.rbBothAddressYes:
                rgSameAsKyc.check(buttonView.getId());
                etCurrentPinCode.setText("");
                etPermanentPinCode.setText("");
                break;

            case R.id.rbNone:
                rgSameAsKyc.check(buttonView.getId());
                etCurrentPinCode.setText("");
                etPermanentPinCode.setText("");
                break;

            case R.id.rbCurrentAddressYes:
                rgSameAsKyc.check(buttonView.getId());
                etCurrentPinCode.setText("");
                etPermanentPinCode.setText("");
                break;

            case R.id.rbPermanentAddressYes:
                rgSameAsKyc.check(buttonView.getId());
                etCurrentPinCode.setText("");
                etPermanentPinCode.setText("");
                break;
        }
    }

    /**
     * Position 0 is ignored, so maritalStatus keeps its previous value. Any later position is
     * stored as its index, for example position 3 gives "3".
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position > 0) {
            maritalStatus = String.valueOf(position);
        }
    }

    /**
     * Nothing to do; maritalStatus keeps whatever it held.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Looks up a KYC pin. A hit fills the city and the city and state ids and locks the city
     * picker. A miss either opens the city dialog or runs a debounced city search.
     */
    private void fetchPinCode(String pinCode) {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).fetchPincode(activity, pinCode, response -> {
            DialogUtil.dismissProgressDialog();
            if (!isAdded())
                return;
            if (response.isSuccess()) {
                validField(etPinCode);
                selectedCity = new City(response.getResponse());
                tvCityName.setText(selectedCity.getCityName());
                selectedCityId = selectedCity.getCityId();
                // A city found from the pin is locked; the KYC watcher enables it again on the
                // next six-digit entry.
                tvCityName.setEnabled(false);

                selectedState = new mState(response.getResponse());
                selectedStateId = selectedState.getStateId();
            } else if (etPinCode.hasFocus()) {
                showCityDialog(getActivity());
            } else {
                // Cancels any pending search before scheduling a new one 500 ms later on the UI
                // thread. With fewer than two characters, an empty search is scheduled, which
                // clears the list.
                stopValidationCheck();
                if (tvCityName.getText().length() >= 2) {
                    getExecutorService().schedule(() -> {
                        activity.runOnUiThread(() -> getCityList(tvCityName.getText().toString()));
                    }, 500, TimeUnit.MILLISECONDS);
                } else {
                    getExecutorService().schedule(() -> {
                        activity.runOnUiThread(() -> getCityList(""));
                    }, 500, TimeUnit.MILLISECONDS);
                }

                setCityAdapter();
            }
        });
    }

    /**
     * Builds a fresh KYC city dialog on each call. Its search box drives a debounced getCityList,
     * and a tapped row comes back through onClick(Object) tagged "Kyc".
     */
    private void showCityDialog(Activity activity) {
        cityDialog = new EduvanzDialog.Builder(activity).setCancelable(false).setCustomView(R.layout.dialog_city).create();
        cityDialog.show();
        View customView = cityDialog.getCustomView();
        rvCity = customView.findViewById(R.id.rvCity);
        tvName = customView.findViewById(R.id.tvCName);
        cityDialog.setCanceledOnTouchOutside(true);

        EditText etEnterCity = customView.findViewById(R.id.etEnterCity);
        etEnterCity.addTextChangedListener(new GenericTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Mirrors the typed text into the dialog's name label.
                tvName.setText(s.toString());
                // Each keystroke cancels the pending search and schedules a new one 500 ms later.
                // Typing three characters quickly therefore sends only the last query.
                stopValidationCheck();
                if (tvName.getText().length() >= 2) {
                    getExecutorService().schedule(() -> {
                        activity.runOnUiThread(() -> getCityList(s.toString()));
                    }, 500, TimeUnit.MILLISECONDS);
                } else {
                    getExecutorService().schedule(() -> {
                        activity.runOnUiThread(() -> getCityList(""));
                    }, 500, TimeUnit.MILLISECONDS);
                }

            }
        });
        // Prefilling fires the watcher above, so the dialog opens with a search already scheduled
        // for the current city text. That search runs 500 ms later, after setCityAdapter below has
        // bound the list.
        etEnterCity.setText(tvCityName.getText().toString().trim());
        setCityAdapter();
    }

    /**
     * Clears the list and takes a new request number before anything else, so even an empty query
     * invalidates replies still in flight. For example, with request 3 pending, clearing the box
     * makes the counter 4 and request 3's reply is then dropped.
     */
    private void getCityList(String cityName) {
        cityList.clear();
        final int request = ++cityListRequest;
        // An empty query shows an empty list without calling the server.
        if (TextUtils.isEmpty(cityName)) {
            cityAdapter.notifyDataSetChanged();
            return;
        }
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getCity(activity, cityName, response -> {
            DialogUtil.dismissProgressDialog();
            if (!isAdded())
                return;
            // A newer search has started since this one, so this reply is stale and is ignored.
            if (request != cityListRequest)
                return;
            if (response.isSuccess()) {
                JSONObject jsonObject = response.getResponse();
                if (jsonObject != null) {
                    JSONArray jsonArray = jsonObject.optJSONArray("result");
                    int size = jsonArray != null ? jsonArray.length() : 0;
                    for (int index = 0; index < size; index++) {
                        try {
                            // Each row is tagged "Kyc", which onClick(Object) uses to route the
                            // pick to the KYC city fields.
                            mCity city = new mCity(jsonArray.getJSONObject(index),"Kyc");
                            cityList.add(city);
                        } catch (JSONException e) {
                            EduvanzLogger.error(e);
                        }
                    }
                }
            } else {
                CommonUtil.makeToast(activity, response.getMessage());
            }
            // Passes the list and 0 to CollectionUtil.remove before the refresh, on success and
            // failure alike.
            CollectionUtil.remove(cityList, 0);
            cityAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Binds a new adapter over the shared cityList to the dialog's RecyclerView. Any exception,
     * such as rvCity not being bound yet, is caught and printed.
     */
    private void setCityAdapter() {
        try {
            cityAdapter = new CityAdapter(this, cityList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            rvCity.setLayoutManager(linearLayoutManager);
            rvCity.setAdapter(cityAdapter);
            rvCity.setNestedScrollingEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up the current-address pin and keeps only the city and state ids; nothing on screen
     * shows the city. A miss blanks both ids, so a city from an earlier pin is never submitted.
     */
    private void fetchCurrentPinCode(String pinCode) {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).fetchPincode(activity, pinCode, response -> {
            DialogUtil.dismissProgressDialog();
            if (!isAdded())
                return;
            if (response.isSuccess()) {
                try {
                    selectedCurrentCity = new City(response.getResponse());
                    selectedCurrentCityId = selectedCurrentCity.getCityId();

                    selectedCurrentState = new mState(response.getResponse());
                    selectedCurrentStateId = selectedCurrentState.getStateId();

                    validField(etCurrentPinCode);
                } catch (Exception e) {
                    // A reply that cannot be parsed into city or state is reported to Crashlytics
                    // instead of crashing, and the ids keep whatever was assigned before the
                    // failure.
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else {
                selectedCurrentCityId = "";
                selectedCurrentStateId = "";
            }


        });
    }

    /**
     * Current-address version of showCityDialog. Its rows are tagged "Current" and are shown in
     * tvCurrentCityName.
     */
    private void showCurrentCityDialog(Activity activity) {
        cityCurrentDialog = new EduvanzDialog.Builder(activity).setCancelable(false).setCustomView(R.layout.dialog_city).create();
        cityCurrentDialog.show();
        View customView = cityCurrentDialog.getCustomView();
        rvCurrentCity = customView.findViewById(R.id.rvCity);
        tvCurrentName = customView.findViewById(R.id.tvCName);
        cityCurrentDialog.setCanceledOnTouchOutside(true);

        EditText etEnterCity = customView.findViewById(R.id.etEnterCity);
        etEnterCity.addTextChangedListener(new GenericTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                tvCurrentName.setText(s.toString());
                // Shares the same executor as the KYC dialog, so typing here also cancels a
                // pending KYC search.
                stopValidationCheck();
                if (tvCurrentName.getText().length() >= 2) {
                    getExecutorService().schedule(() -> {
                        activity.runOnUiThread(() -> getCurrentCityList(s.toString()));
                    }, 500, TimeUnit.MILLISECONDS);
                } else {
                    getExecutorService().schedule(() -> {
                        activity.runOnUiThread(() -> getCurrentCityList(""));
                    }, 500, TimeUnit.MILLISECONDS);
                }

            }
        });
        etEnterCity.setText(tvCurrentCityName.getText().toString().trim());
        setCurrentCityAdapter();
    }

    /**
     * Same stale-reply guard as getCityList, but using currentCityListRequest and cityCurrentList,
     * with rows tagged "Current".
     */
    private void getCurrentCityList(String cityName) {
        cityCurrentList.clear();
        final int request = ++currentCityListRequest;
        if (TextUtils.isEmpty(cityName)) {
            cityCurrentAdapter.notifyDataSetChanged();
            return;
        }
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getCity(activity, cityName, response -> {
            DialogUtil.dismissProgressDialog();
            if (!isAdded())
                return;
            if (request != currentCityListRequest)
                return;
            if (response.isSuccess()) {
                JSONObject jsonObject = response.getResponse();
                if (jsonObject != null) {
                    JSONArray jsonArray = jsonObject.optJSONArray("result");
                    int size = jsonArray != null ? jsonArray.length() : 0;
                    for (int index = 0; index < size; index++) {
                        try {
                            mCity city = new mCity(jsonArray.getJSONObject(index),"Current");
                            cityCurrentList.add(city);
                        } catch (JSONException e) {
                            EduvanzLogger.error(e);
                        }
                    }
                }
            } else {
                CommonUtil.makeToast(activity, response.getMessage());
            }
            CollectionUtil.remove(cityCurrentList, 0);
            cityCurrentAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Binds a new adapter over cityCurrentList; any exception, such as an unbound rvCurrentCity,
     * is caught and printed.
     */
    private void setCurrentCityAdapter() {
        try {
            cityCurrentAdapter = new CityAdapter(this, cityCurrentList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            rvCurrentCity.setLayoutManager(linearLayoutManager);
            rvCurrentCity.setAdapter(cityCurrentAdapter);
            rvCurrentCity.setNestedScrollingEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Permanent-address mirror of fetchCurrentPinCode: it stores only the ids, blanks them on a
     * miss and reports parse errors to Crashlytics. Unlike the current lookup, it does not clear
     * the pin field's error mark.
     */
    private void fetchPermanentPinCode(String pinCode) {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).fetchPincode(activity, pinCode, response -> {
            DialogUtil.dismissProgressDialog();
            if (!isAdded())
                return;
            if (response.isSuccess()) {

                try {
                    selectedPermanentCity = new City(response.getResponse());
                    selectedPermanentCityId = selectedPermanentCity.getCityId();

                    selectedPermanentState = new mState(response.getResponse());
                    selectedPermanentStateId = selectedPermanentState.getStateId();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            } else {
                selectedPermanentCityId = "";
                selectedPermanentStateId = "";
            }


        });
    }

    /**
     * Handles the map and OCR pickers. The map result is read regardless of resultCode, while OCR
     * data is used only on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A map screen closed without data leaves data null. The exception is caught and logged,
        // and the form is left unchanged.
        if (requestCode == Constants.RequestCode.GET_KYC_ADDRESS) {
            try {
                Address address = data.getParcelableExtra("address");
                if (address != null) {
                    etAddressLine1.setText(address.getAddressString());
                    // Writing the pin fires the KYC watcher, so a six-digit map pin also starts a
                    // city lookup.
                    etPinCode.setText(address.getPinCode());
                }
            } catch (Exception e) {
                EduvanzLogger.error(e);
            }
        } else if (requestCode == Constants.RequestCode.OCR_ACTIVITY && resultCode == Activity.RESULT_OK) {
            OCRData ocrData = (OCRData) data.getSerializableExtra("ocrData");
            // The OCR values are shown first; the held document is then replaced with the one
            // built from the same OCR data.
            displayOCRData(ocrData);
            uploadedDocument = CommonUtil.getUploadedDocumentFroOCR(ocrData);
        }
    }

    /**
     * Both dismiss helpers check for null and isShowing, so they are harmless when their dialog
     * was never built or is already closed.
     */
    private void dismissDialog() {
        if (cityDialog != null && cityDialog.isShowing())
            cityDialog.dismiss();
    }

    private void dismissCurrentCityDialog() {
        if (cityCurrentDialog != null && cityCurrentDialog.isShowing())
            cityCurrentDialog.dismiss();
    }

    /**
     * Routes a tapped city row by the tag given when it was built. "Kyc" fills the KYC city and
     * closes the KYC dialog; any other tag fills the current city and closes that dialog. Only the
     * city id is updated, and the state id stays as it was.
     */
    @Override
    public void onClick(Object item) {
        mCity city=((mCity)item);
        if (city.getAdapterType().equalsIgnoreCase("Kyc")) {
            tvCityName.setText(city.getCityName());
            selectedCityId = ((mCity) item).getCityId();
            dismissDialog();
        }
        else {
            tvCurrentCityName.setText(city.getCityName());
            selectedCurrentCityId = ((mCity) item).getCityId();
            dismissCurrentCityDialog();
        }

    }

    /**
     * Required by AdapterView.OnItemClickListener; city picks arrive through onClick(Object)
     * instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Cancels pending debounced searches by shutting the executor down now and dropping it. The
     * next schedule call then starts a new executor.
     */
    private void stopValidationCheck() {
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdownNow();
            executorService = null;
        }
    }


    /**
     * Creates the executor lazily, so one is made only when a search is first scheduled or after
     * stopValidationCheck dropped the old one.
     */
    private ScheduledExecutorService getExecutorService() {
        if (executorService == null) {
            executorService = Executors.newScheduledThreadPool(1);
        }
        return executorService;
    }

    /**
     * Stops pending searches and deletes the three parked applicant preferences, so a new instance
     * does not restore inputs from this one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopValidationCheck();
        try {
            PreferenceManager.delete(activity, "applicantName");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            PreferenceManager.delete(activity, "applicantDOB");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            PreferenceManager.delete(activity, "applicantGender");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Masks the first eight characters of the input with 'X'.
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {

        /**
         * Wraps the text on every call without copying it, so the mask always reflects the field's
         * current content.
         */
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        /**
         * Read-only view over the field text that masks by index and passes every other call
         * through.
         */
        private class PasswordCharSequence implements CharSequence {

            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }

            /**
             * Replaces indexes 0 to 7 with 'X' and passes the rest through. For example, a
             * twelve-digit number shows eight X's followed by its last four digits, and a text of
             * six characters shows only X's.
             */
            public char charAt(int index) {
                if (index <= 7) {
                    return 'X';
                } else {
                    return mSource.charAt(index); // Return default
                }
            }

            /**
             * The length matches the source, so the cursor and selection positions in the field
             * still line up with the real text.
             */
            public int length() {
                return mSource.length(); // Return default
            }

            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end); // Return default
            }
        }
    }
}
