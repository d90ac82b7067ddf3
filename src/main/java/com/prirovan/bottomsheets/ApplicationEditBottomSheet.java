/*
 * Shows the application's sections as a list so the user can reopen any section for editing, or
 * continue from the step they are on. setupDialog reads stored preferences (loan type, e-NACH
 * flow, NACH status) to build headers and rows, each with a number. It passes them and the current
 * step to ApplicationEditAdapter, which also gets this sheet as its click listener. onClick
 * handles both the Continue button and taps on rows. Number 4 goes to CommonUtil.checkApproval.
 * Any other number goes to the Intent that CommonUtil.getCurrentStatusIntent returns, marked with
 * fromEditScreen.
 */
package com.prirovan.bottomsheets;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.R;
import com.prirovan.adapters.ApplicationEditAdapter;
import com.prirovan.model.ListItem;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.NumberUtil;
import com.prirovan.utils.PreferenceManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class ApplicationEditBottomSheet extends BaseBottomSheet implements View.OnClickListener {

    /**
     * Comes from the arguments in setupDialog, so it is 0 if the sheet was built without
     * arguments. onClick can lower it from 12 to 11, and the lowered value stays for later clicks.
     */
    private int currentStep;
    private ApplicationEditAdapter applicationEditAdapter;

    /**
     * Public no-argument constructor the framework uses to recreate the fragment; the step then
     * comes only from the saved arguments.
     */
    public ApplicationEditBottomSheet() {
    }

    /**
     * Step 15 is stored as 7 before anything reads it, so the adapter and the Continue handler
     * both see 7. The step is also kept in the arguments, which a recreated sheet reads back.
     */
    public ApplicationEditBottomSheet(int currentStep) {
        this.currentStep = currentStep;
        if (currentStep == 15) {
            this.currentStep = 7;
        }
        Bundle args = new Bundle();
        args.putInt("currentStep", this.currentStep);
        setArguments(args);
    }

    public static ApplicationEditBottomSheet newInstance(int currentStep) {
        return new ApplicationEditBottomSheet(currentStep);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        this.dialog = dialog;
        // The argument value replaces whatever the constructor stored, so a recreated sheet gets
        // back the same step.
        if (getArguments() != null) {
            currentStep = getArguments().getInt("currentStep");
        }
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
        bottomSheetDialog.setContentView(R.layout.fragment_application_edit_bottom_sheet);
        disableDraggingFullScreen(bottomSheetDialog);

        TextView tvSubTitleEdit = dialog.findViewById(R.id.tvSubTitleEdit);
        // Html.fromHtml is used so markup in the string resource is rendered rather than shown as
        // text.
        tvSubTitleEdit.setText(Html.fromHtml(getString(R.string.sub_title_edit_application)));

        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        // Each item has a label, a header or normal type, and a number. A header usually shares
        // the number of the row under it, but not always: in the e-NACH branch "Section 4" has 8
        // while its first row has 9.
        List<ListItem> listItems = new ArrayList<>();

        listItems.add(new ListItem("Section 1", ListItem.TYPE_HEADER, 1));
        listItems.add(new ListItem(getString(R.string.title_basic_details), ListItem.TYPE_NORMAL, 1));
        String loanType = PreferenceManager.getString(activity, "loan_type");
        // Laptop/Tablet loans number Product Details 2 and Personal Details 3; any other loan type
        // numbers Personal Details 2 and Course Details 3.
        if (loanType.equalsIgnoreCase("Laptop/Tablet")) {
            listItems.add(new ListItem(getString(R.string.title_product_details), ListItem.TYPE_NORMAL, 2));
            listItems.add(new ListItem(getString(R.string.title_personal_details), ListItem.TYPE_NORMAL, 3));

        } else {
            listItems.add(new ListItem(getString(R.string.title_personal_details), ListItem.TYPE_NORMAL, 2));
            listItems.add(new ListItem(getString(R.string.title_course_details), ListItem.TYPE_NORMAL, 3));
        }
        listItems.add(new ListItem(getString(R.string.loan_approval), ListItem.TYPE_HEADER, 4));
        listItems.add(new ListItem(getString(R.string.loan_details), ListItem.TYPE_NORMAL, 4));
        listItems.add(new ListItem("Section 2", ListItem.TYPE_HEADER, 5));
        listItems.add(new ListItem(getString(R.string.residential_details_title), ListItem.TYPE_NORMAL, 5));
        listItems.add(new ListItem(getString(R.string.work_details_title), ListItem.TYPE_NORMAL, 6));
        // In the e-NACH flow the banking row (8) comes straight after work details, ahead of
        // Section 3. The other flow puts it under Section 4.
        if (isNachRowConditional()) {
            listItems.add(new ListItem(getString(R.string.title_banking), ListItem.TYPE_NORMAL, 8));

            listItems.add(new ListItem("Section 3", ListItem.TYPE_HEADER, 7));
            listItems.add(new ListItem(getString(R.string.documents), ListItem.TYPE_NORMAL, 7));
            listItems.add(new ListItem("Section 4", ListItem.TYPE_HEADER, 8));
            listItems.add(new ListItem(getString(R.string.title_banking_agreement), ListItem.TYPE_NORMAL, 9));
            listItems.add(new ListItem(getString(R.string.details), ListItem.TYPE_NORMAL, 10));
            listItems.add(new ListItem("Section 5", ListItem.TYPE_HEADER, 11));
            listItems.add(new ListItem("Payment", ListItem.TYPE_NORMAL, 11));

            String nachStatus = PreferenceManager.getString(activity, "nach_status");
            // A status other than 0, 1 or 5 always adds Nach Setup. For 0, 1 or 5 the row appears
            // only if nach_happen_at or Manual_nach_happen_at is "1", or nach_happen_at is empty.
            // Example: status "1", nach_happen_at "2", manual "0" adds no row, so the list ends at
            // Payment (11).
            if (!(nachStatus.equalsIgnoreCase("0") || nachStatus.equalsIgnoreCase("1") || nachStatus.equalsIgnoreCase("5"))) {
                listItems.add(new ListItem("Nach Setup", ListItem.TYPE_NORMAL, 12));
            } else {
                String nachHappenAt = PreferenceManager.getString(activity, "nach_happen_at");
                String nachHappenManuallyAt = PreferenceManager.getString(activity, "Manual_nach_happen_at");
                if (nachHappenAt.equalsIgnoreCase("1") || nachHappenManuallyAt.equalsIgnoreCase("1")) {
                    listItems.add(new ListItem("Nach Setup", ListItem.TYPE_NORMAL, 12));
                } else if (nachHappenAt.equalsIgnoreCase("") || nachHappenAt.equalsIgnoreCase("")) {
                    listItems.add(new ListItem("Nach Setup", ListItem.TYPE_NORMAL, 12));
                }
            }
        } else {
            listItems.add(new ListItem("Section 3", ListItem.TYPE_HEADER, 7));
            listItems.add(new ListItem(getString(R.string.documents), ListItem.TYPE_NORMAL, 7));
            listItems.add(new ListItem("Section 4", ListItem.TYPE_HEADER, 8));
            listItems.add(new ListItem(getString(R.string.title_banking), ListItem.TYPE_NORMAL, 8));
            listItems.add(new ListItem(getString(R.string.title_banking_agreement), ListItem.TYPE_NORMAL, 9));
            listItems.add(new ListItem(getString(R.string.details), ListItem.TYPE_NORMAL, 10));
            listItems.add(new ListItem("Section 5", ListItem.TYPE_HEADER, 11));
            listItems.add(new ListItem("Payment", ListItem.TYPE_NORMAL, 11));
            listItems.add(new ListItem("Nach Setup", ListItem.TYPE_NORMAL, 12));
        }
        // The adapter gets this sheet as listener, so the row clicks it wires come back to onClick
        // here.
        applicationEditAdapter = new ApplicationEditAdapter(activity, this, currentStep, listItems);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(applicationEditAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        dialog.findViewById(R.id.btnContinue).setOnClickListener(this);

    }

    /**
     * The e-NACH flow (is_enach_flow 1 or 2, or courseDetails 4) lists Nach Setup only for some
     * NACH states; the other flow always lists it.
     */
    private boolean isNachRowConditional() {
        String isEnachFlow = PreferenceManager.getString(activity, "is_enach_flow");
        return isEnachFlow.equalsIgnoreCase("1") || isEnachFlow.equalsIgnoreCase("2")
                || PreferenceManager.getString(activity, "courseDetails").equalsIgnoreCase("4");
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btnContinue) {
            // Step 4 (loan approval) has no edit screen through the intent lookup; checkApproval
            // handles it instead.
            if (currentStep == 4) {
                CommonUtil.checkApproval(activity, true);
            } else {
                String nachStatus = PreferenceManager.getString(activity, "nach_status");
                // Only the e-NACH branch of setupDialog can leave Nach Setup out; the other
                // branch always lists it.
                if (isNachRowConditional() && (nachStatus.equalsIgnoreCase("0") || nachStatus.equalsIgnoreCase("1") || nachStatus.equalsIgnoreCase("5"))) {
                    String nachHappenAt = PreferenceManager.getString(activity, "nach_happen_at");
                    String nachHappenAtManually = PreferenceManager.getString(activity, "Manual_nach_happen_at");
                    if (!(nachHappenAt.equalsIgnoreCase("1")
                            || nachHappenAtManually.equalsIgnoreCase("1") || nachHappenAt.equalsIgnoreCase("") || nachHappenAt.equalsIgnoreCase(""))) {
                        // This is the case where setupDialog left Nach Setup out, so step 12 is
                        // moved back to Payment (11). Example: status "0", nach_happen_at "2",
                        // manual "0" and currentStep 12 gives 11.
                        if (currentStep == 12) {
                            currentStep = 11;
                        }

                    }
                }
                Intent intent = CommonUtil.getCurrentStatusIntent(activity, currentStep, PreferenceManager.getString(activity, "is_enach_flow"));
                // A null intent means the step has no matching screen; the click then does
                // nothing.
                if (intent != null) {
                    intent.putExtra("fromEditScreen", true);
                    startActivity(intent);

                }
            }
        } else if (viewId == R.id.ivNextStep || viewId == R.id.tvStepName) {
            // The tapped view's tag text is read as the step number; unlike Continue, it is never
            // remapped from 12 to 11.
            int stepId = NumberUtil.getInt(view.getTag().toString());
            if (stepId == 4) {
                CommonUtil.checkApproval(activity, true);
            } else {
                Intent intent = CommonUtil.getCurrentStatusIntent(activity, stepId, PreferenceManager.getString(activity, "is_enach_flow"));
                if (intent != null) {
                    intent.putExtra("fromEditScreen", true);
                    startActivity(intent);
                }
            }
        }
    }
}
