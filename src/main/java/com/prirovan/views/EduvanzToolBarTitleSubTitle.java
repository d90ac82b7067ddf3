/*
 * Compound toolbar view that inflates a layout into itself, holding a colored container and two
 * text views, and configures them from XML attributes. Every constructor calls init, which looks
 * up the views and, only when attributes are supplied, applies both texts and the background. The
 * secondary text view stays in a field so setSecondaryText can change it later.
 */
package com.prirovan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prirovan.R;

public class EduvanzToolBarTitleSubTitle extends LinearLayout {

    private TextView tvSecondaryText;

    public EduvanzToolBarTitleSubTitle(Context context) {
        super(context);
        init(context, null);
    }

    public EduvanzToolBarTitleSubTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EduvanzToolBarTitleSubTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View mainView = LayoutInflater.from(context).inflate(R.layout.toolbar_title_sub_title, this);
        TextView tvPrimaryText = mainView.findViewById(R.id.tvPrimaryText);
        tvSecondaryText = mainView.findViewById(R.id.tvSecondaryText);
        RelativeLayout relativeLayout = mainView.findViewById(R.id.toolbarContainer);

        // The one-argument constructor passes null, so nothing is hidden or recolored and the
        // inflated layout's defaults stand.
        if (attrs != null) {
            String primaryText = "";
            String secondaryText = "";
            int mainBackgroundColor = ContextCompat.getColor(context, R.color.colorPrimary);

            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EduvanzToolBarTitleSubTitle, 0, 0);

            // styleable indices: 0 = toolbar color, 1 = primary text, 2 = secondary text
            if (ta.hasValue(1))
                primaryText = ta.getString(1);

            if (ta.hasValue(2))
                secondaryText = ta.getString(2);

            if (ta.hasValue(0))
                mainBackgroundColor = ta.getColor(0, ContextCompat.getColor(context, R.color.colorPrimary));

            // An empty or absent text hides its view with GONE so it takes no space; with only a
            // primary text set, the toolbar shows a single line.
            if (!TextUtils.isEmpty(primaryText))
                tvPrimaryText.setText(primaryText);
            else
                tvPrimaryText.setVisibility(GONE);

            if (!TextUtils.isEmpty(secondaryText))
                tvSecondaryText.setText(secondaryText);
            else
                tvSecondaryText.setVisibility(GONE);

            relativeLayout.setBackgroundColor(mainBackgroundColor);
            // Returns the TypedArray to the system; it must not be read after this.
            ta.recycle();
        }
    }

    /**
     * Only the text changes: a view hidden in init because its secondary text was empty stays
     * GONE, so the new text is not shown.
     */
    public void setSecondaryText(String text) {
        tvSecondaryText.setText(text);
    }
}
