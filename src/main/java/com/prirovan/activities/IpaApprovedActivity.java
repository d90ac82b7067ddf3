/*
 * Shows how the sanctioned loan amount compares with the requested one and lists EMI options, all
 * read from a JSON string passed in the launching intent under "productArray". onCreate lays out
 * the views first; the amount rows and button labels come from "sanctionedAmount" and
 * "requestedAmount" already in preferences. It then parses the extras, writes the new amounts back
 * to preferences and fills emiList through the adapter. The user can accept the sanctioned amount,
 * which calls continueWithIpaAmount and then checkApproval to refetch and redraw. They can keep
 * the requested amount through continueWithFullAmount, or submit a chosen EMI through
 * submitLoanAmount, whose two chained network calls lead to RiskScoreActivity.
 */
package com.prirovan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.R;
import com.prirovan.adapters.EmiAdapter;
import com.prirovan.model.EMI;
import com.prirovan.model.LoanAmount;
import com.prirovan.model.course.CourseResult;
import com.prirovan.network.NetworkManager;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.NumberUtil;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.utils.StringUtil;
import com.prirovan.views.BottomOptionsView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the two continue buttons and the views registered through
 * BottomOptionsView all arrive at the one onClick switch.
 */
public class IpaApprovedActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Created lazily by getExecutorService and shut down and nulled by stopValidationCheck, so a
     * later getExecutorService call builds a fresh single-thread pool.
     */
    protected ScheduledExecutorService executorService;
    private CardView cardEMI;
    private RecyclerView recyclerViewEMI;
    private Button btnRight;
    /**
     * Handed to EmiAdapter in setAdapter; this class adds to and clears it and then calls
     * notifyList, and submitLoanAmount indexes it with the adapter's selected position, so list
     * order and adapter positions must match.
     */
    private List<EMI> emiList = new ArrayList<>();
    private EmiAdapter emiAdapter;
    private EditText etLoanAmount;
    private TextWatcher amountWatcher;
    private Button btnContinueLoanAmt,btnSkipAndContinueLoanAmt;
    private RelativeLayout relAppliedAmt, relApprovedAmt;
    TextView tvApprovedAmount;
    private TextView tvApprovedLoanAmount, tvAppliedLoanAmount, txtOr,txtCourseTitle,tvNeedHigherAmount,tvCourseFee;
    private ImageView viewLine;
    /**
     * Raw JSON text from the intent extras, parsed once in onCreate.
     */
    private String productArray;
    /**
     * Read only to fill the analytics properties in the two continue methods.
     */
    private CourseResult courseResult;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipa_approved);
        // initView must run before setAdapter, which needs recyclerViewEMI, and setAdapter must
        // run before the extras are parsed, because clearEMI and notifyList use emiAdapter.
        initView();
        setAdapter();
        Bundle extras = getIntent().getExtras();
        JSONObject productArrayObject = null;
        if (extras != null) {
            productArray = extras.getString("productArray");
            courseResult = (CourseResult) extras.getSerializable("courseDetail");
            // Most callers pass no course; the analytics below then send empty values.
            if (courseResult == null) courseResult = new CourseResult();
            try {
                // A malformed string is only logged, leaving productArrayObject null so the block
                // below is skipped and the EMI card stays hidden.
                productArrayObject = new JSONObject(productArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (productArrayObject != null) {
                try {
                    // getJSONObject and getString throw when "result", "sanction_amount" or
                    // "requested_amount" is missing; the catch below then records the error and
                    // skips the EMI list and the read-only handling.
                    JSONObject response = productArrayObject.getJSONObject("result");
                    String appliedAmount = response.getString("sanction_amount");
                    // Only the stored values change here; the amount views set in initView are not
                    // redrawn from these new values in onCreate.
                    PreferenceManager.saveString(activity, "sanctionedAmount", appliedAmount);
                    String requestedAmount = response.getString("requested_amount");
                    PreferenceManager.saveString(activity, "requestedAmount", requestedAmount);


                    JSONArray vProductListArray = productArrayObject.optJSONArray("product_list");
                    clearEMI();
                    // The list is filled only when the first element is an object; an empty or
                    // missing "product_list" leaves the card hidden and btnRight disabled, as
                    // initView left it. Every EMI gets the same top-level "requested_tenure".
                    if (vProductListArray != null && vProductListArray.optJSONObject(0) != null) {
                        for (int i = 0, len = vProductListArray.length(); i < len; i++)
                            emiList.add(new EMI(vProductListArray.optJSONObject(i), productArrayObject.optString("requested_tenure")));
                        emiAdapter.notifyList();
                        cardEMI.setVisibility(View.VISIBLE);
                        btnRight.setEnabled(true);
                    }
                    // When isReadOnly reports the payload as read-only, both amount buttons are
                    // disabled and the adapter is locked, so the user can only move on through
                    // btnRight.
                    if (isReadOnly(productArrayObject)){

                        btnContinueLoanAmt.setEnabled(false);
                        btnSkipAndContinueLoanAmt.setEnabled(false);
                        emiAdapter.setReadOnly(true);
                    }
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }
        }
    }

    private void initView() {

        TextView txtTitle = findViewById(R.id.tvTitle);
        recyclerViewEMI = findViewById(R.id.recyclerViewEMI);
        tvApprovedAmount = findViewById(R.id.tvApprovedAmount);
        cardEMI = findViewById(R.id.cardEMI);
        btnRight = findViewById(R.id.btnRight);
        relApprovedAmt = findViewById(R.id.relApprovedAmt);
        relAppliedAmt = findViewById(R.id.relAppliedAmt);
        txtOr = findViewById(R.id.txtOr);
        btnContinueLoanAmt = findViewById(R.id.btnContinueLoanAmt);
        btnSkipAndContinueLoanAmt = findViewById(R.id.btnSkipAndContinueLoanAmt);
        tvCourseFee = findViewById(R.id.tvCourseFee);
        viewLine = findViewById(R.id.viewLine);
        txtCourseTitle = findViewById(R.id.txtCourseTitle);
        tvNeedHigherAmount = findViewById(R.id.tvNeedHigherAmount);

        tvCourseFee.setText(activity.getString(R.string.x_amount_with_rs_prefix,
                StringUtil.getFormatAmountDouble(PreferenceManager.getString(activity, "courseFee"))));

        tvApprovedAmount.setText(StringUtil.getFormatAmountDouble(PreferenceManager.getString(activity, "sanctionedAmount")));

        // Example: requested 150000 and sanctioned 150000 takes this branch and shows one button
        // with the sanctioned amount. Requested 200000 and sanctioned 150000 takes the else
        // branch, showing the sanctioned rows plus a second button with 200000.
        if ((NumberUtil.getDouble(PreferenceManager.getString(activity, "requestedAmount")) <=
                NumberUtil.getDouble(PreferenceManager.getString(activity, "sanctionedAmount")))) {
            relApprovedAmt.setVisibility(View.GONE);
            txtOr.setVisibility(View.GONE);
            relAppliedAmt.setVisibility(View.GONE);
            btnContinueLoanAmt.setText(" Continue with  " + StringUtil.getFormatAmountDouble(PreferenceManager.getString(activity, "sanctionedAmount")) + " ");
            // The tag holds the sanctioned amount that continueWithIpaAmount sends; both branches
            // set it, since that method calls getTag().toString().
            btnContinueLoanAmt.setTag(StringUtil.formatDouble(PreferenceManager.getString(activity, "sanctionedAmount")));

        }else {
            relApprovedAmt.setVisibility(View.VISIBLE);
            txtOr.setVisibility(View.VISIBLE);
            relAppliedAmt.setVisibility(View.VISIBLE);

            btnSkipAndContinueLoanAmt.setText(" Continue with  " + StringUtil.getFormatAmountDouble(PreferenceManager.getString(activity,"requestedAmount")) + " ");
            btnContinueLoanAmt.setText(" Continue with  " + StringUtil.getFormatAmountDouble(PreferenceManager.getString(activity, "sanctionedAmount")) + " ");
            btnContinueLoanAmt.setTag(StringUtil.formatDouble(PreferenceManager.getString(activity,"sanctionedAmount")));

        }
        // Stays disabled until onCreate or checkApproval loads at least one EMI.
        btnRight.setEnabled(false);
        ((BottomOptionsView) findViewById(R.id.bottomOptionsView)).registerListeners(this);
        txtTitle.setText(getString(R.string.half_approval_title,PreferenceManager.getString(activity, "name")));

        btnContinueLoanAmt.setOnClickListener(this);
        btnSkipAndContinueLoanAmt.setOnClickListener(this);
    }


    /**
     * Called before each refill so a new response replaces the previous EMI rows instead of adding
     * to them.
     */
    private void clearEMI() {
        cardEMI.setVisibility(View.GONE);
        emiList.clear();
        emiAdapter.notifyList();
    }

    private void setAdapter() {
        emiAdapter = new EmiAdapter(activity, emiList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerViewEMI.setLayoutManager(layoutManager);
        recyclerViewEMI.setAdapter(emiAdapter);
        recyclerViewEMI.setNestedScrollingEnabled(false);
    }

    protected void stopValidationCheck() {
        if (executorService != null && !executorService.isShutdown()) {
            // shutdownNow also interrupts a task that is running; setting the field to null lets
            // getExecutorService create a new pool.
            executorService.shutdownNow();
            executorService = null;
        }
    }

    protected ScheduledExecutorService getExecutorService() {
        if (executorService == null) {
            executorService = Executors.newScheduledThreadPool(1);
        }
        return executorService;
    }

    /**
     * Refetches the approval after the sanctioned amount is accepted. It repeats onCreate's
     * parsing but also redraws the amount rows and buttons and stores the e-NACH flag and
     * "courseDetails".
     */
    private void checkApproval() {

        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).checkApproval(activity, response -> {
            // The progress dialog is dismissed before the success check, so it closes on both
            // outcomes.
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {


                JSONObject productArrayObject = response.getResponse();
                if (productArrayObject != null) {
                    try {
                        JSONObject response1 = productArrayObject.getJSONObject("result");
                        String appliedAmount = response1.getString("sanction_amount");
                        PreferenceManager.saveString(activity, "sanctionedAmount", appliedAmount);
                        String requestedAmount = response1.getString("requested_amount");
                        PreferenceManager.saveString(activity, "requestedAmount", requestedAmount);
                        tvApprovedAmount.setText(StringUtil.getFormatAmountDouble(PreferenceManager.getString(activity, "sanctionedAmount")));

                        if ((NumberUtil.getDouble(PreferenceManager.getString(activity, "requestedAmount")) <=
                                NumberUtil.getDouble(PreferenceManager.getString(activity, "sanctionedAmount")))) {
                            relApprovedAmt.setVisibility(View.GONE);
                            txtOr.setVisibility(View.GONE);
                            relAppliedAmt.setVisibility(View.GONE);
                            btnContinueLoanAmt.setText(" Continue with  " + StringUtil.getFormatAmountDouble(PreferenceManager.getString(activity, "sanctionedAmount")) + " ");
                            btnContinueLoanAmt.setTag(StringUtil.formatDouble(PreferenceManager.getString(activity, "sanctionedAmount")));

                        }else {
                            relApprovedAmt.setVisibility(View.VISIBLE);
                            txtOr.setVisibility(View.VISIBLE);
                            relAppliedAmt.setVisibility(View.VISIBLE);

                            btnSkipAndContinueLoanAmt.setText(" Continue with  " + StringUtil.getFormatAmountDouble(PreferenceManager.getString(activity,"requestedAmount")) + " ");
                            btnContinueLoanAmt.setText(" Continue with  " + StringUtil.getFormatAmountDouble(PreferenceManager.getString(activity, "sanctionedAmount")) + " ");
                            btnContinueLoanAmt.setTag(StringUtil.formatDouble(PreferenceManager.getString(activity,"sanctionedAmount")));

                        }

                        JSONArray vProductListArray = productArrayObject.optJSONArray("product_list");
                        clearEMI();
                        if (vProductListArray != null && vProductListArray.optJSONObject(0) != null) {
                            for (int i = 0, len = vProductListArray.length(); i < len; i++)
                                emiList.add(new EMI(vProductListArray.optJSONObject(i), productArrayObject.optString("requested_tenure")));
                            emiAdapter.notifyList();
                            cardEMI.setVisibility(View.VISIBLE);
                            btnRight.setEnabled(true);
                        }
                        if (isReadOnly(productArrayObject)){

                            btnContinueLoanAmt.setEnabled(false);
                            btnSkipAndContinueLoanAmt.setEnabled(false);
                            emiAdapter.setReadOnly(true);
                        }
                        // The inner try blocks make "is_enach_flow_enable" and "courseDetails"
                        // optional: a missing key is logged without undoing the amount and EMI
                        // updates above.
                        try {
                            String isEnachFlow = productArrayObject.getString("is_enach_flow_enable");
                            PreferenceManager.saveString(activity, "is_enach_flow", isEnachFlow);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            String courseDetailsObject = productArrayObject.getString("courseDetails");
                            PreferenceManager.saveString(activity, "courseDetails", courseDetailsObject);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                }
            } else
                CommonUtil.makeToast(activity, response.getMessage());
        });
    }
    @Override
    public void onClick(View v) {
        // btnRight and btnLeft are never given a listener in this class, so those cases depend on
        // BottomOptionsView's registerListeners.
        switch (v.getId()) {

            case R.id.btnRight:
                // In read-only mode the EMI choice is not submitted again and the user goes
                // straight to RiskScoreActivity.
                if (isReadOnly())
                    startActivity(new Intent(activity, RiskScoreActivity.class));
                else submitLoanAmount();

                break;
            case R.id.btnLeft:
                Intent i = new Intent(activity, BasicDetailsActivity.class);
                // Opens BasicDetailsActivity with appStatus 3 rather than finishing this screen.
                i.putExtra("appStatus", 3);
                startActivity(i);
                break;

            case R.id.btnContinueLoanAmt:
                continueWithIpaAmount();
                break;

            case R.id.btnSkipAndContinueLoanAmt:
                continueWithFullAmount();
                break;
        }
    }

    private void submitLoanAmount() {

        // A negative position means no EMI is selected, so a toast is shown and no request is
        // sent.
        int position = emiAdapter.getSelectedPosition();
        if (position < 0) {
            CommonUtil.makeToast(activity, "Please select the required EMI");
            return;
        }
        // One progress dialog spans both calls; it is dismissed on the first call's failure or in
        // the second call's callback.
        DialogUtil.showProgressDialog(activity);
        EMI emi = emiList.get(position);
        LoanAmount loanAmount = new LoanAmount();
        // The payload carries the stored requested amount, not the sanctioned one, together with
        // the tenure, rates, EMI and product of the selected option.
        loanAmount.setRequestedAmount(PreferenceManager.getString(activity, "requestedAmount"));
        loanAmount.includeExtraParams(activity);
        loanAmount.setRequestTenure(emi.getTenure());
        loanAmount.setRequestROI(emi.getFlatroi());
        loanAmount.setFinalinterestrateorrateofintfixed(emi.getRoi());
        loanAmount.setRequestedEMI(emi.getEmi());
        loanAmount.setProduct(emi.getProduct());
        // putProductDetails runs only after this call succeeds, and only it decides whether to
        // navigate.
        NetworkManager.getInstance(activity).saveBreProductCall(activity, emi.getBreEmiId(), response -> {
            if (!response.isSuccess()) {
                DialogUtil.dismissProgressDialog();
                CommonUtil.makeToast(activity, response.getMessage());
            } else {
                NetworkManager.getInstance(activity).putProductDetails(activity, loanAmount, response1 -> {
                    DialogUtil.dismissProgressDialog();

                    if (response1.isSuccess())
                        startActivity(new Intent(activity, RiskScoreActivity.class));
                    else {
                        CommonUtil.makeToast(activity, response1.getMessage());
                    }
                });
            }
        });
    }


    private void continueWithIpaAmount() {
        // The tag was set in initView or checkApproval to the sanctioned amount, with commas
        // stripped before sending.
        String enteredAmount = StringUtil.removeComma(btnContinueLoanAmt.getTag().toString());
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).continueWithIpaAmount(activity, StringUtil.removeComma(enteredAmount), response -> {
            DialogUtil.dismissProgressDialog();

            if (response.isSuccess()) {

                // checkApproval shows its own progress dialog after this one is dismissed, then
                // reloads amounts and EMIs for the accepted sanctioned amount.
                checkApproval();

                HashMap<String, Object> prop = new HashMap<String, Object>();
                // Each analytics value falls back to an empty string, so a default CourseResult
                // with null fields still produces a complete property map.
                prop.put("loan_amount1", enteredAmount != null ? enteredAmount : "");
                prop.put("price1", courseResult.getLoanAmt() != null ? courseResult.getLoanAmt() : "");
                prop.put("fees1", courseResult.getCourseCost() != null ? courseResult.getCourseCost() : "");
                prop.put("course_product_name1", courseResult.getCourseName() != null ? courseResult.getCourseName() : "");
                prop.put("institute_location1", courseResult.getLocationName() != null ? courseResult.getLocationName() : "");
                prop.put("institute_name1", courseResult.getInstituteName() != null ? courseResult.getInstituteName() : "");
                CommonUtil.cleverTapCustomEvents(activity, "Continue With Given Amount", prop);
            } else
                CommonUtil.makeToast(activity, response.getMessage());
        });
    }

    /**
     * Navigates to RiskScoreActivity once a successful response arrives. The e-NACH flag is stored only
     * when the response has a body containing the key.
     */
    private void continueWithFullAmount() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).continueWithFullAmount(activity, response -> {
            DialogUtil.dismissProgressDialog();


            // The body is read whatever isSuccess reports. The key here is "is_enach_enable",
            // while checkApproval reads "is_enach_flow_enable", and both are stored under
            // "is_enach_flow".
            JSONObject object = response.getResponse();
            if (object != null) {

                try {
                    String isEnachFlow = object.getString("is_enach_enable");
                    PreferenceManager.saveString(activity, "is_enach_flow", isEnachFlow);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The analytics event is sent before the success check, so it fires on failures too.
            // loan_amount1 here is the course's loan amount, not a typed value.
            HashMap<String, Object> prop = new HashMap<String, Object>();
            prop.put("loan_amount1", courseResult.getLoanAmt() != null ? courseResult.getLoanAmt() : "");
            prop.put("price1", courseResult.getLoanAmt() != null ? courseResult.getLoanAmt() : "");
            prop.put("fees1", courseResult.getCourseCost() != null ? courseResult.getCourseCost() : "");
            prop.put("course_product_name1", courseResult.getCourseName() != null ? courseResult.getCourseName() : "");
            prop.put("institute_location1", courseResult.getLocationName() != null ? courseResult.getLocationName() : "");
            prop.put("institute_name1", courseResult.getInstituteName() != null ? courseResult.getInstituteName() : "");
            CommonUtil.cleverTapCustomEvents(activity, "Continue With Original Amount", prop);
            if (response.isSuccess())
                startActivity(new Intent(activity, RiskScoreActivity.class));
            else
                CommonUtil.makeToast(activity, response.getMessage());

        });
    }


    @Override
    public void onBackPressed() {
        // Back goes to askUserConfirmation instead of the default finish.
        askUserConfirmation();
    }
}
