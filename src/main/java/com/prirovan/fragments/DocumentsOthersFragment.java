/*
 * Shows one category of supporting documents (relationship, address, business, bank or other,
 * chosen by docType) and lets the user pick a document type and upload it, or view what was
 * already uploaded. setData is the single entry for content: it fills the type spinner with a
 * blank leading entry, then setUploadedDocuments swaps the spinner for a preview tinted by
 * verification status. Data first comes from the static args Bundle filled by newInstance and
 * later from onOthersResponse, which also writes back into args. View tags carry state between
 * steps: the placeholder holds the chosen Document and the preview holds the uploaded
 * DocumentsGroup, and each click handler reads its tag to start FilePickerActivity. validateDocs
 * treats a still-visible spinner as a pending upload.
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

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import com.prirovan.R;
import com.prirovan.activities.FilePickerActivity;
import com.prirovan.adapters.PendingDocumentsAdapter;
import com.prirovan.adapters.SpinnerAdapter;
import com.prirovan.adapters.UploadedDocumentsAdapter;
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

public class DocumentsOthersFragment extends DocumentBaseFragment implements FragmentCallback, View.OnClickListener, OnDocumentsResponseListener {

    /**
     * Bundle key for the OtherDocument; onOthersResponse rewrites the same key so a rebuilt view
     * reads fresh data.
     */
    private final static String DATA = "data";
    private TextView tvDocumentName, tvTitleDescription, txtOtherRejected;
    private AppCompatSpinner spinnerDocument;
    private List<Document> pendingDocumentsList = new ArrayList<>();
    private TextView tvCategoryRequestedTitle;
    private LinearLayout layoutOther, layoutOtherPlaceholder;
    private ImageView ivOtherView;
    private PendingDocumentsAdapter pendingDocumentsAdapter;
    private TextView tvErrorPendingDocs;
    private UploadedDocumentsAdapter uploadedDocumentsAdapter;
    private List<DocumentsGroup> uploadedDocumentsGroupList = new ArrayList<>();
    private HashMap<String, Integer> uploadedDocTypeIds = new HashMap<>();
    private int previousSelected = 0;
    private ImageView ivDocVerified;
    /**
     * Picks both the header texts and the category string sent to the picker; only values 4 to 8
     * are handled.
     */
    private int docType;
    /**
     * Static, so every instance shares it; onViewCreated reads this field rather than
     * getArguments(), so it sees whatever newInstance or onOthersResponse stored last.
     */
    public static Bundle args;


    /**
     * The Bundle built here is both the static field and this fragment's arguments; clearing the
     * old Bundle first also empties it for any earlier fragment that was handed that same object.
     */
    public static DocumentsOthersFragment newInstance(String baseUrl, OtherDocument data, boolean isReadOnly, int docType) {
        DocumentsOthersFragment documentsOthersFragment = new DocumentsOthersFragment();

        if (args != null) {
            args.clear();
        }

        args = new Bundle();
        args.putString("baseUrl", baseUrl);
        args.putSerializable(DATA, data);
        args.putBoolean("isReadOnly", isReadOnly);
        args.putInt("docType", docType);

        documentsOthersFragment.setArguments(args);

        return documentsOthersFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.fragment_documents_others, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be looked up before listeners are registered, and the static args must be
        // read before setData, which uses baseUrl and isReadOnly.
        initViews(view);
        registerListeners();

        // If args is null, data stays null and setData leaves the views as inflated.
        OtherDocument data = null;
        getArguments();

        if (args != null) {
            data = (OtherDocument) args.getSerializable(DATA);
            baseUrl = args.getString("baseUrl");
            isReadOnly = args.getBoolean("isReadOnly");
            docType = args.getInt("docType");
        }

        setData(data);
        setTitleAndDescription();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity comes from the base class; when it does not implement ActivityCallback,
        // activityCallback is left as it was and onSubmit then does nothing if it is null.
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
        tvErrorPendingDocs = view.findViewById(R.id.tvErrorPendingDocs);

    }

    private void registerListeners() {
        spinnerDocument.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the blank Document that setData inserts at the head of the list,
                // so it means no type has been chosen.
                if (i > 0) {
                    Document document = (Document) adapterView.getSelectedItem();

                    layoutOther.setVisibility(View.GONE);
                    layoutOtherPlaceholder.setVisibility(View.VISIBLE);
                    // Clearing the preview tag makes a tap on the old preview do nothing until a
                    // new upload group is set.
                    ivOtherView.setTag(null);

                    // onClick reads this Document back to know which type to upload.
                    layoutOtherPlaceholder.setTag(document);

                    // A name containing "passport" in any case is shown with a suffix, e.g.
                    // "Passport" becomes "Passport Back".
                    if (document.getName().toLowerCase().contains("passport")) {
                        tvCategoryRequestedTitle.setText(document.getName() + " Back");
                    } else {
                        tvCategoryRequestedTitle.setText(document.getName());
                    }

                    tvCategoryRequestedTitle.setVisibility(View.VISIBLE);
                } else if (i == 0) {
                    layoutOther.setVisibility(View.GONE);
                    layoutOtherPlaceholder.setVisibility(View.GONE);
                    ivOtherView.setTag(null);
                    layoutOtherPlaceholder.setTag(null);
                    tvCategoryRequestedTitle.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        layoutOtherPlaceholder.setOnClickListener(this);

        // Reopens the picker for the uploaded group; it needs a DocumentsGroup tag with a
        // non-empty type id, and otherwise the tap is ignored. Only this path passes isReadOnly to
        // the picker.
        ivOtherView.setOnClickListener(view -> {
            try {
                if (view.getTag() != null) {
                    DocumentsGroup documentsGroupObject = (DocumentsGroup) view.getTag();
                    Intent filePickerIntent = new Intent(activity, FilePickerActivity.class);
                    if (documentsGroupObject.getDocumentTypeId() != null && !documentsGroupObject.getDocumentTypeId().equalsIgnoreCase("")) {
                        filePickerIntent.putExtra("documentTypeId", documentsGroupObject.getDocumentTypeId());

                        filePickerIntent.putExtra("documentCategory", getDocumentCategory());
                        filePickerIntent.putExtra("documentGroup", documentsGroupObject);
                        filePickerIntent.putExtra("isReadOnly", isReadOnly);
                        activity.startActivityForResult(filePickerIntent, Constants.RequestCode.FILE_PICKER_ACTIVITY);
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                makeToast("Oops, please try again in sometime time or report this issue to support@helpdesk.example");
            }
        });
    }

    /**
     * For a docType outside 4 to 8 the header keeps the text from the layout.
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
                tvDocumentName.setText("Banking documents (Non-Mandatory)");
                tvTitleDescription.setText("These documents are non-mandatory.");
                break;

            default:
                break;


        }
    }

    /**
     * Both branches build the same spinner; they differ only in that the spinner is hidden at the
     * end when no category is requested. The list is copied so that inserting the blank entry
     * leaves the model's list unchanged, and the blank entry is added only when there is at least
     * one real type.
     */
    private void setData(OtherDocument data) {
        if (data != null) {

            List<Document> categorisedDocuments;

            if (data.getIsCategoryRequested()) {

                categorisedDocuments = new ArrayList<>(data.getCategorisedDocuments());

                if (categorisedDocuments.size() > 0) {
                    Document document = new Document();
                    categorisedDocuments.add(0, document);
                }
                spinnerDocument.setVisibility(View.VISIBLE);
                tvCategoryRequestedTitle.setVisibility(View.VISIBLE);

                setCategoryAdapter(categorisedDocuments);
            } else {

                categorisedDocuments = new ArrayList<>(data.getCategorisedDocuments());

                if (categorisedDocuments.size() > 0) {
                    Document document = new Document();
                    categorisedDocuments.add(0, document);
                }
                spinnerDocument.setVisibility(View.VISIBLE);
                tvCategoryRequestedTitle.setVisibility(View.VISIBLE);

                setCategoryAdapter(categorisedDocuments);

                // This can be undone by setUploadedDocuments: with a null upload list it makes the
                // spinner visible again, whichever branch ran.
                spinnerDocument.setVisibility(View.GONE);
            }

            // Runs after the spinner is set up so that existing uploads can hide it again.
            setUploadedDocuments(data.getUploadedDocuments());

            // Read-only mode only disables the spinner; the placeholder and preview clicks still
            // respond.
            validateReadOnly();

        }
    }

    private void validateReadOnly() {
        if (isReadOnly) {
            spinnerDocument.setEnabled(false);
        }
    }

    /**
     * A new adapter is built on every call and position 0, the blank entry, is selected.
     */
    private void setCategoryAdapter(List<Document> categorisedDocuments) {
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(activity, R.layout.spinner_item, categorisedDocuments);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerDocument.setAdapter(spinnerAdapter);
        spinnerDocument.setSelection(0);
    }

    /**
     * Returns an empty string for a docType outside 4 to 8, and that value is still sent to the
     * picker.
     */
    private String getDocumentCategory() {

        String documentCategory = "";

        switch (docType) {
            case 5:
                documentCategory = "relationship";
                break;

            case 4:
                documentCategory = "address";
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
        // Only the placeholder is registered with this listener; the preview uses its own lambda.
        switch (view.getId()) {
            case R.id.layoutOtherPlaceholder:
                try {
                    if (view.getTag() != null) {
                        Document document = (Document) view.getTag();

                        // A fresh group carrying just the chosen type's name and id, sent so the
                        // picker knows what is being uploaded.
                        DocumentsGroup documentsGroupObject = new DocumentsGroup();

                        // An entry lacking either a name or an id is ignored without any message.
                        if (document.getName() != null && !document.getName().equalsIgnoreCase("") && document.getId() != null && !document.getId().equalsIgnoreCase("")) {
                            documentsGroupObject.setDocumentName(document.getName());
                            documentsGroupObject.setDocumentTypeId(document.getId());

                            Intent filePickerIntent = new Intent(activity, FilePickerActivity.class);
                            filePickerIntent.putExtra("documentTypeId", document.getId());
                            filePickerIntent.putExtra("documentCategory", getDocumentCategory());
                            filePickerIntent.putExtra("documentGroup", documentsGroupObject);
                            activity.startActivityForResult(filePickerIntent, Constants.RequestCode.FILE_PICKER_ACTIVITY);
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    makeToast("Oops, please try again in sometime time or report this issue to support@helpdesk.example");
                }


                break;
        }
    }


    /**
     * Rebuilds the upload view from scratch: all uploads are gathered into one DocumentsGroup
     * stored on the preview's tag, and the shared views end up showing the last upload.
     */
    private void setUploadedDocuments(List<UploadedDocument> uploadedDocumentList) {


        uploadedDocumentsGroupList.clear();
        uploadedDocTypeIds.clear();
        // Clearing the tag first makes the first upload in the loop start a new group instead of
        // joining a group left from an earlier call.
        ivOtherView.setTag(null);


        DocumentsGroup documentsGroupObject = new DocumentsGroup();
        List<UploadedDocument> uploadedDocumentObjects = new ArrayList<>();

        ivDocVerified.setVisibility(View.GONE);

        if (uploadedDocumentList != null) {
            for (UploadedDocument upload : uploadedDocumentList) {
                // Each upload gets the fragment's baseUrl before its path is used to load the
                // image.
                upload.setBaseUrl(baseUrl);
                upload.setDocumentPath(upload.getDocumentPath());

                // Once any upload exists the spinner is hidden, so validateDocs no longer counts
                // this category as pending.
                spinnerDocument.setVisibility(View.GONE);

                // Read before this pass overwrites it: null on the first upload, and the group
                // built so far on later ones.
                Object tag = ivOtherView.getTag();

                layoutOther.setVisibility(View.VISIBLE);

                // Clears the previous image so it does not show while Picasso loads the new one.
                ivOtherView.setImageBitmap(null);
                ivOtherView.setImageResource(android.R.color.transparent);

                if (upload.getDocumentName().toLowerCase().contains("passport")) {
                    tvCategoryRequestedTitle.setText(upload.getDocumentName() + " Back");
                } else {
                    tvCategoryRequestedTitle.setText(upload.getDocumentName());
                }

                // The stored path decides the preview: images load from the full path with a
                // banner placeholder, and anything else shows the PDF icon.
                if (CommonUtil.isImage(upload.getDbDocPath())) {
                    Picasso.with(activity)
                            .load(upload.getDocumentPath())
                            .placeholder(getResources().getDrawable(R.drawable.ic_placeholder_banner))
                            .into(ivOtherView);

                    ivDocVerified.setVisibility(View.VISIBLE);

                } else {
                    Picasso.with(activity)
                            .load(R.drawable.ic_file_pdf)
                            .placeholder(getResources().getDrawable(R.drawable.ic_file_pdf))
                            .into(ivOtherView);

                    ivDocVerified.setVisibility(View.VISIBLE);

                    // The LayoutParams constructor takes width and height in pixels, so the
                    // preview gets a fixed size here.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(100, 133);
                    ivOtherView.setLayoutParams(layoutParams);
                }

                // Status "2" gets a red border, the rejection message and no verified icon; "1",
                // any other value and null all get a green border with the message hidden. Only
                // one card exists, so the last upload decides the result: with statuses "2" then
                // "1", the card ends green with no message.
                if (upload.getVerificationStatus() != null) {

                    if (upload.getVerificationStatus().equalsIgnoreCase("2")) {

                        // mutate() keeps the tint from changing other users of the same drawable
                        // resource.
                        Drawable drawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();

                        // setTint needs API 21, so older devices keep the untinted drawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            drawable.setTint(ContextCompat.getColor(getContext(), R.color.statusRedTextColor));
                        }

                        layoutOther.setBackground(drawable);

                        txtOtherRejected.setText("*Your " + upload.getDocumentName() + " is rejected. Kindly upload new file.");
                        txtOtherRejected.setVisibility(View.VISIBLE);

                        ivDocVerified.setVisibility(View.GONE);

                    } else if (upload.getVerificationStatus().equalsIgnoreCase("1")) {

                        Drawable drawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            drawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                        }

                        layoutOther.setBackground(drawable);

                        txtOtherRejected.setVisibility(View.GONE);

                    } else {

                        Drawable drawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            drawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                        }

                        layoutOther.setBackground(drawable);

                        txtOtherRejected.setVisibility(View.GONE);
                    }
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        drawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                    }

                    layoutOther.setBackground(drawable);

                    txtOtherRejected.setVisibility(View.GONE);
                }

                layoutOtherPlaceholder.setVisibility(View.GONE);


                // The first upload builds the group through the base class's
                // getDocumentGroupObject; later uploads are appended in place to that group's
                // document list.
                if (tag == null) {
                    documentsGroupObject = getDocumentGroupObject(upload);

                } else {
                    documentsGroupObject = (DocumentsGroup) tag;
                    uploadedDocumentObjects = documentsGroupObject.getDocumentList();
                    uploadedDocumentObjects.add(upload);
                }

                // The null is overwritten at once by the group, which the preview's click handler
                // then reads.
                ivOtherView.setTag(null);
                ivOtherView.setTag(documentsGroupObject);
            }
        } else {
            spinnerDocument.setVisibility(View.VISIBLE);
        }
    }

    public int getDocType() {
        return docType;
    }

    @Override
    public void onSubmit() {
        if (activityCallback != null) {
            activityCallback.onSuccess();
        }
    }

    @Override
    public void onOthersResponse(OtherDocument otherDocument, boolean isReadOnly) {
        // Written even when the fragment is not added, so a later onViewCreated shows this data.
        // The isReadOnly flag is not stored in args, so a rebuilt view uses the flag from
        // newInstance.
        args.putSerializable(DATA, otherDocument);
        // setData touches views, so it runs only while the fragment is attached.
        if (isAdded()) {
            this.isReadOnly = isReadOnly;
            setData(otherDocument);
        }
    }

    @Override
    public void validateDocs() {
        // A spinner still shown means nothing has been uploaded for this category yet, which
        // counts as pending. No pending-documents list is built on this tab.
        if ((pendingDocumentsAdapter != null && pendingDocumentsAdapter.getItemCount() > 0) || spinnerDocument.getVisibility() == View.VISIBLE) {
            tvErrorPendingDocs.setVisibility(View.VISIBLE);
        } else {
            tvErrorPendingDocs.setVisibility(View.GONE);
        }
    }

    /**
     * This tab reacts only to onOthersResponse; the other category callbacks are left empty.
     */
    @Override
    public void onKycResponse(KYCDocument data, boolean isReadOnly) {

    }

    @Override
    public void onDocumentsAddressResponse(AddressProofDocument data, boolean isReadOnly) {

    }

    @Override
    public void onDocumentsBankingDetailsResponse(BankingDetailsDocument data, boolean isReadOnly) {

    }

    @Override
    public void onIncomeResponse(FinancialDocument financialDocument, boolean isReadOnly) {

    }

    @Override
    public void onRelationProofDocumentResponse(RelationProofDocument data, boolean isReadOnly) {

    }

    @Override
    public void onBusinessProofDocumentResponse(BusinessProofDocument data, boolean isReadOnly) {

    }

    @Override
    public void onNachResponse(NachDocument nachDocument, boolean isReadOnly) {

    }
}
