// Stand-in for the support library's FragmentManager under its shrunk name o: what a state pager
// adapter asks of it (the work is in FragmentManager, which derives from it).
package android.support.v4.a;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

public abstract class o {

    /** Creates fragment and its view inside container. */
    protected abstract void add(ViewGroup container, Fragment fragment);

    /** Takes the fragment's view out of container. */
    protected abstract void remove(ViewGroup container, Fragment fragment);
}
