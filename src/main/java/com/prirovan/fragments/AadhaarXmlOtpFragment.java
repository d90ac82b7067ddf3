/*
 * Takes the OTP and share code for Aadhaar XML and fetches the offline XML with them. The view
 * wires a resend link, which repeats the OTP request, and a submit button, and it colours part of
 * the share code help text. Submit checks field lengths and calls getOfflineAadharXml. On success
 * it hands the raw "response" string to AadharXmlResultFragment in frameLayoutDigitalKyc. A failed
 * reply shows a toast and, when its body still has a "response", opens the same result screen with
 * the message added.
 */
package com.prirovan.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prirovan.R;
import com.prirovan.network.NetworkManager;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.DialogUtil;
import com.prirovan.views.EduvanzPinEntry;

import org.json.JSONObject;

public class AadhaarXmlOtpFragment extends BaseFragment {

    /**
     * Static, so one value is shared by every instance; context is reassigned whenever a view is
     * created.
     */
    public static Fragment mFragment = null;
    public static Context context = null;
    private EduvanzPinEntry editTextPinEntry;
    private EduvanzPinEntry editTextShareCodeEntry;

    private TextView tvShareCodeContent, tvResend;

    private Button btnSubmit;

    /**
     * Creates the fragment with no arguments bundle; everything it sends comes from the two
     * entries.
     */
    public static AadhaarXmlOtpFragment newInstance() {
        AadhaarXmlOtpFragment fragment = new AadhaarXmlOtpFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_aadharxml_otp, container, false);
        context = getContext();
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        editTextPinEntry = v.findViewById(R.id.editTextPinEntry);
        editTextShareCodeEntry = v.findViewById(R.id.editTextShareCodeEntry);
        tvShareCodeContent = v.findViewById(R.id.tvShareCodeContent);
        tvResend = v.findViewById(R.id.tvResend);

        btnSubmit = v.findViewById(R.id.btnSubmit);

        // Resend repeats the OTP request made by the previous screen and takes no arguments from
        // this one.
        tvResend.setOnClickListener(view -> {
            getAadhaarXmlOtp();
        });
        btnSubmit.setOnClickListener(view -> {
            Submit();
        });


        SpannableString spanString = new SpannableString(getString(R.string.share_code_content));
        // Offsets 118 and 105 are tied to the exact share_code_content text. A text shorter than
        // 118 makes setSpan throw. For a 140-char text, the
        // underline covers 118–139 and the colour covers 105–137.
        spanString.setSpan(new UnderlineSpan(), 118, spanString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 105, spanString.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvShareCodeContent.setText(spanString);

        return v;
    }

    private void getAadhaarXmlOtp() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getAadhaarXmlOtp(activity, networkResponse -> {
            DialogUtil.dismissProgressDialog();
            // A successful resend gives no visible feedback; only a failure shows a toast.
            if (networkResponse.isSuccess()) {
                JSONObject lightningServiceResult = networkResponse.getResponse();
                String status = lightningServiceResult.optString("status");
            } else {
                CommonUtil.makeToast(activity, networkResponse.getMessage());
            }
        });
    }

    /**
     * Sends the trimmed OTP and share code once validateDetails passes; otherwise the field
     * errors show and nothing is sent.
     */
    public void Submit() {
        String pinEntry = editTextPinEntry.getText().toString().trim();
        String shareCodeEntry = editTextShareCodeEntry.getText().toString().trim();
        // Returning before the progress dialog opens leaves the field errors as the only feedback.
        if (!validateDetails(pinEntry, shareCodeEntry)) {
            return;
        }

        DialogUtil.showProgressDialog(activity);
        // Re-reads and trims the same fields, which match pinEntry and shareCodeEntry because
        // nothing runs in between.
        NetworkManager.getInstance(activity).getOfflineAadharXml(activity, editTextPinEntry.getText().toString().trim(), editTextShareCodeEntry.getText().toString().trim(),
                networkResponse -> {
                    // The dialog is dismissed first on both outcomes.
                    DialogUtil.dismissProgressDialog();
                    if (networkResponse.isSuccess()) {
                        JSONObject lightningServiceResult = networkResponse.getResponse();
                        // Passed on as an unparsed string; AadharXmlResultFragment parses it
                        // itself.
                        String response1 = lightningServiceResult.optString("response");
                        AadharXmlResultFragment fragment = new AadharXmlResultFragment();
                        final Bundle bundle = new Bundle();
                        // Key "response" is the one AadharXmlResultFragment reads.
                        bundle.putString("response", response1);
                        fragment.setArguments(bundle);
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                                .beginTransaction();
                        // Replaced without a back stack entry, so back does not return to the OTP
                        // form.
                        transaction.replace(R.id.frameLayoutDigitalKyc, fragment);
                        transaction.commit();
                    } else {
                        CommonUtil.makeToast(activity, networkResponse.getMessage());
                        // Assumes the failed reply still has a body. If that body has a
                        // "response", the result screen opens and shows the failure message above
                        // the returned data; without it the user stays here after the toast.
                        if (networkResponse.getResponse().has("response")) {
                            String response1 = networkResponse.getResponse().optString("response");
                            AadharXmlResultFragment fragment = new AadharXmlResultFragment();
                            final Bundle bundle = new Bundle();
                            // Stored under "message", which the result screen shows only when it
                            // is longer than one character.
                            bundle.putString("message", networkResponse.getMessage());
                            bundle.putString("response", response1);
                            fragment.setArguments(bundle);
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                                    .beginTransaction();
                            transaction.replace(R.id.frameLayoutDigitalKyc, fragment);
                            transaction.commit();
                        }

                    }
                });
    }

    /**
     * Empty inputs are invalid. The OTP must be exactly 6 characters and the share
     * code 4; only length is checked, not digits.
     */
    private boolean validateDetails(String pinEntry, String shareCodeEntry) {
        boolean flag = true;
        if (TextUtils.isEmpty(pinEntry)) {
            inValidField(editTextPinEntry, getString(R.string.error_please_enter_valid_otp));
            flag = false;
        } else if (pinEntry.length() != 6) {
            inValidField(editTextPinEntry, getString(R.string.error_please_enter_valid_otp));
            flag = false;
        } else {
            validField(editTextPinEntry);
        }
        // The share code is checked even when the OTP failed, so both errors show together.
        // Example: OTP "12345" fails on length while share code "1234" passes.
        if (TextUtils.isEmpty(shareCodeEntry)) {
            inValidField(editTextShareCodeEntry, getString(R.string.error_please_enter_valid_sharecode));
            flag = false;
        } else if (shareCodeEntry.length() != 4) {
            inValidField(editTextShareCodeEntry, getString(R.string.error_please_enter_valid_sharecode));
            flag = false;
        } else {
            validField(editTextShareCodeEntry);
        }
        return flag;
    }
}
