/*
 * Stand-in for the support library's Fragment under the obfuscated name the app calls. It hands on
 * to android.support.v4.app.Fragment (support-v4 r7).
 */
package android.support.v4.a;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class g extends Fragment {
    /** The arguments, kept equal to getArguments(). */
    public Bundle g_2;

    /** Attach hook, called from onAttach. */
    public void a(Activity activity) {
    }

    /** Create hook, called from onCreate. */
    public void b(Bundle savedInstanceState) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        a(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        g_2 = getArguments();
        b(savedInstanceState);
    }

    public final Activity d() {
        return getActivity();
    }

    public final Resources e() {
        return getResources();
    }

    public final void a(Intent intent) {
        startActivity(intent);
    }

    public final void a(Bundle args) {
        setArguments(args);
        g_2 = args;
    }
}
