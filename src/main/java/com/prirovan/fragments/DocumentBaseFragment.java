/*
 * Base class for document upload fragments: it holds the base URL and read-only flag that
 * subclasses fill in, wraps one uploaded document into a group, and opens FilePickerActivity for a
 * group. Subclasses must supply validateDocs. The picker is started from the host activity, so the
 * result goes to that activity under FILE_PICKER_ACTIVITY and not to this fragment.
 */
package com.prirovan.fragments;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.prirovan.activities.FilePickerActivity;
import com.prirovan.model.documents.DocumentsGroup;
import com.prirovan.model.documents.UploadedDocument;
import com.prirovan.utils.Constants;

import java.util.ArrayList;

public abstract class DocumentBaseFragment extends BaseFragment {
    /**
     * Subclasses set this from their arguments and stamp it onto each uploaded document before its
     * path is used.
     */
    protected String baseUrl;
    protected boolean isReadOnly;
    /**
     * Keys into the fragment arguments bundle that subclasses fill in newInstance and read back
     * when the view is created.
     */
    protected static final String IS_READ_ONLY = "isReadOnly";
    protected static final String BASE_URL = "baseUrl";
    protected static final String DOC_TYPE = "docType";

    public DocumentBaseFragment() {
    }
    public abstract void validateDocs();
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

    }

    /**
     * The group copies the document's name and type id and gets a new one-item list, so later
     * uploads of the same type can be appended to it.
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
     * isReadOnly is read when this is called, so set it first.
     */
    protected void callEKYCDetails(DocumentsGroup group, String documentCategory, String pickerType) {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra("documentTypeId", group.getDocumentTypeId());
        intent.putExtra("documentCategory", documentCategory);
        intent.putExtra("documentGroup", group);
        intent.putExtra("pickerType", pickerType);
        intent.putExtra("isReadOnly", isReadOnly);
        activity.startActivityForResult(intent, Constants.RequestCode.FILE_PICKER_ACTIVITY);
    }
}
