package com.prirovan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovan.R;

/**
 * One drawer entry: an icon and a title. Its menu position comes from the navPosition attribute,
 * and a tap hands that position to the registered MenuItemSelectedListener.
 */
public class EduvanzNavigationItem extends LinearLayout implements View.OnClickListener {

    private int position = -1;
    private MenuItemSelectedListener menuItemSelectedListener;

    public EduvanzNavigationItem(Context context) {
        super(context);
        init(context, null);
    }

    public EduvanzNavigationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_navigation_item, this);
        TextView tvNavItemTitle = rootView.findViewById(R.id.tvNavItemTitle);
        ImageView ivNavItemIcon = rootView.findViewById(R.id.ivNavItemIcon);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EduvanzNavigationItem, 0, 0);
            tvNavItemTitle.setText(a.getString(R.styleable.EduvanzNavigationItem_navTitle));
            ivNavItemIcon.setImageDrawable(a.getDrawable(R.styleable.EduvanzNavigationItem_navIcon));
            position = a.getInt(R.styleable.EduvanzNavigationItem_navPosition, -1);
            a.recycle();
        }
    }

    /**
     * Replaces any click listener set on this item, so a tap goes to the listener alone.
     */
    public void setMenuItemSelectedListener(MenuItemSelectedListener menuItemSelectedListener) {
        this.menuItemSelectedListener = menuItemSelectedListener;
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (menuItemSelectedListener != null) {
            menuItemSelectedListener.onItemSelected(position);
        }
    }

    public interface MenuItemSelectedListener {
        void onItemSelected(int pos);
    }
}
