package com.prirovan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.prirovan.activities.LoginActivity;
import com.prirovan.activities.VerifyOTPActivity;
import com.prirovan.backend.Backend;

import java.util.concurrent.atomic.AtomicLong;

/** Steps of the app a test needs behind it, driven through the app's own screens against the backend stand-in. */
public final class Journey {

    private static final AtomicLong NEXT_MOBILE = new AtomicLong(9000000000L + (System.nanoTime() % 100000000L));

    private Journey() {
    }

    /** A mobile number no test has used in this JVM. */
    public static String newMobile() {
        return String.valueOf(NEXT_MOBILE.incrementAndGet());
    }

    /**
     * Registers a new student by OTP login on LoginActivity and VerifyOTPActivity; returns the screen
     * the app opens after the check of the student's applications.
     */
    public static Intent login() {
        String mobile = newMobile();
        LoginActivity login = AppRun.start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etPhoneNumber)).setText(mobile);
        login.findViewById(R.id.btnSubmit).performClick();
        AppRun.waitFor(() -> login.findViewById(R.id.layoutEmail).getVisibility() == android.view.View.VISIBLE);
        ((EditText) login.findViewById(R.id.etEmail)).setText("s" + mobile + "@mail.example");
        login.findViewById(R.id.btnSubmit).performClick();
        VerifyOTPActivity verify = AppRun.start(VerifyOTPActivity.class, AppRun.nextStarted(login));
        ((EditText) verify.findViewById(R.id.etOtp)).setText(Backend.lastOtp(mobile));
        verify.findViewById(R.id.btnVerifyOtp).performClick();
        return AppRun.nextStarted(verify);
    }
}
