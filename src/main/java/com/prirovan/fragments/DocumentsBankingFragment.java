/*
 * Shows one category of loan documents, chosen by docType, and lets the user pick a document type
 * and open FilePickerActivity to upload or view a file. A BankingDetailsDocument arrives either
 * through the static Bundle built by newInstance, read in onViewCreated, or later through
 * onDocumentsBankingDetailsResponse; both paths go through setData. setData fills the type spinner
 * when a category is requested, then renders uploaded files. Click handlers work through view
 * tags: the spinner stores the chosen Document on the placeholder, and setUploadedDocuments stores
 * a DocumentsGroup on the preview image. initViews must run before registerListeners and setData,
 * because both use the bound views.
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
 * Of the OnDocumentsResponseListener callbacks, only the banking-details response does any work
 * here; onSubmit forwards to the host activity, and the other document-type callbacks and
 * validateDocs are empty.
 */
public class DocumentsBankingFragment extends DocumentBaseFragment implements FragmentCallback, View.OnClickListener, OnDocumentsResponseListener {


    /**
     * Same key as the "data" literal used in newInstance and onDocumentsBankingDetailsResponse, so
     * both writes and this read hit one entry.
     */
    private static final String DATA = "data";
    private AppCompatSpinner spinnerDocument;
    private LinearLayout layoutBankingPlaceholder, layoutBanking;
    private ImageView ivBankingView;
    private TextView tvCategoryRequestedTitle, tvDocumentName, tvTitleDescription;
    /**
     * Static, so it is shared by every instance. onViewCreated reads this field rather than the
     * fragment's own arguments, so a view created now shows whatever the latest newInstance call
     * or banking response stored.
     */
    public static Bundle args;
    private List<DocumentsGroup> uploadedDocumentsGroupList = new ArrayList<>();
    private HashMap<String, Integer> uploadedDocTypeIds = new HashMap<>();
    private int previousSelected = 0;
    /**
     * Selects the header texts and the category string sent to the file picker; only the values 4
     * to 8 are mapped, and any other value leaves the header untouched and gives an empty
     * category.
     */
    private int docType;
    private ImageView ivDocVerified;
    private TextView txtBankingRejected;
    private TextView tvErrorPendingDocs;


    public DocumentsBankingFragment() {
        // Required empty public constructor
    }

    /**
     * Clears the Bundle left by the previous call before replacing the static reference. The
     * fragment also receives the new Bundle as its arguments.
     */
    public static DocumentsBankingFragment newInstance(String baseUrl, BankingDetailsDocument data, boolean isReadOnly, int docType) {
        DocumentsBankingFragment fragment = new DocumentsBankingFragment();
        if (args != null) {
            args.clear();
        }
        args = new Bundle();
        args.putString("baseUrl", baseUrl);
        args.putSerializable("data", data);
        args.putBoolean("isReadOnly", isReadOnly);
        args.putInt("docType", docType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_documents_banking, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        registerListeners();
        getArguments();

        // Stays null when no Bundle exists, and setData then changes nothing, so the view keeps
        // its layout defaults.
        BankingDetailsDocument data = null;

        if (args != null) {
            data = (BankingDetailsDocument) args.getSerializable(DATA);
            baseUrl = args.getString("baseUrl");
            isReadOnly = args.getBoolean("isReadOnly");
            docType = args.getInt("docType");
        }

        // Content is drawn first; the header texts are set afterwards from the docType read just
        // above.
        setData(data);
        setTitleAndDescription();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity comes from the base class. If the host does not implement ActivityCallback,
        // activityCallback is not set here and onSubmit does nothing.
        if (activity instanceof ActivityCallback) {
            activityCallback = (ActivityCallback) activity;
        }
    }

    private void initViews(View view) {
        tvDocumentName = view.findViewById(R.id.tvDocumentName);
        tvTitleDescription = view.findViewById(R.id.tvTitleDescription);
        tvCategoryRequestedTitle = view.findViewById(R.id.tvCategoryRequestedTitle);
        spinnerDocument = view.findViewById(R.id.spinnerDocument);
        layoutBankingPlaceholder = view.findViewById(R.id.layoutBankingPlaceholder);
        layoutBanking = view.findViewById(R.id.layoutBanking);
        ivBankingView = view.findViewById(R.id.ivBankingView);
        ivDocVerified = view.findViewById(R.id.ivDocVerified);
        txtBankingRejected = view.findViewById(R.id.txtBankingRejected);
    }


    private void registerListeners() {
        spinnerDocument.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the blank Document that setData puts first, so only positions
                // above 0 stand for a real document type.
                if (position > 0) {
                    Document document = (Document) parent.getSelectedItem();
                    layoutBanking.setVisibility(View.GONE);
                    layoutBankingPlaceholder.setVisibility(View.VISIBLE);

                    // Clearing the preview tag makes the preview click do nothing until
                    // setUploadedDocuments attaches a group again.
                    ivBankingView.setTag(null);

                    // onClick reads this tag to decide which document type to upload.
                    layoutBankingPlaceholder.setTag(document);

                    // For a name such as "Passport", the title becomes "Passport Back"; the check
                    // ignores case.
                    if (document.getName().toLowerCase().contains("passport")) {
                        tvCategoryRequestedTitle.setText(document.getName() + " Back");
                    } else {
                        tvCategoryRequestedTitle.setText(document.getName());
                    }

                    tvCategoryRequestedTitle.setVisibility(View.VISIBLE);
                } else if (position == 0) {
                    layoutBanking.setVisibility(View.GONE);
                    layoutBankingPlaceholder.setVisibility(View.GONE);

                    ivBankingView.setTag(null);

                    layoutBankingPlaceholder.setTag(null);
                    tvCategoryRequestedTitle.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        layoutBankingPlaceholder.setOnClickListener(this);

        // Opens an already uploaded group in the file picker. Unlike the placeholder click, the
        // category sent here is always "bank" and the read-only flag is passed along.
        ivBankingView.setOnClickListener(v -> {
            try {
                if ((DocumentsGroup) v.getTag() != null) {
                    DocumentsGroup documentsGroup = (DocumentsGroup) v.getTag();
                    Intent intent = new Intent(activity, FilePickerActivity.class);
                    // A group without a document type id opens nothing, and no message is shown.
                    if (documentsGroup.getDocumentTypeId() != null && !documentsGroup.getDocumentTypeId().equalsIgnoreCase("")) {
                        intent.putExtra("documentTypeId", documentsGroup.getDocumentTypeId());
                        intent.putExtra("documentCategory", "bank");
                        intent.putExtra("documentGroup", documentsGroup);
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
     * Only docType values 4 to 8 set the header texts; for any other value the layout's own texts
     * stay.
     */
    private void setTitleAndDescription() {
        switch (docType) {
            case 4:
                tvDocumentName.setText("Address documents");
                tvTitleDescription.setText("We need your address documents to confirm your address details");
                break;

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

            case 8:
                tvDocumentName.setText("Other documents");
                tvTitleDescription.setText("We need your banking proof, to transfer your loan amount.");
                break;

        }
    }

    private void setData(BankingDetailsDocument data) {
        if (data != null) {

            // When a category is requested, the user must choose a document type from the spinner
            // before the upload placeholder appears. When no category is requested, the spinner is
            // hidden.
            if (data.getIsCategoryRequested()) {
                List<Document> categorisedDocuments = new ArrayList<>(data.getCategorisedDocuments());
                // A blank Document goes in front only when there are real entries, so that
                // position 0 means "nothing chosen". This works on a copy, so the list held by
                // data is left as it is, and an empty list gets no blank entry.
                if (categorisedDocuments.size() > 0)
                    categorisedDocuments.add(0, new Document());
                spinnerDocument.setVisibility(View.VISIBLE);
                tvCategoryRequestedTitle.setVisibility(View.VISIBLE);
                setCategoryAdapter(categorisedDocuments);
            } else {
                spinnerDocument.setVisibility(View.GONE);
            }

            // Runs after the spinner setup because it may hide the spinner again: any uploaded
            // document hides it, and a null list shows it.
            List<UploadedDocument> uploadedDocuments = data.getUploadedDocuments();
            setUploadedDocuments(uploadedDocuments);
            // validateReadOnly only disables the spinner; nothing in this fragment enables it
            // again, so a later response with isReadOnly false leaves it disabled.
            validateReadOnly();
        }
    }

    private void validateReadOnly() {
        if (isReadOnly) {
            spinnerDocument.setEnabled(false);
        }
    }

    //  populate the category spinner
    private void setCategoryAdapter(List<Document> documents) {
        SpinnerAdapter categoryAdapter = new SpinnerAdapter<Document>(activity, R.layout.spinner_item, documents);
        categoryAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);

        spinnerDocument.setAdapter(categoryAdapter);
        // Selecting position 0 starts the spinner on the blank entry, which the listener treats as
        // nothing chosen.
        spinnerDocument.setSelection(0);
    }

    /**
     * Maps docType to the category extra sent to the file picker, for example 7 gives "bank" and 4
     * gives "address"; unmapped values give an empty string.
     */
    private String getDocumentCategory() {
        switch (docType) {
            case 4:
                return "address";

            case 5:
                return "relationship";

            case 6:
                return "business";

            case 7:
                return "bank";

            case 8:
                return "other";

            default:
                return "";
        }
    }

    @Override
    public void onClick(View v) {
        // Only the upload placeholder is registered with this listener, so it is the only case
        // handled.
        switch (v.getId()) {
            case R.id.layoutBankingPlaceholder:
                try {
                    if ((Document) v.getTag() != null) {
                        Document selectedDoc = (Document) v.getTag();
                        DocumentsGroup documentsGroup = new DocumentsGroup();
                        // Needs both a non-empty name and a non-empty id. The blank first spinner
                        // entry has neither, so a blank Document never opens the picker.
                        if (selectedDoc.getName() != null && !selectedDoc.getName().equalsIgnoreCase("") &&
                                selectedDoc.getId() != null && !selectedDoc.getId().equalsIgnoreCase("")) {
                            documentsGroup.setDocumentName(selectedDoc.getName());
                            documentsGroup.setDocumentTypeId(selectedDoc.getId());
                            Intent intent = new Intent(activity, FilePickerActivity.class);
                            intent.putExtra("documentTypeId", selectedDoc.getId());
                            intent.putExtra("documentCategory", getDocumentCategory());
                            intent.putExtra("documentGroup", documentsGroup);
                            activity.startActivityForResult(intent, Constants.RequestCode.FILE_PICKER_ACTIVITY);
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    makeToast("Oops, please try again in sometime time or report this issue to support@lender.example");
                }

                break;
        }
    }

    /**
     * Every uploaded document is drawn into the same single preview, so the last one in the list
     * is the one shown. All of them are gathered into one DocumentsGroup: the first builds the
     * group and later ones are appended. Example: for uploads A and B, the group is built from A,
     * B is added to it, and the image shows B.
     */
    private void setUploadedDocuments(List<UploadedDocument> uploadedDocuments) {
        uploadedDocumentsGroupList.clear();
        uploadedDocTypeIds.clear();

        ivBankingView.setTag(null);

        DocumentsGroup documentGroupObject = new DocumentsGroup();
        List<UploadedDocument> documentList = new ArrayList<>();
        // Kept hidden until a document is actually drawn below, so an empty or null list shows no
        // verified mark.
        ivDocVerified.setVisibility(View.GONE);
        if (uploadedDocuments != null) {
            for (UploadedDocument document : uploadedDocuments) {
                document.setBaseUrl(baseUrl);
                document.setDocumentPath(document.getDocumentPath());
                spinnerDocument.setVisibility(View.GONE);
                // Read before the tag is reset at the end of this pass. It is null for the first
                // document and holds the group being built for every later one.
                Object object = ivBankingView.getTag();

                layoutBanking.setVisibility(View.VISIBLE);

                // Clears the previous picture so an earlier document does not stay visible while
                // Picasso loads the new one.
                ivBankingView.setImageBitmap(null);
                ivBankingView.setImageResource(android.R.color.transparent);

                if (document.getDocumentName().toLowerCase().contains("passport")) {
                    tvCategoryRequestedTitle.setText(document.getDocumentName() + " Back");
                } else {
                    tvCategoryRequestedTitle.setText(document.getDocumentName());
                }

                // The decision is made on the stored path, but an image is loaded from
                // getDocumentPath after the base URL has been set on the document above. Files
                // that are not images show a PDF icon at a fixed 100 by 133 pixels.
                if (CommonUtil.isImage(document.getDbDocPath())) {
                    Picasso
                            .with(activity)
                            .load(document.getDocumentPath())
                            .placeholder(getResources().getDrawable(R.drawable.ic_placeholder_banner))
                            .into(ivBankingView);

                    ivDocVerified.setVisibility(View.VISIBLE);

                } else {
                    Picasso
                            .with(activity)
                            .load(R.drawable.ic_file_pdf)
                            .placeholder(getResources().getDrawable(R.drawable.ic_file_pdf))
                            .into(ivBankingView);
                    ivDocVerified.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(100, 133);
                    ivBankingView.setLayoutParams((LinearLayout.LayoutParams) params);
                }

                // Status "2" tints the card red, shows the rejection text and hides the verified
                // mark. Status "1", any other status, and a null status all tint it green and hide
                // the rejection text.
                if (document.getVerificationStatus()!=null) {
                    if (document.getVerificationStatus().equalsIgnoreCase("2")) {

                        // mutate keeps the tint from affecting other views that use the same
                        // drawable. setTint needs API 21, so on older devices the card keeps its
                        // untinted background.
                        Drawable background = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            background.setTint(ContextCompat.getColor(getContext(), R.color.statusRedTextColor));
                        }
                        layoutBanking.setBackground(background);
                        txtBankingRejected.setText("*Your " + document.getDocumentName() + " is rejected. Kindly upload new file.");
                        txtBankingRejected.setVisibility(View.VISIBLE);
                        ivDocVerified.setVisibility(View.GONE);
                    } else if (document.getVerificationStatus().equalsIgnoreCase("1")) {

                        Drawable background = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            background.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                        }
                        layoutBanking.setBackground(background);
                        txtBankingRejected.setVisibility(View.GONE);
                    } else {
                        Drawable background = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            background.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                        }
                        layoutBanking.setBackground(background);
                        txtBankingRejected.setVisibility(View.GONE);
                    }

                } else {
                    Drawable background = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        background.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                    }
                    layoutBanking.setBackground(background);
                    txtBankingRejected.setVisibility(View.GONE);
                }

                // Once a file exists, the upload placeholder is hidden; replacing the file goes
                // through the preview click instead.
                layoutBankingPlaceholder.setVisibility(View.GONE);
                if (object == null) {
                    documentGroupObject = getDocumentGroupObject(document);
                } else {
                    documentGroupObject = (DocumentsGroup) object;
                    documentGroupObject.getDocumentList().add(document);
                }
                ivBankingView.setTag(null);
                ivBankingView.setTag(documentGroupObject);
            }
        } else {
            // With no uploaded list, the spinner is shown so the user can choose a type to upload.
            spinnerDocument.setVisibility(View.VISIBLE);
        }
    }

    public int getDocType() {
        return docType;
    }

    @Override
    public void onSubmit() {
        // A null callback means the host did not implement ActivityCallback, and submitting then
        // has no effect.
        if (activityCallback != null)
            activityCallback.onSuccess();
    }

    @Override
    public void onDocumentsBankingDetailsResponse(BankingDetailsDocument data, boolean isReadOnly) {
        // Stored first so a view created later in onViewCreated renders this latest data. The
        // isAdded check skips drawing when the fragment is not attached to an activity.
        args.putSerializable("data", data);
        if (isAdded()) {
            this.isReadOnly = isReadOnly;
            setData(data);
        }
    }

    /**
     * This fragment shows only banking-details data, so it ignores the responses for the other
     * document types.
     */
    @Override
    public void onDocumentsAddressResponse(AddressProofDocument data, boolean isReadOnly) {
    }

    @Override
    public void onIncomeResponse(FinancialDocument data, boolean isReadOnly) {
    }

    @Override
    public void onKycResponse(KYCDocument data, boolean isReadOnly) {
    }

    @Override
    public void onRelationProofDocumentResponse(RelationProofDocument data, boolean isReadOnly) {
    }

    @Override
    public void onBusinessProofDocumentResponse(BusinessProofDocument data, boolean isReadOnly) {
    }

    @Override
    public void onOthersResponse(OtherDocument data, boolean isReadOnly) {
    }

    @Override
    public void onNachResponse(NachDocument data, boolean isReadOnly) {
    }

    /**
     * This fragment runs no validation of its own when asked to validate documents.
     */
    @Override
    public void validateDocs() {
    }
}
