/*
 * Builds a show's seat plan. The comma-separated seat codes become SeatLine objects in order, and
 * the price list becomes a map from price type to price. A later applySeatStatus call lays a
 * comma-separated status string over those lines, matching items to lines by index.
 */
package com.midedor.ticketapp.seating;

import com.midedor.ticketapp.util2.SeatCodes;
import com.midedor.ticketapp.model.PriceInfo;
import com.midedor.ticketapp.model.ShowSeatStatus;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SeatPlan implements Serializable {
	
	public int rowCount;
	public int columnCount;
	private String seatCodes;
	public List<SeatLine> seats = new ArrayList<SeatLine>();
	public HashMap<String, BigDecimal> priceByType = new HashMap<String, BigDecimal>();
	public String eventCode;
	public int showNumber;
	
	public SeatPlan(String seatCodes, int columnCount, int rowCount,
			String eventCode, int showNumber, List<PriceInfo> priceInfo) {
		this.rowCount = rowCount;
		this.columnCount = columnCount;
		this.seatCodes = seatCodes;
		// String.split drops trailing empty items, but an empty item between two commas reaches
		// SeatLine and throws there.
		String[] seatLines = seatCodes.split(",");
		for (String seatLine : seatLines) {
			SeatLine seat = new SeatLine(seatLine);
			this.seats.add(seat);
		}
		buildPriceMap(priceInfo);
		this.eventCode = eventCode;
		this.showNumber = showNumber;
	}

	private void buildPriceMap(List<PriceInfo> priceInfo) {
		for (PriceInfo priceEntry : priceInfo) {
			// A repeated priceType keeps the last price; priceInfo must be non-null.
			this.priceByType.put(priceEntry.priceType, priceEntry.price);
		}
	}
	
	/**
	 * Returns null instead of throwing for an out-of-range index, which lets applySeatStatus skip
	 * status items beyond the last line.
	 */
	public final SeatLine getSeat(int i) {
		try {
			return seats.get(i);
		} catch (Exception e) {
			return null;
		}
	}
	
	// Status items line up with the seat lines by index
	public final void applySeatStatus(ShowSeatStatus seatStatus) {
		String[] statusItems = seatStatus.seatStatus.split(",");
		for (int idx = 0; idx < statusItems.length; idx++) {
			SeatLine curSeat = this.getSeat(idx);
			// This "-" test runs before the "X" test. A "-" item changes only seat lines still at
			// status 0, so section lines and seats that are already coloured keep their status.
			if (statusItems[idx].indexOf("-") >= 0) {
				if (curSeat != null && curSeat.lineType == SeatLine.LineType.SEAT) {
					if (curSeat.seatStatus == 0) {
						curSeat.seatStatus = SeatCodes.UNAVAILABLE;
					}
				}
			}
			else if (curSeat != null) {
				// This branch does not check lineType, so section lines take a colour too. An "X"
				// item blocks the line without touching rawCode or parsed.
				if (statusItems[idx].indexOf("X") < 0) {
					curSeat.blocked = false;
					curSeat.seatStatus = SeatCodes.colorOf(statusItems[idx]);
					curSeat.rawCode = statusItems[idx];
					curSeat.parsed = true;
				} else {
					curSeat.blocked = true;
					curSeat.seatStatus = SeatCodes.BLOCKED;
				}
			}
		}
	}

}
