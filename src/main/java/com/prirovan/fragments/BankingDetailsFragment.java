/*
 * Fetches a loan's details from the network once the view exists, and shows them in a read-only
 * screen of text views. onViewCreated binds the views first and then calls getLoanDetails. That
 * method shows a progress dialog, makes the request and passes the nested "loanData" object to
 * setData, while the two tenure fields come from the top level of the response. Most numeric
 * fields show " - " when their value parses to zero, and the moratorium section is hidden unless
 * the loan has one. onSubmit simply reports success to the host activity through ActivityCallback.
 */
package com.prirovan.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovan.R;
import com.prirovan.interfaces.ActivityCallback;
import com.prirovan.interfaces.FragmentCallback;
import com.prirovan.network.NetworkManager;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.NumberUtil;
import com.prirovan.utils.StringUtil;

import org.json.JSONObject;

public class BankingDetailsFragment extends BaseFragment implements FragmentCallback {

    /**
     * All of these are bound once in initializeViews and written only from the network callback,
     * so they must be bound before that callback can run.
     */
    private TextView tvApplicantId, tvSanctionAmount, tvCourseFee, tvRequestedAmount, tvEMI, tvEMIType, tvNumberOfAdvanceEMI,
            tvROI, tvGrossLoanTenure, tvNetLoanTenure, tvMoratoriumType, tvMoratoriumDuration, tvEMIDuringMoratorium,
            tvAdvancedEMIAmount, tvDownPayment, tvProcessingFee, tvTotalRepayableAmount;

    /**
     * Both the moratorium block and its separator view are hidden together when the loan has no
     * moratorium.
     */
    private LinearLayout layoutMoratorium;
    private View viewMoratorium;

    public BankingDetailsFragment() {
        // Required empty public constructor
    }

    public static BankingDetailsFragment newInstance() {
        return new BankingDetailsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity comes from the base class, and the callback is stored only when it implements
        // ActivityCallback; onSubmit calls activityCallback without a check, so the host is
        // expected to implement it.
        if (activity instanceof ActivityCallback) {
            activityCallback = (ActivityCallback) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_banking_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters here: the response handler in getLoanDetails writes straight into the
        // bound views, so binding must happen before the request starts.
        initializeViews(view);

        getLoanDetails();
    }

    private void initializeViews(View view) {
        tvApplicantId = view.findViewById(R.id.tvApplicantId);
        tvSanctionAmount = view.findViewById(R.id.tvSanctionAmount);
        tvCourseFee = view.findViewById(R.id.tvCourseFee);
        tvRequestedAmount = view.findViewById(R.id.tvRequestedAmount);
        tvEMI = view.findViewById(R.id.tvEMI);
        tvEMIType = view.findViewById(R.id.tvEMIType);
        tvNumberOfAdvanceEMI = view.findViewById(R.id.tvNumberOfAdvanceEMI);
        tvROI = view.findViewById(R.id.tvROI);
        tvGrossLoanTenure = view.findViewById(R.id.tvGrossLoanTenure);
        tvNetLoanTenure = view.findViewById(R.id.tvNetLoanTenure);

        tvMoratoriumType = view.findViewById(R.id.tvMoratoriumType);
        tvMoratoriumDuration = view.findViewById(R.id.tvMoratoriumDuration);
        tvEMIDuringMoratorium = view.findViewById(R.id.tvEMIDuringMoratorium);

        tvAdvancedEMIAmount = view.findViewById(R.id.tvAdvancedEMIAmount);
        tvDownPayment = view.findViewById(R.id.tvDownPayment);
        tvProcessingFee = view.findViewById(R.id.tvProcessingFee);
        tvTotalRepayableAmount = view.findViewById(R.id.tvTotalRepayableAmount);

        layoutMoratorium = view.findViewById(R.id.layoutMoratorium);
        viewMoratorium = view.findViewById(R.id.viewMoratorium);
    }

    private void getLoanDetails() {
        // The dialog is dismissed as the first step of the callback, on success and failure alike,
        // so every request that shows it also closes it.
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getLoanDetails(activity, response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                JSONObject jsonObject = response.getResponse();
                if (jsonObject != null) {
                    // Most loan fields sit under "loanData". If that key is absent, setData is
                    // skipped but the tenure fields below are still filled from the response root.
                    jsonObject = jsonObject.optJSONObject("loanData");
                    if (jsonObject != null) {
                        setData(jsonObject);
                    }
                    // Tenure is read from the root object, not from loanData. A value such as "24"
                    // is shown as is, "0" becomes " - ", and any exception during parsing also
                    // falls back to " - ". Net tenure below follows the same rule.
                    try {
                        if (NumberUtil.getDouble(response.getResponse().optString("Gross_loan_tenure")) != 0.0) {
                            tvGrossLoanTenure.setText(response.getResponse().optString("Gross_loan_tenure"));
                        } else {
                            tvGrossLoanTenure.setText(" - ");
                        }
                    } catch (Exception e) {
                        tvGrossLoanTenure.setText(" - ");
                    }
                    try {
                        if (NumberUtil.getDouble(response.getResponse().optString("Net_loan_tenure")) != 0.0) {
                            tvNetLoanTenure.setText(response.getResponse().optString("Net_loan_tenure"));
                        } else {
                            tvNetLoanTenure.setText(" - ");
                        }
                    } catch (Exception e) {
                        tvNetLoanTenure.setText(" - ");
                    }
                }
            } else
                makeToast(response.getMessage());
        });
    }

    /**
     * Fills every loan field from the loanData object. Amounts go through
     * StringUtil.getFormatAmountDouble and, except for the sanction amount, are wrapped in the
     * rupee-prefix string resource. Fields whose numeric value is zero show " - " instead of a
     * formatted zero.
     */
    private void setData(JSONObject jsonObject) {
        tvApplicantId.setText(jsonObject.optString("application_loan_id"));
        tvSanctionAmount.setText(StringUtil.getFormatAmountDouble(jsonObject.optString("principal_amount")));
        tvCourseFee.setText(activity.getString(R.string.x_amount_with_rs_prefix, StringUtil.getFormatAmountDouble(jsonObject.optString("course_cost"))));
        tvRequestedAmount.setText(activity.getString(R.string.x_amount_with_rs_prefix, StringUtil.getFormatAmountDouble(jsonObject.optString("requested_loan_amount"))));
        if (NumberUtil.getDouble(jsonObject.optString("emi_amount")) != 0.0) {
            tvEMI.setText(activity.getString(R.string.x_amount_with_rs_prefix, StringUtil.getFormatAmountDouble(jsonObject.optString("emi_amount"))));
        } else {
            tvEMI.setText(" - ");
        }
        try {
            // Codes 0, 1 and 2 map to fixed labels. Any other code leaves the view's existing text
            // unchanged, and an exception shows "-". The advance-EMI logic further down reads this
            // label back, so renaming "Arrear" here would change that result.
            switch (NumberUtil.getInt(jsonObject.optString("emi_type"))) {
                case 0:
                    tvEMIType.setText("Arrear");
                    break;
                case 1:
                    tvEMIType.setText("Advance");
                    break;
                case 2:
                    tvEMIType.setText("Down payment");
                    break;
            }
        } catch (Exception e) {
            tvEMIType.setText("-");
        }

        if (NumberUtil.getDouble(jsonObject.optString("no_of_advance_emi")) != 0.0) {
            tvNumberOfAdvanceEMI.setText(jsonObject.optString("no_of_advance_emi"));
        } else {
            tvNumberOfAdvanceEMI.setText(" - ");
        }
        // The rate has no zero fallback: it is always formatted and suffixed with "%".
        tvROI.setText(NumberUtil.getDecimalFormat(jsonObject.optString("rate_of_interest")) + "%");

        // Moratorium
        if (NumberUtil.getInt(jsonObject.optString("is_moratorium")) == 1) {
            String moratoriumType = jsonObject.optString("moratorium_type");
            if (!TextUtils.isEmpty(moratoriumType)) {
                // A type of "1" shows Principal and "2" shows Interest; any other non-empty value
                // clears the text. An empty source string leaves the view untouched.
                moratoriumType = moratoriumType.equalsIgnoreCase("1") ? "Principal" : (moratoriumType.equalsIgnoreCase("2") ? "Interest" : "");
                tvMoratoriumType.setText(moratoriumType);
            }
            tvMoratoriumDuration.setText(jsonObject.optString("moratorium_months"));
            if (NumberUtil.getDouble(jsonObject.optString("emi_during_moratorium")) != 0.0) {
                tvEMIDuringMoratorium.setText(activity.getString(R.string.x_amount_with_rs_prefix, StringUtil.getFormatAmountDouble(jsonObject.optString("emi_during_moratorium"))));
            } else {
                tvEMIDuringMoratorium.setText(" - ");
            }
        } else {
            // This branch runs when is_moratorium is anything other than 1.
            layoutMoratorium.setVisibility(View.GONE);
            viewMoratorium.setVisibility(View.GONE);
        }

        // The advance EMI amount depends on the label chosen above. For Arrear there is no advance
        // amount. Otherwise it is emi_amount times no_of_advance_emi: for example, 5000 × 2 =
        // 10000 is shown with the rupee prefix. If the EMI is not positive, the multiplication is
        // skipped, and a zero result from either value shows " - ".
        if (tvEMIType.getText().toString().equalsIgnoreCase("Arrear")) {
            tvAdvancedEMIAmount.setText(" - ");
        } else {
            double advancedEMi = NumberUtil.getDouble(jsonObject.optString("emi_amount"));
            if (advancedEMi > 0.0) {
                advancedEMi *= NumberUtil.getDouble(jsonObject.optString("no_of_advance_emi"));
            }
            if (advancedEMi != 0.0) {
                tvAdvancedEMIAmount.setText(activity.getString(R.string.x_amount_with_rs_prefix, StringUtil.getFormatAmountDouble(String.valueOf(advancedEMi))));
            } else {
                tvAdvancedEMIAmount.setText(" - ");
            }
        }
        if (NumberUtil.getDouble(jsonObject.optString("down_payment")) != 0.0) {
            tvDownPayment.setText(activity.getString(R.string.x_amount_with_rs_prefix, StringUtil.getFormatAmountDouble(jsonObject.optString("down_payment"))));
        } else {
            tvDownPayment.setText(" - ");
        }
        if (NumberUtil.getDouble(jsonObject.optString("transaction_amount")) != 0.0) {
            // Unlike the other amounts, the processing fee uses the two-argument formatter
            // overload with "0".
            tvProcessingFee.setText(activity.getString(R.string.x_amount_with_rs_prefix, StringUtil.getFormatAmountDouble(jsonObject.optString("transaction_amount"), "0")));
        } else {
            tvProcessingFee.setText(" - ");
        }
        if (NumberUtil.getDouble(jsonObject.optString("total_amount_to_be_collected")) != 0.0) {
            tvTotalRepayableAmount.setText(activity.getString(R.string.x_amount_with_rs_prefix, StringUtil.getFormatAmountDouble(jsonObject.optString("total_amount_to_be_collected"))));
        } else {
            tvTotalRepayableAmount.setText(" - ");
        }
    }

    @Override
    public void onSubmit() {
        // Both branches make the same call, so submitting always signals success to the host
        // whether or not the screen is read-only.
        if (isReadOnly)
            activityCallback.onSuccess();
        else
            activityCallback.onSuccess();
    }
}
