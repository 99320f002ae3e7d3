package com.midedor.kelvin.ticketapp.base;

import android.support.v4.a.l;
import android.support.v4.a.p;

/**
 * Common base for the app's fragment pager adapters.
 */
public abstract class BasePagerAdapter extends p {
    public BasePagerAdapter(l fm) {
        super(fm);
    }
}
