package com.prirovan.model.documents;

import android.text.TextUtils;

import com.prirovan.utils.StringUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry from "uploaded_documents". Its flags arrive as strings and are read as booleans
 * through the is methods below.
 */
public class UploadedDocument implements Serializable {

    @SerializedName("doc_upload_id")
    private String docUploadId;

    @SerializedName("document_name")
    private String documentName;

    @SerializedName("doc_path")
    private String documentPath;

    /**
     * This field has no annotation, so Gson fills it only from a key literally named "baseUrl".
     * Otherwise it stays null until setBaseUrl is called.
     */
    private String baseUrl;

    @SerializedName("fk_document_type_id")
    private String documentTypeId;

    @SerializedName("page_id")
    private String pageId;

    @SerializedName("is_finbit_doc")
    private String isFinbitDoc;

    @SerializedName("is_instant_kyc")
    private String isInstantKyc;

    @SerializedName("verification_status")
    private String verificationStatus;

    @SerializedName("db_doc_path")
    private String dbDocPath;

    @SerializedName("is_ocr_doc")
    private String isOCRDoc;

    /**
     * Gets document type id.
     *
     * @return the document type id
     */
    public String getDocumentTypeId() {
        return documentTypeId;
    }

    /**
     * Gets page id.
     *
     * @return the page id
     */
    public String getPageId() {
        return pageId;
    }

    /**
     * Gets document path.
     *
     * @return the document path
     */
    public String getDocumentPath() {
        return documentPath;
    }

    /**
     * Gets document full path.
     *
     * @return the document full path
     */
    public String getDocumentFullPath() {
        // Plain concatenation with no separator: "base/" + "doc/a.pdf" gives "base/doc/a.pdf".
        // setBaseUrl must be called first, otherwise the result begins with "null".
        return baseUrl + documentPath;
    }

    /**
     * Gets document name.
     *
     * @return the document name
     */
    public String getDocumentName() {
        return documentName;
    }

    /**
     * Sets document type id.
     *
     * @param documentTypeId the document type id
     */
    public void setDocumentTypeId(String documentTypeId) {
        this.documentTypeId = documentTypeId;
    }

    /**
     * Gets doc upload id.
     *
     * @return the doc upload id
     */
    public String getDocUploadId() {
        return docUploadId;
    }

    /**
     * Sets document path.
     *
     * @param documentPath the document path
     */
    public void setDocumentPath(String documentPath) {
        this.documentPath = documentPath;
    }

    /**
     * Sets base url.
     *
     * @param baseUrl the base url
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Getter for property 'verificationStatus'.
     *
     * @return Value for property 'verificationStatus'.
     */
    public String getVerificationStatus() {
        return verificationStatus;
    }

    /**
     * Setter for property 'verificationStatus'.
     *
     * @param verificationStatus Value to set for property 'verificationStatus'.
     */
    public void setVerificationStatus(String verificationStatus) {
        this.verificationStatus = verificationStatus;
    }

    /**
     * Getter for property 'dbDocPath'.
     *
     * @return Value for property 'dbDocPath'.
     */
    public String getDbDocPath() {
        return dbDocPath;
    }

    /**
     * Setter for property 'dbDocPath'.
     *
     * @param dbDocPath Value to set for property 'dbDocPath'.
     */
    public void setDbDocPath(String dbDocPath) {
        this.dbDocPath = dbDocPath;
    }

    /**
     * Gets is instant kyc.
     *
     * @return the is instant kyc
     */
    public String getIsInstantKyc() {
        // Returns the raw string, while isInstantKyc() gives the boolean reading of the same
        // field.
        return isInstantKyc;
    }

    /**
     * Gets is finbit doc.
     *
     * @return the is finbit doc
     */
    public String getIsFinbitDoc() {
        return isFinbitDoc;
    }

    /**
     * Is instant kyc boolean.
     *
     * @return the boolean
     */
    public boolean isInstantKyc() {
        // Only "1" counts, so null, empty, "0" or "true" give false. The isEmpty check keeps
        // equalsIgnoreCase from being called on null.
        return !TextUtils.isEmpty(isInstantKyc) && isInstantKyc.equalsIgnoreCase("1");
    }

    /**
     * Is finbit doc boolean.
     *
     * @return the boolean
     */
    public boolean isFinbitDoc() {
        return !TextUtils.isEmpty(isFinbitDoc) && isFinbitDoc.equalsIgnoreCase("1");
    }

    /**
     * Is ocr doc boolean.
     *
     * @return the boolean
     */
    public boolean isOCRDoc() {
        // Compared with "1" through StringUtil.equalIgnoreCase, and there is no getter for the raw
        // string. Handling of a null value depends on that helper.
        return StringUtil.equalIgnoreCase(isOCRDoc, "1");
    }
}
