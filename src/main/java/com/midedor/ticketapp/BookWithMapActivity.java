/*
 * Shows an event's seat map so the user can pick seats, then passes the chosen seats to the order
 * screen. onCreate fills the event header from the "event" extra, shows the loading dialog and
 * starts a worker thread. That thread fetches the seat plan, seat status and price types through
 * TicketApi and stores them in seatMap and priceList. It then posts 257 on success, or 258 on any
 * exception, to handler. On the main thread, handler either builds the SeatMapView and a row of
 * colored price labels, or opens the show's web page and closes this screen.
 */
package com.midedor.ticketapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.midedor.kelvin.ticketapp.seatmap.SeatMapView;
import com.midedor.ticketapp.util.Placeholder;
import com.midedor.ticketapp.entity.TicketItem;
import com.midedor.ticketapp.model.PriceInfo;
import com.midedor.ticketapp.model.SeatMapInfo;
import com.midedor.ticketapp.seating.SeatPlan;
import com.midedor.ticketapp.util2.SeatCodes;
import com.midedor.ticketapp.webservice.TicketApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 下单 有座位图。
 */
@SuppressLint("HandlerLeak")
public class BookWithMapActivity extends CustomWindowActivity implements
		View.OnTouchListener, SeatMapView.SeatMapListener {
	// 程目

	private TicketItem event;
	/**
	 * Built on the worker thread and read by the handler only after message 257 arrives; it is
	 * null when the plan has no seat status.
	 */
	private SeatPlan seatMap;
	private FrameLayout seatMapContainer;
	/**
	 * Price types with their prices; each entry becomes one colored label in the price row.
	 */
	private List<PriceInfo> priceList;

	Matrix matrix = new Matrix();

	Matrix savedMatrix = new Matrix();
	SeatMapView seatMapView;
	private Placeholder selectedSeat = null;

	@Override
	public final void showLoading() {
		showProgress();
	}

	/**
	 * Modal error dialog whose only button closes it; setCancelable(false) keeps the back key from
	 * dismissing it.
	 */
	@Override
	public final void showMessage(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				BookWithMapActivity.this);
		builder.setMessage(message).setTitle(R.string.order_error_title)
				.setCancelable(false)
				.setNegativeButton(R.string.submit, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();

					}
				});
		builder.create().show();
	}

	@Override
	public final void hideLoading() {
		hideProgress();

	}

	/**
	 * Created on the main thread, so the view work for 257 and the redirect for 258 run there; the
	 * worker thread only sets msg.what and sends.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 258 means there is no usable seat data, so the show's web page opens in
			// WebViewActivity with the show number as pid, and this screen finishes.
			case 258: {
				Toast.makeText(getApplicationContext(),
						R.string.program_map_no_seatinfo, Toast.LENGTH_SHORT)
						.show();
				try {
					Intent intent = new Intent();
					intent.putExtra("linkobj",
							"http://www.boxoffice.example/mobileticket/ProChild.aspx?pid="+ String.valueOf(event.showNumber));
					intent.setClass(BookWithMapActivity.this, WebViewActivity.class);

					startActivity(intent);
					finish();
				} catch (Exception e) {
				}
				break;
			}
			case 257: {
				try {
					seatMapContainer = (FrameLayout) findViewById(R.id.seatmap);
					seatMapView = new SeatMapView(BookWithMapActivity.this,
							seatMap);
					// SeatMapView reads the screen size from its own metrics field, so that field
					// is filled before the view is added to the layout.
					getWindowManager().getDefaultDisplay().getMetrics(seatMapView.metrics);

					seatMapView.invalidate();
					seatMapView.setClickable(true);
					seatMapView.setLongClickable(true);

					seatMapContainer.addView(seatMapView);
					TableLayout priceTable = (TableLayout) findViewById(R.id.map_price_list);
					priceTable.setStretchAllColumns(true);
					TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(
							TableLayout.LayoutParams.WRAP_CONTENT,
							TableLayout.LayoutParams.WRAP_CONTENT);
					TableRow.LayoutParams textParams = new TableRow.LayoutParams(
							TableRow.LayoutParams.WRAP_CONTENT,
							TableRow.LayoutParams.WRAP_CONTENT);
					// Every price label goes into this one row, one label per price type, colored
					// by SeatCodes from its price type; stretched columns spread the labels across
					// the table width.
					TableRow tableRow = new TableRow(BookWithMapActivity.this);
					tableRow.setLayoutParams(tableParams);
					tableRow.setGravity(Gravity.CENTER_HORIZONTAL);

					for (PriceInfo priceInfo : priceList) {
						TextView textView = new TextView(BookWithMapActivity.this);
						textView.setText("$" + priceInfo.price.toString());
						textView.setBackgroundColor(SeatCodes
								.colorOf(priceInfo.priceType));
						textView.setLayoutParams(textParams);
						tableRow.addView(textView);

					}
					priceTable.addView(tableRow);

				} catch (Exception e) {
					// The map or price table could not be built: hand over to the web page.
					sendEmptyMessage(258);
				}
				// Reached after both the success path and the caught failure, so the loading
				// dialog closes here even while the queued 258 message is still waiting.
				hideProgress();
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_with_map);
		showProgress();
		this.event = getIntent().getExtras().getParcelable("event");
		((TextView) findViewById(R.id.tv_program_event_name))
				.setText(event.name);
		((TextView) findViewById(R.id.tv_program_event_venus))
				.setText(event.venue);
		((TextView) findViewById(R.id.tv_program_event_price))
				.setText(event.dateTime);
		((Button) findViewById(R.id.btn_with_map_submit))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The values of getOrderSeats are the selected seats; zero seats, or more
						// than ten (for example eleven), shows a toast and sends nothing.
						if (seatMapView.getOrderSeats().values().size() == 0) {
							Toast.makeText(getApplicationContext(),
									R.string.please_choose_seat,
									Toast.LENGTH_SHORT).show();
							return;
						} else if (seatMapView.getOrderSeats().values().size() > 10) {
							Toast.makeText(getApplicationContext(),
									R.string.max_ticket_message,
									Toast.LENGTH_SHORT).show();
							return;
						}
						Bundle bundle = new Bundle();
						// The seats are copied into a new ArrayList because putParcelableArrayList
						// takes one; OrderActivity gets them under "order" along with the event
						// and the WITH_MAP mode.
						bundle.putParcelableArrayList("order", new ArrayList<>(
								seatMapView.getOrderSeats().values()));
						bundle.putParcelable("event", event);
						bundle.putSerializable("from", OrderActivity.BookingMode.WITH_MAP);
						startActivity(new Intent(getApplicationContext(),
								OrderActivity.class).putExtras(bundle));

					}
				});

		// Network calls run off the UI thread, and their result reaches the UI only through
		// handler: 257 for success, 258 for any exception.
		new Thread() {
			public void run() {

				Message msg = new Message();
				try {

					int seatPlanId = event.seatPlanId;
					String eventCode = event.eventCode;
					int showId = event.showNumber;
					SeatMapInfo seatPlanDatas = TicketApi.getSeatPlan(seatPlanId);
					// 非淨場場次無座位數據
					seatMap = seatPlanDatas.seatStatus.isEmpty() ? null : new SeatPlan(seatPlanDatas.seatStatus,
							seatPlanDatas.sizeCol, seatPlanDatas.rowCount,
							eventCode, showId,
							TicketApi.getPriceTypes(eventCode, showId));
					if (seatMap == null || seatMap.seats.size() == 0) {
						Toast.makeText(getApplicationContext(),
								R.string.please_choose_seat,
								Toast.LENGTH_SHORT).show();
					}
					// Live seat status for the show is applied to the plan after the plan is built
					// from its layout data.
					seatMap.applySeatStatus(TicketApi.getSeatStatus(event.showNumber));
					// Price types are requested again here to fill the legend list that handler
					// draws for 257.
					priceList = TicketApi.getPriceTypes(event.eventCode, event.showNumber);

					msg.what = 257;
				}catch (Exception e){
					msg.what = 258;
				}
				handler.sendMessage(msg);

			}
		}.start();

	}

	/**
	 * Consumes every touch passed to it without acting on it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return true;
	}
}
