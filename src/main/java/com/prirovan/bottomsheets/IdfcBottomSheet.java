/*
 * Lets the user pick debit card or net banking for an e-mandate, asks the server for the request
 * parameters, and opens them in WebViewIDFCNachActivity for a result. The two buttons differ only
 * in the code sent to the server. The sheet hides while that page is open, and onActivityResult
 * closes it and informs the host activity on success. The request code is chosen from the host
 * type so that the result handler knows which activity to call back.
 */
package com.prirovan.bottomsheets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.prirovan.R;
import com.prirovan.activities.DocumentsActivity;
import com.prirovan.activities.NachActivity;
import com.prirovan.activities.WebViewIDFCNachActivity;
import com.prirovan.network.NetworkManager;
import com.prirovan.utils.Constants;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.EduvanzLogger;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.utils.StringUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class IdfcBottomSheet extends BaseBottomSheet implements View.OnClickListener {

    /**
     * Codes sent to the server to pick the debit-card or net-banking route.
     */
    private String DEBIT_CARD_CODE;
    private String NET_BANK_CODE;
    private String uploadedDocumentTypeId;

    public IdfcBottomSheet(String DEBIT_CARD_CODE, String NET_BANK_CODE, String uploadedDocumentTypeId) {
        this.uploadedDocumentTypeId = uploadedDocumentTypeId;
        this.DEBIT_CARD_CODE = DEBIT_CARD_CODE;
        this.NET_BANK_CODE = NET_BANK_CODE;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        this.dialog = dialog;
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
        bottomSheetDialog.setContentView(R.layout.fragment_idfc_bottom_sheet);
        disableDragging(bottomSheetDialog);
        Button btnDebit = bottomSheetDialog.findViewById(R.id.btnDebit);
        Button btnNetBanking = bottomSheetDialog.findViewById(R.id.btnNetBanking);
        btnDebit.setOnClickListener(this);
        btnNetBanking.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnDebit) {
            getIdfcEnachRequest(DEBIT_CARD_CODE);
            // The sheet hides as soon as the request starts but stays attached, so the page's
            // result reaches its onActivityResult.
            dialog.hide();
        } else if (id == R.id.btnNetBanking) {
            getIdfcEnachRequest(NET_BANK_CODE);
            dialog.hide();
        }
    }

    public interface OnNachActivated {
        /**
         * Receives a status text once a mandate is finished.
         */
        void onNachDone(String strNachStatus);
    }
    public interface onPaymenClick {
        void onSubmit();
        void onResubmit();
    }

    public void getIdfcEnachRequest(String debitCode) {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getIdfcEnachRequest(activity, debitCode, eduvanzResponse -> {
            DialogUtil.dismissProgressDialog();
            if (eduvanzResponse.isSuccess()) {
                JSONObject jsonObject = eduvanzResponse.getResponse();
                if (jsonObject != null) {
                    String response = jsonObject.optString("result");
                    // "result" holds JSON as a string, so it is parsed a second time below; an
                    // empty or missing value opens no page.
                    if(StringUtil.isNotNullAndEmpty(response)) {
                        try {
                            JSONObject objResult = new JSONObject(response);
                            String url = objResult.optString("actionUrl");
                            // A missing "params" object throws JSONException, which is logged, and
                            // no page is opened; missing single keys become empty strings.
                            String merchant = objResult.getJSONObject("params").optString("MERCHENTCODE");
                            String data = objResult.getJSONObject("params").optString("DATA");
                            Intent intent = new Intent(activity, WebViewIDFCNachActivity.class);
                            intent.putExtra("actionUrl", url);
                            intent.putExtra("MERCHENTCODE", merchant);
                            intent.putExtra("DATA", data);
                            // The code (273 NachActivity, 546 DocumentsActivity) must match the check in onActivityResult.
                            startActivityForResult(intent, activity instanceof NachActivity ? 273 : Constants.RequestCode.DOC_NACH);
                            // Recorded only after the page has been started; a parse failure
                            // leaves the flag unchanged.
                            PreferenceManager.saveString(activity, "enach_attempt_status", "1");
                        }catch (JSONException e){
                            EduvanzLogger.error(e);
                        }
                    }
                }
            } else {
                makeToast(eduvanzResponse.getMessage());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and the sheet stays hidden but is not
        // dismissed.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 273) {
                ((NachActivity)activity).onNachDone("Done");
                try {
                    // Failures while dismissing are caught so they do not stop the result
                    // handling.
                    dialog.dismiss();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            if (requestCode == Constants.RequestCode.DOC_NACH) {
                ((DocumentsActivity)activity).onIdfcNachDone();
                try {
                    dialog.dismiss();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
