package com.midedor.ticketapp;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midedor.kelvin.ticketapp.page.MainActivity;
import com.midedor.kelvin.ticketapp.view.tab.EvenEnhancedMySlidingTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void mainScreenShowsSevenTabs() throws Exception {
        System.setProperty("ticketapp.server", "http://127.0.0.1:1");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Support.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.mainContent).getVisibility() == View.VISIBLE;
            }
        }, 5000);
        EvenEnhancedMySlidingTabLayout tabs = (EvenEnhancedMySlidingTabLayout) main.findViewById(R.id.tabs);
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        List<String> expected = new ArrayList<String>();
        for (int id : new int[]{R.string.hot, R.string.ads, R.string.category, R.string.setting,
                R.string.menu_member_no, R.string.menu_Term_message, R.string.menu_faq_message}) {
            expected.add(main.getString(id));
        }
        assertEquals(expected, titles);
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        strip.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
    }
}
