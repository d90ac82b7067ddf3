/*
 * Lets the user either fill details from an Aadhaar card or choose to enter them manually. If the
 * document type id passed in is "3", the Aadhaar button is drawn as already chosen, with a green
 * background, check icon and white text. Tapping it reports "3" to the listener and closes the
 * sheet. The manual option only closes the sheet and does not call the listener.
 */
package com.prirovan.bottomsheets;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.prirovan.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BasicDetailsBottomSheet extends BaseBottomSheet implements View.OnClickListener {
    private OCRSelectionListener ocrSelectionListener;
    /**
     * Id of a document already uploaded; only "3" changes the Aadhaar button's look.
     */
    private String uploadedDocumentTypeId;

    /**
     * Receives the chosen document type id; only "3" is ever sent.
     */
    public interface OCRSelectionListener {
        void onSelected(String uploadDocumentTypeId);
    }

    /**
     * Required by the framework to recreate the sheet. The listener is not restored in that case.
     */
    public BasicDetailsBottomSheet() {
    }

    public BasicDetailsBottomSheet(OCRSelectionListener ocrSelectionListener, String uploadedId) {
        this.ocrSelectionListener = ocrSelectionListener;
        this.uploadedDocumentTypeId = uploadedId;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        this.dialog = dialog;
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
        bottomSheetDialog.setContentView(R.layout.fragment_basic_details_bottom_sheet);
        disableDragging(bottomSheetDialog);

        Button btnAadhaarCard = bottomSheetDialog.findViewById(R.id.btnAadhaarCard);
        btnAadhaarCard.setOnClickListener(this);
        bottomSheetDialog.findViewById(R.id.tvManually).setOnClickListener(this);

        // The empty check also guards against null, which a switch on a String would throw on.
        if (!TextUtils.isEmpty(uploadedDocumentTypeId)) {
            switch (uploadedDocumentTypeId) {
                case "3":
                    btnAadhaarCard.setBackgroundResource(R.drawable.green_selector_left_right_radius);
                    btnAadhaarCard.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity, R.drawable.ic_check_mark_with_circle), null, null, null);
                    btnAadhaarCard.setTextColor(ContextCompat.getColor(activity, R.color.colorWhite));
                    break;
            }
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnAadhaarCard) {
            // The listener is null when the sheet was recreated through the no-argument
            // constructor; the tap then only dismisses.
            if (ocrSelectionListener != null) {
                ocrSelectionListener.onSelected("3");
            }
            dialog.dismiss();
        } else if (id == R.id.tvManually) {
            dialog.dismiss();
        }
    }
}
