/*
 * Receives a show's comma-separated seat status string, which SeatPlan.applySeatStatus splits and
 * matches to seats by index.
 */
package com.midedor.ticketapp.model;

import com.google.gson.annotations.SerializedName;

public final class ShowSeatStatus {
	
	@SerializedName("SEATSTATUS")
	public String seatStatus;
	
}
