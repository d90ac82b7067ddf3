package com.prirovan;

import static com.prirovan.AppRun.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.credentials.HintPickerActivity;
import com.prirovan.activities.BasicDetailsActivity;
import com.prirovan.activities.EmailLoginActivity;
import com.prirovan.activities.HomeActivity;
import com.prirovan.activities.LoginActivity;
import com.prirovan.activities.SplashActivity;
import com.prirovan.activities.VerifyOTPActivity;
import com.prirovan.backend.Backend;
import com.prirovan.bottomsheets.EnvironmentBottomSheetFragment;
import com.prirovan.bottomsheets.ForgotPasswordBottomSheet;
import com.prirovan.bottomsheets.GeneralBottomSheet;
import com.prirovan.fragments.BasicDetailsFragment;
import com.prirovan.network.ApiConstants;
import com.prirovan.utils.Constants;
import com.prirovan.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Login: OTP login and verification, number hint and country code, Truecaller, e-mail login, forgot password, environment switch, routing after login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        AppRun.pointAtBackend();
    }

    private static void type(Object screen, int id, String text) {
        View view = screen instanceof FragmentActivity ? ((FragmentActivity) screen).findViewById(id)
                : ((DialogFragment) screen).getDialog().findViewById(id);
        ((TextView) view).setText(text);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String pref(String key) {
        return PreferenceManager.getString(context(), key);
    }

    private static String target(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static <T extends Fragment> T sheet(FragmentActivity screen, Class<T> type) {
        AppRun.waitFor(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        AppRun.idle();
        return type.cast(screen.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /** Asks for an OTP for a new number on the login screen, gives the e-mail the app then asks for, and opens verification. */
    private static VerifyOTPActivity toVerify(LoginActivity login, String mobile) {
        type(login, R.id.etPhoneNumber, mobile);
        login.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppRun.waitFor(() -> login.findViewById(R.id.layoutEmail).getVisibility() == View.VISIBLE));
        type(login, R.id.etEmail, "s" + mobile + "@mail.example");
        login.findViewById(R.id.btnSubmit).performClick();
        Intent next = AppRun.nextStarted(login);
        assertEquals(VerifyOTPActivity.class.getName(), target(next));
        return AppRun.start(VerifyOTPActivity.class, next);
    }

    private static Intent verify(VerifyOTPActivity verify, String otp) {
        type(verify, R.id.etOtp, otp);
        verify.findViewById(R.id.btnVerifyOtp).performClick();
        return AppRun.nextStarted(verify);
    }

    @Test
    public void otpLoginFromSplashRegistersNewNumberAndOpensBasicDetails() {
        PreferenceManager.saveBoolean(context(), "intro_completed", true);
        PreferenceManager.saveBoolean(context(), "permissions_completed", true);
        SplashActivity splash = AppRun.start(SplashActivity.class);
        AppRun.idleFor(1000);
        LoginActivity login = AppRun.start(LoginActivity.class, AppRun.nextStarted(splash));
        String mobile = Journey.newMobile();
        type(login, R.id.etPhoneNumber, mobile);
        login.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppRun.waitFor(() -> login.findViewById(R.id.layoutEmail).getVisibility() == View.VISIBLE));
        assertEquals(login.getString(R.string.login), text(login.findViewById(R.id.btnSubmit)));
        login.findViewById(R.id.btnSubmit).performClick();
        assertEquals(login.getString(R.string.this_field_is_required), text(login.findViewById(R.id.tvErrorEmail)));
        assertEquals(View.VISIBLE, login.findViewById(R.id.tvErrorEmail).getVisibility());

        String email = "s" + mobile + "@mail.example";
        type(login, R.id.etEmail, email);
        login.findViewById(R.id.btnSubmit).performClick();
        Intent next = AppRun.nextStarted(login);
        assertEquals(VerifyOTPActivity.class.getName(), target(next));
        assertEquals(email, next.getStringExtra("newEmail"));
        assertEquals(mobile, pref("mobileNumber"));
        assertEquals("91", pref("country_code"));

        VerifyOTPActivity verify = AppRun.start(VerifyOTPActivity.class, next);
        assertEquals("OTP sent to +91 " + mobile, text(verify.findViewById(R.id.tvOtpSentTo)));
        assertEquals(BasicDetailsActivity.class.getName(), target(verify(verify, Backend.lastOtp(mobile))));
        assertFalse(pref("authToken").isEmpty());
        assertFalse(pref("studentId").isEmpty());
        assertEquals(email, pref("email"));
        assertTrue(PreferenceManager.getBoolean(context(), "mobile_verified"));
    }

    @Test
    public void loginRefusesInvalidNumberAndEmail() {
        LoginActivity login = AppRun.start(LoginActivity.class);
        assertEquals(HintPickerActivity.class.getName(), target(shadowOf(login).getNextStartedActivity()));
        type(login, R.id.etPhoneNumber, "5123456789");
        login.findViewById(R.id.btnSubmit).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.tvErrorMobileNumber).getVisibility());
        assertEquals(login.getString(R.string.error_enter_valid_mobile_number), text(login.findViewById(R.id.tvErrorMobileNumber)));

        type(login, R.id.etPhoneNumber, Journey.newMobile());
        login.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppRun.waitFor(() -> login.findViewById(R.id.layoutEmail).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, login.findViewById(R.id.tvErrorMobileNumber).getVisibility());
        type(login, R.id.etEmail, "student@mail");
        login.findViewById(R.id.btnSubmit).performClick();
        assertEquals(login.getString(R.string.error_enter_valid_email_address), text(login.findViewById(R.id.tvErrorEmail)));
        AppRun.idleFor(1000);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void verificationRefusesShortAndOldCodesAndTakesTheResentOne() {
        String mobile = Journey.newMobile();
        VerifyOTPActivity verify = toVerify(AppRun.start(LoginActivity.class), mobile);
        type(verify, R.id.etOtp, "123");
        verify.findViewById(R.id.btnVerifyOtp).performClick();
        assertEquals(verify.getString(R.string.error_please_enter_valid_otp), text(verify.findViewById(R.id.tvErrorOtp)));

        String first = Backend.lastOtp(mobile);
        verify.findViewById(R.id.tvResendOtp).performClick();
        assertTrue(AppRun.waitFor(() -> ("OTP sent again to " + mobile).equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        String second = Backend.lastOtp(mobile);
        assertNotEquals(first, second);

        type(verify, R.id.etOtp, first);
        verify.findViewById(R.id.btnVerifyOtp).performClick();
        assertTrue(AppRun.waitFor(() -> "Invalid OTP".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertNull(shadowOf(verify).getNextStartedActivity());
        assertEquals(BasicDetailsActivity.class.getName(), target(verify(verify, second)));
    }

    @Test
    public void knownNumberWithAnApplicationSkipsEmailAndOpensHome() {
        BasicDetailsActivity form = AppRun.start(BasicDetailsActivity.class, Journey.login());
        String mobile = pref("mobileNumber");
        Spinner loanType = form.findViewById(R.id.spinnerLoanType);
        assertTrue(AppRun.waitFor(() -> loanType.getAdapter() != null && loanType.getAdapter().getCount() > 1));
        form.findViewById(R.id.rbIamWorking).performClick();
        form.findViewById(R.id.rbLoanForMySelf).performClick();
        loanType.setSelection(1);
        form.findViewById(R.id.rbEmploymentSalaried).performClick();
        form.findViewById(R.id.btnRight).performClick();
        assertTrue(AppRun.waitFor(() -> !(form.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof BasicDetailsFragment)));

        LoginActivity login = AppRun.start(LoginActivity.class);
        type(login, R.id.etPhoneNumber, mobile);
        login.findViewById(R.id.btnSubmit).performClick();
        Intent next = AppRun.nextStarted(login);
        assertEquals(VerifyOTPActivity.class.getName(), target(next));
        assertEquals(View.GONE, login.findViewById(R.id.layoutEmail).getVisibility());
        Intent home = verify(AppRun.start(VerifyOTPActivity.class, next), Backend.lastOtp(mobile));
        assertEquals(HomeActivity.class.getName(), target(home));
        assertEquals("true", home.getStringExtra("isFromLogin"));
    }

    private static void sharePhoneNumber(String number) {
        shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(number);
    }

    private static void installTruecaller() {
        PackageInfo truecaller = new PackageInfo();
        truecaller.packageName = "com.truecaller";
        shadowOf(context().getPackageManager()).installPackage(truecaller);
    }

    @Test
    public void withoutTruecallerTheHintGivesTheNumberAndThePickedCountryCodeIsSent() {
        String mobile = Journey.newMobile();
        sharePhoneNumber("+91" + mobile);
        LoginActivity login = AppRun.start(LoginActivity.class);
        Intent hint = shadowOf(login).getNextStartedActivity();
        assertEquals(HintPickerActivity.class.getName(), target(hint));
        assertEquals(1011, shadowOf(login).getLastIntentSenderRequest().requestCode);
        HintPickerActivity picker = AppRun.start(HintPickerActivity.class, hint);
        login.onActivityResult(1011, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(mobile, text(login.findViewById(R.id.etPhoneNumber)));

        login.findViewById(R.id.ccp).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("+44", text(login.findViewById(R.id.ccp)));
        login.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppRun.waitFor(() -> login.findViewById(R.id.layoutEmail).getVisibility() == View.VISIBLE));
        type(login, R.id.etEmail, "s" + mobile + "@mail.example");
        login.findViewById(R.id.btnSubmit).performClick();
        Intent next = AppRun.nextStarted(login);
        assertEquals(VerifyOTPActivity.class.getName(), target(next));
        assertEquals("44", pref("country_code"));
        VerifyOTPActivity verify = AppRun.start(VerifyOTPActivity.class, next);
        assertEquals("OTP sent to +44 " + mobile, text(verify.findViewById(R.id.tvOtpSentTo)));
    }

    @Test
    public void truecallerLogsInWithThePhonesNumberAndStoresCountryCode() {
        Journey.login();
        String mobile = pref("mobileNumber");
        String otpToken = pref("authToken");
        PreferenceManager.saveString(context(), "country_code", "");
        sharePhoneNumber("+91" + mobile);
        installTruecaller();
        LoginActivity login = AppRun.start(LoginActivity.class);
        assertEquals(BasicDetailsActivity.class.getName(), target(AppRun.nextStarted(login)));
        assertEquals(mobile, text(login.findViewById(R.id.etPhoneNumber)));
        assertEquals("91", pref("country_code"));
        assertNotEquals(otpToken, pref("authToken"));
        assertFalse(pref("authToken").isEmpty());
    }

    @Test
    public void truecallerUnknownNumberAsksForEmail() {
        String mobile = Journey.newMobile();
        sharePhoneNumber("+91" + mobile);
        installTruecaller();
        LoginActivity login = AppRun.start(LoginActivity.class);
        assertTrue(AppRun.waitFor(() -> login.findViewById(R.id.layoutEmail).getVisibility() == View.VISIBLE));
        assertEquals(mobile, text(login.findViewById(R.id.etPhoneNumber)));
        assertEquals(login.getString(R.string.login), text(login.findViewById(R.id.btnSubmit)));
        assertTrue(pref("authToken").isEmpty());
    }

    private static EmailLoginActivity openEmailLogin() {
        LoginActivity login = AppRun.start(LoginActivity.class);
        login.findViewById(R.id.tvLoginViaEmail).performClick();
        Intent next = AppRun.nextStarted(login);
        assertEquals(EmailLoginActivity.class.getName(), target(next));
        return AppRun.start(EmailLoginActivity.class, next);
    }

    private static ForgotPasswordBottomSheet openForgotPassword(EmailLoginActivity screen) {
        screen.findViewById(R.id.tvForgotPassword).performClick();
        return sheet(screen, ForgotPasswordBottomSheet.class);
    }

    @Test
    public void forgotPasswordRefusesBadEmailsThenShowsLinkSent() {
        Journey.login();
        EmailLoginActivity screen = openEmailLogin();
        ForgotPasswordBottomSheet forgot = openForgotPassword(screen);
        type(forgot, R.id.etEmailId, "student@mail");
        forgot.getDialog().findViewById(R.id.btnSendResetLink).performClick();
        assertEquals(screen.getString(R.string.error_enter_valid_email_address),
                text(forgot.getDialog().findViewById(R.id.tvErrorEmailId)));
        type(forgot, R.id.etEmailId, "nobody." + Journey.newMobile() + "@mail.example");
        forgot.getDialog().findViewById(R.id.btnSendResetLink).performClick();
        assertTrue(AppRun.waitFor(() -> "No account with this email address".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertTrue(forgot.getDialog().isShowing());

        type(forgot, R.id.etEmailId, pref("email"));
        forgot.getDialog().findViewById(R.id.btnSendResetLink).performClick();
        GeneralBottomSheet sent = sheet(screen, GeneralBottomSheet.class);
        assertEquals(screen.getString(R.string.link_sent_successfully_title), text(sent.getDialog().findViewById(R.id.tvPaymentTitle)));
        assertFalse(forgot.isAdded());
        sent.getDialog().findViewById(R.id.btnYes).performClick();
        AppRun.idle();
        assertFalse(sent.isAdded());
    }

    @Test
    public void emailLoginWithTheSentPasswordOpensNextScreen() {
        Journey.login();
        String email = pref("email");
        EmailLoginActivity screen = openEmailLogin();
        ForgotPasswordBottomSheet forgot = openForgotPassword(screen);
        type(forgot, R.id.etEmailId, email);
        forgot.getDialog().findViewById(R.id.btnSendResetLink).performClick();
        sheet(screen, GeneralBottomSheet.class).dismiss();
        PreferenceManager.saveString(context(), "authToken", "");

        type(screen, R.id.etUserName, "student@mail");
        screen.findViewById(R.id.btnLogin).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvErrorUserName).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvErrorPassword).getVisibility());
        type(screen, R.id.etUserName, email);
        type(screen, R.id.etPassword, "wrong-password");
        screen.findViewById(R.id.btnLogin).performClick();
        assertTrue(AppRun.waitFor(() -> "Invalid email or password".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertTrue(pref("authToken").isEmpty());

        type(screen, R.id.etPassword, Backend.lastOtp(email));
        screen.findViewById(R.id.btnLogin).performClick();
        assertEquals(BasicDetailsActivity.class.getName(), target(AppRun.nextStarted(screen)));
        assertFalse(pref("authToken").isEmpty());
    }

    private static EnvironmentBottomSheetFragment openEnvironment() {
        LoginActivity login = AppRun.start(LoginActivity.class);
        login.findViewById(R.id.btnEnvironment).performClick();
        return sheet(login, EnvironmentBottomSheetFragment.class);
    }

    /**
     * Submitting restarts the app (System.exit after a delay), so these tests let no time pass
     * after it: the next start is the app's own, PriroVan.onCreate, on a process without the URLs.
     */
    private static void assertInForceAfterRestart(String baseUrl, String webUrl, String nachManual, String advClub) {
        assertEquals(baseUrl, pref("BASE_URL"));
        assertEquals(webUrl, pref("WEBURL"));
        assertEquals(nachManual, pref("NACH_MANUAL"));
        assertEquals(advClub, pref("ADV_CLUB"));
        Constants.BASE_URL = Constants.WEBURL = Constants.NACH_MANUAL = Constants.ADV_CLUB = null;
        ((Application) context()).onCreate();
        assertEquals(baseUrl, Constants.BASE_URL);
        assertEquals(webUrl, Constants.WEBURL);
        assertEquals(nachManual, Constants.NACH_MANUAL);
        assertEquals(advClub, Constants.ADV_CLUB);
        assertEquals(baseUrl, ApiConstants.getBaseUrl());
    }

    @Test
    public void environmentNamedEntrySavedAndInForceAfterRestart() {
        Constants.BASE_URL = "https://beta1.lender.example/lenderapi1";
        EnvironmentBottomSheetFragment sheet = openEnvironment();
        Spinner environment = sheet.getDialog().findViewById(R.id.spinnerEnvironment);
        assertEquals("BETA1", environment.getSelectedItem().toString());
        environment.setSelection(9);
        AppRun.idle();
        assertEquals("STAGING2", environment.getSelectedItem().toString());
        EditText baseUrl = sheet.getDialog().findViewById(R.id.etBaseUrl);
        assertEquals("https://staging2.lender.example/lenderapi2", text(baseUrl));
        assertFalse(baseUrl.isEnabled());

        ((Button) sheet.getDialog().findViewById(R.id.btnSubmit)).performClick();
        assertInForceAfterRestart("https://staging2.lender.example/lenderapi2", "https://staging2.lender.example",
                "https://staging2.lender.example/nach-manual", "https://staging2.lender.example/myrewards?");
    }

    @Test
    public void environmentCustomSavesTypedUrlsInForceAfterRestart() {
        Constants.BASE_URL = "https://api.lender.example";
        EnvironmentBottomSheetFragment sheet = openEnvironment();
        Spinner environment = sheet.getDialog().findViewById(R.id.spinnerEnvironment);
        assertEquals("BETA", environment.getSelectedItem().toString());
        environment.setSelection(14);
        AppRun.idle();
        EditText baseUrl = sheet.getDialog().findViewById(R.id.etBaseUrl);
        assertEquals("https://custom.lender.example/lenderapi", text(baseUrl));
        assertTrue(baseUrl.isEnabled());

        type(sheet, R.id.etBaseUrl, "http://127.0.0.1:9/api");
        type(sheet, R.id.etWebUrl, "http://127.0.0.1:9");
        type(sheet, R.id.etNachManual, "http://127.0.0.1:9/nach");
        type(sheet, R.id.etAdvClub, "http://127.0.0.1:9/club?");
        ((Button) sheet.getDialog().findViewById(R.id.btnSubmit)).performClick();
        assertInForceAfterRestart("http://127.0.0.1:9/api", "http://127.0.0.1:9", "http://127.0.0.1:9/nach", "http://127.0.0.1:9/club?");
    }
}
