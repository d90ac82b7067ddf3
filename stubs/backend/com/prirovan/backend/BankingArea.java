// Stand-in for the lender's backend: banking (repayment bank account with a format check in place
// of a penny drop, bank and account-type lists, loan agreement by OTP, e-sign or upload, loan details).
package com.prirovan.backend;

import com.google.gson.JsonObject;

final class BankingArea {
    private BankingArea() {
    }

    static void register(Backend b) {
        Store st = b.store;
        Data d = b.data;

        b.on("/master/getBankName", r -> Backend.ok("Banks", "result",
                d.where(d.list("banks"), x -> Data.contains(Data.str(x, "bank_name"), r.s("bank_name")))));
        b.on("/master/getAccountType", r -> Backend.ok("Account types", "result", d.list("account_types")));
        b.on("/master/activatedBankforNach", r -> Backend.ok("Banks live for e-NACH", "result",
                d.where(d.list("banks"), x -> "1".equals(Data.str(x, "is_live_for_enach")))));

        b.on("/postapproval/putRepaymentBankDetails", r -> {
            Store.Lead l = b.lead(r);
            JsonObject bank = bank(d, r);
            if (!Data.str(bank, "ifsc_code").matches("[A-Z]{4}0[A-Z0-9]{6}") || !Data.str(bank, "account_number").matches("\\d{9,18}")) {
                return Backend.fail(2, "We could not verify this account. You can skip and continue, or edit and retry.");
            }
            l.bank = bank;
            l.bankVerified = true;
            return Backend.ok("Bank account verified");
        });

        b.on("/postapproval/skipRepaymentBankDetails", r -> {
            Store.Lead l = b.lead(r);
            l.bank = bank(d, r);
            l.bankVerified = false;
            return Backend.ok("Bank details saved without verification");
        });

        b.on("/postapproval/getRepaymentbankdetails", r -> {
            Store.Lead l = b.lead(r);
            String holder = FormArea.fullName(l.applicant(l.finApplicantId));
            if (l.bank == null) return Backend.fail(0, "No bank details yet", "financial_applicant_name", holder);
            return Backend.ok("Bank details", "result", Backend.put(l.bank.deepCopy(), "editable_flag", l.agreementFile == null ? "1" : "0"),
                    "financial_applicant_name", holder);
        });

        b.on("/postapproval/getAgreement", r -> {
            Store.Lead l = b.lead(r);
            Store.Blob file = l.agreementFile == null ? null : st.files.get(l.agreementFile);
            JsonObject result = Backend.obj("loan_agrement_upload_status", file == null ? "0" : "1",
                    "loan_agreement_upload_path", file == null ? "" : Store.fileUrl(r.base, file), "db_doc_path", file == null ? "" : file.name,
                    "sign_agreement_date", l.agreementDate == null ? "" : l.agreementDate, "sign_mode", l.agreementMode);
            return Backend.ok("Agreement", "mobile", b.student(l.studentId).mobile, "agreement_signinging_vendor", d.policyJson("agreement_vendors"),
                    "result", result);
        });

        b.on("/laf/genrateAgreement", r -> {
            Store.Lead l = b.lead(r);
            if (l.emi == null) throw new Backend.Fail(0, "Agreement will be available once your EMI plan is chosen");
            Store.Blob blob = st.save("agreement_" + l.id + ".pdf", agreement(l, "Unsigned copy"));
            return Backend.ok("Agreement", "result", Backend.obj("baseUrl", r.base + "/files/", "Url", Store.fileUrl(r.base, blob), "db_url", blob.name));
        });

        b.on("/laf/getAggForOTPSign", r -> {
            Store.Lead l = b.lead(r);
            String mobile = r.s("mobile").isEmpty() ? b.student(l.studentId).mobile : r.s("mobile");
            st.code(mobile, 6);
            return Backend.ok("OTP sent to " + mobile, "result", Backend.obj("mobile", mobile));
        });

        b.on("/laf/signedByOtpAgg", r -> {
            Store.Lead l = b.lead(r);
            String mobile = r.s("mobile").isEmpty() ? b.student(l.studentId).mobile : r.s("mobile");
            if (!st.checkCode(mobile, r.s("otp"))) throw new Backend.Fail(0, "Invalid OTP");
            st.codes.remove(mobile);
            sign(l, "otp", st.save("agreement_signed_" + l.id + ".pdf", agreement(l, "Signed by OTP on " + Store.now())));
            return Backend.ok("Agreement signed");
        });

        b.on("/laf/getDigioDocumentIdForStudent", r -> {
            Store.Lead l = b.lead(r);
            l.digioDoc = "DID" + st.id();
            return Backend.ok("e-Sign document", "result", Backend.obj("documentId", l.digioDoc, "email", b.student(l.studentId).email));
        });

        b.on("/laf/onSuccessfulRegisterStudentESignCase", r -> {
            Store.Lead l = b.lead(r);
            if (l.digioDoc.isEmpty()) throw new Backend.Fail(0, "No e-sign document was issued");
            sign(l, "esign", st.save("agreement_esigned_" + l.id + ".pdf", agreement(l, "Signed with Aadhaar e-sign on " + Store.now())));
            return Backend.ok("Agreement signed");
        });

        b.on("/laf/uploadAgreement", r -> {
            Store.Lead l = b.lead(r);
            if (r.file == null || r.file.length == 0) throw new Backend.Fail(0, "Please attach the signed agreement");
            if (l.emi == null) throw new Backend.Fail(0, "Agreement will be available once your EMI plan is chosen");
            Store.Blob blob = st.save(r.fileName.isEmpty() ? "agreement.pdf" : r.fileName, r.file);
            sign(l, "manual", blob);
            return Backend.ok("Agreement uploaded", "document_path", Store.fileUrl(r.base, blob), "result", Backend.obj("baseUrl", r.base + "/files/"));
        });

        b.on("/laf/getLoanDetails", r -> {
            Store.Lead l = b.lead(r);
            if (l.emi == null) throw new Backend.Fail(0, "Loan details are not ready yet");
            int tenure = (int) Double.parseDouble(Data.str(l.emi, "requested_tenure"));
            int advance = (int) d.policyNum("advance_emis");
            return Backend.ok("Loan details", "loanData", loanData(d, l), "Gross_loan_tenure", String.valueOf(tenure),
                    "Net_loan_tenure", String.valueOf(tenure - advance));
        });
    }

    static JsonObject loanData(Data d, Store.Lead l) {
        int tenure = (int) Double.parseDouble(Data.str(l.emi, "requested_tenure"));
        double emi = Double.parseDouble(Data.str(l.emi, "requested_emi"));
        return Backend.obj("application_loan_id", "LN" + l.id, "loan_id", "LN" + l.id, "principal_amount", Data.str(l.emi, "requested_amount"),
                "course_cost", Data.str(l.course, "course_cost"), "requested_loan_amount", Flow.money(l.requested), "emi_amount", Flow.money(emi),
                "emi_type", "1", "no_of_advance_emi", d.policy("advance_emis"), "rate_of_interest", Data.str(l.emi, "finalinterestrateorrateofintfixed"),
                "is_moratorium", "0", "down_payment", "0", "transaction_amount", d.policy("processing_fee"),
                "total_amount_to_be_collected", Flow.money(emi * tenure));
    }

    private static JsonObject bank(Data d, Req r) {
        if (r.s("bankName").isEmpty() || r.s("accountNumber").isEmpty() || r.s("ifscCode").isEmpty())
            throw new Backend.Fail(0, "Please fill in all bank details");
        JsonObject bank = d.first("banks", "id", r.s("bankName"));
        return Backend.obj("lead_id", r.s("lead_id"), "bank_id", r.s("bankName"), "bank_name", bank == null ? r.s("bankName") : Data.str(bank, "bank_name"),
                "account_number", r.s("accountNumber").trim(), "ifsc_code", r.s("ifscCode").trim().toUpperCase(),
                "account_holder_name", r.s("accountHolderName"), "account_holder_type", r.s("accountHolderType"), "account_type", r.s("accountType"));
    }

    private static byte[] agreement(Store.Lead l, String note) {
        return Media.pdf("Loan agreement", "Application " + l.applicationId, "Amount: " + Data.str(l.emi, "requested_amount"),
                "Tenure: " + Data.str(l.emi, "requested_tenure") + " months, EMI " + Data.str(l.emi, "requested_emi"), note);
    }

    private static void sign(Store.Lead l, String mode, Store.Blob file) {
        if (l.emi == null) throw new Backend.Fail(0, "Agreement will be available once your EMI plan is chosen");
        l.agreementFile = file.id;
        l.agreementMode = mode;
        l.agreementDate = Store.now();
    }
}
