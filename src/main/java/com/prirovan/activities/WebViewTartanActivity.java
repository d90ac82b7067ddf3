package com.prirovan.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirovan.R;
import com.prirovan.network.NetworkManager;
import com.prirovan.utils.DialogUtil;
import com.prirovan.views.MyChromeClientFileUploadTartan;

/**
 * Employer verification page from the "url" extra, titled by the "title" extra. When the page ends
 * on its result, the outcome is reported to the backend and the screen closes. The chrome client
 * keeps its file-chooser callbacks here; the chosen file comes back through request code 1.
 */
public class WebViewTartanActivity extends BaseActivity {

    public ValueCallback<Uri[]> mFilePathCallback;
    public ValueCallback<Uri> mUploadMessage;
    public Uri mCapturedImageURI;

    private MyChromeClientFileUploadTartan chromeClient;
    private boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_tartan);
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
        RelativeLayout childLayout = findViewById(R.id.mainAdChildLayout);
        RelativeLayout browserLayout = findViewById(R.id.mainBrowserLayout);
        findViewById(R.id.mainCloseButton).setOnClickListener(v -> chromeClient.closeChild());

        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        chromeClient = new MyChromeClientFileUploadTartan(this, childLayout, browserLayout,
                (TextView) findViewById(R.id.mainTitleText));
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                reportIfDone(url);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * The page ends on a URL with a "status" query parameter: that outcome is reported with
     * updateTartanStatus, then the screen closes.
     */
    private void reportIfDone(String url) {
        String status = url == null ? null : Uri.parse(url).getQueryParameter("status");
        if (status == null || reported) {
            return;
        }
        reported = true;
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).updateTartanStatus(activity, status, response -> {
            DialogUtil.dismissProgressDialog();
            finish();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1) {
            return;
        }
        // A cancelled chooser still answers the page, with null, so it can ask again.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            mFilePathCallback = null;
        } else if (mUploadMessage != null) {
            Uri result = resultCode != RESULT_OK ? null : (data != null && data.getData() != null ? data.getData() : mCapturedImageURI);
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (chromeClient != null && chromeClient.isChildOpen()) {
            chromeClient.closeChild();
        } else {
            super.onBackPressed();
        }
    }
}
