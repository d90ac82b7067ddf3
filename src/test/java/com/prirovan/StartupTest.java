package com.prirovan;

import static com.prirovan.AppRun.context;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prirovan.activities.HomeActivity;
import com.prirovan.activities.IntroActivity;
import com.prirovan.activities.LoginActivity;
import com.prirovan.activities.PermissionActivity;
import com.prirovan.activities.SplashActivity;
import com.prirovan.backend.Backend;
import com.prirovan.bottomsheets.AppLeaveBottomSheetFragment;
import com.prirovan.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Start-up: splash version check and routing, intro, consent and permissions. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Before
    public void setUp() {
        AppRun.pointAtBackend();
    }

    private String nextFromSplash() {
        SplashActivity splash = AppRun.start(SplashActivity.class);
        AppRun.idleFor(1000);
        android.content.Intent next = AppRun.nextStarted(splash);
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void freshInstallPassesVersionCheckStoresFlagsAndOpensIntro() {
        assertEquals(IntroActivity.class.getName(), nextFromSplash());
        assertTrue(PreferenceManager.getBoolean(context(), "is_finbox_enabled"));
        assertFalse(PreferenceManager.getBoolean(context(), "is_clevertap_enabled"));
    }

    @Test
    public void splashRoutesOnStoredFlags() {
        PreferenceManager.saveBoolean(context(), "intro_completed", true);
        assertEquals(PermissionActivity.class.getName(), nextFromSplash());
        PreferenceManager.saveBoolean(context(), "permissions_completed", true);
        assertEquals(LoginActivity.class.getName(), nextFromSplash());
    }

    @Test
    public void splashStaysWhenBackendIsUnreachable() {
        Backend.stop();
        try {
            SplashActivity splash = AppRun.start(SplashActivity.class);
            AppRun.idleFor(1000);
            AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("Unable to reach"));
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            Backend.start();
        }
    }

    @Test
    public void introPagesThenGetStartedOpensPermissions() {
        IntroActivity intro = AppRun.start(IntroActivity.class);
        ViewPager pager = intro.findViewById(R.id.pager);
        Button right = intro.findViewById(R.id.btnRight);
        right.performClick();
        right.performClick();
        right.performClick();
        AppRun.idle();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(intro.getString(R.string.get_started), right.getText().toString());
        right.performClick();
        assertEquals(PermissionActivity.class.getName(), AppRun.nextStarted(intro).getComponent().getClassName());
        assertTrue(PreferenceManager.getBoolean(context(), "intro_completed"));
    }

    @Test
    public void introSkipOpensPermissions() {
        IntroActivity intro = AppRun.start(IntroActivity.class);
        intro.findViewById(R.id.btnLeft).performClick();
        assertEquals(PermissionActivity.class.getName(), AppRun.nextStarted(intro).getComponent().getClassName());
    }

    @Test
    public void permissionsNeedConsentThenOpenLogin() {
        PermissionActivity screen = AppRun.start(PermissionActivity.class);
        screen.findViewById(R.id.btnContinue).performClick();
        assertEquals(screen.getString(R.string.please_accept_terms_and_conditions), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ((CheckBox) screen.findViewById(R.id.cbPrivacyPolicy)).setChecked(true);
        screen.findViewById(R.id.btnContinue).performClick();
        assertEquals(LoginActivity.class.getName(), AppRun.nextStarted(screen).getComponent().getClassName());
        assertTrue(PreferenceManager.getBoolean(context(), "permissions_completed"));
    }

    @Test
    public void permissionDeniedForGoodOffersSettings() {
        PermissionActivity screen = AppRun.start(PermissionActivity.class);
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_SMS},
                new int[]{PackageManager.PERMISSION_DENIED});
        AppRun.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Answers the screen's last permission request as the phone's dialog does: each permission as it now stands. */
    private static void answer(Activity screen) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                Arrays.stream(request.requestedPermissions).mapToInt(screen::checkSelfPermission).toArray());
    }

    @Test
    public void permissionRefusedForGoodWhileAnotherIsGrantedOnTheFollowUpOffersSettings() {
        PermissionActivity screen = AppRun.start(PermissionActivity.class);
        ((CheckBox) screen.findViewById(R.id.cbPrivacyPolicy)).setChecked(true);
        screen.findViewById(R.id.btnContinue).performClick();
        // READ_PHONE_STATE is refused once, READ_SMS for good; the rest are allowed.
        shadowOf(context().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        shadowOf((Application) context()).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        answer(screen);
        shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        answer(screen);
        AppRun.idle();
        assertFalse(PreferenceManager.getBoolean(context(), "permissions_completed"));
        assertFalse(screen.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The user denies READ_SMS twice, the second time for good, and takes the dialog to the app's Settings page. */
    private static Intent toSettings(SplashActivity splash) {
        ShadowPackageManager packages = shadowOf(context().getPackageManager());
        packages.setShouldShowRequestPermissionRationale(Manifest.permission.READ_SMS, true);
        answer(splash);
        assertArrayEquals(new String[]{Manifest.permission.READ_SMS}, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        packages.setShouldShowRequestPermissionRationale(Manifest.permission.READ_SMS, false);
        answer(splash);
        AppRun.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        return settings;
    }

    @Test
    public void backFromSettingsSplashAsksAgainThenOpensHomeOnceReadSmsIsGranted() {
        JourneyHome.sharedHome();
        shadowOf((Application) context()).denyPermissions(Manifest.permission.READ_SMS);
        SplashActivity splash = AppRun.start(SplashActivity.class);
        AppRun.waitFor(() -> shadowOf(splash).getLastRequestedPermission() != null);

        shadowOf(splash).receiveResult(toSettings(splash), Activity.RESULT_CANCELED, null);
        assertEquals(6, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
        Intent settings = toSettings(splash);
        shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_SMS);
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(HomeActivity.class.getName(), AppRun.nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void backOnPermissionsAsksBeforeLeaving() {
        PermissionActivity screen = AppRun.start(PermissionActivity.class);
        screen.onBackPressed();
        AppRun.idle();
        Fragment sheet = ((AppCompatActivity) screen).getSupportFragmentManager().getFragments().get(0);
        assertTrue(sheet instanceof AppLeaveBottomSheetFragment);
        ((AppLeaveBottomSheetFragment) sheet).getDialog().findViewById(R.id.btnExit).performClick();
        assertTrue(screen.isFinishing());
    }
}
