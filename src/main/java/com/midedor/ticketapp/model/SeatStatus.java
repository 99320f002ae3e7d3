package com.midedor.ticketapp.model;

import com.a.a.a.b;

/**
 * Comma-separated status string that SeatPlan.applySeatStatus reads item by item.
 */
public final class SeatStatus {
	
	@b(a = "SEATSTATUS")
	public String seatStatus;
	
}
