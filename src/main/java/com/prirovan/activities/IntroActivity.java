/*
 * Runs a four-page onboarding pager and then hands off to PermissionActivity. Each page is an
 * IntroFragment built from a drawable, a title and a description, and only the fourth gets true as
 * its last argument. The right button steps forward one page at a time; on the last page it ends
 * the intro, which the left button does from any page. Page changes relabel the right button.
 * Ending the intro saves intro_completed as true, starts PermissionActivity and closes this
 * screen.
 */
package com.prirovan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.prirovan.R;
import com.prirovan.adapters.PagerAdapter;
import com.prirovan.fragments.IntroFragment;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.views.BottomOptionsView;
import com.prirovan.views.CircularPageIndicator;

public class IntroActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    
    private ViewPager mViewPager;
    private CircularPageIndicator mPageIndicator;
    private BottomOptionsView bottomOptionsView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        mViewPager = findViewById(R.id.pager);
        bottomOptionsView = findViewById(R.id.bottomOptionsView);
        bottomOptionsView.registerListeners(this);

        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());

        IntroFragment fragment1 = IntroFragment.newInstance(R.drawable.ic_intro_1,
                getString(R.string.intro_title_1), getString(R.string.intro_description_1), false);
        IntroFragment fragment2 = IntroFragment.newInstance(R.drawable.ic_intro_2,
                getString(R.string.intro_title_2), getString(R.string.intro_description_2), false);
        IntroFragment fragment3 = IntroFragment.newInstance(R.drawable.ic_intro_3,
                getString(R.string.intro_title_3), getString(R.string.intro_description_3), false);
        IntroFragment fragment4 = IntroFragment.newInstance(R.drawable.ic_intro_4,
                getString(R.string.intro_title_4), getString(R.string.intro_description_4), true);

        adapter.addFragment(fragment1);
        adapter.addFragment(fragment2);
        adapter.addFragment(fragment3);
        adapter.addFragment(fragment4);

        mViewPager.setAdapter(adapter);
        // One page is kept alive on each side of the current one. Views of pages further away may
        // be destroyed and recreated when the user scrolls back to them.
        mViewPager.setOffscreenPageLimit(1);
        mPageIndicator = findViewById(R.id.circleIndicator);
        mPageIndicator.setViewPager(mViewPager);
        mPageIndicator.setFillColor(ContextCompat.getColor(activity, R.color.colorAccent));
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        final int pageCurrentPosition = mViewPager.getCurrentItem();
        // Every tap re-enables the left button before the switch, whichever button was pressed.
        bottomOptionsView.enableLeftButton(true);
        switch (v.getId()) {
            // The left button skips any remaining pages and ends the intro at once.
            case R.id.btnLeft:
                moveToNext();
                break;
            case R.id.btnRight:
                // The right button advances through the first three pages. On the fourth and last
                // page it completes the intro.
                if (pageCurrentPosition < 3) {
                    mViewPager.setCurrentItem(pageCurrentPosition + 1);
                } else {
                    moveToNext();
                }
                break;
        }
    }

    /**
     * The flag is saved before leaving. Calling finish removes the intro from the back stack, so
     * pressing Back from PermissionActivity does not return here.
     */
    private void moveToNext() {
        PreferenceManager.saveBoolean(activity, "intro_completed", true);
        Intent intent = new Intent(activity, PermissionActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
    }

    /**
     * Page 0, shown at start, does not arrive here because no page change has happened yet. Until
     * the user changes page, the right-button label is whatever BottomOptionsView starts with.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
            case 1:
            case 2:
                bottomOptionsView.setRightButtonText(getString(R.string.next));
                break;
            // Position 3, the last page, is where the right button completes the intro, so its
            // label changes here.
            case 3:
                bottomOptionsView.setRightButtonText(getString(R.string.get_started));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        
    }
}
