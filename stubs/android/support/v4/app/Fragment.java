// Stand-in for the support library's Fragment. FragmentManager gives it its activity and view and
// calls its lifecycle methods.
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

    public void onCreate(Bundle savedInstanceState) {
    }

    /** The fragment's view, none by default. */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** The fragment is shown in a resumed activity. */
    public void onResume() {
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public Resources getResources() {
        // With no activity this throws NullPointerException, where the library throws
        // IllegalStateException for a fragment that is not attached.
        return activity.getResources();
    }

    /** The view made by onCreateView. */
    public View getView() {
        return view;
    }

    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }
}
