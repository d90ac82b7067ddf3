/*
 * KYC version of the document base fragment, with the same fields, group builder and validateDocs
 * contract. Each of its launchers opens KYCDocPickerActivity with KYC_FILE_PICKER_ACTIVITY, so the
 * host activity can tell these results apart from the general picker's. The three launchers send
 * the same type id, category, group and read-only extras, and differ in only one extra:
 * callEKYCDetails adds pickerType, callKYCDetails adds pageId, and callKYCPANDetails adds neither.
 * Because the picker is started from the host activity, that activity gets the result, not this
 * fragment.
 */
package com.prirovan.fragments;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.prirovan.activities.KYCDocPickerActivity;
import com.prirovan.model.documents.DocumentsGroup;
import com.prirovan.model.documents.UploadedDocument;
import com.prirovan.utils.Constants;

import java.util.ArrayList;

public abstract class DocumentKycBaseFragment extends BaseFragment {
    /**
     * Filled in by subclasses from their arguments and stamped onto uploaded documents before
     * their paths are loaded.
     */
    protected String baseUrl;
    protected boolean isReadOnly;
    protected static final String IS_READ_ONLY = "isReadOnly";
    protected static final String BASE_URL = "baseUrl";
    protected static final String DOC_TYPE = "docType";

    public DocumentKycBaseFragment() {
    }
    public abstract void validateDocs();
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

    }

    /**
     * Creates a group named and typed after the document, with a new one-element list, so later
     * uploads of the same type can be added to that list.
     */
    protected DocumentsGroup getDocumentGroupObject(UploadedDocument uploadedDocument) {
        DocumentsGroup group = new DocumentsGroup();
        group.setDocumentName(uploadedDocument.getDocumentName());
        group.setDocumentTypeId(uploadedDocument.getDocumentTypeId());
        ArrayList<UploadedDocument> uploadedDocumentList = new ArrayList<>();
        uploadedDocumentList.add(uploadedDocument);
        group.setDocumentList(uploadedDocumentList);
        return group;
    }

    /**
     * pickerType is the only extra this sends beyond the shared ones; isReadOnly is read at call
     * time, so it must be set before this runs.
     */
    protected void callEKYCDetails(DocumentsGroup group, String documentCategory, String pickerType) {
        Intent intent = new Intent(activity, KYCDocPickerActivity.class);
        intent.putExtra("documentTypeId", group.getDocumentTypeId());
        intent.putExtra("documentCategory", documentCategory);
        intent.putExtra("documentGroup", group);
        intent.putExtra("pickerType", pickerType);
        intent.putExtra("isReadOnly", isReadOnly);
        activity.startActivityForResult(intent, Constants.RequestCode.KYC_FILE_PICKER_ACTIVITY);
    }

    /**
     * Sends no pickerType and no pageId extra, only the type id, category, group and read-only
     * flag.
     */
    protected void callKYCPANDetails(DocumentsGroup group, String documentCategory) {
        Intent intent = new Intent(activity, KYCDocPickerActivity.class);
        intent.putExtra("documentTypeId", group.getDocumentTypeId());
        intent.putExtra("documentCategory", documentCategory);
        intent.putExtra("documentGroup", group);
        intent.putExtra("isReadOnly", isReadOnly);
        activity.startActivityForResult(intent, Constants.RequestCode.KYC_FILE_PICKER_ACTIVITY);
    }

    /**
     * The pageId is passed through unchanged beside the shared extras; a null pageId is still put,
     * as a null string extra.
     */
    protected void callKYCDetails(DocumentsGroup group, String documentCategory, String pageId) {
        Intent intent = new Intent(activity, KYCDocPickerActivity.class);
        intent.putExtra("documentTypeId", group.getDocumentTypeId());
        intent.putExtra("documentCategory", documentCategory);
        intent.putExtra("documentGroup", group);
        intent.putExtra("pageId", pageId);
        intent.putExtra("isReadOnly", isReadOnly);
        activity.startActivityForResult(intent, Constants.RequestCode.KYC_FILE_PICKER_ACTIVITY);
    }
}
