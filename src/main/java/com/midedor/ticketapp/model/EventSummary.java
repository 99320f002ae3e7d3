/*
 * Receives one event's name, code, picture path, show date and category from JSON via Gson.
 * EventMapper.parseEvents copies these values into SeatEntry objects.
 */
package com.midedor.ticketapp.model;

import com.google.gson.annotations.SerializedName;

public final class EventSummary {
	
	@SerializedName("EVENTNAME")
	public String eventName;
	
	@SerializedName("EVENTCODE")
	public String eventCode;
	
	@SerializedName("PICTUREPATH")
	public String pictureUrl;
	
	@SerializedName("SHOWDATE")
	public String showDate;
	
	@SerializedName("CATEGORY")
	public String category;
	
}
