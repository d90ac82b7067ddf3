// Stand-in for the lender's backend: the application form (basic details, product, personal and
// KYC details with PAN check and CKYC, pin codes and cities, course and institute, approval with
// EMI options, IPA amount, risk score). Approval is the one rule: a financial applicant whose
// sample score is at or above the cut-off gets the requested amount sanctioned up to a limit.
package com.prirovan.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class FormArea {
    private FormArea() {
    }

    static void register(Backend b) {
        Store st = b.store;
        Data d = b.data;

        b.on("/master/getLoanType", r -> Backend.ok("Loan types", "result", d.list("loan_types")));

        b.on("/information/addupdatebasicdetails", r -> {
            Store.Student s = b.student(r.s("user_id"));
            if (d.first("loan_types", "id", r.s("loan_type")) == null) throw new Backend.Fail(0, "Please select a loan type");
            if (r.s("looking_loan_for").isEmpty()) throw new Backend.Fail(0, "Please select whom the loan is for");
            Store.Lead l = st.leads.get(r.s("lead_id"));
            if (l == null || !l.studentId.equals(s.id)) {
                l = new Store.Lead();
                l.id = st.id();
                l.studentId = s.id;
                l.applicationId = "PV" + l.id;
                l.finApplicantId = st.id();
                l.vendor = d.policy("banking_api_vendor");
                st.leads.put(l.id, l);
            }
            for (String key : new String[]{"looking_loan_for", "loan_type", "profession", "fin_employment_type"}) {
                l.basic.addProperty(key, r.s(key));
            }
            boolean self = "1".equals(r.s("looking_loan_for"));
            if (self) l.coApplicantId = "";
            else if (l.coApplicantId.isEmpty()) l.coApplicantId = st.id();
            l.applicantId = self ? l.finApplicantId : l.coApplicantId;
            return Backend.ok("Basic details saved", "result", Backend.obj("lead_id", l.id, "application_id", l.applicationId,
                    "applicant_id", l.finApplicantId, "co_applicant_id", l.coApplicantId));
        });

        b.on("/information/getapplicantbasicinfo", r -> {
            Store.Lead l = b.lead(r);
            JsonObject result = Backend.put(l.basic.deepCopy(), "lead_id", l.id, "applicant_id", l.finApplicantId,
                    "co_applicant_id", l.coApplicantId, "user_id", l.studentId);
            return Backend.ok("Basic details", "result", result, "is_integration", false, "is_editable_flag", flag(d, l));
        });

        b.on("/information/putpersoneldetailinfo", r -> {
            Store.Lead l = b.lead(r);
            JsonObject app = r.o("applicant"), fin = r.o("financial_applicant");
            // The address comes with the financial applicant, or with the applicant on a loan for oneself.
            for (JsonObject sent : new JsonObject[]{app, fin}) {
                if (!Data.str(sent, "kyc_address_pin").isEmpty() && d.cityByPin(Data.str(sent, "kyc_address_pin")) == null)
                    throw new Backend.Fail(0, "Kyc pincode is not servicable");
                if (!Data.str(sent, "current_address_pin").isEmpty() && d.cityByPin(Data.str(sent, "current_address_pin")) == null)
                    throw new Backend.Fail(0, "Current address pincode is not servicable");
            }
            if (app != null) merge(d, l.applicant(l.applicantId), app);
            if (fin != null) merge(d, l.applicant(l.finApplicantId), fin);
            JsonObject f = l.applicant(l.finApplicantId);
            l.personalDone = !Data.str(f, "first_name").isEmpty();
            Store.Student s = st.students.get(l.studentId);
            if (s != null && l.personalDone) s.name = Data.str(f, "first_name");
            String ipa = Flow.isProduct(d, l) ? approved(d, l) ? "1" : "0" : "";
            return Backend.ok("Personal details saved", "financial_applicant_id", l.finApplicantId,
                    "financial_applicant_type", type(l), "result", Backend.obj("ipa", ipa));
        });

        b.on("/information/getpersoneldetailinfo", r -> {
            Store.Lead l = b.lead(r);
            JsonObject result = Backend.obj("applicant", applicantView(l, l.applicantId), "financial_applicant", applicantView(l, l.finApplicantId),
                    "financial_applicant_id", l.finApplicantId, "financial_applicant_type", type(l), "url", r.base + "/files/");
            return Backend.ok("Personal details", "result", result, "is_editable_flag", flag(d, l));
        });

        b.on("/postapproval/karzaPanVerify", r -> {
            String pan = r.s("pan").trim().toUpperCase();
            if (!pan.matches("[A-Z]{5}[0-9]{4}[A-Z]")) throw new Backend.Fail(0, "Please enter a valid PAN");
            JsonObject person = d.first("people", "pan", pan);
            if (person == null) throw new Backend.Fail(4, "PAN could not be verified");
            return Backend.ok("PAN verified", "result", Backend.obj("status", "1", "result", Backend.obj("name", fullName(person), "pan", pan)));
        });

        b.on("/document/ckycSearchAPI", r -> {
            JsonObject person = d.first("people", "pan", r.s("pan_number").trim().toUpperCase());
            if (person == null) throw new Backend.Fail(0, "No CKYC record found");
            JsonObject details = Backend.obj("CKYCID", Data.str(person, "ckyc_id"), "NAME", fullName(person));
            return Backend.ok("CKYC record found", "response", Backend.obj("Details", Backend.obj("SearchInCkycResponseDetails", details)));
        });

        b.on("/document/ckycDownloadAPI", r -> {
            Store.Lead l = b.lead(r);
            JsonObject p = d.first("people", "ckyc_id", r.s("ckyc_number").trim());
            if (p == null) throw new Backend.Fail(0, "No CKYC record found");
            String[] dob = Data.str(p, "dob").split("-");
            if (!r.s("dob").equals(dob[2] + "-" + dob[1] + "-" + dob[0])) throw new Backend.Fail(0, "Date of birth does not match the CKYC record");
            JsonObject pin = d.cityByPin(Data.str(p, "pc"));
            merge(d, l.applicant(l.finApplicantId), Backend.obj("first_name", Data.str(p, "first_name"), "middle_name", Data.str(p, "middle_name"),
                    "last_name", Data.str(p, "last_name"), "dob", Data.str(p, "dob"), "gender_id", Data.str(p, "gender_id"),
                    "father_spouse_name", Data.str(p, "father_spouse_name"), "ckyc_number", Data.str(p, "ckyc_id"), "pan_number", Data.str(p, "pan"),
                    "kyc_address", Data.str(p, "house") + ", " + Data.str(p, "street") + ", " + Data.str(p, "loc"),
                    "kyc_landmark", Data.str(p, "landmark"), "kyc_address_pin", Data.str(p, "pc"), "kyc_address_city", Data.str(pin, "city_id")));
            return Backend.ok("Details filled from CKYC");
        });

        b.on("/master/fetchpincode", r -> {
            JsonObject city = d.cityByPin(r.s("pincode").trim());
            if (city == null) throw new Backend.Fail(0, "Pincode not serviceable");
            JsonObject state = d.first("states", "state_id", Data.str(city, "state_id"));
            return Backend.ok("Pincode found", "city", List.of(Backend.obj("city_id", Data.str(city, "city_id"), "city_name", Data.str(city, "city_name"))),
                    "state", List.of(state));
        });

        b.on("/master/getAllCityList", r -> {
            List<JsonObject> cities = new ArrayList<>();
            cities.add(Backend.obj("city_id", "0", "city_name", "Select City"));
            for (JsonObject c : d.where(d.list("cities"), c -> Data.contains(Data.str(c, "city_name"), r.s("city")))) {
                cities.add(Backend.obj("city_id", Data.str(c, "city_id"), "city_name", Data.str(c, "city_name"), "state_id", Data.str(c, "state_id")));
            }
            return Backend.ok("Cities", "result", cities, "states", d.list("states"));
        });

        b.on("/master/getinstitutelist", r -> {
            Store.Lead l = st.leads.get(r.s("lead_id"));
            boolean product = l != null && Flow.isProduct(d, l);
            List<JsonObject> list = new ArrayList<>();
            list.add(Backend.obj("institute_id", "0", "institute_name", product ? "Select Store" : "Select Institute"));
            for (JsonObject i : d.where(d.list(product ? "stores" : "institutes"), i -> Data.contains(Data.str(i, "institute_name"), r.s("instituteName")))) {
                i.remove("locations");
                list.add(i);
            }
            String k12 = list.size() > 1 ? Data.str(list.get(1), "k12") : "0";
            return Backend.ok("Institutes", "result", list, "k12Status", k12.isEmpty() ? "0" : k12);
        });

        b.on("/master/getinstitutelocationlist", r -> {
            List<JsonObject> list = new ArrayList<>();
            list.add(Backend.obj("institute_location_id", "0", "location_name", "Select Location"));
            for (JsonObject loc : locations(d, r.s("instituteId"))) {
                if (Data.contains(Data.str(loc, "location_name"), r.s("location_name"))) {
                    list.add(Backend.obj("institute_location_id", Data.str(loc, "institute_location_id"), "location_name", Data.str(loc, "location_name")));
                }
            }
            return Backend.ok("Locations", "result", list);
        });

        b.on("/master/getcourselist", r -> {
            List<JsonObject> list = new ArrayList<>();
            list.add(Backend.obj("course_id", "0", "course_name", "Select Course", "course_cost", ""));
            for (JsonObject c : courses(d, r.s("instituteId"), r.s("locationId"))) {
                if (Data.contains(Data.str(c, "course_name"), r.s("course_name"))) list.add(c);
            }
            return Backend.ok("Courses", "result", list);
        });

        b.on("/master/getcoursecost", r -> {
            for (JsonObject c : courses(d, r.s("instituteId"), r.s("locationId"))) {
                if (Data.str(c, "course_id").equals(r.s("courseId"))) {
                    return Backend.ok("Course fee", "result", Data.str(c, "course_cost"), "resultCourseFeeFlag", "1",
                            "min_loan_cap_amount", d.policy("min_loan_cap_amount"), "is_loan_amount_disable", false);
                }
            }
            throw new Backend.Fail(0, "Course fee not available");
        });

        b.on("/information/putcoursedetails", r -> {
            Store.Lead l = b.lead(r);
            double amount = r.num("loan_amount");
            checkAmount(d, amount);
            setCourse(l, Backend.obj("lead_id", l.id, "institute_id", r.s("institute_id"), "institute_name", r.s("institute_name"),
                    "institute_location_id", r.s("location_id"), "location_name", r.s("location_name"), "course_id", r.s("course_id"),
                    "course_name", r.s("course_name"), "course_cost", r.s("course_cost"), "requested_loan_amount", r.s("loan_amount"),
                    "is_course_fee_visible", "1"), amount);
            return Backend.ok("Course details saved", "result", Backend.obj("ipa", approved(d, l) ? "1" : "0"));
        });

        b.on("/information/getcoursedetails", r -> {
            Store.Lead l = b.lead(r);
            return Backend.ok("Course details", "result", l.course == null ? new JsonArray() : l.course, "is_loan_amount_disable", false,
                    "min_loan_cap_amount", d.policy("min_loan_cap_amount"), "is_editable_flag", flag(d, l));
        });

        b.on("/information/checkapproval", r -> {
            Store.Lead l = b.lead(r);
            if (l.course == null) throw new Backend.Fail(0, "Please add the course details first");
            l.sanction = approved(d, l) ? Math.min(l.requested, d.policyNum("approval_limit")) : 0;
            return Backend.ok(l.sanction > 0 ? "Approved in principle" : "Not approved in principle",
                    "result", Backend.obj("requested_amount", Flow.money(l.requested), "sanction_amount", Flow.money(l.sanction), "course_fee_visible", "1"),
                    "product_list", l.sanction > 0 ? products(d, l, l.sanction) : new JsonArray(), "requested_tenure", Data.str(l.emi, "requested_tenure"),
                    "is_enach_flow_enable", Flow.enachFlow(d, l), "courseDetails", Data.str(Flow.summary(d, l), "courseDetails"),
                    "showOtherCourseContent", "0", "is_editable_flag", flag(d, l));
        });

        b.on("/information/saveBreProductCall", r -> {
            Store.Lead l = b.lead(r);
            for (JsonElement e : products(d, l, l.sanction > 0 ? l.sanction : l.requested)) {
                if (Data.str(e.getAsJsonObject(), "bre_emi_id").equals(r.s("bre_emi_id"))) {
                    l.breEmiId = r.s("bre_emi_id");
                    return Backend.ok("EMI option saved");
                }
            }
            throw new Backend.Fail(0, "Unknown EMI option");
        });

        b.on("/information/putproductdetails", r -> {
            Store.Lead l = b.lead(r);
            if (r.num("requested_tenure") <= 0 || r.num("requested_emi") <= 0) throw new Backend.Fail(0, "Please select the required EMI");
            l.emi = r.p.deepCopy();
            return Backend.ok("Loan product saved");
        });

        b.on("/information/continueWithIPAAmount", r -> {
            Store.Lead l = b.lead(r);
            if (!r.s("loan_amount").isEmpty()) {
                checkAmount(d, r.num("loan_amount"));
                l.requested = r.num("loan_amount");
                if (l.course != null) l.course.addProperty("requested_loan_amount", Flow.money(l.requested));
                l.emi = null;
            }
            return Backend.ok("Loan amount updated");
        });

        b.on("/information/skipAndContinueManualFlow", r -> {
            Store.Lead l = b.lead(r);
            if (l.course == null) throw new Backend.Fail(0, "Please add the course details first");
            JsonArray options = products(d, l, l.requested);
            JsonObject longest = options.get(options.size() - 1).getAsJsonObject();
            l.emi = Backend.obj("lead_id", l.id, "requested_amount", Flow.money(l.requested), "requested_tenure", Data.str(longest, "tenure"),
                    "requested_emi", Data.str(longest, "emiAmount"), "requested_roi", Data.str(longest, "flatroi"), "product", Data.str(longest, "product"),
                    "finalinterestrateorrateofintfixed", Data.str(longest, "finalinterestrateorrateofintfixed"));
            return Backend.ok("Application sent for review", "is_enach_enable", Flow.enachFlow(d, l));
        });

        b.on("/information/calculateproduct", r -> Backend.ok("EMI options", "product_list", products(d, b.lead(r), r.num("requested_loan_amount"))));

        b.on("/information/getproductlist", r -> {
            Store.Lead l = b.lead(r);
            return Backend.ok("EMI options", "product_list", products(d, l, r.s("loan_amount").isEmpty() ? l.requested : r.num("loan_amount")));
        });

        b.on("/information/putloanamount", r -> {
            Store.Lead l = b.lead(r);
            checkAmount(d, r.num("loan_amount"));
            l.requested = r.num("loan_amount");
            return Backend.ok("Loan amount saved");
        });

        b.on("/information/getMobileScore", r -> {
            int score = 0;
            for (Store.Student s : st.students.values()) {
                if (s.mobile.equals(r.s("customer_id"))) for (Store.Lead l : st.leadsOf(s.id)) score = score(d, l);
            }
            return Backend.obj("status", 200, "message", "Score", "data", Backend.obj("mobile", r.s("customer_id"), "mobile_score", score));
        });

        b.on("/master/getcategorylist", r -> Backend.ok("Categories", "category_list", d.list("categories")));

        b.on("/master/getsubcategorylist", r -> Backend.ok("Sub categories", "sub_category_list",
                d.where(d.list("sub_categories"), c -> category(d, r.s("category_name")).equalsIgnoreCase(Data.str(c, "category")))));

        b.on("/master/getmodellist", r -> Backend.ok("Models", "models", d.where(d.list("devices"),
                m -> category(d, r.s("category")).equalsIgnoreCase(Data.str(m, "category")) && sub(d, r.s("sub_category")).equalsIgnoreCase(Data.str(m, "sub_category")))));

        b.on("/master/getdeviceprice", r -> {
            JsonObject device = d.first("devices", "course_id", r.s("course_id"));
            if (device == null) throw new Backend.Fail(0, "Unknown model");
            return Backend.ok("Price", "product_price", Data.str(device, "product_price"), "min_loan_cap_amount", d.policy("min_loan_cap_amount"));
        });

        b.on("/information/putdevicedetails", r -> {
            Store.Lead l = b.lead(r);
            if (d.cityByPin(r.s("delivery_pincode")) == null) throw new Backend.Fail(0, "Delivery pincode is not serviceable");
            double amount = r.num("requested_loan_amount");
            checkAmount(d, amount);
            JsonObject device = d.first("devices", "course_id", r.s("model_id"));
            setCourse(l, Backend.obj("lead_id", l.id, "institute_id", r.s("institute_id"), "institute_name", r.s("institute_name"),
                    "course_id", r.s("model_id"), "course_name", r.s("model_name"), "course_cost", r.s("product_price"), "product_price", r.s("product_price"),
                    "requested_loan_amount", r.s("requested_loan_amount"), "current_address_pin", r.s("delivery_pincode"), "delivery_city", r.s("delivery_city"),
                    "delivery_pincode", r.s("delivery_pincode"), "category", Data.str(device, "category"), "category_name", Data.str(device, "category"),
                    "sub_category", Data.str(device, "sub_category"), "sub_category_name", Data.str(device, "sub_category"),
                    "is_course_fee_visible", "1"), amount);
            return Backend.ok("Product details saved");
        });
    }

    static String flag(Data d, Store.Lead l) {
        return Flow.editable(d, l) ? "1" : "0";
    }

    private static String type(Store.Lead l) {
        return l.coApplicantId.isEmpty() ? "1" : "2";
    }

    static boolean approved(Data d, Store.Lead l) {
        return l.requested > 0 && score(d, l) >= d.policyNum("approval_score");
    }

    /** The sample score of the financial applicant's person (by PAN), 0 for anyone else. */
    static int score(Data d, Store.Lead l) {
        JsonObject person = d.first("people", "pan", Data.str(l.applicant(l.finApplicantId), "pan_number"));
        return person == null ? 0 : person.get("score").getAsInt();
    }

    private static void checkAmount(Data d, double amount) {
        if (amount < d.policyNum("min_loan_cap_amount")) throw new Backend.Fail(0, "Minimum loan amount is " + d.policy("min_loan_cap_amount"));
    }

    private static void setCourse(Store.Lead l, JsonObject course, double amount) {
        if (amount != l.requested) l.emi = null;
        l.course = course;
        l.requested = amount;
    }

    /** EMI options: flat interest per tenure from the data file. */
    static JsonArray products(Data d, Store.Lead l, double amount) {
        JsonArray out = new JsonArray();
        for (JsonElement e : d.list("tenures")) {
            JsonObject t = e.getAsJsonObject();
            int n = Integer.parseInt(Data.str(t, "tenure"));
            double total = amount + amount * Double.parseDouble(Data.str(t, "flatroi")) / 100 * n / 12;
            long emi = Math.round(Math.ceil(total / n));
            out.add(Backend.obj("tenure", String.valueOf(n), "tenureToShow", n + " months", "emiAmount", String.valueOf(emi),
                    "bre_emi_id", l.id + "-" + n, "product", "PV" + n, "flatroi", Data.str(t, "flatroi"),
                    "finalinterestrateorrateofintfixed", Data.str(t, "roi"), "downpaymentAmount", "0",
                    "totalRepayableAmount", String.valueOf(emi * n)));
        }
        return out;
    }

    private static List<JsonObject> locations(Data d, String instituteId) {
        JsonObject inst = d.first("institutes", "institute_id", instituteId);
        return inst == null ? List.of() : d.where(inst.getAsJsonArray("locations"), x -> true);
    }

    private static List<JsonObject> courses(Data d, String instituteId, String locationId) {
        for (JsonObject loc : locations(d, instituteId)) {
            if (Data.str(loc, "institute_location_id").equals(locationId)) return d.where(loc.getAsJsonArray("courses"), x -> true);
        }
        return List.of();
    }

    private static String category(Data d, String idOrName) {
        JsonObject c = d.first("categories", "category_id", idOrName);
        return c == null ? idOrName : Data.str(c, "category_name");
    }

    private static String sub(Data d, String idOrName) {
        JsonObject c = d.first("sub_categories", "sub_category_id", idOrName);
        return c == null ? idOrName : Data.str(c, "sub_category_name");
    }

    static String fullName(JsonObject p) {
        return (Data.str(p, "first_name") + " " + Data.str(p, "middle_name") + " " + Data.str(p, "last_name")).replaceAll(" +", " ").trim();
    }

    private static JsonObject applicantView(Store.Lead l, String id) {
        return Backend.put(l.applicant(id).deepCopy(), "applicant_id", id, "profession", Data.str(l.basic, "profession"),
                "looking_loan_for", Data.str(l.basic, "looking_loan_for"), "fk_applicant_type_id", id.equals(l.finApplicantId) ? "1" : "2");
    }

    /** Copies the sent fields over the kept ones and fills city and state names from ids or pins. */
    static void merge(Data d, JsonObject kept, JsonObject sent) {
        sent.entrySet().forEach(e -> {
            if (!e.getValue().isJsonNull()) kept.add(e.getKey(), e.getValue());
        });
        for (String place : new String[]{"kyc_address", "current_address", "permanent_address", "office_address"}) {
            JsonObject city = d.first("cities", "city_id", Data.str(kept, place + "_city"));
            if (city == null) city = d.cityByPin(Data.str(kept, place + "_pin"));
            if (city == null) continue;
            JsonObject state = d.first("states", "state_id", Data.str(city, "state_id"));
            Backend.put(kept, place + "_city", Data.str(city, "city_id"), place + "_city_name", Data.str(city, "city_name"),
                    place + "_state", Data.str(state, "state_id"), place + "_state_name", Data.str(state, "state_name"));
        }
    }
}
