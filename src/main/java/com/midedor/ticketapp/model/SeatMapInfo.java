/*
 * Receives a seat map's row count, column size and seat status string from JSON through Gson.
 */
package com.midedor.ticketapp.model;

import com.google.gson.annotations.SerializedName;

public final class SeatMapInfo {

	@SerializedName("ROWCOUNT")
	public int rowCount;
	
	@SerializedName("SIZECOL")
	public int sizeCol;
	
	@SerializedName("SEATSTATU")
	public String seatStatus;
	
}
