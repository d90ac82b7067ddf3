package com.prirovan;

import static com.prirovan.AppRun.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.activities.DocumentsReceivedActivity;
import com.prirovan.activities.HomeActivity;
import com.prirovan.activities.NachActivity;
import com.prirovan.activities.OCRFilePickerActivity;
import com.prirovan.activities.PaymentActivity;
import com.prirovan.activities.RegularPaymentActivity;
import com.prirovan.activities.RepaymentActivity;
import com.prirovan.activities.WebViewIDFCNachActivity;
import com.prirovan.activities.WebViewNachActivity;
import com.prirovan.bottomsheets.GeneralBottomSheet;
import com.prirovan.bottomsheets.IdfcBottomSheet;
import com.prirovan.bottomsheets.NachProcessInfoBottomSheet;
import com.prirovan.enums.PaymentState;
import com.prirovan.utils.Constants;
import com.prirovan.views.PaymentOptionView;
import com.razorpay.Checkout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;


/** Fees and EMI cycle, repayment summary, EMI and close-loan payments, NACH set-up. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Before
    public void setUp() {
        AppRun.pointAtBackend();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String title(GeneralBottomSheet sheet) {
        return ((TextView) sheet.getDialog().findViewById(R.id.tvPaymentTitle)).getText().toString();
    }

    private static int nachCount(NachActivity nach) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) nach.findViewById(R.id.rvNach)).getAdapter();
        return adapter.getItemCount();
    }

    @Test
    public void feesNeedCycleUnpaidCheckoutFailsPaidOneCompletesAndOpensNach() {
        PaymentActivity pay = AppRun.start(PaymentActivity.class, JourneyPay.toPayment(JourneyPay.BANK_WEB));
        AppRun.waitFor(() -> pay.findViewById(R.id.layoutContinue).getVisibility() == View.VISIBLE);
        assertEquals("10th of the month", text(pay, R.id.rbEMIOption2));
        assertEquals("Rs. 18,666", text(pay, R.id.tvTotalPayableAmount));

        pay.findViewById(R.id.btnContinue).performClick();
        JourneyPay.answered();
        AppRun.idle();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tvErrorEMICycle).getVisibility());
        assertTrue(pay.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof GeneralBottomSheet));

        pay.findViewById(R.id.rbEMIOption2).performClick();
        JourneyPay.answered();
        pay.findViewById(R.id.btnContinue).performClick();
        GeneralBottomSheet failed = JourneyHome.shown(pay.getSupportFragmentManager(), GeneralBottomSheet.class);
        assertEquals(pay.getString(R.string.payment_failed_title), title(failed));
        failed.getDialog().findViewById(R.id.btnYes).performClick();
        AppRun.idle();
        assertEquals(PaymentState.SELECTED, ((PaymentOptionView) pay.findViewById(R.id.paymentOptionProcessingFee)).getPaymentStatus());

        Checkout.setTestResult("pay_fees", "sig_fees");
        pay.findViewById(R.id.btnContinue).performClick();
        GeneralBottomSheet paid = JourneyHome.shown(pay.getSupportFragmentManager(), GeneralBottomSheet.class);
        assertEquals(pay.getString(R.string.payment_successful_title), title(paid));
        paid.getDialog().findViewById(R.id.btnYes).performClick();
        JourneyPay.answered();
        assertEquals(PaymentState.COMPLETED, ((PaymentOptionView) pay.findViewById(R.id.paymentOptionProcessingFee)).getPaymentStatus());
        assertEquals(PaymentState.COMPLETED, ((PaymentOptionView) pay.findViewById(R.id.paymentOptionFirstEMI)).getPaymentStatus());
        pay.findViewById(R.id.btnRight).performClick();
        assertEquals(NachActivity.class.getName(), JourneyPay.next(pay).getComponent().getClassName());
    }

    @Test
    public void disbursedListOpensRepaymentSummaryWhereEmiPaymentComesBack() throws Exception {
        ActivityController<RepaymentActivity> controller = Robolectric.buildActivity(RepaymentActivity.class, JourneyPay.toRepayment()).setup();
        RepaymentActivity repayment = controller.get();
        assertTrue(AppRun.waitFor(() -> text(repayment, R.id.tvTotalEMIsCompleted).startsWith("1/12")));
        assertEquals("200,000", text(repayment, R.id.tvLoanAmount));
        assertEquals("Rs. 17,667", text(repayment, R.id.tvEmiAmount));
        assertEquals(12, ((RecyclerView) repayment.findViewById(R.id.rvEMI)).getAdapter().getItemCount());

        repayment.findViewById(R.id.btnMakePayment).performClick();
        RegularPaymentActivity emi = AppRun.start(RegularPaymentActivity.class, JourneyPay.next(repayment));
        EditText amount = emi.findViewById(R.id.etLoanAmount);
        amount.setText("20000");
        emi.findViewById(R.id.btnPayNow).performClick();
        JourneyPay.answered();
        AppRun.idle();
        assertEquals(View.VISIBLE, emi.findViewById(R.id.tvErrorAmount).getVisibility());
        assertTrue(emi.getSupportFragmentManager().getFragments().isEmpty());

        amount.setText("17667");
        Checkout.setTestResult("pay_emi", "sig_emi");
        emi.findViewById(R.id.btnPayNow).performClick();
        GeneralBottomSheet paid = JourneyHome.shown(emi.getSupportFragmentManager(), GeneralBottomSheet.class);
        assertEquals(emi.getString(R.string.payment_successful_title), title(paid));
        paid.getDialog().findViewById(R.id.btnYes).performClick();
        backTo(controller, JourneyPay.next(emi));
        assertTrue(AppRun.waitFor(() -> text(repayment, R.id.tvTotalEMIsCompleted).startsWith("2/12")));
    }

    /** The payment screen's return Intent carries no extras: it must reach the existing repayment screen. */
    private static void backTo(ActivityController<RepaymentActivity> controller, Intent back) throws Exception {
        assertEquals(RepaymentActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, context().getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        controller.newIntent(back);
    }

    @Test
    public void disbursalNoticeOpensRepaymentWhereCloseLoanPaysAndClosesIt() throws Exception {
        JourneyPay.toDisbursed();
        HomeActivity home = AppRun.start(HomeActivity.class);
        home.findViewById(R.id.ivNotification).performClick();
        RecyclerView notices = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_beat_view);
        AppRun.waitFor(() -> {
            notices.measure(0, 0);
            notices.layout(0, 0, 1000, 3000);
            return notices.getChildCount() > 0;
        });
        assertTrue(AppRun.texts(notices.getChildAt(0)).contains("Your loan has been disbursed."));
        notices.getChildAt(0).findViewById(R.id.linNotification).performClick();
        ActivityController<RepaymentActivity> controller = Robolectric.buildActivity(RepaymentActivity.class, JourneyPay.next(home)).setup();
        RepaymentActivity repayment = controller.get();
        AppRun.waitFor(() -> text(repayment, R.id.tvTotalEMIsCompleted).startsWith("1/12"));
        repayment.findViewById(R.id.tvCloseLoan).performClick();
        Intent close = JourneyPay.next(repayment);
        assertTrue(close.hasExtra("closeLoanData"));
        RegularPaymentActivity pay = AppRun.start(RegularPaymentActivity.class, close);
        assertEquals(183333, Double.parseDouble(text(pay, R.id.etLoanAmount)), 0);
        assertFalse(pay.findViewById(R.id.etLoanAmount).isEnabled());

        Checkout.setTestResult("pay_close", "sig_close");
        pay.findViewById(R.id.btnPayNow).performClick();
        GeneralBottomSheet paid = JourneyHome.shown(pay.getSupportFragmentManager(), GeneralBottomSheet.class);
        assertEquals(pay.getString(R.string.payment_successful_title), title(paid));
        paid.getDialog().findViewById(R.id.btnYes).performClick();
        backTo(controller, JourneyPay.next(pay));
        assertTrue(AppRun.waitFor(() -> text(repayment, R.id.tvTotalEMIsCompleted).startsWith("12/12")));
        assertEquals(View.GONE, repayment.findViewById(R.id.tvCloseLoan).getVisibility());
        assertEquals(View.GONE, repayment.findViewById(R.id.btnMakePayment).getVisibility());
    }

    /** On a device whose decimal separator is a comma, amounts still read back: the summary and closure total are right and the closure is paid. */
    @Test
    public void closeLoanOnACommaDecimalDeviceShowsTheTotalAndPays() {
        Intent summary = JourneyPay.toRepayment();
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            RepaymentActivity repayment = AppRun.start(RepaymentActivity.class, summary);
            assertTrue(AppRun.waitFor(() -> text(repayment, R.id.tvTotalEMIsCompleted).startsWith("1/12")));
            assertEquals("200,000", text(repayment, R.id.tvLoanAmount));
            repayment.findViewById(R.id.tvCloseLoan).performClick();
            RegularPaymentActivity pay = AppRun.start(RegularPaymentActivity.class, JourneyPay.next(repayment));
            assertEquals(183333, Double.parseDouble(text(pay, R.id.etLoanAmount)), 0);

            Checkout.setTestResult("pay_close_comma", "sig_close_comma");
            pay.findViewById(R.id.btnPayNow).performClick();
            GeneralBottomSheet paid = JourneyHome.shown(pay.getSupportFragmentManager(), GeneralBottomSheet.class);
            assertEquals(pay.getString(R.string.payment_successful_title), title(paid));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void nachByWebPageEndsOkRefreshesAndSubmits() {
        NachActivity nach = AppRun.start(NachActivity.class, JourneyPay.toNach(JourneyPay.BANK_WEB));
        nach.findViewById(R.id.btnSubmit).performClick();
        AppRun.idle();
        assertEquals("Please submit at least one nach to move forward!", ShadowToast.getTextOfLatestToast());

        nach.findViewById(R.id.btnNachSetup).performClick();
        Intent page = JourneyPay.next(nach);
        WebViewNachActivity web = AppRun.start(WebViewNachActivity.class, page);
        WebView view = web.findViewById(R.id.webView);
        assertEquals(page.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
        String done = JourneyPay.authorise(page.getStringExtra("url"), "");
        shadowOf(view).getWebViewClient().onPageFinished(view, done);
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());

        shadowOf(nach).receiveResult(page, Activity.RESULT_OK, null);
        assertTrue(AppRun.waitFor(() -> nachCount(nach) == 1));
        nach.findViewById(R.id.btnSubmit).performClick();
        assertEquals(DocumentsReceivedActivity.class.getName(), JourneyPay.next(nach).getComponent().getClassName());
    }

    @Test
    public void nachByIdfcPostsTheSignedRequestAndTheSheetReportsDone() {
        NachActivity nach = AppRun.start(NachActivity.class, JourneyPay.toNach(JourneyPay.BANK_IDFC));
        nach.findViewById(R.id.btnNachSetup).performClick();
        IdfcBottomSheet sheet = JourneyHome.shown(nach.getSupportFragmentManager(), IdfcBottomSheet.class);
        sheet.getDialog().findViewById(R.id.btnDebit).performClick();
        Intent page = JourneyPay.next(nach);
        assertEquals(WebViewIDFCNachActivity.class.getName(), page.getComponent().getClassName());
        String done = JourneyPay.authorise(page.getStringExtra("actionUrl"),
                "MERCHENTCODE=" + page.getStringExtra("MERCHENTCODE") + "&DATA=" + Uri.encode(page.getStringExtra("DATA")));

        WebViewIDFCNachActivity web = AppRun.start(WebViewIDFCNachActivity.class, page);
        WebView view = web.findViewById(R.id.webView);
        shadowOf(view).getWebViewClient().onPageFinished(view, done);
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        shadowOf(nach).receiveResult(page, Activity.RESULT_OK, null);
        assertTrue(AppRun.waitFor(() -> nachCount(nach) == 1));
        assertFalse(sheet.isAdded());
    }

    @Test
    public void nachByDigioSignsTheMandate() {
        NachActivity nach = AppRun.start(NachActivity.class, JourneyPay.toNach(JourneyPay.BANK_DIGIO));
        nach.findViewById(R.id.btnNachSetup).performClick();
        assertTrue(AppRun.waitFor(() -> nachCount(nach) == 1));
    }

    @Test
    public void manualNachProcessPageDownloadUploadAndSubmit() {
        NachActivity nach = AppRun.start(NachActivity.class, JourneyPay.toNach(JourneyPay.BANK_WEB));
        nach.findViewById(R.id.layoutNachProcess).performClick();
        NachProcessInfoBottomSheet process = JourneyHome.shown(nach.getSupportFragmentManager(), NachProcessInfoBottomSheet.class);
        assertEquals(Constants.NACH_MANUAL, shadowOf((WebView) process.getDialog().findViewById(R.id.webview)).getLastLoadedUrl());
        process.dismiss();

        nach.findViewById(R.id.tvManually).performClick();
        AppRun.waitFor(() -> nach.findViewById(R.id.layoutManualNach).getVisibility() == View.VISIBLE);
        shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        nach.findViewById(R.id.linDownloadAgreement).performClick();
        ShadowDownloadManager downloads = shadowOf((android.app.DownloadManager) nach.getSystemService(Activity.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertTrue(shadowOf(downloads.getRequest(0)).getUri().toString().contains("/files/"));

        nach.findViewById(R.id.linUploadAgreement).performClick();
        JourneyHome.shown(nach.getSupportFragmentManager(), GeneralBottomSheet.class).getDialog().findViewById(R.id.btnYes).performClick();
        Intent picker = JourneyPay.next(nach);
        OCRFilePickerActivity upload = AppRun.start(OCRFilePickerActivity.class, picker);
        upload.findViewById(R.id.btnUseGallery).performClick();
        IntentForResult[] gallery = new IntentForResult[1];
        AppRun.waitFor(() -> (gallery[0] = shadowOf(upload).getNextStartedActivityForResult()) != null
                && Intent.ACTION_GET_CONTENT.equals(gallery[0].intent.getAction()));
        shadowOf(upload).receiveResult(gallery[0].intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(JourneyDocs.file(AppRun.context(), "nach.jpg"))));
        AppRun.waitFor(upload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());

        shadowOf(nach).receiveResult(picker, Activity.RESULT_OK, null);
        assertTrue(AppRun.waitFor(() -> nachCount(nach) == 1));
        nach.findViewById(R.id.btnSubmit).performClick();
        assertEquals(DocumentsReceivedActivity.class.getName(), JourneyPay.next(nach).getComponent().getClassName());
    }
}
