/*
 * Books tickets for an event that has no seat map by letting the user pick a ticket count.
 * onCreate shows the loading dialog and starts loadThread, which fetches the price types and keeps
 * the price of type "A" as unitPrice. The thread reports to handler with 257 or 258. On 257 the
 * handler fills the count spinner from the choose_count array and updates the price line to count
 * times unitPrice. It also wires the submit button to build one placeholder OrderSeat per ticket
 * and open OrderActivity in WITHOUT_MAP mode.
 */
package com.midedor.ticketapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.midedor.ticketapp.entity.TicketItem;
import com.midedor.ticketapp.model.PriceInfo;
import com.midedor.ticketapp.order.OrderSeat;
import com.midedor.ticketapp.webservice.TicketApi;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 下单无座位图 选择票数
 * 
 */
public class BookWithoutMapActivity extends CustomWindowActivity {

	/**
	 * Set by loadThread, then read again by the submit button to rebuild its own price map.
	 */
	List<PriceInfo> priceList = null;

	private TicketItem event;
	Spinner countSpinner;
	/**
	 * Price of type "A", set on the worker thread before 257 is sent, so the spinner listener
	 * always sees it.
	 */
	private float unitPrice;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 257 means the prices loaded; 258 means loading failed.
			switch (msg.what) {
			// The spinner adapter and both listeners are attached only after the prices load;
			// until then the spinner is empty and the submit button has no listener.
			case 257:
				hideProgress();
				ArrayAdapter<String> counts = new ArrayAdapter<String>(
						getApplicationContext(),
						android.R.layout.simple_spinner_item, getResources()
								.getStringArray(R.array.choose_count));
				counts.setDropDownViewResource(R.layout.spinner_dropdown_item);
				countSpinner.setAdapter(counts);
				countSpinner
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							// Each choose_count entry is parsed as an integer and multiplied by
							// the float unitPrice; for example, unitPrice 120.0 with "3" selected
							// gives the price label followed by ":$360.0".
							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								((TextView) findViewById(R.id.tv_program_event_price))
										.setText(getResources().getString(
												R.string.price)
												+ ":$"
												+ (unitPrice * Integer
														.parseInt(countSpinner
																.getItemAtPosition(
																		position)
																.toString())));

							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {

							}
						});

				((Button) findViewById(R.id.btn_without_submit))
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								// The price map is rebuilt from priceList on each press, and only
								// type "A" is used below.
								HashMap<String, BigDecimal> priceMap = new HashMap<String, BigDecimal>();

								for (PriceInfo priceInfo : priceList) {
									priceMap.put(priceInfo.priceType,
											priceInfo.price);

								}

								ArrayList<OrderSeat> orders = new ArrayList<OrderSeat>();
								OrderSeat orderItem;
								// Runs once per selected ticket; each OrderSeat has "-" for zone,
								// row and label, because no seat is chosen, and the type "A"
								// price, so "2" gives two identical entries.
								for (int i = 1; i <= Integer.parseInt(countSpinner
										.getSelectedItem().toString()); i++) {
									orderItem = new OrderSeat();
									orderItem.zoneCode = "-";
									orderItem.showNumber = event.showNumber;
									orderItem.rowCode = "-";
									orderItem.label = "-";
									orderItem.price = priceMap.get("A");
									orders.add(orderItem);
								}
								
								bundle.putParcelable("event", event);
								bundle.putParcelableArrayList("order", orders);
								bundle.putSerializable("from", OrderActivity.BookingMode.WITHOUT_MAP);
								startActivity(new Intent(getApplicationContext(),
										OrderActivity.class).putExtras(bundle));
								
							}
						});
				break;

			case 258:
				hideProgress();
				Toast.makeText(getApplicationContext(), R.string.request_failure_message,
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}

		}
	};
	private Thread loadThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_without_map);
		showProgress();
		this.event = getIntent().getExtras().getParcelable("event");
		 // Builds a map from price type to price and keeps only type "A"; a failed request or a
		 // missing "A" throws, and the catch reports it by 258.
		 loadThread = new Thread() {
			@Override
			public void run() {
				try {
					
					Message msg = new Message();
					priceList = TicketApi.getPriceTypes(event.eventCode,
							event.showNumber);

					HashMap<String, BigDecimal> priceMap = new HashMap<String, BigDecimal>();
					for (PriceInfo priceInfo : priceList) {
						priceMap.put(priceInfo.priceType, priceInfo.price);

					}
					unitPrice = priceMap.get("A").floatValue();

					msg.what = 257;
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(258);
				}
			}
		};
		loadThread.start();

		((TextView) findViewById(R.id.tv_program_event_name))
				.setText(event.name);
		((TextView) findViewById(R.id.tv_program_event_venus))
				.setText(getResources().getString(R.string.venus) + ":"
						+ event.venue);

		((TextView) findViewById(R.id.tv_program_event_date))
				.setText(getResources().getString(R.string.pertime) + ":"
						+ event.dateTime);

		((TextView) findViewById(R.id.tv_program_event_price))
				.setText(getResources().getString(R.string.price) + ":"
						+ event.price);
		((TextView) findViewById(R.id.tv_program_event_price))
				.setText(getResources().getString(R.string.price) + ":");
		// The spinner is assigned after loadThread starts, but handler only touches it once 257 is
		// handled on the main thread, which happens after onCreate returns.
		countSpinner = (Spinner) findViewById(R.id.spr_choose_count);
		countSpinner.setPrompt( getResources().getString(
				R.string.count));
	}
}
