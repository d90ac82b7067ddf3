/*
 * Shows a help message for a user who cannot find their course or location, with a Close button
 * that dismisses the sheet. The whole text uses the regular Poppins face. Characters 65 to 88 also
 * get the semi-bold face and black color, through CustomTypefaceSpan and ForegroundColorSpan.
 */
package com.prirovan.bottomsheets;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.prirovan.R;
import com.prirovan.utils.CustomTypefaceSpan;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class CourseHelpBottomSheetFragment extends BaseBottomSheet {

    private BottomSheetDialog bottomSheetDialog;
    private TextView tvMessage;
    private Button btnClose;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        this.dialog = dialog;
        bottomSheetDialog = (BottomSheetDialog) dialog;
        bottomSheetDialog.setContentView(R.layout.fragment_course_help_bottom_sheet);

        disableDraggingFullScreen(bottomSheetDialog);

        tvMessage = bottomSheetDialog.findViewById(R.id.tvMessage);
        btnClose = bottomSheetDialog.findViewById(R.id.btnClose);

        // Load fonts
        Typeface regular = Typeface.create(ResourcesCompat.getFont(activity, R.font.poppins_regular), Typeface.NORMAL);
        // Semi-bold is wrapped with Typeface.NORMAL style, so the weight comes from the font file
        // itself.
        Typeface bold = Typeface.create(ResourcesCompat.getFont(activity, R.font.poppins_semi_bold), Typeface.NORMAL);

        // Full text
        String fullText = getString(R.string.can_t_find_your_desired_course_or_location_please_reach_out_to_salesteam_for_better_assistance);
        SpannableString spannable = new SpannableString(fullText);

        // Apply regular font to whole string
        spannable.setSpan(new CustomTypefaceSpan("", regular), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Apply bold font + black text color to the fixed highlighted range
        spannable.setSpan(new CustomTypefaceSpan("", bold), 65, 88, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 65, 88, 0);

        tvMessage.setText(spannable);

        // Close button listener
        btnClose.setOnClickListener(v -> dialog.dismiss());
    }
}
