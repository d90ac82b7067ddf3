package com.prirovan.bottomsheets;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.prirovan.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Support contacts: a tap on the number opens the dialer and a tap on the address opens a mail
 * app, each filled in with the support contact.
 */
public class ContactUsBottomSheet extends BaseBottomSheet implements View.OnClickListener {

    @Override
    public void setupDialog(Dialog dialog, int style) {
        this.dialog = dialog;
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
        bottomSheetDialog.setContentView(R.layout.fragment_contact_us_bottom_sheet);
        disableDragging(bottomSheetDialog);
        bottomSheetDialog.findViewById(R.id.tvCallUs).setOnClickListener(this);
        bottomSheetDialog.findViewById(R.id.tvEmailUs).setOnClickListener(this);
        bottomSheetDialog.findViewById(R.id.btnClose).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Intent intent = null;
        if (id == R.id.tvCallUs) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.contact_us_phone)));
        } else if (id == R.id.tvEmailUs) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contact_us_email)));
        }
        if (intent != null) {
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                makeToast(getString(R.string.contact_us_no_app));
            }
        }
        dismissBottomSheet();
    }
}
