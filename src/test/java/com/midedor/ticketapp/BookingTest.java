/*
 * Robolectric tests that drive the booking flow through real screens against the ticket service
 * run by ServiceTest. The static helpers chain the flow: an event's detail, a show row, the seat
 * map or the ticket count, the order screen and then the web view or transaction. Each helper
 * waits for the loaded screen before returning. Many checks read back what the app sent through
 * service.data(). Some tests stop the service partway to check the failure toasts.
 */
package com.midedor.ticketapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.midedor.kelvin.ticketapp.page.MainActivity;
import com.midedor.kelvin.ticketapp.seatmap.SeatMapView;
import com.midedor.ticketapp.order.OrderSeat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Programs, booking, order, members, web view and transaction. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest extends ServiceTest {

    /**
     * setup() takes the activity through create, start and resume before it is returned.
     */
    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens an event's detail and waits for its shows. */
    static ProgramDetailActivity detail(String code) throws Exception {
        final ProgramDetailActivity detail = launch(ProgramDetailActivity.class, new Intent().putExtra("code", code));
        // The list adapter is set once the event's shows have loaded; the wait gives up after 8000
        // ms.
        Support.waitUntil(() -> detail.getListAdapter() != null, 8000);
        return detail;
    }

    /** Taps a row of a list screen and returns the screen it opens. */
    static Intent tapRow(Activity screen, ListView list, int position) {
        // The position is also passed as the row id, and no row view is needed. The shadow returns
        // the next started intent, or null when the tap started nothing.
        list.performItemClick(null, position, position);
        return shadowOf(screen).getNextStartedActivity();
    }

    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make one tap for the view's touch
        // handling.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The seat-map screen of show 3001, once its map is drawn. */
    static BookWithMapActivity bookWithMap() throws Exception {
        ProgramDetailActivity detail = detail("EV1001");
        // Row 1 of EV1001 is a show on sale with a seat map, as the detail test checks.
        final BookWithMapActivity book = launch(BookWithMapActivity.class, tapRow(detail, detail.getListView(), 1));
        // The seat map view is added to this frame once the plan has loaded and been drawn.
        Support.waitUntil(() -> ((FrameLayout) book.findViewById(R.id.seatmap)).getChildCount() > 0, 8000);
        return book;
    }

    /** The count screen of show 3002 (no seat map), with 3 tickets chosen. */
    static BookWithoutMapActivity bookThreeWithoutMap() throws Exception {
        ProgramDetailActivity detail = detail("EV1001");
        // Row 2 of EV1001 is the show that is booked by count.
        BookWithoutMapActivity book = launch(BookWithoutMapActivity.class, tapRow(detail, detail.getListView(), 2));
        final Spinner count = (Spinner) book.findViewById(R.id.spr_choose_count);
        Support.waitUntil(() -> count.getAdapter() != null, 8000);
        // Index 2 is the third count in the spinner; the later totals agree with three tickets at
        // 380 each, 1140.
        count.setSelection(2);
        Support.idle();
        return book;
    }

    static SeatMapView seatMap(Activity book) {
        // The drawn seat map is the only child the frame holds.
        return (SeatMapView) ((FrameLayout) book.findViewById(R.id.seatmap)).getChildAt(0);
    }

    /** Taps a free seat (30 px cells) and waits until the service has held it. */
    static void pickSeat(final SeatMapView seats, int column, int row) throws Exception {
        final int before = seats.getOrderSeats().size();
        // Taps the centre of the cell: column 1, row 2 gives x 45 and y 75.
        tap(seats, column * 30 + 15, row * 30 + 15);
        // Passes only when this tap adds exactly one seat, so a refused seat would time out here.
        Support.waitUntil(() -> seats.getOrderSeats().size() == before + 1, 8000);
    }

    /** Seats A1-A-1 (A, 380) and B1-B-2 (B, 280) of show 3001, submitted to the order screen. */
    static OrderActivity orderWithMap() throws Exception {
        BookWithMapActivity book = bookWithMap();
        // Column 0 of row 1 is A1-A-1 and column 1 of row 2 is B1-B-2, so the order holds 380 and
        // 280.
        pickSeat(seatMap(book), 0, 1);
        pickSeat(seatMap(book), 1, 2);
        book.findViewById(R.id.btn_with_map_submit).performClick();
        return loadedOrder(shadowOf(book).getNextStartedActivity());
    }

    static OrderActivity loadedOrder(Intent intent) throws Exception {
        final OrderActivity order = launch(OrderActivity.class, intent);
        Support.waitUntil(() -> order.getListAdapter() != null, 8000);
        return order;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps an order line and picks a discount in the dialog it opens. */
    static void pickDiscount(OrderActivity order, int line, int discount) {
        order.getListView().performItemClick(null, line, line);
        // Picks the item at the given index in the discount dialog the tap opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(discount);
        Support.idle();
    }

    /**
     * The most recent entry in the service's orders array, which holds the fields the app sent and
     * the fields the service added, such as the link.
     */
    private JsonObject lastOrder() {
        return service.data().getAsJsonArray("orders").get(service.data().getAsJsonArray("orders").size() - 1)
                .getAsJsonObject();
    }

    /**
     * The first category on the third tab lists two programs; the second row opens the event
     * EV1002.
     */
    @Test
    public void programListShowsTheCategorysProgramsAndOpensTheTappedOne() throws Exception {
        MainActivity main = MainScreenTest.startMainPastAd();
        ListView categories = MainScreenTest.listOnTab(main, 2, android.R.id.list);
        categories.performItemClick(null, 0, 0);
        Intent programs = Support.waitForStartedActivity(main, 8000);
        ProgramListActivity list = launch(ProgramListActivity.class, programs);
        assertEquals(2, list.getListAdapter().getCount());
        assertEquals("海風民謠之夜", ((Map<?, ?>) list.getListAdapter().getItem(1)).get("name"));
        assertEquals("EV1002", tapRow(list, list.getListView(), 1).getStringExtra("code"));
    }

    @Test
    public void programDetailListsTheShowsAndOpensTheBookingForTheOnesOnSale() throws Exception {
        ProgramDetailActivity detail = detail("EV1001");
        assertEquals("星河夜曲音樂會", text(detail, R.id.tv_program_detail_name));
        assertEquals(5, detail.getListAdapter().getCount());
        // The show in row 3 has not started, so its date line carries the not-started text and
        // tapping it opens nothing and shows the sold-out toast.
        assertEquals("2025-09-14 15:00 - " + detail.getString(R.string.notstart),
                ((Map<?, ?>) detail.getListAdapter().getItem(3)).get("date"));
        assertEquals(BookWithMapActivity.class.getName(), tapRow(detail, detail.getListView(), 1).getComponent().getClassName());
        assertEquals(BookWithoutMapActivity.class.getName(), tapRow(detail, detail.getListView(), 2).getComponent().getClassName());
        assertNull(tapRow(detail, detail.getListView(), 3));
        assertEquals(detail.getString(R.string.sold_out_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seatMapHoldsTappedSeatsReleasesThemAndSubmitsTheChoice() throws Exception {
        BookWithMapActivity book = bookWithMap();
        // Each zone's price of the plan appears in the price list.
        assertEquals("$380 | $280", Support.visibleText(book.findViewById(R.id.map_price_list)));
        // Submitting with no seat picked only shows a toast.
        book.findViewById(R.id.btn_with_map_submit).performClick();
        assertEquals(book.getString(R.string.please_choose_seat), ShadowToast.getTextOfLatestToast());

        SeatMapView seats = seatMap(book);
        pickSeat(seats, 0, 1);
        // A held seat is named by show, zone, row and label.
        assertTrue(service.data().getAsJsonArray("holds").toString().contains("3001-A1-A-1"));
        // A tap at column 6 of row 1 leaves no dialog showing.
        tap(seats, 6 * 30 + 15, 45);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Tapping the held seat again releases it, so the choice is empty again.
        tap(seats, 15, 45);
        assertEquals(0, seats.getOrderSeats().size());
        pickSeat(seats, 1, 2);
        book.findViewById(R.id.btn_with_map_submit).performClick();
        Intent order = shadowOf(book).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        // The chosen seats travel as OrderSeat parcels in the "order" extra.
        ArrayList<OrderSeat> chosen = order.getParcelableArrayListExtra("order");
        assertEquals(1, chosen.size());
        assertEquals("3001-B1-B-2", chosen.get(0).seatId);
        assertEquals(new BigDecimal(280), chosen.get(0).price);
    }

    @Test
    public void seatMapSaysWhenATappedSeatWasTakenMeanwhile() throws Exception {
        BookWithMapActivity book = bookWithMap();
        // Adding the seat to the holds after the map has loaded makes it taken by the time it is
        // tapped, so the tap brings up the not-available alert and adds no seat.
        service.data().getAsJsonArray("holds").add("3001-A1-A-1");
        tap(seatMap(book), 15, 45);
        Support.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 8000);
        assertEquals(book.getString(R.string.seat_not_avaliable_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, seatMap(book).getOrderSeats().size());
    }

    @Test
    public void seatMapTakesAtMostTenSeats() throws Exception {
        // Plan 501 is changed to two rows holding the twelve seats listed, enough for eleven
        // picks.
        JsonObject plan = service.data().getAsJsonObject("seatplans").getAsJsonObject("501");
        plan.addProperty("ROWCOUNT", 2);
        plan.addProperty("SEATSTATU", "A1 A  1,A1 A  2,A1 A  3,A1 A  4,A1 A  5,A1 A  6,"
                + "A1 B  1,A1 B  2,A1 B  3,A1 B  4,A1 B  5,A1 B  6");
        BookWithMapActivity book = bookWithMap();
        for (int i = 0; i < 11; i++) {
            // Picks 0 to 5 take row 0 and picks 6 to 10 take columns 0 to 4 of row 1: eleven
            // seats, one more than the limit.
            pickSeat(seatMap(book), i % 6, i / 6);
        }
        book.findViewById(R.id.btn_with_map_submit).performClick();
        assertEquals(book.getString(R.string.max_ticket_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(book).getNextStartedActivity());
    }

    @Test
    public void aSeatPlanThatCannotLoadHandsOverToTheWebPage() throws Exception {
        // Points the first show at plan 999 so its seat plan cannot load; the map screen then
        // opens the web page for show 3001 and finishes.
        service.data().getAsJsonArray("events").get(0).getAsJsonObject().getAsJsonArray("shows").get(0)
                .getAsJsonObject().addProperty("plan", 999);
        ProgramDetailActivity detail = detail("EV1001");
        BookWithMapActivity book = launch(BookWithMapActivity.class, tapRow(detail, detail.getListView(), 1));
        Intent web = Support.waitForStartedActivity(book, 8000);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("linkobj").endsWith("?pid=3001"));
        assertTrue(book.isFinishing());
    }

    @Test
    public void bookingWithoutMapTotalsTheCountAndSubmitsOneLinePerTicket() throws Exception {
        BookWithoutMapActivity book = bookThreeWithoutMap();
        // Three tickets at 380 each make 1140.
        assertEquals(book.getString(R.string.price) + ":$1140.0", text(book, R.id.tv_program_event_price));
        book.findViewById(R.id.btn_without_submit).performClick();
        Intent order = shadowOf(book).getNextStartedActivity();
        ArrayList<OrderSeat> tickets = order.getParcelableArrayListExtra("order");
        assertEquals(3, tickets.size());
        assertEquals(new BigDecimal(380), tickets.get(2).price);
        // The "from" extra tells the order screen which booking screen sent the order.
        assertEquals(OrderActivity.BookingMode.WITHOUT_MAP, order.getSerializableExtra("from"));
    }

    @Test
    public void bookingWithoutMapSaysWhenThePricesCannotLoad() throws Exception {
        ProgramDetailActivity detail = detail("EV1001");
        Intent count = tapRow(detail, detail.getListView(), 2);
        // The service stops after the detail has loaded but before the count screen asks for
        // prices, so that request fails and its progress dialog must be dismissed.
        service.stop();
        final BookWithoutMapActivity book = launch(BookWithoutMapActivity.class, count);
        Support.waitUntil(() -> book.getString(R.string.request_failure_message).equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void orderAppliesTheChosenDiscountAndPlacesTheOrder() throws Exception {
        OrderActivity order = orderWithMap();
        assertEquals(order.getString(R.string.total) + ": $680", text(order, R.id.tv_order_total));
        pickDiscount(order, 1, 1);
        assertEquals(order.getString(R.string.total) + ": $630", text(order, R.id.tv_order_total));
        pickDiscount(order, 0, 1);
        assertEquals(order.getString(R.string.total) + ": $580", text(order, R.id.tv_order_total));
        order.findViewById(R.id.btn_order_submit).performClick();
        Intent web = Support.waitForStartedActivity(order, 8000);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(service.baseUrl() + lastOrder().get("Link").getAsString(), web.getStringExtra("linkobj"));
        assertEquals(580, lastOrder().get("Amount").getAsInt());
        assertEquals("STUDENT,STUDENT", lastOrder().get("Discodes").getAsString());
    }

    /**
     * The discount at index 2 asks for a promotion code. WRONG is refused and leaves the total at
     * 680; SAVE100 takes 100 off, leaving 580.
     */
    @Test
    public void aPromotionDiscountNeedsItsCode() throws Exception {
        OrderActivity order = orderWithMap();
        for (String code : new String[]{"WRONG", "SAVE100"}) {
            pickDiscount(order, 0, 2);
            AlertDialog promo = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) promo.findViewById(R.id.promoteCodeET)).setText(code);
            promo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Support.idle();
            if (code.equals("WRONG")) {
                assertEquals(order.getString(R.string.invalid_promote_code), ShadowToast.getTextOfLatestToast());
                assertEquals(order.getString(R.string.total) + ": $680", text(order, R.id.tv_order_total));
            }
        }
        assertEquals(order.getString(R.string.total) + ": $580", text(order, R.id.tv_order_total));
    }

    @Test
    public void orderWithoutMapPlacesTheCountThroughTheSummary() throws Exception {
        BookWithoutMapActivity book = bookThreeWithoutMap();
        book.findViewById(R.id.btn_without_submit).performClick();
        OrderActivity order = loadedOrder(shadowOf(book).getNextStartedActivity());
        // 1170 is 1140 for three tickets plus 30, the same 10 per ticket that the map order adds.
        assertEquals(order.getString(R.string.total) + ": $1170", text(order, R.id.tv_order_total));
        order.findViewById(R.id.btn_order_submit).performClick();
        Support.waitForStartedActivity(order, 8000);
        assertEquals(1170, lastOrder().get("Amount").getAsInt());
        // The second show's count of tickets left reads 47 after this booking of three.
        assertEquals(47, service.data().getAsJsonArray("events").get(0).getAsJsonObject().getAsJsonArray("shows")
                .get(1).getAsJsonObject().get("left").getAsInt());
    }

    /**
     * Submitting as a member opens the sign-in screen, which refuses an empty member number. Its
     * RESULT_OK, handed back to the order screen, makes the order go out with that member number.
     * With the service stopped, both sign-in and registration show the request-failure toast.
     */
    @Test
    public void memberSubmitAsksToSignInThenOrdersWithTheMemberNumber() throws Exception {
        OrderActivity order = orderWithMap();
        order.findViewById(R.id.btn_order_member_trans).performClick();
        Intent signIn = shadowOf(order).getNextStartedActivity();
        MemberServiceActive member = launch(MemberServiceActive.class, signIn);
        member.findViewById(R.id.btn_member_login).performClick();
        assertEquals(member.getString(R.string.member_no_isempty_message), ShadowToast.getTextOfLatestToast());
        Support.fill(member.getWindow().getDecorView(), R.id.member_no_edit, "m1001", R.id.member_password_edit, "pass123");
        member.findViewById(R.id.btn_member_login).performClick();
        Support.waitUntil(member::isFinishing, 8000);
        assertEquals(Activity.RESULT_OK, shadowOf(member).getResultCode());

        shadowOf(order).receiveResult(signIn, Activity.RESULT_OK, null);
        Support.waitForStartedActivity(order, 8000);
        assertEquals("m1001", lastOrder().get("MemberNo").getAsString());

        service.stop();
        final MemberServiceActive offline = launch(MemberServiceActive.class, signIn);
        View form = offline.getWindow().getDecorView();
        Support.fill(form, R.id.member_no_edit, "m1001", R.id.member_password_edit, "pass123");
        offline.findViewById(R.id.btn_member_login).performClick();
        Support.waitUntil(() -> offline.getString(R.string.request_failure_message).equals(ShadowToast.getTextOfLatestToast()), 8000);
        // Registration fails with the same text as the sign-in just before it, so the wait
        // compares toast counts to see a new toast.
        final int shown = ShadowToast.shownToastCount();
        Support.fill(form, R.id.member_register_email_edit, "kim@example.com", R.id.member_register_mobile_edit, "98765432",
                R.id.member_register_password_edit, "pw1", R.id.member_register_repassword_edit, "pw1",
                R.id.member_register_no_edit, "m2002", R.id.member_register_name_edit, "Kim");
        offline.findViewById(R.id.member_register_btn_newsure).performClick();
        Support.waitUntil(() -> ShadowToast.shownToastCount() > shown, 8000);
        assertEquals(offline.getString(R.string.request_failure_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webViewLoadsTheLinkOrClosesOnAnEmptyOne() {
        // Port 1 on the loopback address is never served, so only the loaded URL and the progress
        // dialog are checked; destroying the screen must dismiss that dialog.
        ActivityController<WebViewActivity> screen = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("linkobj", "http://127.0.0.1:1/pay")).setup();
        WebViewActivity web = screen.get();
        assertEquals("http://127.0.0.1:1/pay", shadowOf((WebView) web.findViewById(R.id.program_trans_showresult)).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        screen.destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // An empty link shows a toast and finishes the screen.
        WebViewActivity empty = launch(WebViewActivity.class, new Intent().putExtra("linkobj", ""));
        assertEquals(empty.getString(R.string.program_traslate_link_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }

    static TransactionActivity transaction() {
        // Builds an OrderSeat by hand, with no booking screens, and fills a valid form of mobile
        // number and card details.
        OrderSeat seat = new OrderSeat();
        seat.orderId = 3001;
        seat.zoneCode = "A1";
        seat.rowCode = "A";
        seat.label = "1";
        seat.discountCode = "FULL";
        ArrayList<OrderSeat> seats = new ArrayList<OrderSeat>();
        seats.add(seat);
        TransactionActivity pay = launch(TransactionActivity.class, new Intent().putParcelableArrayListExtra("order", seats));
        Support.fill(pay.getWindow().getDecorView(), R.id.trans_mobile_no_edit, "91234567",
                R.id.edit_credit_card_no, "4111111111111111", R.id.edit_cvv, "123", R.id.edit_year, "2030",
                R.id.edit_month, "12");
        return pay;
    }

    @Test
    public void transactionChecksTheCardMonthAndMailAddress() {
        TransactionActivity pay = transaction();
        View form = pay.getWindow().getDecorView();
        // Each step fixes the previous fault and then checks the next one: card number, then month
        // 13, then delivery by mail (spinner index 2) without an email.
        Support.fill(form, R.id.edit_credit_card_no, "4111-1111");
        pay.findViewById(R.id.btn_deal_submit).performClick();
        assertEquals(pay.getString(R.string.radit_cardno_invalid_message), ShadowToast.getTextOfLatestToast());
        Support.fill(form, R.id.edit_credit_card_no, "4111111111111111", R.id.edit_month, "13");
        pay.findViewById(R.id.btn_deal_submit).performClick();
        assertEquals(pay.getString(R.string.transaction_Month_is_invalidate), ShadowToast.getTextOfLatestToast());
        Support.fill(form, R.id.edit_month, "12");
        ((Spinner) pay.findViewById(R.id.tv_get_address_spinner)).setSelection(2);
        Support.idle();
        pay.findViewById(R.id.btn_deal_submit).performClick();
        assertEquals(pay.getString(R.string.transaction_email_isempty), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Payments start disabled, so the first booking is refused with a message that says declined.
     * Once they are enabled, the success toast carries the new order number and the web view opens
     * the order's link. Rows holds the single seat's row, A.
     */
    @Test
    public void transactionIsRefusedUnpaidAndBooksOncePaymentsGoThrough() throws Exception {
        final TransactionActivity pay = transaction();
        pay.findViewById(R.id.btn_deal_submit).performClick();
        Support.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .startsWith(pay.getString(R.string.booking_failure_message)), 8000);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("declined"));

        service.setPaymentsEnabled(true);
        pay.findViewById(R.id.btn_deal_submit).performClick();
        Intent web = Support.waitForStartedActivity(pay, 8000);
        assertEquals(pay.getString(R.string.booking_success_message) + lastOrder().get("OrderNo").getAsString(),
                ShadowToast.getTextOfLatestToast());
        assertEquals(service.baseUrl() + lastOrder().get("Link").getAsString(), web.getStringExtra("linkobj"));
        assertEquals("A", lastOrder().get("Rows").getAsString());

        // A second form is submitted with the service stopped and gets the request-failure toast.
        service.stop();
        final TransactionActivity offline = transaction();
        offline.findViewById(R.id.btn_deal_submit).performClick();
        Support.waitUntil(() -> offline.getString(R.string.request_failure_message).equals(ShadowToast.getTextOfLatestToast()), 8000);
    }
}
