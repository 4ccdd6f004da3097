// Stand-in for the design library's TabLayout: a scrollable row of tabs sharing its width;
// tapping a tab selects it and tells the tab-selected listener.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends HorizontalScrollView {

    public static final int GRAVITY_FILL = 0;

    /** A tab under its shrunk name (Tab derives from it; every tab made is a Tab). */
    public static class e {
        private final TabLayout parent;
        private final TextView view;

        e(TabLayout parent) {
            this.parent = parent;
            view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    e();
                }
            });
        }

        /** setText. */
        public e a(CharSequence text) {
            view.setText(text);
            return this;
        }

        /** setTag. */
        public e a(Object tag) {
            view.setTag(tag);
            return this;
        }

        /** getPosition. */
        public int c() {
            return parent.tabs.indexOf(this);
        }

        /** select. */
        public void e() {
            parent.select(this);
        }
    }

    public static class Tab extends e {
        Tab(TabLayout parent) {
            super(parent);
        }
    }

    /** Tab-selected listener under its shrunk name (OnTabSelectedListener derives from it). */
    public interface b {
        /** onTabSelected. */
        void a(e tab);

        /** onTabUnselected. */
        void b(e tab);

        /** onTabReselected. */
        void c(e tab);
    }

    public interface OnTabSelectedListener extends b {
        void a(Tab tab);

        void b(Tab tab);

        void c(Tab tab);

        @Override
        default void a(e tab) {
            a((Tab) tab);
        }

        @Override
        default void b(e tab) {
            b((Tab) tab);
        }

        @Override
        default void c(e tab) {
            c((Tab) tab);
        }
    }

    /** Page-change listener that selects the tab of the page shown (TabLayoutOnPageChangeListener). */
    public static class f implements ViewPager.f {
        private final TabLayout tabLayout;

        public f(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void a(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void b(int position) {
            tabLayout.a(position).e();
        }

        @Override
        public void a(int state) {
        }
    }

    private final LinearLayout strip;
    private final List<e> tabs = new ArrayList<>();
    private e selected;
    private b listener;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** newTab. */
    public e a() {
        return new Tab(this);
    }

    /** addTab: the first tab added is selected. */
    public void a(e tab) {
        tabs.add(tab);
        strip.addView(tab.view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        mark(tab, selected == null);
        if (selected == null) {
            selected = tab;
        }
    }

    /** getTabAt. */
    public e a(int index) {
        return tabs.get(index);
    }

    /** Tabs always share the width equally (GRAVITY_FILL, the only gravity asked for). */
    public void setTabGravity(int gravity) {
    }

    public void setOnTabSelectedListener(b listener) {
        this.listener = listener;
    }

    private void select(e tab) {
        e old = selected;
        selected = tab;
        if (old == tab) {
            if (listener != null) {
                listener.c(tab);
            }
            return;
        }
        if (old != null) {
            mark(old, false);
            if (listener != null) {
                listener.b(old);
            }
        }
        mark(tab, true);
        if (listener != null) {
            listener.a(tab);
        }
    }

    private static void mark(e tab, boolean selected) {
        tab.view.setSelected(selected);
        tab.view.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        tab.view.setAlpha(selected ? 1f : 0.6f);
    }
}
