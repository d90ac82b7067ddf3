package com.prirovan.model.documents;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Shared shape of one document category in the response. Subclasses add category-specific fields.
 */
public class BaseDocument implements Serializable {
    /**
     * Stays 0 when the key is absent.
     */
    @SerializedName("is_category_requested")
    private int isCategoryRequested;

    /**
     * A list is null, not empty, when its key is missing, so callers must check for null.
     */
    @SerializedName("uploaded_documents")
    private List<UploadedDocument> uploadedDocuments;

    @SerializedName("pending_documents")
    private List<Document> pendingDocuments;

    @SerializedName("categorised_documents")
    private List<Document> categorisedDocuments;

    /**
     * Gets is category requested.
     *
     * @return the is category requested
     */
    public boolean getIsCategoryRequested() {
        // Only exactly 1 counts as requested. A value of 0 or 2, or a missing key, gives false.
        return isCategoryRequested == 1;
    }

    /**
     * Gets uploaded documents.
     *
     * @return the uploaded documents
     */
    public List<UploadedDocument> getUploadedDocuments() {
        return uploadedDocuments;
    }

    /**
     * Gets pending documents.
     *
     * @return the pending documents
     */
    public List<Document> getPendingDocuments() {
        return pendingDocuments;
    }

    /**
     * Gets categorised documents.
     *
     * @return the categorised documents
     */
    public List<Document> getCategorisedDocuments() {
        return categorisedDocuments;
    }
}
