/*
 * Receives a booking result from JSON through Gson: status, message, booking number and a link.
 */
package com.midedor.ticketapp.model;

import com.google.gson.annotations.SerializedName;

public class BookingResponse {

	@SerializedName("Status")
	public String status;
	
	@SerializedName("Mesg")
	public String message;
	
	@SerializedName("BookingNo")
	public String bookingNo;
	
	@SerializedName("Link")
	public String link;
	
}
