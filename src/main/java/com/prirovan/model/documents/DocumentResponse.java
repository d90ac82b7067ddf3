package com.prirovan.model.documents;

import com.google.gson.annotations.SerializedName;

/**
 * Top-level documents payload with one field per category. Any category absent from the JSON stays
 * null.
 */
public class DocumentResponse {
    @SerializedName("KYC")
    private KYCDocument kycDocument;

    /**
     * NachDocument does not extend BaseDocument, so this category has no uploaded, pending or
     * categorised lists.
     */
    @SerializedName("nach")
    private NachDocument nachDocument;

    /**
     * Some keys contain spaces and mixed case, such as "Financial Documents" and "Relationship
     * proof". Gson matches them case-sensitively, so they must match the payload exactly.
     */
    @SerializedName("Financial Documents")
    private FinancialDocument financialDocument;

    @SerializedName("Address Proof")
    private AddressProofDocument addressProofDocument;

    @SerializedName("Relationship proof")
    private RelationProofDocument relationProofDocument;

    @SerializedName("Business proof")
    private BusinessProofDocument businessProofDocument;

    @SerializedName("Banking Details")
    private BankingDetailsDocument bankingDetailsDocument;

    /**
     * The field is named others, with getter getOthers, unlike the Document-suffixed names of the
     * other categories.
     */
    @SerializedName("Others")
    private OtherDocument others;

    /**
     * Gets kyc document.
     *
     * @return the kyc document
     */
    public KYCDocument getKycDocument() {
        return kycDocument;
    }

    /**
     * Gets nach.
     *
     * @return the nach
     */
    public NachDocument getNach() {
        // The getter is named getNach, not getNachDocument.
        return nachDocument;
    }

    /**
     * Gets financial document.
     *
     * @return the financial document
     */
    public FinancialDocument getFinancialDocument() {
        return financialDocument;
    }

    /**
     * Gets address proof document.
     *
     * @return the address proof document
     */
    public AddressProofDocument getAddressProofDocument() {
        return addressProofDocument;
    }

    /**
     * Gets relation proof document.
     *
     * @return the relation proof document
     */
    public RelationProofDocument getRelationProofDocument() {
        return relationProofDocument;
    }

    /**
     * Gets business proof document.
     *
     * @return the business proof document
     */
    public BusinessProofDocument getBusinessProofDocument() {
        return businessProofDocument;
    }

    /**
     * Getter for property 'bankingDetailsDocument'.
     *
     * @return Value for property 'bankingDetailsDocument'.
     */
    public BankingDetailsDocument getBankingDetailsDocument() {
        return bankingDetailsDocument;
    }

    /**
     * Gets others.
     *
     * @return the others
     */
    public OtherDocument getOthers() {
        return others;
    }
}
