/*
 * Base fragment for form screens with three jobs: it keeps the host activity, starts one
 * DownloadManager download and handles its completion broadcast, and marks form fields valid or
 * invalid. A field is marked by recoloring its label and toggling an error-message view.
 * downloadFile stores the enqueued id in downloadReference, and the receiver, once added by
 * registerDownloadReceiver, acts only on broadcasts carrying that id; onDestroy removes the
 * receiver. activity is set in onAttach, and the toast, view and system-service helpers rely on
 * it. focusEnabled works as a one-shot flag: the first invalid field scrolled to clears it, so
 * later invalid fields leave the scroll position alone.
 */
package com.prirovan.fragments;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.prirovan.R;
import com.prirovan.interfaces.ActivityCallback;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.DownloadUtil;
import com.prirovan.utils.EduvanzLogger;
import com.prirovan.utils.ResourceUtil;
import com.prirovan.utils.StringUtil;

import java.io.FileInputStream;

import org.json.JSONObject;

public class BaseFragment extends Fragment {

    /**
     * Id returned by enqueue; only one download is tracked, so a second downloadFile call replaces
     * it and the receiver then ignores the earlier download's completion.
     */
    protected long downloadReference;
    /**
     * Null until downloadFile runs, which fetches the system service.
     */
    protected DownloadManager downloadManager;
    protected Activity activity;
    protected ActivityCallback activityCallback;
    /**
     * Guards unregistering, since unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered, e.g. on a second call or when registration never happened.
     */
    private boolean isRegistered;
    /**
     * Must be true for validateFocus to scroll; validateFocus sets it back to false after the
     * first field it handles.
     */
    protected boolean focusEnabled;
    /**
     * Cached result of the last isReadOnly(JSONObject) call.
     */
    protected boolean isReadOnly;
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Fetching the download id received with the broadcast
            long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            //Checking if the received broadcast is for our enqueued download by matching download id
            if (downloadReference == reference) {
                // Each byte read is appended as one char.
                StringBuffer strContent = new StringBuffer("");
                try {
                    ParcelFileDescriptor file = downloadManager.openDownloadedFile(downloadReference);
                    // Closing the auto-close stream also closes the file descriptor returned by
                    // openDownloadedFile.
                    try (FileInputStream fileInputStream = new ParcelFileDescriptor.AutoCloseInputStream(file)) {
                        int ch;
                        while ((ch = fileInputStream.read()) != -1)
                            strContent.append((char) ch);
                    }

                    makeToast("Download finished");
                } catch (Exception e) {
                    EduvanzLogger.error(e);
                } finally {
                    // The progress dialog is dismissed whether reading succeeded or threw.
                    DialogUtil.dismissProgressDialog();
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Taken at attach time; helpers using activity fail with a NullPointerException if they
        // are called before this.
        this.activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void makeToast(String msg) {
        CommonUtil.makeToast(activity, msg);
    }

    protected boolean isReadOnly(JSONObject pageJson) {
        // Side effect: updates the isReadOnly field as well as returning the value.
        isReadOnly = CommonUtil.isReadOnly(pageJson);
        return isReadOnly;
    }

    protected void disableRadioGroup(RadioGroup radioGroup) {
        // Disables each child button rather than the group itself, so every option stops
        // responding.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(false);
        }
    }

    protected String getText(TextView textView) {
        // Trimmed text, e.g. "  abc " gives "abc" and whitespace-only gives "".
        return textView.getText().toString().trim();
    }

    protected String getText(EditText editText) {
        return editText.getText().toString().trim();
    }

    protected void registerDownloadReceiver() {
        isRegistered = true;
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        activity.registerReceiver(downloadReceiver, intentFilter);
    }

    protected void unRegisterDownloadReceiver() {
        if (isRegistered) {
            isRegistered = false;
            activity.unregisterReceiver(downloadReceiver);
        }
    }

    protected void downloadFile(String fileUrl) {
        // Null or empty URL returns silently, with no toast and no download.
        if (TextUtils.isEmpty(fileUrl))
            return;

        // Any failure while building or enqueuing the request is only logged, and the user sees no
        // toast.
        try {
            downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = DownloadUtil.getDownloadRequest(activity, fileUrl);
            downloadReference = downloadManager.enqueue(request);
            makeToast("Downloading Initiated");
        } catch (Exception e) {
            EduvanzLogger.error(e);
        }
    }

    protected void registerOnTouchListener(View view) {
        // Returning true consumes every touch, so the view itself never gets the event; the only
        // effect is hiding the keyboard.
        view.setOnTouchListener((view1, event) -> {
            CommonUtil.hideSoftKeyboard(activity);
            return true;
        });
    }

    protected void addDropdown(AutoCompleteTextView autoCompleteTextView) {
        autoCompleteTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(activity, R.drawable.ic_dropdown), null);
    }

    protected void removeDropdown(AutoCompleteTextView autoCompleteTextView) {
        autoCompleteTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    protected boolean isStudent(String roleId) {
        // Role id "2" is matched through StringUtil's case-insensitive comparison.
        return StringUtil.equalIgnoreCase(roleId, "2");
    }

    protected void validField(View view) {
        if (getView() != null) {
            // Two-step lookup: ResourceUtil maps the field to its label's id, then maps that label
            // to its message view's id.
            int id = ResourceUtil.getErrorView(activity, view);
            TextView errorView = getView().findViewById(id);
            int errorMessageViewId = ResourceUtil.getErrorView(activity, errorView);
            TextView errorMessageView = getView().findViewById(errorMessageViewId);

            // Restores the subtitle color and hides the message, without touching focus or scroll.
            errorView.setTextColor(ContextCompat.getColor(activity, R.color.colorSubTitle));
            errorMessageView.setVisibility(View.GONE);
        }
    }

    protected void inValidField(View view) {
        if (getView() != null) {
            int id = ResourceUtil.getErrorView(activity, view);
            TextView errorView = getView().findViewById(id);
            int errorMessageViewId = ResourceUtil.getErrorView(activity, errorView);
            TextView errorMessageView = getView().findViewById(errorMessageViewId);

            errorView.setTextColor(ContextCompat.getColor(activity, R.color.colorInvalid));
            errorMessageView.setVisibility(View.VISIBLE);
            // Scrolls to the field only while focusEnabled is true.
            validateFocus(view);
        }
    }

    protected void inValidField(View view, String msg) {
        if (getView() != null) {
            int id = ResourceUtil.getErrorView(activity, view);

            TextView errorView = getView().findViewById(id);
            int errorMessageViewId = ResourceUtil.getErrorView(activity, errorView);
            TextView errorMessageView = getView().findViewById(errorMessageViewId);

            errorView.setTextColor(ContextCompat.getColor(activity, R.color.colorInvalid));
            errorMessageView.setVisibility(View.VISIBLE);
            // Replaces the message text; the one-argument overload shows whatever text the message
            // view already has.
            errorMessageView.setText(msg);
            validateFocus(view);
        }
    }

    protected void validateFocus(View view) {
        // Looks for a NestedScrollView with id scrollView in the activity; if there is none, no
        // scroll happens but the flag is still cleared.
        if (focusEnabled && view != null) {
            try {
                NestedScrollView nestedScrollView = activity.findViewById(R.id.scrollView);
                if (nestedScrollView != null) {
                    scrollToView(nestedScrollView, view);
                }
                focusEnabled = false;
            } catch (Exception e) {
                EduvanzLogger.error(e);
            }
        }
    }

    protected void removeFocus() {
        NestedScrollView nestedScrollView = activity.findViewById(R.id.scrollView);
        // On a ViewGroup, clearFocus also clears the focused descendant, so the focused field
        // inside the scroll view loses focus.
        nestedScrollView.clearFocus();
    }

    protected void scrollToView(View scrollViewParent, View view) {
        view.requestFocus();

        Rect rectangle = new Rect();
        // getHitRect fills the rectangle with the parent's bounds, then getLocalVisibleRect
        // overwrites it and returns false only when none of the view is visible; partly visible
        // views are not scrolled to.
        scrollViewParent.getHitRect(rectangle);
        if (!view.getLocalVisibleRect(rectangle)) {
            Handler handler = new Handler();
            // Posted to the handler, so positions are read on a later turn of the thread's message
            // loop.
            handler.post(() -> {
                // Example: a view 900 px below the root and a scroll parent 100 px below it give
                // child 800, so it scrolls to 680, leaving 120 px above the field.
                int child = getRelativeTop(view) - getRelativeTop(scrollViewParent);
                int offset = 120; //Offset for exposing the input view below error

                if (scrollViewParent instanceof NestedScrollView) {
                    ((NestedScrollView) scrollViewParent).smoothScrollTo(0, child - offset);
                } else if (scrollViewParent instanceof ScrollView) {
                    ((ScrollView) scrollViewParent).smoothScrollTo(0, child - offset);
                }
            });
        }
    }

    private int getRelativeTop(View myView) {
        // Adds each ancestor's top offset, recursing until the parent is the root view, which
        // gives the view's top relative to the root layout.
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    @Override
    public void onDestroy() {
        // unRegisterDownloadReceiver does nothing when the receiver was never registered.
        if (downloadReceiver != null)
            unRegisterDownloadReceiver();
        super.onDestroy();
    }

    protected void enableSpinner(Spinner qualificationSpinner) {
        // Swaps in the editable background selector; disableSpinner uses the non-editable one, so
        // the look matches the enabled state.
        qualificationSpinner.setBackground(getResources().getDrawable(R.drawable.common_edit_text_selector));
        qualificationSpinner.setEnabled(true);
    }

    protected void disableSpinner(Spinner qualificationSpinner) {
        qualificationSpinner.setBackground(getResources().getDrawable(R.drawable.common_non_editable_edit_text_selector));
        qualificationSpinner.setEnabled(false);
    }

}
