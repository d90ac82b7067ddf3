/*
 * Shows a bottom sheet with a WebView that loads the URL given to the constructor, and a home
 * button that closes the sheet. The URL waits in a field until setupDialog runs, because the
 * WebView exists only after the layout is inflated there.
 */
package com.prirovan.bottomsheets;

import android.app.Dialog;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.prirovan.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class WebviewBottomSheetFragment extends BaseBottomSheet {

    private BottomSheetDialog bottomSheetDialog;
    private Button btnHome;
    private LinearLayout linHomePage;
    WebView webView;
    String webUrl;

    public WebviewBottomSheetFragment(String webUrl) {
        this.webUrl = webUrl;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        this.dialog = dialog;
        bottomSheetDialog = (BottomSheetDialog) dialog;

        bottomSheetDialog.setContentView(R.layout.fragment_webview_bottom_sheet);
        disableDraggingFullScreen(bottomSheetDialog);

        btnHome = bottomSheetDialog.findViewById(R.id.btnHome);
        linHomePage = bottomSheetDialog.findViewById(R.id.linHomePage);
        webView = bottomSheetDialog.findViewById(R.id.webView);
        // JavaScript and the plugin state are switched on before any page loads, so they apply
        // from the first page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // A null or empty URL leaves the WebView blank instead of loading anything.
        if (!TextUtils.isEmpty(webUrl)){
            webView.loadUrl(webUrl);
        }

        btnHome.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

}
