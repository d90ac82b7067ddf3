package com.prirovan;

import static com.prirovan.JourneyBank.settle;
import static com.prirovan.JourneyBank.step;
import static com.prirovan.JourneyForm.click;
import static com.prirovan.JourneyForm.setText;
import static com.prirovan.JourneyForm.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prirovan.activities.AddressActivity;
import com.prirovan.activities.BankingActivity;
import com.prirovan.activities.DocumentsActivity;
import com.prirovan.activities.HomeActivity;
import com.prirovan.activities.MapActivity;
import com.prirovan.activities.PaymentActivity;
import com.prirovan.activities.WebViewNachActivity;
import com.prirovan.activities.WebViewTartanActivity;
import com.prirovan.backend.Backend;
import com.prirovan.backend.Sent;
import com.prirovan.fragments.BankingDetailsFragment;
import com.prirovan.fragments.BankingFragment;
import com.prirovan.fragments.DocumentsNachFragment;
import com.prirovan.fragments.ResidentialFragment;
import com.prirovan.fragments.WorkFragment;
import com.prirovan.network.NetworkManager;
import com.prirovan.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Residential and work details, from the risk score to the documents; the e-NACH flow's bank step, on to payment. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressTest.NagpurGeocoder.class)
public class AddressTest {

    @Before
    public void setUp() {
        AppRun.pointAtBackend();
    }

    @Test
    public void residentialDetailsAreSavedAndWorkFollows() {
        Intent intent = JourneyBank.toAddress();
        assertEquals(AddressActivity.class.getName(), intent.getComponent().getClassName());
        AddressActivity screen = AppRun.start(AddressActivity.class, intent);
        settle();
        assertEquals("Mumbai", text(screen, R.id.tvCurrentCityName));
        click(screen, R.id.rbCurrentResidenceTypeRented);
        JourneyForm.pick(screen.findViewById(R.id.spinnerCurrentRentedBy), "Rented With Friends");
        screen.<Spinner>findViewById(R.id.spinnerCurrentDuration).setSelection(4);
        setText(screen, R.id.etCurrentMonthlyRent, "12000");

        // The permanent address comes from the map pick, its city from the city search.
        JourneyDocs.drain(screen);
        click(screen, R.id.ivPermanentLocation);
        ShadowActivity.IntentForResult map = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MapActivity.class.getName(), map.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(map.intent, Activity.RESULT_OK, pickOnMap(map.intent));
        AppRun.idle();
        assertEquals("7 Civil Lines, Sadar", text(screen, R.id.etPermanentAddress1));
        JourneyForm.pickFromDialog(screen, R.id.tvPermanentCityName, R.id.etEnterCity, "Nag", R.id.rvCity);
        assertEquals("Nagpur", text(screen, R.id.tvPermanentCityName));
        click(screen, R.id.rbPermanentResidenceTypeOwned);
        JourneyForm.pick(screen.findViewById(R.id.spinnerPermanentRentedBy), "Owned By Parents/Siblings");
        screen.<Spinner>findViewById(R.id.spinnerPermanentDuration).setSelection(2);
        click(screen, R.id.btnRight);
        assertTrue(AppRun.waitFor(() -> step(screen) instanceof WorkFragment));

        AddressActivity again = AppRun.start(AddressActivity.class, intent);
        settle();
        assertEquals("12,000", text(again, R.id.etCurrentMonthlyRent));
        assertEquals("Rented With Friends", again.<Spinner>findViewById(R.id.spinnerCurrentRentedBy).getSelectedItem());
        assertEquals("7 Civil Lines, Sadar", text(again, R.id.etPermanentAddress1));
        assertEquals("Nagpur", text(again, R.id.tvPermanentCityName));
        assertEquals("Owned By Parents/Siblings", again.<Spinner>findViewById(R.id.spinnerPermanentRentedBy).getSelectedItem());
    }

    @Test
    public void workDetailsWithEmployerVerificationAreSavedAndDocumentsFollow() throws Exception {
        AddressActivity screen = AppRun.start(AddressActivity.class, JourneyBank.toAddress());
        JourneyBank.residential(screen);
        JourneyDocs.drain(screen);
        JourneyForm.pickFromDialog(screen, R.id.tvCompanyName, R.id.etCompany, "Acme Soft", R.id.rvCompanies);
        assertEquals("Acme Software Services", text(screen, R.id.tvCompanyName));
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        assertTrue(AppRun.waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivityForResult()) != null));
        Intent verification = started[0].intent;
        assertEquals(WebViewTartanActivity.class.getName(), verification.getComponent().getClassName());
        WebViewTartanActivity page = AppRun.start(WebViewTartanActivity.class, verification);
        assertEquals("Employer Verification", text(page, R.id.tvTitle));
        WebView web = page.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Backend.url() + "/information/tartan/"));
        // The camera and microphone go to the verification page's own site only.
        AskedPermission elsewhere = new AskedPermission("https://elsewhere.example/");
        AskedPermission own = new AskedPermission(url);
        shadowOf(web).getWebChromeClient().onPermissionRequest(elsewhere);
        shadowOf(web).getWebChromeClient().onPermissionRequest(own);
        AppRun.idle();
        assertTrue(elsewhere.denied);
        assertNull(elsewhere.granted);
        assertArrayEquals(own.getResources(), own.granted);
        assertFalse(own.denied);
        JourneyDocs.post(url, "confirm=1");
        String leadId = PreferenceManager.getString(page, "leadId");
        assertFalse(Sent.employerVerified(leadId));
        shadowOf(web).getWebViewClient().onPageFinished(web, url + "?status=success");
        assertTrue(AppRun.waitFor(page::isFinishing));
        assertTrue(Sent.employerVerified(leadId));

        JourneyBank.work(screen, "asha@acme.example");
        assertEquals("Pune", text(screen, R.id.tvWorkCityName));
        JourneyDocs.drain(screen);
        click(screen, R.id.btnRight);
        assertEquals(DocumentsActivity.class.getName(), AppRun.nextStarted(screen).getComponent().getClassName());

        // Reopened as the documents step's Back opens it.
        AddressActivity again = AppRun.start(AddressActivity.class, new Intent(screen, AddressActivity.class).putExtra("appStatus", 6));
        settle();
        assertEquals("Acme Software Services", text(again, R.id.tvCompanyName));
        assertEquals("600,000", text(again, R.id.etAnnualIncome));
        assertEquals("asha@acme.example", text(again, R.id.etWorkEmailAddress));
        assertEquals("Pune", text(again, R.id.tvWorkCityName));
    }

    @Test
    public void workRefusesBadEmailAndAsksTheCityWithStatesForAnUnknownPin() {
        AddressActivity screen = AppRun.start(AddressActivity.class, JourneyBank.toAddress());
        JourneyBank.residential(screen);
        JourneyForm.pickFromDialog(screen, R.id.tvCompanyName, R.id.etCompany, "Blue", R.id.rvCompanies);
        JourneyBank.work(screen, "asha@acme");
        click(screen, R.id.btnRight);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvErrorWorkEmail).getVisibility());
        assertEquals(screen.getString(R.string.error_enter_valid_email_address), text(screen, R.id.tvErrorWorkEmail));
        assertTrue(step(screen) instanceof WorkFragment);

        screen.findViewById(R.id.etWorkPinCode).requestFocus();
        setText(screen, R.id.etWorkPinCode, "999111");
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.etEnterCity) != null));
        Dialog cities = ShadowDialog.getLatestDialog();
        EditText search = cities.findViewById(R.id.etEnterCity);
        search.setText("Nag");
        RecyclerView list = cities.findViewById(R.id.rvCity);
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() > 0));
        Spinner states = screen.findViewById(R.id.spinnerWorkState);
        assertEquals(7, states.getAdapter().getCount());
        JourneyForm.layOut(list);
        list.getChildAt(0).findViewById(R.id.tvName).performClick();
        AppRun.idle();
        assertEquals("Nagpur", text(screen, R.id.tvWorkCityName));
    }

    @Test
    public void residentialRefusesRentBelowTheMinimum() {
        AddressActivity screen = AppRun.start(AddressActivity.class, JourneyBank.toAddress());
        settle();
        click(screen, R.id.rbCurrentResidenceTypeRented);
        JourneyForm.pick(screen.findViewById(R.id.spinnerCurrentRentedBy), "Paying Guest");
        screen.<Spinner>findViewById(R.id.spinnerCurrentDuration).setSelection(1);
        setText(screen, R.id.etCurrentMonthlyRent, "90");
        click(screen, R.id.btnRight);
        settle();
        assertEquals("Minimum rent should be Rs.100", text(screen, R.id.tvErrorCurrentMonthlyRent));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvErrorCurrentMonthlyRent).getVisibility());
        assertTrue(step(screen) instanceof ResidentialFragment);
    }

    @Test
    public void residentialRefusesAnOwnedHomeWithoutWhoOwnsItAfterARentedPick() {
        AddressActivity screen = AppRun.start(AddressActivity.class, JourneyBank.toAddress());
        settle();
        click(screen, R.id.rbCurrentResidenceTypeRented);
        JourneyForm.pick(screen.findViewById(R.id.spinnerCurrentRentedBy), "Paying Guest");
        // Switched to owned, the owned-by choice left on its placeholder.
        click(screen, R.id.rbCurrentResidenceTypeOwned);
        screen.<Spinner>findViewById(R.id.spinnerCurrentDuration).setSelection(3);
        setText(screen, R.id.etPermanentAddress1, "4 River Road, Aundh");
        click(screen, R.id.rbPermanentResidenceTypeOwned);
        JourneyForm.pick(screen.findViewById(R.id.spinnerPermanentRentedBy), "Owned by Self/Spouse");
        screen.<Spinner>findViewById(R.id.spinnerPermanentDuration).setSelection(2);
        click(screen, R.id.btnRight);
        settle();
        assertTrue(step(screen) instanceof ResidentialFragment);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvErrorCurrentRentedBy).getVisibility());
    }

    @Test
    public void coApplicantKeepsItsOwnPermanentAddressFlag() {
        // As financial co-applicant the student said her permanent address is not her current one.
        AddressActivity screen = AppRun.start(AddressActivity.class, JourneyBank.toAddress(true));
        settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cardViewPermanentAddress).getVisibility());
        click(screen, R.id.rbCurrentResidenceTypeOwned);
        JourneyForm.pick(screen.findViewById(R.id.spinnerCurrentRentedBy), "Owned by Self/Spouse");
        screen.<Spinner>findViewById(R.id.spinnerCurrentDuration).setSelection(4);
        click(screen, R.id.btnRight);
        settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvErrorPermanentAddress).getVisibility());
        assertTrue(step(screen) instanceof ResidentialFragment);
        JourneyBank.residential(screen);
    }

    /**
     * Loan types in the e-NACH flows "1" (for herself) and "2" (for her son): the repayment account
     * is the third address step, the documents start with KYC and the e-mandate ("2" offers a
     * manual form too), the rest follow once it is set up, and after the fees the app goes home.
     */
    @Test
    public void eNachFlow1TakesTheBankStepAndTheMandateAtTheDocumentsThenPaymentGoesHome() throws Exception {
        eNachFlow("Skill Course Loan", false, "1");
    }

    @Test
    public void eNachFlow2AlsoOffersTheManualFormAtTheDocuments() throws Exception {
        eNachFlow("School Loan", true, "2");
    }

    private static void eNachFlow(String loanType, boolean forChild, String flow) throws Exception {
        shadowOf((Application) AppRun.context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AddressActivity screen = AppRun.start(AddressActivity.class, JourneyBank.toAddress(forChild, loanType));
        assertEquals(flow, PreferenceManager.getString(screen, "is_enach_flow"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.stepBankHeader).getVisibility());
        JourneyBank.residential(screen);
        JourneyForm.pickFromDialog(screen, R.id.tvCompanyName, R.id.etCompany, "Acme Soft", R.id.rvCompanies);
        JourneyBank.work(screen, "asha@acme.example");
        click(screen, R.id.btnRight);
        assertTrue(AppRun.waitFor(() -> step(screen) instanceof BankingFragment));
        settle();
        JourneyDocs.drain(screen);
        JourneyBank.bankDetails(screen, "State", "123456789012", "SSBA0001234");
        DocumentsActivity hub = JourneyDocs.follow(screen, DocumentsActivity.class);
        ViewPager pager = hub.findViewById(R.id.viewPager);
        assertTrue(AppRun.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2));

        View nach = JourneyDocs.tab(hub, DocumentsNachFragment.class);
        assertEquals(flow.equals("2"), nach.findViewById(R.id.tvManually).isShown());
        JourneyDocs.drain(hub);
        nach.findViewById(R.id.btnNachSetup).performClick();
        ShadowActivity.IntentForResult asked = JourneyDocs.nextForResult(hub);
        JourneyDocs.drain(hub);
        WebViewNachActivity mandate = JourneyDocs.open(WebViewNachActivity.class, asked);
        JourneyDocs.post(asked.intent.getStringExtra("url"), "confirm=1");
        WebView page = mandate.findViewById(R.id.webView);
        shadowOf(page).getWebViewClient().onPageFinished(page, Backend.url() + "/repayment/nachStatus/success");
        JourneyDocs.giveBack(hub, asked, mandate);
        assertTrue(AppRun.waitFor(() -> pager.getAdapter().getCount() > 2));

        // The other documents (for her son, a birth certificate too), then the agreement, the loan details and the fees.
        if (forChild) {
            Context c = AppRun.context();
            String proof = JourneyDocs.file(c, "birth.jpg").getPath();
            JourneyPay.call(l -> NetworkManager.getInstance(c).putUploadDocument(c, "10", 1, proof, l));
        }
        Intent agreement = JourneyBank.toBanking(new Intent(hub, DocumentsActivity.class));
        assertEquals(9, agreement.getIntExtra("appStatus", 0));
        BankingActivity banking = AppRun.start(BankingActivity.class, agreement);
        settle();
        click(banking, R.id.btnAadhaarCard);
        settle();
        click(banking, R.id.btnRight);
        assertTrue(AppRun.waitFor(() -> step(banking) instanceof BankingDetailsFragment));
        settle();
        JourneyDocs.drain(banking);
        click(banking, R.id.btnRight);
        PaymentActivity pay = JourneyDocs.follow(banking, PaymentActivity.class);
        assertEquals("Go To HomePage", ((Button) pay.findViewById(R.id.btnRight)).getText().toString());
        assertEquals(HomeActivity.class.getName(), JourneyPay.pay(pay).getComponent().getClassName());
    }

    @Test
    public void aMapWithNoLocationFixDropsItsProgressDialogOnceTheRequestExpires() {
        shadowOf((Application) AppRun.context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MapActivity map = AppRun.start(MapActivity.class);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog && wait.isShowing());
        AppRun.idleFor(31_000);
        assertFalse(wait.isShowing());
        // Confirmed with no address found, the pick comes back cancelled.
        click(map, R.id.buttonConfirmLocation);
        assertTrue(AppRun.waitFor(map::isFinishing));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(map).getResultCode());
    }

    /** The device's geocoder, which places every spot at one Nagpur address. */
    @Implements(Geocoder.class)
    public static class NagpurGeocoder {
        @Implementation
        protected List<android.location.Address> getFromLocation(double latitude, double longitude, int maxResults) {
            android.location.Address found = new android.location.Address(Locale.getDefault());
            found.setAddressLine(0, "7 Civil Lines, Sadar");
            found.setLocality("Nagpur");
            found.setPostalCode("440001");
            return Collections.singletonList(found);
        }
    }

    /** A web page's ask for the camera and microphone, from its origin; keeps the answer. */
    private static class AskedPermission extends PermissionRequest {
        private final Uri origin;
        String[] granted;
        boolean denied;

        AskedPermission(String origin) {
            this.origin = Uri.parse(origin);
        }

        @Override
        public Uri getOrigin() {
            return origin;
        }

        @Override
        public String[] getResources() {
            return new String[]{RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE};
        }

        @Override
        public void grant(String[] resources) {
            granted = resources;
        }

        @Override
        public void deny() {
            denied = true;
        }
    }

    /** Runs the map screen of the Intent at a located, geocoded spot; returns the result it gives back. */
    private static Intent pickOnMap(Intent intent) {
        Application app = (Application) AppRun.context();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MapActivity map = AppRun.start(MapActivity.class, intent);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(21.15);
        here.setLongitude(79.09);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        AppRun.idleFor(1000);
        click(map, R.id.buttonConfirmLocation);
        assertTrue(AppRun.waitFor(map::isFinishing));
        return shadowOf(map).getResultIntent();
    }
}
