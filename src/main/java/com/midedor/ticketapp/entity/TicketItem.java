/*
 * Carries one show of an event (number, date-time, venue, seat plan id, status, event code, price,
 * charges). It implements Parcelable so Android can pass it between components, and the parcel
 * constructor and writeToParcel must agree field by field.
 */
package com.midedor.ticketapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

public final class TicketItem implements Parcelable {
	
	public int showNumber;
	public String dateTime;
	public String venue;
	public String name;
	public int seatPlanId;
	public int status;
	public String eventCode;
	public String price;
	public int charges;
	
	public TicketItem() {
		
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes: an int, three Strings, two ints, two
	 * Strings, then an int. Reordering either side silently shifts values into the wrong fields.
	 */
	public TicketItem(Parcel in) {
		showNumber = in.readInt();
		dateTime = in.readString();
		venue = in.readString();
		name = in.readString();
		seatPlanId = in.readInt();
		status = in.readInt();
		eventCode = in.readString();
		price = in.readString();
		charges = in.readInt();
	}

	public static final Parcelable.Creator<TicketItem> CREATOR = new Parcelable.Creator() {
		public TicketItem createFromParcel(Parcel in) {
			return new TicketItem(in);
		}

		public TicketItem[] newArray(int size) {
			return new TicketItem[size];
		}
	};
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(showNumber);
		dest.writeString(dateTime);
		dest.writeString(venue);
		dest.writeString(name);
		dest.writeInt(seatPlanId);
		dest.writeInt(status);
		dest.writeString(eventCode);
		dest.writeString(price);
		dest.writeInt(charges);
	}
	
}
