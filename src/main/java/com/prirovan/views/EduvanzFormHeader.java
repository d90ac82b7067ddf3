package com.prirovan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prirovan.R;

/**
 * Step header of a multi-step form: a title from android:text or setTitle, and a check mark that
 * updateStatus shows once the step is reached.
 */
public class EduvanzFormHeader extends LinearLayout {

    private TextView tvHeaderTitle;
    private ImageView ivHeaderStatus;

    public EduvanzFormHeader(Context context) {
        super(context);
        init(context, null);
    }

    public EduvanzFormHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_form_header, this);
        tvHeaderTitle = view.findViewById(R.id.tvHeaderTitle);
        ivHeaderStatus = view.findViewById(R.id.ivHeaderStatus);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            tvHeaderTitle.setText(ta.getText(0));
            ta.recycle();
        }
        updateStatus(false);
    }

    public void setTitle(String title) {
        tvHeaderTitle.setText(title);
    }

    /**
     * true marks the step as reached: the check mark shows and the title takes the accent colour.
     */
    public void updateStatus(boolean isReached) {
        ivHeaderStatus.setVisibility(isReached ? VISIBLE : INVISIBLE);
        tvHeaderTitle.setTextColor(ContextCompat.getColor(getContext(), isReached ? R.color.colorAccent : R.color.colorSubTitle));
    }
}
