/*
 * Stand-in for the support library's FragmentPagerAdapter under the obfuscated name the app calls.
 * It hands on to android.support.v4.app.FragmentPagerAdapter (support-v4 r7).
 */
package android.support.v4.a;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class p extends FragmentPagerAdapter {
    public p(l fm) {
        super(fm.manager);
    }

    /** The page at a position. */
    public abstract g a(int position);

    /** The page count. */
    public abstract int b();

    /** The position of an item. */
    public int c() {
        return POSITION_UNCHANGED;
    }

    /** Notifies a data change. */
    public void d() {
        notifyDataSetChanged();
    }

    @Override
    public final Fragment getItem(int position) {
        return a(position);
    }

    @Override
    public final int getCount() {
        return b();
    }

    @Override
    public final int getItemPosition(Object object) {
        return c();
    }
}
