/*
 * Receives loaded documents split across eight categories, each through its own method, so an
 * implementer handles address, banking, relation, income, KYC, business, NACH and other documents
 * separately. Apart from the boolean, the arguments share no common type, so each method needs its
 * own handling.
 */
package com.prirovan.interfaces;

import com.prirovan.model.documents.AddressProofDocument;
import com.prirovan.model.documents.BankingDetailsDocument;
import com.prirovan.model.documents.BusinessProofDocument;
import com.prirovan.model.documents.FinancialDocument;
import com.prirovan.model.documents.KYCDocument;
import com.prirovan.model.documents.NachDocument;
import com.prirovan.model.documents.OtherDocument;
import com.prirovan.model.documents.RelationProofDocument;

/**
 * One callback per document category. Each passes that category's document model plus a
 * showProcess flag.
 */
public interface OnDocumentsResponseListener {
    void onDocumentsAddressResponse(AddressProofDocument adpd, boolean showProcess);
    void onDocumentsBankingDetailsResponse(BankingDetailsDocument bpd, boolean showProcess);
    void onRelationProofDocumentResponse(RelationProofDocument rpd, boolean showProcess);
    /**
     * The income category is delivered as a FinancialDocument rather than a type named after
     * income.
     */
    void onIncomeResponse(FinancialDocument financialDocument, boolean showProcess);
    void onKycResponse(KYCDocument kycd, boolean showProcess);
    void onBusinessProofDocumentResponse(BusinessProofDocument bpd, boolean showProcess);
    void onNachResponse(NachDocument nachDocument, boolean showProcess);
    void onOthersResponse(OtherDocument oth, boolean showProcess);

}
