/*
 * Fetches event lists through TicketApi and copies each result, in order, into a new SeatEntry.
 * Before fetching, it turns the Locale into a language tag with LanguageUtil.
 */
package com.midedor.ticketapp.entity;

import com.midedor.kelvin.ticketapp.model.EventItem;
import com.midedor.ticketapp.util2.LanguageUtil;
import com.midedor.ticketapp.model.EventSummary;
import com.midedor.ticketapp.webservice.TicketApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class EventMapper {

	public static List<SeatEntry> parseEvents(String keyword, Locale locale) {
		List<SeatEntry> mapped = new ArrayList<SeatEntry>();
		String lang = LanguageUtil.toLangTag(locale);
		List<EventSummary> items = TicketApi.getHotPrograms(keyword, lang);
		for (EventSummary item : items) {
			// The type code is the int literal 0, which selects the int constructor and matches
			// none of the SeatType constants (1 to 4).
			mapped.add(new SeatEntry(item.eventCode, item.eventName,
					item.showDate, item.category, 0, item.pictureUrl));
		}
		return mapped;
	}
	
	public static List<SeatEntry> loadEvents(Locale locale) {
		List<SeatEntry> mapped = new ArrayList<SeatEntry>();
		String lang = LanguageUtil.toLangTag(locale);
		List<EventItem> items = TicketApi.getShowList(lang);
		for (EventItem item : items) {
			// The type of item.status decides which SeatEntry constructor runs; a String is mapped
			// through SeatType.fromCode.
			mapped.add(new SeatEntry(item.eventCode, item.eventName,
					item.showDate, item.category, item.status,
					item.picturePath));
		}
		return mapped;
	}
	
}
