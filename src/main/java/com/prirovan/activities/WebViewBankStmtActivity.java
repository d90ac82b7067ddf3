package com.prirovan.activities;

import android.net.Uri;

/**
 * Net-banking login for the bank statement: shows the bank's page from the "url" extra. When the
 * page sends the user on to a URL with a "status" query parameter the flow is over: "success"
 * ends with RESULT_OK, any other status with RESULT_CANCELED, as does Back.
 */
public class WebViewBankStmtActivity extends WebViewNachActivity {

    @Override
    protected String status(String url) {
        return url == null ? null : Uri.parse(url).getQueryParameter("status");
    }
}
