package com.midedor.ticketapp.model;

import com.a.a.a.b;

/**
 * Summary of one event; each field carries the key string given in its annotation.
 */
public final class EventSummary {
	
	@b(a = "EVENTNAME")
	public String eventName;
	
	@b(a = "EVENTCODE")
	public String eventCode;
	
	@b(a = "PICTUREPATH")
	public String pictureUrl;
	
	@b(a = "SHOWDATE")
	public String showDate;
	
	@b(a = "CATEGORY")
	public String category;
	
}
