/*
 * Abstract FragmentPagerAdapter that only passes the FragmentManager through; subclasses supply
 * the pages.
 */
package com.midedor.kelvin.ticketapp.base;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class BasePagerAdapter extends FragmentPagerAdapter {
    public BasePagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
