/*
 * Collects a loan application's institute, city, course, course fee and loan amount, then
 * validates and submits them. On start it loads any saved details into the form and into the
 * shared courseResult. Taps on the institute, location and course fields open search dialogs;
 * typing in them is debounced through a one-thread scheduler, results fill lists shown by
 * adapters, and picks come back through onClick(Object). Each pick clears the fields below it, so
 * choices run institute, then location, then course, after which the fee may be fetched. The
 * isOther flags switch fields between list picking and free typing, and onSubmit copies the
 * visible text into courseResult, checks it with validFields and sends it.
 */
package com.prirovan.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.R;
import com.prirovan.activities.RiskScoreActivity;
import com.prirovan.adapters.CourseAdapter;
import com.prirovan.adapters.InstituteLocationAdapter;
import com.prirovan.adapters.InstitutesAdapter;
import com.prirovan.bottomsheets.CourseHelpBottomSheetFragment;
import com.prirovan.interfaces.FragmentCallback;
import com.prirovan.interfaces.OnRecyclerItemClicked;
import com.prirovan.listeners.AmountTextWatcher;
import com.prirovan.listeners.GenericTextWatcher;
import com.prirovan.model.course.Course;
import com.prirovan.model.course.CourseResult;
import com.prirovan.model.course.Institute;
import com.prirovan.model.course.InstituteLocation;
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
 * Serves as the click listener for its own views and the dialogs' extra option, and as the
 * item-click callback for all three adapters, each of which is built with this. It also supplies
 * onSubmit for FragmentCallback.
 */
public class CourseDetailsFragment extends BaseFragment
        implements View.OnClickListener, OnRecyclerItemClicked, FragmentCallback {
    private TextView tvInstituteName, tvDialogOthers, tvNote;
    private TextWatcher courseFeeWatcher, amountTextWatcher;
    private TextView tvCourseOthers, tvLocationOthers, tvOthers, labelCourseFee;
    private LinearLayout layoutHelp, layoutNote;
    private RecyclerView rvInstituteLocation, rvCourse, rvInstitutes;
    private InstituteLocationAdapter instituteLocationAdapter;
    private CourseAdapter courseAdapter;
    private InstitutesAdapter institutesAdapter;
    private EditText etLoanAmt, etInstituteLocation, etCourse, etCourseFee;
    /**
     * Single record of the current choices, shared by the pick handlers, the list and fee requests
     * and onSubmit. A new institute replaces it rather than editing it, and it becomes null if
     * saved details fail to convert.
     */
    private CourseResult courseResult;
    private TextView tvName;
    /**
     * Backing lists for the three dialogs. Each list request clears its list first and refills it
     * from the response.
     */
    private List<Institute> instituteList = new ArrayList<>();
    private List<Course> courseList = new ArrayList<>();
    private List<InstituteLocation> instituteLocationList = new ArrayList<>();
    /**
     * Each show method replaces its field with a new dialog, and the matching dismiss helper
     * closes whichever one is current.
     */
    private EduvanzDialog instituteDialog, instituteLocationDialog, instituteCourseDialog;

    /**
     * While a flag is true, the matching field takes typed text instead of a list pick. Location
     * and course taps open their dialogs only while their flag is false, and most handlers keep
     * the note visible while any flag is still true.
     */
    private boolean isOtherInstitute = false, isOtherInstituteLocation = false, isOtherCourse = false;
    /**
     * Typed as EditText so each can either open a dialog on tap or accept typing when its choice
     * is free-typed. onSubmit reads their text directly.
     */
    public EditText tvLocationName, tvCourseName;

    /**
     * Id of the institute last picked from the list. Only the Institute branch of onClick(Object)
     * sets it, and getInstituteLocationList compares it with "1432" to pick a location
     * automatically.
     */
    private String mInstituteId = "";

    /**
     * Set when the typed institute is committed through the dialog's extra option; the next
     * institute dialog then opens with that option hidden. Typing in the dialog clears it again.
     */
    private boolean isOtherSelected = false;
    private boolean isSpecialInstitute = false;
    /**
     * Copied from k12Status in the latest institute search response. When true, picking an
     * institute loads its locations at once.
     */
    private boolean isk12Institute = false;
    /**
     * Formatted copies of the restored amounts, set only when getCourseDetails fills the form.
     */
    String strCourseFee = "";
    String strLoanAmt = "";
    private RelativeLayout relInstName;
    private AppCompatTextView txtError;


    /**
     * Debounce timer for the search fields. stopValidationCheck shuts it down, cancelling any
     * pending search, and getExecutorService builds a new one on demand.
     */
    private ScheduledExecutorService executorService;
    /**
     * Per-list request counters. Each list call bumps its counter and keeps the value; a response
     * whose value no longer matches was overtaken and is dropped. Example: typing sends request 4,
     * then 5; if 4 answers after 5 was sent, 4 != 5 and its rows are ignored.
     */
    private int instituteListRequest, instituteLocationListRequest, courseListRequest;
    /**
     * Lowest loan amount validFields accepts, kept as text. It starts at 10000 and is replaced by
     * any non-empty min_loan_cap_amount that getCourseDetails or getCourseFee receives.
     */
    String minLoanCapAmount = "10000";

    /**
     * Takes no arguments; the form state comes from getCourseDetails after the activity is
     * created.
     */
    public static CourseDetailsFragment newInstance() {
        return new CourseDetailsFragment();
    }

    /**
     * Override methods
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_details, container, false);
    }

    /**
     * Views must be bound before listeners are attached, because registerListeners uses the fields
     * initViews fills.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        registerListeners();
    }

    /**
     * Starts from an empty CourseResult so pick handlers have a record to write into even when
     * nothing was saved; getCourseDetails may then replace it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        courseResult = new CourseResult();
        getCourseDetails();
    }

    /**
     * Shutting the scheduler down drops any search still waiting on its 500 ms delay.
     */
    @Override
    public void onDestroy() {
        stopValidationCheck();
        super.onDestroy();
    }

    /**
     * Private methods
     */

    private void initViews(View view) {
        tvInstituteName = view.findViewById(R.id.tvInstituteName);
        tvOthers = view.findViewById(R.id.tvOthers);
        tvLocationName = view.findViewById(R.id.tvLocationName);
        tvLocationOthers = view.findViewById(R.id.tvLocationOthers);
        tvCourseName = view.findViewById(R.id.tvCourseName);
        tvCourseOthers = view.findViewById(R.id.tvCourseOthers);
        labelCourseFee = view.findViewById(R.id.labelCourseFee);
        etCourseFee = view.findViewById(R.id.etCourseFee);
        etLoanAmt = view.findViewById(R.id.etLoanAmt);
        layoutNote = view.findViewById(R.id.layoutNote);
        tvNote = view.findViewById(R.id.tvNote);
        layoutHelp = view.findViewById(R.id.layoutHelp);
        // txtError is bound to the form's txtCityError view; the location dialog looks up its own
        // view with that id separately.
        txtError = view.findViewById(R.id.txtCityError);
        relInstName = view.findViewById(R.id.relInstName);
    }

    /**
     * Only the AmountTextWatcher is attached to the fee field here. The two comma-stripping
     * watchers are built now but attached only when getCourseDetails restores saved amounts.
     */
    private void registerListeners() {
        tvInstituteName.setOnClickListener(this);
        tvLocationName.setOnClickListener(this);
        tvCourseName.setOnClickListener(this);
        layoutHelp.setOnClickListener(this);

        etCourseFee.addTextChangedListener(new AmountTextWatcher(etCourseFee));

        // When the fee text contains a comma, replaces it with StringUtil.removeComma's result and
        // moves the cursor to the end. The watcher detaches itself around setText, because setText
        // fires onTextChanged again and would otherwise re-enter this method.
        courseFeeWatcher = new GenericTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                super.onTextChanged(charSequence, i, i1, i2);
                if (charSequence.length() > 0) {
                    if (getText(etCourseFee).contains(",")) {
                        etCourseFee.removeTextChangedListener(this);
                        etCourseFee.setText(StringUtil.removeComma(charSequence.toString()));
                        etCourseFee.setSelection(etCourseFee.getText().length());
                        etCourseFee.addTextChangedListener(this);
                    }
                }

            }
        };
        // Same comma handling for the loan amount field, with the same detach and reattach around
        // setText to avoid re-entry.
        amountTextWatcher = new GenericTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                super.onTextChanged(charSequence, i, i1, i2);
                if (charSequence.length() > 0) {
                    if (getText(etLoanAmt).contains(",")) {
                        etLoanAmt.removeTextChangedListener(this);
                        etLoanAmt.setText(StringUtil.removeComma(charSequence.toString()));
                        etLoanAmt.setSelection(etLoanAmt.getText().length());
                        etLoanAmt.addTextChangedListener(this);
                    }
                }

            }
        };
    }

    /**
     * Builds a fresh adapter over instituteList each time the dialog opens, because rvInstitutes
     * then points at the new dialog's view. getInstituteList notifies this adapter.
     */
    private void setInstituteAdapter() {
        institutesAdapter = new InstitutesAdapter(this, instituteList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvInstitutes.setLayoutManager(linearLayoutManager);
        rvInstitutes.setAdapter(institutesAdapter);
        rvInstitutes.setNestedScrollingEnabled(false);
    }

    /**
     * Same setup for the location dialog's list; getInstituteLocationList notifies this adapter.
     */
    private void setInstituteLocationAdapter() {
        instituteLocationAdapter = new InstituteLocationAdapter(this, instituteLocationList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvInstituteLocation.setLayoutManager(linearLayoutManager);
        rvInstituteLocation.setAdapter(instituteLocationAdapter);
        rvInstituteLocation.setNestedScrollingEnabled(false);
    }

    /**
     * Same setup for the course dialog's list; getCourseList notifies this adapter.
     */
    private void setCourseAdapter() {
        courseAdapter = new CourseAdapter(this, courseList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvCourse.setLayoutManager(linearLayoutManager);
        rvCourse.setAdapter(courseAdapter);
        rvCourse.setNestedScrollingEnabled(false);
    }

    /**
     * Commits the name typed in the institute dialog as a free-typed institute. It reads tvName,
     * which the dialog watcher keeps equal to the typed text, and stops with a toast on empty
     * text. If Validator rejects the name, the field is only marked and the method continues.
     * Location and course are then cleared and switched to typed input, and fee and loan are
     * emptied and enabled.
     */
    private void instituteOtherSelect() {
        String otherInstituteName = tvName.getText().toString().trim();
        if (TextUtils.isEmpty(otherInstituteName)) {
            makeToast("Please enter some text");
            return;
        }
        if (!Validator.checkString(otherInstituteName)) {
            inValidField(tvInstituteName, "Institute Name should contain atleast one alphabet");

        } else {
            validField(tvInstituteName);
        }
        // An empty institute id marks the record as not taken from the list, which makes
        // getInstituteLocationList use the city search later.
        courseResult = new CourseResult();
        courseResult.setInstituteName(otherInstituteName);
        courseResult.setInstituteId("");
        etCourseFee.setText("");
        etLoanAmt.setText("");
        etCourseFee.setEnabled(true);
        enableTextField(etCourseFee);
        etLoanAmt.setEnabled(true);
        enableTextField(etLoanAmt);
        tvOthers.setVisibility(View.VISIBLE);
        tvInstituteName.setText(otherInstituteName);
        courseResult.setLocationName("");
        courseResult.setLocationId("");
        tvLocationOthers.setVisibility(View.VISIBLE);
        tvLocationName.setText("");
        courseResult.setCourseName("");
        courseResult.setCourseId("");
        tvCourseOthers.setVisibility(View.VISIBLE);
        tvCourseName.setText("");
        isOtherCourse = true;
        isOtherInstituteLocation = true;
        isOtherCourse = true;
        // Focusable but not clickable lets the user type into these fields, and onClick ignores
        // their taps while the other flags are true.
        tvLocationName.setFocusable(true);
        tvCourseName.setFocusable(true);
        tvLocationName.setClickable(false);
        tvCourseName.setClickable(false);
        tvLocationName.setFocusableInTouchMode(true);
        tvCourseName.setFocusableInTouchMode(true);
        makeFieldsEditable();
        // With the location and course flags set just above, this takes the else branch and shows
        // the institute note.
        if (!isOtherInstitute && !isOtherCourse && !isOtherInstituteLocation) {
            layoutNote.setVisibility(View.GONE);
        } else {
            setNote(getString(R.string.course_note_inst));
            layoutNote.setVisibility(View.VISIBLE);
        }

        dismissInstituteDialog();
    }

    /**
     * Routes taps on the form fields and on the dialog's extra option. Location and course taps
     * open their search dialogs only for list-picked fields; a course tap on a typed field
     * re-enables it for input instead.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvInstituteName:
                showInstituteDialog(getActivity());
                break;
            case R.id.tvLocationName:
                if (!isOtherInstituteLocation) {
                    showInstituteLocationDialog(getActivity());
                }
                break;
            case R.id.tvCourseName:
                if (!isOtherCourse) {
                    showCourseDialog(getActivity());
                } else {
                    tvCourseName.setEnabled(true);
                    tvCourseName.setFocusable(true);
                }
                break;
            case R.id.tvDialogOthers:
                // Set before instituteOtherSelect so the next institute dialog opens with this
                // option hidden.
                isOtherSelected = true;
                instituteOtherSelect();
                break;
            case R.id.layoutHelp:
                callCourseHelpBottomSheet();
                break;
        }
    }

    /**
     * Only enables the two fields. Whether they open dialogs or take typing depends on the
     * clickable and focusable settings the callers apply.
     */
    private void makeFieldsEditable() {
        tvCourseName.setEnabled(true);
        tvLocationName.setEnabled(true);
    }

    /**
     * Opens a new institute search dialog on every call and rebinds rvInstitutes and tvName to its
     * views. The watcher copies each change into tvName. Only while the input has focus does it
     * reset the extra option, cancel the pending search and schedule a new one 500 ms later on the
     * UI thread. Example: typing "ab" schedules an empty search, which just clears the list;
     * typing "abc" schedules a search for "abc"; a key pressed within the delay cancels the
     * earlier search.
     */
    private void showInstituteDialog(Activity activity) {
        instituteDialog = new EduvanzDialog.Builder(activity)
                .setCancelable(false)
                .setCustomView(R.layout.dialog_institute)
                .create();
        instituteDialog.show();

        View dialogView = instituteDialog.getCustomView();
        rvInstitutes = dialogView.findViewById(R.id.rvInstitutes);
        tvName = dialogView.findViewById(R.id.tvName);
        tvDialogOthers = dialogView.findViewById(R.id.tvDialogOthers);
        instituteDialog.setCanceledOnTouchOutside(true);
        tvDialogOthers.setOnClickListener(this);
        EditText etInstitute = dialogView.findViewById(R.id.etInstitute);
        if (isOtherSelected) {
            tvDialogOthers.setVisibility(View.GONE);
        }
        GenericTextWatcher instituteWatcher = new GenericTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                super.onTextChanged(charSequence, i, i1, i2);
                tvName.setText(charSequence.toString());
                if (etInstitute.hasFocus()) {
                    isOtherSelected = false;
                    tvDialogOthers.setVisibility(View.VISIBLE);
                    stopValidationCheck();
                    if (tvName.getText().length() >= 3) {
                        // The task runs on the executor thread and only posts to the UI thread,
                        // where the list and adapter are touched.
                        getExecutorService().schedule(() -> {
                            activity.runOnUiThread(() -> getInstituteList(charSequence.toString()));
                        }, 500, TimeUnit.MILLISECONDS);
                    } else {
                        getExecutorService().schedule(() -> {
                            activity.runOnUiThread(() -> getInstituteList(""));
                        }, 500, TimeUnit.MILLISECONDS);
                    }
                }
            }
        };
        // Enter or D-pad centre, on key down, commits the typed text through instituteOtherSelect.
        // Returning true consumes the key so the field does not also handle it.
        etInstitute.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    instituteOtherSelect();
                    return true;
                }
            }
            return false;
        });
        etInstitute.addTextChangedListener(instituteWatcher);
        // Pre-fills the search with the current institute text; setText runs the watcher above, so
        // tvName is updated as well.
        etInstitute.setText(tvInstituteName.getText().toString().trim());
        // Any search the watcher schedules runs at least 500 ms later, so institutesAdapter exists
        // by the time getInstituteList notifies it.
        setInstituteAdapter();
    }

    private void dismissInstituteDialog() {
        if (instituteDialog != null && instituteDialog.isShowing()) {
            instituteDialog.dismiss();
        }
    }

    /**
     * Opens a location search dialog and rebinds rvInstituteLocation and etInstituteLocation,
     * which getInstituteLocationList reads.
     */
    private void showInstituteLocationDialog(Activity activity) {
        instituteLocationDialog = new EduvanzDialog.Builder(activity)
                .setCancelable(false)
                .setCustomView(R.layout.dialog_location)
                .create();
        instituteLocationDialog.show();

        View dialogView = instituteLocationDialog.getCustomView();
        rvInstituteLocation = dialogView.findViewById(R.id.rvInstituteLocation);
        instituteLocationDialog.setCanceledOnTouchOutside(true);
        AppCompatTextView txtCityError = dialogView.findViewById(R.id.txtCityError);
        etInstituteLocation = dialogView.findViewById(R.id.etInstituteLocation);

        // The setText further down fires the watcher, whose stopValidationCheck cancels this
        // pending call. A new call is then scheduled with the pre-filled location text, or with an
        // empty string when the location is blank.
        getExecutorService().schedule(() -> {
            activity.runOnUiThread(() -> getInstituteLocationList(courseResult.getInstituteName()));
        }, 500, TimeUnit.MILLISECONDS);

        GenericTextWatcher locationWatcher = new GenericTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                super.onTextChanged(charSequence, i, i1, i2);
                // Each keystroke cancels the pending search before scheduling a new one, so only
                // the last edit within 500 ms reaches the server.
                stopValidationCheck();
                if (etInstituteLocation.getText().length() > 0) {
                    getExecutorService().schedule(() -> {
                        activity.runOnUiThread(() -> getInstituteLocationList(charSequence.toString()));
                    }, 500, TimeUnit.MILLISECONDS);
                } else {
                    getExecutorService().schedule(() -> {
                        activity.runOnUiThread(() -> getInstituteLocationList(""));
                    }, 500, TimeUnit.MILLISECONDS);
                }
            }
        };
        etInstituteLocation.addTextChangedListener(locationWatcher);

        etInstituteLocation.setText(tvLocationName.getText().toString().trim());
        setInstituteLocationAdapter();
    }

    private void dismissInstituteLocationDialog() {
        if (instituteLocationDialog != null && instituteLocationDialog.isShowing()) {
            instituteLocationDialog.dismiss();
        }
    }

    /**
     * Works like the location dialog, but for courses. The search goes through getCourseList,
     * which sends whatever institute and location ids courseResult holds (empty if none were
     * picked).
     */
    private void showCourseDialog(Activity activity) {
        instituteCourseDialog = new EduvanzDialog.Builder(activity)
                .setCancelable(false)
                .setCustomView(R.layout.dialog_course)
                .create();
        instituteCourseDialog.show();

        View dialogView = instituteCourseDialog.getCustomView();
        rvCourse = dialogView.findViewById(R.id.rvCourse);
        instituteCourseDialog.setCanceledOnTouchOutside(true);
        etCourse = dialogView.findViewById(R.id.etCourse);
        // As in the location dialog, the setText below fires the watcher, which cancels this call
        // and schedules one with the pre-filled course text instead.
        getExecutorService().schedule(() -> {
            activity.runOnUiThread(() -> getCourseList(courseResult.getInstituteName()));
        }, 500, TimeUnit.MILLISECONDS);
        GenericTextWatcher courseWatcher = new GenericTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                super.onTextChanged(charSequence, i, i1, i2);
                stopValidationCheck();
                if (etCourse.getText().length() > 0) {
                    getExecutorService().schedule(() -> {
                        activity.runOnUiThread(() -> getCourseList(charSequence.toString()));
                    }, 500, TimeUnit.MILLISECONDS);
                } else {
                    getExecutorService().schedule(() -> {
                        activity.runOnUiThread(() -> getCourseList(""));
                    }, 500, TimeUnit.MILLISECONDS);

                }
            }
        };
        etCourse.addTextChangedListener(courseWatcher);
        etCourse.setText(tvCourseName.getText().toString().trim());
        setCourseAdapter();
    }

    private void dismissCourseDialog() {
        if (instituteCourseDialog != null && instituteCourseDialog.isShowing()) {
            instituteCourseDialog.dismiss();
        }
    }

    /**
     * Shown from the help row, using the activity's fragment manager.
     */
    private void callCourseHelpBottomSheet() {
        CourseHelpBottomSheetFragment courseHelpBottomSheetFragment = new CourseHelpBottomSheetFragment();
        courseHelpBottomSheetFragment.show(getActivity().getSupportFragmentManager(), courseHelpBottomSheetFragment.getTag());
    }

    /**
     * Receives picks from all three adapters and branches on the item's simple class name,
     * ignoring case. Each branch writes the pick into courseResult and the form, then clears
     * everything that depends on it. An institute clears location, course, fee and loan; a
     * location clears course, fee and loan; a course clears fee and loan before they are fetched
     * or opened for typing.
     */
    @Override
    public void onClick(Object object) {
        if (object.getClass().getSimpleName().equalsIgnoreCase("Institute")) {
            tvOthers.setVisibility(View.GONE);
            // A fresh record drops the previous location and course ids along with the old
            // institute.
            courseResult = new CourseResult();
            Institute institute = (Institute) object;
            courseResult.setInstituteId(institute.getInstituteId());
            courseResult.setInstituteName(institute.getInstituteName());
            tvInstituteName.setText(institute.getInstituteName());
            this.mInstituteId = institute.getInstituteId();
            courseResult.setLocationId("");
            courseResult.setLocationName("");
            tvLocationName.setText("");
            courseResult.setCourseId("");
            courseResult.setCourseName("");
            tvCourseName.setText("");
            etCourseFee.setText("");
            etLoanAmt.setText("");
            etCourseFee.setEnabled(false);
            disableTextField(etCourseFee);
            layoutNote.setVisibility(View.GONE);
            isOtherInstitute = false;
            // An institute id of "123" is handled as free-typed, as in instituteOtherSelect:
            // location and course switch to typed input and the fee becomes editable.
            if (mInstituteId.equalsIgnoreCase("123")) {
                isOtherInstitute = true;
            }
            if (isOtherInstitute) {
                tvOthers.setVisibility(View.VISIBLE);
                layoutNote.setVisibility(View.VISIBLE);
                isOtherInstituteLocation = true;
                isOtherCourse = true;
                tvLocationOthers.setVisibility(View.VISIBLE);
                tvCourseOthers.setVisibility(View.VISIBLE);
                makeFieldsEditable();
                tvLocationName.setFocusable(true);
                tvCourseName.setFocusable(true);
                tvLocationName.setClickable(false);
                tvCourseName.setClickable(false);
                tvLocationName.setFocusableInTouchMode(true);
                tvCourseName.setFocusableInTouchMode(true);
                etCourseFee.setEnabled(true);
                enableTextField(etCourseFee);
            } else {
                tvOthers.setVisibility(View.GONE);
                layoutNote.setVisibility(View.GONE);
                isOtherInstituteLocation = false;
                isOtherCourse = false;
                tvLocationOthers.setVisibility(View.GONE);
                tvCourseOthers.setVisibility(View.GONE);
                tvLocationName.setFocusable(false);
                tvCourseName.setFocusable(false);
                tvLocationName.setClickable(true);
                tvCourseName.setClickable(true);
                etCourseFee.setEnabled(false);
                disableTextField(etCourseFee);
            }
            dismissInstituteDialog();
            // When the last institute search set the k12Status flag, the institute's locations are
            // loaded at once without opening the location dialog.
            if (isk12Institute) {
                DialogUtil.showProgressDialog(activity);
                NetworkManager.getInstance(activity).getInstitutesLocations(activity, courseResult.getInstituteId(), "", response -> {
                    if (isAdded()) {
                        DialogUtil.dismissProgressDialog();
                        if (response.isSuccess()) {
                            JSONObject responseObject = response.getResponse();
                            if (responseObject != null) {
                                JSONArray jsonArray = responseObject.optJSONArray("result");
                                if (jsonArray != null) {
                                    int length = jsonArray.length();
                                    boolean iscityData = false;
                                    try {
                                        // Only the element at index 1 is inspected. If it has
                                        // city_id, every row is read as a city name with an empty
                                        // id. If the array has fewer than two elements, the
                                        // JSONException is caught and every row is parsed as an
                                        // InstituteLocation.
                                        JSONObject cityJSONObject = jsonArray.getJSONObject(1);
                                        if (cityJSONObject.has("city_id")) {
                                            iscityData = true;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    instituteLocationList.clear();
                                    for (int i = 0; i < length; i++) {
                                        try {
                                            if (iscityData) {
                                                instituteLocationList.add(new InstituteLocation("", jsonArray.getJSONObject(i).optString("city_name")));
                                            } else {
                                                instituteLocationList.add(new InstituteLocation(jsonArray.getJSONObject(i)));
                                            }
                                        } catch (JSONException ex) {
                                            EduvanzLogger.error(ex);
                                        }
                                    }

                                    try {
                                        // With exactly two entries, the one at index 1 is selected
                                        // automatically, with the same resets as a location pick.
                                        // Any other size leaves the location for the user to
                                        // choose.
                                        if (instituteLocationList.size() == 2) {
                                            tvLocationOthers.setVisibility(View.GONE);
                                            courseResult.setLocationId(instituteLocationList.get(1).getLocationId());
                                            courseResult.setLocationName(instituteLocationList.get(1).getLocationName());
                                            tvLocationName.setText(instituteLocationList.get(1).getLocationName());
                                            courseResult.setCourseId("");
                                            courseResult.setCourseName("");
                                            tvCourseName.setText("");
                                            etCourseFee.setText("");
                                            etLoanAmt.setText("");
                                            etCourseFee.setEnabled(false);
                                            disableTextField(etCourseFee);
                                            isOtherInstituteLocation = false;
                                            if (!isOtherInstitute && !isOtherCourse) {
                                                layoutNote.setVisibility(View.GONE);
                                            } else {
                                                layoutNote.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }
                            }
                        }
                    }
                });
            }
        }
        // Location pick: keeps the institute, replaces the location, and clears course, fee and
        // loan, because the course list request sends the location id.
        if (object.getClass().getSimpleName().equalsIgnoreCase("InstituteLocation")) {
            tvLocationOthers.setVisibility(View.GONE);
            InstituteLocation instituteLocation = (InstituteLocation) object;
            courseResult.setLocationId(instituteLocation.getLocationId());
            courseResult.setLocationName(instituteLocation.getLocationName());
            tvLocationName.setText(instituteLocation.getLocationName());
            courseResult.setCourseId("");
            courseResult.setCourseName("");
            tvCourseName.setText("");
            etCourseFee.setText("");
            etLoanAmt.setText("");
            etCourseFee.setEnabled(false);
            disableTextField(etCourseFee);
            isOtherInstituteLocation = false;
            // The note stays visible while the institute or the course is still free-typed.
            if (!isOtherInstitute && !isOtherCourse) {
                layoutNote.setVisibility(View.GONE);
            } else {
                layoutNote.setVisibility(View.VISIBLE);
            }
            dismissInstituteLocationDialog();
        }
        // Course pick: stores the course and empties both amounts before they are refilled or
        // opened for typing.
        if (object.getClass().getSimpleName().equalsIgnoreCase("Course")) {
            tvCourseOthers.setVisibility(View.GONE);
            Course course = (Course) object;
            courseResult.setCourseId(course.getCourseId());
            courseResult.setCourseName(course.getCourseName());
            tvCourseName.setText(course.getCourseName());
            etCourseFee.setText("");
            etLoanAmt.setText("");
            etCourseFee.setEnabled(false);
            disableTextField(etCourseFee);
            isOtherCourse = false;
            // The fee is requested from the server only when neither institute nor location is
            // free-typed. Otherwise fee and loan are enabled for typing and the note is shown.
            if (!isOtherInstitute && !isOtherInstituteLocation) {
                getCourseFee(course.getIsCourseFeeVisible());
                layoutNote.setVisibility(View.GONE);
            } else {
                etCourseFee.setEnabled(true);
                enableTextField(etCourseFee);
                etLoanAmt.setEnabled(true);
                enableTextField(etLoanAmt);
                layoutNote.setVisibility(View.VISIBLE);
            }
            dismissCourseDialog();
        }
    }

    /**
     * In read-only mode, validation is skipped and the loaded record goes straight to
     * CommonUtil.checkApproval. Otherwise the visible text is copied into courseResult, with
     * commas removed from the amounts, so typed values override earlier picks; the record is then
     * validated and sent.
     */
    @Override
    public void onSubmit() {
        if (isReadOnly) {
            DialogUtil.showProgressDialog(activity);
            CommonUtil.checkApproval(activity, courseResult);
            return;
        }
        // courseResult is null only after saved details failed to convert. Every field is marked
        // and nothing is sent.
        if (courseResult == null) {
            inValidField(this.tvInstituteName);
            inValidField(this.tvLocationName);
            inValidField(this.tvCourseName);
            inValidField(this.etCourseFee);
            inValidField(this.etLoanAmt);
            return;
        }
        String strLocationName = tvLocationName.getText().toString().trim();
        String strCourseName = tvCourseName.getText().toString().trim();
        String strCouserFee = StringUtil.removeComma(etCourseFee.getText().toString());
        String strLoanAmount = StringUtil.removeComma(etLoanAmt.getText().toString());
        courseResult.setCourseCost(strCouserFee);
        courseResult.setCourseName(strCourseName);
        courseResult.setLocationName(strLocationName);
        courseResult.setLoanAmt(strLoanAmount);

        if (validFields(courseResult)) {
            DialogUtil.showProgressDialog(activity);
            // The fee is written to preferences before the request, so it is kept even if the
            // request fails.
            PreferenceManager.saveString(activity, "courseFee", strCouserFee);
            NetworkManager.getInstance(activity).putCourseDetails(activity, courseResult, response -> {
                DialogUtil.dismissProgressDialog();
                if (response.isSuccess()) {
                    JSONObject jsonObject = response.getResponse();
                    // Builds event properties from the submitted record, with an empty string for
                    // any null value. The same map is reused for the approval event below.
                    HashMap<String, Object> cleverTapProps = new HashMap<>();
                    cleverTapProps.put("loan_amount1", !(courseResult.getLoanAmt() != null) ? "" : courseResult.getLoanAmt());
                    cleverTapProps.put("price1", !(courseResult.getCourseCost() != null) ? "" : courseResult.getCourseCost());
                    cleverTapProps.put("fees1", !(courseResult.getCourseCost() != null) ? "" : courseResult.getCourseCost());
                    cleverTapProps.put("course_product_name1", !(courseResult.getCourseName() != null) ? "" : courseResult.getCourseName());
                    cleverTapProps.put("institute_location1", !(courseResult.getLocationName() != null) ? "" : courseResult.getLocationName());
                    cleverTapProps.put("institute_name1", !(courseResult.getInstituteName() != null) ? "" : courseResult.getInstituteName());
                    CommonUtil.cleverTapCustomEvents(activity, "Course or Product Details Added Successfully", cleverTapProps);
                    if (jsonObject != null) {
                        String strIPA = "";
                        try {
                            JSONObject resultJSON = jsonObject.getJSONObject("result");
                            // getString throws if result or ipa is missing. The catch then leaves
                            // strIPA empty, so neither checkApproval nor the approval event runs.
                            strIPA = resultJSON.getString("ipa");
                            PreferenceManager.saveString(activity, "requestedAmount", strIPA);
                            // An ipa of "0" opens RiskScoreActivity, and this return leaves the
                            // response lambda before checkApproval or the approval event.
                            if (strIPA.equals("0")) {
                                Intent intent = new Intent(activity, RiskScoreActivity.class);
                                activity.startActivity(intent);
                                return;
                            }
                            CommonUtil.checkApproval(activity, courseResult);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Any other parsed ipa has already reached checkApproval; only "1" also
                        // logs the approval event.
                        if (strIPA.equals("1")) {
                            CommonUtil.cleverTapCustomEvents(activity, "Loan Approved Successfully", cleverTapProps);
                        }
                    }


                } else {
                    DialogUtil.dismissProgressDialog();
                    CommonUtil.makeToast(activity, response.getMessage());
                }
            });
        }
    }


    /**
     * Private methods
     */

    private boolean validFields(CourseResult courseResult) {
        // Checks the copied record field by field and marks each view valid or invalid as it goes,
        // so one call can flag several fields. Most failures only clear isValid. A
        // Validator.checkString failure returns false at once, leaving later fields as they were.
        // An exception inside one of the try-wrapped checks is printed and that check is passed.
        boolean isValid = true;
        if (TextUtils.isEmpty(courseResult.getInstituteName())) {
            inValidField(tvInstituteName);
            isValid = false;
        } else {
            validField(tvInstituteName);
        }

        try {
            if (!Validator.checkString(courseResult.getInstituteName())) {
                inValidField(tvInstituteName, "Institute Name should contain atleast one alphabet");
                return false;
            } else {
                validField(tvInstituteName);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // Names shorter than three characters fail: "ab" fails, "abc" passes.
            if (courseResult.getInstituteName().length() < 3) {
                isValid = false;
                inValidField(tvInstituteName, "The Institute Name field must be at least 03 characters in length.");
            } else {
                validField(tvInstituteName);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        if (TextUtils.isEmpty(courseResult.getLocationName())) {
            isValid = false;
            inValidField(tvLocationName);
        } else {
            validField(tvLocationName);
        }

        try {
            if (!Validator.checkString(courseResult.getLocationName())) {
                inValidField(tvLocationName, "Institute City should contain atleast one alphabet");
                return false;
            } else {
                validField(tvLocationName);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (courseResult.getLocationName().length() < 3) {
            isValid = false;
            inValidField(tvLocationName, "The Institute City field must be at least 03 characters in length.");
        } else {
            validField(tvLocationName);
        }

        if (TextUtils.isEmpty(courseResult.getCourseName())) {
            isValid = false;
            inValidField(tvCourseName);
        } else {
            validField(tvCourseName);
        }
        try {
            if (!Validator.checkString(courseResult.getCourseName())) {
                inValidField(tvCourseName, "Institute Course should contain atleast one alphabet");
                return false;
            } else {
                validField(tvCourseName);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (courseResult.getCourseName().length() < 3) {
            isValid = false;
            inValidField(tvCourseName, "The Course Name field must be at least 03 characters in length.");
        } else {
            validField(tvCourseName);
        }

        // Fee rules, in order: required, above zero, and at least 10000 while tvOthers is visible.
        // Example: "5000" fails the third rule when tvOthers is visible and passes when it is
        // hidden.
        if (TextUtils.isEmpty(courseResult.getCourseCost())) {
            isValid = false;
            inValidField(etCourseFee, getString(R.string.this_field_is_required));
        } else if (NumberUtil.getDouble(courseResult.getCourseCost()) <= 0) {
            isValid = false;
            inValidField(etCourseFee, "Course fee should be more than 0");
        } else if (tvOthers.getVisibility() == View.VISIBLE && NumberUtil.getDouble(courseResult.getCourseCost()) < 10000) {
            isValid = false;
            inValidField(etCourseFee, "Course fee should be more than 10,000");
        } else {
            validField(etCourseFee);
        }

        // Loan rules, in order: required, not above the fee, not below minLoanCapAmount. Example
        // with fee 50000 and the default cap of 10000: 60000 fails the second rule, 8000 fails the
        // third, 40000 passes.
        if (TextUtils.isEmpty(courseResult.getLoanAmt())) {
            isValid = false;
            inValidField(etLoanAmt, getString(R.string.this_field_is_required));
        } else if (NumberUtil.getDouble(courseResult.getLoanAmt()) > NumberUtil.getDouble(courseResult.getCourseCost())) {
            isValid = false;
            inValidField(etLoanAmt, "Loan amount should not more than course fee");
        } else if (NumberUtil.getDouble(courseResult.getLoanAmt()) < NumberUtil.getDouble(minLoanCapAmount)) {
            isValid = false;
            inValidField(etLoanAmt, "Minimum Loan amount should be Rs." + StringUtil.getFormatAmount(minLoanCapAmount));
        } else {
            validField(etLoanAmt);
        }


        return isValid;
    }

    /**
     * shutdownNow cancels any search still waiting on its delay. The field is nulled because a
     * shut-down executor rejects new tasks, so getExecutorService must build a new one.
     */
    private void stopValidationCheck() {
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdownNow();
            executorService = null;
        }
    }

    /**
     * Lazily creates a one-thread scheduler. Searches wait off the UI thread, one at a time, and
     * each hops back with runOnUiThread.
     */
    private ScheduledExecutorService getExecutorService() {
        if (executorService == null) {
            executorService = Executors.newScheduledThreadPool(1);
        }
        return executorService;
    }

//Network calls

    private void getInstituteList(String mText) {
        // Clears the list and claims a new request number first. An empty query therefore both
        // empties the dialog and invalidates any request still in flight.
        instituteList.clear();
        final int request = ++instituteListRequest;
        if (TextUtils.isEmpty(mText)) {
            institutesAdapter.notifyDataSetChanged();
            return;
        }
        DialogUtil.showProgressDialog(activity);
        // The progress dialog is dismissed before the stale check, so an overtaken response still
        // closes it.
        NetworkManager.getInstance(activity).getInstitutesList(activity, mText, response -> {
            if (isAdded()) {
                DialogUtil.dismissProgressDialog();
                if (request != instituteListRequest) {
                    return;
                }
                if (response.isSuccess()) {
                    JSONObject jsonObject = response.getResponse();

                    if (jsonObject != null) {
                        // optString returns an empty string, not null, for a missing key, so a
                        // missing k12Status leaves isk12Institute false.
                        String strK12State = jsonObject.optString("k12Status") != null ? jsonObject.optString("k12Status") : "0";
                        isk12Institute = strK12State.equalsIgnoreCase("1");

                        JSONArray jsonArray = jsonObject.optJSONArray("result");


                        if (jsonArray != null) {
                            int length = jsonArray.length();
                            for (int i = 0; i < length; i++) {
                                try {
                                    instituteList.add(new Institute(jsonArray.getJSONObject(i)));
                                } catch (JSONException ex) {
                                    EduvanzLogger.error(ex);
                                }
                            }
                        }
                    }

                } else {
                    CommonUtil.makeToast(activity, response.getMessage());
                }
                // Runs on success and failure alike, after any toast. The list goes to
                // CollectionUtil.remove with index 0, then the adapter is refreshed.
                CollectionUtil.remove(instituteList, 0);
                institutesAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Fills the location list for the open dialog. A free-typed institute (id "123" or empty)
     * searches cities by text; a listed institute fetches its own locations filtered by the text.
     * Both branches apply the stale-request check and pass the list with index 0 to
     * CollectionUtil.remove before refreshing the adapter.
     */
    private void getInstituteLocationList(String mText) {
        instituteLocationList.clear();
        final int request = ++instituteLocationListRequest;
        // Checks the visible institute text, not courseResult; with no institute shown, the list
        // stays empty.
        if (TextUtils.isEmpty(tvInstituteName.getText())) {
            instituteLocationAdapter.notifyDataSetChanged();
            return;
        }
        if (courseResult.getInstituteId().equalsIgnoreCase("123") || courseResult.getInstituteId().equalsIgnoreCase("")) {
            // City search needs at least two characters. Example: "a" sends nothing and leaves the
            // list cleared, while "ab" searches.
            if (mText.length() > 1) {
                DialogUtil.showProgressDialog(activity);
                NetworkManager.getInstance(activity).getCity(activity, mText, response -> {
                    DialogUtil.dismissProgressDialog();
                    if (isAdded()) {
                        if (request != instituteLocationListRequest) {
                            return;
                        }
                        if (response.isSuccess()) {
                            JSONObject jsonObject = response.getResponse();

                            if (jsonObject != null) {
                                JSONArray jsonArray = jsonObject.optJSONArray("result");
                                if (jsonArray != null) {
                                    int length = jsonArray.length();
                                    for (int i = 0; i < length; i++) {
                                        try {
                                            // City rows keep both city_id and city_name, unlike
                                            // the institute-location path, which stores an empty
                                            // id for city data.
                                            instituteLocationList.add(new InstituteLocation(jsonArray.getJSONObject(i).optString("city_id"), jsonArray.getJSONObject(i).optString("city_name")));
                                        } catch (JSONException ex) {
                                            EduvanzLogger.error(ex);
                                        }

                                    }
                                }
                            }
                        }
                        CollectionUtil.remove(instituteLocationList, 0);
                        instituteLocationAdapter.notifyDataSetChanged();
                    }
                });
            }
        } else {
            DialogUtil.showProgressDialog(activity);
            NetworkManager.getInstance(activity).getInstitutesLocations(activity, courseResult.getInstituteId(), mText, response -> {
                if (isAdded()) {
                    DialogUtil.dismissProgressDialog();
                    if (request != instituteLocationListRequest) {
                        return;
                    }
                    if (response.isSuccess()) {
                        JSONObject jsonObject = response.getResponse();
                        if (jsonObject != null) {
                            JSONArray jsonArray = jsonObject.optJSONArray("result");
                            if (jsonArray != null) {
                                int length = jsonArray.length();
                                boolean iscityData = false;
                                try {
                                    JSONObject cityJSONObject = jsonArray.getJSONObject(1);
                                    if (cityJSONObject.has("city_id")) {
                                        iscityData = true;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i < length; i++) {
                                    try {
                                        if (iscityData) {
                                            instituteLocationList.add(new InstituteLocation("", jsonArray.getJSONObject(i).optString("city_name")));
                                        } else {
                                            instituteLocationList.add(new InstituteLocation(jsonArray.getJSONObject(i)));
                                        }
                                    } catch (JSONException ex) {
                                        EduvanzLogger.error(ex);
                                    }
                                }
                                try {
                                    // For institute id "1432" with more than one entry, the entry
                                    // at index 1 is chosen without user input. Its name goes into
                                    // the dialog field, and setLocationView applies the pick and
                                    // closes the dialog.
                                    if (mInstituteId.equalsIgnoreCase("1432")) {
                                        if (instituteLocationList.size() > 1) {
                                            InstituteLocation instituteLocation = instituteLocationList.get(1);
                                            etInstituteLocation.setText(instituteLocation.getLocationName());
                                            isSpecialInstitute = true;
                                            setLocationView(instituteLocation);
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }
                        }
                    }
                    CollectionUtil.remove(instituteLocationList, 0);
                    instituteLocationAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Applies a location chosen in code with the same steps as the location branch of
     * onClick(Object), so a change to either may need the other.
     */
    private void setLocationView(InstituteLocation instituteLocation) {
        tvLocationOthers.setVisibility(View.GONE);
        courseResult.setLocationId(instituteLocation.getLocationId());
        courseResult.setLocationName(instituteLocation.getLocationName());
        tvLocationName.setText(instituteLocation.getLocationName());
        courseResult.setCourseId("");
        courseResult.setCourseName("");
        tvCourseName.setText("");
        etCourseFee.setText("");
        etLoanAmt.setText("");
        etCourseFee.setEnabled(false);
        disableTextField(etCourseFee);
        isOtherInstituteLocation = false;
        if (!isOtherInstitute && !isOtherCourse) {
            layoutNote.setVisibility(View.GONE);
        } else {
            layoutNote.setVisibility(View.VISIBLE);
        }
        dismissInstituteLocationDialog();
    }

    /**
     * Fetches courses for courseResult's institute and location ids, filtered by the text. On a
     * failed response no toast is shown, and the cleared list still goes through the index-0
     * removal and adapter refresh.
     */
    private void getCourseList(String mText) {
        courseList.clear();
        final int request = ++courseListRequest;
        if (TextUtils.isEmpty(tvInstituteName.getText())) {
            courseAdapter.notifyDataSetChanged();
            return;
        }
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getCourseList(activity, courseResult.getInstituteId(), courseResult.getLocationId(), mText, response -> {
            if (isAdded()) {
                DialogUtil.dismissProgressDialog();
                if (request != courseListRequest) {
                    return;
                }
                if (response.isSuccess()) {
                    JSONObject jsonObject = response.getResponse();
                    if (jsonObject != null) {
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        if (jsonArray != null) {
                            int length = jsonArray.length();
                            for (int i = 0; i < length; i++) {
                                try {
                                    courseList.add(new Course(jsonArray.getJSONObject(i)));
                                } catch (JSONException ex) {
                                    EduvanzLogger.error(ex);
                                }
                            }
                        }
                    }
                }
                CollectionUtil.remove(courseList, 0);
                courseAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Asks the server for the fee of the picked institute, location and course, and empties both
     * amount fields while waiting. On success the returned fee goes into both fee and loan, so the
     * loan defaults to the full fee. Fee row visibility comes from resultCourseFeeFlag in the
     * response.
     */
    private void getCourseFee(String courseFeeFlag) {
        etCourseFee.setText("");
        etLoanAmt.setText("");
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getCourseCost(activity, courseResult.getInstituteId(), courseResult.getLocationId(), courseResult.getCourseId(), response -> {
            DialogUtil.dismissProgressDialog();
            if (isAdded()) {
                if (response.isSuccess()) {
                    JSONObject jsonObject = response.getResponse();
                    if (jsonObject != null) {
                        String resultCourseFeeFlag = null;
                        String resultCourseFee = null;
                        try {
                            resultCourseFee = jsonObject.getString("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // getString returns a JSON null in result as the text "null". This check
                        // treats that like a missing fee and leaves both fields empty.
                        if (resultCourseFee != null && !resultCourseFee.equalsIgnoreCase("null")) {
                            try {
                                resultCourseFee = jsonObject.getString("result");
                                try {
                                    // A non-empty min_loan_cap_amount replaces the cap used by
                                    // validFields.
                                    if (!jsonObject.optString("min_loan_cap_amount").equalsIgnoreCase("")) {
                                        minLoanCapAmount = jsonObject.optString("min_loan_cap_amount");
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    resultCourseFeeFlag = jsonObject.getString("resultCourseFeeFlag");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                // Example: result "75000" fills both fields with 75000. With the
                                // default cap, the loan can then be lowered to any value from
                                // 10000 to 75000.
                                etCourseFee.setText(resultCourseFee);
                                etLoanAmt.setText(resultCourseFee);
                                // The fee is locked only when all three ids are non-empty. If any
                                // pick lacks an id, both amounts stay open for typing.
                                if (!courseResult.getInstituteId().equalsIgnoreCase("") && !courseResult.getLocationId().equalsIgnoreCase("") && !courseResult.getCourseId().equalsIgnoreCase("")) {
                                    etCourseFee.setEnabled(false);
                                    disableTextField(etCourseFee);
                                } else {
                                    etCourseFee.setEnabled(true);
                                    enableTextField(etCourseFee);
                                    etLoanAmt.setEnabled(true);
                                    enableTextField(etLoanAmt);
                                }
                                try {
                                    // A flag of "1" or empty shows the fee row, "0" hides it, and
                                    // any other value leaves it as it was. If the response lacks
                                    // resultCourseFeeFlag, the flag stays null, the call throws,
                                    // and the catch leaves visibility unchanged.
                                    if (resultCourseFeeFlag.equalsIgnoreCase("1") || resultCourseFeeFlag.equalsIgnoreCase("")) {
                                        try {
                                            etCourseFee.setVisibility(View.VISIBLE);
                                            labelCourseFee.setVisibility(View.VISIBLE);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    if (resultCourseFeeFlag.equalsIgnoreCase("0")) {
                                        try {
                                            etCourseFee.setVisibility(View.GONE);
                                            labelCourseFee.setVisibility(View.GONE);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                try {
                                    // is_loan_amount_disable decides whether the loan can be
                                    // edited, overriding the enabling above. optBoolean reads a
                                    // missing key as false, so the loan field then stays editable.
                                    if (jsonObject.optBoolean("is_loan_amount_disable")) {
                                        etLoanAmt.setEnabled(false);
                                        disableTextField(etLoanAmt);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    if (!jsonObject.optBoolean("is_loan_amount_disable")) {
                                        etLoanAmt.setEnabled(true);
                                        enableTextField(etLoanAmt);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } catch (JSONException e) {
                                EduvanzLogger.error(e);
                            }
                        }
                    }
                } else {
                    // On a failed response both amounts are opened for typing, and the fee is left
                    // empty.
                    etCourseFee.setText("");
                    etCourseFee.setEnabled(true);
                    enableTextField(etCourseFee);
                    etLoanAmt.setEnabled(true);
                    enableTextField(etLoanAmt);
                }

            }
        });
    }

    /**
     * Loads saved details. A "result" array means nothing is saved yet; the loan lock, the minimum
     * loan amount and the read-only handling further down still apply.
     */
    private void getCourseDetails() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getCourseDetails(activity, response -> {
            DialogUtil.dismissProgressDialog();
            if (isAdded()) {
                if (response.isSuccess()) {
                    JSONObject object = response.getResponse();
                    if (object != null) {
                        try {
                            if (object.opt("result") != null) {
                                Object result = object.opt("result");
                                if (result instanceof JSONArray) {
                                    // Nothing saved yet, so there is nothing to restore.
                                } else if (result instanceof JSONObject) {
                                    // If the conversion yields null, the form is not filled and
                                    // onSubmit later marks every field.
                                    courseResult = CommonUtil.convertJsonToObject(object.optJSONObject("result"), CourseResult.class);
                                    if (courseResult != null) {
                                        tvInstituteName.setText(courseResult.getInstituteName());
                                        tvLocationName.setText(courseResult.getLocationName());
                                        tvCourseName.setText(courseResult.getCourseName());
                                        // Amounts are shown formatted by
                                        // StringUtil.getFormatAmountDouble. The comma-stripping
                                        // watchers are attached only after these setText calls, so
                                        // the formatted text stays until the user edits it.
                                        etCourseFee.setText(StringUtil.getFormatAmountDouble(courseResult.getCourseCost()));
                                        etLoanAmt.setText(StringUtil.getFormatAmountDouble(courseResult.getLoanAmt()));
                                        strCourseFee = StringUtil.getFormatAmountDouble(courseResult.getCourseCost());
                                        strLoanAmt = StringUtil.getFormatAmountDouble(courseResult.getLoanAmt());


                                        // The comma-stripping watchers are added only on this
                                        // restore path, so a form that started empty never gets
                                        // them.
                                        etCourseFee.addTextChangedListener(courseFeeWatcher);

                                        if (amountTextWatcher != null) {
                                            etLoanAmt.addTextChangedListener(amountTextWatcher);
                                        }


                                        try {
                                            // Same visibility rule as in getCourseFee: "1" or
                                            // empty shows the fee row, "0" hides it.
                                            if (courseResult.getIsCourseFeeVisible().equalsIgnoreCase("1") || courseResult.getIsCourseFeeVisible().equalsIgnoreCase("")) {
                                                etCourseFee.setVisibility(View.VISIBLE);
                                                labelCourseFee.setVisibility(View.VISIBLE);
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        try {
                                            if (courseResult.getIsCourseFeeVisible().equalsIgnoreCase("0")) {
                                                etCourseFee.setVisibility(View.GONE);
                                                labelCourseFee.setVisibility(View.GONE);
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        // A saved institute id of "123" or empty restores the
                                        // free-typed state: all three flags set, location and
                                        // course typed, both amounts editable and the institute
                                        // note shown. Any other id restores list-picked fields
                                        // with the fee locked.
                                        if (StringUtil.equalIgnoreCase(courseResult.getInstituteId(), "123") || StringUtil.equalIgnoreCase(courseResult.getInstituteId(), "")) {
                                            makeFieldsEditable();
                                            etCourseFee.setEnabled(true);
                                            enableTextField(etCourseFee);
                                            etLoanAmt.setEnabled(true);
                                            enableTextField(etLoanAmt);
                                        } else {
                                            etCourseFee.setEnabled(false);
                                            disableTextField(etCourseFee);
                                        }
                                        if (StringUtil.equalIgnoreCase(courseResult.getInstituteId(), "123") || StringUtil.equalIgnoreCase(courseResult.getInstituteId(), "")) {
                                            setNote(getString(R.string.course_note_inst));
                                            tvOthers.setVisibility(View.VISIBLE);
                                            tvLocationOthers.setVisibility(View.VISIBLE);
                                            tvCourseOthers.setVisibility(View.VISIBLE);
                                            layoutNote.setVisibility(View.VISIBLE);
                                            isOtherInstitute = true;
                                            isOtherInstituteLocation = true;
                                            isOtherCourse = true;
                                            tvLocationOthers.setVisibility(View.VISIBLE);
                                            tvLocationName.setClickable(false);
                                            tvCourseOthers.setVisibility(View.VISIBLE);
                                            tvCourseName.setClickable(false);
                                            tvLocationName.setFocusable(true);
                                            tvCourseName.setFocusable(true);
                                            tvLocationName.setClickable(false);
                                            tvCourseName.setClickable(false);
                                            tvLocationName.setFocusableInTouchMode(true);
                                            tvCourseName.setFocusableInTouchMode(true);
                                            makeFieldsEditable();
                                            etCourseFee.setEnabled(true);
                                            enableTextField(etCourseFee);
                                            etLoanAmt.setEnabled(true);
                                            enableTextField(etLoanAmt);
                                        } else {
                                            tvOthers.setVisibility(View.GONE);
                                            layoutNote.setVisibility(View.GONE);
                                            tvLocationOthers.setVisibility(View.GONE);
                                            tvCourseOthers.setVisibility(View.GONE);
                                            tvLocationName.setFocusable(false);
                                            tvCourseName.setFocusable(false);
                                            tvLocationName.setClickable(true);
                                            tvCourseName.setClickable(true);
                                            isOtherInstitute = false;
                                            isOtherInstituteLocation = false;
                                            isOtherCourse = false;
                                            etCourseFee.setEnabled(false);
                                            disableTextField(etCourseFee);
                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            EduvanzLogger.error(ex);
                        }
                        // The loan lock is applied after the restore above, so it overrides the
                        // loan enabling done for free-typed institutes.
                        try {
                            if (object.optBoolean("is_loan_amount_disable")) {
                                etLoanAmt.setEnabled(false);
                                disableTextField(etLoanAmt);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            if (!object.optBoolean("is_loan_amount_disable")) {
                                etLoanAmt.setEnabled(true);
                                enableTextField(etLoanAmt);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            if (!object.optString("min_loan_cap_amount").equalsIgnoreCase("")) {
                                minLoanCapAmount = object.optString("min_loan_cap_amount");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Read-only mode disables the inputs last, overriding all enabling above.
                        // isReadOnly(object) decides it from the response.
                        if (isReadOnly(object)) {
                            tvInstituteName.setEnabled(false);
                            tvLocationName.setClickable(false);
                            tvCourseName.setClickable(false);
                            tvLocationName.setEnabled(false);
                            tvCourseName.setEnabled(false);
                            etCourseFee.setEnabled(false);
                            etLoanAmt.setEnabled(false);
                        }
                    }
                } else {
                    // On a failed response, min_loan_cap_amount is still read if present. Any
                    // exception is caught and the current cap is kept.
                    try {
                        if (!response.getResponse().optString("min_loan_cap_amount").equalsIgnoreCase("")) {
                            minLoanCapAmount = response.getResponse().optString("min_loan_cap_amount");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Changes only the background. Callers call setEnabled separately, and both are done together
     * to switch a field.
     */
    private void enableTextField(EditText editText) {
        editText.setBackground(getResources().getDrawable(R.drawable.common_edit_text_selector));
    }

    private void disableTextField(EditText editText) {
        editText.setBackground(getResources().getDrawable(R.drawable.common_non_editable_edit_text_selector));
    }

    /**
     * Applies the medium font across the whole note text through a span, then shows the note row,
     * so callers need not set its visibility.
     */
    private void setNote(String mText) {
        Typeface font = ResourcesCompat.getFont(activity, R.font.poppins_medium);
        Typeface boldTypeface = Typeface.create(font, Typeface.NORMAL);

        SpannableString ss = new SpannableString(mText);
        ss.setSpan(new CustomTypefaceSpan("", boldTypeface), 0, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        tvNote.setText(ss);
        layoutNote.setVisibility(View.VISIBLE);
    }
}
