/*
 * Stand-in for the support library's FragmentTransaction under the obfuscated name the app calls.
 * It hands on to android.support.v4.app.FragmentTransaction (support-v4 r7).
 */
package android.support.v4.a;

import android.support.v4.app.FragmentTransaction;

public class r {
    private final FragmentTransaction transaction;

    r(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Removes a fragment. */
    public r a(g fragment) {
        transaction.remove(fragment);
        return this;
    }

    /** Commits. */
    public int b() {
        return transaction.commit();
    }
}
