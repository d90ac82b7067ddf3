// Stand-in for the lender's backend: documents (hub, uploads per category, selfie, OCR uploads,
// delete/rotate/reorder, verification), offline Aadhaar XML (captcha, OTP, result), Finbit rounds (captcha, OTP),
// net banking with analysis polling, and the files it keeps.
package com.prirovan.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

final class DocumentsArea {
    private DocumentsArea() {
    }

    static void register(Backend b) {
        Store st = b.store;
        Data d = b.data;

        b.on("/files/", r -> {
            String[] parts = r.path.split("/");
            Store.Blob blob = parts.length > 2 ? st.files.get(parts[2]) : null;
            if (blob == null) return new Backend.Raw(404, "text/plain", "No such file".getBytes(StandardCharsets.UTF_8), null);
            return new Backend.Raw(200, Media.type(blob.name), blob.bytes, null);
        });

        b.on("/document/getDocumentsDetails", r -> {
            Store.Lead l = b.lead(r);
            JsonObject docs = new JsonObject();
            for (JsonObject c : Flow.categories(d, l)) {
                List<String> ids = new ArrayList<>();
                for (String list : new String[]{"required", "choose_one"}) {
                    for (JsonElement e : c.getAsJsonArray(list)) ids.add(Data.str(e.getAsJsonObject(), "id"));
                }
                List<JsonObject> uploaded = new ArrayList<>();
                for (Store.Doc doc : l.docs) if (ids.contains(doc.typeId)) uploaded.add(view(r, st, doc));
                List<JsonObject> pending = Flow.pending(l, c);
                JsonObject cat = Backend.obj("is_category_requested", Flow.categoryRequested(l, c) ? 1 : 0, "uploaded_documents", uploaded,
                        "pending_documents", pending, "categorised_documents", c.getAsJsonArray("choose_one"));
                if ("KYC".equals(Data.str(c, "category"))) {
                    StringBuilder names = new StringBuilder();
                    for (JsonObject p : pending) names.append(names.length() > 0 ? ", " : "").append(Data.str(p, "name"));
                    Backend.put(cat, "kyc_pending_doc", names.toString(), "instance_kyc_status", l.instantKyc ? 1 : 0);
                }
                if ("Financial Documents".equals(Data.str(c, "category"))) cat.addProperty("finbit_status", Flow.uploaded(l, "19") ? 1 : 0);
                docs.add(Data.str(c, "category"), cat);
            }
            docs.add("nach", Backend.obj("enach", PaymentsArea.enach(l), "manualnach", PaymentsArea.manualNach(r, st, l)));
            JsonObject result = Backend.obj("documents", docs, "baseUrl", r.base + "/files/", "is_karza_verified", String.valueOf(l.karzaVerified),
                    "nach_happen_at_digitalNach", l.nachMode != null && !"manual".equals(l.nachMode) ? l.nachAt : null,
                    "Manual_nach_happen_at", "manual".equals(l.nachMode) ? l.nachAt : null,
                    "is_enach_flow_enable", Flow.enachFlow(d, l), "enach_attempt_status", l.enachAttempted ? "1" : "0",
                    "geo_location_status", l.geoAddress.isEmpty() ? "0" : "1", "bank_enach_status", d.policy("bank_enach_status"),
                    "banking_api_vendor", l.vendor, "novel_statement_timeout_limit", d.policy("novel_statement_timeout_limit"),
                    "is_editable_flag", FormArea.flag(d, l));
            return Backend.ok("Documents", "result", result);
        });

        b.on("/document/verifyDocuments", r -> {
            Store.Lead l = b.lead(r);
            l.karzaVerified = true;
            for (Store.Doc doc : l.docs) doc.verification = "1";
            return Backend.ok("Documents verified");
        });

        b.on("/document/documentUpload", r -> {
            Store.Lead l = b.lead(r);
            if (r.file == null || r.file.length == 0) throw new Backend.Fail(0, "Please attach a file");
            if (r.s("document_type_id").isEmpty()) throw new Backend.Fail(0, "Document type missing");
            Store.Doc doc = addDoc(st, d, l, r.s("document_type_id"), r.s("page_id"), st.save(name(r.fileName, "doc.jpg"), r.file));
            if (!r.s("banking_api_vendor").isEmpty()) l.vendor = r.s("banking_api_vendor");
            return Backend.ok("Document uploaded", "sub_status_flag", Flow.subStatus(d, l), "result", view(r, st, doc));
        });

        b.on("/document/deletedocuments", r -> {
            Store.Lead l = b.lead(r);
            if (!l.docs.removeIf(doc -> doc.id.equals(r.s("doc_upload_id")))) throw new Backend.Fail(0, "Document not found");
            return Backend.ok("Document deleted");
        });

        b.on("/document/rotateDocuments", r -> {
            Store.Doc doc = find(b.lead(r), r.s("doc_upload_id"));
            Store.Blob blob = st.files.get(doc.fileId);
            blob.bytes = Media.rotate(blob.bytes);
            return Backend.ok("Document rotated");
        });

        b.on("/document/sortDocumentPage", r -> {
            Store.Lead l = b.lead(r);
            int page = 0;
            for (JsonElement e : com.google.gson.JsonParser.parseString(r.s("re_arrange_pages")).getAsJsonArray()) {
                find(l, Data.str(e.getAsJsonObject(), "doc_upload_id")).pageId = String.valueOf(++page);
            }
            l.docs.sort(java.util.Comparator.comparingInt(x -> Integer.parseInt(x.pageId)));
            return Backend.ok("Pages reordered");
        });

        b.on("/document/uploadInstantKyc", r -> {
            b.lead(r).instantKyc = true;
            return Backend.ok("Instant KYC saved");
        });

        Backend.Api ocr = r -> {
            Store.Lead l = b.lead(r);
            Store.Doc doc;
            if (r.file != null) {
                doc = addDoc(st, d, l, r.s("type_id"), r.s("page_id").isEmpty() ? "1" : r.s("page_id"), st.save(name(r.fileName, "kyc.jpg"), r.file));
                doc.ocr = true;
                Store.Blob blob = st.files.get(doc.fileId);
                for (String id : new String[]{l.applicantId, l.finApplicantId}) {
                    Backend.put(l.applicant(id), "doc_type", doc.typeId, "doc_path", Store.fileUrl(r.base, blob));
                }
            } else {
                doc = null;
                for (Store.Doc x : l.docs) if (Store.fileUrl(r.base, st.files.get(x.fileId)).equals(r.s("doc_path"))) doc = x;
                if (doc == null) throw new Backend.Fail(0, "Document not found");
            }
            return Backend.ok("Document read", "url", r.base + "/files/", "doc_path", Store.fileUrl(r.base, st.files.get(doc.fileId)),
                    "result", Backend.obj("documentTypeId", doc.typeId));
        };
        b.on("/dashboard/karzaOcr", ocr);
        b.on("/dashboard/belrabexOcr", ocr);

        b.on("/document/getAadharCapcha", r -> {
            b.lead(r);
            String session = "S" + st.id();
            String text = st.code(session, 5);
            String image = Base64.getEncoder().encodeToString(Media.picture(150, 50, Color.WHITE, text));
            return Backend.ok("Captcha", "response", Backend.obj("captchaImage", image, "sessionId", session).toString());
        });

        b.on("/document/getAadharOtp", r -> {
            b.lead(r);
            if (!st.checkCode(r.s("session"), r.s("capcha"))) throw new Backend.Fail(0, "Captcha does not match, please reload it");
            String aadhaar = r.s("aadhar").replace(" ", "");
            if (d.first("people", "aadhaar", aadhaar) == null) throw new Backend.Fail(0, "Aadhaar number not found");
            st.codes.put(r.s("session") + ":aadhaar", aadhaar);
            st.code(aadhaar, 6);
            return Backend.ok("OTP sent to the mobile number linked with Aadhaar");
        });

        b.on("/document/getOfflineAadharxml", r -> {
            Store.Lead l = b.lead(r);
            String aadhaar = st.codes.getOrDefault(r.s("session") + ":aadhaar", "");
            if (!st.checkCode(aadhaar, r.s("otp"))) throw new Backend.Fail(0, "Invalid OTP");
            if (!r.s("sharecode").matches("\\d{4}")) throw new Backend.Fail(0, "Share code must be 4 digits");
            JsonObject p = d.first("people", "aadhaar", aadhaar);
            String[] dob = Data.str(p, "dob").split("-");
            JsonObject poa = new JsonObject();
            for (String k : new String[]{"country", "dist", "house", "landmark", "loc", "pc", "street"}) poa.addProperty(k, Data.str(p, k));
            poa.addProperty("subdist", Data.str(p, "loc"));
            String photo = Base64.getEncoder().encodeToString(Media.picture(120, 150, new Color(200, 210, 225), ""));
            JsonObject uid = Backend.obj("Poi", Backend.obj("@attributes", Backend.obj("name", FormArea.fullName(p), "gender", Data.str(p, "gender"),
                    "dob", dob[2] + "-" + dob[1] + "-" + dob[0])), "Poa", Backend.obj("@attributes", poa), "Pht", photo);
            String xml = "<OfflinePaperlessKyc><UidData><Poi name=\"" + FormArea.fullName(p) + "\" dob=\"" + Data.str(p, "dob") + "\"/></UidData></OfflinePaperlessKyc>";
            Store.Doc doc = addDoc(st, d, l, "3", "3", st.save("aadhaar_ekyc.xml", xml.getBytes(StandardCharsets.UTF_8)));
            doc.instantKyc = true;
            doc.verification = "1";
            l.instantKyc = true;
            return Backend.ok("Aadhaar e-KYC complete", "response", Backend.obj("UidData", uid).toString());
        });

        b.on("/document/getfinbitBankmaster", r -> {
            List<JsonObject> banks = new ArrayList<>();
            for (JsonElement e : d.list("banks")) {
                banks.add(Backend.obj("bankcode", Data.str(e.getAsJsonObject(), "bankcode"), "bankname", Data.str(e.getAsJsonObject(), "bank_name")));
            }
            return Backend.ok("Banks", "result", Backend.obj("banklist", banks));
        });

        b.on("/document/getfinbitBankmasterID", r -> {
            List<JsonObject> banks = new ArrayList<>();
            for (JsonElement e : d.list("banks")) {
                banks.add(Backend.obj("bankid", Data.str(e.getAsJsonObject(), "bankid"), "bankname", Data.str(e.getAsJsonObject(), "bank_name")));
            }
            return Backend.ok("Banks", "result", banks);
        });

        b.on("/document/uploadfinbitDocument", r -> {
            Store.Lead l = b.lead(r);
            String user = r.s("finbit_user_id").trim();
            if (user.isEmpty() || r.s("finbit_password").isEmpty() || r.s("finbit_bank_name").isEmpty())
                throw new Backend.Fail(0, "Please enter your bank login details");
            // Rounds: login, then the bank's captcha, then its OTP; each challenge carries a new token.
            String round = r.s("securityEnabled");
            JsonObject option = r.o("securityOption");
            if (!round.isEmpty() && !user.equals(st.codes.get(r.s("token")))) throw new Backend.Fail(0, "Session expired, please try again");
            if (round.isEmpty() || "captchaEnabled".equals(round)) {
                boolean login = round.isEmpty();
                if (!login && (option == null || !st.checkCode(user, Data.str(option, "captcha")))) throw new Backend.Fail(0, "Captcha does not match");
                String token = UUID.randomUUID().toString();
                st.codes.put(token, user);
                String code = st.code(user, login ? 5 : 6);
                JsonObject challenge = login
                        ? Backend.obj("status", "captchaEnabled", "captchaUrl", "data:image/png;base64,"
                                + Base64.getEncoder().encodeToString(Media.picture(150, 50, Color.WHITE, code)))
                        : Backend.obj("status", "OTPEnabled", "otpMessage", "Enter the OTP sent by your bank");
                Backend.put(challenge, "sessionID", "FS" + st.id(), "requestId", "FR" + st.id());
                return Backend.fail(2, login ? "Captcha required" : "OTP required", "securityEnabled", challenge, "token", token);
            }
            if (!"OTPEnabled".equals(round)) throw new Backend.Fail(0, "Session expired, please try again");
            if (option == null || !st.checkCode(user, Data.str(option, "otp"))) throw new Backend.Fail(0, "Invalid OTP");
            statement(st, d, l, r.s("finbit_bank_name"));
            return Backend.ok("Bank statement fetched");
        });

        b.on("/document/initiateNpNetbanking", r -> {
            Store.Lead l = b.lead(r);
            return Backend.ok("Net banking", "result", Backend.obj("tempUrl", r.base + "/document/netbanking/" + l.id));
        });

        b.on("/document/netbanking/", r -> {
            Store.Lead l = st.leads.get(r.path.substring(r.path.lastIndexOf('/') + 1));
            if (l == null) throw new Backend.Fail(0, "Unknown lead");
            if (!r.s("status").isEmpty()) return Backend.html("Net banking", "<p id=\"result\">" + r.s("status") + "</p><p>You can go back to the app.</p>");
            if ("POST".equals(r.method)) {
                statement(st, d, l, r.s("bank"));
                l.netBanking = "done";
                return Backend.redirect(r.base + r.path + "?status=success");
            }
            StringBuilder options = new StringBuilder();
            for (JsonElement e : d.list("banks")) options.append("<option>").append(Data.str(e.getAsJsonObject(), "bank_name")).append("</option>");
            return Backend.html("Net banking", "<form method=\"post\"><p><select name=\"bank\">" + options
                    + "</select></p><p><input name=\"user\" placeholder=\"User id\"></p><p><input name=\"password\" type=\"password\" placeholder=\"Password\"></p>"
                    + "<button type=\"submit\">Fetch statement</button></form>");
        });

        b.on("/eduvanzstaging/download/checkBankingAnalysisData", r -> {
            Store.Lead l = b.lead(r);
            if (!Flow.uploaded(l, "19") && !Flow.uploaded(l, "20")) throw new Backend.Fail(0, "Analysis in progress");
            return Backend.ok("Analysis complete");
        });

        b.on("/document/setNovelFailedStatus", r -> {
            Store.Lead l = b.lead(r);
            if ("Failed".equalsIgnoreCase(r.s("status")) || "Cancelled".equalsIgnoreCase(r.s("status"))) l.vendor = "1";
            return Backend.ok("Status noted", "vendorFlag", l.vendor);
        });

        b.on("/document/getGeoLocation", r -> {
            Store.Lead l = b.lead(r);
            if (r.s("geoAddress").trim().isEmpty()) throw new Backend.Fail(0, "Location missing");
            l.geoAddress = r.s("geoAddress");
            return Backend.ok("Location saved");
        });
    }

    static Store.Doc addDoc(Store st, Data d, Store.Lead l, String typeId, String pageId, Store.Blob blob) {
        int page = 0;
        for (Store.Doc x : l.docs) if (x.typeId.equals(typeId)) page = Math.max(page, Integer.parseInt(x.pageId));
        String p = pageId.isEmpty() || "0".equals(pageId) ? String.valueOf(page + 1) : pageId;
        l.docs.removeIf(x -> x.typeId.equals(typeId) && x.pageId.equals(p));
        Store.Doc doc = new Store.Doc();
        doc.id = st.id();
        doc.typeId = typeId;
        doc.pageId = p;
        doc.fileId = blob.id;
        doc.name = docName(d, typeId);
        l.docs.add(doc);
        return doc;
    }

    private static void statement(Store st, Data d, Store.Lead l, String bank) {
        byte[] pdf = Media.pdf("Bank statement", "Bank: " + bank, "Application: " + l.applicationId, "Fetched on " + Store.now());
        addDoc(st, d, l, "19", "", st.save("statement_" + l.id + ".pdf", pdf)).finbit = true;
    }

    static String docName(Data d, String typeId) {
        for (JsonElement c : d.list("documents")) {
            for (String list : new String[]{"required", "choose_one"}) {
                for (JsonElement e : c.getAsJsonObject().getAsJsonArray(list)) {
                    if (Data.str(e.getAsJsonObject(), "id").equals(typeId)) return Data.str(e.getAsJsonObject(), "name");
                }
            }
        }
        return "Document";
    }

    private static Store.Doc find(Store.Lead l, String id) {
        for (Store.Doc doc : l.docs) if (doc.id.equals(id)) return doc;
        throw new Backend.Fail(0, "Document not found");
    }

    private static String name(String given, String fallback) {
        return given == null || given.isEmpty() ? fallback : given.substring(given.lastIndexOf('/') + 1);
    }

    static JsonObject view(Req r, Store st, Store.Doc doc) {
        Store.Blob blob = st.files.get(doc.fileId);
        return Backend.obj("doc_upload_id", doc.id, "document_name", doc.name, "doc_path", blob == null ? "" : Store.fileUrl(r.base, blob),
                "fk_document_type_id", doc.typeId, "page_id", doc.pageId, "is_finbit_doc", doc.finbit ? "1" : "0",
                "is_instant_kyc", doc.instantKyc ? "1" : "0", "verification_status", doc.verification,
                "db_doc_path", blob == null ? "" : "docs/" + blob.id + "/" + blob.name, "is_ocr_doc", doc.ocr ? "1" : "0");
    }
}
