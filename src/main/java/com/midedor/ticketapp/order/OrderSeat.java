package com.midedor.ticketapp.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * One ticket of an order: the seat (zone, row, label; "-" without a seat map), its price and the
 * discount chosen for it. Parcelable, so it travels in the "order" extras.
 */
public final class OrderSeat implements Parcelable {

	public String zoneCode;
	public String rowCode;
	public String label;
	public int showNumber;
	public BigDecimal price;
	public String seatId;
	public String discountCode = "";
	public String discountName = "";
	public int orderId;
	/** The amount the chosen discount takes off the price. */
	private BigDecimal discount = BigDecimal.ZERO;

	public OrderSeat() {

	}

	/**
	 * Reads in exactly writeToParcel's order; any mismatch shifts every later field.
	 */
	OrderSeat(Parcel in) {
		zoneCode = in.readString();
		rowCode = in.readString();
		label = in.readString();
		showNumber = in.readInt();
		price = (BigDecimal) in.readSerializable();
		seatId = in.readString();
		discountCode = in.readString();
		discountName = in.readString();
		orderId = in.readInt();
		discount = (BigDecimal) in.readSerializable();
	}

	/**
	 * @param discount the amount taken off the price
	 */
	public void setDiscount(BigDecimal discount) {
		// Must not be null, since getDiscountedPrice subtracts it.
		this.discount = discount;
	}

	/**
	 * @return the price less the discount
	 */
	public BigDecimal getDiscountedPrice() {
		// For example a price of 380 with 50 off gives 330. Price must be set first.
		return price.subtract(discount);
	}

	public static final Parcelable.Creator<OrderSeat> CREATOR = new Parcelable.Creator<OrderSeat>() {
		public OrderSeat createFromParcel(Parcel in) {
			return new OrderSeat(in);
		}

		public OrderSeat[] newArray(int size) {
			return new OrderSeat[size];
		}
	};

	public int describeContents() {
		// No file descriptors are written, so there are no content flags.
		return 0;
	}

	/**
	 * Keep this order in step with the Parcel constructor.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(zoneCode);
		dest.writeString(rowCode);
		dest.writeString(label);
		dest.writeInt(showNumber);
		dest.writeSerializable(price);
		dest.writeString(seatId);
		dest.writeString(discountCode);
		dest.writeString(discountName);
		dest.writeInt(orderId);
		dest.writeSerializable(discount);
	}

}
