/*
 * Renders and drives the KYC upload screen: a selfie, a PAN card and one identity document with a
 * front page, a back page or a single full page. A KYCDocument arrives through newInstance or
 * onKycResponse and is parked in the static args bundle. setData resets every slot to its
 * placeholder, then redraws it from the uploaded list. View tags carry the state between methods:
 * image views hold DocumentsGroup objects, while placeholders and type buttons hold Document
 * objects. Checking a type button re-runs onCategorySelected, which reads args again. Taps open
 * the file picker, face capture or detail screens, and successful uploads ask DocumentsActivity to
 * refresh.
 */
package com.prirovan.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import co.belrabex.hypersnapsdk.HyperSnapSDK;
import co.belrabex.hypersnapsdk.activities.HVFaceActivity;
import co.belrabex.hypersnapsdk.listeners.FaceCaptureCompletionHandler;
import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVFaceConfig;
import co.belrabex.hypersnapsdk.objects.HVResponse;

import com.prirovan.R;
import com.prirovan.activities.DigitalKycXmlActivity;
import com.prirovan.activities.DocumentsActivity;
import com.prirovan.activities.KYCDocPickerActivity;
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
import com.prirovan.utils.CameraUtils;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.Constants;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.EduvanzLogger;
import com.prirovan.utils.FileUtil;
import com.prirovan.utils.PermissionUtil;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The fields activity, baseUrl, isReadOnly and activityCallback are inherited, as are helpers such
 * as callKYCDetails, getText, makeToast and getDocumentGroupObject. Of the
 * OnDocumentsResponseListener methods, only onKycResponse has a body here. The income, business,
 * address, banking, NACH, others and relation-proof callbacks are empty, so those responses leave
 * this screen unchanged.
 */
public class DocumentsKYCFragment extends DocumentKycBaseFragment implements FragmentCallback, View.OnClickListener, OnDocumentsResponseListener {

    private final String TAG = "DocumentsKYCFragment";
    /**
     * Static, so every instance of this fragment shares one bundle. newInstance replaces it and
     * onKycResponse writes into it, while onViewCreated and onCategorySelected read it instead of
     * getArguments(). Whichever KYCDocument was stored last is the one any instance renders.
     */
    public static Bundle args;
    private RelativeLayout aadharBackground;
    private LinearLayout linAadhaarXML, linAadhaarXMLDone;
    private TextView txtOr, txtkycDocTitle;
    private ImageView ivFrontView, ivBackView;
    private CircleImageView circleImageView;
    private ImageView ivPANView;
    private LinearLayout layoutPhotoPlaceholder, layoutPAN, layoutPANPlaceholder, layoutFront, layoutFrontPlaceholder, layoutBack, layoutBackPlaceholder, layoutPhoto, layoutKYCBack;
    private TextView tvErrorKYC, tvErrorPendingDocs, txtKycBackName, txtKycFrontName, txtPANRejected, txtPhotoRejected, txtKycDocRejected;
    private ImageView ivPhotoVerified, ivPANVerified, ivKYCVerified;
    private TextView tvPendingDocuments;
    private TextView tvUploadedDocuments;

    private LinearLayout linDigitalKYC, linradio;
    /**
     * Bundle key for the serialized KYCDocument; the base URL and read-only flag use the literal
     * keys "baseUrl" and "isReadOnly".
     */
    private static final String DATA = "data";
    /**
     * Rebuilt by setPendingDocuments on each setData call. It is cleared first, so a refresh does
     * not carry over entries from an earlier response.
     */
    private List<Document> pendingDocumentsList = new ArrayList<>();
    private List<DocumentsGroup> uploadedDocumentsGroupList = new ArrayList<>();
    /**
     * Maps a document type id to the index of its group in uploadedDocumentsGroupList. The stored
     * index is the map size before insertion, so ids "5", "5", "7" give {5: 0, 7: 1}, and group 0
     * holds two documents. setUploadedDocuments clears both collections together so the indices
     * stay aligned with the list.
     */
    private HashMap<String, Integer> uploadedDocTypeIds = new HashMap<>();

    /**
     * Absolute path of the file the camera intent writes to. cameraIntent sets it and
     * onActivityResult reads it back. Being static, it is kept across instances within one
     * process. It is left unchanged when CameraUtils returns no file.
     */
    private static String imageStoragePath;
    /**
     * The four identity-type buttons form an exclusive group by hand: each listener unchecks the
     * other three. Their tags hold the Document for that type, set by setCategoryAdapter or
     * setUploadedDocuments, and are copied to the front and back placeholders when the button is
     * checked.
     */
    AppCompatRadioButton rbAadhaarCard, rbVoterId, rbDrivingLicense, rbPassport;
    RadioGroup rgDocument;
    private int previousSelected = 0;

    /**
     * Stores the KYC document, base URL and read-only flag in a new static args bundle and gives
     * that bundle to the fragment as its arguments. Because args is static, a later call replaces
     * the data that an earlier instance will read on its next onViewCreated or onCategorySelected.
     */
    public static DocumentsKYCFragment newInstance(String baseUrl, KYCDocument kycDocument, boolean isReadOnly) {
        DocumentsKYCFragment fragment = new DocumentsKYCFragment();

        // setArguments keeps a reference to the same Bundle object, so emptying the previous
        // bundle also empties the arguments of the fragment created by the earlier call.
        if (args != null) {
            args.clear();
        }
        args = new Bundle();

        args.putSerializable(DATA, kycDocument);
        args.putString("baseUrl", baseUrl);
        args.putBoolean("isReadOnly", isReadOnly);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; view lookup, listeners and data binding wait for
        // onViewCreated.
        return inflater.inflate(R.layout.fragment_documents_kyc, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews must run before registerListeners and setData, because both use the view
        // fields it fills. Listeners go on before setData so that checking a type button during
        // setData already triggers onCategorySelected.
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        registerListeners();

        KYCDocument responseKYCDocument = null;
        // Reads the shared static bundle, not this fragment's own arguments. When args is null,
        // setData gets a null document and every slot stays on its placeholder.
        if (args != null) {
            responseKYCDocument = (KYCDocument) args.getSerializable(DATA);
            baseUrl = args.getString("baseUrl");
            isReadOnly = args.getBoolean("isReadOnly");
        }
        setData(responseKYCDocument);
    }

    /**
     * Locks the identity type once a document fills the slot. An unchecked button is disabled when
     * both the front and back image views carry a group tag, or when the front label reads "Full"
     * (case ignored). Because && binds tighter than ||, each test reads (front && back) || full.
     * The checked button is left alone. Buttons are re-enabled only in setData and
     * setUploadedDocuments.
     */
    private void isCheckedDisable() {
        if (!rbAadhaarCard.isChecked()) {
            if (ivFrontView.getTag() != null && ivBackView.getTag() != null || getText(txtKycFrontName).equalsIgnoreCase("Full")) {
                rbAadhaarCard.setEnabled(false);
            }
        }
        if (!rbDrivingLicense.isChecked()) {
            if (ivFrontView.getTag() != null && ivBackView.getTag() != null || getText(txtKycFrontName).equalsIgnoreCase("Full")) {
                rbDrivingLicense.setEnabled(false);
            }
        }
        if (!rbPassport.isChecked()) {
            if (ivFrontView.getTag() != null && ivBackView.getTag() != null || getText(txtKycFrontName).equalsIgnoreCase("Full")) {
                rbPassport.setEnabled(false);
            }
        }
        if (!rbVoterId.isChecked()) {
            if (ivFrontView.getTag() != null && ivBackView.getTag() != null || getText(txtKycFrontName).equalsIgnoreCase("Full")) {
                rbVoterId.setEnabled(false);
            }
        }

    }

    /**
     * Runs last in setData, so it overrides any enabling done earlier in that pass. In read-only
     * mode the checked type button stays enabled. The other three buttons, the four placeholders
     * and the XML, digital KYC and radio containers are all disabled, and disabled views ignore
     * taps, so their click listeners stop firing. The image views are not disabled, so tapping an
     * uploaded document still reaches its lambda.
     */
    private void validateReadOnly() {
        if (isReadOnly) {
            if (!rbAadhaarCard.isChecked()) {
                rbAadhaarCard.setEnabled(false);
            }
            if (!rbDrivingLicense.isChecked()) {
                rbDrivingLicense.setEnabled(false);
            }
            if (!rbPassport.isChecked()) {
                rbPassport.setEnabled(false);
            }
            if (!rbVoterId.isChecked()) {
                rbVoterId.setEnabled(false);
            }
            layoutPhotoPlaceholder.setEnabled(false);
            layoutPANPlaceholder.setEnabled(false);
            layoutFrontPlaceholder.setEnabled(false);
            layoutBackPlaceholder.setEnabled(false);
            linAadhaarXML.setEnabled(false);
            linDigitalKYC.setEnabled(false);
            linradio.setEnabled(false);
            aadharBackground.setEnabled(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (activity instanceof ActivityCallback) {
            activityCallback = (ActivityCallback) activity;
        }
    }

    /**
     * Looks up each view this fragment uses in fragment_documents_kyc. An id missing from that
     * layout leaves its field null, and the first later call on that field throws.
     */
    private void initViews(View view) {
        this.layoutPhotoPlaceholder = view.findViewById(R.id.layoutPhotoPlaceholder);
        this.circleImageView = view.findViewById(R.id.circleImageView);
        layoutPhoto = view.findViewById(R.id.layoutPhoto);
        tvErrorKYC = view.findViewById(R.id.tvErrorKYC);
        tvErrorPendingDocs = view.findViewById(R.id.tvErrorPendingDocs);

        rbAadhaarCard = view.findViewById(R.id.rbAadhaarCard);

        rbVoterId = view.findViewById(R.id.rbVoterId);
        rbDrivingLicense = view.findViewById(R.id.rbDrivingLicense);
        rbPassport = view.findViewById(R.id.rbPassport);

        layoutPANPlaceholder = view.findViewById(R.id.layoutPANPlaceholder);
        layoutPAN = view.findViewById(R.id.layoutPAN);
        ivPANView = view.findViewById(R.id.ivPANView);

        layoutFrontPlaceholder = view.findViewById(R.id.layoutFrontPlaceholder);
        layoutFront = view.findViewById(R.id.layoutFront);
        ivFrontView = view.findViewById(R.id.ivFrontView);

        layoutKYCBack = view.findViewById(R.id.layoutKYCBack);

        layoutBackPlaceholder = view.findViewById(R.id.layoutBackPlaceholder);
        layoutBack = view.findViewById(R.id.layoutBack);
        ivBackView = view.findViewById(R.id.ivBackView);

        linAadhaarXML = view.findViewById(R.id.linAadhaarXML);
        linDigitalKYC = view.findViewById(R.id.linDigitalKYC);
        linAadhaarXMLDone = view.findViewById(R.id.linAadhaarXMLDone);

        txtOr = view.findViewById(R.id.txtOr);

        txtkycDocTitle = view.findViewById(R.id.txtkycDocTitle);

        linradio = view.findViewById(R.id.linradio);
        aadharBackground = view.findViewById(R.id.aadharBackground);
        txtKycFrontName = view.findViewById(R.id.txtKycFrontName);
        txtKycBackName = view.findViewById(R.id.txtKycBackName);
        txtPhotoRejected = view.findViewById(R.id.txtPhotoRejected);
        txtPANRejected = view.findViewById(R.id.txtPANRejected);
        txtKycDocRejected = view.findViewById(R.id.txtKycDocRejected);

        ivPhotoVerified = view.findViewById(R.id.ivPhotoVerified);
        ivPANVerified = view.findViewById(R.id.ivPANVerified);
        ivKYCVerified = view.findViewById(R.id.ivKYCVerified);


    }

    /**
     * Wires the four type buttons, the four upload slots and the digital KYC link. Placeholders
     * and the link go through onClick. The filled image views get lambdas that cast the
     * DocumentsGroup that setUploadedDocuments or onCategorySelected left in their tag, so they
     * expect that tag to be present.
     */
    private void registerListeners() {
        // Each type listener acts only on the checked transition. It unchecks the other three
        // buttons, whose listeners then do nothing because they are unchecked, and resets the
        // front and back slots to their placeholders. It clears the image tags and gives this
        // button's Document tag to both placeholders so onClick knows which type to upload. Then
        // onCategorySelected redraws any pages already uploaded for this type.
        rbAadhaarCard.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (rbAadhaarCard.isChecked()) {
                rbVoterId.setChecked(false);
                rbDrivingLicense.setChecked(false);
                rbPassport.setChecked(false);
                layoutFront.setVisibility(View.GONE);
                layoutBack.setVisibility(View.GONE);
                layoutFrontPlaceholder.setVisibility(View.VISIBLE);
                layoutBackPlaceholder.setVisibility(View.VISIBLE);
                ivFrontView.setTag(null);
                ivBackView.setTag(null);
                // Clearing before setting ends the same as setting directly. If the button has no
                // tag, both placeholders end up null, and a tap on them shows the "Please select
                // document type" toast.
                layoutFrontPlaceholder.setTag(null);
                layoutBackPlaceholder.setTag(null);
                layoutFrontPlaceholder.setTag(rbAadhaarCard.getTag());
                layoutBackPlaceholder.setTag(rbAadhaarCard.getTag());
                onCategorySelected(rbAadhaarCard);
            }
        });
        // Same sequence as the Aadhaar listener, with the passport button's tag given to the
        // placeholders.
        rbPassport.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (rbPassport.isChecked()) {
                rbAadhaarCard.setChecked(false);
                rbDrivingLicense.setChecked(false);
                rbVoterId.setChecked(false);
                layoutFront.setVisibility(View.GONE);
                layoutBack.setVisibility(View.GONE);
                layoutFrontPlaceholder.setVisibility(View.VISIBLE);
                layoutBackPlaceholder.setVisibility(View.VISIBLE);
                ivFrontView.setTag(null);
                ivBackView.setTag(null);
                layoutFrontPlaceholder.setTag(null);
                layoutBackPlaceholder.setTag(null);
                layoutFrontPlaceholder.setTag(rbPassport.getTag());
                layoutBackPlaceholder.setTag(rbPassport.getTag());
                onCategorySelected(rbPassport);
            }
        });
        rbVoterId.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (rbVoterId.isChecked()) {
                rbAadhaarCard.setChecked(false);
                rbDrivingLicense.setChecked(false);
                rbPassport.setChecked(false);
                layoutFront.setVisibility(View.GONE);
                layoutBack.setVisibility(View.GONE);
                layoutFrontPlaceholder.setVisibility(View.VISIBLE);
                layoutBackPlaceholder.setVisibility(View.VISIBLE);
                ivFrontView.setTag(null);
                ivBackView.setTag(null);
                layoutFrontPlaceholder.setTag(null);
                layoutBackPlaceholder.setTag(null);
                layoutFrontPlaceholder.setTag(rbVoterId.getTag());
                layoutBackPlaceholder.setTag(rbVoterId.getTag());
                onCategorySelected(rbVoterId);
            }
        });
        rbDrivingLicense.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (rbDrivingLicense.isChecked()) {
                rbVoterId.setChecked(false);
                rbAadhaarCard.setChecked(false);
                rbPassport.setChecked(false);
                layoutFront.setVisibility(View.GONE);
                layoutBack.setVisibility(View.GONE);
                layoutFrontPlaceholder.setVisibility(View.VISIBLE);
                layoutBackPlaceholder.setVisibility(View.VISIBLE);
                ivFrontView.setTag(null);
                ivBackView.setTag(null);
                layoutFrontPlaceholder.setTag(null);
                layoutBackPlaceholder.setTag(null);
                layoutFrontPlaceholder.setTag(rbDrivingLicense.getTag());
                layoutBackPlaceholder.setTag(rbDrivingLicense.getTag());
                onCategorySelected(rbDrivingLicense);
            }
        });

        layoutPhotoPlaceholder.setOnClickListener(this);
        // Selfie tap. The newest entry in the group decides the action. A verification status of
        // "2", which this screen paints as rejected, restarts face capture through the camera
        // permission check. Any other status, a null status or an empty list opens the e-KYC
        // detail view through callEKYCDetails with category "kyc" and type "image".
        circleImageView.setOnClickListener(view -> {
            DocumentsGroup documentsGroup = (DocumentsGroup) view.getTag();

            if (!documentsGroup.getDocumentList().isEmpty()) {

                // The last element is the most recent upload: setUploadedDocuments appends later
                // photos to the group already on the tag, in response order.
                if (documentsGroup.getDocumentList().get(documentsGroup.getDocumentList().size() - 1).getVerificationStatus() != null) {
                    if (documentsGroup.getDocumentList().get(documentsGroup.getDocumentList().size() - 1).getVerificationStatus().equalsIgnoreCase("2")) {
                        requestCameraPermission();
                    } else {
                        callEKYCDetails(documentsGroup, "kyc", "image");
                    }
                } else {
                    callEKYCDetails(documentsGroup, "kyc", "image");
                }
            } else {
                callEKYCDetails(documentsGroup, "kyc", "image");
            }
        });
        layoutPANPlaceholder.setOnClickListener(this);
        // A PAN tap opens the detail view through callKYCPANDetails for any verification status.
        // The selfie and identity slots, by contrast, branch on rejection.
        ivPANView.setOnClickListener(view -> {
            DocumentsGroup documentsGroup = (DocumentsGroup) view.getTag();
            callKYCPANDetails(documentsGroup, "kyc");
        });


        layoutFrontPlaceholder.setOnClickListener(this);
        // Front tap. Unlike the selfie, it checks the first document in the group (index 0) rather
        // than the last. If that one is rejected ("2"), a new group with the same name and type id
        // goes to KYCDocPickerActivity for page "1", along with isReadOnly. The request is started
        // on the activity, so the activity receives the KYC_FILE_PICKER_ACTIVITY result.
        ivFrontView.setOnClickListener(view -> {
            DocumentsGroup documentGroup = (DocumentsGroup) view.getTag();
            if (documentGroup.getDocumentList().get(0).getVerificationStatus().equalsIgnoreCase("2")) {
                DocumentsGroup documentsGroup = new DocumentsGroup();
                documentsGroup.setDocumentName(documentGroup.getDocumentList().get(0).getDocumentName());
                documentsGroup.setDocumentTypeId(documentGroup.getDocumentList().get(0).getDocumentTypeId());

                Intent intent = new Intent(activity, KYCDocPickerActivity.class);
                intent.putExtra("pageId", "1");
                intent.putExtra("documentTypeId", documentGroup.getDocumentList().get(0).getDocumentTypeId());
                intent.putExtra("documentCategory", "kyc");
                intent.putExtra("documentGroup", documentsGroup);
                intent.putExtra("isReadOnly", isReadOnly);
                activity.startActivityForResult(intent, Constants.RequestCode.KYC_FILE_PICKER_ACTIVITY);
            } else {
                // A front that is not rejected shows details for page "3" when its first
                // document's page id is "3", the single full-page upload labelled "Full".
                // Otherwise it shows details for page "1".
                if(documentGroup.getDocumentList().get(0).getPageId().equalsIgnoreCase("3")){
                    callKYCDetails(documentGroup, "kyc", "3");
                }else{
                    callKYCDetails(documentGroup, "kyc", "1");
                }
            }
        });
        layoutBackPlaceholder.setOnClickListener(this);
        // The back tap mirrors the front one and reads the group's first document. A rejected back
        // page reopens KYCDocPickerActivity with a new group for the same type; any other status
        // shows details for page "2".
        ivBackView.setOnClickListener(view -> {
            DocumentsGroup documentGroup = (DocumentsGroup) view.getTag();
            if (documentGroup.getDocumentList().get(0).getVerificationStatus().equalsIgnoreCase("2")) {
                DocumentsGroup documentsGroup = new DocumentsGroup();
                documentsGroup.setDocumentName(documentGroup.getDocumentList().get(0).getDocumentName());
                documentsGroup.setDocumentTypeId(documentGroup.getDocumentList().get(0).getDocumentTypeId());

                Intent intent = new Intent(activity, KYCDocPickerActivity.class);
                intent.putExtra("pageId", "1");
                intent.putExtra("documentTypeId", documentGroup.getDocumentList().get(0).getDocumentTypeId());
                intent.putExtra("documentCategory", "kyc");
                intent.putExtra("documentGroup", documentsGroup);
                intent.putExtra("isReadOnly", isReadOnly);
                activity.startActivityForResult(intent, Constants.RequestCode.KYC_FILE_PICKER_ACTIVITY);
            } else {
                callKYCDetails(documentGroup, "kyc", "2");
            }
        });

        linDigitalKYC.setOnClickListener(this);
    }

    /**
     * Redraws the whole screen from one response, in a fixed order. It resets the four slots to
     * placeholders and tags the type buttons from the categorised list. It draws the uploads,
     * which may check a button and so run onCategorySelected, and filters the pending documents.
     * Then it settles which of the manual flow, the XML link and the completed panel show, based
     * on the view tags just set. validateReadOnly runs at the end, also for a null response.
     */
    private void setData(KYCDocument responseKYCDocument) {
        layoutPhoto.setVisibility(View.GONE);
        layoutPhotoPlaceholder.setVisibility(View.VISIBLE);
        layoutPAN.setVisibility(View.GONE);
        layoutPANPlaceholder.setVisibility(View.VISIBLE);
        layoutFront.setVisibility(View.GONE);
        layoutFrontPlaceholder.setVisibility(View.VISIBLE);
        layoutBack.setVisibility(View.GONE);
        layoutBackPlaceholder.setVisibility(View.VISIBLE);
        if (responseKYCDocument != null) {
            List<Document> categorisedDocumentList = new ArrayList<>(responseKYCDocument.getCategorisedDocuments());
            // A blank Document is inserted at index 0 of a copy of the response's list, and
            // setCategoryAdapter starts at index 1 to skip it. An empty list is left empty.
            if (categorisedDocumentList.size() > 0) {
                categorisedDocumentList.add(0, new Document());
            }
            setCategoryAdapter(categorisedDocumentList);
            // Must follow setCategoryAdapter. For uploaded identity documents, the button tags it
            // set are replaced with a Document built from the upload's own name and type id.
            setUploadedDocuments(responseKYCDocument.getUploadedDocuments());
            setPendingDocuments(responseKYCDocument.getPendingDocuments(), responseKYCDocument.getIsCategoryRequested());

            // When the category is requested, all four type buttons are re-enabled first. Later
            // steps can still disable some of them, for example the full-page block further down
            // or validateReadOnly.
            if (responseKYCDocument.getIsCategoryRequested()) {
                rbAadhaarCard.setEnabled(true);
                rbVoterId.setEnabled(true);
                rbPassport.setEnabled(true);
                rbDrivingLicense.setEnabled(true);
            } else {
                // InstantStatus.COMPLETED replaces the manual flow with the "done" panel, hiding the
                // type buttons, the XML link, the "or" divider and the title.
                if (responseKYCDocument.getInstantKYCStatus() == Constants.InstantStatus.COMPLETED) {
                    linradio.setVisibility(View.GONE);
                    aadharBackground.setVisibility(View.GONE);
                    linAadhaarXML.setVisibility(View.GONE);
                    linAadhaarXMLDone.setVisibility(View.VISIBLE);
                    txtOr.setVisibility(View.GONE);
                    txtkycDocTitle.setVisibility(View.GONE);

                } else {
                    linAadhaarXMLDone.setVisibility(View.GONE);
                    linAadhaarXML.setVisibility(View.VISIBLE);
                    txtOr.setVisibility(View.VISIBLE);
                }
                // Outside a category request, the type is locked once pages exist, and the front
                // and back card containers are disabled. isCheckedDisable reads the tags and the
                // front label that setUploadedDocuments just set.
                isCheckedDisable();
                layoutFront.setEnabled(false);
                layoutBack.setEnabled(false);
            }
            // This block runs whatever isCategoryRequested says. So a completed status also hides
            // the type buttons and the XML link in the requested branch, even though that branch
            // just re-enabled the buttons.
            if (responseKYCDocument.getInstantKYCStatus() == Constants.InstantStatus.COMPLETED) {
                linradio.setVisibility(View.GONE);
                aadharBackground.setVisibility(View.GONE);
                linAadhaarXML.setVisibility(View.GONE);
                linAadhaarXMLDone.setVisibility(View.VISIBLE);
                txtOr.setVisibility(View.GONE);
                txtkycDocTitle.setVisibility(View.GONE);

            }


            // With both front and back present, the newest document on each side (the last list
            // entry) decides the state. Unless both are "1", the XML option and its "or" divider
            // are hidden. The verified tick is shown first and swapped for the rejection text if
            // either side is "2". Example: front "1" with back "0" hides the XML link and keeps
            // the tick; front "1" with back "2" hides it and shows the rejection text instead.
            if (ivFrontView.getTag() != null && ivBackView.getTag() != null) {
                if (!(((DocumentsGroup) ivFrontView.getTag()).getDocumentList().get(((DocumentsGroup) ivFrontView.getTag()).getDocumentList().size() - 1).getVerificationStatus().equalsIgnoreCase("1")
                        && ((DocumentsGroup) ivBackView.getTag()).getDocumentList().get(((DocumentsGroup) ivBackView.getTag()).getDocumentList().size() - 1).getVerificationStatus().equalsIgnoreCase("1"))) {
                    linAadhaarXML.setVisibility(View.GONE);
                    txtOr.setVisibility(View.GONE);
                }
                ivKYCVerified.setVisibility(View.VISIBLE);
                txtKycDocRejected.setVisibility(View.GONE);
                if (((DocumentsGroup) ivFrontView.getTag()).getDocumentList().get(((DocumentsGroup) ivFrontView.getTag()).getDocumentList().size() - 1).getVerificationStatus().equalsIgnoreCase("2")
                        || ((DocumentsGroup) ivBackView.getTag()).getDocumentList().get(((DocumentsGroup) ivBackView.getTag()).getDocumentList().size() - 1).getVerificationStatus().equalsIgnoreCase("2")) {
                    ivKYCVerified.setVisibility(View.GONE);
                    txtKycDocRejected.setVisibility(View.VISIBLE);
                }
            }
            // A front whose newest document has type id "3" gets its own handling. Page "3" shows
            // the tick and hides the back row, and the voter, passport and driving buttons are
            // disabled while the Aadhaar button is left as it was. Any other page hides the XML
            // option and divider. In both cases a rejected status then swaps the tick for the
            // rejection text. Other type ids skip this block.
            if (ivFrontView.getTag() != null) {
                if (((DocumentsGroup) ivFrontView.getTag()).getDocumentList().get(((DocumentsGroup) ivFrontView.getTag()).getDocumentList().size() - 1).getDocumentTypeId().equalsIgnoreCase("3")) {
                    if (((DocumentsGroup) ivFrontView.getTag()).getDocumentList().get((((DocumentsGroup) ivFrontView.getTag()).getDocumentList().size() - 1)).getPageId().equalsIgnoreCase("3")) {
                        ivKYCVerified.setVisibility(View.VISIBLE);
                        layoutKYCBack.setVisibility(View.GONE);
                        txtKycDocRejected.setVisibility(View.GONE);
                        rbVoterId.setEnabled(false);
                        rbPassport.setEnabled(false);
                        rbDrivingLicense.setEnabled(false);

                    } else {
                        linAadhaarXML.setVisibility(View.GONE);
                        txtOr.setVisibility(View.GONE);
                    }
                    if (((DocumentsGroup) ivFrontView.getTag()).getDocumentList().get(((DocumentsGroup) ivFrontView.getTag()).getDocumentList().size() - 1).getVerificationStatus().equalsIgnoreCase("2")) {
                        ivKYCVerified.setVisibility(View.GONE);
                        txtKycDocRejected.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // With no front tag, no identity page is on screen, so the tick is hidden. Unless
                // instant KYC is complete, the XML link and divider come back and all four type
                // buttons are re-enabled, undoing an earlier isCheckedDisable call in this pass.
                try {
                    if (ivKYCVerified.getVisibility() == View.VISIBLE) {
                        ivKYCVerified.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (responseKYCDocument.getInstantKYCStatus() == Constants.InstantStatus.COMPLETED) {
                    linradio.setVisibility(View.GONE);
                    aadharBackground.setVisibility(View.GONE);
                    linAadhaarXML.setVisibility(View.GONE);
                    linAadhaarXMLDone.setVisibility(View.VISIBLE);
                    txtOr.setVisibility(View.GONE);
                    txtkycDocTitle.setVisibility(View.GONE);

                } else {
                    linAadhaarXMLDone.setVisibility(View.GONE);
                    linAadhaarXML.setVisibility(View.VISIBLE);
                    txtOr.setVisibility(View.VISIBLE);
                    rbAadhaarCard.setEnabled(true);
                    rbVoterId.setEnabled(true);
                    rbPassport.setEnabled(true);
                    rbDrivingLicense.setEnabled(true);

                }
            }
        }

        validateReadOnly();
    }

    /**
     * Binds each type button to its category by a case-insensitive substring of the name:
     * "aadha" (both spellings), "passport", "voter" or "driving". Index 0 is the blank entry added in
     * setData. A name matching no keyword leaves its button untagged, and if two names match one
     * keyword, the later one wins.
     */
    private void setCategoryAdapter(List<Document> categorisedDocuments) {
        for (int i = 1; i < categorisedDocuments.size(); i++) {
            if (categorisedDocuments.get(i).getName().toLowerCase().contains("aadha")) {
                rbAadhaarCard.setTag(categorisedDocuments.get(i));
            }
            if (categorisedDocuments.get(i).getName().toLowerCase().contains("passport")) {
                rbPassport.setTag(categorisedDocuments.get(i));
            }
            if (categorisedDocuments.get(i).getName().toLowerCase().contains("voter")) {
                rbVoterId.setTag(categorisedDocuments.get(i));
            }
            if (categorisedDocuments.get(i).getName().toLowerCase().contains("driving")) {
                rbDrivingLicense.setTag(categorisedDocuments.get(i));
            }
        }
    }

    /**
     * Redraws the identity slots for the type just checked. It uses the uploads in the static args
     * response, which is where both callers of setData take its argument from. Uploads match when
     * the button tag's id equals their type id; those with a null page id are skipped. Pages "1"
     * and "3" fill the front slot and page "2" fills the back, each card tinted by its
     * verification status.
     */
    private void onCategorySelected(View view) {
        try {

            KYCDocument responseKYCDocument = (KYCDocument) args.getSerializable(DATA);

            if (responseKYCDocument != null) {
                for (UploadedDocument document : responseKYCDocument.getUploadedDocuments()) {

                    // view.getTag() is the Document on the checked button. A null tag throws here;
                    // the catch at the end logs it, and the remaining uploads are not drawn.
                    if (((Document) view.getTag()).getId().equals(document.getDocumentTypeId()) && document.getPageId() != null) {

                        if (document.getPageId().equalsIgnoreCase("1")) {

                            // Page "1" restores the two-page layout, with the label "Front" and a
                            // visible back row, in case a "Full" page set them before. The tag is
                            // cleared just before it is read, so the group stored on ivFrontView
                            // is built by getDocumentGroupObject from this document alone.
                            ivFrontView.setTag(null);
                            layoutFrontPlaceholder.setTag(null);
                            txtKycFrontName.setText("Front");
                            layoutKYCBack.setVisibility(View.VISIBLE);
                            DocumentsGroup documentsGroup;
                            Object imageView = ivFrontView.getTag();
                            layoutFront.setVisibility(View.VISIBLE);
                            // CommonUtil.isImage checks the stored DB path, but Picasso loads the
                            // document path. A non-image file shows the PDF icon and gets fixed
                            // layout params of 100 by 133 pixels, which replace the view's params
                            // from the XML.
                            if (CommonUtil.isImage(document.getDbDocPath())) {
                                Picasso.with(activity).load(document.getDocumentPath()).placeholder(getResources().getDrawable(R.drawable.ic_placeholder_banner)).into(ivFrontView);
                            } else {
                                Picasso.with(activity).load(R.drawable.ic_file_pdf).placeholder(getResources().getDrawable(R.drawable.ic_file_pdf)).into(ivFrontView);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 133);
                                ivFrontView.setLayoutParams(params);
                            }
                            // Status "2" tints the card red and passes the checked button to
                            // setErrorColor, which also fills and shows the rejection text. Status
                            // "1", any other value and null all tint it green. mutate() gives this
                            // card its own drawable state, so the tint does not spread to other
                            // views that load document_card_square_selector.
                            if (document.getVerificationStatus() != null) {
                                if (document.getVerificationStatus().equalsIgnoreCase("2")) {
                                    Drawable fileDrawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        fileDrawable.setTint(ContextCompat.getColor(getContext(), R.color.statusRedTextColor));
                                    }
                                    layoutFront.setBackground(fileDrawable);
                                    setErrorColor(view);
                                } else if (document.getVerificationStatus().equalsIgnoreCase("1")) {
                                    Drawable fileDrawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        fileDrawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                                    }
                                    layoutFront.setBackground(fileDrawable);
                                } else {
                                    Drawable fileDrawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        fileDrawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                                    }
                                    layoutFront.setBackground(fileDrawable);
                                }
                            } else {
                                Drawable fileDrawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    fileDrawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                                }
                                layoutFront.setBackground(fileDrawable);
                            }
                            layoutFrontPlaceholder.setVisibility(View.GONE);
                            if (imageView == null) {
                                documentsGroup = getDocumentGroupObject(document);
                            } else {
                                documentsGroup = (DocumentsGroup) imageView;
                                documentsGroup.getDocumentList().add(document);
                            }
                            ivFrontView.setTag(documentsGroup);

                            // When the back slot holds a group of another type, it is cleared. The
                            // back card and image are hidden, the tag is dropped, and the back
                            // placeholder is tagged with this upload so a tap starts the back page
                            // of the new type. Example: the back holds a type "4" group and this
                            // front page is type "6", so the back falls back to its placeholder.
                            if (ivBackView.getTag() != null) {
                                if (!((DocumentsGroup) ivBackView.getTag()).getDocumentTypeId().equals(document.getDocumentTypeId())) {
                                    layoutBack.setVisibility(View.GONE);
                                    ivBackView.setVisibility(View.GONE);
                                    ivBackView.setTag(null);
                                    layoutBackPlaceholder.setTag(document);
                                    layoutBackPlaceholder.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Page "2" fills the back slot the same way and applies the mirror rule to
                        // the front: a front group of another type is dropped, and the front
                        // placeholder gets this upload as its tag. The three page checks are
                        // separate ifs, but the ids differ, so at most one matches a document.
                        if (document.getPageId().equalsIgnoreCase("2")) {
                            ivBackView.setTag(null);
                            layoutBackPlaceholder.setTag(null);
                            DocumentsGroup documentsGroup;
                            Object imageView = ivBackView.getTag();

                            layoutBack.setVisibility(View.VISIBLE);
                            if (CommonUtil.isImage(document.getDbDocPath())) {
                                Picasso.with(activity).load(document.getDocumentPath()).placeholder(getResources().getDrawable(R.drawable.ic_placeholder_banner)).into(ivBackView);
                            } else {
                                Picasso.with(activity).load(R.drawable.ic_file_pdf).placeholder(getResources().getDrawable(R.drawable.ic_file_pdf)).into(ivBackView);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 133);
                                ivBackView.setLayoutParams(params);
                            }
                            if (document.getVerificationStatus() != null) {
                                if (document.getVerificationStatus().equalsIgnoreCase("2")) {
                                    Drawable fileDrawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        fileDrawable.setTint(ContextCompat.getColor(getContext(), R.color.statusRedTextColor));
                                    }
                                    layoutBack.setBackground(fileDrawable);
                                    setErrorColor(view);
                                } else if (document.getVerificationStatus().equalsIgnoreCase("1")) {
                                    Drawable fileDrawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        fileDrawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                                    }
                                    layoutBack.setBackground(fileDrawable);
                                } else {
                                    Drawable fileDrawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        fileDrawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                                    }
                                    layoutBack.setBackground(fileDrawable);
                                }
                            } else {
                                Drawable fileDrawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    fileDrawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                                }
                                layoutBack.setBackground(fileDrawable);
                            }
                            layoutBackPlaceholder.setVisibility(View.GONE);
                            if (imageView == null) {
                                documentsGroup = getDocumentGroupObject(document);
                            } else {
                                documentsGroup = (DocumentsGroup) imageView;
                                documentsGroup.getDocumentList().add(document);
                            }
                            ivBackView.setTag(documentsGroup);

                            if (ivFrontView.getTag() != null) {
                                if (!((DocumentsGroup) ivFrontView.getTag()).getDocumentTypeId().equals(document.getDocumentTypeId())) {
                                    layoutFront.setVisibility(View.GONE);
                                    ivFrontView.setVisibility(View.GONE);
                                    ivFrontView.setTag(null);
                                    layoutFrontPlaceholder.setTag(document);
                                    layoutFrontPlaceholder.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Page "3" is one full-page upload. The label becomes "Full", the back row
                        // is hidden and the image goes into the front slot. isCheckedDisable later
                        // treats that "Full" label as a complete document.
                        if (document.getPageId().equalsIgnoreCase("3")) {
                            ivFrontView.setTag(null);
                            layoutFrontPlaceholder.setTag(null);
                            DocumentsGroup documentsGroup;
                            Object imageView = ivFrontView.getTag();
                            txtKycFrontName.setText("Full");
                            layoutKYCBack.setVisibility(View.GONE);
                            layoutFront.setVisibility(View.VISIBLE);
                            if (CommonUtil.isImage(document.getDbDocPath())) {
                                Picasso.with(activity).load(document.getDocumentPath()).placeholder(getResources().getDrawable(R.drawable.ic_placeholder_banner)).into(ivFrontView);
                            } else {
                                Picasso.with(activity).load(R.drawable.ic_file_pdf).placeholder(getResources().getDrawable(R.drawable.ic_file_pdf)).into(ivFrontView);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 133);
                                ivFrontView.setLayoutParams(params);
                            }
                            if (document.getVerificationStatus() != null) {
                                if (document.getVerificationStatus().equalsIgnoreCase("2")) {
                                    Drawable fileDrawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        fileDrawable.setTint(ContextCompat.getColor(getContext(), R.color.statusRedTextColor));
                                    }
                                    layoutFront.setBackground(fileDrawable);
                                    setErrorColor(view);
                                } else if (document.getVerificationStatus().equalsIgnoreCase("1")) {
                                    Drawable fileDrawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        fileDrawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                                    }
                                    layoutFront.setBackground(fileDrawable);
                                } else {
                                    Drawable fileDrawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        fileDrawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                                    }
                                    layoutFront.setBackground(fileDrawable);
                                }
                            } else {
                                Drawable fileDrawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    fileDrawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                                }
                                layoutFront.setBackground(fileDrawable);
                            }
                            layoutFrontPlaceholder.setVisibility(View.GONE);
                            if (imageView == null) {
                                documentsGroup = getDocumentGroupObject(document);
                            } else {
                                documentsGroup = (DocumentsGroup) imageView;
                                documentsGroup.getDocumentList().add(document);
                            }
                            ivFrontView.setTag(documentsGroup);

                            if (ivBackView.getTag() != null) {
                                if (!((DocumentsGroup) ivBackView.getTag()).getDocumentTypeId().equals(document.getDocumentTypeId())) {
                                    layoutBack.setVisibility(View.GONE);
                                    ivBackView.setVisibility(View.GONE);
                                    ivBackView.setTag(null);
                                    layoutBackPlaceholder.setTag(document);
                                    layoutBackPlaceholder.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            EduvanzLogger.error(e);
        }
    }

    /**
     * Marks a type button as rejected with red text, a red button tint and a red highlight. The
     * tint is set only on API 21 and up, where setButtonTintList exists. It writes that type's
     * message into the shared txtKycDocRejected line. Any view id other than the four type buttons
     * matches no case and changes nothing.
     */
    private void setErrorColor(View view) {
        switch (view.getId()) {
            case R.id.rbAadhaarCard:
                rbAadhaarCard.setTextColor(ContextCompat.getColor(getContext(), R.color.statusRedTextColor));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    rbAadhaarCard.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.statusRedTextColor)));
                }
                rbAadhaarCard.setHighlightColor(getResources().getColor(R.color.statusRedTextColor));
                txtKycDocRejected.setText("*Your Aadhaar Card is rejected. Kindly upload a new file.");
                txtKycDocRejected.setVisibility(View.VISIBLE);
                break;
            case R.id.rbDrivingLicense:
                rbDrivingLicense.setTextColor(ContextCompat.getColor(getContext(), R.color.statusRedTextColor));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    rbDrivingLicense.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.statusRedTextColor)));
                }
                rbDrivingLicense.setHighlightColor(getResources().getColor(R.color.statusRedTextColor));
                txtKycDocRejected.setText("*Your Driving License is rejected. Kindly upload a new file.");
                txtKycDocRejected.setVisibility(View.VISIBLE);
                break;
            case R.id.rbPassport:
                rbPassport.setTextColor(ContextCompat.getColor(getContext(), R.color.statusRedTextColor));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    rbPassport.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.statusRedTextColor)));
                }
                rbPassport.setHighlightColor(getResources().getColor(R.color.statusRedTextColor));
                txtKycDocRejected.setText("*Your Passport is rejected. Kindly upload a new file.");
                txtKycDocRejected.setVisibility(View.VISIBLE);
                break;
            case R.id.rbVoterId:
                rbVoterId.setTextColor(ContextCompat.getColor(getContext(), R.color.statusRedTextColor));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    rbVoterId.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.statusRedTextColor)));
                }
                rbVoterId.setHighlightColor(getResources().getColor(R.color.statusRedTextColor));
                txtKycDocRejected.setText("*Your Voter Id is rejected. Kindly upload a new file.");
                txtKycDocRejected.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Copies the pending list minus the entries whose id is "3" or "1", so those two types are
     * left out of pendingDocumentsList. A null list leaves it empty. Each entry's id must be
     * non-null, or equalsIgnoreCase throws.
     */
    private void setPendingDocuments(List<Document> pendingDocuments, boolean getIsCategoryRequested) {
        pendingDocumentsList.clear();

        if (pendingDocuments != null) {
            for (Document document : pendingDocuments) {
                if (!document.getId().equalsIgnoreCase("3") && !document.getId().equalsIgnoreCase("1")) {
                    pendingDocumentsList.add(document);
                }
            }
        }
    }

    /**
     * Rebuilds the photo, PAN and identity slots from the uploaded list. It first resets the tags,
     * the front label, the back row, the button checks and the ticks, because it runs on each
     * refresh and later steps of setData read those tags. Type "1" goes to the selfie circle, "2"
     * to the PAN card, and any other type to the identity slots.
     */
    private void setUploadedDocuments(List<UploadedDocument> uploadedDocuments) {
        uploadedDocumentsGroupList.clear();
        uploadedDocTypeIds.clear();
        circleImageView.setTag(null);
        ivPANView.setTag(null);
        ivFrontView.setTag(null);
        ivBackView.setTag(null);
        txtKycFrontName.setText("Front");
        layoutKYCBack.setVisibility(View.VISIBLE);
        layoutFrontPlaceholder.setTag(null);
        layoutBackPlaceholder.setTag(null);

        // Unchecking triggers no listener work, since the listeners act only on checked buttons.
        // The identity placeholders were just untagged, so a tap on them shows a toast until a
        // type is checked again.
        rbAadhaarCard.setChecked(false);
        rbVoterId.setChecked(false);
        rbDrivingLicense.setChecked(false);
        rbPassport.setChecked(false);

        ivPhotoVerified.setVisibility(View.GONE);
        ivPANVerified.setVisibility(View.GONE);
        ivKYCVerified.setVisibility(View.GONE);

        if (uploadedDocuments != null) {
            for (UploadedDocument document : uploadedDocuments) {

                document.setBaseUrl(baseUrl);

                document.setDocumentPath(document.getDocumentPath());
                // Selfie uploads build up one group on circleImageView. The tag is read before the
                // circle is redrawn, so a second type "1" upload is appended to the first one's
                // group, and the circle shows the last image requested. The tick is shown, then
                // hidden for status "2", which also shows a rejection text built from the document
                // name.
                if (document.getDocumentTypeId().equalsIgnoreCase("1")) {
                    if (document.getDocumentTypeId().equalsIgnoreCase("1")) {
                        DocumentsGroup documentsGroup;
                        Object imageView = circleImageView.getTag();
                        layoutPhoto.setVisibility(View.VISIBLE);
                        Picasso.with(activity).load(document.getDocumentPath()).placeholder(getResources().getDrawable(R.drawable.ic_placeholder_banner)).into(circleImageView);
                        ivPhotoVerified.setVisibility(View.VISIBLE);
                        layoutPhotoPlaceholder.setVisibility(View.GONE);
                        if (document.getVerificationStatus() != null) {
                            if (document.getVerificationStatus().equalsIgnoreCase("2")) {
                                Drawable fileDrawable = getResources().getDrawable(R.drawable.document_card_circle_selector);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    fileDrawable.setTint(ContextCompat.getColor(getContext(), R.color.statusRedTextColor));
                                }
                                layoutPhoto.setBackground(fileDrawable);
                                txtPhotoRejected.setText("*Your " + document.getDocumentName() + " is rejected. Kindly upload new file.");
                                txtPhotoRejected.setVisibility(View.VISIBLE);
                                ivPhotoVerified.setVisibility(View.GONE);
                            } else if (document.getVerificationStatus().equalsIgnoreCase("1")) {
                                Drawable fileDrawable = getResources().getDrawable(R.drawable.document_card_circle_selector);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    fileDrawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                                }
                                layoutPhoto.setBackground(fileDrawable);
                                txtPhotoRejected.setVisibility(View.GONE);
                            } else {
                                Drawable fileDrawable = getResources().getDrawable(R.drawable.document_card_circle_selector);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    fileDrawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                                }
                                layoutPhoto.setBackground(fileDrawable);
                            }
                        } else {
                            Drawable fileDrawable = getResources().getDrawable(R.drawable.document_card_circle_selector);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                fileDrawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                            }
                            layoutPhoto.setBackground(fileDrawable);
                        }
                        if (imageView == null) {
                            documentsGroup = getDocumentGroupObject(document);
                        } else {
                            documentsGroup = (DocumentsGroup) imageView;
                            documentsGroup.getDocumentList().add(document);
                        }

                        circleImageView.setTag(documentsGroup);
                    } else {
                        if (uploadedDocTypeIds.containsKey(document.getDocumentTypeId())) {
                            uploadedDocumentsGroupList.get(uploadedDocTypeIds.get(document.getDocumentTypeId())).getDocumentList().add(document);
                        } else {
                            DocumentsGroup documentsGroup = new DocumentsGroup();
                            documentsGroup.setDocumentName(document.getDocumentName());
                            documentsGroup.setDocumentTypeId(document.getDocumentTypeId());

                            ArrayList<UploadedDocument> documentList = new ArrayList<>();
                            documentList.add(document);

                            documentsGroup.setDocumentList(documentList);

                            uploadedDocTypeIds.put(document.getDocumentTypeId(), uploadedDocTypeIds.size());
                            uploadedDocumentsGroupList.add(documentsGroup);
                        }
                    }
                } else if (document.getDocumentTypeId().equalsIgnoreCase("2")) {
                    if (document.getDocumentTypeId().equalsIgnoreCase("2")) {
                        DocumentsGroup documentsGroup;
                        Object imageView = ivPANView.getTag();

                        layoutPAN.setVisibility(View.VISIBLE);
                        if (CommonUtil.isImage(document.getDbDocPath())) {
                            Picasso.with(activity).load(document.getDocumentPath()).placeholder(getResources().getDrawable(R.drawable.ic_placeholder_banner)).into(ivPANView);
                            ivPANVerified.setVisibility(View.VISIBLE);
                        } else {
                            Picasso.with(activity).load(R.drawable.ic_file_pdf).placeholder(getResources().getDrawable(R.drawable.ic_file_pdf)).into(ivPANView);
                            ivPANVerified.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 133);
                            ivPANView.setLayoutParams(params);
                        }
                        if (document.getVerificationStatus() != null) {
                            if (document.getVerificationStatus().equalsIgnoreCase("2")) {
                                Drawable fileDrawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    fileDrawable.setTint(ContextCompat.getColor(getContext(), R.color.statusRedTextColor));
                                }
                                layoutPAN.setBackground(fileDrawable);
                                txtPANRejected.setText("*Your " + document.getDocumentName() + " is rejected. Kindly upload new file.");
                                txtPANRejected.setVisibility(View.VISIBLE);
                                ivPANVerified.setVisibility(View.GONE);
                            } else if (document.getVerificationStatus().equalsIgnoreCase("1")) {
                                Drawable fileDrawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    fileDrawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                                }
                                layoutPAN.setBackground(fileDrawable);
                                txtPANRejected.setVisibility(View.GONE);
                            } else {
                                Drawable fileDrawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    fileDrawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                                }
                                layoutPAN.setBackground(fileDrawable);
                                txtPANRejected.setVisibility(View.GONE);
                            }
                        } else {
                            Drawable fileDrawable = getResources().getDrawable(R.drawable.document_card_square_selector).mutate();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                fileDrawable.setTint(ContextCompat.getColor(getContext(), R.color.statusGreenTextColor));
                            }
                            layoutPAN.setBackground(fileDrawable);
                            txtPANRejected.setVisibility(View.GONE);

                        }
                        layoutPANPlaceholder.setVisibility(View.GONE);

                        if (imageView == null) {
                            documentsGroup = getDocumentGroupObject(document);
                        } else {
                            documentsGroup = (DocumentsGroup) imageView;
                            documentsGroup.getDocumentList().add(document);
                        }
                        ivPANView.setTag(documentsGroup);
                    } else {
                        if (uploadedDocTypeIds.containsKey(document.getDocumentTypeId())) {
                            uploadedDocumentsGroupList.get(uploadedDocTypeIds.get(document.getDocumentTypeId())).getDocumentList().add(document);
                        } else {
                            DocumentsGroup documentsGroup = new DocumentsGroup();
                            documentsGroup.setDocumentName(document.getDocumentName());
                            documentsGroup.setDocumentTypeId(document.getDocumentTypeId());

                            ArrayList<UploadedDocument> documentList = new ArrayList<>();
                            documentList.add(document);

                            documentsGroup.setDocumentList(documentList);

                            uploadedDocTypeIds.put(document.getDocumentTypeId(), uploadedDocTypeIds.size());
                            uploadedDocumentsGroupList.add(documentsGroup);
                        }
                    }
                } else {
                    // Any other type id is an identity document. Its name picks the button by the
                    // same keywords as setCategoryAdapter, and a Document made from the upload's
                    // name and type id replaces that button's tag. A rejected upload paints the
                    // button red. A name matching two keywords tags and checks both buttons, and
                    // the later check unchecks the earlier one through its listener.
                    if (document != null) {

                        Document documentType = new Document();
                        documentType.setName(document.getDocumentName());
                        documentType.setId(document.getDocumentTypeId());

                        if (document.getDocumentName().toLowerCase().contains("aadha")) {
                            rbAadhaarCard.setTag(documentType);
                            if (document.getVerificationStatus() != null) {
                                if (document.getVerificationStatus().equalsIgnoreCase("2")) {
                                    setErrorColor(rbAadhaarCard);
                                }
                            }
                            // Checking the button runs its listener synchronously. The listener
                            // resets the slots, tags the placeholders, and onCategorySelected
                            // draws each page of this type found in args, tinted by status. A
                            // second upload of a type that is already checked does not re-run it,
                            // since the checked state does not change.
                            rbAadhaarCard.setChecked(true);

                        }
                        if (document.getDocumentName().toLowerCase().contains("passport")) {
                            rbPassport.setTag(documentType);
                            if (document.getVerificationStatus() != null) {
                                if (document.getVerificationStatus().equalsIgnoreCase("2")) {
                                    setErrorColor(rbPassport);
                                }
                            }
                            rbPassport.setChecked(true);
                        }
                        if (document.getDocumentName().toLowerCase().contains("voter")) {
                            rbVoterId.setTag(documentType);
                            if (document.getVerificationStatus() != null) {
                                if (document.getVerificationStatus().equalsIgnoreCase("2")) {
                                    setErrorColor(rbVoterId);
                                }
                            }
                            rbVoterId.setChecked(true);
                        }
                        if (document.getDocumentName().toLowerCase().contains("driving")) {
                            rbDrivingLicense.setTag(documentType);
                            if (document.getVerificationStatus() != null) {
                                if (document.getVerificationStatus().equalsIgnoreCase("2")) {
                                    setErrorColor(rbDrivingLicense);
                                }
                            }
                            rbDrivingLicense.setChecked(true);
                        }
                    }

                    // Page "1" replaces the front group with one built from this document alone,
                    // because the tag is cleared before it is read. No status tint is applied
                    // here; the card keeps whatever onCategorySelected set.
                    if (document.getPageId().equalsIgnoreCase("1")) {

                        ivFrontView.setTag(null);
                        layoutFrontPlaceholder.setTag(null);
                        txtKycFrontName.setText("Front");
                        layoutKYCBack.setVisibility(View.VISIBLE);
                        DocumentsGroup documentsGroup;
                        Object imageView = ivFrontView.getTag();
                        layoutFront.setVisibility(View.VISIBLE);
                        if (CommonUtil.isImage(document.getDbDocPath())) {
                            Picasso.with(activity).load(document.getDocumentPath()).placeholder(getResources().getDrawable(R.drawable.ic_placeholder_banner)).into(ivFrontView);
                        } else {
                            Picasso.with(activity).load(R.drawable.ic_file_pdf).placeholder(getResources().getDrawable(R.drawable.ic_file_pdf)).into(ivFrontView);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 133);
                            ivFrontView.setLayoutParams(params);
                        }
                        layoutFrontPlaceholder.setVisibility(View.GONE);
                        if (imageView == null) {
                            documentsGroup = getDocumentGroupObject(document);
                        } else {
                            documentsGroup = (DocumentsGroup) imageView;
                            documentsGroup.getDocumentList().add(document);
                        }
                        ivFrontView.setTag(documentsGroup);
                    } else if (document.getPageId().equalsIgnoreCase("2")) {

                        // Page "2" rebuilds the back group from this document in the same way and
                        // leaves the tint untouched.
                        ivBackView.setTag(null);
                        layoutBackPlaceholder.setTag(null);

                        DocumentsGroup documentsGroup;
                        Object imageView = ivBackView.getTag();
                        layoutBack.setVisibility(View.VISIBLE);

                        if (CommonUtil.isImage(document.getDbDocPath())) {
                            Picasso.with(activity).load(document.getDocumentPath()).placeholder(getResources().getDrawable(R.drawable.ic_placeholder_banner)).into(ivBackView);
                        } else {
                            Picasso.with(activity).load(R.drawable.ic_file_pdf).placeholder(getResources().getDrawable(R.drawable.ic_file_pdf)).into(ivBackView);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 133);
                            ivBackView.setLayoutParams(params);
                        }
                        layoutBackPlaceholder.setVisibility(View.GONE);
                        if (imageView == null) {
                            documentsGroup = getDocumentGroupObject(document);
                        } else {
                            documentsGroup = (DocumentsGroup) imageView;
                            documentsGroup.getDocumentList().add(document);
                        }
                        ivBackView.setTag(documentsGroup);
                    }

                    // This is a separate if, so pages "1" and "2" fall into its else and re-enable
                    // all four buttons. Page "3" calls isCheckedDisable with the front tag just
                    // cleared, so the lock depends on the label, which onCategorySelected may
                    // already have set to "Full". The back slot is then cleared if it holds
                    // another type.
                    if (document.getPageId().equalsIgnoreCase("3")) {

                        ivFrontView.setTag(null);
                        layoutFrontPlaceholder.setTag(null);
                        isCheckedDisable();
                        txtKycFrontName.setText("Full");
                        layoutKYCBack.setVisibility(View.GONE);
                        DocumentsGroup documentsGroup;
                        Object imageView = ivFrontView.getTag();
                        layoutFront.setVisibility(View.VISIBLE);
                        if (CommonUtil.isImage(document.getDbDocPath())) {
                            Picasso.with(activity).load(document.getDocumentPath()).placeholder(getResources().getDrawable(R.drawable.ic_placeholder_banner)).into(ivFrontView);
                        } else {
                            Picasso.with(activity).load(R.drawable.ic_file_pdf).placeholder(getResources().getDrawable(R.drawable.ic_file_pdf)).into(ivFrontView);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 133);
                            ivFrontView.setLayoutParams(params);
                        }
                        layoutFrontPlaceholder.setVisibility(View.GONE);
                        if (imageView == null) {
                            documentsGroup = getDocumentGroupObject(document);
                        } else {
                            documentsGroup = (DocumentsGroup) imageView;
                            documentsGroup.getDocumentList().add(document);
                        }
                        ivFrontView.setTag(documentsGroup);

                        if (ivBackView.getTag() != null) {
                            if (!((DocumentsGroup) ivBackView.getTag()).getDocumentTypeId().equals(document.getDocumentTypeId())) {
                                layoutBack.setVisibility(View.GONE);
                                ivBackView.setVisibility(View.GONE);
                                ivBackView.setTag(null);
                                layoutBackPlaceholder.setTag(document);
                                layoutBackPlaceholder.setVisibility(View.VISIBLE);
                            }
                        }

                    } else {
                        // This runs per document, so the last upload processed decides. For
                        // example, a page "3" upload followed by a page "1" upload ends with all
                        // four buttons enabled, until setData's own checks run.
                        rbAadhaarCard.setEnabled(true);
                        rbDrivingLicense.setEnabled(true);
                        rbPassport.setEnabled(true);
                        rbVoterId.setEnabled(true);
                    }
                }
            }
        }
    }

    @Override
    public void onKycResponse(KYCDocument responseKYCDocument, boolean isReadOnly) {
        EduvanzLogger.debug("====onRefresh");

        args.putSerializable(DATA, responseKYCDocument);

        if (isAdded()) {
            this.isReadOnly = isReadOnly;
            setData(responseKYCDocument);
        }
    }

    @Override
    public void validateDocs() {

    }

    @Override
    public void onSubmit() {
        if (activityCallback != null) {
            activityCallback.onSuccess();
        }
    }

    @Override
    public void onIncomeResponse(FinancialDocument responseFinancialDocument, boolean isReadOnly) {

    }

    @Override
    public void onBusinessProofDocumentResponse(BusinessProofDocument responseBusinessProofDocument, boolean isReadOnly) {

    }

    @Override
    public void onDocumentsAddressResponse(AddressProofDocument responseAddressProofDocument, boolean isReadOnly) {

    }

    @Override
    public void onDocumentsBankingDetailsResponse(BankingDetailsDocument responseBankingDetailsDocument, boolean isReadOnly) {

    }

    @Override
    public void onNachResponse(NachDocument responseNachDocument, boolean isReadOnly) {

    }

    @Override
    public void onOthersResponse(OtherDocument responseOtherDocument, boolean isReadOnly) {

    }

    @Override
    public void onRelationProofDocumentResponse(RelationProofDocument responseRelationProofDocument, boolean isReadOnly) {

    }

    /**
     * Starts face capture at once when the camera permission is held. Otherwise it only asks for
     * the permission through PermissionUtil with request code CAMERA; this method does not start
     * capture after the grant.
     */
    private void requestCameraPermission() {
        if (PermissionUtil.isPermissionGranted(activity, android.Manifest.permission.CAMERA)) {
            startFaceCaptureActivity();
        } else {
            PermissionUtil.requestPermissions(activity,
                    new String[]{android.Manifest.permission.CAMERA}, Constants.RequestCode.CAMERA);
        }
    }

    /**
     * Launches the system camera for a front-facing photo saved to a new media file. API 22
     * (LOLLIPOP_MR1) and up sends the LENS_FACING_FRONT extra, and older versions send
     * CAMERA_FACING, both with the value 1.
     */
    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
        } else {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }

        // The path goes into the static imageStoragePath for onActivityResult. If
        // getOutputMediaFileUri throws, the stack trace is printed and the intent goes out with
        // the URI assigned before the try.
        File file = CameraUtils.getOutputMediaFile(MEDIA_TYPE_IMAGE);
        if (file != null) {
            imageStoragePath = file.getAbsolutePath();
        }

        Uri fileUri = Uri.parse("");
        try {
            fileUri = CameraUtils.getOutputMediaFileUri(activity.getApplicationContext(), file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // Started from the fragment, so the result returns to this fragment's onActivityResult
        // under REQUEST_CAMERA.
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Runs the SDK face-capture screen in texture liveness mode with an instruction page, asking
     * for a full image URL. The callback hands a usable image to uploadSelfie.
     */
    public void startFaceCaptureActivity() {
        HVFaceConfig config = new HVFaceConfig();
        config.setLivenessMode(HVFaceConfig.LivenessMode.TEXTURELIVENESS);
        config.setFaceCaptureTitle("Face capture");
        config.setShouldReturnFullImageUrl(true);
        config.setShouldShowInstructionPage(true);
        // The SDK session is opened before the capture screen starts. endUserSession at the end of
        // the callback closes it whether the capture failed, succeeded or was not uploaded.
        HyperSnapSDK.startUserSession();
        HVFaceActivity.start(activity, config, new FaceCaptureCompletionHandler() {
            @Override
            public void onResult(HVError error, HVResponse response) {
                // Only a result with no error and a non-null response moves on. The SDK's API
                // result JSON is sent along with the image to uploadSelfie.
                if (error == null && response != null) {
                    try {
                        JSONObject json = response.getApiResult();
                        response.getApiHeaders();

                        String uri = response.getImageURI();
                        Log.d(TAG, "onResult: " + uri);

                        try {
                            if (uri != null) {
                                // A null URI shows the save-failed toast. A URI whose extension
                                // FileUtil rejects is passed over with no message.
                                if (FileUtil.isValidFileExtension(activity, uri)) {
                                    uploadSelfie(uri, json);
                                }
                            } else {
                                makeToast("Unable to save document. Please try again.");
                            }
                        } catch (Exception ex) {
                            EduvanzLogger.error(ex);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                HyperSnapSDK.endUserSession();
            }
        });
    }

    /**
     * Uploads the captured selfie as document type "1", the selfie slot in setUploadedDocuments. A
     * progress dialog covers the call and is dismissed either way. Success sets the global
     * ISKYCSTATUSCHANGED flag, asks DocumentsActivity to refresh and records an analytics event;
     * failure shows the server message. The host activity must be a DocumentsActivity for the
     * refresh cast to work.
     */
    private void uploadSelfie(String imagePath, JSONObject json) {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).putUploadDocumentSelfie(activity, "1", 1, imagePath, json, response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                Constants.ISKYCSTATUSCHANGED = true;
                ((DocumentsActivity) activity).onRefresh();
                CommonUtil.cleverTapCustomEvents(activity, "Photo Added Successfully For KYC");
            } else {
                makeToast(response.getMessage());
            }
        });
    }

    /**
     * Routes taps on the four placeholders and the digital KYC link. The front and back
     * placeholders read the Document tag that a type listener copied onto them; without one they
     * show a toast. A PAN tap uploads type "2" named "PAN Card" as page "1". A photo tap goes
     * through the camera permission check. The link opens DigitalKycXmlActivity from the fragment
     * with kycscreenStatus "1".
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutBackPlaceholder:

                // The back placeholder asks the picker for page "2" of the tagged type. The
                // request is started on the activity, so the activity gets the
                // KYC_FILE_PICKER_ACTIVITY result.
                Document documentType = (Document) view.getTag();
                if (documentType != null) {
                    DocumentsGroup documentsGroup = new DocumentsGroup();
                    documentsGroup.setDocumentName(documentType.getName());
                    documentsGroup.setDocumentTypeId(documentType.getId());

                    Intent intent = new Intent(activity, KYCDocPickerActivity.class);
                    intent.putExtra("pageId", "2");
                    intent.putExtra("documentTypeId", documentType.getId());
                    intent.putExtra("documentCategory", "kyc");
                    intent.putExtra("documentGroup", documentsGroup);
                    activity.startActivityForResult(intent, Constants.RequestCode.KYC_FILE_PICKER_ACTIVITY);
                } else {
                    makeToast("Please select document type");
                }

                break;
            case R.id.layoutFrontPlaceholder:

                // The front placeholder works like the back one but requests page "1".
                Document documentTypeFront = (Document) view.getTag();
                if (documentTypeFront != null) {
                    DocumentsGroup documentsGroup = new DocumentsGroup();
                    documentsGroup.setDocumentName(documentTypeFront.getName());
                    documentsGroup.setDocumentTypeId(documentTypeFront.getId());

                    Intent intent = new Intent(activity, KYCDocPickerActivity.class);
                    intent.putExtra("pageId", "1");
                    intent.putExtra("documentTypeId", documentTypeFront.getId());
                    intent.putExtra("documentCategory", "kyc");
                    intent.putExtra("documentGroup", documentsGroup);
                    activity.startActivityForResult(intent, Constants.RequestCode.KYC_FILE_PICKER_ACTIVITY);
                } else {
                    makeToast("Please select document type");
                }

                break;
            case R.id.layoutPANPlaceholder:

                DocumentsGroup documentsGroup = new DocumentsGroup();
                documentsGroup.setDocumentName("PAN Card");
                documentsGroup.setDocumentTypeId("2");

                Intent intent = new Intent(activity, KYCDocPickerActivity.class);
                intent.putExtra("pageId", "1");
                intent.putExtra("documentTypeId", "2");
                intent.putExtra("documentCategory", "kyc");
                intent.putExtra("documentGroup", documentsGroup);
                activity.startActivityForResult(intent, Constants.RequestCode.KYC_FILE_PICKER_ACTIVITY);
                break;
            case R.id.layoutPhotoPlaceholder:
                requestCameraPermission();
                break;
            case R.id.linDigitalKYC:
                Intent xmlintent = new Intent(activity, DigitalKycXmlActivity.class);
                xmlintent.putExtra("kycscreenStatus", "1");
                startActivity(xmlintent);
                break;
            default:
                break;
        }
    }

    /**
     * REQUEST_CAMERA is the request code cameraIntent starts the camera with; onActivityResult
     * compares the returned code against it.
     */
    public int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    /**
     * Passed to CameraUtils.getOutputMediaFile to ask for an image file.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CAMERA) {

            if (resultCode == Activity.RESULT_OK) {

                // successfully captured the image
                CameraUtils.refreshGallery(activity.getApplicationContext(), imageStoragePath);

                try {
                    String imageString = imageStoragePath;
                    // A null path means cameraIntent recorded no file, which ends in the
                    // save-failed toast. A path whose extension FileUtil rejects is not uploaded.
                    if (imageString != null) {
                        if (FileUtil.isValidFileExtension(activity, imageStoragePath)) {
                            DialogUtil.showProgressDialog(activity);
                            NetworkManager.getInstance(activity).putUploadDocument(activity, "1", 1, imageString, response -> {
                                DialogUtil.dismissProgressDialog();
                                if (response.isSuccess()) {
                                    makeToast(response.getMessage());
                                    ((DocumentsActivity) activity).onRefresh();
                                } else {
                                    makeToast(response.getMessage());
                                }
                            });
                        }
                    } else {
                        makeToast("Unable to save document. Please try again.");
                    }
                } catch (Exception e) {
                    EduvanzLogger.error(e);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(activity.getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
            } else {
                // failed to capture image
                Toast.makeText(activity.getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }

        }
    }

}
