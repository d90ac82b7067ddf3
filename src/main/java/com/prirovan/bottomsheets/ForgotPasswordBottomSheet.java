/*
 * Collects an email address in a bottom sheet, checks it, and asks the server to send a
 * password-reset link. The back control only closes the sheet. A successful request closes the
 * sheet and then notifies the listener given to the constructor, while a failed request leaves the
 * sheet open and shows the server's message.
 */
package com.prirovan.bottomsheets;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.prirovan.R;
import com.prirovan.listeners.OnBottomSheetCloseListener;
import com.prirovan.network.NetworkManager;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.Validator;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ForgotPasswordBottomSheet extends BaseBottomSheet implements View.OnClickListener {

    private BottomSheetDialog bottomSheetDialog;
    private EditText etEmailId;
    /**
     * Called once the reset link has been sent, after the sheet is dismissed.
     */
    private OnBottomSheetCloseListener bottomSheetCloseListener;

    public ForgotPasswordBottomSheet(OnBottomSheetCloseListener bottomSheetCloseListener) {
        this.bottomSheetCloseListener = bottomSheetCloseListener;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        this.dialog = dialog;
        bottomSheetDialog = (BottomSheetDialog) dialog;
        bottomSheetDialog.setContentView(R.layout.fragment_forgot_password_bottom_sheet);
        disableDragging(bottomSheetDialog);
        etEmailId = bottomSheetDialog.findViewById(R.id.etEmailId);
        bottomSheetDialog.findViewById(R.id.btnSendResetLink).setOnClickListener(this);
        bottomSheetDialog.findViewById(R.id.tvBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnSendResetLink) {
            sendResetLink();
        } else if (id == R.id.tvBack) {
            dismissBottomSheet();
        }
    }

    /**
     * An empty field is reported before the format is checked, so a blank field shows "required"
     * rather than the invalid-email message.
     */
    private void sendResetLink() {
        String email = etEmailId.getText().toString().trim();
        boolean isValid = false;
        if (TextUtils.isEmpty(email)) {
            inValidField(bottomSheetDialog, etEmailId, getString(R.string.this_field_is_required));
        } else if (!Validator.isEmailValid(email)) {
            inValidField(bottomSheetDialog, etEmailId, getString(R.string.error_enter_valid_email_address));
        } else {
            validField(bottomSheetDialog, etEmailId);
            isValid = true;
        }
        if (isValid) {
            DialogUtil.showProgressDialog(activity);
            NetworkManager.getInstance(activity).forgotPassword(activity, email, eduvanzResponse -> {
                // The progress dialog is closed first, whatever the outcome, so it never stays on
                // screen over the result.
                DialogUtil.dismissProgressDialog();
                if (eduvanzResponse.isSuccess()) {
                    dismissBottomSheet();
                    bottomSheetCloseListener.onClose();
                } else {
                    makeToast(eduvanzResponse.getMessage());
                }
            });
        }
    }
}
