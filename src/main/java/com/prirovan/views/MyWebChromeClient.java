package com.prirovan.views;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Chrome client that opens a page's new windows inside browserLayout, which sits in childLayout
 * with titleText showing the child page's title. closeChild hides the child window again.
 */
public class MyWebChromeClient extends WebChromeClient {

    private final Activity activity;
    private final RelativeLayout childLayout;
    private final RelativeLayout browserLayout;
    private final TextView titleText;

    public MyWebChromeClient(Activity activity, RelativeLayout childLayout, RelativeLayout browserLayout, TextView titleText) {
        this.activity = activity;
        this.childLayout = childLayout;
        this.browserLayout = browserLayout;
        this.titleText = titleText;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        removeChildViews();
        WebView childView = new WebView(activity);
        childView.getSettings().setJavaScriptEnabled(true);
        childView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                titleText.setText(webView.getTitle());
            }
        });
        childView.setWebChromeClient(this);
        browserLayout.addView(childView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        childLayout.setVisibility(View.VISIBLE);
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(childView);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        closeChild();
    }

    public void closeChild() {
        titleText.setText("");
        childLayout.setVisibility(View.GONE);
        removeChildViews();
    }

    private void removeChildViews() {
        for (int i = browserLayout.getChildCount() - 1; i >= 0; i--) {
            View child = browserLayout.getChildAt(i);
            browserLayout.removeViewAt(i);
            if (child instanceof WebView) {
                ((WebView) child).destroy();
            }
        }
    }
}
