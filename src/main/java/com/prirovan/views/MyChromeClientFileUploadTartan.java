/*
 * Hosts the web chrome behaviour for a WebView screen that must run inside WebViewTartanActivity,
 * since every file-picking path casts the activity to reach its callback and captured-image
 * fields. Camera and microphone requests are granted only to the host of the activity's "url"
 * extra. File picks are launched with request code 1. A page alert of SUCCESS_CLOSE or
 * INCORRECT_CLOSE closes the screen. Pop-up windows get a fresh WebView while childLayout is
 * shown, and closeChild later hides and destroys it.
 */
package com.prirovan.views;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.prirovan.R;
import com.prirovan.activities.WebViewTartanActivity;
import com.prirovan.bottomsheets.WebviewBottomSheetFragment;
import com.prirovan.utils.EduvanzLogger;

import java.io.File;

public class MyChromeClientFileUploadTartan extends WebChromeClient {
    /**
     * Cast to WebViewTartanActivity by the file-chooser and bottom-sheet code, so any other
     * Activity fails with ClassCastException there.
     */
    Activity myActivity;
    /**
     * Its visibility is the open/closed state of a pop-up window: onCreateWindow makes it VISIBLE,
     * closeChild makes it INVISIBLE, and isChildOpen reads it.
     */
    RelativeLayout childLayout;
    RelativeLayout browserLayout;
    /**
     * The pop-up WebView made by onCreateWindow; it is destroyed and set back to null once the
     * closeChild animation ends.
     */
    WebView newView;
    /**
     * JavaScript URL that removes the first element with role "toolbar" from the page it is run
     * in.
     */
    String removePdfTopIcon = "javascript:(function() {document.querySelector('[role=\"toolbar\"]').remove();})()";
    private TextView titleText;


    public MyChromeClientFileUploadTartan(Activity activity, RelativeLayout childLayout, RelativeLayout browserLayout, TextView titleText) {
        myActivity = activity;
        this.childLayout = childLayout;
        this.browserLayout = browserLayout;
        this.titleText = titleText;
    }

    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        // grant and deny are posted to the UI thread, where the WebView expects permission
        // answers.
        myActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the verification page's own site may use the camera or microphone.
                String pageHost = Uri.parse(myActivity.getIntent().getStringExtra("url")).getHost();
                if (pageHost != null && pageHost.equalsIgnoreCase(request.getOrigin().getHost())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }
        });
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        super.onPermissionRequestCanceled(request);
    }


    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // A chooser still waiting on an earlier callback is answered with null first, so that
        // page's input is released before the new callback replaces it.
        if (((WebViewTartanActivity) myActivity).mFilePathCallback != null) {
            ((WebViewTartanActivity) myActivity).mFilePathCallback.onReceiveValue(null);
        }
        ((WebViewTartanActivity) myActivity).mFilePathCallback = filePathCallback;
        Intent chooserIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

        chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // Only the PDF type applies to a plain chooser. On KitKat and later, EXTRA_MIME_TYPES
        // widens the pick to images or PDFs.
        chooserIntent.setType("application/pdf");
        chooserIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            chooserIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "application/pdf"});

        }
        myActivity.startActivityForResult(chooserIntent, 1);
        // Returning true tells the WebView the stored callback will be answered later, so no
        // default chooser is shown.
        return true;
    }

    /**
     * Single-Uri variant of the picker that is not an override here. It keeps its callback in
     * mUploadMessage, not mFilePathCallback.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        ((WebViewTartanActivity) myActivity).mUploadMessage = uploadMsg;
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AndroidExampleFolder");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        // Target for a camera shot, e.g. Pictures/AndroidExampleFolder/IMG_<millis>.jpg. Its Uri
        // is kept on the activity so the result handler can find the photo, because the camera
        // writes to it instead of returning data.
        File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        ((WebViewTartanActivity) myActivity).mCapturedImageURI = Uri.fromFile(file);
        final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, ((WebViewTartanActivity) myActivity).mCapturedImageURI);
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
        // The camera capture is added as an extra choice beside the image document picker in a
        // single chooser.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
        myActivity.startActivityForResult(chooserIntent, 1);
    }

    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
    }

    public void onShowCustomView(View view, int requestedOrientation,
                                 CustomViewCallback callback) {
        super.onShowCustomView(view, requestedOrientation, callback);
    }

    public void onHideCustomView() {
        super.onHideCustomView();
    }

    public void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
    }

    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        EduvanzLogger.debug("onJsAlert: " + message + ": " + result.toString());
        // These two alert texts, matched without regard to case, are the page's signal to leave
        // the screen. With history, the view steps back, drops its cache and is destroyed before a
        // back press. Without history, the activity is finished.
        if (message.equalsIgnoreCase("SUCCESS_CLOSE") || message.equalsIgnoreCase("INCORRECT_CLOSE")) {
            if (view.canGoBack()) {
                view.goBack();
                view.clearCache(true);
                view.destroy();
                myActivity.onBackPressed();
            } else {
                myActivity.finish();
                myActivity.onBackPressed();
            }
            // confirm releases the page's blocked alert call, and returning true stops the default
            // dialog from appearing.
            result.confirm();
            return true;
        }
        return super.onJsAlert(view, url, message, result);
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        EduvanzLogger.debug("onJsConfirm: " + message + ": " + result.toString());
        return super.onJsConfirm(view, url, message, result);
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        EduvanzLogger.debug("onJsPrompt: " + message + ": " + result.toString());
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onCreateWindow(final WebView view, boolean dialog, boolean userGesture, final Message resultMsg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Permission is requested when either storage or camera is missing. The request runs
            // without waiting for an answer, so the window below opens anyway.
            if (ContextCompat.checkSelfPermission(myActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(myActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(myActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
            }
        }

        this.browserLayout.removeAllViews();
        this.childLayout.setVisibility(View.VISIBLE);
        newView = new WebView(myActivity);

        WebSettings settings = newView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportZoom(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setSupportMultipleWindows(true);
        settings.setUseWideViewPort(false);
        settings.setMediaPlaybackRequiresUserGesture(true);

        //Enable DOM storage
        newView.getSettings().setDomStorageEnabled(true);
        //Enable application cache
        newView.getSettings().setAppCacheEnabled(true);
        newView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        newView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        ((WebView.WebViewTransport) resultMsg.obj).setWebView(newView);
        resultMsg.sendToTarget();

        newView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                titleText.setText(view.getTitle());
                // Pages whose URL contains terms-of-use or privacy have their cache cleared and
                // their WebView destroyed as soon as they finish loading.
                if (url.contains("terms-of-use") || url.contains("privacy")) {
                    view.clearCache(true);
                    view.destroy();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation inside the pop-up is sent to an outside app through
                // ACTION_VIEW. Returning true means the pop-up never loads it itself, and a URL
                // with no handling app is only logged.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                try {
                    myActivity.startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    EduvanzLogger.debug("No activity for url: " + url);
                }
                return true;
            }
        });
        return true;
    }


    private void callWebviewBottomSheetFragment(String url) {
        WebviewBottomSheetFragment webViewBottomSheetFragment = new WebviewBottomSheetFragment(url);
        webViewBottomSheetFragment.show(((WebViewTartanActivity) myActivity).getSupportFragmentManager(), webViewBottomSheetFragment.getTag());
    }

    public void closeChild() {
        final Animation slideDown = AnimationUtils.loadAnimation(myActivity, R.anim.slide_down);
        childLayout.startAnimation(slideDown);
        // The listener is set right after startAnimation. This still works because the animation
        // begins on the next frame.
        slideDown.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                titleText.setText("");
                childLayout.setVisibility(View.INVISIBLE);
                // Cleanup waits for the slide-down to end so the layout stays visible while it
                // animates. newView is nulled after destroy so a second close skips destroying it
                // again.
                onCloseWindow(newView);
                browserLayout.removeAllViews();
                if (newView != null) {
                    newView.destroy();
                    newView = null;
                }
            }

        });
    }

    public boolean isChildOpen() {
        return childLayout.getVisibility() == View.VISIBLE;
    }
}
