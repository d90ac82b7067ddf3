// Stand-in for the lender's backend: home screen (banners, notifications with paging, the list of
// applications, geo-tagging, nudges and e-mail capture) and two plain information pages.
package com.prirovan.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class HomeArea {
    private static final Set<String> NOTE_KEYS = Set.of("id", "message", "sent_at", "is_read");

    private HomeArea() {
    }

    static void register(Backend b) {
        Store st = b.store;

        b.on("/mobileadverstisement/getBanner", r -> {
            List<JsonObject> banners = new ArrayList<>();
            int i = 0;
            for (JsonElement e : b.data.list("banners")) {
                banners.add(Backend.obj("id", String.valueOf(++i), "title", Data.str(e.getAsJsonObject(), "title"),
                        "db_doc_path", r.base + "/media/banner/" + i + ".png"));
            }
            return Backend.ok("Banners", "result", Backend.obj("banner", banners));
        });

        b.on("/media/banner/", r -> {
            String n = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".png", "");
            JsonObject banner = b.data.list("banners").get(Integer.parseInt(n) - 1).getAsJsonObject();
            return new Backend.Raw(200, "image/png", Media.picture(720, 300, Color.decode(Data.str(banner, "color")), ""), null);
        });

        b.on("/sales_orchestration/website_unread_notification_count", r -> {
            int unread = 0;
            for (JsonObject n : b.student(r.s("user_id")).notes) if ("0".equals(Data.str(n, "is_read"))) unread++;
            return Backend.ok("Unread notifications", "result", Backend.obj("unreadNoticationCount", String.valueOf(unread)));
        });

        b.on("/sales_orchestration/get_website_notification", r -> {
            List<JsonObject> notes = b.student(r.s("user_id")).notes;
            int start = (int) r.num("start"), size = (int) b.data.policyNum("notification_page");
            List<JsonObject> page = new ArrayList<>();
            for (int i = notes.size() - 1 - start; i >= 0 && page.size() < size; i--) {
                JsonObject note = notes.get(i);
                Store.Lead lead = st.leads.get(Data.str(note, "lead_id"));
                JsonObject item = lead == null ? new JsonObject() : Flow.summary(b.data, lead);
                note.entrySet().forEach(e -> {
                    if (!item.has(e.getKey()) || NOTE_KEYS.contains(e.getKey())) item.add(e.getKey(), e.getValue());
                });
                page.add(item);
            }
            return Backend.ok("Notifications", "result", Backend.obj("notifications", page, "total", String.valueOf(notes.size())));
        });

        b.on("/sales_orchestration/website_notifications_mark_read", r -> {
            for (Store.Student s : st.students.values()) {
                for (JsonObject n : s.notes) if (Data.str(n, "id").equals(r.s("notification_id"))) n.addProperty("is_read", "1");
            }
            return Backend.ok("Marked as read");
        });

        b.on("/sales_orchestration/website_notifications_mark_all_read", r -> {
            for (JsonObject n : b.student(r.s("user_id")).notes) n.addProperty("is_read", "1");
            return Backend.ok("All marked as read");
        });

        b.on("/dashboard/getapplicationlist", r -> {
            b.student(r.s("user_id"));
            List<JsonObject> leads = new ArrayList<>();
            for (Store.Lead l : st.leadsOf(r.s("user_id"))) {
                if ("1".equals(r.s("showOpenLeads")) && l.disbursedOn != null) continue;
                JsonObject lead = Flow.summary(b.data, l);
                if (l.agreementFile != null) lead.addProperty("doc_path", Store.fileUrl(r.base, st.files.get(l.agreementFile)));
                leads.add(0, lead);
            }
            return Backend.ok("Applications", "result", Backend.obj("leadsData", leads));
        });

        b.on("/dashboard/getGeotaggingData", r -> {
            Store.Student s = b.student(r.s("user_id"));
            boolean ask = "1".equals(b.data.policy("geo_request")) && s.geo == null;
            return Backend.ok("Geo tagging", "geoData", Backend.obj("id", s.id, "request_location", ask ? "1" : "0"));
        });

        b.on("/dashboard/saveGeotaggingData", r -> {
            Store.Student s = b.student(r.s("user_id"));
            s.geo = r.p.deepCopy();
            return Backend.ok("Location saved");
        });

        b.on("/nudges/listissues", r -> Backend.ok("Issues", "success", "1", "data", b.data.list("nudge_issues")));
        b.on("/nudges/listdnd", r -> Backend.ok("Do not disturb options", "success", "1", "data", b.data.list("nudge_dnd")));

        b.on("/nudges/student", r -> {
            Store.Student s = b.student(r.s("sdnt_id"));
            switch (r.s("stage")) {
                case "is_exist":
                    boolean ask = s.nudgeEmail.isEmpty() && !s.noNudges;
                    return Backend.ok(ask ? "Email not captured yet" : "Email already captured", "success", ask ? "1" : "0");
                case "student_issue":
                    if (r.s("id").isEmpty() || "-1".equals(r.s("id"))) return Backend.ok("Please select an issue", "success", "0");
                    s.notes.add(Backend.obj("id", st.id(), "user_id", s.id, "message", "We received your feedback: " + r.s("msg"),
                            "sent_at", Store.now(), "is_read", "0"));
                    return Backend.ok("Thank you for your feedback", "success", "1");
                case "apply_dnd":
                    s.noNudges = true;
                    return Backend.ok("Preference saved", "success", "1");
                default:
                    if (r.s("email").isEmpty()) return Backend.ok("No email given", "success", "0");
                    s.nudgeEmail = r.s("email");
                    if (!r.s("mobile").isEmpty()) s.mobile = r.s("mobile");
                    return Backend.ok("Email saved", "success", "1");
            }
        });

        b.on("/web/nachManual", r -> Backend.html("How NACH works",
                "<ol><li>Download the NACH form.</li><li>Sign it and get it stamped by your bank.</li>"
                        + "<li>Upload a clear photo of the signed form.</li></ol>"));
        b.on("/web/advClub", r -> Backend.html("Rewards club", "<p>Pay your EMIs on time to earn rewards.</p>"));
    }
}
