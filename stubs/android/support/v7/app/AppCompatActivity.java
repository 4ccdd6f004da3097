// Stand-in for the support library's AppCompatActivity: a platform Activity with a fragment
// manager and a toolbar as its action bar.
package android.support.v7.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.Window;

public class AppCompatActivity extends Activity {

    private final FragmentManager fragmentManager = new FragmentManager(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screens draw their own header bar, so the window adds no action bar of its own; this
        // also leaves room for a toolbar to become the action bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only resume and pause reach the fragments; the library also passes on start, stop and
        // destroy.
        fragmentManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        fragmentManager.dispatchPause();
        super.onPause();
    }

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
