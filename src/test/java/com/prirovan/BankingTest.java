package com.prirovan;

import static com.prirovan.JourneyBank.settle;
import static com.prirovan.JourneyBank.step;
import static com.prirovan.JourneyForm.click;
import static com.prirovan.JourneyForm.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.prirovan.activities.BankingActivity;
import com.prirovan.activities.OCRFilePickerActivity;
import com.prirovan.activities.PaymentActivity;
import com.prirovan.backend.Backend;
import com.prirovan.fragments.BankingAgreementFragment;
import com.prirovan.fragments.BankingDetailsFragment;
import com.prirovan.fragments.BankingFragment;
import com.prirovan.utils.DateTimeUtil;
import com.prirovan.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/** Banking: repayment account, loan agreement and loan details, from the documents step on. */
@RunWith(RobolectricTestRunner.class)
public class BankingTest {

    /** A student at the repayment account step, shared by the tests that leave it able to go on. */
    private static JourneyBank.Saved atBank;

    @Before
    public void setUp() {
        AppRun.pointAtBackend();
    }

    private static Intent atBank() {
        if (atBank == null) {
            atBank = new JourneyBank.Saved(JourneyBank.toBanking());
        }
        return atBank.resume();
    }

    private static BankingActivity bankStep() {
        BankingActivity screen = AppRun.start(BankingActivity.class, atBank());
        settle();
        return screen;
    }

    @Test
    public void repaymentAccountIsSavedAndTheAgreementFollows() {
        BankingActivity screen = bankStep();
        assertEquals("Asha Verma", text(screen, R.id.tvAccountHolderName));
        JourneyBank.bankDetails(screen, "123456789012", "MTBA0001234");
        assertTrue(AppRun.waitFor(() -> step(screen) instanceof BankingAgreementFragment));

        BankingActivity again = bankStep();
        assertTrue(AppRun.waitFor(() -> "Metro Test Bank".equals(text(again, R.id.tvBankName))));
        assertEquals("123456789012", text(again, R.id.etAccountNumber));
        assertEquals("MTBA0001234", text(again, R.id.etIfscCode));
    }

    @Test
    public void refusedIfscStaysAndAnUnverifiedAccountGoesOnBySkipAndNext() {
        BankingActivity screen = bankStep();
        JourneyBank.bankDetails(screen, "123456789012", "MTB0001234");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvErrorIfscCode).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(step(screen) instanceof BankingFragment);

        // An 8-digit account passes the app's check but not the bank's verification.
        JourneyBank.bankDetails(screen, "12345678", "MTBA0001234");
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> step(screen) instanceof BankingAgreementFragment));
        BankingActivity again = bankStep();
        assertTrue(AppRun.waitFor(() -> "12345678".equals(text(again, R.id.etAccountNumber))));
    }

    /** A new student whose repayment account is saved, at the loan agreement. */
    private static BankingActivity agreementStep() {
        Application app = (Application) AppRun.context();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BankingActivity screen = AppRun.start(BankingActivity.class, JourneyBank.toBanking());
        JourneyBank.bankDetails(screen, "123456789012", "MTBA0001234");
        assertTrue(AppRun.waitFor(() -> step(screen) instanceof BankingAgreementFragment));
        // The unsigned copy is ready once the download button carries its address.
        assertTrue(AppRun.waitFor(() -> screen.findViewById(R.id.btnDownloadUnsignedDocument).getTag() != null));
        JourneyDocs.drain(screen);
        return screen;
    }

    private static void assertSignedToday(BankingActivity screen) {
        assertTrue(AppRun.waitFor(() -> screen.findViewById(R.id.tvAgreementSignedDate).getVisibility() == View.VISIBLE));
        assertEquals("Signed on " + DateTimeUtil.DDMMMYYYY.format(new Date()), text(screen, R.id.tvAgreementSignedDate));
        assertEquals(View.GONE, screen.findViewById(R.id.layoutSignIn).getVisibility());
    }

    @Test
    public void agreementIsSignedByAnOtpFilledFromTheSms() {
        BankingActivity screen = agreementStep();
        click(screen, R.id.btnRight);
        assertEquals("Please complete the agreement process to proceed further", ShadowToast.getTextOfLatestToast());
        assertTrue(step(screen) instanceof BankingAgreementFragment);

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.52);
        here.setLongitude(73.85);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        AppRun.idleFor(1000);
        click(screen, R.id.btnEduvanz);
        settle();
        String mobile = PreferenceManager.getString(screen, "mobileAgg");
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> " + Backend.lastOtp(mobile) + " is your OTP to sign the loan agreement. FA+9qCX9VSu");
        screen.sendBroadcast(sms);
        settle();
        assertSignedToday(screen);
        click(screen, R.id.btnRight);
        assertTrue(AppRun.waitFor(() -> step(screen) instanceof BankingDetailsFragment));
    }

    @Test
    public void otpSignWithNoLocationKnownLeavesNoProgressDialogUp() {
        BankingActivity screen = agreementStep();
        click(screen, R.id.btnEduvanz);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void agreementIsSignedWithAadhaarESign() {
        BankingActivity screen = agreementStep();
        click(screen, R.id.btnAadhaarCard);
        settle();
        assertSignedToday(screen);
    }

    @Test
    public void agreementIsDownloadedPreviewedAndUploadedByHand() {
        BankingActivity screen = agreementStep();
        click(screen, R.id.btnDownloadUnsignedDocument);
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        String unsigned = shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString();
        assertTrue(unsigned, unsigned.startsWith(Backend.url() + "/files/"));
        click(screen, R.id.btnPreview);
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, preview.getAction());
        assertEquals(unsigned, preview.getDataString());

        click(screen, R.id.btnUpload);
        ShadowActivity.IntentForResult upload = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(OCRFilePickerActivity.class.getName(), upload.intent.getComponent().getClassName());
        assertEquals("28", upload.intent.getStringExtra("documentTypeId"));
        OCRFilePickerActivity picker = AppRun.start(OCRFilePickerActivity.class, upload.intent);
        click(picker, R.id.btnUseGallery);
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(signedCopy(picker))));
        assertTrue(AppRun.waitFor(picker::isFinishing));
        shadowOf(screen).receiveResult(upload.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
        assertSignedToday(screen);
    }

    private static File signedCopy(Context context) {
        File file = new File(context.getCacheDir(), "agreement_signed.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("%PDF-1.4 signed".getBytes(StandardCharsets.US_ASCII));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    @Test
    public void loanDetailsShowTheLoanThenPaymentFollows() {
        // Step 10 as CommonUtil.getCurrentStatusIntent opens it.
        BankingActivity screen = AppRun.start(BankingActivity.class, atBank().putExtra("appStatus", 10));
        settle();
        assertTrue(step(screen) instanceof BankingDetailsFragment);
        assertTrue(text(screen, R.id.tvApplicantId).startsWith("LN"));
        assertEquals("Advance", text(screen, R.id.tvEMIType));
        assertEquals("6", text(screen, R.id.tvGrossLoanTenure));
        assertEquals("5", text(screen, R.id.tvNetLoanTenure));
        assertEquals("Rs. 999", text(screen, R.id.tvProcessingFee));
        JourneyDocs.drain(screen);
        click(screen, R.id.btnRight);
        assertEquals(PaymentActivity.class.getName(), AppRun.nextStarted(screen).getComponent().getClassName());
    }
}
