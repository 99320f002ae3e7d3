package com.midedor.ticketapp.model;

import com.a.a.a.b;

/**
 * Booking result; the link is passed through exactly as it arrives.
 */
public class BookingResponse {

	@b(a = "Status")
	public String status;
	
	@b(a = "Mesg")
	public String message;
	
	@b(a = "BookingNo")
	public String bookingNo;
	
	@b(a = "Link")
	public String link;
	
}
