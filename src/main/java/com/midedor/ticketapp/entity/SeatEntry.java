/*
 * Holds one event's code, name, show date, category, picture URL and an int type code, and is
 * Serializable so it can be stored or passed whole. The second constructor takes the type code as
 * a String and maps it through SeatType.fromCode before delegating.
 */
package com.midedor.ticketapp.entity;

import java.io.Serializable;

public final class SeatEntry implements Serializable {
	
	public String eventName;
	public String showDate;
	public String category;
	public String eventCode;
	public String pictureUrl;
	private int typeCode;
	
	public SeatEntry(String eventCode, String eventName, String showDate,
			String category, int typeCode, String pictureUrl) {
		this.eventName = eventName;
		this.showDate = showDate;
		this.category = category;
		this.eventCode = eventCode;
		this.typeCode = typeCode;
		this.pictureUrl = pictureUrl;
	}
	
	public SeatEntry(String eventCode, String eventName, String showDate,
			String category, String typeCode, String pictureUrl) {
		this(eventCode, eventName, showDate, category,
				SeatType.fromCode(typeCode), pictureUrl);
	}
	
	public static final class SeatType {

		/**
		 * Matching is exact and case-sensitive: "S" or "N" give STANDARD, "X" gives BLOCKED and
		 * "D" gives DISABLED. Null, "s" or any other string give UNKNOWN.
		 */
		public static int fromCode(String seatTypeCode) {
			if (seatTypeCode != null) {
				if (seatTypeCode.equals("S") || seatTypeCode.equals("N")) {
					return STANDARD;
				} else if (seatTypeCode.equals("X")) {
					return BLOCKED;
				} else if (seatTypeCode.equals("D")) {
					return DISABLED;
				}
			}
			return UNKNOWN;
		}
		
		public static final int STANDARD = 1;
		public static final int BLOCKED = 2;
		public static final int DISABLED = 3;
		public static final int UNKNOWN = 4;
		
		protected SeatType() {
			
		}
		
	}
	
}
