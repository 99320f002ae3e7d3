/*
 * Receives one show's details from JSON via Gson. The fields are package-private and are read by
 * EventDetail.toTicketItems, which joins the date and time into one string.
 */
package com.midedor.ticketapp.model;

import com.google.gson.annotations.SerializedName;

public final class ShowDetail {

	@SerializedName("NAME")
	String name;
	
	@SerializedName("Date")
	String date;
	
	@SerializedName("TIME")
	String time;
	
	@SerializedName("STATUS")
	int status;

	@SerializedName("SHOWNUMBER")
	int showNumber;
	
	@SerializedName("SEATPLANID")
	int seatPlanId;
	
	@SerializedName("PRICE")
	String price;
	
	@SerializedName("CHARGES")
	int charges;
	
	@SerializedName("VENUS")
	String venue;
	
}
