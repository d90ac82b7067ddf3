package com.prirovan;

import static com.prirovan.JourneyDocs.answerPick;
import static com.prirovan.JourneyDocs.drain;
import static com.prirovan.JourneyDocs.follow;
import static com.prirovan.JourneyDocs.giveBack;
import static com.prirovan.JourneyDocs.nextForResult;
import static com.prirovan.JourneyDocs.open;
import static com.prirovan.JourneyDocs.post;
import static com.prirovan.JourneyDocs.tab;
import static com.prirovan.JourneyHome.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prirovan.activities.BankStmtUploadActivity;
import com.prirovan.activities.DocumentsActivity;
import com.prirovan.activities.DocumentsReceivedActivity;
import com.prirovan.activities.FilePickerActivity;
import com.prirovan.activities.HomeActivity;
import com.prirovan.activities.OCRFilePickerActivity;
import com.prirovan.activities.WebViewBankStmtActivity;
import com.prirovan.activities.WebViewNachActivity;
import com.prirovan.backend.Backend;
import com.prirovan.bottomsheets.SuccessBottomSheetFragment;
import com.prirovan.fragments.DocumentsBankingFragment;
import com.prirovan.fragments.DocumentsBusinessProofFragment;
import com.prirovan.fragments.DocumentsIncomeFragment;
import com.prirovan.fragments.DocumentsNachFragment;
import com.prirovan.fragments.DocumentsOthersFragment;
import com.prirovan.fragments.DocumentsRelationshipFragment;
import com.prirovan.model.RepaymentBankDetails;
import com.prirovan.model.documents.Document;
import com.prirovan.network.NetworkManager;
import com.prirovan.utils.Constants;
import com.prirovan.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

/** The other document tabs, income proof, the NACH tab and the end of the documents step. */
@RunWith(RobolectricTestRunner.class)
public class DocumentTabsTest {

    private ActivityController<DocumentsActivity> controller;
    private DocumentsActivity hub;

    @Before
    public void setUp() {
        AppRun.pointAtBackend();
        shadowOf((Application) AppRun.context()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void openHub(Intent intent) {
        controller = Robolectric.buildActivity(DocumentsActivity.class, intent).setup();
        AppRun.idle();
        hub = controller.get();
        ViewPager pager = hub.findViewById(R.id.viewPager);
        assertTrue(AppRun.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0));
    }

    /** Picks the document type in the tab. */
    private void choose(Class<? extends Fragment> tab, String type) {
        Spinner types = tab(hub, tab).findViewById(R.id.spinnerDocument);
        for (int i = 1; i < types.getCount(); i++) {
            if (((Document) types.getItemAtPosition(i)).getName().equals(type)) types.setSelection(i);
        }
        AppRun.idle();
    }

    /** Picks the document type, uploads a page from the gallery and waits for the tab to show it. */
    private void upload(Class<? extends Fragment> tab, String type, int placeholder, int shown) throws Exception {
        choose(tab, type);
        drain(hub);
        tab(hub, tab).findViewById(placeholder).performClick();
        IntentForResult asked = nextForResult(hub);
        FilePickerActivity picker = open(FilePickerActivity.class, asked);
        RecyclerView pages = picker.findViewById(R.id.rvUploadedDocuments);
        picker.findViewById(R.id.btnUseGallery).performClick();
        answerPick(picker, "proof.png");
        assertTrue(AppRun.waitFor(() -> pages.getAdapter().getItemCount() == 1));
        picker.findViewById(R.id.btnSubmit).performClick();
        giveBack(hub, asked, picker);
        assertTrue(AppRun.waitFor(() -> tab(hub, tab).findViewById(shown).getVisibility() == View.VISIBLE));
    }

    @Test
    public void relationshipUploadReopensUnderItsOwnCategory() throws Exception {
        openHub(JourneyDocs.sharedHub("B"));
        upload(DocumentsRelationshipFragment.class, "Birth Certificate", R.id.layoutRelationPlaceholder, R.id.layoutRelation);
        drain(hub);
        tab(hub, DocumentsRelationshipFragment.class).findViewById(R.id.ivRelationView).performClick();
        FilePickerActivity picker = open(FilePickerActivity.class, nextForResult(hub));
        RecyclerView pages = picker.findViewById(R.id.rvUploadedDocuments);
        assertEquals(1, pages.getAdapter().getItemCount());
        picker.findViewById(R.id.btnUseGallery).performClick();
        answerPick(picker, "page-2.png");
        assertTrue(AppRun.waitFor(() -> pages.getAdapter().getItemCount() == 2));
    }

    @Test
    public void businessProofUpload() throws Exception {
        openHub(JourneyDocs.sharedHub("B"));
        upload(DocumentsBusinessProofFragment.class, "GST Certificate", R.id.layoutOtherPlaceholder, R.id.layoutOther);
    }

    @Test
    public void bankingProofUpload() throws Exception {
        openHub(JourneyDocs.sharedHub("B"));
        upload(DocumentsBankingFragment.class, "Cancelled Cheque", R.id.layoutBankingPlaceholder, R.id.layoutBanking);
    }

    @Test
    public void otherDocumentUpload() throws Exception {
        openHub(JourneyDocs.sharedHub("B"));
        upload(DocumentsOthersFragment.class, "Admission Letter", R.id.layoutOtherPlaceholder, R.id.layoutOther);
    }

    @Test
    public void manualIncomeProofUpload() throws Exception {
        openHub(JourneyDocs.sharedHub("B"));
        upload(DocumentsIncomeFragment.class, "Salary Slip", R.id.layoutOtherPlaceholder, R.id.layoutOther1);
    }

    /** Opens the net-banking page from the income tab; the bank's page is then done as given, or left. */
    private void netBanking(String bankForm) throws Exception {
        drain(hub);
        tab(hub, DocumentsIncomeFragment.class).findViewById(R.id.btnFinbit).performClick();
        IntentForResult asked = nextForResult(hub);
        WebViewBankStmtActivity bank = open(WebViewBankStmtActivity.class, asked);
        String url = asked.intent.getStringExtra("url");
        if (bankForm != null) {
            post(url, bankForm);
            WebView page = bank.findViewById(R.id.webView);
            shadowOf(page).getWebViewClient().onPageFinished(page, url + "?status=success");
        } else {
            bank.onBackPressed();
        }
        giveBack(hub, asked, bank);
    }

    @Test
    public void netBankingStatementIsPolledUntilAnalysed() throws Exception {
        openHub(JourneyDocs.sharedHub("C"));
        netBanking("bank=State+Sample+Bank&user=asha&password=secret");
        assertTrue(AppRun.waitFor(() -> tab(hub, DocumentsIncomeFragment.class).findViewById(R.id.eduvanzUploadedDocument).getVisibility() == View.VISIBLE));
        View income = tab(hub, DocumentsIncomeFragment.class);
        assertEquals(View.GONE, income.findViewById(R.id.btnFinbit).getVisibility());
        income.findViewById(R.id.eduvanzUploadedDocument).findViewById(R.id.ivShowDocument).performClick();
        DownloadManager downloads = (DownloadManager) hub.getSystemService(Context.DOWNLOAD_SERVICE);
        assertTrue(shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString().contains("/statement_"));
    }

    /** Gives the income tab the done result of its net-banking page; returns the progress dialog the tab shows while it polls. */
    private ProgressDialog netBankingDone(DocumentsIncomeFragment income) {
        income.onActivityResult(Constants.RequestCode.BANK_STMT, Activity.RESULT_OK, new Intent());
        ProgressDialog polling = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(polling.isShowing());
        return polling;
    }

    /** The income tab's fragment, once the tab is shown. */
    private DocumentsIncomeFragment income() {
        tab(hub, DocumentsIncomeFragment.class);
        return (DocumentsIncomeFragment) hub.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DocumentsIncomeFragment).findFirst().get();
    }

    /** A second net-banking run after one that ended by its timeout polls again: its progress dialog closes at its own timeout. */
    @Test
    public void netBankingRunAfterATimedOutOneEndsToo() throws Exception {
        openHub(JourneyDocs.sharedHub("F"));
        DocumentsIncomeFragment income = income();
        int limit = hub.novelStatementTimeoutLimit;
        // No statement arrives, so the analysis stays in progress and the run ends by its timeout
        // with the failure sheet; the wait also passes the later timeouts its polls queued.
        ProgressDialog first = netBankingDone(income);
        AppRun.idleFor(2L * limit + 10_000);
        shown(income.getChildFragmentManager(), SuccessBottomSheetFragment.class);
        assertFalse(first.isShowing());
        // The answer to the "Failed" status the timeout sent stops polling, so it must be in
        // before the next run starts.
        assertTrue(AppRun.waitFor(() -> "1".equals(hub.bankingApiVendor)));

        ProgressDialog second = netBankingDone(income);
        AppRun.idleFor(limit + 10_000);
        assertFalse("the second run is stuck", second.isShowing());
    }

    /** A net-banking run ends with its screen: once the screen is gone, its timeout does not show the failure sheet on the gone tab. */
    @Test
    public void netBankingRunEndsWithItsScreen() throws Exception {
        openHub(JourneyDocs.sharedHub("F"));
        netBankingDone(income());
        AppRun.idleFor(10_000);
        controller.pause().stop().destroy();
        // Past every timeout the run queued: none of them reaches the gone tab.
        AppRun.idleFor(2L * hub.novelStatementTimeoutLimit + 10_000);
    }

    /** Leaves the net-banking page in the given shared hub, so the income tab opens the Finbit sheet; returns it once its banks are in. */
    private Dialog finbitSheet(String hubName) throws Exception {
        openHub(JourneyDocs.sharedHub(hubName));
        netBanking(null);
        assertTrue(AppRun.waitFor(() -> "1".equals(hub.bankingApiVendor)));
        tab(hub, DocumentsIncomeFragment.class).findViewById(R.id.btnFinbit).performClick();
        AppRun.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        Spinner banks = sheet.findViewById(R.id.spinnerBankName);
        assertTrue(AppRun.waitFor(() -> banks.getCount() > 1));
        return sheet;
    }

    @Test
    public void finbitLoginAfterCancelledNetBankingGoesThroughCaptchaAndOtp() throws Exception {
        Dialog sheet = finbitSheet("D");
        ((Spinner) sheet.findViewById(R.id.spinnerBankName)).setSelection(1);
        ((Spinner) sheet.findViewById(R.id.spinnerBankAccountType)).setSelection(1);
        ((CheckBox) sheet.findViewById(R.id.cbFinBitTermsAndConditions)).setChecked(true);
        sheet.findViewById(R.id.btnFinbitLogin).performClick();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tvFinbitUserError).getVisibility());

        ((EditText) sheet.findViewById(R.id.etUserName)).setText("asha");
        ((EditText) sheet.findViewById(R.id.etPassword)).setText("secret");
        sheet.findViewById(R.id.btnFinbitLogin).performClick();
        assertTrue(AppRun.waitFor(() -> sheet.findViewById(R.id.linCaptcha).getVisibility() == View.VISIBLE));
        String user = Base64.encodeToString("asha".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        ((EditText) sheet.findViewById(R.id.etCaptcha)).setText(Backend.lastOtp(user));
        sheet.findViewById(R.id.btnFinbitLogin).performClick();
        assertTrue(AppRun.waitFor(() -> sheet.findViewById(R.id.linOTP).getVisibility() == View.VISIBLE));
        ((EditText) sheet.findViewById(R.id.editTextPinEntry)).setText(Backend.lastOtp(user));
        sheet.findViewById(R.id.btnFinbitLogin).performClick();
        assertTrue(AppRun.waitFor(() -> !sheet.isShowing()));
        assertTrue(AppRun.waitFor(() -> tab(hub, DocumentsIncomeFragment.class).findViewById(R.id.eduvanzUploadedDocument).getVisibility() == View.VISIBLE));
    }

    /** The Finbit bank list has no placeholder: the first bank, left as shown, is accepted and the login goes on to the captcha. */
    @Test
    public void finbitLoginWithTheFirstBankIsAccepted() throws Exception {
        Dialog sheet = finbitSheet("E");
        assertEquals(0, ((Spinner) sheet.findViewById(R.id.spinnerBankName)).getSelectedItemPosition());
        ((Spinner) sheet.findViewById(R.id.spinnerBankAccountType)).setSelection(1);
        ((CheckBox) sheet.findViewById(R.id.cbFinBitTermsAndConditions)).setChecked(true);
        ((EditText) sheet.findViewById(R.id.etUserName)).setText("asha");
        ((EditText) sheet.findViewById(R.id.etPassword)).setText("secret");
        sheet.findViewById(R.id.btnFinbitLogin).performClick();
        assertTrue(AppRun.waitFor(() -> sheet.findViewById(R.id.linCaptcha).getVisibility() == View.VISIBLE));
    }

    @Test
    public void bankStatementUploadRefusesAMissingBankThenIsAnalysed() throws Exception {
        openHub(JourneyDocs.sharedHub("A"));
        choose(DocumentsIncomeFragment.class, "Bank Statement");
        drain(hub);
        tab(hub, DocumentsIncomeFragment.class).findViewById(R.id.layoutOtherPlaceholder).performClick();
        IntentForResult asked = nextForResult(hub);
        BankStmtUploadActivity upload = open(BankStmtUploadActivity.class, asked);
        Spinner banks = upload.findViewById(R.id.spinnerBankName);
        assertTrue(AppRun.waitFor(() -> banks.getCount() > 1));
        upload.findViewById(R.id.btnBrowseFile).performClick();
        assertEquals(View.VISIBLE, upload.findViewById(R.id.tvBankNameError).getVisibility());

        banks.setSelection(1);
        ((Spinner) upload.findViewById(R.id.spinnerBankAccountType)).setSelection(1);
        AppRun.idle();
        upload.findViewById(R.id.btnBrowseFile).performClick();
        answerPick(upload, "statement.pdf");
        giveBack(hub, asked, upload);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        assertTrue(AppRun.waitFor(() -> tab(hub, DocumentsIncomeFragment.class).findViewById(R.id.layoutOther).getVisibility() == View.VISIBLE));
    }

    @Test
    public void nachTabDownloadsAndUploadsTheManualFormThenSetsUpAnEMandate() throws Exception {
        openHub(JourneyDocs.sharedHub("B"));
        View nach = tab(hub, DocumentsNachFragment.class);
        nach.findViewById(R.id.tvManually).performClick();
        assertTrue(AppRun.waitFor(() -> nach.findViewById(R.id.layoutManualNach).getVisibility() == View.VISIBLE));
        nach.findViewById(R.id.linDownloadAgreement).performClick();
        DownloadManager downloads = (DownloadManager) hub.getSystemService(Context.DOWNLOAD_SERVICE);
        assertTrue(shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString().contains("/files/"));

        nach.findViewById(R.id.linUploadAgreement).performClick();
        AppRun.idle();
        drain(hub);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        IntentForResult asked = nextForResult(hub);
        OCRFilePickerActivity form = open(OCRFilePickerActivity.class, asked);
        form.findViewById(R.id.btnUseGallery).performClick();
        answerPick(form, "nach-form.jpg");
        giveBack(hub, asked, form);
        assertTrue(AppRun.waitFor(() -> "2".equals(PreferenceManager.getString(hub, "Manual_nach_happen_at"))));

        drain(hub);
        tab(hub, DocumentsNachFragment.class).findViewById(R.id.btnNachSetup).performClick();
        asked = nextForResult(hub);
        WebViewNachActivity mandate = open(WebViewNachActivity.class, asked);
        post(asked.intent.getStringExtra("url"), "confirm=1");
        WebView page = mandate.findViewById(R.id.webView);
        shadowOf(page).getWebViewClient().onPageFinished(page, Backend.url() + "/repayment/nachStatus/success");
        giveBack(hub, asked, mandate);
        assertTrue(AppRun.waitFor(() -> {
            RecyclerView rows = tab(hub, DocumentsNachFragment.class).findViewById(R.id.rvNach);
            return rows.getAdapter().getItemCount() == 1 && !tab(hub, DocumentsNachFragment.class).findViewById(R.id.nachSetupView).isShown();
        }));
    }

    @Test
    public void documentsCompletedLastEndOnDocumentsReceived() throws Exception {
        Intent documents = JourneyDocs.hub();
        Context c = AppRun.context();
        NetworkManager net = NetworkManager.getInstance(c);
        RepaymentBankDetails account = new RepaymentBankDetails(c);
        account.setBankName("1");
        account.setAccountNumber("123456789012");
        account.setIfscCode("SSBA0001234");
        account.setAccountHolderName("Asha Verma");
        account.setAccountType("1");
        JourneyPay.call(l -> net.putRepaymentBankDetails(c, account, l));
        String signed = JourneyDocs.file(c, "agreement.pdf").getPath();
        JourneyPay.call(l -> net.uploadAgreement(c, signed, l));
        JourneyPay.call(l -> net.putRazorPayResponse(c, "order_1", "3", 1999, "sig", l));
        String form = JourneyDocs.file(c, "nach.png").getPath();
        JourneyPay.call(l -> net.uploadNach(c, form, l));
        for (String type : new String[]{"1", "2", "3", "21", "7", "10", "12", "30"}) {
            String page = JourneyDocs.file(c, "doc" + type + ".png").getPath();
            JourneyPay.call(l -> net.putUploadDocument(c, type, 1, page, l));
        }

        openHub(documents);
        upload(DocumentsBankingFragment.class, "Cancelled Cheque", R.id.layoutBankingPlaceholder, R.id.layoutBanking);
        ViewPager pager = hub.findViewById(R.id.viewPager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        drain(hub);
        hub.findViewById(R.id.btnRight).performClick();
        DocumentsReceivedActivity received = follow(hub, DocumentsReceivedActivity.class);
        received.findViewById(R.id.btnGoToHome).performClick();
        assertEquals(HomeActivity.class.getName(), AppRun.nextStarted(received).getComponent().getClassName());
    }
}
