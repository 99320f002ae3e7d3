/*
 * Hosts the main tabbed screen. onCreate hides the main content behind a progress bar while a
 * background thread asks TicketApi for first-screen ad settings. Back on the UI thread it reveals
 * the content and opens FirstAdActivity when an ad is set up. It then builds the seven pages,
 * attaches them to the ViewPager through TabPagerAdapter and links the sliding tab strip. Back
 * presses ask for confirmation before finishing, and refresh, from Refreshable, tells the pager
 * adapter its data changed.
 */
package com.midedor.kelvin.ticketapp.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import com.midedor.kelvin.ticketapp.adapter.TabPagerAdapter;
import com.midedor.kelvin.ticketapp.base.BaseActivity;
import com.midedor.kelvin.ticketapp.base.BaseFragment;
import com.midedor.kelvin.ticketapp.base.Refreshable;
import com.midedor.kelvin.ticketapp.model.AdConfig;
import com.midedor.kelvin.ticketapp.view.tab.EvenEnhancedMySlidingTabLayout;
import com.midedor.kelvin.ticketapp.view.tab.SlidingTabLayout.TabColorizer;
import com.midedor.ticketapp.R;
import com.midedor.ticketapp.webservice.TicketApi;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements Refreshable {
    // 主内容，首屏广告信息取得前隐藏
    private View mainContent;

    // 广告等待时的提示
    private ProgressBar progressBar;

    /**
     * Page order here is the tab order; the list is filled only on the UI thread after the ad
     * lookup returns.
     */
    private List<BaseFragment> pages;
    private TabPagerAdapter pagerAdapter;

    // 实现Refreshable
    @Override
    public final void refresh() {
        // pagerAdapter exists only after the ad lookup has returned and the pages were built.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
        dialog.setMessage(getResources().getString(R.string.app_exit_app_tips));
        dialog.setTitle(getResources().getString(R.string.app_exit_app_title));
        dialog.setPositiveButton(getResources().getString(R.string.app_exit_app_suer),
                new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only the positive button closes this activity; the negative button just
                        // dismisses the dialog.
                        MainActivity.this.finish();
                    }
                });
        dialog.setNegativeButton(getResources().getString(R.string.app_exit_app_cancel),
                new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        dialog.create().show();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_kelvin_main_activity);

        mainContent = findViewById(R.id.mainContent);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        mainContent.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        new Thread(new Runnable() {
            @Override
            public final void run() {
                // Fetched on the worker thread; views are changed only inside runOnUiThread,
                // because Android allows view changes only on the UI thread.
                final AdConfig adConfig = TicketApi.getFirstAdInfo();
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // The content is revealed whatever the lookup returned, null included.
                        mainContent.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        // Launching the ad needs both hasAd and a non-null adInfo; otherwise the
                        // tabs appear directly.
                        if (adConfig != null && adConfig.hasAd) {
                            final AdConfig.AdInfo adInfo = adConfig.adInfo;
                            if (adInfo != null) {
                                // 显示首屏广告
                                final Intent intent = new Intent(MainActivity.this, FirstAdActivity.class);
                                // The three extras give FirstAdActivity the image link, the
                                // countdown in seconds and the click-through link.
                                intent.putExtra(
                                        "ad_img_link_string_tag",
                                        adInfo.imgLink);
                                intent.putExtra(
                                        "delay_in_sec_int_tag",
                                        adInfo.counterInSec);
                                intent.putExtra(
                                        "ad_link_tag",
                                        adInfo.adLink);
                                // The ad activity opens above this one, and the tabs below are
                                // still built while it shows.
                                startActivity(intent);
                            }
                        }

                        pages = new ArrayList<>();
                        pages.add(new HotFragment());
                        pages.add(new AdsFragment());
                        pages.add(new CategoryPage());
                        pages.add(new SettingsPage());
                        pages.add(new MemberPage());
                        pages.add(TermsFragment.newInstance());
                        pages.add(RetailSalePage.newInstance());
                        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
                        // The adapter receives the activity, the support fragment manager and the
                        // page list in tab order.
                        pagerAdapter = new TabPagerAdapter(MainActivity.this, getSupportFragmentManager(), pages);
                        viewPager.setAdapter(pagerAdapter);
                        final EvenEnhancedMySlidingTabLayout evenSlidingTabLayout = (EvenEnhancedMySlidingTabLayout) findViewById(R.id.tabs);
                        // setViewPager is called after setAdapter, so the tab strip is built from
                        // an adapter that already holds its pages.
                        evenSlidingTabLayout.setViewPager(viewPager);

                        // Every tab gets the same indicator colour. Dividers are transparent, so
                        // they do not show.
                        evenSlidingTabLayout.setCustomTabColorizer(new TabColorizer() {
                            @Override
                            public final int getIndicatorColor(final int position) {
                                return Color.RED;
                            }

                            @Override
                            public final int getDividerColor(final int position) {
                                return Color.TRANSPARENT;
                            }
                        });
                    }
                });
            }
        }).start();
    }
}
