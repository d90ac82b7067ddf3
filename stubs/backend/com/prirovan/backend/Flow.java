// Stand-in for the lender's backend: where an application stands, worked out from what was sent.
// Screen ids are the app's nexttoscreen_id values (see CommonUtil.getCurrentStatusIntent, id - 3).
package com.prirovan.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class Flow {
    private Flow() {
    }

    static String loanTypeName(Data d, Store.Lead l) {
        JsonObject t = d.first("loan_types", "id", Data.str(l.basic, "loan_type"));
        return t == null ? "" : Data.str(t, "loan_type");
    }

    /** The e-NACH flow of the lead's loan type: "0" off, "1" and "2" on. */
    static String enachFlow(Data d, Store.Lead l) {
        JsonObject t = d.first("loan_types", "id", Data.str(l.basic, "loan_type"));
        return t == null ? "0" : Data.str(t, "is_enach_flow_enable");
    }

    static boolean isProduct(Data d, Store.Lead l) {
        return loanTypeName(d, l).equalsIgnoreCase(d.policy("product_loan_type"));
    }

    static boolean needsWork(Store.Lead l) {
        return Data.str(l.basic, "fin_employment_type").matches("[134]");
    }

    static boolean feesPaid(Data d, Store.Lead l) {
        return l.feeProcessing && (l.feeAdvance || d.policyNum("advance_emis") == 0);
    }

    static int nextScreen(Data d, Store.Lead l) {
        if (l.disbursedOn != null) return 16;
        boolean product = isProduct(d, l);
        if (!(product ? l.course != null : l.personalDone)) return 5;
        if (!(product ? l.personalDone : l.course != null)) return 6;
        if (l.emi == null) return 7;
        if (!l.residentialDone) return 8;
        if (needsWork(l) && !l.workDone) return 9;
        if (pendingDocs(d, l) > 0) return 10;
        if (l.bank == null) return 11;
        if (l.agreementFile == null) return 12;
        if (!feesPaid(d, l)) return 14;
        if (l.nachMode == null) return 15;
        return 18;
    }

    static String statusCode(int screen, Store.Lead l) {
        if (l.closedOn != null) return "8";
        if (screen == 16) return "6";
        return screen <= 9 ? "1" : screen == 10 ? "2" : "4";
    }

    static String statusName(String code) {
        switch (code) {
            case "2": return "Documents Pending";
            case "4": return "Agreement & EMI/PF Pending";
            case "6": return "EMI Running";
            case "8": return "Loan Repayment Completed";
            default: return "Application Incomplete";
        }
    }

    static boolean editable(Data d, Store.Lead l) {
        return nextScreen(d, l) <= 10;
    }

    /** The document categories that apply to this lead. */
    static List<JsonObject> categories(Data d, Store.Lead l) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : d.list("documents")) {
            JsonObject c = e.getAsJsonObject();
            String when = Data.str(c, "when");
            if (when.equals("co_applicant") && "1".equals(Data.str(l.basic, "looking_loan_for"))) continue;
            if (when.equals("self_employed") && !Data.str(l.basic, "fin_employment_type").matches("[34]")) continue;
            if (when.equals("course") && isProduct(d, l)) continue;
            out.add(c);
        }
        return out;
    }

    static boolean uploaded(Store.Lead l, String typeId) {
        for (Store.Doc doc : l.docs) if (doc.typeId.equals(typeId)) return true;
        return false;
    }

    static List<JsonObject> pending(Store.Lead l, JsonObject category) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : category.getAsJsonArray("required")) {
            if (!uploaded(l, Data.str(e.getAsJsonObject(), "id"))) out.add(e.getAsJsonObject());
        }
        return out;
    }

    static boolean categoryRequested(Store.Lead l, JsonObject category) {
        if (category.getAsJsonArray("choose_one").size() == 0) return false;
        if ("KYC".equals(Data.str(category, "category")) && l.instantKyc) return false;
        for (JsonElement e : category.getAsJsonArray("choose_one")) {
            if (uploaded(l, Data.str(e.getAsJsonObject(), "id"))) return false;
        }
        return true;
    }

    static int pendingDocs(Data d, Store.Lead l) {
        int n = 0;
        for (JsonObject c : categories(d, l)) n += pending(l, c).size() + (categoryRequested(l, c) ? 1 : 0);
        return n;
    }

    /** "10" while documents are pending; once they are all in, "18" when nothing else is left, else "12" (the agreement). */
    static String subStatus(Data d, Store.Lead l) {
        return pendingDocs(d, l) > 0 ? "10" : nextScreen(d, l) == 18 ? "18" : "12";
    }

    /**
     * Runs after every request: disburses a completed application and notifies each step change.
     * An application whose documents came in last stays at 18 (documents received) for the
     * lender to verify them.
     */
    static void settle(Backend b) {
        for (Store.Lead l : b.store.leads.values()) {
            int screen = nextScreen(b.data, l);
            Store.Student s = b.store.students.get(l.studentId);
            String last = s == null ? "" : lastStep(s, l);
            if (screen == 18 && !last.startsWith("10/") && !last.startsWith("18/")) {
                disburse(b.data, l);
                screen = 16;
            }
            String step = screen + "/" + statusCode(screen, l);
            if (s != null && !step.equals(last)) notify(b, s, l, screen, step);
        }
    }

    private static String lastStep(Store.Student s, Store.Lead l) {
        for (int i = s.notes.size() - 1; i >= 0; i--) {
            if (Data.str(s.notes.get(i), "lead_id").equals(l.id)) return Data.str(s.notes.get(i), "step");
        }
        return "";
    }

    private static void notify(Backend b, Store.Student s, Store.Lead l, int screen, String step) {
        String what;
        switch (screen) {
            case 5: case 6: case 7: what = "Complete your application " + l.applicationId + "."; break;
            case 8: case 9: what = "Your loan is approved in principle. Add your address and work details."; break;
            case 10: what = "Upload your documents for application " + l.applicationId + "."; break;
            case 11: what = "Documents received. Add your repayment bank account."; break;
            case 12: what = "Sign your loan agreement."; break;
            case 14: what = "Pay the processing fee to continue."; break;
            case 15: what = "Set up NACH auto-debit for your EMIs."; break;
            case 18: what = "Documents received. We will verify them and let you know the next step."; break;
            default: what = l.closedOn != null ? "Your loan is closed. Thank you!" : "Your loan has been disbursed.";
        }
        JsonObject n = summary(b.data, l);
        Backend.put(n, "id", b.store.id(), "user_id", s.id, "message", what, "sent_at", Store.now(), "is_read", "0",
                "financial_applicant_id", l.finApplicantId, "applicant_type", l.coApplicantId.isEmpty() ? "1" : "2",
                "name", s.name, "loan_type", loanTypeName(b.data, l), "step", step);
        s.notes.add(n);
    }

    static void disburse(Data d, Store.Lead l) {
        l.disbursedOn = Store.today();
        int tenure = (int) Double.parseDouble(Data.str(l.emi, "requested_tenure").isEmpty() ? "12" : Data.str(l.emi, "requested_tenure"));
        String emi = Data.str(l.emi, "requested_emi");
        int day = l.cycle.isEmpty() ? 5 : Integer.parseInt(l.cycle);
        int advance = l.feeAdvance ? (int) d.policyNum("advance_emis") : 0;
        LocalDate first = LocalDate.now().plusMonths(1).withDayOfMonth(Math.min(day, 28));
        for (int i = 0; i < tenure; i++) {
            boolean paid = i < advance;
            l.emis.add(Backend.obj("loan_emi_id", l.id + "-" + (i + 1), "emi_amount", emi, "status", paid ? "1" : "0",
                    "actual_payment_date", paid ? Store.today() : "", "proposed_payment_date", first.plusMonths(i).toString(),
                    "partial_amount", paid ? (int) Double.parseDouble(emi) : 0));
        }
    }

    /** The fields of an application that the app's list, notifications and routing read. */
    static JsonObject summary(Data d, Store.Lead l) {
        int screen = nextScreen(d, l);
        String code = statusCode(screen, l);
        JsonObject fin = l.applicant(l.finApplicantId);
        double paid = 0, total = 0;
        int paidEmis = 0;
        for (JsonObject e : l.emis) {
            total += Double.parseDouble(Data.str(e, "emi_amount"));
            paid += e.get("partial_amount").getAsDouble();
            if ("1".equals(Data.str(e, "status"))) paidEmis++;
        }
        return Backend.obj("lead_id", l.id, "application_id", l.applicationId, "student_id", l.studentId,
                "applicant_id", l.coApplicantId.isEmpty() ? l.applicantId : l.coApplicantId,
                "fk_financial_applicant_id", l.finApplicantId, "financial_applicant_type", l.coApplicantId.isEmpty() ? "1" : "2",
                "first_name", Data.str(fin, "first_name"), "middle_name", Data.str(fin, "middle_name"), "last_name", Data.str(fin, "last_name"),
                "requested_loan_amount", money(l.requested), "principal_amount", money(l.sanction), "disbursal_amount", l.disbursedOn == null ? "0" : money(l.sanction),
                "course_name", Data.str(l.course, "course_name"), "course_cost", Data.str(l.course, "course_cost"),
                "institute_name", Data.str(l.course, "institute_name"), "location_name", Data.str(l.course, "location_name"),
                "courseDetails", Data.str(l.course, "course_name") + (l.course == null ? "" : ", " + Data.str(l.course, "institute_name")),
                "created_date_time", l.created, "status_code", code, "current_status", code, "status_name", statusName(code),
                "nexttoscreen_id", String.valueOf(screen), "lead_sub_status", subStatus(d, l), "has_coborrower", l.coApplicantId.isEmpty() ? "0" : "1",
                "emi_amount", Data.str(l.emi, "requested_emi"), "proposed_payment_date", nextDue(l),
                "nach_status", l.nachMode == null ? "0" : "1", "nach_happen_at", l.nachMode == null || "manual".equals(l.nachMode) ? null : l.nachAt,
                "Manual_nach_happen_at", "manual".equals(l.nachMode) ? l.nachAt : null,
                "loan_agrement_upload_status", l.agreementFile == null ? "0" : "1", "agrreement_url", "", "doc_path", "",
                "total_emis", String.valueOf(l.emis.size()), "paid_emis", String.valueOf(paidEmis), "outstanding_amt", money(total - paid),
                "is_course_fee_visible", "1", "loan_initiated", l.disbursedOn == null ? "0" : "1",
                "is_enach_flow_enable", enachFlow(d, l), "looking_loan_for", Data.str(l.basic, "looking_loan_for"),
                "IPA_status", l.sanction > 0 ? "1" : "0", "loan_type_name", loanTypeName(d, l), "loan_type", loanTypeName(d, l),
                "is_repayment_account_details_added", l.bank == null ? "0" : "1");
    }

    static String nextDue(Store.Lead l) {
        for (JsonObject e : l.emis) if (!"1".equals(Data.str(e, "status"))) return Data.str(e, "proposed_payment_date");
        return "";
    }

    static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
    }
}
