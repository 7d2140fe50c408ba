package app.core;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The main screen's four pages, in tab order. Each page is made once, so getItem returns the page
 * that is shown.
 */
public class TagsPagerAdapter extends FragmentPagerAdapter {
    private final BaseFragment[] pages = {
            new MediaFragment(), new GalleryFragment(), new BuyCoinsFragment(), new FreeCoinsFragment() };

    public TagsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public BaseFragment getItem(int position) {
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }
}
