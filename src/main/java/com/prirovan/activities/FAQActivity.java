package com.prirovan.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.prirovan.R;
import com.prirovan.utils.Constants;

/**
 * Shows the FAQ page from the "url" extra, or the FAQ under WEBURL when none is given. Links open
 * inside the page, and Back steps back through them first.
 */
public class FAQActivity extends BaseActivity {

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_web);
        ((TextView) findViewById(R.id.tvPrimaryText)).setText(getPageTitle());
        webView = findViewById(R.id.webViewPage);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(TextUtils.isEmpty(url) ? getDefaultUrl() : url);
    }

    protected String getPageTitle() {
        return getString(R.string.navigation_faq);
    }

    protected String getDefaultUrl() {
        return Constants.WEBURL + "/faq";
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
