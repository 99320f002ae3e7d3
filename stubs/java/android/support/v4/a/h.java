/*
 * Stand-in for the support library's FragmentActivity under the obfuscated name the app calls. It
 * hands on to android.support.v4.app.FragmentActivity (support-v4 r7); its fragment manager is
 * reached as d.a.f.
 */
package android.support.v4.a;

import android.support.v4.app.FragmentActivity;

public class h extends FragmentActivity {
    public final Fragments d = new Fragments(new Host(new l(getSupportFragmentManager())));

    public static final class Fragments {
        public final Host a;

        Fragments(Host a) {
            this.a = a;
        }
    }

    public static final class Host {
        public final l f;

        Host(l f) {
            this.f = f;
        }
    }
}
