// Stand-in for the support library's ViewPager: shows the current page only, built by its state
// pager adapter; setCurrentItem switches page and tells the page-change listeners. No swiping.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        /** The pager rests at position plus offset. */
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private FragmentStatePagerAdapter adapter;
    private int currentItem;
    private Object currentPage;
    private OnPageChangeListener listener;
    private final List<OnPageChangeListener> listeners = new ArrayList<>();

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the adapter's first page. */
    public void setAdapter(FragmentStatePagerAdapter adapter) {
        // A page from an earlier adapter is not destroyed here, unlike the library.
        this.adapter = adapter;
        currentItem = 0;
        if (adapter.getCount() > 0) {
            currentPage = adapter.instantiateItem(this, 0);
        }
    }

    /** Replaces the current page by the page at item, then tells the listeners. */
    public void setCurrentItem(int item) {
        if (adapter == null || item == currentItem) {
            return;
        }
        if (currentPage != null) {
            adapter.destroyItem(this, currentPage);
        }
        // Unlike the library, item is not clamped to 0..getCount()-1, so an out-of-range item goes
        // straight to the adapter's getItem.
        currentItem = item;
        currentPage = adapter.instantiateItem(this, item);
        List<OnPageChangeListener> all = new ArrayList<>(listeners);
        if (listener != null) {
            all.add(listener);
        }
        for (OnPageChangeListener l : all) {
            l.onPageSelected(item);
            l.onPageScrolled(item, 0f, 0);
        }
    }

    /** The one listener kept beside those added by addOnPageChangeListener. */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }
}
