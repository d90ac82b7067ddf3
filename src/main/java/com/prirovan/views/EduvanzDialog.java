/*
 * A styled dialog built only through its nested Builder, which records a title and a layout
 * resource in fields. onCreate runs when the dialog is first shown and applies them to
 * dialog_eduvanz: it fills the title view and inflates the layout into a ViewStub, or hides either
 * one when its value was never set. The dialog starts out non-cancelable, and touches outside it
 * never dismiss it.
 */
package com.prirovan.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prirovan.R;

public class EduvanzDialog extends Dialog {

    private CharSequence mDialogTitle;
    private Integer mCustomViewResId;
    private View mCustomView;


    public static class Builder {

        private Context context;
        /**
         * The dialog is created in the Builder constructor, so create() returns this same instance
         * on every call.
         */
        private EduvanzDialog dialog;

        public Builder(Context context) {
            this.context = context;
            dialog = new EduvanzDialog(context);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wlp = window.getAttributes();
                // Sets the animation style on the window's attributes object when the dialog has a
                // window.
                wlp.windowAnimations = R.style.CustomDialogStyle;
            }
        }

        public Builder setTitle(CharSequence title) {
            // A null or empty title leaves mDialogTitle null, which makes initialize hide the
            // title view.
            if (!TextUtils.isEmpty(title))
                dialog.setDialogTitle(title);
            return this;
        }

        public Builder setCustomView(Integer layoutRes) {
            dialog.setCustomView(layoutRes);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public EduvanzDialog create() {
            return dialog;
        }
    }

    /**
     * Private, so instances come only from Builder.
     */
    private EduvanzDialog(Context context) {
        super(context, R.style.StyleEduvanzDialog);
        // Builder.setCancelable can later allow the back key to cancel, but this keeps touches
        // outside from dismissing the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_eduvanz);
        initialize();
    }

    private void initialize() {
        TextView tvDialogTitle = findViewById(R.id.tvDialogTitle);
        ViewStub stub = findViewById(R.id.viewStub);
        if (mDialogTitle != null) {
            tvDialogTitle.setText(mDialogTitle);
        } else {
            tvDialogTitle.setVisibility(View.GONE);
        }
        if (mCustomViewResId != null) {
            // A ViewStub can be inflated only once, and the root it returns is kept for
            // getCustomView.
            stub.setLayoutResource(mCustomViewResId);
            mCustomView = stub.inflate();
        } else {
            stub.setVisibility(View.GONE);
        }
    }

    private void setDialogTitle(CharSequence mDialogTitle) {
        this.mDialogTitle = mDialogTitle;
    }

    private void setCustomView(Integer mCustomViewResId) {
        this.mCustomViewResId = mCustomViewResId;
    }

    /**
     * Returns null until onCreate has run, and stays null when no layout resource was given to the
     * Builder.
     */
    public View getCustomView() {
        return mCustomView;
    }

    public interface OnClickListener {

        /**
         * Invoked when a view in the dialog is clicked.
         *
         * @param dialog The dialog that received the click.
         * @param view   The view that was clicked.
         */
        void onClick(EduvanzDialog dialog, View view);
    }

}
