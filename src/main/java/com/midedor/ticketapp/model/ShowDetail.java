package com.midedor.ticketapp.model;

import com.a.a.a.b;

/**
 * Fields are package-private, so only code in this package, such as EventDetail, reads them.
 */
public final class ShowDetail {

	@b(a = "NAME")
	String name;
	
	@b(a = "Date")
	String date;
	
	@b(a = "TIME")
	String time;
	
	@b(a = "STATUS")
	int status;

	@b(a = "SHOWNUMBER")
	int showNumber;
	
	@b(a = "SEATPLANID")
	int seatPlanId;
	
	@b(a = "PRICE")
	String price;
	
	@b(a = "CHARGES")
	int charges;
	
	@b(a = "VENUS")
	String venue;
	
}
