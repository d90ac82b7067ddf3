package com.prirovan;

import static com.prirovan.AppRun.context;
import static com.prirovan.JourneyHome.open;
import static com.prirovan.JourneyHome.shown;
import static com.prirovan.JourneyHome.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prirovan.activities.BasicDetailsActivity;
import com.prirovan.activities.EMICalculatorActivity;
import com.prirovan.activities.HomeActivity;
import com.prirovan.activities.LoginActivity;
import com.prirovan.activities.RepaymentActivity;
import com.prirovan.activities.SplashActivity;
import com.prirovan.activities.WebViewActivity;
import com.prirovan.activities.WebViewAdvClubActivity;
import com.prirovan.backend.Backend;
import com.prirovan.backend.Sent;
import com.prirovan.bottomsheets.ContactUsBottomSheet;
import com.prirovan.bottomsheets.GeneralBottomSheet;
import com.prirovan.bottomsheets.LocationBottomSheet;
import com.prirovan.bottomsheets.NachInfoBottomSheet;
import com.prirovan.bottomsheets.NudgesBottomSheetFragment;
import com.prirovan.bottomsheets.PendingAppBottomSheetFragment;
import com.prirovan.fragments.BannerFragment;
import com.prirovan.utils.Constants;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.views.EduvanzCustomHomeToolBar;
import com.prirovan.views.EduvanzCustomToolBar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

/** Home: dashboard, notifications, new application, geo-tagging, e-mail and nudges, update result, drawer, EMI calculator, contact us. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        AppRun.pointAtBackend();
    }

    private static String pref(String key) {
        return PreferenceManager.getString(context(), key);
    }

    private static boolean nudgeShown(HomeActivity home) {
        return home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof NudgesBottomSheetFragment);
    }

    @Test
    public void dashboardShowsBannersNachBanksAndRewards() {
        HomeActivity home = open(JourneyHome.sharedHome());
        ViewPager banners = home.findViewById(R.id.viewPager);
        assertEquals(3, banners.getAdapter().getCount());
        assertEquals(3, home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof BannerFragment).count());

        home.findViewById(R.id.layoutNach).performClick();
        Dialog nach = shown(home.getSupportFragmentManager(), NachInfoBottomSheet.class).getDialog();
        RecyclerView banks = nach.findViewById(R.id.recyclerViewBankList);
        nach.findViewById(R.id.btnBankList).performClick();
        AppRun.waitFor(() -> banks.getChildCount() > 0);
        assertEquals(View.GONE, nach.findViewById(R.id.lin1).getVisibility());
        assertEquals(Arrays.asList("State Sample Bank", "National Demo Bank", "Metro Test Bank"), AppRun.texts(banks));

        home.findViewById(R.id.fbRewards).performClick();
        WebViewAdvClubActivity club = AppRun.start(WebViewAdvClubActivity.class, started(home, WebViewAdvClubActivity.class));
        assertEquals(Constants.ADV_CLUB + "student_id=" + pref("studentId"),
                shadowOf((WebView) club.findViewById(R.id.webViewPage)).getLastLoadedUrl());
    }

    @Test
    public void notificationsCountPagesMarkReadAndOpenTheirStep() {
        Intent intent = JourneyHome.home();
        String pendingLead = pref("leadId");
        JourneyHome.disbursedLead();
        HomeActivity home = open(intent);
        TextView badge = home.findViewById(R.id.etNotificationCount);
        AppRun.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // One for the application left at personal details, eleven steps of the disbursed one.
        assertEquals("12", badge.getText().toString());

        home.findViewById(R.id.ivNotification).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_beat_view);
        AppRun.waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollToPosition(9);
        AppRun.waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("No More Data Available", ShadowToast.getTextOfLatestToast());
        list.scrollToPosition(11);
        AppRun.idle();
        View oldest = list.findViewHolderForAdapterPosition(11).itemView;
        assertTrue(AppRun.texts(oldest).get(1).startsWith("Complete your application"));
        oldest.findViewById(R.id.linNotification).performClick();
        Intent step = started(home, BasicDetailsActivity.class);
        assertEquals(2, step.getIntExtra("appStatus", 0));
        assertEquals(pendingLead, pref("leadId"));

        HomeActivity back = open(intent);
        TextView count = back.findViewById(R.id.etNotificationCount);
        AppRun.waitFor(() -> "11".equals(count.getText().toString()));
        assertEquals("11", count.getText().toString());
        back.findViewById(R.id.ivNotification).performClick();
        RecyclerView again = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_beat_view);
        AppRun.waitFor(() -> again.getChildCount() > 0);
        View newest = again.getChildAt(0);
        newest.findViewById(R.id.txtMarkAllRead).performClick();
        AppRun.waitFor(() -> count.getVisibility() == View.GONE);
        assertEquals(View.GONE, count.getVisibility());
        AppRun.waitFor(() -> again.getChildCount() > 0 && again.getChildAt(0) != newest);
        again.getChildAt(0).findViewById(R.id.linNotification).performClick();
        assertNotNull(started(back, RepaymentActivity.class).getSerializableExtra("application"));
    }

    @Test
    public void newApplicationOffersThePendingOneOrAFreshStart() {
        HomeActivity home = open(JourneyHome.sharedHome());
        home.findViewById(R.id.layoutNewApplication).performClick();
        PendingAppBottomSheetFragment sheet = shown(home.getSupportFragmentManager(), PendingAppBottomSheetFragment.class);
        RecyclerView pending = sheet.getDialog().findViewById(R.id.rvApplications);
        AppRun.waitFor(() -> pending.getChildCount() > 0);
        // The disbursed application is not offered.
        assertEquals(1, pending.getAdapter().getItemCount());
        pending.getChildAt(0).findViewById(R.id.btnContinue).performClick();
        assertEquals(2, started(home, BasicDetailsActivity.class).getIntExtra("appStatus", 0));

        home.findViewById(R.id.layoutNewApplication).performClick();
        PendingAppBottomSheetFragment again = shown(home.getSupportFragmentManager(), PendingAppBottomSheetFragment.class);
        again.getDialog().findViewById(R.id.cardNewApplication).performClick();
        Intent fresh = started(home, BasicDetailsActivity.class);
        assertTrue(fresh.getBooleanExtra("fromEditScreen", false));
        assertEquals(1, fresh.getIntExtra("appStatus", 0));
        assertEquals("", pref("applicationId"));
    }

    @Test
    public void pendingApplicationsSheetSurvivesARecreate() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, JourneyHome.sharedHome()).setup();
        AppRun.idle();
        controller.get().findViewById(R.id.layoutNewApplication).performClick();
        shown(controller.get().getSupportFragmentManager(), PendingAppBottomSheetFragment.class);
        controller.recreate();
        PendingAppBottomSheetFragment sheet = shown(controller.get().getSupportFragmentManager(), PendingAppBottomSheetFragment.class);
        RecyclerView pending = sheet.getDialog().findViewById(R.id.rvApplications);
        assertTrue(AppRun.waitFor(() -> pending.getChildCount() > 0));
        assertEquals(1, pending.getAdapter().getItemCount());
    }

    @Test
    public void newApplicationWithNonePendingOpensBasicDetails() {
        BasicDetailsActivity basic = AppRun.start(BasicDetailsActivity.class, Journey.login());
        basic.onBackPressed();
        shown(basic.getSupportFragmentManager(), GeneralBottomSheet.class).getDialog().findViewById(R.id.btnNo).performClick();
        HomeActivity home = open(started(basic, HomeActivity.class));
        home.findViewById(R.id.layoutNewApplication).performClick();
        Intent fresh = started(home, BasicDetailsActivity.class);
        assertTrue(fresh.getBooleanExtra("fromEditScreen", false));
        assertEquals(1, fresh.getIntExtra("appStatus", 0));
        assertFalse(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PendingAppBottomSheetFragment));
    }

    private static Location here() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.076);
        here.setLongitude(72.8777);
        here.setTime(System.currentTimeMillis());
        return here;
    }

    @Test
    public void geoTaggingSendsTheLocationWhenTheServerAsks() throws Exception {
        Intent intent = JourneyHome.home();
        LocationManager locations = (LocationManager) context().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here());
        HomeActivity home = open(intent);
        AppRun.waitFor(() -> !Sent.geo(pref("studentId")).isEmpty());
        JSONObject geo = new JSONObject(Sent.geo(pref("studentId")));
        assertEquals("19.076", geo.getString("latitude"));
        assertEquals("72.8777", geo.getString("longitude"));
        assertFalse(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LocationBottomSheet));
    }

    @Test
    public void geoTaggingWithGpsOffAsksThroughTheLocationSheetFirst() {
        Intent intent = JourneyHome.home();
        LocationManager locations = (LocationManager) context().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        HomeActivity home = open(intent);
        LocationBottomSheet sheet = shown(home.getSupportFragmentManager(), LocationBottomSheet.class);
        assertEquals("", Sent.geo(pref("studentId")));

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here());
        sheet.getDialog().findViewById(R.id.btnCheckGPS).performClick();
        AppRun.waitFor(() -> !Sent.geo(pref("studentId")).isEmpty() && !sheet.bottomSheetDialog.isShowing());
        assertTrue(Sent.geo(pref("studentId")).contains("19.076"));
        assertFalse(sheet.bottomSheetDialog.isShowing());
    }

    @Test
    public void emailIsCapturedFromThePickedOrTheDeviceAccount() {
        Intent intent = JourneyHome.home();
        HomeActivity home = open(intent);
        // The server has no e-mail yet: with no account on the device, the account picker asks.
        shown(home.getSupportFragmentManager(), NudgesBottomSheetFragment.class);
        ShadowActivity.IntentForResult pick;
        do {
            pick = shadowOf(home).getNextStartedActivityForResult();
        } while (pick.requestCode != 123);
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "asha@mail.example"));
        AppRun.waitFor(() -> !pref("nudgeemail").isEmpty());
        assertEquals("[\"asha@mail.example\"]", pref("nudgeemail"));

        while (shadowOf(home).getNextStartedActivityForResult() != null) {
            // The screens home started are left behind.
        }
        PreferenceManager.saveString(context(), "nudgeemail", "");
        ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class, intent).create();
        shadowOf(AccountManager.get(again.get())).addAccount(new Account("asha.work@mail.example", "com.google"));
        again.start().resume().visible();
        AppRun.waitFor(() -> !pref("nudgeemail").isEmpty());
        assertEquals("[\"asha.work@mail.example\"]", pref("nudgeemail"));
        for (ShadowActivity.IntentForResult next; (next = shadowOf(again.get()).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(123, next.requestCode);
        }
    }

    @Test
    public void nudgeFeedbackNeedsAnIssueAndDetailsRemindLaterWaitsADayThenReview() {
        Intent intent = JourneyHome.home();
        HomeActivity home = open(intent);
        Dialog nudge = shown(home.getSupportFragmentManager(), NudgesBottomSheetFragment.class).getDialog();
        nudge.findViewById(R.id.btnFeedback).performClick();
        Spinner issues = nudge.findViewById(R.id.spinnerFeedback);
        AppRun.waitFor(() -> issues.getAdapter() != null);
        assertEquals(5, issues.getCount());
        nudge.findViewById(R.id.btnSubmitFeedback).performClick();
        assertEquals("Please select feedback option", ShadowToast.getTextOfLatestToast());
        issues.setSelection(2);
        AppRun.idle();
        nudge.findViewById(R.id.btnSubmitFeedback).performClick();
        assertEquals("Please provide some details", ShadowToast.getTextOfLatestToast());
        ((EditText) nudge.findViewById(R.id.etFeedback)).setText("I need a longer tenure");
        nudge.findViewById(R.id.btnSubmitFeedback).performClick();
        AppRun.waitFor(() -> nudge.findViewById(R.id.linHomePage).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, nudge.findViewById(R.id.linFeedback).getVisibility());
        nudge.findViewById(R.id.btnHome).performClick();
        AppRun.idle();
        assertFalse(nudge.isShowing());

        HomeActivity next = open(intent);
        shown(next.getSupportFragmentManager(), NudgesBottomSheetFragment.class).getDialog()
                .findViewById(R.id.btnRemindMeLater).performClick();
        assertEquals(1, PreferenceManager.getInt(context(), "nudgecount"));
        assertFalse(nudgeShown(open(intent)));

        // A day later the nudge is back; loving the app runs the in-app review.
        PreferenceManager.saveString(context(), "nudgedate", LocalDateTime.now().minusDays(1).minusMinutes(1)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        HomeActivity dayLater = open(intent);
        shown(dayLater.getSupportFragmentManager(), NudgesBottomSheetFragment.class).getDialog()
                .findViewById(R.id.btnLovingIt).performClick();
        AppRun.waitFor(() -> "Review Completed, Thank You!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Review Completed, Thank You!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nudgeNeverAskStopsTheNudges() {
        Intent intent = JourneyHome.home();
        HomeActivity home = open(intent);
        NudgesBottomSheetFragment nudge = shown(home.getSupportFragmentManager(), NudgesBottomSheetFragment.class);
        nudge.getDialog().findViewById(R.id.btnNeverAskagain).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnProceed).performClick();
        AppRun.waitFor(() -> nudge.getDialog() == null);
        assertNull(nudge.getDialog());
        assertFalse(nudgeShown(open(intent)));
    }

    @Test
    public void nudgeNeverAskWithTheBackendUnreachableKeepsTheSheet() {
        HomeActivity home = open(JourneyHome.home());
        NudgesBottomSheetFragment nudge = shown(home.getSupportFragmentManager(), NudgesBottomSheetFragment.class);
        nudge.getDialog().findViewById(R.id.btnNeverAskagain).performClick();
        Backend.stop();
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.btnProceed).performClick();
            assertTrue(AppRun.waitFor(() -> "Unable to reach the server. Please try again.".equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(nudge.getDialog().isShowing());
        } finally {
            Backend.start();
        }
    }

    @Test
    public void updateResultIsToldApartFromTheLocationSettingsResult() throws Exception {
        HomeActivity home = open(JourneyHome.sharedHome());
        // The version check finds no newer version, so no update is offered.
        assertEquals(View.GONE, home.findViewById(R.id.linUpdate).getVisibility());
        ShadowToast.reset();
        // The location-settings dialog answers under the request code home gave it.
        Field settings = HomeActivity.class.getDeclaredField("REQUEST_CHECK_SETTINGS");
        settings.setAccessible(true);
        home.onActivityResult(settings.getInt(null), Activity.RESULT_OK, null);
        assertNull(ShadowToast.getLatestToast());
        home.onActivityResult(100, Activity.RESULT_CANCELED, null);
        assertEquals(home.getString(R.string.toast_cancelled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerOpensCalculatorPagesShareAndRate() {
        HomeActivity home = open(JourneyHome.sharedHome());
        ExpandableListView menu = home.findViewById(R.id.expandableListView);
        menu.performItemClick(null, 0, 0);
        assertNotNull(started(home, EMICalculatorActivity.class));
        menu.performItemClick(null, 1, 1);
        assertEquals("https://lendora.example/about", started(home, WebViewActivity.class).getStringExtra("url"));
        menu.expandGroup(4);
        menu.performItemClick(null, 6, 1);
        assertEquals("https://lendora.example/privacy_mobile", started(home, WebViewActivity.class).getStringExtra("url"));

        home.findViewById(R.id.navShare).performClick();
        Intent share = started(home, next -> Intent.ACTION_CHOOSER.equals(next.getAction()));
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.prirovan"));
        home.findViewById(R.id.navRate).performClick();
        assertNotNull(started(home, next -> "market://details?id=com.prirovan".equals(next.getDataString())));
    }

    @Test
    public void logoutClearsTheStoreButIntroAndPermissions() {
        HomeActivity home = open(JourneyHome.sharedHome());
        home.findViewById(R.id.navLogout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(started(home, LoginActivity.class));
        assertTrue(home.isFinishing());
        assertEquals("", pref("authToken"));
        assertEquals("", pref("studentId"));
        assertTrue(PreferenceManager.getBoolean(context(), "intro_completed"));
        assertTrue(PreferenceManager.getBoolean(context(), "permissions_completed"));

        SplashActivity splash = AppRun.start(SplashActivity.class);
        AppRun.idleFor(1000);
        assertNotNull(started(splash, LoginActivity.class));
    }

    @Test
    public void logoutStartsLoginInAClearedTask() {
        HomeActivity home = open(JourneyHome.sharedHome());
        home.findViewById(R.id.navLogout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = started(home, LoginActivity.class);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    private static String calculate(EMICalculatorActivity emi, String amount, String rate, String tenure) {
        ((EditText) emi.findViewById(R.id.etLoanAmount)).setText(amount);
        ((EditText) emi.findViewById(R.id.etROI)).setText(rate);
        ((EditText) emi.findViewById(R.id.etTenure)).setText(tenure);
        emi.findViewById(R.id.btnCalculateEMI).performClick();
        return ((TextView) emi.findViewById(R.id.tvEMIAmount)).getText().toString();
    }

    @Test
    public void emiCalculatorGivesEmiTotalInterestAndShare() {
        HomeActivity home = open(JourneyHome.sharedHome());
        ((ExpandableListView) home.findViewById(R.id.expandableListView)).performItemClick(null, 0, 0);
        EMICalculatorActivity emi = AppRun.start(EMICalculatorActivity.class, started(home, EMICalculatorActivity.class));
        // Flat rate: 12,000 at 12% for 12 months.
        assertEquals("1,120", calculate(emi, "12000", "12", "12"));
        assertEquals("13,440", ((TextView) emi.findViewById(R.id.tvTotalPayableAmount)).getText().toString());
        assertEquals("1,440", ((TextView) emi.findViewById(R.id.tvInterestAmount)).getText().toString());
        assertEquals("12,000", ((TextView) emi.findViewById(R.id.tvPrincipleAmount)).getText().toString());
        assertEquals("10%", ((TextView) emi.findViewById(R.id.tvEMIPercentage)).getText().toString());
        assertEquals("90%", ((TextView) emi.findViewById(R.id.tvPrinciplePercentage)).getText().toString());
        assertEquals(View.VISIBLE, emi.findViewById(R.id.layoutIndicator).getVisibility());
    }

    @Test
    public void emiCalculatorRefusesEmptyOrZeroFields() {
        EMICalculatorActivity emi = AppRun.start(EMICalculatorActivity.class);
        calculate(emi, "", "", "");
        assertEquals(View.VISIBLE, emi.findViewById(R.id.tvErrorAmount).getVisibility());
        assertEquals(View.VISIBLE, emi.findViewById(R.id.tvErrorROI).getVisibility());
        assertEquals(View.VISIBLE, emi.findViewById(R.id.tvErrorTenure).getVisibility());
        calculate(emi, "0", "12", "12");
        assertEquals("Please enter valid loan amount", ((TextView) emi.findViewById(R.id.tvErrorAmount)).getText().toString());
        calculate(emi, "12000", "12", "0");
        assertEquals(View.GONE, emi.findViewById(R.id.tvErrorAmount).getVisibility());
        assertEquals("Please enter valid tenure", ((TextView) emi.findViewById(R.id.tvErrorTenure)).getText().toString());
        assertEquals(View.GONE, emi.findViewById(R.id.layoutIndicator).getVisibility());
    }

    @Test
    public void contactUsFromTheToolbarDialsSupport() {
        HomeActivity home = open(JourneyHome.sharedHome());
        home.findViewById(R.id.tvContactUs).performClick();
        ContactUsBottomSheet sheet = shown(home.getSupportFragmentManager(), ContactUsBottomSheet.class);
        sheet.getDialog().findViewById(R.id.tvCallUs).performClick();
        Intent dial = started(home, next -> Intent.ACTION_DIAL.equals(next.getAction()));
        assertEquals("tel:" + home.getString(R.string.contact_us_phone), dial.getDataString());
    }

    /** Both toolbars' isContactUsVisible: true shows the contact link, false hides it. */
    @Test
    public void toolbarsShowOrHideTheContactLinkAsTheAttributeSays() {
        for (boolean visible : new boolean[]{true, false}) {
            AttributeSet attributes = Robolectric.buildAttributeSet().addAttribute(R.attr.isContactUsVisible, String.valueOf(visible)).build();
            int link = visible ? View.VISIBLE : View.GONE;
            assertEquals(link, new EduvanzCustomToolBar(context(), attributes).findViewById(R.id.tvContactUs).getVisibility());
            assertEquals(link, new EduvanzCustomHomeToolBar(context(), attributes).findViewById(R.id.tvContactUs).getVisibility());
        }
    }
}
