/*
 * Keeps the action bar's tab selection in step with swipes between pager pages.
 */
package app.core.pager;

import android.support.v4.view.ViewPager;

import app.core.MainActivity2;

/**
 * Selects the tab of the page shown.
 */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private MainActivity2 activity;

    public PageChangeListener(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Page positions and tab indexes match one to one, so the position is used as the tab
        // index unchanged.
        MainActivity2.getActionBar(activity).setSelectedNavigationItem(position);
    }
}
