/*
 * Launches the app from its splash activity, follows each screen it starts and prints what a user
 * would see. A screen other than MainActivity is treated as the version screen, printed and ended
 * on. Otherwise it waits for the main content, lets any first-screen ad close, waits for the first
 * tab's list and prints the title bar, the tabs and every row of that list. The service is stopped
 * on both paths.
 */
package com.midedor.ticketapp;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midedor.kelvin.ticketapp.adapter.TabPagerAdapter;
import com.midedor.kelvin.ticketapp.page.FirstAdActivity;
import com.midedor.kelvin.ticketapp.page.MainActivity;
import com.midedor.kelvin.ticketapp.page.NewSplash;
import com.midedor.kelvin.ticketapp.page.VersionHandleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ticketservice.TicketService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (mvn -q -B test -Pstart): runs the app from its launcher against the ticket-service
 * stand-in, in real time, follows it to the screen it lands on and prints what a user sees there.
 * It asserts nothing, and the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TicketService service = Support.startService();
        System.out.println("Ticket service stand-in at " + service.baseUrl());
        NewSplash splash = Robolectric.buildActivity(NewSplash.class).setup().get();
        System.out.println("Launcher: " + splash.getClass().getName());
        // Waits up to 10000 ms for the splash to start its next screen; that intent decides which
        // path the run takes.
        Intent next = Support.waitForStartedActivity(splash, 10000);
        // Any next screen other than MainActivity is opened as a VersionHandleActivity with the
        // same intent.
        if (!next.getComponent().getClassName().equals(MainActivity.class.getName())) {
            Activity version = Robolectric.buildActivity(VersionHandleActivity.class, next).setup().get();
            System.out.println("Screen: " + version.getClass().getName());
            System.out.println("Shows: " + Support.visibleText(version.getWindow().getDecorView()));
            service.stop();
            return;
        }
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The main content becomes visible once the main screen has finished loading.
        Support.waitUntil(() -> main.findViewById(R.id.mainContent).getVisibility() == View.VISIBLE, 10000);
        // The main screen starts the ad screen only when it has an ad, so this intent can be null.
        Intent ad = shadowOf(main).getNextStartedActivity();
        if (ad != null) {
            FirstAdActivity first = Robolectric.buildActivity(FirstAdActivity.class, ad).setup().get();
            System.out.println("First-screen ad: " + ad.getStringExtra("ad_img_link_string_tag")
                    + ", closes after " + ad.getIntExtra("delay_in_sec_int_tag", 0) + " s");
            // The ad screen closes itself after its delay; the run waits up to 30000 ms for that.
            Support.waitUntil(first::isFinishing, 30000);
        }
        TabPagerAdapter tabs = (TabPagerAdapter) ((ViewPager) main.findViewById(R.id.pager)).getAdapter();
        // The first tab's page holds the hot list, found by its id in that page's view.
        final ListView hot = (ListView) tabs.getItemAt(0).getView().findViewById(R.id.list);
        // The list gets its adapter once its data has loaded.
        Support.waitUntil(() -> hot.getAdapter() != null, 10000);

        System.out.println("Screen: " + main.getClass().getName());
        System.out.println("Title bar: " + ((TextView) main.findViewById(R.id.title)).getText());
        System.out.println("Tabs: " + Support.visibleText(main.findViewById(R.id.tabs)));
        System.out.println("Hot tab:");
        for (int i = 0; i < hot.getChildCount(); i++) {
            System.out.println("  " + Support.visibleText(hot.getChildAt(i)));
        }
        service.stop();
    }
}
