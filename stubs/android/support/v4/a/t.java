// Stand-in for the support library's FragmentStatePagerAdapter under its shrunk name t: each
// page shown by a ViewPager is a fresh fragment from a(int), added through the fragment manager
// and dropped when the pager leaves the page.
package android.support.v4.a;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

public abstract class t {

    /** Returned by a(Object) for a page that must be built again. */
    public static final int POSITION_NONE = -2;

    private final o fragmentManager;

    public t(o fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** getItem: a new fragment for the page at position. */
    public abstract Fragment a(int position);

    /** getCount: the number of pages. */
    public abstract int b();

    /** getPageTitle: none by default. */
    public CharSequence b(int position) {
        return null;
    }

    /** getItemPosition: where an existing page now is; -1 (unchanged) by default. */
    public int a(Object object) {
        return -1;
    }

    /** Builds the page at position inside container; returns its fragment. */
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = a(position);
        fragmentManager.add(container, fragment);
        return fragment;
    }

    /** Drops the page whose fragment instantiateItem returned. */
    public void destroyItem(ViewGroup container, Object page) {
        fragmentManager.remove(container, (Fragment) page);
    }
}
