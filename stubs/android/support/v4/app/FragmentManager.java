// Stand-in for the support library's FragmentManager (shrunk name o): runs the lifecycle of the
// fragments an activity shows in its pagers.
package android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.a.o;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager extends o {

    private final Activity activity;
    private final List<Fragment> fragments = new ArrayList<>();
    private boolean resumed;

    public FragmentManager(Activity activity) {
        this.activity = activity;
    }

    /** Creates the fragment and its view inside container; resumes it if the activity is resumed. */
    @Override
    protected void add(ViewGroup container, Fragment fragment) {
        fragment.activity = activity;
        fragment.a((Bundle) null);
        fragment.view = fragment.a(LayoutInflater.from(activity), container, null);
        if (fragment.view != null) {
            container.addView(fragment.view);
        }
        fragments.add(fragment);
        if (resumed) {
            fragment.t();
        }
    }

    @Override
    protected void remove(ViewGroup container, Fragment fragment) {
        container.removeView(fragment.view);
        fragments.remove(fragment);
    }

    /** Called by the activity's onResume: resumes every fragment shown. */
    public void dispatchResume() {
        resumed = true;
        for (Fragment fragment : new ArrayList<>(fragments)) {
            fragment.t();
        }
    }

    /** Called by the activity's onPause. */
    public void dispatchPause() {
        resumed = false;
    }
}
