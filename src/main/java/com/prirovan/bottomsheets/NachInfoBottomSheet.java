/*
 * Shows a bottom sheet with two tabs, an information panel (lin1) and a bank list (lin2), switched
 * by two buttons that swap panel visibility and trade filled and outlined styling between
 * themselves. setupDialog inflates the layout, binds the views and at once requests the bank list.
 * The callback turns each element of the response's "result" array into a Bank, appends it to
 * bankList and then binds the list to the RecyclerView. A failed request only shows the response
 * message as a toast.
 */
package com.prirovan.bottomsheets;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.R;
import com.prirovan.adapters.ActivateNachBankListAdapter;
import com.prirovan.model.Bank;
import com.prirovan.network.NetworkManager;
import com.prirovan.utils.DialogUtil;
import com.prirovan.views.EduvanzTextView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NachInfoBottomSheet extends BaseBottomSheet {

    private Button btnInfo, btnBankList;
    private LinearLayout lin1, lin2;
    private RecyclerView recyclerViewBankList;
    /**
     * Filled only by the getBankList callback and handed by reference to the adapter built in
     * setAdapter; entries are appended and never removed.
     */
    private List<Bank> bankList = new ArrayList<>();
    private EduvanzTextView txtTitle;
    private ActivateNachBankListAdapter activateNachBankListAdapter;

    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {
        this.dialog = dialog;
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
        bottomSheetDialog.setContentView(R.layout.fragment_nachinfo_bottom_sheet);
        disableDragging(bottomSheetDialog);

        btnInfo = dialog.findViewById(R.id.btnInfo);
        btnBankList = dialog.findViewById(R.id.btnBankList);
        lin1 = dialog.findViewById(R.id.lin1);
        lin2 = dialog.findViewById(R.id.lin2);
        recyclerViewBankList = dialog.findViewById(R.id.recyclerViewBankList);

        // Each tab button shows its own panel and hides the other. It takes the filled style while
        // the other button gets the outlined one, so exactly one button looks selected after any
        // click.
        btnInfo.setOnClickListener(v -> {
            lin1.setVisibility(View.VISIBLE);
            lin2.setVisibility(View.GONE);
            makeSelected(btnInfo);
            makeUnSelected(btnBankList);
        });

        btnBankList.setOnClickListener(v -> {
            lin1.setVisibility(View.GONE);
            lin2.setVisibility(View.VISIBLE);
            makeSelected(btnBankList);
            makeUnSelected(btnInfo);
        });

        // The request starts as soon as the views are bound; the list stays empty until the
        // callback runs.
        getBankList();

    }

    /**
     * Takes a TextView so either Button can be passed, since Button extends TextView. Selected
     * means the gradient background with white text, the reverse of makeUnSelected's border with
     * black text.
     */
    private void makeSelected(TextView textView) {
        textView.setBackground(getResources().getDrawable(R.drawable.accent_gradient_rectangle_selector));
        textView.setTextColor(ContextCompat.getColor(activity, R.color.white));
    }

    private void makeUnSelected(TextView textView) {
        textView.setBackground(getResources().getDrawable(R.drawable.accent_border_rectangle_selector));
        textView.setTextColor(ContextCompat.getColor(activity, R.color.black));
    }

    private void getBankList() {
        // The progress dialog is dismissed first thing in the callback, so it closes on success
        // and failure alike.
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getBankList(activity, response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                JSONObject responseObj = response.getResponse();
                // A successful response with no object or no "result" array ends here silently: no
                // toast is shown and no adapter is set.
                if (responseObj != null) {
                    JSONArray result = responseObj.optJSONArray("result");
                    if (result != null) {
                        int length = result.length();
                        for (int i = 0; i < length; i++) {
                            Bank bank = new Bank(result.optJSONObject(i));
                            bankList.add(bank);
                        }
                        setAdapter();
                    }
                }
            } else {
                makeToast(response.getMessage());
            }
        });
    }

    /**
     * Builds a new adapter and layout manager on every call. Turning off nested scrolling stops
     * the list from passing its scroll to a scrolling parent.
     */
    private void setAdapter() {
        activateNachBankListAdapter = new ActivateNachBankListAdapter(activity, bankList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerViewBankList.setLayoutManager(linearLayoutManager);
        recyclerViewBankList.setAdapter(activateNachBankListAdapter);
        recyclerViewBankList.setNestedScrollingEnabled(false);
    }
}
