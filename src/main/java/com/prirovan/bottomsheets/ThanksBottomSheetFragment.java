/*
 * Shows a thank-you bottom sheet whose home button only closes it. setupDialog inflates the layout
 * and calls the base helper disableDraggingFullScreen. It looks up the nudge title and subtitle
 * views without changing them.
 */
package com.prirovan.bottomsheets;

import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovan.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ThanksBottomSheetFragment extends BaseBottomSheet {

    private BottomSheetDialog bottomSheetDialog;
    private Button btnHome;
    private TextView txtNudgeTitle;
    private TextView txtNudgeSubTitle;
    private LinearLayout linHomePage;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        this.dialog = dialog;
        bottomSheetDialog = (BottomSheetDialog) dialog;

        bottomSheetDialog.setContentView(R.layout.fragment_thanks_bottom_sheet);
        disableDraggingFullScreen(bottomSheetDialog);

        btnHome = bottomSheetDialog.findViewById(R.id.btnHome);
        txtNudgeTitle = bottomSheetDialog.findViewById(R.id.txtNudgeTitle);
        txtNudgeSubTitle = bottomSheetDialog.findViewById(R.id.txtNudgeSubTitle);
        linHomePage = bottomSheetDialog.findViewById(R.id.linHomePage);

        btnHome.setOnClickListener(v -> {
            // Dismisses through the dialog passed to setupDialog, which is the same object stored
            // in the inherited field.
            dialog.dismiss();
        });
    }
}
