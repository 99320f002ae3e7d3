/*
 * Exercises the older list-based screens under Robolectric against the test ticket service
 * inherited from ServiceTest: the program list and its exit prompt, the category list, the
 * settings screen that stores a language and relaunches the splash, and cover and poster image
 * loading. hotPrograms builds the launch Intent the list screens read, carrying the parsed
 * programs together with a parallel list of row maps. assertListsEV1001 is shared with
 * MainScreenTest to check the list a category opens. Screens are started with BookingTest.launch
 * and rows are tapped with BookingTest.tapRow, while Support waits for work that finishes off the
 * main thread.
 */
package com.midedor.ticketapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.midedor.kelvin.ticketapp.page.NewSplash;
import com.midedor.ticketapp.entity.EventMapper;
import com.midedor.ticketapp.entity.SeatEntry;
import com.midedor.ticketapp.util2.DiskCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.midedor.ticketapp.BookingTest.launch;
import static com.midedor.ticketapp.BookingTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The legacy list, categories and settings screens, and images. */
@RunWith(RobolectricTestRunner.class)
public class LegacyTest extends ServiceTest {

    /** The hot programs with their list rows, as the category screens pass them on. */
    static Intent hotPrograms() {
        // The parsed programs are sent under two extra keys and also turned into row maps, so
        // screens reading either form see the same programs in the same order.
        List<SeatEntry> programs = EventMapper.parseEvents("", Locale.CHINESE);
        ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
        for (SeatEntry program : programs) {
            // Each row keeps only the three fields a list row shows, keyed name, date and cover;
            // assertListsEV1001 checks the date and cover keys against the program they came from.
            HashMap<String, Object> row = new HashMap<String, Object>();
            row.put("name", program.eventName);
            row.put("date", program.showDate);
            row.put("cover", program.pictureUrl);
            rows.add(row);
        }
        // The cast to Serializable picks the Serializable overload of putExtra for the List; the
        // row list is an ArrayList and already fits it.
        return new Intent().putExtra("ListObject", (Serializable) programs).putExtra("category", (Serializable) programs)
                .putExtra("listData", rows);
    }

    @Test
    public void legacyListOpensTheTappedProgramAndAsksBeforeLeaving() {
        MainActivity main = launch(MainActivity.class, hotPrograms());
        // Row 1 is the second program, so its name here and the code its tap sends below both come
        // from that entry.
        assertEquals("紙燈籠", ((Map<?, ?>) main.getListAdapter().getItem(1)).get("name"));
        assertEquals("EV2001", tapRow(main, main.getListView(), 1).getStringExtra("code"));
        // Back is sent as a down then an up key event, the way a real key press arrives, rather
        // than by calling onBackPressed.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.app_exit_app_tips), shadowOf(exit).getMessage().toString());
        assertTrue(exit.isShowing());
        assertFalse(main.isFinishing());
        // The negative button only closes the prompt; the screen must keep running, which the last
        // two checks prove after the main looper has run.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Support.idle();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void legacyCategoriesOpenTheHotProgramsOfTheTappedCategory() throws Exception {
        final ProgramCategoryActivity categories = launch(ProgramCategoryActivity.class, new Intent());
        // The categories arrive after a service call, so the adapter stays null until then and the
        // wait must come before any item is read.
        Support.waitUntil(() -> categories.getListAdapter() != null, 8000);
        assertEquals("戲劇", categories.getListAdapter().getItem(1));
        // Tapping position 0 opens the first category, which holds a single hot program.
        categories.getListView().performItemClick(null, 0, 0);
        Intent programs = Support.waitForStartedActivity(categories, 8000);
        assertEquals(ProgramListActivity.class.getName(), programs.getComponent().getClassName());
        assertEquals(1, ((List<?>) programs.getSerializableExtra("category")).size());
        assertListsEV1001(service, programs);
        // The category screen finishes itself once it has started the program list.
        assertTrue(categories.isFinishing());
    }

    @Test
    public void legacySettingsSaveTheLanguageAndRelaunchTheApp() {
        // Each row is the spinner index, the stored lang value and the app title expected after
        // relaunch; English runs first, so the Chinese run also proves switching back.
        for (String[] choice : new String[][]{{"1", "en", "Tickets"}, {"0", "zh", "購票"}}) {
            SettingsActivity settings = launch(SettingsActivity.class, new Intent());
            ((Spinner) settings.findViewById(R.id.spr_language)).setSelection(Integer.parseInt(choice[0]));
            settings.findViewById(R.id.btn_setting_submit).performClick();
            assertEquals(choice[1], settings.getSharedPreferences("Preferences", 0).getString("lang", null));
            // Saving ends the settings screen and starts the splash; that same Intent is then
            // launched to read the title in the saved language.
            Intent relaunch = shadowOf(settings).getNextStartedActivity();
            assertEquals(NewSplash.class.getName(), relaunch.getComponent().getClassName());
            assertTrue(settings.isFinishing());
            assertEquals(choice[2], launch(NewSplash.class, relaunch).getString(R.string.app_title_message));
        }
    }

    /** The program list a category opens starts with EV1001, each field in its place. */
    static void assertListsEV1001(ticketservice.TicketService service, Intent programs) {
        // Both extras are lists in the same order, so element 0 of category and element 0 of
        // listData describe the same program.
        SeatEntry first = (SeatEntry) ((List<?>) programs.getSerializableExtra("category")).get(0);
        assertEquals("2025-09-12 - 2025-09-14", first.showDate);
        assertEquals("CONCERT", first.category);
        assertEquals(service.baseUrl() + "/img/show.ashx?name=ev1001", first.pictureUrl);
        Map<?, ?> row = (Map<?, ?>) ((List<?>) programs.getSerializableExtra("listData")).get(0);
        assertEquals(first.showDate, row.get("date"));
        assertEquals(first.pictureUrl, row.get("cover"));
    }

    /**
     * A null drawable does not count as the placeholder; only a drawable created from
     * R.drawable.logo does.
     */
    static boolean isPlaceholder(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable != null && shadowOf(drawable).getCreatedFromResId() == R.drawable.logo;
    }

    @Test
    public void imagesShowThePlaceholderThenThePictureAndKeepThePlaceholderWhenADownloadFails() throws Exception {
        ProgramListActivity list = launch(ProgramListActivity.class, hotPrograms());
        ListView rows = list.getListView();
        // Both rows use the same view id for their image; row 0's download succeeds and row 1's
        // fails, so row 1 must keep the placeholder before and after row 0 loads.
        final ImageView cover = (ImageView) rows.getChildAt(0).findViewById(R.id.tv_program_event_name);
        final ImageView failed = (ImageView) rows.getChildAt(1).findViewById(R.id.tv_program_event_name);
        assertTrue(isPlaceholder(failed));
        // The cover starts as the placeholder, so the wait needs a BitmapDrawable that is not the
        // logo.
        Support.waitUntil(() -> cover.getDrawable() instanceof BitmapDrawable && !isPlaceholder(cover), 8000);
        assertEquals(40, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
        assertTrue(isPlaceholder(failed));
        // The downloaded picture must also be written to the disk cache under its URL.
        assertTrue(new DiskCache(list).fileFor(service.baseUrl() + "/img/show.ashx?name=ev1001").length() > 0);

        // The detail poster goes through image loading as well and must end on a real bitmap.
        ProgramDetailActivity detail = BookingTest.detail("EV1001");
        final ImageView poster = (ImageView) detail.findViewById(R.id.imgView_poster);
        Support.waitUntil(() -> poster.getDrawable() instanceof BitmapDrawable && !isPlaceholder(poster), 8000);
    }
}
