/*
 * Collects and submits the repayment bank account: bank, account type, account number and IFSC
 * code. Once the activity is created, it loads the saved details. These fill the fields and become
 * the old* baseline, and then account types are fetched so the spinner can preselect the saved
 * type. Each edit compares the form with that baseline and switches the host's right button
 * between the continue and verify-and-next labels. Tapping the bank name opens a dialog whose
 * debounced search refills bankList, and picking a row sets selectedId. onSubmit validates, sends
 * the details, and on success routes to the documents screen or checks the application list.
 */
package com.prirovan.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.prirovan.R;
import com.prirovan.activities.AddressActivity;
import com.prirovan.activities.BankingActivity;
import com.prirovan.activities.DocumentsActivity;
import com.prirovan.activities.DocumentsReceivedActivity;
import com.prirovan.adapters.BankAdapter;
import com.prirovan.adapters.SpinnerBankTypeAdapter;
import com.prirovan.interfaces.ActivityCallback;
import com.prirovan.interfaces.FragmentCallback;
import com.prirovan.interfaces.OnRecyclerItemClicked;
import com.prirovan.listeners.GenericTextWatcher;
import com.prirovan.model.Bank;
import com.prirovan.model.BankAccountType;
import com.prirovan.model.RepaymentBankDetails;
import com.prirovan.model.applicationlist.Application;
import com.prirovan.network.NetworkManager;
import com.prirovan.network.NetworkResponse;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.EduvanzLogger;
import com.prirovan.utils.NumberUtil;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.utils.Validator;
import com.prirovan.views.EduvanzDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity drives this screen through FragmentCallback.onSubmit. BankAdapter rows report
 * the picked Bank through onClick(Object), and the account type spinner reports through
 * onItemSelected.
 */
public class BankingFragment extends BaseFragment implements FragmentCallback, View.OnClickListener, OnRecyclerItemClicked, AdapterView.OnItemSelectedListener {
    private AppCompatSpinner spinnerBankAccountType, spinnerBankName;
    private EduvanzDialog bankDialog;
    private LinearLayout layoutNote, linBankVerified;
    private RecyclerView rvBank;
    private BankAdapter bankAdapter;
    private ScheduledExecutorService executorService;
    /**
     * The same list object is handed to BankAdapter and is only cleared and refilled in place, so
     * notifyDataSetChanged is enough to redraw the dialog.
     */
    private List<Bank> bankList = new ArrayList<>();
    /**
     * Counts bank searches. Each response compares its captured number with this value, so only
     * the latest search may fill the list.
     */
    private int bankListRequest;
    private EditText etAccountNumber, etIfscCode;
    /**
     * Holds the bank's id, not its display name. validate sends it as the bank name field, while
     * tvBankName shows the readable text.
     */
    private String selectedId;
    private String selectedBankNameText;
    private TextView tvBankName, tvOthers, tvName, tvAccountHolderName;
    /**
     * The old* values are the baseline from the last successful load. They stay null until then,
     * and the change listeners skip the button-label switching while their baseline is null.
     */
    private String selectedAcTypeId, oldSelectedId, oldAcNumber, oldIfscCode, oldSelectedAcTypeId, oldAccountHolderName;

    public static BankingFragment newInstance() {
        return new BankingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_banking, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (activity instanceof ActivityCallback) {
            activityCallback = (ActivityCallback) activity;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        registerListeners();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getRepaymentBankDetails();
    }

    @Override
    public void onDestroy() {
        stopValidationCheck();
        super.onDestroy();
    }

    private void initViews(View view) {
        tvBankName = view.findViewById(R.id.tvBankName);
        tvOthers = view.findViewById(R.id.tvOthers);
        spinnerBankAccountType = view.findViewById(R.id.spinnerBankAccountType);
        etAccountNumber = view.findViewById(R.id.etAccountNumber);
        etIfscCode = view.findViewById(R.id.etIfscCode);
        tvAccountHolderName = view.findViewById(R.id.tvAccountHolderName);
        linBankVerified = view.findViewById(R.id.linBankVerified);
        layoutNote = view.findViewById(R.id.layoutNote);
        // IFSC input is forced to upper case and capped at 11 characters before validate checks
        // its format. rvBank is not found here because it lives in the bank dialog's layout.
        etIfscCode.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(11)});
    }

    private void registerListeners() {
        spinnerBankAccountType.setOnItemSelectedListener(this);
        tvBankName.setOnClickListener(this);
        // The host may be either AddressActivity or BankingActivity; the cast failure selects the other one.
        GenericTextWatcher accountNumberWatcher = new GenericTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // The comparison ignores case and runs on every keystroke, so typing back the
                // original number restores the "continue" label if every other field matches too.
                if (oldAcNumber != null) {
                    // The watcher checks the text being typed, and matchesLoaded checks the rest
                    // of the form. Both must agree before the continue label comes back; otherwise
                    // any difference asks for verification.
                    if (oldAcNumber.equalsIgnoreCase(s.toString()) && matchesLoaded()) {
                        try {
                            ((AddressActivity) activity).bottomOptionsView.setRightButtonText(getString(R.string.continue_string));
                        } catch (Exception e) {
                            ((BankingActivity) activity).bottomOptionsView.setRightButtonText(getString(R.string.continue_string));
                        }
                    } else {
                        try {
                            ((AddressActivity) activity).bottomOptionsView.setRightButtonText(getString(R.string.verify_and_next));
                        } catch (Exception e) {
                            ((BankingActivity) activity).bottomOptionsView.setRightButtonText(getString(R.string.verify_and_next));
                        }
                    }
                }
            }
        };
        GenericTextWatcher ifscCodeWatcher = new GenericTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Same rule as the account number watcher. With a baseline IFSC of "HDFC0001234",
                // retyping "hdfc0001234" still counts as unchanged.
                if (oldIfscCode != null) {
                    if (oldIfscCode.equalsIgnoreCase(s.toString()) && matchesLoaded()) {
                        try {
                            ((AddressActivity) activity).bottomOptionsView.setRightButtonText(getString(R.string.continue_string));
                        } catch (Exception e) {
                            ((BankingActivity) activity).bottomOptionsView.setRightButtonText(getString(R.string.continue_string));
                        }
                    } else {
                        try {
                            ((AddressActivity) activity).bottomOptionsView.setRightButtonText(getString(R.string.verify_and_next));
                        } catch (Exception e) {
                            ((BankingActivity) activity).bottomOptionsView.setRightButtonText(getString(R.string.verify_and_next));
                        }
                    }
                }
            }
        };
        etAccountNumber.addTextChangedListener(accountNumberWatcher);
        etIfscCode.addTextChangedListener(ifscCodeWatcher);
    }

    private void setBankAdapter() {
        // The adapter is rebuilt each time the dialog opens, because rvBank is a fresh view from
        // the new dialog.
        bankAdapter = new BankAdapter(this, bankList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvBank.setLayoutManager(linearLayoutManager);
        rvBank.setAdapter(bankAdapter);
        // Turning off nested scrolling lets the list scroll smoothly inside the dialog's scrolling
        // layout.
        rvBank.setNestedScrollingEnabled(false);
    }


    private void showBankDialog(Activity activity) {
        // The Back button cannot cancel the dialog, but a touch outside can (set below). A row tap
        // closes it through dismissBankDialog.
        bankDialog = new EduvanzDialog.Builder(activity)
                .setCancelable(false)
                .setCustomView(R.layout.dialog_bank)
                .create();
        bankDialog.show();

        final View dialogView = bankDialog.getCustomView();
        rvBank = dialogView.findViewById(R.id.rvBank);
        bankDialog.setCanceledOnTouchOutside(true);

        final EditText etBank;
        etBank = dialogView.findViewById(R.id.etBank);
        // Debounce the search: restart a 500 ms timer on every change before querying.
        GenericTextWatcher bankSearchWatcher = new GenericTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Shutting the executor cancels the search still waiting from the previous
                // keystroke, so only the last change within 500 ms triggers getBankList.
                stopValidationCheck();
                if (etBank.getText().length() > 0) {
                    // The delay runs on the executor thread, but getBankList touches views and the
                    // adapter, so it is posted back to the UI thread.
                    getExecutorService().schedule(() -> activity.runOnUiThread(() -> getBankList(s.toString())), 500L, TimeUnit.MILLISECONDS);
                } else {
                    // An empty box still schedules a call with "", which clears the list without a
                    // network request.
                    getExecutorService().schedule(() -> activity.runOnUiThread(() -> getBankList("")), 500L, TimeUnit.MILLISECONDS);
                }
            }
        };
        // Consumes Enter and D-pad center key-downs, so pressing them in the search box has no
        // effect on the field.
        etBank.setOnKeyListener((view, keyCode, keyEvent) -> keyEvent.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER));
        etBank.addTextChangedListener(bankSearchWatcher);
        // Prefilling fires the watcher, and the search runs 500 ms later. That is after
        // setBankAdapter below, so bankAdapter exists by then.
        etBank.setText(tvBankName.getText().toString().trim());
        setBankAdapter();
    }


    /**
     * True when every editable field matches the loaded baseline, ignoring case.
     */
    private boolean matchesLoaded() {
        // sameIgnoreCase treats null and "" as equal, so an empty baseline field matches an empty
        // current field. The account holder name is not compared.
        return sameIgnoreCase(oldSelectedId, selectedId)
                && sameIgnoreCase(oldAcNumber, etAccountNumber.getText().toString())
                && sameIgnoreCase(oldIfscCode, etIfscCode.getText().toString())
                && sameIgnoreCase(oldSelectedAcTypeId, selectedAcTypeId);
    }

    private static boolean sameIgnoreCase(String a, String b) {
        // With a = null and b = "", the result is true. With a = "12345678" and b = "12345679",
        // the result is false.
        return TextUtils.isEmpty(a) ? TextUtils.isEmpty(b) : a.equalsIgnoreCase(b);
    }

    private void dismissBankDialog() {
        if (bankDialog != null && bankDialog.isShowing()) {
            bankDialog.dismiss();
        }
    }

    private void stopValidationCheck() {
        if (executorService != null && !executorService.isShutdown()) {
            // shutdownNow cancels queued tasks, and setting the field to null makes
            // getExecutorService create a new single-thread scheduler on the next keystroke.
            executorService.shutdownNow();
            executorService = null;
        }
    }

    private ScheduledExecutorService getExecutorService() {
        if (executorService == null) {
            executorService = Executors.newScheduledThreadPool(1);
        }
        return executorService;
    }


    @Override
    public void onClick(Object data) {
        // The data is the Bank row that BankAdapter reports when tapped.
        final Bank bank = (Bank) data;

        tvBankName.setText(((Bank) data).getBankName());
        selectedId = ((Bank) data).getId();

        // A bank whose enach flag is "0" shows the note. Any other value hides it.
        if (bank.getIsLiveForEnach().equalsIgnoreCase("0")) {
            layoutNote.setVisibility(View.VISIBLE);
        } else {
            layoutNote.setVisibility(View.GONE);
        }
        if (oldSelectedId != null) {
            // Unlike the text watchers, this compares the chosen bank id with the baseline.
            // matchesLoaded then confirms the other fields.
            if (oldSelectedId.equalsIgnoreCase(selectedId) && matchesLoaded()) {
                try {
                    ((AddressActivity) activity).bottomOptionsView.setRightButtonText(getString(R.string.continue_string));
                } catch (Exception e) {
                    ((BankingActivity) activity).bottomOptionsView.setRightButtonText(getString(R.string.continue_string));

                }
            } else {
                try {
                    ((AddressActivity) activity).bottomOptionsView.setRightButtonText(getString(R.string.verify_and_next));
                } catch (Exception e) {
                    ((BankingActivity) activity).bottomOptionsView.setRightButtonText(getString(R.string.verify_and_next));
                }
            }
        }
        // The dialog closes only after the choice is stored, so the next dialog search prefills
        // with the new bank name.
        dismissBankDialog();
    }

    private void getBankList(String query) {

        // The list is cleared before any request, so a stale response can never append to old
        // rows.
        bankList.clear();
        // The counter rises on every call, including empty queries, so an earlier in-flight search
        // is also discarded when the box is cleared.
        final int request = ++bankListRequest;
        if (TextUtils.isEmpty(query)) {
            bankAdapter.notifyDataSetChanged();
            return;
        }

        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getBankNames(activity, query, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse networkResponse) {
                // Responses arriving after the fragment is detached are ignored, because the toast
                // and adapter calls need an attached fragment.
                if (isAdded()) {
                    DialogUtil.dismissProgressDialog();
                    // Example: searches 3 and 4 overlap. When search 3 returns, bankListRequest is
                    // already 4, so its results are dropped after its progress dialog closes.
                    if (request != bankListRequest) {
                        return;
                    }
                    if (networkResponse.isSuccess()) {
                        JSONObject apiResponse = networkResponse.getResponse();
                        if (apiResponse != null) {
                            JSONArray jsonArray = apiResponse.optJSONArray("result");
                            if (jsonArray != null) {
                                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                                    try {
                                        // A malformed entry is logged and skipped, and the
                                        // remaining banks are still added.
                                        bankList.add(new Bank(jsonArray.getJSONObject(i)));
                                    } catch (JSONException e) {
                                        EduvanzLogger.error(e);
                                    }
                                }
                            }
                        }
                    } else {
                        CommonUtil.makeToast(activity, networkResponse.getMessage());
                    }
                    // The adapter is refreshed even after a failure, which shows the list emptied
                    // at the start of this call.
                    bankAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    private void getBankAcType() {

        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getBankAcType(activity, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse networkResponse) {


                DialogUtil.dismissProgressDialog();
                if (networkResponse.isSuccess()) {
                    final JSONObject apiResponse = networkResponse.getResponse();
                    if (apiResponse != null) {
                        final JSONArray jsonArray = apiResponse.optJSONArray("result");
                        if (jsonArray != null) {
                            int position = 0;
                            final List<BankAccountType> banksAcType = new ArrayList<>();
                            // Index 0 is a placeholder with id "-1". onItemSelected ignores
                            // position 0, so the placeholder never becomes the selected type.
                            banksAcType.add(new BankAccountType("-1", "Select Account Type"));
                            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                                BankAccountType bankAccountType = new BankAccountType(jsonArray.optJSONObject(i));
                                banksAcType.add(bankAccountType);
                                if (!TextUtils.isEmpty(selectedAcTypeId) && bankAccountType.getId().equalsIgnoreCase(selectedAcTypeId)) {
                                    // The + 1 skips the placeholder. If the saved type matches the
                                    // third server entry (i = 2), the spinner moves to position 3.
                                    // If nothing matches, it stays on 0.
                                    position = i + 1;
                                }
                            }
                            setBanksAcTypeAdapter(banksAcType);
                            // This runs after setBanksAcTypeAdapter has set position 0, and it
                            // triggers onItemSelected, which compares the chosen type with the
                            // baseline.
                            spinnerBankAccountType.setSelection(position);
                        }
                    }
                } else {
                    makeToast(networkResponse.getMessage());
                }
            }
        });
    }

    private void makeFieldsReadOnly() {
        // Disabling tvBankName also stops its click from opening the bank dialog.
        tvBankName.setEnabled(false);
        spinnerBankAccountType.setEnabled(false);
        etAccountNumber.setEnabled(false);
        etIfscCode.setEnabled(false);
        layoutNote.setVisibility(View.GONE);
    }

    private void setBanksAcTypeAdapter(List<BankAccountType> banksAcType) {
        final SpinnerBankTypeAdapter adapter = new SpinnerBankTypeAdapter(activity, R.layout.spinner_item, banksAcType);
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerBankAccountType.setAdapter(adapter);
        spinnerBankAccountType.setSelection(0);
    }

    /**
     * Moves the host on without calling the network.
     */
    public void skipSave() {
        activityCallback.onSuccess();
    }

    @Override
    public void onSubmit() {
        // isReadOnly comes from BaseFragment. When it is set, nothing is validated or sent.
        if (isReadOnly) {
            activityCallback.onSuccess();
        } else {
            final RepaymentBankDetails submitModel = validate();
            // validate returns null when any field fails, having already marked each bad field, so
            // nothing is sent.
            if (submitModel != null) {
                DialogUtil.showProgressDialog(activity);
                NetworkManager.getInstance(activity).putRepaymentBankDetails(activity, submitModel, new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse networkResponse) {
                        DialogUtil.dismissProgressDialog();

                        if (networkResponse.isSuccess()) {
                            linBankVerified.setVisibility(View.VISIBLE);
                            // An is_enach_flow of "1" or "2" goes straight to DocumentsActivity.
                            // Any other value asks getApplicationList where to go next.
                            if (PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("1") || PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("2")) {
                                startActivity(new Intent(activity, DocumentsActivity.class));
                            } else {
                                getApplicationList();
                            }
                            CommonUtil.cleverTapCustomEvents(activity, "Banking Details Added Successfully");
                        } else if (networkResponse.getStatus() == 2) {
                            showSkipDialog(networkResponse.getMessage());
                            CommonUtil.cleverTapCustomEvents(activity, "Banking Details Added Successfully");
                        } else {
                            linBankVerified.setVisibility(View.GONE);
                            showSkipDialog(networkResponse.getMessage());

                        }
                    }
                });
            }
        }
    }

    private void showSkipDialog(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity)
                .setMessage(message).setCancelable(false)
                .setPositiveButton("Skip & Next", (dialog, which) -> {
                    // The form is validated again, because it may have been edited since the
                    // failed submit.
                    final RepaymentBankDetails submitModel = validate();
                    if (submitModel == null) return;
                    NetworkManager.getInstance(activity).skipRepaymentBankDetails(activity, submitModel, new Response.Listener<NetworkResponse>() {
                        @Override
                        public void onResponse(NetworkResponse networkResponse) {
                            // No progress dialog is shown for this request, so this dismissal only
                            // closes one that is still open.
                            DialogUtil.dismissProgressDialog();

                            if (networkResponse.isSuccess()) {
                                if (PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("1") || PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("2")) {
                                    startActivity(new Intent(activity, DocumentsActivity.class));
                                } else {
                                    getApplicationList();
                                }
                                CommonUtil.cleverTapCustomEvents(activity, "Banking Details Added Successfully");
                            } else if (networkResponse.getStatus() == 2) {
                                CommonUtil.cleverTapCustomEvents(activity, "Banking Details Added Successfully");
                            } else {
                                makeToast(networkResponse.getMessage());
                            }
                        }
                    });
                });
        // The empty handler just closes the dialog and leaves the form as it is for editing.
        alertDialogBuilder.setNegativeButton("Edit & Retry", (dialog, which) -> {
        });
        alertDialogBuilder.show();
    }

    private void getApplicationList() {
        DialogUtil.showProgressDialog(activity);
        // Only the matching lead's next screen id is used. Every other outcome either calls
        // activityCallback.onSuccess or shows the server message.
        NetworkManager.getInstance(activity).getApplicationsList(activity, "0", new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse networkResponse) {
                DialogUtil.dismissProgressDialog();
                if (networkResponse.isSuccess()) {
                    final JSONObject apiResponse = networkResponse.getResponse();
                    if (apiResponse != null) {
                        final JSONObject jsonObject = apiResponse.optJSONObject("result");
                        if (jsonObject != null) {
                            JSONArray jsonArray = jsonObject.optJSONArray("leadsData");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                                    // Null entries are skipped, so one bad element does not stop
                                    // the search for the current lead.
                                    if (jsonArray.optJSONObject(i) != null) {
                                        Application application = new Application(jsonArray.optJSONObject(i));
                                        // Current lead whose next screen is the documents-received step.
                                        if (application.getLeadId().equalsIgnoreCase(PreferenceManager.getString(activity, "leadId"))) {
                                            // NumberUtil.getInt converts the id string first. A
                                            // next screen id of "18" gives 18 - 3 = 15 and opens
                                            // DocumentsReceivedActivity. Return then skips
                                            // onSuccess.
                                            if (NumberUtil.getInt(application.getNextToScreenId()) - 3 == 15) {
                                                startActivity(new Intent(activity, DocumentsReceivedActivity.class));
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (networkResponse.isSuccess()) {
                        // activityCallback is null when the host did not implement
                        // ActivityCallback, so the success step is then skipped.
                        if (activityCallback != null) {
                            activityCallback.onSuccess();
                        }
                    } else {
                        makeToast(networkResponse.getMessage());
                    }
                } else {
                    makeToast(networkResponse.getMessage());
                }
            }
        });
    }

    private RepaymentBankDetails validate() {
        // Every field is checked even after one fails, so all errors are marked in a single pass.
        boolean isValid = true;
        String accountNumber = getText(etAccountNumber);
        String ifscCode = getText(etIfscCode);
        // The holder name is sent as shown but is never checked. It may be empty.
        String accountHolderName = getText(tvAccountHolderName);

        if (TextUtils.isEmpty(selectedId)) {
            inValidField(tvBankName);
            isValid = false;
        } else {
            validField(tvBankName);
        }
        if (TextUtils.isEmpty(accountNumber)) {
            inValidField(etAccountNumber, getString(R.string.this_field_is_required));
            isValid = false;
        } else if (accountNumber.length() < 8) {
            inValidField(etAccountNumber, getString(R.string.error_please_enter_valid_account_number));
            isValid = false;
        } else {
            validField(etAccountNumber);
        }
        if (TextUtils.isEmpty(ifscCode)) {
            inValidField(etIfscCode, getString(R.string.this_field_is_required));
            isValid = false;
        } else if (!Validator.isValidIFSC(ifscCode)) {
            inValidField(etIfscCode, getString(R.string.error_please_enter_valid_ifsc_code));
            isValid = false;
        } else {
            validField(etIfscCode);
        }
        // selectedAcTypeId is empty only when nothing was loaded or chosen. Choosing the
        // placeholder again leaves the previous id in place.
        if (TextUtils.isEmpty(selectedAcTypeId)) {
            inValidField(spinnerBankAccountType);
            isValid = false;
        } else {
            validField(spinnerBankAccountType);
        }
        if (isValid) {
            final RepaymentBankDetails repaymentBankDetails = new RepaymentBankDetails(activity);
            repaymentBankDetails.setAccountNumber(accountNumber);
            // selectedId is the bank id from the search row or the saved details, not the label
            // text.
            repaymentBankDetails.setBankName(selectedId);
            repaymentBankDetails.setAccountHolderName(accountHolderName);
            repaymentBankDetails.setIfscCode(ifscCode);
            repaymentBankDetails.setAccountType(selectedAcTypeId);
            return repaymentBankDetails;
        }
        return null;
    }

    private void getRepaymentBankDetails() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getRepaymentBankDetails(activity, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse networkResponse) {
                DialogUtil.dismissProgressDialog();
                if (networkResponse.isSuccess()) {
                    final JSONObject apiResponse = networkResponse.getResponse();
                    if (apiResponse != null) {
                        final JSONObject jsonObject = apiResponse.optJSONObject("result");
                        // The result object is read without a null check, so the fields rely on
                        // the server returning it whenever the call succeeds.
                        final RepaymentBankDetails repaymentBankDetails = new RepaymentBankDetails(jsonObject);
                        selectedId = repaymentBankDetails.getBankName();
                        // selectedId and oldSelectedId start out the same, so matchesLoaded holds
                        // until the user changes something.
                        oldSelectedId = repaymentBankDetails.getBankName();
                        // These setText calls fire the text watchers while oldAcNumber and
                        // oldIfscCode are still null on the first load, so the watchers leave the
                        // button label alone.
                        etAccountNumber.setText(repaymentBankDetails.getAccountNumber());
                        etIfscCode.setText(repaymentBankDetails.getIfscCode());
                        tvAccountHolderName.setText(repaymentBankDetails.getAccountHolderName());
                        selectedAcTypeId = repaymentBankDetails.getAccountType();
                        oldSelectedAcTypeId = repaymentBankDetails.getAccountType();
                        oldAcNumber = repaymentBankDetails.getAccountNumber();
                        oldIfscCode = repaymentBankDetails.getIfscCode();
                        oldAccountHolderName = repaymentBankDetails.getAccountHolderName();
                        // The displayed label comes from the bank_name text in the result, while
                        // selectedId keeps the id.
                        if (jsonObject.optString("bank_name") != null) {
                            selectedBankNameText = jsonObject.optString("bank_name");
                            tvBankName.setText(selectedBankNameText);
                        }
                        // An editable_flag of "0" locks every input. The saved values remain, and
                        // validate still accepts them.
                        if (jsonObject.optString("editable_flag").equalsIgnoreCase("0")) {
                            makeFieldsReadOnly();
                        }
                        linBankVerified.setVisibility(View.VISIBLE);
                        try {
                            ((AddressActivity) activity).bottomOptionsView.setRightButtonText(getString(R.string.continue_string));
                        } catch (Exception e) {
                            ((BankingActivity) activity).bottomOptionsView.setRightButtonText(getString(R.string.continue_string));
                        }
                    }
                } else {
                    linBankVerified.setVisibility(View.GONE);
                    try {
                        ((AddressActivity) activity).bottomOptionsView.setRightButtonText(getString(R.string.verify_and_next));
                    } catch (Exception e) {
                        ((BankingActivity) activity).bottomOptionsView.setRightButtonText(getString(R.string.verify_and_next));
                    }
                }

                // When the saved details had no holder name, the top-level
                // financial_applicant_name fills it. If that key is missing, the JSONException is
                // printed and the field stays empty.
                if (tvAccountHolderName.getText().toString().isEmpty() && networkResponse.getResponse() != null) {
                    try {
                        tvAccountHolderName.setText(networkResponse.getResponse().getString("financial_applicant_name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // This runs after selectedAcTypeId is set, even after a failed load, so the
                // spinner can preselect the saved type.
                getBankAcType();
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the placeholder and is ignored. This includes the setSelection(0) call in
        // setBanksAcTypeAdapter.
        if (position > 0) {
            switch (parent.getId()) {
                case R.id.spinnerBankAccountType:
                    selectedAcTypeId = ((BankAccountType) parent.getSelectedItem()).getId();
                    if (oldSelectedAcTypeId != null) {
                        if (oldSelectedAcTypeId.equalsIgnoreCase(selectedAcTypeId) && matchesLoaded()) {
                            try {
                                ((AddressActivity) activity).bottomOptionsView.setRightButtonText(getString(R.string.continue_string));
                            } catch (Exception e) {
                                ((BankingActivity) activity).bottomOptionsView.setRightButtonText(getString(R.string.continue_string));
                            }
                        } else {
                            try {
                                ((AddressActivity) activity).bottomOptionsView.setRightButtonText(getString(R.string.verify_and_next));
                            } catch (Exception e) {
                                ((BankingActivity) activity).bottomOptionsView.setRightButtonText(getString(R.string.verify_and_next));
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only tvBankName is registered with this listener, and it opens the bank search dialog.
        switch (v.getId()) {
            case R.id.tvBankName:
                showBankDialog(getActivity());
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
