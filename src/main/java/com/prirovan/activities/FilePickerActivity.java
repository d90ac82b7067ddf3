/*
 * Shows the documents already uploaded for one document type and lets the user add more with the
 * camera or the file picker, sending them to the server one at a time. Extras from the starting
 * intent set documentTypeId, documentCategory, pickerType and read-only mode. A DocumentsGroup
 * extra fills the list directly; otherwise getDocumentDetails fetches it. On success, each upload
 * queue, delete, rotate and reorder ends in getDocumentDetails, whose category handler rebuilds a
 * DocumentsGroup and hands it to setData to redraw the list and recompute currentMaxPageId.
 * Downloads go through DownloadManager and are finished by a receiver registered in onCreate and
 * unregistered in onDestroy.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.R;
import com.prirovan.adapters.SpinnerAdapter;
import com.prirovan.adapters.UploadedDocumentsPreviewAdapter;
import com.prirovan.model.documents.AddressProofDocument;
import com.prirovan.model.documents.BankingDetailsDocument;
import com.prirovan.model.documents.BusinessProofDocument;
import com.prirovan.model.documents.DocumentResponse;
import com.prirovan.model.documents.DocumentsGroup;
import com.prirovan.model.documents.FinancialDocument;
import com.prirovan.model.documents.KYCDocument;
import com.prirovan.model.documents.NachDocument;
import com.prirovan.model.documents.OtherDocument;
import com.prirovan.model.documents.RearrangedDocument;
import com.prirovan.model.documents.RelationProofDocument;
import com.prirovan.model.documents.UploadedDocument;
import com.prirovan.model.finbit.FBank;
import com.prirovan.model.finbit.Finbit;
import com.prirovan.network.NetworkManager;
import com.prirovan.utils.CameraUtils;
import com.prirovan.utils.CollectionUtil;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.Constants;
import com.prirovan.utils.DataUtil;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.DownloadUtil;
import com.prirovan.utils.EduvanzLogger;
import com.prirovan.utils.FileUtil;
import com.prirovan.utils.NumberUtil;
import com.prirovan.utils.PermissionUtil;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.views.EduvanzButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the three picker buttons and for the row views of the
 * preview adapter, whose tags carry the row's UploadedDocument. It is also the selection listener
 * for both bank spinners.
 */
public class FilePickerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Passed to CameraUtils.getOutputMediaFile when cameraIntent creates the file the camera app
     * writes into.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int BITMAP_SAMPLE_SIZE = 8;
    public static final String GALLERY_DIRECTORY_NAME = "eduphoto";
    public static final String IMAGE_EXTENSION = "jpg";

    private static final String TAG = "FilePickerActivity";
    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult matches it to
     * replay the click that triggered the prompt.
     */
    private static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_RESULT = 264;
    private static final int INTENT_REQUEST_REARRANGE_IMAGE = 12;
    private static final int INTENT_REQUEST_GET_IMAGES = 13;
    /**
     * Id returned by DownloadManager.enqueue in downloadFile. The receiver reacts only to a
     * completion broadcast carrying this id, so starting a second download replaces the one it
     * waits for.
     */
    protected long downloadReference;
    /**
     * Request codes: 0 for the camera and 1 for galleryIntent. Both pickers use SELECT_FILE_FROM_GALLERY.
     */
    public int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    public String userChoosenTask;
    public static final int SELECT_DOC = 2;
    /**
     * Obtained in downloadFile and read by downloadReceiver to open the finished file.
     */
    protected DownloadManager downloadManager;
    /**
     * Bundle key under which imageStoragePath is saved and restored, so the camera result can
     * still find its file if the activity is recreated while the camera app is open.
     */
    public static final String KEY_IMAGE_STORAGE_PATH = "image_path";
    /**
     * Absolute path of the file the camera app is asked to write, set in cameraIntent and read in
     * onActivityResult. Being static, it is shared by every instance of this activity in the
     * process.
     */
    private static String imageStoragePath;
    /**
     * The resultCode parameter of onActivityResult hides this field inside that method.
     */
    private int resultCode = 0;
    /**
     * Highest page id among the listed documents, raised by validateNextPageId and incremented by
     * uploadFile before each request. For example, listed pages 1, 2 and 5 give 5, so the next
     * upload sends page 6 and the one after sends 7. It is never lowered, so deleting a page does
     * not free its number.
     */
    private int currentMaxPageId = 0;
    private TextView tvTitleFilePicker, txtOr, tvDocumentName;
    private LinearLayout layoutDocumentSelection, layoutBankSelection;
    /**
     * Passed to CommonUtil's custom-event call after a successful upload.
     */
    private String doc_type_screen = "";
    private ArrayList<String> mImagesUri = new ArrayList<>();

    /**
     * The list the preview adapter shows. setData takes it straight from the DocumentsGroup, so
     * removals made there change the group's own list. The move-up and move-down handlers read
     * page ids from it.
     */
    private List<UploadedDocument> uploadedDocumentList;
    /**
     * Queue of local file paths still to upload. uploadAllFiles always works on index 0, and a
     * successful upload removes that head before the next step is scheduled.
     */
    private List<String> fileList;
    private EduvanzButton btnTakePhoto, btnUseGallery, btnBrowseFile;
    private AppCompatSpinner spinnerBankName, spinnerBankAccountType;

    /**
     * The "none" pickerType turns the screen into a preview. documentTypeId chooses the upload
     * endpoint and filters server documents. selectedAcTypeId holds the account-type spinner's
     * text.
     */
    private String pickerType, documentTypeId, selectedId, selectedAcTypeId;
    private String documentCategory;
    /**
     * When set, onCreate forces pickerType to "none" and setData hides the bank selection layout.
     */
    private boolean isReadOnly;
    private RecyclerView rvUploadedDocuments;
    /**
     * Bank picked in the bank spinner. It is needed by validate and by the bank-statement upload,
     * and deleteDocument clears it.
     */
    private FBank selectedBank;
    private SpinnerAdapter bankNameAdapter;

    /**
     * Rebuilt on every move-up or move-down tap. It holds a page id and upload id pair for each
     * listed document in display order, and Gson serializes it for sortDocument.
     */
    private List<RearrangedDocument> RearrangeeduploadedDocumentList;
    /**
     * Last clicked view, kept so a storage permission grant can replay the click through onClick.
     */
    private View pendingPermissionView;
    /**
     * Handles DownloadManager completion broadcasts for downloads started by downloadFile.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Falls back to -1 when the broadcast has no id extra.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            // Broadcasts for other downloads are ignored and leave the progress dialog as it is.
            if (downloadReference == downloadId) {

                // Receives the downloaded bytes; the read loop appends each byte as one char.
                StringBuffer strBuf = new StringBuffer("");

                ParcelFileDescriptor downloadFile = null;
                try {

                    // Throws FileNotFoundException when DownloadManager has no readable file for
                    // the id, for example after a failed download; the first catch handles it.
                    downloadFile = downloadManager.openDownloadedFile(downloadReference);

                    // Now that the download is done, read the file into the buffer
                    try (FileInputStream downloadStream = new ParcelFileDescriptor.AutoCloseInputStream(downloadFile)) {
                        int read;
                        while ((read = downloadStream.read()) != -1) {
                            strBuf.append((char) read);
                        }
                    }

                    // Reached only after the whole file was read without an exception.
                    makeToast("Download finished");

                } catch (FileNotFoundException e) {
                    EduvanzLogger.error(e);
                } catch (Exception e) {
                    EduvanzLogger.error(e);
                } finally {
                    // Dismisses the dialog shown by the download click whether reading succeeded
                    // or failed.
                    DialogUtil.dismissProgressDialog();
                }
            }
        }
    };

    /**
     * Views and listeners are bound before the extras are read because setData, which may run
     * right away, writes into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_file_picker);
        initializeViews();
        registerListeners();
        // Without extras nothing is loaded, pickerType stays null and the screen keeps its default
        // layout.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            documentTypeId = b.getString("documentTypeId");
            documentCategory = b.getString("documentCategory");
            pickerType = b.getString("pickerType");
            isReadOnly = b.getBoolean("isReadOnly");
            doc_type_screen = b.getString("doc_type_screen");
            // Read-only mode overrides whatever picker type was passed.
            if(isReadOnly)
                pickerType ="none";
            // A passed group is shown synchronously; otherwise the list appears only when the
            // getDocumentDetails response arrives.
            DocumentsGroup documentsGroup = (DocumentsGroup) b.getSerializable("documentGroup");
            if (documentsGroup != null) {
                setData(documentsGroup);
            } else {
                getDocumentDetails();
            }
            // Only "none" changes the header; any other picker type keeps the upload buttons and
            // default titles.
            if (!TextUtils.isEmpty(pickerType)) {
                switch (pickerType) {
                    case "none":
                        findViewById(R.id.layoutDocumentSelection).setVisibility(View.GONE);
                        tvTitleFilePicker.setText(getString(R.string.document_preview));
                        ((TextView) findViewById(R.id.tvSubTitleFilePicker)).setText(getString(R.string.document_preview_description));
                        break;
                }
            }
        }

        // Submit only leaves the screen; onBackPressed sets RESULT_OK first.
        findViewById(R.id.btnSubmit).setOnClickListener(v -> onBackPressed());
        // Paired with unregisterReceiver in onDestroy.
        registerDownloadReceiver();
    }

    /**
     * Fills the header, drops documents with verification status "2", switches document types 19
     * and 20 to bank selection, then rebuilds the adapter and page counter. tvDocumentName is
     * looked up only here, and setAdapter needs it. The null-group branch is only reached when a
     * null group is passed.
     */
    private void setData(DocumentsGroup documentsGroup) {
        if (documentsGroup != null) {
            tvTitleFilePicker.setText(getString(R.string.upload_your_x, documentsGroup.getDocumentName()));
            tvDocumentName = findViewById(R.id.tvDocumentName);
            tvDocumentName.setVisibility(View.VISIBLE);
            if (!documentsGroup.getDocumentName().isEmpty()) {
                tvDocumentName.setText(documentsGroup.getDocumentName());
            }
            uploadedDocumentList = documentsGroup.getDocumentList();
            if (uploadedDocumentList != null) {
                for (int i = 0; i < uploadedDocumentList.size(); i++) {
                    // After a removal, i-- keeps the index on the element that slid into the
                    // removed slot. With statuses [2, 2, 1], index 0 is removed twice, then index
                    // 0 holds the status-1 document, which is kept.
                    if (uploadedDocumentList.get(i).getVerificationStatus().equalsIgnoreCase("2")) {
                        uploadedDocumentList.remove(i);
                        i--;
                    }
                }
            }

            // Only these two type ids show the bank and account-type spinners and upload through
            // putUploadBankStmt in uploadFile.
            if (documentsGroup.getDocumentTypeId().equalsIgnoreCase("19") || documentsGroup.getDocumentTypeId().equalsIgnoreCase("20")) {
                layoutBankSelection.setVisibility(View.VISIBLE);
                layoutDocumentSelection.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tvSubTitleFilePicker)).setText("Accepted file formats is .pdf");
                // In read-only mode the spinners are hidden, but the bank list is still loaded.
                if (isReadOnly)
                    layoutBankSelection.setVisibility(View.GONE);
                getFinbitBankList();
                setEmployerTypeAdapters();
            }
        } else {
            tvTitleFilePicker.setText(getString(R.string.upload_your_x, "Document"));
        }
        // Runs for the null-group branch as well, so the list is always replaced with a fresh
        // adapter.
        setAdapter();
        validateNextPageId();
    }

    /**
     * Parses each document's page id with NumberUtil.getInt and raises currentMaxPageId to the
     * largest. Documents with smaller ids leave it unchanged.
     */
    private void validateNextPageId() {
        if (uploadedDocumentList != null) {
            for (UploadedDocument uploadedDocument : uploadedDocumentList) {
                int pageId = NumberUtil.getInt(uploadedDocument.getPageId());
                if (currentMaxPageId < pageId)
                    currentMaxPageId = pageId;
            }
        }
    }

    /**
     * Caches the header, button and spinner views. tvDocumentName is looked up later in setData.
     */
    private void initializeViews() {
        tvTitleFilePicker = findViewById(R.id.tvTitleFilePicker);
        layoutDocumentSelection = findViewById(R.id.layoutDocumentSelection);
        btnTakePhoto = findViewById(R.id.btnTakePhoto);
        btnUseGallery = findViewById(R.id.btnUseGallery);
        btnBrowseFile = findViewById(R.id.btnBrowseFile);
        txtOr = findViewById(R.id.txtOr);
        layoutBankSelection = findViewById(R.id.layoutBankSelection);
        layoutDocumentSelection = findViewById(R.id.layoutDocumentSelection);
        spinnerBankName = findViewById(R.id.spinnerBankName);
        spinnerBankAccountType = findViewById(R.id.spinnerBankAccountType);
    }

    /**
     * Wires the three picker buttons and both spinners to this activity, and caches the
     * RecyclerView used by setAdapter.
     */
    private void registerListeners() {
        btnTakePhoto.setOnClickListener(this);
        btnUseGallery.setOnClickListener(this);
        btnBrowseFile.setOnClickListener(this);
        rvUploadedDocuments = findViewById(R.id.rvUploadedDocuments);
        spinnerBankName.setOnItemSelectedListener(this);
        spinnerBankAccountType.setOnItemSelectedListener(this);
    }

    /**
     * Builds a new preview adapter over uploadedDocumentList each time, replacing null with an
     * empty list and hiding the document name when there is nothing to show. The boolean passed to
     * the adapter is true only when pickerType is "none", ignoring case.
     */
    private void setAdapter() {
        if (uploadedDocumentList == null)
            uploadedDocumentList = new ArrayList<>();
        if (CollectionUtil.isEmpty(uploadedDocumentList))
            tvDocumentName.setVisibility(View.GONE);
        else
            tvDocumentName.setVisibility(View.VISIBLE);
        boolean isClickable = (!TextUtils.isEmpty(pickerType) && pickerType.equalsIgnoreCase("none"));
        UploadedDocumentsPreviewAdapter adapter = new UploadedDocumentsPreviewAdapter(activity, uploadedDocumentList, isClickable);
        rvUploadedDocuments.setAdapter(adapter);
        rvUploadedDocuments.setNestedScrollingEnabled(false);
    }

    /**
     * Loads the bank list and prepends a "-1"/"Select Bank" entry at position 0. onItemSelected
     * ignores position 0, so this entry is never stored as a selection. For example, a result
     * array of 3 banks gives a spinner of 4 items. A response with no result array leaves the
     * spinner without an adapter.
     */
    private void getFinbitBankList() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getFinbitBankListID(activity, response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                JSONObject json = response.getResponse();
                if (json != null) {
                    if (json != null) {
                        JSONArray result = json.optJSONArray("result");
                        if (result != null) {
                            int count = result.length();
                            List<FBank> bankList = new ArrayList<>();
                            bankList.add(new FBank("-1", "Select Bank"));
                            for (int i = 0; i < count; i++) {
                                FBank bank = new FBank(result.optJSONObject(i));
                                bankList.add(bank);
                            }
                            setBanksAdapter(bankList);
                        }
                    }
                }
            } else
                makeToast(response.getMessage());
        });
    }

    /**
     * Binds the list to the bank spinner and re-selects the item whose bank id matches
     * selectedBank, ignoring case. With no prior selection, or no match, the spinner shows
     * position 0. Any exception during matching is recorded to Crashlytics instead of being
     * thrown.
     */
    private void setBanksAdapter(List<FBank> bankList) {
        bankNameAdapter = new SpinnerAdapter<>(activity, R.layout.spinner_item, bankList);
        bankNameAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerBankName.setAdapter(bankNameAdapter);
        if (selectedBank != null) {
            try {
                int count = bankList.size();
                for (int i = 0; i < count; i++) {
                    FBank bank = bankList.get(i);
                    if (bank.getBankId().equalsIgnoreCase(selectedBank.getBankId())) {
                        spinnerBankName.setSelection(i);
                        break;
                    }
                }
            } catch (Exception e) {
                // Recorded rather than rethrown, so the spinner keeps whatever position it had.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            spinnerBankName.setSelection(0);
        }
    }

    /**
     * Binds the account-type values from DataUtil.FINBIT_BANK_AC_TYPE and re-selects the entry
     * equal to selectedAcTypeId, ignoring case. onItemSelected stores that id as the selected
     * item's String.valueOf text, so this match compares like values.
     */
    private void setEmployerTypeAdapters() {
        SpinnerAdapter employerTypeAdapters = new SpinnerAdapter<>(activity, R.layout.spinner_item, DataUtil.FINBIT_BANK_AC_TYPE);
        employerTypeAdapters.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerBankAccountType.setAdapter(employerTypeAdapters);
        if (selectedAcTypeId != null) {
            try {
                int count = DataUtil.FINBIT_BANK_AC_TYPE.size();
                for (int i = 0; i < count; i++) {
                    if (DataUtil.FINBIT_BANK_AC_TYPE.get(i).equalsIgnoreCase(selectedAcTypeId)) {
                        spinnerBankAccountType.setSelection(i);
                        break;
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            spinnerBankAccountType.setSelection(0);
        }
    }

    /**
     * Returns a Finbit carrying the bank id and account type when both spinners have a real
     * selection, or null otherwise. Each spinner is marked through inValidField or validField. The
     * browse-file click uses the result only as a null check.
     */
    private Finbit validate() {
        boolean isSuccess = true;
        if (selectedBank == null) {
            inValidField(spinnerBankName);
            isSuccess = false;
        } else
            validField(spinnerBankName);

        if (TextUtils.isEmpty(selectedAcTypeId)) {
            isSuccess = false;
            inValidField(spinnerBankAccountType);
        } else
            validField(spinnerBankAccountType);


        Finbit finbit = null;
        if (isSuccess) {
            finbit = new Finbit();
            finbit.setBankName(selectedBank.getBankId());
            finbit.setAccountType(selectedAcTypeId);
        }
        return finbit;
    }

    /**
     * Stores the clicked view before dispatching so the storage permission callback can replay
     * this same click once access is granted.
     */
    @Override
    public void onClick(View v) {
        pendingPermissionView = v;
        switch (v.getId()) {
            // askPermissionCamera checks the storage and camera set; requestCameraPermission then
            // checks the camera permission alone before launching.
            case R.id.btnTakePhoto:
                if (askPermissionCamera()) {
                    requestCameraPermission();
                }
                break;
            // Unlike browse-file, this path does not call validate, so the bank spinners are not
            // checked first.
            case R.id.btnUseGallery:
                if (askPermissionStorage()) {
                    pickDocumentFromGallery();
                }
                break;
            case R.id.btnBrowseFile:
                // Short-circuit order means validate, and its spinner highlighting, runs only
                // after storage permission is already held.
                if (askPermissionStorage() && validate() != null) {
                    pickDocumentFromGallery();
                }
                break;
            // The row adapter stores the row's document in the view tag; this case and the next
            // start a server call that refreshes the list on success.
            case R.id.layoutDelete:
                deleteDocument((UploadedDocument) v.getTag());
                break;
            case R.id.layoutRotate:
                rotateDocument((UploadedDocument) v.getTag());
                break;
            // Documents whose stored path contains ".xls" only get a toast; every other path is
            // opened through CommonUtil.openPdfFile with the document path.
            case R.id.layoutPDF:
                if (askPermissionStorage()) {
                    try {
                        UploadedDocument uploadedDocument = (UploadedDocument) v.getTag();
                        if (uploadedDocument.getDbDocPath().contains(".xls")) {
                            makeToast("Cannot preview this document.You can download the document.");
                        } else {
                            CommonUtil.openPdfFile(activity, uploadedDocument.getDocumentPath());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            // Builds the full page order, swaps the tapped document with its predecessor and sends
            // the whole order to the server. For example, pages [1, 2, 3] with page 2 tapped
            // become [2, 1, 3]. Tapping the first row makes swap(-1, 0) throw, the catch keeps the
            // order unchanged, and that unchanged order is still sent.
            case R.id.layoutMoveUp:
                UploadedDocument uploadedDocument = (UploadedDocument) v.getTag();
                RearrangeeduploadedDocumentList = new ArrayList<RearrangedDocument>();
                try {
                    RearrangeeduploadedDocumentList.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // One pair per listed document, in display order.
                for (int i = 0; i < uploadedDocumentList.size(); i++) {
                    RearrangedDocument rearrangedDocument = new RearrangedDocument();
                    rearrangedDocument.setPageId(uploadedDocumentList.get(i).getPageId());
                    rearrangedDocument.setDocUploadId(uploadedDocumentList.get(i).getDocUploadId());
                    RearrangeeduploadedDocumentList.add(rearrangedDocument);
                }
                // The search stops at the first entry whose page id equals the tapped one,
                // ignoring case.
                for (int j = 0; j <= RearrangeeduploadedDocumentList.size(); j++) {
                    if (RearrangeeduploadedDocumentList.get(j).getPageId().equalsIgnoreCase(uploadedDocument.getPageId())) {
                        try {
                            Collections.swap(RearrangeeduploadedDocumentList, j - 1, j);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
                // Gson turns each RearrangedDocument's fields into one JSON object of the array
                // that sortDocument sends.
                Gson gson = new GsonBuilder().create();
                JsonArray myCustomArray = gson.toJsonTree(RearrangeeduploadedDocumentList).getAsJsonArray();
                sortDocument(uploadedDocument, myCustomArray);
                break;
            // Same as move-up, but the match is swapped with the next entry. For example, [1, 2,
            // 3] with page 2 tapped become [1, 3, 2]. On the last row, swap(size, size - 1)
            // throws, the catch keeps the order, and it is sent unchanged.
            case R.id.layoutMoveDown:
                UploadedDocument uploadedDocument2 = (UploadedDocument) v.getTag();
                RearrangeeduploadedDocumentList = new ArrayList<RearrangedDocument>();
                try {
                    RearrangeeduploadedDocumentList.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for (int i = 0; i < uploadedDocumentList.size(); i++) {
                    RearrangedDocument rearrangedDocument = new RearrangedDocument();
                    rearrangedDocument.setPageId(uploadedDocumentList.get(i).getPageId());
                    rearrangedDocument.setDocUploadId(uploadedDocumentList.get(i).getDocUploadId());
                    RearrangeeduploadedDocumentList.add(rearrangedDocument);
                }
                for (int j = 0; j <= RearrangeeduploadedDocumentList.size(); j++) {
                    if (RearrangeeduploadedDocumentList.get(j).getPageId().equalsIgnoreCase(uploadedDocument2.getPageId())) {
                        try {
                            Collections.swap(RearrangeeduploadedDocumentList, j + 1, j);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
                Gson gson2 = new GsonBuilder().create();
                JsonArray myCustomArray2 = gson2.toJsonTree(RearrangeeduploadedDocumentList).getAsJsonArray();
                sortDocument(uploadedDocument2, myCustomArray2);
                break;
            // Opens the image through CommonUtil.openExternalFile with both the display path and
            // the stored path; any failure is only printed.
            case R.id.imageView:
                try {
                    UploadedDocument document = (UploadedDocument) v.getTag();
                    CommonUtil.openExternalFile(activity, document.getDocumentPath(), document.getDbDocPath());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.layoutDownload:
                if (askPermissionStorage()) {
                    // The progress dialog shown next is dismissed by the receiver or by
                    // downloadFile.
                    UploadedDocument uploadedDocument1 = (UploadedDocument) v.getTag();
                    // Dismissed by downloadReceiver when this download completes, or by
                    // downloadFile if the download cannot be started.
                    DialogUtil.showProgressDialog(activity);
                    downloadFile(uploadedDocument1.getDocumentPath());
                }
                break;
        }
    }

    /**
     * Checks each permission in permissionsStorageCamera and stops at the first missing one. If
     * any is missing, it requests the whole set with the camera request code and returns false,
     * and onRequestPermissionsResult then opens the camera when the first result is granted.
     */
    public boolean askPermissionCamera() {
        boolean isGranted = true;
        for (String permission : permissionsStorageCamera) {
            isGranted &= PermissionUtil.checkPermission(this, permission);
            if (!isGranted) {
                break;
            }
        }
        if (!isGranted) {
            PermissionUtil.requestPermissions(this, permissionsStorageCamera, Constants.RequestCode.CAMERA);
        }
        return isGranted;
    }

    /**
     * Same check over permissionsStorage. A missing permission triggers a request with code 264,
     * which leads onRequestPermissionsResult to replay the pending click.
     */
    @Override
    protected boolean askPermissionStorage() {
        boolean isGranted = true;
        for (String permission : permissionsStorage) {
            isGranted &= PermissionUtil.checkPermission(this, permission);
            if (!isGranted) {
                break;
            }
        }
        if (!isGranted) {
            PermissionUtil.requestPermissions(this, permissionsStorage, PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_RESULT);
        }
        return isGranted;
    }

    /**
     * Launching camera app to capture image
     */
    private void cameraIntent() {
        try {
            // The camera app writes the full image to EXTRA_OUTPUT, so onActivityResult reads
            // imageStoragePath instead of the returned intent.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The key of the front-lens extra depends on the SDK level, as coded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            } else {
                intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            }
            // If no file or URI can be created, the camera is not started.
            File file = CameraUtils.getOutputMediaFile(MEDIA_TYPE_IMAGE);
            if (file == null) {
                makeToast("Unable to save document. Please try again.");
                return;
            }
            // Stored before launching so onActivityResult, and onSaveInstanceState if the activity
            // is recreated, can reach the file.
            imageStoragePath = file.getAbsolutePath();

            Uri fileUri = Uri.parse("");
            try {
                // CameraUtils turns the file into the URI given to the camera app. If that fails,
                // the camera is not started and a toast is shown.
                fileUri = CameraUtils.getOutputMediaFileUri(getApplicationContext(), file);
            } catch (Exception e) {
                e.printStackTrace();
                makeToast("Unable to save document. Please try again.");
                return;
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // REQUEST_CAMERA is 0, which onActivityResult matches first.
            startActivityForResult(intent, REQUEST_CAMERA);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every branch launches the same camera intent once the camera permission is held. Otherwise
     * only the camera permission is requested, with the same code askPermissionCamera uses.
     */
    private void requestCameraPermission() {
        if (PermissionUtil.isPermissionGranted(activity, Manifest.permission.CAMERA)) {
            if (!TextUtils.isEmpty(pickerType)) {
                if (pickerType.equalsIgnoreCase("image")) {
                    cameraIntent();
                } else {
                    cameraIntent();
                }
            } else {
                cameraIntent();
            }
        } else
            PermissionUtil.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, Constants.RequestCode.CAMERA);
    }

    /**
     * Only grantResults[0] is checked. For the camera code, granting the first permission of the
     * requested set is enough to open the camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == Constants.RequestCode.CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (!TextUtils.isEmpty(pickerType)) {
                if (pickerType.equalsIgnoreCase("image")) {
                    cameraIntent();
                } else {
                    cameraIntent();
                }
            } else {
                cameraIntent();
            }
        } else if (requestCode == PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_RESULT && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && pendingPermissionView != null) {
            // The pending view is cleared before replaying; onClick sets it again to the same
            // view, so a further prompt can replay it once more.
            View view = pendingPermissionView;
            pendingPermissionView = null;
            onClick(view);
        }
    }

    /**
     * Limits the picker to PDFs and reuses the gallery request code, so a result goes through
     * saveDocumentProofFromGallery.
     */
    private void pickPdfDocument() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf"});
        }
        startActivityForResult(intent, Constants.RequestCode.SELECT_FILE_FROM_GALLERY);
    }

    /**
     * Opens the system content picker for images and PDFs. The "kyc" category allows one file and
     * every other category allows several. documentCategory must be non-null here because it is
     * compared directly.
     */
    private void pickDocumentFromGallery() {
        Intent intent;
        intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        if (documentCategory.equalsIgnoreCase("kyc")) {
            // The setType string joins two types with "|"; the EXTRA_MIME_TYPES array lists them
            // separately.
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

    /**
     * Image-only picker shown through a chooser. Its result arrives with SELECT_FILE, which is 1.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,"Select File"),SELECT_FILE);
    }

    /**
     * Saves the pending camera path so a recreated activity can still find the captured file.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_IMAGE_STORAGE_PATH, imageStoragePath);
    }

    /**
     * Restores the path saved in onSaveInstanceState.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        imageStoragePath = savedInstanceState.getString(KEY_IMAGE_STORAGE_PATH);
    }


    /**
     * Three separate checks run in order: camera result, gallery result and SELECT_FILE result. A
     * request code can match more than one, depending on the value of SELECT_FILE_FROM_GALLERY.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera writes to the EXTRA_OUTPUT file, so the upload uses imageStoragePath, not the
        // returned intent.
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                // Makes the new photo visible to media scanners before it is uploaded.
                CameraUtils.refreshGallery(getApplicationContext(), imageStoragePath);
                try {
                    if (imageStoragePath != null) {
                        // If the extension check fails, this method uploads nothing.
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
                // Cancelling only shows a toast; imageStoragePath keeps the path of the file that
                // was never written.
                Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        }

        // Gallery results need RESULT_OK and a returned intent.
        if (Activity.RESULT_OK == resultCode && data != null) {
            if (Constants.RequestCode.SELECT_FILE_FROM_GALLERY == requestCode) {
                saveDocumentProofFromGallery(data);
            }
        }

        // Unlike the gallery case, this check ignores resultCode and needs only a returned intent.
        if(requestCode == SELECT_FILE && data != null){
            saveDocumentProofFromGallery(data);
        }
        // Second camera path: on RESULT_OK with no output path set, when the result carries a
        // "data" bitmap, it is written as PNG bytes
        // to a timestamped .jpg in external storage and uploaded. If there are no extras, the
        // exception is caught and the method returns.
        if(requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && imageStoragePath == null && data != null){
            try {
                Bitmap thumbnail;
                try {
                    thumbnail = (Bitmap) data.getExtras().get("data");
                } catch (Exception e) {
                    mImagesUri.clear();
                    return;
                }
                if (thumbnail == null) {
                    return;
                }
                // PNG is lossless, so the quality value 100 is ignored; the PNG bytes are written
                // to a file named with a .jpg extension.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                thumbnail.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                // The file name is the current time in milliseconds, placed in the root of
                // external storage.
                File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
                try {
                    destination.createNewFile();
                    try (FileOutputStream fo = new FileOutputStream(destination)) {
                        fo.write(bytes.toByteArray());
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                File files1 = new File(destination.toString());
                // Logs the file size through OCRFilePickerActivity.getFileSizeMegaBytes.
                EduvanzLogger.debug("===Files size 1 " + (OCRFilePickerActivity.getFileSizeMegaBytes(files1)));


                try {

                    if (destination.toString() != null) {
                        if (FileUtil.isValidFileExtension(activity, destination.toString())) {
                            fileList = new ArrayList<>();
                            fileList.add(destination.toString());
                            uploadAllFiles();
                        }
                    } else {
                        makeToast("Unable to save document. Please try again.");
                    }

                } catch (Exception e) {
                    EduvanzLogger.error(e);
                }
            }catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns the picker result into local paths in fileList, then starts uploading. A single pick
     * arrives through getData; multiple picks arrive through ClipData. Unresolvable URIs show a
     * toast, and files with a rejected extension are skipped without one. uploadAllFiles runs even
     * when nothing was queued, which only refreshes the list. For example, three picks with one
     * unresolvable URI give one toast and two queued paths.
     */
    private void saveDocumentProofFromGallery(Intent data) {
        try {
            fileList = new ArrayList<>();
            if (data.getData() != null) {
                String mImageUri = FileUtil.getPath(activity, data.getData());
                if (mImageUri != null) {
                    if (FileUtil.isValidFileExtension(activity, mImageUri)) {
                        fileList.add(mImageUri);
                    }
                } else {
                    makeToast("Unable to save document. Please try again.");
                }
                mImageUri = data.getData().toString();
            } else if (data.getClipData() != null) {
                ClipData mClipData = data.getClipData();
                ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
                // Each ClipData item is resolved in order, so upload order follows selection
                // order.
                for (int i = 0; i < mClipData.getItemCount(); i++) {
                    ClipData.Item item = mClipData.getItemAt(i);
                    Uri uri = item.getUri();
                    mArrayUri.add(uri);
                    String mImageUri = FileUtil.getPath(activity, mArrayUri.get(i));
                    if (mImageUri != null) {
                        if (FileUtil.isValidFileExtension(activity, mImageUri)) {
                            fileList.add(mImageUri);
                        }
                    } else {
                        makeToast("Unable to save document. Please try again.");
                    }
                }
                Log.v("LOG_TAG", "Selected Images" + mArrayUri.size());
            }
            uploadAllFiles();
        } catch (Exception e) {
            EduvanzLogger.error(e);
        }
    }

    /**
     * Queues each URI's raw path and starts uploading. An empty or null list only shows a toast.
     */
    private void saveSelectedImage(List<? extends Uri> mArrayUri) {
        if (mArrayUri != null && mArrayUri.size() > 0) {
            fileList = new ArrayList<>();
            for (Uri item : mArrayUri) {
                fileList.add(item.getPath());
            }
            uploadAllFiles();
        } else {
            makeToast("No File Selected");
        }
    }

    /**
     * Drives the upload queue. A head file of zero length (File.length is also 0 for a missing
     * file) is removed and the next is tried at once. A non-empty head is uploaded, and the
     * success callback removes it and calls back here after one second. An empty queue refreshes
     * the list from the server. For example, [a (0 bytes), b] drops a and uploads b. A failed
     * upload leaves the head queued and stops the chain.
     */
    private void uploadAllFiles() {
        if (fileList != null && fileList.size() > 0) {
            String mImageUri = fileList.get(0);
            File files = new File(mImageUri);
            EduvanzLogger.debug("===File Size::" + (OCRFilePickerActivity.getFileSizeMegaBytes(files)));
            if (new File(mImageUri).length() > 0)
                uploadFile(fileList.get(0));
            else {
                CollectionUtil.remove(fileList, 0);
                uploadAllFiles();
            }
        } else {
            getDocumentDetails();
            EduvanzLogger.debug("===No Files to upload");
        }
    }

    /**
     * The page counter is raised before the request and is not lowered on failure, so a retry gets
     * the next number. Types 19 and 20 upload as bank statements with selectedBank's id and
     * selectedAcTypeId, so selectedBank must already be set; every other type uses
     * putUploadDocument.
     */
    private void uploadFile(String uri) {
        currentMaxPageId++;
        DialogUtil.showProgressDialog(activity);
        if(documentTypeId.equalsIgnoreCase("19") || documentTypeId.equalsIgnoreCase("20")){
            NetworkManager.getInstance(activity).putUploadBankStmt(activity, documentTypeId, currentMaxPageId, selectedBank.getBankId(),selectedAcTypeId, uri, response -> {
                DialogUtil.dismissProgressDialog();
                if (response.isSuccess()) {
                    if (fileList.size() > 0) {
                        CollectionUtil.remove(fileList, 0);

                        // Runs only after the last queued file succeeds while the "is_enach_flow"
                        // preference is "1" or "2". The response's sub_status_flag then picks the
                        // next screen: "10" stays here, "12" opens BankingActivity with appStatus
                        // 9, and "18" opens DocumentsReceivedActivity with appStatus 15 when
                        // "nach_status" is "0", "1" or "5".
                        if (fileList.size() == 0 && ( PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("1") || PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("2"))) {
                            try{
                                if (!response.getResponse().optString("sub_status_flag").equalsIgnoreCase("10")) {
                                    if (response.getResponse().optString("sub_status_flag").equalsIgnoreCase("12")) {
                                        Intent intent = new Intent(activity, BankingActivity.class);
                                        intent.putExtra("appStatus", 9);
                                        startActivity(intent);
                                    } else if (response.getResponse().optString("sub_status_flag").equalsIgnoreCase("18")) {
                                        if (PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("1") || PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("2")) {
                                            if (PreferenceManager.getString(activity, "nach_status").equalsIgnoreCase("0") || PreferenceManager.getString(activity, "nach_status").equalsIgnoreCase("1") || PreferenceManager.getString(activity, "nach_status").equalsIgnoreCase("5")) {
                                                Intent intent = new Intent(activity, DocumentsReceivedActivity.class);
                                                intent.putExtra("appStatus", 15);
                                                startActivity(intent);
                                                CommonUtil.cleverTapCustomEvents(activity, "Application Received Successfully");
                                            }
                                        } else {
                                            Intent intent = new Intent(activity, DocumentsReceivedActivity.class);
                                            intent.putExtra("appStatus", 15);
                                            startActivity(intent);
                                            CommonUtil.cleverTapCustomEvents(activity, "Application Received Successfully");
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    // In this bank-statement branch the event call runs after every successful
                    // upload, even when the queue was already empty.
                    CommonUtil.cleverTapCustomEvents(activity, doc_type_screen);
                    // Handler() is bound to the main looper of this callback thread. The
                    // one-second delay spaces consecutive uploads, and the final call, with an
                    // empty queue, refreshes the list.
                    new Handler().postDelayed(this::uploadAllFiles, 1000);
                } else
                    makeToast(response.getMessage());
            });
        } else {
            DialogUtil.showProgressDialog(activity);
            // Same flow as the bank branch without the bank fields. Here the event call sits
            // inside the non-empty-queue check.
            NetworkManager.getInstance(activity).putUploadDocument(activity, documentTypeId, currentMaxPageId, uri, response -> {
                DialogUtil.dismissProgressDialog();
                if (response.isSuccess()) {
                    if (fileList.size() > 0) {
                        CollectionUtil.remove(fileList, 0);

                        if (fileList.size() == 0 && ( PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("1") || PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("2"))) {
                            try{
                                if (!response.getResponse().optString("sub_status_flag").equalsIgnoreCase("10")) {
                                    if (response.getResponse().optString("sub_status_flag").equalsIgnoreCase("12")) {
                                        Intent intent = new Intent(activity, BankingActivity.class);
                                        intent.putExtra("appStatus", 9);
                                        startActivity(intent);
                                    } else if (response.getResponse().optString("sub_status_flag").equalsIgnoreCase("18")) {
                                        if (PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("1") || PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("2")) {
                                            if (PreferenceManager.getString(activity, "nach_status").equalsIgnoreCase("0") || PreferenceManager.getString(activity, "nach_status").equalsIgnoreCase("1") || PreferenceManager.getString(activity, "nach_status").equalsIgnoreCase("5")) {
                                                Intent intent = new Intent(activity, DocumentsReceivedActivity.class);
                                                intent.putExtra("appStatus", 15);
                                                startActivity(intent);
                                                CommonUtil.cleverTapCustomEvents(activity, "Application Received Successfully");
                                            }
                                        } else {
                                            Intent intent = new Intent(activity, DocumentsReceivedActivity.class);
                                            intent.putExtra("appStatus", 15);
                                            startActivity(intent);
                                            CommonUtil.cleverTapCustomEvents(activity, "Application Received Successfully");
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        CommonUtil.cleverTapCustomEvents(activity, doc_type_screen);
                    }
                    new Handler().postDelayed(this::uploadAllFiles, 1000);
                } else
                    makeToast(response.getMessage());
            });
        }
    }

    /**
     * On success, the bank and account-type choices are cleared before refreshing. For types 19
     * and 20 the refresh then reloads the bank list, resets the spinner to position 0, and
     * requires a new choice before the next statement upload.
     */
    private void deleteDocument(UploadedDocument document) {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).deleteDocument(activity, document.getDocumentTypeId(), document.getDocUploadId(), response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                try{
                    selectedBank = null;
                    selectedAcTypeId = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                getDocumentDetails();
            } else
                makeToast(response.getMessage());
        });
    }

    /**
     * Rotation is done by the server; the refresh reloads the document with its new orientation.
     */
    private void rotateDocument(UploadedDocument document) {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).rotateDocument(activity, document.getDocumentTypeId(), document.getDocUploadId(), response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                getDocumentDetails();
            } else
                makeToast(response.getMessage());
        });
    }

    /**
     * Sends the complete page order built by the move handlers, then reloads the list so the rows
     * show the server's order.
     */
    private void sortDocument(UploadedDocument document, JsonArray myCustomArray) {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).sortDocument(activity, document.getDocumentTypeId(), myCustomArray, response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                getDocumentDetails();
            } else
                makeToast(response.getMessage());
        });
    }

    /**
     * Fetches every document section and passes the one matching documentCategory, together with
     * the response's baseUrl, to its handler. "basicDetails" and "kyc" share the KYC handler. An
     * unknown category or a missing section changes nothing; an empty category shows a toast.
     */
    private void getDocumentDetails() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getDocumentDetails(activity, response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                JSONObject result = response.getResponse().optJSONObject("result");
                if (result != null) {
                    JSONObject documentsJson = result.optJSONObject("documents");
                    String baseUrl = result.optString("baseUrl");
                    DocumentResponse documentResponse = CommonUtil.convertJsonToObject(documentsJson, DocumentResponse.class);
                    if (documentResponse != null) {
                        if (!TextUtils.isEmpty(documentCategory)) {
                            switch (documentCategory) {
                                case "basicDetails":
                                case "kyc":
                                    if (documentResponse.getKycDocument() != null) {
                                        handleKYCResponse(baseUrl, documentResponse.getKycDocument());
                                    }
                                    break;
                                case "address":
                                    if (documentResponse.getAddressProofDocument() != null) {
                                        handleAddressResponse(baseUrl, documentResponse.getAddressProofDocument());
                                    }
                                    break;
                                case "bank":
                                    if (documentResponse.getBankingDetailsDocument() != null) {
                                        handleBankingDetailsDocumentResponse(baseUrl, documentResponse.getBankingDetailsDocument());
                                    }
                                    break;
                                case "business":
                                    if (documentResponse.getBusinessProofDocument() != null) {
                                        handleBusinessProofDocumentResponse(baseUrl, documentResponse.getBusinessProofDocument());
                                    }
                                    break;
                                case "other":
                                    if (documentResponse.getOthers() != null) {
                                        handleOthersResponse(baseUrl, documentResponse.getOthers());
                                    }
                                    break;
                                case "relationship":
                                    if (documentResponse.getRelationProofDocument() != null) {
                                        handleRelationProofDocumentResponse(baseUrl, documentResponse.getRelationProofDocument());
                                    }
                                    break;
                                case "financial":
                                    if (documentResponse.getFinancialDocument() != null) {
                                        handleFinancialResponse(baseUrl, documentResponse.getFinancialDocument());
                                    }
                                    break;
                                case "nach":
                                    if (documentResponse.getNach() != null) {
                                        handleNachResponse(baseUrl, documentResponse.getNach());
                                    }
                                    break;
                            }
                        } else {
                            makeToast("Something went wrong from app side");
                        }
                    }
                }
            } else
                makeToast(response.getMessage());
        });
    }


    /**
     * Keeps only documents of this screen's type that are not instant KYC, gives each the
     * response's base URL, and passes them on as a new group. The group's name comes from the last
     * matching document, or stays empty when none match.
     */
    public void handleKYCResponse(String baseUrl, KYCDocument kycDocument) {
        List<UploadedDocument> allDocument = kycDocument.getUploadedDocuments();
        DocumentsGroup documentsGroup = new DocumentsGroup();
        documentsGroup.setDocumentTypeId(documentTypeId);
        documentsGroup.setDocumentList(new ArrayList<>());
        String documentName = "";
        for (UploadedDocument document : allDocument) {
            if (documentTypeId.equalsIgnoreCase(document.getDocumentTypeId()) && !document.isInstantKyc()) {
                documentName = document.getDocumentName();
                document.setBaseUrl(baseUrl);
                document.setDocumentPath(document.getDocumentPath());
                documentsGroup.getDocumentList().add(document);
            }
        }
        documentsGroup.setDocumentName(documentName);
        setData(documentsGroup);
    }

    /**
     * Leaves the screen through onBackPressed, so the caller receives RESULT_OK.
     */
    public void handleNachResponse(String baseUrl, NachDocument nach) {
        onBackPressed();

    }

    /**
     * Same filtering as handleKYCResponse without the instant-KYC check: only documents of this
     * screen's type, each given the base URL, grouped and passed to setData.
     */
    public void handleFinancialResponse(String baseUrl, FinancialDocument financial) {
        List<UploadedDocument> allDocument = financial.getUploadedDocuments();
        DocumentsGroup documentsGroup = new DocumentsGroup();
        documentsGroup.setDocumentTypeId(documentTypeId);
        documentsGroup.setDocumentList(new ArrayList<>());
        String documentName = "";
        for (UploadedDocument document : allDocument) {
            if (documentTypeId.equalsIgnoreCase(document.getDocumentTypeId())) {
                documentName = document.getDocumentName();
                document.setBaseUrl(baseUrl);
                document.setDocumentPath(document.getDocumentPath());
                documentsGroup.getDocumentList().add(document);
            }
        }
        documentsGroup.setDocumentName(documentName);
        setData(documentsGroup);
    }

    /**
     * Same type filter, base URL and grouping for the other-documents section.
     */
    public void handleOthersResponse(String baseUrl, OtherDocument other) {
        List<UploadedDocument> allDocument = other.getUploadedDocuments();
        DocumentsGroup documentsGroup = new DocumentsGroup();
        documentsGroup.setDocumentTypeId(documentTypeId);
        documentsGroup.setDocumentList(new ArrayList<>());
        String documentName = "";
        for (UploadedDocument document : allDocument) {
            if (documentTypeId.equalsIgnoreCase(document.getDocumentTypeId())) {
                documentName = document.getDocumentName();
                document.setBaseUrl(baseUrl);
                document.setDocumentPath(document.getDocumentPath());
                documentsGroup.getDocumentList().add(document);
            }
        }
        documentsGroup.setDocumentName(documentName);
        setData(documentsGroup);
    }

    /**
     * Same type filter, base URL and grouping for the address-proof section.
     */
    public void handleAddressResponse(String baseUrl, AddressProofDocument addressProofDocument) {
        List<UploadedDocument> allDocument = addressProofDocument.getUploadedDocuments();
        DocumentsGroup documentsGroup = new DocumentsGroup();
        documentsGroup.setDocumentTypeId(documentTypeId);
        documentsGroup.setDocumentList(new ArrayList<>());
        String documentName = "";
        for (UploadedDocument document : allDocument) {
            if (documentTypeId.equalsIgnoreCase(document.getDocumentTypeId())) {
                documentName = document.getDocumentName();
                document.setBaseUrl(baseUrl);
                document.setDocumentPath(document.getDocumentPath());
                documentsGroup.getDocumentList().add(document);
            }
        }
        documentsGroup.setDocumentName(documentName);
        setData(documentsGroup);
    }

    /**
     * Same type filter, base URL and grouping for the business-proof section.
     */
    public void handleBusinessProofDocumentResponse(String baseUrl, BusinessProofDocument businessProofDocument) {
        List<UploadedDocument> allDocument = businessProofDocument.getUploadedDocuments();
        DocumentsGroup documentsGroup = new DocumentsGroup();
        documentsGroup.setDocumentTypeId(documentTypeId);
        documentsGroup.setDocumentList(new ArrayList<>());
        String documentName = "";
        for (UploadedDocument document : allDocument) {
            if (documentTypeId.equalsIgnoreCase(document.getDocumentTypeId())) {
                documentName = document.getDocumentName();
                document.setBaseUrl(baseUrl);
                document.setDocumentPath(document.getDocumentPath());
                documentsGroup.getDocumentList().add(document);
            }
        }
        documentsGroup.setDocumentName(documentName);
        setData(documentsGroup);
    }

    /**
     * Same type filter, base URL and grouping for the relation-proof section.
     */
    public void handleRelationProofDocumentResponse(String baseUrl, RelationProofDocument relationProofDocument) {
        List<UploadedDocument> allDocument = relationProofDocument.getUploadedDocuments();
        DocumentsGroup documentsGroup = new DocumentsGroup();
        documentsGroup.setDocumentTypeId(documentTypeId);
        documentsGroup.setDocumentList(new ArrayList<>());
        String documentName = "";
        for (UploadedDocument document : allDocument) {
            if (documentTypeId.equalsIgnoreCase(document.getDocumentTypeId())) {
                documentName = document.getDocumentName();
                document.setBaseUrl(baseUrl);
                document.setDocumentPath(document.getDocumentPath());
                documentsGroup.getDocumentList().add(document);
            }
        }
        documentsGroup.setDocumentName(documentName);
        setData(documentsGroup);
    }

    /**
     * Same type filter, base URL and grouping for the banking section. Types 19 and 20 reaching
     * setData through here show the bank spinners.
     */
    public void handleBankingDetailsDocumentResponse(String baseUrl, BankingDetailsDocument bankingDetailsDocument) {
        List<UploadedDocument> allDocument = bankingDetailsDocument.getUploadedDocuments();
        DocumentsGroup documentsGroup = new DocumentsGroup();
        documentsGroup.setDocumentTypeId(documentTypeId);
        documentsGroup.setDocumentList(new ArrayList<>());
        String documentName = "";
        for (UploadedDocument document : allDocument) {
            if (documentTypeId.equalsIgnoreCase(document.getDocumentTypeId())) {
                documentName = document.getDocumentName();
                document.setBaseUrl(baseUrl);
                document.setDocumentPath(document.getDocumentPath());
                documentsGroup.getDocumentList().add(document);
            }
        }
        documentsGroup.setDocumentName(documentName);
        setData(documentsGroup);
    }

    /**
     * Listens for every DownloadManager completion; the receiver itself keeps only the id stored
     * in downloadReference.
     */
    @Override
    protected void registerDownloadReceiver() {
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        activity.registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * DownloadUtil builds the request, and enqueue returns the id the receiver waits for. If
     * enqueueing throws, no completion broadcast will come, so the progress dialog is dismissed
     * here.
     */
    @Override
    protected void downloadFile(String url) {
        try {
            downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

            DownloadManager.Request request = DownloadUtil.getDownloadRequest(activity, url);
            downloadReference = downloadManager.enqueue(request);
        } catch (Exception e) {
            EduvanzLogger.error(e);
            DialogUtil.dismissProgressDialog();
        }
    }


    /**
     * Unregisters the receiver registered in onCreate before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    /**
     * The caller always receives RESULT_OK, whether or not anything was uploaded or changed.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Position 0 is ignored, so choosing the placeholder keeps the previous selection. The bank
     * spinner stores the FBank object; the account-type spinner stores the item's String.valueOf
     * text.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (position > 0) {
            if (adapterView.getId() == R.id.spinnerBankName) {
                selectedBank = (FBank) adapterView.getSelectedItem();
            }
            if (adapterView.getId() == R.id.spinnerBankAccountType) {
                selectedAcTypeId = String.valueOf(adapterView.getSelectedItem());
            }
        }
    }

    /**
     * Nothing is cleared when a spinner loses its selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
