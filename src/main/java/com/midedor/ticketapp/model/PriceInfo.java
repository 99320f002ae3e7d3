package com.midedor.ticketapp.model;

import com.a.a.a.b;

import java.math.BigDecimal;

/**
 * One price per price type; SeatPlan turns a list of these into its price map.
 */
public final class PriceInfo {

	@b(a = "PriceType")
	public String priceType;

	@b(a = "Price")
	public BigDecimal price;
	
}
