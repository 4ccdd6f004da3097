// Stand-in for the support library's Fragment under its shrunk name j (the work is in Fragment).
package android.support.v4.a;

public class j extends android.support.v4.app.Fragment {
}
