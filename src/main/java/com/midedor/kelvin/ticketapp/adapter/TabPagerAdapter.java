package com.midedor.kelvin.ticketapp.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.midedor.kelvin.ticketapp.base.BaseFragment;
import com.midedor.kelvin.ticketapp.base.BasePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over a fixed list of fragments. notifyDataSetChanged() can rebuild every page in place.
 */
public final class TabPagerAdapter extends BasePagerAdapter {

    public Context context;

    private FragmentManager mFragmentManager;


    private List<BaseFragment> items;

    private boolean reloading;


    public TabPagerAdapter(Context context, FragmentManager fm, List<BaseFragment> items) {
        super(fm);
        this.context = context;
        this.mFragmentManager = fm;
        this.items = items;
    }

    @Override
    public final Fragment getItem(int index) {
        return getItemAt(index);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    public final BaseFragment getItemAt(int index) {
        return this.items.get(index);
    }

    // While reloading, POSITION_NONE makes every page be recreated; otherwise POSITION_UNCHANGED
    // is returned.
    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE is used only during notifyDataSetChanged(), so that the notify call drops
        // and recreates every page.
        return reloading ? POSITION_NONE : POSITION_UNCHANGED;
    }

    // Replaces every fragment with a new instance carrying the same arguments
    // and removes the old ones before notifying the change.
    @Override
    public final void notifyDataSetChanged() {
        List<BaseFragment> oldItems = items;
        items = new ArrayList<BaseFragment>();
        for (BaseFragment old : oldItems) {
            // The arguments are carried over so that each new instance is set up like the one it
            // replaces.
            Bundle args = old.getArguments();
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
            fragment.setArguments(args);
            items.add(fragment);
        }

        // The old fragments are removed and the transaction is committed and executed before the
        // notify, so the new pages do not clash with stale ones.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (Fragment old : oldItems) {
            ft.remove(old);
        }
        ft.commit();
        mFragmentManager.executePendingTransactions();

        // The flag is set only for the duration of the notify call, which is when getItemPosition()
        // is queried.
        reloading = true;
        super.notifyDataSetChanged();
        reloading = false;
    }
}
