/*
 * Shows a success bottom sheet whose home button refreshes the hosting DocumentsActivity and then
 * closes the sheet. setupDialog inflates the layout and looks up the title and subtitle views,
 * which are not changed here.
 */
package com.prirovan.bottomsheets;

import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovan.R;
import com.prirovan.activities.DocumentsActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class SuccessBottomSheetFragment extends BaseBottomSheet {

    private BottomSheetDialog bottomSheetDialog;
    private Button btnHome;
    private TextView txtPopUpTitle;
    private TextView txtPopUpSubTitle;
    private LinearLayout linHomePage;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        this.dialog = dialog;
        bottomSheetDialog = (BottomSheetDialog) dialog;

        bottomSheetDialog.setContentView(R.layout.fragment_success_bottom_sheet);
        disableDraggingFullScreen(bottomSheetDialog);

        btnHome = bottomSheetDialog.findViewById(R.id.btnHome);
        txtPopUpTitle = bottomSheetDialog.findViewById(R.id.txtPopUpTitle);
        txtPopUpSubTitle = bottomSheetDialog.findViewById(R.id.txtPopUpSubTitle);
        linHomePage = bottomSheetDialog.findViewById(R.id.linHomePage);

        btnHome.setOnClickListener(v -> {
            // Both the refresh and the dismissal depend on the host being a DocumentsActivity, and
            // under any other activity the tap does nothing.
            if (activity instanceof DocumentsActivity) {
                ((DocumentsActivity) activity).onRefresh();
                dismissBottomSheet();
            }
        });
    }
}
