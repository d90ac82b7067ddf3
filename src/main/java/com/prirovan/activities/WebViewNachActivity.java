package com.prirovan.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirovan.R;

/**
 * Web e-mandate (NACH) page from the "url" extra. When the page sends the user on to
 * ".../nachStatus/<status>" the mandate flow is over: "success" ends with RESULT_OK, any other
 * status with RESULT_CANCELED, as does Back.
 */
public class WebViewNachActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return finishIfDone(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                finishIfDone(url);
            }
        });
        loadPage(webView);
    }

    protected void loadPage(WebView webView) {
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /** The outcome the page's URL carries, or null while the flow goes on. */
    protected String status(String url) {
        return url == null || !url.contains("/nachStatus/") ? null : Uri.parse(url).getLastPathSegment();
    }

    private boolean finishIfDone(String url) {
        String status = status(url);
        if (status == null || isFinishing()) {
            return false;
        }
        setResult("success".equalsIgnoreCase(status) ? RESULT_OK : RESULT_CANCELED);
        finish();
        return true;
    }
}
