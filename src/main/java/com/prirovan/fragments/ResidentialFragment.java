/*
 * Collects an applicant's current and permanent residence details, loads any saved values from the
 * server, and submits the edited form back through NetworkManager. onViewCreated binds the views
 * and listeners first. onActivityCreated then fetches the saved details and fills the form,
 * ticking the residence-type radios and selecting spinner positions. The radio and spinner
 * listeners turn the selected positions into the string codes held in fields, and validate() later
 * reads those fields into a ResidentialDetails. City names are chosen in search dialogs: each
 * keystroke schedules a delayed lookup on a shared single-thread executor, and a per-dialog
 * request counter throws away stale responses. Map picks come back through onActivityResult and
 * fill the first address line.
 */
package com.prirovan.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.R;
import com.prirovan.activities.AddressActivity;
import com.prirovan.activities.MapActivity;
import com.prirovan.adapters.CityAdapter;
import com.prirovan.adapters.SpinnerAdapter;
import com.prirovan.interfaces.ActivityCallback;
import com.prirovan.interfaces.FragmentCallback;
import com.prirovan.interfaces.OnRecyclerItemClicked;
import com.prirovan.listeners.GenericTextWatcher;
import com.prirovan.model.Address;
import com.prirovan.model.City;
import com.prirovan.model.mCity;
import com.prirovan.model.personal.Applicant;
import com.prirovan.model.personal.PersonalDetails;
import com.prirovan.model.residential.ResidentialDetails;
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
import com.prirovan.views.EduvanzDialog;
import com.prirovan.views.EduvanzEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the listener for radio groups, spinners, text views and city list items.
 * Each shared callback tells its sources apart by view id, or by the adapter tag on a city item.
 */
public class ResidentialFragment extends BaseFragment implements FragmentCallback, RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, OnRecyclerItemClicked,
        View.OnClickListener {

    private RelativeLayout relCurrentAddress, relCurrentCity, relPermanentCity;
    private EditText etCurrentAddressLine1, etCurrentAddressLine2, etCurrentMonthlyRent, etPermanentAddress1,
            etPermanentMonthlyRent;
    private EduvanzEditText etPermanentAddress2;
    private TextView tvCurrentPinCode, tvCurrentCityName, tvCurrentRentedBy, tvCurrentMonthlyRent;
    private TextView tvPermanentPinCode, tvPermanentCityName, tvPermanentRentedBy, tvPermanentMonthlyRent,
            tvPermanentAddress;
    private TextView tvCName, tvPName;
    private RadioGroup rgCurrentResidenceType, rgPermanentResidenceType;
    private AppCompatSpinner spinnerCurrentRentedBy, spinnerCurrentDuration, spinnerPermanentRentedBy,
            spinnerPermanentDuration;
    private ImageView ivCurrentLocation, ivPermanentLocation;
    /**
     * Made visible the first time a residence-type radio is checked in the matching group, and
     * never hidden again here.
     */
    private LinearLayout layoutCurrentMore, layoutPermanentMore;
    /**
     * Shown only when the current-address flag is "1" and the permanent flag is "3", the same case
     * in which validate() checks and sends the permanent fields.
     */
    private CardView cardViewPermanentAddress;

    /**
     * Residence type codes go to the server as strings. For rented, the code is the "rented by"
     * spinner position; for owned, it is "0" or "7". The duration fields hold the duration spinner
     * position as a string.
     */
    private String currentResidenceType, currentDuration, permanentResidenceType, permanentDuration;
    /**
     * Raw "rented/owned by" spinner position. It is cleared to null whenever the radio choice
     * changes, so validate() can insist on a fresh pick even when the matching type code above
     * still holds an older value.
     */
    private String currentSelectedResidenceType, permanentSelectedResidenceType;

    private CityAdapter currentCityAdapter, permanentCityAdapter;
    private RecyclerView rvCurrentCity, rvCity;
    /**
     * Backing lists shared with the city adapters. They are cleared and refilled in place, then
     * the adapter is notified, so the adapter never needs to be rebuilt.
     */
    private List<mCity> currentCityList = new ArrayList<>(), permanentCityList = new ArrayList<>();
    /**
     * Server ids of the chosen cities, sent on submit; the text views only show the city names.
     */
    private String selectedCurrentCityId, selectedPermanentCityId;
    private EduvanzDialog cityDialog;
    private EduvanzDialog currentCityDialog;
    private City selectedCurrentCity;
    private City permanentCity;
    private City selectedPermanentCity;

    /**
     * Created lazily and shut down on every search keystroke. That discards any lookup still
     * waiting to run. Both city dialogs share this one executor.
     */
    private ScheduledExecutorService executorService;
    /**
     * Incremented on each lookup. A response is used only if its captured number still equals the
     * counter, so only the newest query can fill the list.
     */
    private int currentCityListRequest, cityListRequest;

    /**
     * Created in registerWithListeners but attached only when a rented residence is loaded from
     * the server.
     */
    public TextWatcher cRentTextWatcher;
    public TextWatcher pRentTextWatcher;

    /**
     * Flags copied from the server, or "" when absent. Together they decide which address blocks
     * validate() checks and sends.
     */
    private String isCurrentAddressSameAsKyc = "";
    private String isPermanentAddressSameAsCurrent = "";
    /**
     * "2" means the co-applicant's permanent-address flag is read; any other or missing type id
     * leaves it "1".
     */
    private String applicantType = "1";
    /**
     * Rent text exactly as formatted at load time. The rent watchers leave this text alone and
     * strip commas only once the user changes it.
     */
    String strCurrentRent = "";
    String strPermanentRent = "";

    public static ResidentialFragment newInstance() {
        return new ResidentialFragment();
    }

    /**
     * activityCallback is set only when the host implements ActivityCallback. onSubmit reports
     * success through it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (activity instanceof ActivityCallback)
            activityCallback = (ActivityCallback) activity;
    }

    /**
     * Passes false because the fragment framework adds the returned view to the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_residential, container, false);
    }

    /**
     * Views must be bound before listeners are registered, since registerWithListeners uses the
     * fields set by initViews.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        registerWithListeners();
    }

    /**
     * Loading starts only after views and listeners exist, so the radio checks made while filling
     * the form run onCheckedChanged and rebuild the spinners.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getResidentialDetails();
    }

    /**
     * Binds every form view. It also casts the host to AddressActivity to relabel the bottom
     * button, so the fragment must be hosted by that activity or a ClassCastException is thrown.
     */
    private void initViews(View view) {
        etCurrentAddressLine1 = view.findViewById(R.id.etCurrentAddressLine1);
        etCurrentAddressLine2 = view.findViewById(R.id.etCurrentAddressLine2);
        tvCurrentPinCode = view.findViewById(R.id.tvCurrentPinCode);
        tvCurrentCityName = view.findViewById(R.id.tvCurrentCityName);
        rgCurrentResidenceType = view.findViewById(R.id.rgCurrentResidenceType);
        tvCurrentRentedBy = view.findViewById(R.id.tvCurrentRentedBy);
        spinnerCurrentRentedBy = view.findViewById(R.id.spinnerCurrentRentedBy);
        spinnerCurrentDuration = view.findViewById(R.id.spinnerCurrentDuration);
        tvCurrentMonthlyRent = view.findViewById(R.id.tvCurrentMonthlyRent);
        etCurrentMonthlyRent = view.findViewById(R.id.etCurrentMonthlyRent);
        layoutCurrentMore = view.findViewById(R.id.layoutCurrentMore);

        etPermanentAddress1 = view.findViewById(R.id.etPermanentAddress1);
        etPermanentAddress2 = view.findViewById(R.id.etPermanentAddress2);
        tvPermanentPinCode = view.findViewById(R.id.tvPermanentPinCode);
        rgPermanentResidenceType = view.findViewById(R.id.rgPermanentResidenceType);
        tvPermanentRentedBy = view.findViewById(R.id.tvPermanentRentedBy);
        spinnerPermanentRentedBy = view.findViewById(R.id.spinnerPermanentRentedBy);
        spinnerPermanentDuration = view.findViewById(R.id.spinnerPermanentDuration);
        tvPermanentMonthlyRent = view.findViewById(R.id.tvPermanentMonthlyRent);
        etPermanentMonthlyRent = view.findViewById(R.id.etPermanentMonthlyRent);
        layoutPermanentMore = view.findViewById(R.id.layoutPermanentMore);
        tvPermanentAddress = view.findViewById(R.id.tvPermanentAddress);
        cardViewPermanentAddress = view.findViewById(R.id.cardViewPermanentAddress);
        View rootLayout = view.findViewById(R.id.rootLayout);
        registerOnTouchListener(rootLayout);

        ivCurrentLocation = view.findViewById(R.id.ivCurrentLocation);
        ivPermanentLocation = view.findViewById(R.id.ivPermanentLocation);
        relCurrentAddress = view.findViewById(R.id.relCurrentAddress);
        relCurrentCity = view.findViewById(R.id.relCurrentCity);
        relPermanentCity = view.findViewById(R.id.relPermanentCity);
        tvPermanentCityName = view.findViewById(R.id.tvPermanentCityName);
        ((AddressActivity) activity).bottomOptionsView.setRightButtonText(getString(R.string.save_and_next));
    }

    /**
     * Routes radio, spinner and city-name clicks to this fragment, and opens MapActivity from each
     * location icon. The rent watchers are only built here; getResidentialDetails attaches them.
     */
    private void registerWithListeners() {
        rgCurrentResidenceType.setOnCheckedChangeListener(this);
        spinnerCurrentRentedBy.setOnItemSelectedListener(this);
        spinnerCurrentDuration.setOnItemSelectedListener(this);
        tvCurrentCityName.setOnClickListener(this);
        tvPermanentCityName.setOnClickListener(this);
        rgPermanentResidenceType.setOnCheckedChangeListener(this);
        spinnerPermanentRentedBy.setOnItemSelectedListener(this);
        spinnerPermanentDuration.setOnItemSelectedListener(this);
        // The request code doubles as the "location" extra: 272 for current, 262 for permanent address
        ivCurrentLocation.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), MapActivity.class);
            intent.putExtra("location", Constants.RequestCode.GET_CURRENT_ADDRESS);
            // The result returns to onActivityResult, which uses this same request code to choose
            // which address line to fill.
            startActivityForResult(intent, Constants.RequestCode.GET_CURRENT_ADDRESS);
        });

        ivPermanentLocation.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), MapActivity.class);
            intent.putExtra("location", Constants.RequestCode.GET_PERMANENT_ADDRESS);
            startActivityForResult(intent, Constants.RequestCode.GET_PERMANENT_ADDRESS);
        });

        // Strips commas from the current rent while the user types. Example: loaded "12,000" is
        // kept as is because it equals strCurrentRent. Typing one more digit gives "12,0005",
        // which differs and contains a comma, so the field becomes "120005".
        cRentTextWatcher = new GenericTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (s.length() > 0 && !s.toString().equalsIgnoreCase(strCurrentRent)) {
                    if (getText(etCurrentMonthlyRent).contains(",")) {
                        // The watcher is detached before setText, because setText would otherwise
                        // run this same callback again from inside itself.
                        etCurrentMonthlyRent.removeTextChangedListener(this);
                        etCurrentMonthlyRent.setText(StringUtil.removeComma(s.toString()));
                        // setText moves the cursor to the start, so it is put back at the end of
                        // the new, shorter text.
                        etCurrentMonthlyRent.setSelection(etCurrentMonthlyRent.getText().length());
                        etCurrentMonthlyRent.addTextChangedListener(this);
                    }
                }
            }
        };
        // Same comma stripping for the permanent rent field, compared against strPermanentRent.
        pRentTextWatcher = new GenericTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (s.length() > 0 && !s.toString().equalsIgnoreCase(strPermanentRent)) {
                    if (getText(etPermanentMonthlyRent).contains(",")) {
                        etPermanentMonthlyRent.removeTextChangedListener(this);
                        etPermanentMonthlyRent.setText(StringUtil.removeComma(s.toString()));
                        etPermanentMonthlyRent.setSelection(etPermanentMonthlyRent.getText().length());
                        etPermanentMonthlyRent.addTextChangedListener(this);
                    }
                }
            }
        };

    }

    /**
     * Installs a fresh list and selects position 0. onItemSelected ignores position 0, so this
     * never sets a type code by itself.
     */
    private void setCurrentRentedByAdapters(List<String> list) {
        SpinnerAdapter adapter = new SpinnerAdapter<>(activity, R.layout.spinner_item, list);
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerCurrentRentedBy.setAdapter(adapter);
        spinnerCurrentRentedBy.setSelection(0);
    }

    /**
     * The duration spinner position is what gets stored as the duration code, so DATA list order
     * defines the codes.
     */
    private void setCurrentDurationAdapters() {
        SpinnerAdapter adapter = new SpinnerAdapter<>(activity, R.layout.spinner_item, DataUtil.DURATION_LIST);
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerCurrentDuration.setAdapter(adapter);
        spinnerCurrentDuration.setSelection(0);
    }

    private void setPermanentRentedByAdapters(List<String> list) {
        SpinnerAdapter adapter = new SpinnerAdapter<>(activity, R.layout.spinner_item, list);
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerPermanentRentedBy.setAdapter(adapter);
        spinnerPermanentRentedBy.setSelection(0);
    }

    private void setPermanentDurationAdapters() {
        SpinnerAdapter adapter = new SpinnerAdapter<>(activity, R.layout.spinner_item, DataUtil.DURATION_LIST);
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerPermanentDuration.setAdapter(adapter);
        spinnerPermanentDuration.setSelection(0);
    }

    /**
     * Rebuilds the matching spinners whenever a residence radio changes. Rented shows the rent row
     * with the rented-by list; owned hides it and uses the owned-by list. Both branches reset the
     * selection and duration to null.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (radioGroup.getId()) {
            case R.id.rgCurrentResidenceType:
                layoutCurrentMore.setVisibility(View.VISIBLE);
                if (i == R.id.rbCurrentResidenceTypeRented) {
                    tvCurrentMonthlyRent.setVisibility(View.VISIBLE);
                    etCurrentMonthlyRent.setVisibility(View.VISIBLE);
                    tvCurrentRentedBy.setText(getString(R.string.rented_by));
                    setCurrentRentedByAdapters(DataUtil.RENTED_BY_LIST);
                    spinnerCurrentRentedBy.setSelection(0);
                    setCurrentDurationAdapters();
                    // Cleared so the user must pick again. Position 0 is ignored by
                    // onItemSelected, so these stay null until a real option is chosen.
                    currentSelectedResidenceType = null;
                    currentDuration = null;
                } else if (i == R.id.rbCurrentResidenceTypeOwned) {
                    tvCurrentMonthlyRent.setVisibility(View.GONE);
                    etCurrentMonthlyRent.setVisibility(View.GONE);
                    tvCurrentRentedBy.setText(getString(R.string.owned_by));
                    setCurrentRentedByAdapters(DataUtil.OWNED_BY_LIST);
                    spinnerCurrentRentedBy.setSelection(0);
                    setCurrentDurationAdapters();
                    currentSelectedResidenceType = null;
                    currentDuration = null;
                    // The rent row is now hidden, so any error shown on it is cleared.
                    validField(etCurrentMonthlyRent);
                }
                break;
            // Mirror of the current-residence branch for the permanent group, using the permanent
            // views and fields.
            case R.id.rgPermanentResidenceType:
                layoutPermanentMore.setVisibility(View.VISIBLE);
                if (i == R.id.rbPermanentResidenceTypeRented) {
                    tvPermanentMonthlyRent.setVisibility(View.VISIBLE);
                    etPermanentMonthlyRent.setVisibility(View.VISIBLE);
                    tvPermanentRentedBy.setText(getString(R.string.rented_by));
                    setPermanentRentedByAdapters(DataUtil.RENTED_BY_LIST);
                    spinnerPermanentRentedBy.setSelection(0);
                    setPermanentDurationAdapters();
                    permanentSelectedResidenceType = null;
                    permanentDuration = null;
                } else if (i == R.id.rbPermanentResidenceTypeOwned) {
                    tvPermanentMonthlyRent.setVisibility(View.GONE);
                    etPermanentMonthlyRent.setVisibility(View.GONE);
                    tvPermanentRentedBy.setText(getString(R.string.owned_by));
                    setPermanentRentedByAdapters(DataUtil.OWNED_BY_LIST);
                    spinnerPermanentRentedBy.setSelection(0);
                    setPermanentDurationAdapters();
                    permanentSelectedResidenceType = null;
                    permanentDuration = null;
                    validField(etPermanentMonthlyRent);
                }
                break;
        }
    }

    /**
     * Records spinner picks as string codes. It also fires when the load routine calls
     * setSelection, which is how loaded values reach the fields.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is skipped, so selecting it keeps whatever code was stored before.
        if (i <= 0)
            return;
        switch (adapterView.getId()) {
            case R.id.spinnerCurrentRentedBy:
                // Turns the position into a server type code using the radio that is checked right
                // now.
                fetchCurrentRentedOrOwned(i);
                if (!currentResidenceType.equalsIgnoreCase("0")) {
                    if (!currentResidenceType.equalsIgnoreCase("7")) {
                    }
                }
                // Keeps the raw position; validate() needs it to be non-empty before it accepts
                // the spinner.
                currentSelectedResidenceType = String.valueOf(i);
                break;
            case R.id.spinnerCurrentDuration:
                currentDuration = String.valueOf(i);
                break;
            case R.id.spinnerPermanentRentedBy:
                fetchPermanentRentedOrOwned(i);
                permanentSelectedResidenceType = String.valueOf(i);
                break;
            case R.id.spinnerPermanentDuration:
                permanentDuration = String.valueOf(i);
                break;
        }
    }

    /**
     * Rented: the code is the position, so position 3 gives "3". Owned: position 1 gives "0" and
     * any other position gives "7", so position 2 gives "7". getResidentialDetails reverses this
     * mapping.
     */
    private void fetchCurrentRentedOrOwned(int i) {
        if (rgCurrentResidenceType.getCheckedRadioButtonId() == R.id.rbCurrentResidenceTypeRented) {
            currentResidenceType = String.valueOf(i);
        } else {
            // Owned types are coded as "0" (first option) or "7" (second option)
            if (i == 1) {
                currentResidenceType = "0";
            } else {
                currentResidenceType = "7";
            }
        }
    }

    /**
     * Same mapping as fetchCurrentRentedOrOwned, applied to the permanent radio group.
     */
    private void fetchPermanentRentedOrOwned(int i) {
        if (rgPermanentResidenceType.getCheckedRadioButtonId() == R.id.rbPermanentResidenceTypeRented) {
            permanentResidenceType = String.valueOf(i);
        } else {
            if (i == 1) {
                permanentResidenceType = "0";
            } else {
                permanentResidenceType = "7";
            }
        }
    }

    /**
     * Leaves every stored code unchanged when a spinner loses its selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Fills the first address line from the Address that MapActivity returns, matching the request
     * code set when the map was opened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constants.RequestCode.GET_CURRENT_ADDRESS:
                try {
                    // If the map screen returns no Intent, data is null. The resulting
                    // NullPointerException is caught and logged, and the field is left unchanged.
                    Address address = data.getParcelableExtra("address");
                    if (address != null) {
                        etCurrentAddressLine1.setText(address.getAddressString());
                    }
                } catch (Exception e) {
                    EduvanzLogger.error(e);
                }
                break;
            case Constants.RequestCode.GET_PERMANENT_ADDRESS:
                try {
                    Address address = data.getParcelableExtra("address");
                    if (address != null) {
                        etPermanentAddress1.setText(address.getAddressString());
                    }
                } catch (Exception e) {
                    EduvanzLogger.error(e);
                }
                break;
        }
    }

    /**
     * Shows a progress dialog, fetches the saved details, and fills both address blocks. It also
     * decides which controls to lock and whether the permanent card is shown. On failure it only
     * shows the response message.
     */
    private void getResidentialDetails() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getResidentialDetails(activity, response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                JSONObject jsonObject = response.getResponse();
                // The read-only check uses the top-level response, before it is narrowed to its
                // "result" object.
                if (isReadOnly(jsonObject)) {
                    makeFieldsReadonly();
                }
                // The "result" object is mapped to PersonalDetails; a null mapping or applicant
                // skips all filling.
                jsonObject = jsonObject.optJSONObject("result");
                PersonalDetails personalDetails = CommonUtil.convertJsonToObject(jsonObject, PersonalDetails.class);
                if (personalDetails != null) {
                    Applicant data = personalDetails.getApplicant();
                    if (data != null) {
                        etCurrentAddressLine1.setText(data.getCurrentAddress());
                        etCurrentAddressLine2.setText(data.getCurrentAddressLandMark());
                        tvCurrentPinCode.setText(data.getCurrentAddressPinCode());
                        tvCurrentCityName.setText(data.getCurrentAddressCityName());

                        // Kept for submit, because the text view only holds the city name.
                        selectedCurrentCityId = data.getCurrentAddressCity();
                        currentResidenceType = data.getCurrentResidenceType();

                        // A city that is already saved locks the city row, so the picker dialog
                        // cannot be used to change it.
                        if (!getText(tvCurrentCityName).equalsIgnoreCase("")) {
                            disableRelativeLayout(relCurrentCity);
                        }

                        if (!TextUtils.isEmpty(currentResidenceType)) {
                            // The radio is checked before the spinners are set. check() runs
                            // onCheckedChanged, which replaces the adapters and resets their
                            // selection to 0, so selecting first would be lost.
                            if (NumberUtil.getInt(currentResidenceType) == 0 || NumberUtil.getInt(currentResidenceType) == 7) {
                                rgCurrentResidenceType.check(R.id.rbCurrentResidenceTypeOwned);
                                spinnerCurrentDuration.setSelection(NumberUtil.getInt(data.getCurrentDuration()));
                                // Reverses the owned code: type "0" selects position 1 and type
                                // "7" selects position 2.
                                spinnerCurrentRentedBy.setSelection(NumberUtil.getInt(currentResidenceType) == 0 ? 1 : 2);
                            } else {
                                rgCurrentResidenceType.check(R.id.rbCurrentResidenceTypeRented);
                                // The same formatted text is stored in strCurrentRent, so the
                                // watcher attached next leaves this loaded value as shown.
                                etCurrentMonthlyRent.setText(StringUtil.getFormatAmountDouble(data.getCurrentMonthlyRent()));
                                strCurrentRent = StringUtil.getFormatAmountDouble(data.getCurrentMonthlyRent());
                                etCurrentMonthlyRent.addTextChangedListener(cRentTextWatcher);
                                // For rented, the type code is itself the spinner position; for
                                // example, type "3" selects position 3.
                                spinnerCurrentRentedBy.setSelection(NumberUtil.getInt(currentResidenceType));
                                spinnerCurrentDuration.setSelection(NumberUtil.getInt(data.getCurrentDuration()));
                            }
                        }

                        // A type id of "2" takes the co-applicant permanent flag; any other value,
                        // or no type id, uses the applicant flag.
                        if (data.getApplicantTypeId() != null) {
                            if (data.getApplicantTypeId().equalsIgnoreCase("2")) {
                                applicantType = "2";
                                if (data.getIsCoPermanentAddressSameAsCurrent() != null) {
                                    isPermanentAddressSameAsCurrent = data.getIsCoPermanentAddressSameAsCurrent();
                                }
                            } else {
                                applicantType = "1";
                                if (data.getIsPermanentAddressSameAsCurrent() != null) {
                                    isPermanentAddressSameAsCurrent = data.getIsPermanentAddressSameAsCurrent();
                                }
                            }
                        } else {
                            applicantType = "1";
                            isPermanentAddressSameAsCurrent = "";
                        }


                        // A missing current-address flag becomes "", which matches none of the
                        // codes that validate() looks for.
                        if (data.getIsCurrentAddressSameAs() != null) {
                            isCurrentAddressSameAsKyc = data.getIsCurrentAddressSameAs();
                        } else {
                            isCurrentAddressSameAsKyc = "";
                        }

                        if (applicantType.equals("1") && data.getIsPermanentAddressSameAsCurrent() != null) {
                            isPermanentAddressSameAsCurrent = data.getIsPermanentAddressSameAsCurrent();
                        } else if (applicantType.equals("1")) {
                            isPermanentAddressSameAsCurrent = "";
                        }

                        // The current address, landmark and city are locked when the current flag
                        // is "1" and the permanent flag is "1" or "3". The permanent card is shown
                        // only for "1" with "3".
                        if (data.getIsCurrentAddressSameAs() != null
                                && !isPermanentAddressSameAsCurrent.isEmpty()) {
                            if (data.getIsCurrentAddressSameAs().equalsIgnoreCase("1") &&
                                    (isPermanentAddressSameAsCurrent.equalsIgnoreCase("3") ||
                                            isPermanentAddressSameAsCurrent.equalsIgnoreCase("1"))) {

                                disableRelativeLayout(relCurrentAddress);
                                disableTextField(etCurrentAddressLine2);
                                disableRelativeLayout(relCurrentCity);
                                if (!getText(tvCurrentCityName).equalsIgnoreCase("")) {
                                    disableRelativeLayout(relCurrentCity);
                                }
                            }

                            // Example: current "1" with permanent "3" shows the card. Current "1"
                            // with permanent "1" hides it, as does a missing current flag or an
                            // empty permanent flag.
                            if (data.getIsCurrentAddressSameAs().equalsIgnoreCase("1") &&
                                    (isPermanentAddressSameAsCurrent.equalsIgnoreCase("3"))) {
                                tvPermanentAddress.setVisibility(View.VISIBLE);
                                cardViewPermanentAddress.setVisibility(View.VISIBLE);
                            } else {
                                tvPermanentAddress.setVisibility(View.GONE);
                                cardViewPermanentAddress.setVisibility(View.GONE);
                            }
                        } else {
                            tvPermanentAddress.setVisibility(View.GONE);
                            cardViewPermanentAddress.setVisibility(View.GONE);
                        }


                        // Permanent fields are filled even when the card stays hidden. They are
                        // sent only in the case where the card is shown.
                        etPermanentAddress1.setText(data.getPermanentAddress());
                        etPermanentAddress2.setText(data.getPermanentAddressLandMark());
                        tvPermanentPinCode.setText(data.getPermanentAddressPinCode());
                        selectedPermanentCityId = data.getPermanentAddressCity();
                        tvPermanentCityName.setText(data.getPermanentAddressCityName());
                        permanentResidenceType = data.getPermanentResidenceType();

                        if (!getText(tvPermanentCityName).equalsIgnoreCase("")) {
                            disableRelativeLayout(relPermanentCity);
                        }

                        // Same owned and rented mapping as the current block, applied to the
                        // permanent radio and spinners.
                        if (!TextUtils.isEmpty(permanentResidenceType)) {
                            if (NumberUtil.getInt(permanentResidenceType) == 0 || NumberUtil.getInt(permanentResidenceType) == 7) {
                                rgPermanentResidenceType.check(R.id.rbPermanentResidenceTypeOwned);
                                spinnerPermanentDuration.setSelection(NumberUtil.getInt(data.getPermanentDuration()));
                                spinnerPermanentRentedBy.setSelection(NumberUtil.getInt(permanentResidenceType) == 0 ? 1 : 2);
                            } else {
                                rgPermanentResidenceType.check(R.id.rbPermanentResidenceTypeRented);
                                etPermanentMonthlyRent.setText(StringUtil.getFormatAmountDouble(data.getPermanentMonthlyRent()));
                                strPermanentRent = StringUtil.getFormatAmountDouble(data.getPermanentMonthlyRent());
                                etPermanentMonthlyRent.addTextChangedListener(pRentTextWatcher);
                                spinnerPermanentRentedBy.setSelection(NumberUtil.getInt(permanentResidenceType));
                                spinnerPermanentDuration.setSelection(NumberUtil.getInt(data.getPermanentDuration()));
                            }
                        }
                    }
                }
            } else
                makeToast(response.getMessage());
        });
    }

    /**
     * Restores the editable background and enables input.
     */
    private void enableTextField(EditText text) {
        text.setBackground(getResources().getDrawable(R.drawable.common_edit_text_selector));
        text.setEnabled(true);
    }

    /**
     * Gives an EditText the non-editable background and disables it.
     */
    private void disableTextField(EditText text) {
        text.setBackground(getResources().getDrawable(R.drawable.common_non_editable_edit_text_selector));
        text.setEnabled(false);
    }

    /**
     * Gives a row the non-editable background and disables it, which blocks its clicks.
     */
    private void disableRelativeLayout(RelativeLayout text) {
        text.setBackground(getResources().getDrawable(R.drawable.common_non_editable_edit_text_selector));
        text.setEnabled(false);
    }

    /**
     * Turns off input on every control. It removes the map-icon listeners instead of disabling the
     * icons, so tapping them no longer opens the map.
     */
    private void makeFieldsReadonly() {
        disableRadioGroup(rgCurrentResidenceType);
        etCurrentAddressLine1.setEnabled(false);
        ivCurrentLocation.setOnClickListener(null);
        ivCurrentLocation.setOnClickListener(null);
        etCurrentAddressLine2.setEnabled(false);
        tvCurrentPinCode.setEnabled(false);
        tvCurrentCityName.setEnabled(false);
        etCurrentMonthlyRent.setEnabled(false);
        spinnerCurrentRentedBy.setEnabled(false);
        spinnerCurrentDuration.setEnabled(false);
        etPermanentAddress1.setEnabled(false);
        etPermanentAddress2.setEnabled(false);
        ivPermanentLocation.setOnClickListener(null);
        tvPermanentPinCode.setEnabled(false);
        tvPermanentCityName.setEnabled(false);
        disableRadioGroup(rgPermanentResidenceType);
        etPermanentMonthlyRent.setEnabled(false);
        spinnerPermanentRentedBy.setEnabled(false);
        spinnerPermanentDuration.setEnabled(false);
    }

    /**
     * Validates, then sends the details with a PUT. On success it tells the host and passes a map
     * of the submitted values to CommonUtil under the event name shown. Any failure shows the
     * server message.
     */
    @Override
    public void onSubmit() {
        // In read-only mode nothing is validated or sent; the host is told success straight away.
        if (isReadOnly) {
            activityCallback.onSuccess();
            return;
        }
        // validate() returns null when any check fails, and no request is made in that case.
        ResidentialDetails residentialDetails = validate();
        if (residentialDetails != null) {
            DialogUtil.showProgressDialog(activity);
            NetworkManager.getInstance(activity).putResidentialDetails(activity, residentialDetails, response -> {
                DialogUtil.dismissProgressDialog();
                if (response.isSuccess()) {
                    activityCallback.onSuccess();

                    // The event values are read from the views after the response arrives. A null
                    // read becomes "".
                    String currentAddress = getText(etCurrentAddressLine1) + " " + getText(etCurrentAddressLine2);

                    HashMap<String, Object> bundle = new HashMap<>();
                    if (currentAddress != null)
                        bundle.put("current_address1", currentAddress);
                    else
                        bundle.put("current_address1", "");

                    if (getText(tvCurrentPinCode) != null)
                        bundle.put("pincode1", getText(tvCurrentPinCode));
                    else
                        bundle.put("pincode1", "");

                    if (getText(tvCurrentCityName) != null)
                        bundle.put("city1", getText(tvCurrentCityName));
                    else
                        bundle.put("city1", "");

                    if (getText(etCurrentMonthlyRent) != null)
                        bundle.put("monthly_rent1", getText(etCurrentMonthlyRent));
                    else
                        bundle.put("monthly_rent1", "");

                    if (spinnerCurrentRentedBy.getSelectedItem() != null)
                        bundle.put("rented_by1", spinnerCurrentRentedBy.getSelectedItem());
                    else
                        bundle.put("rented_by1", "");

                    // Any radio state other than owned, including no choice, is recorded as
                    // "Rented".
                    if (rgCurrentResidenceType.getCheckedRadioButtonId() == R.id.rbCurrentResidenceTypeOwned)
                        bundle.put("current_residence_type1", "Owned");
                    else
                        bundle.put("current_residence_type1", "Rented");

                    if (spinnerCurrentDuration.getSelectedItem() != null)
                        bundle.put("duration1", spinnerCurrentDuration.getSelectedItem());
                    else
                        bundle.put("duration1", "");
                    CommonUtil.cleverTapCustomEvents(activity, "Address Added Successfully", bundle);
                } else {
                    makeToast(response.getMessage());
                }
            });
        }
    }

    /**
     * Checks the form, marks each field as valid or invalid, and builds the request. Two
     * radio-group checks return null at once. Other failures only clear isValid, so every field
     * still gets marked before the final null.
     */
    private ResidentialDetails validate() {
        boolean isValid = true;
        focusEnabled = true;

        ResidentialDetails residentialDetails = new ResidentialDetails(activity);

        residentialDetails.setIsCurrentAddressSameAs(isCurrentAddressSameAsKyc);
        residentialDetails.setIsPermanentAddressSameAsCurrent(isPermanentAddressSameAsCurrent);

        // Current address fields are checked and sent only when the current flag is "3" and the
        // permanent flag is "1" or "3"; otherwise they are left out of the request.
        if (isCurrentAddressSameAsKyc.equalsIgnoreCase("3") && (isPermanentAddressSameAsCurrent.equalsIgnoreCase("1") ||
                isPermanentAddressSameAsCurrent.equalsIgnoreCase("3"))) {
            String currentAddress = getText(etCurrentAddressLine1);
            String currentAddressLandmark = getText(etCurrentAddressLine2);
            String currentResidenceTypeTxt = getText(tvCurrentPinCode);
            String currentCityName = getText(tvCurrentCityName);

            if (TextUtils.isEmpty(currentAddress)) {
                inValidField(etCurrentAddressLine1);
                isValid = false;
            } else {
                validField(etCurrentAddressLine1);
            }

            if (TextUtils.isEmpty(currentCityName)) {
                inValidField(tvCurrentCityName);
                isValid = false;
            } else {
                validField(tvCurrentCityName);
            }


            residentialDetails.setCurrentAddress(currentAddress);
            residentialDetails.setCurrentAddressLandMark(currentAddressLandmark);
            residentialDetails.setCurrentAddressPinCode(currentResidenceTypeTxt);
            // An unpicked city is sent as "" rather than null.
            residentialDetails.setCurrentAddressCity(selectedCurrentCityId != null ? selectedCurrentCityId : "");
        }

        // Commas are removed, so "1,500" is checked and sent as "1500".
        String currentMonthlyRent = StringUtil.removeComma(getText(etCurrentMonthlyRent));
        int currentCheckedId = rgCurrentResidenceType.getCheckedRadioButtonId();
        // With no residence radio checked, validation stops at once. Later fields, including the
        // permanent block, are not marked.
        if (currentCheckedId == -1) {
            inValidField(rgCurrentResidenceType);
            return null;
        } else
            validField(rgCurrentResidenceType);

        // Owned needs both the mapped type code and a fresh spinner pick, plus a duration.
        if (currentCheckedId == R.id.rbCurrentResidenceTypeOwned) {
            if (TextUtils.isEmpty(currentResidenceType)) {
                inValidField(spinnerCurrentRentedBy);
                isValid = false;
            } else if (TextUtils.isEmpty(currentSelectedResidenceType)) {
                inValidField(spinnerCurrentRentedBy);
                isValid = false;
            } else
                validField(spinnerCurrentRentedBy);
            if (!TextUtils.isEmpty(currentDuration))
                validField(spinnerCurrentDuration);
            else {
                inValidField(spinnerCurrentDuration);
                isValid = false;
            }
        } else if (currentCheckedId == R.id.rbCurrentResidenceTypeRented) {
            // The rent must parse to at least 100. For example, "99" fails with the minimum-rent
            // message and "100" passes.
            if (TextUtils.isEmpty(currentMonthlyRent)) {
                inValidField(etCurrentMonthlyRent);
                isValid = false;
            } else if (NumberUtil.getInt(currentMonthlyRent) < 100) {
                inValidField(etCurrentMonthlyRent, "Minimum rent should be Rs.100");
                isValid = false;
            } else
                validField(etCurrentMonthlyRent);
            if (TextUtils.isEmpty(currentResidenceType)) {
                inValidField(spinnerCurrentRentedBy);
                isValid = false;
            } else if (TextUtils.isEmpty(currentSelectedResidenceType)) {
                inValidField(spinnerCurrentRentedBy);
            } else
                validField(spinnerCurrentRentedBy);
            if (!TextUtils.isEmpty(currentDuration))
                validField(spinnerCurrentDuration);
            else {
                inValidField(spinnerCurrentDuration);
                isValid = false;
            }
        }

        // These three values are set in both branches; the rent is whatever the field holds, even
        // when owned hides it.
        residentialDetails.setCurrentMonthlyRent(currentMonthlyRent);
        residentialDetails.setCurrentResidenceType(currentResidenceType);
        residentialDetails.setCurrentDuration(currentDuration);

        // Permanent fields are checked and sent only in the same flag case that made the permanent
        // card visible at load time.
        if (isCurrentAddressSameAsKyc.equalsIgnoreCase("1") && (isPermanentAddressSameAsCurrent.equalsIgnoreCase("3"))) {
            String permanentAddress = getText(etPermanentAddress1);
            String permanentAddressLandmark = getText(etPermanentAddress2);
            String permanentPinCode = getText(tvPermanentPinCode);
            String permanentMonthlyRent = StringUtil.removeComma(getText(etPermanentMonthlyRent));
            int permanentCheckedId = rgPermanentResidenceType.getCheckedRadioButtonId();


            TextView textView = getView().findViewById(ResourceUtil.getErrorView(activity, etPermanentAddress2));

            if (TextUtils.isEmpty(permanentAddress)) {
                inValidField(etPermanentAddress1);
                isValid = false;
            } else {
                validField(etPermanentAddress1);
            }

            if (TextUtils.isEmpty(tvPermanentCityName.getText().toString())) {
                inValidField(tvPermanentCityName);
                isValid = false;
            } else {
                validField(tvPermanentCityName);
            }

            // With no permanent radio checked, validation returns null without finishing the
            // remaining permanent checks.
            if (permanentCheckedId == -1) {
                inValidField(rgPermanentResidenceType);
                return null;
            } else
                validField(rgPermanentResidenceType);

            if (permanentCheckedId == R.id.rbPermanentResidenceTypeOwned) {
                if (TextUtils.isEmpty(permanentResidenceType)) {
                    inValidField(spinnerPermanentRentedBy);
                    isValid = false;
                } else if (TextUtils.isEmpty(permanentSelectedResidenceType)) {
                    inValidField(spinnerPermanentRentedBy);
                    isValid = false;
                } else
                    validField(spinnerPermanentRentedBy);
                if (!TextUtils.isEmpty(permanentDuration))
                    validField(spinnerPermanentDuration);
                else {
                    inValidField(spinnerPermanentDuration);
                    isValid = false;
                }
            } else if (permanentCheckedId == R.id.rbPermanentResidenceTypeRented) {
                if (TextUtils.isEmpty(permanentMonthlyRent)) {
                    inValidField(etPermanentMonthlyRent);
                    isValid = false;
                } else if (NumberUtil.getInt(permanentMonthlyRent) < 100) {
                    inValidField(etPermanentMonthlyRent, "Minimum rent should be Rs.100");
                    isValid = false;
                } else
                    validField(etPermanentMonthlyRent);
                if (TextUtils.isEmpty(permanentResidenceType)) {
                    inValidField(spinnerPermanentRentedBy);
                    isValid = false;
                } else if (TextUtils.isEmpty(permanentSelectedResidenceType)) {
                    inValidField(spinnerPermanentRentedBy);
                } else
                    validField(spinnerPermanentRentedBy);

                if (!TextUtils.isEmpty(permanentDuration))
                    validField(spinnerPermanentDuration);
                else {
                    inValidField(spinnerPermanentDuration);
                    isValid = false;
                }
            }

            // An unpicked permanent city is sent as "", just as in the current block.
            residentialDetails.setPermanentAddress(permanentAddress);
            residentialDetails.setPermanentAddressLandMark(permanentAddressLandmark);
            residentialDetails.setPermanentAddressPinCode(permanentPinCode);
            residentialDetails.setPermanentAddressCity(selectedPermanentCityId != null ? selectedPermanentCityId : "");
            residentialDetails.setPermanentMonthlyRent(permanentMonthlyRent);
            residentialDetails.setPermanentResidenceType(permanentResidenceType);
            residentialDetails.setPermanentDuration(permanentDuration);
        }
        // Errors are already marked on the fields, so the caller only needs to test for null.
        if (isValid)
            return residentialDetails;
        return null;
    }

    /**
     * Opens the city search for the current address. Each keystroke cancels the pending lookup and
     * schedules a new one after 500 ms, which then runs getCurrentCityList on the UI thread.
     */
    private void showCurrentCityDialog(Activity activity) {
        currentCityDialog = new EduvanzDialog.Builder(activity)
                .setCancelable(false)
                .setCustomView(R.layout.dialog_city)
                .create();
        currentCityDialog.show();
        View cView = currentCityDialog.getCustomView();
        rvCurrentCity = cView.findViewById(R.id.rvCity);
        tvCName = cView.findViewById(R.id.tvCName);
        currentCityDialog.setCanceledOnTouchOutside(true);
        EditText etCity = cView.findViewById(R.id.etEnterCity);

        // Debounced city search: each keystroke cancels the pending lookup
        etCity.addTextChangedListener(new GenericTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // The typed text is mirrored into tvCName, and the length check below reads it
                // from there.
                tvCName.setText(s.toString());
                stopValidationCheck();
                // Two or more characters search for the text; shorter input schedules an empty
                // query, which only clears the list. For example, "p" clears it and "pu" searches.
                if (tvCName.getText().length() >= 2) {
                    getExecutorService().schedule(() -> {
                        activity.runOnUiThread(() -> getCurrentCityList(s.toString()));
                    }, 500L, TimeUnit.MILLISECONDS);
                } else {
                    getExecutorService().schedule(() -> {
                        activity.runOnUiThread(() -> getCurrentCityList(""));
                    }, 500L, TimeUnit.MILLISECONDS);
                }
            }
        });
        // Setting the text runs the watcher, so an existing city name is searched when the dialog
        // opens. The adapter created next exists before that delayed search reaches the UI thread.
        etCity.setText(tvCurrentCityName.getText().toString().trim());
        setCurrentCityAdapter();
    }

    /**
     * Clears the list, then fetches cities matching the query into it. A response that arrives
     * after a newer query has started is dropped.
     */
    private void getCurrentCityList(String query) {
        currentCityList.clear();
        // Example: "pu" captures 1, then "pun" captures 2. When the reply for "pu" arrives, 1 does
        // not equal 2, so it is ignored.
        final int request = ++currentCityListRequest;
        // An empty query refreshes the list as empty and makes no network call; it still advances
        // the counter, so older replies are dropped.
        if (TextUtils.isEmpty(query)) {
            currentCityAdapter.notifyDataSetChanged();
            return;
        }
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getCity(activity, query, response -> {
            // The response can arrive after the fragment is detached. Only the progress dialog is
            // dismissed then.
            DialogUtil.dismissProgressDialog();
            if (isAdded()) {
                if (request != currentCityListRequest) {
                    return;
                }
                if (response.isSuccess()) {
                    JSONObject json = response.getResponse();
                    if (json != null) {
                        JSONArray jsonArray = json.optJSONArray("result");
                        if (jsonArray != null) {

                            int jSize = jsonArray.length();
                            for (int index = 0; index < jSize; index++) {
                                try {
                                    // The "current" tag tells onClick(Object) which address field
                                    // the tapped city fills.
                                    currentCityList.add(new mCity(jsonArray.getJSONObject(index), "current"));
                                } catch (JSONException e) {
                                    EduvanzLogger.error(e);
                                }
                            }
                        }
                    }
                } else {
                    CommonUtil.makeToast(activity, response.getMessage());
                }
                CollectionUtil.remove(currentCityList, 0);
                // The adapter is refreshed after both success and failure. A failed lookup
                // therefore shows the list emptied at the start of the call.
                currentCityAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The adapter wraps currentCityList itself, so later clear and add calls show up after
     * notifyDataSetChanged.
     */
    private void setCurrentCityAdapter() {
        try {
            currentCityAdapter = new CityAdapter(this, currentCityList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            rvCurrentCity.setLayoutManager(layoutManager);
            rvCurrentCity.setAdapter(currentCityAdapter);
            rvCurrentCity.setNestedScrollingEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same debounced search as showCurrentCityDialog, applied to the permanent city, its list and
     * its request counter.
     */
    private void showCityDialog(Activity activity) {
        cityDialog = new EduvanzDialog.Builder(activity)
                .setCancelable(false)
                .setCustomView(R.layout.dialog_city)
                .create();
        cityDialog.show();
        View cView = cityDialog.getCustomView();
        rvCity = cView.findViewById(R.id.rvCity);
        tvPName = cView.findViewById(R.id.tvCName);
        cityDialog.setCanceledOnTouchOutside(true);
        EditText etCity = cView.findViewById(R.id.etEnterCity);

        etCity.addTextChangedListener(new GenericTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                tvPName.setText(s.toString());
                stopValidationCheck();
                if (tvPName.getText().length() >= 2) {
                    getExecutorService().schedule(() -> {
                        activity.runOnUiThread(() -> getCityList(s.toString()));
                    }, 500L, TimeUnit.MILLISECONDS);
                } else {
                    getExecutorService().schedule(() -> {
                        activity.runOnUiThread(() -> getCityList(""));
                    }, 500L, TimeUnit.MILLISECONDS);
                }
            }
        });
        // Running the watcher here searches for the permanent city already entered; setCityAdapter
        // runs before that delayed lookup.
        etCity.setText(tvPermanentCityName.getText().toString().trim());
        setCityAdapter();
    }

    /**
     * Permanent-address twin of getCurrentCityList. It uses cityListRequest and tags each city
     * "permanent".
     */
    private void getCityList(String query) {
        permanentCityList.clear();
        final int request = ++cityListRequest;
        if (TextUtils.isEmpty(query)) {
            permanentCityAdapter.notifyDataSetChanged();
            return;
        }
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getCity(activity, query, response -> {
            DialogUtil.dismissProgressDialog();
            if (isAdded()) {
                if (request != cityListRequest) {
                    return;
                }
                if (response.isSuccess()) {
                    JSONObject json = response.getResponse();
                    if (json != null) {
                        JSONArray jsonArray = json.optJSONArray("result");
                        if (jsonArray != null) {

                            int jSize = jsonArray.length();
                            for (int index = 0; index < jSize; index++) {
                                try {
                                    permanentCityList.add(new mCity(jsonArray.getJSONObject(index), "permanent"));
                                } catch (JSONException e) {
                                    EduvanzLogger.error(e);
                                }
                            }
                        }
                    }
                } else {
                    CommonUtil.makeToast(activity, response.getMessage());
                }
                CollectionUtil.remove(permanentCityList, 0);
                permanentCityAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The adapter wraps permanentCityList itself, so changes show once it is notified.
     */
    private void setCityAdapter() {
        try {
            permanentCityAdapter = new CityAdapter(this, permanentCityList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            rvCity.setLayoutManager(layoutManager);
            rvCity.setAdapter(permanentCityAdapter);
            rvCity.setNestedScrollingEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * shutdownNow stops the pending scheduled lookup. The field is then nulled so
     * getExecutorService creates a new pool for the next keystroke.
     */
    private void stopValidationCheck() {
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdownNow();
            executorService = null;
        }
    }

    /**
     * Creates a one-thread scheduled pool on first use, or after stopValidationCheck has nulled
     * it.
     */
    private ScheduledExecutorService getExecutorService() {
        if (executorService == null)
            executorService = Executors.newScheduledThreadPool(1);
        return executorService;
    }

    /**
     * Stops any pending city lookup so it cannot run after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        stopValidationCheck();
        super.onDestroy();
    }

    /**
     * Dismisses the current-city dialog only if it exists and is on screen, so calling it twice is
     * harmless.
     */
    private void dismissCurrentCityDialog() {
        if (currentCityDialog != null && currentCityDialog.isShowing())
            currentCityDialog.dismiss();
    }

    /**
     * Dismisses the permanent-city dialog only if it exists and is on screen.
     */
    private void dismissDialog() {
        if (cityDialog != null && cityDialog.isShowing())
            cityDialog.dismiss();
    }

    /**
     * Called with the tapped mCity. Its adapter tag, set when the city was parsed, decides which
     * name and id to update and which dialog to close.
     */
    @Override
    public void onClick(Object o) {
        mCity obj = (mCity) o;
        if (obj.getAdapterType().equalsIgnoreCase("current")) {
            tvCurrentCityName.setText(obj.getCityName());
            selectedCurrentCityId = obj.getCityId();
            dismissCurrentCityDialog();
        } else {
            tvPermanentCityName.setText(obj.getCityName());
            selectedPermanentCityId = obj.getCityId();
            dismissDialog();
        }
    }


    /**
     * Tapping a city name opens the matching search dialog, unless the row or field was disabled
     * during loading.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCurrentCityName:
                showCurrentCityDialog(getActivity());
                break;
            case R.id.tvPermanentCityName:
                showCityDialog(getActivity());
                break;
        }
    }

    /**
     * Nothing is done when a compound button changes.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

}
