package com.prirovan;

import static com.prirovan.JourneyDocs.answerCamera;
import static com.prirovan.JourneyDocs.answerPick;
import static com.prirovan.JourneyDocs.drain;
import static com.prirovan.JourneyDocs.follow;
import static com.prirovan.JourneyDocs.giveBack;
import static com.prirovan.JourneyDocs.nextForResult;
import static com.prirovan.JourneyDocs.open;
import static com.prirovan.JourneyDocs.rows;
import static com.prirovan.JourneyDocs.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prirovan.activities.DigitalKycXmlActivity;
import com.prirovan.activities.DocumentsActivity;
import com.prirovan.activities.FilePickerActivity;
import com.prirovan.activities.KYCDocPickerActivity;
import com.prirovan.backend.Backend;
import com.prirovan.fragments.DocumentsAddressFragment;
import com.prirovan.fragments.DocumentsKYCFragment;
import com.prirovan.model.documents.Document;
import com.prirovan.model.documents.UploadedDocument;
import com.prirovan.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Documents hub, the KYC tab with its picker, the multi-page file picker and the Aadhaar XML e-KYC. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    private ActivityController<DocumentsActivity> controller;
    private DocumentsActivity hub;

    @Before
    public void setUp() throws ReflectiveOperationException {
        AppRun.pointAtBackend();
        shadowOf((Application) AppRun.context()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider keeps the roots it first read for the whole run; each test has its own external storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private void openHub(String application) {
        controller = Robolectric.buildActivity(DocumentsActivity.class, JourneyDocs.sharedHub(application)).setup();
        hub = controller.get();
        ViewPager pager = hub.findViewById(R.id.viewPager);
        assertTrue(AppRun.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0));
    }

    private View kyc() {
        return tab(hub, DocumentsKYCFragment.class);
    }

    @Test
    public void hubShowsATabPerCategoryVerifiesOnNextAndSendsTheLastTabBackWhilePending() {
        openHub("A");
        ViewPager pager = hub.findViewById(R.id.viewPager);
        assertEquals(8, pager.getAdapter().getCount());
        assertTrue(AppRun.texts(hub.findViewById(R.id.stepDocsOthers)).contains("H) Others"));
        Button next = hub.findViewById(R.id.btnRight);
        assertEquals("Verify & Next", next.getText().toString());
        next.performClick();
        assertTrue(AppRun.waitFor(() -> pager.getCurrentItem() == 1));
        assertEquals("Save & Next", next.getText().toString());

        pager.setCurrentItem(7);
        drain(hub);
        next.performClick();
        assertEquals("Please upload all required documents to proceed further", ShadowToast.getTextOfLatestToast());
        assertEquals(hub.pendingDocumentIndex, pager.getCurrentItem());
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    private static String title(KYCDocPickerActivity picker) {
        return ((TextView) picker.findViewById(R.id.tvTitleFilePicker)).getText().toString();
    }

    /** Uploads one page through the picker that the placeholder opens, which then shows it uploaded; returns the picker's title. */
    private String uploadKyc(int placeholder, int shown) {
        drain(hub);
        kyc().findViewById(placeholder).performClick();
        IntentForResult asked = nextForResult(hub);
        KYCDocPickerActivity picker = open(KYCDocPickerActivity.class, asked);
        String title = title(picker);
        RecyclerView pages = picker.findViewById(R.id.rvUploadedDocuments);
        int had = pages.getAdapter().getItemCount();
        picker.findViewById(R.id.btnTakePhoto).performClick();
        assertTrue(AppRun.waitFor(() -> pages.getAdapter().getItemCount() > had));
        assertFalse(picker.findViewById(R.id.btnTakePhoto).isClickable());
        picker.findViewById(R.id.btnSubmit).performClick();
        giveBack(hub, asked, picker);
        assertTrue(AppRun.waitFor(() -> kyc().findViewById(shown).getVisibility() == View.VISIBLE));
        return title;
    }

    @Test
    public void kycTakesSelfiePanAndBothSidesOfTheIdAndReplacesAnUpload() {
        openHub("A");
        kyc().findViewById(R.id.layoutFrontPlaceholder).performClick();
        assertEquals("Please select document type", ShadowToast.getTextOfLatestToast());

        kyc().findViewById(R.id.layoutPhotoPlaceholder).performClick();
        assertTrue(AppRun.waitFor(() -> kyc().findViewById(R.id.layoutPhoto).getVisibility() == View.VISIBLE));
        uploadKyc(R.id.layoutPANPlaceholder, R.id.layoutPAN);
        kyc().findViewById(R.id.rbAadhaarCard).performClick();
        assertEquals("Upload your Aadhar Card Front", uploadKyc(R.id.layoutFrontPlaceholder, R.id.layoutFront));
        kyc().findViewById(R.id.rbAadhaarCard).performClick();
        assertEquals("Upload your Aadhar Card Back", uploadKyc(R.id.layoutBackPlaceholder, R.id.layoutBack));

        drain(hub);
        kyc().findViewById(R.id.ivPANView).performClick();
        KYCDocPickerActivity picker = open(KYCDocPickerActivity.class, nextForResult(hub));
        RecyclerView pages = picker.findViewById(R.id.rvUploadedDocuments);
        String first = ((UploadedDocument) rows(pages).get(0).findViewById(R.id.layoutDelete).getTag()).getDocUploadId();
        rows(pages).get(0).findViewById(R.id.layoutDelete).performClick();
        assertTrue(AppRun.waitFor(() -> pages.getAdapter().getItemCount() == 0));
        picker.findViewById(R.id.btnTakePhoto).performClick();
        assertTrue(AppRun.waitFor(() -> pages.getAdapter().getItemCount() == 1));
        assertNotEquals(first, ((UploadedDocument) rows(pages).get(0).findViewById(R.id.layoutDelete).getTag()).getDocUploadId());
    }

    private static BufferedImage image(UploadedDocument page) {
        try {
            return ImageIO.read(new URL(page.getDocumentPath()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** What the Address tab's placeholder asks for (the file picker) once the document at the spinner position is chosen. */
    private IntentForResult askAddressPicker(int document) {
        View address = tab(hub, DocumentsAddressFragment.class);
        ((Spinner) address.findViewById(R.id.spinnerDocument)).setSelection(document);
        AppRun.idle();
        drain(hub);
        address.findViewById(R.id.layoutOtherPlaceholder).performClick();
        return nextForResult(hub);
    }

    @Test
    public void filePickerTakesPagesByCameraAndGalleryThenReordersRotatesAndDeletes() throws Exception {
        openHub("A");
        IntentForResult asked = askAddressPicker(1);
        FilePickerActivity picker = open(FilePickerActivity.class, asked);
        RecyclerView pages = picker.findViewById(R.id.rvUploadedDocuments);
        picker.findViewById(R.id.btnTakePhoto).performClick();
        answerCamera(picker);
        assertTrue(AppRun.waitFor(() -> pages.getAdapter().getItemCount() == 1));
        picker.findViewById(R.id.btnUseGallery).performClick();
        answerPick(picker, "bill-2.png", "bill-3.pdf");
        assertTrue(AppRun.waitFor(() -> pages.getAdapter().getItemCount() == 3));

        UploadedDocument second = (UploadedDocument) rows(pages).get(1).findViewById(R.id.layoutMoveUp).getTag();
        rows(pages).get(1).findViewById(R.id.layoutMoveUp).performClick();
        assertTrue(AppRun.waitFor(() -> second.getDocUploadId().equals(page(pages, 0).getDocUploadId())));
        BufferedImage before = image(page(pages, 0));
        rows(pages).get(0).findViewById(R.id.layoutRotate).performClick();
        assertTrue(AppRun.waitFor(() -> image(page(pages, 0)).getWidth() == before.getHeight()));
        rows(pages).get(2).findViewById(R.id.layoutDelete).performClick();
        assertTrue(AppRun.waitFor(() -> pages.getAdapter().getItemCount() == 2));

        picker.findViewById(R.id.btnSubmit).performClick();
        giveBack(hub, asked, picker);
        assertTrue(AppRun.waitFor(() -> tab(hub, DocumentsAddressFragment.class).findViewById(R.id.layoutOther).getVisibility() == View.VISIBLE));
    }

    @Test
    public void filePickerUploadsACameraPhotoOnceWhateverExtrasTheCameraAppAdds() throws Exception {
        openHub("A");
        FilePickerActivity picker = open(FilePickerActivity.class, askAddressPicker(2));
        RecyclerView pages = picker.findViewById(R.id.rvUploadedDocuments);
        // A thumbnail beside the photo written where asked: the photo alone goes up.
        picker.findViewById(R.id.btnTakePhoto).performClick();
        answerCamera(picker, new Intent().putExtra("data", Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888)));
        assertTrue(AppRun.waitFor(() -> pages.getAdapter().getItemCount() > 0));
        JourneyBank.settle();
        assertEquals(1, pages.getAdapter().getItemCount());
        // Extras without a thumbnail.
        picker.findViewById(R.id.btnTakePhoto).performClick();
        answerCamera(picker, new Intent().putExtra("orientation", 0));
        assertTrue(AppRun.waitFor(() -> pages.getAdapter().getItemCount() == 2));
    }

    @Test
    public void filePickerOpensTheGalleryOnceStorageIsGrantedAfterTheGalleryTap() {
        openHub("A");
        FilePickerActivity picker = open(FilePickerActivity.class, askAddressPicker(3));
        ShadowApplication app = shadowOf((Application) AppRun.context());
        app.denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        drain(picker);
        picker.findViewById(R.id.btnUseGallery).performClick();
        PermissionsRequest request = shadowOf(picker).getLastRequestedPermission();
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_GET_CONTENT, nextForResult(picker).intent.getAction());
    }

    @Test
    public void recreatedHubKeepsOneBlankAddressEntry() {
        openHub("A");
        controller.recreate();
        hub = controller.get();
        Spinner types = tab(hub, DocumentsAddressFragment.class).findViewById(R.id.spinnerDocument);
        assertNotNull(((Document) types.getItemAtPosition(1)).getName());
    }

    private static UploadedDocument page(RecyclerView pages, int index) {
        List<View> rows = rows(pages);
        return rows.size() > index ? (UploadedDocument) rows.get(index).findViewById(R.id.layoutMoveUp).getTag() : null;
    }

    @Test
    public void aadhaarXmlRefusesAMismatchedConfirmationThenVerifiesByOtpAndShareCode() {
        openHub("C");
        drain(hub);
        kyc().findViewById(R.id.linDigitalKYC).performClick();
        DigitalKycXmlActivity xml = follow(hub, DigitalKycXmlActivity.class);
        assertTrue(AppRun.waitFor(() -> !PreferenceManager.getString(xml, "sessionId").isEmpty()));
        ((EditText) xml.findViewById(R.id.etAadhar)).setText("234567890123");
        ((EditText) xml.findViewById(R.id.etAadharConfirm)).setText("234567890124");
        ((EditText) xml.findViewById(R.id.etCaptcha)).setText(Backend.lastOtp(PreferenceManager.getString(xml, "sessionId")));
        xml.findViewById(R.id.btnSubmit).performClick();
        assertEquals(View.VISIBLE, xml.findViewById(R.id.tvAadharConfirmError).getVisibility());

        ((EditText) xml.findViewById(R.id.etAadharConfirm)).setText("234567890123");
        xml.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppRun.waitFor(() -> xml.findViewById(R.id.editTextShareCodeEntry) != null));
        ((EditText) xml.findViewById(R.id.editTextPinEntry)).setText(Backend.lastOtp("234567890123"));
        ((EditText) xml.findViewById(R.id.editTextShareCodeEntry)).setText("123");
        xml.findViewById(R.id.btnSubmit).performClick();
        assertEquals(View.VISIBLE, xml.findViewById(R.id.tvShareCodeError).getVisibility());
        JourneyBank.settle();
        assertNotEquals("Share code must be 4 digits", ShadowToast.getTextOfLatestToast());
        ((EditText) xml.findViewById(R.id.editTextShareCodeEntry)).setText("1234");
        xml.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppRun.waitFor(() -> xml.findViewById(R.id.txtAddress) != null));
        assertTrue(((TextView) xml.findViewById(R.id.txtAddress)).getText().toString().startsWith("12 Lake View Hill Road "));
        xml.findViewById(R.id.btnSubmit).performClick();
        Intent back = AppRun.nextStarted(xml);
        assertEquals(DocumentsActivity.class.getName(), back.getComponent().getClassName());

        controller.newIntent(back);
        assertTrue(AppRun.waitFor(() -> kyc().findViewById(R.id.linAadhaarXMLDone).getVisibility() == View.VISIBLE));
    }
}
