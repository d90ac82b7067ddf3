/*
 * Shows the upload card for one document category. newInstance puts the base URL, a
 * BusinessProofDocument, a read-only flag and docType in a static Bundle, and onViewCreated reads
 * them back to set a title, an optional category spinner and a preview of uploaded files. View
 * tags carry state between the handlers: picking a spinner entry stores its Document on the
 * placeholder, and setUploadedDocuments stores a DocumentsGroup on the preview image. Tapping the
 * placeholder or the preview reads that tag and opens FilePickerActivity. A later
 * onBusinessProofDocumentResponse replaces the stored data and, while the fragment is attached,
 * runs setData again.
 */
package com.prirovan.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import androidx.core.content.ContextCompat;

import com.prirovan.R;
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
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements FragmentCallback for submit and validation, its own click handling for the
 * placeholder, and OnDocumentsResponseListener, of which only the business-proof response does
 * anything.
 */
public class DocumentsBusinessProofFragment extends DocumentBaseFragment
        implements FragmentCallback, View.OnClickListener, OnDocumentsResponseListener {

    /**
     * Key for the BusinessProofDocument in args; newInstance and onBusinessProofDocumentResponse
     * write it, and onViewCreated reads it.
     */
    private static final String DATA = "data";
    private TextView tvDocumentName, tvTitleDescription, tvCategoryRequestedTitle;
    private AppCompatSpinner spinnerDocument;
    /**
     * Static, so every instance shares it. Each newInstance call empties and replaces it, so
     * onViewCreated sees the values from the latest newInstance call or business-proof response,
     * not necessarily the ones this instance was created with.
     */
    public static Bundle args;
    private LinearLayout layoutOtherPlaceholder, layoutOther;
    private ImageView ivOtherView;
    private TextView tvErrorPendingDocs, txtOtherRejected;
    private ImageView ivDocVerified;

    private List<DocumentsGroup> uploadedDocumentsGroupList = new ArrayList<>();
    private HashMap<String, Integer> uploadedDocTypeIds = new HashMap<>();
    private int previousSelected = 0;

    /**
     * Chooses both the header texts and the category key sent to the picker. Values 4 to 8 are
     * handled; any other value leaves the layout's texts and gives an empty category.
     */
    private int docType;

    /**
     * Empties the previous shared bundle before replacing it, then writes the four values under
     * the keys that onViewCreated reads.
     */
    public static DocumentsBusinessProofFragment newInstance(String baseUrl,
                                                             BusinessProofDocument data,
                                                             boolean isReadOnly,
                                                             int docType) {
        DocumentsBusinessProofFragment fragment = new DocumentsBusinessProofFragment();
        if (args != null) {
            args.clear();
        }
        args = new Bundle();
        args.putString("baseUrl", baseUrl);
        args.putSerializable(DATA, data);
        args.putBoolean("isReadOnly", isReadOnly);
        args.putInt("docType", docType);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_documents_business, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views must be found before listeners are attached to them. docType must be read from
        // args before setTitleAndDescription and before any click calls getDocumentCategory.
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        registerListeners();

        // The returned bundle is discarded; the values below come from the static args field.
        getArguments();

        // If args is null, data stays null and setData does nothing. docType then stays 0, which
        // matches no title case, so the layout's defaults remain.
        BusinessProofDocument data = null;
        if (args != null) {
            data = (BusinessProofDocument) args.getSerializable(DATA);
            baseUrl = args.getString("baseUrl");
            isReadOnly = args.getBoolean("isReadOnly");
            docType = args.getInt("docType");
        }

        setData(data);
        setTitleAndDescription();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // activityCallback is set only when the host implements ActivityCallback; onSubmit checks
        // it for null before using it.
        if (activity instanceof ActivityCallback) {
            activityCallback = (ActivityCallback) activity;
        }
    }

    private void initViews(View view) {
        tvDocumentName = view.findViewById(R.id.tvDocumentName);
        tvTitleDescription = view.findViewById(R.id.tvTitleDescription);
        tvCategoryRequestedTitle = view.findViewById(R.id.tvCategoryRequestedTitle);
        spinnerDocument = view.findViewById(R.id.spinnerDocument);
        layoutOtherPlaceholder = view.findViewById(R.id.layoutOtherPlaceholder);
        layoutOther = view.findViewById(R.id.layoutOther);
        ivOtherView = view.findViewById(R.id.ivOtherView);
        ivDocVerified = view.findViewById(R.id.ivDocVerified);

        txtOtherRejected = view.findViewById(R.id.txtOtherRejected);
    }

    private void registerListeners() {
        // Position 0 is the blank Document that setData puts first, so choosing it hides the
        // placeholder and clears both tags. Any later position arms the placeholder with the
        // chosen Document.
        spinnerDocument.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clearing the preview's tag makes its click handler open nothing until
                // setUploadedDocuments sets a group again.
                if (position > 0) {
                    Document document = (Document) parent.getSelectedItem();
                    layoutOther.setVisibility(View.GONE);
                    layoutOtherPlaceholder.setVisibility(View.VISIBLE);
                    ivOtherView.setTag(null);
                    layoutOtherPlaceholder.setTag(document);
                    // The name is matched in lower case, so "Passport" or "PASSPORT copy" gets "
                    // Back" appended to the title, for example "Passport Back".
                    if (document.getName().toLowerCase().contains("passport")){
                        tvCategoryRequestedTitle.setText(document.getName() + " Back");
                    }
                    else{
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
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        layoutOtherPlaceholder.setOnClickListener(this);
        // Opens the picker only when the preview's tag is a DocumentsGroup with a non-empty type
        // id; otherwise the tap does nothing. Any exception, such as a tag of another type failing
        // the cast, is sent to Crashlytics and a toast is shown.
        ivOtherView.setOnClickListener((View v) -> {
            try {
                DocumentsGroup documentsGroup = null;
                if (v != null) {
                    if (v.getTag() != null) {
                        documentsGroup = (DocumentsGroup) v.getTag();
                        Intent intent = new Intent(activity, FilePickerActivity.class);
                        if (documentsGroup != null && documentsGroup.getDocumentTypeId() != null && !documentsGroup.getDocumentTypeId().equalsIgnoreCase("")) {
                            intent.putExtra("documentTypeId", documentsGroup.getDocumentTypeId());
                            intent.putExtra("documentCategory", getDocumentCategory());
                            intent.putExtra("documentGroup", documentsGroup);
                            intent.putExtra("isReadOnly", isReadOnly);
                            // The picker is started from the host activity, so the result arrives
                            // there under FILE_PICKER_ACTIVITY.
                            activity.startActivityForResult(intent, Constants.RequestCode.FILE_PICKER_ACTIVITY);
                        }
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                makeToast("Oops, please try again in sometime time or report this issue to support@example.com");
            }
        });
    }

    /**
     * Each handled docType sets a header and a description, for example 7 gives "Banking
     * documents". Case 8 reuses the banking description text.
     */
    private void setTitleAndDescription() {

        switch (docType) {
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

            case 4:
                tvDocumentName.setText("Address documents");
                tvTitleDescription.setText("We need your address documents to confirm your address details");
                break;
            case 5:
                tvDocumentName.setText("Relationship documents");
                tvTitleDescription.setText("We need these documents to understand your relationship with the applicant or institute better");
                break;

        }
    }

    /**
     * Does nothing for null data. When categories are requested, the list gets a blank first entry
     * only if it is non-empty, so an empty category list gives a spinner with no entries.
     * setUploadedDocuments runs afterwards and can hide the spinner again.
     */
    private void setData(BusinessProofDocument data) {
        if (data != null) {
            if (data.getIsCategoryRequested()) {
                // Copies the list so that inserting the blank entry leaves the list held by data
                // unchanged.
                List<Document> documentList = new ArrayList<>(data.getCategorisedDocuments());
                if (documentList.size() > 0) {
                    documentList.add(0, new Document());
                }
                spinnerDocument.setVisibility(View.VISIBLE);
                tvCategoryRequestedTitle.setVisibility(View.VISIBLE);
                setCategoryAdapter(documentList);
            } else {
                spinnerDocument.setVisibility(View.GONE);
            }
            List<UploadedDocument> uploadedDoc = data.getUploadedDocuments();
            setUploadedDocuments(uploadedDoc);
            validateReadOnly();
        }
    }

    /**
     * Only the spinner is disabled. The placeholder and preview stay clickable, and the preview
     * passes isReadOnly on to the picker.
     */
    private void validateReadOnly() {
        if (isReadOnly) {
            spinnerDocument.setEnabled(false);
        }
    }

    private void setCategoryAdapter(List<Document> documentList) {
        SpinnerAdapter<Document> adapter = new SpinnerAdapter<Document>(activity, R.layout.spinner_item, documentList);
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerDocument.setAdapter(adapter);
        // Starts on the blank entry, so no category counts as chosen until the user picks one.
        spinnerDocument.setSelection(0);
    }

    /**
     * Uses the same docType cases as setTitleAndDescription; for example, 4 gives "address". Any
     * unmatched value returns the empty string.
     */
    private String getDocumentCategory() {
        String key = "";
        switch (docType) {
            case 6:
                key = "business";
                break;
            case 7:
                key = "bank";
                break;
            case 8:
                key = "other";
                break;

            case 4:
                key = "address";
                break;
            case 5:
                key = "relationship";
                break;

        }
        return key;
    }

    @Override
    public void onClick(View v) {
        // Only the placeholder is handled. Its tag is the Document stored by the spinner listener,
        // or null after the blank entry is chosen.
        switch (v.getId()) {
            case R.id.layoutOtherPlaceholder:
                if(v != null){
                    Object tag = v.getTag();
                    try {
                        if (tag != null) {
                            Document document = (Document) v.getTag();
                            DocumentsGroup documentsGroup = new DocumentsGroup();
                            // Both name and id must be non-empty; otherwise break leaves the
                            // switch and no picker opens.
                            if (document != null && document.getName() != null && !document.getName().equalsIgnoreCase("") && document.getId() != null && !document.getId().equalsIgnoreCase("")) {
                                documentsGroup.setDocumentName(document.getName());
                                documentsGroup.setDocumentTypeId(document.getId());
                            }else {
                                break;
                            }
                            // Opens the picker for a new group holding only the chosen name and
                            // type id, so no earlier files are included.
                            Intent intent = new Intent(activity, FilePickerActivity.class);
                            intent.putExtra("documentTypeId", document.getId());
                            intent.putExtra("documentCategory", getDocumentCategory());
                            intent.putExtra("documentGroup", documentsGroup);
                            activity.startActivityForResult(intent, Constants.RequestCode.FILE_PICKER_ACTIVITY);
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        makeToast("Oops, please try again in sometime time or report this issue to support@example.com");
                    }
                }
                break;
        }
    }

    /**
     * For each uploaded document, hides the spinner and placeholder, shows the preview with a
     * thumbnail or a PDF icon, and tints the card by verification status. All documents go into
     * one DocumentsGroup through the preview's tag. With three uploads, the preview and title show
     * the last one, and the tag holds a group of three. A null list shows the spinner again; an
     * empty list changes nothing here.
     */
    private void setUploadedDocuments(List<UploadedDocument> documents) {
        uploadedDocumentsGroupList.clear();
        uploadedDocTypeIds.clear();
        // Clearing the tag first makes the first document in the loop start a new group, instead
        // of adding to the group from a previous call.
        ivOtherView.setTag(null);

        DocumentsGroup documentsGroup = new DocumentsGroup();
        List<UploadedDocument> documentList = new ArrayList<>();

        ivDocVerified.setVisibility(View.GONE);

        if (documents != null) {
            for (UploadedDocument uploadedDocument : documents) {
                uploadedDocument.setBaseUrl(baseUrl);
                uploadedDocument.setDocumentPath(uploadedDocument.getDocumentPath());
                spinnerDocument.setVisibility(View.GONE);
                Object existingTag = ivOtherView.getTag();
                layoutOther.setVisibility(View.VISIBLE);
                // Clears the previous picture so an earlier document's image is not left showing
                // while the next one loads.
                ivOtherView.setImageBitmap(null);
                ivOtherView.setImageResource(android.R.color.transparent);
                if (uploadedDocument.getDocumentName().toLowerCase().contains("passport")){
                    tvCategoryRequestedTitle.setText(uploadedDocument.getDocumentName() + " Back");
                }
                else{
                    tvCategoryRequestedTitle.setText(uploadedDocument.getDocumentName());
                }

                // Whether the file is an image is decided from getDbDocPath, while the picture
                // itself is loaded from getDocumentPath.
                if (CommonUtil.isImage(uploadedDocument.getDbDocPath())) {
                    Picasso.with(activity).load(uploadedDocument.getDocumentPath()).placeholder(getResources().getDrawable(R.drawable.ic_placeholder_banner)).into(ivOtherView);

                    ivDocVerified.setVisibility(View.VISIBLE);

                } else {
                    //document from api is not an image
                    Picasso.with(activity).load(R.drawable.ic_file_pdf).placeholder(getResources().getDrawable(R.drawable.ic_file_pdf)).into(ivOtherView);

                    ivDocVerified.setVisibility(View.VISIBLE);

                    // LayoutParams take pixels, so the PDF icon gets a fixed 100 by 133 pixel box
                    // that replaces the view's layout params.
                    int imageWidth, imageHeight;
                    imageWidth = 100;
                    imageHeight = 133;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
                    ivOtherView.setLayoutParams(params);


                }


                // Status "2" gives a red card, the rejection message and no verified icon. "1",
                // any other value and null all give a green card with the message hidden.
                if (uploadedDocument.getVerificationStatus() != null) {
                    if(uploadedDocument.getVerificationStatus().equalsIgnoreCase("2")) {
                        // mutate() gives this view its own drawable state, so the tint does not
                        // spread to other users of the same resource.
                        Drawable drawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();

                        // setTint exists only from Lollipop on; on older versions the card keeps
                        // its untinted background.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            drawable.setTint(ContextCompat.getColor(getContext(), R.color.statusRedTextColor));
                        }
                        layoutOther.setBackground(drawable);
                        txtOtherRejected.setText("*Your " + uploadedDocument.getDocumentName() + " is rejected. Kindly upload new file.");
                        txtOtherRejected.setVisibility(View.VISIBLE);

                        ivDocVerified.setVisibility(View.GONE);
                    }
                    else if(uploadedDocument.getVerificationStatus().equalsIgnoreCase("1")){

                        Drawable drawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            drawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                        }
                        layoutOther.setBackground(drawable);
                        txtOtherRejected.setVisibility(View.GONE);
                    }
                    else {
                        Drawable drawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            drawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                        }
                        layoutOther.setBackground(drawable);
                        txtOtherRejected.setVisibility(View.GONE);
                    }
                }
                else {
                    Drawable drawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        drawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                    }
                    layoutOther.setBackground(drawable);
                    txtOtherRejected.setVisibility(View.GONE);
                }

                layoutOtherPlaceholder.setVisibility(View.GONE);
                // The first document builds the group through getDocumentGroupObject; later ones
                // are added to the group already on the tag.
                if (existingTag == null) {
                    documentsGroup = getDocumentGroupObject(uploadedDocument);
                } else {
                    documentsGroup = (DocumentsGroup) existingTag;
                    documentsGroup.getDocumentList().add(uploadedDocument);
                }
                ivOtherView.setTag(null);
                ivOtherView.setTag(documentsGroup);

            }
        }else {
            // Reached only when the uploaded list is null, so the user can pick a category again.
            spinnerDocument.setVisibility(View.VISIBLE);
        }
    }

    public int getDocType() {
        return docType;
    }

    /**
     * No checks are made for this category.
     */
    @Override
    public void validateDocs() {

    }

    /**
     * Reports success to the host without validating anything here.
     */
    @Override
    public void onSubmit() {
        if (activityCallback != null) {
            activityCallback.onSuccess();
        }
    }

    /**
     * Only the business-proof response changes this fragment; the other document-type responses
     * are ignored.
     */
    @Override
    public void onDocumentsAddressResponse(AddressProofDocument data, boolean isReadOnly) {

    }

    @Override
    public void onRelationProofDocumentResponse(RelationProofDocument data, boolean isReadOnly) {

    }

    @Override
    public void onOthersResponse(OtherDocument data, boolean isReadOnly) {

    }

    @Override
    public void onNachResponse(NachDocument data, boolean isReadOnly) {

    }

    /**
     * Saves the data into the shared args first, so a later onViewCreated reads it. The views and
     * isReadOnly are updated only while the fragment is added, since setData works on views.
     */
    @Override
    public void onBusinessProofDocumentResponse(BusinessProofDocument data, boolean isReadOnly) {
        args.putSerializable(DATA, data);

        if (isAdded()) {
            this.isReadOnly = isReadOnly;
            setData(data);
        }
    }

    @Override
    public void onKycResponse(KYCDocument data, boolean isReadOnly) {

    }

    @Override
    public void onIncomeResponse(FinancialDocument data, boolean isReadOnly) {

    }

    @Override
    public void onDocumentsBankingDetailsResponse(BankingDetailsDocument data, boolean isReadOnly) {

    }
}
