/*
 * Drives the tabbed main screen end to end under Robolectric against the test service from
 * ServiceTest, whose data a test can edit before the screen starts and which it can stop to force
 * failures. startMain sets up the activity and waits for its content, and startMainPastAd also
 * takes the first-screen ad launch off the started-activity queue. openTab and listOnTab tap a tab
 * and wait until the page, which the pager builds later, holds a given view or rows. Tests then
 * read views, toasts, dialogs, saved preferences and started Intents to check each of the seven
 * tabs, the first-screen ad and the update offer.
 */
package com.midedor.ticketapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.ListView;
import android.widget.TextView;

import com.midedor.kelvin.ticketapp.adapter.TabPagerAdapter;
import com.midedor.kelvin.ticketapp.base.NewTicketApplication;
import com.midedor.kelvin.ticketapp.base.YoutubeActivity;
import com.midedor.kelvin.ticketapp.page.AdDetailActivity;
import com.midedor.kelvin.ticketapp.page.FirstAdActivity;
import com.midedor.kelvin.ticketapp.page.MainActivity;
import com.midedor.kelvin.ticketapp.promo.PromoItem;
import com.midedor.ticketapp.util2.DiskCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ServiceTest {

    /** Starts the main screen and waits until its tabs are built. */
    static MainActivity startMain() throws Exception {
        // setup takes the activity through create, start and resume to visible; the tabs are
        // filled only after service data arrives, so mainContent turning visible is the sign they
        // are ready.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Support.waitUntil(() -> main.findViewById(R.id.mainContent).getVisibility() == View.VISIBLE, 5000);
        return main;
    }

    static LinearLayout tabStrip(MainActivity main) {
        // The tabs view holds one inner strip, and that strip holds one clickable child per tab in
        // pager order.
        return (LinearLayout) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
    }

    /** Starts the main screen and takes the first-screen ad it opens. */
    static MainActivity startMainPastAd() throws Exception {
        MainActivity main = startMain();
        // The main screen launches FirstAdActivity on start; taking that Intent off the queue lets
        // later getNextStartedActivity calls return what the test itself triggered.
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    /** Waits for the update dialog: the loading dialog, shown first, is an AlertDialog too. */
    static AlertDialog updateDialog() throws Exception {
        // ProgressDialog extends AlertDialog, so the newest AlertDialog is accepted only once it
        // is something other than the loading dialog.
        Support.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 8000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps a tab and waits until its page holds the view with the given id; returns the page. */
    static View openTab(MainActivity main, final int position, final int viewId) throws Exception {
        // The pager builds a tab's page after it is selected, so the page view may at first be
        // null or not yet contain viewId; the wait covers both cases.
        tabStrip(main).getChildAt(position).performClick();
        final TabPagerAdapter adapter = (TabPagerAdapter) ((ViewPager) main.findViewById(R.id.pager)).getAdapter();
        Support.waitUntil(() -> {
            View page = adapter.getItemAt(position).getView();
            return page != null && page.findViewById(viewId) != null;
        }, 8000);
        return adapter.getItemAt(position).getView();
    }

    /** Opens a tab and waits until the list on it has rows. */
    static ListView listOnTab(MainActivity main, int position, int listId) throws Exception {
        final ListView list = (ListView) openTab(main, position, listId).findViewById(listId);
        // Rows are laid out only after the tab's data arrives, so an empty list here means still
        // loading.
        Support.waitUntil(() -> list.getChildCount() > 0, 8000);
        return list;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static Intent adDetailIntent(int position) throws Exception {
        // A fresh main screen is started on each call, so the returned Intent comes from this
        // call's own tap and not from anything the caller's screen started.
        MainActivity main = startMainPastAd();
        ListView ads = listOnTab(main, 1, R.id.list);
        ads.performItemClick(ads.getChildAt(position), position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void mainScreenOpensAdAndShowsSevenTabsAndAsksBeforeLeaving() throws Exception {
        MainActivity main = startMain();
        // The first thing started is the first-screen ad, carrying its image URL under the extra
        // key.
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(FirstAdActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(service.baseUrl() + "/img/show.ashx?name=ad", ad.getStringExtra("ad_img_link_string_tag"));

        LinearLayout strip = tabStrip(main);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        List<String> expected = new ArrayList<String>();
        // The expected titles come from the same string resources, in tab order, so the comparison
        // holds in whichever locale is active.
        for (int id : new int[]{R.string.hot, R.string.ads, R.string.category, R.string.setting,
                R.string.menu_member_no, R.string.menu_Term_message, R.string.menu_faq_message}) {
            expected.add(main.getString(id));
        }
        assertEquals(expected, titles);
        // Tapping the fourth title must move the pager to index 3.
        strip.getChildAt(3).performClick();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());

        // onBackPressed shows a titled exit prompt; its positive button ends the activity once the
        // looper has run.
        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.app_exit_app_title), shadowOf(exit).getTitle().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Support.idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void firstAdCountsDownClosesAtZeroAndOpensItsLinkWhenTapped() throws Exception {
        // Setting the countdown to 1 second before start makes the ad start at 1秒 and reach 0秒
        // when it closes itself.
        service.data().getAsJsonObject("first_ad_info").getAsJsonObject("ad_info").addProperty("counter_in_sec", 1);
        Intent ad = shadowOf(startMain()).getNextStartedActivity();
        // The captured Intent is replayed into FirstAdActivity by hand, since Robolectric records
        // started activities instead of starting them.
        final FirstAdActivity first = Robolectric.buildActivity(FirstAdActivity.class, ad).setup().get();
        assertEquals("1秒", text(first.getWindow().getDecorView(), R.id.counterTV));
        final ImageView picture = (ImageView) first.findViewById(R.id.adImgIV);
        // The ad image must replace the placeholder and be cached on disk under the same URL the
        // Intent carried.
        Support.waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable && !LegacyTest.isPlaceholder(picture), 4000);
        assertTrue(new DiskCache(first).fileFor(ad.getStringExtra("ad_img_link_string_tag")).length() > 0);
        Support.waitUntil(first::isFinishing, 4000);
        assertEquals("0秒", text(first.getWindow().getDecorView(), R.id.counterTV));

        // A second instance is used for the tap because the first has already finished; tapping
        // the image opens the ad link in a viewer and closes the ad.
        FirstAdActivity second = Robolectric.buildActivity(FirstAdActivity.class, ad).setup().get();
        second.findViewById(R.id.adImgIV).performClick();
        Intent browser = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.eventbooth.example/ad", browser.getDataString());
        assertTrue(second.isFinishing());
    }

    @Test
    public void hotTabListsHotProgramsAndOpensTheTappedOne() throws Exception {
        MainActivity main = startMainPastAd();
        ListView list = listOnTab(main, 0, R.id.list);
        // The hot tab shows both hot programs; row 0 is the first one, with its date range.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("星河夜曲音樂會", text(list.getChildAt(0), R.id.tv_program_list_name));
        assertEquals("2025-09-12 - 2025-09-14", text(list.getChildAt(0), R.id.tv_program_list_date));
        // Tapping row 1 opens the detail screen with the second program's code.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ProgramDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("EV2001", detail.getStringExtra("code"));
    }

    @Test
    public void hotTabShowsAnErrorWhenTheServiceFails() throws Exception {
        // With the service stopped before start, the hot tab's request fails and its error toast
        // is the only visible outcome.
        service.stop();
        final MainActivity main = startMain();
        Support.waitUntil(() -> main.getString(R.string.program_error_message).equals(ShadowToast.getTextOfLatestToast()), 8000);
    }

    @Test
    public void hotTabOffersANewerVersionAndInstallsItsDownload() throws Exception {
        // Raising VERSIONCODE in the version data makes the screen offer the update after it
        // starts, in a dialog that follows the loading dialog.
        service.data().getAsJsonObject("getVersion").addProperty("VERSIONCODE", 11);
        startMainPastAd();
        AlertDialog update = updateDialog();
        assertEquals("Version 10: bug fixes.", shadowOf(update).getMessage().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Support.idle();
        // The install request is started from the application rather than the activity, so it is
        // read from the application's queue.
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda store the Intent it found, since locals a lambda
        // captures must be effectively final.
        final Intent[] install = new Intent[1];
        Support.waitUntil(() -> (install[0] = app.getNextStartedActivity()) != null, 8000);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The download lands in the downFile folder under the APK name from the version data and
        // is opened with the package-archive type.
        assertTrue(install[0].getData().getPath().endsWith("/com.examplevendor.downFile/ticketapp.apk"));
    }

    @Test
    public void updateRefusesAnApkNameThatLeavesItsFolder() throws Exception {
        service.data().getAsJsonObject("getVersion").addProperty("VERSIONCODE", 11);
        // An APK name holding ../ would place the file outside the download folder; the screen
        // must refuse it with a toast and start no install.
        service.data().getAsJsonObject("getVersion").addProperty("APKNAME", "../evil.apk");
        startMainPastAd();
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Support.waitUntil(() -> "Invalid file name: ../evil.apk".equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void adsTabListsPromosAndOpensTheTappedOne() throws Exception {
        MainActivity main = startMainPastAd();
        ListView ads = listOnTab(main, 1, R.id.list);
        // Row 0 shows the first promo's title and description from the service data.
        assertEquals("Starlight Nocturne Concert", text(ads.getChildAt(0), R.id.titleTV));
        assertEquals("Tickets on sale now.", text(ads.getChildAt(0), R.id.descTV));
        Intent detail = adDetailIntent(1);
        assertEquals(AdDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail Intent carries the whole PromoItem under ad_tag, here the second promo.
        assertEquals("The Paper Lantern", ((PromoItem) detail.getSerializableExtra("ad_tag")).title);
    }

    @Test
    public void adDetailShowsThePromoAndPlaysItsVideo() throws Exception {
        PromoItem promo = (PromoItem) adDetailIntent(1).getSerializableExtra("ad_tag");
        // The promo comes from a real tap, so the detail screen gets the same object the ads tab
        // sends.
        final AdDetailActivity detail = Robolectric.buildActivity(AdDetailActivity.class,
                new Intent().putExtra("ad_tag", promo)).setup().get();
        assertEquals("The Paper Lantern", text(detail.getWindow().getDecorView(), R.id.titleTV));
        // This promo's Youku button is hidden, while its YouTube thumbnail loads.
        assertEquals(View.GONE, detail.findViewById(R.id.youkuButton).getVisibility());
        Support.waitUntil(() -> ((ImageView) detail.findViewById(R.id.youtubeIV)).getDrawable() != null, 8000);

        detail.findViewById(R.id.youtubeButton).performClick();
        Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals(YoutubeActivity.class.getName(), video.getComponent().getClassName());
        YoutubeActivity youtube = Robolectric.buildActivity(YoutubeActivity.class, video).setup().get();
        WebView web = (WebView) youtube.findViewById(R.id.program_trans_showresult);
        // The YouTube screen embeds the last 11 characters of the link as the video id, the rule
        // RulesTest checks on its own.
        assertEquals("https://www.youtube.com/embed/" + promo.youtubeLink.substring(promo.youtubeLink.length() - 11),
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void categoryTabOpensTheProgramsOfTheTappedCategoryOrSaysItIsEmpty() throws Exception {
        final MainActivity main = startMainPastAd();
        // The category tab lists under android.R.id.list, and each of its rows is a plain TextView
        // holding a category name.
        ListView categories = listOnTab(main, 2, android.R.id.list);
        assertEquals("音樂會", ((TextView) categories.getChildAt(0)).getText().toString());
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        final Intent[] programs = new Intent[1];
        // The program list opens only after a service call for the category, so the test waits for
        // the started Intent.
        Support.waitUntil(() -> (programs[0] = shadowOf(main).getNextStartedActivity()) != null, 8000);
        assertEquals(ProgramListActivity.class.getName(), programs[0].getComponent().getClassName());
        // The first category holds both programs, with EV1001 first.
        assertEquals(2, ((List<?>) programs[0].getSerializableExtra("category")).size());
        LegacyTest.assertListsEV1001(service, programs[0]);

        // The third category has no programs: it must show the empty toast and close the loading
        // dialog without opening a list.
        categories.performItemClick(categories.getChildAt(2), 2, 2);
        Support.waitUntil(() -> main.getString(R.string.program_catagory_empty).equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void settingsTabSavesAndAppliesTheLanguageAndReloadsTheTabs() throws Exception {
        MainActivity main = startMainPastAd();
        // The category tab is opened first so that the language change must also rebuild a tab
        // that is already built.
        listOnTab(main, 2, android.R.id.list);
        View page = openTab(main, 3, R.id.spr_language);
        Spinner language = (Spinner) page.findViewById(R.id.spr_language);
        // Chinese is index 0 and selected by default; index 1 is English.
        assertEquals(0, language.getSelectedItemPosition());
        language.setSelection(1);
        page.findViewById(R.id.btn_setting_submit).performClick();
        assertEquals("en", main.getSharedPreferences("Preferences", 0).getString("lang", null));
        // Saving both stores the language and switches the resource locale without restarting the
        // activity.
        assertEquals(Locale.ENGLISH, main.getResources().getConfiguration().locale);
        // The hot tab reloads after the change, so its first program now shows its English name.
        ListView hot = listOnTab(main, 0, R.id.list);
        assertEquals("Starlight Nocturne Concert", text(hot.getChildAt(0), R.id.tv_program_list_name));
    }

    @Test
    public void memberTabChecksTheFormAndLogsIn() throws Exception {
        MainActivity main = startMainPastAd();
        View page = openTab(main, 4, R.id.btn_member_login);
        // Submitting with empty fields must stop with the empty-number toast.
        page.findViewById(R.id.btn_member_login).performClick();
        assertEquals(main.getString(R.string.member_no_isempty_message), ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.member_no_edit)).setText("m1001");
        ((EditText) page.findViewById(R.id.member_password_edit)).setText("pass123");
        page.findViewById(R.id.btn_member_login).performClick();
        final NewTicketApplication app = (NewTicketApplication) main.getApplication();
        // A successful login sets appComponent on the application, holding the member's name.
        Support.waitUntil(() -> app.appComponent != null, 8000);
        assertEquals("Sam Lee", app.appComponent.userName);

        // With the service down, the same login must fail with the request failure toast.
        service.stop();
        page.findViewById(R.id.btn_member_login).performClick();
        Support.waitUntil(() -> main.getString(R.string.request_failure_message).equals(ShadowToast.getTextOfLatestToast()), 8000);
    }

    @Test
    public void memberTabDropsALoginAnsweredAfterTheTabsWereRebuilt() throws Exception {
        MainActivity main = startMainPastAd();
        View settings = openTab(main, 3, R.id.spr_language);
        View member = openTab(main, 4, R.id.btn_member_login);
        Support.fill(member, R.id.member_no_edit, "m1001", R.id.member_password_edit, "pass123");
        // The login request is still unanswered when the language change rebuilds the tabs; its
        // answer must be dropped, so no member is logged in once the hot tab has reloaded.
        member.findViewById(R.id.btn_member_login).performClick();
        ((Spinner) settings.findViewById(R.id.spr_language)).setSelection(1);
        settings.findViewById(R.id.btn_setting_submit).performClick();
        listOnTab(main, 0, R.id.list);
        assertNull(((NewTicketApplication) main.getApplication()).appComponent);
    }

    @Test
    public void memberTabChecksThePasswordsAndRegisters() throws Exception {
        MainActivity main = startMainPastAd();
        View page = openTab(main, 4, R.id.member_register_sure);
        // The first button reveals the register form, which starts hidden.
        page.findViewById(R.id.member_register_sure).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_new_register).getVisibility());
        Support.fill(page, R.id.member_register_email_edit, "kim@example.com", R.id.member_register_mobile_edit, "98765432",
                R.id.member_register_password_edit, "pw1", R.id.member_register_repassword_edit, "pw2",
                R.id.member_register_no_edit, "m2002", R.id.member_register_name_edit, "Kim");
        // The password and its repeat differ, so submit must stop with the mismatch toast.
        page.findViewById(R.id.member_register_btn_newsure).performClick();
        assertEquals(main.getString(R.string.register_passwor_no_valid_message), ShadowToast.getTextOfLatestToast());
        Support.fill(page, R.id.member_register_repassword_edit, "pw1");
        page.findViewById(R.id.member_register_btn_newsure).performClick();
        final NewTicketApplication app = (NewTicketApplication) main.getApplication();
        Support.waitUntil(() -> app.appComponent != null, 8000);
        // With matching passwords the member is registered, logged in as m2002 and added to the
        // service's member list.
        assertEquals("m2002", app.appComponent.userId);
        assertTrue(service.data().getAsJsonArray("members").toString().contains("\"m2002\""));

        // Submitting again with the service down must end in the request failure toast.
        service.stop();
        page.findViewById(R.id.member_register_btn_newsure).performClick();
        Support.waitUntil(() -> main.getString(R.string.request_failure_message).equals(ShadowToast.getTextOfLatestToast()), 8000);
    }

    @Test
    public void termsAndRetailSaleTabsLoadTheirPages() throws Exception {
        MainActivity main = startMainPastAd();
        View terms = openTab(main, 5, R.id.program_trans_showresult);
        // Tabs 5 and 6 each load the link from a string resource into their web view.
        assertEquals(main.getString(R.string.declaration_link),
                shadowOf((WebView) terms.findViewById(R.id.program_trans_showresult)).getLastLoadedUrl());
        View retail = openTab(main, 6, R.id.program_trans_showresult);
        assertEquals(main.getString(R.string.retail_sale_link),
                shadowOf((WebView) retail.findViewById(R.id.program_trans_showresult)).getLastLoadedUrl());
    }
}
