package com.prirovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.prirovan.activities.BankingActivity;
import com.prirovan.activities.MyApplicationsActivity;
import com.prirovan.activities.NachActivity;
import com.prirovan.activities.PaymentActivity;
import com.prirovan.bottomsheets.GeneralBottomSheet;
import com.prirovan.model.BasicDetails;
import com.prirovan.model.LoanAmount;
import com.prirovan.model.RepaymentBankDetails;
import com.prirovan.model.course.CourseResult;
import com.prirovan.model.personal.FinancialApplicant;
import com.prirovan.model.personal.PersonalDetails;
import com.prirovan.model.residential.ResidentialDetails;
import com.prirovan.network.NetworkManager;
import com.prirovan.network.NetworkResponse;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.PreferenceManager;
import com.razorpay.Checkout;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.Consumer;

/**
 * Steps to the payment area: a new student's application built through the app's own calls up to
 * the signed agreement, then the app's screens from the loan details on.
 */
public final class JourneyPay {

    /** Banks of the stand-in's list by the e-mandate their lender uses: web page, IDFC, Digio. */
    public static final String BANK_WEB = "1", BANK_IDFC = "2", BANK_DIGIO = "5";

    private JourneyPay() {
    }

    /** Runs one of the app's NetworkManager calls and waits for its answer, which must be a success. */
    public static JSONObject call(Consumer<Response.Listener<NetworkResponse>> request) {
        NetworkResponse[] answer = new NetworkResponse[1];
        request.accept(response -> answer[0] = response);
        AppRun.waitFor(() -> answer[0] != null);
        assertTrue(answer[0] == null ? "no answer" : answer[0].getMessage(), answer[0] != null && answer[0].isSuccess());
        return answer[0].getResponse();
    }


    /**
     * Registers a new student and sends what the form, documents and banking screens send, up to
     * the signed agreement, repaying from the given bank; returns the loan details screen's Intent.
     */
    public static Intent toLoanDetails(String bankId) {
        Journey.login();
        Context c = AppRun.context();
        NetworkManager net = NetworkManager.getInstance(c);
        JSONObject lead = call(l -> net.putBasicDetails(c, new BasicDetails("1", "1", "1", "2").includeExtraParams(c, "1"), l))
                .optJSONObject("result");
        PreferenceManager.saveString(c, "leadId", lead.optString("lead_id"));
        PreferenceManager.saveString(c, "financialApplicantId", lead.optString("applicant_id"));
        PreferenceManager.saveString(c, "applicantId", lead.optString("applicant_id"));

        PersonalDetails personal = new PersonalDetails(c);
        FinancialApplicant applicant = new FinancialApplicant(c);
        applicant.setFirstName("Asha");
        applicant.setLastName("Verma");
        applicant.setPanNumber("ABCDE1234F");
        personal.setFinancialApplicant(applicant);
        call(l -> net.putPersonalDetails(c, personal, l));

        CourseResult course = new CourseResult();
        course.setInstituteId("202");
        course.setInstituteName("National College of Engineering");
        course.setLocationId("303");
        course.setLocationName("Bengaluru");
        course.setCourseId("404");
        course.setCourseName("B.Tech Computer Science");
        course.setCourseCost("220000");
        course.setLoanAmt("200000");
        call(l -> net.putCourseDetails(c, course, l));
        call(l -> net.checkApproval(c, l));
        JSONObject plan = call(l -> net.getProductDetails(c, "200000", l)).optJSONArray("product_list").optJSONObject(1);
        LoanAmount loan = new LoanAmount().includeExtraParams(c);
        loan.setRequestedAmount("200000");
        loan.setRequestTenure(plan.optString("tenure"));
        loan.setRequestedEMI(plan.optString("emiAmount"));
        loan.setRequestROI(plan.optString("flatroi"));
        loan.setProduct(plan.optString("product"));
        loan.setFinalinterestrateorrateofintfixed(plan.optString("finalinterestrateorrateofintfixed"));
        call(l -> net.putProductDetails(c, loan, l));

        ResidentialDetails home = new ResidentialDetails(c);
        home.setCurrentAddress("12 Hill Road");
        home.setCurrentAddressPinCode("560038");
        home.setCurrentResidenceType("1");
        call(l -> net.putResidentialDetails(c, home, l));

        String scan = JourneyDocs.file(c, "scan.jpg").getPath();
        for (String type : new String[]{"1", "2", "3", "20", "7", "25", "30"}) {
            call(l -> net.putUploadDocument(c, type, 1, scan, l));
        }

        RepaymentBankDetails bank = new RepaymentBankDetails(c);
        bank.setBankName(bankId);
        bank.setAccountHolderName("Asha Verma");
        bank.setAccountNumber("123456789012");
        bank.setIfscCode("SSBA0001234");
        bank.setAccountType("1");
        call(l -> net.putRepaymentBankDetails(c, bank, l));
        call(l -> net.uploadAgreement(c, JourneyDocs.file(c, "agreement.pdf").getPath(), l));

        Activity any = Robolectric.buildActivity(Activity.class).create().get();
        return CommonUtil.getCurrentStatusIntent(any, 10, "");
    }

    /** Goes on from the loan details screen; returns the fees and EMI cycle screen's Intent. */
    public static Intent toPayment(String bankId) {
        BankingActivity details = AppRun.start(BankingActivity.class, toLoanDetails(bankId));
        AppRun.waitFor(() -> ((TextView) details.findViewById(R.id.tvApplicantId)).length() > 0);
        details.findViewById(R.id.btnRight).performClick();
        return next(details);
    }

    /** Picks the second EMI date, pays the fees with a checkout the test sets paid; returns NachActivity's Intent. */
    public static Intent toNach(String bankId) {
        return pay(AppRun.start(PaymentActivity.class, toPayment(bankId)));
    }

    /** On the fees screen: picks the second EMI date, pays with a checkout the test sets paid, goes on; returns the Intent of the next screen. */
    public static Intent pay(PaymentActivity pay) {
        AppRun.waitFor(() -> pay.findViewById(R.id.layoutContinue).getVisibility() == View.VISIBLE);
        ((RadioButton) pay.findViewById(R.id.rbEMIOption2)).performClick();
        answered();
        Checkout.setTestResult("pay_" + Journey.newMobile(), "sig_paid");
        pay.findViewById(R.id.btnContinue).performClick();
        GeneralBottomSheet sheet = JourneyHome.shown(pay.getSupportFragmentManager(), GeneralBottomSheet.class);
        sheet.getDialog().findViewById(R.id.btnYes).performClick();
        answered();
        pay.findViewById(R.id.btnRight).performClick();
        return next(pay);
    }

    /** Sets up the e-mandate by the web page, which completes the application: the lender disburses it. */
    public static void toDisbursed() {
        NachActivity nach = AppRun.start(NachActivity.class, toNach(BANK_WEB));
        nach.findViewById(R.id.btnNachSetup).performClick();
        authorise(next(nach).getStringExtra("url"), "");
    }

    /** A disbursed loan's RepaymentActivity Intent, from the disbursed list of My applications. */
    public static Intent toRepayment() {
        toDisbursed();
        MyApplicationsActivity list = AppRun.start(MyApplicationsActivity.class);
        AppRun.waitFor(() -> list.getSupportFragmentManager().findFragmentById(R.id.applicationsContainer) != null);
        list.findViewById(R.id.btnDisbursed).performClick();
        AppRun.idle();
        RecyclerView rv = list.findViewById(R.id.rvApplications);
        AppRun.waitFor(() -> {
            rv.measure(0, 0);
            rv.layout(0, 0, 1000, 2000);
            return rv.getChildCount() > 0;
        });
        rv.getChildAt(0).findViewById(R.id.btnRepayment).performClick();
        return next(list);
    }

    /**
     * What the student does on the stand-in's e-mandate page, as the page's browser would: posts
     * its form (the given fields plus the confirmation) and returns where the page sends them next.
     */
    public static String authorise(String pageUrl, String fields) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(pageUrl).openConnection();
            http.setInstanceFollowRedirects(false);
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            http.getOutputStream().write((fields + "&confirm=1").getBytes());
            assertEquals(302, http.getResponseCode());
            return http.getHeaderField("Location");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the app's pending request is answered (its progress dialog closed). */
    public static void answered() {
        // The progress dialog is shared, so another answer can close it early: wait on the requests too.
        JourneyBank.settle();
        AppRun.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** The next of the app's own screens that the screen started (the system's account picker and Dexter's skipped). */
    public static Intent next(Activity screen) {
        Intent next;
        do {
            next = AppRun.nextStarted(screen);
        } while (next != null && !next.getComponent().getClassName().startsWith(screen.getPackageName() + "."));
        return next;
    }

}
