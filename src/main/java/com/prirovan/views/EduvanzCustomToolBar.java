/*
 * Inflates a toolbar with a primary title, a secondary title and a contact-us text, taking both
 * titles and the link's visibility from XML attributes of the EduvanzCustomToolBar styleable.
 * Tapping the link finds the hosting BaseActivity by unwrapping the view's context and calls its
 * callContactUs. When no attrs are given, as with the code-only constructor, nothing is read and
 * the layout's own text and visibility stay.
 */
package com.prirovan.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovan.R;
import com.prirovan.activities.BaseActivity;

public class EduvanzCustomToolBar extends LinearLayout implements View.OnClickListener {

    private Context mContext;


    public EduvanzCustomToolBar(Context context) {
        super(context);
        init(context, null);
    }

    public EduvanzCustomToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EduvanzCustomToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.view_custom_toolbar, this);
        TextView tvPrimaryText = rootView.findViewById(R.id.tvPrimaryText);
        TextView tvSecondaryText = rootView.findViewById(R.id.tvSecondaryText);
        TextView tvContactUs = rootView.findViewById(R.id.tvContactUs);
        tvContactUs.setOnClickListener(this);
        if (attrs != null) {
            mContext = context;
            TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.EduvanzCustomToolBar, 0, 0);
            // A title attribute that is missing yields an empty string, so setText then clears
            // whatever text the layout gave that view.
            String primaryText = a.hasValue(R.styleable.EduvanzCustomToolBar_primaryTitle) ? a.getString(R.styleable.EduvanzCustomToolBar_primaryTitle) : "";
            String secondaryText = a.hasValue(R.styleable.EduvanzCustomToolBar_secondaryTitle) ? a.getString(R.styleable.EduvanzCustomToolBar_secondaryTitle) : "";
            // A false value hides the link, while a missing or true value leaves it visible.
            // Recycle the TypedArray only after the last read.
            boolean isContactUsVisible = a.getBoolean(R.styleable.EduvanzCustomToolBar_isContactUsVisible, true);
            a.recycle();
            tvPrimaryText.setText(primaryText);
            tvSecondaryText.setText(secondaryText);
            tvContactUs.setVisibility(isContactUsVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // getActivity returns null when no Activity backs the context, and the tap is then
        // ignored.
        BaseActivity activity = getActivity();
        if (activity != null) {
            activity.callContactUs();
        }
    }


    /**
     * Steps through base contexts of nested ContextWrapper layers until it finds an Activity, and
     * returns null if none is found. A found Activity that is not a BaseActivity makes the cast
     * throw ClassCastException.
     */
    private BaseActivity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (BaseActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

}
