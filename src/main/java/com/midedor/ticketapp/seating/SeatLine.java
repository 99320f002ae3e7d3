/*
 * Parses one raw seat-map line into either a section line or a seat with zone, row and label
 * codes. The line is classified from its text and, for some lines, from a two-character status
 * prefix checked through SeatCodes. Every path that returns normally sets lineType to SECTION or
 * SEAT. SeatPlan later fills blocked, rawCode and parsed, and may overwrite seatStatus.
 */
package com.midedor.ticketapp.seating;

import android.annotation.SuppressLint;

import com.midedor.ticketapp.util2.SeatCodes;

/**
 * Silences the lint warning for the toUpperCase() call made without a Locale.
 */
@SuppressLint("DefaultLocale")
public final class SeatLine {
	
	public boolean selected;
	public String rowCode = "";
	public String label = "";
	public String rawLine;
	public String rawCode;
	public int lineType;
	public boolean blocked;
	public int fillColor;
	public String zoneCode = "";
	/**
	 * 0 means no status yet; SeatPlan.applySeatStatus marks a seat UNAVAILABLE only while this is
	 * still 0.
	 */
	public int seatStatus = 0;
	public boolean parsed = false;
	
	private void setRowCode(String rowCode) {
		this.rowCode = rowCode.trim();
	}

	private void setLabel(String label) {
		// Label string
		this.label = label.trim();
	}
	
	private void setZoneCode(String zoneCode) {
		this.zoneCode = zoneCode.trim();
	}

	public SeatLine(String rawRow) {
		rawLine = rawRow.replaceAll("\n", "");
		// Section-filter
		if (rawLine.indexOf("-------") >= 0) {
			lineType = LineType.SECTION;
			return;
		}
		// Status code
		String f2 = rawLine.substring(0, 2);
		// f2 is the first two characters, so a non-divider line shorter than two characters has
		// already thrown StringIndexOutOfBoundsException.
		if (SeatCodes.isActiveStatus(f2)) {
			seatStatus = SeatCodes.statusColor(f2);
			if (SeatCodes.containsDoubleByte(rawLine)) {
				lineType = LineType.SECTION;
				setLabel(rawLine.substring(2));
			} else if (rawLine.indexOf("/") >= 0) {
				lineType = LineType.SECTION;
				setLabel("");
			} else {
				if (rawLine.toUpperCase().indexOf("STAGE") >= 0) {
					lineType = LineType.SECTION;
					// setLabel trims, so the label ends up as the trimmed text after the
					// two-character prefix.
					setLabel(" " + rawLine.substring(2));
				} else if (rawLine.indexOf("-") >= 0) {
					lineType = LineType.SECTION;
					setLabel("");
				} else if (rawLine.indexOf("Sect") >= 0
						|| rawLine.indexOf("ion") >= 0 || rawLine.indexOf("101") >= 0
						|| rawLine.indexOf("103") >= 0 || rawLine.indexOf("(") >= 0
						|| rawLine.indexOf(")") >= 0 || rawLine.indexOf("tag") >= 0) {
					lineType = LineType.SECTION;
					setLabel(rawLine.substring(2).trim());
				}
				else if (rawLine.substring(2).trim().length() > 2) {
					lineType = LineType.SECTION;
					setLabel(rawLine.substring(2).trim());
				} 
				else 
				{					
					// This point is reached only when the text after the prefix trims to two
					// characters or fewer.
					parseFixedFields();
				}
			}
		} 
		else 
		{			
			parseFixedFields();
		}
	}

	// Seat lines are fixed-width: zone (2), row (2), seat label (3)
	private void parseFixedFields() {
		// Needs a line of at least seven characters, and each field is trimmed: "AB01 12" gives
		// zone "AB", row "01" and label "12".
		lineType = LineType.SEAT;
		setZoneCode(rawLine.substring(0, 2));
		setRowCode(rawLine.substring(2, 4));
		setLabel(rawLine.substring(4, 7));
	}
	
	public static final class LineType {
		
		public static final int SECTION = 1;
		public static final int SEAT = 2;

		protected LineType() {
			
		}
		
	}
	
}
