/*
 * Receives an event's name, picture, description and shows from JSON, and converts ShowDetail
 * entries into Parcelable TicketItem objects.
 */
package com.midedor.ticketapp.model;

import com.google.gson.annotations.SerializedName;
import com.midedor.ticketapp.entity.TicketItem;

import java.util.ArrayList;
import java.util.List;

public final class EventDetail {
	
	@SerializedName("EVENTNAME")
	public String eventName;
	
	@SerializedName("PICTUREPATH")
	public String pictureUrl;
	
	@SerializedName("DESCRIPTION")
	public String description;
	
	@SerializedName("ShowInfo")
	public List<ShowDetail> showInfo;

	/**
	 * Builds one TicketItem per ShowDetail, keeping the list order. showInfo must be non-null, and
	 * an empty list gives an empty result.
	 */
	public static ArrayList<TicketItem> toTicketItems(List<ShowDetail> showInfo,
			String eventCode) {
		ArrayList<TicketItem> items = new ArrayList<TicketItem>();
		for (ShowDetail showDetail : showInfo) {
			TicketItem ticketItem = new TicketItem();
			ticketItem.name = showDetail.name;
			// Joins the date and time with one space: date "D" and time "T" give "D T", and a null
			// date gives "null T".
			ticketItem.dateTime = showDetail.date + " " + showDetail.time;
			ticketItem.status = showDetail.status;
			ticketItem.showNumber = showDetail.showNumber;
			ticketItem.seatPlanId = showDetail.seatPlanId;
			ticketItem.venue = showDetail.venue;
			
			// ShowDetail carries no event code, so the caller's code is set on every item.
			ticketItem.eventCode = eventCode;
			ticketItem.price = showDetail.price;
			ticketItem.charges = showDetail.charges;
			items.add(ticketItem);
		}
		return items;
	}
	
}
