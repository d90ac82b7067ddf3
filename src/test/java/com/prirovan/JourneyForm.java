package com.prirovan;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.activities.BasicDetailsActivity;
import com.prirovan.activities.IpaApprovedActivity;
import com.prirovan.activities.RiskScoreActivity;
import com.prirovan.fragments.CourseDetailsFragment;
import com.prirovan.fragments.PersonalDetailsFragment;

import org.robolectric.shadows.ShadowDialog;

/**
 * Steps of the application form a test needs behind it, driven through BasicDetailsActivity's own
 * steps and the approval screens against the backend stand-in (its sample person ABCDE1234F).
 */
public final class JourneyForm {

    private JourneyForm() {
    }

    /** A new student's form, as Journey.login opens it, with its loan types loaded. */
    public static BasicDetailsActivity form() {
        BasicDetailsActivity form = AppRun.start(BasicDetailsActivity.class, Journey.login());
        Spinner types = form.findViewById(R.id.spinnerLoanType);
        assertTrue(AppRun.waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() > 1));
        return form;
    }

    /** A new student's form with basic details sent for the loan type; the form shows its next step. */
    public static BasicDetailsActivity basic(String loanType) {
        BasicDetailsActivity form = form();
        fillBasic(form, loanType);
        click(form, R.id.btnRight);
        return form;
    }

    /** Answers: working, loan for myself, the loan type, salaried. */
    public static void fillBasic(BasicDetailsActivity form, String loanType) {
        click(form, R.id.rbIamWorking);
        click(form, R.id.rbLoanForMySelf);
        Spinner types = form.findViewById(R.id.spinnerLoanType);
        assertTrue(AppRun.waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() > 2));
        pick(types, loanType);
        click(form, R.id.rbEmploymentSalaried);
    }

    /** Fills personal and KYC details by PAN check and CKYC autofill and sends them. */
    public static void personal(BasicDetailsActivity form) {
        fillPersonal(form);
        click(form, R.id.btnRight);
    }

    /** Fills the personal step: date of birth, PAN (checked, then CKYC autofill), gender, marital status, addresses. */
    public static void fillPersonal(BasicDetailsActivity form) {
        fillPersonal(form, "ABCDE1234F", "12/04/1998", "Asha");
    }

    /** As fillPersonal(form), for the stand-in's sample person with this PAN, date of birth and first name. */
    public static void fillPersonal(BasicDetailsActivity form, String pan, String dob, String firstName) {
        assertTrue(AppRun.waitFor(() -> step(form) instanceof PersonalDetailsFragment));
        JourneyBank.settle();
        setText(form, R.id.tvDOB, dob);
        setText(form, R.id.etPan, pan);
        assertTrue(AppRun.waitFor(() -> firstName.equals(text(form, R.id.etFirstName)) && text(form, R.id.tvCityName).length() > 0));
        click(form, R.id.rbGenderFemale);
        pick(form.findViewById(R.id.spinnerMaritalStatus), "Single");
        click(form, R.id.rbBothAddressYes);
    }

    /** Picks institute, location and course (fee from the stand-in) and sends them; returns the next screen. */
    public static Intent course(BasicDetailsActivity form, String institute, String location, String course) {
        assertTrue(AppRun.waitFor(() -> step(form) instanceof CourseDetailsFragment));
        JourneyBank.settle();
        pickFromDialog(form, R.id.tvInstituteName, R.id.etInstitute, institute, R.id.rvInstitutes);
        pickFromDialog(form, R.id.tvLocationName, R.id.etInstituteLocation, location, R.id.rvInstituteLocation);
        pickFromDialog(form, R.id.tvCourseName, R.id.etCourse, course, R.id.rvCourse);
        assertTrue(AppRun.waitFor(() -> text(form, R.id.etCourseFee).length() > 0 && text(form, R.id.etLoanAmt).length() > 0));
        click(form, R.id.btnRight);
        return AppRun.nextStarted(form);
    }

    /** A new student through basic, personal and course details to the offer; returns the Intent of IpaApprovedActivity. */
    public static Intent toOffer() {
        return toOffer("MBA");
    }

    /** As toOffer(), for a course of Institute of Management Studies, Mumbai. */
    public static Intent toOffer(String course) {
        BasicDetailsActivity form = basic("College Loan");
        personal(form);
        return course(form, "Institute of", "Mum", course);
    }

    /** Takes the offer with its first EMI option; returns the Intent of RiskScoreActivity. */
    public static Intent takeOffer(Intent offerIntent) {
        IpaApprovedActivity offer = AppRun.start(IpaApprovedActivity.class, offerIntent);
        RecyclerView options = offer.findViewById(R.id.recyclerViewEMI);
        layOut(options);
        options.getChildAt(0).performClick();
        click(offer, R.id.btnRight);
        return AppRun.nextStarted(offer);
    }

    /**
     * A new student through the form, the offer (first EMI option) and the risk score; returns the
     * Intent of AddressActivity (appStatus 5).
     */
    public static Intent toRiskScore() {
        RiskScoreActivity risk = AppRun.start(RiskScoreActivity.class, takeOffer(toOffer()));
        click(risk, R.id.btnRight);
        return AppRun.nextStarted(risk);
    }

    public static Fragment step(BasicDetailsActivity form) {
        return form.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void setText(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
        AppRun.idle();
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        AppRun.idle();
    }

    static void pick(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            View item = spinner.getAdapter().getView(i, null, spinner);
            if (((TextView) item).getText().toString().equals(label)) {
                spinner.setSelection(i);
                AppRun.idle();
                return;
            }
        }
        fail("no " + label + " in the list");
    }

    /** Once the screen's requests are answered, opens a search dialog by its field, types the text and taps the first match. */
    static void pickFromDialog(Activity screen, int field, int search, String text, int list) {
        JourneyBank.settle();
        click(screen, field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText searchField = dialog.findViewById(search);
        searchField.requestFocus();
        searchField.setText(text);
        RecyclerView items = dialog.findViewById(list);
        assertTrue("no match for " + text, AppRun.waitFor(() -> items.getAdapter() != null && items.getAdapter().getItemCount() > 0));
        layOut(items);
        items.getChildAt(0).findViewById(R.id.tvName).performClick();
        AppRun.idle();
    }

    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 4000);
    }
}
