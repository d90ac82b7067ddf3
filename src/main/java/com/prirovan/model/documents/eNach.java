package com.prirovan.model.documents;

import java.io.Serializable;

/**
 * The "enach" object of the nach category. Like mNach, the field names are the JSON keys.
 */
public class eNach implements Serializable {

    private String lead_id;
    private String person_name;
    private String mandate_id;
    private String umrn_num;
    private String nach_mode;
    private String status;
    private String amount;
    private String end_date;
    private String frequency;
    private String type;

    public String getLead_id() {
        return lead_id;
    }

    public String getPerson_name() {
        return person_name;
    }

    public String getMandate_id() {
        return mandate_id;
    }

    public String getUmrn_num() {
        return umrn_num;
    }

    public String getNach_mode() {
        return nach_mode;
    }

    public String getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getType() {
        return type;
    }
}
