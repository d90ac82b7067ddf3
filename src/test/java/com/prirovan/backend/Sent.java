package com.prirovan.backend;

/** Test access to what the backend stand-in kept of what the app sent. */
public final class Sent {

    private Sent() {
    }

    /** The student's last geo-tagging record as JSON text, "" when none was sent. */
    public static String geo(String studentId) {
        Backend b = Backend.start();
        synchronized (b.store) {
            Store.Student s = b.store.students.get(studentId);
            return s == null || s.geo == null ? "" : s.geo.toString();
        }
    }

    /** Whether the lead's employer is verified. */
    public static boolean employerVerified(String leadId) {
        Backend b = Backend.start();
        synchronized (b.store) {
            return b.store.leads.get(leadId).employerVerified;
        }
    }
}
