/*
 * Collects the details for a product loan. The user picks an institute from a search dialog, or
 * types a custom name, and then works down a chain of spinners: category, sub category, device
 * model and price. Each choice starts the next server lookup. The user also enters a loan amount
 * and a delivery pin code. A single ProductResult holds every choice; it is replaced on each new
 * institute pick and filled in by the spinner callbacks and network replies. On start, saved
 * details are fetched and restored into the views before categories load, and submit copies the
 * text fields into the result, validates them and sends it.
 */
package com.prirovan.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.R;
import com.prirovan.adapters.InstitutesAdapter;
import com.prirovan.adapters.SpinnerAdapter;
import com.prirovan.interfaces.ActivityCallback;
import com.prirovan.interfaces.FragmentCallback;
import com.prirovan.interfaces.OnRecyclerItemClicked;
import com.prirovan.listeners.AmountTextWatcher;
import com.prirovan.listeners.GenericTextWatcher;
import com.prirovan.model.Category;
import com.prirovan.model.City;
import com.prirovan.model.SubCategory;
import com.prirovan.model.course.Course;
import com.prirovan.model.course.Institute;
import com.prirovan.model.course.ProductResult;
import com.prirovan.network.NetworkManager;
import com.prirovan.utils.CollectionUtil;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.CustomTypefaceSpan;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.EduvanzLogger;
import com.prirovan.utils.NumberUtil;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.utils.StringUtil;
import com.prirovan.utils.Validator;
import com.prirovan.views.EduvanzDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, adapter-item, spinner and submit listener, so this one instance routes
 * every user action. productResult is created in onActivityCreated before any lookup runs, and the
 * spinner and item callbacks write into it.
 */
public class ProductFragment extends BaseFragment implements View.OnClickListener, OnRecyclerItemClicked, FragmentCallback, AdapterView.OnItemSelectedListener {
    /**
     * The single record of the user's choices. It is replaced whole when a new institute is chosen
     * and overwritten by the restored copy in getCourseDetails; submit reads from it.
     */
    private ProductResult productResult;
    private TextView tvInstituteName, tvBrandName, tvOthers, tvProductPrice;
    private RecyclerView rvInstitutes;
    private EduvanzDialog instituteDialog;
    /**
     * Shared by reference with the institutes adapter, so getInstituteList clears and refills this
     * same list and then notifies the adapter instead of handing it a new one.
     */
    private List<Institute> instituteList = new ArrayList<>();
    private InstitutesAdapter institutesAdapter;
    /**
     * Lives inside the institute dialog and mirrors what the user typed there;
     * instituteOtherSelect reads the custom institute name from it.
     */
    private TextView tvName;
    /**
     * Debounce timer for the institute search. getExecutorService creates it lazily, and
     * stopValidationCheck shuts it down and nulls it on every keystroke and on destroy.
     */
    private ScheduledExecutorService executorService;
    /**
     * Counter stamped on each institute search. A reply is used only if its stamp still matches,
     * so a slow reply to an older query cannot overwrite the list for a newer one.
     */
    private int instituteListRequest;
    private LinearLayout linInstituteSelected;
    private EditText etDeliveryPinCode, etLoanAmt;
    /**
     * Strips commas from the loan amount as it is typed. It is built in fetchPermanentPinCode and
     * attached only in getCourseDetails, and only when saved details are restored while it is
     * non-null.
     */
    private TextWatcher amountTextWatcher;
    private City selectedPermanentCity;
    /**
     * City id from the last successful pin code lookup, sent as the delivery city on submit; set
     * back to empty when a lookup fails.
     */
    private String selectedPermanentCityId = "";
    private AppCompatSpinner spinnerCategory, spinnerSubCategory, spinnerDeviceModel;
    private TextView tvNote, tvNote1;
    String strLoanAmt = "";
    /**
     * Lowest allowed loan amount as a numeric string; replaced by the server's min_loan_cap_amount
     * whenever a reply carries a non-empty one.
     */
    String minLoanCapAmount = "10000";

    /**
     * Keeps the host as the callback that onSubmit uses to report success; if the host does not
     * implement ActivityCallback the field is left as it was.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if(activity instanceof ActivityCallback){
            activityCallback = (ActivityCallback) activity;
        }
    }

    /**
     * Takes no arguments; all data for the screen comes from the network once the view exists.
     */
    public static ProductFragment newInstance(){
        return new ProductFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before listeners are registered, since registerListeners attaches to
        // the fields that initViews looks up.
        initViews(view);
        registerListeners();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A fresh result is created before getCourseDetails so the spinner callbacks have
        // somewhere to write even when no saved details come back.
        productResult = new ProductResult();
        getCourseDetails();

    }

    @Override
    public void onDestroy() {
        // Cancels any pending institute search so a scheduled task does not run after the fragment
        // is destroyed.
        stopValidationCheck();
        super.onDestroy();
    }

    private void initViews(@NonNull View view) {
        tvInstituteName = view.findViewById(R.id.tvInstituteName);
        tvOthers = view.findViewById(R.id.tvOthers);
        spinnerCategory = view.findViewById(R.id.spinnerCategory);
        spinnerSubCategory = view.findViewById(R.id.spinnerSubCategory);
        spinnerDeviceModel = view.findViewById(R.id.spinnerDeviceModel);
        tvBrandName = view.findViewById(R.id.tvBrandName);
        tvProductPrice = view.findViewById(R.id.tvProductPrice);
        etLoanAmt = view.findViewById(R.id.etLoanAmt);
        etDeliveryPinCode = view.findViewById(R.id.etDeliveryPinCode);
        linInstituteSelected = view.findViewById(R.id.linInstituteSelected);
        tvNote = view.findViewById(R.id.tvNote);
        tvNote1 = view.findViewById(R.id.tvNote1);
        // The second note gets its styling from HTML in the string resource, while the first gets
        // spans from prepareNote.
        tvNote1.setText(Html.fromHtml(getString(R.string.product_note1)));
        prepareNote();

    }

    /**
     * Styles the note by fixed character offsets. Characters 0 to 107 get the medium font and the
     * primary color, and 108 to the end get the semibold font and black. The offsets are tied to
     * the resource text, so changing that text means adjusting them.
     */
    private void prepareNote() {

        Spannable spannable = new SpannableString(getString(R.string.product_note));
        // medium part
        Typeface mediumTypeface = Typeface.create(ResourcesCompat.getFont(activity, R.font.poppins_medium), Typeface.NORMAL);
        spannable = new SpannableString(spannable);
        spannable.setSpan(
                new CustomTypefaceSpan("", mediumTypeface), 0, 107, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, 107,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // semibold part
        Typeface semiBoldTypeface = Typeface.create(ResourcesCompat.getFont(activity, R.font.poppins_semi_bold), Typeface.NORMAL);
        spannable = new SpannableString(spannable);
        spannable.setSpan(
                new CustomTypefaceSpan("", semiBoldTypeface), 108, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlack)), 108, spannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNote.setText(spannable);

    }
    
    private void prepareNote1() {

        Spannable spannable = new SpannableString(getText(tvNote1));
        // medium part
        Typeface mediumTypeface = Typeface.create(ResourcesCompat.getFont(activity, R.font.poppins_medium), Typeface.NORMAL);
        spannable = new SpannableString(spannable);
        spannable.setSpan(
                new CustomTypefaceSpan("", mediumTypeface), 8, 58, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 8, 58,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // semibold part
        Typeface semiBoldTypeface = Typeface.create(ResourcesCompat.getFont(activity, R.font.poppins_semi_bold), Typeface.NORMAL);
        spannable = new SpannableString(getText(tvNote1));
        spannable.setSpan(
                new CustomTypefaceSpan("", semiBoldTypeface), 0, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlack)), 0, 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable = new SpannableString(getText(tvNote1));
        spannable.setSpan(
                new CustomTypefaceSpan("", semiBoldTypeface), 59, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlack)), 59, spannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNote1.setText(spannable);


    }

    /**
     * Tapping the institute name opens the search dialog, and all three spinners report to
     * onItemSelected.
     */
    private void registerListeners() {
        tvInstituteName.setOnClickListener(this);

        spinnerCategory.setOnItemSelectedListener(this);
        spinnerSubCategory.setOnItemSelectedListener(this);
        spinnerDeviceModel.setOnItemSelectedListener(this);

        TextWatcher permanentPinTextWatcher = new GenericTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                super.onTextChanged(charSequence, start, before, count);

                // A lookup runs only when exactly six characters are present. If the last three
                // are "000", for example "123000", the field is cut back to "123" and refocused so
                // the user retypes the ending. Otherwise the keyboard is hidden and the six
                // characters are looked up.
                if (charSequence.length() == 6) {
                    if (charSequence.toString().substring(3, 6).equalsIgnoreCase("000")) {
                        etDeliveryPinCode.setText(charSequence.toString().substring(0, 3));
                        etDeliveryPinCode.requestFocus();
                    } else {
                        CommonUtil.hideKeyboard(activity, etDeliveryPinCode);
                        fetchPermanentPinCode(charSequence.toString());
                    }
                }
            }
        };

        etDeliveryPinCode.addTextChangedListener(permanentPinTextWatcher);
        etLoanAmt.addTextChangedListener(new AmountTextWatcher(etLoanAmt));
    }

    /**
     * Shows a progress dialog while the pin code is resolved. On success the field is marked valid
     * and the returned city's id is kept for submit; on failure the id is cleared, so submit sends
     * an empty city. The reply is ignored if the fragment is no longer added.
     */
    private void fetchPermanentPinCode(String code) {

        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).fetchPincode(activity, code, response -> {
            DialogUtil.dismissProgressDialog();
            if (isAdded()) {

                if (response.isSuccess()) {
                    try {
                        validField(etDeliveryPinCode);

                        selectedPermanentCity = new City(response.getResponse());
                        selectedPermanentCityId = selectedPermanentCity.getCityId();

                    } catch (Exception e) {
                        // A reply that cannot be turned into a City is recorded to Crashlytics
                        // rather than shown, and the previous city id stays.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                } else {
                    selectedPermanentCityId = "";
                }
            }
        });



        // Builds the comma-stripping loan amount watcher described on the field; it is rebuilt on
        // each pin code lookup.
        amountTextWatcher = new GenericTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                try {
                    if (s.length() > 0) {

                        String getText = getText(etLoanAmt);
                        if (getText.contains(",")) {
                            // The watcher detaches itself before setText, since setText would
                            // otherwise call onTextChanged again from inside itself. It then moves
                            // the cursor to the end and reattaches. For example, "12,500" becomes
                            // "12500".
                            etLoanAmt.removeTextChangedListener(this);
                            etLoanAmt.setText(StringUtil.removeComma(s.toString()));
                            etLoanAmt.setSelection(etLoanAmt.getText().length());
                            etLoanAmt.addTextChangedListener(this);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
    /**
     * rvInstitutes comes from the dialog layout, so this must run after showInstituteDialog binds
     * it. The adapter reports row clicks back to onClick(Object).
     */
    private void setInstituteAdapter() {
        institutesAdapter = new InstitutesAdapter(this, instituteList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvInstitutes.setLayoutManager(mLayoutManager);
        rvInstitutes.setAdapter(institutesAdapter);
        rvInstitutes.setNestedScrollingEnabled(false);
    }

    /**
     * Uses the typed text as a custom institute with no id. An empty name stops with a toast; a
     * name that fails the validator marks the field, but processing continues. The old selections
     * are then discarded, the "others" view is shown, and categories and sub categories are
     * reloaded.
     */
    private void instituteOtherSelect() {
        String instituteName = tvName.getText().toString().trim();
        if (TextUtils.isEmpty(instituteName)) {
            makeToast("Please enter some text");
            return;
        }
        boolean check = Validator.checkString(instituteName);
        if (!check) {
            inValidField(tvInstituteName, "Institute Name should contain atleast one alphabet");
        } else {
            validField(tvInstituteName);
        }
        // Replacing the result drops any institute id, category and course chosen before.
        productResult = new ProductResult();
        productResult.setInstituteName(instituteName);

        makeFieldsEditable();

        productResult.setCourseId("");
        productResult.setCourseName("");
        productResult.setCategoryName("");
        productResult.setSubCategoryName("");
        // Resetting the spinners to index 0 selects their placeholder rows, which onItemSelected
        // ignores, so these calls start no lookups.
        spinnerCategory.setSelection(0);
        spinnerSubCategory.setSelection(0);
        spinnerDeviceModel.setSelection(0);
        tvProductPrice.setText("");
        tvProductPrice.setEnabled(false);
        productResult.setLoanAmt("");
        productResult.setDeliveryPincode("");
        etLoanAmt.setText("");
        etDeliveryPinCode.setText("");

        tvOthers.setVisibility(View.VISIBLE);

        tvInstituteName.setText(instituteName);

        linInstituteSelected.setVisibility(View.VISIBLE);

        dismissInstituteDialog();

        // Both requests start together; getSubCategory sends the new result's institute id and
        // category, and this method sets neither of them.
        getCategory();
        getSubCategory();
    }

    private void makeFieldsEditable() {
    }

    /**
     * The institute name opens the search dialog, and the dialog's "others" label uses the typed
     * text as a custom institute.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvInstituteName) {
            showInstituteDialog(getActivity());
        } else if (id == R.id.tvDialogOthers) {
            instituteOtherSelect();
        }
    }

    /**
     * Builds a fresh dialog on each open and rebinds rvInstitutes and tvName to its views, so
     * those fields always refer to the latest dialog.
     */
    private void showInstituteDialog(Activity activity) {

        instituteDialog = new EduvanzDialog.Builder(activity)
                .setCancelable(false)
                .setCustomView(R.layout.dialog_institute)
                .create();
        instituteDialog.show();

        View view = instituteDialog.getCustomView();
        rvInstitutes = view.findViewById(R.id.rvInstitutes);
        tvName = view.findViewById(R.id.tvName);
        TextView tvDialogOthers = view.findViewById(R.id.tvDialogOthers);

        instituteDialog.setCanceledOnTouchOutside(true);
        tvDialogOthers.setOnClickListener(this);

        EditText etInstitutePartial = view.findViewById(R.id.etInstitute);
        // Debounces the search. Every change cancels the pending task and schedules a new one 500
        // ms later on the UI thread. With three or more characters it searches the text; shorter
        // input schedules an empty query, which only clears the list.
        TextWatcher textWatcher = new GenericTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                super.onTextChanged(charSequence, start, before, count);

                tvName.setText(charSequence.toString());

                stopValidationCheck();

                if (tvName.getText().length() >= 3) {
                    getExecutorService().schedule(() -> {
                        activity.runOnUiThread(() -> {
                            getInstituteList(charSequence.toString());
                        });
                    }, 500, TimeUnit.MILLISECONDS);
                } else {
                    getExecutorService().schedule(() -> {
                        activity.runOnUiThread(() -> {
                            getInstituteList("");
                        });
                    }, 500, TimeUnit.MILLISECONDS);
                }
            }
        };

        // Enter or D-pad center on key down takes the typed text as a custom institute, and
        // returning true consumes the key.
        etInstitutePartial.setOnKeyListener((v, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {

                instituteOtherSelect();

                return true;
            }
            return false;
        });
        // The watcher is attached before the text is set, so prefilling with the current institute
        // name schedules a first search straight away.
        etInstitutePartial.addTextChangedListener(textWatcher);
        etInstitutePartial.setText(tvInstituteName.getText().toString().trim());

        // The search scheduled by the prefill runs 500 ms later, by which time this call has
        // created the adapter that getInstituteList notifies.
        setInstituteAdapter();
    }

    /**
     * Does nothing when no dialog has been created or it is already closed.
     */
    private void dismissInstituteDialog() {
        if (instituteDialog != null && instituteDialog.isShowing()) {
            instituteDialog.dismiss();
        }
    }

    /**
     * Dispatches on the clicked object's simple class name. An Institute replaces the result with
     * one carrying its id and name, clears every dependent choice and input, hides the "others"
     * view, closes the dialog and reloads categories and sub categories. A Course only records its
     * id and name on the current result and clears the shown price.
     */
    @Override
    public void onClick(Object object) {
        if (object.getClass().getSimpleName().equalsIgnoreCase("Institute")) {
            tvOthers.setVisibility(View.GONE);
            Institute institute = (Institute) object;
            productResult = new ProductResult();
            productResult.setInstituteId(institute.getInstituteId());
            productResult.setInstituteName(institute.getInstituteName());
            tvInstituteName.setText(institute.getInstituteName());
            makeFieldsEditable();

            productResult.setCourseId("");
            productResult.setCourseName("");
            productResult.setCategoryName("");
            productResult.setSubCategoryName("");
            productResult.setLoanAmt("");
            productResult.setDeliveryPincode("");
            spinnerCategory.setSelection(0);
            spinnerSubCategory.setSelection(0);
            spinnerDeviceModel.setSelection(0);
            tvProductPrice.setText("");
            tvProductPrice.setEnabled(false);
            etLoanAmt.setText("");
            etDeliveryPinCode.setText("");

            linInstituteSelected.setVisibility(View.VISIBLE);

            dismissInstituteDialog();

            getCategory();
            getSubCategory();
        }

        // This check runs even after the Institute branch, but the two class names differ, so at
        // most one branch applies per click.
        if (object.getClass().getSimpleName().equalsIgnoreCase("Course")) {
            Course course = (Course) object;
            productResult.setCourseId(course.getCourseId());
            productResult.setCourseName(course.getCourseName());
            tvProductPrice.setText("");
            tvProductPrice.setEnabled(false);
        }
    }

    /**
     * In read-only mode nothing is validated or sent, and success is reported at once. Otherwise
     * it copies the typed price, loan amount and pin code, plus the looked-up city id, into the
     * result, then validates every field. If all pass, it saves the price under "courseFee" and
     * sends the result; a failed send shows the server message as a toast.
     */
    @Override
    public void onSubmit() {

        if (isReadOnly) {
            activityCallback.onSuccess();
            return;
        }

        // With no result, every required view is marked invalid and nothing is sent.
        if (productResult == null) {
            inValidField(tvInstituteName);
            inValidField(spinnerCategory);
            inValidField(spinnerSubCategory);
            inValidField(spinnerDeviceModel);
            inValidField(tvProductPrice);
            inValidField(etLoanAmt);
            return;
        }
        String rawPrice = "";
        try {
            // Commas are stripped, so "1,25,000" is stored as "125000"; any exception leaves an
            // empty string.
            rawPrice = StringUtil.removeComma(tvProductPrice.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        productResult.setCourseCost(rawPrice);

        String loanAmt = "";
        try {
            loanAmt = StringUtil.removeComma(etLoanAmt.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        productResult.setLoanAmt(loanAmt);

        String pinCode = etDeliveryPinCode.getText().toString();
        productResult.setDeliveryPincode(pinCode);
        productResult.setDeliveryCity(selectedPermanentCityId);

        if (validFields(productResult)) {
            DialogUtil.showProgressDialog(activity);
            PreferenceManager.saveString(activity, "courseFee", rawPrice);
            NetworkManager.getInstance(activity).putDeviceDetails(activity, productResult, response -> {
                DialogUtil.dismissProgressDialog();
                if (response.isSuccess()) {
                    activityCallback.onSuccess();
                } else {
                    // A server message containing "not serviceable" is also attached to the pin
                    // code field, as well as being shown as a toast.
                    if (response.getMessage().contains("not serviceable")){
                        inValidField(etDeliveryPinCode, response.getMessage());
                    }
                    CommonUtil.makeToast(activity, response.getMessage());
                }
            });
        }
    }

    // Every field is marked, and any invalid one makes the result false.
    private boolean validFields(ProductResult productResult) {
        boolean valid = true;

        if (TextUtils.isEmpty(productResult.getInstituteName())) {
            inValidField(tvInstituteName);
            valid = false;
        } else {
            validField(tvInstituteName);
        }

        // The name is checked again with the validator, and this result replaces the mark set just
        // above, so a non-empty name with no letter still ends up invalid.
        try {
            boolean check = Validator.checkString(productResult.getInstituteName());
            if (!check) {
                inValidField(tvInstituteName, "Institute Name should contain atleast one alphabet");
                valid = false;
            } else {
                validField(tvInstituteName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(productResult.getCategory())) {
            inValidField(spinnerCategory);
            valid = false;
        } else {
            validField(spinnerCategory);
        }

        if (TextUtils.isEmpty(productResult.getSubCategory())) {
            inValidField(spinnerSubCategory);
            valid = false;
        } else {
            validField(spinnerSubCategory);
        }

        // Only the pin code's format is checked here; whether the area is served is decided by the
        // server on submit.
        if (!Validator.isValidPincode(productResult.getDeliveryPincode())) {
            inValidField(etDeliveryPinCode);
            valid = false;
        } else {
            validField(etDeliveryPinCode);
        }

        if (TextUtils.isEmpty(productResult.getCourseId())) {
            inValidField(spinnerDeviceModel);
            valid = false;
        } else {
            validField(spinnerDeviceModel);
        }

        // The price is read from the value stored by getProductPrice, not from the text field; an
        // empty value or the literal text "null" counts as missing.
        if (TextUtils.isEmpty(productResult.getProductPrice()) || productResult.getProductPrice().equalsIgnoreCase("null")) {
            inValidField(tvProductPrice, getString(R.string.this_field_is_required));
            valid = false;
        }
        // Only the first failing loan rule is shown. With a price of 50000 and a minimum of 10000,
        // 60000 exceeds the price, 8000 is below the minimum, and 20000 passes.
        if (TextUtils.isEmpty(productResult.getLoanAmt())) {
            inValidField(etLoanAmt, getString(R.string.this_field_is_required));
            valid = false;
        }
        else if (NumberUtil.getDouble(productResult.getLoanAmt()) > NumberUtil.getDouble(productResult.getProductPrice())) {
            inValidField(etLoanAmt, "Loan amount should not more than product price");
            valid = false;
        } else if (NumberUtil.getDouble(productResult.getLoanAmt()) < NumberUtil.getDouble(minLoanCapAmount)) {
            inValidField(etLoanAmt, "Minimum Loan amount should be Rs." + StringUtil.getFormatAmount(minLoanCapAmount));
            valid = false;
        }else {
            validField(etLoanAmt);
        }

        return valid;
    }

    /**
     * shutdownNow cancels the pending debounce task. The field is then nulled so the next
     * getExecutorService call builds a new single-thread scheduler, because a shut-down executor
     * rejects new tasks.
     */
    private void stopValidationCheck() {
        if (executorService != null && !executorService.isShutdown()) {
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

    /**
     * Clears the shared list and bumps the request counter before anything else. An empty query
     * therefore empties the view at once and makes any search still in flight stale. A non-empty
     * query fetches matches and fills the list from the "result" array, skipping entries that fail
     * to parse.
     */
    private void getInstituteList(String instituteName) {

        instituteList.clear();
        final int request = ++instituteListRequest;

        if (TextUtils.isEmpty(instituteName)) {

            institutesAdapter.notifyDataSetChanged();

            return;
        }

        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getInstitutesListProduct(activity, instituteName, response -> {

            if (isAdded()) {

                DialogUtil.dismissProgressDialog();
                // The progress dialog is dismissed before this check, so a stale reply still
                // closes it.
                if (request != instituteListRequest) {
                    return;
                }

                if (response.isSuccess()) {
                    JSONObject jsonObject = response.getResponse();
                    if (jsonObject != null) {
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        if (jsonArray != null) {
                            int size = jsonArray.length();
                            for (int i = 0; i < size; i++) {
                                try {
                                    instituteList.add(new Institute(jsonArray.getJSONObject(i)));
                                } catch (JSONException ex) {
                                    EduvanzLogger.error(ex);
                                }
                            }
                        }
                    }
                }

                // CollectionUtil.remove with index 0 runs after every reply that passes the
                // request check, including failed ones, before the adapter is notified.
                CollectionUtil.remove(instituteList, 0);

                institutesAdapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Builds the category spinner with a placeholder at index 0 followed by the server list, and
     * preselects the entry whose name matches the saved category name, ignoring case. Positions
     * shift by one for the placeholder: a match at array index 2 selects spinner position 3. With
     * no match or no saved name, the placeholder stays selected.
     */
    private void getCategory() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getCategory(activity, response -> {

            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {

                // A missing "category_list" or a failed call leaves the spinner unchanged.
                JSONObject response1 = response.getResponse();
                if (response1 != null) {
                    JSONArray jsonArray = response1.optJSONArray("category_list");
                    if (jsonArray != null) {
                        int position = 0;
                        List<Category> list = new ArrayList<>();
                        list.add(new Category("Select a category"));
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            Category category = new Category(jsonArray.optJSONObject(i));
                            list.add(category);
                            if(!TextUtils.isEmpty(productResult.getCategoryName()) && category.getCategoryName().equalsIgnoreCase(productResult.getCategoryName())){
                                position = i+1;
                            }
                        }


                        // setCategoryAdapter selects the placeholder first. The setSelection that
                        // follows moves to the matched entry, which reaches onItemSelected and so
                        // starts the sub category lookup.
                        setCategoryAdapter(list);
                        spinnerCategory.setSelection(position);
                    }
                }
            }
        });
    }

    /**
     * Requests sub categories for the result's institute and category. A non-empty list is shown
     * behind a placeholder, with the saved sub category preselected and positions shifted by one
     * as in getCategory. An empty list, a missing array or a failed call all reset the spinner to
     * the placeholder and clear the course, sub category and price, both on the result and in the
     * price view. They then move straight on to getDeviceModel.
     */
    private void getSubCategory() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getSubCategory(activity, productResult.getInstituteId(), productResult.getCategory(), response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                JSONObject response1 = response.getResponse();
                if (response1 != null) {
                    JSONArray jsonArray = response1.optJSONArray("sub_category_list");
                    // opt(0) returns null when the array has no elements, which sends an empty
                    // list to the reset branch.
                    if (jsonArray != null && jsonArray.opt(0) != null) {
                        List<SubCategory> list = new ArrayList<>();
                        int position = 0;
                        list.add(new SubCategory("Select a sub category"));
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            SubCategory category = new SubCategory(jsonArray.optJSONObject(i));
                            list.add(category);
                            if(!TextUtils.isEmpty(productResult.getSubCategoryName()) && category.getSubCategoryName().equalsIgnoreCase(productResult.getSubCategoryName())){
                                position = i+1;
                            }
                        }
                        setSubCategoryAdapter(list);
                        spinnerSubCategory.setSelection(position);

                    } else {
                        List<SubCategory> list = new ArrayList<>();
                        list.add(new SubCategory("Select a sub category"));
                        setSubCategoryAdapter(list);
                        spinnerSubCategory.setSelection(0);
                        productResult.setCourseId("");
                        productResult.setCourseName("");
                        productResult.setSubCategoryName("");
                        productResult.setSubCategory("");
                        productResult.setProductPrice("");
                        tvProductPrice.setText("");

                        // With the sub category cleared, the model lookup runs with an empty sub
                        // category.
                        getDeviceModel();
                    }
                }else{
                    List<SubCategory> list = new ArrayList<>();
                    list.add(new SubCategory("Select a sub category"));
                    setSubCategoryAdapter(list);
                    spinnerSubCategory.setSelection(0);
                    productResult.setCourseId("");
                    productResult.setCourseName("");
                    productResult.setSubCategoryName("");
                    productResult.setSubCategory("");
                    productResult.setProductPrice("");
                    tvProductPrice.setText("");

                    getDeviceModel();
                }
            }else{
                List<SubCategory> list = new ArrayList<>();
                list.add(new SubCategory("Select a sub category"));
                setSubCategoryAdapter(list);
                spinnerSubCategory.setSelection(0);
                productResult.setCourseId("");
                productResult.setCourseName("");
                productResult.setSubCategoryName("");
                productResult.setSubCategory("");
                productResult.setProductPrice("");
                tvProductPrice.setText("");

                getDeviceModel();
            }
        });
    }

    /**
     * Requests models for the result's institute, category and sub category, in the same pattern
     * as getSubCategory. The list is shown behind a "-1" placeholder, with a saved course id
     * preselected when it matches, positions shifted by one. A missing array or failed call clears
     * the course and price and goes straight to getProductPrice with an empty course id.
     */
    private void getDeviceModel() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getDeviceModel(activity, productResult.getInstituteId(), productResult.getCategory(), productResult.getSubCategory(), response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                JSONObject response1 = response.getResponse();
                if (response1 != null) {
                    JSONArray jsonArray = response1.optJSONArray("models");
                    if (jsonArray != null) {
                        List<Course> list = new ArrayList<>();
                        int position = 0;
                        list.add(new Course("-1", "Select a Model"));
                        ProductResult temp = new ProductResult();
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            Course course = new Course(jsonArray.optJSONObject(i));
                            list.add(course);
                            if(!TextUtils.isEmpty(productResult.getCourseId()) && course.getCourseId().equalsIgnoreCase(productResult.getCourseId())){
                                position = i+1;
                            }else{
                                temp.setCourseId("");
                                temp.setCourseName("");
                                productResult.setProductPrice("");
                                tvProductPrice.setText("");
                            }
                        }
                        productResult.setCourseId(temp.getCourseId());
                        productResult.setCourseName(temp.getCourseName());

                        setModelAdapter(list);
                        spinnerDeviceModel.setSelection(position);
                    } else {
                        List<Course> list = new ArrayList<>();
                        list.add(new Course("-1", "Select a Model"));
                        setModelAdapter(list);
                        spinnerDeviceModel.setSelection(0);
                        productResult.setCourseId("");
                        productResult.setCourseName("");
                        productResult.setProductPrice("");
                        tvProductPrice.setText("");
                        getProductPrice();
                    }
                }else{
                    List<Course> list = new ArrayList<>();
                    list.add(new Course("-1", "Select a Model"));
                    setModelAdapter(list);
                    spinnerDeviceModel.setSelection(0);
                    productResult.setCourseId("");
                    productResult.setCourseName("");
                    productResult.setProductPrice("");
                    tvProductPrice.setText("");
                    getProductPrice();
                }
            }else{
                List<Course> list = new ArrayList<>();
                list.add(new Course("-1", "Select a Model"));
                setModelAdapter(list);
                spinnerDeviceModel.setSelection(0);
                productResult.setCourseId("");
                productResult.setCourseName("");
                productResult.setProductPrice("");
                tvProductPrice.setText("");
                getProductPrice();
            }
        });
    }
    /**
     * Asks for the price of the chosen model within the chosen category and sub category. The
     * minimum loan amount is updated when the reply carries one. The price is shown formatted
     * after removing commas and stored raw on the result for validFields; a failed call leaves
     * both unchanged.
     */
    private void getProductPrice() {

        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getProductPrice(activity, productResult.getCourseId(), productResult.getCategory(), productResult.getSubCategory(), response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {

                JSONObject response1 = response.getResponse();
                if (response1 != null) {
                    try {
                        if (! response1.optString("min_loan_cap_amount").equalsIgnoreCase("")) {
                         minLoanCapAmount =  response1.optString("min_loan_cap_amount");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try {
                        String temp1 = response1.optString("product_price");

                        tvProductPrice.setText(StringUtil.getFormatAmountDouble(temp1.toString().replace(",","")));
                        productResult.setProductPrice(temp1);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        });
    }


    /**
     * All three spinner adapters use the same item layouts and reset to the placeholder; callers
     * move to the real position afterwards.
     */
    private void setCategoryAdapter(List<Category> listCategory) {
        SpinnerAdapter<Category> spinnerAdapter = new SpinnerAdapter<>(activity, R.layout.spinner_item, listCategory);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerCategory.setAdapter(spinnerAdapter);
        spinnerCategory.setSelection(0);
    }
    private void setSubCategoryAdapter(List<SubCategory> listCategory) {
        SpinnerAdapter<SubCategory> spinnerAdapter = new SpinnerAdapter<>(activity, R.layout.spinner_item, listCategory);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerSubCategory.setAdapter(spinnerAdapter);
        spinnerSubCategory.setSelection(0);
    }
    private void setModelAdapter(List<Course> listCategory) {
        SpinnerAdapter<Course> spinnerAdapter = new SpinnerAdapter<>(activity, R.layout.spinner_item, listCategory);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerDeviceModel.setAdapter(spinnerAdapter);
        spinnerDeviceModel.setSelection(0);
    }

    /**
     * Loads previously saved details. A "result" object becomes a ProductResult that replaces the
     * current one and fills the institute, pin code, price and loan amount views; a "result" array
     * keeps the fresh result. Then the loan field's enabled state is set, the minimum loan amount
     * updated, and every input locked for a read-only reply. Categories load last. A failed call
     * only updates the minimum loan amount.
     */
    private void getCourseDetails() {

        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getCourseDetails(activity, response -> {
            DialogUtil.dismissProgressDialog();

            if (isAdded()) {

                if (response.isSuccess()) {
                    JSONObject response1 = response.getResponse();
                    if (response1 != null) {
                        try {
                            Object object = response1.opt("result");
                            if (object != null) {
                                // A result array means nothing has been saved yet, so there is
                                // nothing to restore.
                                if (object instanceof JSONArray) {
                                    // The flags and category loading below still apply.
                                } else if (object instanceof JSONObject) {
                                    productResult = CommonUtil.convertJsonToObject(response1.optJSONObject("result"), ProductResult.class);
                                    if (productResult != null) {
                                        linInstituteSelected.setVisibility(View.VISIBLE);
                                        tvInstituteName.setText(productResult.getInstituteName());
                                        etDeliveryPinCode.setText(productResult.getCurrentAddressPin());
                                        tvProductPrice.setText(StringUtil.getFormatAmountDouble(productResult.getCourseCost()));
                                        etLoanAmt.setText(StringUtil.getFormatAmountDouble(productResult.getLoanAmt()));
                                        strLoanAmt =StringUtil.getFormatAmountDouble(productResult.getLoanAmt());
                                        if (amountTextWatcher != null) {
                                            etLoanAmt.addTextChangedListener(amountTextWatcher);
                                        }

                                        // Institute id "123" enables the price field, and any
                                        // other id disables it.
                                        if (StringUtil.equalIgnoreCase(productResult.getInstituteId(), "123")) {

                                            makeFieldsEditable();
                                            tvProductPrice.setEnabled(true);

                                        } else {

                                            tvProductPrice.setEnabled(false);

                                        }

                                        // The "others" view is hidden only for a non-empty id
                                        // other than "123"; an empty id or "123" shows it.
                                        if (!StringUtil.equalIgnoreCase(productResult.getInstituteId(), "123") && !StringUtil.equalIgnoreCase(productResult.getInstituteId(), "")) {
                                            tvOthers.setVisibility(View.GONE);
                                        } else {
                                            tvOthers.setVisibility(View.VISIBLE);
                                            makeFieldsEditable();
                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            // Errors while restoring are logged and do not stop the flags below
                            // from being applied.
                            EduvanzLogger.error(ex);
                        }
                        try {
                        // The two flag checks cover both cases. A missing flag reads as false, so
                        // the loan field ends up enabled unless the server sends true.
                        if (response1.optBoolean("is_loan_amount_disable")){
                            etLoanAmt.setEnabled(false);
                            disableTextField(etLoanAmt);
                        }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        try {
                            if (!response1.optBoolean("is_loan_amount_disable")){
                                etLoanAmt.setEnabled(true);
                                enableTextField(etLoanAmt);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        try {
                            if (! response1.optString("min_loan_cap_amount").equalsIgnoreCase("")) {
                                minLoanCapAmount =  response1.optString("min_loan_cap_amount");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if (isReadOnly(response1)) {
                            tvInstituteName.setEnabled(false);
                            spinnerCategory.setEnabled(false);
                            spinnerSubCategory.setEnabled(false);
                            spinnerDeviceModel.setEnabled(false);
                            tvProductPrice.setEnabled(false);
                            etLoanAmt.setEnabled(false);
                            etDeliveryPinCode.setEnabled(false);
                        }
                    }

                    // getCategory runs after the restore, so its match against the saved category
                    // name can preselect that category.
                    getCategory();
                }else{
                    // If the failed reply has no body, the resulting exception is caught and the
                    // current minimum stays.
                    try {
                        if (! response.getResponse().optString("min_loan_cap_amount").equalsIgnoreCase("")) {
                            minLoanCapAmount =  response.getResponse().optString("min_loan_cap_amount");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Only the background changes; the caller sets the enabled state separately.
     */
    private void enableTextField(EditText et) {
        et.setBackground(getResources().getDrawable(R.drawable.common_edit_text_selector));
    }
    private void disableTextField(EditText et) {
        et.setBackground(getResources().getDrawable(R.drawable.common_non_editable_edit_text_selector));
    }


    /**
     * Position 0 is the placeholder in every spinner and is ignored. A category stores its name
     * and reloads sub categories, a sub category stores its name and reloads models, and a model
     * stores its id and name and fetches the price. Each choice therefore cascades down the chain.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if(i>0) {
            if (adapterView.getId() == R.id.spinnerCategory) {
                // The category is stored by name, and that name is what the sub category, model
                // and price requests send.
                productResult.setCategory(((Category) adapterView.getSelectedItem()).getCategoryName());
                getSubCategory();
            }
            if (adapterView.getId() == R.id.spinnerSubCategory) {
                productResult.setSubCategory(((SubCategory) adapterView.getSelectedItem()).getSubCategoryName());
                getDeviceModel();
            }
            if (adapterView.getId() == R.id.spinnerDeviceModel) {
                productResult.setCourseId(((Course) adapterView.getSelectedItem()).getCourseId());
                productResult.setCourseName(((Course) adapterView.getSelectedItem()).getCourseName());
                getProductPrice();
            }

        }
    }

    /**
     * Nothing needs clearing when a spinner loses its selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
