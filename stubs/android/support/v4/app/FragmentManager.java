// Stand-in for the support library's FragmentManager: runs the lifecycle of the fragments an
// activity shows in its pagers.
package android.support.v4.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {

    private final Activity activity;
    private final List<Fragment> fragments = new ArrayList<>();
    private boolean resumed;

    public FragmentManager(Activity activity) {
        this.activity = activity;
    }

    /** Creates the fragment and its view inside container; resumes it if the activity is resumed. */
    void add(ViewGroup container, Fragment fragment) {
        fragment.activity = activity;
        fragment.onCreate(null);
        fragment.view = fragment.onCreateView(LayoutInflater.from(activity), container, null);
        if (fragment.view != null) {
            container.addView(fragment.view);
        }
        fragments.add(fragment);
        if (resumed) {
            fragment.onResume();
        }
    }

    /** Takes the fragment's view out of container. */
    void remove(ViewGroup container, Fragment fragment) {
        container.removeView(fragment.view);
        fragments.remove(fragment);
    }

    /** Called by the activity's onResume: resumes every fragment shown. */
    public void dispatchResume() {
        resumed = true;
        for (Fragment fragment : new ArrayList<>(fragments)) {
            fragment.onResume();
        }
    }

    /** Called by the activity's onPause. */
    public void dispatchPause() {
        // Fragments get no onPause here, and remove gives no onDestroyView or onDestroy, unlike
        // the library.
        resumed = false;
    }
}
