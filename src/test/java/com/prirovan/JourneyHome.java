package com.prirovan;

import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.prirovan.activities.BasicDetailsActivity;
import com.prirovan.activities.HomeActivity;
import com.prirovan.activities.SplashActivity;
import com.prirovan.backend.Backend;
import com.prirovan.model.LoanType;
import com.prirovan.utils.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/** Steps to the home screen: a student with an application, routed there by the app's splash. */
public final class JourneyHome {

    private static JourneyBank.Saved sharedHome;

    private JourneyHome() {
    }

    /** Fills the basic-details step of the screen the app opened (a College Loan for oneself, salaried) and saves it. */
    private static void basicDetails(BasicDetailsActivity screen) {
        Spinner loanType = screen.findViewById(R.id.spinnerLoanType);
        AppRun.waitFor(() -> loanType.getAdapter() != null && loanType.getAdapter().getCount() > 2);
        screen.findViewById(R.id.rbIamWorking).performClick();
        screen.findViewById(R.id.rbLoanForMySelf).performClick();
        for (int i = 0; i < loanType.getAdapter().getCount(); i++) {
            if ("College Loan".equals(((LoanType) loanType.getAdapter().getItem(i)).getLoantype())) {
                loanType.setSelection(i);
            }
        }
        AppRun.idle();
        screen.findViewById(R.id.rbEmploymentSalaried).performClick();
        String before = PreferenceManager.getString(AppRun.context(), "leadId");
        screen.findViewById(R.id.btnRight).performClick();
        AppRun.waitFor(() -> !PreferenceManager.getString(AppRun.context(), "leadId").equals(before));
    }

    /**
     * Takes a new application of the logged-in student through every step to disbursal by the
     * backend's HTTP paths that the app's screens call (the whole journey through the screens is
     * long), as those screens would send it.
     */
    public static void disbursedLead() {
        String lead = post("/information/addupdatebasicdetails", "user_id", PreferenceManager.getString(AppRun.context(), "studentId"),
                "loan_type", "1", "looking_loan_for", "1", "profession", "1", "fin_employment_type", "1")
                .optJSONObject("result").optString("lead_id");
        post("/information/putpersoneldetailinfo", "lead_id", lead, "financial_applicant", "{\"first_name\":\"Asha\",\"last_name\":\"Verma\"}");
        post("/information/putcoursedetails", "lead_id", lead, "loan_amount", "100000", "institute_id", "201",
                "institute_name", "Institute of Management Studies", "location_id", "301", "location_name", "Mumbai",
                "course_id", "401", "course_name", "MBA", "course_cost", "350000");
        post("/information/checkapproval", "lead_id", lead);
        post("/information/putproductdetails", "lead_id", lead, "requested_amount", "100000", "requested_tenure", "12", "requested_emi", "8834");
        post("/information/putpersonelinforesidential", "lead_id", lead, "current_address_pin", "400050");
        post("/information/putpersonelinfoemployer", "lead_id", lead, "employer_name", "Acme Retail");
        for (String type : new String[]{"1", "2", "3", "20", "7", "25", "30"}) {
            post("/document/documentUpload", "lead_id", lead, "document_type_id", type, "file", "doc.jpg");
        }
        post("/postapproval/putRepaymentBankDetails", "lead_id", lead, "bankName", "1", "accountNumber", "123456789012",
                "ifscCode", "SSBA0000001", "accountHolderName", "Asha Verma");
        post("/laf/uploadAgreement", "lead_id", lead, "file", "agreement.pdf");
        post("/epayment/razorpayPaymentReponse", "lead_id", lead, "id", "pay_1", "status", "captured", "paymentoption", "3");
        post("/postapproval/nachManualUpload", "lead_id", lead, "file", "nach.jpg");
    }

    /** Posts the fields as multipart form data (a "file" field sends a small file of that name); returns the answer. */
    private static JSONObject post(String path, String... fields) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Backend.url() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0undary");
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                body.append("--b0undary\r\nContent-Disposition: form-data; name=\"").append(fields[i]).append('"')
                        .append(fields[i].equals("file") ? "; filename=\"" + fields[i + 1] + "\"\r\n\r\ncontent" : "\r\n\r\n" + fields[i + 1])
                        .append("\r\n");
            }
            c.getOutputStream().write(body.append("--b0undary--\r\n").toString().getBytes(StandardCharsets.UTF_8));
            JSONObject answer = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            if (answer.optInt("status") != 1) {
                throw new AssertionError(path + ": " + answer);
            }
            return answer;
        } catch (IOException | JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A new student logs in, saves the basic details of an application, then the app starts again:
     * the splash (intro and permissions done, as those screens store) routes to home.
     */
    public static Intent home() {
        BasicDetailsActivity basic = AppRun.start(BasicDetailsActivity.class, Journey.login());
        basicDetails(basic);
        PreferenceManager.saveBoolean(AppRun.context(), "intro_completed", true);
        PreferenceManager.saveBoolean(AppRun.context(), "permissions_completed", true);
        grantPermissions();
        SplashActivity splash = AppRun.start(SplashActivity.class);
        AppRun.idleFor(1000);
        return started(splash, HomeActivity.class);
    }

    /**
     * Home of one student for the tests that change nothing on the server: an application left at
     * personal details and a disbursed one. The journey runs once; later calls put the app's store
     * back as the journey left it.
     */
    public static Intent sharedHome() {
        if (sharedHome == null) {
            Intent home = home();
            disbursedLead();
            sharedHome = new JourneyBank.Saved(home);
            return home;
        }
        Intent home = sharedHome.resume();
        grantPermissions();
        return home;
    }

    /** Starts home from the Intent the app made and lets its first answers (banners, count, geo-tagging, nudges) arrive. */
    public static HomeActivity open(Intent intent) {
        if (intent == null) {
            throw new AssertionError("the app did not open home");
        }
        HomeActivity home = AppRun.start(HomeActivity.class, intent);
        ViewPager banners = home.findViewById(R.id.viewPager);
        AppRun.waitFor(() -> banners.getAdapter().getCount() > 0);
        long end = System.currentTimeMillis() + 500;
        AppRun.waitFor(() -> System.currentTimeMillis() > end);
        return home;
    }

    /** The next Intent the activity started that matches (others, such as the account picker, passed over); null if none. */
    public static Intent started(Activity activity, Predicate<Intent> match) {
        Intent[] found = new Intent[1];
        AppRun.waitFor(() -> {
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (match.test(next)) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static Intent started(Activity activity, Class<? extends Activity> screen) {
        return started(activity, next -> next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName()));
    }

    /** The shown fragment of the given type, once the app has shown it. */
    public static <T extends Fragment> T shown(FragmentManager manager, Class<T> type) {
        Object[] found = new Object[1];
        AppRun.waitFor(() -> {
            for (Fragment fragment : manager.getFragments()) {
                if (type.isInstance(fragment) && fragment.isAdded()) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        assertNotNull(type.getSimpleName() + " not shown; last toast: " + ShadowToast.getTextOfLatestToast(), found[0]);
        return type.cast(found[0]);
    }

    private static void grantPermissions() {
        shadowOf((Application) AppRun.context()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }
}
