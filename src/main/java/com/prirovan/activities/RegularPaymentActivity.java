/*
 * Collects a loan payment amount, shows how it splits into overdue, EMI and part-payment rows, and
 * charges it through Razorpay Checkout. onCreate picks one of two modes from the intent extras. In
 * a regular repayment the user types an amount and a text watcher re-runs calculateInvoice on each
 * edit. In a loan closure the amount is fixed to the CloseLoan total and the breakdown is filled
 * once. Pay Now runs makePayment to validate, initiateRayzorPay fetches an order id, callRazorPay
 * opens Checkout, and the Razorpay callbacks report the transaction to the backend before a
 * success or failure sheet appears, with userInputAmount carrying the amount through every step.
 */
package com.prirovan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.prirovan.R;
import com.prirovan.bottomsheets.GeneralBottomSheet;
import com.prirovan.listeners.AmountTextWatcher;
import com.prirovan.model.CloseLoan;
import com.prirovan.model.Repayment;
import com.prirovan.model.applicationlist.Application;
import com.prirovan.network.NetworkManager;
import com.prirovan.network.NetworkResponse;
import com.prirovan.utils.DateTimeUtil;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.EduvanzLogger;
import com.prirovan.utils.NumberUtil;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.utils.StringUtil;
import com.prirovan.views.EduvanzToolBarTitleSubTitle;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import org.json.JSONObject;

/**
 * Implementing PaymentResultWithDataListener lets Razorpay deliver the outcome of the Checkout
 * opened in callRazorPay to onPaymentSuccess or onPaymentError on this activity.
 */
public class RegularPaymentActivity extends BaseActivity implements View.OnClickListener, PaymentResultWithDataListener {

    private EduvanzToolBarTitleSubTitle toolbar;
    private EditText etLoanAmount;
    private TextView tvMaxAmount, tvAmountLabel, tvErrorAmount;
    private LinearLayout layoutDetails;

    /**
     * The same key/value rows serve both modes; closure mode relabels the EMI row as penal charges
     * and the part-payment row as late payment charges.
     */
    private TextView tvOverDueKey, tvOverDueValue, tvEmiCountKey, tvEmiCountValue, tvPartPaymentKey,
            tvPartPaymentValue, tvPrepaymentChargesKey, tvPrepaymentChargesValue, tvTotal, tvTotalPayableAmount;

    /**
     * A non-null closeLoan selects closure mode, and registerListeners, makePayment and
     * onPaymentSuccess all branch on it; otherwise repayment is expected to be set.
     */
    private CloseLoan closeLoan = null;
    private Repayment repayment;
    /**
     * Holds the amount in rupees: calculateInvoice sets it on each edit, makePayment overwrites it
     * with a whole number, and it then sizes the order, the Checkout amount and the regular EMI
     * report.
     */
    private double userInputAmount = 0;
    /**
     * Stays empty when the extra is absent and is then sent empty with the order request.
     */
    private String application_loan_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regular_payment);
        initializeViews();

        // All setup, including the Pay Now listener, happens only when extras exist; without them
        // the button does nothing.
        final Bundle extras = getIntent().getExtras();
        // Warms up Razorpay Checkout so that it opens faster later in callRazorPay.
        Checkout.preload(getApplicationContext());
        if (extras != null) {
            // Whenever extras exist, the application extra must be present, since its id goes
            // straight into the toolbar subtitle.
            final Application application = (Application) extras.getSerializable("application");

            toolbar.setSecondaryText(getString(R.string.repayment_details_sub_title, application.getApplicationId()));

            if (extras.containsKey("application_loan_id")) {
                application_loan_id = String.valueOf(extras.getSerializable("application_loan_id"));
            }

            if (extras.containsKey("repaymentData")) {
                repayment = (Repayment) extras.getSerializable("repaymentData");
                // EMI status "3" caps the hint at the overdue amount alone; any other status adds
                // the next EMI, and the int cast drops paise, so 1500.75 becomes 1500.
                if (repayment.getEmiStatus().equalsIgnoreCase("3"))
                    tvMaxAmount.setText(StringUtil.getFormatAmount((int) repayment.getOverDueAmount()));
                else
                    tvMaxAmount.setText(StringUtil.getFormatAmount((int) repayment.getOverDueAmountWithNextEmi()));
            } else if (extras.containsKey("closeLoanData")) {
                closeLoan = (CloseLoan) extras.getSerializable("closeLoanData");

                layoutDetails.setVisibility(View.VISIBLE);
                final String totalPayable = String.valueOf(closeLoan.getTotal());
                tvMaxAmount.setText(totalPayable);

                tvTotalPayableAmount.setText(getString(R.string.x_amount_with_rs_prefix, totalPayable));
                tvTotal.setText(getString(R.string.x_amount_with_rs_prefix, totalPayable));
                // The amount is fixed and the field disabled; registerListeners adds no watcher in
                // this mode, so these rows are never recomputed.
                etLoanAmount.setText(totalPayable);
                etLoanAmount.setEnabled(false);

                findViewById(R.id.noteView).setVisibility(View.GONE);

                tvOverDueKey.setVisibility(View.VISIBLE);
                tvOverDueValue.setVisibility(View.VISIBLE);
                tvEmiCountKey.setVisibility(View.VISIBLE);
                tvEmiCountValue.setVisibility(View.VISIBLE);
                tvPartPaymentKey.setVisibility(View.VISIBLE);
                tvPartPaymentValue.setVisibility(View.VISIBLE);
                tvPrepaymentChargesKey.setVisibility(View.VISIBLE);
                tvPrepaymentChargesValue.setVisibility(View.VISIBLE);

                tvOverDueKey.setText("Outstanding amount");
                tvOverDueValue.setText(getString(R.string.x_amount_with_rs_prefix, String.valueOf(closeLoan.getOutStandingAmount())));
                tvPartPaymentKey.setText("Late payment charges");
                tvPartPaymentValue.setText(getString(R.string.x_amount_with_rs_prefix, String.valueOf(closeLoan.getLatePaymentFixed())));
                tvEmiCountKey.setText("Penal charges");
                tvEmiCountValue.setText(getString(R.string.x_amount_with_rs_prefix, String.valueOf(closeLoan.getPenalInterest())));
                tvPrepaymentChargesKey.setText(getString(R.string.pre_payment_charges));
                tvPrepaymentChargesValue.setText(getString(R.string.x_amount_with_rs_prefix, String.valueOf(closeLoan.getPrepaymentCharges())));
            }

            // Runs after the field is prefilled, so in repayment mode the breakdown first appears
            // only after the user edits the amount.
            registerListeners();
        }
    }

    private void initializeViews() {
        toolbar = findViewById(R.id.toolbar);

        etLoanAmount = findViewById(R.id.etLoanAmount);
        tvMaxAmount = findViewById(R.id.tvMaxAmount);
        tvAmountLabel = findViewById(R.id.tvAmountLabel);
        tvErrorAmount = findViewById(R.id.tvErrorAmount);

        layoutDetails = findViewById(R.id.layoutDetails);
        tvOverDueKey = findViewById(R.id.tvOverDueKey);
        tvOverDueValue = findViewById(R.id.tvOverDueValue);
        tvEmiCountKey = findViewById(R.id.tvEmiCountKey);
        tvEmiCountValue = findViewById(R.id.tvEmiCountValue);
        tvPartPaymentKey = findViewById(R.id.tvPartPaymentKey);
        tvPartPaymentValue = findViewById(R.id.tvPartPaymentValue);
        tvPrepaymentChargesKey = findViewById(R.id.tvPrepaymentChargesKey);
        tvPrepaymentChargesValue = findViewById(R.id.tvPrepaymentChargesValue);
        tvTotal = findViewById(R.id.tvTotal);
        tvTotalPayableAmount = findViewById(R.id.tvTotalPayableAmount);
    }

    private void registerListeners() {
        findViewById(R.id.btnPayNow).setOnClickListener(this);

        // Only repayment mode recalculates while typing; closure values stay as onCreate set them.
        if (closeLoan == null) {
            etLoanAmount.addTextChangedListener(new AmountTextWatcher(etLoanAmount) {
                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    super.onTextChanged(sequence, start, before, count);
                    EduvanzLogger.debug("====S::" + sequence.toString());
                    calculateInvoice();
                }
            });
        }
    }

    /**
     * Rebuilds the breakdown from the typed amount and does nothing in closure mode. Example with
     * overdue 1000, overdue plus next EMI 3000, EMI 2000 and pending 10000: typing 7000 gives
     * overdue 1000 plus 3 EMIs of 6000, total 7000.
     */
    private void calculateInvoice() {
        if (repayment != null) {
            // Every row is hidden first so that each branch below only needs to turn on the rows
            // it uses.
            showOverDueBlock(false);
            showEMIBlock(false, 0);
            showPartPaymentBlock(false, 0);
            showOverDueBlock(false);

            userInputAmount = NumberUtil.getInt(StringUtil.removeComma(etLoanAmount.getText().toString()));

            if (userInputAmount > 0) {
                validateInput(true);
                layoutDetails.setVisibility(View.VISIBLE);

                // An amount over the pending balance is replaced with the pending amount. setText
                // fires the watcher again, and that nested call builds the rows and totals; this
                // call returns early so it does not overwrite them. For example, typing 12000
                // against 10000 pending shows 10,000.
                if (userInputAmount > repayment.getPendingAmount()) {
                    etLoanAmount.setText(StringUtil.getFormatAmount(repayment.getPendingAmount()));
                    return;
                } else if (userInputAmount <= repayment.getOverDueAmount()) {
                    showEMIBlock(false, 0);
                    showPartPaymentBlock(false, 0);
                } else if (userInputAmount > repayment.getOverDueAmount()) {
                    // An amount between the overdue and the overdue plus next EMI pays the overdue
                    // and treats the excess as a part payment: typing 2000 shows 1000 overdue and
                    // 1000 part payment.
                    if (userInputAmount < repayment.getOverDueAmountWithNextEmi()) {
                        showEMIBlock(false, 0);
                        showPartPaymentBlock(true, userInputAmount - repayment.getOverDueAmount());
                    } else if (userInputAmount == repayment.getOverDueAmountWithNextEmi()) {
                        showEMIBlock(true, 1);
                        showPartPaymentBlock(false, 0);
                    } else if (userInputAmount > repayment.getOverDueAmountWithNextEmi()) {
                        // The amount above the overdue is split into whole EMIs: 7000 leaves 6000,
                        // which is 3 EMIs with remainder 0 and is valid. For 8000 it is 3 EMIs
                        // with remainder 1000, which marks the input invalid, and the part-payment
                        // row stays hidden.
                        final double remainingAmount = userInputAmount - repayment.getOverDueAmount();
                        int emi = (int) (remainingAmount / repayment.getEmiAmount());
                        showEMIBlock(emi > 0, emi);

                        int remainder = (int) (remainingAmount % repayment.getEmiAmount());
                        validateInput(remainder == 0);
                        showPartPaymentBlock(false, remainder);
                    }
                }

                // The overdue row is shown whenever any overdue exists, even when the typed amount
                // went entirely into the EMI branches.
                showOverDueBlock(repayment.getOverDueAmount() > 0);
            } else {
                layoutDetails.setVisibility(View.GONE);

                showOverDueBlock(false);
                showEMIBlock(false, 0);
                showPartPaymentBlock(false, 0);
            }

            // The total is read back from whichever rows are visible, so hidden rows add nothing:
            // 1000 + 6000 + 0 = 7000.
            int total = getAmount(tvOverDueValue) + getAmount(tvEmiCountValue) + getAmount(tvPartPaymentValue);
            tvTotal.setText(getString(R.string.x_amount_with_rs_prefix, StringUtil.getFormatAmount(total)));

            tvTotalPayableAmount.setText(getString(R.string.x_amount_with_rs_prefix, StringUtil.getFormatAmount(total)));
        }
    }

    /**
     * Parses a row's displayed text after stripping a "Rs. " prefix and commas, and returns 0 for
     * a hidden row. This depends on the amount string resource rendering that exact prefix.
     */
    private int getAmount(TextView tv) {
        if (tv.getVisibility() == View.VISIBLE) {
            return NumberUtil.getInt(tv.getText().toString().replace("Rs. ", "").replace(",", ""));
        } else
            return 0;
    }

    /**
     * Toggles the inline error text and switches the label colour between the subtitle colour and
     * red, alongside the base class's field validation.
     */
    private void validateInput(boolean flag) {
        validateUserInput(etLoanAmount, flag);
        if (flag) {
            tvErrorAmount.setVisibility(View.GONE);
            tvAmountLabel.setTextColor(ContextCompat.getColor(activity, R.color.colorSubTitle));
        } else {
            tvErrorAmount.setVisibility(View.VISIBLE);
            tvErrorAmount.setText(getString(R.string.invalid_amount_entered));
            tvAmountLabel.setTextColor(ContextCompat.getColor(activity, R.color.statusRedTextColor));
        }
    }

    /**
     * When shown, the value comes from getOverDueAmount, so it reflects the current
     * userInputAmount.
     */
    private void showOverDueBlock(boolean flag) {
        if (flag) {
            tvOverDueKey.setVisibility(View.VISIBLE);
            tvOverDueValue.setVisibility(View.VISIBLE);
            tvOverDueValue.setText(getOverDueAmount());
        } else {
            tvOverDueKey.setVisibility(View.GONE);
            tvOverDueValue.setVisibility(View.GONE);
        }
    }

    private void showEMIBlock(boolean flag, int emi) {
        if (flag) {
            tvEmiCountKey.setVisibility(View.VISIBLE);
            tvEmiCountValue.setVisibility(View.VISIBLE);
            // The label shows the EMI count, while the value below shows the money it covers.
            tvEmiCountKey.setText(getString(R.string.emi_x_months, emi));

            // A single EMI is priced at the next EMI amount when that is positive; otherwise the
            // row shows count times EMI, for example 3 × 2000 = 6000.
            if (emi == 1 && repayment.getNextEmiAmount() > 0.0)
                tvEmiCountValue.setText(getString(R.string.x_amount_with_rs_prefix, StringUtil.getFormatAmount(repayment.getNextEmiAmount())));
            else
                tvEmiCountValue.setText(getString(R.string.x_amount_with_rs_prefix, StringUtil.getFormatAmount(repayment.getEmiAmount() * emi)));
        } else {
            tvEmiCountKey.setVisibility(View.GONE);
            tvEmiCountValue.setVisibility(View.GONE);
        }
    }

    private void showPartPaymentBlock(boolean flag, double amount) {
        if (flag) {
            tvPartPaymentKey.setVisibility(View.VISIBLE);
            tvPartPaymentValue.setVisibility(View.VISIBLE);

            tvPartPaymentValue.setText(getString(R.string.x_amount_with_rs_prefix, StringUtil.getFormatAmount(amount)));
        } else {
            tvPartPaymentKey.setVisibility(View.GONE);
            tvPartPaymentValue.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the smaller of the typed amount and the overdue, formatted as rupees: typing 500
     * against 1000 overdue gives 500.
     */
    private String getOverDueAmount() {
        if (userInputAmount >= repayment.getOverDueAmount())
            return getString(R.string.x_amount_with_rs_prefix, StringUtil.getFormatAmount(repayment.getOverDueAmount()));
        else
            return getString(R.string.x_amount_with_rs_prefix, StringUtil.getFormatAmount(userInputAmount));
    }

    @Override
    public void onClick(View view) {
        // Only the Pay Now button is routed here.
        switch (view.getId()) {
            case R.id.btnPayNow:
                makePayment();
                break;
        }
    }

    private void makePayment() {
        // Only whole rupees are charged
        userInputAmount = (int) NumberUtil.getDecimalFormat(StringUtil.removeComma(etLoanAmount.getText().toString()));

        // Starts false so that only a branch that passes validation lets the payment proceed.
        boolean flag = false;
        if (closeLoan != null) {
            // Closure mode checks only that the prefilled total is positive.
            if (userInputAmount <= 0) {
                inValidField(etLoanAmount, getString(R.string.this_field_is_required));
            } else {
                validField(etLoanAmount);
                flag = true;
            }
        } else {
            if (userInputAmount <= 0) {
                inValidField(etLoanAmount, getString(R.string.this_field_is_required));
                return;
            } else if (userInputAmount > repayment.getPendingAmount()) {
                makeToast("Entered amount do not exceed pending amount");
                inValidField(etLoanAmount, "Entered amount do not exceed pending amount");
                return;
            } else if (userInputAmount > repayment.getOverDueAmountWithNextEmi()
                    && (userInputAmount - repayment.getOverDueAmountWithNextEmi()) % repayment.getEmiAmount() != 0) {

                // This rule measures from the overdue plus next EMI rather than from the overdue:
                // with 3000 and an EMI of 2000, 7000 passes (4000 % 2000 = 0) but 6000 fails (3000
                // % 2000 = 1000).
                inValidField(etLoanAmount, "Payable amount should be multipliers of EMI amount");
                return;
            } else {
                validField(etLoanAmount);
                flag = true;
            }
        }

        if (flag)
            initiateRayzorPay();
    }

    /**
     * Shows a progress dialog and clears Razorpay's stored user data, then asks the backend for an
     * order id for the validated amount.
     */
    private void initiateRayzorPay() {
        DialogUtil.showProgressDialog(activity);
        Checkout.clearUserData(activity);

        // Amount in paise
        final double gAmount = (userInputAmount * 100);
        // The amount goes in paise as a whole number, so 7000 rupees is sent as "700000". The
        // dialog is dismissed in the callback, and if the response carries no JSON, nothing
        // further happens.
        NetworkManager.getInstance(activity).getRazorPayOrderId(activity, String.valueOf((int)gAmount), application_loan_id, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                DialogUtil.dismissProgressDialog();
                if (response.isSuccess()) {
                    JSONObject jsonObject = response.getResponse();
                    if(jsonObject!=null)
                    {
                        // optString yields an empty string when order_id is absent, and Checkout
                        // is still opened with it.
                        String orderId = jsonObject.optString("order_id");
                        callRazorPay(orderId);
                    }
                } else {
                    makeToast(response.getMessage());
                }
            }
        });
    }

    /**
     * Builds the Checkout options around the order id and opens the payment screen; the result
     * comes back to onPaymentSuccess or onPaymentError.
     */
    private void callRazorPay(String orderId) {
        final Checkout co = new Checkout();
        co.setKeyID("YOUR_RAZORPAY_KEY_ID");

        co.setImage(R.mipmap.ic_launcher);
        try {
            JSONObject options = new JSONObject();
            options.put("name", "Example Lender");
            options.put("description", "Reference No." + orderId);
            options.put("image", "https://assets.example/webimages/logo.png");
            options.put("order_id", orderId);
            options.put("currency", "INR");
            JSONObject theme = new JSONObject("{color: '#213455'}");
            options.put("theme", theme);

            // Recomputed in paise from the same field, so it matches the amount the order was
            // created with.
            final double amount = (userInputAmount * 100);
            options.put("amount", amount);

            JSONObject preFill = new JSONObject();
            // Prefills the payer's email and mobile number from saved preferences so the user need
            // not retype them.
            preFill.put("email", PreferenceManager.getString(activity, "email"));
            preFill.put("contact", PreferenceManager.getString(activity, "mobileNumber"));

            options.put("prefill", preFill);

            co.open(activity, options);
        } catch (Exception e) {
            makeToast("Error in payment: " + e.getMessage());
            EduvanzLogger.error(e);
        }
    }

    /**
     * Shows the success sheet, whose button opens RepaymentActivity; this activity itself is not
     * finished here.
     */
    private void makeSuccessful() {
        final GeneralBottomSheet sheet = new GeneralBottomSheet();
        sheet.setImageResource(R.drawable.ic_payment_green_check_mark);
        sheet.setTitle(getString(R.string.payment_successful_title));
        sheet.setSubTitle(getString(R.string.payment_successful_sub_title));
        sheet.setPositiveButton(getString(R.string.continue_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RepaymentActivity.class);
                startActivity(intent);
                sheet.dismiss();
            }
        });
        sheet.show(getSupportFragmentManager(), sheet.getTag());

        try {
            // Clears the saved nudge date and count after a successful payment; a failure here is
            // only printed.
            PreferenceManager.saveString(activity, "nudgedate", "");
            PreferenceManager.saveInt(activity, "nudgecount", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sheet flow as makeSuccessful with failure text, but no preferences are reset.
     */
    private void makeUnSuccessful() {
        final GeneralBottomSheet sheet = new GeneralBottomSheet();
        sheet.setImageResource(R.drawable.ic_payment_red_cross_mark);
        sheet.setTitle(getString(R.string.payment_failed_title));
        sheet.setSubTitle(getString(R.string.payment_failed_sub_title));
        sheet.setPositiveButton(getString(R.string.continue_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RepaymentActivity.class);
                startActivity(intent);
                sheet.dismiss();
            }
        });
        sheet.show(getSupportFragmentManager(), sheet.getTag());
    }

    @Override
    public void onPaymentSuccess(String transactionId, PaymentData data) {
        EduvanzLogger.debug("===Success Data=" + data.getData());
        if (closeLoan != null) {
            DialogUtil.showProgressDialog(activity);
            // The closure record is completed with the transaction id, its total as the amount and
            // today's date in the API format before it is posted.
            closeLoan.setTransactionId(transactionId);
            closeLoan.setTransactionAmount(String.valueOf(closeLoan.getTotal()));
            closeLoan.setTransactionDate(DateTimeUtil.getCurrentDate(DateTimeUtil.DATE_API_FORMAT));

            NetworkManager.getInstance(activity).updateCloseLoan(activity, closeLoan,data.getSignature(), new Response.Listener<NetworkResponse>() {
                @Override
                public void onResponse(NetworkResponse response) {
                    DialogUtil.dismissProgressDialog();
                    if (response.isSuccess()) {
                        makeSuccessful();
                    } else {
                        makeUnSuccessful();
                    }
                }
            });
        } else {
            DialogUtil.showProgressDialog(activity);
            // Reports the whole-rupee amount that makePayment validated, together with the
            // transaction id and signature.
            NetworkManager.getInstance(activity).putRegularEMI(activity, transactionId, userInputAmount,data.getSignature(), new Response.Listener<NetworkResponse>() {
                @Override
                public void onResponse(NetworkResponse response) {
                    DialogUtil.dismissProgressDialog();
                    if (response.isSuccess()) {
                        makeSuccessful();
                    } else {
                        makeUnSuccessful();
                    }
                }
            });
        }
    }

    @Override
    public void onPaymentError(int errorCode, String message, PaymentData data) {
        EduvanzLogger.debug("===Failure Data=" + data.getData());
        makeUnSuccessful();
    }
}
