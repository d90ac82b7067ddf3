package com.prirovan.activities;

import android.os.Bundle;

import com.prirovan.R;

/**
 * End of the documents step (appStatus 15): tells the student that the documents were received;
 * Home and Back both go to the dashboard.
 */
public class DocumentsReceivedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents_received);
        findViewById(R.id.btnGoToHome).setOnClickListener(v -> goToHomeScreen());
    }

    @Override
    public void onBackPressed() {
        goToHomeScreen();
    }
}
