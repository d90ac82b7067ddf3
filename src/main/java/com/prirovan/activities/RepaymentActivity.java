/*
 * Shows the repayment state of one loan application received as the serializable extra
 * "application". It loads repayment details from the server, fills the summary views and the EMI
 * list, and gathers the totals into a Repayment object. The Make Payment and Close Loan taps read
 * that object and the loan ids kept from the last load, then open RegularPaymentActivity with
 * either the repayment data or close-loan data fetched from the server. After a successful load it
 * may start an email-capture nudge, which uses the device accounts or the account picker and shows
 * a bottom sheet. A new intent reloads the details and makes back navigation return to
 * MyApplicationsActivity.
 */
package com.prirovan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.R;
import com.prirovan.adapters.RepaymentHistoryAdapter;
import com.prirovan.bottomsheets.NudgesBottomSheetFragment;
import com.prirovan.model.CloseLoan;
import com.prirovan.model.LoanEMI;
import com.prirovan.model.Repayment;
import com.prirovan.model.applicationlist.Application;
import com.prirovan.network.NetworkManager;
import com.prirovan.utils.DateTimeUtil;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.EduvanzLogger;
import com.prirovan.utils.NudgeUtil;
import com.prirovan.utils.NumberUtil;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.utils.StringUtil;
import com.prirovan.utils.UserEmailFetcher;
import com.prirovan.views.EduvanzToolBarTitleSubTitle;
import com.google.android.gms.common.AccountPicker;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RepaymentActivity extends BaseActivity implements View.OnClickListener {

    private EduvanzToolBarTitleSubTitle toolbar;
    private TextView tvCloseLoan;
    private Button btnMakePayment;
    private TextView tvLoanAmount;
    private TextView tvTotalEMIsCompleted;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private TextView tvEmiAmount;
    private TextView tvPendingAmount;
    private RecyclerView rvEMI;
    private Application application;
    /**
     * Filled by each successful details load and passed whole to the payment screen. It is not
     * reset between loads, so values that a later load does not set keep their earlier ones. An
     * EMI amount of zero, which is both the initial value and the value used when loanData is
     * absent, blocks both payment actions.
     */
    private Repayment repayment = new Repayment();
    /**
     * loanId and principalAmount come from the last loanData and are what closeLoan sends;
     * application_loan_id is forwarded to RegularPaymentActivity by both actions.
     */
    private String loanId;
    /**
     * Server loan status code. An empty status from the server is stored as "1". Codes 2, 6, 7 and
     * 8 make the screen show a zero pending amount and every EMI as completed.
     */
    private String loanStatus = "";
    private String application_loan_id = "";
    private String principalAmount;

    /**
     * manager is assigned only after a successful details load, so Review must not run before one;
     * reviewInfo holds the last result of requestReviewFlow.
     */
    ReviewInfo reviewInfo;
    ReviewManager manager;

    /**
     * Holds the accounts found on the device, or a single quoted account name from the picker;
     * String.valueOf of this list, not a single address, is what gets posted as the email.
     */
    List<String> userEmail;

    /**
     * Stage value sent with captured emails; it stays "before_google" until a review flow finishes
     * in Review, which switches it to "after_google".
     */
    private String EmailCaptureType = "before_google";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repayment);

        initializeViews();
        registerListeners();

        // getRepaymentDetails reads application without a null check, so the "application" extra
        // has to be present when the activity starts.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.application = (Application) bundle.getSerializable("application");
            toolbar.setSecondaryText(getString(R.string.repayment_details_sub_title, application.getApplicationId()));
        }

        getRepaymentDetails();
    }

    /**
     * Set only by onNewIntent, so back press opens MyApplicationsActivity instead of simply
     * finishing once the activity has been brought back with a new intent.
     */
    public boolean isPaymentUpdated = false;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads with the application from the first intent; the extras of the new intent are not
        // read here.
        getRepaymentDetails();
        isPaymentUpdated = true;
    }

    private void initializeViews() {
        toolbar = findViewById(R.id.toolbar);
        tvCloseLoan = findViewById(R.id.tvCloseLoan);
        btnMakePayment = findViewById(R.id.btnMakePayment);
        tvLoanAmount = findViewById(R.id.tvLoanAmount);
        tvTotalEMIsCompleted = findViewById(R.id.tvTotalEMIsCompleted);
        tvStartDate = findViewById(R.id.tvStartDate);
        tvEndDate = findViewById(R.id.tvEndDate);
        tvEmiAmount = findViewById(R.id.tvEmiAmount);
        tvPendingAmount = findViewById(R.id.tvPendingAmount);

        rvEMI = findViewById(R.id.rvEMI);
        rvEMI.setNestedScrollingEnabled(true);
    }

    private void registerListeners() {
        btnMakePayment.setOnClickListener(this);
        tvCloseLoan.setOnClickListener(this);
    }

    /**
     * Sets initial action visibility from the application, then requests repayment details behind
     * a progress dialog. On success it rebuilds the summary, the EMI list adapter and the
     * Repayment totals; on failure it only shows the server message.
     */
    private void getRepaymentDetails() {

        // Initial visibility comes from the cached application; a response that carries loanData
        // overrides it below.
        if (application.isLoanClosed()) {
            tvCloseLoan.setVisibility(View.GONE);
            btnMakePayment.setVisibility(View.GONE);
        } else {
            tvCloseLoan.setVisibility(View.VISIBLE);
            btnMakePayment.setVisibility(View.VISIBLE);
        }

        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getRepaymentDetails(activity, response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                List<LoanEMI> loanEMIList = new ArrayList<>();
                JSONObject object = response.getResponse();
                if (object != null) {
                    // Every field is read with opt methods, so an absent key yields an empty
                    // string or null, or skips a whole block, instead of throwing.
                    JSONObject result = object.optJSONObject("result");
                    if (result != null) {
                        JSONObject loanDataChild = result.optJSONObject("loanData");

                        // These defaults survive when loanData or overdue EMIs are absent: EMI
                        // status "0" and an empty date, which nextEMIAmount cannot parse.
                        String loanEmiStatus = "0";
                        String currentDate = "";

                        if (loanDataChild != null) {
                            try {
                                application_loan_id = loanDataChild.optString("application_loan_id");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // get loanId for close loan flow
                            loanId = loanDataChild.optString("loan_id");
                            principalAmount = loanDataChild.optString("principal_amount");

                            tvLoanAmount.setText(StringUtil.getFormatAmount(loanDataChild.optString("principal_amount")));

                            if (StringUtil.isNullOrEmpty(loanDataChild.optString("emi_start_date"))) {
                                tvStartDate.setText("-");
                            } else {
                                tvStartDate.setText(DateTimeUtil.getDateString(loanDataChild.optString("emi_start_date"), DateTimeUtil.DDMMMYY));
                            }

                            if (StringUtil.isNullOrEmpty(loanDataChild.optString("emi_end_date"))) {
                                tvEndDate.setText("-");

                            } else {
                                tvEndDate.setText(DateTimeUtil.getDateString(loanDataChild.optString("emi_end_date"), DateTimeUtil.DDMMMYY));
                            }

                            // Both branches make the actions visible; the only difference is that
                            // an empty status is recorded as "1".
                            if (StringUtil.isNullOrEmpty(loanDataChild.optString("loan_status"))) {
                                loanStatus = "1";
                                tvCloseLoan.setVisibility(View.VISIBLE);
                                btnMakePayment.setVisibility(View.VISIBLE);
                            } else {
                                loanStatus = loanDataChild.optString("loan_status");
                                tvCloseLoan.setVisibility(View.VISIBLE);
                                btnMakePayment.setVisibility(View.VISIBLE);
                            }
                            // Codes 2, 4, 5, 6, 7 and 8 hide both actions, even when the
                            // application itself was not flagged closed.
                            if (loanStatus.equalsIgnoreCase("2") || loanStatus.equalsIgnoreCase("4") || loanStatus.equalsIgnoreCase("5") || loanStatus.equalsIgnoreCase("6") || loanStatus.equalsIgnoreCase("7") || loanStatus.equalsIgnoreCase("8")) {
                                loanStatus = loanDataChild.optString("loan_status");
                                tvCloseLoan.setVisibility(View.GONE);
                                btnMakePayment.setVisibility(View.GONE);
                            }
                            if (!StringUtil.isNullOrEmpty(loanDataChild.optString("loan_status_text"))) {
                                String loanStatusTxt = loanDataChild.optString("loan_status_text");
                            }

                            tvEmiAmount.setText(getString(R.string.x_amount_with_rs_prefix, StringUtil.getFormatAmount(loanDataChild.optString("emi_amount"))));

                            // Codes 4 and 5 hide the actions but still show amount_pending; only
                            // 2, 6, 7 and 8 force the pending amount to zero.
                            if (loanStatus.equalsIgnoreCase("2") || loanStatus.equalsIgnoreCase("6") || loanStatus.equalsIgnoreCase("7") || loanStatus.equalsIgnoreCase("8")) {
                                tvPendingAmount.setText(getString(R.string.x_amount_with_rs_prefix, "0"));
                            } else {
                                tvPendingAmount.setText(getString(R.string.x_amount_with_rs_prefix, StringUtil.getFormatAmount(loanDataChild.optString("amount_pending"))));
                            }

                            // Kept for choosing the next EMI after the loop below.
                            currentDate = loanDataChild.optString("current_date");
                        }

                        // EMIs are counted by their status text. "1" counts as completed, and "2"
                        // or "3" counts as overdue. Any other status, including an empty one, only
                        // goes into the list.
                        int totalEMICompleted = 0;
                        int totalOverDue = 0;

                        JSONArray loanEmiDataArray = result.optJSONArray("loanEmiData");
                        if (loanEmiDataArray != null) {
                            for (int i = 0; i < loanEmiDataArray.length(); i++) {
                                LoanEMI loanEMI = new LoanEMI(loanEmiDataArray.optJSONObject(i));
                                String status = loanEMI.getStatus();

                                if (!TextUtils.isEmpty(status)) {
                                    // For an overdue EMI of 5000 with 1200 partly paid, 3800 is
                                    // added to the overdue total. loanEmiStatus ends up as the
                                    // status of the last overdue EMI in server order.
                                    if (status.equalsIgnoreCase("2") || status.equalsIgnoreCase("3")) {
                                        loanEmiStatus = status;
                                        int emiAMount = NumberUtil.getInt(loanEMI.getEmiAmount());
                                        int partialAmount = loanEMI.getPartialAmount();

                                        totalOverDue = totalOverDue + (emiAMount - partialAmount);
                                    } else if (status.equalsIgnoreCase("1")) {
                                        totalEMICompleted++;
                                    }
                                }

                                loanEMIList.add(loanEMI);
                            }
                        }

                        // For codes 2, 6, 7 and 8 every EMI shows as done, for example 12/12,
                        // whatever each EMI's own status is. Otherwise the text is the completed
                        // count over the total, for example 7/12.
                        if (loanStatus.equalsIgnoreCase("2") || loanStatus.equalsIgnoreCase("6") || loanStatus.equalsIgnoreCase("7") || loanStatus.equalsIgnoreCase("8")) {
                            tvTotalEMIsCompleted.setText(getString(R.string.x_emis_completed, loanEMIList.size() + "/" + loanEMIList.size()));
                        } else {
                            tvTotalEMIsCompleted.setText(getString(R.string.x_emis_completed, totalEMICompleted + "/" + loanEMIList.size()));
                        }

                        // keep only the date part of "current_date"
                        String[] currentDateArray = currentDate.split(" ");
                        // A value without a space is kept whole.
                        currentDate = currentDateArray.length > 1 ? currentDateArray[0] : currentDate;

                        // nextEMIAmount sorts loanEMIList in place by proposed date and flags the
                        // chosen EMI, so the adapter below shows that sorted order and the flag.
                        // When no later unpaid EMI exists, the next EMI amount keeps its previous
                        // value.
                        LoanEMI nextLoanEMI = nextEMIAmount(loanEMIList, currentDate);
                        if (nextLoanEMI != null) {
                            repayment.setNextEmiAmount(NumberUtil.getInt(nextLoanEMI.getEmiAmount()));
                        }
                        // Without loanData, the EMI and pending amounts become 0, which makes
                        // onClick refuse both actions.
                        repayment.setEmiAmount(loanDataChild != null ? NumberUtil.getInt(loanDataChild.optString("emi_amount")) : 0);
                        repayment.setOverDueAmount(totalOverDue);
                        repayment.setPendingAmount(loanDataChild != null ? NumberUtil.getInt(loanDataChild.optString("amount_pending")) : 0);
                        repayment.setEmiStatus(loanEmiStatus);
                    }
                }

                // The adapter is set on every successful response, so a result without EMI data
                // shows an empty list.
                RepaymentHistoryAdapter repaymentHistoryAdapter = new RepaymentHistoryAdapter(activity, loanEMIList, loanStatus);
                rvEMI.setAdapter(repaymentHistoryAdapter);

                // The nudge runs only when NudgeUtil reports a delay of at least 1 and the stored
                // nudgecount is below 3; it passes the current capture stage.
                if (NudgeUtil.getNudgeDelay(activity) >= 1 && PreferenceManager.getInt(activity, "nudgecount") < 3)
                    getNudgeStatus(EmailCaptureType);

                // Inside the lambda, this still refers to the activity, so the review manager is
                // bound to it; Review depends on this assignment having run.
                manager = ReviewManagerFactory.create(this);

            } else {
                makeToast(response.getMessage());
            }

        });
    }

    /**
     * Returns the earliest EMI with status "0" whose proposed date falls strictly after
     * currentDate and marks it as the next active EMI; an EMI due on currentDate itself is passed
     * over. An unparsable currentDate, such as the empty default, leaves the comparison point at
     * the current moment. Entries whose dates fail to parse are skipped, and null is returned when
     * nothing qualifies.
     */
    private LoanEMI nextEMIAmount(List<LoanEMI> loanEMIS, String currentDate) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate = new Date();

        try {
            startDate = sdf.parse(currentDate);
        } catch (ParseException e) {
            EduvanzLogger.error(e);
        }

        // Compares the date strings as text, which matches date order for zero-padded yyyy-MM-dd
        // values; this reorders the caller's list.
        Collections.sort(loanEMIS, (e1, e2) -> e1.getProposedPaymentDate().compareTo(e2.getProposedPaymentDate()));

        for (LoanEMI object : loanEMIS) {
            try {
                if (StringUtil.equalIgnoreCase(object.getStatus(), "0")) {
                    if (sdf.parse(object.getProposedPaymentDate()).compareTo(startDate) > 0) {
                        object.setNextActiveEMI(true);
                        return object;
                    }
                }
            } catch (ParseException e) {
                EduvanzLogger.error(e);
            }
        }
        return null;
    }

    /**
     * Both actions need a non-zero EMI amount from the last load and a present application. Make
     * Payment forwards the Repayment totals, while Close Loan first asks the server for close-loan
     * data.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnMakePayment) {
            if (repayment.getEmiAmount() == 0) {
                makeToast("EMI Amount should not be null or zero");
                return;
            }
            if (application != null) {
                Intent intent = new Intent(activity, RegularPaymentActivity.class);
                intent.putExtra("application", application);
                intent.putExtra("repaymentData", repayment);
                intent.putExtra("application_loan_id", application_loan_id);
                startActivity(intent);
            }
        } else if (id == R.id.tvCloseLoan) {
            if (repayment.getEmiAmount() == 0) {
                makeToast("EMI Amount should not be null or zero");
                return;
            }
            if (application != null) {
                closeLoan();
            }
        }
    }

    /**
     * Sends the loanId and principal amount from the last details load. On success, the result
     * becomes a CloseLoan carrying loanId and is sent as closeLoanData; a success without a result
     * object does nothing.
     */
    private void closeLoan() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).closeLoan(activity, loanId, principalAmount, response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                JSONObject object = response.getResponse();
                if (object != null) {
                    JSONObject result = object.optJSONObject("result");
                    if (result != null) {
                        CloseLoan closeLoan = new CloseLoan(result);
                        closeLoan.setLoanId(loanId);

                        Intent intent = new Intent(activity, RegularPaymentActivity.class);
                        intent.putExtra("application", application);
                        intent.putExtra("closeLoanData", closeLoan);
                        intent.putExtra("application_loan_id", application_loan_id);
                        startActivity(intent);
                    }
                }
            } else {
                makeToast(response.getMessage());
            }
        });
    }

    /**
     * Requests review info and launches the Play review flow on success. Once that flow finishes,
     * whatever its outcome, it switches the capture stage to "after_google" and posts the current
     * email list with it. A failed request only shows a toast.
     */
    public void Review() {
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                // We can get the ReviewInfo object
                if (task.isSuccessful()) {
                    reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(RepaymentActivity.this, reviewInfo);
                    flow.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {

                        }
                    }).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // The flow has finished. The API does not indicate whether the user
                            // reviewed or not, or even whether the review dialog was shown. Thus, no
                            // matter the result, we continue our app flow.
                            EmailCaptureType = "after_google";
                            Map<String, Object> param = new HashMap<>();
                            param.put("sdnt_id", PreferenceManager.getString(activity, "studentId"));
                            param.put("email", String.valueOf(userEmail));
                            param.put("stage", EmailCaptureType);
                            NudgeUtil.updateUserEmail(activity, param, String.valueOf(userEmail));
                        }
                    });
                }
            }
        });
        request.addOnFailureListener(new OnFailureListener() {
            public void onFailure(@NonNull Exception e) {
                // In-App Review API - something went wrong with the request
                Toast.makeText(RepaymentActivity.this, "In-App Request Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the server, with stage "is_exist", whether to nudge; only a success value of "1" goes
     * further. The parameter shadows the field, so the stage sent is the value passed in at call
     * time.
     */
    public void getNudgeStatus(String EmailCaptureType) {
        Map<String, Object> param = new HashMap<>();
        param.put("sdnt_id", PreferenceManager.getString(activity, "studentId"));
        param.put("stage", "is_exist");
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).updateNudgeStatus(activity, param, response -> {
            DialogUtil.dismissProgressDialog();
            JSONObject object = response.getResponse();
            String status = object != null ? object.optString("success") : "";
            //check if nudge status is 1 or 0
            if (status.equalsIgnoreCase("1")) {
                userEmail = new ArrayList<>();
                userEmail = UserEmailFetcher.getAccounts(RepaymentActivity.this);
                // With no device accounts the picker opens, and its result is posted later in
                // onActivityResult; with accounts the list is posted at once. The bottom sheet is
                // shown in both cases.
                if (userEmail == null || userEmail.size() < 1)
                    pickUserAccount();
                if (userEmail != null && userEmail.size() > 0) {
                    Map<String, Object> param1 = new HashMap<>();
                    param1.put("sdnt_id", PreferenceManager.getString(activity, "studentId"));
                    param1.put("email", String.valueOf(userEmail));
                    param1.put("stage", EmailCaptureType);
                    NudgeUtil.updateUserEmail(activity, param1, String.valueOf(userEmail));
                }
                callNudgeBottomSheet();
            }
        });
    }

    public void pickUserAccount() {
        String[] accountTypes = new String[]{"com.google"};
        Intent intent = AccountPicker.newChooseAccountIntent(null, null, accountTypes, false, null, null, null, null);
        // Request code 123 links the picker result to onActivityResult; only Google account types
        // are offered.
        startActivityForResult(intent, 123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with code 123 is handled; a cancelled pick leaves userEmail
        // unchanged.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            userEmail = new ArrayList<>();
            // The account name is wrapped in double quotes and stored in a fresh one-item list.
            String selectedEmail = "\"" + data.getStringExtra("authAccount") + "\"";
            userEmail.add(selectedEmail);
            // With no stored nudgeemail, the email is posted as a new_student stage together with
            // the stored mobile number; otherwise it uses the current capture stage.
            if (PreferenceManager.getString(activity, "nudgeemail").equalsIgnoreCase("")) {
                Map<String, Object> param = new HashMap<>();
                param.put("sdnt_id", PreferenceManager.getString(activity, "studentId"));
                param.put("mobile", PreferenceManager.getString(activity, "mobileNumber"));
                param.put("email", String.valueOf(userEmail));
                param.put("stage", "new_student");
                NudgeUtil.updateUserEmail(activity, param, String.valueOf(userEmail));

            } else {
                Map<String, Object> param = new HashMap<>();
                param.put("sdnt_id", PreferenceManager.getString(activity, "studentId"));
                param.put("email", String.valueOf(userEmail));
                param.put("stage", EmailCaptureType);
                NudgeUtil.updateUserEmail(activity, param, String.valueOf(userEmail));
            }
        }
    }

    private void callNudgeBottomSheet() {
        NudgesBottomSheetFragment nudgesBottomSheetFragment = new NudgesBottomSheetFragment();
        nudgesBottomSheetFragment.show(getSupportFragmentManager(), nudgesBottomSheetFragment.getTag());
    }

    @Override
    public void onBackPressed() {
        // After onNewIntent the list screen is started before finishing; otherwise the activity
        // just finishes.
        if (isPaymentUpdated) {
            startActivity(new Intent(activity, MyApplicationsActivity.class));
            finish();
        } else {
            finish();
        }
    }


}
