package com.midedor.ticketapp.entity;

import java.util.ArrayList;

/**
 * An event's name, description, code and picture, with its shows as ticket items.
 */
public final class TicketGroup {
	
	public String eventName;
	public String description;
	public String eventCode;
	public String pictureUrl;
	public ArrayList<TicketItem> items;
	
}
