package com.midedor.ticketapp.entity;

import java.util.ArrayList;

/**
 * Shows that share a date, time, name and venue, with their ticket items.
 */
public final class TicketGroup {
	
	public String showDate;
	public String showTime;
	public String showName;
	public String venue;
	public ArrayList<TicketItem> items;
	
}
