/*
 * Stand-in for the support library's FragmentManager under the obfuscated name the app calls. It
 * hands on to android.support.v4.app.FragmentManager (support-v4 r7).
 */
package android.support.v4.a;

import android.support.v4.app.FragmentManager;

public class l {
    final FragmentManager manager;

    public l(FragmentManager manager) {
        this.manager = manager;
    }

    /** Begins a transaction. */
    public r a() {
        return new r(manager.beginTransaction());
    }

    /** Executes pending transactions. */
    public boolean b() {
        return manager.executePendingTransactions();
    }
}
