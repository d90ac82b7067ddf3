package com.prirovan.model.documents;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KYCDocument extends BaseDocument implements Serializable {
    @SerializedName("kyc_pending_doc")
    private String kycPendingDoc;

    /**
     * The JSON key is "instance_kyc_status" while the field and getter say instant. The key must
     * stay as written.
     */
    @SerializedName("instance_kyc_status")
    private int instantKYCStatus;

    /**
     * Gets instant kyc status.
     *
     * @return the instant kyc status
     */
    public int getInstantKYCStatus() {
        return instantKYCStatus;
    }

    /**
     * Gets kyc pending doc.
     *
     * @return the kyc pending doc
     */
    public String getKycPendingDoc() {
        return kycPendingDoc;
    }
}
