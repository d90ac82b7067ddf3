/*
 * Holds one NACH mandate record for a lead. It is filled from a raw server JSON object, from a
 * NachDocument that may carry an eNach part and an mNach part, or left empty and filled through
 * setters. The JSON path fills only the mandate details, while the document path can also fill the
 * uploaded document's id, URL and audit fields. No constructor sets dbDocPath; it comes only from
 * setDbDocPath.
 */
package com.prirovan.model;

import com.prirovan.model.documents.NachDocument;

import org.json.JSONObject;

public class Nach {

    private String leadId;
    private String personName;
    private String mandateId;
    private String umrnNumber;
    private String nachMode;
    private String nachStatus;
    private String amount;
    private String endDate;
    private String frequency;
    private String debitType;
    private String nachUrl;
    private String id;
    private String created_date_time;
    private String change_by_id;
    private String is_deleted;

    private String dbDocPath;

    /**
     * A null object leaves every field null. When missing, umrn_num falls back to "" and nach_mode
     * to "0", and other missing keys give "". id, nachUrl and the audit fields stay null on this
     * path.
     */
    public Nach(JSONObject object) {
        if (object != null) {
            leadId = object.optString("lead_id");
            personName = object.optString("person_name");
            mandateId = object.optString("mandate_id");
            umrnNumber = object.optString("umrn_num", "");
            nachMode = object.optString("nach_mode", "0");
            nachStatus = object.optString("status");
            amount = object.optString("amount");
            endDate = object.optString("end_date");
            frequency = object.optString("frequency");
            debitType = object.optString("type");
        }
    }

    /**
     * The document itself must not be null. Each part is checked separately, so either may be
     * absent. When both are present, leadId from the mNach part overwrites the one from the eNach
     * part because it is assigned later.
     */
    public Nach(NachDocument document) {
        if (document.geteNach() != null) {
            leadId = document.geteNach().getLead_id();
            personName = document.geteNach().getPerson_name();
            mandateId = document.geteNach().getMandate_id();
            umrnNumber = document.geteNach().getUmrn_num();
            nachMode = document.geteNach().getNach_mode();
            nachStatus = document.geteNach().getStatus();
            amount = document.geteNach().getAmount();
            endDate = document.geteNach().getEnd_date();
            frequency = document.geteNach().getFrequency();
            debitType = document.geteNach().getType();
        }

        if (document.getmNach() != null) {
            id = document.getmNach().getId();
            leadId = document.getmNach().getLead_id();
            nachUrl = document.getmNach().getNach_document_upload_path();
            created_date_time = document.getmNach().getCreated_date_time();
            change_by_id = document.getmNach().getChange_by_id();
            is_deleted = document.getmNach().getIs_deleted();
        }
    }

    /**
     * Leaves every field null so a caller can fill the mandate id, mode, URL and path through the
     * setters.
     */
    public Nach() {

    }
    public void setMandateId(String mandateId) {
        this.mandateId = mandateId;
    }

    public void setNachMode(String nachMode) {
        this.nachMode = nachMode;
    }

    public String getLeadId() {
        return leadId;
    }

    public String getPersonName() {
        return personName;
    }

    public String getMandateId() {
        return mandateId;
    }

    public String getUmrnNumber() {
        return umrnNumber;
    }

    public String getNachMode() {
        return nachMode;
    }

    public String getNachStatus() {
        return nachStatus;
    }

    public String getAmount() {
        return amount;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getDebitType() {
        return debitType;
    }

    public void setNachUrl(String nachUrl) {
        this.nachUrl = nachUrl;
    }

    public String getNachUrl() {
        return nachUrl;
    }

    public String getDbDocPath() {
        return dbDocPath;
    }

    public void setDbDocPath(String dbDocPath) {
        this.dbDocPath = dbDocPath;
    }

    public String getId() {
        return id;
    }

    public String getCreated_date_time() {
        return created_date_time;
    }

    public String getChange_by_id() {
        return change_by_id;
    }

    public String getIs_deleted() {
        return is_deleted;
    }
}
