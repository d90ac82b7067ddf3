package com.prirovan.model.documents;

import java.io.Serializable;

/**
 * There are no SerializedName annotations, so the field names themselves are the JSON keys, and
 * renaming a field changes which key Gson reads. Every value is kept as an unparsed String.
 */
public class mNach implements Serializable {

    private String id;
    private String lead_id;
    private String nach_document_upload_path;
    /**
     * The timestamp is not parsed; its format is whatever the payload carries.
     */
    private String created_date_time;
    private String change_by_id;
    /**
     * Kept as the server's text. Nothing here turns it into a boolean, so callers must compare the
     * string themselves.
     */
    private String is_deleted;

    /**
     * Gets id.
     *
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Sets id.
     *
     * @param id the id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Gets lead id.
     *
     * @return the lead id
     */
    public String getLead_id() {
        return lead_id;
    }

    /**
     * Sets lead id.
     *
     * @param lead_id the lead id
     */
    public void setLead_id(String lead_id) {
        this.lead_id = lead_id;
    }

    /**
     * Gets nach document upload path.
     *
     * @return the nach document upload path
     */
    public String getNach_document_upload_path() {
        return nach_document_upload_path;
    }

    /**
     * Sets nach document upload path.
     *
     * @param nach_document_upload_path the nach document upload path
     */
    public void setNach_document_upload_path(String nach_document_upload_path) {
        this.nach_document_upload_path = nach_document_upload_path;
    }

    /**
     * Gets created date time.
     *
     * @return the created date time
     */
    public String getCreated_date_time() {
        return created_date_time;
    }

    /**
     * Sets created date time.
     *
     * @param created_date_time the created date time
     */
    public void setCreated_date_time(String created_date_time) {
        this.created_date_time = created_date_time;
    }

    /**
     * Gets change by id.
     *
     * @return the change by id
     */
    public String getChange_by_id() {
        return change_by_id;
    }

    /**
     * Sets change by id.
     *
     * @param change_by_id the change by id
     */
    public void setChange_by_id(String change_by_id) {
        this.change_by_id = change_by_id;
    }

    /**
     * Gets is deleted.
     *
     * @return the is deleted
     */
    public String getIs_deleted() {
        return is_deleted;
    }

    /**
     * Sets is deleted.
     *
     * @param is_deleted the is deleted
     */
    public void setIs_deleted(String is_deleted) {
        this.is_deleted = is_deleted;
    }
}
