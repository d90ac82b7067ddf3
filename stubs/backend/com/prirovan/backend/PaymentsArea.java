// Stand-in for the lender's backend: payments (fees and EMI cycle, Razorpay orders and reported
// results, repayment summary and EMI history, EMI and close-loan payments) and NACH set-up
// (e-mandate request, IDFC/Cashfree/Razorpay/NPCI pages under WEBURL, manual NACH form and upload).
package com.prirovan.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class PaymentsArea {
    private PaymentsArea() {
    }

    static void register(Backend b) {
        Store st = b.store;
        Data d = b.data;

        b.on("/laf/getLoanDetailsforpayment", r -> {
            Store.Lead l = b.lead(r);
            if (l.emi == null) throw new Backend.Fail(0, "Payment details are not ready yet");
            boolean advance = d.policyNum("advance_emis") > 0;
            JsonObject payment = Backend.obj("advance_emi", advance ? Data.str(l.emi, "requested_emi") : "0", "advance_emi_status", l.feeAdvance ? "1" : "0",
                    "processing_fee", d.policy("processing_fee"), "processing_status", l.feeProcessing ? "1" : "0", "downpayment", "0", "downpayment_status", "1");
            return Backend.ok("Payment details", "loanData", Backend.put(BankingArea.loanData(d, l), "repayment_cycle", d.policyJson("repayment_cycles"),
                    "selected_repayment_cycle", l.cycle, "payment_obj", payment));
        });

        b.on("/epayment/saveRepaymentCycle", r -> {
            Store.Lead l = b.lead(r);
            if (!d.policyJson("repayment_cycles").toString().contains("\"" + r.s("repayment_cycle") + "\""))
                throw new Backend.Fail(0, "Please choose one of the offered EMI dates");
            l.cycle = r.s("repayment_cycle");
            return Backend.ok("EMI date saved");
        });

        b.on("/razorpay/getOrderId", r -> {
            Store.Lead l = b.lead(r);
            if (r.num("amount") <= 0) throw new Backend.Fail(0, "Invalid amount");
            if (!r.s("loan_id").equals("LN" + l.id)) throw new Backend.Fail(0, "Unknown loan");
            String order = "order_" + st.id();
            st.orders.put(order, Backend.obj("lead_id", l.id, "amount", r.s("amount"), "source", r.s("source"), "status", "created"));
            return Backend.ok("Order created", "order_id", order, "amount", r.s("amount"), "currency", "INR");
        });

        b.on("/epayment/razorpayPaymentReponse", r -> {
            Store.Lead l = b.lead(r);
            if (r.s("id").isEmpty() || !"captured".equals(r.s("status"))) throw new Backend.Fail(0, "Payment not captured");
            String option = r.s("paymentoption");
            if (option.matches("[137]")) l.feeProcessing = true;
            if ("2".equals(option) || "3".equals(option)) l.feeAdvance = true;
            if ("6".equals(option) || "7".equals(option)) l.feeDown = true;
            return Backend.ok("Payment recorded");
        });

        b.on("/epayment/RazorPayCheckout", r -> Backend.ok("Payment recorded"));

        b.on("/epayment/getPowerEcollData", r -> {
            Store.Lead l = b.lead(r);
            return Backend.ok("Bank transfer details", "result", Backend.obj("beneficiary_name", "PriroVan Collections",
                    "account_number", "PVCOLL" + l.id, "ifsc_code", d.policy("virtual_account_ifsc"), "amount", Flow.nextDue(l).isEmpty() ? "0" : dueNow(l)));
        });

        b.on("/dashboard/getRepaymentDetails", r -> {
            Store.Lead l = b.lead(r);
            if (l.disbursedOn == null) throw new Backend.Fail(0, "Loan not disbursed yet");
            JsonObject loan = BankingArea.loanData(d, l);
            List<JsonObject> emis = l.emis;
            Backend.put(loan, "emi_start_date", Data.str(emis.get(0), "proposed_payment_date"),
                    "emi_end_date", Data.str(emis.get(emis.size() - 1), "proposed_payment_date"), "loan_status", l.closedOn == null ? "1" : "2",
                    "loan_status_text", l.closedOn == null ? "Active" : "Closed", "amount_pending", outstanding(l), "current_date", Store.now());
            return Backend.ok("Repayment details", "result", Backend.obj("loanData", loan, "loanEmiData", emis));
        });

        b.on("/epayment/emiPaymentRazorpay", r -> {
            Store.Lead l = b.lead(r);
            double left = r.num("TXNAMOUNT");
            if (r.s("TXNID").isEmpty() || left <= 0 || l.disbursedOn == null) throw new Backend.Fail(0, "Payment not recorded");
            for (JsonObject e : l.emis) {
                double due = e.get("emi_amount").getAsDouble() - e.get("partial_amount").getAsDouble();
                if (due <= 0 || left <= 0) continue;
                double pay = Math.min(due, left);
                left -= pay;
                e.addProperty("partial_amount", (int) Math.round(e.get("partial_amount").getAsDouble() + pay));
                if (pay == due) Backend.put(e, "status", "1", "actual_payment_date", Store.today());
            }
            if (Flow.nextDue(l).isEmpty()) l.closedOn = Store.today();
            return Backend.ok("EMI payment recorded");
        });

        b.on("/repayment/closeLoan", r -> {
            Store.Lead l = b.lead(r);
            if (l.disbursedOn == null || l.closedOn != null) throw new Backend.Fail(0, "No open loan");
            String principal = Flow.money(principalLeft(l));
            return Backend.ok("Closure amount", "result", Backend.obj("loan_id", "LN" + l.id, "outstanding_principal", principal,
                    "outstanding_interest_amount", "0", "late_payment_fixed", "0", "penal_interest_amount", "0", "pre_payment_charges", "0", "total", principal));
        });

        b.on("/epayment/closeLoanRazorpaypayment", r -> {
            Store.Lead l = b.lead(r);
            if (l.disbursedOn == null || r.s("TXNID").isEmpty() || r.num("TXNAMOUNT") < principalLeft(l))
                throw new Backend.Fail(0, "Closure payment not recorded");
            for (JsonObject e : l.emis) {
                if (!"1".equals(Data.str(e, "status"))) Backend.put(e, "status", "1", "actual_payment_date", Store.today(), "partial_amount", (int) Math.round(e.get("emi_amount").getAsDouble()));
            }
            l.closedOn = Store.today();
            return Backend.ok("Loan closed");
        });

        // NACH

        b.on("/postapproval/getNachDetails", r -> {
            Store.Lead l = b.lead(r);
            JsonObject e = enach(l), m = manualNach(r, st, l);
            JsonObject bank = l.bank == null ? null : d.first("banks", "id", Data.str(l.bank, "bank_id"));
            return Backend.ok("NACH details", "is_live_for_enach", "1".equals(Data.str(bank, "is_live_for_enach")) ? 1 : 0,
                    "result", Backend.obj("nach_happen_at_digitalNach", e == null ? null : l.nachAt, "Manual_nach_happen_at", m == null ? null : l.nachAt,
                            "nachData", e == null ? List.of() : List.of(e), "nachManualData", m == null ? List.of() : List.of(m),
                            "pending_nach", l.nachMode == null && !l.mandateId.isEmpty() ? List.of(Backend.obj("mandate_id", l.mandateId)) : List.of(),
                            "enachStatus", "true"));
        });

        b.on("/postapproval/getEnachMandateId", r -> Backend.ok("Mandate", "result", Backend.obj("mandate_id", mandate(st, b.lead(r)))));

        b.on("/postapproval/enachRequest", r -> {
            Store.Lead l = b.lead(r);
            l.enachAttempted = true;
            JsonObject bank = l.bank == null ? null : d.first("banks", "id", Data.str(l.bank, "bank_id"));
            String type = Data.str(bank, "enach_type").isEmpty() ? d.policy("enach_type") : Data.str(bank, "enach_type");
            JsonObject details;
            switch (type.toLowerCase()) {
                case "digio": details = Backend.obj("mandate_id", mandate(st, l)); break;
                case "idfc": details = Backend.obj("DEBIT_CARD_CODE", "DC", "NET_BANK_CODE", "NB", "leadId", l.id); break;
                case "razorpay": details = Backend.obj("order_id", "order_" + st.id(), "customer_id", "cust_" + l.studentId); break;
                default: details = Backend.obj("lead_id", l.id);
            }
            return Backend.ok("e-NACH request", "enachType", type, "result", details.toString());
        });

        b.on("/postapproval/idfcEnachRequest", r -> {
            Store.Lead l = b.lead(r);
            l.enachAttempted = true;
            JsonObject form = Backend.obj("actionUrl", r.base + "/idfc/enach", "params", Backend.obj("MERCHENTCODE", "PRIROVAN",
                    "DATA", b64(l.id), "TYPE", r.s("enachtype")));
            return Backend.ok("IDFC e-NACH", "result", form.toString());
        });

        b.on("/postapproval/putEnachMandateData", r -> {
            Store.Lead l = b.lead(r);
            if (l.mandateId.isEmpty() || !l.mandateId.equals(r.s("mandate_id"))) throw new Backend.Fail(0, "Unknown mandate");
            if (r.o("result") == null) throw new Backend.Fail(0, "Mandate not signed: " + r.s("result"));
            nachDone(b, l, "digio", null);
            return Backend.ok("Mandate registered");
        });

        b.on("/postapproval/downloadCentralizedNach", r -> {
            Store.Lead l = b.lead(r);
            Store.Blob form = st.save("nach_form_" + l.id + ".pdf", Media.pdf("NACH debit mandate form", "Application " + l.applicationId,
                    "Bank: " + Data.str(l.bank, "bank_name") + "  Account: " + Data.str(l.bank, "account_number"),
                    "Maximum amount: " + Data.str(l.emi, "requested_emi"), "Sign, get it stamped by your bank and upload a photo."));
            return Backend.ok("NACH form", "doc_path", Store.fileUrl(r.base, form), "result", Backend.obj("lead_id", l.id, "form_url", Store.fileUrl(r.base, form)));
        });

        b.on("/postapproval/nachManualUpload", r -> {
            Store.Lead l = b.lead(r);
            if (r.file == null || r.file.length == 0) throw new Backend.Fail(0, "Please attach the signed NACH form");
            Store.Blob blob = st.save(r.fileName.isEmpty() ? "nach.jpg" : r.fileName, r.file);
            nachDone(b, l, "manual", blob.id);
            return Backend.ok("NACH form uploaded", "base_url", r.base + "/files/", "result", Store.fileUrl(r.base, blob));
        });

        b.on("/document/downloadManualNach", r -> {
            JsonObject m = manualNach(r, st, b.lead(r));
            return Backend.ok("Uploaded NACH", "result", Backend.obj("nachManualData", m == null ? List.of() : List.of(m)));
        });

        b.on("/document/putenachflowDetails", r -> Backend.ok("Status", "sub_status_flag", Flow.subStatus(d, b.lead(r))));

        Backend.Api cashfree = r -> {
            Store.Lead l = st.leads.get(unb64(r.path.substring(r.path.lastIndexOf('/') + 1)));
            if (l == null) throw new Backend.Fail(0, "Unknown lead");
            return l.nachMode == null ? Backend.fail(0, "Mandate pending") : Backend.ok("Mandate registered");
        };
        b.on("/cashfree/cashfreeApiResponse", cashfree);
        b.on("/cashfree/cashfreeApiResponse/", cashfree);

        Backend.Api page = r -> {
            String[] parts = r.path.split("/");
            String key = r.path.startsWith("/idfc/") ? r.s("DATA") : parts[parts.length - 1];
            Store.Lead l = st.leads.get(unb64(key));
            if (l == null) throw new Backend.Fail(0, "Unknown lead");
            if ("POST".equals(r.method) && "1".equals(r.s("confirm"))) {
                nachDone(b, l, r.path.startsWith("/idfc/") ? "idfc" : parts[2], null);
                return Backend.redirect(r.base + "/repayment/nachStatus/success");
            }
            String bank = l.bank == null ? "your bank" : Data.str(l.bank, "bank_name") + " account " + Data.str(l.bank, "account_number");
            return Backend.html("Authorise e-mandate", "<p>Allow monthly debits of up to Rs " + Data.str(l.emi, "requested_emi") + " from " + bank
                    + " for application " + l.applicationId + ".</p><form method=\"post\"><input type=\"hidden\" name=\"confirm\" value=\"1\">"
                    + "<input type=\"hidden\" name=\"DATA\" value=\"" + key + "\"><button type=\"submit\">Authorise</button></form>");
        };
        b.on("/repayment/razorPayWebApi/", page);
        b.on("/repayment/cashfreeWebApi/", page);
        b.on("/repayment/npciWebApi/", page);
        b.on("/idfc/enach", page);
        b.on("/repayment/nachStatus/", r -> Backend.html("Mandate registered", "<p id=\"result\">"
                + r.path.substring(r.path.lastIndexOf('/') + 1) + "</p><p>You can go back to the app.</p>"));
    }

    private static String mandate(Store st, Store.Lead l) {
        if (l.mandateId.isEmpty()) l.mandateId = "MND" + st.id();
        return l.mandateId;
    }

    private static void nachDone(Backend b, Store.Lead l, String mode, String file) {
        l.nachAt = Flow.nextScreen(b.data, l) == 10 ? "2" : "1";
        l.nachMode = mode;
        l.nachFile = file;
        l.nachDate = Store.now();
        if (l.mandateId.isEmpty()) l.mandateId = "MND" + b.store.id();
    }

    static JsonObject enach(Store.Lead l) {
        if (l.nachMode == null || "manual".equals(l.nachMode)) return null;
        return Backend.obj("id", l.mandateId, "lead_id", l.id, "mandate_id", l.mandateId, "umrn_num", "UMRN" + l.id, "nach_mode", "1", "status", "1",
                "person_name", Data.str(l.bank, "account_holder_name"), "amount", Data.str(l.emi, "requested_emi"), "frequency", "Monthly", "type", "Fixed",
                "end_date", l.emis.isEmpty() ? "" : Data.str(l.emis.get(l.emis.size() - 1), "proposed_payment_date"),
                "created_date_time", l.nachDate, "vendor", l.nachMode, "nach_document_upload_path", "", "db_doc_path", "");
    }

    static JsonObject manualNach(Req r, Store st, Store.Lead l) {
        if (!"manual".equals(l.nachMode)) return null;
        Store.Blob blob = st.files.get(l.nachFile);
        return Backend.obj("id", l.nachFile, "lead_id", l.id, "nach_document_upload_path", Store.fileUrl(r.base, blob), "db_doc_path", blob.name,
                "created_date_time", l.nachDate, "change_by_id", l.studentId, "is_deleted", "0");
    }

    private static String outstanding(Store.Lead l) {
        double due = 0;
        for (JsonObject e : l.emis) due += e.get("emi_amount").getAsDouble() - e.get("partial_amount").getAsDouble();
        return Flow.money(Math.max(0, due));
    }

    private static String dueNow(Store.Lead l) {
        for (JsonObject e : l.emis) {
            if (!"1".equals(Data.str(e, "status"))) return Flow.money(e.get("emi_amount").getAsDouble() - e.get("partial_amount").getAsDouble());
        }
        return "0";
    }

    /** Principal still owed: the loan amount times the share of EMIs not yet fully paid. */
    private static double principalLeft(Store.Lead l) {
        List<JsonObject> unpaid = new ArrayList<>();
        for (JsonObject e : l.emis) if (!"1".equals(Data.str(e, "status"))) unpaid.add(e);
        return Math.round(Double.parseDouble(Data.str(l.emi, "requested_amount")) * unpaid.size() / Math.max(1, l.emis.size()));
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String unb64(String s) {
        try {
            return new String(Base64.getDecoder().decode(java.net.URLDecoder.decode(s, StandardCharsets.UTF_8).trim()), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
