package com.midedor.ticketapp.model;

import com.a.a.a.b;

/**
 * Size of a seat map, plus the seat status string under key "SEATSTATU".
 */
public final class SeatMapInfo {

	@b(a = "ROWCOUNT")
	public int rowCount;
	
	@b(a = "SIZECOL")
	public int sizeCol;
	
	@b(a = "SEATSTATU")
	public String seatStatus;
	
}
