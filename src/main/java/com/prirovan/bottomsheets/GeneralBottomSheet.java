/*
 * Shows a configurable message sheet with an optional image, a title, a subtitle and up to two
 * buttons. The caller sets the content through the setters, which only store values, and
 * setupDialog reads them once when the dialog is built. Setters called after that point do not
 * change a sheet that is already showing. Dismissing goes through the base sheet's own dismissal
 * routine.
 */
package com.prirovan.bottomsheets;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovan.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class GeneralBottomSheet extends BaseBottomSheet {
    private String title, subTitle;
    private String positiveButtonText, negativeButtonText;
    private View.OnClickListener positiveBtnClickListener, negativeBtnClickListener;
    /**
     * Despite its name, this flag only controls whether a touch outside the sheet cancels it.
     */
    private boolean dismissOnDragging;
    /**
     * The value -1 means no image was given, and the layout's own image is kept.
     */
    private int imageResource = -1;

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setDismissOnDragging(boolean dismissOnDragging) {
        this.dismissOnDragging = dismissOnDragging;
    }

    public void setPositiveButton(String positiveButtonText, View.OnClickListener positiveBtnClickListener) {
        this.positiveButtonText = positiveButtonText;
        this.positiveBtnClickListener = positiveBtnClickListener;
    }

    public void setNegativeButton(String negativeButtonText, View.OnClickListener negativeBtnClickListener) {
        this.negativeButtonText = negativeButtonText;
        this.negativeBtnClickListener = negativeBtnClickListener;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        this.dialog = dialog;
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
        bottomSheetDialog.setContentView(R.layout.fragment_general_bottom_sheet);
        disableDragging(bottomSheetDialog);
        // Dragging is disabled whatever this flag says; only cancelling by a touch outside follows
        // it.
        if (dismissOnDragging) {
            bottomSheetDialog.setCanceledOnTouchOutside(true);
        } else {
            bottomSheetDialog.setCanceledOnTouchOutside(false);
        }
        TextView tvPaymentTitle = bottomSheetDialog.findViewById(R.id.tvPaymentTitle);
        TextView tvPaymentSubTitle = bottomSheetDialog.findViewById(R.id.tvPaymentSubTitle);
        ImageView ivPaymentSuccess = bottomSheetDialog.findViewById(R.id.ivPaymentStatus);
        Button btnPositive = bottomSheetDialog.findViewById(R.id.btnYes);
        Button btnNegative = bottomSheetDialog.findViewById(R.id.btnNo);
        if (imageResource != -1) {
            ivPaymentSuccess.setImageResource(imageResource);
        }
        // A null title or subtitle keeps the text already set in the layout.
        if (title != null) {
            tvPaymentTitle.setText(title);
        }
        if (subTitle != null) {
            tvPaymentSubTitle.setText(subTitle);
        }
        // A button is shown only when it has both non-empty text and a listener; otherwise it is
        // removed from the layout with GONE.
        if (TextUtils.isEmpty(positiveButtonText) || positiveBtnClickListener == null) {
            btnPositive.setVisibility(View.GONE);
        } else {
            btnPositive.setText(positiveButtonText);
            btnPositive.setOnClickListener(positiveBtnClickListener);
        }
        if (TextUtils.isEmpty(negativeButtonText) || negativeBtnClickListener == null) {
            btnNegative.setVisibility(View.GONE);
        } else {
            btnNegative.setText(negativeButtonText);
            btnNegative.setOnClickListener(negativeBtnClickListener);
        }
    }

    @Override
    public void dismiss() {
        dismissBottomSheet();
    }
}
