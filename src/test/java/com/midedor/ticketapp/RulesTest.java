/*
 * Checks the rules other screens rely on, each in isolation: how the YouTube and Youku screens
 * rewrite a link into an embed URL, how language codes map to spinner indexes, locales and service
 * tags, how a seat plan line is split, and how a status string marks each seat. The web screens
 * are launched with a link extra and read back through the WebView shadow, while the language and
 * seating types are called directly, with no service involved.
 */
package com.midedor.ticketapp;

import android.content.Intent;
import android.graphics.Color;
import android.webkit.WebView;

import com.midedor.kelvin.ticketapp.base.YoukuActivity;
import com.midedor.kelvin.ticketapp.base.YoutubeActivity;
import com.midedor.ticketapp.model.PriceInfo;
import com.midedor.ticketapp.model.ShowSeatStatus;
import com.midedor.ticketapp.seating.SeatLine;
import com.midedor.ticketapp.seating.SeatPlan;
import com.midedor.ticketapp.util2.LanguageUtil;
import com.midedor.ticketapp.util2.SeatCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Locale;

import static com.midedor.ticketapp.BookingTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the jobs rest on: video links, language mapping, seat lines and seat status. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * The link goes in under linkobj and the URL the web view last loaded comes back; nothing else
     * on the screen is checked.
     */
    private static String shown(Class<? extends WebViewActivity> screen, String link) {
        WebViewActivity web = launch(screen, new Intent().putExtra("linkobj", link));
        return shadowOf((WebView) web.findViewById(R.id.program_trans_showresult)).getLastLoadedUrl();
    }

    @Test
    public void videoLinksAreRewrittenToTheirEmbedForm() {
        // A short link and a watch link with extra parameters both end as the same embed URL built
        // from the 11-character id.
        assertEquals("https://www.youtube.com/embed/Qm3xT7bLp2A", shown(YoutubeActivity.class, "https://youtu.be/Qm3xT7bLp2A"));
        assertEquals("https://www.youtube.com/embed/Qm3xT7bLp2A",
                shown(YoutubeActivity.class, "https://www.youtube.com/watch?v=Qm3xT7bLp2A&t=10"));
        // Only 11-character ids are taken; other links stay as they are.
        assertEquals("https://www.youtube.com/watch?v=short", shown(YoutubeActivity.class, "https://www.youtube.com/watch?v=short"));
        // The page link and the old player link both give the id that sits between their fixed
        // parts.
        assertEquals("https://player.youku.com/embed/XMTk2NDg1Mg",
                shown(YoukuActivity.class, "https://v.youku.com/v_show/id_XMTk2NDg1Mg.html"));
        assertEquals("https://player.youku.com/embed/XNDE3",
                shown(YoukuActivity.class, "http://player.youku.com/player.php/sid/XNDE3/v.swf"));
    }

    @Test
    public void languagesMapToSpinnerIndexesLocalesAndServiceTags() {
        // Unknown codes fall back to index 0, unknown indexes to Chinese, and unknown locales to
        // the ZH-TW tag, so each mapping defaults to Chinese.
        assertEquals(0, LanguageUtil.localeIndex("zh"));
        assertEquals(1, LanguageUtil.localeIndex("en"));
        assertEquals(0, LanguageUtil.localeIndex("fr"));
        assertEquals(Locale.ENGLISH, LanguageUtil.indexToLocale(1));
        assertEquals(Locale.CHINESE, LanguageUtil.indexToLocale(7));
        assertEquals("EN-US", LanguageUtil.toLangTag(Locale.ENGLISH));
        assertEquals("ZH-TW", LanguageUtil.toLangTag(Locale.CHINESE));
        assertEquals("ZH-TW", LanguageUtil.toLangTag(Locale.FRENCH));
    }

    @Test
    public void seatLinesAreSectionsOrFixedWidthSeats() {
        // A line of dashes is a section, while "A1 B 12" is a seat split into zone A1, row B and
        // label 12.
        assertEquals(SeatLine.LineType.SECTION, new SeatLine("-------").lineType);
        SeatLine seat = new SeatLine("A1 B 12");
        assertEquals(SeatLine.LineType.SEAT, seat.lineType);
        assertEquals("A1", seat.zoneCode);
        assertEquals("B", seat.rowCode);
        assertEquals("12", seat.label);
        // A RESTAGE line is a section labelled STAGE and coloured red; as BL樓座 also shows, the
        // first two characters are not part of the label.
        SeatLine stage = new SeatLine("RESTAGE");
        assertEquals(SeatLine.LineType.SECTION, stage.lineType);
        assertEquals("STAGE", stage.label);
        assertEquals(Color.RED, stage.seatStatus);
        assertEquals(SeatLine.LineType.SECTION, new SeatLine("GN1/2  ").lineType);
        assertEquals("樓座", new SeatLine("BL樓座").label);
    }

    @Test
    public void seatStatusMarksUnsoldBlockedAndPricedSeats() {
        PriceInfo price = new PriceInfo();
        price.priceType = "B";
        price.price = new BigDecimal(280);
        // The plan string holds one comma-separated line per seat, and the status string below
        // holds one entry per line in the same order.
        SeatPlan plan = new SeatPlan("A1 A  1,A1 A  2,A1 A  3,RESTAGE", 4, 1, "EV1001", 3001,
                Collections.singletonList(price));
        ShowSeatStatus status = new ShowSeatStatus();
        status.seatStatus = "-,X,B,-";
        plan.applySeatStatus(status);
        // "-" leaves a seat unavailable and unparsed, X blocks it, and B matches the price type B,
        // so that seat turns blue and its raw code looks up the price 280.
        assertEquals(SeatCodes.UNAVAILABLE, plan.getSeat(0).seatStatus);
        assertFalse(plan.getSeat(0).parsed);
        assertTrue(plan.getSeat(1).blocked);
        assertEquals(SeatCodes.BLOCKED, plan.getSeat(1).seatStatus);
        assertEquals(Color.BLUE, plan.getSeat(2).seatStatus);
        assertEquals(new BigDecimal(280), plan.priceByType.get(plan.getSeat(2).rawCode));
        // A label line keeps the colour of its zone code.
        assertEquals(Color.RED, plan.getSeat(3).seatStatus);
    }
}
