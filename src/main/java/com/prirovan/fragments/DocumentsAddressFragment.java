/*
 * Shows one category of proof documents, picked by docType (4 to 8 map to address, relationship,
 * business, bank and other). The user chooses a document type in a spinner and opens
 * FilePickerActivity to upload it, and the uploaded documents appear as a preview tinted by
 * verification status. newInstance writes the inputs into the static args bundle, onViewCreated
 * reads them back, and setData fills the spinner and preview; later onDocumentsAddressResponse
 * stores new data and redraws. Two view tags carry state between handlers: the placeholder's tag
 * is the Document chosen in the spinner, and the preview's tag is the DocumentsGroup of uploaded
 * files that a tap reopens.
 */
package com.prirovan.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.prirovan.R;
import com.prirovan.activities.DocumentsActivity;
import com.prirovan.activities.FilePickerActivity;
import com.prirovan.adapters.SpinnerAdapter;
import com.prirovan.interfaces.ActivityCallback;
import com.prirovan.interfaces.FragmentCallback;
import com.prirovan.interfaces.OnDocumentsResponseListener;
import com.prirovan.model.documents.AddressProofDocument;
import com.prirovan.model.documents.BankingDetailsDocument;
import com.prirovan.model.documents.BusinessProofDocument;
import com.prirovan.model.documents.Document;
import com.prirovan.model.documents.DocumentsGroup;
import com.prirovan.model.documents.FinancialDocument;
import com.prirovan.model.documents.KYCDocument;
import com.prirovan.model.documents.NachDocument;
import com.prirovan.model.documents.OtherDocument;
import com.prirovan.model.documents.RelationProofDocument;
import com.prirovan.model.documents.UploadedDocument;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.Constants;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.PermissionUtil;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Of the OnDocumentsResponseListener callbacks, only onDocumentsAddressResponse does any work
 * here; clicks on the placeholder come through onClick.
 */
public class DocumentsAddressFragment extends DocumentBaseFragment implements FragmentCallback, View.OnClickListener, OnDocumentsResponseListener {

    public ArrayList<String> permissions = new ArrayList<>();
    private TextView txtOr;
    private LinearLayout linDocTitle;
    private LinearLayout layoutOtherPlaceholder, layoutOther;
    private ImageView ivOtherView;
    private TextView txtOtherRejected;
    private List<DocumentsGroup> uploadedDocumentsGroupList = new ArrayList<>();
    private HashMap<String, Integer> uploadedDocTypeIds = new HashMap<>();
    private int previousSelected = 0;
    private static final String DATA = "data";
    /**
     * Chooses the title, description and upload category; values other than 4 to 8 leave the title
     * views untouched and give an empty category.
     */
    private int docType;
    private TextView tvDocumentName;
    private TextView tvTitleDescription;
    private TextView tvCategoryRequestedTitle;
    private ImageView ivDocVerified;
    private AppCompatSpinner spinnerDocument;
    private TextView tvErrorPendingDocs;
    /**
     * Location updates are requested every 10 seconds and accepted no more often than every 5
     * seconds.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    /**
     * Static, so every instance shares it: newInstance replaces it, onViewCreated reads it, and
     * onDocumentsAddressResponse writes into it, so each view creation sees the most recent
     * values.
     */
    public static Bundle args;
    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    private Location mCurrentLocation;
    private Boolean mRequestingLocationUpdates, isGPSEnabled;

    /**
     * Clears the old shared bundle before making a new one, then uses the new bundle as this
     * fragment's arguments too, so both refer to the same Bundle object.
     */
    public static DocumentsAddressFragment newInstance(String baseUrl, AddressProofDocument data, boolean isReadOnly, int docType) {
        DocumentsAddressFragment contactFragment = new DocumentsAddressFragment();
        if (args != null) {
            args.clear();
        }
        args = new Bundle();
        args.putString(BASE_URL, baseUrl);
        args.putSerializable(DATA, data);
        args.putBoolean(IS_READ_ONLY, isReadOnly);
        args.putInt(DOC_TYPE, docType);
        contactFragment.setArguments(args);
        return contactFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_documents_address, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be looked up before listeners are attached and before setData writes into
        // them.
        initViews(view);
        registerListeners();
        AddressProofDocument data = null;
        // Without args, data stays null so setData does nothing, and baseUrl, isReadOnly and
        // docType keep their defaults (null, false, 0); docType 0 matches no title case.
        if (args != null) {
            data = (AddressProofDocument) args.getSerializable(DATA);
            baseUrl = args.getString(BASE_URL);
            isReadOnly = args.getBoolean(IS_READ_ONLY);
            docType = args.getInt(DOC_TYPE);
        }
        setData(data);
        setTitleAndDescription();

        // init runs after setData and sets mRequestingLocationUpdates to false;
        // restoreValuesFromBundle comes after it so a saved value can replace that false.
        init();
        restoreValuesFromBundle(savedInstanceState);
    }

    /**
     * The flag is restored only when the key was saved; otherwise the false from init stays.
     */
    private void restoreValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("is_requesting_updates")) {
                mRequestingLocationUpdates = savedInstanceState.getBoolean("is_requesting_updates");
            }
        }
    }

    private void init() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        mSettingsClient = LocationServices.getSettingsClient(activity);
        // Each batch of results replaces mCurrentLocation with the newest fix in that batch.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                mCurrentLocation = locationResult.getLastLocation();
            }
        };
        mRequestingLocationUpdates = false;

        // High accuracy at the intervals above; the settings request built from it describes these
        // needs for a check of the device's location settings through mSettingsClient.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // If the host does not implement ActivityCallback, the field keeps its earlier value, and
        // onSubmit skips the call when that is null.
        if (activity instanceof ActivityCallback) {
            activityCallback = (ActivityCallback) activity;
        }
    }

    private void initViews(View view) {
        tvDocumentName = view.findViewById(R.id.tvDocumentName);
        tvTitleDescription = view.findViewById(R.id.tvTitleDescription);
        tvCategoryRequestedTitle = view.findViewById(R.id.tvCategoryRequestedTitle);
        spinnerDocument = view.findViewById(R.id.spinnerDocument);
        txtOr = view.findViewById(R.id.txtOr);
        linDocTitle = view.findViewById(R.id.linDocTitle);
        layoutOtherPlaceholder = view.findViewById(R.id.layoutOtherPlaceholder);
        layoutOther = view.findViewById(R.id.layoutOther);
        ivOtherView = view.findViewById(R.id.ivOtherView);
        ivDocVerified = view.findViewById(R.id.ivDocVerified);
        txtOtherRejected = view.findViewById(R.id.txtOtherRejected);
    }

    private void registerListeners() {
        // Position 0 is the blank Document that setData puts first, so selecting it hides the
        // placeholder and clears both tags; any later position puts the chosen Document on the
        // placeholder's tag for onClick.
        spinnerDocument.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                if(position > 0) {
                    Document document = (Document) adapter.getSelectedItem();
                    layoutOther.setVisibility(View.GONE);
                    layoutOtherPlaceholder.setVisibility(View.VISIBLE);
                    // Clearing the preview's tag drops the group from an earlier upload, so
                    // tapping the preview no longer reopens it.
                    ivOtherView.setTag(null);
                    layoutOtherPlaceholder.setTag(document);
                    // The check ignores case, so a document named "Passport" shows as "Passport
                    // Back".
                    if(document.getName().toLowerCase().contains("passport")) {
                        tvCategoryRequestedTitle.setText(document.getName() + " Back");
                    } else {
                        tvCategoryRequestedTitle.setText(document.getName());
                    }
                    tvCategoryRequestedTitle.setVisibility(View.VISIBLE);
                } else if (position == 0) {
                    layoutOther.setVisibility(View.GONE);
                    layoutOtherPlaceholder.setVisibility(View.GONE);
                    ivOtherView.setTag(null);
                    layoutOtherPlaceholder.setTag(null);
                    tvCategoryRequestedTitle.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });

        layoutOtherPlaceholder.setOnClickListener(this);
        // The preview's tag holds the DocumentsGroup built in setUploadedDocuments; a tap opens
        // the picker only when that group has a non-empty type id, and always sends "address" as
        // the category.
        ivOtherView.setOnClickListener(view -> {
            try {
                if (view.getTag() != null) {
                    DocumentsGroup uploadedDocumentsGroup = (DocumentsGroup) view.getTag();
                    Intent intent = new Intent(activity, FilePickerActivity.class);

                    if (uploadedDocumentsGroup.getDocumentTypeId() != null && !uploadedDocumentsGroup.getDocumentTypeId().equalsIgnoreCase("")) {
                        intent.putExtra("documentTypeId", uploadedDocumentsGroup.getDocumentTypeId());
                        intent.putExtra("documentCategory", "address");
                        intent.putExtra("documentGroup", uploadedDocumentsGroup);
                        intent.putExtra("isReadOnly", isReadOnly);
                        intent.putExtra("doc_type_screen", "Address Document Added Successfully");
                        activity.startActivityForResult(intent, Constants.RequestCode.FILE_PICKER_ACTIVITY);
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                makeToast("Oops, please try again in sometime time or report this issue to support@company.example");
            }
        });

    }

    /**
     * Cases 4 to 8 set fixed title and description text; any other docType leaves both views as
     * they were.
     */
    private void setTitleAndDescription() {
        switch (docType) {
            case 5:
                tvDocumentName.setText("Relationship documents");
                tvTitleDescription.setText("We need these documents to understand your relationship with the applicant or institute better");
                break;
            case 4:
                tvDocumentName.setText("Address documents");
                tvTitleDescription.setText("We need your address documents to confirm your address details");
                break;
            case 6:
                tvDocumentName.setText("Business documents");
                tvTitleDescription.setText("We need your address documents to confirm your business details");
                break;
            case 7:
                tvDocumentName.setText("Banking documents");
                tvTitleDescription.setText("We need your banking proof, to transfer your loan amount.");
                break;
            case 8:
                tvDocumentName.setText("Other documents");
                tvTitleDescription.setText("We need your banking proof, to transfer your loan amount.");
                break;
        }
    }

    /**
     * Both branches copy the categorised list and put a blank Document at index 0 when it is not
     * empty, so spinner position 0 means no choice. For example, two categories become three
     * entries, and index 2 picks the second category. An empty list gets no blank entry. The
     * branches differ only in whether the spinner ends up visible, and null data changes nothing.
     */
    private void setData(AddressProofDocument data) {
        if (data != null) {
            if(data.getIsCategoryRequested()) {
                List<Document> categoryDocList = new ArrayList<>(data.getCategorisedDocuments());
                if (categoryDocList.size() > 0) {
                    categoryDocList.add(0, new Document());
                }
                spinnerDocument.setVisibility(View.VISIBLE);
                tvCategoryRequestedTitle.setVisibility(View.VISIBLE);
                setCategoryAdapter(categoryDocList);
            } else {
                List<Document> categoryDocList = new ArrayList<>(data.getCategorisedDocuments());
                if (categoryDocList.size() > 0) {
                    categoryDocList.add(0, new Document());
                }
                tvCategoryRequestedTitle.setVisibility(View.VISIBLE);
                setCategoryAdapter(categoryDocList);
                spinnerDocument.setVisibility(View.GONE);
            }

            // Runs after the spinner's visibility is set so its choice wins: a non-empty list
            // hides the spinner, a null list shows it, and an empty list leaves it as set above.
            setUploadedDocuments(data.getUploadedDocuments());
            validateReadOnly();
        }
    }


    /**
     * This only disables; nothing here enables the spinner again if a later response clears
     * isReadOnly.
     */
    private void validateReadOnly() {
        if (isReadOnly) {
            spinnerDocument.setEnabled(false);
        }
    }

    private void setCategoryAdapter(List<Document> categoryDocList) {
        SpinnerAdapter<Document> spinnerAdapter = new SpinnerAdapter<>(activity, R.layout.spinner_item, categoryDocList);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerDocument.setAdapter(spinnerAdapter);
        // Resets the choice to the first entry, which is the blank one whenever there are
        // categories.
        spinnerDocument.setSelection(0);
    }

    /**
     * Gives the category string sent to the picker; for example, docType 6 gives "business" and an
     * unmatched value gives "".
     */
    private String getDocumentCategory() {
        String documentCategory = "";
        switch (docType) {
            case 4:
                documentCategory = "address";
                break;
            case 5:
                documentCategory = "relationship";
                break;
            case 6:
                documentCategory = "business";
                break;
            case 7:
                documentCategory = "bank";
                break;
            case 8:
                documentCategory = "other";
                break;
        }
        return documentCategory;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The placeholder's tag is the Document chosen in the spinner; the picker opens only if
        // its name and id are both non-empty, and the new group carries no uploaded list yet.
        if (id == R.id.layoutOtherPlaceholder) {
            try {
                if (view.getTag() != null) {
                    Document document = (Document) view.getTag();
                    DocumentsGroup uploadedDocumentsGroup = new DocumentsGroup();
                    if(document.getName() != null && !document.getName().equalsIgnoreCase("")
                            && document.getId() != null && !document.getId().equalsIgnoreCase("")) {
                        uploadedDocumentsGroup.setDocumentName(document.getName());
                        uploadedDocumentsGroup.setDocumentTypeId(document.getId());

                        // Unlike a tap on the preview, this launch sends no isReadOnly extra.
                        Intent intent = new Intent(activity, FilePickerActivity.class);
                        intent.putExtra("documentTypeId", document.getId());
                        intent.putExtra("documentCategory", getDocumentCategory());
                        intent.putExtra("documentGroup", uploadedDocumentsGroup);
                        intent.putExtra("doc_type_screen", "Address Document Added Successfully");
                        activity.startActivityForResult(intent, Constants.RequestCode.FILE_PICKER_ACTIVITY);
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                makeToast("Oops, please try again in sometime time or report this issue to support@company.example");
            }
            // Clears the host's isNachDone flag after every tap on the placeholder, whether or not
            // the picker opened; if the host is not a DocumentsActivity, the failed cast is only
            // printed.
            try {
                ((DocumentsActivity) activity).isNachDone = false;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            List<String> permissionsDenied = new ArrayList<>();
            boolean isPermissionGranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isPermissionGranted = false;
                    // This returns false once the user picks "don't ask again", so those
                    // permissions are left out of the retry and lead to the settings dialog.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                        permissionsDenied.add(permissions[i]);
                    }
                }
            }
            if (!permissionsDenied.isEmpty()) {
                PermissionUtil.requestPermissions(activity, PermissionUtil.listToArray(permissionsDenied), 1);
            } else {
                if (!isPermissionGranted) {
                    DialogUtil.showSettingsDialog(activity);
                }
            }
        }
    }

    /**
     * Each document in turn redraws the single preview, so the last one's image, title and status
     * colour stay on screen, while all of them are collected into one DocumentsGroup kept on the
     * preview's tag.
     */
    private void setUploadedDocuments(List<UploadedDocument> uploadedDocuments) {
        uploadedDocumentsGroupList.clear();
        uploadedDocTypeIds.clear();
        // Clearing the tag first makes the first document start a new group instead of joining one
        // left by an earlier call.
        ivOtherView.setTag(null);
        DocumentsGroup uploadedDocumentsGroup = new DocumentsGroup();
        List<UploadedDocument> uploadedDocumentList = new ArrayList<>();
        ivDocVerified.setVisibility(View.GONE);
        if (uploadedDocuments != null) {
            for (UploadedDocument uploadedDocument : uploadedDocuments) {
                // Each document gets this fragment's baseUrl before its path is used to load the
                // preview.
                uploadedDocument.setBaseUrl(baseUrl);
                uploadedDocument.setDocumentPath(uploadedDocument.getDocumentPath());
                spinnerDocument.setVisibility(View.GONE);

                Object oldObject = ivOtherView.getTag();
                layoutOther.setVisibility(View.VISIBLE);
                // Clears the previous bitmap so an old image does not show while Picasso loads the
                // new one.
                ivOtherView.setImageBitmap(null);
                ivOtherView.setImageResource(android.R.color.transparent);
                if(uploadedDocument.getDocumentName().toLowerCase().contains("passport")) {
                    tvCategoryRequestedTitle.setText(uploadedDocument.getDocumentName() + " Back");
                } else {
                    tvCategoryRequestedTitle.setText(uploadedDocument.getDocumentName());
                }
                // Whether the file is an image is judged from getDbDocPath, but the image loaded
                // comes from getDocumentPath; a non-image shows the fixed PDF icon and sets the
                // preview to 100 by 133 pixels.
                if (CommonUtil.isImage(uploadedDocument.getDbDocPath())) {
                    Picasso.with(activity).load(uploadedDocument.getDocumentPath())
                            .placeholder(getResources().getDrawable(R.drawable.ic_placeholder_banner))
                            .into(ivOtherView);
                    ivDocVerified.setVisibility(View.VISIBLE);
                } else {
                    Picasso.with(activity).load(R.drawable.ic_file_pdf)
                            .placeholder(getResources().getDrawable(R.drawable.ic_file_pdf))
                            .into(ivOtherView);

                    ivDocVerified.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 133);
                    ivOtherView.setLayoutParams(params);
                }

                // Status "2" tints the card red, shows a rejection line with the document's name
                // and hides the verified tick; "1", any other value and null all tint it green and
                // hide the rejection line.
                if (uploadedDocument.getVerificationStatus() != null) {
                    if (uploadedDocument.getVerificationStatus().equalsIgnoreCase("2")) {
                        // mutate gives this card its own drawable state, so tinting it does not
                        // recolour other views that use the same resource; before Lollipop the
                        // card is left untinted.
                        Drawable mDrawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mDrawable.setTint(ContextCompat.getColor(getContext(), R.color.statusRedTextColor));
                        }
                        layoutOther.setBackground(mDrawable);
                        txtOtherRejected.setText("*Your " + uploadedDocument.getDocumentName() + " is rejected. Kindly upload new file.");
                        txtOtherRejected.setVisibility(View.VISIBLE);
                        ivDocVerified.setVisibility(View.GONE);
                    } else if (uploadedDocument.getVerificationStatus().equalsIgnoreCase("1")) {
                        Drawable mDrawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mDrawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                        }
                        layoutOther.setBackground(mDrawable);
                        txtOtherRejected.setVisibility(View.GONE);
                    } else {
                        Drawable mDrawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mDrawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                        }
                        layoutOther.setBackground(mDrawable);
                        txtOtherRejected.setVisibility(View.GONE);
                    }

                } else {
                    Drawable mDrawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mDrawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                    }
                    layoutOther.setBackground(mDrawable);
                    txtOtherRejected.setVisibility(View.GONE);
                }
                layoutOtherPlaceholder.setVisibility(View.GONE);
                DocumentsGroup uploadedDocumentsGroupData = null;
                // The tag read before this document was drawn is the group built so far. It is
                // null for the first document, which starts a one-element group, and every later
                // document is appended to that group. For example, three uploads leave one group
                // listing all three in input order.
                if (oldObject == null) {
                    uploadedDocumentsGroupData = getDocumentGroupObject(uploadedDocument);
                } else {
                    uploadedDocumentsGroupData = (DocumentsGroup) oldObject;
                    uploadedDocumentsGroupData.getDocumentList().add(uploadedDocument);
                }
                ivOtherView.setTag(null);
                ivOtherView.setTag(uploadedDocumentsGroupData);
            }

        } else {
            // A null list shows the spinner so a type can be picked; an empty list leaves the
            // visibility that setData chose.
            spinnerDocument.setVisibility(View.VISIBLE);
        }
    }

    public int getDocType() {
        return docType;
    }

    @Override
    public void onSubmit() {
        // Reports success to the host only when it implements ActivityCallback, as set in
        // onAttach.
        if (this.activityCallback != null) {
            activityCallback.onSuccess();
        }
    }

    @Override
    public void validateDocs() {

    }

    /**
     * The data is always saved in the shared bundle, so the next view creation starts from it, but
     * the read-only flag is updated and the screen redrawn only while the fragment is added.
     */
    @Override
    public void onDocumentsAddressResponse(AddressProofDocument data, boolean isReadOnly) {
        args.putSerializable(DATA, data);
        if (isAdded()) {
            this.isReadOnly = isReadOnly;
            setData(data);
        }
    }

    /**
     * This fragment reacts only to address responses; the other listener callbacks are empty.
     */
    @Override
    public void onIncomeResponse(FinancialDocument response, boolean isReadOnly) {
    }

    @Override
    public void onDocumentsBankingDetailsResponse(BankingDetailsDocument data, boolean isReadOnly) {

    }
    @Override
    public void onKycResponse(KYCDocument data, boolean isReadOnly) {
    }

    @Override
    public void onRelationProofDocumentResponse(RelationProofDocument data, boolean isReadOnly) {
    }

    @Override
    public void onOthersResponse(OtherDocument data, boolean isReadOnly) {
    }

    @Override
    public void onBusinessProofDocumentResponse(BusinessProofDocument data, boolean isReadOnly) {
    }

    @Override
    public void onNachResponse(NachDocument data, boolean isReadOnly) {

    }
}
