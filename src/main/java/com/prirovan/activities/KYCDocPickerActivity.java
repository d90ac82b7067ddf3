/*
 * Lets the user see the uploaded pages of one document type and add to them with the system
 * camera, a document or face capture from HyperSnapSDK, or a gallery pick; it can also delete,
 * rotate, open and download listed pages. onCreate reads the intent extras and either shows a
 * passed DocumentsGroup through setData or fetches one with getDocumentDetails. Every capture or
 * pick fills fileList, which uploadAllFiles empties one upload at a time, and an empty queue
 * triggers getDocumentDetails. Each refresh goes through a handle*Response method into setData,
 * which redraws the list and raises currentMaxPageId. The static imageStoragePath carries the
 * camera output path across the round trip to the camera app.
 */
package com.prirovan.activities;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.belrabex.hypersnapsdk.HyperSnapSDK;
import co.belrabex.hypersnapsdk.activities.HVDocsActivity;
import co.belrabex.hypersnapsdk.activities.HVFaceActivity;
import co.belrabex.hypersnapsdk.objects.HVDocConfig;
import co.belrabex.hypersnapsdk.objects.HVFaceConfig;

import com.prirovan.R;
import com.prirovan.adapters.UploadedKycDocumentsPreviewAdapter;
import com.prirovan.model.OCRData;
import com.prirovan.model.documents.AddressProofDocument;
import com.prirovan.model.documents.BankingDetailsDocument;
import com.prirovan.model.documents.BusinessProofDocument;
import com.prirovan.model.documents.DocumentResponse;
import com.prirovan.model.documents.DocumentsGroup;
import com.prirovan.model.documents.FinancialDocument;
import com.prirovan.model.documents.KYCDocument;
import com.prirovan.model.documents.NachDocument;
import com.prirovan.model.documents.OtherDocument;
import com.prirovan.model.documents.RelationProofDocument;
import com.prirovan.model.documents.UploadedDocument;
import com.prirovan.network.NetworkManager;
import com.prirovan.utils.CameraUtils;
import com.prirovan.utils.CollectionUtil;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.Constants;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.DownloadUtil;
import com.prirovan.utils.EduvanzLogger;
import com.prirovan.utils.FileUtil;
import com.prirovan.utils.NumberUtil;
import com.prirovan.utils.PermissionUtil;
import com.prirovan.views.EduvanzButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Uses activity, makeToast and the permission arrays that come from BaseActivity. Acts as the
 * click listener for its own buttons and for item views whose tag holds an UploadedDocument.
 */
public class KYCDocPickerActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = KYCDocPickerActivity.class.getSimpleName();
    public static final String IMAGE_EXTENSION = "jpg";
    public static final String GALLERY_DIRECTORY_NAME = "eduphoto";
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final String KEY_IMAGE_STORAGE_PATH = "image_path";
    public static final int BITMAP_SAMPLE_SIZE = 8;
    /**
     * Static, so every instance shares it. It holds the path given to the camera app or the image
     * URI returned by the capture SDK, and it is kept in the instance state across recreation.
     * onActivityResult takes its thumbnail-bitmap branch only when this is null.
     */
    private static String imageStoragePath;
    /**
     * Replaced by the "pageId" extra, which may be null. Null and non-null lead to different
     * button states and adapter constructors in setAdapter, and uploadFile turns null into "1" for
     * kyc uploads.
     */
    public String pageId = "";
    private TextView tvDocumentName;
    EduvanzButton btnTakePhoto;
    EduvanzButton btnUseGallery;
    private int resultCode = 0;
    /**
     * Page number for non-kyc and selfie uploads. It is incremented before each of them and can be
     * raised by validateNextPageId after each refresh.
     */
    private int currentMaxPageId = 0;
    private RecyclerView rvUploadedDocuments;
    private OCRData ocrData = null;
    /**
     * Only cleared, on the early returns of the camera-thumbnail branch in onActivityResult.
     */
    private ArrayList<String> mImagesUri = new ArrayList<>();
    private TextView tvTitleFilePicker;
    private LinearLayout layoutDocumentSelection;
    /**
     * Backs the RecyclerView adapter. setData fills it from the document group and removes entries
     * in place, so the group's own list changes too.
     */
    private List<UploadedDocument> uploadedDocumentList;
    private String documentTypeId;
    private String documentCategory;
    private TextView txtOr;
    private boolean isReadOnly;
    /**
     * Queue of local paths or URIs waiting for upload. The head is uploaded first and is removed
     * only after the server reports success.
     */
    private List<String> fileList;
    /**
     * "none" gives a read-only preview with the selection buttons hidden. "image" hides the
     * gallery option and sends the camera button to face capture. Any other value, or none at all,
     * keeps both options.
     */
    private String pickerType;
    /**
     * Request codes passed to startActivityForResult and checked again in onActivityResult.
     */
    public int REQUEST_CAMERA = 0;
    public int SELECT_FILE = 1;

    protected DownloadManager downloadManager;
    /**
     * Id returned by DownloadManager.enqueue. Only a completion broadcast carrying this id is
     * handled, so a newer download replaces the one being watched.
     */
    protected long downloadReference;

    /**
     * Set to "gallery" by the gallery button and reset to null at the start of every click.
     * onRequestPermissionsResult uses it to decide whether a grant opens the gallery or the camera
     * flow.
     */
    public String userChoosenTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound and listeners set before the extras are read, because setData writes
        // to tvTitleFilePicker and setAdapter uses the buttons and the RecyclerView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyc_doc_picker);
        initializeViews();
        registerListeners();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            // Get back intent data
            try {
                // A missing key yields null rather than an exception; the try only keeps any other
                // failure from stopping onCreate.
                pageId = bundle.getString("pageId");
            } catch (Exception e) {
                e.printStackTrace();
            }

            documentTypeId = bundle.getString("documentTypeId");
            documentCategory = bundle.getString("documentCategory");
            pickerType = bundle.getString("pickerType");
            isReadOnly = bundle.getBoolean("isReadOnly");

            // Read-only mode reuses the "none" picker path, so the later switch and setAdapter
            // need to check only pickerType.
            if (isReadOnly) {
                pickerType = "none";
            }

            // A group passed by the caller is shown without a network call. Without one, the list
            // comes from the server and is shown when the response arrives.
            DocumentsGroup uploadedDocuments = (DocumentsGroup) bundle.getSerializable("documentGroup");

            if (uploadedDocuments != null) {
                setData(uploadedDocuments);
            } else {
                getDocumentDetails();
            }

            // This switch runs after setData or getDocumentDetails has been started, so it only
            // changes visibility and titles; an unknown picker type leaves the layout as inflated.
            if (!TextUtils.isEmpty(pickerType)) {
                switch (pickerType) {

                    case "none":
                        findViewById(R.id.layoutDocumentSelection).setVisibility(View.GONE);
                        tvTitleFilePicker.setText(getString(R.string.document_preview));

                        TextView tvSubTitleFilePicker = findViewById(R.id.tvSubTitleFilePicker);
                        tvSubTitleFilePicker.setText(getString(R.string.document_preview_description));
                        break;

                    case "image":
                        findViewById(R.id.txtOr).setVisibility(View.GONE);
                        findViewById(R.id.btnUseGallery).setVisibility(View.GONE);
                        break;
                }
            }
        }

        // The submit button only closes the screen. Uploads have already been sent as each file
        // was picked.
        findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            onBackPressed();
        });

        // Paired with unregisterReceiver in onDestroy; the receiver must stay registered while
        // downloads started from this screen are running.
        registerDownloadReceiver();
    }

    /**
     * Picks the title, drops entries whose verification status is "2", then rebuilds the list and
     * the page counter. Names containing "aadha", "voter", "driving" or "passport" get " Front"
     * for page id "1" and " Back" for "2". For example, "Aadhaar Card" on page "2" becomes
     * upload_your_x filled with "Aadhaar Card Back". Any other page id leaves the title as it was.
     */
    private void setData(DocumentsGroup documentsGroup) {
        if (documentsGroup != null) {
            // getDocumentName must not be null here; the lower-cased name is matched by substring,
            // so the check is case-insensitive.
            if (documentsGroup.getDocumentName().toLowerCase().contains("aadha")) {
                if ("1".equalsIgnoreCase(pageId)) {
                    tvTitleFilePicker.setText(getString(R.string.upload_your_x, documentsGroup.getDocumentName() + " Front"));
                } else if ("2".equalsIgnoreCase(pageId)) {
                    tvTitleFilePicker.setText(getString(R.string.upload_your_x, documentsGroup.getDocumentName() + " Back"));
                }
            } else if (documentsGroup.getDocumentName().toLowerCase().contains("voter")) {
                if ("1".equalsIgnoreCase(pageId)) {
                    tvTitleFilePicker.setText(getString(R.string.upload_your_x, documentsGroup.getDocumentName() + " Front"));
                } else if ("2".equalsIgnoreCase(pageId)) {
                    tvTitleFilePicker.setText(getString(R.string.upload_your_x, documentsGroup.getDocumentName() + " Back"));
                }
            } else if (documentsGroup.getDocumentName().toLowerCase().contains("driving")) {
                if ("1".equalsIgnoreCase(pageId)) {
                    tvTitleFilePicker.setText(getString(R.string.upload_your_x, documentsGroup.getDocumentName() + " Front"));
                } else if ("2".equalsIgnoreCase(pageId)) {
                    tvTitleFilePicker.setText(getString(R.string.upload_your_x, documentsGroup.getDocumentName() + " Back"));
                }
            } else if (documentsGroup.getDocumentName().toLowerCase().contains("passport")) {
                if ("1".equalsIgnoreCase(pageId)) {
                    tvTitleFilePicker.setText(getString(R.string.upload_your_x, documentsGroup.getDocumentName() + " Front"));
                } else if ("2".equalsIgnoreCase(pageId)) {
                    tvTitleFilePicker.setText(getString(R.string.upload_your_x, documentsGroup.getDocumentName() + " Back"));
                }
            } else {
                tvTitleFilePicker.setText(getString(R.string.upload_your_x, documentsGroup.getDocumentName()));
            }

            // tvDocumentName is bound here and not in initializeViews, so setAdapter relies on
            // setData having run first.
            tvDocumentName = findViewById(R.id.tvDocumentName);
            tvDocumentName.setVisibility(View.VISIBLE);
            // An empty name keeps whatever text the view already had.
            if (!documentsGroup.getDocumentName().isEmpty()) {
                tvDocumentName.setText(documentsGroup.getDocumentName());
            }
            uploadedDocumentList = documentsGroup.getDocumentList();

            if (uploadedDocumentList != null) {
                for (int i = 0; i < uploadedDocumentList.size(); i++) {
                    try {
                        // A null status throws inside the try; the exception is caught and that
                        // entry stays in the list.
                        if (uploadedDocumentList.get(i).getVerificationStatus().equalsIgnoreCase("2")) {
                            uploadedDocumentList.remove(i);
                            // stay on the same index so the shifted next element is checked too
                            i--;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } else {
            tvTitleFilePicker.setText(getString(R.string.upload_your_x, "Document"));
        }
        // validateNextPageId runs after the list is filtered, so removed entries do not raise the
        // page counter.
        setAdapter();
        validateNextPageId();
    }

    /**
     * currentMaxPageId only ever moves up here: it takes any page id that is above its present
     * value. Example: starting at 3 with page ids 5, 2 and 1 it ends at 5, while with ids 1 and 2
     * it stays at 3.
     */
    private void validateNextPageId() {
        if (uploadedDocumentList != null) {
            for (UploadedDocument uploadedDocument : uploadedDocumentList) {
                // Page ids come as strings and NumberUtil.getInt turns each into the number that
                // is compared.
                int dId = NumberUtil.getInt(uploadedDocument.getPageId());
                if (dId > currentMaxPageId) {
                    currentMaxPageId = dId;
                }
            }
        }
    }

    /**
     * Binds only the views used before setData runs; the document name view is looked up later in
     * setData.
     */
    private void initializeViews() {
        tvTitleFilePicker = findViewById(R.id.tvTitleFilePicker);
        layoutDocumentSelection = findViewById(R.id.layoutDocumentSelection);
        btnTakePhoto = findViewById(R.id.btnTakePhoto);
        btnUseGallery = findViewById(R.id.btnUseGallery);
        txtOr = findViewById(R.id.txtOr);
    }

    private void registerListeners() {
        btnTakePhoto.setOnClickListener(this);
        btnUseGallery.setOnClickListener(this);
        rvUploadedDocuments = findViewById(R.id.rvUploadedDocuments);
    }

    /**
     * Makes the list non-null, sets the name visibility and the kyc button state, then attaches a
     * new adapter. The local isReadOnly comes from pickerType alone; onCreate has already turned
     * the isReadOnly extra into "none".
     */
    private void setAdapter() {
        boolean isReadOnly = false;
        if (uploadedDocumentList == null) {
            uploadedDocumentList = new ArrayList<>();
        }
        if (CollectionUtil.isEmpty(uploadedDocumentList)) {
            tvDocumentName.setVisibility(View.GONE);
        } else {
            tvDocumentName.setVisibility(View.VISIBLE);
        }

        // documentCategory must be set here, because equalsIgnoreCase is called on it. Categories
        // other than "kyc" never change the button state here.
        if (uploadedDocumentList.size() == 0 && documentCategory.equalsIgnoreCase("kyc")) {
            markPending();
        } else if (uploadedDocumentList.size() > 0 && documentCategory.equalsIgnoreCase("kyc")) {
            if (pageId != null) {
                // The buttons show uploaded when a listed document's page id matches this page,
                // pending otherwise. With no page id, any existing kyc upload counts as done.
                for (int i = 0; i < uploadedDocumentList.size(); i++) {
                    // The last call decides the state. For example, with entries on pages "1" and
                    // "2" and pageId "2", the first pass marks pending and the second marks
                    // uploaded and stops; with only page "1" the buttons stay pending.
                    if (uploadedDocumentList.get(i).getPageId().equalsIgnoreCase(pageId)) {
                        markUploaded();
                        break;
                    } else {
                        markPending();
                    }
                }
            } else {
                markUploaded();
            }

        }

        if (!TextUtils.isEmpty(pickerType)) {
            if (pickerType.equalsIgnoreCase("none")) {
                isReadOnly = true;
            }
        }
        // Without a page id the adapter is built without one; otherwise the id goes into the
        // four-argument constructor.
        if (pageId == null) {
            UploadedKycDocumentsPreviewAdapter adapter = new UploadedKycDocumentsPreviewAdapter(activity, uploadedDocumentList, isReadOnly);
            rvUploadedDocuments.setAdapter(adapter);
            rvUploadedDocuments.setNestedScrollingEnabled(false);
        } else {
            UploadedKycDocumentsPreviewAdapter adapter = new UploadedKycDocumentsPreviewAdapter(activity, uploadedDocumentList, isReadOnly, pageId);
            rvUploadedDocuments.setAdapter(adapter);
            rvUploadedDocuments.setNestedScrollingEnabled(false);
        }


    }

    /**
     * Greys out both selection buttons and makes them unclickable, so a page that already has an
     * upload cannot be captured again until markPending runs.
     */
    private void markUploaded() {
        Drawable backgroundTakePhoto = getResources().getDrawable(R.drawable.accent_gradient_selector_grey);
        btnTakePhoto.setBackground(backgroundTakePhoto);
        Drawable backgroundUseGallery = getResources().getDrawable(R.drawable.accent_border_selector_grey);
        btnUseGallery.setBackground(backgroundUseGallery);
        btnUseGallery.setTextColor(ContextCompat.getColor(activity, R.color.colorForgotPasswordSubTitle));
        Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_document_gallery_grey);

        btnUseGallery.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        btnTakePhoto.setClickable(false);
        btnUseGallery.setClickable(false);
    }

    /**
     * Restores the accent styling and clickability that markUploaded removed. setAdapter calls one
     * or the other on every refresh of a kyc list.
     */
    private void markPending() {
        Drawable backgroundTakePhoto = getResources().getDrawable(R.drawable.accent_gradient_selector);
        btnTakePhoto.setBackground(backgroundTakePhoto);
        Drawable backgroundUseGallery = getResources().getDrawable(R.drawable.accent_border_selector);
        btnUseGallery.setBackground(backgroundUseGallery);
        btnUseGallery.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
        Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_document_gallery);

        btnUseGallery.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        btnTakePhoto.setClickable(true);
        btnUseGallery.setClickable(true);
    }

    /**
     * Handles both the selection buttons and per-document actions. For the actions, the document
     * comes from the view tag, so item views must carry an UploadedDocument.
     */
    @Override
    public void onClick(View v) {
        userChoosenTask = null;
        switch (v.getId()) {

            case R.id.imageView:
                try {
                    UploadedDocument uploadedDocument = (UploadedDocument) v.getTag();
                    CommonUtil.openExternalFile(activity, uploadedDocument.getDocumentPath(), uploadedDocument.getDbDocPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btnTakePhoto:
                // askPermissionCamera returns true only when every camera and storage permission
                // is already granted. Otherwise it requests them and the flow continues in
                // onRequestPermissionsResult.
                if (askPermissionCamera()) {
                    requestCameraPermission();
                }

                break;

            case R.id.btnUseGallery:
                userChoosenTask = "gallery";
                if (askPermissionStorage()) {
                    pickDocumentFromGallery();
                }
                break;

            case R.id.layoutDelete:
                UploadedDocument uploadedDocument = (UploadedDocument) v.getTag();
                deleteDocument(uploadedDocument);
                break;

            case R.id.layoutRotate:
                rotateDocument((UploadedDocument) v.getTag());
                break;

            case R.id.layoutPDF:
                if (askPermissionStorage()) {
                    try {
                        UploadedDocument documentToOpen = (UploadedDocument) v.getTag();
                        CommonUtil.openPdfFile(activity, documentToOpen.getDocumentPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.layoutDownload:
                if (askPermissionStorage()) {
                    // The progress dialog must be shown before the download starts, because the
                    // receiver or downloadFile dismisses it.
                    UploadedDocument documentToDownload = (UploadedDocument) v.getTag();
                    // This dialog is dismissed by downloadReceiver once the download completes,
                    // or by downloadFile if the download cannot be started.
                    DialogUtil.showProgressDialog(activity);
                    downloadFile(documentToDownload.getDocumentPath());
                }
                break;
        }
    }

    /**
     * Starts the system camera with a file to write into. The path is saved in imageStoragePath
     * before launching, so onActivityResult can read it even after the activity is recreated. If
     * no file can be created, the camera is not started and a toast is shown.
     */
    private void cameraIntent() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The front-camera hint goes under a different extra key depending on the SDK level.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            } else {
                intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            }

            File file = CameraUtils.getOutputMediaFile(MEDIA_TYPE_IMAGE);
            if (file == null) {
                makeToast("Unable to save document. Please try again.");
                return;
            }
            imageStoragePath = file.getAbsolutePath();
            Uri tempImageUri = Uri.parse("");
            // If the output URI cannot be built, the exception is caught and the camera is not
            // started.
            try {
                tempImageUri = CameraUtils.getOutputMediaFileUri(getApplicationContext(), file);
            } catch (Exception e) {
                e.printStackTrace();
                makeToast("Unable to save document. Please try again.");
                return;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the capture flow once the CAMERA permission is granted. pickerType "image" starts
     * face capture. Otherwise a kyc category uses the HyperSnapSDK document capture and every
     * other category uses the system camera. Without the permission, it requests CAMERA under
     * Constants.RequestCode.CAMERA.
     */
    private void requestCameraPermission() {
        if (PermissionUtil.isPermissionGranted(activity, Manifest.permission.CAMERA)) {
            if (!TextUtils.isEmpty(pickerType)) {
                if (pickerType.equalsIgnoreCase("image")) {
                    startFaceCaptureActivity();
                } else {
                    if (documentCategory.equalsIgnoreCase("kyc")) {
                        BelrabexCameraCall("", "", "");
                    } else {
                        cameraIntent();
                    }
                }
            } else {
                if (documentCategory.equalsIgnoreCase("kyc")) {
                    BelrabexCameraCall("", "", "");
                } else {
                    cameraIntent();
                }
            }

        } else {
            PermissionUtil.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, Constants.RequestCode.CAMERA);
        }
    }

    /**
     * The non-short-circuit & is harmless because the loop breaks on the first permission not
     * granted. When any permission is missing, the whole array is requested under request code 1
     * and false is returned, so the caller does not go on.
     */
    public boolean askPermissionCamera() {
        boolean canAskPermission = true;
        for (String permission : permissionsStorageCamera) {
            canAskPermission = canAskPermission & PermissionUtil.checkPermission(this, permission);
            if (!canAskPermission) {
                break;
            }
        }
        if (!canAskPermission) {
            PermissionUtil.requestPermissions(this, permissionsStorageCamera, 1);
        }
        return canAskPermission;
    }

    @Override
    protected boolean askPermissionStorage() {
        boolean canAskPermission = true;
        for (String permission : permissionsStorage) {
            canAskPermission = canAskPermission & PermissionUtil.checkPermission(this, permission);
            if (!canAskPermission) {
                break;
            }
        }
        if (!canAskPermission) {
            PermissionUtil.requestPermissions(this, permissionsStorage, 1);
        }
        return canAskPermission;
    }

    /**
     * The request code is not checked and only grantResults[0] is read. A grant after a gallery
     * tap opens the gallery picker; every other grant leads into the same capture choice as
     * requestCameraPermission, and any denial shows the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            if ("gallery".equals(userChoosenTask)) {
                pickDocumentFromGallery();
            } else if (!TextUtils.isEmpty(pickerType)) {
                if (pickerType.equalsIgnoreCase("image")) {
                    startFaceCaptureActivity();
                } else {
                    if (documentCategory.equalsIgnoreCase("kyc")) {
                        BelrabexCameraCall("", "", "");
                    } else {
                        cameraIntent();
                    }
                }
            } else {
                if (documentCategory.equalsIgnoreCase("kyc")) {
                    BelrabexCameraCall("", "", "");
                } else {
                    cameraIntent();
                }
            }

        } else {
            DialogUtil.showSettingsDialog(activity);
        }
    }

    /**
     * Runs HyperSnapSDK face capture with texture liveness, an instruction page and a full image
     * URL. The user session starts before the capture and ends at the end of the callback,
     * whatever the outcome. A returned image with a valid extension becomes a one-item fileList
     * and goes to uploadSelfie together with the API result JSON.
     */
    public void startFaceCaptureActivity() {
        HVFaceConfig hvFaceConfig = new HVFaceConfig();
        hvFaceConfig.setLivenessMode(HVFaceConfig.LivenessMode.TEXTURELIVENESS);
        hvFaceConfig.setFaceCaptureTitle("Face capture");

        hvFaceConfig.setShouldReturnFullImageUrl(true);
        hvFaceConfig.setShouldShowInstructionPage(true);

        HyperSnapSDK.startUserSession();
        HVFaceActivity.start(this, hvFaceConfig, (error, response) -> {


            // On error or a null response, only the session end below runs and no message is
            // shown.
            if (null == error && response != null) {
                // handle success response and access native image
                try {
                    JSONObject ds = response.getApiResult();
                    response.getApiHeaders();
                    String imgUri = response.getImageURI();
                    Log.d(TAG, "onResult: " + imgUri);
                    imageStoragePath = imgUri;
                    try {
                        if (imageStoragePath != null) {
                            // An image whose extension fails the check is dropped without any
                            // message.
                            if (FileUtil.isValidFileExtension(activity, imageStoragePath)) {
                                fileList = new ArrayList<>();
                                fileList.add(imgUri);
                                uploadSelfie(ds);
                            }
                        } else {
                            makeToast("Unable to save document. Please try again.");
                        }
                    } catch (Exception e) {
                        EduvanzLogger.error(e);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            HyperSnapSDK.endUserSession();
        });
    }


    /**
     * Fills in the review title and capture subtext from documentTypeId, then starts card capture.
     * For example, "3" gives "Review Your Aadhaar Card" and "Aadhaar Card". An id outside the
     * switch keeps the passed arguments, which every caller here sends as empty strings.
     * documentTypeId must not be null, because a switch on a null String throws.
     */
    public void BelrabexCameraCall(String title, String subtitle, String side) {
        switch (documentTypeId){
            case "2":
                title = "Review Your PAN Card";
                side = "PAN Card";
                break;
            case "3":
                title = "Review Your Aadhaar Card";
                side = "Aadhaar Card";
                break;
            case "6":
                title = "Review Your Driving License";
                side = "Driving License";
                break;
            case "4":
                title = "Review Your Passport";
                side = "Passport";
                break;
            case "5":
                title = "Review Your Voter Id";
                side = "Voter Id";
                break;
        }
        HVDocConfig hvDocConfig = new HVDocConfig();

        hvDocConfig.setShouldShowFlashIcon(true);
        hvDocConfig.setDocReviewDescription("Is your document fully visible, glare free and not blurred ?");
        hvDocConfig.setDocReviewTitle(title);
        hvDocConfig.setDocCaptureTitle("Docs Capture");
        hvDocConfig.setDocCaptureDescription("Make sure your document is without any glare and is fully inside");
        hvDocConfig.setDocCaptureSubText(side);
        hvDocConfig.setShouldShowReviewScreen(true);
        hvDocConfig.setShouldShowInstructionPage(true);


        hvDocConfig.setDocumentType(HVDocConfig.Document.CARD);

        startAppropriateDocumentActivity(hvDocConfig);
    }

    /**
     * Runs HyperSnapSDK document capture inside a user session. A successful image with a valid
     * extension becomes the only entry of fileList and goes through the normal uploadAllFiles
     * queue, not the selfie upload.
     */
    public void startAppropriateDocumentActivity(HVDocConfig hvDocConfig) {
        HyperSnapSDK.startUserSession();
        HVDocsActivity.start(this, hvDocConfig, (error, response) -> {
            if (null == error && response != null) {
                // handle success response and access native image
                response.getApiResult();
                response.getApiHeaders();
                String imgUri = response.getImageURI();
                try {
                    imageStoragePath = imgUri;
                    if (imageStoragePath != null) {
                        if (FileUtil.isValidFileExtension(activity, imageStoragePath)) {
                            fileList = new ArrayList<>();
                            fileList.add(imgUri);
                            uploadAllFiles();
                        }
                    } else {
                        makeToast("Unable to save document. Please try again.");
                    }
                } catch (Exception e) {
                    EduvanzLogger.error(e);
                }
            }
            HyperSnapSDK.endUserSession();
        });
    }

    /**
     * Opens a content picker for images and PDFs. EXTRA_MIME_TYPES carries the two types on KITKAT
     * and later. Kyc documents allow a single file, while other categories allow several, which
     * come back as ClipData. The result arrives under
     * Constants.RequestCode.SELECT_FILE_FROM_GALLERY.
     */
    private void pickDocumentFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        if (documentCategory.equalsIgnoreCase("kyc")) {
            intent.setType("image/*|application/pdf");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String[] mimeTypes = {"image/*", "application/pdf"};
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
        } else {
            intent.setType("image/*|application/pdf");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String[] mimeTypes = {"image/*", "application/pdf"};
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
        }
        startActivityForResult(intent, Constants.RequestCode.SELECT_FILE_FROM_GALLERY);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_IMAGE_STORAGE_PATH, imageStoragePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imageStoragePath = savedInstanceState.getString(KEY_IMAGE_STORAGE_PATH);
    }

    /**
     * Handles three returns. A camera result with RESULT_OK queues the file at imageStoragePath. A
     * gallery result goes to saveDocumentProofFromGallery. A camera result with no known output
     * path falls back to the bitmap in the "data" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                // Lets the media scanner pick up the new photo before it is queued for upload.
                CameraUtils.refreshGallery(getApplicationContext(), imageStoragePath);
                try {
                    if (imageStoragePath != null) {
                        if (FileUtil.isValidFileExtension(activity, imageStoragePath)) {
                            fileList = new ArrayList<>();
                            fileList.add(imageStoragePath);
                            uploadAllFiles();
                        }
                    } else {
                        makeToast("Unable to save document. Please try again.");
                    }
                } catch (Exception e) {
                    EduvanzLogger.error(e);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
            } else {
                // failed to capture image
                Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        }

        // Gallery results are handled only when the picker returned RESULT_OK with an intent.
        if (Activity.RESULT_OK == resultCode && data != null) {
            if (Activity.RESULT_OK == resultCode && data != null) {
                if (requestCode == Constants.RequestCode.SELECT_FILE_FROM_GALLERY) {
                    saveDocumentProofFromGallery(data);
                }
            }
        }
        // A request code equal to SELECT_FILE with data is also handled as a gallery pick,
        // whatever the result code.
        if (requestCode == SELECT_FILE && data != null) {
            saveDocumentProofFromGallery(data);
        }

        // When no output path is known and the camera app returns a thumbnail bitmap in the
        // "data" extra, it is written to a timestamped file on external storage and uploaded.
        // Without that extra the method returns.
        if (requestCode == REQUEST_CAMERA && data != null && imageStoragePath == null) {
            try {
                Bitmap bitmap = null;
                try {
                    bitmap = (Bitmap) data.getExtras().get("data");
                } catch (Exception e) {
                    mImagesUri.clear();
                    return;
                }
                if (bitmap == null) {
                    mImagesUri.clear();
                    return;
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The bitmap is encoded in memory first; the bytes are then written to the
                // destination file.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                // The file name uses the current time in milliseconds, so each capture gets its
                // own file in the external storage root.
                File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");

                FileOutputStream fo;
                try {
                    // A write failure is only logged and the code goes on; an empty file is then
                    // skipped by the length check in uploadAllFiles.
                    destination.createNewFile();
                    fo = new FileOutputStream(destination);
                    fo.write(bytes.toByteArray());
                    fo.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                EduvanzLogger.debug("===Files size 1 " + OCRFilePickerActivity.getFileSizeMegaBytes(new File(destination.toString())));


                try {
                    String docPath = destination.toString();
                    if (docPath != null) {
                        // The extension check runs on the generated ".jpg" name, so this path is
                        // queued whenever the file was written.
                        if (FileUtil.isValidFileExtension(activity, destination.toString())) {
                            fileList = new ArrayList<>();
                            fileList.add(docPath);
                            uploadAllFiles();
                        }
                    } else {
                        makeToast("Unable to save document. Please try again.");
                    }
                } catch (Exception e) {
                    EduvanzLogger.error(e);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Turns a picker result into fileList. A single data Uri is resolved through FileUtil.getPath;
     * a multi-select result is read from ClipData item by item. A path that cannot be resolved
     * shows a toast, and a failed extension check drops the file. uploadAllFiles runs even when
     * nothing was added, and then it only refreshes the list.
     */
    private void saveDocumentProofFromGallery(Intent data) {
        try {
            fileList = new ArrayList<>();
            if (data.getData() != null) {
                String docPath = FileUtil.getPath(activity, data.getData());
                if (docPath != null) {
                    if (FileUtil.isValidFileExtension(activity, docPath)) {
                        fileList.add(docPath);
                    }
                } else {
                    makeToast("Unable to save document. Please try again.");
                }

                Uri mImageUri = data.getData();
            } else {
                if (data.getClipData() != null) {
                    ClipData mClipData = data.getClipData();
                    ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
                    // Each ClipData item is resolved separately, so one unresolved item shows a
                    // toast while the others can still be queued.
                    for (int i = 0; i < mClipData.getItemCount(); i++) {
                        ClipData.Item item = mClipData.getItemAt(i);
                        Uri uri = item.getUri();
                        mArrayUri.add(uri);
                        fileList.add(String.valueOf(uri));

                        String docPath = FileUtil.getPath(activity, mArrayUri.get(i));
                        if (docPath != null) {
                            if (FileUtil.isValidFileExtension(activity, docPath)) {
                                fileList.add(docPath);
                            }
                        } else {
                            makeToast("Unable to save document. Please try again.");
                        }
                    }
                    Log.v("LOG_TAG", "Selected Images" + mArrayUri.size());
                }
            }
            uploadAllFiles();
        } catch (Exception e) {
            EduvanzLogger.error(e);
        }
    }

    /**
     * Uploads the head of fileList and relies on uploadFile's success callback to call it again,
     * so files go up one at a time in order. A head of zero length (File.length is also 0 for a
     * missing file) is removed and the next is tried. Example: ["a" empty, "b"] drops "a", uploads
     * "b", and after b's success the empty queue triggers getDocumentDetails. A failed upload
     * stops the chain and leaves the rest queued.
     */
    private void uploadAllFiles() {
        if (fileList != null && fileList.size() > 0) {
            String filePath = fileList.get(0);
            EduvanzLogger.debug("===File Size::" + OCRFilePickerActivity.getFileSizeMegaBytes(new File(filePath)));

            if (new File(filePath).length() > 0) {
                uploadFile(fileList.get(0));
            } else {
                CollectionUtil.remove(fileList, 0);
                uploadAllFiles();
            }
        } else {
            getDocumentDetails();
            EduvanzLogger.debug("===No Files to upload");
        }
    }

    private void uploadFile(String filePath) {
        // The counter goes up even for kyc, where the page sent is pageId, so a later non-kyc or
        // selfie upload in the same session starts higher.
        currentMaxPageId = currentMaxPageId + 1;
        DialogUtil.showProgressDialog(activity);
        if (documentCategory.equalsIgnoreCase("kyc")) {
            // A kyc upload with no page id is sent as page 1. pageId must hold digits, because
            // Integer.parseInt throws on anything else, including an empty string.
            if (pageId == null) {
                pageId = "1";
            }
            NetworkManager.getInstance(activity).putUploadDocument(activity, documentTypeId, Integer.parseInt(pageId), filePath, response -> {
                DialogUtil.dismissProgressDialog();
                if (response.isSuccess()) {
                    if (fileList.size() > 0) {
                        CollectionUtil.remove(fileList, 0);
                    }
                    // Sends a custom event through CommonUtil after a kyc upload. Id "2" sends the
                    // PAN event; other ids send the address-proof event with a doc_type mapped
                    // from the id, which falls back to "Aadhaar" for ids outside the switch.
                    if (documentTypeId.equals("2")) {
                        CommonUtil.cleverTapCustomEvents(activity, "PAN Added Successfully For KYC");
                    } else {
                        String documentType = "Aadhaar";
                        switch (documentTypeId) {
                            case "3":
                                documentType = "Aadhaar";
                                break;
                            case "4":
                                documentType = "Passport";
                                break;
                            case "5":
                                documentType = "Voter_id";
                                break;
                            case "6":
                                documentType = "Driving License";
                                break;
                        }
                        HashMap<String, Object> eventProperty = new HashMap<>();
                        eventProperty.put("doc_type", documentType);
                        CommonUtil.cleverTapCustomEvents(activity, "Address Proof Added Successfully", eventProperty);
                    }
                    makeToast(response.getMessage());
                    // The next file is uploaded only after this one succeeds, so server page
                    // numbers follow the queue order.
                    uploadAllFiles();
                } else {
                    makeToast(response.getMessage());
                }
            });
        } else {
            // Non-kyc uploads are numbered from the counter. For example, with pages up to 3
            // listed, two queued files go up as pages 4 and 5.
            NetworkManager.getInstance(activity).putUploadDocument(activity, documentTypeId, currentMaxPageId, filePath, response -> {
                DialogUtil.dismissProgressDialog();
                if (response.isSuccess()) {
                    if (fileList.size() > 0) {
                        CollectionUtil.remove(fileList, 0);
                    }
                    uploadAllFiles();
                } else {
                    makeToast(response.getMessage());
                }
            });
        }
    }

    /**
     * Uploads the head of fileList as a selfie together with the face-capture result JSON, under
     * the next page number. On success it sends an event, refreshes the list and removes the head.
     * It does not go on to other queued files.
     */
    private void uploadSelfie(JSONObject result) {
        currentMaxPageId = currentMaxPageId + 1;
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).putUploadDocumentSelfie(activity, documentTypeId, currentMaxPageId, fileList.get(0), result, response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                CommonUtil.cleverTapCustomEvents(activity, "Photo Added Successfully For KYC");
                getDocumentDetails();

                if (fileList.size() > 0) {
                    CollectionUtil.remove(fileList, 0);
                }
            } else {
                makeToast(response.getMessage());
            }
        });
    }

    /**
     * Deletes one upload on the server by its type id and upload id. Only a successful delete
     * triggers a refresh, which redraws the list and button state.
     */
    private void deleteDocument(UploadedDocument uploadedDocument) {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).deleteDocument(activity, uploadedDocument.getDocumentTypeId(), uploadedDocument.getDocUploadId(), response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                getDocumentDetails();
            } else {
                makeToast(response.getMessage());
            }
        });
    }

    /**
     * Asks the server to rotate one stored upload, then refreshes so the adapter shows the new
     * image. On failure the server message is shown and the list stays as it was.
     */
    private void rotateDocument(UploadedDocument uploadedDocument) {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).rotateDocument(activity, uploadedDocument.getDocumentTypeId(), uploadedDocument.getDocUploadId(), response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                getDocumentDetails();
            } else {
                makeToast(response.getMessage());
            }
        });
    }

    /**
     * Fetches every document group in one call and reads result.documents and result.baseUrl from
     * the response. The JSON becomes a DocumentResponse, and documentCategory picks which group is
     * passed to its handler, which ends in setData. A category outside the switch does nothing; an
     * empty category shows a toast.
     */
    private void getDocumentDetails() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getDocumentDetails(activity, response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                JSONObject result = response.getResponse().optJSONObject("result");
                if (result != null) {
                    JSONObject documentsJsonObject = result.optJSONObject("documents");
                    String BaseUrl = result.optString("baseUrl");
                    DocumentResponse documentResponse = CommonUtil.convertJsonToObject(documentsJsonObject, DocumentResponse.class);
                    if (documentResponse != null) {
                        if (!TextUtils.isEmpty(documentCategory)) {
                            switch (documentCategory) {
                                case "basicDetails":
                                // "basicDetails" shares the kyc handling, and a kyc refresh also
                                // sets Constants.ISKYCSTATUSCHANGED so other screens can see the
                                // change.
                                case "kyc":
                                    if (documentResponse.getKycDocument() != null) {
                                        Constants.ISKYCSTATUSCHANGED = true;
                                        handleKYCResponse(BaseUrl, documentResponse.getKycDocument());
                                    }
                                    break;
                                case "address":
                                    if (documentResponse.getAddressProofDocument() != null) {
                                        handleAddressResponse(BaseUrl, documentResponse.getAddressProofDocument());
                                    }
                                    break;
                                case "business":
                                    if (documentResponse.getBusinessProofDocument() != null) {
                                        handleBusinessProofDocumentResponse(BaseUrl, documentResponse.getBusinessProofDocument());
                                    }
                                    break;
                                case "relationship":
                                    if (documentResponse.getRelationProofDocument() != null) {
                                        handleRelationProofDocumentResponse(BaseUrl, documentResponse.getRelationProofDocument());
                                    }
                                    break;
                                case "bank":
                                    if (documentResponse.getBankingDetailsDocument() != null) {
                                        handleBankingDetailsDocumentResponse(BaseUrl, documentResponse.getBankingDetailsDocument());
                                    }
                                    break;
                                case "nach":
                                    if (documentResponse.getNach() != null) {
                                        handleNachResponse(BaseUrl, documentResponse.getNach());
                                    }
                                    break;
                                case "other":
                                    if (documentResponse.getOthers() != null) {
                                        handleOthersResponse(BaseUrl, documentResponse.getOthers());
                                    }
                                    break;
                                case "financial":
                                    if (documentResponse.getFinancialDocument() != null) {
                                        handleFinancialResponse(BaseUrl, documentResponse.getFinancialDocument());
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            makeToast("Something went wrong from app side");
                        }
                    }
                }
            } else {
                makeToast(response.getMessage());
            }
        });


    }

    /**
     * Keeps the uploads whose type id matches documentTypeId, ignoring case, and skips those
     * marked instant KYC. Each kept upload gets the base URL from the response, and the group
     * takes the name of the last match. No match gives an empty list and an empty name. Example:
     * uploads of types "2", "3" and "3" with documentTypeId "3" give two entries.
     */
    public void handleKYCResponse(String BaseUrl, KYCDocument kycDocument) {

        List<UploadedDocument> uploadedDocuments = kycDocument.getUploadedDocuments();
        DocumentsGroup details = new DocumentsGroup();
        details.setDocumentTypeId(documentTypeId);
        details.setDocumentList(new ArrayList<>());
        String documentsName = "";
        for (UploadedDocument uploadedDocument : uploadedDocuments) {
            if (documentTypeId.equalsIgnoreCase(uploadedDocument.getDocumentTypeId())) {
                if (!uploadedDocument.isInstantKyc()) {
                    documentsName = uploadedDocument.getDocumentName();
                    uploadedDocument.setBaseUrl(BaseUrl);
                    uploadedDocument.setDocumentPath(uploadedDocument.getDocumentPath());
                    details.getDocumentList().add(uploadedDocument);
                }
            }
        }
        details.setDocumentName(documentsName);
        setData(details);
    }


    public void handleNachResponse(String BaseUrl, NachDocument nachDocument) {
        // For the nach category a refresh closes the screen instead of redrawing it, so a nach
        // upload returns straight to the previous screen.
        this.onBackPressed();
    }

    /**
     * Builds the group like handleKYCResponse but keeps instant-KYC entries, since only the type
     * id is compared.
     */
    public void handleFinancialResponse(String BaseUrl, FinancialDocument financialDocument) {
        List<UploadedDocument> uploadedDocuments = financialDocument.getUploadedDocuments();
        DocumentsGroup details = new DocumentsGroup();
        details.setDocumentTypeId(documentTypeId);
        details.setDocumentList(new ArrayList<>());
        String documentsName = "";
        for (UploadedDocument uploadedDocument : uploadedDocuments) {
            if (documentTypeId.equalsIgnoreCase(uploadedDocument.getDocumentTypeId())) {
                documentsName = uploadedDocument.getDocumentName();
                uploadedDocument.setBaseUrl(BaseUrl);
                uploadedDocument.setDocumentPath(uploadedDocument.getDocumentPath());

                details.getDocumentList().add(uploadedDocument);
            }
        }
        details.setDocumentName(documentsName);
        setData(details);
    }

    /**
     * Same type-id filtering for "other" documents. The group name stays empty when nothing
     * matches, and setData then keeps the previous document name text.
     */
    public void handleOthersResponse(String BaseUrl, OtherDocument otherDocument) {
        List<UploadedDocument> uploadedDocuments = otherDocument.getUploadedDocuments();
        DocumentsGroup details = new DocumentsGroup();
        details.setDocumentTypeId(documentTypeId);
        details.setDocumentList(new ArrayList<>());
        String documentsName = "";
        for (UploadedDocument uploadedDocument : uploadedDocuments) {
            if (documentTypeId.equalsIgnoreCase(uploadedDocument.getDocumentTypeId())) {
                documentsName = uploadedDocument.getDocumentName();
                uploadedDocument.setBaseUrl(BaseUrl);
                uploadedDocument.setDocumentPath(uploadedDocument.getDocumentPath());

                details.getDocumentList().add(uploadedDocument);
            }
        }
        details.setDocumentName(documentsName);
        setData(details);
    }

    /**
     * Filters the address proofs by documentTypeId and attaches the base URL, then passes the
     * group to setData, which drops entries with status "2".
     */
    public void handleAddressResponse(String BaseUrl, AddressProofDocument addressProofDocument) {
        List<UploadedDocument> uploadedDocuments = addressProofDocument.getUploadedDocuments();
        DocumentsGroup details = new DocumentsGroup();
        details.setDocumentTypeId(documentTypeId);
        details.setDocumentList(new ArrayList<>());
        String documentsName = "";
        for (UploadedDocument uploadedDocument : uploadedDocuments) {
            if (documentTypeId.equalsIgnoreCase(uploadedDocument.getDocumentTypeId())) {
                documentsName = uploadedDocument.getDocumentName();
                uploadedDocument.setBaseUrl(BaseUrl);
                uploadedDocument.setDocumentPath(uploadedDocument.getDocumentPath());

                details.getDocumentList().add(uploadedDocument);
            }
        }
        details.setDocumentName(documentsName);
        setData(details);
    }

    /**
     * Same filtering for business proofs; only uploads of the current documentTypeId are shown.
     */
    public void handleBusinessProofDocumentResponse(String BaseUrl, BusinessProofDocument addressProofDocument) {
        List<UploadedDocument> uploadedDocuments = addressProofDocument.getUploadedDocuments();
        DocumentsGroup details = new DocumentsGroup();
        details.setDocumentTypeId(documentTypeId);
        details.setDocumentList(new ArrayList<>());
        String documentsName = "";
        for (UploadedDocument uploadedDocument : uploadedDocuments) {
            if (documentTypeId.equalsIgnoreCase(uploadedDocument.getDocumentTypeId())) {
                documentsName = uploadedDocument.getDocumentName();
                uploadedDocument.setBaseUrl(BaseUrl);
                uploadedDocument.setDocumentPath(uploadedDocument.getDocumentPath());

                details.getDocumentList().add(uploadedDocument);
            }
        }
        details.setDocumentName(documentsName);
        setData(details);
    }

    /**
     * Same filtering for relationship proofs, with the last matching name used as the title.
     */
    public void handleRelationProofDocumentResponse(String BaseUrl, RelationProofDocument addressProofDocument) {
        List<UploadedDocument> uploadedDocuments = addressProofDocument.getUploadedDocuments();
        DocumentsGroup details = new DocumentsGroup();
        details.setDocumentTypeId(documentTypeId);
        details.setDocumentList(new ArrayList<>());
        String documentsName = "";
        for (UploadedDocument uploadedDocument : uploadedDocuments) {
            if (documentTypeId.equalsIgnoreCase(uploadedDocument.getDocumentTypeId())) {
                documentsName = uploadedDocument.getDocumentName();
                uploadedDocument.setBaseUrl(BaseUrl);
                uploadedDocument.setDocumentPath(uploadedDocument.getDocumentPath());

                details.getDocumentList().add(uploadedDocument);
            }
        }
        details.setDocumentName(documentsName);
        setData(details);
    }

    /**
     * Same filtering for banking documents; setData then refreshes the list and the page counter
     * from the result.
     */
    public void handleBankingDetailsDocumentResponse(String BaseUrl, BankingDetailsDocument addressProofDocument) {
        List<UploadedDocument> uploadedDocuments = addressProofDocument.getUploadedDocuments();
        DocumentsGroup details = new DocumentsGroup();
        details.setDocumentTypeId(documentTypeId);
        details.setDocumentList(new ArrayList<>());
        String documentsName = "";
        for (UploadedDocument uploadedDocument : uploadedDocuments) {
            if (documentTypeId.equalsIgnoreCase(uploadedDocument.getDocumentTypeId())) {
                documentsName = uploadedDocument.getDocumentName();
                uploadedDocument.setBaseUrl(BaseUrl);
                uploadedDocument.setDocumentPath(uploadedDocument.getDocumentPath());

                details.getDocumentList().add(uploadedDocument);
            }
        }
        details.setDocumentName(documentsName);
        setData(details);
    }

    @Override
    protected void registerDownloadReceiver() {
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        activity.registerReceiver(downloadReceiver, intentFilter);
    }

    @Override
    protected void downloadFile(String uri) {
        try {
            downloadManager = (DownloadManager) activity.getSystemService(DOWNLOAD_SERVICE);
            DownloadManager.Request request = DownloadUtil.getDownloadRequest(activity, uri);
            downloadReference = downloadManager.enqueue(request);
        } catch (Exception exception) {
            EduvanzLogger.error(exception);
            DialogUtil.dismissProgressDialog();
        }
    }

    /**
     * Reacts only to the download whose id matches downloadReference. It reads the downloaded file
     * byte by byte into a buffer, each byte cast to a char, then shows a toast. The finally block
     * dismisses the progress dialog on success and on failure.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is the default when the broadcast carries no id.
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadReference == referenceId) {
                StringBuffer sb = new StringBuffer("");
                try {
                    //open downloaded file
                    ParcelFileDescriptor pfd =
                            downloadManager.openDownloadedFile(downloadReference);

                    try (FileInputStream fis = new ParcelFileDescriptor.AutoCloseInputStream(pfd)) {
                        // Read the file
                        int ch;
                        while ((ch = fis.read()) != -1) {
                            sb.append((char) ch);
                        }
                    }
                    makeToast("Download finished");
                } catch (FileNotFoundException e) {
                    EduvanzLogger.error(e);
                } catch (Exception e) {
                    EduvanzLogger.error(e);
                } finally {
                    DialogUtil.dismissProgressDialog();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Matches the registration made in onCreate; the receiver must be removed before the
        // activity goes away.
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
