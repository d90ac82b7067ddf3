package com.prirovan.bottomsheets;

import android.app.Dialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.prirovan.R;

/**
 * Asks before the user leaves the app: Exit closes every screen of the app, Stay closes the sheet.
 */
public class AppLeaveBottomSheetFragment extends BaseBottomSheet {

    @Override
    public void setupDialog(Dialog dialog, int style) {
        this.dialog = dialog;
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
        bottomSheetDialog.setContentView(R.layout.app_leave_bottom_sheet);
        bottomSheetDialog.findViewById(R.id.btnExit).setOnClickListener(v -> {
            dismissBottomSheet();
            activity.finishAffinity();
        });
        bottomSheetDialog.findViewById(R.id.btnStay).setOnClickListener(v -> dismissBottomSheet());
    }
}
