package com.prirovan.bottomsheets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.prirovan.R;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.ResourceUtil;

/**
 * Shared base of the app's bottom sheets: the host activity, the sheet's dialog, and sheets that
 * stay open at full height instead of being dragged away.
 */
public class BaseBottomSheet extends BottomSheetDialogFragment {

    protected Activity activity;
    protected Dialog dialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (activity == null && context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    protected void makeToast(String message) {
        CommonUtil.makeToast(activity, message);
    }

    /** Marks the field valid: its header (found by the field's tag) in the normal colour, its error text hidden. */
    protected void validField(BottomSheetDialog bottomSheetDialog, View parentView) {
        TextView errorHeaderView = bottomSheetDialog.findViewById(ResourceUtil.getErrorView(activity, parentView));
        TextView errorTextView = bottomSheetDialog.findViewById(ResourceUtil.getErrorView(activity, errorHeaderView));
        errorHeaderView.setTextColor(ContextCompat.getColor(activity, R.color.colorSubTitle));
        errorTextView.setVisibility(View.GONE);
    }

    protected void inValidField(BottomSheetDialog bottomSheetDialog, View parentView) {
        TextView errorHeaderView = bottomSheetDialog.findViewById(ResourceUtil.getErrorView(activity, parentView));
        TextView errorTextView = bottomSheetDialog.findViewById(ResourceUtil.getErrorView(activity, errorHeaderView));
        errorHeaderView.setTextColor(ContextCompat.getColor(activity, R.color.colorInvalid));
        errorTextView.setVisibility(View.VISIBLE);
    }

    protected void inValidField(BottomSheetDialog bottomSheetDialog, View parentView, String errorMessage) {
        inValidField(bottomSheetDialog, parentView);
        TextView errorHeaderView = bottomSheetDialog.findViewById(ResourceUtil.getErrorView(activity, parentView));
        ((TextView) bottomSheetDialog.findViewById(ResourceUtil.getErrorView(activity, errorHeaderView))).setText(errorMessage);
    }

    protected void dismissBottomSheet() {
        // super: a sheet whose own dismiss() calls this method must not come back here.
        super.dismiss();
    }

    /** Keeps the sheet expanded: a drag down does not close it. */
    protected void disableDragging(BottomSheetDialog bottomSheetDialog) {
        bottomSheetDialog.setOnShowListener(d -> keepExpanded(bottomSheetDialog, false));
    }

    /** Like disableDragging, with the sheet as tall as the screen. */
    protected void disableDraggingFullScreen(BottomSheetDialog bottomSheetDialog) {
        bottomSheetDialog.setOnShowListener(d -> keepExpanded(bottomSheetDialog, true));
    }

    private void keepExpanded(BottomSheetDialog bottomSheetDialog, boolean fullScreen) {
        View sheet = bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet == null) {
            return;
        }
        if (fullScreen) {
            ViewGroup.LayoutParams params = sheet.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            sheet.setLayoutParams(params);
        }
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }
}
