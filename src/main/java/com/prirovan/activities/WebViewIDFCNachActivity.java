package com.prirovan.activities;

import android.net.Uri;
import android.webkit.WebView;

/**
 * IDFC e-mandate: posts the signed request (extras "MERCHENTCODE" and "DATA") to the bank's
 * "actionUrl" as a form, then ends like WebViewNachActivity.
 */
public class WebViewIDFCNachActivity extends WebViewNachActivity {

    @Override
    protected void loadPage(WebView webView) {
        String postData = "MERCHENTCODE=" + Uri.encode(getIntent().getStringExtra("MERCHENTCODE"))
                + "&DATA=" + Uri.encode(getIntent().getStringExtra("DATA"));
        webView.postUrl(getIntent().getStringExtra("actionUrl"), postData.getBytes());
    }
}
