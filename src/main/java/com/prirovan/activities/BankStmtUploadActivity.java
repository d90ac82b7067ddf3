/*
 * Lets the user pick a bank, an account type and a PDF or image statement, uploads the file, then
 * waits for a bank-analysis result before closing with RESULT_OK. onCreate fills the screen from a
 * passed DocumentsGroup through setData, or from the bare type id. For type ids "19" and "20" it
 * also loads the bank and account-type spinners. Browse goes through the permission check,
 * validate and the system picker. onActivityResult then fills fileList, and uploadAllFiles sends
 * the files one by one through uploadFile. When the queue is empty, getDocumentDetails reloads the
 * list, shows a blocking dialog and starts the looperCall and loop polling. Row clicks are routed
 * through onClick for preview, delete and download, and downloadReceiver handles download
 * completion.
 */
package com.prirovan.activities;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.R;
import com.prirovan.adapters.SpinnerAdapter;
import com.prirovan.adapters.UploadedBankStmtPreviewAdapter;
import com.prirovan.model.documents.DocumentResponse;
import com.prirovan.model.documents.DocumentsGroup;
import com.prirovan.model.documents.FinancialDocument;
import com.prirovan.model.documents.RearrangedDocument;
import com.prirovan.model.documents.UploadedDocument;
import com.prirovan.model.finbit.FBank;
import com.prirovan.model.finbit.Finbit;
import com.prirovan.network.NetworkManager;
import com.prirovan.utils.CameraUtils;
import com.prirovan.utils.CollectionUtil;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.Constants;
import com.prirovan.utils.CustomTypefaceSpan;
import com.prirovan.utils.DataUtil;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.DownloadUtil;
import com.prirovan.utils.EduvanzLogger;
import com.prirovan.utils.FileUtil;
import com.prirovan.utils.NumberUtil;
import com.prirovan.utils.PermissionUtil;
import com.prirovan.views.EduvanzButton;
import com.prirovan.views.EduvanzTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as click listener for the browse button and for any view whose id is handled in onClick,
 * and as item listener for both spinners.
 */
public class BankStmtUploadActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    //for gallery
    public static final String GALLERY_DIRECTORY_NAME = "eduphoto";
    public static final String IMAGE_EXTENSION = "jpg";
    /**
     * Passed to CameraUtils.getOutputMediaFile in cameraIntent to request an image file.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;

    /**
     * Bundle key under which onSaveInstanceState stores imageStoragePath and
     * onRestoreInstanceState reads it back.
     */
    public static final String KEY_IMAGE_STORAGE_PATH = "image_path";

    public static final int BITMAP_SAMPLE_SIZE = 8;


    private TextView tvTitleFilePicker;
    private EduvanzButton btnBrowseFile;
    private TextView txtOr;
    private RecyclerView rvUploadedDocuments;
    private TextView tvDocumentName;
    /**
     * Documents shown in the preview list. setData replaces it after dropping entries with
     * verification status "2", and setAdapter turns null into an empty list.
     */
    private List<UploadedDocument> uploadedDocumentList;

    /**
     * Queue of local file paths still to upload. uploadAllFiles always takes index 0 and
     * uploadFile removes it after a successful upload, so the list drains front to back.
     */
    private List<String> fileList;

    private LinearLayout layoutBankSelection;
    private AppCompatSpinner spinnerBankName;
    private AppCompatSpinner spinnerBankAccountType;

    /**
     * Bank chosen in spinnerBankName. It stays null until a non-placeholder row is picked and is
     * reset to null after a delete. uploadFile reads its id, so it must be set before an upload
     * starts.
     */
    private FBank selectedBank;
    /**
     * Account type string chosen in spinnerBankAccountType. It follows the same lifecycle as
     * selectedBank: set in onItemSelected and cleared after a delete.
     */
    private String selectedAcTypeId;

    private SpinnerAdapter bankNameAdapter;
    private String documentCategory;
    protected DownloadManager downloadManager;
    protected long downloadReference;
    /**
     * When true, onCreate forces the picker type to "none" and the bank selection layout is
     * hidden.
     */
    private boolean isReadOnly;
    private String documentTypeId;

    private List<RearrangedDocument> RearrangeeduploadedDocumentList;

    public String userChoosenTask;
    /**
     * Request code for the camera intent, compared in onActivityResult.
     */
    public int REQUEST_CAMERA = 0;
    /**
     * Request code compared in onActivityResult; results with this code and non-null data go to
     * saveDocumentProofFromGallery.
     */
    public int SELECT_FILE = 1;

    private String pickerType;
    /**
     * Static, so the camera output path set in cameraIntent outlives this instance; it is also
     * saved to and restored from the instance-state bundle.
     */
    private static String imageStoragePath;
    private int resultCode = 0;
    /**
     * Page number sent with each upload. uploadFile increments it before every request, so
     * starting from 0 the first file goes up as page 1 and the second as page 2.
     */
    private int currentMaxPageId = 0;

    private ArrayList<String> mImagesUri = new ArrayList<>();

    /**
     * Shared by uploadFile, looperCall and loop. It is cleared before each upload and set once
     * analysis succeeds or the 30-second fallback fires, which stops further polling posts.
     */
    private boolean isBankAnalysisSuccess = false;

    /**
     * Full-screen progress dialog built in callDialog; loop cancels it inside try blocks before
     * finishing.
     */
    AlertDialog alertDialog;

    /**
     * Created lazily in looperCall; onDestroy removes every callback on it so pending polls and
     * fallbacks stop with the activity.
     */
    Handler delayhandler;
    /**
     * Polling task that calls loop; kept in a field so loop can repost the same Runnable.
     */
    Runnable run;

    /**
     * Request code shared by askPermissionStorage and onRequestPermissionsResult to recognise the
     * storage permission reply.
     */
    private static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_RESULT = 264;
    /**
     * View whose click triggered a permission request; onRequestPermissionsResult replays onClick
     * with it once the permission is granted.
     */
    private View pendingPermissionView;

    private static final String TAG = "BankStmtUploadActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankstmt);
        // Views must be bound before registerListeners attaches listeners to them and before the
        // bundle branch below uses them.
        initializeViews();
        registerListeners();

        // Without extras none of the setup below runs, and only the submit button and download
        // receiver are wired.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            documentTypeId = bundle.getString("documentTypeId");
            documentCategory = bundle.getString("documentCategory");
            pickerType = bundle.getString("pickerType");
            isReadOnly = bundle.getBoolean("isReadOnly");
            // Read-only mode forces the "none" picker type, which the switch below turns into
            // preview title and description text.
            if (isReadOnly) {
                pickerType = "none";
            }

            // A passed group is rendered by setData; otherwise the screen is built from the type
            // id alone with an empty list.
            DocumentsGroup documentsGroup = (DocumentsGroup) bundle.getSerializable("documentGroup");

            if(documentsGroup != null ) {
                setData(documentsGroup);
            } else {
                tvTitleFilePicker.setText(getString(R.string.upload_your_x, "Bank Statement - 6 Months"));
                // tvDocumentName must be bound here because setAdapter reads it on this branch.
                tvDocumentName = findViewById(R.id.tvDocumentName);
                tvDocumentName.setVisibility(View.VISIBLE);

                // This branch requires the documentTypeId extra. Type ids "19" and "20" show bank
                // selection and load the bank and account-type spinners.
                if (documentTypeId.equalsIgnoreCase("19") || documentTypeId.equalsIgnoreCase("20")) {
                    layoutBankSelection.setVisibility(View.VISIBLE);
                    TextView tvSubTitleFilePicker = findViewById(R.id.tvSubTitleFilePicker);
                    tvSubTitleFilePicker.setText("Accepted file formats is .pdf");

                    // The spinners are still filled in read-only mode; only their layout is
                    // hidden.
                    if (isReadOnly) {
                        layoutBankSelection.setVisibility(View.GONE);
                    }
                    getFinbitBankList();
                    setAcTypeAdapters();
                }

                setAdapter();
                // With an empty list this leaves currentMaxPageId at 0.
                validateNextPageId();
            }

            // Only "none" changes the text here; other picker types keep the upload title.
            if (!TextUtils.isEmpty(pickerType)) {
                switch (pickerType) {
                    case "none":
                        tvTitleFilePicker.setText(getString(R.string.document_preview));
                        TextView tvSubTitleFilePicker = findViewById(R.id.tvSubTitleFilePicker);
                        tvSubTitleFilePicker.setText(getString(R.string.document_preview_description));
                        break;
                }
            }
        }

        // Submit reuses onBackPressed, so it always returns RESULT_OK and finishes.
        findViewById(R.id.btnSubmit).setOnClickListener(view -> onBackPressed());

        // Paired with unregisterReceiver in onDestroy.
        registerDownloadReceiver();
    }

    /**
     * Locks the form once a statement exists: it greys the browse button, swaps its icon, makes it
     * unclickable and disables both spinners.
     */
    private void markUploaded() {
        Drawable drawable = getResources().getDrawable(R.drawable.accent_border_selector_grey);
        btnBrowseFile.setBackground(drawable);
        btnBrowseFile.setTextColor(ContextCompat.getColor(activity, R.color.colorForgotPasswordSubTitle));
        Drawable drawable1 = activity.getResources().getDrawable(R.drawable.ic_small_file_pdf_grey);
        btnBrowseFile.setCompoundDrawablesWithIntrinsicBounds(drawable1, null,null,null);
        btnBrowseFile.setClickable(false);
        spinnerBankName.setEnabled(false);
        spinnerBankAccountType.setEnabled(false);
    }

    /**
     * Reverse of markUploaded: restores the accent styling and re-enables the browse button and
     * both spinners.
     */
    private void markPending() {
        Drawable drawable = getResources().getDrawable(R.drawable.accent_border_selector);
        btnBrowseFile.setBackground(drawable);
        btnBrowseFile.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
        Drawable drawable1 = activity.getResources().getDrawable(R.drawable.ic_small_file_pdf);
        btnBrowseFile.setCompoundDrawablesWithIntrinsicBounds(drawable1,null,null,null);
        btnBrowseFile.setClickable(true);
        spinnerBankName.setEnabled(true);
        spinnerBankAccountType.setEnabled(true);
    }

    private void setData(DocumentsGroup documentsGroup) {

        // onCreate and handleFinancialResponse pass non-null groups, so the else branch only sets
        // a generic title.
        if (documentsGroup != null) {
            tvTitleFilePicker.setText(getString(R.string.upload_your_x, "Bank Statement - 6 Months"));
            tvDocumentName = findViewById(R.id.tvDocumentName);
            tvDocumentName.setVisibility(View.VISIBLE);
            // getDocumentName must not be null here; an empty name leaves the text view unchanged.
            if (!documentsGroup.getDocumentName().isEmpty()) {
                tvDocumentName.setText(documentsGroup.getDocumentName());
            }
            uploadedDocumentList = documentsGroup.getDocumentList();

            if(uploadedDocumentList != null) {
                // Removes entries with verification status "2" in place. i is decremented after
                // each removal so the element that slid into slot i is checked too. Example:
                // statuses [2, 2, 1] end as [1].
                for(int i = 0; i < uploadedDocumentList.size(); i++) {
                    if(uploadedDocumentList.get(i).getVerificationStatus().equalsIgnoreCase("2")) {
                        uploadedDocumentList.remove(i);
                        // stay on the same index after removal
                        i--;
                    }
                }


                // An empty list unlocks the form. A list whose first entry has type id "20" locks
                // it through markUploaded, and any other first entry unlocks it.
                if(uploadedDocumentList.size() == 0)
                    markPending();
                else if(uploadedDocumentList.size() > 0 && uploadedDocumentList.get(0).getDocumentTypeId().equalsIgnoreCase("20"))
                    markUploaded();
                else
                    markPending();
            }


            // Same bank-selection setup as onCreate's no-group branch, driven by the group's type
            // id; each call reloads the bank list from the network.
            if (documentsGroup.getDocumentTypeId().equalsIgnoreCase("19") || documentsGroup.getDocumentTypeId().equalsIgnoreCase("20")) {
                layoutBankSelection.setVisibility(View.VISIBLE);
                TextView tvSubTitleFilePicker = findViewById(R.id.tvSubTitleFilePicker);
                tvSubTitleFilePicker.setText("Accepted file formats is .pdf");

                if (isReadOnly) {
                    layoutBankSelection.setVisibility(View.GONE);
                }
                getFinbitBankList();
                setAcTypeAdapters();
            }

        } else {
            tvTitleFilePicker.setText(getString(R.string.upload_your_x, "Document"));
        }
        // Runs for every group so the list and the page counter follow the latest documents.
        setAdapter();
        validateNextPageId();
    }

    /**
     * Lowers currentMaxPageId to a type id only when that id is not above the current value.
     * Starting from 0 with ids 19 and 20, the value stays 0 because 0 >= 19 is false.
     */
    private void validateNextPageId() {
        if (uploadedDocumentList != null) {
            for (UploadedDocument uploadedDocument : uploadedDocumentList) {
                // This local int shadows the String field of the same name.
                int documentTypeId = NumberUtil.getInt(uploadedDocument.getDocumentTypeId());
                if (currentMaxPageId >= documentTypeId)
                    currentMaxPageId = documentTypeId;
            }
        }
    }

    private void initializeViews() {
        tvTitleFilePicker = findViewById(R.id.tvTitleFilePicker);
        btnBrowseFile = findViewById(R.id.btnBrowseFile);
        txtOr = findViewById(R.id.txtOr);

        layoutBankSelection = findViewById(R.id.layoutBankSelection);
        spinnerBankName = findViewById(R.id.spinnerBankName);
        spinnerBankAccountType = findViewById(R.id.spinnerBankAccountType);
    }

    private void registerListeners() {
        btnBrowseFile.setOnClickListener(this);
        // rvUploadedDocuments is bound here rather than in initializeViews, and it must be bound
        // before setAdapter runs.
        rvUploadedDocuments = findViewById(R.id.rvUploadedDocuments);

        spinnerBankName.setOnItemSelectedListener(this);
        spinnerBankAccountType.setOnItemSelectedListener(this);
    }

    /**
     * Builds a new adapter on every call, so each setData refresh redraws the list from
     * uploadedDocumentList.
     */
    private void setAdapter() {
        if (uploadedDocumentList == null)
            uploadedDocumentList = new ArrayList<>();

        // Requires tvDocumentName to be bound first, which onCreate and setData do before calling
        // here.
        if(CollectionUtil.isEmpty(uploadedDocumentList)) {
            tvDocumentName.setVisibility(View.GONE);
        } else {
            tvDocumentName.setVisibility(View.VISIBLE);
        }

        // Preview-only mode reaches the adapter as a flag, matched case-insensitively against
        // "none".
        boolean isNoneType = false;
        if (!TextUtils.isEmpty(pickerType)) {
            if (pickerType.equalsIgnoreCase("none")){
                isNoneType = true;
            }
        }
        UploadedBankStmtPreviewAdapter uploadedDocumentAdapter = new UploadedBankStmtPreviewAdapter(activity, uploadedDocumentList, isNoneType);
        rvUploadedDocuments.setAdapter(uploadedDocumentAdapter);
        rvUploadedDocuments.setNestedScrollingEnabled(false);
    }


    private void getFinbitBankList() {
        // Shows a progress dialog for the request and dismisses it in the callback on both
        // outcomes.
        DialogUtil.showProgressDialog(activity);

        NetworkManager.getInstance(activity).getFinbitBankListID(activity, result -> {
            DialogUtil.dismissProgressDialog();
            if (result.isSuccess()) {
                JSONObject response = result.getResponse();
                if (response != null) {
                    if (response != null) {
                        JSONArray jsonArray = response.optJSONArray("result");
                        if (jsonArray != null) {
                            int length = jsonArray.length();
                            List<FBank> bankList = new ArrayList<>();
                            // Index 0 is a placeholder with id "-1". onItemSelected ignores
                            // position 0, so the placeholder never becomes selectedBank.
                            bankList.add(new FBank("-1", "Select Bank"));

                            for (int i = 0; i < length; i++) {
                                JSONObject object = jsonArray.optJSONObject(i);
                                // Each array element becomes an FBank through its JSON constructor
                                // and is appended after the placeholder.
                                FBank fBank = new FBank(object);
                                bankList.add(fBank);
                            }
                            // Only reached when the response has a result array; otherwise the
                            // spinner keeps its old adapter.
                            setBanksAdapter(bankList);
                        }
                    }
                }
            } else {
                makeToast(result.getMessage());
            }
        });
    }


    /**
     * Replaces the bank spinner adapter. When a bank was chosen before, it selects the row with
     * the same id, compared case-insensitively; with no match no selection call is made.
     */
    private void setBanksAdapter(List<FBank> fBankList) {
        bankNameAdapter = new SpinnerAdapter<>(activity, R.layout.spinner_item, fBankList);
        bankNameAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerBankName.setAdapter(bankNameAdapter);

        if (selectedBank != null) {
            try {
                int size = fBankList.size();

                for (int i = 0; i < size; i++) {
                    FBank fBank = fBankList.get(i);

                    if (fBank.getBankId().equalsIgnoreCase(selectedBank.getBankId())) {
                        spinnerBankName.setSelection(i);
                        break;
                    }
                }
            } catch (Exception e) {
                // Any failure while matching is sent to Crashlytics instead of interrupting setup.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            // With no previous choice the placeholder row is selected.
            spinnerBankName.setSelection(0);
        }
    }

    /**
     * Fills the account-type spinner from the fixed DataUtil list and restores selectedAcTypeId by
     * case-insensitive string match, following the same pattern as setBanksAdapter.
     */
    private void setAcTypeAdapters() {
        SpinnerAdapter acTypeAdapter = new SpinnerAdapter<>(activity, R.layout.spinner_item, DataUtil.FINBIT_BANK_AC_TYPE);
        acTypeAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerBankAccountType.setAdapter(acTypeAdapter);

        if (selectedAcTypeId != null) {
            try {
                int size = DataUtil.FINBIT_BANK_AC_TYPE.size();

                for (int i = 0; i < size; i++) {
                    String acTypeId = DataUtil.FINBIT_BANK_AC_TYPE.get(i);

                    if (acTypeId.equalsIgnoreCase(selectedAcTypeId)) {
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
     * Checks both spinner choices and marks each field valid or invalid, so both errors show at
     * once. It returns a populated object only when both are set, else null; onClick only tests
     * the result for null.
     */
    private Finbit validate() {
        boolean isValid = true;
        if (selectedBank == null) {
            inValidField(spinnerBankName);
            isValid = false;
        } else {
            validField(spinnerBankName);
        }

        if (TextUtils.isEmpty(selectedAcTypeId)) {
            inValidField(spinnerBankAccountType);
            isValid = false;
        } else {
            validField(spinnerBankAccountType);
        }

        if (isValid) {
            Finbit finbit = new Finbit();
            // The bank-name field is filled with the bank id, not the display text.
            finbit.setBankName(selectedBank.getBankId());
            finbit.setAccountType(selectedAcTypeId);
            return finbit;
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        // Recorded before any branch so a permission prompt raised below can be replayed with the
        // same view.
        pendingPermissionView = view;

        switch (view.getId()) {

            case R.id.btnBrowseFile:
                // Without permission, askPermissionStorage returns false and the picker opens only
                // after the grant replays this click. With permission, a null validate result
                // keeps the picker closed.
                if (askPermissionStorage()) {
                    if (validate() != null)
                    pickDocumentFromGallery();
                }
                break;

            // Row views carry their UploadedDocument as the tag; a failed cast or open is only
            // printed.
            case R.id.imageView:
                try {
                    UploadedDocument uploadedDocument = (UploadedDocument) view.getTag();
                    CommonUtil.openExternalFile(activity, uploadedDocument.getDocumentPath(), uploadedDocument.getDbDocPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.layoutDelete:
                // Delete needs no storage permission; on success the bank choices are also cleared
                // before the reload.
                deleteDocument((UploadedDocument) view.getTag());
                break;

            case R.id.layoutDownload:

                if (askPermissionStorage()) {
                    UploadedDocument uploadedDocument = (UploadedDocument) view.getTag();
                    // The progress dialog opened here is dismissed by downloadReceiver on
                    // completion, or by downloadFile if enqueueing throws.
                    DialogUtil.showProgressDialog(activity);
                    downloadFile(uploadedDocument.getDocumentPath());
                }
                break;

            case R.id.layoutPDF:
                if (askPermissionStorage()) {
                    try {
                        UploadedDocument uploadedDocument = (UploadedDocument) view.getTag();
                        // Paths containing ".xls" get a toast instead of a preview; everything
                        // else is opened as a PDF.
                        if (uploadedDocument.getDbDocPath().contains(".xls")) {
                            makeToast("Cannot preview this document.You can download the document.");
                        } else {
                            CommonUtil.openPdfFile(activity, uploadedDocument.getDocumentPath());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;


        }
    }

    @Override
    protected boolean askPermissionStorage() {
        boolean isGranted = true;

        for (String permission : permissionsStorage) {
            isGranted = isGranted && PermissionUtil.checkPermission(this, permission);
            if (!isGranted)
                break;
        }

        if (!isGranted)
            PermissionUtil.requestPermissions(this, permissionsStorage, PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_RESULT);
        return isGranted;
    }

    /**
     * Builds a capture intent asking for the front camera, choosing the extra key by SDK level. It
     * points the output at a new file whose path is kept in imageStoragePath for onActivityResult.
     */
    private void cameraIntent() {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                cameraIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            } else {
                cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            }

            File file = CameraUtils.getOutputMediaFile(MEDIA_TYPE_IMAGE);
            // When no file could be created, imageStoragePath keeps its previous value.
            if (file != null) {
                imageStoragePath = file.getAbsolutePath();
            }

            Uri fileUri = Uri.parse("");


            // If the content URI cannot be built, the error is printed and the URI set just above
            // is sent instead.
            try {
                fileUri = CameraUtils.getOutputMediaFileUri(getApplicationContext(), file);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // set the image file name
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

            // start the image capture Intent
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Replays the stored click only for this request code and only when the first result is a
        // grant. The field is cleared before the replay, and onClick sets it again at its start.
        if (requestCode == PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_RESULT && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && pendingPermissionView != null) {
            View view = pendingPermissionView;
            pendingPermissionView = null;
            onClick(view);
        }
    }


    /**
     * Opens the document picker limited to PDF; results arrive under the same gallery request code
     * as pickDocumentFromGallery.
     */
    private void pickPdfDocument() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        photoPickerIntent.setType("application/pdf");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            photoPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf"});

        startActivityForResult(photoPickerIntent, Constants.RequestCode.SELECT_FILE_FROM_GALLERY);
    }

    /**
     * Opens the system document picker for a single image or PDF. On KitKat and later,
     * EXTRA_MIME_TYPES carries both accepted types as separate entries.
     */
    private void pickDocumentFromGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        photoPickerIntent.setType("image/*|application/pdf");
        photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            photoPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "application/pdf"});

        startActivityForResult(photoPickerIntent, Constants.RequestCode.SELECT_FILE_FROM_GALLERY);
    }

    /**
     * Saving stored image path to saved instance state
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_IMAGE_STORAGE_PATH, imageStoragePath);
    }

    /**
     * Restoring image path from saved instance state
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // get the file url
        imageStoragePath = savedInstanceState.getString(KEY_IMAGE_STORAGE_PATH);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // REQUEST_CAMERA is 0. On RESULT_OK the photo at imageStoragePath is uploaded only if its
        // extension passes FileUtil.isValidFileExtension.
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                // successfully captured the image

                // refreshing gallery
                CameraUtils.refreshGallery(getApplicationContext(), imageStoragePath);

                try {
                    if (imageStoragePath != null) {
                        // A photo with an accepted extension becomes a one-element upload queue; a
                        // rejected extension leaves the queue untouched.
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
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(getApplicationContext(),
                        "User cancelled image capture", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // failed to capture image
                Toast.makeText(getApplicationContext(),
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        }

        // Gallery results need RESULT_OK and data; the inner check repeats the outer one.
        if ((RESULT_OK == resultCode) && (null != data)) {
            // Get the Image from data
            if ((RESULT_OK == resultCode) && (null != data)) {
                if (requestCode == Constants.RequestCode.SELECT_FILE_FROM_GALLERY) {
                    saveDocumentProofFromGallery(data);
                }
            }
        }

        // This branch checks only data, not resultCode.
        if (requestCode == SELECT_FILE && data != null) {
            saveDocumentProofFromGallery(data);
        }
        // Also checks only data: when the camera returns extras, the thumbnail bitmap under "data"
        // is written to a file and queued as well.
        if (requestCode == REQUEST_CAMERA && data != null) {
            Bitmap bitmap;

            try {
                try {
                    // If reading the extra throws, mImagesUri is cleared and the method returns
                    // without uploading.
                    bitmap = (Bitmap) data.getExtras().get("data");
                } catch (Exception e) {
                    mImagesUri.clear();
                    return;
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The bitmap is encoded as PNG at quality 100 but saved under a .jpg name in the
                // external storage root, named by the current time in milliseconds.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                File destination = new File(android.os.Environment.getExternalStorageDirectory(),
                        System.currentTimeMillis() + ".jpg");

                FileOutputStream fo;
                // Write failures are only printed; the upload check below still runs on whatever
                // file exists.
                try {
                    destination.createNewFile();
                    fo = new FileOutputStream(destination);
                    fo.write(bytes.toByteArray());
                    fo.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The size is only logged; uploadAllFiles skips the file later if it is empty.
                double file_size = OCRFilePickerActivity.getFileSizeMegaBytes(new File(destination.toString()));
                EduvanzLogger.debug("===Files size 1 " + file_size);
                try {
                    String filePath = destination.toString();
                    if (filePath != null) {
                        if (FileUtil.isValidFileExtension(activity, destination.toString())) {
                            fileList = new ArrayList<>();
                            fileList.add(filePath);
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
     * Turns a picker result into fileList, using a single Uri from getData or else each Uri from
     * ClipData. Unresolvable paths raise a toast and rejected extensions are skipped silently.
     * uploadAllFiles runs either way, so an empty list goes straight to the document reload.
     */
    private void saveDocumentProofFromGallery(Intent data) {

        try {
            fileList = new ArrayList<>();
            if (data.getData() != null) {
                Uri uri = data.getData();
                String path = FileUtil.getPath(activity, uri);
                if (path != null) {
                    if (FileUtil.isValidFileExtension(activity, path)) {
                        fileList.add(path);
                    }
                } else {
                    makeToast("Unable to save document. Please try again.");
                }
            } else if (data.getClipData() != null) {
                ClipData dataItem = data.getClipData();
                ArrayList<Uri> mArrayUri = new ArrayList<>();
                // Shows one toast per unresolved item, so three unreadable selections show three
                // toasts.
                for (int i = 0; i < dataItem.getItemCount(); i++) {
                    Uri uri = dataItem.getItemAt(i).getUri();
                    mArrayUri.add(uri);

                    String path = FileUtil.getPath(activity, mArrayUri.get(i));
                    if (path != null) {
                        if (FileUtil.isValidFileExtension(activity, path)) {
                            fileList.add(path);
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
     * Queues the raw Uri paths without resolving them through FileUtil or checking extensions;
     * null or empty input only shows a toast.
     */
    private void saveSelectedImage(List<? extends Uri> imagesUriList) {
        if (imagesUriList != null && imagesUriList.size() > 0) {
            fileList = new ArrayList<>();
            for (Uri image : imagesUriList) {
                fileList.add(image.getPath());
            }
            uploadAllFiles();
        } else {
            makeToast("No File Selected");
        }
    }

    /**
     * Processes the queue head one file at a time. An empty file at index 0 is removed and the
     * method recurses; a non-empty one goes to uploadFile, which calls back here after success.
     * Example: with [a (0 bytes), b], a is removed, b is uploaded, and the next pass finds an
     * empty queue and reloads.
     */
    private void uploadAllFiles() {
        if (fileList != null && fileList.size() > 0) {
            String file = fileList.get(0);
            double file_size = OCRFilePickerActivity.getFileSizeMegaBytes(new File(file));
            EduvanzLogger.debug("===File Size::" + file_size);
            if (new File(file).length() > 0) {
                uploadFile(fileList.get(0));
            } else {
                CollectionUtil.remove(fileList, 0);
                uploadAllFiles();
            }
        } else {
            // An empty queue ends the cycle by reloading documents, which for the financial
            // category also opens the progress dialog and starts analysis polling.
            getDocumentDetails();
            EduvanzLogger.debug("===No Files to upload");
        }
    }

    /**
     * Sends one file with the type id, the next page number and the bank choices; selectedBank
     * must be non-null. On success the head is removed and the next pass runs after one second. On
     * failure a toast shows and the queue keeps the file, so no reload or polling starts.
     */
    private void uploadFile(String imagePath) {
        isBankAnalysisSuccess = false;
        // Incremented before the request and not rolled back on failure, so a retry after a failed
        // page 1 goes up as page 2.
        currentMaxPageId = currentMaxPageId + 1;
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).putUploadBankStmtPennyDrop(activity, documentTypeId, currentMaxPageId, selectedBank.getBankId(), selectedAcTypeId,
                imagePath, result -> {
                    DialogUtil.dismissProgressDialog();
                    if (result.isSuccess()) {
                        if (fileList.size() > 0) {
                            CollectionUtil.remove(fileList, 0);
                        }
                        new Handler().postDelayed(() -> {
                        uploadAllFiles();
                        }, 1000);
                    } else {
                        makeToast(result.getMessage());
                    }
                });

    }

    /**
     * Deletes on the server. On success it clears the bank and account-type choices and reloads
     * without the dialog or polling; a failure only shows a toast.
     */
    private void deleteDocument(UploadedDocument uploadedDocument) {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).deleteDocument(activity, uploadedDocument.getDocumentTypeId(), uploadedDocument.getDocUploadId(), result -> {
            DialogUtil.dismissProgressDialog();
            if (result.isSuccess()) {
                try {
                    // reset finbit bank details
                    this.selectedBank = null;
                    this.selectedAcTypeId = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getDocumentDetailsAfterDelete();
            } else {
                makeToast(result.getMessage());
            }
        });
    }

    /**
     * Reloads all documents, handling only the "financial" category. There it rebuilds the list
     * through handleFinancialResponse, shows the progress dialog and starts polling. Other
     * non-empty categories do nothing, and an empty category shows a toast.
     */
    private void getDocumentDetails() {
        DialogUtil.showProgressDialog(activity);

        NetworkManager.getInstance(activity).getDocumentDetails(activity, networkResponse -> {
            DialogUtil.dismissProgressDialog();
            if (networkResponse.isSuccess()) {
                JSONObject response = networkResponse.getResponse();
                // Assumes a successful result carries a non-null response object.
                JSONObject result = response.optJSONObject("result");
                if (result != null) {
                    JSONObject documents = result.optJSONObject("documents");
                    String baseUrl = result.optString("baseUrl");
                    DocumentResponse documentResponse = CommonUtil.convertJsonToObject(documents, DocumentResponse.class);

                    if (documentResponse != null) {
                        if (!TextUtils.isEmpty(documentCategory)) {
                            switch (documentCategory) {
                                case "financial":
                                    if (documentResponse.getFinancialDocument() != null) {
                                        FinancialDocument financialDocument = documentResponse.getFinancialDocument();
                                        handleFinancialResponse(baseUrl, financialDocument);
                                        callDialog();
                                        looperCall();
                                    }
                                    break;
                            }
                        } else {
                            makeToast("Something went wrong from app side");
                        }
                    }
                }
            } else {
                makeToast(networkResponse.getMessage());
            }
        });
    }

    /**
     * Schedules the first loop run five seconds out unless analysis already succeeded; run is
     * rebuilt on every call.
     */
    private void looperCall(){
        if (delayhandler == null)
            delayhandler = new Handler();
        run = ()-> {
            loop();
        };
        if(!isBankAnalysisSuccess) {
            delayhandler.postDelayed(run, 5000);
        }
    }



    /**
     * Sends one analysis request, reposts itself every 5 s and queues a 30 s fallback on each run.
     * The success flag is read right after the async call is issued, so the repost decision
     * reflects earlier responses. Trace: looperCall at 0 s, loop at 5, 10, 15 s…, and the fallback
     * from the 5 s run fires at 35 s.
     */
    void loop() {
        NetworkManager.getInstance(activity).getBankAnalysis(activity, networkResponse -> {
            // Any successful response ends polling: it cancels the dialog, returns RESULT_OK and
            // finishes. Failed responses are ignored and the next poll retries.
            if (networkResponse.isSuccess()) {
                isBankAnalysisSuccess = true;
                try {
                    alertDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setResult(RESULT_OK);
                finish();
            }
        });

        if (!isBankAnalysisSuccess) {
            delayhandler.postDelayed(run, 5000);
        }

        // Each run queues another timeout, so finishing does not wait for a success response; the
        // earliest queued timeout fires first, and onDestroy clears the rest.
        delayhandler.postDelayed(()->{
            isBankAnalysisSuccess = true;
            try {
                alertDialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setResult(RESULT_OK);
            finish();
        },30000);
    }

    /**
     * Performs the same reload as getDocumentDetails but without the progress dialog or polling;
     * it runs after a delete.
     */
    private void getDocumentDetailsAfterDelete() {
        DialogUtil.showProgressDialog(activity);

        NetworkManager.getInstance(activity).getDocumentDetails(activity, networkResponse -> {
            DialogUtil.dismissProgressDialog();
            if (networkResponse.isSuccess()) {
                JSONObject response = networkResponse.getResponse();
                JSONObject result = response.optJSONObject("result");
                if (result != null) {
                    JSONObject documents = result.optJSONObject("documents");
                    String baseUrl = result.optString("baseUrl");
                    DocumentResponse documentResponse = CommonUtil.convertJsonToObject(documents, DocumentResponse.class);

                    if (documentResponse != null) {
                        if (!TextUtils.isEmpty(documentCategory)) {
                            switch (documentCategory) {
                                case "financial":
                                    if (documentResponse.getFinancialDocument() != null) {
                                        FinancialDocument financialDocument = documentResponse.getFinancialDocument();
                                        handleFinancialResponse(baseUrl, financialDocument);
                                    }
                                    break;
                            }
                        } else {
                            makeToast("Something went wrong from app side");
                        }
                    }
                }
            } else {
                makeToast(networkResponse.getMessage());
            }
        });
    }

    /**
     * Builds a fresh group holding only the uploaded documents whose type id matches this
     * screen's, compared case-insensitively. It tags each with baseUrl and renders the group
     * through setData. The name comes from the last match, so with no match it stays empty and the
     * name text is left unchanged.
     */
    public void handleFinancialResponse(String baseUrl, FinancialDocument financialDocument) {
        List<UploadedDocument> uploadedDocuments = financialDocument.getUploadedDocuments();
        DocumentsGroup documentsGroup = new DocumentsGroup();

        documentsGroup.setDocumentTypeId(this.documentTypeId);
        documentsGroup.setDocumentList(new ArrayList<>());

        String documentName = "";

        for (UploadedDocument uploadedDocument : uploadedDocuments) {
            if (this.documentTypeId.equalsIgnoreCase(uploadedDocument.getDocumentTypeId())) {
                documentName = uploadedDocument.getDocumentName();

                uploadedDocument.setBaseUrl(baseUrl);
                uploadedDocument.setDocumentPath(uploadedDocument.getDocumentPath());
                documentsGroup.getDocumentList().add(uploadedDocument);
            }
        }

        documentsGroup.setDocumentName(documentName);
        setData(documentsGroup);
    }

    @Override
    protected void registerDownloadReceiver() {
        //registering our receiver
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        activity.registerReceiver(downloadReceiver, intentFilter);
    }

    @Override
    protected void downloadFile(String url) {
        try {
            downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = DownloadUtil.getDownloadRequest(activity, url);
            //enqueue puts the download request in the queue.
            downloadReference = downloadManager.enqueue(request);
        } catch (Exception e) {
            EduvanzLogger.error(e);
            DialogUtil.dismissProgressDialog();
        }

    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast whose id equals downloadReference is handled; a missing id reads as
            // -1.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // check if the broadcast message is for our Enqueued download
            boolean match = downloadReference == downloadId;
            if (match) {

                StringBuffer buffer = new StringBuffer("");

                ParcelFileDescriptor file;
                try {
                    file = downloadManager.openDownloadedFile(downloadReference);
                    // Reads the downloaded file byte by byte into buffer, casting each byte to a
                    // char; the stream closes the descriptor when the try block ends.
                    try (FileInputStream fileInputStream = new ParcelFileDescriptor.AutoCloseInputStream(file)) {
                        int i;
                        while ((i = fileInputStream.read()) != -1) {
                            buffer.append((char) i);
                        }
                    }
                    makeToast("Download finished");
                } catch (FileNotFoundException e) {
                    EduvanzLogger.error(e);
                } catch (Exception e) {
                    EduvanzLogger.error(e);
                } finally {
                    // Dismissed only for the matching download, on both success and failure.
                    DialogUtil.dismissProgressDialog();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Balances registerReceiver from onCreate, and removes handler callbacks so no poll or
        // fallback runs after destruction.
        unregisterReceiver(downloadReceiver);
        if (delayhandler != null) {
            delayhandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK, whether or not anything was uploaded.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
        // Position 0 is ignored on both spinners, so choosing the first row after a real choice
        // keeps the earlier value.
        if (i > 0) {
            if (parent.getId() == R.id.spinnerBankName) {
                selectedBank = (FBank) parent.getSelectedItem();
            }
            if (parent.getId() == R.id.spinnerBankAccountType) {
                // Stores the string form of the chosen account-type item.
                selectedAcTypeId = String.valueOf(parent.getSelectedItem());
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Builds a dialog sized to at least the visible window frame and styles parts of three string
     * resources by character index. Those resources must be long enough for each span range (up to
     * index 21, 5 and 32), or setSpan throws.
     */
    private void callDialog() {
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        alertDialog = new AlertDialog.Builder(this, R.style.CustomAlertDialog)
                .create();

        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(LayoutInflater.from(this).getContext()).inflate(R.layout.dialog_progress, viewGroup, false);
        // A scale of 1.0 makes the minimum size equal the visible frame.
        float scale = 1.0f;

        dialogView.setMinimumWidth((int) (displayRectangle.width() * scale));
        dialogView.setMinimumHeight((int) (displayRectangle.height() * scale));

        EduvanzTextView subtitle1 = dialogView.findViewById(R.id.subtitle1);
        EduvanzTextView subtitle2 = dialogView.findViewById(R.id.subtitle2);

        //set custom font and color to the string
        String string = activity.getString(R.string.please_do_not_refresh_or);
        Typeface fontF = ResourcesCompat.getFont(activity, R.font.poppins_regular);
        Typeface boldTypeFont = Typeface.create(fontF, Typeface.NORMAL);

        int refreshColor = getResources().getColor(R.color.colorPrimary);
        // s1 styles characters 0 to 13; subtitle1 instead takes s2, which styles characters 14 to
        // 21 of the same string in semi-bold black.
        SpannableString s1 = new SpannableString(string);
        s1.setSpan(new CustomTypefaceSpan("", boldTypeFont), 0, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s1.setSpan(new ForegroundColorSpan(refreshColor), 0, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Typeface fontB = ResourcesCompat.getFont(activity, R.font.poppins_semi_bold);
        boldTypeFont = Typeface.create(fontB, Typeface.NORMAL);

        int blackColor = getResources().getColor(R.color.colorBlack);
        SpannableString s2 = new SpannableString(string);

        s2.setSpan(new CustomTypefaceSpan("", boldTypeFont), 14, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s2.setSpan(new ForegroundColorSpan(blackColor), 14, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        subtitle1.setText(s2);

        SpannableString cTP = new SpannableString(activity.getString(R.string.close_the_page));
        // The close-the-page text gets its first five characters in semi-bold black and is
        // appended to subtitle1 after a space.
        cTP.setSpan(new CustomTypefaceSpan("", boldTypeFont), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        cTP.setSpan(new ForegroundColorSpan(blackColor), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        subtitle1.append(" ");
        subtitle1.append(cTP);


        SpannableString ss2 = new SpannableString(activity.getString(R.string.we_are_connecting_with_your_bank) );
        // Characters 28 to 32 of the connecting text get the same semi-bold black style.
        ss2.setSpan(new CustomTypefaceSpan("", boldTypeFont), 28, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss2.setSpan(new ForegroundColorSpan(blackColor), 28, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        subtitle2.setText(ss2);

        alertDialog.setView(dialogView);
        alertDialog.show();

    }
}
