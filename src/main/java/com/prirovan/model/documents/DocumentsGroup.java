package com.prirovan.model.documents;

import java.io.Serializable;
import java.util.List;

/**
 * The uploaded pages of one document type, passed to the pickers as the "documentGroup" extra.
 */
public class DocumentsGroup implements Serializable {

    private String documentName;
    private String documentTypeId;
    private List<UploadedDocument> documentList;

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getDocumentTypeId() {
        return documentTypeId;
    }

    public void setDocumentTypeId(String documentTypeId) {
        this.documentTypeId = documentTypeId;
    }

    public List<UploadedDocument> getDocumentList() {
        return documentList;
    }

    public void setDocumentList(List<UploadedDocument> documentList) {
        this.documentList = documentList;
    }
}
