/*
 * Shows the fragment_digitalkyc_bottom_sheet layout in a bottom sheet with the base class's
 * disableDragging applied. It sets no click listeners of its own.
 */
package com.prirovan.bottomsheets;

import android.app.Dialog;

import com.prirovan.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class DigitalKycInfoBottomSheet extends BaseBottomSheet {

    @Override
    public void setupDialog(Dialog dialog, int style) {
        this.dialog = dialog;
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
        bottomSheetDialog.setContentView(R.layout.fragment_digitalkyc_bottom_sheet);
        disableDragging(bottomSheetDialog);
    }
}
