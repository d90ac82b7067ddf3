/*
 * Runs an app-feedback prompt in a bottom sheet that moves through three panels by toggling
 * linEnjoying, linFeedback and linHomePage. "Loving it" closes the sheet and calls Review() on the
 * host activity, picked by its local class name. The feedback button switches to a form whose
 * spinner is filled from a server list headed by a placeholder, and submitting sends the chosen
 * issue and text through updateNudgeStatus. Postponing stores the current time and bumps a counter
 * in preferences, while "never ask again" opens a confirmation dialog that sends an apply_dnd
 * status and closes both dialogs once the server agrees.
 */
package com.prirovan.bottomsheets;

import android.app.Dialog;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import com.prirovan.R;
import com.prirovan.activities.HomeActivity;
import com.prirovan.activities.PaymentActivity;
import com.prirovan.activities.RepaymentActivity;
import com.prirovan.adapters.SpinnerAdapter;
import com.prirovan.model.NudgesIssue;
import com.prirovan.network.NetworkManager;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.PreferenceManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NudgesBottomSheetFragment extends BaseBottomSheet {
    private BottomSheetDialog bottomSheetDialog;
    private Button btnLovingIt, btnFeedback, btnHome, btnSubmitFeedback;
    private TextView btnRemindMeLater, btnNeverAskagain, btnFeedbackLater, btnProceed;
    private TextView txtNudgeTitle, txtNudgeSubTitle;
    private ImageView ivSadface;
    private LinearLayout linEnjoying, linFeedback, linHomePage;
    private AppCompatSpinner spinnerFeedback;
    private EditText etFeedback;
    private SpinnerAdapter feedbackAdapter;
    /**
     * Stays null until the user picks a real issue. Position 0 is the placeholder and is never
     * stored here, which lets the submit check reject a spinner the user has not touched.
     */
    private NudgesIssue selectedFeedback;
    /**
     * Created by confimationPopup and cancelled by submitDNDResponse or the later button. Each
     * cancel call is wrapped so an exception is recorded rather than thrown.
     */
    AlertDialog confirmationDialog;

    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {
        this.dialog = dialog;
        bottomSheetDialog = (BottomSheetDialog) dialog;
        bottomSheetDialog.setContentView(R.layout.fragment_nudges_bottom_sheet);
        disableDraggingFullScreen(bottomSheetDialog);
        spinnerFeedback = bottomSheetDialog.findViewById(R.id.spinnerFeedback);
        btnLovingIt = bottomSheetDialog.findViewById(R.id.btnLovingIt);
        btnFeedback = bottomSheetDialog.findViewById(R.id.btnFeedback);
        btnHome = bottomSheetDialog.findViewById(R.id.btnHome);
        btnRemindMeLater = bottomSheetDialog.findViewById(R.id.btnRemindMeLater);
        btnNeverAskagain = bottomSheetDialog.findViewById(R.id.btnNeverAskagain);
        txtNudgeTitle = bottomSheetDialog.findViewById(R.id.txtNudgeTitle);
        txtNudgeSubTitle = bottomSheetDialog.findViewById(R.id.txtNudgeSubTitle);
        ivSadface = bottomSheetDialog.findViewById(R.id.ivSadface);
        linEnjoying = bottomSheetDialog.findViewById(R.id.linEnjoying);
        linFeedback = bottomSheetDialog.findViewById(R.id.linFeedback);
        linHomePage = bottomSheetDialog.findViewById(R.id.linHomePage);
        etFeedback = bottomSheetDialog.findViewById(R.id.etFeedback);
        btnSubmitFeedback = bottomSheetDialog.findViewById(R.id.btnSubmitFeedback);

        // While a finger is on the feedback box, the parent is told not to intercept touches, so
        // scrolling inside the text is not taken over by the sheet; on ACTION_UP interception is
        // allowed again. Masking with ACTION_MASK drops the pointer index bits, and returning
        // false lets the EditText handle the event as usual.
        etFeedback.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });

        spinnerFeedback.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 is the "Select Any Option" placeholder added in getNudgesIssueList, so
                // only positions from 1 upward update the selection.
                if (i > 0) selectedFeedback = (NudgesIssue) adapterView.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // ORing in UNDERLINE_TEXT_FLAG underlines the text while keeping the paint flags already
        // set.
        btnRemindMeLater.setPaintFlags(btnRemindMeLater.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        btnRemindMeLater.setText(getString(R.string.remind_me_later));


        btnLovingIt.setOnClickListener(v -> {
            // The sheet closes before Review() runs. getLocalClassName gives the name relative to
            // the application package, for example "activities.HomeActivity", and that string
            // decides the cast; any other host only gets the dismiss.
            dialog.dismiss();
            if (activity.getLocalClassName().equalsIgnoreCase("activities.HomeActivity")) {
                ((HomeActivity) activity).Review();
            } else if (activity.getLocalClassName().equalsIgnoreCase("activities.RepaymentActivity")) {
                ((RepaymentActivity) activity).Review();
            } else if (activity.getLocalClassName().equalsIgnoreCase("activities.PaymentActivity")) {
                ((PaymentActivity) activity).Review();
            }
        });

        btnFeedback.setOnClickListener(v -> {
            ivSadface.setVisibility(View.VISIBLE);
            txtNudgeTitle.setText(getString(R.string.nudges_feedback_title));
            txtNudgeSubTitle.setText(getString(R.string.nudge_feedback_subtitle));
            linEnjoying.setVisibility(View.GONE);
            linFeedback.setVisibility(View.VISIBLE);
        });

        btnHome.setOnClickListener(v -> dialog.dismiss());

        btnRemindMeLater.setOnClickListener(v -> {
            // Records the postpone time as a local-time string in yyyy-MM-dd HH:mm:ss form and
            // raises the stored count by one, so 2 becomes 3. The confirmation dialog's later
            // button makes the same pair of writes.
            PreferenceManager.saveString(activity, "nudgedate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
            int currunt_count = PreferenceManager.getInt(activity, "nudgecount");
            PreferenceManager.saveInt(activity, "nudgecount", currunt_count+1);
            dialog.dismiss();
        });

        btnNeverAskagain.setOnClickListener(v -> confimationPopup());

        btnSubmitFeedback.setOnClickListener(v -> {
            // The spinner is checked before the text, and the text is trimmed, so an entry made
            // only of spaces is rejected as empty.
            if (selectedFeedback == null) {
                makeToast("Please select feedback option");
                return;
            }

            if (TextUtils.isEmpty(etFeedback.getText().toString().trim())) {
                makeToast("Please provide some details");
                return;
            }

            Map<String, Object> map = new HashMap<>();
            map.put("sdnt_id", PreferenceManager.getString(activity, "studentId"));
            map.put("id", selectedFeedback.getId());
            map.put("msg", etFeedback.getText().toString().trim());
            // This stage value marks the shared updateNudgeStatus call as an issue report. The
            // confirmation dialog sends "apply_dnd" through the same call with only the student
            // id.
            map.put("stage", "student_issue");
            submitFeedBackResponse(map);
        });

        // The issue list is requested only while no adapter exists, that is, until the first
        // successful load on this instance.
        if (feedbackAdapter == null) getNudgesIssueList();

    }

    private void setFeedbackAdapter(List<NudgesIssue> nudgesIssues) {
        feedbackAdapter = new SpinnerAdapter<>(activity, R.layout.spinner_item, nudgesIssues);
        feedbackAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerFeedback.setAdapter(feedbackAdapter);
        // Showing position 0 leaves selectedFeedback untouched, because the selection listener
        // ignores index 0.
        spinnerFeedback.setSelection(0);
    }

    private void getNudgesIssueList() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getNudgesIssueList(activity, response -> {
            DialogUtil.dismissProgressDialog();
            // Success here means a response object whose "success" value reads "1" in any case.
            // optString yields an empty string for a missing key, so a missing flag counts as
            // failure and the toast uses the response's own message.
            if (response.getResponse() != null && response.getResponse().optString("success").equalsIgnoreCase("1")) {
                JSONObject responseObj = response.getResponse();
                if(responseObj != null) {
                    if (responseObj == null) return;
                    JSONArray result = responseObj.optJSONArray("data");
                    if (result != null) {
                        int length = result.length();
                        List<NudgesIssue> feedbackArrayList = new ArrayList<>();
                        // The placeholder goes first, so spinner positions are offset by one from
                        // the server array: with three issues, positions 1 to 3 hold data[0] to
                        // data[2].
                        feedbackArrayList.add(new NudgesIssue("-1", "Select Any Option"));
                        for (int i = 0; i < length; i++) {
                            NudgesIssue feedback = new NudgesIssue(result.optJSONObject(i));
                            feedbackArrayList.add(feedback);
                        }
                        setFeedbackAdapter(feedbackArrayList);
                    }
                }
            } else {
                makeToast(response.getMessage());
            }
        });
    }

    private void submitFeedBackResponse(Map<String, Object> map) {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).updateNudgeStatus(activity, map, response -> {
            DialogUtil.dismissProgressDialog();
            if (response.getResponse() != null && response.getResponse().optString("success").equalsIgnoreCase("1")) {
                // On success the form and sad face give way to linHomePage, whose home button
                // dismisses the sheet. On failure the server's "message" field is preferred, and
                // the response's own message is used only when there is no response object.
                ivSadface.setVisibility(View.GONE);
                txtNudgeTitle.setText(getString(R.string.thank_you_title));
                txtNudgeSubTitle.setText(getString(R.string.thank_you_subtitle));
                linEnjoying.setVisibility(View.GONE);
                linFeedback.setVisibility(View.GONE);
                linHomePage.setVisibility(View.VISIBLE);
            } else {
                makeToast(response.getResponse() != null ? response.getResponse().optString("message") : response.getMessage());
            }
        });
    }

    private void submitDNDResponse(Map<String, Object> map) {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).updateNudgeStatus(activity, map, response -> {
            DialogUtil.dismissProgressDialog();
            if (response.getResponse() != null && response.getResponse().optString("success").equalsIgnoreCase("1")) {
                try {
                    confirmationDialog.cancel();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                // Both dialogs close only after the server confirms; on failure they stay open and
                // the message is shown as a toast.
                dialog.dismiss();
            } else {
                makeToast(response.getResponse() != null ? response.getResponse().optString("message") : response.getMessage());
            }
        });
    }

    public void confimationPopup() {
        try {
            // Builds a centred, non-cancelable dialog from dialog_alertbox, so it closes only
            // through its own buttons. Any exception while building or showing it is recorded to
            // Crashlytics instead of propagating.
            confirmationDialog = new AlertDialog.Builder(activity).create();

            View confirmationView = LayoutInflater.from(activity).inflate(R.layout.dialog_alertbox, null);
            btnFeedbackLater = confirmationView.findViewById(R.id.btnFeedbackLater);
            btnProceed = confirmationView.findViewById(R.id.btnProceed);

            Window window = confirmationDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            wlp.gravity = Gravity.CENTER;
            // Clearing FLAG_DIM_BEHIND keeps the screen behind the dialog from being darkened.
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
            confirmationDialog.setCancelable(false);
            confirmationDialog.setView(confirmationView);
            confirmationDialog.show();

            btnFeedbackLater.setPaintFlags(btnFeedbackLater.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            btnFeedbackLater.setText("Collect my feedback later");

            // Postpones exactly like the remind-me-later button, and closes both the confirmation
            // dialog and the sheet.
            btnFeedbackLater.setOnClickListener(v -> {
                try {
                    confirmationDialog.cancel();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                PreferenceManager.saveString(activity, "nudgedate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                int currunt_count = PreferenceManager.getInt(activity, "nudgecount");
                PreferenceManager.saveInt(activity, "nudgecount", currunt_count+1);
                dialog.dismiss();
            });
            btnProceed.setOnClickListener(v -> {
                // Nothing is stored locally here. The opt-out relies on the server accepting
                // apply_dnd, after which submitDNDResponse closes both dialogs.
                Map<String, Object> map = new HashMap<>();
                map.put("sdnt_id", PreferenceManager.getString(activity, "studentId"));
                map.put("stage", "apply_dnd");
                submitDNDResponse(map);
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
