package com.prirovan;

import static com.prirovan.AppRun.context;
import static com.prirovan.JourneyForm.click;
import static com.prirovan.JourneyForm.pick;
import static com.prirovan.JourneyForm.pickFromDialog;
import static com.prirovan.JourneyForm.setText;
import static com.prirovan.JourneyForm.step;
import static com.prirovan.JourneyForm.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.activities.AddressActivity;
import com.prirovan.activities.BasicDetailsActivity;
import com.prirovan.activities.IpaApprovedActivity;
import com.prirovan.activities.MapActivity;
import com.prirovan.activities.OCRFilePickerActivity;
import com.prirovan.activities.RiskScoreActivity;
import com.prirovan.bottomsheets.CourseHelpBottomSheetFragment;
import com.prirovan.bottomsheets.ECRBottomSheetFragment;
import com.prirovan.fragments.BasicDetailsFragment;
import com.prirovan.fragments.CourseDetailsFragment;
import com.prirovan.fragments.PersonalDetailsFragment;
import com.prirovan.fragments.ProductFragment;
import com.prirovan.model.OCRData;
import com.prirovan.model.documents.UploadedDocument;
import com.prirovan.model.course.CourseResult;
import com.prirovan.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The application form (basic, product, personal and KYC, course details), the offer and the risk score. */
@RunWith(RobolectricTestRunner.class)
public class FormTest {

    @Before
    public void setUp() {
        AppRun.pointAtBackend();
    }

    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void basicDetailsRefuseMissingAnswersThenSaveTheLeadAndOpenPersonalDetails() {
        ActivityController<BasicDetailsActivity> screen = Robolectric.buildActivity(BasicDetailsActivity.class, Journey.login()).setup();
        // A turned screen: the framework makes the step again from its saved state.
        screen.recreate();
        BasicDetailsActivity form = screen.get();
        Spinner types = form.findViewById(R.id.spinnerLoanType);
        assertTrue(AppRun.waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() > 1));
        click(form, R.id.btnRight);
        assertTrue(shown(form, R.id.tvErrorIam) && shown(form, R.id.tvErrorLoanFor) && shown(form, R.id.tvErrorLoanType));
        assertTrue(step(form) instanceof BasicDetailsFragment);

        JourneyForm.fillBasic(form, "College Loan");
        // For "Myself" the second loan type of the list (School Loan) is not offered.
        assertTrue(AppRun.waitFor(() -> types.getAdapter().getCount() == 4));
        click(form, R.id.btnRight);
        assertTrue(AppRun.waitFor(() -> step(form) instanceof PersonalDetailsFragment));
        assertFalse(PreferenceManager.getString(context(), "leadId").isEmpty());
        assertEquals("College Loan", PreferenceManager.getString(context(), "loan_type"));
        assertTrue(AppRun.texts(form.findViewById(R.id.stepCourseHeader)).contains(form.getString(R.string.step_course)));
    }

    @Test
    public void aStudentIsNotAskedForEmploymentAndGoesOnToPersonalDetails() {
        BasicDetailsActivity form = JourneyForm.form();
        click(form, R.id.rbIamStudent);
        assertFalse(shown(form, R.id.rgEmployment));
        Spinner types = form.findViewById(R.id.spinnerLoanType);
        assertTrue(AppRun.waitFor(() -> types.getAdapter().getCount() > 2));
        pick(types, "College Loan");
        click(form, R.id.btnRight);
        assertTrue(AppRun.waitFor(() -> step(form) instanceof PersonalDetailsFragment));
    }

    @Test
    public void aLoanTypeNoLongerOfferedAfterChangingWhoTheLoanIsForIsNotSent() {
        BasicDetailsActivity form = JourneyForm.form();
        click(form, R.id.rbIamWorking);
        click(form, R.id.rbLoanForChild);
        Spinner types = form.findViewById(R.id.spinnerLoanType);
        assertTrue(AppRun.waitFor(() -> types.getAdapter().getCount() > 2));
        pick(types, "School Loan");
        click(form, R.id.rbEmploymentSalaried);
        // For "Myself" School Loan is not offered and the list shows its placeholder.
        click(form, R.id.rbLoanForMySelf);
        assertTrue(AppRun.waitFor(() -> types.getAdapter().getCount() == 4));
        click(form, R.id.btnRight);
        JourneyBank.settle();
        assertTrue(step(form) instanceof BasicDetailsFragment);
        assertTrue(shown(form, R.id.tvErrorLoanType));
    }

    @Test
    public void personalDetailsRefuseBadPanThenCheckPanAndFillFromCkycOnceDateOfBirthIsPicked() {
        BasicDetailsActivity form = JourneyForm.basic("College Loan");
        assertTrue(AppRun.waitFor(() -> step(form) instanceof PersonalDetailsFragment));
        JourneyBank.settle();
        setText(form, R.id.etPan, "ABCD12345F");
        EditText pan = form.findViewById(R.id.etPan);
        assertTrue(AppRun.waitFor(() -> pan.getError() != null));
        assertEquals("Please enter correct PAN", pan.getError().toString());
        assertEquals("", text(form, R.id.etFirstName));

        setText(form, R.id.etPan, "ABCDE1234F");
        assertTrue(AppRun.waitFor(() -> text(form, R.id.etCKYC).length() > 0));
        assertEquals("Asha", text(form, R.id.etFirstName));
        assertEquals("Verma", text(form, R.id.etLastName));
        assertFalse(form.findViewById(R.id.etFirstName).isEnabled());
        assertEquals("30012345678901", text(form, R.id.etCKYC));
        assertEquals("", text(form, R.id.etPinCode));

        // The picker allows ages 21 to 65; picking the date runs the CKYC autofill.
        click(form, R.id.tvDOB);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar youngest = Calendar.getInstance();
        youngest.setTimeInMillis(picker.getDatePicker().getMaxDate());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 21, youngest.get(Calendar.YEAR));
        picker.updateDate(1998, Calendar.APRIL, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertEquals("12/04/1998", text(form, R.id.tvDOB));
        assertTrue(AppRun.waitFor(() -> "400050".equals(text(form, R.id.etPinCode))));
        assertTrue(text(form, R.id.etAddressLine1).startsWith("12 Lake View"));
        assertEquals("Mumbai", text(form, R.id.tvCityName));

        click(form, R.id.rbGenderFemale);
        pick(form.findViewById(R.id.spinnerMaritalStatus), "Single");
        click(form, R.id.rbBothAddressYes);
        click(form, R.id.btnRight);
        assertTrue(AppRun.waitFor(() -> step(form) instanceof CourseDetailsFragment));
        assertEquals("Asha", PreferenceManager.getString(context(), "name"));
    }

    /** The device's geocoder (a Google service), knowing one place. */
    @Implements(Geocoder.class)
    public static class OnePlaceGeocoder {
        @Implementation
        protected List<android.location.Address> getFromLocation(double latitude, double longitude, int max) {
            android.location.Address found = new android.location.Address(Locale.ENGLISH);
            found.setAddressLine(0, "7 Palm Court, MG Road, Pune");
            found.setPostalCode("411001");
            found.setLocality("Pune");
            found.setLatitude(latitude);
            found.setLongitude(longitude);
            return Collections.singletonList(found);
        }
    }

    @Test
    @Config(shadows = OnePlaceGeocoder.class)
    public void personalAddressFromMapPickAndPinLookupAndCitySearchRefusesUnservicedPin() {
        Application app = (Application) context();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BasicDetailsActivity form = JourneyForm.basic("College Loan");
        JourneyForm.fillPersonal(form);

        click(form, R.id.ivLocation);
        IntentForResult mapRequest = shadowOf(form).getNextStartedActivityForResult();
        MapActivity map = AppRun.start(MapActivity.class, mapRequest.intent);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.52);
        here.setLongitude(73.85);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(here);
        AppRun.idleFor(1000);
        click(map, R.id.buttonConfirmLocation);
        assertTrue(AppRun.waitFor(map::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        shadowOf(form).receiveResult(mapRequest.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertTrue(text(form, R.id.etAddressLine1).startsWith("7 Palm Court"));
        assertEquals("411001", text(form, R.id.etPinCode));
        assertTrue(AppRun.waitFor(() -> "Pune".equals(text(form, R.id.tvCityName))));

        // A pin the lookup does not know opens the city search; the server refuses it on submit.
        form.findViewById(R.id.etPinCode).requestFocus();
        setText(form, R.id.etPinCode, "999999");
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.etEnterCity) != null));
        Dialog cities = ShadowDialog.getLatestDialog();
        ((EditText) cities.findViewById(R.id.etEnterCity)).setText("Nag");
        RecyclerView list = cities.findViewById(R.id.rvCity);
        assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));
        JourneyForm.layOut(list);
        list.getChildAt(0).findViewById(R.id.tvName).performClick();
        AppRun.idle();
        assertEquals("Nagpur", text(form, R.id.tvCityName));
        click(form, R.id.btnRight);
        assertTrue(AppRun.waitFor(() -> shown(form, R.id.errPinCode)));
        assertEquals("Kyc pincode is not servicable", text(form, R.id.errPinCode));
        assertTrue(step(form) instanceof PersonalDetailsFragment);
    }

    @Test
    public void panAndAadhaarScansGoThroughTheOcrPicker() {
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BasicDetailsActivity form = JourneyForm.basic("College Loan");
        assertTrue(AppRun.waitFor(() -> step(form) instanceof PersonalDetailsFragment));
        JourneyBank.settle();
        click(form, R.id.linPanOCR);
        IntentForResult panRequest = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(OCRFilePickerActivity.class.getName(), panRequest.intent.getComponent().getClassName());
        assertEquals("2", panRequest.intent.getStringExtra("documentTypeId"));
        assertEquals("kyc", panRequest.intent.getStringExtra("documentCategory"));

        OCRFilePickerActivity picker = AppRun.start(OCRFilePickerActivity.class, panRequest.intent);
        click(picker, R.id.btnTakePhoto);
        assertTrue(AppRun.waitFor(picker::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        OCRData scan = (OCRData) shadowOf(picker).getResultIntent().getSerializableExtra("ocrData");
        assertEquals("2", scan.getDocumentTypeId());
        assertFalse(scan.getDocumentPath().isEmpty());
        shadowOf(form).receiveResult(panRequest.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // The Aadhaar scan is offered the document just read.
        click(form, R.id.linAadhaarOCR);
        Intent aadhaarRequest = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals("3", aadhaarRequest.getStringExtra("documentTypeId"));
        UploadedDocument held = (UploadedDocument) aadhaarRequest.getSerializableExtra("uploadedDocument");
        assertEquals(scan.getDocumentPath(), held.getDocumentPath());
    }

    @Test
    public void courseDetailsRefuseLoanAboveFeeThenOpenTheOffer() {
        BasicDetailsActivity form = JourneyForm.basic("College Loan");
        JourneyForm.personal(form);
        assertTrue(AppRun.waitFor(() -> step(form) instanceof CourseDetailsFragment));
        JourneyBank.settle();
        pickFromDialog(form, R.id.tvInstituteName, R.id.etInstitute, "Institute of", R.id.rvInstitutes);
        assertEquals("Institute of Management Studies", text(form, R.id.tvInstituteName));
        pickFromDialog(form, R.id.tvLocationName, R.id.etInstituteLocation, "Pun", R.id.rvInstituteLocation);
        assertEquals("Pune", text(form, R.id.tvLocationName));
        pickFromDialog(form, R.id.tvCourseName, R.id.etCourse, "MBA", R.id.rvCourse);
        assertTrue(AppRun.waitFor(() -> text(form, R.id.etCourseFee).length() > 0));
        assertEquals("300000", text(form, R.id.etCourseFee).replace(",", ""));

        click(form, R.id.layoutHelp);
        assertTrue(form.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CourseHelpBottomSheetFragment));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
        AppRun.idle();

        setText(form, R.id.etLoanAmt, "400000");
        click(form, R.id.btnRight);
        assertEquals("Loan amount should not more than course fee", text(form, R.id.errLoanAmt));
        assertNull(shadowOf(form).getNextStartedActivity());

        setText(form, R.id.etLoanAmt, "250000");
        click(form, R.id.btnRight);
        Intent offer = AppRun.nextStarted(form);
        assertEquals(IpaApprovedActivity.class.getName(), offer.getComponent().getClassName());
        CourseResult course = (CourseResult) offer.getSerializableExtra("courseDetail");
        assertEquals("250000", course.getLoanAmt());
        assertEquals("MBA", course.getCourseName());
    }

    @Test
    public void offerRefusesContinuingWithoutEmiAndContinuesWithSanctionedAmount() {
        IpaApprovedActivity offer = AppRun.start(IpaApprovedActivity.class, JourneyForm.toOffer("Global MBA"));
        // 650,000 asked, 500,000 sanctioned: both amounts are offered, EMI options for the sanction.
        assertTrue(shown(offer, R.id.relAppliedAmt));
        assertTrue(text(offer, R.id.btnContinueLoanAmt).contains("500,000"));
        assertTrue(text(offer, R.id.btnSkipAndContinueLoanAmt).contains("650,000"));
        RecyclerView options = offer.findViewById(R.id.recyclerViewEMI);
        assertEquals(4, options.getAdapter().getItemCount());

        click(offer, R.id.btnRight);
        assertEquals("Please select the required EMI", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(offer).getNextStartedActivity());

        click(offer, R.id.btnContinueLoanAmt);
        assertTrue(AppRun.waitFor(() -> !shown(offer, R.id.relAppliedAmt)));
        assertEquals("500000", PreferenceManager.getString(context(), "requestedAmount"));
        JourneyForm.layOut(options);
        options.getChildAt(1).performClick();
        click(offer, R.id.btnRight);
        assertEquals(RiskScoreActivity.class.getName(), AppRun.nextStarted(offer).getComponent().getClassName());
    }

    @Test
    public void requestedAmountReachesRiskScoreAlsoWhenTheOfferHasNoCourseDetail() {
        Intent first = JourneyForm.toOffer("Global MBA");
        assertNotNull(first.getSerializableExtra("courseDetail"));
        IpaApprovedActivity offer = AppRun.start(IpaApprovedActivity.class, first);
        click(offer, R.id.btnSkipAndContinueLoanAmt);
        RiskScoreActivity risk = AppRun.start(RiskScoreActivity.class, AppRun.nextStarted(offer));

        // Back on the risk score checks the approval again and reopens the offer, without a course.
        click(risk, R.id.btnLeft);
        Intent again = AppRun.nextStarted(risk);
        assertEquals(IpaApprovedActivity.class.getName(), again.getComponent().getClassName());
        assertNull(again.getSerializableExtra("courseDetail"));
        IpaApprovedActivity offerAgain = AppRun.start(IpaApprovedActivity.class, again);
        click(offerAgain, R.id.btnSkipAndContinueLoanAmt);
        assertEquals(RiskScoreActivity.class.getName(), AppRun.nextStarted(offerAgain).getComponent().getClassName());
    }

    @Test
    public void riskScoreShowsTheBandExplainsEcrAndOpensAddressDetails() {
        RiskScoreActivity risk = AppRun.start(RiskScoreActivity.class, JourneyForm.takeOffer(JourneyForm.toOffer()));
        // Asha's sample score 640 is in the top band, worded for a sanctioned amount.
        assertTrue(AppRun.waitFor(() -> text(risk, R.id.tvTitle).equals(risk.getString(R.string.good_job_header_ipa))));
        assertEquals(90, ((SeekBar) risk.findViewById(R.id.scoreSeekBar)).getProgress());
        click(risk, R.id.tvWhatIsECRs);
        assertTrue(risk.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ECRBottomSheetFragment));
        click(risk, R.id.btnRight);
        Intent next = AppRun.nextStarted(risk);
        assertEquals(AddressActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("appStatus", 0));
    }

    @Test
    public void aPersonBelowTheCutOffIsDeclinedAndScoresFallInTheirBands() {
        // Meera's sample score 560 is below the cut-off: no offer, the risk score at once, in the low band.
        BasicDetailsActivity declined = JourneyForm.basic("College Loan");
        JourneyForm.fillPersonal(declined, "LMNOP4321Q", "21/08/1999", "Meera");
        click(declined, R.id.btnRight);
        Intent next = JourneyForm.course(declined, "Institute of", "Mum", "MBA");
        assertEquals(RiskScoreActivity.class.getName(), next.getComponent().getClassName());
        RiskScoreActivity low = AppRun.start(RiskScoreActivity.class, next);
        assertTrue(AppRun.waitFor(() -> text(low, R.id.tvTitle).equals(low.getString(R.string.bad_job_header))));
        assertEquals(20, ((SeekBar) low.findViewById(R.id.scoreSeekBar)).getProgress());

        // Rohan's 605 is approved, in the middle band.
        BasicDetailsActivity form = JourneyForm.basic("College Loan");
        JourneyForm.fillPersonal(form, "PQRSX6789K", "03/11/1995", "Rohan");
        click(form, R.id.btnRight);
        RiskScoreActivity average = AppRun.start(RiskScoreActivity.class, JourneyForm.takeOffer(JourneyForm.course(form, "Institute of", "Mum", "MBA")));
        assertTrue(AppRun.waitFor(() -> text(average, R.id.tvTitle).equals(average.getString(R.string.average_job_header_ipa))));
        assertEquals(70, ((SeekBar) average.findViewById(R.id.scoreSeekBar)).getProgress());
    }

    @Test
    public void productLoanTakesStoreModelPriceAndDeliveryPinThenPersonalDetailsToTheOffer() {
        BasicDetailsActivity form = JourneyForm.basic("Laptop/Tablet");
        assertTrue(AppRun.waitFor(() -> step(form) instanceof ProductFragment));
        JourneyBank.settle();
        assertTrue(AppRun.texts(form.findViewById(R.id.stepPersonalHeader)).contains(form.getString(R.string.step_product)));
        pickFromDialog(form, R.id.tvInstituteName, R.id.etInstitute, "Laptop", R.id.rvInstitutes);
        assertEquals("Laptop World", text(form, R.id.tvInstituteName));
        pickSpinner(form, R.id.spinnerCategory, "Laptop");
        pickSpinner(form, R.id.spinnerSubCategory, "Brand A");
        pickSpinner(form, R.id.spinnerDeviceModel, "Brand A 16-inch");
        assertTrue(AppRun.waitFor(() -> text(form, R.id.tvProductPrice).length() > 0));
        assertEquals("72000", text(form, R.id.tvProductPrice).replace(",", ""));
        setText(form, R.id.etLoanAmt, "60000");

        setText(form, R.id.etDeliveryPinCode, "999999");
        click(form, R.id.btnRight);
        assertTrue(AppRun.waitFor(() -> shown(form, R.id.errDeliveryPinCode)));
        assertEquals("Delivery pincode is not serviceable", text(form, R.id.errDeliveryPinCode));
        assertTrue(step(form) instanceof ProductFragment);

        setText(form, R.id.etDeliveryPinCode, "560038");
        click(form, R.id.btnRight);
        JourneyForm.personal(form);
        Intent offer = AppRun.nextStarted(form);
        assertEquals(IpaApprovedActivity.class.getName(), offer.getComponent().getClassName());
        assertNull(offer.getSerializableExtra("courseDetail"));
        IpaApprovedActivity screen = AppRun.start(IpaApprovedActivity.class, offer);
        assertTrue(text(screen, R.id.btnContinueLoanAmt).contains("60,000"));
        assertEquals(4, ((RecyclerView) screen.findViewById(R.id.recyclerViewEMI)).getAdapter().getItemCount());
    }

    /** A delivery pin code of the wrong form keeps the product step and is not sent (guards ProductFragment.validFields). */
    @Test
    public void productStepKeepsAMalformedDeliveryPinCodeFromTheServer() {
        BasicDetailsActivity form = JourneyForm.basic("Laptop/Tablet");
        assertTrue(AppRun.waitFor(() -> step(form) instanceof ProductFragment));
        JourneyBank.settle();
        pickFromDialog(form, R.id.tvInstituteName, R.id.etInstitute, "Laptop", R.id.rvInstitutes);
        pickSpinner(form, R.id.spinnerCategory, "Laptop");
        pickSpinner(form, R.id.spinnerSubCategory, "Brand A");
        pickSpinner(form, R.id.spinnerDeviceModel, "Brand A 16-inch");
        assertTrue(AppRun.waitFor(() -> text(form, R.id.tvProductPrice).length() > 0));
        setText(form, R.id.etLoanAmt, "60000");

        setText(form, R.id.etDeliveryPinCode, "12");
        click(form, R.id.btnRight);
        JourneyBank.settle();
        assertTrue(shown(form, R.id.errDeliveryPinCode));
        // The app's own message, not the server's "Delivery pincode is not serviceable".
        assertEquals("Please enter a valid pin code", text(form, R.id.errDeliveryPinCode));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(step(form) instanceof ProductFragment);
    }

    private static void pickSpinner(Activity screen, int id, String label) {
        Spinner spinner = screen.findViewById(id);
        assertTrue(AppRun.waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1));
        pick(spinner, label);
    }
}
