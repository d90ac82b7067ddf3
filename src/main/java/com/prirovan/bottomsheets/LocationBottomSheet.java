/*
 * Shows a sheet that the user can only leave through its single button, which hands control to
 * HomeActivity to start the location check. The sheet does not close itself; the host activity
 * decides when to dismiss it.
 */
package com.prirovan.bottomsheets;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.prirovan.R;
import com.prirovan.activities.HomeActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class LocationBottomSheet extends BaseBottomSheet implements View.OnClickListener {
    public BottomSheetDialog bottomSheetDialog;
    /**
     * Keeps its own reference to the HomeActivity given to the constructor and uses it for the
     * button callback.
     */
    private Activity activity;

    public LocationBottomSheet(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        this.dialog = dialog;
        bottomSheetDialog = (BottomSheetDialog) dialog;
        bottomSheetDialog.setContentView(R.layout.fragment_location_bottom_sheet);
        disableDragging(bottomSheetDialog);
        Button btnCheckGPS = bottomSheetDialog.findViewById(R.id.btnCheckGPS);
        btnCheckGPS.setOnClickListener(this);
        // Touching outside does not close the sheet, so the button is the way forward.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only forwards the click; the sheet stays open until the host dismisses it.
        if (id == R.id.btnCheckGPS) {
            ((HomeActivity) activity).startLocationButtonClick();
        }
    }
}
