// Stand-in for the lender's backend: what the app has sent, kept in memory per student and lead,
// with the ids, codes (OTP, captcha) and files the stand-in hands out.
package com.prirovan.backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();

    final Map<String, Student> students = new LinkedHashMap<>();
    final Map<String, Lead> leads = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, Blob> files = new HashMap<>();
    final Map<String, JsonObject> orders = new HashMap<>();
    private int seq = 1000;
    /** Standalone runs print each issued code, as an SMS gateway's log would. */
    static boolean printCodes;

    static final class Student {
        String id, mobile = "", email = "", countryCode = "+91", name = "", password, token, nudgeEmail = "";
        JsonObject geo;
        boolean geoRequested, noNudges;
        final List<JsonObject> notes = new ArrayList<>();
    }

    static final class Lead {
        String id, studentId, applicationId, applicantId, finApplicantId, coApplicantId = "";
        JsonObject basic = new JsonObject(), course, emi, bank;
        final Map<String, JsonObject> applicants = new HashMap<>();
        double requested, sanction;
        String breEmiId = "", cycle = "", vendor, netBanking = "", digioDoc = "", mandateId = "", geoAddress = "";
        boolean personalDone, residentialDone, workDone, bankVerified, karzaVerified, instantKyc, enachAttempted;
        boolean feeProcessing, feeAdvance, feeDown, employerVerified;
        String agreementFile, agreementDate, agreementMode, nachMode, nachAt, nachFile, nachDate;
        final List<Doc> docs = new ArrayList<>();
        String disbursedOn, closedOn;
        final List<JsonObject> emis = new ArrayList<>();
        String created = LocalDateTime.now().format(STAMP);

        JsonObject applicant(String id) {
            return applicants.computeIfAbsent(id, k -> new JsonObject());
        }
    }

    static final class Doc {
        String id, typeId, name, fileId, pageId, verification = "0";
        boolean finbit, instantKyc, ocr;
    }

    static final class Blob {
        final String id, name;
        byte[] bytes;

        Blob(String id, String name, byte[] bytes) {
            this.id = id;
            this.name = name;
            this.bytes = bytes;
        }
    }

    String id() {
        return String.valueOf(++seq);
    }

    /** A fresh numeric code of the given length, kept under key. */
    String code(String key, int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) sb.append(RANDOM.nextInt(10));
        codes.put(key, sb.toString());
        if (printCodes) System.out.println("code for " + key + ": " + sb);
        return sb.toString();
    }

    boolean checkCode(String key, String value) {
        String kept = codes.get(key);
        return kept != null && kept.equals(value.trim());
    }

    Student byMobile(String mobile) {
        for (Student s : students.values()) if (s.mobile.equals(mobile)) return s;
        return null;
    }

    Student byEmail(String email) {
        for (Student s : students.values()) if (!email.isEmpty() && s.email.equalsIgnoreCase(email)) return s;
        return null;
    }

    Student newStudent(String mobile, String email) {
        Student s = new Student();
        s.id = id();
        s.mobile = mobile;
        s.email = email;
        students.put(s.id, s);
        return s;
    }

    List<Lead> leadsOf(String studentId) {
        List<Lead> out = new ArrayList<>();
        for (Lead l : leads.values()) if (l.studentId.equals(studentId)) out.add(l);
        return out;
    }

    Blob save(String name, byte[] bytes) {
        String id = id();
        String clean = name == null || name.isEmpty() ? "file.bin" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        Blob b = new Blob(id, clean, bytes == null ? new byte[0] : bytes);
        files.put(id, b);
        return b;
    }

    static String fileUrl(String base, Blob b) {
        return base + "/files/" + b.id + "/" + b.name;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }
}
