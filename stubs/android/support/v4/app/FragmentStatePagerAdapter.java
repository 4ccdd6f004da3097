// Stand-in for the support library's FragmentStatePagerAdapter: each page shown by a ViewPager is
// a fresh fragment from getItem, added through the fragment manager and dropped when the pager
// leaves the page.
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter {

    /** Returned by getItemPosition for a page that must be built again. */
    public static final int POSITION_NONE = -2;

    private final FragmentManager fragmentManager;

    public FragmentStatePagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** A new fragment for the page at position. */
    public abstract Fragment getItem(int position);

    /** The number of pages. */
    public abstract int getCount();

    /** None by default. */
    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** Where an existing page now is; -1 (unchanged) by default. */
    public int getItemPosition(Object object) {
        return -1;
    }

    /** Builds the page at position inside container; returns its fragment. */
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        fragmentManager.add(container, fragment);
        return fragment;
    }

    /** Drops the page whose fragment instantiateItem returned. */
    public void destroyItem(ViewGroup container, Object page) {
        // No state is saved, so a page that is built again starts fresh; the library saves the
        // fragment's state here and restores it in instantiateItem.
        fragmentManager.remove(container, (Fragment) page);
    }
}
