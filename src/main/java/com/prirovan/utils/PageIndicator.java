package com.prirovan.utils;

import androidx.viewpager.widget.ViewPager;

/**
 * Page Indicator is used to show page positions in a chain of pages
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param viewPager the ViewPager to which indicator is bound
     */
    void setViewPager(ViewPager viewPager);

    /**
     * Binds the indicator and starts it at the given page position.
     */
    void setViewPager(ViewPager viewPager, int position);

    /**
     * Force the indicator to update its state.
     */
    void notifyDataSetChanged();

    /**
     * Selects the page at position on the bound ViewPager.
     */
    void setCurrentItem(int position);

    /**
     * Set a page change listener which will receive forwarded events.
     *
     * @param listener The page change listener to use.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
