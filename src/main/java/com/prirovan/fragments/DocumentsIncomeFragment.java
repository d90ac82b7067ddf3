/*
 * Shows the income-proof part of the documents screen and starts document uploads or net-banking
 * bank-statement analysis from it. newInstance stores the FinancialDocument in a static Bundle,
 * which onViewCreated reads and onIncomeResponse rewrites; setData then binds it to a Finbit
 * button, an optional category spinner and two upload slots. Uploaded bank statements (types 19
 * and 20) fill the first slot, and other uploads fill the second, which is labelled optional.
 * Clicking an empty slot launches an upload activity for the Document in its tag, and clicking a
 * filled slot reopens the DocumentsGroup in its tag. After the net-banking web view returns, a
 * Handler polls bank analysis every five seconds until it succeeds or the host's timeout passes;
 * isBankAnalysisResSuccess is shared by the polls, the timeout and the status update.
 */
package com.prirovan.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.prirovan.activities.BankStmtUploadActivity;
import com.prirovan.activities.DocumentsActivity;
import com.prirovan.activities.FilePickerActivity;
import com.prirovan.activities.WebViewBankStmtActivity;
import com.prirovan.adapters.SpinnerAdapter;
import com.prirovan.bottomsheets.FinbitBottomSheetFragment;
import com.prirovan.bottomsheets.SuccessBottomSheetFragment;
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
import com.prirovan.network.NetworkManager;
import com.prirovan.utils.CollectionUtil;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.Constants;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.EduvanzLogger;
import com.prirovan.views.EduvanzButton;
import com.prirovan.views.EduvanzUploadedDocument;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Plays three callback roles: FragmentCallback for onSubmit, View.OnClickListener for the Finbit
 * button and both placeholders, and OnDocumentsResponseListener, of which only onIncomeResponse
 * has a body.
 */
public class DocumentsIncomeFragment extends DocumentBaseFragment implements FragmentCallback, View.OnClickListener, OnDocumentsResponseListener {

    /**
     * Bundle key for the serialized FinancialDocument, written by newInstance and onIncomeResponse
     * and read back in onViewCreated.
     */
    private static final String DATA = "data";
    private EduvanzButton btnFinbit;
    /**
     * Shown in place of the Finbit button once a Finbit document exists; setUploadedDocuments
     * hands it that document's DocumentsGroup, which its click listener reads back to download the
     * first file.
     */
    private EduvanzUploadedDocument eduvanzUploadedDocument;
    private AppCompatSpinner spinnerDocument;
    private TextView tvCategoryRequestedTitle;
    /**
     * Empty-card view for the first slot; its tag is the Document (id and name) to upload on
     * click, or null when nothing is to be requested.
     */
    private LinearLayout layoutOtherPlaceholder;
    private LinearLayout layoutOther;
    /**
     * Preview of the first slot's upload; its tag is the DocumentsGroup reopened on click, and it
     * stays null while the slot has no upload.
     */
    private ImageView ivOtherView;
    private ImageView ivDocVerified;
    private TextView txtOtherRejected;
    /**
     * Wraps the first slot; hidden when a Finbit document is bound and shown again by any type 19
     * or 20 upload.
     */
    private LinearLayout layoutOtherIncomeProof;

    /**
     * Second-slot counterparts of the views above; this slot's title always carries " (OPTIONAL)"
     * and its uploads always go through FilePickerActivity.
     */
    private TextView tvCategoryRequestedTitle1;
    private LinearLayout layoutOtherPlaceholder1;
    private LinearLayout layoutOther1;
    private ImageView ivOtherView1;
    private ImageView ivDocVerified1;
    private TextView txtOtherRejected1;
    /**
     * Separator text that is only ever hidden here, when the pending list can't be read and the
     * Finbit status is not 0.
     */
    private TextView tvOr;

    private List<Document> pendingDocumentsList = new ArrayList<>();
    private List<DocumentsGroup> uploadedDocumentsGroupList = new ArrayList<>();
    private HashMap<String, Integer> uploadedDocTypeIds = new HashMap<>();
    /**
     * Taken from the arguments and copied onto every uploaded document before its path is used.
     */
    private String baseUrl;
    /**
     * Shared by loop, its timeout and updatedNetbankingStatus: once true, loop stops re-posting
     * itself and the timeout skips its failure report.
     */
    public boolean isBankAnalysisResSuccess = false;
    /**
     * Static, so one Bundle is shared by every instance: each newInstance replaces it, and
     * onViewCreated reads whichever Bundle was made last rather than this fragment's own
     * arguments.
     */
    public static Bundle args;

    /**
     * Clears the previous Bundle before building a new one, so a fragment still holding the old
     * Bundle as its arguments now sees it empty; the new Bundle is both set as arguments and kept
     * in args.
     */
    public static DocumentsIncomeFragment newInstance(String baseUrl, FinancialDocument financialDocument, boolean isReadOnly) {
        DocumentsIncomeFragment fragment = new DocumentsIncomeFragment();
        if (args != null) {
            args.clear();
        }
        args = new Bundle();
        args.putSerializable(DATA, financialDocument);
        args.putString("baseUrl", baseUrl);
        args.putBoolean("isReadOnly", isReadOnly);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates with attachToRoot false because the fragment manager adds the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_documents_income, container, false);
    }

    /**
     * initViews must run before registerListeners and setData, since both use the view fields.
     * When args is null, financialDocument stays null and setData binds nothing, so the layout's
     * own defaults remain.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        registerListeners();

        FinancialDocument financialDocument = null;
        if (args != null) {
            financialDocument = (FinancialDocument) args.getSerializable(DATA);
            baseUrl = args.getString("baseUrl");
            isReadOnly = args.getBoolean("isReadOnly");
        }

        setUploadProofTag();
        setData(financialDocument);
    }

    /**
     * Keeps the host as activityCallback only when it implements ActivityCallback; otherwise the
     * field keeps whatever value it had, and onSubmit reports nothing while it is null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (activity instanceof ActivityCallback) {
            activityCallback = (ActivityCallback) activity;
        }
    }

    /**
     * Resolves every view field from the inflated layout; every other method assumes these fields
     * are non-null.
     */
    private void initViews(View view) {
        btnFinbit = view.findViewById(R.id.btnFinbit);
        eduvanzUploadedDocument = view.findViewById(R.id.eduvanzUploadedDocument);
        spinnerDocument = view.findViewById(R.id.spinnerDocument);
        tvCategoryRequestedTitle = view.findViewById(R.id.tvCategoryRequestedTitle);
        layoutOtherPlaceholder = view.findViewById(R.id.layoutOtherPlaceholder);
        layoutOther = view.findViewById(R.id.layoutOther);
        ivOtherView = view.findViewById(R.id.ivOtherView);
        ivDocVerified = view.findViewById(R.id.ivDocVerified);
        txtOtherRejected = view.findViewById(R.id.txtOtherRejected);

        layoutOtherIncomeProof = view.findViewById(R.id.layoutOtherIncomeProof);

        tvCategoryRequestedTitle1 = view.findViewById(R.id.tvCategoryRequestedTitle1);
        layoutOtherPlaceholder1 = view.findViewById(R.id.layoutOtherPlaceholder1);
        layoutOther1 = view.findViewById(R.id.layoutOther1);
        ivOtherView1 = view.findViewById(R.id.ivOtherView1);
        ivDocVerified1 = view.findViewById(R.id.ivDocVerified1);
        txtOtherRejected1 = view.findViewById(R.id.txtOtherRejected1);
        tvOr = view.findViewById(R.id.tvOr);

    }

    private void setUploadProofTag() {
        Document document = new Document();
        document.setId("19");
        document.setName("bank statement - 3 months");


    }

    /**
     * Wires the Finbit button, the category spinner, both slots and the Finbit document view; it
     * is called once per view, after initViews.
     */
    private void registerListeners() {
        btnFinbit.setOnClickListener(this);
        spinnerDocument.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // A real category was chosen, so the first slot goes back to its empty card,
                // tagged with that Document, and a placeholder click will upload that type.
                if (position > 0) {
                    Document document = (Document) adapterView.getSelectedItem();
                    layoutOther.setVisibility(View.GONE);
                    layoutOtherPlaceholder.setVisibility(View.VISIBLE);
                    ivOtherView.setTag(null);
                    layoutOtherPlaceholder.setTag(document);
                    tvCategoryRequestedTitle.setText(document.getName());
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
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Placeholder clicks are handled in onClick, which reads the Document tag set here, by the
        // spinner or by setData.
        layoutOtherPlaceholder.setOnClickListener(this);
        // Acts only when setUploadedDocuments has tagged a group, and only for a non-empty type
        // id. The result goes to the host activity's onActivityResult, not this fragment's,
        // because activity.startActivityForResult is used.
        ivOtherView.setOnClickListener(view -> {
            try {
                if (view.getTag() != null) {
                    DocumentsGroup documentsGroup = (DocumentsGroup) view.getTag();
                    // This slot only holds bank statements (types 19 and 20), which
                    // BankStmtUploadActivity uploads and has analysed.
                    Intent intent = new Intent(activity, BankStmtUploadActivity.class);
                    if (documentsGroup.getDocumentTypeId() != null && !documentsGroup.getDocumentTypeId().equalsIgnoreCase("")) {
                        intent.putExtra("documentTypeId", documentsGroup.getDocumentTypeId());
                        intent.putExtra("documentCategory", "financial");
                        intent.putExtra("documentGroup", documentsGroup);
                        intent.putExtra("isReadOnly", isReadOnly);
                        intent.putExtra("doc_type_screen", "Income Proof Added Successfully");
                        activity.startActivityForResult(intent, 273);
                    }
                }
            } catch (Exception e) {
                // Any failure here, for example a tag that is not a DocumentsGroup, is recorded in
                // Crashlytics and shown as a toast instead of crashing the screen.
                FirebaseCrashlytics.getInstance().recordException(e);
                makeToast("Oops, please try again in sometime time or report this issue to support@lendco.example");
            }
        });


        layoutOtherPlaceholder1.setOnClickListener(this);
        // Same flow as the first preview, except that it opens FilePickerActivity with
        // Constants.RequestCode.FILE_PICKER_ACTIVITY, also through the activity.
        ivOtherView1.setOnClickListener(view -> {
            try {
                if (view.getTag() != null) {
                    DocumentsGroup documentsGroup = (DocumentsGroup) view.getTag();
                    Intent intent = new Intent(activity, FilePickerActivity.class);
                    if (documentsGroup.getDocumentTypeId() != null && !documentsGroup.getDocumentTypeId().equalsIgnoreCase("")) {
                        intent.putExtra("documentTypeId", documentsGroup.getDocumentTypeId());
                        intent.putExtra("documentCategory", "financial");
                        intent.putExtra("documentGroup", documentsGroup);
                        intent.putExtra("isReadOnly", isReadOnly);
                        intent.putExtra("doc_type_screen", "Income Proof Added Successfully");
                        activity.startActivityForResult(intent, Constants.RequestCode.FILE_PICKER_ACTIVITY);
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                makeToast("Oops, please try again in sometime time or report this issue to support@lendco.example");
            }
        });

        // Only tags that are DocumentsGroup objects are handled; only the group's first file is
        // downloaded, and a missing entry or path shows file_not_found instead.
        eduvanzUploadedDocument.registerOnClickListener(view -> {
            if (view.getTag() instanceof DocumentsGroup) {
                DocumentsGroup documentsGroup = (DocumentsGroup) view.getTag();
                UploadedDocument uploadedDocument = CollectionUtil.get(documentsGroup.getDocumentList(), 0);
                if (uploadedDocument != null && uploadedDocument.getDocumentPath() != null) {
                    downloadFile(uploadedDocument.getDocumentPath());
                } else {
                    makeToast(getString(R.string.file_not_found));
                }
            }
        });
    }

    /**
     * Binds one FinancialDocument in a fixed order: Finbit status, the spinner, pending
     * placeholders, uploaded files, and finally the read-only lock. Later steps override earlier
     * ones, so an uploaded file hides the placeholder drawn for its slot. A null argument changes
     * nothing.
     */
    private void setData(FinancialDocument financialDocument) {
        if (financialDocument != null) {
            // Status 0 enables the Finbit button, 1 swaps it for the uploaded-document view, and 2
            // disables it; any other value leaves both as they are.
            switch (financialDocument.getFinbitStatus()) {
                case 0:
                    btnFinbit.setEnable();
                    break;
                case 1:
                    btnFinbit.setVisibility(View.GONE);
                    eduvanzUploadedDocument.setVisibility(View.VISIBLE);
                    eduvanzUploadedDocument.showDrawableRight();
                    break;
                case 2:
                    btnFinbit.setDisable();
                    break;
                default:
                    break;
            }

            // The category spinner appears only when nothing is pending and nothing is uploaded.
            // For example, with 3 categorised types it shows 4 entries, the blank one first.
            if (financialDocument.getPendingDocuments().size() <= 0 && financialDocument.getUploadedDocuments().size() == 0) {
                List<Document> categorisedDocuments = new ArrayList<>(financialDocument.getCategorisedDocuments());
                if (categorisedDocuments.size() > 0) {
                    // A blank Document goes in at index 0 to act as the "nothing chosen" entry
                    // that the spinner listener treats as position 0. This adds to a copy, so the
                    // list held by financialDocument is left as it is.
                    categorisedDocuments.add(0, new Document());
                }

                // The spinner stays visible even when the category list is empty; the adapter then
                // has no entries and no blank entry is added.
                spinnerDocument.setVisibility(View.VISIBLE);
                tvCategoryRequestedTitle.setVisibility(View.VISIBLE);
                setCategoryAdapter(categorisedDocuments);
            } else {
                spinnerDocument.setVisibility(View.GONE);
            }
            if (financialDocument.getPendingDocuments() != null) {
                List<Document> pendingDocumentList = financialDocument.getPendingDocuments();
                if (pendingDocumentList != null) {
                    // With two or more pending documents, only the first two are used: the first
                    // fills slot one and the second fills the optional slot, and any further ones
                    // are not shown.
                    if (pendingDocumentList.size() > 1) {
                        Document document = pendingDocumentList.get(0);
                        layoutOther.setVisibility(View.GONE);
                        layoutOtherPlaceholder.setVisibility(View.VISIBLE);
                        ivOtherView.setTag(null);
                        layoutOtherPlaceholder.setTag(document);
                        ivDocVerified.setVisibility(View.GONE);
                        tvCategoryRequestedTitle.setText(document.getName());
                        tvCategoryRequestedTitle.setVisibility(View.VISIBLE);

                        Document document1 = pendingDocumentList.get(1);
                        layoutOther1.setVisibility(View.GONE);
                        layoutOtherPlaceholder1.setVisibility(View.VISIBLE);
                        ivOtherView1.setTag(null);
                        layoutOtherPlaceholder1.setTag(document1);
                        ivDocVerified1.setVisibility(View.GONE);
                        tvCategoryRequestedTitle1.setText(document1.getName() + " (OPTIONAL)");
                        tvCategoryRequestedTitle1.setVisibility(View.VISIBLE);

                    } else {
                        // Handles 0 or 1 pending documents. With one that has a non-empty id, slot
                        // one gets its placeholder; an empty id leaves slot one as it was. The
                        // optional slot is hidden in both cases.
                        try {
                            if (!pendingDocumentList.get(0).getId().equalsIgnoreCase("")) {
                                Document document = pendingDocumentList.get(0);
                                layoutOther.setVisibility(View.GONE);
                                layoutOtherPlaceholder.setVisibility(View.VISIBLE);
                                ivOtherView.setTag(null);
                                layoutOtherPlaceholder.setTag(document);
                                tvCategoryRequestedTitle.setText(document.getName());
                                ivDocVerified.setVisibility(View.GONE);
                                tvCategoryRequestedTitle.setText(document.getName());
                                tvCategoryRequestedTitle.setVisibility(View.VISIBLE);
                            }
                            layoutOther1.setVisibility(View.GONE);
                            layoutOtherPlaceholder1.setVisibility(View.GONE);
                            tvCategoryRequestedTitle1.setVisibility(View.GONE);
                            ivDocVerified1.setVisibility(View.GONE);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            layoutOther.setVisibility(View.GONE);
                            layoutOtherPlaceholder.setVisibility(View.GONE);
                            tvCategoryRequestedTitle.setVisibility(View.GONE);
                            ivDocVerified.setVisibility(View.GONE);

                            if (financialDocument.getFinbitStatus() != 0) {
                                tvOr.setVisibility(View.GONE);
                            }
                            layoutOther1.setVisibility(View.GONE);
                            layoutOtherPlaceholder1.setVisibility(View.GONE);
                            tvCategoryRequestedTitle1.setVisibility(View.GONE);
                            ivDocVerified1.setVisibility(View.GONE);

                        }

                    }
                }
            }
            // Runs after the placeholders so that a slot with an uploaded file shows the file
            // instead of the empty card.
            setUploadedDocuments(financialDocument.getUploadedDocuments());

            // Must come last so that the read-only lock overrides the setEnable applied for Finbit
            // status 0.
            validateReadOnly();
        }
    }

    /**
     * Only ever disables. A later bind with status 0 re-enables the button through setData, but
     * nothing re-enables the spinner.
     */
    private void validateReadOnly() {
        if (isReadOnly) {
            btnFinbit.setDisable();
            spinnerDocument.setEnabled(false);
        }
    }

    /**
     * Selecting index 0 starts the spinner on the blank entry, which the listener treats as no
     * choice.
     */
    private void setCategoryAdapter(List<Document> list) {
        SpinnerAdapter<Document> spinnerAdapter = new SpinnerAdapter<>(activity, R.layout.spinner_item, list);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerDocument.setAdapter(spinnerAdapter);
        spinnerDocument.setSelection(0);
    }

    /**
     * Draws each uploaded file into the Finbit view, the first slot or the optional slot. Slot and
     * Finbit state are only added here, never hidden, so a slot shown by an earlier bind stays
     * visible when its file is gone.
     */
    private void setUploadedDocuments(List<UploadedDocument> uploadedDocuments) {
        uploadedDocumentsGroupList.clear();
        uploadedDocTypeIds.clear();
        eduvanzUploadedDocument.setTag(null);

        DocumentsGroup documentsGroup = new DocumentsGroup();
        List<UploadedDocument> documents_1 = new ArrayList<>();
        List<UploadedDocument> documents_2 = new ArrayList<>();

        if (!CollectionUtil.isEmpty(uploadedDocuments)) {
            for (UploadedDocument document : uploadedDocuments) {
                // Every document gets the base URL before its path is read for loading.
                document.setBaseUrl(baseUrl);
                document.setDocumentPath(document.getDocumentPath());
                // A Finbit document only switches the top view and hides the first slot's wrapper,
                // then skips the slot logic, so it never fills either slot.
                if (document.isFinbitDoc()) {
                    documentsGroup = getDocumentGroupObject(document);
                    btnFinbit.setVisibility(View.GONE);
                    eduvanzUploadedDocument.setVisibility(View.VISIBLE);
                    eduvanzUploadedDocument.showDrawableRight();
                    eduvanzUploadedDocument.setTagForImageView(documentsGroup);
                    layoutOtherIncomeProof.setVisibility(View.GONE);
                    continue;
                }
                // Only type ids 19 and 20 go to the first slot; any other id goes to the optional
                // slot. With several matching documents, each pass rewrites the same views, so the
                // last one in the list is what shows.
                if (document.getDocumentTypeId().equalsIgnoreCase("19") || document.getDocumentTypeId().equalsIgnoreCase("20")) {
                    ivOtherView.setTag(null);
                    layoutOtherIncomeProof.setVisibility(View.VISIBLE);
                    layoutOtherPlaceholder.setVisibility(View.GONE);
                    ivDocVerified.setVisibility(View.GONE);
                    Object tag = ivOtherView.getTag();
                    layoutOther.setVisibility(View.VISIBLE);
                    // Clears any earlier preview before Picasso loads the new one, so a reused
                    // view never briefly shows another document's image.
                    ivOtherView.setImageBitmap(null);
                    ivOtherView.setImageResource(android.R.color.transparent);
                    tvCategoryRequestedTitle.setText(document.getDocumentName());
                    tvCategoryRequestedTitle.setVisibility(View.VISIBLE);
                    // The image-or-PDF choice is made from the stored database path, while the
                    // image itself is loaded from the full document path.
                    if (CommonUtil.isImage(document.getDbDocPath())) {
                        Picasso.with(activity)
                                .load(document.getDocumentPath())
                                .placeholder(getResources().getDrawable(R.drawable.ic_placeholder_banner))
                                .into(ivOtherView);
                        ivDocVerified.setVisibility(View.VISIBLE);
                    } else {
                        Picasso.with(activity)
                                .load(R.drawable.ic_file_pdf)
                                .placeholder(getResources().getDrawable(R.drawable.ic_file_pdf))
                                .into(ivOtherView);
                        ivDocVerified.setVisibility(View.VISIBLE);
                        // The size is in pixels (100 by 133) and replaces the view's layout params
                        // for as long as the view lives, even if an image is bound later.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(100, 133);
                        ivOtherView.setLayoutParams(layoutParams);
                    }
                    // Status "2" gives a red card with a rejection note and hides the verified
                    // tick; "1", any other value, or null all give a green card.
                    if (document.getVerificationStatus() != null) { //2 = rejected
                        if (document.getVerificationStatus().equalsIgnoreCase("2")) {
                            // mutate() gives this card its own copy of the drawable, so the tint
                            // does not change other views using the same resource.
                            Drawable drawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                            // The tint is only applied on API 21 and above; older devices show the
                            // drawable untinted.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                drawable.setTint(ContextCompat.getColor(getContext(), R.color.statusRedTextColor));
                            }
                            layoutOther.setBackground(drawable);
                            txtOtherRejected.setText("*Your " + document.getDocumentName() + " is rejected. Kindly upload new file.");
                            txtOtherRejected.setVisibility(View.VISIBLE);
                            ivDocVerified.setVisibility(View.GONE);
                        } else if (document.getVerificationStatus().equalsIgnoreCase("1")) {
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
                    if (tag == null) {
                        documentsGroup = getDocumentGroupObject(document);
                    } else {
                        documentsGroup = (DocumentsGroup) tag;
                        documentsGroup.getDocumentList().add(document);
                    }
                    ivOtherView.setTag(null);
                    // The group tagged here is what the preview's click listener hands to
                    // BankStmtUploadActivity.
                    ivOtherView.setTag(documentsGroup);
                } else {
                    // Mirrors the first-slot steps on the optional slot, with the " (OPTIONAL)"
                    // suffix on its title.
                    ivOtherView1.setTag(null);
                    layoutOtherPlaceholder1.setVisibility(View.GONE);
                    ivDocVerified1.setVisibility(View.GONE);
                    Object tag = ivOtherView1.getTag();
                    layoutOther1.setVisibility(View.VISIBLE);
                    ivOtherView1.setImageBitmap(null);
                    ivOtherView1.setImageResource(android.R.color.transparent);
                    tvCategoryRequestedTitle1.setText(document.getDocumentName() + " (OPTIONAL)");
                    tvCategoryRequestedTitle1.setVisibility(View.VISIBLE);
                    if (CommonUtil.isImage(document.getDbDocPath())) {
                        Picasso.with(activity)
                                .load(document.getDocumentPath())
                                .placeholder(getResources().getDrawable(R.drawable.ic_placeholder_banner))
                                .into(ivOtherView1);
                        ivDocVerified1.setVisibility(View.VISIBLE);
                    } else {
                        Picasso.with(activity)
                                .load(R.drawable.ic_file_pdf)
                                .placeholder(getResources().getDrawable(R.drawable.ic_file_pdf))
                                .into(ivOtherView1);
                        ivDocVerified1.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(100, 133);
                        ivOtherView1.setLayoutParams(layoutParams);
                    }
                    if (document.getVerificationStatus() != null) { //2 = rejected
                        if (document.getVerificationStatus().equalsIgnoreCase("2")) {
                            Drawable drawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                drawable.setTint(ContextCompat.getColor(getContext(), R.color.statusRedTextColor));
                            }
                            layoutOther1.setBackground(drawable);
                            txtOtherRejected1.setText("*Your " + document.getDocumentName() + " is rejected. Kindly upload new file.");
                            txtOtherRejected1.setVisibility(View.VISIBLE);
                            ivDocVerified1.setVisibility(View.GONE);
                        } else if (document.getVerificationStatus().equalsIgnoreCase("1")) {
                            Drawable drawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                drawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                            }
                            layoutOther1.setBackground(drawable);
                            txtOtherRejected1.setVisibility(View.GONE);
                        } else {
                            Drawable drawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                drawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                            }
                            layoutOther1.setBackground(drawable);
                            txtOtherRejected1.setVisibility(View.GONE);
                        }
                    } else {
                        Drawable drawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            drawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                        }
                        layoutOther1.setBackground(drawable);
                        txtOtherRejected1.setVisibility(View.GONE);
                    }
                    layoutOtherPlaceholder1.setVisibility(View.GONE);
                    if (tag == null) {
                        documentsGroup = getDocumentGroupObject(document);
                    } else {
                        documentsGroup = (DocumentsGroup) tag;
                        documentsGroup.getDocumentList().add(document);
                    }
                    ivOtherView1.setTag(null);
                    // The group tagged here is what the optional preview's click listener hands to
                    // FilePickerActivity.
                    ivOtherView1.setTag(documentsGroup);
                }
            }
        }
    }


    /**
     * Reports success to the host only when it implements ActivityCallback; otherwise nothing
     * happens.
     */
    @Override
    public void onSubmit() {
        if (activityCallback != null) {
            activityCallback.onSuccess();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnFinbit:
                // Vendor "2" uses net banking through a temporary web URL; any other value opens
                // the Finbit bottom sheet. The value can change after updatedNetbankingStatus
                // stores a new vendorFlag.
                if (((DocumentsActivity) activity).bankingApiVendor.equalsIgnoreCase("2")) {
                    DialogUtil.showProgressDialog(activity);
                    // The progress dialog is dismissed before the response is checked, so a failed
                    // request simply returns to the screen without a message.
                    NetworkManager.getInstance(activity).getNetBanking(activity, (networkResponse -> {
                        DialogUtil.dismissProgressDialog();
                        if (networkResponse.isSuccess()) {
                            JSONObject jsonObject = networkResponse.getResponse();
                            if (jsonObject != null) {
                                JSONObject data = jsonObject.optJSONObject("result");
                                if (data != null && data.optString("tempUrl") != null) {
                                    String url = data.optString("tempUrl");
                                    Intent intent = new Intent(activity, WebViewBankStmtActivity.class);
                                    intent.putExtra("url", url);
                                    // Uses the fragment's startActivityForResult, so the result
                                    // comes back to this fragment's onActivityResult, where
                                    // BANK_STMT starts polling.
                                    startActivityForResult(intent, Constants.RequestCode.BANK_STMT);
                                }

                            }
                        }
                    }));
                } else {
                    // Shown for every vendor except "2".
                    showFinBitBottomSheetFragment();
                }
                break;
            // Acts only when the tagged Document has both a non-empty name and a non-empty id; the
            // group built from them tells the upload activity which type to request.
            case R.id.layoutOtherPlaceholder:
                try {
                    if (view.getTag() != null) {

                        Document document = (Document) view.getTag();
                        DocumentsGroup documentsGroup = new DocumentsGroup();
                        if (document.getName() != null && !document.getName().equalsIgnoreCase("") && document.getId() != null && !document.getId().equalsIgnoreCase("")) {
                            documentsGroup.setDocumentName(document.getName());
                            documentsGroup.setDocumentTypeId(document.getId());
                            // Types 19 and 20 open the bank-statement uploader; any other type
                            // opens the generic file picker. For example, id "20" goes to
                            // BankStmtUploadActivity.
                            Intent intent = new Intent(activity, "19".equals(document.getId()) || "20".equals(document.getId()) ? BankStmtUploadActivity.class : FilePickerActivity.class);
                            intent.putExtra("documentTypeId", document.getId());
                            intent.putExtra("documentCategory", "financial");
                            intent.putExtra("documentGroup", documentsGroup);
                            intent.putExtra("doc_type_screen", "Income Proof Added Successfully");
                            // Request code 273 goes through the activity, so the host activity
                            // receives the result.
                            activity.startActivityForResult(intent, 273);
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    makeToast("Oops, please try again in sometime time or report this issue to support@lendco.example");
                }
                break;
            // The optional slot always uses FilePickerActivity, whatever the Document id is.
            case R.id.layoutOtherPlaceholder1:
                try {
                    if (view.getTag() != null) {

                        Document document = (Document) view.getTag();
                        DocumentsGroup documentsGroup = new DocumentsGroup();
                        if (document.getName() != null && !document.getName().equalsIgnoreCase("") && document.getId() != null && !document.getId().equalsIgnoreCase("")) {
                            documentsGroup.setDocumentName(document.getName());
                            documentsGroup.setDocumentTypeId(document.getId());
                            Intent intent = new Intent(activity, FilePickerActivity.class);
                            intent.putExtra("documentTypeId", document.getId());
                            intent.putExtra("documentCategory", "financial");
                            intent.putExtra("documentGroup", documentsGroup);
                            intent.putExtra("doc_type_screen", "Income Proof Added Successfully");
                            activity.startActivityForResult(intent, Constants.RequestCode.FILE_PICKER_ACTIVITY);
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    makeToast("Oops, please try again in sometime time or report this issue to support@lendco.example");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 819 is the request code used by the net-banking web view started in onClick. Any result
        // other than Activity.RESULT_OK, including back, is reported as "Cancelled" and
        // no polling starts.
        if (requestCode == Constants.RequestCode.BANK_STMT) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The cast and the dialog are wrapped so that a failure there does not stop
                    // polling from starting.
                    DialogUtil.showProgressDialog((DocumentsActivity) activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                looperCall();

            } else {
                updatedNetbankingStatus("Cancelled");
            }
        }
    }

    /**
     * Shared by looperCall, loop, updatedNetbankingStatus and onDestroy; they stay null until the
     * first looperCall.
     */
    Handler delayhandler;
    Runnable run;

    // Polls the bank analysis every 5 seconds until it succeeds or the timeout passes
    private void looperCall() {
        // Created without an explicit Looper, so it posts to the thread that calls looperCall,
        // which is the main thread when reached from onActivityResult.
        if (delayhandler == null)
            delayhandler = new Handler();
        // Each run starts afresh: polls and timeouts of an earlier run are dropped and the flag
        // set by its success, timeout or status update is cleared.
        delayhandler.removeCallbacksAndMessages(null);
        isBankAnalysisResSuccess = false;
        // Kept in a field so that loop, its timeout and updatedNetbankingStatus can remove exactly
        // this Runnable.
        run = this::loop;
        // The first poll runs 5000 ms after the web view returns.
        delayhandler.postDelayed(run, 5000);
    }

    /**
     * One polling round: it requests the analysis, re-posts itself unless success is already
     * recorded, and posts a timeout. Each round therefore adds another timeout, and the earliest
     * one, at about 5 s plus novelStatementTimeoutLimit after looperCall, ends the polling.
     */
    void loop() {
        NetworkManager.getInstance(activity).getBankAnalysis(activity, (networkResponse -> {
            // On success the poll chain stops, the dialog closes, and the host refreshes so that
            // the analysed statement appears.
            if (networkResponse.isSuccess()) {
                isBankAnalysisResSuccess = true;
                delayhandler.removeCallbacks(run);
                try {
                    DialogUtil.dismissProgressDialog();
                    ((DocumentsActivity) activity).onRefresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));

        // Checked right after the request is made, so the flag usually reflects earlier rounds and
        // the next poll is posted; the success callback then removes it.
        if (!isBankAnalysisResSuccess) {
            delayhandler.postDelayed(run, 5000);
        }

        // Delay is novelStatementTimeoutLimit in ms from the host; for example, a limit of 60000
        // with the first round at 5 s gives a timeout at about 65 s.
        delayhandler.postDelayed(() -> {

            try {
                delayhandler.removeCallbacks(run);
            } catch (Exception e) {
                e.printStackTrace();

            }
            try {
                DialogUtil.dismissProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only when no success has been recorded: the status is reported as "Failed" and a
            // bottom sheet is shown.
            if (!isBankAnalysisResSuccess) {
                EduvanzLogger.debug("Failed--  ");
                updatedNetbankingStatus("Failed");
                callSuccessBottomSheet();
            }
            // Set even on failure so that any later timeouts skip the failure report, until the
            // next looperCall clears it.
            isBankAnalysisResSuccess = true;
        }, ((DocumentsActivity) activity).novelStatementTimeoutLimit);
    }

    /**
     * Reports a net-banking status, such as "Cancelled" or "Failed", to the server. Success also
     * sets the flag, so pending timeouts skip their failure report, and stores the returned
     * vendorFlag, which decides the Finbit button's next path.
     */
    private void updatedNetbankingStatus(String status) {
        try {
            NetworkManager.getInstance(activity).updateNovelStatus(activity, status, networkResponse -> {
                if (networkResponse.isSuccess()) {
                    isBankAnalysisResSuccess = true;
                    ((DocumentsActivity) activity).bankingApiVendor = networkResponse.getResponse().optString("vendorFlag");
                }
                // Stops the poll chain whether or not the update succeeded; the try covers the
                // case where delayhandler is still null because no polling ever started.
                try {
                    delayhandler.removeCallbacks(run);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onDestroy() {
        // Polls and timeouts end with the screen; a timeout would otherwise show its sheet on a
        // detached fragment.
        if (delayhandler != null) {
            delayhandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Shown by the timeout after a "Failed" status report; it is hosted in the child fragment
     * manager, so it lives only as long as this fragment.
     */
    private void callSuccessBottomSheet() {
        SuccessBottomSheetFragment successBottomSheetFragment = new SuccessBottomSheetFragment();
        successBottomSheetFragment.show(getChildFragmentManager(), successBottomSheetFragment.getTag());
    }

    /**
     * Opened from the Finbit button for every vendor other than "2".
     */
    private void showFinBitBottomSheetFragment() {
        FinbitBottomSheetFragment finbitBottomSheetFragment = new FinbitBottomSheetFragment();
        finbitBottomSheetFragment.show(getChildFragmentManager(), finbitBottomSheetFragment.getTag());
    }

    /**
     * Saves the new data into the shared Bundle even when the fragment is not added, so the next
     * onViewCreated binds it; it only re-binds now, and updates isReadOnly, when the fragment is
     * added.
     */
    @Override
    public void onIncomeResponse(FinancialDocument financialDocument, boolean isReadOnly) {
        args.putSerializable(DATA, financialDocument);
        if (isAdded()) {
            this.isReadOnly = isReadOnly;
            setData(financialDocument);
        }
    }

    /**
     * This and the remaining OnDocumentsResponseListener callbacks, and validateDocs, have empty
     * bodies, so data for other document categories is ignored here.
     */
    @Override
    public void onKycResponse(KYCDocument kycDocument, boolean isReadOnly) {

    }

    @Override
    public void onDocumentsAddressResponse(AddressProofDocument addressProofDocument, boolean isReadOnly) {

    }

    @Override
    public void onDocumentsBankingDetailsResponse(BankingDetailsDocument bankingDetailsDocument, boolean isReadOnly) {

    }

    @Override
    public void onOthersResponse(OtherDocument otherDocument, boolean isReadOnly) {

    }

    @Override
    public void onNachResponse(NachDocument nachDocument, boolean isReadOnly) {

    }

    @Override
    public void validateDocs() {

    }

    @Override
    public void onRelationProofDocumentResponse(RelationProofDocument relationProofDocument, boolean isReadOnly) {

    }

    @Override
    public void onBusinessProofDocumentResponse(BusinessProofDocument businessProofDocument, boolean isReadOnly) {

    }
}
