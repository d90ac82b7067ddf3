/*
 * Shows a bottom sheet holding a WebView that loads Constants.NACH_MANUAL with JavaScript, DOM
 * storage, databases and multiple windows enabled. setupDialog binds the views and attaches a
 * MyWebChromeClient built over childLayout, browserLayout and titleText. It then calls
 * setupBrowser, which replaces that client with one built from getActivity() before loading the
 * page. The close button asks whichever client is current to close its child.
 */
package com.prirovan.bottomsheets;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prirovan.R;
import com.prirovan.activities.NachActivity;
import com.prirovan.utils.Constants;
import com.prirovan.views.MyWebChromeClient;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class NachProcessInfoBottomSheet extends BaseBottomSheet {


    private MyWebChromeClient myWebChromeClient;
    private TextView titleText;
    private RelativeLayout childLayout;
    private Button mainCloseButton;
    private RelativeLayout browserLayout;
    /**
     * Only the NachActivity constructor assigns this field; the no-argument and Activity
     * constructors leave it null. Java picks the most specific overload, so an argument declared
     * as NachActivity reaches that constructor, while one declared only as Activity does not.
     */
    private Activity activity;

    public NachProcessInfoBottomSheet() {
    }

    public NachProcessInfoBottomSheet(Activity activity) {

    }

    public NachProcessInfoBottomSheet(NachActivity mactivity) {
        this.activity = mactivity;
    }


    private WebView webview;

    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {
        this.dialog = dialog;
        final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
        bottomSheetDialog.setContentView(R.layout.fragment_nach_process_bottom_sheet);
        browserLayout = dialog.findViewById(R.id.mainBrowserLayout);
        childLayout = dialog.findViewById(R.id.mainAdChildLayout);
        titleText = dialog.findViewById(R.id.mainTitleText);
        mainCloseButton = dialog.findViewById(R.id.mainCloseButton);
        webview = dialog.findViewById(R.id.webview);

        dialog.findViewById(R.id.mainCloseButton).setOnClickListener(mainCloseButtonClickListener);
        myWebChromeClient = new MyWebChromeClient(activity, childLayout, browserLayout, titleText);
        webview.setWebChromeClient(myWebChromeClient);
        setupBrowser(Constants.NACH_MANUAL);

    }

    /**
     * Reads myWebChromeClient at click time, so it acts on the client created last in
     * setupBrowser, not on the one from setupDialog.
     */
    private View.OnClickListener mainCloseButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            myWebChromeClient.closeChild();
        }
    };


    /**
     * Settings and both clients are installed before loading. The cache, form data and history are
     * cleared so the page does not start from state left by an earlier load.
     */
    private void setupBrowser(String url) {
        WebSettings mainSetting = webview.getSettings();
        mainSetting.setJavaScriptEnabled(true);
        mainSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        mainSetting.setGeolocationEnabled(true);
        mainSetting.setPluginState(WebSettings.PluginState.ON);
        mainSetting.setSupportMultipleWindows(true);
        mainSetting.setAppCacheEnabled(true);
        mainSetting.setDatabaseEnabled(true);
        mainSetting.setDomStorageEnabled(true);
        myWebChromeClient = new MyWebChromeClient(getActivity(), childLayout, browserLayout, titleText);
        webview.setWebChromeClient(myWebChromeClient);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        webview.clearCache(true);
        webview.clearFormData();
        webview.clearHistory();
        webview.loadUrl(url);
    }

}
