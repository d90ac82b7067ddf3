package com.prirovan;

import static com.prirovan.JourneyForm.click;
import static com.prirovan.JourneyForm.pick;
import static com.prirovan.JourneyForm.pickFromDialog;
import static com.prirovan.JourneyForm.setText;
import static com.prirovan.JourneyForm.text;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.prirovan.activities.AddressActivity;
import com.prirovan.activities.BankingActivity;
import com.prirovan.activities.BasicDetailsActivity;
import com.prirovan.activities.DocumentsActivity;
import com.prirovan.activities.RiskScoreActivity;
import com.prirovan.fragments.CourseDetailsFragment;
import com.prirovan.fragments.PersonalDetailsFragment;
import com.prirovan.fragments.WorkFragment;
import com.prirovan.network.NetworkManager;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Steps to the address and banking screens, driven through the app's own screens against the
 * backend stand-in: a salaried student whose current address is the KYC one and whose permanent
 * address is elsewhere (pin 411001).
 */
public final class JourneyBank {

    private JourneyBank() {
    }

    /** A new student through the form, the offer and the risk score; returns the Intent of AddressActivity (appStatus 5). */
    public static Intent toAddress() {
        return toAddress(false);
    }

    /**
     * As toAddress(), the loan being for the student herself or, forChild, for her son Ravi, with
     * her as the financial co-applicant.
     */
    public static Intent toAddress(boolean forChild) {
        return toAddress(forChild, "College Loan");
    }

    /** As toAddress(forChild), for a loan of the given type. */
    public static Intent toAddress(boolean forChild, String loanType) {
        BasicDetailsActivity form = JourneyForm.form();
        settle();
        click(form, R.id.rbIamWorking);
        click(form, forChild ? R.id.rbLoanForChild : R.id.rbLoanForMySelf);
        Spinner types = form.findViewById(R.id.spinnerLoanType);
        assertTrue(AppRun.waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() > 2));
        pick(types, loanType);
        click(form, R.id.rbEmploymentSalaried);
        click(form, R.id.btnRight);

        assertTrue(AppRun.waitFor(() -> step(form) instanceof PersonalDetailsFragment));
        settle();
        setText(form, R.id.tvDOB, "12/04/1998");
        setText(form, R.id.etPan, "ABCDE1234F");
        assertTrue(AppRun.waitFor(() -> "Asha".equals(text(form, R.id.etFirstName)) && text(form, R.id.tvCityName).length() > 0));
        click(form, R.id.rbGenderFemale);
        if (forChild) {
            setText(form, R.id.etApplicantFullName, "Ravi Verma");
            setText(form, R.id.tvApplicantDOB, "05/06/2006");
            click(form, R.id.rbApplicantGenderMale);
        }
        pick(form.findViewById(R.id.spinnerMaritalStatus), "Single");
        click(form, R.id.rbCurrentAddressYes);
        setText(form, R.id.etPermanentPinCode, "411001");
        settle();
        click(form, R.id.btnRight);

        assertTrue(AppRun.waitFor(() -> step(form) instanceof CourseDetailsFragment));
        settle();
        RiskScoreActivity risk = AppRun.start(RiskScoreActivity.class,
                JourneyForm.takeOffer(JourneyForm.course(form, "Institute of", "Mum", "MBA")));
        click(risk, R.id.btnRight);
        return AppRun.nextStarted(risk);
    }

    /** Residential and work details saved on the AddressActivity of the Intent; returns the Intent of DocumentsActivity. */
    public static Intent toDocuments(Intent address) {
        AddressActivity screen = AppRun.start(AddressActivity.class, address);
        residential(screen);
        pickFromDialog(screen, R.id.tvCompanyName, R.id.etCompany, "Acme Soft", R.id.rvCompanies);
        settle();
        work(screen, "asha@acme.example");
        JourneyDocs.drain(screen);
        click(screen, R.id.btnRight);
        return AppRun.nextStarted(screen);
    }

    /** Saves residential details (both residences owned, the permanent one at 4 River Road) and waits for the work step. */
    static void residential(AddressActivity screen) {
        settle();
        click(screen, R.id.rbCurrentResidenceTypeOwned);
        pick(screen.findViewById(R.id.spinnerCurrentRentedBy), "Owned By Parents/Siblings");
        screen.<Spinner>findViewById(R.id.spinnerCurrentDuration).setSelection(3);
        setText(screen, R.id.etPermanentAddress1, "4 River Road, Aundh");
        click(screen, R.id.rbPermanentResidenceTypeOwned);
        pick(screen.findViewById(R.id.spinnerPermanentRentedBy), "Owned by Self/Spouse");
        screen.<Spinner>findViewById(R.id.spinnerPermanentDuration).setSelection(2);
        click(screen, R.id.btnRight);
        assertTrue(AppRun.waitFor(() -> step(screen) instanceof WorkFragment));
        settle();
    }

    /** Fills the work details but the employer: private sector for 1-2 years, income, work e-mail, office address and pin 411001. */
    static void work(AddressActivity screen, String email) {
        screen.<Spinner>findViewById(R.id.spinnerEmployerType).setSelection(1);
        screen.<Spinner>findViewById(R.id.spinnerEmployerDuration).setSelection(3);
        setText(screen, R.id.etAnnualIncome, "600000");
        setText(screen, R.id.etWorkEmailAddress, email);
        setText(screen, R.id.etWorkAddressLine1, "Tower 2, Baner Road");
        setText(screen, R.id.etWorkPinCode, "411001");
        settle();
    }

    /**
     * Uploads every document the stand-in asks for, with the app's own upload request, then goes
     * through the document tabs; returns the Intent of BankingActivity that DocumentsActivity starts.
     */
    public static Intent toBanking(Intent documents) {
        File file = new File(AppRun.context().getCacheDir(), "doc.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3});
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (String type : new String[]{"1", "2", "3", "20", "7", "25", "30"}) {
            NetworkManager.getInstance(AppRun.context()).putUploadDocument(AppRun.context(), type, 1, file.getPath(), response -> {
            });
        }
        settle();
        DocumentsActivity screen = AppRun.start(DocumentsActivity.class, documents);
        settle();
        JourneyDocs.drain(screen);
        for (int i = 0; i < 10; i++) {
            click(screen, R.id.btnRight);
            settle();
            Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        fail("the documents step did not move on");
        return null;
    }

    /** A new student through the form, address and documents; returns the Intent of BankingActivity (appStatus 8). */
    public static Intent toBanking() {
        return toBanking(toDocuments(toAddress()));
    }

    /** Fills the repayment account (bank by search, savings, the IFSC of that bank) and saves it. */
    static void bankDetails(BankingActivity screen, String accountNumber, String ifsc) {
        bankDetails(screen, "Metro", accountNumber, ifsc);
    }

    /** As bankDetails(screen, accountNumber, ifsc), at the first bank the search finds, on the screen that shows the step. */
    static void bankDetails(Activity screen, String bank, String accountNumber, String ifsc) {
        pickFromDialog(screen, R.id.tvBankName, R.id.etBank, bank, R.id.rvBank);
        pick(screen.findViewById(R.id.spinnerBankAccountType), "Savings");
        setText(screen, R.id.etAccountNumber, accountNumber);
        setText(screen, R.id.etIfscCode, ifsc);
        click(screen, R.id.btnRight);
        settle();
    }

    /** The Intent of a step and the app's stored settings once it was reached, to start later tests of a class there. */
    static final class Saved {
        private final Intent intent;
        private final Map<String, ?> settings;

        Saved(Intent intent) {
            this.intent = intent;
            settings = new HashMap<>(store().getAll());
        }

        Intent resume() {
            SharedPreferences.Editor editor = store().edit();
            settings.forEach((key, value) -> {
                if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else {
                    editor.putString(key, String.valueOf(value));
                }
            });
            editor.commit();
            return new Intent(intent);
        }

        private static SharedPreferences store() {
            return AppRun.context().getSharedPreferences("prirovan_prefs", Context.MODE_PRIVATE);
        }
    }

    /** When each unfinished request was first seen answered. */
    private static final Map<Request<?>, Long> ANSWERED = new WeakHashMap<>();

    /**
     * Waits until every request the app has sent is answered and handled (the queue's own list, read
     * without cancelling). An answer still unhandled after a second was meant for an earlier test's
     * main looper, which dropped it, and is left out.
     */
    static void settle() {
        RequestQueue queue;
        try {
            Field field = NetworkManager.class.getDeclaredField("mRequestQueue");
            field.setAccessible(true);
            queue = (RequestQueue) field.get(NetworkManager.getInstance(AppRun.context()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppRun.waitFor(() -> {
            long now = System.currentTimeMillis();
            int[] open = {0};
            queue.cancelAll(request -> {
                if (!request.hasHadResponseDelivered() || now - ANSWERED.computeIfAbsent(request, r -> now) < 1000) {
                    open[0]++;
                }
                return false;
            });
            return open[0] == 0;
        });
        // The progress dialog is shared, so another answer can close it early: the requests are waited on first.
        AppRun.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    public static Fragment step(AppCompatActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

}
