/*
 * Shows one category of loan documents (relationship, business, bank, address or other, chosen by
 * docType). It lets the user pick a document type from a spinner or reopen an already uploaded
 * file. newInstance stores its inputs in a static Bundle that onViewCreated reads back. setData
 * then fills the spinner and, through setUploadedDocuments, the preview card. The chosen type and
 * the uploaded group are kept as view tags on layoutRelationPlaceholder and ivRelationView, and
 * the click handlers read those tags to start FilePickerActivity, while
 * onRelationProofDocumentResponse refreshes the same views when a new payload arrives.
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

public class DocumentsRelationshipFragment extends DocumentBaseFragment implements FragmentCallback, View.OnClickListener, OnDocumentsResponseListener {

    /**
     * Shared by every instance of this fragment: newInstance replaces it, onViewCreated reads it
     * and onRelationProofDocumentResponse writes into it, so the values seen are those of the
     * latest such call rather than ones tied to a particular instance.
     */
    public static Bundle args;
    private static final String DATA = "data";
    private TextView tvDocumentName;
    private TextView tvTitleDescription;
    private TextView tvErrorPendingDocs;
    private TextView tvCategoryRequestedTitle;
    private TextView txtRelationRejected;
    private ImageView ivRelationView;
    private ImageView ivDocVerified;
    private AppCompatSpinner spinnerDocument;
    private LinearLayout layoutRelationPlaceholder;
    private LinearLayout layoutRelation;
    private HashMap<String, Integer> uploadedDocTypeIds = new HashMap<>();
    private List<DocumentsGroup> uploadedDocumentsGroupList = new ArrayList<>();
    /**
     * Selects both the header texts and the upload category string; values 4 to 8 are handled, and
     * any other value leaves the header texts as inflated and gives an empty category.
     */
    private int docType;
    private int previousSelected = 0;

    /**
     * The same Bundle object is handed to setArguments and kept in the static field, so both refer
     * to one object until the next call replaces it; clearing the previous bundle first empties
     * whatever another instance still holds through it.
     */
    public static DocumentsRelationshipFragment newInstance(String baseUrl, RelationProofDocument data, boolean isReadOnly, int type) {
        DocumentsRelationshipFragment fragment = new DocumentsRelationshipFragment();
        if (args != null) {
            args.clear();
        }
        args = new Bundle();
        args.putString("baseUrl", baseUrl);
        args.putSerializable(DATA, data);
        args.putBoolean("isReadOnly", isReadOnly);
        args.putInt("docType", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_documents_relationship, container, false);
    }

    /**
     * Views must be looked up before listeners are attached. The arguments must be read before
     * setData, because setUploadedDocuments uses baseUrl and validateReadOnly uses isReadOnly. The
     * result of getArguments() is discarded, so every value here comes from the static args.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        registerListeners();
        getArguments();
        // Stays null when args is null; setData then changes nothing, and with docType left at 0
        // no header case matches.
        RelationProofDocument data = null;
        if (args != null) {
            data = (RelationProofDocument) args.getSerializable(DATA);
            baseUrl = args.getString("baseUrl");
            isReadOnly = args.getBoolean("isReadOnly", false);
            docType = args.getInt("docType");
        }
        setData(data);
        setTitleAndDescription();
    }

    /**
     * activityCallback is assigned only when the host implements ActivityCallback; otherwise
     * onSubmit finds it null (unless set elsewhere) and skips the callback.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (activity instanceof ActivityCallback) {
            this.activityCallback = (ActivityCallback) this.activity;
        }
    }

    private void initViews(View view) {
        tvDocumentName = view.findViewById(R.id.tvDocumentName);
        tvTitleDescription = view.findViewById(R.id.tvTitleDescription);
        tvCategoryRequestedTitle = view.findViewById(R.id.tvCategoryRequestedTitle);
        spinnerDocument = view.findViewById(R.id.spinnerDocument);

        layoutRelationPlaceholder = view.findViewById(R.id.layoutRelationPlaceholder);

        layoutRelation = view.findViewById(R.id.layoutRelation);
        ivRelationView = view.findViewById(R.id.ivRelationView);
        ivDocVerified = view.findViewById(R.id.ivDocVerified);

        txtRelationRejected = view.findViewById(R.id.txtRelationRejected);
    }

    private void registerListeners() {
        spinnerDocument.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the blank Document that setData puts ahead of the real types, so
                // only higher positions are real choices. A real choice hides any preview and
                // clears the uploaded-group tag, so the preview click does nothing. It also stores
                // the chosen Document on the placeholder for onClick to read.
                if (position > 0) {
                    Document selected = (Document) parent.getSelectedItem();

                    layoutRelation.setVisibility(View.GONE);
                    layoutRelationPlaceholder.setVisibility(View.VISIBLE);

                    ivRelationView.setTag(null);
                    layoutRelationPlaceholder.setTag(selected);

                    // Case is ignored, so a type named "PASSPORT" or "Passport" is shown as that
                    // name plus " Back".
                    if (selected.getName().toLowerCase().contains("passport")) {
                        tvCategoryRequestedTitle.setText(selected.getName() + " Back");
                    } else {
                        tvCategoryRequestedTitle.setText(selected.getName());
                    }

                    tvCategoryRequestedTitle.setVisibility(View.VISIBLE);
                } else if (position == 0) {
                    layoutRelation.setVisibility(View.GONE);
                    layoutRelationPlaceholder.setVisibility(View.GONE);
                    ivRelationView.setTag(null);
                    layoutRelationPlaceholder.setTag(null);
                    tvCategoryRequestedTitle.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // do nothing
            }
        });

        layoutRelationPlaceholder.setOnClickListener(this);

        // Opens the picker for the group that setUploadedDocuments tagged on the preview; with no
        // tag or an empty type id nothing happens. Unlike onClick, this path always sends the
        // category "relationship" and also passes the read-only flag.
        ivRelationView.setOnClickListener(v -> {
            try {
                if (v.getTag() != null) {
                    DocumentsGroup docGroup = (DocumentsGroup) v.getTag();
                    Intent intent = new Intent(activity, FilePickerActivity.class);
                    if (docGroup.getDocumentTypeId() != null && !docGroup.getDocumentTypeId().equalsIgnoreCase("")) {
                        intent.putExtra("documentTypeId", docGroup.getDocumentTypeId());
                        intent.putExtra("documentCategory", "relationship");
                        intent.putExtra("documentGroup", docGroup);
                        intent.putExtra("isReadOnly", isReadOnly);
                        activity.startActivityForResult(intent, Constants.RequestCode.FILE_PICKER_ACTIVITY);
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                makeToast("Oops, please try again in sometime time or report this issue to support@lender.example");
            }
        });
    }

    /**
     * Uses the same docType values as getDocumentCategory; an unmatched value leaves the texts
     * defined in the layout.
     */
    private void setTitleAndDescription() {
        switch (docType) {
            case 5:
                tvDocumentName.setText("Relationship documents");
                tvTitleDescription.setText("We need these documents to understand your relationship with the applicant or institute better");
                break;
            case 6:
                tvDocumentName.setText("Business documents");
                tvTitleDescription.setText("We need your address documents to confirm your business details");
                break;
            case 7:
                tvDocumentName.setText("Banking documents");
                tvTitleDescription.setText("We need your banking proof, to transfer your loan amount.");
                break;
            case 4:
                tvDocumentName.setText("Address documents");
                tvTitleDescription.setText("We need your address documents to confirm your address details");
                break;
            case 8:
                tvDocumentName.setText("Other documents");
                tvTitleDescription.setText("We need your banking proof, to transfer your loan amount.");
                break;
        }
    }

    /**
     * A null payload changes nothing. When a category is requested, the spinner lists the
     * categorised types. Uploaded documents are applied afterwards, and setUploadedDocuments hides
     * the spinner again if the list is non-null, even when it is empty.
     */
    private void setData(RelationProofDocument data) {
        if (data != null) {
            if (data.getIsCategoryRequested()) {
                // A new list is built so that inserting the blank entry does not change the
                // payload's own list.
                List<Document> categoryDocs = new ArrayList<>(data.getCategorisedDocuments());

                // The blank entry is added only when at least one real type exists; an empty
                // category list stays empty in the spinner.
                if (categoryDocs.size() > 0)
                    categoryDocs.add(0, new Document());

                spinnerDocument.setVisibility(View.VISIBLE);
                tvCategoryRequestedTitle.setVisibility(View.VISIBLE);
                setCategoryAdapter(categoryDocs);
            } else {
                spinnerDocument.setVisibility(View.GONE);
            }

            setUploadedDocuments(data.getUploadedDocuments());
            validateReadOnly();
        }
    }

    /**
     * This only ever disables the spinner; nothing in this class enables it again, so once
     * read-only it stays disabled for this view.
     */
    private void validateReadOnly() {
        if (isReadOnly) {
            spinnerDocument.setEnabled(false);
        }
    }

    private void setCategoryAdapter(List<Document> categoryDocs) {
        SpinnerAdapter<Document> adapter = new SpinnerAdapter<Document>(activity, R.layout.spinner_item, categoryDocs);
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerDocument.setAdapter(adapter);

        // Starts on the blank entry so that no type counts as chosen until the user picks one.
        spinnerDocument.setSelection(0);
    }

    /**
     * Maps 4 to "address", 5 to "relationship", 6 to "business", 7 to "bank" and 8 to "other"; the
     * result is sent as the picker's documentCategory.
     */
    private String getDocumentCategory() {
        switch (docType) {
            case 5:
                return "relationship";
            case 6:
                return "business";
            case 7:
                return "bank";
            case 4:
                return "address";
            case 8:
                return "other";
        }

        return "";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layoutRelationPlaceholder) {
            try {
                // The tag is the Document stored by the spinner listener; a null tag means no real
                // type is selected.
                if (v.getTag() != null) {
                    Document document = (Document) v.getTag();
                    // A fresh group carries only the name and type id, since no file exists yet
                    // for this type.
                    DocumentsGroup documentsGroup = new DocumentsGroup();

                    // A type lacking a name or an id starts nothing, because the picker needs the
                    // id as documentTypeId.
                    if (document.getName() == null || document.getName().equalsIgnoreCase("") ||
                            document.getId() == null || document.getId().equalsIgnoreCase("")) {
                        return;
                    }

                    documentsGroup.setDocumentName(document.getName());
                    documentsGroup.setDocumentTypeId(document.getId());

                    Intent intent = new Intent(activity, FilePickerActivity.class);
                    intent.putExtra("documentTypeId", document.getId());
                    intent.putExtra("documentCategory", getDocumentCategory());
                    intent.putExtra("documentGroup", documentsGroup);
                    activity.startActivityForResult(intent, Constants.RequestCode.FILE_PICKER_ACTIVITY);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                makeToast("Oops, please try again in sometime time or report this issue to support@lender.example");
            }
        }
    }

    /**
     * All uploaded files are collected into one DocumentsGroup stored as the preview's tag. The
     * first file builds it through getDocumentGroupObject, and each later file is added to its
     * document list. Each pass also redraws the title, image and status from the current file, so
     * with three files the card shows the third while the group holds all three. A null list only
     * shows the spinner.
     */
    private void setUploadedDocuments(List<UploadedDocument> docs) {
        uploadedDocumentsGroupList.clear();
        uploadedDocTypeIds.clear();
        // Clearing the tag first makes the first loop pass build a new group instead of extending
        // one left from an earlier call.
        ivRelationView.setTag(null);
        DocumentsGroup documentsGroup = new DocumentsGroup();
        List<UploadedDocument> documentList = new ArrayList<>();
        ivDocVerified.setVisibility(View.GONE);

        if (docs != null) {
            for (UploadedDocument uploadedDocument : docs) {
                // The base URL is attached to each document before its path is used for loading
                // the preview.
                uploadedDocument.setBaseUrl(baseUrl);
                uploadedDocument.setDocumentPath(uploadedDocument.getDocumentPath());

                // Any non-null list hides the spinner, so the type cannot be changed while a file
                // exists.
                spinnerDocument.setVisibility(View.GONE);

                // Read before this pass replaces the tag, so it is null only for the first file
                // and holds the group built so far afterwards.
                Object imageObj = ivRelationView.getTag();
                layoutRelation.setVisibility(View.VISIBLE);
                // The previous image is cleared so that a slow load does not leave the prior file
                // showing.
                ivRelationView.setImageBitmap(null);
                ivRelationView.setImageResource(android.R.color.transparent);

                if (uploadedDocument.getDocumentName().toLowerCase().contains("passport")) {
                    tvCategoryRequestedTitle.setText(uploadedDocument.getDocumentName() + " Back");
                } else {
                    tvCategoryRequestedTitle.setText(uploadedDocument.getDocumentName());
                }

                // Whether the file is an image is decided from getDbDocPath, while the picture is
                // loaded from getDocumentPath. Non-images show a PDF icon, and the preview is
                // resized to 100 by 133 pixels.
                if (CommonUtil.isImage(uploadedDocument.getDbDocPath())) {
                    Picasso.with(activity).load(uploadedDocument.getDocumentPath()).
                            placeholder(getResources().getDrawable(R.drawable.ic_placeholder_banner)).into(ivRelationView);
                    ivDocVerified.setVisibility(View.VISIBLE);
                } else {
                    Picasso.with(activity).load(R.drawable.ic_file_pdf).
                            placeholder(getResources().getDrawable(R.drawable.ic_file_pdf)).into(ivRelationView);
                    ivDocVerified.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 133);
                    ivRelationView.setLayoutParams(params);
                }

                // Status "2" tints the card red, shows a rejection line naming the document and
                // hides the verified tick. "1", any other value and null all tint it green and
                // hide the rejection line.
                if (uploadedDocument.getVerificationStatus() != null) {
                    if (uploadedDocument.getVerificationStatus().equalsIgnoreCase("2")) {
                        Drawable drawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            drawable.setTint(ContextCompat.getColor(getContext(), R.color.statusRedTextColor));
                        }
                        layoutRelation.setBackground(drawable);
                        txtRelationRejected.setText("*Your " + uploadedDocument.getDocumentName() + " is rejected. Kindly upload new file.");
                        txtRelationRejected.setVisibility(View.VISIBLE);
                        ivDocVerified.setVisibility(View.GONE);
                    } else if (uploadedDocument.getVerificationStatus().equalsIgnoreCase("1")) {
                        Drawable drawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            drawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                        }
                        layoutRelation.setBackground(drawable);
                        txtRelationRejected.setVisibility(View.GONE);
                    } else {
                        Drawable drawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            drawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                        }
                        layoutRelation.setBackground(drawable);
                        txtRelationRejected.setVisibility(View.GONE);
                    }
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        drawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                    }
                    layoutRelation.setBackground(drawable);
                    txtRelationRejected.setVisibility(View.GONE);
                }

                layoutRelationPlaceholder.setVisibility(View.GONE);

                // getDocumentGroupObject is inherited from DocumentBaseFragment; later passes add
                // to the group it returned.
                if (imageObj == null) {
                    documentsGroup = getDocumentGroupObject(uploadedDocument);
                } else {
                    documentsGroup = (DocumentsGroup) imageObj;
                    documentsGroup.getDocumentList().add(uploadedDocument);
                }

                ivRelationView.setTag(null);
                ivRelationView.setTag(documentsGroup);
            }
        } else {
            spinnerDocument.setVisibility(View.VISIBLE);
        }
    }

    public int getDocType() {
        return this.docType;
    }

    @Override
    public void onSubmit() {
        // Skipped silently when no ActivityCallback was attached.
        if (activityCallback != null)
            activityCallback.onSuccess();
    }

    @Override
    public void validateDocs() {

    }

    @Override
    public void onIncomeResponse(FinancialDocument data, boolean isReadOnly) {

    }

    @Override
    public void onKycResponse(KYCDocument data, boolean isReadOnly) {

    }

    @Override
    public void onDocumentsAddressResponse(AddressProofDocument data, boolean isReadOnly) {

    }

    @Override
    public void onRelationProofDocumentResponse(RelationProofDocument data, boolean isReadOnly) {
        // The payload goes into the static bundle first, so a view created later still gets it.
        // The shown views are refreshed only while the fragment is attached.
        args.putSerializable(DATA, data);
        if (isAdded()) {
            this.isReadOnly = isReadOnly;
            setData(data);
        }
    }

    @Override
    public void onDocumentsBankingDetailsResponse(BankingDetailsDocument data, boolean isReadOnly) {

    }

    @Override
    public void onBusinessProofDocumentResponse(BusinessProofDocument data, boolean isReadOnly) {

    }

    @Override
    public void onNachResponse(NachDocument data, boolean isReadOnly) {

    }

    @Override
    public void onOthersResponse(OtherDocument data, boolean isReadOnly) {

    }
}
