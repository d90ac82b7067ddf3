/*
 * Lets the user supply one identity or loan document by camera or gallery, uploads it and hands
 * the outcome back to the calling screen. The intent extras set documentTypeId, which decides the
 * accepted file types, the screen title and the upload endpoint: "28" goes to uploadAgreement,
 * "100" to uploadNach and every other id to putBelrabexOCR. A capture or pick ends in
 * onActivityResult or in the HyperSnap callback, and both lead to uploadFile. Each upload callback
 * fills uploadedDocumentList, and the OCR path also sets ocrData, before calling onBackPressed,
 * which turns that state into the activity result. A separate list, mImagesUri, can be reordered
 * through RearrangeImagesAdapter and is returned by passUris.
 */
package com.prirovan.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.belrabex.hypersnapsdk.HyperSnapSDK;
import co.belrabex.hypersnapsdk.activities.HVDocsActivity;
import co.belrabex.hypersnapsdk.listeners.DocCaptureCompletionHandler;
import co.belrabex.hypersnapsdk.objects.HVDocConfig;
import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVResponse;

import com.prirovan.R;
import com.prirovan.adapters.RearrangeImagesAdapter;
import com.prirovan.interfaces.OnItemClickListner;
import com.prirovan.model.OCRData;
import com.prirovan.model.documents.UploadedDocument;
import com.prirovan.network.NetworkManager;
import com.prirovan.utils.CameraUtils;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.Constants;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.EduvanzLogger;
import com.prirovan.utils.FileUtil;
import com.prirovan.utils.ImageToPDFOptions;
import com.prirovan.utils.PageSizeUtils;
import com.prirovan.utils.PermissionUtil;
import com.prirovan.utils.StringUtil;
import com.prirovan.utils.StringUtils;
import com.prirovan.views.EduvanzButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the click listener for its own buttons, as the item listener, and as the up, down and
 * remove listener of RearrangeImagesAdapter.
 */
public class OCRFilePickerActivity extends BaseActivity implements View.OnClickListener, OnItemClickListner, RearrangeImagesAdapter.OnClickListener {
    /**
     * Request code for the plain camera intent; onActivityResult treats it apart from the gallery
     * and rearrange codes.
     */
    public static final int CAMERA_DOC = 3;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int SELECT_DOC = 2;
    /**
     * Request code whose result replaces mImagesUri with the "result" list that passUris also
     * produces.
     */
    private static final int INTENT_REQUEST_REARRANGE_IMAGE = 12;
    private static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_RESULT = 1;
    /**
     * Both statics are set in onCreate and cleared in onDestroy only while context still refers to
     * the instance being destroyed.
     */
    public static Context context;
    public static ProgressDialog progressDialog;
    /**
     * Static, so the photo path chosen in cameraIntent can still be read when the camera result
     * reaches onActivityResult.
     */
    private static String imageStoragePath;
    EduvanzButton btnSubmit;
    EduvanzButton btnTakePhoto;
    EduvanzButton btnUseGallery;
    LinearLayout layoutBottom;
    TextView mNoOfImages;
    RecyclerView recyclerView;
    TextView tvDocumentName;
    TextView tvSubTitleFilePicker;
    TextView tvTitleFilePicker;
    TextView txtSmallFileSize;
    public Activity activity;
    private String documentTypeId;
    /**
     * Image paths for the rearrange list; onUpClick, onDownClick and onRemoveClick change it in
     * place and passUris returns it.
     */
    private ArrayList<String> mImagesUri = new ArrayList<>();
    private String mPath;
    private ImageToPDFOptions mPdfOptions;
    private RearrangeImagesAdapter mRearrangeImagesAdapter;
    private SharedPreferences mSharedPreferences;
    private UploadedDocument uploadedDocument;
    String strfile = "";

    String strimages = "";

    /**
     * When it equals "kyc" (any case), the camera button opens the HyperSnap capture instead of
     * the system camera.
     */
    private String DOCUMENT_CATEGORY = "";
    /**
     * Set only by a successful OCR upload; when not null, onBackPressed returns it as the
     * "ocrData" extra.
     */
    private OCRData ocrData = null;
    /**
     * Documents that count as uploaded; onBackPressed uses its size to choose RESULT_OK or
     * RESULT_CANCELED for types "28" and "100".
     */
    private List<UploadedDocument> uploadedDocumentList = new ArrayList<>();
    public int REQUEST_CAMERA = 0, SELECT_FILE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocrfile_picker);
        this.activity = this;
        context = this;
        // documentTypeId must arrive in the extras: the checks below call it directly, so without
        // it the catch skips the rest of this setup, including setTitle.
        try {
            this.btnSubmit = findViewById(R.id.btnSubmit);
            this.btnTakePhoto = findViewById(R.id.btnTakePhoto);
            this.btnUseGallery = findViewById(R.id.btnUseGallery);
            this.mNoOfImages = findViewById(R.id.tvNoOfImages);
            this.txtSmallFileSize = findViewById(R.id.txtSmallFileSize);
            this.recyclerView = findViewById(R.id.recyclerView);
            this.tvTitleFilePicker = findViewById(R.id.tvTitleFilePicker);
            this.tvDocumentName = findViewById(R.id.tvDocumentName);
            this.layoutBottom = findViewById(R.id.layoutBottom);
            this.tvSubTitleFilePicker = findViewById(R.id.tvSubTitleFilePicker);
            progressDialog = new ProgressDialog(context);
            this.btnSubmit.setOnClickListener(this);
            this.btnTakePhoto.setOnClickListener(this);
            this.btnUseGallery.setOnClickListener(this);
            // The default preferences supply the page size, the image border width and the
            // CHOICE_REMOVE_IMAGE flag read in onRemoveClick.
            this.mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
            this.mPdfOptions = new ImageToPDFOptions();
            PageSizeUtils.mPageSize = this.mSharedPreferences.getString("DefaultPageSize", "A4");
            // Asks for storage and camera access as soon as the screen opens; the returned flag is
            // not used, and each button checks again before it acts.
            getRuntimePermissions(false);
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                this.documentTypeId = bundle.getString("documentTypeId");
                try {
                    this.DOCUMENT_CATEGORY = bundle.getString("documentCategory");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both checks are needed, so a key stored with a null value leaves
                // uploadedDocument unset.
                if (bundle.containsKey("uploadedDocument") && bundle.get("uploadedDocument") != null) {
                    this.uploadedDocument = (UploadedDocument) bundle.getSerializable("uploadedDocument");
                }

                // A read-only caller hides the capture and pick controls, so the screen only shows
                // the existing document.
                if (bundle.containsKey("isReadOnly")) {
                    boolean isReadOnly = bundle.getBoolean("isReadOnly", false);
                    findViewById(R.id.layoutDocumentSelection).setVisibility(isReadOnly ? View.GONE : View.VISIBLE);
                }
            }

            // The bottom layout stays visible only for type ids "1", "2" and "3", the same ids
            // that may also pick PDFs in pickDocumentFromGallery.
            if (!this.documentTypeId.equalsIgnoreCase("1")
                    && !this.documentTypeId.equalsIgnoreCase("2")
                    && !this.documentTypeId.equalsIgnoreCase("3")) {
                this.layoutBottom.setVisibility(View.GONE);
            }


            // NACH accepts only JPEG; saveDocumentProofFromGallery enforces the same rule by file
            // name.
            if (this.documentTypeId.equalsIgnoreCase("100")) {
                this.tvSubTitleFilePicker.setText("Accepted file formats are .jpg and .jpeg");
            }
            this.mPdfOptions.setBorderWidth(this.mSharedPreferences.getInt("Image_border_text", 0));

            this.tvDocumentName.setVisibility(View.GONE);
            // Adding a document passed in by the caller makes uploadedDocumentList non-empty, so
            // onBackPressed returns RESULT_OK for "28" or "100" even if nothing new is uploaded.
            if (uploadedDocument != null && !TextUtils.isEmpty(uploadedDocument.getDocumentPath())) {
                uploadedDocumentList.add(uploadedDocument);
                tvDocumentName.setVisibility(View.VISIBLE);
                // The adapter is only created once images are rearranged
                if (mRearrangeImagesAdapter != null) {
                    mRearrangeImagesAdapter.notifyDataSetChanged();
                }
            }
            setTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even when the setup above throws.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }


    /**
     * With camera access granted, a "kyc" category goes to the HyperSnap capture and any other or
     * null category to the system camera; without access, it only issues a permission request.
     */
    private void requestCameraPermission() {
        if (PermissionUtil.isPermissionGranted(activity, Manifest.permission.CAMERA)) {
            if (DOCUMENT_CATEGORY != null) {
                if (DOCUMENT_CATEGORY.equalsIgnoreCase("kyc")) {
                    BelrabexCameraCall("", "", "");
                } else {
                    cameraIntent();
                }
            } else {
                cameraIntent();
            }

        } else {
            PermissionUtil.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, Constants.RequestCode.CAMERA);

        }
    }

    /**
     * The three parameters are overwritten only for type ids "2" to "6"; for other ids the passed
     * values stay, and the only caller here passes "" for all of them.
     */
    public void BelrabexCameraCall(String docReviewTitle, String docReviewDescription, String docCaptureSubText) {
        switch (this.documentTypeId) {
            case "2":
                docReviewTitle = "Review Your PAN Card";
                docCaptureSubText = "PAN Card";
                break;
            case "3":
                docReviewTitle = "Review Your Aadhaar Card";
                docCaptureSubText = "Aadhaar Card";
                break;
            case "4":
                docReviewTitle = "Review Your Passport";
                docCaptureSubText = "Passport1";
                break;
            case "5":
                docReviewTitle = "Review Your Voter Id";
                docCaptureSubText = "Voter Id";
                break;
            case "6":
                docReviewTitle = "Review Your Driving License";
                docCaptureSubText = "Driving License";
                break;
        }
        // Review and capture texts are fixed here; only the review title and sub-text change with
        // the document type.
        HVDocConfig hVDocConfig = new HVDocConfig();
        hVDocConfig.setShouldShowFlashIcon(true);
        hVDocConfig.setDocReviewDescription("Is your document fully visible, glare free and not blurred ?");
        hVDocConfig.setDocReviewTitle(docReviewTitle);
        hVDocConfig.setDocCaptureTitle("Docs Capture");
        hVDocConfig.setDocCaptureDescription("Make sure your document is without any glare and is fully inside");
        hVDocConfig.setDocCaptureSubText(docCaptureSubText);
        hVDocConfig.setShouldShowReviewScreen(true);
        hVDocConfig.setShouldShowInstructionPage(true); // This sets whether the instruction page is shown or not
        hVDocConfig.setDocumentType(HVDocConfig.Document.CARD);
        startAppropriateDocumentActivity(hVDocConfig);
    }

    /**
     * Opens a HyperSnap user session before the capture screen; the callback ends it whatever the
     * result, so a failed or cancelled capture also closes the session.
     */
    public void startAppropriateDocumentActivity(HVDocConfig hVDocConfig) {
        HyperSnapSDK.startUserSession();
        HVDocsActivity.start(OCRFilePickerActivity.this, hVDocConfig, new DocCaptureCompletionHandler() {
            @Override
            public void onResult(HVError error, HVResponse hVResponse) {
                // Only a result with no error and a response is uploaded; in any other case the
                // callback just ends the session.
                if (error == null && hVResponse != null) {
                    hVResponse.getApiResult();
                    hVResponse.getApiHeaders();
                    String imageURI = hVResponse.getImageURI();
                    try {
                        uploadFile(imageURI);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                HyperSnapSDK.endUserSession();
            }
        });
    }

    /**
     * Checks each entry of permissionsStorageCamera and stops at the first one missing; if any is
     * missing it requests the whole array with code 1 and returns false, so the caller does
     * nothing on this tap.
     */
    public boolean askPermissionCamera() {
        boolean hasPermissions = true;
        for (String checkPermission : this.permissionsStorageCamera) {
            hasPermissions &= PermissionUtil.checkPermission(this, checkPermission);
            if (!hasPermissions) {
                break;
            }
        }
        if (!hasPermissions) {
            PermissionUtil.requestPermissions(this, this.permissionsStorageCamera, 1);
        }
        return hasPermissions;
    }

    /**
     * Builds a system camera intent that writes the photo to a new file, and launches it with
     * CAMERA_DOC so onActivityResult uploads that file.
     */
    private void cameraIntent() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The extra key that asks for a front-facing lens is chosen by API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
        } else {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        File imageFile = CameraUtils.getOutputMediaFile(MEDIA_TYPE_IMAGE);
        if (imageFile != null) {
            // The path is kept in a static field so onActivityResult can find the photo. If no
            // file could be created, the camera is not opened.
            imageStoragePath = imageFile.getAbsolutePath();
        } else {
            makeToast("Unable to save document. Please try again.");
            return;
        }
        Uri fileUri = Uri.parse("");
        try {
            fileUri = CameraUtils.getOutputMediaFileUri(getApplicationContext(), imageFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // "output" is the MediaStore output key, so the camera writes the full image to fileUri
        // instead of returning a thumbnail.
        intent.putExtra("output", fileUri);
        startActivityForResult(intent, CAMERA_DOC);
    }

    /**
     * Opens the system picker for openable content of any type, then narrows it with the
     * MIME_TYPES extra, which exists from KitKat on.
     */
    private void pickDocumentFromGallery() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("*/*");
        // Types "1", "2" and "3" accept images or PDFs; all other types accept images only.
        if (this.documentTypeId.equalsIgnoreCase("1")
                || this.documentTypeId.equalsIgnoreCase("2")
                || this.documentTypeId.equalsIgnoreCase("3")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/*", "application/pdf"});
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/*"});
        }
        startActivityForResult(intent, Constants.RequestCode.SELECT_FILE_FROM_GALLERY);
    }

    /**
     * The header shows the requested type; the second label shows the type of the document already
     * uploaded, which can differ.
     */
    private void setTitle() {
        this.tvTitleFilePicker.setText(getDocumentName(this.documentTypeId));
        if (this.uploadedDocument != null) {
            this.tvDocumentName.setText(getDocumentName(this.uploadedDocument.getDocumentTypeId()));
        }
    }

    /**
     * Maps a type id to its display name; unknown, empty or null ids give "". For "3" it also
     * shows the note view, so any caller that passes "3" reveals that note.
     */
    private String getDocumentName(String typeId) {
        if (!TextUtils.isEmpty(typeId)) {
            switch (typeId) {
                case "2":
                    return "PAN Card";
                case "3":
                    findViewById(R.id.noteView).setVisibility(View.VISIBLE);
                    return "Aadhar Card";
                case "28":
                    return "Agreement";
                case "100":
                    return "NACH";
                default:
                    break;
            }
        }
        return "";
    }

    /**
     * Sends camera results to the upload, gallery results to saveDocumentProofFromGallery, and
     * rearrange results into mImagesUri.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code returns here, so a cancelled camera or picker
        // does nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode != CAMERA_DOC) {
            if (requestCode != INTENT_REQUEST_REARRANGE_IMAGE) {
                if (requestCode == Constants.RequestCode.SELECT_FILE_FROM_GALLERY) {
                    try {
                        saveDocumentProofFromGallery(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    // The returned list replaces mImagesUri entirely; the adapter is not told, so
                    // the list shows the new order only after the next rearrangeImages call.
                    this.mImagesUri = data.getStringArrayListExtra("result");
                    StringUtils.showSnackbar(this.activity, R.string.images_rearranged);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == RESULT_OK) {
            // The photo is added to the media gallery before upload; only a path whose extension
            // FileUtil accepts is uploaded, and other paths are dropped with no message.
            CameraUtils.refreshGallery(getApplicationContext(), imageStoragePath);
            try {
                if (imageStoragePath != null) {
                    if (FileUtil.isValidFileExtension(this.activity, imageStoragePath)) {
                        uploadFile(imageStoragePath);
                    }
                } else {
                    makeToast("Unable to save document. Please try again.");
                }
            } catch (Exception e) {
                EduvanzLogger.error(e);
            }
        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only position 1 opens the rearrange list, and only when there are images; an empty list
     * shows a snackbar instead.
     */
    @Override
    public void onItemClick(int position) {
        if (this.mImagesUri.size() == 0) {
            StringUtils.showSnackbar(this.activity, R.string.snackbar_no_images);
        } else if (position == 1) {
            rearrangeImages();
        }
    }

    /**
     * Builds a new adapter each time, which is also the only place mRearrangeImagesAdapter is
     * assigned.
     */
    private void rearrangeImages() {
        initRecyclerView(this.mImagesUri);
    }

    /**
     * Divides the byte count by 1048576 (1024 × 1024); for example a 5,242,880-byte file gives
     * 5.0.
     */
    public static double getFileSizeMegaBytes(File file) {
        return file.length() / 1048576.0d;
    }


    /**
     * Handles both single picks (getData) and multi picks (getClipData); every accepted file gets
     * its own uploadFile call and its own progress dialog.
     */
    private void saveDocumentProofFromGallery(Intent data) {
        try {
            //check if single or multi select image
            //single image selection
            if (data.getData() != null) {
                // FileUtil turns the content Uri into a file path; a null path means it could not
                // be resolved and the user is asked to retry.
                String mImageUri = FileUtil.getPath(activity, data.getData());
                if(mImageUri!=null){
                    // Files that fail the extension check are skipped silently, with no toast.
                    if (FileUtil.isValidFileExtension(activity, mImageUri)){

                        if (documentTypeId != null) {
                            if(documentTypeId.equalsIgnoreCase("100")){
                                File file = new File(mImageUri);
                                // The test is a case-insensitive substring match on the name, so
                                // "scan.JPG" passes and so does "scan.jpg.png".
                                if(file.getName().toLowerCase().contains(".jpg") || file.getName().toLowerCase().contains(".jpeg")){
                                    uploadFile(mImageUri);
                                }else {
                                    makeToast("Sorry, only JPG, JPEG files are allowed.");
                                    mImagesUri.clear();
                                }
                            }else {
                                uploadFile(mImageUri);
                            }
                        } else {
                            uploadFile(mImageUri);
                        }
                    }
                }else {
                    makeToast("Unable to save document. Please try again.");
                }
            } else if (data.getClipData() != null) {
                //multiple image selection
                ClipData clipData = data.getClipData();
                List<Uri> mArrayUri = new ArrayList<>();
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    mArrayUri.add(item.getUri());
                    // The same path and NACH checks are applied to each picked item in order.
                    String mImageUri = FileUtil.getPath(activity,mArrayUri.get(i));
                    if(mImageUri!=null){
                        if (FileUtil.isValidFileExtension(activity, mImageUri)){

                            if (documentTypeId != null) {
                                if(documentTypeId.equalsIgnoreCase("100")){
                                    File file = new File(mImageUri);
                                    if(file.getName().toLowerCase().contains(".jpg") || file.getName().toLowerCase().contains(".jpeg")){
                                        uploadFile(mImageUri);
                                    }else {
                                        makeToast("Sorry, only JPG, JPEG files are allowed.");
                                        mImagesUri.clear();
                                        // A rejected NACH item stops the loop: earlier items have
                                        // already been sent for upload, later ones are never
                                        // looked at, and the log line below is skipped.
                                        return;
                                    }
                                }else {
                                    uploadFile(mImageUri);
                                }
                            } else {
                                uploadFile(mImageUri);
                            }
                        }
                    }else {
                        makeToast("Unable to save document. Please try again.");
                    }

                }
                Log.v("LOG_TAG", "Selected Images" + mArrayUri.size());
            }
        } catch (Exception e) {
            EduvanzLogger.error(e);
        }

    }

    /**
     * Shows a progress dialog and sends the file to the endpoint chosen by documentTypeId; each
     * callback dismisses the dialog before looking at the response.
     */
    private void uploadFile(String imagePath) {
        DialogUtil.showProgressDialog(activity);

        // Agreement upload: on success the list is cleared and refilled from the response; the
        // document path comes from the top-level object and the base URL from its "result" object.
        if (documentTypeId.equalsIgnoreCase("28")) {
            NetworkManager.getInstance(activity).uploadAgreement(activity, imagePath, networkResponse -> {
                DialogUtil.dismissProgressDialog();
                if (networkResponse.isSuccess()) {
                    uploadedDocumentList.clear();
                    tvDocumentName.setVisibility(View.VISIBLE);
                    uploadedDocument = new UploadedDocument();
                    JSONObject jsonObject = networkResponse.getResponse();
                    JSONObject jaResult = jsonObject.optJSONObject("result");
                    // The activity closes only when the response has a "result" object; otherwise
                    // the screen stays open with an empty list and no message.
                    if (jaResult != null) {

                        uploadedDocument.setDocumentPath(jsonObject.optString("document_path"));
                        uploadedDocument.setBaseUrl(jaResult.optString("baseUrl"));
                        uploadedDocument.setDocumentTypeId(documentTypeId);
                        uploadedDocumentList.add(uploadedDocument);
                        tvDocumentName.setText(getDocumentName(uploadedDocument.getDocumentTypeId()));
                        try {
                            // mRearrangeImagesAdapter exists only after rearrangeImages has run;
                            // the empty catch lets the callback continue to onBackPressed when it
                            // is null.
                            mRearrangeImagesAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                        }
                        // onBackPressed sets the result from uploadedDocumentList and then closes
                        // the screen.
                        onBackPressed();
                    }
                }
            });

        } else if (StringUtil.equalIgnoreCase(documentTypeId, "100")) {
            DialogUtil.showProgressDialog(activity);
            NetworkManager.getInstance(activity).uploadNach(activity, imagePath, networkResponse -> {
                DialogUtil.dismissProgressDialog();

                // NACH upload: the list is not cleared, so a document passed in by the caller
                // stays alongside the new one, and only the base URL and type are recorded.
                if (networkResponse.isSuccess()) {
                    uploadedDocumentList.size();

                    JSONObject jsonObject = networkResponse.getResponse();
                    if (jsonObject != null) {
                        // Hides the capture and pick controls once NACH is accepted, before the
                        // screen closes.
                        findViewById(R.id.layoutDocumentSelection).setVisibility(View.GONE);
                        String base_url = jsonObject.optString("base_url");
                        jsonObject.optString("result");

                        uploadedDocument = new UploadedDocument();
                        uploadedDocument.setBaseUrl(base_url);
                        uploadedDocument.setDocumentTypeId(documentTypeId);
                        uploadedDocumentList.add(uploadedDocument);
                        tvDocumentName.setText(getDocumentName(uploadedDocument.getDocumentTypeId()));
                        try {
                            mRearrangeImagesAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                        }

                        onBackPressed();
                    }
                } else {
                    makeToast(networkResponse.getMessage());
                }
            });

        } else {
            // Every type id other than "28" and "100" goes through OCR; the parsed OCRData becomes
            // the activity result through onBackPressed.
            NetworkManager.getInstance(activity).putBelrabexOCR(activity, documentTypeId, imagePath, networkResponse -> {
                DialogUtil.dismissProgressDialog();

                if (networkResponse.isSuccess()) {
                    uploadedDocumentList.clear();
                    ocrData = CommonUtil.getOCRData(networkResponse.getResponse());
                    // A successful response that CommonUtil cannot parse keeps the screen open
                    // with a retry toast and leaves ocrData null.
                    if (ocrData == null) {
                        makeToast("Unable to save document. Please try again.");
                        return;
                    }
                    ocrData.setDocumentTypeId(documentTypeId);
                    uploadedDocument = CommonUtil.getUploadedDocumentFroOCR(ocrData);
                    tvDocumentName.setVisibility(View.VISIBLE);
                    uploadedDocumentList.add(uploadedDocument);
                    tvDocumentName.setText(getDocumentName(uploadedDocument.getDocumentTypeId()));
                    try {
                        mRearrangeImagesAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                    onBackPressed();
                } else {
                    makeToast(networkResponse.getMessage());
                }
            });

        }
    }


    /**
     * Below API 23 permissions are granted at install, so no request is made.
     * This request also uses code 1, the same as askPermissionCamera.
     */
    private boolean getRuntimePermissions(boolean isRunning) {
        // Returns true only when storage write, storage read and camera access are all granted, or
        // on any API below 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (ContextCompat.checkSelfPermission(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            return true;
        }
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_RESULT);
        return false;
    }

    /**
     * Attaches a vertical list whose adapter reports up, down and remove taps back to this
     * activity.
     */
    private void initRecyclerView(ArrayList<String> imagesUri) {
        LinearLayoutManager llm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(llm);
        mRearrangeImagesAdapter = new RearrangeImagesAdapter(this, imagesUri, this);
        mRecyclerView.setAdapter(mRearrangeImagesAdapter);
    }

    @Override
    public void onUpClick(int position) {
        // Swaps the item with the one above it: [a, b, c] at position 2 removes c to give [a, b],
        // then inserts at 1 to give [a, c, b]. Position must be at least 1, since index -1 throws.
        this.mImagesUri.add(position - 1, this.mImagesUri.remove(position));
        this.mRearrangeImagesAdapter.positionChanged(this.mImagesUri);
    }

    @Override
    public void onDownClick(int position) {
        // Swaps the item with the one below it: [a, b, c] at position 0 gives [b, a, c]. Position
        // must be below the last index, or the insert index exceeds the list size and throws.
        this.mImagesUri.add(position + 1, this.mImagesUri.remove(position));
        this.mRearrangeImagesAdapter.positionChanged(this.mImagesUri);
    }

    @Override
    public void onRemoveClick(int position) {
        // A remove tap works only when the CHOICE_REMOVE_IMAGE preference is true; otherwise it is
        // ignored.
        if (this.mSharedPreferences.getBoolean("CHOICE_REMOVE_IMAGE", false)) {
            this.mImagesUri.remove(position);
            this.mRearrangeImagesAdapter.positionChanged(this.mImagesUri);
        }
    }

    /**
     * Returns the ordered paths under "result", the same key onActivityResult reads for the
     * rearrange request.
     */
    private void passUris() {
        Intent returnIntent = new Intent();
        returnIntent.putStringArrayListExtra("result", this.mImagesUri);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button returns the image list instead of the usual up navigation; other
        // items go to the superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        passUris();
        return true;
    }

    @Override
    public void onClick(View v) {
        // The imageView, layoutDownload and layoutPDF cases expect the clicked view's tag to hold
        // an UploadedDocument.
        switch (v.getId()) {
            case R.id.btnPreview:
                rearrangeImages();
                return;
            case R.id.btnSubmit:
                onBackPressed();
                return;
            case R.id.btnTakePhoto:
                // The camera opens only when askPermissionCamera finds every permission already
                // granted; otherwise that tap only triggers the permission request.
                if (askPermissionCamera()) {
                    strimages = "SELECTED";
                    requestCameraPermission();
                }
                return;
            case R.id.btnUseGallery:
                if (askPermissionStorage()) {
                    strfile = "SELECTED";
                    pickDocumentFromGallery();
                }
                return;
            case R.id.imageView:
                UploadedDocument doc = (UploadedDocument) v.getTag();
                CommonUtil.openExternalFile(this.activity, doc.getDocumentPath());
                return;
            case R.id.layoutDownload:
                if (askPermissionStorage()) {
                    UploadedDocument documentToDownload = (UploadedDocument) v.getTag();
                    // The progress dialog is shown before downloadFile runs.
                    DialogUtil.showProgressDialog(this.activity);
                    downloadFile(documentToDownload.getDocumentPath());
                }
                return;
            case R.id.layoutPDF:
                if (askPermissionStorage()) {
                    CommonUtil.openPdfFile(this.activity, ((UploadedDocument) v.getTag()).getDocumentPath());
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onDestroy() {
        // Comparing against this keeps an older instance, destroyed late, from clearing the
        // statics of a newer one.
        if (context == this) {
            context = null;
            progressDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Both the Submit button and every upload callback end here, so this sets the result: ocrData
     * first, then for "28" and "100" RESULT_OK if any document is listed. Other types with no OCR
     * data keep whatever result was already set.
     */
    @Override
    public void onBackPressed() {
        if (this.ocrData != null) {
            Intent intent = new Intent();
            intent.putExtra("ocrData", this.ocrData);
            setResult(RESULT_OK, intent);
        } else if (this.documentTypeId.equalsIgnoreCase("28")) {
            if (this.uploadedDocumentList == null) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(this.uploadedDocumentList.size() > 0 ? RESULT_OK : RESULT_CANCELED);
            }
        } else if (this.documentTypeId.equalsIgnoreCase("100")) {
            if (this.uploadedDocumentList == null) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(this.uploadedDocumentList.size() > 0 ? RESULT_OK : RESULT_CANCELED);
            }
        }
        // Any exception from the default back handling is caught and printed, so closing the
        // screen cannot crash the upload callback that called it.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
