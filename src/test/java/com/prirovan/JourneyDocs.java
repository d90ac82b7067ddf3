package com.prirovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.activities.AddressActivity;
import com.prirovan.activities.BasicDetailsActivity;
import com.prirovan.activities.DocumentsActivity;
import com.prirovan.model.LoanAmount;
import com.prirovan.model.LoanType;
import com.prirovan.model.course.CourseResult;
import com.prirovan.model.personal.Applicant;
import com.prirovan.model.personal.FinancialApplicant;
import com.prirovan.model.personal.PersonalDetails;
import com.prirovan.model.residential.ResidentialDetails;
import com.prirovan.model.work.WorkDetails;
import com.prirovan.network.NetworkManager;

import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Steps to the documents hub: a new student's application (for a child, a self-employed parent
 * paying) through the app's basic details screen, the form steps after it by the app's own calls,
 * then the residential and work screens, after which the app opens DocumentsActivity.
 */
public final class JourneyDocs {

    private static final Map<String, JourneyBank.Saved> HUBS = new HashMap<>();

    private JourneyDocs() {
    }

    /** The Intent the app opens after work details, for a new application (one per call). */
    public static Intent hub() {
        Intent basic = Journey.login();
        assertEquals(BasicDetailsActivity.class.getName(), basic.getComponent().getClassName());
        BasicDetailsActivity screen = AppRun.start(BasicDetailsActivity.class, basic);
        Spinner loanType = screen.findViewById(R.id.spinnerLoanType);
        assertTrue(AppRun.waitFor(() -> loanType.getAdapter() != null && loanType.getAdapter().getCount() > 1));
        // Each answer reloads the loan types; the choice is made on the last list.
        for (int answer : new int[]{R.id.rbIamWorking, R.id.rbLoanForChild}) {
            Object shown = loanType.getAdapter();
            screen.findViewById(answer).performClick();
            assertTrue(AppRun.waitFor(() -> loanType.getAdapter() != shown));
        }
        for (int i = 0; i < loanType.getAdapter().getCount(); i++) {
            if (((LoanType) loanType.getAdapter().getItem(i)).getLoantype().equals("College Loan")) {
                loanType.setSelection(i);
            }
        }
        screen.findViewById(R.id.rbEmploymentSelfProfessional).performClick();
        screen.findViewById(R.id.btnRight).performClick();
        Context c = AppRun.context();
        assertTrue(AppRun.waitFor(() -> !prefs().getString("leadId", "").isEmpty()));

        PersonalDetails personal = new PersonalDetails(c);
        Applicant student = new Applicant(c);
        student.setFirstName("Riya");
        student.setLastName("Verma");
        FinancialApplicant parent = new FinancialApplicant(c);
        parent.setFirstName("Asha");
        parent.setLastName("Verma");
        parent.setPanNumber("ABCDE1234F");
        parent.setDob("1970-04-12");
        personal.setApplicant(student);
        personal.setFinancialApplicant(parent);
        JourneyPay.call(l -> NetworkManager.getInstance(c).putPersonalDetails(c, personal, l));

        CourseResult course = new CourseResult();
        course.setInstituteId("201");
        course.setInstituteName("Institute of Management Studies");
        course.setLocationId("301");
        course.setLocationName("Mumbai");
        course.setCourseId("401");
        course.setCourseName("MBA");
        course.setCourseCost("350000");
        course.setLoanAmt("300000");
        JourneyPay.call(l -> NetworkManager.getInstance(c).putCourseDetails(c, course, l));
        JourneyPay.call(l -> NetworkManager.getInstance(c).checkApproval(c, l));
        LoanAmount emi = new LoanAmount().includeExtraParams(c);
        emi.setRequestedAmount("300000");
        emi.setRequestTenure("12");
        emi.setRequestedEMI("26500");
        JourneyPay.call(l -> NetworkManager.getInstance(c).putProductDetails(c, emi, l));

        ResidentialDetails home = new ResidentialDetails(c);
        home.setCurrentResidenceType("0");
        home.setCurrentAddress("12 Lake View, Hill Road");
        home.setCurrentAddressPinCode("400050");
        home.setCurrentAddressCity("11");
        home.setCurrentDuration("3");
        home.setIsCurrentAddressSameAs("3");
        home.setIsPermanentAddressSameAsCurrent("1");
        JourneyPay.call(l -> NetworkManager.getInstance(c).putResidentialDetails(c, home, l));
        WorkDetails work = new WorkDetails(c);
        work.setEmployerName("Verma Clinic");
        work.setEmployerType("1");
        work.setAnnualIncome("900000");
        work.setCurrentEmployerDuration("3");
        work.setWorkEmail("asha@clinic.example");
        work.setOfficeAddress("4 Market Road");
        work.setOfficePinCode("400050");
        work.setOfficeCity("11");
        JourneyPay.call(l -> NetworkManager.getInstance(c).putWorkDetails(c, work, l));

        // As after the risk score: the residential and work screens show what was saved; each is saved again.
        AddressActivity address = AppRun.start(AddressActivity.class, new Intent(c, AddressActivity.class).putExtra("appStatus", 5));
        assertTrue(AppRun.waitFor(() -> ((TextView) address.findViewById(R.id.etCurrentAddressLine1)).getText().length() > 0));
        address.findViewById(R.id.btnRight).performClick();
        assertTrue(AppRun.waitFor(() -> address.findViewById(R.id.tvCompanyName) != null
                && "Verma Clinic".equals(((TextView) address.findViewById(R.id.tvCompanyName)).getText().toString())));
        drain(address);
        address.findViewById(R.id.btnRight).performClick();
        Intent next = AppRun.nextStarted(address);
        assertEquals(DocumentsActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * The hub of one application kept under a name for the tests that share it: the first call
     * makes it, later calls give the app (new for each test) that student's preferences again.
     */
    public static Intent sharedHub(String name) {
        JourneyBank.Saved kept = HUBS.get(name);
        if (kept == null) {
            Intent hub = hub();
            HUBS.put(name, new JourneyBank.Saved(hub));
            return hub;
        }
        Intent hub = kept.resume();
        AppRun.pointAtBackend();
        return hub;
    }

    /** Empties the records of started screens, so the next one found is what the following step starts. */
    public static void drain(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null || shadowOf(activity).getNextStartedActivityForResult() != null) {
            // leftovers of earlier steps
        }
    }

    /** What the activity next started for a result (a screen or a camera, gallery or browse request). */
    public static IntentForResult nextForResult(Activity activity) {
        IntentForResult[] found = new IntentForResult[1];
        AppRun.waitFor(() -> (found[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertNotNull("nothing started", found[0]);
        return found[0];
    }

    /** Opens the screen the activity asked for, once it is the one expected. */
    public static <T extends Activity> T open(Class<T> type, IntentForResult asked) {
        assertEquals(type.getName(), asked.intent.getComponent().getClassName());
        return AppRun.start(type, asked.intent);
    }

    /** Starts the screen the activity started next, once it is the one expected. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = AppRun.nextStarted(from);
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return AppRun.start(type, next);
    }

    /** Gives the result of the finished screen back to the one that asked for it. */
    public static void giveBack(Activity caller, IntentForResult asked, Activity done) {
        assertTrue(AppRun.waitFor(done::isFinishing));
        shadowOf(caller).receiveResult(asked.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        AppRun.idle();
    }

    /** Answers the camera request the activity made next: writes a photo where it asked. */
    public static void answerCamera(Activity activity) throws IOException {
        answerCamera(activity, new Intent());
    }

    /** As {@link #answerCamera(Activity)}, with the result data the camera app gives back (its extras). */
    public static void answerCamera(Activity activity, Intent data) throws IOException {
        IntentForResult camera = nextForResult(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The FileProvider's "external" root is the external storage directory.
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external/".length()));
        try (OutputStream os = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, os);
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, data);
    }

    /** Answers the gallery or browse request the activity made next with files written for it. */
    public static void answerPick(Activity activity, String... names) throws IOException {
        IntentForResult pick = nextForResult(activity);
        Intent data = new Intent();
        for (String name : names) {
            Uri uri = Uri.fromFile(file(activity, name));
            if (data.getClipData() == null && names.length == 1) data.setData(uri);
            else if (data.getClipData() == null) data.setClipData(ClipData.newRawUri(name, uri));
            else data.getClipData().addItem(new ClipData.Item(uri));
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, data);
    }

    /** A PDF, or a PNG image, written under the app's cache, as a picker would hand over. */
    static File file(Context context, String name) {
        File file = new File(context.getCacheDir(), name);
        try (OutputStream os = new FileOutputStream(file)) {
            if (name.endsWith(".pdf")) os.write("%PDF-1.4\n1 0 obj <<>> endobj\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
            else Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file;
    }

    /** The rows a list shows, laid out as on a phone screen. */
    public static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The view of the hub's tab that the given fragment class shows. */
    public static View tab(FragmentActivity hub, Class<? extends Fragment> type) {
        View[] found = new View[1];
        AppRun.waitFor(() -> {
            for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null && f.getView().getParent() != null) found[0] = f.getView();
            }
            return found[0] != null;
        });
        assertNotNull(type.getSimpleName(), found[0]);
        return found[0];
    }

    /** Submits a form of a web page as the WebView would for the user (no page renderer runs here). */
    static void post(String url, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().readAllBytes();
    }

    private static SharedPreferences prefs() {
        return AppRun.context().getSharedPreferences("prirovan_prefs", Context.MODE_PRIVATE);
    }
}
