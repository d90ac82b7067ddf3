/*
 * Runs a loan repayment screen: it loads loan details from the server, shows the offered EMI
 * repayment-cycle days and the fees still owed, lets the user choose which fees to pay, and
 * charges the chosen total through the Razorpay checkout. getLoanDetails fills the radio group and
 * the three PaymentOptionView rows. Each row change calls onChanged, which recomputes
 * totalPayableAmount; the order request, the checkout options and the payment report all read that
 * field. The checkout result arrives in onPaymentSuccess or onPaymentError, and a success
 * confirmed by the server reloads the details. After a load, a nudge flow may collect a device or
 * picked Google account email and post it, and callNextScreen routes to the NACH or home screen by
 * stored flags.
 */
package com.prirovan.activities;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.prirovan.R;
import com.prirovan.bottomsheets.GeneralBottomSheet;
import com.prirovan.bottomsheets.NudgesBottomSheetFragment;
import com.prirovan.enums.PaymentState;
import com.prirovan.listeners.PaymentOptionChangeListener;
import com.prirovan.model.Payment;
import com.prirovan.network.NetworkManager;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.DateUtil;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.EduvanzLogger;
import com.prirovan.utils.NudgeUtil;
import com.prirovan.utils.NumberUtil;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.utils.StringUtil;
import com.prirovan.utils.UserEmailFetcher;
import com.prirovan.views.BottomOptionsView;
import com.prirovan.views.EduvanzFormHeader;
import com.prirovan.views.PaymentOptionView;
import com.google.android.gms.common.AccountPicker;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as listener for its own widgets and for Razorpay, which delivers the checkout result to the
 * activity that opened it when that activity implements PaymentResultWithDataListener.
 */
public class PaymentActivity extends BaseActivity implements PaymentResultWithDataListener,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, PaymentOptionChangeListener {

    private RadioGroup rgEMICycle;
    private PaymentOptionView paymentOptionProcessingFee, paymentOptionFirstEMI, paymentOptionDownPayment;
    private TextView tvTotalPayableAmount, tvHeaderFeesAndPayment, tvAlreadyCompleted;
    private LinearLayout layoutContinue;

    private BottomOptionsView bottomOptionsView;
    private CardView cardViewPayment;
    /**
     * Starts empty and is filled from loanData on each load; it is sent with every order request,
     * so an order made before a load carries the empty value.
     */
    private String application_loan_id = "";
    /**
     * Null before the first load and reset to empty at the start of each parsed load. After that
     * it changes only from the server's stored choice or from a confirmed save. Both onClick and
     * continuePayment refuse to go on while it is null or empty.
     */
    private String selectedRepaymentCycle;
    /**
     * Sum, in rupees, of the selected rows, rebuilt from zero by onChanged. It is multiplied by
     * 100 where the checkout and the order request need subunits, but it is reported unscaled
     * after payment.
     */
    private double totalPayableAmount = 0;
    private RadioButton rbEMIOption1, rbEMIOption2;
    private LinearLayout layoutRefresh;
    private EduvanzFormHeader stepPaymentHeader;
    private EduvanzFormHeader stepNachHeader;
    /**
     * Stage label sent with nudge email updates; it starts as "before_google" and becomes
     * "after_google" once the in-app review flow completes.
     */
    private String EmailCaptureType = "before_google";
    /**
     * Created only after a successful details load, and Review dereferences it, so Review needs
     * that load to have finished first.
     */
    ReviewManager manager;
    ReviewInfo reviewInfo;

    /**
     * Email list from the device accounts or the account picker; it is always posted as its
     * String.valueOf form, i.e. the list's bracketed toString text.
     */
    List<String> userEmail;

    /**
     * The layout must be set before initializeView looks up views. getLoanDetails runs last
     * because its callback writes into those views and relies on the listeners already being
     * registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        initializeView();
        registerWithListener();
        // Preloads checkout resources so the later open call starts faster.
        Checkout.preload(getApplicationContext());
        getLoanDetails();
    }

    /**
     * Binds the views and adapts the step headers for the eNACH flow; the total starts as the
     * formatted string for "0" until onChanged runs.
     */
    private void initializeView() {
        rgEMICycle = findViewById(R.id.rgEMICycle);
        paymentOptionProcessingFee = findViewById(R.id.paymentOptionProcessingFee);
        paymentOptionFirstEMI = findViewById(R.id.paymentOptionFirstEMI);
        paymentOptionDownPayment = findViewById(R.id.paymentOptionDownPayment);
        rbEMIOption1 = findViewById(R.id.rbEMIOption1);
        rbEMIOption2 = findViewById(R.id.rbEMIOption2);
        tvTotalPayableAmount = findViewById(R.id.tvTotalPayableAmount);
        tvTotalPayableAmount.setText(getString(R.string.x_amount_with_rs_prefix, "0"));
        layoutContinue = findViewById(R.id.layoutContinue);
        bottomOptionsView = findViewById(R.id.bottomOptionsView);
        tvHeaderFeesAndPayment = findViewById(R.id.tvHeaderFeesAndPayment);
        cardViewPayment = findViewById(R.id.cardViewPayment);
        stepPaymentHeader = findViewById(R.id.stepPaymentHeader);
        stepNachHeader = findViewById(R.id.stepNachHeader);
        // In an eNACH flow ("1" or "2"), when nach_status is "0", "1" or "5" and either happen-at
        // flag is "2", the NACH step is hidden and the right button promises the home page.
        // callNextScreen tests the same condition to send the user home, so the two must be
        // changed together.
        if (PreferenceManager.getString(activity,"is_enach_flow").equalsIgnoreCase("1") || PreferenceManager.getString(activity,"is_enach_flow").equalsIgnoreCase("2")
        ){
            if ((PreferenceManager.getString(activity,"nach_status").equalsIgnoreCase("0") || PreferenceManager.getString(activity,"nach_status").equalsIgnoreCase("1") || PreferenceManager.getString(activity,"nach_status").equalsIgnoreCase("5")) && (PreferenceManager.getString(activity,"nach_happen_at").equalsIgnoreCase("2") || PreferenceManager.getString(activity,"Manual_nach_happen_at").equalsIgnoreCase("2"))
            ){
                stepNachHeader.setVisibility(View.GONE);
                stepPaymentHeader.setTitle("Payment");
                bottomOptionsView.setRightButtonText("Go To HomePage");
            } else{
                stepNachHeader.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * The three rows report to onChanged, the bottom bar buttons and btnContinue report to
     * onClick.
     */
    private void registerWithListener() {
        paymentOptionProcessingFee.registerPaymentOptionChangeListener(this);
        paymentOptionFirstEMI.registerPaymentOptionChangeListener(this);
        paymentOptionDownPayment.registerPaymentOptionChangeListener(this);
        bottomOptionsView.registerListeners(this);
        findViewById(R.id.btnContinue).setOnClickListener(this);
    }

    /**
     * Reloads the whole screen from the server; it also runs after a confirmed payment, which is
     * why every selection is cleared first and rebuilt from server state. The progress dialog is
     * dismissed first in the callback, whatever the outcome.
     */
    private void getLoanDetails() {
        paymentOptionFirstEMI.clearSelection();
        paymentOptionProcessingFee.clearSelection();
        paymentOptionDownPayment.clearSelection();
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getLoanDetailsForRepayment(activity, response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                JSONObject jsonResponse = response.getResponse();
                if (jsonResponse != null) {
                    JSONObject dataObj = jsonResponse.optJSONObject("loanData");
                    if (dataObj != null) {
                        try {
                            // optString yields an empty string when the key is absent, so a
                            // missing id leaves the field empty rather than null.
                            application_loan_id = dataObj.optString("application_loan_id");

                        } catch (Exception execption) {
                            execption.printStackTrace();
                        }

                        // Reset so that a value from an earlier load cannot survive a response
                        // that lacks repayment_cycle.
                        selectedRepaymentCycle = "";
                        JSONArray jsonArray = dataObj.optJSONArray("repayment_cycle");
                        // Only the first two entries of repayment_cycle are shown. Each button's
                        // tag keeps the raw cycle string that onCheckedChanged later saves. The
                        // server's choice is matched numerically through NumberUtil.getInt, not by
                        // string equality.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            selectedRepaymentCycle = dataObj.optString("selected_repayment_cycle");
                            String repaymentCycle1st = jsonArray.optString(0);
                            // On the first load the group listener is attached only after these
                            // setChecked calls, so marking the server's stored choice does not
                            // post a save back.
                            if (NumberUtil.getInt(repaymentCycle1st) == NumberUtil.getInt(selectedRepaymentCycle)) {
                                rbEMIOption1.setChecked(true);
                            }
                            rbEMIOption1.setText(getEMICycleText(repaymentCycle1st));
                            rbEMIOption1.setTag(repaymentCycle1st);

                            if (jsonArray.length() >= 2) {
                                String repaymentCycle2ed = jsonArray.optString(1);
                                if (NumberUtil.getInt(repaymentCycle2ed) == NumberUtil.getInt(selectedRepaymentCycle)) {
                                    rbEMIOption2.setChecked(true);
                                }
                                rbEMIOption2.setText(getEMICycleText(repaymentCycle2ed));
                                rbEMIOption2.setTag(repaymentCycle2ed);
                            } else {
                                // INVISIBLE keeps the button's space in the layout while hiding it
                                // when only one cycle is offered.
                                rbEMIOption2.setVisibility(View.INVISIBLE);
                            }
                            rgEMICycle.setOnCheckedChangeListener(this);
                        }
                        // With a single offered cycle and none chosen yet, pick it automatically
                        if (selectedRepaymentCycle.equalsIgnoreCase("") && jsonArray != null
                                && jsonArray.length() > 0 && jsonArray.length() < 2) {
                            // The tag was set just above, so it holds the single offered cycle;
                            // the save is posted before the button is checked.
                            String selectedCycle = rbEMIOption1.getTag().toString();
                            saveRepaymentCycle(selectedCycle);
                            rbEMIOption1.setChecked(true);
                        }

                        // Each fee row follows the same rule: an amount of zero or less hides the
                        // row and marks it completed so completion checks pass; a paid amount
                        // marks it completed; an unpaid amount preselects it. A paid advance EMI
                        // or processing fee also disables the cycle group, while a paid down
                        // payment does not.
                        JSONObject payment = dataObj.optJSONObject("payment_obj");
                        if (payment != null) {
                            Payment paymentObj = new Payment(payment);
                            if (NumberUtil.getDouble(paymentObj.getAdvanceEMI()) <= 0) {
                                paymentOptionFirstEMI.setVisibility(View.GONE);
                                paymentOptionFirstEMI.markPaymentAsCompleted();
                            } else {
                                paymentOptionFirstEMI.setVisibility(View.VISIBLE);
                                paymentOptionFirstEMI.setAmount(paymentObj.getAdvanceEMI());
                                if (paymentObj.isAdvancedEMIPaid()) {
                                    paymentOptionFirstEMI.markPaymentAsCompleted();
                                    disableRadioGroup(rgEMICycle);
                                } else {
                                    paymentOptionFirstEMI.setSelected(true);
                                }
                            }

                            if (NumberUtil.getDouble(paymentObj.getProcessingFee()) <= 0) {
                                paymentOptionProcessingFee.setVisibility(View.GONE);
                                paymentOptionProcessingFee.markPaymentAsCompleted();
                            } else {
                                paymentOptionProcessingFee.setVisibility(View.VISIBLE);
                                paymentOptionProcessingFee.setAmount(paymentObj.getProcessingFee());
                                if (paymentObj.isProcessingFeePaid()) {
                                    paymentOptionProcessingFee.markPaymentAsCompleted();
                                    disableRadioGroup(rgEMICycle);
                                } else {
                                    paymentOptionProcessingFee.setSelected(true);
                                }
                            }

                            if (NumberUtil.getDouble(paymentObj.getDownpayment()) <= 0) {
                                paymentOptionDownPayment.setVisibility(View.GONE);
                                paymentOptionDownPayment.markPaymentAsCompleted();
                            } else {
                                paymentOptionDownPayment.setVisibility(View.VISIBLE);
                                paymentOptionDownPayment.setAmount(paymentObj.getDownpayment());
                                if (paymentObj.isDownPaymentPaid()) {
                                    paymentOptionDownPayment.markPaymentAsCompleted();
                                } else {
                                    paymentOptionDownPayment.setSelected(true);
                                }
                            }
                            // The payment card and its header are shown when at least one of the
                            // three rows is visible, and hidden when every fee is zero.
                            if (paymentOptionFirstEMI.getVisibility() == View.VISIBLE ||
                                    paymentOptionProcessingFee.getVisibility() == View.VISIBLE ||
                                    paymentOptionDownPayment.getVisibility() == View.VISIBLE) {
                                cardViewPayment.setVisibility(View.VISIBLE);
                                tvHeaderFeesAndPayment.setVisibility(View.VISIBLE);
                            } else {
                                cardViewPayment.setVisibility(View.GONE);
                                tvHeaderFeesAndPayment.setVisibility(View.GONE);
                            }

                            if (paymentOptionProcessingFee.getPaymentStatus() == PaymentState.COMPLETED &&
                                    paymentOptionFirstEMI.getPaymentStatus() == PaymentState.COMPLETED &&
                                    paymentOptionDownPayment.getPaymentStatus() == PaymentState.COMPLETED
                            ){
                            }
                        }
                    }
                }
                // Runs on any successful response, even one without loanData, but only when the
                // nudge delay is at least 1 and fewer than three nudges are recorded.
                if (NudgeUtil.getNudgeDelay(activity) >= 1 && PreferenceManager.getInt(activity, "nudgecount") < 3) {
                    getNudgeStatus(EmailCaptureType);
                }
                manager = ReviewManagerFactory.create(this);
            } else {
                makeToast(response.getMessage());
            }
        });
    }

    /**
     * Posts the chosen cycle. The local field changes only when the server confirms, so after a
     * failed save the radio group can show a cycle that selectedRepaymentCycle does not hold.
     */
    private void saveRepaymentCycle(String cycle) {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).saveRepaymentCycle(activity, cycle, response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                selectedRepaymentCycle = cycle;
            } else {
                makeToast(response.getMessage());
            }
        });
    }

    /**
     * Builds the label from the parsed day: for "5" it is 5, then the suffix from
     * DateUtil.getDayOfMonthSuffix, then " of the month".
     */
    private String getEMICycleText(String cycle) {
        int intCycle = NumberUtil.getInt(cycle);
        String dayValue = intCycle + DateUtil.getDayOfMonthSuffix(intCycle) + " of the month";
        return dayValue;
    }

    /**
     * Handles the bottom bar buttons and btnContinue.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                // Left button opens BankingActivity with appStatus 10 after enabling the home
                // screen popup.
                enabledHomeScreenPopup();
                Intent intent = new Intent(activity, BankingActivity.class);
                intent.putExtra("appStatus",10);
                startActivity(intent);
                break;
            case R.id.btnRight:
                // Right button first requires a saved cycle. It then moves on only when both the
                // processing fee and the first EMI rows are completed; the down payment row is not
                // part of this check. Otherwise it flags the payment section as invalid.
                if (StringUtil.isNullOrEmpty(selectedRepaymentCycle)) {
                    inValidField(rgEMICycle);
                } else {
                    validField(rgEMICycle);
                    if (paymentOptionProcessingFee.getPaymentStatus() == PaymentState.COMPLETED &&
                            paymentOptionFirstEMI.getPaymentStatus() == PaymentState.COMPLETED
                    ) {
                        enabledHomeScreenPopup();
                        callNextScreen();
                    }else{
                        TextView labelPaymentSubTitle = findViewById(R.id.labelPaymentSubTitle);
                        TextView ErrorPayment = findViewById(R.id.tvErrorPayment);
                        inValidField(labelPaymentSubTitle, ErrorPayment);
                    }
                }
                break;
            case R.id.btnContinue:
                continuePayment();
                break;
            default:
                break;
        }
    }

    /**
     * The argument i is the id of the newly checked button; its tag, set during the load, holds
     * the cycle string to save. Every change posts a save.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (radioGroup.getId() == R.id.rgEMICycle) {
            RadioButton radioButton = radioGroup.findViewById(i);
            String repaymentCycle = radioButton.getTag().toString();
            saveRepaymentCycle(repaymentCycle);
        }
    }

    /**
     * Rebuilds the total from the selected rows. For example, a processing fee of 500 and a first
     * EMI of 1000 selected with the down payment unselected gives 1500. Any non-zero total shows
     * the continue layout in place of the bottom options; a zero total swaps them back.
     */
    @Override
    public void onChanged() {
        totalPayableAmount = 0;
        if (paymentOptionProcessingFee.isSelected()) {
            totalPayableAmount += paymentOptionProcessingFee.getAmount();
        }

        if (paymentOptionFirstEMI.isSelected()) {
            totalPayableAmount += paymentOptionFirstEMI.getAmount();
        }

        if (paymentOptionDownPayment.isSelected()) {
            totalPayableAmount += paymentOptionDownPayment.getAmount();
        }

        if (totalPayableAmount != 0) {
            layoutContinue.setVisibility(View.VISIBLE);
            bottomOptionsView.setVisibility(View.GONE);
        } else {
            layoutContinue.setVisibility(View.GONE);
            bottomOptionsView.setVisibility(View.VISIBLE);
        }

        tvTotalPayableAmount.setText(getString(R.string.x_amount_with_rs_prefix,
                StringUtil.formatDouble(totalPayableAmount)));
    }

    // Server-side code for the combination of selected payment options
    private String getPaymentOption() {
        // Tests run in order and the first match wins, so processing fee plus first EMI yields "3"
        // whatever the down payment row holds. With no row selected the result is empty.
        if (paymentOptionProcessingFee.isSelected() && paymentOptionFirstEMI.isSelected()) {
            return "3";
        } else if (paymentOptionProcessingFee.isSelected() && paymentOptionDownPayment.isSelected()) {
            return "7";
        } else if (paymentOptionProcessingFee.isSelected() && !paymentOptionFirstEMI.isSelected()) {
            return "1";
        } else if (paymentOptionFirstEMI.isSelected() && !paymentOptionProcessingFee.isSelected()) {
            return "2";
        } else if (paymentOptionDownPayment.isSelected() && !paymentOptionProcessingFee.isSelected()) {
            return "6";
        }
        return "";
    }

    /**
     * Clears any saved checkout user data, then asks the server for an order for the subunit
     * amount, loan id and option code. The returned order_id goes to callRazorPay; a success with
     * no body only dismisses the dialog.
     */
    private void initiateRayzorPay(String amount) {
        DialogUtil.showProgressDialog(activity);
        Checkout.clearUserData(activity);
        NetworkManager.getInstance(activity).getRazorPayOrderIdCredit(activity, amount, application_loan_id, getPaymentOption(), response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                JSONObject jsonResponse = response.getResponse();
                if (jsonResponse != null) {
                    String orderId = jsonResponse.optString("order_id");
                    callRazorPay(orderId);
                }
            } else {
                makeToast(response.getMessage());
            }
        });
    }

    /**
     * Builds the checkout options around the server order and opens the checkout, whose result
     * comes back through onPaymentSuccess or onPaymentError.
     */
    private void callRazorPay(String orderId) {
        final Checkout co = new Checkout();
        co.setKeyID("YOUR_RAZORPAY_KEY_ID");
        co.setImage(R.mipmap.ic_launcher);
        try {
            JSONObject options = new JSONObject();
            options.put("name", "Sample Merchant");
            options.put("description", "Reference No. #" + orderId);
            options.put("image", "https://merchant.example/assets/webimages/logo.png");
            options.put("order_id", orderId);
            options.put("currency", "INR");
            options.put("theme", new JSONObject("{color: '#213455'}"));

            options.put("amount", totalPayableAmount * 100);//pass amount in currency subunits

            JSONObject prefill = new JSONObject();
            // Prefill values come from the stored email and mobile number, so the user does not
            // retype them.
            prefill.put("email", PreferenceManager.getString(activity, "email"));
            prefill.put("contact", PreferenceManager.getString(activity, "mobileNumber"));


            options.put("prefill", prefill);

            co.open(activity, options);
        } catch (Exception e) {
            // Any exception from building the options or opening the checkout becomes a toast and
            // a log entry instead of reaching the user as a crash.
            makeToast("Error in payment: " + e.getMessage());
            EduvanzLogger.error(e);
        }
    }

    /**
     * Shows the success sheet; its continue button reloads the loan details so that the paid rows
     * come back as completed.
     */
    private void makeSuccessful() {
        GeneralBottomSheet bottomSheetFragment = new GeneralBottomSheet();
        bottomSheetFragment.setImageResource(R.drawable.ic_payment_green_check_mark);
        bottomSheetFragment.setTitle(getString(R.string.payment_successful_title));
        bottomSheetFragment.setSubTitle(getString(R.string.payment_successful_sub_title));
        bottomSheetFragment.setPositiveButton(getString(R.string.continue_text), v -> {
            getLoanDetails();
            bottomSheetFragment.dismiss();
        });

        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
        // Clears the stored nudge date and count; a count of 0 satisfies the under-three check
        // that gates the nudge flow on the next load.
        try {
            String nudge_date = "";
            int nudge_count = 0;
            PreferenceManager.saveString(activity, "nudgedate", nudge_date);
            PreferenceManager.saveInt(activity, "nudgecount", nudge_count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the failure sheet; dismissing it leaves the current selections in place and does not
     * reload.
     */
    private void makeUnSuccessful() {
        GeneralBottomSheet bottomSheetFragment = new GeneralBottomSheet();
        bottomSheetFragment.setImageResource(R.drawable.ic_payment_red_cross_mark);
        bottomSheetFragment.setTitle(getString(R.string.payment_failed_title));
        bottomSheetFragment.setSubTitle(getString(R.string.payment_failed_sub_title));
        bottomSheetFragment.setPositiveButton(getString(R.string.continue_text), v -> {
            bottomSheetFragment.dismiss();
        });
        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
    }

    /**
     * Success from the checkout alone is not final: the payment id, option code, rupee total and
     * signature are posted, and only the server's answer chooses between the success and failure
     * sheets. The option code is recomputed from the current row state at this moment.
     */
    @Override
    public void onPaymentSuccess(String paymentID, PaymentData paymentData) {
        EduvanzLogger.debug("===Success Data=" + paymentData.getData());
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).putRazorPayResponse(activity, paymentID, getPaymentOption(), totalPayableAmount, paymentData.getSignature(), response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                makeSuccessful();
            } else {
                makeUnSuccessful();
            }
        });
    }

    /**
     * The error code and message are not used; only the payment data is logged before the failure
     * sheet appears.
     */
    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        EduvanzLogger.debug("===Failure Data=" + paymentData.getData());
        makeUnSuccessful();
    }

    /**
     * Each row counts as done when it is completed or its amount is zero. When all three are done,
     * the flow skips straight to the next screen without payment.
     */
    private void continuePayment() {
        if ((paymentOptionProcessingFee.getPaymentStatus() == PaymentState.COMPLETED || paymentOptionProcessingFee.getAmount() == 0) &&
                (paymentOptionFirstEMI.getPaymentStatus() == PaymentState.COMPLETED  || paymentOptionFirstEMI.getAmount() == 0) &&
                (paymentOptionDownPayment.getPaymentStatus() == PaymentState.COMPLETED  || paymentOptionDownPayment.getAmount() == 0)) {
            callNextScreen();
        } else {
            // Both checks run so that every invalid field is marked at once: a missing cycle, and
            // no row in the SELECTED state.
            boolean isValidCycle = true;

            if (StringUtil.isNullOrEmpty(selectedRepaymentCycle)) {
                inValidField(rgEMICycle);
                isValidCycle =false;
            } else {
                validField(rgEMICycle);
            }
            TextView ErrorPayment = findViewById(R.id.tvErrorPayment);
            TextView labelPaymentSubTitle = findViewById(R.id.labelPaymentSubTitle);
            if (paymentOptionProcessingFee.getPaymentStatus() != PaymentState.SELECTED &&
                    paymentOptionFirstEMI.getPaymentStatus() != PaymentState.SELECTED
                    && paymentOptionDownPayment.getPaymentStatus() != PaymentState.SELECTED) {
                inValidField(labelPaymentSubTitle, ErrorPayment);
                isValidCycle=false;
            } else {
                validField(labelPaymentSubTitle, ErrorPayment);
            }

            // When validation passes but no row reports isSelected, there is nothing to charge and
            // the flow moves on; otherwise checkout starts.
            if (isValidCycle) {
                if(!paymentOptionProcessingFee.isSelected() && !paymentOptionFirstEMI.isSelected() && !paymentOptionDownPayment.isSelected()){
                    callNextScreen();
                }else{
                    // The order request gets the total in subunits as an integer string. For
                    // example, 1499.5 becomes "149950"; the value is rounded to the nearest
                    // subunit.
                    initiateRayzorPay(String.valueOf(Math.round(totalPayableAmount * 100)));
                }
            }
        }
    }

    /**
     * Back is handed to askUserConfirmation instead of closing the screen directly.
     */
    @Override
    public void onBackPressed() {
        askUserConfirmation();
    }

    /**
     * Requests review info and then launches the in-app review flow. The completion listener fires
     * whether or not the launch failed, so the after_google email update and thank-you toast
     * follow a failed launch as well as its failure toast.
     */
    public void Review(){
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(PaymentActivity.this, reviewInfo);
                    flow.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            CommonUtil.makeToast(activity, "Rating Failed");

                        }
                    }).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            EmailCaptureType = "after_google";
                            Map<String, Object> nudge = new HashMap<>();
                            nudge.put("sdnt_id", PreferenceManager.getString(activity, "studentId"));
                            nudge.put("email", String.valueOf(userEmail));
                            nudge.put("stage", EmailCaptureType);
                            NudgeUtil.updateUserEmail(activity, nudge, String.valueOf(userEmail));


                            CommonUtil.makeToast(activity, "Review Completed, Thank You!");
                        }
                    });
                }
            }

        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(PaymentActivity.this, "In-App Request Failed", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Posts an "is_exist" nudge stage; only a response whose success field is "1" continues.
     * Device account emails are read, and if there are none the account picker opens, with its
     * result handled later in onActivityResult. When emails exist they are posted with the given
     * stage and the nudge counters are reset. The nudge sheet is shown in both cases.
     */
    public void getNudgeStatus(String emailCaptureType) {
        Map<String, Object> nudge = new HashMap<>();
        nudge.put("sdnt_id", PreferenceManager.getString(activity, "studentId"));
        nudge.put("stage", "is_exist");


        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).updateNudgeStatus(activity, nudge, response -> {
            DialogUtil.dismissProgressDialog();

            if (response.getResponse() != null && response.getResponse().optString("success").equalsIgnoreCase("1")) {

                userEmail = new ArrayList<>();
                // The fresh list is replaced at once by the fetcher's result, which may be null,
                // hence the null checks below.
                userEmail = UserEmailFetcher.getAccounts(this);

                if (userEmail == null || userEmail.size() < 1){
                    pickUserAccount();
                }
                if (userEmail != null && userEmail.size() > 0) {

                    Map<String, Object> mstatus = new HashMap<>();
                    mstatus.put("sdnt_id", PreferenceManager.getString(activity, "studentId"));
                    mstatus.put("email", String.valueOf(userEmail));
                    mstatus.put("stage", emailCaptureType);
                    NudgeUtil.updateUserEmail(activity, mstatus, String.valueOf(userEmail));

                    String nudge_date = "";
                    int nudge_count = 0;
                    PreferenceManager.saveString(activity, "nudgedate", nudge_date);
                    PreferenceManager.saveInt(activity, "nudgecount", nudge_count);


                }

                callNudgeBottomSheet();

            }
        });
    }

    /**
     * Limits the picker to Google accounts; request code 123 is what onActivityResult matches to
     * recognise this result.
     */
    public void pickUserAccount() {
        String[] accountTypes = new String[]{"com.google"};
        Intent intent = AccountPicker.newChooseAccountIntent(null, null,
                accountTypes, false, null, null, null, null);

        startActivityForResult(intent, 123);
    }

    /**
     * A cancelled picker or another request code does nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123 && resultCode == RESULT_OK) {
            String emailAddress = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            List<String> accountList = new ArrayList<>();
            // The name is wrapped in double quotes inside a one-element list, so the posted text
            // takes the bracketed form [" ... "].
            accountList.add("\"" + emailAddress + "\"");
            userEmail = accountList;
            // With no stored nudge email, the update goes out as a "new_student" stage that also
            // carries the mobile number; otherwise it uses the current EmailCaptureType stage.
            if (PreferenceManager.getString(activity, "nudgeemail").equalsIgnoreCase("")) {
                Map<String, Object> nudge = new HashMap<>();
                nudge.put("sdnt_id", PreferenceManager.getString(activity, "studentId"));
                nudge.put("mobile", PreferenceManager.getString(activity, "mobileNumber"));
                nudge.put("email", String.valueOf(userEmail));
                nudge.put("stage", "new_student");
                NudgeUtil.updateUserEmail(activity, nudge, String.valueOf(userEmail));
            } else {
                Map<String, Object> nudge = new HashMap<>();
                nudge.put("sdnt_id", PreferenceManager.getString(activity, "studentId"));
                nudge.put("email", String.valueOf(userEmail));
                nudge.put("stage", EmailCaptureType);
                NudgeUtil.updateUserEmail(activity, nudge, String.valueOf(userEmail));
            }


        }
    }

    /**
     * Shows the nudge sheet using the fragment's own tag.
     */
    private void callNudgeBottomSheet() {
        NudgesBottomSheetFragment bottomSheetFragment1 = new NudgesBottomSheetFragment();
        bottomSheetFragment1.show(getSupportFragmentManager(), bottomSheetFragment1.getTag());
    }

    /**
     * Uses the same eNACH condition as initializeView: when it matches, the user goes home and
     * this screen is finished. Every other case opens NachActivity and leaves this screen on the
     * back stack.
     */
    private void callNextScreen(){

        if (PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("1") || PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("2")

        ) {
            if ((PreferenceManager.getString(activity, "nach_status").equalsIgnoreCase("0") || PreferenceManager.getString(activity, "nach_status").equalsIgnoreCase("1") || PreferenceManager.getString(activity, "nach_status").equalsIgnoreCase("5")) && (PreferenceManager.getString(activity, "nach_happen_at").equalsIgnoreCase("2") || PreferenceManager.getString(activity, "Manual_nach_happen_at").equalsIgnoreCase("2"))
            ) {
                Intent intent =new Intent(activity,HomeActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(activity, NachActivity.class);
                startActivity(intent);
            }
        } else {
            Intent intent =new Intent(activity,NachActivity.class);
            startActivity(intent);
        }
    }


}
