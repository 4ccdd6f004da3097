// Stand-in for the support library's Fragment, under the shrunk member names the app uses (the
// shrunk class name j derives from it). FragmentManager gives it its activity and view and calls
// its lifecycle methods.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    Activity activity;
    View view;
    private Bundle arguments;

    /** onCreate. */
    public void a(Bundle savedInstanceState) {
    }

    /** onCreateView: the fragment's view, none by default. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onResume: the fragment is shown in a resumed activity. */
    public void t() {
    }

    /** getActivity. */
    public Activity j() {
        return activity;
    }

    /** getContext. */
    public Context k() {
        return activity;
    }

    /** getResources. */
    public Resources l() {
        return activity.getResources();
    }

    /** getView: the view made by onCreateView. */
    public View s() {
        return view;
    }

    /** startActivity. */
    public void a(Intent intent) {
        activity.startActivity(intent);
    }

    /** getArguments. */
    public Bundle h() {
        return arguments;
    }

    /** setArguments. */
    public void g(Bundle args) {
        arguments = args;
    }
}
