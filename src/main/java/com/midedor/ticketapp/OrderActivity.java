/*
 * Shows the seats chosen for one event, lets the user pick a discount for each seat, and sends the
 * order to the ticket service. onCreate reads the event, the seat list and a BookingMode from the
 * intent extras. A worker thread then loads the discount options, keyed by price, and builds the
 * rows. Results reach the main thread through handler message codes 257 to 262. Tapping a row
 * opens a discount chooser, which may first ask for a promotion code and then rebuilds the rows
 * and the total. Both submit buttons post the order on another worker thread, and a successful
 * reply opens the returned link in WebViewActivity.
 */
package com.midedor.ticketapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.midedor.kelvin.ticketapp.base.NewTicketApplication;
import com.midedor.kelvin.ticketapp.model.StatusResponse;
import com.midedor.kelvin.ticketapp.summary.TicketSummaryBuilder;
import com.midedor.ticketapp.util2.LanguageUtil;
import com.midedor.ticketapp.entity.TicketItem;
import com.midedor.ticketapp.order.DiscountOptions;
import com.midedor.ticketapp.order.OrderSeat;
import com.midedor.ticketapp.order.OrderUtils;
import com.midedor.ticketapp.model.UserRegisterResponse;
import com.midedor.ticketapp.webservice.TicketApi;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class OrderActivity extends BaseListActivity {

    /**
     * Row maps bound by the SimpleAdapter through the keys name, date, seat_no, price and
     * discount. buildListData clears and refills this same list, so the adapter made in case 257
     * only needs to be notified.
     */
    ArrayList<HashMap<String, Object>> listItems = new ArrayList<>();
    SimpleAdapter adapter;
    /**
     * Discount options per ticket price, filled once by the loading thread. Every lookup uses a
     * seat's price as the key.
     */
    HashMap<BigDecimal, DiscountOptions> discountMap;
    private Thread loadThread;
    ArrayList<OrderSeat> orderItems;
    TicketItem event;
    /**
     * Member id sent with the order. It stays empty for the plain submit button and is set by
     * checkMemberAndSubmit.
     */
    private String memberCode = "";
    /**
     * Taken from the "from" extra. It decides how rows are built, how a discount is applied and
     * which service call submits the order.
     */
    BookingMode mode;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // Runs on the main thread and turns worker results into UI: 257 discounts loaded, 258
        // loading threw, 259 no discount options, 260 no seats passed, 261 order accepted with a
        // link in obj, 262 order refused with a message in obj.
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                // Count, total and both submit buttons are wired only here, so the buttons do
                // nothing until discounts have loaded. The adapter is created here because
                // buildListData already filled listItems on the worker thread.
                case 257: {
                    ((TextView) findViewById(R.id.tv_order_count))
                            .setText(getResources().getString(R.string.count)
                                    + ": " + orderItems.size());
                    ((TextView) findViewById(R.id.tv_order_total))
                            .setText(getResources().getString(R.string.total)
                                    + ": $" + OrderUtils.calculateTotal(orderItems, event.charges));
                    ((Button) findViewById(R.id.btn_order_submit))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    submitOrder();
                                }
                            });
                    ((Button) findViewById(R.id.btn_order_member_trans))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    checkMemberAndSubmit();
                                }
                            });
                    // The key order in the from array must match the view ids in the to array,
                    // position by position.
                    adapter = new SimpleAdapter(getApplicationContext(),
                            listItems, R.layout.listitem_order, new String[]{"name", "date",
                            "seat_no", "price", "discount"}, new int[]{
                            R.id.tv_order_list_name, R.id.tv_order_list_date,
                            R.id.tv_order_list_seat, R.id.tv_order_list_price,
                            R.id.tv_order_list_discount});
                    setListAdapter(adapter);
                    hideLoading();
                }
                break;
                case 258: {
                    hideLoading();
                    Toast.makeText(getApplicationContext(),
                            R.string.order_faile_message, Toast.LENGTH_SHORT)
                            .show();
                }
                break;
                case 259: {
                    hideLoading();
                    Toast.makeText(getApplicationContext(),
                            R.string.order_discount_message, Toast.LENGTH_SHORT)
                            .show();
                }
                break;
                case 260:
                    hideLoading();
                    Toast.makeText(getApplicationContext(),
                            R.string.order_faile_message, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 261:
                    hideLoading();
                    // The link is handed to WebViewActivity under the "linkobj" extra.
                    String link = (String) msg.obj;
                    Intent intent = new Intent(OrderActivity.this,
                            WebViewActivity.class);
                    intent.putExtra("linkobj", link);
                    startActivity(intent);
                    break;
                case 262:
                    hideLoading();
                    // The message from the server response is shown as is, in a dialog with no
                    // buttons.
                    String errorMessage = (String) msg.obj;
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            OrderActivity.this);
                    builder.setTitle(R.string.order_error_title);
                    builder.setMessage(errorMessage);
                    builder.show();
                    break;
            }
        }
    };

    /**
     * Shows the loading view and sends the order off the main thread; the outcome arrives as
     * message 261 or 262. It reads orderItems, event and memberCode as they are at call time.
     */
    private void submitOrder() {
        showLoading();
        new Thread(new Runnable() {
            public void run() {

                Message msg;
                switch (mode) {
                    // Seat ids go as one comma-joined string, so seats A1 and A2 become "A1,A2".
                    // The total is recomputed from the current discounts plus the event charges
                    // and sent as a float.
                    case WITH_MAP: {
                        Locale userLocale = getResources().getConfiguration().locale;
                        List<String> seatIds = new ArrayList<>();
                        for (OrderSeat orderSeat : orderItems) {
                            seatIds.add(orderSeat.seatId);
                        }
                        StatusResponse response = TicketApi.placeSeatOrder(LanguageUtil.toLangTag(userLocale),
                                event.showNumber, TextUtils.join(",", seatIds), OrderUtils.joinDiscountCodes(orderItems),
                                OrderUtils.calculateTotal(orderItems, event.charges).floatValue(),
                                memberCode);
                        // Status "1" is the only accepted answer; any other status is reported
                        // with the response message.
                        if (response.status.equals("1")) {
                            msg = new Message();
                            msg.what = 261;
                            msg.obj = response.link;
                        } else {
                            msg = new Message();
                            msg.what = 262;
                            msg.obj = response.message;
                        }
                        handler.sendMessage(msg);
                        break;
                    }
                    case WITHOUT_MAP: {
                        Locale userLocale = getResources().getConfiguration().locale;
                        // Without a seat map, TicketSummaryBuilder produces the response from the
                        // whole seat list, the event and the member code.
                        StatusResponse response = TicketSummaryBuilder.build(userLocale, orderItems, event, memberCode);
                        if (response.status.equals("1")) {
                            msg = new Message();
                            msg.what = 261;
                            msg.obj = response.link;
                        } else {
                            msg = new Message();
                            msg.what = 262;
                            msg.obj = response.message;
                        }
                        handler.sendMessage(msg);
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * Treats the registration response kept on the application object as proof of membership. If
     * there is one, its userId becomes memberCode and the order is sent; otherwise the member
     * screen opens with request code 1.
     */
    private void checkMemberAndSubmit() {
        UserRegisterResponse response = ((NewTicketApplication) getApplication()).appComponent;

        if (response != null) {
            memberCode = response.userId;
            submitOrder();
        } else {
            Intent intent = new Intent(getApplicationContext(), MemberServiceActive.class);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Rebuilds listItems from orderItems and gives a default discount to any seat that has none
     * yet. The default is written back into the OrderSeat, so the total and the submit call see
     * it. Needs discountMap loaded and mode set. In WITHOUT_MAP mode only the first seat gets a
     * row and a default here, so the list has one entry whatever the seat count.
     */
    final void buildListData() {
        listItems.clear();

        List<OrderSeat> targetList = null;

        switch (mode) {
            case WITH_MAP:
                targetList = orderItems;
                break;
            case WITHOUT_MAP: {
                List<OrderSeat> orderList = new ArrayList<>();
                orderList.add(orderItems.get(0));
                targetList = orderList;
                break;
            }
        }

        for (OrderSeat item : targetList) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // A seat that already carries a code keeps it, so a choice made in the dialog survives
            // the rebuild.
            if (item.discountCode.isEmpty()) {
                DiscountOptions dis = discountMap.get(item.price);
                // The first option for the seat's price is the default. With no options, the seat
                // gets code "discount1", a zero discount and the default name string.
                if (dis.codes.size() > 0) {
                    item.discountCode = dis.codes.get(0);
                    item.setDiscount(dis.amounts.get(0));
                    item.discountName = dis.names.get(0);
                } else {
                    item.discountCode = "discount1";
                    item.setDiscount(new BigDecimal(0));
                    item.discountName = getResources().getString(
                            R.string.default_discount_name);
                }
            }
            map.put("charges", this.event.charges);
            map.put("name", this.event.name);
            map.put("date", this.event.dateTime);
            map.put("discount", getResources().getString(R.string.discount)
                    + ": " + item.discountName);
            // With price 100, charges 5 and a named discount, the row reads: price label: $100 -
            // discounted price label: $<getDiscountedPrice()> fee label: $5. With an empty
            // discount name, the discounted part is left out.
            map.put(
                    "price",
                    getResources().getString(R.string.price)
                            + ": $"
                            + item.price
                            + (item.discountName.length() > 0 ? " - "
                            + getResources().getString(
                            R.string.discounted_price)
                            + ": $" + item.getDiscountedPrice() + " "
                            : " ")
                            + getResources().getString(R.string.order_item_fee)
                            + ": $" + this.event.charges);
            // The seat shows as zone-row-label, so zone B, row 3, label 12 gives "B-3-12".
            map.put("seat_no", getResources().getString(R.string.seat_no) + ": "
                    + item.zoneCode + "-" + item.rowCode + "-" + item.label);
            listItems.add(map);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the member screen (request code 1) retries.
        // checkMemberAndSubmit checks the application again, so a return without a stored response
        // opens the member screen anew.
        if (resultCode == RESULT_OK && requestCode == 1) {
            checkMemberAndSubmit();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        // The extras must hold the event under "event", the seats under "order" and a BookingMode
        // under "from". getExtras() is used directly, so the intent must carry extras.
        this.event = getIntent().getExtras().getParcelable("event");
        this.orderItems = getIntent().getExtras().getParcelableArrayList("order");

        showLoading();
        mode = (BookingMode) getIntent().getExtras().getSerializable("from");
        if (mode == null) {
            // This shouldn't happen
            throw new IllegalStateException();
        }

        // Loads discounts and builds rows off the main thread, then sends one message: 257 on
        // success, 259 when the map is empty, 260 when no seat list was passed, 258 when anything
        // in between throws.
        loadThread = new Thread() {
            public final void run() {
                try {
                    Message msg = new Message();

                    try {
                        if (orderItems != null) {
                            discountMap = OrderUtils.loadDiscounts(event.eventCode, event.showNumber, getResources()
                                    .getConfiguration().locale);

                            if (discountMap.size() > 0) {
                                buildListData();
                                msg.what = 257;
                            } else {
                                msg.what = 259;
                            }
                        } else {
                            msg.what = 260;
                        }
                    } catch (Exception e) {
                        msg.what = 258;
                    }

                    handler.sendMessage(msg);
                } catch (Exception e) {
                }
            }
        };

        loadThread.start();
    }

    /**
     * Row index of the last tapped seat, read by the dialog listener when the choice is applied.
     */
    int selectedPosition;
    /**
     * Index of the tapped seat's current code among its price's options, or -1 when the code is
     * not among them. A pick equal to it is ignored.
     */
    int selectedDiscount = 0;

    /**
     * Opens a list dialog of the discount names for the tapped seat's price. The position is used
     * as an index into orderItems, which matches the rows in WITH_MAP. In WITHOUT_MAP there is one
     * row, so the position is 0 and the first seat's price picks the options.
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {

        selectedPosition = position;

        BigDecimal price = orderItems.get(selectedPosition).price;
        DiscountOptions dic = discountMap.get(price);
        selectedDiscount = dic.codes.indexOf(orderItems.get(position).discountCode);

        AlertDialog.Builder builder = new AlertDialog.Builder(OrderActivity.this);
        builder.setTitle(getResources().getString(R.string.choose_a_discount));
        final ArrayAdapter<String> adapter = new ArrayAdapter(OrderActivity.this, R.layout.spinner_dropdown_item);

        for (String s : dic.names) {
            adapter.add(s);
        }

        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // Handles a pick in the discount list. pendingChoice keeps the picked index while the
        // promotion code dialog is open, because the inner listener receives its own which.
        DialogInterface.OnClickListener lister = new DialogInterface.OnClickListener() {

            int pendingChoice;

            // Applies option index which to the tapped seat in WITH_MAP, or to every seat in
            // WITHOUT_MAP. Each seat takes the option at that index from the list for its own
            // price. The method then rebuilds the rows, refreshes the adapter and recomputes count
            // and total. Each price's option lists need at least which + 1 entries.
            final void applyDiscount(int which) {
                switch (mode) {
                    case WITH_MAP: {
                        DiscountOptions dic = discountMap.get(orderItems.get(selectedPosition).price);
                        orderItems.get(selectedPosition).discountCode = dic.codes.get(which);
                        orderItems.get(selectedPosition).setDiscount(dic.amounts.get(which));
                        orderItems.get(selectedPosition).discountName = dic.names.get(which);
                        break;
                    }
                    case WITHOUT_MAP: {
                        for (int i = 0; i < orderItems.size(); i++) {
                            DiscountOptions dic = discountMap.get(orderItems.get(i).price);
                            orderItems.get(i).discountCode = dic.codes.get(which);
                            orderItems.get(i).setDiscount(dic.amounts.get(which));
                            orderItems.get(i).discountName = dic.names.get(which);
                        }
                        break;
                    }
                }

                buildListData();
                OrderActivity.this.adapter.notifyDataSetChanged();

                ((TextView) findViewById(R.id.tv_order_count))
                        .setText(getResources().getString(R.string.count)
                                + ": " + orderItems.size());
                ((TextView) findViewById(R.id.tv_order_total))
                        .setText(getResources().getString(R.string.total)
                                + ": $" + OrderUtils.calculateTotal(orderItems, event.charges));

                // selectedDiscount changes only after a pick is applied, so a wrong promotion code
                // leaves it as it was.
                selectedDiscount = pendingChoice;
            }

            public void onClick(final DialogInterface dialog, final int which) {

                // Picking the option already in force does nothing and shows no dialog.
                if (selectedDiscount == which) {
                    return;
                }

                this.pendingChoice = which;

                DiscountOptions dic = discountMap.get(orderItems.get(selectedPosition).price);
                final String promoCode = dic.promoCodes.get(which);
                // Discounts with a promotion code ask for it before being applied
                if (!promoCode.equals("")) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderActivity.this);
                    builder.setTitle(getResources().getString(R.string.choose_a_discount));
                    View inputView = LayoutInflater.from(OrderActivity.this).inflate(R.layout.dialog_promote_code_view, null, false);
                    builder.setView(inputView);
                    final EditText promoInput = (EditText) inputView.findViewById(R.id.promoteCodeET);
                    builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String promoInputCode = promoInput.getText().toString();

                            // The entered code must match the option's promotion code exactly,
                            // including case and spaces. On a mismatch nothing is applied.
                            if (promoCode.equals(promoInputCode)) {
                                applyDiscount(pendingChoice);
                            } else {
                                Toast.makeText(OrderActivity.this, R.string.invalid_promote_code, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    builder.show();
                } else {
                    applyDiscount(pendingChoice);
                }

            }
        };

        // With setAdapter the list items are clickable, and the dialog closes after a pick, before
        // any promotion code dialog appears.
        builder.setAdapter(adapter, lister);

        builder.setIcon(R.drawable.down);
        builder.show();

        super.onListItemClick(l, v, position, id);
    }

    /**
     * Which booking screen sent the order; it arrives as a Serializable under "from".
     */
    public static enum BookingMode {
        WITH_MAP,
        WITHOUT_MAP
    }

}
