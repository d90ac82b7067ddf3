/*
 * Collects a six-character one-time code in a pin entry and passes it to the caller through
 * OnOTPListener, with the stored mobileAgg value shown in the subtitle. The resend link calls
 * onResubmit, and setOtp lets the caller fill the code in.
 */
package com.prirovan.bottomsheets;

import android.app.Dialog;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prirovan.R;
import com.prirovan.listeners.GenericTextWatcher;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.views.EduvanzPinEntry;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class OtpBottomSheetFragment extends BaseBottomSheet {
    private OnOTPListener listener;
    private EduvanzPinEntry editTextPinEntry;

    public OtpBottomSheetFragment(OnOTPListener listener) {
        this.listener = listener;
    }

    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {
        this.dialog = dialog;
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
        bottomSheetDialog.setContentView(R.layout.fragment_otp_bottom_sheet);
        disableDragging(bottomSheetDialog);

        ((TextView) dialog.findViewById(R.id.tvSubTitle)).setText(getString(R.string.otp_sent_to, PreferenceManager.getString(activity, "mobileAgg")));
        editTextPinEntry = dialog.findViewById(R.id.editTextPinEntry);
        editTextPinEntry.addTextChangedListener(new GenericTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change whose resulting length is exactly 6, so deleting a
                // character and typing it again submits again. A null listener disables both
                // submit and resend.
                if (s.toString().length() == 6 && listener != null) {
                    CommonUtil.hideKeyboard(activity, editTextPinEntry);
                    listener.onSubmit(s.toString());
                }
            }
        });

        dialog.findViewById(R.id.tvResend).setOnClickListener(v -> {
            if (listener != null) listener.onResubmit();
        });
    }

    /**
     * Works only after setupDialog has assigned editTextPinEntry. setText fires the text watcher,
     * so setting a six-character code submits it without any user input.
     */
    public void setOtp(String otp) {
        editTextPinEntry.setText(otp);
    }

    public interface OnOTPListener {
        void onSubmit(String otp);

        void onResubmit();
    }
}
