package com.midedor.kelvin.ticketapp.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.a.g;
import android.support.v4.a.l;
import android.support.v4.a.r;

import com.midedor.kelvin.ticketapp.base.BaseFragment;
import com.midedor.kelvin.ticketapp.base.BasePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over a fixed list of fragments. d() can rebuild every page in place.
 */
public final class TabPagerAdapter extends BasePagerAdapter {

    public Context context;

    private l mFragmentManager;


    private List<BaseFragment> items;

    private boolean reloading;


    public TabPagerAdapter(Context context, l fm, List<BaseFragment> items) {
        super(fm);
        this.context = context;
        this.mFragmentManager = fm;
        this.items = items;
    }

    @Override
    public final g a(int index) {
        return getItemAt(index);
    }

    @Override
    public final int b() {
        return this.items.size();
    }

    public final BaseFragment getItemAt(int index) {
        return this.items.get(index);
    }

    // While reloading, -2 makes every page be recreated; otherwise -1 is returned.
    @Override
    public final int c() {
        // -2 is used only during d(), so that the notify call drops and recreates every page.
        return reloading ? -2 : -1;
    }

    // Replaces every fragment with a new instance carrying the same arguments
    // and removes the old ones before notifying the change.
    @Override
    public final void d() {
        List<BaseFragment> oldItems = items;
        items = new ArrayList<BaseFragment>();
        for (BaseFragment old : oldItems) {
            // The arguments are carried over so that each new instance is set up like the one it
            // replaces.
            Bundle args = old.g_2;
            BaseFragment fragment;
            try {
                // Each fragment class needs an accessible no-argument constructor; otherwise
                // reloading fails with IllegalStateException.
                fragment = (BaseFragment)old.getClass().newInstance();
            } catch (InstantiationException e) {
                throw new IllegalStateException();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException();
            }
            fragment.a(args);
            items.add(fragment);
        }

        // The old fragments are removed and the transaction is committed and executed before the
        // notify, so the new pages do not clash with stale ones.
        r ft = mFragmentManager.a();
        for (g old : oldItems) {
            ft.a(old);
        }
        ft.b();
        mFragmentManager.b();

        // The flag is set only for the duration of the notify call, which is when c() is queried.
        reloading = true;
        super.d();
        reloading = false;
    }
}
