// Stand-in for the support library's AppCompatActivity (the work is in its shrunk name c).
package android.support.v7.app;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends c {

    public FragmentManager getSupportFragmentManager() {
        return f();
    }

    public void setSupportActionBar(Toolbar toolbar) {
        a(toolbar);
    }
}
