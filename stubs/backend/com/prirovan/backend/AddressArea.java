// Stand-in for the lender's backend: residential and work details, the employer search and the
// employer-verification page (Tartan), which ends on its URL with "?status=", and the status the app
// then reports.
package com.prirovan.backend;

import com.google.gson.JsonObject;

final class AddressArea {
    private AddressArea() {
    }

    static void register(Backend b) {
        Data d = b.data;

        b.on("/information/putpersonelinforesidential", r -> {
            Store.Lead l = b.lead(r);
            if (!r.s("current_address_pin").isEmpty() && d.cityByPin(r.s("current_address_pin")) == null) throw new Backend.Fail(0, "Current address pincode is not servicable");
            FormArea.merge(d, applicant(l, r), strip(r.p));
            l.residentialDone = true;
            return Backend.ok("Residential details saved");
        });

        b.on("/information/getpersonelinforesidential", r -> view(b, r));

        b.on("/information/putpersonelinfoemployer", r -> {
            Store.Lead l = b.lead(r);
            if (r.s("employer_name").trim().isEmpty()) throw new Backend.Fail(0, "Please enter the employer name");
            if (!r.s("office_address_pin").isEmpty() && d.cityByPin(r.s("office_address_pin")) == null)
                throw new Backend.Fail(0, "Office pincode is not servicable");
            FormArea.merge(d, applicant(l, r), strip(r.p));
            l.workDone = true;
            return Backend.ok("Work details saved");
        });

        b.on("/information/getpersonelinfowork", r -> view(b, r));

        b.on("/master/getCompanyNames", r -> Backend.ok("Companies", "result",
                d.where(d.list("companies"), c -> Data.contains(Data.str(c, "employer_name"), r.s("company")))));

        b.on("/information/tartan_link", r -> {
            Store.Lead l = b.lead(r);
            return Backend.ok("Employer verification", "tartan_url", r.base + "/information/tartan/" + l.id);
        });

        b.on("/information/tartan/", r -> {
            Store.Lead l = b.store.leads.get(r.path.substring(r.path.lastIndexOf('/') + 1));
            if (l == null) throw new Backend.Fail(0, "Unknown lead");
            if (!r.s("status").isEmpty()) return Backend.html("Employer verification", "<p id=\"result\">" + r.s("status") + "</p><p>You can go back to the app.</p>");
            if ("POST".equals(r.method)) return Backend.redirect(r.base + r.path + "?status=success");
            return Backend.html("Employer verification", "<p>Confirm that you work at "
                    + Data.str(l.applicant(l.finApplicantId), "employer_name") + ".</p><form method=\"post\"><button type=\"submit\">Confirm</button></form>");
        });

        b.on("/information/updateTartanEvent", r -> {
            Store.Lead l = b.lead(r);
            if ("success".equalsIgnoreCase(r.s("status"))) l.employerVerified = true;
            return Backend.ok("Status noted");
        });
    }

    private static JsonObject applicant(Store.Lead l, Req r) {
        String id = r.s("applicant_id");
        return l.applicant(id.equals(l.applicantId) || id.equals(l.coApplicantId) ? id : l.finApplicantId);
    }

    private static JsonObject strip(JsonObject sent) {
        JsonObject copy = sent.deepCopy();
        for (String key : new String[]{"lead_id", "student_id", "applicant_id"}) copy.remove(key);
        return copy;
    }

    /** A financial applicant who is the student's co-applicant has its permanent address flag under the co-borrower key. */
    private static JsonObject view(Backend b, Req r) {
        Store.Lead l = b.lead(r);
        JsonObject a = Backend.put(applicant(l, r).deepCopy(), "fk_applicant_type_id", l.coApplicantId.isEmpty() ? "1" : "2");
        if (!l.coApplicantId.isEmpty() && a.has("is_borrower_permanent_address_same_as")) {
            a.add("is_coborrower_permanent_address_same_as", a.remove("is_borrower_permanent_address_same_as"));
        }
        return Backend.ok("Details", "result", Backend.obj("applicant", a, "financial_applicant", a), "is_editable_flag", FormArea.flag(b.data, l));
    }
}
