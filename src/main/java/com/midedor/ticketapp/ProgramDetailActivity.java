/*
 * Shows one program's name, poster, description and events, loaded by the program code from the
 * "code" extra. A worker thread fetches the show info, copies it into a TicketGroup and posts 257,
 * or 258 on any exception. The handler then builds the rows on the main thread. Row 0 holds the
 * description and each later row one event, so a tap at position p opens the booking screen for
 * items[p-1] when that event is on sale.
 */
package com.midedor.ticketapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.midedor.ticketapp.util2.ImageFetcher;
import com.midedor.ticketapp.util2.LanguageUtil;
import com.midedor.ticketapp.entity.EventMapper;
import com.midedor.ticketapp.entity.TicketGroup;
import com.midedor.ticketapp.entity.TicketItem;
import com.midedor.ticketapp.model.EventDetail;
import com.midedor.ticketapp.webservice.TicketApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ProgramDetailActivity extends BaseListActivity {

    ArrayList<HashMap<String, Object>> listData = new ArrayList<>();
    private Thread loadThread;
    private String programCode;
    /**
     * Set only by the loading thread before it posts 257; the handler and onListItemClick read it
     * afterwards.
     */
    private TicketGroup program;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 257: {
                    ((TextView) findViewById(R.id.tv_program_detail_name))
                            .setText(program.eventName);

                    ImageView poster = (ImageView) findViewById(R.id.imgView_poster);
                    ImageFetcher imageFetcher = new ImageFetcher(getApplicationContext());
                    imageFetcher.displayImage(program.pictureUrl, poster);

                    // The first map fills only name, with the description, and blanks the other
                    // keys, so row 0 shows just text.
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("name", program.description);
                    map.put("date", "");
                    map.put("price", "");
                    map.put("venus", "");
                    map.put("image", "");
                    listData.add(map);
                    for (TicketItem item : program.items) {
                        map = new HashMap<String, Object>();
                        map.put("name", item.name);
                        // Status -1 reads as not started, 0 as sold out, and any other value as on
                        // sale.
                        map.put(
                                "date",
                                item.dateTime
                                        + " - "
                                        + getResources()
                                        .getString(
                                                item.status == -1 ? R.string.notstart
                                                        : item.status == 0 ? R.string.soldout
                                                        : R.string.sell));
                        map.put(
                                "price",
                                getResources().getString(R.string.price) + " : "
                                        + item.price);
                        map.put(
                                "venus",
                                getResources().getString(R.string.venus) + " : "
                                        + item.venue);
                        map.put("image", R.drawable.preview_2);
                        listData.add(map);

                    }
                    // The key order must match the view id order. Each event row's image value is
                    // a drawable id, while row 0 has an empty string.
                    SimpleAdapter adapter = new SimpleAdapter(
                            getApplicationContext(), listData,
                            R.layout.listitem_program_event, new String[]{
                            "name", "date", "price", "venus", "image"},
                            new int[]{R.id.tv_program_event_list_name,
                                    R.id.tv_program_event_list_date,
                                    R.id.tv_program_event_list_price,
                                    R.id.tv_program_event_list_venus,
                                    R.id.tv_program_event_list_image});
                    setListAdapter(adapter);
                    hideLoading();
                }
                break;
                case 258:
                    hideLoading();
                    Toast.makeText(getApplicationContext(),
                            R.string.program_error_message, Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_detail);
        showLoading();
        programCode = getIntent().getExtras().getString("code");
        loadThread = new Thread() {
            public final void run() {
                try {
                    Message msg = new Message();
                    try {
                        Locale local = getResources().getConfiguration().locale;
                        EventDetail detail = TicketApi.getShowInfo(programCode, LanguageUtil.toLangTag(local));
                        // Built in a local first and assigned to the field in one step, so the
                        // field is set only after every part has been copied.
                        TicketGroup program = new TicketGroup();

                        program.eventName = detail.eventName;
                        program.pictureUrl = detail.pictureUrl;
                        program.description = detail.description;
                        // The event items come from the detail's showInfo, with the program code
                        // passed along.
                        program.items = EventDetail.toTicketItems(detail.showInfo, programCode);
                        program.eventCode = programCode;

                        ProgramDetailActivity.this.program = program;

                        msg.what = 257;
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

    protected void onListItemClick(ListView l, View v, int position, long id) {

        // The first row is the program description, not an event
        if (position == 0) {
            return;
        }
        TicketItem item = this.program.items.get(position - 1);

        // Only status 1 can be booked. Every other status, including not started, shows the
        // sold-out toast.
        if (item.status == 1) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("event", item);
            // A seatPlanId of 0 opens the booking screen without a seat map; any other id opens
            // the map screen. Both get the item under "event".
            if (item.seatPlanId == 0) {
                startActivity(new Intent(getApplicationContext(),
                        BookWithoutMapActivity.class).putExtras(bundle));
            } else {
                startActivity(new Intent(getApplicationContext(),
                        BookWithMapActivity.class).putExtras(bundle));
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.sold_out_message,
                    Toast.LENGTH_SHORT).show();
        }

    }

}
