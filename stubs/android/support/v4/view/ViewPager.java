// Stand-in for the support library's ViewPager: shows the current page only, built by its state
// pager adapter; setCurrentItem switches page and tells the page-change listeners. No swiping.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.a.t;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

    /** Page-change listener under its shrunk name (OnPageChangeListener derives from it). */
    public interface f {
        /** onPageScrolled: the pager rests at position plus offset. */
        void a(int position, float positionOffset, int positionOffsetPixels);

        /** onPageSelected. */
        void b(int position);

        /** onPageScrollStateChanged. */
        void a(int state);
    }

    public interface OnPageChangeListener extends f {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        @Override
        default void a(int position, float positionOffset, int positionOffsetPixels) {
            onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    private t adapter;
    private int currentItem;
    private Object currentPage;
    private f listener;
    private final List<f> listeners = new ArrayList<>();

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the adapter's first page. */
    public void setAdapter(t adapter) {
        this.adapter = adapter;
        currentItem = 0;
        if (adapter.b() > 0) {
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
        currentItem = item;
        currentPage = adapter.instantiateItem(this, item);
        List<f> all = new ArrayList<>(listeners);
        if (listener != null) {
            all.add(listener);
        }
        for (f l : all) {
            l.b(item);
            l.a(item, 0f, 0);
        }
    }

    /** setOnPageChangeListener: the one listener kept beside those added by a(f). */
    public void setOnPageChangeListener(f listener) {
        this.listener = listener;
    }

    /** addOnPageChangeListener. */
    public void a(f listener) {
        listeners.add(listener);
    }
}
