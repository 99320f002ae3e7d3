/*
 * Sliding tabs that split the row's width equally and take each title from the string resource the
 * page's item names, not from the adapter's page title. Both methods override hooks that
 * SlidingTabLayout.setViewPager calls once per page.
 */
package com.midedor.kelvin.ticketapp.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midedor.kelvin.ticketapp.adapter.TabPagerAdapter;

/**
 * Sliding tabs that share the width evenly. Each title is the string whose id the page's
 * getTitleRes() returns.
 */
public class EvenEnhancedMySlidingTabLayout extends SlidingTabLayout {

    public EvenEnhancedMySlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CharSequence getTabTitle(int position) {
        // The cast requires the pager's adapter to be a TabPagerAdapter; any other adapter fails
        // here.
        TabPagerAdapter adapter = (TabPagerAdapter) viewPager.getAdapter();
        return adapter.context.getString(adapter.getItemAt(position).getTitleRes());
    }

    @Override
    protected TextView createTab(Context context) {
        TextView tab = super.createTab(context);
        // A width of 0 with weight 1 gives every tab an equal share of the strip, which fills the
        // scroll view's width.
        tab.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return tab;
    }
}
