/*
 * Shows a payment result sheet whose icon, title and subtitle come from the Status given to the
 * constructor. It applies the base class's disableDragging and ignores outside taps, and its
 * Continue button calls dismissBottomSheet.
 */
package com.prirovan.bottomsheets;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prirovan.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class PaymentStatusBottomSheet extends BaseBottomSheet {

    public enum Status {
        SUCCESS,
        FAILURE
    }
    /**
     * Anything other than SUCCESS, including a null status, takes the failure branch and shows the
     * red cross and the failed texts.
     */
    private Status status;

    public PaymentStatusBottomSheet(Status status) {
        this.status = status;
    }

    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {
        this.dialog = dialog;
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
        bottomSheetDialog.setContentView(R.layout.fragment_payment_status_bottom_sheet);
        disableDragging(bottomSheetDialog);
        // With outside touches ignored, the Continue button is the sheet's own way out.
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.findViewById(R.id.btnContinue).setOnClickListener(v -> dismissBottomSheet());
        TextView tvPaymentTitle = bottomSheetDialog.findViewById(R.id.tvPaymentTitle);
        TextView tvPaymentSubTitle = bottomSheetDialog.findViewById(R.id.tvPaymentSubTitle);
        ImageView ivPaymentStatus = bottomSheetDialog.findViewById(R.id.ivPaymentStatus);
        if(status == Status.SUCCESS) {
            ivPaymentStatus.setImageResource(R.drawable.ic_payment_green_check_mark);
            tvPaymentTitle.setText(getString(R.string.payment_successful_title));
            tvPaymentSubTitle.setText(getString(R.string.payment_successful_sub_title));
        } else {
            ivPaymentStatus.setImageResource(R.drawable.ic_payment_red_cross_mark);
            tvPaymentTitle.setText(getString(R.string.payment_failed_title));
            tvPaymentSubTitle.setText(getString(R.string.payment_failed_sub_title));
        }
    }
}
