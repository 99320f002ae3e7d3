/*
 * Robolectric tests of the app's start: where the splash hands over, what the version screen shows
 * and which buttons it offers, a VersionInfo parcel round trip, and the language applied at start.
 * Each test runs against the fresh ticket service that ServiceTest starts. setVersionRules edits
 * that service's data tree, which the service turns into JSON on every request, so rules must be
 * set before splashNext launches the splash. splashNext waits up to 5000 ms for the hand-over and
 * runs main-looper work meanwhile. Each version-screen test builds VersionHandleActivity from the
 * intent the splash produced.
 */
package com.midedor.ticketapp;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.midedor.kelvin.ticketapp.base.NewTicketApplication;
import com.midedor.kelvin.ticketapp.model.LocalizedText;
import com.midedor.kelvin.ticketapp.page.MainActivity;
import com.midedor.kelvin.ticketapp.page.NewSplash;
import com.midedor.kelvin.ticketapp.page.VersionHandleActivity;
import com.midedor.kelvin.ticketapp.version.OutdateHandle;
import com.midedor.kelvin.ticketapp.version.VersionInfo;
import com.midedor.ticketapp.util2.AppInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash, the version screen and the app language at start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServiceTest {

    /** Launches the splash and returns the screen it hands over to, once it has. */
    static Intent splashNext() throws Exception {
        NewSplash splash = Robolectric.buildActivity(NewSplash.class).setup().get();
        // Waiting through Support idles the main looper on each poll, so replies that background
        // threads post there get handled; the test fails with an AssertionError after 5000 ms.
        Intent next = Support.waitForStartedActivity(splash, 5000);
        assertTrue(splash.isFinishing());
        return next;
    }

    private void setVersionRules(String rules) {
        // Gson's JsonParser.parseString is lenient, so the rule strings below may use unquoted
        // keys and single quotes.
        service.data().getAsJsonObject("version_json").add("handle", JsonParser.parseString(rules));
    }

    private static String message(VersionHandleActivity screen) {
        return ((TextView) screen.findViewById(R.id.msg)).getText().toString();
    }

    @Test
    public void splashGoesToTheMainScreenWhenNoRuleMatches() throws Exception {
        assertEquals(MainActivity.class.getName(), splashNext().getComponent().getClassName());
    }

    @Test
    public void splashWithoutServiceEndsOnForceStopWithOnlyLeave() throws Exception {
        // Binding port 0 takes a free port, and closing it at once leaves a port nothing listens
        // on, so the app's requests are refused; this overrides the address Support.startService
        // set.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        System.setProperty("ticketapp.server", "http://127.0.0.1:" + socket.getLocalPort());
        Intent next = splashNext();
        assertEquals(VersionHandleActivity.class.getName(), next.getComponent().getClassName());
        VersionHandleActivity screen = Robolectric.buildActivity(VersionHandleActivity.class, next).setup().get();
        assertEquals(screen.getString(R.string.force_stop_msg), message(screen));
        // On a forced stop only the leave button stays usable.
        assertEquals(View.GONE, screen.findViewById(R.id.ignoreBT).getVisibility());
        screen.findViewById(R.id.leaveBT).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void suggestedUpdateShowsTheServerMessageAndLinkAndIgnoreOpensTheMainScreen() throws Exception {
        setVersionRules("[{less_than_or_equal_to_ver: 5, outdate_handle: 3, use_default_msg: false,"
                + " new_msg: {'zh-hk': '請更新', 'en-us': 'Please update'}, new_link: 'http://x/app.apk'}]");
        VersionHandleActivity screen = Robolectric.buildActivity(VersionHandleActivity.class, splashNext()).setup().get();
        // The zh-hk text shows because the app starts in Chinese. The link does not start with
        // '/', so the service passes it through unchanged, and it follows the message on a new
        // line.
        assertEquals("請更新\nhttp://x/app.apk", message(screen));
        screen.findViewById(R.id.ignoreBT).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theLowestMatchingRuleAppliesAndAnUnknownHandleForcesAStop() throws Exception {
        // Rules come unsorted; 5 <= 5 matches before 6, and handle 99 is unknown.
        setVersionRules("[{less_than_or_equal_to_ver: 6, outdate_handle: 3}, {less_than_or_equal_to_ver: 4, outdate_handle: 1},"
                + " {less_than_or_equal_to_ver: 5, outdate_handle: 99, use_default_msg: true}]");
        VersionInfo info = splashNext().getParcelableExtra("version_info");
        assertEquals(OutdateHandle.FORCE_STOP_APP, info.outdateHandle);
        // An intent carrying only the version_info extra is enough for the screen.
        VersionHandleActivity screen = Robolectric.buildActivity(VersionHandleActivity.class,
                new Intent().putExtra("version_info", info)).setup().get();
        assertEquals(screen.getString(R.string.force_stop_msg), message(screen));
    }

    @Test
    public void versionInfoSurvivesAParcel() {
        VersionInfo info = new VersionInfo();
        info.version = 7;
        info.outdateHandle = OutdateHandle.SUGGEST_UPDATE;
        info.useDefaultMsg = true;
        info.message = new LocalizedText();
        info.message.enText = "Update";
        info.downloadUrl = "http://x/app.apk";
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Writing leaves the position at the end; rewinding lets createFromParcel read from the
        // start.
        parcel.setDataPosition(0);
        VersionInfo copy = VersionInfo.CREATOR.createFromParcel(parcel);
        assertEquals("ver: 7, outdate_handle: SUGGEST_UPDATE", copy.toString());
        assertTrue(copy.useDefaultMsg);
        assertEquals("Update", copy.getMessage(Locale.ENGLISH));
        assertEquals("http://x/app.apk", copy.downloadUrl);
    }

    @Test
    public void theAppStartsInTheSavedLanguageChineseByDefault() {
        NewTicketApplication app = (NewTicketApplication) RuntimeEnvironment.getApplication();
        assertEquals(Locale.CHINESE, app.getResources().getConfiguration().locale);
        new AppInitializer(app).saveLanguage(Locale.ENGLISH);
        // Running onCreate again applies the language saved just before.
        app.onCreate();
        assertEquals(Locale.ENGLISH, app.getResources().getConfiguration().locale);
    }
}
