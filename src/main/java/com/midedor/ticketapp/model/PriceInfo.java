/*
 * Receives one price type and its BigDecimal price from JSON. SeatPlan keys its price map by
 * priceType.
 */
package com.midedor.ticketapp.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public final class PriceInfo {

	@SerializedName("PriceType")
	public String priceType;

	@SerializedName("Price")
	public BigDecimal price;
	
}
