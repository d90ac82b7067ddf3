// Stand-in for the lender's backend: start-up and login (version check, OTP login, Truecaller
// login, e-mail login, forgot password, FinBox and SMS-sync notes).
package com.prirovan.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

final class LoginArea {
    private LoginArea() {
    }

    static void register(Backend b) {
        Store st = b.store;

        b.on("/login/checkVersion", r -> {
            JsonObject o = Backend.ok("Version details");
            b.data.app().entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            return o;
        });

        b.on("/login/getotp", r -> {
            String mobile = mobile(r), email = r.s("email").trim();
            if (!mobile.matches("\\d{10}")) throw new Backend.Fail(0, "Please enter a valid mobile number");
            Store.Student s = st.byMobile(mobile);
            if (s == null && email.isEmpty()) return Backend.fail(2, "Please enter your email address to register");
            if (s == null) s = st.newStudent(mobile, email);
            else if (!email.isEmpty()) s.email = email;
            if (!r.s("country_code").isEmpty()) s.countryCode = r.s("country_code");
            st.code(mobile, 6);
            return Backend.ok("OTP sent to " + mobile, "mobile", s.mobile, "email", s.email, "country_code", s.countryCode);
        });

        b.on("/login/resendotp", r -> {
            Store.Student s = st.byMobile(mobile(r));
            if (s == null) throw new Backend.Fail(0, "Mobile number not registered");
            st.code(s.mobile, 6);
            return Backend.ok("OTP sent again to " + s.mobile);
        });

        b.on("/login/verifyOtp", r -> {
            Store.Student s = st.byMobile(mobile(r));
            if (s == null || !st.checkCode(s.mobile, r.s("otp"))) throw new Backend.Fail(0, "Invalid OTP");
            st.codes.remove(s.mobile);
            return loggedIn(st, s);
        });

        b.on("/login/truecallerLogin", r -> {
            String mobile = r.s("phoneNumber").replace("+91", "").replaceAll("\\D", "");
            String email = r.s("email").trim();
            Store.Student s = st.byMobile(mobile);
            if (s == null && email.isEmpty()) return Backend.fail(2, "Please enter your email address to register");
            if (s == null) s = st.newStudent(mobile, email);
            if (s.name.isEmpty()) s.name = r.s("firstName");
            return loggedIn(st, s);
        });

        b.on("/authorization/submitForgotPasswordDetails", r -> {
            Store.Student s = st.byEmail(r.s("username").trim());
            if (s == null) throw new Backend.Fail(0, "No account with this email address");
            s.password = st.code(s.email, 8);
            return Backend.ok("A temporary password has been sent to " + s.email);
        });

        b.on("/authorization/email_login", r -> {
            Store.Student s = st.byEmail(r.s("username").trim());
            String password;
            try {
                password = new String(Base64.getDecoder().decode(r.s("password").trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                password = r.s("password");
            }
            if (s == null || s.password == null || !s.password.equals(password)) throw new Backend.Fail(0, "Invalid email or password");
            return loggedIn(st, s);
        });

        b.on("/login/finboxGetrequest", r -> Backend.ok("Noted", "success", "1"));
        b.on("/mobile_data_consumption/app_installed", r -> Backend.ok("Noted", "success", "1"));
    }

    private static String mobile(Req r) {
        String m = r.s("mobile");
        if (m.isEmpty()) m = r.s("mobile_no");
        if (m.isEmpty()) m = r.s("mobileNumber");
        return m.trim();
    }

    static JsonObject loggedIn(Store st, Store.Student s) {
        s.token = UUID.randomUUID().toString();
        return Backend.ok("Login successful", "student_id", s.id, "auth_token", Backend.obj("auth_token", s.token),
                "result", Backend.obj("student_id", s.id, "email", s.email, "mobile_no", s.mobile, "first_name", s.name),
                "country_code", s.countryCode);
    }
}
